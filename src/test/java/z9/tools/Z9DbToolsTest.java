/*
 * Runs the database tools against a database created once per test class. Before all tests,
 * Z9Import is run in a child JVM to create and fill it. Each test then starts one tool through
 * ToolProcess in the shared temp directory. It checks the exit code, text in the combined output,
 * a file the tool wrote, or database state read back over JDBC as user postgres with an empty
 * password. After all tests, the database is dropped, together with the copy the drop test makes
 * if it is still there.
 */
package z9.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.om.cred.UserWithEncryptedPass;

/**
 * Database tools, each run as the README runs it against a database of its own that Z9Import fills
 * with the install data and that is dropped at the end.
 */
class Z9DbToolsTest {

    /**
     * A base-36 rendering of System.nanoTime gives a name suffix that differs from run to run, so
     * runs against the same server use separate databases.
     */
    private static final String DB = "z9dbtools_" + Long.toString(System.nanoTime(), 36);
    /**
     * Ends with a slash so a database name can be appended to form a URL; the postgres maintenance
     * database is used for CREATE and DROP, since a database cannot be dropped while connected to
     * itself.
     */
    private static final String SERVER = "jdbc:postgresql://127.0.0.1:5432/";
    private static final String URL = SERVER + DB;

    /**
     * Static, so every test shares one working directory, where the tools' log/ folder and the
     * report file land.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void importDatabase() throws Exception {
        // Node id, name and UUID plus the demo data class let Z9Import create the database at URL
        // and load the install data into it.
        ToolProcess p = ToolProcess.run(dir, null, Z9Import.class, "-nid", "1", "-nname", "node1",
                "-nuuid", "3f2b8c1e-5d4a-4e6b-9c7d-1a2b3c4d5e6f", "-demodata", "z9.brand.minotro.Z9InstallData01", "-hb_connection_url", URL);
        assertEquals(0, p.exitCode, p.toString());
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "postgres", "postgres", ""); Statement s = c.createStatement()) {
            // The copy goes first and uses IF EXISTS, because it exists only if the drop test
            // failed before the tool removed it.
            s.execute("DROP DATABASE IF EXISTS " + DB + "_drop");
            s.execute("DROP DATABASE IF EXISTS " + DB);
        }
    }

    /**
     * Binds every parameter as a string and returns the first column of the first row as a string,
     * or null when the query yields no row.
     */
    private static String query(String db, String sql, String... params) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + db, "postgres", ""); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setString(i + 1, params[i]);
            }
            try (ResultSet rs = s.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    @Test
    void connectionTestConnectsAndFailsForAnUnknownRole() throws Exception {
        // Only the URL is given, so the tool connects with its default credentials; "Success." in
        // the output confirms the connection.
        ToolProcess ok = ToolProcess.run(dir, null, Z9DbConnectionTest.class, "-hb_connection_url", URL);
        assertEquals(0, ok.exitCode, ok.toString());
        assertTrue(ok.output.contains("Success."), ok.toString());

        // An unknown role makes the server refuse the login; the output must carry both the
        // server's error text and the tool's own message, with exit status 1.
        ToolProcess bad = ToolProcess.run(dir, null, Z9DbConnectionTest.class, "-hb_connection_url", URL, "-hb_connection_username", "z9_no_such_role");
        assertEquals(1, bad.exitCode, bad.toString());
        assertTrue(bad.output.contains("role \"z9_no_such_role\" does not exist") && bad.output.contains("Unable to connect"), bad.toString());
    }

    /** main initializes the licence before any upgrade; with none installed it stops with status 1. */
    @Test
    void dbUpgradeWithoutLicenceFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9DbUpgrade.class, "-hb_connection_url", URL);
        assertEquals(1, p.exitCode, p.toString());
        // The exception's class name is looked for in the output, so the test holds for any
        // message text it carries.
        assertTrue(p.output.contains("MissingLicenseException"), p.toString());
    }

    @Test
    void dbAnalysisWritesTheReportWithTheCounts() throws Exception {
        // The relative -output path resolves against the child's working directory, which is why
        // the report is read from dir.
        ToolProcess p = ToolProcess.run(dir, null, Z9DbAnalysis.class, "-hb_connection_url", URL, "-output", "report.html");
        assertEquals(0, p.exitCode, p.toString());
        // \s* allows any whitespace, newlines included, between the label cell and the count cell
        // of the Cred row.
        Matcher m = Pattern.compile("<td>Cred</td>\\s*<td class=\"count\">(\\d+)</td>").matcher(Files.readString(dir.resolve("report.html")));
        assertTrue(m.find(), p.toString());
        // Compared as strings, because query returns getString of the count.
        assertEquals(query(DB, "SELECT count(*) FROM cred"), m.group(1));
    }

    @Test
    void passwordChangeStoresAHashTheDaemonVerifies() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9PasswordChange.class, "-hb_connection_url", URL, "-username", "admin", "-password", "N3w-Passw0rd!x");
        assertEquals(0, p.exitCode, p.toString());
        // The hash is read straight from the row, then checked with the same verify the daemon
        // uses: the new password passes and a different one is refused.
        String hex = query(DB, "SELECT encryptedpasswordhex FROM cred WHERE username = ?", "admin");
        assertTrue(UserWithEncryptedPass.verify("admin", "N3w-Passw0rd!x", hex));
        assertFalse(UserWithEncryptedPass.verify("admin", "pass", hex));
    }

    @Test
    void passwordChangeWithoutUsernameOrWithWeakPasswordFails() throws Exception {
        ToolProcess missing = ToolProcess.run(dir, null, Z9PasswordChange.class, "-hb_connection_url", URL, "-password", "N3w-Passw0rd!x");
        assertEquals(1, missing.exitCode, missing.toString());
        assertTrue(missing.output.contains("Missing argument: username or tag"), missing.toString());

        ToolProcess weak = ToolProcess.run(dir, null, Z9PasswordChange.class, "-hb_connection_url", URL, "-username", "admin", "-password", "a");
        // A weak password ends with status 2, not the 1 of a missing argument, so the two failures
        // can be told apart by exit code alone.
        assertEquals(2, weak.exitCode, weak.toString());
        assertTrue(weak.output.contains("Weak password, rejecting"), weak.toString());
    }

    @Test
    void dbAnalysisAndDropAllPrintUsageOnAnUnknownOption() throws Exception {
        // No URL is passed; an unknown option makes argument parsing fail, and only usage and
        // status 1 are expected.
        ToolProcess analysis = ToolProcess.run(dir, null, Z9DbAnalysis.class, "-nosuchoption");
        assertEquals(1, analysis.exitCode, analysis.toString());
        assertTrue(analysis.output.contains("usage: Z9DbAnalysis"), analysis.toString());

        ToolProcess dropAll = ToolProcess.run(dir, null, Z9DropAll.class, "-nosuchoption");
        assertEquals(1, dropAll.exitCode, dropAll.toString());
        assertTrue(dropAll.output.contains("usage: z9dropall"), dropAll.toString());
    }

    @Test
    void dropAllDropsTheDatabase() throws Exception {
        String copy = DB + "_drop";
        try (Connection c = DriverManager.getConnection(SERVER + "postgres", "postgres", ""); Statement s = c.createStatement()) {
            // PostgreSQL copies a TEMPLATE only while no other session is connected to the source,
            // so this relies on no tool holding the shared database open at this moment; the copy
            // keeps the shared database intact for the other tests.
            s.execute("CREATE DATABASE " + copy + " TEMPLATE " + DB);
        }
        ToolProcess p = ToolProcess.run(dir, null, Z9DropAll.class, "-hb_connection_url", SERVER + copy);
        assertEquals(0, p.exitCode, p.toString());
        // A count of "0" in pg_database shows the tool dropped the copy itself and not just its
        // tables.
        assertEquals("0", query("postgres", "SELECT count(*) FROM pg_database WHERE datname = ?", copy));
    }
}
