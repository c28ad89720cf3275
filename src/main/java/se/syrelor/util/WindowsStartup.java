package se.syrelor.util;

import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * Starts the program with Windows through the current user's Run entry. Other systems have no
 * such entry, so there it does nothing.
 */
public final class WindowsStartup {
  private static final String RUN_KEY = "Software\\Microsoft\\Windows\\CurrentVersion\\Run";
  private static final String VALUE_NAME = "SyreLor";

  private WindowsStartup() {}

  /**
   * A registry failure is ignored, so the saved setting stays as the user chose it and is applied
   * again at the next start.
   */
  public static void setEnabled(boolean enabled) {
    if (!Platform.isWindows()) {
      return;
    }
    try {
      if (enabled) {
        Advapi32Util.registrySetStringValue(WinReg.HKEY_CURRENT_USER, RUN_KEY, VALUE_NAME, command());
      } else if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, RUN_KEY, VALUE_NAME)) {
        Advapi32Util.registryDeleteValue(WinReg.HKEY_CURRENT_USER, RUN_KEY, VALUE_NAME);
      }
    } catch (LinkageError | RuntimeException | URISyntaxException ignored) {
      // Startup registration is best effort.
    }
  }

  /**
   * The running Java executable with this program's jar, so the entry starts the same install.
   */
  private static String command() throws URISyntaxException {
    String java = ProcessHandle.current().info().command().orElse("javaw");
    Path jar = Path.of(WindowsStartup.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    return "\"" + java + "\" -jar \"" + jar + "\"";
  }
}
