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
import org.joda.time.DateTime;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.DerivedDoorAccessRestrictions;
import z9.drivers.access.DoorAccessTransaction;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.types.Door;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

/**
 * Builds the rows for door-access reports. Every generator first requires view permission on both
 * entity classes it touches and throws ForbiddenException otherwise. Rows are then narrowed by the
 * enforcer's viewable criteria and sublists, access is evaluated in memory, a total count is set
 * and the requested page is returned.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {
    private final static Logger logger = LogManager.getLogger(ReportContentGenerator.class);

    /**
     * DOOR_ACCESSIBLE_BY_CRED
     */
    List /*Door*/ generateReportContents_DOOR_ACCESSIBLE_BY_CRED(@NonNull WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                       DbFacade dbFacade, Session session, Report report,
                                                       @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        boolean asc = true;
        String sort = "name";
        // Both class-level checks run before any query, so a caller lacking either permission gets
        // no partial data.
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        CredReportParams credReportParams;
        // setup
        if (reportParams != null) {
            // Stored params must be of the type this report expects; null params fall back to a
            // fresh default params object, which applies no extra restriction from the report.
            if (reportParams.getType() != ReportParamsType.CRED) {
                throw new IllegalArgumentException("Expected ReportParamsType.CRED: " + reportParams.getType());
            }
            // Cast goes through ObjectModel rather than a plain Java cast because the params
            // loaded by Hibernate may be a proxy of the base type.
            credReportParams = ObjectModel.proxySafeCast(reportParams, CredReportParams.class);
        } else {
            credReportParams = new CredReportParams();
        }
        // Cred results, criteria
        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Cred.class), Cred.class);
        // The case-insensitive name order is what the final report order rests on, since the later
        // loops keep the order of their input.
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Applies the general credential restriction from the params as query criteria; the loop
        // below only re-checks it.
        DbFacade.restrictionToCriteria_Cred(credReportParams.getGeneralCredRestriction(), criteriaBuilder_Cred.getCriteria());
        // Cred results, apply restrictions
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        for (Cred cred : listResult_Cred) {
            // Receives the raw params, which may be null, and re-checks in memory what the
            // criteria should already have enforced. A mismatch is logged as an error and the row
            // is dropped rather than reported.
            if (!passReportParamsRestrictions(cred, reportParams)) {
                logger.error("Cred should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Cred.add(cred);
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        List<Door> filteredListResult_Door = new ArrayList<>();
        // With no credentials left after filtering, no door can qualify, so the door loop is
        // skipped and the result is empty.
        if (!filteredListResult_Cred.isEmpty()) {
            for (Door door : listResult_Door) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    // A door is kept as soon as any one credential is granted access at the
                    // current time, so the inner loop stops at the first success. The worst case
                    // is doors times credentials evaluations: 50 doors and 200 credentials with no
                    // grants make 10,000 calls.
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    // Reached only when access was denied; logs the first reason the evaluation
                    // recorded.
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Door.add(door);
                }
            }
        }
        // The count is the full filtered size before paging, so a client can compute the page
        // total. For example, 57 doors with a page size of 20 give a count of 57 and three pages.
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_Door.size());
        }
        // The outer loop runs over doors in case-insensitive name order and only appends, so
        // paging slices a stable, name-sorted list.
        return applyPaginationReq(filteredListResult_Door, paginationReq);
    }

    /**
     * CRED_WITH_ACCESS_TO_DOOR
     */
    List /*Cred*/ generateReportContents_CRED_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                  DbFacade dbFacade, Session session, Report report,
                                                                  @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            // Door-side reports take device params; any other stored params type is rejected
            // instead of being ignored.
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Applies the general device restriction from the params at query level; the in-memory
        // check below re-checks it.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        // Cred results, criteria
        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Cred.class), Cred.class);
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Cred results, get the sublist
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // With no doors left after filtering, no credential can qualify, so the credential list
        // stays empty.
        if (!filteredListResult_Door.isEmpty()) {
            for (Cred cred : listResult_Cred) {
                boolean access = false;
                for (Door door : filteredListResult_Door) {
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    // A credential is kept once it has access to any one of the filtered doors
                    // now; later doors are not checked.
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Cred.add(cred);
                }
            }
        }
        if (paginationResp != null) {
            // Count is taken before paging, matching the other generators.
            paginationResp.setCount(filteredListResult_Cred.size());
        }
        return applyPaginationReq(filteredListResult_Cred, paginationReq);
    }

    /**
     * DOOR_ACCESSIBLE_BY_CRED_HOLDER
     */
    List /*Door*/ generateReportContents_DOOR_ACCESSIBLE_BY_CRED_HOLDER(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                        DbFacade dbFacade, Session session, Report report,
                                                                        @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        CredHolderReportParams credHolderReportParams;
        // setup
        if (reportParams != null) {
            // Credential holder reports require credential holder params; null params use
            // defaults.
            if (reportParams.getType() != ReportParamsType.CRED_HOLDER) {
                throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER: " + reportParams.getType());
            }
            credHolderReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderReportParams.class);
        } else {
            credHolderReportParams = new CredHolderReportParams();
        }
        // CredHolder results, criteria
        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Applies the general credential holder restriction at query level before the in-memory
        // re-check.
        DbFacade.restrictionToCriteria_CredHolder(credHolderReportParams.getGeneralCredHolderRestriction(), criteriaBuilder_CredHolder.getCriteria());
        // CredHolder results, get the sublist
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
        // Holds the credentials of every holder that passed, flattened into one list; the door
        // check below treats them as one pool.
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // apply restrictions
        for (CredHolder credHolder : listResult_CredHolder) {
            // Holders failing the in-memory check contribute none of their credentials.
            if (!passReportParamsRestrictions(credHolder, reportParams)) {
                logger.error("CredHolder should have been filtered out by criteria");
                continue;
            }
            // A holder with no credentials adds nothing and therefore cannot make any door appear.
            for (Cred cred : credHolder.getCreds()) {
                filteredListResult_Cred.add(cred);
            }
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        List<Door> filteredListResult_Door = new ArrayList<>();
        // With no credentials gathered, no door can qualify and the result is empty.
        if (!filteredListResult_Cred.isEmpty()) {
            for (Door door : listResult_Door) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                    List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                    if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                            cred,
                            door,
                            derivedDoorAccessRestrictions,
                            new DateTime(),
                            DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                            accessDeniedReasons)) {
                        access = true;
                        break;
                    }
                    logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                }
                if (access) {
                    filteredListResult_Door.add(door);
                }
            }
        }
        if (paginationResp != null) {
            paginationResp.setCount(filteredListResult_Door.size());
        }
        return applyPaginationReq(filteredListResult_Door, paginationReq);
    }

    /**
     * CRED_HOLDER_WITH_ACCESS_TO_DOOR
     */
    List /*CredHolder*/ generateReportContents_CRED_HOLDER_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                               DbFacade dbFacade, Session session, Report report,
                                                                               @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // The device restriction narrows the doors first, so every later query is keyed on this
        // reduced door set.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        // No matching doors means no holder can have access, so the privilege and holder queries
        // are skipped entirely.
        if (filteredListResult_Door.isEmpty()) {
            return new ArrayList();
        }
        // DoorAccessPriv results, criteria
        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
        // Joins the privilege to its elements, so a privilege with several elements on the chosen
        // doors can come back more than once.
        Criteria doorAccessPrivElementsCriteria = criteriaBuilder_DoorAccessPriv.getCriteria().createCriteria("elements");
        // Keeps only privileges with at least one element pointing at one of the filtered doors.
        doorAccessPrivElementsCriteria.add(Restrictions.in("door.unid", DbFacade.unidSet(filteredListResult_Door)));
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // DoorAccessPriv results, get the sublist
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());
        // CredHolder results, criteria
        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, CredHolder.class), CredHolder.class);
        // The join on bindings can return the same holder once per matching binding, which is why
        // the unid set below exists.
        Criteria privBindingsCriteria = criteriaBuilder_CredHolder.getCriteria().createCriteria("privBindings");
        // An IN restriction over an empty collection yields invalid SQL on many databases, so the
        // privilege branch is left out when no privileges matched.
        if (listResult_DoorAccessPriv.isEmpty()) {
            // No DoorAccessPrivs found, so restrict by devAsDoorAccessPriv only.
            privBindingsCriteria.add(Restrictions.in("devAsDoorAccessPriv.unid", DbFacade.unidSet(filteredListResult_Door)));
        } else {
            // A holder qualifies for the access check if one of its bindings uses one of the found
            // privileges, or binds a filtered door directly as a privilege.
            privBindingsCriteria.add(Restrictions.or(Restrictions.in("priv.unid", DbFacade.unidSet(listResult_DoorAccessPriv)), Restrictions.in("devAsDoorAccessPriv.unid", DbFacade.unidSet(filteredListResult_Door))));
        }
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc("name").ignoreCase());
        // CredHolder results, get the sublist
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());
        List<CredHolder> filteredListResult_CredHolder = new ArrayList<>();
        Set<Integer> filteredListResult_CredHolder_Unids = new HashSet<>(); // contains each filteredList CredHolder unid
        // Always true here because of the early return above.
        if (!filteredListResult_Door.isEmpty()) {
            for (CredHolder credHolder : listResult_CredHolder) {
                boolean access = false;
                // Each credential of the holder is tried against every filtered door until one
                // grants access now.
                for (Cred cred : credHolder.getCreds()) {
                    for (Door door : filteredListResult_Door) {
                        DerivedDoorAccessRestrictions derivedDoorAccessRestrictions = new DerivedDoorAccessRestrictions();
                        List<AccessDeniedReason> accessDeniedReasons = new ArrayList<>();
                        if (DoorAccessTransaction.computeDerivedDoorAccessRestrictions(
                                cred,
                                door,
                                derivedDoorAccessRestrictions,
                                new DateTime(),
                                DerivedDoorAccessRestrictions.EffectiveExpiresApplication.EXPIRES_ONLY,
                                accessDeniedReasons)) {
                            access = true;
                            break;
                        }
                        logger.debug("Door: " + door.getName() + " cred: " + cred.getName() + " accessDeniedReason: " + accessDeniedReasons.get(0));
                    }
                    // Leaves the credential loop too once any credential has granted access.
                    if (access) {
                        break;
                    }
                }
                // Deduplicates by unid and keeps the first occurrence, so name order from the
                // query is preserved. For example, a holder bound through two matching privileges
                // appears in the query result twice but is reported once.
                if (access && !filteredListResult_CredHolder_Unids.contains(credHolder.getUnid())) { // guard from possible dups
                    filteredListResult_CredHolder.add(credHolder);
                    filteredListResult_CredHolder_Unids.add(credHolder.getUnid());
                }
            }
        }
        if (paginationResp != null) {
            // Count is taken after deduplication and before paging.
            paginationResp.setCount(filteredListResult_CredHolder.size());
        }
        return applyPaginationReq(filteredListResult_CredHolder, paginationReq);
    }

    /**
     * DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR
     */
    List /*DoorAccessPriv*/ generateReportContents_DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR(WebAppRestrictionEnforcer webAppRestrictionEnforcer,
                                                                                         DbFacade dbFacade, Session session, Report report,
                                                                                         @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        boolean asc = true;
        String sort = "name";
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class)) {
            throw new ForbiddenException();
        }
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class)) {
            throw new ForbiddenException();
        }
        ReportParams reportParams = report.getParams();
        DevReportParams devReportParams;
        // setup
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.DEV) {
                throw new IllegalArgumentException("Expected ReportParamsType.DEV: " + reportParams.getType());
            }
            devReportParams = ObjectModel.proxySafeCast(reportParams, DevReportParams.class);
        } else {
            devReportParams = new DevReportParams();
        }
        // Door results, criteria
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        // No order is added to this door query, so doors follow the database order. That only
        // affects which doors feed the privilege query, not the order of the privileges returned.
        DbFacade.restrictionToCriteria_Dev(devReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Door results, get the sublist
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        // Door results, apply restrictions
        List<Door> filteredListResult_Door = new ArrayList<>();
        for (Door door : listResult_Door) {
            if (!passReportParamsRestrictions(door, reportParams)) {
                logger.error("Door should have been filtered out by criteria");
                continue;
            }
            filteredListResult_Door.add(door);
        }
        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // Without doors the privilege query is skipped, which also avoids an IN restriction over
        // an empty collection, and the report is empty.
        if (!filteredListResult_Door.isEmpty()) {
            // DoorAccessPriv results, criteria
            CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class), DoorAccessPriv.class);
            // Joining on elements can return a privilege once per element that matches a filtered
            // door.
            Criteria doorAccessPrivElementsCriteria = criteriaBuilder_DoorAccessPriv.getCriteria().createCriteria("elements");
            doorAccessPrivElementsCriteria.add(Restrictions.in("door.unid", DbFacade.unidSet(filteredListResult_Door)));
            // Privileges come back in case-insensitive name order, and the deduplication below
            // keeps the first occurrence, so the output stays name-sorted.
            criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
            // DoorAccessPriv results, get the sublist
            List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());
            // Get only the unique DoorAccessPrivs (no dup)
            Set<Integer> filteredListResult_DoorAccessPriv_Unids = new HashSet<>();
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                // Set.add returns false for a unid already seen, so each privilege is added only
                // once.
                if (filteredListResult_DoorAccessPriv_Unids.add(doorAccessPriv.getUnid())) {
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
                }
            }
        }
        if (paginationResp != null) {
            // Count is the deduplicated total before paging.
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());
        }
        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }
}
