package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.om.Account;
import z9.om.api.ApiClientType;
import z9.om.api.KioskAuthChallengeResult;
import z9.om.api.KioskAuthResult;
import z9.om.api.KioskEnrollmentCodeResult;
import z9.om.api.KioskPairResult;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.KioskConfig;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.util.Bytes;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.validation.BasicConstraintValidatorContext;
import z9.validation.EncryptionKeyValid;
import z9.validation.EncryptionKeyValidator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.WebAppSession;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.UnauthorizedException;

/**
 * Authentication endpoints for paired kiosks. A kiosk has no password: it proves itself by
 * signing a server-issued challenge nonce with the private half of the device X.509
 * certificate that was pinned at pairing time. A first {@code /kiosk/authenticate} call
 * (with no {@code signature} parameter) mints and returns the challenge, valid for
 * {@code CHALLENGE_TTL_MILLIS}; the second call verifies the signature against the pinned
 * certificate before issuing a DEVICE-scoped session. Pairing redeems a one-time
 * enrollment code via {@code /kiosk/pair}.
 */
public final class KioskAuthHandler extends BaseHandler {
	private static final Logger logger = LogManager.getLogger(KioskAuthHandler.class);

	/**
	 * The kiosk methods a DEVICE session (a paired kiosk authenticated via
	 * {@link #authenticate}) may call.
	 */
	public static final Set<String> DEVICE_ALLOWED_METHODS = Set.of(
			"/kiosk/authenticate",
			"/kiosk/resolveVisit",
			"/kiosk/checkIn",
			"/kiosk/checkOut",
			"/kiosk/walkIn");

	/** How long an issued challenge nonce remains claimable, in milliseconds. */
	private static final long CHALLENGE_TTL_MILLIS = 60_000L;

	/** Pending signing challenges, keyed by kiosk unid. In-memory: a challenge is consumed, or
	 * expires, within a minute, so losing it on restart simply forces a fresh challenge request. */
	private record Challenge(byte[] nonce, long expiresAt) {}

	/**
	 * Entries are added only on a challenge request and removed only by a verify attempt;
	 * challenges that are never answered remain in the map.
	 */
	private static final ConcurrentHashMap<Integer, Challenge> CHALLENGES = new ConcurrentHashMap<>();
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/** One-time enrollment code size, in bytes: rendered as a {@code 2 * ENROLLMENT_CODE_BYTES}
	 * character hex string. */
	private static final int ENROLLMENT_CODE_BYTES = 8;

	/** How long a freshly-minted enrollment code remains redeemable, in minutes. */
	private static final int ENROLLMENT_CODE_TTL_MINUTES = 15;

	public KioskAuthHandler(@NonNull JsonServletCore core) { super(core); }

