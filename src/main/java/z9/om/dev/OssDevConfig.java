/*
 * Embeds a device's OSS id and enable flag as two nullable columns in the table of whichever
 * entity embeds it, and writes both as XML attributes. The explicit column names fix what these
 * columns are called in that table.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Per-device OSS-SO configuration (OSS DoorID/DoorGroupID + enable).")
@Embeddable
@XmlType(name = "OssDevConfig", namespace = "minotro.com", propOrder = {
    "ossId",
    "ossEnabled"
})
public class OssDevConfig
{
    private Integer ossId;
    private Boolean ossEnabled;

    @Column(name = "ossId")
    @XmlAttribute
    public Integer getOssId() { return ossId; }
    public void setOssId(Integer ossId) { this.ossId = ossId; }

    @Column(name = "ossEnabled")
    @XmlAttribute
    public Boolean getOssEnabled() { return ossEnabled; }
    public void setOssEnabled(Boolean ossEnabled) { this.ossEnabled = ossEnabled; }
}
