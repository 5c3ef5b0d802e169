/*
 * Device template of type CAMERA that owns at most one camera config template. That config is
 * exposed as a single-valued cameraConfig property but persisted as a cascading one-to-many set. A
 * new instance builds and links its own config in the constructor. getDevConfig hands that same
 * config to code working with the generic DevDataTemplate API.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@XmlRootElement(name = "CameraDataTemplate", namespace = "minotro.com")
@XmlType(name = "CameraDataTemplate", namespace = "minotro.com", propOrder = { "cameraConfig" })
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("CameraDataTemplate")
@ExplicitDiscriminatorValue("CAMERA")
public class CameraDataTemplate extends DevDataTemplate {

    // Holds at most one config; backs the lazily loaded one-to-one cameraConfig property.
    private Set<CameraConfigDataTemplate> configSet = new HashSet<CameraConfigDataTemplate>();

    // A new template always starts with one config linked back to it. When the provider loads a
    // row it also runs this constructor, but then replaces the whole set through
    // setCameraConfigSet, discarding this fresh config.
    public CameraDataTemplate() {
        super(DevType.CAMERA);
        configSet.add(new CameraConfigDataTemplate(this));
    }

    // Accepts only DevType.CAMERA; any other type yields false.
    @Override
    protected boolean validateDiscriminator(DevType devType) {
        return devType == DevType.CAMERA;
    }

    // Cascade ALL with orphan removal means that saving or deleting the template does the same to
    // its config, and a config dropped from the set is deleted on flush. Optimistic locking stays
    // on, so a change to the set bumps the template's version.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "camera", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<CameraConfigDataTemplate> getCameraConfigSet() {
        return configSet;
    }

    public void setCameraConfigSet(Set<CameraConfigDataTemplate> value) {
        configSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public CameraConfigDataTemplate getCameraConfig() {
        // HashSet iteration order is unspecified, so the result is deterministic only while the
        // set holds at most one element.
        return (configSet.isEmpty()) ? null : configSet.iterator().next();
    }

    // Clearing before adding keeps the set from ever holding two configs; through orphan removal
    // the old one is deleted on flush, and passing null leaves the template with no config. The
    // stored link comes from the value's own camera field, which this method leaves as it is.
    public void setCameraConfig(CameraConfigDataTemplate value) {
        if (!configSet.isEmpty()) {
            configSet.clear();
        }
        if (value != null) {
            configSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig() {
        return getCameraConfig();
    }
}
