/*
 * Runs a system-tray clipboard helper with two global hotkeys. The capture hotkey reads the
 * current selection on a worker thread, splits it into values and loads them into the shared
 * PasteSession. The paste hotkey opens a PasteOverlay, and a value picked there is written to the
 * clipboard and pasted into the window that had focus before the overlay opened. Hotkey callbacks
 * and worker results are posted back to the Swing event thread, so session and UI changes happen
 * there. The two AtomicBoolean flags keep capture, paste and the tray actions from overlapping.
 */
package se.syrelor.app;

import java.awt.AlphaComposite;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.RenderingHints;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import se.syrelor.clipboard.ClipboardService;
import se.syrelor.hotkey.GlobalHotkeys;
import se.syrelor.hotkey.Hotkey;
import se.syrelor.model.AppSettings;
import se.syrelor.model.PasteSession;
import se.syrelor.model.SavedList;
import se.syrelor.persistence.Storage;
import se.syrelor.ui.DialogService;
import se.syrelor.ui.ListManagerDialog;
import se.syrelor.ui.PasteOverlay;
import se.syrelor.util.PasteTarget;
import se.syrelor.util.WindowsStartup;

/**
 * Coordinates the tray application, global hotkeys and the paste overlay.
 */
public class SyreLorApp {
    private final PasteSession session;
    private final ClipboardService clipboard;
    private final DialogService dialogs;
    /**
     * Set while a capture worker runs and cleared on the event thread only after its result is
     * applied, so paste mode and list edits stay blocked until the session is updated.
     */
    private final AtomicBoolean captureInProgress = new AtomicBoolean(false);
    /**
     * Set from the start of a paste until its outcome is handled on the event thread, so only one
     * clipboard write and paste runs at a time.
     */
    private final AtomicBoolean pasteInProgress = new AtomicBoolean(false);
    /**
     * Null when no overlay is open; the close listener in openPasteMode clears it only if it still
     * points to the window that closed.
     */
    private PasteOverlay overlay;
    private Storage storage; private AppSettings settings; private List<SavedList> savedLists; private TrayIcon tray; private GlobalHotkeys hotkeys;
    public SyreLorApp() { this(new PasteSession(), new ClipboardService(), new DialogService(), new AppSettings()); }
    /**
     * Lets callers supply their own collaborators; start() later replaces the initial settings
     * with those loaded from storage.
     */
    SyreLorApp(PasteSession session, ClipboardService clipboard, DialogService dialogs, AppSettings initialSettings) {
        this.session = session; this.clipboard = clipboard; this.dialogs = dialogs; this.settings = initialSettings;
    }
    public static void main(String[] args) { SwingUtilities.invokeLater(() -> new SyreLorApp().start()); }
    /**
     * Missing settings or lists fall back to defaults. The startup registration is re-applied from
     * the stored flag on every launch. The tray is built before the hotkeys so that hotkey errors
     * and notifications can use it, and updateTooltip runs last because it does nothing while tray
     * is null.
     */
    private void start() { storage = new Storage(); settings = storage.loadSettings(); if (settings == null) settings = new AppSettings(); savedLists = storage.loadLists(); if (savedLists == null) savedLists = new ArrayList<>(); WindowsStartup.setEnabled(settings.isStartWithWindows()); setupTray(); setupHotkeys(); updateTooltip(); }
    private void setupHotkeys() {
        // Handler callbacks are re-posted with invokeLater, so capture and paste mode always start
        // on the event thread.
        try { hotkeys = new GlobalHotkeys(new GlobalHotkeys.Handler() { public void onCopyArray() { SwingUtilities.invokeLater(SyreLorApp.this::startCaptureSelection); } public void onPasteMode() { SwingUtilities.invokeLater(SyreLorApp.this::openPasteMode); } }); hotkeys.start(); }
        catch (Exception e) { error("Globala snabbkommandon kunde inte startas: " + e.getMessage()); }
    }

