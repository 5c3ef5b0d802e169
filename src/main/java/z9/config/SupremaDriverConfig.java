/*
 * Holds the Suprema integration driver's connection settings as a cached JPA entity that also
 * binds to XML, on top of the inherited DriverConfig settings. Every field is a nullable wrapper
 * or String. Fields are set through setters, as the matching command-line options class does, or
 * through the copy constructor, and the getters read them back unchanged. The getters never fall
 * back to the DEFAULT_ constants, so an unset port or queue size reads as null and any default has
 * to be applied by the caller.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the Suprema Integration Driver (SupremaIntegrationDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "SupremaDriverConfig", namespace = "minotro.com",
        propOrder = {"numExecutorThreads", "gatewayCaCertFile", "usePlaintext",
                "defaultGatewayPort", "defaultDevicePort", "eventQueueSize", "tunnelStreamProxy"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SupremaDriverConfig extends DriverConfig {

    // Numeric fallbacks that match the defaults named in the getter documentation: gateway port
    // 4000, device port 51211 and queue size 32. The underscores are only Java digit separators.
    public static final int DEFAULT_GATEWAY_PORT = 4_000;
    public static final int DEFAULT_DEVICE_PORT = 51_211;
    public static final int DEFAULT_EVENT_QUEUE_SIZE = 32;

    private Integer numExecutorThreads;

    private String gatewayCaCertFile;

    // Boxed, so null (not configured) differs from an explicit false.
    private Boolean usePlaintext;

    private Integer defaultGatewayPort;

    private Integer defaultDevicePort;

    private Integer eventQueueSize;

    // Kept as the raw host:port text; this class neither splits nor validates it.
    private String tunnelStreamProxy;

    // Leaves every field declared here null and, unlike the Sparkplug and Splunk configs, does not
    // change the inherited run flag.
    public SupremaDriverConfig() {
    }

    // Passes src to the DriverConfig constructor for the inherited settings, then copies the seven
    // fields declared here through src's getters. Those values are immutable, so the copy shares
    // no mutable state with src. @NonNull is a static-analysis hint, not a runtime check. A field
    // added later must be copied here too, or copies will carry null for it.
    public SupremaDriverConfig(@NonNull SupremaDriverConfig src) {
        super(src);
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.gatewayCaCertFile = src.getGatewayCaCertFile();
        this.usePlaintext = src.isUsePlaintext();
        this.defaultGatewayPort = src.getDefaultGatewayPort();
        this.defaultDevicePort = src.getDefaultDevicePort();
        this.eventQueueSize = src.getEventQueueSize();
        this.tunnelStreamProxy = src.getTunnelStreamProxy();
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @ApiDocumentation("Path to the PEM root CA certificate (ca.crt) that the G-SDK device gateway's TLS certificate chains to.")
    @XmlAttribute
    @Transient
    public String getGatewayCaCertFile() {
        return gatewayCaCertFile;
    }

    public void setGatewayCaCertFile(String gatewayCaCertFile) {
        this.gatewayCaCertFile = gatewayCaCertFile;
    }

    @ApiDocumentation("Connect to the gateway without TLS (simulator only; the real device gateway requires TLS).")
    @XmlAttribute
    @Transient
    public Boolean isUsePlaintext() {
        return usePlaintext;
    }

    public void setUsePlaintext(Boolean usePlaintext) {
        this.usePlaintext = usePlaintext;
    }

    @ApiDocumentation("Gateway gRPC port used when the integration controller has no port of its own (default 4000).")
    @XmlAttribute
    @Transient
    public Integer getDefaultGatewayPort() {
        return defaultGatewayPort;
    }

    public void setDefaultGatewayPort(Integer defaultGatewayPort) {
        this.defaultGatewayPort = defaultGatewayPort;
    }

    @ApiDocumentation("Device TCP port the gateway dials for SERVER_TO_DEVICE connections (default 51211).")
    @XmlAttribute
    @Transient
    public Integer getDefaultDevicePort() {
        return defaultDevicePort;
    }

    public void setDefaultDevicePort(Integer defaultDevicePort) {
        this.defaultDevicePort = defaultDevicePort;
    }

    @ApiDocumentation("Queue size requested on the realtime event and device status subscription streams (default 32).")
    @XmlAttribute
    @Transient
    public Integer getEventQueueSize() {
        return eventQueueSize;
    }

    public void setEventQueueSize(Integer eventQueueSize) {
        this.eventQueueSize = eventQueueSize;
    }

    @ApiDocumentation("host:port of the z9-proxy-tunnel stream (CONNECT) listener used by controllers whose address carries an @gateway-id suffix.")
    @XmlAttribute
    @Transient
    public String getTunnelStreamProxy() {
        return tunnelStreamProxy;
    }

    public void setTunnelStreamProxy(String tunnelStreamProxy) {
        this.tunnelStreamProxy = tunnelStreamProxy;
    }

}
