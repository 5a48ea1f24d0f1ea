/*
 * Paints a JButton entirely by hand. It draws a rounded rectangle or a centred circle, filled
 * according to enabled and hover state, then a ripple circle clipped to that shape, then the icon
 * and text laid out by IconPlacement. A MouseAdapter sets the hovered flag and, on press, starts
 * the RippleEffect. The RippleEffect's Swing Timer grows the radius and repaints until 400 ms have
 * passed, and paintComponent draws the ripple only while that timer is running. getPreferredSize
 * repeats the rectangular layout's content measurements and adds fixed padding, so the setters for
 * padding, placement and shape call revalidate as well as repaint.
 */
package material;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A custom Material Design Button with hover, ripple, and disabled effects.
 * It supports rounded corners, a circular shape, and configurable icon placement.
 */
public class MaterialButton extends JButton {

    // Color scheme - you can modify these to match your needs
    private Color backgroundColor = MaterialColors.PRIMARY_500;
    private Color foregroundColor = Color.WHITE;
    /**
     * Computed once, at field initialisation, from the initial backgroundColor with alpha 200 of
     * 255. setBackgroundColor does not recompute it, so a new background also needs setHoverColor
     * to keep a matching hover tint.
     */
    private Color hoverColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue(), 200);
    private Color disabledBgColor = new Color(200, 200, 200);
    private Color disabledFgColor = new Color(150, 150, 150);
    
    /**
     * Set and cleared by the mouse listener even while disabled, but paintComponent checks the
     * enabled state first, so the flag only matters for enabled buttons.
     */
    private boolean hovered = false;
    private RippleEffect rippleEffect;
    
    // Spacing variables for icon and text (USER EDITABLE)
    private int iconTextPadding = 8; // Space between icon and text
    /**
     * Added to the icon's x in the LEFT, RIGHT, TOP and BOTTOM layouts but never to the text. With
     * the default -5 it widens the icon-text gap on LEFT, narrows it on RIGHT, and shifts the icon
     * off centre on TOP and BOTTOM. CENTRE and circular buttons ignore it, and getPreferredSize
     * does not include it.
     */
    private int iconLeftOffset = -5; // Offset of icon from the left/center edge
    
    public enum IconPlacement {
        LEFT, RIGHT, TOP, BOTTOM, CENTRE
    }
    private IconPlacement iconPlacement = IconPlacement.LEFT;

    // Fields for circular button
    private boolean circular = false;
    /**
     * Read only by getPreferredSize when circular. Painting uses the smaller of the actual width
     * and height instead, so a layout that ignores the preferred size gets a different circle.
     */
    private int circularDiameter = 56;

    /**
     * Constructor with button text.
     * @param text The text for the button.
     */
    public MaterialButton(String text) {
        this(text, null, IconPlacement.LEFT);
    }

    /**
     * Constructor with button text and an icon.
     * @param text The text for the button.
     * @param icon The icon to display on the button.
     */
    public MaterialButton(String text, Icon icon) {
        this(text, icon, IconPlacement.LEFT);
    }

    /**
     * Constructor with button text and an icon, and icon placement.
     * @param text The text for the button.
     * @param icon The icon to display on the button.
     * @param iconPlacement The placement of the icon relative to the text.
     */
    public MaterialButton(String text, Icon icon, IconPlacement iconPlacement) {
        super(text);
        this.iconPlacement = iconPlacement;

        setIcon(icon);
        // Turning off the content area, border, focus ring and opacity leaves all visible drawing
        // to paintComponent and lets the parent show through outside the rounded corners or
        // circle.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setOpaque(false);
        setFont(new Font("Segoe UI", Font.BOLD, 12));

        // Must exist before any mouse press or paint, because the listener below and
        // paintComponent both dereference it without a null check.
        rippleEffect = new RippleEffect(this);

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

            @Override
            public void mousePressed(MouseEvent e) {
                // Disabled buttons start no ripple.
                if (isEnabled()) {
                    rippleEffect.startRipple(e.getPoint());
                }
            }
        });
        
        // Repaints on enable and disable so the grey disabled colours appear at once, without
        // waiting for another event.
        addPropertyChangeListener("enabled", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                repaint();
            }
        });

        // Keeps the component's Swing foreground property in step with foregroundColor, which is
        // the colour paintComponent actually draws text with.
        setForeground(foregroundColor);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Draws on a copy so hint, colour and clip changes stay off the caller's Graphics; the
        // copy is disposed at the end. super.paintComponent is never called, so the look and feel
        // paints nothing here.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();
        int arc = 8; // Fixed rounded corners for rectangular button

        // Background color based on state
        if (!isEnabled()) {
            // Disabled takes priority over hover, so a disabled button under the mouse still fills
            // with disabledBgColor.
            g2.setColor(disabledBgColor);
        } else if (hovered) {
            g2.setColor(hoverColor);
        } else {
            g2.setColor(backgroundColor);
        }

        // Draw background
        if (circular) {
            // The circle takes the shorter side as its diameter and is centred on the longer side;
            // for example, an 80x56 button gets a 56-pixel circle at x 12, y 0.
            int diameter = Math.min(width, height);
            g2.fillOval((width - diameter) / 2, (height - diameter) / 2, diameter, diameter);
        } else {
            g2.fillRoundRect(0, 0, width, height, arc, arc);
        }

        // The ripple effect is clipped to the button's shape.
        // Set clip for rounded rectangle or circle
        Shape originalClip = g2.getClip();
        // setClip replaces the incoming clip, so the original is saved above and restored before
        // dispose. The clip matches the background shape because the ripple can grow past the
        // button and must be cut at the rounded corners or circle edge.
        if (circular) {
            int diameter = Math.min(width, height);
            g2.setClip(new Ellipse2D.Double((width - diameter) / 2, (height - diameter) / 2, diameter, diameter));
        } else {
            g2.setClip(new RoundRectangle2D.Double(0, 0, width, height, arc, arc));
        }

        // Paint the ripple effect within the clipped area
        rippleEffect.paint(g2);
        
        // Reset foreground color based on enabled state
        if (!isEnabled()) {
            g2.setColor(disabledFgColor);
        } else {
            g2.setColor(foregroundColor);
        }

        Icon icon = getIcon();
        String text = getText();
        FontMetrics fm = g2.getFontMetrics();
        int textWidth = fm.stringWidth(text);
        int textHeight = fm.getHeight();
        int iconWidth = icon != null ? icon.getIconWidth() : 0;
        int iconHeight = icon != null ? icon.getIconHeight() : 0;

        int iconX = 0, iconY = 0;
        int textX = 0, textY = 0;

        if (circular) {
            // Center icon/text
            if (icon != null) {
                // Circular buttons centre the icon on the whole component and ignore
                // iconPlacement, iconTextPadding and iconLeftOffset.
                iconX = (width - iconWidth) / 2;
                iconY = (height - iconHeight) / 2;
            }
            textX = (width - textWidth) / 2;
            // The baseline is the top of a vertically centred line box plus the ascent; for
            // example, height 56, line height 16 and ascent 12 give (56-16)/2+12 = 32.
            textY = (height - textHeight) / 2 + fm.getAscent();
        } else {
            // Logic for rectangular button
            // Calculate total content dimensions for centering, considering iconLeftOffset
            int totalContentWidth = 0;
            int totalContentHeight = 0;

            switch (iconPlacement) {
                case LEFT:
                case RIGHT:
                    // Horizontal layout: width sums text, icon and padding, height is the taller
                    // item, and each item is centred vertically within that height.
                    totalContentWidth = textWidth;
                    if (icon != null) {
                        totalContentWidth += iconWidth + iconTextPadding;
                    }
                    totalContentHeight = Math.max(textHeight, iconHeight);
                    
                    int centerY = (height - totalContentHeight) / 2;
                    iconY = centerY + (totalContentHeight - iconHeight) / 2;
                    textY = centerY + (totalContentHeight - textHeight) / 2 + fm.getAscent();

                    if (iconPlacement == IconPlacement.LEFT) {
                        // Worked example with width 120, text 40, icon 16, padding 8 and offset
                        // -5: content width is 64, currentX is 28, the icon goes at 23 and the
                        // text at 52.
                        int currentX = (width - totalContentWidth) / 2;
                        iconX = currentX + iconLeftOffset;
                        textX = currentX + (icon != null ? (iconWidth + iconTextPadding) : 0);
                    } else { // RIGHT
                        int currentX = (width - totalContentWidth) / 2;
                        textX = currentX;
                        // Text comes first, then the icon after the padding; with the numbers
                        // above, the text is at 28 and the icon at 28+40+8-5 = 71.
                        iconX = currentX + textWidth + iconTextPadding + iconLeftOffset;
                    }
                    break;

                case TOP:
                case BOTTOM:
                    // Vertical stack: width is the wider item, height adds text, icon and padding,
                    // and each item is centred horizontally within that width.
                    totalContentWidth = Math.max(textWidth, iconWidth);
                    totalContentHeight = textHeight;
                    if (icon != null) {
                        totalContentHeight += iconHeight + iconTextPadding;
                    }

                    int centerX = (width - totalContentWidth) / 2;
                    iconX = centerX + (totalContentWidth - iconWidth) / 2 + iconLeftOffset;
                    textX = centerX + (totalContentWidth - textWidth) / 2;

                    if (iconPlacement == IconPlacement.TOP) {
                        int currentY = (height - totalContentHeight) / 2;
                        iconY = currentY;
                        // The icon sits at the top of the block and the text baseline falls below
                        // the icon and padding. Without an icon, the block is just the text line,
                        // centred.
                        textY = currentY + (icon != null ? (iconHeight + iconTextPadding) : 0) + fm.getAscent();
                    } else { // BOTTOM
                        int currentY = (height - totalContentHeight) / 2;
                        textY = currentY + fm.getAscent();
                        // The text line comes first and the icon goes below it, after the padding.
                        iconY = currentY + textHeight + iconTextPadding;
                    }
                    break;
                case CENTRE:
                    // CENTRE overlays icon and text, each centred independently on the full
                    // button, and uses no padding.
                    if (icon != null) {
                        iconX = (width - iconWidth) / 2;
                        iconY = (height - iconHeight) / 2;
                    }
                    textX = (width - textWidth) / 2;
                    textY = (height - textHeight) / 2 + fm.getAscent();
                    break;
            }
        }

        // Paint icon if present
        if (icon != null) {
            icon.paintIcon(this, g2, iconX, iconY);
        }

        // Paint text always for rectangular buttons, and for circular ones only when there is no icon
        if (circular && icon == null) {
            g2.drawString(text, textX, textY);
        } else if (!circular) {
             g2.drawString(text, textX, textY);
        }


        g2.setClip(originalClip); // Reset clip
        g2.dispose();
    }

    @Override
    public Dimension getPreferredSize() {
        // A size the caller set is the preferred size.
        if (isPreferredSizeSet()) {
            // A size given through setPreferredSize wins for both shapes.
            return super.getPreferredSize();
        }
        if (circular) {
            // Circular buttons report a square of circularDiameter regardless of text or icon.
            return new Dimension(circularDiameter, circularDiameter);
        } else {
            // Mirrors the content sizes paintComponent computes for each placement, measured with
            // the component font's metrics.
            FontMetrics fm = getFontMetrics(getFont());
            int textWidth = fm.stringWidth(getText());
            int textHeight = fm.getHeight();
            int iconWidth = getIcon() != null ? getIcon().getIconWidth() : 0;
            int iconHeight = getIcon() != null ? getIcon().getIconHeight() : 0;

            int calculatedWidth = 0;
            int calculatedHeight = 0;

            switch (iconPlacement) {
                case LEFT:
                case RIGHT:
                    calculatedWidth = textWidth;
                    if (getIcon() != null) {
                        calculatedWidth += iconWidth + iconTextPadding;
                    }
                    calculatedHeight = Math.max(textHeight, iconHeight);
                    break;

                case TOP:
                case BOTTOM:
                    calculatedWidth = Math.max(textWidth, iconWidth);
                    calculatedHeight = textHeight;
                    if (getIcon() != null) {
                        calculatedHeight += iconHeight + iconTextPadding;
                    }
                    break;
                case CENTRE:
                    calculatedWidth = Math.max(textWidth, iconWidth);
                    calculatedHeight = Math.max(textHeight, iconHeight);
                    break;
            }

            // Add some padding
            int paddedWidth = calculatedWidth + 40;
            int paddedHeight = calculatedHeight + 20;

            // Adds 40 across and 20 down, then applies an 80x40 floor. For example, 40-pixel text
            // with a 16-pixel icon on LEFT and padding 8 is 64+40 = 104 wide; its height is the
            // taller of icon and line plus 20, raised to 40 if smaller.
            return new Dimension(Math.max(paddedWidth, 80), Math.max(paddedHeight, 40));
        }
    }

    // Getters and setters for customization
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Repaints only; hoverColor keeps its earlier value.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        repaint();
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
        // Also updates the Swing foreground property, as the constructor does.
        setForeground(foregroundColor);
        repaint();
    }

    public Color getHoverColor() {
        return hoverColor;
    }

    public void setHoverColor(Color hoverColor) {
        this.hoverColor = hoverColor;
        repaint();
    }
    
    public Color getDisabledBgColor() {
        return disabledBgColor;
    }
    
    public void setDisabledBgColor(Color disabledBgColor) {
        this.disabledBgColor = disabledBgColor;
        repaint();
    }
    
    public Color getDisabledFgColor() {
        return disabledFgColor;
    }
    
    public void setDisabledFgColor(Color disabledFgColor) {
        this.disabledFgColor = disabledFgColor;
        repaint();
    }
    
    /**
     * The padding changes content size, so revalidate makes the layout ask getPreferredSize again.
     */
    public void setIconTextPadding(int padding) {
        this.iconTextPadding = padding;
        revalidate();
        repaint();
    }

    public void setIconLeftOffset(int offset) {
        this.iconLeftOffset = offset;
        revalidate();
        repaint();
    }
    
    public IconPlacement getIconPlacement() {
        return iconPlacement;
    }

    public void setIconPlacement(IconPlacement placement) {
        this.iconPlacement = placement;
        revalidate();
        repaint();
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        revalidate();
        repaint();
    }

    public int getCircularDiameter() {
        return circularDiameter;
    }

    public void setCircularDiameter(int circularDiameter) {
        this.circularDiameter = circularDiameter;
        // Only circular buttons use the diameter, so rectangular buttons skip the relayout.
        if (circular) {
            revalidate();
            repaint();
        }
    }

    /**
     * Inner class to handle the ripple effect animation.
     */
    private class RippleEffect {
        private JComponent parent;
        /**
         * Fires every 10 ms on the Swing event thread while a ripple runs; startRipple starts it
         * and its own callback stops it once the duration has passed.
         */
        private Timer timer;
        private int rippleRadius = 0;
        private Point clickPoint;
        private int animationDuration = 400; // ms
        private long startTime;

        public RippleEffect(JComponent parent) {
            this.parent = parent;
            // The radius grows linearly to 1.2 times the larger side over animationDuration; for
            // example, a 100x40 button 200 ms in has fraction 0.5 and radius 60. The last tick
            // zeroes the radius, stops the timer and repaints, so paint draws nothing more.
            timer = new Timer(10, e -> {
                long elapsed = System.currentTimeMillis() - startTime;
                float fraction = (float) elapsed / animationDuration;

                if (fraction < 1.0f) {
                    int maxDim = Math.max(parent.getWidth(), parent.getHeight());
                    rippleRadius = (int) (maxDim * 1.2 * fraction);
                    parent.repaint();
                } else {
                    rippleRadius = 0;
                    timer.stop();
                    parent.repaint();
                }
            });
        }

        public void startRipple(Point p) {
            // A press while a ripple runs restarts it from the new point and time; the timer keeps
            // running and only its clock is reset.
            this.clickPoint = p;
            this.rippleRadius = 0;
            this.startTime = System.currentTimeMillis();
            if (!timer.isRunning()) {
                timer.start();
            }
        }

        public void paint(Graphics2D g2) {
            // Draws only while the timer runs, and clickPoint is null until the first press. The
            // circle is centred on the press point in component coordinates and relies on the
            // caller's clip to stay inside the button.
            if (timer.isRunning() && clickPoint != null) {
                Color rippleColor = MaterialColors.RIPPLE_COLOR;
                g2.setColor(rippleColor);

                Ellipse2D.Double circle = new Ellipse2D.Double(
                    clickPoint.x - rippleRadius,
                    clickPoint.y - rippleRadius,
                    rippleRadius * 2,
                    rippleRadius * 2
                );
                g2.fill(circle);
            }
        }
    }
}
