/*
 * Decides which mDNS services a client looks for: the service type to browse, the application name
 * and a per-service acceptance test.
 */
package z9.mdns;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface MDNSFilter {

  public boolean isTargetService( ServiceInfo info );
  public String getDescription();
  public String getServiceType();
  public String getApplication();

}
