/*
 * Loads a.png, shows it until the user responds, then walks the picture's own iterator and sets
 * each returned pixel to black.
 */
package examples;

import brock.Colour;
import brock.Picture;
import brock.PictureDisplayer;
import brock.Pixel;

public class PictureExample {
	public static void main(String[] args) {
		Picture pic = new Picture("a.png");
		System.out.println("AAAAA: " + pic);
		PictureDisplayer pd = new PictureDisplayer(pic);
		pd.waitForUser();
		
		while (pic.hasNext()) {
			Pixel p = pic.next();
			p.setColor(Colour.BLACK);
		}
		
		for (Pixel p : pic) {
		}
	}
}
