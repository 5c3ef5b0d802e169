/*
 * Holds one optional setting for the peer driver, the port it listens on, embedded into the
 * controller configuration. The port is written as an XML attribute only when it is non-null.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCorePeerDriverConfig", namespace="minotro.com", propOrder={
    "peerDriverListenPort"
    })
public class SpCorePeerDriverConfig {
    private Integer peerDriverListenPort;

    @XmlAttribute
    public Integer getPeerDriverListenPort() {
        return peerDriverListenPort;
    }

    public void setPeerDriverListenPort(Integer peerDriverListenPort) {
        this.peerDriverListenPort = peerDriverListenPort;
    }
}
