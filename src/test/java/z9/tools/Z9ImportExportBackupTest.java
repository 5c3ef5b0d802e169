/*
 * Runs the import, export, backup, restore, archive and mirror tools against databases made for
 * this JVM. Z9Import fills the main database once before the tests. Every test that creates
 * another database adds its name to databases before running the tool, so the after-all step drops
 * it even when the test fails. Each tool is started in a child JVM in the shared temp directory.
 * Checks use exit codes, output text, files written there, and row counts read through count. The
 * mirror tests read the share's directory on the local disk to see what was copied.
 */
package z9.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import z9.om.evt.Evt;
import z9.om.evt.EvtCode;

/**
 * Import/export, backup/restore, event archive and backup mirror tools, each run from its main in a child JVM
 * as the README runs it, against PostgreSQL on 127.0.0.1 in databases of their own (dropped afterwards) and
 * the SMB share that .ci/run sets up with Debian's samba on 127.0.0.1 (share z9backups at /srv/z9backups,
 * user z9backup).
 */
class Z9ImportExportBackupTest {

    /**
     * Used both for the import and for taking a backup; the restore test shows a backup opens only
     * with this same UUID.
     */
    private static final String NODE_UUID = "3f2b8c1e-5d4a-4e6b-9c7d-1a2b3c4d5e6f";
    /**
     * A second node UUID, whose restore of this node's backup must fail.
     */
    private static final String OTHER_NODE_UUID = "9a8b7c6d-5e4f-4a3b-8c2d-1e0f9a8b7c6d";
    private static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
    /**
     * The process id keeps database and file names apart between JVMs running at the same time;
     * every database this class makes starts with this prefix.
     */
    private static final String PREFIX = "z9t_bk" + ProcessHandle.current().pid() + "_";
    /** the database the install data is imported into */
    private static final String DB = PREFIX + "main";

    /**
     * The share's directory as seen on this machine, so the test can read a mirrored file directly
     * from disk instead of through SMB.
     */
    private static final String SHARE_PATH = "/srv/z9backups";
    /**
     * Shared mirror options without a password; each test appends its own, so one can pass a wrong
     * one.
     */
    private static final String[] MIRROR_OPTIONS = {"-dbm_enableRemoteMirror", "true", "-dbm_remoteMirrorType", "SMB",
            "-dbm_remoteMirrorLocation", "127.0.0.1/z9backups", "-dbm_remoteMirrorUsername", "z9backup"};

    @TempDir
    static Path dir;

    /**
     * Mutable, so tests can register the databases they create for the after-all drop.
     */
    private static final List<String> databases = new ArrayList<>(List.of(DB));

