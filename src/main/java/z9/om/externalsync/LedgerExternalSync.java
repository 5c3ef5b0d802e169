/*
 * Holds the persisted, XML-mapped settings for delivering events to a ledger endpoint over HTTP or
 * HTTPS: scheme, port, path, method, certificate checking, extra request headers and which ledger
 * kind to target. The constructor stamps the LEDGER sync type, and validateDiscriminator accepts
 * only that same type, so the two must stay in step. Each setting is a nullable wrapper whose
 * getter returns the stored value as is. The DEFAULT_ constants describe what a consumer should
 * use when a value is null, but nothing in this class applies them.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SkunkWorks;
import z9.om.KeyValuePair;

/**
 * Sync service/provider for a ledger (aka: blockchain).
 */
@ApiDocumentation("Ledger (blockchain) external sync for events.")
@SkunkWorks
@Entity
@ExplicitDiscriminatorValue("LEDGER")
@XmlRootElement(name="LedgerExternalSync", namespace="minotro.com")
@XmlType(name="LedgerExternalSync", namespace="minotro.com",
        propOrder={"https", "port", "uri", "method", "ignoreSslErrors", "headerKeyValuePairs", "ledgerType"})
public class LedgerExternalSync extends ExternalSync {

    // -------------------------------------------------------------------------
    // Attributes

    private Boolean https;
    // Nullable so that an absent value can be told apart from an explicit one; null means the
    // documented default applies.
    private Integer port;
    private String uri;
    private String method;
    private Boolean ignoreSslErrors;
    private Set<KeyValuePair> headerKeyValuePairs = new HashSet<>();
    private LedgerType ledgerType;

    // -------------------------------------------------------------------------
    // Defaults


    public static final boolean DEFAULT_HTTPS = true;
    // The port default depends on the resolved scheme: with https and port both null, https
    // resolves to DEFAULT_HTTPS true, so the port becomes 443; with https false and port null, it
    // becomes 80.
    public static final int DEFAULT_PORT_HTTP = 80;
    public static final int DEFAULT_PORT_HTTPS = 443;
    public static final String DEFAULT_URI = "/z9flex-callback";
    public static final String DEFAULT_METHOD = "POST";
    public static final boolean DEFAULT_IGNORE_SSL_ERRORS = false;

    // -------------------------------------------------------------------------
    // Constructor

    public LedgerExternalSync() {
        // Sets the sync type to LEDGER at construction, the only value validateDiscriminator
        // accepts.
        setSyncType(ExternalSyncType.LEDGER);
    }

    // -------------------------------------------------------------------------
    // Getters and Setters

    @ApiDocumentation("true for https, false for http.  If null/absent, default is https.")
    @XmlAttribute
    public Boolean getHttps() {
        return https;
    }
    public void setHttps(Boolean https) {
        this.https = https;
    }

    @ApiDocumentation("http/https port on external system.  If null/absent, defaults to 443 for https and 80 for http.")
    @XmlAttribute
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }

    @ApiDocumentation("The URI on the external system.  Defaults to: /z9flex-callback")
    @XmlAttribute
    public String getUri() {
        return uri;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }

    @ApiDocumentation("The HTTP method to use: \"PUT\", \"GET\", or \"POST\".  Defaults to \"POST\"")
    @XmlAttribute
    public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }

    @ApiDocumentation("Ignore SSL errors.  Relevant only if https=true: ignore any SSL errors " +
            "(including the external system using a self-signed certificate)")
    @XmlAttribute
    public Boolean getIgnoreSslErrors() {
        return ignoreSslErrors;
    }
    public void setIgnoreSslErrors(Boolean ignoreSslErrors) {
        this.ignoreSslErrors = ignoreSslErrors;
    }

    @ApiDocumentation("Key/value pairs to include in request header.")
    @ElementCollection
    public Set<KeyValuePair> getHeaderKeyValuePairs() {
        // Returns the live set, not a copy, so a caller's changes change this entity; duplicates
        // are decided by KeyValuePair equality, as in any HashSet.
        return headerKeyValuePairs;
    }
    public void setHeaderKeyValuePairs(Set<KeyValuePair> headerKeyValuePairs) {
        // Replaces the set reference outright, so passing null leaves the field null and drops the
        // empty set created at construction.
        this.headerKeyValuePairs = headerKeyValuePairs;
    }

    @ApiDocumentation("The type of ledger for this external sync.")
    @XmlAttribute
    public LedgerType getLedgerType() {
        return ledgerType;
    }
    public void setLedgerType(LedgerType ledgerType) {
        this.ledgerType = ledgerType;
    }

    // -------------------------------------------------------------------------
    // Other overrides

    @Override
    protected boolean validateDiscriminator(ExternalSyncType syncType) {
        // Must stay equal to the type set in the constructor; any other type, including null,
        // gives false.
        return syncType == ExternalSyncType.LEDGER;
    }

}
