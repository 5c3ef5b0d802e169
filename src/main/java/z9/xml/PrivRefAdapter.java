/*
 * Converts between Priv objects and PrivRef references, carrying the privilege type across so that
 * unmarshalling builds the matching Priv subclass rather than a plain Priv.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.Priv;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PrivRefAdapter extends BaseTypedRefAdapter<Priv, PrivRef> {

  private static final Logger logger = LogManager.getLogger(PrivRefAdapter.class);

  /** Default constructor */
  public PrivRefAdapter() {
    super(Priv.class, PrivRef.class);
  }

  @SuppressWarnings("PMD.AvoidCatchingGenericException")
  @Override
  public Priv unmarshal(PrivRef val) throws Exception {
    if (val == null) {
      return null;
    }
    try {
      Priv result;
      // With no type there is no subclass to choose, so a base Priv is built and a warning is
      // logged.
      if (val.getPrivType() == null) {
        logger.warn("getPrivType is null, creating Priv");
        result = new Priv();
      } else {
        // Uses the no-arg constructor of the class the type maps to; any failure is logged and
        // rethrown below.
        result = val.getPrivType().getPrivClass().getDeclaredConstructor().newInstance();
      }
      unmarshalProperties(val, result);
      return result;
    } catch (Exception e) {
      logger.warn(e, e);
      throw e;
    }
  }

  @SuppressWarnings("PMD.AvoidCatchingGenericException")
  @Override
  protected void marshalProperties(Priv val, PrivRef result) throws Exception {
    try {
      // Base fields are copied first, then the type, which unmarshal needs to pick the concrete
      // class.
      super.marshalProperties(val, result);
      result.setPrivType(val.getPrivType());
    } catch (Exception e) {
      logger.warn(e, e);
      throw e;
    }
  }
}
