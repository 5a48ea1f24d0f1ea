package pdfgenerator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import material.MaterialButton;
import material.MaterialComboBox;
import material.MaterialSlider;

import utilities.IconGenerator;

/**
 * The {@code PdfToolbar} is a JPanel that contains interactive controls
 * for manipulating a PDF preview, such as zoom modes, zoom percentage slider,
 * and page navigation buttons. It defines the layout of these controls
 * and provides methods for external classes to access and configure them.
 */
public class PdfToolbar extends JPanel {

	private MaterialComboBox<String> zoomComboBox;
	private MaterialSlider zoomSlider;
	private JLabel zoomLabel;
	private MaterialButton prevPageButton;
	private MaterialButton nextPageButton;
	private JLabel pageNumberLabel;

	/**
	 * Constructs a new PdfToolbar. Initializes all UI components and their layout.
	 */
	public PdfToolbar() {
		// Two-row grid: labels on row 0 and their controls on row 1, in column 0 (view mode),
		// column 1 (zoom) and column 2 (page navigation).
		super(new GridBagLayout());

		// One constraints object is reused for every add. Fields such as insets, anchor and
		// gridheight carry over to later components unless they are reset.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 10, 2, 10); // Default padding: top, left, bottom, right

		// === Left Side: Zoom Mode Controls ===
		// "View Mode:" Label
		gbc.gridx = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 0;
		JLabel zoomModeLabel = new JLabel("View Mode:");
		zoomModeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(zoomModeLabel, gbc);

		// Zoom Mode ComboBox
		gbc.gridy = 1; // Below the "View Mode:" label
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The item order differs from PdfPreviewRenderer.ZoomMode (FIT_WIDTH, FIT_HEIGHT,
		// CUSTOM_ZOOM), so map selections by their text, not by index.
		zoomComboBox = new MaterialComboBox<>(new String[]{"Fit to Height", "Fit to Width", "Custom Zoom"});
		zoomComboBox.setPreferredSize(new Dimension(160, 32));
		// Index 0 makes "Fit to Height" the initial mode.
		zoomComboBox.setSelectedIndex(0); // Default selection
		add(zoomComboBox, gbc);

		// === Middle: Zoom Slider ===
		// "Zoom is X%" Label
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridy = 0;
		zoomLabel = new JLabel("Zoom is 100%");
		zoomLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(zoomLabel, gbc);

		// Zoom Slider
		gbc.gridy = 1; // Below the "Zoom is X%" label
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The slider value is the zoom percentage, from 10 to 400. It starts at 100, matching the
		// initial label text above.
		zoomSlider = new MaterialSlider(10, 400, 100, false); // min, max, initial
		// Only the width is fixed at 200. The height stays the slider's own preferred height.
		zoomSlider.setPreferredSize(new Dimension(200, zoomSlider.getPreferredSize().height));
		add(zoomSlider, gbc);

		// === Right Side: Page Navigation Controls ===
		// "Page X of Y" Label
		gbc.gridx = 2;
		gbc.gridy = 0;
		// Column 2 is the only one with weight, so all extra toolbar width goes to the page
		// navigation column. Columns 0 and 1 keep their preferred widths.
		gbc.weightx = 1.0; // Allow this component to take up available horizontal space
		gbc.gridheight = 1; // Only occupy one row
		gbc.fill = GridBagConstraints.HORIZONTAL; // Fill horizontally within its grid cell
		pageNumberLabel = new JLabel("Page 0 of 0", SwingConstants.CENTER);
		add(pageNumberLabel, gbc);

		// Panel for Page Navigation Buttons
		gbc.gridy = 1; // Below the label
		gbc.weightx = 1.0; // Allow this component to take up available horizontal space
		// NONE combined with the CENTER anchor keeps the button pair at its preferred width,
		// centred in the wide column.
		gbc.fill = GridBagConstraints.NONE; // Do not fill horizontally, let it be sized by content
		gbc.anchor = GridBagConstraints.CENTER;

		// FlowLayout will center its contents
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

		// Create scaled icons for page navigation buttons using the IconGenerator
		int buttonIconSize = 16; // Desired icon size in pixels
		// Empty text, so each button shows only its 16 px arrow icon.
		prevPageButton = new MaterialButton("", IconGenerator.getLeftArrow(buttonIconSize), MaterialButton.IconPlacement.CENTRE);
		nextPageButton = new MaterialButton("", IconGenerator.getRightArrow(buttonIconSize), MaterialButton.IconPlacement.CENTRE);

		// Set buttons to be circular and define a consistent diameter for alignment
		prevPageButton.setCircular(true);
		nextPageButton.setCircular(true);

		// A slightly larger diameter than icon size to provide padding within the
		// circle
		prevPageButton.setCircularDiameter(32);
		// Both buttons share the same 32 px diameter, leaving 8 px around each 16 px icon.
		nextPageButton.setCircularDiameter(32);

		// Add buttons to this center-aligning panel
		buttonPanel.add(prevPageButton);
		buttonPanel.add(nextPageButton);

		// Add this panel to the main toolbar, which will be centered horizontally
		add(buttonPanel, gbc);
	}

	/**
	 * Adds an ActionListener to the zoom mode ComboBox.
	 * @param listener The ActionListener to add.
	 */
	public void addZoomComboBoxListener(ActionListener listener) {
		zoomComboBox.addActionListener(listener);
	}

	/**
	 * Adds a ChangeListener to the zoom percentage slider.
	 * @param listener The ChangeListener to add.
	 */
	public void addZoomSliderChangeListener(ChangeListener listener) {
		zoomSlider.addChangeListener(listener);
	}

	/**
	 * Adds an ActionListener to the previous page button.
	 * @param listener The ActionListener to add.
	 */
	public void addPrevPageButtonListener(ActionListener listener) {
		prevPageButton.addActionListener(listener);
	}

	/**
	 * Adds an ActionListener to the next page button.
	 * @param listener The ActionListener to add.
	 */
	public void addNextPageButtonListener(ActionListener listener) {
		nextPageButton.addActionListener(listener);
	}

	/**
	 * Sets the text of the page number label.
	 * @param text The text to display (e.g., "Page 1 of 10").
	 */
	public void setPageNumberText(String text) {
		pageNumberLabel.setText(text);
	}

	/**
	 * Enables or disables the previous and next page buttons.
	 * @param prevEnabled True to enable the previous page button, false otherwise.
	 * @param nextEnabled True to enable the next page button, false otherwise.
	 */
	public void setPrevNextButtonEnabled(boolean prevEnabled, boolean nextEnabled) {
		prevPageButton.setEnabled(prevEnabled);
		nextPageButton.setEnabled(nextEnabled);
	}

	/**
	 * Sets the text of the zoom percentage label.
	 * @param text The text to display (e.g., "Zoom is 100%").
	 */
	public void setZoomLabel(String text) {
		zoomLabel.setText(text);
	}

	/**
	 * Returns the current value of the zoom slider.
	 * @return The slider's current value.
	 */
	public int getZoomSliderValue() {
		return zoomSlider.getValue();
	}

	/**
	 * Sets the value of the zoom slider.
	 * This might be used to programmatically update the slider based on other zoom
	 * modes.
	 * @param value The new value for the slider.
	 */
	public void setZoomSliderValue(int value) {
		zoomSlider.setValue(value);
	}

	/**
	 * Returns the currently selected zoom mode from the combo box.
	 * @return The selected zoom mode string (e.g., "Fit to Height").
	 */
	public String getSelectedZoomMode() {
		// Returns the display text, not a ZoomMode. Callers compare it against the item strings
		// set in the constructor.
		return (String) zoomComboBox.getSelectedItem();
	}

	/**
	 * Sets the selected zoom mode in the combo box.
	 * @param mode The zoom mode string to select (e.g., "Fit to Width").
	 */
	public void setSelectedZoomMode(String mode) {
		zoomComboBox.setSelectedItem(mode);
	}

	/**
	 * Returns true if the zoom slider is currently being adjusted by the user.
	 * This is useful for `ReportPrinter` to decide whether to update the zoom
	 * percentage label in real-time during drag, or only when the adjustment is
	 * finalized.
	 * @return true if the slider is being dragged, false otherwise.
	 */
	public boolean isZoomSliderAdjusting() {
		return zoomSlider.getValueIsAdjusting();
	}
}
