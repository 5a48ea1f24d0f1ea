package utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import material.MaterialColors;

/**
 * CustomFileChooser extends JFileChooser with utility methods, improved UI, and intelligent filtering.
 * Includes a file preview accessory and sets a minimum size for reliable layout.
 * Also widens the "File Format" combo box for better readability and adds type-ahead search.
 */
public class CustomFileChooser extends JFileChooser {

    private JLabel previewLabel; // Label to display image preview
    private File selectedFileForPreview; // To keep track of the currently selected file for preview

    private Dimension minFileChooserDimension; // Store the minimum dimension

    // Type-ahead search fields
    private StringBuilder typeAheadBuffer;
    private Timer typeAheadTimer;
    private long lastTypeTime;
    private static final long TYPE_AHEAD_TIMEOUT = 800; // Reset buffer after 800ms of inactivity

    /**
     * The JList or JTable that displays the files, used for attaching the type-ahead KeyListener.
     */
    private JComponent fileListComponent;

    /**
     * Constructs a CustomFileChooser with a default filter.
     */
    public CustomFileChooser() {
        this(FileType.ALL); // Call the default enum constructor
    }

    /**
     * Constructs a CustomFileChooser with the specified file type filter.
     * @param type The type of files to be primarily displayed/filtered.
     */
    public CustomFileChooser(FileType type) {
        // 1. Determine a suitable starting directory from the calling class's location.
        try {
            // Get the first class on the stack that is not this FileChooser
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            Class<?> callerClass = null;
            // The first frame whose class is not exactly CustomFileChooser is taken as the caller,
            // so both chained constructors are skipped. A subclass has a different name and counts
            // as the caller. A frame whose class cannot be loaded is passed over and the next
            // frame is tried.
            for (StackTraceElement ste : stackTrace) {
                if (!ste.getClassName().equals(CustomFileChooser.class.getName())) {
                    try {
                        callerClass = Class.forName(ste.getClassName());
                        break;
                    } catch (ClassNotFoundException e) {
                        // This should not happen if the stack trace is valid and classes are on the classpath
                    }
                }
            }

            if (callerClass == null) {
                callerClass = CustomFileChooser.class; // Fallback, though unlikely
            }

            // Attempt to get the URL of the caller's class file
            URL classUrl = callerClass.getResource(callerClass.getSimpleName() + ".class");
            File callerDirectory = null;

            // getResource resolves the simple name relative to the caller's package. For a nested
            // class the simple name lacks the outer prefix, so the lookup returns null and the
            // code-source fallback below is used.
            if (classUrl != null) {
                String protocol = classUrl.getProtocol();
                File callerFile = null;

                if ("file".equalsIgnoreCase(protocol)) {
                    // Case 1: Running from compiled .class files on disk (or directly in IDE)
                    callerFile = new File(classUrl.toURI());
                    File rawParent = callerFile.getParentFile();
                    // Backslashes are turned into slashes so the same build-folder markers match
                    // on Windows paths.
                    String path = rawParent.getAbsolutePath().replace('\\', '/');

                    // Common build output directories to strip and try to resolve to `src/`
                    if (path.contains("/target/classes/")) {
                        // Example: ".../proj/target/classes/pkg" becomes
                        // ".../proj/src/main/java/pkg". The marker needs a trailing slash, so it
                        // matches only when the class sits in a package folder below "classes".
                        // This result is not probed here; the exists() check further down catches
                        // a missing source folder.
                        path = path.substring(0, path.indexOf("/target/classes/")) + "/src/main/java/" + callerClass.getPackage().getName().replace('.', '/');
                        callerDirectory = new File(path);
                    } else if (path.contains("/build/classes/")) {
                        path = path.substring(0, path.indexOf("/build/classes/")) + "/src/main/java/" + callerClass.getPackage().getName().replace('.', '/');
                        callerDirectory = new File(path);
                    } else if (path.contains("/out/production/")) { // IntelliJ IDEA
                        File probeA = new File(path.substring(0, path.indexOf("/out/production/")) + "/src/" + callerClass.getPackage().getName().replace('.', '/'));
                        File probeB = new File(path.substring(0, path.indexOf("/out/production/")) + "/src/main/java/" + callerClass.getPackage().getName().replace('.', '/'));
                        // "/src/<package>" is preferred, then "/src/main/java/<package>". If
                        // neither folder exists, the directory holding the class file is used.
                        callerDirectory = probeA.isDirectory() ? probeA : (probeB.isDirectory() ? probeB : rawParent);
                    } else if (path.endsWith("/bin") || path.contains("/bin/")) { // Eclipse/other IDEs
                        // "/bin/" in the middle of the path is matched at its first occurrence; a
                        // path ending in "/bin" is cut at its last "/bin". Example:
                        // "/proj/bin/pkg" probes "/proj/src/pkg".
                        int idx = path.indexOf("/bin/");
                        if (idx == -1) {
                            idx = path.lastIndexOf("/bin");
                        }
                        if (idx != -1) {
                            File probeA = new File(path.substring(0, idx) + "/src/" + callerClass.getPackage().getName().replace('.', '/'));
                            File probeB = new File(path.substring(0, idx) + "/src/main/java/" + callerClass.getPackage().getName().replace('.', '/'));
                            callerDirectory = probeA.isDirectory() ? probeA : (probeB.isDirectory() ? probeB : rawParent);
                        } else {
                            callerDirectory = rawParent; // Use the raw parent if no known build path component
                        }
                    } else {
                        callerDirectory = rawParent; // Default to raw parent for 'file' protocol
                    }
                } else if ("jar".equalsIgnoreCase(protocol)) {
                    // Case 2: Running from a JAR file; strip the "jar:" prefix and the entry path after "!/"
                    String urlString = classUrl.toString();
                    // A jar URL looks like "jar:file:/x/app.jar!/pkg/A.class"; substring(4, bang)
                    // drops the 4-character "jar:" prefix and the entry path, leaving
                    // "file:/x/app.jar". Without "!/" the whole "jar:" URL is kept, new File(URI)
                    // then throws because the scheme is not "file", and the outer catch falls back
                    // to the working directory.
                    int bang = urlString.indexOf("!/");
                    String jarUrlString = bang != -1 ? urlString.substring(4, bang) : urlString;

                    URL url = new URL(jarUrlString);
                    callerFile = new File(url.toURI()); // This would be the JAR file itself
                    callerDirectory = callerFile.getParentFile(); // The directory that contains the JAR
                }
            }

            // Fallback to class location if classUrl approach didn't yield a directory
            if (callerDirectory == null) {
                // Any failure here, such as a null code source or a non-file URL, lands in the
                // outer catch, which uses the working directory.
                URL callerLocationUrl = callerClass.getProtectionDomain().getCodeSource().getLocation();
                File codeSourceFile = new File(callerLocationUrl.toURI());
                // If it's a file (JAR), use its parent. If it's a directory (classes dir), use it directly.
                callerDirectory = codeSourceFile.isFile() ? codeSourceFile.getParentFile() : codeSourceFile;
            }

            // Final fallback if directory is still null or doesn't exist.
            if (callerDirectory == null || !callerDirectory.exists()) {
                callerDirectory = new File(System.getProperty("user.dir")); // Current working directory of the app
            }

            setCurrentDirectory(callerDirectory);


        } catch (Exception e) {
            setCurrentDirectory(new File(System.getProperty("user.dir")));
        }
        setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Initialize type-ahead search fields
        typeAheadBuffer = new StringBuilder();
        // Daemon so a pending timer never keeps the JVM alive; it is replaced on every accepted
        // keystroke.
        typeAheadTimer = new Timer(true); // Daemon timer

        // 2. Add Preview Accessory
        JPanel previewPanel = createPreviewPanel();
        setAccessory(previewPanel);
        setFileSelectionMode(JFileChooser.FILES_ONLY);

        // 3. Configure Filters based on FileType
        configureFileFilters(type);

        // 4. Add Property Change Listener for Preview
        addPropertyChangeListener(evt -> {
            // Directories and a cleared selection reset the preview to its empty text.
            if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
                File file = (File) evt.getNewValue();
                if (file != null && file.isFile()) {
                    selectedFileForPreview = file;
                    updatePreview(file);
                } else {
                    selectedFileForPreview = null;
                    previewLabel.setIcon(null);
                    previewLabel.setText("No File Selected");
                }
            }
        });

