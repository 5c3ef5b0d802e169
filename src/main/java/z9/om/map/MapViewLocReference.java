/*
 * Ties an element of a layer's vector image, named by svgId, to a Loc, so the database keeps a
 * foreign key for each location a layer uses. A layer's locReferences collection cascades all
 * operations to these objects and removes orphans, so dropping one from that set deletes its row.
 */
package z9.om.map;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.loc.Loc;
import z9.xml.LocRefAdapter;

@ApiDocumentation("A reference to a Loc, used to be able to ensure a foreign "
        + "key link between the MapViewLayer and the Loc.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MapViewLocReference", namespace = "vendor.example", propOrder = {
    "unid", "svgId", "loc"
})
public class MapViewLocReference
        implements IntUnique {

    private Integer unid;
    private String svgId;
    private Loc loc;

    public MapViewLocReference() {
    }

    // Leaves unid null until persisted; the reference belongs to a layer only once it is added to
    // that layer's locReferences.
    public MapViewLocReference(String svgId, Loc loc) {
        this.svgId = svgId;
        this.loc = loc;
    }

    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ApiDocumentation("Unique ID.")
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // Null, empty and whitespace-only IDs fail NotBlank validation, and the column is also NOT
    // NULL.
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
    @ApiDocumentation("A string which identifies the element within the "
            + "vector-based image.  If the image is an SVG, this is the SVG ID.  "
            + "If some other vector-based format, this would be the equivalent.")
    public String getSvgId() {
        return svgId;
    }

    public void setSvgId(String svgId) {
        this.svgId = svgId;
    }

    // Required and fetched eagerly by the ManyToOne default; it is written to XML through
    // LocRefAdapter, the same adapter MapView uses for its own loc.
    @NotNull
    @ManyToOne
    @JoinColumn(nullable = false)
    @XmlJavaTypeAdapter(LocRefAdapter.class)
    @ApiDocumentation("The location to which this reference refers.")
    public Loc getLoc() {
        return loc;
    }

    public void setLoc(Loc loc) {
        this.loc = loc;
    }

}
