/*
 * Persisted, cached settings for the PACS driver, holding only an optional executor thread count.
 * The count is @Transient, so it is carried as an XML attribute but not stored as a column. The
 * copy constructor copies the base DriverConfig state through super(src) and then the count.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AxisPacsDriverConfig", namespace = "minotro.com", propOrder={"numExecutorThreads"})
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class AxisPacsDriverConfig extends DriverConfig
{
    // Null when unset. This class applies no default, so callers must handle null.
    private Integer numExecutorThreads;

    public AxisPacsDriverConfig() {}

    public AxisPacsDriverConfig(@NonNull AxisPacsDriverConfig src)
    {
        super(src);
        this.numExecutorThreads = src.getNumExecutorThreads();
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads()
    {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads)
    {
        this.numExecutorThreads = numExecutorThreads;
    }
}
