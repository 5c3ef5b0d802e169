/*
 * Tells the board about the host, tagged with discriminator 77: model number, firmware version
 * split into major and minor bytes, and serial number.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Information about the host.
 *
 */
@ProtocolDocumentation("Host information: model, firmware version and serial number of the host.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"model",
	"firmwareVersionMajor",
	"firmwareVersionMinor",
	"serialNumber"
})
@DiscriminatorValue(77)
public class HostInfo extends PacketContent {

	// A signed short, so model numbers above 32767 read back negative in Java.
	@ProtocolDocumentation("Host model number.")
	public short model;

	@ProtocolDocumentation("Host firmware version, major part.")
	public byte firmwareVersionMajor;

	@ProtocolDocumentation("Host firmware version, minor part.")
	public byte firmwareVersionMinor;

	// A signed int; the same holds for serial numbers above 2147483647.
	@ProtocolDocumentation("Host serial number.")
	public int serialNumber;

}
