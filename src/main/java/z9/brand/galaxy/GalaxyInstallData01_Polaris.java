/*
 * Extends the base install data with OEM account objects and eight Polaris binary card formats.
 * generateData fetches the OEM objects first, then builds the base list, appends the OEM objects
 * to it and finally appends the formats. For each format, addPolarisTrio adds a BinaryFormat, a
 * BasicDataLayout over that format, and a card-only CredTemplate that uses the layout. All three
 * objects share one POLARIS_ tag.
 */
package z9.brand.galaxy;

import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Node;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.priv.PrivType;
import z9.om.dev.types.NodeDev;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class GalaxyInstallData01_Polaris extends GalaxyInstallData01 {

    public GalaxyInstallData01_Polaris(Long nodeId, String nodeName) {
        super(nodeId, nodeName);
    }

    @Override
    public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
        // Fetched before super runs, but placed after the base data in the result.
        List<Object> oemAccountObjects = generateDefaultOemAccountIfLicensed(node, nodeDev);
        List<Object> result = super.generateData(node, nodeDev);
        result.addAll(oemAccountObjects);
        addPolarisCredFormats(result);
        return result;
    }

    // Add a DataFormat + BasicDataLayout + CredTemplate for each Polaris credential format.
    private static void addPolarisCredFormats(List<Object> result) {
        // Arguments are key, label, minimum and maximum bits, and layout priority. For example,
        // FASCN accepts 75 to 200 bits, yet its card-number field covers only the first 75.
        // Priorities run 100 to 107 in call order.
        addPolarisTrio(result, "CARD_CODE",       "Card Code",                      8,   64, 100);
        addPolarisTrio(result, "WIEGAND_26",      "26 Bit Wiegand HID",             26,  26, 101);
        addPolarisTrio(result, "HID_CORP_1000_35","HID Corporate 1000 (35 Bit)",    35,  35, 102);
        addPolarisTrio(result, "FASCN",           "U.S. Government ID (FASCN)",     75,  200, 103);
        addPolarisTrio(result, "HID_CORP_1000_48","HID Corporate 1000 (48 Bit)",    48,  48, 104);
        addPolarisTrio(result, "HID_37_H10304",   "HID 37 Bit (H10304)",            37,  37, 105);
        addPolarisTrio(result, "HID_37_H10302",   "HID 37 Bit (H10302)",            37,  37, 106);
        addPolarisTrio(result, "GALAXY_40",       "Galaxy 40 Bit",                  40,  40, 107);
    }

    private static void addPolarisTrio(List<Object> result, String key, String label, int minBits, int maxBits, int priority) {
        // For example, the key WIEGAND_26 gives the tag POLARIS_WIEGAND_26, shared by the format,
        // layout and template.
        String tag = "POLARIS_" + key;

        BinaryFormat df = new BinaryFormat(label, minBits, maxBits,
                new FieldBinaryElement(0, minBits, DataFormatField.CRED_NUM));
        df.setTag(tag);

        BasicDataLayout dl = new BasicDataLayout(df, label);
        dl.setTag(tag);
        dl.setPriority(priority);

        CredTemplate ct = new CredTemplate();
        ct.setName(label);
        ct.setTag(tag);
        // Card data and card number are required, while PIN and authorization code are absent, so
        // the template accepts card-only credentials read through dl and allows only door
        // privileges.
        ct.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.REQUIRED);
        ct.getCardPinTemplate().setCredNumPresence(CredComponentPresence.REQUIRED);
        ct.getCardPinTemplate().setPinPresence(CredComponentPresence.ABSENT);
        ct.getCardPinTemplate().setAuthorizationCodePresence(CredComponentPresence.ABSENT);
        ct.getCardPinTemplate().setDataLayout(dl);
        ct.getAllowedPrivTypes().add(PrivType.DOOR);

        // Added in reference order: format, then the layout built on it, then the template that
        // points to the layout. None of the three has an account set.
        result.add(df);
        result.add(dl);
        result.add(ct);
    }
}
