/*
 * A Swing combo box that paints its own flat background and a rounded outline whose color follows
 * keyboard focus, then lets an inner BasicComboBoxUI subclass draw the rest. That UI supplies an
 * arrow button drawn as a filled triangle, a list renderer that puts a check mark beside the
 * combo's selected item, and a popup with a colored line border. It also supplies a current-value
 * painter that draws only the selected item's text, clipped to the value area. paintComponent
 * paints background and border first, and paintCurrentValueBackground is left empty so the UI does
 * not paint over them. The hasFocus field, written by a focus listener and read while painting, is
 * the only state the component adds.
 */
package material;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

public class MaterialComboBox<E> extends JComboBox<E> {

    /**
     * Written only by the focus listener below and read by paintComponent to choose the outline
     * color. The hasFocus parameter of paintCurrentValue is a separate value and is not used.
     */
    private boolean hasFocus = false;

    public MaterialComboBox() {
        this(new DefaultComboBoxModel<>());
    }

    public MaterialComboBox(ComboBoxModel<E> aModel) {
        super(aModel);
        initMaterialStyle();
    }

    public MaterialComboBox(E[] items) {
        super(items);
        initMaterialStyle();
    }

    /**
     * Called by the array and model constructors after super has installed the items, so the model
     * is in place before the custom UI is set.
     */
    private void initMaterialStyle() {
        // When not opaque, the UI's update step skips its own background fill, leaving
        // paintComponent as the only background painter.
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); // Minimal padding for text
        setFont(new Font("Roboto", Font.PLAIN, 12));
        setPreferredSize(new Dimension(200, 32));
        setUI(new InternalMaterialComboBoxUI());

        // Styles the editor only if editing is already on at construction. A later setEditable
        // call does not pass through here, and the cast assumes the editor component is a
        // JTextField.
        if (isEditable()) {
            JTextField editor = (JTextField) getEditor().getEditorComponent();
            editor.setBorder(BorderFactory.createEmptyBorder());
            editor.setBackground(MaterialColors.SURFACE_DEFAULT);
            editor.setForeground(MaterialColors.TEXT_PRIMARY);
            editor.setCaretColor(MaterialColors.PRIMARY_500);
            editor.setSelectionColor(MaterialColors.PRIMARY_500);
            editor.setSelectedTextColor(MaterialColors.TEXT_SECONDARY);
        }

