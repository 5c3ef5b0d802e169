/*
 * Holds a camera's pan, tilt and zoom as three nullable Integer values, embedded in an owning
 * entity's table and written as XML attributes in pan, tilt, zoom order; the type carries a
 * NO_VIDEO serialization exclusion.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Tuple of Pan, Tilt, Zoom values.")
@SerializationConditional(exclude = "NO_VIDEO")
@Embeddable
@XmlType(namespace = "vendor.example", name = "CameraPtzTuple", propOrder =
    {
        "pan",
        "tilt",
        "zoom"
    }
)
public class CameraPtzTuple {
    // Boxed Integer so each axis can be unset; a null stored here comes back unchanged from the
    // getter.
    private Integer pan;
    private Integer tilt;
    private Integer zoom;

    @ApiDocumentation("pan") @XmlAttribute
    public Integer getPan() {
        return pan;
    }
    public void setPan(Integer pan) {
        this.pan = pan;
    }
    @ApiDocumentation("tilt") @XmlAttribute
    public Integer getTilt() {
        return tilt;
    }
    public void setTilt(Integer tilt) {
        this.tilt = tilt;
    }
    @ApiDocumentation("zoom") @XmlAttribute
    public Integer getZoom() {
        return zoom;
    }
    public void setZoom(Integer zoom) {
        this.zoom = zoom;
    }
}
