/*
 * Serves the device's date/time configuration, reading it back and changing only its time zone.
 * timeShow takes the zone from the user (or the JVM default) and hands it with the current instant
 * to buildTimeShow. timeUpdate checks admin permission, gathers the request fields into an empty
 * DateTimeConfig, and rejects any date or time value. When a time zone that differs from the JVM
 * default arrives, it sets the zone at the operating-system level through executeSetTimeZone and
 * then asks for a daemon restart. Otherwise it answers exactly as timeShow would.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Date;
import java.sql.Time;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import z9.om.api.DateTimeConfig;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.Dates;
import z9.util.HTTP;
import z9.util.Linux;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

public final class TimeHandler extends BaseHandler {
    
    private static final Logger logger = LogManager.getLogger(TimeHandler.class);
    
    /**
     * Unid given to every DateTimeConfig that buildTimeShow builds, since the object is made fresh
     * rather than loaded from the session.
     */
    private static final int UNID_FOR_SINGLETONS_WITH_NO_UNID = 1;

    public static final boolean RESTART_ON_TIME_ZONE_CHANGE = true;

    private final JsonApiCrudOps crud;

    public TimeHandler(
            @NonNull JsonServletCore core,
            @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    @JsonMethod("/time/show")
    @Operation(summary = "Show time and date/time configuration", tags = {"Time"})
    @ApiResponse(responseCode = "200", description = "OK", content = {
        @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
            @StringToClassMapItem(key = "instance", value = DateTimeConfig.class)
        }))
    })
    Object timeShow(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // The user's own zone wins; a null user or a user with no zone falls back to the JVM
        // default ID.
        String timeZone =
                u != null && u.getTimeZone() != null
                ?
                u.getTimeZone()
                :
                DateTimeZone.getDefault().getID();

        DateTimeConfig o = buildTimeShow(timeZone, System.currentTimeMillis());

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instance", core.toJsonApiOnly(o, e));

        return jsonResult;

    }

    @NonNull
    static DateTimeConfig buildTimeShow(@NonNull String timeZone, long nowMillis) {

        DateTimeZone zone;
        try {
            // Joda throws IllegalArgumentException for an ID it does not know; that is the only
            // failure handled here.
            zone = DateTimeZone.forID(timeZone);
        } catch (IllegalArgumentException ex) {
            logger.warn("timeShow: unrecognized time zone '" + timeZone + "', using " + DateTimeZone.getDefault().getID());
            zone = DateTimeZone.getDefault();
            // The reported name is replaced too, so timeZone and effectiveTimeZone name the zone
            // actually used; an unknown "Foo/Bar" is reported as the default zone's ID.
            timeZone = zone.getID();
        }
        DateTime now = new DateTime(nowMillis, zone);

        DateTimeConfig o = new DateTimeConfig();
        o.setUnid(UNID_FOR_SINGLETONS_WITH_NO_UNID);
        // The NTP and daylight-savings flags are fixed values and are not read from the system.
        o.setNtp(true);
        // Date and time come from the zoned DateTime, so they show wall-clock values in the chosen
        // zone, while dateTime below keeps the raw instant.
        o.setDate(Dates.toSqlDate(now));
        o.setTime(Dates.toSqlTime(now));
        o.setTimeZone(timeZone);
        o.setIgnoreDaylightSavings(false);
        o.setEffectiveTimeZone(o.getTimeZone());
        o.setDateTime(now.toDate());

        return o;

    }

    @JsonMethod("/time/update")
    Object timeUpdate(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        // Authorization is checked before any request data is parsed.
        e.verifyAuthorization(new AdminPermission(AdminPermission.Value.DATE_TIME_MODIFY, true));

        Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);

        DateTimeConfig o = new DateTimeConfig();

        // Form or body data and then query-string parameters are both applied onto the same empty
        // object, so a field may arrive by either route; fields that are not supplied stay null.
        core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, params, s);
        core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);

        boolean anyChange = false;

        // Only the zone may change; any date or time in the request ends the call with a bad
        // request before anything is touched.
        if (o.getDate() != null) throw new BadRequestException("date/time change not supported");
        if (o.getTime() != null) throw new BadRequestException("date/time change not supported");

        // A missing zone, or one equal to the current JVM default, leaves anyChange false and
        // leads to the no-change branch.
        if (o.getTimeZone() != null && !NullSafe.equals(o.getTimeZone(), DateTimeZone.getDefault().getID())) {
            logger.info(JsonServletCore.logPrefix(u) + "timeUpdate: timeZone change from " + DateTimeZone.getDefault().getID() + " to " + o.getTimeZone());
            anyChange = true;
        }

        if (anyChange) {

            // An unknown zone ID makes forID throw here, before the system zone is touched.
            DateTimeZone dtz = DateTimeZone.forID(o.getTimeZone());
            executeSetTimeZone(dtz);

            logger.info(JsonServletCore.logPrefix(u) + "timeUpdate: restarting");
            // The restart is requested only after the zone is set, and the caller gets
            // {"restarting": true} instead of the new configuration.
            crud.restartDaemon(1000);

            JSONObject jsonResult = new JSONObject();
            jsonResult.put("restarting", true);
            return jsonResult;

        } else {

            logger.warn(JsonServletCore.logPrefix(u) + "timeUpdate: no change");
            // Returns the same shape as /time/show, using the user's zone rather than any zone in
            // this request.
            return timeShow(request, u, e, s, c);
        }

    }

    /**
     * A null zone only logs and leaves the system zone as it is; other failures are logged and
     * rethrown to timeUpdate.
     */
    private void executeSetTimeZone(@CheckForNull DateTimeZone dtz) throws Exception {

        logger.info(String.format("executeSetDateTimeAndZone dtz=%s", dtz));

        // Runs before the try block, so a non-Linux host fails without the error log below.
        Linux.requireLinux();

        try {

            boolean timeZoneWasChanged = false;

            long callMillis = System.currentTimeMillis();

            // java.sql Date and Time render in the JVM default zone, so these lines record the
            // local date and time before the change.
            String dateStr_BeforeTimeZoneChange = new Date(callMillis).toString();
            String timeStr_BeforeTimeZoneChange = new Time(callMillis).toString();
            logger.info("dateStr_BeforeTimeZoneChange: " + dateStr_BeforeTimeZoneChange);
            logger.info("timeStr_BeforeTimeZoneChange: " + timeStr_BeforeTimeZoneChange);

            if (dtz != null) {

                // Setting the zone that is already the default is skipped.
                if (dtz.getID().equals(DateTimeZone.getDefault().getID())) {
                    logger.info(String.format("setDateTimeAndZone: specified time zone is same as default (%s), skipping set time zone", DateTimeZone.getDefault().getID()));
                } else {

                    timeZoneWasChanged = true;

                    logger.info(String.format("setDateTimeAndZone: setting time zone to %s", dtz.getID()));
                    Linux.setDateTimeZone(dtz);
                    logger.info(String.format("setDateTimeAndZone: set time zone to %s", dtz.getID()));

                    // After the set, the Joda default, the Java default and the two native zone
                    // files are each compared with the requested zone; a mismatch is only logged
                    // as a warning and does not fail the request.
                    if (dtz.getID().equals(DateTimeZone.getDefault().getID())) {
                        logger.info("setDateTimeAndZone: Current Joda time zone correctly set to: " + DateTimeZone.getDefault().getID());
                    } else {
                        logger.warn(String.format("setDateTimeAndZone: Current Joda time zone IS NOT EXPECTED VALUE of %s: %s", dtz.getID(), DateTimeZone.getDefault().getID()));
                    }

                    if (dtz.getID().equals(TimeZone.getDefault().getID())) {
                        logger.info("setDateTimeAndZone: Current Java time zone correctly set to: " + TimeZone.getDefault().getID());
                    } else {
                        logger.warn(String.format("setDateTimeAndZone: Current Java time zone IS NOT EXPECTED VALUE of %s: %s", dtz.getID(), TimeZone.getDefault().getID()));
                    }

                    // Each native-file check has its own try, so a failed read is logged and does
                    // not stop the other check or the method.
                    try {
                        DateTimeZone nativeDateTimeZone = Linux.getNativeDateTimeZone_EtcLocaltime();    
                        if (nativeDateTimeZone.getID().equals(DateTimeZone.getDefault().getID())) {
                            logger.info("setDateTimeAndZone: Current /etc/localtime time zone correctly set to: " + nativeDateTimeZone.getID());
                        } else {
                            logger.warn(String.format("setDateTimeAndZone: Current /etc/localtime time zone IS NOT EXPECTED VALUE of %s: %s", nativeDateTimeZone.getID(), DateTimeZone.getDefault().getID()));
                        }
                    } catch (Exception e) {
                        logger.error(e, e);
                    }

                    try {
                        DateTimeZone nativeDateTimeZone = Linux.getNativeDateTimeZone_EtcTimezone();
                        if (nativeDateTimeZone.getID().equals(DateTimeZone.getDefault().getID())) {
                            logger.info("setDateTimeAndZone: Current /etc/timezone time zone correctly set to: " + nativeDateTimeZone.getID());
                        } else {
                            logger.warn(String.format("setDateTimeAndZone: Current /etc/timezone time zone IS NOT EXPECTED VALUE of %s: %s", nativeDateTimeZone.getID(), DateTimeZone.getDefault().getID()));
                        }
                    } catch (Exception e) {
                        logger.error(e, e);
                    }

                }

            } else {
                logger.info("setDateTimeAndZone: Not changing time zone (null)");
            }

            // Runs in both branches, so the native date is logged after every call that gets this
            // far.
            Logging.logNativeDate(logger);

        } catch (Exception e) {
            logger.error(e, e);
            throw e;
        }

    }

}
