/*
 * One result of a WiFi link check: the SSID, whether the link is connected, and the signal
 * strength, embeddable in JPA and written as XML attributes. The same three names appear in the
 * same order in both the JAXB propOrder and the SerializationOrder annotation, so keep both lists
 * in step when adding a property.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

@ApiDocumentation("Single result from a WiFi network link status check.")
@SerializationConditional(exclude = "NO_WIFI")
@Embeddable
@XmlRootElement(name = "WifiNetworkLinkResult", namespace = "minotro.com")
@XmlType(name = "WifiNetworkLinkResult", namespace = "minotro.com", propOrder = {
        "ssid"
        ,"connected"
        ,"signalStrength"
})
@SerializationOrder(propOrder = {
        "ssid"
        , "connected"
        , "signalStrength"
})
public class WifiNetworkLinkResult {

    private String ssid;
    // Boxed types with no constructor assigning them, so connected and signalStrength start as
    // null, which is distinct from false or 0.0.
    private Boolean connected;
    private Double signalStrength;

    @ApiDocumentation("SSID.")
    @XmlAttribute
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @ApiDocumentation("Connected.")
    @XmlAttribute
    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    @ApiDocumentation("Signal strength.")
    @XmlAttribute
    public Double getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(Double signalStrength) {
        this.signalStrength = signalStrength;
    }
}
