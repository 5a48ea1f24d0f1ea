package ralnora;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The main GUI class for the Tab-Delimited File Reader application.
 * This class extends JFrame to create the main window and manages all the
 * GUI components, including the text display area, buttons, and status bar.
 * It also handles events from the user and manages the animation of the caret.
 */
public class TabDelimitedFileReaderUI extends JFrame {

    // UI components
    private JTextPane fileContentPane;
    private JLabel statusLabel;
    private JButton openFileButton;
    private JButton generateFileButton;
    private JProgressBar progressBar;

    // Reading state
    private int currentCellIndex = 0;
    /**
     * One inner list per displayed row, the first line of the file included. Each int[] holds
     * {start, end} as absolute document offsets of the cell's own text, excluding padding and
     * spacing. It stays null until a load finishes in done().
     */
    private List<List<int[]>> cellPositions;

    /**
     * Attributes and styles for different text colors.
     * blueTextAttributes is for text that is ready to be read.
     * blackTextAttributes is for text that has been read.
     */
    private SimpleAttributeSet blueTextAttributes;
    private SimpleAttributeSet blackTextAttributes;

    /**
     * A custom caret implementation that performs a color-changing animation.
     * The animation makes the caret smoothly transition from black to white.
     */
    private static class AnimatedCaret extends DefaultCaret {
        /**
         * Painted by paint() and overwritten every 20 ms by the animation timer, so this initial
         * red is only seen before the first tick.
         */
        private Color caretColor = Color.RED; // Default caret color set to red
        /**
         * Selects which side of the dot paint() draws on: false draws 8 px left of it, true draws
         * 8 px right of it.
         */
        private boolean isAtEndOfCell = false; // Indicates if the caret is at the end of a cell

        /**
         * Constructor for AnimatedCaret. Sets the blink rate to 0 to prevent
         * the caret from blinking, allowing for a custom color animation.
         */
        public AnimatedCaret() {
            super();
            // With a zero blink rate DefaultCaret never toggles on its own, so the caret's look
            // comes only from the colour set by the window's timer.
            setBlinkRate(0);
            System.out.println("AnimatedCaret: Instance created. Blink rate set to 0.");
        }

        /**
         * The empty mouse handlers stop clicks and drags from moving the dot or making a
         * selection, so only setCaretPosition calls in this class place the caret.
         */
        @Override
        public void mouseClicked(MouseEvent e) { }
        @Override
        public void mousePressed(MouseEvent e) { }
        @Override
        public void mouseReleased(MouseEvent e) { }
        @Override
        public void mouseDragged(MouseEvent e) { }

        /**
         * Overrides the paint method to draw the caret manually.
         * This gives us control over its color, size, and position.
         */
        @Override
        public void paint(Graphics g) {
            JTextComponent component = getComponent();
            if (component == null || !component.isVisible()) {
                return;
            }

            try {
                Rectangle r = component.modelToView(getDot());

                // If the view gives no rectangle or one of zero height, a box 3 px wide and one
                // font line high is used at the reported x/y, or at 0,0 when there is none.
                if (r == null || r.height == 0) {
                    FontMetrics fm = component.getFontMetrics(component.getFont());
                    int lineHeight = fm.getHeight();
                    int x = (r != null) ? r.x : 0;
                    int y = (r != null) ? r.y : 0;
                    r = new Rectangle(x, y, 3, lineHeight);
                }

                g.setColor(caretColor);
                int caretX;

                // Cells are marked from outside their text. With the 10 px left margin, a cell at
                // offset 0 starting at x = 10 gets its caret at x = 2..4, which stays inside the
                // margin.
                if (isAtEndOfCell) {
                    caretX = r.x + 8; // To the right of the cell
                } else {
                    caretX = r.x - 8; // To the left of the cell
                }

                g.fillRect(caretX, r.y, 3, r.height);
                // Ensure the repaint region covers the entire caret's potential movement
                Rectangle repaintRect = new Rectangle(caretX - 10, r.y, 20, r.height);
                // The requested area spans 10 px either side of caretX, enough for the 3 px bar at
                // the position just painted.
                component.repaint(repaintRect);
            } catch (BadLocationException e) {
                System.err.println("AnimatedCaret: BadLocationException in paint: " + e.getMessage() + " at dot " + getDot());
            }
        }

