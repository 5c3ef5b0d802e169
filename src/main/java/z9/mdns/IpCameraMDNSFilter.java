package z9.mdns;

import edu.umd.cs.findbugs.annotations.NonNull;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevMod;

/**
 * Based on {@link HttpmDNSFilter} plus filter/verification of IP cameras.
 *
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class IpCameraMDNSFilter implements MDNSFilter {

  public static final String SERVICE_TYPE = "_http._tcp.local.";
  public static final String APPLICATION = "http";

  @Override
  public String getServiceType() {
    return SERVICE_TYPE;
  }

  @Override
  public String getApplication() {
    return APPLICATION;
  }

  @Override
  public boolean isTargetService(ServiceInfo info) {

    // A service counts as a target only if its name matches a known camera brand.
    DevMod devMod = toDevMod( info );
    
    return devMod != null;
    
  }

  @Override
  public String getDescription() {
    return String.format("[filter=%s]" , "IpCameraMDNSFilter" );
  }

  /**
   * Check the {@code ServiceInfo} object and determine the appropriate {@code DevMod}.
   * @return the camera {@code DevMod}, or null if the service name is not recognized
   */
  public static final DevMod toDevMod( @NonNull final ServiceInfo info ) {
    
    final String name = info.getName();
    
    // Prefixes are case sensitive, and the check includes the trailing space after "AXIS".
    if ( name.startsWith("AXIS ") ) {
      
      return DevMod.CAMERA_AXIS;
      
    }
    else if ( name.startsWith("mobotix") ) {
      
      return DevMod.CAMERA_MOBOTIX;
      
    }
    
    return null;
    
  }

}
