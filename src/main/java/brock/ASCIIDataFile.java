package brock;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import material.MaterialColors;
import material.MaterialTextField;

/**
 * <p><b>ASCIIDataFile</b> – reads tab/newline-delimited tokens from a text file,
 * shows content in a Swing window, highlights each token when read, and inserts
 * a matte-green ▦ (U+25A6) at true EOF (with one cosmetic newline before it).</p>
 *
 * <p>Highlight colors:</p>
 * <ul>
 * <li><b>Green</b>: Indicates that the token has been successfully read.</li>
 * </ul>
 *
 * <p>Supports:</p>
 * <ul>
 * <li>readInt(), readDouble(), readString(), readBoolean(), readLine(), readChar(), readSingleChar()</li>
 * <li>readShort(), readLong(), readFloat(), readByte()</li>
 * </ul>
 *
 * <p><b>EOF behavior:</b> when a read starts at or after the end of token
 * content, the status line reports EOF as true, background turns light green,
 * and the ▦ marker is appended just once.</p>
 */
public class ASCIIDataFile {

    // ----------------------------------------------------------------------
    // Configuration / Non-UI Fields
    // ----------------------------------------------------------------------
    private final String EOF_MARKER = "▦"; // U+25A6

    /** The file being read. */
    private final File file;
    /** Charset used to read the file. Defaults to platform default. */
    private final Charset charset;

    /** Full text content of the file. */
    private final String content;
    /** Current read cursor offset into {@link #content}. */
    private int cursor = 0;

    /** True after a read attempt that starts at/after end of data. */
    private boolean eof = false;
    /** Guards single insertion of the ▦ marker. */
    private boolean eofMarkerInserted = false;

    /** Delay between reads in milliseconds. */
    private volatile int speed = 1000; // ms

    // ----------------------------------------------------------------------
    // UI Fields
    // ----------------------------------------------------------------------
    /** Top-level window. */
    private final JFrame frame;
    /** Read-only field for displaying target file path. */
    private final MaterialTextField pathField;
    /** Read-only, styled view of file content; read portions are colored green. */
    private final JTextPane outputPane;
    /** Backing document for {@link #outputPane}. */
    private final StyledDocument doc;

    /** Style: black, default. */
    private final Style stylePlain;
    /** Style: green for highlighted (read) ranges. */
    private final Style styleRead;
    /** Style: gray info/status line. */
    private final Style styleInfo;
    /** Style: EOF ▦ glyph (matte green, large). */
    private final Style styleEOF;

    /** Status line under the output pane (footer-left). */
    private final JLabel statusLabel;
    /** Spinner to adjust delay between reads. */
    private final JSpinner speedSpinner;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------

    /**
     * Creates a reader using the platform default charset.
     * A file chooser is shown to select the data file.
     */
    public ASCIIDataFile() {
        // Uses the JVM default charset, so the same file can decode differently on machines with
        // different defaults.
        this(Charset.defaultCharset());
    }

