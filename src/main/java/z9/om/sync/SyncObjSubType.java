/*
 * Classifies synchronized domain objects into subtypes. Each constant pairs a SyncObjType with the
 * domain class it matches and, where one exists, an enum discriminator. Three lookups search the
 * constants in declaration order and return the first hit: by class assignability, by
 * discriminator identity, or by an object instance. The instance lookup also separates usage-based
 * subtypes that share one class (Cred, CredTemplate, CredDataTemplate and Sched) by reading the
 * object's allowed privilege types or schedule-use flags. Because every lookup is first-match,
 * reordering constants changes which subtype a class, discriminator or object resolves to.
 */
package z9.om.sync;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormatType;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.smart.SmartFormat;
import z9.om.cred.datalayout.DataLayoutType;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.Role;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevType;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.SupervisionType;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.Controller;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.Display;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.Intercom;
import z9.om.dev.types.IntercomDataTemplate;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.KioskDataTemplate;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.sched.Sched;
import z9.om.sched.SchedUses;

/**
 * The JAXB XmlType fixes the schema type name and namespace used when this enum is bound to XML,
 * whatever its Java package.
 */
@ApiDocumentation("Subtype information to go along with SyncObjType.  Can be a real subclass, or one that is not really a subclass, but just based on usage (like Door Cred vs App Cred).")
@XmlType(name = "SyncObjSubType", namespace = "minotro.com")
public enum SyncObjSubType
{
    /**
     * Order matters within each pair: the APP entry precedes its DOOR twin, so
     * forDomainClass(Cred.class) returns CRED_APP, and forObjectIfSyncObj tests the APP constant
     * before moving on to DOOR. Usage-based entries like these carry a null discriminator.
     */
    @ApiDocumentation("App Cred") @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER") CRED_APP(SyncObjType.CRED, Cred.class, null),
    @ApiDocumentation("Door Cred") CRED_DOOR(SyncObjType.CRED, Cred.class, null),

    @ApiDocumentation("App CredTemplate") @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER") CRED_TEMPLATE_APP(SyncObjType.CRED_TEMPLATE, CredTemplate.class, null),
    @ApiDocumentation("Door CredTemplate") CRED_TEMPLATE_DOOR(SyncObjType.CRED_TEMPLATE, CredTemplate.class, null),

    /**
     * Each Sched subtype is picked by its own use flag in forObjectIfSyncObj. When several flags
     * are true, the first in this order wins: config, then access, then door mode.
     */
    @ApiDocumentation("Config Sched") SCHED_CONFIG(SyncObjType.SCHED, Sched.class, null),
    @ApiDocumentation("Access Sched") SCHED_ACCESS(SyncObjType.SCHED, Sched.class, null),
    @ApiDocumentation("Door Mode Sched") SCHED_DOOR_MODE(SyncObjType.SCHED, Sched.class, null),

