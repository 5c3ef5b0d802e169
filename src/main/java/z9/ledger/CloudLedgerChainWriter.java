package z9.ledger;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.LockMode;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.om.Account;
import z9.om.ledger.ChainRecord;
import z9.om.ledger.LedgerRecordType;
import z9.om.ledger.LedgerVerificationStatus;

/**
 * Per-account serialized append of {@link ChainRecord}s to the cloud chain.
 *
 * <p>The account's row is locked until the caller's transaction ends, and a
 * JVM monitor per account is held around the find-last, sign and save steps,
 * so that concurrent appends for the same account do not race on the chain
 * head.
 */
public final class CloudLedgerChainWriter {

    /**
     * The locks live in this JVM only, so appends from other processes for the same account are
     * not serialized by them.
     */
    private static final Logger logger = LogManager.getLogger(CloudLedgerChainWriter.class);

    /**
     * Lock key for server mode (null accountUnid), kept apart from any real
     * accountUnid.
     */
    private static final Integer SERVER_MODE_ACCOUNT = Integer.MIN_VALUE;

    private final CloudLedgerSigner signer;

    /**
     * Entries are never removed, so there is one lock object per account ever seen, kept for the
     * writer's lifetime.
     */
    private final ConcurrentHashMap<Integer, Object> accountLocks = new ConcurrentHashMap<>();

    public CloudLedgerChainWriter(@NonNull CloudLedgerSigner pSigner) {
        this.signer = pSigner;
    }

    /**
     * putIfAbsent settles a race so that two threads always end up with the same monitor for a
     * key.
     */
    private Object lockFor(@CheckForNull Integer pAccountUnid) {
        Integer key = (pAccountUnid == null) ? SERVER_MODE_ACCOUNT : pAccountUnid;
        Object existing = accountLocks.get(key);
        if (existing != null) return existing;
        Object created = new Object();
        Object raced = accountLocks.putIfAbsent(key, created);
        return raced == null ? created : raced;
    }

    /**
     * Append a single record under the per-account lock. Returns the saved
     * {@link ChainRecord}, or {@code null} if the signer is unavailable or
     * signing fails.
     *
     * @param pSession  Hibernate session used to read the chain head and save
     * @param pAccountUnid account scope (null = server mode)
     * @param pRecordType chain record type to write
     * @param pRecordUuid the record's uuid, or null
     * @param pContentHashHex the hex content hash of this record
     * @param pEdgeControllerUuid the edge controller uuid, or null
     * @param pEdgeChainIndex the edge chain index, or null
     * @param pEdgeRecordHash the edge record hash, or null
     * @param pSourceUnid the source unid, or null
     * @return the saved record, or null on append failure
     */
    @CheckForNull
    public ChainRecord appendCloudRecord(
            @NonNull Session pSession,
            @CheckForNull Integer pAccountUnid,
            @NonNull LedgerRecordType pRecordType,
            @CheckForNull String pRecordUuid,
            @NonNull String pContentHashHex,
            @CheckForNull String pEdgeControllerUuid,
            @CheckForNull Long pEdgeChainIndex,
            @CheckForNull String pEdgeRecordHash,
            @CheckForNull Long pSourceUnid) {

        // Readiness is checked outside the lock, so provisioning may run concurrently for
        // different accounts.
        if (!signer.isReady()) {
            // Try to provision a signing key before giving up.
            boolean minted = signer.ensureProvisioned();
            if (!minted) {
                logger.error("CloudLedgerChainWriter: cloud ledger signer unavailable; skipping cloud chain record "
                        + "(recordType=" + pRecordType + " recordUuid=" + pRecordUuid + ")");
                return null;
            }
        }

        // The account row lock is held until the caller commits, so an append in another session
        // waits here and then reads the committed head. It is taken before the monitor so that a
        // waiting session never holds the monitor.
        if (pAccountUnid != null) pSession.get(Account.class, pAccountUnid, LockMode.PESSIMISTIC_WRITE);
        // The head read, the index and hash derivation, and the save must stay under one monitor;
        // otherwise two appends could get the same chainIndex and prevHash.
        synchronized (lockFor(pAccountUnid)) {
            ChainRecord prev = DbFacade.findLastCloudChainRecordForAccount(pSession, pAccountUnid);
            // The next index is one past the head, e.g. a head at 41 gives 42. An empty chain, or
            // a head with a null index, gives 0.
            long chainIndex = (prev == null) ? 0L
                    : ((prev.getChainIndex() == null) ? 0L : prev.getChainIndex().longValue() + 1L);
            // prevHash is rebuilt from the head's stored fields, not read from a stored hash, so
            // those fields must round-trip exactly. Nulls map to 0 or "" in the same way the
            // writer does.
            String prevHash = (prev == null)
                    ? LedgerChainCodec.genesisPrevHashHex()
                    : LedgerChainCodec.recordHashHexFromFields(
                            prev.getCanonicalVersion(),
                            prev.getChainIndex() == null ? 0L : prev.getChainIndex().longValue(),
                            prev.getRecordType() == null ? 0 : prev.getRecordType().ordinal(),
                            prev.getRecordUuid() == null ? "" : prev.getRecordUuid(),
                            prev.getContentHash() == null ? "" : prev.getContentHash(),
                            prev.getPrevHash() == null ? "" : prev.getPrevHash());

            // A null uuid is hashed and signed as "" but stored as null, matching how prevHash
            // rebuilds it later.
            String uuidForEntry = (pRecordUuid == null) ? "" : pRecordUuid;
            byte[] entry = LedgerChainCodec.chainEntry(
                    CloudLedgerCanonical.CANONICAL_VERSION_V1,
                    chainIndex,
                    pRecordType.ordinal(),
                    uuidForEntry,
                    pContentHashHex,
                    prevHash);

            // The signature covers exactly the chain entry bytes, so every field fed in above must
            // be saved unchanged below.
            byte[] sig = signer.sign(entry);
            if (sig == null) {
                logger.error("CloudLedgerChainWriter: signing failed; skipping cloud chain record "
                        + "(recordType=" + pRecordType + " chainIndex=" + chainIndex + ")");
                return null;
            }

            ChainRecord r = new ChainRecord();
            r.setCanonicalVersion(CloudLedgerCanonical.CANONICAL_VERSION_V1);
            r.setRecordType(pRecordType);
            r.setRecordUuid(pRecordUuid);
            r.setChainIndex(chainIndex);
            r.setContentHash(pContentHashHex);
            r.setPrevHash(prevHash);
            r.setSignature(LedgerChainCodec.toHex(sig));
            r.setAccountUnid(pAccountUnid);
            r.setEdgeControllerUuid(pEdgeControllerUuid);
            r.setEdgeChainIndex(pEdgeChainIndex);
            r.setEdgeRecordHash(pEdgeRecordHash);
            r.setSourceUnid(pSourceUnid);
            // Records written here are marked VERIFIED at once, and the received time is the
            // cloud's clock.
            r.setVerificationStatus(LedgerVerificationStatus.VERIFIED);
            r.setReceivedTime(new Date());

            // Only saved to the session; the commit and flush are up to the caller. The monitor is
            // released before that happens, the account row lock only at the commit.
            pSession.save(r);
            return r;
        }
    }
}
