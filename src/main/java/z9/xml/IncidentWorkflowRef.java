/*
 * A reference to an IncidentWorkflow, named IncidentWorkflowRef in the XML schema. The entity
 * class goes to BaseTypedRef. toString reports only the non-null identifying fields.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.incident.workflow.IncidentWorkflow;

@NoObfuscate
@XmlType(namespace = "minotro.com", name = "IncidentWorkflowRef")
public class IncidentWorkflowRef extends BaseTypedRef<IncidentWorkflow> {

	public IncidentWorkflowRef(@NonNull IncidentWorkflow val) { super(IncidentWorkflow.class, val); }

	/**
	 * Used when JAXB builds the object from XML. The value fields stay for the superclass to fill.
	 */
	public IncidentWorkflowRef() { super(IncidentWorkflow.class); }

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append("IncidentWorkflowRef [");
	    // Each check skips a null field entirely. If all five are null, the result is
	    // "IncidentWorkflowRef []".
	    if (getUnid() != null) {
		builder.append("unid=");
		builder.append(getUnid());
		builder.append(", ");
	    }
	    if (getTag() != null) {
		builder.append("tag=");
		builder.append(getTag());
		builder.append(", ");
	    }
	    if (getUuid() != null) {
		builder.append("uuid=");
		builder.append(getUuid());
		builder.append(", ");
	    }
	    if (getExternalId() != null) {
		builder.append("externalId=");
		builder.append(getExternalId());
		builder.append(", ");
	    }
	    // No separator follows name, so a reference with only a name prints cleanly as
	    // "IncidentWorkflowRef [name=…]".
	    if (getName() != null) {
		builder.append("name=");
		builder.append(getName());
	    }
	    builder.append("]");
	    return builder.toString();
	}

}
