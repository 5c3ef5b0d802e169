/*
 * Persistent registration record for one Node, holding customer, dealer and site details as
 * embedded columns plus licensing values such as the registration ID, product key and feature
 * pack. Customer and dealer are embedded in the same table, so attribute overrides give each field
 * a prefixed column name and the two sets do not collide. The computed properties registered and
 * daysLeftToRegister derive state from a grace period read once from a system property, and both
 * are null when that period is not positive. Their setters do nothing, so input values for them
 * are discarded.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.joda.time.DateTime;
import org.joda.time.Days;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.util.NullSafe;
import z9.validation.SafeHtml;
import z9.validation.ValidLanguage;

@ApiDocumentation("Registration information for a Node, including account numbers and contacts.")
@SerializationConditional(exclude = "NO_REGISTRATION")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "NodeRegistration", namespace = "namespace.example")
@XmlType(name = "NodeRegistration",
	namespace = "namespace.example",
		propOrder = {
		"unid", "version", "comments",
		"customer", "dealer", "installDate",
		"registrationId",
		"productKey",
		"nodeName",
		"featurePack", "registered", "daysLeftToRegister",
		"site",
		"brand",
		"devType", "devMod",
		"language", "registrationDate", "nodeId",
		"oemRegistrationId",
		"featureActivationCode",
		"rebrandingCode"
	})
@SerializationOrder(propOrder = {
		"unid", "version", "comments",
		"customer", "dealer", "installDate",
		"registrationId",
		"productKey",
		"nodeName",
		"featurePack", "registered", "daysLeftToRegister",
		"site",
		"brand",
		"devType", "devMod",
		"language", "registrationDate", "nodeId",
		"oemRegistrationId",
		"featureActivationCode",
		"rebrandingCode"
	})
public class NodeRegistration implements Versioned, IntUnique, Commented {
	
	// No-argument constructor for the persistence provider and XML binding; node and the scalar
	// values stay null, while customer, dealer and site start as empty objects.
	public NodeRegistration() {
	}
	
	// Package-private constructor used by Node. nodeId is copied only when node is non-null, and
	// only as it stands at this moment; a later change to Node.nodeId is not carried over.
	NodeRegistration(
			Node node,
			Date installDate,
			DevType devType,
			DevMod devMod,
			String brand) {
		this.node = node;
		if ( node != null ) {
			this.nodeId = node.getNodeId();
		}
		this.installDate = installDate;
		this.devType = devType;
		this.devMod = devMod;
		this.brand = brand;
	}
	
	//========================================================================
	// UNID
	//========================================================================
	
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer value) {
		this.unid = value;
	}
	
	// Generated key; null until the registration is persisted.
	private Integer unid;
	
	//========================================================================
	// COMMENTS
	//========================================================================
	
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments() {
		return comments;
	}
	
	@Override
	public void setComments(String value) {
		this.comments = value;
	}
	
	private String comments;
	
	//========================================================================
	// VERSION
	//========================================================================

	@Override
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@XmlAttribute
	public Integer getVersion() {
		return version;
	}
	
	@Override
	public void setVersion(Integer val) {
		version = val;
	}
	
	// With @Version the provider increments this on each update and rejects an update whose
	// version no longer matches the stored row, which gives optimistic locking.
	private Integer version;
	
	//========================================================================
	// NODE
	//========================================================================
	
	@ApiDocumentation("The Node to which this registration belongs.")
	@OneToOne(optional = false)
	@NotNull
	@XmlTransient
	@SerializationTransient
	public Node getNode() {
		return node;
	}
	
	public void setNode(Node val) {
		node = val;
	}
	
	// Required owning side of the one-to-one: the foreign key to Node lives in this table, and
	// Node's registration set maps back through this property. Kept out of XML and serialized
	// output.
	private Node node;
	
	//========================================================================
	// CUSTOMER
	//========================================================================
	@ApiDocumentation("Customer registration information.")
	@Embedded
	@AttributeOverrides( value= {
			@AttributeOverride(name = "last", column = @Column(name = "customerLast")),
			@AttributeOverride(name = "first", column = @Column(name = "customerFirst")),
			@AttributeOverride(name = "company", column = @Column(name = "customerCompany")),
			@AttributeOverride(name = "email", column = @Column(name = "customerEmail")),
			@AttributeOverride(name = "phone", column = @Column(name = "customerPhone")),
			@AttributeOverride(name = "industry", column = @Column(name = "customerIndustry")),
			@AttributeOverride(name = "name", column = @Column(name = "customerName")),
			@AttributeOverride(name = "allowCommunication", column = @Column(name = "customerAllowCommunication")),
			@AttributeOverride(name = "accountId", column = @Column(name = "customerAccountId")),
			
			@AttributeOverride(name = "streetAddr.line1", column = @Column(name = "customerStreetAddrLine1")),
			@AttributeOverride(name = "streetAddr.line2", column = @Column(name = "customerStreetAddrLine2")),
			@AttributeOverride(name = "streetAddr.city", column = @Column(name = "customerStreetAddrCity")),
			@AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "customerStreetAddrStateProvince")),
			@AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "customerStreetAddrPostalCode")),
			@AttributeOverride(name = "streetAddr.country", column = @Column(name = "customerStreetAddrCountry")),
	} )
	public NodeRegistrationCustomer getCustomer() {
		return customer;
	}
	
	public void setCustomer(NodeRegistrationCustomer val) {
		customer = val;
	}
	
	// Starts as an empty object so getCustomer is non-null on a new registration, though
	// setCustomer can still store null.
	private NodeRegistrationCustomer customer = new NodeRegistrationCustomer();
	
	//========================================================================
	// DEALER
	//========================================================================
	@ApiDocumentation("Dealer registration information.")
	@Embedded
	@AttributeOverrides( value= {
			@AttributeOverride(name = "last", column = @Column(name = "dealerLast")),
			@AttributeOverride(name = "first", column = @Column(name = "dealerFirst")),
			@AttributeOverride(name = "company", column = @Column(name = "dealerCompany")),
			@AttributeOverride(name = "email", column = @Column(name = "dealerEmail")),
			@AttributeOverride(name = "phone", column = @Column(name = "dealerPhone")),
			@AttributeOverride(name = "name", column = @Column(name = "dealerName")),
			@AttributeOverride(name = "allowCommunication", column = @Column(name = "dealerAllowCommunication")),
			@AttributeOverride(name = "accountId", column = @Column(name = "dealerAccountId")),
			
			@AttributeOverride(name = "streetAddr.line1", column = @Column(name = "dealerStreetAddrLine1")),
			@AttributeOverride(name = "streetAddr.line2", column = @Column(name = "dealerStreetAddrLine2")),
			@AttributeOverride(name = "streetAddr.city", column = @Column(name = "dealerStreetAddrCity")),
			@AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "dealerStreetAddrStateProvince")),
			@AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "dealerStreetAddrPostalCode")),
			@AttributeOverride(name = "streetAddr.country", column = @Column(name = "dealerStreetAddrCountry")),
	} )
	public NodeRegistrationDealer getDealer() {
		return dealer;
	}
	
	public void setDealer(NodeRegistrationDealer val) {
		dealer = val;
	}
	
	// Starts empty like customer; its override list has no entry for industry, unlike customer's.
	private NodeRegistrationDealer dealer = new NodeRegistrationDealer();
	
	//========================================================================
	// INSTALLDATE
	//========================================================================
	
	@ApiDocumentation("Installation date.")
	@XmlAttribute
	public Date getInstallDate() {
		return installDate;
	}
	
	public void setInstallDate(Date val) {
		installDate = val;
	}
	
	// Start of the grace period. Registrations created by Node get the construction time; while
	// this is null, daysLeftToRegister returns null.
	private Date installDate;
	
	
	//========================================================================
	// registrationId
	//========================================================================
	
	@ApiDocumentation("A Registration ID obtained from the registration server.  Brand-specific.")
	@XmlAttribute
	public Long getRegistrationId() {
		return registrationId;
	}
	
	public void setRegistrationId(Long val) {
		registrationId = val;
	}
	
	// When a positive grace period is configured, whether this is set is all that getRegistered
	// checks.
	private Long registrationId;
	
	//========================================================================
	// productKey
	//========================================================================
	@ApiDocumentation("Product key to activate software or installation.  Brand-specific.")
	@XmlAttribute
	public String getProductKey() {
		return productKey;
	}
	
	public void setProductKey(String val) {
		productKey = val;
	}
	
	private String productKey;
	
	//========================================================================
	// nodeName
	//========================================================================
	
	@ApiDocumentation("For convenience, the Node name.")
	@XmlAttribute
	public String getNodeName() {
		return nodeName;
	}
	
	public void setNodeName(String val) {
		nodeName = val;
	}
	
	private String nodeName;
	
	//========================================================================
	// featurePack
	//========================================================================
	
	@ApiDocumentation("A feature pack string obtained from the registration server.  This identifies what features the licensee has purchased/has access to.  This is brand-specific.")
	@XmlAttribute
	public String getFeaturePack() {
		return featurePack;
	}
	
	public void setFeaturePack(String val) {
		featurePack = val;
	}
	
	private String featurePack;
	
	//========================================================================
	// registered:  true if the node is registered.  false/undefined otherwise.
	//========================================================================
	public static final Integer REGISTRATION_GRACE_PERIOD_DAYS = Integer.parseInt(System.getProperty("REGISTRATION_GRACE_PERIOD_DAYS", "-1"));
	// The grace period is parsed from the REGISTRATION_GRACE_PERIOD_DAYS system property once,
	// when the class loads; an absent property gives -1, and a non-integer value makes class
	// initialization fail. With a positive period, registered is true exactly when registrationId
	// is non-null. Otherwise it is null rather than false, so JAXB leaves the attribute out of
	// XML.
	@Transient
	@XmlAttribute
	public Boolean getRegistered() {
		if ( REGISTRATION_GRACE_PERIOD_DAYS != null && REGISTRATION_GRACE_PERIOD_DAYS.intValue() > 0 ) {
			return getRegistrationId() != null;
		} else {
			return null;
		}
	}
	
	// Ignores the value; registered is always recomputed from registrationId.
	public void setRegistered(Boolean value) {
		// NOP
	}
	
	//========================================================================
	// daysLeftToRegister:  number of days left before registration is not registered.  undefined if registered.
	//========================================================================
	@Transient
	@XmlAttribute
	public Integer getDaysLeftToRegister() {
		// Uses the same positive-period gate as getRegistered. For an unregistered node with an
		// install date, counts whole days from today's midnight to the midnight of install date
		// plus the period, in the JVM default time zone, and never goes below 0.
		if ( REGISTRATION_GRACE_PERIOD_DAYS != null && REGISTRATION_GRACE_PERIOD_DAYS.intValue() > 0 ) {
			// A registered node has nothing left to count, so the result is null, not 0.
			if ( NullSafe.equals(getRegistered(), true) ) {
				return null;
			}
			// Without an install date there is no start point, so the result is null.
			Date d = getInstallDate();
			if ( d == null ) {
				return null;
			}
			// All three dates are truncated to midnight, so only calendar days count and the hour
			// of install or of the call does not change the result.
			DateTime start = (new DateTime(d)).withTimeAtStartOfDay();
			DateTime end = start.plusDays(REGISTRATION_GRACE_PERIOD_DAYS).withTimeAtStartOfDay();
			DateTime now = (new DateTime()).withTimeAtStartOfDay();
			// On or after the end date the count stops at 0 instead of going negative.
			if ( now.isBefore(end) ) {
				// Example: with a 30-day period and an install 10 calendar days ago at any hour,
				// end is the install day plus 30 and now is the install day plus 10, so 20 is
				// returned.
				return Days.daysBetween(now, end).getDays();
			} else {
				return 0;
			}
		} else {
			return null;
		}
	}
	
	// Ignores the value; the count is always recomputed from installDate and the current date.
	public void setDaysLeftToRegister(Integer value) {
		// NOP
	}
	
	//========================================================================
	// SITE
	//========================================================================
	@ApiDocumentation("Site information.")
	@Embedded
	public NodeRegistrationSite getSite() {
		return site;
	}
	
	public void setSite(NodeRegistrationSite val) {
		site = val;
	}
	
	// Starts as an empty object; unlike customer and dealer it has no overrides, so it keeps the
	// embeddable's own column names.
	private NodeRegistrationSite site = new NodeRegistrationSite();
	
	//========================================================================
	// brand
	//========================================================================
	
	@ApiDocumentation("Brand of the software/device being registered.")
	@XmlAttribute
	public String getBrand() {
		return brand;
	}
	
	public void setBrand(String val) {
		brand = val;
	}
	
	// Registrations created by Node get SoftwareVersion.BRAND here.
	private String brand;
	
	//========================================================================
	// devType
	//========================================================================
	
	@ApiDocumentation("DevType of the software/device being registered (NODE_DEV, or IO_CONTROLLER).")
	@XmlAttribute
	public DevType getDevType() {
		return devType;
	}
	
	public void setDevType(DevType val) {
		devType = val;
	}
	
	// Registrations created by Node get NODE_DEV here.
	private DevType devType;
	
	//========================================================================
	// devMod
	//========================================================================
	
	@ApiDocumentation("DevMod of the Controller being registered, if devType is IO_CONTROLLER.")
	@XmlAttribute
	public DevMod getDevMod() {
		return devMod;
	}
	
	public void setDevMod(DevMod val) {
		devMod = val;
	}
	
	// Null for registrations created by Node.
	private DevMod devMod;
	
	//========================================================================
	// language
	//========================================================================
	
	@ApiDocumentation("Language that the system is being registered in.")
	@XmlAttribute
	@ValidLanguage
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String val) {
		language = val;
	}
	
	private String language;
	
	//========================================================================
	// registrationDate - date when it was registered, if registered.
	//========================================================================
	
	@ApiDocumentation("The date when it was registered, if registered.")
	@XmlAttribute
	public Date getRegistrationDate() {
		return registrationDate;
	}
	
	public void setRegistrationDate(Date value) {
		this.registrationDate = value;
	}

	// Stored as given; nothing here ties it to registrationId or to getRegistered.
	private Date registrationDate;

	//========================================================================
	// nodeId
	//========================================================================
	
	@ApiDocumentation("Node ID, redundant with Node.nodeId.")
	@XmlAttribute
	@Min(0)
	public Long getNodeId() {
		return nodeId;
	}
	
	public void setNodeId(Long val) {
		nodeId = val;
	}
	
	// Copy of Node.nodeId taken in the constructor. Neither this setter nor a change on the Node
	// updates the other, so the two values can differ.
	private Long nodeId;
	
	//========================================================================
	// oemRegistrationId
	//========================================================================
	
	@ApiDocumentation("If an OEM-specific registration system is in use, this is the registration id assigned by that system.")
	@XmlAttribute
	public String getOemRegistrationId() {
		return oemRegistrationId;
	}
	
	public void setOemRegistrationId(String val) {
		oemRegistrationId = val;
	}
	
	private String oemRegistrationId;
	
	//========================================================================
	// featureActivationCode
	//========================================================================
	
	@ApiDocumentation("feature activation code which is used to tell the license server that certain feature licenses have already been purchased and should be included in the registration response.")
	@XmlAttribute
	public String getFeatureActivationCode() {
		return featureActivationCode;
	}
	
	public void setFeatureActivationCode(String val) {
		featureActivationCode = val;
	}
	
	private String featureActivationCode;
	
	//========================================================================
	// rebrandingCode
	//========================================================================
	
	@ApiDocumentation("Rebranding code if a branding package has been applied to this installation.")
	@XmlAttribute
	public Integer getRebrandingCode() {
		return rebrandingCode;
	}
	
	public void setRebrandingCode(Integer val) {
		rebrandingCode = val;
	}
	
	// A nullable Integer, so an unset code is left out of XML instead of being written as 0.
	private Integer rebrandingCode;
	
}
