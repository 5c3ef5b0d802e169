/*
 * Turns JSON API requests into device actions. Each public handler reads its query parameters,
 * finds the target devices, checks what the caller may do, builds a parameter object for the
 * action and passes it with a DevActionType to
 * core.daemonGlobals.driverCoordinator.executeDevAction, wrapped in a SessionHolder built from the
 * request's Hibernate session. Handlers that act on many devices get a set from the injected
 * JsonApiDevResolver, giving it the action type and the enforcer. Handlers that act on one device
 * call the static getDevFromParameters and then test allowDevAction themselves, so that test must
 * come before the execute call. Shared private helpers read the optional durationSecs and
 * policyPriority assertion conditions, build credential lookup restrictions and run actions that
 * take no parameters. Every handler returns an empty JSON object, and rejected or malformed
 * requests leave as ForbiddenException or BadRequestException before the action is executed.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.annotations.Community;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CameraPtzGoToPresetDevActionParams;
import z9.om.dev.actions.ControlledAreaResetOccupancyDevActionParams;
import z9.om.dev.actions.ControllerFactoryResetDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredReaderCommConfigDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.actions.DeviceFileTransferDevActionParams;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.RestoreBackupDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeStaticState;
import z9.om.dev.types.DoorModeType;
import z9.om.devicefile.DeviceFile;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;
import z9.om.policy.expression.IntExpression;
import z9.om.sched.Sched;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.platform.SoftwareUpdateUpgradePath;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiDevResolver;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.xml.CredHolderRef;
import z9.xml.DevRef;
import z9.xml.DeviceFileRef;
import z9.xml.SoftwareUpdateRef;

/**
 * Handler for device action endpoints. The core passed to the constructor goes to the superclass,
 * and the inherited core field supplies dbFacade, daemonGlobals and the allowUpdate checks used
 * here. The class is final and holds no request state, so one instance can serve calls whose
 * session, user and enforcer all arrive as arguments.
 */
public final class DevActionHandler extends BaseHandler {

    /**
     * Class-wide logger for refused permission checks and for audit lines. Those messages start
     * with JsonServletCore.logPrefix(user), so each line shows who made the request.
     */
    private static final Logger logger = LogManager.getLogger(DevActionHandler.class);

    /**
     * Finds the device set for handlers that may target several devices, such as groups.
     * Single-device handlers use the static JsonApiDevResolver.getDevFromParameters instead and do
     * their own allowDevAction test.
     */
    private final JsonApiDevResolver devResolver;

    /**
     * Keeps the resolver for use in later requests. The core goes to BaseHandler, which makes core
     * available to every handler method below.
     */
    public DevActionHandler(@NonNull JsonServletCore core, @NonNull JsonApiDevResolver devResolver) {
        super(core);
        this.devResolver = devResolver;
    }

    /**
     * Value of the "value" parameter that selects a reset action in place of a state. Matching
     * uses an exact, case-sensitive equals, so "reset" in lower case is not a reset request. It
     * goes on to the boolean or enum parser like any other value.
     */
    private static final String RESET = "RESET";

