package material;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Minus button, editable number field and plus button around an int held in [minValue, maxValue].
 * A button is enabled only while a full step stays in range.
 */
public class MaterialCounterBox extends JPanel {
    private MaterialTextField valueField;
    private MaterialButton minusButton;
    private MaterialButton plusButton;

    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private int step = 1;
    /**
     * Mirrors the field text. The document listener updates it whenever the text parses to an
     * in-range number.
     */
    private int currentValue = 0;

    public MaterialCounterBox() {
        this(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    }

    public MaterialCounterBox(int initialValue) {
        this(initialValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
    }

    public MaterialCounterBox(int initialValue, int minValue, int maxValue, int step) {
        this.currentValue = initialValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;

        setLayout(new BorderLayout(2, 0)); // Keep minimal gap
        setOpaque(false); // Keep transparent background
        setBackground(MaterialColors.BACKGROUND_PAPER); // Used if the panel is made opaque

        // --- Minus Button ---
        minusButton = new MaterialButton("-");
        minusButton.setPreferredSize(new Dimension(40, 40));
        // Not focusable, so clicking a button never moves keyboard focus onto it.
        minusButton.setFocusable(false);
        minusButton.addActionListener(e -> decrement());
        add(minusButton, BorderLayout.WEST);

        // --- Value Field (Center) ---
        valueField = new MaterialTextField("");
        // Set before the document listener is attached, so this first text is not parsed back.
        valueField.setText(String.valueOf(currentValue));
        valueField.setHorizontalAlignment(SwingConstants.CENTER);
        valueField.setPreferredSize(new Dimension(80, 40));
        valueField.setEditable(true);
        valueField.setBackground(MaterialColors.BACKGROUND_PAPER);
        valueField.setFont(new Font("Segoe UI", Font.PLAIN, 12));

        // Every edit comes back through updateValueFromField, including setText from the buttons
        // and setValue. setText on a non-empty field first fires a remove with empty text, which
        // fails to parse and keeps the value.
        valueField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateValueFromField();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateValueFromField();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateValueFromField();
            }
        });

        valueField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!valueField.getText().equals(String.valueOf(currentValue))) {
                    valueField.setText(String.valueOf(currentValue));
                }
            }
        });

        add(valueField, BorderLayout.CENTER);

        // --- Plus Button ---
        plusButton = new MaterialButton("+");
        plusButton.setPreferredSize(new Dimension(40, 40));
        plusButton.setFocusable(false);
        plusButton.addActionListener(e -> increment());
        add(plusButton, BorderLayout.EAST);

        // Initialize button states
        updateButtonStates();
    }

    private void updateValueFromField() {
        try {
            // Partial input such as "" or "-" (typing "-5") throws here and leaves currentValue
            // unchanged.
            int newValue = Integer.parseInt(valueField.getText());
            if (newValue >= minValue && newValue <= maxValue) {
                currentValue = newValue;
                updateButtonStates();
            } else {
                // Clamp if out of range; the document cannot be changed during its own notification
                if (newValue < minValue) {
                    // The clamped value is stored now. The queued setText later re-enters this
                    // method with an in-range value, which refreshes the buttons. While the user
                    // types, the text stays, as more digits may bring it into range ("1" on the
                    // way to "15" with minimum 10); losing focus shows the clamped value.
                    currentValue = minValue;
                    if (!valueField.isFocusOwner()) {
                        SwingUtilities.invokeLater(() -> valueField.setText(String.valueOf(minValue)));
                    }
                    updateButtonStates();
                } else { // newValue > maxValue
                    currentValue = maxValue;
                    SwingUtilities.invokeLater(() -> valueField.setText(String.valueOf(maxValue)));
                }
            }
        } catch (NumberFormatException ex) {
            // Not a valid number: keep the current value
            updateButtonStates();
        }
    }

    private void increment() {
        // Only whole steps are taken. With value 9, step 2 and max 10, 11 > 10, so the value stays
        // 9 instead of moving to 10.
        if ((long) currentValue + step <= maxValue) {
            currentValue += step;
            // Re-enters updateValueFromField through the listener, which stores the same value
            // again.
            valueField.setText(String.valueOf(currentValue));
        }
        updateButtonStates();
    }

    private void decrement() {
        if ((long) currentValue - step >= minValue) {
            currentValue -= step;
            valueField.setText(String.valueOf(currentValue));
        }
        updateButtonStates();
    }

    private void updateButtonStates() {
        // Same tests as increment and decrement, so a button is disabled exactly when clicking it
        // would change nothing, and both stay off while the whole box is disabled.
        minusButton.setEnabled(isEnabled() && (long) currentValue - step >= minValue);
        plusButton.setEnabled(isEnabled() && (long) currentValue + step <= maxValue);
    }

    public int getValue() {
        return currentValue;
    }

    /**
     * Out-of-range input snaps to the nearest bound. With range 0..10, setValue(15) shows 10.
     */
    public void setValue(int value) {
        if (value >= minValue && value <= maxValue) {
            currentValue = value;
            valueField.setText(String.valueOf(currentValue));
            updateButtonStates();
        } else if (value < minValue) {
            currentValue = minValue;
            valueField.setText(String.valueOf(minValue));
            updateButtonStates();
        } else { // value > maxValue
            currentValue = maxValue;
            valueField.setText(String.valueOf(maxValue));
            updateButtonStates();
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        updateButtonStates();
        // A new minimum above the current value pulls the value up through setValue, which also
        // refreshes the buttons.
        if (currentValue < minValue) {
            setValue(minValue); // Clamp current value if it falls below new min
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        updateButtonStates();
        if (currentValue > maxValue) {
            setValue(maxValue); // Clamp current value if it exceeds new max
        }
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = Math.abs(step);
        updateButtonStates();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-enabling restores the range-based button states rather than turning both buttons on.
        minusButton.setEnabled(enabled && ((long) currentValue - step >= minValue));
        plusButton.setEnabled(enabled && ((long) currentValue + step <= maxValue));
        valueField.setEnabled(enabled);
    }
}
