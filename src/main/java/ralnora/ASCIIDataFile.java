package ralnora;

import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;

/**
 * Wraps TabDelimitedDataReader behind a UI that the constructor builds and waits for. Error flags
 * are sticky: once set, every read returns null, 0 or 0.0 and isEOF returns true.
 */
public class ASCIIDataFile {
    private TabDelimitedDataReader reader;
    private TabDelimitedFileReaderUI ui; // Keep a reference to the UI
    /**
     * Written on the EDT at the UI-creation catch. It is visible to the constructing thread
     * because that write happens before the semaphore release that acquire waits on.
     */
    private boolean initializationError = false; // Flag to indicate if UI launch failed
    private boolean dataReadError = false; // Flag to indicate if a read operation failed

    public ASCIIDataFile() {
        System.out.println("ASCIIDataFile: START of constructor.");

        try {
            System.out.println("ASCIIDataFile: Inside try block, attempting to launch UI.");

            // Using an array to allow modification within the lambda, as lambdas require effectively final variables
            TabDelimitedFileReaderUI[] uiRef = new TabDelimitedFileReaderUI[1];
            // Zero permits, so acquire blocks until the EDT task releases once, on success or on
            // failure.
            final Semaphore uiLaunchedSemaphore = new Semaphore(0); // Use a semaphore for synchronization

            // Launch the UI on the Event Dispatch Thread (EDT)
            System.out.println("ASCIIDataFile: Before SwingUtilities.invokeLater.");
            // The constructor must not run on the EDT. The wait below would then block the same
            // thread that has to run this task, and it would never finish.
            SwingUtilities.invokeLater(() -> {
                System.out.println("ASCIIDataFile: INSIDE invokeLater lambda - Step 1: Beginning UI creation.");
                try {
                    // uiRef is written before the release. Semaphore release-then-acquire makes
                    // the value visible to the waiting constructor.
                    uiRef[0] = new TabDelimitedFileReaderUI();
                    System.out.println("ASCIIDataFile: INSIDE invokeLater lambda - Step 2: TabDelimitedFileReaderUI instance created.");
                    uiLaunchedSemaphore.release(); // Signal that UI creation is done
                    System.out.println("ASCIIDataFile: INSIDE invokeLater lambda - Step 3: Semaphore released from EDT.");
                } catch (Throwable t) { // Catch ALL errors here
                    System.err.println("ASCIIDataFile: CRITICAL ERROR inside invokeLater lambda: " + t.getClass().getSimpleName() + " - " + t.getMessage());
                    t.printStackTrace();
                    initializationError = true; // Set a flag
                    // Releasing on failure too is what keeps acquire from waiting forever when UI
                    // creation throws.
                    uiLaunchedSemaphore.release(); // Release here too, so constructor isn't stuck if error occurs
                }
                System.out.println("ASCIIDataFile: INSIDE invokeLater lambda - Step 4: End of lambda execution.");
            });
            System.out.println("ASCIIDataFile: After SwingUtilities.invokeLater, before semaphore acquire.");

            // Wait until UI is constructed (or an error occurred as signaled by semaphore)
            uiLaunchedSemaphore.acquire();
            System.out.println("ASCIIDataFile: Semaphore acquired, UI should be launched or error handled.");

            if (initializationError) {
                System.err.println("ASCIIDataFile: UI initialization failed, constructor terminating early.");
                return;
            }
            // Guards against a success path that still left uiRef empty.
            this.ui = uiRef[0]; // Get the UI reference (should not be null if no initialization error)
            if (this.ui == null) {
                System.err.println("ASCIIDataFile: UI reference is null after semaphore acquire. This indicates a critical UI launch failure.");
                initializationError = true; // Mark as initialization failure
                return;
            }
            // UI is ready, now create the reader
            reader = new TabDelimitedDataReader(ui);
            System.out.println("ASCIIDataFile: TabDelimitedDataReader created.");

            // Defer the loading of the file until UI is ready (on EDT)
            SwingUtilities.invokeLater(() -> {
                System.out.println("ASCIIDataFile: Attempting to trigger file generation.");
                // Queued after UI creation, so the button exists by the time this runs on the EDT.
                if (ui.getGenerateFileButton() != null) { // Check if button exists before clicking
                    ui.getGenerateFileButton().doClick();
                    System.out.println("ASCIIDataFile: GenerateFileButton clicked.");
                } else {
                    System.err.println("ASCIIDataFile: Cannot programmatically generate/open file. TabDelimitedFileReaderUI.getGenerateFileButton() is null.");
                    initializationError = true; // Mark as initialization error if this critical step fails
                }
            });

            // Only wait for file load if UI initialization was successful
            if (!initializationError) {
                // Blocks until the reader reports its file loaded. Success or failure of the click
                // above is not awaited first.
                System.out.println("ASCIIDataFile: Before reader.waitForFileLoad().");
                // After triggering file generation, wait until the reader is ready with data
                reader.waitForFileLoad();
                System.out.println("ASCIIDataFile: File loaded and reader ready after waitForFileLoad.");
            } else {
                System.err.println("ASCIIDataFile: Skipping waitForFileLoad due to prior initialization error.");
            }

        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers further up can still see it.
            Thread.currentThread().interrupt(); // Restore the interrupted status
            System.err.println("ASCIIDataFile initialization interrupted: " + e.getMessage());
            initializationError = true; // Mark as failure due to interruption
        } catch (Throwable t) { // Catch any other unexpected errors in constructor
            System.err.println("ASCIIDataFile: CRITICAL ERROR during initialization: " + t.getClass().getSimpleName() + " - " + t.getMessage());
            t.printStackTrace();
            initializationError = true; // Mark as initialization error
        }
        System.out.println("ASCIIDataFile: END of constructor. Initialization Error status: " + initializationError);
    }

