/*
 * Adds JSON parsing on top of the inherited HTTP calls: each method runs invoke, post, postEntity
 * or put and turns the returned body into an org.json object or array. A parse failure is rethrown
 * as it was thrown in every method. The array variants and invoke_ReturnJSONObject first log the
 * offending body, while the post, postEntity and put object variants let it propagate without
 * logging.
 */
package z9.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.apache.http.HttpEntity;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.httpapi.HttpApiBase;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.util.HTTP;
import z9.util.Strings;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public abstract class JsonApiBase extends HttpApiBase {
    public JsonApiBase(Logger pLogger, String pHost, int pPort, boolean pUseHttps, String pUsername, String pPassword, boolean pDigestAuth) {
        // Passes the digest-authentication choice straight through to HttpApiBase.
        super(pLogger, pHost, pPort, pUseHttps, pUsername, pPassword, pDigestAuth);
    }

    public JsonApiBase(Logger pLogger, String pHost, int pPort, boolean pUseHttps, String pUsername, String pPassword) {
        // Omits the digest flag, so HttpApiBase's shorter constructor decides the authentication
        // mode.
        super(pLogger, pHost, pPort, pUseHttps, pUsername, pPassword);
    }

    public JSONObject invoke_ReturnJSONObject(String pUrl) throws Exception {
        final String json = this.invoke(pUrl);
        // The guard skips building the log string when debug is off.
        if (logger.isDebugEnabled()) {
            // The URL goes through HTTP.censorUrl before it reaches the log, and the full response
            // body is logged.
            logger.debug(this.logPrefix+"invoke_ReturnJSONObject "+HTTP.censorUrl(pUrl)+": \n"+json);
        }
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException ex) {
            // The warning gives the body length (0 for a null body) and the body passed through
            // Strings.truncate with a limit of 2000.
            logger.warn(this.logPrefix+"invoke_ReturnJSONObject "+HTTP.censorUrl(pUrl)+": offending JSON["+
                    (json == null ? 0 : json.length())+" chars]:\n"+
                    Strings.truncate(json, 2000));
            // Rethrows the original JSONException, so callers see the parser's own error after the
            // log entry.
            throw ex;
        }
        return o;
    }

    public JSONArray invoke_ReturnJSONArray(String pUrl) throws Exception {
        final String json = this.invoke(pUrl);
        JSONArray rc;
        try {
            rc = new JSONArray(json);
        } catch (Exception e) {
            logger.error(this.logPrefix + "Unable to convert to JSONArray: " + json);
            throw e;
        }
        return rc;
    }

    public JSONObject post_ReturnJSONObject(String pUrl,
                                  @CheckForNull String pContent,
                                  String pContentType)
            throws Exception {
        String json = this.post(pUrl, pContent, pContentType);
        // No catch here, so a malformed body throws straight to the caller without being logged.
        JSONObject o = new JSONObject(json);
        return o;
    }

    public JSONArray post_ReturnJSONArray(String pUrl,
                                   @CheckForNull String pContent,
                                   String pContentType)
            throws Exception {
        String json = this.post(pUrl, pContent, pContentType);
        JSONArray rc;
        try {
            rc = new JSONArray(json);
        } catch (Exception e) {
            // Same log-and-rethrow handling as invoke_ReturnJSONArray, applied to the POST
            // response.
            logger.error(this.logPrefix + "Unable to convert to JSONArray: " + json);
            throw e;
        }
        return rc;
    }

    public JSONObject postEntity_ReturnJSONObject(String pUrl,
                                                @CheckForNull HttpEntity pEntity)
            throws Exception {
        String json = this.postEntity(pUrl, pEntity);
        // A parse failure propagates unlogged, as in post_ReturnJSONObject.
        JSONObject o = new JSONObject(json);
        return o;
    }

    public JSONArray postEntity_ReturnJSONArray(String pUrl,
                                             @CheckForNull HttpEntity pEntity)
            throws Exception {
        String json = this.postEntity(pUrl, pEntity);
        JSONArray rc;
        try {
            rc = new JSONArray(json);
        } catch (Exception e) {
            logger.error(this.logPrefix + "Unable to convert to JSONArray: " + json);
            throw e;
        }
        return rc;
    }

    public JSONObject put_ReturnJSONObject(String pUrl,
                                             @CheckForNull String pContent,
                                             String pContentType)
            throws Exception {
        String json = this.put(pUrl, pContent, pContentType);
        // A parse failure on the PUT response propagates unlogged.
        JSONObject o = new JSONObject(json);
        return o;
    }

    public JSONArray put_ReturnJSONArray(String pUrl,
                                   @CheckForNull String pContent,
                                   String pContentType)
            throws Exception {
        String json = this.put(pUrl, pContent, pContentType);
        JSONArray rc;
        try {
            rc = new JSONArray(json);
        } catch (Exception e) {
            // Logs the full PUT response body at error level, then rethrows the parser's
            // exception.
            logger.error(this.logPrefix + "Unable to convert to JSONArray: " + json);
            throw e;
        }
        return rc;
    }

}
