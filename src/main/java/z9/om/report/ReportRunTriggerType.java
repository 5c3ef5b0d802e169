/*
 * Records on each ReportRun whether an operator or a scheduled policy fire started it; for
 * SCHEDULED runs the run's runBy cred is documented as null.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Distinguishes operator-initiated ReportRuns from Schedule-Report policy fires.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "ReportRunTriggerType", namespace = "minotro.com")
public enum ReportRunTriggerType {
    @ApiDocumentation("Run initiated by an operator.")
    MANUAL,
    @ApiDocumentation("Run triggered by a Schedule-Report policy fire.")
    SCHEDULED;
}
