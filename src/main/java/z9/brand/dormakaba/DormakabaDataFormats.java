/*
 * Provides the binary data format for Dormakaba Switch credentials. It takes the common 32-bit raw
 * format and gives it a localized name and the DORMAKABA_SWITCH tag.
 */
package z9.brand.dormakaba;

import z9.db.commondata.CommonDataFormats;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.presentation.Messages;

@Obfuscate
public class DormakabaDataFormats
{
   //---------------------------------------------------------------------------
   // STATIC DATA
   //---------------------------------------------------------------------------


   public static final String DORMAKABA_SWITCH_TAG = "DORMAKABA_SWITCH";

   //---------------------------------------------------------------------------
   // LOCAL DATA
   //---------------------------------------------------------------------------

   // None

   //---------------------------------------------------------------------------
   // CLASS
   //---------------------------------------------------------------------------

   // None

   //---------------------------------------------------------------------------
   // STATIC METHODS
   //---------------------------------------------------------------------------

   public static BinaryFormat DORMAKABA_SWITCH()
   {
      // The bit layout comes entirely from the common 32-bit raw format; this method changes only
      // the name and the tag.
      BinaryFormat f = CommonDataFormats._32_BIT_RAW();
      f.setName(Messages.getString("DormakabaDataFormats.DORMAKABA_SWITCH"));
      // The tag is a fixed code, while the name depends on the message bundle.
      f.setTag(DORMAKABA_SWITCH_TAG);
      return f;
   }

   //---------------------------------------------------------------------------
   // CONSTRUCTOR
   //---------------------------------------------------------------------------

   // None

   //---------------------------------------------------------------------------
   // IMPLEMENTATION
   //---------------------------------------------------------------------------

   // None

}
