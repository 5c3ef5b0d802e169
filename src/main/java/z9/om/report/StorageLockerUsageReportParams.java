/*
 * Parameter entity for storage locker usage reports, narrowing results by device and by hardware
 * time window. The constructor stamps the STORAGE_LOCKER_USAGE type and validateDiscriminator
 * accepts only that type, keeping the stored discriminator and the concrete class in step. Both
 * restrictions are embedded in the owning row and serialized in the propOrder sequence.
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
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.DateTimeRestriction;

@ApiDocumentation("ReportParams for storage locker usage reports.")
@SerializationConditional(exclude="NO_STORAGE_LOCKER")
@Entity
@ExplicitDiscriminatorValue("STORAGE_LOCKER_USAGE")
@XmlType(
    name="StorageLockerUsageReportParams",
    namespace="minotro.com",
    propOrder={"generalDevRestriction", "hwTimeRestriction"}
)
public class StorageLockerUsageReportParams extends ReportParams {
    // Both restrictions start as fresh instances, so a newly built params object returns non-null
    // restrictions unless a setter later replaces them with null.
    private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
    private DateTimeRestriction hwTimeRestriction = new DateTimeRestriction();
    public StorageLockerUsageReportParams() {
        setType(ReportParamsType.STORAGE_LOCKER_USAGE);
    }

    @ApiDocumentation("General device restriction.")
    @Embedded
    public GeneralDevRestriction getGeneralDevRestriction() {
        return generalDevRestriction;
    }
    public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction) {
        this.generalDevRestriction = generalDevRestriction;
    }

    // The overrides store the embedded after and before values under the hwTimeAfter and
    // hwTimeBefore columns instead of the embeddable's default column names.
    @ApiDocumentation("Hardware time restriction.")
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name="after", column=@Column(name="hwTimeAfter")),
        @AttributeOverride(name="before", column=@Column(name="hwTimeBefore"))
    })
    public DateTimeRestriction getHwTimeRestriction() {
        return hwTimeRestriction;
    }
    public void setHwTimeRestriction(DateTimeRestriction hwTimeRestriction) {
        this.hwTimeRestriction = hwTimeRestriction;
    }

    // Accepts only STORAGE_LOCKER_USAGE, the same value the constructor sets, so any other type is
    // rejected for this class.
    @Override
    protected boolean validateDiscriminator(ReportParamsType type) {
        return type == ReportParamsType.STORAGE_LOCKER_USAGE;
    }
}
