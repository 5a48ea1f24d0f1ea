package brock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import material.MaterialButton;
import material.MaterialColors;
import material.MaterialRadioButton;
import material.MaterialRadioGroup;
import material.MaterialSlider;
import material.MaterialTextArea;
import material.MaterialTextField;

/**
 * BasicForm is a clean API for creating graphical user interfaces. It provides
 * a high-level abstraction over Swing components while maintaining flexibility
 * and accessibility. All GUI operations are automatically handled on the
 * Swing Event Dispatch Thread for thread safety.
 */
public class BasicForm {
    private JPanel content;
    private JPanel buttonBar = new JPanel();
    JFrame frame;
    private JScrollPane scrollPane;
    /**
     * Written from the caller's thread and read on the Event Dispatch Thread, hence volatile.
     */
    volatile boolean shouldBeVisible = true;
    /**
     * Guarded by its own monitor because caller threads write it and the Event Dispatch Thread
     * drains it. Holds values written to a text field or text area before that component is in its
     * map.
     */
    private final Map<String, String> pendingUpdates = new HashMap<>();
    private final Map<String, MaterialTextField> textFieldMap = new HashMap<>();
    private final Map<String, Format> formatMap = new HashMap<>();
    private final Map<String, PictureCanvas> pictureCanvasMap = new HashMap<>();
    private final Map<String, MaterialRadioGroup> radioButtonGroups = new HashMap<>();
    private final Map<String, MaterialSlider> sliderMap = new HashMap<>();
    private final Map<String, SoundControlPanel> soundControlMap = new HashMap<>();
    private final Map<String, MaterialTextArea> textAreaMap = new HashMap<>();
    private final Map<String, String> textFieldLabels = new HashMap<>();
    private final Map<String, String> sliderLabels = new HashMap<>();
    private final Map<String, String> radioGroupLabels = new HashMap<>();
    private final Map<String, String> soundControlLabels = new HashMap<>();
    private final Map<String, String> textAreaLabels = new HashMap<>();
    private final Map<String, String> canvasLabels = new HashMap<>();
    /**
     * Replaced by each waitForButtonClick on the caller's thread and completed by button listeners
     * on the Event Dispatch Thread.
     */
    volatile CompletableFuture<Integer> currentButtonResult = new CompletableFuture<>();
    private int buttonCount = 0;
    /**
     * Rightmost and bottom edges over all placed components, in content coordinates. These drive
     * the content panel's preferred size.
     */
    int maxContentWidth = 0;
    int maxContentHeight = 0;
    private DefaultTreeModel componentTreeModel;
    private DefaultMutableTreeNode rootTreeNode;
    private JFrame treeFrameInstance;
    private Map<String, DefaultMutableTreeNode> componentValueNodes = new HashMap<>();

    /**
     * Creates a new BasicForm with a container, button bar, and predefined buttons.
     *
     * @param buttonLabels variable number of button label strings
     */
    public BasicForm(String... buttonLabels) {
        // Delegating first builds the frame and waits for it, so the buttons are numbered from 0
        // in argument order.
        this();
        for (String label : buttonLabels) {
            this.addButton(label);
        }

    }

    /**
     * Creates a new BasicForm with a container and button bar. This constructor
     * initializes the GUI on the Swing Event Dispatch Thread and waits for
     * initialization to complete before returning.
     */
    public BasicForm() {
        // Must not be called on the Event Dispatch Thread. The build runs as a queued task on that
        // thread, and this constructor blocks until the task counts the latch down, so calling it
        // there would wait forever.
        CountDownLatch latch = new CountDownLatch(1);

        SwingUtilities.invokeLater(() -> {
            try {
                this.frame = new JFrame("Form");
                // Closing this window from its title bar ends the JVM.
                this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                @SuppressWarnings("serial")
                JPanel content = new JPanel(null) {
                    @Override
                    public Dimension getPreferredSize() {
                        return new Dimension(BasicForm.this.maxContentWidth + 20,
                                BasicForm.this.maxContentHeight + 20);
                    }

                    @Override
                    public void addNotify() {
                        // Sizing and showing are queued until the content panel joins a
                        // displayable hierarchy. shouldBeVisible lets a hide() made before this
                        // point keep the window hidden.
                        super.addNotify();
                        SwingUtilities.invokeLater(() -> {
                            BasicForm.this.updateFrameSize();
                            if (BasicForm.this.shouldBeVisible && BasicForm.this.frame != null) {
                                BasicForm.this.frame.setVisible(true);
                            }

                        });
                    }
                };

                this.content = content;
                this.scrollPane = new JScrollPane(this.content);
                // updateScrollbarPolicies changes these later.
                this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                this.scrollPane.getVerticalScrollBar().setUnitIncrement(16);
                this.scrollPane.setBorder(BorderFactory.createEmptyBorder());

                // Child order matters: the menu panel must be component 0, because
                // addShowComponentTreeButton fetches it by index. The other buttons panel is found
                // by its name.
                this.buttonBar.setLayout(new BoxLayout(this.buttonBar, BoxLayout.X_AXIS));
                JPanel menuButtonPanel = new JPanel();
                menuButtonPanel.setLayout(new BoxLayout(menuButtonPanel, BoxLayout.Y_AXIS));
                menuButtonPanel.setOpaque(false);
                menuButtonPanel.setAlignmentY(Component.TOP_ALIGNMENT);
                menuButtonPanel.setName("menuButtonPanel");
                this.buttonBar.add(menuButtonPanel);
                this.buttonBar.add(Box.createHorizontalStrut(20));
                this.buttonBar.add(Box.createHorizontalGlue());

                JPanel otherButtonsPanel = new JPanel();
                otherButtonsPanel.setLayout(new BoxLayout(otherButtonsPanel, BoxLayout.X_AXIS));
                otherButtonsPanel.setOpaque(false);
                otherButtonsPanel.setAlignmentY(Component.TOP_ALIGNMENT);
                otherButtonsPanel.setName("otherButtonsPanel");

                this.buttonBar.add(otherButtonsPanel);
                this.buttonBar.add(Box.createHorizontalGlue());

                JPanel formRoot = new JPanel();
                formRoot.setLayout(new BoxLayout(formRoot, BoxLayout.Y_AXIS));
                formRoot.add(this.content);
                formRoot.add(Box.createVerticalStrut(10));
                formRoot.add(this.buttonBar);
                this.scrollPane.setViewportView(formRoot);

                JPanel wrapperPanel = new JPanel(new BorderLayout());
                wrapperPanel.add(this.scrollPane, BorderLayout.CENTER);
                wrapperPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

                Container pane = this.frame.getContentPane();
                pane.setLayout(new BorderLayout());
                pane.add(wrapperPanel, BorderLayout.CENTER);

                // The minimum is a 300 px area plus both insets and 20 px slack. With the 8 px
                // empty border and no content pane insets, the height is 300 + 16 + 0 + 20 = 336.
                int minHeight = 300 + wrapperPanel.getInsets().top + wrapperPanel.getInsets().bottom
                        + pane.getInsets().top + pane.getInsets().bottom + 20;
                int minWidth = 300 + wrapperPanel.getInsets().left + wrapperPanel.getInsets().right
                        + pane.getInsets().left + pane.getInsets().right + 20;
                this.frame.setMinimumSize(new Dimension(minWidth, minHeight));

                // Queued from within this task, so the menu button is added after the latch is
                // released and possibly after the constructor has returned.
                this.addShowComponentTreeButton();
            } finally {
                // Counting down in finally releases the waiting constructor even if building the
                // window throws. The exception then surfaces on the Event Dispatch Thread and the
                // form is left partly built.
                latch.countDown();
            }
        });

        try {
            // On interrupt the flag is restored and the constructor returns at once, so the form
            // may not be built yet when the caller continues.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.err.println("Form initialization interrupted: " + e.getMessage());
        }

    }

