/*
 * Holds the PSIA web service publisher's settings: a list of web server endpoints and a reference
 * to a credential data template, stored as a Hibernate entity and bound to XML in that order. A
 * new instance has two endpoints, both requiring authorization: HTTPS on port 6556 with the
 * bundled self-signed keystore, and plain HTTP on port 5844 bound to localhost. The command-line
 * options class changes the endpoint list in place through the getter.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredDataTemplate;
import z9.xml.CredDataTemplateRefAdapter;

@ApiDocumentation("Configuration for the PSIA Web Service Publisher.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "PsiaWebServicePublisherConfig", namespace = "minotro.com", propOrder = {
        "webServerConfigs",
        "credDataTemplate",
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class PsiaWebServicePublisherConfig extends DriverConfig
{
    public static final int DEFAULT_PORT=6556;
    public static final int DEFAULT_LOCAL_PORT=5844;

    private List<WebServerConfig> webServerConfigs = new ArrayList<>();
    private CredDataTemplate credDataTemplate;

    public PsiaWebServicePublisherConfig(){
        super();
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.getKeystoreConfig().setKeystore("keys/z9.psia.webservice.self-signed.jks");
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

    // Endpoints are saved and deleted together with this config, an endpoint removed from the list
    // is deleted on flush, and changes to the list bump the owner's version.
    @OneToMany(cascade = {CascadeType.ALL}, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs() {
        return webServerConfigs;
    }

    public void setWebServerConfigs(List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }

    // Many publisher configs can point at one template. The template is loaded lazily on first
    // access and has no cascade, so it is not saved or deleted with this config. In XML it passes
    // through CredDataTemplateRefAdapter.
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CredDataTemplateRefAdapter.class)
    public CredDataTemplate getCredDataTemplate() {
        return credDataTemplate;
    }

    public void setCredDataTemplate(CredDataTemplate credDataTemplate) {
        this.credDataTemplate = credDataTemplate;
    }
}
