package ralnora;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Reads cells one at a time from the document shown in the UI, animating each read on the Swing
 * event thread while the calling thread blocks. It must not be called from the event thread:
 * readString waits for a task queued there, so it would never return.
 */
public class TabDelimitedDataReader {
    private TabDelimitedFileReaderUI ui;
    private List<int[]> allCellPositionsFlattened;
    /**
     * Excludes the bullet end marker when that marker is the last flattened cell. Set by
     * waitForFileLoad.
     */
    private int totalDataCells; // Total number of *actual data cells*
    private boolean eofReached = false; // Flag to track if EOF (bullet point) was reached

    // Flag to indicate if bullet point has been *processed* (animated) by the UI
    private boolean bulletProcessed = false;

    public TabDelimitedDataReader(TabDelimitedFileReaderUI ui) {
        this.ui = ui;
    }

    /**
     * Polls every 100 ms for up to 15 s until the UI reports cell positions, then builds the
     * flattened index. This must run before any read. An interrupt ends the wait early, and if
     * positions are still missing the IllegalStateException follows.
     */
    public void waitForFileLoad() {
        // This assumes the TabDelimitedFileReaderUI is already built.
        long startTime = System.currentTimeMillis();
        while (ui.getCellPositions() == null && System.currentTimeMillis() - startTime < 15000) { // 15 seconds timeout
            try {
                Thread.sleep(100); // Wait for 100ms
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt(); // Restore the interrupted status
                System.err.println("Interrupted while waiting for file load.");
                break; // Exit the loop
            }
        }
        if (ui.getCellPositions() == null) {
            throw new IllegalStateException(
                    "File not loaded or UI not ready within timeout. Make sure a file is loaded in the UI.");
        }

        // Flatten all cell positions from all lines
        allCellPositionsFlattened = new ArrayList<>();
        // readString indexes this list with the UI's current cell index, so the cells are
        // concatenated in line order.
        for (List<int[]> lineCells : ui.getCellPositions()) {
            allCellPositionsFlattened.addAll(lineCells);
        }

        // Determine total data cells by excluding the bullet point's position if it's
        // the last
        if (ui.getBulletPosition() != -1 && !allCellPositionsFlattened.isEmpty() &&
                allCellPositionsFlattened.get(allCellPositionsFlattened.size() - 1)[0] == ui.getBulletPosition()) {
            // Only the last cell's start offset is compared with the bullet position. For example,
            // 156 entries ending at the bullet give 155 data cells.
            totalDataCells = allCellPositionsFlattened.size() - 1;
        } else {
            // If no bullet point, or the bullet point is not the last cell
            totalDataCells = allCellPositionsFlattened.size();
        }
        System.out.println("TabDelimitedDataReader: Total data cells identified: " + totalDataCells);

        // Ensure the caret starts blinking once the file is loaded
        SwingUtilities.invokeLater(() -> ui.startCaretAnimation());
    }

    /**
     * Returns the trimmed text of the next cell. At the bullet it returns null once, and after
     * that it throws NoSuchElementException. It blocks until the queued event-thread task has
     * finished.
     */
    public String readString() {
        // If no cell positions are found (e.g., file not loaded), throw an exception
        if (allCellPositionsFlattened == null) {
            throw new IllegalStateException("UI not ready. Call waitForFileLoad() first.");
        }

        // If bullet point has been animated AND we previously reported EOF, then no
        // more data.
        if (bulletProcessed && eofReached) {
            throw new NoSuchElementException("End of file reached. No more data to read.");
        }

        // Check if we are trying to read *past* the last data cell,
        // which means the *next* thing encountered would be the bullet point itself.
        if (ui.getCurrentCellIndex() == totalDataCells && !bulletProcessed) {
            System.out
                    .println("TabDelimitedDataReader: Attempting to visually 'read' bullet point.");
            // Trigger the UI animation for the bullet point now.

            Semaphore completionSemaphore = new Semaphore(0);
            // Both flags are set inside the task before release, so once acquire returns the next
            // call treats the bullet as done. The caret is not restarted after the bullet.
            SwingUtilities.invokeLater(() -> {
                ui.setIsBeingRead(true);
                ui.stopCaretAnimation(); // Stop caret while reading bullet
                ui.advanceAndColorText(); // This will now animate and color the bullet point
                // After processing the bullet, mark EOF and set the specific flag.
                bulletProcessed = true; // Indicate bullet has been animated by reader
                eofReached = true; // Indicate EOF logic is complete for reader's perspective
                completionSemaphore.release();
            });

            try {
                completionSemaphore.acquire(); // Wait for UI to advance past the bullet point
                return null; // No actual data to return for the bullet point
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException("Interrupted while waiting for UI to read bullet.", e);
            }
        }

        // If we've processed all actual data cells, the next call should be for the
        // bullet point, handled above.
        if (ui.getCurrentCellIndex() >= totalDataCells) {
            // Safeguard for any calls *after* the bullet is processed.
            throw new NoSuchElementException("No more data cells to read.");
        }

        // If we reach here, we are attempting to read an actual data cell.
        AtomicReference<String> cellContent = new AtomicReference<>();
        // A zero-permit semaphore makes the caller wait for the task. The release sits in finally,
        // so a BadLocationException cannot leave the caller blocked.
        Semaphore completionSemaphore = new Semaphore(0);

        SwingUtilities.invokeLater(() -> {
            ui.setIsBeingRead(true);
            ui.stopCaretAnimation();

            try {
                // Use the cell position logic to get the content, rather than manually parsing
                int currentIndex = ui.getCurrentCellIndex();
                // Positions are document offsets with the end exclusive. For example, [10, 15]
                // reads 5 characters.
                int[] currentCellPos = allCellPositionsFlattened.get(currentIndex);
                int start = currentCellPos[0];
                int end = currentCellPos[1];
                // trim drops leading and trailing whitespace, including tabs and line breaks.
                cellContent.set(ui.getFileContentPane().getDocument().getText(start, end - start).trim());

                System.out.println(
                        "TabDelimitedDataReader: Reading data cell: \"" + cellContent.get() + "\" at index "
                                + currentIndex);

                // Advancing comes after the read, so currentIndex above refers to the cell just
                // read.
                ui.advanceAndColorText(); // This advances ui.currentCellIndex

            } catch (BadLocationException e) {
                System.err.println("Error reading cell content: " + e.getMessage());
                // On this path the index was not advanced, so a later call reads the same cell
                // again. The null is turned into a RuntimeException on the caller's thread.
                cellContent.set(null);
            } finally {
                // Re-enable input and restart animation ONLY IF NOT AT END OF FILE
                // And ensure it's not a bullet processing that just finished.
                if (!eofReached && !bulletProcessed) {
                    ui.setIsBeingRead(false);
                    ui.startCaretAnimation();
                }
                completionSemaphore.release();
            }
        });

        try {
            completionSemaphore.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("Interrupted while waiting for UI to read cell.", e);
        }

        String result = cellContent.get();
        if (result == null) {
            throw new RuntimeException("Failed to retrieve cell content for an expected data cell.");
        }
        return result;
    }

