/*
 * Feeds one ReportPrinter a fixed sequence of calls: a title with the current date, free-text
 * lines, five columns each given a key, header and width, then 42 sets of five product values
 * written one cell per call by column key, more free text, and finally close, which comes after
 * every other call.
 */
package pdfgenerator.v1;

import java.time.LocalDate;

public class ReportPrinterExample {

    public static void main(String[] args) {
        ReportPrinter printer = new ReportPrinter();

        // 1. Set Title
        printer.setTitle("Comprehensive Product Inventory Report", "As of " + LocalDate.now());
        
        // 2. Add some text-only lines
        printer.writeLine("This report provides a detailed overview of the current product inventory.");
        printer.writeLine("It includes product identification, name, category, unit price, and stock levels.");
        printer.newLine();
        printer.writeLine("Please review the data carefully for accuracy.");
        
        // 3. Add Columns (key, header, width)
        printer.addColumn("productId", "Product ID", 10);
        printer.addColumn("productName", "Product Name", 30);
        printer.addColumn("category", "Category", 20);
        printer.addColumn("unitPrice", "Unit Price ($)", 15);
        printer.addColumn("stock", "In Stock", 10);


        // 4. Write Data Rows
        int numberOfDummyRows = 40;
        for (int i = 0; i < numberOfDummyRows; i++) {
            printer.writeInt("productId", 1001 + i);
            // longer dummy names
            printer.writeString("productName", "Gadget ZZZ ZZZ ZZZ " + (char)('A' + (i % 26)) + "-" + (i + 1));
            // Category cycles with i % 3: i = 0 gives Electronics, 1 Accessories, 2 Home Goods,
            // and 3 starts again at Electronics.
            printer.writeString("category", (i % 3 == 0) ? "Electronics" : (i % 3 == 1) ? "Accessories" : "Home Goods");
            // Price rises 0.75 per row, from 19.99 at i = 0 to 49.24 at i = 39.
            printer.writeDouble("unitPrice", 19.99 + (i * 0.75));
            // With i below 40, i % 50 equals i, so stock runs from 10 to 49.
            printer.writeInt("stock", (i % 50) + 10);
        }
        
        // Two more rows with the columns written in a different order
        int i = 4;
        // With i = 4 these calls repeat the values of loop pass 4 (id 1005, Accessories, price
        // 22.99, stock 14) but write category before productName.
        printer.writeInt("productId", 1001 + i);
        printer.writeString("category", (i % 3 == 0) ? "Electronics" : (i % 3 == 1) ? "Accessories" : "Home Goods");
        printer.writeString("productName", "Gadget ZZZ ZZZ ZZZ " + (char)('A' + (i % 26)) + "-" + (i + 1));
        printer.writeDouble("unitPrice", 19.99 + (i * 0.75));
        printer.writeInt("stock", (i % 50) + 10);

        // With i = 5 the id is 1006, the category Home Goods and the price 23.74, and stock is
        // written before unitPrice.
        i++;
        printer.writeInt("productId", 1001 + i);
        printer.writeString("productName", "Gadget ZZZ ZZZ ZZZ " + (char)('A' + (i % 26)) + "-" + (i + 1));
        printer.writeString("category", (i % 3 == 0) ? "Electronics" : (i % 3 == 1) ? "Accessories" : "Home Goods");
        printer.writeInt("stock", (i % 50) + 10);
        printer.writeDouble("unitPrice", 19.99 + (i * 0.75));


        // Let's add some plain text lines after the table
        printer.newLine();
        printer.writeLine("Report generation completed successfully.");
        printer.writeLine("For any discrepancies, please contact the inventory management team.");
        printer.newLine();
        // This one-argument writeString call names no column key.
        printer.writeString("This is a final note without a newline.");


        // 5. Close the document
        printer.close();
    }
}
