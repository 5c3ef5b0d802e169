package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTimeZone;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.drivers.access.RestrictionEvaluator;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.audit.Audit;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.state.DevStateRecord;
import z9.om.evt.Evt;
import z9.om.incident.Incident;
import z9.om.report.AuditReportParams;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.ReportTemplateType;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {

	/**
	 * Shared by all report methods for restriction mismatches and unknown param types.
	 */
	private static final Logger logger = LogManager.getLogger(ReportContentGenerator.class);

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns CredHolders with access to a DoorAccessPriv in the report params.
	 * Or all CredHolders with access to any of the viewable DoorAccessPrivs if no priv
	 * filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// This report is always sorted by name, ascending and case-insensitive, for both the priv
		// and the holder queries.
		final boolean asc = true;
		final String sort = "name";

		// Both view rights are checked before any query, so a caller lacking either gets
		// ForbiddenException and no data.
		if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class))
			throw new ForbiddenException();
		if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
			throw new ForbiddenException();

		ReportParams reportParams = report.getParams();
		PrivReportParams privReportParams;
		if (reportParams != null) {
			// Only PRIV params are accepted. Null params fall back to an empty PrivReportParams,
			// which applies no priv filter.
			if (reportParams.getType() != ReportParamsType.PRIV)
				throw new IllegalArgumentException("Expected ReportParamsType.PRIV: " + reportParams.getType());
			privReportParams = ObjectModel.proxySafeCast(reportParams, PrivReportParams.class);
		}
		else {
			privReportParams = new PrivReportParams();
		}

		// viewableCriteria narrows the query to privs the caller may view. viewableSublist below
		// filters the loaded list once more.
		CriteriaBuilder criteriaBuilder_DoorAccessPriv
			= webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
		criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(
			asc ? Order.asc(sort).ignoreCase() : Order.desc(sort).ignoreCase()
		);
		DbFacade.restrictionToCriteria_Priv(privReportParams.getGeneralPrivRestriction(), criteriaBuilder_DoorAccessPriv.getCriteria());
		List<DoorAccessPriv> listResult_DoorAccessPriv;
		listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

		List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
		for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
			// This check uses the raw report params, so null params pass every priv. A priv the
			// criteria should have excluded is logged and dropped rather than failing the report.
			if (!passReportParamsRestrictions(doorAccessPriv, reportParams)) {
				logger.error("DoorAccessPriv should have been filtered out by criteria");
				continue;
			}
			filteredListResult_DoorAccessPriv.add(doorAccessPriv);
		}

		List<CredHolder> filteredListResult_CredHolder
			= new ArrayList<>();

		// With no selected privs nobody can match, so the CredHolder query is skipped and the
		// result stays empty. This also avoids an IN restriction over an empty set.
		if (!filteredListResult_DoorAccessPriv.isEmpty()) {
			CriteriaBuilder criteriaBuilder_CredHolder
				= webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
			// This joins each CredHolder to its privBindings. "priv.unid" refers to the priv of
			// the joined binding, not of the holder.
			Criteria privBindingsCriteria = criteriaBuilder_CredHolder.getCriteria().createCriteria("privBindings");
			privBindingsCriteria.add(Restrictions.in("priv.unid", DbFacade.unidSet(filteredListResult_DoorAccessPriv)));
			criteriaBuilder_CredHolder.getCriteria().addOrder(
				asc ? Order.asc(sort).ignoreCase() : Order.desc(sort).ignoreCase()
			);

			final List<CredHolder> listResult_CredHolder;
			listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());

			// Post-process with double-for search
			Set<Integer> filteredListResult_CredHolder_Unids = new HashSet<>();
			for (CredHolder credHolder : listResult_CredHolder) {
				boolean access = false;
				// The query result is checked again in memory against each cred's bindings. The
				// labelled break stops at the first cred that holds any selected priv, so later
				// creds and privs are not scanned.
				credhLoop: for (Cred cred : credHolder.getCreds()) {
					for (DoorAccessPriv doorAccessPriv: filteredListResult_DoorAccessPriv) {
						boolean matchPrivBinding = false;
						for (PrivBinding pb: DbFacade.getPrivBindings(cred)) {
							if (pb.getPriv() != null
								&& NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())
							) {
								matchPrivBinding = true;
								break;
							}
						}
						if (matchPrivBinding) {
							access = true;
							break credhLoop;
						}
					}
				}

				// The join on privBindings can return the same CredHolder once per matching
				// binding, so holders are kept by unid to list each one once, in the order of the
				// first hit.
				if (access && !filteredListResult_CredHolder_Unids.contains(credHolder.getUnid())) {
					filteredListResult_CredHolder.add(credHolder);
					filteredListResult_CredHolder_Unids.add(credHolder.getUnid());
				}
			}
		}

		// The count is the total number of matching holders before pagination, so the caller can
		// work out the page count.
		if (paginationResp != null) {
			paginationResp.setCount(filteredListResult_CredHolder.size());
		}
		// Pagination is done in memory after filtering and dedup, so offset and max count distinct
		// holders, not database rows.
		return applyPaginationReq(filteredListResult_CredHolder, paginationReq);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns Door's in the report params.
	 * Or all Door's if no filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_DOOR(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		// Doors, door access privs and schedules share the generic path and differ only in the
		// sort field and direction taken from their template type.
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.DOOR),
			ReportContentGenerator.getAsc(ReportTemplateType.DOOR)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns DoorAccessPriv's in the report params.
	 * Or all DoorAccessPriv's if no priv filter was specified in the report params (or no report params at all).
	 *
	 * @param paginationReq pagination request allows to browse large result sets a few pages at the time
	 * @param paginationResp pagination response
	 */
	List generateReportContents_DOOR_ACCESS_PRIV(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.DOOR_ACCESS_PRIV),
			ReportContentGenerator.getAsc(ReportTemplateType.DOOR_ACCESS_PRIV)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns Sched's in the report params.
	 * Or all Sched's if no filter was specified in the report params (or no report params at all).
	 */
	List generateReportContents_SCHED(
			WebAppRestrictionEnforcer webAppRestrictionEnforcer,
			DbFacade dbFacade,
			Session session,
			Report report,
			@CheckForNull ReportPaginationRequest paginationReq,
			@CheckForNull ReportPaginationResponse paginationResp
	) throws Exception {
		return generateReportContents_Generic(
			webAppRestrictionEnforcer, dbFacade, session, report, paginationReq, paginationResp,
			ReportContentGenerator.getSort(ReportTemplateType.SCHED),
			ReportContentGenerator.getAsc(ReportTemplateType.SCHED)
		);
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Fixes the sliding time windows in the time restrictions of the report params
	 * relative to the given time.
	 *
	 * @param params report params
	 * @param zone time zone to use for relative time windows.
	 * @param nowMillis time to use for relative time windows.
	 */
	public static void resolveSlidingWindowsInZone(
		@CheckForNull ReportParams params, @NonNull DateTimeZone zone, long nowMillis
	) {
		// Params without a type have no windows to resolve and are left unchanged.
		if (params == null || params.getType() == null) {
			return;
		}
		// Only EVT, INCIDENT and AUDIT params carry time restrictions. The windows are resolved in
		// place on the params, relative to nowMillis in the given zone.
		switch (params.getType()) {
			case EVT: {
				EvtReportParams ep = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				if (ep.getEvtRestriction() != null) {
					RestrictionEvaluator.resolveSlidingWindowInZone(ep.getEvtRestriction().getHwTimeRestriction(), zone, nowMillis);
				}
			} break;
			case INCIDENT: {
				IncidentReportParams ip = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				if (ip.getIncidentRestriction() != null) {
					// An incident restriction has two windows, its own database time and the
					// hardware time of its nested event restriction, and both are resolved against
					// the same now.
					RestrictionEvaluator.resolveSlidingWindowInZone(ip.getIncidentRestriction().getDbTimeRestriction(), zone, nowMillis);
					if (ip.getIncidentRestriction().getEvtRestriction() != null) {
						RestrictionEvaluator.resolveSlidingWindowInZone(ip.getIncidentRestriction().getEvtRestriction().getHwTimeRestriction(), zone, nowMillis);
					}
				}
			} break;
			case AUDIT: {
				AuditReportParams ap = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				if (ap.getAuditRestriction() != null) {
					RestrictionEvaluator.resolveSlidingWindowInZone(ap.getAuditRestriction().getHwTimeRestriction(), zone, nowMillis);
				}
			} break;
			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Sub-restriction evaluation

	/**
	 * Honors {@code params.getType()} if params is not {@code null} and is a filtering/restriction type of report params.
	 */
	@NonNull
	static Criteria reportParamsToCriteria(@CheckForNull ReportParams params, @NonNull Criteria criteria) {
		if (params == null) return criteria;

		// params.getType() must not be null here, since a switch on a null enum throws
		// NullPointerException.
		switch (params.getType()) {
			case EVT: {
				EvtReportParams evtReportParams = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				return DbFacade.restrictionToCriteria_Evt(evtReportParams.getEvtRestriction(), criteria);
			}
			case INCIDENT: {
				IncidentReportParams incidentReportParams = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				return DbFacade.restrictionToCriteria_Incident(incidentReportParams.getIncidentRestriction(), criteria);
			}
			case AUDIT: {
				AuditReportParams auditReportParams = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				return criteria;
			}
			case DEV: {
				DevReportParams devReportParams = ObjectModel.proxySafeCast(params, DevReportParams.class);
				return DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteria);
			}
			case DEV_STATE: {
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				return DbFacade.restrictionToCriteria_Dev(devStateReportParams.getGeneralDevRestriction(), criteria);
			}
			case CRED: {
				CredReportParams credReportParams = ObjectModel.proxySafeCast(params, CredReportParams.class);
				return DbFacade.restrictionToCriteria_Cred(credReportParams.getGeneralCredRestriction(), criteria);
			}
			case CRED_HOLDER: {
				CredHolderReportParams credHolderReportParams = ObjectModel.proxySafeCast(params, CredHolderReportParams.class);
				return DbFacade.restrictionToCriteria_CredHolder(credHolderReportParams.getGeneralCredHolderRestriction(), criteria);
			}
			case PRIV: {
				PrivReportParams privReportParams = ObjectModel.proxySafeCast(params, PrivReportParams.class);
				return DbFacade.restrictionToCriteria_Priv(privReportParams.getGeneralPrivRestriction(), criteria);
			}
			// Unknown types are only logged and the criteria is returned unfiltered, unlike
			// passReportParamsRestrictions, which throws for them.
			default:
				logger.warn("Unknown/unsupported ReportParamsType: "+params.getType());
				return criteria;
		}
	}

	////////////////////////////////////////////////////////////////////////////

	/**
	 * Honors {@code params.getType()} if params is not null and is a filtering/restriction type of report params.
	 *
	 * @return true if instance {@code o} passes all restrictions in {@code params}; false otherwise.
	 */
	static boolean passReportParamsRestrictions(@NonNull Object o, @CheckForNull ReportParams params) {
		if (params == null) return true;
		// As with the criteria builder, a non-null type is required for the switch.
		switch (params.getType()) {
			case EVT: {
				// An object of the wrong class fails the restriction and is logged, rather than
				// throwing.
				if (!(o instanceof Evt)) {
					logger.error("passReportParamsRestrictions: Expected Evt");
					return false;
				}
				EvtReportParams evtReportParams = ObjectModel.proxySafeCast(params, EvtReportParams.class);
				return RestrictionEvaluator.passEvtRestriction(evtReportParams.getEvtRestriction(), (Evt)o);
			}
			case INCIDENT: {
				if (!(o instanceof Incident)) {
					logger.error("passReportParamsRestrictions: Expected Incident");
					return false;
				}
				IncidentReportParams incidentReportParams = ObjectModel.proxySafeCast(params, IncidentReportParams.class);
				return RestrictionEvaluator.passIncidentRestriction(incidentReportParams.getIncidentRestriction(), (Incident) o);
			}
			case AUDIT: {
				if (!(o instanceof Audit)) {
					logger.error("passReportParamsRestrictions: Expected Audit");
					return false;
				}
				AuditReportParams auditReportParams = ObjectModel.proxySafeCast(params, AuditReportParams.class);
				return RestrictionEvaluator.passAuditRestriction(auditReportParams.getAuditRestriction(), (Audit) o);
			}
			case DEV: {
				if (!(o instanceof Dev)) {
					logger.error("passReportParamsRestrictions: Expected Dev");
					return false;
				}
				DevReportParams devReportParams = ObjectModel.proxySafeCast(params, DevReportParams.class);
				return RestrictionEvaluator.passGeneralDevRestriction(devReportParams.getGeneralDevRestriction(), (Dev) o);
			}
			case DEV_STATE: {
				if (!(o instanceof Dev)) {
					logger.error("passReportParamsRestrictions: Expected Dev");
					return false;
				}
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				return RestrictionEvaluator.passGeneralDevRestriction(devStateReportParams.getGeneralDevRestriction(), (Dev) o);
			}
			case CRED: {
				if (!(o instanceof Cred)) {
					logger.error("passReportParamsRestrictions: Expected Cred");
					return false;
				}
				CredReportParams credReportParams = ObjectModel.proxySafeCast(params, CredReportParams.class);
				return RestrictionEvaluator.passGeneralCredRestriction(credReportParams.getGeneralCredRestriction(), (Cred) o);
			}
			case CRED_HOLDER: {
				if (!(o instanceof CredHolder)) {
					logger.error("passReportParamsRestrictions: Expected CredHolder");
					return false;
				}

				CredHolderReportParams credHolderReportParams = ObjectModel.proxySafeCast(params, CredHolderReportParams.class);
				return RestrictionEvaluator.passGeneralCredHolderRestriction(credHolderReportParams.getGeneralCredHolderRestriction(), (CredHolder) o);
			}
			case PRIV: {
				if (!(o instanceof Priv)) {
					logger.error("passReportParamsRestrictions: Expected Priv");
					return false;
				}

				PrivReportParams privReportParams = ObjectModel.proxySafeCast(params, PrivReportParams.class);
				return RestrictionEvaluator.passGeneralPrivRestriction(privReportParams.getGeneralPrivRestriction(), (Priv) o);
			}
			// Any type not listed above is rejected with IllegalArgumentException.
			default:
				throw new IllegalArgumentException("Unknown/unsupported ReportParamsType: "+params.getType());
		}
	}

	static boolean passReportParamsRestrictions_DEV_STATE(
			@NonNull Dev dev, @CheckForNull DevStateRecord r, @CheckForNull ReportParams params) {
		if (params == null) return true;
		switch (params.getType()) {
			case DEV_STATE: {
				DevStateReportParams devStateReportParams = ObjectModel.proxySafeCast(params, DevStateReportParams.class);
				if (!RestrictionEvaluator.passGeneralDevRestriction(devStateReportParams.getGeneralDevRestriction(), dev)) return false;
				// A missing state record is passed on as a null state, so the compound restriction
				// decides whether a device without state passes.
				if (!RestrictionEvaluator.passCompoundDevStateRestriction(devStateReportParams.getCompoundDevStateRestriction(),
						r == null ? null : r.getDevState())) return false;
				return true;
			}
			// Only DEV_STATE params are accepted here, and any other type throws.
			default:
				throw new IllegalArgumentException(""+params.getType());
		}
	}

	////////////////////////////////////////////////////////////////////////////


	/**
	 * Applies the offset and max of the pagination request to the list.
	 */
	static List applyPaginationReq(@NonNull List list, @CheckForNull ReportPaginationRequest paginationReq) {
		// A null request, or an empty one, returns the given list itself rather than a copy.
		if (paginationReq == null || paginationReq.isEmpty()) return list;
		List result = new ArrayList<>();
		Integer max = paginationReq.getMax();
		Integer offset = paginationReq.getOffset();
		int skipped = 0;
		for (Object o: list) {
			// Max is checked before offset, so skipped items never count toward max. With offset 2
			// and max 3 over ten items, the result is the third, fourth and fifth items. A max of
			// 0 gives an empty list, and a null offset skips nothing.
			if (max != null && result.size() >= max) break;
			if (offset != null && skipped < offset) { ++skipped; continue; }
			result.add(o);
		}
		return result;
	}
}
