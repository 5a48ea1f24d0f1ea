package norlerio;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import material.MaterialColors;

/**
 * A Material Design styled collapsible component.
 * Displays a header and toggles between showing a summary and full content panel.
 *
 * This class uses {@code javax.swing.Timer} for smooth animations.
 */
public class MaterialCollapsable extends JPanel {
    private final JPanel headerPanel;
    private final JButton toggleButton;
    private final JLabel iconLabel;
    private final JPanel contentPanel;
    private final CardLayout cardLayout;
    private final JComponent summaryContent;
    private final JComponent fullContent;

    /**
     * Flipped before the height animation starts, so during a run it already names the destination
     * state.
     */
    private boolean expanded;

    // Animation variables
    private Timer animationTimer;
    private int animationDuration = 200; // in milliseconds
    private int animationFPS = 60; // Target frames per second
    private int targetHeight;
    /**
     * The content height in pixels for the current frame. updateContentPanelHeight applies it to
     * the card panel.
     */
    private int currentHeight;

    // Animation variables for button background color
    private Timer colorAnimationTimer;
    private Color currentColour;
    private Color targetColour;
    private int colorAnimationDuration = 150; // Duration for hover animation
    private int colorAnimationFPS = 60; // Frames per second for hover animation

    /**
     * Frames per colour transition, always at least 1. rStep, gStep and bStep are per-frame
     * channel deltas derived from it.
     */
    private int colorSteps;
    private int rStep, gStep, bStep;
    private int stepCount;
    private int animationStep;

    /**
     * Constructs a Material Collapsable panel.
     * @param title The title displayed on the header.
     * @param summaryContent The component shown when collapsed.
     * @param fullContent The component shown when expanded.
     * @param initiallyExpanded If the component should start expanded.
     */
    public MaterialCollapsable(String title, JComponent summaryContent, JComponent fullContent, boolean initiallyExpanded) {
        this.summaryContent = summaryContent;
        this.fullContent = fullContent;
        this.expanded = initiallyExpanded;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(MaterialColors.COLLAPSIBLE_BORDER, 1));
        setBackground(Color.WHITE); // Keep outer container background white

        // Header Panel (holds the title and the arrow icon)
        // Never reports containing a point, so mouse events go to the toggle button underneath
        headerPanel = new JPanel(new BorderLayout()) {
            @Override
            public boolean contains(int x, int y) {
                return false;
            }
        };
        headerPanel.setOpaque(false); // Ensure it's not opaque
        headerPanel.setBackground(new Color(0, 0, 0, 0)); // Also set its background to transparent

        // Toggle Button (the entire clickable header)
        toggleButton = new JButton();
        // Any failure to load or parse the bundled font, including a missing resource, lands in
        // the catch and uses the fallback.
        try (InputStream fontStream = MaterialCollapsable.class.getResourceAsStream("/fonts/Roboto-Medium.ttf")) {
            // Load the font from resources; the stream is closed once it is read
            Font robotoFont = Font.createFont(Font.TRUETYPE_FONT, fontStream)
                                   .deriveFont(Font.PLAIN, 15f); // Derive with desired size and style

            // Register the font with the graphics environment
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            if (!ge.registerFont(robotoFont)) {
                // Registration failed (e.g., already registered or environment issues); the font is still used
                System.err.println("Failed to register Roboto font. It might already be registered or there's a system issue.");
            }
            // The created Font object is applied directly, so the button uses it whether or not
            // registration succeeded.
            toggleButton.setFont(robotoFont);
        } catch (Exception e) {
            System.err.println("Could not load Roboto font. Falling back to default. Error: " + e.getMessage());
            toggleButton.setFont(new Font("Segoe UI", Font.PLAIN, 15)); // Fallback font
        }

        // Set the button's background to the initial primary color
        currentColour = MaterialColors.PRIMARY_500;
        toggleButton.setBackground(currentColour);
        toggleButton.setForeground(MaterialColors.COLLAPSIBLE_HEADER_TEXT);
        toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
        toggleButton.setBorderPainted(false);
        toggleButton.setFocusPainted(false);
        toggleButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        toggleButton.setOpaque(true); // Ensure the button draws its background
        toggleButton.setBorder(new EmptyBorder(8, 8, 8, 8)); // Padding for text and icon

