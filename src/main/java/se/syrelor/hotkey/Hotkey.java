package se.syrelor.hotkey;

import com.github.kwhat.jnativehook.NativeInputEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;

/**
 * The two global hotkeys, as JNativeHook key codes and modifier masks.
 */
public enum Hotkey {
    /** Copies the selection in the program in front and makes it the list. */
    CAPTURE(NativeKeyEvent.VC_C, NativeInputEvent.CTRL_MASK | NativeInputEvent.ALT_MASK),
    /** Opens the overlay over the program in front. */
    PASTE_MODE(NativeKeyEvent.VC_V, NativeInputEvent.CTRL_MASK | NativeInputEvent.ALT_MASK);

    final int keyCode;
    /**
     * Each modifier is the mask for both its left and right key, so either side matches.
     */
    final int modifiers;

    Hotkey(int keyCode, int modifiers) { this.keyCode = keyCode; this.modifiers = modifiers; }

    /**
     * Such as "Ctrl+Alt+C", for messages that tell the user which keys to press.
     */
    public String getDisplayText() { return NativeInputEvent.getModifiersText(modifiers) + "+" + NativeKeyEvent.getKeyText(keyCode); }
}
