/*
 * Supplies the current list of input statuses on request.
 */
package z9.osdp;

import java.util.List;

import z9.osdp.data.reply.InputStatus;

public interface OSDPPdInputStatusProvider
{
	List<InputStatus> getInputStatuses();
}
