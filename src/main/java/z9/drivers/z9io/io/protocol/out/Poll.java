package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Multidrop poll.
 *
 */
@ProtocolDocumentation("Poll.  Used in multidrop mode: the addressed board replies with its next queued packet, or Ack if none.  No fields.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(propOrder = {})
@DiscriminatorValue(76)
public class Poll extends PacketContent {

}
