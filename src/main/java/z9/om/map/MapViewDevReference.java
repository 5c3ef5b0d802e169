/*
 * Records that an element in a layer's vector image, named by its svgId, stands for a particular
 * Dev, so the database holds a real foreign key to each device a layer draws. Each instance needs
 * a non-blank svgId and a non-null dev, and its unid is assigned on persist. The layers pointing
 * at it are read through the same join table that MapViewLayer's devReferences collection uses.
 * That set is left out of all serialized output.
 */
package z9.om.map;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

@ApiDocumentation(
        "A reference to a Dev, used to be able to ensure a foreign key link "
        + "between the MapViewLayer and the Dev.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MapViewDevReference", namespace = "vendor.example", propOrder = {
    "unid", "svgId", "dev"
})
public class MapViewDevReference
        implements IntUnique {

    private Integer unid;
    private String svgId;
    private Dev dev;
    private Set<MapViewLayer> mapViewLayers = new HashSet<MapViewLayer>();

    public MapViewDevReference() {
    }

    // Leaves unid null and mapViewLayers empty; the reference is tied to a layer only by adding it
    // to that layer's devReferences.
    public MapViewDevReference(String svgId, Dev dev) {
        this.svgId = svgId;
        this.dev = dev;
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

    // NotBlank rejects null, empty and whitespace-only values at validation, and the column is NOT
    // NULL in the schema.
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

    // ManyToOne fetches eagerly by default, so loading a reference also loads its Dev;
    // DevRefAdapter gives the XML form.
    @NotNull
    @ManyToOne
    @JoinColumn(nullable = false)
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    @ApiDocumentation("the device to which this reference refers.")
    public Dev getDev() {
        return dev;
    }

    public void setDev(Dev dev) {
        this.dev = dev;
    }

    // The table and column names equal JPA's defaults for MapViewLayer.devReferences, a
    // unidirectional one-to-many on the MapViewLayer entity, so this set reads the rows that
    // collection writes.
    @ManyToMany
    @JoinTable(
            name = "MAPVIEWLAYER_MAPVIEWDEVREFERENCE",
            joinColumns = @JoinColumn(name = "devReferences_unid"),
            inverseJoinColumns = @JoinColumn(name = "MapViewLayer_unid"))
    @XmlTransient
    @SerializationTransient
    @ApiDocumentation("The MapViewLayers that reference this MapViewDevReference.")
    public Set<MapViewLayer> getMapViewLayers() {
        return mapViewLayers;
    }

    public void setMapViewLayers(Set<MapViewLayer> mapViewLayers) {
        this.mapViewLayers = mapViewLayers;
    }

}
