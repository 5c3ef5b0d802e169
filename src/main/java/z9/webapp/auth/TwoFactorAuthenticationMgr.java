package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;
import z9.messaging.CredHolderMessage;
import z9.messaging.CredHolderMessageRecipient;
import z9.messaging.CredHolderMessagingException;
import z9.messaging.CredHolderMessagingMgr;
import z9.messaging.CredHolderMessagingResult;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.presentation.SoftwareVersion;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.totp.TotpService;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * Facade for the two second factor mechanisms: the SMS/email OTP (backed by the
 * server-side {@link OTPMgr}) and the TOTP authenticator app (the shared secret is kept on
 * {@link UserWithEncryptedPass}).
 *
 * {@link #verifyTwoFactor} applies the mechanism consistently: if the cred has enrolled an
 * authenticator app, only its TOTP code is accepted; otherwise the SMS/email OTP is accepted.
 */
@Obfuscate
public class TwoFactorAuthenticationMgr {
    /**
     * Logger name is fixed text so log configuration keeps working under renaming.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(TwoFactorAuthenticationMgr.class, "z9.webapp.auth", "TwoFactorAuthenticationMgr");

    /** Key prefix for pending (not yet confirmed) authenticator enrollments in the OTP backing store. */
    private static final String ENROLLMENT_KEY_PREFIX = "totpEnroll:";

    /** How long a pending authenticator enrollment (the secret awaiting confirmation) lives. */
    public static final int ENROLLMENT_EXPIRES_AFTER_MINUTES = 15;

    private final OTPMgr otpMgr;
    private final OTPRecordsBackingStore otpRecordsBackingStore;
    private final CredHolderMessagingMgr credHolderMessagingMgr;

    @CheckForNull
    private final RebrandingPackageMgr rebrandingPackageMgr;

    public TwoFactorAuthenticationMgr(@NonNull Z9DaemonConfig daemonConfig,
                                      @CheckForNull RebrandingPackageMgr rebrandingPackageMgr,
                                      @NonNull OTPRecordsBackingStore otpRecordsBackingStore) {
        this.credHolderMessagingMgr = new CredHolderMessagingMgr(daemonConfig, rebrandingPackageMgr);
        this.otpMgr = new OTPMgr(otpRecordsBackingStore);
        this.otpRecordsBackingStore = otpRecordsBackingStore;
        this.rebrandingPackageMgr = rebrandingPackageMgr;
    }

    // -------------------------------------------------------------------------------------------
    // Mechanism resolution
    // -------------------------------------------------------------------------------------------

    /** True if this cred has enrolled a TOTP authenticator app. */
    public boolean isAuthenticatorEnrolled(@NonNull Cred cred) {
        final UserWithEncryptedPass user = cred.getUserWithEncryptedPass();
        return user != null && !NullSafe.isNullOrBlank(user.getTotpSecret());
    }

    /**
     * Verifies a submitted second-factor code using whichever mechanism the cred has enrolled.
     */
    public boolean verifyTwoFactor(@NonNull Cred cred, @NonNull String otp) {
        // Once a secret is enrolled, emailed or SMS codes are never accepted for this cred, even
        // ones that are still valid.
        if (isAuthenticatorEnrolled(cred)) {
            return TotpService.verify(cred.getUserWithEncryptedPass().getTotpSecret(), otp, System.currentTimeMillis());
        }
        return verifyOTP(cred, otp);
    }

    // -------------------------------------------------------------------------------------------
    // Authenticator app (TOTP) enrollment
    // -------------------------------------------------------------------------------------------

    /** The two strings needed to render an enrollment: the raw secret (manual entry) and the otpauth URI (QR code). */
    public static final class AuthenticatorEnrollment {
        @NonNull public final String secret;
        @NonNull public final String otpauthUri;

        AuthenticatorEnrollment(@NonNull String secret, @NonNull String otpauthUri) {
            this.secret = secret;
            this.otpauthUri = otpauthUri;
        }
    }

    /**
     * Begins authenticator enrollment: generates a fresh secret and stores it as a pending
     * enrollment (not yet active). The caller renders {@code otpauthUri} as a QR code for the user
     * to scan, then calls {@link #confirmAuthenticatorEnrollment} with a code from their app.
     * The pending secret is NOT stored on the {@link UserWithEncryptedPass} until confirmed.
     */
    @NonNull
    public AuthenticatorEnrollment beginAuthenticatorEnrollment(@NonNull Cred cred) {
        final String secret = TotpService.generateSecretBase32();
        // The prefix keeps enrollment records apart from OTP records in the shared store, which
        // are keyed by the plain cred unid.
        final String key = ENROLLMENT_KEY_PREFIX + cred.getUnid();
        // Stored as an OTPRecord whose otp field holds the TOTP secret, expiring 15 minutes after
        // this call; a second call replaces the first secret.
        otpRecordsBackingStore.put(key, new OTPRecord(key, secret, new DateTime().plusMinutes(ENROLLMENT_EXPIRES_AFTER_MINUTES).toDate()));

        final Integer rebrandingCode = z9.db.DbFacade.getRebrandingCode(cred);
        final String issuer = (rebrandingPackageMgr != null)
                ? rebrandingPackageMgr.getProduct(rebrandingCode, z9.presentation.SoftwareVersion.PRODUCT)
                : z9.presentation.SoftwareVersion.PRODUCT;

        final UserWithEncryptedPass user = cred.getUserWithEncryptedPass();
        // Label shown in the authenticator app: the username, or the cred unid when there is no
        // user or the username is blank.
        final String account = (user != null && !NullSafe.isNullOrBlank(user.getUsername()))
                ? user.getUsername()
                : cred.getUnid().toString();

        return new AuthenticatorEnrollment(secret, TotpService.otpauthUri(issuer, account, secret));
    }

    /**
     * Confirms authenticator enrollment by verifying a code against the pending secret. On success
     * the secret is set on the {@link UserWithEncryptedPass} and becomes the active second factor.
     * Returns false if there is no pending enrollment, if the code is wrong (leaving the pending
     * enrollment in place so the user can retry), or if the cred has no user.
     */
    public boolean confirmAuthenticatorEnrollment(@NonNull Cred cred, @NonNull String code) {
        final String key = ENROLLMENT_KEY_PREFIX + cred.getUnid();
        final OTPRecord pending = otpRecordsBackingStore.lookup(key, new java.util.Date());
        if (pending == null) {
            logger.info("confirmAuthenticatorEnrollment: no pending enrollment for cred " + cred.getUnid());
            return false;
        }
        // A wrong code puts the same record back, keeping the original expiry, so retries must
        // still come within the 15 minutes.
        if (!TotpService.verify(pending.otp, code, System.currentTimeMillis())) {
            // Keep the pending enrollment so the user can retry with another app code.
            otpRecordsBackingStore.put(key, pending);
            return false;
        }
        final UserWithEncryptedPass user = cred.getUserWithEncryptedPass();
        // Checked after verification, so a cred without a user fails even with a correct code and
        // the pending entry is left in place.
        if (user == null) return false;
        // The pending record is not removed here, so it remains in the store until it expires.
        user.setTotpSecret(pending.otp);
        logger.info("Authenticator app enrolled for cred " + cred.getUnid());
        return true;
    }

    /** Removes an enrolled authenticator, reverting the cred to the SMS/email second factor. */
    public void disableAuthenticator(@NonNull Cred cred) {
        final UserWithEncryptedPass user = cred.getUserWithEncryptedPass();
        if (user != null) {
            user.setTotpSecret(null);
        }
    }

    // -------------------------------------------------------------------------------------------
    // SMS/email OTP
    // -------------------------------------------------------------------------------------------

    /**
     * Generates an OTP for the given cred and sends it via SMS and/or email, using the
     * caller's {@link Session}.
     */
    public CredHolderMessagingResult generateOTPAndSend(@NonNull Cred cred, @NonNull DbFacade dbFacade, @NonNull Session session) throws CredHolderMessagingException {
        // Keyed by the cred unid as a string, the same key verifyOTP uses.
        final OTPRecord otpRecord = otpMgr.generateOTP(cred.getUnid().toString());
        return sendOtp(cred, otpRecord, dbFacade, session);
    }

    private CredHolderMessagingResult sendOtp(@NonNull Cred cred, @NonNull OTPRecord otpRecord, @NonNull DbFacade dbFacade, @NonNull Session session) throws CredHolderMessagingException {
        final Integer rebrandingCode = z9.db.DbFacade.getRebrandingCode(cred);
        final String product = (rebrandingPackageMgr != null)
                ? rebrandingPackageMgr.getProduct(rebrandingCode, SoftwareVersion.PRODUCT)
                : SoftwareVersion.PRODUCT;

        // Message parameters in order: code, product name, expiry minutes.
        final CredHolderMessage credHolderMessage = new CredHolderMessage(
                "cred.otp.sms.message",
                "cred.otp.mail.subject",
                new String[] { "cred.otp.mail.body" },
                new Object[] { otpRecord.otp, product, OTPMgr.OTP_EXPIRES_AFTER_MINUTES });

        return credHolderMessagingMgr.sendMessage(new CredHolderMessageRecipient(cred), credHolderMessage, dbFacade, session);
    }

    /** Verifies a code submitted in response to an emailed/SMSed OTP. */
    public boolean verifyOTP(@NonNull Cred cred, @NonNull String otp) {
        return otpMgr.verifyOTP(cred.getUnid().toString(), otp);
    }

    // -------------------------------------------------------------------------------------------
    // Signup OTP (verification before a new account is created)
    // -------------------------------------------------------------------------------------------

    /** Generates an OTP for a not-yet-created account keyed by the given identifier.  */
    public String generateSignupOtp(@NonNull String identifier) {
        // Shares the key space with cred OTPs, so an identifier equal to a cred unid string would
        // replace that cred's pending code.
        return otpMgr.generateOTP(identifier).otp;
    }

    /** Verifies a verification code submitted during signup. */
    public boolean verifySignupOtp(@NonNull String identifier, @NonNull String otp) {
        return otpMgr.verifyOTP(identifier, otp);
    }

} // end of TwoFactorAuthenticationMgr
