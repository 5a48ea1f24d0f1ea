/*
 * Exercises the material components: the demo window's buttons, radio group and counters, and the
 * animated fields, which are read by reflection over a 250 ms window. It also checks slider
 * painting by sampling single pixels, typing into the counter's field, and the text area and combo
 * box demos. Components are built and read through Gui.onEdt, on the event thread. Windows are
 * disposed after each test so that lookups by text or state do not find leftovers.
 */
package material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(60)
class MaterialTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /** Presses the button and closes the message it shows, which must say the text. */
    static void clickForMessage(AbstractButton button, String message) {
        Gui.click(button);
        Gui.find(JLabel.class, l -> message.equals(l.getText()));
        Gui.click(Gui.button("OK"));
        Gui.waitUntil(() -> Gui.all(JLabel.class, l -> message.equals(l.getText())).isEmpty(), 5000);
    }

    @Test
    void demoButtonsCountersAndRadioGroupWork() {
        MainApp.main(new String[0]);
        AbstractButton primary = Gui.button("Primary Button");
        // The demo gives the primary button a fixed size of 160 by 40.
        assertEquals(new Dimension(160, 40), Gui.onEdt(primary::getSize));
        clickForMessage(primary, "Primary Button Clicked!");

        Gui.click(Gui.button("Female"));
        clickForMessage(Gui.button("Get Gender"), "Selected Gender: Female");

        MaterialCounterBox quantity = Gui.find(MaterialCounterBox.class, MaterialCounterBox::isEnabled);
        // Only enabled buttons are taken, and the first of each, so the disabled counter's buttons
        // are skipped; the minus press below is expected to change the quantity counter.
        AbstractButton plus = Gui.all(AbstractButton.class, b -> "+".equals(b.getText()) && b.isEnabled()).get(0);
        AbstractButton minus = Gui.all(AbstractButton.class, b -> "-".equals(b.getText()) && b.isEnabled()).get(0);
        Gui.run(() -> {
            // Twelve presses end at 10, not above, so the value is held at 10; one minus press
            // then gives 9.
            for (int i = 0; i < 12; i++) {
                plus.doClick(0);
            }
        });
        assertEquals(10, Gui.onEdt(quantity::getValue));
        Gui.run(() -> minus.doClick(0));
        assertEquals(9, Gui.onEdt(quantity::getValue));

        JTextField temperature = Gui.find(JTextField.class, f -> "25".equals(f.getText()));
        // The plus button is 40 wide, and the temperature field's width less its left and right
        // insets must fit the string "25" in its own font.
        assertEquals(40, Gui.onEdt(plus::getWidth));
        assertTrue(Gui.onEdt(() -> temperature.getWidth() - temperature.getInsets().left - temperature.getInsets().right
                >= temperature.getFontMetrics(temperature.getFont()).stringWidth("25")));
    }

    /** The largest value a private float field of the component takes over the next 250 ms. */
    static float largestOver250ms(Object component, String field) throws Exception {
        // getDeclaredField finds only fields declared on the component's own class, not inherited
        // ones, and throws NoSuchFieldException otherwise.
        Field f = component.getClass().getDeclaredField(field);
        f.setAccessible(true);
        float largest = 0;
        // Samples every 5 ms until 250 ms pass, reading on the event thread; since largest starts
        // at 0, a field that never rises above 0 reports exactly 0.
        for (long end = System.currentTimeMillis() + 250; System.currentTimeMillis() < end; Thread.sleep(5)) {
            largest = Math.max(largest, Gui.onEdt(() -> f.getFloat(component)));
        }
        return largest;
    }

    @Test
    void floatedLabelsAndRadioDotsStayPutAndDisabledCountersStayOff() throws Exception {
        MaterialTextField unlabelled = Gui.onEdt(MaterialTextField::new);
        Gui.run(() -> unlabelled.setLabel("Name")); // no timer missing

        MaterialTextField field = Gui.onEdt(() -> new MaterialTextField("Label"));
        Gui.run(() -> field.setText("held"));
        // With text present the label offset has reached 0 after 300 ms; a focus gain that
        // restarted the animation would produce a positive sample and fail the check.
        Thread.sleep(300); // the label has floated up
        Gui.run(() -> field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED)));
        assertEquals(0f, largestOver250ms(field, "labelYOffset"), "floated label stays floated");

        MaterialTextArea area = Gui.onEdt(() -> new MaterialTextArea(3, 10));
        Gui.run(() -> area.setText("held"));
        Thread.sleep(300);
        // The text area's first child is a JScrollPane whose view is the inner JTextArea, and
        // focus is sent to that inner area, as a click would.
        JTextArea inner = Gui.onEdt(() -> (JTextArea) ((JScrollPane) area.getComponent(0)).getViewport().getView());
        Gui.run(() -> inner.dispatchEvent(new FocusEvent(inner, FocusEvent.FOCUS_GAINED)));
        assertEquals(0f, largestOver250ms(area, "labelYOffset"));

        MaterialRadioButton radio = Gui.onEdt(() -> new MaterialRadioButton("Off"));
        // Arming without selecting is a press not yet released; dotAnimProgress must stay at 0 for
        // the whole sampling window.
        Gui.run(() -> radio.getModel().setArmed(true)); // a press on an unselected button
        assertEquals(0f, largestOver250ms(radio, "dotAnimProgress"), "no dot flashes");

        MaterialCounterBox counter = Gui.onEdt(() -> new MaterialCounterBox(25, -20, 50, 5));
        Gui.run(() -> {
            counter.setEnabled(false);
            counter.setValue(30);
        });
        // Children 0 and 2 are the counter's buttons, either side of the text field at index 1;
        // setValue on a disabled counter must not re-enable them.
        assertFalse(Gui.onEdt(() -> counter.getComponent(0).isEnabled() || counter.getComponent(2).isEnabled()));
    }

    @Test
    void verticalSliderTrackRunsDownTheMiddleAndAReplacedUiLetsGo() {
        MaterialSlider slider = Gui.onEdt(() -> new MaterialSlider(0, 100, 25, true));
        Gui.run(() -> {
            slider.setOrientation(JSlider.VERTICAL);
            slider.setSize(300, 300);
            slider.doLayout();
        });
        // Pixels are compared as 24-bit RGB, so the alpha bits of the primary colour are masked
        // off; the grey is the track colour the assertions expect above the thumb.
        int grey = 0xA8A8A8, active = MaterialColors.PRIMARY_500.getRGB() & 0xFFFFFF;
        // At 25 of 0 to 100 the thumb sits low on the vertical track, so grey is expected near the
        // top (y 20) and the active colour near the bottom (y 285), in the leftmost 60 pixels.
        assertTrue(IntStream.range(0, 60).anyMatch(x -> Gui.rgbAt(slider, x, 20) == grey), "track above the thumb");
        assertTrue(IntStream.range(0, 60).anyMatch(x -> Gui.rgbAt(slider, x, 285) == active), "active part below it");
        // No grey anywhere from x 100 to 300 along y 150 rules out a track drawn horizontally
        // across the middle.
        assertTrue(IntStream.range(100, 300).noneMatch(x -> Gui.rgbAt(slider, x, 150) == grey), "no bar across");

        Gui.run(() -> {
            // The value change runs after the UI is replaced, so a listener left behind by the old
            // UI would still be called.
            slider.setUI(new MaterialSliderUI(slider));
            slider.setValue(40); // the old UI's listener is gone with it
        });
    }

    @Test
    void rangeSliderPlacesTheLowerThumbOnItsTrack() throws Exception {
        JSlider slider = Gui.onEdt(() -> new JSlider(0, 100, 75));
        // The slider's own value 75 is the upper thumb and setLowerValue(25) the lower one; the
        // wait below covers a value applied later on the event thread.
        MaterialTwoSliderUI ui = new MaterialTwoSliderUI(slider);
        Gui.run(() -> {
            slider.setUI(ui);
            slider.setSize(420, 80);
            ui.setLowerValue(25);
        });
        Gui.waitUntil(() -> Gui.onEdt(ui::getLowerValue) == 25, 5000);
        int active = MaterialColors.PRIMARY_500.getRGB() & 0xFFFFFF;
        // On a 420-wide slider x 210 lies between 25 and 75, so the active colour must appear in
        // that column, while the corner and column x 12 stay free of it.
        assertTrue(Gui.rgbAt(slider, 8, 8) != active, "no thumb in the corner");
        assertTrue(IntStream.range(0, 80).noneMatch(y -> Gui.rgbAt(slider, 12, y) == active), "none by the label");
        assertTrue(IntStream.range(0, 80).anyMatch(y -> Gui.rgbAt(slider, 210, y) == active), "range from 25 to 75");
    }

    @Test
    void typingTwoDigitsAboveAMinimumKeepsTheFirst() throws Exception {
        // The value starts at its minimum of 10, so the single digit "1" is below the minimum;
        // after "5" is added the field must read 15, not a replaced first digit.
        MaterialCounterBox counter = Gui.onEdt(() -> new MaterialCounterBox(10, 10, 99, 1));
        JTextField text = Gui.onEdt(() -> (JTextField) counter.getComponent(1));
        Gui.run(() -> {
            JFrame frame = new JFrame("Counter");
            frame.add(counter);
            frame.pack();
            frame.setVisible(true);
            text.requestFocus();
        });
        // The field must own focus before typing, as when a user edits it; the frame may take up
        // to 10 s to get focus.
        Gui.waitUntil(() -> Gui.onEdt(text::isFocusOwner), 10000);
        Gui.run(() -> text.setText("1")); // the field cleared, then the first digit typed
        Thread.sleep(100);
        Gui.onEdt(() -> {
            // Inserting at offset 1 appends the second digit the way a keystroke after the first
            // would.
            text.getDocument().insertString(1, "5", null);
            return null;
        });
        Thread.sleep(100);
        assertEquals("15", Gui.onEdt(text::getText));
        assertEquals(15, Gui.onEdt(counter::getValue));
    }

    @Test
    void textAreaAndComboBoxDemosTakeInput() {
        MaterialTextArea.main(new String[0]);
        JTextArea area = Gui.find(JTextArea.class, JTextArea::isEditable);
        Gui.run(() -> {
            area.setText("");
            for (char c : "typed".toCharArray()) {
                // KEY_TYPED events with VK_UNDEFINED carry the character itself, which the text
                // area inserts at the caret.
                area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, c));
            }
        });
        assertEquals("typed", Gui.onEdt(area::getText));

        MaterialComboBox.main(new String[0]);
        @SuppressWarnings("unchecked")
        MaterialComboBox<String> combo = Gui.find(MaterialComboBox.class, c -> true);
        // The popup is shown and awaited before selecting, so the selection is made while the list
        // is open; index 2 must be "Actual Size".
        Gui.run(() -> combo.showPopup());
        Gui.waitUntil(() -> Gui.onEdt(combo::isPopupVisible), 5000);
        Gui.run(() -> combo.setSelectedIndex(2));
        assertEquals("Actual Size", Gui.onEdt(combo::getSelectedItem));
    }
}
