/*
 * Holds a device's state as one DevAspectState per DevAspect, embedded into the entity that
 * declares it; setStale fans out to every entry.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Embeddable;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

@ApiDocumentation("The state of a Dev, including all DevAspect.")
@Community
@Embeddable
@XmlRootElement(name="DevState", namespace="minotro.com")
@XmlType(name="DevState", namespace="minotro.com", propOrder={"devAspectStates"})
public class DevState {
   // Keyed by aspect, so there is at most one state per aspect; the map starts empty, not null.
   private Map<DevAspect, DevAspectState> devAspectStates = new HashMap<DevAspect, DevAspectState>();

   // mappedBy names each DevAspectState's devStateRecord property as the owner of the foreign key,
   // and @MapKey takes each key from the value's devAspect; removing an entry deletes that row
   // through orphan removal.
   @ApiDocumentation("The states for each device aspect.")
   @Community
   @OneToMany(cascade=CascadeType.ALL, mappedBy="devStateRecord", orphanRemoval=true)
   @OptimisticLock(excluded=false)
   @MapKey(name="devAspect")
   public Map<DevAspect, DevAspectState> getDevAspectStates() {
      return devAspectStates;
   }

   public void setDevAspectStates(final Map<DevAspect, DevAspectState> aspectStates) {
      this.devAspectStates = aspectStates;
   }

   public void setStale() {
      for (final DevAspectState devAspectState : devAspectStates.values()) {
         devAspectState.setStale();
      }
   }
}
