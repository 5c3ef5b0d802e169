/*
 * Serves the device-state-record endpoints: a paged list, the record for one device, and applying
 * state changes to one device. The list path answers from the in-memory cache when one exists, the
 * parsed restriction is one the cache can evaluate and the request is unpaged. Otherwise it builds
 * a filtered Hibernate criteria, runs it with offset, max and sort, then builds a second copy and
 * runs it as a row count. Show and update both resolve a Dev from the request ids and check view
 * rights on the class and on that device before reading state. Update also requires an admin role,
 * and gathers deltas from the form data and then the query parameters before applying them in a
 * transaction.
 */
package z9.webapp.servlets.jsonapi.handlers;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.json.JSONObject;

import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.DevStateRecordCache;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.DevAspectStateDeltas;
import z9.meta.ClassMeta;
import z9.meta.ObjectModel;
import z9.meta.annotations.Community;
import z9.meta.annotations.PropertyFilter;
import z9.om.api.list.DevStateRecordListResponse;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.DevStateRecord;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.ParsedRestrictionParams;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.BaseTypedList;

/**
 * The {@code /devStateRecord/list|show|update} HTTP endpoints, bundled.
 */
public final class DevStateRecordHandler extends BaseHandler {

	private static final Logger logger = LogManager.getLogger(DevStateRecordHandler.class);

	public DevStateRecordHandler(@NonNull JsonServletCore core) {
		super(core);
	}

