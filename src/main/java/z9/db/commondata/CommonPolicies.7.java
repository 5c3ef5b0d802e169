package z9.db.commondata;

import static z9.meta.ObjectModel.proxySafeCast;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.dev.CredReaderLedDisplayPattern;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Sensor;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyTemplateType;
import z9.om.sched.Sched;
import z9.util.NullSafe;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public final class CommonPolicies {
    /**
     * Rejects any other template before reading, so a policy of the wrong kind fails here. Without
     * this check, extractDoorMode would accept it.
     */
    public static DoorMode extractDoorMode_SCHEDULED_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractDoorMode(policy);
    }

    public static DoorMode extractDoorMode_THREAT_LVL_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractDoorMode(policy);
    }

    /**
     * Does not check the template type. The typed wrappers above do that before delegating here.
     */
    @CheckForNull
    public static DoorMode extractDoorMode(@NonNull final Policy policy) {
        // Only the first DEV_ASPECT_STATE assertion is examined. Any later ones of the same type
        // are never read.
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                final DoorMode result = devAspectStatePolicyAssertion.getDoorMode();
                // An empty DoorMode is reported as null, the same as no mode set. A policy with no
                // DEV_ASPECT_STATE assertion at all throws instead. Callers must handle both the
                // null result and the exception.
                if (result != null && result.isEmpty()) {
                    return null;
                }
                return result;
            }
        }
        throw new IllegalArgumentException("no DoorMode");
    }

    @NonNull
    public static Door extractDoor_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    @NonNull
    public static Actuator extractActuator_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.ACTUATOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Actuator.class);
    }

    @NonNull
    public static ControlledArea extractControlledArea_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.CONTROLLED_AREA) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, ControlledArea.class);
    }

    @NonNull
    public static Sensor extractSensor_SCHEDULED_SENSOR_MASKING(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    @NonNull
    public static Sensor extractSensor_EVT(@NonNull final Policy policy) {
        final Dev result = extractSourceDev(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    @NonNull
    public static Sensor extractSensor_PolicyCondition_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        final Dev result = extractDev_PolicyCondition_DEV_ASPECT_STATE(policy);
        if (result.getDevType() != DevType.SENSOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Sensor.class);
    }

    @NonNull
    public static ArmingState extractArmingState_SCHEDULED_CONTROLLED_AREA_ARMING(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                Dev result = null;
                if (devAspectStatePolicyAssertion.getArmingState() == null) {throw new IllegalArgumentException("null ArmingState");}
                return devAspectStatePolicyAssertion.getArmingState();
            }
        }
        throw new IllegalArgumentException("no DevAspectStatePolicyAssertion");
    }


    /**
     * Template guard, then delegates to the shared schedule reader.
     */
    public static Sched extractSchedule_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * Template guard, then delegates to the shared threat-level reader. The same reader serves
     * both templates that carry a threat level.
     */
    public static ThreatLvl extractThreatLvl_THREAT_LVL_DOOR_MODE(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_MODE) {throw new IllegalArgumentException();}
        return extractThreatLvl(policy);
    }

    public static ThreatLvl extractThreatLvl_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractThreatLvl(policy);
    }

    /**
     * Both secondary-LED templates share one display-assertion layout. Each wrapper only adds its
     * own template check.
     */
    public static Boolean extractFollowPrimary_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractFollowPrimary_CRED_READER_DISPLAY(policy);
    }

    public static Boolean extractFollowPrimary_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractFollowPrimary_CRED_READER_DISPLAY(policy);
    }

    /**
     * Fails at each missing level: no display assertion, null pattern, null LED patterns, or no
     * entry 1. Each failure throws with its own message.
     */
    public static Boolean extractFollowPrimary_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                if (credReaderDisplayPolicyAssertion.getPattern() == null) {throw new IllegalArgumentException("null CredReaderDisplayPattern");}
                if (credReaderDisplayPolicyAssertion.getPattern().getLedPatterns() == null) {throw new IllegalArgumentException("null ledPatterns");}
                // Only the LED pattern stored under 1 is read. Its follow index and inactive color
                // are what the secondary-LED templates carry. A null entry is rejected below
                // instead of being returned.
                final CredReaderLedDisplayPattern credReaderLedDisplayPattern = credReaderDisplayPolicyAssertion.getPattern().getLedPatterns().get(1);
                if (credReaderLedDisplayPattern == null) {throw new IllegalArgumentException("no CredReaderLedDisplayPattern");}
                // True only when the follow index equals 0, that is, when pattern 1 follows
                // pattern 0. Any other index gives false.
                return NullSafe.equals(credReaderLedDisplayPattern.getFollowIndex(), 0);
            }
        }
        throw new IllegalArgumentException("no CredReaderDisplayPolicyAssertion");
    }

    public static Color extractColor_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractColor_CRED_READER_DISPLAY(policy);
    }

    public static Color extractColor_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        return extractColor_CRED_READER_DISPLAY(policy);
    }

    /**
     * Same lookup path as the follow-primary reader. Here it returns the inactive LED color of
     * entry 1.
     */
    public static Color extractColor_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                if (credReaderDisplayPolicyAssertion.getPattern() == null) {throw new IllegalArgumentException("null CredReaderDisplayPattern");}
                if (credReaderDisplayPolicyAssertion.getPattern().getLedPatterns() == null) {throw new IllegalArgumentException("null ledPatterns");}
                final CredReaderLedDisplayPattern credReaderLedDisplayPattern = credReaderDisplayPolicyAssertion.getPattern().getLedPatterns().get(1);
                if (credReaderLedDisplayPattern == null) {throw new IllegalArgumentException("no CredReaderLedDisplayPattern");}
                return credReaderLedDisplayPattern.getInactiveLedColorRgb();
            }
        }
        throw new IllegalArgumentException("no CredReaderDisplayPolicyAssertion");
    }

    @NonNull
    public static Door extractDoor_SCHEDULED_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        final Dev result = extractDev_CRED_READER_DISPLAY(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    @NonNull
    public static Door extractDoor_THREAT_LVL_DOOR_SECONDARY_LED(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {throw new IllegalArgumentException();}
        final Dev result = extractDev_CRED_READER_DISPLAY(policy);
        if (result.getDevType() != DevType.DOOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Door.class);
    }

    @NonNull
    public static Actuator extractActuator_EVT_ACTUATOR_LINK(@NonNull final Policy policy) {
        final Dev result = extractDev_DEV_ACTION(policy);
        if (result.getDevType() != DevType.ACTUATOR) {throw new IllegalArgumentException("Incorrect DevType: " + result.getDevType());}
        return proxySafeCast(result, Actuator.class);
    }

    @NonNull
    public static Dev extractDev_DEV_ASPECT_STATE(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                Dev result = null;
                // Each link from the expression down to the dev collection may be null. Any null
                // link, or an empty collection, leaves result null and ends in the "null Dev"
                // exception.
                if (devAspectStatePolicyAssertion.getDevExpression() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    // Takes the first dev the collection's iterator yields. Which one that is
                    // depends on the collection's ordering when it holds more than one.
                    result = devAspectStatePolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    /**
     * Reads the dev from the policy's actions, not its assertions. Only the first DEV_ACTION
     * action is used.
     */
    public static Dev extractDev_DEV_ACTION(@NonNull final Policy policy) {
        for (final PolicyAction a : policy.getActions()) {
            if (a.getType() == PolicyActionType.DEV_ACTION) {
                final DevActionPolicyAction devActionPolicyAction
                        = proxySafeCast(a, DevActionPolicyAction.class);
                Dev result = null;
                if (devActionPolicyAction.getDevExpression() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    result = devActionPolicyAction.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    /**
     * Reads the dev from the first CRED_READER_DISPLAY assertion, with the same null and empty
     * handling as the DEV_ASPECT_STATE variant.
     */
    public static Dev extractDev_CRED_READER_DISPLAY(@NonNull final Policy policy) {
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
                final CredReaderDisplayPolicyAssertion credReaderDisplayPolicyAssertion
                        = proxySafeCast(a, CredReaderDisplayPolicyAssertion.class);
                Dev result = null;
                if (credReaderDisplayPolicyAssertion.getDevExpression() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction() != null
                        && credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs() != null
                        && !credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().isEmpty()) {
                    result = credReaderDisplayPolicyAssertion.getDevExpression().getGeneralDevRestriction().getSpecificDevRestriction().getDevs().iterator().next();
                }
                if (result == null) {throw new IllegalArgumentException("null Dev");}
                return result;
            }
        }
        throw new IllegalArgumentException("no Dev");
    }

    public static Sched extractSchedule_SCHEDULED_DOOR_FORCED_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    public static Sched extractSchedule_SCHEDULED_DOOR_MONITORED_OPEN_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * The template check and the DOOR_FORCED aspect filter must both pass. A missing or null
     * masking state throws.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_FORCED_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                // A masking policy may hold several DEV_ASPECT_STATE assertions, so ones for other
                // aspects are skipped rather than taken. If none match DOOR_FORCED, the loop ends
                // in the "no MaskingState" exception.
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_FORCED) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    /**
     * The template check and the DOOR_MONITORED_OPEN aspect filter must both pass.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_MONITORED_OPEN_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                // Same aspect filter as the forced case, here keyed on DOOR_MONITORED_OPEN.
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_MONITORED_OPEN) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    public static Sched extractSchedule_SCHEDULED_DOOR_HELD_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

    /**
     * The template check and the DOOR_HELD aspect filter must both pass.
     */
    public static MaskingState extractMaskingState_SCHEDULED_DOOR_HELD_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {throw new IllegalArgumentException();}
        for (final PolicyAssertion a : policy.getAssertions()) {
            if (a.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
                final DevAspectStatePolicyAssertion devAspectStatePolicyAssertion
                        = proxySafeCast(a, DevAspectStatePolicyAssertion.class);
                // Same aspect filter, keyed on DOOR_HELD.
                if (devAspectStatePolicyAssertion.getDevAspect() != DevAspect.DOOR_HELD) {continue;}
                final MaskingState result = devAspectStatePolicyAssertion.getMaskingState();
                if (result == null) {throw new IllegalArgumentException("null MaskingState");}
                return result;
            }
        }
        throw new IllegalArgumentException("no MaskingState");
    }

    public static Sched extractSchedule_SCHEDULED_SENSOR_MASKING(@NonNull final Policy policy) {
        if (policy.getTemplateType() != PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {throw new IllegalArgumentException();}
        return extractSchedule(policy);
    }

}
