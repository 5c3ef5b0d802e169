/*
 * Lists the SMS services a provider config can name; currently just one.
 */
package z9.config;

public enum SmsProvider {
	TWILIO
}
