/*
 * Combines fifteen independent device restrictions into one embeddable value that is persisted,
 * through its annotated getters, as embedded columns and mapped to XML in a fixed element order.
 * Each restriction field starts as a fresh empty instance. Constructors replace only the one
 * restriction they are given, and the clone constructor deep-copies each field through that type's
 * own copy constructor. isEmpty reports true only when every field is null or reports itself
 * empty. Three fields share the SpecificDevRestriction type, and the account field reuses a type
 * that has its own invert column. Attribute overrides give some of their columns distinct names so
 * that the embeddings do not collide.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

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
import z9.meta.annotations.SerializationTransient;
import z9.om.AccountRestriction;
import z9.om.PartitionRestriction;

/**
 * The propOrder entries fix the XML element order, and JAXB requires each entry to name a mapped
 * property of this class.
 */
@ApiDocumentation("Restriction by specific Dev(s) or attributes thereof.")
@Community
@Embeddable
@XmlType(name="GeneralDevRestriction", namespace="accessvendor.example", propOrder={
    "devModRestriction",
    "devSubTypeRestriction",
    "devTypeRestriction",
    "devUseRestriction",
    "zoneTypeRestriction",
    "specificDevRestriction",
    "devGroupRestriction",
    "devAncestorRestriction",
    "specificControlledAreaRestriction",
    "specificControllerRestriction",
    "lookupDevRestriction",
    "accountRestriction",
    "credReaderCommTypeRestriction",
    "enabledRestriction",
    "partitionRestriction",
})
public class GeneralDevRestriction {
    // Eager initialization means a freshly built instance has no null restrictions, but setters
    // and the clone constructor can still put null in any field.
    private DevModRestriction devModRestriction = new DevModRestriction();
    private DevSubTypeRestriction devSubTypeRestriction = new DevSubTypeRestriction();
    private DevTypeRestriction devTypeRestriction = new DevTypeRestriction();
    private DevUseRestriction devUseRestriction = new DevUseRestriction();
    private ZoneTypeRestriction zoneTypeRestriction = new ZoneTypeRestriction();
    private SpecificDevRestriction specificDevRestriction = new SpecificDevRestriction();
    private DevGroupRestriction devGroupRestriction = new DevGroupRestriction();
    private DevAncestorRestriction devAncestorRestriction = new DevAncestorRestriction();
    // The same SpecificDevRestriction type is reused for specific devices, controlled areas and
    // controllers. Only the last two get column overrides on their getters.
    private SpecificDevRestriction specificControlledAreaRestriction = new SpecificDevRestriction();
    private SpecificDevRestriction specificControllerRestriction = new SpecificDevRestriction();
    private LookupDevRestriction lookupDevRestriction = new LookupDevRestriction();
    private AccountRestriction accountRestriction = new AccountRestriction();
    private CredReaderCommTypeRestriction credReaderCommTypeRestriction = new CredReaderCommTypeRestriction();
    private EnabledRestriction enabledRestriction = new EnabledRestriction();
    private PartitionRestriction partitionRestriction = new PartitionRestriction();
    
