/*
 * Holds the RabbitMQ connection target and one produce/consume switch pair for each message
 * category. It is both a Hibernate entity with a second-level cache and a JAXB type, and every
 * property declared here is mapped as an XML attribute. Values arrive through plain setters, for
 * example from the mq_ command-line options class, and are read back through the matching getters.
 * No method here validates, combines or defaults them. Every field starts as null, so an unset
 * value stays distinct from an explicit false.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * NONSTRICT_READ_WRITE lets Hibernate serve cached instances across sessions without locking, so a
 * reader may briefly see a stale copy right after another transaction updates the row. The
 * propOrder list names each property declared below in the same order as the fields, so keep it in
 * step when a flag is added or renamed.
 */
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "RabbitMqDriverConfig", namespace="minotro.com", propOrder={
        "host",
        "port",
        "produceEvts",
        "consumeEvts",
        "produceDevStateRecords",
        "consumeDevStateRecords",
        "produceDbChanges",
        "consumeDbChanges",
        "produceDevActions",
        "consumeDevActions",
        "produceIncidents",
        "consumeIncidents",
        "produceNotifications",
        "consumeNotifications",
        "producePolicyAssertions",
        "consumePolicyAssertions",
        "produceSyncEvts",
        "consumeSyncEvts",
        "produceDiscoveryReq",
        "consumeDiscoveryReq",
        "produceDiscoveryResp",
        "consumeDiscoveryResp",
        "produceTemporaryPolicies",
        "consumeTemporaryPolicies",
    })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class RabbitMqDriverConfig extends DriverConfig {

    // 5672 is the standard RabbitMQ port for plain, non-TLS AMQP. Nothing in this class assigns it
    // to port, so a config with no port set still returns null from getPort.
    public static final int DEFAULT_PORT =  5672;

    // Null means no host is configured. JAXB writes no attribute for a null property, so an unset
    // host is absent from marshalled XML rather than written as an empty value.
    private String host = null;
    // Boxed so that null can mean "not configured". A caller that unboxes it to int without a null
    // check throws NullPointerException.
    private Integer port = null;
    // This and the fields below come in produce/consume pairs, one pair per message category. Each
    // is a boxed Boolean with three states: null, true or false. Testing one with if (flag)
    // unboxes it and throws NullPointerException on null, while Boolean.TRUE.equals(flag) treats
    // null as false.
    private Boolean produceEvts;
    private Boolean consumeEvts;
    private Boolean produceDevStateRecords;
    private Boolean consumeDevStateRecords;
    private Boolean produceDbChanges;
    private Boolean consumeDbChanges;
    private Boolean produceDevActions;
    private Boolean consumeDevActions;
    private Boolean produceIncidents;
    private Boolean consumeIncidents;
    private Boolean produceNotifications;
    private Boolean consumeNotifications;
    private Boolean producePolicyAssertions;
    private Boolean consumePolicyAssertions;
    private Boolean produceSyncEvts;
    private Boolean consumeSyncEvts;
    private Boolean produceDiscoveryReq;
    private Boolean consumeDiscoveryReq;
    private Boolean produceDiscoveryResp;
    private Boolean consumeDiscoveryResp;
    private Boolean produceTemporaryPolicies;
    private Boolean consumeTemporaryPolicies;

    // @XmlAttribute on each getter makes JAXB map the property to an attribute named after it,
    // here host. When unmarshalling, JAXB fills it through the unannotated setter of the same
    // name.
    @XmlAttribute
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @XmlAttribute
    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }


    @XmlAttribute
    public Boolean getProduceEvts() {
        return produceEvts;
    }

    public void setProduceEvts(Boolean produceEvts) {
        this.produceEvts = produceEvts;
    }

    @XmlAttribute
    public Boolean getConsumeEvts() {
        return consumeEvts;
    }

    public void setConsumeEvts(Boolean consumeEvts) {
        this.consumeEvts = consumeEvts;
    }

    @XmlAttribute
    public Boolean getProduceDevStateRecords() {
        return produceDevStateRecords;
    }

    public void setProduceDevStateRecords(Boolean produceDevStateRecords) {
        this.produceDevStateRecords = produceDevStateRecords;
    }

    @XmlAttribute
    public Boolean getConsumeDevStateRecords() {
        return consumeDevStateRecords;
    }

    public void setConsumeDevStateRecords(Boolean consumeDevStateRecords) {
        this.consumeDevStateRecords = consumeDevStateRecords;
    }

    @XmlAttribute
    public Boolean getProduceDbChanges() {
        return produceDbChanges;
    }

    public void setProduceDbChanges(Boolean produceDbChanges) {
        this.produceDbChanges = produceDbChanges;
    }

    @XmlAttribute
    public Boolean getConsumeDbChanges() {
        return consumeDbChanges;
    }

    public void setConsumeDbChanges(Boolean consumeDbChanges) {
        this.consumeDbChanges = consumeDbChanges;
    }

    @XmlAttribute
    public Boolean getProduceDevActions() {
        return produceDevActions;
    }

    public void setProduceDevActions(Boolean produceDevActions) {
        this.produceDevActions = produceDevActions;
    }

    @XmlAttribute
    public Boolean getConsumeDevActions() {
        return consumeDevActions;
    }

    public void setConsumeDevActions(Boolean consumeDevActions) {
        this.consumeDevActions = consumeDevActions;
    }

    @XmlAttribute
    public Boolean getProduceIncidents() {
        return produceIncidents;
    }

    public void setProduceIncidents(Boolean produceIncidents) {
        this.produceIncidents = produceIncidents;
    }

    @XmlAttribute
    public Boolean getConsumeIncidents() {
        return consumeIncidents;
    }

    public void setConsumeIncidents(Boolean consumeIncidents) {
        this.consumeIncidents = consumeIncidents;
    }

    @XmlAttribute
    public Boolean getProduceNotifications() {
        return produceNotifications;
    }

    public void setProduceNotifications(Boolean produceNotifications) {
        this.produceNotifications = produceNotifications;
    }

    @XmlAttribute
    public Boolean getConsumeNotifications() {
        return consumeNotifications;
    }

    public void setConsumeNotifications(Boolean consumeNotifications) {
        this.consumeNotifications = consumeNotifications;
    }

    @XmlAttribute
    public Boolean getProducePolicyAssertions() {
        return producePolicyAssertions;
    }

    public void setProducePolicyAssertions(Boolean producePolicyAssertions) {
        this.producePolicyAssertions = producePolicyAssertions;
    }

    @XmlAttribute
    public Boolean getConsumePolicyAssertions() {
        return consumePolicyAssertions;
    }

    public void setConsumePolicyAssertions(Boolean consumePolicyAssertions) {
        this.consumePolicyAssertions = consumePolicyAssertions;
    }

    @XmlAttribute
    public Boolean getProduceSyncEvts() { return produceSyncEvts; }
    public void setProduceSyncEvts(Boolean produceSyncEvts) { this.produceSyncEvts = produceSyncEvts; }
    @XmlAttribute
    public Boolean getConsumeSyncEvts() { return consumeSyncEvts; }
    public void setConsumeSyncEvts(Boolean consumeSyncEvts) { this.consumeSyncEvts = consumeSyncEvts; }

    @XmlAttribute
    public Boolean getProduceDiscoveryReq() { return produceDiscoveryReq; }
    public void setProduceDiscoveryReq(Boolean produceDiscoveryReq) { this.produceDiscoveryReq = produceDiscoveryReq; }
    @XmlAttribute
    public Boolean getConsumeDiscoveryReq() { return consumeDiscoveryReq; }
    public void setConsumeDiscoveryReq(Boolean consumeDiscoveryReq) { this.consumeDiscoveryReq = consumeDiscoveryReq; }

    @XmlAttribute
    public Boolean getProduceTemporaryPolicies() { return produceTemporaryPolicies; }
    public void setProduceTemporaryPolicies(Boolean produceTemporaryPolicies) { this.produceTemporaryPolicies = produceTemporaryPolicies; }
    @XmlAttribute
    public Boolean getConsumeTemporaryPolicies() { return consumeTemporaryPolicies; }
    public void setConsumeTemporaryPolicies(Boolean consumeTemporaryPolicies) { this.consumeTemporaryPolicies = consumeTemporaryPolicies; }

    // These DiscoveryResp accessors sit after the TemporaryPolicies pair, while the fields and
    // propOrder list them before it. JAXB pairs getters, setters and propOrder entries by property
    // name, so their position in the class has no effect.
    @XmlAttribute
    public Boolean getProduceDiscoveryResp() { return produceDiscoveryResp; }
    public void setProduceDiscoveryResp(Boolean produceDiscoveryResp) { this.produceDiscoveryResp = produceDiscoveryResp; }
    @XmlAttribute
    public Boolean getConsumeDiscoveryResp() { return consumeDiscoveryResp; }
    public void setConsumeDiscoveryResp(Boolean consumeDiscoveryResp) { this.consumeDiscoveryResp = consumeDiscoveryResp; }

}
