/*
 * Checks the output formats of list endpoints on the shared daemon, using the class-wide admin
 * token from ApiTest. Each test walks a table of paths and expected text, requires a 200 status,
 * then checks either the first CSV line or the presence of an XML element. Every failure message
 * carries the path, so the failing row is named.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The list formats of the shared daemon's API: the CSV formats head their columns with the message
 * bundle's words, and format=xml wraps each list in its z9.xml list class.
 */
class ListFormatApiTest extends ApiTest {

    @Test
    void csvListsHeadTheirColumnsFromTheBundle() throws Exception {
        // Each pair is a path and its exact header line, quotes included. Only the first line is
        // compared, so the result does not depend on how many rows the demo data holds.
        String[][] pathAndHeader = {
                { "/dev/list", "\"Name\"" },
                { "/doorAccessPriv/list", "\"Name\",\"Comments\"" } };
        for (String[] p : pathAndHeader) {
            HttpResponse<String> r = d.get(p[0] + "?format=csv", token);
            assertEquals(200, r.statusCode(), p[0] + ": " + r.body());
            assertEquals(p[1], r.body().lines().findFirst().orElse(""), p[0]);
        }
    }

    @Test
    void xmlListsAreWrappedInTheirListClass() throws Exception {
        String[][] pathAndRoot = {
                { "/audit/list", "AuditList" },
                { "/timeZone/list?max=1", "TimeZoneList" },
                { "/backup/list", "FileList" },
                { "/script/list", "ScriptList" },
                { "/generalConfig/list", "GeneralConfigList" },
                { "/visit/list", "VisitList" },
                { "/dev/discovery", "DevDiscoveryResultList" } };
        for (String[] p : pathAndRoot) {
            // Joins with "&" when the path already has a query, so "/timeZone/list?max=1" becomes
            // "/timeZone/list?max=1&format=xml" and every other path gets "?format=xml".
            HttpResponse<String> r = d.get(p[0] + (p[0].contains("?") ? "&" : "?") + "format=xml", token);
            assertEquals(200, r.statusCode(), p[0] + ": " + r.body());
            // This is a substring match on "<" plus the class name, so an element of that name
            // anywhere in the body passes, whatever its attributes.
            assertTrue(r.body().contains("<" + p[1]), p[0] + ": " + r.body());
        }
    }
}
