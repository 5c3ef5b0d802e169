/*
 * Message body carrying a timestamp and a set of integer unids, mapped to XML through JAXB and
 * usable as a JPA embeddable. The unids come before the timestamp per propOrder, and the timestamp
 * is written as an attribute.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

@XmlRootElement(name = "OnlineControllerUnidsMqMsg", namespace = "minotro.com")
@XmlType(name = "OnlineControllerUnidsMqMsg", namespace = "minotro.com"
        , propOrder = {"onlineControllerUnids", "timestamp"})
@Embeddable
public class OnlineControllerUnidsMqMsg {

    private Long timestamp;
    // Starts as an empty HashSet, so a no-argument instance serializes an empty collection. The
    // two-argument constructor and the setter replace it with the caller's set reference, and that
    // includes null.
    private Set<Integer> onlineControllerUnids = new HashSet<>();

    public OnlineControllerUnidsMqMsg() {
    }

    public OnlineControllerUnidsMqMsg(Long timestamp, Set<Integer> onlineControllerUnids) {
        this.timestamp = timestamp;
        this.onlineControllerUnids = onlineControllerUnids;
    }

    @XmlAttribute
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @ElementCollection
    public Set<Integer> getOnlineControllerUnids() {
        return onlineControllerUnids;
    }

    public void setOnlineControllerUnids(Set<Integer> onlineControllerUnids) {
        this.onlineControllerUnids = onlineControllerUnids;
    }

}
