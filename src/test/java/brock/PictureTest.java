/*
 * Runs the picture examples on a generated image and checks the shown canvas pixels before and
 * after Continue. Also checks the fallback picture for a missing file and pixel writes that wrap
 * out-of-range values.
 */
package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import examples.PictureExample;
import examples.PictureExample2;
import support.Gui;

@Timeout(60)
class PictureTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /** Starts an example on a.png, checks that it shows the picture, then presses Continue. */
    static Component showThenContinue(Consumer<String[]> example) throws Exception {
        // A 40 by 30 black image with one marked pixel at (5, 5) shows whether the canvas draws
        // the file unchanged.
        BufferedImage source = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        source.setRGB(5, 5, 0x336699);
        ImageIO.write(source, "png", new File("a.png"));

        // The example blocks in waitForUser, so it runs on its own thread.
        Thread program = new Thread(() -> example.accept(new String[0]));
        program.start();
        JFrame frame = Gui.find(JFrame.class, f -> "Picture Displayer".equals(f.getTitle()));
        // The canvas is the first component added to the frame's content pane, and it is read on
        // the event thread.
        Component canvas = Gui.onEdt(() -> frame.getContentPane().getComponent(0));
        Gui.waitUntil(canvas::isShowing, 10000);
        assertEquals(0x336699, Gui.rgbAt(canvas, 5, 5));

        Gui.click(Gui.button("Continue"));
        program.join(30000);
        return canvas;
    }

    @Test
    void exampleShowsPictureThenBlackensItAfterContinue() throws Exception {
        Component canvas = showThenContinue(PictureExample::main);
        // Pixel changes appear live, so the test waits for the repaint rather than checking at
        // once.
        Gui.waitUntil(() -> Gui.rgbAt(canvas, 5, 5) == 0, 10000);
        assertEquals(0, Gui.rgbAt(canvas, 39, 29));
    }

    @Test
    void secondExampleShowsThePictureThenBrightensIt() throws Exception {
        Component canvas = showThenContinue(PictureExample2::main);
        // The products are truncated: 0x33 (51) gives 76 (0x4C), 0x66 (102) gives 153 (0x99), and
        // 0x99 (153) gives 229 (0xE5).
        Gui.waitUntil(() -> Gui.rgbAt(canvas, 5, 5) == 0x4C99E5, 10000); // each channel times 1.5
    }

    @Test
    void missingFileFallsBackToDefaultImage() {
        Picture pic = new Picture("no-such-picture.png");
        // A missing file gives a 300 by 200 picture filled with 0xD3D3D3 instead of an error.
        assertEquals(300, pic.getWidth());
        assertEquals(200, pic.getHeight());
        // Masking drops the alpha byte, so only the RGB value is compared.
        assertEquals(0xD3D3D3, pic.getPixel(0, 0).getJavaColor().getRGB() & 0xFFFFFF);

        Pixel pixel = pic.getPixel(1, 1);
        pixel.setRed(pixel.getRed() - 300); // 211 - 300 wraps to 167, as 300 wraps to 44
        pixel.setAlpha(128);
        assertEquals(167, pixel.getJavaColor().getRed());
        Pixel written = pic.getPixel(1, 1);
        assertEquals(167, written.getRed());
        assertEquals(128, written.getAlpha());
        // Green is untouched by the red and alpha writes.
        assertEquals(0xD3, written.getGreen());
    }
}
