/*
 * Drives an ASCIIPrompter through its dialog. Each read runs on a pool thread while the test types
 * into the enabled text field and presses a button, then collects what the read returned. Cancel
 * yields null.
 */
package ascii;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import material.MaterialTextField;
import support.Gui;

/**
 * Each test fails if it runs longer than 60 seconds, so a dialog that never answers cannot stall
 * the run.
 */
@Timeout(60)
class ASCIIPrompterTest {

    @AfterEach
    void closeWindows() {
        Gui.disposeAll();
    }

    /** Types the text into the prompter's dialog and presses the button. */
    static <T> T answer(Supplier<T> read, String typed, String button) throws Exception {
        // The read blocks until a button is pressed, so it runs asynchronously while this thread
        // works the dialog.
        CompletableFuture<T> result = CompletableFuture.supplyAsync(read);
        // Matches only an enabled text field whose window is the prompter, so fields in other open
        // windows are ignored.
        MaterialTextField field = Gui.find(MaterialTextField.class, f -> f.isEnabled()
                && SwingUtilities.getWindowAncestor(f) instanceof ASCIIPrompter);
        Gui.run(() -> field.setText(typed));
        Gui.click(Gui.button(button));
        return result.get();
    }

    @Test
    void typedValuesComeBackTyped() throws Exception {
        // The prompter is built on the event dispatch thread, as Swing components are meant to be.
        ASCIIPrompter prompter = Gui.onEdt(ASCIIPrompter::new);
        prompter.setLabel("Enter an integer value, please!");
        assertEquals(42, answer(prompter::readInt, "42", "Continue"));
        assertEquals("hello world", answer(prompter::readString, "hello world", "Continue"));
        assertEquals(3.14, answer(prompter::readDouble, "3.14", "Continue"));
        assertEquals(true, answer(prompter::readBoolean, "true", "Continue"));
        assertEquals('c', answer(prompter::readChar, "c", "Continue"));
        assertEquals(9000000000L, answer(prompter::readLong, "9000000000", "Continue"));
        assertNull(answer(prompter::readString, "ignored", "Cancel"));
        assertEquals(0, Gui.all(JDialog.class, d -> d == prompter).size());
    }
}
