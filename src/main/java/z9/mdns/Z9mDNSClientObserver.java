package z9.mdns;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.Obfuscate;

/**
 * Told by a {@link Z9mDNSClient} or {@link Z9mDNSClient_MultiInterface} about the services that
 * its filters accept. Calls come from the clients' threads.
 */
@Obfuscate
public interface Z9mDNSClientObserver {

  /**
   * A resolved service that a filter accepts; each service is reported once until it is removed.
   */
  public void onServiceAvailable( ServiceInfo info );

  /**
   * A service that was reported available has gone.
   */
  public void onServiceRemoved( ServiceInfo info );

  /**
   * The services present when the client started have been reported.
   */
  public void onInitialScanComplete();

}
