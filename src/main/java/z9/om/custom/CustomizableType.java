/*
 * Ties each kind of customizable entity to the class it stands for and, optionally, to a
 * data-template class, so that a runtime class can be mapped back to a constant. The forClass
 * method searches the constants in declaration order and matches on assignability, so both
 * subclasses and templates resolve to the owning constant.
 */
package z9.om.custom;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.credholder.CredHolder;

@ApiDocumentation("An enumeration of the subclasses of Customizable, to identify which subclass a CustomDataConfig is for.")
@SerializationConditional(
  exclude = "NO_DATA_MULTIFLOW")
@XmlType(name = "CustomizableType", namespace = "minotro.com")
public enum CustomizableType {

  @ApiDocumentation("Credential holder (CredHolder).")
  CRED_HOLDER(CredHolder.class, null),
  @ApiDocumentation("Credential (Cred).")
  CRED(Cred.class, CredDataTemplate.class);
  @NonNull
  private final Class customizableClass;
  /**
   * Null for CRED_HOLDER, which has no template class; forClass skips the template check for such
   * constants.
   */
  @CheckForNull
  private final Class customizableDataTemplateClass;

  CustomizableType(
    @NonNull Class<? extends Customizable> customizableClass,
    @CheckForNull Class<? extends Customizable> customizableDataTemplateClass) {
    this.customizableClass = customizableClass;
    this.customizableDataTemplateClass = customizableDataTemplateClass;
  }

  @CheckForNull
  public static CustomizableType forClass(@NonNull Class clazz) {
    // Declaration order decides ties: a class assignable to both CredHolder and Cred gets
    // CRED_HOLDER because it is tested first, while a subclass of CredDataTemplate that is not a
    // CredHolder gets CRED through the template check.
    for (CustomizableType t : values()) {
      if (t.customizableClass.isAssignableFrom(clazz)) {
        return t;
      } else if ((t.customizableDataTemplateClass != null) && t.customizableDataTemplateClass.isAssignableFrom(clazz)) {
        return t;
      }
    }
    // No match yields null rather than an exception, so callers must handle the unknown case.
    return null;
  }
}
