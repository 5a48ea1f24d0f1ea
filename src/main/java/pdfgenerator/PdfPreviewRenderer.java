package pdfgenerator;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A dedicated class responsible for rendering a PDF document (represented as byte array)
 * into a list of BufferedImages for on-screen display.
 * It handles different zoom modes (fit to width, fit to height, custom zoom)
 * and intelligently accounts for scrollbar visibility to ensure accurate scaling.
 */
public class PdfPreviewRenderer {

	/**
	 * Defines the different modes for displaying the PDF preview.
	 */
	public enum ZoomMode {
		FIT_WIDTH,
		FIT_HEIGHT,
		CUSTOM_ZOOM
	}

	/**
	 * A small buffer in pixels to account for potential off-by-one errors
	 * or minor rendering/layout differences. This ensures the scaled
	 * image always fits comfortably within the viewport dimensions.
	 */
	private static final int FIT_WIDTH_BUFFER_PIXELS = 3;

	/**
	 * Assumed standard width of a vertical scrollbar when it appears.
	 * Used for proactive check to see if a vertical scrollbar will be needed.
	 */
	private static final int ASSUMED_VERTICAL_SCROLLBAR_WIDTH = 17; // Common default for JScrollBar width in many L&Fs

	/**
	 * Renders the given PDF byte array into a list of BufferedImages.
	 * The rendering resolution (DPI) is determined based on the specified zoom mode,
	 * the target panel dimensions, and the presence of scrollbars in the viewport.
	 *
	 * @param pdfBytes                   The byte array of the PDF document to render.
	 * @param currentZoomMode            The desired zoom mode (FIT_WIDTH, FIT_HEIGHT, CUSTOM_ZOOM).
	 * @param customZoomPercentage       The custom zoom percentage (used only if currentZoomMode is CUSTOM_ZOOM).
	 * @param targetPanelWidth           The current width of the target display panel (including scrollbar space).
	 * @param targetPanelHeight          The current height of the target display panel (including scrollbar space).
	 * @param associatedPdfImageScrollPane The JScrollPane used for displaying the PDF, for checking actual scrollbar visibility.
	 * @return A list of BufferedImages, where each image represents a page of the PDF.
	 * @throws IOException If there is an error loading or rendering the PDF document.
	 */
	public List<BufferedImage> renderPdfToImages(byte[] pdfBytes, ZoomMode currentZoomMode, double customZoomPercentage, int targetPanelWidth,
																							int targetPanelHeight, JScrollPane associatedPdfImageScrollPane) throws IOException {
		List<BufferedImage> images = new ArrayList<>();
		// null or empty input returns an empty, mutable list without loading anything.
		if (pdfBytes == null || pdfBytes.length == 0) {
			return images; // Return empty list if no PDF content
		}

		// PDFBox 3.x: Use Loader.loadPDF() to load a PDF document from a byte array.
		// PDDocument is automatically closed by try-with-resources.
		try (PDDocument document = Loader.loadPDF(pdfBytes)) {
			// PDFRenderer is used to convert PDF pages into BufferedImages.
			PDFRenderer pdfRenderer = new PDFRenderer(document);

			int dpi; // Dots Per Inch for rendering

			// Get the dimensions of the first page for calculations (assuming uniform page size for scaling)
			PDPage firstPage = document.getPage(0);
			// Every page is rendered at the DPI computed from page 0's media box. Pages of another
			// size are not fitted individually.
			float pageOriginalWidthPoints = firstPage.getMediaBox().getWidth();
			float pageOriginalHeightPoints = firstPage.getMediaBox().getHeight();

			// Use provided panel dimensions, or fallback to the associated scroll pane's current size if provided dimensions are not valid (e.g., 0)
			int effectivePanelWidth = (targetPanelWidth > 0) ? targetPanelWidth : (associatedPdfImageScrollPane.getWidth() > 0 ? associatedPdfImageScrollPane.getWidth() : 700);
			// The height follows the same fallback as the width: the argument, then the scroll
			// pane's size, then a fixed 600 (700 for width) when nothing has been laid out yet.
			int effectivePanelHeight = (targetPanelHeight > 0) ? targetPanelHeight : (associatedPdfImageScrollPane.getHeight() > 0 ? associatedPdfImageScrollPane.getHeight() : 600);

			// Calculate the appropriate DPI based on the selected zoom mode
			switch (currentZoomMode) {
				case FIT_WIDTH:
					int currentVScrollbarWidth = associatedPdfImageScrollPane.getVerticalScrollBar().isVisible()
							? associatedPdfImageScrollPane.getVerticalScrollBar().getWidth() : 0;

					// PDF points are 1/72 inch, so DPI = pixels / points * 72. Example: a 700 px
					// panel with no scrollbar and a 612 pt wide page gives (700 - 0 - 3) / 612 *
					// 72 = 82 DPI.
					int fitWidthDpi = (int) Math.round(((double)(effectivePanelWidth - currentVScrollbarWidth - FIT_WIDTH_BUFFER_PIXELS) / pageOriginalWidthPoints) * 72.0);
					// Never below 72 DPI, i.e. 100 %, even in a very narrow panel.
					dpi = Math.max(72, fitWidthDpi);

					// Proactive check: if at this DPI, the page height exceeds the effective panel height,
					// it means a vertical scrollbar is likely needed. In this case,
					// we recalculate DPI assuming an ASSUMED_VERTICAL_SCROLLBAR_WIDTH
					// to ensure the width scales to fit *with* that scrollbar.
					BufferedImage dummyBim = pdfRenderer.renderImageWithDPI(0, dpi);
					// The trial render of page 0 costs a full render, and only its height is used.
					// At 82 DPI a 792 pt tall page is 902 px, taller than a 600 px panel, so
					// reserving 17 px gives (700 - 17 - 3) / 612 * 72 = 80 DPI.
					if (dummyBim.getHeight() > effectivePanelHeight) {
						fitWidthDpi = (int) Math.round(((double)(effectivePanelWidth - ASSUMED_VERTICAL_SCROLLBAR_WIDTH - FIT_WIDTH_BUFFER_PIXELS) / pageOriginalWidthPoints) * 72.0);
						dpi = Math.max(72, fitWidthDpi);
					}
					break;
				case FIT_HEIGHT:
					// Account for the presence of a horizontal scrollbar when calculating the target height.
					int currentHScrollbarHeight = associatedPdfImageScrollPane.getHorizontalScrollBar().isVisible()
							? associatedPdfImageScrollPane.getHorizontalScrollBar().getHeight() : 0;
					// Example: a 600 px viewport and a 792 pt page give 600 / 792 * 72 = 54.5,
					// rounded to 55 DPI, which renders 605 px tall. The exact 600 px comes from
					// the rescale below.
					int fitHeightDpi = (int) Math.round(((double)(effectivePanelHeight - currentHScrollbarHeight) / pageOriginalHeightPoints) * 72.0);
					dpi = fitHeightDpi;
					break;
				case CUSTOM_ZOOM:
					// For custom zoom, DPI is directly derived from the percentage.
					dpi = (int) Math.round((customZoomPercentage / 100.0) * 72.0);
					break;
				default:
					dpi = 72; // Fallback for safety
					break;
			}

			// Limit the DPI to a reasonable maximum for performance and image size.
			dpi = Math.min(dpi, 360);

			// Iterate through each page of the document
			for (int i = 0; i < document.getNumberOfPages(); i++) {
				// Render the page image at the determined DPI.
				BufferedImage bim = pdfRenderer.renderImageWithDPI(i, dpi);

				// Determine the final dimensions for the image that will be displayed.
				// For FIT_WIDTH and CUSTOM_ZOOM these stay at the rendered size.
				int finalDisplayWidth = bim.getWidth();
				int finalDisplayHeight = bim.getHeight();

				if (currentZoomMode == ZoomMode.FIT_HEIGHT) {
					// Account for horizontal scrollbar when calculating final height
					int currentHScrollbarHeight = associatedPdfImageScrollPane.getHorizontalScrollBar().isVisible()
							? associatedPdfImageScrollPane.getHorizontalScrollBar().getHeight() : 0;
					// The target height is exactly the viewport height, and the width keeps the
					// rendered image's aspect ratio.
					finalDisplayHeight = effectivePanelHeight - currentHScrollbarHeight;
					// Keep original aspect ratio by scaling width proportionally to the target height.
					finalDisplayWidth = (int) Math.round(((double) finalDisplayHeight / bim.getHeight()) * bim.getWidth());
				}

				// Check if the dimensions need to be scaled from the directly rendered 'bim'.
				// This scaling should only apply to FIT_WIDTH or FIT_HEIGHT if the renderer produced
				// a slightly different size than the target, due to rounding or aspect ratio.
				boolean needsHighQualityScale = false;
				if (finalDisplayWidth > 0 && finalDisplayHeight > 0) { // Ensure valid dimensions
					// Only apply high-quality scale if FIT mode is active AND dimensions actually differ
					if (currentZoomMode == ZoomMode.FIT_WIDTH || currentZoomMode == ZoomMode.FIT_HEIGHT) {
						// In FIT_WIDTH the final size equals the rendered size, so this only
						// triggers for FIT_HEIGHT. CUSTOM_ZOOM images are never rescaled.
						if (finalDisplayWidth != bim.getWidth() || finalDisplayHeight != bim.getHeight()) {
							needsHighQualityScale = true;
						}
					}
				}

				if (needsHighQualityScale) {
					// Use getScaledInstance with smooth scaling for better image quality.
					Image tmp = bim.getScaledInstance(finalDisplayWidth, finalDisplayHeight, Image.SCALE_SMOOTH);
					// Copied into a BufferedImage because getScaledInstance returns a plain Image
					// and the list holds BufferedImages.
					BufferedImage scaledBim = new BufferedImage(finalDisplayWidth, finalDisplayHeight, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g2d = scaledBim.createGraphics();
					g2d.drawImage(tmp, 0, 0, null);
					g2d.dispose();
					images.add(scaledBim); // Add the high-quality scaled image
				} else {
					images.add(bim); // Add the directly rendered image
				}
			}
		}

		return images;
	}
}
