/*
 * Models a supervision of kind BUILT_IN that carries two optional hardware numbers, one for its
 * normal form and one for its inverted form, written as XML attributes in the order num then
 * invertedNum. Both constructors set the type to BUILT_IN before anything else, so a new instance
 * always reports that type, and validateDiscriminator accepts that type alone.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("A built-in Supervision, generally built into the firmware of an I/O controller, one that does not need to be or cannot be explicitly modeled with an ExplicitSupervision.")
@Entity
@ExplicitDiscriminatorValue("BUILT_IN")
@XmlRootElement(name = "BuiltInSupervision", namespace = "minotro.com")
@XmlType(name = "BuiltInSupervision", namespace = "minotro.com", propOrder = { "num", "invertedNum" })
public class BuiltInSupervision extends Supervision {

   public BuiltInSupervision() {
      setType(SupervisionType.BUILT_IN);
   }

   public BuiltInSupervision(DevPlatform devPlatform, String name, String tag, Integer num, Integer invertedNum) {
      // The type is set first, as in the no-argument constructor; the remaining values are taken
      // as given, and either number may be null.
      setType(SupervisionType.BUILT_IN);
      setDevPlatform(devPlatform);
      setName(name);
      setTag(tag);
      this.num = num;
      this.invertedNum = invertedNum;
   }

   @Override
   protected boolean validateDiscriminator(SupervisionType type) {
      // Any other type, including null, gives false.
      return type == SupervisionType.BUILT_IN;
   }

   // ---- Hardware-specific id: num, invertedNum

   @ApiDocumentation("Hardware-platform-specific number of this supervision as represented in the hardware platform.")
   @XmlAttribute
   public Integer getNum() {
      return num;
   }

   public void setNum(Integer num) {
      this.num = num;
   }

   private Integer num;

   @ApiDocumentation("Hardware-platform-specific number of this supervision as represented in the hardware platform, for the supervision when inverted.")
   @XmlAttribute
   public Integer getInvertedNum() {
      return invertedNum;
   }

   public void setInvertedNum(Integer invertedNum) {
      this.invertedNum = invertedNum;
   }

   private Integer invertedNum;
}
