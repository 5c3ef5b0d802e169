/*
 * Links a Camera to a Dev in its field of view as its own JPA entity row with a generated integer
 * key. Both links are many-to-one, indexed and backed by non-null join columns. Only unid and dev
 * are marshalled: the camera back-reference is excluded from XML and serialization, and dev is
 * written through DevRefAdapter.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

@ApiDocumentation(value = "A \"subject\" of a Camera: a Dev in the field of view of the Camera.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace = "vendor.example", name = "CameraSubject", propOrder =
    {
        "unid",
        "dev"
    }
)
public class CameraSubject
    implements IntUnique {
    private Integer unid;
    private Camera camera;
    private Dev dev;

    // No-argument constructor for JPA and JAXB instantiation; it leaves unid, camera and dev null,
    // so both links must be set before persisting or the NotNull and nullable=false constraints
    // reject the row.
    public CameraSubject() {
    }

    // Sets both required links; unid stays null until the persistence provider assigns one under
    // GenerationType.AUTO.
    public CameraSubject(Camera camera,
                         Dev dev) {
        this.camera = camera;
        this.dev = dev;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Owning side of the link to the camera; being XmlTransient, marshalling a subject never walks
    // back into its camera.
    @ApiDocumentation("The owning Camera.")
    @XmlTransient @SerializationTransient
    @ManyToOne
    @Index(name = "IX__CameraSubject_camera")
    @NotNull
    @JoinColumn(nullable = false)
    public Camera getCamera() {
        return camera;
    }
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @ApiDocumentation("The subject Dev.")
    @ManyToOne
    @Index(name = "IX__CameraSubject_dev")
    @NotNull
    @JoinColumn(nullable = false)
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Dev getDev() {
        return dev;
    }
    public void setDev(Dev dev) {
        this.dev = dev;
    }
}
