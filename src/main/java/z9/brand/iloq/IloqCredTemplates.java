/*
 * Produces credential templates for iLOQ phone and iLOQ RFID credentials. Each call builds a new
 * CredTemplate with a localized name and a fixed tag. Both types accept any data layout, require
 * the credential, forbid a PIN, disable username and password, and allow only door privileges.
 * They differ in the credential number, which is optional for phone and required and shown in hex
 * for RFID.
 */
package z9.brand.iloq;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CardPinTemplate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class IloqCredTemplates {

  private static final Boolean DEFAULT_UNIQUE_PIN = Boolean.TRUE;

  /**
   * Tags identify which of the two templates a CredTemplate came from.
   */
  public static final String ILOQ_PHONE_TAG = "ILOQ_PHONE";
  public static final String ILOQ_RFID_TAG = "ILOQ_RFID";

  /**
   * Phone credentials need the credential itself, but the credential number may be left out.
   */
  public static CredTemplate ILOQ_PHONE() {
    CredTemplate result = new CredTemplate();
    result.setName( Messages.getString( "CredTemplate.ILOQ_PHONE" ) );
    result.setTag( ILOQ_PHONE_TAG );

    CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
    cardPinTemplate.setAnyDataLayout(true);
    cardPinTemplate.setCredComponentPresence( CredComponentPresence.REQUIRED );
    cardPinTemplate.setCredNumPresence( CredComponentPresence.OPTIONAL );
    cardPinTemplate.setPinPresence( CredComponentPresence.ABSENT );
    cardPinTemplate.setCredTechnology( CredTechnology.ILOQ_PHONE );

    result.getUserPassTemplate().setCredComponentPresence( CredComponentPresence.ABSENT );
    result.getAllowedPrivTypes().add( PrivType.DOOR );
    return result;
  }

  /**
   * RFID credentials must carry a credential number, which is handled as hex.
   */
  public static CredTemplate ILOQ_RFID() {
    CredTemplate result = new CredTemplate();
    result.setName( Messages.getString( "CredTemplate.ILOQ_RFID" ) );
    result.setTag( ILOQ_RFID_TAG );

    CardPinTemplate cardPinTemplate = result.getCardPinTemplate();
    cardPinTemplate.setAnyDataLayout(true);
    cardPinTemplate.setCredComponentPresence( CredComponentPresence.REQUIRED );
    cardPinTemplate.setCredNumPresence( CredComponentPresence.REQUIRED );
    cardPinTemplate.setPinPresence( CredComponentPresence.ABSENT );
    cardPinTemplate.setCredTechnology( CredTechnology.ILOQ_RFID );
    // Only the RFID template sets hex numbering; the phone template leaves this at its default.
    cardPinTemplate.setCredNumHex( true );

    result.getUserPassTemplate().setCredComponentPresence( CredComponentPresence.ABSENT );
    result.getAllowedPrivTypes().add( PrivType.DOOR );
    return result;
  }

}
