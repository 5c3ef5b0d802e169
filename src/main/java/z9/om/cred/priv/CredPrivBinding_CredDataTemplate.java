/*
 * Persists one binding of a Priv, or of a Dev standing in for a door access priv, to a
 * CredDataTemplate. The binding carries effective and expiry dates, node, partition, account,
 * location, schedule and threat-level restrictions, and door access modifiers. The JPA annotations
 * sit on the getters, so persistence reads and writes through these accessors, and changing a
 * getter or setter changes what is stored. The owning template is a many-to-one link left out of
 * XML and serialization, while priv and dev load lazily and are written as references through
 * adapters. Entries use Hibernate's second-level cache in nonstrict read-write mode, so a reader
 * may briefly see an older state after an update.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.AccountRestricted;
import z9.om.AccountRestriction;
import z9.om.EffectiveExpires;
import z9.om.IntUnique;
import z9.om.LocRestriction;
import z9.om.NodeRestricted;
import z9.om.NodeRestriction;
import z9.om.PartitionRestricted;
import z9.om.PartitionRestriction;
import z9.om.cred.CredDataTemplate;
import z9.om.dev.Dev;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.sched.SchedRestriction;
import z9.xml.DevRefAdapter;
import z9.xml.PrivRefAdapter;

/**
 * Data template for CredPrivBinding for CredDataTemplate.
 */
