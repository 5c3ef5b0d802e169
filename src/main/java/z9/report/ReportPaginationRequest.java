/*
 * Holds optional offset and max paging hints for a report request as an annotated bean. Both
 * getters are exposed as XML attributes, while isEmpty is excluded from XML, persistence and
 * serialization, so it only answers whether any hint was given.
 */
package z9.report;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 *
 * Pagination request shape for reports. The two fields (offset, max) are
 * serialized as XML attributes.
 */
@SerializationConditional(exclude="NO_REPORT")
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
@Entity
@XmlType(
  name="ReportPaginationRequest", namespace="minotro.com",
  propOrder={"offset","max"}
)
public class ReportPaginationRequest {

    private Integer offset;
    private Integer max;

    public ReportPaginationRequest() {
        super();
    }

    public ReportPaginationRequest(Integer offset, Integer max) {
        super();
        this.offset = offset;
        this.max = max;
    }

    @XmlAttribute
    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    @XmlAttribute
    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    /** True when no pagination hints were supplied (offset absent or 0, max absent). */
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // Offset 0 counts as absent: (0, null) and (null, null) are empty, while (null, 10) is
        // not, since any max is a hint. Null is checked before unboxing offset.
        return (offset == null || offset == 0) && max == null;
    }
}
