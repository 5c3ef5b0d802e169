/*
 * Configures the Haystack REST server as a list of web-server listeners. The list is persisted as
 * a one-to-many relation that cascades all operations and removes orphans. A new instance is
 * seeded with two listeners: a public HTTPS one and a local plain-HTTP one.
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

@ApiDocumentation("Configuration for the Haystack REST server.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
@XmlType(
        name = "HaystackServerDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "webServerConfigs"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class HaystackServerDriverConfig extends DriverConfig {

    public static final int DEFAULT_PORT = 6557;
    public static final int DEFAULT_LOCAL_PORT = 5845;

    // Because of @OptimisticLock(excluded = false) on the getter, changes to this list count
    // toward the owner's optimistic-lock version.
    private List<WebServerConfig> webServerConfigs = new ArrayList<>();

    // First listener: port 6557, HTTPS with the self-signed Haystack keystore, authorization
    // required. It is not bound to a specific host.
    public HaystackServerDriverConfig() {
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.getKeystoreConfig().setKeystore("keys/z9.haystack.server.self-signed.jks");
        webServerConfig.setUseHttps(true);
        webServerConfig.setUseAuthorization(true);
        getWebServerConfigs().add(webServerConfig);

        // Second listener: port 5845, bound to localhost, HTTPS off and no keystore set, but
        // authorization is still required.
        webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_LOCAL_PORT);
        webServerConfig.setListenHost("localhost");
        webServerConfig.setUseHttps(false);
        webServerConfig.setUseAuthorization(true);
        getWebServerConfigs().add(webServerConfig);
    }

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs() {
        return webServerConfigs;
    }

    // Replaces the list object, including both listeners the constructor added.
    public void setWebServerConfigs(final List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }
}
