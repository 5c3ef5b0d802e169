/*
 * Describes the occupancy of a storage locker for a storage locker occupancy report: the locker
 * device, the credential and credential holder involved, the event, and the location. Every field
 * is set and read through plain accessors with no logic or checks. The four reference getters are
 * JPA embedded values, but the event getter is not. XML output lists the five properties in
 * propOrder order.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.evt.Evt;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;

@ApiDocumentation("Content element result of storage locker occupancy report.")
@SerializationConditional(exclude = "NO_STORAGE_LOCKER")
@NoObfuscate
@Entity
@XmlType(name = "StorageLockerOccupancyReportContentElement",
    namespace = "minotro.com",
    propOrder = {"evtDevRef", "evtCredRef", "evtCredHolderRef", "evt", "evtLocRef"})
public class StorageLockerOccupancyReportContentElement {
    // The locker is held as a general device reference here, not as the ReportStorageLockerRef
    // that the usage report element uses.
    private EvtDevRef evtDevRef;

    private EvtCredRef evtCredRef;
    private EvtCredHolderRef evtCredHolderRef;
    // All five fields start null, and nothing here requires any of them to be set.
    private Evt evt;
    private EvtLocRef evtLocRef;

    @ApiDocumentation("Device (reference).")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    @ApiDocumentation("Credential (reference).")
    @Embedded
    public EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }

    public void setEvtCredRef(EvtCredRef evtCredRef) {
        this.evtCredRef = evtCredRef;
    }

    @ApiDocumentation("Credential holder (reference).")
    @Embedded
    public EvtCredHolderRef getEvtCredHolderRef() {
        return evtCredHolderRef;
    }

    public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef) {
        this.evtCredHolderRef = evtCredHolderRef;
    }

    @ApiDocumentation("Event.")
    public Evt getEvt() {
        return evt;
    }

    public void setEvt(Evt evt) {
        this.evt = evt;
    }

    @ApiDocumentation("Location (reference).")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public void setEvtLocRef(EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }
}