        // Focus changes only flip the flag; the repaint makes paintComponent redraw the outline in
        // the new color.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                hasFocus = true;
                repaint(); // Repaint to update border focus color
            }

            @Override
            public void focusLost(FocusEvent e) {
                hasFocus = false;
                repaint(); // Repaint to update border focus color
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Drawing goes through a copy, so the antialiasing hints and the 1.5 stroke do not leak
        // into the Graphics that super.paintComponent receives below.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();

        // Paint the background
        g2.setColor(MaterialColors.SURFACE_DEFAULT);
        g2.fillRect(0, 0, width, height);

        // Paint a simple border
        g2.setColor(hasFocus ? MaterialColors.PRIMARY_500 : MaterialColors.OUTLINE);
        g2.setStroke(new BasicStroke(1.5f)); // Consistent stroke width
        // Inset by one pixel so the 1.5 stroke, which reaches 0.75 to each side of the path, stays
        // inside the component. For a 160x32 box the outline runs from (1,1) to (159,31).
        g2.drawRoundRect(1, 1, width - 2, height - 2, 4, 4); // Simple rounded rect

        g2.dispose();
        super.paintComponent(g); // Let the UI paint the current value
    }

    private class InternalMaterialComboBoxUI extends BasicComboBoxUI {

        @Override
        protected JButton createArrowButton() {
            // The four colors passed here are not used by the paint override below, which draws
            // only the triangle and no button face or border.
            return new BasicArrowButton(
                    BasicArrowButton.SOUTH, // Pointing down arrow
                    MaterialColors.SURFACE_DEFAULT,
                    MaterialColors.SURFACE_DEFAULT,
                    MaterialColors.TEXT_SECONDARY,
                    MaterialColors.TEXT_DISABLED
            ) {
                @Override
                public void paint(Graphics g) {
                    // Draw a simple triangle for the arrow
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    if (isEnabled()) {
                        g2.setColor(MaterialColors.PRIMARY_500);
                    } else {
                        g2.setColor(MaterialColors.TEXT_DISABLED);
                    }

                    int arrowWidth = 12;
                    int arrowHeight = 10;
                    // Worked example for a 16x24 button: the center is (8,12), and the triangle's
                    // points are (2,7), (14,7) and (8,17), pointing down.
                    int xCenter = getWidth() / 2;
                    int yCenter = getHeight() / 2;

                    int[] xs = { xCenter - arrowWidth / 2, xCenter + arrowWidth / 2, xCenter };
                    int[] ys = { yCenter - arrowHeight / 2, yCenter - arrowHeight / 2, yCenter + arrowHeight / 2 };

                    g2.fillPolygon(xs, ys, 3);
                    g2.dispose();
                }

                @Override
                public Dimension getPreferredSize() {
                    // Fixed size. The value area that paintCurrentValue gets ends where this
                    // width starts.
                    return new Dimension(16, 24);
                }
            };
        }

        @Override
        protected ListCellRenderer<Object> createRenderer() {
            return new DefaultListCellRenderer() {
                private final String CHECKMARK_UNICODE = "\u2713";
                private final int CHECKMARK_PADDING = 24; // Left padding that leaves room for the check mark
                // Index of the cell last configured, read in paint. This works because the list
                // stamps one shared renderer: it calls getListCellRendererComponent and then
                // paints before moving to the next cell.
                private int cellIndex;

                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    this.cellIndex = index;
                    JLabel renderer = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                            cellHasFocus);

                    // The wide left inset keeps label text clear of the check mark drawn in paint.
                    renderer.setBorder(BorderFactory.createEmptyBorder(8, CHECKMARK_PADDING, 8, 8));
                    renderer.setFont(MaterialComboBox.this.getFont()); // Use combo box's font
                    renderer.setOpaque(true);

                    // isSelected is the list's highlighted row under the mouse or keys. It is not
                    // the combo's chosen item, which is marked separately by the check mark.
                    if (isSelected) {
                        renderer.setBackground(MaterialColors.PRIMARY_500);
                        renderer.setForeground(MaterialColors.TEXT_SECONDARY);
                    } else {
                        renderer.setBackground(MaterialColors.SURFACE_DEFAULT);
                        renderer.setForeground(MaterialColors.TEXT_PRIMARY);
                    }
                    renderer.setVerticalAlignment(SwingConstants.CENTER);
                    // Text comes from value.toString(), replacing what the default renderer set.
                    renderer.setText(value.toString());
                    renderer.setToolTipText(null); // Remove tooltips for list items
                    return renderer;
                }

                @Override
                public void paint(Graphics g) {
                    super.paint(g); // Paint text and label

                    // Draw a checkmark if this item is selected in the ComboBox
                    if (cellIndex != -1 && comboBox.getSelectedIndex() == cellIndex) {
                        Graphics2D g2 = (Graphics2D) g.create();
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                        // Reuses the foreground chosen above, so the mark is light on the
                        // highlighted row and dark on others.
                        g2.setColor(getForeground()); // Checkmark color matches text color in list

                        FontMetrics fm = g2.getFontMetrics(getFont());
                        // With 24 pixels of padding the mark starts at x 8.
                        int x = CHECKMARK_PADDING / 3; // Position check mark near the left padding
                        // Centers the glyph vertically. Example: a 32-pixel cell with a font
                        // height of 16 and ascent of 12 gives a baseline of (32 - 16) / 2 + 12 =
                        // 20.
                        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();

                        g2.drawString(CHECKMARK_UNICODE, x, y);
                        g2.dispose();
                    }
                }
            };
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            // Combo box's string description is painted by paintCurrentValue()
            super.paint(g, c);
        }

        @Override
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // With no selection the text is empty, so only the background and outline show.
            String text = (comboBox.getSelectedItem() != null) ? comboBox.getSelectedItem().toString() : "";
            // The text takes the accent color rather than the normal text color; a disabled combo
            // uses the disabled color.
            g2.setColor(comboBox.isEnabled() ? MaterialColors.PRIMARY_500 : MaterialColors.TEXT_DISABLED);
            g2.setFont(comboBox.getFont());

            FontMetrics fm = g2.getFontMetrics();
            int textHeight = fm.getHeight();
            int ascent = fm.getAscent();

            int leftPadding = 5; // Material-like padding for text
            int rightPadding = 5; // Padding before the arrow button

            int contentX = bounds.x + leftPadding;
            // The bounds already end at the arrow button. Example: bounds 170 wide give text from
            // x 5, clipped to width 170 - 5 - 5 = 160.
            int contentWidth = bounds.width - leftPadding - rightPadding;

            // The baseline centers the font's line height in the bounds. Example: bounds y 5 and
            // height 22 with font height 16 and ascent 12 give 5 + 3 + 12 = 20.
            int textY = bounds.y + (bounds.height - textHeight) / 2 + ascent;

            g2.setClip(contentX, bounds.y, contentWidth, bounds.height); // Clip text to visible area

            g2.drawString(text, contentX, textY);

            g2.dispose();
        }

        @Override
        public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
            // Override to do nothing, as the MaterialComboBox paintComponent handles the
            // background.
        }

        /**
         * super.installUI already creates arrowButton through createArrowButton and adds it. The
         * loop removes the first BasicArrowButton child it meets, which is that button when no
         * other arrow child exists. The last line then adds arrowButton back.
         */
        @Override
        public void installUI(JComponent c) {
            super.installUI(c);
            for (Component comp : c.getComponents()) {
                if (comp instanceof BasicArrowButton) {
                    c.remove(comp);
                    break;
                }
            }
            comboBox.add(arrowButton);
        }

        @Override
        protected BasicComboPopup createPopup() {
            // The BasicComboPopup constructor calls createList, so the list background is set
            // before the popup is first used.
            BasicComboPopup popup = new BasicComboPopup(comboBox) {
                @Override
                protected JList createList() {
                    JList list = super.createList();
                    list.setBackground(MaterialColors.SURFACE_DEFAULT);
                    return list;
                }

                // The border is set again on every show, just before the popup appears.
                @Override
                public void show() {
                    // Material style border for the popup
                    setBorder(BorderFactory.createLineBorder(MaterialColors.PRIMARY_500, 1));
                    super.show();
                }
            };
            return popup;
        }
    }

    public static void main(String[] args) {
        try {
            // A failure here is only printed, and the demo continues with the default look and
            // feel. The combo box installs its own UI either way.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds and shows the frame on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Material Design JComboBox Example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 20));
            frame.getContentPane().setBackground(MaterialColors.BACKGROUND_DEFAULT);

            String[] items = { "Custom Zoom", "Fit Width", "Actual Size" };
            MaterialComboBox<String> comboBox = new MaterialComboBox<>(items);
            // This overrides the 200x32 preferred size set in initMaterialStyle; FlowLayout honors
            // preferred sizes, so the box is shown 160 wide.
            comboBox.setPreferredSize(new Dimension(160, 32));

            frame.add(comboBox);
            frame.pack();
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
