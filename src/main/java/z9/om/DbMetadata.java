/*
 * Persists a set of KeyValuePair entries about the database as one cached entity with a generated
 * integer ID.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Used to store arbitrary multiple {@link KeyValuePair} with information about the database,"
		+ " including version information. Note that there is generally only one of these.")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="DbMetadata", namespace="minotro.com")
@XmlType(name="DbMetadata", namespace="minotro.com", propOrder={
		"unid",
		"keyValuePairs"
})
public class DbMetadata implements IntUnique {
	
	private Integer unid;
	// Starts as an empty HashSet so a new instance can take pairs before it is saved; pairs that
	// KeyValuePair's own equality treats as equal collapse into one entry.
	private Set<KeyValuePair> keyValuePairs = new HashSet<>();
	
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	@Override
	public Integer getUnid() {
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	
	// As an element collection, the pairs have no identity of their own and are saved and removed
	// together with this row.
	@ApiDocumentation("Key-value pairs.")
	@ElementCollection
	public Set<KeyValuePair> getKeyValuePairs() {
		return keyValuePairs;
	}
	
	// Replaces the whole collection reference; passing null makes getKeyValuePairs return null.
	public void setKeyValuePairs(Set<KeyValuePair> keyValuePairs) {
		this.keyValuePairs = keyValuePairs;
	}
	
}
