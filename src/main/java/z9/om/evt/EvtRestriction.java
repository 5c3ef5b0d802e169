/*
 * Defines an embeddable filter over Evt records made of sixteen nested restrictions plus the
 * emptyIsNone flag. The nested parts cover code, subcode, severity, priority, group, modifiers,
 * device, credential, hardware time, credential holder, code-and-subcode, category, location,
 * account, partition and referenced schedule. Every part starts as a fresh empty instance, so a
 * default-constructed object reports isEmpty true until a part is filled in or replaced through
 * its setter. The same object is persisted as embedded columns of its owner and marshalled to XML
 * in a fixed property order. isEmpty and isNone combine each part's own isEmpty or isNone result
 * with emptyIsNone to tell callers whether the filter is unrestricted or passes nothing.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.AccountRestriction;
import z9.om.LocRestriction;
import z9.om.PartitionRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.util.NullSafe;

/**
 * Both propOrder lists name the same seventeen properties in the same order. A property added to
 * the class must be added to each list, since JAXB rejects a non-empty propOrder that omits a
 * mapped property.
 */
@Embeddable
@Community
@XmlType(name= "EvtRestriction", namespace="minotro.com", 
         propOrder= {
             "evtCodeRestriction",
             "evtSubCodeRestriction",
             "evtSeverityRestriction",
             "evtPriorityRestriction",
             "evtGroupRestriction",
             "evtModifiersRestriction",
             "generalDevRestriction",
             "generalCredRestriction",
             "hwTimeRestriction",
             "generalCredHolderRestriction",
             "evtCodeAndSubCodeRestriction",
             "evtCategoryRestriction",
             "emptyIsNone",
             "locRestriction",
             "accountRestriction",
             "partitionRestriction",
             "schedRestriction"
         })
@SerializationOrder(propOrder = {
    "evtCodeRestriction",
    "evtSubCodeRestriction",
    "evtSeverityRestriction",
    "evtPriorityRestriction",
    "evtGroupRestriction",
    "evtModifiersRestriction",
    "generalDevRestriction",
    "generalCredRestriction",
    "hwTimeRestriction",
    "generalCredHolderRestriction",
    "evtCodeAndSubCodeRestriction",
    "evtCategoryRestriction",
    "emptyIsNone",
    "locRestriction",
    "accountRestriction",
    "partitionRestriction",
    "schedRestriction"
}
)
@ApiDocumentation("Restriction of Evt by EvtCode, Dev, Cred, and other properties.")
public class EvtRestriction {
    // Each nested restriction is created eagerly so that getters return a usable, empty object by
    // default. Setters may still store null, which isEmpty and isNone treat the same as an empty
    // part.
    private EvtCodeRestriction evtCodeRestriction = new EvtCodeRestriction();
	private EvtSubCodeRestriction evtSubCodeRestriction = new EvtSubCodeRestriction();
    private EvtSeverityRestriction evtSeverityRestriction = new EvtSeverityRestriction();
    // Priority reuses the generic ValueRestriction type, so its column names are overridden on its
    // getter.
    private ValueRestriction evtPriorityRestriction = new ValueRestriction();
    private EvtGroupRestriction evtGroupRestriction = new EvtGroupRestriction();
    private EvtModifiersRestriction evtModifiersRestriction = new EvtModifiersRestriction();
    private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
    private GeneralCredRestriction generalCredRestriction = new GeneralCredRestriction();
    private DateTimeRestriction hwTimeRestriction = new DateTimeRestriction();
    private GeneralCredHolderRestriction generalCredHolderRestriction = new GeneralCredHolderRestriction();
    private EvtCodeAndSubCodeRestriction evtCodeAndSubCodeRestriction = new EvtCodeAndSubCodeRestriction();
    private EvtCategoryRestriction evtCategoryRestriction = new EvtCategoryRestriction();
    private LocRestriction locRestriction = new LocRestriction();
    private Boolean emptyIsNone; // By default, if this EvtRestriction is completely empty, all Evt pass it (as happens with some other restrictions).  But if this is true, empty means no Evt pass.
    private AccountRestriction accountRestriction = new AccountRestriction();
    private PartitionRestriction partitionRestriction = new PartitionRestriction();
    private EvtSchedRestriction schedRestriction = new EvtSchedRestriction();


    // Leaves every nested part empty and emptyIsNone null, so isEmpty returns true for a new
    // instance.
    public EvtRestriction() {}
    
