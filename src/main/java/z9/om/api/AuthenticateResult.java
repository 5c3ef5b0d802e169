/*
 * Carries the outcome of an authentication call in one bean that is both a JPA entity, kept in a
 * nonstrict read-write second-level cache, and a JAXB root element. Callers pick one of four
 * constructors: the long one fills a successful login, the two shorter ones build a failed or
 * minimal result with an optional echoed username and a reason, and the no-argument one lets JPA
 * and JAXB create instances before filling them through setters. Any field a constructor leaves
 * out stays null, except the defaults set in the field declarations (permissions,
 * appAccessModifiers, loginNotifications). Those fields are filled later through setters.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.brand.Brand;
import z9.license.Product;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.IntUnique;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.loc.TimeZoneLocated;
import z9.presentation.SoftwareVersion;

@ApiDocumentation("Information returned from an /authenticate call, including whether authentication was successful or not, and the session token if successful.")
@Community
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "AuthenticateResult", namespace = "minotro.com")
@XmlType(name = "AuthenticateResult", namespace = "minotro.com", propOrder = { "unid", "authenticated", "sessionToken", "evtDevRef", "permissions", "softwareVersion", "softwareVersionTimestamp",
    "timeZone", "dateTime", "evtCredRef", "evtCredHolderRef", "apiVersion", "language", "product", "sessionRemainingSecs",
    "evtAccountRef", "evtPartitionRef", "ignoreDaylightSavings", "effectiveTimeZone", "setupWizardRun", "appAccessModifiers",
    "systemLicensed", "brand", "eulaVersion", "eulaAcceptedVersion", "notAuthenticatedReason", "notAuthenticatedReasonText", "oemSoftwareVersion",
    "publicUrl", "serialNumber", "macAddress", "rebrandingCode", "canReceiveEmail", "canReceiveSms", "z9Attribution", "z9Copyright", "arch", "evtPartitionRefs", "authenticatorEnrolled", "loginNotifications", "rebrandingPackageHash" })
@SerializationOrder(propOrder = { "unid", "authenticated", "sessionToken", "evtDevRef", "permissions", "softwareVersion", "softwareVersionTimestamp",
    "timeZone", "dateTime", "evtCredRef", "evtCredHolderRef", "apiVersion", "language", "product", "sessionRemainingSecs",
    "evtAccountRef", "evtPartitionRef", "ignoreDaylightSavings", "effectiveTimeZone", "setupWizardRun", "appAccessModifiers",
    "systemLicensed", "brand", "eulaVersion", "eulaAcceptedVersion", "notAuthenticatedReason", "notAuthenticatedReasonText", "oemSoftwareVersion",
    "publicUrl", "serialNumber", "macAddress", "rebrandingCode", "canReceiveEmail", "canReceiveSms", "z9Attribution", "z9Copyright", "arch", "evtPartitionRefs", "authenticatorEnrolled", "loginNotifications", "rebrandingPackageHash" })
public class AuthenticateResult implements IntUnique, TimeZoneLocated
{
    // Sets only the two attribution strings. Everything else stays null apart from the initialized
    // permissions, appAccessModifiers and loginNotifications.
    public AuthenticateResult() {
	    // These two fields have no initializers, so every constructor assigns them itself; a new
	    // constructor that skips these lines leaves both null.
	    z9Attribution = "Z9/FL=X API and Service | https://vendor-api.example";
	    z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
    }

    // Builds the successful-login result from values the caller has gathered. Field initializers
    // run before this body, so the passed permissions and appAccessModifiers replace the defaults
    // outright, and a null argument leaves that property null rather than empty.
    // oemSoftwareVersion, serialNumber, macAddress, arch, authenticatorEnrolled,
    // rebrandingPackageHash and the not-authenticated reason are not parameters; they stay null
    // unless set afterwards.
    public AuthenticateResult(boolean authenticated, final String sessionToken, final EvtDevRef evtDevRef, final EvtCredRef evtCredRef,
        final EvtCredHolderRef evtCredHolderRef, final Set<Permission> permissions, final String softwareVersion, String softwareVersionTimestamp,
        final String apiVersion, final String timeZone, final Date dateTime, final String language, final Product product, final Brand brand,
        final Integer rebrandingCode, final Integer sessionRemainingSecs, final EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef,
        final AppAccessModifiers appAccessModifiers, final Boolean systemLicensed, final Integer eulaVersion, final Integer eulaAcceptedVersion, final String publicUrl,
        final Boolean canReceiveEmail, final Boolean canReceiveSms, final Set<EvtPartitionRef> evtPartitionRefs)
    {
        // The primitive parameter is autoboxed into the Boolean field, so this constructor never
        // yields a null authenticated.
        this.authenticated = authenticated;
        this.sessionToken = sessionToken;
        this.evtDevRef = evtDevRef;
        this.evtCredRef = evtCredRef;
        this.evtCredHolderRef = evtCredHolderRef;
        this.permissions = permissions;
        this.softwareVersion = softwareVersion;
        this.softwareVersionTimestamp = softwareVersionTimestamp;
        this.apiVersion = apiVersion;
        this.timeZone = timeZone;
        this.dateTime = dateTime;
        this.language = language;
        this.product = product;
        this.brand = brand;
        this.rebrandingCode = rebrandingCode;
        this.sessionRemainingSecs = sessionRemainingSecs;
        this.evtAccountRef = evtAccountRef;
        this.evtPartitionRef = evtPartitionRef;
        // Daylight savings handling starts off, which is why effectiveTimeZone can just copy
        // timeZone on the next line. A caller that later sets ignoreDaylightSavings to true must
        // also set effectiveTimeZone, because neither setter recomputes the other.
        this.ignoreDaylightSavings = false;
        this.effectiveTimeZone = timeZone;
        // Left null here; it is filled through the setter only where the caller knows the wizard
        // state.
        this.setupWizardRun = null;

        this.appAccessModifiers = appAccessModifiers;
        this.systemLicensed = systemLicensed;

        this.eulaVersion = eulaVersion;
        this.eulaAcceptedVersion = eulaAcceptedVersion;

	    this.publicUrl = publicUrl;

	    this.canReceiveEmail = canReceiveEmail;
	    this.canReceiveSms = canReceiveSms;

	    // The reference is stored as given, so the set is shared with the caller. Unlike
	    // permissions, this field has no default.
	    this.evtPartitionRefs = evtPartitionRefs;

	    z9Attribution = "Z9/FL=X API and Service | https://vendor-api.example";
	    z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
    }

    // Builds a rejected or incomplete login. Only the flag, the optional username echo, the reason
    // and its text are set, so the session token, device, versions and the rest stay null, while
    // permissions stays the empty default set.
    public AuthenticateResult(Boolean authenticated, @CheckForNull String username, NotAuthenticatedReason notAuthenticatedReason, final String notAuthenticatedReasonText) {
        this.authenticated = authenticated;
        // Only a non-null username produces the minimal EvtCredRef; with null, evtCredRef stays
        // null on this result.
        if (username != null)
            this.evtCredRef = new EvtCredRef(username);
        // Stored as passed, including null. The two-argument constructor stores UNSPECIFIED
        // explicitly instead.
        this.notAuthenticatedReason = notAuthenticatedReason;
        this.notAuthenticatedReasonText = notAuthenticatedReasonText;
	    z9Attribution = "Z9/FL=X API and Service | https://vendor-api.example";
	    z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
    }

    // Shorthand for a result with no specific reason. It records UNSPECIFIED and no text, so a
    // false flag built here gives the client nothing beyond the failure itself.
    public AuthenticateResult(Boolean authenticated, @CheckForNull String username) {
        this.authenticated = authenticated;
        if (username != null)
            this.evtCredRef = new EvtCredRef(username);
        this.notAuthenticatedReason = NotAuthenticatedReason.UNSPECIFIED;
        this.notAuthenticatedReasonText = null;
	    z9Attribution = "Z9/FL=X API and Service | https://vendor-api.example";
	    z9Copyright = SoftwareVersion.Z9_COPYRIGHT;
    }

    // The @Id sits on this getter, so JPA uses property access for the whole entity. Mapping
    // annotations such as @Embedded, @ElementCollection and @Transient therefore act on the
    // getters, not on the private fields below. The id is assigned by the provider on persist and
    // is null for results never saved.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    // A Boolean rather than boolean, so a result built with a null flag, or never given one,
    // reports null rather than false.
    @Community
    @ApiDocumentation("true if authentication succeeded, false otherwise.")
    @XmlAttribute
    public Boolean getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    // Successful results built by the long constructor carry null here, since that constructor
    // never assigns a reason.
    @ApiDocumentation("If authenticated=false, the reason.  Null is equivalent to UNSPECIFIED (0).  " +
            "Some reasons indicate that a more complex authentication flow is needed, for example " +
            "PASSWORD_CHANGE_REQUIRED (3), or TWO_FACTOR_REQUIRED (4).")
    @XmlAttribute
    public NotAuthenticatedReason getNotAuthenticatedReason() {
        return notAuthenticatedReason;
    }

    public void setNotAuthenticatedReason(NotAuthenticatedReason notAuthenticatedReason) {
        this.notAuthenticatedReason = notAuthenticatedReason;
    }

    // Kept apart from the reason. The four-argument constructor stores whatever text it is given
    // without deriving it from the reason, and the two-argument one stores null.
    @ApiDocumentation("If authenticated=false, the text corresponding to notAuthenticatedReason.  " +
            "This is provided (potentially redundantly) so that newer reasons can be used with older clients.")
    @XmlAttribute
    public String getNotAuthenticatedReasonText() {
        return notAuthenticatedReasonText;
    }

    public void setNotAuthenticatedReasonText(String notAuthenticatedReasonText) {
        this.notAuthenticatedReasonText = notAuthenticatedReasonText;
    }

    // Set only by the long constructor or this setter; results from the shorter constructors have
    // null here.
    @Community
    @ApiDocumentation("The session token to be used in subsequent API calls")
    @XmlAttribute
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    // Embedded, so its columns sit in this entity's own table rather than a separate one.
    @ApiDocumentation("A reference to the device which represents the server being logged into.")
    @Community
    @Embedded
    public EvtDevRef getEvtDevRef() {
        return evtDevRef;
    }

    public void setEvtDevRef(EvtDevRef evtDevRef) {
        this.evtDevRef = evtDevRef;
    }

    // On success this comes from the long constructor. On failure it is either the username-only
    // reference built by a shorter constructor, or null.
    @ApiDocumentation("A reference to the logged-in credential, or, if authenticated=false, a minimal EvtCredRef " +
            "echoing back the username used.")
    @Embedded
    public EvtCredRef getEvtCredRef() {
        return evtCredRef;
    }

    public void setEvtCredRef(EvtCredRef evtCredRef) {
        this.evtCredRef = evtCredRef;
    }

    @ApiDocumentation("A reference to the logged-in credential holder, if any.")
    @Embedded
    public EvtCredHolderRef getEvtCredHolderRef() {
        return evtCredHolderRef;
    }

    public void setEvtCredHolderRef(EvtCredHolderRef evtCredHolderRef) {
        this.evtCredHolderRef = evtCredHolderRef;
    }

    // Stored in a separate collection table tied to this entity. The getter returns the live set,
    // so changes made through it alter this result.
    @ApiDocumentation("The permissions of the logged-in credential that will be enforced by the server.")
    @ElementCollection
    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    @ApiDocumentation("Software version.")
    @Community
    @XmlAttribute
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    @ApiDocumentation("Build timestamp of the software version.")
    @Community
    @XmlAttribute
    public String getSoftwareVersionTimestamp() {
        return softwareVersionTimestamp;
    }

    public void setSoftwareVersionTimestamp(String softwareVersionTimestamp) {
        this.softwareVersionTimestamp = softwareVersionTimestamp;
    }

    @ApiDocumentation("OEM software version - generally only relevant to controllers, specifically ones " +
            "that are running substantial manufacturer (OEM) firmware.")
    @XmlAttribute
    public String getOemSoftwareVersion() {
        return oemSoftwareVersion;
    }

    public void setOemSoftwareVersion(String oemSoftwareVersion) {
        this.oemSoftwareVersion = oemSoftwareVersion;
    }

    // Implements TimeZoneLocated together with setTimeZone. Changing timeZone through the setter
    // leaves effectiveTimeZone unchanged.
    @Community
    @ApiDocumentation("Time zone of the server/panel logged into.")
    @Override
    @XmlAttribute
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    // The Date is returned and stored as the same object, not a copy.
    @ApiDocumentation("Current date/time.")
    @XmlAttribute
    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @ApiDocumentation("API version - major version number changes potentially break backwards compatibility, minor version changes do not.")
    @Community
    @XmlAttribute
    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    @ApiDocumentation("The language (locale), e.g. \"en\" for English.  Will be the same as the " +
            "language specified in the authenticate request, if so specified.  Otherwise, it will be " +
            "determined by the CredHolder and/or system default.")
    @XmlAttribute
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @ApiDocumentation("The product.")
    @XmlAttribute
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    // A snapshot taken when the result is built; this object never counts it down. A value of 1800
    // read ten minutes later still says 1800, although only about 1200 seconds remain.
    @ApiDocumentation("How many seconds are remaining in the session before it expires (if not extended by any calls which extend it).")
    @XmlAttribute
    public Integer getSessionRemainingSecs() {
        return sessionRemainingSecs;
    }

    public void setSessionRemainingSecs(Integer sessionRemainingSecs) {
        this.sessionRemainingSecs = sessionRemainingSecs;
    }

    @ApiDocumentation("A reference to the Account associated with the logged-in credential.")
    @Embedded
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
        this.evtAccountRef = evtAccountRef;
    }

    @ApiDocumentation("A reference to the Partition associated with the logged-in credential.")
    @Embedded
    public EvtPartitionRef getEvtPartitionRef() {
        return evtPartitionRef;
    }

    public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef) {
        this.evtPartitionRef = evtPartitionRef;
    }

    // Null unless the long constructor or the setter provides a set, since the field has no
    // initializer.
    @ApiDocumentation("A set of Partition references from all the logged-in credential's privilege bindings that have partition restrictions.")
    @ElementCollection
    public Set<EvtPartitionRef> getEvtPartitionRefs() {
        return evtPartitionRefs;
    }

    public void setEvtPartitionRefs(Set<EvtPartitionRef> evtPartitionRefs) { this.evtPartitionRefs = evtPartitionRefs; }

    @ApiDocumentation("Whether to ignore daylight savings.")
    @XmlAttribute
    public Boolean getIgnoreDaylightSavings() {
        return ignoreDaylightSavings;
    }

    public void setIgnoreDaylightSavings(Boolean ignoreDaylightSavings) {
        this.ignoreDaylightSavings = ignoreDaylightSavings;
    }

    // Stored, not computed: the getter returns whatever was last assigned. With
    // ignoreDaylightSavings true and a timeZone whose standard offset is five hours behind UTC,
    // the value would be Etc/GMT+5, because Etc zone names invert the sign.
    @ApiDocumentation("Time zone, for formatting date/time.  The same as timeZone, unless " +
            "ignoreDaylightSavings is true, in which case it will be the Etc/GMT +/- time zone corresponding to the standard offset of timeZone.")
    @XmlAttribute
    public String getEffectiveTimeZone() {
        return effectiveTimeZone;
    }

    public void setEffectiveTimeZone(String effectiveTimeZone) {
        this.effectiveTimeZone = effectiveTimeZone;
    }

    @ApiDocumentation("Whether the setup wizard has been run.  Null indicates false or N/A depending on the system.  " +
            "Only set for admin login.")
    @XmlAttribute
    public Boolean getSetupWizardRun() {
        return setupWizardRun;
    }

    public void setSetupWizardRun(Boolean setupWizardRun) {
        this.setupWizardRun = setupWizardRun;
    }

    // Embedded like the reference types. It starts as a default instance, so it is non-null unless
    // a null is passed in explicitly.
    @ApiDocumentation("Modifiers (attributes) of the logged-in credential's access to the service/application.")
    @Embedded
    public AppAccessModifiers getAppAccessModifiers() {
        return appAccessModifiers;
    }

    public void setAppAccessModifiers(AppAccessModifiers appAccessModifiers) {
        this.appAccessModifiers = appAccessModifiers;
    }

    @ApiDocumentation("Set to false if the system is completely unlicensed and a base license must be uploaded.")
    @XmlAttribute
    public Boolean getSystemLicensed() {
        return systemLicensed;
    }

    public void setSystemLicensed(Boolean systemLicensed) {
        this.systemLicensed = systemLicensed;
    }

    @ApiDocumentation("The Brand of the system being logged into.")
    @XmlAttribute
    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    // The class only holds the numbers and compares nothing. With eulaVersion 2, an accepted
    // version of null or 1 means acceptance is pending, while 2 means it is done.
    @ApiDocumentation("The most current version of the EULA, if any. A value of 0 means there is no EULA, it should be treated as equivalent to null/absent.")
    @XmlAttribute
    public Integer getEulaVersion() {
        return eulaVersion;
    }

    public void setEulaVersion(Integer eulaVersion) {
        this.eulaVersion = eulaVersion;
    }

    @ApiDocumentation("The accepted version of the EULA, if any.  If eulaVersion is not null/absent (and > 0), and eulaAcceptedVersion is null or < eulaVersion, then the user (or a user) needs to accept the EULA.")
    @XmlAttribute
    public Integer getEulaAcceptedVersion() {
        return eulaAcceptedVersion;
    }

    public void setEulaAcceptedVersion(Integer eulaAcceptedVersion) {
        this.eulaAcceptedVersion = eulaAcceptedVersion;
    }

    @ApiDocumentation("The public URL for this server, specifically, for accessing via the public Internet.  Appropriate, for, say, emailing users a link to login, etc.")
    @XmlAttribute
    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    @XmlAttribute
    @ApiDocumentation("Serial number of the device being logged into.  Only applicable for controller implementations (SP-Core).")
    public String getSerialNumber() { return serialNumber; }

    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    @ApiDocumentation("MAC address of the device being logged into.  Only applicable for controller implementations (SP-Core).")
    @XmlAttribute
    public String getMacAddress() { return macAddress; }

    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    // Paired with rebrandingPackageHash, but the class does not keep the two in step. Each is set
    // through its own setter or constructor argument.
    @ApiDocumentation("If the system has been rebranded, a unique rebranding code identifying the rebranding.  These codes are assigned by Z9 Security.")
    @XmlAttribute
    public Integer getRebrandingCode() {
        return rebrandingCode;
    }

    public void setRebrandingCode(Integer rebrandingCode) { this.rebrandingCode = rebrandingCode; }

    @XmlAttribute
    @ApiDocumentation("If true, the authenticated user is able to receive email.")
    public Boolean getCanReceiveEmail() { return canReceiveEmail; }

    public void setCanReceiveEmail(Boolean canReceiveEmail) { this.canReceiveEmail = canReceiveEmail; }

    @XmlAttribute
    @ApiDocumentation("If true, the authenticated user is able to receive text/SMS.")
    public Boolean getCanReceiveSms() { return canReceiveSms; }

    public void setCanReceiveSms(Boolean canReceiveSms) { this.canReceiveSms = canReceiveSms; }

    // Assigned by every constructor, but this setter can replace it afterwards.
    @XmlAttribute
    @ApiDocumentation("Z9/Flex API attribution, and possibly other Z9 Security attribution.  If the Z9/Flex API is being made available via proxy, passthrough, or any other intermediary, this attribution must be retained, regardless of the branding of the integrated product.")
    public String getZ9Attribution() { return z9Attribution; }

    public void setZ9Attribution(String z9Attribution) { this.z9Attribution = z9Attribution; }

    @XmlAttribute
    @ApiDocumentation("Z9 Security copyright.  If the Z9/Flex API is being made available via proxy, passthrough, or any other intermediary, this attribution must be retained, regardless of the branding of the integrated product.")
    public String getZ9Copyright() { return z9Copyright; }

    public void setZ9Copyright(String z9Copyright) { this.z9Copyright = z9Copyright; }

    @ApiDocumentation("If the system being logged into is an SP-Core controller, and it is a model that has multiple architectures, this indicates the architecture of the software running on the controller.  This is used to determine which software update files are compatible with the controller.")
    @XmlAttribute
    public String getArch() { return arch; }

    public void setArch(String arch) { this.arch = arch; }

    // @Transient keeps this list out of the database, yet it stays a JAXB property listed in both
    // propOrder arrays. With no @XmlAttribute it maps as elements. A result loaded back from the
    // database is built through the no-argument constructor, so this list is empty again rather
    // than null.
    @Transient // generated dynamically, not stored
    @ApiDocumentation("Login-time notifications scoped to this session/user/account (e.g. a developer-token grace warning); generated dynamically, not stored.")
    public List<LoginNotificationContent> getLoginNotifications() { return loginNotifications; }

    public void setLoginNotifications(List<LoginNotificationContent> loginNotifications) { this.loginNotifications = loginNotifications; }

    // Not a constructor parameter, so it stays null unless the setter is called.
    @ApiDocumentation("If true, the authenticated user has an enrolled authenticator app (TOTP) second factor.")
    @XmlAttribute
    public Boolean getAuthenticatorEnrolled() { return authenticatorEnrolled; }

    public void setAuthenticatorEnrolled(Boolean authenticatorEnrolled) { this.authenticatorEnrolled = authenticatorEnrolled; }

    // A SHA-256 digest is 32 bytes, so its lowercase hex form is 64 characters. This class only
    // holds the string; it neither computes nor checks it.
    @ApiDocumentation("Lowercase hex SHA-256 of the rebranding package zip that /rebrandingPackage " +
            "serves for rebrandingCode.  A client compares it with the hash of the copy it has to " +
            "decide whether to download the package again.  Null if there is no downloadable package " +
            "for rebrandingCode.")
    @XmlAttribute
    public String getRebrandingPackageHash() { return rebrandingPackageHash; }

    public void setRebrandingPackageHash(String rebrandingPackageHash) {
        this.rebrandingPackageHash = rebrandingPackageHash;
    }

    // Because of property access, these declarations hold state only; the mapping comes from the
    // getters above.
    private Integer unid;
    private Boolean authenticated;
    private String sessionToken;
    private EvtDevRef evtDevRef;
    private EvtCredRef evtCredRef;
    private EvtCredHolderRef evtCredHolderRef;
    // Starts as an empty set, so results built by the shorter constructors never have null
    // permissions. The long constructor and the setter can still put null here.
    private Set<Permission> permissions = new HashSet<>();
    private String softwareVersion;
    private String softwareVersionTimestamp;
    private String oemSoftwareVersion;
    private String apiVersion;
    private String timeZone;
    private Date dateTime;
    private String language;
    private Product product;
    private Integer sessionRemainingSecs;
    private EvtAccountRef evtAccountRef;
    private EvtPartitionRef evtPartitionRef;
    private Set<EvtPartitionRef> evtPartitionRefs;
    private Boolean ignoreDaylightSavings;
    private String effectiveTimeZone;
    private Boolean setupWizardRun;
    // A default instance, for the same reason as permissions; only the long constructor or the
    // setter replaces it.
    private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();
    private Boolean systemLicensed;
    private Brand brand;
    private Integer eulaVersion;
    private Integer eulaAcceptedVersion;
    private NotAuthenticatedReason notAuthenticatedReason;
    private String notAuthenticatedReasonText;
    private String publicUrl;
    private String serialNumber;
    private String macAddress;
    private Integer rebrandingCode;
    private Boolean canReceiveEmail;
    private Boolean canReceiveSms;
    private String z9Attribution;
    private String z9Copyright;
    private String arch;
    private Boolean authenticatorEnrolled;
    // Starts empty and is never persisted, so it holds only what is added after construction.
    private List<LoginNotificationContent> loginNotifications = new ArrayList<>();
    private String rebrandingPackageHash;
}
