/*
 * Configures the historian export server as a list of web-server listeners plus a cap on rows per
 * export. The list is a one-to-many relation that cascades all operations, removes orphans and
 * counts toward optimistic locking. New instances are seeded with a public HTTPS listener and a
 * localhost HTTP listener.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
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

@ApiDocumentation("Configuration for the historian export server.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@SuppressWarnings("serial")
@XmlType(
        name = "HistorianExportServerDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "webServerConfigs",
                "maxRows"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class HistorianExportServerDriverConfig extends DriverConfig {

    public static final int DEFAULT_PORT = 6560;
    public static final int DEFAULT_LOCAL_PORT = 5848;
    // Each export request returns at most 50,000 rows unless maxRows is changed.
    public static final int DEFAULT_MAX_ROWS = 50000;

    private List<WebServerConfig> webServerConfigs = new ArrayList<>();
    // Boxed Integer, so it can be set to null through the setter or XML; it starts at
    // DEFAULT_MAX_ROWS.
    private Integer maxRows = DEFAULT_MAX_ROWS;

    // Public listener on 6560 using HTTPS with the self-signed historian keystore. Local listener
    // on 5848, bound to localhost over plain HTTP. Both require authorization.
    public HistorianExportServerDriverConfig() {
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.getKeystoreConfig().setKeystore("keys/z9.historian.server.self-signed.jks");
        webServerConfig.setUseHttps(true);
        webServerConfig.setUseAuthorization(true);
        getWebServerConfigs().add(webServerConfig);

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

    // Replaces the list object, discarding both seeded listeners.
    public void setWebServerConfigs(final List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }

    @ApiDocumentation("Maximum number of rows returned per export request.")
    @XmlAttribute
    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(final Integer maxRows) {
        this.maxRows = maxRows;
    }
}