    /**
     * Constructor.
     */
    public GeneralDevRestriction() {
        // All fields keep their empty initializers, so the new instance reports isEmpty as true,
        // provided each new restriction reports itself empty.
        super();
    }
    /**
     * Constructor.
     * @param devs
     */
    public GeneralDevRestriction(Dev... devs) {
        // Only the specific-device restriction is replaced; every other field keeps its empty
        // initializer. A call with no arguments resolves to the no-argument constructor instead,
        // because Java prefers the non-varargs overload.
        this.specificDevRestriction = new SpecificDevRestriction(devs);
    }
    /**
     * Constructor
     * @param devUseRestriction
     */
    public GeneralDevRestriction(DevUseRestriction devUseRestriction) {
        super();
        // The given restriction is stored as is, without a copy, so later changes to it show
        // through here. A null argument leaves this field null, which isEmpty treats as empty.
        this.devUseRestriction = devUseRestriction;
    }
    /**
     * Constructor.
     * @param devTypeRestriction
     */
    public GeneralDevRestriction(DevTypeRestriction devTypeRestriction) {
        // Same pattern for the device-type restriction: the reference is stored directly, and the
        // other fields stay empty.
        super();
        this.devTypeRestriction = devTypeRestriction;
    }
    /**
     * Clone Constructor.
     * @param src
     */
    public GeneralDevRestriction(@NonNull GeneralDevRestriction src) {
        // Each field is copied through its own type's copy constructor, so the clone shares no
        // restriction object with the source. A null field in the source stays null in the copy
        // rather than becoming empty. For example, a source with a null zone type restriction
        // yields a copy with a null one, which isEmpty still counts as empty.
        this.devModRestriction = (src.getDevModRestriction() == null) ? null : new DevModRestriction(src.getDevModRestriction());
        this.devSubTypeRestriction = (src.getDevSubTypeRestriction() == null) ? null : new DevSubTypeRestriction(src.getDevSubTypeRestriction());
        this.devTypeRestriction = (src.getDevTypeRestriction() == null) ? null : new DevTypeRestriction(src.getDevTypeRestriction());
        this.devUseRestriction = (src.getDevUseRestriction() == null) ? null : new DevUseRestriction(src.getDevUseRestriction());
        this.zoneTypeRestriction = (src.getZoneTypeRestriction() == null) ? null : new ZoneTypeRestriction(src.getZoneTypeRestriction());
        this.specificDevRestriction = (src.getSpecificDevRestriction() == null) ? null : new SpecificDevRestriction(src.getSpecificDevRestriction());
        this.devGroupRestriction = (src.getDevGroupRestriction() == null) ? null : new DevGroupRestriction(src.getDevGroupRestriction());
        this.devAncestorRestriction = (src.getDevAncestorRestriction() == null) ? null : new DevAncestorRestriction(src.getDevAncestorRestriction());
        // The controlled-area and controller fields are copied with the SpecificDevRestriction
        // copy constructor, like the specific-device field.
        this.specificControlledAreaRestriction = (src.getSpecificControlledAreaRestriction() == null) ? null : new SpecificDevRestriction(src.getSpecificControlledAreaRestriction());
        this.specificControllerRestriction = (src.getSpecificControllerRestriction() == null) ? null : new SpecificDevRestriction(src.getSpecificControllerRestriction());
        this.lookupDevRestriction = (src.getLookupDevRestriction() == null) ? null : new LookupDevRestriction(src.getLookupDevRestriction());
        this.accountRestriction = (src.getAccountRestriction() == null) ? null : new AccountRestriction(src.getAccountRestriction());
        this.credReaderCommTypeRestriction = (src.getCredReaderCommTypeRestriction() == null) ? null : new CredReaderCommTypeRestriction(src.getCredReaderCommTypeRestriction());
        this.enabledRestriction = (src.getEnabledRestriction() == null) ? null : new EnabledRestriction(src.getEnabledRestriction());
        this.partitionRestriction = (src.getPartitionRestriction() == null) ? null : new PartitionRestriction(src.getPartitionRestriction());
    }
    
    
    
    // Property access: persistence reads the @Embedded getters. Each getter returns the live
    // field, so changing the returned object changes this restriction.
    @ApiDocumentation("Restriction by device model.")
    @Community
    @Embedded
    public DevModRestriction getDevModRestriction() {
        return devModRestriction;
    }
    
    /**
     * @see #getDevModRestriction()
     * 
     * @param devModRestriction
     */
    public void setDevModRestriction(DevModRestriction devModRestriction) {
        this.devModRestriction = devModRestriction;
    }
    
    @ApiDocumentation("Restriction by device sub-type.")
    @Community
    @Embedded
    public DevSubTypeRestriction getDevSubTypeRestriction() {
        return devSubTypeRestriction;
    }
    
    /**
     * @see #getDevSubTypeRestriction()
     * 
     * @param devSubTypeRestriction
     */
    public void setDevSubTypeRestriction(DevSubTypeRestriction devSubTypeRestriction) {
        this.devSubTypeRestriction = devSubTypeRestriction;
    }
    
    @ApiDocumentation("Restriction by device type.")
    @Community
    @Embedded
    public DevTypeRestriction getDevTypeRestriction() {
        return devTypeRestriction;
    }
    
    /**
     * @see #getDevTypeRestriction()
     * 
     * @param devTypeRestriction
     */
    public void setDevTypeRestriction(DevTypeRestriction devTypeRestriction) {
        this.devTypeRestriction = devTypeRestriction;
    }
    
