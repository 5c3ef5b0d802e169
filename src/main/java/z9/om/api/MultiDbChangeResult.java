/*
 * Collects, per object type, the list of objects that a multi-database change inserted, so a
 * single result can report inserts of many kinds at once. Each kind has a private list field and a
 * getter and setter pair. The getters carry the JPA many-to-many mapping and a JAXB adapter for
 * their element type, so persistence and XML binding both reach the data through the accessors.
 * Setters keep the caller's list as it is and getters hand back that same list, so this object and
 * its callers share the lists. Fields have no initializer, so a kind that is never set reads back
 * as null.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.om.Account;
import z9.om.AppClient;
import z9.om.ExternalAccount;
import z9.om.ExternalSystem;
import z9.om.GeneralConfig;
import z9.om.LocalStorage;
import z9.om.Node;
import z9.om.Partition;
import z9.om.Site;
import z9.om.ThreatLvlPresentation;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBindings;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.Priv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.CredHolderType;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.om.customscreen.Screen;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.KeyMap;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.Supervision;
import z9.om.devicefile.DeviceFile;
import z9.om.directive.Directive;
import z9.om.evt.EvtGroup;
import z9.om.externalsync.ExternalSync;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.map.MapView;
import z9.om.policy.MailDistributionList;
import z9.om.policy.Policy;
import z9.om.report.Report;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoGrid;
import z9.om.visit.Visit;
import z9.xml.AccountRefAdapter;
import z9.xml.AnalogSensorRangeRefAdapter;
import z9.xml.AppClientRefAdapter;
import z9.xml.AppCredPrefsRefAdapter;
import z9.xml.BioSampleDataRefAdapter;
import z9.xml.CredDataTemplateRefAdapter;
import z9.xml.CredDesignRefAdapter;
import z9.xml.CredDesignStaticImageRefAdapter;
import z9.xml.CredHolderPhotoRefAdapter;
import z9.xml.CredHolderRefAdapter;
import z9.xml.CredHolderSignatureRefAdapter;
import z9.xml.CredHolderTypeRefAdapter;
import z9.xml.CredPhotoRefAdapter;
import z9.xml.CredReaderDisplayConfigRefAdapter;
import z9.xml.CredRefAdapter;
import z9.xml.CredSignatureRefAdapter;
import z9.xml.CredTemplateRefAdapter;
import z9.xml.CredTypeRefAdapter;
import z9.xml.CustomDataConfigRefAdapter;
import z9.xml.CustomType0RefAdapter;
import z9.xml.CustomType1RefAdapter;
import z9.xml.CustomType2RefAdapter;
import z9.xml.CustomType3RefAdapter;
import z9.xml.CustomType4RefAdapter;
import z9.xml.CustomType5RefAdapter;
import z9.xml.CustomType6RefAdapter;
import z9.xml.CustomType7RefAdapter;
import z9.xml.DataFormatRefAdapter;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.DeptRefAdapter;
import z9.xml.DevDataTemplateRefAdapter;
import z9.xml.DevRefAdapter;
import z9.xml.DeviceFileRefAdapter;
import z9.xml.DirectiveRefAdapter;
import z9.xml.EncryptionKeyRefRefAdapter;
import z9.xml.EvtGroupRefAdapter;
import z9.xml.ExternalAccountRefAdapter;
import z9.xml.ExternalSyncRefAdapter;
import z9.xml.ExternalSystemRefAdapter;
import z9.xml.GeneralConfigRefAdapter;
import z9.xml.HolCalRefAdapter;
import z9.xml.HolRefAdapter;
import z9.xml.HolTypeRefAdapter;
import z9.xml.IncidentWorkflowRefAdapter;
import z9.xml.KeyMapRefAdapter;
import z9.xml.KeypadCommandGroupRefAdapter;
import z9.xml.KeypadCommandRefAdapter;
import z9.xml.KeypadSequenceRefAdapter;
import z9.xml.LocRefAdapter;
import z9.xml.LocTypeRefAdapter;
import z9.xml.LocalStorageRefAdapter;
import z9.xml.MailDistributionListRefAdapter;
import z9.xml.MapViewRefAdapter;
import z9.xml.MultiCredDoorAccessRestrictionRefAdapter;
import z9.xml.NodeRefAdapter;
import z9.xml.OrgRefAdapter;
import z9.xml.PartitionRefAdapter;
import z9.xml.PolicyRefAdapter;
import z9.xml.PrivRefAdapter;
import z9.xml.RepeatingPulseConfigRefAdapter;
import z9.xml.ReportRefAdapter;
import z9.xml.SchedRefAdapter;
import z9.xml.ScreenRefAdapter;
import z9.xml.ScriptRefAdapter;
import z9.xml.SiteRefAdapter;
import z9.xml.SoftwareUpdateRefAdapter;
import z9.xml.SupervisionRefAdapter;
import z9.xml.ThreatLvlPresentationRefAdapter;
import z9.xml.VariableBindingsRefAdapter;
import z9.xml.VideoGridRefAdapter;
import z9.xml.VisitRefAdapter;

/**
 * Result of a multi-database change: references to the inserted objects, by type.
 */

