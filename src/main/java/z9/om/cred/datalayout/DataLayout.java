/*
 * Base persistent model for how credential data is laid out on a card, shared by the basic and
 * smart variants through joined-table inheritance, so each subclass row joins this table's row by
 * its generated unid. The layoutType discriminator is an ordinary non-null column, and it is
 * guarded in code. Subclasses pass their fixed type to the protected constructors. setLayoutType
 * then asks the overridable validateDiscriminator whether the value fits the concrete class and
 * throws DiscriminatorMismatchException if it does not. Besides the name set through the inherited
 * setName, it carries a priority, a device-model restriction, an enabled flag, comments and an
 * external id.
 */
package z9.om.cred.datalayout;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationOrder;
import z9.om.Commented;
import z9.om.ExternallyIdentified;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.Prioritized;
import z9.om.cred.datalayout.basic.BasicDataLayout;
import z9.om.cred.datalayout.smart.SmartDataLayout;
import z9.om.dev.DevModRestriction;
import z9.validation.MaxCount_DataLayout;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueTag;
import z9.validation.UniqueUuid;

@ApiDocumentation("Data layout of DataFormat on a Cred.  This is most meaningful for smart cards (SmartDataLayout)," +
                  " which can have multiple files/sectors/blocks of data, protected by keys.  ANSI/ISO ABA Track II" +
                  " Magnetic stripe and non-smart-card proximity/RFID cards (binary/Wiegand) use the subclass" +
                  " BasicDataLayout, which simply has a single DataFormat, corresponding to all the data on the card.")
@Community
@Entity
@UniqueName
@MaxCount_DataLayout
@UniqueTag
@UniqueUuid
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Inheritance(strategy=InheritanceType.JOINED)
@XmlType(name="DataLayout",
         namespace="vendor.example",
         propOrder={"unid","comments","layoutType","priority","devModRestriction","enabled","externalId"})
@SerializationOrder(subclassOrder={BasicDataLayout.class,SmartDataLayout.class})
public class DataLayout extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique,Commented,
                                                                                               Prioritized,
                                                                                               ExternallyIdentified {
    private Integer unid;

    private String comments;
    private DataLayoutType layoutType;
    private int priority;
    // Starts as an empty restriction, so getDevModRestriction returns an object even for a fresh
    // layout; it stays non-null unless setDevModRestriction is given null.
    private DevModRestriction devModRestriction = new DevModRestriction();
    // Boxed so it can be null; the no-arg constructors leave it null, while BasicDataLayout's
    // two-argument constructor sets it to true.
    private Boolean enabled;
    private String externalId;

    // Leaves layoutType null, which the @NotNull constraint on getLayoutType rejects at validation
    // time until a type is set.
    public DataLayout() {}

    // Runs the discriminator check during construction, and the call reaches the subclass override
    // of validateDiscriminator; so BasicDataLayout passing BASIC is accepted, while passing SMART
    // there would throw.
    protected DataLayout(DataLayoutType layoutType) {
        setLayoutType(layoutType);
    }

    protected DataLayout(DataLayoutType layoutType,String name) {
        setLayoutType(layoutType);
        setName(name);
    }

    public @Override @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute Integer getUnid() {
        return unid;
    }

    public @Override void setUnid(Integer unid) {
        this.unid=unid;
    }

    // Length is capped at 500 both by the validation constraint and by the column size, so the two
    // limits agree.
    public @Override @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min=0,max=500)
    @Column(length=500)
    String getComments() {
        return comments;
    }

    public @Override void setComments(String comments) {
        this.comments=comments;
    }

    public @ApiDocumentation("Type (subclass) of DataLayout.")
    @Community
    @NotNull
    @Column(nullable=false)
    @ExplicitDiscriminator
    @XmlAttribute DataLayoutType getLayoutType() {
        return layoutType;
    }

    // Null is accepted without calling validateDiscriminator, but a non-null value must satisfy
    // it. For example, on a BasicDataLayout, setLayoutType(SMART) makes validateDiscriminator
    // return false and throws, and the message names the current value BASIC as the required one.
    // Because each subclass accepts only one constant, a subclass's type can only be cleared or
    // set again to the same value.
    public void setLayoutType(DataLayoutType layoutType) {
        if (layoutType!=null&&!validateDiscriminator(layoutType)) {
            throw new DiscriminatorMismatchException("Cannot change layoutType of "+getClass().getSimpleName()+
                                                     " to "+layoutType+". "+getClass().getSimpleName()+
                                                     " layoutType must be "+this.layoutType+".");
        }

        this.layoutType=layoutType;
    }

    // A new layout has priority 0 until one is set.
    public @Override @ApiDocumentation("Priority.  Determines the order in which multiple DataLayout are applied at" +
                                       " card read time.")
    @Community
    @XmlAttribute
    int getPriority() {
        return priority;
    }

    public @Override void setPriority(int priority) {
        this.priority = priority;
    }

    public @ApiDocumentation("Device model restriction - used to limit the application of this DataLayout to certain" +
                             " device models.")
    @Embedded DevModRestriction getDevModRestriction() {
        return devModRestriction;
    }

    public void setDevModRestriction(DevModRestriction devModRestriction) {
        this.devModRestriction=devModRestriction;
    }

    public @ApiDocumentation("Whether the DataLayout is active (enabled) or not.  if null, this should be" +
                             " interpreted as true (enabled).")
    @Community
    @XmlAttribute Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled=enabled;
    }

    // The base answer accepts every type, so a plain DataLayout may hold either constant;
    // BasicDataLayout and SmartDataLayout override it to accept only their own.
    protected boolean validateDiscriminator(DataLayoutType layoutType) {
        return true;
    }

    // Capped at 36 characters by both the validation constraint and the column length.
    public @Override @ApiDocumentation("External ID.")
    @Column(length=36)
    @XmlAttribute
    @Size(min=0,max=36)
    String getExternalId() {
        return externalId;
    }

    public @Override void setExternalId(String externalId) {
        this.externalId = externalId;
    }

}
