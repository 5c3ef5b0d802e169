/*
 * Persistent, XML-serializable audit entity that records one evaluator pass over directives. It
 * holds when the pass ended, denormalized account and partition references, the evaluator's
 * reasoning and the prose it was given, and links to the VersionedDirective snapshots involved. It
 * is a plain bean: the persistence provider assigns unid on persist, and nothing here fills uuid
 * or createdAt. The snapshot list is joined many-to-many, so saving a record also saves any new
 * snapshots added to it.
 */
package z9.om.directive;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Type;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.LongUnique;
import z9.om.Uuidable;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;

/**
 * Hibernate's NONSTRICT_READ_WRITE second-level cache takes no locks, so after an update or delete
 * of this entity a reader may briefly be served a stale cached copy.
 */
@ApiDocumentation("Audit record of an evaluation event involving a Directive.  Written "
        + "whenever the evaluator considers a directive for a decision -- whether the "
        + "directive materially influenced the decision or whether the evaluator analyzed "
        + "it and took no action.  Immutable once written, with denormalized "
        + "EvtAccountRef/EvtPartitionRef (no live FKs) so the record survives deletion "
        + "of the live account or partition.  Captures the human-readable reasoning + "
        + "the prose given to the evaluator + references to the VersionedDirective "
        + "snapshots that participated.  The actual machine-readable behavior is "
        + "captured in the pre-evaluator Evt stream.  Soft-linked from Evt; "
        + "independently archivable.")
@SerializationConditional(exclude = "NO_LLM")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="DirectiveEvaluation", namespace="minotro.com")
@XmlType(
        name="DirectiveEvaluation",
        namespace="minotro.com",
        propOrder = {"unid", "createdAt", "account", "partition",
                "reasoning", "proseGiven", "versionedDirectives", "uuid"})
@SkunkWorks
public class DirectiveEvaluation implements LongUnique, Uuidable {
    private Long unid;
    private String uuid;
    private Date createdAt;
    // Starts as an empty embedded ref, so getAccount returns non-null on a new instance unless
    // setAccount(null) is called.
    private EvtAccountRef account = new EvtAccountRef();
    // Same non-null default as account, here for the partition reference.
    private EvtPartitionRef partition = new EvtPartitionRef();
    private String reasoning;
    private String proseGiven;
    // Defaults to an empty mutable list, so callers can add snapshots through the getter without a
    // null check.
    private List<VersionedDirective> versionedDirectives = new ArrayList<>();

    // AUTO lets the persistence provider choose the id generation strategy. The unid stays null
    // until the entity is persisted.
    @Override
    @ApiDocumentation("Unique ID.  Long-valued like Evt -- this is an append-only "
            + "record stream and may grow without bound.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Long getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Long unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("UUID.")
    @XmlAttribute
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @ApiDocumentation("When this record was created (when the evaluator concluded its "
            + "evaluation of the directive(s)).")
    @XmlAttribute
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @ApiDocumentation("Denormalized reference to the account this evaluation belonged "
            + "to.  Embedded EvtAccountRef -- carries the account's identifying fields "
            + "as a snapshot, so the evaluation record survives deletion of the live "
            + "Account.  No live FK.")
    @Embedded
    public EvtAccountRef getAccount() {
        // Returns the embedded object itself rather than a copy, so changes made to it change this
        // record.
        return account;
    }

    public void setAccount(EvtAccountRef account) {
        this.account = account;
    }

    @ApiDocumentation("Denormalized reference to the partition this evaluation "
            + "belonged to.  Embedded EvtPartitionRef -- carries the partition's "
            + "identifying fields as a snapshot, so the evaluation record survives "
            + "deletion of the live Partition.  No live FK.")
    @Embedded
    public EvtPartitionRef getPartition() {
        return partition;
    }

    public void setPartition(EvtPartitionRef partition) {
        this.partition = partition;
    }

    @ApiDocumentation("The evaluator's verbatim free-text reasoning -- the rationale "
            + "it returned for the decision (or for taking no action).  Stored "
            + "unmodified so an auditor reading this record gets the evaluator's "
            + "actual explanation in its actual words.")
    @XmlAttribute
    @Column(length=10000)
    @Type(type="org.hibernate.type.TextType")
    public String getReasoning() {
        return reasoning;
    }

    // The value is stored as given. No length check or truncation happens here, so enforcing the
    // column size is left to the database mapping.
    public void setReasoning(String reasoning) {
        this.reasoning = reasoning;
    }

    @ApiDocumentation("The full prose that was rendered into the evaluator consult -- "
            + "decision-context facts plus the Operator directive section(s).  "
            + "Preserved verbatim so the chain of reasoning is replayable from this "
            + "record alone.")
    @XmlAttribute
    @Column(length=20000)
    @Type(type="org.hibernate.type.TextType")
    public String getProseGiven() {
        return proseGiven;
    }

    public void setProseGiven(String proseGiven) {
        this.proseGiven = proseGiven;
    }

    @ApiDocumentation("Snapshots of the directives that participated in this evaluation.  "
            + "Many-to-many via join table so a snapshot can theoretically be shared "
            + "across evaluation records (though v1 eager-creation policy makes them "
            + "per-evaluation record in practice).  Cascade is intentionally NOT ALL "
            + "-- VersionedDirectives are independently archivable from evaluation "
            + "records.")
    @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @OrderBy(value = "unid")
    public List<VersionedDirective> getVersionedDirectives() {
        // Returns the live list, not a copy. Once loaded, the list is ordered by snapshot unid
        // ascending, through OrderBy, not by the order in which snapshots were added.
        return versionedDirectives;
    }

    public void setVersionedDirectives(List<VersionedDirective> versionedDirectives) {
        // Keeps the caller's list by reference. Passing null replaces the default empty list with
        // null.
        this.versionedDirectives = versionedDirectives;
    }
}
