package z9.webapp.servlets.jsonapi.handlers;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.servlet6.JakartaServletDiskFileUpload;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.config.ArchiveConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.WebServerConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.RestartDaemonTask;
import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.SessionInterceptor;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.drivers.DriverContainer;
import z9.drivers.dbmaint.DbMaintenanceDriver;
import z9.drivers.policy.executors.mail.DeleteFileRunnable;
import z9.drivers.policy.executors.mail.Mailer;
import z9.drivers.policy.executors.mail.MailerFactory;
import z9.drivers.video.VideoCrossAuthenticationException;
import z9.license.LicenseFacade;
import z9.meta.ClassMeta;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.annotations.PropertyFilter;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.meta.intermediate.ChainedObjRefResolver;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.meta.intermediate.Session_ObjRefResolver_ByNameAndAccount;
import z9.meta.intermediate.Session_ObjRefResolver_ByTagAndAccount;
import z9.meta.intermediate.delta.BasicDelta;
import z9.meta.intermediate.delta.Delta;
import z9.meta.intermediate.delta.ListDelta;
import z9.meta.intermediate.delta.ObjContentDelta;
import z9.meta.intermediate.delta.SetDelta;
import z9.om.AccountType;
import z9.om.BytesContainer;
import z9.om.ChangeTracked;
import z9.om.Image;
import z9.om.ImageContainer;
import z9.om.ImageFormat;
import z9.om.Named;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.api.ReportRunShareResult;
import z9.om.cred.Cred;
import z9.om.cred.datalayout.DataLayout;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.Camera;
import z9.om.dev.types.VMS;
import z9.om.evt.EvtAccountRef;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.om.report.ReportRun;
import z9.om.report.ReportRunTriggerType;
import z9.platform.DevPlatformMgr;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.presentation.csv.CSVImportExportFormat;
import z9.presentation.csv.CSVImportRowError;
import z9.presentation.csv.ObjInstantiator;
import z9.report.ImportExportFormatMgr;
import z9.report.ReportContentArchive;
import z9.report.ReportContentGenerator;
import z9.report.ReportContentJsonRenderer;
import z9.report.ReportPaginationRequest;
import z9.report.ReportPaginationResponse;
import z9.report.ReportRunWriter;
import z9.tools.Z9Export;
import z9.tools.Z9Import;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.InternetEmailValidator;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.StatusServlet;
import z9.webapp.servlets.jsonapi.IdBundle;
import z9.webapp.servlets.jsonapi.InputStreamResult;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webapp.servlets.jsonapi.ValidationFacade;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.NotFoundException;
import z9.webserver.ServiceUnavailableException;
import z9.xml.BaseTypedList;

/**
 * All fields are final and set only in the constructor, so handlers keep no per-request state on
 * the instance; each call gets its request, user, enforcer, session and cleanup list as arguments.
 * Temporary files and audit-delta cleanup are handed to the caller through cleanupRunnables, which
 * the handlers only append to.
 */
public final class JsonApiCrudOpsImpl extends BaseHandler implements JsonApiCrudOps {
 
    private static final Logger logger = LogManager.getLogger(JsonApiCrudOpsImpl.class);

    private final ObjectModel objectModel;
    /**
     * Second object model used for API-only types: it reads and renders DevCreationTemplateParams
     * and is passed to the report content generator, while objectModel handles the persisted
     * domain classes.
     */
    private final ObjectModel objectModel_ApiOnly;
    private final Z9DaemonGlobals daemonGlobals;
    private final DbMgr dbMgr;
    private final DbFacade dbFacade;
    private final WebAppSessionTracker webAppSessionTracker;
    private final WebServerConfig webServerConfig;
    /**
     * Group for the threads that restartDaemon starts.
     */
    private final ThreadGroup threadGroup;     
   
    static final boolean ALLOW_SHOW_PASSWORD = true;
    
    /**
     * Keys of the JSON bodies built by getPasswordByType and crossAuthenticateByType.
     */
    static final String PASSWORD = "password";
    static final String CROSS_AUTHENTICATION_TOKEN = "crossAuthenticationToken";
    static final String CROSS_AUTHENTICATION_TOKENS = "crossAuthenticationTokens";
    static final String CROSS_AUTHENTICATION_PARAM_NAME = "crossAuthenticationParamName";

    /**
     * Copies the shared collaborators out of core into fields; core itself stays reachable through
     * BaseHandler and is still used for id parsing, validation, permission helpers and JSON
     * rendering.
     */
    public JsonApiCrudOpsImpl(
            @NonNull JsonServletCore core, 
            @NonNull WebServerConfig webServerConfig,
            @NonNull ThreadGroup threadGroup) {
        super(core);
        this.objectModel = core.objectModel;
        this.objectModel_ApiOnly = core.objectModel_ApiOnly;
        this.daemonGlobals = core.daemonGlobals;
        this.dbMgr = core.dbMgr;
        this.dbFacade = core.dbFacade;
        this.webAppSessionTracker = core.webAppSessionTracker;
        this.webServerConfig = webServerConfig;
        this.threadGroup = threadGroup;
    }
       
    @Override
    public WebServerConfig getWebServerConfig() {
        return this.webServerConfig;
    }    

    @Override
    public void restartDaemon(long delayMillis) {
        new Thread(threadGroup, 
            new RestartDaemonTask(daemonGlobals, (int) delayMillis))
        .start();
    }
    
    /**
     * Renders through core with PropertyFilter.NONE; the three-argument form below passes the
     * caller's filter, which may be null.
     */
    private Object toJson(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer) 
            throws ObjectModelException {
        return core.toJson(result, webAppRestrictionEnforcer, PropertyFilter.NONE);
    }
    
    private Object toJson(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @CheckForNull PropertyFilter propertyFilter) 
            throws ObjectModelException {
        return core.toJson(result, webAppRestrictionEnforcer, propertyFilter);
    }

    /**
     * Same as toJson but through core's API-only rendering, used for DevCreationTemplateParams,
     * which objectModel_ApiOnly describes.
     */
    private Object toJson_ApiOnly(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer) 
            throws ObjectModelException {
        return core.toJsonApiOnly(result, webAppRestrictionEnforcer);
    }

    private Object toJson_ApiOnly(Object result, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @CheckForNull PropertyFilter propertyFilter) 
            throws ObjectModelException {
        return core.toJsonApiOnly(result, webAppRestrictionEnforcer, propertyFilter);
    }
    
    /**
     * Lists objects of one type, page by page. The query is limited to rows the enforcer's
     * viewable criteria and the request's filter parameters allow, paged and sorted, then filtered
     * again in memory with viewableSublist. The total count comes from the page itself when it is
     * short, else from a separate count query. format=csv returns a CSV download, format=xml a
     * JAXB string, anything else a JSON object with paging fields and instanceList.
     */
    @Override
    public Object getAllOfType(
            Class domainClass,
            HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session,
            List<Runnable> cleanupRunnables) throws Exception {
 
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        // An unknown class fails before any permission check or query.
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        // The class-level view check comes first, so a caller without it gets Forbidden even where
        // the result would be empty.
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getAllOfType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        // Offset and page size come from the request; they are applied to the criteria below and
        // echoed back by putJson.
        JsonApiPagination page = JsonApiPagination.fromRequest(request);
                
        if (logger.isTraceEnabled())
            logger.trace (JsonServletCore.logPrefix(webAppAuthenticatedUser) + String.format("getAll(%s) offset=%s max=%s", domainClass, page.offset, page.max));

        Class restrictionClass = cm.getPojoClass();
        
        // Starting from a criteria builder already narrowed by the enforcer keeps rows the user
        // may not view out of the SQL result as far as the criteria can express it.
        CriteriaBuilder criteriaBuilder = 
                webAppRestrictionEnforcer.viewableCriteria(
                        DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), 
                        restrictionClass);
        
        // Restrictions from request parameters (like parentId) are applied in the query rather than filtered afterwards.
        JsonServletCore.applyRestrictionFromParams(
                objectModel, domainClass, request, session, criteriaBuilder, webAppAuthenticatedUser);
        
        // Paging goes into the query itself, so rawResult holds at most one page of rows.
        page.apply(criteriaBuilder);
        
        // Descending only when order is exactly desc; a missing or other value gives ascending.
        // sort defaults to unid, and the collation for the sort property follows the request
        // language.
        boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
        // sort by unid or whatever property is sent from the UI
        String sort = HTTP.getOptionalStringParameter(request, "sort", "unid"); 
        
        // Always sort so that pages are stable.
        criteriaBuilder.getCriteria().addOrder(DbFacade.order(sort, asc, DbFacade.collation(cm.getPojoClass(), sort, session, core.getLanguage(request, webAppAuthenticatedUser))));
        
         if (logger.isTraceEnabled())
            logger.trace (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getAll: sort=" + sort + " asc=" + asc);
        
        // rawResult is the SQL page before in-memory filtering; its size decides below whether the
        // page alone is enough to know the total.
        List rawResult = criteriaBuilder.list();
        int rawRowCount = rawResult.size();
        List listResult = webAppRestrictionEnforcer.viewableSublist(rawResult);
        // When the page is not full, every matching row is already here, so the count is the
        // filtered list size: offset 0, max 50, 12 rows returned and 2 hidden by viewableSublist
        // gives count 10. A full page means more rows may exist, so the total is queried.
        if (page.pageHoldsEveryRow(rawRowCount))
            page.setCount(listResult.size());
        else {
            // A fresh builder with the same viewable and parameter restrictions but without paging
            // or ordering, so the rowCount projection counts every match rather than one page.
            // This count comes from the query alone; viewableSublist is not applied to it.
            CriteriaBuilder criteriaBuilder_ = 
                    webAppRestrictionEnforcer.viewableCriteria(
                            DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), 
                            restrictionClass);
            JsonServletCore.applyRestrictionFromParams(
                    objectModel, domainClass, request, session, criteriaBuilder_, webAppAuthenticatedUser);
            page.setCount(((Number) criteriaBuilder_.getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());
        }

        String format = HTTP.getOptionalStringParameter(request, "format", null);
        // CSV export: format is non-null inside this branch, so the format manager exists before
        // getCsvFormat uses it. csvExportableSublist narrows the list to what can be exported for
        // the class, and the text is encoded as UTF-8 to match the declared charset.
        if (NullSafe.equals(format, "csv")) {
            
                ImportExportFormatMgr importExportFormatMgr = null;
                if (format != null)
                    importExportFormatMgr = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
                            core.getStringFormatter(request, webAppAuthenticatedUser),
                            core.getLanguage(request, webAppAuthenticatedUser),
                            objectModel, 
                            webAppAuthenticatedUser.getEvtAccountRef()
                        );            
                boolean withHeaderRow = true;
                StringWriter stringWriter = new StringWriter();
                CSVWriter writer = CsvObjectModelProjection.createCSVWriter(stringWriter);
                CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(domainClass);
            
                Z9Export.exportToPresentationCSV(
                    JsonServletCore.csvExportableSublist(domainClass, listResult),
                    writer,
                    webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(),
                    csvImportExportFormat,
                    true);
            
            String contentDisposition = "attachment; filename=\"" + "Export.csv" + "\"";
            
            return new InputStreamResult(
                "text/csv; charset=UTF-8", 
                new ByteArrayInputStream(stringWriter.toString().getBytes(StandardCharsets.UTF_8)), 
                contentDisposition);

        } else if (NullSafe.equals(format, "xml")) {
            
            // Wrap in TypedList
            Class<? extends BaseTypedList> typedListClass = objectModel.getTypedListClass(domainClass);
            // XML output needs a BaseTypedList subclass for the type; types without one fail with
            // a RuntimeException instead of falling back to JSON.
            if (typedListClass == null)
                throw new RuntimeException("No BaseTypedList subclass for: " + domainClass);
            // The list wrapper is built reflectively through its no-argument constructor and
            // filled with the already-filtered list.
            BaseTypedList typedList = (BaseTypedList) typedListClass.getDeclaredConstructor().newInstance();
            typedList.getList().addAll(listResult);
            return objectModel.xml().toXmlString_JAXB(
                    typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer());
        }

        JSONObject jsonResult = new JSONObject();
        // putJson writes the paging fields, including the count set above, next to instanceList.
        page.putJson(jsonResult);   
        // An optional propertyFilter parameter, read as a PropertyFilter constant by name, narrows
        // which properties each instance carries.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));            
        jsonResult.put("instanceList", toJson(listResult, webAppRestrictionEnforcer, propertyFilter));
        
