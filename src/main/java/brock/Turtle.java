package brock;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Represents a turtle that moves on the screen and draws lines, circles, and filled shapes.
 * The Turtle class provides methods to move the turtle, turn it, lift or lower the pen,
 * change pen and fill colours, adjust pen width, draw circles, and fill areas. The turtle
 * also supports changing the background colour of the panel.
 */
public class Turtle {
    /**
     * The X coordinate of the turtle on the screen.
     */
    private double x;
    /**
     * The Y coordinate of the turtle on the screen.
     */
    private double y;
    /**
     * The current angle of the turtle in degrees.
     */
    private double angle;
    /**
     * Indicates whether the pen is down (true) or up (false). When the pen is down, the turtle draws lines as it moves.
     */
    private boolean penDown;
    /**
     * The width of the turtle's pen. Default is 1.
     */
    private int penWidth = 1;
    /**
     * Indicates whether the turtle uses degrees (true) or radians (false) for angle measurements.
     */
    private boolean useDegrees = false;
    /**
     * The Colour of the turtle's pen. Default is black.
     */
    private Colour penColor = Colour.BLACK;
    /**
     * The TurtleDisplayer responsible for rendering the turtle and its drawings on the screen.
     */
    private TurtleDisplayer displayer;
    /**
     * The Colour used to fill shapes drawn by the turtle. Default is black.
     */
    private Colour fillColor = Colour.BLACK;
    /**
     * Indicates whether the turtle is currently in fill mode (true) or not (false).
     */
    private boolean filling = false;
    /**
     * A list of points that define the shape being filled when in fill mode.
     */
    private ArrayList<Point2D.Double> fillPoints = new ArrayList<>();

    /**
     * Constructs a Turtle at the default position (0, 0) with a pen width of 1.
     */
    public Turtle() {
        this(0, 0, 1);
    }

    /**
     * Constructs a Turtle at a specified position (x, y) with a default pen width of 1.
     *
     * @param x The initial X-coordinate.
     * @param y The initial Y-coordinate.
     */
    public Turtle(int x, int y) {
        this(x, y, 1);
    }

    /**
     * Constructs a Turtle at a specified position (x, y) with a specified pen width.
     *
     * @param x        The initial X-coordinate.
     * @param y        The initial Y-coordinate.
     * @param penWidth The initial pen width.
     */
    public Turtle(int x, int y, int penWidth) {
        // Position, width and angle are set without a displayer, so nothing is drawn until one is
        // attached.
        this.x = x;
        this.y = y;
        this.penWidth = penWidth;
        // The angle is always stored in degrees, whatever unit left and right take. 0 points along
        // positive x because cos(0) is 1.
        this.angle = 0; // Default facing East
        this.penDown = false; // Pen is initially up
    }

    // Angle measurement methods

    /**
     * Configures the turtle to use radians for angle measurements.
     */
    public void useRad() {
        // Radians is the default, so left and right treat plain numbers as radians until useDegree
        // is called.
        useDegrees = false;
    }

    /**
     * Configures the turtle to use degrees for angle measurements.
     */
    public void useDegree() {
        useDegrees = true;
    }

    // Position and angle setters

    /**
     * Sets the turtle's X position.
     *
     * @param x The new X-coordinate.
     */
    public void setX(double x) {
        this.x = x;
        updateDisplayer();
    }

    /**
     * Sets the turtle's Y position.
     *
     * @param y The new Y-coordinate.
     */
    public void setY(double y) {
        this.y = y;
        updateDisplayer();
    }

    /**
     * Sets the turtle's facing angle.
     *
     * @param angle The new angle in degrees.
     */
    public void setAngle(double angle) {
        // This takes degrees no matter which unit is chosen, and keeps the angle in (-180, 180].
        // Java's % keeps the sign of the dividend: 370 gives 10, 190 gives -170, -190 gives 170,
        // and -180 becomes 180.
        this.angle = angle % 360.0;
        if (this.angle > 180.0) {
            this.angle -= 360.0;
        } else if (this.angle <= -180.0) {
            this.angle += 360.0;
        }
        updateDisplayer();
    }

