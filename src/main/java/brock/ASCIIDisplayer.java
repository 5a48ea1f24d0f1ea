/*
 * A non-modal dialog that shows an uneditable, word-wrapping text area above a centred Close
 * button. Every write method turns its value into text and hands it to writeString, which appends
 * it and puts the caret at the end of the text. Fixed-width overloads build a format pattern from
 * the length and decimals arguments, so numbers line up in columns. The dialog is shown during
 * construction, so writes can follow straight after creating it, and close disposes it.
 */
package brock;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

import material.MaterialButton;
import material.MaterialColors;
import material.MaterialTextArea;

public class ASCIIDisplayer extends JDialog {
    private MaterialTextArea displayTextArea;
    private MaterialButton closeButton;

    private static final int DEFAULT_COLS = 64;
    private static final int DEFAULT_ROWS = 32;

    public ASCIIDisplayer() {
        this(DEFAULT_ROWS, DEFAULT_COLS);
    }

    public ASCIIDisplayer(int rows, int cols) {
        // A null owner frame and modal set to false mean the dialog has no parent window and the
        // constructor returns without waiting for the user.
        super((Frame) null, "", false);

        displayTextArea = new MaterialTextArea(rows, cols);
        displayTextArea.setEditable(false);
        displayTextArea.setLineWrap(true);
        displayTextArea.setWrapStyleWord(true);

        closeButton = new MaterialButton("Close");
        closeButton.addActionListener(e -> close());

        setLayout(new BorderLayout(10, 10));

        JPanel textAreaPanel = new JPanel(new GridBagLayout());
        textAreaPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT); 

        GridBagConstraints gbcText = new GridBagConstraints();
        gbcText.gridx = 0;
        gbcText.gridy = 0;
        // Both weights at 1.0 with fill BOTH let the text area take all spare space in its panel
        // when the dialog is resized.
        gbcText.weightx = 1.0; 
        gbcText.weighty = 1.0; 
        gbcText.fill = GridBagConstraints.BOTH;
        gbcText.insets = new Insets(10, 10, 0, 10); 
        textAreaPanel.add(displayTextArea, gbcText);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT); 
        buttonPanel.add(closeButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); 

        add(textAreaPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().setBackground(MaterialColors.BACKGROUND_DEFAULT); 
        getRootPane().setBorder(BorderFactory.createLineBorder(MaterialColors.BORDER_DEFAULT, 1)); 

        setTitle("ASCIIDisplayer");
        pack();
        // The minimum size grows with the requested grid but never drops below 400 by 300; the
        // default 32 rows by 64 cols gives max(400, 512) = 512 wide and max(300, 384) = 384 high.
        setMinimumSize(new Dimension(Math.max(400, cols * 8), Math.max(300, rows * 12)));
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void close() {
        dispose();
    }

    public void newLine() {
        writeString("\n");
    }

    public void setLabel(String label) {
        displayTextArea.setLabel(label);
    }

    public void writeBoolean(boolean b) {
        writeString(String.valueOf(b));
    }

    public void writeByte(byte b) {
        writeString(String.valueOf(b));
    }

    /**
     * length is the minimum field width and pads on the left with spaces: b = 7 with length 3
     * builds "%3d" and writes "  7".
     */
    public void writeByte(byte b, int length) {
        writeString(String.format("%" + length + "d", b));
    }

    public void writeC(char c) {
        writeString(String.valueOf(c));
    }

    public void writeChar(char c) {
        writeC(c);
    }

    public void writeDouble(double d) {
        writeString(String.valueOf(d));
    }

    /**
     * Both numbers are spliced into the pattern: d = 3.14159, length 8, decimals 2 builds "%8.2f"
     * and writes "    3.14".
     */
    public void writeDouble(double d, int length, int decimals) {
        writeString(String.format("%" + length + "." + decimals + "f", d));
    }

    public void writeFloat(float f) {
        writeString(String.valueOf(f));
    }

    public void writeFloat(float f, int length, int decimals) {
        writeString(String.format("%" + length + "." + decimals + "f", f));
    }

    public void writeInt(int i) {
        writeString(String.valueOf(i));
    }

    public void writeInt(int i, int length) {
        writeString(String.format("%" + length + "d", i));
    }

    public void writeLine(String s) {
        writeString(s + "\n");
    }

    public void writeLong(long l) {
        writeString(String.valueOf(l));
    }

    public void writeLong(long l, int length) {
        writeString(String.format("%" + length + "d", l));
    }

    /**
     * A null object is written as the word null instead of calling toString on it.
     */
    public void writeObject(Object o) {
        if (o != null) {
            writeString(o.toString());
        } else {
            writeString("null");
        }
    }

    public void writeShort(short s) {
        writeString(String.valueOf(s));
    }

    public void writeShort(short s, int length) {
        writeString(String.format("%" + length + "d", s));
    }

    /**
     * All other write methods end here; after appending, the caret is moved to the document
     * length, the position just after the last character.
     */
    public void writeString(String s) {
        displayTextArea.append(s);
        displayTextArea.setCaretPosition(displayTextArea.getDocument().getLength());
    }
}
