/*
 * Checks the report printer that saves PDFs, the ReportData table model, and PdfDocumentGenerator
 * called directly. Output is loaded with PDFBox and compared by its extracted text and page count.
 * savedText retries for up to 40 s, because a saved file may be absent, half-written or not yet
 * holding the expected text. It returns the last text it read. The ReportData test pins down when
 * a write starts a new table row: on startNewRow, or on writing the first column of a row that
 * already has values.
 */
package pdfgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import support.Gui;

@Timeout(60)
public class ReportPrinterTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /** The text of a PDF, pages joined, and its page count. */
    public static String text(byte[] pdf, int[] pages) throws Exception {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            pages[0] = document.getNumberOfPages();
            return new PDFTextStripper().getText(document);
        }
    }

    /** Waits until the saved PDF holds the expected text, and returns that text. */
    public static String savedText(File file, String expected, int[] pages) {
        AtomicReference<String> text = new AtomicReference<>("");
        Gui.waitUntil(() -> {
            try {
                // A missing or partly written file makes loading throw, which counts as not yet
                // written and leads to another try.
                text.set(text(java.nio.file.Files.readAllBytes(file.toPath()), pages));
            } catch (Exception notYetWritten) {
                return false;
            }
            // Polling stops only once the expected text appears, so a file saved early without the
            // later rows is read again.
            return text.get().contains(expected);
        }, 40000);
        return text.get();
    }

    @Test
    void printerWithAPathSavesTitlesTableAndText() throws Exception {
        File pdf = new File("report-test.pdf").getAbsoluteFile();
        Gui.run(() -> {
            ReportPrinter printer = new ReportPrinter(pdf.getPath(), false);
            printer.setTitle("Inventory Report", "Second Title");
            printer.writeLine("Before the table.");
            printer.addColumn("id", "ID", 6);
            printer.addColumn("name", "Name", 20);
            printer.addColumn("price", "Price", 10);
            // Writing the first column again starts the second row, so this row holds 1002, true
            // and 1.25, after 1001, Widget and 2.5.
            printer.writeInt("id", 1001);
            printer.writeString("name", "Widget");
            printer.writeDouble("price", 2.5);
            printer.writeLong("id", 1002);
            printer.writeBoolean("name", true);
            printer.writeFloat("price", 1.25f);
            printer.writeLine("After the table.");
            printer.close(); // without waitForUser, generation starts by itself and saves at its end
        });
        int[] pages = new int[1];
        String text = savedText(pdf, "1.25", pages);
        assertEquals(1, pages[0]);
        for (String expected : new String[] {"Inventory Report", "Second Title", "Before the table.", "Widget",
                "2.50", "1002", "true", "After the table.", "Page 1 of 1"}) {
            assertTrue(text.contains(expected), expected + " in " + text);
        }
        Gui.button("Close");
    }

    @Test
    void waitForUserOffTheEventThreadHoldsGenerationUntilContinue() throws Exception {
        File pdf = new File("report-wait.pdf").getAbsoluteFile();
        // Removing any file from an earlier run makes the exists check below meaningful.
        pdf.delete();
        // The event thread is held while the program sets up, so the constructor's queued setup
        // runs only after waitForUser has returned.
        CountDownLatch held = new CountDownLatch(1);
        // This queued task holds the event thread on the latch until countDown, which runs only
        // after waitForUser has returned.
        SwingUtilities.invokeLater(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ReportPrinter printer = new ReportPrinter(pdf.getPath());
        printer.setTitle("Solo Title");
        printer.addColumn("id", "Id", 5);
        printer.writeInt("id", 7);
        printer.waitForUser();
        held.countDown();
        AbstractButton go = Gui.button("Continue");
        Gui.waitUntil(() -> Gui.onEdt(go::isVisible), 20000);
        // Continue must be visible and still enabled, and no PDF may exist yet, so nothing was
        // generated while waiting.
        assertTrue(Gui.onEdt(go::isEnabled), "no generation before Continue");
        assertFalse(pdf.exists());
        Gui.click(go);
        assertTrue(savedText(pdf, "Solo Title", new int[1]).contains("7"));
    }

    @Test
    void rowsStartAtTheFirstColumnOrStartNewRowAndUnknownColumnsAreIgnored() {
        ReportData data = new ReportData();
        data.addColumn("a", "A", 5);
        data.addColumn("b", "B", 5);
        data.writeString("a", "a1");
        data.writeString("b", "b1");
        data.writeString("a", "a2");
        // Two startNewRow calls in a row yield a single new row, because the second one keeps
        // using the empty row the first one opened.
        data.startNewRow();
        data.startNewRow(); // an empty row goes on being used
        data.writeString("b", "b3");
        // An unknown column name is ignored, leaving the data unchanged.
        data.writeString("nope", "x");
        // Trace: a1,b1 fill row 1; a2 starts row 2 with b left empty; startNewRow opens row 3; b3
        // fills its second cell with the first left empty.
        assertEquals(List.of(List.of("a1", "b1"), List.of("a2", ""), List.of("", "b3")), data.getAllTableData());

        ReportData records = new ReportData();
        records.addColumn("id", "Id", 5);
        records.addColumn("name", "Name", 10);
        for (String[] record : new String[][] {{"1", "Ann"}, {"2", "Bo"}, {"3", "Cy"}}) {
            // A startNewRow on an empty table, or right after a full record, adds no blank row, so
            // three records give exactly three rows.
            records.startNewRow(); // before each record, as a new user writes it
            records.writeString("id", record[0]);
            records.writeString("name", record[1]);
        }
        assertEquals(List.of(List.of("1", "Ann"), List.of("2", "Bo"), List.of("3", "Cy")), records.getAllTableData());
    }

    @Test
    void longTablesBreakOntoCountedPagesAndLongCellsShowAsterisks() throws Exception {
        ReportData data = new ReportData();
        data.addColumn("n", "N", 6);
        data.addColumn("word", "Word", 4);
        for (int i = 0; i < 80; i++) {
            data.writeInt("n", i);
            // Row 79's word is far wider than the Word column's width of 4, so it must show as
            // asterisks with a footnote and never as its text.
            data.writeString("word", i == 79 ? "far too long " + "x".repeat(150) : "ok");
        }
        int[] pages = new int[1];
        String text = text(new PdfDocumentGenerator(true).generatePdf(data, data.getAllTableData()), pages);
        assertTrue(pages[0] >= 2, text);
        assertTrue(text.contains("Page 1 of " + pages[0]) && text.contains("Page " + pages[0] + " of " + pages[0]), text);
        assertTrue(text.contains("79") && !text.contains("far too long"), text);
        assertTrue(text.contains("***") && text.contains("(*) Some text was too long"), text);

        // Every row, the last on a full page too, stays above the footnote (baseline 60, 8 points).
        float[] lowest = {Float.MAX_VALUE};
        // Subclassing PDFTextStripper exposes each word with its glyph positions; page height
        // minus YDirAdj is the baseline's distance from the bottom of the page.
        try (PDDocument document = Loader.loadPDF(new PdfDocumentGenerator(true).generatePdf(data, data.getAllTableData()))) {
            new PDFTextStripper() {
                @Override
                protected void writeString(String word, List<TextPosition> positions) {
                    // Only the table's cells are measured: the "ok" words and the asterisk runs.
                    if (word.matches("ok|\\*+")) {
                        TextPosition p = positions.get(0);
                        lowest[0] = Math.min(lowest[0], p.getPageHeight() - p.getYDirAdj());
                    }
                }
            }.getText(document);
        }
        // 68 is the footnote's baseline of 60 plus its 8 points, so every measured row must sit
        // above the footnote.
        assertTrue(lowest[0] > 68, "lowest row baseline " + lowest[0]);
    }
}
