package se.syrelor.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The current list of words, the position in it and the sentence being built. Only the event
 * dispatch thread touches it, so it needs no locking. The word list is unmodifiable and replaced
 * whole, so snapshot can hand it out; the sentence is handed out as a copy.
 */
public class PasteSession {
    private List<String> values = List.of();
    private int index;
    private final List<String> combination = new ArrayList<>();

    /**
     * Splits on any run of whitespace, Unicode spaces included, so text copied from a web page
     * with non-breaking spaces still gives one entry per word. Repeated words are kept.
     */
    public static List<String> tokenize(String text) {
        if (text == null || text.isBlank()) return List.of();
        return sanitize(List.of(text.split("(?U)\\s+")), Integer.MAX_VALUE);
    }

    /**
     * Used both for captures and for lists read from disk, where entries can be null or blank.
     */
    public static List<String> sanitize(List<String> values, int max) {
        return values.stream().filter(Objects::nonNull).map(String::trim).filter(value -> !value.isEmpty()).limit(max).toList();
    }

    /**
     * The sentence is left as it is; only the word list and the position start over.
     */
    public void replace(List<String> values, int max) { this.values = sanitize(values, max); index = 0; }
    public List<String> snapshot() { return values; }
    public int size() { return values.size(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public int index() { return index; }
    public String current() { return values.isEmpty() ? null : values.get(index); }
    /**
     * Browsing stops at both ends instead of wrapping around.
     */
    public void next() { if (index < values.size() - 1) index++; }
    public void previous() { if (index > 0) index--; }
    public void clear() { values = List.of(); index = 0; combination.clear(); }

    public void addOutput(String output) { combination.add(output); }
    public List<String> combinationSnapshot() { return List.copyOf(combination); }
    public boolean hasCombination() { return !combination.isEmpty(); }
    public int combinationSize() { return combination.size(); }
    public void removeCombined(int position) { combination.remove(position); }
    public void removeLastCombined() { if (!combination.isEmpty()) combination.remove(combination.size() - 1); }
    public void cancelCombination() { combination.clear(); }
    public String pasteValue() { return String.join(" ", combination); }
}
