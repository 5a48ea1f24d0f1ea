/*
 * A floating-label, multi-line text input: a JPanel that paints its own rounded background,
 * border, focus underline and label around a transparent JTextArea held in a JScrollPane. Most
 * public methods forward to the inner text area. Those that change text, document, editability or
 * enabled state also call updateLabelState, which either snaps the label into place or starts a
 * timer-driven animation. Focus, hover, document and enabled events write the shared fields
 * focused, hovered, labelYOffset, labelFontSizeScale and borderAnimProgress, and paintComponent
 * reads them on each repaint. doLayout fits the scroll pane inside the painted frame using the
 * padding constants that getPreferredSize also adds up.
 */
package material;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.Keymap;

public class MaterialTextArea extends JPanel {

    /* --- Properties Fields --- */
    private String labelText;
    /**
     * Field initializers run after the JPanel constructor, so these defaults replace anything an
     * overridden setBackground stored during that constructor.
     */
    private Color accentColor = MaterialColors.PRIMARY_500;
    private Color disabledColor = MaterialColors.TEXT_DISABLED;
    private Color defaultBorderColor = MaterialColors.BORDER_DEFAULT;
    private Color hoverBorderColor = MaterialColors.BORDER_HOVER;
    private Color backgroundColor = MaterialColors.BACKGROUND_DEFAULT;

    /**
     * Owns the text, document, caret and selection; nearly every public accessor below forwards to
     * it.
     */
    private JTextArea internalTextArea;
    private JScrollPane scrollPane;

    /* --- states --- */
    private boolean focused = false;
    /**
     * Set by the hover listener on both the panel and the inner text area, and read only to choose
     * the border colour.
     */
    private boolean hovered = false;
    
    /* -- labels states -- */
    private float labelYOffset = 0.0f;
    /**
     * labelYOffset 1.0 means the label rests inside the box and 0.0 means it sits floated above
     * the border; the scale runs from 1.0 at rest to 0.75 floated.
     */
    private float labelFontSizeScale = 1.0f;
    /**
     * Drawn only while focused; each startAnimation restarts it from the ends of the range rather
     * than from its current value.
     */
    private float borderAnimProgress = 0.0f; // 0.0 for no underline, 1.0 for full underline
    
    /* --- Animation Timer --- */
    private Timer animationTimer;
    /**
     * With the timer's 10 ms delay, one animation takes about 15 ticks.
     */
    private final int ANIMATION_DURATION = 150; // milliseconds
    /**
     * Reset by every startAnimation, so a new event during a running animation restarts its 150 ms
     * window.
     */
    private long animationStartTime;
    
    /* --- Constants for Layout --- */
    private final int CONTAINER_PADDING_TOP = 16; 
    /**
     * The padding, corner radius and underline constants are shared by paintComponent, doLayout
     * and getPreferredSize; changing one shifts the painted frame, the scroll pane bounds and the
     * preferred size together.
     */
    private final int CONTAINER_PADDING_LEFT_RIGHT = 4; 
    private final int CONTAINER_PADDING_BOTTOM = 5; 
    private final int LEFT_FOCUSED_TEXT_SHIFT = 0;
    private final int CORNER_RADIUS = 5; 
    private final int UNDERLINE_HEIGHT = 2; // Thickness of the underline
   
    private final int TEXT_VERTICAL_PADDING = 4; 
    private final int TEXT_PADDING_LEFT_RIGHT = 4;
    
    /**
     * One instance, moved by setDocument and read to whichever document the inner text area
     * currently holds.
     */
    private DocumentListener documentListener;