    /**
     * Activates, deactivates, resets or pulses actuators or device groups. The "value" parameter
     * and the optional pulseMillis decide the action. For example, value=RESET gives
     * ACTUATOR_RESET whatever pulseMillis says; value=true with no pulseMillis gives
     * ACTUATOR_ACTIVATE; value=false with pulseMillis=500 gives ACTUATOR_PULSE lasting 500. Only
     * the non-pulse branch reads the durationSecs and policyPriority assertion conditions.
     */
    @JsonMethod
    @Operation(
        summary = "Actuator: control",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "Boolean value for activate/deactivate, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "pulseMillis", description = "pulse duration in milliseconds for a pulse", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject actuatorControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // Reads "value" as a string first so the RESET sentinel can be found. A missing value
        // fails here, inside the required-parameter reader.
        boolean reset = NullSafe.equals(HTTP.getRequiredStringParameter(request, "value"), RESET);
        // The boolean reader runs only when the value is not RESET, so the sentinel is never given
        // to the boolean parser. In the reset case value is set to false, and nothing reads it
        // after that.
        boolean value = reset ? false : HTTP.getRequiredBooleanParameter(request, "value");
        // A missing pulseMillis defaults to 0, which selects the plain activate, deactivate or
        // reset path below.
        int pulseMillis = HTTP.getOptionalIntegerParameter(request, "pulseMillis", 0);

        // Any non-zero pulseMillis that comes with a boolean value takes the pulse branch, whether
        // the value is true or false, because the boolean plays no part in that branch.
        if (reset || pulseMillis == 0) {
            // Example: value=RESET gives ACTUATOR_RESET; value=true gives ACTUATOR_ACTIVATE;
            // value=false gives ACTUATOR_DEACTIVATE. The params argument below may be null when no
            // assertion conditions were sent.
            DevActionType devActionType = reset ? DevActionType.ACTUATOR_RESET : (value ? DevActionType.ACTUATOR_ACTIVATE : DevActionType.ACTUATOR_DEACTIVATE);
            var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.ACTUATOR, DevType.DEV_GROUP);
            core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        } else {
            // The pulse branch passes its duration in ActuatorPulseDevActionParams. It reads no
            // assertion conditions, so durationSecs and policyPriority sent with a pulse have no
            // effect.
            DevActionType devActionType = DevActionType.ACTUATOR_PULSE;
            var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.ACTUATOR, DevType.DEV_GROUP);
            core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, new ActuatorPulseDevActionParams(Integer.valueOf(pulseMillis)));
        }
        return new JSONObject();
    }

    /**
     * Starts a repeating pulse on actuators or device groups. The parameter object is always
     * built. It carries the assertion conditions, which may be empty, and, when given, the
     * RepeatingPulseConfig selected by the "repeatingPulseConfig" unid.
     */
    @JsonMethod
    public JSONObject actuatorRepeatingPulse(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        var params = new ActuatorRepeatingPulseDevActionParams();
        // Here the full conditions object is stored even when empty. Other handlers turn empty
        // conditions into a null params argument through getAssertionConditionsDevActionParams.
        params.setAssertionConditions(getDevActionAssertionConditions(request));

        // A missing parameter leaves the config unset on params. A number passed here is treated
        // as the unid of a RepeatingPulseConfig row.
        Integer repeatingPulseConfigUnid = HTTP.getOptionalIntegerParameter(request, "repeatingPulseConfig", null);
        if (repeatingPulseConfigUnid != null) {
            // Hibernate's session.load may return a proxy without reading the database, so an
            // unknown unid may only fail later, when the config is first used.
            RepeatingPulseConfig repeatingPulseConfig = session.load(RepeatingPulseConfig.class, repeatingPulseConfigUnid);
            params.setRepeatingPulseConfig(repeatingPulseConfig);
        }

        // Devices are resolved after params are built. A malformed durationSecs or policyPriority
        // therefore fails before the resolver runs.
        DevActionType devActionType = DevActionType.ACTUATOR_REPEATING_PULSE;
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.ACTUATOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, params);
        return new JSONObject();
    }

    /**
     * Activates, deactivates or resets sensors or device groups. It has the same value rules as
     * actuatorControl but no pulse option. Example: value=true with durationSecs=60 executes
     * SENSOR_ACTIVATE with assertion conditions that hold a duration of 60.
     */
    @JsonMethod
    @Operation(
        summary = "Sensor: control",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "Boolean value for activate/deactivate, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject sensorControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        boolean reset = NullSafe.equals(HTTP.getRequiredStringParameter(request, "value"), RESET);
        boolean value = reset ? false : HTTP.getRequiredBooleanParameter(request, "value");
        // RESET wins over the boolean; otherwise true maps to SENSOR_ACTIVATE and false to
        // SENSOR_DEACTIVATE.
        DevActionType devActionType = reset ? DevActionType.SENSOR_RESET : (value ? DevActionType.SENSOR_ACTIVATE : DevActionType.SENSOR_DEACTIVATE);
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.SENSOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Sets the local state of doors or device groups. The value is either RESET or a
     * DoorLocalState given as an enum name or an ordinal. DbFacade.doorLocalStateToDevActionType
     * turns it into an action type, and a state with no matching action is refused.
     */
    @JsonMethod
    @Operation(
        summary = "Door: door local control",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "DoorLocalState enum string or ordinal, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorLocalControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        DevActionType devActionType;
        // RESET is tested before enum parsing, so the sentinel never reaches fromEnumStr.
        if (value.equals(RESET)) {
            devActionType = DevActionType.DOOR_LOCAL_RESET;
        } else {
            var doorLocalState = JsonServletCore.fromEnumStr(DoorLocalState.class, value);
            devActionType = DbFacade.doorLocalStateToDevActionType(doorLocalState);
            // A null mapping means this DoorLocalState has no matching device action. The request
            // fails as a bad request before any device is resolved.
            if (devActionType == null) {
                throw new BadRequestException("Unsupported DoorLocalState: " + doorLocalState);
            }
        }
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Pans the camera left. Each camera PTZ handler checks the account's VIDEO license before
     * resolving devices and accepts only CAMERA devices, not device groups. It then executes the
     * parameterless action through zeroParamDevAction.
     */
    @JsonMethod
    public JSONObject cameraPtzLeft(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // The license check runs before the resolver, so an account without the VIDEO quantity
        // fails before any device lookup.
        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_LEFT, DevType.CAMERA);
    }

    /**
     * Pans right, with the same license check and CAMERA-only resolution as cameraPtzLeft.
     */
    @JsonMethod
    public JSONObject cameraPtzRight(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_RIGHT, DevType.CAMERA);
    }

    /**
     * Tilts up; only the action type differs from the other single-step PTZ handlers.
     */
    @JsonMethod
    public JSONObject cameraPtzUp(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_UP, DevType.CAMERA);
    }

    /**
     * Tilts down; only the action type differs from the other single-step PTZ handlers.
     */
    @JsonMethod
    public JSONObject cameraPtzDown(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_DOWN, DevType.CAMERA);
    }

    /**
     * Zooms in, through the same license and CAMERA-only path.
     */
    @JsonMethod
    public JSONObject cameraPtzIn(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_IN, DevType.CAMERA);
    }

    /**
     * Zooms out, through the same license and CAMERA-only path.
     */
    @JsonMethod
    public JSONObject cameraPtzOut(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_OUT, DevType.CAMERA);
    }

    /**
     * Diagonal move up and left; the diagonal handlers differ only in their action type.
     */
    @JsonMethod
    public JSONObject cameraPtzUpLeft(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_UP_LEFT, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzUpRight(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_UP_RIGHT, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzDownLeft(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_DOWN_LEFT, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzDownRight(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_DOWN_RIGHT, DevType.CAMERA);
    }

    /**
     * Sends cameras to their home position. It takes no preset argument, unlike
     * cameraPtzGoToPreset.
     */
    @JsonMethod
    public JSONObject cameraPtzHome(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_HOME, DevType.CAMERA);
    }

    /**
     * Moves one camera to a named preset. Unlike the other PTZ handlers it resolves a single
     * device, which may be a CAMERA or a DEV_GROUP, and tests allowDevAction itself rather than
     * going through the resolver. A presetName is required; presetExternalId is optional and stays
     * null when absent.
     */
    @JsonMethod
    public JSONObject cameraPtzGoToPreset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());
        // The static resolver returns one Dev and takes no enforcer, so the permission test below
        // is the only access check this handler makes on the device.
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CAMERA, DevType.DEV_GROUP);
        DevActionType devActionType = DevActionType.CAMERA_PTZ_GO_TO_PRESET;
        // The permission test comes before the preset parameters are read. A caller without the
        // right is therefore refused even if presetName is missing.
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "cameraPtzGoToPreset: !allowDevAction");
            throw new ForbiddenException();
        }

        String presetName = HTTP.getRequiredStringParameter(request, "presetName");
        // The external id may be null; CameraPtzGoToPresetDevActionParams receives it as it is.
        String presetExternalId = HTTP.getOptionalStringParameter(request, "presetExternalId", null);

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev,
            new CameraPtzGoToPresetDevActionParams(presetName, presetExternalId));
        return new JSONObject();
    }

    /**
     * Iris control: the open, close and auto handlers share the CAMERA-only parameterless path,
     * with the VIDEO license checked first.
     */
    @JsonMethod
    public JSONObject cameraPtzIrisOpen(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_IRIS_OPEN, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzIrisClose(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_IRIS_CLOSE, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzIrisAuto(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_IRIS_AUTO, DevType.CAMERA);
    }

    /**
     * Focus control: the near, far and auto handlers follow the same license check and
     * parameterless path.
     */
    @JsonMethod
    public JSONObject cameraPtzFocusNear(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_FOCUS_NEAR, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzFocusFar(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_FOCUS_FAR, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzFocusAuto(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_FOCUS_AUTO, DevType.CAMERA);
    }

    /**
     * Camera light on and off go through the same license check and parameterless path.
     */
    @JsonMethod
    public JSONObject cameraPtzLightOn(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_LIGHT_ON, DevType.CAMERA);
    }

    @JsonMethod
    public JSONObject cameraPtzLightOff(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer,
            session, cleanupRunnables, DevActionType.CAMERA_PTZ_LIGHT_OFF, DevType.CAMERA);
    }

    /**
     * Starts recording on one camera or device group. Like cameraPtzGoToPreset, it checks
     * allowDevAction itself after the single-device lookup. Unlike the PTZ motion handlers, it
     * passes the optional assertion conditions, so durationSecs or policyPriority can travel with
     * the request.
     */
    @JsonMethod
    public JSONObject cameraStartRecording(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        LicenseFacade.verify(Quantifiable.VIDEO, webAppAuthenticatedUser.getAccountLicense());
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CAMERA, DevType.DEV_GROUP);
        DevActionType devActionType = DevActionType.CAMERA_START_RECORDING;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "cameraStartRecording: !allowDevAction");
            throw new ForbiddenException();
        }

        // The params argument is null when neither durationSecs > 0 nor policyPriority was sent.
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Resyncs doors or device groups through the parameterless path. Query parameters other than
     * the device selectors are not read.
     */
    @JsonMethod
    @Operation(
        summary = "Door: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorResync(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.DOOR_RESYNC, DevType.DOOR, DevType.DEV_GROUP);
    }

    /**
     * Resyncs IO controllers or device groups; the resync, forget, reboot, backup and data
     * import/export handlers for controllers all use this parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerResync(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_RESYNC, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    /**
     * Executes CONTROLLER_FORGET on controllers or groups. It sends no extra parameters, so
     * anything beyond the device selection must come from stored device data or the driver.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: forget (replace)",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerForget(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_FORGET, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    /**
     * Executes DOOR_FORGET on doors or device groups through the parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "Door: forget (replace)",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorForget(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.DOOR_FORGET, DevType.DOOR, DevType.DEV_GROUP);
    }

    @JsonMethod
    @Operation(
        summary = "Door: reboot",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorReboot(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.DOOR_REBOOT, DevType.DOOR, DevType.DEV_GROUP);
    }

    /**
     * Executes CONTROLLER_DATA_IMPORT; no source or format parameter is read from the request.
     */
    @JsonMethod
    public JSONObject controllerDataImport(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_DATA_IMPORT, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    @JsonMethod
    public JSONObject controllerDataExport(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_DATA_EXPORT, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    /**
     * Resyncs VMS devices or groups through the parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "VMS: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject vmsResync(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.VMS_RESYNC, DevType.VMS, DevType.DEV_GROUP);
    }

    /**
     * The external-system resync, data import and data export handlers accept EXTERNAL_SYSTEM_DEV
     * or DEV_GROUP and read no action parameters.
     */
    @JsonMethod
    @Operation(
        summary = "ExternalSystemDev: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject externalSystemDevResync(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.EXTERNAL_SYSTEM_DEV_RESYNC, DevType.EXTERNAL_SYSTEM_DEV, DevType.DEV_GROUP);
    }

    @JsonMethod
    public JSONObject externalSystemDevDataImport(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.EXTERNAL_SYSTEM_DEV_DATA_IMPORT, DevType.EXTERNAL_SYSTEM_DEV, DevType.DEV_GROUP);
    }

    @JsonMethod
    public JSONObject externalSystemDevDataExport(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.EXTERNAL_SYSTEM_DEV_DATA_EXPORT, DevType.EXTERNAL_SYSTEM_DEV, DevType.DEV_GROUP);
    }

    /**
     * Resyncs node devices or device groups through the parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "NodeDev: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject nodeDevResync(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.NODE_DEV_RESYNC, DevType.NODE_DEV, DevType.DEV_GROUP);
    }

    /**
     * Momentarily unlocks doors or device groups. Four optional timing overrides are read:
     * extDoorTime, strikeTime, heldTime and heldPreAlarmWarnTime. If none is given, the action
     * runs without a params object; if any is given, all four go in one
     * DoorMomentaryUnlockDevActionParams, with the unset ones left null. Example: strikeTime=5
     * alone gives params (null, 5, null, null).
     */
    @Community
    @JsonMethod
    @Operation(
        summary = "Controller: resync",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "extDoorTime", description = "Use extended door times", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "strikeTime", description = "Strike time", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "heldTime", description = "Held time", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "heldPreAlarmWarnTime", description = "Held pre-alarm warning time", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorMomentaryUnlock(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // Each override keeps null as its default so that an absent value can be told apart from
        // false or 0.
        Boolean extDoorTime = HTTP.getOptionalBooleanParameter(request, "extDoorTime", null);
        Integer strikeTime = HTTP.getOptionalIntegerParameter(request, "strikeTime", null);
        Integer heldTime = HTTP.getOptionalIntegerParameter(request, "heldTime", null);
        Integer heldPreAlarmWarnTime = HTTP.getOptionalIntegerParameter(request, "heldPreAlarmWarnTime", null);

        DevActionType devActionType = DevActionType.DOOR_MOMENTARY_UNLOCK;
        // Devices are resolved once and serve both execute paths below.
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP);
        // This chooses between two executeDevAction overloads: without params when every override
        // is null, with params otherwise.
        if (extDoorTime == null && strikeTime == null && heldTime == null && heldPreAlarmWarnTime == null) {
            core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs);
        } else {
            core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, new DoorMomentaryUnlockDevActionParams(extDoorTime, strikeTime, heldTime, heldPreAlarmWarnTime));
        }
        return new JSONObject();
    }

    /**
     * Changes the door mode of doors, device groups, node devices or controlled areas. The mode
     * comes from "value" (RESET, a message key or a DoorModeType) or, when value is absent, from
     * individual flag parameters. After the devices are resolved, every one of them must pass the
     * door-mode permission test before the action runs, so a single refused device stops the whole
     * request.
     */
    @Community
    @JsonMethod
    @Operation(
        summary = "Door: mode change",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "Door mode type, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "policyPriority", description = "Policy priority level: DEFAULT, SCHEDULE, POLICY_OVERRIDE, MANUAL_OVERRIDE, EMERGENCY", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "durationSecs", description = "Duration in seconds for the override", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorModeChange(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        DoorModeDevActionParams doorModeDevActionParams;
        // An absent value is a separate case from RESET, not an error. It selects the custom mode
        // built from separate parameters further down.
        String value = HTTP.getOptionalStringParameter(request, "value", null);
        if (value != null) {
            // A reset carries no DoorMode; the true flag marks a reset to default, which the
            // permission block below checks through isResetToDefault.
            if (value.equals(RESET)) {
                doorModeDevActionParams = new DoorModeDevActionParams(true, getDevActionAssertionConditions(request));
            } else {
                // A message key is tried first. Only when it matches no known mode is the same
                // string parsed as a DoorModeType name or ordinal.
                DoorMode doorMode = CommonDoorModes.forMessageKey(value);
                if (doorMode == null) {
                    // The enum parse runs only after the message-key lookup gives nothing, so a
                    // string that is valid both ways resolves as a message key.
                    DoorModeType doorModeType = JsonServletCore.fromEnumStr(DoorModeType.class, value);
                    doorMode = CommonDoorModes.forDoorModeType(doorModeType);
                }
                doorModeDevActionParams = new DoorModeDevActionParams(doorMode, getDevActionAssertionConditions(request));
            }
        } else {
            // Custom mode: each flag is optional and stays null when absent, so the new DoorMode
            // holds only what the caller sent.
            DoorMode doorMode = new DoorMode();
            doorMode.setAllowCard(HTTP.getOptionalBooleanParameter(request, "allowCard", null));
            doorMode.setAllowUniquePin(HTTP.getOptionalBooleanParameter(request, "allowUniquePin", null));
            doorMode.setRequireConfirmingPinWithCard(HTTP.getOptionalBooleanParameter(request, "requireConfirmingPinWithCard", null));
            String staticStateString = HTTP.getOptionalStringParameter(request, "staticState", null);
            // The static state string may be null here; it goes to fromEnumStr as it is, and the
            // result is stored without a check.
            DoorModeStaticState staticState = JsonServletCore.fromEnumStr(DoorModeStaticState.class, staticStateString);
            doorMode.setStaticState(staticState);
            doorMode.setCheckCardFacilityCodeOnly(HTTP.getOptionalBooleanParameter(request, "checkCardFacilityCodeOnly", null));
            doorModeDevActionParams = new DoorModeDevActionParams(doorMode, getDevActionAssertionConditions(request));
        }

        DevActionType devActionType = DevActionType.DOOR_MODE_CHANGE;
        // Devices are resolved after the mode is parsed, so a malformed mode value fails before
        // the resolver runs.
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP, DevType.NODE_DEV, DevType.CONTROLLED_AREA);

        // The two branches check different rights. A concrete mode is tested against allowDoorMode
        // with the converted type; a reset is tested against allowDoorModeReset.
        if (!doorModeDevActionParams.isResetToDefault()) {
            DoorModeType doorModeType = CommonDoorModes.doorModeToDoorModeType(doorModeDevActionParams.getDoorMode());
            // A mode, and in particular a custom flag combination, that maps to no DoorModeType
            // cannot be checked against permissions, so the request is refused as a bad request.
            if (doorModeType == null) {
                throw new BadRequestException("Cannot convert DoorMode to DoorModeType");
            }
            // Every device is checked before anything runs. The first refusal throws, and the
            // action is executed on none of them.
            for (Dev dev : devs) {
                if (!webAppRestrictionEnforcer.allowDoorMode(dev, doorModeType)) {
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doorModeChange: !allowDoorMode: " + doorModeType);
                    throw new ForbiddenException();
                }
            }
        } else {
            // On reset, each device needs allowDoorModeReset; the DoorMode itself is not
            // consulted.
            for (Dev dev : devs) {
                if (!webAppRestrictionEnforcer.allowDoorModeReset(dev)) {
                    logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doorModeChange: !allowDoorModeReset");
                    throw new ForbiddenException();
                }
            }
        }
        // Reached only when every device has passed, so the action covers the whole resolved set
        // at once.
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, doorModeDevActionParams);
        return new JSONObject();
    }

    /**
     * Changes the threat level of controlled areas, IO controllers, node devices or device groups.
     * The value is RESET or a ThreatLvl given as an enum name or an ordinal. Assertion conditions
     * are read only for a concrete level.
     */
    @Operation(
        summary = "Device: threat level change",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "ThreatLvl enum string or ordinal, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    @JsonMethod
    public JSONObject threatLvlChange(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        ThreatLvlDevActionParams threatLvlDevActionParams;
        // A reset builds the params from the single true flag and never reads durationSecs or
        // policyPriority, so those parameters have no effect on a reset.
        if (value.equals(RESET)) {
            threatLvlDevActionParams = new ThreatLvlDevActionParams(true);
        } else {
            ThreatLvl threatLvl = JsonServletCore.fromEnumStr(ThreatLvl.class, value);
            threatLvlDevActionParams = new ThreatLvlDevActionParams(threatLvl, getDevActionAssertionConditions(request));
        }

        DevActionType devActionType = DevActionType.THREAT_LVL_CHANGE;
        // The allowed device types differ from most handlers here: doors are not among them, and
        // CONTROLLED_AREA comes first.
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.CONTROLLED_AREA, DevType.IO_CONTROLLER, DevType.NODE_DEV, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, threatLvlDevActionParams);
        return new JSONObject();
    }

    /**
     * Masks or unmasks sensors or device groups. RESET selects SENSOR_MASKING_RESET; any other
     * value is parsed as a MaskingState and mapped by DevActionType.forSensorMaskingState.
     */
    @JsonMethod
    @Operation(
        summary = "Sensor: masking control",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "MaskingState enum string or ordinal, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject sensorMaskingControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        // NullSafe.equals is used although value is required. The RESET test comes first, so the
        // sentinel is never parsed as a MaskingState.
        DevActionType devActionType = NullSafe.equals(value, RESET) ? DevActionType.SENSOR_MASKING_RESET : DevActionType.forSensorMaskingState(JsonServletCore.fromEnumStr(MaskingState.class, value));
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.SENSOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Bypass control for sensors or device groups. It has the same shape as sensorMaskingControl,
     * but RESET gives SENSOR_BYPASS_RESET and other values are parsed as BypassState.
     */
    @JsonMethod
    public JSONObject sensorBypassControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        DevActionType devActionType = NullSafe.equals(value, RESET) ? DevActionType.SENSOR_BYPASS_RESET : DevActionType.forSensorBypassState(JsonServletCore.fromEnumStr(BypassState.class, value));
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.SENSOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Masking control for the intrusion side of doors or device groups. RESET gives
     * DOOR_INTRUSION_MASKING_RESET; other values go through the same forSensorMaskingState mapping
     * as sensorMaskingControl, with the devices limited to DOOR and DEV_GROUP.
     */
    @JsonMethod
    public JSONObject doorIntrusionMaskingControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        DevActionType devActionType = NullSafe.equals(value, RESET) ? DevActionType.DOOR_INTRUSION_MASKING_RESET : DevActionType.forSensorMaskingState(JsonServletCore.fromEnumStr(MaskingState.class, value));
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Bypass counterpart of doorIntrusionMaskingControl. RESET gives DOOR_INTRUSION_BYPASS_RESET;
     * other values use forSensorBypassState.
     */
    @JsonMethod
    public JSONObject doorIntrusionBypassControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        DevActionType devActionType = NullSafe.equals(value, RESET) ? DevActionType.DOOR_INTRUSION_BYPASS_RESET : DevActionType.forSensorBypassState(JsonServletCore.fromEnumStr(BypassState.class, value));
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Arms or disarms sensors or device groups. Values other than RESET are parsed as ArmingState
     * and mapped by DbFacade.armingStateToSensorDevActionType instead of a DevActionType factory.
     */
    @JsonMethod
    public JSONObject sensorArmingControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        DevActionType devActionType = NullSafe.equals(value, RESET) ? DevActionType.SENSOR_ARMING_RESET : DbFacade.armingStateToSensorDevActionType(JsonServletCore.fromEnumStr(ArmingState.class, value));
        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.SENSOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Masking control for one aspect of doors or device groups. A devAspect is required in every
     * case. With RESET it picks one of three reset action types; with a MaskingState it is
     * combined with the state in DevActionType.forDoorMaskingState.
     */
    @JsonMethod
    @Operation(
        summary = "Door: masking control",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "value", description = "MaskingState enum string or ordinal, or \"" + RESET + "\"", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "devAspect", description = "DevAspect enum string or ordinal, DOOR_FORCED, DOOR_HELD, or DOOR_MONITORED_OPEN", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorMaskingControl(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        String value = HTTP.getRequiredStringParameter(request, "value");
        // devAspect is read and parsed before value is examined, so a request without devAspect
        // fails even when value is RESET.
        String devAspectValue = HTTP.getRequiredStringParameter(request, "devAspect");
        DevAspect devAspect = JsonServletCore.fromEnumStr(DevAspect.class, devAspectValue);
        DevActionType devActionType;
        // Only the reset path is limited to the three listed aspects. The non-reset path hands any
        // aspect to forDoorMaskingState.
        if (NullSafe.equals(value, RESET)) {
            switch (devAspect) {
                case DOOR_FORCED:
                    devActionType = DevActionType.DOOR_FORCED_MASKING_RESET;
                    break;
                case DOOR_HELD:
                    devActionType = DevActionType.DOOR_HELD_MASKING_RESET;
                    break;
                case DOOR_MONITORED_OPEN:
                    devActionType = DevActionType.DOOR_MONITORED_OPEN_MASKING_RESET;
                    break;
                // Example: value=RESET with an aspect other than DOOR_FORCED, DOOR_HELD or
                // DOOR_MONITORED_OPEN reaches this branch and the request fails with the aspect
                // named in the message.
                default:
                    throw new BadRequestException("Unsupported DevAspect for doorMaskingControl: " + devAspect);
            }
        } else {
            var maskingState = JsonServletCore.fromEnumStr(MaskingState.class, value);
            // The action type depends on both the masking state and the aspect; the mapping itself
            // lives in DevActionType.
            devActionType = DevActionType.forDoorMaskingState(maskingState, devAspect);
        }

        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, DevType.DOOR, DevType.DEV_GROUP);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, getAssertionConditionsDevActionParams(request));
        return new JSONObject();
    }

    /**
     * Turns a schedule override on or off on one node device, IO controller or device group. Two
     * rights are checked in order: update rights on the Sched chosen by schedUnid, then the device
     * action right for the chosen activate or deactivate type. The optional "indefinite" flag
     * defaults to false and goes with the schedule into SchedOverrideDevActionParams.
     */
    @JsonMethod
    public JSONObject schedOverride(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
        int schedUnid = HTTP.getRequiredIntegerParameter(request, "schedUnid");
        // The Sched is loaded before the device permission test because its update right is
        // checked first.
        Sched sched = session.load(Sched.class, schedUnid);
        // The schedule check runs before "value" is read, so a caller who may not update the
        // schedule is refused even if value is missing or malformed.
        if (!core.allowUpdate(Sched.class, webAppRestrictionEnforcer, sched)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "schedOverride: !allowUpdate");
            throw new ForbiddenException();
        }
        boolean value = HTTP.getRequiredBooleanParameter(request, "value");
        boolean indefinite = HTTP.getOptionalBooleanParameter(request, "indefinite", false);

        // The action type has to be chosen before the device check, since allowDevAction is asked
        // about this exact type.
        DevActionType devActionType = value ? DevActionType.SCHED_OVERRIDE_ACTIVATE : DevActionType.SCHED_OVERRIDE_DEACTIVATE;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "schedOverride: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SchedOverrideDevActionParams(sched, indefinite));
        return new JSONObject();
    }

    /**
     * Clears a schedule override on one device. It checks the same two rights as schedOverride,
     * but the params carry only the schedule and the action is always SCHED_OVERRIDE_RESET.
     */
    @JsonMethod
    public JSONObject schedOverrideReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
        int schedUnid = HTTP.getRequiredIntegerParameter(request, "schedUnid");
        Sched sched = session.load(Sched.class, schedUnid);
        if (!core.allowUpdate(Sched.class, webAppRestrictionEnforcer, sched)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "schedOverrideReset: !allowUpdate");
            throw new ForbiddenException();
        }

        DevActionType devActionType = DevActionType.SCHED_OVERRIDE_RESET;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "schedOverrideReset: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SchedOverrideDevActionParams(sched));
        return new JSONObject();
    }

    /**
     * Resets runtime state of credentials on one node device, IO controller or device group. The
     * target is either one Cred (credUnid) or all creds of a CredHolder (credHolderUnid). Each
     * reset flag defaults to true, so a request that names only the device and the target resets
     * everything listed in the parameter table.
     */
    @JsonMethod
    @Operation(
        summary = "Credential state reset",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credUnid", description = "Cred unid", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "credHolderUnid", description = "CredHolder unid", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "resetDevsAndDates", description = "Reset last known devices and dates.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetUseCount", description = "Reset use count.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "freeApbPass", description = "Give the credential or credentials a free anti-passback (APB) pass.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutivePinErrors", description = "Reset consecutive pin errors.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveAccessDenieds", description = "Reset consecutive access denieds.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveLoginPasswordErrors", description = "Reset consecutive login password errors (applicable only to login credentials)", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveLoginDenieds", description = "Reset consecutive login denieds (applicable only to login credentials)", in = ParameterIn.QUERY, schema = @Schema(type="boolean"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credStateReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
        Integer credUnid = HTTP.getOptionalIntegerParameter(request, "credUnid", null);
        // A missing credUnid leaves cred null, and no Cred update check is made in that case.
        Cred cred = (credUnid == null) ? null : session.load(Cred.class, credUnid);
        // Update rights on a named Cred are checked as soon as it is loaded, before the holder is
        // looked at.
        if ((cred != null) && !core.allowUpdate(Cred.class, webAppRestrictionEnforcer, cred)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credStateReset: !allowUpdate");
            throw new ForbiddenException();
        }

        Integer credHolderUnid = HTTP.getOptionalIntegerParameter(request, "credHolderUnid", null);
        CredHolder credHolder = (credHolderUnid == null) ? null : session.load(CredHolder.class, credHolderUnid);
        if ((credHolder != null) && !core.allowUpdate(CredHolder.class, webAppRestrictionEnforcer, credHolder)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credStateReset: !allowUpdate");
            throw new ForbiddenException();
        }
        // A holder with no creds ends the request early with an empty result. This return comes
        // before the class-wide Cred check and the device action check, so neither is tested in
        // that case.
        if ((credHolder != null) && credHolder.getCreds().isEmpty()) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credStateReset: credHolder has no Creds, nothing to do");
            return new JSONObject();
        }

        // Besides rights on the particular objects, the caller needs class-level update rights on
        // Cred. This applies even when neither credUnid nor credHolderUnid was given.
        if (!webAppRestrictionEnforcer.allowUpdateClass(Cred.class)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credStateReset: !allowUpdateClass");
            throw new ForbiddenException();
        }

        // Each reset option defaults to true when absent; only an explicit false turns one off.
        boolean resetDevsAndDates = HTTP.getOptionalBooleanParameter(request, "resetDevsAndDates", true);
        boolean resetUseCount = HTTP.getOptionalBooleanParameter(request, "resetUseCount", true);
        // freeApbPass has three states. Absent gives the default "true", so TRUE; the literal
        // "null" gives null; anything else goes to Boolean.valueOf, which is true only for "true"
        // in any case, so "yes" gives false.
        String freeApbPassStr = HTTP.getOptionalStringParameter(request, "freeApbPass", "true");
        Boolean freeApbPass = freeApbPassStr.equals("null") ? null : Boolean.valueOf(freeApbPassStr);
        boolean resetConsecutivePinErrors = HTTP.getOptionalBooleanParameter(request, "resetConsecutivePinErrors", true);
        boolean resetConsecutiveAccessDenieds = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveAccessDenieds", true);
        boolean resetConsecutiveLoginPasswordErrors = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveLoginPasswordErrors", true);
        boolean resetConsecutiveLoginDenieds = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveLoginDenieds", true);

        // The device action check comes last, after all parameters are parsed. A malformed boolean
        // parameter therefore fails before permission on the device is tested.
        DevActionType devActionType = DevActionType.CRED_STATE_RESET;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credStateReset: !allowDevAction");
            throw new ForbiddenException();
        }

        CredStateResetDevActionParams params;
        // When a holder is given, its creds are used and any credUnid is left out of the params,
        // although that Cred's update right was still checked above. With neither given, the
        // single-cred constructor receives null.
        if (credHolder != null) {
            params = new CredStateResetDevActionParams(credHolder.getCreds(), resetDevsAndDates, resetUseCount, freeApbPass,
                resetConsecutivePinErrors, resetConsecutiveAccessDenieds, resetConsecutiveLoginPasswordErrors, resetConsecutiveLoginDenieds);
        } else {
            params = new CredStateResetDevActionParams(cred, resetDevsAndDates, resetUseCount, freeApbPass,
                resetConsecutivePinErrors, resetConsecutiveAccessDenieds, resetConsecutiveLoginPasswordErrors, resetConsecutiveLoginDenieds);
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, params);
        return new JSONObject();
    }

    /**
     * Resets state on a credential holder through one node device, IO controller or device group.
     * The parameter rules match credStateReset, but the target is the CredHolder itself, which may
     * be null, and class-level update rights on CredHolder are required.
     */
    @JsonMethod
    @Operation(
        summary = "Credential holder state reset",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credHolderUnid", description = "CredHolder unid", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "resetDevsAndDates", description = "Reset last known devices and dates.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetUseCount", description = "Reset use count.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "freeApbPass", description = "Give the credential or credentials a free anti-passback (APB) pass.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutivePinErrors", description = "Reset consecutive pin errors.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveAccessDenieds", description = "Reset consecutive access denieds.", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveLoginPasswordErrors", description = "Reset consecutive login password errors (applicable only to login credentials)", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "resetConsecutiveLoginDenieds", description = "Reset consecutive login denieds (applicable only to login credentials)", in = ParameterIn.QUERY, schema = @Schema(type="boolean"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credHolderStateReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);

        Integer credHolderUnid = HTTP.getOptionalIntegerParameter(request, "credHolderUnid", null);
        CredHolder credHolder = (credHolderUnid == null) ? null : session.load(CredHolder.class, credHolderUnid);
        // Whether or not a holder was named, the request is logged, with a CredHolderRef when one
        // is present.
        if (credHolder == null) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credHolderStateReset: no specific CredHolder specified");
        } else {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credHolderStateReset: " + new CredHolderRef(credHolder));
        }
        // Object-level update rights are checked only when a holder was named; a null holder skips
        // this check.
        if ((credHolder != null) && !core.allowUpdate(CredHolder.class, webAppRestrictionEnforcer, credHolder)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credHolderStateReset: !allowUpdate");
            throw new ForbiddenException();
        }

        // Class-level CredHolder update rights are always required, even without a specific
        // holder.
        if (!webAppRestrictionEnforcer.allowUpdateClass(CredHolder.class)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credHolderStateReset: !allowUpdateClass");
            throw new ForbiddenException();
        }

        boolean resetDevsAndDates = HTTP.getOptionalBooleanParameter(request, "resetDevsAndDates", true);
        boolean resetUseCount = HTTP.getOptionalBooleanParameter(request, "resetUseCount", true);
        String freeApbPassStr = HTTP.getOptionalStringParameter(request, "freeApbPass", "true");
        Boolean freeApbPass = freeApbPassStr.equals("null") ? null : Boolean.valueOf(freeApbPassStr);
        boolean resetConsecutivePinErrors = HTTP.getOptionalBooleanParameter(request, "resetConsecutivePinErrors", true);
        boolean resetConsecutiveAccessDenieds = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveAccessDenieds", true);
        boolean resetConsecutiveLoginPasswordErrors = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveLoginPasswordErrors", true);
        boolean resetConsecutiveLoginDenieds = HTTP.getOptionalBooleanParameter(request, "resetConsecutiveLoginDenieds", true);

        DevActionType devActionType = DevActionType.CRED_HOLDER_STATE_RESET;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credHolderStateReset: !allowDevAction");
            throw new ForbiddenException();
        }

        // No empty-creds shortcut exists here, unlike credStateReset; the holder, possibly null,
        // is passed as it is.
        CredHolderStateResetDevActionParams params = new CredHolderStateResetDevActionParams(credHolder, resetDevsAndDates, resetUseCount, freeApbPass,
            resetConsecutivePinErrors, resetConsecutiveAccessDenieds, resetConsecutiveLoginPasswordErrors, resetConsecutiveLoginDenieds);

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, params);
        return new JSONObject();
    }

    /**
     * Triggers one Policy, chosen by the required policyUnid, on one node device, IO controller or
     * device group. Update rights on the policy are checked before the device action right.
     */
    @JsonMethod
    public JSONObject policyTrigger(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
        int policyUnid = HTTP.getRequiredIntegerParameter(request, "policyUnid");
        Policy policy = session.load(Policy.class, policyUnid);
        // Triggering needs update rights on the policy itself, not just the device action right
        // checked next.
        if (!core.allowUpdate(Policy.class, webAppRestrictionEnforcer, policy)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "policyTrigger: !allowUpdate");
            throw new ForbiddenException();
        }

        DevActionType devActionType = DevActionType.POLICY_TRIGGER;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "policyTrigger: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new PolicyTriggerDevActionParams(policy));
        return new JSONObject();
    }

    /**
     * Sets a named policy variable on one device. The value is optional and parsed as a
     * BigDecimal, so "2.50" keeps its scale; when absent, null is passed in the params.
     */
    @JsonMethod
    public JSONObject setPolicyVariable(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.NODE_DEV, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
        String variableName = HTTP.getRequiredStringParameter(request, "variableName");
        // Parsing happens before the permission check, so a non-numeric value may fail before the
        // caller's rights are tested.
        BigDecimal value = HTTP.getOptionalBigDecimalParameter(request, "value", null);

        DevActionType devActionType = DevActionType.SET_POLICY_VARIABLE;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "setPolicyVariable: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SetPolicyVariableDevActionParams(variableName, value));
        return new JSONObject();
    }

    /**
     * Reboots IO controllers or device groups through the parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: reboot",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerReboot(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_REBOOT, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    /**
     * Triggers a controller backup; no destination is read, unlike controllerRestoreBackup, which
     * needs a path.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: backup",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerBackup(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_BACKUP, DevType.IO_CONTROLLER, DevType.DEV_GROUP);
    }

    /**
     * Restores a backup on one IO controller from the required "path". Device groups are not
     * accepted, and the path goes to RestoreBackupDevActionParams without further checks here.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: restore backup",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "path", description = "Backup file path", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerRestoreBackup(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // Only IO_CONTROLLER is accepted, so a device group selector fails in the resolver.
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        String path = HTTP.getRequiredStringParameter(request, "path");
        DevActionType devActionType = DevActionType.CONTROLLER_RESTORE_BACKUP;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "softwareUpdate: !allowDevAction");
            throw new ForbiddenException();
        }
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new RestoreBackupDevActionParams(path));
        return new JSONObject();
    }

    /**
     * Factory-resets one IO controller, optionally into a given DevUse. A blank or absent devUse
     * gives null; any other text is upper-cased before the enum lookup, so "door" and "DOOR"
     * select the same constant.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: factory reset",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "devUse", description = "Device use (DevUse enum string or ordinal)", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerFactoryReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        String devUseStr = HTTP.getOptionalStringParameter(request, "devUse", null);
        DevUse devUse = null;
        // Blank strings are treated like absent ones, so "devUse=" does not reach the enum parser.
        if (!NullSafe.isNullOrBlank(devUseStr)) {
            devUse = JsonServletCore.fromEnumStr(DevUse.class, devUseStr.toUpperCase());
        }

        DevActionType devActionType = DevActionType.CONTROLLER_FACTORY_RESET;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "softwareUpdate: !allowDevAction");
            throw new ForbiddenException();
        }
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new ControllerFactoryResetDevActionParams(devUse));
        return new JSONObject();
    }

    /**
     * Reboots node devices or device groups through the parameterless path.
     */
    @JsonMethod
    @Operation(
        summary = "NodeDev: reboot",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject nodeDevReboot(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.NODE_DEV_REBOOT, DevType.NODE_DEV, DevType.DEV_GROUP);
    }


    /**
     * Factory-resets node devices or device groups. Unlike controllerFactoryReset, it takes no
     * DevUse and accepts groups.
     */
    @JsonMethod
    @Operation(
        summary = "NodeDev: factory reset",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject nodeDevFactoryReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.NODE_DEV_FACTORY_RESET, DevType.NODE_DEV, DevType.DEV_GROUP);
    }

    /**
     * The access-control enable, disable and reset handlers accept controlled areas and device
     * groups and carry no parameters.
     */
    @JsonMethod
    public JSONObject controlledAreaAccessControlEnable(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE, DevType.CONTROLLED_AREA, DevType.DEV_GROUP);
    }

    @JsonMethod
    public JSONObject controlledAreaAccessControlDisable(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE, DevType.CONTROLLED_AREA, DevType.DEV_GROUP);
    }

    @JsonMethod
    public JSONObject controlledAreaAccessControlReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET, DevType.CONTROLLED_AREA, DevType.DEV_GROUP);
    }

    /**
     * The arm, arm-away, arm-stay, arm-instant, arm-night, disarm and alarm-reset handlers accept
     * only CONTROLLED_AREA, not device groups, and carry no parameters.
     */
    @JsonMethod
    public JSONObject controlledAreaArm(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ARM, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaArmAway(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ARM_AWAY, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaArmStay(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ARM_STAY, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaArmInstant(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ARM_INSTANT, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaArmNight(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ARM_NIGHT, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaDisarm(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_DISARM, DevType.CONTROLLED_AREA);
    }

    @JsonMethod
    public JSONObject controlledAreaAlarmReset(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLED_AREA_ALARM_RESET, DevType.CONTROLLED_AREA);
    }

    /**
     * Resets occupancy of controlled areas. An optional count may be given; without one, the
     * action is executed with a null params object.
     */
    @JsonMethod
    @Operation(
        summary = "ControlledArea: Reset occupancy",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "occupancy", description = "New occupancy count", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controlledAreaResetOccupancy(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        DevActionType devActionType = DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY;
        // Only controlled areas are allowed; the array is passed to the varargs parameter of
        // getDevs.
        DevType[] devTypes = new DevType[] {DevType.CONTROLLED_AREA};
        Set<Dev> devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, devTypes);
        Integer occupancy = HTTP.getOptionalIntegerParameter(request, "occupancy", null);

        // Example: occupancy=0 gives params holding 0; an absent occupancy gives null params. The
        // two cases differ even though the numbers might look similar.
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs,
            (occupancy == null ? null : new ControlledAreaResetOccupancyDevActionParams(occupancy)));
        return new JSONObject();
    }

    /**
     * Clears the storage-locker occupant on doors. The STORAGE_LOCKER license is checked first,
     * only DOOR devices are accepted, and the action is executed with a null params object.
     */
    @JsonMethod
    @Operation(
        summary = "Door: Reset storage locker occupied by",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorResetStorageLockerOccupiedBy(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // The license check runs before device resolution, so an unlicensed account never reaches
        // the resolver.
        LicenseFacade.verify(Quantifiable.STORAGE_LOCKER, webAppAuthenticatedUser.getAccountLicense());
        DevActionType devActionType = DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY;
        DevType[] devTypes = new DevType[] {DevType.DOOR};
        Set<Dev> devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, devTypes);

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs, null);
        return new JSONObject();
    }

    /**
     * Applies a SoftwareUpdate, chosen by the required softwareUpdateUnid, to one IO controller.
     * After the device action check, the request is logged and SoftwareUpdateUpgradePath.verify is
     * called; only then is the update executed.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: software update",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "softwareUpdateUnid", description = "SoftwareUpdate unique ID", in = ParameterIn.QUERY, required = true, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerSoftwareUpdate(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        int softwareUpdateUnid = HTTP.getRequiredIntegerParameter(request, "softwareUpdateUnid");
        SoftwareUpdate softwareUpdate = session.load(SoftwareUpdate.class, softwareUpdateUnid);

        DevActionType devActionType = DevActionType.CONTROLLER_SOFTWARE_UPDATE;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "controllerSoftwareUpdate: !allowDevAction");
            throw new ForbiddenException();
        }
        // The audit line is written before the upgrade-path check, so a refused upgrade path still
        // leaves a log entry naming the device and the update.
        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "controllerSoftwareUpdate: " + new DevRef(dev) + " " + new SoftwareUpdateRef(softwareUpdate));
        // The upgrade-path check sits between permission and execution. Moving it after
        // executeDevAction would let the action be issued before the path was checked.
        SoftwareUpdateUpgradePath.verify(core.dbFacade, session, dev, softwareUpdate);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SoftwareUpdateDevActionParams(softwareUpdate));
        return new JSONObject();
    }

    /**
     * Applies a SoftwareUpdate to one credential reader. Unlike controllerSoftwareUpdate, it calls
     * no upgrade-path check and writes no audit line before executing.
     */
    @JsonMethod
    @Operation(
        summary = "CredReader: software update",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "softwareUpdateUnid", description = "SoftwareUpdate unique ID", in = ParameterIn.QUERY, required = true, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credReaderSoftwareUpdate(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CRED_READER);
        int softwareUpdateUnid = HTTP.getRequiredIntegerParameter(request, "softwareUpdateUnid");
        SoftwareUpdate softwareUpdate = session.load(SoftwareUpdate.class, softwareUpdateUnid);

        DevActionType devActionType = DevActionType.CRED_READER_SOFTWARE_UPDATE;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credReaderSoftwareUpdate: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SoftwareUpdateDevActionParams(softwareUpdate));
        return new JSONObject();
    }

    /**
     * Applies a SoftwareUpdate to one door; it follows the same steps as credReaderSoftwareUpdate,
     * with DOOR as the only device type.
     */
    @JsonMethod
    @Operation(
        summary = "Door: software update",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "softwareUpdateUnid", description = "SoftwareUpdate unique ID", in = ParameterIn.QUERY, required = true, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject doorSoftwareUpdate(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.DOOR);
        int softwareUpdateUnid = HTTP.getRequiredIntegerParameter(request, "softwareUpdateUnid");
        SoftwareUpdate softwareUpdate = session.load(SoftwareUpdate.class, softwareUpdateUnid);

        DevActionType devActionType = DevActionType.DOOR_SOFTWARE_UPDATE;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "doorSoftwareUpdate: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new SoftwareUpdateDevActionParams(softwareUpdate));
        return new JSONObject();
    }

    /**
     * Sends a DeviceFile, chosen by the required deviceFileUnid, to one credential reader. The
     * order is device action check, audit log, size check, then execute, so a file that is too
     * large is logged but never sent.
     */
    @JsonMethod
    @Operation(
        summary = "CredReader: device file transfer",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "deviceFileUnid", description = "DeviceFile unique ID", in = ParameterIn.QUERY, required = true, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credReaderDeviceFileTransfer(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CRED_READER);
        int deviceFileUnid = HTTP.getRequiredIntegerParameter(request, "deviceFileUnid");
        DeviceFile deviceFile = session.load(DeviceFile.class, deviceFileUnid);

        DevActionType devActionType = DevActionType.CRED_READER_DEVICE_FILE_TRANSFER;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credReaderDeviceFileTransfer: !allowDevAction");
            throw new ForbiddenException();
        }

        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credReaderDeviceFileTransfer: " + new DevRef(dev) + " " + new DeviceFileRef(deviceFile));
        // Size is checked after the audit line, so rejected transfers still appear in the log.
        checkDeviceFileSizeForTransfer(deviceFile);

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType,
            dev, new DeviceFileTransferDevActionParams(deviceFile));
        return new JSONObject();
    }

    /**
     * Same transfer flow as credReaderDeviceFileTransfer, with an IO controller as the target.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: device file transfer",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "deviceFileUnid", description = "DeviceFile unique ID", in = ParameterIn.QUERY, required = true, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerDeviceFileTransfer(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        int deviceFileUnid = HTTP.getRequiredIntegerParameter(request, "deviceFileUnid");
        DeviceFile deviceFile = session.load(DeviceFile.class, deviceFileUnid);

        DevActionType devActionType = DevActionType.CONTROLLER_DEVICE_FILE_TRANSFER;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "controllerDeviceFileTransfer: !allowDevAction");
            throw new ForbiddenException();
        }

        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "controllerDeviceFileTransfer: " + new DevRef(dev) + " " + new DeviceFileRef(deviceFile));
        checkDeviceFileSizeForTransfer(deviceFile);

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType,
            dev, new DeviceFileTransferDevActionParams(deviceFile));
        return new JSONObject();
    }

    /**
     * Shared by both device file transfer handlers. It rejects files whose recorded size is above
     * the limit. A file whose size is null passes, because only a known size can be compared.
     */
    static void checkDeviceFileSizeForTransfer(DeviceFile deviceFile) throws BadRequestException {
        // Example: a size of 1048576 (1024 × 1024) passes, 1048577 fails, and a null size skips
        // the comparison.
        if ((deviceFile.getFileSize() != null) && (deviceFile.getFileSize() > 1048576L)) {
            throw JsonServletCore.buildSecureBadRequestException("DeviceFile is larger than the device file size limit; delete it");
        }
    }

    /**
     * Sets the port, the speed or both on one credential reader. The parameters are validated
     * before the permission check, so a request with neither gets a bad request whatever the
     * caller's rights.
     */
    @JsonMethod
    @Operation(
        summary = "CredReader: communications configuration",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "port", description = "Port (polling address)", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "speed", description = "Speed", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credReaderCommConfig(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CRED_READER);
        Integer port = HTTP.getOptionalIntegerParameter(request, "port", null);
        Integer speed = HTTP.getOptionalIntegerParameter(request, "speed", null);
        // Either value alone is accepted. The absent one is passed to the params as null.
        if ((port == null) && (speed == null)) {
            throw new BadRequestException("port, speed, or both must be specified");
        }

        DevActionType devActionType = DevActionType.CRED_READER_COMM_CONFIG;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "credReaderCommConfig: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType,
            dev, new CredReaderCommConfigDevActionParams(port, speed));
        return new JSONObject();
    }

    /**
     * Same port and speed rules as credReaderCommConfig, with an IO controller as the target and
     * the same params class.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: communications configuration",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "port", description = "Port (polling address)", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "speed", description = "Speed", in = ParameterIn.QUERY, schema = @Schema(type="integer"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerCommConfig(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        Integer port = HTTP.getOptionalIntegerParameter(request, "port", null);
        Integer speed = HTTP.getOptionalIntegerParameter(request, "speed", null);
        if ((port == null) && (speed == null)) {
            throw new BadRequestException("port, speed, or both must be specified");
        }

        DevActionType devActionType = DevActionType.CONTROLLER_COMM_CONFIG;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "controllerCommConfig: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType,
            dev, new CredReaderCommConfigDevActionParams(port, speed));
        return new JSONObject();
    }

    /**
     * Executes CONTROLLER_TRANSFER_ENCRYPTION_KEYS on IO controllers only, with no device groups
     * and no parameters.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: transfer encryption keys",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerTransferEncryptionKeys(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CONTROLLER_TRANSFER_ENCRYPTION_KEYS, DevType.IO_CONTROLLER);
    }

    /**
     * Executes CRED_READER_TRANSFER_ENCRYPTION_KEYS on credential readers only, with no
     * parameters.
     */
    @JsonMethod
    @Operation(
        summary = "CredReader: transfer encryption keys",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject credReaderTransferEncryptionKeys(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        return zeroParamDevAction(request, webAppAuthenticatedUser,  webAppRestrictionEnforcer, session, cleanupRunnables, DevActionType.CRED_READER_TRANSFER_ENCRYPTION_KEYS, DevType.CRED_READER);
    }

    /**
     * Presents a credential at one credential reader or door, in one of two exclusive forms. The
     * first is a lookup restriction built from the cred and template parameters, with an optional
     * noLookup flag. The second is a credTechnology with its raw contents. Exactly one form must
     * be supplied, and a technology needs non-empty contents.
     */
    @JsonMethod
    @Operation(
        summary = "CredReader, Door: present credential",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "noLookup", description = "true for do not look up the credential in the database", in = ParameterIn.QUERY, schema = @Schema(type="boolean")),
        @Parameter(name = "credUnid", description = "Cred unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "credName", description = "Cred name", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "idNum", description = "Cred idNum", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credNum", description = "Cred credNum", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "facilityCode", description = "Cred facilityCode", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "issueCode", description = "Cred issueCode", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "username", description = "Cred username", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTag", description = "Cred tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credUuid", description = "Cred uuid", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateUnid", description = "CredTemplate unid", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "credTemplateName", description = "CredTemplate name", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateTag", description = "CredTemplate tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateUuid", description = "CredTemplate uuid", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTechnology", description = "Credential technology (CredTechnology enum string or ordinal), for end-to-end authenticated, secure credential presentation.  If specified, 'credContents' must also be specified",
            in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credContents", description = "Credential contents, base-64-encoded, to go along with 'credTechnology'.  Contents are dependent on 'credTechnology'",
            in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject presentCred(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        // Both CRED_READER and DOOR are accepted, but not device groups; presentation goes to one
        // device.
        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CRED_READER, DevType.DOOR);
        // The restriction is built first, so a non-numeric credNum or issueCode fails before the
        // technology parameters are read.
        LookupCredRestriction lookupCredRestriction = getLookupCredRestrictionFromParameters(request);

        String credTechnologyStr = HTTP.getOptionalStringParameter(request, "credTechnology", null);
        CredTechnology credTechnology = null;
        // A blank technology counts as absent. Otherwise the text is upper-cased before the enum
        // lookup, so case does not matter.
        if (!NullSafe.isNullOrBlank(credTechnologyStr)) {
            credTechnology = JsonServletCore.fromEnumStr(CredTechnology.class, credTechnologyStr.toUpperCase());
        }
        byte[] credContents = null;
        String credContentsStr = HTTP.getOptionalStringParameter(request, "credContents", null);
        if (!NullSafe.isNullOrBlank(credContentsStr)) {
            // For the two technologies named in this condition, the contents are taken as text and
            // turned into bytes with the platform default charset. Every other case, including no
            // technology at all, is decoded as base-64.
            if ((credTechnology == CredTechnology.DOORDECK) || (credTechnology == CredTechnology.Z9_JWT)) {
                logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "presentCred: credTechnology=" + credTechnology + ", interpreting credContents as text");
                credContents = credContentsStr.getBytes();
            } else {
                logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "presentCred: credTechnology=" + credTechnology + ", interpreting credContents as base-64 binary");
                // Contents sent without a credTechnology are still decoded here. Base-64 text that
                // fails to decode is rejected even though the lookup path below never uses the
                // bytes.
                try {
                    credContents = new Base64().decode(credContentsStr);
                } catch (Exception e) {
                    // Only the length of the bad input is logged, not its text.
                    logger.warn("Offending credContents, length " + credContentsStr.length());
                    throw new BadRequestException("Unable to decode base-64 credContents");
                }
            }
        }

        // The three checks enforce: at least one form, not both forms, and contents for a
        // technology. Example: credNum=123 with credTechnology set fails the second check.
        if (lookupCredRestriction.isEmpty() && (credTechnology == null)) {
            throw new BadRequestException("Empty LookupCredRestriction and no credTechnology");
        }
        if (!lookupCredRestriction.isEmpty() && (credTechnology != null)) {
            throw new BadRequestException("LookupCredRestriction and credTechnology cannot both be specified");
        }
        // Contents that decode to zero bytes count as missing, the same as contents that were
        // never sent.
        if ((credTechnology != null) && ((credContents == null) || (credContents.length == 0))) {
            throw new BadRequestException("If credTechnology is specified, credContents must also be specified");
        }
        // noLookup is read on both paths but used only by the lookup form.
        Boolean noLookup = HTTP.getOptionalBooleanParameter(request, "noLookup", null);

        DevActionType devActionType = DevActionType.PRESENT_CRED;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "presentCred: !allowDevAction");
            throw new ForbiddenException();
        }

        PresentCredDevActionParams presentCredDevActionParams;
        // The technology form takes precedence in building the params; the checks above already
        // ensure that the restriction is empty in that case.
        if (credTechnology != null) {
            presentCredDevActionParams = new PresentCredDevActionParams(credTechnology, credContents);
        } else {
            presentCredDevActionParams = new PresentCredDevActionParams(lookupCredRestriction, noLookup);
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, presentCredDevActionParams);
        return new JSONObject();
    }

    /**
     * Outputs a credential from one credential reader output or door. It needs a non-empty lookup
     * restriction and accepts no technology form; the same PresentCredDevActionParams class
     * carries the restriction and the optional noLookup.
     */
    @JsonMethod
    @Operation(
        summary = "CredReaderOutput, Door: output credential",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credUnid", description = "Cred unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "credName", description = "Cred name", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "idNum", description = "Cred idNum", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credNum", description = "Cred credNum", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "facilityCode", description = "Cred facilityCode", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "issueCode", description = "Cred issueCode", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "username", description = "Cred username", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTag", description = "Cred tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credUuid", description = "Cred uuid", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateUnid", description = "CredTemplate unid", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "credTemplateName", description = "CredTemplate name", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateTag", description = "CredTemplate tag", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "credTemplateUuid", description = "CredTemplate uuid", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject outputCred(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.CRED_READER_OUTPUT, DevType.DOOR);
        LookupCredRestriction lookupCredRestriction = getLookupCredRestrictionFromParameters(request);
        // Without any cred or template selector there is nothing to output, so the request is
        // refused before the permission check.
        if (lookupCredRestriction.isEmpty()) {
            throw new BadRequestException("Empty LookupCredRestriction");
        }
        Boolean noLookup = HTTP.getOptionalBooleanParameter(request, "noLookup", null);

        DevActionType devActionType = DevActionType.OUTPUT_CRED;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "outputCred: !allowDevAction");
            throw new ForbiddenException();
        }

        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev, new PresentCredDevActionParams(lookupCredRestriction, noLookup));
        return new JSONObject();
    }

    /**
     * Sets the time on one IO controller. After the device action check it executes without a
     * params object, so no time value is read from the request.
     */
    @JsonMethod
    @Operation(
        summary = "Controller: set time",
        tags = {"DevAction"}
    )
    @SecurityRequirement(name="APIKeyAuth")
    @Parameters({
        @Parameter(name = "unid", description = "Device unique ID", in = ParameterIn.QUERY, schema = @Schema(type="integer")),
        @Parameter(name = "uuid", description = "Device UUID", in = ParameterIn.QUERY, schema = @Schema(type="string")),
        @Parameter(name = "tag", description = "Device tag", in = ParameterIn.QUERY, schema = @Schema(type="string"))
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    public JSONObject controllerSetTime(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables)
        throws Exception {

        Dev dev = JsonApiDevResolver.getDevFromParameters(request, session, DevType.IO_CONTROLLER);
        DevActionType devActionType = DevActionType.CONTROLLER_SET_TIME;
        if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "outputCred: !allowDevAction");
            throw new ForbiddenException();
        }

        // The three-argument overload is used, which supplies no params.
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, dev);
        return new JSONObject();
    }

    /**
     * Builds the assertion conditions from two optional parameters and never returns null. A
     * durationSecs greater than zero becomes an IntExpression duration, and a policyPriority name
     * or ordinal becomes the priority. Example: durationSecs=30&policyPriority=EMERGENCY sets
     * both; durationSecs=0 sets nothing.
     */
    @NonNull
    private DevActionAssertionConditions getDevActionAssertionConditions(@NonNull HttpServletRequest request) throws Exception {
        DevActionAssertionConditions result = new DevActionAssertionConditions();
        // The default -1 and the test below mean that absent, zero and negative durations are all
        // ignored rather than rejected.
        int durationSecs = HTTP.getOptionalIntegerParameter(request, "durationSecs", -1);
        if (durationSecs > 0) {
            logger.debug("getDevActionAssertionConditions: durationSecs=" + durationSecs);
            result.setDurationSecsExpression(new IntExpression(durationSecs));
        }
        String policyPriorityStr = HTTP.getOptionalStringParameter(request, "policyPriority", null);
        // Only a policyPriority that is present is parsed. An unknown name fails in fromEnumStr
        // rather than being skipped.
        if (policyPriorityStr != null) {
            PolicyPriority policyPriority = JsonServletCore.fromEnumStr(PolicyPriority.class, policyPriorityStr);
            logger.debug("getDevActionAssertionConditions: policyPriority=" + policyPriority);
            result.setPolicyPriority(policyPriority);
        }
        return result;
    }

    /**
     * Wraps the assertion conditions for handlers that pass them as the params argument. It
     * returns null when the conditions object reports itself empty, so those handlers then call
     * executeDevAction with null params.
     */
    @CheckForNull
    private AssertionConditionsDevActionParams getAssertionConditionsDevActionParams(@NonNull HttpServletRequest request) throws Exception {
        var devActionAssertionConditions = getDevActionAssertionConditions(request);
        // Emptiness is decided by DevActionAssertionConditions.isEmpty, not here.
        if (devActionAssertionConditions.isEmpty()) {
            return null;
        } else {
            return new AssertionConditionsDevActionParams(devActionAssertionConditions);
        }
    }

    /**
     * Common path for actions that need no parameters. It resolves the devices allowed for the
     * action and types through the injected resolver, then calls the executeDevAction overload
     * without params. The device types passed in decide whether groups are accepted; for example,
     * the camera handlers pass CAMERA alone.
     */
    private JSONObject zeroParamDevAction(HttpServletRequest request,
        WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
        Session session, List<Runnable> cleanupRunnables, DevActionType devActionType, DevType... devTypes)
        throws Exception {

        var devs = devResolver.getDevs(request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, devActionType, devTypes);
        core.daemonGlobals.driverCoordinator.executeDevAction(new SessionHolder(core.dbFacade, session), devActionType, devs);
        return new JSONObject();
    }

    /**
     * Builds a credential lookup restriction from the optional cred and template query parameters.
     * Absent parameters stay null. A template restriction is attached only when at least one
     * template field was given.
     */
    private LookupCredRestriction getLookupCredRestrictionFromParameters(HttpServletRequest request) throws Exception {

        LookupCredRestriction lookupCredRestriction = new LookupCredRestriction();
        lookupCredRestriction.setUnid(HTTP.getOptionalIntegerParameter(request, "credUnid", null));
        lookupCredRestriction.setName(HTTP.getOptionalStringParameter(request, "credName", null));
        lookupCredRestriction.setIdNum(HTTP.getOptionalStringParameter(request, "idNum", null));
        // credNum and issueCode are parsed as BigInteger so that values longer than a long are
        // kept. Example: "00123" becomes 123, while "12a" throws NumberFormatException, which is
        // wrapped as a bad request.
        String credNumStr;
        try {
            credNumStr = HTTP.getOptionalStringParameter(request, "credNum", null);
            if (credNumStr != null) {
                lookupCredRestriction.setCredNum(new BigInteger(credNumStr));
            }
        } catch (NumberFormatException e) {
            throw new BadRequestException(e);
        }
        lookupCredRestriction.setFacilityCode(HTTP.getOptionalIntegerParameter(request, "facilityCode", null));
        // Same parse-and-wrap handling as credNum: a non-numeric issueCode gives a bad request
        // carrying the NumberFormatException.
        try {
            String issueCodeStr = HTTP.getOptionalStringParameter(request, "issueCode", null);
            if (issueCodeStr != null) {
                lookupCredRestriction.setIssueCode(new BigInteger(issueCodeStr));
            }
        } catch (NumberFormatException e) {
            throw new BadRequestException(e);
        }
        lookupCredRestriction.setUsername(HTTP.getOptionalStringParameter(request, "username", null));
        lookupCredRestriction.setTag(HTTP.getOptionalStringParameter(request, "credTag", null));
        lookupCredRestriction.setUuid(HTTP.getOptionalStringParameter(request, "credUuid", null));

        // The template fields are gathered into a separate object first, so that its emptiness can
        // be tested before it is attached.
        LookupCredTemplateRestriction lookupCredTemplateRestriction = new LookupCredTemplateRestriction();
        lookupCredTemplateRestriction.setUnid(HTTP.getOptionalIntegerParameter(request, "credTemplateUnid", null));
        lookupCredTemplateRestriction.setName(HTTP.getOptionalStringParameter(request, "credTemplateName", null));
        lookupCredTemplateRestriction.setTag(HTTP.getOptionalStringParameter(request, "credTemplateTag", null));
        lookupCredTemplateRestriction.setUuid(HTTP.getOptionalStringParameter(request, "credTemplateUuid", null));
        // When no template field was given, the template restriction stays unset on the cred
        // restriction rather than being set to an empty object.
        if (!lookupCredTemplateRestriction.isEmpty()) {
            lookupCredRestriction.setLookupCredTemplateRestriction(lookupCredTemplateRestriction);
        }

        return lookupCredRestriction;
    }

}
