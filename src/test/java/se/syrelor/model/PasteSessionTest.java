/*
 * Checks PasteSession through its public methods: splitting pasted text into words, cleaning and
 * capping a word list, moving a cursor through that list, and building a combined sentence that
 * becomes the paste value. Each test builds its own session, so no state is shared between tests.
 */
package se.syrelor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PasteSessionTest {
    @Test void tokenizeSplitsOnAnyWhitespaceKeepingOrderAndRepeats() {
        assertEquals(List.of("a", "b", "a", "c"), PasteSession.tokenize("  a\tb\n\na\u00A0c "));
        // Null input and whitespace-only input both give an empty list rather than failing.
        assertEquals(List.of(), PasteSession.tokenize(null));
        assertEquals(List.of(), PasteSession.tokenize(" \t\n"));
    }

    @Test void sanitizeTrimsDropsBlanksAndKeepsTheFirstMax() {
        // Trimming and dropping null or blank entries happen before the cap: of the six entries
        // only x, y and z survive, and a max of 2 keeps x and y.
        assertEquals(List.of("x", "y"), PasteSession.sanitize(Arrays.asList(" x ", null, "", "  ", "y", "z"), 2));
    }

    @Test void replaceLimitsTheListAndGoesBackToTheFirstWord() {
        PasteSession session = new PasteSession();
        session.replace(List.of("a", "b", "c"), 10);
        session.next();
        // next() has just moved to index 1, so the reset to 0 can be seen; the blank entry is
        // dropped before the cap of 2, leaving d and e.
        session.replace(List.of("d", " ", "e", "f"), 2);
        assertEquals(List.of("d", "e"), session.snapshot());
        assertEquals(0, session.index());
        assertEquals("d", session.current());
    }

    @Test void browsingStopsAtBothEnds() {
        PasteSession session = new PasteSession();
        assertNull(session.current());
        // On an empty session, next() is expected to leave the index at 0.
        session.next();
        assertEquals(0, session.index());
        session.replace(List.of("a", "b"), 10);
        // previous() at the first word stays there, and the second next() below does not move past
        // the last index, 1.
        session.previous();
        assertEquals("a", session.current());
        session.next();
        session.next();
        assertEquals("b", session.current());
        assertEquals(1, session.index());
    }

    @Test void sentenceEditsAndPasteValue() {
        PasteSession session = new PasteSession();
        // Removing from an empty combination must not throw.
        session.removeLastCombined();
        for (String word : List.of("a", "b", "c", "d")) session.addOutput(word);
        // Removing index 1 drops b, and the next call drops d, so a and c are left and are joined
        // by one space.
        session.removeCombined(1);
        session.removeLastCombined();
        assertEquals(List.of("a", "c"), session.combinationSnapshot());
        assertEquals("a c", session.pasteValue());
        session.cancelCombination();
        assertFalse(session.hasCombination());
        session.replace(List.of("w"), 10);
        session.addOutput("w");
        // clear() is expected to empty both the word list and the combination.
        session.clear();
        assertTrue(session.isEmpty());
        assertFalse(session.hasCombination());
    }
}