    void startCaptureSelection() {
        // Does nothing while a paste runs or an overlay is open; compareAndSet claims the capture
        // flag atomically, so a second hotkey press during a capture is dropped.
        if (pasteInProgress.get() || (overlay != null && overlay.isDisplayable()) || !captureInProgress.compareAndSet(false, true)) return;
        Thread worker = new Thread(() -> {
            List<String> incoming = List.of();
            // Any runtime failure or interrupt leaves incoming empty, and an empty result keeps
            // the previously loaded list.
            try { Thread.sleep(150); String text = clipboard.captureSelection(); incoming = PasteSession.tokenize(text); }
            catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            catch (RuntimeException ignored) {}
            finally {
                final List<String> captured = incoming;
                // The flag is reset in a finally block on the event thread, so it clears even if
                // replace throws.
                SwingUtilities.invokeLater(() -> { try { if (!captured.isEmpty()) { session.replace(captured, settings.getMaxValues()); updateTooltip(); } } finally { captureInProgress.set(false); } });
            }
        }, "SyreLor-Capture");
        worker.setDaemon(true); worker.start();
    }

    void openPasteMode() {
        if (captureInProgress.get() || pasteInProgress.get()) return;
        // A second paste-mode hotkey press refocuses the open overlay instead of creating another
        // one.
        if (overlay != null && overlay.isDisplayable()) { overlay.focusOverlay(); return; }
        if (session.isEmpty()) { notify("Ingen lista är laddad. Använd " + Hotkey.CAPTURE.getDisplayText() + " först."); return; }
        // The target is recorded before the overlay takes focus. The close callback restores it,
        // and each chosen value is pasted back into it.
        final PasteTarget target = PasteTarget.capture();
        final PasteOverlay opened = new PasteOverlay(session, value -> pasteValue(value, target), () -> { target.restore(); updateTooltip(); }, target.configuration());
        overlay = opened;
        // Because of the identity check, a late close event from an older overlay cannot clear the
        // field after a newer overlay has replaced it.
        opened.addWindowListener(new WindowAdapter() { @Override public void windowClosed(WindowEvent e) { if (SyreLorApp.this.overlay == opened) SyreLorApp.this.overlay = null; } });
        opened.setVisible(true);
    }

    private void pasteValue(String value, PasteTarget target) {
        // Null or blank values are ignored, and the flag rejects a pick while an earlier paste is
        // still running.
        if (value == null || value.isBlank() || !pasteInProgress.compareAndSet(false, true)) return;
        // Focus is handed back to the target on the event thread before the worker writes and
        // pastes.
        target.restore();
        Thread worker = new Thread(() -> {
            boolean pasted = false;
            try {
                // Pasting is attempted only if the clipboard write succeeded; target::isForeground
                // is passed to paste as its foreground check.
                if (clipboard.writeText(value)) { Thread.sleep(140); pasted = clipboard.paste(target::isForeground); }
            } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            catch (RuntimeException ignored) {}
            finally {
                final boolean success = pasted;
                SwingUtilities.invokeLater(() -> {
                    try {
                        // A successful paste calls cancelCombination on the session; a failed one
                        // only shows a notice telling the user to reopen and retry.
                        if (success) session.cancelCombination(); else notify("Kunde inte klistra in i målprogrammet. Öppna SyreLor igen för att försöka på nytt.");
                        updateTooltip();
                    } finally { pasteInProgress.set(false); }
                });
            }
        }, "SyreLor-Paste");
        worker.setDaemon(true); worker.start();
    }

