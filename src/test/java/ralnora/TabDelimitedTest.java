/*
 * Tests the tab-delimited readers: two console programs whose output is captured, the window that
 * steps through and colours cells, and ASCIIDataFile after a failed read. Standard output is
 * restored and windows are disposed after each test. pick writes people.txt, dismisses the "File
 * Generated" message and selects that file. choose answers the open chooser, approving a file or
 * cancelling when given null.
 */
package ralnora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(90)
class TabDelimitedTest {

    @AfterEach
    void tearDown() {
        Gui.restoreOut();
        Gui.disposeAll();
    }

    /** Answers the "File Generated" message, then picks the file in the chooser that follows. */
    static void pick(String content) throws Exception {
        File file = new File("people.txt").getAbsoluteFile();
        Files.writeString(file.toPath(), content);
        Gui.click(Gui.button("OK"));
        choose(file);
    }

    static JFileChooser choose(File file) {
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            if (file != null) {
                chooser.approveSelection();
            } else {
                chooser.cancelSelection();
            }
        });
        return chooser;
    }

    /**
     * Three records of name, whole number and decimal; reading one record per line prints "Alice,
     * 20, 3.5.", while reading four cells per line runs across records, as in "Alice, 20, 3.5,
     * Bob.".
     */
    static final String PEOPLE = "Alice\t20\t3.5\nBob\t21\t3.9\nCarol\t22\t2.75\n";

    @Test
    void dataFileTestProgramPrintsEveryRecordFromTheFirstCell() throws Exception {
        ByteArrayOutputStream out = Gui.captureOut();
        ASCIIDataFileTest.main(new String[0]);
        pick(PEOPLE);
        Gui.waitUntil(() -> out.toString().contains("Finished all API reads"), 60000);
        String printed = out.toString();
        assertTrue(printed.contains("Alice, 20, 3.5.\n"), printed);
        assertTrue(printed.contains("Bob, 21, 3.9.\n"), printed);
        assertTrue(printed.contains("Carol, 22, 2.75.\n"), printed);
        assertTrue(printed.contains("Final isEOF(): true"), printed);
    }

    @Test
    void readerProgramReadsFourCellsALineFromTheFirstCell() throws Exception {
        ByteArrayOutputStream out = Gui.captureOut();
        // main runs on its own thread so the test can answer its dialogs meanwhile; join then
        // waits up to 60 s for it to finish.
        Thread program = new Thread(() -> TabDelimitedDataReader.main(new String[0]));
        program.start();
        pick(PEOPLE);
        program.join(60000);
        String printed = out.toString();
        assertTrue(printed.contains("Alice, 20, 3.5, Bob.\n"), printed);
        assertTrue(printed.contains("21, 3.9, Carol, 22.\n"), printed);
        assertTrue(printed.contains("Final isEOF(): true"), printed);
        // The program also leaves sample_tab_data.txt in the user's home folder.
        assertTrue(new File(System.getProperty("user.home"), "sample_tab_data.txt").isFile());
    }

    @Test
    void theFileIsShownOnTheEventThreadAndAnotherOpenDropsItsCells() throws Exception {
        TabDelimitedFileReaderUI ui = Gui.onEdt(TabDelimitedFileReaderUI::new);
        List<Boolean> insertsOnEdt = new CopyOnWriteArrayList<>();
        // Records, for each insert into the pane's document, whether it ran on the event thread;
        // the list must be non-empty and hold only true.
        ui.getFileContentPane().getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                insertsOnEdt.add(SwingUtilities.isEventDispatchThread());
            }

            public void removeUpdate(DocumentEvent e) {
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        File file = new File("people.txt").getAbsoluteFile();
        Files.writeString(file.toPath(), PEOPLE);
        Gui.click(Gui.button("Open Tab-Delimited File"));
        choose(file);
        // Non-null cell positions mark that the file has been loaded and parsed into cells.
        Gui.waitUntil(() -> ui.getCellPositions() != null, 20000);
        assertTrue(!insertsOnEdt.isEmpty() && !insertsOnEdt.contains(false), insertsOnEdt.toString());

        Gui.click(Gui.button("Open Tab-Delimited File"));
        JFileChooser cancelled = choose(null);
        Gui.waitUntil(() -> !Gui.onEdt(cancelled::isShowing), 20000);
        // After a cancelled second open the pane has been emptied, and advancing must not fail;
        // the cell positions stay null.
        Gui.run(ui::advanceAndColorText); // the emptied pane has no cells to move to
        assertNull(ui.getCellPositions());
    }

    @Test
    void dataFileAfterAnErrorGivesEmptyValuesAndEof() throws Exception {
        // The constructor runs on another thread because it waits for a file to be chosen, which
        // pick supplies.
        CompletableFuture<ASCIIDataFile> opening = CompletableFuture.supplyAsync(ASCIIDataFile::new);
        pick("Alice\t20\n");
        ASCIIDataFile data = opening.get();
        // The first cell "Alice" is not an integer; readInt gives 0, and from then on the file
        // reports EOF, with null for a string and 0.0 for a double.
        assertEquals(0, data.readInt());
        assertTrue(data.isEOF());
        assertNull(data.readString());
        assertEquals(0.0, data.readDouble());
    }
}
