/*
 * Keeps a door's device-model configuration under the DOOR_STANLEY_EL discriminator so that stored
 * rows of that type still load. It adds no fields of its own. Both constructors fix its type, and
 * the discriminator check accepts only that type.
 */
package z9.drivers.stanley.el.om;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

/**
 * DevModConfig for a Controller with model DevMod.DOOR_STANLEY_EL.
 * Obsolete - kept only for data model backwards-compatibility.
 */
@ApiDocumentation(value = "DevModConfig for a Controller with model DevMod.DOOR_STANLEY_EL. "
    + "Obsolete - kept only for data model backwards-compatibility.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_STANLEY_EL")
@Entity
@XmlType(name = "StanleyElDoorDevModConfig", namespace = "minotro.com", propOrder = { })
public class StanleyElDoorDevModConfig extends DevModConfig {

  public StanleyElDoorDevModConfig() {
    super(DevModConfigType.DOOR_STANLEY_EL);
  }
  
  // Sets the type through the superclass first, then links the door with setDev.
  public StanleyElDoorDevModConfig(Door door) {
    super(DevModConfigType.DOOR_STANLEY_EL);
    
    this.setDev(door);
  }
  
  // Returns true only for DOOR_STANLEY_EL; for example, CONTROLLER_STANLEY_EL_GATEWAY yields
  // false.
  @Override
  protected boolean validateDiscriminator(DevModConfigType type) {
    return type == DevModConfigType.DOOR_STANLEY_EL;
  }

}
