package brock;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

/**
 * Holds the raw audio bytes plus one mono Sample per frame. It offers two ways to walk them:
 * iterator() returns an independent cursor each call, while hasNext/next/reset share one cursor
 * stored in the instance.
 */
public class Sound implements Iterable<Sample> {
    // Internal state managed by Sound class directly
    private String name;
    private AudioFormat audioFormat;
    private byte[] audioBytes; // Raw audio data (BYTES read from file)
    private Sample[] samples; // Processed samples (normalized, channel-combined)
    private long numFrames; // Total frames in the stream
    private double lengthInSeconds; // Total length in seconds

    // Internal iterator instance (used by Sound.hasNext() etc.)
    private transient SampleIterator internalIterator;

    // Custom iterator over the samples array; handles null data gracefully
    private static final class SampleIterator implements Iterator<Sample> {
        private final Sample[] data;
        private int cursor = 0;

        SampleIterator(Sample[] data) {
            // A null array is replaced by an empty one, so iteration just ends at once.
            this.data = (data != null) ? data : new Sample[0]; // Ensure data is never null
        }

        @Override
        public boolean hasNext() {
            return cursor < data.length;
        }

        @Override
        public Sample next() {
            if (!hasNext()) {
                throw new NoSuchElementException("No more samples.");
            }
            return data[cursor++];
        }

        @Override
        public void remove() {
            // Iteration is read-only.
            throw new UnsupportedOperationException("remove");
        }
    }

    /**
     * Copies the fields of the Sound produced by SoundLoader. On cancel or load failure it falls
     * back to the empty state, so the arrays are never null.
     */
    public Sound() {
        // Use a JFileChooser to select the sound file
        try {
            SoundLoader loader = new SoundLoader();
            Sound loadedSound = loader.getLoadedSound(); // Get the sound loaded by SoundLoader
            if (loadedSound != null) {
                // Copy state from the loaded sound
                this.name = loadedSound.getName();
                this.audioFormat = loadedSound.getAudioFormat();
                this.audioBytes = loadedSound.getAudioBytes();
                // getNumberOfSamples reports the samples array length, which is one entry per
                // frame.
                this.numFrames = loadedSound.getNumberOfSamples();
                this.lengthInSeconds = loadedSound.getLengthInSeconds();
                this.samples = loadedSound.getSamples();
            } else {
                // If no sound was loaded by SoundLoader (e.g., user cancelled),
                // ensure fields are initialized to an "empty" state.
                initializeEmptySound("No Sound Loaded");
            }
        } catch (IOException | UnsupportedAudioFileException loadException) {
            System.err.println("Error loading sound via JFileChooser: " + loadException.getMessage());
            JOptionPane.showMessageDialog(null,
                    "Error loading sound: " + loadException.getMessage() + "\nApplication will start without sound loaded.",
                    "Sound Loading Error",
                    JOptionPane.ERROR_MESSAGE);
            initializeEmptySound("Error: " + loadException.getClass().getSimpleName());
        }
    }

    public Sound(String filePath) {
        File soundFile = new File(filePath);
        this.name = soundFile.getName();

        AudioInputStream audioInputStream = null; // Declare outside for finally block
        try {
            audioInputStream = AudioSystem.getAudioInputStream(soundFile);
            this.audioFormat = audioInputStream.getFormat();
            int bytesPerFrame = this.audioFormat.getFrameSize();
            long calculatedNumFrames = audioInputStream.getFrameLength();

            // Streams that do not report their length return NOT_SPECIFIED, so the length is taken
            // from the bytes actually read.
            if (calculatedNumFrames == AudioSystem.NOT_SPECIFIED) {
                // If frame length is not specified, read all bytes to determine frame count
                this.audioBytes = audioInputStream.readAllBytes();
                // Integer division drops a trailing partial frame. For example, 1003 bytes at 4
                // bytes per frame gives 250 frames.
                calculatedNumFrames = this.audioBytes.length / bytesPerFrame;
            } else {
                // If frame length is specified, read exact number of bytes for those frames
                this.audioBytes = new byte[(int) (calculatedNumFrames * bytesPerFrame)];
                audioInputStream.readNBytes(this.audioBytes, 0, this.audioBytes.length);
            }
            this.numFrames = calculatedNumFrames;
            // For example, 44100 frames at 44100 Hz gives 1.0 second.
            this.lengthInSeconds = (double) calculatedNumFrames / audioFormat.getFrameRate();

            // Must run after audioBytes, audioFormat and numFrames are all set, because it reads
            // all three.
            processAudioBytes(); // Process raw bytes into samples

        } catch (UnsupportedAudioFileException e) {
            System.err.println("Unsupported audio file: " + e.getMessage());
            initializeEmptySound("Error: Unsupported Audio File");
        } catch (IOException e) {
            System.err.println("I/O error reading audio file: " + e.getMessage());
            initializeEmptySound("Error: I/O Error");
        } catch (Exception e) {
            System.err.println("An unexpected error occurred: " + e.getMessage());
            initializeEmptySound("Error: Unknown");
        } finally { // Ensure resources are closed
            if (audioInputStream != null) {
                try {
                    audioInputStream.close();
                } catch (IOException e) {
                    System.err.println("Error closing audio input stream: " + e.getMessage());
                }
            }
        }
    }

    // Constructor for sound built from raw bytes already in memory
    Sound(String name, byte[] audioBytes, AudioFormat audioFormat, long numFrames, double lengthInSeconds) {
        this.name = name;
        this.audioBytes = audioBytes;
        this.audioFormat = audioFormat;
        this.numFrames = numFrames;
        this.lengthInSeconds = lengthInSeconds;
        processAudioBytes();
    }

