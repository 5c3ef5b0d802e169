/*
 * Works out when a credential may pass a given door. The result is either "always", meaning a
 * matching grant has no schedule restriction, or a set of schedule unids that each grant access;
 * always false with an empty set means never. The Cred entry point checks that the credential and
 * its holder are enabled. It then walks the privilege bindings, filters them by effective and
 * expires time, matches a bound device or device group against the door, and descends into the
 * bound privilege. Privileges branch by type into door-access elements or roles, and roles recurse
 * back into the privilege overload. Any branch yielding always returns at once; otherwise unids
 * merge into one set.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.Role;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.sched.Sched;
import z9.om.sched.SchedRestriction;
import z9.util.NullSafe;

public class SchedsOrAlways {
  public final boolean always;
  /**
   * Always empty when built through always() or never().
   */
  @NonNull public final Set<Integer> schedUnids;

  public SchedsOrAlways(boolean always, @NonNull Set<Integer> schedUnids) {
    this.always = always;
    this.schedUnids = schedUnids;
  }

  /**
   * With always set to false, a non-empty set means access only during those schedules.
   */
  public SchedsOrAlways(@NonNull Set<Integer> schedUnids) {
    // Intentionally ignore "always" here (make this explicit by passing "true" to the other constructor)
    this(false, schedUnids);
  }
  
  @NonNull
  public static SchedsOrAlways always() {
    // Returns a new set on each call, so adding to one result cannot change another.
    return new SchedsOrAlways(true, new HashSet<Integer>());
  }

  @NonNull
  public static SchedsOrAlways never() {
    return new SchedsOrAlways(false, new HashSet<Integer>());
  }
  
  public boolean isNever() {
    // For example, always() gives false, never() gives true, and a set {5} gives false.
    return ! always && (null == schedUnids || schedUnids.isEmpty());
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("SchedsOrAlways [");
    sb.append("always=").append(always);
    sb.append(", schedUnids=").append(schedUnids);
    sb.append(']');
    return sb.toString();
  }
  
  @NonNull
  public static SchedsOrAlways getAccessGrantedScheds(
    @NonNull final Cred cred,
    @NonNull final Door door,
    @NonNull final DateTime now) {

    Set<Integer> result = new HashSet<>();
    // A disabled credential yields never before any binding is read.
    if ( ! cred.getEnabled() ) {
      return never(); 
    }

    // A credential with no holder is not blocked by this check.
    if ( null != cred.getCredHolder() && ! cred.getCredHolder().getEnabled() ) {
      return never();
    }

    for (PrivBinding pb: DbFacade.getPrivBindings(cred)) {

      // apply effective and expires before walking (doors or groups)
      // or descending roles
      if (
        ! RestrictionEvaluator.passesEffectiveRestriction(now, pb.getEffective()) ||
          ! RestrictionEvaluator.passesExpiresRestriction(now, pb.getExpires())
          ) {
        // A binding outside its effective or expires window adds neither a device grant nor a
        // privilege grant.
        continue;
      }

      Dev devAsDoorAccessPriv = pb.getDevAsDoorAccessPriv();
      if ( null != devAsDoorAccessPriv ) {
        boolean matchDoor;
        // A device group matches by membership of the door; any other device must have the same
        // unid as the door.
        if ( DevType.DEV_GROUP == devAsDoorAccessPriv.getDevType() ) {
          matchDoor = RestrictionEvaluator.inDevGroup(
              door,
              ObjectModel.proxySafeCast(devAsDoorAccessPriv, DevGroup.class)
              );
        } else {
          matchDoor = NullSafe.equals(door.getUnid(), devAsDoorAccessPriv.getUnid());
        }

        if ( matchDoor ) {

          // this is a match on the device; look at the scheds
          SchedRestriction schedRestriction = pb.getSchedRestriction();
          if ( null == schedRestriction || schedRestriction.isEmpty() ) {
            // An unrestricted matching binding ends the whole search and drops any unids gathered
            // so far.
            return always();
          } else if ( schedRestriction.getInvert() ) {
          } else {
            Sched sched = schedRestriction.getSched();
            // A schedule without a unid adds nothing, and an inverted restriction adds nothing
            // either.
            if ( null != sched && null != sched.getUnid() ) {
              result.add(sched.getUnid());
            }
          }
          
        }
      }

      // This runs whether or not the binding's device matched, so one binding can contribute
      // through both paths.
      Priv priv = pb.getPriv();
      if ( null != priv ) {

        // pb already passes restrictions, only need to check priv
        SchedsOrAlways intermediary;
        // The binding's window was checked above; the privilege's own window must also hold at
        // now.
        if ( RestrictionEvaluator.passesEffectiveRestriction(now, priv.getEffective()) && 
            RestrictionEvaluator.passesExpiresRestriction(now, priv.getExpires())
          ) {
          intermediary = getAccessGrantedScheds(priv, door);
          if ( intermediary.always ) {
            return intermediary;
          } else {
            result.addAll(intermediary.schedUnids);
          }
        }
        
      }

    }

    return new SchedsOrAlways(result);

  }
  
  @NonNull
  public static SchedsOrAlways getAccessGrantedScheds(
    @NonNull Priv priv, @NonNull Door door) {
    Set<Integer> result = new HashSet<>();
    // Privilege types other than DOOR and ROLE yield an empty set, which means never.
    if (priv.getPrivType() == PrivType.DOOR) {
      DoorAccessPriv doorAccessPriv =
          ObjectModel.proxySafeCast(priv, DoorAccessPriv.class);
      // If the cast yields null, nothing is added.
      if (null != doorAccessPriv) {
        SchedsOrAlways intermediary = getAccessGrantedScheds(doorAccessPriv, door);
        if ( intermediary.always ) {
          return intermediary;
        } else {
          result.addAll(intermediary.schedUnids);
        }
      }
    } else if (priv.getPrivType() == PrivType.ROLE) {
      Role role = ObjectModel.proxySafeCast(priv, Role.class);
      if (null != role) {
        SchedsOrAlways intermediary = getAccessGrantedScheds(role, door);
        if ( intermediary.always ) {
          return intermediary;
        } else {
          result.addAll(intermediary.schedUnids);
        }
      }
    }
    return new SchedsOrAlways(result);
  }
  
  @NonNull
  public static SchedsOrAlways getAccessGrantedScheds(
    @NonNull DoorAccessPriv doorAccessPriv, @NonNull Door door) {
    Set<Integer> result = new HashSet<>();

    doorAccessElement:
    for (DoorAccessPrivElement e: doorAccessPriv.getElements()) {

      boolean matchDoor;
      // An element's door is checked before its device group, so when both are set only the door
      // is compared.
      if (null != e.getDoor()) {
        matchDoor = NullSafe.equals(door.getUnid(), e.getDoor().getUnid());
      } else if (null != e.getDevGroup()) {
        matchDoor = RestrictionEvaluator.inDevGroup(
            door, ObjectModel.proxySafeCast(e.getDevGroup(), DevGroup.class));
      } else {
        // An element with neither a door nor a device group cannot match and is skipped.
        continue doorAccessElement;
      }
      
      if ( ! matchDoor ) {
        continue;
      }
      
      SchedRestriction schedRestriction = e.getSchedRestriction();
      
      // For example, if the first matching element has no restriction, the result is always, even
      // when earlier elements added unids.
      if ( null == schedRestriction || schedRestriction.isEmpty() ) {
        // no restriction that uses scheds AND no negated schedule
        return always();
      }

      // An inverted restriction contributes no unid, so a door reached only through inverted
      // schedules ends up as never.
      if ( schedRestriction.getInvert() ) {
        // the schedRestriction uses a negated schedule....
        continue;
      } else {
        Sched sched = schedRestriction.getSched();
        if ( null == sched || null == sched.getUnid() ) {
          continue;
        }
        result.add(sched.getUnid());
      }
      
    }
    
    return new SchedsOrAlways(result);

  }

  
  @NonNull
  public static SchedsOrAlways getAccessGrantedScheds(
    @NonNull Role role, @NonNull Door door) {
    
    Set<Integer> result = new HashSet<>();

    // Each role binding's privilege goes back through the type dispatch, so roles nested inside
    // roles are walked depth first.
    for (RolePrivBinding pb: role.getPrivBindings()) {
      
      Priv priv = pb.getPriv();
      
      if ( null == priv ) {
        continue;
      }

      // Role bindings are not filtered by effective or expires time here; only the privilege
      // itself is evaluated.
      SchedsOrAlways intermediary = getAccessGrantedScheds(priv, door);

      if ( intermediary.always ) {
        return intermediary;
      } else {
        result.addAll(intermediary.schedUnids);
      }
      
    }

    return new SchedsOrAlways(result);

  }

}
