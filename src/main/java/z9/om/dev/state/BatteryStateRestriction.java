/*
 * Pairs a set of BatteryState values with an invert flag as a JPA embeddable and JAXB type. The
 * set goes to an element-collection table and the flag to a column of the owner.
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

@ApiDocumentation("Restriction by BatteryState.")
@Embeddable
@XmlType(name = "BatteryStateRestriction", namespace = "minotro.com", propOrder = {"batteryStates", "invert"})
public class BatteryStateRestriction {

	private Set<BatteryState> batteryStates = new HashSet<>();
	private boolean invert = false;
	
	// A no-argument constructor is needed for JPA and JAXB to instantiate the class.
	public BatteryStateRestriction() {
		
	}
	
	// Adds each argument to the set, dropping repeats. For example, (BATTERY_LOW, BATTERY_LOW)
	// holds one element, invert stays false, and no arguments leave the restriction empty.
	public BatteryStateRestriction(BatteryState... batteryStates) {
		for(BatteryState s: batteryStates) {
			this.batteryStates.add(s);
		}
	}
	
	@ApiDocumentation("Restrict to the given battery states.")
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<BatteryState> getBatteryStates() {
		return batteryStates;
	}
	// Stores the given reference rather than copying it; null is allowed.
	public void setBatteryStates(Set<BatteryState> batteryStates) {
		this.batteryStates = batteryStates;
	}
	
	// The column name is unique to this class, so it cannot collide with the flag of another
	// restriction embedded in the same owner.
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertBatteryStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}
	
	// Transient and XmlTransient keep this derived check from being mapped as a column or XML
	// element. A null set counts as empty.
	@SerializationTransient
	@Transient
	@XmlTransient
	public boolean isEmpty() {
		return this.batteryStates == null || this.batteryStates.isEmpty();
	}
}
