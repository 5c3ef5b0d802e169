/*
 * Describes which card and PIN parts a credential may carry and how they are read and checked. It
 * is a plain holder whose setters store values without checks; its rules are enforced only when
 * Bean Validation runs the getter constraints and the seven class-level validators on the whole
 * object. Persistence maps it through its getters as an embedded value, and XML binding writes
 * most properties as attributes, except dataLayout, which goes through its adapter. Every property
 * but credComponentPresence is a boxed type or a reference, so null stands for not set.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.BlankIsNull;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PII;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.datalayout.DataLayout;
import z9.validation.CardPinTemplateValid_AuthorizationCodePresence;
import z9.validation.CardPinTemplateValid_CredNumPresence;
import z9.validation.CardPinTemplateValid_DataLayout;
import z9.validation.CardPinTemplateValid_FacilityCode;
import z9.validation.CardPinTemplateValid_OfflinePin;
import z9.validation.CardPinTemplateValid_PinPresence;
import z9.validation.CardPinTemplateValid_PinUnique;
import z9.xml.DataLayoutRefAdapter;

/**
 * Embedded in CredTemplate, which maps credComponentPresence to its own column (cardPinPresence)
 * so it does not clash with the user/pass template. The part presences (credNum, pin,
 * authorizationCode) must not exceed credComponentPresence; see
 * {@link CredComponentPresence#correctedFor}.
 */
@ApiDocumentation("A CredComponentTemplate for CardPin: which parts of a card and/or PIN a Cred must, may, or must not have, and how they are read and checked.")
@Community
@Embeddable
@CardPinTemplateValid_AuthorizationCodePresence
@CardPinTemplateValid_CredNumPresence
@CardPinTemplateValid_DataLayout
@CardPinTemplateValid_FacilityCode
@CardPinTemplateValid_OfflinePin
@CardPinTemplateValid_PinPresence
@CardPinTemplateValid_PinUnique
@XmlType(name = "CardPinTemplate", namespace = "minotro.com",
         propOrder = { "credComponentPresence", "credNumPresence", "pinPresence", "pinUnique", "minPinLength", "maxPinLength", "facilityCode",
                       "dataLayout", "credTechnology", "duressPinAlgorithm", "duressPinAlgorithmInput", "duressPin", "maxConsecutivePinErrors",
                       "maxConsecutiveAccessDenieds", "anyDataLayout", "credNumHex", "credNumHexDigits", "authorizationCodePresence" })
public class CardPinTemplate implements CredComponentTemplate
{
   // Starts ABSENT, like the other component templates, so a new template requires no card/PIN.
   private CredComponentPresence credComponentPresence = CredComponentPresence.ABSENT;
   // Null until set; unlike credComponentPresence these part presences have no default and no
   // @NotNull constraint.
   private CredComponentPresence credNumPresence;
   private CredComponentPresence pinPresence;
   // Boxed Boolean, so it has three states: null, true and false.
   private Boolean               pinUnique;
   // The two lengths are independent fields; nothing in this class keeps minPinLength at or below
   // maxPinLength or requires either to be set.
   private Integer               minPinLength;
   private Integer               maxPinLength;
   // Checked by @Min(0) when validated: 0 and 255 pass, -1 fails, and null passes because Bean
   // Validation skips null values for @Min.
   private Integer               facilityCode;
   // Mapped as a many-to-one link to a DataLayout entity rather than copied into the embedding
   // row.
   private DataLayout            dataLayout;
   private CredTechnology        credTechnology;
   private DuressPinAlgorithm    duressPinAlgorithm;
   // Both duress strings have the same limits: digits only, 1 to 16 characters, matching the
   // 16-character column. For example "0912" passes, "09-12" fails the pattern and a 17-digit
   // string fails the size; null passes both constraints.
   private String                duressPinAlgorithmInput;
   private String                duressPin;
   // Both counters are Integer so they can hold null; unlike facilityCode they carry no range
   // constraint here.
   private Integer               maxConsecutivePinErrors;
   private Integer               maxConsecutiveAccessDenieds;
   // The class itself neither clears nor checks dataLayout when this is set to true.
   private Boolean               anyDataLayout;
   private Boolean               credNumHex;
   private Integer               credNumHexDigits;
   private CredComponentPresence authorizationCodePresence;

