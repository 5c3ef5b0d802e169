package z9.om.ledger;

import edu.umd.cs.findbugs.annotations.CheckForNull;

/**
 * Pure derivation of a {@link LedgerStatus} from already-fetched values.
 * The caller fetches the inputs; there are no repository calls here.
 */
public final class LedgerStatusDeriver
{
	private LedgerStatusDeriver()
	{
	}

	/**
	 * Precedence: not eligible, then edge FAILED, then edge VERIFIED, then cloud FAILED, then
	 * cloud VERIFIED, else CLOUD_PENDING. For example eligible, edge VERIFIED, no confirmation,
	 * cloud FAILED gives EDGE_VERIFIED_PENDING_CONFIRMATION; edge PENDING and cloud null gives
	 * CLOUD_PENDING.
	 */
	public static LedgerStatus derive(
		boolean hasUuid,
		boolean ledgerEligible,
		@CheckForNull LedgerVerificationStatus edgeStatus,
		boolean hasReceivedConfirmation,
		@CheckForNull LedgerVerificationStatus cloudStatus)
	{
		// Records without a uuid or not eligible for the ledger are not ledgered.
		if (!(hasUuid && ledgerEligible))
		{
			return LedgerStatus.NOT_LEDGERED;
		}

		// Edge status takes precedence over cloud status.
		if (edgeStatus == LedgerVerificationStatus.FAILED)
		{
			return LedgerStatus.EDGE_FAILED;
		}
		// An edge status of PENDING or null falls through to the cloud checks, so it is never
		// reported as an EDGE_* status.
		if (edgeStatus == LedgerVerificationStatus.VERIFIED)
		{
			return hasReceivedConfirmation
				? LedgerStatus.EDGE_CONFIRMED
				: LedgerStatus.EDGE_VERIFIED_PENDING_CONFIRMATION;
		}

		// Cloud-recorded: no edge verdict.
		if (cloudStatus == LedgerVerificationStatus.FAILED)
		{
			return LedgerStatus.CLOUD_FAILED;
		}
		if (cloudStatus == LedgerVerificationStatus.VERIFIED)
		{
			return LedgerStatus.CLOUD_ATTESTED;
		}

		// No edge verdict and the cloud has not yet verified.
		return LedgerStatus.CLOUD_PENDING;
	}
}
