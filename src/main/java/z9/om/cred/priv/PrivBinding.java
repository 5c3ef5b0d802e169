/*
 * Holds the state shared by subclasses that grant a Priv, or a Dev standing in for a door access
 * privilege. The grant is limited by an effective/expires window and a set of embedded
 * restrictions and modifiers, and carries a tag, uuid and external id. The class is a JPA mapped
 * superclass, so each subclass gets these columns in its own table. Mapping and XML annotations
 * sit on the getters, not the fields, so mapping changes belong there.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationOrder;
import z9.om.AccountRestricted;
import z9.om.AccountRestriction;
import z9.om.EffectiveExpires;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.LocRestricted;
import z9.om.LocRestriction;
import z9.om.NodeRestricted;
import z9.om.NodeRestriction;
import z9.om.PartitionRestricted;
import z9.om.PartitionRestriction;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.dev.Dev;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.sched.SchedRestriction;
import z9.xml.DevRefAdapter;
import z9.xml.PrivRefAdapter;

/**
 * The XmlType propOrder and the SerializationOrder list name the same fifteen properties in the
 * same order. A new property must go into both lists, and JAXB rejects a propOrder that leaves out
 * a property it maps.
 */
@MappedSuperclass
@XmlType(
		name = "PrivBinding", 
		namespace = "minotro.com",
		propOrder = {"effective", 
				     "expires", 				
					 "nodeRestriction", 
					 "partitionRestriction",
					 "accountRestriction",
					 "locRestriction",
					 "schedRestriction",					 
					 "priv", 
					 "devAsDoorAccessPriv",
					 "doorAccessModifiers", 
					 "threatLvlRestriction", 
					 "appAccessModifiers",					 					
					 "tag", 
					 "uuid",
					 "externalId"
				})
@SerializationOrder(propOrder = {
		"effective",
		"expires",
		"nodeRestriction",
		"partitionRestriction",
		"accountRestriction",
		"locRestriction",
		"schedRestriction",
		"priv",
		"devAsDoorAccessPriv",
		"doorAccessModifiers", 
		"threatLvlRestriction", 
		"appAccessModifiers",				
		"tag", 
		 "uuid",
		 "externalId"
	}
)

public abstract class PrivBinding implements IntUnique, EffectiveExpires, NodeRestricted, PartitionRestricted, AccountRestricted, LocRestricted, PrivBinding_CredOrCredDataTemplate, Taggable, Uuidable, ExternallyIdentified {


	private Date effective;
	private Date expires;
	// Each embedded restriction and modifier starts as an empty instance, so a new binding's
	// getters return non-null objects. The setters store whatever they are given, null included.
	private NodeRestriction nodeRestriction = new NodeRestriction();
	private PartitionRestriction partitionRestriction = new PartitionRestriction(); 
	private AccountRestriction accountRestriction = new AccountRestriction();
	private LocRestriction locRestriction = new LocRestriction();
	private SchedRestriction schedRestriction = new SchedRestriction();
	// The Priv and Dev references have no initializer and stay null until set.
	private Priv priv;
	private Dev devAsDoorAccessPriv;
	private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	private ThreatLvlRestriction threatLvlRestriction = new ThreatLvlRestriction();
	private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();
	private String tag;
	private String uuid;
	private String externalId;
	
	
	@ApiDocumentation("Effective date")
	@Override
	@XmlAttribute
	public Date getEffective() {
		return effective;
	}

	@Override
	public void setEffective(Date effective) {
		this.effective = effective;
	}

	@ApiDocumentation("Expiration date")	
	@Override
	@XmlAttribute
	public Date getExpires() {
		return expires;
	}

	@Override
	public void setExpires(Date expires) {
		this.expires = expires;
	}

	@ApiDocumentation("Node restriction")	
	@Override
	@Embedded
	public NodeRestriction getNodeRestriction() {
		return nodeRestriction;
	}

	@Override
	public void setNodeRestriction(NodeRestriction nodeRestriction) {
		this.nodeRestriction = nodeRestriction;
	}

	@ApiDocumentation("Partition restriction")
	@Override
	@Embedded
	public PartitionRestriction getPartitionRestriction() {
		return partitionRestriction;
	}

	@Override
	public void setPartitionRestriction(PartitionRestriction partitionRestriction) {
		this.partitionRestriction = partitionRestriction;
	}

