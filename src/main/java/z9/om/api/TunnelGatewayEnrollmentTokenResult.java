/*
 * Returns a newly issued enrollment token for a tunnel gateway, together with the gateway's unid
 * and id and the token's expiry time. All four values are XML attributes, listed in the same order
 * in XmlType and SerializationOrder. The class is embeddable rather than an entity, so it has no
 * table of its own.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;

@ApiDocumentation("Result of issuing a one-time enrollment token for a tunnel gateway: copied into the gateway's local config and presented once to obtain its certificate.")
@SerializationConditional(exclude="NO_TUNNEL_GATEWAY")
@NoObfuscate
@XmlRootElement(name="TunnelGatewayEnrollmentTokenResult", namespace="minotro.com")
@XmlType(name="TunnelGatewayEnrollmentTokenResult", namespace="minotro.com", propOrder={"tunnelGatewayUnid","gatewayId","enrollmentToken","enrollmentTokenExpires"})
@SerializationOrder(propOrder = {"tunnelGatewayUnid","gatewayId","enrollmentToken","enrollmentTokenExpires"})
@Embeddable
public class TunnelGatewayEnrollmentTokenResult {
    // Boxed Integer, so a missing unid stays null rather than 0.
    private Integer tunnelGatewayUnid;
    private String gatewayId;
    // Only carried here; nothing in this class signs or checks the value.
    private String enrollmentToken;
    // A Date is an instant, so the expiry is a point in time with no time zone of its own. A null
    // value leaves the attribute out of the XML.
    private Date enrollmentTokenExpires;

    @ApiDocumentation("Unid of the TunnelGateway dev.")
    @XmlAttribute
    public Integer getTunnelGatewayUnid() { return tunnelGatewayUnid; }
    public void setTunnelGatewayUnid(Integer tunnelGatewayUnid) { this.tunnelGatewayUnid = tunnelGatewayUnid; }

    @ApiDocumentation("The gateway id the token authorizes, which is also what goes in the gateway's local config.")
    @XmlAttribute
    public String getGatewayId() { return gatewayId; }
    public void setGatewayId(String gatewayId) { this.gatewayId = gatewayId; }

    @ApiDocumentation("The signed one-time token.  Shown once and not stored; issue a new one if it is lost.")
    @XmlAttribute
    public String getEnrollmentToken() { return enrollmentToken; }
    public void setEnrollmentToken(String enrollmentToken) { this.enrollmentToken = enrollmentToken; }

    @ApiDocumentation("When the token stops being redeemable.")
    @XmlAttribute
    public Date getEnrollmentTokenExpires() { return enrollmentTokenExpires; }
    public void setEnrollmentTokenExpires(Date enrollmentTokenExpires) { this.enrollmentTokenExpires = enrollmentTokenExpires; }
}