    /**
     * Reads the next string token from the data file.
     * @return The next string token, or null if no more strings are available, an error occurred, or initialization failed.
     */
    public String readString() {
        // Flags are checked first so no read reaches the reader after an error. The separate null
        // check below covers a reader that was never created.
        if (initializationError || dataReadError || (reader != null && reader.isEOF())) { // Also check isEOF here
            return null; // Return null if an initialization error occurred, a previous read failed, or EOF
        }
        if (reader == null) {
            System.err.println("ASCIIDataFile: Reader not initialized for readString.");
            dataReadError = true;
            return null;
        }
        try {
            String value = reader.readString();
            return (value != null || !reader.isEOF()) ? value : null; // Return null if EOF hit during read
        } catch (NoSuchElementException e) {
            System.err.println("ASCIIDataFile: No more strings to read (NoSuchElementException). " + e.getMessage());
            // Any failed read sets dataReadError, which ends all further reads and makes isEOF
            // true.
            dataReadError = true;
            return null;
        } catch (IllegalStateException e) {
            System.err.println("ASCIIDataFile: Reader not ready during readString: " + e.getMessage());
            dataReadError = true;
            return null;
        } catch (RuntimeException e) { // General catch-all for unexpected runtime errors
            System.err.println("ASCIIDataFile: Runtime error during readString: " + e.getMessage());
            e.printStackTrace();
            dataReadError = true;
            return null;
        }
    }

    /**
     * Reads the next integer token from the data file.
     * @return The next integer token, or 0 if no more integers are available (or treatable as such), an error occurred, or initialization failed.
     */
    public int readInt() {
        if (initializationError || dataReadError || (reader != null && reader.isEOF())) { // Also check isEOF here
            return 0; // Return a default value
        }
        if (reader == null) {
            System.err.println("ASCIIDataFile: Reader not initialized for readInt.");
            dataReadError = true;
            return 0;
        }
        try {
            return reader.readInt();
        } catch (NoSuchElementException e) {
            System.err.println("ASCIIDataFile: No more integers to read (NoSuchElementException). " + e.getMessage());
            dataReadError = true;
            return 0;
        } catch (NumberFormatException e) {
            // A token that isn't an integer also stops all later reads, not just this one.
            System.err.println("ASCIIDataFile: Cannot parse as int (NumberFormatException). Returning 0. " + e.getMessage());
            dataReadError = true;
            return 0;
        } catch (IllegalStateException e) {
            System.err.println("ASCIIDataFile: Reader not ready during readInt: " + e.getMessage());
            dataReadError = true;
            return 0;
        } catch (RuntimeException e) { // General catch-all for unexpected runtime errors
            System.err.println("ASCIIDataFile: Runtime error during readInt: " + e.getMessage());
            e.printStackTrace();
            dataReadError = true;
            return 0;
        }
    }

    /**
     * Reads the next double token from the data file.
     * @return The next double token, or 0.0 if no more doubles are available (or treatable as such), an error occurred, or initialization failed.
     */
    public double readDouble() {
        if (initializationError || dataReadError || (reader != null && reader.isEOF())) { // Also check isEOF here
            return 0.0; // Return a default value
        }
        if (reader == null) {
            System.err.println("ASCIIDataFile: Reader not initialized for readDouble.");
            dataReadError = true;
            return 0.0;
        }
        try {
            return reader.readDouble();
        } catch (NoSuchElementException e) {
            System.err.println("ASCIIDataFile: No more doubles to read (NoSuchElementException). " + e.getMessage());
            dataReadError = true;
            return 0.0;
        } catch (NumberFormatException e) {
            System.err.println("ASCIIDataFile: Cannot parse as double (NumberFormatException). Returning 0.0. " + e.getMessage());
            dataReadError = true;
            return 0.0;
        } catch (IllegalStateException e) {
            System.err.println("ASCIIDataFile: Reader not ready during readDouble: " + e.getMessage());
            dataReadError = true;
            return 0.0;
        } catch (RuntimeException e) { // General catch-all for unexpected runtime errors
            System.err.println("ASCIIDataFile: Runtime error during readDouble: " + e.getMessage());
            e.printStackTrace();
            dataReadError = true;
            return 0.0;
        }
    }

    /**
     * Checks if all tokens in the data file have been read.
     * @return true if there are no more tokens, an error occurred, or initialization failed; false otherwise.
     */
    public boolean isEOF() {
        // Returns true on any error so read loops that wait for EOF always end.
        if (initializationError || dataReadError || reader == null) {
            return true; // Consider EOF if an error occurred or reader not ready
        }
        return reader.isEOF();
    }
}
