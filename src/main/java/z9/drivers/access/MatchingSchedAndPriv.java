/*
 * Carries one matched schedule reference, privilege reference and set of door access modifiers
 * together as a single serializable value. Constructors that take a Sched or Priv wrap each
 * non-null one in a new event reference, and a null input leaves the matching field null, so any
 * field may be null. The copy constructor gives the new object its own instances for each non-null
 * field.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.Serializable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.Priv;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.sched.Sched;

/**
 * POJO container for dataflow in the access drivers 
 */
@NoObfuscate(reason=NoObfuscateReason.SERIALIZATION)
public class MatchingSchedAndPriv implements Serializable {
  
  /**
   * Null when no schedule took part in the match, as with the Priv-only constructors.
   */
  public EvtSchedRef evtSchedRef;
  public EvtPrivRef evtPrivRef;
  /**
   * Left null by every constructor that does not take modifiers.
   */
  public DoorAccessModifiers doorAccessModifiers;

  /** 
   * may have null members 
   */
  public MatchingSchedAndPriv() {
  }

  public MatchingSchedAndPriv(DoorAccessModifiers doorAccessModifiers) {
    this.doorAccessModifiers = doorAccessModifiers;
  }

  /**
   * Copy constructor
   */
  public MatchingSchedAndPriv(@NonNull MatchingSchedAndPriv src) {
    // Each non-null field is rebuilt through its type's constructor, so the copy holds distinct
    // instances from src rather than sharing them; null fields stay null.
    this.evtSchedRef = null == src.evtSchedRef 
      ? null 
      : new EvtSchedRef(src.evtSchedRef);
    this.evtPrivRef = null == src.evtPrivRef 
      ? null 
      : new EvtPrivRef(src.evtPrivRef);
    this.doorAccessModifiers = 
        (null == src.doorAccessModifiers 
          ? null 
          : new DoorAccessModifiers(src.doorAccessModifiers));
  }

  /**
   * May have null evtSchedRef or evtPrivRef.
   */
  public MatchingSchedAndPriv(EvtSchedRef evtSchedRef, EvtPrivRef evtPrivRef) {
    this.evtSchedRef = evtSchedRef;
    this.evtPrivRef = evtPrivRef;
    this.doorAccessModifiers = null;
  }

  /**
   * Adds in doorAccessModifiers.
   */
  public MatchingSchedAndPriv(
      EvtSchedRef evtSchedRef, 
      EvtPrivRef evtPrivRef, 
      DoorAccessModifiers doorAccessModifiers) {
    this.evtSchedRef = evtSchedRef;
    this.evtPrivRef = evtPrivRef;
    this.doorAccessModifiers = doorAccessModifiers;
  }

  public MatchingSchedAndPriv(
      Sched sched, 
      Priv priv, 
      DoorAccessModifiers doorAccessModifiers) {
    // The null guards let callers pass a missing schedule or privilege without a null reaching the
    // EvtSchedRef or EvtPrivRef constructors.
    this.evtSchedRef =  null == sched ? null : new EvtSchedRef(sched);
    this.evtPrivRef = null == priv ? null : new EvtPrivRef(priv);
    this.doorAccessModifiers = doorAccessModifiers;
  }
  
  public MatchingSchedAndPriv(Sched sched, Priv priv) {
    this.evtSchedRef = null == sched ? null : new EvtSchedRef(sched);
    this.evtPrivRef = null == priv ? null : new EvtPrivRef(priv);
    this.doorAccessModifiers = null;
  }
  
  public MatchingSchedAndPriv(Priv priv, DoorAccessModifiers doorAccessModifiers) {
    // Set explicitly to null so that a match made from a privilege alone never reports a schedule.
    this.evtSchedRef = null;
    this.evtPrivRef = null == priv ? null : new EvtPrivRef(priv);
    this.doorAccessModifiers = doorAccessModifiers;
  }
  
  public MatchingSchedAndPriv(Priv priv) {
    this.evtSchedRef = null;
    this.evtPrivRef = null == priv ? null : new EvtPrivRef(priv);
    this.doorAccessModifiers = null;
  }
  
  @Override
  public String toString () {
    StringBuilder builder = new StringBuilder();
    builder.append("MatchingSchedAndPriv [");
    // Null references are left out of the text, so an object with only a privilege prints as
    // "MatchingSchedAndPriv [evtPrivRef=...]". The doorAccessModifiers field is never printed.
    if ( null != this.evtSchedRef ) {
      builder.append("evtSchedRef="); builder.append(this.evtSchedRef); builder.append(", ");
    }
    if ( null != this.evtPrivRef ) {
      builder.append("evtPrivRef="); builder.append(this.evtPrivRef); 
    }
    builder.append("]");
    return builder.toString();
  }
  
}
