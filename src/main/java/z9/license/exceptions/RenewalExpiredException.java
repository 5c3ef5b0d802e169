/*
 * Exception type for an expired renewal that can carry the renewal expiration date as a
 * java.sql.Date, read back through getRenewalExpirationDate.
 */
package z9.license.exceptions;

import java.sql.Date;

import z9.license.LicenseException;
import z9.obfuscation.Obfuscate;

@Obfuscate
public class RenewalExpiredException extends LicenseException {

	private final Date renewalExpirationDate;

	/**
	 * The date is set to null here, so callers of the getter must handle null.
	 */
	public RenewalExpiredException() {
		this.renewalExpirationDate = null;
	}

	public RenewalExpiredException(Date renewalExpirationDate, String message, Throwable cause) {
		super(message, cause);
		this.renewalExpirationDate = renewalExpirationDate;
	}

	public RenewalExpiredException(Date renewalExpirationDate, String message) {
		super(message);
		this.renewalExpirationDate = renewalExpirationDate;
	}

	/**
	 * The cause-only form also leaves the date null.
	 */
	public RenewalExpiredException(Throwable cause) {
		super(cause);
		renewalExpirationDate = null;
	}

	public Date getRenewalExpirationDate() {
		return renewalExpirationDate;
	}

}
