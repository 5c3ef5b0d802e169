package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.sql.SQLException;
import java.sql.SQLTransactionRollbackException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;
import org.hibernate.exception.LockAcquisitionException;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.Door;
import z9.om.video.VideoClip;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.DeleteValidationSuppressor;
import z9.xml.ControllerRef;

/**
 * Provide a single, unified access point for centralizing facade methods used in working with
 * Hibernate.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DbFacade {

    private static final Logger staticLogger = LogManager.getLogger(DbFacade.class);


    /**
     * Whether the DevInitiatesConnection flag in the controller's ControllerConfig, together with its
     * DevModConfig, places a restriction on the hardware address range.
     *
     * @param dev Dev of any devtype
     * @return false only for an SP-Core controller that initiates the connection and is not taken over, true otherwise
     */
    public static boolean requiresUniqueAddressForConnectivity(@NonNull Dev dev) {

        // Every path that is not an SP-Core controller initiating its own connection without
        // takeover ends at the final return true, including non-controller devs and a controller
        // with no ControllerConfig.
        if (dev.getDevType() == DevType.IO_CONTROLLER) {
            Controller controller = ObjectModel.proxySafeCast(dev, Controller.class);

            if (controller.getControllerConfig() == null) {
                staticLogger.warn(Logging.logPrefix(controller) + "requiresUniqueAddressForConnectivity: " +
                        "null ControllerConfig for " + new ControllerRef(controller) + ", " +
                        "assuming requires unique address for connectivity");

            } else {
                // NullSafe.equals against true means a null DevInitiatesConnection is treated like
                // false, and the method then falls through to true.
                if (NullSafe.equals(controller.getControllerConfig().getDevInitiatesConnection(), true)) {
                    DevModConfig devModConfig = controller.getDevModConfig();

                    // Only an SP-Core DevModConfig can lift the restriction; a null DevModConfig
                    // or any other config type keeps the unique-address requirement.
                    if (devModConfig != null && devModConfig.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
                        SpCoreControllerDevModConfig spCoreControllerDevModConfig =
                                ObjectModel.proxySafeCast(devModConfig, SpCoreControllerDevModConfig.class);

                        if (spCoreControllerDevModConfig != null) {
                            // Takeover must be exactly false. A null takeover value falls through
                            // to true, just like takeover being true.
                            if (NullSafe.equals(spCoreControllerDevModConfig.getTakeover(), false)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Whether in-memory checking should be performed (in addition to DB-level checks) for a given DevType.
     *
     * @param devType DevType to test
     * @return true or false
     */
    public static boolean requiresUniqueAddressForConnectivity_InMemoryCheckNecessary(@NonNull DevType devType) {
        // Only IO_CONTROLLER needs the extra in-memory check, which matches the only devtype that
        // requiresUniqueAddressForConnectivity can ever answer false for.
        switch (devType) {
            case IO_CONTROLLER:
                return true;
            default:
                return false;
        }
    }


    /**
     * Whether a given devtype requires a unique port number in order to function properly
     *
     * @param devType    DevType to test
     * @param devSubType DevSubType to test (optional)
     * @param devMod     DevMod to test (optional)
     * @return true or false
     */
    public static boolean requiresUniquePort(@NonNull DevType devType,
                                             @CheckForNull DevSubType devSubType,
                                             @CheckForNull DevMod devMod) {
        switch (devType) {
            case IO_CONTROLLER:
                // An IO_CONTROLLER needs a unique port only when both the subtype and the DevMod
                // are given and match. A null subtype or a null DevMod answers false.
                if (devSubType != DevSubType.IO_CONTROLLER_SUB) {
                    return false;
                }

                if (devMod == null) {
                    return false;
                }

                switch (devMod) {
                    case IO_CONTROLLER_CYPRESS_OSM_1000:
                    case IO_CONTROLLER_ZK_AHEB0808:
                    case IO_CONTROLLER_PDQ_OSDP_HUB:
                        return true;

                    default:
                        return false;
                }

            // Every CRED_READER needs a unique port, whatever its subtype or DevMod.
            case CRED_READER:
                return true;

            default:
                return false;
        }
    }

    /**
     * Specifies maximum number of DevUse per logical parent dev, or null for unlimited
     *
     * @param devUse               to check
     * @param logicalParentDevMod  describes logical parent, or null if unknown
     * @return Maximum number known, or null for unlimited or unknown
     */
    @CheckForNull
    public static Integer maxDevUsePerLogicalParent(@CheckForNull DevUse devUse,
                                                    @CheckForNull DevMod logicalParentDevMod) {
        if (devUse == null) {
            return null;
        }

        switch (devUse) {
            case ACTUATOR_DOOR_STRIKE:
                return 1; // For door 'control', the strike actuator of the door should be singular
            case ACTUATOR_CRED_READER_LED_RED:
                return 1;
            case ACTUATOR_CRED_READER_LED_GREEN:
                return 1;
            case ACTUATOR_CRED_READER_BEEPER:
                return 1;
            case SENSOR_DOOR_CONTACT:
                return 1;
            case SENSOR_REX:
                // Only the platform of the parent DevMod matters here. When the parent DevMod is
                // unknown (null), the stricter limit of one REX sensor applies.
                if (logicalParentDevMod != null && (logicalParentDevMod.getPlatform() == DevPlatform.MERCURY || logicalParentDevMod.getPlatform() == DevPlatform.HID_AERO)) {
                    // Mercury/AERO - up to two REX sensors per logical parent
                    return 2;
                } else {
                    return 1;
                }

            // DevUses not listed here have no limit, and null is returned for them. Callers must
            // treat null as unlimited, not as zero.
            default:
                return null;
        }
    }

    /**
     * Specifies logical hierarchy
     *
     * @param devType to check
     * @param devUse to check, or null if unspecified
     * @return true if devType/devUse have mandatory logical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasLogicalParent(@NonNull DevType devType, @CheckForNull DevUse devUse) {

        // The answer has three values: true means a logical parent is mandatory, false means there
        // is none, and null means higher-level logic decides. A devtype missing from every case
        // throws IllegalArgumentException, so a newly added DevType has to be placed here and also
        // in logicalParentDevType.
        switch (devType) {
            case NODE_DEV:
            case VMS:
            case PSMS:
            case EXTERNAL_SYSTEM_DEV:
            case CAMERA:
            case IO_CONTROLLER:
            case KIOSK:
            case TUNNEL_GATEWAY:
            case DEV_GROUP:
            case INTERCOM:
            case CONTROLLED_AREA:
            case ELEVATOR:
            case ELEVATOR_FLOOR:
                return false;
            case ACTUATOR:
                // For the typed children below, an unspecified DevUse means no mandatory logical
                // parent.
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case ACTUATOR_CRED_READER_LED_RED:
                    case ACTUATOR_CRED_READER_LED_GREEN:
                    case ACTUATOR_CRED_READER_BEEPER:
                        return true;
                    case ACTUATOR_DOOR_STRIKE:
                    case ACTUATOR_DOOR_STRIKE_FOLLOWER:
                        return true;
                    case ACTUATOR_POLICY_LINK:
                        return null;
                    case ACTUATOR_EXTERNAL_INTRUSION_ARM:
                    case ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM:
                        return true;
                    case ACTUATOR_ELEVATOR_FLOOR_BUTTON:
                    case ACTUATOR_ELEVATOR_FLOOR_CONTROL:
                        return true;
                    default:
                        return false;
                }

            case SENSOR:
                if (devUse == null) {
                    return false;
                }
                switch (devUse) {
                    case SENSOR_BATTERY:
                    case SENSOR_POWER:
                    case SENSOR_TAMPER:
                        // Battery, power and tamper sensors are conditional here, and
                        // logicalParentDevType also returns no parent type for them.
                        return null;
                    case SENSOR_REX:
                        return true;
                    case SENSOR_DOOR_CONTACT:
                        // The door contact is conditional here, yet logicalParentDevType still
                        // names DOOR as its parent type when one exists.
                        return null;
                    case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARMED:
                        return true;
                    case SENSOR_ELEVATOR_FLOOR_BUTTON:
                        return true;
                    case SENSOR_POLICY_LINK:
                        return null;
                    case SENSOR_PIGGYBACK:
                        return true;
                    default:
                        return false;
                }

            case DOOR:

                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case DOOR_ELEVATOR:
                        return true;
                    case DOOR_MANTRAP_SECONDARY:
                    case DOOR_EXIT:
                        return true;
                    default:
                        return false;
                }

            case CRED_READER:
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case CRED_READER_DOOR:
                        return true;
                    default:
                        return false;
                }

            case KEYPAD:
                return null;

            case CRED_READER_OUTPUT:
                if (devUse == null) {
                    return false;
                }

                switch (devUse) {
                    case CRED_READER_OUTPUT_DOOR:
                        return true;
                    default:
                        return false;
                }

            case DISPLAY:
                return null;

            case EXTERNAL_OTHER_DEV:
                return null;

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies logical hierarchy
     *
     * @param devType of dev to test
     * @param devUse of dev to test
     * @return logical parent devType, or null if unknown or no parent
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static DevType logicalParentDevType(@NonNull DevType devType,
                                         @CheckForNull DevUse devUse) {

        // This must stay in step with hasLogicalParent. Every devUse that answers true there maps
        // to a concrete parent type here, and null here covers both "no parent" and "unknown".
        switch (devType) {
            case NODE_DEV:
            case VMS:
            case PSMS:
            case EXTERNAL_SYSTEM_DEV:
            case CAMERA:
            case IO_CONTROLLER:
            case KIOSK:
            case TUNNEL_GATEWAY:
            case DEV_GROUP:
            case INTERCOM:
            case CONTROLLED_AREA:
            case ELEVATOR:
            case ELEVATOR_FLOOR:
            case EXTERNAL_OTHER_DEV:
                return null;

            case DISPLAY:
                return null;

            case KEYPAD:
                return null;

            case CRED_READER_OUTPUT:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case CRED_READER_OUTPUT_DOOR:
                        return DevType.DOOR;

                    default:
                        return null;
                }

            case ACTUATOR:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case ACTUATOR_CRED_READER_LED_RED:
                    case ACTUATOR_CRED_READER_LED_GREEN:
                    case ACTUATOR_CRED_READER_BEEPER:
                        return DevType.DOOR;

                    case ACTUATOR_DOOR_STRIKE:
                    case ACTUATOR_DOOR_STRIKE_FOLLOWER:
                        return DevType.DOOR;
                    case ACTUATOR_POLICY_LINK:
                        return null;
                    case ACTUATOR_EXTERNAL_INTRUSION_ARM:
                    case ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM:
                        return DevType.CONTROLLED_AREA;
                    case ACTUATOR_ELEVATOR_FLOOR_BUTTON:
                    case ACTUATOR_ELEVATOR_FLOOR_CONTROL:
                        return DevType.ELEVATOR;

                    default:
                        return null;
                }

            case SENSOR:

                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case SENSOR_BATTERY:
                    case SENSOR_POWER:
                    case SENSOR_TAMPER:
                        return null;
                    case SENSOR_DOOR_CONTACT:
                        return DevType.DOOR;
                    case SENSOR_REX:
                        return DevType.DOOR;
                    case SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARM:
                    case SENSOR_EXTERNAL_INTRUSION_ARMED:
                        return DevType.CONTROLLED_AREA;
                    case SENSOR_ELEVATOR_FLOOR_BUTTON:
                        return DevType.ELEVATOR;
                    case SENSOR_POLICY_LINK:
                        return null;
                    case SENSOR_PIGGYBACK:
                        return DevType.DOOR;
                    default:
                        return null;
                }

            case DOOR:

                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case DOOR_ELEVATOR:
                        return DevType.ELEVATOR;
                    case DOOR_MANTRAP_SECONDARY:
                    case DOOR_EXIT:
                        return DevType.DOOR;
                    default:
                        return null;
                }

            case CRED_READER:
                if (devUse == null) {
                    return null;
                }

                switch (devUse) {
                    case CRED_READER_DOOR:
                        return DevType.DOOR;
                    default:
                        return null;
                }



            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies physical hierarchy, with strict checking. For configurable checking, use overloaded method
     *
     * @param devType to check
     * @param devUse  to check, or null if unspecified
     * @return true if devType/devUse have mandatory physical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasPhysicalParent(DevType devType, @CheckForNull DevUse devUse) {
        // The strict form makes IO_CONTROLLER, VMS and NODE_DEV_SECONDARY mandatory rather than
        // conditional.
        return hasPhysicalParent(devType, devUse, true, true);
    }

    /**
     * Specifies physical hierarchy
     *
     * @param devType               to check
     * @param devUse                to check, or null if unspecified
     * @param strict                true to make a physical parent mandatory for IO_CONTROLLER and VMS, or false to
     *                              leave it conditional (null)
     * @param strictForNodeDev      true to make a physical parent mandatory for NODE_DEV_SECONDARY, or false to
     *                              leave it conditional (null)
     * @return true if devType/devUse have mandatory physical parent, false if not, or null for conditional based on higher-level logic
     * @throws IllegalArgumentException depending on devType
     */
    @CheckForNull
    public static Boolean hasPhysicalParent(DevType devType, @CheckForNull DevUse devUse, boolean strict, boolean strictForNodeDev) {
        switch (devType) {
            case NODE_DEV:

                // A NODE_DEV whose DevUse is null or not one of the two listed is conditional
                // (null), whatever strictForNodeDev says.
                if (devUse != null) {
                    switch (devUse) {
                        case NODE_DEV_PRIMARY:
                            return false;
                        case NODE_DEV_SECONDARY:
                            return strictForNodeDev ? true : null;
                    }
                }

                return null;


            case VMS:
                if (strict) {
                    return true;
                } else {
                    return null;
                }

            case EXTERNAL_SYSTEM_DEV:
            case PSMS:
            case CAMERA:
            case DOOR:
            case ACTUATOR:
            case CRED_READER:
            case SENSOR:
            case CRED_READER_OUTPUT:
            case KEYPAD:
            case DISPLAY:
            case EXTERNAL_OTHER_DEV:
            case INTERCOM:
            case ELEVATOR:
                return true;

            case IO_CONTROLLER:
                if (strict) {
                    return true;
                } else {
                    return null;
                }
            case KIOSK:
                return false;
            case TUNNEL_GATEWAY:
                return false;
            case DEV_GROUP:
                return null;
            case ELEVATOR_FLOOR:
                return null;
            case CONTROLLED_AREA:
                return null;

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Specifies physical hierarchy
     *
     * @param devType to check
     * @param devMod of dev to test
     * @param devUse of dev to test
     * @return zero or more physical parent devtypes
     */
    @NonNull
    public static DevType[] physicalParentDevTypes(@NonNull DevType devType,
                                                   @CheckForNull DevMod devMod,
                                                   @CheckForNull DevUse devUse) {
        // Each array lists the allowed parent devtypes. A fresh array is built on every call, so
        // callers may change it without affecting later results. An empty array means no physical
        // parent is allowed.
        switch (devType) {
            case NODE_DEV:
                if (devUse != null) {
                    switch (devUse) {
                        case NODE_DEV_PRIMARY:
                            return new DevType[0];
                        case NODE_DEV_SECONDARY:
                            return new DevType[]{DevType.NODE_DEV};
                    }
                }

                // A NODE_DEV whose use is unspecified or unlisted may still sit under another
                // NODE_DEV, the same as a secondary one.
                return new DevType[]{DevType.NODE_DEV};

            case IO_CONTROLLER:
            case VMS:
            case PSMS:
                // The secondary check comes before the DevMod check, so a secondary device can
                // never have EXTERNAL_SYSTEM_DEV as a parent, even when it is not SP-Core.
                if (devUse == DevUse.IO_CONTROLLER_SECONDARY) {
                    return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER};

                } else if (devMod != null && !SpCoreDriverHelper.isSpCoreDevMod(devMod)) {
                    return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

                } else {
                    return new DevType[]{DevType.NODE_DEV};
                }

            case CAMERA:
                return new DevType[]{DevType.VMS, DevType.EXTERNAL_SYSTEM_DEV};

            case DOOR:
            case ELEVATOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV};

            // A CRED_READER may have another CRED_READER as its physical parent.
            case CRED_READER:
                return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.CRED_READER};

            case CONTROLLED_AREA:
                return new DevType[] { DevType.IO_CONTROLLER, DevType.NODE_DEV };

            case EXTERNAL_SYSTEM_DEV:
                return new DevType[]{DevType.NODE_DEV};

            case ACTUATOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV, DevType.CAMERA};

            case SENSOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.PSMS, DevType.EXTERNAL_SYSTEM_DEV, DevType.NODE_DEV, DevType.CAMERA};

            case CRED_READER_OUTPUT:
                return new DevType[]{DevType.NODE_DEV, DevType.IO_CONTROLLER};

            case DISPLAY:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

            case KEYPAD:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.EXTERNAL_SYSTEM_DEV};

            case EXTERNAL_OTHER_DEV:
                return new DevType[]{DevType.EXTERNAL_SYSTEM_DEV};

            case INTERCOM:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV};

            case KIOSK:
                return new DevType[]{};

            case TUNNEL_GATEWAY:
                return new DevType[] {};

            case DEV_GROUP:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV};

            case ELEVATOR_FLOOR:
                return new DevType[]{DevType.IO_CONTROLLER, DevType.NODE_DEV, DevType.ELEVATOR};

            default:
                throw new IllegalArgumentException("" + devType);
        }
    }

    /**
     * Gets the chartable DevAspects for the given dev
     *
     * @param dev Dev of any devtype
     * @return List of DevAspect, empty list if no chartable aspects
     */
    public static List<DevAspect> chartableDevAspects(final Dev dev) {
        List<DevAspect> result = new ArrayList<>();

        // Only environmental sensors have chartable aspects. Every other dev gets an empty,
        // modifiable list, never null.
        if (dev.getDevType() == DevType.SENSOR && dev.getDevSubType() == DevSubType.SENSOR_ENVIRONMENTAL) {
            result.add(DevAspect.TEMPERATURE);
            result.add(DevAspect.HUMIDITY);
            return result;
        }

        return result;
    }

    /**
     * Specifies logical and physical hierarchy for DevGroup members
     *
     * @param devSubType subtype of DevGroup
     * @return zero or more member devtypes, or empty if unknown
     */
    @NonNull
    public static Set<DevType> devGroupMemberDevTypes(@CheckForNull DevSubType devSubType) {

        // The TreeSet keeps the member devtypes in enum order. An unknown or null subtype gives an
        // empty set.
        Set<DevType> result = new TreeSet<>();

        if (devSubType == null) {
            return result;
        }

        switch (devSubType) {
            case DEV_GROUP_CAMERA:
                result.add(DevType.CAMERA);
                break;

            case DEV_GROUP_DOOR:
                result.add(DevType.DOOR);
                break;

            case DEV_GROUP_ELEVATOR_FLOOR:
                result.add(DevType.ELEVATOR_FLOOR);
                break;

            case DEV_GROUP_INTRUSION:
                result.add(DevType.SENSOR);
                result.add(DevType.DOOR);
                break;

            case DEV_GROUP_LIFE_SAFETY:
                result.add(DevType.SENSOR);
                break;

            case DEV_GROUP_PEER_COORDINATION:
                result.add(DevType.IO_CONTROLLER);
                break;

            default:
        }

        return result;
    }

    /**
     * Gets the set of DevTypes contained as physical children of a given parent
     *
     * @param parent The parent dev
     * @return The set of DevTypes
     */
    @NonNull
    public static Set<DevType> devPhysicalChildrenDevTypes(@NonNull final Dev parent) {
        Set<DevType> result = new TreeSet<>();

        for (final Dev child : parent.getPhysicalChildren()) {
            result.add(child.getDevType());
        }

        return result;
    }

    /**
     * Get a set of Dev physical children of a given parent having the given devType
     * @param parent Dev
     * @param devType DevType
     * @return The set of physical children
     */
    public static Set<Dev> getPhysicalChildrenOfDevType(@NonNull Dev parent, @NonNull DevType devType) {
        // The IntUniqueComparator decides which children count as duplicates, so two children that
        // compare equal collapse into one entry even if they are different objects.
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getPhysicalChildren()) {
            if (child.getDevType() == devType)
                result.add(child);
        }
        return result;
    }

    /**
     * Get a set of Dev logical children of a given parent having the given devType
     * @param parent Dev
     * @param devType DevType
     * @return The set of logical children
     */
    public static Set<Dev> getLogicalChildrenOfDevType(@NonNull Dev parent, @NonNull DevType devType) {
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getLogicalChildren()) {
            if (child.getDevType() == devType)
                result.add(child);
        }
        return result;
    }

    /**
     * Get a set of Dev logical children of a given parent having the given devType and DevUse
     * @param parent Dev
     * @param devType DevType
     * @param devUse DevUse
     * @return The set of logical children
     */
    public static Set<Dev> getLogicalChildrenOfDevType_DevUse(@NonNull Dev parent, @NonNull DevType devType,
                                                              @NonNull DevUse devUse) {
        Set<Dev> result = new TreeSet<Dev>(new IntUniqueComparator());
        for (Dev child : parent.getLogicalChildren()) {
            if (child.getDevType() == devType && child.getDevUse() == devUse)
                result.add(child);
        }
        return result;
    }


    /**
     * Test to determine if a given Door has a Reader with a PIN pad
     * @param door Door
     * @return true if Reader has a PIN pad
     */
    public static boolean hasPinPad(@NonNull Door door) {
        for (Dev dev : door.getLogicalChildren()) {
            if (dev.getDevType() != DevType.CRED_READER)
                continue;
            CredReader credReader = ObjectModel.proxySafeCast(dev, CredReader.class);
            // Assumes every CRED_READER logical child has a CredReaderConfig; a null config would
            // throw here. A reader counts as having a PIN pad as soon as it has any non-null key
            // map.
            if (credReader.getCredReaderConfig().getKeyMap() != null)
                return true;
        }
        return false;
    }

    /**
     * Returns true if the given Throwable contains an indicator of a transient DB-level lock
     * failure like deadlock, lock timeout or transaction rollback. These are situations where
     * the transaction may be retried.
     *
     * Checks both Hibernate's LockAcquisitionException, JDBC's SQLTransactionRollbackException
     * and raw JDBC exceptions (vendor codes 1205/1222, SQLState 40001/40P01/55P03). Walks the
     * cause chain.
     *
     * @param e the throwable to inspect, may be null
     * @return true if the exception chain indicates a transient lock failure
     */
    public static boolean isTransientLockFailure(@CheckForNull Throwable e) {
        // Walks at most 25 links of the cause chain, so a chain that loops back on itself ends
        // with false instead of spinning; a lock failure buried deeper than 25 causes is also
        // reported as false.
        Throwable t = e;
        // Bound the walk so a cyclic cause chain cannot loop forever.
        final int MAX_CAUSE_DEPTH = 25;
        int depth = 0;
        while (t != null && depth < MAX_CAUSE_DEPTH) {
            // Hibernate's LockAcquisitionException and JDBC's SQLTransactionRollbackException are
            // matched by type first, before any vendor code or SQLState is read, so they count
            // whatever codes they carry.
            if (t instanceof LockAcquisitionException || t instanceof SQLTransactionRollbackException) {
                return true;
            }
            // JDBC-level: check vendor codes/SQLState
            if (t instanceof SQLException) {
                SQLException sqe = (SQLException) t;
                int vendorCode = sqe.getErrorCode();
                String sqlState = sqe.getSQLState();
                // Vendor codes 1205 and 1222 and SQLStates 40001, 40P01 and 55P03 are each enough
                // on their own. A null SQLState is handled because the literal is on the left of
                // equals.
                if (vendorCode == 1205 || vendorCode == 1222
                        || "40001".equals(sqlState)
                        || "40P01".equals(sqlState)
                        || "55P03".equals(sqlState)) {
                    return true;
                }
            }
            // Moves down one level per pass. Only the cause chain is followed, so suppressed
            // exceptions are never inspected.
            t = t.getCause();
            depth++;
        }
        return false;
    }

    /**
     * Executes a raw SQL statement on the session's connection. Use with caution!
     * @param session Session
     * @param sql SQL command(s)
     */
    public static void executeStatement(@NonNull Session session, @NonNull String sql) {

        // The Statement is closed by try-with-resources, but the connection belongs to the
        // session. Whether the change becomes permanent depends on the session's transaction or on
        // auto-commit.
        session.doWork(conn -> {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute(sql);
            }
        });
    }

    /**
     * Same as executeStatement(Session session, String sql)
     * Additionally commits when the connection is not in auto-commit mode.
     *
     * @param session Session
     * @param sql SQL command(s)
     */
    public static void executeStatementAndCommit(@NonNull Session session, @NonNull String sql) {

        session.doWork(conn -> {
            try (Statement stmt = conn.createStatement()) {
                stmt.execute(sql);
            }

            // In auto-commit mode the driver has already committed, so calling commit there is
            // skipped.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        });
    }

    @NonNull
    public static final Transaction beginTransactionIfNotActive(@NonNull Session session) {
        // Reuses the open transaction so that nested callers share one unit of work; only the
        // caller that began it should commit it.
        if (transactionActive(session)) {
            return session.getTransaction();
        } else {
            return session.beginTransaction();
        }
    }

    public static boolean transactionActive(@CheckForNull Session session) {
        if (session == null) {
            return false;
        }

        // A closed session, or one with no transaction, counts as not active, so
        // beginTransactionIfNotActive starts a new one.
        if (!session.isOpen()) {
            return false;
        }

        if (session.getTransaction() == null) {
            return false;
        }

        return session.getTransaction().isActive();
    }

    public static void flushAndCommitIfTransactionActive(@NonNull Session session) {
        if (transactionActive(session)) {
            flushAndCommit(session);
        }
    }

    public static void flushAndCommit(@NonNull Session session) {
        // Flushing must come before commit so pending changes are written within this transaction.
        // The suppressor is cleared only after a successful commit; if commit throws, it keeps its
        // state.
        session.flush();
        session.getTransaction().commit();
        DeleteValidationSuppressor.clear();
    }

    public static void forceOwningDevVersionBump(@NonNull Session session, @NonNull Dev dev) {
        SessionInterceptor.forceOwningDevVersionBump(session, dev);
    }


    public long rowCount(Session session, Class clazz) {
        // The row-count projection returns a Number whose exact type depends on the driver, so it
        // is widened through Number to long.
        return ((Number) session.createCriteria(clazz)
                .setProjection(Projections.rowCount()).uniqueResult())
                .longValue();
    }

    public long sumVideoClipFileSizes(Session session) {
        Number num = (Number) session.createCriteria(VideoClip.class)
                .setProjection(Projections.sum("fileSize")).uniqueResult();

        // SUM over zero rows gives SQL NULL, which is mapped to 0 here.
        if (num == null)
            return 0;

        return num.longValue();
    }

    @NonNull
    public static CriteriaBuilder createCriteriaBuilder(@NonNull Session session, @NonNull Class persistentClass) {
        return new CriteriaBuilder(session.createCriteria(persistentClass));
    }
}
