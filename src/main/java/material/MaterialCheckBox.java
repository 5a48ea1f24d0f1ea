/*
 * Draws a JCheckBox by hand: an 18-pixel rounded box at the left edge, with the text 5 pixels to
 * its right. paintComponent picks the box fill and outline from the enabled and selected state and
 * draws a white checkmark path when selected. It then paints the text on the original Graphics
 * through paintText. getPreferredSize relies on the same 18 and 5 values, so they must change
 * together with paintComponent and paintText.
 */
package material;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.JCheckBox;

public class MaterialCheckBox extends JCheckBox {

    private Color accentColor = MaterialColors.PRIMARY_500;
    private Color uncheckedColor = MaterialColors.TEXT_DISABLED;
    private Color disabledColor = MaterialColors.TEXT_DISABLED;
    private Color disabledBgColor = MaterialColors.BACKGROUND_DEFAULT;

    public MaterialCheckBox() {
        this("");
    }

    public MaterialCheckBox(String text) {
        super(text);
        initComponent();
    }

    private void initComponent() {
        // Non-opaque with no focus ring, so only what paintComponent draws shows, over the
        // parent's background.
        setOpaque(false);
        setFocusPainted(false);
        setFont(new Font("Segoe UI", Font.PLAIN, 12));
        setForeground(MaterialColors.TEXT_PRIMARY);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        int checkSize = 18;
        int x = 0; // Aligned to the far left edge
        // The box is centred vertically, with integer division rounding down; for example, a
        // height of 25 gives y = 3.
        int y = (getHeight() - checkSize) / 2;

        if (!isEnabled()) {
            g2.setColor(disabledBgColor);
            g2.fillRoundRect(x, y, checkSize, checkSize, 3, 3);
            g2.setColor(disabledColor);
            // drawRoundRect covers one pixel more than its width and height, so size-1 keeps the
            // outline on the filled box.
            g2.drawRoundRect(x, y, checkSize - 1, checkSize - 1, 3, 3);
            if (isSelected()) {
                // If the checkbox is selected but disabled, draw the checkmark in white
                drawCheckmark(g2, x, y, checkSize, Color.WHITE);
            }
        } else {
            if (isSelected()) {
                // Selected state
                g2.setColor(accentColor);
                g2.fillRoundRect(x, y, checkSize, checkSize, 3, 3);
                drawCheckmark(g2, x, y, checkSize, Color.WHITE);
            } else {
                // Unselected state
                g2.setColor(MaterialColors.SURFACE_DEFAULT);
                g2.fillRoundRect(x, y, checkSize, checkSize, 3, 3);
                g2.setColor(uncheckedColor);
                g2.drawRoundRect(x, y, checkSize - 1, checkSize - 1, 3, 3);
            }
        }
        // Disposed before the text pass. paintText makes its own copy from g, so the thick
        // checkmark stroke and colours do not carry over to the text.
        g2.dispose();
        
        // Paint the text to the right of the box
        paintText(g);
    }
    
    private void paintText(Graphics g) {
        Graphics textG = g.create();
        try {
            if (!isEnabled()) {
                textG.setColor(disabledColor);
            } else {
                textG.setColor(getForeground());
            }

            FontMetrics fm = getFontMetrics(getFont());
            // Must match checkSize plus the gap used in getPreferredSize, or the preferred width
            // and the drawn text disagree.
            int textX = 18 + 5; // Position text after the checkbox with a 5px gap
            int textY = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
            
            // Set the font before drawing the string
            textG.setFont(getFont());
            textG.drawString(getText(), textX, textY);
        } finally {
            textG.dispose();
        }
    }

    private void drawCheckmark(Graphics2D g2, int x, int y, int size, Color color) {
        g2.setColor(color);
        // The checkmark is three points given as fractions of size: for 18 they are (4.5,9),
        // (8.1,13.5) and (13.5,4.5) from the box corner, a short stroke down then a longer one up.
        Path2D.Double checkmark = new Path2D.Double();
        // Define the checkmark path relative to its top-left corner (x, y)
        checkmark.moveTo(x + size * 0.25, y + size * 0.50);
        checkmark.lineTo(x + size * 0.45, y + size * 0.75);
        checkmark.lineTo(x + size * 0.75, y + size * 0.25);
        
        g2.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.draw(checkmark);
    }
    
    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int textWidth = fm.stringWidth(getText());
        int textHeight = fm.getHeight();
        int checkSize = 18;

        int totalWidth = checkSize + 5 + textWidth;
        // The height fits the taller of the box and the text line, with no extra padding, unlike
        // MaterialButton.
        int totalHeight = Math.max(checkSize, textHeight);
        return new Dimension(totalWidth, totalHeight);
    }

    public Color getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(Color accentColor) {
        this.accentColor = accentColor;
        repaint();
    }

    public Color getUncheckedColor() {
        return uncheckedColor;
    }

    public void setUncheckedColor(Color uncheckedColor) {
        this.uncheckedColor = uncheckedColor;
        repaint();
    }

    public Color getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(Color disabledColor) {
        this.disabledColor = disabledColor;
        repaint();
    }

    public Color getDisabledBgColor() {
        return disabledBgColor;
    }

    public void setDisabledBgColor(Color disabledBgColor) {
        this.disabledBgColor = disabledBgColor;
        repaint();
    }
}
