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
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

/**
 * Represents a restriction by ConfigState.
 */
@ApiDocumentation("Restriction by ConfigState.")
@Embeddable
@XmlType(name="ConfigStateRestriction",
         namespace="minotro.com",
         propOrder={"configStates",
                    "invert"})
public class ConfigStateRestriction {


    // Starts empty, which isEmpty reports as no criteria.
    private Set<ConfigState> configStates = new HashSet<>();
    private boolean invert = false;


    /**
     * Returns the set of ConfigState values to restrict by.
     *
     * @return
     */
    @ApiDocumentation("The set of ConfigState values to restrict by.")
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<ConfigState> getConfigStates() {
        // Returns the live set; changes made through it change this restriction directly.
        return configStates;
    }


    /**
     * Sets the set of ConfigState values to restrict by.
     *
     * @param configStates
     */
    public void setConfigStates(final Set<ConfigState> configStates) {
        // Null is accepted and treated as empty by isEmpty; the caller's set is stored as given,
        // not copied.
        this.configStates = configStates;
    }


    /**
     * Returns whether to invert the restriction or not.
     *
     * @return
     */
    @ApiDocumentation("If true, invert the restriction.")
    @Column(name="invertConfigStates")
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
        // Null and empty both mean no criteria; the invert flag does not affect this.
        return (configStates == null) || configStates.isEmpty();
    }


}
