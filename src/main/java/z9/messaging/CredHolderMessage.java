package z9.messaging;

import z9.obfuscation.Obfuscate;

/**
 * This class abstracts the idea of sending a text message and/or an email message.
 *
 * It can be constructed either the simple way (format keys and args only),
 * or the flexible way (also choosing sendMail/sendSms/preferMail/wuphf).
 */
@Obfuscate
public class CredHolderMessage  {
	/**
	 * Defaults here apply to the four-argument constructor: both channels on, SMS preferred, wuphf
	 * off.
	 */
	public boolean sendMail = true;
	public boolean sendSms = true;
	public boolean preferMail = false;	// when true, email is preferred over SMS
	public boolean wuphf = false;
	public String smsMessageFormatStrKey;
	public String mailSubjectFormatStrKey;
	/**
	 * Entries may be null; callers use null for body lines that do not apply to this message.
	 */
	public String[] mailBodyFormatStrKeys;
	/**
	 * Every key is formatted against this same argument array, so positions must agree across the
	 * SMS, subject and body keys.
	 */
	public Object[] formatArgs = new Object[0];

	public CredHolderMessage(boolean sendMail, boolean sendSms, boolean preferMail, boolean wuphf, String smsMessageFormatStrKey, String mailSubjectFormatStrKey, String[] mailBodyFormatStrKeys, Object[] formatArgs) {
		this.sendMail = sendMail;
		this.sendSms = sendSms;
		this.preferMail = preferMail;
		this.wuphf = wuphf;
		this.smsMessageFormatStrKey = smsMessageFormatStrKey;
		this.mailSubjectFormatStrKey = mailSubjectFormatStrKey;
		this.mailBodyFormatStrKeys = mailBodyFormatStrKeys;
		this.formatArgs = formatArgs;
	}
	/**
	 * Leaves sendMail, sendSms, preferMail and wuphf at their field defaults.
	 */
	public CredHolderMessage(String smsMessageFormatStrKey, String mailSubjectFormatStrKey, String[] mailBodyFormatStrKeys, Object[] formatArgs) {
		this.smsMessageFormatStrKey = smsMessageFormatStrKey;
		this.mailSubjectFormatStrKey = mailSubjectFormatStrKey;
		this.mailBodyFormatStrKeys = mailBodyFormatStrKeys;
		this.formatArgs = formatArgs;
	}
}
