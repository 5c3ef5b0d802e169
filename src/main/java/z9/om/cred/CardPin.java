/*
 * Holds a credential's card number, PIN and related values as an embeddable component, placing
 * their columns in an owning entity, with bean-validation limits on each value. Large numeric
 * identifiers use BigInteger capped at 38 digits to match precision-38 columns, while PINs are
 * kept as digit strings. isEmpty reports whether ten of its twelve values are all null.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.Min;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.BlankIsNull;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PII;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationPassword;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.EncryptedStringConverter;
import z9.validation.NoLeadingOrTrailingWhitespace;

/**
 * The XML propOrder and SerializationOrder list the same twelve names in the same order. JAXB
 * rejects a mapped property missing from propOrder, so a new field means updating both lists
 * together.
 */
@ApiDocumentation("A card and/or PIN.")
@Community
@Embeddable
@XmlType(name = "CardPin", namespace = "minotro.com", 
         propOrder = { "credNum",  "facilityCode",  "issueCode",  "pin",  "pinUnique",  "printedNum",  "duressPin",  "authorizationCode",  "registrationCode", "claimStatus", "registrationUrl", "algorithmicPinSeed" })
@SerializationOrder(propOrder = { "credNum", "facilityCode", "issueCode", "pin", "pinUnique", "printedNum", "duressPin", "authorizationCode", "registrationCode", "claimStatus", "registrationUrl", "algorithmicPinSeed" })
public class CardPin implements CredComponent
{
   // BigInteger because values can reach 38 digits, well beyond the 19 digits a long holds.
   private BigInteger      credNum;
   private Integer         facilityCode;
   private BigInteger      issueCode;
   private String          pin;
   private Boolean         pinUnique;
   private String          printedNum;
   private String          duressPin;
   private BigInteger      authorizationCode;
   private String          registrationCode;
   private CredClaimStatus claimStatus;
   private String          registrationUrl;
   private String          algorithmicPinSeed;

   public CardPin()
   {
      super();
   }
   
   /**
    * The maximum value of the {@code credNum} field.
    */
   public static final BigInteger MAX_CRED_NUM = new BigInteger("99999999999999999999999999999999999999");
   
   // Min(1) rejects zero and negative numbers, but null passes, as it does for every
   // bean-validation constraint in this class. DecimalMax repeats MAX_CRED_NUM's 38 nines, so the
   // largest valid value is the largest a precision-38 column holds, and a 39-digit number fails
   // validation before it reaches the database.
   @ApiDocumentation("Credential number (card number)")
   @Community
   @PII
   @Min(1)
   @DecimalMax("99999999999999999999999999999999999999")
   @Column(precision=38)
   @XmlAttribute
   public BigInteger getCredNum()
   {
      return credNum;
   }

   public void setCredNum(BigInteger credNum)
   {
      this.credNum = credNum;
   }

   // Min(0) is its only bound, so the ceiling is Integer.MAX_VALUE. isEmpty ignores this field.
   @ApiDocumentation("Facility code (AKA site code, building code). Normally, facility code is specified on the CredTemplate (CardPinTemplate).  But in cases where the facility code is not part of the template, it can be specified here.")
   @Community
   @Min(0)
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
   public Integer getFacilityCode()
   {
      return facilityCode;
   }

   public void setFacilityCode(Integer facilityCode)
   {
      this.facilityCode = facilityCode;
   }

   // Same 38-digit ceiling as credNum, but Min(0) accepts zero.
   @ApiDocumentation("Issue code.  This is a number that is generally incremented when a credential is re-issued with the same credNum.")
   @Min(0)
   @DecimalMax("99999999999999999999999999999999999999")
   @Column(precision=38)
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public BigInteger getIssueCode()
   {
      return issueCode;
   }

   public void setIssueCode(BigInteger issueCode)
   {
      this.issueCode = issueCode;
   }

   // Must be 1 to 16 digits. "0042" is valid and keeps its four characters, which a numeric type
   // would shorten to 42, while "12a" fails the pattern.
   @ApiDocumentation("PIN (Personal Identification Number).")
   @Community
   @PII
   @Pattern(regexp = "[0-9]+")
   @Size(min = 1, max = 16)
   @BlankIsNull
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getPin()
   {
      return pin;
   }

   public void setPin(String value)
   {
      this.pin = value;
   }
   
   // Null is a distinct state from false, and isEmpty treats a non-null value as data.
   @ApiDocumentation("Whether the PIN is unique.  This is more often set to true than not, to allow PIN-only access.")
   @Community
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public Boolean getPinUnique()
   {
      return pinUnique;
   }

