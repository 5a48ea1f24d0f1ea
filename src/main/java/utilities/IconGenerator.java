package utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Builds square icons as anonymous Icon objects that draw vector shapes scaled from one size, so
 * they stay sharp at any size. Everything is drawn in white, so the icons only show up on a darker
 * background.
 */
public class IconGenerator {

    /**
     * Generates a "Screenshot" icon.
     * Draws four corner brackets on a transparent background, with a small circle outline in the middle.
     * The color of the icon is white.
     *
     * @param size The size (width and height) of the square icon in pixels.
     * @return An Icon object that can be used with JButton.
     */
    public static Icon getScreenshotIcon(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Work on a copy so the hints, stroke, colour and transforms set here never leak
                // into the caller's Graphics. Every icon disposes its copy at the end.
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // Set a transparent background
                Color backgroundColor = new Color(0, 0, 0, 0);
                g2d.setColor(backgroundColor);
                g2d.fillRoundRect(x, y, size, size, size / 5, size / 5); // Transparent rounded rectangle

                // Draw the white corner brackets
                float strokeWidth = size / 12.0f;
                g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2d.setColor(Color.WHITE); // Set the stroke color to white

                // Integer division, so at size 100 pad is 16 and len is 20, with a stroke of about
                // 8.3. Below size 5, len is 0 and the brackets collapse to dots from the round
                // caps.
                int pad = size / 6;
                int len = size / 5;

                // Top-left bracket
                g2d.drawLine(x + pad, y + pad, x + pad + len, y + pad);     // Horizontal line
                g2d.drawLine(x + pad, y + pad, x + pad, y + pad + len);     // Vertical line

                // Top-right bracket
                g2d.drawLine(x + size - pad, y + pad, x + size - pad - len, y + pad); // Horizontal line
                g2d.drawLine(x + size - pad, y + pad, x + size - pad, y + pad + len); // Vertical line

                // Bottom-left bracket
                g2d.drawLine(x + pad, y + size - pad, x + pad + len, y + size - pad);   // Horizontal line
                g2d.drawLine(x + pad, y + size - pad, x + pad, y + size - pad - len);   // Vertical line

                // Bottom-right bracket
                g2d.drawLine(x + size - pad, y + size - pad, x + size - pad - len, y + size - pad); // Horizontal line
                g2d.drawLine(x + size - pad, y + size - pad, x + size - pad, y + size - pad - len); // Vertical line

                // Draw the small circle in the center (outline only)
                int circleRadius = size / 6; // Adjust the size of the circle as needed
                int cx = x + size / 2;
                int cy = y + size / 2;
                g2d.setColor(Color.WHITE); // Ensure the circle outline is white
                g2d.drawOval(cx - circleRadius, cy - circleRadius, circleRadius * 2, circleRadius * 2); // Draw the outline

                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }


    public static Icon getRightArrow(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // Pure stroke control keeps the fractional endpoints where they are instead of
                // snapping them to pixels, so both arms stay symmetric.
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                Color shapeColor = Color.WHITE;
                g2d.setColor(shapeColor);

                // At size 100 the stroke is 15 and both insets are 25. The arms run from (25, 25)
                // and (25, 75) to the tip at (75, 50). Round caps add half the stroke (7.5) beyond
                // each endpoint, which still fits inside the icon.
                float strokeWidth = size * 0.15f; // Adjust for desired line thickness
                float horizontalPadding = size * 0.25f; // Adjust for desired padding from left/right
                float verticalSpread = size * 0.25f; // Adjust for desired vertical spread of lines

                g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                // Tip of the arrow at the vertical center, offset horizontally
                float tipX = x + size - horizontalPadding;
                float tipY = y + size / 2f;

                // Base points of the arrowhead, spread vertically and offset from the left
                float topLeftBaseX = x + horizontalPadding;
                float topLeftBaseY = y + verticalSpread;
                float bottomLeftBaseX = x + horizontalPadding;
                float bottomLeftBaseY = y + size - verticalSpread;

                // Draw the lines forming the arrowhead
                g2d.draw(new Line2D.Double(topLeftBaseX, topLeftBaseY, tipX, tipY));
                g2d.draw(new Line2D.Double(bottomLeftBaseX, bottomLeftBaseY, tipX, tipY));

                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }

    /**
     * Mirror image of getRightArrow: the tip and the base swap sides. Keep the two methods in step
     * when changing proportions.
     */
    public static Icon getLeftArrow(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

                Color shapeColor = Color.WHITE;
                g2d.setColor(shapeColor);

                float strokeWidth = size * 0.15f; // Adjust for desired line thickness
                float horizontalPadding = size * 0.25f; // Adjust for desired padding from left/right
                float verticalSpread = size * 0.25f; // Adjust for desired vertical spread of lines

                g2d.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

                // Tip of the arrow at the vertical center, now on the left, offset horizontally
                float tipX = x + horizontalPadding;
                float tipY = y + size / 2f;

                // Base points of the arrowhead, spread vertically and offset from the right
                float topRightBaseX = x + size - horizontalPadding;
                float topRightBaseY = y + verticalSpread;
                float bottomRightBaseX = x + size - horizontalPadding;
                float bottomRightBaseY = y + size - verticalSpread;

                // Draw the lines forming the arrowhead
                g2d.draw(new Line2D.Double(topRightBaseX, topRightBaseY, tipX, tipY));
                g2d.draw(new Line2D.Double(bottomRightBaseX, bottomRightBaseY, tipX, tipY));

                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }

