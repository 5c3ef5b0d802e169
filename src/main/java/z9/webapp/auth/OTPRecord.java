/*
 * Holds one code or secret together with the key it is stored under and its expiry, and is
 * serializable so a backing store can keep it.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.util.Date;

import z9.obfuscation.Obfuscate;

/**
 * To store OTP, use an OTPRecordsBackingStore.
 */
@Obfuscate
public class OTPRecord implements Serializable {

    /**
     * The key the record is stored under, such as a cred's unid string.
     */
    final String otpRecipientIdentifier;

    public final String otp;

    /**
     * Absolute expiry; OTPMgr sets it to creation time plus 15 minutes.
     */
    final Date expires;

    public OTPRecord(String otpRecipientIdentifier, String otp, Date expires) {
        this.otpRecipientIdentifier = otpRecipientIdentifier;
        this.otp = otp;
        this.expires = expires;
    }

    @Override
    public String toString() {
        // Masks the code so a record can be logged without showing it.
        return "OTPRecord{" +
                "otpRecipientIdentifier=" + otpRecipientIdentifier +
                ", otp='******" +
                "', expires=" + expires +
                '}';
    }

    /**
     * Includes the code; OTPMgr uses this form only when its LOG_OTP flag is set.
     */
    public String toStringWithOtp() {
        return "OTPRecord{" +
                "otpRecipientIdentifier=" + otpRecipientIdentifier +
                ", otp='" + otp +
                "', expires=" + expires +
                '}';
    }
}
