/*
 * Builds the centre panel of the paste overlay: a header with the format selector, a close button
 * and the brand header; a capsule holding previous, the current word, add and next; a position
 * line; and a footer with the two panel toggles, the paste button, the punctuation checkbox and a
 * key hint line. The panel keeps no session state of its own. Each button forwards to a Runnable
 * supplied by its owner, and refresh redraws every label and enabled state from the session and
 * preview string it is given. The owner reads the chosen format mode and the punctuation choice
 * back through the small accessors at the end. The two toggle buttons are package-visible so the
 * owner can move focus to them.
 */
package se.syrelor.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import se.syrelor.model.PasteSession;
import se.syrelor.model.WordFormatter;

final class QuickControl extends JPanel {
    private final JLabel word = OverlayTheme.label("", 28, OverlayTheme.TEXT);
    private final JLabel position = OverlayTheme.label("", 12, OverlayTheme.MUTED);
    private final OverlayTheme.Button previous = new OverlayTheme.Button("", OverlayTheme.Glyph.PREVIOUS, false, "Previous word · Left arrow");
    private final OverlayTheme.Button next = new OverlayTheme.Button("", OverlayTheme.Glyph.NEXT, false, "Next word · Right arrow");
    private final OverlayTheme.Button add = new OverlayTheme.Button("", OverlayTheme.Glyph.PLUS, true, "Add current word to Sentence Builder · +");
    /**
     * Package-visible so the overlay can return focus here after toggling the sentence panel.
     */
    final OverlayTheme.Button sentence = new OverlayTheme.Button("Sentence", OverlayTheme.Glyph.SENTENCE, false, "Show or hide Sentence Builder · Ctrl+B");
    final OverlayTheme.Button words = new OverlayTheme.Button("All words", OverlayTheme.Glyph.WORDS, false, "Show or hide All Words · Ctrl+W");
    private final OverlayTheme.Button paste = new OverlayTheme.Button("", null, false, "Paste · Enter");
    /**
     * Offers every WordFormatter.Mode constant, in declaration order.
     */
    private final JComboBox<WordFormatter.Mode> format = new JComboBox<>(WordFormatter.Mode.values());
    private final JCheckBox removePunctuation = new JCheckBox("Remove punctuation");
    private final Consumer<WordFormatter.Mode> formatChanged;
    private final Runnable punctuationChanged;

