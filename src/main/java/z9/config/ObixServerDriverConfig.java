/*
 * Holds the oBIX server driver's settings as a list of web server endpoints, stored as a Hibernate
 * entity and bound to XML. A new instance starts with two endpoints, both requiring authorization:
 * HTTPS on port 6558 with the bundled self-signed keystore, and plain HTTP on port 5846 bound to
 * localhost. The list is the only state, and the command-line options class changes it in place
 * through the getter.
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

@ApiDocumentation("Configuration for the oBIX server.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "ObixServerDriverConfig", namespace = "minotro.com", propOrder = {
        "webServerConfigs",
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class ObixServerDriverConfig extends DriverConfig
{
    public static final int DEFAULT_PORT=6558;
    public static final int DEFAULT_LOCAL_PORT=5846;

    private List<WebServerConfig> webServerConfigs = new ArrayList<>();

    // Endpoints are added through the getter, so they go into the same list the entity maps; the
    // HTTPS endpoint comes first and the localhost one second.
    public ObixServerDriverConfig(){
        super();
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.getKeystoreConfig().setKeystore("keys/z9.obix.server.self-signed.jks");
        webServerConfig.setUseHttps(true);
        webServerConfig.setUseAuthorization(true);
        getWebServerConfigs().add(webServerConfig);

        // Add default for localhost binding to avoid SSL requirement locally
        WebServerConfig localWebServerConfig = new WebServerConfig();
        localWebServerConfig.setListenPort(DEFAULT_LOCAL_PORT);
        localWebServerConfig.setListenHost("localhost");
        localWebServerConfig.setUseHttps(false);
        localWebServerConfig.setUseAuthorization(true);
        getWebServerConfigs().add(localWebServerConfig);
    }

    // Cascade ALL with orphan removal saves and deletes endpoints together with this config, and
    // an endpoint removed from the list is deleted on flush; because OptimisticLock is not
    // excluded, changing the list also bumps the owner's version.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs() {
        return webServerConfigs;
    }

    public void setWebServerConfigs(List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }
}
