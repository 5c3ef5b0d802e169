/*
 * Plain holder for an SpCore controller's BACnet/IP settings. It is stored as embedded columns
 * prefixed with "bacnet" and written as XML attributes, and serialization leaves it out under
 * NO_BACNET. The class has no defaults, copying or checks. The links its documentation describes
 * are not enforced here: the server role requiring the driver, and the TTL applying only when a
 * BBMD address is set. Any of them must be checked where the values are used.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude = "NO_BACNET")
@Embeddable
@XmlType(name = "SpCoreBacnetConfig", namespace = "minotro.com",
        propOrder = { "enabled", "serverEnabled", "listenPort", "serverAllowedClients",
                      "bbmdIpPort", "bbmdRegistrationTtlSeconds" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreBacnetConfig
{
    // Boxed types throughout so that null can mean "unset".
    private Boolean enabled;
    // Stored independently of enabled. The setter accepts true even when enabled is false or null.
    private Boolean serverEnabled;
    // A null value means port 47808, according to its documentation. No range check is made, so
    // any Integer is stored.
    private Integer listenPort;
    // Kept as one raw delimited string. Nothing here parses it or checks the IPv4/CIDR entries.
    private String  serverAllowedClients;
    // Stored as the raw "a.b.c.d[:port]" text, without splitting or validation.
    private String  bbmdIpPort;
    // Null leaves the lifetime to the firmware default. The value has no effect unless bbmdIpPort
    // is set.
    private Integer bbmdRegistrationTtlSeconds;

    @ApiDocumentation("Enable the BACnet/IP driver (client side + UDP socket).")
    @XmlAttribute
    @Column(name="bacnetEnabled")
    public Boolean getEnabled()
    { return enabled; }

    public void setEnabled( Boolean enabled )
    { this.enabled = enabled; }

    @ApiDocumentation("Enable the BACnet server role (expose this controller's points as BACnet objects). Requires the driver to be enabled.")
    @XmlAttribute
    @Column(name="bacnetServerEnabled")
    public Boolean getServerEnabled()
    { return serverEnabled; }

    public void setServerEnabled( Boolean serverEnabled )
    { this.serverEnabled = serverEnabled; }

    @ApiDocumentation("UDP port the BACnet/IP driver binds (null = 47808).")
    @XmlAttribute
    @Column(name="bacnetListenPort")
    public Integer getListenPort()
    { return listenPort; }

    public void setListenPort( Integer listenPort )
    { this.listenPort = listenPort; }

    @ApiDocumentation("Server-role client allowlist: delimited IPv4/CIDR list; the BACnet server answers only matching source IPs (gates Who-Is too). Blank = allow all.")
    @XmlAttribute
    @Column(name="bacnetServerAllowedClients")
    public String getServerAllowedClients()
    { return serverAllowedClients; }

    public void setServerAllowedClients( String serverAllowedClients )
    { this.serverAllowedClients = serverAllowedClients; }

    @ApiDocumentation("BACnet/IP BBMD to register with as a foreign device (\"a.b.c.d[:port]\"); enables discovery for a controller that cannot receive local broadcast. Blank = no registration.")
    @XmlAttribute
    @Column(name="bacnetBbmdIpPort")
    public String getBbmdIpPort()
    { return bbmdIpPort; }

    public void setBbmdIpPort( String bbmdIpPort )
    { this.bbmdIpPort = bbmdIpPort; }

    @ApiDocumentation("Foreign-device registration lifetime in seconds requested from the BBMD (null = firmware default). Only used when a BBMD address is set.")
    @XmlAttribute
    @Column(name="bacnetBbmdRegistrationTtlSeconds")
    public Integer getBbmdRegistrationTtlSeconds()
    { return bbmdRegistrationTtlSeconds; }

    public void setBbmdRegistrationTtlSeconds( Integer bbmdRegistrationTtlSeconds )
    { this.bbmdRegistrationTtlSeconds = bbmdRegistrationTtlSeconds; }
}
