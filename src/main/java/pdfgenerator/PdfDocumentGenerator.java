package pdfgenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

/**
 * Handles the actual generation of the PDF document using Apache PDFBox.
 */
public class PdfDocumentGenerator {

    /**
     * All sizes are in PDF points, at 72 per inch.
     */
    private static final float MARGIN = 50;
    private static final float ROW_HEIGHT = 20;
    private static final float CELL_PADDING = 5; // Padding inside table cells



    private boolean isPortrait;

    /**
     * Orientation is fixed for the life of the instance and applies to every page.
     */
    public PdfDocumentGenerator(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public byte[] generatePdf(ReportData reportData, List<List<String>> partialTableData) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDRectangle mediaBox = PDRectangle.LETTER;
            if (!isPortrait) {
                // Landscape swaps Letter's sides, giving 792 by 612 points instead of 612 by 792.
                mediaBox = new PDRectangle(PDRectangle.LETTER.getHeight(), PDRectangle.LETTER.getWidth());
            }

            // Helvetica for headers/footers/text, and Courier for table data
            PDFont footerFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            // The footer size also drives headerContentHeight and the page-break threshold.
            float footerFontSize = 8;
            PDFont titleFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            float titleFontSize = 16;
            PDFont headerFont = new PDType1Font(Standard14Fonts.FontName.COURIER);
            float headerFontSize = 10;
            PDFont dataFont = new PDType1Font(Standard14Fonts.FontName.COURIER);
            float dataFontSize = 9;
            PDFont textFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA); // For preamble/postamble
            float textFontSize = 9; // Font size for preamble/postamble text


            float startX = MARGIN;
            float pageWidth = mediaBox.getWidth();
            float pageHeight = mediaBox.getHeight();

            // Calculate starting Y for the page content (below header)
            float headerContentHeight = footerFontSize + 10;

            // Calculate required height for Report Titles
            float titlesHeight = 0;
            if (reportData.getReportTitles() != null && !reportData.getReportTitles().isEmpty()) {
                for (String title : reportData.getReportTitles()) {
                    // Bounding box height is in glyph units per 1000 em. A box 1000 units high at
                    // size 16 adds 16 points for each title.
                    titlesHeight += titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * titleFontSize;
                }
                // The 5 points drawn below each title. Three titles add 3 * 5 = 15.
                titlesHeight += reportData.getReportTitles().size() * 5; // Padding below titles
                titlesHeight += 10;
            }

            // Calculate the maximum allowed width for text lines before wrapping
            // This considers the left and right margins (MARGIN each side)
            float usableWidth = pageWidth - 2 * MARGIN;

            // Calculate required height for Preamble (with word wrapping and explicit newlines)
            float preambleHeight = 0;
            // This wrapping repeats the rule in splitTextIntoLines, which draws the preamble at
            // the call further down. Keep the two in step, or the space reserved here will no
            // longer match the lines actually drawn.
            List<String> preambleWrappedLines = new ArrayList<>(); // Store the wrapped lines
            if (reportData.getPreambleText().length() > 0) {
                // Preamble and postamble text must not be null here, because length() is called on
                // them directly.
                String explicitLines[] = reportData.getPreambleText().split("\n"); // Split by explicit newline characters
                for (String explicitLine : explicitLines) {
                    // Handle empty lines (which explicitLines might produce if there are multiple \n)
                    if (explicitLine.trim().isEmpty()) {
                        preambleWrappedLines.add(""); // Add empty line
                        // A blank or whitespace-only line still takes a full line height of 11
                        // points.
                        preambleHeight += textFontSize + 2; // Account for height of an empty line
                        continue;
                    }

                    String words[] = explicitLine.split(" ");
                    StringBuilder currentLine = new StringBuilder();
                    float currentLineWidth = 0;

                    for (String word : words) {
                        float wordWidth = textFont.getStringWidth(word + " ") / 1000 * textFontSize;
                        if (currentLineWidth + wordWidth < usableWidth) {
                            currentLine.append(word).append(" ");
                            currentLineWidth += wordWidth;
                        } else {
                            preambleWrappedLines.add(currentLine.toString().trim());
                            preambleHeight += textFontSize + 2;
                            currentLine = new StringBuilder(word).append(" ");
                            currentLineWidth = textFont.getStringWidth(word + " ") / 1000 * textFontSize;
                        }
                    }
                    if (currentLine.length() > 0) {
                        preambleWrappedLines.add(currentLine.toString().trim());
                        preambleHeight += textFontSize + 2;
                    }
                }
                if (!preambleWrappedLines.isEmpty()) {
                    preambleHeight += 10; // Padding after preamble
                }
            }

