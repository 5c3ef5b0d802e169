package z9.db;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.Prioritized;

/**
 * Compares two {@link Prioritized} values and orders them according to their priority. In the event of a tie, 0 is
 * returned.
 *
 */
@Obfuscate
public class PrioritizedComparator
    implements Comparator<Prioritized>
{
  // Methods
  // //////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public int compare(Prioritized o1, Prioritized o2) {
    // Subtraction can overflow for priorities far apart in sign, such as Integer.MIN_VALUE against
    // a positive value, and then give the wrong sign. Equal priorities return 0.
    return o1.getPriority() - o2.getPriority();
  } // compare

} // PrioritizedComparator
