/*
 * Pairs a credential holder reference with an event as one entry of a credential holder muster
 * report, using plain getters and setters with no logic. The holder reference is embedded, and the
 * XML output lists it before the event, as propOrder specifies.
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

@ApiDocumentation("Content element result of credholder muster report.")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@NoObfuscate
@Entity
@XmlType(name = "CredHolderMusterReportContentElement",
    namespace = "minotro.com",
    propOrder = {"evtCredHolderRef", "evt"})
public class CredHolderMusterReportContentElement {
    private EvtCredHolderRef evtCredHolderRef;
    // Unlike the reference, the event getter has no @Embedded mark, so JPA maps it according to
    // Evt's own annotations.
    private Evt evt;

    @ApiDocumentation("Credential holder reference.")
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
}
