package z9.drivers.z9io.io.protocol;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.Discriminator;
import z9.protocol.annotations.Inheritance;
import z9.protocol.annotations.ProtocolEntity;

//base of all packet contents; the concrete subclass is identified by contentType.
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(propOrder = "contentType")
@Inheritance
public abstract class PacketContent {
    /**
     * Read first from the wire, per propOrder, and used to choose which concrete subclass is
     * decoded, so each subclass needs its own distinct value.
     */
    @Discriminator
    public byte contentType;

}
