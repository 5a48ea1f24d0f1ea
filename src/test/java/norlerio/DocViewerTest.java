/*
 * Opens the documentation viewer, either through the DocExample program or directly as a
 * JavaDocViewer over one MethodDoc, and checks its collapsible sections. For the example it
 * expects three sections, full expansion, and Copy Code placing the method's code on the system
 * clipboard. It also checks that signatures keep their generic type arguments and that a long code
 * block scrolls in its own viewport. The last test checks that the wheel over a short code block
 * scrolls the whole page instead. Text is compared through the document's text, not its markup.
 */
package norlerio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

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
        // Three sections, one for each method the example documents.
        assertEquals(3, sections.size());

        MaterialCollapsable first = sections.get(0);
        expand(first);

        // Only the Copy Code button inside the first section is pressed, so the clipboard must
        // hold that section's code.
        Gui.click(Gui.all(AbstractButton.class, b -> "Copy Code".equals(b.getText())
                && SwingUtilities.isDescendingFrom(b, first)).get(0));
        // Read on the event thread, as a clipboard read from another thread can deadlock with it in the toolkit.
        Gui.waitUntil(() -> Gui.onEdt(() -> {
            try {
                return String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
                        .contains("calculateSum(num1, num2)");
            } catch (Exception notYet) {
                // A read that fails while the clipboard holds no string yet counts as not ready,
                // so polling continues for up to 5 s.
                return false;
            }
        }), 5000);
        assertTrue(first.isExpanded());
    }

    /** Expands the section and waits until its shown card has all of its height. */
    static void expand(MaterialCollapsable section) {
        Gui.run(() -> section.setExpanded(true));
        // Child 1 of a section holds its cards; the wait ends when the visible card is at least
        // its preferred height, so the section is fully open and not partway.
        Container cards = (Container) Gui.onEdt(() -> section.getComponent(1));
        Gui.waitUntil(() -> Gui.onEdt(() -> {
            for (Component card : cards.getComponents()) {
                if (card.isVisible()) {
                    return card.getHeight() > 0 && card.getHeight() >= card.getPreferredSize().height;
                }
            }
            return false;
        }), 5000);
    }

    /** The plain text that an editor pane shows. */
    static String shown(JEditorPane pane) {
        try {
            // Document.getText returns the content without markup; a BadLocationException cannot
            // arise for the range 0 to length and is rethrown unchecked.
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void signaturesKeepTheirTypeArgumentsAndALongCodeBlockScrolls() {
        // Forty lines of "int lineN = N;" make a code block too tall to show without scrolling.
        String code = IntStream.range(0, 40).mapToObj(i -> "int line" + i + " = " + i + ";").collect(Collectors.joining("\n"));
        MethodDoc method = new MethodDoc("names", "List<String>", "Map<String, Integer> counts", "Lists names.",
                "Before.\n```java\n" + code + "\n```\nAfter.");
        Gui.run(() -> new JavaDocViewer(List.of(method)).setVisible(true));
        MaterialCollapsable section = Gui.find(MaterialCollapsable.class, c -> true);
        Gui.run(() -> section.setExpanded(true));
        // The return type, name and parameter string must come back as one signature with the
        // angle brackets of List<String> and Map<String, Integer> intact.
        Gui.find(JEditorPane.class, p -> shown(p).contains("public List<String> names(Map<String, Integer> counts)"));

        JEditorPane codePane = Gui.find(JEditorPane.class, p -> shown(p).contains("int line39"));
        // A JViewport parent means the code pane sits in its own scroll pane; its height must
        // reach its full preferred height and exceed 300, so the block is scrolled and not cut
        // off.
        assertTrue(Gui.onEdt(() -> codePane.getParent() instanceof JViewport));
        Gui.waitUntil(() -> Gui.onEdt(() -> codePane.getHeight() >= codePane.getUI().getPreferredSize(codePane).height
                && codePane.getHeight() > 300), 5000);
    }

    @Test
    void theWheelOverAShortCodeExampleScrollsThePage() {
        DocExample.main(new String[0]);
        Gui.click(Gui.button("Open Generated Documentation"));
        MaterialCollapsable first = Gui.find(MaterialCollapsable.class, c -> true);
        expand(first);
        JEditorPane codePane = Gui.find(JEditorPane.class, p -> shown(p).contains("calculateSum(num1, num2)"));
        JViewport page = (JViewport) Gui.onEdt(() -> SwingUtilities.getAncestorOfClass(JViewport.class, first));
        int start = Gui.onEdt(() -> {
            // Scrolls the page so the code pane's top is at the top of the view, then reads the
            // position back, since the viewport may clamp it.
            page.setViewPosition(new Point(0, SwingUtilities.convertPoint(codePane, 0, 0, page.getView()).y));
            return page.getViewPosition().y;
        });
        Gui.run(() -> {
            Window window = SwingUtilities.getWindowAncestor(codePane);
            Point at = SwingUtilities.convertPoint(codePane, 10, 10, window);
            // Three units of upward rotation at 10,10 inside the pane are dispatched to the
            // window; a lower view position afterwards shows the wheel reached the page.
            window.dispatchEvent(new MouseWheelEvent(window, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                    at.x, at.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
        });
        assertTrue(Gui.onEdt(() -> page.getViewPosition().y < start));
    }
}
