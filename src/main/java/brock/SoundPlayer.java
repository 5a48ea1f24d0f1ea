package brock;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Path2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * SoundPlayer is responsible for displaying sound audio waves and playing them.
 */
public class SoundPlayer extends JFrame {
    /**
     * Volatile because the Continue listener writes this on the event thread while waitForUser
     * polls it from the playback thread.
     */
    private volatile boolean userHasContinued = false;
    // Class holds Sound data to display
    private Sound currentSound;

    // Labels for displaying sound attributes (control pane)
    private JLabel numSamplesLabel;
    private JLabel soundLengthLabel;
    private JLabel sampleRateLabel;
    private JLabel channelsLabel;

    // Buttons (right pane)
    private JButton playButton;
    private JButton quitButton;
    private JButton continueButton;

    // The panel where the sound wave is drawn
    private JPanel waveformPanel;
    private JPanel waveformContainer;
    /**
     * Volatile because the timer and the clip's STOP listener write it while paintComponent reads
     * it.
     */
    private volatile long playbackPosition = 0; // current frame position of the clip
    private Timer animationTimer; // Timer for playback animation

    // Zoom/Scroll state variables for horizontal axis
    private long zoomStartIndex = 0;
    private long zoomEndIndex = 0; // Will be set to total samples by default
    private RangeSliderPanel horizontalZoomSlider;

    // Zoom/Scroll state variables for vertical axis (amplitude)
    // These define the AMPLITUDE VALUE range for the Y-axis display (from -1.0 to 1.0 by default for normalized view)
    private double yAxisMinAmplitude = -1.0;
    private double yAxisMaxAmplitude = 1.0;
    private RangeSliderPanel verticalZoomSlider;

    private final int WAVEFORM_PADDING_LEFT = 100;
    private final int WAVEFORM_PADDING_BOTTOM = 110;
    private final int WAVEFORM_PADDING_RIGHT = 20;
    private final int WAVEFORM_PADDING_TOP = 20;


    /**
     * Constructor for SoundPlayer. Initializes the GUI components.
     */
    public SoundPlayer(Sound initialSound) {
        // Initialize instance variables
        this.currentSound = initialSound; // Initialize with Sound object

        // Set up the main JFrame properties
        setTitle("Sound Wave Displayer");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1200, 700);
        setMinimumSize(new Dimension(1000, 600));
        setLocationRelativeTo(null);
        setLayout(new BorderLayout()); // Main frame layout: Center for wave, East for controls
        getContentPane().setBackground(new Colour(240, 240, 240).toAWTColor());

        // Initialize and style labels
        numSamplesLabel = new JLabel("Number of Samples: N/A");
        soundLengthLabel = new JLabel("Sound Length (s): N/A");
        sampleRateLabel = new JLabel("Sample Rate (Hz): N/A");
        channelsLabel = new JLabel("Channels: N/A");

        Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
        Colour labelColor = Colour.BLACK;

        numSamplesLabel.setFont(labelFont);
        soundLengthLabel.setFont(labelFont);
        sampleRateLabel.setFont(labelFont);
        channelsLabel.setFont(labelFont);

        // Use .toAWTColor() for Swing components
        numSamplesLabel.setForeground(labelColor.toAWTColor());
        soundLengthLabel.setForeground(labelColor.toAWTColor());
        sampleRateLabel.setForeground(labelColor.toAWTColor());
        channelsLabel.setForeground(labelColor.toAWTColor());


        // --- Right Pane (Buttons) ---

        playButton = new JButton("Play");
        quitButton = new JButton("Quit");
        continueButton = new JButton("Continue");
        Font buttonFont = new Font("SansSerif", Font.BOLD, 12);
        playButton.setFont(buttonFont);
        quitButton.setFont(buttonFont);
        continueButton.setFont(buttonFont);
        continueButton.setVisible(false);
        continueButton.addActionListener(e -> {
            userHasContinued = true;
            continueButton.setVisible(false);
        });

        playButton.setBackground(new Colour(220, 220, 220).toAWTColor());
        quitButton.setBackground(new Colour(220, 220, 220).toAWTColor());

