/*
 * Gathers the host identifiers that make up a license fingerprint: network and disk serials,
 * system board data, executable digests keyed by integer, and the product, brand and fingerprint
 * hash linked to it. The static helpers convert a MAC address between colon-separated hex text and
 * six raw bytes. All fields are public and mutable, so whoever fills an instance also decides when
 * fingerprintHash is set.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import z9.obfuscation.Obfuscate;
import z9.util.Bytes;

@Obfuscate
public final class SystemFingerprint
{
   public static final String VERSION = "1.1";
   
   
   /**
    * New instances start with the class constant, and both constructors leave that value in place.
    */
   @NotNull
   public String version = VERSION;
   
   @NotNull
   public String macAddress;
   @NotNull
   public String hdSerialNum;
   @NotNull
   public String systemSerialNumber;

   @NotNull
   public String systemUuid;
   @NotNull
   public String systemManufacturer;
   @NotNull
   public String systemProductName;
   @NotNull
   public String networkDeviceSerialNumber;

   /**
    * Starts as an empty map, but the full constructor stores the caller's map itself, so later
    * changes the caller makes show through here.
    */
   @NotNull
   public Map<Integer,byte[]> executableMd5Sums = new HashMap<>();
   
   public Product product;
   public String brand;
   
   @CheckForNull
   public byte[] fingerprintHash;

   
   public SystemFingerprint()
   {
   }
   
   
   /**
    * Leaves product, brand and fingerprintHash null; those have to be assigned afterwards.
    */
   public SystemFingerprint( String macAddress,
                             String hdSerialNum,
                             String systemSerialNumber,
                             String systemUuid,
                             String systemManufacturer,
                             String systemProductName,
                             String networkDeviceSerialNumber,
                             Map<Integer,byte[]> executableMd5Sums )
   {
      this.macAddress = macAddress;
      this.hdSerialNum = hdSerialNum;
      this.systemSerialNumber = systemSerialNumber;
      this.systemUuid = systemUuid;
      this.systemManufacturer = systemManufacturer;
      this.systemProductName = systemProductName;
      this.networkDeviceSerialNumber = networkDeviceSerialNumber;
      this.executableMd5Sums = executableMd5Sums;
   }




   /**
    * Needs exactly six colon-separated hex groups. For example, "00:1a:ff:.." turns "ff" into
    * BigInteger 255, and its byte array [0x00, 0xFF] yields the byte 0xFF. A trailing colon leaves
    * five groups because split drops trailing empty strings, so that input throws. A group above
    * "ff" silently keeps only its low byte.
    */
   public static byte[] parseMacAddress( final String macAddress )
   {
      final String[] bytes = macAddress.split( ":" );
      byte[] parsed = new byte[bytes.length];

      if( bytes.length != 6 )
      {
         throw( new IllegalArgumentException() );
      }

      for( int x=0; x<bytes.length; x++ )
      {
         // See what Java parses the string most easily to...
         final BigInteger temp = new BigInteger( bytes[x], 16 );
         final byte[] raw = temp.toByteArray();

         // toByteArray() is big-endian and may carry a leading sign byte, so take the last byte.
         parsed[x] = raw[raw.length - 1];
      }

      return( parsed );
   }




   /**
    * Rejects any array whose length is not six, then joins the per-byte hex from Bytes with colons
    * and lower-cases the result.
    */
   public static String formatMacAddress( byte[] ba )
   {
      if( ba.length != 6 )
      {
         throw( new IllegalArgumentException( "MAC address must be 6 bytes long: " + Bytes.toHexString( ba ) ) );
      }

      final StringBuilder b = new StringBuilder();

      for( int i=0; i<ba.length; i++ )
      {
         if( i > 0 )
         {
            b.append( ":" );
         }

         b.append( Bytes.toHexString( ba[i] ) );
      }

      return( b.toString().toLowerCase() );
   }




   @Override
   public String toString()
   {
      // fingerprintHash goes through Arrays.toString, so its contents print, or "null" when it is
      // unset.
      return "SystemFingerprint [version=" + version + ", macAddress=" + macAddress + ", hdSerialNum=" + hdSerialNum
            + ", systemSerialNumber=" + systemSerialNumber + ", systemUuid=" + systemUuid + ", systemManufacturer="
            + systemManufacturer + ", systemProductName="
            + systemProductName + ", networkDeviceSerialNumber="
            + networkDeviceSerialNumber + ", executableMd5Sums=" + executableMd5Sums
            + ", product=" + product + ", brand=" + brand + ", fingerprintHash="
            + Arrays.toString( fingerprintHash ) + "]";
   }
}
