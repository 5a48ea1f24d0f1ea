package sytaro.v0;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import material.MaterialCheckBox;
import material.MaterialColors;
import material.MaterialCounterBox;
import material.MaterialRadioButton;
import material.MaterialRadioGroup;
import material.MaterialSlider;
import material.MaterialTextField;

/**
 * Swing form on a null-layout panel. Components are looked up by name for the typed read and write
 * methods. Adding a second component under an existing name replaces the map entry, but the old
 * component stays on the panel.
 */
public class BasicFormOTHER {
    private JFrame frame;
    private JPanel panel;
    /**
     * Holds the component each read or write targets. For a text area this is the JTextArea, not
     * its scroll pane.
     */
    private Map<String, JComponent> components; // Components by name
    /**
     * One MaterialRadioGroup per group name, created by the first radio button that names it.
     */
    private Map<String, MaterialRadioGroup> radioGroups; // To manage groups of radio buttons

    public BasicFormOTHER(String title) {
        this.frame = new JFrame(title);
        // Closing the window ends the whole JVM, including any thread still reading or writing
        // values.
        this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.frame.setSize(800, 900);
        this.frame.setLocationRelativeTo(null);

        // Null layout for absolute positioning
        this.panel = new JPanel(null);
        this.panel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
        this.frame.add(panel, BorderLayout.CENTER);

        this.components = new HashMap<>();
        this.radioGroups = new HashMap<>(); // Initialize radio groups map
    }

    // Helper methods to add components, requiring specific bounds
    public void addTextField(String name, String labelText, int x, int y, int width, int height) {
        // With the null layout, a component is only visible after setBounds. Every add method sets
        // bounds before adding.
        MaterialTextField textField = new MaterialTextField(labelText);
        this.components.put(name, textField);
        textField.setBounds(x, y, width, height);
        this.panel.add(textField);
    }

    public void addTextArea(String name, int x, int y, int width, int height) {
        JTextArea textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Apply some basic Material-like styling to the text area directly
        textArea.setFont(new Font("Segoe UI", Font.PLAIN, 12)); // Example font
        textArea.setForeground(MaterialColors.TEXT_PRIMARY);
        textArea.setBackground(MaterialColors.SURFACE_DEFAULT);
        textArea.setBorder(BorderFactory.createLineBorder(MaterialColors.OUTLINE)); // Example border
        JScrollPane scrollPane = new JScrollPane(textArea);
        // The map gets the JTextArea so the instanceof JTextArea checks in readString and
        // writeString match it. Bounds go on the scroll pane because that is what sits on the
        // panel.
        this.components.put(name, textArea); // Store the text area itself
        scrollPane.setBounds(x, y, width, height);
        this.panel.add(scrollPane);

    }
    /**
     * No width or height parameters; the size always comes from the checkbox's preferred size.
     */
    public void addCheckbox(String name, String label, boolean selected, int x, int y) {
        MaterialCheckBox checkBox = new MaterialCheckBox(label);
        checkBox.setSelected(selected);
        this.components.put(name, checkBox);
        // Use the preferred size for the bounds to avoid truncation.
        Dimension pSize = checkBox.getPreferredSize();
        checkBox.setBounds(x, y, pSize.width, pSize.height);
        this.panel.add(checkBox);
    }

    public void addRadioButton(String name, String label, String groupName, boolean selected, int x, int y) {
        MaterialRadioButton radioButton = new MaterialRadioButton(label);
        // The button is kept both in the map, for reads and writes, and in its group.
        this.components.put(name, radioButton); // Store individual radio button
        // The lambda runs only for a new group name. The group takes the first button's x and y
        // with a fixed 200x100 size, and later buttons' positions are ignored. The buttons
        // themselves get no bounds here.
        MaterialRadioGroup group = radioGroups.computeIfAbsent(groupName, k -> {
            // If group doesn't exist, create a new MaterialRadioGroup
            MaterialRadioGroup newGroup = new MaterialRadioGroup(true, groupName);
            // The group is placed at the position of its first radio button
            newGroup.setBounds(x, y, 200, 100); // Arbitrary size for the group container
            panel.add(newGroup); // Add the group container to the main panel
            return newGroup;
        });
        group.add(radioButton);
        if (selected) {
            // Selection is matched by label text, not by the name key.
            group.setSelectedByText(label);
        }
    }

    public void addSlider(String name, int min, int max, int initial, int x, int y, int width, int height) {
        MaterialSlider slider = new MaterialSlider(min, max, initial, true);
        this.components.put(name, slider);
        slider.setBounds(x, y, width, height);
        this.panel.add(slider);
    }

    public void addCounterBox(String name, int initialValue, int minValue, int maxValue, int step, int x, int y, int width, int height) {
        MaterialCounterBox counterBox = new MaterialCounterBox(initialValue, minValue, maxValue, step);
        this.components.put(name, counterBox); // Use name to store the counter box
        counterBox.setBounds(x, y, width, height);
        this.panel.add(counterBox);
    }