	/**
	 * Pairs a kiosk: a one-time enrollment code (generated earlier via
	 * {@link #generateEnrollmentCode}) is redeemed for the kiosk's own device X.509
	 * certificate. {@code certificate} is that certificate's DER-encoded bytes,
	 * base64-encoded for the JSON transport. The certificate is pinned to the kiosk as an
	 * {@link EncryptionKey} with algorithm {@code CERT_EC}; the code is single-use and
	 * cleared once it successfully redeems.
	 */
	@JsonMethod(value = "/kiosk/pair", httpMethods = "POST")
	@Operation(summary = "Pair a kiosk: redeem a one-time enrollment code and pin the kiosk's presented X.509 certificate as its device credential", method = "POST",
	tags = "Kiosk")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = KioskPairResult.class)))
	Object pair(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		String enrollmentCode = HTTP.getRequiredStringParameter(request, "enrollmentCode");
		String certificateBase64 = HTTP.getRequiredStringParameter(request, "certificate");

		DbFacade.beginTransactionIfNotActive(s);
		KioskConfig config = (KioskConfig)s.createQuery("from KioskConfig where enrollmentCode = :code")
				.setParameter("code", enrollmentCode).uniqueResult();
		if (config == null)
			throw new UnauthorizedException("Unknown enrollment code");
		// A missing expiry counts as expired, so a code stored without an expiry date can never be
		// redeemed.
		if ((config.getEnrollmentCodeExpires() == null) || config.getEnrollmentCodeExpires().before(new Date()))
			throw new UnauthorizedException("Enrollment code expired");
		// A kiosk that already has a pinned certificate has to be unpaired through forgetKey
		// before it can be paired again.
		if (config.getEncryptionKeyRef() != null)
			throw new UnauthorizedException("Kiosk is already paired");

		Kiosk kiosk = config.getKiosk();
		Account account = kiosk.getAccount();

		byte[] certificateBytes;
		try {
			certificateBytes = Base64.getDecoder().decode(certificateBase64);
		} catch (IllegalArgumentException badBase64) {
			throw new BadRequestException("certificate is not valid base64");
		}

		// The algorithm is recorded as CERT_EC with a size of 256 and a random UUID as the key's
		// identifier; the raw DER bytes are stored as they are.
		EncryptionKey encryptionKey = new EncryptionKey("CERT_EC", 256, UUID.randomUUID().toString(), certificateBytes);
		encryptionKey.setAccount(account);

		EncryptionKeyValidator v = new EncryptionKeyValidator();
		BasicConstraintValidatorContext ctx = new BasicConstraintValidatorContext(EncryptionKeyValid.class);
		if (!v.isValid(encryptionKey, ctx))
			throw new BadRequestException("Certificate is not a valid device identity certificate: " + ctx.getDefaultConstraintMessageTemplate());

		// Rejects the request if the certificate's public key cannot be parsed.
		getPublicKeyFromDerCertificate(certificateBytes);

		s.save(encryptionKey);
		EncryptionKeyRef encryptionKeyRef = new EncryptionKeyRef(encryptionKey);
		encryptionKeyRef.setAccount(account);
		s.save(encryptionKeyRef);

		config.setEncryptionKeyRef(encryptionKeyRef);
		// Clearing the code and its expiry makes the code single-use: a second pair call with the
		// same code fails the lookup as an unknown code.
		config.setEnrollmentCode(null);
		config.setEnrollmentCodeExpires(null);

		// A null version starts at 0 and each change adds 1, so version readers see the kiosk has
		// been modified.
		kiosk.setVersion(kiosk.getVersion() == null ? 0 : kiosk.getVersion() + 1);
		s.update(kiosk);

		logger.info("pair: kiosk paired: unid=" + kiosk.getUnid() + ", name=" + kiosk.getName());

		KioskPairResult result = new KioskPairResult();
		result.setKioskUnid(kiosk.getUnid());
		result.setName(kiosk.getName());
		return core.toJsonApiOnly(result, e);
	}

	/**
	 * Two-step device login. {@code signature} absent: mints (and returns, and remembers
	 * for one minute) a fresh random challenge nonce for this kiosk.
	 * {@code signature} present (base64 of a {@code SHA256withECDSA} signature of the
	 * previously issued challenge's nonce, made with the kiosk's private key): verifies it
	 * against the public key pinned at pair time and, on success, issues a DEVICE-scoped
	 * session. The challenge is consumed (removed) the moment a verify is attempted,
	 * success or failure alike, so a captured challenge can never be replayed.
	 */
	@JsonMethod(value = "/kiosk/authenticate", httpMethods = "POST")
	@Operation(summary = "Authenticate a paired kiosk as a device principal: the first call returns a signing challenge (KioskAuthChallengeResult); the second call, presenting the signed challenge, returns the session (KioskAuthResult)", method = "POST",
	tags = "Kiosk")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = KioskAuthResult.class)))
	Object authenticate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		int kioskUnid = Integer.parseInt(HTTP.getRequiredStringParameter(request, "kioskUnid"));
		String signatureBase64 = HTTP.getOptionalStringParameter(request, "signature", null);

		Kiosk kiosk = (Kiosk)s.get(Kiosk.class, kioskUnid);
		if ((kiosk == null) || (kiosk.getKioskConfig() == null) || (kiosk.getKioskConfig().getEncryptionKeyRef() == null))
			throw new UnauthorizedException("Unknown or unpaired kiosk");

		if (signatureBase64 == null) {
			// A 16-byte nonce, sent to the kiosk as 24 base64 characters.
			byte[] nonce = new byte[16];
			SECURE_RANDOM.nextBytes(nonce);
			// A new request for the same kiosk replaces any outstanding challenge, so only the
			// most recently issued nonce can be signed successfully.
			CHALLENGES.put(kioskUnid, new Challenge(nonce, System.currentTimeMillis() + CHALLENGE_TTL_MILLIS));

			KioskAuthChallengeResult result = new KioskAuthChallengeResult();
			result.setChallenge(Base64.getEncoder().encodeToString(nonce));
			return core.toJsonApiOnly(result, e);
		}

		// Removed before any other check, so a failed, expired or malformed attempt still burns
		// the challenge and the kiosk must request a new one.
		Challenge challenge = CHALLENGES.remove(kioskUnid);
		// Expiry is checked after removal, so a stale challenge is also discarded here rather than
		// left in the map.
		if ((challenge == null) || (System.currentTimeMillis() > challenge.expiresAt()))
			throw new UnauthorizedException("No valid challenge outstanding");

		EncryptionKey encryptionKey = core.dbFacade.loadEncryptionKey(s, kiosk.getKioskConfig().getEncryptionKeyRef());
		// Parses the certificate stored at pair time; a stored certificate that cannot be parsed
		// surfaces as a bad request, not as an authorization failure.
		PublicKey publicKey = getPublicKeyFromDerCertificate(encryptionKey.getBytes());

		boolean verified;
		try {
			Signature signature = Signature.getInstance("SHA256withECDSA");
			signature.initVerify(publicKey);
			signature.update(challenge.nonce());
			verified = signature.verify(Base64.getDecoder().decode(signatureBase64));
		} catch (Exception cryptoProblem) {
			logger.info("authenticate: signature verification error for kiosk unid=" + kioskUnid + ": " + cryptoProblem);
			throw new UnauthorizedException("Signature verification failed");
		}
		if (!verified)
			throw new UnauthorizedException("Signature verification failed");

		// The username and the client id are both "kiosk:" followed by the unid, for example
		// "kiosk:42".
		String username = "kiosk:" + kioskUnid;
		WebAppAuthenticatedUser webAppAuthenticatedUser = new WebAppAuthenticatedUser(
				username,
				new DateTime(),
				kiosk.getAccount() == null ? null : new EvtAccountRef(kiosk.getAccount()),
				null,
				new EvtDevRef(kiosk),
				null);
		// DEVICE type is what limits this session to the methods in DEVICE_ALLOWED_METHODS.
		webAppAuthenticatedUser.setApiClientType(ApiClientType.DEVICE);
		webAppAuthenticatedUser.setClientId(username);

		long sessionToken = core.webAppSessionTracker.onAuthenticated(ApiClientType.DEVICE, username, username,
				webAppAuthenticatedUser.getEvtCredRef(), null, webAppAuthenticatedUser.getEvtAccountRef(), null,
				new WebAppSession(webAppAuthenticatedUser));

		logger.info("authenticate: kiosk authenticated: unid=" + kioskUnid);

		KioskAuthResult result = new KioskAuthResult();
		result.setSessionToken("" + sessionToken);
		result.setKioskUnid(kioskUnid);
		return core.toJsonApiOnly(result, e);
	}

	/**
	 * Mints a fresh one-time enrollment code for {@code kioskUnid}, overwriting (and
	 * invalidating) any code already outstanding for that kiosk, and stores it, with an
	 * expiry, on the kiosk's {@link KioskConfig} until it is redeemed (via {@link #pair})
	 * or expires.
	 */
	@JsonMethod(value = "/kiosk/generateEnrollmentCode")
	@Operation(summary = "Mint a short-lived one-time enrollment code for pairing a kiosk", method = "POST",
	tags = "Kiosk")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = KioskEnrollmentCodeResult.class)))
	Object generateEnrollmentCode(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		int kioskUnid = Integer.parseInt(HTTP.getRequiredStringParameter(request, "kioskUnid"));

		Kiosk kiosk = (Kiosk)s.get(Kiosk.class, kioskUnid);
		if (kiosk == null)
			throw new BadRequestException("Unknown kiosk");
		// Minting a code requires update permission on the kiosk, the same check forgetKey
		// applies.
		if (!e.allowUpdate(kiosk))
			throw new ForbiddenException();

		DbFacade.beginTransactionIfNotActive(s);
		byte[] seed = new byte[ENROLLMENT_CODE_BYTES];
		SECURE_RANDOM.nextBytes(seed);
		// 8 random bytes give a 16-character hex code.
		String code = Bytes.toHexString(seed);
		Date expires = new DateTime().plusMinutes(ENROLLMENT_CODE_TTL_MINUTES).toDate();

		KioskConfig config = kiosk.getKioskConfig();
		// Overwriting the fields invalidates any earlier code, since pair looks a code up by its
		// exact value.
		config.setEnrollmentCode(code);
		config.setEnrollmentCodeExpires(expires);

		kiosk.setVersion(kiosk.getVersion() == null ? 0 : kiosk.getVersion() + 1);
		s.update(kiosk);

		logger.info("generateEnrollmentCode: kiosk unid=" + kioskUnid + " code issued, expires " + expires);

		KioskEnrollmentCodeResult result = new KioskEnrollmentCodeResult();
		result.setKioskUnid(kioskUnid);
		result.setEnrollmentCode(code);
		result.setEnrollmentCodeExpires(expires);
		return core.toJsonApiOnly(result, e);
	}

	/**
	 * Unpairs a kiosk by clearing the currently-pinned device certificate (its
	 * {@link EncryptionKeyRef}, plus the underlying {@link EncryptionKey} if it lives in the
	 * database keystore) from its {@link KioskConfig}. After this, every
	 * {@code /kiosk/authenticate} attempt from that kiosk is rejected until it is re-enrolled
	 * (via {@link #generateEnrollmentCode} + {@link #pair} again).
	 */
	@JsonMethod(value = "/kiosk/forgetKey")
	@Operation(summary = "Forget a kiosk's pinned key (unpair): clear the pinned certificate so the kiosk must re-enroll before it can authenticate again", method = "POST",
	tags = "Kiosk")
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(schema = @Schema(implementation = KioskPairResult.class)))
	Object forgetKey(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		int kioskUnid = Integer.parseInt(HTTP.getRequiredStringParameter(request, "kioskUnid"));

		Kiosk kiosk = (Kiosk)s.get(Kiosk.class, kioskUnid);
		if (kiosk == null)
			throw new BadRequestException("Unknown kiosk");
		if (!e.allowUpdate(kiosk))
			throw new ForbiddenException();

		DbFacade.beginTransactionIfNotActive(s);
		KioskConfig config = kiosk.getKioskConfig();
		if (config.getEncryptionKeyRef() != null) {
			// The referenced key row is deleted only when its keystore identifier is "DB"; keys
			// held in other keystores keep their key row and lose only the reference.
			EncryptionKeyRef encryptionKeyRef = (EncryptionKeyRef)s.load(EncryptionKeyRef.class, config.getEncryptionKeyRef().getUnid());
			EncryptionKey encryptionKey = NullSafe.equals(encryptionKeyRef.getKeystoreIdentifier(), "DB") ?
					core.dbFacade.loadEncryptionKey(s, encryptionKeyRef) : null;

			// The reference is detached from the config before it is deleted, so the config is not
			// left pointing at a deleted row.
			config.setEncryptionKeyRef(null);
			s.delete(encryptionKeyRef);
			if (encryptionKey != null)
				s.delete(encryptionKey);
		}

		kiosk.setVersion(kiosk.getVersion() == null ? 0 : kiosk.getVersion() + 1);
		s.update(kiosk);

		logger.info("forgetKey: kiosk unid=" + kioskUnid + " unpaired (key forgotten)");

		KioskPairResult result = new KioskPairResult();
		result.setKioskUnid(kioskUnid);
		result.setName(kiosk.getName());
		return core.toJsonApiOnly(result, e);
	}

	/**
	 * Parses a DER-encoded X.509 certificate down to its public key; used at pair time and
	 * on every {@code /kiosk/authenticate} signature check, straight from the persisted
	 * {@link EncryptionKey}'s bytes.
	 */
	private static PublicKey getPublicKeyFromDerCertificate(byte[] derBytes) throws BadRequestException {
		try {
			return CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(derBytes))
					.getPublicKey();
		} catch (Exception ex) {
			// Any parse failure, including empty input, is turned into a bad request that carries
			// the parser's message.
			throw new BadRequestException("Not a valid X.509 certificate: " + ex.getMessage());
		}
	}
}
