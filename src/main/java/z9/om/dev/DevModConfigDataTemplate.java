/*
 * Counterpart of DevModConfig for a DevDataTemplate: a JOINED-inheritance JPA entity whose three
 * listed subclasses carry per-module template data. Construction, the discriminator check in
 * setType, the generated key and the optimistic-lock version work as they do in DevModConfig.
 * Here, though, the type is required both by bean validation and by a non-null column, and no
 * member carries the @Community marker.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;

@ApiDocumentation("DevMod-specific configuration for a DevDataTemplate. Subclasses correspond to different DevMod values.")
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "DevModConfigDataTemplate", namespace = "minotro.com", propOrder = {"unid", "version", "type"})
@XmlSeeAlso({
    AllegionEngageDoorDevModConfigDataTemplate.class,
    MercuryScpControllerDevModConfigDataTemplate.class,
    MercurySioControllerDevModConfigDataTemplate.class,
    })
@SerializationOrder(subclassOrder = {
    AllegionEngageDoorDevModConfigDataTemplate.class,
    MercuryScpControllerDevModConfigDataTemplate.class,
    MercurySioControllerDevModConfigDataTemplate.class,
    })
public class DevModConfigDataTemplate implements Versioned, IntUnique {
    // Discriminator; may be null right after the no-argument constructor, but must be set before
    // persisting because its column rejects null.
    private DevModConfigType type;
    private Integer unid;
    private Integer version;
    // Owning template rather than a Dev, kept under the same property name dev as in DevModConfig.
    private DevDataTemplate dev;
    
    public DevModConfigDataTemplate() {
    }
    
    protected DevModConfigDataTemplate(DevModConfigType type) {
        this.type = type;
    }
    
    // Unlike DevModConfig.getType, both @NotNull and nullable = false apply, so bean validation
    // rejects a null type wherever it runs, and the schema column rejects it on insert.
    @ApiDocumentation("DevModConfig type (discriminator).")
    @NotNull
    @Column(nullable = false)
    @ExplicitDiscriminator
    @XmlAttribute
    public DevModConfigType getType() {
        return type;
    }
    
    public void setType(DevModConfigType type) {
        // Null still passes this setter unchecked, so a null type is caught only later, at
        // validation or insert time.
        if (type != null && !validateDiscriminator(type)) {
            throw new DiscriminatorMismatchException("Cannot change type of " + getClass().getSimpleName() + " to " + type + ". "
                    + getClass().getSimpleName() + " type must be " + this.type + ".");
        }
        this.type = type;
    }
    
    // Accepts every type unless a subclass overrides it.
    protected boolean validateDiscriminator(DevModConfigType type) {
        return true;
    }
    
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Override
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @Override
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }
    
    @Override
    public void setVersion(Integer val) {
        version = val;
    }
    
    // Required one-to-one owning link to the template, excluded from XML and from the project's
    // serialization.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public DevDataTemplate getDev() {
        return dev;
    }
    
    public void setDev(DevDataTemplate dev) {
        this.dev = dev;
    }
}
