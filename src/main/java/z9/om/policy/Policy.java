/*
 * Persists and XML-binds a policy: a rule record that owns ordered lists of conditions, start
 * triggers, actions and assertions, plus embedded event, incident and device-restriction settings
 * and optional links to an owning credential, device or report. The mapping annotations sit on the
 * getters, including @Id, so JPA uses property access and reads and writes every field through its
 * getter and setter pair. The four child lists cascade every operation and remove orphans, so they
 * live and die with the policy and come back sorted by each child's num. XmlType propOrder fixes
 * the XML order of this class's own properties, while SerializationOrder repeats that order after
 * the inherited ones.
 */
package z9.om.policy;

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
import javax.persistence.OrderBy;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.cred.Cred;
import z9.om.dev.Dev;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.EvtDelta;
import z9.om.incident.IncidentDelta;
import z9.om.report.Report;
import z9.om.sched.Sched;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;
import z9.xml.CredRefAdapter;
import z9.xml.DevRefAdapter;
import z9.xml.ReportRefAdapter;

/**
 * The second-level cache uses non-strict read-write mode, so other sessions may briefly read a
 * stale Policy after an update; BatchSize lets Hibernate initialize up to 64 uninitialized
 * policies with one query instead of one per policy.
 */
@ApiDocumentation(value = "A policy is a rule within the system, which is executed when certain triggers and/or conditions are present.  "
		+ "A policy can be used for scheduled activity, such as a scheduled door mode, as well as "
		+ "input/output linking, email notifications, and so on.")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@BatchSize(size = 64)
@XmlRootElement(name = "Policy", namespace = "minotro.com")
@XmlType(name = "Policy", namespace = "minotro.com", propOrder = {
	"unid",
	"policyPriority",
	"evalOrder",
	"templateType",
	"comments",
	"enabled",
	"effective",
	"expires",
	"orConditions",
	"conditions",
	"startTriggers",
	"evtDelta",
	"actions",
	"assertions",
	"executeOnDevRestriction",
	"ownerCred",
	"ownerDev",
	"incidentDelta",
	"ownerCredUsername",
	"ownerReport"
})
@SerializationOrder(propOrder = {
	"version",
	"created",
	"createdBy",
	"lastModified",
	"lastModifiedBy",
	"tag",
	"uuid",
	"partition",
	"account",
	"name",
	"node",
	"unid",
	"policyPriority",
	"evalOrder",
	"templateType",
	"comments",
	"enabled",
	"effective",
	"expires",
	"orConditions",
	"conditions",
	"startTriggers",
	"evtDelta",
	"actions",
	"assertions",
	"executeOnDevRestriction",
	"ownerCred",
	"ownerDev",
	"incidentDelta",
	"ownerCredUsername",
	"ownerReport"
})
public class Policy extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, EnableDisable, EffectiveExpires {
	// Null until the entity is first persisted, when the AUTO strategy assigns it.
	private Integer unid;
	private PolicyPriority policyPriority;
	private Integer evalOrder;
	private PolicyTemplateType templateType;
	private String comments;
	// A primitive, so a new Policy starts disabled (false) and the value can never be null.
	private boolean enabled;
	private Date effective;
	private Date expires;

	// False by default, so conditions are ANDed: with three conditions of which two are true, the
	// conditions are not met, while setting this to true would make them met.
	private boolean orConditions = false;
	// Each list starts empty rather than null, so callers can add children to a new Policy without
	// a null check.
	private List<PolicyCondition> conditions = new ArrayList<>();
	private List<PolicyTrigger> startTriggers = new ArrayList<>();
	// Starts as an empty EvtDelta on new instances; when loading, Hibernate by default sets an
	// embedded value to null if all of its columns are null, so a loaded policy may still return
	// null here.
	private EvtDelta evtDelta = new EvtDelta();
	// Unlike evtDelta, this starts null, so code reading it must handle null even on a freshly
	// built Policy.
	private IncidentDelta incidentDelta;
	private List<PolicyAction> actions = new ArrayList<>();
	private List<PolicyAssertion> assertions = new ArrayList<>();
	// Also embedded, so the same all-null-columns rule as evtDelta applies when a policy is
	// loaded.
	private GeneralDevRestriction executeOnDevRestriction = new GeneralDevRestriction();