        return jsonResult;
    }
    
    /**
     * Like getAllOfType, but with a text query q applied through DbFacade.searchCriteria to both
     * the page query and the count query. A missing or blank q hands the whole request to
     * getAllOfType, which is also the only way this endpoint yields CSV. With q present the
     * outputs are XML or JSON, and the JSON echoes q back.
     */
    @Override
    public Object searchAllOfType(
            Class domainClass,
            HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session,
            List<Runnable> cleanupRunnables) throws Exception {
        
        String q = HTTP.getOptionalStringParameter(request, "q", null);
        if (NullSafe.isNullOrBlank(q))
            return getAllOfType(domainClass, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
 
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getAllOfType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        JsonApiPagination page = JsonApiPagination.fromRequest(request);
        
        if (logger.isTraceEnabled())
            logger.trace (JsonServletCore.logPrefix(webAppAuthenticatedUser) + String.format("getAll(%s)", domainClass));
        
        Class restrictionClass = cm.getPojoClass();
        
        CriteriaBuilder criteriaBuilder = 
                webAppRestrictionEnforcer.viewableCriteria(
                        DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), 
                        restrictionClass);
        
        JsonServletCore.applyRestrictionFromParams(
                objectModel, domainClass, request, session, criteriaBuilder, webAppAuthenticatedUser);
        
        page.apply(criteriaBuilder);
        
        // Search restrictions are added to the same criteria after paging; the Criteria API
        // combines them with the others at query time, so the page is taken from the matching
        // rows.
        DbFacade.searchCriteria(criteriaBuilder.getCriteria(), domainClass, q);
        
        boolean asc = !NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", null), "desc");
        String sort = HTTP.getOptionalStringParameter(request, "sort", "unid"); 
        criteriaBuilder.getCriteria().addOrder(DbFacade.order(sort, asc, DbFacade.collation(cm.getPojoClass(), sort, session, core.getLanguage(request, webAppAuthenticatedUser))));
        
        List rawResult = criteriaBuilder.list();
        int rawRowCount = rawResult.size();
        List listResult = webAppRestrictionEnforcer.viewableSublist(rawResult);
        // Same count rule as getAllOfType: a short page gives the filtered size, a full page
        // triggers a count query.
        if (page.pageHoldsEveryRow(rawRowCount))
            page.setCount(listResult.size());
        else {
            CriteriaBuilder criteriaBuilder_ = 
                    webAppRestrictionEnforcer.viewableCriteria(
                            DbFacade.createCriteriaBuilder(session, cm.getPojoClass()), 
                            restrictionClass);
            JsonServletCore.applyRestrictionFromParams(
                    objectModel, domainClass, request, session, criteriaBuilder_, webAppAuthenticatedUser);
            // The count query gets the same search, so the total matches the searched set rather
            // than the whole type.
            DbFacade.searchCriteria(criteriaBuilder_.getCriteria(), domainClass, q);
            page.setCount(((Number) criteriaBuilder_.getCriteria().setProjection(Projections.rowCount()).uniqueResult()).longValue());
        }

        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml")) {
            
            // Wrap in TypedList
            Class<? extends BaseTypedList> typedListClass = objectModel.getTypedListClass(domainClass);
            if (typedListClass == null)
                throw new RuntimeException("No BaseTypedList subclass for: " + domainClass);
            BaseTypedList typedList = (BaseTypedList) typedListClass.getDeclaredConstructor().newInstance();
            typedList.getList().addAll(listResult);
            return objectModel.xml().toXmlString_JAXB(
                    typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer());
        }
        
        JSONObject jsonResult = new JSONObject();
        // q is echoed so the client can match the response to the query it sent.
        jsonResult.put("q", q);
        page.putJson(jsonResult);
        
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));            
        jsonResult.put("instanceList", toJson(listResult, webAppRestrictionEnforcer, propertyFilter));
        return jsonResult;
    }
    
    private Object toDevListJson(List<Dev> result, boolean presentation, String host, WebAppRestrictionEnforcer webAppRestrictionEnforcer, @CheckForNull PropertyFilter propertyFilter)
            throws JSONException, ObjectModelException {

        List intermediate = (List) objectModel.toIntermediate(result, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(), propertyFilter);
        JSONArray json = (JSONArray) objectModel.json().intermediateToJSON(intermediate);
        
        if (presentation) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                Dev dev = result.get(i);
                JSONObject jsonDev = json.getJSONObject(i);
                StatusServlet.addPresentationProperties(daemonGlobals, host, dev, jsonDev, StringFormatter.INSTANCE(daemonGlobals));
            }
        }
        return json;
    }
    
    /**
     * Runs a report with request-supplied parameters and returns its rows as JSON, CSV or PDF. The
     * stored report is detached before parameters are applied, so the run uses an edited copy and
     * the saved report is left unchanged. Each run is recorded as a ReportRun that is started,
     * then marked succeeded with a row count or failed. The JSON content is archived when the
     * report asks for saved output.
     */
    @Override
    public Object reportByType(
            HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session,
            List<Runnable> cleanupRunnables) throws Exception {
        
        // Body parameters are parsed before any check, then applied to the detached report
        // together with the URL parameters.
        Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
        
        Class domainClass = Report.class;

        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        // The report is looked up by its own IdBundle; there is no domain-class argument, and
        // Report is fixed.
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        Report report = (Report) JsonServletCore.getByIdBundle(Report.class, idBundle, session);
        
        if (report == null)
            throw new NotFoundException();
        
        // The object-level check comes after the 404, so a missing report and a forbidden one give
        // different statuses.
        if (!webAppRestrictionEnforcer.allowView(report)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportByType: !allowView()");
            throw new ForbiddenException();
        }

        // Evict the persistent report from the session before applying params as delta,
        // so the changes are not made to the persistent object.
        objectModel.toObjContent(report, Report.class, new HashMap(), null, null);
        // After evict, changes made by applyParamsAsDelta stay on this instance and are not
        // written by a later flush.
        session.evict(report);
        
        Map paramsFromForm = HTTP.convertSingletonsToStrings(request.getParameterMap());
        
        // Both maps get params.type set to the stored type's ordinal, replacing any submitted
        // value, so a run cannot switch the report's parameter type; a stored type with ordinal 2
        // becomes the string "2".
        if (report.getParams() != null && report.getParams().getType() != null) {
            params.put("params.type", "" + report.getParams().getType().ordinal());
            paramsFromForm.put("params.type", "" + report.getParams().getType().ordinal());
        }
        
        // Body parameters are applied first and the request parameter map second, so for a key
        // present in both the parameter map is applied last.
        objectModel.uriForm().applyParamsAsDelta(report, params, session);
        objectModel.uriForm().applyParamsAsDelta(report, paramsFromForm, session);
        
        // Resolve sliding [start, end] windows once per run, in the operator's time zone when known,
        // else in the JVM default zone.
        DateTimeZone operatorZone = (webAppAuthenticatedUser != null && webAppAuthenticatedUser.getTimeZone() != null)
            ? DateTimeZone.forID(webAppAuthenticatedUser.getTimeZone())
            : DateTimeZone.getDefault();
        // The current time is read once and passed in, so every sliding window in the params
        // resolves against the same instant.
        ReportContentGenerator.resolveSlidingWindowsInZone(
            report.getParams(),
            operatorZone,
            System.currentTimeMillis());
        
        ReportContentGenerator reportContentGenerator = new ReportContentGenerator(daemonGlobals, objectModel_ApiOnly);
            
        // Pagination is not applied to the main query; it runs separately through paginationReq and paginationResp.
        ReportPaginationRequest paginationReq = null;
        // Paging is requested only when offset or max is present; offset must be non-negative.
        // With both absent, paginationReq stays null and no paging request reaches the generator.
        Integer offset = HTTP.getOptionalNonNegativeIntegerParameter(request, "offset", null);
        Integer max = HTTP.getOptionalIntegerParameter(request, "max", null);
        if (offset != null || max != null) {
            paginationReq = new ReportPaginationRequest(offset, max);
        }
        // Filled by the generator and read again when the JSON is built.
        ReportPaginationResponse paginationResp = new ReportPaginationResponse();

        String format = HTTP.getOptionalStringParameter(request, "format", null);

        // Record the run: started before the content is generated, then marked succeeded or failed.
        // On failure the exception is rethrown to the caller.
        ReportRunWriter reportRunWriter = new ReportRunWriter(objectModel);
        // The recorded output format: CSV when format equals CSV's file suffix or csv, PDF for
        // pdf, else null for JSON.
        ReportOutputFormat requestedOutputFormat =
                (ReportOutputFormat.CSV.fileSuffix.equals(format) || "csv".equals(format)) ? ReportOutputFormat.CSV
                : ("pdf".equals(format)) ? ReportOutputFormat.PDF
                : null;
        // Started before generation with a MANUAL trigger and the user's credential and account,
        // so a failing run still leaves a record.
        ReportRun reportRun = reportRunWriter.start(
                session,
                report,
                webAppAuthenticatedUser.getEvtCredRef(),
                webAppAuthenticatedUser.getEvtAccountRef(),
                ReportRunTriggerType.MANUAL,
                requestedOutputFormat);
    
        List contents;
        try {
            contents = reportContentGenerator.generateReportContents(
                    webAppRestrictionEnforcer, 
                    webAppSessionTracker,
                    dbFacade,
                    session, 
                    report, 
                    paginationReq, 
                    paginationResp);
            // The success record carries the number of content rows.
            reportRunWriter.succeed(session, reportRun, contents.size());
        } catch (Exception e) {
            // The failure is recorded on the run and the same exception is rethrown, so the
            // request still fails with it.
            reportRunWriter.fail(session, reportRun, e);
            throw e;
        }
        
        // Created only when a format is given; the csv and pdf branches below rely on it, and the
        // JSON branch does not touch it.
        ImportExportFormatMgr importExportFormatMgr = null;
        if (format != null)
            importExportFormatMgr = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
                    core.getStringFormatter(request, webAppAuthenticatedUser),
                    core.getLanguage(request, webAppAuthenticatedUser),
                    objectModel, 
                    webAppAuthenticatedUser.getEvtAccountRef()
                );

        // The JSON content is computed once and persisted before any format-specific output;
        // a failed save is logged and does not stop the response.
        JSONObject canonicalJson = reportContentGenerator.toJSONObject(
                webAppRestrictionEnforcer, report, contents, paginationReq, paginationResp);
        // Runs before the output is produced; it logs its own failures and returns normally, so a
        // failed save does not change the response.
        persistReportContentBestEffort(session, report, reportRun, webAppAuthenticatedUser.getEvtAccountRef(), canonicalJson);
        
        if (NullSafe.equals(format, "csv")) {
            boolean withHeaderRow = true;
            StringWriter stringWriter = new StringWriter();
            CSVWriter writer = CsvObjectModelProjection.createCSVWriter(stringWriter);
            // The CSV layout follows the template's output type, the class of the rows, rather
            // than Report.
            CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(report.getTemplateType().outputType);
            Z9Export.exportToPresentationCSV(
                    contents,
                    writer,
                    webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(),
                    csvImportExportFormat,
                    true);
            // Encoded with the platform default charset, and the content type carries no charset.
            byte[] csvBytes = stringWriter.toString().getBytes();
            String contentDisposition = "attachment; filename=\"" + report.getName() + ".csv\"";
            return new InputStreamResult("text/csv", new ByteArrayInputStream(csvBytes), contentDisposition);
            
        } else if (NullSafe.equals(format, "pdf")) {
            
            // The PDF is written to a temp file and streamed from it; deletion is queued on the
            // cleanup list rather than done here, since the returned stream still reads the file.
            File f = File.createTempFile("report", ".pdf");
            cleanupRunnables.add(new DeleteFileRunnable(f));
            CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(report.getTemplateType().outputType);
            Z9Export.exportToPresentationPDF(
                    contents, 
                    f, 
                    webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer(), 
                    csvImportExportFormat);
            String contentDisposition = "attachment; filename=\"" + report.getName() + ".pdf\"";
            return new InputStreamResult("application/pdf", new FileInputStream(f), contentDisposition);

        } else {
            // Default (no format): return the JSON directly.
            return canonicalJson;
        }
    }

    /** Saves the report-content JSON to the report run archive when saving output is enabled for the
     * report and an archive is configured. Failures are logged and never thrown. */
    private void persistReportContentBestEffort(
            @NonNull Session session,
            @NonNull Report report,
            @NonNull ReportRun reportRun,
            @CheckForNull EvtAccountRef account,
            @NonNull JSONObject canonicalJson) {
        // Nothing is written unless the report has save-output enabled.
        if (!ReportContentArchive.isSaveOutputEnabled(report)) {
            return;
        }
        // Config loading, archiving and the flush share one catch. A missing
        // DbMaintenanceDriverConfig (getDbMaintenanceDriverConfig throws NullPointerException), an
        // archive error or a flush error is logged, and the report download still proceeds.
        try {
            DbMaintenanceDriverConfig dmdc = getDbMaintenanceDriverConfig(session);
            ArchiveConfig archiveConfig = dmdc == null ? null : dmdc.getReportRunArchiveConfig();
            // No archive configured is logged as a warning rather than an error, and nothing is
            // saved.
            if (archiveConfig == null) {
                logger.warn("persistReportContentBestEffort: no reportRunArchiveConfig configured; skipping content save for ReportRun " + reportRun.getUnid());
                return;
            }
            // The JSON string is archived first; the run is then updated and flushed in a
            // transaction opened if none is active, so whatever persist set on the run is written
            // at once.
            ReportContentArchive.persist(archiveConfig, reportRun, account, canonicalJson.toString());
            DbFacade.beginTransactionIfNotActive(session);
            session.update(reportRun);
            session.flush();
        } catch (Exception e) {
            logger.error("persistReportContentBestEffort: failed to save report content for ReportRun "
                + reportRun.getUnid() + "; download still served", e);
        }
    }
    
    /**
     * Parses the id parameter as the Java type of the class's id property.
     */
    @Override
    public Serializable getIdObj(Class domainClass, HttpServletRequest request) throws Exception {
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
  
        return JsonServletCore.getIdObjOfType(cm.getIdProperty().getReturnType(), request);
    }

    /**
     * Returns one object by id: JSON under instance, or the JAXB XML string when format=xml. The
     * order is class check, load, 404 when missing, class verification, then the object check.
     */
    @Override
    public Object getByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null)
            throw new NotFoundException();

        // Checks the loaded object against the requested ClassMeta and IdBundle before it is
        // shown.
        core.verifyObjectClass(o, idBundle, cm);
        
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getByType(" + domainClass.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }
        
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml"))
            return objectModel.xml().toXmlString_JAXB(o, true, true, null, ObjectModel.NO_NAMESPACE_URI, webAppRestrictionEnforcer.getObjectModelRestrictionEnforcer());        
        
        JSONObject jsonResult = new JSONObject();
        // propertyFilter works as in getAllOfType.
        PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class, HTTP.getOptionalStringParameter(request, "propertyFilter", null));            
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer, propertyFilter));
        return jsonResult;
    }

    // Streams the saved content of a report run. ?format=json (or none) streams the archived JSON file;
    // ?format=csv renders CSV from it. Missing saved output or archive gives 404.
    @Override
    public InputStreamResult reportRunContent(
            HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session,
            List<Runnable> cleanupRunnables) throws Exception {
        // Checks run in the order class permission, load, 404, class verification, object
        // permission; reportRunShare repeats the same sequence.
        if (!webAppRestrictionEnforcer.allowViewClass(ReportRun.class)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportRunContent: !allowViewClass(ReportRun)");
            throw new ForbiddenException();
        }
        IdBundle idBundle = core.getIdBundle(ReportRun.class, request);
        Object o = JsonServletCore.getByIdBundle(ReportRun.class, idBundle, session);
        if (o == null)
            throw new NotFoundException();
        core.verifyObjectClass(o, idBundle, objectModel.findByPojoClass(ReportRun.class));
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportRunContent: !allowView()");
            throw new ForbiddenException();
        }
        ReportRun reportRun = (ReportRun) o;
        // The archive file is always JSON.
        String contentLocation = reportRun.getContentLocation();
        // A run with no stored location is a 404, and a blank string counts as missing.
        if (contentLocation == null || contentLocation.trim().isEmpty()) {
            throw new NotFoundException("No saved output for this report run");
        }
        // getDbMaintenanceDriverConfig throws NullPointerException when no config exists, so that
        // case is not turned into a 404; only a missing archive config is.
        DbMaintenanceDriverConfig dmdc = getDbMaintenanceDriverConfig(session);
        ArchiveConfig archiveConfig = dmdc == null ? null : dmdc.getReportRunArchiveConfig();
        if (archiveConfig == null) {
            throw new NotFoundException("Report content archive not configured");
        }
        // The stored location is resolved against the configured archive; a file removed since the
        // run was recorded gives 404.
        File file = ReportContentArchive.resolve(archiveConfig, contentLocation);
        if (!file.exists()) {
            throw new NotFoundException("Saved report output is no longer available");
        }
        String requestedFormat = HTTP.getOptionalStringParameter(request, "format", null);
        // Download names use the report's name, else reportRun- followed by the run's unid, e.g.
        // reportRun-42.json.
        String reportLabel = reportRun.getReport() != null && reportRun.getReport().getName() != null
                ? reportRun.getReport().getName()
                : "reportRun-" + reportRun.getUnid();
        // No format, or json, streams the archive file as it is with its length; any other value
        // reads and parses the JSON first.
        if (requestedFormat != null && !"json".equals(requestedFormat)) {
            // Read and parse the archived JSON, then render the requested format.
            byte[] jsonBytes = Files.readAllBytes(file.toPath());
            String jsonString = new String(jsonBytes, StandardCharsets.UTF_8);
            if ("csv".equals(requestedFormat)) {
                String csv = ReportContentJsonRenderer.toCsv(new JSONObject(jsonString));
                byte[] csvBytes = csv.getBytes(StandardCharsets.UTF_8);
                String contentDisposition = "attachment; filename=\"" + reportLabel + ".csv\"";
                // The byte length is passed so the response can carry a content length.
                return new InputStreamResult("text/csv", new ByteArrayInputStream(csvBytes), contentDisposition, (long) csvBytes.length);
            }
            if ("pdf".equals(requestedFormat)) {
                throw new RuntimeException(
                        "format=pdf rendering from the JSON archive is not yet implemented; request format=json or format=csv. "
                        + "Tracked as a follow-up to Z9-5876 (PDF from JSON requires an HTML-template-driven exporter).");
            }
            // Any other format is refused with the supported list in the message.
            throw new IllegalArgumentException("Unsupported format: " + requestedFormat + " (supported: json, csv)");
        }
        String contentDisposition = "attachment; filename=\"" + reportLabel + ".json\"";
        return new InputStreamResult("application/json", new FileInputStream(file), contentDisposition, file.length());
    }
 
    /**
     * Mails a run's archived output to a list of addresses taken from a JSON body. The run lookup
     * and archive checks match reportRunContent. The body must carry a non-empty recipients array
     * of valid addresses, and outputFormat picks json (the default) or csv. The attachment is a
     * copy named after the report, and the result lists the addresses the mail was sent to.
     */
    @Override
    public Object reportRunShare(
            HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session,
            List<Runnable> cleanupRunnables) throws Exception {
        if (!webAppRestrictionEnforcer.allowViewClass(ReportRun.class)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportRunShare: !allowViewClass(ReportRun)");
            throw new ForbiddenException();
        }
        IdBundle idBundle = core.getIdBundle(ReportRun.class, request);
        Object o = JsonServletCore.getByIdBundle(ReportRun.class, idBundle, session);
        if (o == null)
            throw new NotFoundException();
        core.verifyObjectClass(o, idBundle, objectModel.findByPojoClass(ReportRun.class));
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "reportRunShare: !allowView()");
            throw new ForbiddenException();
        }
        ReportRun reportRun = (ReportRun) o;

        String contentLocation = reportRun.getContentLocation();
        if (contentLocation == null || contentLocation.trim().isEmpty()) {
            throw new NotFoundException("No saved output for this report run");
        }
        DbMaintenanceDriverConfig dmdc = getDbMaintenanceDriverConfig(session);
        ArchiveConfig archiveConfig = dmdc == null ? null : dmdc.getReportRunArchiveConfig();
        if (archiveConfig == null) {
            throw new NotFoundException("Report content archive not configured");
        }
        File archivedFile = ReportContentArchive.resolve(archiveConfig, contentLocation);
        if (!archivedFile.exists()) {
            throw new NotFoundException("Saved report output is no longer available");
        }

        // The body must be JSON; recipients is checked before any file is read or converted.
        JSONObject body = JsonServletCore.parseJsonFormData(request);
        JSONArray recipientsArr = body.optJSONArray("recipients");
        if (recipientsArr == null || recipientsArr.length() == 0) {
            throw new BadRequestException("recipients[] is required and must be non-empty");
        }
        List<String> recipients = new ArrayList<>(recipientsArr.length());
        InternetEmailValidator emailValidator = new InternetEmailValidator();
        for (int i = 0; i < recipientsArr.length(); i++) {
            // optString yields null for a missing or JSON null entry and the string form of any
            // other value, so a non-string element reaches the validator as text.
            String addr = recipientsArr.optString(i, null);
            if (addr == null || addr.trim().isEmpty()) {
                throw new BadRequestException("recipients[" + i + "] is null/blank");
            }
            // The first bad address stops the request with its index, and no mail is sent.
            if (!emailValidator.isValid(addr)) {
                throw new BadRequestException("recipients[" + i + "] is not a valid internet-deliverable email address: " + addr);
            }
            recipients.add(addr);
        }
        // Only json and csv are accepted; outputFormat defaults to json when absent.
        String requestedFormat = body.optString("outputFormat", "json");
        if (!"json".equals(requestedFormat) && !"csv".equals(requestedFormat)) {
            throw new BadRequestException("Unsupported outputFormat: " + requestedFormat + " (supported: json, csv)");
        }
        String reportLabel = reportRun.getReport() != null && reportRun.getReport().getName() != null
                ? reportRun.getReport().getName()
                : "reportRun-" + reportRun.getUnid();
        File attachmentFile;
        // JSON uses the archive file itself as the copy source; CSV is rendered into a temp file
        // that is queued for deletion.
        if ("json".equals(requestedFormat)) {
            attachmentFile = archivedFile;
        } else {
            byte[] jsonBytes = Files.readAllBytes(archivedFile.toPath());
            String jsonString = new String(jsonBytes, StandardCharsets.UTF_8);
            String csv = ReportContentJsonRenderer.toCsv(new JSONObject(jsonString));
            File tmp = File.createTempFile("reportRun-share-", ".csv");
            Files.write(tmp.toPath(), csv.getBytes(StandardCharsets.UTF_8));
            cleanupRunnables.add(new DeleteFileRunnable(tmp));
            attachmentFile = tmp;
        }

        // A null mailer fails the request with a RuntimeException, after the attachment has been
        // prepared.
        Mailer mailer =
                MailerFactory.buildMailer(
                        daemonGlobals.daemonConfig,
                        null);
        if (mailer == null) {
            throw new RuntimeException("No mailer configured; cannot share report run " + reportRun.getUnid());
        }
        String subject = "Report: " + reportLabel;
        String bodyText = "Attached: " + reportLabel + " (" + requestedFormat + " format).\n\nThis report was shared from Z9.";
        // The copy sits in the source file's directory under the report label plus the format
        // suffix. getName keeps only the last path segment, so a label a/b gives b.csv. For json
        // that directory is the archive's, and REPLACE_EXISTING overwrites a file of the same name
        // there.
        File finalAttachment = new File(attachmentFile.getParentFile(),
                new File(reportLabel + "." + requestedFormat).getName());
        // Copy to a file named after the report so the attachment carries that name.
        Files.copy(attachmentFile.toPath(), finalAttachment.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // If the named copy resolves to the archived file itself, Files.copy leaves it in place
        // and it is not queued for deletion; every other copy is deleted through the cleanup list.
        if (!finalAttachment.equals(archivedFile)) {
            cleanupRunnables.add(new DeleteFileRunnable(finalAttachment));
        }
        // A single mail call carries all recipients and the one attachment.
        mailer.mail(recipients, subject, bodyText, finalAttachment);
        logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser)
                + "reportRunShare: sent ReportRun " + reportRun.getUnid()
                + " (" + requestedFormat + ") to " + recipients);
        // The result holds its own copy of the address list.
        ReportRunShareResult result = new ReportRunShareResult();
        result.setRecipientsSentTo(new ArrayList<>(recipients));
        return result;
    }
    
    /**
     * Returns a type's image, scaled when the request asks for a size. The stored Image is
     * returned as it is when neither width nor height is given. Otherwise the bytes are decoded,
     * drawn at the target size and re-encoded as a new JPEG Image that is not saved.
     */
    @Override
    public Image getImageByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
         
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);         
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getImageByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        // The domain class must hold an ImageContainer; the cast fails for any other type.
        ImageContainer o = (ImageContainer) JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
         
        if (o == null)
            throw new NotFoundException();
        
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getImageByType(" + domainClass.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }
        
        Image image = o.getImage();
        
        Integer width = HTTP.getOptionalIntegerParameter(request, "width", null);
        Integer height = HTTP.getOptionalIntegerParameter(request, "height", null);
        if (width == null 
                && (height == null
                    || NullSafe.equals(image.getWidth(), width) && NullSafe.equals(image.getHeight(), height))) {
            return image;
        }
     
        // Scale to the requested size, keeping the aspect ratio when only one dimension is given.
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(image.getBytes()));
        // A missing dimension keeps the stored aspect ratio, with the product taken in long:
        // 640x480 with height=240 gives width 640*240/480 = 320. With both given, the image is
        // stretched to exactly that size.
        if (width == null)
            width = (int) (image.getWidth() * height.longValue() / image.getHeight());
        if (height == null)
            height = (int) (image.getHeight() * width.longValue() / image.getWidth());
        // The target is RGB without alpha and is written as JPEG, so the result's format is JPEG
        // whatever the source format was.
        BufferedImage biScaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = biScaled.createGraphics(); 
        // The scale factors come from the decoded image's pixel size, e.g. 320/640 = 0.5 on each
        // axis in the example above.
        AffineTransform at = AffineTransform.getScaleInstance(width / (double) bi.getWidth(), height / (double) bi.getHeight());
        g.drawRenderedImage(bi, at);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(biScaled, "jpg", baos);
        byte[] scaledBytes = baos.toByteArray();
        
        Image imageScaled = new Image();
        imageScaled.setImageFormat(ImageFormat.JPEG);
        imageScaled.setWidth(width); 
        imageScaled.setHeight(height); 
        imageScaled.setBytes(scaledBytes);
        // The length field is set from the encoded array so it matches the bytes carried.
        imageScaled.setBytesLen(scaledBytes.length);
        
        return imageScaled;
    }

    /**
     * Returns the raw bytes of a BytesContainer after the class and object view checks.
     */
    @Override
    public byte[] getBytesByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
         
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);         
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getBytesByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        BytesContainer o = (BytesContainer) JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
         
        if (o == null)
            throw new NotFoundException();
        
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getBytesByType(" + domainClass.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }
        
        // A container with no bytes gives an empty array, so callers get a non-null result.
        return o.getBytes() == null ? new byte[0] : o.getBytes();
    }

    /**
     * Returns a device's stored password as JSON after the view checks. The password is read
     * before the format is checked, so an unsupported object fails with IllegalArgumentException
     * even when XML was requested; XML itself is refused with 400. A null password yields an empty
     * JSON object.
     */
    @Override
    public Object getPasswordByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getPasswordByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null)
            throw new NotFoundException();

        core.verifyObjectClass(o, idBundle, cm);
        
        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getPasswordByType(" + domainClass.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }
        
        String password = extractPassword(o);
        
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml"))
            throw new BadRequestException("XML not supported for this resource");        
        
        JSONObject jsonResult = new JSONObject();
        if (password != null) {
             jsonResult.put(PASSWORD, password);
        }
        return jsonResult;
    }
    
    /**
     * VMS devices give the password from their VMS config and cameras from their camera config; a
     * missing config gives null. Any other device type, and any object that is not a Dev, throws
     * IllegalArgumentException.
     */
    @CheckForNull String extractPassword(@NonNull Object o) {
        if (o instanceof Dev) {
            Dev dev = (Dev) o;
            if (dev.getDevType() == DevType.VMS) {
                // The Dev is cast through ObjectModel.proxySafeCast rather than with a Java cast.
                VMS vms = ObjectModel.proxySafeCast(dev, VMS.class);
                if (vms.getVMSConfig() == null)
                    return null;
                return vms.getVMSConfig().getPassword();
            }
            if (dev.getDevType() == DevType.CAMERA) {
                Camera camera = ObjectModel.proxySafeCast(dev, Camera.class);
                if (camera.getCameraConfig() == null)
                    return null;
                return camera.getCameraConfig().getPassword();
            }
            
            // It is important to support all the DevTypes that have a password.
            throw new IllegalArgumentException("unsupported DevType: " + dev.getDevType());
        }
        // It is important to support all the DevTypes that have a password.
        throw new IllegalArgumentException("unknown/unsupported object: " + o.getClass());
    }
    
    /**
     * Obtains cross-authentication tokens for a video object the user may both view and use video
     * on. method is passed through as given, and tokenCount, default 1, asks for several tokens. A
     * VideoCrossAuthenticationException becomes 400; any other failure, including the
     * IllegalArgumentException for an unsupported type, becomes 503.
     */
    @Override    
    public Object crossAuthenticateByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowViewClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "crossAuthenticateByType: !allowViewClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null)
            throw new NotFoundException();

        if (!webAppRestrictionEnforcer.allowView(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "crossAuthenticateByType(" + domainClass.getSimpleName() + "): !allowView()");
            throw new ForbiddenException();
        }
        
        // Viewing the object is not enough; video access to it is checked separately.
        if (!webAppRestrictionEnforcer.allowAnyVideo(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "crossAuthenticateByType(" + domainClass.getSimpleName() + "): !allowAnyVideo()");
            throw new ForbiddenException();
        }
        
        String method = HTTP.getOptionalStringParameter(request, "method", null);
        // tokenCount > 1 requests multiple tokens
        int tokenCount = HTTP.getOptionalIntegerParameter(request, "tokenCount", 1);
        
        List<String> crossAuthenticationTokens;
        try {
            crossAuthenticationTokens = crossAuthenticate(o, method, session, tokenCount);
        } catch (VideoCrossAuthenticationException e) {
            throw new BadRequestException(e);
        } catch (Exception e) {
            throw new ServiceUnavailableException(e);
        }
        
        // XML is refused only after the tokens have been obtained.
        String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "xml"))
            throw new BadRequestException("XML not supported for this resource");        
        
        JSONObject jsonResult = new JSONObject();
        // A null or empty list gives an empty JSON object. Otherwise the first token is returned
        // alone and in the full array, and its prefix picks the parameter name the client should
        // send it under: a token starting vmsTicket- goes as _ticket, any other as auth.
        if (crossAuthenticationTokens != null && !crossAuthenticationTokens.isEmpty()) {
            String firstToken = crossAuthenticationTokens.get(0);
            jsonResult.put(CROSS_AUTHENTICATION_TOKEN, firstToken);
            jsonResult.put(CROSS_AUTHENTICATION_PARAM_NAME, firstToken.startsWith("vmsTicket-") ? "_ticket" : "auth");
            JSONArray tokensArray = new JSONArray();
            for (String tok : crossAuthenticationTokens)
                tokensArray.put(tok);
            jsonResult.put(CROSS_AUTHENTICATION_TOKENS, tokensArray);
        }
        return jsonResult;
    } 
    
    @CheckForNull 
    String crossAuthenticate(@NonNull Object o, String method, @NonNull Session session) throws VideoCrossAuthenticationException, Exception {
        if (o instanceof Dev) {
            Dev dev = (Dev) o;
            if (dev.getDevType() == DevType.VMS) {
                VMS vms = ObjectModel.proxySafeCast(dev, VMS.class);
                return daemonGlobals.videoCrossAuthenticationMgr.crossAuthenticate(vms, method, session);
            }            
            // It is important to support all the DevTypes that have cross authentication.
            throw new IllegalArgumentException("unsupported DevType: " + dev.getDevType());            
        }
        // It is important to support all the DevTypes that have cross authentication.
        throw new IllegalArgumentException("unknown/unsupported object: " + o.getClass());            
    }
    
    /**
     * Dispatches on device type: a VMS is handed to the daemon's videoCrossAuthenticationMgr with
     * method, session and tokenCount. Other device types and non-Dev objects throw
     * IllegalArgumentException, which crossAuthenticateByType reports as 503.
     */
    @CheckForNull 
    List<String> crossAuthenticate(@NonNull Object o, String method, @NonNull Session session, int tokenCount) throws VideoCrossAuthenticationException, Exception {
        if (o instanceof Dev) {
            Dev dev = (Dev) o;
            if (dev.getDevType() == DevType.VMS) {
                VMS vms = ObjectModel.proxySafeCast(dev, VMS.class);
                return daemonGlobals.videoCrossAuthenticationMgr.crossAuthenticate(vms, method, session, tokenCount);
            }            
            // It is important to support all the DevTypes that have cross authentication.
            throw new IllegalArgumentException("unsupported DevType: " + dev.getDevType());            
        }
        // It is important to support all the DevTypes that have cross authentication.
        throw new IllegalArgumentException("unknown/unsupported object: " + o.getClass());            
    }
    
    /**
     * Returns a new, unsaved instance prefilled with defaults and the request's values, for
     * example for a creation form. Only the class-level create permission is checked; nothing is
     * passed to session.save and no transaction is opened.
     */
    @Override
    public Object createByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
        
        Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "createByType(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        // The concrete class may be a subclass picked from the request and parsed params.
        Class instanceClass = core.getInstanceClass(domainClass, cm, request, params);
        Object o = instanceClass.getDeclaredConstructor().newInstance();
        // Defaults go in before the request values, so submitted values replace them; body params
        // are applied before the URL parameter map.
        webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonGlobals.daemonConfig, session);
        objectModel.uriForm().applyParamsAsDelta(o, params, session);
        objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
 
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer)); 
        return jsonResult;
    }
    
    /**
     * Creates and saves a new object from JSON form data or ordinary form data. The instance is
     * built, defaulted and filled, and an add audit delta is registered. Then create permission is
     * checked on the filled object, auto properties are set and it is validated. A valid object
     * gets created and last-modified stamps and is saved; an invalid one fails with 400 whose body
     * holds the errors and the rendered instance.
     */
    @Override
    public Object saveByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass); 
        
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveByType(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        Class instanceClass;
        
        Object o;
        // The transaction is opened before any parsing, so the save and the session work done
        // while applying values share it.
        DbFacade.beginTransactionIfNotActive(session);
        
        if (JsonServletCore.hasJsonFormData(request)) {
            JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
            // The class is resolved twice: first from the request alone so the JSON can be parsed,
            // then from the parsed content, which may name a more specific class.
            instanceClass = core.getInstanceClass(domainClass, cm, request, new HashMap());
            ObjContent objContentAfter;
            try {
                objContentAfter = objectModel.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            instanceClass = core.getInstanceClass(domainClass, cm, request, objContentAfter);
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveByType(" + domainClass.getSimpleName() + "): instanceClass=" + instanceClass.getSimpleName());
            // A fresh instance of the final class is defaulted and receives the JSON as a delta.
            // It then gets a second defaulting pass, with the extra true argument, after the
            // submitted values are in place.
            o = instanceClass.getDeclaredConstructor().newInstance();
            webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonGlobals.daemonConfig, session);
            JsonServletCore.applyJsonObjectAsDeltaForSave(
                    objectModel,
                    domainClass,
                    instanceClass,
                    o,
                    objContentAfter,
                    session,
                    webAppAuthenticatedUser);
            webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonGlobals.daemonConfig, session, true);

            // Record the properties set on the new entity as an "add" audit delta, registered before save.
            if (objContentAfter != null && objContentAfter.properties != null) {
                // The audit delta lists every non-null property from the parsed JSON, registered
                // under the domain class.
                SessionInterceptor.registerAuditDelta(session, domainClass,
                        insertAuditDelta(instanceClass, objContentAfter.properties));
            }

        } else {
            
            Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
            instanceClass = core.getInstanceClass(domainClass, cm, request, params);
            o = instanceClass.getDeclaredConstructor().newInstance();
            webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonGlobals.daemonConfig, session);
            // Body params go through convertSingletonsToStrings before applying, then the URL
            // parameter map is applied after them.
            objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(params), session);
            objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);

            // Register an "add" audit delta built only from the keys actually submitted, so generated
            // defaults don't show up as user changes; an unprocessed delta is cleared when the request ends.
            clearAuditEntityDeltasOnCleanup(session, cleanupRunnables);
            // Root names of both sets of keys are merged: account_unid and names[0] from the body
            // with note from the URL give account_unid, names and note. auditPropertyName later
            // maps them to snapshot properties.
            Set<String> submittedKeys = formSubmittedKeys(params.keySet());
            submittedKeys.addAll(formSubmittedKeys(request.getParameterMap().keySet()));
            registerInsertAuditDelta(objectModel, session, o, submittedKeys,
                    JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveByType(" + domainClass.getSimpleName() + "): ");
        }

        // Checked on the filled instance, so the permission can depend on submitted values such as
        // the account.
        if (!webAppRestrictionEnforcer.allowCreate(o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveByType(" + domainClass.getSimpleName() + "): !allowCreate()");
            throw new ForbiddenException();
        }
        
        // Auto properties are set before validation so the validator sees them.
        DbFacade.setAutoProperties(o);

        // A null result means valid; versionBefore is null because a new object has no prior
        // version.
        JSONArray jsonErrors = core.validate(o, null, request, webAppAuthenticatedUser);
        if (jsonErrors == null) {
            if (o instanceof ChangeTracked) {
                // Created and lastModified share one timestamp and the username of the enforcer's
                // user.
                Date now = new Date(); 
                DbFacade.setCreated((ChangeTracked) o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                DbFacade.setLastModified((ChangeTracked) o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
            }             
            // Saved inside the transaction opened above; commit is left to the caller.
            session.save(o);
        }
        
        JSONObject jsonResult = new JSONObject();
        if (jsonErrors != null)
            jsonResult.put("errors", jsonErrors);
        
        // The instance is rendered even on failure, so the 400 body shows the errors next to the
        // state that was rejected.
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer));
        if (jsonErrors != null)
            throw new BadRequestException("Validation errors", jsonResult.toString());
        
        return jsonResult;        
    }

    /**
     * Returns an existing object for editing after both update checks, the class-level one and
     * core.allowUpdate on the object; nothing is changed.
     */
    @Override
    public Object editByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowUpdateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "editByType: !allowUpdateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null)
            throw new NotFoundException();

        core.verifyObjectClass(o, idBundle, cm);
        
        if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "editByType(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
            throw new ForbiddenException();
        }
        
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer));
        return jsonResult;        
    }
    
    /**
     * Updates an existing object from JSON or form data, with an optional upsert. JSON updates
     * diff the object's current content against the submitted content, trim the diff and apply it.
     * Form updates apply the parameters directly and diff snapshots only for the audit row. Update
     * permission is checked before and again after the change; then come auto properties,
     * validation with the prior version, and session.update. Validation errors give 400 with the
     * errors and the instance.
     */
    @Override
    public Object updateByType(Class domainClass, HttpServletRequest request, 
            WebAppAuthenticatedUser webAppAuthenticatedUser, 
            WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session, List<Runnable> cleanupRunnables) throws Exception {
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowUpdateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType: !allowUpdateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        IdBundle idBundle = core.getIdBundle(domainClass, request);

        // Begin the transaction before getByIdBundle so the load and the update share it.
        DbFacade.beginTransactionIfNotActive(session);
        
        /* Upsert: with JSON form data and upsert=true, an object identified by uuid that is not found
        is saved as a new object; if it is found, it is updated as usual. */

        final String PARAM_UPSERT = "upsert"; 
        boolean hasJsonFormData = JsonServletCore.hasJsonFormData(request); 
        // Upsert needs JSON form data and upsert=true; with ordinary form data the flag is
        // ignored.
        boolean upsert = hasJsonFormData && HTTP.getOptionalBooleanParameter(request, PARAM_UPSERT, false);
        
        if (upsert) {
            
            // Upsert works only when the object is named by uuid alone: an id, or a missing uuid,
            // gives 400.
            if (idBundle.idObj != null || idBundle.uuid == null)
                throw new BadRequestException(PARAM_UPSERT + " only supported by uuid");
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): " + PARAM_UPSERT + "=true");
            
        }
       
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null) {
            
            if (upsert) {
                logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): Object with " + idBundle + " not found, " + PARAM_UPSERT + "=true, will save as new object");
                // Not found under upsert: the whole request is handed to saveByType, which reads
                // the body again and saves a new object.
                return saveByType(domainClass, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
            }
      
            // Without upsert, a missing object is a plain 404.
            throw new NotFoundException();
            
        }
        
        if (upsert)
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): Object with " + idBundle + " found, " + PARAM_UPSERT + "=true, will proceed as update");

        core.verifyObjectClass(o, idBundle, cm);
        
        if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
            throw new ForbiddenException();
        }

        // The version before the change is kept for validate; it is null under upsert.
        Integer versionBefore = upsert ? null : JsonServletCore.getVersion(o);  // passed to validate()
        if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): versionBefore=" + versionBefore);

        
        if (hasJsonFormData) {
            
            // The class is resolved from the request and the current object is converted with it.
            // The class is then resolved again from that content, and the content is rebuilt with
            // the final class, so before and after are compared under the same class.
            Class instanceClass = core.getInstanceClass(domainClass, cm, request, new HashMap());
            if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): instanceClass=" + instanceClass);
            ObjContent objContentBefore = objectModel.toObjContent(o, instanceClass, new HashMap(), null, null);
            instanceClass = core.getInstanceClass(domainClass, cm, request, objContentBefore);
            objContentBefore = objectModel.toObjContent(o, instanceClass, new HashMap(), null, null);
            if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): instanceClass=" + instanceClass);
            
            JSONObject jsonObject = JsonServletCore.parseJsonFormData(request);
            if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): jsonObject=" + jsonObject);
            if (logger.isDebugEnabled() && jsonObject.has("version")) {
                int versionFromJson = jsonObject.getInt("version");
                logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): versionFromJson=" + versionFromJson);
            }
            ObjContent objContentAfter;
            try {
                // The submitted JSON is parsed under the same class as objContentBefore.
                objContentAfter = objectModel.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): objContentBefore=" + objectModel.objContentToString(objContentBefore));
            if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): objContentAfter=" + objectModel.objContentToString(objContentAfter));
            // A null delta means the submitted state equals the current one; nothing is applied,
            // but the permission check, validation and update still run below.
            Delta delta = objectModel.compareIntermediates(objContentBefore, objContentAfter);

            if (delta == null) {
                
                logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): no change");
                
            } else {
                
                ObjContentDelta objContentDelta = (ObjContentDelta) delta; 
                
                // Trimmed in place before registration and apply, so omitted, server-owned and
                // null-identity properties neither change the object nor appear in the audit row.
                filterJsonUpdateDelta(
                        objectModel,
                        objContentDelta,
                        objContentAfter,
                        upsert,
                        webAppAuthenticatedUser,
                        JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): ");  
                
                if (logger.isDebugEnabled()) logger.debug (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): " + delta.toString(objectModel));
                
                // Register the delta as the entity's audit delta before the update is flushed.
                SessionInterceptor.registerAuditDelta(session, domainClass, objContentDelta);
                if (logger.isTraceEnabled()) logger.trace (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "before applyDeltaToObject: version=" + JsonServletCore.getVersion(o));
                try {
                    // Object references in the delta are looked up through the session by
                    // Session_ObjRefResolver.
                    objectModel.applyDeltaToObject(
                            delta, 
                            o,
                            null,
                            new ArrayList<>(),
                            new ArrayList<>(),
                            new Session_ObjRefResolver(session));
                } catch (Exception e) {
                    // On failure, the submitted JSON and the delta are both logged before
                    // rethrowing.
                    logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): jsonObject=" + jsonObject);
                    logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): " + delta.toString(objectModel));
                    throw e;
                }
                if (logger.isTraceEnabled()) logger.trace (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "after applyDeltaToObject: version=" + JsonServletCore.getVersion(o));
                
            }

            
            // relink runs for every JSON update, including one with no change.
            objectModel.relink(o);
            
        } else { // standard form data
            
            // Form path: the parameters are parsed, and the cleanup is queued before anything
            // registers a delta.
            Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
            // Snapshot the object before applying the form so the audit row can carry the before/after diff.
            clearAuditEntityDeltasOnCleanup(session, cleanupRunnables); // A failed post doesn't poison the next flush      
            // The snapshot is taken before either map is applied; a null snapshot means the audit
            // row gets no detail.
            ObjContent auditBefore = auditSnapshot(objectModel, o,
                    JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): ");
            objectModel.uriForm().applyParamsAsDelta(o, params, session);
            objectModel.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
            // The after snapshot and the diff are taken inside registerUpdateAuditDelta, once both
            // maps are applied.
            registerUpdateAuditDelta(objectModel, session, o, auditBefore,
                    JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): ");
        }
        
        // The user could have done some things in apply not allowed.
        if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateByType(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
            throw new ForbiddenException();
        }
        
        // Auto properties are set before validation, as in saveByType.
        DbFacade.setAutoProperties(o);

        JSONArray jsonErrors = core.validate(o, versionBefore, request, webAppAuthenticatedUser);

        if (jsonErrors == null) {
        
            // Only lastModified is stamped here; the created stamps stay as stored.
            if (o instanceof ChangeTracked)
                DbFacade.setLastModified((ChangeTracked) o, new Date(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
            // session.update runs inside the transaction opened before the load; commit is left to
            // the caller.
            session.update(o); 
        }
        
        JSONObject jsonResult = new JSONObject();
        if (jsonErrors != null)
            jsonResult.put("errors", jsonErrors);
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer));
        if (jsonErrors != null)
            throw new BadRequestException("Validation errors", jsonResult.toString());
        
        return jsonResult;
    }

    /** The audit "add" delta for a created entity: one BasicDelta (after, no before) per non-null property. */
    @NonNull
    static ObjContentDelta insertAuditDelta(@NonNull Class instanceClass, @NonNull Map<String, Object> properties) {
        ObjContentDelta insertDelta = new ObjContentDelta();
        insertDelta.clazz = instanceClass;
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            // Null values are skipped: {name: A, note: null} gives a delta with only name, whose
            // BasicDelta has an after value and no before.
            if (e.getValue() != null)
                insertDelta.properties.put(e.getKey(), new BasicDelta(e.getValue()));
        }
        return insertDelta;
    }

    /** Clears any unprocessed audit deltas of the session when the request ends, so a failed request
     * can't leak one into a later flush. */
    private static void clearAuditEntityDeltasOnCleanup(
            @NonNull Session session,
            @CheckForNull List<Runnable> cleanupRunnables) {
        // A null list queues nothing, so such callers get no clearing at request end.
        if (cleanupRunnables != null)
            cleanupRunnables.add(() -> SessionInterceptor.clearAuditEntityDeltas(session));
    }

    /** A best-effort ObjContent snapshot of {@code o}'s current state, for audit diffing. Never throws:
     * on a conversion error it logs and returns null. */
    @CheckForNull
    static ObjContent auditSnapshot(@NonNull ObjectModel objectModel, @NonNull Object o, String logPrefix) {
        try {
            // The class is taken from the object itself, not the requested domain class, so a
            // subclass instance is snapshotted with its own properties.
            return objectModel.toObjContent(o, objectModel.getForObj(o).getPojoClass(),
                    new HashMap(), null, null, false);
        } catch (Exception e) {
            logger.warn(logPrefix + "cannot snapshot " + Logging.toRefString(o)
                    + " for audit detail; its audit row will have none", e);
            return null;
        }
    }

    /** The form keys reduced to their root property (everything before the first '.' or '['),
     * so {@code names[0]} and {@code names.x} both map to {@code names}. */
    @NonNull
    static Set<String> formSubmittedKeys(@NonNull Collection<String> keys) {
        Set<String> result = new HashSet<>();
        for (String key : keys) {
            int end = key.length();
            int dot = key.indexOf('.');
            if (dot >= 0) end = dot;
            int bracket = key.indexOf('[');
            // The first of '.' or '[' ends the root: a.b[0] cuts at the dot and gives a, x[2].y
            // cuts at the bracket and gives x, and a key with neither is kept whole. Duplicates
            // collapse in the set.
            if (bracket >= 0 && bracket < end) end = bracket;
            result.add(key.substring(0, end));
        }
        return result;
    }

    /** Registers an audit "add" delta for a form-created entity, holding only the properties named by
     * the submitted keys. */
    static void registerInsertAuditDelta(@NonNull ObjectModel objectModel, @NonNull Session session,
            @NonNull Object o, @NonNull Set<String> submittedKeys, String logPrefix) {
        ObjContent after = auditSnapshot(objectModel, o, logPrefix);
        // Without a snapshot nothing is registered.
        if (after == null) return;
        Map<String, Object> inserted = new HashMap<>();
        for (String key : submittedKeys) {
            // Keys that match no snapshot property are dropped. Matched ones take their value from
            // the snapshot, i.e. the state after defaults and both applies.
            String name = auditPropertyName(after, key);
            if (name != null) inserted.put(name, after.properties.get(name));
        }
        // A null unid is not recorded.
        if (inserted.containsKey("unid") && inserted.get("unid") == null) inserted.remove("unid");
        // An empty map registers nothing; the delta is registered against the object itself rather
        // than its class.
        if (!inserted.isEmpty()) {
            SessionInterceptor.registerAuditDeltaForEntity(session, o,
                    insertAuditDelta(after.clazz, inserted));
        }
    }

    /** The snapshot property a submitted key refers to: exact match, else the key with its last
     * {@code _suffix} stripped; null when neither exists. */
    @CheckForNull
    static String auditPropertyName(@NonNull ObjContent content, @NonNull String key) {
        // An exact name wins; otherwise only the last underscore is tried, so a_b_c checks a_b_c,
        // then a_b. A leading underscore is not stripped because its index must be above zero.
        if (content.properties.containsKey(key)) return key;
        int underscore = key.lastIndexOf('_');
        if (underscore > 0 && content.properties.containsKey(key.substring(0, underscore)))
            return key.substring(0, underscore);
        return null;
    }

    /** Registers the before-to-after diff of a form-edited object as its audit delta. Nothing is
     * registered when nothing changed or a snapshot or diff failed. */
    static void registerUpdateAuditDelta(@NonNull ObjectModel objectModel, @NonNull Session session,
            @NonNull Object o, @CheckForNull ObjContent before, String logPrefix) {
        // A missing before snapshot means no diff is possible.
        if (before == null) return;
        ObjContent after = auditSnapshot(objectModel, o, logPrefix);
        if (after == null) return;
        ObjContentDelta delta;
        try {
            // compareIntermediates gives null when nothing changed, and then nothing is
            // registered.
            delta = (ObjContentDelta) objectModel.compareIntermediates(before, after);
        } catch (Exception e) {
            logger.warn(logPrefix + "cannot diff " + Logging.toRefString(o)
                    + " for audit detail; its audit row will have none", e);
            return;
        }
        if (delta != null) {
            SessionInterceptor.registerAuditDeltaForEntity(session, o, delta);
        }
    }

    /** Trims a JSON update delta: drops keys absent from the submitted state, server-owned properties,
     * null uuid/version, and a null account for a customer account user. */
    static void filterJsonUpdateDelta(
            @NonNull ObjectModel objectModel,
            @NonNull ObjContentDelta objContentDelta,
            @NonNull ObjContent objContentAfter,
            boolean upsert,
            @CheckForNull WebAppAuthenticatedUser webAppAuthenticatedUser,
            @NonNull String logPrefix) {
        // Runs first, so a property the client did not send is dropped from the delta and stays as
        // it is, instead of being changed by the diff against the full current content.
        removeAbsentKeys(objectModel, objContentDelta, objContentAfter);
        // Under upsert, the client's version is not applied.
        if (upsert)
            objContentDelta.properties.remove("version");

        // server-owned properties are not editable
        objContentDelta.properties.remove("node");
        objContentDelta.properties.remove("unid");
        objContentDelta.properties.remove("created");
        objContentDelta.properties.remove("createdBy");
        objContentDelta.properties.remove("lastModified");
        objContentDelta.properties.remove("lastModifiedBy");

        // A submitted null uuid or version is treated as no change rather than a clear.
        if (hasBasicDeltaWithAfterSetToNull(objContentDelta, "uuid"))
            objContentDelta.properties.remove("uuid");

        if (hasBasicDeltaWithAfterSetToNull(objContentDelta, "version"))
            objContentDelta.properties.remove("version");

        // A null account is dropped only for a user whose account type is CUSTOMER. For other
        // users, or when the user or account ref is missing, the null stays in the delta and is
        // applied.
        if (hasBasicDeltaWithAfterSetToNull(objContentDelta, "account")) {
            if (logger.isTraceEnabled()) logger.trace (logPrefix + "basicAccountDelta has after=null");
            if (webAppAuthenticatedUser != null) {
                EvtAccountRef evtAccountRef = webAppAuthenticatedUser.getEvtAccountRef();
                if (evtAccountRef != null) {
                    if (logger.isTraceEnabled()) logger.trace (logPrefix + "basicAccountDelta has after=null, and evtAccountRef=" + evtAccountRef);
                    if (evtAccountRef.getAccountType() == AccountType.CUSTOMER) {
                        if (logger.isTraceEnabled()) logger.trace (logPrefix + "basicAccountDelta has after=null, and evtAccountRef=" + evtAccountRef + 
                                ", which is a CUSTOMER account, interpreting null account as no change to account.");
                        objContentDelta.properties.remove("account");
                    }
                }
            }
        }
    }

    /** Removes property deltas whose key is absent from {@code after}, or whose nested delta is empty
     * once trimmed the same way. */
    static void removeAbsentKeys(@NonNull ObjectModel objectModel, @NonNull ObjContentDelta delta,
            @NonNull ObjContent after) {
        // Iterator removal lets entries be dropped during the walk; nested deltas are trimmed in
        // place by the recursive check.
        Iterator<Map.Entry<String, Delta>> it = delta.properties.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Delta> e = it.next();
            // An entry is kept when its key exists in after and its nested delta still carries a
            // change once trimmed.
            if (after.properties.containsKey(e.getKey())
                    && !isEmptyAfterRemovingAbsentKeys(objectModel, e.getValue(), after.properties.get(e.getKey())))
                continue;
            it.remove();
        }
    }

    /** Trims {@code delta} against its {@code after} state and reports whether it no longer carries
     * any change. A ListDelta with {@code removeAbove} set is never empty. */
    private static boolean isEmptyAfterRemovingAbsentKeys(
            @NonNull ObjectModel objectModel, @NonNull Delta delta, @CheckForNull Object after) {
        // A nested object delta is empty when no property survives trimming against the nested
        // after content.
        if (delta instanceof ObjContentDelta && after instanceof ObjContent) {
            ObjContentDelta objContentDelta = (ObjContentDelta) delta;
            removeAbsentKeys(objectModel, objContentDelta, (ObjContent) after);
            return objContentDelta.properties.isEmpty();
        }
        if (delta instanceof ListDelta && after instanceof List) {
            ListDelta listDelta = (ListDelta) delta;
            List afterList = (List) after;
            // Modify entries are trimmed when their index is inside the after list; an index at or
            // past its size is kept untouched, so modify keys 0 and 5 against a list of 3 trims
            // only 0. Add and remove entries are not examined.
            listDelta.modify.entrySet().removeIf(e ->
                    e.getKey() < afterList.size() && isEmptyAfterRemovingAbsentKeys(objectModel, e.getValue(), afterList.get(e.getKey())));
            return listDelta.add.isEmpty() && listDelta.remove.isEmpty() && listDelta.modify.isEmpty()
                    && listDelta.removeAbove == null;
        }
        // Set members are matched to their after element with findMatchingObjContentInSet. A
        // member with no match, or one that is not an ObjContentDelta, gets null as after, falls
        // through to the final return and is kept.
        if (delta instanceof SetDelta && after instanceof Set) {
            SetDelta setDelta = (SetDelta) delta;
            Set<Delta> kept = new HashSet<>();
            for (Delta m : setDelta.modify) {
                if (!isEmptyAfterRemovingAbsentKeys(objectModel, m,
                        m instanceof ObjContentDelta
                                ? objectModel.findMatchingObjContentInSet((Set) after, (ObjContentDelta) m) : null))
                    kept.add(m);
            }
            // The trimmed members replace modify as a new set; removeAll alone keeps the delta
            // non-empty.
            setDelta.modify = kept;
            return !setDelta.removeAll && setDelta.add.isEmpty() && setDelta.remove.isEmpty() && setDelta.modify.isEmpty();
        }
        // Other deltas are kept.
        return false;
    }

    /**
     * True only when the property's delta is a BasicDelta whose after is null; a missing entry or
     * another delta kind gives false.
     */
    static boolean hasBasicDeltaWithAfterSetToNull(@NonNull ObjContentDelta objContentDelta, @NonNull String property) {
        Delta propertyDelta = objContentDelta.properties.get(property);
        if (propertyDelta != null && propertyDelta instanceof BasicDelta basicAccountDelta && basicAccountDelta.after == null)
            return true;
        return false;
    }
    
    /**
     * Returns template parameters prefilled for a device type, without saving anything. The
     * request is applied twice: once to a plain DevCreationTemplateParams to find the template
     * type, then again to the params the type's factory creates, which are what is returned. The
     * platform licence is verified when the type has a platform.
     */
    @Override
    public Object createDevFromTemplateByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session, List<Runnable> cleanupRunnables) throws Exception {
        
        Map<String, Object> params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }
        
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "createDevFromTemplateByType(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        DevCreationTemplateParams o = new DevCreationTemplateParams();
        webAppRestrictionEnforcer.defaultNewInstanceProperties(o, daemonGlobals.daemonConfig, session);
        objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, params, session);
        objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        
        // The template type comes from type, else from devMod.
        final DevCreationTemplateType devCreationTemplateType;
        // type wins over devMod; with only a devMod, forDevMod maps it to a type, and with neither
        // the request gets 400.
        if (o.getType() != null)
            devCreationTemplateType = o.getType();
        else if (o.getDevMod() != null)
            devCreationTemplateType = DevCreationTemplateType.forDevMod(o.getDevMod());
        else devCreationTemplateType = null;
        if (devCreationTemplateType == null)
            throw new BadRequestException("type or devMod must be specified");
        // LicenseFacade.verifyDevPlatform is called with the user's account licence; types without
        // a platform skip the check.
        if (devCreationTemplateType.devPlatform != null)
            LicenseFacade.verifyDevPlatform(devCreationTemplateType.devPlatform, webAppAuthenticatedUser.getAccountLicense());

        DevCreationTemplateDataFactory f = DevPlatformMgr.getTemplateDataFactory(devCreationTemplateType);
        if (f == null)
            throw new BadRequestException("createDevFromTemplateByType: No DevCreationTemplateDataFactory for DevCreationTemplateType " + devCreationTemplateType);
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "createDevFromTemplateByType: devCreationTemplateType=" + devCreationTemplateType);
        
        // The first params object is discarded here; its only use was to find the type.
        o = f.createDevCreationTemplateParams(devCreationTemplateType);
        objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, params, session);
        objectModel_ApiOnly.uriForm().applyParamsAsDelta(o, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        
        JSONObject jsonResult = new JSONObject();
        jsonResult.put("instance", toJson_ApiOnly(o, webAppRestrictionEnforcer)); 
        return jsonResult;
    }

    /**
     * Creates devices from a template and commits them. Request data, JSON or form, is applied to
     * a plain params object to find the template type, then again to the factory's params for that
     * type; update-only types are refused. The template is built from the params, the node id and
     * the account's data layouts, and imported under an optional physical parent. Constraint
     * violations give 400 before commit. Otherwise the session is flushed and committed, and the
     * response holds the root device and references to everything inserted, updated and deleted.
     */
    @Override
    public Object saveDevFromTemplateByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session, List<Runnable> cleanupRunnables) throws Exception {

        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        if (cm == null) {
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        }
        
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        

        // Step 1: read the request into template params to find the template type.
        DevCreationTemplateParams templateParams = new DevCreationTemplateParams();
        webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);

        JSONObject jsonObject;
        Map<String, Object> params;
        if (JsonServletCore.hasJsonFormData(request)) {
            jsonObject = JsonServletCore.parseJsonFormData(request);
            // From here on exactly one of jsonObject and params is non-null, and it decides how
            // the second pass applies the request.
            params = null;
            Class instanceClass = DevCreationTemplateParams.class;
            ObjContent objContentAfter;
            try {
                objContentAfter = objectModel_ApiOnly.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            JsonServletCore.applyJsonObjectAsDeltaForSave(
                    objectModel_ApiOnly,
                    domainClass,
                    instanceClass,
                    templateParams,
                    objContentAfter,
                    session,
                    webAppAuthenticatedUser);
            // Defaults are applied again once the JSON is in.
            webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
        } else {
            params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
            jsonObject = null;
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, session);
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        }
        final DevCreationTemplateType devCreationTemplateType;
         if (templateParams.getType() != null)
            devCreationTemplateType = templateParams.getType();
        else if (templateParams.getDevMod() != null)
            devCreationTemplateType = DevCreationTemplateType.forDevMod(templateParams.getDevMod());
        else devCreationTemplateType = null;
        if (devCreationTemplateType == null)
            throw new BadRequestException("type or devMod must be specified");
        
        // Types meant for updating an existing device cannot be saved as new ones.
        if (devCreationTemplateType.forUpdate)
            throw new BadRequestException("DevCreationTemplateType not valid for save");
        
        if (devCreationTemplateType.devPlatform != null)
            LicenseFacade.verifyDevPlatform(devCreationTemplateType.devPlatform, webAppAuthenticatedUser.getAccountLicense());
        
        DevCreationTemplateDataFactory f = DevPlatformMgr.getTemplateDataFactory(devCreationTemplateType);
        if (f == null)
            throw new BadRequestException("saveDevFromTemplateByType(" + domainClass.getSimpleName() + "): No DevCreationTemplateDataFactory for DevCreationTemplateType " + devCreationTemplateType);

        // The requested devMod, else the type's own devMod, is kept for picking the root device
        // out of the import result.
        DevMod devMod = templateParams.getDevMod();
        if (devMod == null)
            devMod = devCreationTemplateType.devMod;
       
        // Step 2: apply the request again to the factory's template params.
        templateParams = f.createDevCreationTemplateParams(devCreationTemplateType);
        webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
            
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType: defaulted account before apply: " + templateParams.getAccount());
        if (jsonObject != null) {
            Class instanceClass = DevCreationTemplateParams.class;
            ObjContent objContentAfter;
            try {
                objContentAfter = objectModel_ApiOnly.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            JsonServletCore.applyJsonObjectAsDeltaForSave(
                    objectModel_ApiOnly,
                    domainClass,
                    instanceClass,
                    templateParams,
                    objContentAfter,
                    session,
                    webAppAuthenticatedUser);
            webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
        } else {
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, session);
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        }
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType: account after apply: " + templateParams.getAccount());
        
        // Default the account to the user's account when none was given.
        if (templateParams.getAccount() == null) {
            if (webAppAuthenticatedUser != null) {
                EvtAccountRef userAccountRef = webAppAuthenticatedUser.getEvtAccountRef();
                if (userAccountRef != null) {
                    templateParams.setAccount(userAccountRef);
                    logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType: defaulted account to user's account: " + userAccountRef);
                }
            }
        }               
        
        // Step 3: use the params to create a template
        if (!NullSafe.isNullOrBlank(templateParams.getMacAddress()))
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType: devCreationTemplateType=" + devCreationTemplateType + " macAddress=" + templateParams.getMacAddress());
        else
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "saveDevFromTemplateByType: devCreationTemplateType=" + devCreationTemplateType + "");
        
        DbFacade.beginTransactionIfNotActive(session);
        Criteria c = session.createCriteria(DataLayout.class);
        // Data layouts are limited to the logged-in user's account, not the account in the params.
        DbFacade.addAccountCriteria(webAppAuthenticatedUser.getEvtAccountRef(), c);
        List<DataLayout> dataLayouts = c.list();
        String language = core.getLanguage(request, webAppAuthenticatedUser);
        
        // getNodeId gives the user's node when known, else this daemon's node.
        DevCreationTemplateData template = 
            f.createTemplateData(
                getNodeId(webAppAuthenticatedUser), 
                language,
                templateParams,
                dataLayouts);
        
        Dev parentDev = null;
        if (templateParams.getPhysicalParent() != null && templateParams.getPhysicalParent().getUnid() != null) {
            // session.load may return an uninitialized proxy, so fullyLoad follows at once to load
            // the parent before importData uses it.
            parentDev = (Dev) session.load(Dev.class, templateParams.getPhysicalParent().getUnid());
            dbFacade.fullyLoad(parentDev);
        }
        
        // The import runs in the session with the request's validator and the user's name; its
        // result lists objects to insert, update and delete, plus any constraint violations.
        DevCreationTemplateDataResult result = template.importData(
            session,
            parentDev,
            core.getValidator(request, webAppAuthenticatedUser),
            webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername(),
            false);
        
        // Step 4: get the root Dev to return
        Dev o = DevCreationTemplateData.getGeneratedRootDevMatchingDevMod(result.toInsert, devMod);
        // No generated device of the remembered devMod is a server error, not a 400.
        if (o == null)
            throw new RuntimeException("No generatedRootDevMatchingDevMod for DevMod: " + devMod);

        // Step 5: check errors and build the JSON result
        JSONObject jsonResult = new JSONObject();
        // Errors are reported against the root device, and the exception is thrown before
        // flushAndCommit, so nothing from this import is committed here.
        if (!result.constraintViolations.isEmpty()) {
            JSONArray jsonErrors = new ValidationFacade(logger).toJsonErrors(result.constraintViolations, null, o);
            jsonResult.put("errors", jsonErrors);
            throw new BadRequestException("Validation errors", jsonResult.toString());
        }
        
        // This handler commits itself, unlike saveByType.
        DbFacade.flushAndCommit(session);
        
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer));
        // The three lists are rendered as object references, not as full objects.
        jsonResult.put("instanceList_Insert", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toInsert)));
        jsonResult.put("instanceList_Update", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toUpdate)));
        jsonResult.put("instanceList_Delete", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toDelete)));
        
        return jsonResult;
    }

    /**
     * Applies an update template to an existing device and commits. The device is loaded inside a
     * transaction and passes the update checks. The request is then applied twice as in
     * saveDevFromTemplateByType, and only update types are accepted. The account found in the
     * first pass is carried into the factory's params before the second apply. The import runs
     * against the loaded device, and errors and the response follow saveDevFromTemplateByType.
     */
    @Override
    public Object updateDevFromTemplateByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer,
            Session session, List<Runnable> cleanupRunnables) throws Exception {
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowUpdateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType: !allowUpdateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        DbFacade.beginTransactionIfNotActive(session);
        Dev o = (Dev) JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        if (o == null)
            throw new NotFoundException();
        if (!core.allowUpdate(domainClass, webAppRestrictionEnforcer, o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType(" + domainClass.getSimpleName() + "): !core.allowUpdate()");
            throw new ForbiddenException();
        }

        // Step 1: read the request into template params to find the template type.
        DevCreationTemplateParams templateParams = new DevCreationTemplateParams();
        webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType: defaulted account before apply: " + templateParams.getAccount());

        JSONObject jsonObject;
        Map<String, Object> params;
        if (JsonServletCore.hasJsonFormData(request)) {
            jsonObject = JsonServletCore.parseJsonFormData(request);
            params = null;
            Class instanceClass = DevCreationTemplateParams.class;
            ObjContent objContentAfter;
            try {
                objContentAfter = objectModel_ApiOnly.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            JsonServletCore.applyJsonObjectAsDeltaForSave(
                    objectModel_ApiOnly,
                    domainClass,
                    instanceClass,
                    templateParams,
                    objContentAfter,
                    session,
                    webAppAuthenticatedUser);
            webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
        } else {
            params = JsonServletCore.parseAnyFormData(request, webAppAuthenticatedUser);
            jsonObject = null;
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, session);
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        }
        
        // Captured before the params object is replaced, so it can be carried into the factory's
        // params below.
        EvtAccountRef evtAccountRef = templateParams.getAccount();
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType: account after apply: " + evtAccountRef);
        
        // Step 2: resolve the template type and factory
        final DevCreationTemplateType devCreationTemplateType;
         if (templateParams.getType() != null)
            devCreationTemplateType = templateParams.getType();
        else if (templateParams.getDevMod() != null)
            devCreationTemplateType = DevCreationTemplateType.forDevMod(templateParams.getDevMod());
        else devCreationTemplateType = null;
        if (devCreationTemplateType == null)
            throw new BadRequestException("type or devMod must be specified");
        
        // Only types marked forUpdate are allowed here, the reverse of saveDevFromTemplateByType.
        if (!devCreationTemplateType.forUpdate)
            throw new BadRequestException("DevCreationTemplateType not valid for update");
        if (devCreationTemplateType.devPlatform != null)
            LicenseFacade.verifyDevPlatform(devCreationTemplateType.devPlatform, webAppAuthenticatedUser.getAccountLicense());
        DevCreationTemplateDataFactory f = DevPlatformMgr.getTemplateDataFactory(devCreationTemplateType);
        if (f == null)
            throw new BadRequestException("updateDevFromTemplateByType: No DevCreationTemplateDataFactory for DevCreationTemplateType " + devCreationTemplateType);
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType: devCreationTemplateType=" + devCreationTemplateType);
            
                      
        // Step 3: apply the request again to the factory's template params, keeping the account
        templateParams = f.createDevCreationTemplateParams(devCreationTemplateType);
            
        // Set before the second apply, so the first-pass account is in place before the request is
        // applied again.
        templateParams.setAccount(evtAccountRef);
            
        if (jsonObject != null) {
            Class instanceClass = DevCreationTemplateParams.class;
            ObjContent objContentAfter;
            try {
                objContentAfter = objectModel_ApiOnly.json().jsonToObjContent(jsonObject, instanceClass);
            } catch (JSONException e) {
                logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "updateDevFromTemplateByType(" + domainClass.getSimpleName() + "): offending JSON:\n" + jsonObject.toString(2));
                throw e; // logged above so the offending JSON can be seen
            }
            JsonServletCore.applyJsonObjectAsDeltaForSave(
                    objectModel_ApiOnly,
                    domainClass,
                    instanceClass,
                    templateParams,
                    objContentAfter,
                    session,
                    webAppAuthenticatedUser);
            webAppRestrictionEnforcer.defaultNewInstanceProperties(templateParams, daemonGlobals.daemonConfig, session);
        } else {
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, params, session);
            objectModel_ApiOnly.uriForm().applyParamsAsDelta(templateParams, HTTP.convertSingletonsToStrings(request.getParameterMap()), session);
        }

        DbFacade.beginTransactionIfNotActive(session);
        
        Criteria c = session.createCriteria(DataLayout.class);
        DbFacade.addAccountCriteria(webAppAuthenticatedUser.getEvtAccountRef(), c);
        List<DataLayout> dataLayouts = c.list();
        
        // Step 4: create the template data for importing
        String language = core.getLanguage(request, webAppAuthenticatedUser);
        
        DevCreationTemplateData template = 
            f.createTemplateData(
                getNodeId(webAppAuthenticatedUser), 
                language,
                templateParams,
                dataLayouts);
         
        // Step 5: run the import against the existing Dev
        DevCreationTemplateDataResult result = template.importData(
            session,
            o,
            core.getValidator(request, webAppAuthenticatedUser),
            webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername(),
            false);
        
        // Step 6: check errors and set result
        JSONObject jsonResult = new JSONObject();
        // Errors are thrown before flushAndCommit, with the loaded device as the error target.
        if (!result.constraintViolations.isEmpty()) {
            JSONArray jsonErrors = new ValidationFacade(logger).toJsonErrors(result.constraintViolations, null, o);
            jsonResult.put("errors", jsonErrors);
            throw new BadRequestException("Validation errors", jsonResult.toString());
            }
        
        DbFacade.flushAndCommit(session);
            
        jsonResult.put("instance", toJson(o, webAppRestrictionEnforcer));
        jsonResult.put("instanceList_Insert", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toInsert)));
        jsonResult.put("instanceList_Update", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toUpdate)));
        jsonResult.put("instanceList_Delete", objectModel.json().intermediateToJSON(JsonServletCore.toObjRefList(objectModel, result.toDelete)));
        return jsonResult;
    }

    /**
     * Deletes one object after the delete checks and an in-use check. ChangeTracked objects are
     * stamped as deleted by the current user just before session.delete. The response is an empty
     * JSON object, and commit is left to the caller.
     */
    @Override
    public Object deleteByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
        
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowDeleteClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "deleteByType: !allowDeleteClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        IdBundle idBundle = core.getIdBundle(domainClass, request);
        
        DbFacade.beginTransactionIfNotActive(session);
        
        Object o = JsonServletCore.getByIdBundle(cm.getPojoClass(), idBundle, session);
        
        if (o == null)
            throw new NotFoundException();

        core.verifyObjectClass(o, idBundle, cm);
        
        if (!core.allowDelete(domainClass, webAppRestrictionEnforcer, o)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "deleteByType(" + domainClass.getSimpleName() + "): !core.allowDelete()");
            throw new ForbiddenException();
        }

        // Refuse to delete an object that is still in use.
        JSONObject inUseError = DeleteInUseCheck.check(session, o, new Locale(core.getLanguage(request, webAppAuthenticatedUser)));
        // The in-use error, localized with the request language, is returned as the only entry of
        // an errors array in the 400 body.
        if (inUseError != null) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "deleteByType(" + domainClass.getSimpleName() + "): in use: " + inUseError);
            throw new BadRequestException("In use", new JSONObject().put("errors", new JSONArray().put(inUseError)).toString());
        }
        
        // The deletion stamp is set on the object before it is handed to session.delete.
        if (o instanceof ChangeTracked)
            DbFacade.setDeleted((ChangeTracked) o, new Date(), webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
        session.delete(o);
        
        JSONObject jsonResult = new JSONObject();
        return jsonResult;
    }

    /**
     * Imports objects of one type from an uploaded CSV. The first file part is saved to a temp
     * file and parsed with the branded format, resolving references by name, then by tag, within
     * the user's account. Parse errors, forbidden objects and validation failures are collected as
     * row errors. Valid objects, and any unsaved credentials they hold, are stamped and saved. The
     * response gives the imported count, the failed count and the row errors.
     */
    @Override
    public Object importByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser,
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
       
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        if (!webAppRestrictionEnforcer.allowCreateClass(domainClass)) {
            logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "importByType(" + domainClass.getSimpleName() + "): !allowCreateClass(" + domainClass.getSimpleName() + ")");
            throw new ForbiddenException();
        }
        
        DbFacade.beginTransactionIfNotActive(session);
        
        JakartaServletDiskFileUpload upload = new JakartaServletDiskFileUpload();
        List<DiskFileItem> items;
        try {
            // A malformed multipart request becomes 400.
            items = upload.parseRequest(request);
        } catch (FileUploadException e) {
            throw new BadRequestException(e);
        }            
        
        logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "importByType" + domainClass.getSimpleName() + "): " + items.size() + " items");
        
        File file = null;
        // Form fields are skipped and the first file part is taken; later files are ignored.
        for (DiskFileItem fi : items) {
           if (fi.isFormField())
               continue;
           String fileName = fi.getName();
           long sizeInBytes = fi.getSize();
           file = File.createTempFile("Import", ".csv");
           fi.write(file.toPath());
           logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Uploaded Filename: " + fileName + " sizeInBytes=" + sizeInBytes + " to " + file.getAbsolutePath());
           break; // only one file expected
        }
        
        if (file == null)
            throw new BadRequestException("no file");
       
        Integer accountUnid;
        // A user without an account ref or unid resolves references with a null account.
        if (webAppAuthenticatedUser.getEvtAccountRef() != null && webAppAuthenticatedUser.getEvtAccountRef().getUnid() != null)
            accountUnid = webAppAuthenticatedUser.getEvtAccountRef().getUnid();
        else
            accountUnid = null;
       
        // References in the CSV are resolved by name, then by tag, within the account.
        ChainedObjRefResolver objRefResolver = new ChainedObjRefResolver();
        objRefResolver.add(new Session_ObjRefResolver_ByNameAndAccount(session, accountUnid));
        objRefResolver.add(new Session_ObjRefResolver_ByTagAndAccount(session, accountUnid));
       
        ImportExportFormatMgr importExportFormatMgr = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
                core.getStringFormatter(request, webAppAuthenticatedUser),
                core.getLanguage(request, webAppAuthenticatedUser),
                objectModel, 
                webAppAuthenticatedUser.getEvtAccountRef());
        // Whether the import reads a dynamic header row or a fixed one is taken from the format
        // manager.
        boolean withDynamicHeaderRow = importExportFormatMgr.withDynamicHeaderRow_Import();
        boolean autoFixedHeaderRow = importExportFormatMgr.autoFixedHeaderRow_Import();
        CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(domainClass);
       
        ObjInstantiator objInstantiator = importExportFormatMgr.createObjInstantiator(
                domainClass, daemonGlobals.daemonConfig, webAppRestrictionEnforcer, session);
        
        List<CSVImportRowError> rowErrors = new ArrayList<>();
       // Parsing runs with ObjectModelRestrictionEnforcer.NULL, and create permission is checked
       // per object afterwards.
       List importList = 
           Z9Import.importFromPresentationCSV(
               objInstantiator,
               new FileInputStream(file),
               ObjectModelRestrictionEnforcer.NULL,
               csvImportExportFormat,
               withDynamicHeaderRow,
               autoFixedHeaderRow,
               objRefResolver,
               rowErrors);
       
       JSONArray jsonRowErrors = new JSONArray();
       for (CSVImportRowError rowError : rowErrors) {
           JSONObject jsonRowError = new JSONObject();
           // Parse errors keep their row number; the errors added later carry the object's name
           // instead.
           jsonRowError.put(JsonServletCore.IMPORT_ROW, rowError.getRowNumber());
           jsonRowError.put(JsonServletCore.IMPORT_MESSAGE, rowError.getMessage());
           jsonRowErrors.put(jsonRowError);
       }
       
       DbFacade.beginTransactionIfNotActive(session);
       int imported = 0;
       int failed = 0;
       for (Object o : importList) {
           // A forbidden object is reported and counted as failed without being validated or
           // saved.
           if (!webAppRestrictionEnforcer.allowCreate(o)) {
               logger.warn("importByType(" + domainClass.getSimpleName() + "): !allowCreate()");
               JSONObject jsonRowError = new JSONObject();
               // The name is the Named name when there is one, else the object's string form.
               jsonRowError.put(JsonServletCore.IMPORT_NAME, o instanceof Named ? ((Named) o).getName() : String.valueOf(o));
               String language = core.getLanguage(request, webAppAuthenticatedUser);
               // The message is read from the default bundle when there is no request language,
               // else from the bundle for that language tag.
               jsonRowError.put(JsonServletCore.IMPORT_MESSAGE, language == null ? Messages.getString("Import.CSV.error.forbidden") : Messages.getString(Locale.forLanguageTag(language), "Import.CSV.error.forbidden"));
               jsonRowErrors.put(jsonRowError);
               failed++;
               continue;
           }
       
           DbFacade.setAutoProperties(o);
            
            JSONArray jsonErrors = core.validate(o, null, request, webAppAuthenticatedUser); 
            // Unsaved credentials of a CredHolder are validated too, but only when the holder
            // itself is valid. Each failing credential replaces jsonErrors, so the last failing
            // one is reported.
            if (jsonErrors == null && o instanceof CredHolder) {
                for (Cred cred : ((CredHolder) o).getCreds()) {
                    if (cred.getUnid() != null) // already saved, skip
                        continue;
                    JSONArray jsonErrors_Cred = core.validate(cred, null, request, webAppAuthenticatedUser);
                    if (jsonErrors_Cred != null)
                        jsonErrors = jsonErrors_Cred;
                }
            }
            
            if (jsonErrors == null) {
                // One timestamp serves the holder and all its new credentials.
                Date now = new Date();
                if (o instanceof ChangeTracked) {
                    DbFacade.setCreated((ChangeTracked) o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                    DbFacade.setLastModified((ChangeTracked) o, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                }
                // The holder is saved before its credentials.
                session.save(o);
                if (o instanceof CredHolder) {
                    for (Cred cred : ((CredHolder) o).getCreds()) {
                        // already saved, skip
                        if (cred.getUnid() != null)
                            continue;
                        DbFacade.setCreated(cred, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                        DbFacade.setLastModified(cred, now, webAppRestrictionEnforcer.getWebAppAuthenticatedUser().getEvtCredRef().getUsername());
                        session.save(cred);
                    }
                }
                imported++;
            } else {
                // One row error is added per validation error, each with its defaultMessage or
                // empty text when absent; the object still counts once in failed.
                for (int i = 0; i < jsonErrors.length(); i++) {
                    JSONObject jsonError = jsonErrors.getJSONObject(i);
                    logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "importByType" + domainClass.getSimpleName() + "): Validation error: " + jsonError);
                    JSONObject jsonRowError = new JSONObject();
                    jsonRowError.put(JsonServletCore.IMPORT_NAME, o instanceof Named ? ((Named) o).getName() : String.valueOf(o));
                    jsonRowError.put(JsonServletCore.IMPORT_MESSAGE, jsonError.optString("defaultMessage"));
                    jsonRowErrors.put(jsonRowError);
                }
                failed++;
            }
        }
       
       // For example, 8 parsed objects with 1 forbidden and 1 invalid, plus 2 parse errors, gives
       // imported 6 and failed 2 + 2 = 4.
       failed += rowErrors.size();
       
       if (failed > 0)
           logger.warn (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "importByType" + domainClass.getSimpleName() + "): " + failed + " objects failed to import");
       logger.info (JsonServletCore.logPrefix(webAppAuthenticatedUser) + "importByType" + domainClass.getSimpleName() + "): " + imported + " objects imported");
       
       JSONObject jsonResult = new JSONObject();
       jsonResult.put(JsonServletCore.INSTANCE_COUNT, imported); 
       jsonResult.put(JsonServletCore.IMPORT_FAILED_COUNT, failed); 
       jsonResult.put(JsonServletCore.IMPORT_ROW_ERRORS, jsonRowErrors);
       
       return jsonResult;
    }
    
    /**
     * Returns a CSV holding just the header row of a type's import format, named
     * ImportTemplate.csv; a null user gets the format manager for no account.
     */
    @Override
    public Object exportCsvTemplateByType(Class domainClass, HttpServletRequest request,
            WebAppAuthenticatedUser webAppAuthenticatedUser, 
            WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, List<Runnable> cleanupRunnables)
            throws Exception {
         
        ClassMeta cm = objectModel.findByPojoClass(domainClass);
        
        if (cm == null)
            throw new IllegalArgumentException("Illegal type parameter: " + domainClass);
        
        ImportExportFormatMgr importExportFormatMgr = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
                core.getStringFormatter(request, webAppAuthenticatedUser),
                core.getLanguage(request, webAppAuthenticatedUser),
                objectModel, 
                webAppAuthenticatedUser != null ? webAppAuthenticatedUser.getEvtAccountRef() : null);
        
        CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(domainClass);
        
        boolean withHeaderRow = true;
        StringWriter stringWriter = new StringWriter();
        CSVWriter writer = CsvObjectModelProjection.createCSVWriter(stringWriter);
        // An empty list with the header flag produces the header row alone; no enforcer is passed
        // since no objects are written.
        Z9Export.exportToPresentationCSV(
                new ArrayList(), // header row only
                writer,
                null, // objectModelRestrictionEnforcer
                csvImportExportFormat, 
                true);
            
        String contentDisposition = "attachment; filename=\"" + "ImportTemplate.csv" + "\"";
        
        // Encoded with the platform default charset.
        return new InputStreamResult(
            "text/csv", 
            new ByteArrayInputStream(stringWriter.toString().getBytes()),
            contentDisposition);
    }

    /**
     * Looks up the DbMaintenanceDriver container in the daemon's driver containers; a missing
     * container raises a checked Exception asking whether the driver is configured to run.
     */
    @Override
    public DriverContainer<DbMaintenanceDriver, DbMaintenanceDriverConfig> getDbMaintenanceDriverContainer() throws Exception {
        DriverContainer<DbMaintenanceDriver, DbMaintenanceDriverConfig> driverContainer = daemonGlobals.driverContainers.find(DbMaintenanceDriver.class);
        if (driverContainer == null)
            throw new Exception(String.format("No DriverContainer for %s, is driver configured to run?", DbMaintenanceDriver.class.getSimpleName()));
        return driverContainer;
    }    
    
    /**
     * Reads the DbMaintenanceDriverConfig through Z9DaemonConfigIO using the daemon config, the
     * command line, the database's object model and the given session. A missing config throws
     * NullPointerException: persistReportContentBestEffort catches it, while reportRunContent and
     * reportRunShare let it propagate.
     */
    @Override
    public DbMaintenanceDriverConfig getDbMaintenanceDriverConfig(@NonNull Session session) {
        if (logger.isTraceEnabled()) logger.trace("Loading DbMaintenanceDriverConfig from db");
        DbMaintenanceDriverConfig config = Z9DaemonConfigIO.getDriverConfig(
            daemonGlobals.daemonConfig,
            daemonGlobals.commandLine,
            dbFacade.getDbMgr().getObjectModel(), // ok just to read
            session, // ok just to read
            DbMaintenanceDriverConfig.class);
        if (config == null)
            throw new NullPointerException("No DbMaintenanceDriverConfig");
        return config;

    }
    
    /**
     * The user's node id when the user has a node ref, else the node id from this daemon's node
     * config; a null user also gets the daemon's node. The template handlers pass it to
     * createTemplateData.
     */
    @Override
    public Long getNodeId(@CheckForNull WebAppAuthenticatedUser webAppAuthenticatedUser) {
        return (webAppAuthenticatedUser != null && webAppAuthenticatedUser.getEvtNodeRef() != null) ? 
            webAppAuthenticatedUser.getEvtNodeRef().getNodeId() : 
            daemonGlobals.daemonConfig.getNodeConfig().getNodeId();
    } 

}
