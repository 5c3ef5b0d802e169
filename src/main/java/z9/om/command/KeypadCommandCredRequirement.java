/*
 * Lists the three levels of credential check a keypad command can demand, from none up to a
 * presentation made together with the command. Constant order matters, since KeypadCommand maps
 * this enum without @Enumerated and JPA then stores ordinals.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Whether and when a Cred presentation is required for a KeypadCommand.
 *
 */
@ApiDocumentation("Whether and when a Cred presentation is required for a KeypadCommand.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@XmlType(name = "KeypadCommandCredRequirement", namespace = "minotro.com")
public enum KeypadCommandCredRequirement {

    @ApiDocumentation("Allow the command with no Cred presented.") 
    NONE,
    
    @ApiDocumentation("Allow the command if the Cred was recently presented for access, or another command, for example.")
    RECENT,

    @ApiDocumentation("Require Cred authentication immediately with command.")
    IMMEDIATE
}
