/*
 * Holds shared Color constants for the material components and has no instance state.
 * MaterialButton takes PRIMARY_500 as its default background and RIPPLE_COLOR for its ripple.
 * MaterialCheckBox draws with PRIMARY_500, TEXT_DISABLED, BACKGROUND_DEFAULT, SURFACE_DEFAULT and
 * TEXT_PRIMARY.
 */
package material;

import java.awt.Color;

public class MaterialColors {
   
    // Primary Colors - Black & Red Theme
    public static final Color PRIMARY_100 = new Color(0, 0, 0);
    public static final Color PRIMARY_200 = new Color(50, 0, 0);
    public static final Color PRIMARY_300 = new Color(102, 0, 0);
    public static final Color PRIMARY_400 = new Color(153, 0, 0);
    /**
     * Default button background and checkbox accent; the button derives its hover colour from this
     * value once, at construction.
     */
    public static final Color PRIMARY_500 = new Color(204, 0, 0); // Dark red
    public static final Color PRIMARY_600 = new Color(255, 0, 0); // Pure red
    public static final Color PRIMARY_700 = new Color(255, 51, 51);
    public static final Color PRIMARY_800 = new Color(255, 102, 102);
    public static final Color PRIMARY_900 = new Color(255, 153, 153);
   
    // Secondary Colors - Blues
    public static final Color SECONDARY_100 = new Color(0, 0, 0);
    public static final Color SECONDARY_200 = new Color(11, 18, 37);
    public static final Color SECONDARY_300 = new Color(19, 30, 62);
    public static final Color SECONDARY_400 = new Color(28, 45, 93);
    public static final Color SECONDARY_500 = new Color(36, 57, 118);
    public static final Color SECONDARY_600 = new Color(45, 70, 143);
    public static final Color SECONDARY_700 = new Color(53, 83, 168);
    public static final Color SECONDARY_800 = new Color(62, 96, 193);
    public static final Color SECONDARY_900 = new Color(70, 109, 218);
    public static final Color ACCENT_A200 = new Color(100, 221, 23); // Bright accent green
    public static final Color WARN_500 = new Color(244, 67, 54); // Warning red
   
    // Text Colors
    public static final Color TEXT_PRIMARY = Color.BLACK;
    public static final Color TEXT_SECONDARY = Color.WHITE;
    /**
     * The checkbox uses this for both the unchecked outline and the disabled outline and text.
     */
    public static final Color TEXT_DISABLED = new Color(158, 158, 158);
   
    // Background Colors
    public static final Color BACKGROUND_DEFAULT = new Color(245, 245, 245);
    public static final Color SURFACE_DEFAULT = Color.WHITE;
   
    // Border Colors
    public static final Color BORDER_DEFAULT = new Color(200, 200, 200);
    public static final Color BORDER_HOVER = new Color(180, 180, 180);
   
    // Special Effects
    public static final Color RIPPLE_COLOR = new Color(0, 0, 0, 30); // Semi-transparent black
    public static final Color OUTLINE = new Color(189, 189, 189);
    public static final Color PRIMARY = new Color(33, 150, 243);
    public static final Color OUTLINE_COLOR = new Color(189, 189, 189);
    public static final Color BACKGROUND_PAPER = Color.WHITE;
    public static final Color DIVIDER = Color.decode("#E0E0E0");
    /**
     * Static fields initialise in textual order, so constants that copy another constant, like
     * this one and the CHECKBOX_ group, must stay below the constant they copy; otherwise they
     * would read null.
     */
    public static final Color FOCUS_OUTLINE = MaterialColors.PRIMARY_500;
    public static final Color ERROR = Color.decode("#F44336");
    
    // CheckBox specific colors
    public static final Color CHECKBOX_UNSELECTED = MaterialColors.TEXT_SECONDARY;
    public static final Color CHECKBOX_SELECTED = MaterialColors.PRIMARY_500;
    public static final Color CHECKBOX_DISABLED = MaterialColors.TEXT_DISABLED;
    
    public static final Color COLLAPSIBLE_HEADER_BACKGROUND = new Color(63, 81, 181);
    public static final Color COLLAPSIBLE_HEADER_HOVER = new Color(50, 65, 145);
    public static final Color COLLAPSIBLE_HEADER_TEXT = Color.WHITE;
    public static final Color COLLAPSIBLE_BORDER = new Color(189, 189, 189);
    public static final Color COLLAPSIBLE_CONTENT_BACKGROUND = new Color(245, 245, 245);
}
