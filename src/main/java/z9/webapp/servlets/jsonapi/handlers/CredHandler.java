/*
 * Serves the /cred JSON API endpoints. Listing and searching build a Hibernate criteria narrowed
 * to what the enforcer lets the user view, add request filters, apply paging and ordering, and
 * render the rows as CSV, XML or JSON; the total is counted with a second criteria built the same
 * way. Show, create, save, edit, update, delete and import are handed to the shared JsonApiCrudOps
 * with Cred.class as the type. Share, assign and unassign load one Cred by id and check
 * class-level and then object-level permission. They then either send share messages or change the
 * holder link and save an event in the request's session.
 */
package z9.webapp.servlets.jsonapi.handlers;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.Explode;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.enums.ParameterStyle;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.messaging.CredHolderMessagingException;
import z9.messaging.CredHolderMessagingFacade;
import z9.messaging.CredHolderMessagingResult;
import z9.meta.ClassMeta;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.meta.annotations.Community;
import z9.meta.annotations.PropertyFilter;
import z9.om.ObjPropertyAuto;
import z9.om.api.CredShareResult;
import z9.om.api.list.CredListResponse;
import z9.om.cred.Cred;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtCode;
import z9.presentation.csv.CSVImportExportFormat;
import z9.report.ImportExportFormatMgr;
import z9.tools.Z9Export;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.InputStreamResult;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.xml.BaseTypedList;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;

public final class CredHandler extends BaseHandler {

	/**
	 * Records denied permission checks at info level and query tracing at trace level.
	 */
	private static final Logger logger = LogManager.getLogger(CredHandler.class);

	/**
	 * Generic create, read, update, delete and import operations that the single-record endpoints
	 * delegate to.
	 */
	private final JsonApiCrudOps crud;

	/**
	 * The base class keeps core, which supplies the object model, formatting, language and
	 * database helpers used by every handler method.
	 */
	public CredHandler( @NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud ) {

		super(core);

		this.crud = crud;
	}