            // Define padding values
            float paddingAfterTitles = titlesHeight > 0 ? 30 : 0; // Padding after titles, above preamble block
            float paddingAfterPreamble = 10; // Padding after preamble block, before table header
            float paddingAfterPostamble = 10; // Padding after the table, before postamble block

            // Calculate yPosition for table header on SUBSEQUENT pages (always after basic header)
            float yPositionForTableHeaderOnSubsequentPages = pageHeight - MARGIN - headerContentHeight - paddingAfterPreamble;

            // Calculate yPosition for table header on the FIRST page (accounts for titles and preamble)
            float yPositionForTableHeaderOnFirstPage = pageHeight - MARGIN - headerContentHeight - titlesHeight - paddingAfterTitles - preambleHeight - paddingAfterPreamble;

            // Y position for the first data row on subsequent pages
            float yPositionForFirstDataRowOnSubsequentPages = yPositionForTableHeaderOnSubsequentPages - ROW_HEIGHT;

            // Y position for the first data row on the first page
            float yPositionForFirstDataRowOnFirstPage = yPositionForTableHeaderOnFirstPage - ROW_HEIGHT;


            // Prepare table headers
            String[] headers = new String[reportData.getOrderedColumnUniqueNames().size()];
            // Create a map for quick lookup of titles from unique names
            Map<String, ColumnDefinition> columnDefMap = new HashMap<>();
            // If two definitions share a unique name, the later one wins. A name with no
            // definition gets a blank header.
            for (ColumnDefinition columnDef : reportData.getColumnDefinitions()) {
                columnDefMap.put(columnDef.uniqueName(), columnDef);
            }

            for (int i = 0; i < reportData.getOrderedColumnUniqueNames().size(); i++) {
                String uniqueName = reportData.getOrderedColumnUniqueNames().get(i);
                ColumnDefinition columnDef = columnDefMap.get(uniqueName);
                headers[i] = (columnDef != null) ? columnDef.title() : ""; // Use title from map
            }

            float tableWidth = pageWidth - 2 * MARGIN;
            // The table width is split evenly. Portrait Letter gives 612 - 100 = 512, so 4 columns
            // are 128 points each.
            float columnWidth = tableWidth / (reportData.getColumnDefinitions().isEmpty() ? 1 : reportData.getColumnDefinitions().size()); // Avoid division by zero

            // Calculate height for postamble for pagination logic
            float postambleHeight = calculateTextHeight(reportData.getPostambleText(), textFont, textFontSize, usableWidth, 10);


            // --- Pagination Logic ---
            List<List<List<String>>> paginatedData = new ArrayList<>();
            List<List<String>> currentPageData = new ArrayList<>();
            float currentY = yPositionForFirstDataRowOnFirstPage;

            // Iterate through partialTableData to decide which rows go on which page
            for (List<String> row : partialTableData) {
                // Check if there's enough space for the current row and subsequent content (postamble, footer)
                // If not enough space, move to a new page.
                if (currentY - ROW_HEIGHT < MARGIN + footerFontSize + 10 + postambleHeight) { // The row's bottom edge must stay above the footnote and postamble
                    // If the first page has no room even for one row, an empty list is added here.
                    // The first page then shows only the titles, preamble and table header.
                    paginatedData.add(currentPageData);
                    currentPageData = new ArrayList<>();
                    currentY = yPositionForFirstDataRowOnSubsequentPages; // Y position for subsequent page table rows (after basic header)
                }
                currentPageData.add(row);
                currentY -= ROW_HEIGHT;
            }

            // Add any remaining data to the last page
            if (!currentPageData.isEmpty()) {
                paginatedData.add(currentPageData);
            }

