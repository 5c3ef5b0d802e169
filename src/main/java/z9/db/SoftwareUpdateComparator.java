package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Comparator;
import java.util.Date;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.softwareupdate.SoftwareUpdate;

/**
 * Compares two {@link SoftwareUpdate}s and orders them according to platform, types, mod, version number and time. In
 * the event of a tie, 0 is returned.
 *
 */
@Obfuscate
public class SoftwareUpdateComparator
    implements Comparator<SoftwareUpdate>
{
  /**
   * Version strings are ordered by this comparator, not lexically.
   */
  final VersionNumberComparator versionNumberComparator = new VersionNumberComparator();
  
  /**
   * Compares the software updates according to {@link DevPlatform}, then {@link DevType}, then {@link DevMod}, then
   * version number, then version time.
   *
   * @param o1 the first object to be compared.
   * @param o2 the second object to be compared.
   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater
   *         than the second.
   */
  @Override
  public int compare(@CheckForNull SoftwareUpdate o1, @CheckForNull SoftwareUpdate o2) {
    // Null updates sort first.
    if (o1 == null && o2 == null) {
      // Both objects are null
      return 0;
    } else if (o1 == null) {
      // Object one is less than object two
      return -1;
    } else if (o2 == null) {
      // Object one is greater than object two
      return 1;
    }

    // Device platform is the most important.
    DevPlatform devPlatform1 = o1.getDevPlatform();
    DevPlatform devPlatform2 = o2.getDevPlatform();
    // For each key a null value sorts before a non-null one. When both are null, that key is
    // skipped rather than ending the comparison.
    if (devPlatform1 != null || devPlatform2 != null) {
      if (devPlatform1 == null) {
        // Object one is less than object two.
        return -1;
      } else if (devPlatform2 == null) {
        // Object one is greater than object two.
        return 1;
      }

      // Enum compareTo orders platforms by declaration order, not by name. The same holds for
      // types and mods.
      int result = devPlatform1.compareTo(devPlatform2);
      if (result != 0) {
        return result; // The two objects differ on device platform
      }
    }

    // Device type is the second most important.
    DevType devType1 = o1.getDevType();
    DevType devType2 = o2.getDevType();
    if (devType1 != null || devType2 != null) {
      if (devType1 == null) {
        // Object one is less than object two.
        return -1;
      } else if (devType2 == null) {
        // Object one is greater than object two.
        return 1;
      }

      int result = devType1.compareTo(devType2);
      if (result != 0) {
        return result; // The two objects differ on device type
      }
    }

    // Device mod is the third most important.
    DevMod devMod1 = o1.getDevMod();
    DevMod devMod2 = o2.getDevMod();
    if (devMod1 != null || devMod2 != null) {
      if (devMod1 == null) {
        // Object one is less than object two.
        return -1;
      } else if (devMod2 == null) {
        // Object one is greater than object two.
        return 1;
      }

      int result = devMod1.compareTo(devMod2);
      if (result != 0) {
        return result; // The two objects differ on device mod
      }
    }

    // Version number is the fourth most important.
    String s1 = o1.getVersionNumber();
    String s2 = o2.getVersionNumber();
    if (s1 != null || s2 != null) {
      if (s1 == null) {
        // Object one is less than object two.
        return -1;
      } else if (s2 == null) {
        // Object one is greater than object two.
        return 1;
      }

      int result = versionNumberComparator.compare(s1, s2);
      if (result != 0) {
        return result; // The two objects differ on version number
      }
    }

    // Version time is the fifth most important.
    Date d1 = o1.getVersionTime();
    Date d2 = o2.getVersionTime();
    if (d1 != null || d2 != null) {
      if (d1 == null) {
        // Object one is less than object two.
        return -1;
      } else if (d2 == null) {
        // Object one is greater than object two.
        return 1;
      }

      int result = d1.compareTo(d2);
      if (result != 0) {
        return result; // The two objects differ on version time
      }
    }

    // A 0 here means all five keys matched or were null on both sides.
    return 0;
  } // compare

} // SoftwareUpdateComparator
