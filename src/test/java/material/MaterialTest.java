package material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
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
        assertEquals(new Dimension(160, 40), Gui.onEdt(primary::getSize));
        clickForMessage(primary, "Primary Button Clicked!");

        Gui.click(Gui.button("Female"));
        clickForMessage(Gui.button("Get Gender"), "Selected Gender: Female");

        MaterialCounterBox quantity = Gui.find(MaterialCounterBox.class, MaterialCounterBox::isEnabled);
        AbstractButton plus = Gui.all(AbstractButton.class, b -> "+".equals(b.getText()) && b.isEnabled()).get(0);
        AbstractButton minus = Gui.all(AbstractButton.class, b -> "-".equals(b.getText()) && b.isEnabled()).get(0);
        Gui.run(() -> {
            for (int i = 0; i < 12; i++) {
                plus.doClick(0);
            }
        });
        assertEquals(10, Gui.onEdt(quantity::getValue));
        Gui.run(() -> minus.doClick(0));
        assertEquals(9, Gui.onEdt(quantity::getValue));

        JTextField temperature = Gui.find(JTextField.class, f -> "25".equals(f.getText()));
        assertEquals(40, Gui.onEdt(plus::getWidth));
        assertTrue(Gui.onEdt(() -> temperature.getWidth() - temperature.getInsets().left - temperature.getInsets().right
                >= temperature.getFontMetrics(temperature.getFont()).stringWidth("25")));
    }

    @Test
    void textAreaAndComboBoxDemosTakeInput() {
        MaterialTextArea.main(new String[0]);
        JTextArea area = Gui.find(JTextArea.class, JTextArea::isEditable);
        Gui.run(() -> {
            area.setText("");
            for (char c : "typed".toCharArray()) {
                area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                        KeyEvent.VK_UNDEFINED, c));
            }
        });
        assertEquals("typed", Gui.onEdt(area::getText));

        MaterialComboBox.main(new String[0]);
        @SuppressWarnings("unchecked")
        MaterialComboBox<String> combo = Gui.find(MaterialComboBox.class, c -> true);
        Gui.run(() -> combo.showPopup());
        Gui.waitUntil(() -> Gui.onEdt(combo::isPopupVisible), 5000);
        Gui.run(() -> combo.setSelectedIndex(2));
        assertEquals("Actual Size", Gui.onEdt(combo::getSelectedItem));
    }
}
