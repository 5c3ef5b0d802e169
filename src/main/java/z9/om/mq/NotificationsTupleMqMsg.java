/*
 * Queue message grouping notifications into saves, updates and deletes, plus a map from
 * notification queue unid to the username of that queue's owner credential. The three-list
 * constructor builds the map from the listed notifications, so usernames travel as plain text next
 * to the lists. The setters replace lists or the map without rebuilding anything.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.notification.Notification;

@XmlRootElement(name = "NotificationsTupleMqMsg", namespace = "minotro.com")
@XmlType(name = "NotificationsTupleMqMsg", namespace = "minotro.com", propOrder = { "saves", "updates", "deletes", "notificationQueueUnidsToUsernames" })
@Embeddable()
public class NotificationsTupleMqMsg {
  
  // Variables
  private List<Notification> saves;
  private List<Notification> updates;
  private List<Notification> deletes;
  // Initialized here for both constructors, but only the three-list constructor fills it. A
  // message from the no-arg constructor keeps an empty map until its setter is called.
  private Map<Integer, String> notificationQueueUnidsToUsernames = new HashMap<>();

  /**
   * Creates a new {@link NotificationsTupleMqMsg} instance.
   */
  public NotificationsTupleMqMsg() {
    super();
    saves = new ArrayList<>();
    updates = new ArrayList<>();
    deletes = new ArrayList<>();
  }
  
  /**
   * Creates a new {@link NotificationsTupleMqMsg} instance.
   */
  public NotificationsTupleMqMsg(List<Notification> saves, List<Notification> updates, List<Notification> deletes) {
    this.saves = saves;
    this.updates = updates;
    this.deletes = deletes;
    // Notifications without a queue or an owner credential are skipped. The scan runs over saves,
    // then updates, then deletes, so a later entry for the same queue unid overwrites an earlier
    // one: queue 7 seen in saves as "u1" and in deletes as "u2" ends as 7 mapped to "u2".
    for (Notification n : saves) {
      if (n.getQueue() != null && n.getQueue().getOwnerCred() != null) {
        notificationQueueUnidsToUsernames.put(n.getQueue().getUnid(), n.getQueue().getOwnerCred().getUsername());
      }
    }
    for (Notification n : updates) {
      if (n.getQueue() != null && n.getQueue().getOwnerCred() != null) {
        notificationQueueUnidsToUsernames.put(n.getQueue().getUnid(), n.getQueue().getOwnerCred().getUsername());
      }
    }
    for (Notification n : deletes) {
      if (n.getQueue() != null && n.getQueue().getOwnerCred() != null) {
        notificationQueueUnidsToUsernames.put(n.getQueue().getUnid(), n.getQueue().getOwnerCred().getUsername());
      }
    }
  }

  @ElementCollection()
  public List<Notification> getSaves() {
    return saves;
  }

  public void setSaves(List<Notification> saves) {
    this.saves = saves;
  }
  
  @ElementCollection()
  public List<Notification> getUpdates() {
    return updates;
  }
  
  public void setUpdates(List<Notification> updates) {
    this.updates = updates;
  }

  @ElementCollection()
  public List<Notification> getDeletes() {
    return deletes;
  }
  
  public void setDeletes(List<Notification> deletes) {
    this.deletes = deletes;
  }

  @ElementCollection()
  public Map<Integer, String> getNotificationQueueUnidsToUsernames() {
    return notificationQueueUnidsToUsernames;
  }
  
  public void setNotificationQueueUnidsToUsernames(Map<Integer, String> notificationQueueUnidsToUsernames) {
    this.notificationQueueUnidsToUsernames = notificationQueueUnidsToUsernames;
  }
}
