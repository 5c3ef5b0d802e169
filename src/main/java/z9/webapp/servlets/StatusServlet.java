/*
 * Holds static helpers that add human-readable presentation fields, each named with a pr prefix,
 * to JSON forms of device and device-state data; the class does not extend HttpServlet. The
 * device-state overload walks the JSON devAspectStates array. For each entry it finds the matching
 * DevAspectState in the DevState and delegates to the per-aspect overload, which writes formatted
 * time, compact state and data strings. The device overload adds the node name, the type text and
 * the devModToStr text.
 */
package z9.webapp.servlets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.daemon.Z9DaemonGlobals;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevOrEvtDevRef;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevState;
import z9.presentation.DateStringFormat;
import z9.presentation.DevAspectStateFormat;
import z9.presentation.StringFormatter;

@Obfuscate
public class StatusServlet
{
    // Presentation properties that can be applied to JSON representations of the data
    private static final String PRESENTATION_HW_DATE_TIME = "prHwDateTime";
    private static final String PRESENTATION_DEV_ASPECT_STATE = "prDevAspectState";
    private static final String PRESENTATION_NODE_NAME = "prNodeName";
    private static final String PRESENTATION_DEV_TYPE = "prDevType";
    private static final String PRESENTATION_DEV_MOD = "prDevMod";
    private static final String PRESENTATION_DATA = "prData";

    public static void addPresentationProperties(DevOrEvtDevRef dev, DevState devState, JSONObject jsonDevState,
        StringFormatter stringFormatter, boolean defaultFahrenheit, DateStringFormat dateStringFormat)
        throws JSONException
    {
        // jsonDevState must hold a devAspectStates array whose entries are objects with an int key
        // and an object value; getJSONArray and getJSONObject throw JSONException otherwise.
        final JSONArray jsonDevAspectStates = jsonDevState.getJSONArray("devAspectStates");

        for (int i = 0, size = jsonDevAspectStates.length(); i < size; i++)
        {
            final JSONObject entry = jsonDevAspectStates.getJSONObject(i);
            final JSONObject value = entry.getJSONObject("value");
            final Integer key = entry.getInt("key");
            // The key is an ordinal into DevAspect.values(): key 2 selects the third constant, and
            // a key outside the enum's range throws ArrayIndexOutOfBoundsException.
            final DevAspectState devAspectState = devState.getDevAspectStates().get(DevAspect.values()[key]);
            // Fields are added to the nested value object in place, so the caller's JSON itself
            // gains the presentation fields.
            addPresentationProperties(dev, devAspectState, value, stringFormatter, defaultFahrenheit,
                dateStringFormat);
        }
    }

    public static void addPresentationProperties(DevOrEvtDevRef dev, DevAspectState devAspectState,
        JSONObject jsonDevAspectState, StringFormatter stringFormatter, boolean defaultFahrenheit,
        DateStringFormat dateStringFormat)
        throws JSONException
    {
        // Each put replaces any existing field of the same name, so repeated calls leave a single
        // set of presentation fields.
        jsonDevAspectState.put(PRESENTATION_HW_DATE_TIME,
                stringFormatter.formatDateTime(devAspectState.getHwDateTime(), dateStringFormat));
        jsonDevAspectState.put(PRESENTATION_DEV_ASPECT_STATE,
                stringFormatter.devAspectStateToStr(devAspectState, DevAspectStateFormat.COMPACT));
        jsonDevAspectState.put(PRESENTATION_DATA,
                stringFormatter.formatDataOrValue(dev, devAspectState, defaultFahrenheit));
    }

    public static void addPresentationProperties(Z9DaemonGlobals daemonGlobals, String host, Dev dev, JSONObject jsonDev,
            StringFormatter stringFormatter)
        throws JSONException
    {
        // prNodeName is added only for devices that have a node; the type and mod fields are
        // always added.
        if (dev.getNode() != null)
        {
            jsonDev.put(PRESENTATION_NODE_NAME, dev.getNode().getName());
        }

        jsonDev.put(PRESENTATION_DEV_TYPE, stringFormatter.devTypeAndSubTypeAndUseToStr(dev));
        jsonDev.put(PRESENTATION_DEV_MOD, stringFormatter.devModToStr(dev));
    }
}
