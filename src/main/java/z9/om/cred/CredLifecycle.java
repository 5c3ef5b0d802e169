/*
 * Enumerates credential lifecycles for creds and cred holders, each constant documented for API
 * output. The whole type is excluded under the NO_CRED_LIFECYCLE serialization condition.
 * CredDataTemplate stores one as a default lifecycle, and CredLifecycleExclusions can exclude
 * TEMPORARY from door access.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation(value = "The lifecycle of a Cred or CredHolder, which is basically used to define the (primarily GUI) workflows for "
	+ "creating/destroying, assigning/unassigning, issuing/revoking credentials.  Generally does not define any particular access "
	+ "granted/denied semantics.")
@SerializationConditional(exclude = "NO_CRED_LIFECYCLE")
@XmlType(name = "CredLifecycle", namespace = "minotro.com")
public enum CredLifecycle
{
	@ApiDocumentation(value = "Standard credential, generally \"permanent\" or long-term, for staff, etc.  But otherwise a standard credential with no particular semantics or workflows.  This is generally the default for an access-control system.")
	STANDARD,

	@ApiDocumentation(value = "Visitor.  Generally of limited duration, for a guest or visitor of a facility.")
	VISITOR,

	@ApiDocumentation(value = "A credential issued to temporarily replace a credential that is lost, left at home, awaiting issuance, etc.")
	TEMPORARY,

	@ApiDocumentation(value = "In hospitality environments (e.g. hotel, dorm room), apartments, etc.), a credential that is effectively assigned to a room "
		+ "or rooms that the person lives or is staying in.  This implies a kind of authority over those rooms.")
	RESIDENT,

	@ApiDocumentation(value = "A credential that is programmed to perform a command.  Generally permanent.")
	COMMAND,

	@ApiDocumentation(value = "A shared PIN-only credential.")
	GROUP_CODE,

	@ApiDocumentation(value = "A PIN-only credential used for emergencies, which can unlock a door regardless of mode.")
	EMERGENCY_CODE,

	@ApiDocumentation(value = "A credential that is not a replacement for a permanent credential, but is in a pool of assignable/unassignable/reassignable credentials.")
	POOLED,

	@ApiDocumentation(value = "An offline algorithmic PIN credential: a keypad code derived per lock and validated locally "
		+ "without connectivity, over a scheduled validity window.")
	OFFLINE_CODE,

	@ApiDocumentation(value = "A PIN-only credential that is programmed to perform a command.  The PIN-only counterpart of COMMAND.")
	COMMAND_CODE,
	/**
	 * Append new constants at the end: where an enum is stored by ordinal, as JPA does by default,
	 * inserting or reordering constants shifts the meaning of saved rows.
	 */
	;
}
