/*
 * Builds a form of text fields, buttons, a canvas holding a 100 by 100 picture, radio buttons and
 * a text area, then waits for clicks forever. Fields are written and read back by the same string
 * names, and the click loop edits the same Picture object placed on the canvas.
 */
package examples;

import brock.BasicForm;
import brock.Picture;
import brock.Pixel;

import java.text.NumberFormat;

public class FormExample {

	public static void main(String[] args) {	
		
		BasicForm form = new BasicForm();

		form.addTextField("name", "Name", 20, 0, 0);
		// The currency formatter follows the machine's default locale, so the price's symbol and
		// separators vary by locale.
		form.addTextFieldFormatted("price", "Price", 20, NumberFormat.getCurrencyInstance(), 0, 60);
		form.addTextFieldFormatted("quantity", "Quantity", 10, NumberFormat.getIntegerInstance(), 0, 120);
		form.writeInt("price", 12324);
		form.writeTextArea("notes", "This is a note in the text area.\nYou can type more here.");
		form.writeString("name", "John Doe");
		form.writeString("quantity", "50");

		form.addButton("Submit");
		form.addButton("Cancel");
		form.addButton("Clear Turtle");

		form.addCanvas("canvas", "Canvas", 0, 200, 100, 100);
		Picture pic = new Picture(100, 100);
		form.placePicture("canvas", pic);

		form.addRadioButtons("gender", "Gender Selection", true, 300, 0, "Male", "Female", "Other");

		for (Pixel p : pic) {
			p.setBlue(0);
		}

		form.addTextArea("notes", "Description", 10, 25, 0, 350);

		
		// replace print statements with actual logic
		while(true){
			// Blocks each time around the endless loop; the branches treat ids 0, 1 and 2 as the
			// buttons in the order added, and the printout adds one to count from 1.
			int btnId = form.waitForButtonClick();
			System.out.println("Clicked: Button " + (btnId + 1));
			
			if (btnId == 0){ // Submit button
				System.out.println("--- Form Data ---");

				System.out.println("Name: " + form.readString("name"));
				System.out.println("Price: " + form.readFormatted("price"));
				System.out.println("Quantity: " + form.readString("quantity"));
				System.out.println("Notes: \n" + form.readTextArea("notes"));

				System.out.println("-----------------");

			} else if (btnId == 2){ // Clear button
			} else if (btnId == 1){ // Cancel button
				for (Pixel p : pic) {
					p.setBlue(0);
					p.setGreen(0);
				}
				System.out.println("aaa");
			}
		}
	}
}
