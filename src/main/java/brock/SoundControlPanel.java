/*
 * Shows a sound's waveform above a reset button and a play/pause button, and plays the sound
 * through a `Clip` built from the `Sound`'s raw bytes and format. Button handlers move a
 * `PlaybackState` through `TRANSITIONING`, during which repeated clicks are ignored. The clip's
 * STOP events are handed to the Swing event thread, where `isManuallyStopping` decides whether the
 * stop was a pause or the end of the sound. A 20 ms timer copies the clip's frame position into
 * `playbackPosition` and repaints. The inner graph panel paints the min/max envelope of the
 * samples, with a red line at that position.
 */
package brock;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Path2D;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import material.MaterialButton;

import utilities.IconGenerator;

/**
 * A JPanel that combines a SoundGraphPanel with its associated control buttons.
 * Handles audio playback, visual feedback, and button disabling during state transitions.
 */
public class SoundControlPanel extends JPanel {
    private final String name;
    private final Sound sound;
    private final int graphWidth;
    private final int graphHeight;

    /**
     * Null when the sound has no bytes or no format, or when the clip could not be obtained or
     * opened, so every handler and the painter check it before use.
     */
    private Clip audioClip;

    /**
     * `TRANSITIONING` marks a start or stop in flight; `togglePlayPause` and `resetSound` return
     * at once while it is set, and `stopPlay` re-enables the play/pause button only once the state
     * is `PAUSED` or `STOPPED`.
     */
    private enum PlaybackState {
        STOPPED,
        PLAYING,
        PAUSED,
        TRANSITIONING
    }

    /**
     * Frame index where playback resumes and where the red cursor is drawn; the timer and a pause
     * update it, while a natural end and a reset set it back to 0.
     */
    private int playbackPosition = 0;
    private Timer animationTimer;

    private MaterialButton playPauseButton;
    private MaterialButton resetButton;

    private SoundGraphPanel graphPanel;

    private final int ICON_SIZE = 24;

    /**
     * Set just before a user-requested `stop()`, so the STOP event handler treats that stop as a
     * pause and keeps the position rather than rewinding to 0.
     */
    private volatile boolean isManuallyStopping = false;
    private volatile PlaybackState currentPlaybackState = PlaybackState.STOPPED;

    public SoundControlPanel(String name, String labelText, Sound s, int width, int graphHeight) {
        this.name = name;
        this.sound = s;
        this.graphWidth = width;
        this.graphHeight = graphHeight;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false); // Make the panel see-through so the parent background shows through

        // Label
        JLabel label = new JLabel(labelText);
        label.setAlignmentX(JLabel.CENTER_ALIGNMENT);
        add(label);
        add(Box.createRigidArea(new Dimension(0, 5)));

