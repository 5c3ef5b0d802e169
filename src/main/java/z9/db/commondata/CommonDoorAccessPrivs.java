/*
 * Creates door access privileges. SINGLE builds an enabled privilege with one element that pairs
 * an optional door with an optional schedule. MUSTER builds a tagged privilege with no elements.
 * ANY_DOOR_ANY_TIME is simply SINGLE with both arguments null.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.types.Door;
import z9.om.sched.Sched;
import z9.presentation.Messages;

@Obfuscate
public final class CommonDoorAccessPrivs{
    
    private CommonDoorAccessPrivs() {
    }

    public static final String MUSTER_TAG = "MUSTER";
    public static final DoorAccessPriv ANY_DOOR_ANY_TIME(){
        return SINGLE(null, null);
    }
    
    public static final DoorAccessPriv SINGLE(@CheckForNull Door door, @CheckForNull Sched sched){
        DoorAccessPriv result = new DoorAccessPriv();
        DoorAccessPrivElement e = new DoorAccessPrivElement();
        // The schedule is set on the element's restriction even when it is null.
        e.getSchedRestriction().setSched(sched);
        e.setDoor(door);
        result.getElements().add(e);
        e.setDoorAccessPriv(result);
        // The name comes from one of four localized patterns, chosen by which arguments are
        // present. For example, a door named Lobby with no schedule fills the single-door-any-time
        // pattern with Lobby. When both are null, the fixed any-door-any-time text is used.
        if(sched == null && door != null) {
            result.setName(String.format(Messages.getString("CommonDoorAccessPrivs.DoorAccessPriv.SINGLE_DOOR_ANY_TIME"),
                                         door.getName()));
        } else if(sched != null && door == null) {
            result.setName(String.format(Messages.getString("CommonDoorAccessPrivs.DoorAccessPriv.ANY_DOOR_SINGLE_SCHED"),
                                         sched.getName()));
        } else if(sched != null && door != null) {
            result.setName(String.format(Messages.getString("CommonDoorAccessPrivs.DoorAccessPriv.SINGLE_DOOR_SINGLE_SCHED"),
                                         door.getName(),
                                         sched.getName()));
        } else {
            result.setName(Messages.getString("CommonDoorAccessPrivs.DoorAccessPriv.ANY_DOOR_ANY_TIME"));
        }
        result.setEnabled(true);
        return result;
    }
    
    /**
     * Unlike SINGLE, this adds no elements, and the privilege is marked by MUSTER_TAG.
     */
    public static final DoorAccessPriv MUSTER(){
        DoorAccessPriv result = new DoorAccessPriv();
        result.setName(Messages.getString("CommonDoorAccessPrivs.DoorAccessPriv.MUSTER"));
        result.setTag(MUSTER_TAG);
        result.setEnabled(true);
        return result;
    }
    
}
