/*
 * Lists the three lifecycle states a ReportRun's required status column can hold; FAILURE is the
 * state in which the run's errorMessage is meant to be filled.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Status of a ReportRun.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "ReportRunStatus", namespace = "minotro.com")
public enum ReportRunStatus {
    @ApiDocumentation("Report run completed successfully.")
    SUCCESS,
    @ApiDocumentation("Report run failed; errorMessage may carry details.")
    FAILURE,
    @ApiDocumentation("Report run is still in progress.")
    IN_PROGRESS;
}