        // Graph panel
        graphPanel = new SoundGraphPanel();
        graphPanel.setPreferredSize(new Dimension(graphWidth, graphHeight));
        graphPanel.setMaximumSize(new Dimension(graphWidth, graphHeight));
        graphPanel.setMinimumSize(new Dimension(graphWidth, graphHeight));
        graphPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);

        graphPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        add(graphPanel);
        add(Box.createRigidArea(new Dimension(0, 5)));

        // Button panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
        buttonPanel.setOpaque(false); // Make button panel transparent too

        // Create buttons as circular with only icons
        playPauseButton = new MaterialButton("");
        playPauseButton.setCircular(true);
        playPauseButton.setCircularDiameter(32);
        playPauseButton.setIconPlacement(MaterialButton.IconPlacement.CENTRE);

        resetButton = new MaterialButton("");
        resetButton.setCircular(true);
        resetButton.setCircularDiameter(32);
        resetButton.setIconPlacement(MaterialButton.IconPlacement.CENTRE);

        // Set initial icons
        resetButton.setIcon(IconGenerator.getResetIcon(ICON_SIZE));

        buttonPanel.add(resetButton);
        buttonPanel.add(playPauseButton);
        add(buttonPanel);

        initAudioClip();

        // Polls rather than relying on line events, so the cursor moves smoothly while playing;
        // once the clip is no longer running, the timer stops itself and repaints once so the
        // final position shows.
        animationTimer = new Timer(20, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (audioClip != null && audioClip.isRunning()) {
                    playbackPosition = audioClip.getFramePosition();
                    graphPanel.repaint();
                } else {
                    animationTimer.stop();
                    graphPanel.repaint();
                }
            }
        });

        playPauseButton.addActionListener(e -> togglePlayPause());
        resetButton.addActionListener(e -> resetSound());
    }

    /**
     * Closes any previous clip first, then builds a stream whose frame count is the byte count
     * divided by the frame size, e.g. 88200 bytes at 4 bytes per frame gives 22050 frames. On any
     * failure it leaves `audioClip` null, and in every case it ends in `STOPPED` with the play
     * icon.
     */
    private void initAudioClip() {
        if (audioClip != null && audioClip.isOpen()) {
            audioClip.close();
        }

        if (sound != null && sound.getAudioBytes() != null && sound.getAudioBytes().length > 0 && sound.getAudioFormat() != null) {
            try {
                AudioInputStream ais = new AudioInputStream(
                        new ByteArrayInputStream(sound.getAudioBytes()),
                        sound.getAudioFormat(),
                        sound.getAudioBytes().length / sound.getAudioFormat().getFrameSize()
                );
                audioClip = AudioSystem.getClip();
                audioClip.open(ais);
                // STOP events may come from the audio system's own thread, so all state and UI
                // changes are posted to the event thread with `invokeLater`.
                audioClip.addLineListener(event -> {
                    if (event.getType() == LineEvent.Type.STOP) {
                        SwingUtilities.invokeLater(() -> {
                            // Without the manual flag, the stop came from reaching the end of the
                            // clip, so the position rewinds to 0; with it, the stop was a pause
                            // and the saved position is kept.
                            if (!isManuallyStopping) {
                                playbackPosition = 0;
                                currentPlaybackState = PlaybackState.STOPPED;
                            } else {
                                currentPlaybackState = PlaybackState.PAUSED;
                            }
                            // Clears the flag before `stopPlay`, which sees `PAUSED` or `STOPPED`
                            // here and so re-enables the play/pause button disabled by the
                            // handler.
                            isManuallyStopping = false;
                            stopPlay();
                        });
                    }
                });
                audioClip.setFramePosition(0);
                playbackPosition = 0;
            } catch (LineUnavailableException | IOException e) {
                System.err.println("Error initializing audio clip for '" + name + "': " + e.getMessage());
                audioClip = null;
            }
        } else {
            audioClip = null;
        }
        currentPlaybackState = PlaybackState.STOPPED;
        updatePlayPauseButtonIcon();
    }

    /**
     * Pauses a running clip or starts it from `playbackPosition`, disabling the play/pause button
     * until the transition settles. The pause path waits for the STOP event to re-enable the
     * button, while the start path uses a one-shot timer.
     */
    private void togglePlayPause() {
        if (audioClip == null) {
            JOptionPane.showMessageDialog(this, "Sound not loaded or ready to play.", "Playback Error", JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (currentPlaybackState == PlaybackState.TRANSITIONING) {
            return;
        }

        // Start transitioning: disable buttons
        currentPlaybackState = PlaybackState.TRANSITIONING;
        playPauseButton.setEnabled(false);

        // The position is saved before `stop()` so that resuming starts where playback was halted.
        if (audioClip.isRunning()) {
            isManuallyStopping = true;
            playbackPosition = audioClip.getFramePosition();
            audioClip.stop();
            // Button re-enable will happen in LineListener via invokeLater
        } else {
            // A position at or past the end would start playback with nothing to play, so it
            // restarts from frame 0; e.g. with 22050 frames, position 22050 becomes 0.
            if (playbackPosition >= audioClip.getFrameLength()) {
                audioClip.setFramePosition(0);
                playbackPosition = 0;
            } else {
                audioClip.setFramePosition(playbackPosition);
            }
            // Discards any data still queued in the line so that playback starts cleanly at the
            // frame just set.
            audioClip.flush();
            audioClip.start();

            animationTimer.start();
            currentPlaybackState = PlaybackState.PLAYING;
            updatePlayPauseButtonIcon();

            // No line event re-enables the button after a start, so this single-shot 200 ms timer
            // does it, which also throttles rapid double clicks.
            Timer enableButtonTimer = new Timer(200, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    playPauseButton.setEnabled(true);
                    ((Timer) e.getSource()).stop();
                }
            });
            enableButtonTimer.setRepeats(false);
            enableButtonTimer.start();
        }
    }

    /**
     * Stops playback, rewinds to frame 0 and ends in `STOPPED`. The STOP event this produces is
     * handled later, after the flag has been cleared again, so that handler also chooses `STOPPED`
     * at 0, which matches the reset.
     */
    private void resetSound() {
        if (audioClip == null) {
            return;
        }
        
        if (currentPlaybackState == PlaybackState.TRANSITIONING) {
            return;
        }

        // Start transitioning: disable buttons
        currentPlaybackState = PlaybackState.TRANSITIONING;
        playPauseButton.setEnabled(false);

        isManuallyStopping = true;
        audioClip.stop();
        audioClip.setFramePosition(0);
        audioClip.flush();
        playbackPosition = 0;
        isManuallyStopping = false;
        currentPlaybackState = PlaybackState.STOPPED;
        stopPlay();
    }

    /**
     * Shared tail of every stop path: it halts the cursor timer, repaints and refreshes the icon.
     * The button stays disabled if the state is still `TRANSITIONING`.
     */
    private void stopPlay() {
        if (animationTimer.isRunning()) {
            animationTimer.stop();
        }

        graphPanel.repaint();
        updatePlayPauseButtonIcon();
        
        // Re-enable buttons when transition is complete
        if (currentPlaybackState == PlaybackState.PAUSED || currentPlaybackState == PlaybackState.STOPPED) {
            playPauseButton.setEnabled(true);
        }
    }

    private void updatePlayPauseButtonIcon() {
        if (currentPlaybackState == PlaybackState.PLAYING) {
            playPauseButton.setIcon(IconGenerator.getPauseIcon(ICON_SIZE));
        } else {
            playPauseButton.setIcon(IconGenerator.getPlayIcon(ICON_SIZE));
        }
    }

    /**
     * Opaque white so that the parent's transparent background does not show behind the waveform.
     */
    private class SoundGraphPanel extends JPanel {
        public SoundGraphPanel() {
            setBackground(Color.WHITE);
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int width = getWidth();
            int height = getHeight();
            
            // With no bytes or no samples, only a message is drawn and the waveform and cursor are
            // skipped.
            if (sound == null || sound.getAudioBytes() == null || sound.getNumberOfSamples() == 0) {
                g2d.setColor(Color.RED);
                g2d.drawString("No sound data", 10, height / 2);
                g2d.dispose();
                return;
            }
            
            int drawingAreaWidth = width;
            int drawingAreaHeight = height;
            int originX = 0;
            int originY = drawingAreaHeight / 2;
            
            Shape originalClip = g2d.getClip();
            // Keeps clamped waveform points and the cursor from painting outside the component;
            // the original clip is restored before disposal.
            g2d.clip(new Rectangle(originX, 0, drawingAreaWidth, drawingAreaHeight));

            g2d.setColor(Color.GRAY);
            g2d.drawLine(originX, originY, originX + drawingAreaWidth, originY);
            
            g2d.setColor(new Color(65, 105, 225)); 
            g2d.setStroke(new BasicStroke(1.0f));
            
            long totalSamples = sound.getNumberOfSamples();
            if (totalSamples > 0) {
                Path2D.Double filledWaveform = new Path2D.Double();
                boolean firstPoint = true;
                
                // Each pixel column summarises a run of samples: 44100 samples over 400 px gives
                // 110.25 per pixel, so pixel 2 covers samples 220 up to 330 (220.5 and 330.75
                // truncated).
                double samplesPerPixel = (double) totalSamples / drawingAreaWidth;
                
                // Top half of the waveform
                for (int pixel = 0; pixel < drawingAreaWidth; pixel++) {
                    long currentPixelSampleStart = (long) (pixel * samplesPerPixel);
                    long currentPixelSampleEnd = (long) ((pixel + 1) * samplesPerPixel);
                    currentPixelSampleEnd = Math.min(currentPixelSampleEnd, totalSamples);

                    // With fewer samples than pixels the run can be empty, e.g. 100 samples over
                    // 400 px gives pixel 1 the range 0 to 0, so it is widened to the single sample
                    // at its start and neighbouring columns repeat a sample.
                    if (currentPixelSampleStart >= currentPixelSampleEnd) {
                        if (currentPixelSampleStart >= totalSamples) continue;
                        currentPixelSampleEnd = currentPixelSampleStart + 1;
                    }

                    double maxAmpForPixel = -Double.MAX_VALUE;
                    double minAmpForPixel = Double.MAX_VALUE;
                    boolean foundSampleInColumn = false;

                    for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd; sIdx++) {
                        if (sIdx >= totalSamples) break;
                        try {
                            Sample sample = sound.getSample((int) sIdx);
                            if (sample != null) {
                                maxAmpForPixel = Math.max(maxAmpForPixel, sample.getAmp());
                                minAmpForPixel = Math.min(minAmpForPixel, sample.getAmp());
                                foundSampleInColumn = true;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            System.err.println("Warning: AIOOBE in SoundGraphPanel for index " + sIdx);
                        }
                    }

                    if (foundSampleInColumn) {
                        // Amplitudes in [-1, 1] map from top to bottom around the centre line: at
                        // height 100, amplitude 1.0 gives y 0, 0.5 gives y 25 and -1.0 gives y
                        // 100; the result is clamped to [0, height].
                        int yMaxPixel = originY - (int) (maxAmpForPixel * (drawingAreaHeight / 2.0));
                        int yMinPixel = originY - (int) (minAmpForPixel * (drawingAreaHeight / 2.0)); 
                        
                        yMaxPixel = Math.max(0, Math.min(drawingAreaHeight, yMaxPixel));
                        yMinPixel = Math.max(0, Math.min(drawingAreaHeight, yMinPixel));

                        // The first column with data starts the outline, and later columns extend
                        // it along the upper edge.
                        if (firstPoint) {
                            filledWaveform.moveTo(originX + pixel, yMaxPixel); 
                            firstPoint = false;
                        } else {
                            filledWaveform.lineTo(originX + pixel, yMaxPixel);
                        }
                    }
                }
                
                // If no column produced a point, the path has no start, so the lower edge and fill
                // are skipped.
                if (!firstPoint) {
                    // Bottom-half of waveform
                    for (int pixel = drawingAreaWidth - 1; pixel >= 0; pixel--) {
                        long currentPixelSampleStart = (long) (pixel * samplesPerPixel);
                        long currentPixelSampleEnd = (long) ((pixel + 1) * samplesPerPixel);
                        currentPixelSampleEnd = Math.min(currentPixelSampleEnd, totalSamples);

                        if (currentPixelSampleStart >= currentPixelSampleEnd) {
                            if (currentPixelSampleStart >= totalSamples) continue;
                            currentPixelSampleEnd = currentPixelSampleStart + 1;
                        }

                        double minAmpForPixel = Double.MAX_VALUE;
                        boolean foundSampleInColumn = false;
                        
                        for (long sIdx = currentPixelSampleStart; sIdx < currentPixelSampleEnd; sIdx++) {
                            if (sIdx >= totalSamples) break;
                            try {
                                Sample sample = sound.getSample((int) sIdx);
                                if (sample != null) {
                                    minAmpForPixel = Math.min(minAmpForPixel, sample.getAmp());
                                    foundSampleInColumn = true;
                                }
                            } catch (ArrayIndexOutOfBoundsException e) {
                                System.err.println("Warning: AIOOBE in SoundGraphPanel for index " + sIdx);
                            }
                        }
                        
                        if(foundSampleInColumn) {
                            int yMinPixel = originY - (int) (minAmpForPixel * (drawingAreaHeight / 2.0));
                            yMinPixel = Math.max(0, Math.min(drawingAreaHeight, yMinPixel));
                            filledWaveform.lineTo(originX + pixel, yMinPixel);
                        }
                    }
                    filledWaveform.closePath();
                    g2d.fill(filledWaveform);
                }
            }
            
            // Draw the playback position line
            if (audioClip != null && audioClip.isOpen() && playbackPosition >= 0 && totalSamples > 0) {
                g2d.setColor(Color.RED);
                // `Sound` builds one sample per frame, so the frame position divided by the sample
                // count is the fraction played: frame 11025 of 22050 across 400 px gives x 200.
                int lineX = originX + (int) ((double) playbackPosition / totalSamples * drawingAreaWidth);
                if (lineX >= originX && lineX <= originX + drawingAreaWidth) {
                    g2d.drawLine(lineX, 0, lineX, drawingAreaHeight);
                }
            }

            // Restores the clip before disposing of the copy made by `create()`, leaving the
            // passed-in `Graphics` untouched.
            g2d.setClip(originalClip);
            g2d.dispose();
        }
    }
}
