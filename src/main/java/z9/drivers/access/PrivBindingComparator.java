package z9.drivers.access;

import java.util.Comparator;

import z9.db.IntUniqueComparator;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.PrivBinding;

/**
 * <ul>
 * <li>if Priv1 &lt; Priv2, return -1</li>
 * <li>if Priv1 > Priv2, return 1</li>
 * <li>if devAs1 &lt; devAs2, return -1</li>
 * <li>if devAs1 > devAs2, return 1</li>
 * <li>if SchedRestriction1 &lt; SchedRestriction2, return -1</li>
 * <li>if SchedRestriction1 > SchedRestriction2, return 1</li>
 * <li>if EffectiveExpires1 &lt; EffectiveExpires2, return -1</li>
 * <li>if EffectiveExpires1 > EffectiveExpires2, return 1</li>
 * <li>if ThreatLvlRestriction1 &lt; ThreatLvlRestriction2, return -1</li>
 * <li>if ThreatLvlRestriction1 > ThreatLvlRestriction2, return 1</li>
 * <li>if unid1 &lt; unid2, return -1</li>
 * <li>if unid1 > unid2, return 1</li>
 * <li>return 0</li>
 * </ul>
 */
@Obfuscate
public class PrivBindingComparator implements Comparator<PrivBinding> {

  private final IntUniqueComparator intUniqueComparator;
  private final SchedRestrictionComparator schedRestrictionComparator;
  private final ThreatLvlRestrictionComparator threatLvlRestrictionComparator;
  private final EffectiveExpiresComparator effectiveExpiresComparator;

  public PrivBindingComparator() {
    intUniqueComparator = new IntUniqueComparator();
    schedRestrictionComparator = new SchedRestrictionComparator();
    threatLvlRestrictionComparator = new ThreatLvlRestrictionComparator();
    effectiveExpiresComparator = new EffectiveExpiresComparator();
  }

  @Override
  public int compare(PrivBinding o1, PrivBinding o2) {
    // Nulls sort first: two nulls are equal, and a single null is less than any binding.
    if ( null == o1 && null == o2 ) {
      return 0;
    }
    if ( null == o1 ) {
      return -1;
    }
    if ( null == o2 ) {
      return 1;
    }

    int result;
    // Keys are compared in a fixed order: priv, device, schedule restriction, effective/expires,
    // threat level, then the binding's own unid. The first nonzero result decides, so changing the
    // order changes the sort.
    result = intUniqueComparator.compare(o1.getPriv(), o2.getPriv());
    if ( 0 != result ) {
      return result;
    }

    result = intUniqueComparator.compare(o1.getDevAsDoorAccessPriv(), o2.getDevAsDoorAccessPriv());
    if ( 0 != result ) {
      return result;
    }

    result = schedRestrictionComparator.compare(o1.getSchedRestriction(), o2.getSchedRestriction());
    if ( 0 != result ) {
      return result;
    }

    // Takes the whole bindings because it reads both effective and expires from them.
    result = effectiveExpiresComparator.compare(o1, o2);
    if ( 0 != result ) {
      return result;
    }

    result = threatLvlRestrictionComparator.compare(o1.getThreatLvlRestriction(), o2.getThreatLvlRestriction());
    if ( 0 != result ) {
      return result;
    }

    // The unid is the last tiebreak, so distinct stored bindings compare as equal only if their
    // unids are equal.
    result = intUniqueComparator.compare(o1, o2);
    if ( 0 != result ) {
      return result;
    }
    return 0;
  }

}
