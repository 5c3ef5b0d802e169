/*
 * Gives the public pre-registration view of a visit: masked email and phone, the host's display
 * name, and the scheduled arrival and departure. Every value is an XML attribute, in the same
 * order in XmlType and SerializationOrder, and the class is embeddable with no table of its own.
 * The setters store the strings unchanged, so any masking must already be applied to what is
 * passed in.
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

@ApiDocumentation("Public token-based pre-registration view: the masked email/phone a verification code will be sent to (never the raw values, never a caller-settable destination), plus a display-only host name and schedule.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate
@XmlRootElement(name="VisitPreRegisterInfo", namespace="minotro.com")
@XmlType(name="VisitPreRegisterInfo", namespace="minotro.com", propOrder={"emailMasked","phoneMasked","hostName","scheduledArrival","scheduledDeparture"})
@SerializationOrder(propOrder = {"emailMasked","phoneMasked","hostName","scheduledArrival","scheduledDeparture"})
@Embeddable
public class VisitPreRegisterInfo {
    private String emailMasked;
    // The two masked fields are filled independently, so one can be present while the other is
    // null.
    private String phoneMasked;
    private String hostName;
    // Both times are independent and optional. A null one leaves its attribute out of the XML, and
    // as instants they carry no time zone of their own.
    private Date scheduledArrival;
    private Date scheduledDeparture;

    @ApiDocumentation("Masked form of the email on file (e.g. p****@e****.com) -- the address a verification code is sent to. Null if no email is on file.")
    @XmlAttribute
    public String getEmailMasked() { return emailMasked; }
    public void setEmailMasked(String emailMasked) { this.emailMasked = emailMasked; }

    @ApiDocumentation("Masked form of the mobile phone on file (e.g. ***-***-1234) -- the number a verification code is texted to. Null if no phone is on file.")
    @XmlAttribute
    public String getPhoneMasked() { return phoneMasked; }
    public void setPhoneMasked(String phoneMasked) { this.phoneMasked = phoneMasked; }

    @ApiDocumentation("Display name of the host being visited (no internal reference).")
    @XmlAttribute
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }

    @ApiDocumentation("Scheduled arrival of the visit, if set.")
    @XmlAttribute
    public Date getScheduledArrival() { return scheduledArrival; }
    public void setScheduledArrival(Date scheduledArrival) { this.scheduledArrival = scheduledArrival; }

    @ApiDocumentation("Scheduled departure of the visit, if set.")
    @XmlAttribute
    public Date getScheduledDeparture() { return scheduledDeparture; }
    public void setScheduledDeparture(Date scheduledDeparture) { this.scheduledDeparture = scheduledDeparture; }
}
