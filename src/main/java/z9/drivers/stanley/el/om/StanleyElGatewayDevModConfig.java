/*
 * Keeps a controller's device-model configuration under the CONTROLLER_STANLEY_EL_GATEWAY
 * discriminator so that stored rows still load. It adds one lazily fetched reference to a public
 * encryption key. Both constructors fix the type through the superclass, and the controller
 * variant also links the device. The discriminator check accepts only this type.
 */
package z9.drivers.stanley.el.om;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;
import z9.xml.EncryptionKeyRefRefAdapter;

/**
 * DevModConfig for a Controller with model DevMod.IO_CONTROLLER_STANLEY_EL_GATEWAY.
 * Obsolete - kept only for data model backwards-compatibility.
 */
@ApiDocumentation(value = "DevModConfig for a Controller with model DevMod."
    + "IO_CONTROLLER_STANLEY_EL_GATEWAY. Obsolete - kept only for data model backwards-compatibility.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_STANLEY_EL_GATEWAY")
@Entity
@XmlType(name = "StanleyElGatewayDevModConfig", namespace = "minotro.com", propOrder = { "publicKeyRef" })
public class StanleyElGatewayDevModConfig extends DevModConfig {
  
  // May stay null, since neither constructor sets it.
  private EncryptionKeyRef publicKeyRef;
  
  public StanleyElGatewayDevModConfig() {
    super(DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY);
  }
  
  public StanleyElGatewayDevModConfig(Controller controller) {
    super(DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY);
    this.setDev(controller);
  }
  
  // Returns true only for CONTROLLER_STANLEY_EL_GATEWAY, so DOOR_STANLEY_EL yields false.
  @Override
  protected boolean validateDiscriminator(DevModConfigType type) {
    return type == DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY;
  }
  
  // As a lazy many-to-one, several configurations may share one key, which is fetched only on
  // first access within an open session. XML output converts the value through
  // EncryptionKeyRefRefAdapter.
  @ApiDocumentation(value = "Public key reference.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(value = EncryptionKeyRefRefAdapter.class)
  public EncryptionKeyRef getPublicKeyRef() {
    return publicKeyRef;
  }

  public void setPublicKeyRef(EncryptionKeyRef publicKeyRef) {
    this.publicKeyRef = publicKeyRef;
  }
  
}