	private Cred ownerCred;
	private Dev ownerDev;
	private Report ownerReport;
	private String ownerCredUsername;
	private Set<Sched> ownedScheds = new HashSet<>(); // Inline schedules owned by this policy

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@ApiDocumentation("The priority of this policy, determines the priority at which assertions and actions operate.")
	@XmlAttribute
	public PolicyPriority getPolicyPriority() {
		return policyPriority;
	}

	public void setPolicyPriority(PolicyPriority policyPriority) {
		this.policyPriority = policyPriority;
	}

	@ApiDocumentation(value = "Evaluation order.  Used for order if multiple Policies apply.  Lowest evaluated first.")
	@XmlAttribute
	public Integer getEvalOrder() {
		return evalOrder;
	}

	public void setEvalOrder(Integer value) {
		evalOrder = value;
	}

	@ApiDocumentation("The PolicyTemplateType that this Policy follows, if any.")
	@XmlAttribute
	public PolicyTemplateType getTemplateType() {
		return templateType;
	}

	public void setTemplateType(PolicyTemplateType templateType) {
		this.templateType = templateType;
	}

	// The 500-character limit is enforced twice: @Size rejects longer text at validation, and the
	// column is created with length 500.
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments() {
		return comments;
	}

	@Override
	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	@ApiDocumentation("Enabled.")
	@XmlAttribute
	public boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	@ApiDocumentation("Effective date.")
	@XmlAttribute
	public Date getEffective() {
		return effective;
	}

	@Override
	public void setEffective(Date effective) {
		this.effective = effective;
	}

	@Override
	@ApiDocumentation("Expiration date.")
	@XmlAttribute
	public Date getExpires() {
		return expires;
	}

	@Override
	public void setExpires(Date expires) {
		this.expires = expires;
	}

	@ApiDocumentation("true to \"or\" all conditions, false to \"and\" them.")
	@XmlAttribute
	public boolean isOrConditions() {
		return orConditions;
	}

	public void setOrConditions(boolean orConditions) {
		this.orConditions = orConditions;
	}

