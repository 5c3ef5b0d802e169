/*
 * Holds the port and speed values for a comm-configuration device action. It is persisted as a
 * subclass entity of DevActionParams and serialized as XML attributes. Both constructors fix the
 * type through the inherited setType. The validateDiscriminator override then makes any later
 * setType with a different non-null type throw.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("DevActionParams for setting comm configuration on a CredReader or Controller (DevActionType.CRED_READER_COMM_CONFIG).  " +
    "Generally only applicable to OSDP readers or OSDP subcontrollers.")
@Entity
@ExplicitDiscriminatorValue("CRED_READER_COMM_CONFIG")
@XmlType(namespace = "minotro.com", name = "CredReaderCommConfigDevActionParams", 
    propOrder = {"port", "speed"})
public class CredReaderCommConfigDevActionParams extends DevActionParams {
  // Both values are boxed, so either may stay null, and nothing here checks their range.
  private Integer port;
  private Integer speed;

  public CredReaderCommConfigDevActionParams() {
    setType(DevActionParamsType.CRED_READER_COMM_CONFIG);
  }
  
  /**
   * @param port            Port to set
   * @param speed           Speed to set
   */
  public CredReaderCommConfigDevActionParams(
      Integer port, 
      Integer speed) {
    setType(DevActionParamsType.CRED_READER_COMM_CONFIG);
    this.port = port;
    this.speed = speed;
  }
  
  @ApiDocumentation("Corresponds to Dev.port property, which, for OSDP readers, is the polling address.")
  @XmlAttribute
  public Integer getPort() {
    return port;
  }
  public void setPort(Integer port) {
    this.port = port;
  }
  
  @ApiDocumentation("Corresponds to Dev.speed property, which, for OSDP readers, is the baud.")
  @XmlAttribute
  public Integer getSpeed() {
    return speed;
  }
  public void setSpeed(Integer speed) {
    this.speed = speed;
  }

  // DevActionParams.setType calls this for every non-null type. Accepting only
  // CRED_READER_COMM_CONFIG makes setType with any other constant throw
  // DiscriminatorMismatchException.
  @Override
  protected boolean validateDiscriminator(DevActionParamsType type) {
    return type == DevActionParamsType.CRED_READER_COMM_CONFIG;
  }

}
