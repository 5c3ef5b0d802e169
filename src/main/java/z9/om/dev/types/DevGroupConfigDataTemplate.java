/*
 * Holds the config part of a DevGroupDataTemplate as its own cached entity, with a generated unid
 * and a required one-to-one link to that template. The link is named devGroup even though it
 * points at the data template, and that name must match the mappedBy in DevGroupDataTemplate.
 * getDev and setDev bridge the generic DevConfigDataTemplate<DevGroupDataTemplate> type to that
 * same property.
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

@ApiDocumentation("DevConfigDataTemplate for a DevGroupConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevGroupConfigDataTemplate", namespace = "minotro.com")
@XmlType(name        = "DevGroupConfigDataTemplate", namespace = "minotro.com",
         propOrder   = {"unid"})
public class DevGroupConfigDataTemplate extends DevConfigDataTemplate<DevGroupDataTemplate>
{
    private Integer unid;

    private DevGroupDataTemplate devGroup;

    // JPA needs this no-arg constructor to create instances when loading.
    @SuppressWarnings("unused")
    public DevGroupConfigDataTemplate() {}

    // Used by DevGroupDataTemplate's constructor to seed its single config template with a
    // back-reference.
    DevGroupConfigDataTemplate(final DevGroupDataTemplate devGroup)
    {
        this.devGroup = devGroup;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer          getUnid()
    {
        return unid;
    }

    @Override
    public void             setUnid(final Integer unid)
    {
        this.unid = unid;
    }

    // optional=false together with @NotNull makes the template link mandatory.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public DevGroupDataTemplate getDevGroup()
    {
        return devGroup;
    }
    public void                 setDevGroup(final DevGroupDataTemplate devGroup)
    {
        this.devGroup = devGroup;
    }

    // Transient alias over getDevGroup, so no second mapping is created.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevGroupDataTemplate getDev()
    {
        return getDevGroup();
    }

    // Delegates to setDevGroup, so the generic and typed setters change the same field.
    @SuppressWarnings("unused")
    @Override
    public void                 setDev(final DevGroupDataTemplate value)
    {
        setDevGroup(value);
    }
}
