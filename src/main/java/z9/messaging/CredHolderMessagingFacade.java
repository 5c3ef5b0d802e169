/*
 * Builds the message that tells a credential holder how to use a shared Cred and sends it through
 * CredHolderMessagingMgr, returning that manager's result. The Cred decides the content. A login
 * username wins over a CardPin, and within a CardPin a registration URL, a registration code, a QR
 * registration code and a BLE_Z9_LOCK template are tried in that order. Generating a temporary
 * password or handling an app client needs a Session, and password generation changes the stored
 * Cred inside that session's transaction before the message is sent.
 */
package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.binary.QrCodeRegistrationCodeGenerator;
import z9.obfuscation.Obfuscate;
import z9.om.AppClient;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.UserWithEncryptedPass;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.servlets.jsonapi.MobileAppDeepLink;
import z9.webserver.BadRequestException;
import z9.webserver.rebranding.RebrandingPackageMgr;
import z9.xml.CredRef;

/**
 * For construction and sending of a message to the CredHolder of the specified Cred
 */
@Obfuscate
public class CredHolderMessagingFacade {
	private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(CredHolderMessagingFacade.class, "z9.messaging", "CredHolderMessagingFacade");

    private final Z9DaemonConfig daemonConfig;
    /**
     * May be null. Then the product name and public URL fall back to SoftwareVersion.PRODUCT and
     * the web app config.
     */
    private final @CheckForNull RebrandingPackageMgr rebrandingPackageMgr;

    private static final boolean ALWAYS_GENERATE_TEMPORARY_PASSWORD_FOR_APP_CRED_SHARE = true;

	/**
	 * Passed unchanged as the first argument to encodeRegCode when building QR registration codes.
	 */
	private static final int QR_CODE_MAGIC_NUMBER = 0x5484;

	public CredHolderMessagingFacade(@NonNull Z9DaemonConfig daemonConfig, @CheckForNull RebrandingPackageMgr rebrandingPackageMgr) {
		this.daemonConfig = daemonConfig;
        this.rebrandingPackageMgr = rebrandingPackageMgr;
	}

	/**
	 * Builds the sharing message for the Cred (username/password, registration URL/code, QR code,
	 * or BLE_Z9_LOCK) and sends it to its CredHolder.
	 *
	 * @param cred
	 * @param temporaryPassword
	 * @param temporaryPasswordExpiresInHours
	 * @param dbFacade
	 * @param appClientUnid					When specified, subject line and messages will be adjusted and MobileAppDeepLink generated.
	 * @param session
	 *
	 * @throws BadRequestException
	 * @throws CredHolderMessagingException
	 */
	@NonNull
	public CredHolderMessagingResult shareCred(
		@NonNull Cred cred,
		@CheckForNull String temporaryPassword,
		@CheckForNull Integer temporaryPasswordExpiresInHours,
		@NonNull DbFacade dbFacade,
		@CheckForNull Integer appClientUnid,
		@CheckForNull Session session)

