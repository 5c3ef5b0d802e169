/*
 * Produces KoreLock card templates, either one accepting any data layout or one bound to a single
 * layout. Both forms require a card and credential number, allow an optional PIN that must be
 * unique, disable username and password, and grant door privileges only. The no-argument method
 * delegates with a null layout and then sets the generic tag.
 */
package z9.brand.korelock;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.CredComponentPresence;
import z9.om.cred.CredTechnology;
import z9.om.cred.CredTemplate;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.PrivType;
import z9.presentation.Messages;

@Obfuscate
public class KoreLockCredTemplates {

  private static final Boolean DEFAULT_UNIQUE_PIN = Boolean.TRUE;

  public static final String KORELOCK_ANY_DATA_LAYOUT_TAG = "KORELOCK";

  public static CredTemplate KORELOCK() {
    CredTemplate result = KoreLockCredTemplates.KORELOCK(null);
    result.setTag(KORELOCK_ANY_DATA_LAYOUT_TAG);
    return result;
  }


  /**
   * A null layout gives the generic localized name and tag with any layout accepted. Otherwise
   * name and tag are copied from the layout, so each layout yields its own distinctly tagged
   * template.
   */
  public static CredTemplate KORELOCK(@CheckForNull DataLayout dataLayout) {
    CredTemplate result = new CredTemplate();
    if (dataLayout == null ) {
      result.setName( Messages.getString( "CredTemplate.KORELOCK" ) );
      result.setTag(KORELOCK_ANY_DATA_LAYOUT_TAG);
      result.getCardPinTemplate().setAnyDataLayout(true);
    } else {
      result.setName(dataLayout.getName());
      result.setTag(dataLayout.getTag());
      result.getCardPinTemplate().setDataLayout(dataLayout);
    }

    result.getCardPinTemplate().setCredComponentPresence( CredComponentPresence.REQUIRED );
    result.getCardPinTemplate().setCredNumPresence( CredComponentPresence.REQUIRED );
    // A PIN may be omitted, but when given it has to be unique, as DEFAULT_UNIQUE_PIN is true.
    result.getCardPinTemplate().setPinPresence( CredComponentPresence.OPTIONAL );
    result.getCardPinTemplate().setPinUnique( DEFAULT_UNIQUE_PIN );
    result.getCardPinTemplate().setCredTechnology( CredTechnology.KORELOCK );

    result.getUserPassTemplate().setCredComponentPresence( CredComponentPresence.ABSENT );
    result.getAllowedPrivTypes().add( PrivType.DOOR );
    return result;
  }

}
