/*
 * Adds command-line options for the DB maintenance driver and copies any options given onto the
 * daemon config's driver section. Backup options are named "dbm_" plus the setting name. Archive
 * options are named "dbm_", then the section's property name, an underscore and the field name.
 * addOptions has to have registered these names on the Options used to parse cmd before
 * applyCommandLine can find them. Only backup settings and the event, audit and incident archive
 * sections are covered, and an option that is absent leaves the configured value unchanged.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Options;

import z9.platform.DriverSpecificCommandLineOptions;

/**
 * Pattern of {@code [property prefix]_[Driver Property Name]}
 */
public class DbMaintenanceDriverConfigCommandLineOptions implements DriverSpecificCommandLineOptions
{
    @Override
    public void addOptions(@NonNull Options options)
    {
        // Every option is added with hasArg true, so each one needs a value after it.
        options.addOption("dbm_encryptBackups", true, "DB Maintenance Driver: Backups: encrypt backups (true/false)");
        options.addOption("dbm_enableRemoteMirror", true, "DB Maintenance Driver: Backups: enableRemoteMirror");
        options.addOption("dbm_remoteMirrorType", true, "DB Maintenance Driver: Backups: remoteMirrorType");
        options.addOption("dbm_remoteMirrorFolder", true, "DB Maintenance Driver: Backups: remoteMirrorFolder");
        options.addOption("dbm_remoteMirrorLocation", true, "DB Maintenance Driver: Backups: remoteMirrorLocation");
        options.addOption("dbm_remoteMirrorDomain", true, "DB Maintenance Driver: Backups: remoteMirrorDomain");
        options.addOption("dbm_remoteMirrorUsername", true, "DB Maintenance Driver: Backups: remoteMirrorUsername");
        options.addOption("dbm_remoteMirrorPassword", true, "DB Maintenance Driver: Backups: remoteMirrorPassword");
        options.addOption("dbm_maxBackupsToKeep_RemoteMirror", true, "DB Maintenance Driver: Backups: maxBackupsToKeep_RemoteMirror");

        addArchiveConfigOptions(options, "evtArchiveConfig");
        addArchiveConfigOptions(options, "auditArchiveConfig");
        addArchiveConfigOptions(options, "incidentArchiveConfig");
    }

    @Override
    public void applyCommandLine(@NonNull CommandLine cmd, @NonNull Z9DaemonConfig config)
    {
        // Neither the driver section nor its backup section is null-checked, so both must be
        // non-null before this is called.
        DbMaintenanceDriverConfig dbMaintenanceDriverConfig = config.getDbMaintenanceDriverConfig();
        BackupConfig backupConfig = dbMaintenanceDriverConfig.getBackupConfig();
        if (cmd.hasOption("dbm_encryptBackups"))
            backupConfig.setEncryptBackups(Boolean.parseBoolean(cmd.getOptionValue("dbm_encryptBackups")));
        if (cmd.hasOption("dbm_enableRemoteMirror"))
            backupConfig.setEnableRemoteMirror(Boolean.parseBoolean(cmd.getOptionValue("dbm_enableRemoteMirror")));
        if (cmd.hasOption("dbm_remoteMirrorType"))
            backupConfig.setRemoteMirrorType(RemoteMirrorType.valueOf(cmd.getOptionValue("dbm_remoteMirrorType")));
        if (cmd.hasOption("dbm_remoteMirrorFolder"))
            backupConfig.setRemoteMirrorFolder(cmd.getOptionValue("dbm_remoteMirrorFolder"));
        if (cmd.hasOption("dbm_remoteMirrorLocation"))
            backupConfig.setRemoteMirrorLocation(cmd.getOptionValue("dbm_remoteMirrorLocation"));
        if (cmd.hasOption("dbm_remoteMirrorDomain"))
            backupConfig.setRemoteMirrorDomain(cmd.getOptionValue("dbm_remoteMirrorDomain"));
        if (cmd.hasOption("dbm_remoteMirrorUsername"))
            backupConfig.setRemoteMirrorUsername(cmd.getOptionValue("dbm_remoteMirrorUsername"));
        if (cmd.hasOption("dbm_remoteMirrorPassword"))
            backupConfig.setRemoteMirrorPassword(cmd.getOptionValue("dbm_remoteMirrorPassword"));
        if (cmd.hasOption("dbm_maxBackupsToKeep_RemoteMirror"))
            backupConfig.setMaxBackupsToKeep_RemoteMirror(Integer.parseInt(cmd.getOptionValue("dbm_maxBackupsToKeep_RemoteMirror")));

        // The sync-event and report-run archive sections and the two caps get no options, so they
        // can only be set by other means.
        applyArchiveConfigOptions(cmd, dbMaintenanceDriverConfig.getEvtArchiveConfig(), "evtArchiveConfig");
        applyArchiveConfigOptions(cmd, dbMaintenanceDriverConfig.getAuditArchiveConfig(), "auditArchiveConfig");
        applyArchiveConfigOptions(cmd, dbMaintenanceDriverConfig.getIncidentArchiveConfig(), "incidentArchiveConfig");
    }

