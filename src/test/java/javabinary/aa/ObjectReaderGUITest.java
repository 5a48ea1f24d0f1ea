/*
 * Drives the reader window end to end. open starts the program, presses its open button and
 * answers the file chooser, and the tests then look for the text areas shown for each object. The
 * first test checks that a written students file shows headers from the first object to the 24th
 * and that the view starts at the top. The second writes a list, a Student and a java.awt.Point.
 * It expects a field-access error for the list, a normal header for the Student, and a version
 * dialog instead of any box for the Point.
 */
package javabinary.aa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javabinary.Student;
import javabinary.StudentWriter;
import support.Gui;

@Timeout(60)
class ObjectReaderGUITest {

    @AfterEach
    void closeWindows() {
        // Disposing every window after each test keeps later lookups by text from matching
        // components left over from an earlier test.
        Gui.disposeAll();
    }

    @Test
    void opensAWrittenFileAndShowsItsObjectsFromTheTop() throws Exception {
        StudentWriter.main(new String[0]);
        File students = new File("students.bin").getAbsoluteFile();
        open(students);

        Gui.find(JTextArea.class, a -> "Student #1".equals(a.getText()));
        Gui.find(JTextArea.class, a -> "Character Object #24".equals(a.getText()));
        Gui.find(JTextArea.class, a -> "Alice Wonderland".equals(a.getText()));
        JScrollBar bar = Gui.find(JScrollBar.class, b -> b.getOrientation() == JScrollBar.VERTICAL && b.isVisible());
        // The scroll value is read only after this pause, so a layout queued for later has already
        // moved the bar if it was going to.
        Thread.sleep(500); // the deferred layout has run
        assertEquals(0, (int) Gui.onEdt(bar::getValue));
    }

    private static void open(File file) {
        ObjectReaderGUI.main(new String[0]);
        Gui.click(Gui.button("Open .bin File"));
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        // Selection and approval are posted to the event thread, where Swing components are meant
        // to be changed; approving closes the chooser with that file chosen.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    @Test
    void standardObjectsShowTheirBoxAndOtherClassesAreRejected() throws Exception {
        File file = new File("mixed.bin").getAbsoluteFile();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(List.of("a", "b")));
            out.writeObject(new Student("S9", "Zed", "Maths", 3.0));
            out.writeObject(new Point(1, 2)); // java.awt is not a class the reader takes
        }
        open(file);
        Gui.find(JTextArea.class, a -> a.getText().startsWith("Error accessing fields"));
        Gui.find(JTextArea.class, a -> "Student #2".equals(a.getText()));
        Gui.find(JDialog.class, d -> "Incompatible Class Version".equals(d.getTitle()));
        // An empty result shows that no box was added for the rejected third object, even though
        // its error dialog appeared.
        assertTrue(Gui.all(JTextArea.class, a -> "Point #3".equals(a.getText())).isEmpty());
    }
}
