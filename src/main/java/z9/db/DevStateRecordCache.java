/*
 * Reads device state records from a backing store, either all of them or a subset chosen by device
 * unids or by restriction objects, and returns them sorted or keyed by unid; it also builds
 * stripped-down copies of Dev, Account and Partition objects. Restriction-based reads funnel
 * downward: the GeneralDevRestriction overload calls the SpecificDevRestriction overload, which
 * collects unids and calls the unid-set overload, which queries the store and sorts with the
 * shared comparator. A null or empty restriction at either level falls back to the unrestricted
 * read. Writes and single lookups go straight to the backing store.
 */
package z9.db;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.drivers.access.RestrictionEvaluator;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Partition;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.state.DevStateRecord;
import z9.util.Logging;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.DevRef;

/**
 * Gives access to DevStateRecords held in a DevStateRecordCacheBackingStore.
 **/
@Obfuscate
public class DevStateRecordCache {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DevStateRecordCache.class, "z9.db", "DevStateRecordCache");
    
    /**
     * Created once in the constructor; every read and write in this class delegates to it.
     */
    private final DevStateRecordCacheBackingStore backingStore;
    
    public DevStateRecordCache() {
        backingStore = new DevStateRecordCacheBackingStoreImpl_Local();
    }
    
    // Builds a lightweight copy of the Dev holding only unid, name, type, account and partition.
    static Dev createDev(Dev src) {
        if(src == null) {
            return null;
        }
        
        Integer devUnid = src.getUnid();
        String name = src.getName();
        DevType devType = src.getDevType();
        Account account = src.getAccount();
        Partition partition = src.getPartition();
        
        Dev dev;
        try {
            // Builds the concrete subclass through its no-argument constructor; a null devType
            // also ends up in the fallback below, because the resulting NullPointerException is
            // caught as an Exception.
            dev = devType.getDevClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            logger.error("Unable to create Dev subclass of type: " + devType + ": " + e, e);
            // The fallback keeps the original type, so a later dev type filter still sees the
            // right type even though the subclass could not be built.
            dev = new Dev();
            dev.setDevType(devType);
        }
        dev.setUnid(devUnid);
        dev.setName(name);
        if(account != null) {
            // The account and partition are copied, not shared, so the copy keeps only the fields
            // the helpers below set.
            dev.setAccount(createAccount(account));
        }
        if(partition != null) {
            dev.setPartition(createPartition(partition));
        }
        
        return dev;
    }
    
    static Account createAccount(Account src) {
        if(src == null) {
            return null;
        }
        Account result = new Account();
        result.setEnabled(src.getEnabled());
        result.setUnid(src.getUnid());
        if(src.getParent() != null) {
            // Recursion copies the whole parent chain, keeping only enabled and unid at each
            // level.
            result.setParent(createAccount(src.getParent()));
        }
        
        return result;
    }
    
    static Partition createPartition(Partition src) {
        if(src == null) {
            return null;
        }
        Partition result = new Partition();
        result.setUnid(src.getUnid());
        return result;
    }
    
    
    /**
     * The result carries nothing but the unid, with no type, name, account or partition.
     */
    static Dev createDev(Integer devUnid) {
        Dev dev = new Dev();
        dev.setUnid(devUnid);
        return dev;
    }

    public static Set<Dev> createDevs(Set<Integer> unids) {
        Set<Dev> result = new HashSet<>();
        for(Integer unid : unids) {
            result.add(createDev(unid));
        }
        return result;
    }
    
    /**
     * Shared by the sorting getAll overloads; getAllAsMap does not sort.
     */
    private final IntUniqueComparator intUniqueComparator = new IntUniqueComparator();
    
    @NonNull
    public List<DevStateRecord> getAll() {
        List<DevStateRecord> result = backingStore.getAll();
        // Sorts in place, so the backing store must hand back a modifiable list.
        result.sort(intUniqueComparator);
        return result;
    }
    
    public static boolean canEvaluate(@CheckForNull GeneralDevRestriction r) {
        if(r == null) {
            return false;
        }
        // a non-empty specific dev restriction can always be evaluated
        if(r.getSpecificDevRestriction() != null && ! r.getSpecificDevRestriction().isEmpty()) {
            return true;
        }
        // and all of these other things would require getting outside support objects
        
        return (r.getDevModRestriction() == null || r.getDevModRestriction().isEmpty())
                && (r.getDevSubTypeRestriction() == null || r.getDevSubTypeRestriction().isEmpty())
                && (r.getDevUseRestriction() == null || r.getDevUseRestriction().isEmpty())
                && (r.getZoneTypeRestriction() == null || r.getZoneTypeRestriction().isEmpty())
                && (r.getSpecificControlledAreaRestriction() == null || r.getSpecificControlledAreaRestriction().isEmpty())
                && (r.getSpecificControllerRestriction() == null || r.getSpecificControllerRestriction().isEmpty())
                && (r.getDevGroupRestriction() == null || r.getDevGroupRestriction().isEmpty())
                && (r.getDevAncestorRestriction() == null || r.getDevAncestorRestriction().isEmpty())
                && (r.getLookupDevRestriction() == null || r.getLookupDevRestriction().isEmpty())
                && (r.getAccountRestriction() == null || r.getAccountRestriction().isEmpty())
                && (r.getPartitionRestriction() == null || r.getPartitionRestriction().isEmpty());
    }
    
    @NonNull
    public List<DevStateRecord> getAll(@CheckForNull GeneralDevRestriction r) {
        if(logger.isTraceEnabled()) logger.trace("getAll: " + Logging.generalDevRestrictionToString(r));
        
        // A null or empty restriction returns everything, even though other fields are not
        // inspected.
        if(r == null || r.isEmpty()) {
            if(logger.isTraceEnabled()) logger.trace("getAll: restriction is null or empty, returning all");
            
            return getAll();
        }
        if(logger.isTraceEnabled()) logger.trace("getAll: getting using " + Logging.specificDevRestrictionToString(r.getSpecificDevRestriction()));
        // Only the specific dev part and the dev type part of r are applied here; the other
        // restriction kinds in r are not looked at, which canEvaluate reports.
        List<DevStateRecord> result = getAll(r.getSpecificDevRestriction());

        // additionally filter by dev type
        if(r.getDevTypeRestriction() != null && ! r.getDevTypeRestriction().isEmpty()) {
            List<DevStateRecord> filtered = new ArrayList<>();
            for(DevStateRecord record : result) {
                if(RestrictionEvaluator.passDevTypeRestriction(r.getDevTypeRestriction(), record.getDev().getDevType())) {
                    if(logger.isTraceEnabled()) logger.trace("getAll: passes DevTypeRestriction" + new DevRef(record.getDev()));
                    filtered.add(record);
                } else {
                    if(logger.isTraceEnabled()) logger.trace("getAll: does not pass DevTypeRestriction" + new DevRef(record.getDev()));
                }
            }
            // Built by walking result in order, so the sort from the store query is kept.
            return filtered;
        }

        return result;
    }
    
    
    /**
     * This method returns all DevStateRecords that should be returned by this SpecificDevRestriction
     * 
     * @param   r The SpecificDevRestriction that is allowing access to the DevStateRecord
     * @return     All of the DevStateRecords that can be accessed by r
     */
    @NonNull
    public List<DevStateRecord> getAll(@CheckForNull SpecificDevRestriction r) {
        if(logger.isTraceEnabled()) logger.trace("getAll: " + Logging.specificDevRestrictionToString(r));
        if(r == null || r.isEmpty()) {
            if(logger.isTraceEnabled()) logger.trace("getAll: restriction is null or empty, returning all");
            
            return getAll();
        }
        
        Set<Integer> devUnids = new HashSet<>();
        
        // Null devs and devs without a unid are skipped. For devs {5, null, a dev with a null
        // unid} and invert false, this ends in getAll({5}, false).
        for(Dev dev : r.getDevs()) {
            if(dev != null && dev.getUnid() != null) {
                devUnids.add(dev.getUnid());
            }
        }
        if(logger.isTraceEnabled()) logger.trace("getAll: devUnids: " + devUnids);
        // The invert flag is passed through unchanged; what it means is decided by the backing
        // store.
        return getAll(devUnids, r.getInvert());
    }

    @NonNull
    public List<DevStateRecord> getAll(@NonNull Set<Integer> devUnids, boolean invert) {
        if(logger.isTraceEnabled()) logger.trace("getAll: devUnids=" + devUnids + " invert=" + invert);
        List<DevStateRecord> result = backingStore.getAll(devUnids, invert);
        result.sort(intUniqueComparator);
        return result;
    }
    
    @NonNull
    public Map<Integer,DevStateRecord> getAllAsMap(@NonNull Set<Integer> devUnids) {
        // Defaults to a non-inverted lookup.
        return getAllAsMap(devUnids, false);
    }
    
    @NonNull
    public Map<Integer,DevStateRecord> getAllAsMap(@NonNull Set<Integer> devUnids, boolean invert) {
        if(logger.isTraceEnabled()) logger.trace("getAllAsMap: devUnids=" + devUnids + " invert=" + invert);
        
        Map<Integer,DevStateRecord> result = new HashMap<>();

        List<DevStateRecord> resultList = backingStore.getAll(devUnids, invert);

        for(DevStateRecord r : resultList) {
            // Keyed by the dev's unid; if two records share a unid, the later one in the list
            // replaces the earlier.
            result.put(r.getDev().getUnid(), r);
        }
        return result;
    }
    
    @CheckForNull
    public DevStateRecord getDevStateRecord(int devUnid) {
        // Returns null when the store has no record for that unid.
        return backingStore.get(devUnid);
    }
    
    public void saveUpdateDelete( @NonNull Set<DevStateRecord> toSaveOrUpdate, @NonNull Set<DevStateRecord> toDelete) {
        backingStore.saveUpdateDelete(toSaveOrUpdate, toDelete);
    }
    
}
