/*
 * Describes an embeddable filter naming individual privileges, joined many-to-many to Priv,
 * together with an invert flag. In XML each privilege is written through PrivRefAdapter rather
 * than in full. Constructors adopt a given set, fill the initialized HashSet from Priv arguments,
 * or build bare Priv objects carrying only the unid of each event reference. isEmpty treats an
 * inverted restriction as non-empty.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.EvtPrivRef;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.PrivRefAdapter;

/**
 * Restriction on specific Privs.
 */
@ApiDocumentation("Restriction by specific Priv(s).")
@Embeddable
@XmlType(name = "SpecificPrivRestriction", namespace = "minotro.com", propOrder = {"privs", "invert"})
public class SpecificPrivRestriction {

    public SpecificPrivRestriction() {
    }

    // Keeps the caller's set itself, not a copy, so outside changes are shared.
    public SpecificPrivRestriction(Set<Priv> privs, boolean invert) {
        this.privs = privs;
        this.invert = invert;
    }

    public SpecificPrivRestriction(boolean invert, Priv... privs) {
        this.invert = invert;
        for (Priv d : privs) {
            this.privs.add(d);
        }
    }

    public SpecificPrivRestriction(Priv... privs) {
        for (Priv d : privs) {
            this.privs.add(d);
        }
    }

    public SpecificPrivRestriction(boolean invert, EvtPrivRef... privs) {
        this.invert = invert;
        for (EvtPrivRef r : privs) {
            // Builds a new Priv holding only the reference's unid; other fields stay at their
            // defaults, so it serves as a reference by key rather than a loaded privilege.
            Priv d = new Priv();
            d.setUnid(r.getUnid());
            this.privs.add(d);
        }
    }

    public SpecificPrivRestriction(EvtPrivRef... privs) {
        this(false, privs);
    }

    private Set<Priv> privs = new HashSet<>();
    private boolean invert = false;

    /**
     * @return Restricted privs.
     */
    @ApiDocumentation("Restrict to these specific privileges.")
    @ManyToMany
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @XmlJavaTypeAdapter(PrivRefAdapter.class)
    public Set<Priv> getPrivs() {
        return privs;
    }

    // Replaces the set reference, which may be null; isEmpty treats null as no privileges.
    public void setPrivs(Set<Priv> priv) {
        this.privs = priv;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Column(name = "invertPrivs")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // Empty needs both no privileges and invert false: with invert true and no privileges, the
        // result is false.
        return (privs == null || privs.isEmpty()) && !invert;
    }
}
