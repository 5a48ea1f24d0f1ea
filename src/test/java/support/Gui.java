package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Finds and drives the real windows that the programs show. */
public final class Gui {
    private Gui() {
    }

    /** Runs on the event thread and returns the result. */
    public static <T> T onEdt(Callable<T> task) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(task.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (error.get() != null) {
            throw new IllegalStateException(error.get());
        }
        return result.get();
    }

    public static void run(Runnable task) {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    /** Presses a button on the event thread without waiting, as a modal dialog may follow. */
    public static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** All components of the type in the showing windows that match. */
    public static <T extends Component> List<T> all(Class<T> type, Predicate<T> test) {
        return onEdt(() -> {
            List<T> found = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    collect(w, type, test, found);
                }
            }
            return found;
        });
    }

    private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, test, found);
            }
        }
    }

    /** Waits for the first showing component of the type that matches. */
    public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
        AtomicReference<T> hit = new AtomicReference<>();
        waitUntil(() -> {
            List<T> found = all(type, test);
            hit.set(found.isEmpty() ? null : found.get(0));
            return hit.get() != null;
        }, 20000);
        return hit.get();
    }

    /** The RGB colour that the component paints at (x, y). */
    public static int rgbAt(Component c, int x, int y) {
        return onEdt(() -> {
            BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
            c.paint(img.getGraphics());
            return img.getRGB(x, y) & 0xFFFFFF;
        });
    }

    public static AbstractButton button(String text) {
        return find(AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static final PrintStream ORIGINAL_OUT = System.out;

    /** Sends System.out to a buffer, for checking what a program prints; restoreOut undoes it. */
    public static ByteArrayOutputStream captureOut() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        return buffer;
    }

    public static void restoreOut() {
        System.setOut(ORIGINAL_OUT);
    }

    /** Disposes every window, without the close events that end a program. */
    public static void disposeAll() {
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
