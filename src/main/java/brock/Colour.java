/*
 * Holds an immutable red, green and blue triple, offers eight shared constants, and converts the
 * triple to java.awt.Color when something is drawn.
 */
package brock;

import java.awt.Color;

/**
 * An RGB colour for turtles, pixels and displayers, convertible to java.awt.Color.
 */
public class Colour {
    public static final Colour BLACK = new Colour(0, 0, 0);
    public static final Colour WHITE = new Colour(255, 255, 255);
    public static final Colour RED = new Colour(255, 0, 0);
    public static final Colour BLUE = new Colour(0, 0, 255);
    public static final Colour MAGENTA = new Colour(255, 0, 255);
    public static final Colour GRAY = new Colour(128, 128, 128);
    public static final Colour DARK_GRAY = new Colour(64, 64, 64);
    public static final Colour LIGHT_GRAY = new Colour(192, 192, 192);

    private final int red;
    private final int green;
    private final int blue;

    /**
     * Components are stored as given, with no range check. Values outside 0 to 255 are accepted
     * here but make toAWTColor throw IllegalArgumentException, because java.awt.Color rejects
     * them.
     */
    public Colour(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public Color toAWTColor() {
        return new Color(red, green, blue);
    }
}