    /**
     * Dev entries carry their DevType as discriminator. They are declared before the matching
     * DevDataTemplate entries further down, so forDiscriminator(DevType.DOOR) resolves to DEV_DOOR
     * rather than DEV_DATA_TEMPLATE_DOOR.
     */
    @ApiDocumentation("NODE_DEV Dev") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_NODE_DEV(SyncObjType.DEV, NodeDev.class, DevType.NODE_DEV),
    @ApiDocumentation("IO_CONTROLLER Dev") DEV_IO_CONTROLLER(SyncObjType.DEV, Controller.class, DevType.IO_CONTROLLER),
    @ApiDocumentation("SENSOR Dev") DEV_SENSOR(SyncObjType.DEV, Sensor.class, DevType.SENSOR),
    @ApiDocumentation("ACTUATOR Dev") DEV_ACTUATOR(SyncObjType.DEV, Actuator.class, DevType.ACTUATOR),
    @ApiDocumentation("CRED_READER Dev") DEV_CRED_READER(SyncObjType.DEV, CredReader.class, DevType.CRED_READER),
    @ApiDocumentation("DOOR Dev") DEV_DOOR(SyncObjType.DEV, Door.class, DevType.DOOR),
    @ApiDocumentation("CONTROLLED_AREA Dev") DEV_CONTROLLED_AREA(SyncObjType.DEV, ControlledArea.class, DevType.CONTROLLED_AREA),
    @ApiDocumentation("CAMERA Dev") @SerializationConditional(exclude = "NO_VIDEO") DEV_CAMERA(SyncObjType.DEV, Camera.class, DevType.CAMERA),
    @ApiDocumentation("VMS Dev") @SerializationConditional(exclude = "NO_VIDEO") DEV_VMS(SyncObjType.DEV, VMS.class, DevType.VMS),
    @ApiDocumentation("PSMS Dev") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_PSMS(SyncObjType.DEV, PSMS.class, DevType.PSMS),
    @ApiDocumentation("DISPLAY Dev") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DISPLAY(SyncObjType.DEV, Display.class, DevType.DISPLAY),
    @ApiDocumentation("KEYPAD Dev") DEV_KEYPAD(SyncObjType.DEV, Keypad.class, DevType.KEYPAD),
    @ApiDocumentation("DEV_GROUP Dev") @SerializationConditional(exclude = "NO_DATA_DEV_GROUP") DEV_DEV_GROUP(SyncObjType.DEV, DevGroup.class, DevType.DEV_GROUP),
    @ApiDocumentation("EXTERNAL_SYSTEM_DEV Dev") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_EXTERNAL_SYSTEM_DEV(SyncObjType.DEV, ExternalSystemDev.class, DevType.EXTERNAL_SYSTEM_DEV),
    @ApiDocumentation("EXTERNAL_OTHER_DEV Dev") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_EXTERNAL_OTHER_DEV(SyncObjType.DEV, ExternalOtherDev.class, DevType.EXTERNAL_OTHER_DEV),
    @ApiDocumentation("ELEVATOR Dev") @SerializationConditional(exclude = "NO_ELEVATOR") DEV_ELEVATOR(SyncObjType.DEV, Elevator.class, DevType.ELEVATOR),
    @ApiDocumentation("ELEVATOR_FLOOR Dev") @SerializationConditional(exclude = "NO_ELEVATOR") DEV_ELEVATOR_FLOOR(SyncObjType.DEV, ElevatorFloor.class, DevType.ELEVATOR_FLOOR),
    @ApiDocumentation("CRED_READER_OUTPUT Dev") @SerializationConditional(exclude = "NO_CRED_READER_OUTPUT") DEV_CRED_READER_OUTPUT(SyncObjType.DEV, CredReaderOutput.class, DevType.CRED_READER_OUTPUT),

    @ApiDocumentation("ANSI_ISO_BCD DataFormat") @SerializationConditional(exclude = "NO_MAGSTRIPE") DATA_FORMAT_ANSI_ISO_BCD(SyncObjType.DATA_FORMAT, AnsiIsoBcdFormat.class, DataFormatType.ANSI_ISO_BCD),
    @ApiDocumentation("BINARY DataFormat") DATA_FORMAT_BINARY(SyncObjType.DATA_FORMAT, BinaryFormat.class, DataFormatType.BINARY),
    @ApiDocumentation("SMNART DataFormat") @SerializationConditional(exclude = "NO_SMART_CARD") DATA_FORMAT_SMART(SyncObjType.DATA_FORMAT, SmartFormat.class, DataFormatType.SMART),

    @ApiDocumentation("BASIC DataLayout") DATA_LAYOUT_BASIC(SyncObjType.DATA_LAYOUT, BasicDataLayout.class, DataLayoutType.BASIC),
    @ApiDocumentation("SMART DataLayout") @SerializationConditional(exclude = "NO_SMART_CARD") DATA_LAYOUT_SMART(SyncObjType.DATA_LAYOUT, SmartDataLayout.class, DataLayoutType.SMART),

    @ApiDocumentation("BUILT_IN Supervision") @SerializationConditional(exclude = "NO_DATA_SUPERVISION") SUPERVISION_BUILT_IN(SyncObjType.SUPERVISION, BuiltInSupervision.class, SupervisionType.BUILT_IN),
    @ApiDocumentation("EXPLICIT Supervision") @SerializationConditional(exclude = "NO_DATA_SUPERVISION") SUPERVISION_EXPLICIT(SyncObjType.SUPERVISION, ExplicitSupervision.class, SupervisionType.EXPLICIT),

    @ApiDocumentation("DOOR Priv") PRIV_DOOR(SyncObjType.PRIV, DoorAccessPriv.class, PrivType.DOOR),
    @ApiDocumentation("APP Priv") @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER") PRIV_APP(SyncObjType.PRIV, AppPriv.class, PrivType.APP),
    @ApiDocumentation("KEYPAD_COMMAND Priv") @SerializationConditional(exclude = "NO_KEYPAD_COMMAND") PRIV_KEYPAD_COMMAND(SyncObjType.PRIV, KeypadCommandPriv.class, PrivType.KEYPAD_COMMAND),
    @ApiDocumentation("ROLE Priv") @SerializationConditional(exclude = "NO_DATA_ROLE") PRIV_ROLE(SyncObjType.PRIV, Role.class, PrivType.ROLE),

