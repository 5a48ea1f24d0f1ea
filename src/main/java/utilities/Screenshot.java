/*
 * Captures the screen area covered by a given frame with Robot, adds a semi-transparent black
 * banner above it showing the current user name and a timestamp, and writes the result as a PNG.
 * The frame is checked for null at construction and serves both as the capture region and as the
 * parent of error dialogs. takeScreenshot returns the written file, or null after reporting an AWT
 * or I/O failure.
 */
package utilities;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Screenshot {

    private JFrame frame;

    public Screenshot(JFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("JFrame cannot be null.");
        }
        this.frame = frame;
    }

    public File takeScreenshot() {
        try {
            // Robot copies screen pixels inside these bounds, so any window lying over the frame
            // appears in the capture too.
            Rectangle frameRect = frame.getBounds();
            Robot robot = new Robot();
            BufferedImage originalFrameCapture = robot.createScreenCapture(frameRect);

            // Text overlay parameters
            BufferedImage tempImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB); // Temporary for font metrics
            // The text is measured on a throwaway 1x1 image because the final image size depends
            // on the text size, which must be known before that image is created.
            Graphics2D tempG2d = tempImage.createGraphics();
            Font textFont = new Font("SansSerif", Font.BOLD, 14);
            tempG2d.setFont(textFont);
            FontMetrics fm = tempG2d.getFontMetrics(textFont);

            SimpleDateFormat timestampFormat = new SimpleDateFormat("MMMM dd, yyyy @ hh:mm:ss a");
            String timestamp = timestampFormat.format(new Date());
            String userName = System.getProperty("user.name");

            String userString = "User: " + userName;
            String timeString = "Time: " + timestamp;

            int userTextWidth = fm.stringWidth(userString);
            int timeTextWidth = fm.stringWidth(timeString);
            int lineHeight = fm.getHeight();

            int padding = 10;
            int textOverlayWidth = Math.max(userTextWidth, timeTextWidth) + 2 * padding;
            // Two lines with a padding above, between and below them; if lineHeight were 17, the
            // banner would be 2*17 + 3*10 = 64 pixels tall.
            int textOverlayHeight = 2 * lineHeight + 3 * padding;

            tempG2d.dispose();

            // Calculate new image dimensions
            int newImageWidth = Math.max(originalFrameCapture.getWidth(), textOverlayWidth);
            // The width is the wider of the capture and the banner, so long text is not clipped;
            // an ARGB image starts transparent, so any extra columns beside a narrower capture
            // stay clear.
            int newImageHeight = originalFrameCapture.getHeight() + textOverlayHeight;

            // Create the final screenshot image
            BufferedImage finalScreenCapture = new BufferedImage(newImageWidth, newImageHeight, BufferedImage.TYPE_INT_ARGB); // Ensure alpha is supported
            Graphics2D g2d = finalScreenCapture.createGraphics();

            // Draw the original frame capture below the text area using drawImage
            g2d.drawImage(originalFrameCapture, 0, textOverlayHeight, null);

            // Draw the text overlay
            Color textColor = Color.WHITE;
            Color backgroundColor = new Color(0, 0, 0, 150); // Semi-transparent black

            g2d.setColor(backgroundColor);
            // The banner covers only rows above textOverlayHeight, where the capture was placed,
            // so the two never overlap.
            g2d.fillRect(0, 0, newImageWidth, textOverlayHeight);

            g2d.setColor(textColor);
            g2d.setFont(textFont);

            int textStartX = padding;
            // drawString takes the baseline, so each line's y is the bottom of its text height,
            // and the second line sits one padding lower.
            int userTextY = padding + lineHeight;
            int timeTextY = padding + 2 * lineHeight + padding;

            g2d.drawString(userString, textStartX, userTextY);
            g2d.drawString(timeString, textStartX, timeTextY);

            g2d.dispose();

            // Generate filename
            SimpleDateFormat filenameDateFormat = new SimpleDateFormat("MMMM dd, yyyy @ hh:mm:ss a", Locale.US);
            // Locale.US keeps month names and AM/PM in English for the filename, unlike the
            // overlay timestamp; removing "@" leaves two adjacent underscores.
            String filename = "screenshot_" + filenameDateFormat.format(new Date())
                    .replace(" ", "_").replace(":", "-").replace("@", "").replace(",", "").replace(".", "").toUpperCase() + ".png";
            // A relative name, resolved against the process working directory.
            File outputFile = new File(filename);

            // Save the image
            ImageIO.write(finalScreenCapture, "PNG", outputFile);

            System.out.println("Screenshot saved to: " + outputFile.getAbsolutePath());

            return outputFile;

        } catch (AWTException e) {
            System.err.println("AWTException: " + e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, "Error creating screenshot: " + e.getMessage(), "Screenshot Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            System.err.println("IOException: " + e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(frame, "Error saving screenshot file: " + e.getMessage(), "Screenshot Error", JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }

}
