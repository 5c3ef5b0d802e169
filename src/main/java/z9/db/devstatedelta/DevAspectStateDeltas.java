/*
 * Wraps a list of deltas as one entity and XML type, so a batch of field changes can be stored or
 * sent together; the list starts empty.
 */
package z9.db.devstatedelta;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Represents collection of DevAspectStateDelta objects.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@XmlType(name = "DevAspectStateDeltas", namespace = "minotro.com", propOrder = { "deltas" })
public class DevAspectStateDeltas {

    private List<DevAspectStateDelta> deltas;

    public DevAspectStateDeltas() {
        deltas = new ArrayList<>();
    }

    public List<DevAspectStateDelta> getDeltas() {
        return deltas;
    }

    // Replaces the list reference, so passing null makes getDeltas return null.
    public void setDeltas(List<DevAspectStateDelta> deltas) {
        this.deltas = deltas;
    }
}
