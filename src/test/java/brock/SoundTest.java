/*
 * Generates small 16-bit WAV files and checks how sounds load, change and display. Amplitudes come
 * back as the sample value divided by 32768. A stereo frame becomes one sample holding the mean of
 * both channels. Missing files give an empty sound, and out-of-range indexes give null. Windows
 * that block the caller are driven from another thread.
 */
package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import material.MaterialButton;
import support.Gui;
import utilities.AudioWaveformGenerator;

@Timeout(60)
class SoundTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /** Writes 16-bit frames; with two channels, frame i holds left 100*i and right 300*i. */
    static File writeWav(String path, int channels, int frames) throws Exception {
        // Two bytes per sample, so the buffer is frames times channels times 2.
        byte[] data = new byte[frames * channels * 2];
        for (int i = 0; i < frames; i++) {
            for (int ch = 0; ch < channels; ch++) {
                int value = (ch == 0 ? 100 : 300) * i;
                // Samples are interleaved. For stereo, frame 3 right holds 900 at byte (3 * 2 + 1)
                // * 2 = 14.
                int at = (i * channels + ch) * 2;
                // Little endian, to match the format below: 900 is 0x384, stored as 0x84 then
                // 0x03.
                data[at] = (byte) value;
                data[at + 1] = (byte) (value >> 8);
            }
        }
        // The format is 8000 Hz, 16 bit, signed, with bigEndian false.
        AudioFormat format = new AudioFormat(8000, 16, channels, true, false);
        File file = new File(path);
        // Creates missing folders so that nested paths can be written.
        file.getAbsoluteFile().getParentFile().mkdirs();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, frames),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    @Test
    void soundExampleFlowDoublesEverySampleAfterContinue() throws Exception {
        writeWav("Version01/src/sounds/thisisatest.wav", 1, 50);
        Sound sound = new Sound("Version01/src/sounds/thisisatest.wav");
        SoundPlayer player = new SoundPlayer(sound);
        // The label confirms the player window has loaded all 50 samples.
        Gui.find(JLabel.class, l -> "Number of Samples: 50".equals(l.getText()));

        // waitForUser blocks until Continue is clicked, so it waits on its own thread.
        Thread waiting = new Thread(player::waitForUser);
        waiting.start();
        Gui.click(Gui.button("Continue"));
        waiting.join(10000);
        while (sound.hasNext()) {
            Sample s = sound.next();
            s.setAmp(s.getAmp() * 2.0);
        }
        // Frame 10 holds 1000, so its amplitude of 1000 / 32768 doubles to 2000 / 32768.
        assertEquals(2 * 100 * 10 / 32768.0, sound.getSample(10).getAmp(), 1e-9);
        assertEquals(2 * 100 * 49 / 32768.0, sound.getSample(49).getAmp(), 1e-9);
    }

    @Test
    void signedEightBitWaveformRisesAboveTheCentre() {
        byte[] data = new byte[400];
        for (int i = 0; i < data.length; i += 2) {
            data[i + 1] = 64; // samples 0 and +0.5 in turn
        }
        BufferedImage image = AudioWaveformGenerator.generateWaveformImage(data, new AudioFormat(8000, 8, 1, true, false),
                200, 100, Color.RED, Color.WHITE);
        assertEquals(Color.RED.getRGB(), image.getRGB(100, 40)); // between the centre and +0.5
        // Row 75 lies below the centre, where no sample of 0 or +0.5 reaches, so it keeps the
        // background colour.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(100, 75));
    }

    @Test
    void soundPlayerOpensAChosenStereoFileWithOneSamplePerFrame() throws Exception {
        File stereo = writeWav("stereo.wav", 2, 100);
        // main opens a file chooser first, and the test approves the stereo file on the event
        // thread.
        SoundPlayer.main(new String[0]);
        JFileChooser chooser = Gui.find(JFileChooser.class, c -> true);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(stereo.getAbsoluteFile());
            chooser.approveSelection();
        });
        Gui.find(JLabel.class, l -> "Number of Samples: 100".equals(l.getText()));
        Gui.find(JLabel.class, l -> "Channels: 2 (Stereo)".equals(l.getText()));

        Sound loaded = new SoundLoader(stereo.getPath()).getLoadedSound();
        assertEquals(100, loaded.getNumberOfSamples());
        // Frame 99 holds 9900 left and 29700 right. Their integer mean, 19800, divided by 32768
        // gives the mixed amplitude.
        assertEquals((100 * 99 + 300 * 99) / 2 / 32768.0, loaded.getSample(99).getAmp(), 1e-9);
    }

    @Test
    void formWithASoundPlaysItFromItsControlPanel() throws Exception {
        Sound sound = new Sound(writeWav("form.wav", 1, 400).getPath());
        BasicForm form = new BasicForm();
        form.addSound("sound", "A sound", sound, 300, 0, 0);
        SoundControlPanel panel = Gui.find(SoundControlPanel.class, p -> true);
        // Takes the second MaterialButton whose grandparent is the panel as the play button.
        MaterialButton play = Gui.all(MaterialButton.class, b -> b.getParent().getParent() == panel).get(1);
        Gui.click(play);
        // Gives playback one second to start, or to fail with an error dialog.
        Thread.sleep(1000);
        assertTrue(Gui.all(JDialog.class, d -> "Playback Error".equals(d.getTitle())).isEmpty());
    }

    @Test
    void outOfRangeSamplesAreNullAndMissingFilesGiveAnEmptySound() {
        Sound missing = new Sound("no-such-sound.wav");
        assertEquals(0, missing.getNumberOfSamples());
        assertNull(missing.getSample(0));
        // A negative index gives null, just as an index past the end does.
        assertNull(missing.getSample(-1));
    }
}
