/*
 * Builds credential templates for Doordeck credentials, either accepting any data layout or bound
 * to one given layout. Both variants require a card component and a credential number, and make
 * the PIN optional and non-unique. Both also mark username/password as absent and add door
 * privileges, so they differ only in name, tag and layout binding.
 */
package z9.brand.doordeck;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class DoordeckCredTemplates
{
   //---------------------------------------------------------------------------
   // STATIC DATA
   //---------------------------------------------------------------------------


   private static final Boolean DEFAULT_UNIQUE_PIN = false;

   /**
    * Tag given to the any-layout template; it has the same text as the tag in DoordeckDataFormats.
    */
   public static final String DOORDECK_ANY_DATA_LAYOUT_TAG = "DOORDECK";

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


   public static CredTemplate DOORDECK()
   {
      // Delegates to the null-layout variant, which already names the template from the message
      // bundle and marks it as accepting any data layout; the any-layout tag is then set on the
      // result.
      CredTemplate result = DOORDECK(null);
      result.setTag(DOORDECK_ANY_DATA_LAYOUT_TAG);
      return result;
   }

   /**
    * A null layout yields the generic template. Otherwise the name and tag are copied from the
    * layout, so two layouts with different tags give templates with different tags.
    */
   public static CredTemplate DOORDECK(@CheckForNull DataLayout dataLayout)
   {
      CredTemplate result = new CredTemplate();
      if (dataLayout == null)
      {
         result.setName(Messages.getString("CredTemplate.DOORDECK"));
         result.setTag(DOORDECK_ANY_DATA_LAYOUT_TAG);
         result.getCardPinTemplate().setAnyDataLayout(true);
      }
      else
      {
         result.setName(dataLayout.getName());
         result.setTag(dataLayout.getTag());
         result.getCardPinTemplate().setDataLayout(dataLayout);
      }
      // Card and credential number must be present while the PIN may be left out, and a PIN is not
      // required to be unique across credentials.
      result.getCardPinTemplate().setCredComponentPresence(CredComponentPresence.REQUIRED);
      result.getCardPinTemplate().setCredNumPresence(CredComponentPresence.REQUIRED);
      result.getCardPinTemplate().setPinPresence(CredComponentPresence.OPTIONAL);
      result.getCardPinTemplate().setPinUnique(DEFAULT_UNIQUE_PIN);
      result.getCardPinTemplate().setCredTechnology(CredTechnology.DOORDECK);
      // The username/password part is marked absent, leaving the card part as the only component.
      result.getUserPassTemplate().setCredComponentPresence(CredComponentPresence.ABSENT);
      // Adds door privileges to the types this template allows.
      result.getAllowedPrivTypes().add(PrivType.DOOR);
      return result;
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
