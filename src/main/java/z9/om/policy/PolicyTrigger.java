package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.Numbered;

/**
 * Represents the source of a trigger for a Policy.
 */
@ApiDocumentation("Triggers a Policy - either to start or to stop.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@XmlType(name = "PolicyTrigger", namespace = "vendor.example",
        propOrder = {
        "unid",
        "num",
        "type",
})
@XmlSeeAlso({EvtPolicyTrigger.class, ExplicitPolicyTrigger.class, KeypadCommandPolicyTrigger.class, TcpPolicyTrigger.class, AsapDriverManagedPolicyTrigger.class})
@SerializationOrder(subclassOrder = {
        EvtPolicyTrigger.class,
        ExplicitPolicyTrigger.class,
        KeypadCommandPolicyTrigger.class,
        TcpPolicyTrigger.class,
        AsapDriverManagedPolicyTrigger.class
})
@SuppressWarnings("JpaDataSourceORMInspection")
public class PolicyTrigger implements IntUnique, Numbered {
    // Subclass-specific fields live in joined tables keyed by this id, so unid is shared by the
    // whole inheritance chain.
    private Integer unid;
    private int num;
    private PolicyTriggerType type;

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute

    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Type of trigger.")
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public PolicyTriggerType getType() {
        return type;
    }

    // A null type skips the discriminator check and is stored as is; a non-null type must pass
    // validateDiscriminator first, so the field keeps its previous value when the check fails.
    public void setType(PolicyTriggerType type) {
        if (null != type) {
            if (!validateDiscriminator(type)) {
                // The message quotes the current type, which is still null if this runs from a
                // subclass constructor before any type is set.
                throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". " + getClass().getSimpleName() + " type must be " + this.type + ".");
            }
        }
        this.type = type;
    }

    @ApiDocumentation("Number, determines order.")
    @Override
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Validate that the new {@link PolicyTriggerType} is valid for this entity.
     * Normally this will be a simple equality check, but if the subclass is capable of representing multiple
     * discriminator values, this may check for that range of values and return true if the value is one of
     * the allowed types.
     * Return false to prevent changing of discriminator values entirely.
     */
    protected boolean validateDiscriminator (PolicyTriggerType type) {
        // The base class accepts every type, so a plain PolicyTrigger can take any value here;
        // subclasses narrow this to their own value.
        return true;
    }

}
