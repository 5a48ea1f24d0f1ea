package brock;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A custom Swing component that allows a user to select a range by dragging two thumbs
 * on a horizontal or vertical track.
 */
@SuppressWarnings("serial")
public class RangeSliderPanel extends JPanel {
	
	private long minValue;          // Minimum possible value for the range
	private long maxValue;          // Maximum possible value for the range
	/**
	 * In horizontal mode start is kept at or below end; in vertical mode start is kept at or above
	 * end, so start is always the top thumb there.
	 */
	private long currentStartValue; // Current start value of the selected range
	private long currentEndValue;   // Current end value of the selected range
	
	// Interface for components that want to be notified when the range changes
	public interface RangeChangeListener {
		
		/**
		 * Receives the start and end fields as they are, so in vertical mode startValue is the
		 * larger of the two.
		 */
		void rangeChanged(long startValue, long endValue);
		
	}
	
	// Enum to keep track of which thumb was last interacted with
	private enum ActiveThumb {
		/**
		 * NONE means the last press missed both thumbs; it only matters as a tie-breaker when the
		 * thumbs overlap.
		 */
		NONE, START, END
	}
	
	private int orientation; // 0 for horizontal, 1 for vertical
	
	private int thumbWidth = 15;  // "Thickness" of the thumb
	private int thumbHeight = 20; // "Length" of the thumb across the track
	
	private Rectangle startThumbRect; // Bounding box of the start thumb
	private Rectangle endThumbRect;   // Bounding box of the end thumb
	
	private boolean draggingStartThumb = false; // True if user is actively dragging the start thumb
	private boolean draggingEndThumb = false;   // True if user is actively dragging the end thumb
	
	private int startThumbOffsetClickX;  // Offset from thumb center to click point on X-axis for horizontal drag
	private int endThumbOffsetClickX;    // Offset from thumb center to click point on X-axis for horizontal drag
	private int startThumbOffsetClickY;  // Offset from thumb center to click point on Y-axis for vertical drag
	private int endThumbOffsetClickY;    // Offset from thumb center to click point on Y-axis for vertical drag
	
	/**
	 * Drag handling and adjustValuesToConstraints both keep this gap; nothing in this class
	 * changes it from 1.
	 */
	private long minRange = 1;  // Ensures startValue and endValue are always at least this far apart
	
	private List<RangeChangeListener> listeners = new ArrayList<>();
	private ActiveThumb lastClickedThumb = ActiveThumb.NONE;
	
	// Pixel positions of the track, set during painting
	private int horizontalTrackStartPx; // X-coordinate where the horizontal track starts
	private int horizontalTrackEndPx;   // X-coordinate where the horizontal track ends
	private int verticalTrackStartPx;   // Y-coordinate where the vertical track starts
	private int verticalTrackEndPx;     // Y-coordinate where the vertical track ends
	private int verticalTrackX;         // X-coordinate where the vertical track is drawn (center of panel width)
	private int horizontalTrackY;       // Y-coordinate where the horizontal track is drawn (center of panel height)
	
	private final int LABEL_COMPONENT_PADDING = 5; // Padding between labels and the panel edges
	private final int LABEL_THUMB_PADDING = 5;     // Padding between labels and the thumbs
	
