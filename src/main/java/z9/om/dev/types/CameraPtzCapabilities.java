/*
 * Embeddable group of PTZ capability flags, stored in the columns of whichever entity embeds it
 * and written to XML as attributes. Each flag is a nullable Boolean, so a capability can be marked
 * supported, unsupported or unknown, and isEmpty reports whether every flag is still unknown.
 */
package z9.om.dev.types;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;

@XmlType(name = "CameraPtzCapabilities", namespace = "minotro.com",
    propOrder = { "pan", "tilt", "zoom", "home", "iris", "focus", "light" })
@ApiDocumentation("Camera PTZ capabilities."
    + "  Note that some cameras can support pan and tilt, but not zoom, for example." + "  PTZ is interpreted loosely"
    + " to include iris, focus, and lights.")
@SerializationConditional(exclude = "NO_VIDEO")
@Embeddable
public class CameraPtzCapabilities {

    private Boolean pan;
    private Boolean tilt;
    private Boolean zoom;
    private Boolean home;
    private Boolean iris;
    private Boolean focus;
    private Boolean light;

    public CameraPtzCapabilities() {
        super();
    }

    public CameraPtzCapabilities(Boolean pan, Boolean tilt, Boolean zoom, Boolean home, Boolean iris, Boolean focus,
        Boolean light) {
        super();
        this.pan = pan;
        this.tilt = tilt;
        this.zoom = zoom;
        this.home = home;
        this.iris = iris;
        this.focus = focus;
        this.light = light;
    }

    // Copies the seven flag references; since Boolean is immutable, the copy and the source change
    // independently afterwards. A null source throws NullPointerException on the first field read,
    // because @NonNull is only a static-analysis marker.
    public CameraPtzCapabilities(@NonNull CameraPtzCapabilities src) {
        this(src.pan, src.tilt, src.zoom, src.home, src.iris, src.focus, src.light);
    }

    @ApiDocumentation("Whether PTZ capability is supported: pan.")
    @XmlAttribute
    public Boolean getPan() {
        return pan;
    }

    public void setPan(Boolean pan) {
        this.pan = pan;
    }

    @ApiDocumentation("Whether PTZ capability is supported: tilt.")
    @XmlAttribute
    public Boolean getTilt() {
        return tilt;
    }

    public void setTilt(Boolean tilt) {
        this.tilt = tilt;
    }

    @ApiDocumentation("Whether PTZ capability is supported: zoom.")
    @XmlAttribute
    public Boolean getZoom() {
        return zoom;
    }

    public void setZoom(Boolean zoom) {
        this.zoom = zoom;
    }

    // Mapped to the ptzHome column instead of the default home; it is the only flag with an
    // explicit column name, so schema scripts must use that name.
    @ApiDocumentation("Whether PTZ capability is supported: home.")
    @XmlAttribute
    @Column(name = "ptzHome")
    public Boolean getHome() {
        return home;
    }

    public void setHome(Boolean home) {
        this.home = home;
    }

    @ApiDocumentation("Whether PTZ capability is supported: iris.")
    @XmlAttribute
    public Boolean getIris() {
        return iris;
    }

    public void setIris(Boolean iris) {
        this.iris = iris;
    }

    @ApiDocumentation("Whether PTZ capability is supported: focus.")
    @XmlAttribute
    public Boolean getFocus() {
        return focus;
    }

    public void setFocus(Boolean focus) {
        this.focus = focus;
    }

    @ApiDocumentation("Whether PTZ capability is supported: light.")
    @XmlAttribute
    public Boolean getLight() {
        return light;
    }

    public void setLight(Boolean light) {
        this.light = light;
    }

    // Kept out of JPA, XML and the serializer, because its is-prefix would otherwise make this
    // derived value look like a stored bean property. Example: with pan = FALSE and the other
    // flags null it returns false, since FALSE is not null; with all seven flags null it returns
    // true.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return pan == null
            && tilt == null
            && zoom == null
            && home == null
            && iris == null
            && focus == null
            && light == null;
    }
}
