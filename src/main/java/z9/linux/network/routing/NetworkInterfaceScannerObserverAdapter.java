/*
 * Adds variants keyed by interface name, IP address and description to the scanner callbacks, so
 * an implementer must supply both the NetworkInterface and the string forms.
 */
package z9.linux.network.routing;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface NetworkInterfaceScannerObserverAdapter extends NetworkInterfaceScannerObserver {

	public void onInterfaceAdded( @NonNull String interfaceName, String ipAddress, String description);
	public void onInterfaceUpdated( @NonNull String interfaceName, String ipAddress, String description);
	public void onInterfaceRemoved( @NonNull String interfaceName );
}
