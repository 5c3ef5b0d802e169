/*
 * Holds one WiFi scan result as a plain bean of three fields, each nullable, with no validation on
 * any setter. It is mapped as a JPA embeddable and bound to XML with every field written as an
 * attribute, in the order ssid, security type, signal strength.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * The XML propOrder and the SerializationOrder list name the same three properties in the same
 * order, so a new property must be added to both lists.
 */
@ApiDocumentation("Single result from a WiFi network scan.")
@SerializationConditional(exclude="NO_WIFI")
@Embeddable
@XmlRootElement(name="WifiNetworkScanResult", namespace="minotro.com")
@XmlType(name="WifiNetworkScanResult", namespace="minotro.com",
    propOrder={"ssid", "securityType", "signalStrength"})
@SerializationOrder(propOrder={"ssid", "securityType", "signalStrength"})
public class WifiNetworkScanResult
    {
    private String ssid;
    private WifiSecurityType securityType;
    // Boxed rather than primitive, so a missing reading stays null instead of becoming 0.0; the
    // code sets no unit or range.
    private Double signalStrength;

    /**
     * Get the SSID.
     */
    @ApiDocumentation("SSID.")
    @XmlAttribute
    public String getSsid()
        { return ssid; }

    /**
     * Set the SSID.
     */
    public void setSsid(String val)
        { ssid=val; }

    /**
     * Get the security type.
     */
    @ApiDocumentation("Security type.")
    @XmlAttribute
    public WifiSecurityType getSecurityType()
        { return securityType; }

    /**
     * Set the security type.
     */
    public void setSecurityType(WifiSecurityType val)
        { securityType=val; }

    /**
     * Get the signal strength.
     */
    @ApiDocumentation("Signal strength.")
    @XmlAttribute
    public Double getSignalStrength()
        { return signalStrength; }

    /**
     * Set the signal strength.
     */
    public void setSignalStrength(Double val)
        { signalStrength=val; }
    }
