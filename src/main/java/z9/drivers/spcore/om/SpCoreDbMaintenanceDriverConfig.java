/*
 * Groups the controller's database maintenance settings: one backup configuration, three archive
 * configurations (events, audit and incidents) and an optional cap on notifications. As a JPA
 * embeddable, its fields become columns of the entity that embeds it. The three archives share the
 * ArchiveConfig type, so each archive getter renames every ArchiveConfig column with its own
 * prefix to keep the columns apart. The backup, incident archive and notification cap each have
 * their own serialization exclusion, while the event and audit archives have none.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.config.ArchiveConfig;
import z9.config.BackupConfig;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCoreDbMaintenanceDriverConfig", namespace="minotro.com", propOrder={
        "backupConfig",
        "evtArchiveConfig",
        "auditArchiveConfig",
        "maxNotificationCount",
        "incidentArchiveConfig"
        })
public class SpCoreDbMaintenanceDriverConfig {
    // Each archive receives its own string at construction. The incident archive receives
    // "AlarmArchive", but its database columns take their names from the incident prefix on its
    // getter, not from this string.
    private BackupConfig backupConfig = new BackupConfig();
    private ArchiveConfig evtArchiveConfig = new ArchiveConfig("EventArchive");
    private ArchiveConfig auditArchiveConfig = new ArchiveConfig("AuditArchive");
    private ArchiveConfig incidentArchiveConfig = new ArchiveConfig("AlarmArchive");
    // Null means no cap has been set. Because it is an XML attribute, it is left out of the output
    // when null.
    private Integer maxNotificationCount;

    // Disables cloud backup and backup encryption on the freshly built BackupConfig, so a new
    // instance starts with both off. A BackupConfig passed later to setBackupConfig is stored
    // without these changes.
    public SpCoreDbMaintenanceDriverConfig() {
        backupConfig.setBackupToCloud(false);
        backupConfig.setEncryptBackups(false);
    }

    @SerializationConditional(exclude="NO_BACKUP")
    @Embedded
    public BackupConfig getBackupConfig() {
        return backupConfig;
    }

    public void setBackupConfig(BackupConfig backupConfig) {
        this.backupConfig = backupConfig;
    }

    @Embedded
    @AttributeOverrides({
        // Each override maps one ArchiveConfig property to a prefixed column; for example,
        // maxCount becomes evtArchiveMaxCount. The audit and incident getters repeat the same nine
        // properties with their own prefixes. A property added to ArchiveConfig must be overridden
        // in all three, or the three embeddings would share a column name.
        @AttributeOverride(name = "maxCount",               column = @Column(name = "evtArchiveMaxCount")),
        @AttributeOverride(name = "folder",                 column = @Column(name = "evtArchiveFolder")),
        @AttributeOverride(name = "maxFilesToKeep",         column = @Column(name = "evtArchiveMaxFilesToKeep")),
        @AttributeOverride(name = "maxFileSize",            column = @Column(name = "evtArchiveMaxFileSize")),
        @AttributeOverride(name = "batchSize",              column = @Column(name = "evtArchiveBatchSize")),
        @AttributeOverride(name = "filename_Current",       column = @Column(name = "evtArchiveFilename_Current")),
        @AttributeOverride(name = "filenameFormat_Rolling", column = @Column(name = "evtArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name = "usePresentationFormat",  column = @Column(name = "evtArchiveUsePresentationFormat")),
        @AttributeOverride(name = "maxRetentionDays",       column = @Column(name = "evtArchiveMaxRetentionDays"))
    })
    public ArchiveConfig getEvtArchiveConfig() {
        return evtArchiveConfig;
    }

    public void setEvtArchiveConfig(ArchiveConfig evtArchiveConfig) {
        this.evtArchiveConfig = evtArchiveConfig;
    }

    @Embedded
    @AttributeOverrides({
        // Same nine properties as the event archive, with the audit prefix; for example, folder
        // becomes auditArchiveFolder.
        @AttributeOverride(name = "maxCount",               column = @Column(name = "auditArchiveMaxCount")),
        @AttributeOverride(name = "folder",                 column = @Column(name = "auditArchiveFolder")),
        @AttributeOverride(name = "maxFilesToKeep",         column = @Column(name = "auditArchiveMaxFilesToKeep")),
        @AttributeOverride(name = "maxFileSize",            column = @Column(name = "auditArchiveMaxFileSize")),
        @AttributeOverride(name = "batchSize",              column = @Column(name = "auditArchiveBatchSize")),
        @AttributeOverride(name = "filename_Current",       column = @Column(name = "auditArchiveFilename_Current")),
        @AttributeOverride(name = "filenameFormat_Rolling", column = @Column(name = "auditArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name = "usePresentationFormat",  column = @Column(name = "auditArchiveUsePresentationFormat")),
        @AttributeOverride(name = "maxRetentionDays",       column = @Column(name = "auditArchiveMaxRetentionDays"))
    })
    public ArchiveConfig getAuditArchiveConfig() {
        return auditArchiveConfig;
    }

    public void setAuditArchiveConfig(ArchiveConfig auditArchiveConfig) {
        this.auditArchiveConfig = auditArchiveConfig;
    }

    // The incident archive alone among the three archives can be excluded from serialization,
    // under NO_INCIDENT.
    @SerializationConditional(exclude="NO_INCIDENT")
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "maxCount",               column = @Column(name = "incidentArchiveMaxCount")),
        @AttributeOverride(name = "folder",                 column = @Column(name = "incidentArchiveFolder")),
        @AttributeOverride(name = "maxFilesToKeep",         column = @Column(name = "incidentArchiveMaxFilesToKeep")),
        @AttributeOverride(name = "maxFileSize",            column = @Column(name = "incidentArchiveMaxFileSize")),
        @AttributeOverride(name = "batchSize",              column = @Column(name = "incidentArchiveBatchSize")),
        @AttributeOverride(name = "filename_Current",       column = @Column(name = "incidentArchiveFilename_Current")),
        @AttributeOverride(name = "filenameFormat_Rolling", column = @Column(name = "incidentArchiveFilenameFormat_Rolling")),
        @AttributeOverride(name = "usePresentationFormat",  column = @Column(name = "incidentArchiveUsePresentationFormat")),
        @AttributeOverride(name = "maxRetentionDays",       column = @Column(name = "incidentArchiveMaxRetentionDays"))
    })
    public ArchiveConfig getIncidentArchiveConfig() {
        return incidentArchiveConfig;
    }

    public void setIncidentArchiveConfig(ArchiveConfig incidentArchiveConfig) {
        this.incidentArchiveConfig = incidentArchiveConfig;
    }

    // Skipped when NO_NOTIFICATION_Q applies, and otherwise written only when it is non-null.
    @SerializationConditional(exclude="NO_NOTIFICATION_Q")
    @XmlAttribute
    public Integer getMaxNotificationCount() {
        return maxNotificationCount;
    }

    public void setMaxNotificationCount(Integer maxNotificationCount) {
        this.maxNotificationCount = maxNotificationCount;
    }
}
