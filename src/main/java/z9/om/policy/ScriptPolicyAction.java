/*
 * Models a policy action that runs a command line, optionally in a given working directory. The
 * constructor fixes the discriminator to SCRIPT, and validateDiscriminator rejects every other
 * value, null included. The working directory has no constraint and may stay null.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Script PolicyAction")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("SCRIPT")
@XmlType(name = "ScriptPolicyAction", namespace="vendor.example", propOrder={"commandLine", "workingDir"})
public class ScriptPolicyAction extends PolicyAction {
	// NotBlank on the getter makes an empty or whitespace-only string fail bean validation,
	// whereas the column itself only forbids null.
	private String commandLine;
	private String workingDir;

	public ScriptPolicyAction() {
		setType(PolicyActionType.SCRIPT);
	}
	
    @ApiDocumentation("Command line to execute")
    @NotBlank
    @Column(nullable = false)
    @XmlAttribute
	public String getCommandLine() {
		return commandLine;
	}
	public void setCommandLine(String commandLine) {
		this.commandLine = commandLine;
	}

    @ApiDocumentation("Working directory for the command line")
    @XmlAttribute
	public String getWorkingDir() {
		return workingDir;
	}
	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

    @Override
    protected boolean validateDiscriminator(PolicyActionType type) {
    	return type == PolicyActionType.SCRIPT;
    }

}
