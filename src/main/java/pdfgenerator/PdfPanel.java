package pdfgenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * The {@code PdfPanel} is a specialized JPanel responsible for displaying
 * the visual representation of PDF pages as images within a scrollable area.
 * It manages the rendering surface for the generated PDF content.
 */
public class PdfPanel extends JPanel {
	private JLabel pdfImageLabel;
	private JScrollPane scrollPane;

	/**
	 * Constructs a new PdfPanel. Initializes the layout, components, and
	 * arranges them to display PDF pages effectively.
	 */
	public PdfPanel() {
		setLayout(new BorderLayout());

		pdfImageLabel = new JLabel();
		pdfImageLabel.setHorizontalAlignment(SwingConstants.CENTER); // Center the image horizontally
		pdfImageLabel.setBackground(Color.WHITE); // Set a white background for the image area
		// This ensures the JLabel's background is actually painted. Without it,
		// the JPanel's background might show through.
		pdfImageLabel.setOpaque(true);
		// Wrap the label in a JScrollPane to allow scrolling for large PDFs
		scrollPane = new JScrollPane(pdfImageLabel);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Updates the content of the PDF image display.
	 * This method replaces the currently displayed image with a new one.
	 *
	 * @param image The BufferedImage containing the PDF page to display,
	 *              or null if no image should be displayed.
	 */
	public void updatePdfImage(BufferedImage image) {
		// The scroll pane uses the label's preferred size as its scrollable extent, so a 1200 x
		// 1600 image gives a 1200 x 1600 scroll area.
		if (image != null) {
			pdfImageLabel.setIcon(new ImageIcon(image));
			// Set the preferred size of the label to match the new image's dimensions.
			// This is crucial for the JScrollPane to correctly determine the scrollable
			// area.
			pdfImageLabel.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		} else {
			pdfImageLabel.setIcon(null); // Clear the icon if no image is provided
			// null restores the label's own computed size instead of keeping the last image's
			// dimensions, so the scroll area shrinks back.
			pdfImageLabel.setPreferredSize(null); // Reset preferred size
		}
		
		// revalidate lets the viewport pick up the new preferred size, then repaint shows the new
		// icon.
		scrollPane.revalidate();
		scrollPane.repaint();
	}

	/**
	 * Retrieves the current width of the viewport area within the scroll pane.
	 * This is useful for dynamic scaling calculations in ReportPrinter.
	 * The viewport excludes the space taken by a visible vertical scrollbar.
	 *
	 * @return The width of the scrollable viewport.
	 */
	public int getViewportWidth() {
		// Returns 0 until the panel has been laid out and shown.
		return scrollPane.getViewport().getWidth();
	}

	/**
	 * Retrieves the current height of the viewport area within the scroll pane.
	 * This is useful for dynamic scaling calculations in ReportPrinter.
	 * The viewport excludes the space taken by a visible horizontal scrollbar.
	 *
	 * @return The height of the scrollable viewport.
	 */
	public int getViewportHeight() {
		return scrollPane.getViewport().getHeight();
	}

	/**
	 * Returns the underlying JScrollPane component, so other classes (like ReportPrinter)
	 * can add scrollbar adjustment listeners or manage scrollbars.
	 *
	 * @return The JScrollPane component of this panel.
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Adds a ComponentListener to the internal scroll pane.
	 * This allows external classes (like ReportPrinter) to react to component resize events,
	 * specifically when the internal JScrollPane changes size (e.g., due to a scrollbar appearing/disappearing).
	 *
	 * @param listener The ComponentListener to add.
	 */
	public void addPanelComponentListener(ComponentListener listener) {
		// Listens on the scroll pane, not on this panel, so it fires when the scroll pane itself
		// is resized.
		this.scrollPane.addComponentListener(listener);
	}
}