            // If no data was provided, ensure at least one empty page is created for headers/footers
            if (paginatedData.isEmpty()) {
                // With no rows at all, one page still carries the header, titles, preamble, table
                // header, postamble and footer.
                paginatedData.add(new ArrayList<>());
            }
            // --- End Pagination Logic ---

            for (int i = 0; i < paginatedData.size(); i++) {
                PDPage page = new PDPage(mediaBox);
                document.addPage(page);

                // Each page's stream is closed before the next page starts and before save, so its
                // content is written into the page.
                try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
                    // --- Draw Header ---
                    contentStream.setFont(footerFont, footerFontSize); // Header uses footer font
                    contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE)); // Black color for text

                    // User Name (Left-aligned)
                    contentStream.beginText();
                    // The header baseline is 10 points above the top margin, at 752 on portrait
                    // Letter.
                    contentStream.newLineAtOffset(MARGIN, pageHeight - MARGIN + 10);
                    // A null user name prints as "User: null" through string concatenation.
                    contentStream.showText("User: " + reportData.getUserName());
                    contentStream.endText();

                    // Generation Time (Right-aligned)
                    float generationTimeWidth = (footerFont.getStringWidth(reportData.getGenerationTime()) / 1000) * footerFontSize;
                    contentStream.beginText();
                    // This right-aligns the text: the text is measured first, then its start is
                    // set so it ends at the right margin.
                    contentStream.newLineAtOffset(pageWidth - MARGIN - generationTimeWidth, pageHeight - MARGIN + 10);
                    // showText with a Standard 14 font throws IllegalArgumentException in PDFBox
                    // for any character the font's encoding lacks.
                    contentStream.showText(reportData.getGenerationTime());
                    contentStream.endText();

                    // --- Draw Title and Preamble (only on the first page) ---
                    float currentY_titles = 0; // Separate from `currentY` in pagination logic
                    if (i == 0) { // Only on the first page
                        currentY_titles = pageHeight - MARGIN - headerContentHeight; // Start below header for titles

                        // Draw all Report Titles
                        if (reportData.getReportTitles() != null && !reportData.getReportTitles().isEmpty()) {
                            contentStream.setFont(titleFont, titleFontSize);
                            // The "10" padding is relative to the header
                            currentY_titles -= 10;
                            for (String title : reportData.getReportTitles()) {
                                float titleWidth = (titleFont.getStringWidth(title) / 1000) * titleFontSize;
                                // The title is centred on the full page width, not the area
                                // between the margins.
                                float startTitleX = (pageWidth - titleWidth) / 2;
                                // The baseline drops by the full box height before drawing, so the
                                // title sits below whatever came before it.
                                currentY_titles -= titleFont.getFontDescriptor().getFontBoundingBox().getHeight() / 1000 * titleFontSize; // Move to position for current title
                                contentStream.beginText();
                                contentStream.newLineAtOffset(startTitleX, currentY_titles);
                                contentStream.showText(title);
                                contentStream.endText();
                                currentY_titles -= 5; // Space between multiple titles
                            }
                            currentY_titles -= paddingAfterTitles; // Add padding after titles before preamble/table
                        }


                        // Draw Preamble
                        if (reportData.getPreambleText().length() > 0) {
                            contentStream.setFont(textFont, textFontSize);
                            contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE)); // Ensure black
                            currentY_titles -= 10; // Initial offset from previous element (titles or header)
                            List<String> preambleLines = splitTextIntoLines(reportData.getPreambleText(), textFont, textFontSize, usableWidth);
                            for(String line : preambleLines) {
                                contentStream.beginText();
                                contentStream.newLineAtOffset(MARGIN, currentY_titles); // Align with left margin
                                contentStream.showText(line);
                                contentStream.endText();
                                currentY_titles -= (textFontSize + 2); // Line spacing
                            }
                            currentY_titles -= paddingAfterPreamble; // Add padding after preamble block
                        }
                    } else {
                        // For subsequent pages, content starts below header (and where the table header will be drawn)
                        currentY_titles = yPositionForTableHeaderOnSubsequentPages;
                    }

                    // --- Draw Table Headers ---
                    contentStream.setFont(headerFont, headerFontSize);
                    // On the first page, `currentY_titles` points to the Y where the table header should start.
                    // On subsequent pages, it points to `yPositionForTableHeaderOnSubsequentPages`.
                    drawTableRow(contentStream, startX, currentY_titles, columnWidth, headers, true, headerFont, headerFontSize, reportData);
                    currentY_titles -= ROW_HEIGHT; // Move current Y down for the first data row

                    // --- Draw Data Rows for the current page ---
                    contentStream.setFont(dataFont, dataFontSize);
                    for (List<String> rowDataList : paginatedData.get(i)) {
                        // Cells follow the ordered column names. Extra values in a row are dropped
                        // and missing ones become blank.
                        String[] rowDataArray = new String[reportData.getOrderedColumnUniqueNames().size()];
                        for (int j = 0; j < reportData.getOrderedColumnUniqueNames().size(); j++) {
                            if (j < rowDataList.size()) { // Check bounds to prevent IndexOutOfBounds
                                rowDataArray[j] = rowDataList.get(j);
                            } else {
                                rowDataArray[j] = ""; // Pad with empty string if data is shorter than headers
                            }
                        }
                        drawTableRow(contentStream, startX, currentY_titles, columnWidth, rowDataArray, false, dataFont, dataFontSize, reportData);
                        currentY_titles -= ROW_HEIGHT;
                    }

                    // --- Draw Postamble (only on the LAST page) ---
                    if (reportData.getPostambleText().length() > 0 && i == paginatedData.size() - 1) { // Only on the last page
                        contentStream.setFont(textFont, textFontSize);
                        contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE)); // Ensure black for postamble

                        // currentY_titles is now at the position after the last data row (or where it would start if no rows were added on this page)
                        // Apply padding before the postamble
                        currentY_titles -= paddingAfterPostamble;

                        List<String> postambleLines = splitTextIntoLines(reportData.getPostambleText(), textFont, textFontSize, usableWidth);
                        for(String line : postambleLines) {
                            contentStream.beginText();
                            contentStream.newLineAtOffset(MARGIN, currentY_titles); // Align with left margin
                            contentStream.showText(line);
                            contentStream.endText();
                            currentY_titles -= (textFontSize + 2); // Line spacing
                        }
                    }


                    // --- Draw Footer (Page Number) ---
                    contentStream.setFont(footerFont, footerFontSize);
                    contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE)); // Ensure black for footer text

                    // The total page count is known here only because pagination finishes before
                    // any page is drawn. That is why rows are split into pages in a separate pass
                    // first.
                    String pageNumber = String.format("Page %d of %d", i + 1, paginatedData.size());
                    float pageNumberWidth = (footerFont.getStringWidth(pageNumber) / 1000) * footerFontSize;
                    float pageNumberX = pageWidth - MARGIN - pageNumberWidth; // Position to the right

                    contentStream.beginText();
                    // The footer baseline is at 30, inside the bottom margin.
                    contentStream.newLineAtOffset(pageNumberX, MARGIN - 20); // Y position for footer
                    contentStream.showText(pageNumber);
                    contentStream.endText();

                    // --- Draw Footnote if needed (only on the LAST page after all data) ---
                    if (reportData.isFootnoteNeeded() && i == paginatedData.size() - 1) {
                        drawFootnote(contentStream, page);
                    }

                    // --- Draw thin page border ---
                    contentStream.setStrokingColor(new PDColor(new float[]{0.5f, 0.5f, 0.5f}, PDDeviceRGB.INSTANCE)); // Gray
                    float borderLineWidth = 2; // Set border line width
                    contentStream.setLineWidth(borderLineWidth);

                    // The border follows the media box. The stroke is centred on the path, so
                    // insetting by half the line width keeps all 2 points on the page.
                    PDRectangle cropBox = page.getMediaBox();
                    float halfLine = borderLineWidth / 2;

                    // Portrait Letter gives a rectangle at 1, 1 that is 610 by 790.
                    contentStream.addRect(
                            cropBox.getLowerLeftX() + halfLine,
                            cropBox.getLowerLeftY() + halfLine,
                            cropBox.getWidth() - borderLineWidth,
                            cropBox.getHeight() - borderLineWidth
                    );
                    contentStream.stroke();
                }
            }

            // Saving happens only after every page's content stream has been closed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            document.save(baos);
            return baos.toByteArray();
        }
    }

    /**
     * This produces a single page in the same orientation, with only the grey border.
     */
    public byte[] generateBlankPdfWithBorder() throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDRectangle mediaBox = PDRectangle.LETTER;
            if (!isPortrait) {
                mediaBox = new PDRectangle(PDRectangle.LETTER.getHeight(), PDRectangle.LETTER.getWidth());
            }

            PDPage page = new PDPage(mediaBox);
            document.addPage(page);

            try (PDPageContentStream contentStream = new PDPageContentStream(document, page)) {
                // Draw thin page border
                contentStream.setStrokingColor(new PDColor(new float[]{0.5f, 0.5f, 0.5f}, PDDeviceRGB.INSTANCE)); // Gray
                float borderLineWidth = 2; // Set border line width
                contentStream.setLineWidth(borderLineWidth);

                PDRectangle cropBox = page.getMediaBox();
                // Adjust drawing coordinates to ensure the stroke is fully within the page
                // and not half drawn out.
                float halfLine = borderLineWidth / 2;

                contentStream.addRect(
                        cropBox.getLowerLeftX() + halfLine,
                        cropBox.getLowerLeftY() + halfLine,
                        cropBox.getWidth() - borderLineWidth,
                        cropBox.getHeight() - borderLineWidth
                );
                contentStream.stroke();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            document.save(baos);
            return baos.toByteArray();
        }
    }


    /**
     * This draws one row downward from y. Cell i is a box from x + i * columnWidth spanning y - 20
     * to y. Text too wide for a cell is replaced by red asterisks and sets the footnote flag, and
     * the fill colour is left black afterwards.
     */
    private void drawTableRow(PDPageContentStream contentStream, float x, float y, float columnWidth, String[] rowData, boolean isHeader, PDFont font, float fontSize, ReportData reportData) throws IOException {
        // Draw cell borders and text
        for (int i = 0; i < rowData.length; i++) {
            // Null cells are drawn as empty.
            String cellText = rowData[i] == null ? "" : rowData[i];
            float cellX = x + i * columnWidth;

            // Draw cell border
            contentStream.setLineWidth(0.5f);
            contentStream.addRect(cellX, y - ROW_HEIGHT, columnWidth, ROW_HEIGHT);
            contentStream.stroke();

            // Simple text truncation with asterisk indication
            float textWidth = (font.getStringWidth(cellText) / 1000) * fontSize;
            // A 128-point column leaves 118 points for text.
            float availableWidth = columnWidth - 2 * CELL_PADDING;

            boolean isTextTruncated = false;
            String displayText = cellText;

            if (textWidth > availableWidth) {
                isTextTruncated = true;
                reportData.setFootnoteNeeded(true);

                // Calculate how many asterisks we can fit
                float asteriskWidth = (font.getStringWidth("*") / 1000) * fontSize;
                // Courier is monospaced, with every glyph 600 units wide. At 9 points an asterisk
                // is 5.4 wide, so a 118-point cell gets floor(118 / 5.4) = 21 asterisks.
                int maxAsterisks = (int) Math.floor(availableWidth / asteriskWidth);

                if (maxAsterisks > 0) {
                    // The whole cell content is replaced, not cut short, so none of the original
                    // text is shown.
                    displayText = "*".repeat(maxAsterisks);
                } else {
                    // This covers cells narrower than one asterisk, including a negative available
                    // width when columnWidth is under 10.
                    displayText = "*"; // At least show one asterisk
                }

                // Set red color for the asterisks
                contentStream.setNonStrokingColor(new PDColor(new float[]{1, 0, 0}, PDDeviceRGB.INSTANCE));
            } else {
                // Set black color for normal text
                contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE));
            }

            // Draw the text
            contentStream.beginText();
            // The baseline sits 5 points above the bottom edge of the cell.
            contentStream.newLineAtOffset(cellX + CELL_PADDING, y - ROW_HEIGHT + CELL_PADDING);
            contentStream.showText(displayText);
            contentStream.endText();

            // Reset color to black for next operations
            contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE));
        }
    }

    private void drawFootnote(PDPageContentStream contentStream, PDPage page) throws IOException {
        // The footnote baseline is at 60. That is above the page number at 30 and below the
        // 68-point line that the bottom of the last row stays above.
        float footnoteY = MARGIN + 10; // Position above the page footer
        float pageWidth = page.getMediaBox().getWidth();
        String footnoteText = "(*) Some text was too long to fit and has been truncated.";

        // Use Helvetica for the footnote
        PDFont footnoteFont = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float fontSize = 8;

        contentStream.setFont(footnoteFont, fontSize);
        // Set red color for the footnote text
        contentStream.setNonStrokingColor(new PDColor(new float[]{1, 0, 0}, PDDeviceRGB.INSTANCE)); // Red
        float textWidth = (footnoteFont.getStringWidth(footnoteText) / 1000) * fontSize;
        // The footnote is centred on the full page width.
        float startX = (pageWidth - textWidth) / 2; // Center the text

        contentStream.beginText();
        contentStream.newLineAtOffset(startX, footnoteY);
        contentStream.showText(footnoteText);
        contentStream.endText();

        // Reset color to black for subsequent drawings
        contentStream.setNonStrokingColor(new PDColor(new float[]{0, 0, 0}, PDDeviceRGB.INSTANCE));
    }

    /**
     * Helper method to split a long text into multiple lines based on font width and max width.
     * Handles explicit newline characters (\n) in the input text.
     * @param text The text to split.
     * @param font The PDFont object used for width calculations.
     * @param fontSize The font size.
     * @param maxWidth The maximum allowed width for a line.
     * @return A list of strings, each representing a line.
     * @throws IOException If an I/O error occurs during font metrics calculation.
     */
    private List<String> splitTextIntoLines(String text, PDFont font, float fontSize, float maxWidth) throws IOException {
        List<String> lines = new ArrayList<>();
        // Split by explicit newline characters first
        String[] explicitLines = text.split("\n");

        for (String explicitLine : explicitLines) {
            // Handle empty lines (which explicitLines might produce if there are multiple \n)
            if (explicitLine.trim().isEmpty()) {
                lines.add(""); // Add an empty string for the blank line
                continue;
            }

            // Now, apply word wrapping logic to each explicit line
            String[] words = explicitLine.split(" ");
            StringBuilder currentLine = new StringBuilder();
            float currentLineWidth = 0;

            for (String word : words) {
                float wordWidth = (font.getStringWidth(word + " ") / 1000) * fontSize; // Account for space
                // The width includes the trailing space, and the comparison is strict. A single
                // word wider than maxWidth is never broken, so it overflows its line.
                if (currentLineWidth + wordWidth < maxWidth) {
                    currentLine.append(word).append(" ");
                    currentLineWidth += wordWidth;
                } else {
                    lines.add(currentLine.toString().trim());
                    currentLine = new StringBuilder(word).append(" ");
                    currentLineWidth = (font.getStringWidth(word + " ") / 1000) * fontSize;
                }
            }
            // This flushes the last partial line of each explicit line.
            if (currentLine.length() > 0) {
                lines.add(currentLine.toString().trim());
            }
        }
        return lines;
    }

    /**
     * Helper method to calculate the height required for a given text block, considering line wrapping
     * and an additional padding below the block.
     * @param text The text to calculate height for.
     * @param font The PDFont object.
     * @param fontSize The font size.
     * @param maxWidth The maximum width for text lines.
     * @param paddingAfterBlock Extra padding to add after the entire text block.
     * @return The calculated height.
     * @throws IOException If an I/O error occurs.
     */
    private float calculateTextHeight(String text, PDFont font, float fontSize, float maxWidth, float paddingAfterBlock) throws IOException {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        List<String> lines = splitTextIntoLines(text, font, fontSize, maxWidth);
        if (lines.isEmpty()) {
            return 0; // If no lines after splitting (e.g., text was just newlines)
        }
        // Each line takes fontSize + 2 spacing. Plus a general padding at the end of the block.
        return (lines.size() * (fontSize + 2)) + paddingAfterBlock;
    }
}