	@ApiDocumentation("Account restriction")
	@Override
	@Embedded
    @AttributeOverrides({
        // Renames the embedded AccountRestriction's invert and includeChildren columns to prefixed
        // names. Without this they could collide with like-named columns of other embedded objects
        // in the same table.
        @AttributeOverride(name="invert",column=@Column(name="accountInvert")),
        @AttributeOverride(name="includeChildren",column=@Column(name="accountIncludeChildren"))        
    })
	public AccountRestriction getAccountRestriction() {
		return accountRestriction;
	}

	@Override
	public void setAccountRestriction(AccountRestriction accountRestriction) {
		this.accountRestriction = accountRestriction;
	}

	@ApiDocumentation("Location restriction")
	@Override
	@Embedded
	public LocRestriction getLocRestriction() {
		return locRestriction;
	}

	@Override
	public void setLocRestriction(LocRestriction locRestriction) {
		this.locRestriction = locRestriction;
	}

	@ApiDocumentation("Schedule restriction")
	@Override
	@Community
	@Embedded
	public SchedRestriction getSchedRestriction() {
		return schedRestriction;
	}

	@Override
	public void setSchedRestriction(SchedRestriction schedRestriction) {
		this.schedRestriction = schedRestriction;
	}

	// This link loads lazily, and Hibernate fetches uninitialized Priv references in batches of up
	// to 64. In XML the Priv is converted through PrivRefAdapter.
	@ApiDocumentation("The privilege")
	@Override
	@Community
	@BatchSize(size = 64)
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(PrivRefAdapter.class)
	public Priv getPriv() {
		return priv;
	}
	

	@Override
	public void setPriv(Priv priv) {
		this.priv = priv;
	}

	// This link is mapped like priv: lazy, batched by 64, and written to XML through
	// DevRefAdapter.
	@ApiDocumentation("In lieu of a DoorAccessPriv, this allows a Dev to be treated as a DoorAccessPriv.  In combination with other restrictions, this can be used for \"precision access\".  For Door access, the Dev can be either a Door or a DevGroup.  This is ignored when processing other Priv subclasses.")
	@Override
	@Community
	@BatchSize(size = 64)
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(DevRefAdapter.class)
	public Dev getDevAsDoorAccessPriv() {
		return devAsDoorAccessPriv;
	}

	@Override
	public void setDevAsDoorAccessPriv(Dev devAsDoorAccessPriv) {
		this.devAsDoorAccessPriv = devAsDoorAccessPriv;
	}


	@ApiDocumentation("Door access modifiers")
	@Embedded
	@AttributeOverrides(
	        {
	            // These overrides give the embedded DoorAccessModifiers' emergency and
	            // firstCredUnlock fields prefixed column names, for the same reason as the account
	            // overrides above.
	            @AttributeOverride(name="emergency", column = @Column(name="doorAccessModEmergency")),
	            @AttributeOverride(name="firstCredUnlock", column = @Column(name="doorAccessModFirstCredUnlock"))
	        }
	)		
	public DoorAccessModifiers getDoorAccessModifiers() {
		return doorAccessModifiers;
	}
	
	public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers) {
		this.doorAccessModifiers = doorAccessModifiers;
	}


	@ApiDocumentation("Threat level restriction")
	@Override
	@Embedded
	public ThreatLvlRestriction getThreatLvlRestriction() {
		return threatLvlRestriction;
	}


	@Override
	public void setThreatLvlRestriction(ThreatLvlRestriction threatLvlRestriction) {
		this.threatLvlRestriction = threatLvlRestriction;
	}

	@ApiDocumentation("App access modifiers")
	@Embedded
	public AppAccessModifiers getAppAccessModifiers() {
		return appAccessModifiers;
	}
	
	public void setAppAccessModifiers(AppAccessModifiers appAccessModifiers) {
		this.appAccessModifiers = appAccessModifiers;
	}	

	// The column holds 36 characters. @Size(min=0, max=36) rejects a 37-character tag at
	// validation, and null passes because Bean Validation treats null as valid for @Size.
	@ApiDocumentation("tag")
	@Column(length=36)
	@Override
	@XmlAttribute
	@Size(min=0, max=36)	
	public String getTag() {		
		return tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	// 36 characters fits a canonical UUID string: 32 hex digits plus 4 hyphens. Null passes
	// validation here too.
	@ApiDocumentation("UUID")
	@Column(length=36)
	@Override
	@XmlAttribute
	@Size(min=0, max=36)
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	// externalId has the same 36-character column and validation limit as tag and uuid.
	@ApiDocumentation("external Id")
	@Column(length=36)
	@Override
	@XmlAttribute
	@Size(min=0, max=36)
	public String getExternalId() {
		return externalId;
	}

	@Override
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
		

}
