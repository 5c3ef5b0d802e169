/*
 * Copies the identifying fields of an account, plus the unids of its parent and grandparent, into
 * a flat value embedded in an event. The event can then be shown or filtered without loading the
 * account. An instance can be built empty, copied from another reference, or filled from a live
 * Account. Every field is a plain nullable value mapped to an XML attribute, most of them to
 * account-prefixed columns.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Account;
import z9.om.AccountType;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;

/**
 * A denormalized summary of fields from an account, in the context of Evt.
 */
@ApiDocumentation("A reference (really a summary) from an {@link Evt} to an {@link Account}, containing"
		+ " its essential properties, and without requiring any lookup"
		+ " of the referenced Account for reporting, filtering, or display.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "EvtAccountRef", namespace = "minotro.com", propOrder = {
	"unid",
	"name", 
	"accountId",			
	"tag", 
	"uuid",
	"parentUnid",
	"accountType",
	"grandparentUnid"
})
public class EvtAccountRef implements IntUnique, Named, Taggable, Uuidable, Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer unid;
	private String name;
	private String accountId;			
	private String tag;
	private String uuid;
	private Integer parentUnid;
	private AccountType accountType;
	private Integer grandparentUnid;
	
	public EvtAccountRef()
	{
		
	}
	
	// Copy constructor. A null source yields an all-null reference instead of throwing, and every
	// field is copied through the setters, including the parent and grandparent unids.
	public EvtAccountRef(@CheckForNull EvtAccountRef src)
	{
		if (src == null)
		{
			return;
		}
		
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setAccountId(src.getAccountId());
		setParentUnid(src.getParentUnid());
		setGrandparentUnid(src.getGrandparentUnid());
		setAccountType(src.getAccountType());
	}
	
	// Flattens the account hierarchy: parentUnid comes from the direct parent and grandparentUnid
	// from the parent's parent, each null when that level is absent. For example, an account whose
	// parent has unid 7 and no grandparent gives parentUnid 7 and grandparentUnid null.
	public EvtAccountRef(@NonNull Account src)
	{
		setUnid(src.getUnid());
		setName(src.getName());
		setTag(src.getTag());
		setUuid(src.getUuid());
		setAccountId(src.getAccountId());
		setParentUnid(src.getParent() == null ? null : src.getParent().getUnid());
		// The parent is tested first so that getParent().getParent() is never called on a null
		// parent.
		setGrandparentUnid(src.getParent() != null && src.getParent().getParent() != null ? src.getParent().getParent().getUnid() : null);
		setAccountType(src.getAccountType());
	}
	
    // The account-prefixed column names keep these embedded fields apart from the owning entity's
    // own columns.
    @ApiDocumentation("From referenced Account: unid")
	@Column(name="accountUnid")
    @XmlAttribute
	@Override
	public Integer getUnid() 
	{
		return unid;
	}

	@Override
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}
	
    @ApiDocumentation("From referenced Account: name")
	@Column(name="accountName")
    @XmlAttribute
	@Override
	public String getName() 
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	// The column length and the @Size bound are both 36, so changing one means changing the other.
	@ApiDocumentation("From referenced Account: tag")
	@Column(name = "accountTag", length = 36)
    @XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getTag()
	{
		return tag;
	}

	@Override
	public void setTag(String tag)
	{
		this.tag = tag;
	}

	@ApiDocumentation("From referenced Account: unid")
	@Column(name = "accountUuid", length = 36)
    @XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getUuid()
	{
		return uuid;
	}

	@Override
	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}
	
	// accountId and accountType carry no @Column, so JPA maps them to columns named after the
	// property by default.
	@ApiDocumentation("From referenced Account: accountId")
    @XmlAttribute
	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	@ApiDocumentation("From referenced Account: parent account unid")
	@Column(name = "accountParentUnid")
	@XmlAttribute
	public Integer getParentUnid()
	{
		return parentUnid;
	}

	public void setParentUnid(Integer parentUnid)
	{
		this.parentUnid = parentUnid;
	}

	@ApiDocumentation("From referenced Account: grandparent account unid")
	@Column(name = "accountGrandparentUnid")
	@XmlAttribute
	public Integer getGrandparentUnid()
	{
		return grandparentUnid;
	}

	public void setGrandparentUnid(Integer grandparentUnid)
	{
		this.grandparentUnid = grandparentUnid;
	}

	@ApiDocumentation("From referenced Account: accountType")
    @XmlAttribute
	public AccountType getAccountType()
	{
		return accountType;
	}

	public void setAccountType(AccountType accountType)
	{
		this.accountType = accountType;
	}
	
	// Lists only non-null fields, each followed by ", " except accountType, which comes last. When
	// accountType is null the text ends with ", ]". For example, unid 5 and name Lobby alone give
	// "EvtAccountRef [unid=5, name=Lobby, ]".
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("EvtAccountRef [");
		if (unid != null)
		{
			builder.append("unid=");
			builder.append(unid);
			builder.append(", ");
		}
		if (name != null)
		{
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (accountId != null)
		{
			builder.append("accountId=");
			builder.append(accountId);
			builder.append(", ");
		}
		if (tag != null)
		{
			builder.append("tag=");
			builder.append(tag);
			builder.append(", ");
		}
		if (uuid != null)
		{
			builder.append("uuid=");
			builder.append(uuid);
			builder.append(", ");
		}
		if (parentUnid != null)
		{
			builder.append("parentUnid=");
			builder.append(parentUnid);
			builder.append(", ");
		}
		if (grandparentUnid != null)
		{
			builder.append("grandparentUnid=");
			builder.append(grandparentUnid);
			builder.append(", ");
		}
		if (accountType != null)
		{
			builder.append("accountType=");
			builder.append(accountType);
		}
		builder.append("]");
		return builder.toString();
	}
}