	/**
	 * Lists Cred rows for /cred/list and also serves /cred/search when no search term is given.
	 * The format parameter picks the output: csv returns a file download, xml returns a JAXB
	 * string of a typed list, and anything else, including no value, returns a JSON object with
	 * paging fields and an instanceList.
	 */
	@Community
	@JsonMethod("/cred/list")
	@Operation(summary="List Cred",tags={"Cred"})
	@SecurityRequirement(name="APIKeyAuth")
	@Parameters({
		@Parameter(
			name="offset",in=ParameterIn.QUERY,
			description="Offset of the first result to return. Defaults to 0 if not present.",
			schema=@Schema(type="integer")),
		@Parameter(
			name="max",in=ParameterIn.QUERY,
			description="Maximum number of results to return. Defaults to 1000; a value above 1000, zero or negative is clamped to 1000. Page through larger result sets with offset; the response always reports the applied max and the total count.",
			schema=@Schema(type="integer")),
		@Parameter(
			name="order",in=ParameterIn.QUERY,
			description="Whether to order ascending or descending",
			schema=@Schema(type="string",allowableValues= { "asc","desc"})),
		@Parameter(
			name="privTypeRestriction.privTypes",in=ParameterIn.QUERY,style=ParameterStyle.FORM,explode=Explode.TRUE,
			description="PrivTypeRestriction PrivType value(s)",
			schema=@Schema(type="array", implementation=PrivType.class)),
	})
	@ApiResponse(responseCode="200",description="OK",
		content=@Content(mediaType="application/json",schema=@Schema(type="object",implementation=CredListResponse.class)))
	Object listCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {

		@SuppressWarnings("rawtypes")
		Class domainClass = Cred.class;

		// Fails with IllegalArgumentException rather than Bad Request when the object model has no
		// metadata for Cred; the metadata is needed to build the criteria and look up sort
		// collations.
		ClassMeta domainClassMeta = core.objectModel.findByPojoClass(domainClass);

		if ( domainClassMeta==null )
			throw new IllegalArgumentException("Illegal type parameter: "+domainClass);

		// The class-level view check runs before any query, so a user without it gets 403 before
		// the database is touched.
		if ( ! enforcer.allowViewClass(domainClass) ) {
			logger.info(JsonServletCore.logPrefix(user)+"getAllOfType: !allowViewClass("+domainClass.getSimpleName()+")");
			throw new ForbiddenException();
		}

		// Reads offset and max from the request; the same object later receives the total count
		// and writes the paging fields into the JSON result.
		final JsonApiPagination page = JsonApiPagination.fromRequest(request);

		if ( logger.isTraceEnabled() )
			logger.trace(String.format("listCred(%s)",domainClass));
					
		// Null q, idNum and credNum leave only the enforcer's view restriction, the generic
		// parameter filters and any privType filter in place.
		CriteriaBuilder credCriteria =
			credCriteria(request,user,enforcer,session,domainClassMeta,null,null,null);

		// Paging goes onto the criteria before it runs, so the database returns only the requested
		// window of rows.
		page.apply(credCriteria);

		addCredOrder(request,user,session,domainClassMeta,credCriteria);

		// The database rows are passed through viewableSublist, and only its result is rendered
		// below.
		@SuppressWarnings("unchecked")
		List<Cred> list = (List<Cred>)enforcer.viewableSublist(credCriteria.list());

		// The total comes from a freshly built criteria with the same filters but no paging, so it
		// counts every match. For example, with 5400 matches, offset=2000 and max=1000 return a
		// page of up to 1000 rows while count stays 5400.
		page.setCount(credCount(request,user,enforcer,session,domainClassMeta,null,null,null));

		String format = HTTP.getOptionalStringParameter(request,"format",null);

		// Only the values csv and xml select other outputs; no format or any other value gives
		// JSON.
		if ( NullSafe.equals(format,"csv")) {

			// Inside this branch format is csv, so the manager is always obtained from the branded
			// hooks, built for the user's string formatter, language and event account.
			ImportExportFormatMgr importExportFormatMgr =
				( format==null
				? null
				: BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
					core.getStringFormatter(request,user),
					core.getLanguage(request,user),
					core.objectModel,
					user.getEvtAccountRef())
			);

			// The exported file starts with a header row.
			final boolean withHeaderRow = true;

			StringWriter strOut = new StringWriter();
			// CSV text is built in memory in strOut and turned into bytes only once the export is
			// complete.
			CSVWriter csvWriter = CsvObjectModelProjection.createCSVWriter(strOut);

			// Column layout for Cred comes from the import/export format manager, so the export
			// follows the configured presentation format.
			CSVImportExportFormat csvFormat = importExportFormatMgr.getCsvFormat(domainClass);

			// csvExportableSublist narrows the page to exportable rows, and the restriction
			// enforcer is passed so the export applies the user's object-model restrictions.
			Z9Export.exportToPresentationCSV(
				JsonServletCore.csvExportableSublist(domainClass,list),
				csvWriter,
				enforcer.getObjectModelRestrictionEnforcer(),
				csvFormat,
				withHeaderRow);

			// A Content-Disposition style value telling the client to save the body as Export.csv.
			String attEq = "attachment; filename=\"Export.csv\"";

			// String.getBytes() without arguments encodes with the JVM's default charset.
			return new InputStreamResult(
				"text/csv",
				new ByteArrayInputStream(strOut.toString().getBytes()),
				attEq);
		}

		else if ( NullSafe.equals(format,"xml")) {

			// XML output needs a list wrapper class registered for Cred; if there is none, the
			// request fails with a RuntimeException.
			@SuppressWarnings("unchecked")
			Class<? extends BaseTypedList> typedListClass = core.objectModel.getTypedListClass(domainClass);

			if ( typedListClass==null )
				throw new RuntimeException("No BaseTypedList subclass for: "+domainClass);

			// The wrapper is created through its no-argument constructor and filled with the
			// current page of rows.
			BaseTypedList instanceOfTypedList = typedListClass.getDeclaredConstructor().newInstance();
			instanceOfTypedList.getList().addAll(list);

			// Marshals the wrapper with no namespace URI, passing the user's object-model
			// restrictions to the XML writer.
			return
				core.objectModel.xml().toXmlString_JAXB(
					instanceOfTypedList,true,true,null,
					ObjectModel.NO_NAMESPACE_URI,
					enforcer.getObjectModelRestrictionEnforcer());
		}

