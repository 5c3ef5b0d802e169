/*
 * Reports the host's pairing state, tamper flag and low-battery flag to the board, tagged with
 * discriminator 78.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Status of the host.
 *
 */
@ProtocolDocumentation("Host status: pairing state, tamper and battery.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"pairingState",
	"tamper",
	"lowBattery"
})
@DiscriminatorValue(78)
public class HostStatus extends PacketContent {

	// Null on a new instance; NONE is the constant for a state that is not given.
	@ProtocolDocumentation("Pairing state of the host.")
	public HostPairingState pairingState;

	// Both flags default to false.
	@ProtocolDocumentation("true (1) if tamper problem.")
	public boolean tamper;

	@ProtocolDocumentation("true (1) if battery is low.")
	public boolean lowBattery;

}
