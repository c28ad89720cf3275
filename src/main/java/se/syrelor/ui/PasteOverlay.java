/*
 * Shows a borderless, always-on-top utility dialog for stepping through the words of a
 * PasteSession, optionally building a combined sentence, and then handing the chosen text to a
 * Handler. QuickControl sits in the centre column. The sentence builder and the word list are
 * optional side columns, and layoutPanels rebuilds the grid and resizes the window each time one
 * of them is toggled. While the dialog is visible, a KeyEventDispatcher registered with the global
 * focus manager routes keys to handleKey, but only while this window has focus. The completed flag
 * makes submit and cancel one-shot: whichever runs first disposes the dialog, and later calls do
 * nothing.
 */
package se.syrelor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import se.syrelor.model.PasteSession;
import se.syrelor.model.WordFormatter;
import se.syrelor.util.PasteTarget;

public class PasteOverlay extends JDialog {
    private final PasteSession session;
    private final Handler handler;
    private final Runnable onCancel;
    private final GraphicsConfiguration screen;
    private final JPanel body = OverlayTheme.transparent(new GridBagLayout());
    private final QuickControl control;
    private final SentenceBuilderPanel sentence;
    private final AllWordsPanel words;
    /**
     * Held in one field so the same object is both added and removed; evaluating this::dispatchKey
     * again may yield a different object that removeKeyEventDispatcher would not match.
     */
    private final KeyEventDispatcher keyboard = this::dispatchKey;
    private boolean sentenceOpen;
    private boolean wordsOpen;
    /**
     * Set by the first submit or cancel, so a later Enter, Esc or window-close event cannot paste
     * or cancel a second time.
     */
    private boolean completed;
    private boolean keyboardInstalled;

    public interface Handler {
        void paste(String text);
    }

    public PasteOverlay(PasteSession session, Handler handler) {
        // Uses a no-op cancel callback and the screen configuration chosen by PasteTarget.
        this(session, handler, () -> {}, PasteTarget.defaultConfiguration());
    }

    public PasteOverlay(PasteSession session, Handler handler, Runnable onCancel, GraphicsConfiguration screen) {
        super((Frame) null, "Conzula SyreLor", false, screen);
        this.session = session;
        this.handler = handler;
        this.onCancel = onCancel;
        this.screen = screen;
        setUndecorated(true);
        setType(Window.Type.UTILITY);
        setAlwaysOnTop(true);
        setFocusableWindowState(true);
        setAutoRequestFocus(true);
        // A close request is routed through windowClosing to cancel(), so onCancel still runs when
        // the window is closed from outside.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setBackground(OverlayTheme.BACKGROUND);

        // The mode passed to the format callback is ignored, because format() reads the mode back
        // from the control on every call.
        control = new QuickControl(() -> browse(false), () -> browse(true), this::addCurrent, this::submit,
                this::cancel, this::toggleSentence, this::toggleWords, mode -> refreshControl(), this::refreshControl);
        // Both sentence-panel callbacks change the session, redraw without scrolling, and return
        // focus to the control so the keyboard keeps working.
        sentence = new SentenceBuilderPanel(() -> {
            session.cancelCombination();
            changedSentence(false);
            control.focusControl();
        }, index -> {
            session.removeCombined(index);
            changedSentence(false);
            control.focusControl();
        });
        words = new AllWordsPanel(this::addFormatted);
        words.setSource(session.snapshot());

        OverlayTheme.Surface shell = new OverlayTheme.Surface(new BorderLayout(), 26);
        shell.setBorder(new EmptyBorder(12, 12, 12, 12));
        shell.add(body);
        setContentPane(shell);
        addWindowListener(new WindowAdapter() {
            @Override public void windowOpened(WindowEvent e) { focusOverlay(); }
            @Override public void windowClosing(WindowEvent e) { cancel(); }
        });
        // Fills the sentence panel with any existing combination before the first layout sizes the
        // window.
        changedSentence(false);
        layoutPanels();
    }

    public void focusOverlay() {
        PasteTarget.activate(this);
        // Deferred to a later event-dispatch turn so the focus request runs after the current
        // window event has been handled.
        SwingUtilities.invokeLater(control::focusControl);
    }

    /**
     * Reloads the word list from a fresh session snapshot and redraws, for use after the session's
     * words change.
     */
    public void refreshSource() {
        words.setSource(session.snapshot());
        changedSentence(false);
    }

