/*
 * Exercises the data-file, output-file and displayer classes through real files in the working
 * directory and their Swing windows. Data files are read token by token, tab separated. Numbers
 * that fail to parse read as zero, and reads past the end give empty values. Blocking calls, such
 * as opening a file chooser, run on their own thread while the test operates the window.
 */
package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(60)
class AsciiFilesTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /**
     * Writes the content to a file in the working directory, then opens it with speed 0.
     */
    static ASCIIDataFile open(String name, String content) throws Exception {
        Files.writeString(new File(name).toPath(), content);
        ASCIIDataFile data = new ASCIIDataFile(name);
        data.setSpeed(0);
        return data;
    }

    @Test
    void dataFileReadsTypedTokensInOrderToEof() throws Exception {
        ASCIIDataFile data = open("typed.txt", "hello\t42\t3.5\tTRUE\nline two\n7\t9000000000\t2.5\t12\txy\tz\n");
        // Waits until the speed spinner shows 0 before reading, so the setting has reached the
        // window.
        JSpinner speed = Gui.find(JSpinner.class, s -> true);
        Gui.waitUntil(() -> Integer.valueOf(0).equals(speed.getValue()), 5000);

        assertEquals("hello", data.readString());
        assertEquals(42, data.readInt());
        assertEquals(3.5, data.readDouble());
        assertTrue(data.readBoolean());
        assertEquals("", data.readLine()); // the cursor stops on the newline after a token
        assertEquals("line two", data.readLine());
        assertEquals(7, data.readShort());
        assertEquals(9000000000L, data.readLong());
        assertEquals(2.5f, data.readFloat());
        assertEquals(12, data.readByte());
        assertEquals('x', data.readChar());
        // readChar took the x of the token xy, and readSingleChar then gives z, so the rest of
        // that token is not read again.
        assertEquals('z', data.readSingleChar());
        // End of file is reported only after a read runs past the data, not as soon as the last
        // token has been consumed.
        assertFalse(data.isEOF());
        assertNull(data.readString());
        assertTrue(data.isEOF());
    }

    @Test
    void dataFileGivesZeroForNonNumbersAndEmptyValuesAfterEof() throws Exception {
        ASCIIDataFile data = open("words.txt", "abc\t3.5\n");
        assertEquals(0, data.readInt());
        assertEquals(0, data.readInt()); // "3.5" is no int
        assertFalse(data.isEOF());
        // The failed int read already consumed 3.5, so this read finds nothing, returns 0.0 and
        // sets end of file.
        assertEquals(0.0, data.readDouble());
        assertTrue(data.isEOF());
        assertNull(data.readString());
        assertEquals('\0', data.readChar());
    }

    @Test
    void dataFileChooserCancelThrows() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The no-argument constructor blocks in a file chooser, so it runs on its own thread.
        Thread opening = new Thread(() -> {
            try {
                new ASCIIDataFile();
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        opening.start();
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(chooser::cancelSelection);
        // The join is bounded, so if the constructor never returns, thrown stays empty and the
        // assertions fail instead of hanging.
        opening.join(10000);
        assertTrue(thrown.get() instanceof IllegalStateException);
        assertEquals("No file selected.", thrown.get().getMessage());
    }

    @Test
    void outputFileExampleWritesTabSeparatedLettersAndShowsThem() throws Exception {
        ASCIIOutputFile.main(new String[0]);
        String line = "a\tb\tc\td\te\tf\tg\th\ti\tj\tk\tl\tm\tn\to\tp\tq\tr\ts\tt\tu\tv\tw\tx\ty\tz\n";
        // The example writes the 26 letters, tab separated, on each of four lines.
        assertEquals(line.repeat(4), Files.readString(new File("example_output.txt").toPath()));
        Gui.find(JTextArea.class, a -> a.getText().startsWith(line));
        Gui.click(Gui.button("Close Viewer"));
        Gui.waitUntil(() -> Gui.all(JTextArea.class, a -> a.getText().startsWith(line)).isEmpty(), 5000);
    }

    @Test
    void displayerShowsWrittenValues() {
        ASCIIDisplayer display = Gui.onEdt(ASCIIDisplayer::new);
        Gui.run(() -> {
            display.writeString("Total:");
            // Width 4 right-aligns 7 as three spaces followed by 7. writeDouble with width 6 and 2
            // decimals then gives two spaces and 3.14.
            display.writeInt(7, 4);
            display.newLine();
            display.writeDouble(3.14159, 6, 2);
            display.writeLine("");
            // writeObject with null shows the text null rather than failing.
            display.writeObject(null);
        });
        Gui.find(JTextArea.class, a -> a.getText().equals("Total:   7\n  3.14\nnull"));
    }
}