    /**
     * Creates a reader using a specific {@link Charset}.
     * A file chooser is shown to select the data file.
     *
     * @param charset the character set used to decode the file
     */
    public ASCIIDataFile(Charset charset) {
        // A null charset fails here with NullPointerException, before any dialog is shown.
        this.charset = Objects.requireNonNull(charset);

        // 1) Choose file (throws IllegalStateException when canceled).
        this.file = chooseFile();
        // chooseFile returns null on cancel or on a chooser error, so the constructor stops before
        // any window is built.
        if (file == null) {
            throw new IllegalStateException("No file selected.");
        }

        // 2) Load entire file into memory.
        this.content = readWholeFile(file, charset);

        // 3) Build window & components
        frame = new JFrame("ASCIIDataFile • " + file.getName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLayout(new BorderLayout(10, 10));

        // Top: read-only file path field (MaterialTextField showing absolute path)
        JPanel top = new JPanel(new BorderLayout());
        pathField = new MaterialTextField("File path");
        pathField.setEditable(false);
        pathField.setText(file.getAbsolutePath());
        pathField.setBorder(new EmptyBorder(8, 8, 0, 8));
        top.add(pathField, BorderLayout.CENTER);
        frame.add(top, BorderLayout.NORTH);

        // Center: read-only output pane.
        outputPane = new JTextPane();
        outputPane.setEditable(false);
        outputPane.setFont(new Font("Monospaced", Font.PLAIN, 14));
        outputPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        doc = outputPane.getStyledDocument();

        // Text styles.
        StyleContext sc = new StyleContext();
        stylePlain = sc.addStyle("plain", null);
        StyleConstants.setForeground(stylePlain, Color.BLACK);

        styleRead = sc.addStyle("read", null);
        StyleConstants.setForeground(styleRead, new Color(0, 128, 0));

        styleInfo = sc.addStyle("info", null);
        StyleConstants.setForeground(styleInfo, Color.GRAY);

        styleEOF = sc.addStyle("eof", null);
        StyleConstants.setForeground(styleEOF, new Color(0, 128, 0)); // “matte green”
        StyleConstants.setBold(styleEOF, true);
        StyleConstants.setFontSize(styleEOF, 40);

        // Separate panel with a title above the scroll pane
        JPanel center = new JPanel(new BorderLayout());
        JLabel title = new JLabel("File Content");
        title.setBorder(new EmptyBorder(0, 8, 0, 8));
        title.setForeground(MaterialColors.PRIMARY_500);
        center.add(title, BorderLayout.NORTH);
        center.add(new JScrollPane(outputPane), BorderLayout.CENTER);
        frame.add(center, BorderLayout.CENTER);

        // Bottom: status line (left) + speed spinner (right)
        JPanel bottom = new JPanel(new BorderLayout(8, 8));
        bottom.setBorder(new EmptyBorder(0, 8, 8, 8));

        // eof is still false at this point, so the label always starts as "End of File (EOF) is
        // false."
        statusLabel = new JLabel("End of File (EOF) is " + eof + ".");
        bottom.add(statusLabel, BorderLayout.WEST);

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        // The delay ranges from 0 to 60,000 ms in steps of 50 and starts at the current speed of
        // 1000.
        speedSpinner = new JSpinner(new SpinnerNumberModel(speed, 0, 60_000, 50));
        // The model was built from int values, so getValue yields an Integer and the cast holds.
        speedSpinner.addChangeListener(e -> setSpeed((Integer) speedSpinner.getValue()));
        controls.add(new JLabel("Speed (ms):"));
        controls.add(speedSpinner);
        bottom.add(controls, BorderLayout.EAST);
        frame.add(bottom, BorderLayout.SOUTH);

        // Show window.
        frame.setSize(900, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // Initial content (plain black text).
        try { doc.insertString(0, content, stylePlain); }
        catch (BadLocationException ignored) {}
    }

    /**
     * Creates a reader for the given path. Resolves local files,
     * working directory and parents, and classpath resources.
     *
     * @param path file path, project-relative path, home-expanded path, or classpath resource
     * @throws IllegalArgumentException if path is null or not found
     * @throws UncheckedIOException on I/O errors while reading the file
     */
    public ASCIIDataFile(String path) {
        // Null is rejected here because resolvePath calls startsWith on the input.
        if (path == null) throw new IllegalArgumentException("path must not be null");
        // This constructor always decodes with the JVM default charset.
        this.charset = Charset.defaultCharset();
        this.file = resolvePath(path);
        // Directories are rejected as well as missing paths, and the message shows both the input
        // and where it resolved.
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException("File not found: " + path + " (resolved to: " + file.getAbsolutePath() + ")");
        }

        this.content = readWholeFile(file, charset);

        frame = new JFrame("ASCIIDataFile • " + file.getName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLayout(new BorderLayout(10, 10));

        JPanel top = new JPanel(new BorderLayout());
        pathField = new MaterialTextField("File path");
        pathField.setEditable(false);
        pathField.setText(file.getAbsolutePath());
        pathField.setBorder(new EmptyBorder(8, 8, 0, 8));
        top.add(pathField, BorderLayout.CENTER);
        frame.add(top, BorderLayout.NORTH);

        outputPane = new JTextPane();
        outputPane.setEditable(false);
        outputPane.setFont(new Font("Monospaced", Font.PLAIN, 14));
        outputPane.setBorder(new EmptyBorder(8, 8, 8, 8));
        doc = outputPane.getStyledDocument();

        StyleContext sc = new StyleContext();
        stylePlain = sc.addStyle("plain", null);
        StyleConstants.setForeground(stylePlain, Color.BLACK);

        styleRead = sc.addStyle("read", null);
        StyleConstants.setForeground(styleRead, new Color(0, 128, 0));

        styleInfo = sc.addStyle("info", null);
        StyleConstants.setForeground(styleInfo, Color.GRAY);

        styleEOF = sc.addStyle("eof", null);
        StyleConstants.setForeground(styleEOF, new Color(0, 128, 0));
        StyleConstants.setBold(styleEOF, true);
        StyleConstants.setFontSize(styleEOF, 40);

        JPanel center = new JPanel(new BorderLayout());
        JLabel title = new JLabel("File Content");
        title.setBorder(new EmptyBorder(0, 8, 0, 8));
        title.setForeground(MaterialColors.PRIMARY_500);
        center.add(title, BorderLayout.NORTH);
        center.add(new JScrollPane(outputPane), BorderLayout.CENTER);
        frame.add(center, BorderLayout.CENTER);

        JPanel bottom = new JPanel(new BorderLayout(8, 8));
        bottom.setBorder(new EmptyBorder(0, 8, 8, 8));

        statusLabel = new JLabel("End of File (EOF) is " + eof + ".");
        bottom.add(statusLabel, BorderLayout.WEST);

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        speedSpinner = new JSpinner(new SpinnerNumberModel(speed, 0, 60_000, 50));
        speedSpinner.addChangeListener(e -> setSpeed((Integer) speedSpinner.getValue()));
        controls.add(new JLabel("Speed (ms):"));
        controls.add(speedSpinner);
        bottom.add(controls, BorderLayout.EAST);
        frame.add(bottom, BorderLayout.SOUTH);

        frame.setSize(900, 600);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);

        // The content goes in at offset 0 and nothing is ever inserted before it, so document
        // offsets equal indices into content. Every highlight relies on this.
        try { doc.insertString(0, content, stylePlain); }
        catch (BadLocationException ignored) {}
    }

    /**
     * Resolves a user-supplied path into a local File, copying classpath
     * resources to a temporary file when necessary.
     *
     * @param input absolute path, home-expanded path, working-dir relative, parent-dir relative, or classpath resource
     * @return resolved File instance (absolute path)
     */
    private File resolvePath(String input) {
        String p = input;

        // Expand "~/"
        if (p.startsWith("~/")) {
            // Only the "~/" form is expanded, and substring(1) keeps the slash, so "~/data.txt"
            // becomes the home directory plus "/data.txt". "~" alone or "~name" is left as is.
            p = System.getProperty("user.home") + p.substring(1);
        }

        // Local file candidates
        File f = new File(p);
        // An existing absolute or working-directory-relative path wins over a classpath resource
        // of the same name.
        if (f.exists()) return f.getAbsoluteFile();

        // Classpath resource
        try {
            ClassLoader cl = ASCIIDataFile.class.getClassLoader();
            // ClassLoader resource names carry no leading slash, so one is stripped here.
            String res = p.startsWith("/") ? p.substring(1) : p;
            URL url = cl.getResource(res);
            if (url == null) {
                // Falls back to Class.getResource, where a leading slash makes the name absolute
                // rather than relative to this package.
                url = ASCIIDataFile.class.getResource(p.startsWith("/") ? p : "/" + p);
            }
            if (url != null) {
                // A resource on the plain file system is used in place.
                if ("file".equalsIgnoreCase(url.getProtocol())) {
                    return new File(url.toURI());
                } else {
                    // Resources behind any other URL scheme, such as inside a jar, are copied to a
                    // temp file because the reader works on a File. The copy is deleted when the
                    // JVM exits.
                    try (InputStream in = url.openStream()) {
                        File tmp = File.createTempFile("ascii-data-", "-" + new File(p).getName());
                        tmp.deleteOnExit();
                        Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        return tmp;
                    }
                }
            }
        } catch (IOException e) {
            // Reading or copying a found resource failed: that is reported, not "not found".
            throw new UncheckedIOException(e);
        } catch (Exception ignored) {}

        // Walk upward from working dir for names without a separator
        if (!p.contains(File.separator)) {
            // Any exception during the resource lookup falls through to here. Bare names are
            // looked up in the working directory, then in each parent up to the root, and the
            // first match wins.
            File dir = new File(System.getProperty("user.dir"));
            while (dir != null) {
                f = new File(dir, p);
                if (f.exists()) return f.getAbsoluteFile();
                dir = dir.getParentFile();
            }
        }

        // Returns an absolute path even when nothing was found, and the constructor's existence
        // check reports it.
        return new File(p).getAbsoluteFile();
    }

    /**
     * Reads the entire file into a String using the given charset.
     *
     * @param f  file to read
     * @param cs charset for decoding
     * @throws UncheckedIOException wrapping IOException on I/O failure
     */
    private static String readWholeFile(File f, Charset cs) {
        try {
            // The whole file is held in memory. Bytes that are invalid for the charset are
            // replaced rather than causing a failure.
            return new String(Files.readAllBytes(f.toPath()), cs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Shows a file chooser to select the data file.
     *
     * @return selected File, or null if canceled
     */
    private File chooseFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Select ASCII .txt file");
        int choice = chooser.showOpenDialog(null);
        // Any result other than approve, including cancel and error, gives null.
        return (choice == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
    }

    /**
     * Tests whether the synthetic EOF condition has been observed.
     *
     * @return true if a read attempted at/after end of data
     */
    public boolean isEOF() {
        return eof;
    }

    /**
     * Gets the current delay between reads.
     *
     * @return delay in milliseconds
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Sets the delay between reads.
     *
     * @param ms non-negative delay in milliseconds
     */
    public void setSpeed(int ms) {
        // Negative delays clamp to 0, which disables the pause entirely.
        if (ms < 0) ms = 0;
        this.speed = ms;
        // The spinner shows the delay in force; an equal value fires no change event.
        SwingUtilities.invokeLater(() -> speedSpinner.setValue(speed));
        status("End of File (EOF) is " + eof + ".");
    }

    // ----------------------------------------------------------------------
    // Public Read API
    // ----------------------------------------------------------------------

    /**
     * Reads the next token, highlights it green, and returns it as a String.
     * @return the next token, or null if EOF is reached.
     */
    public String readString() {
        // Returns null at EOF.
        return readTokenAndColor(); 
    }

    /**
     * Reads the next token, highlights it green, and parses it as an int.
     * @return the next token parsed as an int.
     */
    public int readInt() {
        // At EOF or on an unparsable token this returns 0, the same as a real 0. Check isEOF to
        // tell them apart.
        return parseInt(readTokenAndColor());
    }

    /**
     * Reads the next token, highlights it green, and parses it as a double.
     * @return the next token parsed as a double.
     */
    public double readDouble() {
        return parseDouble(readTokenAndColor());
    }

    /**
     * Reads the next token, highlights it green, and parses it as a boolean.
     * @return the next token parsed as a boolean.
     */
    public boolean readBoolean() {
        // Only "true" in any letter case gives true. "1", "yes" and EOF all give false.
        return parseBoolean(readTokenAndColor());
    }
    
    /**
     * Reads the entire line from the cursor until the first newline character (\n or \r).
     * The line content is highlighted green. It uses a persistent cursor.
     *
     * @return A String containing the entire line, or null if EOF is reached.
     */
    public String readLine() {
        // Once EOF is set, every read returns its empty value without moving the cursor.
        if (eof) {
            markEOF("Read attempted after EOF");
            return null;
        }

        final int n = content.length();
        int i = cursor;
        // An empty file marks EOF on the very first readLine.
        if (i >= n) {
            markEOF("EOF reached on attempted readLine");
            return null;
        }
        
        // Find the start and end of the line content
        final int start = i;
        int end = i;
        
        // Find the next newline character
        while (i < n) {
            char ch = content.charAt(i);
            if (ch == '\n' || ch == '\r') {
                break;
            }
            i++;
        }
        end = i;
        
        // The line starts wherever the cursor is. After a token read it can begin with a tab, and
        // after the last token of a line it is "" because the cursor sits on that newline.
        final String line = content.substring(start, end);
        final int len = Math.max(0, end - start); // Length of the line content (excluding newline)
        
        // Highlight the line content
        if (len > 0) {
            // Empty lines are returned as "" with nothing to highlight.
            SwingUtilities.invokeLater(() ->
                doc.setCharacterAttributes(start, len, styleRead, /*replace*/ false)
            );
        }

        // Move cursor past the newline and the next newline if it's a \r\n sequence
        if (i < n) {
            // Exactly one line terminator is consumed, with "\r\n" counted as one, so "a\r\n\r\nb"
            // yields "a", "", then "b". A lone "\r" or "\n" also ends a line.
            char first = content.charAt(i++);
            // Check for \r\n sequence (Windows line endings)
            if (first == '\r' && i < n && content.charAt(i) == '\n') {
                 i++;
            }
        }
        
        cursor = Math.min(n, i); // Update cursor position
        sleepRespectingSpeed();
        return line;
    }
    
    /**
     * Reads the next token, highlights it green, and parses it as a short.
     * @return the next token parsed as a short.
     */
    public short readShort() {
        // The int is narrowed by a cast that keeps the low 16 bits, so 40000 becomes -25536.
        // Anything outside int range gives 0.
        return (short) parseInt(readTokenAndColor());
    }

    /**
     * Reads the next token, highlights it green, and parses it as a long.
     * @return the next token parsed as a long.
     */
    public long readLong() {
        return parseLong(readTokenAndColor());
    }

    /**
     * Reads the next token, highlights it green, and parses it as a float.
     * @return the next token parsed as a float.
     */
    public float readFloat() {
        // The token is parsed as a double and then narrowed, so values beyond float range such as
        // 1e40 become Infinity.
        return (float) parseDouble(readTokenAndColor());
    }
    
    /**
     * Reads the next token, highlights it green, and parses it as a byte.
     * Note: Assumes the token represents a number within the byte range.
     * @return the next token parsed as a byte.
     */
    public byte readByte() {
        // Parse as int then cast to byte for robust numeric parsing
        return (byte) parseInt(readTokenAndColor());
    }

    // ----------------------------------------------------------------------
    // Public Read API (single characters)
    // ----------------------------------------------------------------------

    /**
     * Reads a single character, skipping any tab or newline (\t, \n, \r) between tokens,
     * highlights it green, and returns it as a char. The rest of the token is skipped.
     * <p>Note: The character returned will not be the tab/newline itself.</p>
     * @return the next char, or the null character ('\0') if EOF is reached.
     */
    public char readChar() {
        if (eof) {
            markEOF("Read attempted after EOF");
            return '\0'; // Null character
        }

        final int n = content.length();
        int i = cursor;

        // 1) Skip any tab or newline between readChar() calls.
        while (i < n && isTabOrNewline(content.charAt(i))) {
            i++;
        }

        // 2) EOF if we’ve consumed all content.
        if (i >= n) {
            markEOF("EOF reached on attempted readChar");
            return '\0'; // Null character
        }

        // For "hello\tworld" this returns 'h', colors only 'h', and leaves the cursor at 'w'.
        final char c = content.charAt(i);
        final int pos = i;

        // 3) Highlight the single character green (1 char length).
        SwingUtilities.invokeLater(() ->
            doc.setCharacterAttributes(pos, 1, styleRead, /*replace*/ false)
        );

        // 4) Advance the cursor past this single character.
        int p = i + 1;
        
        // 5) Skip the rest of the token, then any trailing tab or newline characters,
        // so the next read starts at the following token.
        while (p < n && !isTabOrNewline(content.charAt(p))) { p++; }
        while (p < n && isTabOrNewline(content.charAt(p))) { p++; }

        cursor = Math.min(n, p);
        sleepRespectingSpeed();
        return c;
    }

    /**
     * Reads a single character, skipping any tabs or newlines between readSingleChar() calls,
     * highlights it green, and returns it as a char.
     * Unlike {@link #readChar()}, this method only advances past the character itself.
     * @return the next char, or the null character ('\0') if EOF is reached.
     */
    public char readSingleChar() {
        if (eof) {
            markEOF("Read attempted after EOF");
            return '\0'; // Null character
        }

        final int n = content.length();
        int i = cursor;

        // 1) Skip any tab or newline between readSingleChar() calls.
        while (i < n && isTabOrNewline(content.charAt(i))) {
            i++;
        }

        // 2) EOF if we’ve consumed all content.
        if (i >= n) {
            markEOF("EOF reached on attempted readSingleChar");
            return '\0'; // Null character
        }

        // Unlike readChar, the rest of the token stays for the next call, so "ab\tc" yields 'a',
        // 'b', then 'c'.
        final char c = content.charAt(i);
        final int pos = i;

        // 3) Highlight the single character green (1 char length).
        SwingUtilities.invokeLater(() ->
            doc.setCharacterAttributes(pos, 1, styleRead, /*replace*/ false)
        );

        // 4) Advance the cursor only by 1 position from the identified character position (i).
        cursor = Math.min(n, i + 1);
        sleepRespectingSpeed();
        return c;
    }

    // ----------------------------------------------------------------------
    // Core Tokenizer / Parser
    // ----------------------------------------------------------------------

    // Track last read token span for highlighting
    private int lastTokenStart = -1;
    /**
     * Span of the last token from readToken that is waiting to be colored. A start of -1 means
     * none is pending.
     */
    private int lastTokenLength = 0;

    /**
     * Reads the next tab/newline-delimited token starting at {@link #cursor}.
     * Marks EOF if at end-of-data. Applies speed delay. 
     */
    private String readToken() { 
        if (eof) {
            markEOF("Read attempted after EOF");
            return null; // Return null if already at EOF
        }

        final int n = content.length();
        int i = cursor;

        // 1) Skip any tabs or newlines between tokens.
        while (i < n && isTabOrNewline(content.charAt(i))) { 
            i++;
        }

        // 2) EOF if we’ve consumed all tokens.
        if (i >= n) {
            markEOF("EOF reached on attempted read");
            return null;
        }

        // 3) Capture the token span [start, end).
        final int start = i;
        // Only tab, newline and carriage return delimit, so spaces stay inside a token. "12 34" is
        // one token, and readInt gives 0 for it.
        while (i < n && !isTabOrNewline(content.charAt(i))) { 
            i++;
        }
        final int end = i;

        // Runs of delimiters collapse, so "a\t\tb" yields "a" then "b" and empty fields are never
        // returned. For "\t12\t34" the first token is "12" with start 1 and end 3, and the cursor
        // stops on the tab at 3.
        final String token = content.substring(start, end);

        // 4) Store span for caller coloring; length is positive for any non-empty token.
        lastTokenStart  = start;
        lastTokenLength = Math.max(0, end - start);

        // 5) Advance cursor past token for the next read.
        cursor = end; 

        // The delay runs before the caller queues the green highlight, so a token turns green only
        // after its pause. readLine and readChar queue their highlight first.
        sleepRespectingSpeed();
        return token;
    }

    /**
     * Checks if a character is a tab, newline, or carriage return.
     */
    private boolean isTabOrNewline(char c) {
        return c == '\t' || c == '\n' || c == '\r';
    }
    
    /** Applies green to the most recently read token span (no-op if none). 
     * Only used by public read methods that consume a full token.
     */
    private void markLastToken() {
        // Clearing the span afterwards keeps a token from being colored twice.
        if (lastTokenStart >= 0 && lastTokenLength > 0) {
            final int s = lastTokenStart, len = lastTokenLength;
            // replace=false merges the green foreground into the existing attributes instead of
            // resetting them.
            SwingUtilities.invokeLater(() ->
                doc.setCharacterAttributes(s, len, styleRead, /*replace*/ false)
            );
            // Reset tracker
            lastTokenStart  = -1;
            lastTokenLength = 0;
        }
    }

    /**
     * Reads the next token and colors it green in one step.
     */
    private String readTokenAndColor() { 
        String t = readToken();
        if (t != null) markLastToken();
        return t;
    }

    /**
     * Safely parses the given token as an int, defaulting to 0.
     * @param t the token to parse.
     * @return the int value, or 0 on failure.
     */
    private int parseInt(String t) {
        // Malformed or out-of-range text gives 0, so "3.5" and "2147483648" both return 0.
        try {
            return (t == null) ? 0 : Integer.parseInt(t);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Safely parses the given token as a long, defaulting to 0L.
     * @param t the token to parse.
     * @return the long value, or 0L on failure.
     */
    private long parseLong(String t) {
        // Same rule as parseInt over the long range, so "9223372036854775808" returns 0L.
        try {
            return (t == null) ? 0L : Long.parseLong(t);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Safely parses the given token as a double, defaulting to 0.0.
     * @param t the token to parse.
     * @return the double value, or 0.0 on failure.
     */
    private double parseDouble(String t) {
        // Double.parseDouble trims surrounding spaces and accepts forms like "1e3" and "NaN", but
        // "1,5" gives 0.0.
        try {
            return (t == null) ? 0.0 : Double.parseDouble(t);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Parses the given token as a boolean ("true", ignoring case).
     * @param t the token to parse.
     * @return the boolean value, or false on any other token or null.
     */
    private boolean parseBoolean(String t) {
        if (t == null) return false;
        return Boolean.parseBoolean(t);
    }

    // ----------------------------------------------------------------------
    // EOF / Speed / Status helpers
    // ----------------------------------------------------------------------

    /**
     * Marks the reader as EOF (once), sets matte-green background, updates status,
     * and appends the ▦ marker at the end of the content.
     *
     * @param reason short explanation of the EOF condition
     */
    private void markEOF(String reason) {
        // Any later call, including every read after EOF, returns here without touching the UI.
        if (eofMarkerInserted) return; // One-time actions
        // eof is set before the status update is queued, so the label switches to true. The fixed
        // 1 s pause below blocks the calling thread regardless of speed.
        eof = true;
        eofMarkerInserted = true;
        
        // Pause before showing the EOF marker.
        try { Thread.sleep(1000L); } catch (InterruptedException ignored) {}

        // Light green background (“matte” effect) to signal terminal state.
        SwingUtilities.invokeLater(() -> outputPane.setBackground(new Color(200, 255, 200)));
        status("EOF • " + reason);

        SwingUtilities.invokeLater(() -> {
            try {
                // Offsets come from the document, so the marker lands after all content and is
                // never inside a token span.
                int len = doc.getLength();

                // Make sure there's exactly one newline before marker if needed.
                if (len > 0) {
                    // A newline is added only when the text does not already end with one. An
                    // empty document gets the marker at offset 0 with no newline before it.
                    String lastChar = doc.getText(len - 1, 1);
                    if (!"\n".equals(lastChar)) {
                        doc.insertString(len, "\n", stylePlain);
                        len = doc.getLength();
                    }
                }

                // Append the ▦ in the EOF style (matte green, bold).
                doc.insertString(len, EOF_MARKER, styleEOF);

                // Ensure there is a newline *after* the ▦ before anything else is added.
                doc.insertString(doc.getLength(), "\n", stylePlain);

                // Keep caret at the end for visibility.
                outputPane.setCaretPosition(doc.getLength());
            } catch (BadLocationException ignored) {}
        });
    }

    /**
     * Sleeps for the configured delay (clamped at 0 ms). Interrupt-safe.
     */
    private void sleepRespectingSpeed() {
        // Zero means no pause. An interrupt ends the pause early, and because Thread.sleep clears
        // the flag, later code does not see it.
        if (speed <= 0) return;
        try { Thread.sleep(speed); } catch (InterruptedException ignored) {}
    }

    /**
     * Updates the footer-left status label with the current EOF state (EDT-safe).
     *
     * @param msg status message (the label always shows the EOF state)
     */
    private void status(String msg) {
        SwingUtilities.invokeLater(() -> statusLabel.setText("End of File (EOF) is " + eof + "."));
    }
}
