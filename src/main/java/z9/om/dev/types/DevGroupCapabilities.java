/*
 * Holds the capabilities record of one DevGroup as its own cached entity, with a generated unid
 * and a required one-to-one link back to the group. The devGroup property is the one that
 * DevGroup's backing set names in mappedBy, so this row carries the foreign key. getDev and setDev
 * adapt the generic DevCapabilities<DevGroup> contract to that same property.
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

@ApiDocumentation("DevCapabilities for a DevGroup.")
@SerializationConditional(exclude = "NO_DATA_DEV_GROUP")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevGroupCapabilities", namespace = "minotro.com")
@XmlType(name        = "DevGroupCapabilities", namespace = "minotro.com",
         propOrder   = "unid")
public class DevGroupCapabilities extends DevCapabilities<DevGroup>
{
    private Integer unid;

    private DevGroup devGroup;

    /**
     * No-arg constructor for JPA, which creates entities reflectively and then sets their
     * properties.
     */
    @SuppressWarnings("unused")
    public DevGroupCapabilities() {}

    /**
     * Package-private; DevGroup's constructor uses it to link a new capabilities object to its
     * group.
     */
    DevGroupCapabilities(final DevGroup devGroup)
    {
        this.devGroup = devGroup;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer  getUnid()
    {
        return unid;
    }

    @Override
    public void     setUnid(final Integer unid)
    {
        this.unid = unid;
    }

    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public DevGroup getDevGroup()
    {
        return devGroup;
    }
    @SuppressWarnings("unused")
    public void     setDevGroup(final DevGroup devGroup)
    {
        this.devGroup = devGroup;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevGroup getDev()
    {
        return getDevGroup();
    }

    /**
     * Delegates to setDevGroup, so the generic and typed setters write the same field.
     */
    @SuppressWarnings("unused")
    @Override
    public void     setDev(final DevGroup value)
    {
        setDevGroup(value);
    }
}
