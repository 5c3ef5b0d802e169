package z9.report;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import z9.db.CriteriaBuilder;
import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.report.ReportStorageLockerRef;
import z9.om.api.report.StorageLockerUsageReportContentElement;
import z9.om.api.report.SystemStatusReportContent_ControllerStats;
import z9.om.api.report.SystemStatusReportContent_DoorStats;
import z9.om.dev.Dev;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.CommState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.Evt;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtLocRef;
import z9.om.report.Report;
import z9.om.report.ReportParams;
import z9.om.report.ReportParamsType;
import z9.om.report.StorageLockerUsageReportParams;
import z9.util.Dates;
import z9.util.Logging;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.ForbiddenException;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ReportContentGenerator {

    private static final Logger logger = LogManager.getLogger(ReportContentGenerator.class);
    
    /**
     * Counts controllers by their state for the system status report. The four Integer counters
     * are advanced only if they are non-null, so leaving one null keeps it null in the output
     * instead of reporting it as zero.
     */
    static class SystemStatusReportContent_ControllerStats_Counter {
        
        public int count;
        
        public int count_OFFLINE;
        
        public int count_ONLINE;
        
        public int count_TAMPER;
        
        public int count_POWER;
        
        public int count_AnyError;

        public Integer count_EMERGENCY_STATIC_STATE_LOCKED;

        public Integer count_EMERGENCY_STATIC_STATE_UNLOCKED;

        public Integer count_LAST_DB_BACKUP_WARNING;

        public Integer count_SOFTWARE_VERSION_WARNING;

        public SystemStatusReportContent_ControllerStats toSystemStatusReportContent_ControllerStats() {
            return new SystemStatusReportContent_ControllerStats(
                    count,
                    count_OFFLINE,
                    count_ONLINE,
                    count_TAMPER,
                    count_POWER,
                    count_AnyError,
                    count_EMERGENCY_STATIC_STATE_LOCKED,
                    count_EMERGENCY_STATIC_STATE_UNLOCKED,
                    count_LAST_DB_BACKUP_WARNING,
                    count_SOFTWARE_VERSION_WARNING
            );
        }
        
        /**
         * Same as the full overload, with no backup or software version state. Those two counters
         * are therefore never advanced by this call.
         */
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, DoorModeType doorModeType) {
            increment(commState, tamperState, powerState, doorModeType, null, null);
        }

        /**
         * Increments counters
         * @param commState comm state
         * @param tamperState tamper state
         * @param powerState power state
         * @param doorModeType door mode type
         */
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, DoorModeType doorModeType, ActivityState activityState_LAST_DB_BACKUP,
                              ActivityState activityState_SOFTWARE_VERSION) {
            // A controller adds at most one to count_AnyError, however many conditions it has. For
            // example, a controller that is both offline and tampered adds one to count_OFFLINE,
            // one to count_TAMPER and one to count_AnyError.
            boolean anyError = false;
            if (commState != null) {
                switch (commState) {
                    case OFFLINE: {
                        count_OFFLINE++;
                        
                        anyError = true;
                        
                        break;
                    }
                    case ONLINE: {
                        count_ONLINE++;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if (tamperState != null) {
                switch (tamperState) {
                    case TAMPER: {
                        count_TAMPER++;

                        anyError = true;

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if(powerState != null) {
                switch (powerState) {
                    case OFF_PRIMARY_POWER: {
                        count_POWER++;

                        anyError = true;

                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // Emergency door modes are counted but do not set anyError.
            if (count_EMERGENCY_STATIC_STATE_LOCKED != null && doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED) {
                count_EMERGENCY_STATIC_STATE_LOCKED = count_EMERGENCY_STATIC_STATE_LOCKED + 1;
            }

            if (count_EMERGENCY_STATIC_STATE_UNLOCKED != null && doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
                count_EMERGENCY_STATIC_STATE_UNLOCKED = count_EMERGENCY_STATIC_STATE_UNLOCKED + 1;
            }

            // Both WARNING and ACTIVE count as a warning and as an error.
            if (count_LAST_DB_BACKUP_WARNING != null && (activityState_LAST_DB_BACKUP == ActivityState.WARNING || activityState_LAST_DB_BACKUP == ActivityState.ACTIVE)) {
                count_LAST_DB_BACKUP_WARNING = count_LAST_DB_BACKUP_WARNING + 1;

                anyError = true;
            }

            if (count_SOFTWARE_VERSION_WARNING != null && (activityState_SOFTWARE_VERSION == ActivityState.WARNING || activityState_SOFTWARE_VERSION == ActivityState.ACTIVE)) {
                count_SOFTWARE_VERSION_WARNING = count_SOFTWARE_VERSION_WARNING + 1;

                anyError = true;
            }
            
            if (anyError) {
                count_AnyError++;
            }
            
            // count is advanced for every call, including one where every state is null.
            count++;
        }
    }
    
    /**
     * Counts doors by their state for the system status report. Each call is one door, and a door
     * adds at most one to count_AnyError no matter how many conditions apply.
     */
    static class SystemStatusReportContent_DoorStats_Counter {
        
        public int count;
        
        public int count_OFFLINE;
        
        public int count_ONLINE;
        
        public int count_FORCED;
        
        public int count_MONITORED_OPEN;
        
        public int count_HELD;
        
        public int count_TAMPER;
        
        public int count_POWER;
        
        public int count_BATTERY;
        
        public int count_JAMMED;
        
        public int count_AnyError;
        
        public int count_STORAGE_LOCKER;
        
        public int count_STORAGE_LOCKER_OCCUPIED;
        
        public int count_STORAGE_LOCKER_AVAILABLE;

        public int count_EMERGENCY_STATIC_STATE_LOCKED;

        public int count_EMERGENCY_STATIC_STATE_UNLOCKED;

        public SystemStatusReportContent_DoorStats toSystemStatusReportContent_DoorStats() {
            return new SystemStatusReportContent_DoorStats(
                    count,
                    count_OFFLINE,
                    count_ONLINE,
                    count_FORCED,
                    count_MONITORED_OPEN,
                    count_HELD,
                    count_TAMPER,
                    count_POWER,
                    count_BATTERY,
                    count_JAMMED,
                    count_AnyError,
                    count_STORAGE_LOCKER,
                    count_STORAGE_LOCKER_OCCUPIED,
                    count_STORAGE_LOCKER_AVAILABLE,
                    count_EMERGENCY_STATIC_STATE_LOCKED,
                    count_EMERGENCY_STATIC_STATE_UNLOCKED
            );
        }
        
        public void increment(CommState commState, TamperState tamperState, PowerState powerState, BatteryState batteryState, ActivityState activityState_DOOR_FORCED, ActivityState activityState_DOOR_MONITORED_OPEN, ActivityState activityState_DOOR_HELD, ActivityState activityState_DOOR_JAMMED, DoorModeType doorModeType, DevUse devUse, ActivityState activityState_STORAGE_LOCKER_OCCUPIED) {
            boolean anyError = false;

            if (commState != null) {
                switch (commState) {
                    case OFFLINE: {
                        count_OFFLINE++;
                        
                        anyError = true;
                        
                        break;
                    }
                    case ONLINE: {
                        count_ONLINE++;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            if (tamperState != null) {
                switch (tamperState) {
                    case TAMPER: {
                        count_TAMPER++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (powerState != null) {
                switch (powerState) {
                    case OFF_PRIMARY_POWER: {
                        count_POWER++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (batteryState != null) {
                switch (batteryState) {
                    // Low, critical and failed batteries all go into the one battery counter.
                    case BATTERY_LOW: 
                    case BATTERY_CRITICAL:
                    case BATTERY_FAIL: {
                        count_BATTERY++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_JAMMED != null) {
                switch (activityState_DOOR_JAMMED) {
                    case ACTIVE: {
                        count_JAMMED++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_FORCED != null) {
                switch (activityState_DOOR_FORCED) {
                    case ACTIVE: {
                        count_FORCED++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_MONITORED_OPEN != null) {
                switch (activityState_DOOR_MONITORED_OPEN) {
                    case ACTIVE: {
                        count_MONITORED_OPEN++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (activityState_DOOR_HELD != null) {
                switch (activityState_DOOR_HELD) {
                    case ACTIVE: {
                        count_HELD++;
                        
                        anyError = true;
                        
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            
            if (anyError) {
                count_AnyError++;
            }
            // Emergency modes and storage locker occupancy do not mark a door as having an error,
            // so they are checked after anyError has been applied.
            if (doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_LOCKED) {
                count_EMERGENCY_STATIC_STATE_LOCKED++;
            } else if (doorModeType == DoorModeType.EMERGENCY_STATIC_STATE_UNLOCKED) {
                count_EMERGENCY_STATIC_STATE_UNLOCKED++;
            }
            // Occupied and available are counted only for storage locker doors. A locker whose
            // occupied state is null or another value adds to count_STORAGE_LOCKER only, so
            // OCCUPIED plus AVAILABLE can be less than STORAGE_LOCKER.
            if (devUse == DevUse.DOOR_STORAGE_LOCKER) {
                count_STORAGE_LOCKER++;
                
                if (activityState_STORAGE_LOCKER_OCCUPIED != null) {
                    switch (activityState_STORAGE_LOCKER_OCCUPIED) {
                        case ACTIVE: {
                            count_STORAGE_LOCKER_OCCUPIED++;
                            
                            break;
                        }
                        case INACTIVE: {
                            count_STORAGE_LOCKER_AVAILABLE++;
                            
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
            
            count++;
        }
    }
    
    /**
     * Pairs a STORAGE_LOCKER_OCCUPIED event with the STORAGE_LOCKER_UNOCCUPIED event that ends it.
     * Both fields are set only while the event list is walked, and a pair is kept only once both
     * events are present.
     */
    static class StorageLockerOccupiedUnoccupiedPair {
        
        public Evt occupiedEvt;
        
        public Evt unoccupiedEvt;

        public String toLoggingString() {
            return "Pair[" +
                    "occupied=" + Logging.evtToString(occupiedEvt) +
                    " unoccuiped=" + Logging.evtToString(unoccupiedEvt) +
                    "]";
        }

        /**
         * Counts as valid only when the gap from occupied to unoccupied lies within
         * MIN_VALID_OCCUPIED_DURATION and MAX_VALID_OCCUPIED_DURATION, both bounds inclusive. Both
         * events must have a non-null hwDateTime, which the caller checks before any pair is
         * built.
         */
        public boolean validUsage() {
            DateTime occupiedDateTime = occupiedEvt.getHwDateTime();
            DateTime unoccupiedDateTime = unoccupiedEvt.getHwDateTime();
            
            // The gap is in milliseconds. For example, occupied at 10:00:00.000 and unoccupied at
            // 10:05:00.000 gives 300000.
            long difference = unoccupiedDateTime.getMillis() - occupiedDateTime.getMillis();
            
            if (difference >= MIN_VALID_OCCUPIED_DURATION && difference <= MAX_VALID_OCCUPIED_DURATION) {
                return true;
            }
            
            return false;
        }
    }

    /**
     * Builds storage locker usage rows: for each viewable storage locker door, ordered by name
     * ignoring case, the number of valid occupied/unoccupied pairs per day. The caller must be
     * allowed to view both Dev and Evt, or ForbiddenException is thrown. A report with no params
     * uses default StorageLockerUsageReportParams. Params of any other type cause
     * IllegalArgumentException.
     */
    List generateReportContents_STORAGE_LOCKER_USAGE(WebAppRestrictionEnforcer webAppRestrictionEnforcer, DbFacade dbFacade, Session session, Report report, @CheckForNull ReportPaginationRequest paginationReq, @CheckForNull ReportPaginationResponse paginationResp) throws Exception {
        List<StorageLockerUsageReportContentElement> result = new ArrayList<>();
        
        // asc and sort are not read here. The order comes from the door query and the date sort
        // below.
        boolean asc = true;
        String sort = "name";
        
        if (!webAppRestrictionEnforcer.allowViewClass(Dev.class)) {
            throw new ForbiddenException();
        }
        
        if (!webAppRestrictionEnforcer.allowViewClass(Evt.class)) {
            throw new ForbiddenException();
        }
        
        StorageLockerUsageReportParams storageLockerUsageReportParams;
        
        ReportParams reportParams = report.getParams();
        
        if (reportParams != null) {
            if (reportParams.getType() != ReportParamsType.STORAGE_LOCKER_USAGE) {
                throw new IllegalArgumentException("Expected ReportParamsType.STORAGE_LOCKER_USAGE: " + reportParams.getType());
            }
            
            storageLockerUsageReportParams = ObjectModel.proxySafeCast(reportParams, StorageLockerUsageReportParams.class);
        } else {
            storageLockerUsageReportParams = new StorageLockerUsageReportParams();
        }
        
        CriteriaBuilder criteriaBuilder_Door = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Door.class), Door.class);
        
        DbFacade.restrictionToCriteria_Dev(storageLockerUsageReportParams.getGeneralDevRestriction(), criteriaBuilder_Door.getCriteria());
        // Both restrictions are added to the same criteria, so a door must match the user's
        // general device restriction and also the fixed storage locker restriction.
        DbFacade.restrictionToCriteria_Dev(STORAGE_LOCKER_USAGE_DEV_RESTRICTION(), criteriaBuilder_Door.getCriteria());
        
        criteriaBuilder_Door.getCriteria().addOrder(Order.asc("name").ignoreCase());
        
        List<Door> listResult_Door = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Door.list());
        
        for (Door door : listResult_Door) {
            List<StorageLockerOccupiedUnoccupiedPair> pairs = new ArrayList<>();
            
            CriteriaBuilder criteriaBuilder_Evt = webAppRestrictionEnforcer.viewableCriteria(DbFacade.createCriteriaBuilder(session, Evt.class), Evt.class);
            
            // Sorting by hwTime is what makes the pairing below work, since each unoccupied event
            // is matched to the nearest earlier occupied event.
            criteriaBuilder_Evt.getCriteria().addOrder(Order.asc("hwTime").ignoreCase());
            criteriaBuilder_Evt.getCriteria().add(Restrictions.eq("evtDevRef.unid", door.getUnid()));
            
            DbFacade.restrictionToCriteria_Evt(STORAGE_LOCKER_USAGE_EVT_RESTRICTION(storageLockerUsageReportParams.getHwTimeRestriction()), criteriaBuilder_Evt.getCriteria());
            
            StorageLockerOccupiedUnoccupiedPair pair = null;
            
            List<Evt> listResult_Evt = webAppRestrictionEnforcer.viewableSublist(criteriaBuilder_Evt.list());
            
            if (!listResult_Evt.isEmpty()) {
                
                for (Evt evt : listResult_Evt) {
                    // Events with no hardware time are skipped without affecting any open pair.
                    // This also keeps the time comparisons and validUsage from receiving null.
                    if (evt.getHwDateTime() == null) {
                        logger.warn("Evt has null hwDateTime: " + Logging.evtToString(evt));
                        
                        continue;
                    }
                    
                    // A new occupied event always replaces any open pair. With the sequence
                    // occupied, occupied, unoccupied, the first occupied event is dropped and only
                    // the second one is paired.
                    if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_OCCUPIED) {
                        pair = new StorageLockerOccupiedUnoccupiedPair();
                        
                        pair.occupiedEvt = evt;
                    } else if (evt.getEvtCode() == EvtCode.STORAGE_LOCKER_UNOCCUPIED) {
                        // An unoccupied event with no open occupied event is ignored. This
                        // happens, for example, when the first event in range is an unoccupied
                        // event.
                        if (pair != null && pair.occupiedEvt != null) {
                            pair.unoccupiedEvt = evt;
                            
                            // The events come sorted by hwTime, so this case can arise only when
                            // hwTime and hwDateTime disagree. Such a pair is logged and dropped.
                            if (pair.unoccupiedEvt.getHwDateTime().isBefore(pair.occupiedEvt.getHwDateTime())) {
                                logger.warn("Unoccupied evt before occupied evt: " + pair.toLoggingString());
                            } else if (!pair.validUsage()) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Filtering out invalid usage: " + pair.toLoggingString());
                                }
                            } else {
                                pairs.add(pair);
                            }
                            
                            // The pair is closed whether it was kept, filtered out or logged as
                            // out of order. The next unoccupied event then needs a fresh occupied
                            // event before it can be paired.
                            pair = null;
                        }
                    }
                }
            }
            
            // The dates are "yyyy-mm-dd" strings, so sorting them in a TreeSet gives chronological
            // order. The result rows for each door therefore come out oldest date first.
            TreeSet<String> orderedDates = new TreeSet<>();
            
            Map<String, List<StorageLockerOccupiedUnoccupiedPair>> byDate = new HashMap<>();
            
            for (StorageLockerOccupiedUnoccupiedPair pair1 : pairs) {
                // A use is counted on the date of its occupied event, even when the unoccupied
                // event falls on a later day. For example, occupied at 23:50 and unoccupied at
                // 00:10 counts once, on the earlier date.
                java.sql.Date date = Dates.toSqlDate(pair1.occupiedEvt.getHwDateTime());
                
                String dateStr = date.toString();
                
                List<StorageLockerOccupiedUnoccupiedPair> listForDate = byDate.get(dateStr);
                
                if (listForDate == null) {
                    listForDate = new ArrayList<>();
                    
                    byDate.put(dateStr, listForDate);
                    
                    orderedDates.add(dateStr);
                }
                
                listForDate.add(pair1);
            }
            
            for (String dateStr : orderedDates) {
                List<StorageLockerOccupiedUnoccupiedPair> listForDate = byDate.get(dateStr);
                
                if (listForDate == null || listForDate.isEmpty()) {
                    continue;
                }
                
                // This parses the same string that java.sql.Date.toString produced above, so the
                // round trip cannot fail.
                java.sql.Date date = java.sql.Date.valueOf(dateStr);
                
                StorageLockerUsageReportContentElement element = new StorageLockerUsageReportContentElement();
                
                element.setEvtDevRef(new ReportStorageLockerRef(door));
                
                if (door.getLoc() != null) {
                    element.setEvtLocRef(new EvtLocRef(door.getLoc()));
                }
                
                element.setDate(date);
                // One row is produced for each door and date that has at least one valid use.
                // Dates with no valid uses produce no row at all, rather than a row with a count
                // of zero.
                element.setUsageCount(listForDate.size());
                
                result.add(element);
            }
        }

        // The reported count is the total number of rows before pagination, not the size of the
        // page returned.
        if (paginationResp != null) {
            paginationResp.setCount(result.size());
        }
        
        return applyPaginationReq(result, paginationReq);
    }
}
