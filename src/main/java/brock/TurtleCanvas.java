/*
 * Records turtle drawing as shapes that are converted to screen coordinates once, when they are
 * added, and paints all of them again on every repaint. The add methods only store shapes and
 * never repaint, so callers use repaintLayers to show new work. Within each list the drawing order
 * is kept, but every filled shape goes beneath every line and outline, whatever order they arrived
 * in. The turtle position arrives already in screen coordinates and is read once per paint.
 */
package brock;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The drawing surface of a TurtleDisplayer. Shapes arrive in turtle (world) coordinates, with the
 * origin at the centre and y pointing up, and are painted in layers: background, filled shapes,
 * lines and circle outlines, the turtle arrow, then the fading label layer. Turtle adds shapes from
 * its own thread while Swing paints on the event thread, so the lists are synchronized.
 */
class TurtleCanvas extends JPanel {
    /** A filled shape or a circle outline, in screen coordinates. */
    private record Painted(Shape shape, Color colour, int penWidth) {
    }

    private final int width;
    private final int height;
    private Color background = Color.WHITE;
    private final List<Painted> fills = Collections.synchronizedList(new ArrayList<>());
    /** Holds Turtle.Line and Painted outlines, in the order they were drawn. */
    private final List<Object> strokes = Collections.synchronizedList(new ArrayList<>());
    private volatile Point2D.Double turtlePosition;
    private volatile double turtleAngle;
    boolean showTurtle = true;
    private final LabelLayer labelLayer = new LabelLayer();

    TurtleCanvas(int width, int height) {
        // A null layout keeps the label layer at the bounds set below, instead of letting a layout
        // manager move or resize it.
        super(null);
        this.width = width;
        this.height = height;
        setPreferredSize(new Dimension(width, height));
        labelLayer.setBounds(0, 0, width, height);
        add(labelLayer);
    }

    /**
     * Shifts the origin to the centre and flips y, using the size fixed at construction. On a 201
     * by 101 canvas, world (10, 20) becomes (100.5 + 10, 50.5 - 20) = (110.5, 30.5).
     */
    Point2D.Double toScreen(Point2D.Double world) {
        return new Point2D.Double(width / 2.0 + world.x, height / 2.0 - world.y);
    }

    void setShowTurtle(boolean show) {
        showTurtle = show;
        repaint();
    }

    void addLine(Point2D.Double p1, Point2D.Double p2, Color colour, int penWidth) {
        Point2D.Double a = toScreen(p1);
        Point2D.Double b = toScreen(p2);
        strokes.add(new Turtle.Line(a.x, a.y, b.x, b.y, colour, penWidth));
    }

    void addFilledPolygon(List<Point2D.Double> vertices, Colour fill) {
        Path2D.Double polygon = new Path2D.Double();
        for (Point2D.Double vertex : vertices) {
            Point2D.Double p = toScreen(vertex);
            // An empty path has no current point, so the first vertex starts the outline with
            // moveTo and each later vertex adds an edge.
            if (polygon.getCurrentPoint() == null) {
                polygon.moveTo(p.x, p.y);
            } else {
                polygon.lineTo(p.x, p.y);
            }
        }
        // Closing joins the last vertex back to the first, so callers need not repeat the starting
        // point.
        polygon.closePath();
        // Pen width is zero because fills are only filled, never stroked.
        fills.add(new Painted(polygon, fill.toAWTColor(), 0));
    }

    void addCircle(double cx, double cy, int radius, Colour c) {
        fills.add(new Painted(circle(cx, cy, radius), c.toAWTColor(), 0));
    }

    void addOutlineCircle(double cx, double cy, int radius, Colour c, int penWidth) {
        strokes.add(new Painted(circle(cx, cy, radius), c.toAWTColor(), penWidth));
    }

    private Shape circle(double cx, double cy, int radius) {
        Point2D.Double centre = toScreen(new Point2D.Double(cx, cy));
        // Builds the bounding box around the screen centre. Radius 10 at world (0, 0) on a 201 by
        // 101 canvas gives a 20 by 20 box starting at (90.5, 40.5).
        return new Ellipse2D.Double(centre.x - radius, centre.y - radius, 2 * radius, 2 * radius);
    }

    void setBackgroundColor(Colour c) {
        background = c.toAWTColor();
        repaint();
    }

