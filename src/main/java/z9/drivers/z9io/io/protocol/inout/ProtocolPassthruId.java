/*
 * Names which protocol a ProtocolPassthru packet carries opaquely: none, z9lockio, or a secure
 * element. Each constant's ordinal follows its declaration order.
 */
package z9.drivers.z9io.io.protocol.inout;

import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEnum;

/**
 * The protocol ID used with ProtocolPassthru packet.
 *
 */
@ProtocolDocumentation("Protocol passthru ID for ProtocolPassthru packet.")
@ProtocolEnum
public enum ProtocolPassthruId {
	@ProtocolDocumentation("None.")
	NONE,
	
	@ProtocolDocumentation("z9lockio.")
	Z9LOCKIO,
	
	@ProtocolDocumentation("Secure element.")
	SECURE_ELEMENT
}