    // Replaces only the code part and stores the passed object directly, without copying. A null
    // argument leaves that part null, which the emptiness checks accept.
    public EvtRestriction(EvtCodeRestriction evtCodeRestriction) {
        this.evtCodeRestriction = evtCodeRestriction;
    }
    
    // Wraps the single code in a one-element array to build the code part; the other parts stay
    // empty.
    public EvtRestriction(EvtCode evtCode) {
        this.evtCodeRestriction = new EvtCodeRestriction(new EvtCode[]{evtCode});
    }
    
    // @Embedded places the nested restriction's columns in the owning entity's table rather than
    // in a table of its own.
    @ApiDocumentation("Restriction by EvtCode")
    @Embedded
    @Community
    public EvtCodeRestriction getEvtCodeRestriction() {
        return evtCodeRestriction;
    }
    
    // Stores the argument as is; null is accepted and counts as an empty part.
    public void setEvtCodeRestriction(EvtCodeRestriction evtCodeRestriction) {
        this.evtCodeRestriction = evtCodeRestriction;
    }

    @ApiDocumentation("Restriction by EvtSubCode")
    @Embedded
    @Community
    public EvtSubCodeRestriction getEvtSubCodeRestriction() {
		return evtSubCodeRestriction;
	}
	public void setEvtSubCodeRestriction(
			EvtSubCodeRestriction evtSubCodeRestriction) {
		this.evtSubCodeRestriction = evtSubCodeRestriction;
	}

    
    @ApiDocumentation("Restriction by EvtSeverity")
    @Embedded
    public EvtSeverityRestriction getEvtSeverityRestriction() {
        return evtSeverityRestriction;
    }
    
    public void setEvtSeverityRestriction(
            EvtSeverityRestriction evtSeverityRestriction) {
        this.evtSeverityRestriction = evtSeverityRestriction;
    }
    
    @ApiDocumentation("Restriction by priority")
    @Embedded
    @AttributeOverrides({
            // Gives the embedded ValueRestriction's op and value their own column names,
            // priorityOp and priorityValue, in the owner's table.
            @AttributeOverride(name = "op", column = @Column(name = "priorityOp")), 
            @AttributeOverride(name = "value", column = @Column(name = "priorityValue")) })    
    public ValueRestriction getEvtPriorityRestriction() {
        return evtPriorityRestriction;
    }
    public void setEvtPriorityRestriction(ValueRestriction evtPriorityRestriction) {
        this.evtPriorityRestriction = evtPriorityRestriction;
    }
    
    @ApiDocumentation("Restriction by EvtGroup")
    @Embedded
    public EvtGroupRestriction getEvtGroupRestriction() {
        return evtGroupRestriction;
    }
    
    public void setEvtGroupRestriction(EvtGroupRestriction evtGroupRestriction) {
        this.evtGroupRestriction = evtGroupRestriction;
    }
    
    @ApiDocumentation("Restriction by EvtModifiers")
    @Embedded
    public EvtModifiersRestriction getEvtModifiersRestriction() {
        return evtModifiersRestriction;
    }
    
    public void setEvtModifiersRestriction(
            EvtModifiersRestriction evtModifiersRestriction) {
        this.evtModifiersRestriction = evtModifiersRestriction;
    }
    
    @ApiDocumentation("Restriction by Dev/EvtDevRef")
    @Community
    @Embedded
    public GeneralDevRestriction getGeneralDevRestriction() {
        return generalDevRestriction;
    }
    
    public void setGeneralDevRestriction(
            GeneralDevRestriction generalDevRestriction) {
        this.generalDevRestriction = generalDevRestriction;
    }
    
    @ApiDocumentation("Restriction by Cred/EvtCredRef")
    @Community
    @Embedded
    public GeneralCredRestriction getGeneralCredRestriction() {
        return generalCredRestriction;
    }
    
    public void setGeneralCredRestriction(
            GeneralCredRestriction generalCredRestriction) {
        this.generalCredRestriction = generalCredRestriction;
    }
    
    @ApiDocumentation("Restriction by hwTime")
    // If non-empty, restrict by Evt.hwTime
    @Embedded
    @AttributeOverrides({
        // Prefixing after, before and slidingWindow with hwTime gives the embedded
        // DateTimeRestriction its own columns in the owner's table.
        @AttributeOverride(name="after", column=@Column(name="hwTimeAfter")),
        @AttributeOverride(name="before", column=@Column(name="hwTimeBefore")),
        @AttributeOverride(name="slidingWindow", column=@Column(name="hwTimeSlidingWindow")),
    })
    @Community
    public DateTimeRestriction getHwTimeRestriction() {
        return hwTimeRestriction;
    }
    
