package z9.om;

/**
 * An object that can be linked to an ExternalAccount
 */
public interface ExternalAccountLinked {
	/**
	 * Implemented by entities that point to one ExternalAccount.
	 */
	ExternalAccount getExternalAccount();
	void setExternalAccount(ExternalAccount ext);
}