   public void setPinUnique(Boolean pinUnique)
   {
      this.pinUnique = pinUnique;
   }

   // Free text of up to 255 characters with no digit pattern, unlike pin.
   @ApiDocumentation("The number physically printed on the credential (AKA hot stamp or embossed #).  Not used for access purposes.")
   @XmlAttribute
   @Size(min = 0, max = 255)
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getPrintedNum()
   {
      return printedNum;
   }

   public void setPrintedNum(String printedNum)
   {
      this.printedNum = printedNum;
   }
   
   // Same digit and length rules as pin. Nothing in this class compares the two values.
   @ApiDocumentation("If this credential has a specific duress PIN, this is the value.  There are alternate mechanisms for specifying the duress PIN, on the CredTemplate (CardPinTemplate).")
   @PII
   @SerializationConditional(exclude="NO_DURESS")
   @Pattern(regexp = "[0-9]+")
   @Size(min = 1, max = 16)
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
   
   // Zero is allowed and values go up to 38 digits, the same ceiling as issueCode.
   @ApiDocumentation("Authorization code, used for QR-code credentials (dynamic credentials).")
   @SerializationConditional(exclude="NO_QR_CODE")
   @Min(0)
   @DecimalMax("99999999999999999999999999999999999999")
   @Column(precision=38)
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public BigInteger getAuthorizationCode()
   {
      return authorizationCode;
   }

   public void setAuthorizationCode(BigInteger authorizationCode)
   {
      this.authorizationCode = authorizationCode;
   }

   // The 36-character limit is set both in validation and in the column length.
   @ApiDocumentation("Registration code, used for certain mobile credential technologies.")
   @Community
   @SerializationConditional(exclude="NO_DATA_UNUSED")
   @Column(length=36)
   @XmlAttribute
   @Size(min = 0, max = 36)
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getRegistrationCode()
   {
      return registrationCode;
   }

   public void setRegistrationCode(String registrationCode)
   {
      this.registrationCode = registrationCode;
   }

   // isEmpty does not check this field, so an instance with only a claim status set still reports
   // empty.
   @ApiDocumentation("For credentials which can be claimed, e.g. via a mobile credential app, the status of that claiming.")
   @XmlAttribute
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public CredClaimStatus getClaimStatus()
   {
      return claimStatus;
   }

   public void setClaimStatus(CredClaimStatus claimStatus)
   {
      this.claimStatus = claimStatus;
   }

   // The 512-character limit is set both in validation and in the column length.
   @ApiDocumentation("Registration URL, used for certain mobile credential technologies.")
   @Community
   @SerializationConditional(exclude="NO_DATA_UNUSED")
   @Column(length=512)
   @XmlAttribute
   @Size(min = 0, max = 512)
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   public String getRegistrationUrl()
   {
      return registrationUrl;
   }

   public void setRegistrationUrl(String registrationUrl)
   {
      this.registrationUrl = registrationUrl;
   }

   // The pattern requires whole pairs of hex digits: "0aFF" passes, "abc" fails because it has an
   // odd length, and "" passes. With the 255 maximum, the longest accepted value is 254
   // characters. The value passes through EncryptedStringConverter on its way to and from the
   // column.
   @ApiDocumentation("Per-credential seed for offline algorithmic PIN codes.  Write-only: encrypted at rest and never served back via the API.")
   @XmlAttribute
   @NoLeadingOrTrailingWhitespace
   @Size(min = 0, max = 255)
   @Pattern(regexp = "([0-9a-fA-F]{2})*")
   @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
   @SerializationPassword
   @Convert(converter=EncryptedStringConverter.class)
   public String getAlgorithmicPinSeed()
   {
      return algorithmicPinSeed;
   }

   public void setAlgorithmicPinSeed(String algorithmicPinSeed)
   {
      this.algorithmicPinSeed = algorithmicPinSeed;
   }
   
   
   // The three transient markers keep this computed flag from being mapped as an "empty" property
   // by JPA, JAXB or the project serializer. facilityCode and claimStatus are not checked, so
   // facilityCode 12 with everything else null returns true. An empty string such as printedNum ""
   // is non-null and makes the result false.
   @Transient
   @XmlTransient
   @SerializationTransient
   @Override
   public boolean isEmpty()
   {
      return      credNum == null 
               && issueCode == null
               && pin == null
               && pinUnique == null
               && printedNum == null
               && duressPin == null
               && authorizationCode == null
               && registrationCode == null
               && registrationUrl == null
               && algorithmicPinSeed == null;
   }
}
