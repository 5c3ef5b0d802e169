/*
 * Builds the ServiceInfo to advertise, given an optional local address and an optional network
 * interface name.
 */
package z9.mdns;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.net.InetAddress;

import javax.jmdns.ServiceInfo;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface MDNSServiceInfoFactory {

	public ServiceInfo createServiceInfo( @CheckForNull InetAddress inetAddress, @CheckForNull String networkInterfaceName );
	
}
