/*
 * Defines the binary data format for Dormakaba Evo RFID credentials: a format given 32 and 32
 * whose single element, given 0 and 32, maps to the credential number.
 */
package z9.brand.dormakaba;

import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.presentation.Messages;

@Obfuscate
public class DormakabaEvoDataFormats {
    public static final String DORMAKABA_EVO_RFID_TAG = "DORMAKABA_EVO_RFID";

    public static BinaryFormat DORMAKABA_EVO_RFID() {
        BinaryFormat result = new BinaryFormat(Messages.getString("CommonDataFormats.DORMAKABA_EVO_RFID"),
                32, 32,
                new FieldBinaryElement(
                        0,
                        32,
                        DataFormatField.CRED_NUM));
        // The tag string is the same one DormakabaEvoCredTemplates.DORMAKABA_EVO_RFID requires on
        // its layout.
        result.setTag(DORMAKABA_EVO_RFID_TAG);
        return result;
    }
}
