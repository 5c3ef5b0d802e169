package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.meta.intermediate.EmptyConstruction_ObjRefResolver;
import z9.meta.intermediate.ObjContent;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AllObjectModelClasses;
import z9.om.dev.Dev;
import z9.om.mq.SerializableTemporaryPolicy;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.TemporaryPolicyRecord;
import z9.om.policy.expression.DevExpression;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Persists the temporary policies of the {@link PolicyDriver} as {@link TemporaryPolicyRecord} rows.
 *
 * One row per temporary policy. The policy is serialized by the object model
 * ({@link AllObjectModelClasses#MQ_ONLY_WITH_SUPPORTING}) into one JSON object, together with a coarse format version number.
 *
 * Only the PolicyDriver instance that currently holds the PolicyDriver lease writes or deletes rows (see {@link #put}).
 */
@Obfuscate
public class TemporaryPolicyStore {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(TemporaryPolicyStore.class, "z9.drivers.policy", "TemporaryPolicyStore");

    /** The database mutations go through. */
    @NonNull
    private final DbFacade dbFacade;

    /** True iff this PolicyDriver instance currently holds the PolicyDriver lease. Only the holder writes the table. */
    @NonNull
    private final BooleanSupplier leaseHeld;

    /**
     * Written as "_v" into every envelope. decode only warns when a stored version differs, and an
     * envelope without "_v" reads as version 0.
     */
    static final int FORMAT_VERSION = 1;

    /** A stored temporary policy in force, together with its key. */
    public static final class Loaded {

        @NonNull
        public final TemporaryPolicyKey key;
        @NonNull
        public final Policy policy;

        Loaded(@NonNull TemporaryPolicyKey key, @NonNull Policy policy) {
            this.key = key;
            this.policy = policy;
        }
    }

    public TemporaryPolicyStore(@NonNull DbFacade dbFacade, @NonNull BooleanSupplier leaseHeld) {
        this.dbFacade = dbFacade;
        this.leaseHeld = leaseHeld;
    }

    /**
     * Loads the stored temporary policies in force, one per key. Expired ones and those whose device no longer exists are
     * deleted afterwards.
     *
     * @param objectModel object model the stored policies are loaded against.
     */
    @NonNull
    public synchronized List<Loaded> load(@NonNull ObjectModel objectModel) {

        // a later record with the same key replaces an earlier one
        Map<TemporaryPolicyKey, Loaded> byKey = new LinkedHashMap<>();
        // Unids of expired records and of records whose device is gone. They are deleted only
        // after the reading session is closed, and only by the lease holder.
        List<Long> obsolete = new ArrayList<>();

        Session s = dbFacade.openSession();
        try {
            List<TemporaryPolicyRecord> records = (List<TemporaryPolicyRecord>)s.createQuery("from TemporaryPolicyRecord r order by r.addOrder").list();
            rebuild(records, s, objectModel, byKey, obsolete);
        }
        catch (RuntimeException e) {
            // rollback logs its own failures instead of throwing, so the exception rethrown here
            // is always the original one.
            rollback(s);
            throw e;
        }
        finally {
            dbFacade.closeSession(s);
        }

        // deleted in a separate session, after the reading one is closed
        if (!obsolete.isEmpty()) {
            // Without the lease nothing is deleted, and the same records are found obsolete again
            // on the next load.
            delete(obsolete);
        }

        logger.info("load: " + byKey.size() + " temporary policies in force");
        // Order follows the first record seen for each key, since replacing a LinkedHashMap value
        // keeps its position.
        return new ArrayList<>(byKey.values());
    }

    /**
     * Deserializes the stored records into the Policies in force now. Expired records and those whose device no longer exists
     * are collected for deletion; unreadable ones are skipped and left stored. Records come in addOrder, so the last one wins
     * for each key.
     */
    private void rebuild(@NonNull List<TemporaryPolicyRecord> records, @NonNull Session session, @NonNull ObjectModel objectModel, @NonNull Map<TemporaryPolicyKey, Loaded> byKey, @NonNull List<Long> obsolete) {

        Date now = new Date();
        for (TemporaryPolicyRecord record : records) {
            // An expiry equal to now counts as expired, the same as the delete in put.
            if (isExpired(record.getExpires(), now)) {
                obsolete.add(record.getUnid());
                continue;
            }

            try {
                SerializableTemporaryPolicy m = decode(record.getPolicy());

                // the device of the stored policy no longer exists, remove it
                if (m.getDevUnid() != null && session.get(Dev.class, m.getDevUnid()) == null) {
                    logger.info("load: dropping temporary policy " + record.getPolicyKey() + ", its device no longer exists");
                    obsolete.add(record.getUnid());
                    continue;
                }

                Policy policy = toPolicy(m, session, objectModel);
                // A record without an assertion, devUnid or Dev is skipped here but not marked
                // obsolete, so it stays stored.
                if (policy == null) {
                    continue;
                }
                TemporaryPolicyKey key = toKey(m);
                byKey.put(key, new Loaded(key, policy));
            }
            catch (Exception ex) {
                // Parse failures and property names unknown to toKey land here. Such rows stay
                // until a put with the same key, or their expiry, removes them.
                logger.error("load: skipping unreadable temporary policy " + record.getPolicyKey() + ", left stored: " + ex, ex);
            }
        }
    }

    /**
     * Stores a temporary policy in one transaction, replacing any stored policy with the same key and deleting the expired ones.
     * Nothing is stored unless this instance holds the PolicyDriver lease.
     *
     * @param key the key of the temporary policy.
     * @param policy the temp policy to store.
     *
     * @return true iff the policy has been stored into the database.
     */
    public synchronized boolean put(@NonNull TemporaryPolicyKey key, @NonNull Policy policy) {

        // Serializing comes before the lease check, so an unserializable policy is reported even
        // on an instance without the lease.
        SerializableTemporaryPolicy m = toSerializable(key, policy, "");
        if (m == null) {
            // toSerializable already logged why
            return false;
        }

        String json;
        try {
            json = encode(m);
        }
        catch (Exception ex) {
            logger.error(String.format("put: cannot serialize temporary policy %s: %s", key, ex), ex);
            return false;
        }

        // only the lease holder writes the table
        if (!leaseHeld.getAsBoolean()) {
            logger.error("put: not stored, this instance does not hold the PolicyDriver lease: " + key);
            return false;
        }

        Date now = new Date();

        Session s = dbFacade.openSession();
        try {
            try {
                // The delete and the insert share one transaction, so a failure leaves any stored
                // record for the key in place.
                DbFacade.beginTransactionIfNotActive(s);

                String policyKey = policyKey(key);
                // removes any stored policy with the same key, and the expired ones
                s.createQuery("delete from TemporaryPolicyRecord r where r.policyKey = ?0 or r.expires <= ?1").setParameter(0, policyKey).setParameter(1, now).executeUpdate();

                // the new record goes after the largest stored add order
                Long maxAddOrder = (Long)s.createQuery("select max(r.addOrder) from TemporaryPolicyRecord r").uniqueResult();
                TemporaryPolicyRecord record = new TemporaryPolicyRecord();
                record.setPolicyKey(policyKey);
                // An empty table gives 1. With a largest addOrder of 7 the new record gets 8, so
                // load reads it last and it wins for its key.
                record.setAddOrder(maxAddOrder == null ? 1L : maxAddOrder + 1L);
                record.setDevUnid(key.devUnid);
                record.setName(policy.getName());
                // A null expiry is stored as is, and such a record never expires.
                record.setExpires(policy.getExpires());
                record.setPolicy(json);
                s.save(record);

                DbFacade.flushAndCommit(s);

                if (logger.isDebugEnabled()) {
                    logger.debug("put: stored " + policyKey + " at " + record.getAddOrder());
                }

                return true;
            }
            catch (RuntimeException ex) {
                // A failure in the delete, insert or commit rolls back all of it and returns
                // false. The session is still closed below.
                rollback(s);
                logger.error("put: cannot store temporary policy " + key + ": " + ex, ex);
                return false;
            }
        }
        finally {
            dbFacade.closeSession(s);
        }
    }

    /**
     * Removes temporary policies that have been found obsolete, in a transaction of its own.
     */
    private void delete(@NonNull List<Long> unids) {

        // only the lease holder deletes
        if (!leaseHeld.getAsBoolean()) {
            logger.error("delete: " + unids.size() + " obsolete temporary policies not deleted, this instance does not hold the PolicyDriver lease");
            return;
        }

        Session s = dbFacade.openSession();
        try {
            DbFacade.beginTransactionIfNotActive(s);
            s.createQuery("delete from TemporaryPolicyRecord r where r.unid in (:unids)").setParameterList("unids", unids).executeUpdate();
            DbFacade.flushAndCommit(s);
        }
        catch (RuntimeException ex) {
            rollback(s);
            logger.error("delete: cannot delete " + unids.size() + " obsolete temporary policies: " + ex, ex);
        }
        finally {
            dbFacade.closeSession(s);
        }
    }

    /**
     * Rolls back only an active transaction. Its own failure is logged, not thrown, so callers
     * keep the exception they are handling.
     */
    private static void rollback(@NonNull Session s) {
        try {
            if (DbFacade.transactionActive(s)) {
                s.getTransaction().rollback();
            }
        }
        catch (RuntimeException e) {
            logger.warn("rollback: " + e, e);
        }
    }

    /** Key for table row.policyKey. */
    @NonNull
    static String policyKey(@NonNull TemporaryPolicyKey key) {
        // Fields joined by ':'. A null field is written as the text "null", so two keys differing
        // only in null versus a value named "null" share a row key.
        return key.devUnid + ":" + key.devAspect + ":" + key.property + ":" + key.policyPriority;
    }

    static boolean isExpired(@CheckForNull Date expires, @NonNull Date now) {
        // a policy without an expiry never expires
        return expires != null && !expires.after(now);
    }

    /*
     * Builds a serializable temporary policy from a key and its Policy.
     *
     * @param logPrefix prefix for the log entries about this policy; it is kept in the object but not encoded.
     *
     * @return the SerializableTemporaryPolicy, or null if the Policy does not have exactly one DevAspectStatePolicyAssertion.
     */
    @CheckForNull
    public static SerializableTemporaryPolicy toSerializable(@NonNull TemporaryPolicyKey key, @NonNull Policy policy, String logPrefix) {

        // Only single-assertion policies can be stored, because toPolicy rebuilds exactly one
        // assertion.
        if (policy.getAssertions().size() != 1) {
            logger.warn(logPrefix + "toSerializable: expected exactly one assertion, got " + policy.getAssertions().size() +
                    "; skipping");
            return null;
        }
        PolicyAssertion only = policy.getAssertions().iterator().next();
        if (!(ObjectModel.deProxy(only) instanceof DevAspectStatePolicyAssertion)) {
            logger.warn(logPrefix + "toSerializable: assertion is not a DevAspectStatePolicyAssertion; skipping");
            return null;
        }

        // a copy of the assertion with an empty DevExpression; the device is kept as devUnid instead
        DevAspectStatePolicyAssertion assertion = new DevAspectStatePolicyAssertion(ObjectModel.proxySafeCast(only, DevAspectStatePolicyAssertion.class));
        // Clearing the expression on the copy keeps the device out of the JSON. toPolicy rebuilds
        // it from devUnid.
        assertion.setDevExpression(new DevExpression());

        // Only the account unid is kept. toPolicy looks the Account up again, and a missing
        // Account leaves the policy without one.
        Integer accountUnid = policy.getAccount() == null ? null : policy.getAccount().getUnid();
        return new SerializableTemporaryPolicy(
                policy.getName(),
                policy.getEvalOrder(),
                policy.getPolicyPriority(),
                policy.getExpires(),
                accountUnid,
                key.devUnid,
                key.devAspect,
                key.property == null ? null : key.property.name(),
                assertion,
                logPrefix);
    }

    /*
     * Builds the effective policy from the persisted bean.
     *
     * @return the Policy for insertion into PolicyDriver or null if the stored values cannot be recreated.
     */
    @CheckForNull
    public static Policy toPolicy(@NonNull SerializableTemporaryPolicy m, @NonNull Session session, @NonNull ObjectModel objectModel) {

        if (m.getAssertion() == null || m.getDevUnid() == null) {
            logger.warn(m.getLogPrefix() + "toPolicy: missing assertion or devUnid, ignoring");
            return null;
        }
        // Checked again here because callers of this public method may not have done the device
        // check in rebuild.
        Dev dev = session.get(Dev.class, m.getDevUnid());
        if (dev == null) {
            logger.warn(m.getLogPrefix() + "toPolicy: no Dev for unid " + m.getDevUnid() + ", ignoring");
            return null;
        }

        // reattach the device to the assertion
        DevAspectStatePolicyAssertion assertion = m.getAssertion();
        assertion.setDevExpression(new DevExpression(dev));

        Policy policy = new Policy();
        policy.setName(m.getName());
        // Restored policies are always enabled, since no enabled flag is stored.
        policy.setEnabled(true);
        // A stored null evalOrder keeps the new Policy's default.
        if (m.getEvalOrder() != null) {
            policy.setEvalOrder(m.getEvalOrder());
        }
        policy.setPolicyPriority(m.getPolicyPriority());
        policy.setExpires(m.getExpires());
        if (m.getAccountUnid() != null) {
            policy.setAccount((Account)session.get(Account.class, m.getAccountUnid()));
        }
        policy.getAssertions().add(assertion);

        PolicyDriver.fullyLoad(objectModel, policy);
        return policy;
    }

    /*
     * @return the TemporaryPolicyKey of the persisted bean.
     */
    @NonNull
    public static TemporaryPolicyKey toKey(@NonNull SerializableTemporaryPolicy m) {
        // The property round-trips by enum name. A stored name no longer in DevAspectStateProperty
        // makes valueOf throw IllegalArgumentException.
        return new TemporaryPolicyKey(m.getDevUnid(), m.getDevAspect(), m.getDevAspectStateProperty() == null ? null : DevAspectStateProperty.valueOf(m.getDevAspectStateProperty()), m.getPolicyPriority());
    }

    /*
     * Object model of the message queue classes, used to serialize temporary policies.
     */
    private static final ObjectModel objectModel_MqOnly = mqOnlyObjectModel();

    /**
     * Built once when the class loads and shared by encode and decode, so both use the same class
     * set.
     */
    private static ObjectModel mqOnlyObjectModel() {
        ObjectModel om = new ObjectModel();
        om.configure(AllObjectModelClasses.MQ_ONLY_WITH_SUPPORTING);
        return om;
    }

    /*
     * Serializes the temporary policy into a JSON envelope holding the format version ("_v") and the policy, without its
     * logPrefix.
     */
    @NonNull
    static String encode(@NonNull SerializableTemporaryPolicy m) throws Exception {
        JSONObject policy = (JSONObject)objectModel_MqOnly.json().toJSON(m, null, null);
        // logPrefix only feeds log messages. decode sets it to "" when it is absent.
        policy.remove("logPrefix");
        JSONObject envelope = new JSONObject();
        envelope.put("_v", FORMAT_VERSION);
        envelope.put("policy", policy);
        // stored as ASCII only
        return escapeNonAscii(envelope.toString());
    }

    @NonNull
    static String escapeNonAscii(@NonNull String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            }
            else {
                sb.append(String.format("\\u%04x", (int)c));
            }
        }
        return sb.toString();
    }

    /*
     * Parses an envelope written by encode, warning if its format version differs from the one written now.
     */
    @NonNull
    static SerializableTemporaryPolicy decode(@NonNull String json) throws Exception {
        JSONObject envelope = new JSONObject(json);
        int version = envelope.optInt("_v", 0);
        if (version != FORMAT_VERSION) {
            logger.warn("decode: stored format version " + version + ", this version writes " + FORMAT_VERSION + "; reading what it understands");
        }
        ObjContent content = objectModel_MqOnly.json().jsonToObjContent(envelope.getJSONObject("policy"), SerializableTemporaryPolicy.class);
        SerializableTemporaryPolicy m = (SerializableTemporaryPolicy)objectModel_MqOnly.fromIntermediate(content, new ArrayList<>(), new EmptyConstruction_ObjRefResolver());

        // encode drops logPrefix, so without this a decoded policy would put "null" in front of
        // its log messages.
        if (m.getLogPrefix() == null) {
            m.setLogPrefix("");
        }
        return m;
    }
}
