/*
 * Maps one typed email address of a credential holder as a cached JPA entity that is also bound to
 * XML as three attributes: unid, type and emailAddress. The mapping, validation and XML
 * annotations sit on the getters, so JPA uses property access and reads and writes state through
 * these accessors.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.validation.InternetEmail;

/** Email address for a CredHolder, with a qualifying type: CredHolderEmailType. */
@ApiDocumentation("Email address for a CredHolder, with a qualifying type: CredHolderEmailType.")
@Community
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CredHolderEmail",namespace="vendor.example",propOrder={"unid","type","emailAddress"})
public class CredHolderEmail
implements IntUnique
{
    //*****************************************************
    public CredHolderEmail()
    {
    }//ctor
    //*****************************************************
    public CredHolderEmail(CredHolderEmailType type,String emailAddress)
    {
        // Stores both values as given; neither @InternetEmail nor the 255-character limit is
        // checked here, only when a Bean Validation pass runs over the object. unid stays null
        // until persistence generates it.
        this.type=type;
        this.emailAddress=emailAddress;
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
	// Normally filled by the provider from the AUTO generation strategy when the entity is first
	// persisted.
	@Override
	public void setUnid(Integer val) {unid=val;}
    //*****************************************************
	private CredHolderEmailType type;
	// Stored and sent as the enum constant name; null is accepted.
	@ApiDocumentation("The type of email address.")
	@Community
	@XmlAttribute
	public CredHolderEmailType getType() {return(type);}
	public void setType(CredHolderEmailType val) {type=val;}
    //*****************************************************
	private String emailAddress;
	// The format check from @InternetEmail and the length rule 0 to 255 both apply only when a
	// validator evaluates this getter. A null address passes @Size.
	@ApiDocumentation("Email address.")
	@Community
	@PII
	@InternetEmail
	@XmlAttribute
	@Size(min=0,max=255)
	public String getEmailAddress() {return(emailAddress);}
	// No trimming or checking happens here, so an invalid address is stored until validation or a
	// database write catches it.
	public void setEmailAddress(String val) {emailAddress=val;}
    //*****************************************************
}//class
