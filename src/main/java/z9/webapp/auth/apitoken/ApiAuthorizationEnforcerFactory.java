package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.license.LicenseFacade;
import z9.license.Product;
import z9.license.Quantifiable;
import z9.webapp.auth.apitoken.ApiAuthorizationEnforcer.Mode;

/**
 * Builds the {@link ApiAuthorizationEnforcer} from system properties.
 *
 * <ul>
 *   <li>{@code z9.apiAuthorization.mode} = OFF (default) | GRACE | ENFORCE</li>
 *   <li>{@code z9.apiAuthorization.publicKeyPath} = filesystem path of the Z9 public key (default
 *       {@value #DEFAULT_PUBLIC_KEY_PATH})</li>
 * </ul>
 *
 * <p>The product this installation is licensed for is resolved via
 * {@link LicenseFacade#getLicensedProduct()}.
 *
 * <p>When no verifier can be constructed - a missing public key, an unreadable key file - the
 * verifier is <i>null</i>, and this is logged so the missing key is visible at boot.
 */
public final class ApiAuthorizationEnforcerFactory {

	private static final Logger logger = LogManager.getLogger(ApiAuthorizationEnforcerFactory.class);

	/** Mode property name. */
	public static final String PROP_MODE = "z9.apiAuthorization.mode";
	/** Z9 public-key filesystem path property name. */
	public static final String PROP_PUBLIC_KEY_PATH = "z9.apiAuthorization.publicKeyPath";
	/**
	 * TEST-ONLY (default {@code false}): ignore the license bypass so the enforcer can be exercised
	 * on an entitled machine.
	 */
	public static final String PROP_TEST_IGNORE_LICENSE_BYPASS = "z9.apiAuthorization.test.ignoreLicenseBypass";

	/** Default location of the Z9 developer-authorization public key. */
	public static final String DEFAULT_PUBLIC_KEY_PATH = "keys/z9-api/public_key.pem";

	private ApiAuthorizationEnforcerFactory() {
	}

	/**
	 * Build the enforcer from system properties. An unrecognized mode degrades to OFF and a key that
	 * cannot be loaded leaves the verifier null; both are logged.
	 *
	 * @return the (possibly no-op) enforcer; never {@code null}
	 */
	@NonNull
	public static ApiAuthorizationEnforcer fromEnvironment() {
		final Mode mode = resolveMode();
		final Product systemProduct = resolveSystemProduct();
		// The mode is passed only so a missing key is logged as a warning when checking is active.
		final ApiAuthorizationTokenVerifier verifier = loadVerifier(mode);
		// The test property swaps in a supplier that never bypasses; otherwise the license is
		// consulted on each request.
		final ApiAuthorizationEnforcer enforcer = new ApiAuthorizationEnforcer(
				mode, systemProduct, verifier, testIgnoresLicenseBypass() ? ALWAYS_CHECK
						: () -> LicenseFacade.check(Quantifiable.DEVELOPER_TOKEN_NOT_REQUIRED));
		logger.info("API-authorization enforcer: mode=" + mode + " product=" + systemProduct
				+ " verifier=" + (verifier != null ? "loaded" : "none"));
		return enforcer;
	}

	/** TEST-ONLY: true when {@link #PROP_TEST_IGNORE_LICENSE_BYPASS} is set (default false). */
	private static boolean testIgnoresLicenseBypass() {
		// Boolean.getBoolean is true only for the text "true" (any case); unset or other values
		// give false.
		return Boolean.getBoolean(PROP_TEST_IGNORE_LICENSE_BYPASS);
	}

	/** TEST-ONLY bypass supplier: never entitles out, so enforcement runs on an entitled machine. */
	private static final BooleanSupplier ALWAYS_CHECK = new BooleanSupplier() {
		@Override
		public boolean getAsBoolean() {
			return false;
		}
	};

	@NonNull
	private static Mode resolveMode() {
		// Case and surrounding spaces are ignored, so " grace " selects GRACE.
		final String raw = System.getProperty(PROP_MODE, Mode.OFF.name());
		try {
			return Mode.valueOf(raw.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			logger.warn("Unrecognized " + PROP_MODE + "=" + raw + "; defaulting to " + Mode.OFF);
			return Mode.OFF;
		}
	}

	@CheckForNull
	private static Product resolveSystemProduct() {
		final Product p = LicenseFacade.getLicensedProduct();
		if (p == null)
			logger.warn("Could not determine this system's licensed Product for API-authorization scope");
		return p;
	}

	@CheckForNull
	private static ApiAuthorizationTokenVerifier loadVerifier(@NonNull Mode mode) {
		final File keyFile = new File(System.getProperty(PROP_PUBLIC_KEY_PATH, DEFAULT_PUBLIC_KEY_PATH));
		// A missing path or a directory yields no verifier; in OFF mode this is silent.
		if (!keyFile.isFile()) {
			// Mode != OFF but no key: tokens cannot be verified. Log loudly so a missing key is
			// never a silent no-op.
			if (mode != Mode.OFF)
				logger.warn("API-authorization mode=" + mode + " but no Z9 public key at "
						+ keyFile.getAbsolutePath() + "; tokens cannot be verified");
			return null;
		}
		// Any failure reading or parsing the key is caught so startup continues with no verifier.
		try {
			final RSAPublicKey publicKey = PemRsaPublicKey.load(keyFile);
			// Blocklist: empty.
			final ApiAuthorizationBlocklist blocklist = ApiAuthorizationBlocklist.EMPTY;
			// Revocation is not active here: every verifier built by this factory uses the empty
			// blocklist.
			return new ApiAuthorizationTokenVerifier(publicKey, blocklist);
		} catch (Exception e) {
			logger.error("Failed to load Z9 API-authorization public key from "
					+ keyFile.getAbsolutePath() + ": " + e, e);
			return null;
		}
	}

}
