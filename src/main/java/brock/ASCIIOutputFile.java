/*
 * Shows a window that echoes every value written through its write methods into a read-only text
 * area and also into a text file. The constructor builds and shows the window, then opens the
 * named file or asks for one with a save dialog, and openFile creates the writer. Each typed write
 * method formats its value and passes it to writeToOutput, which puts a tab between values on the
 * same line through the needsTab flag, flushes, and queues adjustVerticalPolicy to recheck the
 * scrollbars. close, reached from the button or the window's close box, closes the writer and
 * disposes the frame; while no writer exists, text goes only to the viewer.
 */
package brock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

import material.MaterialButton;
import material.MaterialColors;
import material.MaterialTextArea;
import material.MaterialTextField;

public class ASCIIOutputFile extends JFrame 
{
    private MaterialTextArea viewerTextArea;
    private MaterialButton closeButton;
    /**
     * Null when opening failed, when the chooser was cancelled, or after close; write calls then
     * append to the viewer only.
     */
    private BufferedWriter fileWriter;
    private File outputFile;
    private JScrollPane viewerScroll;
    private MaterialTextField pathField;
     
    /**
     * True once a value has been written on the current line, so the next value gets a leading
     * tab; newLine and openFile reset it.
     */
    private boolean needsTab = false;
    
    /**
     * These set the text area's preferred size before any text exists, and that size is what
     * computeAndApplySizing measures.
     */
    private static final int VIEWER_DEFAULT_ROWS = 16; 
    private static final int VIEWER_DEFAULT_COLS = 64;

