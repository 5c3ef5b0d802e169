/*
 * Holds the fields of a product license and turns them into newline-separated text. The private
 * checkSignable validates the fields before the private signableContent builds that text, and the
 * private parseableContent builds a shorter variant without validating. Which sections appear
 * depends on the version string, compared through LicenseVersion, so the layout follows the
 * version the license carries. Compact and non-compact output differ only where the compact flag
 * is tested: compact drops the node id line and changes how the fingerprint is rendered.
 * Fingerprint checks and rendering are handed to SystemFingerprinter together with the caller's
 * LicenseHandler, and the fields are public and mutable.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.sql.Date;
import java.util.Arrays;

import javax.validation.constraints.NotNull;

import z9.license.exceptions.UnsignableException;
import z9.obfuscation.Obfuscate;
import z9.util.Bytes;
import z9.util.Dates;

@Obfuscate
public final class License {
  /**
   * Current version string for each layout variant, read from LicenseVersion when the class is
   * initialised.
   */
  public static final String VERSION_NON_COMPACT = LicenseVersion.CURRENT_NON_COMPACT.versionStr;
  public static final String VERSION_NON_COMPACT_WITH_ADDITIONAL_SERIALIZED_COMPACT_LICENSES = LicenseVersion.CURRENT_NON_COMPACT_WITH_ADDITIONAL_SERIALIZED_COMPACT_LICENSES.versionStr;
  public static final String VERSION_NON_COMPACT_WITH_TIMESTAMP = LicenseVersion.CURRENT_NON_COMPACT_WITH_TIMESTAMP.versionStr;
  public static final String VERSION_NON_COMPACT_WITH_RENEWAL_DATE = LicenseVersion.CURRENT_NON_COMPACT_WITH_RENEWAL_DATE.versionStr;
  public static final String VERSION_COMPACT = LicenseVersion.CURRENT_COMPACT.versionStr;

  /**
   * Gates every version-dependent section in signableContent, parseableContent and
   * LicenseReader.readLicense; for example, a version below V1_3 leaves bundles out of the text
   * even when the array is set.
   */
  public String version;

  /**
   * checkSignable throws UnsignableException("product") when this is null.
   */
  @NotNull public Product product;

  /**
   * Null and an empty array both produce a count of 0 for V1_3 and later.
   */
  @CheckForNull public Bundle[] bundles;

  /**
   * Null is written as an empty line, and LicenseReader turns an empty brand back into null.
   */
  public String brand;

  /**
   * Written with java.sql.Date.toString (yyyy-mm-dd), which LicenseReader parses back with
   * Date.valueOf; checkSignable limits how far ahead of today it may lie.
   */
  public Date trialExpirationDate;

  /**
   * Appears only in non-compact content and only from V1_2 on; null leaves its line empty.
   */
  public Long nodeId;

  @NotNull public SystemFingerprint fingerprint;

  /**
   * No constructor sets this; LicenseReader reads it as the last item of the stream.
   */
  @NotNull public byte[] signature;

  @CheckForNull public String[] additionalSerializedCompactLicenses;

  /**
   * Null is written as 0 from V1_5 on, and LicenseReader maps 0 back to null, so a timestamp of 0
   * reads back as absent.
   */
  @CheckForNull public Long timestamp;

  /**
   * Null and false both produce "false"; when true, the expiration date may lie up to three years
   * ahead, and a fingerprint is required.
   */
  @CheckForNull public Boolean trialExpirationDateIsRenewalDate;

  /**
   * LicenseReader builds licenses through this constructor and assigns each field afterwards.
   */
  public License() {
  }

  /**
   * Leaves additionalSerializedCompactLicenses, timestamp, the renewal flag and signature null;
   * the arrays passed in are stored by reference.
   */
  public License(String version,
                 Product product,
                 Bundle[] bundles,
                 String brand,
                 Date trialExpirationDate,
                 Long nodeId,
                 SystemFingerprint fingerprint) {
    this.version = version;
    this.product = product;
    this.bundles = bundles;
    this.brand = brand;
    this.trialExpirationDate = trialExpirationDate;
    this.nodeId = nodeId;
    this.fingerprint = fingerprint;
  }


  public License(String version,
                 Product product,
                 Bundle[] bundles,
                 String brand,
                 Date trialExpirationDate,
                 Long nodeId,
                 SystemFingerprint fingerprint,
                 String[] additionalSerializedCompactLicenses,
                 Long timestamp) {
    this.version = version;
    this.product = product;
    this.bundles = bundles;
    this.brand = brand;
    this.trialExpirationDate = trialExpirationDate;
    this.nodeId = nodeId;
    this.fingerprint = fingerprint;
    this.additionalSerializedCompactLicenses = additionalSerializedCompactLicenses;
    this.timestamp = timestamp;
  }

  /**
   * This is the only constructor that sets the renewal flag; the other two leave it null, which
   * produces "false".
   */
  public License(String version,
                 Product product,
                 Bundle[] bundles,
                 String brand,
                 Date trialExpirationDate,
                 Boolean trialExpirationDateIsRenewalDate,
                 Long nodeId,
                 SystemFingerprint fingerprint,
                 String[] additionalSerializedCompactLicenses,
                 Long timestamp) {
    this.version = version;
    this.product = product;
    this.bundles = bundles;
    this.brand = brand;
    this.trialExpirationDate = trialExpirationDate;
    this.trialExpirationDateIsRenewalDate = trialExpirationDateIsRenewalDate;
    this.nodeId = nodeId;
    this.fingerprint = fingerprint;
    this.additionalSerializedCompactLicenses = additionalSerializedCompactLicenses;
    this.timestamp = timestamp;
  }

  private static boolean allowNoFingerprintWithNoTrialExpiration(String brand,
                                                                 Product product) {
    return false;
  }

  /**
   * Non-compact entry point to the private checkSignable.
   */
  public void checkSignable(@NonNull LicenseHandler licenseHandler) throws UnsignableException {
    checkSignable(false, licenseHandler);
  }

  public void checkSignable_Compact(@NonNull LicenseHandler licenseHandler) throws UnsignableException {
    checkSignable(true, licenseHandler);
  }

  /**
   * Throws on the first rule that fails, in this order: missing product; neither fingerprint nor
   * expiration date; a renewal license without a fingerprint; an expiration date too far ahead;
   * then whatever SystemFingerprinter.checkSignable rejects.
   */
  private void checkSignable(boolean compact,
                             @NonNull LicenseHandler licenseHandler) throws UnsignableException {
    if (product == null) {
      throw new UnsignableException("product");
    }
    // As written, allowNoFingerprintWithNoTrialExpiration returns false for every input, so a
    // license lacking both a fingerprint and an expiration date is rejected.
    if (fingerprint == null &&
        trialExpirationDate == null&&
        !allowNoFingerprintWithNoTrialExpiration(brand, product)) {
      throw new UnsignableException("fingerprint + trialExpirationDate");
    }

    // Renewal licenses must be bound to a specific system
    boolean isRenewalLicense = trialExpirationDateIsRenewalDate != null &&
                               trialExpirationDateIsRenewalDate;
    if (isRenewalLicense &&
        fingerprint == null) {
      throw new UnsignableException("Renewable licenses must be bound to a specific system (fingerprint required)");
    }
    // Limit the signing of trial Expiration dates (roughly)
    if (trialExpirationDate != null) {
      boolean isRenewalDate = trialExpirationDateIsRenewalDate != null &&
                              trialExpirationDateIsRenewalDate;
      int maxDays = isRenewalDate ? 365 * 3 // 3 years
                                  : 90; // 90 days
      // Example: with the 2 extra days, a trial date may lie at most 92 days (7,948,800,000 ms)
      // after now and a renewal date at most 1,097 days; one millisecond more throws. Dates in the
      // past are not rejected by this check.
      Date now = Dates.normalize(new Date(System.currentTimeMillis()));
      if (trialExpirationDate.getTime() - now.getTime() > MILLIS_PER_DAY * (maxDays + 2)) { // allow drift of 2 days
        String dateType = isRenewalDate ? "renewalDate" : "trialExpirationDate";
        throw new UnsignableException(dateType + " too distant: " + trialExpirationDate);
      }
    }
    if (fingerprint != null) {
      // The boolean tells SystemFingerprinter whether an expiration date is present.
      SystemFingerprinter.checkSignable(fingerprint, trialExpirationDate != null, compact, licenseHandler);
    }
  }

  public String signableContent(@NonNull LicenseHandler licenseHandler) throws UnsignableException {
    return signableContent(false, licenseHandler);
  }

  public String signableContent_Compact(@NonNull LicenseHandler licenseHandler) throws UnsignableException {
    return signableContent(true, licenseHandler);
  }

  /**
   * Runs checkSignable first, so a license that fails validation produces no content. Each field
   * is followed by a newline, and a null field still writes its newline, which keeps positions
   * fixed. Example: a non-compact V1_3 license with no brand, no date, nodeId 7 and no bundles
   * yields the version, the product, two empty lines, "7", "0", then the fingerprint line.
   * Changing any step's order or format changes the string produced for existing licenses.
   */
  private String signableContent(boolean compact,
                                 @NonNull LicenseHandler licenseHandler
                                 ) throws UnsignableException {
    checkSignable(compact, licenseHandler);
    String SEPARATOR = "\n";
    StringBuilder b = new StringBuilder();
    b.append(version);
    b.append(SEPARATOR);
    b.append(product);
    b.append(SEPARATOR);
    if (brand != null) {
      b.append(brand);
    }
    b.append(SEPARATOR);
    if (trialExpirationDate != null) {
      b.append(trialExpirationDate.toString());
    }
    b.append(SEPARATOR);
    // Compact content never has a node id line, whatever the version.
    if (!compact &&
        LicenseVersion.compareVersions(version, LicenseVersion.V1_2.versionStr) >= 0) {
      if (nodeId != null) {
        b.append(Long.toString(nodeId));
      }
      b.append(SEPARATOR);
    }
    // A comparison result of at least 0 means the section exists from that version on; each later
    // section is appended after the earlier ones.
    if (LicenseVersion.compareVersions(version, LicenseVersion.V1_3.versionStr) >= 0) {
      int numBundles = bundles == null ? 0 : bundles.length;
      b.append(Integer.toString(numBundles));
      b.append(SEPARATOR);
      if (numBundles > 0) {
        for (int i = 0; i < numBundles; i++) {
          b.append(bundles[i]);
          b.append(SEPARATOR);
        }
      }
    }

    if (LicenseVersion.compareVersions(version, LicenseVersion.V1_4.versionStr) >= 0) {
      int numAdditionalSerializedCompactLicenses = additionalSerializedCompactLicenses == null ? 0 : additionalSerializedCompactLicenses.length;
      b.append(Integer.toString(numAdditionalSerializedCompactLicenses));
      b.append(SEPARATOR);
      if (numAdditionalSerializedCompactLicenses > 0) {
        for (int i = 0; i < numAdditionalSerializedCompactLicenses; i++) {
          b.append(additionalSerializedCompactLicenses[i]);
          b.append(SEPARATOR);
        }
      }
    }

    if (LicenseVersion.compareVersions(version, LicenseVersion.V1_5.versionStr) >= 0) {
      long timestampValue = timestamp == null ? 0L : timestamp;
      b.append(timestampValue);
      b.append(SEPARATOR);
    }

    if (LicenseVersion.compareVersions(version, LicenseVersion.V1_6.versionStr) >= 0) {
      // StringBuilder.append(boolean) writes the text "true" or "false".
      boolean renewalDateValue = trialExpirationDateIsRenewalDate != null ? trialExpirationDateIsRenewalDate : false ;
      b.append(renewalDateValue);
      b.append(SEPARATOR);
    }

    // The fingerprint text is the last field; when fingerprint is null, only the closing newline
    // is written.
    if (fingerprint != null) {
      b.append(SystemFingerprinter.signableContent(fingerprint, trialExpirationDate != null, compact, licenseHandler));
    }
    b.append(SEPARATOR);
    return b.toString();
  }

  public String parseableContent_Compact(@NonNull LicenseHandler licenseHandler) throws UnsignableException {
    return parseableContent(true, licenseHandler);
  }

  /**
   * Reached with compact set to true through parseableContent_Compact. Unlike signableContent, it
   * runs no checkSignable and stops after the bundles section, so additional licenses, timestamp
   * and renewal flag are left out. In compact form it writes the fingerprint hash as hex instead
   * of the full fingerprint content.
   */
  private String parseableContent(boolean compact,
                                  @NonNull LicenseHandler licenseHandler
                                 ) throws UnsignableException {
    String SEPARATOR = "\n";
    StringBuilder b = new StringBuilder();
    b.append(version);
    b.append(SEPARATOR);
    b.append(product);
    b.append(SEPARATOR);
    if (brand != null) {
      b.append(brand);
    }
    b.append(SEPARATOR);
    if (trialExpirationDate != null) {
      b.append(trialExpirationDate.toString());
    }
    b.append(SEPARATOR);
    if (!compact &&
        LicenseVersion.compareVersions(version, LicenseVersion.V1_2.versionStr) >= 0) {
      if (nodeId != null) {
        b.append(Long.toString(nodeId));
      }
      b.append(SEPARATOR);
    }
    if (LicenseVersion.compareVersions(version, LicenseVersion.V1_3.versionStr) >= 0) {
      int numBundles = bundles == null ? 0 : bundles.length;
      b.append(Integer.toString(numBundles));
      b.append(SEPARATOR);
      if (numBundles > 0) {
        for (int i = 0; i < numBundles; i++) {
          b.append(bundles[i]);
          b.append(SEPARATOR);
        }
      }
    }

    if (fingerprint != null) {
      if (compact) {
        // A fingerprint without a hash leaves this line empty.
        if (fingerprint.fingerprintHash != null) {
          b.append(Bytes.toHexString(fingerprint.fingerprintHash));
        }
      }
      else {
        b.append(SystemFingerprinter.signableContent(fingerprint, trialExpirationDate != null, compact, licenseHandler));
      }
    }
    b.append(SEPARATOR);
    return b.toString();
  }

  @Override
  public String toString() {
    // Prints only the fields that are not null, each followed by ", " except the renewal flag;
    // timestamp is not printed, and Arrays.toString shows the signature as decimal byte values.
    StringBuilder builder = new StringBuilder();
    builder.append("License [");
    if (version != null) {
      builder.append("version=");
      builder.append(version);
      builder.append(", ");
    }
    if (product != null) {
      builder.append("product=");
      builder.append(product);
      builder.append(", ");
    }
    if (bundles != null) {
      builder.append("bundles=");
      builder.append(Arrays.toString(bundles));
      builder.append(", ");
    }
    if (brand != null) {
      builder.append("brand=");
      builder.append(brand);
      builder.append(", ");
    }
    if (trialExpirationDate != null) {
      builder.append("trialExpirationDate=");
      builder.append(trialExpirationDate);
      builder.append(", ");
    }
    if (nodeId != null) {
      builder.append("nodeId=");
      builder.append(nodeId);
      builder.append(", ");
    }
    if (fingerprint != null) {
      builder.append("fingerprint=");
      builder.append(fingerprint);
      builder.append(", ");
    }
    if (signature != null) {
      builder.append("signature=");
      builder.append(Arrays.toString(signature));
      builder.append(", ");
    }
    if (additionalSerializedCompactLicenses != null) {
      builder.append("additionalSerializedCompactLicenses=");
      builder.append(Arrays.toString(additionalSerializedCompactLicenses));
      builder.append(", ");
    }
    if (trialExpirationDateIsRenewalDate != null) {
      builder.append("trialExpirationDateIsRenewalDate=");
      builder.append(trialExpirationDateIsRenewalDate);
    }
    builder.append("]");
    return builder.toString();
  }

  /**
   * 86,400,000 fits in an int, so this int arithmetic is exact; checkSignable multiplies it as a
   * long by the day count.
   */
  private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
}
