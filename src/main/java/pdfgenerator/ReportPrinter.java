package pdfgenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import material.MaterialButton;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Handles the GUI and PDF generation logic for creating a report.
 * This class orchestrates the UI, data collection, PDF generation, and user interaction.
 */
public class ReportPrinter extends JFrame {

	// --- UI Components ---
	private PdfPanel pdfPanel;
	private PdfToolbar pdfToolbar;
	private MaterialButton startButton;

	// --- Logic Components (delegated) ---
	private ReportData reportData;
	private PdfDocumentGenerator pdfGenerator;
	private PdfPreviewRenderer pdfPreviewRenderer;
	private ReportFileHandler fileHandler;
	private PdfGenerationWorker currentWorker;

	// --- PDF Display State ---
	private byte[] currentPdfBytes;
	private String outputFilePath;
	private PdfPreviewRenderer.ZoomMode currentZoomMode = PdfPreviewRenderer.ZoomMode.FIT_HEIGHT;
	private double currentCustomZoomPercentage = 100.0;
	private List<BufferedImage> renderedPages; // List to hold all rendered pages
	private int currentPageIndex = 0; // 0-based index of the currently displayed page

	private volatile boolean isWaitForUserCalled = false;

	/**
	 * Default constructor. Creates a ReportPrinter with a portrait layout and no initial output file path.
	 * The user will be prompted to choose a save location via a dialog.
	 */
	public ReportPrinter() {
		super("Real-time PDF Table Generator (PDFRenderer)");

		// Initialize logic components
		this.reportData = new ReportData();
		this.pdfGenerator = new PdfDocumentGenerator(true); // Default to portrait
		this.pdfPreviewRenderer = new PdfPreviewRenderer();
		this.fileHandler = new ReportFileHandler(this); // Pass 'this' for parent component

		setupUIComponents();

		// The dialog is queued rather than shown here, so the constructor returns at once and the
		// caller can add data and call waitForUser before finalizeDisplaySetup runs.
		SwingUtilities.invokeLater(() -> {
			String chosenFilePath = null;
			try {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Save PDF Report As");

				// Use the fileHandler to suggest a unique filename initially
				fileChooser.setSelectedFile(fileHandler.getUniqueVersionedFile(fileChooser));

				// While this modal dialog is open it runs its own event loop, so tasks queued
				// after construction can run first, such as the one from waitForUser. That lets
				// waitForUser set its flag before finalizeDisplaySetup checks it.
				int userSelection = fileChooser.showSaveDialog(this); // 'this' makes it a modal dialog

				if (userSelection == JFileChooser.APPROVE_OPTION) {
					File fileToSave = fileChooser.getSelectedFile();
					// The extension check ignores case: "Report.PDF" is kept as it is and "report"
					// becomes "report.pdf".
					chosenFilePath = fileToSave.getAbsolutePath();

					// Ensure it has a .pdf extension
					if (!chosenFilePath.toLowerCase().endsWith(".pdf")) {
						chosenFilePath += ".pdf";
					}

					// Generate a blank PDF and save it immediately
					// This "reserves" the file name and allows the auto-save to overwrite it later.
					try {
						// If this write fails, the error is only logged and the path is still
						// stored, so later saves still try to write to it.
						byte[] blankPdf = pdfGenerator.generateBlankPdfWithBorder();
						fileHandler.savePdfToFile(chosenFilePath, blankPdf);
						System.out.println("Initial blank PDF created at: " + chosenFilePath);
					} catch (IOException e) {
						System.err.println("Error creating initial blank PDF file: " + e.getMessage());
					}

				} else {
					System.out.println("User cancelled initial PDF save dialog. PDF will not be auto-saved at the end.");
					// outputFilePath remains null if user cancels
				}
			} catch (Exception e) {
				System.err.println("Error setting up JFileChooser: " + e.getMessage());
			} finally {
				// Regardless of whether a file was chosen, proceed with UI finalization
				this.outputFilePath = chosenFilePath; // Store the chosen path (can be null)
				finalizeDisplaySetup(); // Call the setup continuation
			}
		});
	}