    /**
     * Wraps the text area so the scroll pane sees a Scrollable whose viewport tracking depends on
     * size: content smaller than the viewport is stretched to fill it, and larger content keeps
     * its size and scrolls.
     */
    private static class ScrollableWrapper extends JPanel implements Scrollable 
    {
        public ScrollableWrapper(Component comp) 
        {
            super(new BorderLayout());
            add(comp, BorderLayout.CENTER);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() 
        {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) 
        {
            // Fixed pixel steps, the same for both orientations and independent of the font's line
            // height.
            return 10;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) 
        {
            return 50;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            Container p = getParent();
            if (p instanceof JViewport) 
            {
                Dimension pref = getPreferredSize();
                int vpw = ((JViewport) p).getWidth();
                // When the content is no wider than the viewport it is stretched to the viewport
                // width; when it is wider it keeps its preferred width and the horizontal bar
                // scrolls it.
                return (pref.width <= vpw);
            }
            // Outside a viewport nothing is tracked.
            return false;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() 
        {
            Container p = getParent();
            if (p instanceof JViewport) 
            {
                Dimension pref = getPreferredSize();
                int vph = ((JViewport) p).getHeight();
                return (pref.height <= vph);
            }
            return false;
        }
    }

// ---------------- Sizing helpers ----------------
private void computeAndApplySizing() 
{
    // The guards cover calls made before the scroll pane or its view exist.
    if (viewerScroll == null) return;

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // On a 1920x1080 screen the cap is 1267x712.
    int maxW = (int) (screen.width * 0.66);
    int maxH = (int) (screen.height * 0.66);

    JViewport vp = viewerScroll.getViewport();
    Component view = vp.getView();
    if (view == null) return;

    Dimension contentPref = view.getPreferredSize();

    // Our target scroll pane preferred size (content constrained to 2/3 of the screen)
    int desiredW = Math.min(contentPref.width, maxW);
    int desiredH = Math.min(contentPref.height, maxH);

    // Do we need scrollbars?
    boolean needsH = contentPref.width > desiredW;
    boolean needsV = contentPref.height > desiredH;

    if (!needsH && !needsV) 
    {
        // No scrollbars needed — simple case
        viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        view.setPreferredSize(new Dimension(desiredW, desiredH));
        return;
    }

    if (needsH && needsV) 
    {
        // Both scrollbars needed
        viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        view.setPreferredSize(new Dimension(desiredW, desiredH));
        return;
    }

    if (needsH && !needsV) 
    {
        // Only horizontal: grow height by the scrollbar thickness so no vertical bar is needed
        int hBarHeight = viewerScroll.getHorizontalScrollBar().getPreferredSize().height;
        // Example: content 1500x300 on a 1920x1080 screen with a 15 px bar gives a width of 1267
        // and an increasedH of 315, so the view is set to 1267x315.
        int increasedH = Math.min(contentPref.height + hBarHeight, maxH);
        boolean fitsIfIncrease = contentPref.height <= increasedH;
        if (fitsIfIncrease) 
        {
            view.setPreferredSize(new Dimension(desiredW, increasedH));
            // Setting the scroll pane's own preferred size lets the later pack() size the frame
            // from it.
            viewerScroll.setPreferredSize(new Dimension(Math.min(desiredW, maxW), Math.min(increasedH, maxH)));
            viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        } 
        else 
        {
            view.setPreferredSize(new Dimension(desiredW, desiredH));
            viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
        return;
    }

    if (!needsH && needsV) 
    {
        // Only vertical: grow width by the scrollbar thickness so no horizontal bar is needed
        int vBarWidth = viewerScroll.getVerticalScrollBar().getPreferredSize().width;
        // Example: content 400x900 on a 1080-high screen gives a desiredH of 712, and with a 15 px
        // bar an increasedW of 415.
        int increasedW = Math.min(contentPref.width + vBarWidth, maxW);
        boolean fitsIfIncrease = contentPref.width <= increasedW;
        if (fitsIfIncrease) 
        {
            view.setPreferredSize(new Dimension(increasedW, desiredH));
            viewerScroll.setPreferredSize(new Dimension(Math.min(increasedW, maxW), Math.min(desiredH, maxH)));
            viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        } 
        else 
        {
            view.setPreferredSize(new Dimension(desiredW, desiredH));
            viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            viewerScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        return;
    }
}

        

// ---------------- Vertical-policy logic (H-aware) ----------------
private void adjustVerticalPolicy() 
{
    // This runs through invokeLater after a resize or a write, so the viewport extent reflects the
    // latest layout.
    if (viewerScroll == null) return;
    JViewport vp = viewerScroll.getViewport();
    Component view = vp.getView();
    if (view == null) return;

    Dimension viewPref = view.getPreferredSize();
    Dimension extent = vp.getExtentSize();

    // Determine if horizontal scrollbar is present (use small tolerance)
    final int tolerance = 2;
    // A view within 2 px of the viewport width is already treated as needing a horizontal bar.
    boolean horizontalNeeded = viewPref.width > (extent.width - tolerance);
    // The bar's thickness is subtracted only when a horizontal bar is judged present.
    int hBarHeight = horizontalNeeded ? viewerScroll.getHorizontalScrollBar().getPreferredSize().height : 0;

    // With an extent of 300x200 and a 15 px horizontal bar in play, the vertical bar is allowed
    // for content taller than 183 px, the height left above the horizontal bar.
    int availableHeight = extent.height - hBarHeight - tolerance;

    // If content height is greater than that available height, show vertical scrollbar
    boolean needV = viewPref.height > availableHeight;

    // Only the vertical policy changes here; the horizontal policy stays as computeAndApplySizing
    // left it.
    if (!needV) 
    {
        viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    } 
    else 
    {
        viewerScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    }

    // Revalidating makes the layout apply the new policy.
    viewerScroll.revalidate();
    viewerScroll.repaint();
}

    public ASCIIOutputFile()
    {
        // With no name, the constructor falls through to the save dialog.
        this(null);
    }

public ASCIIOutputFile(String filename)
{
    super("ASCII Output Viewer");

    viewerTextArea = new MaterialTextArea(VIEWER_DEFAULT_ROWS, VIEWER_DEFAULT_COLS);
    viewerTextArea.setEditable(false);
    viewerTextArea.setLabel("File Content Viewer");  

    viewerTextArea.setLineWrap(false);
    viewerTextArea.setWrapStyleWord(false);

    closeButton = new MaterialButton("Close Viewer");
    // The button and the window's close box both go through close, so the writer is closed before
    // the frame is disposed.
    closeButton.addActionListener(e -> close());

    pathField = new MaterialTextField("File Path");
    pathField.setEditable(false);

    setLayout(new BorderLayout(10, 10));
    
    ScrollableWrapper scrollableWrapper = new ScrollableWrapper(viewerTextArea);
    viewerScroll = new JScrollPane(scrollableWrapper,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    viewerScroll.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    
    // The check is deferred so it runs after the layout pass has given the viewport its new
    // extent.
    viewerScroll.addComponentListener(new ComponentAdapter() 
    {
        @Override
        public void componentResized(ComponentEvent e) 
        {
            SwingUtilities.invokeLater(() -> adjustVerticalPolicy());
        }
    });

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    buttonPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
    buttonPanel.add(closeButton);
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0)); 
    
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
    northPanel.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
    northPanel.add(pathField, BorderLayout.CENTER);

    add(northPanel, BorderLayout.NORTH);
    add(viewerScroll, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);

    // Closing is ignored by the frame itself and handled by close, which closes the file first.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() 
    {
        @Override
        public void windowClosing(WindowEvent e) 
        {
            close();
        }
    });

    // Size the viewer to its content's preferred size, capped at about 2/3 of the screen
    computeAndApplySizing(); 
    // pack runs after sizing so the frame takes the scroll pane's preferred size; the 500x400
    // minimum is then enforced on top of it.
    pack(); 
    setMinimumSize(new Dimension(500, 400)); 
    setLocationRelativeTo(null);
    // The frame is shown first so the chooser and the message dialogs have a visible parent.
    setVisible(true);

    // The overwrite question is asked only on this chooser path; a given filename is truncated
    // without asking.
    if (filename == null) 
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Select/Create Output File");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The suggested name is output.txt, in whatever directory the chooser starts in.
        fileChooser.setSelectedFile(new File("output.txt"));

        int userSelection = fileChooser.showSaveDialog(this);

        if (userSelection == JFileChooser.APPROVE_OPTION) 
        {
            outputFile = fileChooser.getSelectedFile();
            if (outputFile.exists()) 
            {
                int overwriteConfirm = JOptionPane.showConfirmDialog(
                        this,
                        "File '" + outputFile.getName() + "' already exists.\nDo you want to overwrite it?",
                        "Overwrite Existing File?",
                        JOptionPane.YES_NO_OPTION);

                if (overwriteConfirm != JOptionPane.YES_OPTION) 
                {
                    JOptionPane.showMessageDialog(this, "Operation cancelled. Viewer will close.");
                    // No writer was created yet, so close only disposes the frame.
                    close();
                    return;
                }
            }
            openFile();
        } 
        else 
        {
            JOptionPane.showMessageDialog(this, "File selection cancelled. Viewer will close.");
            // fileWriter stays null, so later write calls still reach only the disposed text area.
            close();
        }
    } 
    else 
    {
        outputFile = resolvePath(filename); // Expands a leading ~/ and makes the path absolute
        openFile();
    }
}
    private void openFile()
    {
        try 
        {
            // Missing parent directories are created; the exists() recheck accepts a directory
            // that is present even though mkdirs returned false.
            File parent = outputFile.getParentFile();
            if (parent != null && !parent.exists()) 
            {
                if (!parent.mkdirs() && !parent.exists())
                {
                    throw new IOException("Could not create directories: " + parent.getAbsolutePath());
                }
            }
            
            // The false argument truncates any existing content instead of appending to it.
            fileWriter = new BufferedWriter(new FileWriter(outputFile, false));
            
            setTitle("ASCII Output Viewer - " + outputFile.getName());
            pathField.setText(outputFile.getAbsolutePath());
            
            needsTab = false;
            
        }
        catch (IOException e) 
        {
            // The error is shown in the viewer, and fileWriter is set to null so later writes skip
            // the file.
            viewerTextArea.append("Error opening file: " + e.getMessage() + "\n");
            fileWriter = null;
        }
    }

