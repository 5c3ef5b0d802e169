/*
 * An embeddable restriction over a set of TroubleState values plus an invert flag. Both are
 * persisted with the owning entity and serialized as troubleStates, then invert. It holds no
 * matching logic and only answers isEmpty.
 */
package z9.om.dev.state;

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
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by TroubleState.")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name="TroubleStateRestriction", namespace="accesscontrol.example", propOrder={"troubleStates", "invert"})
@Embeddable
public class TroubleStateRestriction {

    @ApiDocumentation("Set of TroubleState values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<TroubleState> getTroubleStates()
    {
        // Returns the live set; changes through it alter this restriction.
        return troubleStates;
    }
    public void setTroubleStates(Set<TroubleState> troubleStates)
    {
        this.troubleStates = troubleStates;
    }

    // The column name is kept apart from invertThreatLvls, so both restrictions can sit in one
    // table.
    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertTroubleStates")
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
        // A null set stored through setTroubleStates counts as empty, as does a set with no
        // members.
        return troubleStates == null || troubleStates.isEmpty();
    }
    
    // Starts as an empty set, not null, so a new restriction reports isEmpty as true.
    private Set<TroubleState> troubleStates = new HashSet<>();
    private boolean invert = false;
}
