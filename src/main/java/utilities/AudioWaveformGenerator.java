package utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.NumberFormat;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Draws raw PCM bytes as a filled per-column min/max envelope between padding lines. Also provides
 * duration and number formatting helpers.
 */
public class AudioWaveformGenerator {

    private static final int VERTICAL_WAVEFORM_PADDING_PIXELS = 15; // padding top/bottom

    /**
     * Generates a BufferedImage representing the waveform of the given audio data.
     *
     * @param audioBytes The raw audio data.
     * @param format The audio format of the audioBytes.
     * @param imageWidth The desired width of the output image.
     * @param imageHeight The desired height of the output image.
     * @param waveformColor The color to use for the waveform line.
     * @param backgroundColor The background color of the image.
     * @return A BufferedImage containing the waveform.
     */
    public static BufferedImage generateWaveformImage(
            byte[] audioBytes, AudioFormat format, int imageWidth, int imageHeight,
            Color waveformColor, Color backgroundColor) {

        // Width and height must be positive, or BufferedImage throws IllegalArgumentException.
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        // Fill background
        g2d.setColor(backgroundColor);
        g2d.fillRect(0, 0, imageWidth, imageHeight);

        // Missing data or format yields a message image of the requested size instead of an
        // exception.
        if (audioBytes == null || audioBytes.length == 0 || format == null) {
            g2d.setColor(waveformColor);
            g2d.setFont(new Font("Segoe UI", Font.PLAIN, 12));
            String msg = "No audio data or format available.";
            FontMetrics fm = g2d.getFontMetrics();
            int x = (imageWidth - fm.stringWidth(msg)) / 2;
            // Baseline that centres the text vertically: (height - ascent) / 2 + ascent.
            int y = (imageHeight - fm.getAscent()) / 2 + fm.getAscent();
            g2d.drawString(msg, x, y);
            g2d.dispose();
            return image;
        }

        float[] samples = getSamples(audioBytes, format);

        // Empty when the sample size is unsupported or the bytes hold less than one frame.
        if (samples.length == 0) {
            g2d.setColor(waveformColor);
            g2d.setFont(new Font("Segoe UI", Font.PLAIN, 12));
            String msg = "Could not decode audio samples.";
            FontMetrics fm = g2d.getFontMetrics();
            int x = (imageWidth - fm.stringWidth(msg)) / 2;
            int y = (imageHeight - fm.getAscent()) / 2 + fm.getAscent();
            g2d.drawString(msg, x, y);
            g2d.dispose();
            return image;
        }

        // Draw the waveform
        g2d.setColor(waveformColor);
        g2d.setStroke(new BasicStroke(1.0f));

        // Draw filled waveform
        Path2D.Double filledWaveform = new Path2D.Double();
        boolean firstPoint = true;

        // For 44100 samples on 800 px this is 55.125, so column x covers samples floor(x * 55.125)
        // up to floor((x + 1) * 55.125).
        double samplesPerPixel = (double) samples.length / imageWidth;

        // Adjust drawing height to account for padding
        int effectiveImageHeight = imageHeight - (2 * VERTICAL_WAVEFORM_PADDING_PIXELS);
        if (effectiveImageHeight <= 0) {
            effectiveImageHeight = 1; // Ensure at least 1px height
        }
        int centerY = imageHeight / 2;


        // Top boundary
        for (int x = 0; x < imageWidth; x++) {
            long currentPixelSampleStart = (long) (x * samplesPerPixel);
            long currentPixelSampleEnd = (long) ((x + 1) * samplesPerPixel);
            currentPixelSampleEnd = Math.min(currentPixelSampleEnd, samples.length);

            // With fewer samples than pixels a column range can be empty. It then uses the single
            // sample at its start. For 100 samples on 400 px, x = 1 maps to range 0..0 and uses
            // sample 0. Columns past the last sample are skipped.
            if (currentPixelSampleStart >= currentPixelSampleEnd) {
                if (currentPixelSampleStart >= samples.length) continue;
                currentPixelSampleEnd = currentPixelSampleStart + 1;
            }

            // Starts at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest
            // positive double and would hide negative peaks.
            double maxAmpForPixel = -Double.MAX_VALUE;
            boolean foundSampleInColumn = false;
            for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd; sIdx++) {
                if (sIdx < samples.length) {
                    maxAmpForPixel = Math.max(maxAmpForPixel, samples[(int) sIdx]);
                    foundSampleInColumn = true;
                }
            }
            if (foundSampleInColumn) {
                // Y position inverted, so smaller Y is higher amplitude
                int y = (int) (centerY - maxAmpForPixel * (effectiveImageHeight / 2.0));
                // Ensure y is within the effective drawing range
                y = Math.max(VERTICAL_WAVEFORM_PADDING_PIXELS, Math.min(imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS, y));
                if (firstPoint) {
                    filledWaveform.moveTo(x, y);
                    firstPoint = false;
                } else {
                    filledWaveform.lineTo(x, y);
                }
            }
        }

