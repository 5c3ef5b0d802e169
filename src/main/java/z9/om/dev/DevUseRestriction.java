/*
 * Holds a set of DevUse values with an invert flag, embedded in its owning entity: the set as an
 * element collection and the flag as a column named invertDevUses. isEmpty reports an empty set
 * with invert off as empty, and the constructors and copy constructor build or duplicate that
 * pair.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation(value="Restriction by DevUse.")
@Community
@Embeddable
@XmlType(name="DevUseRestriction", namespace="minotro.com",
	propOrder={"devUses", "invert"}
)
public class DevUseRestriction {

	private Set<DevUse> devUses=new HashSet<DevUse>();
	private boolean invert=false;
	public DevUseRestriction() {
	}
	// Keeps the caller's set itself, not a copy, so later changes to that set show through here. A
	// null set is accepted, and isEmpty tolerates it.
	public DevUseRestriction(Set<DevUse> devUses, boolean invert) {
		this.devUses=devUses;
		this.invert=invert;
	}
	// Adds each argument into the default HashSet, so duplicate arguments collapse to one entry.
	public DevUseRestriction(boolean invert, DevUse ... devUses) {
		this.invert=invert;
		for (DevUse u : devUses) {
			this.devUses.add(u);
		}
	}
	public DevUseRestriction(DevUse ... devUses) {
		for (DevUse u : devUses) {
			this.devUses.add(u);
		}
	}

	// Copies the elements into this object's own new set, so later changes to src's set do not
	// reach this copy. A null set on src leaves this one empty.
	public DevUseRestriction(@NonNull DevUseRestriction src) {
		if (src.getDevUses() != null) {
			this.devUses.addAll(src.getDevUses());
		}
		this.invert = src.getInvert();
	}

	@ApiDocumentation("Restrict to the given DevUse values.")
	@Community
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<DevUse> getDevUses() {
		return devUses;
	}

	public void setDevUses(Set<DevUse> devUses) {
		this.devUses = devUses;
	}

	@ApiDocumentation("If true, invert the restriction.")
	@Community
	@Column(name="invertDevUses")
	@Convert(converter=NullSafeBooleanConverter.class)	
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// An empty or null set with invert true counts as not empty. For example, new
		// DevUseRestriction(true) has no uses but isEmpty() returns false.
		return (devUses == null || devUses.isEmpty()) && !invert;
	}

}
