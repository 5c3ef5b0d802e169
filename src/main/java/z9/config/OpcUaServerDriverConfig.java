/*
 * Holds the OPC-UA server's endpoint settings as a Hibernate entity bound to XML, writing port,
 * bind address and anonymous access as XML attributes in that order. The defaults are port 4840,
 * no bind address (documented as binding all interfaces) and anonymous access turned off. The
 * fields are boxed, so a setter or unmarshalling can leave any of them null.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the OPC-UA server.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "OpcUaServerDriverConfig", namespace = "minotro.com", propOrder = {
        "bindPort", "bindAddress", "allowAnonymous"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class OpcUaServerDriverConfig extends DriverConfig
{
    public static final int DEFAULT_PORT = 4840;

    private Integer bindPort = DEFAULT_PORT;
    private String bindAddress;
    private Boolean allowAnonymous = Boolean.FALSE;

    // The constant is joined in at compile time, so the text reads "default 4840" and follows any
    // change to DEFAULT_PORT.
    @ApiDocumentation("TCP port for the opc.tcp endpoint (default " + DEFAULT_PORT + ").")
    @XmlAttribute
    public Integer getBindPort() { return bindPort; }
    public void setBindPort(final Integer bindPort) { this.bindPort = bindPort; }

    @ApiDocumentation("Bind address (interface) for the endpoint; null binds all interfaces.")
    @XmlAttribute
    public String getBindAddress() { return bindAddress; }
    public void setBindAddress(final String bindAddress) { this.bindAddress = bindAddress; }

    @ApiDocumentation("Whether to permit anonymous (unauthenticated) access; default false.")
    @XmlAttribute
    public Boolean getAllowAnonymous() { return allowAnonymous; }
    public void setAllowAnonymous(final Boolean allowAnonymous) { this.allowAnonymous = allowAnonymous; }
}
