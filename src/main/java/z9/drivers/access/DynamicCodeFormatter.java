package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.datalayout.DataLayout;
import z9.util.Bytes;

@Obfuscate
public class DynamicCodeFormatter
{
  /**
   * Throws IllegalArgumentException when the credential's PIN has no authorization code; otherwise
   * hashes the tuple's fields together with that code.
   */
  public static byte[] computeAllFieldsPlusAuthHash(
    final @NonNull Cred cred,
    final @NonNull DecodedReadFields_Tuple fieldsTuple,
    final @NonNull DataLayout dataLayout)
  {
    // Validate precondition.
    if (cred.getCardPin().getAuthorizationCode() == null)
    {
      throw new IllegalArgumentException("No authorizationCode");
    }
    return computeAllFieldsPlusAuthHash(
      fieldsTuple.credNum,
      fieldsTuple.monotonicCounter,
      fieldsTuple.deviceIdHash,
      cred.getCardPin().getAuthorizationCode());
  }
  
  /**
   * Hashes the credential number, counter, device id hash and authorization code.
   * 
   * @param credNum
   *        the credential number
   * @param monotonicCounter
   *        may be null if feature N/A
   * @param deviceIdHash
   *        may be null if feature N/A
   * @param authorizationCode
   *        may not be null
   * @return the first two bytes of the MD5 hash
   */
  public static byte[] computeAllFieldsPlusAuthHash(
    final @NonNull BigInteger credNum,
    final @CheckForNull Integer monotonicCounter,
    final @CheckForNull Integer deviceIdHash,
    final @NonNull BigInteger authorizationCode)
  {
    byte credNumArray[] = Bytes.toBytes(credNum, false);
    byte authCodeArray[] = Bytes.toBytes(authorizationCode, false);
    
    // Counter and device id hash always take four bytes each, zero when absent.
    int blockLength = 
        credNumArray.length + 
        Integer.BYTES + 
        Integer.BYTES + 
        authCodeArray.length;
    // The block length is the credNum length plus 4 plus 4 plus the auth code length; for example,
    // a 3-byte credNum and a 2-byte code give 3 + 4 + 4 + 2 = 13 bytes.
    byte[] block = new byte[blockLength];
    
    int nextOffset = 0;
    System.arraycopy(
      credNumArray, 
      0, 
      block,
      nextOffset, 
      credNumArray.length);
    nextOffset += credNumArray.length;
    if(monotonicCounter != null)
    {
      byte[] monotonicCounterArray = Bytes.toBytes(monotonicCounter.intValue(), false);
      // Exactly four bytes are copied, so the converted counter array must be at least four bytes
      // long.
      System.arraycopy(
        monotonicCounterArray, 
        0, 
        block,
        nextOffset, 
        Integer.BYTES);
    }
    // The offset advances even when the counter is null, so the device id hash and the auth code
    // always sit at fixed positions after credNum.
    nextOffset += Integer.BYTES;
    
    if(deviceIdHash != null)
    {
      byte[] deviceIdHashArray = Bytes.toBytes(deviceIdHash.intValue(), false);
      System.arraycopy(
        deviceIdHashArray, 
        0, 
        block, 
        nextOffset, 
        Integer.BYTES);
    }
    nextOffset += Integer.BYTES;

    System.arraycopy(
      authCodeArray, 
      0, 
      block,
      nextOffset, 
      authCodeArray.length);
    nextOffset += authCodeArray.length;
    
    // Hash the block
    MessageDigest md;
    try
    {
      md = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException e)
    {
      // Every Java platform is required to support MD5, so this branch is not expected to run.
      throw new RuntimeException(e);
    }
    byte[] hash = md.digest(block);
    
    // Return the first two bytes.
    byte[] rv = new byte[2];
    // Only 2 of the 16 MD5 bytes are kept, which allows 65,536 distinct results.
    System.arraycopy(hash, 0, rv, 0, rv.length);
    return rv;
  }  
}
