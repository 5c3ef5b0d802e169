/*
 * Ethernet variant of NetworkInterface with no fields of its own. The constructor sets the type to
 * ETHERNET, and the validateDiscriminator override makes NetworkInterface.setType throw for any
 * non-null type other than ETHERNET.
 */
package z9.om.network;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Ethernet network interface.")
@SerializationConditional(exclude = "NO_NETWORK_CONFIG")
@Entity
@ExplicitDiscriminatorValue("ETHERNET")
@XmlType(name = "EthernetNetworkInterface", namespace = "minotro.com", propOrder = {
})
public class EthernetNetworkInterface extends NetworkInterface {

    public EthernetNetworkInterface() {
        setType(NetworkInterfaceType.ETHERNET);
    }

    @Override
    protected boolean validateDiscriminator(NetworkInterfaceType type) {
        return type == NetworkInterfaceType.ETHERNET;
    }

}
