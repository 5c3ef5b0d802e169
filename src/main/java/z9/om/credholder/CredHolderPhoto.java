/*
 * Stores one photo of a credential holder as a cached, versioned JPA entity. The image data is
 * embedded in its own row, and the photo is linked to an Account and to its CredHolder. The
 * class-level constraints MaxCount_CredHolderPhoto and MaxImageBytes_CredHolderPhoto apply to the
 * object as a whole when validation runs. XML output carries unid, tag, uuid, version, image and
 * account, and leaves out the holder.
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
import z9.validation.MaxCount_CredHolderPhoto;
import z9.validation.MaxImageBytes_CredHolderPhoto;
import z9.xml.AccountRefAdapter;

/** Photo (Image) associated with a CredHolder. */
@ApiDocumentation("Photo (Image) associated with a CredHolder.")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@MaxCount_CredHolderPhoto
@MaxImageBytes_CredHolderPhoto
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="CredHolderPhoto",namespace="vendor.example")
@XmlType(name="CredHolderPhoto",namespace="vendor.example",propOrder={"unid","tag","uuid","version","image","account"})
public class CredHolderPhoto
implements IntUnique,
    Versioned,
    Taggable,
    Uuidable,
    ImageContainer,
    AccountLinked
{
    
    //********************************************
    private Integer unid;
    // Generated on first persist; null before that.
    @ApiDocumentation("Unique ID." )
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    @Override
    public Integer getUnid(){return(unid);}
    // Normally left to the provider.
    @Override
    public void setUnid(Integer val){unid=val;}
    //********************************************
    private String tag;
    // The column length and the @Size maximum are both 36. A longer tag fails validation before it
    // reaches the database column.
    @ApiDocumentation("tag." )
    @Column(length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    @Override
    public String getTag(){return(tag);}
    // Stored as given; length is checked only during validation.
    @Override
    public void setTag(String val){tag=val;}
    //********************************************
    private String uuid;
    // Capped at 36 characters, the length of a hyphenated UUID string. Nothing in this class
    // generates or checks the value.
    @ApiDocumentation("UUID." )
    @Column(length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    @Override
    public String getUuid(){return(uuid);}
    // Stored as given, with no format check here.
    @Override
    public void setUuid(String val){uuid=val;}
    //********************************************
    private Integer version;
	// Under @Version, JPA increments this on each update and compares it when writing. Updating
	// from a stale copy fails with an optimistic lock exception instead of overwriting newer data.
	@ApiDocumentation("Version (for optimistic locking)")
	@Version
	@Override
	@XmlAttribute
	public Integer getVersion() {return(version);}
	// Changing this by hand changes which stored version the next update is compared against.
	@Override
	public void setVersion(Integer val) {version=val;}
    //*****************************************************
	private CredHolder credHolder;
    // A JPA OneToOne is eager by default, so loading a photo also loads its CredHolder. The holder
    // is excluded from XML and other serialized output.
    @XmlTransient
    @SerializationTransient
	@OneToOne
	public CredHolder getCredHolder() {return(credHolder);}
	// Sets only this side of the association.
	public void setCredHolder(CredHolder val) {credHolder=val;}
    //***********************************************************
    private Image image=new Image();
    // Starts as a new Image, so a fresh photo never returns null here. After a load, Hibernate may
    // give back null when every embedded image column is null.
    @ApiDocumentation( "Image." )
    @PII
    @Embedded
    @Override
    public Image getImage(){return(image);}
    // Accepts null. Callers that read getImage() must then handle null themselves.
    @Override
    public void setImage(Image val){image=val;}
    //***********************************************************
	private Account account;
	// Lazily loaded. In XML it is converted by AccountRefAdapter rather than written as a nested
	// Account.
	@ApiDocumentation("Account." )
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	@Override
	public Account getAccount() {return(account);}
	// Sets only the link; the Account entity is not changed.
	@Override
	public void setAccount(Account val) {account=val;}
    //***********************************************************
    
}//class
