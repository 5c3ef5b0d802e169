/*
 * Serves SyncEvt records over the JSON API: a paged listing, a single-record lookup and a bulk
 * delete of records that match the request's filters. The listing and the bulk delete build their
 * Hibernate criteria by hand in the same order: the enforcer's viewable restriction, then filters
 * from the request parameters, then paging and a unid sort. A second, unpaged criteria with the
 * same restriction and filters supplies the total count. Only the lookup goes through the shared
 * crud engine.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.annotations.PropertyFilter;
import z9.om.cred.priv.AppPrivRole;
import z9.om.sync.SyncEvt;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;

/**
 * Handler for {@code /syncEvt/*} endpoints.
 */
public final class SyncEvtHandler extends BaseHandler {
    /**
     * Records view denials and, during bulk delete, one audit line per removed record, each
     * prefixed with the user's log prefix.
     */
    private static final Logger logger = LogManager.getLogger(SyncEvtHandler.class);

    /**
     * Used only by showSyncEvt; the other two endpoints query the session directly.
     */
    private final JsonApiCrudOps crud;

    /**
     * Constructor.
     *
     * @param core The JSON core methods.
     * @param crud The cross-handler CRUD engine.
     */
    public SyncEvtHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The page-size default of 100 is the value passed to fromRequest below.
     */
    @JsonMethod("/syncEvt/list")
    @Operation(summary = "List SyncEvt", tags = {"SyncEvt"}, operationId = "getAllSyncEvt")
    @SecurityRequirement(name = "APIKeyAuth")
    // @formatter:off
    @Parameters(value = {
            @Parameter(name = "offset", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Offset of the first result to return.  Defaults to 0."),
            @Parameter(name = "max", in = ParameterIn.QUERY, schema = @Schema(type = "integer"), description = "Maximum number of results to return. Defaults to 100; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count."),
            @Parameter(name="order", in=ParameterIn.QUERY, description="Whether to order by unid ascending or descending.", schema=@Schema(type="string", allowableValues={"asc", "desc"})),
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json"))
    // @formatter:on
    Object getAllSyncEvt(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        //verify CRUD list on any object allowed
        if (!e.allowViewClass(SyncEvt.class)) {
            // The class-level check runs before any query, so a caller without view rights gets
            // Forbidden and no database work is done.
            logger.info(JsonServletCore.logPrefix(u) + "getAllSyncEvt: !allowViewClass(" + SyncEvt.class.getSimpleName() + ")");
            throw new ForbiddenException();

        }
        //pagination
        JsonApiPagination page = JsonApiPagination.fromRequest(request, 100);

        //get sort parameter
        final String sort = HTTP.getOptionalStringParameter(request, "order", "desc");
        // Only the exact value "asc" sorts ascending. A missing parameter falls back to "desc", so
        // order=asc gives ascending unid and no order parameter gives descending.
        final boolean ascending = NullSafe.equals(sort, "asc");

        //grant first, then apply user filters
        CriteriaBuilder cb = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, SyncEvt.class), SyncEvt.class);
        // The request's filters are added to the builder that already carries the viewable
        // restriction, so they can only narrow what the enforcer allows.
        JsonServletCore.applyRestrictionFromParams(core.objectModel, SyncEvt.class, request, s, cb, u);
        // Offset and limit apply only to this builder; the count query below is built without
        // them.
        page.apply(cb);
        if (ascending) {
            cb.addOrder(Property.forName("unid").asc());
        } else {
            cb.addOrder(Property.forName("unid").desc());
        }
        // viewableSublist filters the fetched page again, so the list can be shorter than the page
        // size.
        List resultList = e.viewableSublist(cb.list());
        // fresh criteria for the total count
        cb = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, SyncEvt.class), SyncEvt.class);
        JsonServletCore.applyRestrictionFromParams(core.objectModel, SyncEvt.class, request, s, cb, u);
        // The count covers every row matching the restriction and filters. For example, 250
        // matches with a page size of 100 return 100 instances and a count of 250.
        page.setCount(((Number) cb.getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());
        JSONObject jsonResult = new JSONObject();
        // Writes the page's values, including the count set above, into the response before the
        // instance list is added.
        page.putJson(jsonResult);
        // propertyFilter is optional and stays null when the parameter is absent.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
        jsonResult.put("instanceList", core.toJson(resultList, e, propertyFilter));
        return jsonResult;
    }

    @JsonMethod("/syncEvt/show")
    @Operation(summary = "Show SyncEvt", tags = {"SyncEvt"})
    @SecurityRequirement(name = "APIKeyAuth")
    // @formatter:off
    @Parameter(name="id", in=ParameterIn.PATH, description="Numeric unid, or string UUID, of the SyncEvt", required=true, schema=@Schema(type="string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = SyncEvt.class))))
    // @formatter:on
    Object showSyncEvt(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        return crud.getByType(SyncEvt.class, request, u, e, s, c);
    }

    /**
     * Applies the same restriction, filters, paging and sort as the listing, but deletes the
     * selected page instead of returning it.
     */
    @JsonMethod("/syncEvt/deleteList")
    @Operation(summary = "Delete multiple SyncEvts matching filter criteria", method = "POST", tags = {"SyncEvt"})
    @SecurityRequirement(name = "APIKeyAuth")
    // @formatter:off
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object")))
    // @formatter:on
    Object deleteMultipleSyncEvt(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
        //require admin authorization, ignoring binding details
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);
        //pagination
        JsonApiPagination page = JsonApiPagination.fromRequestForBulkChange(request, 100);

        //get sort parameter
        final String sort = HTTP.getOptionalStringParameter(request, "order", "desc");
        // The same sort rule as the listing decides which end of the unid range is deleted first.
        final boolean ascending = NullSafe.equals(sort, "asc");

        //grant first, then apply user filters
        CriteriaBuilder cb = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, SyncEvt.class), SyncEvt.class);
        JsonServletCore.applyRestrictionFromParams(core.objectModel, SyncEvt.class, request, s, cb, u);

        // Page size comes from fromRequestForBulkChange with a default of 100, so one call deletes
        // at most one page. Further matches need repeated calls.
        page.apply(cb);
        if (ascending) {
            cb.addOrder(Property.forName("unid").asc());
        } else {
            cb.addOrder(Property.forName("unid").desc());
        }
        // Only this viewable page is deleted; the count below is used only in the paging fields.
        List<SyncEvt> resultList = e.viewableSublist(cb.list());
        // fresh criteria for the total count

        cb = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, SyncEvt.class), SyncEvt.class);
        JsonServletCore.applyRestrictionFromParams(core.objectModel, SyncEvt.class, request, s, cb, u);
        // Gives the total number of matches so a caller can see how many remain beyond this page.
        page.setCount(((Number) cb.getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());

        //delete the result list
        DbFacade.beginTransactionIfNotActive(s);
        // A transaction is opened first if none is active, and the count and then each record's
        // unid and code are logged before that record is deleted.
        logger.info(JsonServletCore.logPrefix(u) + "Deleting " + resultList.size() + " SyncEvt");
        for (SyncEvt syncEvt : resultList) {
            logger.info(JsonServletCore.logPrefix(u) + " SyncEvt unid=" + syncEvt.getUnid() + " code=" + syncEvt.getSyncEvtCode());
            s.delete(syncEvt);
        }
        //return JSONObject with the deleted count
        JSONObject jsonResult = new JSONObject();
        page.putJson(jsonResult);
        // Reports the size of the deleted page, not the total count. For example, 250 matches with
        // a page size of 100 report "deleted": 100.
        jsonResult.put("deleted", resultList.size());
        return jsonResult;
    }
}
