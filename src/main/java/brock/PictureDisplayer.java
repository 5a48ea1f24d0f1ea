package brock;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import material.MaterialButton;
import material.MaterialColors;

/**
 * Shows a Picture in its own window. Pixel changes made after the picture has loaded show up
 * live, and waitForUser pauses the caller until the user clicks Continue.
 */
public class PictureDisplayer {
    private JFrame frame;
    private MaterialButton continueButton;
    private CardLayout continueCardLayout;
    private JPanel continueButtonContainer;
    private CountDownLatch latch;

    /**
     * Opens a window showing the picture once it has loaded, and returns without waiting for the
     * user.
     */
    public PictureDisplayer(Picture pic) {
        try {
            pic.getImageLoadLatch().await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SwingUtilities.invokeLater(() -> createWindow(pic));
    }

    private void createWindow(Picture pic) {
        JPanel canvas = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.drawImage(pic.getImage(), 0, 0, this);
            }
        };
        canvas.setPreferredSize(new Dimension(pic.getWidth(), pic.getHeight()));
        pic.addRepaintListener(canvas::repaint);

        continueButton = new MaterialButton("Continue");
        continueCardLayout = new CardLayout();
        continueButtonContainer = new JPanel(continueCardLayout);
        continueButtonContainer.setOpaque(false);
        JPanel placeholder = new JPanel();
        placeholder.setOpaque(false);
        continueButtonContainer.add(continueButton, "button");
        continueButtonContainer.add(placeholder, "placeholder");
        continueCardLayout.show(continueButtonContainer, "placeholder");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBackground(MaterialColors.BACKGROUND_DEFAULT);
        buttonPanel.add(continueButtonContainer);

        frame = new JFrame("Picture Displayer");
        // Closing the window ends the whole program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setBackground(MaterialColors.BACKGROUND_DEFAULT);
        ((JPanel) frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        frame.add(canvas, BorderLayout.CENTER);
        frame.add(buttonPanel, BorderLayout.SOUTH);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Shows the Continue button and blocks the calling thread until the user clicks it. Must not
     * be called on the event dispatch thread.
     */
    public void waitForUser() {
        // A new latch each call, so a click from an earlier pause cannot release this one.
        latch = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            continueCardLayout.show(continueButtonContainer, "button");
            continueButton.setEnabled(true);
            for (ActionListener al : continueButton.getActionListeners()) {
                continueButton.removeActionListener(al);
            }
            continueButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    continueButton.setEnabled(false);
                    continueCardLayout.show(continueButtonContainer, "placeholder");
                    continueButton.removeActionListener(this);
                    latch.countDown();
                }
            });
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
