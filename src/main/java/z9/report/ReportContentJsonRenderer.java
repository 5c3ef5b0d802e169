package z9.report;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Renders a canonical report-content JSON envelope to delimited text.
 *
 * <p>Single-direction JSON -> CSV. There is no inverse renderer.
 *
 * <p>Output is comma-separated and CRLF-terminated, with a header row
 * followed by one row per object element of the envelope's
 * {@code instanceList}. Every header and value cell is wrapped in double
 * quotes; embedded double-quotes are escaped by doubling.
 *
 * <p>Header ordering: the union of the top-level keys of every row, in order
 * of first appearance, with each row's keys visited alphabetically.
 *
 * <p>Each cell is the {@code toString()} of its value; nested JSON objects
 * and arrays keep their JSON syntax inside the quoted cell.
 *
 * <p>Empty-instance-list edge case: the body is empty (zero-byte) - no
 * header row, no rows.
 */
public final class ReportContentJsonRenderer {

    private ReportContentJsonRenderer() {
        // utility
    }

    /**
     * Convert the canonical report-content JSON envelope to delimited text.
     *
     * <p>The envelope's top-level shape is <b>{@code {"instanceList":[...]}}</b>.
     * Empty {@code instanceList} (or missing key) yields an empty string -
     * no header row, no rows.
     *
     * <p>Header is the union of keys across all object elements of
     * {@code instanceList}; rows iterate every object element in order.
     * Missing and null values render as empty cells.
     */
    @NonNull
    public static String toCsv(@NonNull JSONObject canonicalJson) {
        // A missing key, non-array value or empty array all return "" rather than a lone CRLF.
        final JSONArray instanceList = canonicalJson.optJSONArray("instanceList");
        if (instanceList == null || instanceList.length() == 0) {
            return "";
        }

        // Collect a deterministic, deduped set of headers; rows may have
        // differing keys, so we union them.
        final LinkedHashSet<String> includedKeys = new LinkedHashSet<>();
        for (int i = 0; i < instanceList.length(); i++) {
            final JSONObject row = instanceList.optJSONObject(i);
            // Non-object elements are skipped in both passes, so header and rows stay in step.
            if (row == null) {
                continue;
            }
            // Sorting each row's keys makes header order stable; e.g. rows {b,a} then {c,a} give
            // a,b,c.
            for (String k : sortedKeys(row)) {
                includedKeys.add(k);
            }
        }

        // If no element is an object, output is just an empty header line "\r\n".
        final StringBuilder out = new StringBuilder();

        // Header row - always quoted, always CRLF-terminated.
        boolean first = true;
        for (String k : includedKeys) {
            if (!first) out.append(',');
            out.append(csvQuote(k));
            first = false;
        }
        out.append("\r\n");

        // Data rows - same keys/order as the header.
        for (int i = 0; i < instanceList.length(); i++) {
            final JSONObject row = instanceList.optJSONObject(i);
            if (row == null) {
                continue;
            }
            first = true;
            for (String k : includedKeys) {
                if (!first) out.append(',');
                // Each row emits every header key, so columns line up even when a row lacks some
                // keys.
                out.append(csvQuote(renderCell(row, k)));
                first = false;
            }
            out.append("\r\n");
        }

        return out.toString();
    }

    private static List<String> sortedKeys(@NonNull JSONObject row) {
        final JSONArray names = row.names();
        final List<String> out = new ArrayList<>();
        if (names == null) {
            return out;
        }
        for (int i = 0; i < names.length(); i++) {
            // optString returns "" for a non-string name, which would then become a header.
            out.add(names.optString(i));
        }
        Collections.sort(out);
        return out;
    }

    /**
     * Reduce a cell value to text suitable for CSV emission. Nested objects
     * and arrays are returned as their JSON-literal {@code toString()}.
     */
    @NonNull
    private static String renderCell(@NonNull JSONObject row, @NonNull String key) {
        if (!row.has(key)) {
            return "";
        }
        final Object v = row.get(key);
        // JSON null is the JSONObject.NULL sentinel, not Java null; both render empty.
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        if (v instanceof JSONObject || v instanceof JSONArray) {
            return v.toString();
        }
        return v.toString();
    }

    /** RFC-4180-style quoting: always wrap, double embedded quotes. */
    @NonNull
    static String csvQuote(@NonNull String s) {
        // Commas, CR and LF pass through unescaped; the surrounding quotes keep them in one cell.
        final StringBuilder q = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c == '"') {
                // Example: a"b becomes "a""b".
                q.append('"').append('"');
            } else {
                q.append(c);
            }
        }
        q.append('"');
        return q.toString();
    }
}
