package z9.om.map;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Numbered;
import z9.validation.SafeHtml;
import z9.xml.AccountRefAdapter;

@ApiDocumentation("Single layer of a MapView.")
@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "MapViewLayer", namespace = "vendor.example", propOrder = {
    "unid", "image", "name", "num", "type", "account",
    "devReferences", "locReferences", "linkReferences"
})
public class MapViewLayer
        implements IntUnique, Numbered, Named, ImageContainer, AccountLinked {

    private Integer unid;
    // Primitive int, so an unset layer gets 0 and sorts as the background layer; two layers may
    // share a number, as nothing here enforces uniqueness.
    private int num;
    private String name;
    // Starts as an empty embedded Image so callers can fill it without a null check;
    // setImage(null) removes that guarantee.
    private Image image = new Image();
    // type, e.g. background image, or background shapes, or devices (foreground)
    private MapViewLayerType type;
    private MapView mapView;
    private Account account;
    // Each reference set cascades ALL with orphan removal: dropping a reference from the set
    // deletes its row, and replacing the set with a new instance can make the persistence provider
    // reject the orphaned collection.
    private Set<MapViewDevReference> devReferences = new HashSet<MapViewDevReference>();
    private Set<MapViewLocReference> locReferences = new HashSet<MapViewLocReference>();
    private Set<MapViewLinkReference> linkReferences = new HashSet<MapViewLinkReference>();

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

    @Override
    @XmlAttribute
    @SafeHtml
    @ApiDocumentation("If the layer has a name, this property can be used.  "
            + "Not required.")
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the number within the containing list of MapViewLayer items within
     * MapView. This is based on defining 0 as the base, background layer, and
     * numbering layered on top of that progressing upward.
     *
     * @return the num number of the layer
     */
    @Override
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    @ApiDocumentation("Orders the layer within the layers.  0 is the bottom-most "
            + "layer, generally background layer.")
    public int getNum() {
        return num;
    }

    /**
     * Set the num number. This is based on defining 0 as the base, background
     * layer, and numbering layered on top of that progressing upward.
     *
     * @param num the num number
     */
    @Override
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Gets the actual image.
     *
     * @return the image as an "image" subobject
     */
    @Override
    @Embedded
    @ApiDocumentation("The actual vector-based image containing the design itself "
            + "for the layer.  Or, for background images, it can be a traditional "
            + "image like PNG, JPEG, SVG.")
    public Image getImage() {
        return image;
    }

    @Override
    public void setImage(Image image) {
        this.image = image;
    }

    @XmlAttribute
    @ApiDocumentation("An indicator of what type of layer this is - background, "
            + "foreground, etc.")
    public MapViewLayerType getType() {
        return type;
    }

    public void setType(MapViewLayerType type) {
        this.type = type;
    }

    @Override
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(AccountRefAdapter.class)
    @ApiDocumentation("Account.")
    public Account getAccount() {
        return account;
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Gets the device references. This allows explicit linkage via foreign keys
     * to Dev references within the MapViewLayer.
     *
     * @return the device references.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @ApiDocumentation("Explicit references to the Dev used within the layer.  "
            + "This allows the server to know explicitly via foreign keys which "
            + "devs are used in the layer.")
    public Set<MapViewDevReference> getDevReferences() {
        return devReferences;
    }

    public void setDevReferences(Set<MapViewDevReference> devReferences) {
        this.devReferences = devReferences;
    }

    /**
     * Gets the location references. This allows explicit linkage via foreign
     * keys to Loc references within the MapViewLayer.
     *
     * @return the location references
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @ApiDocumentation("Explicit references to the Loc used within the layer.  "
            + "This allows the server to know explicitly via foreign keys which "
            + "locs are used in the layer.")
    public Set<MapViewLocReference> getLocReferences() {
        return locReferences;
    }

    public void setLocReferences(Set<MapViewLocReference> locReferences) {
        this.locReferences = locReferences;
    }

    /**
     * Gets the MapView references. This allows explicit linkage via foreign keys
     * to MapView references within the MapViewLayer.
     *
     * @return the MapView references
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @ApiDocumentation("Explicit references to the MapView used within the layer.  "
            + "This allows the server to know explicitly via foreign keys which "
            + "MapViews are used in the layer.")
    public Set<MapViewLinkReference> getLinkReferences() {
        return linkReferences;
    }

    public void setLinkReferences(Set<MapViewLinkReference> linkReferences) {
        this.linkReferences = linkReferences;
    }

    // Owning side of MapView.layers; this field, not the map's list, sets the stored foreign key.
    // Not serialized, so it must be restored after unmarshalling.
    @ManyToOne
    @XmlTransient
    @SerializationTransient
    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

}
