/*
 * Holds the prebuilt DevPlatformInfo for the core platform, whose device types are node devices
 * and external-system devices. It declares 27 event codes covering daemon startup, node status,
 * login and logout, impersonation, schedule transitions and the incident lifecycle, plus 27 sub
 * codes that add detail to them. Its eight actions cover schedule overrides, credential and holder
 * state resets, policy triggers and variables, and node resync. Unlike the door-platform holder in
 * this package, it passes only the first nine builder arguments, leaving out video,
 * update-validator and creation-template settings. The instance is built once at class load, and
 * getInstance returns it on every call.
 */
package z9.platform;

import java.util.EnumSet;
import java.util.Set;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.actions.DevActionType;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
public final class CoreDevPlatformInfoHolder implements DevPlatformInfoHolder {
    /**
     * Stored as an EnumSet, so membership tests are constant-time and iteration follows enum
     * declaration order rather than the order listed here.
     */
    private static final Set<EvtCode> EVT_CODES = EnumSet.of(
            EvtCode.DAEMON_STARTUP
            , EvtCode.NODE_ONLINE
            , EvtCode.NODE_OFFLINE
            , EvtCode.LOGIN_GRANTED
            , EvtCode.LOGIN_DENIED
            , EvtCode.LOGOUT
            , EvtCode.IMPERSONATION_STARTED
            , EvtCode.IMPERSONATION_ENDED
            , EvtCode.SCHED_ACTIVE
            , EvtCode.SCHED_INACTIVE
			, EvtCode.INCIDENT_CREATED
			, EvtCode.INCIDENT_DELETED
			, EvtCode.INCIDENT_COMMENTED
			, EvtCode.INCIDENT_UPDATED
			, EvtCode.INCIDENT_ASSIGNED
			, EvtCode.INCIDENT_UNASSIGNED
			, EvtCode.INCIDENT_UPDATED_PRIORITY
			, EvtCode.INCIDENT_STATE_NEW
			, EvtCode.INCIDENT_STATE_ACKNOWLEDGED
			, EvtCode.INCIDENT_STATE_CONFIRMED
			, EvtCode.INCIDENT_STATE_RESOLVED
			, EvtCode.INCIDENT_STATE_SUSPENDED
			, EvtCode.INCIDENT_STATE_CLOSED
			, EvtCode.INCIDENT_RESOLUTION_UPDATED
			, EvtCode.INCIDENT_ATTACHMENT_CREATED
			, EvtCode.INCIDENT_ATTACHMENT_UPDATED
			, EvtCode.INCIDENT_ATTACHMENT_DELETED
            );
    /**
     * Sub codes fall into groups by name: four access-denied reasons, three belated or premature
     * schedule transitions, four incident attachment media kinds, two updated incident fields, two
     * priority directions, six resolutions and six previous incident states.
     */
    private static final Set<EvtSubCode> EVT_SUB_CODES = EnumSet.of(
    		EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_USERNAME
    		, EvtSubCode.ACCESS_DENIED_INCORRECT_PASSWORD
    		, EvtSubCode.ACCESS_DENIED_NONUNIQUE_CRED_USERNAME
    		, EvtSubCode.ACCESS_DENIED_APP_NO_ROLES
    		, EvtSubCode.SCHED_ACTIVE_BELATED
    		, EvtSubCode.SCHED_INACTIVE_BELATED
    		, EvtSubCode.SCHED_INACTIVE_PREMATURE
    		, EvtSubCode.INCIDENT_ATTACHMENT_IMAGE
    		, EvtSubCode.INCIDENT_ATTACHMENT_VIDEO
    		, EvtSubCode.INCIDENT_ATTACHMENT_AUDIO
    		, EvtSubCode.INCIDENT_ATTACHMENT_DOCUMENT
    		, EvtSubCode.INCIDENT_UPDATED_NAME
    		, EvtSubCode.INCIDENT_UPDATED_LOCATION
    		, EvtSubCode.INCIDENT_PRIORITY_INCREASED
    		, EvtSubCode.INCIDENT_PRIORITY_DECREASED
    		, EvtSubCode.INCIDENT_RESOLUTION_NORMAL
    		, EvtSubCode.INCIDENT_RESOLUTION_UNABLE_TO_VERIFY
    		, EvtSubCode.INCIDENT_RESOLUTION_FALSE_ALARM
    		, EvtSubCode.INCIDENT_RESOLUTION_DUPLICATE
    		, EvtSubCode.INCIDENT_RESOLUTION_INVALID
    		, EvtSubCode.INCIDENT_RESOLUTION_OTHER
    		, EvtSubCode.INCIDENT_PREV_STATE_NEW
    		, EvtSubCode.INCIDENT_PREV_STATE_ACKNOWLEDGED
    		, EvtSubCode.INCIDENT_PREV_STATE_CONFIRMED
    		, EvtSubCode.INCIDENT_PREV_STATE_RESOLVED
    		, EvtSubCode.INCIDENT_PREV_STATE_SUSPENDED
    		, EvtSubCode.INCIDENT_PREV_STATE_CLOSED
            );
    /**
     * Uses the shorter builder form that ends at the command-credential policy template types; no
     * door modes or such policy templates are declared, and a CredCapabilities with every field
     * null is passed.
     */
    private static final DevPlatformInfo INSTANCE = new DevPlatformInfoBuilder(DevPlatform.CORE
            , new DevType[] { DevType.NODE_DEV, DevType.EXTERNAL_SYSTEM_DEV }
            , new DevSubType[] {}
            , new DevActionCapabilities(new DevActionType[] {
                    DevActionType.SCHED_OVERRIDE_ACTIVATE
                    , DevActionType.SCHED_OVERRIDE_DEACTIVATE
                    , DevActionType.SCHED_OVERRIDE_RESET
                    , DevActionType.CRED_STATE_RESET
                    , DevActionType.CRED_HOLDER_STATE_RESET
                    , DevActionType.POLICY_TRIGGER
                    , DevActionType.SET_POLICY_VARIABLE
                    , DevActionType.NODE_DEV_RESYNC
                    })
            , new CredCapabilities()
            , EVT_CODES
            , EVT_SUB_CODES
            , DevPlatformInfo.NO_DOOR_MODE_TYPES
            , DevPlatformInfo.NO_COMMAND_CRED_POLICY_TEMPLATE_TYPES
            ).build();

    /**
     * Same object on every call.
     */
    @Override
    public DevPlatformInfo getInstance() {
        return INSTANCE;
    }

}
