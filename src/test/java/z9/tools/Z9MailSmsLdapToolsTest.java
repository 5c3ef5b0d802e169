package z9.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail, SMS and LDAP test tools, each run from its main as the README runs it, against the servers .ci/run starts:
 * the SMTP receiver on 127.0.0.1:2525 (mail into /tmp/z9-ci/smtp/Maildir), slapd on 127.0.0.1:3389 and the
 * Twilio API stand-in (stubs/twilio) on 127.0.0.1:18443, reached as the HTTPS proxy of the tool's JVM.
 */
class Z9MailSmsLdapToolsTest {

    /**
     * Only the new subfolder is scanned, so delivered mail must still be sitting there when the
     * test looks.
     */
    private static final Path MAILDIR = Path.of("/tmp/z9-ci/smtp/Maildir/new");

    private static final String TWILIO = "127.0.0.1:18443";
    private static final String ACCOUNT_SID = "AC0123456789abcdef0123456789abcdef";
    private static final List<String> TWILIO_JVM = List.of("-Dhttps.proxyHost=127.0.0.1", "-Dhttps.proxyPort=18443",
            "-Djavax.net.ssl.trustStore=/tmp/z9-ci/twilio/truststore.p12", "-Djavax.net.ssl.trustStorePassword=changeit");

    /**
     * Options shared by both LDAP tests; with appends -username and -password per case, so the
     * cases differ only in those.
     */
    private static final String[] LDAP = {"-ldapEnabled", "true", "-ldapHost", "127.0.0.1", "-ldapPort", "3389",
            "-ldapRoot", "dc=z9test,dc=example", "-ldapPrincipal", "cn=admin,dc=z9test,dc=example", "-ldapCredentials", "adminpw",
            "-ldapUsernameType", "UID", "-ldapDnTemplate", "uid=?,ou=people,dc=z9test,dc=example", "-ldapRoleMap0", "z9admins=ADMIN"};

    @TempDir
    Path dir;

    @Test
    void sendMailDeliversTheTestMailToTheSmtpServer() throws Exception {
        // The random plus-suffix makes the address unique to this run, so the Maildir search below
        // matches only this mail.
        String to = "ops+" + UUID.randomUUID() + "@example.test";
        ToolProcess p = ToolProcess.run(dir, null, Z9SendMail.class,
                "-pm", "-pmserver", "127.0.0.1", "-pmport", "2525", "-pmfrom", "z9@example.test", "-to", to);
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("Sent test email to [" + to + "]"), p.toString());
        String mail;
        try (Stream<Path> files = Files.list(MAILDIR)) {
            // Each file is read whole and the first one containing this To header is kept;
            // orElseThrow fails the test if none matches. Files.list gives no order, so the unique
            // address is what keeps the match unambiguous.
            mail = files.map(f -> readString(f)).filter(m -> m.contains("To: " + to)).findFirst().orElseThrow();
        }
        assertTrue(mail.contains("test message"), mail);
    }

    @Test
    void sendMailWithSubjectButNoBodyFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9SendMail.class, "-subject", "Hello");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("Required: body"), p.toString());
    }

    @Test
    void sendSmsPostsTheTextToTheTwilioApi() throws Exception {
        String text = "Door forced " + UUID.randomUUID();
        // Unlike the other calls, this one passes the JVM options in TWILIO_JVM, plus an extra
        // null, before the tool class.
        ToolProcess p = ToolProcess.run(dir, TWILIO_JVM, null, Z9SendSMS.class, "-smsEnabled", "-smsProvider", "TWILIO",
                "-smsAccountSid", ACCOUNT_SID, "-smsAuthToken", "stubtoken", "-smsFrom", "+15005550006",
                "-to", "+15551230001", "-message", text);
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("Sent SMS."), p.toString());

        HttpRequest list = HttpRequest.newBuilder(URI.create("http://" + TWILIO + "/2010-04-01/Accounts/" + ACCOUNT_SID + "/Messages.json"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString((ACCOUNT_SID + ":stubtoken").getBytes(StandardCharsets.UTF_8)))
                .build();
        String messages = HttpClient.newHttpClient().send(list, HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(messages.contains("\"body\": \"" + text + "\""), messages);
    }

    @Test
    void sendSmsWithoutRecipientFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9SendSMS.class, "-message", "Hello");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("Required: to"), p.toString());
    }

    @Test
    void ldapAuthenticatesAGroupMemberAndRejectsAWrongPassword() throws Exception {
        ToolProcess ok = ToolProcess.run(dir, null, Z9TestLdapAuthenticationConfig.class, with(LDAP, "-username", "alice", "-password", "alicepw"));
        assertEquals(0, ok.exitCode, ok.toString());
        assertTrue(ok.output.contains("testLdapAuthenticationConfig succeeded for username=alice"), ok.toString());

        ToolProcess bad = ToolProcess.run(dir, null, Z9TestLdapAuthenticationConfig.class, with(LDAP, "-username", "alice", "-password", "wrong"));
        // A wrong password must give status 1 and the server's Invalid Credentials text, not a
        // success line.
        assertEquals(1, bad.exitCode, bad.toString());
        assertTrue(bad.output.contains("Invalid Credentials"), bad.toString());
    }

    @Test
    void ldapWithoutUsernameFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9TestLdapAuthenticationConfig.class, with(LDAP, "-password", "alicepw"));
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("Missing argument: username"), p.toString());
    }

    /**
     * Copies the options into a new list before appending, so the shared LDAP array stays
     * unchanged across tests.
     */
    private static String[] with(String[] options, String... more) {
        List<String> all = new ArrayList<>(List.of(options));
        all.addAll(List.of(more));
        return all.toArray(new String[0]);
    }

    private static String readString(Path file) {
        try {
            // ISO-8859-1 maps every byte to a char, so reading never fails on mail bytes that are
            // not valid UTF-8.
            return Files.readString(file, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