        // Initialize the color animation timer
        int colorDelay = 1000 / colorAnimationFPS;
        // The delay comes from colorAnimationFPS: 1000 / 60 = 16 ms after integer division. Each tick
        // adds one per-channel step, and a final tick snaps to targetColour and stops, so a run
        // lasts colorSteps + 1 ticks.
        colorAnimationTimer = new Timer(colorDelay, new ActionListener() {
            // measure the amount of steps remaining
            // and slowly increase/decrease each colour component
            @Override
            public void actionPerformed(ActionEvent e) {
                if (stepCount < colorSteps) {
                    int r = currentColour.getRed() + rStep;
                    int g = currentColour.getGreen() + gStep;
                    int b = currentColour.getBlue() + bStep;

                    // Clamp values to 0-255 to ensure validity
                    r = Math.min(255, Math.max(0, r));
                    g = Math.min(255, Math.max(0, g));
                    b = Math.min(255, Math.max(0, b));

                    // Update current colour
                    currentColour = new Color(r, g, b);
                    toggleButton.setBackground(currentColour);
                    toggleButton.repaint();
                    stepCount++;
                } else {
                    // Animation is complete, ensure target colour is reached
                    currentColour = targetColour;
                    toggleButton.setBackground(currentColour);
                    toggleButton.repaint();
                    colorAnimationTimer.stop();
                }
            }
        });

