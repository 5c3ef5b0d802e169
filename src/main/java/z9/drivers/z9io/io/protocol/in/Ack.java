/*
 * Incoming packet content that accepts one packet by echoing its sequence number, the only field
 * in propOrder.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Acknowledgement of a received packet.
 *
 */
@ProtocolDocumentation("Acknowledgement.  Sent in response to a packet that was received and accepted.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"responseToSeqno"
})
@DiscriminatorValue(11)
public class Ack extends PacketContent {

	// Java bytes are signed, so a sequence number of 200 reads here as -56; Byte.toUnsignedInt
	// restores 200 before matching.
	@ProtocolDocumentation("Sequence number of the packet being acknowledged.")
	public byte responseToSeqno;

}
