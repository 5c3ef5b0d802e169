/*
 * Calls the server's JSON endpoints over the host, port, scheme and credentials held by the base
 * class. Each call puts its arguments into a parameter map, builds a URL from the method path and
 * that map, sends it through the inherited invoke helpers, and returns the body as a long,
 * JSONObject or JSONArray. The polling calls each send a long token and an int timeout as query
 * parameters.
 */
package z9.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.Dev;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class JsonApi extends JsonApiBase {
    private static final Logger logger = LogManager.getLogger(JsonApi.class);

    public JsonApi(String pHost, int pPort, boolean pUseHttps, String pUsername, String pPassword) {
        super(logger, pHost, pPort, pUseHttps, pUsername, pPassword);
    }

    /**
     * Passes null username and password to the base.
     */
    public JsonApi(String pHost, int pPort, boolean pUseHttps) {
        super(logger, pHost, pPort, pUseHttps, null, null);
    }

    public String buildUrl(String pMethodName) throws Exception {
        // An empty map makes the URL just the scheme, host, port and method path plus whatever the
        // base returns for no parameters.
        return this.buildUrl(pMethodName, new HashMap<String, String>());
    }

    public String buildUrl(String pMethodName, Map<String, String> pParameters) throws Exception {
        StringBuilder b = new StringBuilder();
        b.append(String.format("%s://%s:%s/%s",
                (this.isUseHttps() ? "https" : "http"),
                this.getHost(),
                this.getPort(),
                pMethodName));
        b.append(this.buildUrlParametersStr(pParameters));
        return b.toString();
    }

    public long openDynamicSession(@CheckForNull String pSessionToken) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        // The sessionToken parameter is sent only when a token is given; with null the request has
        // no parameters.
        if (pSessionToken != null) {
            parameters.put("sessionToken", pSessionToken);
        }
        String s = this.invoke(this.buildUrl("json/openDynamicSession", parameters));
        // The response body must be a plain decimal number; anything else makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(s);
    }

    public JSONArray getAllNewEvtWithTimeout(long pToken, int pTimeout, boolean pPresentation) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", String.valueOf(pToken));
        parameters.put("timeout", String.valueOf(pTimeout));
        // Booleans go out as the strings "true" or "false".
        parameters.put("presentation", String.valueOf(pPresentation));
        return this.invoke_ReturnJSONArray(this.buildUrl("json/getAllNewEvtWithTimeout", parameters));
    }

    public JSONObject getAllNewChangedDeletedNotificationWithTimeout(long pToken, int pTimeout) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", String.valueOf(pToken));
        parameters.put("timeout", String.valueOf(pTimeout));
        return this.invoke_ReturnJSONObject(this.buildUrl(
                "json/getAllNewChangedDeletedNotificationWithTimeout", parameters));
    }

    public JSONObject getAllNewChangedDeletedIncidentWithTimeout(long pToken, int pTimeout) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", String.valueOf(pToken));
        parameters.put("timeout", String.valueOf(pTimeout));
        return this.invoke_ReturnJSONObject(this.buildUrl(
                "json/getAllNewChangedDeletedIncidentWithTimeout", parameters));
    }

    public JSONArray getAllChangedDevUnidToDevStateWithTimeout(
            long pToken,
            int pTimeout,
            boolean pPresentation,
            Dev... pDevs) throws Exception {
        List<Integer> devUnids = new ArrayList<>();
        // Each device contributes only its unid. An empty varargs array gives an empty list, which
        // the list overload rejects.
        for (Dev d : pDevs) {
            devUnids.add(d.getUnid());
        }
        return this.getAllChangedDevUnidToDevStateWithTimeout(pToken, pTimeout, pPresentation, devUnids);
    }

    public JSONArray getAllChangedDevUnidToDevStateWithTimeout(
            long pToken,
            int pTimeout,
            boolean pPresentation,
            List<Integer> pDevUnids) throws Exception {
        // The request is refused before any network call when no device is given.
        if (pDevUnids.isEmpty()) {
            throw new IllegalArgumentException("getAllChangedDevUnidToDevStateWithTimeout: no devices specified");
        }
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token", String.valueOf(pToken));
        parameters.put("timeout", String.valueOf(pTimeout));
        parameters.put("presentation", String.valueOf(pPresentation));

        String url = this.buildUrl("json/getAllChangedDevUnidToDevStateWithTimeout", parameters);
        // The unids are added after buildUrl rather than through the map, because a HashMap holds
        // one value per key and this parameter repeats. For example, unids 4 and 7 add
        // "&specificDevRestriction.devs=4&specificDevRestriction.devs=7".
        for (Integer unid : pDevUnids) {
            url += "&specificDevRestriction.devs=" + unid;
        }

        return this.invoke_ReturnJSONArray(url);
    }



}
