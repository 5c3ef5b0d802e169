/*
 * WiFi variant of NetworkInterface, adding the SSID, whether to connect to a hidden SSID, the
 * security type and the passkey, all written as XML attributes and stored in its own joined table.
 * The constructor sets the type to WIFI, and the validateDiscriminator override makes setType
 * throw for any non-null type other than WIFI.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;

@ApiDocumentation("WiFi network interface.")
@SerializationConditional(exclude = "NO_WIFI")
@Entity
@ExplicitDiscriminatorValue("WIFI")
@XmlType(name = "WifiNetworkInterface", namespace = "minotro.com", propOrder = {
        "ssid"
        , "connectToHiddenSsid"
        , "securityType"
        , "passkey"
})
public class WifiNetworkInterface extends NetworkInterface {

    private String ssid;
    // Primitive, so it defaults to false. Its getter uses the is prefix instead of get, which
    // JavaBeans allows only for a primitive boolean.
    private boolean connectToHiddenSsid;
    // Null until set; nothing in this class ties its value to whether passkey is filled.
    private WifiSecurityType securityType;
    private String passkey;

    public WifiNetworkInterface() {
        setType(NetworkInterfaceType.WIFI);
    }

    @ApiDocumentation("SSID.")
    @XmlAttribute
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @ApiDocumentation("Connect to hidden SSID.")
    @XmlAttribute
    public boolean isConnectToHiddenSsid() {
        return connectToHiddenSsid;
    }

    public void setConnectToHiddenSsid(boolean connectToHiddenSsid) {
        this.connectToHiddenSsid = connectToHiddenSsid;
    }

    @ApiDocumentation("Security type.")
    @XmlAttribute
    public WifiSecurityType getSecurityType() {
        return securityType;
    }

    public void setSecurityType(WifiSecurityType securityType) {
        this.securityType = securityType;
    }

    @ApiDocumentation("Passkey.")
    @XmlAttribute
    @SerializationPassword
    public String getPasskey() {
        return passkey;
    }

    public void setPasskey(String passkey) {
        this.passkey = passkey;
    }


    @Override
    protected boolean validateDiscriminator(NetworkInterfaceType type) {
        return type == NetworkInterfaceType.WIFI;
    }

}