        // Bottom boundary (reverse iteration)
        if (!firstPoint) { // If at least one point was added to the path
            for (int x = imageWidth - 1; x >= 0; x--) {
                long currentPixelSampleStart = (long) (x * samplesPerPixel);
                long currentPixelSampleEnd = (long) ((x + 1) * samplesPerPixel);
                currentPixelSampleEnd = Math.min(currentPixelSampleEnd, samples.length);

                if (currentPixelSampleStart >= currentPixelSampleEnd) {
                    if (currentPixelSampleStart >= samples.length) continue;
                    currentPixelSampleEnd = currentPixelSampleStart + 1;
                }

                double minAmpForPixel = Double.MAX_VALUE;
                boolean foundSampleInColumn = false;
                for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd; sIdx++) {
                    if (sIdx < samples.length) {
                        minAmpForPixel = Math.min(minAmpForPixel, samples[(int) sIdx]);
                        foundSampleInColumn = true;
                    }
                }
                if (foundSampleInColumn) {
                    int y = (int) (centerY - minAmpForPixel * (effectiveImageHeight / 2.0));
                    // Ensure y is within the effective drawing range
                    y = Math.max(VERTICAL_WAVEFORM_PADDING_PIXELS, Math.min(imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS, y));
                    filledWaveform.lineTo(x, y);
                }
            }
            filledWaveform.closePath();
            g2d.fill(filledWaveform);
        }
        
        // Draw a light center line for reference
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.drawLine(0, centerY, imageWidth, centerY);


        g2d.setColor(Color.GRAY); // Color for the boundary lines
        g2d.setStroke(new BasicStroke(1.0f)); // Thin line for boundaries

        // Draw horizontal lines to indicate PADDING_PIXELS from top and bottom
        g2d.drawLine(0, VERTICAL_WAVEFORM_PADDING_PIXELS, imageWidth, VERTICAL_WAVEFORM_PADDING_PIXELS); // Top boundary
        g2d.drawLine(0, imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS, imageWidth, imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS); // Bottom boundary

        // Draw left and right edges between the boundary lines
        g2d.drawLine(0, VERTICAL_WAVEFORM_PADDING_PIXELS, 0, imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS); // Left edge
        g2d.drawLine(imageWidth -1, VERTICAL_WAVEFORM_PADDING_PIXELS, imageWidth -1, imageHeight - VERTICAL_WAVEFORM_PADDING_PIXELS); // Right edge

        g2d.dispose();
        return image;
    }

    /**
     * Converts raw byte audio data into an array of normalized float samples.
     * Handles 8-bit, 16-bit, 24-bit, and 32-bit PCM.
     *
     * @param audioBytes The raw audio data.
     * @param format The AudioFormat of the audioBytes.
     * @return An array of float samples, where each sample is normalized between -1.0 and 1.0.
     * For stereo, interleaved samples are provided (L, R, L, R...).
     */
    private static float[] getSamples(byte[] audioBytes, AudioFormat format) {
        if (audioBytes == null || audioBytes.length == 0 || format == null) {
            return new float[0];
        }

        int bytesPerFrame = format.getFrameSize();
        if (bytesPerFrame == AudioSystem.NOT_SPECIFIED || bytesPerFrame == 0) {
            // Fallback if frameSize is not set
            bytesPerFrame = (format.getSampleSizeInBits() / 8) * format.getChannels();
            if (bytesPerFrame == 0) bytesPerFrame = 1; // Avoid division by zero
        }

        int numFrames = audioBytes.length / bytesPerFrame;
        // Total samples will be numFrames * channels
        int numSamples = numFrames * format.getChannels();
        float[] samples = new float[numSamples];

        ByteBuffer buffer = ByteBuffer.wrap(audioBytes);
        // Set endianness for multi-byte samples
        buffer.order(format.isBigEndian() ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        int sampleIndex = 0;
        for (int i = 0; i < numFrames; i++) { // Iterate through frames
            for (int channel = 0; channel < format.getChannels(); channel++) { // Iterate through channels within a frame
                // The threshold is the byte count of one sample, frame size divided by channels.
                if (buffer.remaining() < format.getFrameSize() / format.getChannels()) {
                    // Not enough data for this sample's bytes, break from inner loop
                    break; // Move to the next frame or finish
                }
                float sampleValue = 0;
                int bits = format.getSampleSizeInBits();

                switch (bits) {
                    case 8:
                        // Unsigned 8-bit PCM ranges from 0 to 255, 128 is zero; signed 8-bit PCM
                        // ranges from -128 to 127, 0 is zero. Convert to normalized float [-1.0, 1.0]
                        sampleValue = format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED
                                ? buffer.get() / 128.0f
                                : (buffer.get() & 0xFF) / 128.0f - 1.0f;
                        break;
                    case 16:
                        // 16-bit PCM is treated as signed, ranges from -32768 to 32767, 0 is zero.
                        // Convert to normalized float [-1.0, 1.0]
                        sampleValue = buffer.getShort() / 32768.0f;
                        break;
                    case 24:
                        // 24-bit PCM - read 3 bytes and sign-extend.
                        byte b1 = buffer.get();
                        byte b2 = buffer.get();
                        byte b3 = buffer.get();
                        int intValue;
                        if (format.isBigEndian()) {
                            // The top byte is shifted without masking, so its sign bits reach bits
                            // 24 to 31. Big-endian bytes FF FF FE give -2.
                            intValue = ((b1 << 16) | ((b2 & 0xFF) << 8) | (b3 & 0xFF));
                        } else {
                            intValue = ((b3 << 16) | ((b2 & 0xFF) << 8) | (b1 & 0xFF));
                        }
                        // Sign extend from 24-bit to 32-bit
                        if ((intValue & 0x800000) != 0) { // If MSB of 24-bit number is 1 (negative)
                            intValue |= 0xFF000000; // Extend with ones
                        }
                        // -8388608 maps to exactly -1.0.
                        sampleValue = intValue / 8388608.0f; // (2^23 for max positive 24-bit value)
                        break;
                    case 32:
                        if (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) {
                            // 32-bit PCM signed
                            sampleValue = buffer.getInt() / (float) Integer.MAX_VALUE;
                        } else if (format.getEncoding().equals(AudioFormat.Encoding.PCM_FLOAT)) {
                            // 32-bit PCM float (already normalized)
                            sampleValue = buffer.getFloat();
                        }
                        // Other 32-bit encodings are left at zero
                        break;
                    default:
                        System.err.println("Unsupported sample size in bits: " + bits);
                        // One unsupported size discards the whole result, and the caller then
                        // shows "Could not decode audio samples."
                        return new float[0];
                }
                if (sampleIndex < samples.length) {
                    samples[sampleIndex++] = sampleValue;
                }
            }
        }
        return samples;
    }

    /**
     * Hours are not capped and fractions are truncated, so 3725.9 gives "01:02:05".
     */
    public static String formatDuration(double totalSeconds) {
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds % 3600) / 60);
        int seconds = (int) (totalSeconds % 60);
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Null gives "N/A". US grouping is fixed regardless of the default locale, so 1234567 gives
     * "1,234,567".
     */
    public static String formatNumberWithCommas(Long number) {
        if (number == null) return "N/A";
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        return formatter.format(number);
    }
}
