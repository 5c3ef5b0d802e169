/*
 * Lists the lock functions a Z9LockDoorDevModConfig can select. The getter that maps it has a
 * @Column but no @Enumerated, so JPA stores the ordinal by default: NONE is 0 and PRIVACY is 4,
 * and reordering or inserting constants would change the meaning of stored rows. XML uses the
 * constant names.
 */
package z9.drivers.z9lockio.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Industry-standard lock functions.  determines the behavior of the IPB and/or deadbolt.  Also affects what a credential presentation does.")
@SerializationConditional(exclude = "NO_Z9LOCKIO")
@XmlType(name = "Z9LockFunction", namespace = "minotro.com")
public enum Z9LockFunction
{
	@ApiDocumentation("None.")
	NONE,
	
	@ApiDocumentation("IPB toggles static unlock.  Credential toggles static unlock.  Press and hold IPB enters privacy mode.")
	OFFICE,
	
	@ApiDocumentation("IPB unlocks and leaves unlocked.  Exiting unlocks and leaves unlocked.")
	APARTMENT,
	
	@ApiDocumentation("AKA \"storeroom\" or \"standard\" mode.  IPB activates lockdown (emergency static state locked).  IPB has to be pressed 2x for 3sec.  10sec push cancels any 3sec pushes.")
	CLASSROOM,
	
	@ApiDocumentation("IPB activates privacy mode.")
	PRIVACY
}
