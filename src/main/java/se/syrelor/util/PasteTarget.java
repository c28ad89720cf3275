/*
 * Records which native window was in front and which screen to use, so an overlay can appear on
 * that screen and later give focus back to that window. On Windows the foreground window handle is
 * kept and its monitor decides the screen; elsewhere no handle is kept, restore does nothing and
 * isForeground reports true. Every native call is wrapped so a lookup or link failure falls back
 * to the pointer's screen or to a plain result.
 */
package se.syrelor.util;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Window;

public final class PasteTarget {
  private final WinDef.HWND window;
  private final boolean windows;
  private final GraphicsConfiguration configuration;

  private PasteTarget(WinDef.HWND window, boolean windows, GraphicsConfiguration configuration) {
    this.window = window;
    this.windows = windows;
    this.configuration = configuration;
  }

  /**
   * Starts from the pointer's screen and replaces it with the Java screen device whose top-left
   * corner equals the foreground window's monitor, for example a monitor at (1920, 0) picks the
   * device whose bounds start at x 1920, y 0.
   */
  public static PasteTarget capture() {
    GraphicsConfiguration config = defaultConfiguration();
    if (!Platform.isWindows()) {
      return new PasteTarget(null, false, config);
    }
    WinDef.HWND target = null;
    try {
      target = User32.INSTANCE.GetForegroundWindow();
      if (target != null) {
        WinUser.HMONITOR monitor =
            User32.INSTANCE.MonitorFromWindow(target, WinUser.MONITOR_DEFAULTTONEAREST);
        WinUser.MONITORINFO info = new WinUser.MONITORINFO();
        if (User32.INSTANCE.GetMonitorInfo(monitor, info).booleanValue()) {
          for (GraphicsDevice device : GraphicsEnvironment
              .getLocalGraphicsEnvironment().getScreenDevices()) {
            GraphicsConfiguration candidate = device.getDefaultConfiguration();
            Rectangle bounds = candidate.getBounds();
            // Screens are matched by their top-left corner only.
            if (bounds.x == info.rcMonitor.left && bounds.y == info.rcMonitor.top) {
              config = candidate;
              break;
            }
          }
        }
      }
    } catch (LinkageError | RuntimeException ignored) {
      // Fall back to the pointer's screen if native monitor lookup fails.
    }
    return new PasteTarget(target, true, config);
  }

  public GraphicsConfiguration configuration() {
    return configuration;
  }

  public static GraphicsConfiguration defaultConfiguration() {
    // When no pointer information is available, the default screen is used instead.
    PointerInfo pointer = MouseInfo.getPointerInfo();
    return (pointer == null
            ? GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
            : pointer.getDevice())
        .getDefaultConfiguration();
  }

  public void restore() {
    if (!windows || window == null) {
      return;
    }
    try {
      // The handle may belong to a window closed since capture, so it is checked before asking for
      // focus.
      if (User32.INSTANCE.IsWindow(window)) {
        User32.INSTANCE.SetForegroundWindow(window);
      }
    } catch (LinkageError | RuntimeException ignored) {
      // Restoring the foreground window is best effort.
    }
  }

  public boolean isForeground() {
    if (!windows) {
      // There is no native handle to compare off Windows, so the check reports true.
      return true;
    }
    if (window == null) {
      return false;
    }
    try {
      // True only while the captured window still exists and is the current foreground window.
      return User32.INSTANCE.IsWindow(window)
          && window.equals(User32.INSTANCE.GetForegroundWindow());
    } catch (LinkageError | RuntimeException ignored) {
      return false;
    }
  }

  /**
   * Raises and focuses the overlay through AWT, and on Windows also asks the native side to make
   * the overlay's own window the foreground one.
   */
  public static void activate(Window overlay) {
    overlay.toFront();
    overlay.requestFocus();
    if (!Platform.isWindows()) {
      return;
    }
    try {
      User32.INSTANCE.SetForegroundWindow(new WinDef.HWND(Native.getWindowPointer(overlay)));
    } catch (LinkageError | RuntimeException ignored) {
      // The overlay remains usable if native activation fails.
    }
  }
}
