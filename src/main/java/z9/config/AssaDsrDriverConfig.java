/*
 * Persisted, cached settings for the DSR driver, exposed as XML attributes. Two flags are
 * primitive booleans. The other three fields are nullable so that "not set" is kept, and the
 * _NullSafe getters turn null into a default for callers. parallelSoapThreads and
 * forceResyncOnReconnect are @Transient, so they are carried in XML but not stored as columns.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AssaDsrDriverConfig", namespace = "minotro.com", propOrder = {"autoConfirm", "autoRemove", "numDataLayoutsToApplyWhenUnspecified", "parallelSoapThreads", "forceResyncOnReconnect"})
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class AssaDsrDriverConfig extends DriverConfig
{
    private boolean autoConfirm;
    private boolean autoRemove;
    // Null means unspecified. Read it through getNumDataLayoutsToApplyWhenUnspecified_NullSafe to
    // get the default of 1.
    private Integer numDataLayoutsToApplyWhenUnspecified;
    // Nullable. The matching command-line help describes null or 1 as sequential SOAP calls.
    private Integer parallelSoapThreads;
    private Boolean forceResyncOnReconnect;

    @XmlAttribute
    public boolean getAutoConfirm()
    {
        return autoConfirm;
    }

    public void setAutoConfirm(boolean autoConfirm)
    {
        this.autoConfirm = autoConfirm;
    }

    @XmlAttribute
    public boolean getAutoRemove()
    {
        return autoRemove;
    }

    public void setAutoRemove(boolean autoRemove)
    {
        this.autoRemove = autoRemove;
    }

    @XmlAttribute
    public Integer getNumDataLayoutsToApplyWhenUnspecified() {return numDataLayoutsToApplyWhenUnspecified;}
    public void setNumDataLayoutsToApplyWhenUnspecified(Integer numDataLayoutsToApplyWhenUnspecified){this.numDataLayoutsToApplyWhenUnspecified = numDataLayoutsToApplyWhenUnspecified;}

    @Transient @XmlAttribute
    public Integer getParallelSoapThreads() {return parallelSoapThreads;}
    public void setParallelSoapThreads(Integer parallelSoapThreads){this.parallelSoapThreads = parallelSoapThreads;}

    // Returns 1 when the value is unset, otherwise the stored value; for example, null gives 1 and
    // 3 gives 3. The transient markers keep this derived getter out of persistence, XML and
    // serialization, so it is not treated as a property.
    @SerializationTransient @Transient @XmlTransient
    public int getNumDataLayoutsToApplyWhenUnspecified_NullSafe()
    {
        if (numDataLayoutsToApplyWhenUnspecified == null)
            return 1;

        return numDataLayoutsToApplyWhenUnspecified;
    }

    @Transient
    @XmlAttribute
    public Boolean getForceResyncOnReconnect() {
        return forceResyncOnReconnect;
    }

    public void setForceResyncOnReconnect(Boolean forceResyncOnReconnect) {
        this.forceResyncOnReconnect = forceResyncOnReconnect;
    }

    // Treats null as false, so only an explicit TRUE returns true. The null check comes first, so
    // unboxing never meets a null value.
    @SerializationTransient @Transient @XmlTransient
    public boolean getForceResyncOnReconnect_NullSafe()
    {
        return forceResyncOnReconnect != null && forceResyncOnReconnect;
    }

}
