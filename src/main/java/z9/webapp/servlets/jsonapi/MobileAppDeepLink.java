package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

import z9.obfuscation.Obfuscate;
import z9.presentation.SoftwareVersion;
import z9.util.HTTP;
import z9.util.NullSafe;

/**
 * Deep link details for access to the mobile app.
 * @see SoftwareVersion#MOBILE_APP_DEEP_LINK_PREFIX
 */
@Obfuscate
public class MobileAppDeepLink {
	/**
	 * The brand of the platform server the deep link is being generated from.  Not URL-encoded.
	 */
	public String brand;

	/**
	 * The URL to the platform server that can be used to connect to it,
	 * e.g. "https://server.example/".  Not URL-encoded.
	 */
	public String publicUrl;
	
	/**
	 * The login used to open the deep link.  NOT THE PASSWORD.  Not URL-encoded. 
	 */
	public String username;
	
	/**
	 * The client authorization code, i.e. not the user's password.
	 */
	public String clientAuthorizationCode;
	
	/**
	 * (optional) The system name encoded into the deep link; {@code null} is treated as empty.
	 * @see #backwardsCompatible
	 */
	public String systemName;
	
	/**
	 * If true, the system name is encoded as UTF-16LE instead of UTF-8.
	 * @see #systemName
	 */
	public boolean backwardsCompatible;
	
	/**
	 * (optional) A rebranding code, appended to the deep link when set.
	 */
	public Integer rebrandingCode;

	/**
	 * Creates a deep link with no rebranding code and UTF-8 system name encoding.
	 */
	public MobileAppDeepLink(String brand, String publicUrl, String username, String clientAuthorizationCode, String systemName) {
		this(brand, publicUrl, username, clientAuthorizationCode, systemName, null, false);
	}

	/**
	 * @see #MobileAppDeepLink(String, String, String, String, String)
	 * @see #rebrandingCode
	 */
	public MobileAppDeepLink(String brand, String publicUrl, String username, String clientAuthorizationCode, String systemName, Integer rebrandingCode) {
		this(brand, publicUrl, username, clientAuthorizationCode, systemName, rebrandingCode, false);
	}

	/**
	 * @see #MobileAppDeepLink(String, String, String, String, String)
	 * @see #rebrandingCode
	 * @see #backwardsCompatible
	 */
	public MobileAppDeepLink(String brand, String publicUrl, String username, String clientAuthorizationCode, String systemName, Integer rebrandingCode, boolean backwardsCompatible) {
		this.brand = brand;
		this.publicUrl = publicUrl;
		this.username = username;
		this.clientAuthorizationCode = clientAuthorizationCode;
		this.systemName = systemName;
		this.rebrandingCode = rebrandingCode;
		this.backwardsCompatible = backwardsCompatible;
	}
	
	/**
	 * @see SoftwareVersion#MOBILE_APP_DEEP_LINK_PREFIX
	 * @return The deep link prefix for the brand, or else the public URL with a trailing slash.
	 * @throws IllegalStateException if the brand is blank, or the public URL contains "/-/".
	 */
	public String getPrefix() {
		if (NullSafe.isNullOrBlank(this.brand)) {
			throw new IllegalStateException("null brand");
		}
		String prefix;
		if (NullSafe.equals(this.brand, SoftwareVersion.BRAND)) {
			prefix = SoftwareVersion.MOBILE_APP_DEEP_LINK_PREFIX;
		} else {
			// Any brand other than SoftwareVersion.BRAND falls back to the public URL.
			prefix = "UNDEFINED";
		}
		// A null prefix constant is handled the same as an unknown brand.
		if ((prefix == null) || (prefix.equals("UNDEFINED"))) {
			// The public URL becomes the link prefix here, so one containing "/-/" is refused
			// rather than used.
			if (this.publicUrl.contains("/-/")) {
				throw new IllegalStateException("publicUrl contains '/-/', brand=" + this.brand);
			}
			prefix = this.publicUrl;
			if (!prefix.endsWith("/")) {
				prefix += "/";
			}
		}
		return prefix;
	}

	/**
	 * Builds prefix + "mobile?a=..&b=..&c=..&d=..", adding "&e=.." only when rebrandingCode is
	 * set. Each value is Base64-encoded and then URL-encoded, because Base64 output can contain
	 * '+', '/' and '='.
	 */
	public String getDeepLink() {
		if (NullSafe.isNullOrBlank(this.publicUrl)) {
			throw new IllegalStateException("null publicUrl");
		}
		if (NullSafe.isNullOrBlank(this.clientAuthorizationCode)) {
			throw new IllegalStateException("null clientAuthorizationCode");
		}
		if (NullSafe.isNullOrBlank(this.username)) {
			throw new IllegalStateException("null username");
		}

		// A null system name is sent as Base64 of no bytes, so the d parameter is always present.
		String systemName = (this.systemName == null) ? "" : this.systemName;
		String prefix = getPrefix();
		// getPrefix normally already ends with "/", but the brand prefix constant is not checked
		// there, so this keeps "mobile" in its own path segment.
		if (!prefix.endsWith("/")) {
			prefix += "/";
		}
		String deepLink = prefix
				+ "mobile"
				// Per app syntax, a, b, c, d
				+ (this.backwardsCompatible
						// System name encoded as UTF-16LE
						? "?a=" + HTTP.urlEncode(base64Encode(this.publicUrl))
								 + "&b=" + HTTP.urlEncode(base64Encode(this.clientAuthorizationCode))
								 + "&c=" + HTTP.urlEncode(base64Encode(this.username))
								 + "&d=" + HTTP.urlEncode(base64Encode_UTF16LE(systemName))
						// System name encoded as UTF-8
						: "?a=" + HTTP.urlEncode(base64Encode(this.publicUrl))
								 + "&b=" + HTTP.urlEncode(base64Encode(this.clientAuthorizationCode))
								 + "&c=" + HTTP.urlEncode(base64Encode(this.username))
								 + "&d=" + HTTP.urlEncode(base64Encode_UTF8(systemName)));
		
		if (this.rebrandingCode != null) {
			deepLink += "&e=" + HTTP.urlEncode(this.rebrandingCode.toString());
		}
		return deepLink;
	}
	
	@NonNull
	private static String base64Encode(@NonNull String input) {
		// Uses US-ASCII, so any non-ASCII character in the URL, code or username becomes '?'
		// before encoding.
		return new Base64().encodeToString(input.getBytes(StandardCharsets.US_ASCII));
	}

	@NonNull
	private static String base64Encode_UTF8(@NonNull String input) {
		return new Base64().encodeToString(input.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Base64 of the UTF-16LE bytes of the input.
	 * 
	 * @see #backwardsCompatible
	 */
	@NonNull
	private static String base64Encode_UTF16LE(@NonNull String input) {
		// For example, "A" encodes to the bytes 41 00, not the single byte 41 that UTF-8 gives, so
		// the two modes produce different d values.
		return new Base64().encodeToString(input.getBytes(StandardCharsets.UTF_16LE));
	}
}
