/*
 * Specialises BaseTypedRefAdapter for IncidentWorkflow and IncidentWorkflowRef. Its single
 * no-argument constructor passes both class objects, so the type pair cannot vary between
 * instances.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.incident.workflow.IncidentWorkflow;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class IncidentWorkflowRefAdapter extends BaseTypedRefAdapter<IncidentWorkflow, IncidentWorkflowRef> {
	private static final Logger logger = LogManager.getLogger(IncidentWorkflowRefAdapter.class);

	public IncidentWorkflowRefAdapter() { super(IncidentWorkflow.class, IncidentWorkflowRef.class); }

}
