/*
 * JAXB root element PartitionList that holds Partition objects. Field access is used, so the list
 * field itself is written as repeated Partition elements, and the nillable setting allows null
 * entries.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.Partition;

/**
 * The Class PartitionList.
 */
@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PartitionList")
@XmlType(name = "PartitionList", propOrder = {"list"})
public class PartitionList extends BaseTypedList<Partition> {

   /**
    * The partitions list.
    */
   @XmlElement(name = "Partition", nillable = true)
   protected List<Partition> list;

   /**
    * Constructor.
    */
   public PartitionList() {
      // The list stays null until getList first creates it.
      super(Partition.class);
   }

   /**
    * Constructor.
    *
    * @param partitions
    *           the partition list
    */
   public PartitionList(List<Partition> partitions) {
      // Keeps the given list reference as is, so later edits to the caller's list show up here. A
      // null argument is replaced with an empty list on the first getList call.
      super(Partition.class);
      this.list = partitions;
   }

   /*
    * (non-Javadoc)
    * 
    * @see z9.xml.BaseTypedList#getList()
    */
   @Override
   public List<Partition> getList() {
      // Creating the list here means getList never returns null. Callers can therefore add to the
      // result directly.
      if (list == null) {
         list = new ArrayList<>();
      }
      return list;
   }
}
