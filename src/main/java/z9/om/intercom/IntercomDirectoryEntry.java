/*
 * Defines a persisted, cached JPA entity for one directory entry: a label, a sort position and a
 * set of CredHolder recipients, and it belongs to exactly one IntercomDirectory. The directory
 * reaches its entries through this class's intercomDirectory field, which owns that link.
 * Recipients are held in their own many-to-many join.
 */
package z9.om.intercom;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned_ChangeTracked;
import z9.om.credholder.CredHolder;
import z9.validation.SafeHtml;
import z9.xml.CredHolderRefAdapter;

/**
 * One entry in an intercom directory: a call destination (a display name shown on the call
 * station and an order index) and the set of recipient credholders that this entry rings
 * (all simultaneously; first to answer takes the call).
 */
@ApiDocumentation("One entry (call destination) in an IntercomDirectory: a display name, an order index, and the set of recipient CredHolders.")
@SerializationConditional(exclude="NO_INTERCOM")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="IntercomDirectoryEntry",namespace="minotro.com")
@XmlType(name="IntercomDirectoryEntry",namespace="minotro.com",propOrder={"unid","displayName","orderIndex","recipients"})
public class IntercomDirectoryEntry extends Versioned_ChangeTracked implements IntUnique
{
	private Integer unid;
	private IntercomDirectory intercomDirectory;
	private String displayName;
	private Integer orderIndex;
	// Starts as an empty set, so callers can add recipients to a new entry without a null check.
	private Set<CredHolder> recipients = new HashSet<>();

	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() { return unid; }
	@Override
	public void setUnid(Integer unid) { this.unid = unid; }

	// optional=false requires a directory before the entry is persisted, and this is the field the
	// directory's mappedBy collection reads. It is kept out of XML and other serialization so that
	// the entry does not write its parent, which itself lists the entry.
	@ManyToOne(optional=false)
	@XmlTransient
	@SerializationTransient
	public IntercomDirectory getIntercomDirectory() { return intercomDirectory; }
	public void setIntercomDirectory(IntercomDirectory intercomDirectory) { this.intercomDirectory = intercomDirectory; }

	// A null displayName passes the Size bound of 0 to 255 characters; only longer strings fail
	// validation.
	@ApiDocumentation("The display name shown on the call station (panel label / apartment-directory selector).")
	@SafeHtml
	@XmlAttribute
	@Size(min=0,max=255)
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }

	// The directory's OrderBy sorts on this value when entries are loaded, so entries with 3, 1
	// and 2 come back as 1, 2, 3 whatever their insertion order.
	@ApiDocumentation("The ordering index of this entry within the directory.")
	@XmlAttribute
	public Integer getOrderIndex() { return orderIndex; }
	public void setOrderIndex(Integer orderIndex) { this.orderIndex = orderIndex; }

	// There is no mappedBy, so this side owns the join rows. SUBSELECT fetching loads the
	// recipients of all entries from the same query at once. In XML, each CredHolder goes through
	// CredHolderRefAdapter instead of being written inline.
	@ApiDocumentation("The recipient CredHolders this entry rings.  All are rung simultaneously; first to answer wins.")
	@ManyToMany
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@XmlJavaTypeAdapter(value=CredHolderRefAdapter.class)
	public Set<CredHolder> getRecipients() { return recipients; }
	public void setRecipients(Set<CredHolder> recipients) { this.recipients = recipients; }
}
