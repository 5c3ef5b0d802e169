/*
 * Routes eleven /dev/... JSON API paths for Dev records to the shared JsonApiCrudOps helper. Each
 * method passes Dev.class and its five incoming arguments straight through and returns the
 * helper's result as is. Eight paths use the generic list, search, show, create, save, edit,
 * update and delete operations. Create, save and update also have template variants that call
 * dedicated FromTemplate helper methods. Five endpoints are marked @Community and carry full
 * OpenAPI annotations, and saveFromTemplate is also documented but has no @Community. The
 * annotations describe the contract but leave the delegation itself unchanged.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.hibernate.Session;

import z9.meta.annotations.Community;
import z9.om.dev.Dev;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;

/** JSON API handlers for Dev.
 *
 */
public final
class DevHandler
    extends BaseHandler
{
    /**
     * Final and assigned only in the constructor, so every Dev request handled by this instance
     * goes through the same helper.
     */
    private final JsonApiCrudOps crud;

    public
    DevHandler(@NonNull final JsonServletCore core, @NonNull final JsonApiCrudOps crud)
    {
        super(core);
        this.crud = crud;
    }

    /**
     * The documented contract sets offset to 0 by default and clamps max. For example, max=5000,
     * max=0 or max=-3 all become 1000, while max=250 stays 250, and larger sets are paged with
     * offset=0, 1000, 2000. The two restriction filters are exploded form arrays, so several
     * values are sent as repeated keys, such as
     * devUseRestriction.devUses=X&devUseRestriction.devUses=Y.
     */
    @Community
    @JsonMethod("/dev/list")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "List Dev",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.Parameters(
        value = {
            @io.swagger.v3.oas.annotations.Parameter(
                name = "offset",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                description = "Offset of the first result to return. Defaults to 0 if not present.",
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "integer")
            ),
            @io.swagger.v3.oas.annotations.Parameter(
                name = "max",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "integer")
            ),
            @io.swagger.v3.oas.annotations.Parameter(
                name = "order",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                description = "Whether to order ascending or descending",
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string", allowableValues = { "asc", "desc" })
            ),
            @io.swagger.v3.oas.annotations.Parameter(
                name = "devModRestriction.devMods",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                style = io.swagger.v3.oas.annotations.enums.ParameterStyle.FORM,
                explode = io.swagger.v3.oas.annotations.enums.Explode.TRUE,
                description = "DevModRestriction DevMod value(s)",
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "array", implementation = z9.om.dev.DevMod.class)
            ),
            @io.swagger.v3.oas.annotations.Parameter(
                name = "devUseRestriction.devUses",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                style = io.swagger.v3.oas.annotations.enums.ParameterStyle.FORM,
                explode = io.swagger.v3.oas.annotations.enums.Explode.TRUE,
                description = "DevUseRestriction DevUse value(s)",
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "array", implementation = z9.om.dev.DevUse.class)
            )
        }
    )
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "object", implementation = z9.om.api.list.DevListResponse.class)
        )
    )
    Object
    listDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // This method reads none of the documented query parameters itself. They reach
        // getAllOfType only inside request.
        return this.crud.getAllOfType(Dev.class, request, u, e, s, c);
    }

    @JsonMethod("/dev/search")
    Object
    searchDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.searchAllOfType(Dev.class, request, u, e, s, c);
    }

    /**
     * The id path parameter is typed as a string so that it can hold either a numeric unid or a
     * UUID. The documented response wraps the Dev under the single key instance.
     */
    @Community
    @JsonMethod("/dev/show")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "Show Dev",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.Parameter(
        name = "id",
        in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Dev",
        required = true,
        schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string")
    )
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "object",
                properties = {
                    @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = Dev.class)
                }
            )
        )
    )
    Object
    showDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Resolving id in either form is left to getByType, which receives the raw request.
        return this.crud.getByType(Dev.class, request, u, e, s, c);
    }

    /**
     * create and createFromTemplate carry no OpenAPI annotations. They differ only in which helper
     * method receives Dev.class.
     */
    @JsonMethod("/dev/create")
    Object
    createDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.createByType(Dev.class, request, u, e, s, c);
    }

    @JsonMethod("/dev/createFromTemplate")
    Object
    createDevFromTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Dev.class is still passed even though the helper method is Dev-specific, which keeps the
        // same call shape as the generic operations.
        return this.crud.createDevFromTemplateByType(Dev.class, request, u, e, s, c);
    }

    /**
     * The documented body is a complete Dev, and the response wraps the result under instance, the
     * same shape that show and update declare.
     */
    @Community
    @JsonMethod("/dev/save")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "Save Dev",
        method = "POST",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.parameters.RequestBody(
        required = true,
        content = @io.swagger.v3.oas.annotations.media.Content(
            schema = @io.swagger.v3.oas.annotations.media.Schema(implementation = Dev.class)
        )
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "object",
                properties = {
                    @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = Dev.class)
                }
            )
        )
    )
    Object
    saveDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.saveByType(Dev.class, request, u, e, s, c);
    }

    @JsonMethod("/dev/saveFromTemplate")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "Save Dev from DevCreationTemplateParams",
        method = "POST",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.parameters.RequestBody(
        required = true,
        content = @io.swagger.v3.oas.annotations.media.Content(
            schema = @io.swagger.v3.oas.annotations.media.Schema(implementation = z9.om.api.DevCreationTemplateParams.class)
        )
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "object", implementation = z9.om.api.DevSaveFromTemplateResult .class)
        )
    )
    Object
    saveDevFromTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
    throws Exception
    {
        // The method does no conversion of its own. The template body reaches
        // saveDevFromTemplateByType only through request.
        return this.crud.saveDevFromTemplateByType(Dev.class, request, u, e, s, c);
    }

    /**
     * Like search and create, edit is routed but undocumented, and it maps to editByType rather
     * than to updateByType.
     */
    @JsonMethod("/dev/edit")
    Object
    editDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.editByType(Dev.class, request, u, e, s, c);
    }

    /**
     * The target is identified by the id path parameter and the new state comes from a Dev body.
     * The documented upsert flag defaults to false. Per its description, setting upsert=true
     * performs an upsert when the referenced object does not exist, and this is valid only when id
     * is a UUID rather than a numeric unid.
     */
    @Community
    @JsonMethod("/dev/update")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "Update Dev",
        method = "POST",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.Parameters(
        value = {
            @io.swagger.v3.oas.annotations.Parameter(
                name = "id",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH,
                description = "Numeric unid, or string UUID, of the Dev",
                required = true,
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string")
            ),
            @io.swagger.v3.oas.annotations.Parameter(
                name = "upsert",
                in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
                description = "defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
                required = false,
                schema = @io.swagger.v3.oas.annotations.media.Schema(type = "boolean")
            )
        }
    )
    @io.swagger.v3.oas.annotations.parameters.RequestBody(
        required = true,
        content = @io.swagger.v3.oas.annotations.media.Content(
            schema = @io.swagger.v3.oas.annotations.media.Schema(implementation = Dev.class)
        )
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(
                type = "object",
                properties = {
                    @io.swagger.v3.oas.annotations.StringToClassMapItem(key = "instance", value = Dev.class)
                }
            )
        )
    )
    Object
    updateDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // Neither id nor upsert is inspected here. Both are read, if at all, by updateByType from
        // request.
        return this.crud.updateByType(Dev.class, request, u, e, s, c);
    }

    /**
     * This follows the same template pattern as saveFromTemplate through
     * updateDevFromTemplateByType, but it carries no OpenAPI annotations.
     */
    @JsonMethod("/dev/updateFromTemplate")
    Object
    updateDevFromTemplate(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        return this.crud.updateDevFromTemplateByType(Dev.class, request, u, e, s, c);
    }

    /**
     * The only documented parameter is the id in the path. The response is declared as a plain
     * object with no properties, unlike the instance wrapper that show, save and update declare.
     */
    @Community
    @JsonMethod("/dev/delete")
    @io.swagger.v3.oas.annotations.Operation(
        summary = "Delete Dev",
        method = "POST",
        tags = {
            "Dev"
        }
    )
    @io.swagger.v3.oas.annotations.Parameter(
        name = "id",
        in = io.swagger.v3.oas.annotations.enums.ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Dev",
        required = true,
        schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string")
    )
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.responses.ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @io.swagger.v3.oas.annotations.media.Content(
            mediaType = "application/json",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "object")
        )
    )
    Object
    deleteDev(final HttpServletRequest request, final WebAppAuthenticatedUser u, final WebAppRestrictionEnforcer e, final Session s, final List<Runnable> c)
        throws Exception
    {
        // The helper's result is returned unchanged, and any exception it throws propagates, since
        // the method declares throws Exception and catches nothing.
        return this.crud.deleteByType(Dev.class, request, u, e, s, c);
    }
}
