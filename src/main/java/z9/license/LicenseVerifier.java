/*
 * Checks a license against an RSA public key, today's date and the fingerprint of the running
 * system, throwing a LicenseException subtype at the first check that fails. The public key is set
 * once at construction and is the only instance state, so one verifier can check many licenses.
 * The key is either passed in, decoded from X.509 bytes, or taken from the built-in hex key. The
 * full path runs the signature, expiration and fingerprint checks in that order. The compact path
 * runs the expiration check and then a hash-only fingerprint check. Static helpers compute the
 * latest trial, renewal and default renewal dates from a given time.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.license.exceptions.RenewalExpiredException;
import z9.license.exceptions.RenewalTooLongException;
import z9.license.exceptions.SignatureMissingException;
import z9.license.exceptions.SignatureVerificationException;
import z9.license.exceptions.TrialExpiredException;
import z9.license.exceptions.TrialTooLongException;
import z9.license.exceptions.UnlicensedSystemFingerprintException;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;
import z9.util.Dates;

/**
 * This class only has the ability to verify an existing license and cannot be
 * used to create a new license.
 * 
 * Trial and renewal expiration dates are restricted to a maximum number of days
 * in the future, plus a short grace period.
 */
@Obfuscate
public final class LicenseVerifier {
	/**
	 * A named logger rather than a class logger; expiration dates outside the allowed range and
	 * unmatched fingerprints are logged here.
	 */
	private static final Logger logger = LogManager.getLogger("z9.license");
	/**
	 * Number of days allowed for trial licenses.
	 */
	public static final int MAX_TRIAL_DAYS = 90;

	/**
	 * Number of days allowed for renewal licenses.  ~3 years.
	 */
	public static final int MAX_RENEWAL_DAYS = 1095;
	
	/**
	 * Used only by defaultRenewalExpirationDate; verifyTrialExpirationDate checks against
	 * MAX_TRIAL_DAYS and MAX_RENEWAL_DAYS, not this value.
	 */
	public static final int DEFAULT_RENEWAL_DAYS = 365;

	/**
	 * Number of days of grace period to allow -- we allow slightly past expiration
	 * date, to keep a reasonable window in which to get a replacement trial
	 * license.
	 */
	public static final int MAX_DAYS_GRACE_PERIOD = 2;

	/**
	 * These must match how the license was signed: the key bytes are decoded as RSA and the
	 * signature is checked with SHA-1 over RSA.
	 */
	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private static final boolean TRACE = false;

	/** The PublicKey to be used to verify the signature */
	private final PublicKey publicKey;
	
	/**
	 * Kept as long so products such as MAX_RENEWAL_DAYS * MILLIS_PER_DAY are computed in long:
	 * 1095 * 86,400,000 = 94,608,000,000, far above the int range.
	 */
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/** @param publicKey  directly injects the pubkey to be used to verify the signature */
	public LicenseVerifier(PublicKey publicKey) {
		// Stored as given; every signature check made by this instance uses this key.
		this.publicKey = publicKey;
	}

	/**
	 * @param publicKeyBytes  the bytes for a pubkey to be used to verify the signature
	 *
	 * @throws Exception
	 */
	public LicenseVerifier(byte[] publicKeyBytes) throws Exception {
		// Get the public key
		KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
		// The bytes must be an X.509 SubjectPublicKeyInfo encoding; malformed bytes make
		// generatePublic throw InvalidKeySpecException, which leaves the constructor as a plain
		// Exception.
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
		this.publicKey = keyFactory.generatePublic(publicKeySpec);
	}

	/**
	 * Standard Z9 license public key
	 *
	 * @throws Exception
	 */
	public LicenseVerifier() throws Exception {
		// Decodes the built-in hex key and delegates to the byte-array constructor, so the same
		// X.509 parsing and failure rules apply.
		this(Bytes.fromHexString("30819f300d06092a864886f70d010101050003818d0030818902818100928b740e20350f61818fde5f3c78a2e47342ad6032511c0e0453eb52f280523f491cdf00f55c8a193599e5f457924e2ec565403809647b93190b1a64dc41b58da48c3dbefc01b242472cac96ff1ec1de0f81dc63b954bec8a2a93d8fd48c357daacf1e70492c878e317733181e33703065a52f647a99734b4f9c824e7faae49b0203010001"));
	}

