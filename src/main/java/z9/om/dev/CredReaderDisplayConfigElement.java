/*
 * Persists one entry of a display configuration: for a given door mode and display state, the
 * pattern a credential reader should show, plus a link back to the owning configuration. The
 * pattern is embedded in this entity's own row. The back link holds the relation's foreign key but
 * is left out of XML, so a configuration's serialized elements do not point back to it.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.om.IntUnique;
import z9.om.dev.types.DoorModeType;

@ApiDocumentation("Element of a CredReaderDisplayConfig.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "CredReaderDisplayConfigElement", namespace = "minotro.com", propOrder = { "unid", "doorModeType", "state", "pattern" })
public class CredReaderDisplayConfigElement implements IntUnique {

   // Leaves every field null.
   public CredReaderDisplayConfigElement() {
   }

   public CredReaderDisplayConfigElement(DoorModeType doorModeType, CredReaderDisplayStateType state,
         CredReaderDisplayPattern pattern, CredReaderDisplayConfig config) {
      this.doorModeType = doorModeType;
      this.state = state;
      this.pattern = pattern;
      // Setting config is what links the element to its owner in storage; the caller must also add
      // the element to that config's elements set to keep both sides in step in memory.
      this.config = config;
   }

   // ---- Integer unid

   @ApiDocumentation("Unique ID.")
   @Override
   @XmlAttribute
   @Id
   @GeneratedValue(strategy = GenerationType.AUTO)
   public Integer getUnid() {
      return unid;
   }

   @Override
   public void setUnid(Integer unid) {
      this.unid = unid;
   }

   private Integer unid;

   // ---- DoorModeType doorModeType

   @XmlAttribute
   @ApiDocumentation("Door mode type.")
   public DoorModeType getDoorModeType() {
      return doorModeType;
   }

   public void setDoorModeType(DoorModeType doorModeType) {
      this.doorModeType = doorModeType;
   }

   // Nothing here prevents two elements in one config from having the same door mode and state.
   private DoorModeType doorModeType;

   // ---- CredReaderDisplayStateType state

   @XmlAttribute
   @ApiDocumentation("State.")
   public CredReaderDisplayStateType getState() {
      return state;
   }

   public void setState(CredReaderDisplayStateType state) {
      this.state = state;
   }

   private CredReaderDisplayStateType state;

   // ---- CredReaderDisplayPattern pattern

   @ApiDocumentation("Display pattern.")
   @Embedded
   public CredReaderDisplayPattern getPattern() {
      return pattern;
   }

   public void setPattern(CredReaderDisplayPattern pattern) {
      this.pattern = pattern;
   }

   private CredReaderDisplayPattern pattern;

   // ---- CredReaderDisplayConfig config

   @ManyToOne
   @XmlTransient
   public CredReaderDisplayConfig getConfig() {
      return config;
   }

   public void setConfig(CredReaderDisplayConfig config) {
      this.config = config;
   }

   // Many elements may share one config.
   private CredReaderDisplayConfig config;
}
