package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;

import z9.obfuscation.Obfuscate;
import z9.om.EffectiveExpires;

@Obfuscate
class EffectiveExpiresComparator
  implements Comparator<EffectiveExpires>
{
  /**
   * Nulls sort first. Entries without an effective date sort before those with one; among
   * those, the latest expiration comes first. Otherwise the earlier effective date comes first.
   */
  @Override
  public int compare(final @CheckForNull EffectiveExpires o1,
    final @CheckForNull EffectiveExpires o2)
  {
    if (o1 == null && o2 == null)
    {
      return 0;
    }
    else if (o1 == null)
    {
      return -1;
    }
    else if (o2 == null)
    {
      return 1;
    }

    /*
     * Neither is null
     */
    else if (o1.getEffective() == null && o2.getEffective() == null)
      /*
       * No effective on either card.
       */
    {
      // Among entries without an effective date, a missing expiration sorts first, and a later
      // expiration sorts before a sooner one.
      if (o1.getExpires() == null && o2.getExpires() == null)
      {
        return 0;
      }
      else if (o1.getExpires() == null)
      {
        return -1;
      }
      else if (o2.getExpires() == null)
      {
        return 1;
      }
      else
      {
        /*
         * Descending order by expiration
         */
        return o2.getExpires().compareTo(o1.getExpires());
      }
    }
    else if (o1.getEffective() == null)
    {
      // Any entry without an effective date precedes every entry that has one, whatever their
      // expirations.
      return -1;
    }
    else if (o2.getEffective() == null)
    {
      return 1;
    }

    else
      /*
       * Smaller effective wins
       */
    {
      // Expiration is not compared here, so two entries with equal effective dates compare as
      // equal.
      return o1.getEffective().compareTo(o2.getEffective());
    }
  }
}
