/*
 * Drives SyreLorApp from the test thread through the same entry points the hotkeys, overlay and
 * tray menu use, then checks the shared PasteSession, the recorded clipboard writes and pastes,
 * the recorded dialog messages, the tray tooltip and the files Storage reads back. Every UI step
 * runs on the event dispatch thread through edt or ask, and work the app finishes later is awaited
 * with waitFor and settle before anything is asserted. start is reached by reflection, and
 * tearDown removes tray icons, disposes windows and unregisters the native hook, so no test sees
 * another's state.
 */
package se.syrelor.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.github.kwhat.jnativehook.GlobalScreen;

import se.syrelor.clipboard.ClipboardService;
import se.syrelor.model.AppSettings;
import se.syrelor.model.PasteSession;
import se.syrelor.model.SavedList;
import se.syrelor.model.WordFormatter;
import se.syrelor.persistence.Storage;
import se.syrelor.ui.DialogService;
import se.syrelor.ui.OverlayProbe;

/**
 * One test for each thing the user does, run through the app as it joins its parts: the capture
 * and paste-mode entry points, the overlay's keys and buttons, and the menu of the started app's
 * tray icon. Needs a display with a system tray (Xvfb and trayer in .ci/run).
 */
class SyreLorAppTest {
    /**
     * Extended modifier mask given to OverlayProbe.press for the Ctrl+B and Ctrl+F shortcuts.
     */
    private static final int CTRL = InputEvent.CTRL_DOWN_MASK;
    /**
     * A new directory for each test; setUp points user.home at it before anything else runs.
     */
    @TempDir Path home;
    /**
     * The same object the app is built with, so tests read the word list and the sentence straight
     * from it.
     */
    private final PasteSession session = new PasteSession();
    /**
     * The app gets this object as its ClipboardService, so the test decides what a capture returns
     * and sees every write and paste.
     */
    private final FakeClipboard clipboard = new FakeClipboard();
    /**
     * Queued answers are used up in order, one per dialog the app shows, and must be added before
     * the step that shows that dialog.
     */
    private final ScriptedDialogs dialogs = new ScriptedDialogs();
    /**
     * Rebuilt for each test; one test replaces it to check what a second start reads back.
     */
    private SyreLorApp app;

    @BeforeEach void setUp() {
        // Set before the app is built and before any Storage is created, as every test relies on.
        System.setProperty("user.home", home.toString());
        app = new SyreLorApp(session, clipboard, dialogs, new AppSettings());
    }

