/*
 * Persistent, cached, XML-mapped DriverConfig for the web-hook external sync driver, adding an
 * optional executor thread count. The constructor switches the driver off by default through
 * setRun(false). The thread count is Transient, so it is not stored in the database and is null on
 * a loaded instance until XML or the command line sets it.
 */
package z9.config;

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
@XmlType(namespace="minotro.com", name="WebHookExternalSyncDriverConfig", propOrder={"numExecutorThreads"})
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class WebHookExternalSyncDriverConfig extends DriverConfig {

    // Boxed and initially null, so an unset count can be told apart from zero.
    private Integer numExecutorThreads;

    public WebHookExternalSyncDriverConfig() {
        this.setRun(false);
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
