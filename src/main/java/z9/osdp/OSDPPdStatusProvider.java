/*
 * Supplies the current local tamper and power status, one getter each.
 */
package z9.osdp;

import z9.osdp.data.reply.LocalPowerStatus;
import z9.osdp.data.reply.LocalTamperStatus;

public interface OSDPPdStatusProvider
{
	public LocalTamperStatus getTamperStatus();
	public LocalPowerStatus getPowerStatus();
}
