/*
 * Serves the audit log over the JSON API through three routes: a paged, filtered listing shown as
 * JSON, CSV or XML; a tamper-evident ledger status lookup per uuid; and a single-record show. The
 * list and ledger routes first require class-level view rights on Audit and throw a forbidden
 * error otherwise. Show leaves all checks to the generic CRUD operation. The listing builds two
 * criteria from the same view and request filters: one paged and ordered for the rows, one for the
 * total count. Ledger status comes from chain records only when the user's account holds the
 * ledger license.
 */
package z9.webapp.servlets.jsonapi.handlers;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.NonNull;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.StringToClassMapItem;
import io.swagger.v3.oas.annotations.enums.ParameterIn;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SkunkWorks;
import z9.om.Account;
import z9.om.api.AuditLedgerStatus;
import z9.om.api.AuditLedgerStatusListResponse;
import z9.om.audit.Audit;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerRecordType;
import z9.om.ledger.LedgerStatus;
import z9.om.ledger.LedgerStatusDeriver;
import z9.om.ledger.LedgerVerificationStatus;
import z9.presentation.csv.CSVImportExportFormat;
import z9.tools.Z9Export;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.jsonapi.InputStreamResult;
import z9.webapp.servlets.jsonapi.JsonApiCrudOps;
import z9.webapp.servlets.jsonapi.JsonApiPagination;
import z9.webapp.servlets.jsonapi.JsonMethod;
import z9.webapp.servlets.jsonapi.JsonServletCore;
import z9.webserver.ForbiddenException;
import z9.xml.AuditList;

/** Audit endpoints — list/show of the audit log, with CSV/XML export and tamper-evident ledger status. */
public final class AuditHandler extends BaseHandler {
    private static final Logger logger = LogManager.getLogger(AuditHandler.class);

    /**
     * Used only by the show route.
     */
    private final JsonApiCrudOps crud;

    public AuditHandler(@NonNull JsonServletCore core, @NonNull JsonApiCrudOps crud) {
        super(core);
        this.crud = crud;
    }