    @ApiDocumentation("Restriction by device use.")
    @Community
    @Embedded
    public DevUseRestriction getDevUseRestriction() {
        return devUseRestriction;
    }
    
    /**
     * @see #getDevUseRestriction()
     * @param devUseRestriction
     */
    public void setDevUseRestriction(DevUseRestriction devUseRestriction) {
        this.devUseRestriction = devUseRestriction;
    }
    
    // Unlike the getters above it, this one carries no @Community annotation.
    @ApiDocumentation("Restriction by (intrusion) zone type.")
    @Embedded
    public ZoneTypeRestriction getZoneTypeRestriction() {
        return zoneTypeRestriction;
    }
    
    /**
     * @see #getZoneTypeRestriction()
     * @param zoneTypeRestriction
     */
    public void setZoneTypeRestriction(ZoneTypeRestriction zoneTypeRestriction) {
        this.zoneTypeRestriction = zoneTypeRestriction;
    }
    
    /**
     * Restriction by specific device(s)
     * @return
     */
    @ApiDocumentation("Restriction by specific devices.")
    @Embedded
    public SpecificDevRestriction getSpecificDevRestriction() {
        return specificDevRestriction;
    }
    /**
     * @see #getSpecificDevRestriction()
     * @param specificDevRestriction
     */
    public void setSpecificDevRestriction(SpecificDevRestriction specificDevRestriction) {
        this.specificDevRestriction = specificDevRestriction;
    }
    
    /**
     * Restriction by specific controlled area(s)
     * @return
     */
    @ApiDocumentation("Restriction by specific controlled areas.")
    @Embedded
    @AttributeOverrides({
        // Without this override, this embedding and the other SpecificDevRestriction embeddings
        // would map invert to the same column name. Renaming it to controlledAreaInvert keeps the
        // two apart.
        @AttributeOverride(name="invert", column=@Column(name="controlledAreaInvert"))
    })
    public SpecificDevRestriction getSpecificControlledAreaRestriction() {
        return specificControlledAreaRestriction;
    }
    /**
     * @see #getSpecificControlledAreaRestriction()
     * @param specificControlledAreaRestriction
     */
    public void setSpecificControlledAreaRestriction(SpecificDevRestriction specificControlledAreaRestriction) {
        this.specificControlledAreaRestriction = specificControlledAreaRestriction;
    }
    
    /**
     * Restriction by specific device group(s)
     * @return
     */
    @ApiDocumentation("Restriction by specific device groups.")
    @Embedded
    public DevGroupRestriction getDevGroupRestriction() {
        return devGroupRestriction;
    }
    /**
     * @see #getDevGroupRestriction()
     * @param devGroupRestriction
     */
    public void setDevGroupRestriction(DevGroupRestriction devGroupRestriction) {
        this.devGroupRestriction = devGroupRestriction;
    }
    /**
     * Restriction by device ancestor.
     * 
     * @return
     */
    @ApiDocumentation("Restriction by device ancestor.")
    @Embedded
    public DevAncestorRestriction getDevAncestorRestriction() {
        return devAncestorRestriction;
    }
    /**
     * @see #getDevAncestorRestriction()
     * @param devAncestorRestriction
     */
    public void setDevAncestorRestriction(DevAncestorRestriction devAncestorRestriction) {
        this.devAncestorRestriction = devAncestorRestriction;
    }
    /**
     * Restriction by specific controller(s)
     * @return
     */
    @ApiDocumentation("Restriction by specific controllers.")
    @Embedded
    @AttributeOverrides({
        // Gives this second overridden SpecificDevRestriction embedding its own invert column,
        // controllerInvert. The specific-device embedding keeps the default name.
        @AttributeOverride(name="invert", column=@Column(name="controllerInvert"))
    })
    public SpecificDevRestriction getSpecificControllerRestriction() {
        return specificControllerRestriction;
    }
    /**
     * @see #getSpecificControllerRestriction()
     * @param specificControllerRestriction
     */
    public void setSpecificControllerRestriction(SpecificDevRestriction specificControllerRestriction) {
        this.specificControllerRestriction = specificControllerRestriction;
    }
    /**
     * Restriction by device, using "lookup" (i.e. search) criteria. 
     * @return
     */
    @ApiDocumentation("Restriction by device, using \"lookup\" (i.e. search) criteria.")
    @Embedded
    public LookupDevRestriction getLookupDevRestriction() {
        return this.lookupDevRestriction;
    }
    /**
     * @see #getLookupDevRestriction()
     * @param lookupDevRestriction
     */
    public void setLookupDevRestriction(LookupDevRestriction lookupDevRestriction) {
        this.lookupDevRestriction = lookupDevRestriction;
    }
    /**
     * Restriction by account.
     * @return
     */
    @ApiDocumentation("Restriction by account.")
    @Embedded
    @AttributeOverrides({
        // Both the invert and includeChildren columns of the account restriction are renamed with
        // a devAccount prefix, so they stay separate from those names as used by the other
        // embedded columns in this mapping.
        @AttributeOverride(name="invert", column=@Column(name="devAccountInvert")),
        @AttributeOverride(name="includeChildren", column=@Column(name="devAccountIncludeChildren")),
    })
    public AccountRestriction getAccountRestriction() {
        return this.accountRestriction;
    }
    
