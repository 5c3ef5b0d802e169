/*
 * Pairs a set of ActivityState values with an invert flag, mapped as a JPA embeddable and a JAXB
 * type. The set goes to its own element-collection table and the flag to a column of the owning
 * entity.
 */
package z9.om.dev.state;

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

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by ActivityState.")
@Embeddable
@XmlType(name = "ActivityStateRestriction", namespace = "minotro.com", propOrder = {"activityStates", "invert"})
public class ActivityStateRestriction {

	// Starts as an empty set, but the setter may replace it with null, and isEmpty treats both
	// cases alike.
	private Set<ActivityState> activityStates = new HashSet<>();
	
	private boolean invert = false;
	
	public ActivityStateRestriction() {
		
	}
	
	// Adds each given state. Repeats collapse in the set, so (ACTIVE, ACTIVE) yields one element,
	// and no arguments leave the restriction empty.
	public ActivityStateRestriction(ActivityState... states) {
		for(ActivityState as: states) {
			this.activityStates.add(as);
		}
		this.invert = false;
	}
	
	// Fills the set as the other varargs constructor does and also sets the flag. For example,
	// (true, INACTIVE) holds {INACTIVE} with invert true.
	public ActivityStateRestriction(boolean invert, ActivityState... states) {
		for(ActivityState as: states) {
			this.activityStates.add(as);
		}
		this.invert = invert;
	}
	
	@ApiDocumentation("Restrict to the given activity states.")
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<ActivityState> getActivityStates() {
		return activityStates;
	}
	// Keeps the given set itself, not a copy, and accepts null.
	public void setActivityStates(Set<ActivityState> activityStates) {
		this.activityStates = activityStates;
	}
	
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertActivityStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}
	
	// Transient and XmlTransient keep this is-prefixed accessor from being mapped as an extra
	// column or XML element.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return this.activityStates == null || this.activityStates.isEmpty();
	}
}
