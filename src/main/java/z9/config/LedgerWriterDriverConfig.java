/*
 * Persisted, cached and XML-bound settings for the ledger writer driver, holding two nullable
 * integers whose defaults are published as constants. Values reach the fields through the setters,
 * for example from LedgerWriterDriverConfigCommandLineOptions.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the LedgerWriterDriver reconciler.
 *
 * SweepIntervalSeconds: how often the reconciliation sweep runs (default 10).
 * BatchSize: max rows chained per source per account per pass (default 500).
 */
@SkunkWorks
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "LedgerWriterDriverConfig", namespace = "minotro.com", propOrder = {"sweepIntervalSeconds", "batchSize"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LedgerWriterDriverConfig extends DriverConfig {

  // Defaults are published here, but the getters return the raw fields.
  public static final int DEFAULT_SWEEP_INTERVAL_SECONDS = 10;
  public static final int DEFAULT_BATCH_SIZE = 500;

  // Both start null and nothing in this class substitutes the defaults, so a null from a getter
  // means unset. The setters accept any value, including zero or negatives.
  private Integer sweepIntervalSeconds = null;
  private Integer batchSize = null;

  @XmlAttribute
  public Integer getSweepIntervalSeconds() {
    return sweepIntervalSeconds;
  }

  public void setSweepIntervalSeconds(Integer sweepIntervalSeconds) {
    this.sweepIntervalSeconds = sweepIntervalSeconds;
  }

  @XmlAttribute
  public Integer getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(Integer batchSize) {
    this.batchSize = batchSize;
  }
}
