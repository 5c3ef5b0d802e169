package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.credholder.CredHolder;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {
  private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

  private String                                       idNum;
  private Boolean                                      bioVerified;
  private EvtDevRef                                    evtDevRef;
  private EvtDevRef                                    evtControllerRef;

  // Controlled area in which the device evtDevRef resides
  private EvtDevRef                                    evtControlledAreaRef;

  // The device's location
  private EvtLocRef                                    evtLocRef;

  private DoorMode                                     doorMode;
  private SerializableDoorPersistentState              doorPersistentState;
  private Boolean                                      privacy;
  private ThreatLvl                                    threatLvl;
  private ConfigState                                  controlledAreaAccessControlConfigState;

  /**
   * Starts as an empty DoorAccessModifiers and is replaced when a cred is resolved, so the door
   * mode override never receives null.
   */
  protected DoorAccessModifiers                        doorAccessModifiers = new DoorAccessModifiers();
  protected Boolean                                    commandOnly;
  protected CommandCredTemplateType                    commandCredTemplateType;
  private State                                        state;
  private CredPresentation                             credPresentation;

  public void processBioVerified(DbFacade dbFacade, Session sess, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator, @CheckForNull String idNum, @CheckForNull Integer credUnid, boolean verified, @CheckForNull BioTechnology bioTechnology, @NonNull Door door,
                                 @NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
    logger.info("processBioVerified: idNum=" + idNum + " credUnid=" + credUnid + " verified=" + verified + " bioTechnology=" + bioTechnology + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef) + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef) + " dateTime=" + dateTime);
    evtModifiers.setUsedBio(true);
    if (bioTechnology != null) evtModifiers.setBioTechnology(bioTechnology);

    // These keep the values from the first read of a multi-step transaction; later reads never
    // overwrite them.
    if (this.doorMode == null) this.doorMode = doorMode;
    if (this.doorPersistentState == null) this.doorPersistentState = doorPersistentState;
    if (this.privacy == null) this.privacy = privacy;

    Cred cred;
    boolean unknownBio = false;
    // A known credUnid takes priority over idNum. Session.load may return a proxy without hitting
    // the database, so a missing row may surface only on first property access.
    if (credUnid != null)
      cred = (Cred) sess.load(Cred.class, credUnid);
    else if (idNum != null) {
      // Zero or several matches both deny, and cred stays null; idNum must identify exactly one
      // Cred.
      List<Cred> creds = sess.createQuery("from Cred as cred where cred.idNum =?0").setString(0, idNum).list();
      if (creds.isEmpty()) {
        accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_ID_NUM);
        cred = null;
      } else if (creds.size() > 1) {
        accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_ID_NUM);
        cred = null;
      } else {
        cred = creds.get(0);
      }
    } else {
      accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_BIO);
      unknownBio = true;
      cred = null;
    }

    // INCORRECT_BIO is not added for an unknown bio, since UNKNOWN_BIO already explains the denial
    // and the match result has no cred to refer to.
    if (!verified && !unknownBio) accessDeniedReasons.add(AccessDeniedReason.INCORRECT_BIO);

    // Only these states may start a new transaction here; any state other than these and
    // CONFIRMING_BIO_READ throws IllegalStateException, so adding a State means deciding which
    // branch accepts it.
    if (state == null || state == State.COMMAND_KEY_CRED_AUTH || state == State.GRANT_PENDING_ESCORT || state == State.GRANT_PENDING_MIN_OCCUPANCY || state == State.GRANT_PENDING_MULTI_CRED) {
      // Bio read initiates a new transaction.
      if (idNum != null) this.idNum = idNum;
      bioVerified = true;
      evtDevRef = new EvtDevRef(door);
      evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
      evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
      evtLocRef = DbFacade.buildEvtLocRef(door);
      this.threatLvl = threatLvl;
      this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      this.dateTime = dateTime;
      state = State.BIO_VERIFIED;

      // With no cred, an existing evtCredRef is kept so the event still records what was
      // presented, and the idNum is filled in when known.
      if (cred == null) {
        if (evtCredRef == null) evtCredRef = new EvtCredRef();
        if (idNum != null) evtCredRef.setIdNum(idNum);
      } else {
        evtCredRef = new EvtCredRef(cred);
        evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
        evtNodeRef = dbFacade.getEvtNodeRef(sess, cred);
        evtNodeDevRef = dbFacade.getEvtNodeDevRef(sess, cred);
        evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
        language = DbFacade.getLanguage(cred);
        // Must run before the door mode check below, which applies these modifiers as overrides.
        doorAccessModifiers = getDoorAccessModifiers(cred);

        // commandOnly and commandCredTemplateType are set only when a cred is found; otherwise
        // they keep their earlier values.
        CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
        commandOnly = credCommandBehavior.getCommandOnly();
        commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

        if (cred.getCredHolder() != null) evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
      }
      setEvtKeypadCommandRef(cred, credPresentation);

      // Evaluated after setEvtKeypadCommandRef so a keypad command from this presentation is taken
      // into account.
      if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);

      if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
    } else if (state == State.CONFIRMING_BIO_READ) {
      // The door mode, persistent state and refs from the first read are kept; only the state and
      // the bioVerified flag change.
      state = State.BIO_VERIFIED; // transaction doesn't change on Confirm Verified
      bioVerified = true;
      // Make sure Confirming Bio Read is followed by a read of the same cred
      if (evtCredRef == null) throw new NullPointerException("evtCredRef");
      // A mismatch is judged only on the identifier that was supplied: a non-null idNum must match
      // the stored idNum, a non-null credUnid must match the stored unid. When both are null this
      // check never adds INCORRECT_BIO.
      if ((idNum != null && !NullSafe.equals(evtCredRef.getIdNum(), idNum)) || credUnid != null && !NullSafe.equals(evtCredRef.getUnid(), credUnid)) {
        boolean credFromSameCredHolder = false;
        CredHolder credHolder = cred == null ? null : cred.getCredHolder();
        // A different cred is still accepted when both refs carry the same non-null cred holder
        // unid, so one person may confirm with another of their own creds.
        if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null && credHolder != null && credHolder.getUnid() != null && NullSafe.equals(evtCredHolderRef.getUnid(), credHolder.getUnid())) { credFromSameCredHolder = true; }
        if (credFromSameCredHolder) {
          if (logger.isDebugEnabled()) logger.debug("processBioVerified, credFromSameCredHolder=true, allowing");
        } else
          accessDeniedReasons.add(AccessDeniedReason.INCORRECT_BIO);
      }
    } else
      throw new IllegalStateException("processBioVerified: " + state);

    // Check door allows bio, regardless of state.
    if (!getCommandOnlyOrKeypadCommand()) { // only check whether door allows bio if not command
      DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
      if (DoorMode.doorStaticallyLocked(doorModeWithOverrides))
        accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
      else if (!DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) if (!doorModeWithOverrides.getAllowBio()) accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_BIO);
    }

    // Every denial reason collected so far ends the transaction here, so processCred runs only
    // when no reason was added, including reasons from earlier reads.
    if (!accessDeniedReasons.isEmpty()) {
      state = State.DENY;
      return;
    }
    processCred(dbFacade, sess, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
  }

  public void processUserIdRead(DbFacade dbFacade, Session sess, @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                @NonNull String idNum,
                                @NonNull Door door, @NonNull DoorMode doorMode, @CheckForNull SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState,
                                @NonNull DateTime dateTime) {
    logger.info("processUserIdRead: idNum=" + idNum + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef) + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef) + " dateTime=" + dateTime);
    evtModifiers.setUsedIdNum(true);

    if (this.doorMode == null) this.doorMode = doorMode;
    if (this.doorPersistentState == null) this.doorPersistentState = doorPersistentState;
    if (this.privacy == null) this.privacy = privacy;

    Cred cred;
    // Unlike processBioVerified there is no credUnid path; idNum is required and must match
    // exactly one Cred.
    List<Cred> creds = sess.createQuery("from Cred as cred where cred.idNum =?0").setString(0, idNum).list();
    if (creds.isEmpty()) {
      accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_ID_NUM);
      cred = null;
    } else if (creds.size() > 1) {
      accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_ID_NUM);
      cred = null;
    } else {
      cred = creds.get(0);
    }

    // Only these states start a new transaction; there is no confirm branch for an ID number read,
    // so every other state throws.
    if (state == null || state == State.COMMAND_KEY_CRED_AUTH || state == State.GRANT_PENDING_ESCORT || state == State.GRANT_PENDING_MIN_OCCUPANCY || state == State.GRANT_PENDING_MULTI_CRED) {
      // ID Number read initiates a new transaction

      this.idNum = idNum;
      evtDevRef = new EvtDevRef(door);
      evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
      evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
      evtLocRef = DbFacade.buildEvtLocRef(door);
      this.threatLvl = threatLvl;
      this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      this.dateTime = dateTime;
      state = State.ID_NUM_READ;

      if (cred == null) {
        if (evtCredRef == null) evtCredRef = new EvtCredRef();
        evtCredRef.setIdNum(idNum);
      } else {
        evtCredRef = new EvtCredRef(cred);
        evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
        evtNodeRef = dbFacade.getEvtNodeRef(sess, cred);
        evtNodeDevRef = dbFacade.getEvtNodeDevRef(sess, cred);
        evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
        language = DbFacade.getLanguage(cred);
        doorAccessModifiers = getDoorAccessModifiers(cred);

        CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(credPresentation);
        commandOnly = credCommandBehavior.getCommandOnly();
        commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();

        if (cred.getCredHolder() != null) evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
      }
      setEvtKeypadCommandRef(cred, credPresentation);

      if (getCommandOnlyOrKeypadCommand() && !commandsAllowed(door)) accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);

      if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);

    } else
      throw new IllegalStateException("processUserIdRead: " + state);

    // Check door allows ID Num, regardless of state.
    if (!getCommandOnlyOrKeypadCommand()) { // only check whether door allows ID Number if not command
      DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
      if (DoorMode.doorStaticallyLocked(doorModeWithOverrides))
        accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
      else if (!DoorMode.doorStaticallyUnlocked(doorModeWithOverrides)) if (!doorModeWithOverrides.getRequireIdNumWithBio()) accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_ID_NUM);
    }

    if (!accessDeniedReasons.isEmpty()) {
      state = State.DENY;
      return;
    }
    processCred(dbFacade, sess, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
  }

  /**
   * Defaults to true: commands are allowed unless the door config explicitly sets allowCommands to
   * false, or the door is null.
   */
  private static boolean commandsAllowed(@CheckForNull Door door) {
    boolean result = true;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getAllowCommands() != null) result = doorConfig.getAllowCommands();
    return result;
  }

  /**
   * Defaults to false: keypad cred numbers are allowed only when the door config explicitly sets
   * the flag to true.
   */
  private static boolean credNumFromKeypadAllowed(@CheckForNull Door door) {
    boolean result = false;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getAllowCredNumFromKeypad() != null) result = doorConfig.getAllowCredNumFromKeypad();
    return result;
  }

  /**
   * Defaults to false when the door, its config or the flag is null.
   */
  private static boolean denyDuress(@CheckForNull Door door) { // whether the door denies duress
    boolean result = false;
    DoorConfig doorConfig = door == null ? null : door.getDoorConfig();
    if (doorConfig != null && doorConfig.getDenyDuress() != null) result = doorConfig.getDenyDuress();
    return result;
  }

}
