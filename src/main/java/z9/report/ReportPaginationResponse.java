/*
 * Holds the count returned with a report list and a flag for whether that count was capped, as a
 * plain annotated bean with no logic of its own.
 */
package z9.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 *
 * Pagination metadata returned alongside a report list result.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
@Entity
@XmlType(
  name="ReportPaginationResponse", namespace="minotro.com",
  propOrder={"count","countCapped"}
)
public class ReportPaginationResponse {

    private Integer count;
    private Boolean countCapped;

    public ReportPaginationResponse() {
        super();
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    // Returns the Boolean wrapper, so it is null until set and callers must not unbox it blindly.
    public Boolean isCountCapped() {
        return countCapped;
    }

    public void setCountCapped(Boolean countCapped) {
        this.countCapped = countCapped;
    }
}
