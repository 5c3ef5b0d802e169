/*
 * Static entry point that picks a brand's LicenseBlacklist implementation by class name at run
 * time and asks it whether a MAC address is blacklisted. It returns false for a null address or
 * when no implementation can be loaded.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.apache.logging.log4j.Logger;

import z9.brand.Brand;
import z9.obfuscation.Obfuscate;
import z9.util.OneShotLogger;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class LicenseBlacklistFacade {
  private LicenseBlacklistFacade() {
  }

  public static boolean isBlacklisted(@CheckForNull String brand, // NOTE: null brand checks every active brand
                                      @CheckForNull String macAddress) {
    if (macAddress == null) {
      return false;
    }
    else if (brand == null) {
      // Each active brand with usesSpCore set is checked through the named-brand branch below,
      // stopping at the first hit.
      for (Brand brandEnum : Brand.values()) {
        if (brandEnum.active &&
            brandEnum.usesSpCore &&
            isBlacklisted(brandEnum.brandStr, macAddress)) {
          return true;
        }
      }
      return false;
    }
    else {
      LicenseBlacklist licenseBlacklist;
      try {
        // Loads z9.brand.<brand>.LicenseBlacklistAuto and creates a new instance on every call.
        // Any failure here, including a class that does not implement LicenseBlacklist, is logged
        // and treated as not blacklisted.
        licenseBlacklist = (LicenseBlacklist) Class.forName("z9.brand." + brand + ".LicenseBlacklistAuto").getDeclaredConstructor().newInstance();
      }
      catch (Exception e) {
        oneShotLogger.info("No LicenseBlacklist for brand: " + brand + ": " + e);
        return false;
      }
      return licenseBlacklist.isBlacklisted(macAddress);
    }
  }

  private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LicenseBlacklistFacade.class,
                                                                           "z9.license",
                                                                           "LicenseBlacklistFacade");
  private static final OneShotLogger oneShotLogger = new OneShotLogger(logger);
}
