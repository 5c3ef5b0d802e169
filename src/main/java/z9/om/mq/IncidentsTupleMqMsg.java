/*
 * Queue message grouping incidents into three lists, saves, updates and deletes. Each list is a
 * JPA element collection and is written to XML in that order.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.incident.Incident;

@XmlRootElement(name = "IncidentsTupleMqMsg", namespace = "minotro.com")
@XmlType(name = "IncidentsTupleMqMsg", namespace = "minotro.com", propOrder = { "saves", "updates", "deletes" })
@Embeddable()
public class IncidentsTupleMqMsg {
  
  private List<Incident> saves;
  private List<Incident> updates;
  private List<Incident> deletes;  
  
  // Starts with three empty lists, so a fresh message can be filled with add calls without null
  // checks.
  public IncidentsTupleMqMsg() {
    super();
    this.saves = new ArrayList<>();
    this.updates = new ArrayList<>();
    this.deletes = new ArrayList<>();
  }
  
  // Stores the caller's lists as given. Unlike the no-arg constructor, it does not replace null
  // with an empty list.
  public IncidentsTupleMqMsg(List<Incident> saves, List<Incident> updates, List<Incident> deletes) {
    this.saves = saves;
    this.updates = updates;
    this.deletes = deletes;
  }

  @ElementCollection()
  public List<Incident> getSaves() {
    return saves;
  }

  public void setSaves(List<Incident> saves) {
    this.saves = saves;
  }
  
  @ElementCollection()
  public List<Incident> getUpdates() {
    return updates;
  }
  
  public void setUpdates(List<Incident> updates) {
    this.updates = updates;
  }

  @ElementCollection()
  public List<Incident> getDeletes() {
    return deletes;
  }
  
  public void setDeletes(List<Incident> deletes) {
    this.deletes = deletes;
  }
}
