/*
 * Builds a demo window of the Material-style components on the Swing event thread. It first
 * replaces every font in the look-and-feel defaults with Segoe UI plain 9, and only then creates
 * the text fields, buttons, checkboxes, radio group, counter boxes and slider. It sets fixed
 * preferred sizes, wires a few listeners that show dialogs or print state, adds everything to a
 * centered FlowLayout frame, then packs, centers and shows it.
 */
package material;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class MainApp {

    public static void main(String[] args) {
        // All Swing work is queued onto the event dispatch thread, because components must be
        // created and changed there rather than on the main thread.
        SwingUtilities.invokeLater(() -> {
            // Apply Segoe UI, size 9, to every font in the UI defaults
            Enumeration<Object> keys = UIManager.getDefaults().keys();
            // The font swap runs before any component is constructed, so components that take
            // their font from the defaults when their UI is installed pick up the new one.
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                // Only values that are FontUIResource are replaced; plain Font values and non-font
                // entries keep what the look and feel gave them.
                Object value = UIManager.get(key);
                if (value instanceof FontUIResource) {
                    // The replacement stays a FontUIResource, so it is still marked as a default
                    // that a later look-and-feel install may overwrite; if Segoe UI is not
                    // installed, Java substitutes a fallback font.
                    UIManager.put(key, new FontUIResource("Segoe UI", Font.PLAIN, 9));
                }
            }

            JFrame frame = new JFrame("Angular Material-like Swing Components");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // FlowLayout gives each child exactly its preferred size with 20 px gaps, which is why
            // every component below gets an explicit preferred size.
            frame.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
            frame.getContentPane().setBackground(MaterialColors.BACKGROUND_DEFAULT); // Overall background

            // Text Fields
            MaterialTextField usernameField = new MaterialTextField("Username");
            usernameField.setPreferredSize(new Dimension(280, 55));

            MaterialTextField passwordField = new MaterialTextField("Password");
            passwordField.setPreferredSize(new Dimension(280, 55));

            MaterialTextField disabledField = new MaterialTextField("Disabled Input");
            disabledField.setPreferredSize(new Dimension(280, 55));
            disabledField.setEnabled(false);
            disabledField.setText("Cannot edit this");

            // Buttons
            MaterialButton primaryButton = new MaterialButton("Primary Button");
            primaryButton.setPreferredSize(new Dimension(160, 40));
            // The dialog is parented to the frame, so it is modal to it and centered over it.
            primaryButton.addActionListener(e -> JOptionPane.showMessageDialog(frame, "Primary Button Clicked!"));

            MaterialButton disabledButton = new MaterialButton("Disabled Button");
            disabledButton.setPreferredSize(new Dimension(160, 40));
            disabledButton.setEnabled(false);

            // Checkboxes
            MaterialCheckBox checkBox1 = new MaterialCheckBox("Remember me");
            checkBox1.setPreferredSize(new Dimension(180, 30));
            // The listener reads isSelected() when the event fires, so it prints the state the
            // click produced.
            checkBox1.addActionListener(e -> System.out.println("Remember me: " + checkBox1.isSelected()));

            MaterialCheckBox checkBox2 = new MaterialCheckBox("Accept terms");
            checkBox2.setPreferredSize(new Dimension(180, 30));
            // The initial state is set before the listener is attached, so nothing is printed at
            // startup.
            checkBox2.setSelected(true); // Initial checked state
            checkBox2.addActionListener(e -> System.out.println("Accept terms: " + checkBox2.isSelected()));

            MaterialCheckBox disabledCheckBox = new MaterialCheckBox("Opt-out (Disabled)");
            disabledCheckBox.setPreferredSize(new Dimension(180, 30));
            disabledCheckBox.setEnabled(false);
            disabledCheckBox.setSelected(true); // Initially selected but disabled

            // Radio Buttons
            MaterialRadioGroup genderGroup = new MaterialRadioGroup(true, "Gender is very important here because of one two three");
            MaterialRadioButton maleRadio = new MaterialRadioButton("Male");
            MaterialRadioButton femaleRadio = new MaterialRadioButton("Female");
            MaterialRadioButton otherRadio = new MaterialRadioButton("Other");
            MaterialRadioButton disabledRadio = new MaterialRadioButton("Prefer not to say");
            // The disabled option still joins the group below, so it is shown but cannot be
            // picked.
            disabledRadio.setEnabled(false);

            genderGroup.add(maleRadio);
            genderGroup.add(femaleRadio);
            genderGroup.add(otherRadio);
            genderGroup.add(disabledRadio); // Add the disabled radio to the group

            maleRadio.setSelected(true); // Initial selection
            MaterialButton getSelectionButton = new MaterialButton("Get Gender");
            getSelectionButton.addActionListener(e -> {
                // getSelectedText() can return null when nothing is selected, which the dialog
                // reports as "None".
                String selectedGender = genderGroup.getSelectedText();
                JOptionPane.showMessageDialog(frame, "Selected Gender: " + (selectedGender != null ? selectedGender : "None"));
            });
            getSelectionButton.setPreferredSize(new Dimension(160, 40));



            // Counter Boxes
            MaterialCounterBox quantityCounter = new MaterialCounterBox(1, 0, 10, 1); // Initial 1, min 0, max 10, step 1
            quantityCounter.setPreferredSize(new Dimension(180, 40));

            MaterialCounterBox temperatureCounter = new MaterialCounterBox(25, -20, 50, 5); // Initial 25, min -20, max 50, step 5
            temperatureCounter.setPreferredSize(new Dimension(180, 40));
            temperatureCounter.setEnabled(false); // Example of a disabled counter


            // Slider Demo
            // Example of a horizontal slider
            MaterialSlider brightnessSlider = new MaterialSlider(0, 100, 50, true);

            // Add components to the frame
            frame.add(usernameField);
            frame.add(passwordField);
            frame.add(disabledField);

            frame.add(primaryButton);
            frame.add(disabledButton);

            frame.add(checkBox1);
            frame.add(checkBox2);
            frame.add(disabledCheckBox);

            // The group is added as one component, so its buttons flow together in the frame.
            frame.add(genderGroup); // Add the radio group


            frame.add(getSelectionButton); // Button to get the selected radio

            frame.add(quantityCounter);
            frame.add(temperatureCounter);


            frame.add(brightnessSlider);

            // pack() must come before setLocationRelativeTo, so centering uses the final window
            // size; FlowLayout's preferred size puts every component in one row.
            frame.pack(); // Adjusts frame size to fit components
            frame.setLocationRelativeTo(null); // Center on screen
            frame.setVisible(true);
        });
    }
}
