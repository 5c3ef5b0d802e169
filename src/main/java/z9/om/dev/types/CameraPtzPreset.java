/*
 * Persistent PTZ preset that belongs to one camera through a required many-to-one link. It has a
 * generated unid, a validated name, an ordering number and an optional external id of up to 36
 * characters. Its type is required, and its embedded PTZ tuple is stored in the preset's own row.
 * It has no XML root element, so JAXB writes it as part of an enclosing element.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.ExternallyIdentified;
import z9.om.Named;
import z9.om.Numbered;
import z9.validation.SafeHtml;

@ApiDocumentation("A PTZ preset, either explicit or external.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "CameraPtzPreset", namespace = "minotro.com",
    propOrder = { "unid", "name", "num", "externalId", "type", "ptzTuple" })
public class CameraPtzPreset implements Named, Numbered, ExternallyIdentified {

    private Integer unid;
    private String name;
    private int num;
    private String externalId;
    private CameraPtzPresetType type;
    private CameraPtzTuple ptzTuple;
    private Camera camera;

    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // The name must be non-blank, at most 255 characters and pass the SafeHtml validator; the
    // column is also NOT NULL, so an unset name fails at validation and again at insert.
    @Override
    @ApiDocumentation("Name.")
    @SafeHtml
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // Primitive int, so a preset whose number was never set reports 0 rather than null.
    @Override
    @ApiDocumentation("Internal number used for ordering.")
    @XmlAttribute
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(int num) {
        this.num = num;
    }

    @Override
    @ApiDocumentation("Generally a string version of the external number.")
    @Column(length = 36)
    @XmlAttribute
    @Size(min = 0, max = 36)
    public String getExternalId() {
        return externalId;
    }

    @Override
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    // No @Enumerated is present, so JPA stores this enum by ordinal (EXTERNAL = 0, EXPLICIT = 1);
    // reordering the constants changes what stored rows mean.
    @ApiDocumentation("The type of preset.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public CameraPtzPresetType getType() {
        return type;
    }

    public void setType(CameraPtzPresetType type) {
        this.type = type;
    }

    // As an embedded value its fields live in this row; when all of them are null, Hibernate loads
    // the tuple back as null.
    @ApiDocumentation("PTZ tuple to go to: only used for type EXPLICIT.")
    @Embedded
    public CameraPtzTuple getPtzTuple() {
        return ptzTuple;
    }

    public void setPtzTuple(CameraPtzTuple ptzTuple) {
        this.ptzTuple = ptzTuple;
    }

    // Required at both the validation and the database level, so a preset must be attached to a
    // camera before it is flushed; it is never written to XML or serialized.
    @ManyToOne
    @NotNull
    @JoinColumn(nullable = false)
    @XmlTransient
    @SerializationTransient
    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }
}
