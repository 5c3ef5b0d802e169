/*
 * Persisted, XML-bound record of one clone source, identified by a hex-encoded fingerprint stored
 * as an XML attribute.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration information about a clone source
 */
@Entity
@Cache(
        usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE
)
@XmlType(
        propOrder = {"fingerprintHex"}
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public final class CloneSourceConfig {
    private String fingerprintHex;

    // Always null; it gives a named null of this type.
    public static final CloneSourceConfig NULL = null;

    public CloneSourceConfig() {
        super();
    }

    // The copy takes over the same fingerprint string reference. A null src throws
    // NullPointerException on the field read.
    public CloneSourceConfig(@NonNull final CloneSourceConfig src) {
        this.fingerprintHex = src.fingerprintHex;
    }

    /**
     * The fingerprint of the clone source, hex-encoded
     */
    @XmlAttribute
    public String getFingerprintHex() {
        return fingerprintHex;
    }

    public void setFingerprintHex(String fingerprintHex) {
        this.fingerprintHex = fingerprintHex;
    }
}