	/**
	 * Constructor for the RangeSliderPanel.
	 * @param orientation 0 for horizontal, 1 for vertical
	 * @param min The minimum possible value for the range
	 * @param max The maximum possible value for the range
	 * @param initialStart The initial start value of the selected range
	 * @param initialEnd The initial end value of the selected range
	 */
	public RangeSliderPanel(int orientation, long min, long max, long initialStart, long initialEnd) {
		// Must be set before adjustValuesToConstraints runs, because which value must be the
		// larger one depends on orientation.
		this.orientation = orientation;
		this.minValue = min;
		this.maxValue = max;
		this.currentStartValue = initialStart;
		this.currentEndValue = initialEnd;
		
		adjustValuesToConstraints(); // Ensure initial values respect min/max and minRange
		
		setPreferredSize(new Dimension(200, 50)); // Default horizontal dimensions
		if (orientation == 1) {
			setPreferredSize(new Dimension(50, 200)); // Default vertical dimensions
		}
		
		// Add mouse listeners for dragging behavior
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent e) {
				handleMousePressed(e);
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				// Only fire range changed if a drag actually occurred
				if (draggingStartThumb || draggingEndThumb) {
					draggingStartThumb = false;
					draggingEndThumb = false;
					fireRangeChanged();
				}
			}
			
		});
		
		addMouseMotionListener(new MouseAdapter() {
			
			@Override
			public void mouseDragged(MouseEvent e) {
				handleMouseDragged(e);
			}
			
		});
		
	}
	
	/**
	 * Adjusts the current start and end values to respect the min/max bounds and the minRange.
	 * This method should be called whenever min/max values or current thumb positions change.
	 */
	private void adjustValuesToConstraints() {
		// 1. Ensure values are within [minValue, maxValue]
		currentStartValue = Math.max(minValue, Math.min(maxValue, currentStartValue));
		currentEndValue = Math.max(minValue, Math.min(maxValue, currentEndValue));
		
		// 2. Ensure correct ordering and that both respect minRange
		if (orientation == 1) { // Vertical: START is Max (top thumb), END is Min (bottom thumb)
			// If start is less than end, swap them immediately to ensure start >= end
			if (currentStartValue < currentEndValue) {
				long temp = currentStartValue;
				currentStartValue = currentEndValue;
				currentEndValue = temp;
			}
			
			// Ensure START is at least minRange greater than END (vertical gap)
			if (currentStartValue < currentEndValue + minRange) {
				// Horizontal has the worked case; here with min 0, max 100, both at 100: start
				// becomes 101, is pulled back to 100, and end drops to 99.
				currentStartValue = currentEndValue + minRange;
				// If this pushes Start beyond maxValue, adjust Start back and push End down
				if (currentStartValue > maxValue) {
					currentStartValue = maxValue;
					currentEndValue = currentStartValue - minRange;
				}
			}
		} else { // Horizontal: START is Min (left thumb), END is Max (right thumb)
			// If start is greater than end, swap them immediately to ensure start <= end
			if (currentStartValue > currentEndValue) {
				long temp = currentStartValue;
				currentStartValue = currentEndValue;
				currentEndValue = temp;
			}
			
			// Ensure END is at least minRange greater than START (horizontal gap)
			if (currentEndValue < currentStartValue + minRange) {
				// With min 0, max 100 and both values at 100: end becomes 101, is pulled back to
				// 100, and start drops to 99.
				currentEndValue = currentStartValue + minRange;
				// If this pushes End beyond maxValue, adjust End back and push Start down
				if (currentEndValue > maxValue) {
					currentEndValue = maxValue;
					currentStartValue = currentEndValue - minRange;
				}
			}
		}
		
		// Re-clamp to the overall min/max bounds
		currentStartValue =
			Math.max(minValue, Math.min(maxValue, currentStartValue));
			
		// When maxValue - minValue is smaller than minRange this clamp wins, so the gap can end up
		// below minRange. With min and max both 5, both values end as 5.
		currentEndValue =
			Math.max(minValue, Math.min(maxValue, currentEndValue));
			
	}
	
	/**
	 * Handles mouse press events to determine which thumb to drag.
	 * Prioritizes thumb based on current value, or last clicked if at same position.
	 * @param e The MouseEvent.
	 */
	private void handleMousePressed(MouseEvent e) {
		// Cleared on every press so that a press outside both thumbs leaves neither thumb
		// dragging.
		draggingStartThumb = false; // Reset dragging flags
		draggingEndThumb = false;
		
		// The rectangles are null until the first paint, so a press before then selects no thumb.
		boolean hitStart = startThumbRect != null && startThumbRect.contains(e.getPoint());
		boolean hitEnd = endThumbRect != null && endThumbRect.contains(e.getPoint());
		
		if (hitStart && hitEnd) { // Thumbs are overlapping
			if (orientation == 0) { // Horizontal orientation: START is Min (left), END is Max (right)
				// At the minimum the start thumb cannot move further left, so only END can open
				// the range. Picking START would leave the pair stuck.
				if (currentStartValue == minValue) {
					// Start is at the minimum and thumbs are overlapping. Default to END thumb.
					draggingEndThumb = true;
					lastClickedThumb = ActiveThumb.END;
				} else if (currentEndValue == maxValue) {
					// End is at the maximum and thumbs are overlapping. Default to START thumb.
					draggingStartThumb = true;
					lastClickedThumb = ActiveThumb.START;
				} else {
					// Not at min or max, fall back to lastClicked
					if (lastClickedThumb == ActiveThumb.START) {
						draggingStartThumb = true;
					} else {
						draggingEndThumb = true; // Default to END if lastClicked was NONE or END
						lastClickedThumb = ActiveThumb.END;
					}
				}
			} else { // Vertical orientation: START is Max (top), END is Min (bottom)
				// Mirror of the horizontal case. The top thumb at maxValue cannot rise, so END is
				// the one that can move.
				if (currentStartValue == maxValue) {
					// Start is at the maximum and thumbs are overlapping. Default to END thumb.
					draggingEndThumb = true;
					lastClickedThumb = ActiveThumb.END;
				} else if (currentEndValue == minValue) {
					// End is at the minimum and thumbs are overlapping. Default to START thumb.
					draggingStartThumb = true;
					lastClickedThumb = ActiveThumb.START;
				} else {
					// Not at min or max, fall back to lastClicked
					if (lastClickedThumb == ActiveThumb.END) {
						draggingEndThumb = true;
					} else {
						draggingStartThumb = true; // Default to START if lastClicked was NONE or START
						lastClickedThumb = ActiveThumb.START;
					}
				}
			}
		} else if (hitStart) { // Only hit the start thumb
			draggingStartThumb = true;
			lastClickedThumb = ActiveThumb.START;
		} else if (hitEnd) { // Only hit the end thumb
			draggingEndThumb = true;
			lastClickedThumb = ActiveThumb.END;
		} else {
			// If no thumb was hit, reset the lastClickedThumb
			lastClickedThumb = ActiveThumb.NONE;
		}
		
		// Keeps the distance from the thumb centre to the press point so the thumb does not jump
		// under the cursor. Centre 100, press 104: offset 4, and a drag to 120 targets centre 116.
		if (draggingStartThumb && startThumbRect != null) {
			if (orientation == 0) {
				startThumbOffsetClickX = e.getX() - (startThumbRect.x + thumbWidth / 2);
			} else {
				// Vertical thumbs are thumbWidth tall, so thumbWidth / 2 is their centre on Y.
				startThumbOffsetClickY = e.getY() - (startThumbRect.y + thumbWidth / 2);
			}
		}
		
		if (draggingEndThumb && endThumbRect != null) {
			if (orientation == 0) {
				endThumbOffsetClickX = e.getX() - (endThumbRect.x + thumbWidth / 2);
			} else {
				endThumbOffsetClickY = e.getY() - (endThumbRect.y + thumbWidth / 2);
			}
		}
	}
	
	/**
	 * Handles mouse drag events to update the range values smoothly.
	 * Uses a continuous update for value.
	 * @param e The MouseEvent.
	 */
	private void handleMouseDragged(MouseEvent e) {
		if (orientation == 0) { // Horizontal Drag
			if (draggingStartThumb) {
				// Calculate target X for the START thumb's center, considering the click offset
				int targetThumbCenterX = e.getX() - startThumbOffsetClickX;
				long newStart = valueFromX(targetThumbCenterX);
				
				// Apply constraints: cannot go below overall minValue, and must leave minRange for end thumb
				newStart = Math.max(minValue, newStart);
				// Applied after the minValue clamp, so the gap to the end thumb wins. With end 50,
				// minRange 1 and a pointer worth 70, newStart becomes 49.
				newStart = Math.min(currentEndValue - minRange, newStart);
				
				// Listeners are told on every drag step that changes the value, and once more on
				// release.
				if (newStart != currentStartValue) {
					currentStartValue = newStart;
					repaint();
					fireRangeChanged();
				}
			} else if (draggingEndThumb) {
				// Calculate target X for the END thumb's center, considering the click offset
				int targetThumbCenterX = e.getX() - endThumbOffsetClickX;
				long newEnd = valueFromX(targetThumbCenterX);
				
				// Apply constraints: cannot go above overall maxValue, and must leave minRange for start thumb
				newEnd = Math.min(maxValue, newEnd);
				// Applied last, so the gap to the start thumb wins over the maxValue clamp.
				newEnd = Math.max(currentStartValue + minRange, newEnd);
				
				if (newEnd != currentEndValue) {
					currentEndValue = newEnd;
					repaint();
					fireRangeChanged();
				}
			}
		} else { // Vertical Drag
			if (draggingStartThumb) { // Start thumb in vertical is the Maximum value (top)
				// Calculate target Y for the START thumb's center, considering the click offset
				int targetThumbCenterY = e.getY() - startThumbOffsetClickY;
				long newStart = valueFromY(targetThumbCenterY);
				
				// Apply constraints:
				// Max value can't exceed overall maxValue
				newStart = Math.min(maxValue, newStart);
				// Must leave minRange for end thumb (which is below it)
				newStart = Math.max(currentEndValue + minRange, newStart);
				
				if (newStart != currentStartValue) {
					currentStartValue = newStart;
					repaint();
					fireRangeChanged();
				}
			} else if (draggingEndThumb) { // End thumb in vertical is the Minimum value (bottom)
				// Calculate target Y for the END thumb's center, considering the click offset
				int targetThumbCenterY = e.getY() - endThumbOffsetClickY;
				long newEnd = valueFromY(targetThumbCenterY);
				
				// Apply constraints:
				// Min value can't go below overall minValue
				newEnd = Math.max(minValue, newEnd);
				// Must leave minRange for start thumb (which is above it)
				newEnd = Math.min(currentStartValue - minRange, newEnd);
				
				if (newEnd != currentEndValue) {
					currentEndValue = newEnd;
					repaint();
					fireRangeChanged();
				}
			}
		}
	}
	
	/**
	 * Adds a listener to be notified when the range values change.
	 * @param listener The RangeChangeListener to add.
	 */
	public void addRangeChangeListener(RangeChangeListener listener) {
		// Duplicates are kept, so a listener added twice is called twice per change.
		listeners.add(listener);
	}
	
	/**
	 * Notifies all registered listeners about the current range change.
	 */
	private void fireRangeChanged() {
		// Listeners run in the order they were added and see the already-updated fields. A null
		// entry throws a NullPointerException here.
		for (RangeChangeListener listener : listeners) {
			listener.rangeChanged(currentStartValue, currentEndValue);
		}
	}
	
	/**
	 * Sets the overall minimum and maximum possible values for the range.
	 * The current start/end values will be adjusted to fit within this new range.
	 * @param min The new minimum value.
	 * @param max The new maximum value.
	 */
	public void setRange(long min, long max) {
		this.minValue = min;
		this.maxValue = max;
		// Listeners are not notified even if the clamp moves the current values.
		adjustValuesToConstraints();
		revalidate();
		repaint();
	}
	
	/**
	 * Sets the current start and end values of the range.
	 * The values will be adjusted to fit within the overall min/max and minRange constraints.
	 * Listeners are not notified.
	 * @param start The new start value.
	 * @param end The new end value.
	 */
	public void setCurrentValues(long start, long end) {
		this.currentStartValue = start;
		this.currentEndValue = end;
		adjustValuesToConstraints();
		repaint();
	}
	
	/**
	 * Returns the current start value of the selected range.
	 * @return The current start value.
	 */
	public long getCurrentStartValue() {
		return currentStartValue;
	}
	
	/**
	 * Returns the current end value of the selected range.
	 * @return The current end value.
	 */
	public long getCurrentEndValue() {
		return currentEndValue;
	}
	
	/**
	 * Override getPreferredSize to ensure enough space is reserved for the text labels.
	 * This method dynamically calculates the size based on the maximum expected text width
	 * for labels and estimated label height.
	 * @return The preferred dimension of the panel.
	 */
	@Override
	public Dimension getPreferredSize() {
		// Layout can ask for the size before the panel is displayable. In that case getGraphics
		// below returns null and the width falls back to FontMetrics.
		FontMetrics fm = getFontMetrics(getFont());
		if (fm == null) {
			// If font metrics are null, use a default
			fm = new JPanel().getFontMetrics(new Font("SansSerif", Font.PLAIN, 10));
		}
		
		int estimatedLabelHeight = fm.getHeight(); // Total height of a single line
		
		// Uses locale digit grouping and a Unicode minus sign, matching the painted labels so the
		// measured widths fit what is drawn.
		String minValStr =
			String.format("%,d", minValue).replace("-", "\u2212");
			
		String maxValStr =
			String.format("%,d", maxValue).replace("-", "\u2212");
			
		// Current values are measured too because they can be wider than min or max once grouping
		// and sign differ.
		String startValStr =
			String.format("%,d", currentStartValue).replace("-", "\u2212");
			
		String endValStr =
			String.format("%,d", currentEndValue).replace("-", "\u2212");
			
		// Use TextLayout for more accurate width measurement
		Graphics2D g2d = (Graphics2D) getGraphics();
		float maxWidthFloat = 0;
		if (g2d != null) {
			TextLayout tlMin =
				new TextLayout(minValStr, getFont(), g2d.getFontRenderContext());
				
			TextLayout tlMax =
				new TextLayout(maxValStr, getFont(), g2d.getFontRenderContext());
				
			TextLayout tlStart =
				new TextLayout(startValStr, getFont(), g2d.getFontRenderContext());
				
			TextLayout tlEnd =
				new TextLayout(endValStr, getFont(), g2d.getFontRenderContext());
				
			maxWidthFloat =
				Math.max(
					Math.max(tlMin.getAdvance(), tlMax.getAdvance()),
					Math.max(tlStart.getAdvance(), tlEnd.getAdvance())
				);
			g2d.dispose(); // getGraphics made a new context for this call
		} else {
			// Fallback if graphics context is not available
			maxWidthFloat =
				Math.max(
					Math.max(fm.stringWidth(minValStr), fm.stringWidth(maxValStr)),
					Math.max(fm.stringWidth(startValStr), fm.stringWidth(endValStr))
				);
		}
		
		int maxTextWidth = (int) Math.ceil(maxWidthFloat);
		
		if (orientation == 0) { // Horizontal
			// Total width = Padding + two labels + two thumbs + spacing + track length
			int requiredWidth = 10 + maxTextWidth * 2 + thumbWidth * 2 + 20 + 150;
			// Total height = Padding + two label heights + thumb height + Padding
			int requiredHeight = 10 + estimatedLabelHeight * 2 + thumbHeight + 10;
			return new Dimension(Math.max(250, requiredWidth), Math.max(70, requiredHeight)); // Min size adjusted
		} else { // Vertical
			// Total width = Padding + maxTextWidth * 2 + thumb width across the track + Padding
			int requiredWidth = 10 + maxTextWidth * 2 + thumbHeight + 10;
			// Total height = Padding + two thumbs + spacing + track length
			int requiredHeight = 10 + thumbWidth * 2 + 20 + 150;
			return new Dimension(Math.max(80, requiredWidth), Math.max(250, requiredHeight)); // Min size adjusted
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		
		// Enable antialiasing for smooth drawing and accurate text rendering
		g2d.setRenderingHint(
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON
		);
		
		g2d.setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON
		);
		
		g2d.setRenderingHint(
			RenderingHints.KEY_FRACTIONALMETRICS,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON
		);
		
		g2d.setColor(Colour.LIGHT_GRAY.toAWTColor());
		g2d.setStroke(new BasicStroke(4));
		
		Font currentFont = getFont(); // Use the panel's own font
		FontMetrics fm = g2d.getFontMetrics(currentFont);
		
		if (fm == null) {
			currentFont = new Font("SansSerif", Font.PLAIN, 10); // Fallback font
			
			fm = new JPanel().getFontMetrics(currentFont);
		}
		
		g2d.setFont(currentFont);
		
		if (orientation == 0) { // Horizontal
			paintHorizontal(g2d, fm);
		} else { // Vertical
			paintVertical(g2d, fm);
		}
	}
	
	/**
	 * Paints the range slider in a horizontal orientation.
	 * Draws the track, thumbs, the start label above the thumbs and the end label below them.
	 * @param g2d The Graphics2D context.
	 * @param fm The FontMetrics for the current font.
	 */
	private void paintHorizontal(Graphics2D g2d, FontMetrics fm) {
		// The track is inset by half a thumb so a thumb at either end stays fully inside the
		// panel.
		horizontalTrackStartPx = thumbWidth / 2;
		horizontalTrackEndPx = getWidth() - thumbWidth / 2;
		horizontalTrackY = getHeight() / 2;
		
		// Draw main track line
		g2d.drawLine(
			horizontalTrackStartPx,
			horizontalTrackY,
			horizontalTrackEndPx,
			horizontalTrackY
		);
		
		// Calculate thumb positions
		int startThumbX = xFromValue(currentStartValue);
		int endThumbX = xFromValue(currentEndValue);
		
		// Draw the active (selected) part of the track in BLUE
		g2d.setColor(Colour.BLUE.toAWTColor());
		g2d.drawLine(startThumbX, horizontalTrackY, endThumbX, horizontalTrackY);
		
		// Update thumb rectangles for mouse interaction
		startThumbRect =
			new Rectangle(
				startThumbX - thumbWidth / 2,
				horizontalTrackY - thumbHeight / 2,
				thumbWidth,
				thumbHeight
			);
			
		endThumbRect =
			new Rectangle(
				endThumbX - thumbWidth / 2,
				horizontalTrackY - thumbHeight / 2,
				thumbWidth,
				thumbHeight
			);
			
		// Draw the thumbs; the thumb drawn last ends up on top when they overlap
		if (!draggingStartThumb && (currentEndValue != maxValue || currentStartValue == minValue)) {
			// Start Thumb in DARK_GRAY, End Thumb in RED drawn over it
			g2d.setColor(Colour.DARK_GRAY.toAWTColor());
			g2d.fillRoundRect(startThumbRect.x, startThumbRect.y, startThumbRect.width, startThumbRect.height, 5, 5);
			
			g2d.setColor(Colour.RED.toAWTColor());
			g2d.fillRoundRect(endThumbRect.x, endThumbRect.y, endThumbRect.width, endThumbRect.height, 5, 5);
		} else {
			// End Thumb in DARK_GRAY, Start Thumb in RED drawn over it
			g2d.setColor(Colour.DARK_GRAY.toAWTColor());
			g2d.fillRoundRect(endThumbRect.x, endThumbRect.y, endThumbRect.width, endThumbRect.height, 5, 5);
			
			g2d.setColor(Colour.RED.toAWTColor());
			g2d.fillRoundRect(startThumbRect.x, startThumbRect.y, startThumbRect.width, startThumbRect.height, 5, 5);
		}
		
		// Draw text labels for start and end values
		g2d.setColor(Colour.BLACK.toAWTColor());
		String startText =
			String.format("%,d", currentStartValue).replace("-", "\u2212");
			
		String endText =
			String.format("%,d", currentEndValue).replace("-", "\u2212");
			
		// Use TextLayout for more accurate text width and drawing position
		TextLayout startTextLayout =
			new TextLayout(startText, getFont(), g2d.getFontRenderContext());
			
		TextLayout endTextLayout =
			new TextLayout(endText, getFont(), g2d.getFontRenderContext());
			
		float startTextWidth = startTextLayout.getAdvance();
		float endTextWidth = endTextLayout.getAdvance();
		
		// Start label sits above the thumbs, end label below them
		int startLabelY =
			(int) (horizontalTrackY - thumbHeight / 2 - LABEL_THUMB_PADDING - startTextLayout.getDescent());
			
		int endLabelY =
			(int) (horizontalTrackY + thumbHeight / 2 + LABEL_THUMB_PADDING + endTextLayout.getAscent());
			
		// Center labels on their thumbs, clamped to stay inside the panel
		int minPanelX = LABEL_COMPONENT_PADDING;
		int maxPanelXForTextRightEdge = getWidth() - LABEL_COMPONENT_PADDING;
		int idealStartTextX = (int) (startThumbX - startTextWidth / 2);
		int idealEndTextX = (int) (endThumbX - endTextWidth / 2);
		// Math.min is applied last, so a label wider than the panel is pinned by its right edge
		// and may start left of the padding.
		int finalEndTextX =
			Math.min(Math.max(idealEndTextX, minPanelX), maxPanelXForTextRightEdge - (int) endTextWidth);
		int finalStartTextX =
			Math.min(Math.max(idealStartTextX, minPanelX), maxPanelXForTextRightEdge - (int) startTextWidth);
		g2d.drawString(startText, finalStartTextX, startLabelY);
		g2d.drawString(endText, finalEndTextX, endLabelY);
    }
	
	/**
	 * Paints the range slider in a vertical orientation.
	 * Draws the track, thumbs, and text labels reversed.
	 * The maximum value's thumb is at the top, with its label to the right of the track.
	 * The minimum value's thumb is at the bottom, with its label to the left of the track.
	 * @param g2d The Graphics2D context.
	 * @param fm The FontMetrics for the current font.
	 */
	private void paintVertical(Graphics2D g2d, FontMetrics fm) {
		// The vertical track is also inset by half the thumb thickness (thumbWidth) at both ends.
		verticalTrackX = getWidth() / 2;
		verticalTrackStartPx = thumbWidth / 2;
		verticalTrackEndPx = getHeight() - thumbWidth / 2;
		
		// Draw main track line
		g2d.drawLine(verticalTrackX, verticalTrackStartPx, verticalTrackX,
			verticalTrackEndPx);
			
		// Calculate thumb positions
		int startThumbY = yFromValue(currentStartValue);
		int endThumbY = yFromValue(currentEndValue);
		
		// Draw the active (selected) part of the track in BLUE
		g2d.setColor(Colour.BLUE.toAWTColor());
		g2d.drawLine(verticalTrackX, startThumbY, verticalTrackX, endThumbY);
		
		// Update thumb rectangles for mouse interaction
		startThumbRect = new Rectangle(verticalTrackX - thumbHeight / 2,
			startThumbY - thumbWidth / 2, thumbHeight, thumbWidth);
			
		endThumbRect = new Rectangle(verticalTrackX - thumbHeight / 2,
			endThumbY - thumbWidth / 2, thumbHeight, thumbWidth);
			
		// Draw the thumbs
		// The thumb drawn last ends up on top; these are the cases where a press picks START
		if (!draggingEndThumb && (currentStartValue != maxValue || currentEndValue == minValue)) {
			// End Thumb (Min Value) in DARK_GRAY
			// Start Thumb (Max Value) in RED, drawn over it
			g2d.setColor(Colour.DARK_GRAY.toAWTColor());
			g2d.fillRoundRect(endThumbRect.x, endThumbRect.y, endThumbRect.width, endThumbRect.height, 5, 5);
			
			g2d.setColor(Colour.RED.toAWTColor());
			g2d.fillRoundRect(startThumbRect.x, startThumbRect.y, startThumbRect.width, startThumbRect.height, 5, 5);
		} else {
			// Start Thumb (Max) in DARK_GRAY
			g2d.setColor(Colour.DARK_GRAY.toAWTColor());
			g2d.fillRoundRect(startThumbRect.x, startThumbRect.y, startThumbRect.width, startThumbRect.height, 5, 5);
			
			// End Thumb (Min) in RED, drawn over it
			g2d.setColor(Colour.RED.toAWTColor());
			g2d.fillRoundRect(endThumbRect.x, endThumbRect.y, endThumbRect.width, endThumbRect.height, 5, 5);
		}

		// Draw text labels for start and end values
		g2d.setColor(Colour.BLACK.toAWTColor());
		String startText =
			String.format("%,d", currentStartValue).replace("-", "\u2212");
			
		String endText =
			String.format("%,d", currentEndValue).replace("-", "\u2212");
			
		TextLayout startTextLayout =
			new TextLayout(startText, getFont(), g2d.getFontRenderContext());
			
		TextLayout endTextLayout =
			new TextLayout(endText, getFont(), g2d.getFontRenderContext());
			
		// Calculate Y positions to center text vertically on the thumbs
		int startTextY =
			(int) (startThumbY + startTextLayout.getAscent() / 2 - startTextLayout.getDescent() / 2);
			
		int endTextY =
			(int) (endThumbY + endTextLayout.getAscent() / 2 -
						 endTextLayout.getDescent() / 2);
						 
		// Keep labels inside the top and bottom panel edges
		int startTextTop = (int) (startTextY - startTextLayout.getAscent()); // Top edge of start text
		
		// Only the top label can hit the top edge and only the bottom label the bottom edge, so
		// each is clamped on one side only.
		if (startTextTop < LABEL_COMPONENT_PADDING) {
			startTextY = (int) (LABEL_COMPONENT_PADDING + startTextLayout.getAscent()); // Move text down so its top is at LABEL_COMPONENT_PADDING
		}
		
		int endTextBottom = (int) (endTextY + endTextLayout.getDescent()); // Bottom edge of end text
		
		if (endTextBottom > getHeight() - LABEL_COMPONENT_PADDING) {
			endTextY = (int) (getHeight() - LABEL_COMPONENT_PADDING - endTextLayout.getDescent()); // Move text up so its bottom is at (height - LABEL_COMPONENT_PADDING)
		}
		
		// The top label goes right of the track and the bottom label left, so the two labels
		// cannot overlap even when the thumbs touch.
		g2d.drawString(startText, verticalTrackX + thumbHeight / 2 + LABEL_THUMB_PADDING, startTextY);
		g2d.drawString(endText, (int) (verticalTrackX - thumbHeight / 2 - LABEL_THUMB_PADDING - endTextLayout.getAdvance()), endTextY);
	}
	
	/**
	 * Converts a numerical value to its corresponding X-coordinate (horizontal orientation) within the track bounds.
	 * Maps from [minValue, maxValue] to [horizontalTrackStartPx, horizontalTrackEndPx].
	 * @param value The numerical value to convert.
	 * @return The X-coordinate corresponding to the value.
	 */
	private int xFromValue(long value) {
		int trackLength = horizontalTrackEndPx - horizontalTrackStartPx;
		// Before the first paint the track bounds are both 0, and with a zero span every value
		// maps to the track start, stacking both thumbs.
		if (trackLength <= 0 || (maxValue - minValue) == 0) {
			return horizontalTrackStartPx; // Avoid division by zero or invalid state
		}
		
		// With min 0, max 100 and a 200 px panel, the track runs from 7 to 193 (length 186). Value
		// 50 maps to 7 + 93 = 100.
		double percentage = (double) (value - minValue) / (maxValue - minValue);
		return (int) (horizontalTrackStartPx + percentage * trackLength);
	}
	
	/**
	 * Converts an X-coordinate (horizontal orientation) to its corresponding value within the range.
	 * Maps from [horizontalTrackStartPx, horizontalTrackEndPx] to [minValue, maxValue].
	 * @param x The X-coordinate to convert.
	 * @return The numerical value corresponding to the X-coordinate.
	 */
	private long valueFromX(int x) {
		int trackLength = horizontalTrackEndPx - horizontalTrackStartPx;
		
		// Returns minValue here, while the forward mapping returns the track start, so the two
		// stay consistent in the degenerate case.
		if (trackLength <= 0 || (maxValue - minValue) == 0) {
			return minValue; // Avoid division by zero or invalid state
		}
		
		double percentage = (double) (x - horizontalTrackStartPx) / trackLength;
		// Clamp percentage to [0.0, 1.0] to ensure value stays within bounds
		percentage = Math.max(0.0, Math.min(1.0, percentage));
		
		// The long cast truncates, so a pixel between two values yields the lower one. maxValue
		// itself is reached only once the clamped percentage is exactly 1.0.
		return minValue + (long) (percentage * (maxValue - minValue));
	}
	
	/**
	 * Converts a numerical value to its corresponding Y-coordinate (vertical orientation) within the track bounds.
	 * Maps from [minValue, maxValue] to [verticalTrackEndPx, verticalTrackStartPx].
	 * Note: In vertical, Y decreases as value increases.
	 * @param value The numerical value to convert.
	 * @return The Y-coordinate corresponding to the value.
	 */
    private int yFromValue(long value) {
		int trackLength = verticalTrackEndPx - verticalTrackStartPx;
		if (trackLength <= 0 || (maxValue - minValue) == 0) {
			return verticalTrackStartPx; // Avoid division by zero or invalid state
		}
		
		double percentage = (double) (value - minValue) / (maxValue - minValue);

		// Subtracting from the bottom pixel inverts the axis: minValue lands at verticalTrackEndPx
		// and maxValue at verticalTrackStartPx.
		return (int) (verticalTrackEndPx - percentage * trackLength);
	}
	
	/**
	 * Converts a Y-coordinate (vertical orientation) to its corresponding value within the range.
	 * Maps from [verticalTrackStartPx, verticalTrackEndPx] to [maxValue, minValue].
	 * Note: In vertical, Y decreases as value increases.
	 * @param y The Y-coordinate to convert.
	 * @return The numerical value corresponding to the Y-coordinate.
	 */
	private long valueFromY(int y) {
		int trackLength = verticalTrackEndPx - verticalTrackStartPx;
		
		if (trackLength <= 0 || (maxValue - minValue) == 0) {
			return minValue; // Avoid division by zero or invalid state
		}
		
		// A y at verticalTrackStartPx gives 1.0 (maxValue), and one at verticalTrackEndPx gives
		// 0.0 (minValue).
		double percentage =
			1.0 - (double) (y - verticalTrackStartPx) / trackLength; // Inverse mapping for vertical Y
			
		// Clamp percentage to [0.0, 1.0]
		percentage = Math.max(0.0, Math.min(1.0, percentage));
		
		return minValue + (long) (percentage * (maxValue - minValue));
	}
	
}
