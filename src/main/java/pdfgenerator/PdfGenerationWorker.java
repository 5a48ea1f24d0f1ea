package pdfgenerator;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * A SwingWorker to generate PDF content chunk by chunk (row by row)
 * in a background thread. This simulates progressive generation for the UI.
 */
public class PdfGenerationWorker extends SwingWorker<Void, byte[]> {
	private final ReportPrinter reportPrinter;
	private final ReportData reportData;
	private final PdfDocumentGenerator pdfGenerator;

	public PdfGenerationWorker(ReportPrinter reportPrinter, ReportData reportData, PdfDocumentGenerator pdfGenerator) {
		this.reportPrinter = reportPrinter;
		this.reportData = reportData;
		this.pdfGenerator = pdfGenerator;
	}

	/**
	 * Runs off the EDT. Each step publishes a complete PDF snapshot, so the preview can show any
	 * single chunk on its own.
	 */
	@Override
	protected Void doInBackground() throws Exception {
		// Set footnote needed before starting to generate content
		reportData.setFootnoteNeeded(false); // Set to false for row-by-row initially

		int totalRows = reportData.getRowCount();
		// The inclusive bound gives totalRows + 1 snapshots: the first has no rows and the last
		// has all of them. For 3 rows that is 4 PDFs and at least 1.2 s of sleeps.
		for (int i = 0; i <= totalRows; i++) { // Generate content row by row, from 0 (empty) to totalRows
			if (isCancelled()) { // Check if worker has been cancelled
				return null;
			}

			// Simulate data for current progress by slicing the full dataset
			List<List<String>> partialData = reportData.getAllTableData().subList(0, i);

			// Extract PDF bytes (will hold partial PDF)
			byte[] pdfBytes = pdfGenerator.generatePdf(reportData, partialData);

			// Put the partial PDF bytes to be processed on the EDT
			publish(pdfBytes);

			Thread.sleep(300); // Pause between steps so progress is visible
		}
		return null;
	}

	@Override
	protected void process(List<byte[]> chunks) {
		// This method receives the partial PDF byte arrays.
		// Display the latest chunk so the user sees progress.
		if (!chunks.isEmpty()) {
			// Chunks can arrive coalesced. Each one is a whole document, so only the newest
			// matters and the older ones are dropped.
			reportPrinter.updateCurrentPdfBytes(chunks.get(chunks.size() - 1));
			reportPrinter.refreshPdfDisplay(); // Update UI with new content
		}
	}

	/**
	 * Runs on the EDT for every outcome. The start button is re-enabled before anything else, so a
	 * failure or cancel still leaves it usable.
	 */
	@Override
	protected void done() {
		// This method is executed on the EDT once doInBackground() finishes
		// (either normally, with an error, or due to cancellation).
		reportPrinter.enableStartButton(); // Re-enable the UI button

		// get() rethrows. ExecutionException wraps a failure from doInBackground, and
		// CancellationException follows cancel(), even if the loop was mid-sleep.
		try {
			get(); // Call get() to check for exceptions that occurred in doInBackground()

			// If generation completed without cancellation or error,
			// the currentPdfBytes in ReportPrinter should now hold the full PDF.
			System.out.println("PDF Generation Completed!");
			// Reached only on normal completion. Errors and cancellation skip the save.
			reportPrinter.handlePdfSaveAfterGeneration(); // Delegate save logic back to ReportPrinter

		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); // Restore interrupt status
			System.err.println("PDF Generation Interrupted: " + e.getMessage());
		} catch (ExecutionException e) {
			// Get the actual underlying cause of the exception from doInBackground()
			Throwable cause = e.getCause();
			// getCause() can be null, hence the fallback text.
			String errorMessage = (cause != null) ? cause.getMessage()
					: "An unknown error occurred during PDF generation.";
			System.err.println("Error during PDF generation: " + errorMessage);
			e.printStackTrace(); // Print the full stack trace for debugging
		} catch (CancellationException e) {
			System.out.println("PDF Generation Cancelled.");
		} finally {
			reportPrinter.refreshPdfDisplay(); // Final UI update
		}
	}
}
