package ralnora;

/**
 * Reads name, age and grade records until the file reports EOF or an error.
 */
public class ASCIIDataFileTest {
    private ASCIIDataFile file;

    public ASCIIDataFileTest() {
        System.out.println("ASCIIDataFileTest: Constructor started.");
        file = new ASCIIDataFile();
        System.out.println("ASCIIDataFileTest: ASCIIDataFile object created.");
        String name;
        int age;
        double grade;

        System.out.println("ASCIIDataFileTest: Starting data read loop.");
        // This loop iterates triplets (name, age, grade) from the file.
        // It will continue as long as readString() returns a non-null value
        // AND the file reader indicates it's not at EOF.
        while (true) {
            System.out.println("ASCIIDataFileTest: Attempting to read string...");
            name = file.readString();

            // First check if we are at EOF after this read attempt.
            // If file.isEOF() is true, it means all data has been consumed or an error occurred
            // at reader level. We should break the loop cleanly.
            if (file.isEOF()) {
                System.out.println("ASCIIDataFileTest: isEOF() is true. Breaking loop.");
                break;
            }

            // If not at EOF but readString() returned null, the reader gave no value; stop reading.
            if (name == null) {
                System.out.println("ASCIIDataFileTest: Read name is null, breaking due to potential data error or unexpected EOF.");
                break;
            }

            // Age and grade are not checked. A failed read prints this record with 0 or 0.0 and
            // ends the loop on the next pass.
            age = file.readInt();
            grade = file.readDouble();

            // Display the data. The guards ensure this only runs if name was successfully read.
            System.out.println(name + ", " + age + ", " + grade + ".");
            // Small delay between records.
            try { Thread.sleep(300); } catch (InterruptedException e) { Thread.currentThread().interrupt(); System.err.println("ASCIIDataFileTest: Thread interrupted during sleep."); }
        }
        System.out.println("ASCIIDataFileTest: Finished all API reads. Final isEOF(): " + file.isEOF());
    }

    /**
     * Returns at once. The started thread is non-daemon, so the JVM keeps running until it
     * finishes.
     */
    public static void main(String[] args) {
        System.out.println("ASCIIDataFileTest: Main method started.");
        // ASCIIDataFile blocks until the EDT has built its UI, so it must not be created on the EDT.
        new Thread(() -> new ASCIIDataFileTest()).start();
        System.out.println("ASCIIDataFileTest: InvokedLater call initiated.");
    }
}
