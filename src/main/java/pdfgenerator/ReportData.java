package pdfgenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A container class that holds all the data related to a report being built.
 * This includes table data, column definitions, titles, and arbitrary
 * preamble/postamble text.
 */
public class ReportData {
    /**
     * columnDefinitions, orderedColumnUniqueNames and the values in columnNameToIndex stay
     * aligned: the index stored for a name is its position in both lists.
     */
    private final List<ColumnDefinition> columnDefinitions = new ArrayList<>();
    private final Map<String, Integer> columnNameToIndex = new HashMap<>();
    private final List<String> orderedColumnUniqueNames = new ArrayList<>();
    private final List<List<String>> allTableData = new ArrayList<>();
    /**
     * -1 means no row has been written yet, and the next writeString then starts one.
     */
    private int currentWritingRowIndex = -1;
    /**
     * Once true it never goes back, and from then on free text goes to the postamble.
     */
    private boolean columnsDefined = false; // Track if columns have been added

    private final List<String> reportTitles = new ArrayList<>();
    private boolean footnoteNeeded = false; // Flag to indicate if a footnote is needed

    private final StringBuilder preambleTextBuilder = new StringBuilder();
    private final StringBuilder postambleTextBuilder = new StringBuilder();

    /**
     * Captured from the JVM's user.name property when this object is created. setUserName
     * overrides it.
     */
    private String userName = System.getProperty("user.name");
    private String generationTime = "";

    // --- Column Management ---

    /**
     * Defines a new column. Defining the same unique name again has no effect.
     * @param uniqueName A unique string to identify the column.
     * @param title The string that will be the column header.
     * @param characterWidth The character width for sizing the column.
     */
    public void addColumn(String uniqueName, String title, int characterWidth) {
        if (!columnNameToIndex.containsKey(uniqueName)) {
            // The index is taken before the add, so the first column gets 0.
            columnNameToIndex.put(uniqueName, orderedColumnUniqueNames.size());
            orderedColumnUniqueNames.add(uniqueName);
            columnDefinitions.add(new ColumnDefinition(uniqueName, title, characterWidth));
        }
        // Set even when the name was already defined, so a duplicate call still switches free text
        // to the postamble.
        columnsDefined = true; // Mark columns as defined from now on
    }

    /**
     * Advances the current writing row index.
     * If you write data sequentially for each column, this method is less
     * critical as `writeString` will auto-create a new row whenever the
     * first column is written.
     */
    public void startNewRow() {
        // Moves the index only. No row is added here; the next write starts it.
        currentWritingRowIndex++;
    }

    // --- Type-Specific Data Writing ---

    /**
     * Writes a String value to the current row for the specified column.
     * This is the core writing method.
     *
     * @param columnName The unique name of the column.
     * @param value The String value to write.
     */
    public void writeString(String columnName, String value) {
        // Unknown column names are reported on stderr and ignored. Nothing is thrown.
        Integer targetColumnIndex = columnNameToIndex.get(columnName);

        if (targetColumnIndex == null) {
            System.err.println("Error: Column '" + columnName + "' not defined. Please add it using addColumn() first.");
            return;
        }

        boolean needsNewRow = false;
        // A new row starts on the very first write, on the first write after startNewRow (the index
        // is then past the last row) and on every write to the first-defined column. Writing that
        // column twice in a row starts two rows.
        if (currentWritingRowIndex == -1 || currentWritingRowIndex >= allTableData.size()) {
             needsNewRow = true;
        }
        // Writing to the first column always starts a new row
        else if (orderedColumnUniqueNames.size() > 0 && columnName.equals(orderedColumnUniqueNames.get(0))) {
             needsNewRow = true;
        }

        if (needsNewRow) {
            // A new row is pre-filled with "" for every defined column, so cells that are never
            // written stay blank.
            List<String> newRow = new ArrayList<>(orderedColumnUniqueNames.size());
            for (int i = 0; i < orderedColumnUniqueNames.size(); i++) {
                newRow.add("");
            }
            allTableData.add(newRow);
            currentWritingRowIndex = allTableData.size() - 1;
        }

        List<String> currentRow = allTableData.get(currentWritingRowIndex);
        // Pads rows created before later addColumn calls. Example: a row made with 2 columns grows
        // to 4 cells on a write to column index 3.
        while (currentRow.size() <= targetColumnIndex) {
            currentRow.add("");
        }
        currentRow.set(targetColumnIndex, value);
    }

    /**
     * Writes an integer value to the current row for the specified column.
     * The integer will be converted to its String representation.
     * @param columnName The unique name of the column.
     * @param value The integer value to write.
     */
    public void writeInt(String columnName, int value) {
        writeString(columnName, String.valueOf(value));
    }

    /**
     * Writes a double value to the current row for the specified column.
     * The double will be formatted with two decimal places.
     * @param columnName The unique name of the column.
     * @param value The double value to write.
     */
    public void writeDouble(String columnName, double value) {
        // Formats with the default locale, so 1234.5 becomes "1234.50" or "1234,50" depending on
        // that locale. The free-text writeDouble uses String.valueOf instead.
        writeString(columnName, String.format("%.2f", value)); // Format to 2 decimal places for consistency
    }

