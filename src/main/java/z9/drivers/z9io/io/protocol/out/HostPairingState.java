/*
 * Lists the pairing states a HostStatus can report.
 */
package z9.drivers.z9io.io.protocol.out;

import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEnum;

/**
 * Pairing state of the host.  Used with HostStatus packet.
 *
 */
@ProtocolDocumentation("Whether the host has been securely paired with the downstream device.")
@ProtocolEnum
public enum HostPairingState {
	/**
	 * Declaration order fixes the ordinals NONE 0, UNPAIRED 1, PAIRED 2; inserting a constant
	 * shifts them.
	 */
	@ProtocolDocumentation("None - pairing state not given.")
	NONE,

	@ProtocolDocumentation("Unpaired.")
	UNPAIRED,

	@ProtocolDocumentation("Paired.")
	PAIRED
}
