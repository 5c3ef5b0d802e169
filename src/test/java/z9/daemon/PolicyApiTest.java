/*
 * Checks what the policy engine does from outside the API: mail files in the SMTP receiver's
 * Maildir and rows read with SQL from the daemon's database. Each test saves its policies with
 * save and then provokes the trigger over and over within a 90-second window, because the engine
 * picks up a new policy and acts on it only after a delay. Each test asserts on the first result
 * it sees, and a finally block deletes what the test saved even when an assertion fails. awaitMail
 * and countEvts do the polling of the Maildir and of the Evt table.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The policy engine of the shared daemon (-pm to the SMTP receiver of .ci/run on 127.0.0.1:2525),
 * driven through the API: policies saved with /policy/save, run by a denied login or by
 * /json/policyTrigger. Each test makes its own unique addresses and names and deletes its policies.
 */
class PolicyApiTest {

    /** Where the SMTP receiver of .ci/run delivers. */
    private static final Path MAILDIR = Path.of("/tmp/z9-ci/smtp/Maildir/new");

    /**
     * One login-denied policy mails to a direct address and to a distribution list; the first mail
     * that names alice must have exactly alice, carol and dave as To recipients.
     */
    @Test
    void mailActionOnLoginDeniedSendsOneMailToItsAddressAndItsDistributionList() throws Exception {
        ApiDaemon d = ApiDaemon.get();
        String token = d.login();
        // Eight characters of a UUID make each address unique, because awaitMail scans every file
        // in the shared Maildir, including mails from earlier runs.
        String s = UUID.randomUUID().toString().substring(0, 8);
        String alice = "alice-" + s + "@example.test";
        String carol = "carol-" + s + "@example.test";
        String dave = "dave-" + s + "@example.test";
        // The list is saved first because the policy's mail action refers to it by its unid.
        JSONObject list = save(d, token, "/mailDistributionList/save", new JSONObject().put("name", "list-" + s)
                .put("mailTo", new JSONArray().put(carol).put(dave)));
        JSONObject policy = save(d, token, "/policy/save", new JSONObject().put("name", "mail-" + s).put("enabled", true)
                .put("startTriggers", new JSONArray().put(new JSONObject().put("type", 0).put("num", 0)  // EVT
                        .put("evtRestriction", new JSONObject().put("evtCodeRestriction",
                                new JSONObject().put("evtCodes", new JSONArray().put(7))))))  // LOGIN_DENIED
                .put("actions", new JSONArray().put(new JSONObject().put("type", 0).put("num", 0)  // MAIL
                        .put("mailTo", new JSONArray().put(alice))
                        .put("mailDistributionList", new JSONObject().put("unid", list.getInt("unid"))))));
        try {
            // The policy engine takes up the saved policy a moment later, and runs only while its daemon
            // holds the engine's Redis lease (at most 40 s after another daemon held it): fail logins
            // until a mail comes.
            MimeMessage mail = null;
            // Each round fails one login and then waits up to 2 s for a mail, so there are about
            // 45 rounds within 90 s; if no mail arrives in that time, mail stays null for the
            // assertion below.
            for (long end = System.currentTimeMillis() + 90_000; mail == null && System.currentTimeMillis() < end; ) {
                d.authenticate("nobody-" + s, "wrong", 0);
                mail = awaitMail(alice, 2);
            }
            assertNotNull(mail, "no mail to " + alice + " in " + MAILDIR);
            // Recipients are compared as a set of strings, so the order of the To addresses
            // doesn't matter.
            Set<String> to = new HashSet<>();
            for (Address a : mail.getRecipients(Message.RecipientType.TO)) {
                to.add(a.toString());
            }
            assertEquals(Set.of(alice, carol, dave), to);
            assertTrue(mail.getSubject().contains("Login denied"), mail.getSubject());
        } finally {
            // The policy is deleted before the distribution list it refers to.
            d.post("/policy/delete/" + policy.getInt("unid"), token, "{}");
            d.post("/mailDistributionList/delete/" + list.getInt("unid"), token, "{}");
        }
    }

    /**
     * A policy with an explicit trigger, whose action records an external event with the marker
     * text, is run through /json/policyTrigger; the test then counts matching Evt rows.
     */
    @Test
    void policyTriggerRunsTheEvtActionOfAnExplicitPolicy() throws Exception {
        ApiDaemon d = ApiDaemon.get();
        String token = d.login();
        // The marker is both the policy name and the event text, so the row count sees only events
        // from this run.
        String marker = "trigger-" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject policy = save(d, token, "/policy/save", new JSONObject().put("name", marker).put("enabled", true)
                .put("startTriggers", new JSONArray().put(new JSONObject().put("type", 1).put("num", 0)))  // EXPLICIT
                .put("actions", new JSONArray().put(new JSONObject().put("type", 14).put("num", 0)  // EVT
                        .put("evtCode", 153).put("externalEvtCodeText", marker)  // EXTERNAL
                        .put("devExpression", new JSONObject().put("type", 0)))));  // SPECIFIC, none: the node
        try {
            // The unid of the first device listed with devType=0 is the device the trigger is run
            // for.
            int nodeDev = new JSONObject(d.get("/dev/list?devType=0", token).body())
                    .getJSONArray("instanceList").getJSONObject(0).getInt("unid");
            // The action runs on the policy engine's thread a moment later, and only while its daemon
            // holds the engine's Redis lease: trigger again until the event is there.
            long evts = 0;
            // The outer loop triggers again about every 2 s (10 polls of 200 ms each) until an
            // event row appears or 90 s pass; the inner loop stops polling as soon as the count is
            // non-zero.
            for (long end = System.currentTimeMillis() + 90_000; evts == 0 && System.currentTimeMillis() < end; ) {
                HttpResponse<String> r = d.get("/json/policyTrigger?unid=" + nodeDev + "&policyUnid="
                        + policy.getInt("unid"), token);
                assertEquals(200, r.statusCode(), r.body());
                for (int j = 0; j < 10 && evts == 0; j++) {
                    Thread.sleep(200);
                    evts = countEvts(d, marker);
                }
            }
            assertTrue(evts > 0, "no EXTERNAL event with text " + marker);
        } finally {
            d.post("/policy/delete/" + policy.getInt("unid"), token, "{}");
        }
    }

