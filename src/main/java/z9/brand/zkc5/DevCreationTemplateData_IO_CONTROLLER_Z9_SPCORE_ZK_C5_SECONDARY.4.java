package z9.brand.zkc5;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevCreationTemplateType;
import z9.om.dev.DevUse;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_ZK_C5_SECONDARY extends DevCreationTemplateData {

  /*
   * Selection of the correct resulting device creation template type, given the
   * current template type, the device use and the requested pairing change.
   * Returns the given template type when no change applies.
   */
  static DevCreationTemplateType resultingDevCreationTemplateType(
      DevCreationTemplateType devCreationTemplateType,
      DevUse devUse,
      boolean paired,
      boolean muster,
      boolean enrollment,
      boolean dbl,
      boolean remove,
      int entryDoorIndex)
  {
    // Names end in the set of paired doors (DOOR_1, DOOR_1_2 and so on), counted from 1, while
    // entryDoorIndex counts from 0. Index 2 therefore means door 3. Pairing adds that door to the
    // set and removal takes it out, one door per call. Any combination the table doesn't list
    // falls through to the final return, so the type comes back unchanged rather than raising an
    // error.
    switch (devCreationTemplateType) {
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY:
        // The flags are checked in a fixed order: paired, then muster, then enrollment, then dbl.
        // The first true flag decides the result, so reordering these branches changes the outcome
        // when several flags are set. The remove flag is not looked at for a base one-door type.
        if (paired)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED;
        else if (muster)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER;
        else if (enrollment)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT;
        else if (dbl)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER;
        break;
      // Each of these four variants reverts to the base type only on remove. A paired, muster,
      // enrollment or dbl request from here does not switch to another variant; it falls through
      // and the current type comes back unchanged.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_PAIRED:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_MUSTER:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_ENROLLMENT:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY_DOUBLE_READER:
        // Removal here ignores entryDoorIndex, because a one-door controller has a single door to
        // unpair. The devUse check picks the base type to return to: IO_CONTROLLER_SECONDARY gives
        // the SECONDARY base, and any other use gives the PRIMARY base. The same split appears
        // wherever the last paired door is removed.
        if (remove) {
          return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_SECONDARY :
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_1_DOOR_PRIMARY;
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY:
        // Only pairing is acted on for the unpaired two-door types, and only for index 0 or 1.
        // Remove, muster, enrollment and dbl leave these types unchanged. Index 2, index 3 or a
        // negative index also leaves the type unchanged.
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY:
        // Index 0 to 3 picks the single paired door. For example, index 2 gives PAIRED__DOOR_3.
        // Any other index, or paired being false, leaves the type unchanged.
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1:
        // When both paired and remove are true, the paired branch wins and remove is never
        // evaluated. Pairing the door that is already paired (index 0 here) matches no case, so
        // the type comes back unchanged.
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          // Removing door 1, the only paired door, empties the set, so the result drops back to
          // the unpaired two-door base chosen by devUse. Removing an index that is not in the set
          // leaves the type unchanged.
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2:
        // Pairing door 1 (index 0) onto door 2 gives the full set DOOR_1_2.
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_PRIMARY;
          }
        }
        break;
      // The full set can only shrink, so pairing from here matches nothing and leaves the type
      // unchanged. Removing index 0 (door 1) leaves DOOR_2, and removing index 1 leaves DOOR_1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_2_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1:
        // The new door is added to the set, and the set is named in ascending door order. For
        // example, index 2 added to DOOR_1 gives DOOR_1_3.
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
          }
        } else if (remove) {
          // Removing the last paired door returns to the unpaired four-door base, which devUse
          // splits into SECONDARY or PRIMARY as in the one-door case.
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 3: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_PRIMARY;
          }
        }
        break;
      // From a two-door set, pairing one of the two free doors gives a three-door set, and
      // removing one of the set's doors gives the single remaining door. For example, removing
      // index 0 from DOOR_1_2 leaves DOOR_2.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
          }
        }
        break;
      // With all four doors paired, only removal applies. The door at entryDoorIndex is dropped:
      // index 1 (door 2) leaves DOOR_1_3_4.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
          }
        }
        break;
      // The InBio types repeat the C5 rules exactly, with the same flag order, the same one-door
      // removal and the same door-set transitions. A change to one family's rules needs the
      // matching change in the other.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY:
        // As for C5, paired wins over muster, which wins over enrollment, which wins over dbl.
        if (paired)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED;
        else if (muster)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER;
        else if (enrollment)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT;
        else if (dbl)
          return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER;
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_PAIRED:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_MUSTER:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_ENROLLMENT:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY_DOUBLE_READER:
        // Removal ignores the door index and returns to the base that devUse selects.
        if (remove) {
          return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_SECONDARY :
              DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_1_DOOR_PRIMARY;
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY:
        // Only index 0 or 1 pairs a door. Other indexes, and a remove request, leave the type
        // unchanged.
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY:
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_PRIMARY;
          }
        }
        break;
      // The full two-door set only shrinks. Index 0 leaves DOOR_2, and index 1 leaves DOOR_1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_2_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 3: return devUse == DevUse.IO_CONTROLLER_SECONDARY ?
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY :
                DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_PRIMARY;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          }
        } else if (remove) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
          }
        }
        break;
      // Removing one door from the full four-door set leaves the three doors that stay. For
      // example, index 3 gives DOOR_1_2_3.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4:
        if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
          }
        }
        break;
      // The two-door sets that are not adjacent, and all the three-door sets, are handled after
      // the InBio block, but they follow the same add-one and remove-one rule. Since case order in
      // a switch doesn't affect matching, their place in the list changes nothing.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      // Removing index 3 (door 4) from DOOR_1_4 leaves DOOR_1, and removing index 0 leaves DOOR_4.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      // From a three-door set, the only door left to pair is the missing one, and it yields
      // DOOR_1_2_3_4. Removal yields the two-door set of the doors that stay: index 1 dropped from
      // DOOR_1_2_3 gives DOOR_1_3.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
          }
        }
        break;
      // Door 2 (index 1) is the only free door here. Removing index 0, 2 or 3 drops door 1, 3 or 4
      // respectively.
      case IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_C5_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
          }
        }
        break;
      // Removing index 0 from DOOR_1_3 leaves DOOR_3, and removing index 2 leaves DOOR_1.
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3:
        if (paired) {
          switch (entryDoorIndex) {
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_2_3;
          }
        }
        break;
      case IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3_4:
        if (paired) {
          switch (entryDoorIndex) {
            case 1: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_2_3_4;
          } 
        } else if (remove) {
          switch (entryDoorIndex) {
            case 0: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_3_4;
            case 2: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_4;
            case 3: return DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_ZK_INBIO_4_DOOR_SECONDARY_PAIRED__DOOR_1_3;
          }
        }
        break;
    }
    // This is reached for every type not listed above, and for any flag or index combination that
    // no branch matched. The given type is returned as the "no change" result, so callers can't
    // tell an ignored request from a request that was applied and produced the same type.
    return devCreationTemplateType;
  }
}
