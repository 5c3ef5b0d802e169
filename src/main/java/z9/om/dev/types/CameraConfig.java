/*
 * Persistent per-camera configuration record, mapped both as a JPA entity and as an XML element
 * that carries every setting as an attribute. The @Id sits on a getter, so JPA uses property
 * access: the provider reads and writes state through the getters and setters, and any logic added
 * to them also runs while rows are loaded. Each instance is tied to exactly one Camera through a
 * required one-to-one link. The generic getDev/setDev pair from DevConfig is routed to that same
 * field, so code working with any device type reaches the camera without a second mapping. Rows go
 * through the Hibernate second-level cache with non-strict read-write semantics, so a reader can
 * briefly see stale data after an update.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.StandardVideoSize;
import z9.om.dev.DevConfig;

/**
 * The XML propOrder names only this class's own properties, while the serialization order also
 * lists inherited ones; a property added or renamed here has to be added to both lists in the
 * matching position.
 */
@ApiDocumentation("DevConfig for a Camera.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CameraConfig", namespace = "minotro.com")
@XmlType(name = "CameraConfig", namespace = "minotro.com",
    propOrder = { "unid", "ipCamera", "captureUrl", "defaultVmd", "nonVmsOnly", "captureSize", "captureFps" })
@SerializationOrder(
    propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "ipCamera", "captureUrl",
        "defaultVmd", "nonVmsOnly",
        "captureSize", "captureFps", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType",
        "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch", "bacnetDevConfig",
        "ossDevConfig" })
public class CameraConfig extends DevConfig<Camera> {

    private Integer unid;
    private Camera camera;
    // Starts as true for objects built by either constructor, but because access goes through
    // setters, a loaded row replaces it with its stored value, null included.
    private Boolean ipCamera = true;
    private String captureUrl;
    // Boolean rather than boolean, so null is a distinct, storable state for this flag and for
    // nonVmsOnly.
    private Boolean defaultVmd;
    private Boolean nonVmsOnly;
    private StandardVideoSize captureSize;
    private Double captureFps;

    public CameraConfig() {
        super();
    }

    // Package-private, and it sets only this side of the link; nothing here registers the config
    // with the camera.
    CameraConfig(Camera camera) {
        super();
        this.camera = camera;
    }

    // Assigned by the persistence provider on first persist, so a new object reports null until
    // then; it carries the same filter list as every other setting in this class.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("True if this is an IP camera.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public Boolean getIpCamera() {
        return ipCamera;
    }

    public void setIpCamera(Boolean ipCamera) {
        this.ipCamera = ipCamera;
    }

    @ApiDocumentation("If null, the capture URL is intended to be auto-generated from the DevMod, address, etc.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    @ApiDocumentation("Whether video motion detection (VMD) is on by default.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public Boolean getDefaultVmd() {
        return defaultVmd;
    }

    public void setDefaultVmd(Boolean defaultVmd) {
        this.defaultVmd = defaultVmd;
    }

    @ApiDocumentation("If true, then all motion detection, recording, and other VMS functions are disabled."
        + "  Only direct to camera functions are supported, such as live video, PTZ, etc.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public Boolean getNonVmsOnly() {
        return nonVmsOnly;
    }

    public void setNonVmsOnly(Boolean nonVmsOnly) {
        this.nonVmsOnly = nonVmsOnly;
    }

    @ApiDocumentation("The capture size.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public StandardVideoSize getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(StandardVideoSize captureSize) {
        this.captureSize = captureSize;
    }

    @ApiDocumentation("The capture frames per second.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY})
    public Double getCaptureFps() {
        return captureFps;
    }

    public void setCaptureFps(Double captureFps) {
        this.captureFps = captureFps;
    }

    // Required both by the JPA mapping (optional = false) and by bean validation, so a config
    // cannot be persisted or validated without a camera; it is also kept out of XML and the custom
    // serializer, so output never carries the camera.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    // Marked @Transient so JPA does not map the same association a second time through this
    // inherited accessor.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public Camera getDev() {
        return getCamera();
    }

    // Delegates to setCamera, keeping the generic and camera-typed accessors bound to one field.
    @Override
    public void setDev(Camera value) {
        setCamera(value);
    }
}
