/*
 * Shows the sentence being built as wrapping, clickable word chips in a scroll pane, with a title,
 * a word count and a Clear button. The owner passes callbacks for clearing and for removing a word
 * by position, then calls refresh with the whole word list after each change. refresh throws away
 * and rebuilds every chip, so each chip's position matches only the list from its own refresh.
 * revealLast scrolls to the newest chips once pending layout has run.
 */
package se.syrelor.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.List;
import java.util.function.IntConsumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

final class SentenceBuilderPanel extends OverlayTheme.Surface {
  private final ChipFlow chips = new ChipFlow();
  private final JLabel count = OverlayTheme.label("0 words", 12, OverlayTheme.CYAN);
  private final JLabel empty =
      OverlayTheme.label("Add a word with + to start.", 13, OverlayTheme.SECONDARY);
  private final OverlayTheme.Button clear =
      new OverlayTheme.Button("Clear", null, false, "Clear Sentence Builder only");
  /**
   * Receives the list position of the clicked chip, counted in the list last passed to refresh.
   */
  private final IntConsumer remove;
  private final JScrollPane scroll;

  SentenceBuilderPanel(Runnable clearAction, IntConsumer removeAction) {
    super(new BorderLayout(0, 14), 22);
    remove = removeAction;
    setBorder(new EmptyBorder(18, 16, 14, 16));

    JPanel header = OverlayTheme.transparent(new BorderLayout(0, 5));
    JLabel title = OverlayTheme.label("Sentence Builder", 17, OverlayTheme.TEXT);
    title.setFont(OverlayTheme.font(17, true));
    header.add(title, BorderLayout.NORTH);
    header.add(OverlayTheme.label("This is what will be pasted", 12, OverlayTheme.SECONDARY),
        BorderLayout.CENTER);
    header.add(count, BorderLayout.SOUTH);
    add(header, BorderLayout.NORTH);

    scroll = OverlayTheme.scroll(chips);
    add(scroll, BorderLayout.CENTER);
    JPanel footer = OverlayTheme.transparent(new BorderLayout(8, 0));
    footer.add(OverlayTheme.label("Click a chip to remove", 11, OverlayTheme.MUTED),
        BorderLayout.CENTER);
    footer.add(clear, BorderLayout.EAST);
    clear.addActionListener(e -> clearAction.run());
    add(footer, BorderLayout.SOUTH);
  }

  void refresh(List<String> sentence) {
    chips.removeAll();
    // Picks singular only for exactly one, giving "0 words", "1 word", "3 words".
    count.setText(sentence.size() + (sentence.size() == 1 ? " word" : " words"));
    // Clear is disabled while there is nothing to clear.
    clear.setEnabled(!sentence.isEmpty());
    if (sentence.isEmpty()) {
      chips.add(empty);
    } else {
      for (int i = 0; i < sentence.size(); i++) {
        // The loop variable is copied so the listener lambda can capture a fixed value.
        int index = i;
        String text = sentence.get(i);
        OverlayTheme.Button chip =
            new OverlayTheme.Button(text + "  \u00d7", null, false, "Remove word: " + text);
        chip.setHorizontalAlignment(SwingConstants.LEFT);
        // The index is bound when the chip is built, so it is only correct until the list changes
        // and refresh runs again.
        chip.addActionListener(e -> remove.accept(index));
        chips.add(chip);
      }
    }
    // ChipFlow has no layout manager, so revalidate is what makes the scroll pane re-ask its
    // preferred height and run doLayout again.
    chips.revalidate();
    chips.repaint();
  }

  void revealLast() {
    // Deferred so the revalidation queued by refresh finishes first and the scroll bar maximum
    // already includes the new chips.
    SwingUtilities.invokeLater(() -> {
      if (isShowing()) {
        scroll.getVerticalScrollBar()
            .setValue(scroll.getVerticalScrollBar().getMaximum());
      }
    });
  }

  /** Lays chips out left to right, wrapping to a new row when the width runs out. */
  private static final class ChipFlow extends JPanel implements Scrollable {
    ChipFlow() {
      // No layout manager, because doLayout places every child itself through arrange.
      setLayout(null);
      setBackground(OverlayTheme.SURFACE);
    }

    /**
     * Runs the wrapping pass either to place chips or only to measure them, so the preferred size
     * always agrees with the real layout. With width 240 and three chips 100 wide and 30 high: x
     * goes 0, then 107 (207 fits), then 214 (314 wraps), so the third row starts at y 2 + 30 + 7 =
     * 39 and the height is 39 + 30 + 4 = 73.
     */
    private Dimension arrange(boolean apply) {
      // Wraps at the parent's width, usually the viewport; 240 is used before the panel has a
      // parent, and at least 1 afterwards.
      int width = getParent() == null ? 240 : Math.max(1, getParent().getWidth());
      int x = 0;
      int y = 2;
      int rowHeight = 0;
      for (Component chip : getComponents()) {
        Dimension size = chip.getPreferredSize();
        // A chip wider than the row is cut down to the row width minus 4 rather than overflowing
        // it.
        int w = Math.min(size.width, Math.max(1, width - 4));
        // Wrapping only when x is past 0 keeps a too-wide chip on its own row instead of leaving
        // an empty row before it.
        if (x > 0 && x + w > width) {
          x = 0;
          y += rowHeight + 7;
          rowHeight = 0;
        }
        if (apply) {
          chip.setBounds(x, y, w, size.height);
        }
        x += w + 7;
        rowHeight = Math.max(rowHeight, size.height);
      }
      return new Dimension(width, y + rowHeight + 4);
    }

    @Override
    public void doLayout() {
      arrange(true);
    }

    @Override
    public Dimension getPreferredSize() {
      return arrange(false);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
      return new Dimension(240, 230);
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle r, int orientation, int direction) {
      return 36;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle r, int orientation, int direction) {
      // One page is the visible height less one unit, so a step keeps a strip of the old view, but
      // never less than 36.
      return Math.max(36, r.height - 36);
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
      // Following the viewport width makes chips wrap instead of scrolling sideways; not following
      // height lets the list scroll vertically.
      return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
  }
}
