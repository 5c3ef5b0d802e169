/*
 * Persistent, versioned queue entity that pairs an embedded summary of its owning credential with
 * a set of Notification rows. Hibernate keeps it in the second-level cache with the nonstrict
 * read-write strategy. JAXB writes only unid, version and ownerCred, in that order. The
 * notifications appear in no serialized form and are fetched lazily from the database.
 */
package z9.om.notification;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Versioned;

/**
 * A queue of Notification, similar to an email inbox.
 */
@ApiDocumentation("A queue of Notification, similar to an email inbox.")
@SerializationConditional(exclude = "NO_NOTIFICATION_Q")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement (name = "NotificationQueue", namespace = "minotro.com")
@XmlType(name = "NotificationQueue", namespace = "minotro.com", propOrder = {
        "unid", "version",
        "ownerCred"
})
public class NotificationQueue implements IntUnique, Versioned{

    // Null on a new instance; the persistence provider fills it in on insert, using whichever
    // generation strategy it picks for AUTO.
    private Integer unid;

    // Optimistic-lock counter managed by JPA: the provider raises it on each update and rejects a
    // write whose version no longer matches the stored one.
    private Integer version;

    private NotificationQueueCredRef ownerCred;

    // Starts as an empty set so callers can add without a null check; the setter replaces it with
    // whatever set it is given.
    private Set<Notification> notifications = new HashSet<>();

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue (strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    @Override
    @ApiDocumentation("Version (for optimistic locking)")
    @Version
    @XmlAttribute
    public Integer getVersion() {
        return version;
    }

    @Override
    public void setVersion(Integer val) {
        this.version = val;
    }

    @ApiDocumentation("Owner credential.")
    @Embedded
    public NotificationQueueCredRef getOwnerCred() {
        return ownerCred;
    }

    public void setOwnerCred(NotificationQueueCredRef ownerCred) {
        this.ownerCred = ownerCred;
    }

    // The Notification side owns the link through its queue property, so adding to this set alone
    // does not set a Notification's foreign key. Removing an element deletes that Notification
    // (orphanRemoval), and deleting the queue deletes all of its notifications.
    @ApiDocumentation("Notifications in this queue.")
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "queue", fetch = FetchType.LAZY, orphanRemoval = true)
    public Set<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(Set<Notification> value) {
        this.notifications = value;
    }

}
