/*
 * Stores a holder's written signature as an image in a cached, versioned JPA entity. It has the
 * same fields and mappings as CredHolderPhoto: tag, uuid, version, embedded Image, Account and a
 * hidden CredHolder. It differs in two ways: @SerializationConditional excludes it under
 * NO_DATA_UNUSED rather than NO_DATA_CRED_HOLDER, and it has no class-level count or size
 * constraints.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Version;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.IntUnique;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.Versioned;
import z9.xml.AccountRefAdapter;

/** Signature (Image) associated with a CredHolder - this is the person's written signature, suitable for printing on a CredDesign. */
@ApiDocumentation("Signature (Image) associated with a CredHolder - this is the person's written signature, suitable for printing on a CredDesign.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="CredHolderSignature",namespace="vendor.example")
@XmlType(name="CredHolderSignature",namespace="vendor.example",propOrder={"unid","tag","uuid","version","image","account"})
public class CredHolderSignature
implements IntUnique,
    Versioned,
    Taggable,
    Uuidable,
    ImageContainer,
    AccountLinked
{

    //********************************************
    private Integer unid;
    // Generated on first persist; null until then.
    @ApiDocumentation("Unique ID." )
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    @Override
    public Integer getUnid(){return(unid);}
    // Normally assigned by the provider.
    @Override
    public void setUnid(Integer val){unid=val;}
    //********************************************
    private String tag;
    // The 36-character column and the @Size limit agree, so a longer tag fails validation before
    // any database write.
    @ApiDocumentation("tag." )
    @Column(length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    @Override
    public String getTag(){return(tag);}
    // Stored as given.
    @Override
    public void setTag(String val){tag=val;}
    //********************************************
    private String uuid;
    // Limited to 36 characters; this class neither creates nor checks the value.
    @ApiDocumentation("UUID." )
    @Column(length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    @Override
    public String getUuid(){return(uuid);}
    // Stored as given.
    @Override
    public void setUuid(String val){uuid=val;}
    //********************************************
    private Integer version;
	// Used for optimistic locking. Each update increments it, and saving from an outdated copy
	// fails instead of overwriting.
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@Override
	@XmlAttribute
	public Integer getVersion() {return(version);}
	// Setting this by hand changes the version that the next update is checked against.
	@Override
	public void setVersion(Integer val) {version=val;}
    //*****************************************************
	private CredHolder credHolder;
    // An eager OneToOne by JPA default, left out of XML and other serialized output.
    @XmlTransient
    @SerializationTransient
	@OneToOne
	public CredHolder getCredHolder() {return(credHolder);}
	// Updates only the signature's side of the link.
	public void setCredHolder(CredHolder val) {credHolder=val;}
    //***********************************************************
    private Image image=new Image();
    // Initialized to a new Image, so new signatures never return null here. A loaded row whose
    // embedded columns are all null may come back from Hibernate as null.
    @ApiDocumentation( "Image." )
    @PII
    @Embedded
    @Override
    public Image getImage(){return(image);}
    // Null is accepted and stored.
    @Override
    public void setImage(Image val){image=val;}
    //***********************************************************
	private Account account;
	// Lazily loaded, and written in XML through AccountRefAdapter.
	@ApiDocumentation("Account." )
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	@Override
	public Account getAccount() {return(account);}
	// Sets only the link.
	@Override
	public void setAccount(Account val) {account=val;}
    //***********************************************************

}//class
