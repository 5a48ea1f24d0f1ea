/*
 * Launches the icon generator and checks that six named labels appear, each carrying an icon 100
 * pixels wide.
 */
package utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(30)
class IconGeneratorTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    @Test
    void showsTheSixIcons() {
        IconGenerator.main(new String[0]);
        for (String name : new String[] {"Screenshot", "Right Arrow", "Left Arrow", "Play", "Pause", "Reset"}) {
            // find waits up to 20 seconds for each label, so the window need not be showing yet.
            JLabel label = Gui.find(JLabel.class, l -> name.equals(l.getText()));
            assertEquals(100, Gui.onEdt(() -> label.getIcon().getIconWidth()));
        }
    }
}
