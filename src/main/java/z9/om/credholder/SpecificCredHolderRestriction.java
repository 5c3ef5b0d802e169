package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.EvtCredHolderRef;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.CredHolderRefAdapter;

/**
 * Restriction by specific CredHolder(s).
 *
 */
@ApiDocumentation("Restriction by specific CredHolder(s).")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@Embeddable
@XmlType(name = "SpecificCredHolderRestriction", namespace="minotro.com",
        propOrder = { "credHolders", "invert" })
public class SpecificCredHolderRestriction
{

    //
    // Constructors.
    //

    /**
     * Default constructor.
     */
    public SpecificCredHolderRestriction()
    {
    }

    /**
     * Constructor.
     *
     * @param credHolders CredHolder(s) to restrict on.
     * @param invert if true, invert the restriction.  i.e., restrict to all CredHolder(s) except those specified.
     */
    public SpecificCredHolderRestriction(Set<CredHolder> credHolders, boolean invert)
    {
        // The caller's set is kept as is, not copied, so later changes the caller makes to it show
        // up in this restriction. A null set is allowed; isEmpty() treats it as having no
        // CredHolders.
        this.credHolders = credHolders;
        this.invert = invert;
    }

    /**
     * Constructor.
     *
     * @param credHolders CredHolder(s) to restrict on.
     */
    public SpecificCredHolderRestriction(Set<CredHolder> credHolders)
    {
        // The invert flag keeps its default of false. The caller's set is stored by reference,
        // just as in the two-argument constructor.
        this.credHolders = credHolders;
    }

    /**
     * Constructor.
     *
     * @param credHolders CredHolder(s) to restrict on.
     */
    public SpecificCredHolderRestriction(CredHolder... credHolders)
    {
        this.invert = false;
        // The field initializer has already created a fresh HashSet before this loop runs, so
        // adding to it is valid. Passing no arguments leaves the set empty.
        for (CredHolder credHolder : credHolders)
        {
            // Adding to a Set means an entry equal to one already present is kept only once, by
            // the set's own equality rules.
            this.credHolders.add(credHolder);
        }
    }

    /**
     * Constructor.
     *
     * @param credHolders CredHolder(s) to restrict on.
     */
    public SpecificCredHolderRestriction(EvtCredHolderRef... credHolders)
    {
        this.invert = false;
        // Each event reference becomes a CredHolder that carries only its unid. This gives a
        // reference for the ManyToMany mapping without loading the full holder.
        for (EvtCredHolderRef r : credHolders)
        {
            // Only the unid is copied over. Every other property of this CredHolder keeps whatever
            // its default constructor sets.
            CredHolder credHolder = new CredHolder();
            credHolder.setUnid(r.getUnid());
            this.credHolders.add(credHolder);
        }
    }

    //
    // Bean property getters and setters.
    //

    /**
     * Restrict to these specific CredHolder(s).
     *
     * @return Restrict to these specific CredHolder(s).
     */
    @ApiDocumentation("Restrict to these specific CredHolder(s).")
    @ManyToMany
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @XmlJavaTypeAdapter(CredHolderRefAdapter.class)
    public Set<CredHolder> getCredHolders()
    {
        // The live set is returned, not a copy, so callers that change it change this restriction.
        return this.credHolders;
    }

    /**
     * Restrict to these specific CredHolder(s).
     *
     * @param credHolders Restrict to these specific CredHolder(s).
     */
    public void setCredHolders(Set<CredHolder> credHolders)
    {
        // This may be null. isEmpty() accepts that, but the varargs constructors' add path and
        // callers of getCredHolders() would then see null.
        this.credHolders = credHolders;
    }

    /**
     * If true, invert the restriction.  That is, restrict to all CredHolder(s) except those specified.
     *
     * @return If true, invert the restriction.  That is, restrict to all CredHolder(s) except those specified.
     */
    @ApiDocumentation("If true, invert the restriction.  That is, restrict to all CredHolder(s) except those specified.")
    @Column(name="invertCredHolders")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert()
    {
        // The column goes through NullSafeBooleanConverter, so the field stays a primitive boolean
        // even when the stored value is absent.
        return this.invert;
    }

    /**
     * If true, invert the restriction.  That is, restrict to all CredHolder(s) except those specified.
     *
     * @param invert If true, invert the restriction.  That is, restrict to all CredHolder(s) except those specified.
     */
    public void setInvert(boolean invert)
    {
        this.invert = invert;
    }

    //
    // isEmpty().
    //

    /**
     * True if no CredHolder(s) are specified and invert is not set.
     *
     * @return True if no CredHolder(s) are specified and invert is not set.
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        // A restriction that is inverted but has no CredHolders is not empty, because it means
        // "everyone except nobody". It only counts as empty when the set is null or empty and
        // invert is false.
        return (this.credHolders == null || this.credHolders.isEmpty()) && !this.invert;
    }

    //
    // Hidden members.
    //

    private Set<CredHolder> credHolders = new HashSet<CredHolder>();
    private boolean invert = false;
}
