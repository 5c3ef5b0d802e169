/*
 * Creates keypad command privileges, each enabled and holding a single element. That element
 * targets either one keypad command or one command group, optionally limited by a schedule. The
 * two SINGLE overloads differ only in which element field they set. ANY_KEYPAD_COMMAND_ANY_TIME
 * calls the command overload with both arguments null and adds a tag. The name is chosen from four
 * localized patterns according to which arguments are present.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.sched.Sched;
import z9.presentation.Messages;

@Obfuscate
public final class CommonKeypadCommandPrivs {
    
    private CommonKeypadCommandPrivs() {
    }
    
    public static final KeypadCommandPriv ANY_KEYPAD_COMMAND_ANY_TIME(){
        // The cast selects the KeypadCommand overload. A bare null would match both SINGLE
        // signatures and would not compile.
        KeypadCommandPriv result = SINGLE((KeypadCommand) null, null);
        result.setTag("ANY_KEYPAD_COMMAND_ANY_TIME");
        return result;
    }
    
    public static final KeypadCommandPriv SINGLE(@CheckForNull KeypadCommand keypadCommand, @CheckForNull Sched sched){
        KeypadCommandPriv result = new KeypadCommandPriv();
        KeypadCommandPrivElement e = new KeypadCommandPrivElement();
        // A null schedule leaves the element's schedule restriction untouched instead of setting
        // it to null.
        if(sched != null) {
            e.getSchedRestriction().setSched(sched);
        }
        e.setKeypadCommand(keypadCommand);
        result.getElements().add(e);
        // The element points back to its owning privilege as well as sitting in that privilege's
        // element list.
        e.setKeypadCommandPriv(result);
        // For example, a command named Unlock with the schedule Nights fills the
        // single-command-single-schedule pattern with Unlock and then Nights. When both are null,
        // the fixed any-command-any-time text is used.
        if(sched == null && keypadCommand != null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.SINGLE_KEYPAD_COMMAND_ANY_TIME"),
                                         keypadCommand.getName()));
        } else if(sched != null && keypadCommand == null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.ANY_KEYPAD_COMMAND_SINGLE_SCHED"),
                                         sched.getName()));
        } else if(sched != null && keypadCommand != null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.SINGLE_KEYPAD_COMMAND_SINGLE_SCHED"),
                                         keypadCommand.getName(),
                                         sched.getName()));
        } else {
            result.setName(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.ANY_KEYPAD_COMMAND_ANY_TIME"));
        }
        result.setEnabled(true);
        return result;
    }
    
    /**
     * Mirrors the command overload but stores a command group on the element. The group's name
     * fills the same patterns that the command overload uses.
     */
    public static final KeypadCommandPriv SINGLE(@CheckForNull KeypadCommandGroup keypadCommandGroup, @CheckForNull Sched sched){
        KeypadCommandPriv result = new KeypadCommandPriv();
        KeypadCommandPrivElement e = new KeypadCommandPrivElement();
        if(sched != null) {
            e.getSchedRestriction().setSched(sched);
        }
        e.setKeypadCommandGroup(keypadCommandGroup);
        result.getElements().add(e);
        e.setKeypadCommandPriv(result);
        if(sched == null && keypadCommandGroup != null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.SINGLE_KEYPAD_COMMAND_ANY_TIME"),
                                         keypadCommandGroup.getName()));
        } else if(sched != null && keypadCommandGroup == null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.ANY_KEYPAD_COMMAND_SINGLE_SCHED"),
                                         sched.getName()));
        } else if(sched != null && keypadCommandGroup != null) {
            result.setName(String.format(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.SINGLE_KEYPAD_COMMAND_SINGLE_SCHED"),
                                         keypadCommandGroup.getName(),
                                         sched.getName()));
        } else {
            result.setName(Messages.getString("CommonKeypadCommandPrivs.KeypadCommandPriv.ANY_KEYPAD_COMMAND_ANY_TIME"));
        }
        result.setEnabled(true);
        return result;
    }
    
}
