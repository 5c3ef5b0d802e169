/*
 * Holds an account's contact details as an embeddable stored in the owning entity's table, and
 * implements StreetAddrLocated through the street address accessors. Every getter is marked @PII.
 * Text fields carry @SafeHtml and the email carries @InternetEmail as validation constraints,
 * while the street address nests as its own embedded component. Getters and setters pass values
 * through unchanged.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.om.loc.StreetAddr;
import z9.om.loc.StreetAddrLocated;
import z9.validation.InternetEmail;
import z9.validation.SafeHtml;

@ApiDocumentation("Contact component of an Account.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "AccountContact", namespace = "minotro.com", propOrder = {
        "name",
        "last",
        "first",
        "email",
        "phone",
        "streetAddr",
})
public class AccountContact implements StreetAddrLocated { // Do NOT make Versioned

    @SuppressWarnings("hiding")
    private String      name;

    private String      last;
    private String      first;
    private String      email;
    private String      phone;
    // Starts null, so callers of getStreetAddr must handle a missing address.
    private StreetAddr  streetAddr;

    @ApiDocumentation("Last name.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getLast() {
        return last;
    }

    public void setLast( final String val ) {
        last = val;
    }

    @ApiDocumentation("First name.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getFirst() {
        return first;
    }

    public void setFirst( final String val ) {
        first = val;
    }

    @ApiDocumentation("Email address.")
    @PII
    @InternetEmail
    @XmlAttribute
    public String getEmail() {
        return email;
    }

    public void setEmail( final String val ) {
        email = val;
    }

    @ApiDocumentation("Phone number.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getPhone() {
        return phone;
    }

    public void setPhone( final String val ) {
        phone = val;
    }

    @Override
    @ApiDocumentation("Street address (or mailing address).")
    @PII
    @Embedded
    public StreetAddr getStreetAddr() {
        return streetAddr;
    }

    @Override
    public void setStreetAddr( final StreetAddr val ) {
        streetAddr = val;
    }

    @ApiDocumentation("name as a single string.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getName() {
        // Returns only the stored name; it is not built from first and last, and setting those
        // leaves it unchanged.
        return name;
    }

    public void setName( final String val ) {
        name = val;
    }
}
