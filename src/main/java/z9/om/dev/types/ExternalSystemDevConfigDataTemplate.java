/*
 * Holds the config record of an ExternalSystemDevDataTemplate, the template counterpart of
 * ExternalSystemDevConfig. It is a cached entity with a generated key and a required one-to-one
 * link to its template. getDev and setDev forward to that link for generic DevConfigDataTemplate
 * code. The field and property are named externalSystemDev but hold the template.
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
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a ExternalSystemDevConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ExternalSystemDevConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "ExternalSystemDevConfigDataTemplate", namespace = "minotro.com", propOrder = {"unid"})
public class ExternalSystemDevConfigDataTemplate extends DevConfigDataTemplate<ExternalSystemDevDataTemplate>
{
    // Assigned by the persistence provider on save; null before that.
    private Integer _unid;
    private ExternalSystemDevDataTemplate _externalSystemDev;
    
    // For JPA and XML binding. It leaves the template unset, which the NotNull rule rejects on
    // save.
    public ExternalSystemDevConfigDataTemplate()
    {
    }
    
    // Package-private constructor that sets only this side of the link, to the given template.
    ExternalSystemDevConfigDataTemplate(ExternalSystemDevDataTemplate externalSystemDev)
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
    
    // Required owning link, hidden from XML and serialization so the template is not written again
    // inside its own config.
    @NotNull
    @OneToOne(optional = false)
    @XmlTransient
    @SerializationTransient
    public ExternalSystemDevDataTemplate getExternalSystemDev()
    {
        return _externalSystemDev;
    }
    
    public void setExternalSystemDev(ExternalSystemDevDataTemplate externalSystem)
    {
        _externalSystemDev = externalSystem;
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public ExternalSystemDevDataTemplate getDev()
    {
        return getExternalSystemDev();
    }
    
    // Forwards to setExternalSystemDev, so both names change the same field.
    @Override
    public void setDev(ExternalSystemDevDataTemplate value)
    {
        setExternalSystemDev(value);
    }
}
