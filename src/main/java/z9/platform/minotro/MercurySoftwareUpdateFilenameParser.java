/*
 * Turns a panel firmware .crc filename into a dotted version of three or four numbers and stores
 * it on the update object. An optional Encrypted_ prefix, an optional _migration_pkg and a
 * trailing _FS_ pair of numbers are accepted but do not enter the version.
 */
package z9.platform.minotro;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateFilenameParser;

public class MercurySoftwareUpdateFilenameParser implements SoftwareUpdateFilenameParser
{
    private static final Logger logger = LogManager.getLogger(MercurySoftwareUpdateFilenameParser.class);

    /*
     * Example Mercury filenames:
     *
     * Encrypted_EP1501_migration_pkg_1_30_9.crc
     * EP1501_migration_pkg_1_30_9.crc
     * Encrypted_EP1501_migration_pkg_1_31_1.crc
     * EP1501_migration_pkg_1_31_1.crc
     */
    static final Pattern MERCURY_FIRMWARE_FILENAME_PATTERN = Pattern.compile("(?:Encrypted_)?([A-Za-z]+\\d+)(?:_migration_pkg)?_(\\d+)_(\\d+)_(\\d+)(?:_(\\d+))?(?:_FS_\\d+_\\d+)?\\.crc", Pattern.CASE_INSENSITIVE);

    @Override
    public void parse(String filename, SoftwareUpdate result) throws ParseException
    {
        // The suffix test is case-sensitive, unlike the pattern.
        if (!filename.endsWith(".crc"))
            throw new ParseException("filename does not end with .crc: " + filename, -1);

        Matcher m = MERCURY_FIRMWARE_FILENAME_PATTERN.matcher(filename);
        // Example: Encrypted_EP1501_migration_pkg_1_31_1.crc gives 1.31.1, and
        // EP1501_1_30_9_12.crc gives 1.30.9.12.
        if (!m.matches())
            throw new ParseException("could not parse Mercury firmware filename: " + filename, -1);

        String major = m.group(2);
        String minor = m.group(3);
        String patch = m.group(4);
        String build = m.group(5); // optional
        String version = major + "." + minor + "." + patch;
        // Group 5 is null when no fourth number was matched, so the build is appended only when
        // present.
        if (build != null) version += "." + build;

        if (logger.isTraceEnabled())
            logger.trace("version: " + version);

        result.setVersionNumber(version);
    }
}