    private static File resolvePath(String input)
    {
        if (input == null) 
        {
            return null;
        }
        String p = input;
        // Only a leading "~/" is expanded; "~name" or a lone "~" stays literal. "~/out.txt"
        // becomes the home directory plus "/out.txt", since substring(1) keeps the slash.
        if (p.startsWith("~/")) 
        {
            p = System.getProperty("user.home") + p.substring(1);
        }
        return new File(p).getAbsoluteFile();
    }

    public void close() 
    {
        // A second close, or a close after a failed open, skips this block and only disposes.
        if (fileWriter != null) 
        {
            try 
            {
                fileWriter.close();
                viewerTextArea.append("\nFile closed: " + outputFile.getAbsolutePath() + "\n");
            } 
            catch (IOException e) 
            {
                viewerTextArea.append("\nError closing file: " + e.getMessage() + "\n");
            } 
            finally 
            {
                // Clearing the field even when close throws means no later write touches the
                // closed stream.
                fileWriter = null;
            }
        }
        dispose();
    }
    
    private void writeToOutput(String s, boolean isNewline)
    {
        // Without a file the tab logic is skipped: writeChar('a') then writeChar('b') shows "ab".
        if (fileWriter == null) 
        {
            viewerTextArea.append(s);
            viewerTextArea.setCaretPosition(viewerTextArea.getDocument().getLength());
            return;
        }

        try 
        {
            // Example: writeInt(1), writeInt(2), newLine() produces "1\t2\n". The first call sets
            // needsTab, the second is prefixed with a tab, and the newline gets no tab and clears
            // the flag.
            if (needsTab && !isNewline)
            {
                viewerTextArea.append("\t");
                fileWriter.write("\t");
            }

            viewerTextArea.append(s);
            fileWriter.write(s);
            
            if (isNewline)
            {
                 needsTab = false;
            }
            else
            {
                 needsTab = true; 
            }
            
            viewerTextArea.setCaretPosition(viewerTextArea.getDocument().getLength());
            // Flushing on every write keeps the file on disk current even if close is never
            // called.
            fileWriter.flush();

            SwingUtilities.invokeLater(() -> adjustVerticalPolicy());
        } 
        catch (IOException e) 
        {
            // The error text goes only to the viewer; the file is left as far as it got.
            viewerTextArea.append("\nERROR: Could not write to file - " + e.getMessage() + "\n");
        }
    }

