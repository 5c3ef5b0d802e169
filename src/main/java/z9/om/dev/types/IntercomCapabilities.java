/*
 * Persistent capabilities record for one Intercom, holding a generated id, a required one-to-one
 * link back to the intercom, and two optional Boolean flags. The intercom side maps its
 * capabilities set by this class's "intercom" property, so that link is the one JPA writes. getDev
 * and setDev expose the same link through the generic DevCapabilities contract. isEmpty reports
 * whether neither flag has been set.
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

@ApiDocumentation("Intercom capabilities.")
@SerializationConditional(exclude = "NO_INTERCOM")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "IntercomCapabilities", namespace = "minotro.com")
@XmlType(name = "IntercomCapabilities", namespace = "minotro.com", propOrder =
{
        "unid",
        "video",
        "twoWayAudio"
})
public class IntercomCapabilities extends DevCapabilities<Intercom>
{
    private Integer unid;
    // Owning side of the link; must be non-null before persisting, per optional = false and
    // @NotNull.
    private Intercom intercom;
    // Boolean rather than boolean so that null can mean unknown, distinct from FALSE.
    private Boolean video;
    private Boolean twoWayAudio;

    public IntercomCapabilities()
    {
        super();
    }

    // Package-private; Intercom's constructor calls it to create the child already linked to its
    // parent.
    IntercomCapabilities(Intercom intercom)
    {
        super();

        // The generated unid stays null until the entity is persisted.
        this.intercom = intercom;
    }

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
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
    public Intercom getIntercom()
    {
        return this.intercom;
    }

    public void setIntercom(Intercom intercom)
    {
        this.intercom = intercom;
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public Intercom getDev()
    {
        // Same field as getIntercom, returned through the generic DevCapabilities type parameter.
        return getIntercom();
    }

    @Override
    public void setDev(Intercom value)
    {
        // Delegates so the generic and specific setters cannot diverge.
        setIntercom(value);
    }

    @ApiDocumentation("Whether the intercom supports video (in addition to audio).")
    @XmlAttribute
    public Boolean getVideo()
    {
        return this.video;
    }

    public void setVideo(Boolean video)
    {
        this.video = video;
    }

    @ApiDocumentation("Whether the intercom supports two-way (full-duplex) audio.")
    @XmlAttribute
    public Boolean getTwoWayAudio()
    {
        return this.twoWayAudio;
    }

    public void setTwoWayAudio(Boolean twoWayAudio)
    {
        this.twoWayAudio = twoWayAudio;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty()
    {
        // Checks only for null, not for FALSE: video = FALSE with twoWayAudio = null gives false,
        // because FALSE counts as a known value. Only video = null and twoWayAudio = null give
        // true.
        return ((this.video == null) && (this.twoWayAudio == null));
    }
}
