package testing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A JFileChooser with its own toolbar (up, home, refresh, live name filter, hidden-file toggle), a
 * preview accessory and a Cancel/Open bar. Show it through showModernDialog, which reports which
 * button was pressed.
 */
public class ModernFileChooser extends JFileChooser {

	private final JTextField searchField = new JTextField(18);
	private final JToggleButton showHiddenToggle = new JToggleButton("Show hidden");
	private final JButton upButton = new JButton("↑");
	private final JButton homeButton = new JButton("⌂");
	private final JButton refreshButton = new JButton("↻");
	private final JLabel preview = new JLabel();
	/** The filter made from the search text, removed from the file-type list when replaced. */
	private FileFilter searchFilter;

	/**
	 * Starts as CANCEL_OPTION, so closing the dialog window without pressing either button reports
	 * cancel.
	 */
	private int result = JFileChooser.CANCEL_OPTION;

	public ModernFileChooser() {
		initUI();
	}

	private void initUI() {
		// hide default buttons; our own are added below
		setControlButtonsAreShown(false);

		// top toolbar (navigation + search + hidden toggle)
		JPanel topBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
		topBar.setBackground(new Color(0xF5F7FA));

		// style buttons/toggle
		styleButton(upButton);
		styleButton(homeButton);
		styleButton(refreshButton);
		styleToggle(showHiddenToggle);

		// arrange left-aligned
		topBar.add(upButton);
		topBar.add(homeButton);
		topBar.add(refreshButton);
		topBar.add(Box.createHorizontalStrut(8));
		// search
		searchField.setToolTipText("Filter filenames (live)");
		searchField.setBorder(new RoundedBorder(8, new Color(0xE6E9EE)));
		topBar.add(searchField);
		topBar.add(Box.createHorizontalStrut(8));
		topBar.add(showHiddenToggle);

		add(topBar, BorderLayout.NORTH);

		// preview accessory
		preview.setPreferredSize(new Dimension(180, 120));
		preview.setHorizontalAlignment(SwingConstants.CENTER);
		preview.setVerticalAlignment(SwingConstants.CENTER);
		preview.setBorder(new RoundedBorder(8, new Color(0xE6E9EE)));
		setAccessory(preview);

		// actions
		upButton.addActionListener(e -> goUp());
		homeButton.addActionListener(e -> goHome());
		refreshButton.addActionListener(e -> rescanCurrentDirectory());
		showHiddenToggle.addActionListener(e -> toggleHidden(showHiddenToggle.isSelected()));

		// live filter
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				updateFilter();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateFilter();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateFilter();
			}
		});

		// preview on selection change
		addPropertyChangeListener(evt -> {
			if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(evt.getPropertyName())) {
				File f = (File) evt.getNewValue();
				updatePreview(f);
			}
		});

		// bottom bar (right-aligned)
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 8));
		bottom.setBackground(new Color(0xF5F7FA));
		JButton cancel = new JButton("Cancel");
		JButton open = new JButton("Open");

		stylePrimary(open);
		styleButton(cancel);
		// styleButton's fixed size is for the toolbar glyphs; Cancel takes Open's size.
		cancel.setPreferredSize(open.getPreferredSize());

		// result is set before the window is disposed. showModernDialog returns once the modal
		// dialog closes, so it reads the value set here. Both handlers assume the chooser sits
		// inside a window, as showModernDialog arranges. Open and a double-click on a file both
		// approve through JFileChooser, which the approve handler below turns into the result.
		open.addActionListener(e -> approveSelection());
		addActionListener(e -> {
			if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
				result = JFileChooser.APPROVE_OPTION;
				SwingUtilities.getWindowAncestor(this).dispose();
			}
		});
		cancel.addActionListener(e -> {
			result = JFileChooser.CANCEL_OPTION;
			cancelSelection();
			SwingUtilities.getWindowAncestor(this).dispose();
		});

		bottom.add(cancel);
		bottom.add(open);

		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Runs on every edit and replaces the filter. An empty or whitespace-only query restores
	 * accept-all. Otherwise the match is a case-insensitive substring of the file name, so "rep"
	 * matches "Annual_Report.pdf". Directories always pass, so navigation keeps working.
	 */
	private void updateFilter() {
		String q = searchField.getText().trim();
		removeChoosableFileFilter(searchFilter);
		if (q.isEmpty()) {
			setFileFilter(getAcceptAllFileFilter());
		} else {
			setFileFilter(searchFilter = new FileFilter() {
				@Override
				public boolean accept(File f) {
					if (f.isDirectory())
						return true;
					return f.getName().toLowerCase().contains(q.toLowerCase());
				}

				@Override
				public String getDescription() {
					return "Search: " + q;
				}
			});
		}
		// Rescans so the listing reflects the new filter immediately.
		rescanCurrentDirectory();
	}

	/**
	 * Null clears the preview. Directories get no icon. Files get the platform icon from
	 * FileSystemView.
	 */
	private void updatePreview(File f) {
		if (f == null) {
			preview.setIcon(null);
			preview.setText("No selection");
			return;
		}
		if (f.isDirectory()) {
			preview.setIcon(null);
			preview.setText("Directory\n" + f.getName());
		} else {
			preview.setText("\n" + f.getName());
			// system icon for the file
			Icon ic = FileSystemView.getFileSystemView().getSystemIcon(f);
			preview.setIcon(ic);
		}
	}

	/**
	 * Does nothing at a filesystem root, where getParentFile returns null.
	 */
	private void goUp() {
		File cur = getCurrentDirectory();
		if (cur != null) {
			File p = cur.getParentFile();
			if (p != null)
				setCurrentDirectory(p);
		}
	}

	/**
	 * Does nothing if the user.home property is absent.
	 */
	private void goHome() {
		String home = System.getProperty("user.home");
		if (home != null)
			setCurrentDirectory(new File(home));
	}

	private void toggleHidden(boolean showHidden) {
		// hidden files are shown when file hiding is disabled
		setFileHidingEnabled(!showHidden);
		// Rescans so the hidden-file change shows without navigating.
		rescanCurrentDirectory();
	}

	private void styleButton(AbstractButton b) {
		b.setFocusPainted(false);
		b.setBackground(new Color(255, 255, 255));
		b.setBorder(new RoundedBorder(6, new Color(0xE6E9EE)));
		b.setOpaque(true);
		// 36x26 suits the single-glyph toolbar buttons; styleToggle widens its button to 110.
		b.setPreferredSize(new Dimension(36, 26));
	}

	private void styleToggle(JToggleButton b) {
		styleButton(b);
		b.setPreferredSize(new Dimension(110, 26));
	}

	private void stylePrimary(AbstractButton b) {
		b.setFocusPainted(false);
		b.setBackground(new Color(0x2563EB)); // modern blue
		b.setForeground(Color.WHITE);
		b.setOpaque(true);
		b.setBorder(new RoundedBorder(8, new Color(0x2563EB)));
		b.setPreferredSize(new Dimension(88, 30));
	}

	/**
	 * Show modern modal dialog. Returns JFileChooser.APPROVE_OPTION if user clicked
	 * Open.
	 */
	public int showModernDialog(Component parent, String title) {
		// A null parent gives an ownerless dialog, which setLocationRelativeTo(null) centres on
		// screen; a window parent owns the dialog itself. A null title falls back to "Select file".
		Window w = parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		JDialog d = new JDialog(w, title == null ? "Select file" : title, Dialog.ModalityType.APPLICATION_MODAL);

		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(this, BorderLayout.CENTER);

		d.pack();
		d.setLocationRelativeTo(parent);
		d.setVisible(true); // blocks until dialog closed
		return result;
	}

	// rounded border helper
	private static class RoundedBorder extends AbstractBorder {
		private final int radius;
		private final Color color;

		RoundedBorder(int radius, Color color) {
			this.radius = radius;
			// A null colour falls back to light gray.
			this.color = color != null ? color : Color.LIGHT_GRAY;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// Draws on a copy so the antialiasing hint and colour do not leak into the caller's
			// Graphics; the copy is disposed afterwards.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(color);
			// width - 1 and height - 1 keep the right and bottom strokes inside the component
			// bounds.
			g2.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
			g2.dispose();
		}
	}
}
