package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;

/** A test class of the shared daemon's API: the daemon, and an admin session for the class. */
abstract class ApiTest {

    static ApiDaemon d;
    static String token;

    @BeforeAll
    static void daemonAndSession() throws Exception {
        d = ApiDaemon.get();
        token = d.login();
    }

    /** Fails a login (apiClientType 0) with a username of its own, which the LOGIN_DENIED event holds; the username. */
    static String failLogin() throws Exception {
        // A random username makes the LOGIN_DENIED event of this call tell apart from those of
        // other tests.
        String username = "nouser_" + UUID.randomUUID();
        // getBoolean throws when "authenticated" is missing, so a malformed answer fails the test
        // instead of passing as a refusal.
        assertFalse(d.authenticate(username, "wrong", 0).getBoolean("authenticated"));
        return username;
    }
}