	/**
	 * Constructs a ReportPrinter with a specified layout (portrait/landscape) and no initial output file path.
	 * The user will be prompted to choose a save location via a dialog.
	 *
	 * @param isPortrait true for portrait layout, false for landscape.
	 */
	public ReportPrinter(boolean isPortrait) {
		super("Real-time PDF Table Generator (PDFRenderer)");

		// Initialize logic components
		this.reportData = new ReportData();
		this.pdfGenerator = new PdfDocumentGenerator(isPortrait);
		this.pdfPreviewRenderer = new PdfPreviewRenderer();
		this.fileHandler = new ReportFileHandler(this); // Pass 'this' for parent component

		setupUIComponents();

		// Same flow as the no-argument constructor; only the page orientation differs.
		SwingUtilities.invokeLater(() -> {
			String chosenFilePath = null;
			try {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle("Save PDF Report As");

				// Use the fileHandler to suggest a unique filename initially
				fileChooser.setSelectedFile(fileHandler.getUniqueVersionedFile(fileChooser));

				int userSelection = fileChooser.showSaveDialog(this); // 'this' makes it a modal dialog

				if (userSelection == JFileChooser.APPROVE_OPTION) {
					File fileToSave = fileChooser.getSelectedFile();
					chosenFilePath = fileToSave.getAbsolutePath();

					// Ensure it has a .pdf extension
					if (!chosenFilePath.toLowerCase().endsWith(".pdf")) {
						chosenFilePath += ".pdf";
					}

					// Generate a blank PDF and save it immediately
					// This "reserves" the file name and allows the auto-save to overwrite it later.
					try {
						byte[] blankPdf = pdfGenerator.generateBlankPdfWithBorder();
						fileHandler.savePdfToFile(chosenFilePath, blankPdf);
						System.out.println("Initial blank PDF created at: " + chosenFilePath);
					} catch (IOException e) {
						System.err.println("Error creating initial blank PDF file: " + e.getMessage());
					}

				} else {
					System.out.println("User cancelled initial PDF save dialog. PDF will not be auto-saved at the end.");
					// outputFilePath remains null if user cancels
				}
			} catch (Exception e) {
				System.err.println("Error setting up JFileChooser: " + e.getMessage());
			} finally {
				// Regardless of whether a file was chosen, proceed with UI finalization
				this.outputFilePath = chosenFilePath; // Store the chosen path (can be null)
				finalizeDisplaySetup(); // Call the setup continuation
			}
		});
	}

	/**
	 * Constructs a ReportPrinter with a specified output file path and a default portrait layout.
	 * This constructor bypasses the file choosing dialog.
	 *
	 * @param outputFilePath The initial file path to save the PDF to. Can be null,
	 * in which case 'close()' will not auto-save.
	 */
	public ReportPrinter(String outputFilePath) {
		this(outputFilePath, true); // Default to portrait
	}


	/**
	 * Constructs a ReportPrinter with a specified output file path and layout.
	 * This constructor bypasses the file choosing dialog.
	 *
	 * @param outputFilePath The initial file path to save the PDF to. Can be null,
	 * in which case 'close()' will not auto-save.
	 * @param isPortrait true for portrait layout, false for landscape.
	 */
	public ReportPrinter(String outputFilePath, boolean isPortrait) {
		super("Real-time PDF Table Generator (PDFRenderer)");
		// Set before anything else so a null path disables every automatic save from the start.
		this.outputFilePath = outputFilePath;

		// Initialize logic components
		this.reportData = new ReportData();
		this.pdfGenerator = new PdfDocumentGenerator(isPortrait);
		this.pdfPreviewRenderer = new PdfPreviewRenderer();
		this.fileHandler = new ReportFileHandler(this); // Pass 'this' for parent component

		setupUIComponents();
		SwingUtilities.invokeLater(this::finalizeDisplaySetup); // Call directly here
	}

	// --- UI Setup Methods ---

