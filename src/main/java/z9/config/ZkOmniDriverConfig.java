/*
 * Holds this driver's settings, an optional executor thread count and the embedded web server's
 * settings, as a JPA entity with XML mapping. The constructor gives every new instance its own
 * WebServerConfig listening on DEFAULT_LISTEN_PORT, and both settings stay out of the database
 * through @Transient getters.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation( "Configuration for the ZKTeco Armatura Omni Driver (ZkOmniDriver)." )
@Entity
@Cache( usage= CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name="ZkOmniDriverConfig" , namespace="minotro.com" ,
        propOrder={"numExecutorThreads", "webServerConfig" } )
@NoObfuscate( reason=NoObfuscateReason.MULTIPLE )
public class ZkOmniDriverConfig extends DriverConfig {

    private Integer numExecutorThreads;
    private WebServerConfig webServerConfig = new WebServerConfig();

    // Runs after the field initializer, so the port is set on the fresh WebServerConfig.
    // DEFAULT_LISTEN_PORT is a compile-time constant, so declaring it further down is fine.
    public ZkOmniDriverConfig() {
        this.webServerConfig.setListenPort( DEFAULT_LISTEN_PORT );
    }

    @Transient
    public WebServerConfig getWebServerConfig() {
        return webServerConfig;
    }

    // A replacement object does not get the default port; it keeps whatever port it already has.
    public void setWebServerConfig( WebServerConfig webServerConfig ) {
        this.webServerConfig = webServerConfig;
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    /** The default port the embedded web server listens on */
    public static final int DEFAULT_LISTEN_PORT = 7100;
}