    // Embedded with its default column names, with no attribute overrides.
    @Embedded
    public PartitionRestriction getPartitionRestriction() {
        return this.partitionRestriction;
    }
    /**
     * @param partitionRestriction
     * @see #getPartitionRestriction()
     */
    public void setPartitionRestriction(PartitionRestriction partitionRestriction) {
        this.partitionRestriction = partitionRestriction;
    }
    /**
     * @see #getAccountRestriction()
     * @param accountRestriction
     */
    public void setAccountRestriction(AccountRestriction accountRestriction) {
        this.accountRestriction = accountRestriction;
    }
    /**
     * @return the credReaderCommTypeRestriction
     */
    @ApiDocumentation("Restriction by credential reader communications type.")
    @Embedded
    public CredReaderCommTypeRestriction getCredReaderCommTypeRestriction() {
        return credReaderCommTypeRestriction;
    }
    
    /**
     * @param credReaderCommTypeRestriction the credReaderCommTypeRestriction to set
     */
    public void setCredReaderCommTypeRestriction(CredReaderCommTypeRestriction credReaderCommTypeRestriction) {
        this.credReaderCommTypeRestriction = credReaderCommTypeRestriction;
    }
    
    /**
     * @return the enabledRestriction
     */
    @ApiDocumentation("Restriction by enabled/disabled.")
    @Community
    @Embedded
    public EnabledRestriction getEnabledRestriction() {
        return enabledRestriction;
    }
    
    /**
     * @param enabledRestriction the enabledRestriction to set
     */
    public void setEnabledRestriction(EnabledRestriction enabledRestriction) {
        // The reference is stored directly. Null is accepted and treated as empty by isEmpty.
        this.enabledRestriction = enabledRestriction;
    }



    // Marked transient for persistence, XML and serialization, so the "is" getter is not mapped as
    // a stored or emitted property.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // A null field counts the same as an empty one. The && chain stops at the first
        // restriction that is non-null and not empty, so later isEmpty calls are skipped. A new
        // member must be added both here and to the clone constructor, or copying and emptiness
        // will ignore it.
        return (
                   (devModRestriction == null || devModRestriction.isEmpty())
                && (devSubTypeRestriction == null || devSubTypeRestriction.isEmpty())
                && (devTypeRestriction == null || devTypeRestriction.isEmpty())
                && (devUseRestriction == null || devUseRestriction.isEmpty())
                && (zoneTypeRestriction == null || zoneTypeRestriction.isEmpty())
                && (specificDevRestriction == null || specificDevRestriction.isEmpty())
                && (specificControlledAreaRestriction == null || specificControlledAreaRestriction.isEmpty())
                && (specificControllerRestriction == null || specificControllerRestriction.isEmpty())
                && (devGroupRestriction == null || devGroupRestriction.isEmpty())
                && (devAncestorRestriction == null || devAncestorRestriction.isEmpty())
                && (lookupDevRestriction == null || lookupDevRestriction.isEmpty())
                && (accountRestriction == null || accountRestriction.isEmpty())
                && (credReaderCommTypeRestriction == null || credReaderCommTypeRestriction.isEmpty())
                && (enabledRestriction == null || enabledRestriction.isEmpty())
                && (partitionRestriction == null || partitionRestriction.isEmpty())
        );
    }
}
