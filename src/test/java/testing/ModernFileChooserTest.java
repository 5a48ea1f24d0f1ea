/*
 * Drives the file chooser demo through three rounds: choosing a file with the Open button,
 * choosing it with a double click, then cancelling. Each outcome is checked in the captured
 * standard output.
 */
package testing;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(60)
class ModernFileChooserTest {

    @AfterEach
    void tearDown() {
        Gui.restoreOut();
        Gui.disposeAll();
    }

    /** Opens the demo's chooser in a folder holding just the file. */
    static ModernFileChooser openChooser(File file) {
        Gui.click(Gui.button("Open file..."));
        ModernFileChooser chooser = Gui.find(ModernFileChooser.class, c -> true);
        Gui.run(() -> chooser.setCurrentDirectory(file.getParentFile()));
        return chooser;
    }

    @Test
    void demoSelectsByOpenOrDoubleClickAndReportsCancel() throws Exception {
        // Absolute, so file.getPath() is the full path that the printed Selected line must
        // contain.
        File dir = new File("chooser").getAbsoluteFile();
        dir.mkdirs();
        File file = new File(dir, "pick.txt");
        Files.writeString(file.toPath(), "x");
        ByteArrayOutputStream out = Gui.captureOut();
        ModernFileChooserDemo.main(new String[0]);

        ModernFileChooser chooser = openChooser(file);
        Gui.run(() -> chooser.setSelectedFile(file));
        Gui.click(Gui.button("Open"));
        Gui.waitUntil(() -> out.toString().contains("Selected: " + file.getPath()), 10000);
        Gui.click(Gui.button("OK"));

        openChooser(file);
        @SuppressWarnings("rawtypes")
        JList list = Gui.find(JList.class, l -> l.getModel().getSize() == 1);
        Gui.run(() -> {
            Rectangle cell = list.getCellBounds(0, 0);
            list.setSelectedIndex(0);
            // Click count 2 with button 1, at a point inside the first cell, makes this a double
            // click on the only listed file.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        // Splitting on the marker gives three pieces once it appears twice, for example "Selected:
        // a\nSelected: b" splits into "", "a\n" and "b".
        Gui.waitUntil(() -> out.toString().split("Selected: ").length == 3, 10000);
        Gui.click(Gui.button("OK"));

        openChooser(file);
        AbstractButton cancel = Gui.button("Cancel");
        // The button must be wider than its own text, so that the caption is not clipped.
        assertTrue(Gui.onEdt(() -> cancel.getWidth() > cancel.getFontMetrics(cancel.getFont()).stringWidth("Cancel")));
        Gui.click(cancel);
        Gui.waitUntil(() -> out.toString().contains("Cancelled"), 10000);
        // Only showing windows are searched, so an empty result means the chooser has closed.
        assertTrue(Gui.all(JFileChooser.class, c -> true).isEmpty());
    }
}
