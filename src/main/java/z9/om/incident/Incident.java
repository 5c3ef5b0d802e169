/*
 * Persistent, XML-marshalled alarm record that Hibernate maps to one table, with embedded
 * reference summaries flattened into its columns and two child collections owned through the child
 * side's incident property. The database time is held as a Date plus a separate 0-999 millisecond
 * Short; setDbDateTime splits a Joda DateTime into that pair and getDbDateTime recombines it, and
 * neither of those two methods is mapped or serialized. Elements and attachments cascade every
 * operation and delete orphans, so membership in these collections decides which child rows
 * survive a flush. The workflow is a lazily loaded many-to-one row, and the validation annotations
 * on getters are checked by the bean validator, not by the setters.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;
import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.LongUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtIncidentRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflow;
import z9.om.loc.TimeZoneLocated;
import z9.util.Dates;
import z9.validation.SafeHtml;
import z9.xml.VersionedIncidentWorkflowRefAdapter;

/**
 * NONSTRICT_READ_WRITE lets the second-level cache serve this entity without locking, so a read
 * racing an update can briefly see the old state. propOrder must list every XML-visible property;
 * JAXB rejects the class if a mapped getter is added without being listed, which is why the
 * transient getDbDateTime is not in it.
 */
@ApiDocumentation("An incident, AKA an alarm, is essentially a copy of an Evt, but with workflow processing like acknowledgement, clearing, and the ability to have multiple Evt associated with it, as well as the ability to add attachments (pictures, audio clips, video, documents) as well as comments.")
@SerializationConditional(exclude = "NO_INCIDENT")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "Incident", namespace = "minotro.com")
@XmlType(name = "Incident", namespace = "minotro.com", propOrder = { "unid", "dbTime", "dbTimeMillis", "priority",
		"evtNodeRef", "evtPartitionRef", "evtAccountRef", "evtLocRef", "timeZone", "name", "initiationSourceType", "evtRef",
		"initiatedByCredRef", "assignedToCredRef", "state", "resolution", "duplicateOf", "elements", "attachments", "workflow",
		"triggerCount", "requiresOpposite", "oppositeOccurred" })
public class Incident extends Versioned_ChangeTracked implements Named, TimeZoneLocated, LongUnique {
	// Generated by the persistence provider on persist; null on a new, unsaved incident.
	private Long unid;

	// Second-resolution part of the DB timestamp, paired with dbTimeMillis; both are normally set
	// together through setDbDateTime.
	private Date dbTime;
	private Short dbTimeMillis;

	// lower numbers are treated as more important
	private int priority;

	// These embedded summaries use the column names declared in their own classes, since only the
	// Cred and duplicate references below carry overrides.
	private EvtNodeRef evtNodeRef;
	private EvtPartitionRef evtPartitionRef;
	private EvtAccountRef evtAccountRef;
	private EvtLocRef evtLocRef;
	
	private String timeZone;

	private String name;

	private IncidentInitiationSourceType initiationSourceType;
	
	private IncidentEvtRef evtRef; // triggering EvtRef, if any.
	private IncidentCredRef initiatedByCredRef; // used if initiationSourceType is MANUAL
	private IncidentCredRef assignedToCredRef;

	private IncidentState state;
	private IncidentResolution resolution;
	
	private EvtIncidentRef duplicateOf; // references incident if resolution is DUPLICATE
	
	// Initialised empty so a new incident can take elements without a null check; the List keeps
	// insertion order in memory.
	private List<IncidentElement> elements = new ArrayList<>();
	// IncidentAttachment does not override equals or hashCode, so membership here is by instance
	// identity and two objects for the same row both stay in the set.
	private Set<IncidentAttachment> attachments = new HashSet<>();
	
	private VersionedIncidentWorkflow workflow;
	
