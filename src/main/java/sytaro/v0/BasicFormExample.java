package sytaro.v0;

/**
 * Builds a form with absolute bounds, then writes and reads each component by the name it was
 * registered under. Names are keys and labels are display text only.
 */
public class BasicFormExample {
    public static void main(String[] args) {
        // 1. Create a new BasicForm
        BasicFormOTHER myForm = new BasicFormOTHER("My Awesome Basic Form");

        // 2. Add various components using the helper methods
        // Each component gets explicit bounds
        myForm.addTextField("Name", "Enter your name", 50, 30, 250, 60);
        // Age is a text field, so writeInt stores "30" as text and readInt parses it back. Text
        // that isn't an integer reads as 0.
        myForm.addTextField("Age", "Enter your age", 50, 100, 100, 60);
        myForm.addTextField("Height", "Enter your height (m)", 50, 170, 150, 60);

        myForm.addCheckbox("Subscribe", "Subscribe to Newsletter", true, 50, 250);

        // The first "Gender" call creates the group container at (50, 290). The x and y passed for
        // Female and Other are not used by the form.
        myForm.addRadioButton("Male", "Male", "Gender", true, 50, 290);
        myForm.addRadioButton("Female", "Female", "Gender", false, 50, 320);
        myForm.addRadioButton("Other", "Other", "Gender", false, 50, 350);

        myForm.addTextArea("Comments", 400, 30, 350, 100);
        myForm.addCanvas("DrawingCanvas", 400, 150, 350, 200);

        // Slider range is 0 to 100, starting at 50; the writes of 75 and 20 stay inside it.
        myForm.addSlider("Volume", 0, 100, 50, 50, 400, 300, 60);
        // Arguments are initial 1, min 0, max 10, step 1, so the writes of 5 and 8 fall inside the
        // range.
        myForm.addCounterBox("Quantity", 1, 0, 10, 1, 50, 470, 150, 40);

        // Add a new text field for output
        myForm.addTextField("Result", "Calculated Result", 250, 530, 200, 40);

        // 3. Show the form to make it visible
        myForm.show();

        // Give UI a moment to render before interacting
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }


        // 4. Programmatically write to Material Components
        System.out.println("--- Writing initial values ---");
        myForm.writeString("Name", "John Doe");
        myForm.writeInt("Age", 30);
        // String.valueOf(1.75) gives "1.75", which readDouble parses back to 1.75.
        myForm.writeDouble("Height", 1.75);
        myForm.writeString("Comments", "This is a test comment for the text area. It should wrap nicely.");
        myForm.writeBoolean("Subscribe", false); // Uncheck
        // writeBoolean sets the Female button directly. Whether Male is cleared is up to the radio
        // group.
        myForm.writeBoolean("Female", true); // Select Female
        myForm.writeInt("Volume", 75); // Set slider value
        myForm.writeInt("Quantity", 5); // Set counter box value
        myForm.writeString("Result", "Ready"); // Initial status for Result

        // 5. Programmatically read from Material Components
        System.out.println("\n--- Reading values ---");
        String name = myForm.readString("Name");
        int age = myForm.readInt("Age");
        double height = myForm.readDouble("Height");
        String comments = myForm.readString("Comments");
        boolean subscribed = myForm.readBoolean("Subscribe");
        boolean isMale = myForm.readBoolean("Male");
        boolean isFemale = myForm.readBoolean("Female");
        boolean isOther = myForm.readBoolean("Other"); // Should be false
        int volume = myForm.readInt("Volume");
        int quantity = myForm.readInt("Quantity");

        System.out.println("Name: " + name);
        System.out.println("Age: " + age);
        System.out.println("Height: " + height);
        System.out.println("Comments: " + comments);
        System.out.println("Subscribed: " + subscribed);
        System.out.println("Gender - Male: " + isMale + ", Female: " + isFemale + ", Other: " + isOther);
        System.out.println("Volume: " + volume);
        System.out.println("Quantity: " + quantity);

        // Give UI a moment to update after first writes
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }


        // 6. Demonstrate another write then read to show change
        System.out.println("\n--- Writing new values and re-reading ---");
        myForm.writeString("Name", "Jane Smith");
        myForm.writeInt("Age", 25);
        myForm.writeBoolean("Subscribe", true); // Check
        myForm.writeBoolean("Male", true); // Select Male radio
        myForm.writeInt("Volume", 20);
        myForm.writeInt("Quantity", 8);

        System.out.println("New Name: " + myForm.readString("Name"));
        System.out.println("New Age: " + myForm.readInt("Age"));
        System.out.println("New Subscribed: " + myForm.readBoolean("Subscribe"));
        System.out.println("New Gender - Male: " + myForm.readBoolean("Male") + ", Female: " + myForm.readBoolean("Female"));
        System.out.println("New Volume: " + myForm.readInt("Volume"));
        System.out.println("New Quantity: " + myForm.readInt("Quantity"));
    }
}
