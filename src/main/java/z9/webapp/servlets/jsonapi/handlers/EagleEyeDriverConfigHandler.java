/*
 * Lists the EagleEye video driver configuration from the daemon's in-memory configuration rather
 * than from the database. The list route first checks the account license for that platform and
 * requires create permission on Dev, then builds a list of zero or one configs. Each config is
 * passed through preProcess, so the response carries a copy with a fixed unid and a masked client
 * secret. Only an absent, blank or "json" format is accepted, and the optional propertyFilter
 * parameter is parsed and handed to toJsonApiOnly with the list.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.config.video.EagleEyeDriverConfig;
import z9.license.LicenseFacade;
import z9.meta.annotations.PropertyFilter;
import z9.om.api.list.EagleEyeDriverConfigListResponse;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;

public final class EagleEyeDriverConfigHandler extends BaseHandler {

    private final static Logger logger = LogManager.getLogger(EagleEyeDriverConfigHandler.class);

    /**
     * The crud argument is not stored; the list route reads the daemon configuration itself.
     */
    public EagleEyeDriverConfigHandler(@NonNull JsonServletCore commonCore, @NonNull JsonApiCrudOps jsonApiCrudOps) {
        super(commonCore);
    }

    @JsonMethod("/eagleEyeDriverConfig/list")
    @Operation(summary = "List EagleEyeDriverConfig", tags = "DriverConfig")
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200", description = "OK",
            content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = EagleEyeDriverConfigListResponse.class)))
    Object listEagleEyeDriverConfig(HttpServletRequest httpReq,
            WebAppAuthenticatedUser requestingUser,
            WebAppRestrictionEnforcer enforcer,
            Session session,
            List<Runnable> responseInListener) throws Exception {
        LicenseFacade.verifyDevPlatform(DevPlatform.VIDEO_EAGLE_EYE, requestingUser.getAccountLicense());
        // Access is gated on create permission for Dev, not view permission, so a user who may
        // only view devices is refused here.
        Class clz = Dev.class;
        if (!enforcer.allowCreateClass(clz)) {
            logger.info(JsonServletCore.logPrefix(requestingUser) + "listEagleEyeDriverConfig: !allowCreateClass(" + clz.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        var listResult = new ArrayList<EagleEyeDriverConfig>();
        // The daemon configuration holds at most one EagleEye config, so the list has one entry or
        // none and no paging applies.
        if(core.daemonGlobals.daemonConfig.getVideoDriverConfigs().getEagleEyeDriverConfig() != null){
            listResult.add(preProcess(core.daemonGlobals.daemonConfig.getVideoDriverConfigs().getEagleEyeDriverConfig()));
        }

        String format = HTTP.getOptionalStringParameter(httpReq, "format", null);
        // The format is checked after the config is read but before anything is serialized; an
        // absent or blank value is treated like "json", and any other value, such as "csv", gives
        // a bad request.
        if (!NullSafe.isNullOrBlank(format)) {
            if(!format.equals("json")){
                throw new BadRequestException("format not supported: " + format);
            }
        }

        var jsonResult = new JSONObject();
        // An absent propertyFilter is passed to fromEnumStr as null, and its result goes straight
        // to toJsonApiOnly.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(httpReq, "propertyFilter", null));

        jsonResult.put("instanceList", core.toJsonApiOnly(listResult, enforcer, propertyFilter));
        return jsonResult;
    }

    @CheckForNull
    private static EagleEyeDriverConfig preProcess(@CheckForNull EagleEyeDriverConfig eagleEyeDriverConfig){
        if(eagleEyeDriverConfig == null){
            return null;
        }
        eagleEyeDriverConfig = new EagleEyeDriverConfig(eagleEyeDriverConfig);
        // Give the returned copy a fixed unid and mask its secret
        eagleEyeDriverConfig.setUnid(JsonServletCore.DRIVER_CONFIG_SYNTHETIC_UNID);
        if(eagleEyeDriverConfig.getApiClientSecret() != null){
            eagleEyeDriverConfig.setApiClientSecret("********");
        }
        return eagleEyeDriverConfig;
    }
}
