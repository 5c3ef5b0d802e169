/*
 * Converts between Screen objects and ScreenRef references during XML binding; the conversion
 * itself is inherited from the base adapter, given both classes here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.customscreen.Screen;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ScreenRefAdapter extends BaseTypedRefAdapter<Screen, ScreenRef> {

  private static final Logger logger = LogManager.getLogger(ScreenRefAdapter.class);

  /** Default constructor */
  public ScreenRefAdapter() {
    super(Screen.class, ScreenRef.class);
  }
}
