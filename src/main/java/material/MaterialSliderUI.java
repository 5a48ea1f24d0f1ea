/*
 * Draws a slider as a grey track, a filled part up to the thumb, a round thumb, and optionally the
 * current value as text above the thumb. The mouse and change listeners added in installUI only
 * trigger repaints and track whether a press began on the thumb; uninstallUI removes them. During
 * layout, calculateTrackRect reserves room on the right for the value text and fixes the track,
 * then calculateThumbRect places the thumb from the value's fraction of the range. The paint
 * methods read trackRect and thumbRect, and getPreferredSize repeats the same width reservation so
 * the preferred size fits the drawn layout.
 */
package material;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

public class MaterialSliderUI extends BasicSliderUI {

    private final int THUMB_RADIUS = 8;
    private final int TRACK_HEIGHT = 4;
    /**
     * Set only when a press lands inside thumbRect; while it is true, drag events repaint the
     * slider.
     */
    private boolean isDragging = false;

    private Timer valueLabelTimer;
    private MouseAdapter mouseListener;
    private MouseAdapter mouseMotionListener;
    private ChangeListener repaintListener;
    /**
     * Written by calculateTrackRect and used as the horizontal track width; it is never below
     * twice THUMB_RADIUS.
     */
    private int sliderTrackLineLength;
    
    /**
     * The one-argument constructor leaves this true, so the value text is shown unless told
     * otherwise.
     */
    private boolean showValueLabel = true; 

    public MaterialSliderUI(JSlider b) {
        super(b);
    }
    
    public MaterialSliderUI(JSlider b, boolean showValueLabel) {
        super(b);
        this.showValueLabel = showValueLabel;
    }
    
    /**
     * Only repaints on a real change; it does not revalidate, so the reserved label width is
     * recomputed only at the next layout pass.
     */
    public void setShowValueLabel(boolean showValueLabel) {
        if (this.showValueLabel != showValueLabel) {
            this.showValueLabel = showValueLabel;
            repaintSlider(); 
        }
    }
    
    public boolean getShowValueLabel() {
        return showValueLabel;
    }

    @Override
    public void installUI(JComponent c) {
        // The superclass install runs first so the slider field and the default listeners exist
        // before these extra listeners are added.
        super.installUI(c);
        mouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (thumbRect != null && thumbRect.contains(e.getPoint())) {
                    isDragging = true;
                    repaintSlider();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Any pending timer is stopped before a new one starts, so only the latest release
                // gives the single delayed repaint 500 ms later.
                isDragging = false;
                if (valueLabelTimer != null && valueLabelTimer.isRunning()) {
                    valueLabelTimer.stop();
                }

                valueLabelTimer = new Timer(500, (event) -> {
                    repaintSlider();
                    valueLabelTimer.stop();
                });
                valueLabelTimer.setRepeats(false);
                valueLabelTimer.start();
            }
        };
        slider.addMouseListener(mouseListener);

