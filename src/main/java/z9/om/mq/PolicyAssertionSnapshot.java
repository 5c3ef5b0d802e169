/*
 * Batch of PolicyAssertionMqMsg entries tagged with a producer id and a sequence number,
 * serialized in that order. The two scalars are XML attributes, and the entries are a JPA element
 * collection.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

@XmlRootElement(name = "PolicyAssertionSnapshot", namespace = "minotro.com")
@XmlType(name = "PolicyAssertionSnapshot", namespace = "minotro.com"
        , propOrder = {"producerId", "seq", "entries"})
@Embeddable
public class PolicyAssertionSnapshot {

    private String producerId;
    private Long seq;
    private List<PolicyAssertionMqMsg> entries;

    // Starts with an empty ArrayList, so getEntries on a fresh instance returns a list that
    // callers can add to rather than null.
    public PolicyAssertionSnapshot() {
        this.entries = new ArrayList<>();
    }

    // Keeps the given list reference itself, so later changes made by the caller show up here, and
    // passing a null list leaves getEntries returning null.
    public PolicyAssertionSnapshot(String producerId, Long seq, List<PolicyAssertionMqMsg> entries) {
        this.producerId = producerId;
        this.seq = seq;
        this.entries = entries;
    }

    @XmlAttribute
    public String getProducerId() {
        return producerId;
    }

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    @XmlAttribute
    public Long getSeq() {
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    @ElementCollection
    public List<PolicyAssertionMqMsg> getEntries() {
        return entries;
    }

    public void setEntries(List<PolicyAssertionMqMsg> entries) {
        this.entries = entries;
    }

}
