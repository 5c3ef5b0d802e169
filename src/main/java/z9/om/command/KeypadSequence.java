/*
 * Stores one key string that selects a KeypadCommand when entered on a keypad, together with the
 * device restriction that limits where it applies. Mapping annotations sit on the getters, so JPA
 * uses property access and calls these setters when it loads a row. Many sequences can point at
 * the same command through the many-to-one reference.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.dev.GeneralDevRestriction;
import z9.xml.KeypadCommandRefAdapter;

/**
 * JAXB rejects a mapped property that propOrder does not list, so a new XML-visible getter has to
 * be added to the propOrder list as well.
 */
@ApiDocumentation("A keypad sequence which initiates a keypad command (KeypadCommand).  Separate from KeypadCommand so that multiple sequences can trigger the same behavior.")
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "KeypadSequence", namespace = "minotro.com")
@XmlType(name = "KeypadSequence", namespace = "minotro.com", propOrder = { "unid", "keyString", "keypadCommand",
                "generalDevRestriction" })
public class KeypadSequence extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique
{
   private Integer                      unid;
   private String                       keyString;
   private KeypadCommand                keypadCommand;
   // Created up front so that a new instance returns a non-null restriction. The setter can still
   // store null.
   private GeneralDevRestriction        generalDevRestriction = new GeneralDevRestriction();

   public KeypadSequence()
   {
      super();
   }
   
   // Null until the entity is persisted, because AUTO leaves the choice of key generation to the
   // provider. Placing @Id on a getter is what fixes property access for the whole entity.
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

   @ApiDocumentation("The sequence of keys which must be pressed to trigger the command.")
   @XmlAttribute
   public String getKeyString()
   {
      return keyString;
   }

   public void setKeyString(String keyString)
   {
      this.keyString = keyString;
   }

   // Lazy fetch means the returned command may be an uninitialized Hibernate proxy. Reading its
   // fields after the session has closed fails.
   @ApiDocumentation("The command executed when the sequence is entered.")
   @ManyToOne(fetch=FetchType.LAZY)
   @XmlJavaTypeAdapter(KeypadCommandRefAdapter.class)
   public KeypadCommand getKeypadCommand()
   {
      return keypadCommand;
   }

   public void setKeypadCommand(KeypadCommand keypadCommand)
   {
      this.keypadCommand = keypadCommand;
   }

   @ApiDocumentation("Which devices this sequence is valid on.")
   @Embedded
   public GeneralDevRestriction getGeneralDevRestriction()
   {
      return generalDevRestriction;
   }

   public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction)
   {
      this.generalDevRestriction = generalDevRestriction;
   }
}
