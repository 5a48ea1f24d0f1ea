/*
 * Lays out the documentation for one MethodDoc as a vertical stack of read-only HTML panes: the
 * signature line and short description, then the long description cut at triple-backtick fences
 * into alternating prose panes and code panels, then a parameter table when parameters exist, then
 * vertical glue. Every pane comes from createStyledEditorPane, which adds the CSS to the editor
 * kit's style sheet, and each page also inlines the same CSS. Only fenced code is HTML-escaped;
 * other text goes in as markup, so tags such as code in a short description render. Code panels
 * carry a button that copies the raw code to the clipboard.
 */
package norlerio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class DocPanel extends JPanel {
    private final MethodDoc method;
    /**
     * CSS text reused for every pane this panel builds, both as a style sheet rule and inline in
     * each HTML page.
     */
    private final String css;

    public DocPanel(MethodDoc method, String css) {
        this.method = method;
        this.css = css;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.WHITE);
        // An unbounded maximum size lets the parent's layout stretch this panel; left alignment
        // matters because BoxLayout positions children by their alignmentX, so each child is also
        // set to left to keep the stack lined up.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        initPanelContent();
    }
    private void initPanelContent() {
        JEditorPane introPane = createStyledEditorPane(css);
        String introHtml = "<html><head><style>" + css + "</style></head><body>"
                + "<pre><code class='method-signature'>public " + method.getReturnType() + " " + method.getName()
                +"(" + method.getSignatureParameters() + ")</code></pre>"
                + "<h3>Short Description:</h3>"
                + "<div class='description'><p>" + method.getShortDescription() + "</p></div>"
                + "</body></html>";
        introPane.setText(introHtml);
        introPane.revalidate();
        introPane.repaint();

        add(introPane);
        add(Box.createVerticalStrut(10));

        // Links starting with '#' scroll within this pane; any other link opens in the system
        // browser when Desktop supports BROWSE and is otherwise only logged to standard error.
        // Failures such as a malformed URI show an error dialog instead of propagating.
        introPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    if (e.getDescription().startsWith("#")) {
                        // The leading '#' is dropped to get the anchor name, so '#params' scrolls
                        // to the reference named 'params'.
                        introPane.scrollToReference(e.getDescription().substring(1));
                    } else {
                        try {
                            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                                Desktop.getDesktop().browse(e.getURL().toURI());
                            } else {
                                System.err.println("Desktop or BROWSE action not supported. Cannot open external link: " + e.getURL());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            JOptionPane.showMessageDialog(DocPanel.this, "Could not open link: " + e.getURL() + "\nError: " + ex.getMessage(), "Link Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });

        List<JComponent> longDescriptionComponents = processLongDescriptionToComponents(method.getLongDescription(), css);
        for (JComponent comp : longDescriptionComponents) {
            add(comp);
            // A zero-height strut adds no visible gap, so prose and code pieces sit directly
            // against each other.
            add(Box.createVerticalStrut(0));
        }

        // With no registered parameters, the heading and table are skipped entirely.
        if (!method.getParameters().isEmpty()) {
            JEditorPane paramsPane = createStyledEditorPane(css);
            String paramsHtml = "<html><head><style>" + css + "</style></head><body><h3>Parameters:</h3><table class='summary-table'><tr><th>Name</th><th>Description</th></tr>";
            // Rows appear in the map's iteration order, and keys and values go into the HTML
            // unescaped.
            for (Map.Entry<String, String> entry : method.getParameters().entrySet()) {
                paramsHtml += "<tr><td><code>" + entry.getKey() + "</code></td><td>" + entry.getValue() + "</td></tr>";
            }
            paramsHtml += "</table></body></html>";
            paramsPane.setText(paramsHtml);
            paramsPane.revalidate();
            paramsPane.repaint();

            add(paramsPane);
            add(Box.createVerticalStrut(10));
        }

        // Glue absorbs spare height at the bottom, keeping the panes packed at the top.
        add(Box.createVerticalGlue());
    }

    private JEditorPane createStyledEditorPane(String css) {
        JEditorPane pane = new NonTrackingEditorPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        HTMLEditorKit kit = new HTMLEditorKit();
        pane.setEditorKit(kit);
        kit.getStyleSheet().addRule(css);
        pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        pane.setAlignmentX(Component.LEFT_ALIGNMENT);
        // A zero minimum size lets BoxLayout shrink the pane below its preferred size.
        pane.setMinimumSize(new Dimension(0, 0));
        return pane;
    }

    /**
     * Editor pane whose width follows the enclosing viewport, so HTML wraps to the visible width,
     * while its height stays at the preferred value so content scrolls vertically instead of being
     * squeezed; these overrides apply only when the pane is the view of a JViewport.
     */
    private class NonTrackingEditorPane extends JEditorPane {
        public NonTrackingEditorPane() {
            super();
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }
    }

    /**
     * Splits text at fenced blocks, in order. For 'Intro\n```java\nint a = 1;\n```\nDone' the
     * first match starts at index 6, so 'Intro' becomes a prose pane and the group 'int a = 1;'
     * becomes a code panel. lastIndex then moves past the closing fence, and 'Done' becomes a
     * trailing prose pane, giving three components. Text with no fences yields one prose pane,
     * blank text yields none, and text must not be null.
     */
    private List<JComponent> processLongDescriptionToComponents(String text, String css) {
        List<JComponent> components = new ArrayList<>();
        // The lazy [\s\S]*? spans newlines and stops at the nearest closing fence, so each opening
        // fence pairs with the next one. Only a 'java' tag followed by a newline is removed;
        // another tag such as 'python' stays as the first line of the code. A fence with no
        // partner never matches and remains in the prose.
        Pattern pattern = Pattern.compile("```(?:java\\n)?([\\s\\S]*?)```");
        Matcher matcher = pattern.matcher(text);
        int lastIndex = 0;

        while (matcher.find()) {
            if (matcher.start() > lastIndex) {
                String precedingText = text.substring(lastIndex, matcher.start()).trim();
                // Gaps made only of whitespace trim to nothing and produce no pane.
                if (!precedingText.isEmpty()) {
                    // Newlines become <br> so line breaks survive HTML rendering; the prose itself
                    // is not escaped.
                    JEditorPane textPane = createStyledEditorPane(css);
                    textPane.setText("<html><head><style>" + css + "</style></head><body>"
                            + "<div class='description'><p>" + precedingText.replace("\n", "<br>") + "</p></div></body></html>");
                    textPane.revalidate();
                    textPane.repaint();
                    components.add(textPane);
                }
            }
            String codeText = matcher.group(1).trim();

            // Empty or whitespace-only fences add no code panel.
            if (!codeText.isEmpty()) {
                components.add(createCodePanel(codeText, css));
            }
            lastIndex = matcher.end();
        }

        if (lastIndex < text.length()) {
            String remainingText = text.substring(lastIndex).trim();
            if (!remainingText.isEmpty()) {
                JEditorPane textPane = createStyledEditorPane(css);
                textPane.setText("<html><head><style>" + css + "</style></head><body>"
                        + "<div class='description'><p>" + remainingText.replace("\n", "<br>") + "</p></div></body></html>");
                textPane.revalidate();
                textPane.repaint();
                components.add(textPane);
            }
        }
        return components;
    }

 private JPanel createCodePanel(String codeText, String css) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setBackground(new Color(240, 240, 240));
        panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);

        JButton copyButton = new JButton("Copy Code");
        copyButton.setFont(new Font("Arial", Font.PLAIN, 12));
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The clipboard receives the raw code, not the escaped HTML shown in the pane; a
                // null owner means no callback when other content later replaces it.
                StringSelection stringSelection = new StringSelection(codeText.trim());
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                clipboard.setContents(stringSelection, null);
                JOptionPane.showMessageDialog(panel, "Code copied to clipboard!", "Copied", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        buttonPanel.add(copyButton);
        buttonPanel.setBackground(new Color(230, 230, 230));

        JEditorPane codePane = createStyledEditorPane(css);
        // Code is escaped so it displays literally. For example, "a<b && c" becomes "a&lt;b
        // &amp;&amp; c".
        String formattedCode = "<pre><code class='language-java'>" + escapeHtml(codeText.trim()) + "</code></pre>";
        codePane.setText("<html><head><style>" + css + "</style></head><body>" + formattedCode + "</body></html>");
        codePane.revalidate();
        codePane.repaint();
        codePane.setAlignmentX(Component.LEFT_ALIGNMENT);

        panel.add(buttonPanel, BorderLayout.NORTH);
        panel.add(codePane, BorderLayout.CENTER);

        return panel;
    }

    /**
     * "&" must be replaced first. Otherwise the entities from the later replacements would be
     * escaped again, turning "<" into "&amp;lt;". A null input yields an empty string.
     */
    private String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#x27;");
    }
}
