/*
 * Defines a persisted, cached JPA entity: a named directory that owns a list of
 * IntercomDirectoryEntry rows, written to XML with its unid and entries. Each entry's
 * intercomDirectory field maps the collection, so the entry side holds the link. All persistence
 * operations cascade from the directory to its entries.
 */
package z9.om.intercom;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.IntercomLicensed;
import z9.validation.UniqueUuid;

/**
 * A directory of intercom call destinations.
 * Multiple call stations may share the same directory.
 */
@ApiDocumentation("A directory of intercom call destinations, shared across one or more Intercom call stations.")
@SerializationConditional(exclude="NO_INTERCOM")
@UniqueUuid
@IntercomLicensed
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="IntercomDirectory",namespace="minotro.com")
@XmlType(name="IntercomDirectory",namespace="minotro.com",propOrder={"unid","entries"})
public class IntercomDirectory extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique
{
	private Integer unid;
	// Starts as an empty list, so a new directory has no entries rather than null.
	private List<IntercomDirectoryEntry> entries = new ArrayList<>();

	public IntercomDirectory() 
	{ 
	}

	public IntercomDirectory(String name) 
	{ 
		setName(name);
	}

	// The persistence provider assigns the id on persist, so it is null on a new, unsaved
	// directory.
	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() { return unid; }
	@Override
	public void setUnid(Integer unid) { this.unid = unid; }

	// Because mappedBy names the entry's intercomDirectory, adding an entry here without also
	// calling its setIntercomDirectory leaves the link unset. Removing an entry deletes it through
	// orphanRemoval. With excluded=false, a change to this collection counts as a change to the
	// directory for optimistic locking. OrderBy sorts only when loading, so callers must set
	// orderIndex themselves.
	@ApiDocumentation("The ordered entries (call destinations) in this directory.")
	@OneToMany(cascade=CascadeType.ALL, mappedBy="intercomDirectory", orphanRemoval=true)
	@OptimisticLock(excluded = false)
	@OrderBy("orderIndex")
	public List<IntercomDirectoryEntry> getEntries() { return entries; }
	public void setEntries(List<IntercomDirectoryEntry> entries) { this.entries = entries; }
}
