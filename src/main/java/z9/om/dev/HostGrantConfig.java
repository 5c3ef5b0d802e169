/*
 * Holds an embeddable, XML-mapped host grant setting: an enabled flag, an optional timeout in
 * milliseconds, a nested LDAP configuration and two optional mode enums. The copy constructor
 * deep-copies the LDAP part. applyDefaults fills the unset parts of another instance from this
 * one, treating null as "inherit". equivalent compares two instances field by field and treats two
 * nulls as a match.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.NullSafe;

/**
 * AKA: 'Host Granting'
 */
@ApiDocumentation("Configuration for host grant.")
@SerializationConditional(
    exclude="NO_HOST_GRANT"
)
@Embeddable
@XmlType(name="HostGrantConfig", namespace="accessvendor.example", propOrder={
    "enabled",
    "timeout",
    "ldapHostGrantConfig",
    "fallbackMode",
    "initiationMode",
})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class HostGrantConfig {
    // Primitive, so "not set" cannot be expressed here; applyDefaults therefore uses the LDAP
    // enabled value to decide whether to overwrite it.
    private boolean enabled;
    private Integer timeout;
    // Starts as a fresh LDAP config, but setters and the copy constructor can make it null, and
    // both applyDefaults and equivalent handle that case.
    private LdapHostGrantConfig ldapHostGrantConfig = new LdapHostGrantConfig();
    private HostGrantFallbackMode fallbackMode;
    private HostGrantInitiationMode initiationMode;
    
    public HostGrantConfig() {
    }
    
    public HostGrantConfig(@NonNull HostGrantConfig src) {
        this.enabled = src.isEnabled();
        this.timeout = src.getTimeout();
        // Only the LDAP config is rebuilt; the timeout and the two mode enums are taken over as
        // references.
        this.ldapHostGrantConfig = (src.getLdapHostGrantConfig() == null) ? null : new LdapHostGrantConfig(src.getLdapHostGrantConfig());
        this.fallbackMode = src.getFallbackMode();
        this.initiationMode = src.getInitiationMode();
    }

    @XmlAttribute
    public boolean isEnabled() {
        return enabled;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    @ApiDocumentation("Host grant timeout, in milliseconds.")
    @XmlAttribute
    public Integer getTimeout() {
        return timeout;
    }
    
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
    
    @ApiDocumentation("LDAP host grant configuration, for performing host grant checks using LDAP lookup.")
    @Embedded
    public LdapHostGrantConfig getLdapHostGrantConfig() {
        return ldapHostGrantConfig;
    }
    
    public void setLdapHostGrantConfig(LdapHostGrantConfig ldapHostGrantConfig) {
        this.ldapHostGrantConfig = ldapHostGrantConfig;
    }
    
    @ApiDocumentation("Fallback mode if host grant is unavailable or offline, or does not respond within the timeout.")
    @XmlAttribute
    public HostGrantFallbackMode getFallbackMode() {
        return fallbackMode;
    }
    
    public void setFallbackMode(HostGrantFallbackMode fallbackMode) {
        this.fallbackMode = fallbackMode;
    }
    
    @ApiDocumentation("If enabled, when to actually initiate host grant.")
    @XmlAttribute
    public HostGrantInitiationMode getInitiationMode() {
        return initiationMode;
    }
    
    public void setInitiationMode(HostGrantInitiationMode initiationMode) {
        this.initiationMode = initiationMode;
    }
    
    /**
     * Apply the settings from this instance, as defaults, to the destination.
     * @param dst
     */
    public void applyDefaults(@CheckForNull HostGrantConfig dst) {
        if (dst == null) {
            return;
        }
        // A null timeout in the destination is filled from this instance, and an explicit
        // destination timeout is kept.
        if (dst.getTimeout() == null) {
            dst.setTimeout(this.timeout);
        }
        // The destination's enabled flag is overwritten only when three things hold: it differs
        // from this one, the destination has no explicit LDAP enabled value, and this instance's
        // own LDAP enabled value matches its enabled flag per NullSafe.equals. Example: this has
        // enabled true and LDAP enabled TRUE, while dst has enabled false and LDAP enabled null;
        // dst becomes true.
        if (this.enabled != dst.isEnabled()
                && (dst.getLdapHostGrantConfig() == null || dst.getLdapHostGrantConfig().getEnabled() == null)
                && NullSafe.equals(this.getLdapHostGrantConfig() == null ? null : this.getLdapHostGrantConfig().getEnabled(), this.enabled)) {
            // If the Enabled does not match, and if using the same Enabled value as the LDAP configuration, 
            // (and the destination inherits the Enabled value from the LDAP configuration), then update the
            // destination to the same. 
            dst.setEnabled(this.enabled);
        }
        // This runs after the enabled check, so that check sees the destination's LDAP config as
        // given, before it is created or filled here. If the destination has none, an empty one is
        // created so the LDAP defaults have a target.
        if (this.getLdapHostGrantConfig() != null) {
            if (dst.getLdapHostGrantConfig() == null) {
                dst.setLdapHostGrantConfig(new LdapHostGrantConfig());
            }
            this.getLdapHostGrantConfig().applyDefaults(dst.getLdapHostGrantConfig());
        }
        // Both mode enums follow the timeout rule: only a null destination value is replaced.
        if (dst.getFallbackMode() == null) {
            dst.setFallbackMode(this.fallbackMode);
        }
        if (dst.getInitiationMode() == null) {
            dst.setInitiationMode(this.initiationMode);
        }
    }
    
    // Two nulls are equivalent, and exactly one null is not. Otherwise each field is compared in
    // turn, returning false at the first mismatch. The LDAP part uses
    // LdapHostGrantConfig.equivalent, and the timeout and modes use NullSafe.equals.
    public static boolean equivalent(@CheckForNull HostGrantConfig a, @CheckForNull HostGrantConfig b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a.isEnabled() != b.isEnabled()) {
            return false;
        }
        if (!NullSafe.equals(a.getTimeout(), b.getTimeout())) {
            return false;
        }
        if (!LdapHostGrantConfig.equivalent(a.getLdapHostGrantConfig(), b.getLdapHostGrantConfig())) {
            return false;
        }
        if (!NullSafe.equals(a.getFallbackMode(), b.getFallbackMode())) {
            return false;
        }
        if (!NullSafe.equals(a.getInitiationMode(), b.getInitiationMode())) {
            return false;
        }
        return true;
    }
}