	private void setupUIComponents() {
		// Closing from the title bar ends the whole program; the "Close" button set up in
		// showCloseButton disposes the window instead.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// 66% of the screen in each direction, e.g. a 1920x1080 screen gives 1267x712.
		int frameWidth = (int) (size.width * 0.66);
		int frameHeight = (int) (size.height * 0.66);
		setSize(frameWidth, frameHeight);
		getRootPane().setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		setLayout(new BorderLayout());

		// --- Main Content Panel ---
		this.pdfPanel = new PdfPanel();
		add(this.pdfPanel, BorderLayout.CENTER);

		this.pdfPanel.addPanelComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Trigger refresh when the panel resizes
				if (currentPdfBytes != null) {
					// Only refreshes once bytes exist, because refreshPdfDisplay would otherwise
					// create a blank document on an early resize.
					refreshPdfDisplay();
				}
			}
		});

		// --- Toolbar ---
		this.pdfToolbar = new PdfToolbar();

		JPanel topWrapperPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		topWrapperPanel.add(pdfToolbar);
		add(topWrapperPanel, BorderLayout.NORTH);

		// Add Listeners to PdfToolbar's components
		this.pdfToolbar.addZoomComboBoxListener(e -> {
			String selectedMode = this.pdfToolbar.getSelectedZoomMode();
			// The labels must match the combo box items exactly; any other text leaves the mode
			// unchanged but still re-renders.
			switch (selectedMode) {
			case "Fit to Height":
				currentZoomMode = PdfPreviewRenderer.ZoomMode.FIT_HEIGHT;
				break;
			case "Fit to Width":
				currentZoomMode = PdfPreviewRenderer.ZoomMode.FIT_WIDTH;
				break;
			case "Custom Zoom":
				currentZoomMode = PdfPreviewRenderer.ZoomMode.CUSTOM_ZOOM;
				break;
			}
			refreshPdfDisplay();
		});

		this.pdfToolbar.addZoomSliderChangeListener(e -> {
			// When the user drags the slider, switch the ComboBox to "Custom Zoom"
			// so that the slider's value takes effect instead of a fit mode.
			if (pdfToolbar.isZoomSliderAdjusting() && !"Custom Zoom".equals(pdfToolbar.getSelectedZoomMode())) {
				// Only a drag by the user switches to "Custom Zoom". Slider values set by
				// refreshPdfDisplay are not adjusting, so they leave a fit mode in place.
				this.pdfToolbar.setSelectedZoomMode("Custom Zoom");
			}
			currentCustomZoomPercentage = this.pdfToolbar.getZoomSliderValue();
			this.pdfToolbar.setZoomLabel(String.format("Zoom is %.0f%%", currentCustomZoomPercentage));
			// Rendering only in custom mode means slider updates made while a fit mode is active
			// do not start another render.
			if (currentZoomMode == PdfPreviewRenderer.ZoomMode.CUSTOM_ZOOM) {
				refreshPdfDisplay();
			}
		});

		this.pdfToolbar.addPrevPageButtonListener(e -> {
			// The index never goes below 0 or past the last rendered page, so updatePageDisplay
			// always gets a valid index.
			if (renderedPages != null && currentPageIndex > 0) {
				currentPageIndex--;
				updatePageDisplay();
			}
		});

		this.pdfToolbar.addNextPageButtonListener(e -> {
			if (renderedPages != null && currentPageIndex < renderedPages.size() - 1) {
				currentPageIndex++;
				updatePageDisplay();
			}
		});

		// --- Bottom Action Panel ---
		// The close button is handled by dynamically changing startButton
		JPanel bottomControlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.startButton = new MaterialButton("Continue");
		bottomControlPanel.add(this.startButton); // Add the dynamic button

		add(bottomControlPanel, BorderLayout.SOUTH);

		// Initially hide the button (will be shown as "Continue" by waitForUser or as "Close" by close)
		this.startButton.setVisible(false);

		// Set initial PDF placeholder image and state
		this.pdfPanel.updatePdfImage(null);
		this.startButton.setEnabled(true);
		// An empty list, not null, so the page label reads "Page 0 of 0" before any render.
		this.renderedPages = new ArrayList<>(); // Initialize empty list for pages
		this.currentPageIndex = 0; // Start at the first page (0-based index)
		updatePageDisplay(); // Update the page display (will show "Page 0 of 0" initially)

		// Add ActionListener for the "Continue" button
		this.startButton.addActionListener(e -> startPdfGeneration());

		// Centres the frame on the screen because there is no reference component.
		setLocationRelativeTo(null);

		// Set minimum size to ensure toolbar fits and is usable
		// Calculate minimum width: preferred width of the toolbar + insets
		int minWidth = pdfToolbar.getPreferredSize().width + getInsets().left + getInsets().right;
		// Ensure a sensible minimum if the toolbar components are tiny or there's rounding issues
		minWidth = Math.max(minWidth, 950); // Ensure it's at least 950px wide

		// Estimate minimum height: toolbar + button panel + a reasonable minimum for PDF preview
		int SCROLL_PANE_MIN_HEIGHT = 300; // Define a reasonable minimum height for the PDF display area
		// The 300 px floor keeps the preview usable. For example, a 40 px toolbar and a 50 px
		// button panel give at least 390 px plus insets.
		int minHeight = pdfToolbar.getPreferredSize().height + bottomControlPanel.getPreferredSize().height + SCROLL_PANE_MIN_HEIGHT + getInsets().top + getInsets().bottom;
		setMinimumSize(new Dimension(minWidth, minHeight));
	}

	/**
	 * Handles the final UI setup steps after the initial file choice (if any) has been made.
	 * This method is called within SwingUtilities.invokeLater.
	 */
	private void finalizeDisplaySetup() {
		// Shown before rendering so the viewport reports its laid-out size to the fit-to-height
		// and fit-to-width modes.
		setVisible(true);

		// Generate a blank PDF for initial display
		try {
			this.currentPdfBytes = pdfGenerator.generateBlankPdfWithBorder();
		} catch (IOException e) {
			System.err.println("Error generating initial blank PDF: " + e.getMessage());
			e.printStackTrace();
		}
		refreshPdfDisplay(); // Display the blank PDF

		// Without waitForUser, generation starts automatically as soon as the window is shown.
		if (!isWaitForUserCalled) {
			// If waitForUser() was not called by the time finalizeDisplaySetup() is reached,
			// then start the PDF generation automatically.
			startPdfGeneration();
		}
	}

	/**
	 * Programmatic call to wait for the user's confirmation before starting the PDF generation process.
	 * Shows the "Continue" button, which starts the generation when clicked.
	 */
	public void waitForUser() {
		// The flag is set at once, so finalizeDisplaySetup, queued by the constructor, sees it
		// even when it runs before the task below.
		isWaitForUserCalled = true;
		SwingUtilities.invokeLater(() -> {
			this.startButton.setText("Continue");
			this.startButton.setVisible(true);
			// Remove existing listeners and add a listener to start generation
			for (ActionListener al : this.startButton.getActionListeners()) {
				this.startButton.removeActionListener(al);
			}
			// All listeners are replaced first, so a click starts exactly one generation.
			this.startButton.addActionListener(e -> startPdfGeneration());
		});
	}

	// --- Data Management & Proxy Methods (delegated to ReportData) ---

	/**
	 * Adds a column to the table with a user-defined name and title.
	 * @param uniqueName The unique, non-customer-visible name of the column (e.g., "userId").
	 * @param title The title of the column, as it will appear in the PDF table header.
	 * @param characterWidth The width of the column in characters.
	 */
	public void addColumn(String uniqueName, String title, int characterWidth) {
		reportData.addColumn(uniqueName, title, characterWidth);
	}

	/**
	 * Starts a new row in the table.
	 * If the previous row was empty (no cell content written), it continues to use it.
	 * If the previous row was incomplete, it fills remaining cells with blank strings.
	 */
	public void startNewRow() {
		reportData.startNewRow();
	}

	/** Writes a String value to a cell in the current row at the specified column name. */
	public void writeString(String columnName, String value) { reportData.writeString(columnName, value); }
	/** Writes an int value to a cell in the current row at the specified column name. */
	public void writeInt(String columnName, int value) { reportData.writeInt(columnName, value); }
	/** Writes a double value to a cell in the current row at the specified column name. */
	public void writeDouble(String columnName, double value) { reportData.writeDouble(columnName, value); }
	/** Writes a boolean value to a cell in the current row at the specified column name. */
	public void writeBoolean(String columnName, boolean value) { reportData.writeBoolean(columnName, value); }
	/** Writes a float value to a cell in the current row at the specified column name. */
	public void writeFloat(String columnName, float value) { reportData.writeFloat(columnName, value); }
	/** Writes a long value to a cell in the current row at the specified column name. */
	public void writeLong(String columnName, long value) { reportData.writeLong(columnName, value); }

	// --- Overloaded write methods for unnamed cells (adds to next available column) ---
	/** Writes a String value to the next available cell in the current row. */
	public void writeString(String text) { reportData.writeString(text); }
	/** Writes an int value to the next available cell in the current row. */
	public void writeInt(int value) { reportData.writeInt(value); }
	/** Writes a double value to the next available cell in the current row. */
	public void writeDouble(double value) { reportData.writeDouble(value); }
	/** Writes a boolean value to the next available cell in the current row. */
	public void writeBoolean(boolean value) { reportData.writeBoolean(value); }
	/** Writes a float value to the next available cell in the current row. */
	public void writeFloat(float value) { reportData.writeFloat(value); }
	/** Writes a long value to the next available cell in the current row. */
	public void writeLong(long value) { reportData.writeLong(value); }
	/** Writes a full line of text, starting a new row and filling the first column. */
	public void writeLine(String text) { reportData.writeLine(text); }
	/** Adds an empty line to the PDF by starting a new row and ensuring it's recorded. */
	public void newLine() { reportData.newLine(); }

	/**
	 * Sets the report title(s).
	 * This method can accept a variable number of strings.
	 * Each string passed will be treated as a separate line in the PDF title.
	 * @param titles A variable number of String arguments representing the title lines.
	 */
	public void setTitle(String... titles) { reportData.setTitle(titles); }

	/** A single report title; without this, the frame's own setTitle would take it. */
	@Override
	public void setTitle(String title) { setTitle(new String[] { title }); }

	/**
	 * Sets the user name for the report.
	 * @param userName The name to print on the PDF.
	 */
	public void setUserName(String userName) { reportData.setUserName(userName); }

	/** Returns the current number of rows in the table. */
	public int getRowCount() { return reportData.getRowCount(); }

	// --- PDF Generation & Display Logic ---

	public void updateCurrentPdfBytes(byte[] pdfBytes) {
		// Replaces the bytes used by later renders and saves; it does not re-render by itself.
		this.currentPdfBytes = pdfBytes;
	}

	public void enableStartButton() {
		startButton.setEnabled(true);
	}

	private void startPdfGeneration() {
		// The button stays disabled while a worker runs, so a second click cannot start a parallel
		// generation.
		startButton.setEnabled(false);
		// The time is stamped on every start, so each generation carries the moment it began.
		reportData.setGenerationTime(Utilities.formatDateWithOrdinal(LocalDateTime.now()));
		// The worker gets the shared reportData object itself, not a snapshot of it.
		currentWorker = new PdfGenerationWorker(this, reportData, pdfGenerator);
		currentWorker.execute();
	}

	/**
	 * Renders the current PDF bytes to images based on the selected ZoomMode and
	 * updates the pdfPanel's view.
	 */
	public void refreshPdfDisplay() {
		// Can run before the UI is fully built, for example from a resize event, so missing parts
		// end the refresh quietly.
		if (pdfPanel == null || pdfPanel.getScrollPane().getViewport() == null) {
			System.err.println("Error: pdfPanel or its viewport is null. Cannot refresh PDF display.");
			return;
		}

		// Ensure the scroll pane and its viewport have been laid out for correct dimensions
		pdfPanel.getScrollPane().revalidate();
		// Forces layout now so the viewport size read below is current and not from the previous
		// frame size.
		pdfPanel.getScrollPane().doLayout();

		// Empty or missing bytes are replaced with the bordered blank page, so there is always
		// something to render.
		if (currentPdfBytes == null || currentPdfBytes.length == 0) {
			// Load a blank PDF if no content is currently available
			try {
				currentPdfBytes = pdfGenerator.generateBlankPdfWithBorder();
			} catch (IOException e) {
				System.err.println("Error generating blank PDF for display: " + e.getMessage());
				e.printStackTrace();
				// If blank PDF generation fails, we can't proceed with rendering.
				// Clear the displayed image and reset the page controls.
				pdfPanel.updatePdfImage(null);
				pdfToolbar.setPageNumberText("Page 0 of 0");
				pdfToolbar.setPrevNextButtonEnabled(false, false);
				return;
			}
		}

		try {
			int panelWidth = pdfPanel.getViewportWidth();
			int panelHeight = pdfPanel.getViewportHeight();
			renderedPages = pdfPreviewRenderer.renderPdfToImages(currentPdfBytes, currentZoomMode, currentCustomZoomPercentage,
					panelWidth, panelHeight, pdfPanel.getScrollPane());

			// Ensure currentPageIndex is still valid after re-generation
			if (currentPageIndex >= renderedPages.size()) {
				// A regenerated document can have fewer pages. The index falls back to the first
				// page rather than keeping a page that no longer exists.
				currentPageIndex = 0; // Reset to first page if out of bounds
			}

			updatePageDisplay(); // Update the displayed page and toolbar
			
			SwingUtilities.invokeLater(() -> {
				// Runs after pending layout events and does nothing when there are no pages or the
				// viewport has no size yet.
				if (renderedPages == null || renderedPages.isEmpty()) {
					return;
				}

				BufferedImage currentBim = renderedPages.get(currentPageIndex);

				int viewWidth = pdfPanel.getViewportWidth();
				int viewHeight = pdfPanel.getViewportHeight();

				// Ensure viewport is visible and has positive dimensions
				if (viewWidth <= 0 || viewHeight <= 0) {
					return;
				}

				Dimension preferredSize = new Dimension(currentBim.getWidth(), currentBim.getHeight());

				// If the image is smaller than the viewport, set preferredSize to viewport size
				// to center the image within the scroll pane viewport.
				if (currentBim.getWidth() < viewWidth && currentBim.getHeight() < viewHeight) {
					preferredSize = new Dimension(viewWidth, viewHeight);
				}

				pdfPanel.getScrollPane().revalidate();
				pdfPanel.getScrollPane().repaint();
			});

			// Update currentCustomZoomPercentage and the zoom controls if a fit mode was applied
			if (currentZoomMode != PdfPreviewRenderer.ZoomMode.CUSTOM_ZOOM && !renderedPages.isEmpty()) {
				// The renderer returns BufferedImages, not the DPI used, so the effective
				// zoom is inferred from the rendered image width and the page width in points.
				PDDocument tempDoc = Loader.loadPDF(currentPdfBytes); // Load again for page dimensions
				PDPage firstPage = tempDoc.getPage(0);
				float pageOriginalWidthPoints = firstPage.getMediaBox().getWidth();
				float pageOriginalHeightPoints = firstPage.getMediaBox().getHeight();
				tempDoc.close();

				// Calculate the effective DPI used by the renderer for the first page (72 DPI = 100%)
				double actualDPI = (double) renderedPages.get(0).getWidth() / pageOriginalWidthPoints * 72.0;
				double actualZoomPercentage = (actualDPI / 72.0) * 100;
				currentCustomZoomPercentage = actualZoomPercentage; // Update internal state

				// The label shows the exact zoom, but the slider gets it clamped to 10–400 and
				// rounded: 450% sets 400 and 87.6% sets 88.
				pdfToolbar.setZoomLabel(String.format("Zoom is %.0f%%", currentCustomZoomPercentage));
				// Ensure slider value is clamped between min and max
				pdfToolbar.setZoomSliderValue((int) Math.round(Math.max(10.0, Math.min(400.0, currentCustomZoomPercentage))));
			}

		} catch (IOException ex) {
			System.err.println("Error rendering PDF to image: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Updates the PDF image displayed in the PdfPanel based on the currentPageIndex.
	 * Also updates the page number text in the PdfToolbar.
	 */
	private void updatePageDisplay() {
		// Expects currentPageIndex to be below the page count; every caller checks this first.
		if (renderedPages != null && !renderedPages.isEmpty()) {
			pdfPanel.updatePdfImage(renderedPages.get(currentPageIndex));
			pdfToolbar.setPageNumberText(String.format("Page %d of %d", currentPageIndex + 1, renderedPages.size()));
			pdfToolbar.setPrevNextButtonEnabled(currentPageIndex > 0, currentPageIndex < renderedPages.size() - 1);
		} else {
			pdfPanel.updatePdfImage(null);
			pdfToolbar.setPageNumberText("Page 0 of 0");
			pdfToolbar.setPrevNextButtonEnabled(false, false);
		}
	}

	// --- File Save & Close Methods (delegated to ReportFileHandler) ---

	public void handlePdfSaveAfterGeneration() {
		// A null path means no save at all. Otherwise whatever bytes are current at that moment
		// are written.
		if (outputFilePath != null) {
			try {
				fileHandler.savePdfToFile(outputFilePath, currentPdfBytes);
				System.out.println("PDF automatically saved to: " + outputFilePath);
			} catch (IOException e) {
				System.err.println("Error during automatic PDF save after generation: " + e.getMessage());
			}
		} else {
			System.out.println("No output file path chosen. PDF not saved automatically after generation.");
		}
	}

	public void savePdf() {
		handlePdfSaveAfterGeneration();
	}

	/**
	 * Saves the PDF file one last time (if an output path is set) and then
	 * turns the button into a "Close" button for the user.
	 */
	public void close() {
		// Even without a save path the button still turns into "Close", so the user can always
		// dismiss the window.
		if (outputFilePath == null) {
			System.out.println("Output file path is null. No PDF will be auto-saved on close.");
			showCloseButton(); // Change button to close and enable it
			return; // Exit if no path is set
		}

		// Ensure currentPdfBytes is always a PDF byte array before attempting to save.
		if (currentPdfBytes == null || currentPdfBytes.length == 0) {
			// If no document was ever generated, the blank bordered page is saved so the reserved
			// file still holds a valid PDF.
			try {
				currentPdfBytes = pdfGenerator.generateBlankPdfWithBorder();
				System.out.println("Generated blank PDF for auto-save on close as 'Continue' was not clicked.");
			} catch (IOException e) {
				System.err.println("Error generating blank PDF for auto-save on close: " + e.getMessage());
				showCloseButton(); // Change button to close and enable it even if blank PDF gen fails
				return;
			}
		}

		try {
			fileHandler.savePdfToFile(outputFilePath, currentPdfBytes);
			System.out.println("PDF automatically saved on close to: " + outputFilePath);
		} catch (IOException e) {
			System.err.println("Error during automatic PDF save on close: " + e.getMessage());
		} finally {
			// The "Close" button appears even when the save throws.
			showCloseButton();
		}
	}

	/**
	 * Reconfigures the startButton to act as a close button, visible and enabled.
	 */
	private void showCloseButton() {
		// Queued on the event thread because close may be called from another thread.
		SwingUtilities.invokeLater(() -> {
			startButton.setText("Close");
			startButton.setVisible(true);
			startButton.setEnabled(true);

			// Remove all previous action listeners and set the specific 'close' action
			for (ActionListener al : startButton.getActionListeners()) {
				startButton.removeActionListener(al);
			}
			// All earlier listeners are removed above, so a click only disposes the window and no
			// longer starts generation.
			startButton.addActionListener(e -> {
				super.dispose(); // Close the main application window
				System.out.println("ReportPrinter window closed by user.");
			});
		});
	}
}
