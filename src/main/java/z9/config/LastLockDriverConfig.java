/*
 * Holds a driver config whose only setting of its own is a transient executor thread count,
 * alongside a port constant. It is a cached entity bound to XML, with a copy constructor that
 * layers on the DriverConfig copy.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the Last Lock Driver (LastLockDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="LastLockDriverConfig",namespace= "minotro.com", propOrder = {
        "numExecutorThreads"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LastLockDriverConfig extends DriverConfig {

    // 443 is the standard HTTPS port. No field here stores a port, so code using the constant
    // applies it itself.
    public static final int DEFAULT_PORT = 443;
    private Integer numExecutorThreads;

    public LastLockDriverConfig() {}

    // Passes src to the DriverConfig copy constructor, then copies the thread count. A field added
    // here must be copied too, or copies drop it.
    public LastLockDriverConfig(@NonNull LastLockDriverConfig src) {
        super(src);
        numExecutorThreads = src.getNumExecutorThreads();
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

}
