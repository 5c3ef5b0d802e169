/*
 * Holds the capabilities record of one ExternalSystemDev as its own cached entity with a generated
 * key. It keeps a required one-to-one reference to its device; that reference owns the foreign
 * key, which the device's capabilities set maps through mappedBy. getDev and setDev forward to
 * that reference, so DevCapabilities code can reach the device without knowing the subclass.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for an ExternalSystemDev.")
@SerializationConditional(exclude = "NO_DATA_EXTERNAL_SYNC")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ExternalSystemDevCapabilities", namespace = "minotro.com")
@XmlType(name = "ExternalSystemDevCapabilities", namespace = "minotro.com", propOrder = {"unid"})
public class ExternalSystemDevCapabilities extends DevCapabilities<ExternalSystemDev>
{
    // Stays null until the persistence provider assigns a key on save.
    private Integer _unid;
    private ExternalSystemDev _externalSystemDev;
    
    // No-argument constructor for JPA and XML binding. It leaves the device null, which the
    // NotNull and optional=false rules reject on save.
    public ExternalSystemDevCapabilities()
    {
    }
    
    // Package-private; ExternalSystemDev calls it to link a new record to itself.
    ExternalSystemDevCapabilities(ExternalSystemDev externalSystemDev)
    {
        _externalSystemDev = externalSystemDev;
    }
    
    @ApiDocumentation("Unique ID.")
    @Override
    @XmlAttribute
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    public Integer getUnid()
    {
        return _unid;
    }
    
    @Override
    public void setUnid(Integer unid)
    {
        _unid = unid;
    }
    
    // Owning side of the link, and a device is required before persisting. The property is hidden
    // from XML and serialization, so output does not loop back through the device.
    @NotNull
    @OneToOne(optional = false)
    @XmlTransient
    @SerializationTransient
    public ExternalSystemDev getExternalSystemDev()
    {
        return _externalSystemDev;
    }
    
    public void setExternalSystemDev(ExternalSystemDev externalSystem)
    {
        _externalSystemDev = externalSystem;
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public ExternalSystemDev getDev()
    {
        return getExternalSystemDev();
    }
    
    // Forwards to setExternalSystemDev; it does not add this object to the device's capabilities
    // set.
    @Override
    public void setDev(ExternalSystemDev value)
    {
        setExternalSystemDev(value);
    }
}
