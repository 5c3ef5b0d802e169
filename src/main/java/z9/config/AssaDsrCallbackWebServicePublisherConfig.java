/*
 * Persisted, cached configuration for a callback web service publisher: a list of web server
 * listeners plus the address this server gives out for callbacks. The constructor seeds one
 * listener, and because the entity owns its list with full cascade, the listeners are saved and
 * deleted along with it.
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

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity @Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AssaDsrCallbackWebServicePublisherConfig", namespace = "minotro.com", propOrder = "webServerConfigs")
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class AssaDsrCallbackWebServicePublisherConfig extends DriverConfig
{
    private List<WebServerConfig> webServerConfigs = new ArrayList<>();
    /**
     * Has no default and stays null until it is set, for example from the dsrwsCallbackAddress
     * command-line option.
     */
    private String callbackAddress;

    /**
     * Port given to the listener that the no-arg constructor creates.
     */
    public static final int DEFAULT_PORT = 9000;

    /**
     * Every new instance starts with one listener on port 9000 with HTTPS and authorization off
     * and request logging on. The setter can replace this list when the object is loaded or
     * configured.
     */
    public AssaDsrCallbackWebServicePublisherConfig()
    {
        // Default to port 9000, no Basic Authentication
        var webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(DEFAULT_PORT);
        webServerConfig.setUseHttps(false);
        webServerConfig.setUseAuthorization(false);
        webServerConfig.setEnableRequestLogging(true);
        this.getWebServerConfigs().add(webServerConfig);
    }

    /**
     * With cascade ALL and orphanRemoval, any listener removed from this list is deleted from
     * storage. Because it is not excluded from optimistic locking, a change to the list also
     * counts as a change to this entity's version.
     */
    @OneToMany(cascade= CascadeType.ALL, orphanRemoval=true) @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs()
    {
        return webServerConfigs;
    }

    public void setWebServerConfigs(List<WebServerConfig> webServerConfigs)
    {
        this.webServerConfigs = webServerConfigs;
    }

    @XmlAttribute()
    public String getCallbackAddress()
    {
        return callbackAddress;
    }

    public void setCallbackAddress(String callbackAddress)
    {
        this.callbackAddress = callbackAddress;
    }
}
