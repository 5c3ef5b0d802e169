/*
 * Wraps an optional reference to one Dev as an embeddable restriction, which counts as empty while
 * no ancestor is set.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embeddable;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.xml.DevRefAdapter;

@ApiDocumentation("Restriction by specific Dev as ancestor.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "DevAncestorRestriction", propOrder = { "devAncestor" })
public class DevAncestorRestriction {
    private Dev devAncestor;

    public DevAncestorRestriction() {
    }

    /**
     * Copy constructor.
     */
    public DevAncestorRestriction(@NonNull DevAncestorRestriction src) {
        // Shares the source's Dev reference rather than creating a new Dev.
        devAncestor = src.getDevAncestor();
    }

    // Persisted in the owning entity's table as a link to a Dev row; in XML the reference passes
    // through DevRefAdapter.
    @ApiDocumentation("The ancestor Dev.")
    @ManyToOne
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Dev getDevAncestor() {
        return devAncestor;
    }

    public void setDevAncestor(Dev devAncestor) {
        this.devAncestor = devAncestor;
    }

    // Derived from devAncestor alone. The three transient markers keep this setter-less getter out
    // of the database mapping, XML and other serialization.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return (devAncestor == null);
    }

}