    /**
     * Helper method to initialize fields for an empty or error sound.
     * 
     * @param errorMessage A descriptive message for the sound's internal state.
     */
    private void initializeEmptySound(String errorMessage) {
        // The name carries the error text; a null audioFormat is what marks the sound as empty for
        // processAudioBytes.
        this.name = errorMessage;
        this.audioFormat = null;
        this.audioBytes = new byte[0];
        this.samples = new Sample[0]; // This ensures samples is never null
        this.numFrames = 0;
        this.lengthInSeconds = 0;
    }

    private void processAudioBytes() {
        // Converts raw audio bytes into normalized Sample objects.

        // Handle cases where data is missing or format is incomplete (e.g., from
        // initializeEmptySound)
        if (this.audioBytes == null || this.audioBytes.length == 0 || this.audioFormat == null) {
            this.samples = new Sample[0]; // Default to empty array to prevent NullPointerExceptions
            return;
        }

        int bytesPerSample = this.audioFormat.getSampleSizeInBits() / 8;
        int numChannels = this.audioFormat.getChannels();

        boolean isSigned = this.audioFormat.getEncoding() == AudioFormat.Encoding.PCM_SIGNED;
        boolean isBigEndian = this.audioFormat.isBigEndian();

        // Use numFrames for total frames, clamped to Integer.MAX_VALUE
        int totalFrames = (int) Math.max(0, Math.min(Integer.MAX_VALUE, this.numFrames));
        this.samples = new Sample[totalFrames];

        ByteBuffer buffer = ByteBuffer.wrap(this.audioBytes);
        buffer.order(isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        for (int i = 0; i < totalFrames; i++) {
            double sumOfChannelSamples = 0;
            for (int ch = 0; ch < numChannels; ch++) {
                long sampleValue = 0;
                // Calculate byte index for the current channel's sample in this frame
                int byteIndex = (i * numChannels + ch) * bytesPerSample;

                // Defensive check: ensure we don't try to read past the end of 'audioBytes'
                if (byteIndex + bytesPerSample > this.audioBytes.length) {
                    System.err.println("Warning: Attempted to read beyond audioBytes array bounds at index " + byteIndex);
                    // The partial sum is still divided by the full channel count below.
                    break; // Skip the remaining channels of this frame
                }

                if (bytesPerSample == 1) { // 8-bit sample
                    sampleValue = buffer.get(byteIndex);
                    if (!isSigned) { // Unsigned 8-bit, convert 0-255 to -128-127 range
                        // get() sign-extends, so the mask recovers 0..255 before centring. Stored
                        // 0x00 becomes -128 and 0xFF becomes 127.
                        sampleValue = (sampleValue & 0xFFL) - 128;
                    }
                } else if (bytesPerSample == 2) { // 16-bit sample
                    sampleValue = buffer.getShort(byteIndex);
                } else {
                    // Other bit depths (e.g., 24-bit, 32-bit) are not supported
                    System.err.println("Warning: Unsupported sample size in bits: " + this.audioFormat.getSampleSizeInBits());
                    sampleValue = 0; // Default or error value
                }
                sumOfChannelSamples += sampleValue;
            }
            // Average samples across channels and normalize to [-1.0, 1.0]
            double averagedSample = sumOfChannelSamples / Math.max(1, numChannels); // Avoid division by zero
            double normalizedSample;

            if (bytesPerSample == 1) {
                // An 8-bit value of -128 maps to -1.0 and 127 maps to about 0.992.
                normalizedSample = averagedSample / (1 << 7); // 1 << 7 is 128
            } else if (bytesPerSample == 2) {
                // A 16-bit value of -32768 maps to -1.0 and 32767 maps to about 0.99997.
                normalizedSample = averagedSample / (1 << 15); // 1 << 15 is 32768
            } else { // Fallback for unsupported bit depths
                normalizedSample = 0;
            }
            samples[i] = new Sample(normalizedSample);
        }
    }

    // --- Public API ---

    public String getName() {
        return name;
    }

    /**
     * Counts built samples, not numFrames, and gives 0 when there is no array.
     */
    public long getNumberOfSamples() {
        return samples != null ? samples.length : 0;
    }

    public double getLengthInSeconds() {
        return lengthInSeconds;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public Sample getSample(int index) {
        if (samples == null || index < 0 || index >= samples.length) {
            return null;
        }
        return samples[index];
    }

    /**
     * Returns the field itself, so changes made by the caller show up in this Sound.
     */
    public byte[] getAudioBytes() {
        return audioBytes;
    }

    public AudioFormat getAudioFormat() {
        return audioFormat;
    }

    public Sample[] getSamples() {
        return samples;
    }

    // --- Internal Iterator Management for Sound instance ---

    public boolean hasNext() {
        ensureInternalIterator();
        return internalIterator.hasNext();
    }

    public Sample next() {
        ensureInternalIterator();
        return internalIterator.next();
    }

    /**
     * Rebinds the shared cursor to the current samples array and starts it from the beginning.
     */
    public void reset() {
        // Always create a new iterator with the current samples array
        internalIterator = new SampleIterator(samples);
    }

    /**
     * The shared cursor is created lazily on first use.
     */
    private void ensureInternalIterator() {
        if (internalIterator == null) {
            reset();
        }
    }

    @Override
    public Iterator<Sample> iterator() {
        return new SampleIterator(this.samples);
    }
}
