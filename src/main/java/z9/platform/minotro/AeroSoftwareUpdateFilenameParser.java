/*
 * Reads a four-part version from a .crc firmware filename and stores it, dotted, on the given
 * update object. The name has a letters-then-digits model, then major, minor, patch and build
 * joined by underscores, optionally followed by _release_ and a tag. A name that does not fit
 * raises ParseException and leaves the update object untouched.
 */
package z9.platform.minotro;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateFilenameParser;

public class AeroSoftwareUpdateFilenameParser implements SoftwareUpdateFilenameParser
{
    private static final Logger logger = LogManager.getLogger(AeroSoftwareUpdateFilenameParser.class);

    /* <model>_<major>_<minor>_<patch>_<build>[_release_<tag>].crc */
    static final Pattern AERO_FIRMWARE_FILENAME_PATTERN = Pattern.compile("([A-Za-z]+\\d+)_(\\d+)_(\\d+)_(\\d+)_(\\d+)(?:_release_[A-Za-z0-9_-]+)?\\.crc", Pattern.CASE_INSENSITIVE);

    @Override
    public void parse(String filename, SoftwareUpdate result) throws ParseException
    {
        // The suffix check is case-sensitive while the pattern is not, so a name ending in .CRC is
        // rejected here.
        if (!filename.endsWith(".crc"))
            throw new ParseException("filename does not end with .crc: " + filename, -1);

        Matcher m = AERO_FIRMWARE_FILENAME_PATTERN.matcher(filename);
        // matches() requires the whole name to fit; for example ab12_3_4_5_678_release_rc1.crc
        // gives groups 3, 4, 5 and 678.
        if (!m.matches())
            throw new ParseException("could not parse Aero firmware filename: " + filename, -1);

        String major = m.group(2);
        String minor = m.group(3);
        String patch = m.group(4);
        String build = m.group(5);
        // Digits are kept as text, so leading zeros such as 01 survive into the version.
        String version = major + "." + minor + "." + patch + "." + build;

        if (logger.isTraceEnabled())
            logger.trace("version: " + version);

        result.setVersionNumber(version);
    }
}
