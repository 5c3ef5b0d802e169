/*
 * Incoming packet content the board sends in reply to BoardStatusQuery: a snapshot of uptime, free
 * memory, whether Hello has arrived, the connection type, and counters. Packet counts for reads
 * and writes come first for the serial and network links. Then each link direction, and the SD
 * card, gets an int error count followed by a byte code for its most recent error. Every field is
 * a fixed-size scalar, so the content has no variable-length part.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Board status, the board's reply to BoardStatusQuery.
 *
 */
@ProtocolDocumentation("Board status.  Sent by the board in response to BoardStatusQuery: uptime, memory and protocol counters.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"millis",
	"memoryAvailable",
	"helloReceived",
	"protocolConnectionType",
	"numSerialProtocolPacketsRead",
	"numSerialProtocolPacketsWritten",
	"numNetworkProtocolPacketsRead",
	"numNetworkProtocolPacketsWritten",
	"numSerialProtocolInputErrors",
	"lastSerialProtocolInputError",
	"numSerialProtocolOutputErrors",
	"lastSerialProtocolOutputError",
	"numNetworkProtocolInputErrors",
	"lastNetworkProtocolInputError",
	"numNetworkProtocolOutputErrors",
	"lastNetworkProtocolOutputError",
	"numSdErrors",
	"lastSdError"
})
@DiscriminatorValue(9)
public class BoardStatus extends PacketContent {

	// Held in a signed int, whose maximum of 2147483647 ms is about 24.8 days; a larger count
	// would read negative here, and Integer.toUnsignedLong recovers it.
	@ProtocolDocumentation("Milliseconds since the board started.")
	public int millis;

	@ProtocolDocumentation("Free memory in bytes.")
	public int memoryAvailable;

	@ProtocolDocumentation("true (1) if Hello has been received.")
	public boolean helloReceived;

	@ProtocolDocumentation("Type of the current protocol connection.")
	public byte protocolConnectionType;

	@ProtocolDocumentation("Number of packets read on the serial connection.")
	public int numSerialProtocolPacketsRead;

	@ProtocolDocumentation("Number of packets written on the serial connection.")
	public int numSerialProtocolPacketsWritten;

	@ProtocolDocumentation("Number of packets read on the network connection.")
	public int numNetworkProtocolPacketsRead;

	@ProtocolDocumentation("Number of packets written on the network connection.")
	public int numNetworkProtocolPacketsWritten;

	@ProtocolDocumentation("Number of serial input errors.")
	public int numSerialProtocolInputErrors;

	// Like every last-error code here, a value above 127 reads negative in Java;
	// Byte.toUnsignedInt gives the unsigned value, such as 200 rather than -56.
	@ProtocolDocumentation("Code of the last serial input error.")
	public byte lastSerialProtocolInputError;

	@ProtocolDocumentation("Number of serial output errors.")
	public int numSerialProtocolOutputErrors;

	@ProtocolDocumentation("Code of the last serial output error.")
	public byte lastSerialProtocolOutputError;

	@ProtocolDocumentation("Number of network input errors.")
	public int numNetworkProtocolInputErrors;

	@ProtocolDocumentation("Code of the last network input error.")
	public byte lastNetworkProtocolInputError;

	@ProtocolDocumentation("Number of network output errors.")
	public int numNetworkProtocolOutputErrors;

	@ProtocolDocumentation("Code of the last network output error.")
	public byte lastNetworkProtocolOutputError;

	@ProtocolDocumentation("Number of SD card errors.")
	public int numSdErrors;

	@ProtocolDocumentation("Code of the last SD card error.")
	public byte lastSdError;

}