    /**
     * Two policies react to the same login denial: one only sets an incident priority delta of 97,
     * the other creates an incident with a unique name, and the stored incident must end up with
     * priority 97.
     */
    @Test
    void anIncidentDeltaPriorityWinsOverTheEvtPriority() throws Exception {
        ApiDaemon d = ApiDaemon.get();
        String token = d.login();
        String s = UUID.randomUUID().toString().substring(0, 8);
        // The same trigger object goes into the start triggers of both policies, so both react to
        // the same event code.
        JSONObject loginDenied = new JSONObject().put("type", 0).put("num", 0)  // EVT
                .put("evtRestriction", new JSONObject().put("evtCodeRestriction",
                        new JSONObject().put("evtCodes", new JSONArray().put(7))));  // LOGIN_DENIED
        JSONObject delta = save(d, token, "/policy/save", new JSONObject().put("name", "delta-" + s).put("enabled", true)
                .put("startTriggers", new JSONArray().put(loginDenied))
                .put("incidentDelta", new JSONObject().put("incidentPriority", 97)));
        JSONObject policy = save(d, token, "/policy/save", new JSONObject().put("name", "incident-" + s).put("enabled", true)
                .put("startTriggers", new JSONArray().put(loginDenied))
                .put("actions", new JSONArray().put(new JSONObject().put("type", 7).put("num", 0)  // INCIDENT
                        .put("incidentName", "incident-" + s))));
        try {
            Integer priority = null;
            // Each round fails a login, waits 1 s and reads the incident's priority from the
            // Incident table by its unique name; no row yet gives null, which keeps the loop going
            // for up to 90 s.
            for (long end = System.currentTimeMillis() + 90_000; priority == null && System.currentTimeMillis() < end; ) {
                d.authenticate("nobody-" + s, "wrong", 0);
                Thread.sleep(1000);
                try (Connection c = d.db();
                     PreparedStatement q = c.prepareStatement("select priority from Incident where name = ?")) {
                    q.setString(1, "incident-" + s);
                    try (ResultSet r = q.executeQuery()) {
                        priority = r.next() ? r.getInt(1) : null;
                    }
                }
            }
            assertEquals(97, priority);
        } finally {
            d.post("/policy/delete/" + policy.getInt("unid"), token, "{}");
            // Both policies are deleted, the incident policy first.
            d.post("/policy/delete/" + delta.getInt("unid"), token, "{}");
        }
    }

    /** POSTs the object to a save path; the saved instance. */
    private static JSONObject save(ApiDaemon d, String token, String path, JSONObject o) throws Exception {
        // Fails the test unless the save answers 200, then returns the instance the daemon stored,
        // including its unid.
        HttpResponse<String> r = d.post(path, token, o.toString());
        assertEquals(200, r.statusCode(), r.body());
        return new JSONObject(r.body()).getJSONObject("instance");
    }

    /** The first mail in the Maildir to the address, waiting at most the given seconds; null if none. */
    private static MimeMessage awaitMail(String address, int seconds) throws Exception {
        // The update clause sleeps 200 ms after each full scan of the Maildir, until the deadline
        // of seconds × 1000 ms; for example, 2 s allows about 10 scans.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
            List<Path> files;
            try (Stream<Path> l = Files.list(MAILDIR)) {
                files = l.toList();
            }
            for (Path f : files) {
                byte[] b = Files.readAllBytes(f);
                // Each byte maps to exactly one char in ISO-8859-1, so the raw file can be
                // searched for the address without any decoding error; the first file that
                // contains it anywhere is parsed with no mail Session.
                if (new String(b, java.nio.charset.StandardCharsets.ISO_8859_1).contains(address)) {
                    return new MimeMessage(null, new ByteArrayInputStream(b));
                }
            }
        }
        // Null means no mail to the address arrived before the deadline.
        return null;
    }

    /**
     * A count(*) query with no grouping always returns exactly one row, so next() is called
     * without checking its result, and the count is read from column 1.
     */
    private static long countEvts(ApiDaemon d, String externalEvtCodeText) throws Exception {
        try (Connection c = d.db();
             PreparedStatement s = c.prepareStatement("select count(*) from Evt where externalEvtCodeText = ?")) {
            s.setString(1, externalEvtCodeText);
            try (ResultSet r = s.executeQuery()) {
                r.next();
                return r.getLong(1);
            }
        }
    }
}
