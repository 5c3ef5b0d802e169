/*
 * Takes the dotted three- or four-part number that sits directly before the .bin extension of a
 * firmware filename and stores it as the version on the update object. Anything before that number
 * is ignored.
 */
package z9.platform.minotro;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateFilenameParser;

public class DormakabaSwitchSoftwareUpdateFilenameParser implements SoftwareUpdateFilenameParser
{
    private static final Logger logger = LogManager.getLogger(DormakabaSwitchSoftwareUpdateFilenameParser.class);

    /* Version number (three or four dotted parts) directly before the .bin extension */
    static final Pattern VERSION_NUMBER_PATTERN = Pattern.compile("(\\d+\\.\\d+\\.\\d+(?:\\.\\d+)?)\\.bin$");

    @Override
    public void parse(final String filename, final SoftwareUpdate result) throws ParseException
    {
        if (!filename.endsWith(".bin"))
            throw new ParseException("filename does not end with valid upgrade extension: " + filename, -1);

        final Matcher m = VERSION_NUMBER_PATTERN.matcher(filename);
        if (!m.find())
            throw new ParseException("could not parse version: " + filename, 0);

        // Group 1 holds the whole dotted number without the extension.
        final String version = m.group(1);

        if (logger.isTraceEnabled())
            logger.trace("version: " + version);

        result.setVersionNumber(version);
    }
}
