/*
 * Runs one blocking mDNS discovery of IP cameras and returns what it found. Observer callbacks,
 * made on the client's threads, push each available service onto a queue, and a semaphore lets
 * run() wait up to TIMEOUT for the client's initial-scan signal. After the wait the queue is
 * drained into the result list and each entry's fields are logged. The finally block stops
 * whichever client was started, even when run() rethrows.
 */
package z9.mdns;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.jmdns.ServiceInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.Strings;

@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public final class IpCameraDiscovery_mDNS {

  private static final Logger logger = LogManager.getLogger(IpCameraDiscovery_mDNS.class);

	// CONFIG
	
  /**
   * If true use the MultiInterface client (discover on all interfaces)
   */
  static final boolean RUN_CLIENT_ON_ALL_INTERFACES = true;

  /**
   * Timeout (in milliseconds)
   */
  static final int TIMEOUT = 15_000;

	// CONFIG

  public IpCameraDiscovery_mDNS() {
    
  }

  /**
   * Run, using {@code z9.mdns} library to discover available IP cameras.
   * Each discovered service is logged with its details.
   */
  public List<ServiceInfo> run() throws Exception {

    // Stays empty and is still returned when nothing is discovered.
    List<ServiceInfo> all = new ArrayList<>();

    
		Z9mDNSClient client = null;
		Z9mDNSClient_MultiInterface client_MultiInterface = null;
		
		// A blocking queue because the observer adds from the client's threads while run() reads
		// on the calling thread.
		final LinkedBlockingQueue<ServiceInfo> q = new LinkedBlockingQueue<>();
		
		// Created with one permit that is taken at once, so the later tryAcquire blocks until
		// onInitialScanComplete releases it.
		final Semaphore initialScanComplete = new Semaphore(1);
		initialScanComplete.acquire();
		
		Z9mDNSClientObserver observer = new Z9mDNSClientObserver() {

      public void onServiceAvailable(ServiceInfo info) {
  			
        logger.info("onServiceAvailable: " + info);

				// Only appearances are collected; a removal is just logged, so a service that
				// appears and then goes away is still returned.
				q.add( info );

      }

      public void onServiceRemoved(ServiceInfo info) {
  			
        logger.info("onServiceRemoved: " + info );

      }

      public void onInitialScanComplete() {
  			
        logger.info("onInitialScanComplete" );
        
        
        initialScanComplete.release();

      }

    }; // observer
		
		try {

			// The constant is true, so the multi-interface client with the camera filter is the
			// one started; the else branch starts no client.
			if ( RUN_CLIENT_ON_ALL_INTERFACES ) {

				logger.info("RUN_CLIENT_ON_ALL_INTERFACES: true" );

				MDNSFilter filter = new IpCameraMDNSFilter();

				client_MultiInterface = new Z9mDNSClient_MultiInterface( Thread.currentThread().getThreadGroup(), observer, filter );

				client_MultiInterface.start();

			}
			else {

				logger.info("RUN_CLIENT_ON_ALL_INTERFACES: false" );

				// TODO: only one interface
				
			}
			
			logger.info( "Waiting " + TIMEOUT + " ms for results" );
			// On timeout the method goes on with whatever has been queued so far instead of
			// failing.
			if (!initialScanComplete.tryAcquire( TIMEOUT, TimeUnit.MILLISECONDS)) {
				logger.warn("Timeout (waiting for initialScanComplete)");
			}
			
			// Polling the first entry tells the empty case apart; drainTo then moves the rest, and
			// re-inserting the first at index 0 keeps arrival order.
			ServiceInfo info = q.poll(); 
			
			if ( info == null ) {
				
				logger.info( "Nothing discovered" );
				
			}
			else {

		    // Services reported after this drain are not part of the result.
		    q.drainTo( all );
		    all.add( 0 , info );
				
				logger.info( "Discovery results: " + all.size() );
				
				for ( ServiceInfo i : all ) {
					
					logger.info( "Discovered: " + i );
					
					logger.info(" Application: " + i.getApplication() );
					logger.info(" Domain: " + i.getDomain() );
					logger.info(" Key: " + i.getKey() );
					logger.info(" Name: " + i.getName() );
					logger.info(" NiceTextString: " + i.getNiceTextString() );
					logger.info(" Port: " + i.getPort() );
					logger.info(" Priority: " + i.getPriority() );
					logger.info(" Protocol: " + i.getProtocol() );
					logger.info(" QualifiedName: " + i.getQualifiedName() );
					logger.info(" Server: " + i.getServer() );
					logger.info(" Subtype: " + i.getSubtype() );
					logger.info(" Type: " + i.getType() );
					logger.info(" TypeWithSubtype: " + i.getTypeWithSubtype() );
					logger.info(" Weight: " + i.getWeight() );
					
					// Additional
					
					logger.info(" HostAddresses: " + Strings.arrayToString( i.getHostAddresses() ) );
					logger.info(" InetAddresses: " + Strings.arrayToString( i.getInetAddresses() ) );
					if ( logger.isTraceEnabled() ) {
					  // Decodes the TXT bytes with the platform default charset, and only when
					  // trace logging is on.
					  logger.trace(" TextBytes: " + new String( i.getTextBytes() ) );
					}
					logger.info(" URLs: " + Strings.arrayToString( i.getURLs( i.getApplication() )) );
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			logger.error(e,e);

			// Rethrown after logging; the finally block still stops the clients first.
			throw e;
			
		} finally {
			
			try {
			
				if ( client != null ) {
					client.stop();
				}
			
			} catch ( Exception e ) {
				logger.warn(e,e);
			}
			
			// Each stop has its own try, so a failure stopping one client does not skip the other.
			try {
			
				if ( client_MultiInterface != null ) {
					client_MultiInterface.stop();
				}
			
			} catch ( Exception e ) {
				logger.warn(e,e);
			}
			
		}

    return all;

  }

}
