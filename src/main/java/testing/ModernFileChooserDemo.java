/*
 * Builds a frame whose single button opens a ModernFileChooser as a modal dialog, then prints the
 * approved file's absolute path and shows it in a message box, or prints "Cancelled"; the setup
 * runs on the Swing event thread.
 */
package testing;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ModernFileChooserDemo {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			// optional: use system L&F for baseline layout if needed
			try {
				// If the system look and feel fails to load, the default one stays.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception ignored) {
			}

			JFrame f = new JFrame("ModernFileChooser Demo");
			f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			f.setSize(640, 420);
			f.setLayout(new BorderLayout());

			JButton open = new JButton("Open file...");
			open.addActionListener(e -> {
				// A fresh chooser per click starts with its result at CANCEL_OPTION.
				ModernFileChooser c = new ModernFileChooser();
				// Blocks until the dialog closes.
				int res = c.showModernDialog(f, "Choose a file");
				if (res == JFileChooser.APPROVE_OPTION) {
					File sel = c.getSelectedFile();
					System.out.println("Selected: " + (sel == null ? "<null>" : sel.getAbsolutePath()));
					JOptionPane.showMessageDialog(f,
							"Selected: " + (sel == null ? "<null>" : sel.getAbsolutePath()));
				} else {
					System.out.println("Cancelled");
				}
			});

			JPanel p = new JPanel();
			p.add(open);
			f.add(p, BorderLayout.CENTER);

			f.setLocationRelativeTo(null);
			f.setVisible(true);
		});
	}
}
