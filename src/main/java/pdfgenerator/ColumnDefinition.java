/*
 * Holds a column's unique name, display title and width in characters as an immutable record.
 */
package pdfgenerator;

public record ColumnDefinition(String uniqueName, String title, int characterWidth) {}
