package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Date;

import z9.db.VersionNumberComparator;
import z9.obfuscation.Obfuscate;

/**
 * Software update compatibility rules.
 * <br><br>
 * Software update downgrades are prohibited: an update is rejected if the target version is older than the
 * currently installed version, or if the versions are equal and the target file is older than the current one.
 */
@Obfuscate
public final class SoftwareUpdateCompatibility
{
	/**
	 * The downgrade exception reports these as its message and API error code. Changing them
	 * changes what API callers see.
	 */
	public static final String ERROR_CODE = "SOFTWARE_UPDATE_DOWNGRADE_NOT_SUPPORTED";
	public static final String REJECT_MESSAGE = "Software downgrades not supported. The target software update is older than the currently installed version";

	private static final VersionNumberComparator VERSION_NUMBER_COMPARATOR = new VersionNumberComparator();

	private SoftwareUpdateCompatibility(){}

	/**
	 * Return true if is an allowed software update, false if disallowed update.
	 * @param currentVersion current version number
	 * @param currentFileCreationDate creation date of the current version, null if unknown (the update is then allowed)
	 * @param targetVersion target version to upgrade or downgrade to
	 * @param targetFileCreationDate creation date of the target version, null if unknown (the update is then allowed)
	 * @return true if is an allowed software update, false if disallowed update.
	 */
	public static boolean isAllowed(@CheckForNull String currentVersion, @CheckForNull Date currentFileCreationDate,
									@CheckForNull String targetVersion, @CheckForNull Date targetFileCreationDate)
	{
		// Any missing version or date allows the update. A rejection needs both versions and both
		// file dates.
		if(currentVersion==null || currentFileCreationDate==null || targetVersion==null || targetFileCreationDate==null)
			return true;  // we don't have all the info needed to make a good decision, so allow it

		// downgrades are prohibited and upgrades are allowed
		// and if the versions match, then we compare by the file creation date
		// if the file creation date for target software is the same or newer than the current software version, then allow it
		if(VersionNumberComparator.isParseable(currentVersion) && VersionNumberComparator.isParseable(targetVersion))
		{
			// A negative result means the current version sorts before the target, which is an
			// upgrade.
			int versionCmp = VERSION_NUMBER_COMPARATOR.compare(currentVersion, targetVersion);
			if(versionCmp < 0)
				return true; // upgrading to a newer version number (always allowed)
			if(versionCmp > 0)
				return false; // downgrading to older version number (not allowed)
			// if version numbers equal, then need to compare file creation times
			// if the new file has the same or newer creation time, allow it
			return !currentFileCreationDate.after(targetFileCreationDate);
		}

		return true;  // version numbers not parseable, so allow it
	}
}