        mouseMotionListener = new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                if (isDragging) {
                    repaintSlider();
                }
            }
        };
        slider.addMouseMotionListener(mouseMotionListener);

        // Repainting on every value change keeps the fill and the value text in step with keyboard
        // and programmatic changes, not only mouse drags.
        repaintListener = (e) -> repaintSlider();
        slider.addChangeListener(repaintListener);
    }

    @Override
    public void uninstallUI(JComponent c) {
        if (mouseListener != null) {
            slider.removeMouseListener(mouseListener);
        }
        if (mouseMotionListener != null) {
            slider.removeMouseMotionListener(mouseMotionListener);
        }
        slider.removeChangeListener(repaintListener);
        super.uninstallUI(c);
    }

    private void repaintSlider() {
        slider.repaint();
    }

    @Override
    protected void calculateTrackRect() {
        // Réserve de la place à droite pour la valeur affichée
        int reservedLabelAreaWidth = 0; 
        // Both this padding and the font must match getPreferredSize, or the preferred width will
        // not fit the track plus the text.
        int paddingBetweenSliderAndLabel = 20; 

        if (showValueLabel) {
            FontMetrics fm = slider.getFontMetrics(new Font("Segoe UI", Font.PLAIN, 12));
            String maxValString = String.valueOf(slider.getMaximum());
            String minValString = String.valueOf(slider.getMinimum());
            // The wider of the min and max strings is reserved; for min -100 and max 50, "-100"
            // decides the width.
            int maxLabelWidth = Math.max(fm.stringWidth(maxValString), fm.stringWidth(minValString));
            
            reservedLabelAreaWidth = maxLabelWidth + paddingBetweenSliderAndLabel;
        }

        int trackStartXOffset = THUMB_RADIUS; 
        int totalAvailableWidthForSlider = slider.getWidth() - reservedLabelAreaWidth;
        
        // Example: slider width 300 and reserved width 40 give 260 available and a track line of
        // 260 - 16 = 244.
        sliderTrackLineLength = totalAvailableWidthForSlider - (THUMB_RADIUS * 2);
        
        if (sliderTrackLineLength < (THUMB_RADIUS * 2)) {
            sliderTrackLineLength = THUMB_RADIUS * 2;
        }

        // The superclass supplies the track's y and height; only x, and for horizontal sliders the
        // width, are replaced afterwards.
        super.calculateTrackRect(); 

        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            trackRect.x = trackStartXOffset;
            trackRect.width = sliderTrackLineLength;
        } else { // JSlider.VERTICAL
             trackRect.x = trackStartXOffset; 
        }
    }

    /**
     * If max is not above min, the fraction would divide by zero or a negative span, so the thumb
     * is parked at the track start.
     */
    protected void calculateThumbRect() {
        int value = slider.getValue();
        int min = slider.getMinimum();
        int max = slider.getMaximum();

        if (max <= min) {
            thumbRect.setLocation(trackRect.x, trackRect.y + trackRect.height / 2 - getThumbSize().height / 2);
            thumbRect.setSize(getThumbSize());
            return;
        }

        float fraction = (float) (value - min) / (max - min);

        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // Example: range 0 to 100, value 25, trackRect.x 8, width 244, thumb 16 gives 8 +
            // (int)(0.25 * 228) = 65.
            int xPosition = trackRect.x + (int) (fraction * (trackRect.width - getThumbSize().width));
            thumbRect.setLocation(xPosition, trackRect.y + trackRect.height / 2 - getThumbSize().height / 2);
        } else {
            // Using 1 - fraction puts the maximum at the top of a vertical slider.
            int yPosition = trackRect.y + (int) ((1 - fraction) * (trackRect.height - getThumbSize().height));
            thumbRect.setLocation(trackRect.x + trackRect.width / 2 - getThumbSize().width / 2, yPosition);
        }
        thumbRect.setSize(getThumbSize());
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (trackRect == null) {
            g2.dispose();
            return;
        }

        // Centres the 4-pixel bar vertically within trackRect.
        int trackY = trackRect.y + trackRect.height / 2 - TRACK_HEIGHT / 2;
        int trackX = trackRect.x; 
        int trackWidth = trackRect.width; 

        // A vertical track is a bar down the middle of trackRect, under the thumb centre.
        int verticalTrackX = trackRect.x + trackRect.width / 2 - TRACK_HEIGHT / 2;

        g2.setColor(Color.decode("#A8A8A8"));
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            g2.fillRoundRect(trackX,
                             trackY,
                             trackWidth,
                             TRACK_HEIGHT, TRACK_HEIGHT / 2, TRACK_HEIGHT / 2);
        } else {
            g2.fillRoundRect(verticalTrackX, trackRect.y, TRACK_HEIGHT, trackRect.height,
                             TRACK_HEIGHT / 2, TRACK_HEIGHT / 2);
        }

        g2.setColor(slider.isEnabled() ? MaterialColors.PRIMARY_500 : MaterialColors.TEXT_DISABLED);

        int activeWidth = 0;
        if (thumbRect != null) {
            // The fill runs from the track start to the thumb centre and is capped at the full
            // track width.
            activeWidth = thumbRect.x + THUMB_RADIUS - trackX; 
            activeWidth = Math.min(activeWidth, trackWidth);
        }

        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            g2.fillRoundRect(trackX,
                             trackY,
                             activeWidth,
                             TRACK_HEIGHT, TRACK_HEIGHT / 2, TRACK_HEIGHT / 2);
        } else {
             int activeHeight = 0;
             if (thumbRect != null) {
                 // Vertical fill grows up from the bottom of the track to the thumb centre, capped
                 // at the track height.
                 activeHeight = trackRect.y + trackRect.height - (thumbRect.y + THUMB_RADIUS);
                 activeHeight = Math.min(activeHeight, trackRect.height);
             }
             g2.fillRoundRect(verticalTrackX,
                             trackRect.y + (trackRect.height - activeHeight),
                             TRACK_HEIGHT,
                             activeHeight, TRACK_HEIGHT / 2, TRACK_HEIGHT / 2);
        }

        g2.dispose();
    }

    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (thumbRect == null) {
            g2.dispose();
            return;
        }

        int thumbX = thumbRect.x;
        int thumbY = thumbRect.y;

        Color thumbColor = slider.isEnabled() ? MaterialColors.PRIMARY_500 : MaterialColors.TEXT_DISABLED;

        g2.setColor(thumbColor);
        // The circle's bounding box is thumbRect's top-left corner with the same diameter that
        // getThumbSize returns.
        g2.fill(new Ellipse2D.Double(thumbX, thumbY, THUMB_RADIUS * 2, THUMB_RADIUS * 2));

        // The value text is drawn here rather than in paintTrack so it is painted with the thumb
        // and follows it.
        if (showValueLabel) { 
            drawValueLabel(g2);
        }

        g2.dispose();
    }

    private void drawValueLabel(Graphics2D g2) {
        if (!showValueLabel) {
            return;
        }

        String value = String.valueOf(slider.getValue());

        Font font = new Font("Segoe UI", Font.PLAIN, 12);
        g2.setFont(font);

        FontMetrics fm = g2.getFontMetrics();
        int labelWidth = fm.stringWidth(value);
        int labelHeight = fm.getHeight();
        int ascent = fm.getAscent();
        int descent = fm.getDescent();

        // Centres the text horizontally on the thumb centre.
        int labelX = thumbRect.x + THUMB_RADIUS - labelWidth / 2;

        int desiredPaddingAboveThumb = 4; 
        // The baseline sits one ascent below a top edge that is 4 pixels plus one text height
        // above the thumb.
        int topOfLabelY = thumbRect.y - desiredPaddingAboveThumb - labelHeight; 
        int labelY = topOfLabelY + ascent; 

        // Keeps the text inside the slider; for example, a thumb at x 0 with text 20 wide gives 8
        // - 10 = -2, clamped to 0. The upper clamp runs last, so it wins when the text is wider
        // than the slider.
        labelX = Math.max(0, labelX);
        labelX = Math.min(slider.getWidth() - labelWidth, labelX);
        
        // Keeps the text from running past the top, then the bottom, of the component.
        if (labelY - ascent < 0) {
            labelY = ascent; 
        }
        if (labelY + descent > slider.getHeight()) {
             labelY = slider.getHeight() - descent;
        }

        g2.setColor(MaterialColors.PRIMARY_500);
        g2.drawString(value, labelX, labelY);
    }

    @Override
    protected void calculateTickRect() {
        super.calculateTickRect();
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // Horizontal tick marks start 2 pixels below the thumb's height, measured from the
            // track top.
            tickRect.y = trackRect.y + THUMB_RADIUS * 2 + 2;
        }
    }

    @Override
    protected Dimension getThumbSize() {
        // calculateThumbRect and the preferred size both read this 16-by-16 size, so the layout
        // stays consistent with the drawn circle.
        return new Dimension(THUMB_RADIUS * 2, THUMB_RADIUS * 2);
    }

    /**
     * Left empty so no focus rectangle is drawn.
     */
    @Override
    public void paintFocus(Graphics g) { }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension baseSize = super.getPreferredSize(c);

        int reservedLabelAreaWidth = 0;
        int paddingBetweenSliderAndLabel = 20; 

        if (showValueLabel) {
            FontMetrics fm = c.getFontMetrics(new Font("Segoe UI", Font.PLAIN, 12));
            String maxValString = String.valueOf(slider.getMaximum());
            String minValString = String.valueOf(slider.getMinimum());
            int maxLabelWidth = Math.max(fm.stringWidth(maxValString), fm.stringWidth(minValString));
            reservedLabelAreaWidth = maxLabelWidth + paddingBetweenSliderAndLabel; 
        }
        
        int minimumTrackLineLength = THUMB_RADIUS * 6; 
        
        // Width is the two thumb radii, a minimum line of six radii (48) and the reserved text
        // width; it is later raised to at least 256.
        baseSize.width = THUMB_RADIUS + minimumTrackLineLength + THUMB_RADIUS + reservedLabelAreaWidth; 
        
        int heightForLabelAboveThumb = 0;
        if (showValueLabel) {
            FontMetrics fm = c.getFontMetrics(new Font("Segoe UI", Font.PLAIN, 12));
            int labelHeight = fm.getHeight();
            int desiredPaddingAboveThumb = 4; 
            heightForLabelAboveThumb = labelHeight + desiredPaddingAboveThumb;
        }

        int tickMarkHeight = 5; 
        int tickLabelHeight = 0;
        // At least 35 pixels for track, ticks and margins, then the text height plus 4 is added on
        // top; for example, a text height of 16 adds 20.
        baseSize.height = Math.max(baseSize.height, 20 + tickMarkHeight + tickLabelHeight + 10); 

        baseSize.height += heightForLabelAboveThumb;
        
        baseSize.width = Math.max(baseSize.width, 256); 
        baseSize.height = Math.max(baseSize.height, 40); 

        return baseSize;
    }
}
