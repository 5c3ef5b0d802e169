/*
 * Represents one composite door access restriction: a schedule restriction, an effective/expires
 * window, an exclusion window, door access modifiers and a tree of sub-restrictions combined by
 * AND, or by OR when orSubRestrictions is set. Constructors and copyFrom build nodes, and the
 * _IfMoreRestrictive setters narrow the effective/expires bounds and widen the exclusion bounds as
 * nodes are merged. simplify recursively drops empty children, de-duplicates them, merges AND
 * siblings and collapses wrappers that carry nothing of their own. It mutates the node it is
 * given. oversimplifyToSingle goes further and reduces a tree to a single node, falling back to
 * NEVER(), and applyEffectiveExpires tests the date bounds at a given moment through
 * RestrictionEvaluator, pruning children or returning NEVER().
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.obfuscation.Obfuscate;
import z9.om.EffectiveExpires;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.sched.SchedRestricted;
import z9.om.sched.SchedRestriction;
import z9.util.Dates;
import z9.util.Logging;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DerivedDoorAccessRestrictions implements EffectiveExpires {
  private static final Logger logger = LogManager.getLogger(DerivedDoorAccessRestrictions.class);

  /**
   * Defaults to an empty schedule restriction. Constructors that take a SchedRestriction may leave
   * it null or hold the caller's instance, and isNever() reads only this field.
   */
  public SchedRestriction     schedRestriction     = new SchedRestriction();
  public Date                 effective;
  public Date                 expires;
  public DoorAccessModifiers  doorAccessModifiers  = new DoorAccessModifiers();
  /**
   * Exclusion window, checked only by applyEffectiveExpires in ALL mode. Merging widens it
   * (earlier start, later end), unlike effective/expires, which merging narrows.
   */
  public Date                 exclusionEffective;
  public Date                 exclusionExpires;
  /**
   * False means every child must pass (AND): one NEVER child makes the whole node NEVER in
   * applyEffectiveExpires, and only AND siblings are merged in simplify. True means any child may
   * pass (OR).
   */
  public boolean              orSubRestrictions;
  /**
   * Children of this node. Several methods read its size directly, so code that sets it to null
   * must not then call those methods.
   */
  public List<DerivedDoorAccessRestrictions> subRestrictions = new ArrayList<>();

  public DerivedDoorAccessRestrictions() {
  }

  /**
   * Deep copy: the schedule restriction, the modifiers and every child are copied recursively, so
   * changes to the copy never reach src. src.subRestrictions must be non-null because its size is
   * read.
   */
  public DerivedDoorAccessRestrictions(@NonNull final DerivedDoorAccessRestrictions src) {
    this.schedRestriction    = src.schedRestriction == null ? null : new SchedRestriction(src.schedRestriction);
    this.effective           = src.effective;
    this.expires             = src.expires;
    this.exclusionEffective  = src.exclusionEffective;
    this.exclusionExpires    = src.exclusionExpires;
    // A null source keeps the default empty modifiers here rather than copying the null.
    if (src.doorAccessModifiers != null) {
      this.doorAccessModifiers    = new DoorAccessModifiers(src.doorAccessModifiers);
    }
    this.orSubRestrictions   = src.orSubRestrictions;

    this.subRestrictions     = new ArrayList<>(src.subRestrictions.size());
    for (DerivedDoorAccessRestrictions r : src.subRestrictions) {
      this.subRestrictions.add(new DerivedDoorAccessRestrictions(r));
    }
  }

  /**
   * Each null argument leaves its default: an empty schedule restriction, null dates, empty
   * modifiers. A non-null s whose getSchedRestriction() is null sets the field to null.
   */
  public DerivedDoorAccessRestrictions(@CheckForNull SchedRestricted        s,
                                       @CheckForNull EffectiveExpires       e,
                                       @CheckForNull DoorAccessModifiers    m) {
    if (s != null) {
      this.schedRestriction = s.getSchedRestriction() == null ? null : new SchedRestriction(s.getSchedRestriction());
    }
    if (e != null) {
      this.effective        = e.getEffective();
      this.expires          = e.getExpires();
    }
    if (m != null) {
      this.doorAccessModifiers = new DoorAccessModifiers(m);
    }
  }

  /**
   * The given instance is stored by reference, not copied, so later changes to it show through
   * this node. The same holds for the other constructors that take a SchedRestriction directly.
   */
  public DerivedDoorAccessRestrictions(final SchedRestriction schedRestriction) {
    this.schedRestriction = schedRestriction;
  }
  public DerivedDoorAccessRestrictions(final SchedRestriction schedRestriction,
                                       final Date             effective,
                                       final Date             expires) {
    this.schedRestriction = schedRestriction;
    this.effective = effective;
    this.expires = expires;
  }
  public DerivedDoorAccessRestrictions(final SchedRestriction schedRestriction,
                                       final Date             effective,
                                       final Date             expires,
                                       final Date             exclusionEffective,
                                       final Date             exclusionExpires) {
    this.schedRestriction = schedRestriction;
    this.effective = effective;
    this.expires = expires;
    this.exclusionEffective = exclusionEffective;
    this.exclusionExpires = exclusionExpires;
  }
  /**
   * A null m keeps the empty default modifiers.
   */
  public DerivedDoorAccessRestrictions(final SchedRestriction      schedRestriction,
                                       final Date                  effective,
                                       final Date                  expires,
                                       final Date                  exclusionEffective,
                                       final Date                  exclusionExpires,
                                       @CheckForNull
                                       final DoorAccessModifiers   m) {
    this.schedRestriction = schedRestriction;
    this.effective = effective;
    this.expires = expires;
    this.exclusionEffective = exclusionEffective;
    this.exclusionExpires = exclusionExpires;
    if (m != null) {
      this.doorAccessModifiers = new DoorAccessModifiers(m);
    }
  }

  /**
   * Builds a new node each call, so a caller may change the result without affecting other
   * callers. Callers test the result with isNever(), not by identity.
   */
  public static DerivedDoorAccessRestrictions NEVER() {
    return new DerivedDoorAccessRestrictions(new SchedRestriction(null, true));
  }

  @Override  public Date getEffective() { return this.effective; }
  @Override  public void setEffective(Date effective) { this.effective = effective; }
  @Override  public Date getExpires() { return this.expires; }
  @Override  public void setExpires(Date expires) { this.expires = expires; }

  /**
   * Only the schedule restriction decides this. A node whose children are all never, or whose
   * dates exclude every moment, still reports false.
   */
  public boolean isNever() {
    return this.schedRestriction != null && this.schedRestriction.isNever();
  }
  /**
   * A null src resets this node to a blank default. The child list is copied, but its elements are
   * shared with src, unlike the copy constructor, which copies them.
   */
  public void copyFrom(@CheckForNull final DerivedDoorAccessRestrictions src) {
    DerivedDoorAccessRestrictions s = src == null ? new DerivedDoorAccessRestrictions() : src;
    this.schedRestriction    = s.schedRestriction == null ? null : new SchedRestriction(s.schedRestriction);
    this.effective           = s.effective;
    this.expires             = s.expires;
    this.exclusionEffective  = s.exclusionEffective;
    this.exclusionExpires    = s.exclusionExpires;
    this.orSubRestrictions   = s.orSubRestrictions;
    this.subRestrictions     = s.subRestrictions           == null ? null : new ArrayList<>(s.subRestrictions);
    this.doorAccessModifiers = s.doorAccessModifiers      == null ? null : new DoorAccessModifiers(s.doorAccessModifiers);
  }
  /**
   * Keeps the later of the two starts, so the window only narrows. With current 10 and argument 20
   * the field becomes 20, and with argument 5 it stays 10.
   */
  public void setEffective_IfMoreRestrictive(@CheckForNull final Date effective) {
    if (effective == null) {
      return; // don't change
    }
    if (this.effective == null || this.effective.compareTo(effective) < 0) {
      this.effective = effective;
    }
  }
  /**
   * Keeps the earlier of the two ends. With current 50 and argument 40 the field becomes 40.
   */
  public void setExpires_IfMoreRestrictive(@CheckForNull final Date expires) {
    if (expires == null) {
      return; // don't change
    }
    if (this.expires == null || this.expires.compareTo(expires) > 0) { // new expires is earlier than current
      this.expires = expires;
    }
  }
  /**
   * Keeps the earlier exclusion start, so the excluded span grows. Combined with
   * setExclusionExpires_IfMoreRestrictive, exclusions [5,8] and [6,12] become [5,12].
   */
  public void setExclusionEffective_IfMoreRestrictive(@CheckForNull final Date exclusionEffective) {
    if (exclusionEffective == null) {
      return; // don't change
    }
    if (this.exclusionEffective == null || this.exclusionEffective.compareTo(exclusionEffective)  > 0) { // new exclusionEffective is earlier than current
      this.exclusionEffective = exclusionEffective;
    }
  }
  /**
   * Keeps the later exclusion end, which completes the widening of the exclusion span.
   */
  public void setExclusionExpires_IfMoreRestrictive(@CheckForNull final Date exclusionExpires) {
    if (exclusionExpires == null) {
      return; // don't change
    }
    if (this.exclusionExpires == null || this.exclusionExpires.compareTo(exclusionExpires) < 0) { // new exclusionExpires is later than current
      this.exclusionExpires = exclusionExpires;
    }
  }
  /**
   * A null or empty schedule restriction, a null or empty child list and null or empty modifiers
   * all count as absent. orSubRestrictions is not consulted, so a node that differs only in that
   * flag is still empty.
   */
  public boolean isEmpty() {
    return (this.schedRestriction       == null || this.schedRestriction.isEmpty()) &&
           this.effective           == null &&
           this.expires             == null &&
           this.exclusionEffective  == null &&
           this.exclusionExpires    == null &&
           (this.subRestrictions == null || this.subRestrictions.isEmpty()) &&
           (this.doorAccessModifiers == null || this.doorAccessModifiers.isEmpty());
  }

  /**
   * Returns null for null or empty input. Otherwise it rewrites r.subRestrictions in place and
   * returns r itself, a simplified child, or a new merged node, so callers should use the return
   * value and not assume r is unchanged.
   */
  @CheckForNull
  public static DerivedDoorAccessRestrictions simplify(@CheckForNull DerivedDoorAccessRestrictions r) {
    if (logger.isTraceEnabled()) {
      logger.trace("simplify(" + r + "): " + Logging.derivedDoorAccessRestrictionsToString(r));
    }
    if (r == null || r.isEmpty()) {
      if (logger.isTraceEnabled()) {
        logger.trace("simplify(" + r + "): returning null");
      }
      return null;
    }

    // Simplify each subRestrictions; drop null and empty
    if (r.subRestrictions != null && !r.subRestrictions.isEmpty()) {
      // Children are simplified recursively. Any that come back null or empty are dropped, and a
      // child equivalent() to one already kept is skipped, so the first occurrence wins.
      List<DerivedDoorAccessRestrictions> subRestrictionsCopy = new ArrayList<>(r.subRestrictions.size());
      for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
        DerivedDoorAccessRestrictions simplifiedSub = DerivedDoorAccessRestrictions.simplify(sub);
        if (simplifiedSub != null && !simplifiedSub.isEmpty()) {
          // de-dup
          if (!containsEquivalent(subRestrictionsCopy, simplifiedSub)) {
            subRestrictionsCopy.add(simplifiedSub);
          }
        }
      }
      r.subRestrictions = subRestrictionsCopy;
      if (logger.isTraceEnabled()) {
        logger.trace("simplify(" + r + "): simplified subRestrictions: " + Logging.derivedDoorAccessRestrictionsToString(r));
      }
    }

    // merge siblings in subRestrictions if !orSubRestrictions
    if (r.subRestrictions != null && !r.subRestrictions.isEmpty() && !r.orSubRestrictions) {
      // Siblings are merged only under AND, because merging intersects their date windows. Under
      // OR each child is a separate alternative and must stay apart.
      r.subRestrictions = mergeSiblings(r.subRestrictions);
    }

    // if now empty except one subRestriction, set me = that subRestriction
    if ((r.schedRestriction == null || r.schedRestriction.isEmpty()) &&
        r.effective           == null &&
        r.expires             == null &&
        r.exclusionEffective  == null &&
        r.exclusionExpires    == null &&
        (r.doorAccessModifiers == null || r.doorAccessModifiers.isEmpty())) {
      if (r.subRestrictions == null || r.subRestrictions.isEmpty()) {
        if (logger.isTraceEnabled()) {
          logger.trace("simplify(" + r + "): returning null");
        }
        return null;
      }
      if (r.subRestrictions.size() == 1) {
        DerivedDoorAccessRestrictions result = DerivedDoorAccessRestrictions.simplify(r.subRestrictions.get(0));
        if (logger.isTraceEnabled()) {
          logger.trace("simplify(" + r + "): simplified to subRestrictions(0): " + Logging.derivedDoorAccessRestrictionsToString(result));
        }
        return result;
      }
    }

    // if subRestrictions only one that's mergeable with me, return merged r
    if (r.subRestrictions != null && r.subRestrictions.size() == 1) {
      if (mergeable(r, r.subRestrictions.get(0))) {
        DerivedDoorAccessRestrictions result = simplify(merge(r, r.subRestrictions.get(0)));
        if (logger.isTraceEnabled()) {
          logger.trace("simplify(" + r + "): simplified to merge with mergeable subRestrictions(0): " + Logging.derivedDoorAccessRestrictionsToString(result));
        }
        return result;
      }
    }

    // if r is now empty, return null
    if (r.isEmpty()) {
      if (logger.isTraceEnabled()) {
        logger.trace("simplify(" + r + "): empty, returning null");
      }
      return null;
    }

    return r;
  }

  // Oversimplify from a complex DDAR (with multiple subRestrictions) to a single DDAR.
  // Note: This allows for oversimplified never for fault tolerance.
  @CheckForNull
  public static DerivedDoorAccessRestrictions oversimplifyToSingle(@CheckForNull DerivedDoorAccessRestrictions r) {
    if (logger.isTraceEnabled()) {
      logger.trace("oversimplifyToSingle(" + r + "): " + Logging.derivedDoorAccessRestrictionsToString(r));
    }
    // Works on the simplified tree, so by now empty children are gone and AND siblings that could
    // merge have been merged.
    r = simplify(r);
    if (r == null || r.isEmpty()) {
      if (logger.isTraceEnabled()) {
        logger.trace("oversimplifyToSingle(" + r + "): returning null");
      }
      return null;
    }

    // short cut if there are no sub-restrictions
    if (r.subRestrictions == null || r.subRestrictions.isEmpty()) {
      return r;
    }

    // in oversimplification, assumes that you don't allow access to the composite unless all
    // are successful (AND)
    if (!r.orSubRestrictions) {
      // Logged at warn because access is denied outright rather than approximated.
      logger.warn(String.format("oversimplifyToSingle(" + r + "): !r.orSubRestrictions, returning NEVER for %s",
          Logging.derivedDoorAccessRestrictionsToString(r)));
      return DerivedDoorAccessRestrictions.NEVER();
    }

    // Simplify each subRestrictions; drop null and empty
    if (r.subRestrictions != null && !r.subRestrictions.isEmpty()) {
      // Each OR alternative is itself reduced to one node, recursively. Alternatives that reduce
      // to NEVER() are kept and sort last below.
      List<DerivedDoorAccessRestrictions> subRestrictionsCopy = new ArrayList<>(r.subRestrictions.size());
      for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
        DerivedDoorAccessRestrictions simplifiedSub = DerivedDoorAccessRestrictions.oversimplifyToSingle(sub);
        if (simplifiedSub != null && !simplifiedSub.isEmpty()) {
          // de-dup
          if (!containsEquivalent(subRestrictionsCopy, simplifiedSub)) {
            subRestrictionsCopy.add(simplifiedSub);
          }
        }
      }
      r.subRestrictions = subRestrictionsCopy;
      if (logger.isTraceEnabled()) {
        logger.trace("oversimplifyToSingle(" + r + "): simplified subRestrictions: " + Logging.derivedDoorAccessRestrictionsToString(r));
      }
    }

    // if now empty except one subRestriction, set me = that subRestriction
    if ((r.schedRestriction == null || r.schedRestriction.isEmpty()) &&
        r.effective           == null &&
        r.expires             == null &&
        r.exclusionEffective  == null &&
        r.exclusionExpires    == null &&
        (r.doorAccessModifiers == null || r.doorAccessModifiers.isEmpty())) {
      if (r.subRestrictions == null || r.subRestrictions.isEmpty()) {
        if (logger.isTraceEnabled()) {
          logger.trace("oversimplifyToSingle(" + r + "): returning null");
        }
        return null;
      }
      if (r.subRestrictions.size() == 1) {
        DerivedDoorAccessRestrictions result = DerivedDoorAccessRestrictions.simplify(r.subRestrictions.get(0));
        if (logger.isTraceEnabled()) {
          logger.trace("oversimplifyToSingle(" + r + "): simplified to subRestrictions(0): " + Logging.derivedDoorAccessRestrictionsToString(result));
        }
        return result;
      }
    }

    // sort sub-restrictions, empty first and never last
    List<DerivedDoorAccessRestrictions> sortedSubRestrictions = new ArrayList<>(r.subRestrictions);
    // The ordering is empty first, never last, then by schedule restriction only. Collections.sort
    // is stable, so alternatives that tie keep their input order. Only the first alternative is
    // used, so an OR of S1 and S2 where S1 sorts first grants access through S1 alone.
    Collections.sort(sortedSubRestrictions, derivedDoorAccessRestrictionsComparator);

    // From here, merge with the first sorted sub restriction; if disjoint, return NEVER.
    // Use a copy of r with no sub-restrictions
    r = new DerivedDoorAccessRestrictions(r);
    r.subRestrictions = new ArrayList<>();

    // if not mergeable with the first sorted sub restriction, return NEVER
    if (!mergeable(r, sortedSubRestrictions.get(0))) {
      logger.warn(String.format("oversimplifyToSingle(" + r + "): Not mergeable, returning NEVER: %s -- %s",
          Logging.derivedDoorAccessRestrictionsToString(r),
          Logging.derivedDoorAccessRestrictionsToString(sortedSubRestrictions.get(0))));
      return DerivedDoorAccessRestrictions.NEVER();
    }

    // finally, return the merge of r with the first sorted sub restriction
    DerivedDoorAccessRestrictions result = simplify(merge(r, sortedSubRestrictions.get(0)));
    if (logger.isTraceEnabled()) {
      logger.trace("oversimplifyToSingle(" + r + "): simplified to merge with mergeable subRestrictions(0): " + Logging.derivedDoorAccessRestrictionsToString(result));
    }
    return result;
  }

  /**
   * One comparator instance is reused by every sort in oversimplifyToSingle.
   */
  private static final DerivedDoorAccessRestrictionsComparator derivedDoorAccessRestrictionsComparator = new DerivedDoorAccessRestrictionsComparator();

  @Obfuscate
  static
  class DerivedDoorAccessRestrictionsComparator implements Comparator<DerivedDoorAccessRestrictions> {
    /**
     * Schedule restrictions are ordered by this comparator. It is the only field-level
     * tie-breaker.
     */
    private final SchedRestrictionComparator schedRestrictionComparator   = new SchedRestrictionComparator();

    @Override
    public int compare(DerivedDoorAccessRestrictions o1, DerivedDoorAccessRestrictions o2) {
      // Null and empty are treated alike and sort before everything else.
      if ((o1 == null || o1.isEmpty()) && (o2 == null || o2.isEmpty())) {
        return 0;
      }
      if (o1 == null || o1.isEmpty()) {
        // o1 empty while o2 not empty
        return -1;
      }
      if (o2 == null || o2.isEmpty()) {
        // o2 empty while o1 not empty
        return 1;
      }

      // A never node sorts after every non-empty node that is not never.
      if (o1.isNever() && o2.isNever()) {
        return 0;
      }
      if (o2.isNever()) {
        return -1;
      }
      if (o1.isNever()) {
        return 1;
      }

      // compare schedRestriction
      int result = this.schedRestrictionComparator.compare(o1.schedRestriction, o2.schedRestriction);
      if (result != 0) { return result; }

      return 0;
    }
  };

  /**
   * Returns true when the list is null or empty, or when its only elements are the ignored node,
   * matched by identity. Example: [b] ignoring b gives true, and [b, c] ignoring b gives false as
   * soon as c is reached.
   */
  static boolean emptyIgnoring(@NonNull List<DerivedDoorAccessRestrictions> subRestrictions, DerivedDoorAccessRestrictions ignore) {
    if (subRestrictions == null || subRestrictions.isEmpty()) return true;
    for (DerivedDoorAccessRestrictions r : subRestrictions) {
      if (r == ignore) continue;
      return false;
    }
    return true;
  }


  /**
   * A null side merges with anything. A schedule restriction or modifiers set blocks merging only
   * when both sides have a non-empty one and they are not equivalent. Dates never block merging,
   * because merge() intersects them.
   */
  static boolean mergeable(@CheckForNull DerivedDoorAccessRestrictions a, @CheckForNull DerivedDoorAccessRestrictions b) {
    if (a == null) {
      return true;
    }
    if (b == null) {
      return true;
    }

    // if the schedRestriction differs and neither are null and neither are empty, not mergeable
    if (!SchedRestriction.equivalent(a.schedRestriction, b.schedRestriction) &&
        a.schedRestriction != null && !a.schedRestriction.isEmpty() &&
        b.schedRestriction != null && !b.schedRestriction.isEmpty()) {
      return false;
    }

   // if the doorAccessModifiers differs and neither are null and neither are empty, not mergeable
   if (!DoorAccessModifiers.equivalent(a.doorAccessModifiers, b.doorAccessModifiers) &&
       a.doorAccessModifiers != null && !a.doorAccessModifiers.isEmpty() &&
       b.doorAccessModifiers != null && !b.doorAccessModifiers.isEmpty()) {
      return false;
    }

    // not mergeable if both have sub-restrictions
    if (!emptyIgnoring(a.subRestrictions, b) && !emptyIgnoring(b.subRestrictions, a)) {
      return false;
    }

    return true;
  }
  /**
   * Null matches only null. Non-null dates match when they denote the same instant.
   */
  static boolean equivalent(@CheckForNull Date a, @CheckForNull Date b) {
    if (a == null && b == null) { return true; }
    if (a == null || b == null) { return false; }
    return a.compareTo(b) == 0;
  }

  /**
   * Linear scan with equivalent(), so de-duplicating n children costs on the order of n squared
   * comparisons.
   */
  static boolean containsEquivalent(@NonNull List<DerivedDoorAccessRestrictions> list, @CheckForNull DerivedDoorAccessRestrictions r) {
    for (DerivedDoorAccessRestrictions e : list) {
      if (equivalent(e, r)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Null and empty nodes are interchangeable. Children are compared pairwise in list order, so the
   * same children in a different order are not equivalent. orSubRestrictions matters only when
   * there are children. Both child lists are read directly, so they must be non-null on non-empty
   * nodes.
   */
  static boolean equivalent(@CheckForNull DerivedDoorAccessRestrictions a, @CheckForNull DerivedDoorAccessRestrictions b) {
    // treat nulls and empty equivalently
    if ((a == null || a.isEmpty()) && (b == null || b.isEmpty())) { return true; }
    if (a == null || a.isEmpty()) { return false; }
    if (b == null || b.isEmpty()) { return false; }

    // if the schedRestriction is different, not equivalent
    if (!SchedRestriction.equivalent(a.schedRestriction, b.schedRestriction)) {
      return false;
    }

    // if the doorAccessModifiers is different, not equivalent
    if (!DoorAccessModifiers.equivalent(a.doorAccessModifiers, b.doorAccessModifiers)) {
      return false;
    }

    // if the effective is different, not equivalent
    if (!equivalent(a.effective, b.effective)) {
      return false;
    }

    // if the expires is different, not equivalent
    if (!equivalent(a.expires, b.expires)) {
      return false;
    }

    if (!equivalent(a.exclusionEffective, b.exclusionEffective)) {
      return false;
    }

    if (!equivalent(a.exclusionExpires, b.exclusionExpires)) {
      return false;
    }

    // if the subRestrictions are a different size, not equivalent
    if (a.subRestrictions.size() != b.subRestrictions.size()) {
      return false;
    }

    if (!a.subRestrictions.isEmpty()) {
      // if the subRestrictions have differing orSubRestrictions, not equivalent
      if (a.orSubRestrictions != b.orSubRestrictions) {
        return false;
      }

      // if any of the subRestrictions are not equivalent, not equivalent
      for (int i = 0, size = a.subRestrictions.size(); i < size; ++i) {
        if (!equivalent(a.subRestrictions.get(i), b.subRestrictions.get(i))) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * A null side returns the other node itself, not a copy. The caller must check mergeable()
   * first, or an IllegalArgumentException is thrown. Example: windows [10,50] and [20,40] merge to
   * [20,40].
   */
  static DerivedDoorAccessRestrictions merge(@CheckForNull DerivedDoorAccessRestrictions a, @CheckForNull DerivedDoorAccessRestrictions b) {
    if (a == null) {
      return b;
    }
    if (b == null) {
      return a;
    }

    if (!mergeable(a, b)) {
      throw new IllegalArgumentException(); // This should have been checked by caller
    }

    // Starts with an empty schedule restriction, empty modifiers and an empty child list, so any
    // part neither input supplies keeps that default.
    DerivedDoorAccessRestrictions result = new DerivedDoorAccessRestrictions();

    // merge any non-null effective
    result.setEffective_IfMoreRestrictive(a.effective);
    result.setEffective_IfMoreRestrictive(b.effective);

    // merge any non-null expires
    result.setExpires_IfMoreRestrictive(a.expires);
    result.setExpires_IfMoreRestrictive(b.expires);

    // merge any non-null exclusionEffective
    result.setExclusionEffective_IfMoreRestrictive(a.exclusionEffective);
    result.setExclusionEffective_IfMoreRestrictive(b.exclusionEffective);

    // merge any non-null exclusionExpires
    result.setExclusionExpires_IfMoreRestrictive(a.exclusionExpires);
    result.setExclusionExpires_IfMoreRestrictive(b.exclusionExpires);

    // merge any non-null schedRestriction
    if (a.schedRestriction != null && !a.schedRestriction.isEmpty()) {
      result.schedRestriction = new SchedRestriction(a.schedRestriction);
    } else if (b.schedRestriction != null && !b.schedRestriction.isEmpty()) {
      result.schedRestriction = new SchedRestriction(b.schedRestriction);
    }

    // merge any non-null doorAccessModifiers
    if (a.doorAccessModifiers != null && !a.doorAccessModifiers.isEmpty()) {
      result.doorAccessModifiers = new DoorAccessModifiers(a.doorAccessModifiers);
    } else if (b.doorAccessModifiers != null && !b.doorAccessModifiers.isEmpty()) {
      result.doorAccessModifiers = new DoorAccessModifiers(b.doorAccessModifiers);
    }

    // since mergeable, at least one is empty - choose the non-empty
    if (!emptyIgnoring(a.subRestrictions, b)) {
      result.subRestrictions = a.subRestrictions;
      result.orSubRestrictions = a.orSubRestrictions;
    } else if (!emptyIgnoring(b.subRestrictions, a)) {
      result.subRestrictions = b.subRestrictions;
      result.orSubRestrictions = b.orSubRestrictions;
    }

    return result;
  }

  @NonNull
  static List<DerivedDoorAccessRestrictions> mergeSiblings(@NonNull List<DerivedDoorAccessRestrictions> list) {
    List<DerivedDoorAccessRestrictions> result = list;
    int sizeBefore, sizeAfter;
    do {
      sizeBefore = result.size();
      result = mergeSiblings_SinglePass(result);
      sizeAfter = result.size();
    } while (sizeBefore != sizeAfter);
    return result;
  }

  @NonNull
  static List<DerivedDoorAccessRestrictions> mergeSiblings_SinglePass(@NonNull List<DerivedDoorAccessRestrictions> list) {
    List<DerivedDoorAccessRestrictions> result = new ArrayList<>(list.size());
    // Tracks nodes already used. The HashSet works by object identity, since this class does not
    // override equals or hashCode.
    Set<DerivedDoorAccessRestrictions> processed = new HashSet<>();
    for (DerivedDoorAccessRestrictions a : list) {
      if (processed.contains(a)) {
        continue;
      }
      // A node can merge with several partners in one pass, giving one merged node per partner.
      // Example: if a merges with b and with c, but b and c do not merge, [a,b,c] becomes
      // [merge(a,b), merge(a,c)], which the next pass may merge further.
      for (DerivedDoorAccessRestrictions b : list) {
        if (a == b || processed.contains(b)) {
          continue;
        }
        if (mergeable(a, b)) {
          DerivedDoorAccessRestrictions merged = merge(a, b);
          result.add(merged);
          if (logger.isTraceEnabled()) {
            logger.trace(String.format("merged siblings <%s> and <%s> to <%s>",
                Logging.derivedDoorAccessRestrictionsToString(a),
                Logging.derivedDoorAccessRestrictionsToString(b),
                Logging.derivedDoorAccessRestrictionsToString(merged)));
          }
          processed.add(a);
          processed.add(b);
        }
      }
      // A node that merged with nothing is carried over unchanged.
      if (!processed.contains(a)) {
        result.add(a);
        processed.add(a);
      }
    }
    return result;
  }

  @Obfuscate
  public enum EffectiveExpiresApplication { NONE, EXPIRES_ONLY, ALL } // how does applyEffectiveExpires() treat effective and expires?

  // Apply the effective/expires dates present at each level of r.
  // Return r unchanged or an updated DDAR. If this returns NEVER, then no access is granted.
  public static DerivedDoorAccessRestrictions applyEffectiveExpires(@CheckForNull DerivedDoorAccessRestrictions r,
                                                                    @NonNull Date d) {
    // Expires-only checking is the default for the single-argument forms.
    return applyEffectiveExpires(r, d, DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY);
  }
  public static DerivedDoorAccessRestrictions applyEffectiveExpires(@CheckForNull DerivedDoorAccessRestrictions r,
                                                                    @NonNull DateTime dt) {
     return applyEffectiveExpires(r, dt, DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY);
  }
  public static DerivedDoorAccessRestrictions applyEffectiveExpires(@CheckForNull DerivedDoorAccessRestrictions r,
                                                                    @NonNull Date d,
                                                                    @NonNull EffectiveExpiresApplication effectiveExpiresApplication) {
    // Converts to a DateTime through Dates and delegates.
    DateTime dt = Dates.dateToDateTime(d);
    return applyEffectiveExpires(r, dt, effectiveExpiresApplication);
  }
  public static DerivedDoorAccessRestrictions applyEffectiveExpires(@CheckForNull DerivedDoorAccessRestrictions r,
                                                                    @NonNull DateTime dt,
                                                                    @NonNull EffectiveExpiresApplication effectiveExpiresApplication) {
    // Null, empty and never inputs, and NONE mode, come back as the same object, not a copy.
    if (r == null || r.isEmpty() || r.isNever() || effectiveExpiresApplication == EffectiveExpiresApplication.NONE) {
      return r;  // No changes because there's nothing to change (null or isEmpty) or we've been told not to change (EffectiveExpiresApplication.NONE).
    }

    if (!RestrictionEvaluator.passesExpiresRestriction(dt, r)) { // if any expires is before dt, return NEVER (no access)
      return DerivedDoorAccessRestrictions.NEVER();
    }
    if (effectiveExpiresApplication == EffectiveExpiresApplication.ALL) {
      if (!RestrictionEvaluator.passesEffectiveRestriction(dt, r)) { // if any effective is after dt, return NEVER (no access)
        return DerivedDoorAccessRestrictions.NEVER();
      }
      // Only r's own exclusion dates are passed here. Children are checked when the recursion
      // below reaches them.
      if (!RestrictionEvaluator.passesEffectiveExpiresRestriction_AsExclusion(dt, r.exclusionEffective, r.exclusionExpires)) {
        return DerivedDoorAccessRestrictions.NEVER();
      }
    }

    // The child list is read directly and must be non-null.
    if (r.subRestrictions.isEmpty()) {
      return r;
    }

    List<DerivedDoorAccessRestrictions> updatedSubRestrictions = new ArrayList<>(r.subRestrictions.size());
    for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
      // A child that fails its dates comes back as NEVER(). Under AND this denies the whole node,
      // and under OR the child is dropped. Example: an OR of an expired child and a valid child
      // keeps only the valid child.
      DerivedDoorAccessRestrictions updatedSub = applyEffectiveExpires(sub, dt, effectiveExpiresApplication);
      if (updatedSub.isNever()) {
        if (!r.orSubRestrictions) {
          return DerivedDoorAccessRestrictions.NEVER();
        }
        continue;
      }
      updatedSubRestrictions.add(updatedSub);
    }
    if (updatedSubRestrictions.isEmpty()) {
      return DerivedDoorAccessRestrictions.NEVER(); // If all subRestrictions were effectively NEVER(), then r is NEVER
    }
    // The copy constructor also deep-copies the old children, and these are then replaced by the
    // updated list, so the input r is left unchanged.
    DerivedDoorAccessRestrictions result = new DerivedDoorAccessRestrictions(r); // Copy r including parts that aren't updated (e.g. schedRestriction)
    result.subRestrictions = updatedSubRestrictions;
    return result;
  }

}
