package brock;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import material.MaterialButton;
import material.MaterialCheckBox;
import material.MaterialSlider;

import utilities.IconGenerator;
import utilities.Screenshot;

/**
 * Displays a Turtle graphics canvas and a control panel with turtle status information.
 * This class serves as the main display window for showing turtle status information including
 * turtle speed, coordinates, angle, pen state, color, and controls for continuing execution.
 * Inherits methods from Swing's JComponent class.
 * @see JComponent
 */
@SuppressWarnings("serial")
public class TurtleDisplayer extends JComponent {

    /** The turtle whose state is displayed. */
    private Turtle turtle;

    /** The turtle icon image to display in the control panel. */
    ImageIcon turtleIcon = new ImageIcon(getClass().getResource("/images/turtle.png"));

    /** The desired initial width for the drawing canvas. */
    private int canvasWidth = 301;

    /** The desired initial height for the drawing canvas. */
    private int canvasHeight = 301;

    // Core Swing Components
    /** The main application window. */
    private JFrame frame;

    /** The panel where drawing happens. */
    private TurtleCanvas turtleCanvas;

    /** The side panel for displaying information and controls. */
    private JPanel controlPanel;

    // Buttons (defined here to be accessible by multiple methods)
    /** Button to continue execution from a pause. */
    MaterialButton continueButton;

    /** Button to take a screenshot. */
    private MaterialButton screenshotButton;

    /** Button to quit the application. */
    private MaterialButton quitButton;

    // CountDownLatch for waitForUser functionality
    /** Latch used to pause program execution until the continue button is clicked. */
    CountDownLatch latch;

    /** The preferred size for row labels (e.g., "Speed:", "Coordinate:"). */
    private Dimension labelSize = new Dimension(100, 24);

    // Control Panel Info Components
    /** The slider component used to control the turtle's animation speed. */
    private MaterialSlider speedSlider;

    /** The current speed factor of the turtle (1.0 is normal speed). */
    private double speedMultiplier = 1.0;

    /** Label displaying the current speed multiplier as text. */
    JLabel speedLabel;

    /** Label displaying the turtle's current (x, y) coordinates. */
    private JLabel coordLabel;

    /** Label displaying whether the pen is currently "Up" or "Down". */
    private JLabel penStatusLabel;

    /** Label displaying the turtle's current angle in degrees. */
    private JLabel angleLabelDegrees;

    /** Label displaying the turtle's current angle in a radian-like format. */
    private JLabel angleLabelRadians;

    /** Label displaying the turtle's current pen width. */
    private JLabel penWidthLabel;

    /** A custom panel used to display the color that will be filled. */
    private JPanel fillColorSwatch;

    /** Label displaying whether filling is currently "Enabled" or "Disabled". */
    private JLabel fillingStateLabel;

    /** A custom panel used to display the color that the pen is currently drawing. */
    private JPanel colorSwatch;

    /** The current color of the turtle's pen. */
    private Colour penColor = Colour.BLACK;

    /** The current fill colour. */
    private Colour fillColor = Colour.BLACK;

    /** Whether the pen is down (drawing). */
    private boolean penDown = true;

    /** The current width of the turtle's pen. */
    private int penWidth;

    /** The padding/border to apply to the outer content of the main frame. */
    private Border frameContentPaneBorder;

    /** Checkbox to toggle the visibility of the Turtle. */
    private MaterialCheckBox showTurtleCheckbox;

    /** Wrapper panel for the show turtle checkbox to align it. */
    private JPanel showTurtleCheckboxWrapper;

    /** A panel specifically to display the rotatable turtle image. */
    private RotatableImageLabel controlPanelTurtleImageLabel;

    /** Panel to hold the continue button or an empty placeholder. */
    JPanel continueButtonContainer;
    
    /** CardLayout for the container. */
    CardLayout continueCardLayout;

    /** Timer for making the initial labels fade out. */
    private Timer initialFadeOutTimer;
    
    /**
     * Shared tolerance for treating an angle as zero or as a whole number of turns.
     */
    private final double EPSILON_DEGREE = 0.0001;

    /**
     * Creates a new TurtleDisplayer with the default drawing canvas size (301x301 pixels).
     *
     * @precondition none
     * @postcondition A new TurtleDisplayer is created with a default canvas size.
     * @see TurtleDisplayer(int width, int height)
     */
    public TurtleDisplayer() {
        // Keeps the field defaults of 301×301 for the canvas.
        initializeDisplayer();
    }

    /**
     * Creates a new TurtleDisplayer with specified dimensions for the drawing canvas.
     *
     * @param width  The desired width of the drawing canvas in pixels. Must be positive.
     * @param height The desired height of the drawing canvas in pixels. Must be positive.
     * @precondition width and height are both positive integers.
     * @postcondition A new TurtleDisplayer is created with the specified canvas size.
     * @see TurtleDisplayer()
     */
    public TurtleDisplayer(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
        // The size fields must be set before initializeDisplayer, which creates the canvas from
        // them.
        initializeDisplayer();
    }

