/*
 * Serves the daemon's web app configuration, read-only, through the single /webAppConfig/list
 * route. After a permission check, it puts the configured WebAppConfig, if there is one, into a
 * list of zero or one entries. preProcess gives that entry and its web server configs fixed ids
 * and clears their keystore configs. The servlet core then serializes the list under
 * "instanceList".
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.json.JSONObject;

import z9.config.WebAppConfig;
import z9.config.WebServerConfig;
import z9.meta.annotations.PropertyFilter;
import z9.om.cred.priv.app.permissions.AdminPermission;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;

public final class WebAppConfigHandler extends BaseHandler {

    public WebAppConfigHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
    }

    @JsonMethod("/webAppConfig/list")
    Object listWebAppConfig(
            HttpServletRequest request,
            WebAppAuthenticatedUser wauth,
            WebAppRestrictionEnforcer wre,
            Session session,
            List<Runnable> postCommitActions) throws Exception {
        // The view permission check comes before the configuration is read or any request
        // parameter is parsed.
        wre.verifyAuthorization(
                new AdminPermission(AdminPermission.Value.WEB_SERVER_CONFIG_VIEW, Boolean.TRUE)
        );
        List<WebAppConfig> listResult = new ArrayList<>();
        if(core.daemonGlobals.daemonConfig.getWebAppConfig() != null) {
            listResult.add(preProcess(core.daemonGlobals.daemonConfig.getWebAppConfig()));
        }

        // A missing or blank format, or "json", is accepted; any other value, such as "xml", ends
        // the request with a BadRequestException.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if(!NullSafe.isNullOrBlank(format) && !format.equals("json")) {
            throw new BadRequestException("format not supported: " + format);
        }

        JSONObject jsonResult = new JSONObject();

        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class,
                HTTP.getOptionalStringParameter(request, "propertyFilter", null));

        jsonResult.put("instanceList", core.toJsonApiOnly(listResult, wre, propertyFilter));
        return jsonResult;
    }

    /**
     * Builds a WebAppConfig from the given one through its constructor and sets the top-level unid
     * to DRIVER_CONFIG_SYNTHETIC_UNID on the new instance. Null input yields null, although the
     * list route only calls this method with a non-null config.
     */
    private static WebAppConfig preProcess(@CheckForNull WebAppConfig webAppConfig) {
        if(webAppConfig == null)
            return null;
        webAppConfig = new WebAppConfig(webAppConfig);
        webAppConfig.setUnid(JsonServletCore.DRIVER_CONFIG_SYNTHETIC_UNID);

        // Web server configs are numbered from 1 in list order, so three entries get unids 1, 2
        // and 3. Each one has its keystore config set to null before serialization.
        int nextWebServerConfigUnid = 1;
        for(WebServerConfig webServerConfig : webAppConfig.getWebServerConfigs()) {
            webServerConfig.setUnid(nextWebServerConfigUnid++);
            webServerConfig.setKeystoreConfig(null);
        }
        return webAppConfig;
    }

}
