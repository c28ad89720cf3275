/*
 * Shows the source words in a filterable JList and passes a chosen word to the addWord callback.
 * setSource loads words into the SourceWordsModel, and every edit of the search text re-runs
 * filter, which narrows the model and refreshes the count and feedback labels. A word is added by
 * a left click, or by Space on the list; Down in the search field moves focus to the first result.
 * The hover index is shared by the mouse listeners and the cell renderer to highlight the row
 * under the pointer.
 */
package se.syrelor.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AllWordsPanel extends OverlayTheme.Surface {
    private final SourceWordsModel model = new SourceWordsModel();
    private final JLabel count = OverlayTheme.label("", 12, OverlayTheme.CYAN);
    private final JLabel feedback = OverlayTheme.label("Click a word to add to sentence", 11, OverlayTheme.MUTED);
    /**
     * Draws placeholder text only while the field is empty, on top of the normal painting.
     */
    private final JTextField search = new JTextField() {
        @Override protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            if (getText().isEmpty()) {
                Graphics2D g = OverlayTheme.graphics(graphics);
                g.setFont(getFont());
                g.setColor(OverlayTheme.MUTED);
                // Centres the baseline vertically: with height 36, font height 16 and ascent 12,
                // the baseline is (36 - 16) / 2 + 12 = 22.
                g.drawString("Search words...", getInsets().left, (getHeight() - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent());
                g.dispose();
            }
        }
    };
    /**
     * Tracking the viewport width makes rows fill the scroll pane, which never shows a horizontal
     * bar.
     */
    private final JList<String> list = new JList<>(model) {
        @Override public boolean getScrollableTracksViewportWidth() { return true; }
    };
    private final Consumer<String> addWord;
    /**
     * Index of the row under the mouse, or -1 when the pointer is on no row.
     */
    private int hover = -1;

    AllWordsPanel(Consumer<String> addWord) { super(new BorderLayout(0, 12), 22); this.addWord = addWord; setBorder(new EmptyBorder(18, 16, 14, 16));
        JPanel header = OverlayTheme.transparent(new BorderLayout(0, 10));
        JPanel titles = OverlayTheme.transparent(new BorderLayout(0, 5));
        JLabel title = OverlayTheme.label("All Words (A–Z)", 17, OverlayTheme.TEXT); title.setFont(OverlayTheme.font(17, true));
        titles.add(title, BorderLayout.NORTH); titles.add(count, BorderLayout.SOUTH); header.add(titles, BorderLayout.NORTH);

        search.setFont(OverlayTheme.font(13, false)); search.setForeground(OverlayTheme.TEXT); search.setCaretColor(OverlayTheme.CYAN); search.setBackground(OverlayTheme.SURFACE); search.setSelectionColor(OverlayTheme.BORDER); search.setSelectedTextColor(OverlayTheme.TEXT); search.setBorder(new EmptyBorder(9, 10, 9, 10)); search.getAccessibleContext().setAccessibleName("Search words"); search.setToolTipText("Filter source words · Ctrl+F");
        var searchBox = new OverlayTheme.Surface(new BorderLayout(), 12) {
            // Draws a cyan outline while the search field has focus; the focus listener below
            // repaints this box, because a change of focus in the child does not repaint its
            // parent.
            @Override protected void paintComponent(Graphics g) { super.paintComponent(g); if (search.hasFocus()) { Graphics2D g2 = OverlayTheme.graphics(g); g2.setColor(OverlayTheme.CYAN); g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 12, 12); g2.dispose(); } }
        };
        // The field is made non-opaque so the rounded surface behind it shows through.
        search.setOpaque(false); searchBox.add(search); search.addFocusListener(new FocusAdapter() { public void focusGained(FocusEvent e) { searchBox.repaint(); } public void focusLost(FocusEvent e) { searchBox.repaint(); } });
        header.add(searchBox, BorderLayout.CENTER); add(header, BorderLayout.NORTH);

        list.setBackground(OverlayTheme.SURFACE); list.setForeground(OverlayTheme.TEXT); list.setFixedCellHeight(34); list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); list.getAccessibleContext().setAccessibleName("All source words, alphabetical. Space adds selected word."); list.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        list.setCellRenderer((owner, value, index, selected, focus) -> {
            // A new label is built for each call, and a hovered row gets the same raised
            // background as the selected row.
            JLabel row = OverlayTheme.label(value, 14, OverlayTheme.TEXT); row.setOpaque(true); row.setBackground(selected || hover == index ? OverlayTheme.RAISED : OverlayTheme.SURFACE);
            // The 2 px left edge is cyan for the focused cell. Otherwise it takes the row
            // background, so the text indent stays the same in both states.
            row.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, focus ? OverlayTheme.CYAN : row.getBackground()), new EmptyBorder(0, 9, 0, 8))); return row;
        });
        // Each move updates the hover row and its tooltip; off any row the tooltip is cleared.
        list.addMouseMotionListener(new MouseMotionAdapter() { public void mouseMoved(MouseEvent e) { hover = rowAt(e.getPoint()); list.setToolTipText(hover < 0 ? null : "Add word: " + model.getElementAt(hover)); list.repaint(); } });
        // A press selects the row and adds it at once. rowAt returns -1 for the empty area below
        // the last row, so clicks there add nothing.
        list.addMouseListener(new MouseAdapter() { public void mouseExited(MouseEvent e) { hover = -1; list.repaint(); } public void mousePressed(MouseEvent e) { int row = rowAt(e.getPoint()); if (SwingUtilities.isLeftMouseButton(e) && row >= 0) { list.setSelectedIndex(row); addSelected(); } } });
        list.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "add-word"); list.getActionMap().put("add-word", new AbstractAction() { public void actionPerformed(ActionEvent e) { addSelected(); } });
        // Down does nothing when the filter leaves no results, so focus stays in the search field.
        search.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "focus-results"); search.getActionMap().put("focus-results", new AbstractAction() { public void actionPerformed(ActionEvent e) { if (model.getSize() > 0) { list.setSelectedIndex(0); list.requestFocusInWindow(); } } });
        search.getDocument().addDocumentListener(new DocumentListener() { public void insertUpdate(DocumentEvent e) { filter(); } public void removeUpdate(DocumentEvent e) { filter(); } public void changedUpdate(DocumentEvent e) { filter(); } });
        add(OverlayTheme.scroll(list), BorderLayout.CENTER); add(feedback, BorderLayout.SOUTH);
    }

    /**
     * locationToIndex gives the nearest row even past the end, so the bounds check is needed. With
     * 3 rows of 34 px, y = 150 maps to row 2, whose bounds 68–102 do not contain it, so the result
     * is -1.
     */
    private int rowAt(Point p) { int row = list.locationToIndex(p); return row >= 0 && list.getCellBounds(row, row).contains(p) ? row : -1; }
    /**
     * Does nothing without a selection; otherwise adds the word and shows a cyan confirmation.
     */
    private void addSelected() { var word = list.getSelectedValue(); if (word != null) { addWord.accept(word); feedback.setText("Added to sentence  ✓"); feedback.setForeground(OverlayTheme.CYAN); } }
    /**
     * Refilters with the current search text, so the count labels match the new source.
     */
    void setSource(List<String> source) { model.setSource(source); filter(); } void focusSearch() { search.requestFocusInWindow(); }
    /**
     * Hover is reset because row indices change. Blank search shows "120 words"; a search matching
     * 7 of 120 shows "7 of 120 words". The feedback label returns to muted text.
     */
    private void filter() { hover = -1; model.filter(search.getText()); count.setText(search.getText().isBlank() ? model.totalSize() + " words" : model.getSize() + " of " + model.totalSize() + " words"); feedback.setForeground(OverlayTheme.MUTED); feedback.setText(model.getSize() == 0 ? "No matching words" : "Click or Space to add · Enter to paste"); }
}
