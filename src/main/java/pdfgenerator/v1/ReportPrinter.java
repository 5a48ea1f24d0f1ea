/*
 * Builds a tabular PDF report in memory with PDFBox and previews it in a Swing window. Callers
 * register columns with addColumn, fill cells with the column-keyed write methods, and add free
 * text with the unkeyed write methods, which go to a preamble until the first column exists and to
 * a postamble after. generateTablePdf turns the collected rows into paginated PDF bytes kept in
 * currentPdfBytes. refreshPdfDisplay renders those bytes to one image per page at a DPI chosen by
 * the zoom mode, and updatePageDisplay shows one of those images. Pressing Start runs a background
 * worker that regenerates the PDF for ever longer row prefixes and then saves it to outputFilePath
 * or through a save dialog.
 */
package pdfgenerator.v1;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts.FontName;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ReportPrinter extends JFrame {

	private JLabel pdfImageLabel;
	private JScrollPane scrollPane;
	private JProgressBar progressBar;
	private JButton startButton;
	private JButton resetButton;
	private JComboBox<String> zoomComboBox;
	private JSlider zoomSlider;
	private JLabel zoomPercentageLabel;

	private JButton prevPageButton;
	private JButton nextPageButton;
	private JLabel pageNumberLabel;

	/**
	 * The worker started by the Start button; resetApp cancels it if it is still running.
	 */
	private PdfGenerationWorker currentWorker;
	/**
	 * The newest generated PDF. The display, every save path and the worker's process and done
	 * callbacks all read or replace this one array.
	 */
	private byte[] currentPdfBytes;
	/**
	 * When null, saving opens a file chooser, and close() returns without writing or disposing the
	 * frame.
	 */
	private String outputFilePath;

	private ZoomMode currentZoomMode = ZoomMode.FIT_SCREEN;
	/**
	 * Custom zoom in percent, copied from the slider (10 to 400) only while the mode is
	 * CUSTOM_ZOOM.
	 */
	private double currentCustomZoomPercentage = 100.0;

	/**
	 * Column definitions in the order addColumn first saw each unique name.
	 */
	private List<ColumnDefinition> columnDefinitions = new ArrayList<>();
	/**
	 * One list per table row; a cell's position in the list is its column index from
	 * columnNameToIndex.
	 */
	private List<List<String>> allTableData = new ArrayList<>();

	/**
	 * Maps each unique column name to its position in orderedColumnUniqueNames, which is also its
	 * cell index in every row.
	 */
	private Map<String, Integer> columnNameToIndex = new HashMap<>();
	private List<String> orderedColumnUniqueNames = new ArrayList<>();

	/**
	 * Index into allTableData of the row now receiving cells; -1 until the first keyed write.
	 */
	private int currentWritingRowIndex = -1;
	/**
	 * Highest column index written in the current row; reset to -1 whenever a row starts.
	 */
	private int lastWrittenColumnIndexInCurrentRow = -1;

	/**
	 * Bounds the worker's snapshot loop and is the progress denominator; startPdfGeneration
	 * overwrites it with the current row count.
	 */
	private int totalRows;

	/**
	 * Printed centered, one per line, on the first page only.
	 */
	private List<String> reportTitles = new ArrayList<>();

	/**
	 * Set by drawTableRow as soon as any cell is replaced by asterisks, and cleared only by
	 * initializePrinterData or when a worker starts.
	 */
	private boolean footnoteNeeded = false;

	/**
	 * False swaps the Letter page's width and height to give a landscape page.
	 */
	private boolean isPortrait = true;

	// Defaults to the OS login name and is printed on every page header. setUserName overrides
	// it, also before the no-argument constructor's deferred initializePrinter runs.
	private String userName = System.getProperty("user.name");

	/**
	 * Right-aligned on every page header; stays empty until Start stamps it.
	 */
	private String generationTime = "";

	/**
	 * All three sizes are in PDF points (1/72 inch).
	 */
	private static final float MARGIN = 50;
	private static final float ROW_HEIGHT = 20;
	private static final float CELL_PADDING = 5;

	/**
	 * One rendered image per PDF page at the DPI computed by the last refreshPdfDisplay.
	 */
	private List<BufferedImage> renderedPages;
	private int currentPageIndex = 0;

	/**
	 * Flipped by the first addColumn call and routes all later unkeyed text to the postamble.
	 */
	private boolean columnsDefined = false;

	private StringBuilder preambleTextBuilder = new StringBuilder();
	private StringBuilder postambleTextBuilder = new StringBuilder();

	/**
	 * Selects how refreshPdfDisplay derives its rendering DPI from the viewport and the first
	 * page's size.
	 */
	private enum ZoomMode {
		FIT_SCREEN, FIT_WIDTH, FIT_HEIGHT, CUSTOM_ZOOM
	}

	/**
	 * Defers all setup to the event thread: the save dialog is shown first, and cancelling it
	 * leaves the path null so saving prompts again later.
	 */
	public ReportPrinter() {
		super("Real-time PDF Table Generator (PDFRenderer)");

		SwingUtilities.invokeLater(() -> {
			String chosenFilePath = null;
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save PDF Report As");

			// Pre-fills the dialog with the first unused report file name in the chooser's current
			// directory.
			fileChooser.setSelectedFile(getUniqueVersionedFile(fileChooser));

			int userSelection = fileChooser.showSaveDialog(ReportPrinter.this);
			if (userSelection == JFileChooser.APPROVE_OPTION) {
				File fileToSave = fileChooser.getSelectedFile();
				chosenFilePath = fileToSave.getAbsolutePath();
				// The check ignores case, so "out" becomes "out.pdf" while "OUT.PDF" is kept as
				// typed.
				if (!chosenFilePath.toLowerCase().endsWith(".pdf")) {
					chosenFilePath += ".pdf";
				}
			}

			// This constructor always builds a portrait report.
			initializePrinter(chosenFilePath, true);

			if (chosenFilePath != null) {
				try {
					// Writes an empty-table PDF to the chosen file at once, so the file exists
					// before any rows are generated.
					currentPdfBytes = generateTablePdf(new ArrayList<>(), new ArrayList<>());
					savePdfToFile(chosenFilePath);
				} catch (IOException e) {
					System.err.println("Error generating or saving initial PDF in constructor: " + e.getMessage());
					e.printStackTrace();
					JOptionPane.showMessageDialog(ReportPrinter.this, "Error saving initial PDF: " + e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}

	public ReportPrinter(String outputFilePath) {
		this(outputFilePath, true);
	}

	public ReportPrinter(boolean isPortrait) {
		this(null, isPortrait);
	}

	/**
	 * Builds the window immediately on the calling thread; only making it visible is deferred to
	 * the event thread.
	 */
	public ReportPrinter(String outputFilePath, boolean isPortrait) {
		super("Real-time PDF Table Generator (PDFRenderer)");
		initializePrinter(outputFilePath, isPortrait);
	}

	/**
	 * Stores the output path and orientation, builds the viewer, zoom and navigation controls,
	 * wires their listeners and shows an empty "Page 0 of 0" state.
	 */
	private void initializePrinter(String outputFilePath, boolean isPortrait) {
		// Closing the window ends the whole JVM, not just this frame.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(800, 700);
		setLayout(new BorderLayout());

		this.outputFilePath = outputFilePath;
		this.isPortrait = isPortrait;

		pdfImageLabel = new JLabel();
		pdfImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pdfImageLabel.setBackground(Color.WHITE);
		pdfImageLabel.setOpaque(true);
		scrollPane = new JScrollPane(pdfImageLabel);
		add(scrollPane, BorderLayout.CENTER);

		JPanel topControlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		topControlPanel.add(new JLabel("View Mode:"));
		zoomComboBox = new JComboBox<>(new String[] { "Fit to Screen", "Fit to Width", "Fit to Height", "Custom Zoom" });
		zoomComboBox.setSelectedIndex(0);
		zoomComboBox.addActionListener(e -> {
			// The cases match the combo box labels exactly, so renaming an item here or above
			// needs the other changed too.
			switch ((String) zoomComboBox.getSelectedItem()) {
			case "Fit to Screen":
				currentZoomMode = ZoomMode.FIT_SCREEN;
				zoomSlider.setEnabled(false);
				break;
			case "Fit to Width":
				currentZoomMode = ZoomMode.FIT_WIDTH;
				zoomSlider.setEnabled(false);
				break;
			case "Fit to Height":
				currentZoomMode = ZoomMode.FIT_HEIGHT;
				zoomSlider.setEnabled(false);
				break;
			case "Custom Zoom":
				currentZoomMode = ZoomMode.CUSTOM_ZOOM;
				zoomSlider.setEnabled(true);
				break;
			}
			// Every mode change re-renders all pages at the new DPI.
			refreshPdfDisplay();
		});
		topControlPanel.add(zoomComboBox);

		topControlPanel.add(new JLabel("Zoom:"));
		// Range 10 to 400 percent, starting at 100; it stays disabled until Custom Zoom is
		// selected.
		zoomSlider = new JSlider(SwingConstants.HORIZONTAL, 10, 400, 100);
		zoomSlider.setMajorTickSpacing(100);
		zoomSlider.setMinorTickSpacing(25);
		zoomSlider.setPaintTicks(true);
		zoomSlider.setPaintLabels(true);
		zoomSlider.setEnabled(false);
		zoomSlider.addChangeListener(e -> {
			// Slider moves outside custom mode are ignored so they cannot change the zoom of a fit
			// mode.
			if (currentZoomMode == ZoomMode.CUSTOM_ZOOM) {
				currentCustomZoomPercentage = zoomSlider.getValue();
				zoomPercentageLabel.setText(String.format("%.0f%%", currentCustomZoomPercentage));
				refreshPdfDisplay();
			}
		});
		topControlPanel.add(zoomSlider);
		zoomPercentageLabel = new JLabel(String.format("%.0f%%", currentCustomZoomPercentage));
		topControlPanel.add(zoomPercentageLabel);

		add(topControlPanel, BorderLayout.NORTH);

		JPanel bottomControlPanel = new JPanel(new FlowLayout());
		startButton = new JButton("Start Generation");
		resetButton = new JButton("Reset");
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		bottomControlPanel.add(startButton);
		bottomControlPanel.add(resetButton);
		bottomControlPanel.add(progressBar);

		JPanel pageNavigationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
		prevPageButton = new JButton("Previous Page");
		nextPageButton = new JButton("Next Page");
		pageNumberLabel = new JLabel("Page 0 of 0");
		pageNavigationPanel.add(prevPageButton);
		pageNavigationPanel.add(pageNumberLabel);
		pageNavigationPanel.add(nextPageButton);

		JPanel mainControlPanel = new JPanel();
		mainControlPanel.setLayout(new BoxLayout(mainControlPanel, BoxLayout.Y_AXIS));
		mainControlPanel.add(bottomControlPanel);
		mainControlPanel.add(pageNavigationPanel);

		add(mainControlPanel, BorderLayout.SOUTH);

		prevPageButton.addActionListener(e -> {
			// The bounds checks keep currentPageIndex inside renderedPages, which
			// updatePageDisplay relies on.
			if (renderedPages != null && currentPageIndex > 0) {
				currentPageIndex--;
				updatePageDisplay();
			}
		});

		nextPageButton.addActionListener(e -> {
			if (renderedPages != null && currentPageIndex < renderedPages.size() - 1) {
				currentPageIndex++;
				updatePageDisplay();
			}
		});

		pdfImageLabel.setIcon(null);
		progressBar.setValue(0);
		startButton.setEnabled(true);
		resetButton.setEnabled(false);

		renderedPages = new ArrayList<>();
		this.currentPageIndex = 0;
		// With an empty page list this disables both navigation buttons and shows "Page 0 of 0".
		updatePageDisplay();

		startButton.addActionListener(e -> startPdfGeneration());
		resetButton.addActionListener(e -> resetApp());

		setLocationRelativeTo(null);
		// Shown later on the event thread, after construction has finished.
		SwingUtilities.invokeLater(() -> setVisible(true));
	}

	/**
	 * A name seen before keeps its original position, title and width; only the first registration
	 * counts.
	 */
	public void addColumn(String uniqueName, String title, int characterWidth) {
		if (!columnNameToIndex.containsKey(uniqueName)) {
			columnNameToIndex.put(uniqueName, orderedColumnUniqueNames.size());
			orderedColumnUniqueNames.add(uniqueName);
			columnDefinitions.add(new ColumnDefinition(uniqueName, title, characterWidth));

		}

		// Set even for a duplicate name, so from now on unkeyed text goes to the postamble.
		this.columnsDefined = true;
	}

	/**
	 * Only resets the column tracker; a new row is actually created by writeString when the first
	 * defined column is written.
	 */
	public void startNewRow() {
		lastWrittenColumnIndexInCurrentRow = -1;
	}

	/**
	 * Writing the first defined column starts a new row. With columns id and name, writing id=1,
	 * name=a, id=2 gives two rows, and writing a column twice before the next id overwrites the
	 * earlier value.
	 */
	public void writeString(String columnName, String value) {
		Integer targetColumnIndex = columnNameToIndex.get(columnName);
		// An unknown column name is reported on stderr and the value is dropped.
		if (targetColumnIndex == null) {
			System.err
					.println("Error: Column '" + columnName + "' not defined. Please add it using addColumn() first.");
			return;
		}

		boolean needsNewRow = false;
		// A new row starts when nothing has been written yet or when the target is the first
		// column in definition order.
		if (currentWritingRowIndex == -1 || allTableData.isEmpty()
				|| (orderedColumnUniqueNames.size() > 0
						&& columnName.equals(orderedColumnUniqueNames.get(0))
						&& currentWritingRowIndex != -1)) {
			needsNewRow = true;
		}

		if (needsNewRow) {

			// Pre-filled with one empty string per defined column, so cells never written print
			// blank.
			List<String> newRow = new ArrayList<>(orderedColumnUniqueNames.size());
			for (int i = 0; i < orderedColumnUniqueNames.size(); i++) {
				newRow.add("");
			}
			allTableData.add(newRow);
			currentWritingRowIndex = allTableData.size() - 1;
			lastWrittenColumnIndexInCurrentRow = -1;
		}

		List<String> currentRow = allTableData.get(currentWritingRowIndex);
		// Pads rows created before later columns were added, so set() never goes past the end of
		// the list.
		while (currentRow.size() <= targetColumnIndex) {
			currentRow.add("");
		}
		currentRow.set(targetColumnIndex, value);
		lastWrittenColumnIndexInCurrentRow = Math.max(lastWrittenColumnIndexInCurrentRow, targetColumnIndex);
	}

	public void writeInt(String columnName, int value) {
		writeString(columnName, String.valueOf(value));
	}

	public void writeDouble(String columnName, double value) {
		// Formats with two decimals in the default locale, so 3.14159 becomes "3.14"; the unkeyed
		// writeDouble uses String.valueOf instead.
		writeString(columnName, String.format("%.2f", value));
	}

	public void writeBoolean(String columnName, boolean value) {
		writeString(columnName, String.valueOf(value));
	}

	public void writeFloat(String columnName, float value) {
		writeString(columnName, String.format("%.2f", value));
	}

	public void writeLong(String columnName, long value) {
		writeString(columnName, String.valueOf(value));
	}

	/**
	 * Appends to the preamble before any column is defined and to the postamble after. A space
	 * separates pieces, so writeString("Total") then writeInt(5) gives "Total 5"; empty text adds
	 * no space.
	 */
	public void writeString(String text) {
		if (columnsDefined) {
			if (postambleTextBuilder.length() > 0 && !text.isEmpty()) {
				postambleTextBuilder.append(" ");
			}
			postambleTextBuilder.append(text);
		} else {
			if (preambleTextBuilder.length() > 0 && !text.isEmpty()) {
				preambleTextBuilder.append(" ");
			}
			preambleTextBuilder.append(text);
		}
	}

	public void writeInt(int value) {
		writeString(String.valueOf(value));
	}

	public void writeDouble(double value) {
		writeString(String.valueOf(value));
	}

	public void writeBoolean(boolean value) {
		writeString(String.valueOf(value));
	}

	public void writeFloat(float value) {
		writeString(String.valueOf(value));
	}

	public void writeLong(long value) {
		writeString(String.valueOf(value));
	}

	public void writeLine(String text) {
		writeString(text);
		newLine();
	}

	/**
	 * Each newline splits the text into separately wrapped lines when drawn. Because String.split
	 * drops trailing empty strings, newlines at the very end add no blank lines.
	 */
	public void newLine() {
		if (columnsDefined) {
			postambleTextBuilder.append("\n");
		} else {
			preambleTextBuilder.append("\n");
		}
	}

	/**
	 * startPdfGeneration replaces this value with the actual row count, so it matters only until
	 * Start is pressed.
	 */
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getRowCount() {
		// Counts every row created by keyed writes, including rows whose cells are all blank.
		return allTableData != null ? allTableData.size() : 0;
	}

	/**
	 * Replaces all table collections and clears titles, text and the truncation flag; the user
	 * name, orientation and output path are kept.
	 */
	public void initializePrinterData() {
		columnDefinitions = new ArrayList<>();
		columnNameToIndex = new HashMap<>();
		orderedColumnUniqueNames = new ArrayList<>();
		allTableData = new ArrayList<>();
		currentWritingRowIndex = -1;
		lastWrittenColumnIndexInCurrentRow = -1;

		reportTitles = new ArrayList<>();
		footnoteNeeded = false;

		columnsDefined = false;
		preambleTextBuilder.setLength(0);
		postambleTextBuilder.setLength(0);
	}

	public void finalizeData() {

	}

	/**
	 * Replaces any earlier titles; a null array leaves the list empty, and each element becomes
	 * its own centered line.
	 */
	public void setTitle(String... titles) {
		reportTitles.clear();
		if (titles != null) {
			reportTitles.addAll(Arrays.asList(titles));
		}
	}

	/** A single report title; without this, the frame's own setTitle would take it. */
	@Override
	public void setTitle(String title) {
		setTitle(new String[] { title });
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns to the empty state: the running worker is interrupted, collected data is dropped,
	 * and a header-only PDF is shown.
	 */
	private void resetApp() {
		if (currentWorker != null && !currentWorker.isDone()) {
			// cancel(true) interrupts the worker's sleep; its done() then reports the
			// cancellation.
			currentWorker.cancel(true);
		}

		initializePrinterData();

		pdfImageLabel.setIcon(null);
		progressBar.setValue(0);
		startButton.setEnabled(true);
		resetButton.setEnabled(false);

		renderedPages = new ArrayList<>();
		currentPageIndex = 0;
		updatePageDisplay();

		try {
			// Regenerates with no rows or columns so the viewer shows a page with just the header,
			// border and footer.
			currentPdfBytes = generateTablePdf(new ArrayList<>(), new ArrayList<>());
			refreshPdfDisplay();
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(ReportPrinter.this, "Error initializing PDF: " + ex.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the event thread from the Start button; the heavy work happens in the worker started
	 * at the end.
	 */
	private void startPdfGeneration() {
		startButton.setEnabled(false);
		resetButton.setEnabled(true);

		LocalDateTime now = LocalDateTime.now();
		// Stamped once per run, so every snapshot the worker produces carries the same time.
		this.generationTime = formatDateWithOrdinal(now);

		finalizeData();

		// Rows written after this point are not part of the worker's snapshots.
		totalRows = getRowCount();

		try {
			// Fills currentPdfBytes with the complete report before the worker starts replacing it
			// with partial snapshots; a failure here is reported, but the worker still starts.
			currentPdfBytes = generateTablePdf(allTableData, columnDefinitions);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(ReportPrinter.this, "Error preparing initial PDF display: " + ex.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();

		}

		currentWorker = new PdfGenerationWorker();
		currentWorker.execute();
	}

	/**
	 * Renders every page of currentPdfBytes and keeps the current page when it still exists. It
	 * touches Swing components, so it must run on the event thread.
	 */
	public void refreshPdfDisplay() {
		if (currentPdfBytes == null || currentPdfBytes.length == 0) {
			pdfImageLabel.setIcon(null);
			pageNumberLabel.setText("Page 0 of 0");
			prevPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
			return;
		}

		try (PDDocument document = Loader.loadPDF(currentPdfBytes)) {
			PDFRenderer pdfRenderer = new PDFRenderer(document);
			renderedPages = new ArrayList<>();

			// Before the frame is laid out the viewport reports zero size, so 700x600 pixels is
			// used instead.
			int panelWidth = scrollPane.getViewport().getWidth();
			int panelHeight = scrollPane.getViewport().getHeight();

			if (panelWidth <= 0 || panelHeight <= 0) {
				panelWidth = 700;
				panelHeight = 600;
			}

			// The DPI is derived from the first page only; every page this class generates has the
			// same size.
			float firstPageWidthInPoints = document.getPage(0).getMediaBox().getWidth();
			float firstPageHeightInPoints = document.getPage(0).getMediaBox().getHeight();

			int renderingDPI;

			// Portrait Letter is 612x792 points. In a 700x600 viewport, FIT_SCREEN takes
			// min(700/612, 600/792) = 0.7576, giving ceil(54.5) = 55 DPI; FIT_WIDTH gives
			// ceil(700/612*72) = 83 DPI; a 150% custom zoom gives 108 DPI.
			switch (currentZoomMode) {
			case FIT_SCREEN:
				double scaleX = (double) panelWidth / firstPageWidthInPoints;
				double scaleY = (double) panelHeight / firstPageHeightInPoints;
				double scale = Math.min(scaleX, scaleY);
				renderingDPI = (int) Math.ceil(scale * 72.0);
				break;
			case FIT_WIDTH:
				renderingDPI = (int) Math.ceil((panelWidth / firstPageWidthInPoints) * 72.0f);
				break;
			case FIT_HEIGHT:
				renderingDPI = (int) Math.ceil((panelHeight / firstPageHeightInPoints) * 72.0f);
				break;
			case CUSTOM_ZOOM:
				renderingDPI = (int) Math.ceil(72.0 * (currentCustomZoomPercentage / 100.0));
				break;
			default:
				renderingDPI = 150;
			}

			// Clamped to 50..1000 DPI, so custom zooms up to 69% all render at 50 DPI and look the
			// same.
			renderingDPI = Math.max(renderingDPI, 50);
			renderingDPI = Math.min(renderingDPI, 1000);

			// Every page is re-rendered on each call, so refresh cost grows with the page count.
			for (int i = 0; i < document.getNumberOfPages(); i++) {
				BufferedImage pageImage = pdfRenderer.renderImageWithDPI(i, renderingDPI);
				renderedPages.add(pageImage);
			}

			// Falls back to the first page when the new document is shorter than the page being
			// viewed.
			if (currentPageIndex >= renderedPages.size()) {
				currentPageIndex = 0;
			}

			updatePageDisplay();

			System.out.println("--- Image Display Debug ---");
			System.out.println(
					"Current Zoom Mode: " + currentZoomMode + (currentZoomMode == ZoomMode.CUSTOM_ZOOM
							? (" (" + currentCustomZoomPercentage + "%)")
							: ""));
			System.out.println("PDF Page Dimensions (Points): " + firstPageWidthInPoints + "x"
					+ firstPageHeightInPoints);
			System.out.println("Viewport (Panel) Dimensions: " + panelWidth + "x" + panelHeight + " pixels");
			System.out.println("Calculated Rendering DPI: " + renderingDPI);
			System.out.println("Rendered Image Dimensions (First Page): "
					+ (renderedPages.isEmpty() ? "N/A"
							: (renderedPages.get(0).getWidth() + "x" + renderedPages.get(0).getHeight()))
					+ " pixels");
			System.out.println("Total PDF Pages: " + document.getNumberOfPages());
			System.out.println("---------------------------\n");

			pdfImageLabel.revalidate();
			pdfImageLabel.repaint();

		} catch (IOException ex) {
			System.err.println("Error rendering PDF to image: " + ex.getMessage());
			ex.printStackTrace();
			pdfImageLabel.setIcon(null);
			JOptionPane.showMessageDialog(ReportPrinter.this, "Failed to display PDF: " + ex.getMessage(), "PDF Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the image at currentPageIndex; callers must keep that index within renderedPages.
	 */
	private void updatePageDisplay() {
		if (renderedPages == null || renderedPages.isEmpty()) {
			pdfImageLabel.setIcon(null);
			pageNumberLabel.setText("Page 0 of 0");
			prevPageButton.setEnabled(false);
			nextPageButton.setEnabled(false);
		} else {
			pdfImageLabel.setIcon(new ImageIcon(renderedPages.get(currentPageIndex)));
			pageNumberLabel.setText(String.format("Page %d of %d", currentPageIndex + 1, renderedPages.size()));
			prevPageButton.setEnabled(currentPageIndex > 0);
			nextPageButton.setEnabled(currentPageIndex < renderedPages.size() - 1);
		}
	}

	/**
	 * Measures the title and text blocks, splits the rows into pages by the remaining vertical
	 * space, then draws each page. Returns the saved document as bytes and reads the title, text,
	 * orientation and column-order fields as well as its arguments.
	 */
	private byte[] generateTablePdf(List<List<String>> tableData, List<ColumnDefinition> columns) throws IOException {
		try (PDDocument document = new PDDocument()) {

			// Letter is 612x792 points; landscape uses 792x612.
			PDRectangle pageSize = PDRectangle.LETTER;
			if (!isPortrait) {
				pageSize = new PDRectangle(PDRectangle.LETTER.getHeight(), PDRectangle.LETTER.getWidth());
			}

			PDFont headerFooterFont = new PDType1Font(FontName.HELVETICA);
			float headerFooterFontSize = 8;

			PDFont titleFont = new PDType1Font(FontName.HELVETICA_BOLD);
			float titleFontSize = 16;

			PDFont tableHeaderFont = new PDType1Font(FontName.COURIER_BOLD);
			float tableHeaderFontSize = 10;

			PDFont tableDataFont = new PDType1Font(FontName.COURIER);
			float tableDataFontSize = 9;

			PDFont preamblePostambleFont = new PDType1Font(FontName.HELVETICA);
			float preamblePostambleFontSize = 9;

			float startX = MARGIN;
			float pageWidth = pageSize.getWidth();
			float pageHeight = pageSize.getHeight();

			// Height of the user/time header line: 8-point text plus 10 points of space.
			float fixedHeaderLineHeight = headerFooterFontSize + 10;
			float titleBlockRenderedHeight = 0;
			// Title height uses the font bounding box (1/1000 em units scaled by font size), plus
			// 5 below each title and 10 above them.
			if (reportTitles != null && !reportTitles.isEmpty()) {
				for (String title : reportTitles) {
					titleBlockRenderedHeight += titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000
							* titleFontSize;
				}
				titleBlockRenderedHeight += reportTitles.size() * 5;
				if (reportTitles.size() > 0) {
					titleBlockRenderedHeight += 10;
				}
			}

			// Text wraps within the page width minus both margins, 512 points on portrait Letter.
			float maxPreambleWidth = pageWidth - 2 * MARGIN;
			float maxPostambleWidth = pageWidth - 2 * MARGIN;

			float preambleHeight = 0;
			List<String> preambleLinesToDraw = new ArrayList<>();
			if (preambleTextBuilder.length() > 0) {
				// Greedy wrap: each word with its trailing space is measured, and the line breaks
				// before a word that would reach the limit. Every line costs 11 points (9-point
				// font plus 2), and a blank segment still costs a full line.
				String[] explicitPreambleSegments = preambleTextBuilder.toString().split("\n");
				for (String segment : explicitPreambleSegments) {
					if (segment.trim().isEmpty()) {
						preambleLinesToDraw.add("");
						preambleHeight += preamblePostambleFontSize + 2;
						continue;
					}
					String[] words = segment.split(" ");
					StringBuilder currentLine = new StringBuilder();
					float currentLineWidth = 0;

					for (String word : words) {
						float wordWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
								* preamblePostambleFontSize;
						if (currentLineWidth + wordWidth < maxPreambleWidth) {
							currentLine.append(word).append(" ");
							currentLineWidth += wordWidth;
						} else {
							preambleLinesToDraw.add(currentLine.toString().trim());
							preambleHeight += preamblePostambleFontSize + 2;
							currentLine = new StringBuilder(word).append(" ");
							currentLineWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
									* preamblePostambleFontSize;
						}
					}
					if (currentLine.length() > 0) {
						preambleLinesToDraw.add(currentLine.toString().trim());
						preambleHeight += preamblePostambleFontSize + 2;
					}
				}
				if (preambleLinesToDraw.size() > 0) {
					// The extra 10 points mirror the gap the drawing code leaves above the
					// preamble.
					preambleHeight += 10;
				}
			}

			float verticalSpaceAfterTitles = titleBlockRenderedHeight > 0 ? 30 : 0;
			float verticalSpaceAfterPreamble = 10;
			float verticalSpaceAfterPostamble = 10;

			// 792 - 50 - 18 - 10 = 714 on portrait Letter; the header row's top edge on every page
			// after the first.
			float yPosForTableHeaderOnSubsequentPages = pageHeight - MARGIN - fixedHeaderLineHeight
					- verticalSpaceAfterPreamble;

			// The first page's header sits below the titles, their 30-point gap, the preamble and
			// its gap, matching the offsets the drawing code applies.
			float yPosForTableHeaderOnFirstPage = pageHeight - MARGIN - fixedHeaderLineHeight
					- titleBlockRenderedHeight - verticalSpaceAfterTitles - preambleHeight - verticalSpaceAfterPreamble;

			float yPosForFirstDataRowOnSubsequentPages = yPosForTableHeaderOnSubsequentPages - ROW_HEIGHT;
			float yPosForFirstDataRowOnFirstPage = yPosForTableHeaderOnFirstPage - ROW_HEIGHT;

			String[] headerTitles = columns.stream().map(col -> col.title).toArray(String[]::new);

			float tableWidth = pageWidth - 2 * MARGIN;
			// Every column gets an equal share of the table width, so four columns on portrait
			// Letter are 512 / 4 = 128 points each.
			float colWidth = columns.isEmpty() ? tableWidth : tableWidth / columns.size();

			List<List<List<String>>> pagesData = new ArrayList<>();
			List<List<String>> currentPageData = new ArrayList<>();
			float currentYForPagination = yPosForFirstDataRowOnFirstPage;

			// Repeats the postamble wrap only to count lines, so its height can be reserved during
			// pagination.
			float estimatedPostambleHeight = 0;
			if (postambleTextBuilder.length() > 0) {
				String[] explicitPostambleSegments = postambleTextBuilder.toString().split("\n");
				for (String segment : explicitPostambleSegments) {
					if (segment.trim().isEmpty()) {
						estimatedPostambleHeight += preamblePostambleFontSize + 2;
						continue;
					}
					String[] words = segment.split(" ");
					StringBuilder tempLine = new StringBuilder();
					float tempLineWidth = 0;

					for (String word : words) {
						float wordWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
								* preamblePostambleFontSize;
						if (tempLineWidth + wordWidth < maxPostambleWidth) {
							tempLine.append(word).append(" ");
							tempLineWidth += wordWidth;
						} else {
							estimatedPostambleHeight += preamblePostambleFontSize + 2;
							tempLine = new StringBuilder(word).append(" ");
							tempLineWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
									* preamblePostambleFontSize;
						}
					}
					if (tempLine.length() > 0) {
						estimatedPostambleHeight += preamblePostambleFontSize + 2;
					}
				}
				if (estimatedPostambleHeight > 0) {
					estimatedPostambleHeight += 10;
				}
			}

			for (List<String> row : tableData) {

				// This check runs before the row is added. The row's bottom edge must stay above
				// MARGIN + footer size + 10 + the whole estimated postamble height, which keeps
				// it clear of the footnote at 60; the limit is reserved on every page because the
				// last page is not known yet. On portrait Letter with no postamble, later pages
				// start data at 792 - 50 - 18 - 10 - 20 = 694 and end above 68, which gives 31
				// rows per page.
				if (currentYForPagination - ROW_HEIGHT < (MARGIN + headerFooterFontSize + 10 + estimatedPostambleHeight)) {
					pagesData.add(currentPageData);
					currentPageData = new ArrayList<>();
					currentYForPagination = yPosForFirstDataRowOnSubsequentPages;
				}
				currentPageData.add(row);
				currentYForPagination -= ROW_HEIGHT;
			}
			if (!currentPageData.isEmpty()) {
				pagesData.add(currentPageData);
			}
			// An empty table still produces one page so the header, titles, text and footer are
			// drawn.
			if (pagesData.isEmpty()) {
				pagesData.add(new ArrayList<>());
			}

			for (int pageNum = 0; pageNum < pagesData.size(); pageNum++) {
				PDPage page = new PDPage(pageSize);
				document.addPage(page);

				// The stream is closed at the end of each page, before the next page is added.
				try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
					contentStream.setFont(headerFooterFont, headerFooterFontSize);
					contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));

					contentStream.beginText();
					// The header text sits 10 points above the top margin, at y = 752 on portrait
					// Letter.
					contentStream.newLineAtOffset(MARGIN, pageHeight - MARGIN + 10);
					contentStream.showText("User: " + userName);
					contentStream.endText();

					// Measures the time text so its right edge lands on the right margin.
					float timeWidth = headerFooterFont.getStringWidth(generationTime) / 1000 * headerFooterFontSize;
					contentStream.beginText();
					contentStream.newLineAtOffset(pageWidth - MARGIN - timeWidth, pageHeight - MARGIN + 10);
					contentStream.showText(generationTime);
					contentStream.endText();

					float currentDrawingY;

					if (pageNum == 0) {
						currentDrawingY = pageHeight - MARGIN - fixedHeaderLineHeight;

						if (reportTitles != null && !reportTitles.isEmpty()) {
							contentStream.setFont(titleFont, titleFontSize);
							float currentTitleY = currentDrawingY - 10;
							for (String title : reportTitles) {
								float titleWidth = titleFont.getStringWidth(title) / 1000 * titleFontSize;
								// Centers each title: a title 200 points wide on portrait Letter
								// starts at (612 - 200) / 2 = 206.
								float titleX = (pageWidth - titleWidth) / 2;
								currentTitleY -= titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000
										* titleFontSize;
								contentStream.beginText();
								contentStream.newLineAtOffset(titleX, currentTitleY);
								contentStream.showText(title);
								contentStream.endText();
								currentTitleY -= 5;
							}
							currentDrawingY = currentTitleY - verticalSpaceAfterTitles;
						}

						if (preambleTextBuilder.length() > 0) {
							contentStream.setFont(preamblePostambleFont, preamblePostambleFontSize);
							contentStream.setNonStrokingColor(
									new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));
							// The preamble begins 10 points below the titles, or below the header
							// line when there are no titles.
							float currentPreambleY = currentDrawingY - 10;
							for (String line : preambleLinesToDraw) {
								contentStream.beginText();
								contentStream.newLineAtOffset(MARGIN, currentPreambleY);
								contentStream.showText(line);
								contentStream.endText();
								currentPreambleY -= (preamblePostambleFontSize + 2);
							}
							currentDrawingY = currentPreambleY - verticalSpaceAfterPreamble;
						}
					} else {
						// Later pages start their table directly under the header line.
						currentDrawingY = yPosForTableHeaderOnSubsequentPages;
					}

					contentStream.setFont(tableHeaderFont, tableHeaderFontSize);

					// Header cells follow the global column order; a name absent from the columns
					// argument gets an empty header cell.
					String[] orderedHeaderTitles = new String[orderedColumnUniqueNames.size()];
					Map<String, ColumnDefinition> paramColumnsMap = new HashMap<>();
					for (ColumnDefinition colDef : columns) {
						paramColumnsMap.put(colDef.uniqueName, colDef);
					}
					for (int headerIndex = 0; headerIndex < orderedColumnUniqueNames.size(); headerIndex++) {
						String uniqueName = orderedColumnUniqueNames.get(headerIndex);
						ColumnDefinition colDef = paramColumnsMap.get(uniqueName);
						if (colDef != null) {
							orderedHeaderTitles[headerIndex] = colDef.title;
						} else {
							orderedHeaderTitles[headerIndex] = "";
						}
					}

					// Headers go through the same truncation as data, so a long title also becomes
					// red asterisks.
					drawTableRow(contentStream, startX, currentDrawingY, colWidth, orderedHeaderTitles, true,
							tableHeaderFont, tableHeaderFontSize);
					currentDrawingY -= ROW_HEIGHT;

					contentStream.setFont(tableDataFont, tableDataFontSize);
					for (List<String> rowList : pagesData.get(pageNum)) {
						// Rows shorter than the column count are padded with blanks; cells past
						// the column count are not drawn.
						String[] rowValues = new String[orderedColumnUniqueNames.size()];
						for (int cellIndex = 0; cellIndex < orderedColumnUniqueNames.size(); cellIndex++) {
							if (cellIndex < rowList.size()) {
								rowValues[cellIndex] = rowList.get(cellIndex);
							} else {
								rowValues[cellIndex] = "";
							}
						}

						drawTableRow(contentStream, startX, currentDrawingY, colWidth, rowValues, false, tableDataFont,
								tableDataFontSize);
						currentDrawingY -= ROW_HEIGHT;
					}

					// The postamble is drawn only on the last page, starting 10 points below the
					// last row.
					if (postambleTextBuilder.length() > 0 && pageNum == pagesData.size() - 1) {
						contentStream.setFont(preamblePostambleFont, preamblePostambleFontSize);
						contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));

						List<String> postambleLinesToDraw = new ArrayList<>();
						String[] explicitPostambleSegments = postambleTextBuilder.toString().split("\n");
						for (String segment : explicitPostambleSegments) {
							if (segment.trim().isEmpty()) {
								postambleLinesToDraw.add("");
								continue;
							}
							String[] words = segment.split(" ");
							StringBuilder currentLine = new StringBuilder();
							float currentLineWidth = 0;

							for (String word : words) {
								float wordWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
										* preamblePostambleFontSize;
								if (currentLineWidth + wordWidth < maxPostambleWidth) {
									currentLine.append(word).append(" ");
									currentLineWidth += wordWidth;
								} else {
									postambleLinesToDraw.add(currentLine.toString().trim());
									currentLine = new StringBuilder(word).append(" ");
									currentLineWidth = preamblePostambleFont.getStringWidth(word + " ") / 1000
											* preamblePostambleFontSize;
								}
							}
							if (currentLine.length() > 0) {
								postambleLinesToDraw.add(currentLine.toString().trim());
							}
						}

						float currentPostambleY = currentDrawingY - verticalSpaceAfterPostamble;
						for (int lineIndex = 0; lineIndex < postambleLinesToDraw.size(); lineIndex++) {
							contentStream.beginText();
							contentStream.newLineAtOffset(MARGIN, currentPostambleY);
							contentStream.showText(postambleLinesToDraw.get(lineIndex));
							contentStream.endText();
							currentPostambleY -= (preamblePostambleFontSize + 2);
						}
					}

					contentStream.setFont(headerFooterFont, headerFooterFontSize);
					contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));
					// The footer, such as "Page 2 of 5", is right-aligned at y = 30, inside the
					// bottom margin.
					String pageNumText = String.format("Page %d of %d", pageNum + 1, pagesData.size());
					float pageNumWidth = headerFooterFont.getStringWidth(pageNumText) / 1000 * headerFooterFontSize;
					float pageNumX = pageWidth - MARGIN - pageNumWidth;
					contentStream.beginText();
					contentStream.newLineAtOffset(pageNumX, 30);
					contentStream.showText(pageNumText);
					contentStream.endText();

					// The last page is drawn last, so a truncation anywhere in this document has
					// already set the flag; a flag left over from an earlier generation also adds
					// the footnote.
					if (footnoteNeeded && pageNum == pagesData.size() - 1) {
						drawFootnote(contentStream, page);
					}

					// A 2-point gray frame inset by half its width, so the whole stroke falls
					// inside the page: from (1,1), 610 by 790 points on portrait Letter.
					contentStream.setStrokingColor(new PDColor(new float[] { 0.5f, 0.5f, 0.5f }, PDDeviceRGB.INSTANCE));
					float borderWidth = 2;
					contentStream.setLineWidth(borderWidth);
					PDRectangle mediaBox = page.getMediaBox();
					contentStream.addRect(mediaBox.getLowerLeftX() + borderWidth / 2,
							mediaBox.getLowerLeftY() + borderWidth / 2, mediaBox.getWidth() - borderWidth,
							mediaBox.getHeight() - borderWidth);
					contentStream.stroke();

				}
			}

			// The document is written to memory; closing it is left to the try-with-resources.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			document.save(baos);
			return baos.toByteArray();
		}
	}

	/**
	 * Draws one row of equal-width cells whose top edge is y, with text 5 points in from the left
	 * and 5 above the bottom. Text wider than the cell minus padding becomes red asterisks and
	 * sets footnoteNeeded.
	 */
	private void drawTableRow(PDPageContentStream contentStream, float x, float y, float colWidth, String[] rowData,
			boolean isHeader, PDFont font, float fontSize) throws IOException {
		for (int i = 0; i < rowData.length; i++) {
			String cellText = rowData[i] != null ? rowData[i] : "";
			float currentX = x + (i * colWidth);

			contentStream.setLineWidth(0.5f);
			contentStream.addRect(currentX, y - ROW_HEIGHT, colWidth, ROW_HEIGHT);
			contentStream.stroke();

			float availableTextWidth = colWidth - 2 * CELL_PADDING;
			float textWidth = font.getStringWidth(cellText) / 1000 * fontSize;

			boolean truncated = false;
			// Courier characters are 600/1000 em wide, so at 9 points each is 5.4 points. A
			// 128-point column leaves 118 points, which fits 21 characters (113.4); 22 characters
			// (118.8) are replaced by floor(118 / 5.4) = 21 asterisks.
			if (textWidth > availableTextWidth) {
				truncated = true;
				footnoteNeeded = true;

				float asteriskWidth = font.getStringWidth("*") / 1000 * fontSize;

				int numAsterisks = (int) Math.floor(availableTextWidth / asteriskWidth);
				// Even a column too narrow for one asterisk shows a single asterisk.
				if (numAsterisks <= 0)
					numAsterisks = 1;

				cellText = "*".repeat(numAsterisks);

				contentStream.setNonStrokingColor(new PDColor(new float[] { 1, 0, 0 }, PDDeviceRGB.INSTANCE));
			} else {
				contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));
			}

			contentStream.beginText();
			contentStream.newLineAtOffset(currentX + CELL_PADDING, y - ROW_HEIGHT + CELL_PADDING);
			contentStream.showText(cellText);
			contentStream.endText();

			// Restores black text so later drawing on the page is not left red.
			contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));
		}
	}

	/**
	 * Draws the red truncation note centered at y = 60, just above the bottom margin and above the
	 * page number at 30.
	 */
	private void drawFootnote(PDPageContentStream contentStream, PDPage page) throws IOException {
		float footnoteY = MARGIN + 10;
		float pageWidth = page.getMediaBox().getWidth();

		String footnoteText = "(*) Some text was too long to fit and has been truncated.";
		contentStream.setFont(new PDType1Font(FontName.HELVETICA), 8);
		contentStream.setNonStrokingColor(new PDColor(new float[] { 1, 0, 0 }, PDDeviceRGB.INSTANCE));

		float footnoteWidth = new PDType1Font(FontName.HELVETICA).getStringWidth(footnoteText) / 1000 * 8;
		float footnoteX = (pageWidth - footnoteWidth) / 2;

		contentStream.beginText();
		contentStream.newLineAtOffset(footnoteX, footnoteY);
		contentStream.showText(footnoteText);
		contentStream.endText();

		contentStream.setNonStrokingColor(new PDColor(new float[] { 0, 0, 0 }, PDDeviceRGB.INSTANCE));
	}

	/**
	 * Overwrites any existing file at the path; when there are no bytes it only logs and writes
	 * nothing.
	 */
	private void savePdfToFile(String filePath) throws IOException {
		if (currentPdfBytes == null || currentPdfBytes.length == 0) {
			System.out.println("No PDF content to save to file: " + filePath);
			return;
		}
		File file = new File(filePath);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(currentPdfBytes);
			System.out.println("PDF saved successfully to: " + filePath);
		}
	}

	/**
	 * Generates a unique, auto-versioned file path for saving a PDF report. If
	 * "report.pdf" exists in the current directory, it will suggest
	 * "report-v1.pdf", then "report-v2.pdf", and so on.
	 *
	 * @param fileChooser The JFileChooser whose current directory is used for the
	 *                    suggested path.
	 * @return The suggested unique File object.
	 */

	private File getUniqueVersionedFile(JFileChooser fileChooser) {
		String baseName = "report";
		String extension = ".pdf";
		File currentDirectory = fileChooser.getCurrentDirectory();

		// If current directory is null, use user's home directory as a fallback.
		if (currentDirectory == null) {
			currentDirectory = new File(System.getProperty("user.home"));
		}

		// First version is the base name without a version number
		File currentFile = new File(currentDirectory, baseName + extension);
		int version = 1; // Start checking from version 1 if base name is taken

		// Loop if the file already exists
		while (currentFile.exists()) {
			// Construct the new filename with the version number
			String newFileName = String.format("%s-v%d%s", baseName, version, extension);
			currentFile = new File(currentDirectory, newFileName);
			version++; // Increment for the next potential version
		}
		return currentFile; // Return the unique File object
	}

	/**
	 * A null path opens a save dialog, and the chosen path is stored in outputFilePath so later
	 * saves and close() reuse it. Cancelling throws an IOException with no cause, while a failed
	 * write is rethrown with its cause attached.
	 */
	private void promptAndSavePdf(String filePath) throws IOException {
		String actualFilePathToSave = filePath;

		if (actualFilePathToSave == null) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setDialogTitle("Save PDF Report As");

			fileChooser.setSelectedFile(getUniqueVersionedFile(fileChooser));

			int userSelection = fileChooser.showSaveDialog(ReportPrinter.this);
			if (userSelection == JFileChooser.APPROVE_OPTION) {
				File fileToSave = fileChooser.getSelectedFile();
				actualFilePathToSave = fileToSave.getAbsolutePath();
				if (!actualFilePathToSave.toLowerCase().endsWith(".pdf")) {
					actualFilePathToSave += ".pdf";
				}
				this.outputFilePath = actualFilePathToSave;
			} else {
				System.out.println("PDF save cancelled by user.");
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF save cancelled.", "Save Cancelled",
						JOptionPane.INFORMATION_MESSAGE);
				throw new IOException("User cancelled PDF save operation.");
			}
		}

		if (currentPdfBytes != null && currentPdfBytes.length > 0) {
			try {
				savePdfToFile(actualFilePathToSave);
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF saved successfully to:\n" + actualFilePathToSave,
						"Save Complete", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				throw new IOException("Error saving PDF to file: " + actualFilePathToSave, e);
			}
		} else {
			System.out.println("No PDF content to save.");
		}
	}

	/**
	 * When there are no rows, whatever bytes are held are saved as they are, such as the last
	 * worker result or the empty startup PDF. A generation failure returns without saving.
	 */
	public void savePdf() {
		finalizeData();
		// Regenerates whenever rows exist, so rows written after the last snapshot are saved too.
		if (!allTableData.isEmpty()) {
			try {
				currentPdfBytes = generateTablePdf(allTableData, columnDefinitions);
				System.out.println("Final PDF content generated in memory for saving via savePdf().");
			} catch (IOException e) {
				System.err.println("Error generating final PDF content for saving: " + e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(ReportPrinter.this, "Error preparing PDF for saving: " + e.getMessage(),
						"Save Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		try {
			promptAndSavePdf(outputFilePath);
		} catch (IOException e) {
			System.err.println("Error during PDF save operation: " + e.getMessage());
			// A cancelled dialog has already been reported; a failed write carries its cause.
			if (e.getCause() != null) {
				JOptionPane.showMessageDialog(ReportPrinter.this, e.getMessage() + "\n" + e.getCause().getMessage(),
						"Save Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Regenerates when rows exist, then writes to outputFilePath and disposes the frame. With no
	 * path set it saves nothing and leaves the frame open.
	 */
	public void close() {
		finalizeData();

		if (!allTableData.isEmpty()) {
			try {
				currentPdfBytes = generateTablePdf(allTableData, columnDefinitions);
				System.out.println("PDF content automatically generated in memory on close.");
			} catch (IOException e) {
				System.err.println("Error generating PDF in memory on close: " + e.getMessage());
			}
		}

		if (outputFilePath == null) {
			System.out.println(
					"Output file path is null. Frame will not be disposed by close() to avoid JFileChooser interference.");
			return;
		}

		if (currentPdfBytes != null && currentPdfBytes.length > 0) {
			try {
				savePdfToFile(outputFilePath);
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF automatically saved on close to:\n" + outputFilePath,
						"Auto-Save Complete", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				System.err.println("Error during automatic PDF save on close: " + e.getMessage());
				JOptionPane.showMessageDialog(ReportPrinter.this, "Error during automatic PDF save on close: " + e.getMessage(),
						"Auto-Save Error", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			System.out.println("No PDF content to save on close, but output path was set. Disposing frame.");
		}

		dispose();
		System.out.println("ReportPrinter window closed.");
	}

	/**
	 * Days 11 to 13 always take "th"; otherwise the last digit decides, so 21 gives "st", 22 gives
	 * "nd", 23 gives "rd" and 25 gives "th".
	 */
	private String getOrdinalDayOfMonth(int day) {
		if (day >= 11 && day <= 13)
			return "th";
		switch (day % 10) {
		case 1:
			return "st";
		case 2:
			return "nd";
		case 3:
			return "rd";
		default:
			return "th";
		}
	}

	/**
	 * Builds the full English month name, the day with its suffix, the year, then
	 * hour:minute:second.millis with an AM/PM marker. The month name is fixed to English, but the
	 * marker uses the default locale.
	 */
	private String formatDateWithOrdinal(LocalDateTime dateTime) {

		DateTimeFormatter timePartFormatter = DateTimeFormatter.ofPattern("h:mm:ss.SSS a");
		String timePart = dateTime.format(timePartFormatter);

		int day = dateTime.getDayOfMonth();
		String ordinalSuffix = getOrdinalDayOfMonth(day);

		return String.format("%s %d%s, %d %s",
				dateTime.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), day, ordinalSuffix, dateTime.getYear(), timePart);
	}

	/**
	 * Publishes a complete PDF for each growing prefix of the rows so the viewer shows the table
	 * filling in; done() then saves the final result.
	 */
	private class PdfGenerationWorker extends SwingWorker<Void, byte[]> {
		/** Rows in the newest published snapshot; the progress bar shows their share. */
		private volatile int rowsGenerated;

		@Override
		protected Void doInBackground() throws Exception {
			// Cleared so the footnote reflects truncation seen in this run's snapshots.
			footnoteNeeded = false;

			// Runs from 0 to totalRows inclusive, making totalRows + 1 snapshots: the first has no
			// rows and the last has them all.
			for (int i = 0; i <= totalRows; i++) {
				if (isCancelled()) {
					return null;
				}

				// A view of the live row list, rebuilt into a full PDF for each prefix.
				List<List<String>> partialData = allTableData.subList(0, i);
				byte[] pdfBytes = generateTablePdf(partialData, columnDefinitions);

				// Set before publish so the progress computed in process matches or trails the
				// snapshot it shows.
				rowsGenerated = i;
				publish(pdfBytes);

				// Paces the preview; 10 rows take at least 11 × 300 ms = 3.3 seconds. cancel(true)
				// interrupts this sleep.
				Thread.sleep(300);
			}
			return null;
		}

		/**
		 * Runs on the event thread, where several published snapshots may arrive together; only
		 * the newest is shown.
		 */
		@Override
		protected void process(List<byte[]> chunks) {
			if (!chunks.isEmpty()) {
				currentPdfBytes = chunks.get(chunks.size() - 1);

				// For example, 3 of 12 rows gives 25%. With zero rows, 0.0 / 0 is NaN, which casts
				// to 0.
				int progress = (int) ((double) rowsGenerated / totalRows * 100);
				progressBar.setValue(Math.min(progress, 100));

				refreshPdfDisplay();
			}
		}

		/**
		 * Runs on the event thread after the loop ends or is cancelled; the bar is set to 100 in
		 * every outcome.
		 */
		@Override
		protected void done() {
			startButton.setEnabled(true);
			resetButton.setEnabled(true);
			progressBar.setValue(100);

			try {
				get();
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF Generation Completed!", "Done",
						JOptionPane.INFORMATION_MESSAGE);

				if (outputFilePath != null) {
					savePdfToFile(outputFilePath);
				} else {
					// With no stored path, the user is asked for one now; a cancelled dialog shows
					// up as an IOException caught below.
					promptAndSavePdf(null);
				}

			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF Generation Interrupted.", "Cancelled",
						JOptionPane.WARNING_MESSAGE);
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				String errorMessage = (cause != null) ? cause.getMessage()
						: "An unknown error occurred during PDF generation.";
				JOptionPane.showMessageDialog(ReportPrinter.this,
						"Error during PDF generation: " + errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			} catch (CancellationException e) {
				JOptionPane.showMessageDialog(ReportPrinter.this, "PDF Generation Cancelled.", "Cancelled",
						JOptionPane.WARNING_MESSAGE);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(ReportPrinter.this, "Error saving PDF after generation: " + e.getMessage(),
						"Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
			// Shows the final snapshot, or the full report from startPdfGeneration if no snapshot
			// replaced it.
			if (currentPdfBytes != null) {
				refreshPdfDisplay();
			}
		}
	}

	/**
	 * Holds what addColumn received: the unique name used as the key, the header text and the
	 * character width.
	 */
	private static class ColumnDefinition {
		String uniqueName;
		String title;
		int characterWidth;

		public ColumnDefinition(String uniqueName, String title, int characterWidth) {
			this.uniqueName = uniqueName;
			this.title = title;
			this.characterWidth = characterWidth;
		}
	}
}
