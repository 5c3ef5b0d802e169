package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Time;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationPath;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.validation.BackupConfig_RemoteMirrorValid;
import z9.validation.SafeHtml;
import z9.validation.ValidFolderPath;
import z9.xml.TimeAdapter;

/**
 * Backup configuration
 */
@SerializationConditional(exclude = "NO_BACKUP")
@BackupConfig_RemoteMirrorValid
@Embeddable
@XmlType(name = "BackupConfig", // NON-NLS
         namespace = "minotro.com", // NON-NLS
         propOrder = {"backupFolder", "backupFilenameFormat", "maxBackupsToKeep", "backupTime", "backupToCloud", "encryptBackups", "backup", "backupFrequency", "enableRemovableDriveMirror", "removableDriveMirrorFolder", "removableDriveMirrorBasePath", "maxBackupsToKeep_RemovableDriveMirror", "enableRemoteMirror", "remoteMirrorType", "remoteMirrorFolder", "remoteMirrorLocation", "maxBackupsToKeep_RemoteMirror", "remoteMirrorDomain", "remoteMirrorUsername", "remoteMirrorPassword"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class BackupConfig
{
	// Default folder name with no leading separator, so how it resolves depends on whatever base
	// directory the backup code uses.
	private String backupFolder = "backups";                           // NON-NLS
	// SimpleDateFormat-style pattern; the quoted part is literal text, so a backup at 14:05:09 on
	// 2 March 2024 gets the name 2024-03-02-140509.dbbackup. One file per second at most, so two
	// backups in the same second produce the same name.
	private String backupFilenameFormat = "yyyy-MM-dd-HHmmss'.dbbackup'"; // NON-NLS
	// Applies to the primary backup folder only; each mirror has its own nullable limit below.
	private int maxBackupsToKeep = 30;
	// Midnight by default. Only the time of day is meaningful here.
	private Time backupTime = Time.valueOf("00:00:00");              // NON-NLS
	private boolean backupToCloud = true;
	private boolean encryptBackups = true;
	// Boxed, unlike the other flags, so it can be null despite the true default; callers unboxing
	// isBackup() must handle null. The getter maps it to the backupenabled column.
	private Boolean backup = true;
	private BackupFrequency backupFrequency = BackupFrequency.DAILY;
	// The remaining mirror fields have no defaults, so on a fresh instance they are all null, and
	// readers must treat null as unset rather than as false or zero.
	private Boolean enableRemovableDriveMirror;
	private String removableDriveMirrorFolder;
	private String removableDriveMirrorBasePath;
	private Integer maxBackupsToKeep_RemovableDriveMirror;
	private Boolean enableRemoteMirror;
	private RemoteMirrorType remoteMirrorType;
	private String remoteMirrorFolder;
	private String remoteMirrorLocation;
	private Integer maxBackupsToKeep_RemoteMirror;
	private String remoteMirrorDomain;
	private String remoteMirrorUsername;
	// Marked @SerializationPassword on its getter; it is kept as a plain string in this object.
	private String remoteMirrorPassword;

	/**
	 * Default constructor
	 */
	public BackupConfig()
	{
	}

	/**
	 * Copy constructor
	 * @param src copy from here
	 */
	public BackupConfig(@NonNull final BackupConfig src)
	{
		// Strings, enums and boxed values are immutable, so sharing the references with the source
		// is enough for a copy.
		this.backupFolder = src.getBackupFolder();
		this.backupFilenameFormat = src.getBackupFilenameFormat();
		this.maxBackupsToKeep = src.getMaxBackupsToKeep();
		// java.sql.Time is mutable, so it is rebuilt through its HH:mm:ss text to avoid sharing
		// the instance. Anything finer than whole seconds is dropped by that round trip.
		this.backupTime = src.getBackupTime() == null?
				null :
				Time.valueOf(src.getBackupTime().toString());
		this.backupToCloud = src.isBackupToCloud();
		this.encryptBackups = src.isEncryptBackups();
		// Null is copied through as null; the boxed getter does no unboxing.
		this.backup = src.isBackup();
		this.backupFrequency = src.getBackupFrequency();
		this.enableRemovableDriveMirror = src.getEnableRemovableDriveMirror();
		this.removableDriveMirrorFolder = src.getRemovableDriveMirrorFolder();
		this.removableDriveMirrorBasePath = src.getRemovableDriveMirrorBasePath();
		this.maxBackupsToKeep_RemovableDriveMirror = src.getMaxBackupsToKeep_RemovableDriveMirror();
		this.enableRemoteMirror = src.getEnableRemoteMirror();
		this.remoteMirrorType = src.getRemoteMirrorType();
		this.remoteMirrorFolder = src.getRemoteMirrorFolder();
		this.remoteMirrorLocation = src.getRemoteMirrorLocation();
		this.maxBackupsToKeep_RemoteMirror = src.getMaxBackupsToKeep_RemoteMirror();
		this.remoteMirrorDomain = src.getRemoteMirrorDomain();
		this.remoteMirrorUsername = src.getRemoteMirrorUsername();
		this.remoteMirrorPassword = src.getRemoteMirrorPassword();
	}

	/**
	 * @return folder for backups
	 */
	@ApiDocumentation("Folder for backups.")
	@XmlAttribute
	@ValidFolderPath
	@SerializationPath
	public String getBackupFolder()
	{
		return this.backupFolder;
	}

	/**
	 * @param backupFolder folder for backups
	 */
	public void setBackupFolder(final String backupFolder)
	{
		this.backupFolder = backupFolder;
	}

	/**
	 * @return backup file name format
	 */
	@ApiDocumentation("Backup file name format.")
	@XmlAttribute
	public String getBackupFilenameFormat()
	{
		return this.backupFilenameFormat;
	}

	/**
	 * @param backupFilenameFormat backup file name format
	 */
	public void setBackupFilenameFormat(final String backupFilenameFormat)
	{
		this.backupFilenameFormat = backupFilenameFormat;
	}

	/**
	 * @return maximum number of backup files to keep
	 */
	@ApiDocumentation("Maximum number of backup files to keep.")
	@XmlAttribute
	public int getMaxBackupsToKeep()
	{
		return this.maxBackupsToKeep;
	}

	/**
	 * @param maxBackupsToKeep maximum number of backup files to keep
	 */
	public void setMaxBackupsToKeep(final int maxBackupsToKeep)
	{
		// No range check here; zero or negative values reach the retention logic as they are.
		this.maxBackupsToKeep = maxBackupsToKeep;
	}

	/**
	 * @return time of day to back up
	 */
	@ApiDocumentation("Time of day to back up.")
	@XmlJavaTypeAdapter(TimeAdapter.class)
	@XmlAttribute
	public Time getBackupTime()
	{
		return this.backupTime;
	}

	/**
	 * @param backupTime time of day to back up
	 */
	public void setBackupTime(final Time backupTime)
	{
		// Null is accepted and is also preserved by the copy constructor.
		this.backupTime = backupTime;
	}

	/**
	 * @return backup to cloud
	 */
	@ApiDocumentation("Whether to backup to cloud.")
	@XmlAttribute
	public boolean isBackupToCloud()
	{
		return this.backupToCloud;
	}

	/**
	 * @param backupToCloud backup to cloud
	 */
	public void setBackupToCloud(final boolean backupToCloud)
	{
		this.backupToCloud = backupToCloud;
	}

	/**
	 * @return encrypt backups or not
	 */
	@ApiDocumentation("Whether or not to encrypt backups.")
	@XmlAttribute
	public boolean isEncryptBackups()
	{
		return this.encryptBackups;
	}

	/**
	 * @param encryptBackups encrypt backups or not
	 */
	public void setEncryptBackups(final boolean encryptBackups)
	{
		this.encryptBackups = encryptBackups;
	}

	/**
	 * @return back up or not
	 */
	@ApiDocumentation("Whether or not to backup.")
	@Column(name = "backupenabled")
	@XmlAttribute
	public Boolean isBackup()
	{
		return this.backup;
	}

	/**
	 * @param backup back up or not
	 */
	public void setBackup(final Boolean backup)
	{
		// Null is stored as given; it is not replaced with the default true.
		this.backup = backup;
	}

	/**
	 * @return backup frequency
	 */
	@ApiDocumentation("Backup frequency.")
	@XmlAttribute
	public BackupFrequency getBackupFrequency()
	{
		return this.backupFrequency;
	}

	/**
	 * @param backupFrequency backup frequency
	 */
	public void setBackupFrequency(final BackupFrequency backupFrequency)
	{
		this.backupFrequency = backupFrequency;
	}

	/**
	 * @return enable removable drive mirror
	 */
	@ApiDocumentation("If true, mirror backups to removable drive.")
	@XmlAttribute
	public Boolean getEnableRemovableDriveMirror()
	{
		return this.enableRemovableDriveMirror;
	}

	/**
	 * @param enableRemovableDriveMirror enable removable drive mirror
	 */
	public void setEnableRemovableDriveMirror(final Boolean enableRemovableDriveMirror)
	{
		this.enableRemovableDriveMirror = enableRemovableDriveMirror;
	}

	/**
	 * @return removable drive mirror folder
	 */
	@ApiDocumentation("Removable drive mirror folder (relative to base path).")
	@XmlAttribute
	@SafeHtml
	public String getRemovableDriveMirrorFolder()
	{
		return this.removableDriveMirrorFolder;
	}

	/**
	 * @param removableDriveMirrorFolder removable drive mirror folder
	 */
	public void setRemovableDriveMirrorFolder(final String removableDriveMirrorFolder)
	{
		this.removableDriveMirrorFolder = removableDriveMirrorFolder;
	}

	/**
	 * @return base path to the removable drive mirror
	 */
	@ApiDocumentation("Base path to the removable drive for mirroring.")
	@XmlAttribute
	@SafeHtml
	@SerializationPath
	public String getRemovableDriveMirrorBasePath()
	{
		return this.removableDriveMirrorBasePath;
	}

	/**
	 * @param removableDriveMirrorBasePath base path to the removable drive for mirroring
	 */
	public void setRemovableDriveMirrorBasePath(final String removableDriveMirrorBasePath)
	{
		this.removableDriveMirrorBasePath = removableDriveMirrorBasePath;
	}

	/**
	 * @return maximum number of backup files to keep for removable drive mirror
	 */
	@ApiDocumentation("Removable drive mirror - maximum backups to keep.")
	@XmlAttribute
	public Integer getMaxBackupsToKeep_RemovableDriveMirror()
	{
		// Null means no limit was configured for this mirror; how that is handled is up to the
		// caller.
		return this.maxBackupsToKeep_RemovableDriveMirror;
	}

	/**
	 * @param maxBackupsToKeep_RemovableDriveMirror maximum number of backup files to keep for removable drive mirror
	 */
	public void setMaxBackupsToKeep_RemovableDriveMirror(final Integer maxBackupsToKeep_RemovableDriveMirror)
	{
		this.maxBackupsToKeep_RemovableDriveMirror = maxBackupsToKeep_RemovableDriveMirror;
	}

	/**
	 * @return enable remote mirror
	 */
	@ApiDocumentation("Enable remote mirror.")
	@XmlAttribute
	public Boolean getEnableRemoteMirror()
	{
		return this.enableRemoteMirror;
	}

	/**
	 * @param enableRemoteMirror enable remote mirror
	 */
	public void setEnableRemoteMirror(final Boolean enableRemoteMirror)
	{
		this.enableRemoteMirror = enableRemoteMirror;
	}

	/**
	 * @return remote mirror drive type
	 */
	@ApiDocumentation("Remote mirror type (e.g. SMB).")
	@XmlAttribute
	public RemoteMirrorType getRemoteMirrorType()
	{
		// Nullable with no default, even when enableRemoteMirror is true; the class-level
		// @BackupConfig_RemoteMirrorValid covers how the remote mirror fields fit together.
		return this.remoteMirrorType;
	}

	/**
	 * @param remoteMirrorType remote mirror drive type
	 */
	public void setRemoteMirrorType(final RemoteMirrorType remoteMirrorType)
	{
		this.remoteMirrorType = remoteMirrorType;
	}

	/**
	 * @return remote mirror folder (relative to remote mirror location)
	 */
	@ApiDocumentation("Remote mirror folder within remoteMirrorLocation.")
	@XmlAttribute
	@SafeHtml
	public String getRemoteMirrorFolder()
	{
		return this.remoteMirrorFolder;
	}

	/**
	 * @param remoteMirrorFolder remote mirror folder
	 */
	public void setRemoteMirrorFolder(final String remoteMirrorFolder)
	{
		this.remoteMirrorFolder = remoteMirrorFolder;
	}

	/**
	 * @return remote mirror location (e.g. share name)
	 */
	@ApiDocumentation("Remote mirror location (e.g. share name).")
	@XmlAttribute
	@SafeHtml
	public String getRemoteMirrorLocation()
	{
		return this.remoteMirrorLocation;
	}

	/**
	 * @param remoteMirrorLocation remote mirror location
	 */
	public void setRemoteMirrorLocation(final String remoteMirrorLocation)
	{
		this.remoteMirrorLocation = remoteMirrorLocation;
	}

	/**
	 * @return maximum number of backup files to keep for remote mirror
	 */
	@ApiDocumentation("Remote mirror - maximum backups to keep.")
	@XmlAttribute
	public Integer getMaxBackupsToKeep_RemoteMirror()
	{
		return this.maxBackupsToKeep_RemoteMirror;
	}

	/**
	 * @param maxBackupsToKeep_RemoteMirror maximum number of backup files to keep for remote mirror
	 */
	public void setMaxBackupsToKeep_RemoteMirror(final Integer maxBackupsToKeep_RemoteMirror)
	{
		this.maxBackupsToKeep_RemoteMirror = maxBackupsToKeep_RemoteMirror;
	}

	/**
	 * @return remote mirror authentication domain
	 */
	@ApiDocumentation("Remote mirror authentication domain.")
	@XmlAttribute
	@SafeHtml
	public String getRemoteMirrorDomain()
	{
		return this.remoteMirrorDomain;
	}

	/**
	 * @param remoteMirrorDomain remote mirror authentication domain
	 */
	public void setRemoteMirrorDomain(final String remoteMirrorDomain)
	{
		this.remoteMirrorDomain = remoteMirrorDomain;
	}

	/**
	 * @return remote mirror authentication username
	 */
	@ApiDocumentation("Remote mirror authentication username.")
	@XmlAttribute
	@SafeHtml
	public String getRemoteMirrorUsername()
	{
		return this.remoteMirrorUsername;
	}

	/**
	 * @param remoteMirrorUsername remote mirror authentication username
	 */
	public void setRemoteMirrorUsername(final String remoteMirrorUsername)
	{
		this.remoteMirrorUsername = remoteMirrorUsername;
	}

	/**
	 * @return remote mirror authentication password
	 */
	@ApiDocumentation("Remote mirror authentication password.")
	@XmlAttribute
	@SerializationPassword
	public String getRemoteMirrorPassword()
	{
		return this.remoteMirrorPassword;
	}

	/**
	 * @param remoteMirrorPassword remote mirror authentication password
	 */
	public void setRemoteMirrorPassword(final String remoteMirrorPassword)
	{
		this.remoteMirrorPassword = remoteMirrorPassword;
	}
}
