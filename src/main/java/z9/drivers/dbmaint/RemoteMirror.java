/*
 * Picks a backup-mirroring strategy from a BackupConfig. It also declares the two operations each
 * strategy provides: copying one local backup file to the remote target, and checking the
 * configured target.
 */
package z9.drivers.dbmaint;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;

import z9.config.BackupConfig;
import z9.obfuscation.Obfuscate;

@Obfuscate
public abstract class RemoteMirror {

    protected final BackupConfig backupConfig;

    /**
     * Throws IllegalArgumentException when the type is null or anything other than SMB, so callers
     * get either an SmbRemoteMirror or an exception.
     */
    public static RemoteMirror forBackupConfig( @NonNull BackupConfig backupConfig ) {
        if ( backupConfig.getRemoteMirrorType() == null ) {
            throw new IllegalArgumentException( "No remoteMirrorType" );
        }
        switch ( backupConfig.getRemoteMirrorType()) {
            case SMB:
                return new SmbRemoteMirror( backupConfig );
            default:
                throw new IllegalArgumentException( "Unknown/unsupported remoteMirrorType: " + backupConfig.getRemoteMirrorType() );
        }
    }

    /**
     * Subclasses read their settings from this shared config each time a method is called.
     */
    protected RemoteMirror( @NonNull BackupConfig backupConfig ) {
        this.backupConfig = backupConfig;
    }

    public abstract void mirrorBackup( @NonNull File path, boolean deleteOldBackupsAccordingToConfig ) throws Exception;

    public abstract void testConfig() throws Exception;
}
