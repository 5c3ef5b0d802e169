/*
 * Holds the SAML single sign-on settings as one bean that is embedded for persistence and bound to
 * XML, with every setting except the role map mapped to its own column and XML attribute. Callers
 * copy it with the copy constructor, fill an unconfigured instance from another with
 * applyDefaults, and compare two instances setting by setting with equivalent. The enabled flag
 * does double duty: besides switching the feature, a null value marks an instance as not yet
 * configured, which is the only test applyDefaults makes before overwriting.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.MapKeyColumn;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.AppPrivRole;
import z9.util.NullSafe;
import z9.validation.SafeHtml;

@SerializationConditional( exclude = "NO_SAML" )
@XmlType(name = "SamlAuthenticationConfig", namespace = "minotro.com", propOrder = {
	"enabled", "idpEntityId", "idpSsoUrl", "idpCertificate", "idpMetadataUrl",
	"spEntityId", "roleAttributeName", "roleMap", "signRequests", "wantAssertionsSigned",
	"nameIdFormat"
})
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@Embeddable
public class SamlAuthenticationConfig {

	// Nullable Boolean with three states; null means no value has been set yet, and applyDefaults
	// relies on that to decide whether to copy.
	private Boolean enabled;
	private String idpEntityId;
	private String idpSsoUrl;
	private String idpCertificate;
	private String idpMetadataUrl;
	private String spEntityId;
	private String roleAttributeName;
	// Starts as an empty map, but the setter, the copy constructor and applyDefaults can all leave
	// it null, so readers must handle both cases.
	private Map<String, AppPrivRole> roleMap = new HashMap<>();
	private Boolean signRequests;
	private Boolean wantAssertionsSigned;
	private String nameIdFormat;

	public SamlAuthenticationConfig() {
		/* for JAXB */
	}

	public SamlAuthenticationConfig(@NonNull SamlAuthenticationConfig src) {
		enabled = src.getEnabled();
		idpEntityId = src.getIdpEntityId();
		idpSsoUrl = src.getIdpSsoUrl();
		idpCertificate = src.getIdpCertificate();
		idpMetadataUrl = src.getIdpMetadataUrl();
		spEntityId = src.getSpEntityId();
		roleAttributeName = src.getRoleAttributeName();
		// The role map gets a fresh HashMap so later puts or removes on either instance do not
		// reach the other; the AppPrivRole values are the same objects, and a null map stays null.
		roleMap = src.getRoleMap() == null ? null : new HashMap<>(src.getRoleMap());
		signRequests = src.getSignRequests();
		wantAssertionsSigned = src.getWantAssertionsSigned();
		nameIdFormat = src.getNameIdFormat();
	}

	@ApiDocumentation( value = "Whether SAML authentication is enabled." )
	@XmlAttribute
	@Column(name="samlEnabled")
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	@ApiDocumentation( value = "The Identity Provider's entity ID." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlIdpEntityId")
	public String getIdpEntityId() {
		return idpEntityId;
	}

	public void setIdpEntityId(String idpEntityId) {
		this.idpEntityId = idpEntityId;
	}

	@ApiDocumentation( value = "The Identity Provider's Single Sign-On URL." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlIdpSsoUrl")
	public String getIdpSsoUrl() {
		return idpSsoUrl;
	}

	public void setIdpSsoUrl(String idpSsoUrl) {
		this.idpSsoUrl = idpSsoUrl;
	}

	@ApiDocumentation( value = "The Identity Provider's X.509 certificate (PEM format, without header/footer)." )
	@XmlAttribute
	@Column(name="samlIdpCertificate", length = 4000)
	public String getIdpCertificate() {
		return idpCertificate;
	}

	public void setIdpCertificate(String idpCertificate) {
		this.idpCertificate = idpCertificate;
	}

	@ApiDocumentation( value = "Optional URL to the Identity Provider's metadata XML." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlIdpMetadataUrl")
	public String getIdpMetadataUrl() {
		return idpMetadataUrl;
	}

	public void setIdpMetadataUrl(String idpMetadataUrl) {
		this.idpMetadataUrl = idpMetadataUrl;
	}

	@ApiDocumentation( value = "The Service Provider's entity ID (this system)." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlSpEntityId")
	public String getSpEntityId() {
		return spEntityId;
	}

	public void setSpEntityId(String spEntityId) {
		this.spEntityId = spEntityId;
	}

	@ApiDocumentation( value = "The name of the SAML attribute containing group/role information." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlRoleAttributeName")
	public String getRoleAttributeName() {
		return roleAttributeName;
	}

	public void setRoleAttributeName(String roleAttributeName) {
		this.roleAttributeName = roleAttributeName;
	}

	// As an element collection the map is stored in its own collection table keyed by the SAML
	// value rather than in a column, and the key column may not hold null.
	@ApiDocumentation( value = "Map from SAML group/role attribute values to AppPrivRole." )
	@ElementCollection
	@MapKeyColumn(nullable=false)
	public Map<String, AppPrivRole> getRoleMap() {
		return roleMap;
	}

	// Stores the caller's map itself, not a copy, so later changes the caller makes to it show up
	// in this config.
	public void setRoleMap(Map<String, AppPrivRole> roleMap) {
		this.roleMap = roleMap;
	}

	@ApiDocumentation( value = "Whether to sign SAML AuthnRequest messages." )
	@XmlAttribute
	@Column(name="samlSignRequests")
	public Boolean getSignRequests() {
		return signRequests;
	}

	public void setSignRequests(Boolean signRequests) {
		this.signRequests = signRequests;
	}

	@ApiDocumentation( value = "Whether to require signed SAML assertions from the IdP." )
	@XmlAttribute
	@Column(name="samlWantAssertionsSigned")
	public Boolean getWantAssertionsSigned() {
		return wantAssertionsSigned;
	}

	public void setWantAssertionsSigned(Boolean wantAssertionsSigned) {
		this.wantAssertionsSigned = wantAssertionsSigned;
	}

	@ApiDocumentation( value = "The NameID format to request from the IdP." )
	@SafeHtml
	@XmlAttribute
	@Column(name="samlNameIdFormat")
	public String getNameIdFormat() {
		return nameIdFormat;
	}

	public void setNameIdFormat(String nameIdFormat) {
		this.nameIdFormat = nameIdFormat;
	}

	/**
	 * Copies all settings of this config into dst, but only when dst has no
	 * enabled flag yet and this config has one.
	 *
	 * @param dst
	 */
	public void applyDefaults(@CheckForNull SamlAuthenticationConfig dst) {
		if (dst == null) {
			return;
		}

		// A non-null enabled on dst, even false, marks it as configured and leaves it untouched,
		// and a null enabled here means nothing is offered. When copying, every field is
		// overwritten, nulls included: with this.enabled = false and dst.enabled = null, dst
		// becomes disabled and its idpSsoUrl of "x" is replaced by this config's value even if
		// that is null.
		if (dst.getEnabled() == null && this.getEnabled() != null) {
			dst.setEnabled(this.getEnabled());
			dst.setIdpEntityId(this.getIdpEntityId());
			dst.setIdpSsoUrl(this.getIdpSsoUrl());
			dst.setIdpCertificate(this.getIdpCertificate());
			dst.setIdpMetadataUrl(this.getIdpMetadataUrl());
			dst.setSpEntityId(this.getSpEntityId());
			dst.setRoleAttributeName(this.getRoleAttributeName());
			// Same fresh-copy rule as the copy constructor, so dst never shares this config's map.
			dst.setRoleMap(this.getRoleMap() == null ? null : new HashMap<>(this.getRoleMap()));
			dst.setSignRequests(this.getSignRequests());
			dst.setWantAssertionsSigned(this.getWantAssertionsSigned());
			dst.setNameIdFormat(this.getNameIdFormat());
		}
	}

	/**
	 * Return true iff the data contained in the two SamlAuthenticationConfig
	 * instances is the same.
	 *
	 * @param a
	 * @param b
	 * @return true if and only if all settings of the two instances are equal.
	 * Both arguments may be null, in which case true will be returned. If only
	 * one of the arguments is non-null, then false will be returned.
	 */
	public static boolean equivalent(@CheckForNull SamlAuthenticationConfig a, @CheckForNull SamlAuthenticationConfig b) {
		if (a == null && b == null) {
			return true;
		}

		// Reached only when at least one argument is non-null, so this is true exactly when one of
		// them is null; past it both are non-null and the getters below are safe to call.
		if ((a != null && b == null) || (a == null && b != null)) {
			return false;
		}

		// Settings are compared in the same order as the propOrder list, and the first difference
		// returns false without checking the rest.
		if (!NullSafe.equals(a.getEnabled(), b.getEnabled())) {
			return false;
		}

		if (!NullSafe.equals(a.getIdpEntityId(), b.getIdpEntityId())) {
			return false;
		}

		if (!NullSafe.equals(a.getIdpSsoUrl(), b.getIdpSsoUrl())) {
			return false;
		}

		if (!NullSafe.equals(a.getIdpCertificate(), b.getIdpCertificate())) {
			return false;
		}

		if (!NullSafe.equals(a.getIdpMetadataUrl(), b.getIdpMetadataUrl())) {
			return false;
		}

		if (!NullSafe.equals(a.getSpEntityId(), b.getSpEntityId())) {
			return false;
		}

		if (!NullSafe.equals(a.getRoleAttributeName(), b.getRoleAttributeName())) {
			return false;
		}

		// The role map is the one setting compared with NullSafe.contentsEqual instead of
		// NullSafe.equals.
		if (!NullSafe.contentsEqual(a.getRoleMap(), b.getRoleMap())) {
			return false;
		}

		if (!NullSafe.equals(a.getSignRequests(), b.getSignRequests())) {
			return false;
		}

		if (!NullSafe.equals(a.getWantAssertionsSigned(), b.getWantAssertionsSigned())) {
			return false;
		}

		if (!NullSafe.equals(a.getNameIdFormat(), b.getNameIdFormat())) {
			return false;
		}

		return true;
	}
}
