/*
 * Callbacks that NetworkInterfaceScanner makes after each scan for added, updated and removed
 * interfaces, and once per start with the count of kept interfaces.
 */
package z9.linux.network.routing;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.net.NetworkInterface;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface NetworkInterfaceScannerObserver {

	void onInterfaceAdded(@NonNull NetworkInterface networkInterface);
	void onInterfaceUpdated(@NonNull NetworkInterface networkInterface);
	void onInterfaceRemoved(@NonNull NetworkInterface networkInterface);

	void onInitialScanComplete(int interfaceCount);

}