    private void setupTray() {
        // Without tray support, tray stays null, so notify falls back to dialogs and updateTooltip
        // only refreshes the overlay.
        if (!SystemTray.isSupported()) { error("Systemfält stöds inte på den här datorn."); return; }
        PopupMenu menu=new PopupMenu(); MenuItem open=new MenuItem("Öppna sparade listor"); open.addActionListener(e->openSaved()); menu.add(open);
        MenuItem save=new MenuItem("Spara aktuell lista"); save.addActionListener(e->saveCurrent()); menu.add(save); MenuItem delete=new MenuItem("Radera sparad lista"); delete.addActionListener(e->deleteSaved()); menu.add(delete); menu.addSeparator();
        // Toggling the checkbox stores the setting first and then applies the startup
        // registration.
        Menu settingsMenu=new Menu("Inställningar"); MenuItem max=new MenuItem("Max antal värden..."); max.addActionListener(e->changeMax()); settingsMenu.add(max); CheckboxMenuItem startup=new CheckboxMenuItem("Starta med Windows", settings.isStartWithWindows()); startup.addItemListener(e->{settings.setStartWithWindows(startup.getState()); persistSettings(); WindowsStartup.setEnabled(startup.getState());}); settingsMenu.add(startup); menu.add(settingsMenu); menu.addSeparator();
        MenuItem clear=new MenuItem("Rensa aktuell array"); clear.addActionListener(e->clearCurrent()); menu.add(clear); menu.addSeparator(); MenuItem exit=new MenuItem("Avsluta"); exit.addActionListener(e->exit()); menu.add(exit);
        tray=new TrayIcon(makeIcon(), "Nordvik SyreLor", menu); tray.setImageAutoSize(true); try { SystemTray.getSystemTray().add(tray); } catch(Exception e){ error(e.getMessage()); }
    }
    private Image makeIcon() {
        BufferedImage official = loadTrayIcon();
        if (official != null) {
            // 32×32 is used when the platform's tray icon size cannot be read.
            Dimension traySize = new Dimension(32, 32);
            try { if (SystemTray.isSupported()) traySize = SystemTray.getSystemTray().getTrayIconSize(); }
            catch (Exception ignored) {}
            return scaleTrayIcon(official, traySize);
        }
        return makeFallbackIcon();
    }
    private BufferedImage loadTrayIcon() {
        try (InputStream stream = SyreLorApp.class.getResourceAsStream("/assets/conzula/tray-icon.png")) {
            return stream == null ? null : ImageIO.read(stream);
        } catch (Exception ignored) { return null; }
    }
    private BufferedImage scaleTrayIcon(BufferedImage source, Dimension traySize) {
        // Fits the icon into a square of the smaller tray side and keeps its aspect ratio. For
        // example, a 64×48 source in a 16×16 tray gives scale min(0.25, 0.333) = 0.25, which
        // yields 16×12. The max(1, …) guards stop any dimension from rounding to zero.
        int target = Math.max(1, Math.min(traySize.width, traySize.height));
        double scale = Math.min(target / (double) source.getWidth(), target / (double) source.getHeight());
        int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = scaled.createGraphics();
        // Src composite copies source pixels including alpha, so transparent edges stay
        // transparent instead of being blended.
        graphics.setComposite(AlphaComposite.Src);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.drawImage(source, 0, 0, width, height, null);
        graphics.dispose();
        return scaled;
    }
    /**
     * Used when the bundled icon resource is missing or cannot be read: a dark rounded square with
     * a white letter.
     */
    private BufferedImage makeFallbackIcon(){BufferedImage image=new BufferedImage(32,32,BufferedImage.TYPE_INT_ARGB);Graphics2D graphics=image.createGraphics();graphics.setColor(new Color(38,38,38));graphics.fillRoundRect(2,2,28,28,8,8);graphics.setColor(Color.WHITE);graphics.setFont(new Font("SansSerif",Font.BOLD,18));graphics.drawString("Q",8,22);graphics.dispose();return image;}
    /**
     * Blocked during capture or paste; the chosen list is loaded through replace with the current
     * maximum.
     */
    private void openSaved(){ if(captureInProgress.get()||pasteInProgress.get())return; SavedList selected=ListManagerDialog.choose(savedLists,"Öppna sparad lista"); if(selected==null)return; session.replace(selected.getValues(), settings.getMaxValues()); updateTooltip(); notify("Listan '"+selected.getName()+"' är laddad."); }
    /**
     * The current values are sanitized against the maximum before saving. A name that matches an
     * existing list case-insensitively overwrites that list's values after confirmation, keeping
     * its stored name; otherwise a new list is appended. The whole collection is then written to
     * storage.
     */
    private void saveCurrent(){ List<String>clean=PasteSession.sanitize(session.snapshot(),settings.getMaxValues()); if(clean.isEmpty()){error("Det finns inga värden att spara.");return;} String name=dialogs.input("Namn på listan:","");if(name==null)return;name=name.trim();if(name.isEmpty()){error("Listan måste ha ett namn.");return;} String finalName=name;SavedList existing=savedLists.stream().filter(item->item.getName()!=null&&item.getName().equalsIgnoreCase(finalName)).findFirst().orElse(null); if(existing!=null){if(dialogs.confirm("Listan finns redan. Ersätta den?")!=JOptionPane.OK_OPTION)return;existing.setValues(clean);}else savedLists.add(new SavedList(name,clean)); try{storage.saveLists(savedLists);notify("Listan sparades.");}catch(Exception e){error("Kunde inte spara listan: "+e.getMessage());}}
    /**
     * The list is removed only after the user confirms, and then the remaining collection is
     * rewritten to storage.
     */
    private void deleteSaved(){if(savedLists==null||savedLists.isEmpty()){notify("Det finns inga sparade listor.");return;}SavedList selected=ListManagerDialog.choose(savedLists,"Radera sparad lista");if(selected==null)return;if(dialogs.confirm("Vill du verkligen radera '"+selected.getName()+"'?")!=JOptionPane.OK_OPTION)return;savedLists.remove(selected);try{storage.saveLists(savedLists);}catch(Exception e){error(e.getMessage());}}
    /**
     * Accepts integers from 1 to 200. If the new maximum is below the current session size, for
     * example 50 values with a new maximum of 20, the user must confirm before the session is
     * re-applied through replace with the smaller limit. The setting is saved only if the user
     * goes ahead.
     */
    private void changeMax(){if(captureInProgress.get()||pasteInProgress.get())return;String value=dialogs.input("Max antal värden (1-200):",settings.getMaxValues());if(value==null)return;try{int newMax=Integer.parseInt(value.trim());if(newMax<1||newMax>200){error("Värdet måste vara mellan 1 och 200.");return;}if(newMax<session.size()){int result=dialogs.confirm("Aktuell lista innehåller "+session.size()+" värden.\nOm max sänks till "+newMax+" kapas listan till de första "+newMax+" värdena. Fortsätta?");if(result!=JOptionPane.OK_OPTION)return;session.replace(session.snapshot(), newMax);}setMax(newMax);updateTooltip();}catch(NumberFormatException e){error("Ange ett heltal mellan 1 och 200.");}}
    /**
     * Only the in-memory session is cleared after confirmation; saved lists are untouched.
     */
    private void clearCurrent(){ if(captureInProgress.get()||pasteInProgress.get())return; if(session.isEmpty())return; if(dialogs.confirm("Rensa aktuell array?\nSparade listor påverkas inte.")==JOptionPane.OK_OPTION){session.clear();updateTooltip();}}
    private void setMax(int value){settings.setMaxValues(value);persistSettings();}
    private void persistSettings(){try{storage.saveSettings(settings);}catch(Exception e){error("Kunde inte spara inställningar: "+e.getMessage());}}
    /**
     * Also refreshes an open overlay, so every session change passes through here. The tooltip
     * index is one-based, so index 0 of 5 values is shown as 1/5.
     */
    private void updateTooltip(){
        if(overlay!=null&&overlay.isDisplayable())overlay.refreshSource();
        if(tray==null)return;
        if(session.isEmpty())tray.setToolTip("SyreLor - Ingen lista laddad");
        else tray.setToolTip("SyreLor - "+session.size()+" värden - index "+(session.index()+1)+"/"+session.size());
    }
    /**
     * Uses a tray balloon when the tray exists, otherwise a dialog.
     */
    private void notify(String message){if(tray!=null)tray.displayMessage("SyreLor",message,TrayIcon.MessageType.INFO);else dialogs.info(message);}
    private void error(String message){dialogs.error(message);}
    /**
     * Stops the hotkeys and removes the tray icon before calling System.exit.
     */
    private void exit(){if(hotkeys!=null)hotkeys.stop();if(tray!=null)SystemTray.getSystemTray().remove(tray);System.exit(0);}
}
