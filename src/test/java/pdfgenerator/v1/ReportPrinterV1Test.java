/*
 * Drives the first report printer version through its window. Rows are written from the test
 * thread, generation is started with a button, and the saved PDF is read back with
 * ReportPrinterTest.savedText. The first test checks that progress is shown while rows are
 * generated and that 42 rows span two counted pages. The second saves through the chooser the
 * no-argument constructor opens, then checks that a row written afterwards and the user name reach
 * the file. It also checks that a path in a missing folder gives a Save Error dialog.
 */
package pdfgenerator.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import pdfgenerator.ReportPrinterTest;
import support.Gui;

@Timeout(90)
class ReportPrinterV1Test {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    @Test
    void generationGrowsRowByRowThenSavesTwoPages() throws Exception {
        File pdf = new File("report-v1-test.pdf").getAbsoluteFile();
        ReportPrinter printer = new ReportPrinter(pdf.getPath());
        printer.setTitle("Inventory Report", "Second Title");
        printer.writeLine("Before the table.");
        printer.addColumn("id", "ID", 10);
        printer.addColumn("name", "Name", 30);
        for (int i = 0; i < 42; i++) {
            printer.writeInt("id", 1001 + i);
            printer.writeString("name", "Gadget " + i);
        }
        printer.writeLine("After the table.");

        AbstractButton start = Gui.button("Start Generation");
        Gui.click(start);
        JProgressBar progress = Gui.find(JProgressBar.class, p -> true);
        // Midway the bar shows the share of rows generated so far.
        Gui.waitUntil(() -> Gui.onEdt(() -> !start.isEnabled() && progress.getValue() >= 40), 20000);
        assertTrue(Gui.onEdt(progress::getValue) < 100);

        // The completion message is dismissed before the file is read; the 42 rows must break onto
        // a second page.
        Gui.click(Gui.button("OK")); // "PDF Generation Completed!"
        int[] pages = new int[1];
        String text = ReportPrinterTest.savedText(pdf, "After the table.", pages);
        assertEquals(2, pages[0]);
        for (String expected : new String[] {"Inventory Report", "Second Title", "Before the table.", "1001",
                "Gadget 41", "Page 1 of 2", "Page 2 of 2"}) {
            assertTrue(text.contains(expected), expected + " in " + text);
        }    }

    @Test
    void savingWritesTheLatestRowsAndReportsAFailedWrite() throws Exception {
        ReportPrinter printer = new ReportPrinter();
        // The user name is set while the save dialog is still open and must still appear as "User:
        // Tester" in the saved file.
        printer.setUserName("Tester"); // before the save dialog has closed
        printer.setTitle("Solo Title");
        printer.addColumn("id", "ID", 10);
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        // The chooser's preselected file becomes the output path read back below.
        File pdf = Gui.onEdt(chooser::getSelectedFile);
        Gui.click(Gui.button("Save")); // the program writes a blank PDF there
        Gui.button("Start Generation");
        printer.writeInt("id", 4242);
        // close is queued to the event thread after the last row is written, so the save includes
        // 4242.
        SwingUtilities.invokeLater(printer::close);
        Gui.click(Gui.button("OK")); // "Auto-Save Complete"
        String text = ReportPrinterTest.savedText(pdf, "4242", new int[1]);
        assertTrue(text.contains("User: Tester") && text.contains("Solo Title"), text);

        // The folder does not exist, so the write fails and the error dialog is shown instead of a
        // file.
        ReportPrinter unwritable = new ReportPrinter(new File("no-such-folder/report.pdf").getPath());
        unwritable.addColumn("id", "ID", 10);
        unwritable.writeInt("id", 1);
        SwingUtilities.invokeLater(unwritable::savePdf);
        Gui.find(JDialog.class, d -> "Save Error".equals(d.getTitle()));
    }
}
