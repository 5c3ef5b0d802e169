/*
 * Holds the settings for one web service listener: port, host, HTTPS flag, keystore, core and
 * maximum thread pool sizes, and a credential data template. It is a JPA embeddable, so its
 * columns live inside the owning entity's table, and it is also a JAXB type. There is no
 * constructor, so the field initialisers give every new instance its defaults, and no setter
 * checks the values it is given.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredDataTemplate;
import z9.xml.CredDataTemplateRefAdapter;

@Embeddable
@XmlType(name = "WebServiceConfig", namespace = "minotro.com", propOrder = {
        "listenPort",
        "https",
        "keystoreConfig",
        "coreThreadPoolSize",
        "maxThreadPoolSize",
        "credDataTemplate",
        "listenHost"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class WebServiceConfig {

    // Defaults to port 5555, the same value WebServicePublisherConfig sets again after creating an
    // instance.
    private int listenPort = 5555;
    private String listenHost;
    private boolean https = true;
    // Each instance gets its own new KeystoreConfig, although the @ManyToOne mapping stores it as
    // a reference to a separate entity.
    private KeystoreConfig keystoreConfig = new KeystoreConfig("keys/z9.webservice.jks", "password");
    // The core size of 4 and maximum of 12 are independent; nothing here keeps the core size at or
    // below the maximum.
    private int coreThreadPoolSize = 4;
    private int maxThreadPoolSize = 12;
    private CredDataTemplate credDataTemplate;

    @XmlAttribute
    public int getListenPort() {
        return listenPort;
    }

    public void setListenPort(int listenPort) {
        this.listenPort = listenPort;
    }

    @XmlAttribute
    public String getListenHost() {
        return listenHost;
    }

    public void setListenHost(String listenHost) {
        this.listenHost = listenHost;
    }

    @XmlAttribute
    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    @ManyToOne
    public KeystoreConfig getKeystoreConfig() {
        return this.keystoreConfig;
    }

    public void setKeystoreConfig(KeystoreConfig keystoreConfig) {
        this.keystoreConfig = keystoreConfig;
    }

    @XmlAttribute
    public int getCoreThreadPoolSize() {
        return coreThreadPoolSize;
    }

    public void setCoreThreadPoolSize(int coreThreadPoolSize) {
        this.coreThreadPoolSize = coreThreadPoolSize;
    }

    @XmlAttribute
    public int getMaxThreadPoolSize() {
        return this.maxThreadPoolSize;
    }

    public void setMaxThreadPoolSize(int maxThreadPoolSize) {
        this.maxThreadPoolSize = maxThreadPoolSize;
    }

    // Fetched lazily, so the template may be loaded only when first used, and in XML it goes
    // through CredDataTemplateRefAdapter rather than being written as a nested object.
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(CredDataTemplateRefAdapter.class)
    public CredDataTemplate getCredDataTemplate() {
        return credDataTemplate;
    }

    public void setCredDataTemplate(CredDataTemplate credDataTemplate) {
        this.credDataTemplate = credDataTemplate;
    }

}
