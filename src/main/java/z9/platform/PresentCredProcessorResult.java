package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.drivers.access.RemoteDoorAccessTransactionProcessor;
import z9.drivers.access.dataformat.BitBuffer;
import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;

//-----------------------------------------------------------------------------------------------
// PresentCredProcessorResult: the outcome of a PresentCredProcessor -- either the resolved 
// cred / credholder / bit buffer, or a success flag with a message.

@Obfuscate 
public class PresentCredProcessorResult {
	/**
	 * Public and mutable, so a handler may change the result after construction.
	 */
	public boolean success;
	public @CheckForNull String message;
	public @CheckForNull EvtCredRef cred;
	public @CheckForNull EvtCredHolderRef credHolder;
	public @CheckForNull BitBuffer bb;
	
	/**
	 * Construction for a result conveying an optional {@link EvtCredRef}, {@link EvtCredHolderRef}, and {@link BitBuffer}.
	 * Successful if any of them is non-null.
	 * @param cred (optional) {@link EvtCredRef}
	 * @param credHolder (optional) {@link EvtCredHolderRef}
	 * @param bb (optional) {@link BitBuffer}
	 */
	public PresentCredProcessorResult(@CheckForNull EvtCredRef cred, @CheckForNull EvtCredHolderRef credHolder, @CheckForNull BitBuffer bb) {
		this.cred = cred;
		this.credHolder = credHolder;
		this.bb = bb;
		// Success is derived: true when at least one of cred, credHolder or bb is non-null. With
		// all three null, success is false and message stays null.
		this.success = cred != null || credHolder != null || bb != null;
	}
	
	/**
	 * Construction for a general result with {@link PresentCredProcessorResult#message} optionally
	 * used to pass some message 
	 */
	public PresentCredProcessorResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	/**
	 * Set by neither constructor; it stays null unless assigned afterwards.
	 */
	@CheckForNull
    public RemoteDoorAccessTransactionProcessor doorAccessTransactionProcessor;
	
	@Override
	public String toString() {
		return "PresentCredProcessorResult [success=" + success + ", message='" + message + "', cred=" + cred + ", credHolder=" + credHolder
				+ ", bb=" + bb 
				+ ", doorAccessTransactionProcessor=" + doorAccessTransactionProcessor + "]";
	}
}
