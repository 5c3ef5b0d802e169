/*
 * Embeddable group of LDAP settings used for host grant: connection, service login, search root,
 * attribute names, timeout and a set of role names, each stored in a prefixed column of the owning
 * table. Every field is a nullable wrapper or reference, so null means not configured. The copy
 * constructor, applyDefaults and equivalent each handle the same fourteen fields. A field added to
 * the class has to be added to all three, or copies, inherited defaults and change detection will
 * silently ignore it.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.util.EncryptedStringConverter;
import z9.util.NullSafe;

@ApiDocumentation(value = "Configuration authenticating to LDAP for host grant.")
@SerializationConditional(exclude = "NO_LDAP")
@XmlType(name = "LdapHostGrantConfig", namespace = "minotro.com", propOrder = {
    "enabled",
    "host",
    "port",
    "useSSL",
    "useLDAPS",
    "principal",
    "credentials",
    "root",
    "credNumAttribute",
    "timeout",
    "storageLockerAdminRoles",
    "padCredNumToLength",
    "idNumAttribute",
    "facilityCodeAttribute"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
public class LdapHostGrantConfig {
  // Besides holding the on/off setting, a null here marks the whole group as unset, and
  // applyDefaults checks it to decide whether to fill the group.
  private Boolean enabled;
  private String host;
  private Integer port;
  private Boolean useSSL;
  private Boolean useLDAPS;
  private String principal;
  private String credentials;
  private String root;
  private String credNumAttribute;
  private Integer timeout;
  // Starts as an empty set, but setStorageLockerAdminRoles can replace it with null, so readers
  // below check for null.
  private Set<String> storageLockerAdminRoles = new HashSet<>();
  private Integer padCredNumToLength;
  private String idNumAttribute;
  private String facilityCodeAttribute;
  
  public LdapHostGrantConfig() {}
  
  // Every field except the roles is an immutable String, Integer or Boolean, so sharing the
  // reference is enough. Roles are added into this object's own new set, so the copy and the
  // source never share a set. A null role set in the source gives an empty set here.
  public LdapHostGrantConfig(@NonNull LdapHostGrantConfig src) {
    enabled = src.getEnabled();
    host = src.getHost();
    port = src.getPort();
    useSSL = src.getUseSSL();
    useLDAPS = src.getUseLDAPS();
    principal = src.getPrincipal();
    credentials = src.getCredentials();
    root = src.getRoot();
    credNumAttribute = src.getCredNumAttribute();
    idNumAttribute = src.getIdNumAttribute();
    timeout = src.getTimeout();
    if(src.getStorageLockerAdminRoles() != null) {
      storageLockerAdminRoles.addAll(src.getStorageLockerAdminRoles());
    }
    padCredNumToLength = src.getPadCredNumToLength();
    facilityCodeAttribute = src.getFacilityCodeAttribute();
  }

  public static final int DEFAULT_LDAP_PORT = 389;
  public static final int DEFAULT_LDAPS_PORT = 636;
  
  @ApiDocumentation("Whether LDAP host grant is enabled.")
  @XmlAttribute
  @Column(name="ldapHostGrantEnabled")
  public Boolean getEnabled() {
    return enabled;
  }
  public void setEnabled(Boolean v) {
    enabled = v;
  }
  
  @ApiDocumentation("LDAP host.")
  @XmlAttribute
  @Column(name="ldapHostGrantHost")
  public String getHost() {
    return host;
  }
  public void setHost(String v) {
    host = v;
  }
  
  // No default is filled in here. A null port is stored and returned as null.
  @ApiDocumentation("LDAP port, null to use default (default depends on whether useSSL is true).")
  @XmlAttribute
  @Column(name="ldapHostGrantPort")
  public Integer getPort() {
    return port;
  }
  public void setPort(Integer v) {
    port = v;
  }
  
  @ApiDocumentation("Whether to use SSL.  Uses StartTLS by default, unless useLDAPS is true, in which case it uses ldaps://")
  @XmlAttribute
  @Column(name="ldapHostGrantUseSSL")
  public Boolean getUseSSL() {
    return useSSL;
  }
  public void setUseSSL(Boolean v) {
    useSSL = v;
  }
  
  @ApiDocumentation("Whether to use ldaps:// (as opposed to StartTLS, the default, if useSSL is true).")
  @XmlAttribute
  @Column(name="ldapHostGrantUseLDAPS")
  public Boolean getUseLDAPS() {
    return useLDAPS;
  }
  public void setUseLDAPS(Boolean v) {
    useLDAPS = v;
  }
  
  @ApiDocumentation("Service login: LDAP principal")
  @XmlAttribute
  @Column(name="ldapHostGrantPrincipal")
  public String getPrincipal() {
    return principal;
  }
  public void setPrincipal(String v) {
    principal = v;
  }
  
  @ApiDocumentation("Service login: Credentials (password).")
  @XmlAttribute
  @Column(name="ldapHostGrantCredentials")
  @SerializationPassword
  @Convert(converter = EncryptedStringConverter.class)
  public String getCredentials() {
    return credentials;
  }
  public void setCredentials(String v) {
    credentials = v;
  }
  
  @ApiDocumentation("LDAP root.")
  @XmlAttribute
  @Column(name="ldapHostGrantRoot")
  public String getRoot() {
    return root;
  }
  public void setRoot(String v) {
    root = v;
  }
  
  @ApiDocumentation("The LDAP attribute containing the credential number.")
  @XmlAttribute
  @Column(name="ldapHostGrantCredNumAttribute")
  public String getCredNumAttribute() {
    return credNumAttribute;
  }
  public void setCredNumAttribute(String v) {
    credNumAttribute = v;
  }

  @ApiDocumentation("The LDAP attribute containing the credential number.")
  @XmlAttribute
  @Column(name="ldapHostGrantIdNumAttribute")
  public String getIdNumAttribute() {
    return idNumAttribute;
  }
  public void setIdNumAttribute(String v) {
    idNumAttribute = v;
  }

  @ApiDocumentation("LDAP timeout, in seconds.")
  @XmlAttribute
  @Column(name="ldapHostGrantTimeout")
  public Integer getTimeout() {
    return timeout;
  }
  public void setTimeout(Integer v) {
    timeout = v;
  }
  
  /**
   * Copies this config's values into the given config if the given one has no enabled value set and this one does.
   */
  public void applyDefaults(@CheckForNull LdapHostGrantConfig from) {
    if(from == null) {
      return;
    }
    
    if(from.getEnabled() == null && getEnabled() != null) {
      from.setEnabled(getEnabled());
      from.setHost(getHost());
      from.setPort(getPort());
      from.setUseSSL(getUseSSL());
      from.setUseLDAPS(getUseLDAPS());
      from.setPrincipal(getPrincipal());
      from.setCredentials(getCredentials());
      from.setRoot(getRoot());
      from.setCredNumAttribute(getCredNumAttribute());
      from.setIdNumAttribute(getIdNumAttribute());
      from.setTimeout(getTimeout());
      // A null or non-empty role set is swapped for a new empty set. An already-empty set is kept
      // as the same instance. Either way, the target's roles are empty before the source's roles
      // are added.
      if(from.getStorageLockerAdminRoles() == null || !from.getStorageLockerAdminRoles().isEmpty())
        from.setStorageLockerAdminRoles(new HashSet<String>()); // Replace with defaults
      // If this object's roles are null, the target ends with an empty set.
      if(getStorageLockerAdminRoles() != null)
        from.getStorageLockerAdminRoles().addAll(getStorageLockerAdminRoles());
      from.setPadCredNumToLength(getPadCredNumToLength());
      from.setFacilityCodeAttribute(getFacilityCodeAttribute());
    }
  }

  
  // Stored in a separate collection table, not a column of the owner. With no XmlAttribute, JAXB
  // writes it as repeated child elements.
  @ElementCollection
  public Set<String> getStorageLockerAdminRoles() {
    return storageLockerAdminRoles;
  }
  public void setStorageLockerAdminRoles(Set<String> roles) {
    storageLockerAdminRoles = roles;
  }

  // This property has no explicit column name, so its column is named after the property, without
  // the ldapHostGrant prefix the other fields use.
  @XmlAttribute
  public Integer getPadCredNumToLength() {
    return padCredNumToLength;
  }
  public void setPadCredNumToLength(Integer v) {
    padCredNumToLength = v;
  }

  @XmlAttribute
  @Column(name="ldapHostGrantFacilityCodeAttribute")
  public String getFacilityCodeAttribute() {
    return facilityCodeAttribute;
  }
  public void setFacilityCodeAttribute(String v) {
    facilityCodeAttribute = v;
  }

  /**
   * Content equality check.
   * @param a a
   * @param b b
   * @return true if and only if a is equivalent to b, false otherwise
   */
  public static boolean equivalent(@CheckForNull LdapHostGrantConfig a, @CheckForNull LdapHostGrantConfig b) {
    if(a == null && b == null)
      return true;
    if(a == null || b == null)
      return false;
    
    if(!NullSafe.equals(a.getEnabled(), b.getEnabled())) return false;
    if(!NullSafe.equals(a.getHost(), b.getHost())) return false;
    if(!NullSafe.equals(a.getPort(), b.getPort())) return false;
    if(!NullSafe.equals(a.getUseSSL(), b.getUseSSL())) return false;
    if(!NullSafe.equals(a.getUseLDAPS(), b.getUseLDAPS())) return false;
    if(!NullSafe.equals(a.getPrincipal(), b.getPrincipal())) return false;
    if(!NullSafe.equals(a.getCredentials(), b.getCredentials())) return false;
    if(!NullSafe.equals(a.getRoot(), b.getRoot())) return false;
    if(!NullSafe.equals(a.getCredNumAttribute(), b.getCredNumAttribute())) return false;
    if(!NullSafe.equals(a.getIdNumAttribute(), b.getIdNumAttribute())) return false;
    if(!NullSafe.equals(a.getTimeout(), b.getTimeout())) return false;
    if(!NullSafe.contentsEqual(a.getStorageLockerAdminRoles(), b.getStorageLockerAdminRoles())) return false;
    if(!NullSafe.equals(a.getPadCredNumToLength(), b.getPadCredNumToLength())) return false;
    if(!NullSafe.equals(a.getFacilityCodeAttribute(), b.getFacilityCodeAttribute())) return false;
    return true;
  }
}
