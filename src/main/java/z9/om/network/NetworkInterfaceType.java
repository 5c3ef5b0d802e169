/*
 * Ties each network interface type to its NetworkInterface subclass. Code can go from a type to
 * its class with getNetworkInterfaceClass, or from a class back to its type with
 * forNetworkInterfaceClass.
 */
package z9.om.network;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Network interface type - corresponds to subclasses of NetworkInterface.")
@SerializationConditional(exclude = "NO_NETWORK_CONFIG")
@XmlType(name = "NetworkInterfaceType", namespace = "minotro.com")
public enum NetworkInterfaceType {

    @ApiDocumentation("Ethernet network interface.")
    ETHERNET(EthernetNetworkInterface.class)

    , @ApiDocumentation("Wifi network interface.")
    WIFI(WifiNetworkInterface.class)

    ;

    private final Class<? extends NetworkInterface> networkInterfaceClass;

    private NetworkInterfaceType(Class<? extends NetworkInterface> networkInterfaceClass) {
        this.networkInterfaceClass = networkInterfaceClass;
    }

    public Class<? extends NetworkInterface> getNetworkInterfaceClass() {
        return networkInterfaceClass;
    }

    /**
     * Scans the values in order and compares Class objects by identity, so only the exact subclass
     * matches. A further subclass of WifiNetworkInterface, the base NetworkInterface, or null each
     * fall through to an IllegalArgumentException whose message is the class, or "null".
     */
    public static @NonNull NetworkInterfaceType forNetworkInterfaceClass(@NonNull Class clazz) {
        for (NetworkInterfaceType t : values()) {
            if (t.networkInterfaceClass == clazz) {
                return t;
            }
        }

        throw new IllegalArgumentException("" + clazz);
    }
}