    @BeforeAll
    static void importInstallData() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Import.class, "-hb_connection_url", PG + DB,
                "-demodata", "z9.brand.minotro.Z9InstallData01", "-nid", "1", "-nname", "node1", "-nuuid", NODE_UUID);
        assertEquals(0, p.exitCode, p.toString());
        // Exit status alone is not taken as success; the completion message must also appear.
        assertTrue(p.output.contains("Full import complete"), p.toString());
    }

    @AfterAll
    static void dropDatabases() throws Exception {
        try (Connection c = DriverManager.getConnection(PG + "postgres", "postgres", "");
             Statement s = c.createStatement()) {
            for (String db : databases) {
                s.execute("drop database if exists " + db);
            }
        }
    }

    @Test
    void importLoadsTheInstallData() throws Exception {
        // The install data must hold exactly one credential tagged ADMIN.
        assertEquals(1, count(DB, "select count(*) from Cred where tag = 'ADMIN'"));
    }

    @Test
    void importWithAnUnknownOptionPrintsUsageAndFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Import.class, "-nosuchoption");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("usage: z9import"), p.toString());
    }

    @Test
    void importExportWithoutExportFilesPrintsUsageAndDoesNothing() throws Exception {
        // The named database is never created, yet with no export files the tool is expected to
        // print usage and exit with 0.
        ToolProcess p = ToolProcess.run(dir, null, Z9ImportExport.class, "-hb_connection_url", PG + PREFIX + "none");
        assertEquals(0, p.exitCode, p.toString());
        assertTrue(p.output.contains("No export files specified.") && p.output.contains("usage: z9importexport"), p.toString());
    }

    @Test
    void exportStopsAtTheLicenceCheckWhenUnlicensed() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Export.class, "-hb_connection_url", PG + DB, "-Xconfig", "config.xml");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("MissingLicenseException"), p.toString());
        // The licence check comes before any writing, so no config file may appear in the working
        // directory.
        assertFalse(Files.exists(dir.resolve("config.xml")));
    }

    /** What Z9ImportExport exports of the config and cred groupings, Z9Import loads into another database. */
    @Test
    void configAndCredExportImportBack() throws Exception {
        String exported = PREFIX + "exported";
        String imported = PREFIX + "imported";
        // Registered before the tools run, so both are dropped even if a tool fails partway.
        databases.addAll(List.of(exported, imported));
        // This single run creates the exported database from the demo data and writes the config
        // and cred groupings to two XML files in dir.
        ToolProcess export = ToolProcess.run(dir, null, Z9ImportExport.class, "-hb_connection_url", PG + exported,
                "-demodata", "z9.brand.minotro.Z9InstallData01", "-nid", "1",
                "-Xconfig", "roundtrip-config.xml", "-Xcred", "roundtrip-cred.xml");
        assertEquals(0, export.exitCode, export.toString());
        // The import reads those files by their relative names, as both children share dir as
        // their working directory.
        ToolProcess p = ToolProcess.run(dir, null, Z9Import.class, "-hb_connection_url", PG + imported,
                "-nid", "1", "-nname", "node1", "-Iconfig", "roundtrip-config.xml", "-Icred", "roundtrip-cred.xml");
        assertEquals(0, p.exitCode, p.toString());
        for (String table : List.of("Node", "NodeRegistration", "Report", "ReportParams", "Policy", "Cred", "CredHolder",
                "CredPrivBinding", "KeypadCommandPrivElement", "CompoundDevStateRestriction", "DevAspectStateRestriction")) {
            // Row counts must match table by table; the message names the table that differs.
            assertEquals(count(exported, "select count(*) from " + table), count(imported, "select count(*) from " + table), table);
        }
    }

    @Test
    void backupRestoresOnlyWithTheNodesFingerprint() throws Exception {
        ToolProcess backup = ToolProcess.run(dir, null, Z9Backup.class, "-hb_connection_url", PG + DB, "-nuuid", NODE_UUID);
        assertEquals(0, backup.exitCode, backup.toString());
        // The file path is the text after "Backed up to: " (14 characters) up to the end of that
        // line; for example, "Backed up to: /d/x.dbbackup" followed by a newline gives
        // "/d/x.dbbackup".
        String file = backup.output.substring(backup.output.indexOf("Backed up to: ") + 14).lines().findFirst().orElseThrow();

        String restored = PREFIX + "restored";
        databases.add(restored);
        ToolProcess wrongNode = ToolProcess.run(dir, null, Z9Restore.class, "-hb_connection_url", PG + restored,
                "-nuuid", OTHER_NODE_UUID, "-f", file);
        assertEquals(1, wrongNode.exitCode, wrongNode.toString());
        // With another node's UUID the backup cannot be decrypted, so the restore fails with
        // status 1.
        assertTrue(wrongNode.output.contains("Unable to decrypt backup"), wrongNode.toString());

        ToolProcess restore = ToolProcess.run(dir, null, Z9Restore.class, "-hb_connection_url", PG + restored,
                "-nuuid", NODE_UUID, "-f", file);
        assertEquals(0, restore.exitCode, restore.toString());
        // Packs two counts into one number, Cred × 1000 + CredHolder; for example, 3 and 5 give
        // 3005. This stays unambiguous while CredHolder has fewer than 1000 rows.
        String rows = "select (select count(*) from Cred) * 1000 + (select count(*) from CredHolder)";
        assertEquals(count(DB, rows), count(restored, rows));
    }

    @Test
    void backupOfAMissingDatabaseFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Backup.class, "-hb_connection_url", PG + PREFIX + "missing", "-nuuid", NODE_UUID);
        assertEquals(1, p.exitCode, p.toString());
        // The output must include PostgreSQL's missing-database error and the report that a
        // process exited with code 1.
        assertTrue(p.output.contains("database \"" + PREFIX + "missing\" does not exist") && p.output.contains("exited with code 1"), p.toString());
    }

    @Test
    void restoreWithoutABackupFilePrintsUsageAndFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Restore.class, "-hb_connection_url", PG + DB);
        assertEquals(1, p.exitCode, p.toString());
        // Both the usage text and the parser's note about the required -f option are expected.
        assertTrue(p.output.contains("usage: z9restore") && p.output.contains("Required option: -f"), p.toString());
    }

    @Test
    void archiveMovesEventsToTheArchiveFile() throws Exception {
        // The Evt object is used only to derive category and code-and-subcode ordinals that agree
        // with NODE_ONLINE, so the row's columns match each other.
        Evt evt = new Evt();
        evt.setEvtCode(EvtCode.NODE_ONLINE);
        try (Connection c = DriverManager.getConnection(PG + DB, "postgres", "");
             PreparedStatement s = c.prepareStatement("insert into Evt (unid, consumed, dbTime, hwTime, priority, evtCode, "
                     + "evtCategory, evtCodeAndSubCode) values (?, false, ?, ?, 0, ?, ?, ?)")) {
            // The same fixed time fills both the database and hardware time columns, and the CSV
            // check below expects it verbatim.
            Timestamp t = Timestamp.valueOf("2025-01-02 03:04:05");
            s.setLong(1, 900001);
            s.setTimestamp(2, t);
            s.setTimestamp(3, t);
            s.setInt(4, evt.getEvtCode().ordinal());
            s.setInt(5, evt.getEvtCategory().ordinal());
            s.setInt(6, evt.getEvtCodeAndSubCode().ordinal());
            s.executeUpdate();
        }
        // -all archives every event, not just older ones, so the inserted row qualifies whatever
        // its time.
        ToolProcess p = ToolProcess.run(dir, null, Z9Archive.class, "-hb_connection_url", PG + DB, "-all");
        assertEquals(0, p.exitCode, p.toString());
        // The archive is written under archive/ in the child's working directory.
        String csv = Files.readString(dir.resolve("archive/EventArchive.csv"));
        assertTrue(csv.contains("\"Node online\",\"\",\"\",\"2025-01-02 03:04:05\""), csv);
        // An empty Evt table shows the events were moved to the file, not copied.
        assertEquals(0, count(DB, "select count(*) from Evt"));
    }

    @Test
    void archiveWithAnUnknownOptionPrintsUsageAndFails() throws Exception {
        ToolProcess p = ToolProcess.run(dir, null, Z9Archive.class, "-nosuchoption");
        assertEquals(1, p.exitCode, p.toString());
        assertTrue(p.output.contains("usage: z9archive"), p.toString());
    }

    @Test
    void remoteMirrorCopiesTheBackupToTheShare() throws Exception {
        // The prefix makes the file name, and so the copy on the share, unique to this JVM.
        Path backup = dir.resolve(PREFIX + "mirror.dbbackup");
        Files.write(backup, "backup bytes".getBytes(StandardCharsets.UTF_8));
        Path mirrored = Path.of(SHARE_PATH, backup.getFileName().toString());
        try {
            ToolProcess p = ToolProcess.run(dir, null, Z9Backup_RemoteMirror.class, concat(MIRROR_OPTIONS,
                    "-dbm_remoteMirrorPassword", "z9backup-pass", "-file", backup.toString()));
            assertEquals(0, p.exitCode, p.toString());
            assertArrayEquals(Files.readAllBytes(backup), Files.readAllBytes(mirrored));
        } finally {
            // Deleted even on failure, so a later run does not find a stale copy on the share.
            Files.deleteIfExists(mirrored);
        }
    }

    @Test
    void remoteMirrorFailsWithoutAFileOrWithAWrongPassword() throws Exception {
        ToolProcess noFile = ToolProcess.run(dir, null, Z9Backup_RemoteMirror.class, concat(MIRROR_OPTIONS,
                "-dbm_remoteMirrorPassword", "z9backup-pass"));
        // Without -file the tool stops with status 1 before touching the share.
        assertEquals(1, noFile.exitCode, noFile.toString());
        assertTrue(noFile.output.contains("No file specified"), noFile.toString());

        // A name different from the other mirror test's, so the existence check below cannot see
        // that test's copy.
        Path backup = Files.writeString(dir.resolve(PREFIX + "denied.dbbackup"), "backup bytes");
        ToolProcess wrongPassword = ToolProcess.run(dir, null, Z9Backup_RemoteMirror.class, concat(MIRROR_OPTIONS,
                "-dbm_remoteMirrorPassword", "wrong", "-file", backup.toString()));
        assertEquals(1, wrongPassword.exitCode, wrongPassword.toString());
        assertTrue(wrongPassword.output.contains("Logon failure"), wrongPassword.toString());
        // After the logon failure, no copy of the file may appear on the share.
        assertFalse(Files.exists(Path.of(SHARE_PATH, backup.getFileName().toString())));
    }

    /**
     * Expects the query to return at least one row and reads its first column as a long.
     */
    private static long count(String db, String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(PG + db, "postgres", "");
             Statement s = c.createStatement();
             ResultSet r = s.executeQuery(sql)) {
            r.next();
            return r.getLong(1);
        }
    }

    private static String[] concat(String[] a, String... b) {
        // Arrays.copyOf keeps a and pads the new tail with nulls, which the arraycopy then fills
        // with b.
        String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
