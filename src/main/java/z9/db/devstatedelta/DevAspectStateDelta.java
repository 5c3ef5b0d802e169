/*
 * Base of the per-field delta types: each holds a type tag, the DevAspect it targets, a proposed
 * value of type T and an optional EvtBuilder, and subclasses override apply to write that value
 * into a DevAspectState. Only type and devAspect are persisted and serialized by this class.
 * newValue and evtBuilder are transient here, so subclasses expose newValue through their own
 * typed getters such as getNewData. A subclass that does not override apply throws
 * UnsupportedOperationException when applied.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import z9.db.EvtBuilder;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;

/**
 * Base class for DevAspectState-related deltas.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@XmlType(name = "DevAspectStateDelta", namespace = "minotro.com", propOrder = { "type", "devAspect" })
@XmlSeeAlso({ ActivityStateDelta.class, ArmingReadyStateDelta.class, ArmingStateDelta.class, ArmingTypeStateDelta.class,
        BatteryStateDelta.class, BypassStateDelta.class, CommActivityStateDelta.class, CommEncryptionStateDelta.class,
        CommStateDelta.class, ConfigStateDelta.class, CookedValueDelta.class, DataDelta.class, DelayStateDelta.class,
        DoorModeDelta.class, ExternalStateDelta.class, LicenseStateDelta.class, MaintenanceStateDelta.class,
        MaskingStateDelta.class, PowerStateDelta.class, RawValueDelta.class, SecurityStateDelta.class,
        SupervisionStateDelta.class, TamperStateDelta.class, ThreatLvlDelta.class, TroubleStateDelta.class,
        DoorLocalStateDelta.class, CommOfflineReasonDelta.class, PairingStateDelta.class })
@SuppressWarnings({ "unused", "java:S1948" })
public class DevAspectStateDelta<T> {

    // this applies to all DevAspectStateDelta implementations
    public static final boolean NO_NEWS_IS_GOOD_NEWS = true;

    // Discriminator naming the concrete subclass. Each subclass constructor passes its own
    // constant, while the no-argument constructor here leaves it null.
    private DevAspectStateDeltaType type;

    protected DevAspect devAspect;

    /**
     * Generalize new value with a <T>.
     */
    protected T newValue;

    // Optional. When null, a subclass apply reports evt=false even for a real change, and
    // subclasses set it to null themselves when they clear a stale marker.
    protected EvtBuilder evtBuilder;

    // This no-argument form leaves every field null, including type, whose column must be non-null
    // when persisted.
    public DevAspectStateDelta() {
    }

    public DevAspectStateDelta(@NonNull DevAspectStateDeltaType type) {
        this.type = type;
    }

    public DevAspectStateDelta(@NonNull DevAspectStateDeltaType type, DevAspect devAspect, T newValue,
            EvtBuilder evtBuilder) {
        this.type = type;
        this.devAspect = devAspect;
        this.newValue = newValue;
        this.evtBuilder = evtBuilder;
    }

    public DevAspectStateDelta(@NonNull DevAspectStateDeltaType type, DevAspect devAspect, T newValue) {
        this.type = type;
        this.devAspect = devAspect;
        this.newValue = newValue;
        this.evtBuilder = null;
    }

    // Forms without a devAspect argument target DevAspect.PRIMARY, and forms without an evtBuilder
    // argument store null.
    public DevAspectStateDelta(@NonNull DevAspectStateDeltaType type, T newValue, EvtBuilder evtBuilder) {
        this.type = type;
        this.devAspect = DevAspect.PRIMARY;
        this.newValue = newValue;
        this.evtBuilder = evtBuilder;
    }

    public DevAspectStateDelta(@NonNull DevAspectStateDeltaType type, T newValue) {
        this.type = type;
        this.devAspect = DevAspect.PRIMARY;
        this.newValue = newValue;
        this.evtBuilder = null;
    }

    /**
     * Apply to DevAspectState. Checks to determine whether constitutes real
     * "delta," and activates "staleness" markings for DevAspectState (as
     * applies).
     *
     * @return a DevAspectStateDeltaResult
     */
    @NonNull
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        // Subclasses must override this; calling it on a plain DevAspectStateDelta throws.
        throw new UnsupportedOperationException("Not implemented by subclass");
    }


    // ------- GETTERs / SETTERs -------

    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public DevAspectStateDeltaType getType() {
        return type;
    }

    public void setType(DevAspectStateDeltaType type) {
        this.type = type;
    }

    @XmlAttribute
    public DevAspect getDevAspect() {
        return devAspect;
    }

    public void setDevAspect(DevAspect devAspect) {
        this.devAspect = devAspect;
    }

    // Transient for persistence and both serializers, so the value survives only through a
    // subclass getter that is itself mapped, like getNewData or getNewDoorMode.
    @SerializationTransient
    @XmlTransient
    @Transient
    public T getNewValue() {
        return newValue;
    }

    public void setNewValue(T newValue) {
        this.newValue = newValue;
    }

    @SerializationTransient
    @XmlTransient
    @Transient
    public EvtBuilder getEvtBuilder() {
        return evtBuilder;
    }

    public void setEvtBuilder(EvtBuilder evtBuilder) {
        this.evtBuilder = evtBuilder;
    }
}
