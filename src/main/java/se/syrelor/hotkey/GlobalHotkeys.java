package se.syrelor.hotkey;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;
import com.github.kwhat.jnativehook.NativeInputEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

/**
 * System-wide hotkeys through JNativeHook, which hooks the keyboard on Windows, macOS and X11
 * alike. Handler calls arrive on JNativeHook's dispatch thread, not on the EDT.
 */
public class GlobalHotkeys {
    /**
     * Modifier groups that must match exactly, so Ctrl+Alt+Shift+C is not taken for Ctrl+Alt+C.
     */
    private static final int[] GROUPS = {NativeInputEvent.SHIFT_MASK, NativeInputEvent.CTRL_MASK, NativeInputEvent.ALT_MASK, NativeInputEvent.META_MASK};

    public interface Handler {
        void onCopyArray();
        void onPasteMode();
    }

    private final NativeKeyListener listener;

    public GlobalHotkeys(Handler handler) {
        listener = new NativeKeyListener() {
            @Override public void nativeKeyPressed(NativeKeyEvent event) {
                if (matches(event, Hotkey.CAPTURE)) handler.onCopyArray();
                else if (matches(event, Hotkey.PASTE_MODE)) handler.onPasteMode();
            }
        };
    }

    private static boolean matches(NativeKeyEvent event, Hotkey hotkey) {
        int held = 0;
        for (int group : GROUPS) if ((event.getModifiers() & group) != 0) held |= group;
        return event.getKeyCode() == hotkey.keyCode && held == hotkey.modifiers;
    }

    /**
     * Throws when the native hook cannot be installed, for example without access to the display.
     */
    public void start() throws NativeHookException {
        GlobalScreen.registerNativeHook();
        GlobalScreen.addNativeKeyListener(listener);
    }

    /**
     * An unregister failure is ignored, because stop runs on the way out of the program.
     */
    public void stop() {
        GlobalScreen.removeNativeKeyListener(listener);
        try { GlobalScreen.unregisterNativeHook(); } catch (NativeHookException ignored) {}
    }
}