   // No-argument constructor, which JPA and JAXB need to create an instance before filling it
   // through the setters.
   public CardPinTemplate()
   {
   }

   @Override
   @ApiDocumentation("Whether the card/PIN component is required, optional, or absent.")
   @Community
   @NotNull
   @Column(nullable = false)
   @XmlAttribute
   public CredComponentPresence getCredComponentPresence()
   {
      return credComponentPresence;
   }

   // Stores the value as given, null included; @NotNull on the getter and the non-null column
   // reject null only at validation or when the row is written.
   @Override
   public void setCredComponentPresence(CredComponentPresence value)
   {
      credComponentPresence = value;
   }

   @ApiDocumentation("If true, a card in any (enabled) data layout is accepted, and dataLayout is not used.")
   @Community
   @XmlAttribute
   public Boolean getAnyDataLayout()
   {
      return anyDataLayout;
   }

   public void setAnyDataLayout(Boolean anyDataLayout)
   {
      this.anyDataLayout = anyDataLayout;
   }

   // Has no @XmlAttribute, so JAXB writes it as an element whose content DataLayoutRefAdapter
   // produces from the DataLayout.
   @ApiDocumentation("Data layout (card format) of the card, unless anyDataLayout is true.")
   @Community
   @ManyToOne
   @XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
   public DataLayout getDataLayout()
   {
      return dataLayout;
   }

   public void setDataLayout(DataLayout dataLayout)
   {
      this.dataLayout = dataLayout;
   }

   @ApiDocumentation("Facility code (AKA site code, building code) of the card, if part of the data layout.")
   @Community
   @Min(0)
   @XmlAttribute
   public Integer getFacilityCode()
   {
      return facilityCode;
   }

   public void setFacilityCode(Integer facilityCode)
   {
      this.facilityCode = facilityCode;
   }

   // The setter does not compare this value with credComponentPresence.
   @ApiDocumentation("Whether the credential number (card number) is required, optional, or absent.")
   @Community
   @XmlAttribute
   public CredComponentPresence getCredNumPresence()
   {
      return credNumPresence;
   }

   public void setCredNumPresence(CredComponentPresence credNumPresence)
   {
      this.credNumPresence = credNumPresence;
   }

   @ApiDocumentation("Whether the PIN is required, optional, or absent.")
   @Community
   @XmlAttribute
   public CredComponentPresence getPinPresence()
   {
      return pinPresence;
   }

   public void setPinPresence(CredComponentPresence pinPresence)
   {
      this.pinPresence = pinPresence;
   }

   // Must stay null while the component or the PIN is ABSENT.
   @ApiDocumentation("Whether the PIN must be unique, which allows PIN-only access.")
   @Community
   @XmlAttribute
   public Boolean getPinUnique()
   {
      return pinUnique;
   }

   public void setPinUnique(Boolean pinUnique)
   {
      this.pinUnique = pinUnique;
   }

   @ApiDocumentation("Minimum PIN length.")
   @Community
   @XmlAttribute
   public Integer getMinPinLength()
   {
      return minPinLength;
   }

   public void setMinPinLength(Integer minPinLength)
   {
      this.minPinLength = minPinLength;
   }

   @ApiDocumentation("Maximum PIN length.")
   @Community
   @XmlAttribute
   public Integer getMaxPinLength()
   {
      return maxPinLength;
   }

   public void setMaxPinLength(Integer maxPinLength)
   {
      this.maxPinLength = maxPinLength;
   }

   // Excluded from the IDENTITY, MINIMAL, SUMMARY and HIERARCHY property filters, as are the two
   // duress strings and the two consecutive-error counters below.
   @ApiDocumentation("Algorithm used to determine the duress PIN.  If null or EXPLICIT, then the duressPin property is used.  Otherwise, duressPinAlgorithmInput is applied, with the algorithm, to the original PIN, to produce the duress PIN.")
   @SerializationConditional(exclude = "NO_DURESS")
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public DuressPinAlgorithm getDuressPinAlgorithm()
   {
      return duressPinAlgorithm;
   }

