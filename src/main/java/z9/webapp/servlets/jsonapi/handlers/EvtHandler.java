/*
 * Serves the event endpoints of the JSON API: paged listing as CSV, XML or JSON, ledger status
 * lookup by uuid, show, save, delete, and consume (marking events consumed), singly or in bulk.
 * Each handler receives the request, the authenticated user, a restriction enforcer and a
 * Hibernate session. Each one checks view or admin permission first, then either delegates to the
 * shared CRUD helper or builds Hibernate criteria itself. The list and bulk handlers share one
 * pattern: a paged, unid-ordered query narrowed by the enforcer and the request parameters, plus a
 * second, unpaged row-count query with the same filters so the response can report a total. Write
 * handlers begin a transaction only when none is already active on the session.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.meta.annotations.Community;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SkunkWorks;
import z9.meta.intermediate.ObjContent;
import z9.meta.intermediate.Session_ObjRefResolver;
import z9.om.Account;
import z9.om.api.EvtLedgerStatus;
import z9.om.api.EvtLedgerStatusListResponse;
import z9.om.api.EvtListResponse;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPrivRole;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerRecordType;
import z9.om.ledger.LedgerStatus;
import z9.om.ledger.LedgerStatusDeriver;
import z9.om.ledger.LedgerVerificationStatus;
import z9.presentation.csv.CSVImportExportFormat;
import z9.tools.Z9Export;
import z9.util.HTTP;
import z9.util.Logging;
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
import z9.xml.EvtList;

/**
 * Holds no per-request state: each handler works only on the request, user, enforcer and session
 * passed to it, together with the core inherited from the base class and the CRUD helper below.
 */
final public class EvtHandler extends BaseHandler {

    /**
     * Records permission refusals, malformed JSON on save, and one audit line per event in the
     * bulk delete and consume handlers.
     */
    private static final Logger logger

            = LogManager.getLogger(EvtHandler.class);

    /**
     * Generic CRUD helper that the show and single-delete endpoints delegate to, so those two need
     * no Evt-specific lookup code here.
     */
    private final JsonApiCrudOps crud;

    public EvtHandler(@NonNull JsonServletCore core,
                      @NonNull JsonApiCrudOps crud) {

        // The base class keeps core, which every handler below uses for the object model, JSON
        // conversion, validation and id lookup.
        super(core);
        this.crud = crud;
    }

    /**
     * Returns one page of viewable events ordered by unid, as CSV, XML or JSON depending on the
     * format parameter; the consumed flag and any restriction parameters narrow both the page and
     * the total count.
     */
    @JsonMethod("/evt/list")
    @Operation(summary = "List Evt",
               tags = {"Evt"},
               operationId = "getAllEvt")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameters({
            @Parameter(name = "offset",
                       in = ParameterIn.QUERY,
                       description = "Offset of the first result to return."
                           + " Defaults to 0 if not present.",
                       schema = @Schema(type = "integer")),
            @Parameter(name = "max",
                       in = ParameterIn.QUERY,
                       description = "Maximum number of results to return."
                           + " Defaults to 100; a value above 1000, zero or"
                           + " negative is clamped to 1000. Page through larger"
                           + " result sets with offset; the response always"
                           + " reports the applied max and the total count.",
                       schema = @Schema(type = "integer")),
            @Parameter(name = "order",
                       in = ParameterIn.QUERY,
                       description = "Whether to order ascending or descending",
                       schema = @Schema(type = "string",
                                        allowableValues = {"asc", "desc"})),
            @Parameter(name = "consumed",
                       in = ParameterIn.QUERY,
                       description = "Filter by consumed status. If true, only"
                           + " consumed events. If false, only unconsumed"
                           + " events. If not specified, all events.",
                       schema = @Schema(type = "boolean")),
            @Parameter(name = "evtCodeRestriction.evtCodes",
                       in = ParameterIn.QUERY,
                       style = ParameterStyle.FORM,
                       explode = Explode.TRUE,
                       description = "EvtCodeRestriction EvtCode value(s)",
                       schema = @Schema(type = "array",
                                        implementation = EvtCode.class))
    })
    @ApiResponse(responseCode = "200",
                 description = "OK",
                 content = @Content(mediaType = "application/json",
                                    schema = @Schema(type = "object",
                                                     implementation =
                                                         EvtListResponse.class)))
    Object getAllEvt(HttpServletRequest request,
                     WebAppAuthenticatedUser u,
                     WebAppRestrictionEnforcer e,
                     Session s,
                     @SuppressWarnings("unused")
                     List<Runnable> c) throws Exception {

        // The class-level view permission is checked before any query runs, and a refusal is
        // logged and raised as forbidden rather than answered with an empty list.
        if (!e.allowViewClass(Evt.class)) {

            logger.info(JsonServletCore.logPrefix(u)
                        + "getAllEvt: !allowViewClass"
                        + "(" + Evt.class.getSimpleName() + ")");

            throw new ForbiddenException();
        }

        // default to 100 results, order newest first in the absence of explicit
        // instructions from caller
        final JsonApiPagination page = JsonApiPagination.fromRequest(request,
                                                                     100);

        // A missing order parameter becomes desc, so ascending order is used only when the caller
        // explicitly asks for asc.
        final boolean ascending
            = NullSafe.equals(HTTP.getOptionalStringParameter(request,
                                                              "order",
                                                              "desc"),
                              "asc");

        // additional filter - consumed status
        final Boolean consumed
            = HTTP.getOptionalBooleanParameter(request, "consumed", null);

        // If the user doesn't have a Restriction for this class, this call has
        // no effect.
        final CriteriaBuilder criteria1
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria1,
                                                   u);