@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@NoObfuscate
@XmlType(name = "MultiDbChangeResult", namespace = "minotro.com", propOrder = {
        "credInsert",
        "credTemplateInsert",
        "dataLayoutInsert",
        "dataFormatInsert",
        "devInsert",
        "locInsert",
        "locTypeInsert",
        "partitionInsert",
        "nodeInsert",
        "supervisionInsert",
        "keyMapInsert",
        "privInsert",
        "holCalInsert",
        "holTypeInsert",
        "schedInsert",
        "credHolderInsert",
        "credHolderTypeInsert",
        "policyInsert",
        "evtGroupInsert",
        "keypadCommandInsert",
        "keypadCommandGroupInsert",
        "keypadSequenceInsert",
        "variableBindingsInsert",
        "credTypeInsert",
        "orgInsert",
        "deptInsert",
        "customType0Insert",
        "customType1Insert",
        "customType2Insert",
        "customType3Insert",
        "customType4Insert",
        "customType5Insert",
        "customType6Insert",
        "customType7Insert",
        "customDataConfigInsert",
        "credDataTemplateInsert",
        "repeatingPulseConfigInsert",
        "accountInsert",
        "externalSystemInsert",
        "credDesignInsert",
        "credDesignStaticImageInsert",
        "analogSensorRangeInsert",
        "externalSyncInsert",
        "mapViewInsert",
        "videoGridInsert",
        "encryptionKeyRefInsert",
        "credPhotoInsert",
        "credSignatureInsert",
        "credHolderPhotoInsert",
        "credHolderSignatureInsert",
        "bioSampleDataInsert",
        "holInsert",
        "reportInsert",
        "mailDistributionListInsert",
        "softwareUpdateInsert",
        "credReaderDisplayConfigInsert",
        "devDataTemplateInsert",
        "threatLvlPresentationInsert",
        "localStorageInsert",
        "incidentWorkflowInsert",
        "screenInsert",
        "appCredPrefsInsert",
        "multiCredDoorAccessRestrictionInsert",
        "appClientInsert",
        "siteInsert",
        "externalAccountInsert",
        "generalConfigInsert",
        "scriptInsert",
        "directiveInsert",
        "deviceFileInsert",
        "visitInsert",
})
public class MultiDbChangeResult
{
    // The fields run in the same order as the propOrder list above, and propOrder is what fixes
    // the order of XML elements. JAXB requires every bound element property to appear in
    // propOrder, so a new list added here needs its property name added there as well. A name left
    // in propOrder without a matching property is rejected when the JAXB context is built.
    private java.util.List<Cred> credInsert;
    // Property names come from the accessors. getCredTemplateInsert, with get removed and the
    // first letter lowered, gives credTemplateInsert, the second entry of propOrder, so its
    // elements are written right after all the credInsert elements.
    private java.util.List<CredTemplate> credTemplateInsert;
    private java.util.List<DataLayout> dataLayoutInsert;
    // The order of these fields does not set XML order by itself. dataFormatInsert is written
    // after dataLayoutInsert only because propOrder lists it fourth and dataLayoutInsert third.
    private java.util.List<DataFormat> dataFormatInsert;
    private java.util.List<Dev> devInsert;
    // Like every field here, this one starts null, so code reading getLocInsert must handle null
    // as well as an empty list when nothing of that type was inserted.
    private java.util.List<Loc> locInsert;
    private java.util.List<LocType> locTypeInsert;
    private java.util.List<Partition> partitionInsert;
    private java.util.List<Node> nodeInsert;
    // Nothing in this class ties an entry of one list to an entry of another: a Supervision in
    // this list and a Dev in devInsert are stored and serialized separately, and this class keeps
    // no link between them.
    private java.util.List<Supervision> supervisionInsert;
    private java.util.List<KeyMap> keyMapInsert;
    private java.util.List<Priv> privInsert;
    private java.util.List<HolCal> holCalInsert;
    private java.util.List<HolType> holTypeInsert;
    private java.util.List<Sched> schedInsert;
    // CredHolder comes from z9.om.credholder and Cred from z9.om.cred. The two lists are kept
    // apart by their generic types, so the compiler rejects putting a holder into credInsert or a
    // credential into this one.
    private java.util.List<CredHolder> credHolderInsert;
    private java.util.List<CredHolderType> credHolderTypeInsert;
    private java.util.List<Policy> policyInsert;
    private java.util.List<EvtGroup> evtGroupInsert;
    private java.util.List<KeypadCommand> keypadCommandInsert;
    private java.util.List<KeypadCommandGroup> keypadCommandGroupInsert;
    private java.util.List<KeypadSequence> keypadSequenceInsert;
    private java.util.List<VariableBindings> variableBindingsInsert;
    private java.util.List<CredType> credTypeInsert;
    private java.util.List<Org> orgInsert;
    private java.util.List<Dept> deptInsert;
    // customType0Insert through customType7Insert form a run of eight lists, one per numbered
    // type, each with its own adapter. The number is part of the type name, so each list only
    // takes its own type.
    private java.util.List<CustomType0> customType0Insert;
    private java.util.List<CustomType1> customType1Insert;
    private java.util.List<CustomType2> customType2Insert;
    private java.util.List<CustomType3> customType3Insert;
    private java.util.List<CustomType4> customType4Insert;
    private java.util.List<CustomType5> customType5Insert;
    private java.util.List<CustomType6> customType6Insert;
    private java.util.List<CustomType7> customType7Insert;
    private java.util.List<CustomDataConfig> customDataConfigInsert;
    private java.util.List<CredDataTemplate> credDataTemplateInsert;
    private java.util.List<RepeatingPulseConfig> repeatingPulseConfigInsert;
    // Account and the other types imported directly from z9.om are handled the same way as the
    // types from deeper packages; the package has no effect on how the list is mapped or written.
    private java.util.List<Account> accountInsert;
    private java.util.List<ExternalSystem> externalSystemInsert;
    private java.util.List<CredDesign> credDesignInsert;
    private java.util.List<CredDesignStaticImage> credDesignStaticImageInsert;
    private java.util.List<AnalogSensorRange> analogSensorRangeInsert;
    private java.util.List<ExternalSync> externalSyncInsert;
    private java.util.List<MapView> mapViewInsert;
    private java.util.List<VideoGrid> videoGridInsert;
    // The element type EncryptionKeyRef pairs with EncryptionKeyRefRefAdapter below. The adapter
    // class name is the type name followed by RefAdapter, the same pattern as every other
    // property.
    private java.util.List<EncryptionKeyRef> encryptionKeyRefInsert;
    private java.util.List<CredPhoto> credPhotoInsert;
    private java.util.List<CredSignature> credSignatureInsert;
    private java.util.List<CredHolderPhoto> credHolderPhotoInsert;
    private java.util.List<CredHolderSignature> credHolderSignatureInsert;
    private java.util.List<BioSampleData> bioSampleDataInsert;
    private java.util.List<Hol> holInsert;
    private java.util.List<Report> reportInsert;
    private java.util.List<MailDistributionList> mailDistributionListInsert;
    private java.util.List<SoftwareUpdate> softwareUpdateInsert;
    private java.util.List<CredReaderDisplayConfig> credReaderDisplayConfigInsert;
    private java.util.List<DevDataTemplate> devDataTemplateInsert;
    private java.util.List<ThreatLvlPresentation> threatLvlPresentationInsert;
    private java.util.List<LocalStorage> localStorageInsert;
    private java.util.List<IncidentWorkflow> incidentWorkflowInsert;
    private java.util.List<Screen> screenInsert;
    private java.util.List<AppCredPrefs> appCredPrefsInsert;
    private java.util.List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionInsert;
    private java.util.List<AppClient> appClientInsert;
    private java.util.List<Site> siteInsert;
    private java.util.List<ExternalAccount> externalAccountInsert;
    private java.util.List<GeneralConfig> generalConfigInsert;
    // Script, Directive and Visit are the three properties whose getters add their own
    // SerializationConditional key besides the one on the class; their fields are declared the
    // same way as the rest.
    private java.util.List<Script> scriptInsert;
    private java.util.List<Directive> directiveInsert;
    private java.util.List<DeviceFile> deviceFileInsert;
    // This is the last entry in propOrder, so any visitInsert elements close the XML output of
    // this type.
    private java.util.List<Visit> visitInsert;