   public void setDuressPinAlgorithm(DuressPinAlgorithm duressPinAlgorithm)
   {
      this.duressPinAlgorithm = duressPinAlgorithm;
   }

   @ApiDocumentation("Input to the duress PIN algorithm.")
   @PII
   @SerializationConditional(exclude = "NO_DURESS")
   @Pattern(regexp = "[0-9]+")
   @Size(min = 1, max = 16)
   @Column(length = 16)
   @BlankIsNull
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getDuressPinAlgorithmInput()
   {
      return duressPinAlgorithmInput;
   }

   public void setDuressPinAlgorithmInput(String duressPinAlgorithmInput)
   {
      this.duressPinAlgorithmInput = duressPinAlgorithmInput;
   }

   // Held on the template, so one value serves every Cred that uses it.
   @ApiDocumentation("Duress PIN, common to the Creds of this template.")
   @PII
   @SerializationConditional(exclude = "NO_DURESS")
   @Pattern(regexp = "[0-9]+")
   @Size(min = 1, max = 16)
   @Column(length = 16)
   @BlankIsNull
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getDuressPin()
   {
      return duressPin;
   }

   public void setDuressPin(String duressPin)
   {
      this.duressPin = duressPin;
   }

   @ApiDocumentation("Maximum number of consecutive PIN errors before access is denied.  If null, no limit.")
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public Integer getMaxConsecutivePinErrors()
   {
      return maxConsecutivePinErrors;
   }

   public void setMaxConsecutivePinErrors(Integer maxConsecutivePinErrors)
   {
      this.maxConsecutivePinErrors = maxConsecutivePinErrors;
   }

   @ApiDocumentation("Maximum number of consecutive access denieds before access is denied.  If null, no limit.")
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public Integer getMaxConsecutiveAccessDenieds()
   {
      return maxConsecutiveAccessDenieds;
   }

   public void setMaxConsecutiveAccessDenieds(Integer maxConsecutiveAccessDenieds)
   {
      this.maxConsecutiveAccessDenieds = maxConsecutiveAccessDenieds;
   }

   @ApiDocumentation("If true, the credential number is presented as hexadecimal.")
   @XmlAttribute
   public Boolean getCredNumHex()
   {
      return credNumHex;
   }

   public void setCredNumHex(Boolean credNumHex)
   {
      this.credNumHex = credNumHex;
   }

   // Read together with credNumHex: with 6 digits, card number 18 is written in hexadecimal as 12
   // and padded to 000012.
   @ApiDocumentation("If credNumHex is true, the number of hexadecimal digits the credential number is left-padded with zeros to.")
   @XmlAttribute
   public Integer getCredNumHexDigits()
   {
      return credNumHexDigits;
   }

   public void setCredNumHexDigits(Integer credNumHexDigits)
   {
      this.credNumHexDigits = credNumHexDigits;
   }

   // Boxed presence like the others, but its serialization depends on NO_QR_CODE rather than
   // NO_DURESS.
   @ApiDocumentation("Whether the authorization code (QR-code credentials) is required, optional, or absent.")
   @SerializationConditional(exclude = "NO_QR_CODE")
   @XmlAttribute
   public CredComponentPresence getAuthorizationCodePresence()
   {
      return authorizationCodePresence;
   }

   public void setAuthorizationCodePresence(CredComponentPresence authorizationCodePresence)
   {
      this.authorizationCodePresence = authorizationCodePresence;
   }

   // Plain enum attribute with no constraint; null means not set.
   @ApiDocumentation("Credential technology.")
   @XmlAttribute
   public CredTechnology getCredTechnology()
   {
      return credTechnology;
   }

   public void setCredTechnology(CredTechnology credTechnology)
   {
      this.credTechnology = credTechnology;
   }
}
