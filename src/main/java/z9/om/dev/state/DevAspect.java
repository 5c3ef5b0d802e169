/*
 * Fixed catalogue of the separate aspects of state a Dev can report, such as door forced, battery
 * level or upstream communication links, each with an API description of what its state and data
 * carry. Constants built with a DevType argument record the one device type they belong to in
 * appliesToDevType; those built without one leave it null, meaning any type. indexOf maps a
 * constant to its position in declaration order, so that order is part of the contract: inserting
 * or reordering constants shifts the index of every later one.
 */
package z9.om.dev.state;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.DevType;

/**
 * Represents an aspect of a device's state.
 * Most devices only have a single aspect.  What the meanings of each aspect are is defined here.
 */
@ApiDocumentation("An aspect of the state of a Dev.")
@Community
@XmlType(name="DevAspect",
         namespace="minotro.com")
public enum DevAspect {

    /**
     * Index 0; applies to any device type because it is built without a DevType.
     */
    @ApiDocumentation("Primary aspect.  Most devices only have a single aspect, this one.")
    @Community
        PRIMARY,

    @ApiDocumentation("Secondary/backup communications.")
        SECONDARY_COMM,

    @ApiDocumentation("Battery level.")
        BATTERY_LEVEL,

    @ApiDocumentation("Battery integrity (if active, replace battery).")
        BATTERY_REPLACE,

    @ApiDocumentation("Battery charging.")
        BATTERY_CHARGING,

    /**
     * Built with DevType.DOOR, so appliesToDevType is DOOR; indexOf gives 5.
     */
    @ApiDocumentation("Door: forced.")
    @Community
        DOOR_FORCED(DevType.DOOR),

    @ApiDocumentation("Door: held.")
    @Community
        DOOR_HELD(DevType.DOOR),

    @ApiDocumentation("Sensor (environmental): Temperature.")
        TEMPERATURE(DevType.SENSOR),

    @ApiDocumentation("Sensor (environmental): Humidity.")
        HUMIDITY(DevType.SENSOR),

    /**
     * Both camera aspects carry the NO_VIDEO serialization condition tag.
     */
    @ApiDocumentation("Camera: Video motion detection.")
    @SerializationConditional(exclude = "NO_VIDEO")
        VMD(DevType.CAMERA),

    @ApiDocumentation("Camera: Movie recording in progress.")
    @SerializationConditional(exclude = "NO_VIDEO")
        MOVIE(DevType.CAMERA),

    @ApiDocumentation("ControlledArea: access control.")
        ACCESS_CONTROL(DevType.CONTROLLED_AREA),

    @ApiDocumentation("ControlledArea: intrusion.")
    @SerializationConditional(exclude = "NO_INTRUSION")
        INTRUSION(DevType.CONTROLLED_AREA),

    @ApiDocumentation("Software update.  ActivityState is whether active or not.  Cooked value can be between 0 and 100 for % complete.")
        SOFTWARE_UPDATE,

    @ApiDocumentation("Software (or firmware) version.  data contains string representing version.")
        SOFTWARE_VERSION,

    @ApiDocumentation("Door: unlocked.")
    @Community
        DOOR_UNLOCKED(DevType.DOOR),

    @ApiDocumentation("Door: open.")
    @Community
        DOOR_OPEN(DevType.DOOR),

    /**
     * Bound to CRED_READER, while CRED_READER below is bound to DOOR so reader state can be read
     * as a door aspect.
     */
    @ApiDocumentation("CredReader: beeper.  Allows the beeper of a cred reader to be referenced in a policy even if it is not its own device.")
        CRED_READER_BEEPER(DevType.CRED_READER),

    @ApiDocumentation("Door: jammed.")
        DOOR_JAMMED(DevType.DOOR),

    @ApiDocumentation("Door: deadbolt.")
        DEADBOLT(DevType.DOOR),

    @ApiDocumentation("Serial number/identification.")
        SERIAL_NUMBER,

    @ApiDocumentation("Local door status:  Privacy setting on a door, Escape and return - special mode where the door stays unlocked after a REX.")
    @SerializationConditional(exclude="NO_DATA_DOOR_LOCAL_STATE")
        DOOR_LOCAL(DevType.DOOR),

    @ApiDocumentation("Door: storage locker occupied.")
    @SerializationConditional(exclude = "NO_STORAGE_LOCKER")
        STORAGE_LOCKER_OCCUPIED(DevType.DOOR),

    @ApiDocumentation("Secondary tamper.")
        SECONDARY_TAMPER,

    /**
     * The aspect is named after the reader but its appliesToDevType is DOOR.
     */
    @ApiDocumentation("Door: credential reader.  Allows the state (particularly online/offline) of the reader to be considered an aspect of the door, so that the reader itself can be ignored for device state purposes.")
        CRED_READER(DevType.DOOR),

    @ApiDocumentation("MAC Address.")
        MAC_ADDRESS,

    @ApiDocumentation("Signal quality (wireless devices).")
        SIGNAL_QUALITY,

    @ApiDocumentation("Door: CredReader: software (or firmware) version.  data contains string representing version.")
        CRED_READER_SOFTWARE_VERSION(DevType.DOOR),

