/*
 * Maps one typed phone number of a credential holder as a cached JPA entity, with an optional lazy
 * link to a MobileDevice. The owning CredHolder is reached through the join table
 * CredHolder_CredHolderPhone. That back-reference is kept out of XML and the other serialized
 * output. mobileDeviceLink and mobileDevice together record whether a link is only intended or
 * already made.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.mobile.MobileDevice;
import z9.validation.SafeHtml;

/** Phone number for a CredHolder, with a qualifying type: CredHolderPhoneType. */
@ApiDocumentation("Phone number for a CredHolder, with a qualifying type: CredHolderPhoneType.")
@Community
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredHolderPhone",namespace="vendor.example",propOrder={"unid","type","phoneNumber","mobileDeviceLink","mobileDevice"})
public class CredHolderPhone
implements IntUnique
{
    //*****************************************************
    public CredHolderPhone()
    {}//ctor
    //*****************************************************
    public CredHolderPhone(CredHolderPhoneType type,String phoneNumber)
    {
        // Only type and number are set. mobileDeviceLink and mobileDevice stay null, and unid
        // waits for generation on persist.
        this.type=type;
        // Kept exactly as given; no normalization of the number happens anywhere in this class.
        this.phoneNumber=phoneNumber;
    }//ctor
    //*****************************************************
    private Integer unid;
    //*****************************************************
	@ApiDocumentation("Unique ID.")
	@Community
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {return(unid);}
	// Filled by the provider on first persist.
	@Override
	public void setUnid(Integer val) {unid=val;}
    //*****************************************************
	private CredHolderPhoneType type;
	// Nothing here enforces that only MOBILE numbers use mobileDeviceLink or mobileDevice; the
	// setters accept any combination.
	@ApiDocumentation("The type of phone number.  Most commonly used: MOBILE.  ")
	@Community
	@XmlAttribute
	public CredHolderPhoneType getType() {return(type);}
	// Changing the type away from MOBILE does not clear mobileDeviceLink or mobileDevice.
	public void setType(CredHolderPhoneType val) {type=val;}
    //*****************************************************
	private String phoneNumber;
	// @SafeHtml and the 0 to 255 length rule are checked only when validation runs, and both apply
	// to the text exactly as stored.
	@ApiDocumentation("Phone number.")
	@Community
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min=0,max=255)
	public String getPhoneNumber() {return(phoneNumber);}
	// Stores the value unchanged.
	public void setPhoneNumber(String val) {phoneNumber=val;}
    //*****************************************************
	private Boolean mobileDeviceLink;
	// A Boolean wrapper, so it has three states. Null and false both mean no link. True with a
	// null mobileDevice marks a pending link, and true with a device marks a completed one.
	@ApiDocumentation("If true, this is linked to a MobileDevice, see mobileDevice property.  Only applicable for type=MOBILE.  If set to true, but mobileDevice is null, this indicates an intent to link this number to a MobileDevice, but the MobileDevice has not yet been actually linked. ")
	@XmlAttribute
	public Boolean getMobileDeviceLink() {return(mobileDeviceLink);}
	// The setter does not touch mobileDevice. When completing or removing a link, the flag and the
	// device must be set together.
	public void setMobileDeviceLink(Boolean val) {mobileDeviceLink=val;}
    //*****************************************************
	private MobileDevice mobileDevice;
	// Lazy ManyToOne, so the loaded value may be an uninitialized proxy. Reading its fields after
	// the persistence session closes raises a lazy initialization error.
	@ApiDocumentation("if mobileDeviceLink is true, this the actual link to a MobileDevice.  Only applicable for type=MOBILE.")
	@ManyToOne(fetch=FetchType.LAZY)
	public MobileDevice getMobileDevice() {return(mobileDevice);}
	// Many phones may point at the same MobileDevice; clearing it here leaves the device row
	// untouched.
	public void setMobileDevice(MobileDevice val) {mobileDevice=val;}
    //*****************************************************
	private CredHolder credHolder;
	// The association goes through a join table instead of a foreign key on this table. In that
	// table, phones_unid holds this phone's unid and CredHolder_unid holds the owner's.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinTable(name="CredHolder_CredHolderPhone",joinColumns=@JoinColumn(name="phones_unid"),inverseJoinColumns=@JoinColumn(name="CredHolder_unid"))
	@XmlTransient
	@SerializationTransient
	public CredHolder getCredHolder() {return(credHolder);}
	// Hidden from both serializers, so the holder has to be set in code or loaded by JPA.
	public void setCredHolder(CredHolder val) {credHolder=val;}
    //*****************************************************
}//class