        @Override
        public boolean isVisible() {
            // Always reports visible, so the caret never counts as hidden because of focus loss or
            // blinking.
            return true;
        }

        public void setCaretColor(Color color) {
            this.caretColor = color;
            repaint();
        }

        public void setIsAtEndOfCell(boolean isAtEndOfCell) {
            this.isAtEndOfCell = isAtEndOfCell;
            repaint();
        }
    }

    // Member variables for state
    private File lastOpenedDirectory = new File(System.getProperty("user.home"));
    private Timer animationTimer;
    private boolean isBeingRead = false;
    /**
     * -1 means no bullet is in the document. allCellPositionsFlattened adds a final cell only when
     * this differs from -1.
     */
    private int bulletPosition = -1; // Position to track where the bullet character is inserted
    private static final char BULLET_CHAR = '•';

    // Animation states
    private int colorPhase = 0; // 0 for black to white, 1 for white to black
    private int animationStep = 0;
    /**
     * The step counter runs 0..50 inclusive before the phase flips. At the 20 ms timer rate each
     * direction takes 51 ticks, about 1.02 s, so a full cycle is about 2.04 s.
     */
    private final int MAX_ANIMATION_STEPS = 50; // Number of steps for smooth animation

    
    /**
     * Builds the whole display in doInBackground and hands the collected cell offsets to the
     * window only in done(), which runs on the event thread.
     */
    private class FileReadingWorker extends SwingWorker<Void, String> {
        private File file;
        private int currentLineCountInternal = 0; // Separate counter for progress within the worker
        private long totalLines = 0; // Total lines in the file for progress calculation
        private List<List<int[]>> tempCellPositions; // Temporary storage for cell positions
        private StyledDocument doc; // StyledDocument for efficient appending

        public FileReadingWorker(File file) {
            this.file = file;
            this.tempCellPositions = new ArrayList<>();
            // Captured once, after openFile has cleared the pane, so offsets computed from
            // getLength() start at 0.
            this.doc = fileContentPane.getStyledDocument();
            System.out.println("FileReadingWorker: Worker initialized for file: " + file.getName());
        }

        @Override
        protected Void doInBackground() throws Exception {
            System.out.println("FileReadingWorker: Starting doInBackground.");
            List<String[]> rawLines = new ArrayList<>();
            List<String> headers = new ArrayList<>();

            // First pass: Read all lines to determine max column count and total line count for progress
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                boolean firstLine = true;
                while ((line = reader.readLine()) != null) {
                    if (firstLine) {
                        // The first line is also added to rawLines below, so it is laid out and
                        // read like any other row.
                        headers.addAll(Arrays.asList(line.split("\t")));
                        firstLine = false;
                    }
                    // String.split drops trailing empty strings: "a\tb\t\t" gives ["a", "b"], and
                    // an empty line gives [""]. Rows can therefore be shorter than maxColumns, and
                    // the second pass pads them with empty cells.
                    rawLines.add(line.split("\t"));
                    totalLines++;
                }
                System.out.println("FileReadingWorker: First pass - total lines: " + totalLines);
            } catch (IOException e) {
                publish("Error: Could not read file for processing: " + e.getMessage());
                System.err.println("FileReadingWorker: IOException in first pass: " + e.getMessage());
                // Thrown before any text or bullet is inserted, so done() reports the error.
                throw e;
            }

            int maxColumns = 0;
            if (!rawLines.isEmpty()) {
                // Stays 0 when the file has no lines, so no row loop runs and only the bullet is
                // added.
                maxColumns = rawLines.stream().mapToInt(arr -> arr.length).max().orElse(0);
            }
            System.out.println("FileReadingWorker: Max columns: " + maxColumns);

