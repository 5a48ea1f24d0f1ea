package norlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(60)
class DocViewerTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    @Test
    void viewerShowsASectionPerMethodThatExpandsToItsWholeContent() throws Exception {
        DocExample.main(new String[0]);
        Gui.click(Gui.button("Open Generated Documentation"));
        Gui.find(MaterialCollapsable.class, c -> true);
        List<MaterialCollapsable> sections = Gui.all(MaterialCollapsable.class, c -> true);
        assertEquals(3, sections.size());

        MaterialCollapsable first = sections.get(0);
        Gui.run(() -> first.setExpanded(true));
        Container cards = (Container) Gui.onEdt(() -> first.getComponent(1));
        Gui.waitUntil(() -> Gui.onEdt(() -> {
            for (Component card : cards.getComponents()) {
                if (card.isVisible()) {
                    return card.getHeight() > 0 && card.getHeight() >= card.getPreferredSize().height;
                }
            }
            return false;
        }), 5000);

        Gui.click(Gui.all(AbstractButton.class, b -> "Copy Code".equals(b.getText())
                && SwingUtilities.isDescendingFrom(b, first)).get(0));
        Gui.waitUntil(() -> {
            try {
                return String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
                        .contains("calculateSum(num1, num2)");
            } catch (Exception notYet) {
                return false;
            }
        }, 5000);
        assertTrue(first.isExpanded());
    }
}
