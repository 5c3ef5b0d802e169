/*
 * Holds the settings for archiving stored records into CSV files: when archiving starts (an item
 * count or an age in days), the target folder, the batch size, and the naming, size and count
 * limits for rolling files. It is an embeddable value whose getters are bound as XML attributes,
 * so its fields become columns of the owning entity and are written as attributes in propOrder
 * order. Field initializers supply every default. The filename-base constructors replace only the
 * two file names (and, in one case, maxCount), while the copy constructor duplicates every field
 * through the getters.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.validation.ValidFolderPath;

@ApiDocumentation("Archive configuration - for Evt, Audit, and/or Incident.")
@Embeddable
@XmlType(name = "ArchiveConfig", namespace = "minotro.com",
        propOrder = {"maxCount", "folder", "maxFilesToKeep", "maxFileSize", "batchSize", "filename_Current", "filenameFormat_Rolling", "usePresentationFormat", "maxRetentionDays"})
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class ArchiveConfig
{
    // Defaults are 100,000 items, the folder "archive", 10 files, 1048576 bytes (1024 × 1024) per
    // file and batches of 1000.
    private int maxCount = 100_000;
    private String folder = "archive";
    private int maxFilesToKeep = 10;
    private int maxFileSize = 1048576;
    private int batchSize = 1000;
    private String filename_Current = "archive.csv";
    // The %s is a format placeholder that is kept in the name; filling it in is left to whatever
    // code rolls the files.
    private String filenameFormat_Rolling = "archive_%s.csv";
    private boolean usePresentationFormat = true;
    // Null means no day-based retention is configured. The boxed Integer lets "unset" be stored
    // and serialized separately from 0.
    private Integer maxRetentionDays = null;

    public ArchiveConfig(){}

    // Copies every field from src through its getters. The copied values are ints, a boolean,
    // Strings and an Integer, so later setter calls on either object do not affect the other. A
    // null src throws a NullPointerException at the first getter call.
    public ArchiveConfig(@NonNull ArchiveConfig src)
    {
        this.maxCount = src.getMaxCount();
        this.folder = src.getFolder();
        this.maxFilesToKeep = src.getMaxFilesToKeep();
        this.maxFileSize = src.getMaxFileSize();
        this.batchSize = src.getBatchSize();
        this.filename_Current = src.getFilename_Current();
        this.filenameFormat_Rolling = src.getFilenameFormat_Rolling();
        this.usePresentationFormat = src.isUsePresentationFormat();
        this.maxRetentionDays= src.getMaxRetentionDays();
    }

    // Derives both names from one base. For example, the base "evt" gives "evt.csv" and
    // "evt_%s.csv". All other fields keep their defaults, and a null base gives "null.csv" through
    // string concatenation.
    public ArchiveConfig(String filenameBase)
    {
        filename_Current = filenameBase + ".csv";
        filenameFormat_Rolling = filenameBase + "_%s.csv";
    }

    // Names the files the same way as the single-argument constructor and also sets the item
    // limit. For example, ("audit", 5000) gives "audit.csv", "audit_%s.csv" and a maxCount of
    // 5000.
    public ArchiveConfig(String filenameBase, int maxCount) {
        filename_Current = filenameBase + ".csv";
        filenameFormat_Rolling = filenameBase + "_%s.csv";
        this.maxCount = maxCount;
    }

    @ApiDocumentation("Maximum number of (Evt, Audit, Incident, etc) before archiving. -1 means no limit.")
    @XmlAttribute
    public int getMaxCount()
    {
        return maxCount;
    }

    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    @ApiDocumentation("Archive folder.")
    @XmlAttribute
    @ValidFolderPath
    @SerializationPath
    public String getFolder()
    {
        return folder;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }

    @ApiDocumentation("Maximum number of archive files to keep (rolling files). " +
            " 0 means no archive file is written: archived items are deleted without being saved. 1 means only the current archive file is kept.")
    @XmlAttribute
    public int getMaxFilesToKeep()
    {
        return maxFilesToKeep;
    }

    public void setMaxFilesToKeep(int maxFilesToKeep)
    {
        this.maxFilesToKeep = maxFilesToKeep;
    }

    @ApiDocumentation("Maximum size of an archive file (in bytes).")
    @XmlAttribute
    public int getMaxFileSize()
    {
        return maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }

    @ApiDocumentation("Archive objects in this size chunks.")
    @XmlAttribute
    public int getBatchSize()
    {
        return batchSize;
    }

    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }

    @ApiDocumentation("Filename format for the current (active) archive file being appended to.")
    @XmlAttribute(name="filename_Current")
    public String getFilename_Current()
    {
        return filename_Current;
    }

    public void setFilename_Current(String filename_Current)
    {
        this.filename_Current = filename_Current;
    }

    @ApiDocumentation("Filename format for rolled archive files.")
    @XmlAttribute(name="filenameFormat_Rolling")
    public String getFilenameFormat_Rolling()
    {
        return filenameFormat_Rolling;
    }

    public void setFilenameFormat_Rolling(String filenameFormat_Rolling)
    {
        this.filenameFormat_Rolling = filenameFormat_Rolling;
    }

    @ApiDocumentation("Deprecated - whether to archive in presentation format.  This means human-readable strings instead of machine-readable.")
    @XmlAttribute
    public boolean isUsePresentationFormat() {
        return usePresentationFormat;
    }

    @Deprecated
    public void setUsePresentationFormat(boolean usePresentationFormat) {
        this.usePresentationFormat = usePresentationFormat;
    }

    @ApiDocumentation("Maximum number of days to retain data before archiving."
        + "  Takes precedent of maxCount - that is, if this property maxRetentionDays is set, and an item is older than maxRetentionDays, it will be archived, even if the maxCount limit has not been reached.")
    @XmlAttribute
    public Integer getMaxRetentionDays() {
        return maxRetentionDays;
    }

    public void setMaxRetentionDays(Integer maxRetentionDays) {
        this.maxRetentionDays = maxRetentionDays;
    }

}
