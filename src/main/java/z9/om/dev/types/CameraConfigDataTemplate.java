/*
 * Template counterpart of the camera configuration. Each camera setting (IP camera, capture URL,
 * default VMD, VMS-only, capture size, capture fps) is held here next to a Boolean apply flag, so
 * a template can carry a value and, separately, a per-setting choice about applying it. The
 * template hangs off a CameraDataTemplate through a required one-to-one link that this side owns,
 * because CameraDataTemplate maps its config set with mappedBy on this class's camera property.
 * Like the config itself, it is a JPA entity with property access and a second-level-cache entry,
 * and it is written to XML with every value and flag as an attribute.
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
import z9.om.StandardVideoSize;
import z9.om.dev.DevConfigDataTemplate;

/**
 * propOrder interleaves each value with its own apply flag so each pair stays adjacent in the
 * schema; a new setting needs both names added following that pattern.
 */
@XmlRootElement(name = "CameraConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "CameraConfigDataTemplate", namespace = "minotro.com",
    propOrder = { "unid", "ipCamera", "applyIpCamera", "captureUrl", "applyCaptureUrl", "defaultVmd", "applyDefaultVmd",
        "nonVmsOnly", "applyNonVmsOnly",
        "captureSize", "applyCaptureSize", "captureFps", "applyCaptureFps" })
@ApiDocumentation("DevConfigDataTemplate for a CameraConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class CameraConfigDataTemplate extends DevConfigDataTemplate<CameraDataTemplate> {

    private Integer unid;
    private CameraDataTemplate camera;
    // Starts true like the camera config, but independently of applyIpCamera, which starts null; a
    // fresh template therefore holds a value for ipCamera without any decision about applying it.
    private Boolean ipCamera = true;
    // The apply flags are package-private and have no initial value, so each one can be true,
    // false or null and starts out null.
    Boolean applyIpCamera;
    private String captureUrl;
    Boolean applyCaptureUrl;
    private Boolean defaultVmd;
    Boolean applyDefaultVmd;
    private Boolean nonVmsOnly;
    Boolean applyNonVmsOnly;
    private StandardVideoSize captureSize;
    Boolean applyCaptureSize;
    private Double captureFps;
    Boolean applyCaptureFps;

    public CameraConfigDataTemplate() {
        super();
    }

    // Called by CameraDataTemplate's constructor to create its linked config; it sets only the
    // camera field, which is the side JPA reads to write the join column.
    CameraConfigDataTemplate(CameraDataTemplate camera) {
        super();
        this.camera = camera;
    }

    // Null until the template is first persisted and the provider assigns a value; unlike the
    // camera config, no property filter list is attached.
    @Override
    @ApiDocumentation("Unique ID.")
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

    @ApiDocumentation("Camera property: ipCamera.")
    @XmlAttribute
    public Boolean getIpCamera() {
        return ipCamera;
    }

    public void setIpCamera(Boolean ipCamera) {
        this.ipCamera = ipCamera;
    }

    @ApiDocumentation("Camera property: captureUrl.")
    @XmlAttribute
    public String getCaptureUrl() {
        return captureUrl;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    @ApiDocumentation("Camera property: defaultVmd.")
    @XmlAttribute
    public Boolean getDefaultVmd() {
        return defaultVmd;
    }

    public void setDefaultVmd(Boolean defaultVmd) {
        this.defaultVmd = defaultVmd;
    }

    @ApiDocumentation("Camera property: nonVmsOnly.")
    @XmlAttribute
    public Boolean getNonVmsOnly() {
        return nonVmsOnly;
    }

    public void setNonVmsOnly(Boolean nonVmsOnly) {
        this.nonVmsOnly = nonVmsOnly;
    }

    @ApiDocumentation("Camera property: captureSize.")
    @XmlAttribute
    public StandardVideoSize getCaptureSize() {
        return captureSize;
    }

    public void setCaptureSize(StandardVideoSize captureSize) {
        this.captureSize = captureSize;
    }

    @ApiDocumentation("Camera property: captureFps.")
    @XmlAttribute
    public Double getCaptureFps() {
        return captureFps;
    }

    public void setCaptureFps(Double captureFps) {
        this.captureFps = captureFps;
    }

    // Each apply getter is an XML attribute and, through property access, also a mapped column
    // whose default name comes from the property, so renaming a getter changes both the attribute
    // name and the mapped property.
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: ipCamera.")
    @XmlAttribute
    public Boolean getApplyIpCamera() {
        return applyIpCamera;
    }

    public void setApplyIpCamera(Boolean applyIpCamera) {
        this.applyIpCamera = applyIpCamera;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: captureUrl.")
    @XmlAttribute
    public Boolean getApplyCaptureUrl() {
        return applyCaptureUrl;
    }

    public void setApplyCaptureUrl(Boolean applyCaptureUrl) {
        this.applyCaptureUrl = applyCaptureUrl;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: defaultVmd.")
    @XmlAttribute
    public Boolean getApplyDefaultVmd() {
        return applyDefaultVmd;
    }

    public void setApplyDefaultVmd(Boolean applyDefaultVmd) {
        this.applyDefaultVmd = applyDefaultVmd;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: nonVmsOnly.")
    @XmlAttribute
    public Boolean getApplyNonVmsOnly() {
        return applyNonVmsOnly;
    }

    public void setApplyNonVmsOnly(Boolean applyNonVmsOnly) {
        this.applyNonVmsOnly = applyNonVmsOnly;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: captureSize.")
    @XmlAttribute
    public Boolean getApplyCaptureSize() {
        return applyCaptureSize;
    }

    public void setApplyCaptureSize(Boolean applyCaptureSize) {
        this.applyCaptureSize = applyCaptureSize;
    }

    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: captureFps.")
    @XmlAttribute
    public Boolean getApplyCaptureFps() {
        return applyCaptureFps;
    }

    public void setApplyCaptureFps(Boolean applyCaptureFps) {
        this.applyCaptureFps = applyCaptureFps;
    }

    // Owning side of the one-to-one with CameraDataTemplate, so the value held here is what the
    // stored link reflects; it is required for persisting and validation and is never serialized.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public CameraDataTemplate getCamera() {
        return camera;
    }

    public void setCamera(CameraDataTemplate camera) {
        this.camera = camera;
    }

    // Transient so the inherited generic accessor does not map the association a second time.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public CameraDataTemplate getDev() {
        return getCamera();
    }

    @Override
    public void setDev(CameraDataTemplate value) {
        setCamera(value);
    }
}
