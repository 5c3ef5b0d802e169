/*
 * Persistent, cached, XML-mapped location entity that forms a tree through the parent link and its
 * inverse children set. It carries optional GPS point, GPS extent, street address, time zone and
 * phone data. Its mapping annotations sit on the getters, so JPA and JAXB read and write state
 * through these accessors rather than through the fields. Most of the lazy one-to-many sets are
 * inverse sides owned by a loc property on the other entity, so a link is stored only when that
 * property is set. These sets, like the children set, are marked XmlTransient and
 * SerializationTransient.
 */
package z9.om.loc;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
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
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.PartitionInheritable;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.map.MapView;
import z9.om.map.MapViewLocReference;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoGrid;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;
import z9.xml.LocRefAdapter;
import z9.xml.LocTypeRefAdapter;

@ApiDocumentation("A location.  Locations can be arranged in a hierarchy.  They may be geographical, or virtual/logical.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@UniqueName
@UniqueUuid
@XmlRootElement(name = "Loc", namespace = "minotro.com")
@XmlType(name = "Loc", namespace = "minotro.com", propOrder = {
	"unid",
	"comments",
	"locType",
	"parent",
	"inheritPartition",
	"GPSLoc",
	"GPSExtent",
	"streetAddr",
	"timeZone",
	"phoneNumber"
})
@SerializationOrder(propOrder={
	"version",
	"created",
	"createdBy",
	"lastModified",
	"lastModifiedBy",
	"tag",
	"uuid",
	"partition",
	"account",
	"name",
	"node",
	"unid",
	"comments",
	"locType",
	"parent",
	"inheritPartition",
	"GPSLoc",
	"GPSExtent",
	"streetAddr",
	"children",
	"timeZone",
	"phoneNumber"
})
public class Loc extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements
IntUnique, Commented, PartitionInheritable, GPSBounded, StreetAddrLocated, TimeZoneLocated
{
	public static final int MAX_DEPTH = 8;		// Maximum depth in location hierarchy.

	// Stays null until the persistence provider assigns a generated value when the entity is
	// persisted.
	private Integer unid;
	private String comments;
	private LocType locType;
	// Owning side of the parent/child link. Setting this, not adding to another Loc's children
	// set, is what writes the relationship.
	private Loc parent;
	// Starts empty so new instances never return a null set. A set passed to setChildren, or one
	// the persistence provider injects on load, replaces it.
	private Set<Loc> children = new HashSet<Loc>();
	private Boolean inheritPartition;
	// The GPS point and extent are embedded, so their columns live in the Loc row. When every such
	// column is null, Hibernate loads the embedded value as null.
	private GPSLoc gpsLoc;
	private GPSExtent gpsExtent;
	private StreetAddr streetAddr;
	private String timeZone;
	private String phoneNumber;

	// Like the other inverse sets below, this one is cascaded only on persist. Adding a new Dev
	// here and persisting the Loc persists the Dev, but removal does not cascade.
	private Set<Dev> devs = new HashSet<Dev>();						// Devices at this location.
	private Set<DevDataTemplate> devDataTemplates = new HashSet<DevDataTemplate>();
	private Set<MapView> mapViews = new HashSet<MapView>();
	private Set<MapViewLocReference> mapViewLocReferences = new HashSet<MapViewLocReference>();
	private Set<VideoGrid> videoGrids = new HashSet<VideoGrid>();

	// "owned" by AppCredPrefs, EvtModulePrefs, EvtRestriction, LocRestriction
	private Set<AppCredPrefs> appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction = new HashSet<AppCredPrefs>();

	/** Unique ID */
	@ApiDocumentation("Unique ID")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	/** General comments. */
	@ApiDocumentation("Comments")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments() {
		return this.comments;
	}
	public void setComments(String s) {
		this.comments = s;
	}

	/** Parent location. */
	@ApiDocumentation("Parent location")
	@ManyToOne
	@XmlJavaTypeAdapter(LocRefAdapter.class)
	public Loc getParent() {
		// The JAXB adapter replaces the default mapping, so XML output carries the parent in the
		// adapter's form rather than as a nested Loc element.
		return this.parent;
	}
	public void setParent(Loc r) {
		this.parent = r;
	}

	/** Child locations. */
	@ApiDocumentation("Child locations")
	@OneToMany(mappedBy = "parent", cascade=CascadeType.REMOVE)
	@XmlTransient
	public Set<Loc> getChildren() {
		// Because of the REMOVE cascade, deleting a Loc through JPA also deletes each child, and
		// recursively their children.
		return children;
	}
	public void setChildren(Set<Loc> children) {
		this.children = children;
	}

	/** Location type. */
	@ApiDocumentation("Location type")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(LocTypeRefAdapter.class)
	public LocType getLocType() {
		// Mapped lazily, so the type is loaded on first access and may be an uninitialised proxy
		// until then.
		return this.locType;
	}
	public void setLocType(LocType v) {
		this.locType = v;
	}

	/** true to inherit partition from parent. */
	@ApiDocumentation("true to inherit partition from parent")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	@XmlAttribute
	public Boolean getInheritPartition() {
		return this.inheritPartition;
	}
	public void setInheritPartition(Boolean v) {
		this.inheritPartition = v;
	}

	/** GPS location. */
	@ApiDocumentation("GPS location")
	@Embedded
	public GPSLoc getGPSLoc() {
		return gpsLoc;
	}
	public void setGPSLoc(final GPSLoc v) {
		this.gpsLoc = v;
	}

	/** GPS extent. */
	@ApiDocumentation("GPS extent")
	@Embedded
	public GPSExtent getGPSExtent() {
		return gpsExtent;
	}
	public void setGPSExtent(final GPSExtent v) {
		this.gpsExtent = v;
	}

	/** Street address. */
	@ApiDocumentation("Street address")
	@Embedded
	public StreetAddr getStreetAddr() {
		return streetAddr;
	}
	public void setStreetAddr(final StreetAddr v) {
		this.streetAddr = v;
	}

	/** Time zone. */
	@ApiDocumentation("Time zone the location is (primarily) in, e.g. \"America/New_York\".")
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getTimeZone() {
		// Besides the size limit, this is subject to the TimeZoneValid constraint declared on
		// TimeZoneLocated's getter, which Bean Validation applies to implementing classes.
		return this.timeZone;
	}
	public void setTimeZone(final String v) {
		this.timeZone = v;
	}
	
	/** Phone number. */
	@ApiDocumentation("Phone number.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	public void setPhoneNumber(final String v) {
		this.phoneNumber = v;
	}

	/** Devices. */
	@OneToMany(mappedBy = "loc", fetch = FetchType.LAZY, cascade=CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<Dev> getDevs() {
		return this.devs;
	}
	public void setDevs(Set<Dev> v) {
		this.devs = v;
	}

	@OneToMany(mappedBy = "loc", fetch = FetchType.LAZY, cascade=CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<DevDataTemplate> getDevDataTemplates() {
		return this.devDataTemplates;
	}
	public void setDevDataTemplates(Set<DevDataTemplate> v) {
		this.devDataTemplates = v;
	}

	@OneToMany(mappedBy = "loc", fetch = FetchType.LAZY, cascade=CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<MapView> getMapViews() {
		return this.mapViews;
	}
	public void setMapViews(Set<MapView> v) {
		this.mapViews = v;
	}

	@OneToMany(mappedBy = "loc", fetch = FetchType.LAZY, cascade=CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<MapViewLocReference> getMapViewLocReferences() {
		return this.mapViewLocReferences;
	}
	public void setMapViewLocReferences(Set<MapViewLocReference> v) {
		this.mapViewLocReferences = v;
	}

	@OneToMany(mappedBy = "loc", fetch = FetchType.LAZY, cascade=CascadeType.PERSIST)
	@XmlTransient
	@SerializationTransient
	public Set<VideoGrid> getVideoGrids() {
		return this.videoGrids;
	}
	public void setVideoGrids(Set<VideoGrid> v) {
		this.videoGrids = v;
	}

	/* "Owned" by AppCredPrefs, EvtModulePrefs, EvtRestriction, LocRestriction */
	@ManyToMany(fetch = FetchType.LAZY, cascade={CascadeType.PERSIST})
	@JoinTable(
			name="AppCredPrefs_Loc",
			joinColumns=@JoinColumn(name="locs_unid"),
			inverseJoinColumns=@JoinColumn(name="AppCredPrefs_unid")
	)
	@XmlTransient
	@SerializationTransient
	public Set<AppCredPrefs> getAppCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction() {
		// Loaded lazily; only persist cascades from Loc to the AppCredPrefs entries.
		return appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction;
	}
	public void setAppCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction(Set<AppCredPrefs> v) {
		this.appCredPrefs_EvtModulePrefs_EvtRestriction_LocRestriction = v;
	}
}
