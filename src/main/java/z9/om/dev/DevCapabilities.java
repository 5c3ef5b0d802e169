/*
 * Base for per-device capability records. Each subclass picks a Dev subtype for T and supplies the
 * getDev/setDev link. This class adds a version counter and two sets of DevActionType values that
 * subclasses inherit as mapped state. As a mapped superclass it has no table of its own; its
 * columns and collection tables belong to each concrete subclass entity.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.om.dev.actions.DevActionType;

@ApiDocumentation("Capabilities for a Dev.")
@MappedSuperclass
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace = "minotro.com", name = "DevCapabilities", propOrder = { "version",
                "includeDevActionTypes", "excludeDevActionTypes" })
public abstract class DevCapabilities<T extends Dev> implements Versioned, IntUnique {
    private Integer version;
    // Both sets start empty, so a new instance returns non-null sets. The setters replace the set
    // itself and accept null.
    private Set<DevActionType> includeDevActionTypes = new HashSet<>();
    private Set<DevActionType> excludeDevActionTypes = new HashSet<>();

    @Override
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(Integer val) {
        version = val;
    }

    // Stored as a separate collection table. BatchSize lets Hibernate load these sets for up to 64
    // owners in one query.
    @ApiDocumentation("Capabilities includes these DevActionType values.")
    @ElementCollection
    @BatchSize(size = 64)
    public Set<DevActionType> getIncludeDevActionTypes() {
        return includeDevActionTypes;
    }

    public void setIncludeDevActionTypes(Set<DevActionType> includeDevActionTypes) {
        this.includeDevActionTypes = includeDevActionTypes;
    }

    @ApiDocumentation("Capabilities excludes these DevActionType values.")
    @ElementCollection
    @BatchSize(size = 64)
    public Set<DevActionType> getExcludeDevActionTypes() {
        return excludeDevActionTypes;
    }

    public void setExcludeDevActionTypes(Set<DevActionType> excludeDevActionTypes) {
        this.excludeDevActionTypes = excludeDevActionTypes;
    }

    // Excluded from persistence and serialization at this level, so any mapping of the Dev link
    // has to come from the subclass override.
    @Transient
    @XmlTransient
    @SerializationTransient
    public abstract T getDev();

    public abstract void setDev(T dev);
}
