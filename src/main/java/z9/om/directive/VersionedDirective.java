/*
 * Holds one archived copy of a Directive's state as a persisted, XML-serializable entity with no
 * associations to live rows. SnapshotBuilder.build fills every field except unid, which the
 * persistence provider assigns on insert. Account and partition are kept as embedded reference
 * values, and the Directive's scope survives only as JSON text in scopeJson. directiveUnid and
 * directiveVersion together say which state of which live Directive a row records, and snapshotAt
 * says when the copy was taken.
 */
package z9.om.directive;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;
import z9.validation.SafeHtml;

/**
 * JAXB requires every mapped property to appear in propOrder, so a new field needs an entry there.
 * Under NONSTRICT_READ_WRITE, Hibernate's second-level cache takes no locks, so a row changed
 * after being cached can be read stale for a while.
 */
@ApiDocumentation("Immutable archived snapshot of a Directive at a specific point in time.  Evt-like:"
+" long-unid'd, with denormalized EvtAccountRef/EvtPartitionRef (no live FKs) so the snapshot"
+" survives deletion of the live Account, Partition, or referenced entities.  Created eagerly on"
+" every Directive save/update (not lazily at apply time) so every version_id a controller might"
+" apply already exists in the cloud's audit chain.  Composed DirectiveScope object is snapshotted"
+" as a single JSON blob.  Audit-only; never on the execution path.")
@SerializationConditional(exclude="NO_LLM")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="VersionedDirective",namespace="minotro.com")
@XmlType(name="VersionedDirective",namespace="minotro.com"
,propOrder={"unid","name","comments","enabled","priority","effective","expires","body","scopeJson","account","partition","directiveUnid","directiveVersion","snapshotAt"}
)
@SkunkWorks
public class VersionedDirective implements Named,IntUnique {

	// Null until the row is first saved; GenerationType.AUTO lets Hibernate choose how the value
	// is generated.
	private Integer unid;
	private String name;
	private String comments;
	// Primitive, so an unset snapshot reads false rather than null.
	private boolean enabled;
	private Integer priority;
	private Date effective;
	private Date expires;
	private String body;
	private String scopeJson;
	// Both refs start as empty instances. build replaces them only when the live Directive has an
	// account or partition, so a snapshot of an account-less Directive carries an empty ref, not
	// null.
	private EvtAccountRef account = new EvtAccountRef();
	private EvtPartitionRef partition = new EvtPartitionRef();
	// A plain integer rather than a relation, so lookups of a Directive's snapshots compare by
	// value and still work after the live row is deleted.
	private Integer directiveUnid;
	private Integer directiveVersion;
	private Date snapshotAt;

	@Override
	@ApiDocumentation("Unique ID.")
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return this.unid;
	}
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("Copied from the live Directive at snapshot time.")
	@SafeHtml
	@XmlAttribute
	public String getName() {
		return this.name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@ApiDocumentation("Copied from the live Directive at snapshot time.  NOT available to the evaluator"
	+" (matches live Directive's semantics for this field).")
	@SafeHtml
	@XmlAttribute
	@Size(min=0,max=500)
	@Column(length=500)
	public String getComments() {
		return this.comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}

	@ApiDocumentation("Whether the live Directive was enabled at snapshot time.")
	@XmlAttribute
	public boolean getEnabled() {
		return this.enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@ApiDocumentation("Priority at snapshot time.")
	@XmlAttribute
	public Integer getPriority() {
		return this.priority;
	}
	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	@ApiDocumentation("Effective date at snapshot time.")
	@XmlAttribute
	public Date getEffective() {
		return this.effective;
	}
	public void setEffective(Date effective) {
		this.effective = effective;
	}

	@ApiDocumentation("Expiration date at snapshot time.")
	@XmlAttribute
	public Date getExpires() {
		return this.expires;
	}
	public void setExpires(Date expires) {
		this.expires = expires;
	}

	@ApiDocumentation("The natural-language instruction at snapshot time -- the verbatim text the"
	+" evaluator was given.  AVAILABLE to the evaluator.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0,max=4000)
	@Column(length=4000)
	public String getBody() {
		return this.body;
	}
	public void setBody(String body) {
		this.body = body;
	}

	@ApiDocumentation("JSON snapshot of the live Directive's DirectiveScope at snapshot time,"
	+" serialized via Z9's JsonObjectModelProjection.  Self-contained.  Deserializer must be"
	+" unknown-field- and missing-field-tolerant.")
	@XmlAttribute
	@Column(length=40000)
	@Type(type="org.hibernate.type.TextType")
	public String getScopeJson() {
		return this.scopeJson;
	}
	public void setScopeJson(String scopeJson) {
		this.scopeJson = scopeJson;
	}

	@ApiDocumentation("Denormalized reference to the account the live Directive belonged to at snapshot time."
	+"  Embedded EvtAccountRef -- carries the account's identifying fields as a snapshot, so the"
	+" archive survives deletion of the live Account.  No live FK.")
	@Embedded
	public EvtAccountRef getAccount() {
		return this.account;
	}
	public void setAccount(EvtAccountRef account) {
		this.account = account;
	}

	@ApiDocumentation("Denormalized reference to the partition the live Directive belonged to at snapshot time."
	+"  Embedded EvtPartitionRef -- carries the partition's identifying fields as a snapshot, so the"
	+" archive survives deletion of the live Partition.  No live FK.")
	@Embedded
	public EvtPartitionRef getPartition() {
		return this.partition;
	}
	public void setPartition(EvtPartitionRef partition) {
		this.partition = partition;
	}

	@ApiDocumentation("The unid of the live Directive this snapshot was taken from.  No FK -- snapshot"
	+" survives deletion.")
	@XmlAttribute
	public Integer getDirectiveUnid() {
		return this.directiveUnid;
	}
	public void setDirectiveUnid(Integer directiveUnid) {
		this.directiveUnid = directiveUnid;
	}

	@ApiDocumentation("The version of the live Directive at the moment of snapshot (the live Directive's"
	+" optimistic-lock version field).")
	@XmlAttribute
	public Integer getDirectiveVersion() {
		return this.directiveVersion;
	}
	public void setDirectiveVersion(Integer directiveVersion) {
		this.directiveVersion = directiveVersion;
	}

	@ApiDocumentation("When this snapshot was taken.")
	@XmlAttribute
	public Date getSnapshotAt() {
		// build sets this from the JVM clock when it runs, not from the Directive's own
		// modification time, so it can differ from when the copied state was saved.
		return this.snapshotAt;
	}
	public void setSnapshotAt(Date snapshotAt) {
		this.snapshotAt = snapshotAt;
	}

}