    /**
     * Writes a boolean value to the current row for the specified column.
     * The boolean will be converted to its String representation.
     * @param columnName The unique name of the column.
     * @param value The boolean value to write.
     */
    public void writeBoolean(String columnName, boolean value) {
        writeString(columnName, String.valueOf(value));
    }

    /**
     * Writes a float value to the current row for the specified column.
     * The float will be formatted with two decimal places.
     * @param columnName The unique name of the column.
     * @param value The float value to write.
     */
    public void writeFloat(String columnName, float value) {
        writeString(columnName, String.format("%.2f", value)); // Format to 2 decimal places
    }

    /**
     * Writes a long value to the current row for the specified column.
     * The long will be converted to its String representation.
     * @param columnName The unique name of the column.
     * @param value The long value to write.
     */
    public void writeLong(String columnName, long value) {
        writeString(columnName, String.valueOf(value));
    }


    // --- General Content Writing (append to preamble or postamble) ---

    /**
     * Appends generic text data to either the preamble (if no columns are defined yet)
     * or the postamble (if columns are already defined).
     * @param text The text to append.
     */
    public void writeString(String text) {
        // The target is chosen on each call: text written before the first addColumn goes to the
        // preamble, and everything after goes to the postamble.
        if (columnsDefined) { // If columns have been defined, consider this part of the postamble
            // A space is added only when the builder and the new text are both non-empty,
            // including right after newLine. For example, writeLine("a") then writeString("b")
            // gives "a\n b".
            if (postambleTextBuilder.length() > 0 && !text.isEmpty()) {
                postambleTextBuilder.append(" "); // Add space if not the first thing
            }
            postambleTextBuilder.append(text);
        } else { // Otherwise, it's a preamble
            if (preambleTextBuilder.length() > 0 && !text.isEmpty()) {
                preambleTextBuilder.append(" ");
            }
            preambleTextBuilder.append(text);
        }
    }
    
    /**
     * Appends an integer value to the current text block (preamble or postamble).
     * @param value The integer to append.
     */
    public void writeInt(int value) {
        writeString(String.valueOf(value));
    }

    /**
     * Appends a double value to the current text block (preamble or postamble),
     * using its default String representation.
     * @param value The double to append.
     */
    public void writeDouble(double value) {
        writeString(String.valueOf(value));
    }

    /**
     * Appends a boolean value to the current text block (preamble or postamble).
     * @param value The boolean to append.
     */
    public void writeBoolean(boolean value) {
        writeString(String.valueOf(value));
    }

    /**
     * Appends a float value to the current text block (preamble or postamble),
     * using its default String representation.
     * @param value The float to append.
     */
    public void writeFloat(float value) {
        writeString(String.valueOf(value));
    }

    /**
     * Appends a long value to the current text block (preamble or postamble).
     * @param value The long to append.
     */
    public void writeLong(long value) {
        writeString(String.valueOf(value));
    }


    /**
     * Appends a line of text data, followed by a newline character.
     * @param text The text to append.
     */
    public void writeLine(String text) {
        writeString(text);
        newLine();
    }

    /**
     * Appends a newline character to the current text block (preamble or postamble).
     */
    public void newLine() {
        if (columnsDefined) {
            postambleTextBuilder.append("\n");
        } else {
            preambleTextBuilder.append("\n");
        }
    }

    // --- Report Content Setters ---
    public void setTitle(String... titles) {
        // Replaces any previous titles. An explicit null leaves the list empty.
        reportTitles.clear();
        if (titles != null) {
            reportTitles.addAll(Arrays.asList(titles));
        }
    }

    public int getRowCount() {
        return allTableData.size();
    }

    public void setFootnoteNeeded(boolean footnoteNeeded) {
        this.footnoteNeeded = footnoteNeeded;
    }

    // --- Getters for ReportData ---
    public boolean isFootnoteNeeded() {
        return footnoteNeeded;
    }

    public List<ColumnDefinition> getColumnDefinitions() { return columnDefinitions; }
    /**
     * Returns the live list, not a copy. PdfGenerationWorker takes subList views of it.
     */
    public List<List<String>> getAllTableData() { return allTableData; }
    public List<String> getReportTitles() { return reportTitles; }
    
    // Getters for preamble and postamble
    public String getPreambleText() { return preambleTextBuilder.toString(); }
    public String getPostambleText() { return postambleTextBuilder.toString(); }

    // Getter for the ordered column unique names, useful for other components iterating columns
    public List<String> getOrderedColumnUniqueNames() {
        return orderedColumnUniqueNames;
    }
    
    // Setters and getters for user name and generation time
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserName() { return userName; }
    
    public void setGenerationTime(String generationTime) { this.generationTime = generationTime; }
    public String getGenerationTime() { return generationTime; }

    // Helper to know if columns are defined yet
    public boolean areColumnsDefined() {
        return columnsDefined;
    }
}
