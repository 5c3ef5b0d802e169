/*
 * Incoming packet content rejecting one packet, naming its sequence number and a reason code.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Negative acknowledgement of a received packet.
 *
 */
@ProtocolDocumentation("Negative acknowledgement.  Sent in response to a packet that was received but rejected.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"responseToSeqno",
	"reason"
})
@DiscriminatorValue(12)
public class Nak extends PacketContent {

	// Matches Ack's field, so a pending packet can be paired with either reply by sequence number;
	// as a signed byte, 200 reads as -56.
	@ProtocolDocumentation("Sequence number of the packet being rejected.")
	public byte responseToSeqno;

	@ProtocolDocumentation("Reason code for the rejection.")
	public byte reason;

}
