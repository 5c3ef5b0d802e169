/*
 * Device data template of type KIOSK that owns its kiosk config template through a set used as a
 * one-to-one holder. The constructor seeds the set with one config template linked back to this
 * object. getKioskConfig returns that single element, setKioskConfig replaces it, and getDevConfig
 * exposes it to generic template code. The set is the persisted relation, with cascade and orphan
 * removal so the element is saved and deleted along with the template.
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

@Entity @DiscriminatorValue("KioskDataTemplate") @ExplicitDiscriminatorValue("KIOSK")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@XmlRootElement(name = "KioskDataTemplate", namespace = "minotro.com")
@XmlType(name = "KioskDataTemplate", namespace = "minotro.com",
    propOrder = {"kioskConfig"})
public class KioskDataTemplate extends DevDataTemplate {

    private Set<KioskConfigDataTemplate> kioskConfigSet = new HashSet<KioskConfigDataTemplate>();

    public KioskDataTemplate() {
        // Passes KIOSK to the base; validateDiscriminator below accepts only that type and returns
        // false for any other DevType.
        super(DevType.KIOSK);
        kioskConfigSet.add(new KioskConfigDataTemplate(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType) {
        return devType == DevType.KIOSK;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig() {
        return getKioskConfig();
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "kiosk", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<KioskConfigDataTemplate> getKioskConfigSet() {
        return this.kioskConfigSet;
    }

    public void setKioskConfigSet(Set<KioskConfigDataTemplate> value) {
        this.kioskConfigSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public KioskConfigDataTemplate getKioskConfig() {
        // Returns the single element, or null when the set is empty. If the set ever held two,
        // HashSet iteration order would decide which is returned.
        return (this.kioskConfigSet.isEmpty()) ? null : this.kioskConfigSet.iterator().next();
    }

    // Clearing first keeps the set at zero or one element, and setKioskConfig(null) leaves it
    // empty so getKioskConfig returns null. The relation is mapped by the child's kiosk property,
    // so a value passed here must already point at this template for the link to be stored.
    public void setKioskConfig(KioskConfigDataTemplate value) {
        if (!this.kioskConfigSet.isEmpty()) {
            this.kioskConfigSet.clear();
        }
        if (value != null) {
            this.kioskConfigSet.add(value);
        }
    }
}
