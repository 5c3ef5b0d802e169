/*
 * Builds and parses a command of four single bytes: reader number, biometric type, fingerprint
 * format and quality, always in that order. It matches the scan-and-match command without the
 * template array, and compares and hashes by value.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * Scan a biometric and send back its template.
 */
@Obfuscate
public class ScanAndSendBiometricTemplate extends OSDPData {

  public byte readerNumber;
  public BiometricType bioType;
  public FingerprintFormat bioFormat;
  public byte bioQuality;

  public ScanAndSendBiometricTemplate() {
  }

  public ScanAndSendBiometricTemplate(byte readerNumber, BiometricType bioType, FingerprintFormat bioFormat, byte bioQuality) {
    this.readerNumber = readerNumber;
    this.bioType = bioType;
    this.bioFormat = bioFormat;
    this.bioQuality = bioQuality;
  }

  /**
   * Reads exactly four bytes, mapping the type and format bytes through their enums' forValue
   * methods.
   */
  @Override
  public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
    readerNumber = buf.consume();
    bioType = BiometricType.forValue(buf.consume());
    bioFormat = FingerprintFormat.forValue(buf.consume());
    bioQuality = buf.consume();
  }

  /**
   * The reader number goes out before the null checks, so a missing type or format throws with
   * bytes already written.
   */
  @Override
  public void encode(@NonNull OutputStream os) throws OSDPMessageException, IOException {
    os.write(readerNumber);
    if (bioType == null) {
      throw new OSDPMessageException("Missing bioType");
    }
    os.write(bioType.getByteValue());
    if (bioFormat == null) {
      throw new OSDPMessageException("Missing bioFormat");
    }
    os.write(bioFormat.getByteValue());
    os.write(bioQuality);
  }

  /**
   * Null enums are omitted from the text, and the quality is printed as a signed byte, so 0xFF
   * shows as -1.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ScanAndSendBiometricTemplate [readerNumber=");
    builder.append(readerNumber);
    builder.append(", ");
    if (bioType != null) {
      builder.append("bioType=");
      builder.append(bioType);
      builder.append(", ");
    }
    if (bioFormat != null) {
      builder.append("bioFormat=");
      builder.append(bioFormat);
      builder.append(", ");
    }
    builder.append("bioQuality=");
    builder.append(bioQuality);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Byte fields are added as signed values, and a null enum adds 0, matching equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((bioFormat == null) ? 0 : bioFormat.hashCode());
    result = prime * result + bioQuality;
    result = prime * result + ((bioType == null) ? 0 : bioType.hashCode());
    result = prime * result + readerNumber;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ScanAndSendBiometricTemplate other = (ScanAndSendBiometricTemplate)obj;
    if (bioFormat != other.bioFormat)
      return false;
    if (bioQuality != other.bioQuality)
      return false;
    if (bioType != other.bioType)
      return false;
    if (readerNumber != other.readerNumber)
      return false;
    return true;
  }
}
