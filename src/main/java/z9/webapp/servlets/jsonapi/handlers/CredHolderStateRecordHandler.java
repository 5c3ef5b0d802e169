/*
 * Serves two read-only JSON API endpoints for cred holder state records: a paged, sortable list
 * that can be narrowed to one controlled area, and a lookup of the record that belongs to one cred
 * holder. Both endpoints check class-level view permission before they run any query. The list
 * endpoint calls filteredCriteria twice: once for the rows of the requested page and once for a
 * row count. Both calls therefore apply the same view restrictions, request filters and area
 * filter. The show endpoint resolves a CredHolder from the path id, checks view permission on that
 * holder, and then loads its record or builds an unsaved one.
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
import z9.om.api.list.CredHolderStateRecordListResponse;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.credholder.CredHolder;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.BaseTypedList;

/**
 * JSON API handler for {@link CredHolderStateRecord}.
 */
public final class CredHolderStateRecordHandler extends BaseHandler {
	/**
	 * Used for info lines when access is denied and for trace lines that record the parsed paging,
	 * filter and sort parameters.
	 */
	private static final Logger logger = LogManager.getLogger(CredHolderStateRecordHandler.class);

	public CredHolderStateRecordHandler(@NonNull JsonServletCore core) {
		super(core);
	}

	/**
	 * Validates the type and class permission, then reads paging and the area filter. It builds
	 * filtered, paged and ordered criteria and fetches the rows, dropping any that the enforcer
	 * will not show. It then counts all matching rows with unpaged criteria and returns either an
	 * XML string or a JSON object that holds the paging data and the instances.
	 */
	@JsonMethod("/credHolderStateRecord/list")
	@Operation(summary = "List CredHolderStateRecord", tags = { "CredHolder" })
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			@Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
			@Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
			@Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" })),
			@Parameter(name = "inControlledAreaUnid", in = ParameterIn.QUERY, description = "filter result to only include records with inControlledArea=true, and the matching ControlledArea unid", schema = @Schema(type = "integer")),
			@Parameter(name = "inControlledAreaUuid", in = ParameterIn.QUERY, description = "filter result to only include records with inControlledArea=true, and the matching ControlledArea uuid", schema = @Schema(type = "string")) })
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = CredHolderStateRecordListResponse.class)))
	Object listCredHolderStateRecord(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		Class clazz = CredHolderStateRecord.class;
		ClassMeta classMeta = core.objectModel.findByPojoClass(clazz);
		// A null meta means the object model has no entry for this POJO class, so no criteria or
		// collation can be built for it.
		if (classMeta == null) {
			throw new IllegalArgumentException("Illegal type parameter: " + clazz);
		}
		// The class check comes before any query, so a denied user never causes database work. The
		// denial is logged with the user prefix and surfaces as ForbiddenException.
		if (!enforcer.allowViewClass(clazz)) {
			logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "listCredHolderStateRecord: !allowViewClass(" + clazz.getSimpleName() + ")");
			throw new ForbiddenException();
		}

		JsonApiPagination page = JsonApiPagination.fromRequest(request);
		Integer inControlledAreaUnid = HTTP.getOptionalIntegerParameter(request, "inControlledAreaUnid", null);
		String inControlledAreaUuid = HTTP.getOptionalStringParameter(request, "inControlledAreaUuid", null);
		// filteredCriteria adds one area restriction for each non-null identifier, so this check
		// keeps a request to a single area identifier rather than an AND of both.
		if (inControlledAreaUnid != null && inControlledAreaUuid != null) {
			throw new BadRequestException("Only one of inControlledAreaUnid and inControlledAreaUuid may be specified");
		}

		// The guard skips String.format entirely when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace(String.format("listCredHolderStateRecord: offset=%s max=%s inControlledAreaUnid=%s inControlledAreaUuid=%s", page.offset, page.max, inControlledAreaUnid, inControlledAreaUuid));
		}

		// Paging is applied only to this builder. The count further down uses a freshly built one,
		// so the total covers every page rather than only this one.
		CriteriaBuilder criteriaBuilder = filteredCriteria(request, webAppAuthenticatedUser, enforcer, session, classMeta, inControlledAreaUnid, inControlledAreaUuid);
		page.apply(criteriaBuilder);

		// Only the exact value "desc" sorts descending. For example "DESC", "asc" or no parameter
		// at all all give ascending.
		boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
		// The sort property defaults to unid. Its collation is chosen from the POJO class, the
		// property, the session and the language resolved for this request and user.
		String sort = HTTP.getOptionalStringParameter(request, "sort", "unid");
		criteriaBuilder.getCriteria().addOrder(DbFacade.order(sort, asc, DbFacade.collation(classMeta.getPojoClass(), sort, session, core.getLanguage(request, webAppAuthenticatedUser))));
		if (logger.isTraceEnabled()) {
			logger.trace(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getAll: sort=" + sort + " asc=" + asc);
		}

		// fetch the objects
		List listResult = enforcer.viewableSublist(criteriaBuilder.list());

		// get total
		CriteriaBuilder countCriteris = filteredCriteria(request, webAppAuthenticatedUser, enforcer, session, classMeta, inControlledAreaUnid, inControlledAreaUuid);

		// The rowCount projection runs on criteria with the same filters but no offset or max, so
		// a page of 10 rows can report a count of 2500.
		Number count = (Number) countCriteris.getCriteria().setProjection(Projections.rowCount()).uniqueResult();
		// The stored count is what page.putJson reports in the JSON response.
		page.setCount(count.longValue());

		// return
		String format = HTTP.getOptionalStringParameter(request, "format", null);
		// Only format=xml produces XML; any other value, or none, produces JSON.
		if (NullSafe.equals(format, "xml")) {
			Class<? extends BaseTypedList> typedListClass = core.objectModel.getTypedListClass(clazz);
			// XML output needs a registered typed list wrapper for the class; without one the
			// request fails at runtime.
			if (typedListClass == null) {
				throw new RuntimeException("No BaseTypedList subclass for: " + clazz);
			}
			// The wrapper is built through its no-arg constructor and filled with the rows that
			// are already viewable. No paging or count data is added to the XML result.
			BaseTypedList typedList = typedListClass.getDeclaredConstructor().newInstance();
			typedList.getList().addAll(listResult);

			// XML is returned as a String and serialized under the enforcer's object model
			// restrictions.
			String result = core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, enforcer.getObjectModelRestrictionEnforcer());
			return result;
		} else {
			JSONObject jsonResult = new JSONObject();
			// Paging fields, including the count set above, are written before the instance list
			// is added.
			page.putJson(jsonResult);
			// The optional propertyFilter parameter is mapped to the PropertyFilter enum; when it
			// is absent, null is passed on to core.toJson.
			PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
			jsonResult.put("instanceList", core.toJson(listResult, enforcer, propertyFilter));
			return jsonResult;
		}
	}

	/**
	 * Starts from criteria that the enforcer has already limited to viewable rows and applies the
	 * generic restrictions taken from request parameters. It then adds the optional area filter.
	 * Both the list and the count call it, so it must stay free of paging.
	 */
	private CriteriaBuilder filteredCriteria(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer enforcer, Session session, ClassMeta classMeta, Integer inControlledAreaUnid, String inControlledAreaUuid) throws Exception {
		CriteriaBuilder criteriaBuilder = enforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, classMeta.getPojoClass()), classMeta.getPojoClass());

		JsonServletCore.applyRestrictionFromParams(core.objectModel, classMeta.getPojoClass(), request, session, criteriaBuilder, webAppAuthenticatedUser);

		// For inControlledAreaUnid=7 this requires credHolderState.controlledArea.unid = 7 and
		// credHolderState.inControlledArea = true. Records whose last area was 7 but which are no
		// longer inside it are excluded.
		if (inControlledAreaUnid != null) {
			criteriaBuilder.add(Restrictions.and(Restrictions.eq(ObjPropertyAuto.CredHolderStateRecord.credHolderState.propertyName + "." + ObjPropertyAuto.CredState.controlledArea.propertyName + "." + ObjPropertyAuto.ControlledArea.unid.propertyName, inControlledAreaUnid),
					Restrictions.eq(ObjPropertyAuto.CredHolderStateRecord.credHolderState.propertyName + "." + ObjPropertyAuto.CredState.inControlledArea.propertyName, true)));
		}
		// Same pair of conditions as the unid branch, matched on the area's UUID string instead.
		if (inControlledAreaUuid != null) {
			criteriaBuilder.add(Restrictions.and(Restrictions.eq(ObjPropertyAuto.CredHolderStateRecord.credHolderState.propertyName + "." + ObjPropertyAuto.CredState.controlledArea.propertyName + "." + ObjPropertyAuto.ControlledArea.uuid.propertyName, inControlledAreaUuid),
					Restrictions.eq(ObjPropertyAuto.CredHolderStateRecord.credHolderState.propertyName + "." + ObjPropertyAuto.CredState.inControlledArea.propertyName, true)));
		}
		return criteriaBuilder;
	}

	/**
	 * The path id identifies the CredHolder, not the record. The result is that holder's state
	 * record, wrapped under the "instance" key.
	 */
	@JsonMethod("/credHolderStateRecord/show")
	@Operation(summary = "Show CredHolderStateRecord", tags = { "CredHolder" })
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameter(name = "id", in = ParameterIn.PATH, description = "Numeric unid, or string UUID, of the CredHolder", required = true, schema = @Schema(type = "string"))
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", properties = {
			@StringToClassMapItem(key = "instance", value = CredHolderStateRecord.class) })))
	Object showCredHolderStateRecord(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> cleanupRunnables) throws Exception {
		ClassMeta classMeta = core.objectModel.findByPojoClass(CredHolderStateRecord.class);
		if (classMeta == null) {
			// Thrown without a message when the object model has no entry for the record class.
			throw new RuntimeException();
		}
		if (!enforcer.allowViewClass(CredHolderStateRecord.class)) {
			logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "showCredHolderStateRecord: !allowViewClass(CredHolderStateRecord)");
			throw new ForbiddenException();
		}

		// The id bundle accepts either a numeric unid or a UUID string for the cred holder; an
		// unknown id yields null and becomes NotFoundException.
		CredHolder credHolder = (CredHolder) JsonServletCore.getByIdBundle(CredHolder.class, core.getIdBundle(CredHolder.class, request), session);
		if (credHolder == null) {
			throw new NotFoundException();
		}
		// Passing the class-level check is not enough: the specific holder must also be viewable,
		// or the request fails as forbidden.
		if (!enforcer.allowView(credHolder)) {
			logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "showCredHolderStateRecord: !allowView(credHolder)");
			throw new ForbiddenException();
		}

		CredHolderStateRecord credHolderStateRecord = core.dbFacade.getCredHolderStateRecord(session, credHolder);
		if (credHolderStateRecord == null) {
			// no stored record yet: return a fresh one bound to the cred holder
			credHolderStateRecord = new CredHolderStateRecord();
			// Binding the holder means the returned JSON still identifies whose record it is. This
			// method never saves the new object.
			credHolderStateRecord.setCredHolder(credHolder);
		}

		JSONObject jsonResult = new JSONObject();
		// The record is serialized through the enforcer, so property-level view restrictions apply
		// to the output.
		jsonResult.put("instance", core.toJson(credHolderStateRecord, enforcer));
		return jsonResult;
	}

}
