/*
 * Maps one key string to a single target object, which is a device, schedule, credential or policy
 * chosen by type, as a row owned by a VariableBindings set. The class has no superclass and
 * overrides neither equals nor hashCode, so it keeps Object's identity equality. The owning
 * HashSet therefore keeps two bindings with the same key string as separate entries. The
 * variableBindings property is the owning side of the parent relationship and carries its foreign
 * key.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.cred.Cred;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.policy.Policy;
import z9.om.sched.Sched;
import z9.xml.CredRefAdapter;
import z9.xml.DevRefAdapter;
import z9.xml.PolicyRefAdapter;
import z9.xml.SchedRefAdapter;

@ApiDocumentation("Binds an object to a variable name (keyString) for the purposes of a VariableBindings. This way, a keyString (sequence of key presses) can be used to indicate a particular Dev, Sched, Cred, Policy.")
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="VariableBinding", namespace="minotro.com", propOrder = { "unid", "keyString", "numericMatch", "type", "devType", "dev", "sched", "cred", "policy" })
public class VariableBinding implements IntUnique
{
   private Integer            unid;
   private String             keyString;
   private Boolean            numericMatch;
   private VariableBindingType type;
   private DevType            devType;
   private Dev                dev;
   private Sched              sched;
   private Cred               cred;
   private Policy             policy;
   // VariableBindings maps its set with mappedBy on this property, so only this field writes the
   // join column. Adding a binding to the parent's set without calling setVariableBindings leaves
   // the row with no owner.
   private VariableBindings   variableBindings;

   public VariableBinding()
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
   
   // Required both at validation and at column level. With no @Enumerated, JPA stores the enum's
   // ordinal.
   @ApiDocumentation("Variable binding type.")
   @NotNull
   @Column(nullable=false)
   @XmlAttribute
   public VariableBindingType getType()
   {
      return type;
   }

   public void setType(VariableBindingType type)
   {
      this.type = type;
   }
   
   // Only narrows DEV bindings. Nothing in this class checks it against type.
   @ApiDocumentation("Device type: used if VariableBindingType is DEV.")
   @XmlAttribute
   public DevType getDevType()
   {
      return devType;
   }

   public void setDevType(DevType devType)
   {
      this.devType = devType;
   }

   // NotBlank rejects null, "" and whitespace-only values such as "   ", and the column also
   // refuses null.
   @ApiDocumentation("Key string: sequence of key presses.")
   @NotBlank
   @Column(nullable=false)
   @XmlAttribute
   public String getKeyString()
   {
      return keyString;
   }

   public void setKeyString(String keyString)
   {
      this.keyString = keyString;
   }

   // A nullable Boolean, so it has three states: null, true and false. Nothing here gives it a
   // default.
   @ApiDocumentation("Numeric match.")
   @XmlAttribute
   public Boolean getNumericMatch()
   {
      return numericMatch;
   }

   public void setNumericMatch(Boolean numericMatch)
   {
      this.numericMatch = numericMatch;
   }
   
   // The four target references are independent, nullable, lazily fetched many-to-one columns. The
   // setters accept any combination of them, and type is what says which one applies. Each
   // reference is written to XML through its own reference adapter.
   @ApiDocumentation("Object indicated by this string of keys: device")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(DevRefAdapter.class)
   public Dev getDev()
   {
      return dev;
   }

   public void setDev(Dev dev)
   {
      this.dev = dev;
   }

   @ApiDocumentation("Object indicated by this string of keys: schedule")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public Sched getSched()
   {
      return sched;
   }

   public void setSched(Sched sched)
   {
      this.sched = sched;
   }

   @ApiDocumentation("Object indicated by this string of keys: credential")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(CredRefAdapter.class)
   public Cred getCred()
   {
      return cred;
   }

   public void setCred(Cred cred)
   {
      this.cred = cred;
   }

   @ApiDocumentation("Object indicated by this string of keys: policy")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(PolicyRefAdapter.class)
   public Policy getPolicy()
   {
      return policy;
   }

   public void setPolicy(Policy policy)
   {
      this.policy = policy;
   }
   
   // Left out of both XML and the project serializer, so output does not loop from each child back
   // to its parent. ManyToOne defaults to eager fetch, so loading a binding also loads its owner,
   // unlike the lazy targets above.
   @ManyToOne
   @XmlTransient
   @SerializationTransient
   public VariableBindings getVariableBindings()
   {
      return variableBindings;
   }

   public void setVariableBindings(VariableBindings variableBindings)
   {
      this.variableBindings = variableBindings;
   }
}