    /**
     * EXTERNAL_0 through EXTERNAL_7 are eight consecutive type-free slots at indexes 28 through
     * 35.
     */
    @ApiDocumentation("Externally-defined 0.")
        EXTERNAL_0,

    @ApiDocumentation("Externally-defined 1.")
        EXTERNAL_1,

    @ApiDocumentation("Externally-defined 2.")
        EXTERNAL_2,

    @ApiDocumentation("Externally-defined 3.")
        EXTERNAL_3,

    @ApiDocumentation("Externally-defined 4.")
        EXTERNAL_4,

    @ApiDocumentation("Externally-defined 5.")
        EXTERNAL_5,

    @ApiDocumentation("Externally-defined 6.")
        EXTERNAL_6,

    @ApiDocumentation("Externally-defined 7.")
        EXTERNAL_7,

    /**
     * Bound to IO_CONTROLLER; per its description, ActivityState is WARNING for a stale backup and
     * ACTIVE when none exists.
     */
    @ApiDocumentation("Last database backup.  Data is filename, ActivityState is WARNING if backup is older than the default threshold, and ACTIVE if no backup at all.  Only applies to controllers, and in particular primary controllers. ")
    @SerializationConditional(exclude = "NO_BACKUP")
        LAST_DB_BACKUP(DevType.IO_CONTROLLER),

    @ApiDocumentation("For systems (controllers) configured to connect to the cloud, this is for the communications state reported locally, for the upstream cloud connection.")
        CLOUD_COMM,

    @ApiDocumentation("Used to indicate whether there is a significant clock difference between the systems.  This can be especially important for say, a VMS, to get recorded video clips to match up to the correct time.")
        CLOCK_SYNC,

    @ApiDocumentation("Used to indicate whether a software update is pending - generally for a software update that is going to happen, but isn't happening yet.  ActivityState of ACTIVE means pending.  data can be set to the name of the software update.")
        SOFTWARE_UPDATE_PENDING,

    @ApiDocumentation("Last communications, for periodically connected devices.  hwTime will be set to the last communications time.")
        LAST_COMM,

    @ApiDocumentation("Door: monitored open.  Somewhere in between \"open\" and \"forced\" - used primarily for door-contact-only doors.")
    @SerializationConditional(exclude="NO_DOOR_MONITORED_OPEN")
        DOOR_MONITORED_OPEN(DevType.DOOR),

    @ApiDocumentation("Can be set for (OSDP) Subcontrollers and Readers. Hex, no colons, 6 hex digits/3 bytes, lowercase")
        VENDOR_OUI,

    @ApiDocumentation("Can be set for (OSDP) Subcontrollers and Readers. Interpretation depends on vendor oui")
        EXTERNAL_DEV_MOD_ID,

    @ApiDocumentation("Can be set for (OSDP) Subcontrollers and Readers. Decimal string, vendor-specific")
        HARDWARE_VERSION,

    @ApiDocumentation("Tertiary tamper.")
        TERTIARY_TAMPER,

    @ApiDocumentation("For systems (controllers) configured for host communication (non-cloud), this is for the communications state reported locally, for the upstream host connection.")
        HOST_COMM,

    @ApiDocumentation("Device file transfer.  ActivityState is whether active or not.  Cooked value can be between 0 and 100 for % complete.")
        DEVICE_FILE_TRANSFER,

    /**
     * Last constant, index 48 of the 49 declared.
     */
    @ApiDocumentation("For SP-Core controllers in a peer-coordination group, this is the communications state for the link to a peer controller, as seen from this controller and reported locally on its local representation of that peer.  Reported locally only (for the on-controller view); never propagated upstream.")
        PEER_COMM,

    /**
     * Ends the constant list; new constants placed just before it take the next index and leave
     * every existing index unchanged.
     */
    ;


    /**
     * the device type that this aspect applies to; null means "applies to any device type"
     */
    @CheckForNull
    public final DevType appliesToDevType;


    /**
     * Creates a new instance. Applies to any Dev.
     */
    DevAspect() {
        // Used by every constant written without parentheses, such as BATTERY_LEVEL, which
        // therefore applies to any device type.
        this.appliesToDevType = null;
    }


    /**
     * Creates a new instance.
     *
     * @param appliesToDevType the device type that this aspect applies to
     */
    DevAspect(DevType appliesToDevType) {
        // Used by constants such as DOOR_HELD(DevType.DOOR), recording the single type they belong
        // to.
        this.appliesToDevType = appliesToDevType;
    }


    /**
     * Returns the index for this DevAspect
     * @param devAspect
     * @return index
     * @throws IllegalArgumentException if not found
     */

    public static final int indexOf(DevAspect devAspect) {
        // Linear scan of declaration order, so for any non-null constant the result equals its
        // ordinal, e.g. SECONDARY_COMM gives 1.
        for(int i=0;i<values().length;i++){
            if (devAspect == values()[i]){
                return i;
            }
        }
        // Reached only for null, since every constant matches its own slot; the message is then
        // the text "null".
        throw new IllegalArgumentException(String.valueOf(devAspect));
    }

}
