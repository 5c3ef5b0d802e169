/*
 * Stores one line of a multi-credential door restriction: a required credential count, a
 * credential type or a credential holder type, and a noTypeRestriction flag. Each element row
 * belongs to one restriction through the restriction field. That field is set either by the
 * parent's varargs constructor or directly by the caller. The type and holder-type references load
 * lazily and are written to XML through reference adapters.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.cred.CredType;
import z9.om.credholder.CredHolderType;
import z9.xml.CredHolderTypeRefAdapter;
import z9.xml.CredTypeRefAdapter;

@ApiDocumentation("Element of a MultiCredDoorAccessRestriction.")
@SerializationConditional(exclude = { "NO_MULTI_CRED" })
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MultiCredDoorAccessRestrictionElement", namespace = "minotro.com", propOrder = {
    "unid", "credType", "credHolderType", "credCount", "noTypeRestriction"
})
public class MultiCredDoorAccessRestrictionElement
implements IntUnique
{
    private Integer unid;
    private CredType credType;
    private CredHolderType credHolderType;
    // Because this is a primitive, the no-argument constructor leaves it at 0, which the @Min(1)
    // rule on getCredCount rejects until a count is set.
    private int credCount;
    // Boxed, so null is a third state, distinct from false.
    private Boolean noTypeRestriction;

    private MultiCredDoorAccessRestriction restriction;

    public MultiCredDoorAccessRestrictionElement()
    {
    }
    
    // Sets only the credential type. credHolderType, noTypeRestriction and restriction stay null,
    // so the element has no parent until setRestriction is called or it is passed to the
    // restriction's constructor.
    public MultiCredDoorAccessRestrictionElement(CredType credType, int credCount)
    {
        this.credType = credType;
        this.credCount = credCount;
    }

    // Mirrors the CredType constructor: only credHolderType is set, and credType stays null.
    public MultiCredDoorAccessRestrictionElement(CredHolderType credHolderType, int credCount)
    {
        this.credHolderType = credHolderType;
        this.credCount = credCount;
    }
    
    @Override
    @ApiDocumentation("Unique ID.")
    @XmlAttribute
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getUnid() { return unid; }
    @Override
    public void setUnid(Integer unid) { this.unid = unid; }
    
    @ApiDocumentation("Credential type.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CredTypeRefAdapter.class)
    public CredType getCredType() { return credType; }
    public void setCredType(CredType credType) { this.credType = credType; }

    @ApiDocumentation("Credential holder type.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CredHolderTypeRefAdapter.class)
    public CredHolderType getCredHolderType() { return credHolderType; }
    public void setCredHolderType(CredHolderType credHolderType) { this.credHolderType = credHolderType; }

    @XmlAttribute
    @ApiDocumentation("Number of credentials required.")
    @Min(1)
    public int getCredCount() { return credCount; }
    public void setCredCount(int credCount) { this.credCount = credCount; }
    
    @XmlAttribute
    @ApiDocumentation("if true, credType and credHolderType are not checked, and any user which has access can count.")
    public Boolean getNoTypeRestriction() { return noTypeRestriction; }
    public void setNoTypeRestriction(Boolean noTypeRestriction) { this.noTypeRestriction = noTypeRestriction; }

    // This is the owning side of the parent link, holding the join column that the parent's
    // mappedBy names. It uses the default eager fetch, unlike the lazy type references.
    // XmlTransient keeps marshalling of the parent's elements from looping back into the parent.
    @ManyToOne
    @XmlTransient
    public MultiCredDoorAccessRestriction getRestriction() { return restriction; }
    public void setRestriction(MultiCredDoorAccessRestriction restriction) { this.restriction = restriction; }
}
