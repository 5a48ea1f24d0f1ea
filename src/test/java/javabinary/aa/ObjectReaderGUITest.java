package javabinary.aa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javabinary.StudentWriter;
import support.Gui;

@Timeout(60)
class ObjectReaderGUITest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    @Test
    void opensAWrittenFileAndShowsItsObjectsFromTheTop() throws Exception {
        StudentWriter.main(new String[0]);
        File students = new File("students.bin").getAbsoluteFile();
        ObjectReaderGUI.main(new String[0]);
        Gui.click(Gui.button("Open .bin File"));
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(students);
            chooser.approveSelection();
        });

        Gui.find(JTextArea.class, a -> "Student #1".equals(a.getText()));
        Gui.find(JTextArea.class, a -> "Character Object #24".equals(a.getText()));
        Gui.find(JTextArea.class, a -> "Alice Wonderland".equals(a.getText()));
        JScrollBar bar = Gui.find(JScrollBar.class, b -> b.getOrientation() == JScrollBar.VERTICAL && b.isVisible());
        Thread.sleep(500); // the deferred layout has run
        assertEquals(0, (int) Gui.onEdt(bar::getValue));
    }
}
