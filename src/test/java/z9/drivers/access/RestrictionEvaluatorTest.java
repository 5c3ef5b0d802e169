package z9.drivers.access;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The LIKE match of the name filters on creds, holders, privs and devices.
 */
class RestrictionEvaluatorTest {

    @Test
    void nameFilterMatchesRegexCharactersLiterally() {
        // Case is ignored, and parentheses, dots and brackets match as themselves; % is the
        // wildcard.
        assertTrue(RestrictionEvaluator.sqlLike("Smith (Jr.)", "smith (jr.)"));
        assertTrue(RestrictionEvaluator.sqlLike("Lobby [East]", "lobby [%"));
        // A dot matches only a dot, never any character.
        assertFalse(RestrictionEvaluator.sqlLike("axb", "a.b"));
    }
}
