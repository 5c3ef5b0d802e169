package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.brand.Brand;
import z9.license.Product;
import z9.license.Quantifiable;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.dev.DevPlatform;
import z9.om.evt.EvtDevRef;
import z9.om.loc.TimeZoneLocated;
import z9.om.systemnotification.SystemNotificationContent;
import z9.presentation.SoftwareVersion;

/**
 * Entity that is also sent as XML. The propOrder lists in XmlType and SerializationOrder must
 * match each other and cover every property, including ones added later.
 */
@ApiDocumentation("Information returned from a preAuthenticate call.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="PreAuthenticateResult", namespace="minotro.com")
@XmlType(name="PreAuthenticateResult", namespace="minotro.com", propOrder={
		"unid",
		"evtDevRef",
		"softwareVersion","softwareVersionTimestamp",
		"timeZone",
		"dateTime",
		"apiVersion",
		"language",
		"product",
		"licensedBooleanQuantifiables",
		"licensedDevPlatforms",
		"ignoreDaylightSavings",
		"effectiveTimeZone",
		"registered",
		"systemLicensed", 
		"brand",
		"oemSoftwareVersion",
		"rebrandingCode",
		"z9Attribution",
		"z9Copyright", 
		"systemNotificationContent",
		"samlEnabled",
		"selfSignupEnabled",
		"rebrandingPackageHash"
})
@SerializationOrder(propOrder={
		"unid",
		"evtDevRef",
		"softwareVersion","softwareVersionTimestamp",
		"timeZone",
		"dateTime",
		"apiVersion",
		"language",
		"product",
		"licensedBooleanQuantifiables",
		"licensedDevPlatforms",
		"ignoreDaylightSavings",
		"effectiveTimeZone",
		"registered",
		"systemLicensed", 
		"brand",
		"oemSoftwareVersion",
		"rebrandingCode",
		"z9Attribution",
		"z9Copyright", 
		"systemNotificationContent",
		"samlEnabled",
		"selfSignupEnabled",
		"rebrandingPackageHash"
})
public class PreAuthenticateResult implements IntUnique, TimeZoneLocated {
	private Integer unid;
	private EvtDevRef evtDevRef;
	private String softwareVersion;
	private String softwareVersionTimestamp;
	private String oemSoftwareVersion;
	private String apiVersion;
	private String timeZone;
	private Date dateTime;
	private String language;
	private Product product;
	// Starts as an empty set, but the full constructor and the setter replace it with the caller's
	// set, which may be null.
	private Set<Quantifiable> licensedBooleanQuantifiables = new HashSet<>();
	private Set<DevPlatform> licensedDevPlatforms = new HashSet<>();
	private Boolean ignoreDaylightSavings;
	private String effectiveTimeZone;
	private Boolean registered;
	private Boolean systemLicensed;
	private Brand brand;
	private Integer rebrandingCode;
	private String z9Attribution;
	private String z9Copyright;
	private SystemNotificationContent systemNotificationContent;
	private Boolean samlEnabled;
	private Boolean selfSignupEnabled;
	private String rebrandingPackageHash;
	
	public PreAuthenticateResult() {
		// This literal is duplicated in the full constructor, so a change must be made in both
		// places.
		this.z9Attribution = "Z9/FL=X API and Service | https://accessapi.example";
		this.z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
	}
	
	// This constructor does not set oemSoftwareVersion, ignoreDaylightSavings, effectiveTimeZone,
	// samlEnabled, selfSignupEnabled or rebrandingPackageHash. They stay null until their setters
	// are called.
	public PreAuthenticateResult(
			EvtDevRef evtDevRef,
			String softwareVersion,
			String softwareVersionTimestamp,
			String apiVersion,
			String timeZone,
			Date dateTime,
			String language,
			Product product,
			Brand brand,
			Integer rebrandingCode,
			Set<Quantifiable> licensedBooleanQuantifiables,
			Set<DevPlatform> licensedDevPlatforms,
			Boolean registered,
			Boolean systemLicensed,
			SystemNotificationContent systemNotificationContent
	) {
		this.evtDevRef = evtDevRef;
		this.softwareVersion = softwareVersion;
		this.softwareVersionTimestamp = softwareVersionTimestamp;
		this.apiVersion = apiVersion;
		this.timeZone = timeZone;
		this.dateTime = dateTime;
		this.language = language;
		this.product = product;
		this.brand = brand;
		this.rebrandingCode = rebrandingCode;
		// The caller's sets are stored by reference, not copied.
		this.licensedBooleanQuantifiables = licensedBooleanQuantifiables;
		this.licensedDevPlatforms = licensedDevPlatforms;
		this.registered = registered;
		this.systemLicensed = systemLicensed;
		this.z9Attribution = "Z9/FL=X API and Service | https://accessapi.example";
		this.z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
		this.systemNotificationContent = systemNotificationContent;
	}

	/** Unique ID. */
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
	
	/** A reference, to the device which represents the server or panel being logged into. */
	@ApiDocumentation("A reference to the device which represents the server or panel being logged into.")
	@Embedded
	public EvtDevRef getEvtDevRef() {
		return evtDevRef;
	}
	public void setEvtDevRef(EvtDevRef evtDevRef) {
		this.evtDevRef = evtDevRef;
	}
	
	/** Software version. */
	@ApiDocumentation("Software version.")
	@XmlAttribute
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	
	/** Build timestamp of the software version. */
	@ApiDocumentation("Build timestamp of the software version.")
	@XmlAttribute
	public String getSoftwareVersionTimestamp() {
		return softwareVersionTimestamp;
	}
	public void setSoftwareVersionTimestamp(String softwareVersionTimestamp) {
		this.softwareVersionTimestamp = softwareVersionTimestamp;
	}
	
	@ApiDocumentation("OEM software version")
	@XmlAttribute
	public String getOemSoftwareVersion() {
		return oemSoftwareVersion;
	}
	public void setOemSoftwareVersion(String oemSoftwareVersion) {
		this.oemSoftwareVersion = oemSoftwareVersion;
	}

	/** Time zone of the server/panel logged into. */
	@Override
	@ApiDocumentation("Time zone of the server/panel logged into.")
	@XmlAttribute
	public String getTimeZone() {
		// Implements TimeZoneLocated. effectiveTimeZone is a separate value and is not derived
		// here from timeZone.
		return timeZone;
	}
	@Override
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/** Current date/time. */
	@ApiDocumentation("Current date/time.")
	@XmlAttribute
	public Date getDateTime() {
		return dateTime;
	}
	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	/** API version - major version number changes potentially break 
	 *  backwards compatibility, minor version changes do not. */
	@ApiDocumentation("API version - major version number changes potentially break "
			+ "backwards compatibility, minor version changes do not.")
	@XmlAttribute
	public String getApiVersion() {
		return apiVersion;
	}
	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	/** Default system language. */
	@ApiDocumentation("Default system language.")
	@XmlAttribute
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}

	/** The product. */
	@ApiDocumentation("The product.")
	@XmlAttribute
	public Product getProduct() {
		return product;
	}
	public void setProduct(Product product) {
		this.product = product;
	}

	/** License: boolean quantifiables. */
	@ApiDocumentation("License: boolean quantifiables.")
	@ElementCollection
	public Set<Quantifiable> getLicensedBooleanQuantifiables() {
		return licensedBooleanQuantifiables;
	}
	public void setLicensedBooleanQuantifiables(Set<Quantifiable> licensedBooleanQuantifiables) {
		this.licensedBooleanQuantifiables = licensedBooleanQuantifiables;
	}

	/** License: hardware platforms. */
	@ApiDocumentation("License: hardware platforms.")
	@ElementCollection
	public Set<DevPlatform> getLicensedDevPlatforms() {
		return licensedDevPlatforms;
	}
	public void setLicensedDevPlatforms(Set<DevPlatform> licensedDevPlatforms) {
		this.licensedDevPlatforms = licensedDevPlatforms;
	}
	
	/** Whether to ignore daylight savings. */
	@ApiDocumentation("Whether to ignore daylight savings.")
	@XmlAttribute
	public Boolean getIgnoreDaylightSavings() {
		return ignoreDaylightSavings;
	}
	public void setIgnoreDaylightSavings(Boolean ignoreDaylightSavings) {
		this.ignoreDaylightSavings = ignoreDaylightSavings;
	}
	
	/** Time zone, for formatting date/time.  The same as timeZone, unless ignoreDaylightSavings is
	 *  true, in which case it will be the Etc/GMT +/- time zone corresponding to the standard
	 *  offset of timeZone. */
	@ApiDocumentation("Time zone, for formatting date/time.  The same as timeZone, unless ignoreDaylightSavings is "
			+ "true, in which case it will be the Etc/GMT +/- time zone corresponding to the standard "
			+ "offset of timeZone.")
	@XmlAttribute
	public String getEffectiveTimeZone() {
		return effectiveTimeZone;
	}
	// Only stored. Nothing in this class keeps it consistent with timeZone and
	// ignoreDaylightSavings.
	public void setEffectiveTimeZone(String effectiveTimeZone) {
		this.effectiveTimeZone = effectiveTimeZone;
	}
	
	/** Whether the server/controller is registered.  Affects availability of password reset. */
	@ApiDocumentation("Whether the server/controller is registered.  Affects availability of password reset.")
	@XmlAttribute
	public Boolean getRegistered() {
		return registered;
	}
	public void setRegistered(Boolean registered) {
		this.registered = registered;
	}
	
	/** Set to false if the system is completely unlicensed and a base
	 *  license must be uploaded. */
	@ApiDocumentation("Set to false if the system is completely unlicensed and a base "
			+ "license must be uploaded.")
	@XmlAttribute
	public Boolean getSystemLicensed() {
		return systemLicensed;
	}
	public void setSystemLicensed(Boolean systemLicensed) {
		this.systemLicensed = systemLicensed;
	}
	
	/** The Brand of the system being logged into. */
	@ApiDocumentation("The Brand of the system being logged into.")
	@XmlAttribute
	public Brand getBrand() {
		return brand;
	}
	public void setBrand(Brand brand) {
		this.brand = brand;
	}
	
	/** If the system has been rebranded, a unique rebranding code identifying the rebranding.
	 *  These codes are assigned by Z9 Security. */
	@ApiDocumentation("If the system has been rebranded, a unique rebranding code identifying the "
			+ "rebranding.  These codes are assigned by Z9 Security.")
	@XmlAttribute
	public Integer getRebrandingCode() {
		return rebrandingCode;
	}
	public void setRebrandingCode(Integer rebrandingCode) {
		this.rebrandingCode = rebrandingCode;
	}
	
	/** Z9/Flex API attribution, and possibly other Z9 Security attribution.  If the
	 *  Z9/Flex API is being made available via proxy, passthrough, or any other intermediary, 
	 *  this attribution must be retained, regardless of the branding of the integrated product. */
	@ApiDocumentation("Z9/Flex API attribution, and possibly other Z9 Security attribution.  If the "
			+ "Z9/Flex API is being made available via proxy, passthrough, or any other intermediary, "
			+ "this attribution must be retained, regardless of the branding of the integrated product.")
	@XmlAttribute
	public String getZ9Attribution() {
		return z9Attribution;
	}
	// A public setter, so the attribution set in the constructors can be overwritten after
	// construction.
	public void setZ9Attribution(String z9Attribution) {
		this.z9Attribution = z9Attribution;
	}
	
	/** Z9 Security copyright.  If the Z9/Flex API is being made available via proxy,
	 *  passthrough, or any other intermediary, this attribution must be retained, 
	 *  regardless of the branding of the integrated product. */
	@ApiDocumentation("Z9 Security copyright.  If the Z9/Flex API is being made available via "
			+ "proxy, passthrough, or any other intermediary, this attribution must be retained, "
			+ "regardless of the branding of the integrated product.")
	@XmlAttribute
	public String getZ9Copyright() {
		return z9Copyright;
	}
	public void setZ9Copyright(String z9Copyright) {
		this.z9Copyright = z9Copyright;
	}
	
	/** System notification content, if any. */
	@ApiDocumentation("System notification content, if any.")
	@Embedded
	public SystemNotificationContent getSystemNotificationContent() {
		return systemNotificationContent;
	}
	public void setSystemNotificationContent(SystemNotificationContent systemNotificationContent) {
		this.systemNotificationContent = systemNotificationContent;
	}
	
	/** Whether SAML Single Sign-On is enabled and configured on this system. */
	@ApiDocumentation("Whether SAML Single Sign-On is enabled and configured on this system.")
	@XmlAttribute
	public Boolean getSamlEnabled() {
		return samlEnabled;
	}
	public void setSamlEnabled(Boolean samlEnabled) {
		this.samlEnabled = samlEnabled;
	}
	
	/** Whether the login screen should offer self-signup.  Null/false means do not offer it. */
	@ApiDocumentation("Whether the login screen should offer self-signup.  Null/false means do not offer it.")
	@XmlAttribute
	public Boolean getSelfSignupEnabled() {
		return selfSignupEnabled;
	}
	public void setSelfSignupEnabled(Boolean selfSignupEnabled) {
		this.selfSignupEnabled = selfSignupEnabled;
	}
	
	/** Lowercase hex SHA-256 of the rebranding package zip that /rebrandingPackage serves for
	 *  rebrandingCode.  A client compares it with the hash of the copy it has to decide whether to
	 *  download the package again.  Null if there is no downloadable package for rebrandingCode. */
	@ApiDocumentation("Lowercase hex SHA-256 of the rebranding package zip that /rebrandingPackage serves for "
			+ "rebrandingCode.  A client compares it with the hash of the copy it has to decide whether to "
			+ "download the package again.  Null if there is no downloadable package for rebrandingCode.")
	@XmlAttribute
	public String getRebrandingPackageHash() {
		return rebrandingPackageHash;
	}
	// Stored as given. Neither its lowercase hex form nor its link to rebrandingCode is checked
	// here.
	public void setRebrandingPackageHash(String rebrandingPackageHash) {
		this.rebrandingPackageHash = rebrandingPackageHash;
	}
}
