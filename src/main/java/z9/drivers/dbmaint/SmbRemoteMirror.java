/*
 * Copies a local database backup file to an SMB share using NTLM credentials from the
 * BackupConfig, and can prune older backups there. mirrorBackup and testConfig both validate the
 * config, build a directory URL ending in '/', and open that folder. mirrorBackup then streams the
 * file in, while testConfig writes and deletes a small probe file. Pruning lists '.dbbackup' files
 * whose names parse with the configured date format, sorts them oldest first, and deletes from the
 * front until at most the configured maximum remain.
 */
package z9.drivers.dbmaint;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.CIFSContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.logging.log4j.Logger;

import z9.config.BackupConfig;
import z9.config.RemoteMirrorType;
import z9.obfuscation.Obfuscate;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class SmbRemoteMirror extends RemoteMirror {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( SmbRemoteMirror.class,
            "z9.drivers.dbmaint", "SmbRemoteMirror" );

    /**
     * Built once from the configured pattern and used to read dates out of file names.
     * SimpleDateFormat is not thread-safe, so one instance should not prune from several threads
     * at once.
     */
    final SimpleDateFormat backupFilenameFormat;
    final static String TEST_CONFIG_FILE_NAME = "_test_config.txt";
    final static String TEST_CONFIG_FILE_CONTENTS = "Test";

    public SmbRemoteMirror( @NonNull BackupConfig backupConfig ) {
        super( backupConfig );
        // SimpleDateFormat throws on a malformed pattern, so a bad config fails here at
        // construction rather than later during pruning.
        backupFilenameFormat = new SimpleDateFormat( backupConfig.getBackupFilenameFormat() );
    }


    @Override
    public void mirrorBackup( File path, boolean deleteOldBackupsAccordingToConfig ) throws Exception {


        boolean enable = backupConfig.getEnableRemoteMirror();
        RemoteMirrorType type = backupConfig.getRemoteMirrorType();
        String folder = backupConfig.getRemoteMirrorFolder();
        String location = backupConfig.getRemoteMirrorLocation();
        backupConfig.getMaxBackupsToKeep_RemoteMirror();
        String domain = backupConfig.getRemoteMirrorDomain();
        String username = backupConfig.getRemoteMirrorUsername();
        String password = backupConfig.getRemoteMirrorPassword();

        // These checks run before any network access; each failure throws IllegalArgumentException
        // naming the setting involved.
        if ( !enable ) {
            throw new IllegalArgumentException( "!enableRemoteMirror" );
        }
        if ( type != RemoteMirrorType.SMB ) {
            throw new IllegalArgumentException( "remoteMirrorType=" + type );
        }
        if ( location == null ) {
            throw new IllegalArgumentException( "no remoteMirrorLocation" );
        }
        if ( location == null ) {
            throw new IllegalArgumentException( "no remoteMirrorLocation" );
        }
        // Only whether the password is null is logged, never its value.
        logger.info( "domain=" + domain + " username=" + username + " password=" + ( password == null ? "null" : "********" ));
        logger.info( "location=" + location + " folder=" + folder );
        logger.info( "path=" + path.getPath() );
        logger.info( "deleteOldBackupsAccordingToConfig=" + deleteOldBackupsAccordingToConfig );
        // Stops before connecting if the local backup file is missing.
        if ( !path.exists() ) {
            throw new IOException( "Does not exist: " + path.getPath() );
        }

        String smbUrl = "smb://" + location;
        if ( folder != null ) {
            smbUrl += "/" + folder;
        }
        if ( !smbUrl.endsWith( "/" )) {
            smbUrl += "/";
        }
        logger.info( "smbUrl=" + smbUrl );
        String destFilename = path.getName();

        // withCredentials derives a new context from the process-wide singleton, so these
        // credentials apply only to the SmbFile objects built with auth.
        CIFSContext base = SingletonContext.getInstance();
        CIFSContext auth = base.withCredentials(
            new NtlmPasswordAuthenticator( domain, username, password ));


        /* First see if we can connect to the server at all. */
        try ( SmbFile f = new SmbFile( smbUrl, auth ) ) {
            // A missing folder is only logged; the copy is still attempted, and any failure
            // surfaces there.
            if (f.exists() ) {
                logger.info( "Exists: " + f );
            } else {
                logger.warn( "Does not exist: " + f );
            }


            // Pruning failures are logged and swallowed, so they never block the copy.
            if ( deleteOldBackupsAccordingToConfig ) {
                try {
                    deleteOldDbBackups( f );
                } catch ( Exception e ) {
                    logger.warn( "deleteOldDbBackups failed: " + e, e);
                }
            }
            try ( SmbFile backupFile = new SmbFile( smbUrl + destFilename, auth ) ) {
                // Both streams close at the end of this block, before the write is logged; a copy
                // failure propagates out of mirrorBackup.
                try ( SmbFileOutputStream smbfos = new SmbFileOutputStream( backupFile );
                      FileInputStream fis = new FileInputStream( path ) ) {
                    Streams.copy( fis, smbfos );
                }
                logger.info( "Wrote to: " + backupFile );
            }
            // This second pass counts the new file if its name parses with the format. Example:
            // with a maximum of 3 and 3 backups on the share, the first pass deletes none, the
            // copy makes 4, and this pass deletes the oldest.
            if ( deleteOldBackupsAccordingToConfig ) {
                try {
                    deleteOldDbBackups( f );
                } catch ( Exception e ) {
                    logger.warn( "deleteOldDbBackups failed: " + e, e);
                }
            }

        }
    }

    /**
     * Shows that the share is reachable and that the credentials can create and delete a file, by
     * writing and then removing TEST_CONFIG_FILE_NAME in the target folder.
     */
    @Override
    public void testConfig() throws Exception {

        boolean enable = backupConfig.getEnableRemoteMirror();
        RemoteMirrorType type = backupConfig.getRemoteMirrorType();
        String folder = backupConfig.getRemoteMirrorFolder();
        String location = backupConfig.getRemoteMirrorLocation();
        backupConfig.getMaxBackupsToKeep_RemoteMirror();
        String domain = backupConfig.getRemoteMirrorDomain();
        String username = backupConfig.getRemoteMirrorUsername();
        String password = backupConfig.getRemoteMirrorPassword();

        if ( !enable ) {
            throw new IllegalArgumentException( "!enableRemoteMirror" );
        }
        if ( type != RemoteMirrorType.SMB ) {
            throw new IllegalArgumentException( "remoteMirrorType=" + type );
        }
        if ( location == null ) {
            throw new IllegalArgumentException( "no remoteMirrorLocation" );
        }
        if ( location == null ) {
            throw new IllegalArgumentException( "no remoteMirrorLocation" );
        }
        logger.info( "domain=" + domain + " username=" + username + " password=" + ( password == null ? "null" : "********" ));
        logger.info( "location=" + location + " folder=" + folder );

        String smbUrl = "smb://" + location;
        if ( folder != null ) {
            smbUrl += "/" + folder;
        }
        if ( !smbUrl.endsWith( "/" )) {
            smbUrl += "/";
        }
        logger.info( "smbUrl=" + smbUrl );
        String destFilename = TEST_CONFIG_FILE_NAME;
        CIFSContext base = SingletonContext.getInstance();
        CIFSContext auth = base.withCredentials(
            new NtlmPasswordAuthenticator( domain, username, password ));


        /* First see if we can connect to the server at all. */
        try ( SmbFile f = new SmbFile( smbUrl, auth ) ) {
            if ( f.exists() ) {
                logger.info( "Exists: " + f );
            } else {
                logger.warn( "Does not exist: " + f );
            }

            // Uses a fixed name, so a file left over from an earlier run is overwritten by this
            // write.
            try ( SmbFile backupFile = new SmbFile( smbUrl + TEST_CONFIG_FILE_NAME, auth ) ) {
                SmbFileOutputStream smbfos = new SmbFileOutputStream( backupFile );
                smbfos.write( TEST_CONFIG_FILE_CONTENTS.getBytes());
                smbfos.close();
                logger.info( "Wrote to: " + backupFile );
                // A failed delete is logged and rethrown, so the test reports it.
                try {
                    backupFile.delete();
                    logger.info( String.format( "Deleted %s", backupFile ));
                } catch ( Exception e ) {
                    logger.error( String.format( "Unable to delete: %s: " + e, backupFile));
                    throw e;
                }

            }
        }
    }

    /**
     * A null maximum keeps everything. Otherwise the list is oldest first, so deleting its first
     * size-minus-max entries keeps the newest. Example: with 7 backups and a maximum of 5, indices
     * 0 and 1 are deleted. A maximum of 0 deletes all matching backups. Each failed delete is
     * logged and the loop moves on.
     */
    void deleteOldDbBackups( @NonNull SmbFile f ) throws SmbException {
        if ( backupConfig.getMaxBackupsToKeep_RemoteMirror() == null ) {
            logger.info( "deleteOldDbBackups: maxBackupsToKeep_RemoteMirror is null, not deleting anything");
            return;
        }
        List<SmbFile> backupFiles = listBackupFilesByDate( f );

        if ( logger.isDebugEnabled()) {
            logger.debug( String.format( "backupFiles.size=%d maxBackupsToKeep_RemoteMirror=%s",
                    backupFiles.size(), backupConfig.getMaxBackupsToKeep_RemoteMirror()));
        }
        if (backupFiles.size() > backupConfig.getMaxBackupsToKeep_RemoteMirror()) {
            int numToDelete = backupFiles.size() - backupConfig.getMaxBackupsToKeep_RemoteMirror();
            logger.info( String.format( "Deleting %d backup files", numToDelete));
            for ( int i=0; i<numToDelete; i++ ) {
                SmbFile backupFile = backupFiles.get( i );
                String filename = getFilename( backupFile );
                logger.info( String.format( "Deleting %s", filename ));
                try {
                    backupFile.delete();
                    logger.info( String.format( "Deleted %s", filename ));
                } catch ( Exception e ) {
                    logger.error( String.format( "Unable to delete: %s: " + e, filename));
                }
            }
        } else {
            logger.info( "Not deleting any backups" );
        }
    }


    /**
     * Returns only regular files whose path ends in '.dbbackup' and whose name parses. Names that
     * don't parse are skipped with a warning, so they are neither counted nor deleted. The result
     * is sorted by parsed date, oldest first; files with equal dates come out in no defined order,
     * since the keys come from a HashMap.
     */
    private List<SmbFile> listBackupFilesByDate( @NonNull SmbFile f ) throws SmbException {

        final Map<SmbFile, Date> map = new HashMap<>();
        // listFiles throws SmbException if the folder cannot be listed, and that exception reaches
        // the caller.
        for ( SmbFile f2 : f.listFiles() ) {

            if ( !f2.isFile()) {
                continue;
            }
            String path = f2.getPath();
            if ( path.endsWith( ".dbbackup" )) {
                String filename = getFilename( f2 );
                if ( logger.isDebugEnabled() ) {
                    logger.debug( " path=" + f2.getPath() + " filename=" + filename );
                }
                Date date;
                try {
                    // parse reads a date from the start of the name and ignores trailing text such
                    // as the extension.
                    date = backupFilenameFormat.parse( filename );
                } catch ( ParseException e ) {
                    logger.warn( String.format( "listBackupFilesByDate: Unable to parse backup filename %s: %s",
                            filename, e ));
                    continue;
                }
                map.put( f2, date );
            }
        }
        List<SmbFile> backupFiles = new ArrayList<>();
        backupFiles.addAll( map.keySet() );
        Collections.sort( backupFiles, new Comparator<SmbFile>() {
            @Override
            public int compare( SmbFile o1, SmbFile o2 ) {
                Date d1 = map.get( o1 );
                Date d2 = map.get( o2 );
                return d1.compareTo( d2 );
            }
        } );
        if ( logger.isDebugEnabled()) {
            for ( SmbFile backupFile : backupFiles ) {
                String filename = getFilename( backupFile );
                logger.debug( "Sorted backup file: " + filename );
            }
        }
        return backupFiles;
    }

    static String getFilename( @NonNull SmbFile f ) {
        return f.getPath().substring( f.getParent().length() );
    }

}
