/*
 * Models a policy action that runs a stored Report in a chosen output format. Both constructors
 * fix the discriminator to REPORT, which is the only value validateDiscriminator accepts. The
 * Report is a lazily fetched many-to-one relation marshalled through ReportRefAdapter, and the
 * output format is a plain attribute. Neither field carries a required constraint, and the
 * two-argument constructor accepts nulls.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.xml.ReportRefAdapter;

@ApiDocumentation("A PolicyAction which runs a Report.")
@SerializationConditional(exclude="NO_REPORT")
@Entity
@ExplicitDiscriminatorValue("REPORT")
@XmlType(name = "ReportPolicyAction", namespace = "vendor.example",
        propOrder = {
        "report",
        "outputFormat",
})
public class ReportPolicyAction extends PolicyAction {
	private Report report;
	private ReportOutputFormat outputFormat;

    public ReportPolicyAction() {
    	setType(PolicyActionType.REPORT);
    }
    public ReportPolicyAction(Report report, ReportOutputFormat outputFormat) {
    	setType(PolicyActionType.REPORT);
    	this.report = report;
    	this.outputFormat = outputFormat;
    }

    @ApiDocumentation("Report to run.")
    @ManyToOne(fetch= FetchType.LAZY)
    @XmlJavaTypeAdapter(ReportRefAdapter.class)
	public Report getReport() {
		return report;
	}
	public void setReport(Report report) {
		this.report = report;
	}

    @ApiDocumentation("Output format for the report.")
    @XmlAttribute
	public ReportOutputFormat getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(ReportOutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	@Override
    protected boolean validateDiscriminator(PolicyActionType type) {
		// Returns false for null as well as for every other action type.
		return type ==  PolicyActionType.REPORT;
    }

}
