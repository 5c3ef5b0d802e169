/*
 * Keeps a named, reusable set of VariableBinding rows as a top-level entity that keypad commands
 * can share. The set is the inverse side of the relationship: each child's variableBindings
 * property holds the foreign key. Every persistence operation on this entity cascades to its
 * children, and children dropped from the set are deleted as orphans.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;

@ApiDocumentation("A collection of VariableBinding for use within a keypad command (KeypadCommand).  This is its own top-level entity so that it can be re-used for different keypad commands")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "VariableBindings", namespace = "minotro.com")
@XmlType(name = "VariableBindings", namespace = "minotro.com", propOrder = { "unid", "name", "comments", "bindings" })
public class VariableBindings extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, Named
{
   private Integer                unid;
   private String                 name;
   private String                 comments;
   // Starts empty rather than null. Because VariableBinding uses identity equality, membership is
   // decided by instance and not by key string.
   private Set<VariableBinding>   bindings = new HashSet<VariableBinding>();

   public VariableBindings()
   {
      super();
   }

   @ApiDocumentation("Unique ID.")
   @Override
   @Id
   @GeneratedValue(strategy = GenerationType.AUTO)
   @XmlAttribute
   public Integer getUnid()
   {
      return unid;
   }

   @Override
   public void setUnid(Integer unid)
   {
      this.unid = unid;
   }
   
   // NotBlank already demands at least one non-whitespace character, so Size's min of 0 never
   // applies. The max allows up to 255 characters.
   @ApiDocumentation("Name.")
   @SafeHtml
   @NotBlank
   @Column(nullable=false)
   @XmlAttribute
   @Override
   @Size(min = 0, max = 255)
   public String getName()
   {
      return name;
   }

   @Override
   public void setName(String name)
   {
      this.name = name;
   }
   
   // Optional. The 500-character limit is set both in validation and in the column length, so any
   // value that passes validation fits the column.
   @ApiDocumentation("Comments.")
   @SafeHtml
   @XmlAttribute
   @Override
   @Size(min = 0, max = 500)
   @Column(length=500)
   public String getComments()
   {
      return comments;
   }

   @Override
   public void setComments(String comments)
   {
      this.comments = comments;
   }

   // With orphanRemoval, removing a binding from this set deletes its row at flush.
   // OptimisticLock(excluded=false) counts changes to the collection as changes to this entity, so
   // editing only the children still conflicts with a concurrent edit of the parent.
   @ApiDocumentation("The bindings.")
   @OneToMany(cascade = {CascadeType.ALL}, mappedBy="variableBindings",
            orphanRemoval = true)
   @OptimisticLock(excluded=false)
   public Set<VariableBinding> getBindings()
   {
      return bindings;
   }

   // Hibernate finds orphans by tracking the managed set instance, so removals become deletes when
   // that instance is edited in place. Members of a replacement set still need their back
   // reference set.
   public void setBindings(Set<VariableBinding> bindings)
   {
      this.bindings = bindings;
   }
}
