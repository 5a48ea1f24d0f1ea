package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import examples.PictureExample;
import support.Gui;

@Timeout(60)
class PictureTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    @Test
    void exampleShowsPictureThenBlackensItAfterContinue() throws Exception {
        BufferedImage source = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        source.setRGB(5, 5, 0x336699);
        ImageIO.write(source, "png", new File("a.png"));

        Thread program = new Thread(() -> PictureExample.main(new String[0]));
        program.start();
        JFrame frame = Gui.find(JFrame.class, f -> "Picture Displayer".equals(f.getTitle()));
        Component canvas = Gui.onEdt(() -> frame.getContentPane().getComponent(0));
        Gui.waitUntil(canvas::isShowing, 10000);
        assertEquals(0x336699, Gui.rgbAt(canvas, 5, 5));

        Gui.click(Gui.button("Continue"));
        program.join(30000);
        Gui.waitUntil(() -> Gui.rgbAt(canvas, 5, 5) == 0, 10000);
        assertEquals(0, Gui.rgbAt(canvas, 39, 29));
    }

    @Test
    void missingFileFallsBackToDefaultImage() {
        Picture pic = new Picture("no-such-picture.png");
        assertEquals(300, pic.getWidth());
        assertEquals(200, pic.getHeight());
        assertEquals(0xD3D3D3, pic.getPixel(0, 0).getJavaColor().getRGB() & 0xFFFFFF);
    }
}
