/*
 * Shows the objects stored in a Java serialization file, reading them one after another and
 * drawing each as a bordered card in a vertical, scrolling list. The open button calls openFile,
 * which hands the chosen file to loadAndVisualizeObjects. That method empties the shared container
 * panel, reads objects until the stream ends, and asks createObjectBox to build one card per
 * object. createObjectBox lays out label and value rows in one way for strings, another for boxed
 * primitives, and by reflection over declared fields for everything else. Failures are shown
 * through showError as modal dialogs, and all of this runs on the Swing event thread.
 */
package javabinary.aa;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The top-level window. Its two panel fields are built once in the constructor and then refilled
 * and scrolled on every load, so they hold state across file openings.
 */
public class ObjectReaderGUI extends JFrame {

    /**
     * Read-only display of the last chosen file's absolute path; only openFile changes its text.
     */
    private JTextField filePathField;
    /**
     * Holds object cards separated by vertical struts, and after a load with no objects a single
     * centred message panel.
     */
    private JPanel objectsContainerPanel; // Panel to hold all object visualizations
    /**
     * Kept as a field so that a load can reset the vertical scroll position after it refills the
     * container.
     */
    private JScrollPane scrollPane;

    public ObjectReaderGUI() {
        setTitle("Object File Visualizer");
        setSize(1000, 700);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Centring uses the window's current size, so this must come after setSize or the window
        // is placed as if it had no size.
        setLocationRelativeTo(null);

        // Top panel for file selection
        JPanel topPanel = new JPanel(new BorderLayout(10, 10));
        topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        filePathField = new JTextField("No file selected");
        filePathField.setEditable(false);
        filePathField.setFont(new Font("Monospaced", Font.PLAIN, 14));
        
        JButton openButton = new JButton("Open .bin File");
        // The listener runs on the event dispatch thread, so the whole file read and card building
        // block the interface until they finish.
        openButton.addActionListener(e -> openFile());

        topPanel.add(filePathField, BorderLayout.CENTER);
        topPanel.add(openButton, BorderLayout.EAST);

        // Container panel for the objects, it will hold multiple JPanel(s) for objects
        objectsContainerPanel = new JPanel();
        // BoxLayout is good for arranging multiple components of varying heights vertically.
        objectsContainerPanel.setLayout(new BoxLayout(objectsContainerPanel, BoxLayout.Y_AXIS));
        objectsContainerPanel.setBackground(new Color(240, 240, 240)); // Light grey background
        objectsContainerPanel.setBorder(new EmptyBorder(15, 15, 15, 15)); // Add padding around objects

        // The container grows with each card and the scroll pane clips it, so long files scroll
        // instead of stretching the frame.
        scrollPane = new JScrollPane(objectsContainerPanel);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(BorderFactory.createEmptyBorder()); // Remove default scrollpane border

        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Lets the user pick a file and loads it. The .bin filter only pre-selects a view, because the
     * chooser's accept-all filter stays available.
     */
    private void openFile() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Select .bin file to visualize");
        fileChooser.setFileFilter(new FileNameExtensionFilter("Binary Files (*.bin)", "bin"));
        int userSelection = fileChooser.showOpenDialog(this);
        // On cancel or a chooser error nothing changes, and the previous file's cards stay on
        // screen.
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            filePathField.setText(selectedFile.getAbsolutePath());
            loadAndVisualizeObjects(selectedFile);
        }
    }

    /**
     * Replaces the displayed cards with one card per object in the file, numbered from 1 in stream
     * order. Cards added before a failure stay visible, because the finally block lays out
     * whatever was added.
     */
    private void loadAndVisualizeObjects(File file) {
        // Clear previous content
        objectsContainerPanel.removeAll();
        // Without revalidate and repaint the old cards could stay painted until the next layout
        // pass.
        objectsContainerPanel.revalidate(); // Recalculate layout for the cleared panel
        objectsContainerPanel.repaint();   // Clear any old visuals

        // Used only to number cards and to detect a file with no objects; the objects themselves
        // are not used later.
        List<Object> currentLoadedObjects = new ArrayList<>();

        // The ObjectInputStream constructor reads the stream header at once. A zero-byte file
        // therefore throws EOFException here, outside the inner try, and is reported through the
        // IO Error dialog rather than the no-objects message, and a bad header fails the same way.
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            // Only the writers' classes and the standard value classes are read; any other class
            // in the file is rejected before it is created.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "javabinary.**;java.lang.*;java.util.*;java.time.*;java.math.*;!*"));

            // Serialization records no object count, so the only normal way to find the end is the
            // EOFException that readObject throws when no data is left.
            while (true) { // Loop indefinitely until EOFException is caught
                try {
                    Object obj = ois.readObject();
                    currentLoadedObjects.add(obj);
                    // The size taken after adding gives a 1-based index: the first object read
                    // becomes card #1 and the third becomes #3.
                    objectsContainerPanel.add(createObjectBox(obj, currentLoadedObjects.size()));
                    // A 15-pixel gap follows every card, so after the last one there is one strut
                    // too many, and the EOF handler removes it.
                    objectsContainerPanel.add(Box.createVerticalStrut(15)); // Standard space between boxes
                } catch (EOFException eof) {
                    // Normal end of file
                    if (!currentLoadedObjects.isEmpty() && objectsContainerPanel.getComponentCount() > 0) {
                        // Remove the strut after the last object.
                        Component lastComponent = objectsContainerPanel.getComponent(objectsContainerPanel.getComponentCount() - 1);
                        // Box.createVerticalStrut returns a Box.Filler, so this type test tells a
                        // trailing strut apart from a card.
                        if (lastComponent instanceof Box.Filler) { // Check if it's a strut
                             objectsContainerPanel.remove(objectsContainerPanel.getComponentCount() - 1);
                        }
                    }
                    // Reached only when the header was valid but the stream held no objects.
                    if (currentLoadedObjects.isEmpty()) {
                        JLabel noObjectsLabel = new JLabel("No serializable objects found in the file.");
                        noObjectsLabel.setFont(new Font("SansSerif", Font.ITALIC, 16));
                        noObjectsLabel.setHorizontalAlignment(SwingConstants.CENTER);
                        // A GridBagLayout holding a single component with default constraints
                        // centres it both horizontally and vertically.
                        JPanel wrapper = new JPanel(new GridBagLayout()); // To center the label
                        wrapper.setBackground(objectsContainerPanel.getBackground());
                        wrapper.add(noObjectsLabel);
                        objectsContainerPanel.add(wrapper);
                    }
                    // The only normal exit from the loop; every other exit is an exception caught
                    // below.
                    break; // Exit the loop
                }
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException and InvalidClassException are subclasses of IOException, so
            // their catch blocks must come before the IOException one or the code would not
            // compile.
            showError("File Not Found", "The specified file could not be found: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            // Thrown when a class passes the input filter but cannot be found on this
            // application's classpath.
            showError("Class Not Found", "A class definition for one of the objects was not found. " +
                    "Make sure all necessary classes are in the classpath when running this application. " +
                    e.getMessage());
        } catch (InvalidClassException e) {
            // The input filter also signals a rejected class with InvalidClassException, so
            // classes outside the allowed patterns are reported under this title too.
            showError("Incompatible Class Version", "An object in the file has an incompatible class version (e.g., serialVersionUID mismatch). " + e.getMessage());
        } catch (IOException e) {
            // Also covers StreamCorruptedException for a non-serialization file, and
            // OptionalDataException when primitive data appears where an object was expected.
            showError("IO Error", "An error occurred while reading the file: " + e.getMessage());
            e.printStackTrace(); // For debugging
        } catch (Exception e) {
            // Catches runtime failures thrown while building cards, such as those from
            // createObjectBox.
            showError("Unexpected Error", "An unexpected error occurred: " + e.getMessage());
            e.printStackTrace(); // For debugging
        } finally {
            // Runs after success and after every failure, so any cards added before an error are
            // laid out and shown.
            objectsContainerPanel.revalidate();
            objectsContainerPanel.repaint();
            // Scroll to the top after loading, once the deferred layout has run
            SwingUtilities.invokeLater(() -> scrollPane.getVerticalScrollBar().setValue(0));
        }
    }

    /**
     * Builds one card with a header line above a GridBagLayout grid: column 0 holds fixed-width
     * name labels and column 1 holds values that take the remaining width.
     */
    private JPanel createObjectBox(Object obj, int objectIndex) {
        JPanel objectBox = new JPanel();
        objectBox.setLayout(new BoxLayout(objectBox, BoxLayout.Y_AXIS));
        objectBox.setBackground(Color.WHITE);
        // In the parent's Y-axis BoxLayout, an unlimited maximum width lets the card stretch to
        // the full container width instead of stopping at its preferred width.
        objectBox.setMaximumSize(new Dimension(Integer.MAX_VALUE, Short.MAX_VALUE)); // Allow box to expand horizontally

        // Use LineBorder with padding for a cleaner look than TitledBorder for this purpose
        objectBox.setBorder(BorderFactory.createCompoundBorder(
                new LineBorder(Color.LIGHT_GRAY, 1, true), // Outer thin, light gray line
                new EmptyBorder(10, 10, 10, 10)          // Inner padding
        ));

        // Use JTextArea for header to enable word wrapping
        String headerText;
        // For example, a String third in the file is headed "String Object #3", an Integer second
        // in the file is "Integer Object #2", and an ArrayList fourth in the file is "ArrayList
        // #4".
        if (obj instanceof String) {
            headerText = "String Object #" + objectIndex;
        } else if (obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
            headerText = obj.getClass().getSimpleName() + " Object #" + objectIndex;
        } else {
            headerText = obj.getClass().getSimpleName() + " #" + objectIndex;
        }

        JTextArea headerLabel = new JTextArea(headerText);
        headerLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
        headerLabel.setForeground(new Color(50, 50, 150)); // Dark blue
        headerLabel.setEditable(false);
        headerLabel.setOpaque(false); // To blend with objectBox background
        headerLabel.setLineWrap(true); // Allow the header text to wrap
        headerLabel.setWrapStyleWord(true); // Wrap at word boundaries
        headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT); // Align the text block to the left

        objectBox.add(headerLabel);
        objectBox.add(Box.createVerticalStrut(8));

        // Every row places a label wrapper at weightx 0 and a value at weightx 1.0, so only the
        // value column takes up extra width.
        JPanel fieldsContainer = new JPanel();
        fieldsContainer.setLayout(new GridBagLayout());
        fieldsContainer.setBackground(Color.WHITE);
        fieldsContainer.setAlignmentX(Component.LEFT_ALIGNMENT);
        fieldsContainer.setMaximumSize(new Dimension(Integer.MAX_VALUE, Short.MAX_VALUE)); // Allow to expand
        
        // Declared before the try so that the catch block can place its error row below the last
        // possible field row.
        Field[] fields = null;

        try {
            if (obj instanceof String) {
                String strValue = (String) obj;
                // Measures both labels with the same font and uses the wider one plus 15 pixels of
                // gap, so that "Value:" and "Length:" share one column width and their values line
                // up.
                int maxStrLabelWidth = 0;
                JTextArea tempValueLabel = new JTextArea("Value:");
                tempValueLabel.setFont(new Font("Monospaced", Font.BOLD, 12));
                maxStrLabelWidth = Math.max(maxStrLabelWidth, tempValueLabel.getPreferredSize().width);
                JTextArea tempLengthLabel = new JTextArea("Length:");
                tempLengthLabel.setFont(new Font("Monospaced", Font.BOLD, 12));
                maxStrLabelWidth = Math.max(maxStrLabelWidth, tempLengthLabel.getPreferredSize().width);
                maxStrLabelWidth += 15; // Add padding

                // One constraints object serves all four adds. GridBagLayout copies the
                // constraints when a component is added, so changing gbc afterwards does not move
                // earlier components.
                GridBagConstraints gbc = new GridBagConstraints(); // Reuse GBC settings
                gbc.insets = new Insets(1, 0, 1, 0);
                gbc.anchor = GridBagConstraints.NORTHWEST;


                JPanel valueLabelWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)); valueLabelWrapper.setBackground(Color.WHITE);
                JTextArea valueLabel = new JTextArea("Value:");
                valueLabel.setFont(new Font("Monospaced", Font.BOLD, 12)); valueLabel.setForeground(new Color(80, 80, 80)); valueLabel.setEditable(false); valueLabel.setOpaque(false); valueLabel.setLineWrap(false); valueLabel.setWrapStyleWord(false);
                // Setting the preferred, minimum and maximum width to the same value pins the
                // label column, so a short label does not shrink it.
                valueLabelWrapper.setPreferredSize(new Dimension(maxStrLabelWidth, valueLabel.getPreferredSize().height)); valueLabelWrapper.setMinimumSize(new Dimension(maxStrLabelWidth, valueLabel.getPreferredSize().height)); valueLabelWrapper.setMaximumSize(new Dimension(maxStrLabelWidth, Short.MAX_VALUE));
                valueLabelWrapper.add(valueLabel);

                JTextArea strValueDisplay = new JTextArea(strValue);
                strValueDisplay.setFont(new Font("Monospaced", Font.PLAIN, 12)); strValueDisplay.setForeground(new Color(30, 30, 30)); strValueDisplay.setEditable(false); strValueDisplay.setOpaque(false); strValueDisplay.setLineWrap(true); strValueDisplay.setWrapStyleWord(true);
                gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.fill = GridBagConstraints.VERTICAL; fieldsContainer.add(valueLabelWrapper, gbc);
                gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; fieldsContainer.add(strValueDisplay, gbc);

                JPanel lengthLabelWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)); lengthLabelWrapper.setBackground(Color.WHITE);
                JTextArea lengthLabel = new JTextArea("Length:");
                lengthLabel.setFont(new Font("Monospaced", Font.BOLD, 12)); lengthLabel.setForeground(new Color(80, 80, 80)); lengthLabel.setEditable(false); lengthLabel.setOpaque(false); lengthLabel.setLineWrap(false); lengthLabel.setWrapStyleWord(false);
                lengthLabelWrapper.setPreferredSize(new Dimension(maxStrLabelWidth, lengthLabel.getPreferredSize().height)); lengthLabelWrapper.setMinimumSize(new Dimension(maxStrLabelWidth, lengthLabel.getPreferredSize().height)); lengthLabelWrapper.setMaximumSize(new Dimension(maxStrLabelWidth, Short.MAX_VALUE));
                lengthLabelWrapper.add(lengthLabel);

                // String.length counts UTF-16 code units, so a character outside the Basic
                // Multilingual Plane adds 2 to the shown length.
                JTextArea strLengthDisplay = new JTextArea(String.valueOf(strValue.length()));
                strLengthDisplay.setFont(new Font("Monospaced", Font.PLAIN, 12)); strLengthDisplay.setForeground(new Color(30, 30, 30)); strLengthDisplay.setEditable(false); strLengthDisplay.setOpaque(false); strLengthDisplay.setLineWrap(false); strLengthDisplay.setWrapStyleWord(false);
                gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 0; gbc.fill = GridBagConstraints.VERTICAL; fieldsContainer.add(lengthLabelWrapper, gbc);
                gbc.gridx = 1; gbc.gridy = 1; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; fieldsContainer.add(strLengthDisplay, gbc);

            } else if (obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
                // Basic value display
                 JTextArea valueLabel = new JTextArea("Value:");
                 valueLabel.setFont(new Font("Monospaced", Font.BOLD, 12)); valueLabel.setForeground(new Color(80, 80, 80)); valueLabel.setEditable(false); valueLabel.setOpaque(false); valueLabel.setLineWrap(false); valueLabel.setWrapStyleWord(false);
                 // Only one label appears here, so its own width plus the 15-pixel gap is the
                 // column width and no comparison is needed.
                 int maxBasicLabelWidth = valueLabel.getPreferredSize().width + 15;
                 JPanel valueLabelWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)); valueLabelWrapper.setBackground(Color.WHITE);
                 valueLabelWrapper.setPreferredSize(new Dimension(maxBasicLabelWidth, valueLabel.getPreferredSize().height)); valueLabelWrapper.setMinimumSize(new Dimension(maxBasicLabelWidth, valueLabel.getPreferredSize().height)); valueLabelWrapper.setMaximumSize(new Dimension(maxBasicLabelWidth, Short.MAX_VALUE));
                 valueLabelWrapper.add(valueLabel);

                 // String.valueOf uses toString, so a Character 'x' shows as x and a Double 2.5 as
                 // 2.5.
                 JTextArea basicValueDisplay = new JTextArea(String.valueOf(obj));
                 basicValueDisplay.setFont(new Font("Monospaced", Font.PLAIN, 12)); basicValueDisplay.setForeground(new Color(30, 30, 30)); basicValueDisplay.setEditable(false); basicValueDisplay.setOpaque(false); basicValueDisplay.setLineWrap(false); basicValueDisplay.setWrapStyleWord(false); // Numbers, Booleans, Chars shouldn't wrap
                 
                 GridBagConstraints gbc = new GridBagConstraints();
                 gbc.insets = new Insets(1, 0, 1, 0); gbc.anchor = GridBagConstraints.NORTHWEST;
                 gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0; gbc.fill = GridBagConstraints.VERTICAL; fieldsContainer.add(valueLabelWrapper, gbc);
                 gbc.gridx = 1; gbc.gridy = 0; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; fieldsContainer.add(basicValueDisplay, gbc);

            } else { // Complex Object display logic
                // getDeclaredFields returns only the fields of the runtime class itself, without
                // inherited ones, but including static and transient fields. Static fields show
                // the value currently in this JVM, not anything read from the file.
                fields = obj.getClass().getDeclaredFields();
                if (fields.length == 0) {
                    JTextArea noFieldsLabel = new JTextArea("(No declared fields)"); 
                    noFieldsLabel.setFont(new Font("Monospaced", Font.ITALIC, 12)); 
                    noFieldsLabel.setForeground(Color.GRAY);
                    noFieldsLabel.setEditable(false); noFieldsLabel.setOpaque(false); noFieldsLabel.setLineWrap(true); noFieldsLabel.setWrapStyleWord(true);
                    noFieldsLabel.setAlignmentX(Component.LEFT_ALIGNMENT); 
                    // Added without constraints, so GridBagLayout uses its defaults and puts the
                    // placeholder in a single centred cell.
                    fieldsContainer.add(noFieldsLabel); 

                } else {
                    // The first pass measures every name before any row is built, so that all name
                    // labels in this card share the widest width.
                    int maxNameLabelWidth = 0;
                    for (Field field : fields) {
                        if (field.getDeclaringClass() == String.class && field.getName().equals("value")) continue;
                        JTextArea tempNameLabel = new JTextArea(field.getName() + ":");
                        tempNameLabel.setFont(new Font("Monospaced", Font.BOLD, 12));
                        maxNameLabelWidth = Math.max(maxNameLabelWidth, tempNameLabel.getPreferredSize().width);
                    }
                    maxNameLabelWidth += 15;

                    // Each row uses the field's position in the array as gridy, and GridBagLayout
                    // takes up no space for row numbers that no component uses.
                    for (int i = 0; i < fields.length; i++) {
                        Field field = fields[i];
                        if (field.getDeclaringClass() == String.class && field.getName().equals("value")) continue;
                        // Fails with InaccessibleObjectException when the class belongs to a
                        // module that does not open its package to this code, for example
                        // java.util classes on newer JDKs. Rows built before the failure stay in
                        // the grid.
                        field.setAccessible(true);
                        GridBagConstraints gbc = new GridBagConstraints();
                        gbc.insets = new Insets(1, 0, 1, 0); gbc.anchor = GridBagConstraints.NORTHWEST;

                        JTextArea nameLabel = new JTextArea(field.getName() + ":");
                        nameLabel.setFont(new Font("Monospaced", Font.BOLD, 12)); nameLabel.setForeground(new Color(80, 80, 80)); nameLabel.setEditable(false); nameLabel.setOpaque(false); nameLabel.setLineWrap(false); nameLabel.setWrapStyleWord(false);
                        JPanel nameLabelWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)); nameLabelWrapper.setBackground(Color.WHITE);
                        nameLabelWrapper.setPreferredSize(new Dimension(maxNameLabelWidth, nameLabel.getPreferredSize().height)); nameLabelWrapper.setMinimumSize(new Dimension(maxNameLabelWidth, nameLabel.getPreferredSize().height)); nameLabelWrapper.setMaximumSize(new Dimension(maxNameLabelWidth, Short.MAX_VALUE));
                        nameLabelWrapper.add(nameLabel);

                        // field.get boxes primitive values, and for static fields the obj argument
                        // is ignored.
                        Object value = field.get(obj);
                        // The value is shown through toString, so arrays appear as type and hash
                        // text and nested objects as whatever their toString returns.
                        JTextArea valueLabel = new JTextArea(String.valueOf(value));
                        valueLabel.setFont(new Font("Monospaced", Font.PLAIN, 12)); valueLabel.setForeground(new Color(30, 30, 30)); valueLabel.setEditable(false); valueLabel.setOpaque(false); valueLabel.setLineWrap(true); valueLabel.setWrapStyleWord(true);
                        
                        gbc.gridx = 0; gbc.gridy = i; gbc.weightx = 0; gbc.fill = GridBagConstraints.VERTICAL; fieldsContainer.add(nameLabelWrapper, gbc);
                        gbc.gridx = 1; gbc.gridy = i; gbc.weightx = 1.0; gbc.fill = GridBagConstraints.HORIZONTAL; fieldsContainer.add(valueLabel, gbc);
                    }
                }
            }
        } catch (IllegalAccessException | InaccessibleObjectException e) {
            // The message comes from the reflection exception and explains why the remaining
            // fields were not shown.
            JTextArea errorLabel = new JTextArea("Error accessing fields: " + e.getMessage());
            errorLabel.setFont(new Font("SansSerif", Font.ITALIC, 12)); errorLabel.setForeground(Color.RED); errorLabel.setEditable(false); errorLabel.setOpaque(false); errorLabel.setLineWrap(true); errorLabel.setWrapStyleWord(true);
            errorLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
            
            GridBagConstraints errorGbc = new GridBagConstraints();
            errorGbc.gridx = 0; 
            // Placing the error at row fields.length keeps it below every row that used a field
            // index, and it falls back to row 0 when no field array was fetched.
            errorGbc.gridy = (fields != null ? fields.length : 0); 
            // Spanning both columns lets the message use the whole width instead of being squeezed
            // into the fixed-width name column.
            errorGbc.gridwidth = 2; // Allow error message to span if necessary
            errorGbc.fill = GridBagConstraints.HORIZONTAL; // Fill available width
            errorGbc.anchor = GridBagConstraints.WEST;
            errorGbc.insets = new Insets(5,0,1,0);
            fieldsContainer.add(errorLabel, errorGbc);
            e.printStackTrace();
        }
        objectBox.add(fieldsContainer);
        // Glue at the bottom takes any extra height the BoxLayout gives the card, so the header
        // and grid stay at the top.
        objectBox.add(Box.createVerticalGlue()); 
        return objectBox;
    }

    /**
     * Shows a modal dialog centred on this frame and returns only after the user dismisses it, so
     * a load does not finish until the error is acknowledged.
     */
    private void showError(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Creates the window on the event dispatch thread. It prints the classpath first, because
     * readObject can resolve only classes found on that path.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            System.out.println("Current Classpath: " + System.getProperty("java.class.path"));
            new ObjectReaderGUI().setVisible(true);
        });
    }
}
