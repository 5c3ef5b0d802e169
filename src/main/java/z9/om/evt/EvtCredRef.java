/*
 * Builds and holds a flat summary of a credential for an event. The summary covers ids, names,
 * card number, facility and issue codes, username, lifecycle and labels, plus nested summaries of
 * the credential template and type. It is a JPA embeddable whose columns carry cred-prefixed
 * names, and it maps to XML in the listed property order. Constructors fill fields only through
 * the setters, starting from a Cred, another EvtCredRef, a bare username or a card number. Labels
 * live in one delimited string; getLabels and setLabels convert between that string and a set, and
 * getNameOrDetails picks a display value.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import z9.db.DbFacade;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.CardPin;
import z9.om.cred.Cred;
import z9.om.cred.CredLifecycle;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;

@ApiDocumentation("A reference (really a summary) from an Evt to a Cred, containing its essential properties, and without requiring any lookup of the "
        +"referenced object for reporting, filtering, or display.")
@Community
@Embeddable
@XmlType (
    name="EvtCredRef",
    namespace="minotro.com",
    propOrder= {
            "unid", "credTemplateRef", "credTypeRef", "lifecycle", 
            "idNum", "name", "credNum", 
            "facilityCode", "issueCode", "username", "tag", "uuid", "last", "first", "middle", "labelsDelimited"
    }
)
public class EvtCredRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
    private static final long           serialVersionUID = 1L;

    private Integer                     unid;
    private EvtCredTemplateRef          credTemplateRef;
    private EvtCredTypeRef              credTypeRef;
    private CredLifecycle               lifecycle;
    private String                      name;                  
    private String                      idNum;        
    private BigInteger                  credNum;
    private Integer                     facilityCode;
    private BigInteger                  issueCode;
    private String                      username;
    private String                      tag;
    private String                      uuid;
    
    private String                      last;
    private String                      first;
    private String                      middle;

    // Persisted form of the labels, with each label preceded and followed by LABELS_DELIMITER. The
    // set {a, b} is stored as "|a|b|" or "|b|a|", because the order comes from set iteration. The
    // column and @Size cap it at 350 characters, delimiters included.
    private String                      labelsDelimited;


    // Must stay a single character that a backslash escapes in a regex. getLabels strips exactly
    // one character at each end and splits on a backslash followed by this value, because a bare
    // "|" in a regex means alternation.
    public static final String          LABELS_DELIMITER = "|";

    // The no-arg constructor leaves every field null; JPA and JAXB need it to create instances.
    public EvtCredRef() {
        super();
    }

    // Summary keyed only by username; every other field stays null.
    public EvtCredRef(String username) {
        super();
        setUsername(username);
    }

    // Card-style summary; facility and issue codes may be null, and all remaining fields stay
    // null.
    public EvtCredRef(BigInteger credNum, @CheckForNull Integer facilityCode, @CheckForNull BigInteger issueCode) {
        super();
        setCredNum(credNum);
        setFacilityCode(facilityCode);
        setIssueCode(issueCode);
    }

    public EvtCredRef(BigInteger credNum) {
        super();
        setCredNum(credNum);
    }

    // Copy constructor; a null src yields an all-null summary instead of throwing. The template
    // and type refs get new objects through their own copy constructors, so later setter calls on
    // the copy's nested refs do not reach src. Labels are copied as the raw delimited string, not
    // parsed.
    public EvtCredRef(@CheckForNull EvtCredRef src) {
        super();
        if (src == null) return;
        setUnid(src.getUnid());
        setName(src.getName());
        setLast(src.getLast());
        setFirst(src.getFirst());
        setMiddle(src.getMiddle());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        setCredNum(src.getCredNum());
        setIssueCode(src.getIssueCode());
        setUsername(src.getUsername());
        setCredTemplateRef(src.getCredTemplateRef() == null ? null : new EvtCredTemplateRef(src.getCredTemplateRef()));
        setFacilityCode(src.getFacilityCode());
        setCredTypeRef(src.getCredTypeRef() == null ? null : new EvtCredTypeRef(src.getCredTypeRef()));
        setLifecycle(src.getLifecycle());
        setLabelsDelimited(src.getLabelsDelimited());
    }

    // Builds the summary from a live Cred, which must not be null because its getters are called
    // at once. Card number and issue code come from the CardPin and stay null without one, and
    // username stays null without a user. The facility code comes from DbFacade.getFacilityCode
    // rather than a Cred getter. Labels pass through setLabels, so a null or empty set leaves
    // labelsDelimited null.
    public EvtCredRef(@NonNull Cred src) {
        super();
        setUnid(src.getUnid());
        setName(src.getName());
        setLast(src.getLast());
        setFirst(src.getFirst());
        setMiddle(src.getMiddle());
        setTag(src.getTag());
        setUuid(src.getUuid());
        setIdNum(src.getIdNum());
        final CardPin cardPin = src.getCardPin();
        if (cardPin != null) {
            setCredNum(cardPin.getCredNum());
            setIssueCode(cardPin.getIssueCode());
        }
        if (src.getUserWithEncryptedPass() != null)
            setUsername(src.getUserWithEncryptedPass().getUsername());
        setFacilityCode(DbFacade.getFacilityCode(src));
        final CredTemplate credTemplate = src.getCredTemplate();
        if (credTemplate != null) {
            setCredTemplateRef(new EvtCredTemplateRef(credTemplate));
        }
        final CredType credType = src.getCredType();
        if (credType != null) {
            setCredTypeRef(new EvtCredTypeRef(credType));
        }
        setLifecycle(src.getLifecycle());
        setLabels(src.getLabels());
    }

    // Columns here carry a cred prefix (credUnid, credName and so on) because this object and its
    // embedded template and type refs land in one owning table. There EvtCredTemplateRef uses
    // credTemplate* and EvtCredTypeRef uses credType* names for the same properties.
    @Override
    @ApiDocumentation("From referenced Cred: unid")
    @Community
    @Column(name="credUnid")
    @XmlAttribute
    public Integer getUnid() {
        return unid;
    }

    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }
    
    @ApiDocumentation("From referenced Cred: idNum")
    @PII
    @Column(name="credIdNum")
    @XmlAttribute
    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    @ApiDocumentation("From referenced Cred: CredTemplate (reference)")
    @Community
    @Embedded
    public EvtCredTemplateRef getCredTemplateRef() {
        return credTemplateRef;
    }

    public void setCredTemplateRef(EvtCredTemplateRef credTemplateRef) {
        this.credTemplateRef = credTemplateRef;
    }

    @ApiDocumentation("From referenced Cred: CredType (reference)")
    @Embedded
    public EvtCredTypeRef getCredTypeRef() {
        return credTypeRef;
    }

    public void setCredTypeRef(EvtCredTypeRef credTypeRef) {
        this.credTypeRef = credTypeRef;
    }

    @ApiDocumentation("From referenced Cred: lifecycle")
    @Column(name="credLifecycle")
    @XmlAttribute
    public CredLifecycle getLifecycle() {
        return lifecycle;
    }

    public void setLifecycle(CredLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    // Precision 38 gives the numeric column room for values up to 38 decimal digits; issueCode
    // uses the same mapping.
    @ApiDocumentation("From referenced Cred: credNum")
    @Community
    @PII
    @Column(precision=38)
    @XmlAttribute
    public BigInteger getCredNum() {
        return credNum;
    }

    public void setCredNum(BigInteger credNum) {
        this.credNum = credNum;
    }

    // Without @Column this maps to the default column name derived from the property.
    @ApiDocumentation("From referenced Cred: facilityCode")
    @Community
    @XmlAttribute
    public Integer getFacilityCode() {
        return facilityCode;
    }

    public void setFacilityCode(Integer facilityCode) {
        this.facilityCode = facilityCode;
    }

    @ApiDocumentation("From referenced Cred: issueCode")
    @Column(precision=38)
    @XmlAttribute
    public BigInteger getIssueCode() {
        return issueCode;
    }

    public void setIssueCode(BigInteger issueCode) {
        this.issueCode = issueCode;
    }

    @Override
    @ApiDocumentation("From referenced Cred: name")
    @Community
    @PII
    @Column(name="credName")
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    // Has no @Column, so the default column name applies; @SerializationConditional names
    // NO_WEB_APP_PUBLISHER as its excluding condition.
    @ApiDocumentation("From referenced Cred: username")
    @PII
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    @XmlAttribute
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    // The 36-character limit is declared both as column length and in @Size; uuid uses the same
    // pair.
    @Override
    @ApiDocumentation("From referenced Cred: tag")
    @Community
    @Column(name="credTag", length=36)
    @XmlAttribute
    @Size(min=0, max=36)
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    @ApiDocumentation("From referenced Cred: uuid")
    @Community
    @Column(name="credUuid", length=36)
    @XmlAttribute
    @Size(min=0, max=36)
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @ApiDocumentation("From referenced Cred: last (name)")
    @PII
    @Column(name="credLast")
    @XmlAttribute
    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    @ApiDocumentation("From referenced Cred: first (name)")
    @PII
    @Column(name="credFirst")
    @XmlAttribute
    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @ApiDocumentation("From referenced Cred: middle (name)")
    @PII
    @Column(name="credMiddle")
    @XmlAttribute
    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    // This delimited string is what JPA stores and JAXB writes; getLabels and setLabels are only a
    // parsed view of the same field.
    @ApiDocumentation("From referenced Cred: labels as pipe-delimited string")
    @Column(name="credLabels", length=350)
    @XmlAttribute
    @Size(min=0, max=350)
    @SerializationTransient()
    public String getLabelsDelimited() {
        return labelsDelimited;
    }

    public void setLabelsDelimited(String labelsDelimited) {
        this.labelsDelimited = labelsDelimited;
    }
    
    // Parses labelsDelimited into a new HashSet on every call, so changing the returned set does
    // not change this object; store changes with setLabels. It returns null, never an empty set,
    // for null, "", "|" or "||". Example: "|a|b|" strips to "a|b", splits into [a, b] and returns
    // {a, b}.
    @Transient
    @XmlTransient
    @CheckForNull
    public Set<String> getLabels() {
        if (labelsDelimited != null && ! labelsDelimited.isEmpty()) {
            String stripped = labelsDelimited;
            // Only one delimiter is removed from each end. An inner empty segment, as in "|a||b|",
            // becomes an empty-string label.
            if (stripped.startsWith(LABELS_DELIMITER))
                stripped = stripped.substring(1);
            if (stripped.endsWith(LABELS_DELIMITER))
                stripped = stripped.substring(0, stripped.length() - 1);
            if (stripped.isEmpty())
                return null;
            // The backslash makes split treat the delimiter literally, since split takes a regex.
            final String[] str = stripped.split("\\" + LABELS_DELIMITER);
            final Set<String> x = new HashSet<>(Arrays.asList(str));
            return x;
        } else
            return null;
    }
    
    // Stores the set as LABELS_DELIMITER-wrapped text, and a null or empty set stores null. The
    // 350 limit is left to validation. A label that contains the delimiter comes back from
    // getLabels as separate labels.
    public void setLabels(@CheckForNull Set<String> labelsSet) {
        if (labelsSet != null && ! labelsSet.isEmpty()) {
            labelsDelimited = LABELS_DELIMITER + String.join(LABELS_DELIMITER, labelsSet) + LABELS_DELIMITER;
        } else {
            labelsDelimited = null;
        }
    }

    @Transient
    @XmlTransient
    @z9.meta.annotations.SerializationTransient()
    @CheckForNull
    public String getNameOrDetails() {
        if (name != null)
            return name;
        else if (idNum != null)
            return idNum;
        else if (credNum != null)
            return credNum.toString();
        else if (username != null)
            return username;
        else
            return null;
    }

    @Override
    public String toString() {
        // Lists only non-null fields in a fixed order that differs from propOrder, and omits
        // labels. Every field but uuid appends a trailing ", ", so a null uuid leaves ", " before
        // the closing bracket. The output includes @PII values such as names, idNum, credNum and
        // username.
        final StringBuilder builder = new StringBuilder();
        builder.append("EvtCredRef [");
        if (unid != null) {
            builder.append("unid=");
            builder.append(unid);
            builder.append(", ");
        }
        if (credTemplateRef != null) {
            builder.append("credTemplateRef=");
            builder.append(credTemplateRef);
            builder.append(", ");
        }
        if (credTypeRef != null) {
            builder.append("credTypeRef=");
            builder.append(credTypeRef);
            builder.append(", ");
        }
        if (lifecycle != null) {
            builder.append("lifecycle=");
            builder.append(lifecycle);
            builder.append(", ");
        }
        if (name != null) {
            builder.append("name=");
            builder.append(name);
            builder.append(", ");
        }
        if (last != null) {
            builder.append("last=");
            builder.append(last);
            builder.append(", ");
        }
        if (first != null) {
            builder.append("first=");
            builder.append(first);
            builder.append(", ");
        }
        if (middle != null) {
            builder.append("middle=");
            builder.append(middle);
            builder.append(", ");
        }
        if (idNum != null) {
            builder.append("idNum=");
            builder.append(idNum);
            builder.append(", ");
        }
        if (credNum != null) {
            builder.append("credNum=");
            builder.append(credNum);
            builder.append(", ");
        }
        if (facilityCode != null) {
            builder.append("facilityCode=");
            builder.append(facilityCode);
            builder.append(", ");
        }
        if (issueCode != null) {
            builder.append("issueCode=");
            builder.append(issueCode);
            builder.append(", ");
        }
        if (username != null) {
            builder.append("username=");
            builder.append(username);
            builder.append(", ");
        }
        if (tag != null) {
            builder.append("tag=");
            builder.append(tag);
            builder.append(", ");
        }
        if (uuid != null) {
            builder.append("uuid=");
            builder.append(uuid);
        }
        builder.append("]");
        return builder.toString();
    }
}
