/*
 * Builds and parses a command that carries a reader number, a biometric type byte, a fingerprint
 * format byte, a quality byte and a template byte array with a two-byte length prefix. Encode
 * writes these in that order and decode reads them back the same way. The array is compared and
 * hashed by content, so two commands holding separate but identical arrays are equal.
 */
package z9.osdp.data.command;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import z9.obfuscation.Obfuscate;
import z9.osdp.BufferWithOffset;
import z9.osdp.OSDPData;
import z9.osdp.OSDPMessageException;

/**
 * Scan a biometric and match it against the given template.
 */
@Obfuscate
public class ScanAndMatchBiometricTemplate extends OSDPData {

  public byte readerNumber;
  public BiometricType bioType;
  public FingerprintFormat bioFormat;
  public byte bioQuality;
  /**
   * The constructor keeps the caller's array by reference, so later changes to that array show up
   * in this command's encoding, equality and hash.
   */
  public byte[] bioData;

  public ScanAndMatchBiometricTemplate() {
  }

  public ScanAndMatchBiometricTemplate(byte readerNumber, BiometricType bioType, FingerprintFormat bioFormat, byte bioQuality,
      byte[] bioData) {
    this.readerNumber = readerNumber;
    this.bioType = bioType;
    this.bioFormat = bioFormat;
    this.bioQuality = bioQuality;
    this.bioData = bioData;
  }

  /**
   * The reader number is written before the type and format checks, so a null enum throws with
   * earlier bytes already on the stream.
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
    // Length-prefixed through encodeByteArrayWith2ByteLength, so the reader can find where the
    // template ends.
    encodeByteArrayWith2ByteLength(bioData, os);
  }

  /**
   * The four fixed bytes come first, then decodeByteArrayWith2ByteLength reads the length and the
   * template bytes.
   */
  @Override
  public void decode(@NonNull BufferWithOffset buf) throws OSDPMessageException {
    readerNumber = buf.consume();
    bioType = BiometricType.forValue(buf.consume());
    bioFormat = FingerprintFormat.forValue(buf.consume());
    bioQuality = buf.consume();
    bioData = decodeByteArrayWith2ByteLength(buf);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ScanAndMatchBiometricTemplate [readerNumber=");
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
    builder.append(", ");
    if (bioData != null) {
      builder.append("bioData=");
      builder.append(Arrays.toString(bioData));
    }
    builder.append("]");
    return builder.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode hashes by content and gives 0 for a null array, in line with Arrays.equals
    // in equals.
    result = prime * result + Arrays.hashCode(bioData);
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
    ScanAndMatchBiometricTemplate other = (ScanAndMatchBiometricTemplate)obj;
    if (!Arrays.equals(bioData, other.bioData))
      return false;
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
