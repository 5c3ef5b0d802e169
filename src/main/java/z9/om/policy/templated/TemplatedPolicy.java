package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Index;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.dev.Dev;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.xml.DevRefAdapter;
import z9.xml.SchedRefAdapter;

/**
 * A simplified data structure for a Policy which follows a PolicyTemplateType.
 */
@SerializationConditional(exclude = "NO_TEMPLATED_POLICY")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy = InheritanceType.JOINED)
@ApiDocumentation("A simplified data structure for a Policy which follows a PolicyTemplateType.")
@XmlType(name = "TemplatedPolicy",
        namespace = "minotro.com",
        propOrder = {
                "unid",
                "type",
                "ownerDev",
                "restrictToSched"})
@XmlSeeAlso({
        // This list and the subclassOrder list below name the same subclasses in the same order; a
        // new subclass has to be added to both to be handled by both serializers.
        ScheduledDoorModePolicy.class,
        EvtActuatorLinkPolicy.class,
        ScheduledDoorSecondaryLedPolicy.class,
        ScheduledControlledAreaArmingPolicy.class,
        DoorForcedAlarmPolicy.class,
        DoorHeldAlarmPolicy.class,
        DoorHeldWarningAlarmPolicy.class,
        TamperAlarmPolicy.class,
        ScheduledSensorMaskingPolicy.class,
        DoorForcedBeeperPolicy.class,
        DoorHeldBeeperPolicy.class,
        DoorHeldWarningBeeperPolicy.class,
        ThreatLvlDoorModePolicy.class,
        ThreatLvlDoorSecondaryLedPolicy.class,
        IncidentDeltaPolicy.class,
        SensorActiveEmergencyLockPolicy.class,
        SensorEmergencyUnlockPolicy.class,
        SensorMomentaryUnlockPolicy.class,
        SensorActuatorLinkPolicy.class,
        SensorIncidentPolicy.class,
        ScheduledActuatorActivationPolicy.class,
        DoorMonitoredOpenAlarmPolicy.class,
        ScheduledDoorForcedMaskingPolicy.class,
        ScheduledDoorHeldMaskingPolicy.class,
        ScheduledDoorMonitoredOpenMaskingPolicy.class,
        SensorDoorModeStaticStateLockedPolicy.class,
        SensorDoorModeStaticStateUnlockedPolicy.class

})
@SerializationOrder(
        subclassOrder = {
                ScheduledDoorModePolicy.class,
                EvtActuatorLinkPolicy.class,
                ScheduledDoorSecondaryLedPolicy.class,
                ScheduledControlledAreaArmingPolicy.class,
                DoorForcedAlarmPolicy.class,
                DoorHeldAlarmPolicy.class,
                DoorHeldWarningAlarmPolicy.class,
                TamperAlarmPolicy.class,
                ScheduledSensorMaskingPolicy.class,
                DoorForcedBeeperPolicy.class,
                DoorHeldBeeperPolicy.class,
                DoorHeldWarningBeeperPolicy.class,
                ThreatLvlDoorModePolicy.class,
                ThreatLvlDoorSecondaryLedPolicy.class,
                IncidentDeltaPolicy.class,
                SensorActiveEmergencyLockPolicy.class,
                SensorEmergencyUnlockPolicy.class,
                SensorMomentaryUnlockPolicy.class,
                SensorActuatorLinkPolicy.class,
                SensorIncidentPolicy.class,
                ScheduledActuatorActivationPolicy.class,
                DoorMonitoredOpenAlarmPolicy.class,
                ScheduledDoorForcedMaskingPolicy.class,
                ScheduledDoorHeldMaskingPolicy.class,
                ScheduledDoorMonitoredOpenMaskingPolicy.class,
                SensorDoorModeStaticStateLockedPolicy.class,
                SensorDoorModeStaticStateUnlockedPolicy.class
        })
public class TemplatedPolicy implements IntUnique {

