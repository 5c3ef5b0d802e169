/*
 * Checks that a failed text/SMS send, on the only channel the recipient offers, reaches the caller
 * as a CredHolderMessagingException with the aggregate message. The recipient has one phone number
 * and no email addresses, so no email can succeed in its place.
 */
package z9.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import z9.config.Z9DaemonConfig;
import z9.db.DbFacade;

/**
 * How CredHolderMessagingMgr reports the outcome of sending a message to a credential holder.
 */
class CredHolderMessagingMgrTest {

    /**
     * Builds a recipient with exactly one phone number, no email addresses, language "en" and a
     * null rebranding code; getLanguage ignores its database arguments.
     */
    private static MessageRecipient recipientWithPhone(String phoneNumber) {
        return new MessageRecipient() {
            @Override public String getLanguage(DbFacade dbFacade, Session session) { return "en"; }
            @Override public Integer getRebrandingCode() { return null; }
            @Override public List<String> getPhoneNumbers() { return List.of(phoneNumber); }
            @Override public List<String> getEmailAddresses() { return List.of(); }
        };
    }

    @Test
    void failedSendToExistingNumberIsReportedAsSendFailure() {
        Z9DaemonConfig daemonConfig = new Z9DaemonConfig();
        // Enabled but with no provider set up, so the text/SMS send throws.
        daemonConfig.getPolicyDriverConfig().getSmsProviderConfig().setEnabled(true);
        // The five positional arguments only fill the message keys' placeholders; nothing about
        // the rendered text is asserted.
        CredHolderMessage message = new CredHolderMessage(
            "cred.sharing.sms.message.mobile-app-deep-link",
            "cred.sharing.mail.subject.mobile-app-deep-link",
            new String[] { "cred.sharing.mail.body.mobile-app-deep-link.line.0" },
            new Object[] { "user", "product", "https://example.com", "https://example.com/link", "app" });

        CredHolderMessagingException e = assertThrows(CredHolderMessagingException.class,
            () -> new CredHolderMessagingMgr(daemonConfig, null)
                .sendMessage(recipientWithPhone("+15551230000"), message, null, null));
        // The message is compared exactly, so rewording it in the manager breaks this test.
        assertEquals("Unable to successfully send any email or text/SMS", e.getMessage());
    }
}
