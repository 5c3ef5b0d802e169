/*
 * Wraps a CredDesignStaticImage as a typed reference for XML binding under an explicit XmlType
 * name. The class token passed to BaseTypedRef pins the referenced type, and toString prints
 * whichever identifiers are present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.design.CredDesignStaticImage;

@NoObfuscate
@XmlType(name = "CredDesignStaticImageRef", namespace = "minotro.com")
public class CredDesignStaticImageRef extends BaseTypedRef<CredDesignStaticImage> {

  /**
   * NonNull is a static-analysis annotation only; no runtime null check happens here.
   */
  public CredDesignStaticImageRef(@NonNull CredDesignStaticImage val) {
    super(CredDesignStaticImage.class, val);
  }

  /**
   * JAXB instantiates the ref through this no-arg constructor during unmarshalling. The base
   * receives only the class token.
   */
  public CredDesignStaticImageRef() {
    super(CredDesignStaticImage.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Fields appear only when non-null, in a fixed order. For example, uuid Q and name Logo give
    // CredDesignStaticImageRef [uuid=Q, name=Logo].
    final StringBuilder builder = new StringBuilder();
    builder.append("CredDesignStaticImageRef [");
    if (getUnid() != null) {
      builder.append("unid=");
      builder.append(getUnid());
      builder.append(", ");
    }
    if (getTag() != null) {
      builder.append("tag=");
      builder.append(getTag());
      builder.append(", ");
    }
    if (getUuid() != null) {
      builder.append("uuid=");
      builder.append(getUuid());
      builder.append(", ");
    }
    if (getExternalId() != null) {
      builder.append("externalId=");
      builder.append(getExternalId());
      builder.append(", ");
    }
    if (getName() != null) {
      builder.append("name=");
      builder.append(getName());
    }
    builder.append("]");
    return builder.toString();
  }

}
