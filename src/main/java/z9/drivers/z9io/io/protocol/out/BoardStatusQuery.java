package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Request for BoardStatus.
 *
 */
@ProtocolDocumentation("Board status query.  The board replies with BoardStatus.  No fields.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(propOrder = {})
@DiscriminatorValue(65)
public class BoardStatusQuery extends PacketContent {

}
