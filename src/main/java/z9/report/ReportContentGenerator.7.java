package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountRestriction;
import z9.om.PartitionRestriction;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.PrivBinding;
import z9.om.credholder.CredHolder;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Door;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.report.CredHolderReportParams;
import z9.om.report.CredReportParams;
import z9.om.report.PrivReportParams;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

/**
 * Annotated so this class keeps its name and members, since it is used from outside this code.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {

    @SuppressWarnings("hiding")
	private final static Logger logger = LogManager.getLogger(ReportContentGenerator.class);

    private final Z9DaemonGlobals daemonGlobals;

    /**
     * Joins the values with commas for use inside an SQL "in (...)" list; for example {3, 7} gives
     * "3,7". The order follows the set's iteration order. An empty set gives an empty string.
     */
    static String toInClauseContent(Set<Integer> set) {
        boolean first = true;
        String result = "";
        for (Integer i : set) {
            if (first)
                first = false;
            else
                result += ",";
            result += i;
        }
        return result;
    }

    /**
     * Builds a native query returning (unid, devMod, devUse) rows for enabled devices of one type.
     * The branch depends on which of the account and partition refs are given. Only the first row
     * value is read as the unid by optimizedDevQueryToDev, so every branch must keep this column
     * order.
     */
    @NonNull
    SQLQuery createOptimizedDevQuery(Session session, DevType devType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef, @CheckForNull AccountRestriction accountRestriction, @CheckForNull String additionalAnd, @CheckForNull PartitionRestriction partitionRestriction) {
        SQLQuery query;
        String devTypeDiscriminatorName = devType.getDevClass().getSimpleName();
        String accountRestrictionAnd;
        Set<Integer> accountRestrictionAccountUnids;
        String partitionRestrictionAnd;
        Set<Integer> partitionRestrictionPartitionUnids;
        String partitionUnidColumn = "\"partition_unid\"";

        // Callers pass the extra condition without a leading "and". It is prefixed here so it can
        // be appended directly after the enabled check. Null means no extra condition.
        if (additionalAnd == null)
            additionalAnd = "";
        else
            additionalAnd = " and " + additionalAnd;

        // An absent or empty restriction adds no condition. When invert is set, the listed
        // accounts are excluded instead of required.
        if (accountRestriction != null && !accountRestriction.isEmpty()) {
            accountRestrictionAccountUnids = DbFacade.unidSet(accountRestriction.getAccounts());
            // A null invert flag counts as false.
            boolean invert = NullSafe.equals(accountRestriction.getInvert(), true);
            accountRestrictionAnd = " and account_unid " + (invert ? "not in" : "in") +  " (" + toInClauseContent(accountRestrictionAccountUnids) + ")";
        } else {
            accountRestrictionAccountUnids = null;
            accountRestrictionAnd = "";
        }

        if (partitionRestriction != null && !partitionRestriction.isEmpty()) {
            partitionRestrictionPartitionUnids = DbFacade.unidSet(partitionRestriction.getPartitions());
            partitionRestrictionAnd = " and \"partition_unid\" in (" + toInClauseContent(partitionRestrictionPartitionUnids) + ")";
        } else {
            partitionRestrictionPartitionUnids = null;
            partitionRestrictionAnd = "";
        }

        // With neither ref given, only the type, enabled flag, extra condition and account
        // restriction apply.
        if(evtAccountRef == null && evtPartitionRef == null) {
            query = session.createSQLQuery("select unid, devMod, devUse from Dev where dev_type='" + devTypeDiscriminatorName + "' and Dev.enabled = :enabled" + additionalAnd + accountRestrictionAnd);
            query.setParameter("enabled", Boolean.TRUE);
        }
        else if (evtPartitionRef == null) {
            if(accountRestriction != null && !NullSafe.equals(accountRestriction.getIncludeChildren(), true)){
            
            }
            // The joins let a device match when its own account, that account's parent, or the
            // grandparent is the given account. Accounts deeper than two levels below it are not
            // reached. Columns shared by Dev and Account are qualified with the table name, as in
            // Dev.unid.
            query = session.createSQLQuery(
                   "select Dev.unid, devMod, devUse " +
                   "from Dev " +
                   "join Account on Dev.account_unid = Account.unid " +
                   "left join Account parent on Account.parent_unid = parent.unid " +
                   "left join Account grandparent on parent.parent_unid = grandparent.unid " +
                   "where dev_type = :devType and Dev.enabled = :enabled "+ additionalAnd+" " +
                   "and (Account.unid = :accountUnid " +
                   "      or parent.unid = :accountUnid " +
                   "      or grandparent.unid = :accountUnid)"+
                   accountRestrictionAnd
           );
           query.setParameter("devType", devTypeDiscriminatorName);
           query.setParameter("accountUnid", evtAccountRef.getUnid());
           query.setParameter("enabled", Boolean.TRUE);
        } else if (evtAccountRef == null) {
            // With only a partition ref, the device must be in that partition, together with any
            // partition restriction.
            String q = "select unid, devMod, devUse from Dev where dev_type='" + devTypeDiscriminatorName + "' and Dev.enabled = :enabled" + additionalAnd + " and " + partitionUnidColumn + "=:partitionUnid" + partitionRestrictionAnd;
            query = session.createSQLQuery(q);
            query.setParameter("partitionUnid", evtPartitionRef.getUnid());
            query.setParameter("enabled", Boolean.TRUE);

        } else {
            if(accountRestriction != null && !NullSafe.equals(accountRestriction.getIncludeChildren(), true)){
            
            }
            // With both refs, the account hierarchy match and the partition match must both hold,
            // along with both restrictions.
            query = session.createSQLQuery(
        		   "select Dev.unid, devMod, devUse "+
        		   "from Dev "+
        		   "join Account on Dev.account_unid = Account.unid "+
        		   "left join Account parent on Account.parent_unid = parent.unid "+
        		   "left join Account grandparent on parent.parent_unid = grandparent.unid "+
        		   "where dev_type = :devType and Dev.enabled = :enabled " +additionalAnd+" "+
        		   "and (Account.unid = :accountUnid "+
        		   "      or parent.unid = :accountUnid "+
        		   "      or grandparent.unid = :accountUnid) "+
                   accountRestrictionAnd + " and " + partitionUnidColumn + " = :partitionUnid " + partitionRestrictionAnd
            );
            query.setParameter("devType", devTypeDiscriminatorName);
            query.setParameter("accountUnid", evtAccountRef.getUnid());
            query.setParameter("partitionUnid", evtPartitionRef.getUnid());
            query.setParameter("enabled", Boolean.TRUE);
        }

        return query;
    }

    /**
     * Copies one row from createOptimizedDevQuery into dev. Row values go through toString so any
     * numeric type the driver returns can be parsed. devMod and devUse are stored as enum
     * ordinals, so a value of "2" selects values()[2]. An ordinal outside the enum's range throws
     * ArrayIndexOutOfBoundsException. A null or blank value leaves the field on dev unchanged.
     */
    static void optimizedDevQueryToDev(Object[] row, Dev dev) {
        dev.setUnid(Integer.parseInt(row[0].toString()));
        if (row[1] != null && !NullSafe.isNullOrBlank(row[1].toString())) {
            dev.setDevMod(DevMod.values()[Integer.parseInt(row[1].toString())]);
        }
        if (row[2] != null && !NullSafe.isNullOrBlank(row[2].toString())) {
            dev.setDevUse(DevUse.values()[Integer.parseInt(row[2].toString())]);
        }
    }

    /**
     * Loads the maintenance driver config through the daemon's config and command line. A missing
     * config is reported as a NullPointerException rather than returned as null.
     */
    DbMaintenanceDriverConfig getDbMaintenanceDriverConfig(@NonNull DbFacade dbFacade, @NonNull Session session) {
        if (logger.isTraceEnabled())
            logger.trace("Loading DbMaintenanceDriverConfig from db");
        DbMaintenanceDriverConfig config = Z9DaemonConfigIO.getDriverConfig(
            daemonGlobals.daemonConfig,
            daemonGlobals.commandLine,
            dbFacade.getDbMgr().getObjectModel(),
            session,
            DbMaintenanceDriverConfig.class
        );
        if (config == null)
            throw new NullPointerException("No DbMaintenanceDriverConfig");
        return config;
    }

    /**
     * Lists the door access privileges bound to at least one credential that passes the report's
     * credential restriction. Results come back sorted by name, ignoring case.
     */
    List generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED(@NonNull WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(Door.class))
            throw new ForbiddenException();

        // A report without params uses a default CredReportParams. Params of any other type are
        // rejected.
        final ReportParams reportParams = report.getParams();
        final CredReportParams credReportParams;
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.CRED)
                throw new IllegalArgumentException("Expected ReportParamsType.CRED: " + reportParams.getType());
            credReportParams = ObjectModel.proxySafeCast(reportParams, CredReportParams.class);
        } else {
            credReportParams = new CredReportParams();
        }

        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, Cred.class),
            Cred.class
        );
        // The sort order is set on the criteria so that the credential list comes back already
        // ordered by name.
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        DbFacade.restrictionToCriteria_Cred(
            credReportParams.getGeneralCredRestriction(),
            criteriaBuilder_Cred.getCriteria()
        );

        // Trims the query result down to objects the current user may view.
        @SuppressWarnings("unchecked")
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());

        List<Cred> filteredListResult_Cred = new ArrayList<>();
        for (Cred cred : listResult_Cred) {
            // The criteria should already have removed these, so a failure here is logged as an
            // error and the credential is dropped.
            if (!passReportParamsRestrictions(cred, reportParams)) {
                logger.error("Cred should have been filtered out by criteria");
                continue;
            }

            filteredListResult_Cred.add(cred);
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // With no matching credentials the result stays empty, and the privilege loop is skipped.
        if (!filteredListResult_Cred.isEmpty()) {
            // A privilege is kept as soon as any matching credential has a binding to it. Bindings
            // with no privilege are ignored. The cost grows with privileges × credentials ×
            // bindings per credential.
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    boolean matchPrivBinding = false;
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
            }
        }

        // The count is set before pagination, so it is the total number of matches, not the size
        // of one page.
        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());

        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }

    /**
     * Lists the credentials that have at least one binding to a door access privilege passing the
     * report's privilege restriction. Results are sorted by name, ignoring case.
     */
    List generateReportContents_CRED_WITH_ACCESS_TO_DOOR_ACCESS_PRIV(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(Cred.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
            throw new ForbiddenException();

        // A report without params uses a default PrivReportParams. Params of any other type are
        // rejected.
        final ReportParams reportParams = report.getParams();
        final PrivReportParams privReportParams;
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.PRIV)
                throw new IllegalArgumentException("Expected ReportParamsType.PRIV: " + reportParams.getType());
            privReportParams = ObjectModel.proxySafeCast(reportParams, PrivReportParams.class);
        } else {
            privReportParams = new PrivReportParams();
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());

        DbFacade.restrictionToCriteria_Priv(
            privReportParams.getGeneralPrivRestriction(),
            criteriaBuilder_DoorAccessPriv.getCriteria()
        );

        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
            if (!passReportParamsRestrictions(doorAccessPriv, reportParams)) {
                logger.error("DoorAccessPriv should have been filtered out by criteria");
                continue;
            }

            filteredListResult_DoorAccessPriv.add(doorAccessPriv);
        }

        CriteriaBuilder criteriaBuilder_Cred = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, Cred.class),
            Cred.class
        );
        // The credential list itself is not filtered by the report params. Only its bindings to
        // the selected privileges decide whether a credential is kept.
        criteriaBuilder_Cred.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        @SuppressWarnings("unchecked")
        List<Cred> listResult_Cred = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Cred.list());

        List<Cred> filteredListResult_Cred = new ArrayList<>();
        // With no matching privileges no credential can qualify, so the result stays empty.
        if (!filteredListResult_DoorAccessPriv.isEmpty()) {
            for (Cred cred : listResult_Cred) {
                boolean access = false;
                for (DoorAccessPriv doorAccessPriv : filteredListResult_DoorAccessPriv) {
                    boolean matchPrivBinding = false;
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_Cred.add(cred);
            }
        }

        // This is the total before paging.
        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_Cred.size());

        return applyPaginationReq(filteredListResult_Cred, paginationReq);
    }

    /**
     * Lists the door access privileges reachable through any credential of a credential holder
     * that passes the holder restriction. Results are sorted by name, ignoring case.
     */
    List generateReportContents_DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {

        final boolean asc = true;
        final String sort = "name";

        // Ensure that we can view all objects we are going to read
        if (!webAppRestrictionEnforcer.allowViewClass(CredHolder.class))
            throw new ForbiddenException();
        if (!webAppRestrictionEnforcer.allowViewClass(DoorAccessPriv.class))
            throw new ForbiddenException();

        // A report without params uses a default CredHolderReportParams. Params of any other type
        // are rejected.
        final ReportParams reportParams = report.getParams();
        final CredHolderReportParams credHolderReportParams;
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.CRED_HOLDER)
                throw new IllegalArgumentException("Expected ReportParamsType.CRED_HOLDER: " + reportParams.getType());
            credHolderReportParams = ObjectModel.proxySafeCast(reportParams, CredHolderReportParams.class);
        } else {
            credHolderReportParams = new CredHolderReportParams();
        }

        CriteriaBuilder criteriaBuilder_CredHolder = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, CredHolder.class),
            CredHolder.class
        );
        criteriaBuilder_CredHolder.getCriteria().addOrder(Order.asc(sort).ignoreCase());
        DbFacade.restrictionToCriteria_CredHolder(
            credHolderReportParams.getGeneralCredHolderRestriction(),
            criteriaBuilder_CredHolder.getCriteria()
        );

        @SuppressWarnings("unchecked")
        List<CredHolder> listResult_CredHolder = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_CredHolder.list());

        // Collects the credentials of every passing holder into one flat list. A holder with no
        // credentials contributes nothing.
        List<Cred> filteredListResult_Cred = new ArrayList<>();
        for (CredHolder credHolder : listResult_CredHolder) {
            if (!passReportParamsRestrictions(credHolder, reportParams)) {
                logger.error("CredHolder should have been filtered out by criteria");
                continue;
            }

            for (Cred cred : credHolder.getCreds())
                filteredListResult_Cred.add(cred);
        }

        CriteriaBuilder criteriaBuilder_DoorAccessPriv = webAppRestrictionEnforcer.viewableCriteria(
            DbFacade.createCriteriaBuilder(session, DoorAccessPriv.class),
            DoorAccessPriv.class
        );
        criteriaBuilder_DoorAccessPriv.getCriteria().addOrder(Order.asc("name").ignoreCase());
        @SuppressWarnings("unchecked")
        List<DoorAccessPriv> listResult_DoorAccessPriv = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_DoorAccessPriv.list());

        List<DoorAccessPriv> filteredListResult_DoorAccessPriv = new ArrayList<>();
        // If no holder contributed a credential, the result stays empty.
        if (!filteredListResult_Cred.isEmpty()) {
            for (DoorAccessPriv doorAccessPriv : listResult_DoorAccessPriv) {
                boolean access = false;
                for (Cred cred : filteredListResult_Cred) {
                    boolean matchPrivBinding = false;
                    for (PrivBinding pb : DbFacade.getPrivBindings(cred)) {
                        if (pb.getPriv() != null)
                            if (NullSafe.equals(pb.getPriv().getUnid(), doorAccessPriv.getUnid())) {
                                matchPrivBinding = true;
                                break;
                            }
                    }
                    if (matchPrivBinding) {
                        access = true;
                        break;
                    }
                }
                if (access)
                    filteredListResult_DoorAccessPriv.add(doorAccessPriv);
            }
        }

        // This is the total before paging.
        if (paginationResp != null)
            paginationResp.setCount(filteredListResult_DoorAccessPriv.size());

        return applyPaginationReq(filteredListResult_DoorAccessPriv, paginationReq);
    }



}
