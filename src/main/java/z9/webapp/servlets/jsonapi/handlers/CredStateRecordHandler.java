/*
 * Serves two read-only JSON routes for credential state records. The list route builds a criteria
 * query that holds only rows the enforcer lets the user view, plus request-parameter restrictions
 * and an optional controlled-area filter. It pages and orders that query, then runs a second copy
 * of the same criteria without paging or ordering to get the total row count. The list is rendered
 * as JAXB XML when format=xml and as JSON otherwise. The show route resolves a Cred from the
 * request, checks view rights on the class and on that cred, and returns the cred's state record,
 * or a new unsaved one tied to the cred when none is stored. filteredCriteria is shared so that
 * the page query and the count query apply identical restrictions.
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
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.annotations.PropertyFilter;
import z9.om.ObjPropertyAuto;
import z9.om.api.list.CredStateRecordListResponse;
import z9.om.cred.Cred;
import z9.om.cred.state.CredStateRecord;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.BaseTypedList;

public final class CredStateRecordHandler extends BaseHandler {

    /**
     * Used for info entries when access is denied and for trace output of the parsed parameters.
     */
    private static final Logger logger = LogManager.getLogger(CredStateRecordHandler.class);

    public CredStateRecordHandler(@NonNull JsonServletCore core) {
        super(core);
    }

    @JsonMethod("/credStateRecord/list")
    @Operation(summary = "List CredStateRecord", tags = "Cred")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset", description = "Offset of the first result to return. Defaults to 0 if not present.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "max", description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "order", description = "Whether to order ascending or descending", in = ParameterIn.QUERY, schema = @Schema(type = "string", allowableValues = {"asc", "desc"})),
            @Parameter(name = "inControlledAreaUnid", description = "filter result to only include records with inControlledArea=true, and the matching ControlledArea unid", in = ParameterIn.QUERY, schema = @Schema(type = "integer")),
            @Parameter(name = "inControlledAreaUuid", description = "filter result to only include records with inControlledArea=true, and the matching ControlledArea uuid", in = ParameterIn.QUERY, schema = @Schema(type = "string")),
    })
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = CredStateRecordListResponse.class)))
    Object listCredStateRecord(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {

        // The domain type is fixed, so a missing ClassMeta for it means the object model is not
        // set up for this class.
        Class<CredStateRecord> domainClass = CredStateRecord.class;
        ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
        // This fails with IllegalArgumentException before any permission or parameter handling
        // takes place.
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }

        // The class-level view check runs before any request parameter is read, so a user without
        // view rights gets Forbidden even when the parameters are malformed.
        if (!enforcer.allowViewClass(domainClass)) {
            logger.info(JsonServletCore.logPrefix(user) + "listCredStateRecord: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        // Offset and max come from the request here. They are applied to the page query at 166 and
        // written back into the JSON response at 198.
        JsonApiPagination page = JsonApiPagination.fromRequest(request);

        Integer inControlledAreaUnid = HTTP.getOptionalIntegerParameter(request, "inControlledAreaUnid", null);
        String inControlledAreaUuid = HTTP.getOptionalStringParameter(request, "inControlledAreaUuid", null);
        // The two controlled-area filters are mutually exclusive. For example,
        // inControlledAreaUnid=5 together with inControlledAreaUuid=abc is rejected with
        // BadRequest. filteredCriteria relies on this check having run.
        if (inControlledAreaUnid != null && inControlledAreaUuid != null) {
            throw new BadRequestException("Only one of inControlledAreaUnid and inControlledAreaUuid may be specified");
        }

        // The guard keeps String.format from running when trace logging is off.
        if (logger.isTraceEnabled()) {
            logger.trace(String.format("listCredStateRecord: offset=%s max=%s inControlledAreaUnid=%s inControlledAreaUuid=%s",
                    page.offset, page.max, inControlledAreaUnid, inControlledAreaUuid));
        }

        // This first criteria is the one that receives paging and ordering. The count below uses a
        // separate instance.
        @SuppressWarnings("rawtypes")
        CriteriaBuilder criteriaBuilder = this.filteredCriteria(request, user, enforcer, session, cm, inControlledAreaUnid, inControlledAreaUuid);

        page.apply(criteriaBuilder);

        // Sorting is ascending unless the order parameter equals "desc". A missing order, "asc" or
        // any other value sorts ascending.
        boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
        // The sort property defaults to unid. The collation passed to DbFacade.order depends on
        // the class, the sort property, the session and the language resolved from the request and
        // user.
        String sort = HTTP.getOptionalStringParameter(request, "sort", "unid");
        criteriaBuilder.getCriteria().addOrder(DbFacade.order(sort, asc, DbFacade.collation(cm.getPojoClass(), sort, session, core.getLanguage(request, user))));

        if (logger.isTraceEnabled()) {
            logger.trace(JsonServletCore.logPrefix(user) + "getAll: sort=" + sort + " asc=" + asc);
        }

        // The fetched page is passed through the enforcer's viewableSublist before it is rendered.
        @SuppressWarnings("rawtypes")
        List listResult = enforcer.viewableSublist(criteriaBuilder.list());

        // count of the full filtered result, on a fresh criteria without the paging and ordering
        page.setCount(((Number) this.filteredCriteria(request, user, enforcer, session, cm, inControlledAreaUnid, inControlledAreaUuid)
                .getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());

        // XML output requires a BaseTypedList subclass registered for CredStateRecord. Without
        // one, the request fails with RuntimeException instead of falling back to JSON.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml")) {
            Class<? extends BaseTypedList> typedListClass = core.objectModel.getTypedListClass(domainClass);
            if (typedListClass == null) {
                throw new RuntimeException("No BaseTypedList subclass for: " + domainClass);
            }

            // The typed list is created through its no-argument constructor, and the page results
            // are appended to it.
            BaseTypedList typedList = typedListClass.getDeclaredConstructor().newInstance();
            typedList.getList().addAll(listResult);

            // The XML string is returned directly. It carries no pagination fields, and the
            // enforcer's object-model restrictions are passed to the serializer.
            return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, enforcer.getObjectModelRestrictionEnforcer());
        } // XML

        // In the JSON branch, the pagination fields go in first and the records follow under
        // instanceList.
        JSONObject jsonResult = new JSONObject();

        page.putJson(jsonResult);

        // The optional propertyFilter parameter is converted to the PropertyFilter enum and then
        // passed to toJson along with the enforcer.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));

        jsonResult.put("instanceList", core.toJson(listResult, enforcer, propertyFilter));
        return jsonResult;
    }

    // fresh criteria carrying the viewable, request-parameter and controlled-area restrictions
    @SuppressWarnings("rawtypes")
    private CriteriaBuilder filteredCriteria(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, ClassMeta cm, Integer inControlledAreaUnid, String inControlledAreaUuid) throws Exception {
        // Each call starts from a new criteria wrapped by viewableCriteria. This is why the count
        // query and the page query can carry the same restrictions without sharing paging or a
        // projection.
        CriteriaBuilder criteriaBuilder = enforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), cm.getPojoClass());

        // Restrictions derived from request parameters are added on top of the viewable
        // restriction.
        JsonServletCore.applyRestrictionFromParams(core.objectModel, cm.getPojoClass(), request, session, criteriaBuilder, user);

        // toplevel has already checked that only one of inControlledAreaUnid and inControlledAreaUuid is specified
        if (inControlledAreaUnid != null) {
            // Two conditions must both hold: the record's credState.controlledArea.unid equals the
            // value, and credState.inControlledArea is true. A record whose controlled area is 5
            // but whose inControlledArea is false does not match inControlledAreaUnid=5.
            criteriaBuilder.add(Restrictions.and(
                    Restrictions.eq(ObjPropertyAuto.CredStateRecord.credState.propertyName + "." + ObjPropertyAuto.CredState.controlledArea.propertyName + "." + ObjPropertyAuto.ControlledArea.unid.propertyName, inControlledAreaUnid),
                    Restrictions.eq(ObjPropertyAuto.CredStateRecord.credState.propertyName + "." + ObjPropertyAuto.CredState.inControlledArea.propertyName, true)));
        }
        // This is the same pair of conditions as the unid branch, but it matches the controlled
        // area by uuid.
        if (inControlledAreaUuid != null) {
            criteriaBuilder.add(Restrictions.and(
                    Restrictions.eq(ObjPropertyAuto.CredStateRecord.credState.propertyName + "." + ObjPropertyAuto.CredState.controlledArea.propertyName + "." + ObjPropertyAuto.ControlledArea.uuid.propertyName, inControlledAreaUuid),
                    Restrictions.eq(ObjPropertyAuto.CredStateRecord.credState.propertyName + "." + ObjPropertyAuto.CredState.inControlledArea.propertyName, true)));
        }
        // The returned builder belongs to the caller, which may add paging, ordering or a
        // row-count projection to it.
        return criteriaBuilder;
    }

    @JsonMethod("/credStateRecord/show")
    @Operation(summary = "Show CredStateRecord", tags = "Cred")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", description = "Numeric unid, or string UUID, of the Cred", in = ParameterIn.PATH, required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = @StringToClassMapItem(key = "instance", value = CredStateRecord.class))))
    Object showCredStateRecord(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
        // Unlike the list route, a missing ClassMeta here raises a bare RuntimeException.
        ClassMeta cm = core.objectModel.findByPojoClass(CredStateRecord.class);
        if (cm == null) {
            throw new RuntimeException();
        }

        // Class-level view check. The individual cred is checked separately at 250.
        if (!enforcer.allowViewClass(CredStateRecord.class)) {
            logger.info(JsonServletCore.logPrefix(user) + "showCredStateRecord: !allowViewClass(CredStateRecord)");
            throw new ForbiddenException();
        }

        // The path id is resolved against Cred, not CredStateRecord, so clients address a state
        // record by its cred's unid or UUID.
        IdBundle idBundle = core.getIdBundle(Cred.class, request);

        Cred cred = (Cred) JsonServletCore.getByIdBundle(Cred.class, idBundle, session);
        // An unknown cred gives NotFound before any object-level permission check.
        if (cred == null) {
            throw new NotFoundException();
        }

        // Even with class-level rights, the user must be allowed to view this particular cred.
        if (!enforcer.allowView(cred)) {
            logger.info(JsonServletCore.logPrefix(user) + "showCredStateRecord: !allowView(cred)");
            throw new ForbiddenException();
        }

        // getCredStateRecord may return null
        CredStateRecord credStateRecord = core.dbFacade.getCredStateRecord(session, cred);

        if (credStateRecord == null) {
            // When no record is stored, the response is built from a new CredStateRecord with only
            // its cred set. The client therefore gets an instance rather than NotFound, and
            // nothing is persisted in this method.
            credStateRecord = new CredStateRecord();
            credStateRecord.setCred(cred);
        }

        JSONObject jsonResult = new JSONObject();

        // Only the single instance is returned, under the key "instance", serialized with the
        // enforcer's restrictions.
        jsonResult.put("instance", core.toJson(credStateRecord, enforcer));

        return jsonResult;
    }
}
