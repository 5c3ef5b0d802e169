/*
 * Holds the persisted, XML-mapped settings for calling an HTTP or HTTPS endpoint with event data:
 * scheme, port, path, method, certificate checking, extra request headers, and four flags that
 * choose which object kinds go in each request. The constructor stamps the WEB_HOOK sync type, and
 * validateDiscriminator accepts only that type. The connection settings and defaults match
 * LedgerExternalSync field for field. As there, getters return stored values, possibly null, and
 * nothing here applies the DEFAULT_ constants.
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
import z9.om.KeyValuePair;

@ApiDocumentation("WebHook external sync.")
@Entity
@ExplicitDiscriminatorValue("WEB_HOOK")
@XmlRootElement(name="WebHookExternalSync", namespace="minotro.com")
@XmlType(name="WebHookExternalSync", namespace="minotro.com",
         propOrder={"https", "port", "uri", "method", "ignoreSslErrors",
                    "headerKeyValuePairs",
                    "excludeEvt", "includeDevState", "includeDbChange", "includeSyncEvt"})
public class WebHookExternalSync extends ExternalSync {

    // -------------------------------------------------------------------------
    // Attributes

    private Boolean https;
    private Integer port;
    private String uri;
    private String method;
    private Boolean ignoreSslErrors;
    private Set<KeyValuePair> headerKeyValuePairs = new HashSet<>();
    // The four content flags all default to false, so a null value behaves as false. Evt objects
    // are sent unless excludeEvt is true, while DevState, DbChange and SyncEvt objects are sent
    // only when their own flag is true.
    private Boolean excludeEvt;
    private Boolean includeDevState;
    private Boolean includeDbChange;
    private Boolean includeSyncEvt;

    // -------------------------------------------------------------------------
    // Defaults


    public static final boolean DEFAULT_HTTPS = true;
    // With https null it resolves to true, so a null port becomes 443; with https false, a null
    // port becomes 80.
    public static final int DEFAULT_PORT_HTTP = 80;
    public static final int DEFAULT_PORT_HTTPS = 443;
    // A null uri means this path and a null method means POST; the documented methods are PUT, GET
    // and POST.
    public static final String DEFAULT_URI = "/z9flex-callback";
    public static final String DEFAULT_METHOD = "POST";
    public static final boolean DEFAULT_IGNORE_SSL_ERRORS = false;

    // -------------------------------------------------------------------------
    // Constructor

    public WebHookExternalSync() {
        // Sets WEB_HOOK at construction, the type validateDiscriminator accepts.
        setSyncType(ExternalSyncType.WEB_HOOK);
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
        // Returns the live set, created empty at construction, so callers can add headers to it
        // directly; setHeaderKeyValuePairs swaps the reference, null included.
        return headerKeyValuePairs;
    }
    public void setHeaderKeyValuePairs(Set<KeyValuePair> headerKeyValuePairs) {
        this.headerKeyValuePairs = headerKeyValuePairs;
    }

    @ApiDocumentation("Exclude Evt objects from the request.  Defaults to false.")
    @XmlAttribute
    public Boolean getExcludeEvt() {
        return excludeEvt;
    }
    public void setExcludeEvt(Boolean excludeEvt) {
        this.excludeEvt = excludeEvt;
    }

    @ApiDocumentation("Include DevState objects in the request.  Defaults to false.")
    @XmlAttribute
    public Boolean getIncludeDevState() {
        return includeDevState;
    }
    public void setIncludeDevState(Boolean includeDevState) {
        this.includeDevState = includeDevState;
    }

    @ApiDocumentation("Include DbChange objects in the request.  Defaults to false.")
    @XmlAttribute
    public Boolean getIncludeDbChange() {
        return includeDbChange;
    }
    public void setIncludeDbChange(Boolean includeDbChange) {
        this.includeDbChange = includeDbChange;
    }

    @ApiDocumentation("Include SyncEvt objects in the request.  Defaults to false; SyncEvt volume is high so opt in per webhook.")
    @XmlAttribute
    public Boolean getIncludeSyncEvt() {
        return includeSyncEvt;
    }
    public void setIncludeSyncEvt(Boolean includeSyncEvt) {
        this.includeSyncEvt = includeSyncEvt;
    }

    // -------------------------------------------------------------------------
    // Other overrides

    @Override
    protected boolean validateDiscriminator(ExternalSyncType syncType) {
        // Only WEB_HOOK passes; keep this in step with the constructor.
        return syncType == ExternalSyncType.WEB_HOOK;
    }

}
