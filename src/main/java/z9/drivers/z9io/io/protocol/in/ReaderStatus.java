/*
 * Inbound payload that reports one card reader's communication, tamper and power condition, tagged
 * with discriminator 28. The four fields are serialized in propOrder order, and each flag's
 * documentation gives 1 for true.
 */
package z9.drivers.z9io.io.protocol.in;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Status of a card reader.
 *
 */
@ProtocolDocumentation("Reader status - Comm, tamper, power status of a card reader.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"readerIndex",
	"offline",
	"tamper",
	"power",
})
@DiscriminatorValue(28)
public class ReaderStatus extends PacketContent {

	@ProtocolDocumentation("Reader index (Wiegand or other input index), starting at 0")
	public byte readerIndex;
	
	@ProtocolDocumentation("true (1) if offline.")
	public boolean offline;
	
	@ProtocolDocumentation("true (1) if tamper problem.")
	public boolean tamper;
	
	@ProtocolDocumentation("true (1) if power problem.")
	public boolean power;

	
	// Leaves every field at its default, which is reader index 0 with all three flags false.
	public ReaderStatus() {
	}

	// Sets all four fields at once so a status packet can be built in code. The arguments are
	// stored as given, with no range check.
	public ReaderStatus(byte readerIndex, boolean offline, boolean tamper, boolean power) {
		this.readerIndex = readerIndex;
		this.offline = offline;
		this.tamper = tamper;
		this.power = power;
	}
}
