/*
 * Persisted, XML-bound settings for the Brick server driver, holding its list of web server
 * endpoints. A new instance starts with two entries. The first is an HTTPS listener on
 * DEFAULT_PORT that requires authorization and uses a bundled self-signed keystore. The second is
 * a plain HTTP listener on DEFAULT_LOCAL_PORT, bound to localhost and also requiring
 * authorization.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * (RDF) Brick server configuration
 */
@ApiDocumentation("Configuration for the Brick (RDF) server.")
@Entity
@Cache(
        usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE
)
@XmlType(
        name = "BrickServerDriverConfig",
        namespace = "minotro.com",
        propOrder = {"webServerConfigs"}
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class BrickServerDriverConfig extends DriverConfig {
    public static final int DEFAULT_PORT = 6559;
    public static final int DEFAULT_LOCAL_PORT = 5847;

    // Starts as an empty list so that the constructor can append the two default endpoints through
    // the getter.
    private List<WebServerConfig> webServerConfigs = new ArrayList<>();

    public BrickServerDriverConfig() {
        // New https server
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.getKeystoreConfig().setKeystore(
                "keys/z9.brick.server.self-signed.jks");
        webServerConfig.setUseHttps(true);
        webServerConfig.setUseAuthorization(true);
        this.getWebServerConfigs().add(webServerConfig);

        // New local http server
        webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_LOCAL_PORT);
        // Binding to localhost means the unencrypted listener accepts connections only from the
        // same machine.
        webServerConfig.setListenHost("localhost");
        webServerConfig.setUseHttps(false);
        webServerConfig.setUseAuthorization(true);
        this.getWebServerConfigs().add(webServerConfig);
    }

    // With all operations cascaded and orphan removal on, endpoint rows are saved and deleted
    // along with this config, and an entry dropped from the list is deleted too. Including the
    // list in optimistic locking makes its changes bump the entity version.
    @OneToMany(
            cascade = {CascadeType.ALL},
            orphanRemoval = true
    )
    @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs() {
        return webServerConfigs;
    }

    public void setWebServerConfigs(List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }
}
