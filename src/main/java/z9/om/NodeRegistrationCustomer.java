/*
 * Holds the customer contact details of a node registration as a JPA embeddable, so its columns
 * live in the table of whichever entity embeds it rather than in a table of its own. Every
 * property is a plain getter/setter pair with no logic. The getters carry the documentation, PII,
 * validation and JAXB annotations. Each scalar property is written as an XML attribute, in the
 * order given by propOrder. The street address is embedded in turn and is reached through the
 * StreetAddrLocated interface.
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
 * JAXB requires propOrder to name every mapped property, so a new getter needs its name added to
 * this list. The list matches the dealer counterpart except for the extra industry entry.
 */
@ApiDocumentation ("Customer component of a NodeRegistration.")
@SerializationConditional (exclude = "NO_REGISTRATION")
@Embeddable
@XmlType (namespace = "vendor.example", name = "NodeRegistrationCustomer", propOrder = { "last",
                                                                                        "first",
                                                                                        "company",
                                                                                        "email",
                                                                                        "phone",
                                                                                        "streetAddr",
                                                                                        "industry",
                                                                                        "name",
                                                                                        "allowCommunication",
                                                                                        "accountId" })
public class NodeRegistrationCustomer implements StreetAddrLocated
{
    // Single-string name, kept alongside last and first. Nothing here derives one from the others,
    // so each is set and read independently and the values can disagree.
    private String name;

    private String last;
    private String first;
    private String company;
    private String email;
    private String phone;
    // Nested embeddable whose columns fold into the same owning table. Its getter has no
    // @XmlAttribute, so JAXB writes it as a child element rather than as an attribute.
    private StreetAddr streetAddr;
    // Enum value, or null when unset. With no @Enumerated, JPA stores it by ordinal; see
    // NodeRegistrationIndustry.
    private NodeRegistrationIndustry industry;

    // Boxed, so null stays distinct from false and the flag has three states; callers that unbox
    // it need a null check first.
    private Boolean allowCommunication;
    private String  accountId;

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

    @ApiDocumentation ("Industry.")
    @XmlAttribute
    public NodeRegistrationIndustry getIndustry ()
    {
        return industry;
    }

    public void setIndustry (NodeRegistrationIndustry industry)
    {
        this.industry = industry;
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
