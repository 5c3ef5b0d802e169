/*
 * An embeddable lookup key for finding cred holders by any mix of ID, name parts, tag, uuid,
 * custom data, cred number or username. Every column is prefixed lookupCredHolder, which keeps the
 * names distinct inside the embedding table. A copy constructor duplicates the scalar values and
 * copies the custom-data restriction through its own copy constructor. isEmpty checks the lookup
 * fields for null, except the two LIKE flags.
 */
package z9.om.credholder;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.custom.CustomDataRestriction;

@ApiDocumentation("Restriction by lookup of various properties on CredHolder(s).  Intended to look up a single CredHolder.")
@SerializationConditional(
		    exclude = "NO_DATA_CRED_HOLDER"
		)
@Embeddable
@XmlType(
	name = "LookupCredHolderRestriction",
	namespace = "minotro.com",
	propOrder = {
		"idNum",
		"name",
		"last",
		"first",
		"middle",
		"tag",
		"uuid",
		"unid",
		"customDataRestriction",
		"credNum",
		"lastLike",
		"firstLike",
		"username",
		}
	)
public class LookupCredHolderRestriction
{
	// Every field is null except customDataRestriction, which starts as a new instance from its
	// initializer.
	public LookupCredHolderRestriction()
	{
	}

	// src must not be null; otherwise the first field read throws NullPointerException. The
	// String, Integer, BigInteger and Boolean values are immutable, so sharing them is enough.
	public LookupCredHolderRestriction(@NonNull LookupCredHolderRestriction src) 
	{
		unid = src.unid;
		name = src.name;
		last = src.last;
		first = src.first;
		middle = src.middle;
		idNum = src.idNum;
		tag = src.tag;
		uuid = src.uuid;
		// The custom-data restriction is copied rather than shared, so changing it on the copy
		// does not affect src. A null source value stays null and is not replaced with an empty
		// instance.
		customDataRestriction = src.customDataRestriction == null ?
			null
			:
			new CustomDataRestriction(src.customDataRestriction)
			;
		credNum = src.credNum;
		this.username = src.username;
		lastLike = src.lastLike;
		firstLike = src.firstLike;
	}

	private Integer unid;
	@ApiDocumentation("Lookup by CredHolder property: unid.")
	@Column(name = "lookupCredHolderUnid")
	@XmlAttribute
	public Integer getUnid()
	{
		return unid;
	}
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}

	
	private String idNum;
	@ApiDocumentation("Lookup by CredHolder property: idNum.")
	@PII
	@Column(name = "lookupCredHolderIdNum")
	@XmlAttribute
	public String getIdNum()
	{
		return idNum;
	}
	public void setIdNum(String idNum)
	{
		this.idNum = idNum;
	}


	private String name;
	@ApiDocumentation("Lookup by CredHolder property: name.")
	@PII
	@Column(name = "lookupCredHolderName")
	@XmlAttribute
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}


	private String last;
	@ApiDocumentation("Lookup by CredHolder property: last.")
	@PII
	@Column(name = "lookupCredHolderLast")
	@XmlAttribute
	public String getLast()
	{
		return last;
	}
	public void setLast(String last)
	{
		this.last = last;
	}


	private String first;
	@ApiDocumentation("Lookup by CredHolder property: first.")
	@PII
	@Column(name = "lookupCredHolderFirst")
	@XmlAttribute
	public String getFirst()
	{
		return first;
	}
	public void setFirst(String first)
	{
		this.first = first;
	}


	
	private String middle;
	@ApiDocumentation("Lookup by CredHolder property: middle.")
	@PII
	@Column(name = "lookupCredHolderMiddle")
	@XmlAttribute
	public String getMiddle()
	{
		return middle;
	}
	public void setMiddle(String middle)
	{
		this.middle = middle;
	}


	
	// The tag is limited to 36 characters both at validation (@Size) and in the column definition.
	// The same limit applies to uuid.
	private String tag;
	@ApiDocumentation("Lookup by CredHolder property: tag.")
	@Column(name = "lookupCredHolderTag", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getTag()
	{
		return tag;
	}
	public void setTag(String tag)
	{
		this.tag = tag;
	}


	private String uuid;
	@ApiDocumentation("Lookup by CredHolder property: uuid.")
	@Column(name = "lookupCredHolderUuid", length = 36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	public String getUuid()
	{
		return uuid;
	}
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	
	// The default is non-null. isEmpty treats null and an empty instance the same, so either means
	// there is no custom-data condition.
	private CustomDataRestriction customDataRestriction = new CustomDataRestriction();
	@ApiDocumentation("Lookup by CredHolder property: customData.")
	@Embedded
	public CustomDataRestriction getCustomDataRestriction()
	{
		return customDataRestriction;
	}
	public void setCustomDataRestriction(
		CustomDataRestriction customDataRestriction)
	{
		this.customDataRestriction = customDataRestriction;
	}


	// The column holds up to 38 decimal digits. A BigInteger with more digits passes this class
	// but cannot fit the column.
	private BigInteger credNum;
	@ApiDocumentation("Lookup by CredHolder property: credNum (on Cred).")
	@PII
	@Column(precision = 38, name = "lookupCredHolderCredNum")
	@XmlAttribute
	public BigInteger getCredNum()
	{
		return credNum;
	}
	public void setCredNum(BigInteger credNum)
	{
		this.credNum = credNum;
	}


	private String username;
	@ApiDocumentation("Lookup by CredHolder property: username (on Cred).")
	@PII
	@Column(name = "lookupCredHolderUsername")
	@XmlAttribute
	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}


	// This only changes how last is matched. isEmpty ignores it, so a lookup with only this flag
	// set still counts as empty.
	private Boolean lastLike;
	@ApiDocumentation("if true, \"last\" is used as a SQL \"LIKE\" expression, " +
		"rather than an exact match (=).  This means that the percent character (%) " +
		"is used as a \"wildcard\".")
	@Column(name = "lookupCredHolderLastLike")
	@XmlAttribute
    public Boolean getLastLike()
    {
        return lastLike;
    }

    public void setLastLike(Boolean lastLike)
    {
        this.lastLike = lastLike;
    }

	// This only changes how first is matched. Like lastLike, isEmpty ignores it.
	private Boolean firstLike;
    @ApiDocumentation("if true, \"first\" is used as a SQL \"LIKE\" expression, " +
        "rather than an exact match (=).  This means that the percent character (%) " +
        "is used as a \"wildcard\".")
    @Column(name = "lookupCredHolderFirstLike")
    @XmlAttribute
    public Boolean getFirstLike()
    {
        return firstLike;
    }

    public void setFirstLike(Boolean firstLike)
    {
        this.firstLike = firstLike;
    }
	

	// Returns true only when all eleven lookup values are null and the custom-data restriction is
	// null or empty. It checks for null, not blank, so a tag of "" makes the result false. It is
	// excluded from persistence and serialization because it is derived from the other fields.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty()
	{
		return (
			unid == null
			&&
			name == null
			&&
			last == null
			&&
			first == null
			&&
			middle == null
			&&
			idNum == null
			&&
			tag == null
			&&
			uuid == null
			&&
			(
				customDataRestriction == null
				|| customDataRestriction.isEmpty()
			)
			&&
			credNum == null
		    &&
		    username == null
			); 
	}
}
