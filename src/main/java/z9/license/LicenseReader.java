/*
 * Decodes a stored license. Bytes from a resource, file, array or stream are inflated as zlib
 * data, wrapped in an ObjectInputStream and read field by field into a new License. The fields
 * come in the same order that License.signableContent writes them, followed by the signature.
 * Sections added after the first layout are read only when the stored version is at least the
 * version that introduced them, so the version is read and validated first. Malformed input can
 * end in LicenseVersionException, LicenseFormatException or an IOException; a missing source ends
 * in MissingLicenseException.
 */
package z9.license;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import z9.license.exceptions.LicenseFormatException;
import z9.license.exceptions.LicenseVersionException;
import z9.license.exceptions.MissingLicenseException;
import z9.obfuscation.Obfuscate;
import z9.util.NullSafe;

@Obfuscate
public final class LicenseReader {
  public static final String DEFAULT_LICENSE_FILE_NAME = "product.license";
  /**
   * The leading slash makes getResourceAsStream resolve the name from the classpath root, not
   * relative to this package.
   */
  public static final String DEFAULT_LICENSE_RESOURCE_PATH = "/" + DEFAULT_LICENSE_FILE_NAME;

  public License readFromDefaultResource() throws LicenseException, IOException {
    return readFromResource(DEFAULT_LICENSE_RESOURCE_PATH);
  }

  public License readFromResource(String path) throws LicenseException, IOException {
    InputStream is = getClass().getResourceAsStream(path);
    if (is == null) {
      // The default path is reported by its constant name; any other path is reported as given.
      throw new MissingLicenseException("Missing resource: " + (DEFAULT_LICENSE_RESOURCE_PATH.equals(path) ?
                                                                  "DEFAULT_LICENSE_RESOURCE_PATH" : path));
    }
    try {
      return read(is);
    }
    finally {
      is.close();
    }
  }

  public License readFromFile(File file) throws LicenseException, IOException {
    if (!file.exists()) {
      throw new MissingLicenseException("Does not exist: " + file);
    }
    try {
      // FileInputStream can still fail after the exists check, for example on a directory or an
      // unreadable file; that FileNotFoundException is converted below.
      FileInputStream fis = new FileInputStream(file);
      try {
        return read(fis);
      }
      finally {
        fis.close();
      }
    }
    catch (FileNotFoundException e) {
      throw new MissingLicenseException(e);
    }
  }

  public License read(InputStream is) throws IOException, LicenseException {
    InflaterInputStream iis = new InflaterInputStream(is);
    try {
      // ObjectInputStream reads its stream header in the constructor, so data that is not zlib or
      // not an object stream fails here with an IOException.
      ObjectInputStream ois = new ObjectInputStream(iis);
      try {
        return readLicense(ois);
      }
      finally {
        ois.close();
      }
    }
    finally {
      iis.close();
    }
  }

  /**
   * Reads a 4-byte length, then that many bytes. A length of 0 gives an empty array, a negative
   * length is rejected, and a length longer than the data ends in an EOFException.
   */
  byte[] readByteArray(ObjectInputStream ois) throws LicenseException, IOException {
    int len = ois.readInt();
    if (len < 0) {
      throw new LicenseFormatException("Invalid byte array length: " + len);
    }
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    for (int i = 0; i < len; i++) {
      result.write(ois.readByte());
    }
    return result.toByteArray();
  }

  public License readLicense(ObjectInputStream ois) throws LicenseException, IOException {
    License license = new License();
    license.version = ois.readUTF();

    {
      // The version must equal one of LicenseVersion's strings exactly before any version
      // comparison below gates a section.
      boolean versionValid = false;
      for (LicenseVersion v : LicenseVersion.values()) {
        if (NullSafe.equals(license.version, v.versionStr)) {
          versionValid = true;
          break;
        }
      }
      if (!versionValid) {
        throw new LicenseVersionException(""+license.version);
      }
    }
    // The stored name must be an exact Product constant name.
    license.product = Product.valueOf(ois.readUTF());
    license.brand = ois.readUTF();
    // An empty brand means none, matching the empty line signableContent writes for a null brand.
    if (license.brand != null &&
        license.brand.isEmpty()) {
      license.brand = null;
    }
    String dateStr = ois.readUTF();
    // A blank string means no expiration date; otherwise the text must be in the yyyy-[m]m-[d]d
    // form that Date.valueOf accepts.
    license.trialExpirationDate = NullSafe.isNullOrBlank(dateStr) ?
                                    null : Date.valueOf(dateStr);

    if (LicenseVersion.compareVersions(license.version, LicenseVersion.V1_2.versionStr) >= 0) {
      // The node id is stored as a presence flag followed by a long, so a null node id survives
      // the round trip.
      boolean hasNodeId = ois.readBoolean();
      if (hasNodeId) {
        license.nodeId = ois.readLong();
      }
    }

    if (LicenseVersion.compareVersions(license.version, LicenseVersion.V1_3.versionStr) >= 0) {
      int numBundles = ois.readInt();
      if (numBundles < 0) {
        throw new LicenseFormatException("Invalid bundle count: " + numBundles);
      }
      List<Bundle> bundles = new ArrayList<>();
      // i advances only after a successful read, and an unknown bundle name throws, so the loop
      // always ends. Example: a count of 2 followed by two valid names gives a two-element array;
      // a count of 0 gives an empty array, not null.
      for (int i = 0; i < numBundles;) {
        try {
          bundles.add(Bundle.valueOf(ois.readUTF()));
          i++;
        }
        catch (IllegalArgumentException e) {
          throw new LicenseFormatException(e.getMessage());
        }
      }
      license.bundles = bundles.toArray(new Bundle[0]);
    }

    if (LicenseVersion.compareVersions(license.version, LicenseVersion.V1_4.versionStr) >= 0) {
      int numAdditionalSerializedCompactLicenses = ois.readInt();
      if (numAdditionalSerializedCompactLicenses < 0) {
        throw new LicenseFormatException("Invalid additional license count: " + numAdditionalSerializedCompactLicenses);
      }
      List<String> additionalSerializedCompactLicenses = new ArrayList<>();
      for (int i = 0; i < numAdditionalSerializedCompactLicenses; i++) {
        additionalSerializedCompactLicenses.add(ois.readUTF());
      }
      license.additionalSerializedCompactLicenses = additionalSerializedCompactLicenses.toArray(new String[0]);
    }

    if (LicenseVersion.compareVersions(license.version, LicenseVersion.V1_5.versionStr) >= 0) {
      long timestamp = ois.readLong();
      // A stored 0 means there is no timestamp.
      license.timestamp = timestamp == 0L ? null : timestamp;
    }

    if (LicenseVersion.compareVersions(license.version, LicenseVersion.V1_6.versionStr) >= 0) {
      boolean renewalDateValue = ois.readBoolean();
      // A stored false becomes null, so a license read back never holds Boolean.FALSE.
      license.trialExpirationDateIsRenewalDate = renewalDateValue ? true : null;
    }

    // A fingerprint presence flag, then the fingerprint data, then the signature as the final
    // item.
    boolean hasFingerprint = ois.readBoolean();
    if (hasFingerprint) {
      license.fingerprint = systemFingerprintReader.readSystemFingerprint(ois);
    }
    license.signature = readByteArray(ois);
    return license;
  }


  public License readFromByteArray(byte[] bytes) throws LicenseException, IOException {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    return read(bais);
  }
  /**
   * Each LicenseReader gets one SystemFingerprintReader, created along with the reader.
   */
  private final SystemFingerprintReader systemFingerprintReader = new SystemFingerprintReader();
}
