/*
 * Finds the built-in Event report's unid once per class by its "EVT" tag. The tests then run
 * /report/report in three formats, run /script/validate for three engines, and wait on the
 * daemon's output for the Python engine's prewarm line. The JSON/CSV test first fails a login of
 * its own and lists the 20 newest events. It then requires the report to contain every listed unid
 * and a CSV row ending in that username.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The built-in Event report run through the shared daemon's /report/report as JSON, CSV and PDF (the
 * PDF made by wkhtmltopdf on the PATH), /script/validate for the JS, LUA and PYTHON engines, and the
 * policy engine's Python engine turned on by the daemon config. The
 * JSON and CSV test causes a failed login of its own, so its event is told apart from those of others.
 */
class ReportAndScriptApiTest extends ApiTest {

    private static int eventReport;

    @BeforeAll
    static void eventReport() throws Exception {
        // If more than one report carries the tag, the last one in the list is used.
        JSONArray reports = new JSONObject(d.get("/report/list", token).body()).getJSONArray("instanceList");
        for (int i = 0; i < reports.length(); i++) {
            if ("EVT".equals(reports.getJSONObject(i).optString("tag"))) {
                eventReport = reports.getJSONObject(i).getInt("unid");
            }
        }
        assertTrue(eventReport > 0, reports.toString());
    }

    @Test
    void eventReportAsJsonAndCsvHoldsTheListedEvents() throws Exception {
        String username = failLogin();
        // These are the 20 newest events. The next check confirms that the fresh login failure is
        // among them by its "data" field.
        HttpResponse<String> list = d.get("/evt/list?order=desc&max=20", token);
        assertEquals(200, list.statusCode(), list.body());
        Set<Integer> listed = new HashSet<>();
        JSONArray evts = new JSONObject(list.body()).getJSONArray("instanceList");
        for (int i = 0; i < evts.length(); i++) {
            listed.add(evts.getJSONObject(i).getInt("unid"));
        }
        assertTrue(list.body().contains("\"data\":\"" + username + "\""), list.body());

        HttpResponse<String> json = d.get("/report/report?id=" + eventReport, token);
        assertEquals(200, json.statusCode(), json.body());
        Set<Integer> reported = new HashSet<>();
        JSONArray rows = new JSONObject(json.body()).getJSONArray("instanceList");
        for (int i = 0; i < rows.length(); i++) {
            reported.add(rows.getJSONObject(i).getInt("unid"));
        }
        // This uses containsAll rather than equality, because the report may hold more events than
        // the 20 listed.
        assertTrue(reported.containsAll(listed), "listed " + listed + " reported " + reported);

        HttpResponse<String> csv = d.get("/report/report?id=" + eventReport + "&format=csv", token);
        assertEquals(200, csv.statusCode(), csv.body());
        assertEquals("text/csv", csv.headers().firstValue("Content-Type").orElse(""));
        // The header must match exactly, with the bundle's column words and a newline terminator.
        assertTrue(csv.body().startsWith("\"Event\",\"Device\",\"Credential holder\",\"Date/time\",\"Data\"\n"), csv.body());
        // "(?s)" lets ".*" span lines. "[^\n]*" keeps the match on one row that starts with "Login
        // denied" and whose last column is the username, so only this test's event satisfies it.
        assertTrue(csv.body().matches("(?s).*\n\"Login denied[^\n]*\",\"" + username + "\"\n.*"), csv.body());
    }

    @Test
    void eventReportAsPdf() throws Exception {
        HttpResponse<byte[]> pdf = d.http.send(d.request("/report/report?id=" + eventReport + "&format=pdf", token)
                .GET().build(), HttpResponse.BodyHandlers.ofByteArray());
        // ISO-8859-1 maps each byte to one char, so the binary PDF survives as a String for the
        // prefix and suffix checks and the failure message.
        String body = new String(pdf.body(), StandardCharsets.ISO_8859_1);
        assertEquals(200, pdf.statusCode(), body);
        assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
        assertTrue(body.startsWith("%PDF-"), body);
        // This requires at least one page object and a final "%%EOF", so a body that only starts
        // like a PDF fails.
        assertTrue(body.contains("/Type /Page\n") && body.trim().endsWith("%%EOF"), body);
    }

    /**
     * A 200 status is required even for a bad script, since the result is carried in the body's
     * "valid", "line" and "column" fields.
     */
    private static JSONObject validate(String scriptType, String script) throws Exception {
        HttpResponse<String> r = d.post("/script/validate", token,
                new JSONObject().put("scriptType", scriptType).put("script", script).toString());
        assertEquals(200, r.statusCode(), r.body());
        return new JSONObject(r.body());
    }

    @Test
    void scriptValidationOfEachEngine() throws Exception {
        assertTrue(validate("JS", "var x = 1;").getBoolean("valid"));
        JSONObject js = validate("JS", "var x = ;");
        assertFalse(js.getBoolean("valid"), js.toString());
        assertEquals(1, js.getInt("line"), js.toString());

        assertTrue(validate("LUA", "local x = 1").getBoolean("valid"));
        assertFalse(validate("LUA", "local x = ").getBoolean("valid"));

        assertTrue(validate("PYTHON", "x = 1").getBoolean("valid"));
        // The error is on the second line, "def f(:". Counting from 1, d, e, f, space, f and "("
        // take columns 1 to 6, so the ":" is at column 7.
        JSONObject py = validate("PYTHON", "x = 1\ndef f(:\n  pass");
        assertFalse(py.getBoolean("valid"), py.toString());
        assertEquals(2, py.getInt("line"), py.toString());
        assertEquals(7, py.getInt("column"), py.toString());

        // An unknown script type is refused with 400, unlike a syntax error, which is a 200 with
        // valid false.
        assertEquals(400, d.post("/script/validate", token, "{\"scriptType\":\"RUBY\",\"script\":\"x\"}").statusCode());
    }

    /** pythonEnabled of the daemon's z9.daemon.cfg.xml reaches the policy engine, which then loads GraalPy. */
    @Test
    void pythonEnabledInTheDaemonConfigLoadsThePolicyEnginesPythonEngine() throws Exception {
        // This waits up to 120 s for the prewarm line in the daemon's output and puts the output
        // in the failure message.
        assertTrue(d.process.await("GraalPy engine prewarmed in", 120), d.process.toString());
    }
}
