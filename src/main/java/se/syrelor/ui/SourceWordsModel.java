/*
 * List model that keeps a sorted copy of the source words and exposes only those containing the
 * current query, ignoring case. setSource sorts by the default locale and then reapplies the last
 * query; filter swaps the visible list and tells listeners the old rows went away and the new ones
 * arrived.
 */
package se.syrelor.ui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractListModel;

final class SourceWordsModel extends AbstractListModel<String> {
  private List<String> sorted = List.of();
  private List<String> visible = List.of();
  private String query = "";

  void setSource(List<String> source) {
    ArrayList<String> copy = new ArrayList<>(source);
    Collator alphabet = Collator.getInstance(Locale.getDefault());
    // At this strength case differences are ignored when sorting while accent differences still
    // count.
    alphabet.setStrength(Collator.SECONDARY);
    copy.sort(alphabet);
    sorted = List.copyOf(copy);
    filter(query);
  }

  void filter(String text) {
    // Both the query and each word are lowercased with the root locale, so "  Hej " matches "hej"
    // and "HEJSAN".
    query = text.strip().toLowerCase(Locale.ROOT);
    int oldSize = visible.size();
    // Emptied before the removal event so listeners see a size of zero that matches it.
    visible = List.of();
    if (oldSize > 0) {
      fireIntervalRemoved(this, 0, oldSize - 1);
    }
    visible = query.isEmpty()
        ? sorted
        : sorted.stream()
            .filter(word -> word.toLowerCase(Locale.ROOT).contains(query))
            .toList();
    if (!visible.isEmpty()) {
      fireIntervalAdded(this, 0, visible.size() - 1);
    }
  }

  /**
   * Counts all words regardless of the current filter.
   */
  int totalSize() {
    return sorted.size();
  }

  @Override
  public int getSize() {
    return visible.size();
  }

  @Override
  public String getElementAt(int index) {
    return visible.get(index);
  }
}
