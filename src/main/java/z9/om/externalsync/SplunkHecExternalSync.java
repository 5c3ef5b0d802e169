/*
 * Holds the persisted, XML-mapped settings for posting events to a Splunk HTTP Event Collector.
 * These cover scheme, port, collector path, certificate checking, the sourcetype, index and source
 * attached to events, and whether events go as text or as structured JSON. The constructor sets
 * the SPLUNK_HEC sync type, the only one validateDiscriminator accepts. Getters return stored
 * values, possibly null, and the DEFAULT_ constants state what a consumer should use for a null.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/** Splunk HEC (HTTP Event Collector) external sync. */
@ApiDocumentation("Splunk HEC (HTTP Event Collector) external sync.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SPLUNK_HEC")
@XmlRootElement(name="SplunkHecExternalSync", namespace="minotro.com")
@XmlType(name="SplunkHecExternalSync", namespace="minotro.com",
        propOrder={"https", "port", "path", "ignoreSslErrors", "sourcetype",
                "index", "source", "textFormat"})
public class SplunkHecExternalSync extends ExternalSync {

    // -------------------------------------------------------------------------
    // Attributes

    private Boolean https;
    private Integer port;
    private String path;
    private Boolean ignoreSslErrors;
    private String sourcetype;
    private String index;
    private String source;
    private Boolean textFormat;

    // -------------------------------------------------------------------------
    // Defaults

    public static final boolean DEFAULT_HTTPS = true;
    // Unlike the HTTP/HTTPS pair in the other syncs, there is one port default, 443, used whether
    // https is true or false; an on-prem collector on 8088 needs the port set explicitly.
    public static final int DEFAULT_PORT = 443;
    public static final String DEFAULT_PATH = "/services/collector/event";
    // A null sourcetype means z9:event. Index and source have no default constant: a null index
    // leaves the choice to the HEC token's default index, and source is optional.
    public static final String DEFAULT_SOURCETYPE = "z9:event";
    public static final boolean DEFAULT_IGNORE_SSL_ERRORS = false;
    // With textFormat null or false, the event is sent as structured JSON; only an explicit true
    // selects the text rendering.
    public static final boolean DEFAULT_TEXT_FORMAT = false;

    // -------------------------------------------------------------------------
    // Constructor

    public SplunkHecExternalSync() {
        setSyncType(ExternalSyncType.SPLUNK_HEC);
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

    @ApiDocumentation("HEC port on the external system.  If null/absent, defaults to 443 (Splunk Cloud); on-prem HEC commonly uses 8088.")
    @XmlAttribute
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }

    @ApiDocumentation("The HEC collector path.  Defaults to: /services/collector/event")
    @XmlAttribute
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }

    @ApiDocumentation("Ignore SSL errors.  Relevant only if https=true: ignore any SSL errors (including the external system using a self-signed certificate).")
    @XmlAttribute
    public Boolean getIgnoreSslErrors() {
        return ignoreSslErrors;
    }
    public void setIgnoreSslErrors(Boolean ignoreSslErrors) {
        this.ignoreSslErrors = ignoreSslErrors;
    }

    @ApiDocumentation("The Splunk sourcetype for delivered events.  Defaults to: z9:event")
    @XmlAttribute
    public String getSourcetype() {
        return sourcetype;
    }
    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    // Maps this property to the column splunkIndex rather than a column named index, so schema or
    // query changes must use that name.
    @ApiDocumentation("The Splunk index to deliver events to.  If null/absent, the HEC token's default index is used.")
    @XmlAttribute
    @Column(name="splunkIndex")
    public String getIndex() {
        return index;
    }
    public void setIndex(String index) {
        this.index = index;
    }

    @ApiDocumentation("The Splunk source for delivered events.  Optional.")
    @XmlAttribute
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }

    @ApiDocumentation("If true, the HEC event is a self-describing text rendering of the event (no Z9 schema needed, "
            + "suitable for LLM consumers).  If false/absent, the event is the structured JSON object.  Defaults to false.")
    @XmlAttribute
    public Boolean getTextFormat() {
        return textFormat;
    }
    public void setTextFormat(Boolean textFormat) {
        this.textFormat = textFormat;
    }

    // -------------------------------------------------------------------------
    // Other overrides

    @Override
    protected boolean validateDiscriminator(ExternalSyncType syncType) {
        // Accepts only SPLUNK_HEC, matching the constructor.
        return syncType == ExternalSyncType.SPLUNK_HEC;
    }

}
