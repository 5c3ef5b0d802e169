/*
 * A persistent, XML-serializable template that Cred rows share through their credTemplate
 * property, by reference rather than by copying. It holds the embedded card/PIN and
 * username/password settings, a set of biometric sample templates that it owns, the allowed
 * privilege types, a priority and an optional cred-holder rule. The mapping annotations sit on the
 * getters, so Hibernate reads and writes through these accessors, and a new persistent property
 * must be annotated on its getter.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.Prioritized;
import z9.om.cred.bio.BioSampleTemplate;
import z9.om.cred.priv.PrivType;
import z9.validation.SafeHtml;
import z9.validation.UniqueTag;
import z9.validation.UniqueUuid;

/**
 * The NONSTRICT_READ_WRITE second-level cache can serve a briefly stale copy after an update
 * commits. propOrder must name every XML-visible property of this class, or JAXB rejects the
 * class, so a new XML property must be added here. creds is left out because it is XmlTransient.
 */
@ApiDocumentation("Template for a Cred.  Includes the fundamental type of the Cred such as " + "whether it is a user/pass, card/pin, pin only, uses biometrics (and what type), and for "
      + "a card, the facility code and data format.  This template is used by association, not by " + "copying data.  Not used as a template for privileges or other data.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@UniqueTag
@UniqueUuid
@XmlRootElement(name = "CredTemplate", namespace = "minotro.com")
@XmlType(name = "CredTemplate", namespace = "minotro.com", propOrder =
{"unid", "comments", "allowedPrivTypes", "cardPinTemplate", "userPassTemplate",
"bioSampleTemplates", "priority", "activeRequiresCredHolder",
"externalId"})
public class CredTemplate extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, Prioritized, ExternallyIdentified
{
   private Integer                unid;
   private String                 comments;
   // The collections and embedded templates start non-null, so a new template can be filled in
   // place, but the setters still accept null.
   private Set<PrivType>          allowedPrivTypes       = new HashSet<>();
   private CardPinTemplate        cardPinTemplate        = new CardPinTemplate();
   private UserWithEncryptedPassTemplate userPassTemplate       = new UserWithEncryptedPassTemplate();
   private Set<BioSampleTemplate> bioSampleTemplates     = new HashSet<>();
   // This defaults to 0 when never set, unlike the nullable Boolean flag below.
   private int                    priority;
   private Boolean                activeRequiresCredHolder;
   private String                 externalId;
   private Set<Cred>              creds                  = new HashSet<>();

   @Override
   @ApiDocumentation("Unique ID.")
   @Community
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

   @Override
   @ApiDocumentation("Comments.")
   @SafeHtml
   @XmlAttribute
   @Size(min = 0, max = 500)
   @Column(length = 500)
   public String getComments()
   {
      return comments;
   }

   @Override
   public void setComments(String comments)
   {
      this.comments = comments;
   }

   @ApiDocumentation("Allowed privilege types.")
   @ElementCollection
   public Set<PrivType> getAllowedPrivTypes()
   {
      return allowedPrivTypes;
   }

   public void setAllowedPrivTypes(Set<PrivType> allowedPrivTypes)
   {
      this.allowedPrivTypes = allowedPrivTypes;
   }

   @ApiDocumentation("Card/PIN template.")
   @Community
   @Embedded
   @AttributeOverrides(
   {@AttributeOverride(name = "credComponentPresence", column = @Column(name = "cardPinPresence"))})
   public CardPinTemplate getCardPinTemplate()
   {
      return cardPinTemplate;
   }

   public void setCardPinTemplate(CardPinTemplate cardPinTemplate)
   {
      this.cardPinTemplate = cardPinTemplate;
   }

   @ApiDocumentation("Username with encrypted (hashed) password template.")
   @Embedded
   @AttributeOverrides(
   {@AttributeOverride(name = "credComponentPresence", column = @Column(name = "userPassPresence"))})
   public UserWithEncryptedPassTemplate getUserPassTemplate()
   {
      return userPassTemplate;
   }

   public void setUserPassTemplate(UserWithEncryptedPassTemplate userPassTemplate)
   {
      this.userPassTemplate = userPassTemplate;
   }

   @ApiDocumentation("Biometric sample templates.")
   @OneToMany(cascade = CascadeType.ALL, mappedBy = "credTemplate", orphanRemoval = true)
   @OptimisticLock(excluded = false)
   public Set<BioSampleTemplate> getBioSampleTemplates()
   {
      return bioSampleTemplates;
   }

   // On a managed entity, change the existing set in place rather than passing a new one, because
   // Hibernate rejects an orphan-removal collection whose original instance is no longer
   // referenced.
   public void setBioSampleTemplates(Set<BioSampleTemplate> bioSampleTemplates)
   {
      this.bioSampleTemplates = bioSampleTemplates;
   }

   @Override
   @ApiDocumentation("Determines the order in which credential templates should be tried, processed, downloaded, etc")
   @Community
   @XmlAttribute
   public int getPriority()
   {
      return priority;
   }

   @Override
   public void setPriority(int priority)
   {
      this.priority = priority;
   }

   @ApiDocumentation("If true, credential is required to have a CredHolder to be considered active.")
   @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
   @XmlAttribute
   public Boolean getActiveRequiresCredHolder()
   {
      return activeRequiresCredHolder;
   }

   public void setActiveRequiresCredHolder(Boolean activeRequiresCredHolder)
   {
      this.activeRequiresCredHolder = activeRequiresCredHolder;
   }

   @Override
   @ApiDocumentation("External ID.")
   @Column(length = 36)
   @XmlAttribute
   @Size(min = 0, max = 36)
   public String getExternalId()
   {
      return externalId;
   }

   @Override
   public void setExternalId(String externalId)
   {
      this.externalId = externalId;
   }

   // This is the inverse, lazily loaded side of Cred.credTemplate, so Hibernate does not persist
   // edits to this set, and reading it outside an open session can fail.
   @OneToMany(mappedBy = "credTemplate", fetch = FetchType.LAZY)
   @XmlTransient
   @SerializationTransient
   public Set<Cred> getCreds()
   {
      return creds;
   }

   public void setCreds(Set<Cred> creds)
   {
      this.creds = creds;
   }
}
