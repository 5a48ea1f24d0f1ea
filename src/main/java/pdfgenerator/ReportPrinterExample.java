/*
 * Exercises ReportPrinter end to end: main builds a landscape report with a two-line title, writes
 * free-text lines before the five named columns are defined, fills product rows by column name and
 * adds closing notes. Since waitForUser is never called, ReportPrinter starts generation on its
 * own once the save dialog is dealt with.
 */
package pdfgenerator;

import java.time.LocalDate;

public class ReportPrinterExample {
	public static void main(String[] args) {
		// Landscape layout; the user is asked where to save the PDF.
		ReportPrinter printer = new ReportPrinter(false);
		// Two arguments select the varargs setTitle, so each string becomes its own title line.
		printer.setTitle("Comprehensive Product Inventory Report", "As of " + LocalDate.now());

		// Add data
		printer.writeLine("This report provides a detailed overview of the current product inventory.");
		printer.writeLine("It includes product identification, name, category, unit price, and stock levels.");
		printer.newLine(); // Add an empty line
		printer.writeLine("Please review the data carefully for accuracy.");

		printer.addColumn("productId", "Product ID", 10);
		printer.addColumn("productName", "Product Name", 30);
		printer.addColumn("category", "Category", 20);
		printer.addColumn("unitPrice", "Unit Price ($)", 15);
		printer.addColumn("stock", "In Stock", 10);

		String productNameTemplate = "Gadget ZZZ ZZZ ZZZ ";
		int numberOfDummyRows = 2;
		// With two rows, i = 1 yields ID 1002, "Accessories", price 19.99 + 0.75 = 20.74 and stock
		// 11.
		for (int i = 0; i < numberOfDummyRows; i++) {
			printer.writeInt("productId", 1001 + i);
			// 'A' + i % 26 picks a letter: 'A' for i = 0, 'B' for i = 1 and 'E' for i = 4.
			printer.writeString("productName", productNameTemplate + (char) ('A' + i % 26) + "-" + (i + 1));
			printer.writeString("category", i % 3 == 0 ? "Electronics" : (i % 3 == 1 ? "Accessories" : "Home Goods"));
			printer.writeDouble("unitPrice", 19.99 + i * 0.75);
			printer.writeInt("stock", 10 + (i % 50));
		}

		// Add the last actual data rows
		int i = 4;
		// For i = 4, 4 % 3 = 1 picks "Accessories" and the price is 19.99 + 3.00 = 22.99; cells go
		// by column name, so the order they are written in need not match the column order.
		printer.writeInt("productId", 1001 + i);
		printer.writeString("category", i % 3 == 0 ? "Electronics" : (i % 3 == 1 ? "Accessories" : "Home Goods"));
		printer.writeString("productName", productNameTemplate + (char) ('A' + i % 26) + "-" + (i + 1));
		printer.writeDouble("unitPrice", 19.99 + i * 0.75);
		printer.writeInt("stock", 10 + (i % 50));

		i++;
		printer.writeInt("productId", 1001 + i);
		// For i = 5, 5 % 3 = 2 gives "Home Goods".
		printer.writeString("productName", productNameTemplate + (char) ('A' + i % 26) + "-" + (i + 1));
		printer.writeString("category", i % 3 == 0 ? "Electronics" : (i % 3 == 1 ? "Accessories" : "Home Goods"));
		printer.writeInt("stock", 10 + (i % 50));
		printer.writeDouble("unitPrice", 19.99 + i * 0.75);

		printer.newLine(); // Add an empty line

		printer.writeLine("Report generation completed successfully.");
		printer.writeLine("For any discrepancies, please contact the inventory management team.");

		printer.newLine(); // Add an empty line

		// With no column name, this text goes into the next available cell of the current row.
		printer.writeString("This is a final note without a newline.");
	}
}
