/*
 * Carries the reply to a report-run share call: the addresses the report run went to. The list is
 * a single XML property and, when embedded in an owner, a JPA element collection.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Response body for: /reportRun/share")
@Embeddable
@XmlRootElement(name="ReportRunShareResult", namespace="minotro.com")
@XmlType(name="ReportRunShareResult", namespace="minotro.com", propOrder="recipientsSentTo")
public class ReportRunShareResult {
    /**
     * Empty by default, so getRecipientsSentTo returns a list callers can add to. The setter swaps
     * in the given reference as it is.
     */
    private List<String> recipientsSentTo = new ArrayList<>();

    @ApiDocumentation("List of email addresses that the report run was sent to.")
    @ElementCollection
    public List<String> getRecipientsSentTo() {
        return recipientsSentTo;
    }
    public void setRecipientsSentTo(List<String> recipientsSentTo) {
        this.recipientsSentTo = recipientsSentTo;
    }
}
