/*
 * Sits in front of an ar output stream through the usual write cycle. Callers create an entry, put
 * it, write its bytes, close the entry, and finally finish and close the stream. Each step reaches
 * the wrapped stream unchanged except putArchiveEntry, which rebuilds the entry under a new name.
 * The wrapper keeps no state of its own, so byte counts come straight from the wrapped stream.
 */
package z9.platform.minotro;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ar.ArArchiveEntry;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Wraps an ar archive output stream and appends a trailing "/" to every entry
 * name, as GNU ar does to terminate filenames. All other calls are delegated
 * to the wrapped stream.
 */
@Obfuscate
public class GnuFilenameArArchiveOutputStream extends ArchiveOutputStream
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
            GnuFilenameArArchiveOutputStream.class, "z9.platform.minotro", "GnuFilenameArArchiveOutputStream");

    /**
     * Every call ends here, so finishing or closing the wrapper finishes or closes this stream.
     */
    private final ArchiveOutputStream target;

    public GnuFilenameArArchiveOutputStream(ArchiveOutputStream target)
    {
        this.target = target;
    }

    @Override
    public int hashCode()
    {
        return target.hashCode();
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        target.write(b);
    }

    @Override
    public void putArchiveEntry(ArchiveEntry entry) throws IOException
    {
        if (logger.isTraceEnabled())
            logger.trace("putArchiveEntry: " + entry.getName());

        // Any entry that is not an ArArchiveEntry fails this cast with ClassCastException.
        ArArchiveEntry arArchiveEntry = (ArArchiveEntry)entry;
        // A fresh entry carries the suffixed name with length, user, group, mode and modification
        // time copied; for example data.tar.gz is written as data.tar.gz/.
        entry = new ArArchiveEntry(
                arArchiveEntry.getName() + "/",
                arArchiveEntry.getLength(),
                arArchiveEntry.getUserId(),
                arArchiveEntry.getGroupId(),
                arArchiveEntry.getMode(),
                arArchiveEntry.getLastModified());

        target.putArchiveEntry(entry);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        target.write(b, off, len);
    }

    @Override
    public void closeArchiveEntry() throws IOException
    {
        target.closeArchiveEntry();
    }

    @Override
    public void finish() throws IOException
    {
        target.finish();
    }

    @Override
    public ArchiveEntry createArchiveEntry(File inputFile, String entryName) throws IOException
    {
        // Logged at info level, unlike the trace logging in putArchiveEntry.
        logger.info("createArchiveEntry: " + entryName);
        // The returned entry still has the plain name; the slash is added only when the entry is
        // put.
        return target.createArchiveEntry(inputFile, entryName);
    }

    @Override
    public boolean equals(Object obj)
    {
        return target.equals(obj);
    }

    @Override
    public void write(int b) throws IOException
    {
        target.write(b);
    }

    @Override
    public void flush() throws IOException
    {
        target.flush();
    }

    @Deprecated
    @Override
    public int getCount()
    {
        return target.getCount();
    }

    @Override
    public void close() throws IOException
    {
        target.close();
    }

    @Override
    public long getBytesWritten()
    {
        return target.getBytesWritten();
    }

    @Override
    public boolean canWriteEntryData(ArchiveEntry archiveEntry)
    {
        return target.canWriteEntryData(archiveEntry);
    }

    @Override
    public String toString()
    {
        return target.toString();
    }
}
