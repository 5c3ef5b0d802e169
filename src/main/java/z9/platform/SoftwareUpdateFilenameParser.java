package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.text.ParseException;

import z9.obfuscation.Obfuscate;
import z9.om.softwareupdate.SoftwareUpdate;

/**
 * Listener for parsing a software update filename for metadata. Optional per DevPlatform.
 */
@Obfuscate
public interface SoftwareUpdateFilenameParser {
	/**
	 * Fills metadata into the given softwareUpdate; throws ParseException when the filename does
	 * not fit.
	 */
	public void parse(@NonNull String filename, @NonNull SoftwareUpdate softwareUpdate) throws ParseException;
}
