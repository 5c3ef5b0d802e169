/*
 * Lists the time zones that the caller's string formatter has a non-empty display name for, each
 * with its current standard offset, sorted with TimeZoneComparator. Any application role may call
 * it. The list is returned as JAXB XML when format=xml and otherwise as a JSON instanceList.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hibernate.Session;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

import z9.db.TimeZoneComparator;
import z9.meta.ObjectModel;
import z9.om.api.TimeZone;
import z9.om.cred.priv.AppPrivRole;
import z9.presentation.StringFormatter;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.xml.TimeZoneList;

public final class TimeZoneHandler extends BaseHandler {

    public TimeZoneHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    @JsonMethod("/timeZone/list")
    Object timeZoneList(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {

        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY);

        // The formatter depends on the request and the user, so which zones appear and how they
        // are named can differ from caller to caller.
        StringFormatter stringFormatter = core.getStringFormatter(request, u);

        List<TimeZone> listResult = new ArrayList<>();
        // A Joda zone is skipped when the formatter has no string for it or the string is empty.
        for (String id : DateTimeZone.getAvailableIDs()) {
            if (stringFormatter.timeZoneIdHasString(id)) {
                if (!stringFormatter.timeZoneIdToString(id).isEmpty()) {
                    listResult.add(new TimeZone(
                        id,
                        stringFormatter.timeZoneIdToString(id),
                        DateTimeZone.forID(id).getStandardOffset(System.currentTimeMillis())));
                }
            }
        }

        Collections.sort(listResult, new TimeZoneComparator());

        // With no format parameter the default is null, which gives the JSON response.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml")) {
            TimeZoneList typedList = new TimeZoneList(listResult);
            return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, e.getObjectModelRestrictionEnforcer());
        }

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instanceList", core.toJsonApiOnly(listResult, e));

        return jsonResult;

    }

}
