package z9.drivers.z9io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.daemon.Z9Daemon;

/**
 * The daemon started with the Z9 I/O driver switched on (-d, device platform Z9_SECURITY) and no
 * licence, in a child JVM as its README command starts it. The licence check stays in force: the
 * daemon runs minimally, the driver is refused before it opens any controller connection, and the
 * JSON API refuses a controller at a simulator's loopback address, since no controller is licensed.
 */
class Z9IODriverUnlicensedTest {

    /** a database of this run's own, so runs side by side do not share one */
    private static final String DB = "z9io_driver_unlicensed_test_" + ProcessHandle.current().pid();

    /**
     * Port 0 lets the OS pick a free port; the socket closes on return so the daemon can bind it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void unlicensedDaemonRefusesTheIODriverAndItsController(@TempDir Path dir) throws Exception {
        // The daemon's working directory is this temp dir, and it reads
        // config/jetty.realm.properties relative to it.
        Files.createDirectories(dir.resolve("config"));
        Files.copy(Path.of("config", "jetty.realm.properties"), dir.resolve("config").resolve("jetty.realm.properties"));
        int httpPort = freePort();
        Path out = dir.resolve("daemon.out");
        // The same java and classpath as the test, so the child runs this build; output goes to a
        // file polled below.
        Process daemon = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Z9Daemon.class.getName(),
                "-i", "-nid", "1", "-nname", "node1", "-nuuid", "6b0e2f4c-1d3a-4c8e-9f57-a2d41e8c3b90",
                "-demodata", "z9.brand.minotro.Z9InstallData01", "-wa", "-d", "-dpZ9_SECURITY", "true",
                "-hb_connection_url", "jdbc:postgresql://127.0.0.1:5432/" + DB,
                "-waport", String.valueOf(freePort()), "-wa2port", String.valueOf(httpPort))
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try {
            String log = "";
            // Reads the log every 500 ms for up to 300 s; the assert fails at once if the process
            // dies, printing the log so far.
            for (long deadline = System.currentTimeMillis() + 300_000; !log.contains("Started Z9/FL=X Daemon"); Thread.sleep(500)) {
                assertTrue(daemon.isAlive() && System.currentTimeMillis() < deadline, "daemon did not start:\n" + log);
                log = Files.readString(out, StandardCharsets.UTF_8);
            }
            // The licence check must log the driver as unlicensed and never start it.
            assertTrue(log.contains("Unlicensed: Z9 I/O Driver"), log);
            assertFalse(log.contains("Driver started: Z9 I/O Driver"), log);

            HttpClient http = HttpClient.newHttpClient();
            String api = "http://127.0.0.1:" + httpPort;
            HttpResponse<String> auth = http.send(HttpRequest.newBuilder(URI.create(api + "/authenticate"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"admin\",\"password\":\"pass\",\"apiClientType\":2}")).build(),
                    HttpResponse.BodyHandlers.ofString());
            String token = new JSONObject(auth.body()).getString("sessionToken");
            HttpResponse<String> devs = http.send(HttpRequest.newBuilder(URI.create(api + "/dev/list")).header("sessionToken", token).build(),
                    HttpResponse.BodyHandlers.ofString());
            // The first dev listed is taken as the node's own NodeDev, the physical parent of the
            // new controller.
            long nodeDevUnid = new JSONObject(devs.body()).getJSONArray("instanceList").getJSONObject(0).getLong("unid");
            // an I/O controller (platform Z9_SECURITY, model IO_CONTROLLER_Z9_AC1, sub type IO_CONTROLLER_SUB) on the node, at 127.0.0.1:<port>
            String controller = "{\"type\":\"Controller\",\"devType\":1,\"devSubType\":7,\"devPlatform\":0,\"devMod\":4,\"name\":\"IOSim\","
                    + "\"address\":\"127.0.0.1\",\"port\":" + freePort() + ",\"enabled\":true,\"physicalParent\":{\"unid\":" + nodeDevUnid + ",\"type\":\"NodeDev\"}}";
            // Nothing listens on the controller's port, so the refusal has to come from
            // validation, not from a connection attempt.
            HttpResponse<String> save = http.send(HttpRequest.newBuilder(URI.create(api + "/dev/save?type=Controller"))
                    .header("Content-Type", "application/json").header("sessionToken", token)
                    .POST(HttpRequest.BodyPublishers.ofString(controller)).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(400, save.statusCode(), save.body());
            // the controller is valid but for the licensed controller count (0 unlicensed)
            assertEquals(1, new JSONObject(save.body()).getJSONArray("errors").length(), save.body());
            assertTrue(save.body().contains("z9.validation.MaxCount_Controller"), save.body());
        } finally {
            // SIGTERM first for a clean stop; a force kill only after 60 s, so no daemon
            // connection blocks the drop below.
            daemon.destroy();
            if (!daemon.waitFor(60, TimeUnit.SECONDS)) {
                daemon.destroyForcibly().waitFor();
            }
            try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
                 Statement s = c.createStatement()) {
                s.execute("DROP DATABASE IF EXISTS " + DB);
            }
        }
    }
}
