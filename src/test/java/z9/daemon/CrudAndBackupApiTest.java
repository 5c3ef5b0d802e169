/*
 * Exercises the daemon's generic CRUD routes and its backup routes over HTTP, using the client and
 * token inherited from ApiTest. The department test follows one record from create through save,
 * list, update, show and delete, then checks two saves that must be refused. The backup tests
 * create, list, download and delete a backup, and check that a download of a file larger than an
 * int can count reports its full length. Names carry random UUIDs so runs against the shared
 * daemon never collide. The listed helper searches the instanceList of a list response for a field
 * value.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The generic CRUD calls and the backups of the shared daemon's API, with names of the test's own.
 */
class CrudAndBackupApiTest extends ApiTest {

    /**
     * Fetches a list route and answers whether any entry of its instanceList has the value under
     * the key; entries without the key don't match the non-empty names used here.
     */
    private static boolean listed(String path, String key, String value) throws Exception {
        HttpResponse<String> r = d.get(path, token);
        assertEquals(200, r.statusCode(), r.body());
        JSONArray list = new JSONObject(r.body()).getJSONArray("instanceList");
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.getJSONObject(i).optString(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    void deptCreateSaveListUpdateDeleteAndTheRefusedSaves() throws Exception {
        // The create route returns an unsaved template, so it must not carry a unid yet.
        HttpResponse<String> r = d.get("/dept/create", token);
        assertEquals(200, r.statusCode(), r.body());
        JSONObject dept = new JSONObject(r.body()).getJSONObject("instance");
        assertFalse(dept.has("unid"), r.body());

        // A random name keeps this record apart from records of other runs in the same daemon, so
        // the list checks find only this one.
        String name = "dept-" + UUID.randomUUID();
        r = d.post("/dept/save", token, dept.put("name", name).toString());
        assertEquals(200, r.statusCode(), r.body());
        dept = new JSONObject(r.body()).getJSONObject("instance");
        // The unid assigned by the save is the id that the update, show and delete routes address
        // below.
        int unid = dept.getInt("unid");
        assertTrue(listed("/dept/list", "name", name));

        String renamed = name + "-2";
        // The update body holds only the new name and the version returned by the save.
        r = d.post("/dept/update/" + unid, token, new JSONObject().put("name", renamed).put("version", dept.getInt("version")).toString());
        assertEquals(200, r.statusCode(), r.body());
        assertEquals(renamed, new JSONObject(d.get("/dept/show/" + unid, token).body()).getJSONObject("instance").getString("name"));

        r = d.post("/dept/delete/" + unid, token, "{}");
        assertEquals(200, r.statusCode(), r.body());
        // Once the record is deleted, show answers 404 and the renamed record is gone from the
        // list.
        assertEquals(404, d.get("/dept/show/" + unid, token).statusCode());
        assertFalse(listed("/dept/list", "name", renamed));

        // An empty body leaves name unset, so the save answers 400 with a first error on field
        // name and the message "may not be empty".
        r = d.post("/dept/save", token, "{}");
        assertEquals(400, r.statusCode(), r.body());
        JSONObject error = new JSONObject(r.body()).getJSONArray("errors").getJSONObject(0);
        assertEquals("name", error.getString("field"), r.body());
        assertEquals("may not be empty", error.getString("defaultMessage"), r.body());

        String last = "last-" + UUID.randomUUID();
        // Saving a credential holder is refused with the licence-limit message, and the list then
        // confirms that no holder with this random last name was stored.
        r = d.post("/credHolder/save", token, new JSONObject().put("first", "Ann").put("last", last).toString());
        assertEquals(400, r.statusCode(), r.body());
        assertEquals("The licensed number of credential holders has been reached.",
                new JSONObject(r.body()).getJSONArray("errors").getJSONObject(0).getString("defaultMessage"), r.body());
        assertFalse(listed("/credHolder/list", "last", last));
    }

    @Test
    void backupIsListedAndDownloaded() throws Exception {
        // The backup call answers with a file description whose name and length are used below.
        HttpResponse<String> r = d.post("/backup/backup", token, "{}");
        assertEquals(200, r.statusCode(), r.body());
        JSONObject file = new JSONObject(r.body());
        String name = file.getString("name");
        assertTrue(name.endsWith(".dbbackup"), r.body());
        assertTrue(listed("/backup/list?max=1000", "name", name));

        // The download is read as raw bytes and compared with both the reported length and the
        // file of that name under backups in d.dir.
        HttpResponse<byte[]> download = d.http.send(d.request("/backup/download/" + name, token).GET().build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals(200, download.statusCode());
        assertEquals(file.getLong("length"), download.body().length);
        assertArrayEquals(Files.readAllBytes(d.dir.resolve("backups").resolve(name)), download.body());

        // Deletes the backup this test made.
        assertEquals(200, d.post("/backup/delete/" + name, token, "{}").statusCode());
    }

    @Test
    void aDownloadOfTwoGibibytesReportsItsFullLength() throws Exception {
        // The file is 1L << 31 = 2,147,483,648 bytes, one more than Integer.MAX_VALUE, and is
        // written straight into the backups directory under a random name.
        Path big = d.dir.resolve("backups").resolve("big-" + UUID.randomUUID() + ".dbbackup");
        try (RandomAccessFile f = new RandomAccessFile(big.toFile(), "rw")) {
            f.setLength(1L << 31);  // sparse
        }
        try {
            // The body is taken as a stream and closed at once, so the 2 GiB are never read; only
            // the status and the header are checked.
            HttpResponse<InputStream> download = d.http.send(d.request("/backup/download/" + big.getFileName(), token).GET().build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            download.body().close();
            assertEquals(200, download.statusCode());
            // orElse(-1) makes a missing Content-Length fail the check, since -1 can never equal
            // 2,147,483,648.
            assertEquals(1L << 31, download.headers().firstValueAsLong("Content-Length").orElse(-1));
        } finally {
            // The finally block removes the big file even when an assertion fails.
            Files.delete(big);
        }
    }
}
