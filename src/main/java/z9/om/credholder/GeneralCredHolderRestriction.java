/*
 * An embeddable restriction that combines three optional sub-restrictions: specific cred holders,
 * a property lookup, and PrivType values. Their columns are stored in the owning entity's table.
 * isEmpty reports whether none of the three restricts anything, treating a null part the same as
 * an empty one. Because fields start as fresh instances and setters accept null, callers may find
 * either state in any part.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.PrivTypeRestriction;

@ApiDocumentation("Restriction by specific CredHolder(s) or attributes thereof.")
@SerializationConditional(
    exclude = "NO_DATA_CRED_HOLDER"
)
@Embeddable
@XmlType(
    name = "GeneralCredHolderRestriction",
    namespace = "minotro.com",
    propOrder = {
        "specificCredHolderRestriction",
        "lookupCredHolderRestriction",
        "privTypeRestriction"
        }
    )
public class GeneralCredHolderRestriction
{
    // All three parts keep their field-initializer defaults, which are new empty instances rather
    // than null.
    public GeneralCredHolderRestriction()
    {
    }
    
    // Only the specific restriction is replaced. Lookup and PrivType stay as their default empty
    // instances, so isEmpty depends only on this argument's contents.
    public GeneralCredHolderRestriction(SpecificCredHolderRestriction specificCredHolderRestriction)
    {
        this.specificCredHolderRestriction = specificCredHolderRestriction;
    }

    // Only the lookup restriction is replaced. The other two parts remain default instances.
    public GeneralCredHolderRestriction(LookupCredHolderRestriction lookupCredHolderRestriction)
    {
        this.lookupCredHolderRestriction = lookupCredHolderRestriction;
    }
    
    // Initialized to a non-null instance so callers can configure it without a null check. A later
    // setter call can still store null, which isEmpty handles.
    private SpecificCredHolderRestriction specificCredHolderRestriction = new SpecificCredHolderRestriction();
    @ApiDocumentation("Restrict by specific CredHolder(s).")
    @Embedded
    public SpecificCredHolderRestriction getSpecificCredHolderRestriction()
    {
        return specificCredHolderRestriction;
    }

    public void setSpecificCredHolderRestriction(
            SpecificCredHolderRestriction specificCredHolderRestriction)
    {
        this.specificCredHolderRestriction = specificCredHolderRestriction;
    }


    private LookupCredHolderRestriction lookupCredHolderRestriction = new LookupCredHolderRestriction();
    @ApiDocumentation("Restrict by specific properties of CredHolder(s).")
    @Embedded
    public LookupCredHolderRestriction getLookupCredHolderRestriction()
    {
        return lookupCredHolderRestriction;
    }

    public void setLookupCredHolderRestriction(
            LookupCredHolderRestriction lookupCredHolderRestriction)
    {
        this.lookupCredHolderRestriction = lookupCredHolderRestriction;
    }


    // Defaults to a new instance, like the other two parts.
    private PrivTypeRestriction privTypeRestriction = new PrivTypeRestriction();
    @ApiDocumentation("Restrict by specific PrivType values.")
    @Embedded
    @AttributeOverrides({
        // Renames the embedded restriction's invert column to credAllowedPrivTypesInvert in the
        // owning table instead of using the default column name.
        @AttributeOverride(
            name = "invert",
            column=@Column(name="credAllowedPrivTypesInvert"))
        })
    public PrivTypeRestriction getPrivTypeRestriction()
    {
        return privTypeRestriction;
    }
    
    public void setPrivTypeRestriction(PrivTypeRestriction privTypeRestriction)
    {
        this.privTypeRestriction = privTypeRestriction;
    }

    
    // Marked transient for JPA, JAXB and the local serialization so this derived check is never
    // stored or written as a property. It returns true only when every part is null or reports
    // itself empty. For example, after setting only idNum to "42" on the lookup part, that part is
    // not empty, so the whole check returns false.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        return (
            (
                specificCredHolderRestriction == null
                || specificCredHolderRestriction.isEmpty()
            )
            &&
            (
                lookupCredHolderRestriction == null
                || lookupCredHolderRestriction.isEmpty()
            )
            &&
            (
                privTypeRestriction == null
                || privTypeRestriction.isEmpty()
            )
        ); 
    }
}