		else {

			JSONObject result = new JSONObject();
			
			// Paging fields are written before the rows are added under instanceList.
			page.putJson(result);

			// propertyFilter names a PropertyFilter constant that is passed to toJson to select
			// which Cred properties are emitted.
			PropertyFilter propertyFilter =
				JsonServletCore.fromEnumStr(
					PropertyFilter.class,
					HTTP.getOptionalStringParameter(request,"propertyFilter",null));

			result.put("instanceList",core.toJson(list,enforcer,propertyFilter));

			return result;
		}
	}

	/**
	 * Searches Cred by free text q, exact idNum or credNum; every term given goes onto the same
	 * criteria, so they narrow the result together. With all three blank, it returns exactly what
	 * listCred returns, CSV included. Otherwise only xml gets special output; every other format
	 * value, csv included, yields JSON that echoes the non-blank terms.
	 */
	@JsonMethod("/cred/search")
	Object searchCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {

		String q = HTTP.getOptionalStringParameter(request,"q",null);
		String idNum = HTTP.getOptionalStringParameter(request,"idNum",null);
		String credNumStr = HTTP.getOptionalStringParameter(request,"credNum",null);

		// Blank counts as absent, so a request whose q holds only spaces and has no other terms is
		// treated as a plain list.
		if (
			NullSafe.isNullOrBlank(q) &&
			NullSafe.isNullOrBlank(idNum) && 
			NullSafe.isNullOrBlank(credNumStr)) {
			return listCred(request,user,enforcer,session,callbacks);
		}

		@SuppressWarnings("rawtypes")
		Class domainClass = Cred.class;

		ClassMeta domainClassMeta = core.objectModel.findByPojoClass(domainClass);

		if ( domainClassMeta==null )
			throw new IllegalArgumentException("Illegal type parameter: "+domainClass);

		if ( ! enforcer.allowViewClass(domainClass) ) {
			logger.info(JsonServletCore.logPrefix(user)+"getAllOfType: !allowViewClass("+domainClass.getSimpleName()+")");
			throw new ForbiddenException();
		}

		final JsonApiPagination page = JsonApiPagination.fromRequest(request);


		if ( logger.isTraceEnabled() )
			logger.trace(String.format("searchCred(%s)",domainClass));

		// The search terms reach both the row query and, below, the count query, so the total
		// reflects the same filters as the page.
		CriteriaBuilder credCriteria =
			credCriteria(request,user,enforcer,session,domainClassMeta,q,idNum,credNumStr);

		page.apply(credCriteria);

		addCredOrder(request,user,session,domainClassMeta,credCriteria);

		@SuppressWarnings("unchecked")
		List<Cred> list = (List<Cred>)enforcer.viewableSublist(credCriteria.list());

		page.setCount(credCount(request,user,enforcer,session,domainClassMeta,q,idNum,credNumStr));

		String format = HTTP.getOptionalStringParameter(request,"format",null);

		if ( NullSafe.equals(format,"xml")) {

			@SuppressWarnings("unchecked")
			Class<? extends BaseTypedList> typedListClass = core.objectModel.getTypedListClass(domainClass);

			if ( typedListClass==null )
				throw new RuntimeException("No BaseTypedList subclass for: "+domainClass);

			BaseTypedList instanceOfTypedList = typedListClass.getDeclaredConstructor().newInstance();
			instanceOfTypedList.getList().addAll(list);

			return
				core.objectModel.xml().toXmlString_JAXB(
					instanceOfTypedList,true,true,null,
					ObjectModel.NO_NAMESPACE_URI,
					enforcer.getObjectModelRestrictionEnforcer());
		}

		else {

			JSONObject result = new JSONObject();
			
			// Echoes only the terms that were applied, so a client can tell which filters produced
			// this page.
			if ( ! NullSafe.isNullOrBlank(q))
				result.put("q",q);
			
			if ( ! NullSafe.isNullOrBlank(idNum))
				result.put("idNum",idNum);
			
			if ( ! NullSafe.isNullOrBlank(credNumStr))
				result.put("credNum",credNumStr);
			
			page.putJson(result);
			
			PropertyFilter propertyFilter =
				JsonServletCore.fromEnumStr(
					PropertyFilter.class,
					HTTP.getOptionalStringParameter(request,"propertyFilter",null));
			
			result.put("instanceList",core.toJson(list,enforcer,propertyFilter));
			
			return result;
		}
	}

	/**
	 * Builds the filtered Cred query shared by listing and counting. It starts from a criteria
	 * that the enforcer has narrowed to viewable rows, adds filters read generically from request
	 * parameters, then adds the optional q, idNum, credNum and privType filters. Restrictions
	 * added to one Hibernate criteria combine with AND. Each call returns a new criteria, so the
	 * list and count queries do not share state.
	 */
	private CriteriaBuilder credCriteria(
		HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
		Session session, ClassMeta domainClassMeta,
		String q, String idNum, String credNum )
		throws Exception {
		
		// The enforcer wraps the base criteria first, so every later filter can only narrow what
		// the user may view.
		CriteriaBuilder credCriteria =
			enforcer.viewableCriteria(
				DbFacade.createCriteriaBuilder(session,domainClassMeta.getPojoClass()),
				domainClassMeta.getPojoClass());

		// Applies filters read from request parameters against the Cred object model.
		JsonServletCore.applyRestrictionFromParams(
			core.objectModel,Cred.class,request,session,
			credCriteria,user);

		//	Look for the optional 'q' parameter.
		//
		//	If present, and not empty, it's assumed that the caller wants this
		//	value used to search/filter Cred.

		if ( ! NullSafe.isNullOrBlank(q) )
			DbFacade.searchCriteria(credCriteria.getCriteria(),Cred.class,q);

		//	Look for the 'idNum' parameter.
		//
		//	If present, and not blank, it's understood to signify that it is
		//	intended to be matched against the 'idNum' property of Cred.

		if ( ! NullSafe.isNullOrBlank(idNum) )
			credCriteria.getCriteria().add(Restrictions.eq(ObjPropertyAuto.Cred.idNum.propertyName,idNum));

		//	Look for the 'credNum' parameter.
		//
		//	If present, and not blank, it's intended to be matched against the
		//	'credNum' property of the embedded CardPin.

		if ( ! NullSafe.isNullOrBlank(credNum) ) {

			BigInteger credNumValue = null;

			// Parsed as BigInteger, so a value beyond the long range still compares exactly. For
			// example, 00123 becomes 123, while 12a or 1.5 ends the request with Bad Request
			// instead of a server error.
			try {
				credNumValue = new BigInteger(credNum);
			} catch ( NumberFormatException ex ) {
				throw new BadRequestException("Invalid credNum");
			}

			credCriteria.getCriteria().add(
				Restrictions.eq(
					ObjPropertyAuto.Cred.cardPin.propertyName+"."+ObjPropertyAuto.CardPin.credNum.propertyName,
					credNumValue));
		}

		// privType is read from the request here rather than passed in, so it filters both list
		// and search and both row and count queries.
		String privTypeStr = HTTP.getOptionalStringParameter(request,"privType",null);

		// Only null skips this filter; an empty value is still handed to toPrivType.
		if ( privTypeStr!=null ) {

			PrivType privType = JsonServletCore.toPrivType(privTypeStr);

			if ( logger.isTraceEnabled() )
				logger.trace(JsonServletCore.logPrefix(user)+"credCriteria: privType="+privType);

			// Restricts the criteria to the credential template unids that credTemplateUnids
			// returns for this privType.
			DbFacade.credTemplateCriteria(
				credCriteria.getCriteria(),
				DbFacade.credTemplateUnids(session,privType));
		}

		return credCriteria;
	}


	/**
	 * Returns how many Cred rows match the same filters as the page query, without offset or max.
	 * Because it rebuilds the criteria instead of reusing the paged one, neither paging nor
	 * ordering affects the count.
	 */
	private Long credCount(
		HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
		Session session, ClassMeta domainClassMeta,
		String q, String idNum, String credNum )
		throws Exception {

		CriteriaBuilder credCriteria =
			credCriteria(request,user,enforcer,session,domainClassMeta,q,idNum,credNum);

		//	Same criteria as for listing, but here we want the count of rows instead
		//	of the rows themselves.

		credCriteria.getCriteria().setProjection(Projections.rowCount());

		// rowCount yields a single Number, which is converted to a long and returned boxed.
		long result = ((Number)credCriteria.getCriteria().uniqueResult()).longValue();

		return result;
	}

	/**
	 * Add an order to credCriteria, based on the 'sort' and 'order'
	 * URL parameters (see documentation about '/cred/list').
	 * 
	 * @throws BadRequestException
	 */
	private void addCredOrder(
		HttpServletRequest request,
		WebAppAuthenticatedUser user,
		Session session,
		ClassMeta domainClassMeta,
		CriteriaBuilder credCriteria )
		throws BadRequestException {

		// Any order value other than desc, including asc or no value, sorts ascending.
		boolean asc = ! NullSafe.equals(HTTP.getOptionalStringParameter(request,"order",null),"desc");

		// With no sort parameter, rows sort by unid, which is unique, so the tie-breaker below is
		// skipped.
		String sortProperty = HTTP.getOptionalStringParameter(request,"sort","unid");

		String language = core.getLanguage(request,user);

		// Sorting by name expands to name, then last, then first; any other sort key is used
		// alone. For example, sort=name&order=desc gives name desc, last desc, first desc, then
		// unid desc.
		List<String> sortByProperties = ( ! NullSafe.equals(sortProperty,ObjPropertyAuto.Cred.name.propertyName)
			? List.of(sortProperty)
			: List.of(
				ObjPropertyAuto.Cred.name.propertyName,
				ObjPropertyAuto.Cred.last.propertyName,
				ObjPropertyAuto.Cred.first.propertyName));

		for ( String sb : sortByProperties ) {

			// Each sort property gets a collation looked up from the Cred class, the property, the
			// session and the user's language.
			credCriteria.getCriteria().addOrder(
				DbFacade.order(sb,asc,DbFacade.collation(domainClassMeta.getPojoClass(),sb,session,language)));
		}

		// For example, sort=idNum&order=desc gives idNum desc then unid desc, while sort=unid
		// gives unid alone.
		if ( ! NullSafe.equals(sortProperty,ObjPropertyAuto.Cred.unid.propertyName) ) {

			//	Add a final order by unid, a unique value, so that rows with equal
			//	sort keys keep a stable order across pages.

			credCriteria.getCriteria().addOrder(asc ? Order.asc(ObjPropertyAuto.Cred.unid.propertyName) : Order.desc(ObjPropertyAuto.Cred.unid.propertyName));
		}
	}

	/**
	 * Loads and renders one Cred by numeric unid or UUID; lookup and output are handled by
	 * JsonApiCrudOps.getByType.
	 */
	@Community
	@JsonMethod("/cred/show")
	@Operation(summary="Show Cred",tags={"Cred"})
	@SecurityRequirement(name="APIKeyAuth")
	@Parameter(
		name="id",in=ParameterIn.PATH,
		description="Numeric unid, or string UUID, of the Cred",
		required=true,
		schema=@Schema(type="string"))
	@ApiResponse(responseCode="200",description="OK",
		content=@Content(mediaType="application/json",schema=@Schema(type="object",properties=@StringToClassMapItem(key="instance",value=Cred.class))))
	Object showCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.getByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Delegates Cred creation to JsonApiCrudOps.createByType.
	 */
	@JsonMethod("/cred/create")
	Object createCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.createByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Saves a Cred from the request body through JsonApiCrudOps.saveByType.
	 */
	@Community
	@JsonMethod("/cred/save")
	@Operation(summary="Save Cred",method="POST",tags={"Cred"})
	@RequestBody(required=true,content=@Content(schema=@Schema(implementation=Cred.class)))
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(responseCode="200",description="OK",
		content=@Content(mediaType="application/json",schema=@Schema(type="object",properties=@StringToClassMapItem(key="instance",value=Cred.class))))
	Object saveCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.saveByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Delegates to JsonApiCrudOps.editByType for Cred.
	 */
	@JsonMethod("/cred/edit")
	Object editCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.editByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Updates the Cred named by id from the request body; upsert handling happens inside
	 * updateByType.
	 */
	@Community
	@JsonMethod("/cred/update")
	@Operation(summary="Update Cred",method="POST",tags={"Cred"})

	@Parameters({
		@Parameter(
			name="id",in=ParameterIn.PATH,
			description="Numeric unid, or string UUID, of the Cred",
			required=true,
			schema=@Schema(type="string")),
		@Parameter(
			name="upsert",in=ParameterIn.QUERY,
			description="defaults to false.  If true, upsert is performed (if the referenced object does not exist).  Only valid by UUID.",
			schema=@Schema(type="boolean"))
	})

	@RequestBody(required=true,content=@Content(schema=@Schema(implementation=Cred.class)))

	@SecurityRequirement(name="APIKeyAuth")

	@ApiResponse(responseCode="200",description="OK",
		content=@Content(mediaType="application/json",schema=@Schema(type="object",properties=@StringToClassMapItem(key="instance",value=Cred.class))))

	Object updateCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.updateByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Deletes the Cred named by id through JsonApiCrudOps.deleteByType.
	 */
	@Community
	@JsonMethod("/cred/delete")
	@Operation(summary="Delete Cred",method="POST",tags={"Cred"})
	@Parameter(
		name="id",in=ParameterIn.PATH,
		description="Numeric unid, or string UUID, of the Cred",
		required=true,
		schema=@Schema(type="string"))
	@SecurityRequirement(name="APIKeyAuth")
	@ApiResponse(responseCode="200",description="OK",
		content=@Content(mediaType="application/json",schema=@Schema(type="object")))
	Object deleteCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.deleteByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Delegates Cred import to JsonApiCrudOps.importByType.
	 */
	@JsonMethod("/cred/import")
	Object importCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {
		return crud.importByType(Cred.class,request,user,enforcer,session,callbacks);
	}

	/**
	 * Sends a Cred's details out through the messaging facade and returns the SMS and mail
	 * recipients it reached. It needs view permission on Cred as a class and on the loaded Cred; a
	 * messaging failure becomes Bad Request. appClientUnid is optional and is passed through
	 * unchanged.
	 */
	@JsonMethod("/cred/share")
	Object shareCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {

		ClassMeta classMeta = core.objectModel.findByPojoClass(Cred.class);

		if ( classMeta==null )
			throw new IllegalArgumentException("Illegal type parameter: "+Cred.class);

		if ( ! enforcer.allowViewClass(Cred.class) ) {
			logger.info(JsonServletCore.logPrefix(user)+"shareCred: !allowViewClass("+Cred.class.getSimpleName()+")");
			throw new ForbiddenException();
		}

		IdBundle idBundle = core.getIdBundle(Cred.class,request);

		// An id that matches no Cred yields null here, which becomes 404.
		Cred cred = JsonServletCore.getByIdBundle(Cred.class,idBundle,session);

		if ( cred==null ) {

			throw new NotFoundException();
		}

		if ( ! enforcer.allowView(cred) ) {
			logger.info(JsonServletCore.logPrefix(user)+"shareCred: !allowView()");
			throw new ForbiddenException();
		}

		// Loads the Cred's associated data before the Cred is handed to the messaging facade.
		core.dbFacade.fullyLoad(cred);

		// A new facade is built for each request from the daemon configuration and the rebranding
		// package manager.
		CredHolderMessagingFacade messagingFacade = new CredHolderMessagingFacade(core.daemonGlobals.daemonConfig,core.daemonGlobals.rebrandingPackageMgr);

		Integer appClientUnid = HTTP.getOptionalIntegerParameter(request,"appClientUnid",null);

		CredShareResult result = new CredShareResult();

		try {

			CredHolderMessagingResult shareCredResult =
				messagingFacade.shareCred(cred,null,null,core.dbFacade,appClientUnid,session);

			// Copies the recipient lists into the API result type returned to the client.
			result.getSmsSentTo().addAll(shareCredResult.smsSentTo);
			result.getMailSentTo().addAll(shareCredResult.mailSentTo);

		} catch ( CredHolderMessagingException ex ) {
			// Messaging errors reach the client as Bad Request wrapping the original exception.
			throw new BadRequestException(ex);
		}

		// The share result is rendered to JSON through the enforcer.
		return core.toJsonApiOnly(result,enforcer);
	}

	/**
	 * Assign a TEMPORARY or POOLED Cred to a CredHolder.
	 * 
	 * Requires allowUpdateClass(Cred.class), allowUpdate(Cred)
	 * and update permission on the CredHolder.
	 * 
	 * Will fail (Not Found) if the queried Cred is null.
	 * 
	 * Will fail (Bad Request) if:
	 * 		the Cred lifecycle is neither TEMPORARY nor POOLED
	 * 		the Cred is already assigned to a CredHolder
	 * 		URL optional parameter 'credHolderUnid' is not specified
	 * 		queried CredHolder is null
	 */
	@JsonMethod("/cred/assign")
	Object assignCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {

		ClassMeta classMeta = core.objectModel.findByPojoClass(Cred.class);

		if ( classMeta==null )
			throw new IllegalArgumentException("Illegal type parameter: "+Cred.class);

		// Class-level update permission is checked before the Cred is loaded, so a user without it
		// gets 403 even for an unknown id.
		if ( ! enforcer.allowUpdateClass(Cred.class) ) {

			logger.info(JsonServletCore.logPrefix(user)+"assignCred: !allowUpdateClass("+Cred.class.getSimpleName()+")");
			throw new ForbiddenException();
		}

		IdBundle idBundle = core.getIdBundle(Cred.class,request);

		Cred cred = JsonServletCore.getByIdBundle(Cred.class,idBundle,session);

		if ( cred==null ) {

			throw new NotFoundException();
		}

		if ( ! enforcer.allowUpdate(cred) ) {

			logger.info(JsonServletCore.logPrefix(user)+"assignCred: !core.allowUpdate()");
			throw new ForbiddenException();
		}
		
		// These state checks run before credHolderUnid is read, so a Cred in the wrong state or
		// already held fails even when the holder id is valid.
		if ( cred.getLifecycle()!=CredLifecycle.TEMPORARY && cred.getLifecycle()!=CredLifecycle.POOLED )
			throw new BadRequestException("Cannot assign "+new CredRef(cred)+" with lifecycle "+cred.getLifecycle());

		if ( cred.getCredHolder()!=null )
			throw new BadRequestException(new CredRef(cred)+" already assigned to "+new CredHolderRef(cred.getCredHolder()));

		Integer credHolderUnid = HTTP.getOptionalIntegerParameter(request,"credHolderUnid",null);

		if ( credHolderUnid==null )
			throw new BadRequestException("no credHolderUnid specified");

		// The holder is looked up by primary key in the same session that will save the change.
		CredHolder credHolder = session.get(CredHolder.class,credHolderUnid);

		if ( credHolder==null )
			throw new BadRequestException("no CredHolder found with unid "+credHolderUnid);
		
		// Holder permission goes through core.allowUpdate with the class, while the Cred was
		// checked with enforcer.allowUpdate.
		if ( credHolder!=null && ! core.allowUpdate(CredHolder.class,enforcer,credHolder) ) {
			logger.info(JsonServletCore.logPrefix(user)+"assignCred: !allowUpdate");
			throw new ForbiddenException();
		}
		
		logger.info(JsonServletCore.logPrefix(user)+"assignCred: assigning "+new CredRef(cred)+" to "+new CredHolderRef(credHolder));

		// A transaction is opened only if none is active, so the update and event below join any
		// transaction already started on this session.
		DbFacade.beginTransactionIfNotActive(session);

		// Assigning also re-enables the Cred and clears its disabled reason, reversing what
		// unassign sets.
		cred.setCredHolder(credHolder);
		cred.setEnabled(true);
		cred.setDisabledReason(null);

		session.update(cred);
		
		// The CRED_ASSIGNED event records both the Cred and its new holder and is saved in the
		// same session as the update.
		EvtBuilder evtBuilder = new EvtBuilder(EvtCode.CRED_ASSIGNED);
		
		evtBuilder.cred(cred);
		evtBuilder.credHolder(credHolder);
		
		core.dbFacade.saveEvt(JsonServletCore.logPrefix(user),session,evtBuilder);
		
		JSONObject result = new JSONObject();

		// The response holds the updated Cred under instance, shaped by the optional
		// propertyFilter.
		PropertyFilter presentationFilter =
			JsonServletCore.fromEnumStr(
				PropertyFilter.class,
				HTTP.getOptionalStringParameter(request,"propertyFilter",null));

		result.put("instance",core.toJson(cred,enforcer,presentationFilter));

		return result;
	}

	/**
	 * Detaches a TEMPORARY or POOLED Cred from its holder, disables it with reason NO_CRED_HOLDER
	 * and saves a CRED_UNASSIGNED event. It needs update permission on Cred as a class and on the
	 * Cred itself; no permission on the holder is checked.
	 */
	@JsonMethod("/cred/unassign")
	Object unassignCred( HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer, Session session, List<Runnable> callbacks ) throws Exception {

		ClassMeta classMeta = core.objectModel.findByPojoClass(Cred.class);

		if ( classMeta==null )
			throw new IllegalArgumentException("Illegal type parameter: "+Cred.class);

		if ( ! enforcer.allowUpdateClass(Cred.class) ) {

			logger.info(JsonServletCore.logPrefix(user)+"unassignCred: !allowUpdateClass("+Cred.class.getSimpleName()+")");
			throw new ForbiddenException();
		}

		IdBundle idBundle = core.getIdBundle(Cred.class,request);

		Cred cred = JsonServletCore.getByIdBundle(Cred.class,idBundle,session);

		if ( cred==null ) {

			throw new NotFoundException();
		}

		if ( ! enforcer.allowUpdate(cred) ) {

			logger.info(JsonServletCore.logPrefix(user)+"unassignCred: !core.allowUpdate()");
			throw new ForbiddenException();
		}
		
		if ( cred.getLifecycle()!=CredLifecycle.TEMPORARY && cred.getLifecycle()!=CredLifecycle.POOLED )
			throw new BadRequestException("Cannot unassign "+new CredRef(cred)+" with lifecycle "+cred.getLifecycle());

		// A Cred that already has no holder gets Bad Request rather than being treated as a no-op.
		if ( cred.getCredHolder()==null )
			throw new BadRequestException(new CredRef(cred)+" already unassigned");

		// The holder is captured before it is cleared, so the event can still name the former
		// holder.
		CredHolder credHolder = cred.getCredHolder();
		
		logger.info(JsonServletCore.logPrefix(user)+"unassignCred: unassigning "+new CredRef(cred));

		// Disabling with NO_CRED_HOLDER is the reverse of assign's setEnabled(true) and null
		// reason.
		cred.setCredHolder(null);
		cred.setEnabled(false);
		cred.setDisabledReason(CredDisabledReason.NO_CRED_HOLDER);

		DbFacade.beginTransactionIfNotActive(session);

		session.update(cred);
		

		// The CRED_UNASSIGNED event names both the Cred and the holder it was removed from.
		EvtBuilder evtBuilder = new EvtBuilder(EvtCode.CRED_UNASSIGNED);
		
		evtBuilder.cred(cred);
		evtBuilder.credHolder(credHolder);
		
		core.dbFacade.saveEvt(JsonServletCore.logPrefix(user),session,evtBuilder);
		
		JSONObject result = new JSONObject();

		PropertyFilter presentationFilter =
			JsonServletCore.fromEnumStr(
				PropertyFilter.class,
				HTTP.getOptionalStringParameter(request,"propertyFilter",null));

		result.put("instance",core.toJson(cred,enforcer,presentationFilter));

		return result;
	}
}
