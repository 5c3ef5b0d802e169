/*
 * Stores one set of per-user settings for a Cred. It is a cached JPA entity that is also mapped to
 * XML. The owner is an embedded AppCredPrefsCredRef, and EvtModulePrefs is embedded too, so both
 * sets of columns live in this row. The key-value pairs go in a separate element-collection table,
 * and credEnrollmentDev is a many-to-one link to a Dev row. New instances start with an empty pair
 * set, a fresh EvtModulePrefs and 25 items per page. darkMode and acceptedEulaVersion start as
 * null.
 */
package z9.om.ui.prefs;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.KeyValuePair;
import z9.om.dev.Dev;
import z9.validation.ValidLanguage;
import z9.xml.DevRefAdapter;

/**
 * Preferences for an App Cred logged into the web application (or other application).
 */
@ApiDocumentation("Preferences for an App Cred logged into the web application or other application.")
@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
@XmlRootElement(name = "AppCredPrefs", namespace = "minotro.com")
@XmlType(name = "AppCredPrefs", namespace = "minotro.com", propOrder = {
	"unid", "version", "ownerCred", "keyValuePairs", "language", "evtModulePrefs", "credEnrollmentDev",
	"itemsPerPage", "darkMode", "acceptedEulaVersion"})
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class AppCredPrefs implements IntUnique {

	private Integer unid;
	// Optimistic-lock counter driven by @Version on the getter; JPA increments it on update and
	// rejects writes made from an older copy.
	private Integer version;
	private AppCredPrefsCredRef ownerCred;
	// A HashSet, so pairs that are equal by KeyValuePair's equals collapse into one entry. The
	// getter hands out this live set, so changes made through it are persisted; the setter
	// replaces the reference outright.
	private Set<KeyValuePair> keyValuePairs = new HashSet<KeyValuePair>();
	private String language;
	// Starts as a new instance so that new preferences already carry default EVT settings; the
	// setter can still put null here.
	private EvtModulePrefs evtModulePrefs = new EvtModulePrefs();
	private Dev credEnrollmentDev;
	public static final int DEFAULT_ITEMS_PER_PAGE = 25;
	// New instances get 25. The setter applies no range check, so null, zero or negative values
	// are stored as given.
	private Integer itemsPerPage = DEFAULT_ITEMS_PER_PAGE;
	// Boxed so null can mean "never chosen", which is different from an explicit false.
	private Boolean darkMode;
	// Per the getter's documentation, both null and 0 mean not accepted, so a check must treat
	// both as not accepted.
	private Integer acceptedEulaVersion;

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
	
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@XmlAttribute
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	@ApiDocumentation("a reference to the (App) Cred which owns these preferences.")
	@Embedded
	public AppCredPrefsCredRef getOwnerCred() {
		return ownerCred;
	}
	// Stores the given reference without copying; a caller that needs an independent copy can
	// build one with the AppCredPrefsCredRef copy constructor.
	public void setOwnerCred(AppCredPrefsCredRef appCred) {
		this.ownerCred = appCred;
	}

	@ApiDocumentation("Key-value pairs.")
	@ElementCollection
	public Set<KeyValuePair> getKeyValuePairs() {
		return keyValuePairs;
	}
	public void setKeyValuePairs(Set<KeyValuePair> keyValuePairs) {
		this.keyValuePairs = keyValuePairs;
	}

	// The @ValidLanguage constraint is checked only when bean validation runs on this entity, not
	// inside the setter.
	@ApiDocumentation("Preferred language when logging in.")
	@XmlAttribute
	@ValidLanguage
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	@ApiDocumentation("Preferences for the EVT Module.")
	@Embedded
	public EvtModulePrefs getEvtModulePrefs() {
		return evtModulePrefs;
	}
	public void setEvtModulePrefs(EvtModulePrefs evtModulePrefs) {
		this.evtModulePrefs = evtModulePrefs;
	}

	// Mapped as a foreign-key link to a Dev row. Its XML form is produced through DevRefAdapter
	// rather than by the default mapping of Dev.
	@ApiDocumentation("Preferred Cred enrollment device.")
	@ManyToOne
	@XmlJavaTypeAdapter(DevRefAdapter.class)
	public Dev getCredEnrollmentDev() {
		return credEnrollmentDev;
	}
	public void setCredEnrollmentDev(Dev credEnrollmentDev) {
		this.credEnrollmentDev = credEnrollmentDev;
	}

	@ApiDocumentation("Number of items to show in a single page view.")
	@XmlAttribute
	public Integer getItemsPerPage() {
		return itemsPerPage;
	}
	public void setItemsPerPage(Integer itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	@ApiDocumentation("Whether to use dark mode.")
	@XmlAttribute
	public Boolean getDarkMode() {
		return darkMode;
	}
	public void setDarkMode(Boolean darkMode) {
		this.darkMode = darkMode;
	}

	@ApiDocumentation("If the EULA has been accepted by this user - the version.  Null or 0 means the EULA has not been accepted.")
	@XmlAttribute
	public Integer getAcceptedEulaVersion() {
		return acceptedEulaVersion;
	}
	public void setAcceptedEulaVersion(Integer acceptedEulaVersion) {
		this.acceptedEulaVersion = acceptedEulaVersion;
	}
}
