/*
 * Checks turtle drawing through the canvas pixels. The example runs end to end with its slider at
 * minimum, and a bare canvas is filled directly to test the world-to-screen mapping. Sample points
 * are given in world coordinates and converted with toScreen.
 */
package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import examples.TurtleExample;
import support.Gui;

@Timeout(60)
class TurtleTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    static int rgb(TurtleCanvas canvas, double worldX, double worldY) {
        Point2D.Double p = canvas.toScreen(new Point2D.Double(worldX, worldY));
        // Truncates the screen point to whole pixels, so (110.5, 30.5) samples pixel (110, 30).
        return Gui.rgbAt(canvas, (int) p.x, (int) p.y);
    }

    @Test
    void exampleDrawsFilledSquareOnBlackAfterContinue() throws Exception {
        Thread program = new Thread(() -> TurtleExample.main(new String[0]));
        program.start();
        // The slider whose maximum is 2001 is moved to its minimum before Continue is pressed.
        JSlider speed = Gui.find(JSlider.class, s -> s.getMaximum() == 2001);
        Gui.run(() -> speed.setValue(speed.getMinimum()));
        Gui.click(Gui.button("Continue"));
        program.join(30000);

        TurtleCanvas canvas = Gui.find(TurtleCanvas.class, c -> true);
        assertEquals(0xFF0000, rgb(canvas, 50, -50));
        assertEquals(0x000000, rgb(canvas, -50, 50));
        int edge = rgb(canvas, 100, -50); // the magenta outline, antialiased
        // Red and blue must exceed 0xC0 and green must stay below 0x40, which allows for
        // antialiasing on the outline.
        assertTrue((edge >> 16) > 0xC0 && (edge >> 8 & 0xFF) < 0x40 && (edge & 0xFF) > 0xC0, Integer.toHexString(edge));
        assertEquals(1, Gui.all(JLabel.class, l -> "(0, 0)".equals(l.getText())).size());
        assertEquals(1, Gui.all(JLabel.class, l -> "Down".equals(l.getText())).size());

        Gui.click(Gui.button("Take Screenshot"));
        // The screenshot is written to the working directory under a name starting with
        // screenshot_.
        Gui.waitUntil(() -> new File(".").list((dir, name) -> name.startsWith("screenshot_")).length > 0, 10000);
    }

    @Test
    void worldCoordinatesHaveCentreOriginAndYUp() {
        // Odd sizes put the centre on half pixels: 201 / 2.0 = 100.5 and 101 / 2.0 = 50.5.
        TurtleCanvas canvas = new TurtleCanvas(201, 101);
        assertEquals(new Point2D.Double(110.5, 30.5), canvas.toScreen(new Point2D.Double(10, 20)));
        // The canvas is sized by hand because no frame lays it out.
        canvas.setSize(201, 101);
        canvas.getLabelLayer().setVisible(false);
        // The square spans world x from -40 to -10 and y from 10 to 40, so (-25, 25) falls inside
        // it.
        canvas.addFilledPolygon(List.of(new Point2D.Double(-40, 10), new Point2D.Double(-10, 10),
                new Point2D.Double(-10, 40), new Point2D.Double(-40, 40)), Colour.BLUE);
        canvas.addLine(new Point2D.Double(0, -20), new Point2D.Double(60, -20), Color.RED, 3);
        assertEquals(0x0000FF, rgb(canvas, -25, 25));
        assertEquals(0xFFFFFF, rgb(canvas, 25, 25));
        assertEquals(0xFF0000, rgb(canvas, 30, -20));
    }
}
