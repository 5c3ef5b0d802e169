/*
 * Provides the binary data format for Doordeck credentials. It takes the common 64-bit raw format
 * and gives it a localized name and the DOORDECK tag. Each call starts from what
 * CommonDataFormats._64_BIT_RAW returns and changes only those two fields.
 */
package z9.brand.doordeck;

import z9.db.commondata.CommonDataFormats;
import z9.obfuscation.Obfuscate;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.presentation.Messages;

@Obfuscate
public class DoordeckDataFormats
{
   //---------------------------------------------------------------------------
   // STATIC DATA
   //---------------------------------------------------------------------------

   public static final String DOORDECK_TAG = "DOORDECK";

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


   public static BinaryFormat DOORDECK()
   {
      // The bit layout is whatever the common 64-bit raw format defines; this method does not
      // alter it.
      BinaryFormat f = CommonDataFormats._64_BIT_RAW();
      f.setName(Messages.getString("DoordeckDataFormats.DOORDECK"));
      // This tag text is the same one the Doordeck any-layout credential template uses.
      f.setTag(DOORDECK_TAG);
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