    /**
     * Creates a new TurtleDisplayer with the default canvas size.
     *
     * @param turtle The Turtle object that this displayer will visualize.
     * @precondition none
     * @postcondition A new TurtleDisplayer is created with a default canvas size.
     * @see TurtleDisplayer()
     * @see TurtleDisplayer(int width, int height)
     * @see TurtleDisplayer(int width, int height, Turtle turtle)
     */
    public TurtleDisplayer(Turtle turtle) {
        this.turtle = turtle;
        initializeDisplayer();
    }

    /**
     * Creates a new TurtleDisplayer with specified dimensions for the drawing canvas, and an initial turtle reference.
     *
     * @param width  The desired width of the drawing canvas in pixels. Must be positive.
     * @param height The desired height of the drawing canvas in pixels. Must be positive.
     * @param turtle The Turtle object that this displayer will visualize.
     * @precondition width and height are both positive integers.
     * @postcondition A new TurtleDisplayer is created with the specified canvas size and turtle reference.
     * @see TurtleDisplayer()
     * @see TurtleDisplayer(int width, int height)
     * @see TurtleDisplayer(int width, int height, Turtle turtle)
     */
    public TurtleDisplayer(int width, int height, Turtle turtle) {
        this.canvasWidth = width;
        this.canvasHeight = height;
        this.turtle = turtle;
        initializeDisplayer();
    }

    // --- Initialization and Setup Methods ---

    /**
     * The main setup method called by all constructors.
     * It orchestrates the creation and setup of all major Swing components of the UI.
     */
    private void initializeDisplayer() {
        // Set up the main window frame with a title, close operation, and layout manager
        frameContentPaneBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        frame = new JFrame("Turtle Graphics — 1.0.5");
        // Closing the window ends the whole program, the same as the Quit button.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLayout(new BorderLayout());
        ((JComponent) frame.getContentPane()).setBorder(frameContentPaneBorder);

        // Create and configure the drawing canvas using passed dimensions
        initializeCanvas();

        // Set up the wrapper for the canvas to center it within the main window
        setupCanvasWrapper();

        // Create and configure the control panel
        setupControlPanel();
        // Add all the information components (labels, rows) to the control panel
        setupControlPanelComponents();
        // Add the action buttons to the control panel
        setupControlPanelButtons();

        // Final adjustments to the frame's size and visibility
        postInitializationFrameSetup();

        // Start the fade-out timer
        startFadeOutTimer();
    }

    /**
     * Creates and configures the main drawing canvas.
     */
    private void initializeCanvas() {
        this.turtleCanvas = new TurtleCanvas(this.canvasWidth, this.canvasHeight);
    }

    /**
     * Sets up the container for the canvas. This panel uses a `GridBagLayout` to
     * ensure the `TurtleCanvas` is always perfectly centered within its available space.
     */
    private void setupCanvasWrapper() {
        JPanel canvasWrapper = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // A single cell with no weights or fill keeps the canvas at its preferred size, centered
        // however large the window grows.
        gbc.anchor = GridBagConstraints.CENTER;
        canvasWrapper.add(turtleCanvas, gbc);
        // The 10 px right padding keeps the canvas from touching the control panel's border.
        canvasWrapper.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
        frame.add(canvasWrapper, BorderLayout.CENTER);
    }

