/*
 * Writes a fixed sample table as tab-separated text into the user's home directory and returns the
 * written File. The output is a header line of five column names, followed by thirty data rows of
 * five values each, one row per line. The method keeps no state.
 */
package ralnora;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class TabDelimitedFileGenerator {
    /**
     * Generates a sample tab-delimited file in the user's home directory.
     * 
     * @param fileName name of the file to create
     * @return the generated file
     * @throws IOException if the file cannot be written
     */
    public static File generateSampleFile(String fileName) throws IOException {
        System.out.println("TabDelimitedFileGenerator: Generating sample file: " + fileName);
        // Use the user home directory.
        String userHome = System.getProperty("user.home");
        File sampleFile = new File(userHome, fileName);

        // Every row has the same five entries as the headers, so each line holds exactly four tabs
        // and five cells, for 31 lines in all.
        String[] headers = { "ID", "Name", "City", "Age", "Occupation" };
        String[][] data = {
                { "1", "Alice", "New York", "30", "Engineer" },
                { "2", "Bob", "London", "24", "Designer" },
                { "3", "Charlie", "Paris", "35", "Doctor" },
                { "4", "Diana", "Tokyo", "28", "Artist" },
                { "5", "Eve", "Berlin", "42", "Scientist" },
                { "6", "Frank", "Sydney", "29", "Developer" },
                { "7", "Grace", "Toronto", "31", "Manager" },
                { "8", "Heidi", "Rome", "27", "Chef" },
                { "9", "Ivan", "Madrid", "33", "Writer" },
                { "10", "Judy", "Seoul", "26", "Analyst" },
                { "11", "Kelly", "Dublin", "30", "Architect" },
                { "12", "Liam", "Oslo", "25", "Musician" },
                { "13", "Mia", "Stockholm", "38", "Journalist" },
                { "14", "Noah", "Copenhagen", "32", "Photographer" },
                { "15", "Olivia", "Helsinki", "29", "Programmer" },
                { "16", "Peter", "Vienna", "45", "Consultant" },
                { "17", "Quinn", "Zurich", "23", "Student" },
                { "18", "Rachel", "Brussels", "31", "Economist" },
                { "19", "Sam", "Amsterdam", "27", "Researcher" },
                { "20", "Tina", "Lisbon", "34", "Analyst" },
                { "21", "Uma", "Barcelona", "22", "Intern" },
                { "22", "Victor", "Dubai", "40", "Entrepreneur" },
                { "23", "Wendy", "Beijing", "37", "Professor" },
                { "24", "Xavier", "Shanghai", "30", "Consultant" },
                { "25", "Yara", "Cairo", "25", "Archaeologist" },
                { "26", "Zane", "Mexico City", "33", "Chef" },
                { "27", "Anna", "Rio", "29", "Dancer" },
                { "28", "Ben", "Buenos Aires", "31", "Historian" },
                { "29", "Chloe", "Santiago", "28", "Biologist" },
                { "30", "David", "Lima", "36", "Geologist" }
        };

        // FileWriter without an append flag truncates any existing file of that name and uses the
        // platform default charset; try-with-resources flushes and closes the writer even when a
        // write throws, and the IOException then propagates to the caller.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(sampleFile))) {
            writer.write(String.join("\t", headers)); // Join headers with tab
            // newLine() writes the platform line separator, so lines end in "\r\n" on Windows and
            // "\n" elsewhere.
            writer.newLine();
            for (String[] row : data) {
                // No value contains a tab, so each join yields unambiguous cells; spaces such as
                // in "Mexico City" stay inside one cell.
                writer.write(String.join("\t", row)); // Join row data with tab
                writer.newLine();
            }
        }
        System.out.println("TabDelimitedFileGenerator: Sample file generated successfully.");
        // The File is returned only after the writer is closed, so its full content has been
        // flushed.
        return sampleFile;
    }
}
