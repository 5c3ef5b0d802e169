/*
 * Extends the filename parser so that it also sets an architecture on the result, chosen from the
 * file name.
 */
package z9.platform.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.text.ParseException;

import z9.obfuscation.Obfuscate;
import z9.om.softwareupdate.SoftwareUpdate;

@Obfuscate
public class Z9SoftwareUpdateFilenameParser_ZKC5 extends Z9SoftwareUpdateFilenameParser {
    public static final String ZIM100L = "zim100l";


    public static final String ZMM28 = "zmm228";
    /**
     * Returns ZIM100L only when the name contains it between two dashes, as in
     * santa_gaucho-zim100l-pre_v0.1.96; a null name or any other name gives ZMM28.
     */
    public static String getArch(@CheckForNull String filename) {
        if (filename != null && filename.contains("-" + ZIM100L + "-")) {
                return ZIM100L;
        } else {
            return ZMM28;
        }
    }

    @Override // Parser
    public void parse(String filename, SoftwareUpdate result) throws ParseException {
        // The base parse runs first, so a name it rejects throws before any arch is set.
        super.parse(filename, result);
        result.setArch(getArch(filename));
    }
}
