/*
 * Holds the database maintenance driver's settings: one backup section, five archive sections
 * (event, audit, incident, sync-event and report-run), a byte cap on stored video clips and a
 * per-queue notification cap. The class is persisted as a JPA entity with a non-locking
 * second-level cache and is also bound to XML. The five archive sections share one embeddable
 * type, so each getter renames that type's columns with its own prefix to keep them apart in one
 * table. A new instance starts with every section filled in, and the copy constructor rebuilds
 * each section so that copy and source can be edited independently.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

/**
 * The propOrder fixes the XML order of the eight getter-backed properties, so a new property
 * should also be listed there. NONSTRICT_READ_WRITE caching takes no locks, so another session may
 * briefly read a cached copy from before an update.
 */
@ApiDocumentation("Configuration for the Database Maintenance Driver.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DbMaintenanceDriverConfig", namespace = "minotro.com", propOrder = { "backupConfig", "evtArchiveConfig", "auditArchiveConfig", "maxSumOfVideoClipFileSizes", "maxNotificationCount", "incidentArchiveConfig", "syncEvtArchiveConfig", "reportRunArchiveConfig" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class DbMaintenanceDriverConfig extends DriverConfig
{
    /**
     * Read once at JVM startup from the system property
     * {@code DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE};
     * {@code true} only when that property is exactly {@code "true"}.
     */
    public static final boolean BACKUP_ARCHIVE_PATHS_IMMUTABLE = NullSafe.equals(System.getProperty("DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE"), "true");
    // The field initialisers give a fresh instance a non-null object for every section, so code
    // that reads a default-built config can dereference them directly.
    private BackupConfig backupConfig = new BackupConfig();
    // Only the event archive passes a second constructor argument; the other four archive sections
    // use the one-argument form.
    private ArchiveConfig evtArchiveConfig = new ArchiveConfig("EventArchive", 100000);
    private ArchiveConfig auditArchiveConfig = new ArchiveConfig("AuditArchive");
    private ArchiveConfig incidentArchiveConfig = new ArchiveConfig("IncidentArchive");
    private ArchiveConfig syncEvtArchiveConfig = new ArchiveConfig("SyncEvtArchive");
    private ArchiveConfig reportRunArchiveConfig = new ArchiveConfig("ReportRunArchive");
    // 0x4000_0000 is 2^30, which is 1,073,741,824 bytes.
    private long maxSumOfVideoClipFileSizes = 0x4000_0000L; // 1GB
    public static final int DEFAULT_MAX_NOTIFICATION_COUNT = 250;
    // The field is a boxed Integer, so, unlike the video-clip cap, it can hold null after
    // setMaxNotificationCount(null) or a copy from such a source.
    private Integer maxNotificationCount = DEFAULT_MAX_NOTIFICATION_COUNT;

    public DbMaintenanceDriverConfig()
    {
        // The run flag is switched on only here; the copy constructor does not call setRun and
        // relies on super(src) instead.
        setRun(true);
    }

    public DbMaintenanceDriverConfig(@NonNull DbMaintenanceDriverConfig src)
    {
        // The inherited DriverConfig state is copied first, then this class's own fields.
        super(src);
        // Each section is rebuilt through its own copy constructor rather than sharing the
        // reference, so changes to the copy do not reach src. A null section in src stays null
        // here instead of falling back to the field default.
        this.backupConfig = (src.getBackupConfig() == null) ? null : new BackupConfig(src.getBackupConfig());
        this.evtArchiveConfig = (src.getEvtArchiveConfig() == null) ? null : new ArchiveConfig(src.getEvtArchiveConfig());
        this.auditArchiveConfig = (src.getAuditArchiveConfig() == null) ? null : new ArchiveConfig(src.getAuditArchiveConfig());
        this.incidentArchiveConfig = (src.getIncidentArchiveConfig() == null) ? null : new ArchiveConfig(src.getIncidentArchiveConfig());
        this.syncEvtArchiveConfig = (src.getSyncEvtArchiveConfig() == null) ? null : new ArchiveConfig(src.getSyncEvtArchiveConfig());
        this.reportRunArchiveConfig = (src.getReportRunArchiveConfig() == null) ? null : new ArchiveConfig(src.getReportRunArchiveConfig());
        // The two scalar caps are read straight from src's fields, while the sections are read
        // through src's getters.
        this.maxSumOfVideoClipFileSizes = src.maxSumOfVideoClipFileSizes;
        // Sharing the boxed reference needs no copy because Integer is immutable.
        this.maxNotificationCount = src.maxNotificationCount;
    }

    // The backup section is the only embedded section with no column overrides, so its column
    // names come from BackupConfig itself and must not clash with the prefixed archive columns.
    @Embedded
    public BackupConfig getBackupConfig()
    {
        return backupConfig;
    }

    // The setters store the given reference as is, without copying and without a null check, so
    // the caller and this config share the same object afterwards.
    public void setBackupConfig(BackupConfig backupConfig)
    {
        this.backupConfig = backupConfig;
    }

    // Each override maps one ArchiveConfig attribute to a column with the "evtArchive" prefix. A
    // new attribute added to ArchiveConfig needs a matching override in all five archive getters;
    // otherwise the embeddings would map it to the same column name.
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="maxCount", column=@Column(name="evtArchiveMaxCount")),
        @AttributeOverride(name="folder", column=@Column(name="evtArchiveFolder")),
        @AttributeOverride(name="maxFilesToKeep", column=@Column(name="evtArchiveMaxFilesToKeep")),
        @AttributeOverride(name="maxFileSize", column=@Column(name="evtArchiveMaxFileSize")),
        @AttributeOverride(name="batchSize", column=@Column(name="evtArchiveBatchSize")),
        @AttributeOverride(name="filename_Current", column=@Column(name="evtArchiveFilename_Current")),
        @AttributeOverride(name="filenameFormat_Rolling", column=@Column(name="evtArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name="usePresentationFormat", column=@Column(name="evtArchiveUsePresentationFormat")),
        @AttributeOverride(name="maxRetentionDays", column=@Column(name="evtArchiveMaxRetentionDays")),
    })
    public ArchiveConfig getEvtArchiveConfig()
    {
        return evtArchiveConfig;
    }

    // A null event archive set here makes
    // DbMaintenanceDriverConfigCommandLineOptions.applyCommandLine fail, because it passes this
    // section on without a null check.
    public void setEvtArchiveConfig(ArchiveConfig evtArchiveConfig)
    {
        this.evtArchiveConfig = evtArchiveConfig;
    }

    // This is the same nine-attribute override set as the event archive, with the "auditArchive"
    // prefix.
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="maxCount", column=@Column(name="auditArchiveMaxCount")),
        @AttributeOverride(name="folder", column=@Column(name="auditArchiveFolder")),
        @AttributeOverride(name="maxFilesToKeep", column=@Column(name="auditArchiveMaxFilesToKeep")),
        @AttributeOverride(name="maxFileSize", column=@Column(name="auditArchiveMaxFileSize")),
        @AttributeOverride(name="batchSize", column=@Column(name="auditArchiveBatchSize")),
        @AttributeOverride(name="filename_Current", column=@Column(name="auditArchiveFilename_Current")),
        @AttributeOverride(name="filenameFormat_Rolling", column=@Column(name="auditArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name="usePresentationFormat", column=@Column(name="auditArchiveUsePresentationFormat")),
        @AttributeOverride(name="maxRetentionDays", column=@Column(name="auditArchiveMaxRetentionDays")),
    })
    public ArchiveConfig getAuditArchiveConfig()
    {
        return auditArchiveConfig;
    }

    // The command-line options code also dereferences this section without a null check.
    public void setAuditArchiveConfig(ArchiveConfig auditArchiveConfig)
    {
        this.auditArchiveConfig = auditArchiveConfig;
    }

    // This is the same override set, with the "incidentArchive" prefix.
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="maxCount", column=@Column(name="incidentArchiveMaxCount")),
        @AttributeOverride(name="folder", column=@Column(name="incidentArchiveFolder")),
        @AttributeOverride(name="maxFilesToKeep", column=@Column(name="incidentArchiveMaxFilesToKeep")),
        @AttributeOverride(name="maxFileSize", column=@Column(name="incidentArchiveMaxFileSize")),
        @AttributeOverride(name="batchSize", column=@Column(name="incidentArchiveBatchSize")),
        @AttributeOverride(name="filename_Current", column=@Column(name="incidentArchiveFilename_Current")),
        @AttributeOverride(name="filenameFormat_Rolling", column=@Column(name="incidentArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name="usePresentationFormat", column=@Column(name="incidentArchiveUsePresentationFormat")),
        @AttributeOverride(name="maxRetentionDays", column=@Column(name="incidentArchiveMaxRetentionDays")),
    })
    public ArchiveConfig getIncidentArchiveConfig()
    {
        return incidentArchiveConfig;
    }

    // The command-line options code also dereferences this section without a null check.
    public void setIncidentArchiveConfig(ArchiveConfig incidentArchiveConfig)
    {
        this.incidentArchiveConfig = incidentArchiveConfig;
    }


    @ApiDocumentation("Archive/retention config for SyncEvt. v1 honors maxRetentionDays only (delete-by-retention, no CSV file output).")
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="maxCount", column=@Column(name="syncEvtArchiveMaxCount")),
        @AttributeOverride(name="folder", column=@Column(name="syncEvtArchiveFolder")),
        @AttributeOverride(name="maxFilesToKeep", column=@Column(name="syncEvtArchiveMaxFilesToKeep")),
        @AttributeOverride(name="maxFileSize", column=@Column(name="syncEvtArchiveMaxFileSize")),
        @AttributeOverride(name="batchSize", column=@Column(name="syncEvtArchiveBatchSize")),
        @AttributeOverride(name="filename_Current", column=@Column(name="syncEvtArchiveFilename_Current")),
        @AttributeOverride(name="filenameFormat_Rolling", column=@Column(name="syncEvtArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name="usePresentationFormat", column=@Column(name="syncEvtArchiveUsePresentationFormat")),
        @AttributeOverride(name="maxRetentionDays", column=@Column(name="syncEvtArchiveMaxRetentionDays")),
    })
    public ArchiveConfig getSyncEvtArchiveConfig()
    {
        return syncEvtArchiveConfig;
    }


    public void setSyncEvtArchiveConfig(ArchiveConfig syncEvtArchiveConfig)
    {
        this.syncEvtArchiveConfig = syncEvtArchiveConfig;
    }


    @ApiDocumentation("Archive/retention config for ReportRun. v1 honors maxRetentionDays only (delete-by-retention, no CSV file output).")
    @Embedded
    @AttributeOverrides({
        // This is the same override set, with the "reportRunArchive" prefix.
        @AttributeOverride(name="maxCount", column=@Column(name="reportRunArchiveMaxCount")),
        @AttributeOverride(name="folder", column=@Column(name="reportRunArchiveFolder")),
        @AttributeOverride(name="maxFilesToKeep", column=@Column(name="reportRunArchiveMaxFilesToKeep")),
        @AttributeOverride(name="maxFileSize", column=@Column(name="reportRunArchiveMaxFileSize")),
        @AttributeOverride(name="batchSize", column=@Column(name="reportRunArchiveBatchSize")),
        @AttributeOverride(name="filename_Current", column=@Column(name="reportRunArchiveFilename_Current")),
        @AttributeOverride(name="filenameFormat_Rolling", column=@Column(name="reportRunArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name="usePresentationFormat", column=@Column(name="reportRunArchiveUsePresentationFormat")),
        @AttributeOverride(name="maxRetentionDays", column=@Column(name="reportRunArchiveMaxRetentionDays")),
    })
    public ArchiveConfig getReportRunArchiveConfig()
    {
        return reportRunArchiveConfig;
    }


    public void setReportRunArchiveConfig(ArchiveConfig reportRunArchiveConfig)
    {
        this.reportRunArchiveConfig = reportRunArchiveConfig;
    }



    // The value is written as an XML attribute; as a primitive long it is always present and is
    // never null.
    @XmlAttribute
    @ApiDocumentation("Maximum total video clip file system usage (bytes).")
    public long getMaxSumOfVideoClipFileSizes()
    {
        return maxSumOfVideoClipFileSizes;
    }

    // No range check is made, so zero or negative byte counts are stored as given.
    public void setMaxSumOfVideoClipFileSizes(long maxSumOfVideoClipFileSizes)
    {
        this.maxSumOfVideoClipFileSizes = maxSumOfVideoClipFileSizes;
    }

    // The value is written as an XML attribute, and the attribute is left out when the value is
    // null.
    @XmlAttribute
    @ApiDocumentation("Maximum notifications per queue (per user).")
    public Integer getMaxNotificationCount()
    {
        return maxNotificationCount;
    }

    public void setMaxNotificationCount(Integer maxNotificationCount)
    {
        this.maxNotificationCount = maxNotificationCount;
    }
}
