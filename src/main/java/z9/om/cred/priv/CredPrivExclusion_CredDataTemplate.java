/*
 * Persistent, cached record that ties one CredDataTemplate to one Dev through devAsDoorAccessPriv,
 * with an optional effective/expires window. Getters carry the JPA and JAXB mapping, and the
 * shared interfaces let generic code read the id, the date window and the device. The
 * credDataTemplate back-reference is persisted but left out of XML and out of
 * SerializationTransient-aware output, so a serialized record carries only unid, the two dates and
 * the device reference, in propOrder sequence.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.EffectiveExpires;
import z9.om.IntUnique;
import z9.om.cred.CredDataTemplate;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

@ApiDocumentation("Data template for CredPrivExclusion for CredDataTemplate.")
@SerializationConditional(exclude = "NO_PSIA")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace = "minotro.com",
        name = "CredPrivExclusion_CredDataTemplate",
        propOrder = {"unid", "effective", "expires", "devAsDoorAccessPriv"})
public class CredPrivExclusion_CredDataTemplate
        implements IntUnique, EffectiveExpires, PrivExclusion_CredOrCredDataTemplate
{
    // Null until the persistence provider assigns it through the AUTO generation strategy when the
    // record is first saved.
    private Integer unid;
    private Date effective;
    // Stored as the same mutable Date reference the setter received; changing that Date object
    // afterwards changes this record.
    private Date expires;
    // Loaded lazily, so it may be an uninitialized proxy outside a session; XML writes it as a
    // reference through DevRefAdapter rather than as a full device.
    private Dev devAsDoorAccessPriv;
    private CredDataTemplate credDataTemplate;

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Effective date.")
    @XmlAttribute
    public Date getEffective()
    {
        return effective;
    }

    @Override
    public void setEffective(Date effective)
    {
        this.effective = effective;
    }

    @Override
    @ApiDocumentation("Expiration date.")
    @XmlAttribute
    public Date getExpires()
    {
        return expires;
    }

    @Override
    public void setExpires(Date expires)
    {
        this.expires = expires;
    }

    @Override
    @ApiDocumentation("Device as door access privilege.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Dev getDevAsDoorAccessPriv()
    {
        return devAsDoorAccessPriv;
    }

    @Override
    public void setDevAsDoorAccessPriv(Dev devAsDoorAccessPriv)
    {
        this.devAsDoorAccessPriv = devAsDoorAccessPriv;
    }

    // Uses the default ManyToOne fetch, which JPA defines as eager, unlike the lazy device link;
    // it is hidden from both serializers so a record never writes out its parent template.
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public CredDataTemplate getCredDataTemplate()
    {
        return credDataTemplate;
    }

    public void setCredDataTemplate(CredDataTemplate credDataTemplate)
    {
        this.credDataTemplate = credDataTemplate;
    }
}
