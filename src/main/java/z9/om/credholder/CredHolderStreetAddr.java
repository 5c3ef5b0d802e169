/*
 * Maps one typed street address of a credential holder as a cached JPA entity. The address fields
 * are embedded in this entity's own table, and StreetAddrLocated is implemented through
 * getStreetAddr and setStreetAddr. Unlike the email and phone entities, neither the class nor its
 * properties carry @Community.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.loc.StreetAddr;
import z9.om.loc.StreetAddrLocated;

/** StreetAddr for a CredHolder, with a qualifying type: CredHolderStreetAddrType. */
@ApiDocumentation("StreetAddr for a CredHolder, with a qualifying type: CredHolderStreetAddrType.")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredHolderStreetAddr",namespace="vendor.example",propOrder={"unid","type","streetAddr"})
public class CredHolderStreetAddr
implements IntUnique,
	StreetAddrLocated
{
    //*****************************************************
    public CredHolderStreetAddr()
    {
    }//ctor
    //*****************************************************
    public CredHolderStreetAddr(CredHolderStreetAddrType type,StreetAddr streetAddr)
    {
        // Nothing is checked here; a null type is allowed.
        this.type=type;
        // Replaces the default empty StreetAddr with the given one. Passing null leaves
        // getStreetAddr() returning null.
        this.streetAddr=streetAddr;
    }//ctor
    //*****************************************************
    private Integer unid;
    //*****************************************************
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {return(unid);}
	// Filled by the provider on first persist.
	@Override
	public void setUnid(Integer val) {unid=val;}
    //*****************************************************
	private CredHolderStreetAddrType type;
	// Stored by constant name; may be null.
	@ApiDocumentation("The type of street address.")
	@XmlAttribute
	public CredHolderStreetAddrType getType() {return(type);}
	// Stored as given.
	public void setType(CredHolderStreetAddrType val) {type=val;}
    //*****************************************************
	private StreetAddr streetAddr=new StreetAddr();
	// Starts as an empty StreetAddr, so new objects return a non-null value. A loaded row whose
	// address columns are all null may come back from Hibernate as null.
	@ApiDocumentation("Street address.")
	@Embedded
	@Override
	public StreetAddr getStreetAddr() {return(streetAddr);}
	// Accepts null, which overrides the non-null default.
	@Override
	public void setStreetAddr(StreetAddr val) {streetAddr=val;}
    //*****************************************************
}//class
