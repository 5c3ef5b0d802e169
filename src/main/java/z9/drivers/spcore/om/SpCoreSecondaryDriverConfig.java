/*
 * Holds the two addresses the secondary driver connects to, a first and a second one, as nullable
 * strings embedded into the controller configuration. Both are written as XML attributes, and the
 * group is dropped from serialization under NO_SECONDARY_DRIVER.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude="NO_SECONDARY_DRIVER")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name="SpCoreSecondaryDriverConfig", namespace="minotro.com", propOrder={
        "secondaryConnectToAddress",
        "secondaryConnectToAddress_Secondary"
        })
public class SpCoreSecondaryDriverConfig {
    private String secondaryConnectToAddress;
    private String secondaryConnectToAddress_Secondary;

    // The column name differs from the property name, so renaming either the property or the
    // column changes which stored column this address is read from.
    @XmlAttribute
    @Column(name="slaveConnectToAddress")
    public String getSecondaryConnectToAddress() {
        return secondaryConnectToAddress;
    }
    public void setSecondaryConnectToAddress(String secondaryConnectToAddress) {
        this.secondaryConnectToAddress = secondaryConnectToAddress;
    }

    // Follows the same column naming as the first address, with the _Secondary suffix kept on both
    // the property and the column.
    @XmlAttribute
    @Column(name="slaveConnectToAddress_Secondary")
    public String getSecondaryConnectToAddress_Secondary() {
        return secondaryConnectToAddress_Secondary;
    }
    public void setSecondaryConnectToAddress_Secondary(String secondaryConnectToAddress_Secondary) {
        this.secondaryConnectToAddress_Secondary = secondaryConnectToAddress_Secondary;
    }

}
