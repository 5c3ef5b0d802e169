package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import z9.om.evt.EvtCode;

/**
 * Events through the shared daemon's API: a failed login is listed as LOGIN_DENIED, and the dynamic
 * session's long poll (getAllNewEvtWithTimeout) hands over an event caused while it waits. Each test
 * fails logins with a username of its own, so events of other test classes are told apart.
 */
class EvtApiTest extends ApiTest {

    private static boolean hasLoginDenied(JSONArray evts, String username) {
        for (int i = 0; i < evts.length(); i++) {
            JSONObject e = evts.getJSONObject(i);
            // evtCode is used as an index into EvtCode.values(), so the JSON carries the ordinal;
            // a code past the end throws instead of being skipped.
            if (username.equals(e.optString("data")) && EvtCode.values()[e.getInt("evtCode")] == EvtCode.LOGIN_DENIED) {
                return true;
            }
        }
        return false;
    }

    @Test
    void failedLoginIsListedAsLoginDenied() throws Exception {
        String username = failLogin();
        HttpResponse<String> r = d.get("/evt/list?evtCodeRestriction.evtCodes=7", token);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(hasLoginDenied(new JSONObject(r.body()).getJSONArray("instanceList"), username), r.body());
    }

    @Test
    void longPollReturnsAnEventCausedWhileItWaits() throws Exception {
        HttpResponse<String> open = d.get("/json/openDynamicSession", token);
        assertEquals(200, open.statusCode(), open.body());
        // The body is the dynamic session's token as plain text; trim drops the trailing newline.
        String dynamic = open.body().trim();
        CompletableFuture<HttpResponse<String>> poll = d.http.sendAsync(d.request("/json/getAllNewEvtWithTimeout?token="
                + dynamic + "&timeout=60000&evtCodeRestriction.evtCodes=7", token).GET().build(), HttpResponse.BodyHandlers.ofString());
        // After a second the poll must still be open; otherwise it answered with older events, and
        // what follows would not prove an event was handed over while it waited.
        Thread.sleep(1000);
        assertFalse(poll.isDone(), "the poll returned before any event was caused");

        String username = failLogin();
        // Waits no longer than the poll's own 60000 ms timeout.
        HttpResponse<String> r = poll.get(60, TimeUnit.SECONDS);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(hasLoginDenied(new JSONArray(r.body()), username), r.body());
        // Reached only when the assertions pass; a failing test leaves the dynamic session open.
        d.get("/json/terminateDynamicSession?token=" + dynamic, token);
    }

    @Test
    void unknownDynamicSessionTokenIsGone() throws Exception {
        // the dynamic session store never hands out token 0
        HttpResponse<String> r = d.get("/json/getAllNewEvtWithTimeout?token=0&timeout=1000", token);
        assertEquals(410, r.statusCode(), r.body());
    }
}
