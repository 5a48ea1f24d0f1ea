package material;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Range slider UI. The slider's own value is the upper bound, and lowerValue, held only here, is
 * the lower bound, kept so that minimum ≤ lowerValue ≤ value. Numeric labels for both bounds are
 * drawn in areas reserved left and right of the track.
 */
public class MaterialTwoSliderUI extends BasicSliderUI {
    
    protected final int THUMB_RADIUS = 8;
    protected final int TRACK_HEIGHT = 2;
    
    private Rectangle lowerThumbRect = new Rectangle(); // placed by calculateThumbLocation, which installUI already runs
    private int lowerValue;
    
    /**
     * Which thumb the current press grabbed; this decides what a drag moves.
     */
    private int activeThumb = NO_THUMB;
    
    private static final int NO_THUMB = 0;
    private static final int LOWER_THUMB = 1;
    private static final int UPPER_THUMB = 2;
    
    private MouseAdapter rangeMouseListener;
    private MouseAdapter rangeMouseMotionListener;
    private ChangeListener rangeChangeListener;
    /**
     * Distance from the grabbed thumb's left edge to the press point, so the thumb keeps its grip
     * point under the cursor while dragging.
     */
    protected int offset;
    protected boolean isDragging = false;
    protected int sliderTrackLineLength; // Stores the actual track line length
    
    public MaterialTwoSliderUI(JSlider slider) {
        super(slider);
    }
    
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        
        // The range starts out covering the minimum up to the current value.
        lowerValue = slider.getMinimum();
        
        // Remove existing track listeners
        slider.removeMouseListener(trackListener);
        slider.removeMouseMotionListener(trackListener);
        
