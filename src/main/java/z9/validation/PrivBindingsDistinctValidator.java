/*
 * Rejects a set of privilege bindings in which two bindings agree on dates, restriction unids and
 * priv unids. isValid turns each binding into a DistinctiveFeatures key and adds it to a HashSet,
 * so the key's equals and hashCode decide what counts as a duplicate. The check is skipped when
 * DISABLE is set or when the set is a Hibernate PersistentSet that was never initialized.
 */
package z9.validation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashSet;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.collection.internal.PersistentSet;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.PrivBinding;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class PrivBindingsDistinctValidator implements ConstraintValidator<PrivBindingsDistinct, Set<? extends PrivBinding>> {

    private static final Logger logger = LogManager.getLogger(PrivBindingsDistinctValidator.class);

    /**
     * Read once from the system property when the class loads, so setting the property later has
     * no effect. Because the field is public and not final, code can also change it, and isValid
     * reads it on every call.
     */
    @SuppressFBWarnings("MS_SHOULD_BE_FINAL")
    public static boolean DISABLE = NullSafe.equals(System.getProperty("PrivBindingsDistinctValidator.DISABLE"), "true");

    @Override
    public void initialize(PrivBindingsDistinct constraintAnnotation) {
    }

    /**
     * Comparison key for one binding. It copies only the values that decide duplication, so two
     * separate binding objects with the same dates, restrictions and privs give equal keys.
     */
    static class DistinctiveFeatures {

        /**
         * Held as epoch milliseconds from getTime(), so the dates compare as instants rather than
         * as Date objects.
         */
        private final Long effective;
        private final Long expires;

        private final Set<Integer> nodeRestrictionUnids = new HashSet<>();
        private final Set<Integer> partitionRestrictionUnids = new HashSet<>();
        private final Set<Integer> accountRestrictionUnids = new HashSet<>();
        private final Set<Integer> locRestrictionUnids = new HashSet<>();
        
        private final Integer privUnid;
        private final Integer devAsDoorAccessPrivUnid;
        
        DistinctiveFeatures(PrivBinding e) {
            
            effective = e.getEffective()==null ? null : e.getEffective().getTime();
            expires = e.getExpires()==null ? null : e.getExpires().getTime();
            
            // A missing restriction, one with null members and one with no members all leave the
            // set empty, so they count as the same.
            if (e.getNodeRestriction()!=null && e.getNodeRestriction().getNodes()!=null) {
                this.nodeRestrictionUnids.addAll(DbFacade.unidSet(e.getNodeRestriction().getNodes()));
            }
            if (e.getPartitionRestriction()!=null && e.getPartitionRestriction().getPartitions()!=null) {
                this.partitionRestrictionUnids.addAll(DbFacade.unidSet(e.getPartitionRestriction().getPartitions()));
            }
            if (e.getAccountRestriction()!=null && e.getAccountRestriction().getAccounts()!=null) {
                this.accountRestrictionUnids.addAll(DbFacade.unidSet(e.getAccountRestriction().getAccounts()));
            }
            if (e.getLocRestriction()!=null && e.getLocRestriction().getLocs()!=null) {
                this.locRestrictionUnids.addAll(DbFacade.unidSet(e.getLocRestriction().getLocs()));
            }
            
            // Only the unid of each priv is kept. A missing priv is stored as null and matches
            // only another missing priv.
            privUnid = e.getPriv()==null ? null : e.getPriv().getUnid();
            devAsDoorAccessPrivUnid = e.getDevAsDoorAccessPriv()==null ? null : e.getDevAsDoorAccessPriv().getUnid();
        }

        /**
         * Adds up every component, so the result does not depend on set iteration order, and any
         * two keys that equals accepts get the same value; int overflow simply wraps. Long dates
         * contribute only their low 32 bits through intValue. Example: effective 1000, no expiry,
         * node unids {3, 5} and priv 7 give 1000 + 3 + 5 + 7 = 1015.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result += effective==null ? 0 : effective.intValue();
            result += expires==null ? 0 : expires.intValue();
            for (Integer unid : this.nodeRestrictionUnids) {
                result += unid==null ? 0 : unid.intValue();
            }
            for (Integer unid : this.partitionRestrictionUnids) {
                result += unid==null ? 0 : unid.intValue();
            }
            for (Integer unid : this.accountRestrictionUnids) {
                result += unid==null ? 0 : unid.intValue();
            }
            for (Integer unid : this.locRestrictionUnids) {
                result += unid==null ? 0 : unid.intValue();
            }
            result += privUnid==null ? 0 : privUnid.intValue();
            result += devAsDoorAccessPrivUnid==null ? 0 : devAsDoorAccessPrivUnid.intValue();
            return result;
        }

        /**
         * Compares the same eight components that hashCode sums, so keys whose sums collide are
         * still told apart here.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DistinctiveFeatures)) {
                return false;
            }
            DistinctiveFeatures e = (DistinctiveFeatures) obj;
            return NullSafe.equals(effective, e.effective)
                    && NullSafe.equals(expires, e.expires)
                    && NullSafe.contentsEqual(nodeRestrictionUnids, e.nodeRestrictionUnids)
                    && NullSafe.contentsEqual(partitionRestrictionUnids, e.partitionRestrictionUnids)
                    && NullSafe.contentsEqual(accountRestrictionUnids, e.accountRestrictionUnids)
                    && NullSafe.contentsEqual(locRestrictionUnids, e.locRestrictionUnids)
                    && NullSafe.equals(privUnid, e.privUnid)
                    && NullSafe.equals(devAsDoorAccessPrivUnid, e.devAsDoorAccessPrivUnid);
        }
    }

    /**
     * Returns false on the first binding whose features match one already seen; a null or empty
     * set of bindings passes.
     */
    @Override
    public boolean isValid(Set<? extends PrivBinding> value, ConstraintValidatorContext constraintValidatorContext) {
        
        if (DISABLE) {
            if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true: DISABLE");
            return true;
        }
        // Iterating a lazy collection that was never loaded would make Hibernate fetch it, so such
        // a set passes as valid without being read.
        if (value instanceof PersistentSet && !((PersistentSet) value).wasInitialized()) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): PersistentSet !wasInitialized, skipping validation");
            }
            return true;
        }
        if (value == null) {
            return true;
        }
        // Keys of the bindings seen so far; the lookup relies on DistinctiveFeatures.hashCode and
        // equals.
        Set<DistinctiveFeatures> set = new HashSet<>();
        for (PrivBinding e : value) {
            DistinctiveFeatures distinctiveFeatures = new DistinctiveFeatures(e);
            // Example: two bindings with priv unid 7 and no dates or restrictions build equal
            // keys, so the second one ends the scan here with an info log.
            if (set.contains(distinctiveFeatures)) {
                logger.info(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): false");
                return false;
            } else {
                set.add(distinctiveFeatures);
            }
        }
        if(logger.isTraceEnabled()) logger.trace(Logging.logPrefix(value) + "isValid(" + Logging.toRefString(value) + "): true");
        return true;
    }
}
