package z9.drivers.z9io.io.protocol.inout;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Protocol passthru.
 *
 */
@ProtocolDocumentation("Protocol passthru.  Used to pass through another protocol, opaque to this one, e.g. z9lockio.  Bidirectional.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"protocolId",
	"numFragments",
	"fragmentIndex",
	"numBytes",
	"bytes"
})
@DiscriminatorValue(30)
public class ProtocolPassthru extends PacketContent {
	
	// Selects how the receiver interprets bytes; this protocol treats them as opaque.
	@ProtocolDocumentation("The protocol ID")
	public ProtocolPassthruId protocolId;

    /**
     * In case a message is too long to send at once, the sender should split
     * them in multiple packets.  The numFragments field specifies the total number
     * of packets the messsage is split into, and the fragmentIndex field specifies
     * the 0-based index of the particular fragment which is currently being sent.
     * 
     * If there is no fragmentation (i.e. the message fits in one packet), numFragments
     * should be 1 and fragmentIndex should be 0.
     */
    @ProtocolDocumentation("The total number of fragments the passthru message is broken into.  If not broken up (fits in one message), this value is 1.")
    public byte numFragments;

    // Runs from 0 to numFragments-1, so a message in 3 fragments sends indices 0, 1 and 2.
    @ProtocolDocumentation("The 0-based index of the fragment.")
    public byte fragmentIndex;
	
	// Counts the bytes in this fragment only. With fragments filled to the 1024 cap, a 2500-byte
	// message goes as 1024, 1024 and 452.
	@ProtocolDocumentation("Number of passthru bytes")
	@DynamicLength
	public short numBytes;

	@ProtocolDocumentation("Passthru bytes")
	@Size(max=1024)
	public byte[] bytes;
	
}
