/*
 * Pairs a credential reference with an event as one entry of a credential muster report; setters
 * store values as given and getters return them unchanged. Its shape matches the credential holder
 * muster element, except that the reference is to a credential and the SerializationConditional
 * key is NO_REPORT.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.evt.Evt;
import z9.om.evt.EvtCredRef;

@ApiDocumentation("Content element result of cred muster report.")
@SerializationConditional(exclude = "NO_REPORT")
@NoObfuscate
@Entity
@XmlType(name = "CredMusterReportContentElement",
    namespace = "minotro.com",
    propOrder = {"evtCredRef", "evt"})
public class CredMusterReportContentElement {
    private EvtCredRef evtCredRef;
    // Both fields start null, and nothing here requires either to be set before the element is
    // written.
    private Evt evt;

    @ApiDocumentation("Credential (reference).")
    @Embedded
    public EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }

    public void setEvtCredRef(EvtCredRef evtCredRef) {
        this.evtCredRef = evtCredRef;
    }

    @ApiDocumentation("Event.")
    public Evt getEvt() {
        return evt;
    }

    public void setEvt(Evt evt) {
        this.evt = evt;
    }
}