    public void setHwTimeRestriction(DateTimeRestriction hwTimeRestriction) {
        this.hwTimeRestriction = hwTimeRestriction;
    }
    
    @ApiDocumentation("Restriction by CredHolder/EvtCredHolderRef")
    @Embedded
    public GeneralCredHolderRestriction getGeneralCredHolderRestriction() {
        return generalCredHolderRestriction;
    }
    
    public void setGeneralCredHolderRestriction(
            GeneralCredHolderRestriction generalCredHolderRestriction) {
        this.generalCredHolderRestriction = generalCredHolderRestriction;
    }
    
    @ApiDocumentation("Restriction by EvtCodeAndSubCode")
    @Embedded
    public EvtCodeAndSubCodeRestriction getEvtCodeAndSubCodeRestriction() {
        return evtCodeAndSubCodeRestriction;
    }
    
    public void setEvtCodeAndSubCodeRestriction(
            EvtCodeAndSubCodeRestriction evtCodeAndSubCodeRestriction) {
        this.evtCodeAndSubCodeRestriction = evtCodeAndSubCodeRestriction;
    }
    
    @ApiDocumentation("Restriction by EvtCategory")
    @Embedded
    public EvtCategoryRestriction getEvtCategoryRestriction() {
        return evtCategoryRestriction;
    }
    
    public void setEvtCategoryRestriction(
            EvtCategoryRestriction evtCategoryRestriction) {
        this.evtCategoryRestriction = evtCategoryRestriction;
    }


    @ApiDocumentation("Restriction by Loc")
    @Embedded
    public LocRestriction getLocRestriction() {
        return locRestriction;
    }
    
    public void setLocRestriction(LocRestriction locRestriction) {
        this.locRestriction = locRestriction;
    }
    
    @ApiDocumentation("Restriction by Account")
    @Embedded
    @AttributeOverrides({
            // Maps the account part's invert and includeChildren to the evtAccountInvert and
            // evtAccountIncludeChildren columns of the owner's table.
            @AttributeOverride(name = "invert", column = @Column(name = "evtAccountInvert")), 
            @AttributeOverride(name = "includeChildren", column = @Column(name = "evtAccountIncludeChildren")) })
    public AccountRestriction getAccountRestriction() {
        return accountRestriction;
    }
    
    public void setAccountRestriction(AccountRestriction accountRestriction) {
        this.accountRestriction = accountRestriction;
    }

    @Embedded
    public PartitionRestriction getPartitionRestriction() {
        return partitionRestriction;
    }
    
    public void setPartitionRestriction(
            PartitionRestriction partitionRestriction) {
        this.partitionRestriction = partitionRestriction;
    }
    
    // The schedule part is consulted by isEmpty only; isNone never asks it whether it is None.
    @ApiDocumentation("Restriction by Sched, as referenced by the Evt's EvtSchedRef.  Restricts events by which schedule they reference (e.g. SchedActive/SchedInactive), not by schedule time window.")
    @Embedded
    public EvtSchedRestriction getSchedRestriction() {
        return schedRestriction;
    }
    
    public void setSchedRestriction(EvtSchedRestriction schedRestriction) {
        this.schedRestriction = schedRestriction;
    }

	// Marshalled as an XML attribute rather than a child element. Being a Boolean it can be null,
	// and null does not match true in the checks below.
	@XmlAttribute
	@ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
    public Boolean getEmptyIsNone() {
        return emptyIsNone;
    }
    public void setEmptyIsNone(Boolean emptyIsNone) {
        this.emptyIsNone = emptyIsNone;
    }
	
	// NOTE: isEmpty() and isNone() need to check all of the nested restrictions.

