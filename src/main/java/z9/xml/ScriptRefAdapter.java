/*
 * Converts between Script objects and ScriptRef references during XML binding; the conversion
 * logic comes from the base adapter, set up here with both classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.script.Script;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ScriptRefAdapter extends BaseTypedRefAdapter<Script, ScriptRef> {

  private static final Logger logger = LogManager.getLogger(ScriptRefAdapter.class);

  /** Default constructor */
  public ScriptRefAdapter() {
    super(Script.class, ScriptRef.class);
  }
}