    @ApiDocumentation("APP CredDataTemplate") @SerializationConditional(exclude = "NO_PSIA") CRED_DATA_TEMPLATE_APP(SyncObjType.CRED_DATA_TEMPLATE, CredDataTemplate.class, null),
    @ApiDocumentation("DOOR CredDataTemplate") @SerializationConditional(exclude = "NO_PSIA") CRED_DATA_TEMPLATE_DOOR(SyncObjType.CRED_DATA_TEMPLATE, CredDataTemplate.class, null),

    /**
     * Template entries reuse SyncObjType.DEV and the same DevType as the Dev entries, so only
     * their domain class tells them apart. Every DevType here also appears on an earlier Dev
     * entry, so forDiscriminator returns that Dev entry rather than one of these.
     */
    @ApiDocumentation("NODE_DEV DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_NODE_DEV(SyncObjType.DEV, NodeDevDataTemplate.class, DevType.NODE_DEV),
    @ApiDocumentation("IO_CONTROLLER DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE") DEV_DATA_TEMPLATE_IO_CONTROLLER(SyncObjType.DEV, ControllerDataTemplate.class, DevType.IO_CONTROLLER),
    @ApiDocumentation("SENSOR DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE") DEV_DATA_TEMPLATE_SENSOR(SyncObjType.DEV, SensorDataTemplate.class, DevType.SENSOR),
    @ApiDocumentation("ACTUATOR DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE") DEV_DATA_TEMPLATE_ACTUATOR(SyncObjType.DEV, ActuatorDataTemplate.class, DevType.ACTUATOR),
    @ApiDocumentation("CRED_READER DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE") DEV_DATA_TEMPLATE_CRED_READER(SyncObjType.DEV, CredReaderDataTemplate.class, DevType.CRED_READER),
    @ApiDocumentation("DOOR DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE") DEV_DATA_TEMPLATE_DOOR(SyncObjType.DEV, DoorDataTemplate.class, DevType.DOOR),
    @ApiDocumentation("CONTROLLED_AREA DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_CONTROLLED_AREA(SyncObjType.DEV, ControlledAreaDataTemplate.class, DevType.CONTROLLED_AREA),
    @ApiDocumentation("CAMERA DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_CAMERA(SyncObjType.DEV, CameraDataTemplate.class, DevType.CAMERA),
    @ApiDocumentation("VMS DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_VMS(SyncObjType.DEV, VMSDataTemplate.class, DevType.VMS),
    @ApiDocumentation("PSMS DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_PSMS(SyncObjType.DEV, PSMSDataTemplate.class, DevType.PSMS),
    @ApiDocumentation("DISPLAY DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_DISPLAY(SyncObjType.DEV, DisplayDataTemplate.class, DevType.DISPLAY),
    @ApiDocumentation("KEYPAD DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_KEYPAD(SyncObjType.DEV, KeypadDataTemplate.class, DevType.KEYPAD),
    @ApiDocumentation("DEV_GROUP DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_DEV_GROUP(SyncObjType.DEV, DevGroupDataTemplate.class, DevType.DEV_GROUP),
    @ApiDocumentation("EXTERNAL_SYSTEM_DEV DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_EXTERNAL_SYSTEM_DEV(SyncObjType.DEV, ExternalSystemDevDataTemplate.class, DevType.EXTERNAL_SYSTEM_DEV),
    @ApiDocumentation("EXTERNAL_OTHER_DEV DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_EXTERNAL_OTHER_DEV(SyncObjType.DEV, ExternalOtherDevDataTemplate.class, DevType.EXTERNAL_OTHER_DEV),
    @ApiDocumentation("ELEVATOR DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_ELEVATOR(SyncObjType.DEV, ElevatorDataTemplate.class, DevType.ELEVATOR),
    @ApiDocumentation("ELEVATOR_FLOOR DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_ELEVATOR_FLOOR(SyncObjType.DEV, ElevatorFloorDataTemplate.class, DevType.ELEVATOR_FLOOR),
    @ApiDocumentation("CRED_READER_OUTPUT DevDataTemplate") @SerializationConditional(exclude = "NO_DATA_UNUSED") DEV_DATA_TEMPLATE_CRED_READER_OUTPUT(SyncObjType.DEV, CredReaderOutputDataTemplate.class, DevType.CRED_READER_OUTPUT),

    /**
     * The intercom, kiosk and tunnel gateway pairs put the Dev entry directly before its template,
     * keeping the Dev-first order that forDiscriminator relies on for shared DevType values.
     */
    @ApiDocumentation("INTERCOM Dev") @SerializationConditional(exclude = "NO_INTERCOM") DEV_INTERCOM(SyncObjType.DEV, Intercom.class, DevType.INTERCOM),
    @ApiDocumentation("INTERCOM DevDataTemplate") @SerializationConditional(exclude = "NO_INTERCOM") DEV_DATA_TEMPLATE_INTERCOM(SyncObjType.DEV, IntercomDataTemplate.class, DevType.INTERCOM),

    @ApiDocumentation("KIOSK Dev") @SerializationConditional(exclude = "NO_KIOSK") DEV_KIOSK(SyncObjType.DEV, Kiosk.class, DevType.KIOSK),
    @ApiDocumentation("KIOSK DevDataTemplate") @SerializationConditional(exclude = "NO_KIOSK") DEV_DATA_TEMPLATE_KIOSK(SyncObjType.DEV, KioskDataTemplate.class, DevType.KIOSK),

    @ApiDocumentation("TUNNEL_GATEWAY Dev") @SerializationConditional(exclude = "NO_TUNNEL_GATEWAY") DEV_TUNNEL_GATEWAY(SyncObjType.DEV, TunnelGateway.class, DevType.TUNNEL_GATEWAY),
    @ApiDocumentation("TUNNEL_GATEWAY DevDataTemplate") @SerializationConditional(exclude = "NO_TUNNEL_GATEWAY") DEV_DATA_TEMPLATE_TUNNEL_GATEWAY(SyncObjType.DEV, TunnelGatewayDataTemplate.class, DevType.TUNNEL_GATEWAY),
    ;

    /**
     * Top-level category this subtype belongs to. forObjectIfSyncObj compares the category's
     * domain class with this constant's to decide whether the object must be inspected further.
     */
    @NonNull
    public final SyncObjType syncObjType;
    /**
     * Class that an object must be an instance of, or that a looked-up class must extend, for this
     * constant to match. Several constants share Cred, CredTemplate, CredDataTemplate or Sched.
     */
    @NonNull
    public final Class domainClass;
    /**
     * Enum value naming the subtype inside its category (DevType, DataFormatType, DataLayoutType,
     * SupervisionType or PrivType). It is null for the usage-based subtypes, which are split by
     * object contents instead.
     */
    @CheckForNull
    public final Enum discriminator;

    SyncObjSubType(@NonNull SyncObjType syncObjType, @NonNull Class domainClass, @CheckForNull Enum discriminator)
    {
        this.syncObjType = syncObjType;
        this.domainClass = domainClass;
        this.discriminator = discriminator;
    }

    /**
     * Returns the first constant whose domain class is the given class or a supertype of it, so
     * subclasses of a domain class also match. No object contents are available here, so
     * usage-based groups resolve to whichever entry is declared first: Cred.class gives CRED_APP
     * and Sched.class gives SCHED_CONFIG. An unmatched class raises IllegalArgumentException
     * carrying the class's text.
     */
    @NonNull
    public static SyncObjSubType forDomainClass(@NonNull Class domainClass)
    {
        for (SyncObjSubType t : SyncObjSubType.values())
        {
            if (t.domainClass.isAssignableFrom(domainClass))
            {
                return t;
            }
        }

        throw new IllegalArgumentException("" + domainClass);
    }

    /**
     * Matches by reference equality, which is exact for enum constants; the first declared
     * constant holding the same value wins, so a shared DevType yields the Dev entry, not its
     * template. Values from different enum types never compare equal, even when their names
     * coincide. An unmatched value throws IllegalArgumentException.
     */
    @NonNull
    public static SyncObjSubType forDiscriminator(@NonNull Enum discriminator)
    {
        for (SyncObjSubType t : SyncObjSubType.values())
        {
            if (t.discriminator == discriminator)
            {
                return t;
            }
        }

        throw new IllegalArgumentException("" + discriminator);
    }

    /**
     * Strict form of forObjectIfSyncObj. It runs the same search, but a null result becomes an
     * IllegalArgumentException naming the object's runtime class.
     */
    @NonNull
    public static SyncObjSubType forObject(@NonNull Object o)
    {
        SyncObjSubType result = forObjectIfSyncObj(o);
        if (result != null)
        {
            return result;
        }
        throw new IllegalArgumentException("" + o.getClass());

    }

    /**
     * Resolves an instance against its runtime class and contents, or returns null when no
     * constant fits. Null also comes back for a Cred, CredTemplate, CredDataTemplate or Sched
     * whose contents select none of its usage subtypes, such as a Cred allowing both DOOR and APP
     * or a Sched with null uses, unless a later constant also matches its class.
     */
    @CheckForNull
    public static SyncObjSubType forObjectIfSyncObj(@NonNull Object o)
    {
        for (SyncObjSubType t : SyncObjSubType.values())
        {
            // isAssignableFrom on the runtime class lets instances of subclasses match a domain
            // class too.
            if (t.domainClass.isAssignableFrom(o.getClass()))
            {
                // When the constant's class equals its category's class, the object is inspected
                // to pick a usage subtype. If no inspection branch returns, the loop continues to
                // later constants instead of failing. When the classes differ, the class match
                // alone decides.
                if (t.domainClass == t.syncObjType.domainClass)
                {
                    // See if it has any finer sub-type, like the CredTemplate subtype (by PrivType)
                    if (t.domainClass == Cred.class)
                    {
                        Cred cred = (Cred) o;
                        // Only a Cred restricted to exactly one privilege type is classified. A
                        // null wrapper or a set with any size other than one falls through to the
                        // next constant.
                        if (cred.getAllowedPrivTypes() != null)
                        {
                            Set<PrivType> privTypes = cred.getAllowedPrivTypes().getPrivTypes();
                            if (privTypes.size() == 1)
                            {
                                // With a single element, the iterator's first value is the only
                                // one. Example: for allowed types {DOOR}, CRED_APP is reached
                                // first and fails the APP test. The loop advances to CRED_DOOR,
                                // which passes the DOOR test and is returned.
                                PrivType privType = privTypes.iterator().next();

                                if (privType == PrivType.DOOR && t == CRED_DOOR)
                                {
                                    return t;
                                }

                                if (privType == PrivType.APP && t == CRED_APP)
                                {
                                    return t;
                                }
                            }
                        }
                    }
                    else if (t.domainClass == CredTemplate.class)
                    {
                        CredTemplate credTemplate = (CredTemplate) o;
                        // Unlike Cred, CredTemplate exposes the allowed privilege types directly
                        // as a set. The same one-type rule then picks CRED_TEMPLATE_DOOR or
                        // CRED_TEMPLATE_APP.
                        if (credTemplate.getAllowedPrivTypes() != null)
                        {
                            Set<PrivType> privTypes = credTemplate.getAllowedPrivTypes();
                            if (privTypes.size() == 1)
                            {
                                PrivType privType = privTypes.iterator().next();

                                if (privType == PrivType.DOOR && t == CRED_TEMPLATE_DOOR)
                                {
                                    return t;
                                }

                                if (privType == PrivType.APP && t == CRED_TEMPLATE_APP)
                                {
                                    return t;
                                }
                            }
                        }
                    } else if (t.domainClass == Sched.class)
                    {
                        Sched sched = (Sched) o;

                        // A Sched with null uses matches none of the three Sched subtypes. Each
                        // constant checks only its own flag, so a schedule with both config-only
                        // and access-only set reaches SCHED_CONFIG first and returns it.
                        if (sched.getUses() != null)
                        {
                            SchedUses schedUses = sched.getUses();
                            if (t == SCHED_CONFIG && schedUses.getConfigOnly())
                            {
                                return t;
                            }

                            if (t == SCHED_ACCESS && schedUses.getAccessOnly())
                            {
                                return t;
                            }

                            if (t == SCHED_DOOR_MODE && schedUses.getDoorModeOnly())
                            {
                                return t;
                            }
                        }
                    } else if (t.domainClass == CredDataTemplate.class)
                    {
                        CredDataTemplate credDataTemplate = (CredDataTemplate) o;
                        // CredDataTemplate follows the CredTemplate pattern, choosing
                        // CRED_DATA_TEMPLATE_DOOR or CRED_DATA_TEMPLATE_APP only when exactly one
                        // privilege type is allowed.
                        if (credDataTemplate.getAllowedPrivTypes() != null)
                        {
                            Set<PrivType> privTypes = credDataTemplate.getAllowedPrivTypes();
                            if (privTypes.size() == 1)
                            {
                                PrivType privType = privTypes.iterator().next();

                                if (privType == PrivType.DOOR && t == CRED_DATA_TEMPLATE_DOOR)
                                {
                                    return t;
                                }

                                if (privType == PrivType.APP && t == CRED_DATA_TEMPLATE_APP)
                                {
                                    return t;
                                }
                            }
                        }
                    }
                }
                else
                {
                    // The constant's class differs from its category's class, so it is returned as
                    // soon as the class matches, without looking at the object's contents.
                    return t;
                }
            }
        }

        // Reached when no constant matched the runtime class, or when every inspected usage
        // subtype was rejected. forObject turns this null into an exception.
        return null;
    }
}
