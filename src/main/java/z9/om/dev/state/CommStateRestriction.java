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
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Represents a restriction by CommState.
 */
@ApiDocumentation("Restriction by CommState.")
@Embeddable
@XmlType(name="CommStateRestriction",
         namespace="minotro.com",
         propOrder={"commStates",
                    "invert"})
public class CommStateRestriction {


    // Starts as an empty mutable set so the single-state constructor and callers can add to it
    // directly; an empty set counts as no criteria in isEmpty.
    private Set<CommState> commStates = new HashSet<>();
    private boolean invert = false;


    /**
     * Creates a new instance.
     */
    public CommStateRestriction() { }


    /**
     * Creates a new instance.
     *
     * @param commState The CommState to restrict by.
     */
    public CommStateRestriction(@NonNull final CommState commState) {
        // A null argument is not rejected here; with a HashSet it would be stored as a null
        // element, and isEmpty would then report this restriction as non-empty.
        commStates.add(commState);
    }


    /**
     * Returns the set of CommState values to restrict by.
     *
     * @return
     */
    @ApiDocumentation("The CommState values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<CommState> getCommStates() {
        // Returns the live set, not a copy, so changes made through it alter this restriction and
        // are what gets persisted.
        return commStates;
    }


    /**
     * Sets the set of CommState values to restrict by.
     *
     * @param commStates
     */
    public void setCommStates(final Set<CommState> commStates) {
        // Accepts null, which isEmpty treats the same as an empty set; the set is stored as given,
        // so later changes by the caller show up here.
        this.commStates = commStates;
    }


    /**
     * Returns whether to invert the restriction or not.
     *
     * @return
     */
    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertCommStates")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }


    /**
     * Sets whether to invert the restriction or not.
     *
     * @param invert
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
    }


    /**
     * Returns whether this restriction contains any criteria.
     *
     * @return
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // Null and empty are both treated as "no criteria", whatever invert holds, so an inverted
        // restriction with no states still counts as empty.
        return (commStates == null) || commStates.isEmpty();
    }

}
