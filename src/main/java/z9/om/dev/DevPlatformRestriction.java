/*
 * Holds an embeddable, serializable filter over DevPlatform values: a set of platforms plus an
 * invert flag, persisted as an element collection and a boolean column. Constructors either adopt
 * a caller's set or fill the default HashSet. isEmpty reports whether the filter has neither
 * entries nor inversion.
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

@ApiDocumentation("Restriction by DevPlatform.")
@Community
@Embeddable
@XmlType(name = "DevPlatformRestriction", namespace = "minotro.com", propOrder = {"devPlatforms", "invert"})
public class DevPlatformRestriction {
    // Starts as an empty HashSet so the varargs and copy constructors can add to it. The setter
    // and the Set constructors may replace it, even with null.
    private Set<DevPlatform> devPlatforms = new HashSet<>();
    private boolean invert = false;

    public DevPlatformRestriction() {
    }

    // Stores the caller's set itself rather than a copy, so later changes to that set show up
    // here.
    public DevPlatformRestriction(Set<DevPlatform> devPlatforms, boolean invert) {
        this.devPlatforms = devPlatforms;
        this.invert = invert;
    }

    public DevPlatformRestriction(Set<DevPlatform> devPlatforms) {
        this.devPlatforms = devPlatforms;
        this.invert = false;
    }

    // Duplicate arguments collapse; for example, (true, MERCURY, MERCURY) holds one entry with
    // invert set.
    public DevPlatformRestriction(boolean invert, DevPlatform... devPlatforms) {
        this.invert = invert;
        for (DevPlatform p : devPlatforms) {
            this.devPlatforms.add(p);
        }
    }

    public DevPlatformRestriction(DevPlatform... devPlatforms) {
        for (DevPlatform p : devPlatforms) {
            this.devPlatforms.add(p);
        }
    }

    // Copies the source's entries into this object's own set, so the two do not share it. A null
    // source set leaves this one empty.
    public DevPlatformRestriction(@NonNull DevPlatformRestriction src) {
        if (src.getDevPlatforms() != null) {
            this.devPlatforms.addAll(src.getDevPlatforms());
        }
        this.invert = src.getInvert();
    }

    @ApiDocumentation("Specific device platforms to restrict to.")
    @Community
    @ElementCollection
    @Fetch(value = FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    public Set<DevPlatform> getDevPlatforms() {
        return devPlatforms;
    }
    public void setDevPlatforms(Set<DevPlatform> devPlatforms) {
        this.devPlatforms = devPlatforms;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @Community
    @Column(name = "invertDevPlatforms")
    @Convert(converter = NullSafeBooleanConverter.class)
    @XmlAttribute
    public boolean getInvert() {
        return invert;
    }
    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    // An inverted restriction with no platforms still counts as non-empty, and a null set is
    // treated like an empty one.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return (devPlatforms == null || devPlatforms.isEmpty()) &&
                !invert;
    }

}
