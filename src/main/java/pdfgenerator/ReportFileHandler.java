package pdfgenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Handles all file system operations for saving the generated PDF report.
 * This includes generating unique filenames, prompting the user for a save location,
 * and writing the PDF content to the chosen file.
 */
public class ReportFileHandler {
    private final JFrame parentFrame;

    public ReportFileHandler(JFrame parentFrame) {
        this.parentFrame = parentFrame;
    }

    /**
     * Generates a unique file path within the current directory of the provided
     * JFileChooser: "report.pdf" if free, otherwise the first free versioned name
     * (e.g., "report-v1.pdf", "report-v2.pdf").
     *
     * @param fileChooser The JFileChooser to determine the current directory.
     * @return The unique, versioned File object.
     */
    public File getUniqueVersionedFile(JFileChooser fileChooser) {
        String baseName = "report";
        String extension = ".pdf";
        String versionedFileName;
        File uniqueFile;

        // Falls back to the user's home directory if the chooser reports none.
        File currentDirectory = fileChooser.getCurrentDirectory();
        if (currentDirectory == null) {
            currentDirectory = new File(System.getProperty("user.home")); // Fallback to user home
        }

        // Check if the base file name is available
        File initialFile = new File(currentDirectory, baseName + extension);
        if (!initialFile.exists()) {
            return initialFile;
        }

        // If base file exists, generate versioned names
        int version = 1;
        // Versions start at 1 and count up to the first free name. With report.pdf and
        // report-v1.pdf present, report-v2.pdf is returned.
        do {
            versionedFileName = String.format("%s-v%d%s", baseName, version, extension);
            uniqueFile = new File(currentDirectory, versionedFileName);
            version++;
        } while (uniqueFile.exists());

        return uniqueFile;
    }

    /**
     * Prompts the user for a save location using a JFileChooser and returns the selected file path.
     * If a filePath is provided, it will return that path directly (useful if the user
     * has already committed to save mode with a specific path).
     *
     * @param initialFilePath An optional initial file path to use, bypassing the JFileChooser.
     * @return The path of the file to save to.
     * @throws IOException If the user cancels the file selection dialog.
     */
    public String promptForSavePath(String initialFilePath) throws IOException {
        // Any non-null path, even one without .pdf, is returned unchanged and no dialog is shown.
        if (initialFilePath != null) {
            return initialFilePath;
        }

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save PDF Report As");
        // Pre-selects a free name in the chooser's starting directory.
        fileChooser.setSelectedFile(getUniqueVersionedFile(fileChooser));

        int userSelection = fileChooser.showSaveDialog(parentFrame);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            String chosenFilePath = fileToSave.getAbsolutePath();
            // The check ignores case: "Out.PDF" is kept, and "out" becomes "out.pdf".
            if (!chosenFilePath.toLowerCase().endsWith(".pdf")) {
                chosenFilePath += ".pdf";
            }
            return chosenFilePath;
        } else {
            // Any result other than approve, including cancel or closing the dialog, is reported
            // as an IOException, just like a write failure.
            throw new IOException("User cancelled PDF save operation.");
        }
    }

    /**
     * Saves the provided PDF byte array to the specified file path.
     *
     * @param filePath The path of the file to save to.
     * @param pdfBytes The byte array of the PDF content.
     * @throws IOException If an error occurs during file writing.
     */
    public void savePdfToFile(String filePath, byte[] pdfBytes) throws IOException {
        // null or empty content writes nothing and throws nothing, leaving any existing file at
        // filePath as it is.
        if (pdfBytes != null && pdfBytes.length > 0) {
            File file = new File(filePath);
            // FileOutputStream truncates an existing file before writing.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(pdfBytes);
                System.out.println("PDF saved successfully to: " + filePath);
            }
        } else {
            System.out.println("No PDF content to save to file: " + filePath);
        }
    }
}
