/*
 * Holds the persisted, XML-mapped settings for publishing telemetry to a Sparkplug B broker over
 * MQTT: broker port, TLS use, certificate checking, the group and edge node identifiers, and
 * whether device state and sensor values are sent. The constructor sets the SPARKPLUG sync type,
 * which is the only type validateDiscriminator accepts. All settings are nullable and returned
 * unresolved. The DEFAULT_ constants and the documented fallbacks say what a null means to
 * whatever builds the connection.
 */
package z9.om.externalsync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

/** Sparkplug B (MQTT) northbound telemetry external sync. */
@ApiDocumentation("Sparkplug B (MQTT) northbound telemetry external sync.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SPARKPLUG")
@XmlRootElement(name="SparkplugExternalSync", namespace="minotro.com")
@XmlType(name="SparkplugExternalSync", namespace="minotro.com",
        propOrder={"port", "tls", "ignoreSslErrors", "groupId", "edgeNodeId",
                "includeDevState", "includeSensorValues"})
public class SparkplugExternalSync extends ExternalSync {

    // -------------------------------------------------------------------------
    // Attributes

    private Integer port;
    private Boolean tls;
    private Boolean ignoreSslErrors;
    private String groupId;
    private String edgeNodeId;
    private Boolean includeDevState;
    private Boolean includeSensorValues;

    // -------------------------------------------------------------------------
    // Defaults

    public static final int DEFAULT_PORT_TLS = 8883;
    // The port default follows the resolved TLS choice: tls null resolves to DEFAULT_TLS true, so
    // a null port means 8883; tls false with a null port means 1883.
    public static final int DEFAULT_PORT_PLAIN = 1883;
    public static final boolean DEFAULT_TLS = true;
    // Applies only when TLS is in use; with tls false there is no certificate to check.
    public static final boolean DEFAULT_IGNORE_SSL_ERRORS = false;
    // Both publish flags default to true, so a null value turns publishing on, unlike the WebHook
    // content flags, where null means off.
    public static final boolean DEFAULT_INCLUDE_DEV_STATE = true;
    public static final boolean DEFAULT_INCLUDE_SENSOR_VALUES = true;

    // -------------------------------------------------------------------------
    // Constructor

    public SparkplugExternalSync() {
        // Fixes the sync type to SPARKPLUG, matching validateDiscriminator.
        setSyncType(ExternalSyncType.SPARKPLUG);
    }

    // -------------------------------------------------------------------------
    // Getters and Setters

    @ApiDocumentation("MQTT broker port on the external system.  If null/absent, defaults to 8883 (tls) or 1883 (plain).")
    @XmlAttribute
    public Integer getPort() {
        return port;
    }
    public void setPort(Integer port) {
        this.port = port;
    }

    @ApiDocumentation("true for MQTT over TLS, false for plaintext.  If null/absent, default is tls.")
    @XmlAttribute
    public Boolean getTls() {
        return tls;
    }
    public void setTls(Boolean tls) {
        this.tls = tls;
    }

    @ApiDocumentation("Ignore SSL errors.  Relevant only if tls=true: ignore any SSL errors (including the broker using a self-signed certificate).")
    @XmlAttribute
    public Boolean getIgnoreSslErrors() {
        return ignoreSslErrors;
    }
    public void setIgnoreSslErrors(Boolean ignoreSslErrors) {
        this.ignoreSslErrors = ignoreSslErrors;
    }

    @ApiDocumentation("The Sparkplug Group ID (top-level topic namespace).  If null/absent, the account is used.")
    @XmlAttribute
    public String getGroupId() {
        // A null group ID is returned as is; the caller must apply the account-based fallback.
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @ApiDocumentation("The Sparkplug Edge Node ID.  If null/absent, the node is used.")
    @XmlAttribute
    public String getEdgeNodeId() {
        // Likewise returned as null when unset; the node-based fallback belongs to the caller.
        return edgeNodeId;
    }
    public void setEdgeNodeId(String edgeNodeId) {
        this.edgeNodeId = edgeNodeId;
    }

    @ApiDocumentation("If true/absent, publish device state aspects (door/intrusion/battery/etc.) as Sparkplug metrics.  Defaults to true.")
    @XmlAttribute
    public Boolean getIncludeDevState() {
        return includeDevState;
    }
    public void setIncludeDevState(Boolean includeDevState) {
        this.includeDevState = includeDevState;
    }

    @ApiDocumentation("If true/absent, publish sensor cooked values (temperature/humidity/etc.) as Sparkplug metrics.  Defaults to true.")
    @XmlAttribute
    public Boolean getIncludeSensorValues() {
        return includeSensorValues;
    }
    public void setIncludeSensorValues(Boolean includeSensorValues) {
        this.includeSensorValues = includeSensorValues;
    }

    // -------------------------------------------------------------------------
    // Other overrides

    @Override
    protected boolean validateDiscriminator(ExternalSyncType syncType) {
        // Accepts only SPARKPLUG, the type the constructor sets.
        return syncType == ExternalSyncType.SPARKPLUG;
    }

}
