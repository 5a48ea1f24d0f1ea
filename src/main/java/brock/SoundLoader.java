package brock;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JFileChooser;

import utilities.CustomFileChooser;

/**
 * The SoundLoader class provides a way to load audio files and convert them into Sound objects.
 *
 * <p>
 * This class allows you to load audio files in formats supported by the Java Sound API.
 * Upon successful loading, it creates an instance of the Sound class that can be
 * retrieved with {@link #getLoadedSound()}.
 * </p>
 */
public class SoundLoader {
    private Sound loadedSound;

    /**
     * Constructs a SoundLoader with a file selection dialog to choose an audio file.
     *
     * @throws IOException                   If no file is selected or the selected file cannot be read.
     * @throws UnsupportedAudioFileException If the selected file is not a valid audio file.
     */
    public SoundLoader() throws IOException, UnsupportedAudioFileException {
        // Open a file chooser dialog
        CustomFileChooser fileChooser = new CustomFileChooser(CustomFileChooser.FileType.AUDIO);
        fileChooser.setDialogTitle("Select Audio File");

        // A null parent means the dialog is not tied to any window.
        int userSelection = fileChooser.showOpenDialog(null);

        // Cancel and dialog errors both end here, so a constructed loader never exists without a
        // loaded sound.
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            loadSoundFromFile(selectedFile);
        } else {
            throw new IOException("No audio file selected by the user.");
        }
    }

    /**
     * Constructs a SoundLoader with the specified file path.
     *
     * @param filePath The path to the audio file.
     * @throws IOException                   If the specified file cannot be read.
     * @throws UnsupportedAudioFileException If the specified file is not a valid audio file.
     */
    public SoundLoader(String filePath) throws IOException, UnsupportedAudioFileException {
        // A null path makes the File constructor throw NullPointerException before any loading
        // starts.
        loadSoundFromFile(new File(filePath));
    }

    /**
     * Loads a sound from the specified audio file.
     *
     * @param audioFile The audio file to load.
     * @throws IOException                   If the specified file cannot be read.
     * @throws UnsupportedAudioFileException If the specified file is not a valid audio file.
     */
    private void loadSoundFromFile(File audioFile) throws IOException, UnsupportedAudioFileException {
        // Checked before opening so the message carries the absolute path rather than a generic
        // stream error.
        if (!audioFile.exists()) {
            throw new IOException("Audio file not found: " + audioFile.getAbsolutePath());
        }

        // Stays null if opening fails, so the finally block has nothing to close in that case.
        AudioInputStream audioInputStream = null;
        try {
            audioInputStream = AudioSystem.getAudioInputStream(audioFile);
            AudioFormat format = audioInputStream.getFormat();

            // The whole audio payload is held in memory at once, so very long files cost memory
            // equal to their decoded size.
            byte[] bytes = audioInputStream.readAllBytes();

            // Get frame length; Sound makes one sample per frame, mono or stereo
            long numberOfFrames = audioInputStream.getFrameLength();
            // Some streams report no length. The fallback divides the byte count, e.g. 176400
            // bytes at a 4-byte frame gives 44100 frames, and integer division drops any partial
            // trailing frame.
            if (numberOfFrames == AudioSystem.NOT_SPECIFIED) {
                // If frame length is not specified, calculate based on byte length
                numberOfFrames = bytes.length / format.getFrameSize();
            }

            // Calculate length in seconds
            double lengthInSeconds = (double) numberOfFrames / format.getFrameRate();

            // Worked example: 44100 frames at 44100 frames per second gives 1.0 seconds.
            loadedSound = new Sound(audioFile.getName(), bytes, format, numberOfFrames, lengthInSeconds);
        } finally {
            if (audioInputStream != null) {
                try {
                    // A failure to close is only printed, so a sound that has already been built
                    // is not discarded.
                    audioInputStream.close();
                } catch (IOException e) {
                    // Report the error without throwing a new exception
                    System.err.println("Error closing audio input stream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the loaded Sound object.
     *
     * @return The loaded Sound object.
     */
    public Sound getLoadedSound() {
        // Both constructors either set this or throw, so it is non-null once a loader exists.
        return loadedSound;
    }
}