    /**
     * Generates a "Play" icon, an equilateral triangle pointing right.
     *
     * @param size The size (width and height) of the square icon in pixels.
     * @return An Icon object that can be used with JButton.
     */
    public static Icon getPlayIcon(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                g2d.setColor(Color.WHITE);

                double triangleScaleFactor = 0.6; // Adjust as needed
                double sideLength = size * triangleScaleFactor;
                // The vertical side equals sideLength, and the horizontal extent is the triangle's
                // height (side times sqrt 3 / 2), so the triangle is equilateral. At size 100 the
                // side is 60 and the extent is about 51.96.
                double triangleHorizontalExtent = sideLength * Math.sqrt(3) / 2;
                double triangleVerticalExtent = sideLength;

                int centerX = x + size / 2;
                int centerY = y + size / 2;

                Path2D.Double triangle = new Path2D.Double();
                // Putting one third of the extent left of centre and two thirds right of it places
                // the centroid at the icon centre. At size 100 the base sits at about 32.7 and the
                // tip at about 84.6, spanning y 20 to 80.
                double xBase = centerX - triangleHorizontalExtent / 3.0; // Slight offset to center visually
                double xTip = centerX + 2.0 * triangleHorizontalExtent / 3.0; // Slight offset to center visually

                triangle.moveTo(xBase, centerY - triangleVerticalExtent / 2.0);
                triangle.lineTo(xBase, centerY + triangleVerticalExtent / 2.0);
                triangle.lineTo(xTip, centerY);
                triangle.closePath();

                g2d.fill(triangle);
                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }

    /**
     * Generates a "Pause" icon, two vertical rectangular bars side by side.
     *
     * @param size The size (width and height) of the square icon in pixels.
     * @return An Icon object that can be used with JButton.
     */
    public static Icon getPauseIcon(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                g2d.setColor(Color.WHITE);

                // Truncated to int, so at size 100 the bars are 18 by 60 with a 10-pixel gap. They
                // start at x 27 and 55 and at y 20. Below size 6 the bar width truncates to 0 and
                // nothing is drawn.
                int barWidth = (int) (size * 0.18);
                int barHeight = (int) (size * 0.6);
                int padding = (int) (size * 0.1);

                int startX1 = x + size / 2 - barWidth - padding / 2;
                int startX2 = x + size / 2 + padding / 2;
                int startY = y + (size - barHeight) / 2;

                g2d.fillRect(startX1, startY, barWidth, barHeight);
                g2d.fillRect(startX2, startY, barWidth, barHeight);

                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }

    /**
     * Generates a "Reset" icon, a circle with a counter-clockwise arrow.
     *
     * @param size The size (width and height) of the square icon in pixels.
     * @return An Icon object that can be used with JButton.
     */
    public static Icon getResetIcon(int size) {
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g.create();
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                g2d.setStroke(new BasicStroke(size / 10.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2d.setColor(Color.WHITE);

                // At size 100 the circle is 70 across, inset 15 on each side.
                int arcDiameter = (int) (size * 0.7);
                int arcX = x + (size - arcDiameter) / 2;
                int arcY = y + (size - arcDiameter) / 2;
                // Java arc angles start at 3 o'clock and grow counter-clockwise. The arc therefore
                // covers 45 to 315 degrees, leaving a gap on the right side.
                g2d.drawArc(arcX, arcY, arcDiameter, arcDiameter, 45, 270); // Start at top-right (45 deg) and sweep 270 deg counter-clockwise

                // Draw the arrowhead
                double arrowHeadAngleRad = Math.toRadians(45);
                // This is the arc's start point at 45 degrees. Y is subtracted because screen y
                // grows downward. At size 100 this gives about (74.7, 25.3), truncated to (74,
                // 25).
                int arrowHeadX = (int) (arcX + arcDiameter / 2 + (arcDiameter / 2) * Math.cos(arrowHeadAngleRad));
                int arrowHeadY = (int) (arcY + arcDiameter / 2 - (arcDiameter / 2) * Math.sin(arrowHeadAngleRad));

                Path2D.Double arrowHead = new Path2D.Double();
                // At size 100 the head is 30: the base runs from -15 to 15 and the tip sits 30
                // above it, before rotation.
                int headSize = (int) (size * 0.3);
                // Translate comes before rotate, so the head turns about the arc's start point
                // rather than the icon origin. Both transforms stay on the copy and affect only
                // the drawing that follows.
                g2d.translate(arrowHeadX, arrowHeadY);
                g2d.rotate(Math.toRadians(135)); // Rotate to point counter-clockwise
                arrowHead.moveTo(-headSize / 2, 0);
                arrowHead.lineTo(headSize / 2, 0);
                arrowHead.lineTo(0, -headSize);
                arrowHead.closePath();
                g2d.fill(arrowHead);

                g2d.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }

    /**
     * Preview window showing every icon at 100 pixels, with its name centred underneath.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Icon Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLayout(new FlowLayout());

        JLabel screenshotLabel = new JLabel(getScreenshotIcon(100));
        screenshotLabel.setText("Screenshot");
        screenshotLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        screenshotLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(screenshotLabel);

        JLabel rightArrowLabel = new JLabel(getRightArrow(100));
        rightArrowLabel.setText("Right Arrow");
        rightArrowLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        rightArrowLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(rightArrowLabel);

        JLabel leftArrowLabel = new JLabel(getLeftArrow(100));
        leftArrowLabel.setText("Left Arrow");
        leftArrowLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        leftArrowLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(leftArrowLabel);

        JLabel playLabel = new JLabel(getPlayIcon(100));
        playLabel.setText("Play");
        playLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        playLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(playLabel);

        JLabel pauseLabel = new JLabel(getPauseIcon(100));
        pauseLabel.setText("Pause");
        pauseLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        pauseLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(pauseLabel);

        JLabel resetLabel = new JLabel(getResetIcon(100));
        resetLabel.setText("Reset");
        resetLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        resetLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        frame.add(resetLabel);

        frame.pack();
        frame.setVisible(true);
    }
}