    /**
     * Unlike the add methods, this takes a position already in screen coordinates, and it does not
     * repaint. The volatile fields let the event thread see values written from the turtle's
     * thread.
     */
    void setTurtlePosition(Point2D.Double screenPos, double angleDegrees) {
        turtlePosition = screenPos;
        turtleAngle = angleDegrees;
    }

    void repaintLayers() {
        repaint();
    }

    LabelLayer getLabelLayer() {
        return labelLayer;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Paints on a copy of the graphics so that the translate, rotate and stroke changes below
        // do not leak into Swing's later painting. The copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(background);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // Iterating a synchronized list still needs its lock held. Without it, a shape added from
        // the turtle's thread during the loop could throw ConcurrentModificationException.
        synchronized (fills) {
            for (Painted fill : fills) {
                g2.setColor(fill.colour());
                g2.fill(fill.shape());
            }
        }
        synchronized (strokes) {
            for (Object stroke : strokes) {
                if (stroke instanceof Turtle.Line line) {
                    draw(g2, new Line2D.Double(line.x1, line.y1, line.x2, line.y2), line.colour, line.penWidth);
                } else if (stroke instanceof Painted outline) {
                    draw(g2, outline.shape(), outline.colour(), outline.penWidth());
                }
            }
        }
        // Reads the volatile field once, so the null check and the translate use the same point.
        Point2D.Double position = turtlePosition;
        if (showTurtle && position != null) {
            g2.translate(position.x, position.y);
            // Screen y points down, so the world angle is negated. At 90 degrees the tip at (10,
            // 0) turns to (0, -10), which is straight up on screen.
            g2.rotate(Math.toRadians(-turtleAngle));
            Path2D.Double arrow = new Path2D.Double();
            // The arrow's tip sits 10 pixels ahead of the turtle's position, with a notch at (-2,
            // 0) between the two rear points.
            arrow.moveTo(10, 0);
            arrow.lineTo(-6, -6);
            arrow.lineTo(-2, 0);
            arrow.lineTo(-6, 6);
            arrow.closePath();
            g2.setColor(new Color(0, 128, 0));
            g2.fill(arrow);
            draw(g2, arrow, Color.BLACK, 1);
        }
        g2.dispose();
    }

    private static void draw(Graphics2D g2, Shape shape, Color colour, int penWidth) {
        g2.setColor(colour);
        // Round caps and joins keep thick lines and polygon corners smooth where segments meet.
        g2.setStroke(new BasicStroke(penWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2.draw(shape);
    }

    /** Shows the world coordinates of the origin and the corners; TurtleDisplayer fades it out. */
    class LabelLayer extends JComponent {
        private float opacity = 1.0f;

        void setOpacity(float opacity) {
            this.opacity = opacity;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            // AlphaComposite accepts only opacities from 0 to 1 and throws
            // IllegalArgumentException otherwise, so setOpacity values must stay in that range.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
            g2.setColor(Color.GRAY);
            // Integer halves give the corner labels. A 201 by 101 canvas shows (-100, 50) at top
            // left and (100, -50) at bottom right.
            int right = width / 2;
            int top = height / 2;
            int ascent = g2.getFontMetrics().getAscent();
            label(g2, "(0, 0)", width / 2, height / 2, 0.5f);
            // Top labels put their baseline at 4 plus the font ascent, so the text sits 4 pixels
            // inside the top edge. Bottom labels use height minus 4.
            label(g2, "(" + -right + ", " + top + ")", 4, 4 + ascent, 0);
            label(g2, "(" + right + ", " + top + ")", width - 4, 4 + ascent, 1);
            label(g2, "(" + -right + ", " + -top + ")", 4, height - 4, 0);
            label(g2, "(" + right + ", " + -top + ")", width - 4, height - 4, 1);
            g2.dispose();
        }

        /** Draws text with its baseline at y, placed by align (0 left, 0.5 centre, 1 right) at x. */
        private void label(Graphics2D g2, String text, int x, int y, float align) {
            // Shifts x left by align times the text width. With align 1 at width - 4, the text
            // ends 4 pixels from the right edge.
            g2.drawString(text, x - align * g2.getFontMetrics().stringWidth(text), y);
        }
    }
}
