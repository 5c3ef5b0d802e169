/*
 * Lets XML refer to a CredReaderOutputDataTemplate through a typed reference instead of embedding
 * it. Each constructor passes the CredReaderOutputDataTemplate class to BaseTypedRef, and toString
 * reports the identifying fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.CredReaderOutputDataTemplate;

/**
 * Reference to a CredReaderOutputDataTemplate in the minotro.com namespace. JAXB needs the
 * no-arg constructor below to create instances when unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredReaderOutputDataTemplateRef", namespace = "minotro.com")
public class CredReaderOutputDataTemplateRef extends BaseTypedRef<CredReaderOutputDataTemplate> {
  public CredReaderOutputDataTemplateRef(@NonNull CredReaderOutputDataTemplate val) {
    super(CredReaderOutputDataTemplate.class, val);
  }

  public CredReaderOutputDataTemplateRef() {
    super(CredReaderOutputDataTemplate.class);
  }

  @Override
  public String toString() {
    // Fields appear in the order unid, tag, uuid, externalId and name, each only when non-null and
    // each but name with a trailing comma and space. With unid 12, uuid a1 and name Out set, the
    // result is "CredReaderOutputDataTemplateRef [unid=12, uuid=a1, name=Out]".
    StringBuilder b = new StringBuilder();
    b.append("CredReaderOutputDataTemplateRef [");
    if (this.getUnid() != null)
      b.append("unid=").append(this.getUnid()).append(", ");
    if (this.getTag() != null)
      b.append("tag=").append(this.getTag()).append(", ");
    if (this.getUuid() != null)
      b.append("uuid=").append(this.getUuid()).append(", ");
    if (this.getExternalId() != null)
      b.append("externalId=").append(this.getExternalId()).append(", ");
    if (this.getName() != null)
      b.append("name=").append(this.getName());
    b.append("]");
    return b.toString();
  }
}
