package se.syrelor.model;

import java.util.Locale;

/**
 * Formats a captured word for preview, the sentence and pasting. The raw word in the session is
 * never changed.
 */
public final class WordFormatter {
    public enum Mode {
        RAW("Raw (as captured)"), LOWERCASE("lowercase"), CAPITALIZE("Capitalize");

        private final String label;
        Mode(String label) { this.label = label; }
        /**
         * The full name shown in the open Format list; the closed box shows a short code.
         */
        public String label() { return label; }
    }

    private WordFormatter() {}

    /**
     * Punctuation is stripped from the two ends only, so "don't" and "e-mail" keep their inner
     * marks while "(word)," becomes "word".
     */
    public static String format(String raw, Mode mode, boolean removePunctuation) {
        if (raw == null) return "";
        String word = raw;
        if (removePunctuation) {
            int start = 0, end = word.length();
            while (start < end && !Character.isLetterOrDigit(word.codePointAt(start))) start += Character.charCount(word.codePointAt(start));
            while (end > start && !Character.isLetterOrDigit(word.codePointBefore(end))) end -= Character.charCount(word.codePointBefore(end));
            word = word.substring(start, end);
        }
        return switch (mode) {
            case RAW -> word;
            case LOWERCASE -> word.toLowerCase(Locale.ROOT);
            case CAPITALIZE -> {
                if (word.isEmpty()) yield word;
                int first = Character.charCount(word.codePointAt(0));
                yield word.substring(0, first).toUpperCase(Locale.ROOT) + word.substring(first).toLowerCase(Locale.ROOT);
            }
        };
    }
}
