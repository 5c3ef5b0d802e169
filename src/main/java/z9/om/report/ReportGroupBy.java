/*
 * Enumerates the two groupings a report's params can request, DEV or CRED_HOLDER; ReportParams
 * holds one in its nullable groupBy attribute.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Group by parameter for a report.")
@SerializationConditional(exclude = "NO_REPORT")
@XmlType(name = "ReportGroupBy", namespace = "minotro.com")
public enum ReportGroupBy {
    @ApiDocumentation("Dev.")
    DEV,
    @ApiDocumentation("CredHolder.")
    CRED_HOLDER;
}
