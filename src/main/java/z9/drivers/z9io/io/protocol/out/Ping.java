package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Keepalive request, answered by Pong.
 *
 */
@ProtocolDocumentation("Ping.  The board replies with Pong.  No fields.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(propOrder = {})
@DiscriminatorValue(64)
public class Ping extends PacketContent {

}