        // Use .toAWTColor() for Swing components
        playButton.setForeground(Colour.BLACK.toAWTColor());
        quitButton.setForeground(Colour.BLACK.toAWTColor());
        playButton.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Colour.GRAY.toAWTColor(), 1),
                new EmptyBorder(8, 15, 8, 15)
        ));
        quitButton.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Colour.GRAY.toAWTColor(), 1),
                new EmptyBorder(8, 15, 8, 15)
        ));
        playButton.setFocusPainted(false);
        quitButton.setFocusPainted(false);

        // --- INITIALIZE RANGE SLIDER for Horizontal Zoom (orientation 0 = horizontal) ---
        horizontalZoomSlider = new RangeSliderPanel(0, 0, 1, 0, 1);
        horizontalZoomSlider.setBackground(new Colour(240, 240, 240).toAWTColor());
        horizontalZoomSlider.setPreferredSize(new Dimension(10, 50));
        horizontalZoomSlider.addRangeChangeListener(new RangeSliderPanel.RangeChangeListener() {
            @Override
            public void rangeChanged(long start, long end) {
                zoomStartIndex = start;
                zoomEndIndex = end;
                waveformPanel.repaint();
            }
        });

        // --- INITIALIZE RANGE SLIDER for Vertical Zoom (orientation 1 = vertical) ---
        // Its range represents actual AMPLITUDE values (-32768 to 32767)
        long verticalSliderMin = -32768; // Common 16-bit min value
        long verticalSliderMax = 32767;  // Common 16-bit max value
        // The vertical slider works in raw 16-bit amplitude units. Its listener converts them to
        // the normalized range used for drawing.
        verticalZoomSlider = new RangeSliderPanel(1, verticalSliderMin, verticalSliderMax, verticalSliderMin, verticalSliderMax);
        verticalZoomSlider.setBackground(new Colour(240, 240, 240).toAWTColor());
        verticalZoomSlider.setPreferredSize(new Dimension(50, 10));
        verticalZoomSlider.addRangeChangeListener(new RangeSliderPanel.RangeChangeListener() {
            @Override
            public void rangeChanged(long start, long end) {
                // Convert actual amplitude values back to normalized double for yAxisMinAmplitude/yAxisMaxAmplitude
                yAxisMinAmplitude = start / 32767.0;
                yAxisMaxAmplitude = end / 32767.0;

                // Ensure min doesn't go above max
                if (yAxisMaxAmplitude < yAxisMinAmplitude) {
                    double temp = yAxisMaxAmplitude;
                    yAxisMaxAmplitude = yAxisMinAmplitude;
                    yAxisMinAmplitude = temp;
                }
                waveformPanel.repaint();
            }
        });

        // --- Buttons Panel ---
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));
        controlPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
        controlPanel.setBackground(new Colour(240, 240, 240).toAWTColor());
        // Create the info panel and nest it within the control panel
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridLayout(4, 1, 0, 10)); // 4 rows, 1 col, 0 horizontal gap, 10 vertical gap
        infoPanel.add(numSamplesLabel);
        infoPanel.add(soundLengthLabel);
        infoPanel.add(sampleRateLabel);
        infoPanel.add(channelsLabel);
        infoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        infoPanel.setBackground(new Colour(240, 240, 240).toAWTColor());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        buttonPanel.add(continueButton);
        buttonPanel.add(playButton);
        buttonPanel.add(quitButton);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setBackground(new Colour(240, 240, 240).toAWTColor());

        controlPanel.add(infoPanel);
        // Fixed 30 px gap between the info labels and the buttons; the glue below pushes both to
        // the top.
        controlPanel.add(Box.createRigidArea(new Dimension(0, 30)));
        controlPanel.add(buttonPanel);
        controlPanel.add(Box.createVerticalGlue());
        add(controlPanel, BorderLayout.EAST);

        // --- Timer --> Used for animating wave playback
        animationTimer = new Timer(20, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every 20 ms while the clip runs, the marker follows the clip's frame. Once it
                // stops, the timer stops itself and parks the marker at 0.
                if (audioClip != null && audioClip.isRunning()) {
                    playbackPosition = audioClip.getFramePosition(); // track progress
                    waveformPanel.repaint();
                } else {
                    animationTimer.stop();
                    playbackPosition = 0;
                    waveformPanel.repaint();
                }
            }
        });

        // --- Center Pane (Waveform Visualization) ---
        waveformPanel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                int waveformWidth = getWidth();
                int waveformHeight = getHeight();

                final int PADDING_LEFT = WAVEFORM_PADDING_LEFT;
                final int PADDING_BOTTOM = WAVEFORM_PADDING_BOTTOM;
                final int PADDING_RIGHT = WAVEFORM_PADDING_RIGHT;
                final int PADDING_TOP = WAVEFORM_PADDING_TOP;

                // Example: a 1000 px wide panel leaves 1000 − 100 − 20 = 880 px for the plot.
                int drawingAreaWidth = waveformWidth - PADDING_LEFT - PADDING_RIGHT;
                int drawingAreaHeight = waveformHeight - PADDING_BOTTOM - PADDING_TOP;

                int originX = PADDING_LEFT;
                // Calculate the Y-coordinate for the zero amplitude line based on current Y-axis range
                // Normalize zero amplitude (0.0) within the current yAxisMin/Max range
                double normalizedZeroPosition = 0.0;
                // With an empty range the zero position stays 0.0, which puts the zero line at the
                // bottom edge of the plot.
                if (yAxisMaxAmplitude != yAxisMinAmplitude) { // Avoid division by zero
                    normalizedZeroPosition = (0.0 - yAxisMinAmplitude) / (yAxisMaxAmplitude - yAxisMinAmplitude);
                }
                // Example: panel height 630 gives a drawing height of 500. The default range puts
                // zero at about 0.5, so originY ≈ 20 + 250 = 270.
                int originY = PADDING_TOP + (int) (drawingAreaHeight * (1.0 - normalizedZeroPosition));

                // 1. Draw the white background for the plot area
                g2d.setColor(Colour.WHITE.toAWTColor());
                g2d.fillRect(originX, PADDING_TOP, drawingAreaWidth, drawingAreaHeight);

                // 2. Set a clip region to ensure all subsequent drawing (grid, waveform) stays within this area
                Shape originalClip = g2d.getClip(); // Save original clip
                // Clipping keeps grid lines, waveform and marker inside the white plot area; it is
                // restored before the labels, which lie outside it.
                g2d.clip(new Rectangle(originX, PADDING_TOP, drawingAreaWidth, drawingAreaHeight));

                // 3. Draw the dotted grid lines
                g2d.setColor(new Colour(220, 220, 220).toAWTColor()); // Very light grey for grid lines
                // Define dash pattern: 2 pixels on, 2 pixels off
                float[] dashPattern = {2.0f, 2.0f};
                Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);
                Stroke originalStroke = g2d.getStroke(); // Save original stroke

                // Draw horizontal dotted grid lines (for amplitude levels)
                // Let's draw 10 horizontal lines
                final int maxAmplitude = 32767;
                int numYGridLines = 10;
                for (int i = 0; i <= numYGridLines; i++) {
                    // Calculate actual amplitude value for this grid line
                    double normalizedGridValue = yAxisMinAmplitude + (yAxisMaxAmplitude - yAxisMinAmplitude) * ((double) i / numYGridLines);
                    // Eleven lines, i = 0..10, place one line on each plot edge with nine evenly
                    // spaced between them.
                    int y = PADDING_TOP + (int) (drawingAreaHeight * (1.0 - (normalizedGridValue - yAxisMinAmplitude) / (yAxisMaxAmplitude - yAxisMinAmplitude)));
                    g2d.setStroke(dashedStroke); // Set dashed stroke
                    g2d.drawLine(originX, y, originX + drawingAreaWidth, y);
                }

                // Draw vertical dotted grid lines (for sample index)
                if (currentSound != null && currentSound.getNumberOfSamples() > 0) {
                    long totalSamplesInView = zoomEndIndex - zoomStartIndex;
                    if (totalSamplesInView <= 0) totalSamplesInView = 1;

                    int numXGridLines = 10;

                    for (int i = 0; i <= numXGridLines; i++) {
                        int x = originX + (int) ((double) i / numXGridLines * drawingAreaWidth);
                        g2d.setStroke(dashedStroke); // Set dashed stroke
                        g2d.drawLine(x, PADDING_TOP, x, PADDING_TOP + drawingAreaHeight);
                    }
                }
                // Restore original stroke
                g2d.setStroke(originalStroke);

                // 4. Draw the waveform (Blue Filled Area Visualization)
                g2d.setColor(new Colour(65, 105, 225).toAWTColor()); // Blue (RoyalBlue)

                g2d.setStroke(new BasicStroke(1.0f));

                if (currentSound == null || currentSound.getAudioBytes() == null || currentSound.getNumberOfSamples() <= 0) {
                    g2d.setColor(Colour.RED.toAWTColor());
                    g2d.drawString("No sound loaded or sound data is empty.", originX + 10, originY);
                } else {
                    long totalSamplesInView = zoomEndIndex - zoomStartIndex;
                    // Held to at least 1 so samplesPerPixel and the position maths never divide by
                    // zero.
                    if (totalSamplesInView <= 0) totalSamplesInView = 1;

                    // Keeps the sample range within the sound even when the zoom window runs past
                    // either end.
                    long actualEndIndex = Math.min(currentSound.getNumberOfSamples(), zoomEndIndex);
                    long actualStartIndex = Math.max(0, zoomStartIndex);

                    // Pixels per unit of normalized amplitude. Example: height 500 over the
                    // default range of about 2.00003 gives about 250 px per 1.0.
                    double sampleValueScale = (double) drawingAreaHeight / (yAxisMaxAmplitude - yAxisMinAmplitude);

                    // Create a Path2D.Double to draw the waveform as a single filled polygon
                    Path2D.Double filledWaveform = new Path2D.Double();

                    // The path starts directly from the first calculated waveform point.
                    boolean firstPoint = true;

                    // Example: 44,100 samples in view across 880 px gives about 50.1 samples per
                    // column. With 440 samples it gives 0.5, and neighbouring columns share a
                    // sample.
                    double samplesPerPixel = (double) totalSamplesInView / drawingAreaWidth;

                    // First Pass: Calculate maximum positive Y pixels (top boundary of fill)
                    for (int i = 0; i < drawingAreaWidth; i++) {
                        long currentPixelSampleStart = (long) (actualStartIndex + (i * samplesPerPixel));
                        long currentPixelSampleEnd = (long) (actualStartIndex + ((i + 1) * samplesPerPixel));

                        currentPixelSampleEnd = Math.min(currentPixelSampleEnd, actualEndIndex);

                        // When there are fewer samples than pixels, samplesPerPixel is below 1 and
                        // start and end can truncate to the same index. The column is widened to
                        // one sample so it still draws, unless it lies past the end of the view.
                        if (currentPixelSampleStart >= currentPixelSampleEnd) {
                            if (currentPixelSampleStart < actualEndIndex) {
                                currentPixelSampleEnd = currentPixelSampleStart + 1;
                            } else {
                                continue;
                            }
                        }

                        double maxAmpForPixel = Double.MIN_VALUE;
                        boolean foundSampleInColumn = false;

                        // Also bounded by the sample count, and the index is narrowed to int for
                        // getSample.
                        for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd && sIdx < currentSound.getNumberOfSamples(); sIdx++) {
                            // A failing sample is logged and skipped so one bad index does not
                            // abort the whole paint.
                            try {
                                Sample sample = currentSound.getSample((int) sIdx);
                                if (sample != null) {
                                    maxAmpForPixel = Math.max(maxAmpForPixel, sample.getAmp());
                                    foundSampleInColumn = true;
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                System.err.println("Warning: ArrayIndexOutOfBoundsException in Sound.getSample() for index " + sIdx + ". Skipping sample. " + e.getMessage());
                            } catch (Exception e) {
                                System.err.println("Error retrieving sample at index " + sIdx + ": " + e.getMessage());
                            }
                        }

                        if (foundSampleInColumn) {
                            // Clamping at 0.0 keeps the top edge at or above the zero line, so a
                            // column with only negative samples still fills up to zero.
                            double effectiveMaxAmplitude = Math.max(0.0, maxAmpForPixel);
                            // Converts amplitude to a pixel row. Example: amp 0.5, min about
                            // -1.00003, scale 250 gives (1.50003 × 250) ≈ 375, so y = 20 + 500 −
                            // 375 = 145.
                            int yEffectiveMaxPixel = PADDING_TOP + (int) (drawingAreaHeight - (effectiveMaxAmplitude - yAxisMinAmplitude) * sampleValueScale);
                            // Clamps to the plot area so amplitudes outside the zoomed Y range sit
                            // on the border.
                            yEffectiveMaxPixel = Math.max(PADDING_TOP, Math.min(PADDING_TOP + drawingAreaHeight, yEffectiveMaxPixel));

                            int x = originX + i;
                            // Use moveTo for the first point
                            if (firstPoint) {
                                filledWaveform.moveTo(x, yEffectiveMaxPixel);
                                firstPoint = false;
                            } else {
                                filledWaveform.lineTo(x, yEffectiveMaxPixel);
                            }
                        }
                    }

                    // Second Pass: Iterate backwards for minimum values and close path
                    if (!firstPoint) {
                        for (int i = drawingAreaWidth - 1; i >= 0; i--) {
                            long currentPixelSampleStart = (long) (actualStartIndex + (i * samplesPerPixel));
                            long currentPixelSampleEnd = (long) (actualStartIndex + ((i + 1) * samplesPerPixel));

                            currentPixelSampleEnd = Math.min(currentPixelSampleEnd, actualEndIndex);

                            if (currentPixelSampleStart >= currentPixelSampleEnd) {
                                if (currentPixelSampleStart < actualEndIndex) {
                                    currentPixelSampleEnd = currentPixelSampleStart + 1;
                                } else {
                                    continue;
                                }
                            }

                            double minAmpForPixel = Double.MAX_VALUE;
                            boolean foundSampleInColumn = false;

                            for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd && sIdx < currentSound.getNumberOfSamples(); sIdx++) {
                                try {
                                    Sample sample = currentSound.getSample((int) sIdx);
                                    if (sample != null) {
                                        minAmpForPixel = Math.min(minAmpForPixel, sample.getAmp());
                                        foundSampleInColumn = true;
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    System.err.println("Warning: ArrayIndexOutOfBoundsException in Sound.getSample() for index " + sIdx + ". Skipping sample. " + e.getMessage());
                                } catch (Exception e) {
                                    System.err.println("Error retrieving sample at index " + sIdx + ": " + e.getMessage());
                                }
                            }

                            if (foundSampleInColumn) {
                                // The bottom edge is clamped the same way and never rises above
                                // the zero line, so every column's fill spans zero.
                                double effectiveMinAmplitude = Math.min(0.0, minAmpForPixel);
                                int yEffectiveMinPixel = PADDING_TOP + (int) (drawingAreaHeight - (effectiveMinAmplitude - yAxisMinAmplitude) * sampleValueScale);
                                yEffectiveMinPixel = Math.max(PADDING_TOP, Math.min(PADDING_TOP + drawingAreaHeight, yEffectiveMinPixel));

                                int x = originX + i;
                                filledWaveform.lineTo(x, yEffectiveMinPixel);
                            }
                        }
                        filledWaveform.closePath();
                        g2d.fill(filledWaveform);
                    }
                }

                // 5. Draw the main axes lines (X and Y)
                g2d.setStroke(originalStroke); // Restore original stroke for axes
                g2d.setColor(Colour.GRAY.toAWTColor());
                g2d.drawLine(originX, originY, originX + drawingAreaWidth, originY); // Horizontal (x-axis)
                g2d.drawLine(originX, PADDING_TOP, originX, PADDING_TOP + drawingAreaHeight); // Vertical (y-axis)

                // 6. Reset the clip region so it doesn't affect subsequent drawings (like axis labels)
                g2d.setClip(originalClip);

                // 7. Draw Y-axis and X-axis labels (actual amplitude values)
                g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
                FontMetrics fm = g2d.getFontMetrics();

                String amplitudeLabel = "Amplitude";
                // Rotation is applied to a copy so g2d keeps its transform; the copy is disposed
                // right after.
                Graphics2D g2dRotate = (Graphics2D) g2d.create();
                // After rotating by −90° the label reads bottom to top. Shifting by half its width
                // centres it on the plot's height.
                g2dRotate.translate(PADDING_LEFT / 2 - fm.getAscent() - 25, PADDING_TOP + drawingAreaHeight / 2 + fm.stringWidth(amplitudeLabel) / 2);
                g2dRotate.rotate(-Math.PI / 2);
                g2dRotate.drawString(amplitudeLabel, 0, 0);
                g2dRotate.dispose();

                int numYTickLines = 10;
                for (int i = 0; i <= numYTickLines; i++) {
                    // Calculate the normalized amplitude value for this tick
                    double normalizedValue = yAxisMinAmplitude + (yAxisMaxAmplitude - yAxisMinAmplitude) * ((double) i / numYTickLines);
                    // Convert back to actual short value
                    short displayedValue =  (short) (normalizedValue * maxAmplitude);
                    // Calculate Y position based on normalized position within current yAxisMin/Max
                    int y = PADDING_TOP + (int) (drawingAreaHeight * (1.0 - (normalizedValue - yAxisMinAmplitude) / (yAxisMaxAmplitude - yAxisMinAmplitude)));
                    g2d.drawLine(originX - 5, y, originX, y); // Small tick line
                    String tickText = String.format("%,d", displayedValue); // Format with commas for large numbers
                    int textWidth = fm.stringWidth(tickText);
                    // Each label's right edge sits 30 px left of the axis and is centred on its
                    // tick vertically.
                    g2d.drawString(tickText, originX - textWidth - 30, y + fm.getAscent() / 2 - 2);
                }


                String sampleIndexLabel = "Sample Index";
                int sampleIndexLabelWidth = fm.stringWidth(sampleIndexLabel);
                // Placed 100 px below the plot, inside the 110 px bottom padding and below the
                // rotated tick labels.
                g2d.drawString(sampleIndexLabel, originX + drawingAreaWidth / 2 - sampleIndexLabelWidth / 2, PADDING_TOP + drawingAreaHeight + 100);

                if (currentSound != null && currentSound.getNumberOfSamples() > 0) {
                    long totalSamplesInView = zoomEndIndex - zoomStartIndex;
                    if (totalSamplesInView <= 0) totalSamplesInView = 1;

                    int numXTicks = 10;

                    for (int i = 0; i <= numXTicks; i++) {
                        // Calculate the sample index for this tick
                        long sampleIndexValue = zoomStartIndex + (long) ((double) i / numXTicks * totalSamplesInView);

                        // Calculate the X position for this tick (ensures consistency with grid lines)
                        int x = originX + (int) ((double) i / numXTicks * drawingAreaWidth);

                        g2d.drawLine(x, PADDING_TOP + drawingAreaHeight, x, PADDING_TOP + drawingAreaHeight + 5); // Small tick line
                        String tickText = String.format("%,d", sampleIndexValue); // Format with commas for large numbers

                        // Use Graphics2D transformations to rotate the text
                        Graphics2D g2dTickRotate = (Graphics2D) g2d.create();
                        // Translate to the position where the rotation will occur (the baseline of the text)
                        g2dTickRotate.translate(x, PADDING_TOP + drawingAreaHeight + 16);
                        // Rotate by -45 degrees (Math.toRadians converts degrees to radians for the rotate method)
                        g2dTickRotate.rotate(Math.toRadians(-45));
                        // Draw the text ending at the rotated origin
                        g2dTickRotate.drawString(tickText, -fm.stringWidth(tickText), 0);
                        g2dTickRotate.dispose();
                    }
                }

                // --- 8. Draw Blue Line (Playback Animation) ---
                g2d.setColor(Colour.BLUE.toAWTColor());


                // With no sound loaded, the marker stays on the left axis.
                int blueLineX = originX; // default position

                if (currentSound != null && currentSound.getNumberOfSamples() > 0) {
                    long totalSamplesInView = zoomEndIndex - zoomStartIndex;
                    if (totalSamplesInView <= 0) totalSamplesInView = 1;
                    // Only draw if playback is within zoom window
                    if (playbackPosition >= zoomStartIndex && playbackPosition <= zoomEndIndex) {
                        blueLineX = originX + (int)(((double)(playbackPosition - zoomStartIndex)/totalSamplesInView) * drawingAreaWidth);
                    } else {
                        // −100 always fails the on-screen test below.
                        blueLineX = -100; // hide
                    }
                }
                // Draw if it's on-screen
                if (blueLineX >= originX && blueLineX <= originX + drawingAreaWidth) {
                    g2d.fillRect(blueLineX, PADDING_TOP, 3, drawingAreaHeight);
                }

            }
        };

        // --- Waveform Container (to hold the waveformPanel and its sliders) ---
        waveformContainer = new JPanel(new GridBagLayout()); // Use GridBagLayout for flexible complex layouts
        waveformContainer.setBackground(new Colour(240, 240, 240).toAWTColor());

        GridBagConstraints gbc = new GridBagConstraints();

        // Vertical Zoom Slider constraints (placed on the left, row 0)
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.VERTICAL;
        // The top and bottom insets match the plot's 20 px top and 110 px bottom padding, so the
        // vertical slider spans the same height as the plot area.
        gbc.insets = new Insets(20, 20, 110, 0);
        waveformContainer.add(verticalZoomSlider, gbc);

        // Waveform Panel constraints (placed in the center, row 0)
        gbc.gridx = 1; gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        waveformContainer.add(waveformPanel, gbc);

        // Horizontal Zoom Slider constraints (placed below waveformPanel and aligned with it)
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The left inset of 100 and right inset of 20 match the plot's left and right padding, so
        // the horizontal slider lines up with the plot's width.
        gbc.insets = new Insets(0, 100, 20, 20);
        waveformContainer.add(horizontalZoomSlider, gbc);


        // Add the container (with both sliders and waveformPanel) to the CENTER of the main frame
        add(waveformContainer, BorderLayout.CENTER);

        // Add Action Listeners to buttons
        playButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                playSound();
            }
        });

        quitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // releases resources
                if (audioClip != null && audioClip.isRunning()) {
                    audioClip.stop();
                }
                if (animationTimer.isRunning()) {
                    animationTimer.stop();
                }
                if (audioClip != null && audioClip.isOpen()) {
                    audioClip.close();
                }
                System.exit(0); // Exit the application
            }
        });

        // Must run after every component exists, because placeSound repaints waveformPanel and
        // uses the timer and both sliders.
        placeSound(initialSound);
        setVisible(true);
    }


    /**
     * Updates the SoundPlayer with a new Sound object.
     * This method will update the displayed wave and sound attributes.
     *
     * @param s The new Sound object to display.
     */
    public void placeSound(Sound s) {
        // The sound is set first so the label update and the repaint both see it.
        this.currentSound = s;
        updateLabels();
        waveformPanel.repaint();

        // Always close old clip
        if (audioClip != null && audioClip.isOpen()) {
            audioClip.close();
        }
        if (animationTimer.isRunning()) {
            animationTimer.stop();
        }
        playbackPosition = 0;

        // --- Prepare new audioClip from currentSound data ---
        if (currentSound != null && currentSound.getAudioBytes() != null && currentSound.getAudioBytes().length > 0 && currentSound.getAudioFormat() != null) {
            try {
                AudioFormat format = currentSound.getAudioFormat();
                byte[] audioData = currentSound.getAudioBytes();
                // The frame count is the byte count divided by the frame size. Example: 16-bit
                // stereo has 4-byte frames, so 88,200 bytes gives 22,050 frames.
                AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(audioData), format, audioData.length / format.getFrameSize());
                audioClip = AudioSystem.getClip();
                audioClip.open(ais);

                // STOP fires when the clip ends or is stopped, including by playSound and Quit. It
                // stops the animation and returns the marker to the start.
                audioClip.addLineListener(new LineListener() {
                    @Override
                    public void update(LineEvent event) {
                        if (event.getType() == LineEvent.Type.STOP) {
                            if (animationTimer.isRunning()) {
                                animationTimer.stop();
                            }
                            playbackPosition = 0;
                            waveformPanel.repaint();
                        }
                    }
                });
                // Update horizontal slider range
                long totalSamples = currentSound.getNumberOfSamples();
                // A new sound resets the horizontal zoom to show all of its samples.
                horizontalZoomSlider.setRange(0, totalSamples);
                horizontalZoomSlider.setCurrentValues(0, totalSamples);
                zoomStartIndex = 0;
                zoomEndIndex = totalSamples;
                // Reset vertical slider range
                long verticalSliderMin = -32768;
                long verticalSliderMax = 32767;
                verticalZoomSlider.setRange(verticalSliderMin, verticalSliderMax);
                verticalZoomSlider.setCurrentValues(verticalSliderMin, verticalSliderMax);
                yAxisMinAmplitude = verticalSliderMin / 32767.0;
                yAxisMaxAmplitude = verticalSliderMax / 32767.0;
                // Ensure min doesn't go above max
                if (yAxisMaxAmplitude < yAxisMinAmplitude) {
                    double temp = yAxisMaxAmplitude;
                    yAxisMaxAmplitude = yAxisMinAmplitude;
                    yAxisMinAmplitude = temp;
                }
            } catch (LineUnavailableException | IOException e) {
                JOptionPane.showMessageDialog(this, "Error pre-loading audio: " + e.getMessage(), "Audio Error", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
                // A failed load leaves audioClip null, so playSound shows its warning instead of
                // playing.
                audioClip = null;
            }
        } else {
            // With no usable audio there is no clip, and the zoom indices reset. paintComponent
            // then shows the no-sound message.
            audioClip = null;
            horizontalZoomSlider.setRange(0, 1);
            horizontalZoomSlider.setCurrentValues(0, 1);
            zoomStartIndex = 0;
            zoomEndIndex = 0;
            // Reset vertical slider
            long verticalSliderMin = -32768;
            long verticalSliderMax = 32767;
            verticalZoomSlider.setRange(verticalSliderMin, verticalSliderMax);
            verticalZoomSlider.setCurrentValues(verticalSliderMin, verticalSliderMax);
            yAxisMinAmplitude = verticalSliderMin / 32767.0;
            yAxisMaxAmplitude = verticalSliderMax / 32767.0;
            // Ensure min doesn't go above max
            if (yAxisMaxAmplitude < yAxisMinAmplitude) {
                double temp = yAxisMaxAmplitude;
                yAxisMaxAmplitude = yAxisMinAmplitude;
                yAxisMinAmplitude = temp;
            }
        }
    }

    /**
     * Updates the text of the labels based on the current sound's properties.
     */
    private void updateLabels() {
        if (currentSound != null && currentSound.getAudioFormat() != null) {
            numSamplesLabel.setText("Number of Samples: " + currentSound.getNumberOfSamples());
            soundLengthLabel.setText(String.format("Sound Length (s): %.2f", currentSound.getLengthInSeconds()));
            sampleRateLabel.setText(String.format("Sample Rate (Hz): %.1f", currentSound.getAudioFormat().getSampleRate()));
            int channels = currentSound.getAudioFormat().getChannels();
            channelsLabel.setText("Channels: " + channels + (channels == 1 ? " (Mono)" : " (Stereo)"));
        } else {
            numSamplesLabel.setText("Number of Samples: N/A");
            soundLengthLabel.setText("Sound Length (s): N/A");
            sampleRateLabel.setText("Sample Rate (Hz): N/A");
            channelsLabel.setText("Channels: N/A");
        }
    }

    /**
     * Shows the Continue button and blocks the calling thread until it is pressed.
     */
    public void waitForUser() {
        userHasContinued = false;
        // Shown through invokeLater because this method runs off the event thread.
        SwingUtilities.invokeLater(() -> continueButton.setVisible(true));

        // Polls every 50 ms; an interrupt restores the interrupt flag and ends the wait early,
        // after which playback still starts.
        while (!userHasContinued) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        SwingUtilities.invokeLater(() -> continueButton.setVisible(false));
    }


    private void playSound() {
        // Playing needs an open clip. placeSound leaves it null when the sound has no bytes or
        // format, or when loading fails.
        if (audioClip == null || !audioClip.isOpen()) {
            JOptionPane.showMessageDialog(this, "Audio not loaded or ready to play.", "Playback Error", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Stopping a running clip fires STOP, which resets the marker before playback restarts.
        if (audioClip.isRunning()) {
            audioClip.stop();
        }

        // The wait runs on a new thread because waitForUser sleeps until the Continue listener
        // sets the flag, and that listener runs on the event thread; waiting on the event thread
        // would freeze the window and the flag would never be set.
        new Thread(() -> {
            waitForUser();

            // After the wait, the clip and timer are started back on the event thread, the same
            // thread that paints and reads the timer state.
            SwingUtilities.invokeLater(() -> {
                // Playback begins at the left edge of the current horizontal zoom, so the marker
                // appears at the start of the visible window.
                audioClip.setFramePosition((int) zoomStartIndex);
                audioClip.start();
                animationTimer.start();
            });
        }).start();
    }

    // --- Playback fields ---
    private Clip audioClip;

    /**
     * Main method to run the sound player for testing.
     *
     * @param args Command line arguments (not used).
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            Sound initialSound = new Sound();

            new SoundPlayer(initialSound);
        });
    }
}
