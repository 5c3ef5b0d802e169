/*
 * Supplies a device capabilities report on request; callers must handle a null result.
 */
package z9.osdp;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.osdp.data.reply.DeviceCapabilitiesReport;

public interface OSDPPdCapabilitiesProvider
{
	/**
	 * @return capabilities, or null
	 */
	@CheckForNull
	DeviceCapabilitiesReport getCapabilities();
}
