package z9.daemon;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One daemon for all the API tests of a test run (surefire runs the test classes in one JVM), started
 * on first use as the README starts it, on a fresh database of its own, with the options the API jobs
 * need: the JSON/REST API (-wa), RabbitMQ publishing DbChanges (-mq -mq_produceDbChanges true), Redis,
 * the policy engine's mail to the SMTP receiver of .ci/run (127.0.0.1:2525), OAuth and the Swagger
 * file; a z9.daemon.cfg.xml first on its class path turns on the policy engine's Python engine. It is
 * stopped and its database dropped when the JVM ends.
 */
public final class ApiDaemon {

    /**
     * The local PostgreSQL on its default port; a database name is appended to it.
     */
    public static final String PG = "jdbc:postgresql://127.0.0.1:5432/";

    /**
     * Set once by get(), under its lock. Null until a start succeeds.
     */
    private static ApiDaemon shared;

    public final DaemonProcess process;
    /** http://127.0.0.1:port of the plain-HTTP API listener */
    public final String api;
    public final String db;
    public final Path dir;
    /**
     * One client, shared by every request of the run.
     */
    public final HttpClient http = HttpClient.newHttpClient();

    private ApiDaemon(DaemonProcess process, String api, String db, Path dir) {
        this.process = process;
        this.api = api;
        this.db = db;
        this.dir = dir;
    }

    /** The shared daemon, started (at most five minutes) on the first call. */
    public static synchronized ApiDaemon get() throws Exception {
        if (shared == null) {
            // "z9api_" plus the first 12 hex digits of a random UUID, for example
            // "z9api_3f2a9c1b7d04". Only lower-case letters, digits and "_", so it needs no
            // quoting in the SQL of stop.
            String db = "z9api_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            Path dir = Files.createTempDirectory("z9api");
            int httpPort = DaemonProcess.freePort();
            Path cfg = Files.createDirectories(dir.resolve("cfg"));
            // Written before the start because the daemon reads it from its class path on startup.
            Files.writeString(cfg.resolve("z9.daemon.cfg.xml"), "<ns2:Z9DaemonConfig xmlns:ns2=\"minotro.com\"><policyDriverConfig>"
                    + "<embeddedScriptConfig pythonEnabled=\"true\"/></policyDriverConfig></ns2:Z9DaemonConfig>");
            // cfg is put first on the class path so this z9.daemon.cfg.xml is found before any
            // other. The -waport port is not kept; only the -wa2port one becomes api.
            DaemonProcess d = DaemonProcess.startOnClassPath(dir, cfg + File.pathSeparator + System.getProperty("java.class.path"), "-i", "-nid", "1", "-nname", "node1",
                    "-nuuid", UUID.randomUUID().toString(), "-demodata", "z9.brand.minotro.Z9InstallData01",
                    "-hb_connection_url", PG + db, "-wa", "-waport", String.valueOf(DaemonProcess.freePort()),
                    "-wa2port", String.valueOf(httpPort), "-enableOauth", "true", "-enableSwaggerFile",
                    "-mq", "-mq_produceDbChanges", "true", "-redis",
                    "-pm", "-pmserver", "127.0.0.1", "-pmport", "2525", "-pmfrom", "z9@example.test");
            // Registered before waiting, so a daemon that fails to start is still stopped and its
            // database dropped.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(d, db)));
            // 300 seconds is five minutes. On failure shared stays null, so the next get() starts
            // another daemon, with a hook of its own.
            if (!d.await("Started Z9/FL=X Daemon", 300)) {
                throw new AssertionError("daemon did not start\n" + d);
            }
            shared = new ApiDaemon(d, "http://127.0.0.1:" + httpPort, db, dir);
        }
        return shared;
    }

    /**
     * Runs in a shutdown hook, so errors are printed, not thrown. The process gets 60 s to end,
     * then is killed and given 30 s more.
     */
    private static void stop(DaemonProcess d, String db) {
        try {
            d.process.destroy();
            if (!d.process.waitFor(60, TimeUnit.SECONDS)) {
                d.process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
            try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
                 Statement s = c.createStatement()) {
                // "with (force)" drops the database even while connections to it are still open.
                s.execute("drop database if exists " + db + " with (force)");
            }
        } catch (InterruptedException | SQLException e) {
            e.printStackTrace();
        }
    }

    /** A JDBC connection to the daemon's database. */
    public Connection db() throws SQLException {
        // A new connection on every call; the caller closes it.
        return DriverManager.getConnection(PG + db, "postgres", "");
    }

    /** POSTs JSON to /authenticate; the answer's JSON. */
    public JSONObject authenticate(String username, String password, int apiClientType) throws Exception {
        JSONObject body = new JSONObject().put("username", username).put("password", password)
                .put("apiClientType", apiClientType);
        HttpResponse<String> r = post("/authenticate", null, body.toString());
        // The body is parsed whatever the status, so a body that is not JSON throws here.
        return new JSONObject(r.body());
    }

    /** A new API session of the built-in admin (admin/pass, apiClientType 2 = API); its sessionToken. */
    public String login() throws Exception {
        JSONObject login = authenticate("admin", "pass", 2);
        // optBoolean gives false when "authenticated" is missing, which fails the same way as a
        // refused login.
        if (!login.optBoolean("authenticated")) {
            throw new AssertionError("admin login failed: " + login);
        }
        return login.getString("sessionToken");
    }

    /** GET of a path (with its query) on the API, with the sessionToken header when token is not null. */
    public HttpResponse<String> get(String path, String token) throws Exception {
        return http.send(request(path, token).GET().build(), HttpResponse.BodyHandlers.ofString());
    }

    /** POST of a JSON body to a path on the API, with the sessionToken header when token is not null. */
    public HttpResponse<String> post(String path, String token, String json) throws Exception {
        return http.send(request(path, token).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
    }

    public HttpRequest.Builder request(String path, String token) {
        // Each request has a 120 s timeout. path is appended as is, so it must start with "/" and
        // carry its own encoded query.
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(api + path)).timeout(java.time.Duration.ofSeconds(120));
        return token == null ? b : b.header("sessionToken", token);
    }
}
