package brock;

import java.awt.Color;

/**
 * Holds a copy of one pixel's values. Colour setters write the values straight back to the picture
 * at the fixed x and y.
 */
public class Pixel {
    private int red;
    private int green;
    private int blue;
    private int alpha;
    private final Picture picture; // The picture this pixel belongs to
    private final int x;           // X-coordinate of the pixel in the picture
    private final int y;           // Y-coordinate of the pixel in the picture

    public Pixel(int red, int green, int blue, int alpha, Picture picture, int x, int y) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.picture = picture;
        this.x = x;
        this.y = y;
    }

    // Getters for color components
    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

    // Getters for position (coordinates in the picture)
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }


    // Setters for color components
    // These will update the actual image data in the Picture object
    public void setRed(int red) {
        // Input is wrapped into 0–255, for example 300 becomes 44 and -1 becomes 255.
        this.red = Math.floorMod(red, 256);
        update(); // Trigger update to the image data
    }

    public void setGreen(int green) {
        this.green = Math.floorMod(green, 256);
        update();
    }

    public void setBlue(int blue) {
        this.blue = Math.floorMod(blue, 256);
        update();
    }

    /**
     * Writes back three times, once per channel, each time notifying listeners. Alpha is left as
     * it is.
     */
    public void setColor(Colour c){
        setRed(c.getRed());
        setGreen(c.getGreen());
        setBlue(c.getBlue());
    }

    public void setColor(Color c){
        setRed(c.getRed());
        setGreen(c.getGreen());
        setBlue(c.getBlue());
    }

    public Colour getColour () {
        return new Colour(red, green, blue);
    }

    /**
     * java.awt.Color throws if any component is outside 0–255.
     */
    public Color getJavaColor () {
        return new Color(red, green, blue);
    }

    // Wrapped into 0–255 like the colour channels, then the pixel is written back
    public void setAlpha(int alpha) {
        this.alpha = Math.floorMod(alpha, 256);
        update();
    }


    private void update() {
        // Write this pixel's values back into the picture's image data
        this.picture.updatePixelFromData(this.x, this.y, this.red, this.green, this.blue, this.alpha);
    }
}
