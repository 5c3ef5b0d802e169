/*
 * Records which privilege types something applies to, as four nullable Boolean flags. These are
 * stored as embedded columns and serialized as XML attributes. Constructors turn a PrivType
 * collection into flags, and getPrivTypes turns the flags back into a set. getPrivTypes, orWith
 * and isEmpty treat null and false alike, as absent. toString prints only non-null flags, so it
 * still tells null from false. The copy constructor round-trips through getPrivTypes, so every
 * flag in the copy is true or false, never null.
 */
package z9.om.cred;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.PrivType;
import z9.util.NullSafe;

/** Which privilege types something (a credential holder, credential, etc.) is applicable to.
 */
@ApiDocumentation("Which privilege types something (a credential holder, credential, etc.) is applicable to.")
@Embeddable
@XmlType(name = "PrivTypes", namespace = "minotro.com", propOrder={"door", "app", "keypadCommand", "role"})
public class PrivTypes implements Serializable {
   private Boolean door;
   private Boolean app;
   private Boolean keypadCommand;
   private Boolean role;

   public PrivTypes() {
   }

   // Every flag ends up true or false, never null; calling with no arguments yields all four
   // false. The intermediate set collapses repeated values, so (DOOR, DOOR) is the same as (DOOR).
   public PrivTypes(PrivType... valuesArray) {
      Set<PrivType> values = new HashSet<>();
      for (PrivType t : valuesArray) values.add(t);
      this.door = values.contains(PrivType.DOOR);
      this.app = values.contains(PrivType.APP);
      this.keypadCommand = values.contains(PrivType.KEYPAD_COMMAND);
      this.role = values.contains(PrivType.ROLE);
   }

   public PrivTypes(@CheckForNull Set<PrivType> values) {
      // A null set leaves all four flags null, unlike an empty set, which makes all four false.
      if (values != null) {
         this.door = values.contains(PrivType.DOOR);
         this.app = values.contains(PrivType.APP);
         this.keypadCommand = values.contains(PrivType.KEYPAD_COMMAND);
         this.role = values.contains(PrivType.ROLE);
      }
   }

   public PrivTypes(@NonNull PrivTypes src) {
      // Example: src with door=null and app=true gives door=false, app=true, keypadCommand=false,
      // role=false.
      this(src.getPrivTypes());
   }

   /**
    * For each privilege type that is true in 'src', set it to true here as well.
    */
   public void orWith(@CheckForNull PrivTypes src) {
      // A null source leaves every flag unchanged.
      if (src == null) {
         return;
      }

      // Flags are only ever raised: a false or null flag in src never clears one here. For
      // example, this.door=true with src.door=false keeps door true, and this.app=null with
      // src.app=true sets app to true.
      if (NullSafe.equals(src.getDoor(), true)) {
         this.setDoor(true);
      }
      if (NullSafe.equals(src.getApp(), true)) {
         this.setApp(true);
      }
      if (NullSafe.equals(src.getKeypadCommand(), true)) {
         this.setKeypadCommand(true);
      }
      if (NullSafe.equals(src.getRole(), true)) {
         this.setRole(true);
      }
   }

   @ApiDocumentation("Door privileges.")
   @XmlAttribute
   public Boolean getDoor() {
      return this.door;
   }

   public void setDoor(Boolean door) {
      this.door = door;
   }

   @ApiDocumentation("Application privileges.")
   @SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
   @XmlAttribute
   public Boolean getApp() {
      return this.app;
   }

   public void setApp(Boolean app) {
      this.app = app;
   }

   @ApiDocumentation("Keypad command privileges.")
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   @XmlAttribute
   public Boolean getKeypadCommand() {
      return this.keypadCommand;
   }

   public void setKeypadCommand(Boolean keypadCommand) {
      this.keypadCommand = keypadCommand;
   }

   @ApiDocumentation("Role privileges.")
   @SerializationConditional(exclude = "NO_DATA_ROLE")
   @XmlAttribute
   public Boolean getRole() {
      return this.role;
   }

   public void setRole(Boolean role) {
      this.role = role;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public Set<PrivType> getPrivTypes() {
      // A fresh set on each call, so changes to it do not reach the flags; a type is added only
      // when its flag is exactly TRUE.
      Set<PrivType> result = new HashSet<PrivType>();

      if (NullSafe.equals(this.door, true)) result.add(PrivType.DOOR);
      if (NullSafe.equals(this.app, true)) result.add(PrivType.APP);
      if (NullSafe.equals(this.keypadCommand, true)) result.add(PrivType.KEYPAD_COMMAND);
      if (NullSafe.equals(this.role, true)) result.add(PrivType.ROLE);
      return result;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // True when no flag is TRUE, so all-false and all-null instances both count as empty.
      return this.getPrivTypes().isEmpty();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("PrivTypes [");
      // Only non-null flags are printed, so an instance with all four null prints "PrivTypes []".
      if (this.door != null) {
         builder.append("door=");
         builder.append(this.door);
         builder.append(", ");
      }
      if (this.app != null) {
         builder.append("app=");
         builder.append(this.app);
         builder.append(", ");
      }
      if (this.keypadCommand != null) {
         builder.append("keypadCommand=");
         builder.append(this.keypadCommand);
         builder.append(", ");
      }
      if (this.role != null) {
         builder.append("role=");
         builder.append(this.role);
      }
      builder.append("]");
      return builder.toString();
   }
}
