/*
 * Persistent config-template record paired with IntercomDataTemplate, carrying only a generated id
 * and a required one-to-one link back to its parent template. IntercomDataTemplate maps its config
 * set by this class's "intercom" property, so this link is the side JPA writes, and getDev and
 * setDev expose it through the generic DevConfigDataTemplate contract.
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

@ApiDocumentation("DevConfigDataTemplate for an IntercomConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "IntercomConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "IntercomConfigDataTemplate", namespace = "minotro.com", propOrder =
{
        "unid"
})
public class IntercomConfigDataTemplate extends DevConfigDataTemplate<IntercomDataTemplate>
{
    private Integer unid;
    // Named intercom because the parent's mappedBy refers to "intercom"; renaming it would break
    // that mapping.
    private IntercomDataTemplate intercom;

    public IntercomConfigDataTemplate()
    {
        super();
    }

    // Package-private; IntercomDataTemplate's constructor calls it to build a child already linked
    // to the new template.
    IntercomConfigDataTemplate(IntercomDataTemplate intercom)
    {
        super();

        this.intercom = intercom;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        // Null until the entity is first persisted, when the generator assigns it.
        return this.unid;
    }

    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public IntercomDataTemplate getIntercom()
    {
        // Required for persistence: optional = false and @NotNull reject a config template with no
        // parent.
        return this.intercom;
    }

    public void setIntercom(IntercomDataTemplate intercom)
    {
        this.intercom = intercom;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public IntercomDataTemplate getDev()
    {
        // Same field as getIntercom, under the generic type parameter.
        return getIntercom();
    }

    @Override
    public void setDev(IntercomDataTemplate value)
    {
        // Delegates so the generic and specific setters share one field.
        setIntercom(value);
    }
}