	// Boxed fields: null means not set and is distinct from 0 or false, so callers must check
	// before unboxing.
	private Integer triggerCount;
	private Boolean requiresOpposite;
	private Boolean oppositeOccurred;
	
	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Long getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Long unid) {
		this.unid = unid;
	}

	@ApiDocumentation("Time recorded in DB.  Stored in server local time.  Presentation time zone is the time zone of the server.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public Date getDbTime() {
		return dbTime;
	}

	public void setDbTime(Date dbTime) {
		this.dbTime = dbTime;
	}
	
	@ApiDocumentation("Additional millisecond precision for getDbTime.  Because many databases (e.g. MySQL) store date/time only down to the second.")
	// must be 0-999.
	@Min(0)
	@Max(999)
	@XmlAttribute
	public Short getDbTimeMillis() {
		return dbTimeMillis;
	}

	public void setDbTimeMillis(Short dbTimeMillis) {
		this.dbTimeMillis = dbTimeMillis;
	}

	// utility method (does not represent a database property).
	public void setDbDateTime(DateTime dt) {
		// A null DateTime clears both columns. Otherwise, for a time of 10:15:30.042, dbTime gets
		// the instant from toDate and dbTimeMillis gets 42; the cast to short keeps the value
		// intact because getMillisOfSecond stays within 0-999, matching the @Min/@Max bounds.
		if (dt == null) {
			setDbTime(null);
			setDbTimeMillis(null);
		} else {
			setDbTime(dt.toDate());
			setDbTimeMillis((short) dt.getMillisOfSecond());
		}
	}

	// Transient for JPA, JAXB and the custom serializer, so it adds no column or output field; it
	// rebuilds a DateTime from the stored pair through Dates.toDateTime, which decides the result
	// for a null pair.
	@XmlTransient
	@Transient
	@SerializationTransient
	public DateTime getDbDateTime() {
		return Dates.toDateTime(getDbTime(), getDbTimeMillis());
	}

	// The field is a primitive int, so it cannot be null, and a new incident starts at 0, the most
	// important level, until setPriority is called.
	@ApiDocumentation("Priority.  Lower numbers mean more important.  0 is the most important.")
	@NotNull
	@Column(nullable = false)
	@XmlAttribute
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	@ApiDocumentation("A reference to the node associated with this incident.")
	@Embedded
	public EvtNodeRef getEvtNodeRef() {
		return evtNodeRef;
	}

	public void setEvtNodeRef(EvtNodeRef evtNodeRef) {
		this.evtNodeRef = evtNodeRef;
	}

	@ApiDocumentation("A reference to the partition associated with this incident.")
	@Embedded
	public EvtPartitionRef getEvtPartitionRef() {
		return evtPartitionRef;
	}

	public void setEvtPartitionRef(EvtPartitionRef evtPartitionRef) {
		this.evtPartitionRef = evtPartitionRef;
	}

	@ApiDocumentation("A reference to the account associated with this incident.")
	@Embedded
	public EvtAccountRef getEvtAccountRef() {
		return evtAccountRef;
	}

	public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
		this.evtAccountRef = evtAccountRef;
	}

	@ApiDocumentation("A reference to the location associated with this incident.")
	@Embedded
	public EvtLocRef getEvtLocRef() {
		return evtLocRef;
	}

	public void setEvtLocRef(EvtLocRef evtLocRef) {
		this.evtLocRef = evtLocRef;
	}

	@Override
	@ApiDocumentation("The time zone of this incident.")
	@XmlAttribute
	public String getTimeZone() {
		return timeZone;
	}

	@Override
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	@ApiDocumentation("A reference to the initiating event, if any.")
	@Embedded
	public IncidentEvtRef getEvtRef() {
		return evtRef;
	}

	public void setEvtRef(IncidentEvtRef evtRef) {
		this.evtRef = evtRef;
	}

	// @NotBlank makes a null, empty or whitespace-only name fail validation, and nullable = false
	// also rejects a null at insert; @SafeHtml checks the same value.
	@Override
	@ApiDocumentation("The name of this incident.  Generally formed from the name of the triggering event, if it is an event-triggered incident.")
	@SafeHtml
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	// Both Cred references embed the same IncidentCredRef type in this table, so each needs its
	// own columns; these are prefixed initiatedByCred, and without the overrides the two would map
	// to the same columns and the mapping would fail. Tag and uuid are limited to 36 characters.
	@ApiDocumentation("Incident created by: used if the IncidentInitiationSourceType is MANUAL.")
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "unid", column = @Column(name = "initiatedByCredUnid")),
			@AttributeOverride(name = "idNum", column = @Column(name = "initiatedByCredIdNum")),
			@AttributeOverride(name = "name", column = @Column(name = "initiatedByCredName")),
			@AttributeOverride(name = "username", column = @Column(name = "initiatedByCredUsername")),
			@AttributeOverride(name = "tag", column = @Column(name = "initiatedByCredTag", length=36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "initiatedByCredUuid", length=36)),
			})
	public IncidentCredRef getInitiatedByCredRef() {
		return initiatedByCredRef;
	}

	public void setInitiatedByCredRef(IncidentCredRef initiatedByCredRef) {
		this.initiatedByCredRef = initiatedByCredRef;
	}

	// Same embeddable type as initiatedByCredRef, with columns prefixed assignedToCred so the two
	// never share a column.
	@ApiDocumentation("A reference to the Cred this incident is assigned to.")
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "unid", column = @Column(name = "assignedToCredUnid")),
			@AttributeOverride(name = "idNum", column = @Column(name = "assignedToCredIdNum")),
			@AttributeOverride(name = "name", column = @Column(name = "assignedToCredName")),
			@AttributeOverride(name = "username", column = @Column(name = "assignedToCredUsername")),
			@AttributeOverride(name = "tag", column = @Column(name = "assignedToCredTag", length=36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "assignedToCredUuid", length=36)),
			})
	public IncidentCredRef getAssignedToCredRef() {
		return assignedToCredRef;
	}

	public void setAssignedToCredRef(IncidentCredRef assignedToCredRef) {
		this.assignedToCredRef = assignedToCredRef;
	}

	@ApiDocumentation("The type of source initiating this incident.")
	@XmlAttribute
	public IncidentInitiationSourceType getInitiationSourceType() {
		return initiationSourceType;
	}

	public void setInitiationSourceType(IncidentInitiationSourceType initiationSourceType) {
		this.initiationSourceType = initiationSourceType;
	}

	@ApiDocumentation("The state of this incident.")
	@XmlAttribute
	public IncidentState getState() {
		return state;
	}

	public void setState(IncidentState state) {
		this.state = state;
	}

	@ApiDocumentation("The resolution of this incident, if the state is RESOLVED.")
	@XmlAttribute
	public IncidentResolution getResolution() {
		return resolution;
	}

	public void setResolution(IncidentResolution resolution) {
		this.resolution = resolution;
	}

	// Overrides unid, name, tag and uuid to columns prefixed duplicateOfIncident, keeping this
	// reference apart from other embedded columns of the table.
	@ApiDocumentation("Reference to the duplicate incident if this has resolution DUPLICATE.")
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "unid", column = @Column(name = "duplicateOfIncidentUnid")),
			@AttributeOverride(name = "name", column = @Column(name = "duplicateOfIncidentName")),
			@AttributeOverride(name = "tag", column = @Column(name = "duplicateOfIncidentTag", length=36)),
			@AttributeOverride(name = "uuid", column = @Column(name = "duplicateOfIncidentUuid", length=36))
			})
	public EvtIncidentRef getDuplicateOf() {
		return duplicateOf;
	}

	public void setDuplicateOf(EvtIncidentRef duplicateOf) {
		this.duplicateOf = duplicateOf;
	}

	// mappedBy = incident puts the foreign key on IncidentElement, so an element added here is
	// stored only if its own incident is also set. Cascade ALL with orphanRemoval deletes an
	// element removed from the list on flush. OptimisticLock(excluded = false) makes collection
	// changes bump this incident's version, and SUBSELECT fetching loads the elements for all
	// incidents of one query in one statement.
	@ApiDocumentation("Elements within the incident, representing events within the incident, changes to the incident, workflow steps, etc.")
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "incident", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	public List<IncidentElement> getElements() {
		return elements;
	}

	public void setElements(List<IncidentElement> elements) {
		this.elements = elements;
	}

	// Same ownership and cascade rules as elements: call setIncident with this incident on each
	// attachment added, and removing one from the set deletes its row on flush.
	@ApiDocumentation("Attachments.")
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "incident", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	public Set<IncidentAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(Set<IncidentAttachment> attachments) {
		this.attachments = attachments;
	}
	
	// LAZY fetch returns a proxy until the workflow is accessed, so reading it needs an open
	// persistence session; for XML it passes through VersionedIncidentWorkflowRefAdapter instead
	// of being marshalled as a nested element.
	@ApiDocumentation("Copy of the workflow.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(VersionedIncidentWorkflowRefAdapter.class)
	public VersionedIncidentWorkflow getWorkflow() {
		return workflow;
	}

	public void setWorkflow(VersionedIncidentWorkflow workflow) {
		this.workflow = workflow;
	}

	// Example: the first trigger gives 1 and 0 duplicates, and a third trigger gives 3 and 2
	// duplicates.
	@ApiDocumentation("The number of times this incident has been triggered.  Duplicate count is this count - 1.")
	@XmlAttribute
	public Integer getTriggerCount() {
		return triggerCount;
	}

	public void setTriggerCount(Integer triggerCount) {
		this.triggerCount = triggerCount;
	}

	@ApiDocumentation("Whether the opposite EvtCode from the triggering Evt is required to resolve.")
	@XmlAttribute
	public Boolean getRequiresOpposite() {
		return requiresOpposite;
	}

	public void setRequiresOpposite(Boolean requiresOpposite) {
		this.requiresOpposite = requiresOpposite;
	}

	@ApiDocumentation("Whether the opposite EvtCode has actually occurred.  Only relevant if requiresOpposite is true.")
	@XmlAttribute
	public Boolean getOppositeOccurred() {
		return oppositeOccurred;
	}

	public void setOppositeOccurred(Boolean oppositeOccurred) {
		this.oppositeOccurred = oppositeOccurred;
	}
}
