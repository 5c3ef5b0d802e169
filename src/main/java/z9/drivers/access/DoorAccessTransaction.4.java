package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadSequence;
import z9.om.cred.CommandCredTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredCommandBehavior;
import z9.om.cred.CredPresentation;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {
	private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);
		   
   // Intermediate processing data
   private Boolean bioVerified;
   private String expectConfirmingPin;
   private String duressConfirmingPin;
   private StringBuilder keyBuffer = new StringBuilder();
   private EvtDevRef evtDevRef;
   private EvtDevRef evtControllerRef;
   private EvtDevRef evtControlledAreaRef;
   private EvtLocRef evtLocRef;
   private DoorMode doorMode;
   private SerializableDoorPersistentState doorPersistentState;
   private Boolean privacy;
   private ThreatLvl threatLvl;
   private ConfigState controlledAreaAccessControlConfigState;
   
   // Created by access transaction.
   protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
   
   // Transaction results. Credential bits and command info.
   protected Boolean commandOnly;
   protected CommandCredTemplateType commandCredTemplateType;
   
   private State state;
   
   private Integer minPinLength;
   private Integer maxPinLength;
   
   private Boolean requirePinTerminator;
   
   private EvtKeypadCommandRef evtKeypadCommandRef;
   private Boolean credIsKeypadCommand;
   private BoundKeypadCommandParameters boundKeypadCommandParameters;
   
   private CredPresentation credPresentation;
   
   /**
    * Occupancy values are filled in by checkControlledAreaState and used when deciding between
    * grant, escort and minimum-occupancy handling. toString omits null fields.
    */
   private static class MinOccupancyInfo {
      public Integer minOccupancy;
      public Integer occupancy;
      public boolean belowMinOccupancy;
      
      @Override
      public String toString() {
         final StringBuilder builder = new StringBuilder();
         builder.append("MinOccupancyInfo [");
         if (minOccupancy != null) {
            builder.append("minOccupancy=");
            builder.append(minOccupancy);
            builder.append(", ");
         }
         if (occupancy != null) {
            builder.append("occupancy=");
            builder.append(occupancy);
            builder.append(", ");
         }
         builder.append("belowMinOccupancy=");
         builder.append(belowMinOccupancy);
         builder.append("]");
         return builder.toString();
      }
   }
   
   /**
    * Handles one keypad key per call. The first key of a transaction fixes the door context, and
    * later keys advance state. Results accumulate in accessDeniedReasons and the evt* references.
    */
   @SuppressFBWarnings("RpC_REPEATED_CONDITIONAL_TEST")
   public void processKey(@SuppressWarnings("hiding") final DbFacade dbFacade, Session session, @SuppressWarnings("hiding") @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,  final char key, @NonNull final Door door, @NonNull final DoorMode doorMode,			
			@CheckForNull final SerializableDoorPersistentState doorPersistentState, @CheckForNull Boolean privacy, @CheckForNull final ThreatLvl threatLvl, @NonNull ConfigState controlledAreaAccessControlConfigState, @NonNull DateTime dateTime) {
      
      // Resolve the door's event references once per transaction.
      if (evtDevRef == null) {
         evtDevRef = new EvtDevRef(door);
         evtControlledAreaRef = DbFacade.buildEvtDevRef(DbFacade.getControlledArea(door));
         evtControllerRef = DbFacade.buildEvtDevRef(DbFacade.getControllerAncestor_NonSub(door));
         evtLocRef = DbFacade.buildEvtLocRef(door);
         this.threatLvl = threatLvl;
         this.controlledAreaAccessControlConfigState = controlledAreaAccessControlConfigState;
      }
      
      if (this.doorMode == null) {
         this.doorMode = doorMode;
      }
      
      if (this.doorPersistentState == null) {
         this.doorPersistentState = doorPersistentState;
      }
      
      if (this.privacy == null) {
         this.privacy = privacy;
      }
      
      if (this.dateTime == null) {
         this.dateTime = dateTime;
      }
      
      // Presentation defaults to SINGLE, and the used-PIN flag is set on every key, including
      // cancel.
      if (this.credPresentation == null) {
         this.credPresentation = CredPresentation.SINGLE;
      }
      evtModifiers.setUsedPin(true);
      evtModifiers.setCredPresentation(credPresentation);
      
      // Cancel key
      if (key == '\u001b') {
         if (logger.isDebugEnabled()) {
            logger.debug("processKey: key=CANCEL_KEY, changing state to CANCEL");
         }
         state = State.CANCEL;
         return;
      }
      
      if (this.state == null) {
         // Both operands test '#', so this is a single terminator check.
         if ((key == '#') || (key == '#')) {
            // Terminator with no digits entered: reset the transaction data.
            this.dateTime = null;
            this.doorMode = null;
            this.doorPersistentState = null;
            this.privacy = null;
            this.controlledAreaAccessControlConfigState = null;
            
            evtDevRef = null;
            evtControlledAreaRef = null;
            evtControllerRef = null;
            evtLocRef = null;
            return;
         }
         // Keypad command starter key
         if (key == '*') {
            state = State.COMMAND_KEY_READ;
            keyBuffer = new StringBuilder();
            return;
         }
         
         state = State.KEY_READ;
         keyBuffer = new StringBuilder();
      } else if (state == State.COMMAND_KEY_CRED_AUTH) {
         state = State.KEY_READ;
         keyBuffer = new StringBuilder();
      }
      
      // Both PIN length limits and the terminator rule are determined lazily, once per
      // transaction. They are needed by every read state below.
      if ((minPinLength == null) || (maxPinLength == null)) {
         determineMinMaxPinLength(session, door);
      }
      
      if (requirePinTerminator == null) {
         determineRequirePinTerminator(session, door);
      }
      
      if (logger.isDebugEnabled()) {
         logger.debug("processKey: key=" + key
               + " evtDevRef=" + Logging.evtDevRefToString(evtDevRef)
               + " evtControllerRef=" + Logging.evtDevRefToString(evtControllerRef)
               + " dateTime=" + dateTime
               + " state=" + state);
      }
      
      if (state == State.KEY_READ) {            
         if (key != '#') {
            keyBuffer.append(key);
         }
         
         // In terminator mode, every non-terminator key either waits or denies. Lookup happens
         // only when the key is '#', so a PIN that is a prefix of another cannot match early.
         if (requirePinTerminator
               && (key != '#')) {
            // A PIN longer than maxPinLength is denied right away rather than at the terminator.
            // Example: with maxPinLength 6, the seventh digit denies.
            if (keyBuffer.length() > maxPinLength) {
               evtData = keyBuffer.toString();
               accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for more keys: keyBuffer.length() <= maxPinLength
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() <= maxPinLength");
               }
               return;
            }
         }
         
         // Do we have enough input to even consider? If not, wait for more keys.
         if (keyBuffer.length() < minPinLength) {
            if (key == '#') {
               evtData = keyBuffer.toString();
               accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for at least this many keys
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() < minPinLength");
               }
               return;
            }
         }            
         
         Cred cred = null;
         // The offline algorithmic PIN is tried before any database lookup. When it yields a
         // credential, the unique-PIN and duress lookups are skipped entirely.
         final Cred offlineCred = recomputeOfflinePinCred(session, door, keyBuffer.toString(), this.dateTime);
         if (offlineCred != null) {
            cred = offlineCred;
            evtCredRef = new EvtCredRef(cred);
            if (logger.isTraceEnabled()) {
               logger.trace("processKey: Cred (offline algorithmic PIN): " + evtCredRef);
            }
            evtAccountRef = cred.getAccount() == null? null : new EvtAccountRef(cred.getAccount());
            evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
            evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
            evtPartitionRef = cred.getPartition() == null? null : new EvtPartitionRef(cred.getPartition());
            language = DbFacade.getLanguage(cred);
            doorAccessModifiers = getDoorAccessModifiers(cred);
            final CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(this.credPresentation);
            commandOnly = credCommandBehavior.getCommandOnly();
            commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();
            if (cred.getCredHolder() != null) {
               evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
            }
         } else {
            // Look up the entered PIN, then retry it as a duress PIN.
            List<Cred> creds = DbFacade.listCredByUniquePin_IncludeCredHolderPin(session, keyBuffer.toString(), false);
            if (creds.isEmpty()) {
               // The second lookup passes true and runs only when the plain lookup found nothing.
               // A hit here marks the event as duress, while the credential is still processed
               // like a normal match.
               creds = DbFacade.listCredByUniquePin_IncludeCredHolderPin(session, keyBuffer.toString(), true);
               if (!creds.isEmpty()) {
                  if (logger.isTraceEnabled()) {
                     logger.trace("processKey: found Cred using duress PIN lookup: " + new EvtCredRef(creds.get(0)));
                  }
                  evtModifiers.setDuress(true);
               }
            }
            if (creds.isEmpty()) {
               // Without a match, the PIN is denied only once it is terminated or has reached
               // maxPinLength. Example: with maxPinLength 6 and four digits typed, the method
               // returns and waits. A longer PIN may still match.
               if ((key == '#') || (keyBuffer.length() >= maxPinLength)) {
                  evtData = keyBuffer.toString();
                  accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_UNIQUE_PIN);
               } else {
                  // Wait for more keys.
                  if (logger.isTraceEnabled()) {
                     logger.trace("processKey: key=" + key + ": awaiting more keys: creds.isEmpty() && (key == PIN_TERMINATOR || keyBuffer.length() >= maxPinLength)");
                  }
                  return;
               }
            } else if (creds.size() > 1) {
               final List<Cred> enabledCreds = new ArrayList<>();
               for (Cred c : creds) {
                  if (c.getEnabled()) {
                     enabledCreds.add(c);
                  }
               }
               // With several matches, exactly one enabled credential wins outright. Otherwise the
               // first credential is used, but only when every match has a non-null holder with
               // the same unid.
               if (enabledCreds.size() == 1) {
                  cred = enabledCreds.get(0);
               } else {
                  // If they're all for the same holder, pick one; else deny.
                  boolean sameCredHolder = false;
                  // If the first match has no holder, sameCredHolder stays false and the PIN is
                  // denied as non-unique.
                  if (creds.get(0).getCredHolder() != null) {
                     sameCredHolder = true;
                     final Integer credHolderUnid = creds.get(0).getCredHolder().getUnid();
                     for (Cred c : creds) {
                        if (c.getCredHolder() != null) {
                           if (!NullSafe.equals(c.getCredHolder().getUnid(), credHolderUnid)) {
                              sameCredHolder = false;
                           }
                        } else {
                           sameCredHolder = false;
                        }
                     }
                  }
                  if (sameCredHolder) {
                     // This branch and the enabled-credential pick above leave evtCredRef,
                     // account, partition and the command behaviour unset, unlike the single-match
                     // branch below. Only cred itself is passed on.
                     cred = creds.get(0);
                  } else {
                     evtData = keyBuffer.toString();
                     accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_UNIQUE_PIN);
                  }
               }
            } else {
               cred = creds.get(0);
               evtCredRef = new EvtCredRef(cred);
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: Cred: " + evtCredRef);
               }
               evtAccountRef = cred.getAccount() == null? null : new EvtAccountRef(cred.getAccount());
               evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
               evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
               evtPartitionRef = cred.getPartition() == null? null : new EvtPartitionRef(cred.getPartition());
               language = DbFacade.getLanguage(cred);
               doorAccessModifiers = getDoorAccessModifiers(cred);
               final CredCommandBehavior credCommandBehavior = cred.getCommandBehavior(this.credPresentation);
               commandOnly = credCommandBehavior.getCommandOnly();
               commandCredTemplateType = credCommandBehavior.getCommandCredTemplateType();
               if (cred.getCredHolder() != null) {
                  evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
               }
            }
         }
         
         setEvtKeypadCommandRef(cred, credPresentation);
         
         if (getCommandOnlyOrKeypadCommand()) {
            if (!commandsAllowed(door)) {
               accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
            }
         }
         
         if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
            accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
         }
         
         // Door-mode checks apply only to access attempts, never to command-only or keypad-command
         // credentials.
         if (!getCommandOnlyOrKeypadCommand()) {
            final DoorMode doorModeWithOverrides = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
            if (DoorMode.doorStaticallyLocked(doorModeWithOverrides)) {
               accessDeniedReasons.add(NullSafe.equals(doorModeWithOverrides.getEmergency(), true) ? AccessDeniedReason.DOOR_MODE_EMERGENCY_STATIC_LOCKED : AccessDeniedReason.DOOR_MODE_STATIC_LOCKED);
            } else if (DoorMode.doorStaticallyUnlocked(doorModeWithOverrides) || doorModeWithOverrides.getAllowUniquePin()) {
               // nothing to do: door statically unlocked or unique PIN allowed
            } else if (doorModeWithOverrides.getAllowCard() && doorModeWithOverrides.getRequireConfirmingPinWithCard()) {
               state = State.CONFIRMING_CARD_READ;
               return;
            } else if (doorModeWithOverrides.getAllowBio() && doorModeWithOverrides.getRequireConfirmingPinWithBio()) {
               state = State.CONFIRMING_BIO_READ;
               return;
            }
            else {
               // access denied: unique PIN not allowed and no card or bio flow takes this PIN as confirming PIN
               accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN);
            }
         }
         // This runs even when denial reasons were already added above, so processCred sees the
         // accumulated accessDeniedReasons.
         processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
      } else if (state == State.CONFIRMING_PIN_READ) {         
         // CONFIRMING_PIN_READ requires an earlier step to have set expectConfirmingPin. Reaching
         // it without one is a programming error.
         if (expectConfirmingPin == null) {
            throw new IllegalStateException();
         }
         if (key != '#') {
            keyBuffer.append(key);
         }         
         if (requirePinTerminator
               && (key != '#')) {
            if (keyBuffer.length() > maxPinLength) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": keyBuffer.length() > maxPinLength: keyBuffer.length()=" + keyBuffer.length() + " maxPinLength=" + maxPinLength);
               }
               accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CONFIRMING_PIN);
               state = State.DENY;
               return;
            } else {
               // Wait for more keys: keyBuffer.length() <= maxPinLength
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": awaiting more keys: keyBuffer.length() <= maxPinLength");
               }
               return;
            }
         }
         boolean pinComplete = false;
         
         boolean couldBeConfirmingPin = false;
         // A duress confirming PIN takes precedence. While the typed keys are still a prefix of
         // it, entry continues even past the length of the expected PIN.
         if (duressConfirmingPin != null) {
            if ((key != '#') && duressConfirmingPin.startsWith(keyBuffer.toString())) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": key != PIN_TERMINATOR && duressConfirmingPin.startsWith(keyBuffer.toString())");
               }
               couldBeConfirmingPin = true;
            }
            if (keyBuffer.toString().equals(duressConfirmingPin)) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": keyBuffer.toString().equals(duressConfirmingPin)");
               }
               evtModifiers.setDuress(true);
               pinComplete = true;
            }   
         }
         
         if (!couldBeConfirmingPin && !pinComplete) {
            // The PIN is complete on the terminator, or once the typed length reaches the expected
            // PIN's length. Example: expected "1234" is judged after the fourth digit.
            if ((key == '#') || (keyBuffer.length() >= expectConfirmingPin.length())) {
               if (logger.isTraceEnabled()) {
                  logger.trace("processKey: key=" + key + ": !couldBeConfirmingPin && !pinComplete && (key == PIN_TERMINATOR || keyBuffer.length() >= expectConfirmingPin.length())");
               }
               
               if (!keyBuffer.toString().equals(expectConfirmingPin)) {
                  accessDeniedReasons.add(AccessDeniedReason.INCORRECT_CONFIRMING_PIN);
               }
               pinComplete = true;
            }
         }
         
         if (logger.isTraceEnabled()) {
            logger.trace("processKey: key=" + key + ": pinComplete=" + pinComplete);
         }
         
         if (pinComplete) {
            final MinOccupancyInfo minOccupancyInfo_Entry = new MinOccupancyInfo();
            final MinOccupancyInfo minOccupancyInfo_Exit = new MinOccupancyInfo();
            checkControlledAreaState(dbFacade, session, schedRestrictionEvaluator, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime, minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            // Controlled-area and occupancy state is checked before the duress decision, so both
            // sets of denial reasons are collected together.
            if ((evtModifiers.getDuress() != null) && evtModifiers.getDuress()) {
               if (denyDuress(door)) {
                  accessDeniedReasons.add(AccessDeniedReason.DURESS);
               }
            }
            if (accessDeniedReasons.size() > 0) {
               state = State.DENY;
            } else {
                  final BigInteger credNum = getCredNum();
                  // A card credential on a door that requires card with bio still needs a bio read
                  // when the confirming PIN is correct. bioVerified being null means that read has
                  // not happened yet.
                  if ((credNum != null) && NullSafe.equals(doorMode.getRequireCardWithBio(), true) && (bioVerified == null)) {
                     state = State.CONFIRMING_BIO_READ;
                  } else {
                     grant_Or_Escort_Or_MinOccupancy(evtCredRef, evtCredHolderRef == null? null : evtCredHolderRef.getUnid(), minOccupancyInfo_Entry, minOccupancyInfo_Exit);
                  }
               
            }
         }         
      } else if (state == State.COMMAND_KEY_READ) {
         // Keypad command terminator key
         if (key == '#') {
            if (logger.isDebugEnabled()) {
               logger.debug("Command read: " + keyBuffer);
            }
            
            KeypadCommand keypadCommand = null;
            String remainder = null;
            if (commandsAllowed(door)) {
               final String keyBufferStr = keyBuffer.toString();
               // Longest prefix matching a keypad sequence wins; the rest of the keys are parameters.
               for (int i = keyBufferStr.length(); i >= 1; i--) {
                  final String substring = keyBufferStr.substring(0, i);
                  final List<KeypadSequence> matchingKeypadSequences = matchingKeypadSequences(substring, session, door);
                  if (matchingKeypadSequences.isEmpty()) {
                     continue;
                  }
                  // An ambiguous longest prefix denies and stops the search. Shorter prefixes are
                  // not tried.
                  if (matchingKeypadSequences.size() > 1) {
                     logger.warn("Multiple matching KeypadSequences for: " + substring);
                     accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NONUNIQUE);
                     break;
                  }
                  keypadCommand = matchingKeypadSequences.get(0).getKeypadCommand();
                  remainder = keyBufferStr.substring(i, keyBufferStr.length());
                  break;
               }
            }
            
            // keypad parameters
            final BoundKeypadCommandParameters boundKeypadCommandParameters = new BoundKeypadCommandParameters();
            if (keypadCommand != null) {
               if (!getBoundKeypadCommandParameters(keypadCommand, remainder, session, boundKeypadCommandParameters)) {
                  accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_INVALID_PARAMETER);
               } else if (logger.isDebugEnabled()) {
                  logger.debug("processKey: boundKeypadCommandParameters=" + Logging.boundKeypadCommandParametersToString(boundKeypadCommandParameters));
               }
            } else {
               // No command found: try the keypad digits as a card number.
               if (credNumFromKeypadAllowed(door)) {
                  final String keyBufferString = keyBuffer.toString();
                  BigInteger keypadDigitsAsCredNum = null;
                  // Non-numeric keys such as '*' make the parse fail. The failure is logged and
                  // the number fallback is skipped.
                  if (!keyBufferString.isEmpty()) {
                     try {
                        keypadDigitsAsCredNum = new BigInteger(keyBufferString);
                     } catch (NumberFormatException e) {
                        logger.warn("Unable to parse BigInteger: '" + keyBufferString + "': " + e, e);
                        keypadDigitsAsCredNum = null;
                     }
                  }
                  if (keypadDigitsAsCredNum != null) {
                     @SuppressWarnings("unchecked")
                     final List<Cred> creds = session.createQuery("from Cred as cred where cred.cardPin.credNum =?0")
                           .setBigInteger(0, keypadDigitsAsCredNum)
                           .list();
                     // Several credentials sharing the number deny with a reference built only
                     // from the number, since no single credential can be chosen.
                     if (creds.size() > 1) {
                        evtCredRef = new EvtCredRef(keypadDigitsAsCredNum, null, null);
                        final BigInteger credNum = getCredNum();
                        for (Cred c : creds) {
                           logger.info(String.format("%s: %s unid=%d has cred num %s", AccessDeniedReason.NONUNIQUE_CRED_NUM, Cred.class.getSimpleName(), c.getUnid(), credNum));
                        }
                        accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_NUM);
                     } else if (creds.size() == 1) {
                        final Cred cred = creds.get(0);
                        // Only a credential with a data layout on its card/PIN template can be
                        // replayed as a card read. Otherwise control falls through to the
                        // keypad-command path.
                        if ((cred.getCredTemplate() != null) && (cred.getCredTemplate().getCardPinTemplate() != null) && (cred.getCredTemplate().getCardPinTemplate().getDataLayout() != null)) {
                           logger.info("Processing keypad digits as credNum: " + keypadDigitsAsCredNum);
                           // The state is cleared before replaying the read, so processCredRead
                           // starts the transaction fresh.
                           state = null;
                           processCredRead(dbFacade, session, schedRestrictionEvaluator, null, new DecodedReadFields_Tuple(cred.getCardPin().getCredNum(), DbFacade.getFacilityCode(cred),
                                 cred.getCardPin().getIssueCode()), cred.getCredTemplate().getCardPinTemplate().getDataLayout(), this.credPresentation, door, doorMode, doorPersistentState, privacy, threatLvl, controlledAreaAccessControlConfigState, dateTime);
                           return;
                        }
                     }
                  }
               }
            }
            
            if (keypadCommand != null) {
               evtKeypadCommandRef = new EvtKeypadCommandRef(keypadCommand);
            } else {
               evtKeypadCommandRef = new EvtKeypadCommandRef();
            }
            // A command entered on the keypad is not a credential-held keypad command, so the flag
            // is false here.
            credIsKeypadCommand = false;
            
            // The denial reason is recorded, but the method returns without processKeypadCommand
            // and without setting state to DENY.
            if (!commandsAllowed(door)) {
               accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED); // TODO consider deny vs doing nothing.
               return;
            }
            
            processKeypadCommand(dbFacade, session, schedRestrictionEvaluator, keypadCommand, boundKeypadCommandParameters, door, doorMode, doorPersistentState, threatLvl, controlledAreaAccessControlConfigState, dateTime);
         } else {
            // Every key before '#' is collected, including '*'. The starter key itself was not
            // stored, because it only switched the state.
            keyBuffer.append(key);
         }
      } else {
         // Any other state, such as DENY or CONFIRMING_CARD_READ, must not receive keys through
         // this method.
         throw new IllegalStateException("processKey: " + state);
      }
   }
}