    QuickControl(Runnable previousAction, Runnable nextAction, Runnable addAction, Runnable pasteAction,
            Runnable cancelAction, Runnable sentenceAction, Runnable wordsAction,
            Consumer<WordFormatter.Mode> formatChanged, Runnable punctuationChanged) {
        super(new BorderLayout(0, 8));
        this.formatChanged = formatChanged;
        this.punctuationChanged = punctuationChanged;
        setOpaque(false);
        setBorder(new EmptyBorder(8, 16, 12, 16));

        JPanel header = OverlayTheme.transparent(new BorderLayout(0, 2));
        JPanel formatColumn = OverlayTheme.transparent(new BorderLayout(0, 2));
        JLabel formatLabel = OverlayTheme.label("Format", 11, OverlayTheme.MUTED);
        // Selected before the listener at the end of the constructor is added, so the default
        // choice does not fire formatChanged during construction.
        format.setSelectedItem(WordFormatter.Mode.RAW);
        format.setFont(OverlayTheme.font(11, true));
        format.setForeground(OverlayTheme.TEXT);
        format.setBackground(OverlayTheme.RAISED);
        format.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(OverlayTheme.BORDER), new EmptyBorder(2, 5, 2, 5)));
        format.setToolTipText("Choose how the next used word is formatted");
        format.setFocusable(true);
        // The closed combo box shows a short code; the open list shows the full label.
        format.setRenderer((list, value, index, selected, focus) -> {
            // The switch expression has no default, so each Mode constant must have a short code
            // here; adding a constant without one is a compile error.
            String label = value == null ? "" : index < 0 ? switch (value) {
                case RAW -> "RAW";
                case LOWERCASE -> "abc";
                case CAPITALIZE -> "Abc";
            } : value.label();
            JLabel item = OverlayTheme.label(label, 11, OverlayTheme.TEXT);
            item.setOpaque(true);
            // Highlights the entry under the mouse or keyboard in the open list, and the closed
            // box when it is drawn as selected.
            item.setBackground(selected ? OverlayTheme.RAISED : OverlayTheme.SURFACE);
            item.setBorder(new EmptyBorder(3, 5, 3, 5));
            return item;
        });
        removePunctuation.setFont(OverlayTheme.font(11, false));
        removePunctuation.setForeground(OverlayTheme.SECONDARY);
        removePunctuation.setOpaque(false);
        removePunctuation.setFocusPainted(false);
        removePunctuation.setBorder(new EmptyBorder(2, 0, 2, 0));
        // The custom icon replaces the look-and-feel check box and draws itself from the box's
        // selection state.
        removePunctuation.setIcon(new CheckIcon());
        removePunctuation.setIconTextGap(6);
        removePunctuation.setToolTipText("Remove punctuation and symbols only at word edges");
        formatColumn.add(formatLabel, BorderLayout.NORTH);
        formatColumn.add(format, BorderLayout.CENTER);
        // Fixed at 74 by 52 so the short code fits without the header widening as the selection
        // changes.
        formatColumn.setPreferredSize(new Dimension(74, 52));
        formatColumn.setMinimumSize(new Dimension(74, 52));
        OverlayTheme.Button close = new OverlayTheme.Button("", OverlayTheme.Glyph.CLOSE, false, "Close · Esc");
        close.setPreferredSize(new Dimension(30, 30));
        close.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Goes to the same cancel action the overlay binds to Esc.
        close.addActionListener(e -> cancelAction.run());
        JPanel closeHolder = OverlayTheme.transparent(new BorderLayout());
        closeHolder.add(close, BorderLayout.NORTH);
        JPanel headerTop = OverlayTheme.transparent(new BorderLayout());
        headerTop.add(formatColumn, BorderLayout.WEST);
        headerTop.add(closeHolder, BorderLayout.EAST);
        header.add(headerTop, BorderLayout.NORTH);
        header.add(new ConzulaBrandHeader(), BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);

        JPanel main = OverlayTheme.transparent(new BorderLayout(0, 8));
        JPanel content = OverlayTheme.transparent(new GridBagLayout());
        GridBagConstraints row = new GridBagConstraints();
        // Rows in the content grid: 0 a 14-pixel strut, 1 the capsule, 2 a 5-pixel strut, 3 the
        // position text.
        row.gridx = 0; row.gridy = 0; row.weightx = 1; row.fill = GridBagConstraints.NONE; row.weighty = 0;
        content.add(Box.createVerticalStrut(14), row);
        OverlayTheme.Surface capsule = new OverlayTheme.Surface(new BorderLayout(8, 0), 28);
        capsule.setBorder(new EmptyBorder(12, 10, 12, 10));
        // The capsule prefers 400 by 82 and may shrink to 260 wide; only the word label in its
        // centre gives up width.
        capsule.setPreferredSize(new Dimension(400, 82));
        capsule.setMinimumSize(new Dimension(260, 82));
        previous.setPreferredSize(new Dimension(42, 42));
        next.setPreferredSize(new Dimension(42, 42));
        add.setPreferredSize(new Dimension(46, 46));
        word.setHorizontalAlignment(SwingConstants.CENTER);
        word.setFont(OverlayTheme.font(28, true));
        word.setMinimumSize(new Dimension(0, 36));
        // The holder is pinned at 42 pixels so the west slot stays the size of the previous
        // button.
        JPanel previousHolder = OverlayTheme.transparent(new GridBagLayout());
        previousHolder.setPreferredSize(new Dimension(42, 42));
        previousHolder.setMinimumSize(new Dimension(42, 42));
        previousHolder.setMaximumSize(new Dimension(42, 42));
        previousHolder.add(previous);
        capsule.add(previousHolder, BorderLayout.WEST);
        capsule.add(word, BorderLayout.CENTER);
        JPanel actions = OverlayTheme.transparent(new FlowLayout(FlowLayout.CENTER, 5, 4));
        actions.setMinimumSize(new Dimension(110, 54));
        actions.add(add); actions.add(next); capsule.add(actions, BorderLayout.EAST);
        // Reusing one constraints object is fine because GridBagLayout copies the constraints when
        // each component is added.
        row.gridy = 1; row.fill = GridBagConstraints.HORIZONTAL; row.weightx = 1; content.add(capsule, row);
        row.gridy = 2; row.fill = GridBagConstraints.NONE; row.weightx = 0;
        content.add(Box.createVerticalStrut(5), row);
        position.setHorizontalAlignment(SwingConstants.CENTER);
        row.gridy = 3; row.fill = GridBagConstraints.HORIZONTAL; row.weightx = 1; content.add(position, row);
        main.add(content, BorderLayout.CENTER);
        main.setMinimumSize(new Dimension(220, 210));
        add(main, BorderLayout.CENTER);

        JPanel footer = OverlayTheme.transparent(new BorderLayout(0, 6));
        JPanel toggles = OverlayTheme.transparent(new GridLayout(1, 2, 8, 0));
        toggles.add(sentence); toggles.add(words); footer.add(toggles, BorderLayout.NORTH);
        // The preferred width is irrelevant because BorderLayout's centre stretches the button;
        // only the 33-pixel height matters.
        paste.setPreferredSize(new Dimension(0, 33)); paste.setForeground(OverlayTheme.SECONDARY);
        footer.add(paste, BorderLayout.CENTER);
        JPanel bottom = OverlayTheme.transparent(new BorderLayout(0, 4));
        bottom.add(removePunctuation, BorderLayout.NORTH);
        JLabel keys = OverlayTheme.label("\u2190 \u2192  browse     +  add     \u2212  undo     Esc  close", 11, OverlayTheme.MUTED);
        keys.setHorizontalAlignment(SwingConstants.CENTER);
        bottom.add(keys, BorderLayout.SOUTH);
        footer.add(bottom, BorderLayout.SOUTH);
        add(footer, BorderLayout.SOUTH);

        previous.addActionListener(e -> previousAction.run());
        next.addActionListener(e -> nextAction.run());
        add.addActionListener(e -> addAction.run());
        paste.addActionListener(e -> pasteAction.run());
        sentence.addActionListener(e -> sentenceAction.run());
        words.addActionListener(e -> wordsAction.run());
        // The listeners are attached last, after every component is configured, so setup changes
        // trigger no callbacks.
        format.addActionListener(e -> this.formatChanged.accept((WordFormatter.Mode) format.getSelectedItem()));
        removePunctuation.addItemListener(e -> this.punctuationChanged.run());
    }

    /**
     * preview is the current word after formatting; a null or blank preview counts as empty output
     * and is shown as a muted placeholder rather than as blank text.
     */
    void refresh(PasteSession session, boolean sentenceOpen, boolean wordsOpen, String preview) {
        String current = session.current();
        boolean formattedEmpty = preview == null || preview.isBlank();
        word.setText(session.isEmpty() ? "No words" : formattedEmpty ? "Empty output" : preview);
        word.setFont(OverlayTheme.textFont(formattedEmpty ? "Empty output" : preview, 28, true));
        word.setForeground(formattedEmpty ? OverlayTheme.MUTED : OverlayTheme.TEXT);
        // A null current word removes the tooltip entirely instead of showing "Raw: null".
        word.setToolTipText(current == null ? null
                : "Raw: " + current + " · Output preview: " + (formattedEmpty ? "empty" : preview));
        // Position is shown one-based: index 2 of 5 words reads "3 / 5".
        position.setText(session.isEmpty() ? "Capture some text to begin"
                : formattedEmpty ? "Output empty · change Format or cleanup"
                : session.index() + 1 + " / " + session.size());
        // Example: with 5 words at index 4, next is disabled because 4 < 4 is false; previous is
        // disabled only at index 0.
        previous.setEnabled(session.index() > 0); next.setEnabled(session.index() < session.size() - 1);
        // Mirrors the overlay's rule that blank formatted output is never added to the sentence.
        add.setEnabled(!formattedEmpty);
        sentence.setText(session.hasCombination() ? "Sentence · " + session.combinationSize() : "Sentence");
        sentence.setSelected(sentenceOpen); words.setSelected(wordsOpen);
        // Paste stays enabled when the word formats to nothing but a sentence exists, since the
        // sentence is what would be pasted.
        paste.setEnabled(!formattedEmpty || session.hasCombination());
        // The label follows the overlay's submit rule: a non-empty sentence is pasted instead of
        // the current word.
        paste.setText(session.hasCombination() ? "Enter  ·  Paste sentence (" + session.combinationSize() + ")" : "Enter  ·  Paste current word");
        paste.setToolTipText(session.hasCombination() ? "Paste only the Sentence Builder contents · Enter" : "Paste the current word directly · Enter");
    }

    /**
     * Focus lands on the add button, which is one reason the overlay calls this after
     * sentence-panel actions.
     */
    void focusControl() { add.requestFocusInWindow(); }
    WordFormatter.Mode formatMode() { return (WordFormatter.Mode) format.getSelectedItem(); }
    boolean removePunctuation() { return removePunctuation.isSelected(); }
    /**
     * Returns whatever the word label shows, including the "No words" and "Empty output"
     * placeholders.
     */
    String previewText() { return word.getText(); }

    /**
     * Draws a rounded 13-pixel box inside a 14-pixel slot, filled and outlined in accent colours
     * with a check mark when selected, plain otherwise.
     */
    private static final class CheckIcon implements Icon {
        public int getIconWidth() { return 14; }
        public int getIconHeight() { return 14; }
        public void paintIcon(Component component, Graphics graphics, int x, int y) {
            // The icon is installed only on the removePunctuation check box, so the cast always
            // holds here.
            JCheckBox box = (JCheckBox) component; boolean selected = box.isSelected();
            Graphics2D g = OverlayTheme.graphics(graphics);
            g.setColor(selected ? OverlayTheme.BLUE : OverlayTheme.SURFACE);
            g.fillRoundRect(x, y, 13, 13, 4, 4);
            g.setColor(selected ? OverlayTheme.CYAN : OverlayTheme.BORDER);
            g.setStroke(new BasicStroke(1.2f)); g.drawRoundRect(x, y, 13, 13, 4, 4);
            if (selected) {
                g.setColor(OverlayTheme.TEXT); g.setStroke(new BasicStroke(1.7f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                // The check mark is two strokes: from (3,7) down to (6,10), then up to (11,4),
                // relative to the icon's origin.
                g.drawLine(x + 3, y + 7, x + 6, y + 10); g.drawLine(x + 6, y + 10, x + 11, y + 4);
            }
            g.dispose();
        }
    }
}
