/*
 * Builds the Z9_JWT binary format from the common 64-bit raw format, replacing its name with a
 * localized message and its tag with Z9_JWT.
 */
package z9.brand.z9_jwt;

import z9.db.commondata.CommonDataFormats;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.presentation.Messages;

@Obfuscate
public class Z9JwtDataFormats {
    public static final String Z9_JWT_TAG = "Z9_JWT";

    public static BinaryFormat Z9_JWT() {
        BinaryFormat f = CommonDataFormats._64_BIT_RAW();
        f.setName(Messages.getString("Z9JwtDataFormats.Z9_JWT"));
        f.setTag(Z9_JWT_TAG);
        return f;
    }
}
