/*
 * Embeddable value that restricts by a set of DevMod values, with the invert flag reversing the
 * sense of the set. It counts as empty only when it has no values and is not inverted. The set is
 * stored as its own element collection, and the flag goes in a column named invertDevMods of the
 * embedding entity's table.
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

@ApiDocumentation("Restriction by DevMod.")
@Community
@Embeddable
@XmlType(name = "DevModRestriction", namespace = "minotro.com", propOrder = {"devMods", "invert"})
public class DevModRestriction {
    // Starts as an empty HashSet so the varargs and copying constructors can add to it directly.
    private Set<DevMod> devMods = new HashSet<>();
    private boolean invert = false;
    
    public DevModRestriction() {
    }
    
    // Keeps the caller's set itself rather than a copy, so later changes to either are seen by
    // both; the same holds for the single-set constructor below.
    public DevModRestriction(Set<DevMod> devMods, boolean invert) {
        this.devMods = devMods;
        this.invert = invert;
    }
    
    public DevModRestriction(Set<DevMod> devMods) {
        this.devMods = devMods;
        invert = false;
    }
    
    public DevModRestriction(boolean invert, DevMod... devMods) {
        this.invert = invert;
        for (DevMod m : devMods) {
            this.devMods.add(m);
        }
    }
    
    public DevModRestriction(boolean invert, DevModRestriction src) {
        this.invert = invert;
        for (DevMod m : src.devMods) {
            this.devMods.add(m);
        }
    }
    
    public DevModRestriction(DevMod... devMods) {
        for (DevMod m : devMods) {
            this.devMods.add(m);
        }
    }
    
    // Copies into this object's own set and tolerates a null set in src; src itself must not be
    // null.
    public DevModRestriction(@NonNull DevModRestriction src) {
        if (src.getDevMods() != null)  {
            this.devMods.addAll(src.getDevMods());
        }
        this.invert = src.getInvert();
    }
    
    @ApiDocumentation("Specific device models to restrict to.")
    @Community
    @ElementCollection
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<DevMod> getDevMods() {
        return devMods;
    }
    
    public void setDevMods(Set<DevMod> devMods) {
        this.devMods = devMods;
    }
    
    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name = "invertDevMods")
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
        // A null set counts as no values. With no values and invert false the result is true; with
        // the same set and invert true it is false, so an inverted empty restriction is not
        // treated as empty.
        return (devMods == null || devMods.isEmpty()) && !invert;
    }
}
