/*
 * Combines three sub-restrictions on Incidents into one value embedded in the owning entity's
 * table: one by IncidentState, one by dbTime through a DateTimeRestriction, and one by Evt through
 * an EvtRestriction. isEmpty and isNone both first ask whether every sub-restriction is null or
 * reports itself empty, then let the emptyIsNone flag decide. Otherwise isNone defers to the state
 * restriction alone. The getters carry the JPA and JAXB mapping, and the property order is fixed
 * the same way for XML and for the custom serializer.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtRestriction;
import z9.util.NullSafe;

@ApiDocumentation("Restriction of Incident by IncidentState, dbTime, other properties.  Used for defining policies.")
@SerializationConditional(exclude = "NO_INCIDENT")
@Embeddable
@XmlType(namespace = "minotro.com", name = "IncidentRestriction", propOrder = {
	"incidentStateRestriction",
	"dbTimeRestriction",
	"evtRestriction",
	"emptyIsNone"
})
@SerializationOrder(propOrder = {
	"incidentStateRestriction",
	"dbTimeRestriction",
	"evtRestriction",
	"emptyIsNone"
})
public class IncidentRestriction {

	// Each sub-restriction starts as a fresh instance, so a default-constructed restriction reads
	// as empty. Setters can still put null here, which isEmpty and isNone treat like an empty
	// sub-restriction.
	private IncidentStateRestriction incidentStateRestriction = new IncidentStateRestriction();
	private DateTimeRestriction dbTimeRestriction = new DateTimeRestriction();
	private EvtRestriction evtRestriction = new EvtRestriction();
	// Boxed so it can be null. Only Boolean.TRUE changes the outcome of isEmpty and isNone, so
	// null and false behave alike in this class.
	private Boolean emptyIsNone;

	public IncidentRestriction() {
	}

	// Replaces only the state restriction; the dbTime and Evt restrictions keep their empty
	// defaults.
	public IncidentRestriction(IncidentStateRestriction incidentStateRestriction) {
		this.incidentStateRestriction = incidentStateRestriction;
	}

	public IncidentRestriction(IncidentState incidentState) {
		this.incidentStateRestriction = new IncidentStateRestriction(incidentState);
	}

	@ApiDocumentation("Incident state restriction.")
	@Embedded
	public IncidentStateRestriction getIncidentStateRestriction() {
		return incidentStateRestriction;
	}

	public void setIncidentStateRestriction(IncidentStateRestriction incidentStateRestriction) {
		this.incidentStateRestriction = incidentStateRestriction;
	}
	
	@ApiDocumentation("dbTime restriction.")
	@Embedded
	@AttributeOverrides({
		// Prefixes the embedded DateTimeRestriction columns with dbTime so they get distinct names
		// in the owning table.
		@AttributeOverride(name = "afterDate", column = @Column(name = "dbTimeAfterDate")),
		@AttributeOverride(name = "beforeDate", column = @Column(name = "dbTimeBeforeDate")),
		@AttributeOverride(name = "slidingWindow", column = @Column(name = "dbTimeSlidingWindow"))
	})
	public DateTimeRestriction getDbTimeRestriction() {
		return dbTimeRestriction;
	}

	public void setDbTimeRestriction(DateTimeRestriction dbTimeRestriction) {
		this.dbTimeRestriction = dbTimeRestriction;
	}
	
	@ApiDocumentation("Evt restriction.")
	@Embedded
	public EvtRestriction getEvtRestriction() {
		return evtRestriction;
	}

	public void setEvtRestriction(EvtRestriction evtRestriction) {
		this.evtRestriction = evtRestriction;
	}
	
	// Stored in its own emptyIsNoneIncident column, separate from the state restriction's
	// emptyIsNoneIncidentStates column in the same table.
	@ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
	@Column(name = "emptyIsNoneIncident")
	@XmlAttribute
	public Boolean getEmptyIsNone() {
		return emptyIsNone;
	}

	public void setEmptyIsNone(Boolean emptyIsNone) {
		this.emptyIsNone = emptyIsNone;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// Empty requires all three parts to be null or empty. For example, a restriction with only
		// a dbTime window set is never empty, whatever emptyIsNone says.
		boolean empty = (incidentStateRestriction == null || incidentStateRestriction.isEmpty())
			&& (dbTimeRestriction == null || dbTimeRestriction.isEmpty())
			&& (evtRestriction == null || evtRestriction.isEmpty());
		// With emptyIsNone TRUE, an all-empty restriction is reported as not empty, and isNone
		// reports it as true instead. Null or false leaves it empty.
		if (empty && NullSafe.equals(emptyIsNone, true)) {
			return false;
		}
		return empty;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isNone() {
		boolean empty = (incidentStateRestriction == null || incidentStateRestriction.isEmpty())
			&& (dbTimeRestriction == null || dbTimeRestriction.isEmpty())
			&& (evtRestriction == null || evtRestriction.isEmpty());
		if (empty && NullSafe.equals(emptyIsNone, true)) {
			return true;
		}

		// Reached when some part is non-empty or emptyIsNone is not TRUE, and then only the state
		// restriction decides. With no states and its own emptyIsNone TRUE this returns true, even
		// if a dbTime or Evt restriction is set; a null state restriction gives false.
		return incidentStateRestriction != null ? incidentStateRestriction.isNone() : false;
	}
}
