/*
 * Checks forms by running the example programs against captured standard output and the live
 * window. The program thread blocks in waitForButtonClick, so the test waits for it to reach
 * WAITING before each click. Writes made after fields are added show up once the event queue has
 * been drained with an empty Gui.run.
 */
package brock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import examples.FormExample;
import material.MaterialTextField;
import support.Gui;
import sytaro.v0.BasicFormExample;

@Timeout(60)
class BasicFormTest {

    @AfterEach
    void tearDown() {
        // Puts back the standard output replaced by captureOut before the windows are disposed.
        Gui.restoreOut();
        Gui.disposeAll();
    }

    @Test
    void formExampleShowsWrittenValuesAndSubmitPrintsWhatTheUserTyped() {
        ByteArrayOutputStream out = Gui.captureOut();
        Thread program = new Thread(() -> FormExample.main(new String[0]));
        // A daemon thread cannot keep the JVM alive if the example is still waiting for a click
        // when the test ends.
        program.setDaemon(true);
        program.start();

        // Waiting for the example's note text and name field ensures the form is on screen before
        // it is edited.
        JTextArea notes = Gui.find(JTextArea.class, a -> a.getText().startsWith("This is a note"));
        Gui.find(MaterialTextField.class, f -> "John Doe".equals(f.getText()));
        Gui.run(() -> notes.setText("Typed by the user"));
        Gui.waitUntil(() -> program.getState() == Thread.State.WAITING, 10000); // in waitForButtonClick
        Gui.click(Gui.button("Submit"));
        // The dashed line is printed after the other values, so its arrival means the whole
        // submission has been written.
        Gui.waitUntil(() -> out.toString().contains("-----------------"), 10000);
        String printed = out.toString();
        assertTrue(printed.contains("Clicked: Button 1"), printed);
        assertTrue(printed.contains("Name: John Doe"), printed);
        // The price is expected in the default locale's currency format, as NumberFormat produces
        // it.
        assertTrue(printed.contains("Price: " + NumberFormat.getCurrencyInstance().format(12324)), printed);
        assertTrue(printed.contains("Quantity: 50"), printed);
        // Notes are read at submit time, so the text set after the form appeared is what gets
        // printed.
        assertTrue(printed.contains("Notes: \nTyped by the user"), printed);

        // The canvas is matched by its class simple name. It should show yellow at (50, 50) after
        // Submit and red after Cancel.
        JPanel canvas = Gui.find(JPanel.class, c -> c.getClass().getSimpleName().equals("PictureCanvas"));
        assertEquals(0xFFFF00, Gui.rgbAt(canvas, 50, 50));
        Gui.waitUntil(() -> program.getState() == Thread.State.WAITING, 10000);
        Gui.click(Gui.button("Cancel"));
        Gui.waitUntil(() -> out.toString().contains("aaa"), 10000);
        Gui.waitUntil(() -> Gui.rgbAt(canvas, 50, 50) == 0xFF0000, 10000);
    }

    @Test
    void writesAfterTheFieldsExistAndUnparsableOrUnknownNames() {
        BasicForm form = new BasicForm("OK");
        form.addTextFieldFormatted("amount", "Amount", 10, new DecimalFormat("#,##0"), 0, 0);
        form.addTextArea("area", "Area", 3, 10, 0, 60);
        Gui.run(() -> { }); // the queued adds have run
        form.writeInt("amount", 1234);
        form.writeTextArea("area", "later text");
        Gui.run(() -> { });
        // The pattern groups thousands, so 1234 is shown as 1,234.
        assertEquals("1,234", form.readFormatted("amount"));
        assertEquals("later text", form.readTextArea("area"));

        form.writeString("amount", "abc");
        Gui.run(() -> { });
        // Text that is not a number is kept in the formatted field exactly as written.
        assertEquals("abc", form.readFormatted("amount"));

        // Writing to a name that was never added is ignored, and reading it back gives null.
        form.writeString("never-added", "x");
        assertNull(form.readString("never-added"));

        AbstractButton ok = Gui.button("OK");
        // A click only counts once waitForButtonClick waits, so keep clicking until it returns.
        Timer clicker = new Timer(200, e -> ok.doClick());
        clicker.start();
        // OK is the form's only button, so it reports index 0.
        assertEquals(0, form.waitForButtonClick());
        clicker.stop();
    }

    @Test
    void basicFormOtherReadsBackEveryKindOfComponent() throws Exception {
        ByteArrayOutputStream out = Gui.captureOut();
        // The example runs to completion on this thread, so all of its output has been captured
        // when main returns.
        BasicFormExample.main(new String[0]);
        String printed = out.toString();
        for (String line : new String[] {"Name: John Doe", "Age: 30", "Height: 1.75",
                "Comments: This is a test comment", "Subscribed: false",
                "Gender - Male: false, Female: true, Other: false", "Volume: 75", "Quantity: 5",
                "New Name: Jane Smith", "New Subscribed: true", "New Gender - Male: true, Female: false",
                "New Volume: 20", "New Quantity: 8"}) {
            assertTrue(printed.contains(line), line + " in " + printed);
        }
    }
}
