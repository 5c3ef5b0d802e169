/*
 * Builds the default OSDP secure-channel base key as a 128-bit AES EncryptionKey. Its key material
 * comes from OSDPSecurityAndControl.defaultSCBKDVec(), and the tag constant serves both as the
 * name argument and as the tag.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.osdp.OSDPSecurityAndControl;

@Obfuscate
public class CommonEncryptionKeys {
    
    public static final String OSDP_DEFAULT_SCBKD_TAG = "OSDP_DEFAULT_SCBKD";
    
    public static EncryptionKey OSDP_DEFAULT_SCBKD() {
        EncryptionKey result = new EncryptionKey("AES",
                                                 128,
                                                 OSDP_DEFAULT_SCBKD_TAG,
                                                 OSDPSecurityAndControl.defaultSCBKDVec());
        result.setTag(OSDP_DEFAULT_SCBKD_TAG);
        return result;
    }
}