    @AfterEach void tearDown() throws Exception {
        // Runs on the EDT because tray icons and windows are AWT state; every window is disposed,
        // including any a failed assertion left open.
        edt(() -> {
            if (SystemTray.isSupported()) for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) SystemTray.getSystemTray().remove(icon);
            for (Window window : Window.getWindows()) window.dispose();
        });
        // Only unregistered when a test called start, because that is where the hook is
        // registered.
        if (GlobalScreen.isNativeHookRegistered()) GlobalScreen.unregisterNativeHook();
    }

    @Test void startShowsTrayMenuAndTurnsHotkeysOn() throws Exception {
        start();
        assertEquals("SyreLor - Ingen lista laddad", tray().getToolTip());
        // item also searches submenus, and the label doubles as the assertion message, so a
        // failure names the missing entry.
        for (String label : List.of("Öppna sparade listor", "Spara aktuell lista", "Radera sparad lista", "Max antal värden...", "Starta med Windows", "Rensa aktuell array", "Avsluta")) assertNotNull(item(label), label);
        assertEquals(List.of(), dialogs.errors);
        assertTrue(GlobalScreen.isNativeHookRegistered());
    }

    @Test void captureBecomesTheListUpToTheMaxAndAnEmptyOneKeepsIt() throws Exception {
        AppSettings settings = new AppSettings();
        // Saved before start, and the four-word capture below keeps three words, so the limit in
        // effect is the one read back from settings.
        settings.setMaxValues(3);
        new Storage().saveSettings(settings);
        start();
        // Newline and tab split like spaces, giving alpha, beta, gamma, delta, cut to the first
        // three.
        capture("alpha beta\n gamma\tdelta");
        assertEquals(List.of("alpha", "beta", "gamma"), session.snapshot());
        // The tooltip shows the count and the position of index 0 counted from 1.
        assertEquals("SyreLor - 3 värden - index 1/3", tray().getToolTip());
        // Whitespace-only text gives no words, and the earlier list stays.
        capture(" \n ");
        assertEquals(List.of("alpha", "beta", "gamma"), session.snapshot());
        // Through the real copy: with nothing selected in the window in front, older clipboard
        // text is neither taken as the list nor lost; a selection still is taken.
        Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Text that the real copy must neither take as the selection nor lose.
        system.setContents(new StringSelection("old text"), null);
        // The frame is built on the EDT, and ask hands the field back to the test thread.
        JTextField front = ask(() -> { JFrame frame = new JFrame(); JTextField field = new JTextField("typed words"); frame.add(field); frame.pack(); frame.setVisible(true); return field; });
        // Focus is requested again on every poll, as a new frame may not be active the first time.
        waitFor(() -> { front.requestFocusInWindow(); return front.isFocusOwner(); });
        // From here captures call ClipboardService.captureSelection, which sends Ctrl+C through
        // Robot to the focused field.
        clipboard.real = true;
        // Nothing is selected, so the copy brings no text: the list stays and old text is put back
        // on the clipboard.
        capture(null);
        assertEquals(List.of("alpha", "beta", "gamma"), session.snapshot());
        assertEquals("old text", system.getData(DataFlavor.stringFlavor));
        edt(front::selectAll);
        // With all text selected, the copy yields typed words, which becomes the new two-word
        // list.
        capture(null);
        assertEquals(List.of("typed", "words"), session.snapshot());
    }

    @Test void pasteModeNeedsAListThenOpensOnTheFirstWordOnce() throws Exception {
        // With an empty session, paste mode only shows the information message and opens no
        // overlay.
        edt(app::openPasteMode);
        assertEquals(List.of("Ingen lista är laddad. Använd Ctrl+Alt+C först."), dialogs.infos);
        assertNull(OverlayProbe.open());
        openWith("first second");
        // openWith has already opened the overlay, so this second call must not add another:
        // openCount stays 1.
        edt(app::openPasteMode);
        assertEquals("first", ask(OverlayProbe::preview));
        assertEquals(1, OverlayProbe.openCount());
    }

    @Test void browsingStopsAtBothEnds() throws Exception {
        openWith("one two three");
        // Three Right presses over three words: index goes 0, 1, 2, and the third press stays at
        // 2.
        edt(() -> { for (int i = 0; i < 3; i++) OverlayProbe.press(KeyEvent.VK_RIGHT, 0); });
        assertEquals("three", ask(OverlayProbe::preview));
        // label finds a JLabel by its exact text, so finding it proves the counter reads 3 / 3.
        assertEquals("3 / 3", ask(() -> label("3 / 3").getText()));
        // Buttons are found by tooltip; three Previous clicks from index 2 stop at 0.
        edt(() -> { for (int i = 0; i < 3; i++) button("Previous word · Left arrow").doClick(); });
        assertEquals("one", ask(OverlayProbe::preview));
        assertNotNull(ask(() -> label("1 / 3")));
    }

    @Test void formatShapesThePreviewAndTheAddedWord() throws Exception {
        // The words are (Hello), and WORLD!; the preview starts in RAW, so the first word is shown
        // as captured.
        openWith("(Hello), WORLD!");
        assertEquals("(Hello),", ask(OverlayProbe::preview));
        // The first combo box in the overlay is the Format list, whose items are
        // WordFormatter.Mode values.
        edt(() -> first(JComboBox.class).setSelectedItem(WordFormatter.Mode.LOWERCASE));
        assertEquals("(hello),", ask(OverlayProbe::preview));
        // Turning on edge stripping turns (hello), into hello.
        edt(() -> button("Remove punctuation and symbols only at word edges").doClick());
        assertEquals("hello", ask(OverlayProbe::preview));
        // With CAPITALIZE and stripping, WORLD! previews as World, and + adds that formatted form,
        // not the raw word, to the sentence.
        edt(() -> {
            first(JComboBox.class).setSelectedItem(WordFormatter.Mode.CAPITALIZE);
            OverlayProbe.press(KeyEvent.VK_RIGHT, 0);
            OverlayProbe.type('+');
        });
        assertEquals("World", ask(OverlayProbe::preview));
        assertEquals(List.of("World"), session.combinationSnapshot());
    }

    @Test void sentenceBuilderAddsUndoesRemovesAndClears() throws Exception {
        openWith("a b c");
        // Adds a, b and c while moving right, then - drops the last word, c, and Ctrl+B shows the
        // Sentence Builder panel checked below.
        edt(() -> {
            OverlayProbe.type('+');
            OverlayProbe.press(KeyEvent.VK_RIGHT, 0);
            OverlayProbe.type('+');
            OverlayProbe.press(KeyEvent.VK_RIGHT, 0);
            OverlayProbe.type('+');
            OverlayProbe.type('-');
            OverlayProbe.press(KeyEvent.VK_B, CTRL);
        });
        assertEquals(List.of("a", "b"), session.combinationSnapshot());
        assertTrue(ask(() -> label("Sentence Builder").isShowing() && label("2 words") != null));
        // Removing a leaves b, and the count label switches to the singular form.
        edt(() -> button("Remove word: a").doClick());
        assertNotNull(ask(() -> label("1 word")));
        // The position is still on c, so the button adds c after b.
        edt(() -> button("Add current word to Sentence Builder · +").doClick());
        assertEquals(List.of("b", "c"), session.combinationSnapshot());
        // Clears only the sentence; the count label then reads 0 words.
        edt(() -> button("Clear Sentence Builder only").doClick());
        assertEquals(List.of(), session.combinationSnapshot());
        assertNotNull(ask(() -> label("0 words")));
    }

    @Test void findFiltersLiveAndAddsTheClickedOrSpacedWord() throws Exception {
        openWith("pear apple plum");
        // Ctrl+F shows the word list, counted before any filter.
        edt(() -> OverlayProbe.press(KeyEvent.VK_F, CTRL));
        assertTrue(ask(() -> label("3 words").isShowing()));
        // pl matches apple and plum but not pear, so two of three words remain, in list order.
        edt(() -> first(JTextField.class).setText("pl"));
        assertNotNull(ask(() -> label("2 of 3 words")));
        edt(() -> {
            JList<?> list = first(JList.class);
            assertEquals(List.of("apple", "plum"), List.of(list.getModel().getElementAt(0), list.getModel().getElementAt(1)));
            Rectangle row = list.getCellBounds(0, 0);
            Point at = new Point((int) row.getCenterX(), (int) row.getCenterY());
            // A press on row 0 adds apple; then row 1 is selected and Space adds plum.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
            list.setSelectedIndex(1);
            list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' '));
        });
        assertEquals(List.of("apple", "plum"), session.combinationSnapshot());
    }

    @Test void pasteSendsTheWordOrTheSentenceAndKeepsTheSentenceOnFailure() throws Exception {
        openWith("x y");
        // Enter with no sentence pastes the current word, x.
        edt(() -> OverlayProbe.press(KeyEvent.VK_ENTER, 0));
        awaitPastes(1);
        // Opened again for the next step; the sentence x y is then pasted joined by one space.
        edt(app::openPasteMode);
        edt(() -> {
            OverlayProbe.type('+');
            OverlayProbe.press(KeyEvent.VK_RIGHT, 0);
            OverlayProbe.type('+');
            OverlayProbe.press(KeyEvent.VK_ENTER, 0);
        });
        awaitPastes(2);
        assertEquals(List.of("x", "x y"), clipboard.written);
        // A successful paste empties the sentence.
        assertFalse(session.hasCombination());
        // Later pastes fail, checking the target's state only when pasteWorks is true.
        clipboard.pasteWorks = false;
        edt(app::openPasteMode);
        // The position is still on y from the last opening, so + adds y; the failed paste shows
        // the message and keeps the sentence for another try.
        edt(() -> { OverlayProbe.type('+'); OverlayProbe.press(KeyEvent.VK_ENTER, 0); });
        awaitPastes(3);
        assertEquals(List.of("Kunde inte klistra in i målprogrammet. Öppna SyreLor igen för att försöka på nytt."), dialogs.infos);
        assertEquals(List.of("y"), session.combinationSnapshot());
    }

    @Test void cancelClosesAndDropsTheHalfBuiltSentence() throws Exception {
        openWith("k l");
        // Escape with k in the sentence closes the overlay, drops the sentence, keeps the list and
        // writes nothing.
        edt(() -> { OverlayProbe.type('+'); OverlayProbe.press(KeyEvent.VK_ESCAPE, 0); });
        assertNull(OverlayProbe.open());
        assertFalse(session.hasCombination());
        assertEquals(List.of("k", "l"), session.snapshot());
        assertEquals(List.of(), clipboard.written);
    }

    @Test void saveRefusesMistakesAndReplacesTheSameNameInAnyCase() throws Exception {
        start();
        // With no list yet this saves nothing and reports the first error; the blank name then
        // gives the second.
        click("Spara aktuell lista");
        capture("red green");
        dialogs.answers.add("  ");
        click("Spara aktuell lista");
        dialogs.answers.add("Colors");
        click("Spara aktuell lista");
        capture("circle square");
        dialogs.answers.add("Shapes");
        click("Spara aktuell lista");
        capture("cyan magenta");
        // COLORS matches Colors regardless of case, so after the confirmation the new words
        // replace that list, which keeps its name and first place.
        dialogs.answers.add("COLORS");
        dialogs.confirmations.add(JOptionPane.OK_OPTION);
        click("Spara aktuell lista");
        assertEquals(List.of("Det finns inga värden att spara.", "Listan måste ha ett namn."), dialogs.errors);
        List<SavedList> saved = new Storage().loadLists();
        assertEquals(List.of("Colors", "Shapes"), saved.stream().map(SavedList::getName).toList());
        assertEquals(List.of("cyan", "magenta"), saved.get(0).getValues());
    }

    @Test void openMakesTheChosenSavedListCurrent() throws Exception {
        saveTwoLists();
        start();
        click("Öppna sparade listor");
        // Loading happens after the chooser closes, hence the waitFor.
        choose("Öppna sparad lista", "Second");
        waitFor(() -> session.size() == 3);
        assertEquals(List.of("c", "d", "e"), session.snapshot());
    }

    @Test void deleteRemovesTheConfirmedListFromTheFile() throws Exception {
        saveTwoLists();
        start();
        // Queued before the click because the confirmation is asked only after a list is chosen.
        dialogs.confirmations.add(JOptionPane.OK_OPTION);
        click("Radera sparad lista");
        choose("Radera sparad lista", "First");
        waitFor(() -> new Storage().loadLists().size() == 1);
        assertEquals("Second", new Storage().loadLists().get(0).getName());
        // asked records the exact confirmation text, including the chosen name.
        assertEquals(List.of("Vill du verkligen radera 'First'?"), dialogs.asked);
    }

    @Test void maxTakesOneToTwoHundredAndCutsTheListAfterAsking() throws Exception {
        start();
        capture("a b c d");
        // 201 is out of range and only gives the error; 2 then asks to cut the four-word list and,
        // confirmed, keeps a and b and saves the value.
        dialogs.answers.add("201");
        click("Max antal värden...");
        dialogs.answers.add("2");
        dialogs.confirmations.add(JOptionPane.OK_OPTION);
        click("Max antal värden...");
        assertEquals(List.of("Värdet måste vara mellan 1 och 200."), dialogs.errors);
        assertEquals(List.of("a", "b"), session.snapshot());
        assertEquals(2, new Storage().loadSettings().getMaxValues());
    }

    @Test void startWithWindowsIsSavedAndKeptAtTheNextStart() throws Exception {
        start();
        CheckboxMenuItem box = (CheckboxMenuItem) item("Starta med Windows");
        assertFalse(box.getState());
        edt(() -> {
            // setState fires no event, so the ItemEvent is sent by hand; the icon is removed so
            // the next start's icon is the one tray() returns.
            box.setState(true);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), ItemEvent.SELECTED));
            SystemTray.getSystemTray().remove(tray());
        });
        assertTrue(new Storage().loadSettings().isStartWithWindows());
        // A new app with default settings, so the checked box can only come from the saved file.
        app = new SyreLorApp(new PasteSession(), clipboard, dialogs, new AppSettings());
        start();
        assertTrue(((CheckboxMenuItem) item("Starta med Windows")).getState());
    }

    @Test void clearEmptiesTheListAndLeavesSavedListsAlone() throws Exception {
        saveTwoLists();
        start();
        capture("p q r");
        // Clearing asks first; the saved lists file still holds both lists afterward.
        dialogs.confirmations.add(JOptionPane.OK_OPTION);
        click("Rensa aktuell array");
        assertTrue(session.isEmpty());
        assertEquals("SyreLor - Ingen lista laddad", tray().getToolTip());
        assertEquals(2, new Storage().loadLists().size());
    }

    /** Stands for the system clipboard and keyboard: hands out a chosen selection, or makes the real copy when real is set, and records pastes. */
    static class FakeClipboard extends ClipboardService {
        /**
         * Volatile because the app may call these methods off the EDT while waitFor reads them on
         * the EDT.
         */
        volatile String selection;
        volatile boolean real;
        volatile boolean pasteWorks = true;
        volatile int captures;
        volatile int pastes;
        /**
         * Copy-on-write for the same reason: written to by the app and read by the test.
         */
        final List<String> written = new CopyOnWriteArrayList<>();

        /**
         * The count rises only after the text is obtained, so capture waits for a finished
         * capture, not a started one.
         */
        @Override public String captureSelection() throws InterruptedException { String text = real ? super.captureSelection() : selection; captures++; return text; }
        @Override public boolean writeText(String text) { written.add(text); return true; }
        /**
         * Every attempt is counted, failed ones too, so awaitPastes also sees pastes that did not
         * work.
         */
        @Override public boolean paste(BooleanSupplier targetInFront) { pastes++; return pasteWorks && targetInFront.getAsBoolean(); }
    }

    /** Answers dialogs from a script and records what the app said. */
    static class ScriptedDialogs extends DialogService {
        final Deque<String> answers = new ArrayDeque<>();
        final Deque<Integer> confirmations = new ArrayDeque<>();
        final List<String> asked = new ArrayList<>(), infos = new ArrayList<>(), errors = new ArrayList<>();

        @Override public String input(String message, Object initialValue) { return answers.poll(); }
        /**
         * Every question is recorded; with no queued answer the user is taken to cancel.
         */
        @Override public int confirm(String message) { asked.add(message); return confirmations.isEmpty() ? JOptionPane.CANCEL_OPTION : confirmations.poll(); }
        @Override public void info(String message) { infos.add(message); }
        @Override public void error(String message) { errors.add(message); }
    }

    private interface Step { void run() throws Exception; }

    /**
     * Runs a step on the EDT and waits for it; an exception or failed assertion inside comes back
     * through ask.
     */
    private static void edt(Step step) throws Exception { ask(() -> { step.run(); return null; }); }

    private static <T> T ask(Callable<T> question) throws Exception {
        FutureTask<T> task = new FutureTask<>(question);
        // invokeAndWait must not be called on the EDT, so every helper here runs on the test
        // thread.
        SwingUtilities.invokeAndWait(task);
        // get rethrows what the step threw, wrapped in ExecutionException, so the test fails.
        return task.get();
    }

    /** Polls on the EDT until the answer is neither null nor false. */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        // Polls every 50 ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T value = ask(probe);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
        }
        // fail throws; the return only satisfies the generic result type.
        return fail("timed out");
    }

    /** Lets the app's worker thread post its result and the EDT run it. */
    private static void settle() throws Exception { Thread.sleep(300); edt(() -> {}); }

    private void start() throws Exception {
        // start is declared on SyreLorApp and made accessible, then run on the EDT like the app's
        // own UI work.
        Method start = SyreLorApp.class.getDeclaredMethod("start");
        start.setAccessible(true);
        edt(() -> start.invoke(app));
    }

    private void capture(String text) throws Exception {
        // Taken first, so a second capture waits for its own call instead of an earlier one.
        int before = clipboard.captures;
        clipboard.selection = text;
        edt(app::startCaptureSelection);
        waitFor(() -> clipboard.captures > before);
        settle();
    }

    private void openWith(String text) throws Exception {
        capture(text);
        edt(app::openPasteMode);
        assertNotNull(OverlayProbe.open());
    }

    private void awaitPastes(int count) throws Exception {
        // Waits for an exact count, so each call must name the total expected so far.
        waitFor(() -> clipboard.pastes == count);
        settle();
    }

    private static void saveTwoLists() throws Exception {
        new Storage().saveLists(List.of(new SavedList("First", List.of("a", "b")), new SavedList("Second", List.of("c", "d", "e"))));
    }

    private static TrayIcon tray() { return SystemTray.getSystemTray().getTrayIcons()[0]; }

    private static MenuItem item(String label) { return item(tray().getPopupMenu(), label); }

    private static MenuItem item(Menu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            MenuItem entry = menu.getItem(i);
            // A submenu is searched depth first, and the first match in menu order wins.
            MenuItem found = label.equals(entry.getLabel()) ? entry : entry instanceof Menu sub ? item(sub, label) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Fires the item as a click does, then waits until it has run or has opened a modal dialog. */
    private static void click(String label) throws Exception {
        MenuItem entry = item(label);
        // invokeLater, not invokeAndWait, because the action may open a modal dialog; the empty
        // step returns once the EDT has run the event or is pumping events inside that dialog.
        EventQueue.invokeLater(() -> entry.dispatchEvent(new ActionEvent(entry, ActionEvent.ACTION_PERFORMED, label)));
        edt(() -> {});
    }

    /** Picks the named entry in ListManagerDialog's chooser and presses OK. */
    private static void choose(String title, String name) throws Exception {
        // Waits until a showing dialog with this title exists, since it opens after the menu
        // action.
        JDialog dialog = waitFor(() -> (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle())).findFirst().orElse(null));
        edt(() -> {
            JList<?> list = OverlayProbe.find(dialog, JList.class, any -> true);
            for (int i = 0; i < list.getModel().getSize(); i++) if (name.equals(String.valueOf(list.getModel().getElementAt(i)))) list.setSelectedIndex(i);
            // The OK text comes from UIManager for the dialog's locale, as the option pane's own
            // button uses it.
            String ok = UIManager.getString("OptionPane.okButtonText", dialog.getLocale());
            OverlayProbe.find(dialog, AbstractButton.class, b -> ok.equals(b.getText())).doClick();
        });
    }

    /**
     * Looks only inside the open overlay, so each lookup needs the overlay to be showing.
     */
    private static JLabel label(String text) { return OverlayProbe.find(OverlayProbe.open(), JLabel.class, l -> text.equals(l.getText())); }

    private static AbstractButton button(String tooltip) { return OverlayProbe.find(OverlayProbe.open(), AbstractButton.class, b -> tooltip.equals(b.getToolTipText())); }

    private static <T extends Component> T first(Class<T> type) { return OverlayProbe.find(OverlayProbe.open(), type, any -> true); }
}
