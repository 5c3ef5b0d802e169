/*
 * A DriverConfig entity that embeds exactly one WebServiceConfig. The constructor creates that
 * embedded config so a new publisher config always starts with one in place.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "WebServicePublisherConfig", namespace = "minotro.com", propOrder = {
        "webServiceConfig"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class WebServicePublisherConfig extends DriverConfig {

    private WebServiceConfig webServiceConfig;

    public WebServicePublisherConfig() {
        // Port 5555 and HTTPS on repeat WebServiceConfig's own defaults, so this publisher keeps
        // them even if those defaults change.
        webServiceConfig = new WebServiceConfig();
        webServiceConfig.setListenPort(5555);
        webServiceConfig.setHttps(true);
    }

    // Its fields become columns of this entity's table, and @NotNull makes bean validation reject
    // a null value that setWebServiceConfig would otherwise accept.
    @Embedded
    @NotNull
    public WebServiceConfig getWebServiceConfig() {
        return webServiceConfig;
    }

    public void setWebServiceConfig(WebServiceConfig webServiceConfig) {
        this.webServiceConfig = webServiceConfig;
    }

}
