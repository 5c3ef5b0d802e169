/*
 * An embeddable restriction that names a set of Loc entities and whether their child locations are
 * included. The locs form a many-to-many association, loaded by subselect in batches of 64 and
 * written to XML as references through LocRefAdapter. isEmpty treats a null set and an empty set
 * alike.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.loc.Loc;
import z9.xml.LocRefAdapter;

@ApiDocumentation("Restriction by Loc (location).")
@SerializationConditional(exclude="NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(namespace="minotro.com", name="LocRestriction", propOrder={"locs","nonRecursive"})
public class LocRestriction {
	// Starts empty, but setLocs accepts null, which isEmpty also handles.
	private Set<Loc> locs=new HashSet<>();
	// Boxed, so null, false and true are all possible. Only true excludes child locations.
	private Boolean nonRecursive;

	@ApiDocumentation("Restrict to thes Loc (location) values.")
	@ManyToMany
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@XmlJavaTypeAdapter(LocRefAdapter.class)
	public Set<Loc> getLocs() {
		return locs;
	}
	public void setLocs(Set<Loc> locs) {
		this.locs=locs;
	}

	@ApiDocumentation("If true, does not include child locations.  If null or false, recursively includes child locations.")
	@XmlAttribute
	public Boolean getNonRecursive() {
		return nonRecursive;
	}
	public void setNonRecursive(Boolean nonRecursive) {
		this.nonRecursive=nonRecursive;
	}

	// Marked transient for JPA, JAXB and the custom serializer, so this helper is never persisted
	// or serialized as a property.
	@Transient @XmlTransient @SerializationTransient
	public boolean isEmpty() {
		return locs == null || locs.isEmpty();
	}
	
}