            int[] columnWidths = new int[maxColumns];
            for (String[] row : rawLines) {
                for (int i = 0; i < row.length; i++) {
                    // Each column is as wide as its longest entry. For rows "id\tname" and
                    // "1\tAlice" the widths are {2, 5}.
                    columnWidths[i] = Math.max(columnWidths[i], row[i].length());
                }
            }
            System.out.println("FileReadingWorker: Column widths calculated.");

            final int COLUMN_SPACING = 2; // Adjust as needed for desired column spacing
            final int LEFT_PADDING = 0;

            // Second pass: Process and append lines with formatting and track cell positions
            for (String[] row : rawLines) {
                currentLineCountInternal++;
                StringBuilder rowBuilder = new StringBuilder();
                List<int[]> rowCellPositions = new ArrayList<>();

                // Record the start offset of the current row in the document
                int rowStartOffset = doc.getLength();

                // Add left padding
                for (int i = 0; i < LEFT_PADDING; i++) {
                    rowBuilder.append(" ");
                }

                for (int i = 0; i < maxColumns; i++) {
                    String cellContent = (i < row.length) ? row[i] : "";
                    String formattedCell = String.format("%-" + columnWidths[i] + "s", cellContent);

                    int cellStartOffsetInRow = rowBuilder.length(); // Start offset relative to the row content
                    // The end offset counts only the real content, so padding is never coloured.
                    // For widths {2, 5}, spacing 2 and a row starting at offset 10, "1" covers
                    // {10, 11} and "Alice" covers {14, 19}.
                    int cellEndOffsetInRow = cellStartOffsetInRow + cellContent.length(); // End offset for actual content

                    // Adjust positions to be absolute within the entire document
                    rowCellPositions.add(new int[]{rowStartOffset + cellStartOffsetInRow, rowStartOffset + cellEndOffsetInRow});

                    rowBuilder.append(formattedCell);

                    // Add column spacing (except for the last column)
                    if (i < maxColumns - 1) {
                        for (int j = 0; j < COLUMN_SPACING; j++) {
                            rowBuilder.append(" ");
                        }
                    }
                }
                // The displayed document is changed on the event thread only; waiting here keeps
                // the next row's getLength() after this row.
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        // Append the entire formatted row to the document in one go
                        doc.insertString(doc.getLength(), rowBuilder.toString(), blueTextAttributes);
                        tempCellPositions.add(rowCellPositions); // Add the collected positions for this row

                        // A newline goes only between rows, so the last row has none. The next row's
                        // rowStartOffset is read after this newline, so its offsets already account
                        // for it.
                        if (currentLineCountInternal < totalLines) {
                            doc.insertString(doc.getLength(), "\n", null); // Append newline, no attributes for it
                        }
                    } catch (BadLocationException e) {
                        System.err.println("FileReadingWorker: Error inserting row: " + e.getMessage());
                    }
                });
                // totalLines is at least 1 whenever this loop runs, so the division is defined.
                // The result runs from about 100/totalLines up to 100.
                setProgress((int) (currentLineCountInternal * 100 / totalLines));
                // Update status label on the EDT
                SwingUtilities.invokeLater(() -> statusLabel.setText(String.format("Status: Reading Line %d of %d", currentLineCountInternal, totalLines)));
            }

            // After all lines are processed, append a blue bullet character
            SwingUtilities.invokeAndWait(() -> {
                try {
                    // Runs even for a file with no lines, so after a successful read the flattened
                    // list always ends with at least the bullet cell.
                    doc.insertString(doc.getLength(), " ", null); // Add a space for separation
                    // Set before the bullet is inserted, so it is the bullet's own offset.
                    // allCellPositionsFlattened turns it into the cell {bulletPosition, bulletPosition
                    // + 1}.
                    bulletPosition = doc.getLength(); // Position right after the space
                    doc.insertString(bulletPosition, String.valueOf(BULLET_CHAR), blueTextAttributes);
                    System.out.println("FileReadingWorker: Inserted bullet at position: " + bulletPosition);
                } catch (BadLocationException e) {
                    System.err.println("FileReadingWorker: Error inserting bullet character: " + e.getMessage());
                }
            });

            System.out.println("FileReadingWorker: doInBackground finished.");
            return null;
        }

        @Override
        protected void process(List<String> chunks) {
            // Display the error messages published from doInBackground
            for (String message : chunks) {
                // Only messages starting with "Error:" reach the status label. Anything else
                // published is ignored.
                if (message.startsWith("Error:")) {
                    statusLabel.setText(message);
                }
                // No need to append to fileContentPane here as it's done in doInBackground
            }
        }

        @Override
        protected void done() {
            System.out.println("FileReadingWorker: done() called.");
            try {
                get(); // Call get() to retrieve any exceptions from doInBackground
                statusLabel.setText("Status: File reading complete. Ready for API calls.");
                progressBar.setValue(100);
                // Assigned here on the event thread, so the cell list is never seen half-built
                // while rows are still being added.
                cellPositions = tempCellPositions; // Update the member variable with the collected positions
                System.out.println("FileReadingWorker: File reading complete, cell positions set. Total cells (including bullet): " + allCellPositionsFlattened().size());

                // Reading starts in a later event, after done() has finished and re-enabled the
                // buttons.
                SwingUtilities.invokeLater(() -> {
                    if (!allCellPositionsFlattened().isEmpty()) {
                        // The caret waits in front of the first cell; the first read advances
                        // past it, so cell 0 is the first one returned.
                        fileContentPane.setCaretPosition(allCellPositionsFlattened().get(0)[0]);
                    } else {
                        statusLabel.setText("Status: File is empty or no readable cells.");
                        System.out.println("FileReadingUI: File is empty or no readable cells after loading.");
                    }
                });

                // Do not call startCaretAnimation here. It will be called after the bullet is processed.
                System.out.println("TabDelimitedFileReaderUI: startCaretAnimation NOT called after file load (will be called after bullet).");

            } catch (InterruptedException | ExecutionException e) {
                statusLabel.setText("Status: Error during file reading: " + e.getMessage());
                System.err.println("FileReadingWorker: Error during file reading in done(): " + e.getMessage());
                e.printStackTrace();
                // Ensure caret animation is started even if there's an error during file read
                startCaretAnimation();
            } finally {
                // Runs on both success and failure, so the buttons never stay disabled after a
                // load.
                openFileButton.setEnabled(true);
                generateFileButton.setEnabled(true);
            }
        }
    }

    /**
     * Constructor for the TabDelimitedFileReaderUI class. This initializes the UI components,
     * sets up event listeners, and starts the caret animation.
     */
    public TabDelimitedFileReaderUI() {
        System.out.println("TabDelimitedFileReaderUI: START of constructor. (First line)"); // This is the very first line of the constructor
        System.out.println("TabDelimitedFileReaderUI: Initializing UI components.");
        setTitle("Tab-Delimited File Reader (API Mode)");
        setSize(800, 600);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);

        fileContentPane = new JTextPane();
        fileContentPane.setEditable(false);
        fileContentPane.setFont(new Font("Monospaced", Font.PLAIN, 14));
        AnimatedCaret animatedCaret = new AnimatedCaret();
        fileContentPane.setCaret(animatedCaret);
        System.out.println("TabDelimitedFileReaderUI: AnimatedCaret set on JTextPane.");

        // The 10 px left margin leaves room for the caret, which is drawn 8 px to the left of a
        // cell's start.
        fileContentPane.setMargin(new Insets(0, 10, 0, 0));

        blueTextAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(blueTextAttributes, Color.BLUE); // Blue for unread
        blackTextAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(blackTextAttributes, Color.BLACK); // This is black for read

        statusLabel = new JLabel("Status: Ready");
        statusLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
        statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

        openFileButton = new JButton("Open Tab-Delimited File");
        openFileButton.setFont(new Font("SansSerif", Font.BOLD, 14));
        openFileButton.setBackground(new Color(60, 179, 113));
        openFileButton.setForeground(Color.BLACK);
        openFileButton.setFocusPainted(false);
        openFileButton.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        generateFileButton = new JButton("Generate Sample File");
        generateFileButton.setFont(new Font("SansSerif", Font.BOLD, 14));
        generateFileButton.setBackground(new Color(70, 130, 180));
        generateFileButton.setForeground(Color.BLACK);
        generateFileButton.setFocusPainted(false);
        generateFileButton.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);



        setLayout(new BorderLayout(10, 10));

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        topPanel.add(openFileButton);
        topPanel.add(generateFileButton);
        topPanel.add(progressBar);
        add(topPanel, BorderLayout.NORTH);

        JScrollPane scrollPane = new JScrollPane(fileContentPane);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 10, 5, 10),
                BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1)
        ));
        add(scrollPane, BorderLayout.CENTER);

        add(statusLabel, BorderLayout.SOUTH);

        openFileButton.addActionListener(e -> openFile());
        generateFileButton.addActionListener(e -> generateAndOpenFile());

        setupCaretAnimation();
        // The animation runs from the start, so the caret flashes before any file is loaded.
        startCaretAnimation();
        System.out.println("TabDelimitedFileReaderUI: Constructor finished, startCaretAnimation called.");

        setVisible(true);
        // pack() replaces the 800x600 size set above with the preferred size of the contents.
        pack();
    }

    // Getter for fileContentPane
    public JTextPane getFileContentPane() {
        return fileContentPane;
    }

    // Getter for cellPositions
    public List<List<int[]>> getCellPositions() {
        return cellPositions;
    }

    // Getter for currentCellIndex
    public int getCurrentCellIndex() {
        return currentCellIndex;
    }

    // Getter for generateFileButton
    public JButton getGenerateFileButton() {
        return generateFileButton;
    }

    /**
     * Public method to advance the text color to the next cell.
     */
    public void advanceAndColorText() {
        advanceTextColors();
    }

    /**
     * Public method to control caret animation.
     * @param isBeingRead True to pause animation, false to resume.
     */
    public void setIsBeingRead(boolean isBeingRead) {
        // Stopping the animation resets the caret to black, so it shows a steady black bar while
        // text is being read.
        this.isBeingRead = isBeingRead;
        if (isBeingRead) {
            stopCaretAnimation();
        } else {
            startCaretAnimation();
        }
    }

    /**
     * Sets up the caret animation timer. The timer updates the
     * caret's color at a regular interval to create the smooth fade effect.
     */
    private void setupCaretAnimation() {
        // Fires every 20 ms. The flag is checked again on each tick, so a tick already queued when
        // reading starts does not change the colour.
        animationTimer = new Timer(20, e -> {
            if (!isBeingRead) {
                updateCaretColorSmoothly();
            }
        });
        animationTimer.setRepeats(true);
        System.out.println("TabDelimitedFileReaderUI: Animation timer setup.");
    }

    /**
     * Starts the caret animation timer.
     */
    public void startCaretAnimation() {
        // The running check keeps a second call from restarting an animation that is already in
        // progress.
        if (!isBeingRead && !animationTimer.isRunning()) {
            animationTimer.start();
            System.out.println("TabDelimitedFileReaderUI: Caret animation STARTED.");
        } else if (animationTimer.isRunning()) {
            System.out.println("TabDelimitedFileReaderUI: Caret animation already running.");
        } else {
            System.out.println("TabDelimitedFileReaderUI: Caret animation not started because isBeingRead is true.");
        }
    }

    /**
     * Stops the caret animation timer.
     */
    public void stopCaretAnimation() {
        if (animationTimer.isRunning()) {
            animationTimer.stop();
            System.out.println("TabDelimitedFileReaderUI: Caret animation STOPPED.");
            if (fileContentPane.getCaret() instanceof AnimatedCaret) {
                ((AnimatedCaret) fileContentPane.getCaret()).setCaretColor(Color.BLACK);
                System.out.println("TabDelimitedFileReaderUI: Caret color reset to BLACK.");
            }
            // Reset animation steps and phase when stopping
            animationStep = 0;
            colorPhase = 0;
        } else {
            System.out.println("TabDelimitedFileReaderUI: Caret animation already stopped or not running.");
        }
    }

    /**
     * Updates the caret's color for the next step in the smooth animation.
     * The color is calculated based on the current phase (black to white or white to black).
     */
    private void updateCaretColorSmoothly() {
        if (fileContentPane.getCaret() instanceof AnimatedCaret) {
            AnimatedCaret animatedCaret = (AnimatedCaret) fileContentPane.getCaret();
            float ratio;
            if (colorPhase == 0) { // Black to White
                // The ratio goes from 0 to 1 (or 1 to 0) in 50 steps. Equal r, g and b give a
                // grey. At step 25, ratio 0.5 gives Color(127, 127, 127).
                ratio = (float) animationStep / MAX_ANIMATION_STEPS;
            } else { // White to Black
                ratio = 1.0f - ((float) animationStep / MAX_ANIMATION_STEPS);
            }
            int r = (int) (ratio * 255);
            int g = (int) (ratio * 255); 
            int b = (int) (ratio * 255); 
            Color newColor = new Color(r, g, b);
            animatedCaret.setCaretColor(newColor);
            animationStep++;

            if (animationStep > MAX_ANIMATION_STEPS) {
                animationStep = 0;
                colorPhase = (colorPhase + 1) % 2;
            }
        }
    }

    // Getter for bulletPosition
    public int getBulletPosition() {
        return bulletPosition;
    }

    // Returns all cell positions (flattened), followed by the bullet position if present
    public List<int[]> allCellPositionsFlattened() {
        List<int[]> all = new ArrayList<>();
        if (cellPositions != null) { // Check if cellPositions is not null
            for (List<int[]> lineCells : cellPositions) {
                all.addAll(lineCells);
            }
        }
        // Add the bullet position as a final cell if it exists
        if (bulletPosition != -1) {
            all.add(new int[]{bulletPosition, bulletPosition + 1});
        }
        return all;
    }


    /**
     * Opens a file chooser to let the user select a file.
     */
    private void openFile() {
        System.out.println("TabDelimitedFileReaderUI: Open file button clicked.");
        // The pane and reading state are cleared before the chooser opens, so they stay cleared
        // even if the user cancels.
        fileContentPane.getHighlighter().removeAllHighlights();
        fileContentPane.setText("");
        currentCellIndex = 0;
        cellPositions = null; // The old file's offsets do not fit the cleared pane
        bulletPosition = -1; // Reset bullet position
        stopCaretAnimation(); // Stop animation while loading new file

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setCurrentDirectory(lastOpenedDirectory);

        int result = fileChooser.showOpenDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile != null) {
                // Remembered only when a file is approved, so a cancelled dialog keeps the
                // previous folder.
                lastOpenedDirectory = selectedFile.getParentFile();
                System.out.println("TabDelimitedFileReaderUI: Selected file: " + selectedFile.getAbsolutePath());
                statusLabel.setText("Status: Reading file...");
                progressBar.setValue(0);
                openFileButton.setEnabled(false);
                generateFileButton.setEnabled(false);

                FileReadingWorker worker = new FileReadingWorker(selectedFile);
                worker.addPropertyChangeListener(e -> {
                    if ("progress".equals(e.getPropertyName())) {
                        progressBar.setValue((Integer) e.getNewValue());
                    }
                });
                worker.execute(); // Start the worker
            }
        } else {
            System.out.println("TabDelimitedFileReaderUI: File selection cancelled.");
            startCaretAnimation(); // Restart caret animation if selection is cancelled
        }
    }

    /**
     * Generates a sample file and then opens the file chooser.
     */
    private void generateAndOpenFile() {
        System.out.println("TabDelimitedFileReaderUI: Generate file button clicked.");
        fileContentPane.getHighlighter().removeAllHighlights();
        fileContentPane.setText("");
        currentCellIndex = 0;
        cellPositions = null;
        bulletPosition = -1; // Reset bullet position
        stopCaretAnimation();

        String fileName = "sample_tab_data.txt";

        try {
            File generatedFile = TabDelimitedFileGenerator.generateSampleFile(fileName);
            JOptionPane.showMessageDialog(this,
                    "Sample file generated at: " + generatedFile.getAbsolutePath(),
                    "File Generated",
                    JOptionPane.INFORMATION_MESSAGE);
            System.out.println("TabDelimitedFileReaderUI: Sample file generated at: " + generatedFile.getAbsolutePath());
            // Must come before openFile(), which opens its chooser in lastOpenedDirectory.
            lastOpenedDirectory = generatedFile.getParentFile();

            // Open the file chooser in the directory of the newly generated file
            openFile(); // Call the generic openFile to handle file selection and reading

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this,
                    "Error generating sample file: " + ex.getMessage(),
                    "Generation Error",
                    JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            System.err.println("TabDelimitedFileReaderUI: Error generating sample file: " + ex.getMessage());
            startCaretAnimation(); // Restart caret animation on error
        }
    }

    /**
     * Handles the text coloring, caret movement, and bullet character
     * to manage the flow of text being "read" by the API.
     */
    private void advanceTextColors() {
        // Each call finishes the previous cell by colouring it black, then moves the caret to the
        // start of the next cell and advances the index. The caller sets the pace through
        // advanceAndColorText.
        System.out.println("TabDelimitedFileReaderUI: advanceTextColors called. Current cell index: " + currentCellIndex);
        List<int[]> allFlatCells = allCellPositionsFlattened();
        StyledDocument doc = fileContentPane.getStyledDocument();
        // The cast relies on the constructor having installed an AnimatedCaret on the pane.
        AnimatedCaret animatedCaret = (AnimatedCaret) fileContentPane.getCaret();

        if (allFlatCells.isEmpty()) {
            statusLabel.setText("Status: File is empty or no readable cells.");
            System.out.println("TabDelimitedFileReaderUI: No cells to advance.");
            return; // No cells to process
        }

        // First, if we are moving to a new cell, color the previous one black.
        // currentCellIndex is incremented *after* the previous cell is processed.
        // So, if currentCellIndex > 0, the previous cell is at index currentCellIndex - 1.
        if (currentCellIndex > 0 && (currentCellIndex - 1) < allFlatCells.size()) {
            int[] previousCell = allFlatCells.get(currentCellIndex - 1);
            int prevStart = previousCell[0];
            int prevEnd = previousCell[1];

            try {
                // Ensure the length is valid to prevent StringIndexOutOfBoundsException for empty cells
                // Also check that the text is not the bullet character itself
                if ((prevEnd - prevStart) > 0 && doc.getLength() >= prevEnd && doc.getLength() >= prevStart) {
                    String prevCellText = doc.getText(prevStart, prevEnd - prevStart);
                    if (prevCellText.charAt(0) != BULLET_CHAR) { // Avoid coloring the bullet black
                        doc.setCharacterAttributes(prevStart, prevEnd - prevStart, blackTextAttributes, false);
                        System.out.println("TabDelimitedFileReaderUI: Colored previous cell (" + (currentCellIndex - 1) + ") black. Start: " + prevStart + ", End: " + prevEnd);
                    }
                } else if ((prevEnd - prevStart) == 0 || prevEnd > doc.getLength() || prevStart < 0) {
                    System.out.println("TabDelimitedFileReaderUI: Skipping coloring of previous cell " + (currentCellIndex - 1) + " due to invalid range or zero length.");
                }
            } catch (BadLocationException e) {
                System.err.println("Error accessing text for previous cell coloring: " + e.getMessage());
                // This can happen if the document content changes unexpectedly, but we proactively check lengths.
            }
        }

        // Once the bullet has been handled the index equals the list size. Later calls only
        // re-check the previous cell and report the end.
        if (currentCellIndex >= allFlatCells.size()) {
            statusLabel.setText("Status: End of file reached. Animation continues.");
            System.out.println("TabDelimitedFileReaderUI: End of file reached. Animation continues.");
            // If we've reached the end, ensure isBeingRead is false to allow animation to run.
            setIsBeingRead(false); // Explicitly set to false here, just in case.
            return;
        }

        try {
            int[] currentCell = allFlatCells.get(currentCellIndex);
            int start = currentCell[0];
            int end = currentCell[1];

            // MOVE CARET TO THE START OF THE CURRENT CELL IMMEDIATELY
            animatedCaret.setIsAtEndOfCell(false); // Caret should be at start
            // With isAtEndOfCell false, paint() draws the caret 8 px left of this offset, in front
            // of the cell.
            fileContentPane.setCaretPosition(start); // Use the start of the cell
            System.out.println("TabDelimitedFileReaderUI: Caret moved to start of current cell (" + currentCellIndex + "): " + start);

            String cellText = "";
            // Ensure the length is valid to prevent StringIndexOutOfBoundsException for empty cells
            if ((end - start) > 0 && doc.getLength() >= end && doc.getLength() >= start) {
                cellText = doc.getText(start, end - start);
            }
            // The bullet is recognised by both its offset and its character.
            boolean isCurrentCellBullet = (start == bulletPosition && cellText.equals(String.valueOf(BULLET_CHAR)));

            if (!isCurrentCellBullet) {
                statusLabel.setText(String.format("Status: Reading cell: \"%s\"", cellText.trim()));
                System.out.println("TabDelimitedFileReaderUI: Reading cell " + currentCellIndex + ": \"" + cellText.trim() + "\"");
            } else {
                statusLabel.setText("Status: Reading complete marker (bullet).");
                System.out.println("TabDelimitedFileReaderUI: Reading complete marker (bullet).");
            }

            // Determine whether this is the last data cell or the bullet cell
            boolean isThisTheLastDataCell = (currentCellIndex == allFlatCells.size() - 2);
            boolean isThisTheBulletCell = (currentCellIndex == allFlatCells.size() - 1);

            // Incremented before either timer fires. The delayed actions use their own copies of
            // start and end.
            currentCellIndex++; // Increment for the next call

            // Use a timer to delay the movement/coloring until the text is "read"
            if (isThisTheLastDataCell) {
                System.out.println("TabDelimitedFileReaderUI: Processing last DATA cell.");
                // After 100 ms the last data cell turns black and the caret moves to its right
                // edge, without waiting for another call.
                Timer timer = new Timer(100, e -> {
                    ((Timer)e.getSource()).stop();
                    try {
                        doc.setCharacterAttributes(start, end - start, blackTextAttributes, false);
                        animatedCaret.setIsAtEndOfCell(true); // Now move caret to end
                        fileContentPane.setCaretPosition(end);
                        System.out.println("TabDelimitedFileReaderUI: Last DATA cell colored black and caret moved to end: " + end);
                    } catch (Exception ex) {
                        System.err.println("Error in delayed last data cell update: " + ex.getMessage());
                    }
                });
                timer.setRepeats(false);
                timer.start();
            } else if (isThisTheBulletCell) {
                System.out.println("TabDelimitedFileReaderUI: Processing BULLET cell.");
                // After 200 ms the caret moves past the bullet and the animation resumes. This is
                // the success path's replacement for starting the animation in done().
                Timer timer = new Timer(200, e -> {
                    ((Timer)e.getSource()).stop();
                    try {
                        animatedCaret.setIsAtEndOfCell(true); // Move caret to end for the bullet
                        fileContentPane.setCaretPosition(end);
                        System.out.println("TabDelimitedFileReaderUI: Bullet caret moved to end: " + end);
                        setIsBeingRead(false); // Explicitly set to false here to ensure animation starts
                        System.out.println("TabDelimitedFileReaderUI: isBeingRead set to false, animation should resume.");
                    } catch (Exception ex) {
                        System.err.println("Error in delayed bullet cell update: " + ex.getMessage());
                    }
                });
                timer.setRepeats(false);
                timer.start();
            }
        } catch (BadLocationException ex) {
            statusLabel.setText("Status: Error during text advance.");
            System.err.println("TabDelimitedFileReaderUI: BadLocationException during text advance: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
}
