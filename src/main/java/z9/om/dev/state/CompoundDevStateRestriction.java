/*
 * Persisted, cached node of a restriction tree over device state: each node holds nested child
 * nodes plus DevAspectStateRestriction entries, with op naming how they combine and invert marking
 * the result as inverted. Children of both kinds are cascaded on every persistence operation and
 * deleted when dropped from their lists, so a whole tree is saved and removed through its root.
 * Aspect restrictions are linked back through their parent property, which owns that mapping, so
 * the parent must be set on each one added. isEmpty walks the tree to decide whether any criteria
 * exist at all.
 */
package z9.om.dev.state;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.policy.CompoundPolicyConditionOperator;
import z9.om.report.DevStateReportParams;

/**
 * Represents a compound restriction by various properties of DevState,
 * in particular a map of DevAspectStateRestriction.  Can be arranged in a logic tree with and/or/invert.
 */
@ApiDocumentation("Restriction by various properties of DevState, in particular a map of DevAspectStateRestriction. Can be arranged in a logic tree with and/or/invert.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="CompoundDevStateRestriction",
         namespace="minotro.com",
         propOrder={"invert",
                    "op",
                    "compoundDevStateRestrictions",
                    "devAspectStateRestrictions",
                    "unid"})
public class CompoundDevStateRestriction implements IntUnique {


    // Null until the entity is first persisted, then filled by the generated-value strategy.
    private Integer unid;
    private boolean invert;
    // Defaults to AND so a node from either constructor already has a usable operator; both the
    // column and bean validation reject null here.
    private CompoundPolicyConditionOperator op = CompoundPolicyConditionOperator.AND;
    // Child nodes form the tree; this mapping has no mappedBy, so the parent's list itself owns
    // the link to each child.
    private List<CompoundDevStateRestriction> compoundDevStateRestrictions = new ArrayList<>();
    private List<DevAspectStateRestriction> devAspectStateRestrictions = new ArrayList<>();
    // Owning report parameters; kept out of XML and other serialization, so it never travels with
    // the restriction tree.
    private DevStateReportParams devStateReportParams;


    /**
     * Creates a new instance.
     */
    public CompoundDevStateRestriction() { }


    /**
     * Creates a new instance.
     *
     * @param r
     */
    public CompoundDevStateRestriction(@NonNull final DevAspectStateRestriction r) {
        // The restriction is added first and its back-reference set next.
        devAspectStateRestrictions.add(r);
        // Needed because the aspect list is mapped by the child's parent property; without it the
        // list holds the element in memory but the link is not stored.
        r.setParent(this);
    }


    /**
     * Returns the unique ID.
     *
     * @return
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // Null for an instance not yet persisted.
        return unid;
    }


    /**
     * Sets the unique ID.
     *
     * @param unid
     */
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }


    /**
     * Returns invert flag.
     *
     * @return
     */
    @ApiDocumentation("if true, invert the result of the condition.")
    @XmlAttribute
    @Column
    public boolean isInvert() {
        return invert;
    }


    /**
     * Sets invert flag.
     *
     * @param invert
     */
    public void setInvert(boolean invert) {
        this.invert = invert;
    }


    /**
     * Returns the compound policy condition operator.
     *
     * @return
     */
    @ApiDocumentation("Operator (and/or) to use to combine list of conditions.")
    @NotNull
    @Column(nullable = false)
    @XmlAttribute
    public CompoundPolicyConditionOperator getOp() {
        // Must not be null by the time the entity is validated or flushed.
        return op;
    }


    /**
     * Sets the compound policy condition operator.
     *
     * @param op
     */
    public void setOp(CompoundPolicyConditionOperator op) {
        this.op = op;
    }


    /**
     * Returns compound device state restrictions.
     *
     * @return
     */
    @ApiDocumentation("Nested restrictions.")
    @OneToMany(cascade=CascadeType.ALL, orphanRemoval=true)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    @OptimisticLock(excluded=false)
    public List<CompoundDevStateRestriction> getCompoundDevStateRestrictions() {
        return compoundDevStateRestrictions;
    }


    /**
     * Sets the compound device state restrictions.
     *
     * @param compoundDevStateRestrictions
     */
    public void setCompoundDevStateRestrictions(List<CompoundDevStateRestriction> compoundDevStateRestrictions) {
        this.compoundDevStateRestrictions = compoundDevStateRestrictions;
    }


    /**
     * Returns the list of DevAspectStateRestriction.
     *
     * @return
     */

    @OneToMany(mappedBy="parent", cascade=CascadeType.ALL, orphanRemoval=true)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    @OptimisticLock(excluded=false)
    public List<DevAspectStateRestriction> getDevAspectStateRestrictions() {
        // The returned list is live; anything added to it also needs its parent set to this node
        // for the link to be stored.
        return devAspectStateRestrictions;
    }


    /**
     * Sets the list of DevAspectStateRestriction.
     *
     * @param devAspectStateRestrictions
     */
    public void setDevAspectStateRestrictions(List<DevAspectStateRestriction> devAspectStateRestrictions) {
        // Elements are kept as given; their parent is not set here, so callers set it on each one.
        this.devAspectStateRestrictions = devAspectStateRestrictions;
    }


    /**
     * @return the devStateReportParams
     */
    @OneToOne()
    @XmlTransient
    @SerializationTransient
    public DevStateReportParams getDevStateReportParams() {
        // One-to-one with no mappedBy, so this entity's table holds the reference.
        return devStateReportParams;
    }


    /**
     * @param devStateReportParams the devStateReportParams to set
     */
    public void setDevStateReportParams(DevStateReportParams devStateReportParams) {
        this.devStateReportParams = devStateReportParams;
    }


    /**
     * Returns whether this restriction contains any criteria.
     *
     * @return
     */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // Any child node holding criteria makes this node non-empty; null and empty lists are
        // skipped. Example: children [empty node, node with one non-empty aspect restriction]
        // returns false at the second child without checking aspect restrictions.
        if ((compoundDevStateRestrictions != null) && !compoundDevStateRestrictions.isEmpty()) {
            for (CompoundDevStateRestriction r : compoundDevStateRestrictions) {
                if (!r.isEmpty()) {
                    return false;
                }
            }
        }
        // Same early-exit check over aspect restrictions, delegating to each one's own isEmpty.
        if ((devAspectStateRestrictions != null) && !devAspectStateRestrictions.isEmpty()) {
            for (DevAspectStateRestriction r : devAspectStateRestrictions) {
                if (!r.isEmpty()) {
                    return false;
                }
            }
        }
        // Reached when every child and aspect restriction is empty, or both lists are null or
        // empty; op and invert play no part, so an inverted node with no criteria still counts as
        // empty.
        return true;
    }

}
