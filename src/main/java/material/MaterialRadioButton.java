package material;

import java.awt.BasicStroke;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRadioButton;
import javax.swing.Timer;

/**
 * Radio button that paints its own circle, an animated inner dot and its label. The dot size and
 * colors tween over 150 ms.
 */
public class MaterialRadioButton extends JRadioButton {
    private Color accentColor = MaterialColors.PRIMARY_500;
    private Color uncheckedColor = MaterialColors.TEXT_DISABLED;
    private Color disabledColor = MaterialColors.TEXT_DISABLED;
    private Color disabledBgColor = new Color(220, 220, 220);

    private Color currentOuterCircleColor;
    private Color currentInnerDotColor;
    /**
     * 0 means no dot and 1 means the full dot of RADIO_SIZE / 2 = 9 px.
     */
    private float dotAnimProgress = 0.0f;
    private Timer animationTimer;
    private final int ANIMATION_DURATION = 150;
    private long animationStartTime;

    /**
     * Direction of the current or last animation: true moves dotAnimProgress toward 1, false
     * toward 0.
     */
    private boolean animatingToSelected = false;
    private boolean hovered = false; // Tracks mouse hover

    private final float STROKE_WIDTH = 1.5f;
    private final int RADIO_SIZE = 18; // Diameter of the radio circle

    public MaterialRadioButton(String text) {
        super(text);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);

        setFont(new Font("Segoe UI", Font.PLAIN, 12));
        setForeground(MaterialColors.TEXT_PRIMARY);

        // Starts at the model's state with no animation.
        animatingToSelected = isSelected();
        dotAnimProgress = isSelected() ? 1.0f : 0.0f;
        updateCurrentColors(false);