	@Community
	@JsonMethod("/devStateRecord/list")
	@Operation(summary = "List DevStateRecord", tags = "DevState")
	@SecurityRequirement(name = "APIKeyAuth")
	@Parameters({
			@Parameter(name = "offset", in = ParameterIn.QUERY, description = "Offset of the first result to return. Defaults to 0 if not present.", schema = @Schema(type = "integer")),
			@Parameter(name = "max", in = ParameterIn.QUERY, description = "Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. " + "Page through larger result sets with offset; the response always reports the applied max and the total count.", schema = @Schema(type = "integer")),
			@Parameter(name = "order", in = ParameterIn.QUERY, description = "Whether to order ascending or descending", schema = @Schema(type = "string", allowableValues = { "asc", "desc" })),
			@Parameter(name = "devModRestriction.devMods", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevModRestriction DevMod value(s)", schema = @Schema(type = "array", implementation = DevMod.class)),
			@Parameter(name = "devUseRestriction.devUses", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevUseRestriction DevUse value(s)", schema = @Schema(type = "array", implementation = DevUse.class)),
			@Parameter(name = "devTypeRestriction.devTypes", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevTypeRestriction DevType value(s)", schema = @Schema(type = "array", implementation = DevType.class)),
			@Parameter(name = "devSubTypeRestriction.devSubTypes", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "DevSubTypeRestriction DevSubType value(s)", schema = @Schema(type = "array", implementation = DevSubType.class)),
			@Parameter(name = "specificDevRestriction.devs", in = ParameterIn.QUERY, style = ParameterStyle.FORM, explode = Explode.TRUE, description = "SpecificDevRestriction Dev unid value(s)", schema = @Schema(type = "array", implementation = Integer.class)) })
	@ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json", schema = @Schema(type = "object", implementation = DevStateRecordListResponse.class)))
	Object listDevStateRecord(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		// Raw Class so it can be passed to the object-model and enforcer lookups that take an
		// untyped class; a missing ClassMeta is reported as an illegal argument rather than a
		// not-found.
		final Class domainClass = DevStateRecord.class;
		final ClassMeta cm = core.objectModel.findByPojoClass(domainClass);
		if (cm == null) {
			throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
		}
		if (!e.allowViewClass(domainClass)) {
			logger.info(JsonServletCore.logPrefix(u) + "getAllOfType: !allowViewClass(" + domainClass.getSimpleName() + ")");
			throw new ForbiddenException();
		}
		// Offset and max come from the request here; the same page object later receives the total
		// count and writes both into the JSON response.
		final JsonApiPagination page = JsonApiPagination.fromRequest(request);
		// Read once and used by both branches: the cache branch turns it into a
		// DevTypeRestriction, and the database branch passes it to filteredCriteria.
		String devTypeStr = HTTP.getOptionalStringParameter(request, "devType", null);

		if (logger.isTraceEnabled()) {
			logger.trace(String.format("getAll(%s) offset=%s max=%s", domainClass, page.offset, page.max));
		}
		// The parsed restriction is shared by both branches; the cache branch may add to its
		// generalDevRestriction below.
		final ParsedRestrictionParams parsedRestrictionParams = JsonServletCore.createRestrictionFromParams(core.objectModel, domainClass, request, s, u);

		final List listResult;
		// All three conditions must hold to use the cache: a cache exists, the general restriction
		// is one it can evaluate, and the request is unpaged. Any other request goes to the
		// database.
		if (core.daemonGlobals.devStateRecordCache != null && DevStateRecordCache.canEvaluate(parsedRestrictionParams.generalDevRestriction) && page.isUnpagedRequest()) {
			if (logger.isTraceEnabled()) {
				logger.trace(JsonServletCore.logPrefix(u) + "listDevStateRecord: cache hit: " + ((parsedRestrictionParams.generalDevRestriction != null && !parsedRestrictionParams.generalDevRestriction.isEmpty()) ? Logging.generalDevRestrictionToString(parsedRestrictionParams.generalDevRestriction) : "all"));
			}
			if (devTypeStr != null) {
				DevType devType = JsonServletCore.toDevType(devTypeStr);
				if (logger.isTraceEnabled()) {
					logger.trace(JsonServletCore.logPrefix(u) + "listDevStateRecord: devType=" + devType);
				}
				// With no restriction parameters the general restriction is null, so an empty one
				// is created just to carry the device type.
				if (parsedRestrictionParams.generalDevRestriction == null) {
					parsedRestrictionParams.generalDevRestriction = new GeneralDevRestriction();
				}
				// This sets a single-type restriction, replacing any device-type restriction
				// parsed from the request parameters.
				parsedRestrictionParams.generalDevRestriction.setDevTypeRestriction(new DevTypeRestriction(new DevType[] { devType }));
			}
			// Cached: the list is already in memory, so no extra count query. The
			// in-memory sublist is windowed for offset/max.
			List cached = e.viewableSublist(core.daemonGlobals.devStateRecordCache.getAll(parsedRestrictionParams.generalDevRestriction));
			// The count is the size of the whole viewable cached list, taken before truncation, so
			// it reports all matching records and not just the returned window.
			page.setCount(cached.size());
			listResult = page.truncate(cached);
		}
		else {
			if (logger.isTraceEnabled()) {
				logger.trace(JsonServletCore.logPrefix(u) + "listDevStateRecord: cache miss: generalDevRestriction=" + Logging.generalDevRestrictionToString(parsedRestrictionParams.generalDevRestriction) + " offset=" + page.offset + " max=" + page.max);
			}
			// The first criteria built here gets paging and ordering; the count below builds a
			// fresh one so those bounds do not carry into the row count.
			final CriteriaBuilder criteriaBuilder = filteredCriteria(u, e, s, cm, parsedRestrictionParams, devTypeStr);
			// Apply the offset/max bounds before list().
			page.apply(criteriaBuilder);
			// Any value other than "desc", including an absent parameter, sorts ascending.
			boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
			// Default the sort column to unid.
			String sort = HTTP.getOptionalStringParameter(request, "sort", "unid");
			// The collation is looked up for the sort column and the request language, so text
			// columns order according to the caller's language.
			criteriaBuilder.getCriteria().addOrder(DbFacade.order(sort, asc, DbFacade.collation(cm.getPojoClass(), sort, s, core.getLanguage(request, u))));
			if (logger.isTraceEnabled()) {
				logger.trace(JsonServletCore.logPrefix(u) + "getAll: sort=" + sort + " asc=" + asc);
			}
			// The viewable filter runs again on the fetched page after the criteria-level filter
			// from viewableCriteria.
			listResult = e.viewableSublist(criteriaBuilder.list());
			// Total count, executed separately.
			page.setCount(((Number) filteredCriteria(u, e, s, cm, parsedRestrictionParams, devTypeStr).getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());
		}
		// XML output skips the JSON paging fields and the property filter; it returns the records
		// wrapped in the typed list class registered for DevStateRecord.
		String format = HTTP.getOptionalStringParameter(request, "format", null);
		if (NullSafe.equals(format, "xml")) {
			Class<? extends BaseTypedList> typedListClass = core.objectModel.getTypedListClass(domainClass);
			if (typedListClass == null)
				throw new RuntimeException("No BaseTypedList subclass for: " + domainClass);
			// The typed list is made through its no-argument constructor, so a registered class
			// without one fails here at runtime.
			BaseTypedList typedList = typedListClass.getDeclaredConstructor().newInstance();
			typedList.getList().addAll(listResult);
			return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, e.getObjectModelRestrictionEnforcer());
		}
		JSONObject json_result = new JSONObject();
		page.putJson(json_result);
		// The property filter is optional; with no parameter a null string is passed to the enum
		// conversion.
		final PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
		json_result.put("instanceList", core.toJson(listResult, e, propertyFilter));
		return json_result;
	}

	/**
	 * Build the list query's criteria with all the filters applied, so the page query and
	 * the count query share one. The projection is set by the caller (row count for the
	 * count query; none for the list itself).
	 */
	private CriteriaBuilder filteredCriteria(WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, ClassMeta cm, ParsedRestrictionParams parsedRestrictionParams, String devTypeStr) throws Exception {
		// Starts from the enforcer's viewable criteria, so both the page query and the count query
		// only see rows the user may view.
		final CriteriaBuilder criteriaBuilder = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, cm.getPojoClass()), cm.getPojoClass());
		JsonServletCore.applyRestrictionFromParams(cm.getPojoClass(), parsedRestrictionParams, s, criteriaBuilder);
		if (devTypeStr != null) {
			DevType devType = JsonServletCore.toDevType(devTypeStr);
			if (logger.isTraceEnabled()) {
				logger.trace(JsonServletCore.logPrefix(u) + "listDevStateRecord: devType=" + devType);
			}
			// The device-type filter is added at query level here, the database counterpart of the
			// DevTypeRestriction added in the cache branch.
			DbFacade.devTypeCriteria_DevStateRecord(criteriaBuilder, devType);
		}
		return criteriaBuilder;
	}

	@SuppressWarnings({ "deprecation", "unused" })
	@Community
	@JsonMethod("/devStateRecord/show")
	Object showDevStateRecord(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		final ClassMeta cm = core.objectModel.findByPojoClass(DevStateRecord.class);
		if (cm == null)
			throw new RuntimeException();
		if (!e.allowViewClass(DevStateRecord.class)) {
			logger.info(JsonServletCore.logPrefix(u) + "showDevStateRecord: !allowViewClass(DevStateRecord)");
			throw new ForbiddenException();
		}
		// The ids in the request name a Dev, not a DevStateRecord; the record is found through its
		// device.
		final IdBundle idBundle = core.getIdBundle(Dev.class, request);
		final Dev dev = (Dev) JsonServletCore.getByIdBundle(Dev.class, idBundle, s);
		if (dev == null)
			throw new NotFoundException();
		// Class-level view rights are checked first, then rights on this particular device, each
		// failure giving a forbidden response.
		if (!e.allowView(dev)) {
			logger.info(JsonServletCore.logPrefix(u) + "showDevStateRecord: !allowView(dev)");
			throw new ForbiddenException();
		}
		DevStateRecord devStateRecord = core.dbFacade.getDevStateRecord(s, dev);
		// A device with no stored record still gets a response: a new, unsaved DevStateRecord
		// holding only the device, so callers see an empty state instead of not-found.
		if (devStateRecord == null) {
			devStateRecord = new DevStateRecord();
			devStateRecord.setDev(dev);
		}

		final PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));
		final JSONObject json_result = new JSONObject();
		json_result.put("instance", core.toJson(devStateRecord, e, propertyFilter));
		return json_result;
	}

	@SuppressWarnings("unused")
	@JsonMethod("/devStateRecord/update")
	Object updateDevStateRecord(HttpServletRequest request, WebAppAuthenticatedUser u, WebAppRestrictionEnforcer e, Session s, List<Runnable> c) throws Exception {
		final ClassMeta cm = core.objectModel.findByPojoClass(DevStateRecord.class);
		if (cm == null)
			throw new RuntimeException();
		// Admin rights are checked before the request body is parsed, so an unauthorised caller is
		// rejected without reading form data.
		e.verifyAuthorization(AppPrivRole.ANY_ADMIN);

		final Map<String, Object> params = JsonServletCore.parseAnyFormData(request, u);

		if (!e.allowViewClass(DevStateRecord.class)) {
			logger.info(JsonServletCore.logPrefix(u) + "updateDevStateRecord: !allowViewClass(DevStateRecord)");
			throw new ForbiddenException();
		}
		final IdBundle idBundle = core.getIdBundle(Dev.class, request);
		final Dev dev = (Dev) JsonServletCore.getByIdBundle(Dev.class, idBundle, s);
		if (dev == null)
			throw new NotFoundException();
		if (!e.allowView(dev)) {
			logger.info(JsonServletCore.logPrefix(u) + "updateDevStateRecord: !allowView(dev)");
			throw new ForbiddenException();
		}

		// Collect the deltas to apply to the Dev from the form data and the query parameters:

		DevAspectStateDeltas o = new DevAspectStateDeltas();
		// Both passes add into the same deltas object, first from the parsed form data and then
		// from the query parameters.
		core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, params, s);
		core.objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), s);

		if ( ! o.getDeltas().isEmpty()) {
			for (DevAspectStateDelta delta : o.getDeltas()) {
				logger.info(JsonServletCore.logPrefix(u) + "updateDevStateRecord: " + delta);
			}
			// A transaction is opened only when there is something to change; with zero deltas
			// nothing is written.
			DbFacade.beginTransactionIfNotActive(s);
			core.dbFacade.changeDevAspectState("updateDevStateRecord: ", s, dev, o.getDeltas().toArray(new DevAspectStateDelta[0]));
		}
		else {
			logger.info(JsonServletCore.logPrefix(u) + "updateDevStateRecord: 0 deltas");
		}

		// The record is read after the change so the response reflects the applied deltas, with
		// the same empty-record fallback as show.
		DevStateRecord devStateRecord = core.dbFacade.getDevStateRecord(s, dev);
		if (devStateRecord == null) {
			devStateRecord = new DevStateRecord();
			devStateRecord.setDev(dev);
		}

		JSONObject json_result = new JSONObject();
		// Unlike show, no property filter is applied to the returned instance.
		json_result.put("instance", core.toJson(devStateRecord, e));
		return json_result;
	}
}
