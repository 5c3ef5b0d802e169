package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.drivers.access.dataformat.BitBuffer;
import z9.drivers.access.dataformat.DecodedReadFields_Tuple;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.cred.CredPresentation;
import z9.om.cred.bio.BioFormat;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;

/**
 * Processes door access transactions.
 */
@Obfuscate
public interface RemoteDoorAccessTransactionProcessor {

  /**
   * Process a credential read with its decoded fields.
   */
  boolean processCredRead(
    final int unid,
    DoorAccessTransactionSequence doorAccessTransactionSequence,
    @CheckForNull BitBuffer recordFrame,
    @NonNull DecodedReadFields_Tuple decodedFields,
    @NonNull DataLayout dataLayout,
    @NonNull CredPresentation credPresentation,
    @NonNull Door door,
    @NonNull DoorMode doorMode,
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState,
    @NonNull DateTime now);
  
  /**
   * Process a biometric verification result.
   */
  boolean processBioVerified(
    final int unid,
    DoorAccessTransactionSequence doorAccessTransactionSequence,
    @CheckForNull String userId,
    @CheckForNull Integer bioIndex,
    boolean bioVerified,
    @NonNull Door door,
    @NonNull DoorMode doorMode,
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState,
    @NonNull DateTime now);

  /**
   * Process a BIO card/verification template read.
   */
  boolean processBioRead(
    final int unid,
    DoorAccessTransactionSequence doorAccessTransactionSequence,
    @NonNull BioTechnology bioTech,
    @NonNull BioFormat bioFormat,
    @NonNull byte[] bioData,
    @NonNull Door door,
    @NonNull DoorMode doorMode,
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState,
    @NonNull DateTime now);

  /**
   * Process a plain text (string) userId read.
   */
  boolean processUserIdRead(
    final int unid,
    DoorAccessTransactionSequence doorAccessTransactionSequence,
    @NonNull String userId,
    @NonNull Door door,
    @NonNull DoorMode doorMode,
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState,
    @NonNull DateTime now);
  
  /**
   * Process a read when someone has pressed a key.
   */
  boolean processKey(
    final int unid,
    DoorAccessTransactionSequence doorAccessTransactionSequence,
    final char key,
    @NonNull Door door,
    @NonNull DoorMode doorMode,
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState,
    @NonNull DateTime now);

  
  /**
   * Process a card read whose format was not recognized.
   */
  boolean processCardReadUnknownFormat(
    final int unid, 
    DoorAccessTransactionSequence doorAccessTransSeq,
    BitBuffer credential, 
    CredReader credReader,
    @NonNull Door door,
    @NonNull DoorMode doorMode, 
    @CheckForNull SerializableDoorPersistentState persistentDoorState,
    @CheckForNull Boolean overrideMode,
    @CheckForNull ThreatLvl threatLvl,
    @NonNull ConfigState configState, 
    @NonNull DateTime now);  

}