	/**
	 * Stops at the first failing check, so a bad signature is reported even when the license has
	 * also expired or the fingerprint differs.
	 */
	public void verify(License license, @CheckForNull String alternateNetworkInterface, @CheckForNull String nodeUuid, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		try {
			verifySignature(license, licenseHandler);
			verifyTrialExpirationDate(license);
			verifyFingerprint(license, alternateNetworkInterface, nodeUuid, licenseHandler);
		} catch (LicenseException e) {
			// License failures pass through unchanged so callers can tell the subtypes apart; any
			// other exception is wrapped in a LicenseException below.
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}

	public void verify_Compact(License license, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		// Passes null as the alternate network interface.
		verify_Compact(license, null, licenseHandler);
	}

	/**
	 * Unlike verify, only the expiration date and the compact fingerprint are checked;
	 * verifySignature is not called on this path.
	 */
	public void verify_Compact(License license, @CheckForNull String alternateNetworkInterface, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		try {
			verifyTrialExpirationDate(license);
			verifyFingerprint_Compact(license, alternateNetworkInterface, licenseHandler);
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}

	/**
	 * Returns now plus 90 days, passed through Dates.normalize; verifyTrialExpirationDate still
	 * accepts dates up to two days beyond this because of the grace period.
	 */
	public static Date maxTrialExpirationDate(long now) {
		return Dates.normalize(new Date(now + MAX_TRIAL_DAYS * MILLIS_PER_DAY));
	}
	
	/**
	 * Now plus 1095 days; the verifier accepts up to 1097 for a renewal date.
	 */
	public static Date maxRenewalExpirationDate(long now) {
		return Dates.normalize(new Date(now + MAX_RENEWAL_DAYS * MILLIS_PER_DAY));
	}
	
	public static Date defaultRenewalExpirationDate(long now) {
		return Dates.normalize(new Date(now + DEFAULT_RENEWAL_DAYS * MILLIS_PER_DAY));
	}
	
	/**
	 * Feeds the license's signable content into the verifier and checks it against
	 * license.signature. The content must give exactly the bytes that were signed, and getBytes
	 * uses the platform default charset.
	 */
	public void verifySignature(License license, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		try {
			Signature dsa = Signature.getInstance(SIGNATURE_ALGORITHM);
			dsa.initVerify(publicKey);

			byte[] bytes = license.signableContent(licenseHandler).getBytes();
			dsa.update(bytes);

			// A null signature is reported as SignatureMissingException rather than as a failed
			// verification.
			if (license.signature == null) {
				throw new SignatureMissingException();
			}
			boolean verified = dsa.verify(license.signature);
			if (!verified) {
				throw new SignatureVerificationException();
			}
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}

	/**
	 * Does nothing when the license has no expiration date. Otherwise the date must not lie before
	 * the normalized today, nor more than the allowed days plus grace after it. The exception
	 * subtype depends on whether the date is a renewal date or a trial date.
	 */
	public void verifyTrialExpirationDate(License license) throws LicenseException {
		try {
			if (license.trialExpirationDate != null) {
				// A null flag counts as a trial date.
				boolean isRenewalDate = license.trialExpirationDateIsRenewalDate != null && license.trialExpirationDateIsRenewalDate;
				// Trial: 90 + 2 = 92 days; renewal: 1095 + 2 = 1097 days.
				int maxDays = (isRenewalDate ? MAX_RENEWAL_DAYS : MAX_TRIAL_DAYS) + MAX_DAYS_GRACE_PERIOD;
				DateTime now = new DateTime(Dates.normalize(new Date(System.currentTimeMillis())));

				DateTime expirationDateTime = Dates.sqlDateToDateTime(license.trialExpirationDate);

				// isAfter is strict, so an expiration equal to the normalized now still passes.
				if (now.isAfter(expirationDateTime)) {
					if (isRenewalDate) {
						throw new RenewalExpiredException(license.trialExpirationDate, "" + license.trialExpirationDate);
					} else {
						throw new TrialExpiredException(license.trialExpirationDate, "" + license.trialExpirationDate);
					}
				}
				// Example: for a trial license, an expiration of now + 92 days passes and now + 93
				// days throws TrialTooLongException.
				if (expirationDateTime.isAfter(now.plusDays(maxDays))) {
					logger.info("License expiration out of allowed range: trialExpirationDate={}, isRenewalDate={}, now={}, maxDays={}, expirationDateTime={}",
							license.trialExpirationDate, isRenewalDate, now, maxDays, expirationDateTime);
					if (isRenewalDate) {
						throw new RenewalTooLongException("" + license.trialExpirationDate);
					} else {
						throw new TrialTooLongException("" + license.trialExpirationDate);
					}
				}
			}
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}

	/**
	 * Skipped when the license carries no fingerprint. Otherwise it reads this system's
	 * fingerprint, passing the alternate interface and node UUID through, and compares it via
	 * SystemFingerprinter.
	 */
	void verifyFingerprint(License license, @CheckForNull String alternateNetworkInterface, @CheckForNull String nodeUuid, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		try {
			if (license.fingerprint != null) {
				SystemFingerprint currFp = SystemFingerprinter.read(alternateNetworkInterface, nodeUuid, licenseHandler);
				boolean verifiedFingerprint = SystemFingerprinter.compare(license.fingerprint, currFp, licenseHandler);
				if (!verifiedFingerprint) {
					// Logs the fingerprint read from this system in hex so it can be set beside
					// the licensed one.
					logger.warn("Read fingerprint: " + new SystemFingerprintWriter().writeToHexString(currFp));
					throw new UnlicensedSystemFingerprintException();
				}
			}
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}

	/**
	 * Returns true for an empty array because the loop never runs, so an empty hash is also
	 * treated as not bound.
	 */
	static boolean isAllZeroBytes(byte[] ba) {
		for (int i = 0; i < ba.length; i++) {
			if (ba[i] != 0)
				return false;
		}
		return true;
	}

	/**
	 * Compact counterpart of verifyFingerprint: it reads and compares through the compact
	 * fingerprinter methods and logs only the read hash on a mismatch.
	 */
	void verifyFingerprint_Compact(License license, @CheckForNull String alternateNetworkInterface, @NonNull LicenseHandler licenseHandler) throws LicenseException {
		try {
			// An absent or all-zero fingerprint hash means the license is not bound to a system
			if (license.fingerprint != null && license.fingerprint.fingerprintHash != null && !isAllZeroBytes(license.fingerprint.fingerprintHash)) {
				SystemFingerprint currFp = SystemFingerprinter.read_Compact(alternateNetworkInterface, licenseHandler);
				boolean verifiedFingerprint = SystemFingerprinter.compare_Compact(license.fingerprint, currFp);
				if (!verifiedFingerprint) {
					logger.warn("Read fingerprintHash: " + Bytes.toHexString(currFp.fingerprintHash));
					throw new UnlicensedSystemFingerprintException();
				}
			}
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException(e);
		}
	}
}