    @Transient
    @XmlTransient
    @SerializationTransient
	public boolean isEmpty() {
        // Reports true only when every nested part is null or itself empty and emptyIsNone is not
        // true. Example: all sixteen parts empty with emptyIsNone null gives true, while the same
        // state with emptyIsNone true gives false. Any new nested restriction must be added to
        // this conjunction and to the matching one in isNone.
        boolean isEmpty = (
                (evtCodeRestriction == null || evtCodeRestriction.isEmpty()) &&
                (evtSubCodeRestriction == null || evtSubCodeRestriction.isEmpty()) &&
                (evtSeverityRestriction == null || evtSeverityRestriction.isEmpty()) &&
                (evtPriorityRestriction == null || evtPriorityRestriction.isEmpty()) &&
                (evtGroupRestriction == null || evtGroupRestriction.isEmpty()) &&
                (evtModifiersRestriction == null || evtModifiersRestriction.isEmpty()) &&
                (generalDevRestriction == null || generalDevRestriction.isEmpty()) &&
                (generalCredRestriction == null || generalCredRestriction.isEmpty()) &&
                (hwTimeRestriction == null || hwTimeRestriction.isEmpty()) &&
                (generalCredHolderRestriction == null || generalCredHolderRestriction.isEmpty()) &&
                (evtCodeAndSubCodeRestriction == null || evtCodeAndSubCodeRestriction.isEmpty()) &&
                (evtCategoryRestriction == null || evtCategoryRestriction.isEmpty()) &&
                (locRestriction == null || locRestriction.isEmpty()) &&
                (accountRestriction == null || accountRestriction.isEmpty()) &&
                (partitionRestriction == null || partitionRestriction.isEmpty()) &&
                (schedRestriction == null || schedRestriction.isEmpty())
        );
        
        // A completely empty restriction with emptyIsNone set counts as None,
        //  not as unrestricted.
        
        if (isEmpty && NullSafe.equals(emptyIsNone, true)) {
            // Returning false here keeps an empty restriction with emptyIsNone true from being
            // read as unrestricted; isNone returns true for that same state.
            isEmpty = false;
        }
        return isEmpty;
    }
    
    // Works in two steps. First it returns true for an all-empty restriction with emptyIsNone
    // true. Otherwise it returns true if any of the code, subcode, severity, group,
    // code-and-subcode or category parts reports isNone, with a null part counting as not None.
    // The other ten parts are never consulted in the second step. Example: a non-empty device part
    // plus a category part whose isNone is true gives true.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isNone() {
        // Recomputed here rather than calling isEmpty, because isEmpty already folds in
        // emptyIsNone and would return false for exactly the case tested next.
        boolean isEmpty = (
                (evtCodeRestriction == null || evtCodeRestriction.isEmpty()) &&
                (evtSubCodeRestriction == null || evtSubCodeRestriction.isEmpty()) &&
                (evtSeverityRestriction == null || evtSeverityRestriction.isEmpty()) &&
                (evtPriorityRestriction == null || evtPriorityRestriction.isEmpty()) &&
                (evtGroupRestriction == null || evtGroupRestriction.isEmpty()) &&
                (evtModifiersRestriction == null || evtModifiersRestriction.isEmpty()) &&
                (generalDevRestriction == null || generalDevRestriction.isEmpty()) &&
                (generalCredRestriction == null || generalCredRestriction.isEmpty()) &&
                (hwTimeRestriction == null || hwTimeRestriction.isEmpty()) &&
                (generalCredHolderRestriction == null || generalCredHolderRestriction.isEmpty()) &&
                (evtCodeAndSubCodeRestriction == null || evtCodeAndSubCodeRestriction.isEmpty()) &&
                (evtCategoryRestriction == null || evtCategoryRestriction.isEmpty()) &&
                (locRestriction == null || locRestriction.isEmpty()) &&
                (accountRestriction == null || accountRestriction.isEmpty()) &&
                (partitionRestriction == null || partitionRestriction.isEmpty()) &&
                (schedRestriction == null || schedRestriction.isEmpty())
        );
        
        // A completely empty restriction with emptyIsNone set counts as None.
        
        if (isEmpty && NullSafe.equals(emptyIsNone, true)) {
            return true;
        }
        
        // Only these nested restrictions are checked for being None on their own.
        return (evtCodeRestriction != null && evtCodeRestriction.isNone()) 
        || (evtSubCodeRestriction != null && evtSubCodeRestriction.isNone()) 
        || (evtSeverityRestriction != null && evtSeverityRestriction.isNone()) 
        || (evtGroupRestriction != null && evtGroupRestriction.isNone())
        || (evtCodeAndSubCodeRestriction != null && evtCodeAndSubCodeRestriction.isNone())
        || (evtCategoryRestriction != null && evtCategoryRestriction.isNone());
    }
}
