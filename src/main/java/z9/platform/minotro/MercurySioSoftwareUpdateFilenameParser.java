/*
 * Reads a three-part version from a .aax module firmware filename and stores it, dotted, on the
 * update object. The name is a model code of letters, digits and optional trailing letters, then
 * an optional _s3b, three numbers and _enc.
 */
package z9.platform.minotro;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateFilenameParser;

public class MercurySioSoftwareUpdateFilenameParser implements SoftwareUpdateFilenameParser
{
    private static final Logger logger = LogManager.getLogger(MercurySioSoftwareUpdateFilenameParser.class);

    /*
     * Example Mercury SIO filenames:
     * mr16out_s3b_1_3_9_enc.aax
     * mr51e_s3b_2_0_4_enc.aax
     */
    static final Pattern MERCURY_SIO_FIRMWARE_FILENAME_PATTERN = Pattern.compile("([a-zA-Z]+\\d+[a-zA-Z]*)(?:_s3b)?_(\\d+)_(\\d+)_(\\d+)_enc\\.aax", Pattern.CASE_INSENSITIVE);

    @Override
    public void parse(String filename, SoftwareUpdate result) throws ParseException
    {
        // This suffix test is case-sensitive, unlike the pattern below.
        if (!filename.endsWith(".aax"))
            throw new ParseException("filename does not end with .aax: " + filename, -1);

        Matcher m = MERCURY_SIO_FIRMWARE_FILENAME_PATTERN.matcher(filename);
        // The whole name must match: mr16out_s3b_1_3_9_enc.aax gives 1.3.9, and
        // mr51e_2_0_4_enc.aax also matches because _s3b is optional. A fourth number before _enc
        // makes the match fail.
        if (!m.matches())
            throw new ParseException("could not parse Mercury SIO firmware filename: " + filename, -1);

        String major = m.group(2);
        String minor = m.group(3);
        String patch = m.group(4);
        // There is no build group, so the version always has exactly three parts.
        String version = major + "." + minor + "." + patch;

        if (logger.isTraceEnabled())
            logger.trace("version: " + version);

        result.setVersionNumber(version);
    }
}
