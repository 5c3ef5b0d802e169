/*
 * Issues and checks six-digit one-time codes, keeping each as an OTPRecord in a pluggable
 * OTPRecordsBackingStore keyed by a recipient identifier string. generateOTP draws the code from a
 * shared SecureRandom, sets an expiry 15 minutes ahead and stores the record. verifyOTP later
 * looks up the same key and compares the submitted code. The per-instance LOG_OTP flag decides
 * whether codes appear in logs or are masked.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.SecureRandom;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;
import z9.util.Strings;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Handles Z9 OTP (One Time Password) related functions.
 */
@Obfuscate
public class OTPMgr {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(OTPMgr.class, "z9.webapp.auth", "OTPMgr");

    /**
     * Used by the one-argument constructor, so codes are masked in logs unless a caller passes
     * true.
     */
    public static final boolean DEFAULT_LOG_OTP = false;

    private final OTPRecordsBackingStore backingStore;

    private final boolean LOG_OTP;

    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Lifetime of a code in minutes; the same number is also put into the OTP message sent to the
     * recipient.
     */
    public static final int OTP_EXPIRES_AFTER_MINUTES = 15;

    public OTPMgr(@NonNull OTPRecordsBackingStore backingStore, boolean LOG_OTP) {
        logger.info("OTPMgr: backingStore=" + backingStore.getClass().getName());
        this.backingStore = backingStore;
        this.LOG_OTP = LOG_OTP;
        if (this.LOG_OTP) logger.warn("LOG_OTP=true");
    }

    public OTPMgr(@NonNull OTPRecordsBackingStore backingStore) {
        logger.info("OTPMgr: backingStore=" + backingStore.getClass().getName());
        this.backingStore = backingStore;
        this.LOG_OTP = DEFAULT_LOG_OTP;
        if (this.LOG_OTP) logger.warn("LOG_OTP=true");
    }

    /**
     * Every OTPRecord log line goes through here, so the code appears only when LOG_OTP is set.
     */
    public String toString(@NonNull OTPRecord otpRecord) {
        if (LOG_OTP) {
            return otpRecord.toStringWithOtp();
        } else {
            return otpRecord.toString();
        }
    }

    public OTPRecord generateOTP(@NonNull String otpRecipientIdentifier) {
        // nextInt(1000000) yields 0 to 999999, and left zero padding to six characters keeps the
        // width fixed, so 4217 becomes "004217".
        final String otp = Strings.leftZeroPad(secureRandom.nextInt(1000000), 6);

        final OTPRecord result = new OTPRecord(
                otpRecipientIdentifier,
                otp,
                new DateTime().plusMinutes(OTP_EXPIRES_AFTER_MINUTES).toDate());
        // Stored under the recipient identifier, the same key lookupOTP uses.
        backingStore.put(otpRecipientIdentifier, result);

        logger.info("Generated " + toString(result));

        return result;
    }

    /**
     * Passes the store the key and the time of the attempt; a null result means no record was
     * returned for them.
     */
    private OTPRecord lookupOTP(@NonNull String otpRecipientIdentifier, Date now) {
        final OTPRecord result = backingStore.lookup(otpRecipientIdentifier, now);
        if (result == null) {
            logger.info("No OTPRecord found for: " + otpRecipientIdentifier);
        } else {
            logger.info("OTPRecord found for: " + otpRecipientIdentifier + ": " + toString(result));
        }
        return result;
    }

    public boolean verifyOTP(@NonNull String otpRecipientIdentifier, @NonNull String otp) {
        // One timestamp is taken per attempt and handed to the lookup.
        final Date now = new Date();
        final OTPRecord r = lookupOTP(otpRecipientIdentifier, now);
        if (r == null) {
            logger.info("verifyOTP for " + otpRecipientIdentifier + ": no OTPRecord");
            return false;
        }
        // Match is exact string equality; the lookup above has already removed the record from the
        // store, so a code verifies only once.
        if (!NullSafe.equals(otp, r.otp)) {
            // The submitted code is shown as ****** unless LOG_OTP is set.
            logger.info("verifyOTP for " + otpRecipientIdentifier + ": OTP " + (LOG_OTP ? otp : "******") + " does not match " + toString(r));
            return false;
        }
        logger.info("verifyOTP for " + otpRecipientIdentifier + ": OTP " + (LOG_OTP ? otp : "******") + " matches " + toString(r));
        return true;
    }

} // end of OTPMgr
