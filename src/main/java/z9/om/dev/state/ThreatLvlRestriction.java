/*
 * An embeddable restriction that matches a set of ThreatLvl values, with an invert flag stored
 * beside it. Both are persisted with the owning entity and serialized as threatLvls, then invert.
 * The class stores the data and reports emptiness, and holds no matching logic.
 */
package z9.om.dev.state;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.ThreatLvl;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by ThreatLvl.")
@SerializationConditional(exclude="NO_THREAT_LVL")
@XmlType(name="ThreatLvlRestriction", namespace="accesscontrol.example", propOrder={"threatLvls", "invert"})
@Embeddable
public class ThreatLvlRestriction {
    
    public ThreatLvlRestriction()
    {}

    // Starts with a one-element set; invert stays false.
    public ThreatLvlRestriction(ThreatLvl threatLvl)
    {
        threatLvls.add(threatLvl);
    }

    // Copies src's members into this object's own HashSet, so later changes to either set do not
    // reach the other. A null set on src gives an empty set here, not null.
    public ThreatLvlRestriction(@NonNull ThreatLvlRestriction src)
    {
        if(src.threatLvls != null) {
            threatLvls.addAll(src.threatLvls);
        }
        invert = src.invert;
    }
    
    @ApiDocumentation("Set of ThreatLvl values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<ThreatLvl> getThreatLvls()
    {
        // Returns the live set, so adding or removing through it changes this restriction
        // directly.
        return threatLvls;
    }
    public void setThreatLvls(Set<ThreatLvl> threatLvls)
    {
        this.threatLvls = threatLvls;
    }

    // The explicit column name differs from invertTroubleStates in TroubleStateRestriction, so the
    // two flags do not both map to a column named invert.
    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertThreatLvls")
    @Convert(converter=NullSafeBooleanConverter.class)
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
    public boolean isEmpty()
    {
        // A null set, which setThreatLvls can store, counts as empty.
        return threatLvls == null || threatLvls.isEmpty();
    }
    
    private Set<ThreatLvl> threatLvls = new HashSet<>();
    private boolean invert = false;
}