    private void updateScrollbarPolicies() {
        if (this.scrollPane != null && this.scrollPane.getViewport() != null) {
            SwingUtilities.invokeLater(() -> {
                Component view = this.scrollPane.getViewport().getView();
                Dimension viewSize = view != null ? view.getPreferredSize() : new Dimension(0, 0);
                Dimension viewportSize = this.scrollPane.getViewport().getExtentSize();

                // Compares the content's preferred size with the visible viewport. When only one
                // direction overflows, the bar for the other direction is switched off; otherwise
                // both are shown as needed.
                boolean needsV = viewSize.height > viewportSize.height;
                boolean needsH = viewSize.width > viewportSize.width;

                if (needsV && !needsH) {
                    this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                    this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                } else if (!needsV && needsH) {
                    this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                    this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                } else {
                    this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                    this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }

                this.scrollPane.revalidate();
                this.scrollPane.repaint();
            });
        }
    }

    final void updateFrameSize() {
        if (this.frame != null) {
            // pack gives the natural size, then the frame is capped at 66 % of the screen in each
            // direction. On a 1920 x 1080 screen that is at most 1267 x 712. The window is
            // re-centred on every call, and every add method calls this.
            this.frame.pack();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int maxWidth = (int) (screen.width * 0.66);
            int maxHeight = (int) (screen.height * 0.66);
            Dimension preferred = this.frame.getPreferredSize();
            int width = Math.min(preferred.width, maxWidth);
            int height = Math.min(preferred.height, maxHeight);
            this.frame.setSize(width, height);
            this.frame.setLocationRelativeTo(null);
            this.updateScrollbarPolicies();
        }
    }

    /**
     * Hides the GUI window. If the window has already been shown, this will
     * hide it asynchronously on the Swing Event Dispatch Thread.
     */
    public void hide() {
        // Set before queuing so an addNotify callback still pending sees it and does not show the
        // frame. Windows are only hidden, not disposed, so show() can bring the main frame back;
        // the tree window stays hidden until reopened from its button.
        this.shouldBeVisible = false;
        SwingUtilities.invokeLater(() -> {
            if (this.treeFrameInstance != null) {
                for (Window w : Window.getWindows()) {
                    if (w == this.treeFrameInstance || w.getOwner() == this.treeFrameInstance) {
                        w.setVisible(false);
                    }
                }

                this.treeFrameInstance.setVisible(false);
            }

            if (this.frame != null) {
                for (Window w : Window.getWindows()) {
                    if (w.getOwner() == this.frame) {
                        w.setVisible(false);
                    }
                }

                this.frame.setVisible(false);
            }

        });
    }

    /**
     * Shows the GUI window. The window will be displayed asynchronously on the
     * Swing Event Dispatch Thread.
     */
    public void show() {
        SwingUtilities.invokeLater(() -> {
            // After close() the frame is null and this does nothing.
            this.shouldBeVisible = true;
            if (this.frame != null) {
                this.frame.setVisible(true);
                this.frame.toFront();
            }

        });
    }

    /**
     * Closes the GUI window and disposes of all windows. The window will be
     * closed and disposed asynchronously on the Swing Event Dispatch Thread.
     */
    public void close() {
        // After the queued task runs, frame and treeFrameInstance are null, so show(), setTitle()
        // and tree updates have no effect. dispose() does not trigger the frame's close operation.
        this.shouldBeVisible = false;
        SwingUtilities.invokeLater(() -> {
            if (this.treeFrameInstance != null) {
                for (Window w : Window.getWindows()) {
                    if (w == this.treeFrameInstance || w.getOwner() == this.treeFrameInstance) {
                        w.setVisible(false);
                        w.dispose();
                    }
                }

                this.treeFrameInstance.setVisible(false);
                this.treeFrameInstance.dispose();
                this.treeFrameInstance = null;
            }

            if (this.frame != null) {
                for (Window w : Window.getWindows()) {
                    if (w == this.frame || w.getOwner() == this.frame) {
                        w.setVisible(false);
                        w.dispose();
                    }
                }

                this.frame.setVisible(false);
                this.frame.dispose();
                this.frame = null;
            }

        });
    }

    /**
     * Sets the title of the GUI window.
     *
     * @param title the title text for the window
     */
    public void setTitle(String title) {
        // Runs on the caller's thread rather than being queued. Once close() has run, the call is
        // ignored.
        if (this.frame != null) {
            this.frame.setTitle(title);
        }

    }

    /**
     * Adds a text field to the form at the specified position.
     *
     * @param uniqueName unique identifier for this text field
     * @param labelText  label text to display
     * @param charCount  number of visible characters
     * @param x          x-coordinate position
     * @param y          y-coordinate position
     */
    public void addTextField(final String uniqueName, String labelText, int charCount, int x, int y) {
        // All building happens on the Event Dispatch Thread after this returns. A repeated
        // uniqueName replaces the map entries; the earlier field stays on the panel but is no
        // longer reachable by name.
        SwingUtilities.invokeLater(() -> {
            final MaterialTextField textField = new MaterialTextField(labelText);
            textField.setColumns(charCount);
            Dimension textFieldSize = textField.getPreferredSize();
            textField.setBounds(x, y, textFieldSize.width, textFieldSize.height);
            this.content.add(textField);
            this.textFieldMap.put(uniqueName, textField);
            this.textFieldLabels.put(uniqueName, labelText);
            // Fires for typed edits and for setText alike. The tree node changes only while the
            // tree window is open.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }
            });
            this.maxContentWidth = Math.max(this.maxContentWidth, x + textFieldSize.width);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + textFieldSize.height);
            this.content.revalidate();
            this.updateFrameSize();
            // The parked value is applied last, after the document listener is attached, so it
            // goes through the same listener as typed text.
            String pendingValue;
            synchronized(this.pendingUpdates) {
                pendingValue = this.pendingUpdates.remove(uniqueName);
            }

