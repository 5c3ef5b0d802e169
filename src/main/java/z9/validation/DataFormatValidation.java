package z9.validation;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;

import org.apache.logging.log4j.Logger;

import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatField;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.bcd.BcdElement;
import z9.om.cred.dataformat.bcd.BcdElementType;
import z9.om.cred.dataformat.bcd.FieldBcdElement;
import z9.om.cred.dataformat.binary.BinaryElement;
import z9.om.cred.dataformat.binary.BinaryElementType;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.binary.FieldBinaryElement;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Helpers that derive the largest value a data format field can hold.
 */
@Obfuscate
final class DataFormatValidation
{
   private final static Logger logger = UnobfuscatedLoggerFactory.getLogger(
         DataFormatValidation.class, "z9.validation", "DataFormatValidation");
   
   private DataFormatValidation()
   {
   }
   
   /**
    * Gets the DataFormat from the DataLayout if the DataLayout is of type basic.
    * Else returns null.
    * @param dataLayout The DataLayout.
    * @return The DataFormat or null.
    */
   static DataFormat getDataFormat(@CheckForNull DataLayout dataLayout)
   {
      // Only BASIC layouts carry a data format; every other layout type yields null.
      if (dataLayout != null && dataLayout.getLayoutType() == DataLayoutType.BASIC)
      {
         final DataFormat dataFormat = ObjectModel.proxySafeCast(dataLayout, BasicDataLayout.class).getDataFormat();
         return dataFormat;
      }
      return null;
   }
   
   /**
    * Determines the max possible Credential Number (as a BigInteger) represented by the data format.
    * @param dataFormat The data format.
    * @return The maximum possible value for a Cred, or null if cannot be determined.
    */
   static BigInteger maxCredNum(@CheckForNull DataFormat dataFormat)
   {
      return maxFieldValue(dataFormat, DataFormatField.CRED_NUM);
   }
   
   /**
    * Determines the max possible Facility Code (as an Integer) represented by the data format.
    * @param dataFormat The data format.
    * @return The maximum possible value for a Cred, or null if cannot be determined.
    */
   static Integer maxFacilityCode(@CheckForNull DataFormat dataFormat)
   {
      // Facility codes wider than 31 bits are capped, e.g. a 40-bit field gives Integer.MAX_VALUE
      // instead of overflowing.
      final BigInteger result = maxFieldValue(dataFormat, DataFormatField.FACILITY_CODE);
      return bigIntegerToIntegerWithCeiling(result);
   }
   
