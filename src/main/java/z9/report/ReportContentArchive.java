package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.config.ArchiveConfig;
import z9.om.evt.EvtAccountRef;
import z9.om.report.Report;
import z9.om.report.ReportRun;
import z9.util.HTTP;

/**
 *
 * Read/write/delete of report content artifacts under a configured on-disk
 * root.
 *
 * <p>Layout under the configured {@code folder}:
 * <pre>
 *   &lt;accountUnid or "shared"&gt;/&lt;reportRunUnid&gt;.json
 * </pre>
 */
public final class ReportContentArchive {

    private static final Logger logger =
      LogManager.getLogger(ReportContentArchive.class);

    static final String SHARED_ACCOUNT_FOLDER = "shared";
    static final String ARTIFACT_SUFFIX = ".json";

    private ReportContentArchive() {
        // utility
    }

    /** True iff the report has saveOutput enabled. */
    public static boolean isSaveOutputEnabled(@CheckForNull Report report) {
        return report != null && Boolean.TRUE.equals(report.getSaveOutput());
    }

    /**
     * Writes content under {@code <folder>/<account or shared>/<reportRun>.json} and populates
     * contentLocation / contentMd5 / contentByteSize on the ReportRun row.
     * Skips the save (with a warning) if no folder is configured or the row has no unid.
     *
     * @throws IOException if the target folder cannot be created or the write fails
     */
    public static void persist(@NonNull ArchiveConfig archiveConfig,
                               @NonNull ReportRun row,
                               @CheckForNull EvtAccountRef account,
                               @NonNull byte[] jsonBytes) throws IOException {
        // A blank or whitespace-only folder counts as unconfigured; the row's content fields stay
        // unset, so callers can tell the save was skipped.
        final String rootFolder = archiveConfig.getFolder();
        if (rootFolder == null || rootFolder.trim().isEmpty()) {
            logger.warn("ReportContentArchive.persist: reportRunArchiveConfig has no folder configured; skipping content save for ReportRun " + row.getUnid());
            return;
        }
        // The unid names the artifact file; without it every run would write to "null.json".
        if (row.getUnid() == null) {
            logger.warn("ReportContentArchive.persist: ReportRun has no unid; skipping content save");
            return;
        }

        // Runs with no account, or an account with no unid, share one folder named "shared".
        final String accountFolder = (
          account != null && account.getUnid() != null
          ? String.valueOf(account.getUnid()) : SHARED_ACCOUNT_FOLDER
        );
        // Stored relative to the root so the root folder can move without rewriting rows;
        // resolve() joins it back.
        final String relativeLocation = accountFolder + "/" + row.getUnid() + ARTIFACT_SUFFIX;

        final File root = new File(rootFolder);
        final File dir = new File(root, accountFolder);
        final File outFile = new File(dir, row.getUnid() + ARTIFACT_SUFFIX);

        final File parent = outFile.getParentFile();
        // mkdirs() returns false if another thread created the folder first, so existence is
        // checked again before failing.
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs() && !parent.exists()) {
                throw new IOException("ReportContentArchive.persist: failed to create folder " + parent.getAbsolutePath());
            }
        }

        // Overwrites any existing file for the same run; the row fields are set only after the
        // write succeeds.
        Files.write(outFile.toPath(), jsonBytes);

        row.setContentLocation(relativeLocation);
        row.setContentByteSize((long) jsonBytes.length);
        // Example: empty bytes give size 0 and the MD5 of empty input, still 32 hex characters.
        row.setContentMd5(md5Hex(jsonBytes));
        logger.info(String.format("ReportContentArchive.persist: wrote %d bytes (md5 %s) for ReportRun %s -> %s", jsonBytes.length, row.getContentMd5(), row.getUnid(), relativeLocation));
    }

    /** Convenience overload that encodes the String as UTF-8. */
    public static void persist(@NonNull ArchiveConfig archiveConfig,
                               @NonNull ReportRun row,
                               @CheckForNull EvtAccountRef account,
                               @NonNull String jsonString) throws IOException {
        persist(archiveConfig, row, account, jsonString.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Resolves a contentLocation back to a File.
     *
     * @throws Exception if the location is absolute or contains backtracking
     */
    @NonNull
    public static File resolve(@NonNull ArchiveConfig archiveConfig, @NonNull String contentLocation) throws Exception {
        // Both checks run before the join, so a stored location cannot point outside the
        // configured folder.
        HTTP.checkNotAbsolute(contentLocation);
        HTTP.checkNoBacktracking(contentLocation);
        // A null folder here is passed straight to File and is not guarded as in persist.
        return new File(new File(archiveConfig.getFolder()), contentLocation);
    }

    /** Best-effort delete of a single artifact. */
    public static void deleteQuietly(@NonNull ArchiveConfig archiveConfig, @CheckForNull String contentLocation) {
        // Rows that never had content saved have no location; nothing to delete.
        if (contentLocation == null || contentLocation.trim().isEmpty()) {
            return;
        }
        try {
            final File f = resolve(archiveConfig, contentLocation);
            if (f.exists()) {
                if (!f.delete()) {
                    logger.warn("ReportContentArchive.deleteQuietly: failed to delete " + f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            logger.warn("ReportContentArchive.deleteQuietly: error deleting content artifact for location " + contentLocation, e);
        }
    }

    static String md5Hex(@NonNull byte[] bytes) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] digest = md.digest(bytes);
            final StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking avoids sign extension; each byte becomes two lowercase hex digits, e.g.
                // 0x0A gives "0a".
                int v = b & 0xFF;
                sb.append(Character.forDigit((v >> 4) & 0x0F, 16));
                sb.append(Character.forDigit(v & 0x0F, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required JDK algorithm, so this path is not expected at runtime.
            throw new RuntimeException("MD5 algorithm not available", e);
        }
    }
}