    /**
     * Creates and configures the main `controlPanel` that will hold all the information rows and buttons.
     * It uses a `BoxLayout` to stack its child components vertically.
     */
    private void setupControlPanel() {
        this.controlPanel = new JPanel();
        this.controlPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Colour.GRAY.toAWTColor(), 1),
                frameContentPaneBorder // This creates the 10px padding INSIDE the border
        ));
        this.controlPanel.setLayout(new BoxLayout(this.controlPanel, BoxLayout.Y_AXIS));
        frame.add(this.controlPanel, BorderLayout.EAST);
    }

    /**
     * Initializes and adds all the labels (for coordinates, angle, etc.) and the rows
     * that will display them in the control panel.
     */
    private void setupControlPanelComponents() {
        // Initialize all JLabels
        coordLabel = new JLabel("(0.0, 0.0)");
        penStatusLabel = new JLabel("Down");
        angleLabelDegrees = new JLabel("0.0°");
        angleLabelRadians = new JLabel("0.00 rad");
        // The radian label gets its own font; the other value labels keep the default.
        angleLabelRadians.setFont(new Font("Dialog", Font.PLAIN, 12));
        penWidthLabel = new JLabel("1");
        fillingStateLabel = new JLabel("Disabled");

        // Initialize Color Swatches with specific preferred sizes and default black colors
        colorSwatch = new JPanel();
        colorSwatch.setPreferredSize(new Dimension(40, 20));
        colorSwatch.setMaximumSize(new Dimension(40, 20));
        colorSwatch.setBackground(penColor.toAWTColor());
        colorSwatch.setBorder(BorderFactory.createLineBorder(Colour.BLACK.toAWTColor()));

        fillColorSwatch = new JPanel();
        fillColorSwatch.setPreferredSize(new Dimension(40, 20));
        fillColorSwatch.setMaximumSize(new Dimension(40, 20));
        fillColorSwatch.setBackground(fillColor.toAWTColor());
        fillColorSwatch.setBorder(BorderFactory.createLineBorder(Colour.BLACK.toAWTColor()));

        // Initialize Turtle Image
        Image scaledImage = turtleIcon.getImage().getScaledInstance(110, 110, Image.SCALE_SMOOTH);
        // The 110 px scaled image sits inside a fixed 128 px label. The rotated icon is made on a
        // square with room for the image's diagonal.
        controlPanelTurtleImageLabel = new RotatableImageLabel(new ImageIcon(scaledImage));
        controlPanelTurtleImageLabel.setPreferredSize(new Dimension(128, 128));
        controlPanelTurtleImageLabel.setMinimumSize(new Dimension(128, 128));
        controlPanelTurtleImageLabel.setMaximumSize(new Dimension(128, 128));

        // Initialize Speed Slider
        speedLabel = new JLabel("");
        // The listener below divides the slider value by 1000. So 1000 gives a multiplier of 1.00,
        // and 2001 gives 2.001, shown as "2.00". 1 gives 0.001, shown as "0.00".
        speedSlider = new MaterialSlider(1, 2001, 1000, false);
        speedSlider.setMajorTickSpacing(500);
        speedSlider.setPaintTicks(true);
        speedSlider.setPaintLabels(false);
        speedSlider.addChangeListener(e -> {
            int sliderVal = speedSlider.getValue();
            speedMultiplier = sliderVal / 1000.0;
            speedLabel.setText(String.format("%.2f", speedMultiplier));
        });
        speedLabel.setText(String.format("%.2f", speedMultiplier));
        showTurtleCheckbox = new MaterialCheckBox("Show Turtle");
        showTurtleCheckbox.setSelected(true); // Default to shown
        // The "Show Turtle" caption from the constructor is replaced right away. From here on the
        // box's text mirrors the canvas flag as "True" or "False".
        showTurtleCheckbox.setText(turtleCanvas.showTurtle ? "True" : "False"); // Set initial text
        showTurtleCheckbox.setFont(coordLabel.getFont()); // Match font with other labels
        showTurtleCheckbox.addActionListener(e -> {
            turtleCanvas.setShowTurtle(showTurtleCheckbox.isSelected());
            // Reads the canvas flag after setting it, so the text shows the state the canvas
            // actually holds.
            showTurtleCheckbox.setText(turtleCanvas.showTurtle ? "True" : "False"); // Update text on toggle
        });
        showTurtleCheckboxWrapper = new JPanel(new BorderLayout());
        showTurtleCheckboxWrapper.setOpaque(false);
        showTurtleCheckboxWrapper.add(showTurtleCheckbox, BorderLayout.CENTER);
        JPanel showArrowRow = createInfoRow("Show Arrow:", showTurtleCheckboxWrapper);
        // This must follow createInfoRow, which puts a gray line border with padding on every
        // value component. Running it earlier would have the border put back.
        showTurtleCheckboxWrapper.setBorder(null);

        // Add all the created rows to the control panel in the desired order
        controlPanel.add(showArrowRow);
        controlPanel.add(createSpeedRow("Speed:", speedLabel, speedSlider));
        controlPanel.add(createImageRow("Turtle Image:", controlPanelTurtleImageLabel));
        controlPanel.add(createInfoRow("Coordinate:", coordLabel));
        controlPanel.add(createInfoRow("Pen state:", penStatusLabel));
        controlPanel.add(createInfoRow("Angle (Deg):", angleLabelDegrees));
        controlPanel.add(createInfoRow("Angle (Rad):", angleLabelRadians));
        controlPanel.add(createInfoRow("Pen width:", penWidthLabel));
        controlPanel.add(createInfoRow("Filling state:", fillingStateLabel));
        controlPanel.add(createInfoRow("Pen Colour:", colorSwatch));
        controlPanel.add(createInfoRow("Fill Colour:", fillColorSwatch));
        // The glue sits between the info rows and the button block, so extra height goes there and
        // the rows stay packed at the top.
        controlPanel.add(Box.createVerticalGlue()); // Pushes all rows to the top
    }

    /**
     * Initializes and adds the action buttons (Continue, Screenshot, Quit) to the control panel.
     */
    private void setupControlPanelButtons() {
        continueButton = new MaterialButton("Continue");
        screenshotButton = new MaterialButton("Take Screenshot", IconGenerator.getScreenshotIcon(16));
        quitButton = new MaterialButton("Quit");

        // Screenshot button functionality
        screenshotButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new Screenshot is created for each click and given the whole frame.
                Screenshot s = new Screenshot(frame);
                s.takeScreenshot();
            }
        });

        quitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the JVM right away, including any thread waiting in waitForUser.
                System.exit(0);
            }
        });

        // --- Button Sizing and Alignment Logic ---
        JButton[] allButtons = {continueButton, screenshotButton, quitButton};
        int maxWidth = 0;
        for (JButton button : allButtons) {
            maxWidth = Math.max(maxWidth, button.getPreferredSize().width);
        }
        // Ensures all buttons are the same size based on the widest preferred size.
        Dimension uniformButtonSize = new Dimension(maxWidth, quitButton.getPreferredSize().height);

        for (JButton button : allButtons) {
            button.setMaximumSize(uniformButtonSize);
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
        }

        // --- Swap "Continue" button with an empty placeholder to avoid layout shifts ---
        continueCardLayout = new CardLayout();
        continueButtonContainer = new JPanel(continueCardLayout);
        continueButtonContainer.setOpaque(false);
        continueButtonContainer.setMaximumSize(uniformButtonSize);
        continueButtonContainer.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Create a placeholder panel that has the same size as the button.
        JPanel emptyPlaceholder = new JPanel();
        emptyPlaceholder.setPreferredSize(uniformButtonSize);
        emptyPlaceholder.setMaximumSize(uniformButtonSize);
        emptyPlaceholder.setOpaque(false);

        // CardLayout sizes the container to its largest card. The placeholder matches the button,
        // so swapping between them never moves the buttons below.
        continueButtonContainer.add(continueButton, "button");
        continueButtonContainer.add(emptyPlaceholder, "placeholder");
        // The placeholder shows at startup. The button appears only while waitForUser is waiting.
        continueCardLayout.show(continueButtonContainer, "placeholder");

        // Use a vertical BoxLayout for consistent spacing, ensuring the layout is rigid.
        JPanel buttonWrapper = new JPanel();
        buttonWrapper.setLayout(new BoxLayout(buttonWrapper, BoxLayout.Y_AXIS));

        // Add buttons and fixed-height spacers to maintain a perfect gap between them.
        buttonWrapper.add(Box.createVerticalStrut(8));
        buttonWrapper.add(continueButtonContainer);
        buttonWrapper.add(Box.createVerticalStrut(8));
        buttonWrapper.add(screenshotButton);
        buttonWrapper.add(Box.createVerticalStrut(8));
        buttonWrapper.add(quitButton);

        // Add the final wrapper to the main control panel.
        controlPanel.add(buttonWrapper);
    }

    /**
     * Performs final setup for the main frame: packing, positioning,
     * and making it visible. It also calculates the minimum window size based on the content.
     */
    private void postInitializationFrameSetup() {
        // pack must run before the frame insets are read below. The frame insets are only
        // meaningful once the frame has been laid out with its decorations.
        frame.pack(); // Fits the frame to its preferred size based on its components.
        frame.setLocationRelativeTo(null); // Center the window on the screen.

        // Dynamically set a minimum size for the window to prevent it from being shrunk
        // smaller than the preferred sizes of its canvas and control panel.
        Dimension preferredCanvasWrapperSize = frame.getContentPane().getComponent(0).getPreferredSize();
        Dimension preferredControlPanelSize = controlPanel.getPreferredSize();

        // The canvas wrapper (CENTER) and the control panel (EAST) sit side by side. Their widths
        // therefore add, while the height is the larger of the two.
        int contentPaneMinHeight = Math.max(preferredCanvasWrapperSize.height, preferredControlPanelSize.height);
        int contentPaneMinWidth = preferredCanvasWrapperSize.width + preferredControlPanelSize.width;

        Insets frameInsets = frame.getInsets();
        Insets contentPaneBorderInsets = frameContentPaneBorder.getBorderInsets(frame.getContentPane());

        // Minimum frame size is content size, plus the window decorations, plus the 10 px empty
        // border on each side of the content pane. For example, horizontally that adds 20 px plus
        // the left and right frame insets.
        int finalMinFrameWidth = contentPaneMinWidth + frameInsets.left + frameInsets.right
                + contentPaneBorderInsets.left + contentPaneBorderInsets.right;
        int finalMinFrameHeight = contentPaneMinHeight + frameInsets.top + frameInsets.bottom
                + contentPaneBorderInsets.top + contentPaneBorderInsets.bottom;

        Dimension finalMinimumSize = new Dimension(finalMinFrameWidth, finalMinFrameHeight);
        frame.setMinimumSize(finalMinimumSize);
        for (ComponentListener cl : frame.getComponentListeners()) {
            if (cl instanceof ComponentAdapter && !(cl instanceof ComponentAdapter)) {
                frame.removeComponentListener(cl);
            }
        }
        // Visibility comes last, so the window first appears already packed, centered and with its
        // minimum size set.
        frame.setVisible(true); // Make the window appear.
    }

    /**
     * Starts the timer that gradually fades out the initial overlay labels
     * over 5 seconds.
     */
    private void startFadeOutTimer() {
        int totalFadeDurationMillis = 5000;
        int fadeSteps = 100;
        int delayBetweenSteps = totalFadeDurationMillis / fadeSteps;

        // Fires every 5000 / 100 = 50 ms and lowers the label layer's opacity by 0.01 per tick.
        // After 100 ticks (about 5 seconds) the opacity reaches 0.
        initialFadeOutTimer = new Timer(delayBetweenSteps, new ActionListener() {
            private float currentOpacity = 1.0f;
            private int stepCount = 0;

            @Override
            public void actionPerformed(ActionEvent e) {
                stepCount++;
                currentOpacity = 1.0f - (float) stepCount / fadeSteps;
                // At step 100 the value computes to exactly 0.0f, so this branch runs. It hides
                // the layer and stops the timer, so the timer does not keep firing after the fade.
                if (currentOpacity <= 0.0f) {
                    currentOpacity = 0.0f;
                    turtleCanvas.getLabelLayer().setOpacity(0.0f);
                    turtleCanvas.getLabelLayer().setVisible(false);
                    ((Timer) e.getSource()).stop();
                } else {
                    turtleCanvas.getLabelLayer().setOpacity(currentOpacity);
                }
            }
        });
        initialFadeOutTimer.setRepeats(true);
        initialFadeOutTimer.start();
    }

    // --- Public Methods for Drawing on the Canvas ---
    // These methods act as a public API, forwarding calls to the internal TurtleCanvas.

    /**
     * Adds the Turtle object and updates the entire status display with the Turtle's position and the pen's state.
     *
     * @param turtle The Turtle object that was placed by the user.
     */
    public void placeTurtle(Turtle turtle) {
        this.turtle = turtle;
        // Registers this displayer with the turtle before the labels are filled from the turtle's
        // current state.
        this.turtle.setDisplayer(this);

        // Update all status labels with the turtle's starting information.
        setTurtlePosition(turtle.getX(), turtle.getY(), turtle.getPenWidth(), turtle.getAngle());
        updatePenStatus(turtle);
    }

    /**
     * Adds a line from point p1 to point p2 on the drawing canvas.
     *
     * @param p1 The starting point of the line.
     * @param p2 The ending point of the line.
     * @param color The color of the line.
     * @param penWidth The width of the line, in pixels.
     * @see TurtleCanvas
     */
    public void addLine(Point2D.Double p1, Point2D.Double p2, Colour color, int penWidth) {
        this.turtleCanvas.addLine(p1, p2, color.toAWTColor(), penWidth);
    }

    /**
     * Sets the background color of the drawing canvas.
     * @param c The color to set as the background.
     * @see TurtleCanvas
     */
    public void setBackgroundColor(Colour c) {
        this.turtleCanvas.setBackgroundColor(c);
    }

    /**
     * Adds a filled polygon to the drawing canvas.
     *
     * @param borderVertices A list of points defining the polygon's vertices.
     * @param fillColor The color to fill the polygon with.
     * @see TurtleCanvas
     */
    public void addFilledPolygon(List<Point2D.Double> borderVertices, Colour fillColor) {
        this.turtleCanvas.addFilledPolygon(borderVertices, fillColor);
    }

    /**
     * Adds a filled circle to the drawing canvas.
     *
     * @param centerX The x-coordinate of the circle's center.
     * @param centerY The y-coordinate of the circle's center.
     * @param radius The radius of the circle.
     * @param penColor The color to fill the circle with.
     * @see TurtleCanvas
     */
    public void addCircle(double centerX, double centerY, int radius, Colour penColor) {
        this.turtleCanvas.addCircle(centerX, centerY, radius, penColor);
    }

    /**
     * Adds an outline of a circle to the drawing canvas. This is different from a filled circle
     * in that only the border is drawn, and the size of the
     * outline is based on the specified radius and pen width.
     *
     * @param x The x-coordinate of the circle's center.
     * @param y The y-coordinate of the circle's center.
     * @param radius The radius of the circle, in pixels.
     * @param penColor The color of the outline.
     * @param penWidth The width of the outline, in pixels.
     * @see TurtleCanvas
     */
    public void addOutlineCircle(double x, double y, int radius, Colour penColor, int penWidth) {
        this.turtleCanvas.addOutlineCircle(x, y, radius, penColor, penWidth);
    }

    /**
     * Updates the visual representation of the turtle's position on the canvas and most of the information displayed in the control panel.
     * It converts the turtle's world coordinates to screen coordinates before updating the canvas.
     *
     * @param x The new x-coordinate of the turtle.
     * @param y The new y-coordinate of the turtle.
     * @param penWidth The new width of the turtle's pen.
     * @param angle The new angle of the turtle.
     */
    public void setTurtlePosition(double x, double y, int penWidth, double angle) {
        // The canvas takes screen coordinates, converted here. The control-panel labels keep
        // showing the turtle's own world coordinates.
        this.turtleCanvas.setTurtlePosition(turtleCanvas.toScreen(new Point2D.Double(x, y)), angle);
        controlPanelTurtleImageLabel.setTurtleAngle(angle);
        penWidthLabel.setText("" + penWidth);
        // The int cast truncates toward zero, so (−3.7, 2.9) shows as "(−3, 2)". ASCII hyphens are
        // swapped for the Unicode minus sign.
        coordLabel.setText(String.format("(%d, %d)", (int) x, (int) y).replace("-", "−"));
        angleLabelDegrees.setText(String.format("%.1f°", angle).replace("-", "−"));
        angleLabelRadians.setText(formatAngleInRadiansDisplay(angle).replace("-", "−"));
    }

    /**
     * Sets the fill colour of the fill colour swatch.
     * Note that this is only for visual representation, changing the fill colour
     * here does not actually change how filled polygons will be displayed.
     * Filled polygons must be added via {@link #addFilledPolygon(List, Colour)}.
     *
     * @param colour The new fill colour to display.
     */
    public void updateFillColour(Colour colour) {
        this.fillColor = colour;
        // The swatch is only null before setupControlPanelComponents has run. Once the constructor
        // finishes it is always set, and only the stored colour changes before then.
        if (this.fillColorSwatch != null) {
            this.fillColorSwatch.setBackground(this.fillColor.toAWTColor());
        }
    }

    /**
     * Updates the displayed status of the pen (down/up), its color, and its width based on the
     * provided Turtle object. It also updates the "Filling State" display.
     *
     * @param turtle The Turtle object holding the current state of the pen.
     */
    public void updatePenStatus(Turtle turtle) {
        this.penDown = turtle.isPenDown();
        this.penColor = turtle.getPenColor();
        this.penWidth = turtle.getPenWidth();
        // This also overwrites the colour set through updateFillColour, so the swatch always
        // follows the turtle's fill colour after a pen update.
        this.fillColor = turtle.getFillColor();

        penStatusLabel.setText(penDown ? "Down" : "Up");
        penWidthLabel.setText(String.format("%d", this.penWidth));

        // Update filling state label based on the turtle's filling status
        fillingStateLabel.setText(turtle.isFilling() ? "Enabled" : "Disabled");

        colorSwatch.setBackground(this.penColor.toAWTColor());
        fillColorSwatch.setBackground(this.fillColor.toAWTColor());
    }

    /**
     * Formats the given angle, in degrees, as a radian string. Angles that divide a full
     * circle evenly are shown as a fraction of 2π (e.g. "2π/4 rad", "2π rad"); any other
     * angle is shown in decimal radians (e.g. "1.75 rad").
     *
     * @param angleDegrees The angle value in degrees.
     * @return A human-readable string representation of the angle in radians.
     */
    private String formatAngleInRadiansDisplay(double angleDegrees) {
        // Handle zero angle specifically
        if (Math.abs(angleDegrees) < EPSILON_DEGREE) {
            // Anything within 0.0001° of zero prints as "0 rad" with no sign, so a tiny negative
            // angle never shows a minus.
            return "0 rad";
        }

        // Determine sign and work with the absolute value for calculations
        boolean isNegative = angleDegrees < 0;
        // The sign is kept apart and the rest of the work uses the absolute value, so −90° prints
        // "−2π/4 rad" with a Unicode minus.
        String sign = isNegative ? "−" : "";
        double absoluteAngleDegrees = Math.abs(angleDegrees);

        // Reduce to a single turn; a whole number of turns is treated as a full circle
        double normalizedDegrees = absoluteAngleDegrees % 360.0;
        if (Math.abs(normalizedDegrees) < EPSILON_DEGREE) {
            // Any whole number of turns (360°, 720°, −1080°) becomes 360, so 360/360 = 1 and it
            // prints as "2π rad" with its sign.
            normalizedDegrees = 360.0; // Treat as 360 for fraction calculation
        }

        // Number of times the reduced angle fits into a full circle
        double calculatedX = 360.0 / normalizedDegrees;

        // Check if calculatedX is an integer within tolerance
        double EPSILON_X = 0.001;
        // Treats the reduced angle as a clean fraction only when a full turn holds it a whole
        // number of times, within 0.001. For example, 90° gives 360/90 = 4 and prints "2π/4 rad".
        // 100° gives 3.6 and falls through to decimals.
        if (Math.abs(calculatedX - Math.round(calculatedX)) < EPSILON_X) {
            int xInt = (int) Math.round(calculatedX);

            if (xInt == 0) {
                return "0 rad";
            }
            // Full circle
            else if (xInt == 1 && Math.abs(normalizedDegrees - 360.0) < EPSILON_DEGREE) {
                return sign + "2π rad";
            }
            // A whole fraction of a full circle
            else {
                // The denominator is not reduced. For example, 180° prints "2π/2 rad", not "π
                // rad".
                return sign + "2π/" + xInt + " rad";
            }

        } else {
            // Not a clean fraction of a full circle, fall back to decimal radians
            double radians = Math.toRadians(angleDegrees);
            // Uses the signed original angle, so negatives print with an ASCII hyphen here. The
            // caller replaces that hyphen with a Unicode minus. For example, 270° gives 360/270 ≈
            // 1.33, which is not whole, so it prints "4.71 rad".
            return String.format("%.2f rad", radians);
        }
    }

    /**
     * Helper method to get the Greatest Common Divisor.
     * Currently unused.
     * @param a One integer.
     * @param b Another integer.
     * @return The GCD.
     */
    private int getGCD(int a, int b) {
        while (b != 0) {
            int temp = b;
            b = a % b;
            a = temp;
        }
        return a;
    }


    // --- Helper Methods for Creating Custom UI Rows ---

    /**
     * A helper method to create a standardized row for displaying information in the control panel.
     * Each row consists of a static text label on the left and a dynamic value component (like another JLabel
     * or a color swatch) on the right.
     *
     * @param labelText The text for the static label (e.g., "Coordinate:").
     * @param valueComponent The component that will display the live data (e.g., a JLabel with "(0,0)").
     * @return A configured JPanel representing the information row.
     */
    private JPanel createInfoRow(String labelText, JComponent valueComponent) {
        Border padding = BorderFactory.createEmptyBorder(4, 4, 4, 15);
        Border border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Colour.GRAY.toAWTColor()), padding);
        // Any border already on the value component is replaced by the gray line border with
        // padding.
        valueComponent.setBorder(border);

        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        JLabel staticLabel = new JLabel(labelText);
        staticLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        staticLabel.setPreferredSize(labelSize);
        staticLabel.setMinimumSize(labelSize);
        staticLabel.setMaximumSize(labelSize);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 15, 2, 8);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        row.add(staticLabel, gbc);
        if (valueComponent instanceof JLabel) {
            ((JLabel)valueComponent).setHorizontalAlignment(SwingConstants.LEFT);
        }

        // The value column is fixed at 170 px wide, the same width given to the speed slider, so
        // the rows line up.
        Dimension valueSize = new Dimension(170, 24);
        valueComponent.setPreferredSize(valueSize);
        valueComponent.setMinimumSize(valueSize);
        // BoxLayout stretches children up to their maximum size. Capping row heights at 36 keeps
        // rows from growing in a tall window, and the vertical glue takes the spare space.
        valueComponent.setMaximumSize(new Dimension(Integer.MAX_VALUE, 24));
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 0, 2, 15);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        row.add(valueComponent, gbc);

        row.setMinimumSize(new Dimension(100, 36));
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 36));

        return row;
    }

    /**
     * Creates a custom panel specifically for the speed control, containing a static label,
     * a dynamic value label for the current speed multiplier, and the speed slider itself.
     *
     * @param labelText The static text for the row (e.g., "Speed:").
     * @param valueLabel The dynamic label that displays the current speed factor (e.g., "1.00").
     * @param slider The `MaterialSlider` component used for changing the speed.
     * @return A configured JPanel representing the entire speed control row.
     */
    private JPanel createSpeedRow(String labelText, JLabel valueLabel, MaterialSlider slider) {
        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel staticLabel = new JLabel(labelText);
        staticLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        staticLabel.setPreferredSize(labelSize);
        staticLabel.setMinimumSize(labelSize);
        staticLabel.setMaximumSize(labelSize);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.insets = new Insets(2, 15, 2, 8);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        row.add(staticLabel, gbc);
        JPanel sliderPanel = new JPanel();
        sliderPanel.setLayout(new BoxLayout(sliderPanel, BoxLayout.Y_AXIS));
        sliderPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        sliderPanel.setOpaque(false);
        valueLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        Dimension valueSize = new Dimension(60, 20);
        valueLabel.setPreferredSize(valueSize);
        valueLabel.setMinimumSize(valueSize);
        sliderPanel.add(valueLabel);
        sliderPanel.add(Box.createVerticalStrut(2));
        slider.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Only the width is forced to 170 to match the info rows. The slider keeps its own
        // preferred height.
        Dimension sliderSize = new Dimension(170, (int) slider.getPreferredSize().getHeight());
        slider.setPreferredSize(sliderSize);
        slider.setMinimumSize(sliderSize);
        sliderPanel.add(slider);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(2, 0, 2, 15);
        row.add(sliderPanel, gbc);
        row.setMinimumSize(new Dimension(280, 50));
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 50));

        return row;
    }

    /**
     * Creates a custom panel specifically for displaying the turtle's image, with a static label.
     *
     * @param labelText The static text for the row (e.g., "Turtle Image:").
     * @param imageLabel The label containing the rotatable turtle image.
     * @return A configured JPanel representing the image row.
     */
    private JPanel createImageRow(String labelText, JLabel imageLabel) {
        Border padding = BorderFactory.createEmptyBorder(4, 4, 4, 4);
        Border border = BorderFactory.createLineBorder(Colour.GRAY.toAWTColor());
        Border imageBorder = BorderFactory.createCompoundBorder(border, padding);

        JPanel row = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel staticLabel = new JLabel(labelText);
        staticLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        staticLabel.setPreferredSize(labelSize);
        staticLabel.setMinimumSize(labelSize);
        staticLabel.setMaximumSize(labelSize);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 15, 2, 8);
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        row.add(staticLabel, gbc);
        imageLabel.setBorder(imageBorder);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets(2, 8, 2, 15);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 1.0;
        row.add(imageLabel, gbc);
        row.setMinimumSize(new Dimension(280, 130));
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, 130));

        return row;
    }

    // --- Public API for Controlling Execution Flow ---

    /**
     * Public method to signal that the current rendering pass is complete.
     * This will repaint all the canvas's layers.
     *
     * @see TurtleCanvas
     */
    public void repaintLayers() {
        this.turtleCanvas.repaintLayers();
    }

    /**
     * Pauses the program and displays a "Continue" button. The function
     * will not return until the user clicks the button.
     */
    public void waitForUser() {
        // A fresh latch is made on every call and before any UI work is queued, so the await below
        // always has a latch to wait on. A click from an earlier pause cannot release this one.
        latch = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            continueCardLayout.show(continueButtonContainer, "button");
            continueButton.setEnabled(true);
            // Clears every listener left on the button, including any from an earlier pause that
            // was not clicked, so one click only ever releases the current latch.
            for (ActionListener al : continueButton.getActionListeners()) {
                continueButton.removeActionListener(al);
            }
            continueButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Disabling first stops a quick second click from firing again before the card
                    // switches back to the placeholder.
                    continueButton.setEnabled(false);
                    continueCardLayout.show(continueButtonContainer, "placeholder");
                    // The handler removes itself, so the button does nothing until the next
                    // waitForUser call installs a new handler.
                    continueButton.removeActionListener(this);
                    latch.countDown();
                }
            });
        });
        try {
            // Blocks the calling thread until the click handler counts the latch down. The caller
            // must not be on the event dispatch thread: the runnable queued above would then never
            // run, and this wait would never end.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait without a click. The interrupt flag is set again so the
            // caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Gets the current speed multiplier, which controls the speed of animation delays.
     * (1.0 = normal speed).
     * @return the current speed multiplier
     */
    public double getSpeedMultiplier() {
        return speedMultiplier;
    }

    /**
     * Sets the current speed multiplier, which controls the speed of animation delays.
     * (1.0 = normal speed).
     * This method updates the speed slider and its associated label.
     *
     * @param speed The new speed multiplier. Must be a positive number.
     */
    public void setSpeedMultiplier(double speed) {
        // The field and label take the requested value as given, even when the slider position is
        // clamped below.
        this.speedMultiplier = speed;
        this.speedLabel.setText(String.format("%.2f", speedMultiplier));
        // Maps the multiplier back onto the slider's thousandths scale and clamps it to the
        // slider's range. For example, 0.5 becomes 500, and 3.0 becomes 3000, which is clamped to
        // the slider maximum.
        int sliderVal = (int) Math.round(speed * 1000.0);
        sliderVal = Math.min(Math.max(sliderVal, speedSlider.getMinimum()), speedSlider.getMaximum());
        this.speedSlider.setValue(sliderVal);
    }

    /**
     * A private static nested class that extends JLabel to display a rotatable image.
     * It rotates its icon to match the angle provided to it.
     */
    private static class RotatableImageLabel extends JLabel {
        private ImageIcon originalIcon;
        private double currentAngle = 0;

        /**
         * Constructs a new RotatableImageLabel with the specified icon.
         *
         * @param icon The `ImageIcon` to be displayed and rotated.
         */
        public RotatableImageLabel(ImageIcon icon) {
            super();
            this.originalIcon = icon;
            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            updateRotatedIcon();
        }

        /**
         * Sets the rotation angle for the image.
         *
         * @param angle The new angle in degrees.
         */
        public void setTurtleAngle(double angle) {
            this.currentAngle = angle;
            updateRotatedIcon();
        }

        /**
         * Creates a rotated version of the original icon and sets it to be the label's icon.
         * The image is rotated by the negated angle.
         */
        private void updateRotatedIcon() {
            if (originalIcon == null) return;

            Image image = originalIcon.getImage();
            int w = image.getWidth(this);
            int h = image.getHeight(this);

            // The square side is the diagonal of the image, so the image fits at any rotation
            // without clipping its corners. For example, a 110×110 image needs ceil(110 × √2) =
            // 156.
            int maxDim = (int) Math.ceil(Math.max(w, h) * Math.sqrt(2));

            BufferedImage rotatedImage = new BufferedImage(maxDim, maxDim, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = rotatedImage.createGraphics();

            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            // Moving the origin to the square's center makes the rotation pivot there. Drawing at
            // (−w/2, −h/2) then centers the image on that pivot.
            g2d.translate(maxDim / 2, maxDim / 2);
            // Java2D's y axis points down, so rotating by the negated angle turns positive angles
            // counterclockwise on screen.
            g2d.rotate(Math.toRadians(-currentAngle));

            g2d.drawImage(image, -w / 2, -h / 2, w, h, null);

            g2d.dispose();
            setIcon(new ImageIcon(rotatedImage));
        }
    }
}
