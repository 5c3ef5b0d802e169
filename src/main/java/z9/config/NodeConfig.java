/*
 * Persistent, XML-bound record of one node's identity and display defaults, cached in Hibernate's
 * second-level cache. Its persistence id (unid) and nodeId come through the IntUnique and
 * SoftNodeLinked interfaces. JPA annotations sit on the getters, so the persistence layer uses
 * property access through the getters and setters. A fresh instance already carries a product-name
 * node name, the English locale id and Fahrenheit units. The copy constructor lets callers
 * duplicate a config field by field.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;
import java.util.Locale;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;
import z9.om.SoftNodeLinked;
import z9.presentation.SoftwareVersion;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "NodeConfig", namespace = "minotro.com", propOrder={
    "unid",
    "nodeId",
    "nodeUuid",
    "nodeName",
    "serviceTag",
    "defaultLocaleId",
    "defaultFahrenheit",
    "productKey",
    "installDate",
    })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class NodeConfig implements IntUnique, SoftNodeLinked {
    
    // Null until the persistence layer assigns a generated value, because of the AUTO
    // @GeneratedValue on getUnid.
    private Integer unid;
    private Long nodeId;
    private String nodeUuid;
    private String nodeName = SoftwareVersion.PRODUCT;
    private String serviceTag;
    // Locale.ENGLISH.toString() gives "en", so the default locale id is that plain language code
    // with no country part.
    private String defaultLocaleId = Locale.ENGLISH.toString();
    // A primitive, so unlike the other fields it can never be null. A new config defaults to
    // Fahrenheit.
    private boolean defaultFahrenheit = true;
    private String productKey;
    private Date installDate;
    
    // JPA and JAXB both create instances through this public no-argument constructor. The field
    // initializers supply the defaults.
    public NodeConfig() { }
    
    // Copies every field.
    public NodeConfig(NodeConfig src) {
        unid = src.unid;
        nodeId = src.nodeId;
        nodeUuid = src.nodeUuid;
        nodeName = src.nodeName;
        serviceTag = src.serviceTag;
        defaultLocaleId = src.defaultLocaleId;
        defaultFahrenheit = src.defaultFahrenheit;
        productKey = src.productKey;
        // The Date reference is copied, not the date itself. Both instances share one mutable
        // Date, so calling setTime on one changes the other.
        installDate = src.installDate;
    }

    // Putting @Id on this getter makes JPA use property access for the whole entity. Annotations
    // placed on fields would be ignored.
    @Override 
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }
    
    @Override
    @XmlAttribute
    public Long getNodeId() {
        return nodeId;
    }

    @Override
    public void setNodeId(final Long nodeId) {
        this.nodeId = nodeId;
    }

    @XmlAttribute
    public String getNodeUuid() {
        return nodeUuid;
    }

    public void setNodeUuid(final String nodeUuid) {
        this.nodeUuid = nodeUuid;
    }

    @XmlAttribute
    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    @XmlAttribute
    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(final String serviceTag) {
        this.serviceTag = serviceTag;
    }

    @XmlAttribute
    public String getDefaultLocaleId() {
        return defaultLocaleId;
    }

    public void setDefaultLocaleId(final String defaultLocaleId) {
        this.defaultLocaleId = defaultLocaleId;
    }
    
    /*
     * Default temperature units: C (false) or F (true)
     */
    @XmlAttribute
    public boolean isDefaultFahrenheit() {
        return defaultFahrenheit;
    }

    public void setDefaultFahrenheit(boolean defaultFahrenheit) {
        this.defaultFahrenheit = defaultFahrenheit;
    }

    @XmlAttribute
    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    @XmlAttribute
    public Date getInstallDate() {
        return installDate;
    }

    public void setInstallDate(final Date installDate) {
        this.installDate = installDate;
    }
    
}
