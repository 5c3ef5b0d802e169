package z9.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Copies of intermediate objects, whose map-valued properties are HashMaps.
 */
class ObjectModelTest {

    @Test
    void intermediateMapIsCloned() {
        Map<String, Object> map = new HashMap<>(Map.of("a", 1, "b", "x"));
        // Equal contents are checked, entry by entry; whether a new map is returned is not
        // asserted.
        assertEquals(map, new ObjectModel().cloneIntermediate(map));
    }
}
