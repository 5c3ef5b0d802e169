/*
 * Persists and serializes a map: a named entity with an optional location, an embedded GPS point,
 * GPS extent and street address, zoom limits, and an ordered list of layers. Layers are owned
 * through cascade and orphan removal and load sorted by their num. Link references that point at
 * this map are held only on the inverse side and never serialized. Under the IDENTITY and MINIMAL
 * property filters this class contributes only unid, and under SUMMARY and HIERARCHY only unid and
 * loc.
 */
package z9.om.map;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.loc.GPSBounded;
import z9.om.loc.GPSExtent;
import z9.om.loc.GPSLoc;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.om.loc.StreetAddr;
import z9.om.loc.StreetAddrLocated;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;
import z9.xml.LocRefAdapter;

/**
 * A map, which is a combination of background image of some sort, and
 * representations of devices, including plotted points and text.
 */
@ApiDocumentation("An indoor/outdoor map showing the location of devices, etc.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@Entity
@UniqueName
@UniqueUuid
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "MapView", namespace = "vendor.example")
@XmlType(name = "MapView", namespace = "vendor.example", propOrder = {
    "unid",
    "comments",
    "loc", "GPSLoc", "GPSExtent", "streetAddr",
    "defaultZoom", "maxZoom",
    "layers"
})
public class MapView
        extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
        implements IntUnique, Commented, Located, GPSBounded, StreetAddrLocated {

    private Integer unid;
    private String comments;
    private Loc loc;
    private GPSLoc gpsLoc;
    private GPSExtent gpsExtent;
    private StreetAddr streetAddr;
    private Integer defaultZoom;
    private Integer maxZoom;
    // Starts as an empty list rather than null, so callers can add layers to a new map before it
    // is saved.
    private List<MapViewLayer> layers = new ArrayList<MapViewLayer>();
    private Set<MapViewLinkReference> mapViewLinkReferences = new HashSet<MapViewLinkReference>();

    public MapView() {
    }

    /**
     * named constructor
     *
     * @param name the name
     */
    public MapView(String name) {
        setName(name);
    }

    // The provider fills this in on persist (AUTO strategy), so it is null on a new map until the
    // map is saved.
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

    // Limited to 500 characters to match the 500-character column, and checked by SafeHtml; a null
    // value passes the Size check.
    @Override
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("Comments.")
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(String comments) {
        this.comments = comments;
    }

    // Loaded lazily, so reading it from a detached map outside an open session can throw. Unlike
    // the other optional properties, it is excluded only for IDENTITY and MINIMAL, so SUMMARY and
    // HIERARCHY output keeps it.
    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(LocRefAdapter.class)
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL
    })
    @ApiDocumentation("Location.")
    public Loc getLoc() {
        return loc;
    }

    @Override
    public void setLoc(Loc loc) {
        this.loc = loc;
    }

    // Embedded, so its fields are columns of the map's own table. The bean property is GPSLoc, not
    // gPSLoc, because JavaBeans decapitalization leaves a name unchanged when its first two
    // letters are capitals, which is why propOrder lists GPSLoc.
    @Override
    @Embedded
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("GPS location.")
    public GPSLoc getGPSLoc() {
        return gpsLoc;
    }

    @Override
    public void setGPSLoc(GPSLoc gpsLoc) {
        this.gpsLoc = gpsLoc;
    }

    // Also embedded, like streetAddr; when every column of an embedded value is null, Hibernate
    // loads the property as null rather than as an empty object.
    @Override
    @Embedded
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("GPS extent.")
    public GPSExtent getGPSExtent() {
        return gpsExtent;
    }

    @Override
    public void setGPSExtent(GPSExtent gpsExtent) {
        this.gpsExtent = gpsExtent;
    }

    @Override
    @Embedded
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("Street address.")
    public StreetAddr getStreetAddr() {
        return streetAddr;
    }

    @Override
    public void setStreetAddr(StreetAddr streetAddr) {
        this.streetAddr = streetAddr;
    }

    // A nullable Integer with no bounds; nothing in this class compares it with maxZoom.
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("Default zoom value for this map.")
    public Integer getDefaultZoom() {
        return defaultZoom;
    }

    public void setDefaultZoom(Integer defaultZoom) {
        this.defaultZoom = defaultZoom;
    }

    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("Maximum zoom value for this map.")
    public Integer getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(Integer maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Get the layers, ordered by their num.
     *
     * @return the layers.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "mapView", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    @ExcludedByPropertyFilter(filters = {
        PropertyFilter.IDENTITY,
        PropertyFilter.MINIMAL,
        PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    @ApiDocumentation("Layers.")
    public List<MapViewLayer> getLayers() {
        // This list is the inverse side (mappedBy mapView), so the foreign key is written from
        // each layer's own mapView; a layer added here without its setMapView call is not linked
        // to this map. Cascade ALL saves and deletes layers together with the map, and orphan
        // removal deletes a layer dropped from the list. OptimisticLock makes list changes bump
        // the map's version, and OrderBy loads layers by ascending num, so num 0 comes first.
        return layers;
    }

    public void setLayers(List<MapViewLayer> layers) {
        this.layers = layers;
    }

    // Inverse side of MapViewLinkReference.mapView, holding the link references whose mapView is
    // this map. Only PERSIST cascades, so removing the map does not remove them. Being transient
    // to both XML and the filtered serializer, it never appears in output.
    @OneToMany(mappedBy = "mapView", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
    @XmlTransient
    @SerializationTransient
    @ApiDocumentation("Link references.")
    public Set<MapViewLinkReference> getMapViewLinkReferences() {
        return mapViewLinkReferences;
    }

    public void setMapViewLinkReferences(Set<MapViewLinkReference> mapViewLinkReferences) {
        this.mapViewLinkReferences = mapViewLinkReferences;
    }

}