        initListeners();
    }

    private void initListeners() {
        // Fires for every model change (armed, pressed, rollover too), so the animation starts
        // only when the selection differs from its current target.
        addChangeListener(e -> {
            if (animatingToSelected != isSelected()) {
                animatingToSelected = isSelected();
                startAnimation();
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
        });

        // Listen for component enabled state changes to update colors
        addPropertyChangeListener("enabled", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // When enabled state changes, update colors based on new state
                animatingToSelected = isSelected(); // Re-evaluate target state
                updateCurrentColors(false); // Apply new state colors immediately
                repaint();
            }
        });

        // Ticks every 10 ms, but progress comes from wall-clock time since the start, so late
        // ticks don't stretch the animation. For example, 75 ms elapsed gives 0.5.
        animationTimer = new Timer(10, e -> {
            long elapsed = System.currentTimeMillis() - animationStartTime;
            float fraction = (float) elapsed / ANIMATION_DURATION;
            fraction = Math.min(1.0f, Math.max(0.0f, fraction));

            if (animatingToSelected) {
                dotAnimProgress = fraction;
            } else {
                // For de-selection, the animation should go from "selected" state to "unselected" state.
                // `fraction` here acts as progress from 0 (start of de-selection) to 1 (end of de-selection).
                // The dot should shrink from full size (1.0) to zero size (0.0).
                dotAnimProgress = 1.0f - fraction;
            }

            updateCurrentColors(true);

            if (fraction >= 1.0f) {
                animationTimer.stop();
                // Snaps to the exact end value so a fraction just short of 1 leaves no partial
                // dot.
                dotAnimProgress = animatingToSelected ? 1.0f : 0.0f; // Ensure final state is clean
                updateCurrentColors(false);
            }
            repaint();
        });
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        animatingToSelected = selected;
        startAnimation();
    }

    /**
     * A restart while running only resets the clock. Progress jumps to the start value of the new
     * direction.
     */
    private void startAnimation() {
        animationStartTime = System.currentTimeMillis();
        if (!animationTimer.isRunning()) {
            animationTimer.start();
        }
    }

    /**
     * animating = true blends colors by elapsed time; false snaps to the end colors. When
     * disabled, both colors are the disabled color and the dot snaps to the selection state.
     */
    private void updateCurrentColors(boolean animating) {
        // Handle disabled state first for color assignment
        if (!isEnabled()) {
            currentOuterCircleColor = disabledColor;
            currentInnerDotColor = disabledColor;
            // For disabled state, the dotAnimProgress should reflect its current selected state
            // (full if selected when disabled, zero otherwise) and no animation happens.
            dotAnimProgress = isSelected() ? 1.0f : 0.0f;
            return;
        }

        Color startColor, endColor;
        Color startInnerColor, endInnerColor;

        if (animatingToSelected) {
            // Unselected -> Selected animation
            startColor = uncheckedColor;
            endColor = accentColor;
            startInnerColor = uncheckedColor; // Dot starts growing from unselected state
            endInnerColor = accentColor;      // Dot grows to become accentColor
        } else {
            // Selected -> Unselected animation
            startColor = accentColor;
            endColor = uncheckedColor;
            startInnerColor = accentColor;    // Dot starts shrinking from selected state
            endInnerColor = uncheckedColor;   // Dot shrinks to become unselected state
        }

        // Colors blend only while the timer runs. Otherwise they jump straight to the end colors.
        if (animating && animationTimer.isRunning()) {
            long elapsed = System.currentTimeMillis() - animationStartTime;
            float fraction = (float) elapsed / ANIMATION_DURATION;
            fraction = Math.min(1.0f, Math.max(0.0f, fraction));

            currentOuterCircleColor = interpolateColor(startColor, endColor, fraction);
            currentInnerDotColor = interpolateColor(startInnerColor, endInnerColor, fraction);
        } else {
            // Set colors directly after animation or if no animation
            if (animatingToSelected) { // Full selected state
                currentOuterCircleColor = accentColor;
                currentInnerDotColor = accentColor;
            } else { // Full unselected state
                currentOuterCircleColor = uncheckedColor;
                currentInnerDotColor = uncheckedColor;
            }
        }
    }

    /**
     * Linear blend per channel, truncated: 0 to 255 at 0.5 gives 127. A fraction in [0, 1] keeps
     * each channel within 0..255.
     */
    private Color interpolateColor(Color c1, Color c2, float fraction) {
        int r = (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * fraction);
        int g = (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * fraction);
        int b = (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * fraction);
        int a = (int) (c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * fraction);
        return new Color(r, g, b, a);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // Inset by half the stroke so the 1.5 px outline isn't clipped: diameter 16.5 at x 0.75,
        // outer edge from 0 to 18.
        float drawX = STROKE_WIDTH / 2;
        float drawY = (getHeight() - RADIO_SIZE) / 2f + STROKE_WIDTH / 2;
        float drawSize = RADIO_SIZE - STROKE_WIDTH;

        // --- Outer Circle ---
        if (!isEnabled()) {
            g2.setColor(disabledBgColor); // Very light grey background for the whole radio circle
            g2.fill(new Ellipse2D.Float(drawX, drawY, drawSize, drawSize));

            // Outer border for disabled state
            g2.setColor(disabledColor); // Use disabled color for the border
            g2.setStroke(new BasicStroke(STROKE_WIDTH));
            g2.draw(new Ellipse2D.Float(drawX, drawY, drawSize, drawSize));
        } else {
            // Outer circle stroke (always drawn when enabled)
            g2.setColor(currentOuterCircleColor);
            g2.setStroke(new BasicStroke(STROKE_WIDTH));
            g2.draw(new Ellipse2D.Float(drawX, drawY, drawSize, drawSize));

            // Subtle hover effect (only when enabled and unselected)
            if (hovered && !isSelected()) {
                g2.setColor(new Color(accentColor.getRed(), accentColor.getGreen(), accentColor.getBlue(), 30));
                g2.fill(new Ellipse2D.Float(drawX, drawY, drawSize + STROKE_WIDTH, drawSize + STROKE_WIDTH));
            }
        }

        // --- Inner Dot ---
        // Draw the inner dot only while it has a visible size
        if (dotAnimProgress > 0) {
            g2.setColor(currentInnerDotColor);

            // Full dot is 9 px, scaled by progress. At 0.5 the dot is 4.5 px wide, centered in the
            // circle.
            float innerDotSize = (RADIO_SIZE / 2f) * dotAnimProgress;

            float innerX = drawX + (drawSize - innerDotSize) / 2f;
            float innerY = drawY + (drawSize - innerDotSize) / 2f;

            g2.fill(new Ellipse2D.Float(innerX, innerY, innerDotSize, innerDotSize));
        }

        g2.dispose();

        // Paint text with its own color (not affected by the disabled bg for the circle)
        Graphics textG = g.create();
        // The super painting is never called, so the label text has to be drawn here. A fresh copy
        // of g keeps the circle's stroke and hints off the text.
        if (!isEnabled()) {
            textG.setColor(disabledColor); // Disabled text color
        } else {
            textG.setColor(getForeground()); // Normal text color
        }
        int textX = RADIO_SIZE + 5;
        // Baseline roughly centers the ascent, lifted 2 px. With height 24 and ascent 12: (24 +
        // 12) / 2 - 2 = 16.
        int textY = (getHeight() + getFontMetrics(getFont()).getAscent()) / 2 - 2;
        textG.setFont(getFont());
        textG.drawString(getText(), textX, textY);
        textG.dispose();
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int textWidth = fm.stringWidth(getText());
        int textHeight = fm.getHeight();

        // Circle 18 plus ceil(1.5) = 2 gives 20. Width adds a 5 px gap and the text width; height
        // is the larger of 20 and the font's line height.
        int totalVisualRadioSize = RADIO_SIZE + (int) Math.ceil(STROKE_WIDTH);

        int totalWidth = totalVisualRadioSize + 5 + textWidth;
        int totalHeight = Math.max(totalVisualRadioSize, textHeight); // Use the larger of radio height or text height

        return new Dimension(totalWidth, totalHeight);
    }
}