    // Pen properties

    /**
     * Returns the current pen width.
     *
     * @return The width of the pen.
     */
    public int getPenWidth() {
        return penWidth;
    }

    /**
     * Sets the pen width.
     *
     * @param thickness The new pen width.
     */
    public void setPenWidth(int thickness) {
        penWidth = thickness;
        if (displayer != null) {
            displayer.updatePenStatus(this);
            displayer.repaintLayers();
        }
    }

    // Pen state methods
    /**
     * Lowers the pen.
     */
    public void penDown() {
        penDown = true;
        if (displayer != null) {
            displayer.updatePenStatus(this);
        }
    }

    /**
     * Lifts the pen.
     */
    public void penUp() {
        penDown = false;
        if (displayer != null) {
            displayer.updatePenStatus(this);
        }
    }

    /**
     * Sets the pen colour.
     *
     * @param colour The new pen colour.
     */
    public void setPenColour(Colour colour) {
        penColor = colour;
        if (displayer != null) {
            displayer.updatePenStatus(this);
            displayer.repaintLayers();
        }
    }

    /**
     * Sets the fill colour.
     *
     * @param colour The new fill colour.
     */
    public void setFillColour(Colour colour) {
        fillColor = colour;
        if (displayer != null) {
            displayer.updatePenStatus(this);
            displayer.repaintLayers();
        }
    }

    /**
     * Begins filling a shape.
     */
    public void beginFill() {
        // A second beginFill while filling is ignored, so the points gathered so far are kept.
        if (!filling) {
            filling = true;
            fillPoints.clear();
            // The start point opens the polygon. Later moves append to it.
            fillPoints.add(new Point2D.Double(x, y));
            if (displayer != null) {
                displayer.updatePenStatus(this);
                displayer.repaintLayers();
            }
        }
    }

    /**
     * Ends filling a shape.
     */
    public void endFill() {
        if (filling) {
            filling = false;
            // More than one point means the turtle moved or turned after beginFill. A fill with
            // only the start point adds nothing.
            if (fillPoints.size() > 1) {
                // Repeating the current position closes the outline at the turtle's final spot.
                fillPoints.add(new Point2D.Double(x, y));
                if (displayer != null) {
                    // With no displayer the points are still discarded, so the fill is lost.
                    displayer.addFilledPolygon(fillPoints, fillColor);
                }
                updateDisplayer();
            }
            // Cleared even when nothing was drawn, so the next beginFill starts empty.
            fillPoints.clear();
            if (displayer != null) {
                displayer.updatePenStatus(this);
                displayer.repaintLayers();
            }
        }
    }

    // Movement methods:

    /**
     * Moves the turtle forward.
     *
     * @param distance The distance to move.
     */
    public void forward(double distance) {
        moveDistance(distance);
    }

    /**
     * Moves the turtle backward.
     *
     * @param distance The distance to move.
     */
    public void backward(double distance) {
        moveDistance(-distance);
    }

