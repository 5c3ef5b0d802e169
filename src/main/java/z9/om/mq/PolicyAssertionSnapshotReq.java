/*
 * Request for a policy assertion snapshot, carrying only the requester's id as an XML attribute.
 * The no-argument constructor leaves that id null, for JAXB or JPA to fill through setRequesterId.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

@XmlRootElement(name = "PolicyAssertionSnapshotReq", namespace = "minotro.com")
@XmlType(name = "PolicyAssertionSnapshotReq", namespace = "minotro.com"
        , propOrder = {"requesterId"})
@Embeddable
public class PolicyAssertionSnapshotReq {

    private String requesterId;

    public PolicyAssertionSnapshotReq() {

    }
    public PolicyAssertionSnapshotReq(String requesterId) {
        this.requesterId = requesterId;
    }

    @XmlAttribute
    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

}