   /**
    * Converts a BigInteger to an Integer and applies a ceiling of Integer.MAX_VALUE if necessary.
    * @param result The BigInteger result.
    * @return The Integer result.
    */
   static Integer bigIntegerToIntegerWithCeiling(@CheckForNull BigInteger result)
   {
      if (result == null)
         return null;
      
      if (result.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
         return Integer.MAX_VALUE;
      
      return result.intValue();
   }
   
   /**
    * Determines the max possible Issue Code (as BigInteger) represented by the data format.
    * @param dataFormat The data format.
    * @return The maximum possible value for a Cred, or null if cannot be determined.
    */
   static BigInteger maxIssueCode(@CheckForNull DataFormat dataFormat)
   {
      return maxFieldValue(dataFormat, DataFormatField.ISSUE_CODE);
   }
   
   /**
    * Determines the maximum possible value represented by the field of the data format.
    * 
    * @param dataFormat The data format.
    * @param field The field to check.
    * @return The maximum possible value for a field, or null if cannot be determined.
    */
   static BigInteger maxFieldValue(@CheckForNull DataFormat dataFormat, @NonNull DataFormatField field)
   {
      if (dataFormat == null)
         return null;
      
      // Only binary and ANSI/ISO BCD formats can be measured; others log a warning and give null.
      switch (dataFormat.getDataFormatType())
      {
      case BINARY:
         return maxFieldValue(ObjectModel.proxySafeCast(dataFormat, BinaryFormat.class), field);
      case ANSI_ISO_BCD:
         return maxFieldValue(ObjectModel.proxySafeCast(dataFormat, AnsiIsoBcdFormat.class), field);
      default:
         logger.warn("Unable to validate format of type " + dataFormat.getDataFormatType());
         return null;
      }
   }
   
   /**
    * The shortest element for the field sets the limit, so a field split over 8 and 16 bit
    * elements is limited to 8 bits.
    */
   static BigInteger maxFieldValue(@NonNull BinaryFormat f, @NonNull DataFormatField field)
   {
      Integer maxBits = null;
      for (BinaryElement e : f.getElements())
      {
         if (e.getType() == BinaryElementType.FIELD)
         {
            final FieldBinaryElement fbe = (FieldBinaryElement) e;
            if (fbe.getField() == field)
            {
               // Compares lengths only; element start offsets are not used.
               if (maxBits == null || fbe.getLen() < maxBits)
                  maxBits = fbe.getLen();
            }
         }
      }
      
      if (maxBits == null)
      {
         logger.warn(String.format("%s %s does not define a %s field",
               BinaryFormat.class.getSimpleName(), f.getName(), field));
         return null;
      }
      
      // A field with zero or negative length gives a maximum of 0, not null, so callers can tell
      // it apart from a missing field.
      if (maxBits < 1)
      {
         logger.warn(String.format("%s %s has maxBits < 1: %d",
               BinaryFormat.class.getSimpleName(), f.getName(), maxBits));
         return BigInteger.valueOf(0);
      }

      return maxBigIntegerForMaxBits(maxBits);
   }
   
   static BigInteger maxFieldValue(@NonNull AnsiIsoBcdFormat f, @NonNull DataFormatField field)
   {
      Integer maxNybbles = null;
      for (BcdElement e : f.getElements())
      {
         if (e.getType() == BcdElementType.FIELD)
         {
            final FieldBcdElement fbe = (FieldBcdElement) e;
            if (fbe.getField() == field)
            {
               // A length of -1 is resolved from the format's content size, e.g. 40 max nybbles
               // with start 10 gives 30.
               int len = fbe.getLen();
               // a length of -1 means the field extends to the end of the content
               if (len == -1)
                  len = f.getMaxContentNybbles() - fbe.getStart();
               if (maxNybbles == null || len < maxNybbles)
                  maxNybbles = len;
            }
         }
      }
      
      if (maxNybbles == null)
      {
         logger.warn(String.format("%s %s does not define a %s field",
               AnsiIsoBcdFormat.class.getSimpleName(), f.getName(), field));
         return null;
      }
      
      if (maxNybbles < 1)
      {
         logger.warn(String.format("%s %s has maxNybbles < 1: %d",
               AnsiIsoBcdFormat.class.getSimpleName(), f.getName(), maxNybbles));
         return BigInteger.valueOf(0);
      }

      return maxBigIntegerForMaxNybbles(maxNybbles);
   }
   
   /**
    * Builds a number of maxBits ones, e.g. 4 bits gives binary 1111 = 15; the leading "0" keeps
    * the value positive.
    */
   static BigInteger maxBigIntegerForMaxBits(int maxBits)
   {
      if (maxBits <= 0)
         return BigInteger.valueOf(0);
      
      final StringBuilder b = new StringBuilder();
      b.append("0");
      for (int i = 0; i < maxBits; i++)
         b.append("1");
      return new BigInteger(b.toString(), 2);
   }
   
   /**
    * A BCD field of n nybbles holds n decimal digits, e.g. 3 nybbles gives 999.
    */
   static BigInteger maxBigIntegerForMaxNybbles(int maxNybbles)
   {
      if (maxNybbles <= 0)
         return BigInteger.valueOf(0);
      
      final StringBuilder b = new StringBuilder();
      for (int i = 0; i < maxNybbles; i++)
         b.append("9");
      return new BigInteger(b.toString());
   }
}
