/*
 * Lists how a NetworkInterface gets its address: static, dynamic through DHCP, or loopback.
 * NetworkInterface.method holds one of these values, or null when unset.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Addressing method for NetworkInterface.")
@SerializationConditional(exclude = "NO_NETWORK_CONFIG")
@XmlType(name = "NetworkAddressMethod", namespace = "minotro.com")
public enum NetworkAddressMethod {

    @ApiDocumentation("Static.")
    STATIC

    , @ApiDocumentation("Dynamic (DHCP).")
    DYNAMIC

    , @ApiDocumentation("Loopback interface")
    LOOPBACK

}
