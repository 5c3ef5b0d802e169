package z9.ledger;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Signs cloud chain entries for {@link CloudLedgerChainWriter}: a DER ECDSA P-256 signature over
 * the canonical chain entry bytes.
 */
public interface CloudLedgerSigner {

    /**
     * @return true if a signing key is available, so that {@link #sign} can be called
     */
    boolean isReady();

    /**
     * Provisions a signing key if none is available yet.
     *
     * @return true if a signing key is available afterwards
     */
    boolean ensureProvisioned();

    /**
     * @param entry the canonical chain entry bytes
     * @return the DER signature over entry, or null if signing failed
     */
    @CheckForNull
    byte[] sign(@NonNull byte[] entry);
}