    public void addCanvas(String name, int x, int y, int width, int height) {
        JPanel canvas = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Drawing on a copy keeps the antialiasing hint and colours from carrying over to
                // the border paint; the copy is disposed after use.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(MaterialColors.SURFACE_DEFAULT); // Example background for canvas
                // Covers the whole component, so the background painted by super.paintComponent is
                // not visible.
                g2.fillRect(0, 0, getWidth(), getHeight());
                g2.setColor(MaterialColors.PRIMARY_500); // Example drawing color
                g2.drawString("Custom Canvas: " + name, 10, 20);
                g2.dispose();
            }
        };
        canvas.setBorder(BorderFactory.createLineBorder(MaterialColors.OUTLINE)); // Example border
        // Stored by name, but no read or write method handles a JPanel. Calls on a canvas name
        // only log an error.
        this.components.put(name, canvas); // Store canvas by name
        canvas.setBounds(x, y, width, height);
        this.panel.add(canvas);
    }


    // --- Programmatic Read/Write API for Material Components ---
    // These methods interact with components by name.

    /**
     * Reads the text content from a MaterialTextField or JTextArea.
     * @param name The name of the component used when it was added.
     * @return The text content, or null if the component is not found or not a text component.
     */
    public String readString(String name) {
        // An unknown name gives null, and instanceof is false for null. Missing and wrong-type
        // components take the same error path.
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            return ((MaterialTextField) component).getText();
        } else if (component instanceof JTextArea) {
            return ((JTextArea) component).getText();
        }
        System.err.println("Error: Component '" + name + "' is not a text field or text area.");
        return null;
    }

    /**
     * Writes the given string to a MaterialTextField or JTextArea.
     * @param name The name of the component used when it was added.
     * @param value The string to write.
     */
    public void writeString(String name, String value) {
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            ((MaterialTextField) component).setText(value);
        } else if (component instanceof JTextArea) {
            ((JTextArea) component).setText(value);
        } else {
            System.err.println("Error: Component '" + name + "' is not a text field or text area.");
        }
    }

    /**
     * Reads an integer value from a MaterialTextField, MaterialSlider, or MaterialCounterBox.
     * For MaterialSlider and MaterialCounterBox, it reads their internal value.
     * @param name The name of the component.
     * @return The integer value, or 0 if the component is not found, not a numeric component, or the text field content cannot be parsed as an int.
     */
    public int readInt(String name) {
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            try {
                // Integer.parseInt accepts no surrounding spaces or decimals, so "30 " or "30.0"
                // falls to the 0 default.
                return Integer.parseInt(((MaterialTextField) component).getText());
            } catch (NumberFormatException e) {
                System.err.println("Error: Value in text field '" + name + "' is not a valid integer.");
                // A parse failure returns the same 0 as a real zero; only the stderr message tells
                // them apart.
                return 0; // Return a default value on error
            }
        } else if (component instanceof MaterialSlider) {
            return ((MaterialSlider) component).getValue();
        } else if (component instanceof MaterialCounterBox) {
            return ((MaterialCounterBox) component).getValue();
        }
        System.err.println("Error: Component '" + name + "' is not a text field, slider, or counter box.");
        return 0; // Return a default value on error
    }

    /**
     * Writes an integer value to a MaterialTextField, MaterialSlider, or MaterialCounterBox.
     * @param name The name of the component.
     * @param value The integer value to write.
     */
    public void writeInt(String name, int value) {
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            ((MaterialTextField) component).setText(String.valueOf(value));
        } else if (component instanceof MaterialSlider) {
            ((MaterialSlider) component).setValue(value);
        } else if (component instanceof MaterialCounterBox) {
            ((MaterialCounterBox) component).setValue(value);
        } else {
            System.err.println("Error: Component '" + name + "' is not a text field, slider, or counter box.");
        }
    }

    /**
     * Reads a double-precision floating-point value from a MaterialTextField.
     * @param name The name of the text field.
     * @return The double value, or 0.0 if the component is not a MaterialTextField or the text cannot be parsed.
     */
    public double readDouble(String name) {
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            try {
                // Double.parseDouble trims surrounding whitespace and also accepts "NaN" and
                // "Infinity". Empty text falls to 0.0.
                return Double.parseDouble(((MaterialTextField) component).getText());
            } catch (NumberFormatException e) {
                System.err.println("Error: Value in text field '" + name + "' is not a valid double.");
                return 0.0; // Return a default value
            }
        }
        System.err.println("Error: Component '" + name + "' is not a text field.");
        return 0.0; // Return a default value
    }

    /**
     * Writes a double-precision floating-point value to a MaterialTextField.
     * @param name The name of the text field.
     * @param value The double value to write.
     */
    public void writeDouble(String name, double value) {
        JComponent component = components.get(name);
        if (component instanceof MaterialTextField) {
            ((MaterialTextField) component).setText(String.valueOf(value));
        } else {
            System.err.println("Error: Component '" + name + "' is not a text field.");
        }
    }

    /**
     * Reads the boolean state of a MaterialCheckBox or MaterialRadioButton.
     * @param name The name of the component.
     * @return true if selected, false otherwise or if component is not found/not a relevant type.
     */
    public boolean readBoolean(String name) {
        JComponent component = components.get(name);
        if (component instanceof MaterialCheckBox) {
            return ((MaterialCheckBox) component).isSelected();
        } else if (component instanceof MaterialRadioButton) {
            return ((MaterialRadioButton) component).isSelected();
        }
        System.err.println("Error: Component '" + name + "' is not a checkbox or radio button.");
        return false; // Default value
    }

    /**
     * Writes a boolean state to a MaterialCheckBox or MaterialRadioButton.
     * @param name The name of the component.
     * @param value The boolean value to set.
     */
    public void writeBoolean(String name, boolean value) {
        JComponent component = components.get(name);
        if (component instanceof MaterialCheckBox) {
            ((MaterialCheckBox) component).setSelected(value);
        } else if (component instanceof MaterialRadioButton) {
            ((MaterialRadioButton) component).setSelected(value);
        } else {
            System.err.println("Error: Component '" + name + "' is not a checkbox or radio button.");
        }
    }


    public void show() {
        this.frame.setVisible(true);
    }
}
