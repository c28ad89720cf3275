/*
 * Checks WordFormatter.format for each Mode and for the punctuation flag, including Swedish
 * letters and null input.
 */
package se.syrelor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import se.syrelor.model.WordFormatter.Mode;

class WordFormatterTest {
    @Test void eachModeShapesTheWord() {
        assertEquals("hÄLsa", WordFormatter.format("hÄLsa", Mode.RAW, false));
        assertEquals("hälsa", WordFormatter.format("hÄLsa", Mode.LOWERCASE, false));
        assertEquals("Hälsa", WordFormatter.format("hÄLsa", Mode.CAPITALIZE, false));
        assertEquals("", WordFormatter.format(null, Mode.CAPITALIZE, true));
    }

    @Test void punctuationIsStrippedAtTheEdgesOnly() {
        // Only the outer quotes, parentheses and comma are removed while the inner apostrophe
        // stays, and capitalizing applies to the stripped word.
        assertEquals("Don't", WordFormatter.format("(\"don't\"),", Mode.CAPITALIZE, true));
        assertEquals("(\"don't\"),", WordFormatter.format("(\"don't\"),", Mode.RAW, false));
        // A word made only of punctuation, ellipsis included, becomes empty.
        assertEquals("", WordFormatter.format("?!…", Mode.CAPITALIZE, true));
    }
}
