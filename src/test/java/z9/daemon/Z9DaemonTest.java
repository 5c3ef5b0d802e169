/*
 * Starts the daemon through DaemonProcess, which writes its combined output to a file, so the
 * tests assert on log lines. The full test installs demo data into a new database, checks the
 * admin credential row by JDBC, logs in and lists nodes over HTTP. It then sends SIGTERM and
 * expects the shutdown hook to finish, and its finally block kills the child and drops the
 * database. The other two tests check that a database login with an unknown role leaves the daemon
 * waiting, and that an unknown option exits with status 1 and prints the help.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Z9Daemon run from its main in a child JVM, as the README starts it, against the PostgreSQL on
 * 127.0.0.1:5432 (user postgres), Redis on 6379 and RabbitMQ on 5672. Each test uses its own database
 * and free ports; the working directory is a temp dir holding config/jetty.realm.properties.
 */
class Z9DaemonTest {

    private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

    @TempDir
    Path dir;

    @Test
    void startsOnAFreshDatabaseServesTheApiAndStopsOnSigterm() throws Exception {
        // Takes 12 hex characters of a UUID with the dashes removed, giving a lower-case name that
        // needs no quoting in the later drop statement.
        String db = "z9test_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        // This port is kept because the test calls the API on it. The other ports are only handed
        // to the daemon so that parallel runs do not clash.
        int httpPort = DaemonProcess.freePort();
        DaemonProcess d = DaemonProcess.start(dir, "-i", "-nid", "1", "-nname", "node1", "-nuuid", UUID.randomUUID().toString(),
                "-demodata", "z9.brand.minotro.Z9InstallData01", "-wa", "-mq", "-redis", "-ipchttp",
                "-hb_connection_url", PG + db, "-waport", String.valueOf(DaemonProcess.freePort()),
                "-wa2port", String.valueOf(httpPort), "-ipchttp_port", String.valueOf(DaemonProcess.freePort()));
        try {
            // Waits up to 300 s, and returns early if the child exits. d.toString() puts the last
            // 8000 characters of output into the failure.
            assertTrue(d.await("Started Z9/FL=X Daemon", 300), d.toString());

            // Exactly one admin credential with a stored password hash shows the install created
            // the login used below.
            try (Connection c = DriverManager.getConnection(PG + db, "postgres", "");
                 PreparedStatement s = c.prepareStatement(
                         "select count(*) from Cred where username = ? and encryptedPasswordHex is not null")) {
                s.setString(1, "admin");
                try (ResultSet r = s.executeQuery()) {
                    assertTrue(r.next() && r.getInt(1) == 1, "admin cred row");
                }
            }

            HttpClient http = HttpClient.newHttpClient();
            String api = "http://127.0.0.1:" + httpPort;
            HttpResponse<String> auth = http.send(HttpRequest.newBuilder(URI.create(api + "/authenticate"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"admin\",\"password\":\"pass\",\"apiClientType\":2}"))
                    .build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, auth.statusCode(), auth.body());
            JSONObject login = new JSONObject(auth.body());
            assertTrue(login.getBoolean("authenticated"), auth.body());

            HttpResponse<String> nodes = http.send(HttpRequest.newBuilder(URI.create(api + "/node/list"))
                    .header("sessionToken", login.getString("sessionToken")).GET().build(),
                    HttpResponse.BodyHandlers.ofString());
            assertEquals(200, nodes.statusCode(), nodes.body());
            // Only the first node is checked, and it must carry the -nname and -nid values given
            // at start.
            JSONObject node = new JSONObject(nodes.body()).getJSONArray("instanceList").getJSONObject(0);
            assertEquals("node1", node.getString("name"), nodes.body());
            assertEquals(1, node.getInt("nodeId"), nodes.body());

            // Process.destroy asks for normal termination, which is SIGTERM on Unix-like systems.
            // The output stays readable afterwards because it goes to a file.
            d.process.destroy();
            assertTrue(d.process.waitFor(60, TimeUnit.SECONDS), "daemon did not stop on SIGTERM");
            assertTrue(d.output().contains("Shutdown hook completed."), d.toString());
        } finally {
            // This runs after success too, to make sure no child outlives the test. The force
            // option ends any open connections so the drop does not fail.
            d.process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
                 Statement s = c.createStatement()) {
                s.execute("drop database if exists " + db + " with (force)");
            }
        }
    }

    @Test
    void unknownDatabaseRoleLogsTheConnectFailureAndDoesNotStart() throws Exception {
        // The role and database names are the same random name, so the connection fails on an
        // unknown role.
        String role = "z9test_norole_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        DaemonProcess d = DaemonProcess.start(dir, "-hb_connection_url", PG + role, "-hb_connection_username", role,
                "-hb_connection_password", "wrong");
        try {
            // The daemon keeps retrying rather than exiting, so the finally block has to kill it.
            assertTrue(d.await("Waiting for database connection...", 120), d.toString());
            String out = d.output();
            assertTrue(out.contains("Can't connect to database with dialect, z9.db.hibernate.dialect.CustomPostgreSQLDialect"), out);
        } finally {
            d.process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    @Test
    void unknownOptionPrintsTheHelpAndFails() throws Exception {
        DaemonProcess d = DaemonProcess.start(dir, "-nosuchoption");
        try {
            // The exit value is read only after waitFor has confirmed that the process ended.
            assertTrue(d.process.waitFor(60, TimeUnit.SECONDS), "daemon did not exit");
            assertEquals(1, d.process.exitValue(), d.toString());
            String out = d.output();
            assertTrue(out.contains("Unrecognized option: -nosuchoption") && out.contains("usage: Help/Version Options"), out);
        } finally {
            d.process.destroyForcibly();
        }
    }
}
