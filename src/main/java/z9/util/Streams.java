/*
 * Byte-stream helpers that copy data through a fixed 2 KB buffer, optionally capped at a byte
 * count. They wrap that copy to read whole streams, files and classpath resources into memory, and
 * to write, copy and concatenate files. The file helpers open their own streams and close them in
 * finally blocks. A close failure is logged as a warning, so any exception from the copy itself
 * still reaches the caller.
 */
package z9.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Streams {
    final private static Logger logger = LogManager.getLogger(Streams.class);
    final private static int BUFFER_SIZE = 2 * 1024;

    private Streams() {}

    /**
     * Reads until end of stream and returns the byte count. Neither stream is closed or flushed
     * here.
     */
    public static long copy(@NonNull InputStream is, @NonNull OutputStream os) throws IOException {
        long total = 0;
        byte[] buf = new byte[BUFFER_SIZE];

        int read;
        while ((read = is.read(buf)) != -1) {
            os.write(buf, 0, read);
            total += read;
            if (logger.isTraceEnabled()) logger.trace(String.format("Copied %d bytes, total %d", read, total));
        }

        return total;
    }

    // Pass null for maxBytesToCopy to have no maximum
    public static long copy(@NonNull InputStream is, @NonNull OutputStream os, Long maxBytesToCopy) throws IOException {
        long total = 0;
        byte[] buf = new byte[BUFFER_SIZE];
        // The first request asks for the smaller of the cap and 2048 bytes, and later requests
        // shrink to the bytes left, so the total never exceeds the cap. With a cap of 5000, two
        // reads of 2048 reach 4096, the next request is cut to 904, and the loop stops at 5000. A
        // cap of 0 requests zero bytes and stops after the first pass.
        int bytesToCopy = maxBytesToCopy != null && maxBytesToCopy < BUFFER_SIZE ? maxBytesToCopy.intValue() : BUFFER_SIZE;

        int read;
        while ((read = is.read(buf, 0, bytesToCopy)) != -1) {
            os.write(buf, 0, read);
            total += read;
            if (logger.isTraceEnabled()) logger.trace(String.format("Copied %d bytes, total %d", read, total));

            if (maxBytesToCopy == null) continue;

            if (total >= maxBytesToCopy) break;
            if ((total+bytesToCopy) > maxBytesToCopy) bytesToCopy = (int)(maxBytesToCopy-total);
        }

        return total;
    }

    @NonNull
    public static byte[] readAll(@NonNull InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(is, baos);
        return baos.toByteArray();
    }

    @NonNull
    public static String readAllToString(@NonNull InputStream is) throws IOException {
        // Decodes with the platform default charset.
        return new String(readAll(is));
    }

    @NonNull
    public static byte[] readAllFromFile(@NonNull File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try { return readAll(fis); } finally { fis.close(); }
    }

    @NonNull
    public static String readAllFromFileToString(@NonNull File f, String encoding) throws IOException {
        return new String(readAllFromFile(f), encoding);
    }

    @NonNull
    public static byte[] readAllFromResource(@NonNull Class clazz, @NonNull String path) throws IOException {
        // A relative path resolves against the class's package and a leading slash resolves from
        // the classpath root. A missing resource becomes an IOException rather than a null.
        InputStream is = clazz.getResourceAsStream(path);
        if(is == null) throw new IOException("Missing resource: " + path);

        try { return readAll(is); } finally { is.close(); }
    }

    @NonNull
    public static String readAllFromResourceToString(@NonNull Class clazz, @NonNull String path) throws IOException {
        return new String(readAllFromResource(clazz, path));
    }

    public static void copyFile(@NonNull File fSrc, @NonNull File fDst) throws IOException {
        if(logger.isDebugEnabled()) logger.debug("Copying from " + fSrc.getAbsolutePath() + " to " + fDst.getAbsolutePath());
        InputStream is = new FileInputStream(fSrc);
        try {
            // FileOutputStream creates or truncates fDst before any bytes are copied.
            OutputStream os = new FileOutputStream(fDst);
            try {
                copy(is, os);
            } finally {
                try { os.close(); } catch(Exception e) { logger.warn(e, e); }
            }
        } finally {
            try { is.close(); } catch(Exception e) { logger.warn(e, e); }
        }
    }

    /**
     * Sources are appended in argument order into one truncated destination. If a source cannot be
     * opened, the bytes already written stay in fDst and the exception propagates.
     */
    public static void concatenateFiles(@NonNull File fDst, @NonNull File... fSrcArray) throws IOException {
        OutputStream os = new FileOutputStream(fDst);
        try {
            for(File fSrc : fSrcArray) {
                InputStream is = new FileInputStream(fSrc);
                try {
                    copy(is, os);
                } finally {
                    try { is.close(); } catch(Exception e) { logger.warn(e, e); }
                }
            }
        } finally {
            try { os.close(); } catch(Exception e) { logger.warn(e, e); }
        }
    }

    public static long copyToFile(@NonNull InputStream is, @NonNull File fDst) throws IOException {
        OutputStream os = new FileOutputStream(fDst);
        try {
            return copy(is, os);
        } finally {
            try { os.close(); } catch(Exception e) { logger.warn(e, e); }
        }
    }

    public static long copyToFile(@NonNull InputStream is, @NonNull File fDst, Long maxBytesToCopy) throws IOException {
        OutputStream os = new FileOutputStream(fDst);
        try {
            return copy(is, os, maxBytesToCopy);
        } finally {
            try { os.close(); } catch(Exception e) { logger.warn(e, e); }
        }
    }

    public static List<String> splitIntolines(@NonNull String s) {
        // String.split drops trailing empty strings, so "a\nb\n" gives two elements. With CRLF
        // line ends each element keeps a trailing carriage return. The returned list is fixed-size
        // and backed by the array.
        String[] result = s.split("\\n");
        return Arrays.asList(result);
    }

    /**
     * Unlike the copy helpers, this method throws a close failure rather than logging it.
     */
    public static void writeToFile(@NonNull File file, @NonNull byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
