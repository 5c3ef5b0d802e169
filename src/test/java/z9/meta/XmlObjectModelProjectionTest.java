/*
 * Checks that a flat string map, turned into a dom4j Document by a projection configured with an
 * empty ObjectModel and empty list, reads back equal entry for entry.
 */
package z9.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.junit.jupiter.api.Test;

/**
 * Round trips through the XML projection.
 */
class XmlObjectModelProjectionTest {

    @Test
    void topLevelMapReadsBack() throws Exception {
        XmlObjectModelProjection xml = new XmlObjectModelProjection();
        xml.configure(new ObjectModel(), List.of());
        Map<String, String> map = Map.of("a", "1", "b", "x");
        Document document = xml.intermediateToDocument(map, null);
        assertEquals(map, xml.documentToIntermediate(document, null));
    }
}