            if (pendingValue != null) {
                textField.setText(pendingValue);
            }

        });
    }

    /**
     * Adds a formatted text field to the form at the specified position.
     * 
     * @param uniqueName unique identifier for this text field
     * @param labelText  label text to display
     * @param charCount  number of visible characters
     * @param format     format used to parse and format the field's value
     * @param x          x-coordinate position
     * @param y          y-coordinate position
     */
    public void addTextFieldFormatted(final String uniqueName, String labelText, int charCount, Format format, int x,
            int y) {
        // Stored on the caller's thread before the field exists, so writeInt and the other numeric
        // writes called right after this already use the format.
        this.formatMap.put(uniqueName, format);
        SwingUtilities.invokeLater(() -> {
            final MaterialTextField textField = new MaterialTextField(labelText);
            textField.setColumns(charCount);

            Dimension textFieldSize = textField.getPreferredSize();
            textField.setBounds(x, y, textFieldSize.width, textFieldSize.height);

            this.content.add(textField);
            this.textFieldMap.put(uniqueName, textField);
            this.textFieldLabels.put(uniqueName, labelText);
            
            textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(uniqueName, "Text", textField.getText());
                }
            });

            this.maxContentWidth = Math.max(this.maxContentWidth, x + textFieldSize.width);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + textFieldSize.height);
            this.content.revalidate();
            this.updateFrameSize();

            String pendingValue;
            synchronized(this.pendingUpdates) {
                pendingValue = this.pendingUpdates.remove(uniqueName);
            }

            if (pendingValue != null) {
                textField.setText(pendingValue);
            }

        });
    }

    /**
     * Adds a button to the button bar. Buttons added with this method are placed
     * to the right of the menu button.
     * 
     * @param label the button label text
     */
    public void addButton(String label) {
        // The ID is taken on the caller's thread before the button is built, so IDs follow call
        // order: new BasicForm("OK", "Cancel") gives OK 0 and Cancel 1. buttonCount is only
        // touched here.
        int id = this.buttonCount++;

        SwingUtilities.invokeLater(() -> {
            MaterialButton button = new MaterialButton(label);

            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reads currentButtonResult at click time, not at creation, so the click
                    // completes whichever future the latest waitForButtonClick installed.
                    // Completing an already completed future has no effect, so extra clicks before
                    // the next wait are dropped.
                    currentButtonResult.complete(id);
                }
            });

            JPanel buttonContainer = new JPanel();
            buttonContainer.setLayout(new BoxLayout(buttonContainer, BoxLayout.Y_AXIS));
            buttonContainer.setOpaque(false);

            JLabel indexLabel = new JLabel(String.valueOf(id));
            indexLabel.setHorizontalAlignment(SwingConstants.CENTER);
            indexLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
            indexLabel.setForeground(MaterialColors.PRIMARY_500);

            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            buttonContainer.add(button);
            buttonContainer.add(Box.createRigidArea(new Dimension(0, 4)));
            buttonContainer.add(indexLabel);

            JPanel otherButtonsPanel = null;
            for (Component c : buttonBar.getComponents()) {
                // Located by name rather than position, so other components added to buttonBar do
                // not affect the lookup.
                if (c instanceof JPanel && "otherButtonsPanel".equals(c.getName())) {
                    otherButtonsPanel = (JPanel)c;
                    break;
                }
            }

            if (otherButtonsPanel != null) {
                // The 8 px spacer goes only between buttons, never before the first.
                if (otherButtonsPanel.getComponentCount() > 0) {
                    otherButtonsPanel.add(Box.createRigidArea(new Dimension(8, 0)));
                }

                otherButtonsPanel.add(buttonContainer);
            } else {
                if (buttonBar.getComponentCount() > 0) {
                    buttonBar.add(Box.createRigidArea(new Dimension(8, 0)));
                }

                buttonBar.add(buttonContainer);
            }

            buttonBar.revalidate();
            buttonBar.repaint();
            updateFrameSize();
        });
    }

    /**
     * Adds a picture canvas to the form. The associated title is positioned
     * above the canvas.
     *
     * @param uniqueName   unique identifier for this canvas
     * @param title        title text to display
     * @param x            x-coordinate position
     * @param y            y-coordinate position
     * @param canvasWidth  width of the canvas
     * @param canvasHeight height of the canvas
     */
    public void addCanvas(final String uniqueName, String title, int x, int y, int canvasWidth, int canvasHeight) {
        // Nothing is created until the queued task runs. Tasks run in call order, so placePicture
        // called after this finds the canvas.
        SwingUtilities.invokeLater(() -> {
            PictureCanvas pictureCanvas = new PictureCanvas(uniqueName);
            pictureCanvas.setBorder(new LineBorder(Color.GRAY));
            Dimension canvasDim = new Dimension(canvasWidth, canvasHeight);
            pictureCanvas.setPreferredSize(canvasDim);
            pictureCanvas.setMinimumSize(canvasDim);
            pictureCanvas.setMaximumSize(canvasDim);
            pictureCanvas.setAlignmentX(Component.LEFT_ALIGNMENT);

            // title must not be null. Newlines become line breaks, and the HTML width of
            // canvasWidth - 10 makes long titles wrap within the canvas width.
            JLabel titleLabel = new JLabel(
                    "<html><div style='text-align: left; width: " + (canvasWidth - 10) + "px;'>"
                    + title.replaceAll("\n", "<br>") + "</div></html>");
            titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
            titleLabel.setVerticalAlignment(SwingConstants.TOP);
            titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

            JPanel compositePanel = new JPanel();
            compositePanel.setLayout(new BoxLayout(compositePanel, BoxLayout.Y_AXIS));
            compositePanel.setOpaque(false);

            compositePanel.add(titleLabel);
            compositePanel.add(Box.createRigidArea(new Dimension(0, 5)));
            compositePanel.add(pictureCanvas);

            int titleLabelPreferredHeight = titleLabel.getPreferredSize().height;
            // A 16 px title over a 200 px canvas gives 16 + 5 + 200 = 221 px, the 5 matching the
            // rigid gap added above.
            int compositePanelHeight = titleLabelPreferredHeight + 5 + canvasHeight;
            int compositePanelWidth = canvasWidth;

            compositePanel.setBounds(x, y, compositePanelWidth, compositePanelHeight);
            this.content.add(compositePanel);

            this.pictureCanvasMap.put(uniqueName, pictureCanvas);
            
            this.canvasLabels.put(uniqueName, title);

            this.maxContentWidth = Math.max(this.maxContentWidth, x + compositePanelWidth);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + compositePanelHeight);

            this.content.revalidate();
            this.updateFrameSize();
        });
    }

    /**
     * Places a picture in a canvas. The picture is scaled to fit the canvas
     * dimensions.
     *
     * @param uniqueName unique identifier of the canvas
     * @param picture    the picture to display
     */
    public void placePicture(String uniqueName, Picture picture) {
        SwingUtilities.invokeLater(() -> {
            PictureCanvas canvas = this.pictureCanvasMap.get(uniqueName);
            if (canvas != null) {
                // setPicture waits on the picture's load latch here on the Event Dispatch Thread,
                // so the window does not respond until the picture has loaded.
                canvas.setPicture(picture);
            } else {
                System.err.println("Error: Canvas with unique name '" + uniqueName + "' not found.");
            }

        });
    }

    /**
     * Gets the picture currently displayed in a canvas.
     *
     * @param uniqueName unique identifier of the canvas
     * @return the picture displayed in the canvas, or null if no canvas with the
     *         specified name exists
     */
    public Picture getPictureFromCanvas(String uniqueName) {
        // Read directly on the caller's thread; returns null if the canvas task has not run yet.
        PictureCanvas canvas = this.pictureCanvasMap.get(uniqueName);
        return canvas != null ? canvas.getPicture() : null;
    }

    /**
     * Requests a repaint of a specific canvas.
     *
     * @param uniqueName unique identifier of the canvas
     */
    public void repaintCanvas(String uniqueName) {
        SwingUtilities.invokeLater(() -> {
            PictureCanvas canvas = this.pictureCanvasMap.get(uniqueName);
            if (canvas != null) {
                canvas.repaint();
            }

        });
    }

    /**
     * Waits for any button to be clicked and returns the ID of the clicked button.
     * Button IDs start at 0 and increment in the order buttons are added.
     *
     * @return the ID of the clicked button, or -1 if interrupted or on error
     */
    public int waitForButtonClick() {
        // A fresh future per call means clicks made before this call went to an older future and
        // are not seen here. Only a click after the swap returns. This blocks the calling thread,
        // so it must not run on the Event Dispatch Thread, where the click itself is processed.
        CompletableFuture<Integer> futureToWait = new CompletableFuture<>();
        this.currentButtonResult = futureToWait;

        try {
            return futureToWait.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.err.println("Waiting for button click was interrupted: " + e.getMessage());
            return -1;
        } catch (ExecutionException e) {
            System.err.println("Error during button click execution: " + e.getCause().getMessage());
            return -1;
        }
    }

    /**
     * Reads the text content of a text field.
     *
     * @param name unique identifier of the text field
     * @return the text content, or null if no text field with the specified name exists
     */
    public String readString(String name) {
        // Read on the caller's thread; null until the field's add task has run, even after
        // addTextField has returned.
        MaterialTextField tf = this.textFieldMap.get(name);
        return tf != null ? tf.getText() : null;
    }

    /**
     * Reads and parses formatted text from a text field using its associated format.
     * 
     * @param name unique identifier of the text field
     * @return the parsed and reformatted text, or the raw text if no format exists
     *         or parsing fails, or null if no text field with the specified name exists
     */
    public String readFormatted(String name) {
        MaterialTextField tf = this.textFieldMap.get(name);
        if (tf == null) {
            return null;
        } else {
            String text = tf.getText();
            Format format = this.formatMap.get(name);
            if (format != null) {
                try {
                    // Format.parseObject(String) only fails when nothing at the start can be
                    // parsed; trailing text is ignored. With a "#,##0" DecimalFormat, "1234" reads
                    // back as "1,234" and "12abc" as "12".
                    Object parsed = format.parseObject(text);
                    return format.format(parsed);
                } catch (ParseException e) {
                    System.err.println(
                            "Failed to parse formatted input for '" + name + "': " + e.getMessage());
                    return text;
                }
            } else {
                return text;
            }
        }
    }

    /**
     * Writes a string value to a text field.
     *
     * @param name  unique identifier of the text field
     * @param value the string value to write
     */
    public void writeString(String name, String value) {
        this.updateTextField(name, value);
    }

    /**
     * Writes an integer value to a text field, using formatting if available.
     *
     * @param name  unique identifier of the text field
     * @param value the integer value to write
     */
    public void writeInt(String name, int value) {
        this.writeFormatted(name, value);
    }

    /**
     * Writes a long value to a text field, using formatting if available.
     *
     * @param name  unique identifier of the text field
     * @param value the long value to write
     */
    public void writeLong(String name, long value) {
        this.writeFormatted(name, value);
    }

    /**
     * Writes a double value to a text field, using formatting if available.
     *
     * @param name  unique identifier of the text field
     * @param value the double value to write
     */
    public void writeDouble(String name, double value) {
        this.writeFormatted(name, value);
    }

    /**
     * Write a float value to a text field, using formatting if available.
     *
     * @param name  unique identifier of the text field
     * @param value the float value to write
     */
    public void writeFloat(String name, float value) {
        this.writeFormatted(name, value);
    }

    /**
     * Writes a boolean value to a text field.
     *
     * @param name  unique identifier of the text field
     * @param value the boolean value to write
     */
    public void writeBoolean(String name, boolean value) {
        this.updateTextField(name, String.valueOf(value));
    }

    private void writeFormatted(String name, Object value) {
        Format format = this.formatMap.get(name);
        String text;
        if (format != null) {
            try {
                // Numbers arrive boxed. A format that cannot handle the boxed type throws
                // IllegalArgumentException, and the plain toString text is written instead, e.g.
                // 2.5 gives "2.5".
                text = format.format(value);
            } catch (IllegalArgumentException e) {
                System.err.println("Failed to format value for '" + name + "': " + e.getMessage());
                text = value.toString();
            }
        } else {
            text = value.toString();
        }

        this.updateTextField(name, text);
    }

    /**
     * The map lookup happens on the caller's thread. A field whose add task has not run yet is not
     * in the map, so the value is parked in pendingUpdates and applied by addTextField once the
     * field exists. A later write for the same name replaces an earlier parked one.
     */
    private void updateTextField(String name, String value) {
        MaterialTextField tf;
        // Looked up and parked under the lock that addTextField drains under, so a value is
        // never parked after the drain.
        synchronized(this.pendingUpdates) {
            tf = this.textFieldMap.get(name);
            if (tf == null) {
                this.pendingUpdates.put(name, value);
            }
        }
        if (tf != null) {
            SwingUtilities.invokeLater(() -> {
                tf.setText(value);
                if (treeFrameInstance != null && treeFrameInstance.isVisible()) {
                    updateComponentTreeNode(name, "Text", value);
                }
            });
        }

    }

    // Currently has no effect.
    public void setFont(int size, String family) {
    }

    /**
     * Adds a slider to the form at the specified position.
     *
     * @param name   unique identifier for the slider
     * @param label  label text to display above the slider
     * @param min    minimum value of the slider
     * @param max    maximum value of the slider
     * @param width  width of the slider
     * @param x      x-coordinate position
     * @param y      y-coordinate position
     */
    public void addSlider(final String name, String label, int min, int max, int width, int x, int y) {
        SwingUtilities.invokeLater(() -> {
            JLabel sliderLabel = new JLabel(label);
            sliderLabel.setHorizontalAlignment(SwingConstants.LEFT);
            sliderLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

            // Starts at the midpoint using integer division: 0..100 gives 50, and 1..4 gives 2.
            final MaterialSlider slider = new MaterialSlider(min, max, (min + max) / 2, true);
            slider.setAlignmentX(Component.LEFT_ALIGNMENT);

            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Fires on every value change while dragging, queuing a tree update each time.
                    BasicForm.this.updateComponentTreeNode(name, "Value", slider.getValue());
                }
            });

            Dimension preferredSliderSize = slider.getPreferredSize();
            
            JPanel compositePanel = new JPanel();
            compositePanel.setLayout(new BoxLayout(compositePanel, BoxLayout.Y_AXIS));
            compositePanel.setOpaque(false);
            compositePanel.add(sliderLabel);
            compositePanel.add(Box.createRigidArea(new Dimension(0, 5)));
            compositePanel.add(slider);

            int labelPreferredHeight = sliderLabel.getPreferredSize().height;
            int compositePanelHeight = labelPreferredHeight + 5 + preferredSliderSize.height;
            // The given width sets the panel width. The height is the label, a 5 px gap and the
            // slider's preferred height.
            int compositePanelWidth = width;

            compositePanel.setBounds(x, y, compositePanelWidth, compositePanelHeight);
            this.content.add(compositePanel);
            this.sliderMap.put(name, slider);
            this.sliderLabels.put(name, label);

            this.maxContentWidth = Math.max(this.maxContentWidth, x + compositePanelWidth);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + compositePanelHeight);
            this.content.revalidate();
            this.updateFrameSize();
        });
    }

    /**
     * Adds a group of radio buttons to the form.
     *
     * @param name      unique identifier for the radio button group
     * @param label     label text for the group
     * @param vertical  true for vertical arrangement, false for horizontal
     * @param x         x-coordinate position
     * @param y         y-coordinate position
     * @param buttons   variable number of button labels
     */
    public void addRadioButtons(final String name, String label, boolean vertical, int x, int y, String... buttons) {
        SwingUtilities.invokeLater(() -> {
            final MaterialRadioGroup radioGroup = new MaterialRadioGroup(vertical, label);

            for (final String buttonText : buttons) {
                final MaterialRadioButton radioButton = new MaterialRadioButton(buttonText);
                radioGroup.add(radioButton);
                radioButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        BasicForm.this.updateComponentTreeNode(name, "Selected", radioGroup.getSelectedText());
                    }
                });
            }

            radioGroup.doLayout();
            Dimension preferredSize = radioGroup.getPreferredSize();
            radioGroup.setBounds(x, y, preferredSize.width, preferredSize.height);
            this.content.add(radioGroup);
            this.radioButtonGroups.put(name, radioGroup);
            this.radioGroupLabels.put(name, label);
            this.maxContentWidth = Math.max(this.maxContentWidth, x + preferredSize.width);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + preferredSize.height);
            this.content.revalidate();
            this.updateFrameSize();
        });
    }

    /**
     * Returns the text of the currently selected radio button in a group.
     *
     * @param groupName unique identifier of the radio button group
     * @return the text of the selected radio button, or null if no button in the
     *         group is selected or the group does not exist
     */
    public String readRadioButtonSelection(String groupName) {
        MaterialRadioGroup group = this.radioButtonGroups.get(groupName);
        return group != null ? group.getSelectedText() : null;
    }

    @SuppressWarnings("serial")
    private class PictureCanvas extends JPanel {
        private Picture picture;
        private final String uniqueCanvasName;
        /**
         * A single Runnable instance is kept so the same reference can later be passed to
         * removeRepaintListener.
         */
        private final Runnable repaintTrigger = () -> {
            this.repaint();
        };

        public PictureCanvas(String uniqueName) {
            this.uniqueCanvasName = uniqueName;
            // Goes through setPicture(null) so the initial state is set the same way as later
            // replacements; with null, no listener or latch wait is involved.
            this.setPicture(null);
            this.setBackground(Color.WHITE);
            this.setOpaque(true);
        }

        public void setPicture(Picture newPicture) {
            // Detaching from the previous picture stops it from repainting this canvas after being
            // replaced.
            if (this.picture != null) {
                this.picture.removeRepaintListener(this.repaintTrigger);
            }

            this.picture = newPicture;
            if (newPicture != null) {
                newPicture.addRepaintListener(this.repaintTrigger);

                try {
                    newPicture.getImageLoadLatch().await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    System.err.println("Interrupted while waiting for picture to load during setPicture: "
                            + e.getMessage());
                }
            }

            this.revalidate();
            this.repaint();
            if (BasicForm.this.treeFrameInstance != null && BasicForm.this.treeFrameInstance.isVisible()) {
                SwingUtilities.invokeLater(() -> {
                    BasicForm.this.updateCanvasTreeNodes(this.uniqueCanvasName);
                });
            }

        }

        public Picture getPicture() {
            return this.picture;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (this.picture != null) {
                try {
                    // Painting blocks until the picture has loaded. On interrupt the picture is
                    // skipped, but the background already painted remains.
                    this.picture.getImageLoadLatch().await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    System.err.println("Interrupted while waiting for picture to load: " + e.getMessage());
                    return;
                }

                BufferedImage img = this.picture.getImage();
                if (img != null) {
                    // Scaled to the full component size, ignoring the picture's aspect ratio: a
                    // 100 x 50 picture on a 200 x 200 canvas is stretched to 200 x 200.
                    g.drawImage(img, 0, 0, this.getWidth(), this.getHeight(), this);
                } else {
                    g.setColor(Color.RED);
                    g.drawString("Image not available", 10, 20);
                }

            }
        }
    }

    private void updateCanvasTreeNodes(String uniqueName) {
        if (this.componentTreeModel != null && this.rootTreeNode != null && this.treeFrameInstance.isVisible()) {
            PictureCanvas canvas = this.pictureCanvasMap.get(uniqueName);
            if (canvas == null) {
                return;
            }

            // The "_Node" entry is the canvas's parent node. Its children are found by label
            // prefix, not through the "_HasPicture" style entries.
            DefaultMutableTreeNode canvasNode = this.componentValueNodes.get(uniqueName + "_Node");
            if (canvasNode != null) {
                this.updateSpecificChildNode(canvasNode, "Has Picture", "Has Picture: " + (canvas.getPicture() != null));
                if (canvas.getPicture() != null) {
                    this.updateSpecificChildNode(canvasNode, "Picture Loaded", "Picture Loaded: "
                            + (canvas.getPicture().getImageLoadLatch().getCount() == 0));
                    this.updateSpecificChildNode(canvasNode, "Picture Width",
                            "Picture Width: " + canvas.getPicture().getWidth());
                    this.updateSpecificChildNode(canvasNode, "Picture Height",
                            "Picture Height: " + canvas.getPicture().getHeight());
                } else {
                    this.updateSpecificChildNode(canvasNode, "Picture Loaded", "Picture Loaded: N/A");
                    this.updateSpecificChildNode(canvasNode, "Picture Width", "Picture Width: N/A");
                    this.updateSpecificChildNode(canvasNode, "Picture Height", "Picture Height: N/A");
                }

                this.componentTreeModel.nodeChanged(canvasNode);
            }

        }
    }

    /**
     * Adds a sound control panel to the form at the specified position.
     *
     * @param name   unique identifier for the sound control
     * @param label  label text to display
     * @param s      the sound object to control
     * @param width  total width of the control
     * @param x      x-coordinate position
     * @param y      y-coordinate position
     */
    public void addSound(String name, String label, Sound s, int width, int x, int y) {
        SwingUtilities.invokeLater(() -> {
            int graphHeight = 64;
            // The graph height is fixed at 64 px. The panel's height comes from its preferred
            // size, while its width is the given width.
            SoundControlPanel soundControlPanel = new SoundControlPanel(name, label, s, width, graphHeight);
            Dimension preferredSize = soundControlPanel.getPreferredSize();
            int totalHeight = preferredSize.height;
            soundControlPanel.setBounds(x, y, width, totalHeight);
            this.content.add(soundControlPanel);
            this.soundControlMap.put(name, soundControlPanel);
            this.soundControlLabels.put(name, label);

            this.maxContentWidth = Math.max(this.maxContentWidth, x + width);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + totalHeight);
            this.content.revalidate();
            this.updateFrameSize();
        });
    }

    /**
     * Adds a text area to the form at the specified position.
     *
     * @param name       unique identifier for the text area
     * @param label      label text for the text area, ignored if null or empty
     * @param nRow       number of rows
     * @param nCol       number of columns
     * @param x          x-coordinate position
     * @param y          y-coordinate position
     */
    public void addTextArea(final String name, String label, int nRow, int nCol, int x, int y) {
        SwingUtilities.invokeLater(() -> {
            final MaterialTextArea textArea = new MaterialTextArea(nRow, nCol);
            
            // Null or empty means no label text is set, but the value is still stored in
            // textAreaLabels. A stored null shows as "Label: null" in the tree, because
            // getOrDefault only falls back for absent keys.
            if (label != null && !label.isEmpty()) {
                textArea.setLabelText(label);
            }

            Dimension textAreaSize = textArea.getPreferredSize();
            textArea.setBounds(x, y, textAreaSize.width, textAreaSize.height);
            this.content.add(textArea);
            this.textAreaMap.put(name, textArea);
            this.textAreaLabels.put(name, label);
            
            textArea.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(name, "Text", textArea.getText());
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(name, "Text", textArea.getText());
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    BasicForm.this.updateComponentTreeNode(name, "Text", textArea.getText());
                }
            });
            
            this.maxContentWidth = Math.max(this.maxContentWidth, x + textAreaSize.width);
            this.maxContentHeight = Math.max(this.maxContentHeight, y + textAreaSize.height);
            this.content.revalidate();
            this.updateFrameSize();

            String pendingValue;
            synchronized(this.pendingUpdates) {
                pendingValue = this.pendingUpdates.remove(name);
            }

            if (pendingValue != null) {
                textArea.setText(pendingValue);
            }
        });
    }

    /**
     * Reads the text content of a text area.
     *
     * @param name unique identifier of the text area
     * @return the text content, or null if no text area with the specified name exists
     */
    public String readTextArea(String name) {
        MaterialTextArea textArea = this.textAreaMap.get(name);
        return textArea != null ? textArea.getText() : null;
    }

    /**
     * Writes a string value to a text area.
     *
     * @param name  unique identifier of the text area
     * @param value the string value to write
     */
    public void writeTextArea(String name, String value) {
        MaterialTextArea textArea;
        // Before the area exists, the value is parked under this name and applied by
        // addTextArea; the lock keeps it from being parked after that drain.
        synchronized(this.pendingUpdates) {
            textArea = this.textAreaMap.get(name);
            if (textArea == null) {
                this.pendingUpdates.put(name, value);
            }
        }
        if (textArea != null) {
            SwingUtilities.invokeLater(() -> {
                textArea.setText(value);
                if (treeFrameInstance != null && treeFrameInstance.isVisible()) {
                    BasicForm.this.updateComponentTreeNode(name, "Text", value);
                }
            });
        }
    }

    private void addShowComponentTreeButton() {
        SwingUtilities.invokeLater(() -> {
            MaterialButton showTreeButton = new MaterialButton("\u2630");
            showTreeButton.setCircular(true);
            showTreeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BasicForm.this.showComponentTreeWindow();
                }
            });

            // Relies on the constructor having added the menu panel as the first child of
            // buttonBar.
            JPanel menuButtonPanel = (JPanel)buttonBar.getComponent(0);

            JPanel buttonContainer = new JPanel();
            buttonContainer.setLayout(new BoxLayout(buttonContainer, BoxLayout.Y_AXIS));
            buttonContainer.setOpaque(false);

            showTreeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            buttonContainer.add(showTreeButton);
            // An 18 px gap below the round button, where the other buttons carry a 4 px gap and an
            // index label.
            buttonContainer.add(Box.createRigidArea(new Dimension(0, 18)));

            menuButtonPanel.add(buttonContainer);

            buttonBar.revalidate();
            buttonBar.repaint();
            updateFrameSize();
        });
    }

    @SuppressWarnings("serial")
    private class CustomComponentTreeCellRenderer extends DefaultTreeCellRenderer {
        private ImageIcon leafIcon;

        public CustomComponentTreeCellRenderer() {
            // Category nodes get no folder icon; leaves get the dot drawn below.
            this.setClosedIcon(null);
            this.setOpenIcon(null);
            int iconSize = 8;
            // ARGB, so the area outside the 8 px circle stays transparent.
            BufferedImage image = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(MaterialColors.PRIMARY_700);
            g2.fillOval(0, 0, iconSize, iconSize);
            g2.dispose();
            this.leafIcon = new ImageIcon(image);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (leaf) {
                this.setIcon(this.leafIcon);
            }

            return this;
        }
    }

    final void showComponentTreeWindow() {
        SwingUtilities.invokeLater(() -> {
            // An open tree window is only brought forward. Otherwise the whole tree is rebuilt as
            // a snapshot of the current maps, so components added while it is open appear only
            // after it is closed and opened again.
            if (this.treeFrameInstance != null && this.treeFrameInstance.isVisible()) {
                this.treeFrameInstance.toFront();
            } else {
                this.treeFrameInstance = new JFrame("Form Components Tree");
                // Closing the tree window frees it without touching the form.
                this.treeFrameInstance.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                this.rootTreeNode = new DefaultMutableTreeNode();
                this.componentTreeModel = new DefaultTreeModel(this.rootTreeNode);
                // Clearing drops nodes from any earlier tree, so updates reach only nodes in the
                // new one.
                this.componentValueNodes.clear();

                // Text Fields node
                DefaultMutableTreeNode textFieldsNode = new DefaultMutableTreeNode("Text Fields");

                // HashMap iteration order is unspecified, so entries are not listed in creation
                // order.
                for(Map.Entry<String, MaterialTextField> entry : this.textFieldMap.entrySet()) {
                    String uniqueName = entry.getKey();
                    MaterialTextField textField = entry.getValue();

                    DefaultMutableTreeNode tfNode = new DefaultMutableTreeNode("<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    tfNode.add(new DefaultMutableTreeNode("Label: " + this.textFieldLabels.getOrDefault(uniqueName, "N/A")));

                    DefaultMutableTreeNode textNode = new DefaultMutableTreeNode("Text: \"" + textField.getText() + "\"");
                    tfNode.add(textNode);
                    // The key is name + "_" + property, matching the "Text" passed by the document
                    // listeners. A text area with the same name overwrites this entry.
                    this.componentValueNodes.put(uniqueName + "_Text", textNode);

                    tfNode.add(new DefaultMutableTreeNode("Columns: " + textField.getColumns()));
                    textFieldsNode.add(tfNode);
                }

                this.rootTreeNode.add(textFieldsNode);

                // Text Areas node
                DefaultMutableTreeNode textAreasNode = new DefaultMutableTreeNode("Text Areas");

                for(Map.Entry<String, MaterialTextArea> entry : this.textAreaMap.entrySet()) {
                    String uniqueName = entry.getKey();
                    MaterialTextArea textArea = entry.getValue();

                    DefaultMutableTreeNode taNode = new DefaultMutableTreeNode(
                            "<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    taNode.add(new DefaultMutableTreeNode(
                            "Label: " + this.textAreaLabels.getOrDefault(uniqueName, "N/A")));

                    DefaultMutableTreeNode textNode = new DefaultMutableTreeNode(
                            "Text: \"" + textArea.getText() + "\"");
                    taNode.add(textNode);
                    this.componentValueNodes.put(uniqueName + "_Text", textNode);

                    taNode.add(new DefaultMutableTreeNode("Rows: " + textArea.getRows()));
                    taNode.add(new DefaultMutableTreeNode("Columns: " + textArea.getColumns()));

                    textAreasNode.add(taNode);
                }

                this.rootTreeNode.add(textAreasNode);

                // Canvases node
                DefaultMutableTreeNode canvasesNode = new DefaultMutableTreeNode("Canvases");

                // For each canvas, create a node that shows the unique ID (in red) and
                // the canvas title and picture status. The nodes are kept in componentValueNodes
                // so they can be updated when a different picture is placed on the canvas.
                for(Map.Entry<String, PictureCanvas> entry : this.pictureCanvasMap.entrySet()) {
                    String uniqueName = entry.getKey();
                    PictureCanvas canvas = entry.getValue();

                    DefaultMutableTreeNode canvasNode = new DefaultMutableTreeNode("<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    this.componentValueNodes.put(uniqueName + "_Node", canvasNode);

                    canvasNode.add(new DefaultMutableTreeNode("Title: " + this.canvasLabels.getOrDefault(uniqueName, "N/A")));

                    DefaultMutableTreeNode hasPictureNode = new DefaultMutableTreeNode("Has Picture: " + (canvas.getPicture() != null));
                    canvasNode.add(hasPictureNode);
                    this.componentValueNodes.put(uniqueName + "_HasPicture", hasPictureNode);

                    DefaultMutableTreeNode pictureLoadedNode = new DefaultMutableTreeNode("Picture Loaded: "
                            + (canvas.getPicture() != null && canvas.getPicture().getImageLoadLatch().getCount() == 0));
                    canvasNode.add(pictureLoadedNode);
                    this.componentValueNodes.put(uniqueName + "_PictureLoaded", pictureLoadedNode);

                    DefaultMutableTreeNode pictureWidthNode = new DefaultMutableTreeNode("Picture Width: "
                            + (canvas.getPicture() == null ? "N/A" : canvas.getPicture().getWidth()));
                    canvasNode.add(pictureWidthNode);
                    this.componentValueNodes.put(uniqueName + "_PictureWidth", pictureWidthNode);

                    DefaultMutableTreeNode pictureHeightNode = new DefaultMutableTreeNode(
                            "Picture Height: " + (canvas.getPicture() == null ? "N/A" : canvas.getPicture().getHeight()));
                    canvasNode.add(pictureHeightNode);
                    this.componentValueNodes.put(uniqueName + "_PictureHeight", pictureHeightNode);

                    canvasesNode.add(canvasNode);
                }

                this.rootTreeNode.add(canvasesNode);

                // Radio Button Groups node
                DefaultMutableTreeNode radioGroupsNode = new DefaultMutableTreeNode("Radio Button Groups");

                for(Map.Entry<String, MaterialRadioGroup> entry : this.radioButtonGroups.entrySet()) {
                    String uniqueName = entry.getKey();
                    MaterialRadioGroup radioGroup = entry.getValue();

                    DefaultMutableTreeNode rgNode = new DefaultMutableTreeNode(
                            "<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    rgNode.add(new DefaultMutableTreeNode(
                            "Label: " + this.radioGroupLabels.getOrDefault(uniqueName, "N/A")));

                    DefaultMutableTreeNode selectedNode = new DefaultMutableTreeNode("Selected: \""
                            + (radioGroup.getSelectedText() != null ? radioGroup.getSelectedText() : "None") + "\"");
                    rgNode.add(selectedNode);
                    // Only the "Selected" entry is live; the per-button list below is a snapshot
                    // that is not refreshed.
                    this.componentValueNodes.put(uniqueName + "_Selected", selectedNode);

                    // Add individual radio buttons in the group
                    DefaultMutableTreeNode buttonsListNode = new DefaultMutableTreeNode(uniqueName + " buttons:");
                    List<MaterialRadioButton> buttons = radioGroup.getRadioButtons();

                    int i = 0;
                    for(MaterialRadioButton button: buttons) {
                        buttonsListNode.add(new DefaultMutableTreeNode("Button " + i + ": \"" + button.getText() + "\" (Selected: " + button.isSelected() + ")"));
                        i++;
                    } 
                    
                    rgNode.add(buttonsListNode);
                    radioGroupsNode.add(rgNode);
                }

                this.rootTreeNode.add(radioGroupsNode);

                // Sliders node
                DefaultMutableTreeNode slidersNode = new DefaultMutableTreeNode("Sliders");

                for(Map.Entry<String, MaterialSlider> entry : this.sliderMap.entrySet()) {
                    String uniqueName = entry.getKey();
                    MaterialSlider slider = entry.getValue();

                    DefaultMutableTreeNode sliderNode = new DefaultMutableTreeNode("<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    sliderNode.add(new DefaultMutableTreeNode("Label: " + this.sliderLabels.getOrDefault(uniqueName, "N/A")));

                    DefaultMutableTreeNode valueNode = new DefaultMutableTreeNode("Value: " + slider.getValue());
                    sliderNode.add(valueNode);
                    this.componentValueNodes.put(uniqueName + "_Value", valueNode);

                    sliderNode.add(new DefaultMutableTreeNode("Min: " + slider.getMinimum()));
                    sliderNode.add(new DefaultMutableTreeNode("Max: " + slider.getMaximum()));
                    slidersNode.add(sliderNode);
                }

                this.rootTreeNode.add(slidersNode);

                // Sound Controls node
                DefaultMutableTreeNode soundControlsNode = new DefaultMutableTreeNode("Sound Controls");

                // Sound controls show only their ID and label; no node is registered for live
                // updates.
                for(Map.Entry<String, SoundControlPanel> entry : this.soundControlMap.entrySet()) {
                    String uniqueName = entry.getKey();

                    DefaultMutableTreeNode scNode = new DefaultMutableTreeNode(
                            "<html>Unique ID: <font color='red'>" + uniqueName + "</font></html>");
                    scNode.add(new DefaultMutableTreeNode(
                            "Label: " + this.soundControlLabels.getOrDefault(uniqueName, "N/A")));
                    soundControlsNode.add(scNode);
                }

                this.rootTreeNode.add(soundControlsNode);
                
                JTree componentTree = new JTree(this.componentTreeModel);
                componentTree.setRootVisible(false);
                componentTree.setShowsRootHandles(true);
                componentTree.setCellRenderer(new CustomComponentTreeCellRenderer());
                componentTree.setFocusable(false);

                // Each category row is collapsed, so the window opens with only the top-level
                // groups showing.
                for(int i = 0; i < componentTree.getRowCount(); ++i) {
                    componentTree.collapseRow(i);
                }

                JScrollPane treeScrollPane = new JScrollPane(componentTree);
                treeScrollPane.setPreferredSize(new Dimension(400, 500));
                treeScrollPane.setBorder(BorderFactory.createEmptyBorder());
                this.treeFrameInstance.add(treeScrollPane);
                this.treeFrameInstance.setMinimumSize(new Dimension(300, 300));
                this.treeFrameInstance.pack();
                this.treeFrameInstance.setLocationRelativeTo(this.frame);
                this.treeFrameInstance.setVisible(true);
            }

        });
    }

    final void updateComponentTreeNode(String uniqueName, String propertyName, Object newValue) {
        // Checked on the calling thread. While the tree window is closed, updates are dropped
        // rather than queued; reopening rebuilds from current values instead.
        if (this.componentTreeModel != null && this.rootTreeNode != null && this.treeFrameInstance != null
                && this.treeFrameInstance.isVisible()) {
            SwingUtilities.invokeLater(() -> {
                String nodeKey = uniqueName + "_" + propertyName;
                DefaultMutableTreeNode nodeToUpdate = this.componentValueNodes.get(nodeKey);
                if (nodeToUpdate != null) {
                    // Strings are quoted and other values use toString: ("age", "Text", "42")
                    // shows Text: "42", and ("vol", "Value", 50) shows Value: 50.
                    String newDisplayValue = propertyName + ": ";
                    if (newValue instanceof String) {
                        newDisplayValue = newDisplayValue + "\"" + newValue + "\"";
                    } else if (newValue != null) {
                        newDisplayValue = newDisplayValue + newValue.toString();
                    } else {
                        newDisplayValue = newDisplayValue + "null";
                    }

                    nodeToUpdate.setUserObject(newDisplayValue);
                    this.componentTreeModel.nodeChanged(nodeToUpdate);
                } else {
                    // Reached for components added after the tree window was built, since they
                    // have no node yet.
                    System.err.println("Warning: Node not found for key: " + nodeKey);
                }

            });
        }
    }

    /**
     * Updates the first child whose text starts with prefix, or appends a new child when none
     * does, so the prefix must not also begin an unrelated sibling's text.
     */
    private void updateSpecificChildNode(DefaultMutableTreeNode parentNode, String prefix, String newFullValue) {
        DefaultMutableTreeNode childToUpdate = null;

        for(int i = 0; i < parentNode.getChildCount(); ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parentNode.getChildAt(i);
            if (child.getUserObject() instanceof String && ((String)child.getUserObject()).startsWith(prefix)) {
                childToUpdate = child;
                break;
            }
        }

        if (childToUpdate != null) {
            childToUpdate.setUserObject(newFullValue);
            this.componentTreeModel.nodeChanged(childToUpdate);
        } else {
            // nodeStructureChanged rather than nodeChanged, because a child was added rather than
            // edited.
            parentNode.add(new DefaultMutableTreeNode(newFullValue));
            this.componentTreeModel.nodeStructureChanged(parentNode);
        }

    }
}
