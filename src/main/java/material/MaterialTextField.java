package material;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Text field that paints its own rounded box, a bottom underline and a label that floats from
 * inside the box to the 16-px strip above it when the field is focused or holds text. labelYOffset
 * runs from 1 (label resting in the box) to 0 (floated), and labelFontSizeScale runs from 1 down
 * to 0.75 alongside it.
 */
public class MaterialTextField extends JTextField {
    private String labelText;
    
    private Color accentColor = MaterialColors.PRIMARY_500;
    private Color disabledColor = MaterialColors.TEXT_DISABLED;
    private Color defaultBorderColor = MaterialColors.BORDER_DEFAULT;
    private Color hoverBorderColor = MaterialColors.BORDER_HOVER;
    
    private boolean focused = false;
    private boolean hovered = false;
    private float labelYOffset = 0f;
    private float labelFontSizeScale = 1f;
    /**
     * Fraction of the field width that the focus underline covers, from 0 to 1.
     */
    private float borderAnimProgress = 0f;
    
    private Timer animationTimer;
    /**
     * With the 10 ms timer tick this gives about 15 frames per transition.
     */
    private final int ANIMATION_DURATION = 150; // ms
    private long animationStartTime;
    
    private final int PADDING_TOP = 16;
    private final int PADDING_LEFT_RIGHT = 4;
    private final int LEFT_FOCUSED_TEXT_SHIFT = 0;
    private final int PADDING_BOTTOM = 5;
    private final int TEXT_VERTICAL_PADDING = 4;
    private final int CORNER_RADIUS = 5;
    
    public MaterialTextField(String labelText) {
        this.labelText = labelText;
        // Non-opaque, so the text UI skips its own rectangular background fill and the rounded box
        // painted in paintComponent stays visible.
        setOpaque(false);
        setFont(new Font("Segoe UI", Font.PLAIN, 12));
        setCaretColor(accentColor);
        setBackground(MaterialColors.BACKGROUND_DEFAULT);
        
        // The listeners and the timer must exist before any animated label update can call
        // startAnimation.
        initListeners();
        // Puts the label at its end position at once, so there is no animation on first display.
        updateLabelState(false);
    }
    
    // Default constructor
    public MaterialTextField() {
        // Leaves labelText null, so paint draws no label until setLabel gives one.
        super(null, null, 0);
        initListeners();
        updateLabelState(false);
    }
    
    // Constructor with number of columns
    public MaterialTextField(int columns) {
        this();
        setColumns(columns);
    }
    
    // Constructor with text and columns
    public MaterialTextField(String text, int columns) {
        // The string goes to the label constructor, so it becomes the floating label, not the
        // initial field text.
        this(text);
        setColumns(columns);
    }
    
    // Constructor with Document, text, and columns
    public MaterialTextField(Document doc, String text, int columns) {
        // As with the no-argument constructor, labelText stays null until setLabel gives one.
        super(doc, text, columns);
        // Note: This constructor doesn't use labelText as it's not provided
        initListeners();
        updateLabelState(false);
    }
    
    /**
     * Keeps typed text clear of the label strip and the underline: top is 16 + 4 = 20, bottom is 5
     * + 4 = 9, and each side is 4. A new Insets is returned each call, so callers may change it.
     */
    public Insets getInsets() {
        return new Insets(PADDING_TOP + TEXT_VERTICAL_PADDING, PADDING_LEFT_RIGHT, PADDING_BOTTOM + TEXT_VERTICAL_PADDING, PADDING_LEFT_RIGHT);
    }
    
    private void initListeners() {
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                focused = true;
                startAnimation();
            }
            
