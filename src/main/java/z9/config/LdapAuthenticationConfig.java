/*
 * Holds the LDAP login settings that are embedded in a larger persisted entity and also bound to
 * XML, with one getter/setter pair per setting. The copy constructor and applyDefaults both move
 * all sixteen settings from one instance to another. equivalent compares the same sixteen one by
 * one. A new setting therefore has to be added in all three places as well as in the propOrder
 * list. Wrapper types let null mean unset throughout, and applyDefaults relies on a null enabled
 * flag to decide whether a whole block of defaults is copied.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.MapKeyColumn;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.AppPrivRole;
import z9.om.util.EncryptedStringConverter;
import z9.util.NullSafe;
import z9.validation.SafeHtml;

/**
 * Specifies LDAP configuration for authentication.
 */
@Embeddable
@XmlType(name = "LdapAuthenticationConfig", namespace = "minotro.com", propOrder = {"enabled", "host", "port", "root", "useSSL", "roleMap", "useLDAPS", "timeout", "principal", "credentials", "defaultLoginDomain", "usernameType", "dnTemplate", "customUsernameQueryProperty", "useDnFromSearchResult", "debugRetrieveAllAttributes"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@SerializationConditional(exclude = "NO_LDAP")
public class LdapAuthenticationConfig {

  // Tri-state flag where null means not configured; applyDefaults only writes into a destination
  // whose flag is still null.
  private Boolean enabled;

  private String host;

  private Integer port;

  private String principal;

  // Holds the in-memory value; the JPA converter named on getCredentials only applies when the
  // value crosses to or from the database.
  private String credentials;

  private String root;

  private Boolean useSSL;

  private Boolean useLDAPS;

  // Seconds, per the documentation on its getter; null is allowed and nothing in this class
  // supplies a default.
  private Integer timeout;

  // Starts as an empty map, but the copy constructor, applyDefaults and setRoleMap can each leave
  // it null when their source is null, so callers cannot count on a non-null map.
  private Map<String, AppPrivRole> roleMap = new HashMap<>();

  private String defaultLoginDomain;
  private LdapUsernameType usernameType;
  private String dnTemplate;
  private String customUsernameQueryProperty;
  private Boolean useDnFromSearchResult;
  private Boolean debugRetrieveAllAttributes;

  public static final int DEFAULT_LDAP_PORT = 389;
  public static final int DEFAULT_LDAPS_PORT = 636;

  public LdapAuthenticationConfig() {
  }

  /**
   * Performs shallow copy from the supplied source.
   */
  public LdapAuthenticationConfig(@NonNull LdapAuthenticationConfig src) {

    // Each value is read through src's getters rather than its fields, and every setting except
    // roleMap is assigned as the same reference.
    this.enabled = src.getEnabled();
    this.host = src.getHost();
    this.port = src.getPort();
    this.principal = src.getPrincipal();
    this.credentials = src.getCredentials();
    this.root = src.getRoot();
    this.useSSL = src.getUseSSL();
    this.useLDAPS = src.getUseLDAPS();
    this.timeout = src.getTimeout();
    // Only roleMap gets a new HashMap, so putting or removing entries on the copy leaves src's map
    // unchanged, though the AppPrivRole values are shared; a null source map stays null instead of
    // becoming empty.
    this.roleMap = src.getRoleMap() == null ? null : new HashMap<>(src.getRoleMap());

    this.defaultLoginDomain = src.getDefaultLoginDomain();
    this.usernameType = src.getUsernameType();
    this.dnTemplate = src.getDnTemplate();
    this.customUsernameQueryProperty = src.getCustomUsernameQueryProperty();
    this.useDnFromSearchResult = src.getUseDnFromSearchResult();
    this.debugRetrieveAllAttributes = src.getDebugRetrieveAllAttributes();
  }

  // Returns the raw Boolean, so callers must handle null, which is the state applyDefaults treats
  // as not yet configured.
  @ApiDocumentation("Whether LDAP authentication is enabled.")
  @XmlAttribute
  @Column(name = "ldapEnabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(final Boolean enabled) {
    this.enabled = enabled;
  }

  @ApiDocumentation("LDAP host.")
  @SafeHtml
  @XmlAttribute
  @Column(name = "ldapHost")
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  // No range check is made here or in setPort; null is stored and returned as is.
  @ApiDocumentation("LDAP port, null to use default (depends on useSSL).")
  @XmlAttribute
  @Column(name = "ldapPort")
  public Integer getPort() {
    return port;
  }

  public void setPort(final Integer port) {
    this.port = port;
  }

  @ApiDocumentation("Service login: LDAP principal.")
  @SafeHtml
  @XmlAttribute
  @Column(name = "ldapPrincipal")
  public String getPrincipal() {
    return principal;
  }

  public void setPrincipal(String principal) {
    this.principal = principal;
  }

  // The EncryptedStringConverter conversion and the @SerializationPassword marker are both
  // declared on this getter, which itself returns the field exactly as set.
  @ApiDocumentation("Service login: Credentials (password).")
  @XmlAttribute
  @Column(name = "ldapCredentials")
  @SerializationPassword
  @Convert(converter = EncryptedStringConverter.class)
  public String getCredentials() {
    return credentials;
  }

  public void setCredentials(String credentials) {
    this.credentials = credentials;
  }

  @ApiDocumentation("Root of the search tree.")
  @XmlAttribute
  @Column(name = "ldapRoot")
  public String getRoot() {
    return root;
  }

  public void setRoot(String root) {
    this.root = root;
  }

  // Kept separate from useLDAPS; this class stores each flag as given and never combines them.
  @ApiDocumentation("Whether to use SSL. StartTLS by default, unless useLDAPS is true.")
  @XmlAttribute
  @Column(name = "ldapUseSSL")
  public Boolean getUseSSL() {
    return useSSL;
  }

  public void setUseSSL(final Boolean useSSL) {
    this.useSSL = useSSL;
  }

  @ApiDocumentation("Whether to use ldaps:// (as opposed to StartTLS).")
  @XmlAttribute
  @Column(name = "ldapUseLDAPS")
  public Boolean getUseLDAPS() {
    return useLDAPS;
  }

  public void setUseLDAPS(final Boolean useLDAPS) {
    this.useLDAPS = useLDAPS;
  }

  // Persisted as an element collection in its own table keyed by group name, and
  // @MapKeyColumn(nullable = false) means a null key cannot be stored; unlike the other settings
  // it has no @XmlAttribute.
  @ApiDocumentation("Map from LDAP groups to AppPrivRole.")
  @ElementCollection
  @MapKeyColumn(nullable = false)
  public Map<String, AppPrivRole> getRoleMap() {
    return roleMap;
  }

  public void setRoleMap(Map<String, AppPrivRole> roleMap) {
    this.roleMap = roleMap;
  }

  @ApiDocumentation("LDAP timeout, in seconds.")
  @XmlAttribute
  @Column(name = "ldapTimeout")
  public Integer getTimeout() {
    return timeout;
  }

  public void setTimeout(Integer timeout) {
    this.timeout = timeout;
  }

  // This property and the five after it have no @Column, so JPA's default naming from the property
  // name applies instead of an ldap-prefixed column.
  @ApiDocumentation("Default login domain if not specified in username.")
  @XmlAttribute
  public String getDefaultLoginDomain() {
    return defaultLoginDomain;
  }

  public void setDefaultLoginDomain(String defaultLoginDomain) {
    this.defaultLoginDomain = defaultLoginDomain;
  }

  // Without @Enumerated, JPA stores the enum by ordinal, so reordering the LdapUsernameType
  // constants would change the meaning of stored values.
  @ApiDocumentation("Username type for LDAP tree group association search.")
  @XmlAttribute
  public LdapUsernameType getUsernameType() {
    return usernameType;
  }

  public void setUsernameType(LdapUsernameType usernameType) {
    this.usernameType = usernameType;
  }

  @ApiDocumentation("Template for the DN to submit as principal.")
  @XmlAttribute
  public String getDnTemplate() {
    return dnTemplate;
  }

  public void setDnTemplate(String dnTemplate) {
    this.dnTemplate = dnTemplate;
  }

  @ApiDocumentation("Lookup query property if usernameType is CUSTOM.")
  @XmlAttribute
  public String getCustomUsernameQueryProperty() {
    return customUsernameQueryProperty;
  }

  public void setCustomUsernameQueryProperty(String customUsernameQueryProperty) {
    this.customUsernameQueryProperty = customUsernameQueryProperty;
  }

  @ApiDocumentation("If true, search tree before login and use DN from result as principal.")
  @XmlAttribute
  public Boolean getUseDnFromSearchResult() {
    return useDnFromSearchResult;
  }

  public void setUseDnFromSearchResult(Boolean useDnFromSearchResult) {
    this.useDnFromSearchResult = useDnFromSearchResult;
  }

  @ApiDocumentation("Debug only: retrieve and log all attributes from search.")
  @XmlAttribute
  public Boolean getDebugRetrieveAllAttributes() {
    return debugRetrieveAllAttributes;
  }

  public void setDebugRetrieveAllAttributes(Boolean debugRetrieveAllAttributes) {
    this.debugRetrieveAllAttributes = debugRetrieveAllAttributes;
  }

  // Copies this instance's settings into dst as one block, but only when dst's enabled is null and
  // this one's is not; otherwise dst is left untouched. Only enabled is checked, so a dst whose
  // enabled is null and whose host is set has that host replaced by this.host, even when this.host
  // is null. A dst whose enabled is false keeps all its own values. A null dst is ignored.
  public void applyDefaults(@CheckForNull LdapAuthenticationConfig dst) {
    if (dst == null) {
      return;
    }
    if (dst.getEnabled() == null && this.getEnabled() != null) {
      dst.setEnabled(this.getEnabled());
      dst.setHost(this.getHost());
      dst.setPort(this.getPort());
      dst.setPrincipal(this.getPrincipal());
      dst.setCredentials(this.getCredentials());
      dst.setRoot(this.getRoot());
      dst.setUseSSL(this.getUseSSL());
      dst.setUseLDAPS(this.getUseLDAPS());
      dst.setTimeout(this.getTimeout());
      // Gives dst its own HashMap so later entry changes in either map do not show in the other;
      // null stays null.
      dst.setRoleMap(this.getRoleMap() == null ? null : new HashMap<>(this.getRoleMap()));
      dst.setDefaultLoginDomain(this.getDefaultLoginDomain());
      dst.setUsernameType(this.getUsernameType());
      dst.setDnTemplate(this.getDnTemplate());
      dst.setCustomUsernameQueryProperty(this.getCustomUsernameQueryProperty());
      dst.setUseDnFromSearchResult(this.getUseDnFromSearchResult());
      dst.setDebugRetrieveAllAttributes(this.getDebugRetrieveAllAttributes());
    }
  }

  // Returns true when both are null and false when exactly one is. Otherwise it checks all sixteen
  // settings in turn and returns false at the first difference. Scalar settings go through
  // NullSafe.equals and roleMap through NullSafe.contentsEqual. credentials is compared in its
  // in-memory form like any other string.
  public static boolean equivalent(@CheckForNull LdapAuthenticationConfig a, @CheckForNull LdapAuthenticationConfig b) {
    if (a == null && b == null) {
      return true;
    }
    if (a == null || b == null) {
      return false;
    }
    if (!NullSafe.equals(a.getEnabled(), b.getEnabled())) {
      return false;
    }
    if (!NullSafe.equals(a.getHost(), b.getHost())) {
      return false;
    }
    if (!NullSafe.equals(a.getPort(), b.getPort())) {
      return false;
    }
    if (!NullSafe.equals(a.getPrincipal(), b.getPrincipal())) {
      return false;
    }
    if (!NullSafe.equals(a.getCredentials(), b.getCredentials())) {
      return false;
    }
    if (!NullSafe.equals(a.getRoot(), b.getRoot())) {
      return false;
    }
    if (!NullSafe.equals(a.getUseSSL(), b.getUseSSL())) {
      return false;
    }
    if (!NullSafe.equals(a.getUseLDAPS(), b.getUseLDAPS())) {
      return false;
    }
    if (!NullSafe.equals(a.getTimeout(), b.getTimeout())) {
      return false;
    }
    if (!NullSafe.contentsEqual(a.getRoleMap(), b.getRoleMap())) {
      return false;
    }
    if (!NullSafe.equals(a.getDefaultLoginDomain(), b.getDefaultLoginDomain())) {
      return false;
    }
    if (!NullSafe.equals(a.getUsernameType(), b.getUsernameType())) {
      return false;
    }
    if (!NullSafe.equals(a.getDnTemplate(), b.getDnTemplate())) {
      return false;
    }
    if (!NullSafe.equals(a.getCustomUsernameQueryProperty(), b.getCustomUsernameQueryProperty())) {
      return false;
    }
    if (!NullSafe.equals(a.getUseDnFromSearchResult(), b.getUseDnFromSearchResult())) {
      return false;
    }
    if (!NullSafe.equals(a.getDebugRetrieveAllAttributes(), b.getDebugRetrieveAllAttributes())) {
      return false;
    }
    return true;
  }

}