        // 5. Calculate and set minimum size for the file chooser
        Dimension accessoryPanelPreferredSize = getAccessory().getPreferredSize();
        // With the 280x280 preview panel: width 450 + 280 + 50 = 780, height max(500, 280 + 100) =
        // 500.
        int minFileChooserWidth = 450 + accessoryPanelPreferredSize.width + 50;
        int minFileChooserHeight = Math.max(500, accessoryPanelPreferredSize.height + 100);
        minFileChooserDimension = new Dimension(minFileChooserWidth, minFileChooserHeight);
        setPreferredSize(minFileChooserDimension);

        // Add a HierarchyListener to ensure UI elements are tweaked once they are displayed
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Check if the event was caused by a change of the showing state
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    // Check if the component is now actually showing
                    if (CustomFileChooser.this.isShowing()) {
                        // Use invokeLater to ensure UI operations happen on the EDT
                        SwingUtilities.invokeLater(() -> {
                            attachTypeAheadKeyListener(); // Attach key listener for type-ahead search
                            resizeFileFormatComboBox();
                        });
                        // Remove the listener once UI tweaks are applied, as we only need it once
                        CustomFileChooser.this.removeHierarchyListener(this);
                    }
                }
            }
        });

    }

    /**
     * Configures the file filters for the JFileChooser based on the preferred type.
     * @param preferredType The FileType enum value (e.g., IMAGE, AUDIO).
     */
    private void configureFileFilters(FileType preferredType) {
        // This call drops the accept-all entry, and the loop clears the rest, so only the filters
        // added below remain.
        setAcceptAllFileFilterUsed(false); // Disable default "All Files"

        // Remove all existing filters to start fresh
        for (FileFilter filter : getChoosableFileFilters()) {
            removeChoosableFileFilter(filter);
        }

        // type must not be null; switching on a null enum throws NullPointerException. The
        // no-argument constructor passes ALL.
        switch (preferredType) {
            case IMAGE:
                addChoosableFileFilter(new ImageFileFilter());
                break;
            case AUDIO:
                addChoosableFileFilter(new AudioFileFilter());
                break;
            case TEXT:
                addChoosableFileFilter(new TextFileFilter());
                break;
            case BINARY:
                addChoosableFileFilter(new BinaryFileFilter());
                break;
            case ALL:
            default:
                addChoosableFileFilter(new ImageFileFilter());
                addChoosableFileFilter(new AudioFileFilter());
                addChoosableFileFilter(new TextFileFilter());
                addChoosableFileFilter(new BinaryFileFilter());
                setAcceptAllFileFilterUsed(true); // Add "All Files" for general purpose only when ALL is selected
                break;
        }

        // If a specific filter was requested, ensure it's set as the active filter
        if (preferredType != FileType.ALL) {
            if (getChoosableFileFilters().length > 0) {
                // For a specific type the filter list holds only the one filter added above, so
                // index 0 is that filter.
                setFileFilter(getChoosableFileFilters()[0]); // Set the first available filter as the active one
            }
        }
    }

    /**
     * Overrides the createDialog method to set a minimum size for the generated dialog.
     */
    @Override
    protected JDialog createDialog(Component parent) {
        JDialog dialog = super.createDialog(parent);
        // createDialog runs on every show, so each new dialog gets the same floor.
        dialog.setMinimumSize(minFileChooserDimension);
        return dialog;
    }

    /**
     * Creates and configures the panel for the image preview.
     * @return JPanel configured with a JLabel for image preview.
     */
    private JPanel createPreviewPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        // Define the desired dimensions for the preview panel itself
        Dimension panelDimensions = new Dimension(280, 280);
        panel.setPreferredSize(panelDimensions);

        previewLabel = new JLabel("No File Selected", SwingConstants.CENTER);

        // Define the desired dimensions for the preview label to match the panel's content area.
        Dimension labelDimensions = new Dimension(panelDimensions.width - 30, panelDimensions.height - 60); // Adjusted to account for panel padding
        // 280 - 30 = 250 wide and 280 - 60 = 220 high; these are also the sizes used for previews
        // before layout.
        previewLabel.setPreferredSize(labelDimensions);

        previewLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));

        // To ensure proper horizontal centering of the icon and text:
        previewLabel.setVerticalTextPosition(SwingConstants.CENTER);
        previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        // A JLabel is not opaque by default; without this the background color is not painted.
        previewLabel.setOpaque(true);
        // The audio waveform is drawn on this same color so it blends into the label; keep the two
        // in step.
        previewLabel.setBackground(new Color(245, 245, 245));

        // Add the label to the panel. Use BorderLayout.CENTER to allow the panel's preferred size
        // and label's preferred size to dictate its space.
        panel.add(previewLabel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Updates the preview image based on the selected file.
     * @param file The currently selected file.
     */
    private void updatePreview(File file) {
        if (file == null || !file.isFile()) {
            previewLabel.setIcon(null);
            previewLabel.setText("No File Selected");
            return;
        }

        String fileName = file.getName();
        String lowerCaseFileName = fileName.toLowerCase();

        // Determine file type using FileFilter logic
        boolean isImage = false;
        // Type detection reuses the filters' suffix lists, so editing a list changes both
        // filtering and which preview is tried.
        for (String s : new ImageFileFilter().SUFFIXES) {
            if (lowerCaseFileName.endsWith("." + s)) {
                isImage = true;
                break;
            }
        }

        boolean isAudio = false;
        for (String s : new AudioFileFilter().SUFFIXES) {
            if (lowerCaseFileName.endsWith("." + s)) {
                isAudio = true;
                break;
            }
        }

        if (isImage) {
            try {
                // Try to load and set a scaled image
                BufferedImage originalImage = ImageIO.read(file);
                if (originalImage != null) {
                    int labelWidth = previewLabel.getWidth();
                    int labelHeight = previewLabel.getHeight();
                    // Before the dialog is laid out the label reports 0x0, so its preferred size
                    // (250x220) is used instead. 250 and 220 apply only if that size is not
                    // positive.
                    if (labelWidth == 0 || labelHeight == 0) {
                        Dimension prefSize = previewLabel.getPreferredSize();
                        labelWidth = prefSize.width > 0 ? prefSize.width : 250;
                        labelHeight = prefSize.height > 0 ? prefSize.height : 220;
                    }

                    double widthRatio = (double) labelWidth / originalImage.getWidth();
                    double heightRatio = (double) labelHeight / originalImage.getHeight();
                    // The smaller ratio keeps the aspect ratio and fits both sides. Example: a
                    // 1000x500 image in 250x220 gives ratios 0.25 and 0.44, so the icon is
                    // 250x125. A 100x50 image gives 2.5, so small images are enlarged.
                    double scaleFactor = Math.min(widthRatio, heightRatio);
                    // At least 1 px, as getScaledInstance refuses 0 for a very wide or tall image.
                    int newWidth = Math.max(1, (int) (originalImage.getWidth() * scaleFactor));
                    int newHeight = Math.max(1, (int) (originalImage.getHeight() * scaleFactor));

                    Image scaledImage = originalImage.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
                    previewLabel.setIcon(new ImageIcon(scaledImage));
                    previewLabel.setText(""); // Clear any previous text
                } else {
                    // This case handles if ImageIO.read returned null but still recognized as an image file by suffix
                    previewLabel.setIcon(null);
                    // Size is shown in whole KB by integer division, so 1500 bytes show as 1 KB.
                    previewLabel.setText("<html><center>Not a valid image file<br>File: " + fileName + "<br>Size: " + (file.length() / 1024) + " KB</center></html>");
                }
            } catch (IOException e) {
                // Catch exceptions from ImageIO.read
                previewLabel.setIcon(null);
                previewLabel.setText("<html><center>Error loading image preview<br>File: " + fileName + "<br>Size: " + (file.length() / 1024) + " KB</center></html>");
                System.err.println("Error loading image preview: " + e.getMessage());
            }
        } else if (isAudio) {
            // --- Audio Waveform Preview ---
            try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(file)) {
                AudioFormat format = audioInputStream.getFormat();
                // The whole audio stream is read into memory, so preview cost grows with the
                // file's length.
                byte[] audioBytes = audioInputStream.readAllBytes(); // Read entire audio into bytes

                // Use the dedicated generator class
                BufferedImage waveformImage = AudioWaveformGenerator.generateWaveformImage(
                        audioBytes,
                        format,
                        previewLabel.getPreferredSize().width,
                        previewLabel.getPreferredSize().height - 40, // Leave space for text
                        MaterialColors.PRIMARY_500, // Use a theme color for the waveform
                        new Color(245, 245, 245) // Use the panel's background color
                );

                previewLabel.setIcon(new ImageIcon(waveformImage));

                // Calculate sample count and duration for text display
                long numberOfFrames = audioInputStream.getFrameLength();

                // If frame length is unknown (e.g., for some compressed formats), estimate from byte array
                if (numberOfFrames == AudioSystem.NOT_SPECIFIED) {
                    // Example: 176400 bytes with 4-byte frames gives 44100 frames.
                    numberOfFrames = audioBytes.length / format.getFrameSize();
                }

                long totalSamples = numberOfFrames * format.getChannels();
                // Example: 441000 frames at 44100 frames per second last 10 seconds; in stereo
                // that is 882000 samples.
                double durationInSeconds = (double) numberOfFrames / format.getFrameRate();

                // Format duration using the generator's utility method
                String formattedDuration = AudioWaveformGenerator.formatDuration(durationInSeconds);
                previewLabel.setText("<html><center>File: " + fileName + "<br>Samples: " + AudioWaveformGenerator.formatNumberWithCommas(totalSamples) + "<br>Duration: " + formattedDuration + "</center></html>");

                previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
                previewLabel.setVerticalTextPosition(SwingConstants.BOTTOM); // Text below waveform

            } catch (UnsupportedAudioFileException | IOException e) {
                previewLabel.setIcon(null);
                previewLabel.setText("<html><center>Not a valid audio file or error reading.<br>File: " + fileName + "<br>Size: " + (file.length() / 1024) + " KB</center></html>");
                System.err.println("Error loading audio preview: " + e.getMessage());
            }
        } else {
            previewLabel.setIcon(null);
            previewLabel.setText("<html><center>No Preview Available<br>File: " + fileName + "<br>Size: " + (file.length() / 1024) + " KB</center></html>");
        }
    }

    /**
     * Finds and resizes the "File Format" combo box (the one listing file filters).
     */
    private void resizeFileFormatComboBox() {
        JComboBox<?> fileFormatComboBox = findComboBox(this); // 'this' refers to the CustomFileChooser instance

        if (fileFormatComboBox != null) {
            // Get the current preferred size and modify its width.
            Dimension preferredSize = fileFormatComboBox.getPreferredSize();
            // Only the width is fixed at 512; the height stays as the look-and-feel computed it.
            // The maximum size caps growth in layouts that honour it.
            preferredSize.width = 512; // Set to the desired leftover width
            fileFormatComboBox.setPreferredSize(preferredSize);
            fileFormatComboBox.setMaximumSize(preferredSize);

            fileFormatComboBox.revalidate();
            fileFormatComboBox.repaint();
        } else {
            System.err.println("Could not find the 'File Format' JComboBox.");
        }
    }

    /**
     * Helper method to find the "File Format" combo box within the JFileChooser component hierarchy.
     * It inspects the model of the combo boxes.
     *
     * @param container The JFileChooser (or any Container) to search within.
     * @return The "File Format" JComboBox, or null if not found.
     */
    private JComboBox<?> findComboBox(Container container) {
        if (container == null) {
            return null;
        }
        for (Component comp : container.getComponents()) {
            if (comp instanceof JComboBox) {
                JComboBox<?> comboBox = (JComboBox<?>) comp;
                ComboBoxModel<?> model = comboBox.getModel();
                // Check if the model contains elements that are instances of FileFilter
                for (int i = 0; i < model.getSize(); i++) {
                    // The filter combo box is recognised by its contents rather than by a name:
                    // the first combo in depth-first order whose model holds a FileFilter wins. A
                    // combo with an empty model never matches.
                    if (model.getElementAt(i) instanceof FileFilter) {
                        return comboBox; // Found the combo box with filters
                    }
                }
            }
            // Recursively search children if it's a container
            if (comp instanceof Container) {
                JComboBox<?> res = findComboBox((Container) comp);
                if (res != null) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Helper method to find the main file list component (JList or JTable) within the JFileChooser.
     *
     * @param container The JFileChooser (or any Container) to search within.
     * @return The JComponent (JList or JTable) that displays files, or null if not found.
     */
    private JComponent findFileListComponent(Container container) {
        if (container == null) {
            return null;
        }
        for (Component comp : container.getComponents()) {
            // A scroll pane's view is checked directly, so a wrapped list is found without
            // recursing; otherwise the first JList or JTable in depth-first order is used.
            if (comp instanceof JScrollPane) { // Most file list components are wrapped in a JScrollPane
                JComponent view = (JComponent) ((JScrollPane) comp).getViewport().getView();
                if (view instanceof JList || view instanceof JTable) {
                    return view;
                }
            }
            if (comp instanceof JList) {
                return (JList<?>) comp;
            }
            if (comp instanceof JTable) {
                return (JTable) comp;
            }
            if (comp instanceof Container) {
                JComponent res = findFileListComponent((Container) comp); // Recurse
                if (res != null) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * Attaches a custom KeyListener to the file list component to enable type-ahead search.
     * This method is called once the file chooser is fully displayed.
     */
    private void attachTypeAheadKeyListener() {
        // The list component is looked up once and cached for later calls.
        if (fileListComponent == null) {
            fileListComponent = findFileListComponent(this);
        }

        if (fileListComponent != null) {
            // Remove previously attached type-ahead listeners so only one set is active
            removeExistingListeners(fileListComponent);

            fileListComponent.addKeyListener(new TypeAheadKeyListener());
            fileListComponent.addFocusListener(new TypeAheadFocusListener(fileListComponent));

            // Request focus and select first item (important for type-ahead to work immediately)
            SwingUtilities.invokeLater(() -> {
                // Deferred so focus is requested after the dialog is shown. Selecting the first
                // item gives the search a starting selection.
                fileListComponent.requestFocusInWindow();
                selectFirstItem(fileListComponent);
            });
        } else {
            System.err.println("attachTypeAheadKeyListener: Warning: Could not find JList/JTable for type-ahead. Type-ahead may not work.");
        }
    }

    /**
     * Removes existing type-ahead listeners from a component.
     * @param component The component to remove listeners from.
     */
    private void removeExistingListeners(JComponent component) {
        for (KeyListener kl : component.getKeyListeners()) {
            if (kl instanceof TypeAheadKeyListener) {
                component.removeKeyListener(kl);
            }
        }
        for (FocusListener fl : component.getFocusListeners()) {
            if (fl instanceof TypeAheadFocusListener) {
                component.removeFocusListener(fl);
            }
        }
    }

    /**
     * Selects the first item in the given component (JList or JTable).
     * @param component The component (JList or JTable).
     */
    private void selectFirstItem(JComponent component) {
        if (component instanceof JList) {
            JList<?> list = (JList<?>) component;
            if (list.getModel().getSize() > 0) {
                list.setSelectedIndex(0);
                list.ensureIndexIsVisible(0);
            }
        } else if (component instanceof JTable) {
            JTable table = (JTable) component;
            if (table.getRowCount() > 0) {
                table.setRowSelectionInterval(0, 0);
                table.scrollRectToVisible(table.getCellRect(0, 0, true));
            }
        }
    }

    /**
     * Gets the text representation of a list item (File) or table row for searching.
     * Assumes the item is a File or its String representation is its name.
     * @param item The object in the list/table.
     * @return The string representation of the item for matching.
     */
    private String getItemName(Object item) {
        // Files match by name alone, without the parent path; other values match by toString, and
        // null never matches.
        if (item instanceof File) {
            return ((File) item).getName();
        } else if (item != null) {
            return item.toString();
        }
        return null;
    }

    /**
     * Custom KeyListener to implement type-ahead search.
     */
    private class TypeAheadKeyListener extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent e) {
            char ch = e.getKeyChar();

            // Only process if the JList/JTable has focus and the character is printable
            if (!fileListComponent.isFocusOwner() || Character.isISOControl(ch) && !Character.isWhitespace(ch)) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // Reset buffer if timeout is exceeded
            if (currentTime - lastTypeTime > TYPE_AHEAD_TIMEOUT) {
                typeAheadBuffer.setLength(0);
            }

            typeAheadBuffer.append(Character.toLowerCase(ch)); // Append lowercase char for case-insensitive search
            lastTypeTime = currentTime;

            String searchString = typeAheadBuffer.toString();
            // The event source is searched, which is the component this listener was added to.
            JComponent fileList = (JComponent) e.getSource();

            // Try searching based on the component type
            boolean handled = false;
            if (fileList instanceof JList) {
                searchInList((JList<?>) fileList, searchString);
                handled = true;
            } else if (fileList instanceof JTable) {
                searchInTable((JTable) fileList, searchString);
                handled = true;
            }

            if (handled) {
                resetTypeAheadTimer();
                e.consume(); // Consume the event to prevent further propagation (e.g., default JFileChooser search)
            }
        }

        /**
         * Searches for a matching item in a JList.
         * @param list The JList to search.
         * @param searchString The string to match.
         */
        private void searchInList(JList<?> list, String searchString) {
            ListModel<?> model = list.getModel();
            if (model.getSize() == 0) {
                return;
            }

            int startIndex = list.getSelectedIndex();
            if (startIndex == -1) {
                startIndex = 0; // If nothing is selected, start from the first item
            } else {
                // Start search from the current item, wrapping around below
                startIndex = Math.max(0, startIndex);
            }

            // Search from current selection to end of list
            for (int i = startIndex; i < model.getSize(); i++) {
                String itemName = getItemName(model.getElementAt(i));
                if (itemName != null && itemName.toLowerCase().startsWith(searchString)) {
                    list.setSelectedIndex(i);
                    list.ensureIndexIsVisible(i);
                    return; // Found a match, exit
                }
            }

            // If no match found from current selection to end, search from beginning
            for (int i = 0; i < startIndex; i++) {
                String itemName = getItemName(model.getElementAt(i));
                if (itemName != null && itemName.toLowerCase().startsWith(searchString)) {
                    list.setSelectedIndex(i);
                    list.ensureIndexIsVisible(i);
                    return; // Found a match, exit
                }
            }
        }

        /**
         * Searches for a matching item in a JTable.
         * @param table The JTable to search.
         * @param searchString The string to match.
         */
        private void searchInTable(JTable table, String searchString) {
            if (table.getRowCount() == 0) {
                return;
            }

            int startRow = table.getSelectedRow();
            if (startRow == -1) {
                startRow = 0; // If nothing is selected, start from the first row
            } else {
                // Start search from the current row, wrapping around below
                startRow = Math.max(0, startRow);
            }

            int columnIndex = 0; // Assuming file name is in the first column (column 0)

            // Search from current selection to end of table
            for (int r = startRow; r < table.getRowCount(); r++) {
                String itemName = getItemName(table.getValueAt(r, columnIndex));
                if (itemName != null && itemName.toLowerCase().startsWith(searchString)) {
                    table.setRowSelectionInterval(r, r);
                    table.scrollRectToVisible(table.getCellRect(r, columnIndex, true));
                    return; // Found a match, exit
                }
            }

            // If no match found from current selection to end, search from beginning
            for (int r = 0; r < startRow; r++) {
                String itemName = getItemName(table.getValueAt(r, columnIndex));
                if (itemName != null && itemName.toLowerCase().startsWith(searchString)) {
                    table.setRowSelectionInterval(r, r);
                    table.scrollRectToVisible(table.getCellRect(r, columnIndex, true));
                    return; // Found a match, exit
                }
            }
        }

        /**
         * Resets the timer that clears the type-ahead buffer after a period of inactivity.
         */
        private void resetTypeAheadTimer() {
            // A cancelled java.util.Timer cannot schedule again, so every keystroke replaces it
            // with a fresh daemon timer that clears the buffer 800 ms after the last key.
            if (typeAheadTimer != null) {
                typeAheadTimer.cancel();
            }
            typeAheadTimer = new Timer(true); // Daemon timer
            typeAheadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cleared on the event thread, which appends to and reads the buffer
                    SwingUtilities.invokeLater(() -> typeAheadBuffer.setLength(0)); // Clear buffer after timeout
                }
            }, TYPE_AHEAD_TIMEOUT);
        }
    }

    /**
     * Custom FocusListener to clear type-ahead buffer when focus is lost.
     */
    private class TypeAheadFocusListener implements FocusListener {
        private final JComponent targetComponent;

        public TypeAheadFocusListener(JComponent component) {
            this.targetComponent = component;
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Nothing to do on focus gain.
        }

        @Override
        public void focusLost(FocusEvent e) {
            // If the focus is lost to a component *within* the file chooser hierarchy,
            // the typeAheadBuffer and timer are left untouched.
            if (e.getOppositeComponent() == null || !SwingUtilities.isDescendingFrom(e.getOppositeComponent(), CustomFileChooser.this)) {
                // Focus has truly moved outside the JFileChooser
                typeAheadBuffer.setLength(0); // Clear buffer immediately
                if (typeAheadTimer != null) {
                    typeAheadTimer.cancel();
                }
            } else {
                // Focus moved to another component *within* the JFileChooser.
                // Return focus to the file list unless a combo box, text field or button took it.
                SwingUtilities.invokeLater(() -> {
                    // Runs after the focus change completes; clicking into the file name field, a
                    // button or a combo box leaves focus there, anything else inside the chooser
                    // sends it back to the list.
                    if (!(e.getOppositeComponent() instanceof JComboBox || e.getOppositeComponent() instanceof JTextField
                            || e.getOppositeComponent() instanceof JButton)) { // Prevent re-focusing target if a control in the dialog was activated
                        targetComponent.requestFocusInWindow();
                    }
                });
            }
        }
    }


    /**
     * Inner class for text file filtering.
     * Made static as it does not depend on the instance of CustomFileChooser.
     */
    private static class TextFileFilter extends FileFilter {
        private final String[] SUFFIXES = {
                "txt", "log", "java", "py", "c", "cpp", "h", "html", "htm", "css", "js", "xml", "json", "md",
                "csv", "tsv", "ini", "cfg", "yml", "yaml", "sh", "bat"
        };

        @Override
        public boolean accept(File f) {
            // Directories are always accepted so the user can navigate. Matching is
            // case-insensitive and needs the dot, so "archive.tar.gz" matches "gz" but a file
            // named just "gz" does not.
            if (f.isDirectory()) {
                return true; // Always show directories
            }
            String name = f.getName().toLowerCase();
            for (String suffix : SUFFIXES) {
                if (name.endsWith("." + suffix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Text Files (*.txt, *.log, *.java, *.py, ...)";
        }
    }

    /**
     * Inner class for image file filtering.
     * Made static as it does not depend on the instance of CustomFileChooser.
     */
    private static class ImageFileFilter extends FileFilter {
        private final String[] SUFFIXES = {
                "jpg", "jpeg", "png", "gif", "bmp", "wbmp"
        };

        @Override
        public boolean accept(File f) {
            // Directories stay visible so navigation works under this filter.
            if (f.isDirectory()) {
                return true; // Always show directories
            }
            String name = f.getName().toLowerCase();
            for (String suffix : SUFFIXES) {
                if (name.endsWith("." + suffix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Image Files (*.jpg, *.jpeg, *.png, *.gif, *.bmp, *.wbmp)";
        }
    }

    /**
     * Enum to define preferred file types for the CustomFileChooser.
     */
    public enum FileType {
        /**
         * ALL installs all four filters plus the accept-all entry; every other value installs only
         * its own filter.
         */
        ALL,    // All file types (no specific filter)
        IMAGE,  // Image files
        AUDIO,  // Audio files
        TEXT,   // Text based files
        BINARY  // Document or binary executable files
    }

    /**
     * Inner class for binary file filtering.
     * Made static as it does not depend on the instance of CustomFileChooser.
     */
    private static class BinaryFileFilter extends FileFilter {
        private final String[] SUFFIXES = {
                "exe", "dll", "zip", "rar", "7z", "tar", "gz", "bz2", "iso", "img", "bin", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp"
        };

        @Override
        public boolean accept(File f) {
            // Directories stay visible so navigation works under this filter.
            if (f.isDirectory()) {
                return true; // Always show directories
            }
            String name = f.getName().toLowerCase();
            for (String suffix : SUFFIXES) {
                if (name.endsWith("." + suffix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Binary/Document Files (*.exe, *.zip, *.pdf, *.doc, ...)";
        }
    }

    /**
     * Inner class for audio file filtering.
     */
    private static class AudioFileFilter extends FileFilter {
        private final String[] SUFFIXES = { "wav", "aiff", "au", "mp3" };

        @Override
        public boolean accept(File f) {
            // Directories stay visible so navigation works under this filter.
            if (f.isDirectory()) {
                return true;
            }
            String name = f.getName().toLowerCase();
            for (String suffix : SUFFIXES) {
                if (name.endsWith("." + suffix)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Audio Files (*.wav, *.aiff, *.au, *.mp3)";
        }
    }
}