    // ManyToMany with no mappedBy makes this class the owning side. With no JoinTable, the
    // provider uses a default join table named from the two entity names, for example
    // MultiDbChangeResult_Cred for this property. Every annotated getter below gets its own table
    // in the same way.
    @ApiDocumentation("Inserted: references: Cred.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredRefAdapter.class)
    public java.util.List<Cred> getCredInsert()
    {
        // Returns the stored list itself, not a copy, and null if no list was set; a caller that
        // adds to the returned list changes this result directly.
        return credInsert;
    }
    // Keeps the reference it is given with no copy or check. Null is accepted and clears the
    // property, and later changes the caller makes to its own list show up here.
    public void setCredInsert(java.util.List<Cred> value)
    {
        credInsert = value;
    }

    // XmlJavaTypeAdapter on a List property is applied to each element rather than to the list, so
    // every CredTemplate passes through CredTemplateRefAdapter on its own when written to or read
    // from XML.
    @ApiDocumentation("Inserted: references: CredTemplate.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredTemplateRefAdapter.class)
    public java.util.List<CredTemplate> getCredTemplateInsert()
    {
        // Hands back the field as is. The annotations that map this property are placed on the
        // getter, so the getter name, not the field name, is what the mapping binds to.
        return credTemplateInsert;
    }
    // The parameter type must stay java.util.List<CredTemplate>, matching the getter's return
    // type, or the pair no longer forms one bean property.
    public void setCredTemplateInsert(java.util.List<CredTemplate> value)
    {
        credTemplateInsert = value;
    }

    // No targetEntity is given, so the related entity type is taken from the generic argument
    // DataLayout; a raw List here would leave the provider without a target type.
    @ApiDocumentation("Inserted: references: DataLayout.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DataLayoutRefAdapter.class)
    public java.util.List<DataLayout> getDataLayoutInsert()
    {
        return dataLayoutInsert;
    }
    public void setDataLayoutInsert(java.util.List<DataLayout> value)
    {
        dataLayoutInsert = value;
    }

    // A ManyToMany with no fetch attribute is loaded lazily by default, so the DataFormat elements
    // may not be read from the database until this list is first touched.
    @ApiDocumentation("Inserted: references: DataFormat.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DataFormatRefAdapter.class)
    public java.util.List<DataFormat> getDataFormatInsert()
    {
        // Without an OrderColumn or OrderBy, JPA does not promise that a reloaded list keeps the
        // order it had when stored, so position in this list is not reliable after a database
        // round trip.
        return dataFormatInsert;
    }
    public void setDataFormatInsert(java.util.List<DataFormat> value)
    {
        dataFormatInsert = value;
    }

    // Worked example: if devInsert holds two Dev objects and locInsert is an empty list, the XML
    // carries two devInsert elements and none for locInsert. Reading that XML back leaves
    // locInsert null rather than empty, since JAXB writes nothing for both null and empty lists.
    @ApiDocumentation("Inserted: references: Dev.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DevRefAdapter.class)
    public java.util.List<Dev> getDevInsert()
    {
        // The list may hold the same Dev more than once; neither accessor filters duplicates, so
        // each copy is written as its own element.
        return devInsert;
    }
    public void setDevInsert(java.util.List<Dev> value)
    {
        // Replacing the list here drops the previous reference held by this object. The old list
        // itself is untouched, and any caller still holding it keeps its contents.
        devInsert = value;
    }

    // Loc comes from z9.om.loc, as does LocType in the next property. Each keeps its own join
    // table and adapter despite sharing a package.
    @ApiDocumentation("Inserted: references: Loc.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = LocRefAdapter.class)
    public java.util.List<Loc> getLocInsert()
    {
        return locInsert;
    }
    public void setLocInsert(java.util.List<Loc> value)
    {
        locInsert = value;
    }

    @ApiDocumentation("Inserted: references: LocType.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = LocTypeRefAdapter.class)
    public java.util.List<LocType> getLocTypeInsert()
    {
        return locTypeInsert;
    }
    public void setLocTypeInsert(java.util.List<LocType> value)
    {
        locTypeInsert = value;
    }

    // Partition, Node, Supervision and KeyMap follow the same pattern: one join table per property
    // and one adapter per element type, with no logic beyond storing and returning the list.
    @ApiDocumentation("Inserted: references: Partition.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = PartitionRefAdapter.class)
    public java.util.List<Partition> getPartitionInsert()
    {
        return partitionInsert;
    }
    public void setPartitionInsert(java.util.List<Partition> value)
    {
        // The setter only assigns the field. No event, flag or count is updated, so nothing else
        // in this object learns that the partition list changed.
        partitionInsert = value;
    }

    @ApiDocumentation("Inserted: references: Node.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = NodeRefAdapter.class)
    public java.util.List<Node> getNodeInsert()
    {
        return nodeInsert;
    }
    public void setNodeInsert(java.util.List<Node> value)
    {
        nodeInsert = value;
    }

    @ApiDocumentation("Inserted: references: Supervision.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = SupervisionRefAdapter.class)
    public java.util.List<Supervision> getSupervisionInsert()
    {
        // Returns null for a result where no Supervision list was set, so a caller counting
        // inserts across all properties must skip nulls before calling size.
        return supervisionInsert;
    }
    public void setSupervisionInsert(java.util.List<Supervision> value)
    {
        supervisionInsert = value;
    }

    @ApiDocumentation("Inserted: references: KeyMap.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = KeyMapRefAdapter.class)
    public java.util.List<KeyMap> getKeyMapInsert()
    {
        return keyMapInsert;
    }
    public void setKeyMapInsert(java.util.List<KeyMap> value)
    {
        keyMapInsert = value;
    }

    // Priv comes from z9.om.cred.priv. As with every list here, the annotations on this getter
    // decide both its database mapping and its XML element, so the getter and its annotations must
    // move together if the property is renamed.
    @ApiDocumentation("Inserted: references: Priv.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = PrivRefAdapter.class)
    public java.util.List<Priv> getPrivInsert()
    {
        return privInsert;
    }
    public void setPrivInsert(java.util.List<Priv> value)
    {
        privInsert = value;
    }

    // HolCal, HolType and Hol are three separate properties. holInsert sits much later in
    // propOrder, so Hol elements are written long after the HolCal and HolType ones.
    @ApiDocumentation("Inserted: references: HolCal.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = HolCalRefAdapter.class)
    public java.util.List<HolCal> getHolCalInsert()
    {
        return holCalInsert;
    }
    public void setHolCalInsert(java.util.List<HolCal> value)
    {
        holCalInsert = value;
    }

    @ApiDocumentation("Inserted: references: HolType.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = HolTypeRefAdapter.class)
    public java.util.List<HolType> getHolTypeInsert()
    {
        return holTypeInsert;
    }
    public void setHolTypeInsert(java.util.List<HolType> value)
    {
        holTypeInsert = value;
    }

    // Sched elements go through SchedRefAdapter one by one. The adapter is chosen by this
    // annotation, not by the runtime class of the element.
    @ApiDocumentation("Inserted: references: Sched.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = SchedRefAdapter.class)
    public java.util.List<Sched> getSchedInsert()
    {
        return schedInsert;
    }
    public void setSchedInsert(java.util.List<Sched> value)
    {
        schedInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredHolder.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredHolderRefAdapter.class)
    public java.util.List<CredHolder> getCredHolderInsert()
    {
        // Callers that sort or filter the returned list in place reorder or shrink the stored
        // credHolderInsert list too, since no copy is made.
        return credHolderInsert;
    }
    public void setCredHolderInsert(java.util.List<CredHolder> value)
    {
        credHolderInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredHolderType.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredHolderTypeRefAdapter.class)
    public java.util.List<CredHolderType> getCredHolderTypeInsert()
    {
        return credHolderTypeInsert;
    }
    public void setCredHolderTypeInsert(java.util.List<CredHolderType> value)
    {
        credHolderTypeInsert = value;
    }

    // Policy is imported from z9.om.policy, as is MailDistributionList much further down; the two
    // lists stay independent of each other.
    @ApiDocumentation("Inserted: references: Policy.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = PolicyRefAdapter.class)
    public java.util.List<Policy> getPolicyInsert()
    {
        return policyInsert;
    }
    public void setPolicyInsert(java.util.List<Policy> value)
    {
        policyInsert = value;
    }

    @ApiDocumentation("Inserted: references: EvtGroup.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = EvtGroupRefAdapter.class)
    public java.util.List<EvtGroup> getEvtGroupInsert()
    {
        // EvtGroup comes from z9.om.evt. The list holds the group objects themselves, and
        // EvtGroupRefAdapter decides what of each is written to XML.
        return evtGroupInsert;
    }
    public void setEvtGroupInsert(java.util.List<EvtGroup> value)
    {
        evtGroupInsert = value;
    }

    // KeypadCommand, KeypadCommandGroup, KeypadSequence and VariableBindings all come from
    // z9.om.command and sit next to each other in propOrder, so their elements are written as one
    // run in that order.
    @ApiDocumentation("Inserted: references: KeypadCommand.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = KeypadCommandRefAdapter.class)
    public java.util.List<KeypadCommand> getKeypadCommandInsert()
    {
        return keypadCommandInsert;
    }
    public void setKeypadCommandInsert(java.util.List<KeypadCommand> value)
    {
        keypadCommandInsert = value;
    }

    @ApiDocumentation("Inserted: references: KeypadCommandGroup.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = KeypadCommandGroupRefAdapter.class)
    public java.util.List<KeypadCommandGroup> getKeypadCommandGroupInsert()
    {
        return keypadCommandGroupInsert;
    }
    public void setKeypadCommandGroupInsert(java.util.List<KeypadCommandGroup> value)
    {
        keypadCommandGroupInsert = value;
    }

    @ApiDocumentation("Inserted: references: KeypadSequence.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = KeypadSequenceRefAdapter.class)
    public java.util.List<KeypadSequence> getKeypadSequenceInsert()
    {
        return keypadSequenceInsert;
    }
    public void setKeypadSequenceInsert(java.util.List<KeypadSequence> value)
    {
        keypadSequenceInsert = value;
    }

    @ApiDocumentation("Inserted: references: VariableBindings.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = VariableBindingsRefAdapter.class)
    public java.util.List<VariableBindings> getVariableBindingsInsert()
    {
        return variableBindingsInsert;
    }
    public void setVariableBindingsInsert(java.util.List<VariableBindings> value)
    {
        variableBindingsInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredType.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredTypeRefAdapter.class)
    public java.util.List<CredType> getCredTypeInsert()
    {
        return credTypeInsert;
    }
    public void setCredTypeInsert(java.util.List<CredType> value)
    {
        credTypeInsert = value;
    }

    // Org and Dept come from z9.om.credholder, yet their lists are separate from credHolderInsert
    // and are written after credTypeInsert.
    @ApiDocumentation("Inserted: references: Org.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = OrgRefAdapter.class)
    public java.util.List<Org> getOrgInsert()
    {
        return orgInsert;
    }
    public void setOrgInsert(java.util.List<Org> value)
    {
        // Setting deptInsert does not touch orgInsert, even though both types come from the same
        // package; each setter writes exactly one field.
        orgInsert = value;
    }

    @ApiDocumentation("Inserted: references: Dept.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DeptRefAdapter.class)
    public java.util.List<Dept> getDeptInsert()
    {
        return deptInsert;
    }
    public void setDeptInsert(java.util.List<Dept> value)
    {
        deptInsert = value;
    }

    // The eight numbered custom-type getters differ only in type and adapter. Editing one without
    // the others gives those types different mapping or XML handling.
    @ApiDocumentation("Inserted: references: CustomType0.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType0RefAdapter.class)
    public java.util.List<CustomType0> getCustomType0Insert()
    {
        return customType0Insert;
    }
    public void setCustomType0Insert(java.util.List<CustomType0> value)
    {
        customType0Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType1.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType1RefAdapter.class)
    public java.util.List<CustomType1> getCustomType1Insert()
    {
        return customType1Insert;
    }
    public void setCustomType1Insert(java.util.List<CustomType1> value)
    {
        customType1Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType2.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType2RefAdapter.class)
    public java.util.List<CustomType2> getCustomType2Insert()
    {
        return customType2Insert;
    }
    public void setCustomType2Insert(java.util.List<CustomType2> value)
    {
        customType2Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType3.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType3RefAdapter.class)
    public java.util.List<CustomType3> getCustomType3Insert()
    {
        return customType3Insert;
    }
    public void setCustomType3Insert(java.util.List<CustomType3> value)
    {
        customType3Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType4.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType4RefAdapter.class)
    public java.util.List<CustomType4> getCustomType4Insert()
    {
        return customType4Insert;
    }
    public void setCustomType4Insert(java.util.List<CustomType4> value)
    {
        customType4Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType5.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType5RefAdapter.class)
    public java.util.List<CustomType5> getCustomType5Insert()
    {
        return customType5Insert;
    }
    public void setCustomType5Insert(java.util.List<CustomType5> value)
    {
        customType5Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType6.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType6RefAdapter.class)
    public java.util.List<CustomType6> getCustomType6Insert()
    {
        return customType6Insert;
    }
    public void setCustomType6Insert(java.util.List<CustomType6> value)
    {
        customType6Insert = value;
    }

    @ApiDocumentation("Inserted: references: CustomType7.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomType7RefAdapter.class)
    public java.util.List<CustomType7> getCustomType7Insert()
    {
        return customType7Insert;
    }
    public void setCustomType7Insert(java.util.List<CustomType7> value)
    {
        customType7Insert = value;
    }

    // CustomDataConfig follows directly after the last numbered custom type in propOrder, so its
    // elements come right after any customType7Insert ones.
    @ApiDocumentation("Inserted: references: CustomDataConfig.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CustomDataConfigRefAdapter.class)
    public java.util.List<CustomDataConfig> getCustomDataConfigInsert()
    {
        return customDataConfigInsert;
    }
    public void setCustomDataConfigInsert(java.util.List<CustomDataConfig> value)
    {
        customDataConfigInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredDataTemplate.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredDataTemplateRefAdapter.class)
    public java.util.List<CredDataTemplate> getCredDataTemplateInsert()
    {
        return credDataTemplateInsert;
    }
    public void setCredDataTemplateInsert(java.util.List<CredDataTemplate> value)
    {
        credDataTemplateInsert = value;
    }

    @ApiDocumentation("Inserted: references: RepeatingPulseConfig.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = RepeatingPulseConfigRefAdapter.class)
    public java.util.List<RepeatingPulseConfig> getRepeatingPulseConfigInsert()
    {
        return repeatingPulseConfigInsert;
    }
    public void setRepeatingPulseConfigInsert(java.util.List<RepeatingPulseConfig> value)
    {
        repeatingPulseConfigInsert = value;
    }

    // Account is mapped exactly like the other types. A result with nothing in this list still
    // serializes, just with no accountInsert elements.
    @ApiDocumentation("Inserted: references: Account.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = AccountRefAdapter.class)
    public java.util.List<Account> getAccountInsert()
    {
        return accountInsert;
    }
    public void setAccountInsert(java.util.List<Account> value)
    {
        accountInsert = value;
    }

    // ExternalSystem, ExternalSync and ExternalAccount are three unrelated properties here. They
    // sit at different places in propOrder, each with its own list and adapter.
    @ApiDocumentation("Inserted: references: ExternalSystem.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ExternalSystemRefAdapter.class)
    public java.util.List<ExternalSystem> getExternalSystemInsert()
    {
        return externalSystemInsert;
    }
    public void setExternalSystemInsert(java.util.List<ExternalSystem> value)
    {
        externalSystemInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredDesign.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredDesignRefAdapter.class)
    public java.util.List<CredDesign> getCredDesignInsert()
    {
        return credDesignInsert;
    }
    public void setCredDesignInsert(java.util.List<CredDesign> value)
    {
        credDesignInsert = value;
    }

    // CredDesign and CredDesignStaticImage are kept in separate lists. A design and an image
    // reported together are one entry in each list, and nothing here pairs them.
    @ApiDocumentation("Inserted: references: CredDesignStaticImage.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredDesignStaticImageRefAdapter.class)
    public java.util.List<CredDesignStaticImage> getCredDesignStaticImageInsert()
    {
        return credDesignStaticImageInsert;
    }
    public void setCredDesignStaticImageInsert(java.util.List<CredDesignStaticImage> value)
    {
        credDesignStaticImageInsert = value;
    }

    @ApiDocumentation("Inserted: references: AnalogSensorRange.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = AnalogSensorRangeRefAdapter.class)
    public java.util.List<AnalogSensorRange> getAnalogSensorRangeInsert()
    {
        return analogSensorRangeInsert;
    }
    public void setAnalogSensorRangeInsert(java.util.List<AnalogSensorRange> value)
    {
        analogSensorRangeInsert = value;
    }

    @ApiDocumentation("Inserted: references: ExternalSync.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ExternalSyncRefAdapter.class)
    public java.util.List<ExternalSync> getExternalSyncInsert()
    {
        return externalSyncInsert;
    }
    public void setExternalSyncInsert(java.util.List<ExternalSync> value)
    {
        externalSyncInsert = value;
    }

    // MapView and VideoGrid sit next to each other in propOrder, between externalSyncInsert and
    // encryptionKeyRefInsert.
    @ApiDocumentation("Inserted: references: MapView.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = MapViewRefAdapter.class)
    public java.util.List<MapView> getMapViewInsert()
    {
        return mapViewInsert;
    }
    public void setMapViewInsert(java.util.List<MapView> value)
    {
        mapViewInsert = value;
    }

    @ApiDocumentation("Inserted: references: VideoGrid.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = VideoGridRefAdapter.class)
    public java.util.List<VideoGrid> getVideoGridInsert()
    {
        return videoGridInsert;
    }
    public void setVideoGridInsert(java.util.List<VideoGrid> value)
    {
        videoGridInsert = value;
    }

    @ApiDocumentation("Inserted: references: EncryptionKeyRef.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = EncryptionKeyRefRefAdapter.class)
    public java.util.List<EncryptionKeyRef> getEncryptionKeyRefInsert()
    {
        return encryptionKeyRefInsert;
    }
    public void setEncryptionKeyRefInsert(java.util.List<EncryptionKeyRef> value)
    {
        encryptionKeyRefInsert = value;
    }

    // CredPhoto and CredSignature, then CredHolderPhoto and CredHolderSignature, are four separate
    // properties. Each list is typed to one class, so photos and signatures of credentials and of
    // holders are never mixed.
    @ApiDocumentation("Inserted: references: CredPhoto.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredPhotoRefAdapter.class)
    public java.util.List<CredPhoto> getCredPhotoInsert()
    {
        return credPhotoInsert;
    }
    public void setCredPhotoInsert(java.util.List<CredPhoto> value)
    {
        credPhotoInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredSignature.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredSignatureRefAdapter.class)
    public java.util.List<CredSignature> getCredSignatureInsert()
    {
        return credSignatureInsert;
    }
    public void setCredSignatureInsert(java.util.List<CredSignature> value)
    {
        credSignatureInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredHolderPhoto.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredHolderPhotoRefAdapter.class)
    public java.util.List<CredHolderPhoto> getCredHolderPhotoInsert()
    {
        return credHolderPhotoInsert;
    }
    public void setCredHolderPhotoInsert(java.util.List<CredHolderPhoto> value)
    {
        credHolderPhotoInsert = value;
    }

    @ApiDocumentation("Inserted: references: CredHolderSignature.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredHolderSignatureRefAdapter.class)
    public java.util.List<CredHolderSignature> getCredHolderSignatureInsert()
    {
        return credHolderSignatureInsert;
    }
    public void setCredHolderSignatureInsert(java.util.List<CredHolderSignature> value)
    {
        credHolderSignatureInsert = value;
    }

    // BioSampleData comes from z9.om.cred.bio. Like the other lists, its getter returns null until
    // a list is set, and XML output treats null the same as an empty list.
    @ApiDocumentation("Inserted: references: BioSampleData.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = BioSampleDataRefAdapter.class)
    public java.util.List<BioSampleData> getBioSampleDataInsert()
    {
        return bioSampleDataInsert;
    }
    public void setBioSampleDataInsert(java.util.List<BioSampleData> value)
    {
        bioSampleDataInsert = value;
    }

    @ApiDocumentation("Inserted: references: Hol.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = HolRefAdapter.class)
    public java.util.List<Hol> getHolInsert()
    {
        return holInsert;
    }
    public void setHolInsert(java.util.List<Hol> value)
    {
        holInsert = value;
    }

    // Report elements are written after holInsert and before mailDistributionListInsert.
    // Reordering propOrder alone changes that output order without touching these methods.
    @ApiDocumentation("Inserted: references: Report.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ReportRefAdapter.class)
    public java.util.List<Report> getReportInsert()
    {
        return reportInsert;
    }
    public void setReportInsert(java.util.List<Report> value)
    {
        reportInsert = value;
    }

    @ApiDocumentation("Inserted: references: MailDistributionList.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = MailDistributionListRefAdapter.class)
    public java.util.List<MailDistributionList> getMailDistributionListInsert()
    {
        return mailDistributionListInsert;
    }
    public void setMailDistributionListInsert(java.util.List<MailDistributionList> value)
    {
        mailDistributionListInsert = value;
    }

    @ApiDocumentation("Inserted: references: SoftwareUpdate.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = SoftwareUpdateRefAdapter.class)
    public java.util.List<SoftwareUpdate> getSoftwareUpdateInsert()
    {
        return softwareUpdateInsert;
    }
    public void setSoftwareUpdateInsert(java.util.List<SoftwareUpdate> value)
    {
        softwareUpdateInsert = value;
    }

    // CredReaderDisplayConfig comes from z9.om.dev, like Dev, Supervision and KeyMap. Package does
    // not group them in XML, where propOrder alone sets the order.
    @ApiDocumentation("Inserted: references: CredReaderDisplayConfig.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = CredReaderDisplayConfigRefAdapter.class)
    public java.util.List<CredReaderDisplayConfig> getCredReaderDisplayConfigInsert()
    {
        return credReaderDisplayConfigInsert;
    }
    public void setCredReaderDisplayConfigInsert(java.util.List<CredReaderDisplayConfig> value)
    {
        credReaderDisplayConfigInsert = value;
    }

    @ApiDocumentation("Inserted: references: DevDataTemplate.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DevDataTemplateRefAdapter.class)
    public java.util.List<DevDataTemplate> getDevDataTemplateInsert()
    {
        return devDataTemplateInsert;
    }
    public void setDevDataTemplateInsert(java.util.List<DevDataTemplate> value)
    {
        devDataTemplateInsert = value;
    }

    @ApiDocumentation("Inserted: references: ThreatLvlPresentation.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ThreatLvlPresentationRefAdapter.class)
    public java.util.List<ThreatLvlPresentation> getThreatLvlPresentationInsert()
    {
        return threatLvlPresentationInsert;
    }
    public void setThreatLvlPresentationInsert(java.util.List<ThreatLvlPresentation> value)
    {
        threatLvlPresentationInsert = value;
    }

    // LocalStorage and ThreatLvlPresentation are both imported directly from z9.om, and both are
    // mapped with the same owning-side defaults as the rest.
    @ApiDocumentation("Inserted: references: LocalStorage.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = LocalStorageRefAdapter.class)
    public java.util.List<LocalStorage> getLocalStorageInsert()
    {
        return localStorageInsert;
    }
    public void setLocalStorageInsert(java.util.List<LocalStorage> value)
    {
        localStorageInsert = value;
    }

    @ApiDocumentation("Inserted: references: IncidentWorkflow.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = IncidentWorkflowRefAdapter.class)
    public java.util.List<IncidentWorkflow> getIncidentWorkflowInsert()
    {
        return incidentWorkflowInsert;
    }
    public void setIncidentWorkflowInsert(java.util.List<IncidentWorkflow> value)
    {
        incidentWorkflowInsert = value;
    }

    // Screen comes from z9.om.customscreen. Only the import ties this simple name to that package,
    // so another Screen class in scope would need the full name here.
    @ApiDocumentation("Inserted: references: Screen.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ScreenRefAdapter.class)
    public java.util.List<Screen> getScreenInsert()
    {
        return screenInsert;
    }
    public void setScreenInsert(java.util.List<Screen> value)
    {
        screenInsert = value;
    }

    @ApiDocumentation("Inserted: references: AppCredPrefs.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = AppCredPrefsRefAdapter.class)
    public java.util.List<AppCredPrefs> getAppCredPrefsInsert()
    {
        return appCredPrefsInsert;
    }
    public void setAppCredPrefsInsert(java.util.List<AppCredPrefs> value)
    {
        appCredPrefsInsert = value;
    }

    // This property has the longest type name here. Its default join table name follows the same
    // pattern, giving MultiDbChangeResult_MultiCredDoorAccessRestriction.
    @ApiDocumentation("Inserted: references: MultiCredDoorAccessRestriction.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = MultiCredDoorAccessRestrictionRefAdapter.class)
    public java.util.List<MultiCredDoorAccessRestriction> getMultiCredDoorAccessRestrictionInsert()
    {
        return multiCredDoorAccessRestrictionInsert;
    }
    public void setMultiCredDoorAccessRestrictionInsert(java.util.List<MultiCredDoorAccessRestriction> value)
    {
        multiCredDoorAccessRestrictionInsert = value;
    }

    // AppClient and AppCredPrefs are distinct types from different packages; AppCredPrefs comes
    // from z9.om.ui.prefs.
    @ApiDocumentation("Inserted: references: AppClient.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = AppClientRefAdapter.class)
    public java.util.List<AppClient> getAppClientInsert()
    {
        return appClientInsert;
    }
    public void setAppClientInsert(java.util.List<AppClient> value)
    {
        appClientInsert = value;
    }

    // Site, ExternalAccount and GeneralConfig appear near the end of propOrder, so their elements
    // follow all the lists listed before them.
    @ApiDocumentation("Inserted: references: Site.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = SiteRefAdapter.class)
    public java.util.List<Site> getSiteInsert()
    {
        return siteInsert;
    }
    public void setSiteInsert(java.util.List<Site> value)
    {
        siteInsert = value;
    }

    @ApiDocumentation("Inserted: references: ExternalAccount.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ExternalAccountRefAdapter.class)
    public java.util.List<ExternalAccount> getExternalAccountInsert()
    {
        return externalAccountInsert;
    }
    public void setExternalAccountInsert(java.util.List<ExternalAccount> value)
    {
        // Assigns the external-account list. An empty list and null give the same XML output but
        // differ for callers, who see size zero in one case and null in the other.
        externalAccountInsert = value;
    }

    @ApiDocumentation("Inserted: references: GeneralConfig.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = GeneralConfigRefAdapter.class)
    public java.util.List<GeneralConfig> getGeneralConfigInsert()
    {
        return generalConfigInsert;
    }
    public void setGeneralConfigInsert(java.util.List<GeneralConfig> value)
    {
        generalConfigInsert = value;
    }

    // Besides the class-level SerializationConditional with its NO_WEB_APP_PUBLISHER key, this
    // getter carries its own with the NO_LUA key. The Directive and Visit getters below are the
    // only others with such a key, so edits to this block need to keep those keys on these three
    // getters.
    @ApiDocumentation("Inserted: references: Script.")
    @SerializationConditional(exclude = "NO_LUA")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = ScriptRefAdapter.class)
    public java.util.List<Script> getScriptInsert()
    {
        // Returns the same list the setter stored; the extra annotation does not change what this
        // accessor returns.
        return scriptInsert;
    }
    public void setScriptInsert(java.util.List<Script> value)
    {
        scriptInsert = value;
    }

    // Directive takes the NO_LLM key rather than NO_LUA, so this property and the Script one are
    // tied to separate keys.
    @ApiDocumentation("Inserted: references: Directive.")
    @SerializationConditional(exclude = "NO_LLM")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DirectiveRefAdapter.class)
    public java.util.List<Directive> getDirectiveInsert()
    {
        return directiveInsert;
    }
    public void setDirectiveInsert(java.util.List<Directive> value)
    {
        directiveInsert = value;
    }

    // DeviceFile has no extra condition, unlike the properties on either side of it; only the
    // class-level key applies to it.
    @ApiDocumentation("Inserted: references: DeviceFile.")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = DeviceFileRefAdapter.class)
    public java.util.List<DeviceFile> getDeviceFileInsert()
    {
        // Returns the device-file list as stored, with no adapter applied. The adapter runs only
        // during XML binding, so Java callers always see DeviceFile objects.
        return deviceFileInsert;
    }
    public void setDeviceFileInsert(java.util.List<DeviceFile> value)
    {
        deviceFileInsert = value;
    }

    // Visit carries the NO_DATA_UNUSED key and is the last property in propOrder. Its getter holds
    // four annotations, where most getters hold three.
    @ApiDocumentation("Inserted: references: Visit.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @javax.persistence.ManyToMany
    @XmlJavaTypeAdapter(value = VisitRefAdapter.class)
    public java.util.List<Visit> getVisitInsert()
    {
        return visitInsert;
    }
    public void setVisitInsert(java.util.List<Visit> value)
    {
        // This is the last setter of the class, and like the others it only assigns. Adding a new
        // list therefore needs a field, a getter with the three usual annotations, a setter and a
        // propOrder entry, all together.
        visitInsert = value;
    }
}
