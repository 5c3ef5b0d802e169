/*
 * Persists, as a cached JPA entity, the sync bookkeeping for one destination, which is identified
 * by a required destination type and destination id. It also holds that destination's per-item
 * SyncStateElement rows. In XML the id and destination appear as attributes, and the element set
 * is marked SerializationTransient.
 */
package z9.om.sync;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;

@ApiDocumentation("Synchronization state for all items to a single destination.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "SyncState", namespace = "minotro.com")
@XmlType(name = "SyncState", namespace = "minotro.com", propOrder = { "unid", "destinationType", "destinationId", "elements" })
public class SyncState implements IntUnique {

	private Integer unid;
	private SyncDestinationType destinationType;
	private String destinationId;
	// Starts as an empty set, so a new instance can collect elements without a null check.
	// setElements can still replace it, including with null.
	private Set<SyncStateElement> elements = new HashSet<>();
	
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@ApiDocumentation("Unique ID.")
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	@Column(nullable = false)
	@NotNull
	@XmlAttribute
	public SyncDestinationType getDestinationType() {
		return destinationType;
	}
	
	public void setDestinationType(SyncDestinationType destinationType) {
		this.destinationType = destinationType;
	}

	@Column(nullable = false)
	@NotNull
	@XmlAttribute
	public String getDestinationId() {
		return destinationId;
	}
	
	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}
	
	// The element's syncState property owns this link, so adding an element here without setting
	// that property writes no foreign key. Removing an element from the set deletes its row on
	// flush, and deleting this state deletes all its elements.
	@OneToMany(cascade=CascadeType.REMOVE, mappedBy="syncState", orphanRemoval=true)
	@SerializationTransient
	public Set<SyncStateElement> getElements() {
		return elements;
	}
	
	public void setElements(Set<SyncStateElement> elements) {
		this.elements = elements;
	}		
	
}