    public void newLine()
    {
        writeToOutput("\n", true); 
    }

    public void setLabel(String label)
    {
        viewerTextArea.setLabel(label);
    }
    
    public void writeBoolean(boolean b)
    {
        writeToOutput(String.valueOf(b), false);
    }

    public void writeByte(byte b)
    {
        writeToOutput(String.valueOf(b), false);
    }

    public void writeByte(byte b, int length)
    {
        // length is the field width: writeByte((byte) 7, 3) writes "  7", with the tab rule
        // applied on top.
        writeToOutput(String.format("%" + length + "d", b), false);
    }
    
    public void writeSingleChar(char c)
    {
        // This path neither reads nor changes needsTab, so writeChar('a'), writeSingleChar('b'),
        // writeChar('c') gives "ab\tc".
        writeWithoutTab(String.valueOf(c));
    }

    private void writeWithoutTab(String s)
    {
        if (fileWriter == null) 
        {
            viewerTextArea.append(s);
            viewerTextArea.setCaretPosition(viewerTextArea.getDocument().getLength());
            return;
        }

        try 
        {
            viewerTextArea.append(s);
            fileWriter.write(s);
            
            viewerTextArea.setCaretPosition(viewerTextArea.getDocument().getLength());
            fileWriter.flush();

            SwingUtilities.invokeLater(() -> adjustVerticalPolicy());
        } 
        catch (IOException e) 
        {
            viewerTextArea.append("\nERROR: Could not write to file - " + e.getMessage() + "\n");
        }
    }
    
    public void writeChar(char c)
    {
        writeToOutput(String.valueOf(c), false);
    }

    public void writeDouble(double d) 
    {
        writeToOutput(String.valueOf(d), false);
    }

    public void writeDouble(double d, int length, int decimals) 
    {
        // writeDouble(3.14159, 8, 2) gives "    3.14"; String.format uses the default locale, so
        // the decimal separator follows it.
        writeToOutput(String.format("%" + length + "." + decimals + "f", d), false);
    }

    public void writeFloat(float f) 
    {
        writeToOutput(String.valueOf(f), false);
    }

    public void writeFloat(float f, int length, int decimals) 
    {
        writeToOutput(String.format("%" + length + "." + decimals + "f", f), false);
    }

    public void writeInt(int i) 
    {
        writeToOutput(String.valueOf(i), false);
    }

    public void writeInt(int i, int length) 
    {
        // writeInt(42, 5) writes "   42".
        writeToOutput(String.format("%" + length + "d", i), false);
    }
    
    public void writeLine(String s) 
    {
        // The line text gets a leading tab if another value was already written on the same line.
        writeToOutput(s, false);
        newLine();
    }
    
    public void writeLong(long l) 
    {
        writeToOutput(String.valueOf(l), false);
    }

    public void writeLong(long l, int length) 
    {
        writeToOutput(String.format("%" + length + "d", l), false);
    }

    public void writeShort(short s) 
    {
        writeToOutput(String.valueOf(s), false);
    }

    public void writeShort(short s, int length) 
    {
        writeToOutput(String.format("%" + length + "d", s), false);
    }

    public void writeString(String s) 
    {
        writeToOutput(s, false);
    }

    public void writeObject(Object o) {
        // A null object is written as the text "null".
        writeToOutput(o != null ? o.toString() : "null", false);
    }

    public static void main(String[] args) 
    {
    	// The relative name is resolved against the working directory; each row is written as
    	// tab-separated letters "a\tb\t...\tz" followed by a newline.
    	ASCIIOutputFile fileWriter = new ASCIIOutputFile("example_output.txt");
    	for (int i = 0; i < 4; i++)
    	{
    		char[] cs = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    		for (char c : cs)
    		{
    			fileWriter.writeChar(c);
    		}
    		// Ending each row clears needsTab, so the next row starts without a tab.
    		fileWriter.newLine();
    	}
    }
}