    /**
     * The flag stops a repeated setVisible(true) from registering the dispatcher twice, and hiding
     * the dialog removes it.
     */
    @Override public void setVisible(boolean visible) {
        if (visible && !keyboardInstalled) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyboard);
            keyboardInstalled = true;
        }
        if (!visible) removeKeyboard();
        super.setVisible(visible);
    }

    /**
     * dispose can be called without hiding first, so the dispatcher is removed here as well;
     * otherwise it would stay registered with the global focus manager.
     */
    @Override public void dispose() { removeKeyboard(); super.dispose(); }
    private void removeKeyboard() {
        if (keyboardInstalled) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyboard);
            keyboardInstalled = false;
        }
    }

    private void browse(boolean forward) {
        if (forward) session.next(); else session.previous();
        refreshControl();
    }

    private void addCurrent() { addFormatted(session.current()); }

    /**
     * Empty formatted output is dropped, so a word that formats to nothing never enters the
     * sentence; true makes the sentence panel show its newest entry.
     */
    private void addFormatted(String rawWord) {
        String output = format(rawWord);
        if (output.isEmpty()) return;
        session.addOutput(output);
        changedSentence(true);
    }

    private String format(String rawWord) {
        return WordFormatter.format(rawWord, control.formatMode(), control.removePunctuation());
    }

    private void changedSentence(boolean revealEnd) {
        sentence.refresh(session.combinationSnapshot());
        refreshControl();
        if (revealEnd) sentence.revealLast();
    }

    /**
     * The control always shows the current word as it would be pasted with the present format
     * settings, not the raw word.
     */
    private void refreshControl() {
        String current = format(session.current());
        control.refresh(session, sentenceOpen, wordsOpen, current);
    }

    /**
     * Returns the label text, which may be a placeholder such as "No words" rather than a real
     * word.
     */
    String centerPreview() { return control.previewText(); }

    private void toggleSentence() {
        sentenceOpen = !sentenceOpen;
        layoutPanels();
        // Focus moves back to the toggle button so keyboard input stays on the control after the
        // side panel appears or disappears.
        control.sentence.requestFocusInWindow();
    }

    private void toggleWords() {
        wordsOpen = !wordsOpen;
        layoutPanels();
        if (wordsOpen) words.focusSearch(); else control.words.requestFocusInWindow();
    }

    /**
     * Rebuilds the grid from scratch. The centre stays in column 1 even when the left panel is
     * closed, and spare width is split 0.28 / 0.44 / 0.28 among the columns present.
     */
    private void layoutPanels() {
        body.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.weightx = 0.28;
        if (sentenceOpen) {
            sentence.setPreferredSize(new Dimension(280, 400));
            sentence.setMinimumSize(new Dimension(160, 200));
            c.insets = new Insets(0, 0, 0, 12);
            body.add(sentence, c);
        }
        c.gridx = 1;
        c.weightx = 0.44;
        c.insets = new Insets(0, 0, 0, 0);
        JPanel center = OverlayTheme.transparent(new GridBagLayout());
        // Example: with either side panel open the control is 436 by 496; with both closed it is
        // 436 by 436.
        int centerHeight = sentenceOpen || wordsOpen ? 496 : 436;
        control.setPreferredSize(new Dimension(436, centerHeight));
        control.setMinimumSize(new Dimension(0, centerHeight));
        GridBagConstraints inner = new GridBagConstraints();
        inner.fill = GridBagConstraints.HORIZONTAL;
        inner.weightx = 1;
        center.add(control, inner);
        center.setMinimumSize(new Dimension(280, centerHeight));
        body.add(center, c);
        if (wordsOpen) {
            c.gridx = 2;
            c.weightx = 0.28;
            c.insets = new Insets(0, 12, 0, 0);
            words.setPreferredSize(new Dimension(280, 400));
            words.setMinimumSize(new Dimension(160, 200));
            body.add(words, c);
        }
        // Bounds are set before the shape because the rounded outline is built from the new
        // getWidth and getHeight.
        setBounds(OverlayPlacement.bounds(OverlayPlacement.usableBounds(screen), sentenceOpen, wordsOpen));
        if (screen.getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)) {
            // Where the device lacks per-pixel transparency, or setShape throws, the window simply
            // stays rectangular.
            try { setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 26, 26)); } catch (UnsupportedOperationException | IllegalComponentStateException ignored) {}
        }
        refreshControl();
        body.revalidate();
        body.repaint();
    }

    /**
     * A non-empty sentence takes precedence over the current word. Blank output leaves the dialog
     * open, and dispose runs before the handler so the overlay and its key dispatcher are gone
     * when the paste happens.
     */
    private void submit() {
        if (completed) return;
        String value = session.hasCombination() ? session.pasteValue() : format(session.current());
        if (value == null || value.isBlank()) return;
        completed = true;
        dispose();
        handler.paste(value);
    }

    /**
     * Clears any half-built sentence before closing, then notifies the owner.
     */
    private void cancel() {
        if (completed) return;
        completed = true;
        session.cancelCombination();
        dispose();
        onCancel.run();
    }

    /**
     * The dispatcher sees every key event in the application; returning false for other windows,
     * or when hidden, lets normal dispatch continue.
     */
    private boolean dispatchKey(KeyEvent event) {
        if (!isShowing() || KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow() != this) return false;
        return handleKey(event);
    }

    /**
     * Enter and Esc act anywhere. Ctrl shortcuts require Alt to be up. Arrow keys browse only
     * outside text fields unless Alt is held, so caret movement in the search field still works.
     */
    boolean handleKey(KeyEvent event) {
        boolean focusedInText = event.getComponent() instanceof JTextComponent;
        boolean consumed = false;
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            int code = event.getKeyCode();
            if (code == KeyEvent.VK_ENTER) { submit(); consumed = true; }
            else if (code == KeyEvent.VK_ESCAPE) { cancel(); consumed = true; }
            else if (event.isControlDown() && !event.isAltDown()) {
                switch (code) {
                    case KeyEvent.VK_B -> { toggleSentence(); consumed = true; }
                    case KeyEvent.VK_W -> { toggleWords(); consumed = true; }
                    case KeyEvent.VK_F -> {
                        // Unlike Ctrl+W, Ctrl+F only opens the word list and never closes it.
                        if (!wordsOpen) { wordsOpen = true; layoutPanels(); }
                        words.focusSearch(); consumed = true;
                    }
                }
            } else if ((!focusedInText || event.isAltDown())
                    && (code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT)) {
                browse(code == KeyEvent.VK_RIGHT);
                consumed = true;
            }
        } else if (event.getID() == KeyEvent.KEY_TYPED && !focusedInText
                && !event.isControlDown() && !event.isAltDown()) {
            if (event.getKeyChar() == '+') { addCurrent(); consumed = true; }
            else if (event.getKeyChar() == '-') { session.removeLastCombined(); changedSentence(false); consumed = true; }
        }
        // Consuming stops the focused component from also acting on the key, for example a focused
        // button also firing on Enter.
        if (consumed) event.consume();
        return consumed;
    }
}
