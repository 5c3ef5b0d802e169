/*
 * Exposes one read-only route that returns the daemon's KoreLock driver configuration as a list of
 * zero or one entries. The caller needs a license for one of the three KoreLock platforms and the
 * right to create Dev records. The entry is built by preProcess as a new object carrying a fixed
 * synthetic unid and a masked client secret, so the object read from the daemon config is not
 * changed. The reply wraps the list under "instanceList" and applies an optional propertyFilter.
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

import z9.config.KoreLockDriverConfig;
import z9.license.LicenseFacade;
import z9.meta.annotations.PropertyFilter;
import z9.om.api.list.KoreLockDriverConfigListResponse;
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

public final 
class KoreLockDriverConfigHandler
    extends BaseHandler
{
    private static final Logger logger = LogManager.getLogger(KoreLockDriverConfigHandler.class);

    public KoreLockDriverConfigHandler(@NonNull final JsonServletCore core,
                                       @NonNull final JsonApiCrudOps crud)
    {
        super(core);
    }

// KORELOCK ==================================================================================== //

    @JsonMethod("/koreLockDriverConfig/list")
    @Operation(summary="List KoreLockDriverConfig", tags={"DriverConfig"})
    @SecurityRequirement(name="APIKeyAuth")
    @ApiResponse(responseCode="200", description="OK", content=@Content(mediaType="application/json", schema=@Schema(type="object", implementation=KoreLockDriverConfigListResponse.class)))
    Object listKoreLockDriverConfig(final HttpServletRequest request,
                                final WebAppAuthenticatedUser u,
                                final WebAppRestrictionEnforcer e,
                                final Session s,
                                final List<Runnable> c)
        throws Exception
    {
        // The license check runs before the privilege check, so an unlicensed account is refused
        // without regard to its rights.
        LicenseFacade.verifyDevPlatform(u.getAccountLicense(),
                                        DevPlatform.KORELOCK, DevPlatform.KORELOCK_TRUESECURE, DevPlatform.KORELOCK_KEYINCODE);

        final Class<?> domainClass = Dev.class;
        // Listing is gated on the right to create Dev records, not on a read right. A failure is
        // logged with the class name and returned as a 403.
        if (!e.allowCreateClass(domainClass)) {
            logger.info(JsonServletCore.logPrefix(u)+ "listKoreLockDriverConfig: !allowCreateClass("+ domainClass.getSimpleName() +")");
            throw new ForbiddenException();
        }

        final List<Object> listResult = new ArrayList<>();
        // When the daemon has no KoreLock config, the list stays empty instead of holding a null
        // entry.
        if (core.daemonGlobals.daemonConfig.getKoreLockDriverConfig() != null) listResult.add(preProcess(core.daemonGlobals.daemonConfig.getKoreLockDriverConfig()));

        final String format = HTTP.getOptionalStringParameter(request, "format", null);
        // A blank value or "json" passes, and any other value, such as "csv", is a 400. The check
        // runs after the list is built but before anything is returned.
        if  (!NullSafe.isNullOrBlank(format) && !format.equals("json")) {
            throw new BadRequestException("format not supported: "+ format);
        }
        final JSONObject jsonResult = new JSONObject();
        final PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
        jsonResult.put("instanceList", core.toJsonApiOnly(listResult, e, propertyFilter));
        return jsonResult;
    }

    // Returns a copy with a fixed unid and the client secret masked
    private static
    KoreLockDriverConfig preProcess(@CheckForNull KoreLockDriverConfig c) {
        if (c == null) return null;
        // Later changes go to the new object built from c, so the instance that was passed in
        // keeps its real unid and secret.
        c = new KoreLockDriverConfig(c);
        // Every call reports the same fixed unid for this config.
        c.setUnid(JsonServletCore.DRIVER_CONFIG_SYNTHETIC_UNID);
        // A null secret stays null, so clients can tell an unset secret from a set one. Any secret
        // that is set, whatever its length, becomes eight asterisks.
        if (c.getApiClientSecret() != null) c.setApiClientSecret("********");
        return c;
    }

}
