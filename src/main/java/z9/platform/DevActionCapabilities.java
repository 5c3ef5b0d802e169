/*
 * Maps each supported device action type to its modification restriction: every listed type gets a
 * fresh default DevModRestriction, and optional pairs can then replace those defaults.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModRestriction;
import z9.om.dev.actions.DevActionType;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevActionCapabilities {

    /**
     * The reference is final, but the map's entries can still change. A type listed twice ends
     * with whichever value was put last.
     */
    @NonNull public final Map<DevActionType, DevModRestriction> devActionTypes = new HashMap<>();

    /**
     * Pairs an action type with a non-default restriction. The constructor rejects a null for
     * either part with NullPointerException.
     */
    static class Tuple {
        @NonNull public final DevActionType devActionType;
        @NonNull public final DevModRestriction devModRestriction;

        public Tuple (@NonNull DevActionType devActionType, @NonNull DevModRestriction devModRestriction) {
            if (devActionType == null) {throw new NullPointerException();}
            if (devModRestriction == null) {throw new NullPointerException();}
            this.devActionType = devActionType;
            this.devModRestriction = devModRestriction;
        }
    }

    public DevActionCapabilities(@NonNull Set<DevActionType> devActionTypes) {
        for (DevActionType t : devActionTypes) {
            this.devActionTypes.put(t, new DevModRestriction());
        }
    }

    public DevActionCapabilities(@NonNull DevActionType[] devActionTypes) {
        for (DevActionType t : devActionTypes) {
            this.devActionTypes.put(t, new DevModRestriction());
        }
    }

    /**
     * Tuples are applied after the defaults, so they win. For types [A, B] and a tuple (B, r), the
     * map ends as {A: new restriction, B: r}. A tuple whose type is not in the array is still
     * added.
     */
    public DevActionCapabilities(@NonNull DevActionType[] devActionTypes, Tuple... tuples) {
        for (DevActionType t : devActionTypes) {
            this.devActionTypes.put(t, new DevModRestriction());
        }
        for (Tuple t : tuples) {
            this.devActionTypes.put(t.devActionType, t.devModRestriction);
        }
    }

}
