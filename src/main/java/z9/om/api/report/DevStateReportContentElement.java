/*
 * Records one device's state for a device state report, together with references to the device,
 * its location and its account. Each field is a plain property, and the getters carry the
 * embedding and documentation annotations. XML output follows the propOrder sequence: device,
 * state, location, account.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.dev.state.DevState;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;

@ApiDocumentation("Content element result of dev state report.")
@SerializationConditional(exclude = "NO_REPORT")
@NoObfuscate
@Entity
@XmlType(name = "DevStateReportContentElement",
    namespace = "minotro.com",
    propOrder = {"evtDevRef", "devState", "evtLocRef", "evtAccountRef"})
public class DevStateReportContentElement {
    // The three reference fields start null and stay null until their setters are called.
    private EvtDevRef evtDevRef;

    // Unlike the references, the state starts as an empty DevState, so a fresh element returns a
    // non-null state that callers can fill in place. It becomes null only if setDevState(null) is
    // called.
    private DevState devState = new DevState();

    private EvtLocRef evtLocRef;

    private EvtAccountRef evtAccountRef;

    @ApiDocumentation("Device (reference).")
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    @ApiDocumentation("Device state.")
    @Embedded
    public DevState getDevState() {
        return devState;
    }

    public void setDevState(DevState devState) {
        this.devState = devState;
    }

    @ApiDocumentation("Location (reference).")
    @Embedded
    public EvtLocRef getEvtLocRef() {
        return evtLocRef;
    }

    public void setEvtLocRef(EvtLocRef evtLocRef) {
        this.evtLocRef = evtLocRef;
    }

    @ApiDocumentation("Account (reference).")
    @Embedded
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
        this.evtAccountRef = evtAccountRef;
    }
}