        // Apply consumed filter if specified
        if (consumed != null) {

            // The tri-state parameter is unwrapped here; when it is null this block is skipped and
            // both consumed and unconsumed events are returned.
            criteria1.getCriteria().add(Restrictions.eq("consumed",
                                                        consumed.booleanValue()));
        }

        // Paging limits go only on this listing query; the count query below must stay unpaged so
        // that it reports the total across all pages.
        page.apply(criteria1);

        if (ascending) {

            // Sorting on unid gives a repeatable order between requests, which is what lets
            // consecutive offsets walk the result set page by page.
            criteria1.addOrder(Property.forName("unid").asc());

        } else {

            criteria1.addOrder(Property.forName("unid").desc());
        }

        // The fetched rows pass through the enforcer's viewableSublist, so the list used below is
        // what the enforcer leaves of the page, not necessarily the full page.
        final List listResult
            = e.viewableSublist(criteria1.list());

        // If the user doesn't have a Restriction for this class, this call has
        // no effect.
        final CriteriaBuilder criteria2
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria2,
                                                   u);

        // Apply consumed filter if specified
        if (consumed != null) {

            criteria2.getCriteria().add(Restrictions.eq("consumed",
                                                        consumed.booleanValue()));
        }

        // A second builder is needed because a rowCount projection replaces the entity result of a
        // criteria. It repeats the enforcer, request-restriction and consumed filters exactly, so
        // the total matches the listing. Example: with 250 matching events and max 100, the page
        // holds up to 100 rows while the count is 250. Any filter added to the first builder must
        // be added here too.
        page.setCount(((Number) criteria2.getCriteria()
                                         .setProjection(Projections.rowCount())
                                         .uniqueResult()).longValue());

        // explicit CSV format request?
        final String format
            = HTTP.getOptionalStringParameter(request, "format", null);

        // csv returns a downloadable file and xml returns a JAXB string; any other value,
        // including a missing parameter, falls through to JSON.
        if (NullSafe.equals(format, "csv")) {

            // The exported CSV always starts with a header row.
            final boolean withHeaderRow = true;

            final StringWriter stringWriter
                = new StringWriter();

            final CSVWriter writer
                = CsvObjectModelProjection.createCSVWriter(stringWriter);

            // The column layout comes from the branded import/export format manager, built from
            // the caller's string formatter, language and the user's event account reference, so
            // the layout can differ between callers.
            final CSVImportExportFormat csvImportExportFormat
                = BrandedHooksSingleton.INSTANCE
                                       .getImportExportFormatMgr(core.getStringFormatter(request,
                                                                                         u),
                                                                 core.getLanguage(request,
                                                                                  u),
                                                                 null,
                                                                 u.getEvtAccountRef())
                                       .buildCsvFormat_Evt();

            // Only the current page of rows is written into the StringWriter, and the enforcer's
            // object-model restrictions are applied during the export.
            Z9Export.exportToPresentationCSV(listResult,
                                             writer,
                                             e.getObjectModelRestrictionEnforcer(),
                                             csvImportExportFormat,
                                             withHeaderRow);

            final String contentDisposition
                = "attachment; filename=\"Events.csv\"";

            // The whole CSV is held in memory and wrapped as a stream; the attachment disposition
            // makes browsers save it as Events.csv.
            return new InputStreamResult("text/csv",

                                         new ByteArrayInputStream(stringWriter.toString()
                                                                              .getBytes()),

                                         contentDisposition);

        } else {

            if (NullSafe.equals(format, "xml")) {

                // XML output wraps the page in EvtList and carries none of the pagination counts
                // that the JSON envelope includes.
                return core.objectModel
                           .xml()
                           .toXmlString_JAXB(new EvtList(listResult),
                                             true,
                                             true,
                                             /*namespacePrefix*/
                                             null,
                                             ObjectModel.NO_NAMESPACE_URI,
                                             e.getObjectModelRestrictionEnforcer());
            }

            //
            // default to JSON
            //

            final JSONObject jsonResult
                = new JSONObject();

            // Writes the pagination state, including the count set earlier, into the envelope, so
            // setCount has to run before this call.
            page.putJson(jsonResult);

            // The optional propertyFilter parameter is converted to a PropertyFilter enum and
            // handed to toJson to control which properties each event serializes.
            final PropertyFilter propertyFilter
                = JsonServletCore.fromEnumStr(PropertyFilter.class,
                                              HTTP.getOptionalStringParameter(request,
                                                                              "propertyFilter",
                                                                              null));

            jsonResult.put("instanceList",
                           core.toJson(listResult,
                                       e,
                                       propertyFilter));

            return jsonResult;
        }
    }

    /**
     * Reports a ledger status for each requested event uuid, derived from chain records of type
     * EVT, CLOUD_EVT and RECEIVED_CONFIRMATION. Uuids are trimmed, deduplicated and capped at 100,
     * and the response lists them in request order.
     */
    @JsonMethod("/evt/ledgerStatus")
    @SkunkWorks
    @Operation(summary = "Tamper-evident ledger status for events",
               tags = {"Evt"},
               operationId = "getEvtLedgerStatus")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "uuids",
               in = ParameterIn.QUERY,
               description = "Comma-separated event uuids to look up the ledger status"
                   + " for (capped at the event page size).",
               schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200",
                 description = "OK",
                 content = @Content(mediaType = "application/json",
                                    schema = @Schema(type = "object",
                                                     implementation = EvtLedgerStatusListResponse.class)))
    Object getEvtLedgerStatus(final HttpServletRequest request,
                              final WebAppAuthenticatedUser u,
                              final WebAppRestrictionEnforcer e,
                              final Session s,
                              @SuppressWarnings("unused") final List<Runnable> c)
        throws Exception {

        // Same class-level view check as the listing, done before the uuid parameter is even
        // parsed.
        if (!e.allowViewClass(Evt.class)) {

            logger.info(JsonServletCore.logPrefix(u)
                            + "getEvtLedgerStatus: !allowViewClass("
                            + Evt.class.getSimpleName() + ")");

            throw new ForbiddenException();
        }

        final List<String> uuids
            = new ArrayList<>();

        // A missing parameter defaults to the empty string, which splits into a single empty
        // token; that token is skipped, so no uuids are collected and the instanceList comes back
        // empty.
        for (final String raw : HTTP.getOptionalStringParameter(request,
                                                                "uuids",
                                                                "")
                                    .split(",")) {

            final String uuid
                = raw.trim();

            // Blank tokens and repeats are dropped while first-seen order is kept. Example: " a,
            // b,,a ,c" becomes [a, b, c].
            if (!uuid.isEmpty() && !uuids.contains(uuid)) {

                uuids.add(uuid);
            }

            // The cap is checked after each token, so at most 100 uuids are kept and any later
            // tokens are never read; at that size the linear contains check above stays cheap.
            if (uuids.size() >= 100) {

                break;
            }
        }

        final List<EvtLedgerStatus> statuses
            = new ArrayList<>();

        if (!uuids.isEmpty()) {

            // The user's event account reference selects the account whose ledger licence is
            // checked; without a reference, account stays null and null is what the licence check
            // receives.
            final Integer accountUnid
                = (u.getEvtAccountRef() == null)
                      ? null
                      : u.getEvtAccountRef().getUnid();

            final Account account
                = (accountUnid == null)
                      ? null
                      : (Account) s.get(Account.class,
                                        accountUnid);

            final boolean ledgerEligible
                = LicenseFacade.check(Quantifiable.LEDGER,
                                      account);

            if (!ledgerEligible) {

                /*
                 * An account not licensed for the ledger has no ledgered
                 * events, so report every requested uuid as not ledgered.
                 */

                for (final String uuid : uuids) {

                    statuses.add(new EvtLedgerStatus(uuid,
                                                     LedgerStatus.NOT_LEDGERED));
                }

            } else {

                // A single query fetches every chain record for the requested uuids across the
                // three event-related record types; other types are excluded here, so the switch
                // default below only guards unexpected values.
                final List<ChainRecord> records
                    = s.createCriteria(ChainRecord.class)
                       .add(Restrictions.in("recordUuid", uuids))
                       .add(Restrictions.in("recordType", Arrays.asList(LedgerRecordType.EVT,
                                                                        LedgerRecordType.RECEIVED_CONFIRMATION,
                                                                        LedgerRecordType.CLOUD_EVT)))
                       .list();

                // Verification status of the EVT record for each uuid; if several EVT records
                // share a uuid, the last one in the query result overwrites the earlier ones.
                final Map<String, LedgerVerificationStatus> edgeByUuid
                    = new HashMap<>();

                // Same mapping for CLOUD_EVT records, with the same last-one-wins rule.
                final Map<String, LedgerVerificationStatus> cloudByUuid
                    = new HashMap<>();

                // For confirmations only the presence of a record matters, not its verification
                // status.
                final Set<String> confirmedUuids
                    = new HashSet<>();

                for (final ChainRecord r : records) {

                    final String uuid
                        = r.getRecordUuid();

                    // Records lacking a uuid or a type cannot be matched to a request and are
                    // skipped; the type check also keeps the enum switch from throwing a
                    // NullPointerException on a null value.
                    if (uuid == null || r.getRecordType() == null) {

                        continue;
                    }

                    switch (r.getRecordType()) {

                        case EVT:
                            edgeByUuid.put(uuid,
                                           r.getVerificationStatus());
                            break;

                        case CLOUD_EVT:
                            cloudByUuid.put(uuid,
                                            r.getVerificationStatus());
                            break;

                        case RECEIVED_CONFIRMATION:
                            confirmedUuids.add(uuid);
                            break;

                        default:
                            break;
                    }
                }

                // Looping over the requested uuids rather than over the records gives exactly one
                // status per request, in request order. A uuid with no records still gets a
                // status, with derive receiving null edge and cloud statuses and false for
                // confirmation.
                for (final String uuid : uuids) {

                    statuses.add(new EvtLedgerStatus(uuid,
                                                     LedgerStatusDeriver.derive(true,
                                                                                true,
                                                                                edgeByUuid.get(uuid),
                                                                                confirmedUuids.contains(uuid),
                                                                                cloudByUuid.get(uuid))));
                }
            }
        }

        final JSONObject jsonResult
            = new JSONObject();

        final PropertyFilter propertyFilter
            = JsonServletCore.fromEnumStr(PropertyFilter.class,
                                          HTTP.getOptionalStringParameter(request,
                                                                          "propertyFilter",
                                                                          null));

        // The envelope ({instanceList: [...]}) matches getAllEvt, but the
        // per-item payload is only a small value object (uuid + status), so
        // serialize via toJsonApiOnly.
        jsonResult.put("instanceList",
                       core.toJsonApiOnly(statuses,
                                          e,
                                          propertyFilter));

        return jsonResult;
    }

    /**
     * Delegates entirely to the CRUD helper with Evt as the type, so this endpoint applies no
     * Evt-specific check of its own.
     */
    @Community
    @JsonMethod("/evt/show")
    @Operation(
        summary = "Show Evt",
        tags = {"Evt"}
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Evt",
        required = true,
        schema = @Schema(type = "string")
    )
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(
                        key = "instance",
                        value = Evt.class
                    )
                }
            )
        )
    )
    Object showEvt(HttpServletRequest request,
                   WebAppAuthenticatedUser u,
                   WebAppRestrictionEnforcer e,
                   Session s,
                   List<Runnable> c) throws Exception {

        return crud.getByType(Evt.class,
                              request,
                              u,
                              e,
                              s,
                              c);
    }

    /**
     * Builds an event from either a JSON body or form and query parameters, fills in timestamps
     * and the references derivable from its device, cred holder and cred, then validates and saves
     * it. It returns the serialized event, or a bad request that carries the validation errors.
     */
    @JsonMethod("/evt/save")
    @Operation(
        summary = "Save Evt",
        method = "POST",
        tags = {"Evt"}
    )
    @RequestBody(
        required = true,
        content = @Content(
            schema = @Schema(implementation = Evt.class)
        )
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(
                type = "object",
                properties = {
                    @StringToClassMapItem(
                        key = "instance",
                        value = Evt.class
                    )
                }
            )
        )
    )
    Object saveEvt(HttpServletRequest request,
                   WebAppAuthenticatedUser u,
                   WebAppRestrictionEnforcer e,
                   Session s,
                   List<Runnable> c) throws Exception {

        // An admin privilege role is required before anything is read from the request or a
        // transaction is begun.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

        // Always run inside a transaction.
        DbFacade.beginTransactionIfNotActive(s);

        // Capture the current time once, so the hardware and DB timestamps
        // applied below share the same value.
        final DateTime now = new DateTime();

        final Evt o;

        // There are two input paths: a JSON form body is converted through the object model's
        // intermediate form; otherwise form and query parameters are applied as deltas to a fresh
        // Evt.
        if (JsonServletCore.hasJsonFormData(request)) {

            final JSONObject jsonObject
                = JsonServletCore.parseJsonFormData(request);

            final Class instanceClass
                = Evt.class;

            // If JSON-to-intermediate conversion fails, log the offending
            // JSON, then rethrow.
            final ObjContent objContent;

            try {

                objContent
                    = core.objectModel.json()
                          .jsonToObjContent(jsonObject,
                                            instanceClass);

            } catch (final JSONException ex) {

                logger.warn(JsonServletCore.logPrefix(u)
                                + "saveEvt: offending JSON:\n"
                                + jsonObject.toString(2));

                // Rethrowing the original exception keeps its message for the caller once the JSON
                // has been logged with two-space indentation.
                throw ex;
            }

            // The fresh list argument is not kept by this method; object references in the JSON
            // are resolved through the current session.
            o = (Evt) core.objectModel
                          .fromIntermediate(objContent,
                                            new ArrayList<>(),
                                            new Session_ObjRefResolver(s));

            /*
             * Initialize unowned properties.
             */
            e.defaultNewInstanceProperties(o,
                                           core.daemonGlobals.daemonConfig,
                                           s);

        } else {

            final Map<String, Object> params
                = JsonServletCore.parseAnyFormData(request, u);

            o = new Evt();

            // On this path defaults are applied before the parameters, so request values are
            // applied on top of them, whereas the JSON path applies defaults after conversion.
            e.defaultNewInstanceProperties(o,
                                           core.daemonGlobals.daemonConfig,
                                           s);

            // Parsed form data is applied first and the raw request parameters second, so a
            // property present in both ends up with the request-parameter value applied last.
            core.objectModel.uriForm().applyParamsAsDelta(o,
                                                          HTTP.convertSingletonsToStrings(params),
                                                          s);

            core.objectModel.uriForm().applyParamsAsDelta(o,
                                                          HTTP.convertSingletonsToStrings(request.getParameterMap()),
                                                          s);
        }

        // Late hardware-timestamp default: a client may supply its own
        // hardware time; otherwise use the clock captured at method entry.
        if (o.getHwDateTime() == null) {

            o.setHwDateTime(now);
        }

        // DB timestamp, set before any builder/validation.
        o.setDbDateTime(now);

        // Resolve object references, EvtBuilder does this, but the JSON does not have
        // a way to resolve the refs to a nested Evt object
        if (null != o.getEvtDevRef() && null != o.getEvtDevRef().getUnid()) {

            // The device is reloaded by the unid the client sent; an unknown unid leaves all these
            // refs exactly as the client supplied them.
            final Dev dev
                = (Dev) s.get(Dev.class,
                              o.getEvtDevRef().getUnid());

            if (null != dev) {

                final EvtBuilder b
                    = new EvtBuilder();

                b.dev(dev);

                final Evt built
                    = b.getEvt();

                // These refs and the hardware time zone are set unconditionally, so any
                // client-supplied values for them are replaced by whatever the builder derived
                // from the device.
                o.setEvtDevRef(built.getEvtDevRef());
                o.setEvtControlledAreaRef(built.getEvtControlledAreaRef());
                o.setEvtControllerRef(built.getEvtControllerRef());
                o.setEvtLocRef(built.getEvtLocRef());
                o.setEvtNodeRef(built.getEvtNodeRef());
                o.setEvtAccountRef(built.getEvtAccountRef());
                o.setEvtPartitionRef(built.getEvtPartitionRef());
                o.setHwTimeZone(built.getHwTimeZone());
            }
        }

        // CredHolder
        if (null != o.getEvtCredHolderRef() && null != o.getEvtCredHolderRef().getUnid()) {

            // Same pattern for the cred holder: it is reloaded by unid, and only its ref is taken
            // from the builder.
            final CredHolder credHolder
                = (CredHolder) s.get(CredHolder.class,
                                     o.getEvtCredHolderRef().getUnid());

            if (null != credHolder) {

                final EvtBuilder b
                    = new EvtBuilder();

                b.credHolder(credHolder);

                final Evt built
                    = b.getEvt();

                o.setEvtCredHolderRef(built.getEvtCredHolderRef());
            }
        }

        // Cred
        if (null != o.getEvtCredRef() && null != o.getEvtCredRef().getUnid()) {

            // This block runs after the cred-holder block, so a holder derived from the cred
            // replaces one set there. Example: a request naming cred holder 5 with a cred whose
            // builder yields holder 9 is saved with holder 9.
            final Cred cred
                = (Cred) s.get(Cred.class,
                               o.getEvtCredRef().getUnid());

            if (null != cred) {

                final EvtBuilder b
                    = new EvtBuilder();

                b.credAndCredHolder(cred);

                final Evt built
                    = b.getEvt();

                o.setEvtCredRef(built.getEvtCredRef());

                // A null derived holder leaves the existing ref alone, so a cred without a holder
                // does not clear an explicitly given one.
                if (null != built.getEvtCredHolderRef()) {

                    o.setEvtCredHolderRef(built.getEvtCredHolderRef());
                }
            }
        }

        // Set the automatically maintained properties.
        DbFacade.setAutoProperties(o);

        // Validation runs on the fully prepared object, after timestamps, references and auto
        // properties are set; a null result means there are no errors.
        final JSONArray jsonErrors
            = core.validate(o,
                            /*tz*/
                            null,
                            request,
                            u);

        if (null == jsonErrors) {

            // The EvtCode check happens only after validation passes, so an event that has
            // validation errors and no code gets the validation response rather than this message.
            if (null == o.getEvtCode()) {

                throw new BadRequestException("Missing EvtCode");
            }

            // Save through DbFacade rather than a bare s.save(o).
            core.dbFacade.saveEvt(JsonServletCore.logPrefix(u),
                                  s,
                                  o);
        }

        final JSONObject jsonResult
            = new JSONObject();

        // The errors array is placed next to the instance so the caller sees both the submitted
        // values and what was wrong with them.
        if (null != jsonErrors) {

            jsonResult.put("errors", jsonErrors);
        }

        /*
         * Producing a full JSON representation of the object provides the caller with the unid
         * of the new object, if it is created via POST.
         */
        jsonResult.put("instance",
                       core.toJson(o,
                                   e));

        // On validation errors, compose the JSON body first, then report it
        // as a bad request.
        if (null != jsonErrors) {

            // The request fails with the full JSON envelope as its payload; saveEvt was not called
            // on this path.
            throw new BadRequestException("Validation errors",
                                          jsonResult.toString());
        }

        // Reached only when validation passed, the EvtCode was present and the event was handed to
        // DbFacade for saving.
        return jsonResult;
    }

    /**
     * Hard-deletes one event identified by unid or UUID after an admin check; lookup and deletion
     * are delegated to the CRUD helper.
     */
    @JsonMethod("/evt/delete")
    @Operation(
        summary = "Delete Evt",
        method = "POST",
        tags = {"Evt"}
    )
    @Parameter(
        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Evt",
        required = true,
        schema = @Schema(type = "string")
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object")
        )
    )
    Object deleteEvt(HttpServletRequest request,
                     WebAppAuthenticatedUser u,
                     WebAppRestrictionEnforcer e,
                     Session s,
                     List<Runnable> c) throws Exception {

        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

        return crud.deleteByType(Evt.class,
                                 request,
                                 u,
                                 e,
                                 s,
                                 c);
    }

    /**
     * Hard-deletes one page of events matching the request's restriction parameters, chosen with
     * the same enforcer filter and unid order as the listing, and reports how many were deleted.
     * No consumed filter is applied here, and deleting more than one page takes repeated calls.
     */
    @JsonMethod("/evt/deleteList")
    Object deleteMultipleEvt(HttpServletRequest request,
                             WebAppAuthenticatedUser u,
                             WebAppRestrictionEnforcer e,
                             Session s,
                             @SuppressWarnings("unused")
                             List<Runnable> c) throws Exception {

        // Admin authorization is verified before any query is built or any event is touched.
        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

        // default to 100 results, order newest first in the absence of explicit
        // instructions from caller
        final JsonApiPagination page = JsonApiPagination.fromRequestForBulkChange(request,
                                                                                  100);

        final boolean ascending
            = NullSafe.equals(HTTP.getOptionalStringParameter(request,
                                                              "order",
                                                              "desc"),
                              "asc");

        final CriteriaBuilder criteria1
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria1,
                                                   u);

        // Only this page is deleted. Example: with 250 matches and a page size of 100, one call
        // deletes up to 100 events and reports a count of 250.
        page.apply(criteria1);

        if (ascending) {

            criteria1.addOrder(Property.forName("unid").asc());

        } else {

            criteria1.addOrder(Property.forName("unid").desc());
        }

        // Only rows left by the enforcer's viewableSublist are deleted below.
        final List<Evt> listResult
            = e.viewableSublist(criteria1.list());

        final CriteriaBuilder criteria2
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria2,
                                                   u);

        // The total is counted before anything is deleted, so it describes the set the page was
        // taken from, not what remains afterwards.
        page.setCount(((Number) criteria2.getCriteria()
                                         .setProjection(Projections.rowCount())
                                         .uniqueResult()).longValue());

        // The transaction starts only after both queries have run; the deletions below join it
        // when one was already active.
        DbFacade.beginTransactionIfNotActive(s);

        logger.info(JsonServletCore.logPrefix(u)
                        + "Deleting " + listResult.size() + " Evt");

        // Each event is logged before its deletion, so the log keeps a record of what was removed.
        for (Evt evt : listResult) {

            logger.info(JsonServletCore.logPrefix(u)
                            + " " + Logging.evtToString(evt));

            s.delete(evt);
        }

        final JSONObject jsonResult
            = new JSONObject();

        page.putJson(jsonResult);

        // deleted is the size of this page after enforcer filtering, so it never exceeds the page
        // size.
        jsonResult.put("deleted", listResult.size());

        return jsonResult;
    }

    /**
     * Marks one event consumed instead of deleting it, after admin and per-object update checks,
     * and returns the updated event.
     */
    @JsonMethod("/evt/consume")
    @Operation(summary = "Consume Evt (soft delete)",
               method = "POST",
               tags = {"Evt"})
    @Parameter(

        name = "id",
        in = ParameterIn.PATH,
        description = "Numeric unid, or string UUID, of the Evt",
        required = true,
        schema = @Schema(type = "string")
    )
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(
        responseCode = "200",
        description = "OK",
        content = @Content(
            mediaType = "application/json",
            schema = @Schema(type = "object")
        )
    )
    Object consumeEvt(HttpServletRequest request,
                      WebAppAuthenticatedUser u,
                      WebAppRestrictionEnforcer e,
                      Session s,
                      @SuppressWarnings("unused")
                      List<Runnable> c) throws Exception {

        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

        // gets either a "/<numeric unid>" or "/<UUID>" 
        final IdBundle idBundle
            = core.getIdBundle(Evt.class,
                               request);

        // The transaction is begun before the load, so the read, the update permission check and
        // the update share one transaction.
        DbFacade.beginTransactionIfNotActive(s);

        final Evt o
            = (Evt) JsonServletCore.getByIdBundle(Evt.class,
                                                  idBundle,
                                                  s);

        if (null == o) {

            throw new NotFoundException();
        }

        // Beyond the admin role, the core must also allow updating this particular event; a
        // refusal is logged and raised as forbidden.
        if (!core.allowUpdate(Evt.class,
                              e,
                              o)) {

            logger.info(JsonServletCore.logPrefix(u)
                            + "consumeEvt(" + Evt.class.getSimpleName() + "):"
                            + " !core.allowUpdate()");

            throw new ForbiddenException();
        }

        // There is no check for an already consumed event: it is set again, updated and returned
        // as usual, whereas the bulk endpoint skips such events.
        o.setConsumed(true);
        s.update(o);

        logger.info(JsonServletCore.logPrefix(u)
                        + "Consumed Evt " + Logging.evtToString(o));

        final JSONObject jsonResult
            = new JSONObject();

        jsonResult.put("instance",
                       core.toJson(o,
                                   e));

        return jsonResult;
    }

    /**
     * Marks one page of matching events consumed, using the same paging, enforcer filter and unid
     * order as the bulk delete, and returns how many events changed state.
     */
    @JsonMethod("/evt/consumeList")
    @Operation(summary = "Consume (soft delete) multiple Evts matching filter"
                   + " criteria",
               method = "POST",
               tags = {"Evt"})
    @SecurityRequirement(name = "APIKeyAuth")
    @ApiResponse(responseCode = "200",
                 description = "OK",
                 content = @Content(mediaType = "application/json",
                                    schema = @Schema(type = "object")))
    Object consumeMultipleEvt(HttpServletRequest request,
                              WebAppAuthenticatedUser u,
                              WebAppRestrictionEnforcer e,
                              Session s,
                              @SuppressWarnings("unused") List<Runnable> c)
        throws Exception {

        e.verifyAuthorizationIgnoreBindingDetails(AppPrivRole.ANY_ADMIN);

        // default to 100 results, order newest first in the absence of explicit
        // instructions from caller
        final JsonApiPagination page = JsonApiPagination.fromRequestForBulkChange(request,
                                                                                  100);

        // Same parsing as the listing: a missing order means descending, so the highest unids are
        // consumed first.
        final boolean ascending
            = NullSafe.equals(HTTP.getOptionalStringParameter(request,
                                                              "order",
                                                              "desc"),
                              "asc");

        final CriteriaBuilder criteria1
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria1,
                                                   u);

        page.apply(criteria1);

        if (ascending) {

            criteria1.addOrder(Property.forName("unid").asc());

        } else {

            criteria1.addOrder(Property.forName("unid").desc());
        }

        // Only rows left by the enforcer's viewableSublist are considered for consumption below.
        final List<Evt> listResult
            = e.viewableSublist(criteria1.list());

        final CriteriaBuilder criteria2
            = e.viewableCriteria(DbFacade.createCriteriaBuilder(s, Evt.class),
                                 Evt.class);

        //
        // Add restriction, if present, via request parameters
        //
        JsonServletCore.applyRestrictionFromParams(core.objectModel,
                                                   Evt.class,
                                                   request,
                                                   s,
                                                   criteria2,
                                                   u);

        // Counted with the same filters as the page; events that are already consumed are included
        // in this total, because no consumed filter is applied.
        page.setCount(((Number) criteria2.getCriteria()
                                         .setProjection(Projections.rowCount())
                                         .uniqueResult()).longValue());

        DbFacade.beginTransactionIfNotActive(s);

        // Counts only the events that actually change state, as opposed to the page size logged
        // next.
        int consumed = 0;

        logger.info(JsonServletCore.logPrefix(u)
                        + "Consuming " + listResult.size() + " Evt");

        for (Evt evt : listResult) {

            // Already consumed events are skipped and are neither updated nor logged. Example: a
            // page of 100 with 30 already consumed logs Consuming 100 Evt and returns consumed 70.
            if (!evt.isConsumed()) {

                evt.setConsumed(true);
                s.update(evt);
                consumed++;

                logger.info(JsonServletCore.logPrefix(u)
                                + " " + Logging.evtToString(evt));
            }
        }

        final JSONObject jsonResult
            = new JSONObject();

        page.putJson(jsonResult);

        jsonResult.put("consumed", consumed);

        return jsonResult;
    }

}
