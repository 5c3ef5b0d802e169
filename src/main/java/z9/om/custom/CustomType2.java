package z9.om.custom;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;

@ApiDocumentation("Custom (user-defined) drop-down type 2 for CustomData.")
@SerializationConditional(
  exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CustomType2", namespace = "minotro.com")
@XmlType(name = "CustomType2", namespace = "minotro.com",
         propOrder = {"unid"})
public class CustomType2
  extends
    CustomType
  implements
    IntUnique {

  private Integer unid;

  public CustomType2() {
  }

  public CustomType2(String name) {
    setName(name);
  }

  // The mapping annotations sit on the getter, so JPA reads and writes the key through this getter
  // and setter rather than the field; a new instance holds null until the provider assigns a value
  // at persist.
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return this.unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
}