@SerializationConditional(exclude = "NO_PSIA")
@ApiDocumentation("Data template for CredPrivBinding for CredDataTemplate.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "CredPrivBinding_CredDataTemplate", namespace = "minotro.com", propOrder = {
    "unid",
    "effective",
    "expires",
    "nodeRestriction",
    "partitionRestriction",
    "accountRestriction",
    "locRestriction",
    "schedRestriction",
    "priv",
    "devAsDoorAccessPriv",
    "doorAccessModifiers",
    "threatLvlRestriction"
})
public class CredPrivBinding_CredDataTemplate implements IntUnique, EffectiveExpires,
    NodeRestricted, PartitionRestricted, AccountRestricted, PrivBinding_CredOrCredDataTemplate
{

    /**
     * getUnid.
     *
     * @return unique ID
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        // Null on a new binding until it is persisted, when the AUTO strategy assigns it.
        return unid;
    }

    /**
     * setUnid.
     *
     * @param unid unique ID
     */
    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    /**
     * Get effective.
     *
     * @return effective
     */
    @Override
    @ApiDocumentation("Effective date.")
    @XmlAttribute
    public Date getEffective()
    {
        // Null unless set; unlike the restrictions, this field has no initial value.
        return effective;
    }

    /**
     * Set effective.
     *
     * @param value effective
     */
    @Override
    public void setEffective(Date value)
    {
        effective = value;
    }

    /**
     * Get expires.
     *
     * @return expires
     */
    @Override
    @ApiDocumentation("Expiration date.")
    @XmlAttribute
    public Date getExpires()
    {
        // Also null unless set.
        return expires;
    }

    /**
     * Set expires.
     *
     * @param value expires
     */
    @Override
    public void setExpires(Date value)
    {
        expires = value;
    }

    /**
     * Get node restriction.
     *
     * @return nodeRestriction
     */
    @Override
    @ApiDocumentation("Node restriction.")
    @Embedded
    public NodeRestriction getNodeRestriction()
    {
        return nodeRestriction;
    }

    /**
     * Set node restriction.
     *
     * @param value nodeRestriction
     */
    @Override
    public void setNodeRestriction(NodeRestriction value)
    {
        // Stores the caller's instance itself, so both sides share it.
        nodeRestriction = value;
    }

    /**
     * Get partition restriction.
     *
     * @return partitionRestriction
     */
    @Override
    @ApiDocumentation("Partition restriction.")
    @Embedded
    public PartitionRestriction getPartitionRestriction()
    {
        return partitionRestriction;
    }

    /**
     * Set partition restriction.
     *
     * @param value partitionRestriction
     */
    @Override
    public void setPartitionRestriction(PartitionRestriction value)
    {
        partitionRestriction = value;
    }

    // These overrides store the embedded invert and includeChildren properties under
    // account-prefixed column names in this entity's table.
    @Override
    @ApiDocumentation("Account restriction.")
    @Embedded
    @AttributeOverrides({
        // The name values must match AccountRestriction's property names; renaming those
        // properties breaks these mappings.
        @AttributeOverride(name = "invert", column = @Column(name = "accountInvert")),
        @AttributeOverride(name = "includeChildren", column = @Column(name = "accountIncludeChildren"))
    })
    public AccountRestriction getAccountRestriction()
    {
        return accountRestriction;
    }

    @Override
    public void setAccountRestriction(AccountRestriction accountRestriction)
    {
        this.accountRestriction = accountRestriction;
    }

    /**
     * Get location restriction.
     *
     * @return locRestriction
     */
    @Override
    @ApiDocumentation("Location restriction.")
    @Embedded
    public LocRestriction getLocRestriction()
    {
        return locRestriction;
    }

    /**
     * Set location restriction.
     *
     * @param value locRestriction
     */
    @Override
    public void setLocRestriction(LocRestriction value)
    {
        locRestriction = value;
    }

    /**
     * Get schedule restriction.
     *
     * @return schedRestriction
     */
    @Override
    @ApiDocumentation("Schedule restriction.")
    @Embedded
    public SchedRestriction getSchedRestriction()
    {
        return schedRestriction;
    }

    /**
     * Set schedule restriction.
     *
     * @param value schedRestriction
     */
    @Override
    public void setSchedRestriction(SchedRestriction value)
    {
        schedRestriction = value;
    }

    // Lazy fetch means the Priv may be an uninitialized proxy until first accessed. In XML it is
    // written through PrivRefAdapter rather than inlined.
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(PrivRefAdapter.class)
    public Priv getPriv()
    {
        return priv;
    }

    @Override
    public void setPriv(Priv priv)
    {
        this.priv = priv;
    }

    // Also lazily fetched, and written to XML through DevRefAdapter instead of being inlined.
    @Override
    @ApiDocumentation(
        "In lieu of a DoorAccessPriv, this allows a Dev to be treated as a DoorAccessPriv.  In combination with other " +
            "restrictions, this can be used for \"precision access\".  For Door access, the Dev can be either a Door " +
            "or a DevGroup.  This is ignored when processing other Priv subclasses."
    )
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Dev getDevAsDoorAccessPriv()
    {
        return devAsDoorAccessPriv;
    }

    @Override
    public void setDevAsDoorAccessPriv(Dev devAsDoorAccessPriv)
    {
        this.devAsDoorAccessPriv = devAsDoorAccessPriv;
    }

    @ApiDocumentation("Door access modifiers.")
    @Embedded
    @AttributeOverrides({
        // Stores the embedded emergency and firstCredUnlock properties under door-access-prefixed
        // column names; the names must match DoorAccessModifiers' properties.
        @AttributeOverride(name = "emergency", column = @Column(name = "doorAccessModEmergency")),
        @AttributeOverride(name = "firstCredUnlock", column = @Column(name = "doorAccessModFirstCredUnlock"))
    })
    public DoorAccessModifiers getDoorAccessModifiers()
    {
        return doorAccessModifiers;
    }

    public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers)
    {
        // Stores the caller's instance; null replaces the default modifiers.
        this.doorAccessModifiers = doorAccessModifiers;
    }

    /**
     * Get threat level restriction.
     *
     * @return threatLvlRestriction
     */
    @Override
    @ApiDocumentation("Threat level restriction.")
    @Embedded
    public ThreatLvlRestriction getThreatLvlRestriction()
    {
        return threatLvlRestriction;
    }

    /**
     * Set threat level restriction.
     *
     * @param value threatLvlRestriction
     */
    @Override
    public void setThreatLvlRestriction(ThreatLvlRestriction value)
    {
        threatLvlRestriction = value;
    }

    /**
     * Get CredDataTemplate.
     *
     * @return CredDataTemplate.
     */
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public CredDataTemplate getCredDataTemplate()
    {
        // Left out of XML and serialization, so the link appears only in the database mapping.
        // Unlike priv and dev, it uses JPA's default eager fetch for many-to-one.
        return credDataTemplate;
    }

    public void setCredDataTemplate(CredDataTemplate credDataTemplate)
    {
        this.credDataTemplate = credDataTemplate;
    }

    // Generic Fields

    private Integer unid;

    // Starts as null.
    private Date effective;

    // Starts as null.
    private Date expires;

    // Each restriction field starts as a new instance from its no-argument constructor, so a fresh
    // binding's getters return non-null; the setters can still store null.
    private NodeRestriction nodeRestriction = new NodeRestriction();

    private PartitionRestriction partitionRestriction = new PartitionRestriction();

    private AccountRestriction accountRestriction = new AccountRestriction();

    private SchedRestriction schedRestriction = new SchedRestriction();

    private LocRestriction locRestriction = new LocRestriction();

    // No default, so the binding has no Priv until setPriv is called.
    private Priv priv;

    // Null unless a Dev is bound in place of a door access priv.
    private Dev devAsDoorAccessPriv;

    // Starts as new DoorAccessModifiers, like the restriction fields.
    private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();

    // Also starts as a new, default-constructed instance.
    private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();

    // Object Refs

    private CredDataTemplate credDataTemplate;

}