    /**
     * This registers eight options per section. For example, property "auditArchiveConfig"
     * produces "dbm_auditArchiveConfig_maxRetentionDays". usePresentationFormat, although
     * persisted, has no option.
     */
    private void addArchiveConfigOptions(@NonNull Options options, String property)
    {
        options.addOption("dbm_"+property+"_maxCount", true, "Db Maintenance Driver: "+property+": maxCount");
        options.addOption("dbm_"+property+"_folder", true, "Db Maintenance Driver: "+property+": folder");
        options.addOption("dbm_"+property+"_maxFilesToKeep", true, "Db Maintenance Driver: "+property+": maxFilesToKeep");
        options.addOption("dbm_"+property+"_maxFileSize", true, "Db Maintenance Driver: "+property+": maxFileSize");
        options.addOption("dbm_"+property+"_batchSize", true, "Db Maintenance Driver: "+property+": batchSize");
        options.addOption("dbm_"+property+"_filename_Current", true, "Db Maintenance Driver: "+property+": filename_Current");
        options.addOption("dbm_"+property+"_filenameFormat_Rolling", true, "Db Maintenance Driver: "+property+": filenameFormat_Rolling");
        options.addOption("dbm_"+property+"_maxRetentionDays", true, "Db Maintenance Driver: "+property+": maxRetentionDays");
    }

    /**
     * Each option is checked and set on its own, so any subset can be given, and the order of the
     * checks does not matter because each one writes a different field.
     */
    private void applyArchiveConfigOptions(@NonNull CommandLine cmd, @NonNull ArchiveConfig archiveConfig, String property)
    {
        if (cmd.hasOption("dbm_"+property+"_maxCount"))
            archiveConfig.setMaxCount(Integer.parseInt(cmd.getOptionValue("dbm_"+property+"_maxCount")));

        if (cmd.hasOption("dbm_"+property+"_folder"))
            archiveConfig.setFolder(cmd.getOptionValue("dbm_"+property+"_folder"));

        if (cmd.hasOption("dbm_"+property+"_maxFilesToKeep"))
            archiveConfig.setMaxFilesToKeep(Integer.parseInt(cmd.getOptionValue("dbm_"+property+"_maxFilesToKeep")));

        if (cmd.hasOption("dbm_"+property+"_maxFileSize"))
            archiveConfig.setMaxFileSize(Integer.parseInt(cmd.getOptionValue("dbm_"+property+"_maxFileSize")));

        if (cmd.hasOption("dbm_"+property+"_batchSize"))
            archiveConfig.setBatchSize(Integer.parseInt(cmd.getOptionValue("dbm_"+property+"_batchSize")));

        if (cmd.hasOption("dbm_"+property+"_filename_Current"))
            archiveConfig.setFilename_Current(cmd.getOptionValue("dbm_"+property+"_filename_Current"));

        if (cmd.hasOption("dbm_"+property+"_filenameFormat_Rolling"))
            archiveConfig.setFilenameFormat_Rolling(cmd.getOptionValue("dbm_"+property+"_filenameFormat_Rolling"));

        if (cmd.hasOption("dbm_"+property+"_maxRetentionDays"))
            archiveConfig.setMaxRetentionDays(Integer.parseInt(cmd.getOptionValue("dbm_"+property+"_maxRetentionDays")));
    }
}