		throws BadRequestException, CredHolderMessagingException {

		// A new manager is built for each call from the same config and rebranding manager.
		CredHolderMessagingMgr credHolderMessagingMgr = new CredHolderMessagingMgr(daemonConfig, rebrandingPackageMgr);
        Integer rebrandingCode = DbFacade.getRebrandingCode(cred);
        String product = rebrandingPackageMgr != null ? rebrandingPackageMgr.getProduct(rebrandingCode, SoftwareVersion.PRODUCT) : SoftwareVersion.PRODUCT;

		CredHolderMessage credHolderMessage;

		// This branch is taken even when the Cred also has a CardPin, so the username login takes
		// precedence.
		if (cred.getUserWithEncryptedPass() != null && !NullSafe.isNullOrBlank(cred.getUserWithEncryptedPass().getUsername())) {

			// The Login username is supplied in the message regardless
			String username = cred.getUserWithEncryptedPass().getUsername();

			// Public url used in the message
			String defaultPubliUrl = daemonConfig.getWebAppConfig().getPublicUrl();
			// A null URL becomes "" and is logged. The branches below test for emptiness to choose
			// the noPublicUrl message keys and to drop the URL body line.
			String publicUrl = rebrandingPackageMgr != null ? rebrandingPackageMgr.getPublicUrl(rebrandingCode, defaultPubliUrl) : defaultPubliUrl;
			if (publicUrl == null) { publicUrl = ""; }
			if (NullSafe.isNullOrEmpty(publicUrl)) { logger.warn("No publicUrl"); }

			// With an app client the message carries a deep link and no password, and the password
			// is never generated or changed.
			if (appClientUnid != null) {

				// Get the AppClient from the database, so the MobileAppDeepLink can be constructed
				if (session == null) { throw new IllegalArgumentException("Session must be provided if appClientUnid is provide"); }
				// The ownership check below compares the unids, so an AppClient owned by another
				// Cred is rejected with BadRequestException before any link is built.
				AppClient appClient = (AppClient) session.load(AppClient.class, appClientUnid);

				// Validations on appClient
				if (appClient.getOwnerCred() == null || !NullSafe.equals(appClient.getOwnerCred().getUnid(), cred.getUnid())) {
					throw new BadRequestException("AppClient.ownerCred does not match Cred");
				}

				// The link combines the brand, public URL, username, the app client's
				// authorization code, the rebranded product and the rebranding code.
				MobileAppDeepLink deepLink = new MobileAppDeepLink(SoftwareVersion.BRAND, publicUrl, username, appClient.getClientAuthorizationCode(), product, rebrandingCode);

				credHolderMessage = new CredHolderMessage(
					"cred.sharing.sms.message.mobile-app-deep-link",
					"cred.sharing.mail.subject.mobile-app-deep-link",
					new String[] { "cred.sharing.mail.body.mobile-app-deep-link.line.0", null },
					new Object[] { username, product, publicUrl, deepLink.getDeepLink(), SoftwareVersion.MOBILE_APP_PRODUCT_NAME }
				);
				// With preferMail false, SMS is preferred for deep-link messages.
				credHolderMessage.preferMail = false;

			} else {

				// A temporary password is generated when none was supplied
				boolean generatePassword = NullSafe.isNullOrBlank(temporaryPassword);

				// A generated password replaces whatever expiry the caller passed. For example, a
				// blank password with 48 hours becomes a random password expiring in 24 hours. A
				// caller-supplied password leaves the Cred unchanged and is only sent.
				if (generatePassword) {

					// Set the password as temporary, expiring in 24 hours
					logger.info("Generating temporary password for " + new CredRef(cred));
					// The password is generated before the session check, but the Cred is changed
					// only after that check passes.
					temporaryPassword = DbFacade.generateRandomPassword(9);
					if (session == null) { throw new IllegalArgumentException("Session must be provided to generate temporary password"); }
					temporaryPasswordExpiresInHours = 24;
					// The Cred change runs in the session's transaction. This method starts that
					// transaction if needed but never commits it itself.
					DbFacade.beginTransactionIfNotActive(session);
					// The stored hash is derived from the username together with the new password.
					// The Cred is marked temporary and expires the given number of hours from now.
					cred.getUserWithEncryptedPass().setEncryptedPasswordHex(UserWithEncryptedPass.hashToHex(
						cred.getUserWithEncryptedPass().getUsername(),
						temporaryPassword));
					cred.getUserWithEncryptedPass().setPasswordIsTemporary(true);
					cred.getUserWithEncryptedPass().setPasswordExpires(new DateTime().plusHours(temporaryPasswordExpiresInHours).toDate());
					session.update(cred);
				}

				// Body lines that don't apply are left null
				credHolderMessage = new CredHolderMessage(
					!NullSafe.isNullOrBlank(temporaryPassword) ?
						(NullSafe.isNullOrEmpty(publicUrl) ? "cred.sharing.sms.message.username.withPassword.noPublicUrl" : "cred.sharing.sms.message.username.withPassword") :
						(NullSafe.isNullOrEmpty(publicUrl) ? "cred.sharing.sms.message.username.noPublicUrl" : "cred.sharing.sms.message.username"),
					"cred.sharing.mail.subject.username",
					new String[] {
						"cred.sharing.mail.body.username.header",

						"cred.sharing.mail.body.username.line.0",

						// only with a temporary password
						NullSafe.isNullOrBlank(temporaryPassword) ? null : "cred.sharing.mail.body.username.line.1",

						// only with a public url
						NullSafe.isNullOrEmpty(publicUrl) ? null : "cred.sharing.mail.body.username.line.2",

						// always present
						"cred.sharing.mail.body.username.footer"
					},
					new Object[] { username, product, publicUrl, NullSafe.isNullOrBlank(temporaryPassword) ? null : temporaryPassword, temporaryPasswordExpiresInHours }
				);
				// Username messages prefer mail over SMS.
				credHolderMessage.preferMail = true;
			}
		} else if (cred.getCardPin() != null) {
			CardPin cardPin = cred.getCardPin();
			String registrationUrl = cardPin.getRegistrationUrl();
			String registrationCode = cardPin.getRegistrationCode();
			BigInteger authorizationCode = cardPin.getAuthorizationCode();
			BigInteger credNum = cardPin.getCredNum();

			CredTemplate credTemplate = cred.getCredTemplate();

			// The first non-blank registration URL or code decides the message. Only if both are
			// blank are the QR code and BLE template tried.
			if (!NullSafe.isNullOrBlank(registrationUrl)) {
				// registrationUrl
				credHolderMessage = new CredHolderMessage(
					"cred.sharing.sms.message.registrationUrl",
					"cred.sharing.mail.subject.registrationUrl",
					new String[] { "cred.sharing.mail.body.registrationUrl" },
					new Object[] { registrationUrl, product }
				);
			} else if (!NullSafe.isNullOrBlank(registrationCode)) {
				// registrationCode
				String formattedRegistrationCode = StringFormatter.formatRegistrationCode(registrationCode);
				credHolderMessage = new CredHolderMessage(
					"cred.sharing.sms.message.registrationCode",
					"cred.sharing.mail.subject.registrationCode",
					new String[] { "cred.sharing.mail.body.registrationCode" },
					new Object[] { formattedRegistrationCode, product }
				);
			} else if (authorizationCode != null && credNum != null) {
				// QR code
				QrCodeRegistrationCodeGenerator generator = new QrCodeRegistrationCodeGenerator();
				int magicNumber = QR_CODE_MAGIC_NUMBER;
				int credNumInt = credNum.intValue();
				// intValue() is checked against 0xFFFF (65535) before encoding. For example,
				// credNum 70000 is rejected with BadRequestException.
				if (credNumInt > 0xFFFF) { throw new BadRequestException("credNum too large for " + new CredRef(cred) + " (max 0xFFFF): " + credNumInt); }
				int authCode = authorizationCode.intValue();
				if (authCode > 0xFFFF) { throw new BadRequestException("authorizationCode too large for " + new CredRef(cred) + " (max 0xFFFF): " + authCode); }
				// The QR value is formatted the same way as a stored registration code, so both
				// messages show the same layout.
				String unformattedRegistrationCode = generator.encodeRegCode(magicNumber, credNumInt, authCode);
				String formattedRegistrationCode = StringFormatter.formatRegistrationCode(unformattedRegistrationCode);
				credHolderMessage = new CredHolderMessage(
					"cred.sharing.sms.message.qrCode",
					"cred.sharing.mail.subject.qrCode",
					new String[] { "cred.sharing.mail.body.qrCode" },
					new Object[] { formattedRegistrationCode, product }
				);
			} else if (credTemplate != null && credTemplate.getCardPinTemplate() != null && credTemplate.getCardPinTemplate().getCredTechnology() == CredTechnology.BLE_Z9_LOCK) {
				// BLE_Z9_LOCK
				String appLink = "https://www.vendor.example/"; // TODO: Not this, this should be the appropriate link
				// This message uses SoftwareVersion.PRODUCT directly, not the rebranded product
				// used in the other branches.
				credHolderMessage = new CredHolderMessage(
					"cred.sharing.sms.message.z9LockCred",
					"cred.sharing.mail.subject.z9LockCred",
					new String[] { "cred.sharing.mail.body.z9LockCred" },
					new Object[] { "https://www.vendor.example/", SoftwareVersion.PRODUCT }
				);
			} else {
				// A CardPin with none of the four usable forms is a bad request, and nothing is
				// sent.
				throw new BadRequestException("No registrationCode, authorizationCode, or CredTechnology.BLE_Z9_LOCK for " + new CredRef(cred));
			}
		} else {
			// Neither UserWithEncryptedPass nor CardPin
			throw new BadRequestException("No CardPin or UserWithEncryptedPass for " + new CredRef(cred));
		}

		CredHolderMessagingResult credHolderMessagingResult;
		// The recipient constructor can still throw CredHolderMessagingException when the Cred has
		// no holder. That check comes after any password update above.
		credHolderMessagingResult = credHolderMessagingMgr.sendMessage(
			new CredHolderMessageRecipient(cred),
			credHolderMessage,
			dbFacade,
			session);

		return credHolderMessagingResult;
	}

}