    /**
     * The format parameter chooses the result: a downloadable CSV, an XML string, or a JSON object
     * with pagination data and the instance list.
     */
    @JsonMethod("/audit/list")
    Object getAllAudit(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                               Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        if (!enforcer.allowViewClass(Audit.class)) {
            logger.info(JsonServletCore.logPrefix(user) + "getAllAudit: !allowViewClass(" + Audit.class.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        // The value 100 is handed to the pagination parser with the request. The resulting page is
        // applied to the row query and later receives the total count.
        final JsonApiPagination page = JsonApiPagination.fromRequest(request, 100);
        // Only the exact value asc gives ascending order. A missing parameter, desc, Asc or any
        // other text gives descending, so the highest unid comes first.
        final boolean ascending = NullSafe.equals(HTTP.getOptionalStringParameter(request, "order", "desc"), "asc");

        // Starts from a criteria limited to the audits this user may view, then narrows it with
        // filters taken from the request parameters.
        CriteriaBuilder criteria = enforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Audit.class), Audit.class);

        JsonServletCore.applyRestrictionFromParams(core.objectModel, Audit.class, request, session, criteria, user);

        page.apply(criteria);

        // Rows are always sorted by unid; no other sort property is read.
        if (ascending) {
            criteria.addOrder(Property.forName("unid").asc());
        } else {
            criteria.addOrder(Property.forName("unid").desc());
        }

        // After the query, the rows pass through viewableSublist as a second view check, and the
        // page returned is whatever that filter keeps.
        final List listResult = enforcer.viewableSublist(criteria.list());

        // A fresh criteria repeats the same view and parameter restrictions but has no paging or
        // order, because a row-count projection on the paged criteria would count only the page.
        // Example: 250 matches with a page of 100 give 100 rows but a count of 250.
        CriteriaBuilder countCriteria = enforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Audit.class), Audit.class);
        JsonServletCore.applyRestrictionFromParams(core.objectModel, Audit.class, request, session, countCriteria, user);
        page.setCount(((Number) countCriteria.getCriteria()
                .setProjection(Projections.rowCount())
                .uniqueResult()).longValue());

        // The csv and xml formats return early and carry no pagination data. Any other value, or
        // none, falls through to JSON.
        final String format = HTTP.getOptionalStringParameter(request, "format", null);
        if (NullSafe.equals(format, "csv")) {
            // The header row is always written.
            final boolean withHeaderRow = true;
            final StringWriter stringWriter = new StringWriter();
            final CSVWriter writer = CsvObjectModelProjection.createCSVWriter(stringWriter);

            // The column layout comes from the branded format manager. It is built with the
            // request's formatter and language and the user's account reference.
            final CSVImportExportFormat csvImportExportFormat = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(
                    core.getStringFormatter(request, user), core.getLanguage(request, user), null, user.getEvtAccountRef()).buildCsvFormat_Audit();

            Z9Export.exportToPresentationCSV(
                    listResult,
                    writer,
                    enforcer.getObjectModelRestrictionEnforcer(),
                    csvImportExportFormat,
                    withHeaderRow);

            // Downloads always use the fixed file name Audits.csv.
            final String contentDisposition = "attachment; filename=\"" + "Audits" + ".csv\"";
            return new InputStreamResult(
                    "text/csv",
                    new ByteArrayInputStream(stringWriter.toString().getBytes()),
                    contentDisposition);

        } else if (NullSafe.equals(format, "xml")) {
            // The raw list is wrapped in the typed AuditList so that JAXB can marshal it as one
            // document.
            final AuditList typedList = new AuditList(listResult);
            return core.objectModel.xml().toXmlString_JAXB(typedList, true, true, null, ObjectModel.NO_NAMESPACE_URI,
                    enforcer.getObjectModelRestrictionEnforcer());
        }

        // JSON output holds the pagination fields first, then the serialised rows.
        final JSONObject jsonResult = new JSONObject();
        page.putJson(jsonResult);

        // If there is no propertyFilter parameter, null is converted and passed on to the
        // serialiser.
        final PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class,
                HTTP.getOptionalStringParameter(request, "propertyFilter", null));
        jsonResult.put("instanceList", core.toJson(listResult, enforcer, propertyFilter));

        return jsonResult;
    }

    /**
     * Derives the tamper-evident ledger status for a set of audits.
     */
    @SkunkWorks
    @JsonMethod("/audit/ledgerStatus")
    @io.swagger.v3.oas.annotations.Operation(summary = "Tamper-evident ledger status for audits", tags = "Audit",
            operationId = "getAuditLedgerStatus")
    @io.swagger.v3.oas.annotations.security.SecurityRequirement(name = "APIKeyAuth")
    @io.swagger.v3.oas.annotations.Parameter(name = "uuids", in = io.swagger.v3.oas.annotations.enums.ParameterIn.QUERY,
            description = "Comma-separated audit uuids to look up the ledger status for (capped at the audit page size).",
            schema = @io.swagger.v3.oas.annotations.media.Schema(type = "string"))
    @io.swagger.v3.oas.annotations.responses.ApiResponse(responseCode = "200", description = "OK",
            content = @io.swagger.v3.oas.annotations.media.Content(mediaType = "application/json",
                    schema = @io.swagger.v3.oas.annotations.media.Schema(type = "object", implementation = AuditLedgerStatusListResponse.class)))
    Object getAuditLedgerStatus(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                                Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        if (!enforcer.allowViewClass(Audit.class)) {
            logger.info(JsonServletCore.logPrefix(user) + "getAuditLedgerStatus: !allowViewClass(" + Audit.class.getSimpleName() + ")");
            throw new ForbiddenException();
        }

        // Builds a list of trimmed, non-empty uuids in request order, with duplicates removed.
        // Example: " a,b,,a , c" gives [a, b, c]. A missing parameter becomes the empty string,
        // whose split gives one empty token, so the list stays empty and the response has an empty
        // instanceList.
        final List<String> uuids = new ArrayList<>();
        for (String raw : HTTP.getOptionalStringParameter(request, "uuids", "").split(",")) {
            String uuid = raw.trim();
            if (!uuid.isEmpty() && !uuids.contains(uuid)) {
                uuids.add(uuid);
            }
            // The cap is checked after each token, so at most 100 uuids are kept and later tokens
            // are never read.
            if (uuids.size() >= 100) {
                break;
            }
        }

        final List<AuditLedgerStatus> statuses = new ArrayList<>();
        if (!uuids.isEmpty()) {
            // The account is looked up from the user's event account reference. If there is no
            // reference, null is passed to the license check.
            final Integer accountUnid = (user.getEvtAccountRef() == null ? null : user.getEvtAccountRef().getUnid());
            final Account account = accountUnid == null ? null : session.get(Account.class, accountUnid);
            final boolean ledgerEligible = LicenseFacade.check(Quantifiable.LEDGER, account);

            // Without the ledger license, every requested uuid is reported as NOT_LEDGERED and no
            // chain records are queried.
            if (!ledgerEligible) {
                for (String uuid : uuids) {
                    statuses.add(new AuditLedgerStatus(uuid, LedgerStatus.NOT_LEDGERED));
                }
            } else {
                // A single query fetches the chain records for all requested uuids, limited to the
                // audit record type.
                final List<ChainRecord> records = session
                        .createCriteria(ChainRecord.class)
                        .add(Restrictions.in("recordUuid", uuids))
                        .add(Restrictions.eq("recordType", LedgerRecordType.AUDIT))
                        .list();

                // Maps each uuid to its verification status; the type is checked again and records
                // without a uuid are skipped. If several records share a uuid, the later one in
                // the result list wins.
                final Map<String, LedgerVerificationStatus> cloudByUuid = new HashMap<>();
                for (ChainRecord r : records) {
                    if (r.getRecordUuid() != null && r.getRecordType() == LedgerRecordType.AUDIT) {
                        cloudByUuid.put(r.getRecordUuid(), r.getVerificationStatus());
                    }
                }
                // Every requested uuid gets an entry, in request order. A uuid with no chain
                // record passes null as the verification status to the deriver.
                for (String uuid : uuids) {
                    statuses.add(new AuditLedgerStatus(uuid, LedgerStatusDeriver.derive(
                            true, true, null, false, cloudByUuid.get(uuid))));
                }
            }
        }

        final JSONObject jsonResult = new JSONObject();
        final PropertyFilter propertyFilter = JsonServletCore.fromEnumStr(PropertyFilter.class,
                HTTP.getOptionalStringParameter(request, "propertyFilter", null));
        // Statuses are serialised with toJsonApiOnly and, unlike the listing, carry no pagination
        // fields.
        jsonResult.put("instanceList", core.toJsonApiOnly(statuses, enforcer, propertyFilter));
        return jsonResult;
    }

    @JsonMethod("/audit/show")
    @Operation(summary = "Show Audit",
            tags = "Audit")
    @SecurityRequirement(name = "APIKeyAuth")
    @Parameter(name = "id", in = ParameterIn.PATH,
            description = "Numeric unid, or string UUID, of the Audit",
            required = true, schema = @Schema(type = "string"))
    @ApiResponse(responseCode = "200", description = "OK", content = @Content(mediaType = "application/json",
            schema = @Schema(type = "object", properties = {@StringToClassMapItem(key = "instance", value = Audit.class)})
    ))
    Object showAudit(HttpServletRequest request, WebAppAuthenticatedUser user, WebAppRestrictionEnforcer enforcer,
                             Session session, List<Runnable> afterTransactionCommitCallbacks) throws Exception {
        // Id parsing, lookup and permission checks are all left to the generic show operation.
        return crud.getByType(Audit.class, request, user, enforcer, session, afterTransactionCommitCallbacks);
    }

}
