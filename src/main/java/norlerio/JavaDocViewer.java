/*
 * Builds a read-only Swing window that renders a list of method documentation entries as styled
 * HTML. The constructor stacks a fixed header pane and then, for each entry, a collapsible panel.
 * Each collapsible panel pairs a one-line summary pane with a details panel built from the entry's
 * name, types, parameters and long description. processLongDescriptionToComponents splits the long
 * description at triple-backtick fences into prose panes and code panels, and createCodePanel
 * gives each code panel a copy button. Every HTML pane comes from createStyledEditorPane, which
 * attaches the shared CSS string and opens clicked links in the system browser. All content sits
 * in one outer scroll pane, so the page scrolls as a whole.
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
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import material.MaterialButton;

public class JavaDocViewer extends JFrame {
	/**
	 * Needs a non-null list; an empty one shows only the header. Each entry needs a non-null long
	 * description, return type and parameter string, since the regex matcher and escapeHtml call
	 * methods on them.
	 */
	public JavaDocViewer(List<MethodDoc> methods) {

		setTitle("Generated Java Documentation");
		setSize(800, 600);
		// Closing disposes only this frame instead of exiting the JVM, so the rest of the program
		// keeps running.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		getContentPane().setBackground(Color.WHITE);

		// The same CSS is both added to each pane's editor kit style sheet and repeated in every
		// HTML document's style block.
		String css = "body { font-family: 'Segoe UI', Tahoma, Geneva, Verdana, sans-serif; margin: 0; padding: 0; background-color: #f8f8f8; color: #333; }" +
				"h1 { color: #2c3e50; border-bottom: 2px solid #3498db; padding-bottom: 10px; }" +
				"h2 { color: #34495e; border-bottom: 1px dashed #ccc; padding-bottom: 5px; margin-top: 20px; }" +
				"h3 { color: #34495e; margin-top: 15px; margin-bottom: 5px; }" +
				"p { margin: 0; padding: 0; }" +
				".section-header { background-color: #ecf0f1; padding: 8px 15px; border-radius: 5px; margin-bottom: 10px; font-weight: bold; color: #2c3e50; }" +
				"pre { background-color: #ecf0f1; border: 1px solid #ddd; padding: 10px; overflow-x: auto; font-family: 'Consolas', 'Monaco', monospace; font-size: 0.9em; margin: 0; }" +
				"code { background-color: #e0e0e0; padding: 2px 4px; border-radius: 3px; font-family: 'Consolas', 'Monaco', monospace; }" +
				"ul { list-style-type: none; padding: 0; }" +
				"ul li { margin-bottom: 5px; }" +
				"a { color: #3498db; text-decoration: none; }" +
				"a:hover { text-decoration: underline; }" +
				".method-signature { font-weight: bold; color: #0056b3; }" +
				".description { line-height: 1.5; text-align: justify; }" +
				"table { width: 100%; border-collapse: collapse; margin-top: 15px; }" +
				"th, td { border: 1px solid #ddd; padding: 8px; text-align: left; }" +
				"th { background-color: #e9e9e9; color: #555; }" +
				".summary-table { font-size: 0.9em; }" +
				".summary-table tr:nth-child(even) { background-color: #f2f2f2; }";


		JPanel mainContentPanel = new JPanel();
		mainContentPanel.setLayout(new BoxLayout(mainContentPanel, BoxLayout.Y_AXIS));
		mainContentPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		mainContentPanel.setBackground(Color.WHITE);

		JEditorPane mainHeaderPane = createStyledEditorPane(css);
		// The header text is fixed and does not depend on the entries passed in.
		mainHeaderPane.setText("<html><head><style>" + css + "</style></head><body>" +
				"<h1>Class: <code>MyUtilityClass</code></h1>" +
				"<p>This class provides various utility methods.</p>" +
				"</body></html>");
		mainContentPanel.add(mainHeaderPane);
		mainContentPanel.add(Box.createVerticalStrut(20));

		for (MethodDoc method : methods) {
			JPanel methodSummaryPanel = new JPanel(new BorderLayout());
			methodSummaryPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			methodSummaryPanel.setBackground(Color.WHITE);

			JEditorPane summaryPane = createStyledEditorPane(css);
			// The short description is inserted unescaped, so any tags in it render as markup,
			// while the signature's return type and parameter list go through escapeHtml.
			String summaryHtml = "<html><head><style>" + css + "</style></head><body>" +
					"<div class='description'>" +
					"<p><b>Summary:</b> " + method.getShortDescription() + "</p>" +
					"</div>" +
					"</body></html>";
			summaryPane.setText(summaryHtml);
			methodSummaryPanel.add(summaryPane, BorderLayout.CENTER);


			JPanel methodDetailsContentPanel = new JPanel();
			methodDetailsContentPanel.setLayout(new BoxLayout(methodDetailsContentPanel, BoxLayout.Y_AXIS));
			methodDetailsContentPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			methodDetailsContentPanel.setBackground(Color.WHITE);

			JEditorPane introPane = createStyledEditorPane(css);
			String introHtml = "<html><head><style>" + css + "</style></head><body>" +
					"<h2>Method Details</h2>" +
					"<div class='section-header' id='" + method.getName() + "'>" + method.getName() + "</div>" +
					"<pre><code class='method-signature'>public " + escapeHtml(method.getReturnType()) + " " + method.getName() + "(" + escapeHtml(method.getSignatureParameters()) + ")</code></pre>" +
					"<h3>Short Description:</h3>" +
					"<div class='description'><p>" + method.getShortDescription() + "</p></div>";

			// The parameter table is emitted only for a non-empty map, and its rows follow the
			// map's own iteration order.
			if (!method.getParameters().isEmpty()) {
				introHtml += "<h3>Parameters:</h3>" +
						"<table class='summary-table'>" +
						"<tr><th>Name</th><th>Description</th></tr>";
				for (Map.Entry<String, String> entry : method.getParameters().entrySet()) {
					introHtml += "<tr>" +
							"<td><code>" + entry.getKey() + "</code></td>" +
							"<td>" + entry.getValue() + "</td>" +
							"</tr>";
				}
				introHtml += "</table>";
			}
			introHtml += "</body></html>";
			introPane.setText(introHtml);

			introPane.revalidate();
			introPane.repaint();

			methodDetailsContentPanel.add(introPane);

			methodDetailsContentPanel.add(Box.createVerticalStrut(10));

			// Each prose or code component is followed by a 10-pixel strut; a description with no
			// text adds nothing here.
			List<JComponent> longDescriptionComponents = processLongDescriptionToComponents(method.getLongDescription(), css);
			for (JComponent comp : longDescriptionComponents) {
				methodDetailsContentPanel.add(comp);
				methodDetailsContentPanel.add(Box.createVerticalStrut(10));
			}

			methodDetailsContentPanel.add(Box.createVerticalGlue());

			// The title is built from the same fields as the signature but without escaping.
			String collapsableTitle = "Method: " + method.getReturnType() + " " + method.getName() + "(" + method.getSignatureParameters() + ")";
			MaterialCollapsable collapsiblePanel = new MaterialCollapsable(collapsableTitle, methodSummaryPanel, methodDetailsContentPanel, false); // Start collapsed

			mainContentPanel.add(collapsiblePanel);
			mainContentPanel.add(Box.createVerticalStrut(15));
		}

		JScrollPane scrollPane = new JScrollPane(mainContentPanel);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// JPanel is not Scrollable, so without this each arrow click or wheel step would move by
		// the scroll bar's default one-pixel unit.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(16);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Every pane is non-editable HTML with its own editor kit, set to stretch horizontally in the
	 * vertical BoxLayout parents.
	 */
	private JEditorPane createStyledEditorPane(String css) {
		JEditorPane pane = new NonTrackingEditorPane();
		pane.setEditable(false);
		pane.setContentType("text/html");

		HTMLEditorKit kit = new HTMLEditorKit();
		pane.setEditorKit(kit);

		kit.getStyleSheet().addRule(css);

		// An unbounded maximum size lets BoxLayout widen the pane to the full column, and the
		// shared left alignment keeps BoxLayout from offsetting children that differ in alignment.
		pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		pane.setAlignmentX(Component.LEFT_ALIGNMENT);
		pane.setMinimumSize(new Dimension(0, 0));
		pane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks are handled; hover enter and exit events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// When browsing is unsupported, the URL is only printed to standard error.
						// A link the pane cannot resolve gives a null URL, and the resulting
						// exception reaches the catch below and shows the error dialog.
						if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
							Desktop.getDesktop().browse(e.getURL().toURI());
						} else {
							System.err.println("Desktop or BROWSE action not supported. Cannot open external link: " + e.getURL());
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(JavaDocViewer.this,
								"Could not open link: " + e.getURL() + "\nError: " + ex.getMessage(),
								"Link Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		return pane;
	}

	/**
	 * These flags take effect only when the pane is a scroll pane's direct view, which happens
	 * only for the code pane in createCodePanel. There, text wraps to the viewport width, and the
	 * pane keeps its full content height so a tall listing scrolls vertically.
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
	 * Walks the fences in order, emitting the prose before each fence and then the fence body. For
	 * example, "Intro\n```java\nint x;\n```\nEnd" yields a prose pane "Intro", a code panel "int
	 * x;" and a prose pane "End".
	 */
	private List<JComponent> processLongDescriptionToComponents(String text, String css) {
		List<JComponent> components = new ArrayList<>();

		// A leading "java" plus newline is dropped from the captured body. The lazy group ends at
		// the next closing fence, and an unclosed fence never matches, so it stays in the prose
		// with its backticks.
		Pattern pattern = Pattern.compile("```(?:java\\n)?([\\s\\S]*?)```");
		Matcher matcher = pattern.matcher(text);

		int lastIndex = 0;
		while (matcher.find()) {
			// Two back-to-back fences leave no gap, so no empty prose pane is created between
			// them.
			if (matcher.start() > lastIndex) {
				String precedingText = text.substring(lastIndex, matcher.start()).trim();
				if (!precedingText.isEmpty()) {
					JEditorPane textPane = createStyledEditorPane(css);
					textPane.setText("<html><head><style>" + css + "</style></head><body>" +
							"<div class='description'><p>" + precedingText.replace("\n", "<br>") + "</p></div>" +
							"</body></html>");
					textPane.revalidate();
					textPane.repaint();
					components.add(textPane);
				}
			}

			// A fence that holds only whitespace produces no code panel.
			String codeText = matcher.group(1).trim();
			if (!codeText.isEmpty()) {
				components.add(createCodePanel(codeText, css));
			}

			// Advancing past the closing fence keeps its text out of the next prose slice and out
			// of the trailing remainder.
			lastIndex = matcher.end();
		}

		// With no fences at all, lastIndex stays 0 and the whole text becomes one prose pane.
		if (lastIndex < text.length()) {
			String remainingText = text.substring(lastIndex).trim();
			if (!remainingText.isEmpty()) {
				JEditorPane textPane = createStyledEditorPane(css);
				textPane.setText("<html><head><style>" + css + "</style></head><body>" +
						"<div class='description'><p>" + remainingText.replace("\n", "<br>") + "</p></div>" +
						"</body></html>");
				textPane.revalidate();
				textPane.repaint();
				components.add(textPane);
			}
		}
		return components;
	}

	/**
	 * Lays out a right-aligned copy button above the escaped code. The code is held in a
	 * height-capped scroll pane only when it is taller than 300 pixels.
	 */
	private JPanel createCodePanel(String codeText, String css) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.setBackground(new Color(240, 240, 240));

		panel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		MaterialButton copyButton = new MaterialButton("Copy Code");
		copyButton.setFont(new Font("Arial", Font.PLAIN, 12));

		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the raw code text, not the escaped HTML, with no clipboard owner to
				// notify. A dialog then confirms the copy.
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
		// The code is escaped so characters such as angle brackets in generics show literally
		// instead of being parsed as tags.
		String formattedCode = "<pre><code class='language-java'>" + escapeHtml(codeText.trim()) + "</code></pre>";
		codePane.setText("<html><head><style>" + css + "</style></head><body>" + formattedCode + "</body></html>");

		// The scroll pane keeps the measured width but caps the requested height at 300; a measured
		// 480 requests 300 and scrolls to the rest. A measured 120 is added without it, as a scroll
		// pane takes the wheel even with no bar to move, and the wheel over it must scroll the page.
		JScrollPane codeScrollPane = new JScrollPane(codePane);
		codeScrollPane.setBorder(BorderFactory.createEmptyBorder());
		codeScrollPane.setPreferredSize(new Dimension(codePane.getPreferredSize().width, Math.min(codePane.getPreferredSize().height, 300)));


		panel.add(buttonPanel, BorderLayout.NORTH);
		panel.add(codePane.getPreferredSize().height > 300 ? codeScrollPane : codePane, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Replaces & first so the entities added by later replaces are not escaped again; "<" becomes
	 * "&lt;", whereas doing & last would give "&amp;lt;".
	 */
	private String escapeHtml(String text) {
		// Quotes are escaped as well, so the result can also sit inside a single- or double-quoted
		// attribute value without ending it; for example, a'b becomes a&#x27;b.
		return text.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#x27;");
	}
}
