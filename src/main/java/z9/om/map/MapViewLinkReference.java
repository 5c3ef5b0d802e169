/*
 * Ties an element of a layer's vector image, named by svgId, to another MapView, giving the
 * database a foreign key to each map a layer links to. This class owns that key: MapView's
 * mapViewLinkReferences set is mapped by this class's mapView, so setting mapView here is what
 * records the link.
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
import z9.xml.MapViewRefAdapter;

@ApiDocumentation(
        "A reference to a MapView, used to be able to ensure a foreign key link "
        + "between the MapViewLayer and the MapView.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MapViewLinkReference", namespace = "vendor.example", propOrder = {
    "unid", "svgId", "mapView"
})
public class MapViewLinkReference
        implements IntUnique {

    private Integer unid;
    private String svgId;
    private MapView mapView;

    public MapViewLinkReference() {
    }

    // Does not add itself to the map's mapViewLinkReferences; that in-memory set shows the new
    // reference only after a reload or after the caller adds it.
    public MapViewLinkReference(String svgId, MapView mapView) {
        this.svgId = svgId;
        this.mapView = mapView;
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

    // Must be non-blank to pass validation, and is stored in a NOT NULL column.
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

    // Required and fetched eagerly by the ManyToOne default; MapViewRefAdapter gives its XML form,
    // and the join column is NOT NULL.
    @NotNull
    @ManyToOne
    @JoinColumn(nullable = false)
    @XmlJavaTypeAdapter(MapViewRefAdapter.class)
    @ApiDocumentation("The map view to which this reference refers.")
    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

}
