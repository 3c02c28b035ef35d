/*
 * Helpers for tests that drive Swing from the test thread. onEdt runs a step on the event thread
 * with invokeAndWait and hands its result or exception back to the caller. The wait helpers poll
 * every 50 ms through onEdt until a wall-clock deadline and fail with an AssertionError when it
 * passes. The find helpers walk the component tree depth first and return null when nothing
 * matches.
 */
package ralnotra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the Swing event thread, as a host does, and finds windows and components.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    public interface Step {
        void run() throws Exception;
    }

    /**
     * Adapts a step without a result to the Callable form, so both share the same exception
     * handling.
     */
    public static void onEdt(Step step) throws Exception {
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    /**
     * Any Exception thrown by the callable is stored and rethrown after invokeAndWait returns,
     * keeping its type. An Error such as a failed assertion escapes the runnable instead.
     */
    public static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    error.set(e);
                }
            });
        } catch (InvocationTargetException e) {
            // Only throwables that are not Exceptions reach here, for example an AssertionError
            // from an assertion run on the event thread; they surface wrapped in a
            // RuntimeException.
            throw new RuntimeException(e.getCause());
        }
        if (error.get() != null) throw error.get();
        return result.get();
    }

    /**
     * Waits until a showing window of the given class appears.
     */
    public static <T extends Window> T waitForWindow(Class<T> cls, long timeoutMillis) throws Exception {
        // With a timeout of 10000, the loop makes at most about 200 checks 50 ms apart before it
        // gives up.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    // isShowing skips hidden or disposed windows of the same class, so an earlier
                    // dialog instance is not returned. The first match in Window.getWindows order
                    // wins.
                    if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
                }
                return null;
            });
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("window " + cls.getSimpleName() + " did not appear");
    }

    public static void waitUntilClosed(Window window, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Returns as soon as the window is no longer showing, whether it was hidden or
            // disposed.
            if (!onEdt(window::isShowing)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("window " + window.getClass().getSimpleName() + " is still open");
    }

    /**
     * A component is matched before its children are searched, so a matching container is returned
     * ahead of any matching descendant.
     */
    public static <T extends Component> T findByName(Container root, String name, Class<T> cls) {
        for (Component c : root.getComponents()) {
            if (cls.isInstance(c) && name.equals(c.getName())) return cls.cast(c);
            if (c instanceof Container) {
                T found = findByName((Container) c, name, cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Matches on the button's text rather than its component name; otherwise the search order is
     * the same as in findByName.
     */
    public static AbstractButton findButton(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
            if (c instanceof Container) {
                AbstractButton found = findButton((Container) c, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
