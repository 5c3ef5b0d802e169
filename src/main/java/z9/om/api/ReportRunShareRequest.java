/*
 * Carries the body of a report-run share call: the addresses to email and the format of the
 * attachment. It binds to XML with recipients written before outputFormat, and it can be embedded
 * in a JPA owner, where recipients becomes an element collection.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Request body for: /reportRun/share")
@Embeddable
@XmlRootElement(name="ReportRunShareRequest", namespace="minotro.com")
@XmlType(name="ReportRunShareRequest", namespace="minotro.com", propOrder={"recipients","outputFormat"})
public class ReportRunShareRequest {
    // Starts as an empty list, so a new request returns a list from getRecipients rather than
    // null. setRecipients stores whatever reference it is given, null included, and the rules in
    // the documentation string are not checked in this class.
    private List<String> recipients = new ArrayList<>();
    private String outputFormat;

    @ApiDocumentation("Email recipients. Required; must be non-empty. Each address must be FQDN-shaped.")
    @ElementCollection
    public List<String> getRecipients() {
        return recipients;
    }
    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    @ApiDocumentation("Output format of the attachment to email. Supported: \"json\" (default) or \"csv\".")
    public String getOutputFormat() {
        return outputFormat;
    }
    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }
}
