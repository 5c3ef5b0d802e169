/*
 * Maps each report-params discriminator to the ReportParams subclass it stands for, in both
 * directions: getCorrespondingClass goes from constant to class and forCorrespondingClass from
 * class back to constant. ReportParams stores one of these constants as its type.
 */
package z9.om.report;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Indicates subclass of ReportParams.")
@SerializationConditional(exclude = "NO_REPORT")
@XmlType(name = "ReportParamsType", namespace = "minotro.com")
public enum ReportParamsType {
    @ApiDocumentation("EvtReportParams.")
    EVT(EvtReportParams.class),
    @ApiDocumentation("DevReportParams.")
    DEV(DevReportParams.class),
    @ApiDocumentation("CredReportParams.")
    CRED(CredReportParams.class),
    @ApiDocumentation("CredHolderReportParams.")
    CRED_HOLDER(CredHolderReportParams.class),
    @ApiDocumentation("AuditReportParams.")
    AUDIT(AuditReportParams.class),
    @ApiDocumentation("DevCredReportParams.")
    DEV_CRED(DevCredReportParams.class),
    @ApiDocumentation("CredMusterReportParams.")
    CRED_MUSTER(CredMusterReportParams.class),
    @ApiDocumentation("CredHolderMusterReportParams.")
    CRED_HOLDER_MUSTER(CredHolderMusterReportParams.class),
    @ApiDocumentation("SystemStatusReportParams.")
    SYSTEM_STATUS(SystemStatusReportParams.class),
    @ApiDocumentation("IncidentReportParams.")
    INCIDENT(IncidentReportParams.class),
    @ApiDocumentation("PrivReportParams.")
    PRIV(PrivReportParams.class),
    @ApiDocumentation("StorageLockerUsageReportParams.")
    STORAGE_LOCKER_USAGE(StorageLockerUsageReportParams.class),
    @ApiDocumentation("DevStateReportParams.")
    DEV_STATE(DevStateReportParams.class),
    @ApiDocumentation("AccountStatusReportParams.")
    ACCOUNT_STATUS(AccountStatusReportParams.class);

    /**
     * Fixed per constant at construction; the fourteen constants each name a distinct subclass, so
     * the reverse lookup below finds at most one match.
     */
    private final Class<? extends ReportParams> correspondingClass;

    ReportParamsType(Class<? extends ReportParams> correspondingClass) {
        this.correspondingClass = correspondingClass;
    }

    public Class<? extends ReportParams> getCorrespondingClass() {
        return correspondingClass;
    }

    @NonNull
    public static ReportParamsType forCorrespondingClass(@NonNull Class clazz) {
        // Compares by class identity, so only an exact match counts: passing ReportParams itself,
        // or a subclass of one of the listed classes, finds no constant.
        for (ReportParamsType t : ReportParamsType.values()) {
            if (t.correspondingClass == clazz) {
                return t;
            }
        }
        // Throws rather than returning null, so a caller never receives null; the message is just
        // the class's toString.
        throw new IllegalArgumentException("" + clazz);
    }
}
