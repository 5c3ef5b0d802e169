/*
 * Wraps a Cred so the messaging code can ask its holder for a language, phone numbers, email
 * addresses and a rebranding code. The constructor resolves the holder and rebranding code once
 * and rejects a Cred without a holder, so the getters can use the holder without null checks.
 */
package z9.messaging;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.util.NullSafe;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;

/**
 * Used in the context of CredHolderMessagingMgr.sendMessage
 */
@Obfuscate
public class CredHolderMessageRecipient implements MessageRecipient {

	private final Cred cred;
	private final CredHolder credHolder;
	@CheckForNull private final Integer rebrandingCode;

	/**
	 * The rebranding code is looked up before the holder check, but a Cred with no CredHolder
	 * still ends in CredHolderMessagingException and no recipient is built.
	 */
	public CredHolderMessageRecipient(@NonNull Cred cred) throws CredHolderMessagingException {
		this.cred = cred;
		this.credHolder = cred.getCredHolder();
		this.rebrandingCode = DbFacade.getRebrandingCode(cred);
		if (credHolder == null) {
			throw new CredHolderMessagingException("No CredHolder for " + new CredRef(cred));
		}
	}

	@Override
    @NonNull
	public String getLanguage(DbFacade dbFacade, Session session) {
		// Each fallback applies only while the value is still blank: the holder's language first,
		// then its account's, then dbFacade.getLanguage(session). For example, a holder language
		// of " " with an account language set returns the account's.
		String language = null;
		if (!NullSafe.isNullOrBlank(credHolder.getLanguage())) { language = credHolder.getLanguage(); }
		if (NullSafe.isNullOrBlank(language) && credHolder.getAccount() != null) { language = credHolder.getAccount().getLanguage(); }
		if (NullSafe.isNullOrBlank(language)) { language = dbFacade.getLanguage(session); }

		return language;
	}

	@Override
    @CheckForNull
	public Integer getRebrandingCode() {
		return rebrandingCode;
	}

	@Override
	@NotNull
	public List<String> getPhoneNumbers() {
		// Every non-blank number is kept in the holder's order, with no de-duplication. A holder
		// with no usable phones yields an empty list, never null.
		List<String> to = new ArrayList<>();
		// TODO? The only question here is, send to all numbers or only the cel?
		for (CredHolderPhone e : cred.getCredHolder().getPhones()) {
			if (!NullSafe.isNullOrBlank(e.getPhoneNumber())) { to.add(e.getPhoneNumber()); }
		}
		return to;
	}

	@Override
	@NotNull
	public List<String> getEmailAddresses() {
		List<String> to = new ArrayList<>();
		// Same rule as the phone list: non-blank addresses in order, and an empty list when none.
		for (CredHolderEmail e : cred.getCredHolder().getEmails()) {
			if (!NullSafe.isNullOrBlank(e.getEmailAddress())) { to.add(e.getEmailAddress()); }
		}
		return to;
	}

	@Override
	public String toString() {
		return "[" + new CredRef(cred) + " - " + new CredHolderRef(credHolder) + "]";
	}

}