        // Add our custom range listeners
        rangeMouseListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Check which thumb is being pressed
                if (lowerThumbRect.contains(e.getPoint())) {
                    activeThumb = LOWER_THUMB;
                    offset = e.getX() - lowerThumbRect.x;
                    isDragging = true;
                } else if (thumbRect.contains(e.getPoint())) {
                    activeThumb = UPPER_THUMB;
                    offset = e.getX() - thumbRect.x;
                    isDragging = true;
                } else {
                    activeThumb = NO_THUMB;
                    isDragging = false;
                }
                repaintSlider();
            }
            
            public void mouseReleased(MouseEvent e) {
                activeThumb = NO_THUMB;
                isDragging = false;
                repaintSlider();
            }
        };
        
        slider.addMouseListener(rangeMouseListener);
        
        rangeMouseMotionListener = new MouseAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (isDragging) {
                    // x is where the thumb's left edge should go.
                    int x = e.getX() - offset;
                    
                    if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
                        // Calculate the usable track length considering thumb size
                        int usableTrackLength = trackRect.width - getThumbSize().width;
                        
                        if (usableTrackLength <= 0) return; // Prevent division by zero or invalid sizes
                        
                        // Calculate the relative position (0.0 to 1.0) on the usable track
                        float fraction = (float)(x - trackRect.x) / usableTrackLength;
                        int value = slider.getMinimum() + (int)(fraction * (slider.getMaximum() - slider.getMinimum()));
                        
                        // Dragging past either end gives a fraction outside 0..1.
                        value = Math.max(slider.getMinimum(), Math.min(slider.getMaximum(), value));
                        
                        // Neither thumb can cross the other: the lower stops at the upper value
                        // and the upper stops at lowerValue. Drags on vertical sliders change no
                        // value.
                        if (activeThumb == LOWER_THUMB) {
                            lowerValue = Math.min(value, slider.getValue());
                        } else if (activeThumb == UPPER_THUMB) {
                            slider.setValue(Math.max(value, lowerValue));
                        }
                    }
                    
                    repaintSlider();
                }
            }
        };
        
        slider.addMouseMotionListener(rangeMouseMotionListener);
        
        // Add change listener to handle external value changes, the bounds included
        rangeChangeListener = e -> {
            if (lowerValue > slider.getValue()) {
                lowerValue = slider.getValue();
            }
            if (lowerValue < slider.getMinimum()) {
                lowerValue = slider.getMinimum();
            }
            repaintSlider();
        };
        slider.addChangeListener(rangeChangeListener);
    }
    
    @Override
    public void uninstallUI(JComponent c) {
        if (rangeMouseListener != null) {
            slider.removeMouseListener(rangeMouseListener);
        }
        if (rangeMouseMotionListener != null) {
            slider.removeMouseMotionListener(rangeMouseMotionListener);
        }
        slider.removeChangeListener(rangeChangeListener);
        
        super.uninstallUI(c);
    }
    
    private void repaintSlider() {
        calculateThumbLocation(); // lowerValue changes fire no event of the slider's own
        slider.repaint();
    }
    
    @Override
    protected void calculateTrackRect() {
        FontMetrics fm = slider.getFontMetrics(new Font("Segoe UI", Font.BOLD, 20));
        String maxValString = String.valueOf(slider.getMaximum());
        String minValString = String.valueOf(slider.getMinimum());

        int maxLabelWidth = Math.max(fm.stringWidth(maxValString), fm.stringWidth(minValString));
        int paddingBetweenSliderAndLabel = 30; // Padding value used in drawValueLabels
        int leftReservedAreaWidth = maxLabelWidth + paddingBetweenSliderAndLabel;
        int rightReservedAreaWidth = maxLabelWidth + paddingBetweenSliderAndLabel;

        // Start the slider track after the reserved label area and thumb padding
        int trackStartXOffset = leftReservedAreaWidth + THUMB_RADIUS;

        // Calculate the total available width for the slider (excluding reserved areas)
        int totalAvailableWidthForSlider = slider.getWidth() - leftReservedAreaWidth - rightReservedAreaWidth;

        // The actual track line should have room for the thumbs at its ends
        sliderTrackLineLength = totalAvailableWidthForSlider - 2 * THUMB_RADIUS;
        if (sliderTrackLineLength < 2 * THUMB_RADIUS) sliderTrackLineLength = 2 * THUMB_RADIUS; // Ensure minimum track length

        // The base calculation sets the vertical placement; x and width are overwritten
        // afterwards.
        super.calculateTrackRect();

        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            trackRect.x = trackStartXOffset; // Start track after left reserved area + thumb padding
            trackRect.width = sliderTrackLineLength; // Use the calculated track length
        } else {
            // For vertical sliders only the horizontal offset is adjusted
            trackRect.x = trackStartXOffset;
        }
    }
    
    /**
     * Places both thumbs from their values over the usable track: the slider value drives
     * thumbRect and lowerValue drives lowerThumbRect. The base class calls this on layout and on
     * value changes, and repaintSlider calls it too.
     */
    @Override
    protected void calculateThumbLocation() {
        int upperValue = slider.getValue();
        int min = slider.getMinimum();
        int max = slider.getMaximum();
        
        // An empty or inverted range would divide by zero, so both thumbs sit at the track start.
        if (max <= min) {
            thumbRect.setLocation(trackRect.x, trackRect.y + trackRect.height/2 - getThumbSize().height/2);
            thumbRect.setSize(getThumbSize());
            
            lowerThumbRect.setLocation(trackRect.x, trackRect.y + trackRect.height/2 - getThumbSize().height/2);
            lowerThumbRect.setSize(getThumbSize());
            return;
        }
        
        float lowerFraction = (float)(lowerValue - min) / (max - min);
        float upperFraction = (float)(upperValue - min) / (max - min);
        
        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            int usableTrackLength = trackRect.width - getThumbSize().width;
            
            // Example: lower value 25 in 0..100, track x 78 and usable length 200 give x 128.
            int lowerXPosition = trackRect.x + (int) (lowerFraction * usableTrackLength);
            int upperXPosition = trackRect.x + (int) (upperFraction * usableTrackLength);
            
            lowerThumbRect.setLocation(lowerXPosition, trackRect.y + trackRect.height/2 - getThumbSize().height/2);
            lowerThumbRect.setSize(getThumbSize());
            
            thumbRect.setLocation(upperXPosition, trackRect.y + trackRect.height/2 - getThumbSize().height/2);
            thumbRect.setSize(getThumbSize());
        } else {
            int usableTrackLength = trackRect.height - getThumbSize().height;
            
            // Inverted so larger values sit higher on a vertical slider.
            int lowerYPosition = trackRect.y + (int) ((1.0f - lowerFraction) * usableTrackLength);
            int upperYPosition = trackRect.y + (int) ((1.0f - upperFraction) * usableTrackLength);
            
            lowerThumbRect.setLocation(trackRect.x + trackRect.width/2 - getThumbSize().width/2, lowerYPosition);
            lowerThumbRect.setSize(getThumbSize());
            
            thumbRect.setLocation(trackRect.x + trackRect.width/2 - getThumbSize().width/2, upperYPosition);
            thumbRect.setSize(getThumbSize());
        }
    }
    
    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (trackRect == null) {
            g2.dispose();
            return;
        }
        
        // Centers the 2-px track line on the track rectangle.
        int trackY = trackRect.y + trackRect.height / 2 - TRACK_HEIGHT / 2;

        // Use the calculated trackRect.x and width as populated by calculateTrackRect
        int trackX = trackRect.x;
        int trackWidth = trackRect.width;
        
        g2.setColor(Color.decode("#E0E0E0"));
        g2.fillRoundRect(trackX, trackY, trackWidth, TRACK_HEIGHT, 2, 2);
        
        // Color for the selected range
        g2.setColor(slider.isEnabled() ? MaterialColors.PRIMARY_500 : MaterialColors.TEXT_DISABLED);
        
        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            // Thumbs are drawn with their top-left at thumb.x, so their centers lie at thumb.x + THUMB_RADIUS
            int thumbCenterOffset = THUMB_RADIUS;
            
            // The selected segment runs between the thumb centers in either order and extends 1 px
            // each way beneath the rounded ends.
            int activeStartX = Math.min(lowerThumbRect.x + thumbCenterOffset, thumbRect.x + thumbCenterOffset);
            int activeEndX = Math.max(lowerThumbRect.x + thumbCenterOffset, thumbRect.x + thumbCenterOffset);
            int activeWidth = activeEndX - activeStartX;
            
            g2.fillRoundRect(activeStartX - 1, trackY, activeWidth + 2, TRACK_HEIGHT, 2, 2);
        } else {
            // Vertical orientation
            int activeStartY = Math.min(lowerThumbRect.y + THUMB_RADIUS, thumbRect.y + THUMB_RADIUS);
            int activeEndY = Math.max(lowerThumbRect.y + THUMB_RADIUS, thumbRect.y + THUMB_RADIUS);
            int activeHeight = activeEndY - activeStartY;
            g2.fillRoundRect(trackX, activeStartY - 1, TRACK_HEIGHT, activeHeight + 2, 2, 2);
        }
        
        g2.dispose();
    }
    
    @Override
    public void paintThumb(Graphics g) {
        // Both thumbs are 16-px circles drawn from their rects' top-left corners. The value labels
        // are painted here too, each time the thumbs are.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        if (thumbRect == null || lowerThumbRect == null) {
            g2.dispose();
            return;
        }
        
        Color thumbColor = slider.isEnabled() ? MaterialColors.PRIMARY_500 : MaterialColors.TEXT_DISABLED;
        
        g2.setColor(thumbColor);
        g2.fill(new Ellipse2D.Double(lowerThumbRect.x, lowerThumbRect.y, THUMB_RADIUS*2, THUMB_RADIUS*2));
        g2.fill(new Ellipse2D.Double(thumbRect.x, thumbRect.y, THUMB_RADIUS*2, THUMB_RADIUS*2));
        
        drawValueLabels(g2);
        
        g2.dispose();
    }
    
    private void drawValueLabels(Graphics2D g2) {
        Font font = new Font("Segoe UI", Font.PLAIN, 12);
        g2.setFont(font);
        FontMetrics fm = g2.getFontMetrics();

        g2.setColor(MaterialColors.TEXT_PRIMARY);

        int labelHeight = fm.getHeight();
        int ascent = fm.getAscent();
        int padding = 30; // Padding from edges

        // Draw Min Value (lower value) - positioned further left
        String lowerValueStr = String.valueOf(lowerValue);
        int lowerValueWidth = fm.stringWidth(lowerValueStr);
        // The lower value sits 30 px from the left edge; the upper value is right-aligned 30 px
        // from the right edge.
        int lowerLabelX = padding; // Position from the left edge with padding
        // Puts the middle of the text line at the slider's vertical middle.
        int lowerLabelY = (slider.getHeight() / 2) - (labelHeight / 2) + ascent; // Vertically center
        g2.drawString(lowerValueStr, lowerLabelX, lowerLabelY);

        // Draw Max Value (upper value) - positioned further right
        String upperValueStr = String.valueOf(slider.getValue());
        int upperValueWidth = fm.stringWidth(upperValueStr);
        int upperLabelX = slider.getWidth() - upperValueWidth - padding; // Position from the right edge with padding
        int upperLabelY = (slider.getHeight() / 2) - (labelHeight / 2) + ascent; // Vertically center
        g2.drawString(upperValueStr, upperLabelX, upperLabelY);
    }
    
    @Override
    protected Dimension getThumbSize() {
        // A square the size of the 16-px circles, used in all usable-length arithmetic.
        return new Dimension(THUMB_RADIUS*2, THUMB_RADIUS*2);
    }
    
    /**
     * Left empty, so no focus rectangle is painted.
     */
    public void paintFocus(Graphics g) {
        // Disable focus painting
    }
    
    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension baseSize = super.getPreferredSize(c);
        
        // Calculate needed width for numeric labels and slider track
        FontMetrics fm = c.getFontMetrics(new Font("Segoe UI", Font.BOLD, 20));
        String maxValString = String.valueOf(slider.getMaximum());
        String minValString = String.valueOf(slider.getMinimum());

        int maxLabelWidth = Math.max(fm.stringWidth(maxValString), fm.stringWidth(minValString));
        int paddingBetweenSliderAndLabel = 30; // Use the same padding value here
        // Three thumb widths: 48 px.
        int minimumTrackLineLength = 2 * THUMB_RADIUS * 3;

        // Calculate total minimum width: (max label width + padding) + thumb radius + min track line length + thumb radius + (padding + max label width)
        baseSize.width = (maxLabelWidth + paddingBetweenSliderAndLabel) + THUMB_RADIUS + minimumTrackLineLength + THUMB_RADIUS + (paddingBetweenSliderAndLabel + maxLabelWidth);
        
        // Set a reasonable default height to accommodate the numbers and some padding
        baseSize.height = Math.max(baseSize.height, THUMB_RADIUS*2 + paddingBetweenSliderAndLabel * 2); // Adjust height based on padding
        
        // Ensure the width is at least 250px
        baseSize.width = Math.max(baseSize.width, 250);
        
        // Ensure the height is at least 60px for proper component display
        baseSize.height = Math.max(baseSize.height, 60);
        
        return baseSize;
    }
    
    /**
     * Clamps into minimum..current value and repaints only on a real change. No change event is
     * fired for the lower bound.
     */
    public void setLowerValue(int newLowerValue) {
        if (newLowerValue != lowerValue) {
            int oldLowerValue = lowerValue;
            lowerValue = Math.max(slider.getMinimum(), Math.min(newLowerValue, slider.getValue()));
            if (oldLowerValue != lowerValue) {
                repaintSlider();
            }
        }
    }
    
    public int getLowerValue() {
        return lowerValue;
    }
}
