package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.db.DbFacade;
import z9.meta.annotations.SerializationConditional;
import z9.om.evt.EvtDevRef;
import z9.util.NullSafe;

@XmlType(
   name = "DevAddr",
   namespace = "minotro.com"
)
@SerializationConditional(exclude = {"NO_DEV_CREATION_TEMPLATE"})
public enum DevAddr {
   ;

   @CheckForNull
   private final DevAddrSpace devAddrSpace;
   @NonNull
   private final DevPlatform devPlatform;
   @NonNull
   private final DevType devType;
   @CheckForNull
   private final DevMod devMod;
   @NonNull
   private final String address;

   private DevAddr(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      this.devType = devType;
      this.devMod = devMod;
      this.devAddrSpace = devAddrSpace;
      this.devPlatform = devPlatform;
      this.address = address;
   }

   public @NonNull DevType getDevType() {
      return this.devType;
   }

   public @CheckForNull DevMod getDevMod() {
      return this.devMod;
   }

   public @CheckForNull DevAddrSpace getDevAddrSpace() {
      return this.devAddrSpace;
   }

   public @NonNull DevPlatform getDevPlatform() {
      return this.devPlatform;
   }

   public @NonNull String getAddress() {
      return this.address;
   }

   // Returns the first constant in declaration order that matches. Because of wildcards, a
   // constant declared earlier with a null mod or space can shadow a more specific one declared
   // later. Returns null on any null required argument.
   @CheckForNull
   public static DevAddr forValues(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      if (devType == null) {
         return null;
      } else if (devPlatform == null) {
         return null;
      } else if (address == null) {
         return null;
      } else {
         DevAddr[] all = values();
         int count = all.length;

         for(int i = 0; i < count; ++i) {
            DevAddr candidate = all[i];
            if (candidate.match(devType, devMod, devAddrSpace, devPlatform, address)) {
               return candidate;
            }
         }

         return null;
      }
   }

   @CheckForNull
   public static DevAddr forDev(final @CheckForNull Dev dev) {
      // The platform comes from the database facade, not from the device itself.
      return dev == null ? null : forValues(dev.getDevType(), dev.getDevMod(), dev.getDevAddrSpace(), DbFacade.getDevPlatform(dev), dev.getAddress());
   }

   @CheckForNull
   public static DevAddr forEvtDevRef(final @CheckForNull EvtDevRef evtDevRef) {
      return evtDevRef == null ? null : forValues(evtDevRef.getDevType(), evtDevRef.getDevMod(), evtDevRef.getDevAddrSpace(), evtDevRef.getDevPlatform(), evtDevRef.getAddress());
   }

   public boolean match(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      if (devType == null) {
         return false;
      } else if (devPlatform == null) {
         return false;
      } else if (address == null) {
         return false;
      } else if (devType != this.devType) {
         return false;
      } else if (this.devMod != null && devMod != this.devMod) {
         return false;
      } else if (this.devAddrSpace != null && devAddrSpace != this.devAddrSpace) {
         return false;
      } else if (devPlatform != this.devPlatform) {
         return false;
      } else {
         return NullSafe.equals(address, this.address);
      }
   }

   public boolean match(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      if (devType == null) {
         return false;
      } else if (devPlatform == null) {
         return false;
      } else if (this.address == null) {
         return false;
      } else if (devType != this.devType) {
         return false;
      } else if (this.devMod != null && devMod != this.devMod) {
         return false;
      } else if (this.devAddrSpace != null && devAddrSpace != this.devAddrSpace) {
         return false;
      } else if (devPlatform != this.devPlatform) {
         return false;
      } else {
         return true;
      }
   }

   // Actuators and credential readers always use a fixed address. A sensor uses one only when it
   // has no subtype, and every other type never does.
   public static boolean useDevAddr(final @NonNull DevType devType, final @CheckForNull DevSubType devSubType) {
      switch (devType) {
         case ACTUATOR:
         case CRED_READER:
            return true;
         case SENSOR:
            return devSubType == null;
         default:
            return false;
      }
   }

   // Returns constants in declaration order, so list indices are stable only as long as the enum
   // order is unchanged. Reordering or inserting constants shifts the values from
   // ordinalWithinSpace.
   public static List<DevAddr> forValues(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      List<DevAddr> result = new ArrayList<DevAddr>();
      DevAddr[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         DevAddr candidate = all[i];
         if (candidate.match(devType, devMod, devAddrSpace, devPlatform)) {
            result.add(candidate);
         }
      }

      return result;
   }

   // True when at least one constant covers the combination, meaning an address is expected for
   // it.
   public static boolean required(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      return !forValues(devType, devMod, devAddrSpace, devPlatform).isEmpty();
   }

   // Finds this constant's index among the constants matching its own type, mod, space and
   // platform. When matching, this constant is compared with itself, so its own null mod or space
   // acts as a wildcard and it always matches itself.
   public int ordinalWithinSpace() {
      List<DevAddr> values = forValues(this.devType, this.devMod, this.devAddrSpace, this.devPlatform);
      int size = values.size();

      for(int i = 0; i < size; ++i) {
         if (values.get(i) == this) {
            return i;
         }
      }

      // This is reachable only if this constant has a null address, since the four-argument match
      // rejects that case.
      throw new RuntimeException("Cannot find ordinal within space");
   }

   // This is the inverse of ordinalWithinSpace for the same type, mod, space and platform. An
   // ordinal below zero or at or above the match count throws. With three matches, ordinals 0 to 2
   // are valid.
   public static DevAddr forOrdinalWithinSpace(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final int ordinal) {
      List<DevAddr> values = forValues(devType, devMod, devAddrSpace, devPlatform);
      int size = values.size();
      if (ordinal >= 0 && ordinal < size) {
         return values.get(ordinal);
      } else {
         throw new IndexOutOfBoundsException();
      }
   }
}
