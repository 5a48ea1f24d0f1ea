/*
 * Loads a.png, shows it until the user responds, then brightens it by scaling each pixel's red,
 * green and blue by 1.5 and capping each result at 255.
 */
package examples;

import brock.Picture;
import brock.PictureDisplayer;
import brock.Pixel;

/**
 *Load a Picture (ROI).
 *Displayer.
 *Picture Displayed.
 *Call changeBrightness()
 */
public class PictureExample2 {
	private PictureDisplayer display;
	
	public PictureExample2() {
		Picture pic = new Picture("a.png");
		PictureDisplayer display = new PictureDisplayer(pic);
		display.waitForUser();
		
		changeBrightness(pic, 1.5);
	}
	
	private void changeBrightness(Picture pic, double factor) {
		while (pic.hasNext()) {
			Pixel p = pic.next();
			
			int r = p.getRed();
			int g = p.getGreen();
			int b = p.getBlue();
			
			// The cast truncates the product: red 101 gives 151.5 and becomes 151, while 200 gives
			// 300 and is capped at 255 below.
			int newRed = (int) (r * factor);
			int newGreen = (int) (g * factor);
			int newBlue = (int) (b * factor);
			
			newRed = getClippedChannel(newRed);
			newGreen = getClippedChannel(newGreen);
			newBlue = getClippedChannel(newBlue);
			
			p.setRed(newRed);
			p.setGreen(newGreen);
			p.setBlue(newBlue);
		}
	}
	
	// Caps a channel value at 255
	private int getClippedChannel(int channel) {
		// For example 300 returns 255, while 150 passes through unchanged.
		if (channel <= 255) {
			return channel;
		}
		return 255;
	}
	
	public static void main(String[] args) {
		new PictureExample2();
	}
}