    /**
     * Moves the turtle a specified distance.
     *
     * @param distance The distance to move.
     */
    private void moveDistance(double distance) {
        double startX = x;
        double startY = y;

        double endX = x + distance * Math.cos(Math.toRadians(angle));
        double endY = y + distance * Math.sin(Math.toRadians(angle));

        // Step count grows with length and is clamped to 10..100: 50 units gives 25 steps, 10
        // gives 10, 500 gives 100.
        int steps = (int) Math.max(10, Math.min(100, Math.abs(distance) / 2.0));

        for (int i = 1; i <= steps; i++) {
            double prevX = x;
            double prevY = y;

            // Each step interpolates from the fixed start point, so rounding error does not build
            // up across steps.
            x = startX + (endX - startX) * i / steps;
            y = startY + (endY - startY) * i / steps;

            if (penDown && displayer != null) {
                displayer.addLine(
                        new Point2D.Double(prevX, prevY),
                        new Point2D.Double(x, y),
                        penColor,
                        penWidth
                );
            }

            if (filling) {
                fillPoints.add(new Point2D.Double(x, y));
            }

            updateDisplayer();
            double speedMultiplier = displayer != null ? displayer.getSpeedMultiplier() : 1.0;
            // Each step sleeps multiplier * 1000 / steps ms, so a whole move lasts about
            // multiplier seconds whatever its length. At 1.0 and 25 steps that is 40 ms a step.
            long sleepTimeMillis = (long) (speedMultiplier * 1000 / steps);

            try {
                Thread.sleep(sleepTimeMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Preserve the interrupted status
                // An interrupt stops the move partway, and the turtle stays at the last completed
                // step.
                break;
            }
        }
    }

    /**
     * Turns the turtle left.
     *
     * @param value The angle to turn.
     */
    public void left(double value) {
        animateTurn(convertToDegrees(value));
    }

    /**
     * Turns the turtle right.
     *
     * @param value The angle to turn.
     */
    public void right(double value) {
        // Right is a negative turn, so positive angles turn counter-clockwise.
        animateTurn(-convertToDegrees(value));
    }

    /**
     * Converts the given value to degrees if necessary.
     *
     * @param value The value to convert.
     * @return The value in degrees.
     */
    private double convertToDegrees(double value) {
        return useDegrees ? value : Math.toDegrees(value);
    }

    /**
     * Animates the turtle turning.
     *
     * @param degrees The degrees to turn.
     */
    private void animateTurn(double degrees) {
        double start = angle;
        // End is not normalized, so a 270-degree turn sweeps through every heading in between
        // rather than taking the short way.
        double end = angle + degrees;
        // A turn always takes 25 steps and about one multiplier's worth of seconds, however large
        // it is.
        int steps = 25;

        for (int i = 1; i <= steps; i++) {
            angle = start + (end - start) * i / steps;
            // Only the stored angle is wrapped; the interpolation still runs from the raw start
            // toward the raw end.
            angle %= 360.0;

            if (angle > 180.0) {
                angle -= 360.0;
            } else if (angle <= -180.0) {
                angle += 360.0;
            }

            if (filling) {
                // Turning adds the same position again on every step, so the fill list gains 25
                // copies per turn.
                fillPoints.add(new Point2D.Double(x, y));
            }

            updateDisplayer();
            double speedMultiplier = displayer != null ? displayer.getSpeedMultiplier() : 1.0;
            long sleepTimeMillis = (long) (speedMultiplier * 1000 / steps);

            try {
                Thread.sleep(sleepTimeMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Preserve the interrupted status
                break;
            }
        }
    }

    /**
     * Sets the turtle's speed.
     *
     * @param speed The new speed multiplier.
     */
    public void setSpeed(double speed) {
        if (displayer != null) {
            // The multiplier scales sleep time, so larger values are slower. Zero or negative
            // becomes 0.01, which at 100 steps gives 0 ms sleeps. Without a displayer the call is
            // ignored.
            if (speed <= 0) {
                displayer.setSpeedMultiplier(0.01);
            } else {
                displayer.setSpeedMultiplier(speed);
            }
        }
    }

    // Move to a position (animated with pen state consideration)
    /**
     * Moves the turtle to a specified position.
     *
     * @param newX The X coordinate of the destination.
     * @param newY The Y coordinate of the destination.
     */
    public void moveTo(double newX, double newY) {
        double startX = x;
        double startY = y;
        // A zero distance still takes 10 steps and sleeps, so moveTo to the current spot costs the
        // full animation time.
        double distance = Point2D.distance(startX, startY, newX, newY);
        int steps = (int) Math.max(10, Math.min(100, distance / 2.0));

        for (int i = 1; i <= steps; i++) {
            double prevX = x;
            double prevY = y;

            x = startX + (newX - startX) * i / steps;
            y = startY + (newY - startY) * i / steps;

            if (penDown && displayer != null) {
                displayer.addLine(
                        new Point2D.Double(prevX, prevY),
                        new Point2D.Double(x, y),
                        penColor,
                        penWidth
                );
            }

            if (filling) {
                fillPoints.add(new Point2D.Double(x, y));
            }

            updateDisplayer();
            double speedMultiplier = displayer != null ? displayer.getSpeedMultiplier() : 1.0;
            long sleepTimeMillis = (long) (speedMultiplier * 1000 / steps);

            try {
                Thread.sleep(sleepTimeMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Preserve the interrupted status
                break;
            }
        }
    }

    // Draw a circle at the current position with pen state and optional fill
    /**
     * Draws a circle with the specified radius at the turtle's current position.
     *
     * @param radius The radius of the circle.
     * @param fill   {@code true} to fill the circle, {@code false} otherwise.
     */
    public void drawCircle(int radius, boolean fill) {
        // Without a displayer nothing is drawn, and the circle is not added to any fill.
        if (displayer != null) {
            if (fill) {
                // The filled disc is added before the outline. With the pen up only the fill
                // appears.
                displayer.addCircle(x, y, radius, fillColor);
                if (penDown) {
                    displayer.addOutlineCircle(x, y, radius, penColor, penWidth);
                }
            } else if (penDown) {
                displayer.addOutlineCircle(x, y, radius, penColor, penWidth);
            }
            updateDisplayer();
        }
    }

    // Change the background color of the panel
    /**
     * Sets the background colour of the turtle's displayer.
     *
     * @param colour The new background colour.
     */
    public void setBackground(Colour colour) {
        if (displayer != null) {
            displayer.setBackgroundColor(colour);
            displayer.repaintLayers();
        }
    }

    /**
     * Returns the X coordinate of the turtle.
     *
     * @return The X coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * Returns the Y coordinate of the turtle.
     *
     * @return The Y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Returns the angle of the turtle.
     *
     * @return The angle of the turtle.
     */
    public double getAngle() {
        return angle;
    }

    /**
     * Sets the displayer associated with this turtle.
     *
     * @param displayer The displayer to set.
     */
    protected void setDisplayer(TurtleDisplayer displayer) {
        this.displayer = displayer;
    }

    /**
     * Checks if the turtle's pen is down.
     *
     * @return {@code true} if the pen is down, {@code false} otherwise.
     */
    public boolean isPenDown() {
        return penDown;
    }

    /**
     * Returns a copy of the pen color of the turtle.
     *
     * @return The pen color of the turtle.
     */
    public Colour getPenColor() {
        // A new Colour is built from red, green and blue alone, so the caller does not get the
        // turtle's own instance.
        return new Colour(penColor.getRed(), penColor.getGreen(), penColor.getBlue());
    }

    /**
     * Returns a copy of the fill colour.
     * @return The current fill colour.
     */
    public Colour getFillColor() {
        return new Colour(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue());
    }

    /**
     * Updates the turtle's position and other properties in the displayer.
     */
    private void updateDisplayer() {
        if (displayer != null) {
            displayer.setTurtlePosition(x, y, penWidth, angle);
            displayer.repaintLayers();
        }
    }

    /**
     * Checks if the turtle is currently filling a shape.
     * @return {@code true} if the turtle is filling, {@code false} otherwise.
     */
    public boolean isFilling() {
        return filling;
    }

    /**
     * Represents a line drawn by the turtle.
     */
    public static class Line {
        public final double x1;
        public final double y1;
        public final double x2;
        public final double y2;
        public final Color colour;
        public final int penWidth;

        public Line(double x1, double y1, double x2, double y2, Color colour, int penWidth) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.colour = colour;
            this.penWidth = penWidth;
        }
    }
}
