/*
 * Carries the display pattern and assertion conditions for a credential reader display action.
 * Both are embedded in the subclass's own row rather than stored as separate entities. The
 * constructors set the type through setType, so the validateDiscriminator override below guards it
 * against later changes.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.CredReaderDisplayPattern;

@ApiDocumentation("DevActionParams for CredReader display.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("CRED_READER_DISPLAY")
@XmlType(namespace = "minotro.com", name = "CredReaderDisplayDevActionParams", 
    propOrder = {"assertionConditions", "pattern"})
public class CredReaderDisplayDevActionParams extends DevActionParams {
  // Starts as a fresh instance so that an object built through the no-argument constructor, as JPA
  // and JAXB do, has non-null conditions. The pattern field has no default and stays null until it
  // is set.
  private DevActionAssertionConditions assertionConditions = new DevActionAssertionConditions();
  private CredReaderDisplayPattern pattern;

  public CredReaderDisplayDevActionParams() {
    setType(DevActionParamsType.CRED_READER_DISPLAY);
  }

  // Assigns both arguments as given, so passing null here replaces the default conditions with
  // null.
  public CredReaderDisplayDevActionParams(DevActionAssertionConditions assertionConditions, CredReaderDisplayPattern pattern) {
    setType(DevActionParamsType.CRED_READER_DISPLAY);
    this.assertionConditions = assertionConditions;
    this.pattern = pattern;
  }
  
  @ApiDocumentation ("Assertion conditions (generally used to specify duration) for the action.")
  @Embedded
  public DevActionAssertionConditions getAssertionConditions() {
    return assertionConditions;
  }
  public void setAssertionConditions(DevActionAssertionConditions assertionConditions) {
    this.assertionConditions = assertionConditions;
  }

  @Embedded
  public CredReaderDisplayPattern getPattern() {
    return pattern;
  }
  public void setPattern(CredReaderDisplayPattern pattern) {
    this.pattern = pattern;
  }

  @Override
  protected boolean validateDiscriminator(DevActionParamsType type) {
    return type == DevActionParamsType.CRED_READER_DISPLAY;
  }

}