    /* --- Constructors --- */
    private void init(String labelText) {
        // Every constructor passes null here; a label is set later through setLabelText.
        this.labelText = labelText;
        
        // The panel is not opaque because paintComponent draws a rounded background itself, and a
        // null layout means doLayout alone positions the scroll pane.
        setOpaque(false);
        setLayout(null);

        // The text area, the scroll pane and its viewport are all made non-opaque with a clear
        // background so the panel's painted background shows through the text.
        internalTextArea = new JTextArea();
        internalTextArea.setOpaque(false);
        internalTextArea.setFont(new Font("Courier New", Font.PLAIN, 12));
        internalTextArea.setCaretColor(MaterialColors.PRIMARY_500);
        internalTextArea.setBackground(new Color(0,0,0,0));

        internalTextArea.setLineWrap(true);
        internalTextArea.setWrapStyleWord(true);
        
        // This inner padding is counted again in getPreferredSize when rows or columns are set.
        internalTextArea.setBorder(new EmptyBorder(TEXT_VERTICAL_PADDING, TEXT_PADDING_LEFT_RIGHT, TEXT_VERTICAL_PADDING, TEXT_PADDING_LEFT_RIGHT));

        scrollPane = new JScrollPane(internalTextArea);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        add(scrollPane);
        
        // Must run before the constructor's setDocument call, which needs documentListener to
        // exist and be registered on the first document.
        initListeners();
        
        // initial label state
        updateLabelState(false);
    }
    
    /**
     * Every constructor ends in the four-argument one, which runs init and then applies only the
     * options that were given.
     */
    public MaterialTextArea() {
        this(null, null, 0, 0);
    }
    
    /**
     * setLabelText runs after construction and snaps the label to match the current text and
     * focus.
     */
    public MaterialTextArea(String labelText) {
        this(null, null, 0, 0);
        setLabelText(labelText);
    }
    
    /**
     * Builds an empty area and then sets the text, which snaps the label to its floated position
     * when the text is not empty.
     */
    public MaterialTextArea(String initialText, boolean isInitialText) {
        this();
        setText(initialText);
    }

    public MaterialTextArea(int rows, int columns) {
        this(null, null, rows, columns);
    }
    
    public MaterialTextArea(String initialText, int rows, int columns) {
        this(null, initialText, rows, columns);
    }
    
    public MaterialTextArea(Document doc) {
        this(doc, null, 0, 0);
    }

    public MaterialTextArea(Document doc, String initialText, int rows, int columns) {
        // The listeners are in place before the document, text, rows and columns are applied, so
        // every later step already updates the label.
        init(null); // labelText will be set via setLabelText later
        if (doc != null) {
            setDocument(doc);
        }
        if (initialText != null) {
            setText(initialText);
        }
        if (rows > 0) {
            setRows(rows);
        }
        if (columns > 0) {
            setColumns(columns);
        }
        // A final snap without animation, so a new component never shows a label moving on its
        // first paint.
        updateLabelState(false); // Ensure label state is correct after all options applied
    }

    /* --- Delegate JTextArea properties and methods --- */

    public void setText(String text) {
        // Replacing the text fires document events whose listener may start an animation; the snap
        // that follows sets the label values directly, and the timer only moves them toward their
        // target, so they stay put.
        internalTextArea.setText(text);
        updateLabelState(false); 
    }

    public String getText() {
        return internalTextArea.getText();
    }

    /**
     * Animated, unlike setText; the document listener also calls updateLabelState(true), and the
     * second call adds nothing.
     */
    public void append(String str) {
        internalTextArea.append(str);
        updateLabelState(true);
    }

    public void insert(String str, int pos) {
        internalTextArea.insert(str, pos);
        updateLabelState(true);
    }

    public void replaceRange(String str, int start, int end) {
        internalTextArea.replaceRange(str, start, end);
        updateLabelState(true);
    }

    public String getText(int offset, int len) throws BadLocationException {
        return internalTextArea.getText(offset, len);
    }

    /**
     * getPreferredSize derives height from the row count, so the parent layout has to be
     * revalidated.
     */
    public void setRows(int rows) {
        internalTextArea.setRows(rows);
        revalidate();
    }

    public int getRows() {
        return internalTextArea.getRows();
    }

    public void setColumns(int columns) {
        internalTextArea.setColumns(columns);
        revalidate();
    }

    public int getColumns() {
        return internalTextArea.getColumns();
    }

