/*
 * Holds optional criteria for looking up a single Cred. They are stored as a block of embeddable
 * columns and exposed as XML attributes. A null field means that criterion is unset. Constructors
 * fill in common combinations: a username, or a credNum with optional facility and issue codes.
 * Template criteria live in a nested LookupCredTemplateRestriction embedded alongside these
 * columns, and its own isEmpty feeds this class's isEmpty. The copy constructor duplicates that
 * nested object so that the source and the copy never share it.
 */
package z9.om.cred;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationTransient;

@ApiDocumentation("Restriction by lookup of various properties on Cred(s).  Intended to look up a single Cred.")
@Embeddable
@XmlType(name = "LookupCredRestriction", namespace = "minotro.com", propOrder={"idNum", "name", "credNum", "facilityCode", "issueCode", "username", "tag", "uuid", "unid", "lookupCredTemplateRestriction", "last", "first", "lastLike", "firstLike"})
public class LookupCredRestriction {
   private Integer unid;
   private String name;
   private String idNum;
   private BigInteger credNum;
   private Integer facilityCode;
   private BigInteger issueCode;
   private String username;
   private String tag;
   private String uuid;
   // Nested template criteria; may be null, which isEmpty treats the same as an empty nested
   // restriction.
   private LookupCredTemplateRestriction lookupCredTemplateRestriction;
   private String last;
   private String first;
   // Only changes how last is matched, per its API documentation; it is not a criterion of its own
   // and is ignored by isEmpty.
   private Boolean lastLike;
   private Boolean firstLike;

   public LookupCredRestriction() {
   }

   // Only username is set; every other criterion stays null.
   public LookupCredRestriction(String username) {
      super();
      this.setUsername(username);
   }

   // Either code may be null, which leaves that criterion unset, so new LookupCredRestriction(n,
   // null, null) matches the single-argument constructor.
   public LookupCredRestriction(BigInteger credNum, @CheckForNull Integer facilityCode, @CheckForNull BigInteger issueCode) {
      super();
      this.setCredNum(credNum);
      this.setFacilityCode(facilityCode);
      this.setIssueCode(issueCode);
   }

   public LookupCredRestriction(BigInteger credNum) {
      super();
      this.setCredNum(credNum);
   }

   // Strings, BigInteger, Integer and Boolean are immutable, so sharing these references with src
   // cannot let later changes to one object leak into the other.
   public LookupCredRestriction(@NonNull LookupCredRestriction src) {
      super();
      this.unid = src.unid;
      this.name = src.name;
      this.idNum = src.idNum;
      this.credNum = src.credNum;
      this.facilityCode = src.facilityCode;
      this.issueCode = src.issueCode;
      this.username = src.username;
      this.tag = src.tag;
      this.uuid = src.uuid;
      // The nested restriction is mutable, so it is copied through its own copy constructor;
      // without this, setters on the copy's template criteria would also change src. A null stays
      // null.
      this.lookupCredTemplateRestriction = (src.lookupCredTemplateRestriction == null) ? null : new LookupCredTemplateRestriction(src.lookupCredTemplateRestriction);
      this.last = src.last;
      this.first = src.first;
      this.lastLike = src.lastLike;
      this.firstLike = src.firstLike;
   }

   @ApiDocumentation("Lookup Cred by: unid.")
   @Column(name = "lookupCredUnid")
   @XmlAttribute
   public Integer getUnid() {
      return unid;
   }
   public void setUnid(Integer unid) {
      this.unid = unid;
   }

   @ApiDocumentation("Lookup Cred by: idNum.")
   @PII
   @Column(name = "lookupCredIdNum")
   @XmlAttribute
   public String getIdNum() {
      return idNum;
   }

   public void setIdNum(String idNum) {
      this.idNum = idNum;
   }

   @ApiDocumentation("Lookup Cred by: credNum.")
   @PII
   @Column(precision = 38, name = "lookupCredNum")
   @XmlAttribute
   public BigInteger getCredNum() {
      return credNum;
   }

   public void setCredNum(BigInteger credNum) {
      this.credNum = credNum;
   }

   @ApiDocumentation("Lookup Cred by: facilityCode.")
   @Column(name = "lookupCredFacilityCode")
   @XmlAttribute
   public Integer getFacilityCode() {
      return facilityCode;
   }

   public void setFacilityCode(Integer facilityCode) {
      this.facilityCode = facilityCode;
   }

   @ApiDocumentation("Lookup Cred by: issueCode.")
   @Column(precision = 38, name = "lookupCredIssueCode")
   @XmlAttribute
   public BigInteger getIssueCode() {
      return issueCode;
   }

   public void setIssueCode(BigInteger issueCode) {
      this.issueCode = issueCode;
   }

   @ApiDocumentation("Lookup Cred by: name.")
   @PII
   @Column(name = "lookupCredName")
   @XmlAttribute
   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @ApiDocumentation("Lookup Cred by: username.")
   @PII
   @Column(name = "lookupCredUsername")
   @XmlAttribute
   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   @ApiDocumentation("Lookup Cred by: last.")
   @Column(name = "lookupCredTag", length = 36)
   @XmlAttribute
   @Size(max = 36)
   public String getTag() {
      return tag;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   @ApiDocumentation("Lookup Cred by: uuid.")
   @Column(name = "lookupCredUuid", length = 36)
   @XmlAttribute
   @Size(max = 36)
   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   // The template restriction's columns are stored in the same row as this restriction's columns,
   // not in a separate table.
   @Embedded
   public LookupCredTemplateRestriction getLookupCredTemplateRestriction() {
      return lookupCredTemplateRestriction;
   }

   public void setLookupCredTemplateRestriction(LookupCredTemplateRestriction lookupCredTemplateRestriction) {
      this.lookupCredTemplateRestriction = lookupCredTemplateRestriction;
   }

   @ApiDocumentation("Lookup Cred by: last.")
   @PII
   @Column(name = "lookupCredLast")
   @XmlAttribute
   public String getLast() {
      return last;
   }

   public void setLast(String last) {
      this.last = last;
   }

   @ApiDocumentation("Lookup Cred by: first.")
   @PII
   @Column(name = "lookupCredFirst")
   @XmlAttribute
   public String getFirst() {
      return first;
   }

   public void setFirst(String first) {
      this.first = first;
   }

   @ApiDocumentation("if true, \"last\" is used as a SQL \"LIKE\" expression, rather than an exact match (=).  This means that the percent character (%) is used as a \"wildcard\".")
   @Column(name = "lookupCredLastLike")
   @XmlAttribute
   public Boolean getLastLike() {
      return lastLike;
   }

   public void setLastLike(Boolean lastLike) {
      this.lastLike = lastLike;
   }

   @ApiDocumentation("if true, \"first\" is used as a SQL \"LIKE\" expression, rather than an exact match (=).  This means that the percent character (%) is used as a \"wildcard\".")
   @Column(name = "lookupCredFirstLike")
   @XmlAttribute
   public Boolean getFirstLike() {
      return firstLike;
   }

   public void setFirstLike(Boolean firstLike) {
      this.firstLike = firstLike;
   }

   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty() {
      // Only null counts as unset, so an empty string still makes the restriction non-empty.
      // lastLike and firstLike are left out: a restriction with only lastLike=true reports empty.
      // The template part counts as empty when it is null or its own isEmpty is true.
      return unid == null && name == null && idNum == null && credNum == null && facilityCode == null && issueCode == null && username == null && tag == null && uuid == null && (lookupCredTemplateRestriction == null || lookupCredTemplateRestriction.isEmpty()) && last == null && first == null;
   }
}
