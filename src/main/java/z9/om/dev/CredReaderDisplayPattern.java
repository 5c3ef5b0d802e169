/*
 * Describes what a credential reader shows for one state: a pattern for each LED keyed by LED
 * index, a beeper activity state and pulse pattern, two localized text lines and a text duration,
 * all embedded in the owner's row. The beeper pattern's columns are renamed with a beeper prefix.
 * getTextLines presents the two text fields as a map keyed 0 and 1, the same map shape the
 * single-LED constructor reads. The copy constructor builds new nested objects instead of sharing
 * the source's.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.MapKeyColumn;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.MultiLocaleString;
import z9.om.dev.state.ActivityState;

@ApiDocumentation("A pattern of LEDs, beeper, and text for display on a CredReader, to reflect a particular state or prompt.")
@Embeddable
@XmlRootElement(name = "CredReaderDisplayPattern", namespace = "minotro.com")
@XmlType(name = "CredReaderDisplayPattern", namespace = "minotro.com", propOrder = { "ledPatterns", "beeperActivityState", "beeperPattern", "textLine0", "textLine1", "textDuration" })
public class CredReaderDisplayPattern {

   public CredReaderDisplayPattern() {
   }

   /**
    * For the one LED/color case.
    */
   public CredReaderDisplayPattern(ActivityState ledActivityState, RepeatingPulsePattern ledPattern,
         ActivityState beeperActivityState, RepeatingPulsePattern beeperPattern, CredReaderLedColor activeLedColor,
         CredReaderLedColor inactiveLedColor, Map<Integer, MultiLocaleString> textLines, Integer textDuration) {
      // Only index 0, the main LED, gets an entry, so a reader with a second LED receives no
      // pattern for it from this constructor.
      this.ledPatterns.put(0, new CredReaderLedDisplayPattern(ledActivityState, ledPattern, activeLedColor,
            inactiveLedColor));
      this.beeperActivityState = beeperActivityState;
      this.beeperPattern = beeperPattern;
      // Only keys 0 and 1 are read: other keys are ignored, and a missing key leaves that line
      // null. Example: a map holding only key 1 sets textLine1 and leaves textLine0 null.
      if (textLines != null) {
         this.textLine0 = textLines.get(0);
      }
      if (textLines != null) {
         this.textLine1 = textLines.get(1);
      }
      this.textDuration = textDuration;
   }

   public CredReaderDisplayPattern(@NonNull CredReaderDisplayPattern src) {

      if (src.getLedPatterns() != null) {
         // Each LED pattern is rebuilt with its copy constructor under the same key; entries whose
         // value is null are dropped.
         for (Map.Entry<Integer,CredReaderLedDisplayPattern> e : src.getLedPatterns().entrySet()) {
            if (e.getValue() != null) {
               ledPatterns.put(e.getKey(), new CredReaderLedDisplayPattern(e.getValue()));
            }
         }
      }

      // The activity state is assigned as is; the beeper pattern gets a fresh copy, or null when
      // the source has none.
      this.beeperActivityState = src.getBeeperActivityState();
      this.beeperPattern = src.getBeeperPattern() == null ? null : new RepeatingPulsePattern(src.getBeeperPattern());

      // The text lines are copied, so editing this pattern's text cannot change the source.
      if (src.getTextLine0() != null) {
         this.textLine0 = new MultiLocaleString(src.getTextLine0());
      }
      if (src.getTextLine1() != null) {
         this.textLine1 = new MultiLocaleString(src.getTextLine1());
      }
      this.textDuration = src.getTextDuration();
   }

   @ApiDocumentation("LED patterns. The index into the Map is the LED index, generally 0 for the main LED.  For readers that have a secondary LED, another pattern can be specified for that LED, with LED index 1.")
   @ElementCollection
   @MapKeyColumn(columnDefinition="int")
   public Map<Integer,CredReaderLedDisplayPattern> getLedPatterns() {
      // Returns the live map, so changes go straight into this pattern and are stored with its
      // owner.
      return ledPatterns;
   }

   public void setLedPatterns(Map<Integer,CredReaderLedDisplayPattern> ledPatterns) {
      this.ledPatterns = ledPatterns;
   }

   // Starts empty, so a default pattern has no LED entries.
   private Map<Integer,CredReaderLedDisplayPattern> ledPatterns = new HashMap<>();

   // ---- RepeatingPulsePattern beeperPattern

   @ApiDocumentation("Beeper pattern.")
   @Embedded
   @AttributeOverrides({
         @AttributeOverride(
               name = "pulseSpacing",
               column = @Column(name = "beeperPulseSpacing")),
         @AttributeOverride(
               name = "subPulsesPerPulse",
               column = @Column(name = "beeperSubPulsesPerPulse")),
         @AttributeOverride(
               name = "subPulseWidth",
               column = @Column(name = "beeperSubPulseWidth")),
         @AttributeOverride(
               name = "subPulseSpacing",
               column = @Column(name = "beeperSubPulseSpacing")),
         @AttributeOverride(
               name = "pulseLimit",
               column = @Column(name = "beeperPulseLimit"))
   })
   public RepeatingPulsePattern getBeeperPattern() {
      return beeperPattern;
   }

   public void setBeeperPattern(RepeatingPulsePattern beeperPattern) {
      this.beeperPattern = beeperPattern;
   }

   private RepeatingPulsePattern beeperPattern;

   // ---- ActivityState beeperActivityState

   @XmlAttribute
   @ApiDocumentation("Beeper activity state.")
   public ActivityState getBeeperActivityState() {
      return beeperActivityState;
   }

   public void setBeeperActivityState(ActivityState beeperActivityState) {
      this.beeperActivityState = beeperActivityState;
   }

   private ActivityState beeperActivityState;

   // ---- MultiLocaleString textLine0

   @ApiDocumentation("Text line 0.")
   @Embedded
   public MultiLocaleString getTextLine0() {
      return textLine0;
   }

   public void setTextLine0(MultiLocaleString textLine0) {
      this.textLine0 = textLine0;
   }

   private MultiLocaleString textLine0;

   // ---- MultiLocaleString textLine1

   @ApiDocumentation("Text line 1.")
   @Embedded
   public MultiLocaleString getTextLine1() {
      return textLine1;
   }

   public void setTextLine1(MultiLocaleString textLine1) {
      this.textLine1 = textLine1;
   }

   private MultiLocaleString textLine1;

   /**
    * Accessor for a transient Map&lt;Integer,MultiLocaleString&gt;.  Built from textLine0 and textLine1.
    */
   @Transient
   @XmlTransient
   @SerializationTransient
   public Map<Integer,MultiLocaleString> getTextLines() {
      // A new map is built on every call from the two fields, so putting into the result does not
      // change textLine0 or textLine1. Example: textLine0 set and textLine1 null gives a map with
      // key 0 only.
      Map<Integer,MultiLocaleString> result = new HashMap<>();
      if (getTextLine0() != null) {
         result.put(0, getTextLine0());
      }
      if (getTextLine1() != null) {
         result.put(1, getTextLine1());
      }
      return result;
   }

   // ---- Integer textDuration

   @ApiDocumentation("Text duration.")
   @XmlAttribute
   public Integer getTextDuration() {
      return textDuration;
   }

   public void setTextDuration(Integer textDuration) {
      this.textDuration = textDuration;
   }

   private Integer textDuration;

   @Override
   public String toString() {
      // Only non-null fields are appended, in a fixed order. Example: a default pattern with only
      // textDuration set to 5 prints CredReaderDisplayPattern [ledPatterns={}, textDuration=5].
      StringBuilder builder = new StringBuilder();
      builder.append("CredReaderDisplayPattern [");
      if (ledPatterns != null) {
         builder.append("ledPatterns=");
         builder.append(ledPatterns);
         builder.append(", ");
      }
      if (beeperActivityState != null) {
         builder.append("beeperActivityState=");
         builder.append(beeperActivityState);
         builder.append(", ");
      }
      if (beeperPattern != null) {
         builder.append("beeperPattern=");
         builder.append(beeperPattern);
         builder.append(", ");
      }
      if (textLine0 != null) {
         builder.append("textLine0=");
         builder.append(textLine0);
         builder.append(", ");
      }
      if (textLine1 != null) {
         builder.append("textLine1=");
         builder.append(textLine1);
         builder.append(", ");
      }
      if (textDuration != null) {
         builder.append("textDuration=");
         builder.append(textDuration);
      }
      builder.append("]");
      return builder.toString();
   }
}
