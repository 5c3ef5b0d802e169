/*
 * Opens a connection with the host's protocol version, whether it runs multidrop, and whether it
 * asks for link encryption, tagged with discriminator 68 and answered by BoardInfo.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Hello, the first packet the host sends.
 *
 */
@ProtocolDocumentation("Hello.  First packet sent by the host on a new connection.  The board replies with BoardInfo.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"protocolVersionMajor",
	"protocolVersionMinor",
	"multidrop",
	"encryptionEnabled"
})
@DiscriminatorValue(68)
public class Hello extends PacketContent {

	// Major and minor are separate bytes, so version 2.5 is sent as major 2, minor 5.
	@ProtocolDocumentation("Protocol version of the host, major part.")
	public byte protocolVersionMajor;

	@ProtocolDocumentation("Protocol version of the host, minor part.")
	public byte protocolVersionMinor;

	// When true, the host sends Poll to fetch each board's queued packets.
	@ProtocolDocumentation("true (1) if the host uses multidrop (Poll) mode.")
	public boolean multidrop;

	@ProtocolDocumentation("true (1) if the host requests link encryption.")
	public boolean encryptionEnabled;

	// Leaves every field 0 or false.
	public Hello() {
	}

	// Leaves encryptionEnabled false.
	public Hello(byte protocolVersionMajor, byte protocolVersionMinor, boolean multidrop) {
		this.protocolVersionMajor = protocolVersionMajor;
		this.protocolVersionMinor = protocolVersionMinor;
		this.multidrop = multidrop;
	}
}