        // Add default hover effect using MouseListener
        toggleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                // Animate to the hover shade
                startColorAnimation(toggleButton.getBackground(), MaterialColors.PRIMARY_400);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                // Animate back to original background
                startColorAnimation(toggleButton.getBackground(), MaterialColors.PRIMARY_500);
            }
        });

        // Initial icon state: right arrow when collapsed, down arrow when expanded
        iconLabel = new JLabel();
        iconLabel.setIcon(initiallyExpanded ? createArrowIcon(SwingConstants.SOUTH) : createArrowIcon(SwingConstants.EAST));
        iconLabel.setBorder(new EmptyBorder(0, 10, 0, 0)); // Padding for icon

        // Create a panel (inside headerPanel) to manage the title labels
        JPanel titlePanel = new JPanel(new GridBagLayout());
        titlePanel.setOpaque(false); // Make sure this panel doesn't block transparency if background changes
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 6, 0, 6); // a little padding around each label
        gbc.anchor = GridBagConstraints.WEST;

        // --- Parse title into components ---
        Pattern pattern = Pattern.compile("Method: (\\S+) (\\S+)\\((.*)\\)");
        Matcher matcher = pattern.matcher(title);

        String returnType = "";
        String methodName = "";
        String parameters = "";

        if (matcher.find()) {
            returnType = matcher.group(1);
            methodName = matcher.group(2);
            parameters = matcher.group(3);
        } else {
            // If the title doesn't match the pattern, treat it all as the method name
            methodName = title.replace("Method: ", "");
        }

        // 1. Return type label
        JLabel returnTypeLabel = new JLabel(returnType);
        returnTypeLabel.setFont(toggleButton.getFont().deriveFont(Font.PLAIN, 14f));
        returnTypeLabel.setForeground(MaterialColors.COLLAPSIBLE_HEADER_TEXT);
        returnTypeLabel.setOpaque(false);
        returnTypeLabel.setBackground(new Color(0, 0, 0, 0));

        // Add return type label to titlePanel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0; // No horizontal resizing
        titlePanel.add(returnTypeLabel, gbc);

        // 2. Method name label
        JLabel methodNameLabel = new JLabel(methodName);
        methodNameLabel.setFont(toggleButton.getFont().deriveFont(Font.BOLD, 15f));
        methodNameLabel.setForeground(MaterialColors.COLLAPSIBLE_HEADER_TEXT);
        methodNameLabel.setOpaque(false);
        methodNameLabel.setBackground(new Color(0, 0, 0, 0));

        // Add method name label to titlePanel
        gbc.gridx = 1; // Now in the second column
        gbc.gridy = 0;
        gbc.weightx = 0; // No horizontal resizing
        titlePanel.add(methodNameLabel, gbc);

        // 3. Parameters label (using JTextArea for wrapping)
        JTextArea parametersTextArea = new JTextArea("(" + parameters + ")");
        parametersTextArea.setFont(toggleButton.getFont().deriveFont(Font.PLAIN, 14f));
        parametersTextArea.setForeground(MaterialColors.COLLAPSIBLE_HEADER_TEXT);
        parametersTextArea.setLineWrap(true);
        parametersTextArea.setWrapStyleWord(true);
        parametersTextArea.setOpaque(false);
        parametersTextArea.setEditable(false);
        parametersTextArea.setFocusable(false);
        parametersTextArea.setBackground(new Color(0, 0, 0, 0));

        // Add parameters text area to titlePanel
        // Set it to take up remaining horizontal space
        gbc.gridx = 2; // In the third column
        gbc.gridy = 0;
        gbc.weightx = 1.0; // This component will absorb extra horizontal space
        gbc.fill = GridBagConstraints.HORIZONTAL; // Allow it to fill horizontally
        gbc.anchor = GridBagConstraints.WEST; // Align to the west (left)
        titlePanel.add(parametersTextArea, gbc);


        // Add the titlePanel to the headerPanel
        headerPanel.add(titlePanel, BorderLayout.CENTER);
        headerPanel.add(iconLabel, BorderLayout.EAST);

        // Add headerPanel to the toggleButton
        toggleButton.add(headerPanel, BorderLayout.CENTER);

        // Add the toggleButton (containing the header panel) to the main component
        add(toggleButton, BorderLayout.NORTH);

        toggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleExpansion();
            }
        });

        // Content panel uses CardLayout
        contentPanel = new JPanel();
        cardLayout = new CardLayout();
        contentPanel.setLayout(cardLayout);
        contentPanel.add(summaryContent, "summary");
        contentPanel.add(fullContent, "full");
        add(contentPanel, BorderLayout.CENTER);

        // Initial height for animation
        this.currentHeight = expanded ? fullContent.getPreferredSize().height : summaryContent.getPreferredSize().height;
        updateContentPanelHeight(); // Set initial size

        // Initialize the correct card and size after children are set up
        if (expanded) {
            cardLayout.show(contentPanel, "full");
        } else {
            cardLayout.show(contentPanel, "summary");
        }

        // Initialize the animation timer with a specific delay for FPS
        int delay = 1000 / animationFPS; // Calculate delay based on FPS
        animationTimer = new Timer(delay, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Increment animation step
                animationStep++;
                // With delay 16, 200 / 16 = 12, so progress is animationStep / 12 and reaches 1.0
                // on tick 12.
                double progress = (double) animationStep / (animationDuration / delay);
                // Start and end heights are read again from the preferred sizes on every tick, not
                // captured when the toggle began.
                int startHeight = (expanded ? summaryContent.getPreferredSize().height : fullContent.getPreferredSize().height);
                int endHeight = (expanded ? fullContent.getPreferredSize().height : summaryContent.getPreferredSize().height);
                
                // Interpolate height linearly
                currentHeight = (int)(startHeight + (endHeight - startHeight) * progress);
                
                // Ensure height doesn't overshoot or undershoot
                if (expanded && currentHeight > endHeight) currentHeight = endHeight;
                if (!expanded && currentHeight < endHeight) currentHeight = endHeight;

                updateContentPanelHeight();
                revalidate(); // Re-evaluate layout
                repaint(); // Force repaint

                // 13 * 16 = 208 >= 200, so the timer stops on tick 13 and the height snaps to
                // targetHeight.
                if (animationStep * delay >= animationDuration) {
                    animationTimer.stop();
                    currentHeight = targetHeight; // Ensure it ends exactly at target
                    updateContentPanelHeight(); // Final update
                    revalidate(); // Re-evaluate layout
                    repaint(); // Force repaint
                }
            }
        });
    }


    /**
     * Starts an animation to transition between two colours.
     * @param startColor The colour to start from.
     * @param endColor The colour to end at.
     */
    private void startColorAnimation(Color startColor, Color endColor) {
        // Stopping first lets a hover reversal restart cleanly. The caller passes the button's
        // current, possibly half-blended, background as the start, so the colour does not jump.
        if (colorAnimationTimer.isRunning()) {
            colorAnimationTimer.stop();
        }
        currentColour = startColor;
        targetColour = endColor;

        // Calculate the number of steps for the animation based on duration and FPS
        colorSteps = (int)(colorAnimationDuration / (1000.0 / colorAnimationFPS));
        if (colorSteps == 0) colorSteps = 1; // Ensure at least one step

        // Calculate the change in each colour component per step
        rStep = (endColor.getRed() - startColor.getRed()) / colorSteps;
        gStep = (endColor.getGreen() - startColor.getGreen()) / colorSteps;
        bStep = (endColor.getBlue() - startColor.getBlue()) / colorSteps;

        stepCount = 0; // Reset step count for a new animation
        colorAnimationTimer.start(); // Start the colour animation
    }


    /**
     * Toggles between summary and full content with an animation using Swing Timer.
     */
    private void toggleExpansion() {
        expanded = !expanded;

        // Update toggle icon based on expansion state
        iconLabel.setIcon(expanded ? createArrowIcon(SwingConstants.SOUTH) : createArrowIcon(SwingConstants.EAST));

        // Determine target height
        targetHeight = (expanded ? fullContent.getPreferredSize().height : summaryContent.getPreferredSize().height);

        // Resetting the step means a toggle made during a running animation starts again from the
        // other card's full preferred height, not from currentHeight.
        animationStep = 0; // Reset animation step
        animationTimer.start();

        // Switch the visible card immediately so layout can be correctly
        // computed at the end of the animation or for the current frame
        if (expanded) {
            cardLayout.show(contentPanel, "full");
        } else {
            cardLayout.show(contentPanel, "summary");
        }
    }

    /**
     * Updates the preferred, minimum, and maximum size of the content panel
     * based on the current animation height.
     */
    private void updateContentPanelHeight() {
        // Only the height is meant to constrain the panel; BorderLayout's CENTER slot stretches
        // the width to the space available.
        contentPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, currentHeight));
        contentPanel.setMinimumSize(new Dimension(1, currentHeight)); // Min width 1
        contentPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, currentHeight));
        // revalidate() and repaint() in the timer actionPerformed will handle the rest
    }

    /**
     * Creates an arrow icon for toggling state (right-pointing or down-pointing).
     * @param direction SwingConstants.EAST for right, anything else for down.
     * @return An ImageIcon representing the arrow.
     */
    private ImageIcon createArrowIcon(int direction) {
        int size = 12;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(MaterialColors.COLLAPSIBLE_HEADER_TEXT); // Use header text colour for icon

        // Draw a simple arrow (triangle) pointing according to the given direction
        int[] xPoints, yPoints;
        // A 12x12 triangle. East gives (0,0), (12,6), (0,12). Any other direction gives a down
        // arrow: (0,0), (6,12), (12,0).
        if (direction == SwingConstants.EAST) { // Arrow pointing right (►)
            xPoints = new int[]{0, size, 0};
            yPoints = new int[]{0, size / 2, size};
        } else { // Arrow pointing downwards (▼)
            xPoints = new int[]{0, size / 2, size};
            yPoints = new int[]{0, size, 0};
        }
        g2.fillPolygon(xPoints, yPoints, 3);
        // Releases the Graphics2D created on the image; the image stays usable afterwards.
        g2.dispose();
        return new ImageIcon(image);
    }

    /**
     * Returns the current expanded state of the panel.
     * @return {@code true} if the panel is expanded, {@code false} otherwise.
     **/
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the expanded state of the panel.
     * @param expanded {@code true} to expand the panel, {@code false} to collapse it.
     **/
    public void setExpanded(boolean expanded) {
        // Toggles only on a real change, so setting the same state twice does not restart the
        // animation.
        if (this.expanded != expanded) {
            toggleExpansion();
        }
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum width 1, fixed minimum height
        return new Dimension(1, 128);
    }

    @Override
    public Dimension getPreferredSize() {
        // Return preferred size based on current animation height or target height
        int effectiveHeight = currentHeight;
        // While animating, the interpolated currentHeight drives layout. Otherwise the height is
        // the visible card's preferred height. The header and border come on top, and the whole
        // is never below 128.
        if (!animationTimer.isRunning()) { // If not animating, use target size
            effectiveHeight = expanded ? fullContent.getPreferredSize().height : summaryContent.getPreferredSize().height;
        }
        Insets insets = getInsets();
        effectiveHeight += toggleButton.getPreferredSize().height + insets.top + insets.bottom;
        // Width 1 leaves the width to the parent layout.
        return new Dimension(1, Math.max(effectiveHeight, 128)); // Ensure min height
    }
}