            public void focusLost(FocusEvent e) {
                focused = false;
                startAnimation();
            }
        });
        
        addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                hovered = true;
                repaint();
            }
            
            public void mouseExited(MouseEvent e) {
                hovered = false;
                repaint();
            }
        });
        
        // Only insertions and removals can change whether the field is empty; attribute changes
        // are ignored.
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                updateLabelState(true);
            }
            
            public void removeUpdate(DocumentEvent e) {
                updateLabelState(true);
            }
            
            public void changedUpdate(DocumentEvent e) {
            }
        });
        
        // The enabled state changes the label and border colors.
        addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateLabelState(true);
                repaint();
            }
        });
        
        // Each tick derives every value from the time since animationStartTime and reads the
        // target from the current text and focus; a restart sweeps the underline again from its
        // opposite end. Example: after 75 ms fraction is 0.5, a floating label has offset 0.5 and
        // scale 0.875, and a focused underline covers half the width.
        animationTimer = new Timer(10, e -> {
            long elapsed = System.currentTimeMillis() - animationStartTime;
            float fraction = (float) elapsed / ANIMATION_DURATION;
            boolean shouldFloat = !getText().isEmpty() || focused;
            // The label only moves toward its target, so a label already there (a floated label
            // when focus changes on a field with text) stays put while the underline animates.
            if (shouldFloat) {
                labelYOffset = Math.min(labelYOffset, Math.max(0f, 1f - fraction));
                labelFontSizeScale = Math.min(labelFontSizeScale, Math.max(0.75f, 1f - 0.25f * fraction));
            } else {
                labelYOffset = Math.max(labelYOffset, Math.min(1f, fraction));
                labelFontSizeScale = Math.max(labelFontSizeScale, Math.min(1f, 0.75f + 0.25f * fraction));
            }
            if (focused) {
                borderAnimProgress = Math.min(1f, fraction);
            } else {
                borderAnimProgress = Math.max(0f, 1f - fraction);
            }
            // fraction overshoots 1 on the last tick; the clamps above hold every value at its end
            // point.
            if (fraction >= 1f) {
                animationTimer.stop();
            }
            repaint();
        });
    }
    
    /**
     * A restart only resets the clock; the isRunning check avoids starting the timer again while
     * it runs.
     */
    private void startAnimation() {
        animationStartTime = System.currentTimeMillis();
        if (!animationTimer.isRunning()) {
            animationTimer.start();
        }
    }
    
    /**
     * Without animation the label snaps to its end state. With animation the timer starts only if
     * labelYOffset is not already at its target: 1 when the field is empty and unfocused, 0
     * otherwise.
     */
    private void updateLabelState(boolean animated) {
        boolean hasText = !getText().isEmpty();
        
        if (!hasText && !focused) {
            if (animated && labelYOffset != 1f) {
                startAnimation();
            } else if (!animated) {
                labelYOffset = 1f;
                labelFontSizeScale = 1f;
            }
        } else {
            if (animated && labelYOffset != 0f) {
                startAnimation();
            } else if (!animated) {
                labelYOffset = 0f;
                labelFontSizeScale = 0.75f;
            }
        }
        repaint();
    }
    
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        int width = getWidth();
        int height = getHeight();
        int boxY = PADDING_TOP;
        // The box runs from y 16 to 5 px above the bottom, so a 47-px field gives a 26-px box.
        int boxHeight = height - PADDING_TOP - PADDING_BOTTOM;
        
        // Fill the rounded background box
        g2.setColor(getBackground());
        RoundRectangle2D.Double roundedRect = new RoundRectangle2D.Double(0, boxY, width, boxHeight, CORNER_RADIUS, CORNER_RADIUS);
        g2.fill(roundedRect);
        
        // Fill the lower part of the box to ensure straight bottom corners
        g2.fillRect(0, boxY + CORNER_RADIUS, width, boxHeight - CORNER_RADIUS);
        
        if (!isEnabled()) {
            g2.setColor(disabledColor);
        } else {
            g2.setColor(MaterialColors.TEXT_PRIMARY);
        }
        // Text is painted last so it lies over the box.
        super.paintComponent(g2);
        g2.dispose();
    }
    
    protected void paintBorder(Graphics g) {
        // Border color order: disabled first, then hover while unfocused. A focused field keeps
        // the default border and gets the accent underline instead.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        int width = getWidth();
        int height = getHeight();
        int boxY = PADDING_TOP;
        
        // Draw the outer border with rounded top corners and straight bottom edges
        Color borderColor;
        if (!isEnabled()) {
            borderColor = disabledColor;
        } else if (hovered && !focused) {
            borderColor = hoverBorderColor;
        } else {
            borderColor = defaultBorderColor;
        }
        g2.setColor(borderColor);
        
        // Create a path that has rounded top corners but straight bottom edges
        GeneralPath borderPath = new GeneralPath();
        borderPath.moveTo(CORNER_RADIUS, boxY);
        // The right and bottom edges sit at width - 1 and height - 5 - 1 so the 1-px stroke lands
        // inside the component.
        borderPath.lineTo(width - CORNER_RADIUS - 1, boxY);
        // The curve's control point is the box corner, which rounds it over 5 px.
        borderPath.quadTo(width - 1, boxY, width - 1, boxY + CORNER_RADIUS); // Top-right rounded corner
        borderPath.lineTo(width - 1, height - PADDING_BOTTOM - 1);
        borderPath.lineTo(0, height - PADDING_BOTTOM -1);
        borderPath.lineTo(0, boxY + CORNER_RADIUS);
        borderPath.quadTo(0, boxY, CORNER_RADIUS, boxY); // Top-left rounded corner
        
        g2.draw(borderPath);
        
        // Draw the bottom focus underline if focused
        if (focused) {
            g2.setColor(accentColor);
            int underlineHeight = 2;
            // Animate underline width
            int animatedWidth = (int) (width * borderAnimProgress);
            int startX = (width - animatedWidth) / 2;
            g2.fillRect(startX, height - PADDING_BOTTOM - underlineHeight, animatedWidth, underlineHeight);
        }
        
        g2.dispose();
    }
    
    /**
     * Draws the label after the rest of the component so it sits over the box, border and text. A
     * null or empty label draws nothing.
     */
    public void paint(Graphics g) {
        super.paint(g);
        
        if (labelText == null || labelText.isEmpty()) {
            return;
        }
        
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        FontMetrics fm = g2.getFontMetrics(getFont());
        int labelX = PADDING_LEFT_RIGHT;
        
        // Calculate the initial label position (vertically centered in default state)
        int initialLabelY = PADDING_TOP + fm.getAscent() + (getHeight() - PADDING_TOP - PADDING_BOTTOM - 8 - fm.getHeight()) / 2;
        
        // Calculate the floating label position (above the box)
        int floatingLabelY = fm.getAscent() - 5;
        
        // Interpolate between initial and floating positions
        int currentLabelY = (int) (initialLabelY * labelYOffset + floatingLabelY * (1 - labelYOffset));

        Font baseFont = getFont();
        // Exact comparison: only the fully rested label uses Courier New, while every animation
        // frame and the floated label use Segoe UI. The size is truncated, so a 12-pt font floats
        // at 9 pt.
        if (labelYOffset == 1f) {
            // Use Courier New for the placeholder
            g2.setFont(new Font("Courier New", baseFont.getStyle(), (int)(baseFont.getSize2D() * labelFontSizeScale)));
        } else {
            // Use Segoe UI for the label when moved up
            g2.setFont(new Font("Segoe UI", baseFont.getStyle(), (int)(baseFont.getSize2D() * labelFontSizeScale)));
        }
        
        // Set color based on state
        if (!isEnabled()) {
            g2.setColor(disabledColor);
        } else if (focused) {
            g2.setColor(accentColor);
        } else {
            g2.setColor(MaterialColors.TEXT_DISABLED);
        }

        g2.drawString(labelText, labelX, currentLabelY);

        g2.dispose();
    } // End of Paint Method.
    
    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Set a fixed height that accommodates font size and padding
        // Use the default font's height as a base, plus padding
        int fontHeight = (int)(getFont().getSize2D() * 1.5); // Use 1.5 multiplier for character height
        // Height ignores the base height: a 12-pt font gives 12 × 1.5 = 18, so 16 + 18 + 5 + 8 =
        // 47.
        size.height = PADDING_TOP + fontHeight + PADDING_BOTTOM + TEXT_VERTICAL_PADDING * 2;
        // With columns set, width is the column count times the width of 'M' plus 8 px of side
        // padding; otherwise it is the base width plus 8.
        if (getColumns() > 0) {
            // Set width based on column count (same as JTextField)
            size.width = getColumns() * getFontMetrics(getFont()).charWidth('M') + PADDING_LEFT_RIGHT  + PADDING_LEFT_RIGHT + LEFT_FOCUSED_TEXT_SHIFT;
        } else {
            // Fallback width if columns not set
            size.width += 8 ;
        }
        return size;
    }
    
    /**
     * Animates the label toward the state that matches the current text and focus.
     */
    public void setLabel(String newLabelText) {
        this.labelText = newLabelText;
        updateLabelState(true);
        repaint();
    }
}
