/*
 * Persists one Dev together with its embedded DevState as its own entity row, so each device's
 * aspect states hang off a single record. setStale passes down through DevState to every aspect
 * state. A new record starts with an empty DevState, so setStale works before any state has been
 * assigned.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.om.IntUnique;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

@ApiDocumentation("An association of a Dev with its DevState.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="DevStateRecord", namespace="minotro.com")
@XmlType(name="DevStateRecord", namespace="minotro.com", propOrder={"unid", "dev", "devState"})
public class DevStateRecord implements IntUnique {
   public static final int ALL_DEV_STATE_RECORDS = -1;

   private Integer unid;
   private Dev dev;
   private DevState devState = new DevState();

   @ApiDocumentation("Unique ID.")
   @Community
   @Id
   @GeneratedValue(strategy=GenerationType.AUTO)
   @XmlAttribute
   @Override
   public Integer getUnid() {
      return unid;
   }

   @Override
   public void setUnid(final Integer unid) {
      this.unid = unid;
   }

   // Required one-to-one link: optional=false and @NotNull both refuse a missing device, the
   // foreign key column gets a named index, and XML carries the device through DevRefAdapter
   // rather than marshalling Dev directly.
   @ApiDocumentation("Device.")
   @Community
   @OneToOne(optional=false)
   @Index(name="IX__DevStateRecord_dev")
   @NotNull
   @XmlJavaTypeAdapter(DevRefAdapter.class)
   public Dev getDev() {
      return dev;
   }

   public void setDev(final Dev dev) {
      this.dev = dev;
   }

   @ApiDocumentation("Device state.")
   @Community
   @Embedded
   public DevState getDevState() {
      return devState;
   }

   public void setDevState(final DevState devState) {
      this.devState = devState;
   }

   // Throws NullPointerException only if setDevState has stored null; with an empty aspect map it
   // does nothing.
   public void setStale() {
      devState.setStale();
   }
}
