/*
 * Checks the version number Z9SoftwareUpdateFilenameParser writes into a SoftwareUpdate when the
 * version in an upgrade filename follows a "v", written either after a hyphen or after "pre_".
 */
package z9.platform.minotro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import z9.om.softwareupdate.SoftwareUpdate;

/**
 * The version number read from update filenames.
 */
class Z9SoftwareUpdateFilenameParserTest {

    /**
     * parse writes into the SoftwareUpdate passed to it; the helper reads back only the version
     * number.
     */
    private static String version(String filename) throws Exception {
        SoftwareUpdate result = new SoftwareUpdate();
        new Z9SoftwareUpdateFilenameParser().parse(filename, result);
        return result.getVersionNumber();
    }

    @Test
    void versionWrittenWithLeadingV() throws Exception {
        assertEquals("5.0", version("border_intrusion_gaucho-zim10-v5.0-2013-10-01-132646.upgrade"));
        // The dotted digits after "v" are taken up to the next hyphen, so 0.1.96 keeps all three
        // parts.
        assertEquals("0.1.96", version("santa_gaucho-zim100l-pre_v0.1.96-2015-03-31-185744.upgrade"));
    }
}
