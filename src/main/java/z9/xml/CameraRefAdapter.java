/*
 * Specializes BaseTypedRefAdapter for Camera and CameraRef by supplying their class tokens, and
 * adds no other logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Camera;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CameraRefAdapter extends BaseTypedRefAdapter<Camera, CameraRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(CameraRefAdapter.class);

  /**
   * The entity class goes first and the ref class second, matching the generic parameters.
   */
  public CameraRefAdapter() {
    super(Camera.class, CameraRef.class);
  }
}