	// @OptimisticLock(excluded = false) makes a change to this list count as a change to the
	// policy, so adding or removing a condition bumps its version and a concurrent edit of the
	// same policy fails its version check.
	@ApiDocumentation("Policy conditions.  Generally, all conditions need to be true, unless orConditions=true, "
			+ "in which case only at least 1 condition needs to be true.")
	@OneToMany(cascade = {
		javax.persistence.CascadeType.ALL
	}, orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@OrderBy("num")
	public List<PolicyCondition> getConditions() {
		return conditions;
	}

	// On a managed instance Hibernate tracks the list object it loaded, and with orphan removal it
	// expects that same object to be kept; changing contents through getConditions() is the usual
	// way, and the same holds for the other three child-list setters.
	public void setConditions(List<PolicyCondition> conditions) {
		this.conditions = conditions;
	}

	// The num ordering is applied when the list is loaded, not when a caller adds to it, so new
	// children keep insertion order until the policy is reloaded.
	@ApiDocumentation("Policy start triggers.  If there are multiple triggers, any single trigger will trigger the "
			+ "policy.  There is a special case for no triggers, with conditions - when the conditions become "
			+ "true, the policy is triggered, in that case.")
	@OneToMany(cascade = {
		javax.persistence.CascadeType.ALL
	}, orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@OrderBy("num")
	public List<PolicyTrigger> getStartTriggers() {
		return startTriggers;
	}

	public void setStartTriggers(List<PolicyTrigger> startTriggers) {
		this.startTriggers = startTriggers;
	}

	// Because the type is embedded, the delta's columns are stored in the Policy table itself
	// rather than in a separate table.
	@ApiDocumentation("The EvtDelta to be applied when the Evt is first created (to modify its properties).  It is not applied later when it "
			+ "is processed by the Policy driver.")
	@Embedded
	public EvtDelta getEvtDelta() {
		return evtDelta;
	}

	public void setEvtDelta(EvtDelta evtDelta) {
		this.evtDelta = evtDelta;
	}

	@ApiDocumentation("Policy actions.")
	@OneToMany(cascade = {
		javax.persistence.CascadeType.ALL
	}, orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@OrderBy("num")
	public List<PolicyAction> getActions() {
		return actions;
	}

	public void setActions(List<PolicyAction> actions) {
		this.actions = actions;
	}

	@ApiDocumentation("Policy assertions.")
	@OneToMany(cascade = {
		javax.persistence.CascadeType.ALL
	}, orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@OrderBy("num")
	public List<PolicyAssertion> getAssertions() {
		return assertions;
	}

	public void setAssertions(List<PolicyAssertion> assertions) {
		this.assertions = assertions;
	}

	@ApiDocumentation("Device that the Policy should be executed on.  If null, then this is auto-determined using "
			+ "LocalPolicyExecutionFilter.  Generally a NodeDev or Controller capable of executing a policy.  "
			+ "Used to avoid having multiple NodeDev and/or Controller from executing the same policy.")
	@Embedded
	public GeneralDevRestriction getExecuteOnDevRestriction() {
		return executeOnDevRestriction;
	}

	public void setExecuteOnDevRestriction(GeneralDevRestriction executeOnDevRestriction) {
		this.executeOnDevRestriction = executeOnDevRestriction;
	}

	// Lazy fetch: the credential is loaded only when first accessed, which needs an open session;
	// a detached policy may hold an uninitialized proxy here.
	@ApiDocumentation("The owning credential.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(CredRefAdapter.class)
	public Cred getOwnerCred() {
		return ownerCred;
	}

	public void setOwnerCred(Cred ownerCred) {
		this.ownerCred = ownerCred;
	}

	// Eager by JPA's ManyToOne default, so the owning device is loaded with the policy; the named
	// index speeds lookups of policies by device.
	@ApiDocumentation("The owning device.")
	@ManyToOne
	@Index(name = "IX__Policy_ownerDev")
	@XmlJavaTypeAdapter(DevRefAdapter.class)
	public Dev getOwnerDev() {
		return ownerDev;
	}

	public void setOwnerDev(Dev ownerDev) {
		this.ownerDev = ownerDev;
	}

	// FetchMode.SELECT loads the report with a separate query rather than a join; the fetch stays
	// eager by the ManyToOne default.
	@ApiDocumentation("The owning report -- typically the Report a scheduled-or-event-driven policy runs as one of its actions.")
	@ManyToOne
	@Fetch(FetchMode.SELECT)
	@Index(name = "IX__Policy_ownerReport")
	@XmlJavaTypeAdapter(ReportRefAdapter.class)
	public Report getOwnerReport() {
		return ownerReport;
	}

	public void setOwnerReport(Report ownerReport) {
		this.ownerReport = ownerReport;
	}

	// mappedBy means each Sched's ownerPolicy field holds the link: adding a Sched to this set
	// alone stores nothing, and cascade REMOVE deletes the owned schedules when the policy is
	// removed. The set is left out of XML, serialization and the listed property filters, so
	// clients never see it.
	@ApiDocumentation("Schedules this policy owns -- inline schedules created with the policy; cascade-deleted with the policy.")
	@OneToMany(mappedBy = "ownerPolicy", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
	@XmlTransient
	@SerializationTransient
	@ExcludedByPropertyFilter(filters = {
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public Set<Sched> getOwnedScheds() {
		return ownedScheds;
	}

	public void setOwnedScheds(Set<Sched> ownedScheds) {
		this.ownedScheds = ownedScheds;
	}

	@ApiDocumentation("The delta to be applied when the Incident is first created (to modify its properties) or to potentially suppres it.")
	@Embedded
	public IncidentDelta getIncidentDelta() {
		return incidentDelta;
	}

	public void setIncidentDelta(IncidentDelta incidentDelta) {
		this.incidentDelta = incidentDelta;
	}

	@ApiDocumentation("If the owner \"Cred\" does not actually exist in the db, but rather this is "
			+ "\"owned\" by a username defined outside the system (e.g. LDAP), this is the username.")
	@XmlAttribute
	public String getOwnerCredUsername() {
		return ownerCredUsername;
	}

	public void setOwnerCredUsername(String ownerCredUsername) {
		this.ownerCredUsername = ownerCredUsername;
	}
}
