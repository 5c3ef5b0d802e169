/*
 * Embeddable value that pairs a set of device types with an invert flag. It is persisted as an
 * element collection plus the column invertDevTypes, and serialized to XML with the types first,
 * then the flag. isEmpty reports the state that has no types and no inversion.
 */
package z9.om.dev;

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
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by DevType.")
@Community
@Embeddable
@XmlType(namespace="minotro.com", name="DevTypeRestriction",
    propOrder={"devTypes", "invert"})
public class DevTypeRestriction {

	////////////////////////////////
    // Persistent
	////////////////////////////////
	
    private Set<DevType> devTypes = new HashSet<DevType>();
    // Defaults to false, so a restriction built with the no-argument constructor is empty.
    private boolean invert = false;

    ////////////////////////////////
    // Constructors
	////////////////////////////////
	
    public DevTypeRestriction() {
    }

    public DevTypeRestriction(Set<DevType> devTypes, boolean invert) {
        // Keeps the caller's set itself, so later changes to that set show up here. A null set is
        // accepted.
        this.devTypes = devTypes;
        this.invert = invert;
    }

    // Copies the arguments into the default HashSet, so duplicate types collapse into one entry.
    public DevTypeRestriction(boolean invert, DevType ... devTypes) {
        this.invert = invert;
        for (DevType t: devTypes)
            this.devTypes.add(t);
    }
    
    public DevTypeRestriction(DevType ... devTypes) {
        for (DevType t: devTypes)
            this.devTypes.add(t);
    }

    // Copies the elements into this object's own new set, so the copy never shares src's set. A
    // null set on src leaves this set empty.
    public DevTypeRestriction(@NonNull DevTypeRestriction src) {
        if (src.getDevTypes() != null)
            devTypes.addAll(src.getDevTypes());
        invert = src.getInvert();
    }

    ////////////////////////////////
    // Getters/Setters
	////////////////////////////////
	
    @ApiDocumentation("Restrict to the given DevType values.")
    @Community
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    public Set<DevType> getDevTypes() {
        return devTypes;
    }

    // Accepts null; isEmpty tolerates it, but callers iterating the set must not assume it is
    // non-null.
    public void setDevTypes(Set<DevType> devTypes) {
        this.devTypes = devTypes;
    }
    
    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name="invertDevTypes")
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
        // Counts as empty only when not inverted. For example, invert=true with no types gives
        // false.
        return (devTypes == null || devTypes.isEmpty()) && invert == false;
    }
}
