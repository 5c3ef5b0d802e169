/*
 * Exception type for an expired trial; every constructor takes a trial expiration date, which
 * getTrialExpirationDate returns alongside the usual message and cause.
 */
package z9.license.exceptions;

import java.sql.Date;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class TrialExpiredException extends LicenseException {

	/**
	 * Final and stored exactly as passed, so a null argument stays null.
	 */
	private final Date trialExpirationDate;

	/**
	 * In this date-only form, message and cause come from the superclass no-argument constructor.
	 */
	public TrialExpiredException(Date trialExpirationDate) {
		this.trialExpirationDate = trialExpirationDate;
	}

	public TrialExpiredException(Date trialExpirationDate, String message, Throwable cause) {
		super(message, cause);
		this.trialExpirationDate = trialExpirationDate;
	}

	public TrialExpiredException(Date trialExpirationDate, String message) {
		super(message);
		this.trialExpirationDate = trialExpirationDate;
	}

	public TrialExpiredException(Date trialExpirationDate, Throwable cause) {
		super(cause);
		this.trialExpirationDate = trialExpirationDate;
	}

	public Date getTrialExpirationDate() {
		return trialExpirationDate;
	}

}
