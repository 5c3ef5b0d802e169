/*
 * Holds the dealer contact details of a node registration as a JPA embeddable, stored in the
 * columns of the entity that embeds it. Every property is a plain getter/setter pair with no
 * logic, and the annotations live on the getters. Scalars serialize as XML attributes in propOrder
 * sequence, while the street address is a nested embeddable written as a child element. The class
 * mirrors the customer counterpart but has no industry property.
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

/**
 * Every mapped property must appear in propOrder, because JAXB rejects a partial list. A property
 * added here therefore needs its name added to that list as well.
 */
@ApiDocumentation ("Dealer component of a NodeRegistration.")
@SerializationConditional (exclude = "NO_REGISTRATION")
@Embeddable
@XmlType (namespace = "vendor.example", name = "NodeRegistrationDealer", propOrder = { "last",
                                                                                      "first",
                                                                                      "company",
                                                                                      "email",
                                                                                      "phone",
                                                                                      "streetAddr",
                                                                                      "name",
                                                                                      "allowCommunication",
                                                                                      "accountId" })
public class NodeRegistrationDealer implements StreetAddrLocated
{
    // Single-string name, independent of last and first; no code here keeps them consistent.
    private String name;

    private String last;
    private String first;
    private String company;
    private String email;
    private String phone;
    // Embedded in the same owning table. It is exposed through the StreetAddrLocated overrides, so
    // code that works with any located object can read and replace it.
    private StreetAddr streetAddr;
    // Boxed Boolean, where null means no value was given and is distinct from an explicit false.
    private Boolean allowCommunication;
    private String accountId;

    @ApiDocumentation ("Last name.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getLast ()
    {
        return last;
    }

    public void setLast (String last)
    {
        this.last = last;
    }

    @ApiDocumentation ("First name.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getFirst ()
    {
        return first;
    }

    public void setFirst (String first)
    {
        this.first = first;
    }

    @ApiDocumentation ("Company name.")
    @SafeHtml
    @XmlAttribute
    public String getCompany ()
    {
        return company;
    }

    public void setCompany (String company)
    {
        this.company = company;
    }

    @ApiDocumentation ("Email address.")
    @PII
    @InternetEmail
    @XmlAttribute
    public String getEmail ()
    {
        return email;
    }

    public void setEmail (String email)
    {
        this.email = email;
    }

    @ApiDocumentation ("Phone number.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getPhone ()
    {
        return phone;
    }

    public void setPhone (String phone)
    {
        this.phone = phone;
    }

    @ApiDocumentation ("Street address.")
    @PII
    @Embedded
    @Override
    public StreetAddr getStreetAddr ()
    {
        return streetAddr;
    }

    @Override
    public void setStreetAddr (StreetAddr streetAddr)
    {
        this.streetAddr = streetAddr;
    }

    @ApiDocumentation ("Name as a single string.")
    @PII
    @SafeHtml
    @XmlAttribute
    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    @ApiDocumentation ("Opt-in allowing communication like email/phone calls.")
    @XmlAttribute
    public Boolean getAllowCommunication ()
    {
        return allowCommunication;
    }

    public void setAllowCommunication (Boolean allowCommunication)
    {
        this.allowCommunication = allowCommunication;
    }

    @ApiDocumentation ("Account ID.")
    @XmlAttribute
    public String getAccountId ()
    {
        return accountId;
    }

    public void setAccountId (String accountId)
    {
        this.accountId = accountId;
    }
}
