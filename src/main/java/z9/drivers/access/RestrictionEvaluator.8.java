package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.audit.Audit;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditType;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DbChangeAuditObjRef;
import z9.om.audit.DevActionAudit;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.state.ValueRestrictionOp;
import z9.om.dev.types.DevGroup;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.DateTimeSlidingWindow;
import z9.om.incident.Incident;
import z9.om.incident.IncidentRestriction;
import z9.om.incident.IncidentState;
import z9.om.incident.IncidentStateRestriction;
import z9.om.sync.SyncObjType;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class RestrictionEvaluator
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(RestrictionEvaluator.class,
            "z9.drivers.access", "RestrictionEvaluator");

    public static boolean passAuditTypeRestriction(@CheckForNull AuditTypeRestriction restriction, @CheckForNull AuditType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The AuditTypes list.
        //
        Set<AuditType> restrictionList = restriction.getAuditTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (AuditType inList : restrictionList)
        {
            // Identity comparison is used, so the values are expected to be enum constants.
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passAuditTypeRestriction=%b for %s %s", statesMatch, AuditType.class.getSimpleName(), value));
        }
        // An inverted restriction passes everything that is not in the list. A null value matches
        // no entry, so it fails a plain list and passes an inverted one.
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passAuditChangeTypeRestriction(@CheckForNull AuditChangeTypeRestriction restriction, @CheckForNull AuditChangeType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The AuditChangeTypes list.
        //
        Set<AuditChangeType> restrictionList = restriction.getAuditChangeTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (AuditChangeType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passAuditChangeTypeRestriction=%b for %s %s", statesMatch, AuditChangeType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passDevActionTypeRestriction(@CheckForNull DevActionTypeRestriction restriction, @CheckForNull DevActionType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The DevActionType list.
        //
        Set<DevActionType> restrictionList = restriction.getDevActionTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (DevActionType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passDevActionTypeRestriction=%b for %s %s", statesMatch, DevActionType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());

    }

    public static boolean passGeneralSyncObjRestriction(@CheckForNull GeneralSyncObjRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Only DB_CHANGE audits carry an objRef.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);
            return passGeneralSyncObjRestriction(restriction, dbChangeAudit.getObjRef());
        }
        else
        {
            // Audits of any other type cannot satisfy a non-empty object restriction.
            return false;
        }
    }

    public static boolean passGeneralSyncObjRestriction(@CheckForNull GeneralSyncObjRestriction restriction, @CheckForNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        if (value == null)
        {
            return false;
        }

        // Both the type check and the specific-object check must pass.
        if (!passSyncObjTypeRestriction(restriction.getSyncObjTypeRestriction(), value))
        {
            return false;
        }

        if (!passSpecificSyncObjRestriction(restriction.getSpecificSyncObjRestriction(), value))
        {
            return false;
        }

        return true;
    }

    public static boolean passSpecificSyncObjRestriction(@CheckForNull SpecificSyncObjRestriction restriction, @CheckForNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        if (value == null)
        {
            return false;
        }

        return passSpecificSyncObjRestriction(restriction, value.getUnid());
    }

    public static boolean passSpecificSyncObjRestriction(@CheckForNull SpecificSyncObjRestriction restriction, Integer objUnid)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The unids list.
        //
        Set<Integer> restrictionUnidList = restriction.getUnids();
        if (restrictionUnidList == null || restrictionUnidList.isEmpty())
        {
            return true;
        }

        // Match the Unid.
        //
        if (objUnid != null)
        {
            // With the invert flag set, an object not in the list passes.
            boolean contains = restrictionUnidList.contains(objUnid);
            return (contains != restriction.getInvert());
        }

        // Without an object unid only an inverted restriction passes.
        //
        else
        {
            return restriction.getInvert();
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @CheckForNull SyncObjType value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The ObjTypes list.
        //
        Set<SyncObjType> restrictionList = restriction.getObjTypes();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean statesMatch = false;
        for (SyncObjType inList : restrictionList)
        {
            if (inList == value)
            {
                statesMatch = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passSyncObjTypeRestriction=%b for %s %s", statesMatch, SyncObjType.class.getSimpleName(), value));
        }
        return (statesMatch != restriction.getInvert());
    }

    public static boolean passAuditTypeRestriction(@CheckForNull AuditTypeRestriction restriction, @NonNull Audit value)
    {
        return passAuditTypeRestriction(restriction, value.getType());
    }

    public static boolean passAuditChangeTypeRestriction(@CheckForNull AuditChangeTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DB_CHANGE.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);
            return passAuditChangeTypeRestriction(restriction, dbChangeAudit.getChangeType());
        }
        else
        {
            // Only DB_CHANGE audits have a change type, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passDevActionTypeRestriction(@CheckForNull DevActionTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DEV_ACTION.
        //
        if (value.getType() == AuditType.DEV_ACTION)
        {
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(value, DevActionAudit.class);
            return passDevActionTypeRestriction(restriction, devActionAudit.getDevActionType());
        }
        else
        {
            // Only DEV_ACTION audits have an action type, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passDevActionDevRestriction(@CheckForNull GeneralDevRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Make sure this type of Audit is AuditType.DEV_ACTION.
        //
        if (value.getType() == AuditType.DEV_ACTION)
        {
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(value, DevActionAudit.class);
            return passGeneralDevRestriction(restriction, devActionAudit.getEvtDevRef());
        }
        else
        {
            // Only DEV_ACTION audits refer to a device, so other audits fail a non-empty
            // restriction.
            return false;
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @NonNull Audit value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Only DB_CHANGE audits carry an objRef.
        //
        if (value.getType() == AuditType.DB_CHANGE)
        {
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(value, DbChangeAudit.class);

            // A missing objRef fails here, before the restriction is looked at any further.
            if (dbChangeAudit.getObjRef() == null)
            {
                return false;
            }

            return passSyncObjTypeRestriction(restriction, dbChangeAudit.getObjRef());
        }
        else
        {
            return false;
        }
    }

    public static boolean passSyncObjTypeRestriction(@CheckForNull SyncObjTypeRestriction restriction, @NonNull DbChangeAuditObjRef value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A missing object type fails even an inverted type restriction, unlike a null value in
        // the list check.
        if (value.getObjType() == null)
        {
            return false;
        }

        return passSyncObjTypeRestriction(restriction, value.getObjType());
    }

    public static boolean passValueRestriction(@CheckForNull ValueRestriction restriction, @CheckForNull BigDecimal value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // The value to test.
        //
        if (value == null)
        {
            // A non-empty value restriction never passes a missing value.
            return false;
        }

        return evaluateValueRestrictionOp(restriction.getOp(), value, restriction.getValue());
    }

    public static boolean evaluateValueRestrictionOp(@NonNull ValueRestrictionOp op, @NonNull BigDecimal a, @NonNull BigDecimal b)
    {
        switch (op)
        {
            case EQ:
                // compareTo ignores scale, so 1.0 equals 1.00 here, whereas equals() would not.
                return (a.compareTo(b) == 0);
            case NE:
                return (a.compareTo(b) != 0);
            case GE:
                return (a.compareTo(b) >= 0);
            case GT:
                return (a.compareTo(b) > 0);
            case LE:
                return (a.compareTo(b) <= 0);
            case LT:
                return (a.compareTo(b) < 0);
            default:
                // Reached only if an operator is added without a case here.
                throw new IllegalArgumentException("" + op);
        }
    }


    /**
     * The passed restriction must be flat it has no submembers.
     */
    @CheckForNull
    public static Date getBeforeDate(@CheckForNull DateTimeRestriction restriction, long nowMillis)
    {
        if (restriction == null)
        {
            return null;
        }

        // If using a SlidingWindow, return the values that correspond to SlidingWindow.
        //
        DateTimeSlidingWindow slidingWindow = restriction.getSlidingWindow();
        // A null window is treated the same as EXPLICIT: the stored dates are used as they are.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT)
        {
            // ANY_TIME means no upper bound, even if a stored before-date is present.
            if (slidingWindow == DateTimeSlidingWindow.ANY_TIME)
            {
                return null;
            }
            else
            {
                return makeExplicit(slidingWindow, nowMillis).getBeforeDate();
            }
        }

        // Explicit value.
        //
        else
        {
            return restriction.getBeforeDate();
        }
    }

    /**
     * The passed restriction must be flat it has no submembers.
     */
    @CheckForNull
    public static Date getAfterDate(@CheckForNull DateTimeRestriction restriction, long nowMillis)
    {
        if (restriction == null)
        {
            return null;
        }

        // If using a SlidingWindow, return the values that correspond to SlidingWindow.
        //
        DateTimeSlidingWindow slidingWindow = restriction.getSlidingWindow();
        // A null window is treated the same as EXPLICIT: the stored dates are used as they are.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT)
        {
            // ANY_TIME means no lower bound, even if a stored after-date is present.
            if (slidingWindow == DateTimeSlidingWindow.ANY_TIME)
            {
                return null;
            }
            else
            {
                return makeExplicit(slidingWindow, nowMillis).getAfterDate();
            }
        }

        // Explicit value.
        //
        else
        {
            return restriction.getAfterDate();
        }
    }

    @NonNull
    public static DateTimeRestriction makeExplicit(@CheckForNull DateTimeSlidingWindow slidingWindow, long nowMillis)
    {
        return makeExplicit(slidingWindow, nowMillis, DateTimeZone.getDefault());
    }

    @NonNull
    public static DateTimeRestriction makeExplicit(@CheckForNull DateTimeSlidingWindow slidingWindow, long nowMillis, @NonNull DateTimeZone zone)
    {
        if (slidingWindow == null)
        {
            return new DateTimeRestriction();
        }

        switch (slidingWindow)
        {
            // EXPLICIT and ANY_TIME carry no computable bounds here, so both map to an empty
            // restriction rather than a range.
            case EXPLICIT:
            case ANY_TIME:
                return new DateTimeRestriction();
        }

        // All windows are anchored to local midnight in the given zone, so the same nowMillis can
        // give different bounds in different zones.
        DateTime todayZeroTime = new DateTime(nowMillis, zone).withTimeAtStartOfDay();

        switch (slidingWindow)
        {
            case TODAY:
                return new DateTimeRestriction(todayZeroTime.toDate(), todayZeroTime.plusDays(1).toDate());
            case YESTERDAY:
                return new DateTimeRestriction(todayZeroTime.minusDays(1).toDate(), todayZeroTime.toDate());
            case THIS_WEEK:
                // Weeks start at ISO day 1 (Monday). The upper bound is tomorrow's midnight, so
                // all of today is included: on a Wednesday this gives Monday 00:00 up to Thursday
                // 00:00.
                return new DateTimeRestriction(todayZeroTime.dayOfWeek().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_WEEK:
                // Last week runs from the Monday a week before this week's Monday up to this
                // week's Monday, so the two weeks meet without overlapping.
                return new DateTimeRestriction(todayZeroTime.dayOfWeek().withMinimumValue().minusWeeks(1).toDate(), todayZeroTime.dayOfWeek().withMinimumValue().toDate());
            case THIS_MONTH:
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_MONTH:
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(1).toDate(), todayZeroTime.dayOfMonth().withMinimumValue().toDate());
            case PAST_2_MONTHS_TO_DATE:
                // Counts the current partial month as one of the two. On 15 March this gives 1
                // February 00:00 up to 16 March 00:00.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(1).toDate(), todayZeroTime.plusDays(1).toDate());
            case PAST_3_MONTHS_TO_DATE:
                // The current month is one of the three, so the start goes back two months: on 15
                // March, 1 January.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(2).toDate(), todayZeroTime.plusDays(1).toDate());
            case PAST_6_MONTHS_TO_DATE:
                // The current month is one of the six, so the start goes back five months: on 15
                // March, 1 October of the previous year.
                return new DateTimeRestriction(todayZeroTime.dayOfMonth().withMinimumValue().minusMonths(5).toDate(), todayZeroTime.plusDays(1).toDate());
            case THIS_YEAR:
                return new DateTimeRestriction(todayZeroTime.dayOfYear().withMinimumValue().toDate(), todayZeroTime.plusDays(1).toDate());
            case LAST_YEAR:
                // Last year runs from 1 January of the previous year up to 1 January of this year.
                return new DateTimeRestriction(todayZeroTime.dayOfYear().withMinimumValue().minusYears(1).toDate(), todayZeroTime.dayOfYear().withMinimumValue().toDate());
        }

        // Unknown windows are logged and turned into an empty restriction, so they pass everything
        // instead of failing.
        logger.warn("makeExplicit: unknown/unsupported DateTimeSlidingWindow: " + slidingWindow);
        return new DateTimeRestriction();
    }

    public static void resolveSlidingWindowInZone(@CheckForNull DateTimeRestriction r, @NonNull DateTimeZone zone, long nowMillis)
    {
        if (r == null)
        {
            return;
        }

        DateTimeSlidingWindow slidingWindow = r.getSlidingWindow();
        // Rewrites the restriction in place. Once it is marked EXPLICIT, later calls read the
        // stored dates and do not slide with the clock. ANY_TIME is left alone, so it stays
        // unbounded.
        if (slidingWindow != null && slidingWindow != DateTimeSlidingWindow.EXPLICIT && slidingWindow != DateTimeSlidingWindow.ANY_TIME)
        {
            DateTimeRestriction explicit = makeExplicit(slidingWindow, nowMillis, zone);
            r.setAfterDate(explicit.getAfterDate());
            r.setBeforeDate(explicit.getBeforeDate());
            r.setSlidingWindow(DateTimeSlidingWindow.EXPLICIT);
        }
    }

    public static boolean passDateTimeRestriction(@CheckForNull DateTimeRestriction restriction, @CheckForNull Date value)
    {
        if (restriction == null)
        {
            return true;
        }

        if (restriction.isEmpty())
        {
            return true;
        }

        // The value to test.
        //
        if (value == null)
        {
            // A non-empty restriction never passes a missing date, whatever its window.
            return false;
        }

        // Both bounds are read from one timestamp, so a window cannot shift across midnight
        // between the two lookups.
        long now = System.currentTimeMillis();
        Date afterDate = getAfterDate(restriction, now);
        Date beforeDate = getBeforeDate(restriction, now);

        if (afterDate != null)
        {
            // Both bounds are inclusive. A value exactly equal to a computed before-date, such as
            // tomorrow's midnight, therefore still passes.
            if (value.compareTo(afterDate) < 0)
            {
                return false;
            }
        }

        if (beforeDate != null)
        {
            if (value.compareTo(beforeDate) > 0)
            {
                return false;
            }
        }

        return true;
    }

    public static boolean passIncidentRestriction(@CheckForNull IncidentRestriction restriction, @NonNull Incident incident)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A "none" restriction rejects every incident before the sub-restrictions are checked.
        if (restriction.isNone())
        {
            return false;
        }

        // Every sub-restriction must pass. The first failure ends the checks, and a missing
        // sub-restriction passes.
        if (!passIncidentStateRestriction(restriction.getIncidentStateRestriction(), incident))
        {
            return false;
        }

        if (!passDateTimeRestriction(restriction.getDbTimeRestriction(), incident.getDbTime()))
        {
            return false;
        }

        if (!passEvtRestriction(restriction.getEvtRestriction(), incident.getEvtRef()))
        {
            return false;
        }

        return true;
    }

    public static boolean passIncidentStateRestriction(@CheckForNull IncidentStateRestriction restriction, @NonNull Incident incident)
    {
        return passIncidentStateRestriction(restriction, incident.getState());
    }

    public static boolean passIncidentStateRestriction(@CheckForNull IncidentStateRestriction restriction, IncidentState value)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // A "none" restriction rejects every state before the list or the invert flag is looked
        // at.
        if (restriction.isNone())
        {
            return false;
        }

        // The IncidentStates list.
        //
        Set<IncidentState> restrictionList = restriction.getIncidentStates();
        // An empty or null list counts as no restriction, even when it is marked inverted.
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        boolean match = false;
        for (IncidentState inList : restrictionList)
        {
            if (inList == value)
            {
                match = true;
                break;
            }
        }

        if (logger.isTraceEnabled())
        {
            logger.trace(String.format("passIncidentStateRestriction=%b for %s %s", match, IncidentState.class.getSimpleName(), value));
        }
        return (match != restriction.getInvert());
    }
    public static boolean passGeneralPrivRestriction(@CheckForNull GeneralPrivRestriction restriction, @NonNull Priv priv)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // Every part must pass. The checks run in order and stop at the first failure.
        if (!passPrivTypeRestriction(restriction.getPrivTypeRestriction(), priv.getPrivType()))
        {
            return false;
        }

        if (!passSpecificPrivRestriction(restriction.getSpecificPrivRestriction(), priv))
        {
            return false;
        }

        if (!passLookupPrivRestriction(restriction.getLookupPrivRestriction(), priv))
        {
            return false;
        }

        if (!passPartitionRestriction(restriction.getPartitionRestriction(), priv))
        {
            return false;
        }

        return true;
    }

    public static boolean passLookupPrivRestriction(@CheckForNull LookupPrivRestriction restriction, @NonNull Priv priv)
    {
        if (restriction == null || restriction.isEmpty())
        {
            return true;
        }

        // If the restriction has an unid, it must match.
        //
        if (restriction.getUnid() != null && !NullSafe.equals(priv.getUnid(), restriction.getUnid()))
        {
            return false;
        }

        // If the restriction has a name, it must match.
        //
        if (restriction.getName() != null)
        {
            // If nameLike == true, we use SQL/LIKE rules to match the name.
            //
            if (NullSafe.equals(restriction.getNameLike(), true))
            {
                if (!sqlLike(priv.getName(), restriction.getName()))
                {
                    return false;
                }
            }

            // else we must match the name exactly.
            //
            else
            {
                if (!NullSafe.equals(priv.getName(), restriction.getName()))
                {
                    return false;
                }
            }
        }
        if (restriction.getTag() != null && !NullSafe.equals(priv.getTag(), restriction.getTag()))
        {
            return false;
        }

        if (restriction.getUuid() != null && !NullSafe.equals(priv.getUuid(), restriction.getUuid()))
        {
            return false;
        }
        return true;
    }

    public static boolean passSpecificPrivRestriction(@CheckForNull SpecificPrivRestriction restriction, @NonNull Priv priv)
    {
        final Integer privUnid = priv.getUnid();
        return passSpecificPrivRestriction(restriction, privUnid);
    }

    public static boolean passSpecificPrivRestriction(@CheckForNull SpecificPrivRestriction restriction, @CheckForNull Integer privUnid)
    {
        if (restriction == null)
        {
            return true;
        }

        if (restriction.isEmpty())
        {

            return true;
        }

        // The list.
        //
        Set<Priv> restrictionList = restriction.getPrivs();
        if (restrictionList == null || restrictionList.isEmpty())
        {
            return true;
        }

        // Privs without a unid are skipped, so they can never match and cannot be excluded by an
        // inverted restriction.
        Set<Integer> restrictionUnidList = new HashSet<>(restrictionList.size());

        for (Priv dev : restrictionList)
        {
            if (dev.getUnid() != null)
            {
                restrictionUnidList.add(dev.getUnid());
            }
        }

        // With the invert flag set, a priv not in the list passes.
        if (privUnid != null)
        {
            boolean contains = restrictionUnidList.contains(privUnid);
            return (contains != restriction.getInvert());
        }

        // Without a priv unid only an inverted restriction passes.
        //
        else
        {
            return restriction.getInvert();
        }
    }

    public static boolean inDevGroup(@NonNull Dev target, @NonNull DevGroup devGroup)
    {
        // A device without a unid cannot be searched for, so it is rejected outright instead of
        // returning false.
        if (target.getUnid() == null)
        {
            throw new IllegalArgumentException("Null target unid");
        }

        return inDevGroup(target.getUnid(), devGroup);
    }

    public static boolean inDevGroup(int targetUnid, @NonNull DevGroup devGroup)
    {
        for (Dev d : devGroup.getMembers())
        {
            // Found target.
            //
            if (NullSafe.equals(d.getUnid(), targetUnid))
            {
                return true;
            }

            // Recursively check subgroups.
            //
            if (d.getDevType() == DevType.DEV_GROUP)
            {
                if (inDevGroup(targetUnid, ObjectModel.proxySafeCast(d, DevGroup.class)))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