    // Null until the persistence layer assigns an id, because getUnid uses GenerationType.AUTO.
    private Integer unid;                   // Unique ID.
    private PolicyTemplateType type;        // The type of policy template.
    // Subclasses expose this one field through typed views such as getSensor or getActuator, so it
    // is the only storage of the owner.
    private Dev ownerDev;                   // The owning device.
    private Sched restrictToSched;          // Optional schedule restricting when this policy applies.


    /**
     * Default constructor.
     */
    public TemplatedPolicy() { }

    /**
     * Constructor which only supplies type.
     *
     * @param proxyType Type to set on object.
     */
    protected TemplatedPolicy(PolicyTemplateType proxyType) {
        // No validation runs here, so a subclass constructor passing its own type always succeeds;
        // validateDiscriminator is consulted only by setType.
        this.type = proxyType;
    }

    /**
     * Constructor which supplies type and ownerDev.
     *
     * @param proxyType     Type to set on object.
     * @param proxyOwnerDev ownerDev to set on object.
     */
    protected TemplatedPolicy(PolicyTemplateType proxyType, Dev proxyOwnerDev) {
        this.type = proxyType;
        this.ownerDev = proxyOwnerDev;
    }

    /**
     * Constructor which supplies type, ownerDev and restrictToSched.
     *
     * @param proxyType           Type to set on object.
     * @param proxyOwnerDev       ownerDev to set on object.
     * @param proxyRestrictToSched restrictToSched to set on object.
     */
    protected TemplatedPolicy(PolicyTemplateType proxyType, Dev proxyOwnerDev, Sched proxyRestrictToSched) {
        this.type = proxyType;
        this.ownerDev = proxyOwnerDev;
        this.restrictToSched = proxyRestrictToSched;
    }


    /*
     * IntUnique interface implementation.
     * Unique ID.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @ApiDocumentation("Unique ID.")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unique) {
        this.unid = unique;
    }


    /**
     * The type of policy template.
     */
    @ApiDocumentation("The type of policy template.")
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public PolicyTemplateType getType() {
        return type;
    }
    public void setType(PolicyTemplateType proxyType) {

        // Null skips validation, so any subclass can clear its type here even though the column is
        // not nullable; a non-null type must pass the subclass check.
        if (null != proxyType && !validateDiscriminator(proxyType))
            throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName()
                    + " to " + proxyType + ". "
                    + getClass().getSimpleName() + " type must be " + type + ".");

        // Reached only when proxyType is null or accepted by validateDiscriminator, so the error
        // message above still shows the previous type.
        type = proxyType;
    }
    /**
     * Override this method with implementation to validate the discriminator when it is changed.  This must validate
     * the provided PolicyTemplateType, and only accept that type.
     *
     * The default implementation accepts all discriminator values, and just allows the PolicyTemplateType to match
     * whatever was set.
     *
     * @param proxyType Incoming discriminator value.
     * @return Whether the discriminator is valid as a value for this class.
     */
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // The base class accepts every type, so a plain TemplatedPolicy can change type freely
        // while each subclass shown locks its own.
        return true;
    }


    /**
     * The owning device.
     */
    @ApiDocumentation("The owning device.")
    @Index(name = "IX__TemplatedPolicy_ownerDev")
    @ManyToOne
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Dev getOwnerDev() {
        // May be null, for example on an object built with the no-argument or type-only
        // constructor.
        return ownerDev;
    }
    public void setOwnerDev(Dev proxyOwnerDev) {
        ownerDev = proxyOwnerDev;
    }


    /**
     * Restrict the policy to only during this Sched.  Note that some subclasses have a Sched property, which should be
     * used instead of this property, because it is intended to be required, unlike this property here, which is
     * intended to be optional.
     */
    @ApiDocumentation("Restrict the policy to only during this Sched.  Note that some subclasses have a Sched property, which should be used instead of this property, because it is intended to be required, unlike this property here, which is intended to be optional.")
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @XmlJavaTypeAdapter(SchedRefAdapter.class)
    public Sched getRestrictToSched() {
        // Null means the policy is not restricted to any schedule.
        return restrictToSched;
    }
    public void setRestrictToSched(Sched proxyRestrictToSched) {
        restrictToSched = proxyRestrictToSched;
    }
}
