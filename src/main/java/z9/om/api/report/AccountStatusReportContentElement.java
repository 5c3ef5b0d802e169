/*
 * Holds one account's row in an account status report: a reference to the account, two credential
 * counts, and four blocks of door and controller statistics. Each value goes in through its setter
 * and comes back unchanged from its getter; no method computes or checks anything. JAXB writes the
 * two counts as XML attributes and the other properties as elements, in the propOrder sequence.
 * The JPA annotations on the getters map the references and statistics as embedded values.
 */
package z9.om.api.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.evt.EvtAccountRef;

@ApiDocumentation("Content element result of account status report.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate
@Entity
@XmlType(
    name = "AccountStatusReportContentElement",
    namespace = "minotro.com",
    propOrder = {
        "evtAccountRef", "countDoorCred", "countCredHolder",
        "statsDoor",
        "statsControllerNonSub",
        "statsControllerNonSub_PRIMARY",
        "statsControllerNonSub_SECONDARY",
    })
public class AccountStatusReportContentElement {
    // Each name in the propOrder list above must match a bean property formed by a getter and
    // setter pair here. Renaming an accessor therefore means editing that list as well, or JAXB
    // rejects the type when it builds its context.
    private EvtAccountRef evtAccountRef;

    // Both counts are Integer rather than int, so an unset count stays null and is left out of the
    // XML as an absent attribute instead of appearing as 0.
    private Integer countDoorCred;
    private Integer countCredHolder;

    // Door figures use their own stats type, while all three controller blocks below reuse one
    // controller stats type.
    private SystemStatusReportContent_DoorStats statsDoor;

    // The two suffixed fields below hold the same kind of figures for narrower groups. Nothing
    // here sums or checks them against this block, so whoever fills the report sets all three
    // independently.
    private SystemStatusReportContent_ControllerStats statsControllerNonSub;

    private SystemStatusReportContent_ControllerStats statsControllerNonSub_PRIMARY;
    private SystemStatusReportContent_ControllerStats statsControllerNonSub_SECONDARY;

    @ApiDocumentation("A reference to the account.")
    @Embedded
    public EvtAccountRef getEvtAccountRef() {
        return evtAccountRef;
    }

    public void setEvtAccountRef(EvtAccountRef evtAccountRef) {
        this.evtAccountRef = evtAccountRef;
    }

    @ApiDocumentation("The number of door credentials.")
    @XmlAttribute
    public Integer getCountDoorCred() {
        return countDoorCred;
    }

    public void setCountDoorCred(Integer countDoorCred) {
        this.countDoorCred = countDoorCred;
    }

    @ApiDocumentation("The number of credential holders.")
    @XmlAttribute
    public Integer getCountCredHolder() {
        return countCredHolder;
    }

    public void setCountCredHolder(Integer countCredHolder) {
        this.countCredHolder = countCredHolder;
    }

    @ApiDocumentation("Statistics for doors.")
    @Embedded
    public SystemStatusReportContent_DoorStats getStatsDoor() {
        return statsDoor;
    }

    public void setStatsDoor(SystemStatusReportContent_DoorStats statsDoor) {
        this.statsDoor = statsDoor;
    }

    @ApiDocumentation("Statistics for controllers that are not sub-controllers.")
    @Embedded
    public SystemStatusReportContent_ControllerStats getStatsControllerNonSub() {
        return statsControllerNonSub;
    }

    public void setStatsControllerNonSub(
            SystemStatusReportContent_ControllerStats statsControllerNonSub) {
        this.statsControllerNonSub = statsControllerNonSub;
    }

    @ApiDocumentation("Statistics for primary controllers.")
    @Embedded
    public SystemStatusReportContent_ControllerStats getStatsControllerNonSub_PRIMARY() {
        return statsControllerNonSub_PRIMARY;
    }

    public void setStatsControllerNonSub_PRIMARY(
            SystemStatusReportContent_ControllerStats statsControllerNonSub_PRIMARY) {
        this.statsControllerNonSub_PRIMARY = statsControllerNonSub_PRIMARY;
    }

    @Embedded
    public SystemStatusReportContent_ControllerStats getStatsControllerNonSub_SECONDARY() {
        return statsControllerNonSub_SECONDARY;
    }

    public void setStatsControllerNonSub_SECONDARY(
            SystemStatusReportContent_ControllerStats statsControllerNonSub_SECONDARY) {
        this.statsControllerNonSub_SECONDARY = statsControllerNonSub_SECONDARY;
    }
}