    /**
     * Wrapping lines never need horizontal scrolling, so that bar is turned off; without wrapping
     * it returns to as-needed.
     */
    public void setLineWrap(boolean word) {
        internalTextArea.setLineWrap(word);
        if (scrollPane != null) {
            if (word) {
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            } else {
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
        }
    }

    public boolean getLineWrap() {
        return internalTextArea.getLineWrap();
    }

    public void setWrapStyleWord(boolean word) {
        internalTextArea.setWrapStyleWord(word);
    }

    public boolean getWrapStyleWord() {
        return internalTextArea.getWrapStyleWord();
    }

    public int getLineCount() {
        return internalTextArea.getLineCount();
    }

    public int getLineStartOffset(int line) throws BadLocationException {
        return internalTextArea.getLineStartOffset(line);
    }

    public int getLineEndOffset(int line) throws BadLocationException {
        return internalTextArea.getLineEndOffset(line);
    }

    public void setTabSize(int size) {
        internalTextArea.setTabSize(size);
    }

    public int getTabSize() {
        return internalTextArea.getTabSize();
    }

    public void setCaretPosition(int pos) {
        internalTextArea.setCaretPosition(pos);
    }

    public int getCaretPosition() {
        return internalTextArea.getCaretPosition();
    }

    public void moveCaretPosition(int pos) {
        internalTextArea.moveCaretPosition(pos);
    }

    public String getSelectedText() {
        return internalTextArea.getSelectedText();
    }

    public void setSelectionStart(int pos) {
        internalTextArea.setSelectionStart(pos);
    }

    public int getSelectionStart() {
        return internalTextArea.getSelectionStart();
    }

    public void setSelectionEnd(int pos) {
        internalTextArea.setSelectionEnd(pos);
    }

    public int getSelectionEnd() {
        return internalTextArea.getSelectionEnd();
    }

    public void select(int selStart, int selEnd) {
        internalTextArea.select(selStart, selEnd);
    }

    public void selectAll() {
        internalTextArea.selectAll();
    }

    public void copy() {
        internalTextArea.copy();
    }

    public void cut() {
        internalTextArea.cut();
    }

    public void paste() {
        internalTextArea.paste();
    }

    /* --- Properties and their documents --- */

    public void setEditable(boolean b) {
        // Editability changes neither text nor focus, so this only starts an animation if the
        // label is not already at its target.
        internalTextArea.setEditable(b);
        updateLabelState(true);
    }

    public boolean isEditable() {
        return internalTextArea.isEditable();
    }

    public void setCaretColor(Color c) {
        internalTextArea.setCaretColor(c);
    }

    public Color getCaretColor() {
        return internalTextArea.getCaretColor();
    }

    /**
     * Only a DefaultCaret exposes a blink rate; any other caret leaves the rate unchanged and a
     * warning is printed to standard error.
     */
    public void setCaretBlinkRate(int rate) {
        Caret caret = internalTextArea.getCaret();
        if (caret instanceof DefaultCaret) {
            ((DefaultCaret) caret).setBlinkRate(rate);
        } else {
            System.err.println("Warning: Custom Caret does not support setBlinkRate directly.");
        }
    }

    /**
     * Returns 0 for any caret that is not a DefaultCaret, after the same warning.
     */
    public int getCaretBlinkRate() {
        Caret caret = internalTextArea.getCaret();
        if (caret instanceof DefaultCaret) {
            return ((DefaultCaret) caret).getBlinkRate();
        }
        System.err.println("Warning: Custom Caret does not support getBlinkRate directly.");
        return 0;
    }

    public void setCaret(Caret c) {
        internalTextArea.setCaret(c);
    }

    public Caret getCaret() {
        return internalTextArea.getCaret();
    }

    public void addCaretListener(CaretListener listener) {
        internalTextArea.addCaretListener(listener);
    }

    public void removeCaretListener(CaretListener listener) {
        internalTextArea.removeCaretListener(listener);
    }

    /**
     * The listener moves from the old document to the new one, so edits to the old document stop
     * affecting the label.
     */
    public void setDocument(Document doc) {
        // Remove old listener if document is changing
        if (internalTextArea.getDocument() != null && documentListener != null) {
            internalTextArea.getDocument().removeDocumentListener(documentListener);
        }
        internalTextArea.setDocument(doc);
        // Add new listener to the new document
        if (internalTextArea.getDocument() != null) {
            internalTextArea.getDocument().addDocumentListener(documentListener);
        }
        updateLabelState(true);
    }

    public Document getDocument() {
        return internalTextArea.getDocument();
    }

    public void setHighlighter(Highlighter h) {
        internalTextArea.setHighlighter(h);
    }

    public Highlighter getHighlighter() {
        return internalTextArea.getHighlighter();
    }

    public void setKeymap(Keymap map) {
        internalTextArea.setKeymap(map);
    }

    public Keymap getKeymap() {
        return internalTextArea.getKeymap();
    }

    public Insets getMargin() {
        return internalTextArea.getMargin();
    }

    public void setMargin(Insets m) {
        internalTextArea.setMargin(m);
        revalidate();
    }

    public void write(Writer out) throws IOException {
        internalTextArea.write(out);
    }

    public void read(Reader in, Object desc) throws IOException {
        // read installs a new document, so the label's listener moves to it
        internalTextArea.getDocument().removeDocumentListener(documentListener);
        internalTextArea.read(in, desc);
        internalTextArea.getDocument().addDocumentListener(documentListener);
        // The loaded content replaces the old text all at once, so the label is snapped rather
        // than animated.
        updateLabelState(false);
    }

    public void setDragEnabled(boolean b) {
        internalTextArea.setDragEnabled(b);
    }

    public boolean getDragEnabled() {
        return internalTextArea.getDragEnabled();
    }

    /**
     * Returns the preferred size of the internal scroll pane.
     *
     * @return the preferred size of the scroll pane
     */
    public Dimension getPreferredScrollableViewportSize() {
        // Reports the scroll pane's preferred size, not the panel's.
        return scrollPane.getPreferredSize();
    }

    /**
     * Delegates to the internal JTextArea.
     *
     * @return whether the viewport width determines the text area width
     */
    public boolean getScrollableTracksViewportWidth() {
        return internalTextArea.getScrollableTracksViewportWidth();
    }

    /**
     * Delegates to the internal JTextArea.
     *
     * @return whether the viewport height determines the text area height
     */
    public boolean getScrollableTracksViewportHeight() {
        return internalTextArea.getScrollableTracksViewportHeight();
    }

    /* --- Overrides --- */
    @Override
    public void setFont(Font font) {
        // The null check covers calls made before init has created the text area, such as any made
        // during the JPanel constructor. The panel keeps the font too, because paintComponent
        // sizes the label from getFont.
        super.setFont(font);
        if (internalTextArea != null) {
            internalTextArea.setFont(font);
            repaint();
        }
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        if (internalTextArea != null) {
            internalTextArea.setForeground(fg);
        }
    }

    @Override
    public void setBackground(Color bg) {
        // The colour is stored for paintComponent, while the real component background is set
        // fully transparent so the superclass never fills the panel's rectangular bounds.
        this.backgroundColor = bg;
        // we're managing the background in paintComponent
        super.setBackground(new Color(0,0,0,0)); // Make actual component background transparent
        repaint();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The property listener registered in initListeners also reacts to this change, so the
        // label update and repaint run twice.
        super.setEnabled(enabled);
        if (internalTextArea != null) {
            internalTextArea.setEnabled(enabled);
        }
        updateLabelState(true);
        repaint();
    }

    /* --- Listeners --- */
    private void initListeners() {
        // Only focus on the inner text area counts, as that is the component the user types into.
        internalTextArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                focused = true;
                startAnimation();
            }

            @Override
            public void focusLost(FocusEvent e) {
                focused = false;
                startAnimation();
            }
        });

        // Hover only changes the border colour, and only while the text area is not focused. The
        // inner text area gets the same listener, as the pointer over the text reaches it, not
        // this panel.
        MouseAdapter hoverListener = new MouseAdapter() {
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
        };
        addMouseListener(hoverListener);
        internalTextArea.addMouseListener(hoverListener);

        // document listener to update label on text changes
        documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Inserts and removals both animate; these also fire while setText replaces the
                // text, before its snap.
                updateLabelState(true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabelState(true);
            }

            // Attribute-only changes leave the document length unchanged, so the label has nothing
            // to react to.
            @Override
            public void changedUpdate(DocumentEvent e) {
                // Not typically used for JTextArea content changes, but for completeness
            }
        };
        // Registered on the document the text area is created with; setDocument and read later
        // move it.
        internalTextArea.getDocument().addDocumentListener(documentListener);

        // For programmatic enable/disable changes, repaint.
        addPropertyChangeListener("enabled", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Fires for every enabled change, including those made through setEnabled.
                updateLabelState(true);
                repaint();
            }
        });
        
        // timer for animation
        animationTimer = new Timer(10, e -> {
            // The elapsed time counts from the latest startAnimation, not from when the timer
            // started.
            long elapsed = System.currentTimeMillis() - animationStartTime;
            // At 60 ms, for example, the fraction is 60 / 150 = 0.4; it keeps growing past 1.0
            // until the timer stops.
            float fraction = (float) elapsed / ANIMATION_DURATION;

            // Equivalent to the document-length test in updateLabelState: the label floats
            // whenever there is text or focus.
            boolean shouldFloat = !internalTextArea.getText().isEmpty() || focused;

            // Animate label, only ever toward its target, so a label already there (floated on an
            // area with text when focus changes, or snapped by setText) stays put
            if (shouldFloat) {
                // Floating from rest at fraction 0.4 gives offset min(1.0, 0.6) = 0.6 and scale
                // min(1.0, 0.9) = 0.9; min keeps a label already lower from moving back up.
                labelYOffset = Math.min(labelYOffset, Math.max(0.0f, 1.0f - fraction));
                labelFontSizeScale = Math.min(labelFontSizeScale, Math.max(0.75f, 1.0f - (0.25f * fraction)));
            } else {
                labelYOffset = Math.max(labelYOffset, Math.min(1.0f, fraction));
                labelFontSizeScale = Math.max(labelFontSizeScale, Math.min(1.0f, 0.75f + (0.25f * fraction)));
            }

            // animate border width
            if (focused) {
                // The underline widens from nothing to full width while focused and its progress
                // falls back to 0 after focus is lost, but paintComponent draws it only while
                // focused.
                borderAnimProgress = Math.min(1.0f, fraction); // animate from 0 to 1
            } else {
                borderAnimProgress = Math.max(0.0f, 1.0f - fraction); // animate from 1 to 0        
            }

            // The timer runs until a whole duration passes with no further startAnimation call,
            // which leaves every value clamped at its end point.
            if (fraction >= 1.0f) {
                animationTimer.stop();
            }
            repaint();
        });
    }

    /**
     * Calling this while the timer runs only resets the start time, so the single timer is never
     * started twice.
     */
    private void startAnimation() {
        animationStartTime = System.currentTimeMillis();
        if (!animationTimer.isRunning()) {
            animationTimer.start();
        }
    }

    private void updateLabelState(boolean animated) {
        // Reads the document length rather than copying the text out, since this runs on every
        // edit.
        boolean hasText = internalTextArea.getDocument().getLength() > 0;

        if (!hasText && !focused) { // label reverts to initial if no text and not focused
            // When animated and the label is already at rest, nothing is started; otherwise the
            // timer eases it back to offset 1.0 and scale 1.0.
            if (animated && labelYOffset != 1.0f) {
                startAnimation();
            } else if (!animated) {
                labelYOffset = 1.0f;
                labelFontSizeScale = 1.0f;
            }
        } else { // has text or focused
            // The floated target is offset 0.0 with scale 0.75, reached either through the timer
            // or by the direct assignment when not animated.
            if (animated && labelYOffset != 0.0f) {
                startAnimation();
            } else if (!animated) {
                labelYOffset = 0.0f;
                labelFontSizeScale = 0.75f;
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // With the panel not opaque, the superclass does not fill the background, so only the
        // shapes below are painted.
        super.paintComponent(g);

        // A copy of the graphics context, so rendering hints, colour and font changes do not leak
        // to the children painted afterwards; it is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();

        // fill the background using backgroundColor
        g2.setColor(backgroundColor);
        RoundRectangle2D.Double roundedRect = new RoundRectangle2D.Double(
                0, CONTAINER_PADDING_TOP, width, height - CONTAINER_PADDING_TOP - CONTAINER_PADDING_BOTTOM, CORNER_RADIUS, CORNER_RADIUS);
        // For a height of 150 the rounded fill covers y 16 to 145, and the plain rectangle that
        // follows covers y 21 to 145, hiding the rounded bottom corners.
        g2.fill(roundedRect);
        
        // square off the bottom corners
        g2.fillRect(0, CONTAINER_PADDING_TOP + CORNER_RADIUS, width, height - CONTAINER_PADDING_TOP - CONTAINER_PADDING_BOTTOM - CORNER_RADIUS);

        // Disabled wins over everything; hover changes the colour only while the text area is
        // unfocused.
        Color borderColor;
        if (!isEnabled()) {
            borderColor = disabledColor;
        } else if (hovered && !focused) {
            borderColor = hoverBorderColor;
        } else {
            borderColor = defaultBorderColor;
        }
        g2.setColor(borderColor);
        
        // A closed outline with a rounded top and square bottom corners, stroked in a single draw
        // call.
        GeneralPath borderPath = new GeneralPath();
        // Top edge and top-right curve
        borderPath.moveTo(CORNER_RADIUS, CONTAINER_PADDING_TOP);
        borderPath.lineTo(width - CORNER_RADIUS - 1, CONTAINER_PADDING_TOP);
        borderPath.quadTo(width - 1, CONTAINER_PADDING_TOP, width - 1, CONTAINER_PADDING_TOP + CORNER_RADIUS);

        // Right border (no corner curve for bottom right)
        int borderBottomY = height - CONTAINER_PADDING_BOTTOM - UNDERLINE_HEIGHT; // The Y where the static border effectively ends / underline starts
        // For a height of 150 the sides stop at y 143, the top of the underline band, leaving the
        // bottom 5 pixels unpainted.
        borderPath.lineTo(width - 1, borderBottomY);

        // Bottom line, left border and top-left curve back to the start
        borderPath.lineTo(0, borderBottomY);
        borderPath.lineTo(0, CONTAINER_PADDING_TOP + CORNER_RADIUS);
        borderPath.quadTo(0, CONTAINER_PADDING_TOP, CORNER_RADIUS, CONTAINER_PADDING_TOP);
        
        g2.draw(borderPath);

        // animated bottom border 
        if (focused) {
            g2.setColor(accentColor); // Use accent color for the animated border
            // For a width of 350 at progress 0.5, the bar is 175 pixels wide starting at x 87, so
            // it grows outward from the centre.
            int animatedWidth = (int) (width * borderAnimProgress);
            int startX = (width - animatedWidth) / 2; // Center the animation
            g2.fillRect(startX, height - CONTAINER_PADDING_BOTTOM - UNDERLINE_HEIGHT, animatedWidth, UNDERLINE_HEIGHT);
        }


        // --- Draw the floating label ---
        if (labelText != null && !labelText.isEmpty()) {
            // Positions use the panel font's ascent, measured before the label font is scaled
            // below.
            FontMetrics fm = g2.getFontMetrics(getFont());
            int labelX;

            // With the shift at 0, both branches give x = 4.
            if (labelYOffset == 1.0f) {
                labelX = CONTAINER_PADDING_LEFT_RIGHT + LEFT_FOCUSED_TEXT_SHIFT;
            } else {
                labelX = CONTAINER_PADDING_LEFT_RIGHT;
            }
        
        
            // The resting baseline sits below the top curve, inside the box; the floated baseline
            // is 5 pixels above the ascent, over the top padding.
            int initialLabelY = CONTAINER_PADDING_TOP + CORNER_RADIUS + fm.getAscent();

            int floatingLabelY = fm.getAscent() - 5; // Position partially above the border 

        
            // Linear interpolation between the two baselines: with ascent 12, resting is 33 and
            // floated is 7, so an offset of 0.5 gives (int)(16.5 + 3.5) = 20.
            int currentLabelY = (int) (initialLabelY * labelYOffset + floatingLabelY * (1.0f - labelYOffset));

            // adjust label font styling based on labelYOffset state
            Font baseFont = getFont();
            // Only a label fully at rest uses the text area's font family; any other offset
            // switches family. The size is truncated, so a 12-point font at scale 0.75 gives 9.
            if (labelYOffset == 1.0f) {
                g2.setFont(new Font("Courier New", baseFont.getStyle(), (int) (baseFont.getSize2D() * labelFontSizeScale)));
            } else {
                g2.setFont(new Font("Segoe UI", baseFont.getStyle(), (int) (baseFont.getSize2D() * labelFontSizeScale)));
            }


            // The label takes the accent colour only while enabled and focused; otherwise it uses
            // one of the two muted colours.
            if (!isEnabled()) {
                g2.setColor(disabledColor);
            } else if (focused) {
                g2.setColor(accentColor);
            } else {
                g2.setColor(MaterialColors.TEXT_DISABLED);
            }

            g2.drawString(labelText, labelX, currentLabelY);
        }

        g2.dispose();
    }

    @Override
    public void doLayout() {
        super.doLayout();

        // For a 350 x 150 panel the scroll pane gets bounds (4, 21, 342, 122): below the top
        // curve, and ending at y 143 where the underline starts.
        int scrollPaneY = CONTAINER_PADDING_TOP + CORNER_RADIUS;
        // Adjust height to account for bottom border for static line
        int scrollPaneHeight = getHeight() - CONTAINER_PADDING_TOP - CONTAINER_PADDING_BOTTOM - UNDERLINE_HEIGHT - CORNER_RADIUS;

        scrollPane.setBounds(
                CONTAINER_PADDING_LEFT_RIGHT,
                scrollPaneY,
                getWidth() - (2 * CONTAINER_PADDING_LEFT_RIGHT),
                scrollPaneHeight
        );
    }

    /**
     * Computed afresh on every call from rows, columns and font; no size stored through
     * setPreferredSize is consulted.
     */
    @Override
    public Dimension getPreferredSize() {

        // Calculate based on rows/columns if set, else sensible default
        int preferredWidth = 250;
        // These are used when rows or columns are 0, which is the state the no-argument
        // constructors leave.
        int preferredHeight = 100;

        if (internalTextArea != null && internalTextArea.getRows() > 0) {
            // Rows times line height plus 36 pixels of padding, border and corner space; 4 rows of
            // a 15-pixel line give 96.
            preferredHeight = internalTextArea.getRows() * internalTextArea.getFontMetrics(internalTextArea.getFont()).getHeight() + (2 * TEXT_VERTICAL_PADDING) + CONTAINER_PADDING_TOP + CONTAINER_PADDING_BOTTOM + UNDERLINE_HEIGHT + CORNER_RADIUS;
        }
        // Width per column is the width of 'M' in the text font, plus 16 pixels of padding; 30
        // columns at 7 pixels give 226.
        if (internalTextArea != null && internalTextArea.getColumns() > 0) {
            // estimate width based on columns and font metrics of 'M'
            preferredWidth = internalTextArea.getColumns() * internalTextArea.getFontMetrics(internalTextArea.getFont()).charWidth('M') + (2 * TEXT_PADDING_LEFT_RIGHT) + (2 * CONTAINER_PADDING_LEFT_RIGHT);
        }

        // ensure a minimum size
        preferredHeight = Math.max(preferredHeight, 78);
        // The floors apply after the calculation, so 2 rows of 15 pixels (66) still report a
        // height of 78.
        preferredWidth = Math.max(preferredWidth, 150);

        return new Dimension(preferredWidth, preferredHeight);
    }

    /**
     * sets the textual label displayed for the material area.
     *
     * @param text the desired label text.
     */
    public void setLabel(String text) {
        // Stores the text without a label update or repaint, so the new label appears on the next
        // repaint; setLabelText does both.
        this.labelText = text;
    }

    /**
     * the main method from demo and testing
     */
    public static void main(String[] args) {
        // Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("MaterialTextArea Example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(450, 600);
            frame.setLocationRelativeTo(null);

            // using GridBagLayout for better control
            JPanel panel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(15, 15, 15, 15);
            // Fill in both directions with full weights makes each area stretch with the window,
            // not just take its preferred size.
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0; // Allow vertical growth

            MaterialTextArea textArea1 = new MaterialTextArea("Description 1");
            textArea1.setText("This is the first editable multi-line text area. "
                    + "You can type more text here to see it wrap and expand significantly. "
                    + "Let's add even more text to ensure the scrollbar appears. "
                    + "This should be a very long paragraph that forces the text area to become taller "
                    + "than its initial specified rows, thereby activating the vertical scroll bar automatically. "
                    + "We need enough content to clearly demonstrate the scrolling functionality. "
                    + "More and more text will be added here to guarantee that the scroll bar is visible and functional. "
                    + "This ensures that the scrolling effect is distinct from the fixed UI elements.");
            textArea1.setPreferredSize(new Dimension(350, 150)); // Set a preferred size, scroll will appear if text exceeds this
            textArea1.setEditable(true);
            textArea1.setLineWrap(true);
            textArea1.setWrapStyleWord(true);
            textArea1.setCaretColor(Color.BLUE); // Example of using a delegated property
            // Works because the inner text area keeps its default caret.
            textArea1.setCaretBlinkRate(250); // Example of using a delegated property
            gbc.gridx = 0;
            gbc.gridy = 0;
            panel.add(textArea1, gbc);

            MaterialTextArea textArea2 = new MaterialTextArea("Description 2");
            textArea2.setText("This is the second editable text area. Feel free to add your thoughts here. It has less text, so the scrollbar might not appear unless you type more.");
            textArea2.setPreferredSize(new Dimension(350, 150));
            textArea2.setEditable(true);
            textArea2.setFont(new Font("Arial", Font.ITALIC, 14)); // Another custom font
            gbc.gridy = 1;
            panel.add(textArea2, gbc);

            MaterialTextArea textArea3 = new MaterialTextArea("Notes (Disabled)");
            textArea3.setText("This text area is disabled and cannot be edited. It shows how disabled state looks. This text is intentionally a bit longer to test scrollbar behavior on a disabled component as well, proving that the scrollbar still appears but the content is uneditable.");
            // Disables the inner text area too, and switches border and label to the disabled
            // colour.
            textArea3.setEnabled(false);
            textArea3.setPreferredSize(new Dimension(350, 100)); // Smaller, so less text will show scrollbar
            gbc.gridy = 2;
            panel.add(textArea3, gbc);

            // Demonstrate a text area with specific rows/columns
            MaterialTextArea textArea4 = new MaterialTextArea(4, 30);
            // This area has no label until setLabelText, which snaps it to the floated position
            // because text is present.
            textArea4.setText("This text area was created using the (rows, columns) constructor. It should have 4 rows and about 30 columns width preference.");
            textArea4.setLabelText("Rows/Cols Constructor"); 
            gbc.gridy = 3;
            panel.add(textArea4, gbc);
            
            // Passes the text through the four-argument constructor, so it is applied before the
            // rows and columns.
            MaterialTextArea textArea5 = new MaterialTextArea("This is text from (text, rows, columns) constructor.", 3, 25);
            textArea5.setLabelText("Full Constructor");
            gbc.gridy = 4;
            panel.add(textArea5, gbc);


            frame.add(panel);
            frame.setVisible(true);
        });
    }
    
    /**
     * Sets the textual label displayed for the text area
     * @param labelText The desired label text.
     */
    public void setLabelText(String labelText) {
        // Snapping keeps a newly set label at the position that matches the current text and
        // focus, with no animation.
        this.labelText = labelText;
        updateLabelState(false);
        repaint();
    }

    /**
     * Gets the textual label displayed for the text area.
     * @return The current label text.
     */
    public String getLabelText() {
        return labelText;
    }
}
