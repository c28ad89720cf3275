package se.syrelor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Lets tests outside this package reach the open overlay's keys and preview, and find components
 * as a user sees them.
 */
public final class OverlayProbe {
    private OverlayProbe() {}

    private static Stream<Window> overlays() {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof PasteOverlay && w.isDisplayable());
    }

    /** The open overlay, or null. */
    public static PasteOverlay open() { return (PasteOverlay) overlays().findFirst().orElse(null); }

    public static long openCount() { return overlays().count(); }

    public static void press(int keyCode, int modifiers) {
        PasteOverlay overlay = open();
        overlay.handleKey(new KeyEvent(overlay, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    public static void type(char c) {
        PasteOverlay overlay = open();
        overlay.handleKey(new KeyEvent(overlay, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
    }

    public static String preview() { return open().centerPreview(); }

    /** The first component of the type under the root that passes the test, or null. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container container) {
                T found = find(container, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