    /**
     * Consumes one cell. A null from the bullet step becomes NoSuchElementException.
     */
    public int readInt() {
        String value = readString();
        if (value == null) {
            throw new NoSuchElementException(
                    "No integer data available (bullet point encountered prematurely or EOF).");
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Cannot parse '" + value + "' as int. " + e.getMessage());
        }
    }

    /**
     * Consumes one cell, with the same null handling as readInt.
     */
    public double readDouble() {
        String value = readString();
        if (value == null) {
            throw new NoSuchElementException(
                    "No double data available (bullet point encountered prematurely or EOF).");
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Cannot parse '" + value + "' as double. " + e.getMessage());
        }
    }

    /**
     * Returns true while data cells remain, and once more at the bullet. A hasNext/readString loop
     * therefore gets one final null.
     */
    public boolean hasNext() {
        if (allCellPositionsFlattened == null) {
            throw new IllegalStateException("UI not ready. Call waitForFileLoad() first.");
        }
        // If current cell index is still within actual data cells, more to read
        if (ui.getCurrentCellIndex() < totalDataCells) {
            return true;
        }
        // If current cell index is exactly at the bullet point position,
        // and the bullet hasn't been processed (animated) by the reader yet,
        // then there's still something to read (the bullet).
        // If we're at the bullet position, readString() *will* return null after
        // animating.
        if (ui.getCurrentCellIndex() == totalDataCells && !bulletProcessed) {
            return true; // Indicates there's still the bullet point operation left
        }

        return false; // No more data cells or bullet point operation left
    }

    /**
     * Both flags are only set together, inside the bullet task.
     */
    public boolean isEOF() {
        return eofReached && bulletProcessed; // True if logical EOF (bullet) was reached and processed by reader.
    }

    // Main method for testing/demonstration purposes
    public static void main(String[] args) {
        // The one-element array lets the lambda hand the UI back to the main thread. The semaphore
        // ensures the UI is built before it is used.
        TabDelimitedFileReaderUI[] uiRef = new TabDelimitedFileReaderUI[1];
        Semaphore uiLaunchedSemaphore = new Semaphore(0);

        SwingUtilities.invokeLater(() -> {
            uiRef[0] = new TabDelimitedFileReaderUI();
            uiLaunchedSemaphore.release();
        });

        try {
            uiLaunchedSemaphore.acquire();
            TabDelimitedFileReaderUI mainUI = uiRef[0];
            TabDelimitedDataReader reader = new TabDelimitedDataReader(mainUI);

            // Queued after the UI is built. waitForFileLoad then polls until cell positions
            // appear.
            SwingUtilities.invokeLater(() -> mainUI.getGenerateFileButton().doClick());

            System.out.println("Waiting for file to load in UI...");
            reader.waitForFileLoad();
            System.out.println("File loaded. Starting API reads.");

            try {
                while (true) {
                    // Each row is read as four cells. If the bullet falls on age, grade or aa,
                    // that field prints as null and the next name read throws
                    // NoSuchElementException, which is caught below.
                    String name = reader.readString();
                    if (reader.isEOF()) { // Check EOF immediately after reading, as it might have just happened
                        System.out.println(
                                "isEOF() is true after reading (or attempting to read) string. Breaking loop.");
                        break;
                    }
                    if (name == null) {
                        System.out.println(
                                "Warning: name is null, but isEOF() is false before this check. Breaking.");
                        break;
                    }
                    String age = reader.readString();
                    String grade = reader.readString();
                    String aa = reader.readString();

                    System.out.println(name + ", " + age + ", " + grade + ", " + aa + ".");

                    Thread.sleep(300); // Pause between API reads
                }
            } catch (NoSuchElementException e) {
                System.out.println("Caught NoSuchElementException: " + e.getMessage());
                System.out.println("Final check: isEOF() is " + reader.isEOF());
            } catch (NumberFormatException e) {
                System.err.println("Error parsing data: " + e.getMessage());
            } catch (IllegalStateException e) {
                System.err.println("Reader not ready: " + e.getMessage());
            } catch (RuntimeException e) { // Catch for the re-throw from readString if UI update fails
                System.err.println("Generic Runtime Error during API read: " + e.getMessage());
                e.printStackTrace();
            }

            System.out.println("Finished all API reads. Final isEOF(): " + reader.isEOF());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            System.err.println("Main thread interrupted: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
