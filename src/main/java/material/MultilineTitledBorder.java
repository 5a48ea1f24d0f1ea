package material;

import java.awt.BasicStroke;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class MultilineTitledBorder extends AbstractBorder {

    private final String title;
    private final Font font;
    private final Color color;
    private final Border border;

    // --- Padding & Layout Constants ---
    private final int padding = 10; // Internal padding around the border and text
    private final int gapBetweenLines = 2; // Space between lines of wrapped text
    private final int horizontalPadding = 15; // Horizontal offset of the title text from the left edge
    private final int textPadding = 4;  // Padding around the text within the label "gap"
    private final int singleLineVerticalOffset = 2;

    /**
     * A constructor for the border.
     * @param title The text to be displayed in the border.
     * @param font The font to use for the text.
     * @param color The color of the text and the border lines.
     * @param border An existing border, used for the line thickness and the minimum insets.
     */
    public MultilineTitledBorder(String title, Font font, Color color, Border border) {
        this.title = title;
        this.font = font;
        this.color = color;
        this.border = border;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Work on a copy so the font, stroke, color and antialiasing set here do not leak into the
        // caller's Graphics; the copy is released by dispose at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setFont(font);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        FontMetrics fm = g2.getFontMetrics();
        // This wraps at the painted width, while getBorderInsets wraps at the component width. The
        // two give the same lines when the border spans the whole component.
        int availableTextWidth = width - (horizontalPadding * 2);
        List<String> lines = wrapText(title, fm, availableTextWidth);

        int titleTextStartY = y + padding;
        int borderLineY;

        if (lines.size() == 1) {
            // A single line is crossed at its vertical middle. For example, with ascent 12, height
            // 16 and padding 10, the line sits at y+10+12-8+2 = y+16.
            int titleCapCenter = titleTextStartY + fm.getAscent() - (fm.getHeight() / 2) + singleLineVerticalOffset;
            borderLineY = titleCapCenter;
        } else {
            // With several lines, the top edge runs just below the first baseline, by half the
            // descent. An empty title also takes this branch, since it has zero lines.
            borderLineY = titleTextStartY + fm.getAscent() + (fm.getDescent() / 2);
        }

        // Get border thickness
        int borderThickness = 1;
        // Only a LineBorder supplies a thickness; any other border is drawn with a 1 px stroke.
        if (this.border instanceof LineBorder) {
            borderThickness = ((LineBorder) this.border).getThickness();
        }

        // --- Draw Border Lines ---
        g2.setColor(color);
        g2.setStroke(new BasicStroke(borderThickness));

        // The top line is interrupted around the first line of the title
        int firstLineTextWidth = lines.isEmpty() ? 0 : fm.stringWidth(lines.get(0));
        // The gap spans the first line plus textPadding on each side. An empty title still leaves
        // a 2*textPadding gap.
        int segment1End = x + horizontalPadding - textPadding;
        int segment2Start = x + horizontalPadding + firstLineTextWidth + textPadding;

        // Top-left segment
        g2.draw(new Line2D.Float(x + borderThickness / 2f, borderLineY, segment1End, borderLineY));
        // Top-right segment
        g2.draw(new Line2D.Float(segment2Start, borderLineY, x + width - borderThickness / 2f, borderLineY));

        // Left, Right, and Bottom lines
        g2.draw(new Line2D.Float(x + borderThickness / 2f, borderLineY, x + borderThickness / 2f, y + height - borderThickness / 2f));
        // The stroke is centred on its path, so edges are inset by half the thickness to keep the
        // whole stroke inside the bounds.
        g2.draw(new Line2D.Float(x + width - borderThickness / 2f, borderLineY, x + width - borderThickness / 2f, y + height - borderThickness / 2f));
        g2.draw(new Line2D.Float(x + borderThickness / 2f, y + height - borderThickness / 2f, x + width - borderThickness / 2f, y + height - borderThickness / 2f));

        // --- Draw Text Lines ---
        // Clear the area behind the text to create a gap, padded by textPadding
        g2.setColor(c.getBackground());
        int textBackgroundX = x + horizontalPadding - textPadding;
        int textBackgroundWidth = firstLineTextWidth + (2 * textPadding);
        int textBackgroundY;

        if (lines.size() == 1) {
            textBackgroundY = borderLineY - (fm.getHeight() / 2);
        } else {
            textBackgroundY = borderLineY - (fm.getAscent() / 2);
        }
        // Only the first line's width is cleared; later lines sit inside the box, below the top
        // edge.
        g2.fillRect(textBackgroundX, textBackgroundY, textBackgroundWidth, fm.getHeight());

        g2.setColor(color);
        int currentY = titleTextStartY;
        for (String line : lines) {
            // Text is also horizontally offset by horizontalPadding
            int textX = x + horizontalPadding;
            g2.drawString(line, textX, currentY + fm.getAscent());
            // The line step here must match the height sum in getBorderInsets, or the text
            // overruns the top inset.
            currentY += fm.getHeight() + gapBetweenLines;
        }

        g2.dispose();
    }

    /**
     * Wraps text to fit within a specified width, supporting words longer than the line width.
     */
    private List<String> wrapText(String text, FontMetrics fm, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return lines;
        }

        // Leading whitespace yields an empty first element, which the loop skips.
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();

        for (String word : words) {
            if (word.isEmpty()) continue;

            // Over-wide words are cut into pieces. Each piece gets its own line, and any pending
            // text is flushed first.
            while (fm.stringWidth(word) > maxWidth) {
                int splitIndex = findMaxFittingSubstring(word, fm, maxWidth);
                String part = word.substring(0, splitIndex);
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line = new StringBuilder();
                }
                lines.add(part);
                word = word.substring(splitIndex);
            }

            String potentialLine = line.length() > 0 ? line + " " + word : word;
            if (fm.stringWidth(potentialLine) <= maxWidth) {
                line = new StringBuilder(potentialLine);
            } else {
                if (line.length() > 0) {
                    lines.add(line.toString());
                }
                line = new StringBuilder(word);
            }
        }

        if (line.length() > 0) {
            lines.add(line.toString());
        }

        return lines;
    }

    /**
     * This is a binary search for the longest prefix that fits, which relies on prefix width never
     * shrinking as the prefix grows.
     */
    private int findMaxFittingSubstring(String word, FontMetrics fm, int maxWidth) {
        int low = 1;
        int high = word.length();
        int bestFit = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            String sub = word.substring(0, mid);
            int subWidth = fm.stringWidth(sub);
            if (subWidth <= maxWidth) {
                bestFit = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // At least 1 is returned, so the cutting loop always advances. When even one character is
        // too wide, or maxWidth is 0 or less, each character becomes its own line.
        return bestFit > 0 ? bestFit : 1;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c, new Insets(padding, padding, padding, padding));
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        // The component has no Graphics until it is displayable, so a Canvas supplies metrics
        // instead.
        Graphics g = c.getGraphics();
        FontMetrics fm;
        if (g == null) {
            fm = new Canvas().getFontMetrics(font);
        } else {
            fm = g.getFontMetrics(font);
            g.dispose(); // getGraphics made a new context for this call
        }

        // Before layout the width is 0, so 300 is assumed. The result then changes once the
        // component is sized.
        int availableWidth = (c.getWidth() > 0) ? c.getWidth() - (2 * horizontalPadding) : 300;
        List<String> lines = wrapText(title, fm, availableWidth);
        // For example, 3 lines at height 16 with a gap of 2 give 3*18-2 = 52. Zero lines give -2.
        int totalTextHeight = lines.size() * (fm.getHeight() + gapBetweenLines) - gapBetweenLines;

        Insets inner = border.getBorderInsets(c);
        int topInset = totalTextHeight + padding;
        if (lines.size() == 1) {
            topInset += fm.getHeight() / 2 + textPadding + singleLineVerticalOffset;
        } else {
            topInset += padding + 6;
        }
        insets.top = topInset;

        // Use horizontalPadding for left/right insets
        insets.left = Math.max(inner.left, horizontalPadding);
        insets.bottom = Math.max(inner.bottom, padding);
        insets.right = Math.max(inner.right, horizontalPadding);
        return insets;
    }
}
