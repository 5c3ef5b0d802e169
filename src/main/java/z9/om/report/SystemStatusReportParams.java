/*
 * Parameter entity for the system status report, limiting it by account and by partition. The
 * constructor stamps the SYSTEM_STATUS type and validateDiscriminator accepts only that type,
 * keeping the discriminator consistent with the class. Both restrictions are embedded in the
 * owning row and serialized in the propOrder sequence.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.AccountRestriction;
import z9.om.PartitionRestriction;

@ApiDocumentation("ReportParams for system status.")
@SerializationConditional(exclude="NO_REPORT")
@Entity
@ExplicitDiscriminatorValue("SYSTEM_STATUS")
@XmlType(
    name="SystemStatusReportParams",
    namespace="minotro.com",
    propOrder={"accountRestriction", "partitionRestriction"}
)
public class SystemStatusReportParams extends ReportParams {
    // Restrictions start as new empty instances, so getters return non-null values until a setter
    // replaces them.
    private AccountRestriction accountRestriction = new AccountRestriction();
    private PartitionRestriction partitionRestriction = new PartitionRestriction();
    
    public SystemStatusReportParams() {
        setType(ReportParamsType.SYSTEM_STATUS);
    }

    // The overrides store the embedded invert and includeChildren values as accountInvert and
    // accountIncludeChildren columns rather than under the embeddable's default names.
    @ApiDocumentation("Account restriction.")
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="invert", column=@Column(name="accountInvert")),
        @AttributeOverride(name="includeChildren", column=@Column(name="accountIncludeChildren"))
    })
    public AccountRestriction getAccountRestriction() {
        return accountRestriction;
    }
    public void setAccountRestriction(AccountRestriction accountRestriction) {
        this.accountRestriction = accountRestriction;
    }

    // Unlike the account restriction, no overrides apply here, so the partition restriction keeps
    // its embeddable's default column names.
    @Embedded
    public PartitionRestriction getPartitionRestriction() {
        return partitionRestriction;
    }
    public void setPartitionRestriction(PartitionRestriction partitionRestriction) {
        this.partitionRestriction = partitionRestriction;
    }

    // Matches only SYSTEM_STATUS, mirroring the constructor, so a mismatched type fails
    // validation.
    @Override
    protected boolean validateDiscriminator(ReportParamsType type) {
        return type == ReportParamsType.SYSTEM_STATUS;
    }
}
