/*
 * Carries one batch of object-model changes as a plain data holder. For each of 71 entity types it
 * keeps a list of full objects to insert, a list to update, a Boolean asking to delete every
 * object of that type, and a list of objects to delete. Every getter returns its field as stored
 * and every setter replaces it, so the order in which a caller fills the groups has no effect.
 * JAXB maps the getter and setter pairs to XML: the delete-all flags become attributes, delete
 * lists pass item by item through reference adapters, and child order is fixed by propOrder. JPA
 * annotations on the same getters map the class for persistence, and the CLASSES array names the
 * same 71 types.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;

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

@ApiDocumentation("A single class able to handle arbitrary insert/update/delete of any number of object model objects. " +
                  "This allows for more efficient batched and more correct transactional operations.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@NoObfuscate
@XmlType(name = "MultiDbChange", namespace = "minotro.com",
         propOrder = {"credInsert", "credUpdate", "credDeleteAll", "credDelete",
                      "credTemplateInsert", "credTemplateUpdate", "credTemplateDeleteAll", "credTemplateDelete",
                      "dataLayoutInsert", "dataLayoutUpdate", "dataLayoutDeleteAll", "dataLayoutDelete",
                      "dataFormatInsert", "dataFormatUpdate", "dataFormatDeleteAll", "dataFormatDelete",
                      "devInsert", "devUpdate", "devDeleteAll", "devDelete",
                      "locInsert", "locUpdate", "locDeleteAll", "locDelete",
                      "locTypeInsert", "locTypeUpdate", "locTypeDeleteAll", "locTypeDelete",
                      "partitionInsert", "partitionUpdate", "partitionDeleteAll", "partitionDelete",
                      "nodeInsert", "nodeUpdate", "nodeDeleteAll", "nodeDelete",
                      "supervisionInsert", "supervisionUpdate", "supervisionDeleteAll", "supervisionDelete",
                      "keyMapInsert", "keyMapUpdate", "keyMapDeleteAll", "keyMapDelete",
                      "privInsert", "privUpdate", "privDeleteAll", "privDelete",
                      "holCalInsert", "holCalUpdate", "holCalDeleteAll", "holCalDelete",
                      "holTypeInsert", "holTypeUpdate", "holTypeDeleteAll", "holTypeDelete",
                      "schedInsert", "schedUpdate", "schedDeleteAll", "schedDelete",
                      "credHolderInsert", "credHolderUpdate", "credHolderDeleteAll", "credHolderDelete",
                      "credHolderTypeInsert", "credHolderTypeUpdate", "credHolderTypeDeleteAll", "credHolderTypeDelete",
                      "policyInsert", "policyUpdate", "policyDeleteAll", "policyDelete",
                      "evtGroupInsert", "evtGroupUpdate", "evtGroupDeleteAll", "evtGroupDelete",
                      "keypadCommandInsert", "keypadCommandUpdate", "keypadCommandDeleteAll", "keypadCommandDelete",
                      "keypadCommandGroupInsert", "keypadCommandGroupUpdate", "keypadCommandGroupDeleteAll",
                      "keypadCommandGroupDelete",
                      "keypadSequenceInsert", "keypadSequenceUpdate", "keypadSequenceDeleteAll", "keypadSequenceDelete",
                      "variableBindingsInsert", "variableBindingsUpdate", "variableBindingsDeleteAll",
                      "variableBindingsDelete",
                      "credTypeInsert", "credTypeUpdate", "credTypeDeleteAll", "credTypeDelete",
                      "orgInsert", "orgUpdate", "orgDeleteAll", "orgDelete",
                      "deptInsert", "deptUpdate", "deptDeleteAll", "deptDelete",
                      "customType0Insert", "customType0Update", "customType0DeleteAll", "customType0Delete",
                      "customType1Insert", "customType1Update", "customType1DeleteAll", "customType1Delete",
                      "customType2Insert", "customType2Update", "customType2DeleteAll", "customType2Delete",
                      "customType3Insert", "customType3Update", "customType3DeleteAll", "customType3Delete",
                      "customType4Insert", "customType4Update", "customType4DeleteAll", "customType4Delete",
                      "customType5Insert", "customType5Update", "customType5DeleteAll", "customType5Delete",
                      "customType6Insert", "customType6Update", "customType6DeleteAll", "customType6Delete",
                      "customType7Insert", "customType7Update", "customType7DeleteAll", "customType7Delete",
                      "customDataConfigInsert", "customDataConfigUpdate", "customDataConfigDeleteAll", "customDataConfigDelete",
                      "credDataTemplateInsert", "credDataTemplateUpdate", "credDataTemplateDeleteAll", "credDataTemplateDelete",
                      "repeatingPulseConfigInsert", "repeatingPulseConfigUpdate", "repeatingPulseConfigDeleteAll",
                      "repeatingPulseConfigDelete",
                      "accountInsert", "accountUpdate", "accountDeleteAll", "accountDelete",
                      "externalSystemInsert", "externalSystemUpdate", "externalSystemDeleteAll", "externalSystemDelete",
                      "credDesignInsert", "credDesignUpdate", "credDesignDeleteAll", "credDesignDelete",
                      "credDesignStaticImageInsert", "credDesignStaticImageUpdate", "credDesignStaticImageDeleteAll", "credDesignStaticImageDelete",
                      "analogSensorRangeInsert", "analogSensorRangeUpdate", "analogSensorRangeDeleteAll", "analogSensorRangeDelete",
                      "externalSyncInsert", "externalSyncUpdate", "externalSyncDeleteAll", "externalSyncDelete",
                      "mapViewInsert", "mapViewUpdate", "mapViewDeleteAll", "mapViewDelete",
                      "videoGridInsert", "videoGridUpdate", "videoGridDeleteAll", "videoGridDelete",
                      "encryptionKeyRefInsert", "encryptionKeyRefUpdate", "encryptionKeyRefDeleteAll", "encryptionKeyRefDelete",
                      "credPhotoInsert", "credPhotoUpdate", "credPhotoDeleteAll", "credPhotoDelete",
                      "credSignatureInsert", "credSignatureUpdate", "credSignatureDeleteAll", "credSignatureDelete",
                      "credHolderPhotoInsert", "credHolderPhotoUpdate", "credHolderPhotoDeleteAll", "credHolderPhotoDelete",
                      "credHolderSignatureInsert", "credHolderSignatureUpdate", "credHolderSignatureDeleteAll", "credHolderSignatureDelete",
                      "bioSampleDataInsert", "bioSampleDataUpdate", "bioSampleDataDeleteAll", "bioSampleDataDelete",
                      "holInsert", "holUpdate", "holDeleteAll", "holDelete",
                      "reportInsert", "reportUpdate", "reportDeleteAll", "reportDelete",
                      "mailDistributionListInsert", "mailDistributionListUpdate", "mailDistributionListDeleteAll", "mailDistributionListDelete",
                      "softwareUpdateInsert", "softwareUpdateUpdate", "softwareUpdateDeleteAll", "softwareUpdateDelete",
                      "credReaderDisplayConfigInsert", "credReaderDisplayConfigUpdate", "credReaderDisplayConfigDeleteAll", "credReaderDisplayConfigDelete",
                      "devDataTemplateInsert", "devDataTemplateUpdate", "devDataTemplateDeleteAll", "devDataTemplateDelete",
                      "threatLvlPresentationInsert", "threatLvlPresentationUpdate", "threatLvlPresentationDeleteAll", "threatLvlPresentationDelete",
                      "localStorageInsert", "localStorageUpdate", "localStorageDeleteAll", "localStorageDelete",
                      "incidentWorkflowInsert", "incidentWorkflowUpdate", "incidentWorkflowDeleteAll", "incidentWorkflowDelete",
                      "screenInsert", "screenUpdate", "screenDeleteAll", "screenDelete",
                      "appCredPrefsInsert", "appCredPrefsUpdate", "appCredPrefsDeleteAll", "appCredPrefsDelete",
                      "multiCredDoorAccessRestrictionInsert", "multiCredDoorAccessRestrictionUpdate", "multiCredDoorAccessRestrictionDeleteAll", "multiCredDoorAccessRestrictionDelete",
                      "appClientInsert", "appClientUpdate", "appClientDeleteAll", "appClientDelete",
                      "siteInsert", "siteUpdate", "siteDeleteAll", "siteDelete",
                      "externalAccountInsert", "externalAccountUpdate", "externalAccountDeleteAll", "externalAccountDelete",
                      "generalConfigInsert", "generalConfigUpdate", "generalConfigDeleteAll", "generalConfigDelete",
                      "scriptInsert", "scriptUpdate", "scriptDeleteAll", "scriptDelete",
                      "directiveInsert", "directiveUpdate", "directiveDeleteAll", "directiveDelete",
                      "deviceFileInsert", "deviceFileUpdate", "deviceFileDeleteAll", "deviceFileDelete",
                      "visitInsert", "visitUpdate", "visitDeleteAll", "visitDelete"
         })
public class MultiDbChange
{
   // Names, as Class literals, the 71 entity types that each have a four-field group in this
   // class. Its order differs from propOrder in two places: DataFormat comes before DataLayout
   // here, while the fields and propOrder put DataLayout first, and GeneralConfig and Script sit
   // between ExternalAccount and Directive. A type added to the batch needs an entry here as well
   // as its fields, getters, setters and propOrder names, or anything walking this array will miss
   // it.
   public static final Class[] CLASSES = { Cred.class, CredTemplate.class, DataFormat.class, DataLayout.class, Dev.class, Loc.class, LocType.class, Partition.class,
                                           Node.class, Supervision.class, KeyMap.class, Priv.class, HolCal.class, HolType.class, Sched.class, CredHolder.class,
                                           CredHolderType.class,
                                           Policy.class, EvtGroup.class, KeypadCommand.class, KeypadCommandGroup.class, KeypadSequence.class, VariableBindings.class,
                                           CredType.class,
                                           Org.class, Dept.class, CustomType0.class, CustomType1.class, CustomType2.class, CustomType3.class, CustomType4.class,
                                           CustomType5.class,
                                           CustomType6.class, CustomType7.class, CustomDataConfig.class, CredDataTemplate.class, RepeatingPulseConfig.class, Account.class,
                                           ExternalSystem.class, CredDesign.class, CredDesignStaticImage.class, AnalogSensorRange.class, ExternalSync.class,
                                           MapView.class, VideoGrid.class, EncryptionKeyRef.class, CredPhoto.class, CredSignature.class, CredHolderPhoto.class,
                                           CredHolderSignature.class, BioSampleData.class, Hol.class, Report.class, MailDistributionList.class, SoftwareUpdate.class,
                                           CredReaderDisplayConfig.class, DevDataTemplate.class, ThreatLvlPresentation.class, LocalStorage.class,
                                           IncidentWorkflow.class, Screen.class, AppCredPrefs.class, MultiCredDoorAccessRestriction.class,
                                           AppClient.class, Site.class, ExternalAccount.class, GeneralConfig.class, Script.class, Directive.class, DeviceFile.class,
                                           Visit.class };

   // Each entity type gets four consecutive fields of the same shape: an insert list, an update
   // list, a boxed delete-all flag and a delete list. Nothing here gives them defaults, so all 284
   // start null, and any reader of a MultiDbChange must be ready for null in each of them. For
   // example, a batch that only removes two credentials sets credDelete to a two-element list and
   // leaves credInsert, credUpdate and credDeleteAll null.
   private List<Cred> credInsert;
   private List<Cred> credUpdate;
   // The flag is boxed rather than primitive, so it has three states: null, TRUE and FALSE. JAXB
   // leaves a null attribute out of the XML, so only a flag that was set appears, written as
   // credDeleteAll="true" or "false". Code that unboxes it directly gets a NullPointerException
   // when it was never set.
   private Boolean credDeleteAll;
   private List<Cred> credDelete;

   private List<CredTemplate> credTemplateInsert;
   private List<CredTemplate> credTemplateUpdate;
   private Boolean credTemplateDeleteAll;
   private List<CredTemplate> credTemplateDelete;

   private List<DataLayout> dataLayoutInsert;
   private List<DataLayout> dataLayoutUpdate;
   private Boolean dataLayoutDeleteAll;
   private List<DataLayout> dataLayoutDelete;

   private List<DataFormat> dataFormatInsert;
   private List<DataFormat> dataFormatUpdate;
   private Boolean dataFormatDeleteAll;
   private List<DataFormat> dataFormatDelete;

   private List<Dev> devInsert;
   private List<Dev> devUpdate;
   private Boolean devDeleteAll;
   private List<Dev> devDelete;

   private List<Loc> locInsert;
   private List<Loc> locUpdate;
   private Boolean locDeleteAll;
   private List<Loc> locDelete;

   private List<LocType> locTypeInsert;
   private List<LocType> locTypeUpdate;
   private Boolean locTypeDeleteAll;
   private List<LocType> locTypeDelete;

   private List<Partition> partitionInsert;
   private List<Partition> partitionUpdate;
   private Boolean partitionDeleteAll;
   private List<Partition> partitionDelete;

   private List<Node> nodeInsert;
   private List<Node> nodeUpdate;
   private Boolean nodeDeleteAll;
   private List<Node> nodeDelete;

   private List<Supervision> supervisionInsert;
   private List<Supervision> supervisionUpdate;
   private Boolean supervisionDeleteAll;
   private List<Supervision> supervisionDelete;

   private List<KeyMap> keyMapInsert;
   private List<KeyMap> keyMapUpdate;
   private Boolean keyMapDeleteAll;
   private List<KeyMap> keyMapDelete;

   private List<Priv> privInsert;
   private List<Priv> privUpdate;
   private Boolean privDeleteAll;
   private List<Priv> privDelete;

   private List<HolCal> holCalInsert;
   private List<HolCal> holCalUpdate;
   private Boolean holCalDeleteAll;
   private List<HolCal> holCalDelete;

   private List<HolType> holTypeInsert;
   private List<HolType> holTypeUpdate;
   private Boolean holTypeDeleteAll;
   private List<HolType> holTypeDelete;

   private List<Sched> schedInsert;
   private List<Sched> schedUpdate;
   private Boolean schedDeleteAll;
   private List<Sched> schedDelete;

   private List<CredHolder> credHolderInsert;
   private List<CredHolder> credHolderUpdate;
   private Boolean credHolderDeleteAll;
   private List<CredHolder> credHolderDelete;

   private List<CredHolderType> credHolderTypeInsert;
   private List<CredHolderType> credHolderTypeUpdate;
   private Boolean credHolderTypeDeleteAll;
   private List<CredHolderType> credHolderTypeDelete;

   private List<Policy> policyInsert;
   private List<Policy> policyUpdate;
   private Boolean policyDeleteAll;
   private List<Policy> policyDelete;

   private List<EvtGroup> evtGroupInsert;
   private List<EvtGroup> evtGroupUpdate;
   private Boolean evtGroupDeleteAll;
   private List<EvtGroup> evtGroupDelete;

   private List<KeypadCommand> keypadCommandInsert;
   private List<KeypadCommand> keypadCommandUpdate;
   private Boolean keypadCommandDeleteAll;
   private List<KeypadCommand> keypadCommandDelete;

   private List<KeypadCommandGroup> keypadCommandGroupInsert;
   private List<KeypadCommandGroup> keypadCommandGroupUpdate;
   private Boolean keypadCommandGroupDeleteAll;
   private List<KeypadCommandGroup> keypadCommandGroupDelete;

   private List<KeypadSequence> keypadSequenceInsert;
   private List<KeypadSequence> keypadSequenceUpdate;
   private Boolean keypadSequenceDeleteAll;
   private List<KeypadSequence> keypadSequenceDelete;

   private List<VariableBindings> variableBindingsInsert;
   private List<VariableBindings> variableBindingsUpdate;
   private Boolean variableBindingsDeleteAll;
   private List<VariableBindings> variableBindingsDelete;

   private List<CredType> credTypeInsert;
   private List<CredType> credTypeUpdate;
   private Boolean credTypeDeleteAll;
   private List<CredType> credTypeDelete;

   private List<Org> orgInsert;
   private List<Org> orgUpdate;
   private Boolean orgDeleteAll;
   private List<Org> orgDelete;

   private List<Dept> deptInsert;
   private List<Dept> deptUpdate;
   private Boolean deptDeleteAll;
   private List<Dept> deptDelete;

   private List<CustomType0> customType0Insert;
   private List<CustomType0> customType0Update;
   private Boolean customType0DeleteAll;
   private List<CustomType0> customType0Delete;

   private List<CustomType1> customType1Insert;
   private List<CustomType1> customType1Update;
   private Boolean customType1DeleteAll;
   private List<CustomType1> customType1Delete;

   private List<CustomType2> customType2Insert;
   private List<CustomType2> customType2Update;
   private Boolean customType2DeleteAll;
   private List<CustomType2> customType2Delete;

   private List<CustomType3> customType3Insert;
   private List<CustomType3> customType3Update;
   private Boolean customType3DeleteAll;
   private List<CustomType3> customType3Delete;

   private List<CustomType4> customType4Insert;
   private List<CustomType4> customType4Update;
   private Boolean customType4DeleteAll;
   private List<CustomType4> customType4Delete;

   private List<CustomType5> customType5Insert;
   private List<CustomType5> customType5Update;
   private Boolean customType5DeleteAll;
   private List<CustomType5> customType5Delete;

   private List<CustomType6> customType6Insert;
   private List<CustomType6> customType6Update;
   private Boolean customType6DeleteAll;
   private List<CustomType6> customType6Delete;

   private List<CustomType7> customType7Insert;
   private List<CustomType7> customType7Update;
   private Boolean customType7DeleteAll;
   private List<CustomType7> customType7Delete;

   private List<CustomDataConfig> customDataConfigInsert;
   private List<CustomDataConfig> customDataConfigUpdate;
   private Boolean customDataConfigDeleteAll;
   private List<CustomDataConfig> customDataConfigDelete;

   // GeneralConfig's fields are declared here, between CustomDataConfig and Script. Both propOrder
   // and CLASSES place GeneralConfig after ExternalAccount, and the XML follows propOrder, so
   // moving these declarations would change nothing in the output.
   private List<GeneralConfig> generalConfigInsert;
   private List<GeneralConfig> generalConfigUpdate;
   private Boolean generalConfigDeleteAll;
   private List<GeneralConfig> generalConfigDelete;

   // Like the group above, Script is declared here but serialized near the end, after
   // generalConfig. It is one of four groups whose getters all carry a serialization key, here
   // NO_LUA, on the lists as well as on the flag.
   private List<Script> scriptInsert;
   private List<Script> scriptUpdate;
   private Boolean scriptDeleteAll;
   private List<Script> scriptDelete;

   private List<CredDataTemplate> credDataTemplateInsert;
   private List<CredDataTemplate> credDataTemplateUpdate;
   private Boolean credDataTemplateDeleteAll;
   private List<CredDataTemplate> credDataTemplateDelete;

   private List<RepeatingPulseConfig> repeatingPulseConfigInsert;
   private List<RepeatingPulseConfig> repeatingPulseConfigUpdate;
   private Boolean repeatingPulseConfigDeleteAll;
   private List<RepeatingPulseConfig> repeatingPulseConfigDelete;

   private List<Account> accountInsert;
   private List<Account> accountUpdate;
   private Boolean accountDeleteAll;
   private List<Account> accountDelete;

   private List<ExternalSystem> externalSystemInsert;
   private List<ExternalSystem> externalSystemUpdate;
   private Boolean externalSystemDeleteAll;
   private List<ExternalSystem> externalSystemDelete;

   private List<CredDesign> credDesignInsert;
   private List<CredDesign> credDesignUpdate;
   private Boolean credDesignDeleteAll;
   private List<CredDesign> credDesignDelete;

   private List<CredDesignStaticImage> credDesignStaticImageInsert;
   private List<CredDesignStaticImage> credDesignStaticImageUpdate;
   private Boolean credDesignStaticImageDeleteAll;
   private List<CredDesignStaticImage> credDesignStaticImageDelete;

   private List<AnalogSensorRange> analogSensorRangeInsert;
   private List<AnalogSensorRange> analogSensorRangeUpdate;
   private Boolean analogSensorRangeDeleteAll;
   private List<AnalogSensorRange> analogSensorRangeDelete;

   private List<ExternalSync> externalSyncInsert;
   private List<ExternalSync> externalSyncUpdate;
   private Boolean externalSyncDeleteAll;
   private List<ExternalSync> externalSyncDelete;

   private List<MapView> mapViewInsert;
   private List<MapView> mapViewUpdate;
   private Boolean mapViewDeleteAll;
   private List<MapView> mapViewDelete;

   private List<VideoGrid> videoGridInsert;
   private List<VideoGrid> videoGridUpdate;
   private Boolean videoGridDeleteAll;
   private List<VideoGrid> videoGridDelete;

   private List<EncryptionKeyRef> encryptionKeyRefInsert;
   private List<EncryptionKeyRef> encryptionKeyRefUpdate;
   private Boolean encryptionKeyRefDeleteAll;
   private List<EncryptionKeyRef> encryptionKeyRefDelete;

   private List<CredPhoto> credPhotoInsert;
   private List<CredPhoto> credPhotoUpdate;
   private Boolean credPhotoDeleteAll;
   private List<CredPhoto> credPhotoDelete;

   private List<CredSignature> credSignatureInsert;
   private List<CredSignature> credSignatureUpdate;
   private Boolean credSignatureDeleteAll;
   private List<CredSignature> credSignatureDelete;

   private List<CredHolderPhoto> credHolderPhotoInsert;
   private List<CredHolderPhoto> credHolderPhotoUpdate;
   private Boolean credHolderPhotoDeleteAll;
   private List<CredHolderPhoto> credHolderPhotoDelete;

   private List<CredHolderSignature> credHolderSignatureInsert;
   private List<CredHolderSignature> credHolderSignatureUpdate;
   private Boolean credHolderSignatureDeleteAll;
   private List<CredHolderSignature> credHolderSignatureDelete;

   private List<BioSampleData> bioSampleDataInsert;
   private List<BioSampleData> bioSampleDataUpdate;
   private Boolean bioSampleDataDeleteAll;
   private List<BioSampleData> bioSampleDataDelete;

   private List<Hol> holInsert;
   private List<Hol> holUpdate;
   private Boolean holDeleteAll;
   private List<Hol> holDelete;

   private List<Report> reportInsert;
   private List<Report> reportUpdate;
   private Boolean reportDeleteAll;
   private List<Report> reportDelete;

   private List<MailDistributionList> mailDistributionListInsert;
   private List<MailDistributionList> mailDistributionListUpdate;
   private Boolean mailDistributionListDeleteAll;
   private List<MailDistributionList> mailDistributionListDelete;

   private List<SoftwareUpdate> softwareUpdateInsert;
   private List<SoftwareUpdate> softwareUpdateUpdate;
   private Boolean softwareUpdateDeleteAll;
   private List<SoftwareUpdate> softwareUpdateDelete;

   private List<CredReaderDisplayConfig> credReaderDisplayConfigInsert;
   private List<CredReaderDisplayConfig> credReaderDisplayConfigUpdate;
   private Boolean credReaderDisplayConfigDeleteAll;
   private List<CredReaderDisplayConfig> credReaderDisplayConfigDelete;

   private List<DevDataTemplate> devDataTemplateInsert;
   private List<DevDataTemplate> devDataTemplateUpdate;
   private Boolean devDataTemplateDeleteAll;
   private List<DevDataTemplate> devDataTemplateDelete;

   private List<ThreatLvlPresentation> threatLvlPresentationInsert;
   private List<ThreatLvlPresentation> threatLvlPresentationUpdate;
   private Boolean threatLvlPresentationDeleteAll;
   private List<ThreatLvlPresentation> threatLvlPresentationDelete;

   private List<LocalStorage> localStorageInsert;
   private List<LocalStorage> localStorageUpdate;
   private Boolean localStorageDeleteAll;
   private List<LocalStorage> localStorageDelete;

   private List<IncidentWorkflow> incidentWorkflowInsert;
   private List<IncidentWorkflow> incidentWorkflowUpdate;
   private Boolean incidentWorkflowDeleteAll;
   private List<IncidentWorkflow> incidentWorkflowDelete;

   private List<Screen> screenInsert;
   private List<Screen> screenUpdate;
   private Boolean screenDeleteAll;
   private List<Screen> screenDelete;

   private List<AppCredPrefs> appCredPrefsInsert;
   private List<AppCredPrefs> appCredPrefsUpdate;
   private Boolean appCredPrefsDeleteAll;
   private List<AppCredPrefs> appCredPrefsDelete;

   private List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionInsert;
   private List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionUpdate;
   private Boolean multiCredDoorAccessRestrictionDeleteAll;
   private List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionDelete;

   private List<AppClient> appClientInsert;
   private List<AppClient> appClientUpdate;
   private Boolean appClientDeleteAll;
   private List<AppClient> appClientDelete;

   private List<Site> siteInsert;
   private List<Site> siteUpdate;
   private Boolean siteDeleteAll;
   private List<Site> siteDelete;

   private List<ExternalAccount> externalAccountInsert;
   private List<ExternalAccount> externalAccountUpdate;
   private Boolean externalAccountDeleteAll;
   private List<ExternalAccount> externalAccountDelete;

   private List<Directive> directiveInsert;
   private List<Directive> directiveUpdate;
   private Boolean directiveDeleteAll;
   private List<Directive> directiveDelete;

   private List<DeviceFile> deviceFileInsert;
   private List<DeviceFile> deviceFileUpdate;
   private Boolean deviceFileDeleteAll;
   private List<DeviceFile> deviceFileDelete;

   // Visit is the last group in the fields, in propOrder and in CLASSES, so visit elements close
   // the element sequence.
   private List<Visit> visitInsert;
   private List<Visit> visitUpdate;
   private Boolean visitDeleteAll;
   private List<Visit> visitDelete;

   // JAXB needs a no-argument constructor to create the object before it calls the setters during
   // unmarshalling, and JPA requires one for entities. Every field starts null, so a freshly built
   // MultiDbChange describes an empty batch.
   public MultiDbChange() {}

   // Returns the stored list itself rather than a copy, so items added through the returned list
   // become part of the batch. JAXB takes the element name credInsert from the getter name and
   // writes one credInsert child per Cred, with no wrapper element. A null list and an empty list
   // both write nothing, so a receiver cannot tell them apart. @ElementCollection gives JPA its
   // mapping on this same getter, next to the JAXB one.
   @ApiDocumentation("Objects to insert: Cred.")
   @ElementCollection
   public List<Cred> getCredInsert() { return credInsert; }

   // Stores the caller's list by reference and replaces the previous one; passing null clears the
   // group. JAXB pairs this setter with getCredInsert under JavaBeans naming and calls it while
   // unmarshalling, so the setter is needed even though nothing in this class calls it. The
   // annotation only silences the unused-member warning.
   @SuppressWarnings("unused")
   public void setCredInsert(final List<Cred> credInsert) { this.credInsert = credInsert; }

   // Holds full Cred objects, exactly like the insert list; only the group they sit in differs.
   // Nothing here checks for overlap: the same Cred can sit in credInsert, credUpdate and
   // credDelete at once, and duplicates inside one list are kept as given.
   @ApiDocumentation("Objects to update: Cred.")
   @ElementCollection
   public List<Cred> getCredUpdate() { return credUpdate; }

   @SuppressWarnings("unused")
   public void setCredUpdate(final List<Cred> credUpdate) { this.credUpdate = credUpdate; }

   // @XmlAttribute writes the flag as an attribute on the MultiDbChange element, for example
   // credDeleteAll="true", instead of as a child element, so it takes no slot in the child
   // sequence. Unlike most flags further down, this one has no @SerializationConditional key. The
   // flag and the lists are independent fields, so a batch with credDeleteAll TRUE and a non-empty
   // credInsert is stored exactly as given and this class does not reconcile the two.
   @ApiDocumentation("Whether to delete all objects of type: Cred.")
   @XmlAttribute
   public Boolean getCredDeleteAll() { return credDeleteAll; }

   // The parameter is named deleteAll; only the assignment target decides which flag changes.
   // Passing null returns the flag to its unset state, and JAXB then leaves it out of the XML.
   @SuppressWarnings("unused")
   public void setCredDeleteAll(final Boolean deleteAll) { this.credDeleteAll = deleteAll; }

   // Unlike the insert and update lists, each item here goes through CredRefAdapter when it is
   // marshalled or unmarshalled, because JAXB applies an adapter on a collection property to each
   // element in turn. The delete list therefore crosses XML in whatever form that adapter produces
   // for a Cred, not as the full object. For JPA the list is mapped as a @ManyToMany relation to
   // Cred entities rather than as an element collection.
   @ApiDocumentation("Objects to delete: references: Cred.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredRefAdapter.class)
   public List<Cred> getCredDelete() { return credDelete; }

   // Replaces only the delete list. credDeleteAll is a separate field, so setting both keeps both,
   // and neither setter clears the other.
   @SuppressWarnings("unused")
   public void setCredDelete(final List<Cred> delete) { this.credDelete = delete; }

   // CredTemplate follows the Cred pattern member for member: full objects in the insert and
   // update lists, an attribute flag, and a delete list sent through CredTemplateRefAdapter. Its
   // four propOrder names come straight after the Cred ones, so in XML every credTemplateInsert
   // element follows the last credDelete element.
   @ApiDocumentation("Objects to insert: CredTemplate.")
   @ElementCollection
   public List<CredTemplate> getCredTemplateInsert() { return credTemplateInsert; }

   // This setter carries no @SuppressWarnings. That annotation only affects compiler and IDE
   // warnings, so JAXB and JPA use this setter exactly like its neighbours.
   public void setCredTemplateInsert(final List<CredTemplate> credTemplateInsert) { this.credTemplateInsert = credTemplateInsert; }

   @ApiDocumentation("Objects to update: CredTemplate.")
   @ElementCollection
   public List<CredTemplate> getCredTemplateUpdate() { return credTemplateUpdate; }

   @SuppressWarnings("unused")
   public void setCredTemplateUpdate(final List<CredTemplate> credTemplateUpdate) { this.credTemplateUpdate = credTemplateUpdate; }

   // Like the Cred flag, this one has no serialization key. Setting it TRUE while also listing
   // templates in credTemplateDelete keeps both values side by side.
   @ApiDocumentation("Whether to delete all objects of type: CredTemplate.")
   @XmlAttribute
   public Boolean getCredTemplateDeleteAll() { return credTemplateDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredTemplateDeleteAll(final Boolean credTemplateDeleteAll) { this.credTemplateDeleteAll = credTemplateDeleteAll; }

   // CredTemplateRefAdapter converts each template in this list on its own. Three entries become
   // three credTemplateDelete elements in the adapter's form, and a null list writes none.
   @ApiDocumentation("Objects to delete: references: CredTemplate.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredTemplateRefAdapter.class)
   public List<CredTemplate> getCredTemplateDelete() { return credTemplateDelete; }

   @SuppressWarnings("unused")
   public void setCredTemplateDelete(final List<CredTemplate> credTemplateDelete) { this.credTemplateDelete = credTemplateDelete; }

   // DataLayout's group is declared, and listed in propOrder, before DataFormat, but CLASSES names
   // DataFormat first. The XML sequence follows propOrder, so dataLayout elements are written
   // before any dataFormat element.
   @ApiDocumentation("Objects to insert: DataLayout.")
   @ElementCollection
   public List<DataLayout> getDataLayoutInsert() { return dataLayoutInsert; }

   @SuppressWarnings("unused")
   public void setDataLayoutInsert(final List<DataLayout> dataLayoutInsert) { this.dataLayoutInsert = dataLayoutInsert; }

   @ApiDocumentation("Objects to update: DataLayout.")
   @ElementCollection
   public List<DataLayout> getDataLayoutUpdate() { return dataLayoutUpdate; }

   @SuppressWarnings("unused")
   public void setDataLayoutUpdate(final List<DataLayout> dataLayoutUpdate) { this.dataLayoutUpdate = dataLayoutUpdate; }

   // No serialization key on this flag. A null value leaves the dataLayoutDeleteAll attribute out
   // entirely, while FALSE writes it with the value false.
   @ApiDocumentation("Whether to delete all objects of type: DataLayout.")
   @XmlAttribute
   public Boolean getDataLayoutDeleteAll() { return dataLayoutDeleteAll; }

   @SuppressWarnings("unused")
   public void setDataLayoutDeleteAll(final Boolean dataLayoutDeleteAll) { this.dataLayoutDeleteAll = dataLayoutDeleteAll; }

   // DataLayoutRefAdapter converts each DataLayout here on its own, so a list of three layouts
   // becomes three dataLayoutDelete elements in the adapter's form.
   @ApiDocumentation("Objects to delete: references: DataLayout.")
   @ManyToMany
   @XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
   public List<DataLayout> getDataLayoutDelete() { return dataLayoutDelete; }

   @SuppressWarnings("unused")
   public void setDataLayoutDelete(final List<DataLayout> dataLayoutDelete) { this.dataLayoutDelete = dataLayoutDelete; }

   // The DataFormat insert and update setters keep the caller's own list objects. Changing a list
   // after passing it to setDataFormatInsert therefore changes the batch, because the field holds
   // that same reference.
   @ApiDocumentation("Objects to insert: DataFormat.")
   @ElementCollection
   public List<DataFormat> getDataFormatInsert() { return dataFormatInsert; }

   @SuppressWarnings("unused")
   public void setDataFormatInsert(final List<DataFormat> dataFormatInsert) { this.dataFormatInsert = dataFormatInsert; }

   @ApiDocumentation("Objects to update: DataFormat.")
   @ElementCollection
   public List<DataFormat> getDataFormatUpdate() { return dataFormatUpdate; }

   @SuppressWarnings("unused")
   public void setDataFormatUpdate(final List<DataFormat> dataFormatUpdate) { this.dataFormatUpdate = dataFormatUpdate; }

   // Also untagged. The first five groups in the file, Cred through Dev, all have flags without a
   // serialization key.
   @ApiDocumentation("Whether to delete all objects of type: DataFormat.")
   @XmlAttribute
   public Boolean getDataFormatDeleteAll() { return dataFormatDeleteAll; }

   @SuppressWarnings("unused")
   public void setDataFormatDeleteAll(final Boolean dataFormatDeleteAll) { this.dataFormatDeleteAll = dataFormatDeleteAll; }

   // Deleted DataFormat items pass through DataFormatRefAdapter, while the insert and update lists
   // of the same type use no adapter and carry the objects in full.
   @ApiDocumentation("Objects to delete: references: DataFormat.")
   @ManyToMany
   @XmlJavaTypeAdapter(DataFormatRefAdapter.class)
   public List<DataFormat> getDataFormatDelete() { return dataFormatDelete; }

   @SuppressWarnings("unused")
   public void setDataFormatDelete(final List<DataFormat> dataFormatDelete) { this.dataFormatDelete = dataFormatDelete; }

   // Worked example of element order: a batch with three Dev inserts and one Loc update marshals
   // as three devInsert elements followed by one locUpdate element. This holds whatever order the
   // setters were called in, because propOrder places every dev name before every loc name.
   @ApiDocumentation("Objects to insert: Dev.")
   @ElementCollection
   public List<Dev> getDevInsert() { return devInsert; }

   @SuppressWarnings("unused")
   public void setDevInsert(final List<Dev> devInsert) { this.devInsert = devInsert; }

   @ApiDocumentation("Objects to update: Dev.")
   @ElementCollection
   public List<Dev> getDevUpdate() { return devUpdate; }

   @SuppressWarnings("unused")
   public void setDevUpdate(final List<Dev> devUpdate) { this.devUpdate = devUpdate; }

   // Dev's flag is untagged like those of the groups before it; Loc's flag, next, is the first to
   // carry a key.
   @ApiDocumentation("Whether to delete all objects of type: Dev.")
   @XmlAttribute
   public Boolean getDevDeleteAll() { return devDeleteAll; }

   @SuppressWarnings("unused")
   public void setDevDeleteAll(final Boolean devDeleteAll) { this.devDeleteAll = devDeleteAll; }

   // DevRefAdapter converts each Dev listed for deletion. JPA sees the list as a @ManyToMany
   // relation to Dev entities, not as an element collection.
   @ApiDocumentation("Objects to delete: references: Dev.")
   @ManyToMany
   @XmlJavaTypeAdapter(DevRefAdapter.class)
   public List<Dev> getDevDelete() { return devDelete; }

   @SuppressWarnings("unused")
   public void setDevDelete(final List<Dev> devDelete) { this.devDelete = devDelete; }

   // Loc's insert and update lists carry no serialization key; only its delete-all getter below is
   // tagged, a split that recurs in many later groups.
   @ApiDocumentation("Objects to insert: Loc.")
   @ElementCollection
   public List<Loc> getLocInsert() { return locInsert; }

   @SuppressWarnings("unused")
   public void setLocInsert(final List<Loc> locInsert) { this.locInsert = locInsert; }

   @ApiDocumentation("Objects to update: Loc.")
   @ElementCollection
   public List<Loc> getLocUpdate() { return locUpdate; }

   @SuppressWarnings("unused")
   public void setLocUpdate(final List<Loc> locUpdate) { this.locUpdate = locUpdate; }

   // This is the first flag in the file with a @SerializationConditional, keyed NO_DATA_MULTIFLOW.
   // The same key marks the delete-all getters of LocType, CustomDataConfig, GeneralConfig,
   // AppCredPrefs and AppClient, and no other getter in the class. Any change in how that key is
   // handled therefore touches exactly these six flags.
   @ApiDocumentation("Whether to delete all objects of type: Loc.")
   @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
   @XmlAttribute
   public Boolean getLocDeleteAll() { return locDeleteAll; }

   @SuppressWarnings("unused")
   public void setLocDeleteAll(final Boolean locDeleteAll) { this.locDeleteAll = locDeleteAll; }

   // Delete entries for Loc go through LocRefAdapter. The flag's key does not extend to this list,
   // which carries no key of its own.
   @ApiDocumentation("Objects to delete: references: Loc.")
   @ManyToMany
   @XmlJavaTypeAdapter(LocRefAdapter.class)
   public List<Loc> getLocDelete() { return locDelete; }

   @SuppressWarnings("unused")
   public void setLocDelete(final List<Loc> locDelete) { this.locDelete = locDelete; }

   // LocType mirrors Loc: plain insert and update lists, a tagged flag, and a delete list through
   // LocTypeRefAdapter. In propOrder its names sit between the loc and partition names.
   @ApiDocumentation("Objects to insert: LocType.")
   @ElementCollection
   public List<LocType> getLocTypeInsert() { return locTypeInsert; }

   @SuppressWarnings("unused")
   public void setLocTypeInsert(final List<LocType> locTypeInsert) { this.locTypeInsert = locTypeInsert; }

   @ApiDocumentation("Objects to update: LocType.")
   @ElementCollection
   public List<LocType> getLocTypeUpdate() { return locTypeUpdate; }

   @SuppressWarnings("unused")
   public void setLocTypeUpdate(final List<LocType> locTypeUpdate) { this.locTypeUpdate = locTypeUpdate; }

   // Same NO_DATA_MULTIFLOW key as the Loc flag, so the two flags share one condition.
   @ApiDocumentation("Whether to delete all objects of type: LocType.")
   @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
   @XmlAttribute
   public Boolean getLocTypeDeleteAll() { return locTypeDeleteAll; }

   @SuppressWarnings("unused")
   public void setLocTypeDeleteAll(final Boolean locTypeDeleteAll) { this.locTypeDeleteAll = locTypeDeleteAll; }

   @ApiDocumentation("Objects to delete: references: LocType.")
   @ManyToMany
   @XmlJavaTypeAdapter(LocTypeRefAdapter.class)
   public List<LocType> getLocTypeDelete() { return locTypeDelete; }

   @SuppressWarnings("unused")
   public void setLocTypeDelete(final List<LocType> locTypeDelete) { this.locTypeDelete = locTypeDelete; }

   // Partition objects in the insert and update lists are sent whole; only the delete list below
   // uses an adapter.
   @ApiDocumentation("Objects to insert: Partition.")
   @ElementCollection
   public List<Partition> getPartitionInsert() { return partitionInsert; }

   @SuppressWarnings("unused")
   public void setPartitionInsert(final List<Partition> partitionInsert) { this.partitionInsert = partitionInsert; }

   @ApiDocumentation("Objects to update: Partition.")
   @ElementCollection
   public List<Partition> getPartitionUpdate() { return partitionUpdate; }

   @SuppressWarnings("unused")
   public void setPartitionUpdate(final List<Partition> partitionUpdate) { this.partitionUpdate = partitionUpdate; }

   // NO_DATA_UNUSED appears here for the first time and is the most widely used key in the class.
   // It also tags the flags of EvtGroup, Org, CustomType0 through CustomType7, Account,
   // ExternalSystem, ExternalSync, VideoGrid, CredSignature, CredHolderSignature, IncidentWorkflow
   // and Screen, plus all four Visit getters.
   @ApiDocumentation("Whether to delete all objects of type: Partition.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getPartitionDeleteAll() { return partitionDeleteAll; }

   @SuppressWarnings("unused")
   public void setPartitionDeleteAll(final Boolean partitionDeleteAll) { this.partitionDeleteAll = partitionDeleteAll; }

   // PartitionRefAdapter converts each Partition to be deleted, and the list is mapped @ManyToMany
   // like every other delete list.
   @ApiDocumentation("Objects to delete: references: Partition.")
   @ManyToMany
   @XmlJavaTypeAdapter(PartitionRefAdapter.class)
   public List<Partition> getPartitionDelete() { return partitionDelete; }

   @SuppressWarnings("unused")
   public void setPartitionDelete(final List<Partition> partitionDelete) { this.partitionDelete = partitionDelete; }

   // Node's setters take parameters named deleteAll and delete, like the Cred ones. Parameter
   // names play no part in the JAXB or JPA mapping, which follows the getter and setter names.
   @ApiDocumentation("Objects to insert: Node.")
   @ElementCollection
   public List<Node> getNodeInsert() { return nodeInsert; }

   @SuppressWarnings("unused")
   public void setNodeInsert(final List<Node> nodeInsert) { this.nodeInsert = nodeInsert; }

   @ApiDocumentation("Objects to update: Node.")
   @ElementCollection
   public List<Node> getNodeUpdate() { return nodeUpdate; }

   @SuppressWarnings("unused")
   public void setNodeUpdate(final List<Node> nodeUpdate) { this.nodeUpdate = nodeUpdate; }

   // Node's flag has a key of its own, NO_DATA_NODE, which no other getter uses.
   @ApiDocumentation("Whether to delete all objects of type: Node.")
   @SerializationConditional(exclude = "NO_DATA_NODE")
   @XmlAttribute
   public Boolean getNodeDeleteAll() { return nodeDeleteAll; }

   @SuppressWarnings("unused")
   public void setNodeDeleteAll(final Boolean deleteAll) { this.nodeDeleteAll = deleteAll; }

   // NodeRefAdapter handles each entry. A Node listed here and in nodeUpdate stays in both lists,
   // since nothing here checks for overlap.
   @ApiDocumentation("Objects to delete: references: Node.")
   @ManyToMany
   @XmlJavaTypeAdapter(NodeRefAdapter.class)
   public List<Node> getNodeDelete() { return nodeDelete; }

   @SuppressWarnings("unused")
   public void setNodeDelete(final List<Node> delete) { this.nodeDelete = delete; }

   // Supervision keeps the standard shape, with its update list separate from inserts even when
   // the same objects appear in both.
   @ApiDocumentation("Objects to insert: Supervision.")
   @ElementCollection
   public List<Supervision> getSupervisionInsert() { return supervisionInsert; }

   @SuppressWarnings("unused")
   public void setSupervisionInsert(final List<Supervision> supervisionInsert) { this.supervisionInsert = supervisionInsert; }

   @ApiDocumentation("Objects to update: Supervision.")
   @ElementCollection
   public List<Supervision> getSupervisionUpdate() { return supervisionUpdate; }

   @SuppressWarnings("unused")
   public void setSupervisionUpdate(final List<Supervision> supervisionUpdate) { this.supervisionUpdate = supervisionUpdate; }

   // Keyed NO_DATA_SUPERVISION, which appears on no other getter.
   @ApiDocumentation("Whether to delete all objects of type: Supervision.")
   @SerializationConditional(exclude = "NO_DATA_SUPERVISION")
   @XmlAttribute
   public Boolean getSupervisionDeleteAll() { return supervisionDeleteAll; }

   @SuppressWarnings("unused")
   public void setSupervisionDeleteAll(final Boolean supervisionDeleteAll) { this.supervisionDeleteAll = supervisionDeleteAll; }

   @ApiDocumentation("Objects to delete: references: Supervision.")
   @ManyToMany
   @XmlJavaTypeAdapter(SupervisionRefAdapter.class)
   public List<Supervision> getSupervisionDelete() { return supervisionDelete; }

   @SuppressWarnings("unused")
   public void setSupervisionDelete(final List<Supervision> supervisionDelete) { this.supervisionDelete = supervisionDelete; }

   // KeyMap sits between Supervision and Priv in the fields, in propOrder and in CLASSES alike.
   @ApiDocumentation("Objects to insert: KeyMap.")
   @ElementCollection
   public List<KeyMap> getKeyMapInsert() { return keyMapInsert; }

   @SuppressWarnings("unused")
   public void setKeyMapInsert(final List<KeyMap> keyMapInsert) { this.keyMapInsert = keyMapInsert; }

   @ApiDocumentation("Objects to update: KeyMap.")
   @ElementCollection
   public List<KeyMap> getKeyMapUpdate() { return keyMapUpdate; }

   @SuppressWarnings("unused")
   public void setKeyMapUpdate(final List<KeyMap> keyMapUpdate) { this.keyMapUpdate = keyMapUpdate; }

   // KeyMap's flag is untagged, as are the flags of Priv, HolCal, HolType and Sched that follow,
   // so this run of five groups has no serialization keys at all.
   @ApiDocumentation("Whether to delete all objects of type: KeyMap.")
   @XmlAttribute
   public Boolean getKeyMapDeleteAll() { return keyMapDeleteAll; }

   @SuppressWarnings("unused")
   public void setKeyMapDeleteAll(final Boolean deleteAll) { this.keyMapDeleteAll = deleteAll; }

   // KeyMapRefAdapter handles each KeyMap in the delete list, and an empty list writes no
   // keyMapDelete elements.
   @ApiDocumentation("Objects to delete: references: KeyMap.")
   @ManyToMany
   @XmlJavaTypeAdapter(KeyMapRefAdapter.class)
   public List<KeyMap> getKeyMapDelete() { return keyMapDelete; }

   @SuppressWarnings("unused")
   public void setKeyMapDelete(final List<KeyMap> delete) { this.keyMapDelete = delete; }

   // Priv follows the same four-member shape. Its update list is independent of the delete list,
   // so a Priv may be put in both.
   @ApiDocumentation("Objects to insert: Priv.")
   @ElementCollection
   public List<Priv> getPrivInsert() { return privInsert; }

   @SuppressWarnings("unused")
   public void setPrivInsert(final List<Priv> privInsert) { this.privInsert = privInsert; }

   @ApiDocumentation("Objects to update: Priv.")
   @ElementCollection
   public List<Priv> getPrivUpdate() { return privUpdate; }

   @SuppressWarnings("unused")
   public void setPrivUpdate(final List<Priv> privUpdate) { this.privUpdate = privUpdate; }

   // Untagged flag. A TRUE here together with privDelete entries is stored as given.
   @ApiDocumentation("Whether to delete all objects of type: Priv.")
   @XmlAttribute
   public Boolean getPrivDeleteAll() { return privDeleteAll; }

   @SuppressWarnings("unused")
   public void setPrivDeleteAll(final Boolean deleteAll) { this.privDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Priv.")
   @ManyToMany
   @XmlJavaTypeAdapter(PrivRefAdapter.class)
   public List<Priv> getPrivDelete() { return privDelete; }

   @SuppressWarnings("unused")
   public void setPrivDelete(final List<Priv> delete) { this.privDelete = delete; }

   // HolCal, HolType and Hol are separate groups. Hol's fields are declared much further down,
   // after BioSampleData, and propOrder places its elements there too, so hol elements do not sit
   // beside holCal and holType in the XML.
   @ApiDocumentation("Objects to insert: HolCal.")
   @ElementCollection
   public List<HolCal> getHolCalInsert() { return holCalInsert; }

   @SuppressWarnings("unused")
   public void setHolCalInsert(final List<HolCal> holCalInsert) { this.holCalInsert = holCalInsert; }

   @ApiDocumentation("Objects to update: HolCal.")
   @ElementCollection
   public List<HolCal> getHolCalUpdate() { return holCalUpdate; }

   @SuppressWarnings("unused")
   public void setHolCalUpdate(final List<HolCal> holCalUpdate) { this.holCalUpdate = holCalUpdate; }

   // HolCal's flag is untagged, as is Hol's.
   @ApiDocumentation("Whether to delete all objects of type: HolCal.")
   @XmlAttribute
   public Boolean getHolCalDeleteAll() { return holCalDeleteAll; }

   @SuppressWarnings("unused")
   public void setHolCalDeleteAll(final Boolean deleteAll) { this.holCalDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: HolCal.")
   @ManyToMany
   @XmlJavaTypeAdapter(HolCalRefAdapter.class)
   public List<HolCal> getHolCalDelete() { return holCalDelete; }

   @SuppressWarnings("unused")
   public void setHolCalDelete(final List<HolCal> delete) { this.holCalDelete = delete; }

   // HolType's insert and update lists hold the caller's references, so the batch reflects any
   // later change the caller makes to those lists.
   @ApiDocumentation("Objects to insert: HolType.")
   @ElementCollection
   public List<HolType> getHolTypeInsert() { return holTypeInsert; }

   @SuppressWarnings("unused")
   public void setHolTypeInsert(final List<HolType> holTypeInsert) { this.holTypeInsert = holTypeInsert; }

   @ApiDocumentation("Objects to update: HolType.")
   @ElementCollection
   public List<HolType> getHolTypeUpdate() { return holTypeUpdate; }

   @SuppressWarnings("unused")
   public void setHolTypeUpdate(final List<HolType> holTypeUpdate) { this.holTypeUpdate = holTypeUpdate; }

   // This flag setter names its parameter holTypeDeleteAll while the delete setter below uses
   // delete. Either way, each setter assigns only its own field.
   @ApiDocumentation("Whether to delete all objects of type: HolType.")
   @XmlAttribute
   public Boolean getHolTypeDeleteAll() { return holTypeDeleteAll; }

   @SuppressWarnings("unused")
   public void setHolTypeDeleteAll(final Boolean holTypeDeleteAll) { this.holTypeDeleteAll = holTypeDeleteAll; }

   @ApiDocumentation("Objects to delete: references: HolType.")
   @ManyToMany
   @XmlJavaTypeAdapter(HolTypeRefAdapter.class)
   public List<HolType> getHolTypeDelete() { return holTypeDelete; }

   @SuppressWarnings("unused")
   public void setHolTypeDelete(final List<HolType> delete) { this.holTypeDelete = delete; }

   // Sched is the last of the five groups with untagged flags before CredHolder begins a tagged
   // family.
   @ApiDocumentation("Objects to insert: Sched.")
   @ElementCollection
   public List<Sched> getSchedInsert() { return schedInsert; }

   @SuppressWarnings("unused")
   public void setSchedInsert(final List<Sched> schedInsert) { this.schedInsert = schedInsert; }

   @ApiDocumentation("Objects to update: Sched.")
   @ElementCollection
   public List<Sched> getSchedUpdate() { return schedUpdate; }

   @SuppressWarnings("unused")
   public void setSchedUpdate(final List<Sched> schedUpdate) { this.schedUpdate = schedUpdate; }

   // No key on this flag. Leaving it null writes no schedDeleteAll attribute at all.
   @ApiDocumentation("Whether to delete all objects of type: Sched.")
   @XmlAttribute
   public Boolean getSchedDeleteAll() { return schedDeleteAll; }

   @SuppressWarnings("unused")
   public void setSchedDeleteAll(final Boolean deleteAll) { this.schedDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Sched.")
   @ManyToMany
   @XmlJavaTypeAdapter(SchedRefAdapter.class)
   public List<Sched> getSchedDelete() { return schedDelete; }

   @SuppressWarnings("unused")
   public void setSchedDelete(final List<Sched> delete) { this.schedDelete = delete; }

   // CredHolder starts a family with CredHolderType, CredHolderPhoto and CredHolderSignature. The
   // first three of these flags share one key, while CredHolderSignature's flag uses
   // NO_DATA_UNUSED instead.
   @ApiDocumentation("Objects to insert: CredHolder.")
   @ElementCollection
   public List<CredHolder> getCredHolderInsert() { return credHolderInsert; }

   @SuppressWarnings("unused")
   public void setCredHolderInsert(final List<CredHolder> credHolderInsert) { this.credHolderInsert = credHolderInsert; }

   @ApiDocumentation("Objects to update: CredHolder.")
   @ElementCollection
   public List<CredHolder> getCredHolderUpdate() { return credHolderUpdate; }

   @SuppressWarnings("unused")
   public void setCredHolderUpdate(final List<CredHolder> credHolderUpdate) { this.credHolderUpdate = credHolderUpdate; }

   // Keyed NO_DATA_CRED_HOLDER, a key shared with the CredHolderType and CredHolderPhoto flags.
   @ApiDocumentation("Whether to delete all objects of type: CredHolder.")
   @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
   @XmlAttribute
   public Boolean getCredHolderDeleteAll() { return credHolderDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredHolderDeleteAll(final Boolean deleteAll) { this.credHolderDeleteAll = deleteAll; }

   // CredHolderRefAdapter converts each entry. A CredHolder listed both here and in
   // credHolderUpdate is kept in both lists.
   @ApiDocumentation("Objects to delete: references: CredHolder.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredHolderRefAdapter.class)
   public List<CredHolder> getCredHolderDelete() { return credHolderDelete; }

   @SuppressWarnings("unused")
   public void setCredHolderDelete(final List<CredHolder> delete) { this.credHolderDelete = delete; }

   // CredHolderType's group follows CredHolder's directly in the fields, in propOrder and in
   // CLASSES.
   @ApiDocumentation("Objects to insert: CredHolderType.")
   @ElementCollection
   public List<CredHolderType> getCredHolderTypeInsert() { return credHolderTypeInsert; }

   @SuppressWarnings("unused")
   public void setCredHolderTypeInsert(final List<CredHolderType> credHolderTypeInsert) { this.credHolderTypeInsert = credHolderTypeInsert; }

   @ApiDocumentation("Objects to update: CredHolderType.")
   @ElementCollection
   public List<CredHolderType> getCredHolderTypeUpdate() { return credHolderTypeUpdate; }

   @SuppressWarnings("unused")
   public void setCredHolderTypeUpdate(final List<CredHolderType> credHolderTypeUpdate) { this.credHolderTypeUpdate = credHolderTypeUpdate; }

   // Same NO_DATA_CRED_HOLDER key as the CredHolder flag.
   @ApiDocumentation("Whether to delete all objects of type: CredHolderType.")
   @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
   @XmlAttribute
   public Boolean getCredHolderTypeDeleteAll() { return credHolderTypeDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredHolderTypeDeleteAll(final Boolean deleteAll) { this.credHolderTypeDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredHolderType.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredHolderTypeRefAdapter.class)
   public List<CredHolderType> getCredHolderTypeDelete() { return credHolderTypeDelete; }

   @SuppressWarnings("unused")
   public void setCredHolderTypeDelete(final List<CredHolderType> delete) { this.credHolderTypeDelete = delete; }

   // Policy objects in these lists are carried whole. Like most groups, Policy has no key on its
   // lists.
   @ApiDocumentation("Objects to insert: Policy.")
   @ElementCollection
   public List<Policy> getPolicyInsert() { return policyInsert; }

   @SuppressWarnings("unused")
   public void setPolicyInsert(final List<Policy> policyInsert) { this.policyInsert = policyInsert; }

   @ApiDocumentation("Objects to update: Policy.")
   @ElementCollection
   public List<Policy> getPolicyUpdate() { return policyUpdate; }

   @SuppressWarnings("unused")
   public void setPolicyUpdate(final List<Policy> policyUpdate) { this.policyUpdate = policyUpdate; }

   // Policy's flag is untagged, unlike the EvtGroup flag that follows.
   @ApiDocumentation("Whether to delete all objects of type: Policy.")
   @XmlAttribute
   public Boolean getPolicyDeleteAll() { return policyDeleteAll; }

   @SuppressWarnings("unused")
   public void setPolicyDeleteAll(final Boolean deleteAll) { this.policyDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Policy.")
   @ManyToMany
   @XmlJavaTypeAdapter(PolicyRefAdapter.class)
   public List<Policy> getPolicyDelete() { return policyDelete; }

   @SuppressWarnings("unused")
   public void setPolicyDelete(final List<Policy> delete) { this.policyDelete = delete; }

   // EvtGroup keeps the same shape. Its delete list uses EvtGroupRefAdapter.
   @ApiDocumentation("Objects to insert: EvtGroup.")
   @ElementCollection
   public List<EvtGroup> getEvtGroupInsert() { return evtGroupInsert; }

   @SuppressWarnings("unused")
   public void setEvtGroupInsert(final List<EvtGroup> evtGroupInsert) { this.evtGroupInsert = evtGroupInsert; }

   @ApiDocumentation("Objects to update: EvtGroup.")
   @ElementCollection
   public List<EvtGroup> getEvtGroupUpdate() { return evtGroupUpdate; }

   @SuppressWarnings("unused")
   public void setEvtGroupUpdate(final List<EvtGroup> evtGroupUpdate) { this.evtGroupUpdate = evtGroupUpdate; }

   // EvtGroup's flag uses NO_DATA_UNUSED, the same key as Partition's.
   @ApiDocumentation("Whether to delete all objects of type: EvtGroup.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getEvtGroupDeleteAll() { return evtGroupDeleteAll; }

   @SuppressWarnings("unused")
   public void setEvtGroupDeleteAll(final Boolean deleteAll) { this.evtGroupDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: EvtGroup.")
   @ManyToMany
   @XmlJavaTypeAdapter(EvtGroupRefAdapter.class)
   public List<EvtGroup> getEvtGroupDelete() { return evtGroupDelete; }

   @SuppressWarnings("unused")
   public void setEvtGroupDelete(final List<EvtGroup> delete) { this.evtGroupDelete = delete; }

   // KeypadCommand, KeypadCommandGroup, KeypadSequence and VariableBindings are four neighbouring
   // groups that share the NO_KEYPAD_COMMAND key on their flags, and they sit together in the
   // fields, in propOrder and in CLASSES.
   @ApiDocumentation("Objects to insert: KeypadCommand.")
   @ElementCollection
   public List<KeypadCommand> getKeypadCommandInsert() { return keypadCommandInsert; }

   @SuppressWarnings("unused")
   public void setKeypadCommandInsert(final List<KeypadCommand> keypadCommandInsert) { this.keypadCommandInsert = keypadCommandInsert; }

   @ApiDocumentation("Objects to update: KeypadCommand.")
   @ElementCollection
   public List<KeypadCommand> getKeypadCommandUpdate() { return keypadCommandUpdate; }

   @SuppressWarnings("unused")
   public void setKeypadCommandUpdate(final List<KeypadCommand> keypadCommandUpdate) { this.keypadCommandUpdate = keypadCommandUpdate; }

   // Here @SerializationConditional comes before @ApiDocumentation. Annotation order on a method
   // has no effect, so this flag behaves like the ones where the two are swapped.
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   @ApiDocumentation("Whether to delete all objects of type: KeypadCommand.")
   @XmlAttribute
   public Boolean getKeypadCommandDeleteAll() { return keypadCommandDeleteAll; }

   @SuppressWarnings("unused")
   public void setKeypadCommandDeleteAll(final Boolean deleteAll) { this.keypadCommandDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: KeypadCommand.")
   @ManyToMany
   @XmlJavaTypeAdapter(KeypadCommandRefAdapter.class)
   public List<KeypadCommand> getKeypadCommandDelete() { return keypadCommandDelete; }

   @SuppressWarnings("unused")
   public void setKeypadCommandDelete(final List<KeypadCommand> delete) { this.keypadCommandDelete = delete; }

   // KeypadCommandGroup is a group of its own, separate from KeypadCommand. Inserting a group here
   // does not insert the commands in keypadCommandInsert, or the other way round.
   @ApiDocumentation("Objects to insert: KeypadCommandGroup.")
   @ElementCollection
   public List<KeypadCommandGroup> getKeypadCommandGroupInsert() { return keypadCommandGroupInsert; }

   @SuppressWarnings("unused")
   public void setKeypadCommandGroupInsert(final List<KeypadCommandGroup> keypadCommandGroupInsert) { this.keypadCommandGroupInsert = keypadCommandGroupInsert; }

   @ApiDocumentation("Objects to update: KeypadCommandGroup.")
   @ElementCollection
   public List<KeypadCommandGroup> getKeypadCommandGroupUpdate() { return keypadCommandGroupUpdate; }

   @SuppressWarnings("unused")
   public void setKeypadCommandGroupUpdate(final List<KeypadCommandGroup> keypadCommandGroupUpdate) { this.keypadCommandGroupUpdate = keypadCommandGroupUpdate; }

   // NO_KEYPAD_COMMAND again, the second of four flags with this key.
   @ApiDocumentation("Whether to delete all objects of type: KeypadCommandGroup.")
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   @XmlAttribute
   public Boolean getKeypadCommandGroupDeleteAll() { return keypadCommandGroupDeleteAll; }

   @SuppressWarnings("unused")
   public void setKeypadCommandGroupDeleteAll(final Boolean deleteAll) { this.keypadCommandGroupDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: KeypadCommandGroup.")
   @ManyToMany
   @XmlJavaTypeAdapter(KeypadCommandGroupRefAdapter.class)
   public List<KeypadCommandGroup> getKeypadCommandGroupDelete() { return keypadCommandGroupDelete; }

   @SuppressWarnings("unused")
   public void setKeypadCommandGroupDelete(final List<KeypadCommandGroup> delete) { this.keypadCommandGroupDelete = delete; }

   // KeypadSequence's lists use the same plain element mapping as the keypad groups before it.
   @ApiDocumentation("Objects to insert: KeypadSequence.")
   @ElementCollection
   public List<KeypadSequence> getKeypadSequenceInsert() { return keypadSequenceInsert; }

   @SuppressWarnings("unused")
   public void setKeypadSequenceInsert(final List<KeypadSequence> keypadSequenceInsert) { this.keypadSequenceInsert = keypadSequenceInsert; }

   @ApiDocumentation("Objects to update: KeypadSequence.")
   @ElementCollection
   public List<KeypadSequence> getKeypadSequenceUpdate() { return keypadSequenceUpdate; }

   @SuppressWarnings("unused")
   public void setKeypadSequenceUpdate(final List<KeypadSequence> keypadSequenceUpdate) { this.keypadSequenceUpdate = keypadSequenceUpdate; }

   // Third flag keyed NO_KEYPAD_COMMAND.
   @ApiDocumentation("Whether to delete all objects of type: KeypadSequence.")
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   @XmlAttribute
   public Boolean getKeypadSequenceDeleteAll() { return keypadSequenceDeleteAll; }

   @SuppressWarnings("unused")
   public void setKeypadSequenceDeleteAll(final Boolean deleteAll) { this.keypadSequenceDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: KeypadSequence.")
   @ManyToMany
   @XmlJavaTypeAdapter(KeypadSequenceRefAdapter.class)
   public List<KeypadSequence> getKeypadSequenceDelete() { return keypadSequenceDelete; }

   @SuppressWarnings("unused")
   public void setKeypadSequenceDelete(final List<KeypadSequence> delete) { this.keypadSequenceDelete = delete; }


   // VariableBindings closes the keypad family. Its getters and setters are mapped like the others
   // despite the blank lines that set the group apart.
   @ApiDocumentation("Objects to insert: VariableBindings.")
   @ElementCollection
   public List<VariableBindings> getVariableBindingsInsert() { return variableBindingsInsert; }

   @SuppressWarnings("unused")
   public void setVariableBindingsInsert(final List<VariableBindings> variableBindingsInsert) { this.variableBindingsInsert = variableBindingsInsert; }

   @ApiDocumentation("Objects to update: VariableBindings.")
   @ElementCollection
   public List<VariableBindings> getVariableBindingsUpdate() { return variableBindingsUpdate; }

   @SuppressWarnings("unused")
   public void setVariableBindingsUpdate(final List<VariableBindings> variableBindingsUpdate) { this.variableBindingsUpdate = variableBindingsUpdate; }

   // The last NO_KEYPAD_COMMAND flag, with @SerializationConditional again placed first, which has
   // no effect.
   @SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
   @ApiDocumentation("Whether to delete all objects of type: VariableBindings.")
   @XmlAttribute
   public Boolean getVariableBindingsDeleteAll() { return variableBindingsDeleteAll; }

   @SuppressWarnings("unused")
   public void setVariableBindingsDeleteAll(final Boolean deleteAll) { this.variableBindingsDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: VariableBindings.")
   @ManyToMany
   @XmlJavaTypeAdapter(VariableBindingsRefAdapter.class)
   public List<VariableBindings> getVariableBindingsDelete() { return variableBindingsDelete; }

   @SuppressWarnings("unused")
   public void setVariableBindingsDelete(final List<VariableBindings> delete) { this.variableBindingsDelete = delete; }


   // CredType begins a stretch of small groups, CredType, Org and Dept, each with its own flag key
   // arrangement.
   @ApiDocumentation("Objects to insert: CredType.")
   @ElementCollection
   public List<CredType> getCredTypeInsert() { return credTypeInsert; }

   @SuppressWarnings("unused")
   public void setCredTypeInsert(final List<CredType> credTypeInsert) { this.credTypeInsert = credTypeInsert; }

   @ApiDocumentation("Objects to update: CredType.")
   @ElementCollection
   public List<CredType> getCredTypeUpdate() { return credTypeUpdate; }

   @SuppressWarnings("unused")
   public void setCredTypeUpdate(final List<CredType> credTypeUpdate) { this.credTypeUpdate = credTypeUpdate; }

   // Keyed NO_DATA_CRED_TYPE, which appears on no other getter.
   @ApiDocumentation("Whether to delete all objects of type: CredType.")
   @SerializationConditional(exclude = "NO_DATA_CRED_TYPE")
   @XmlAttribute
   public Boolean getCredTypeDeleteAll() { return credTypeDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredTypeDeleteAll(final Boolean deleteAll) { this.credTypeDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredType.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredTypeRefAdapter.class)
   public List<CredType> getCredTypeDelete() { return credTypeDelete; }

   @SuppressWarnings("unused")
   public void setCredTypeDelete(final List<CredType> delete) { this.credTypeDelete = delete; }

   // Org's insert and update lists carry full Org objects, and the delete list uses OrgRefAdapter.
   @ApiDocumentation("Objects to insert: Org.")
   @ElementCollection
   public List<Org> getOrgInsert() { return orgInsert; }

   @SuppressWarnings("unused")
   public void setOrgInsert(final List<Org> orgInsert) { this.orgInsert = orgInsert; }

   @ApiDocumentation("Objects to update: Org.")
   @ElementCollection
   public List<Org> getOrgUpdate() { return orgUpdate; }

   @SuppressWarnings("unused")
   public void setOrgUpdate(final List<Org> orgUpdate) { this.orgUpdate = orgUpdate; }

   // Org's flag uses NO_DATA_UNUSED rather than a key of its own.
   @ApiDocumentation("Whether to delete all objects of type: Org.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getOrgDeleteAll() { return orgDeleteAll; }

   @SuppressWarnings("unused")
   public void setOrgDeleteAll(final Boolean deleteAll) { this.orgDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Org.")
   @ManyToMany
   @XmlJavaTypeAdapter(OrgRefAdapter.class)
   public List<Org> getOrgDelete() { return orgDelete; }

   @SuppressWarnings("unused")
   public void setOrgDelete(final List<Org> delete) { this.orgDelete = delete; }

   // Dept's group follows Org's in the fields, in propOrder and in CLASSES.
   @ApiDocumentation("Objects to insert: Dept.")
   @ElementCollection
   public List<Dept> getDeptInsert() { return deptInsert; }

   @SuppressWarnings("unused")
   public void setDeptInsert(final List<Dept> deptInsert) { this.deptInsert = deptInsert; }

   @ApiDocumentation("Objects to update: Dept.")
   @ElementCollection
   public List<Dept> getDeptUpdate() { return deptUpdate; }

   @SuppressWarnings("unused")
   public void setDeptUpdate(final List<Dept> deptUpdate) { this.deptUpdate = deptUpdate; }

   // Keyed NO_DATA_DEPT, used only here.
   @ApiDocumentation("Whether to delete all objects of type: Dept.")
   @SerializationConditional(exclude = "NO_DATA_DEPT")
   @XmlAttribute
   public Boolean getDeptDeleteAll() { return deptDeleteAll; }

   @SuppressWarnings("unused")
   public void setDeptDeleteAll(final Boolean deleteAll) { this.deptDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Dept.")
   @ManyToMany
   @XmlJavaTypeAdapter(DeptRefAdapter.class)
   public List<Dept> getDeptDelete() { return deptDelete; }

   @SuppressWarnings("unused")
   public void setDeptDelete(final List<Dept> delete) { this.deptDelete = delete; }

   // CustomType0 through CustomType7 are eight separate groups of identical shape, each with its
   // own element names, adapter and CLASSES entry. A change made to one does not reach the other
   // seven, so an edit meant for all of them has to be made eight times.
   @ApiDocumentation("Objects to insert: CustomType0.")
   @ElementCollection
   public List<CustomType0> getCustomType0Insert() { return customType0Insert; }

   @SuppressWarnings("unused")
   public void setCustomType0Insert(final List<CustomType0> customType0Insert) { this.customType0Insert = customType0Insert; }

   @ApiDocumentation("Objects to update: CustomType0.")
   @ElementCollection
   public List<CustomType0> getCustomType0Update() { return customType0Update; }

   @SuppressWarnings("unused")
   public void setCustomType0Update(final List<CustomType0> customType0Update) { this.customType0Update = customType0Update; }

   // All eight CustomType flags are keyed NO_DATA_UNUSED. CustomDataConfig's flag, just after
   // them, uses NO_DATA_MULTIFLOW instead.
   @ApiDocumentation("Whether to delete all objects of type: CustomType0.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType0DeleteAll() { return customType0DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType0DeleteAll(final Boolean deleteAll) { this.customType0DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType0.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType0RefAdapter.class)
   public List<CustomType0> getCustomType0Delete() { return customType0Delete; }

   @SuppressWarnings("unused")
   public void setCustomType0Delete(final List<CustomType0> delete) { this.customType0Delete = delete; }

   // Element names follow the getter names exactly, digit included: customType1Insert,
   // customType1Update, the attribute customType1DeleteAll, and customType1Delete.
   @ApiDocumentation("Objects to insert: CustomType1.")
   @ElementCollection
   public List<CustomType1> getCustomType1Insert() { return customType1Insert; }

   @SuppressWarnings("unused")
   public void setCustomType1Insert(final List<CustomType1> customType1Insert) { this.customType1Insert = customType1Insert; }

   @ApiDocumentation("Objects to update: CustomType1.")
   @ElementCollection
   public List<CustomType1> getCustomType1Update() { return customType1Update; }

   @SuppressWarnings("unused")
   public void setCustomType1Update(final List<CustomType1> customType1Update) { this.customType1Update = customType1Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType1.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType1DeleteAll() { return customType1DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType1DeleteAll(final Boolean deleteAll) { this.customType1DeleteAll = deleteAll; }

   // These entries are converted by CustomType1RefAdapter, not the CustomType0 one; each custom
   // group is bound to the adapter carrying its own digit.
   @ApiDocumentation("Objects to delete: references: CustomType1.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType1RefAdapter.class)
   public List<CustomType1> getCustomType1Delete() { return customType1Delete; }

   @SuppressWarnings("unused")
   public void setCustomType1Delete(final List<CustomType1> delete) { this.customType1Delete = delete; }

   // Worked example: two CustomType2 inserts and one CustomType2 delete marshal as two
   // customType2Insert elements followed by one customType2Delete element, with any
   // customType2DeleteAll value written as an attribute on the root element.
   @ApiDocumentation("Objects to insert: CustomType2.")
   @ElementCollection
   public List<CustomType2> getCustomType2Insert() { return customType2Insert; }

   @SuppressWarnings("unused")
   public void setCustomType2Insert(final List<CustomType2> customType2Insert) { this.customType2Insert = customType2Insert; }

   @ApiDocumentation("Objects to update: CustomType2.")
   @ElementCollection
   public List<CustomType2> getCustomType2Update() { return customType2Update; }

   @SuppressWarnings("unused")
   public void setCustomType2Update(final List<CustomType2> customType2Update) { this.customType2Update = customType2Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType2.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType2DeleteAll() { return customType2DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType2DeleteAll(final Boolean deleteAll) { this.customType2DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType2.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType2RefAdapter.class)
   public List<CustomType2> getCustomType2Delete() { return customType2Delete; }

   @SuppressWarnings("unused")
   public void setCustomType2Delete(final List<CustomType2> delete) { this.customType2Delete = delete; }

   // In CLASSES the custom types sit between Dept and CustomDataConfig, in the same relative order
   // as here, with CustomType3 the fourth of them.
   @ApiDocumentation("Objects to insert: CustomType3.")
   @ElementCollection
   public List<CustomType3> getCustomType3Insert() { return customType3Insert; }

   @SuppressWarnings("unused")
   public void setCustomType3Insert(final List<CustomType3> customType3Insert) { this.customType3Insert = customType3Insert; }

   @ApiDocumentation("Objects to update: CustomType3.")
   @ElementCollection
   public List<CustomType3> getCustomType3Update() { return customType3Update; }

   @SuppressWarnings("unused")
   public void setCustomType3Update(final List<CustomType3> customType3Update) { this.customType3Update = customType3Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType3.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType3DeleteAll() { return customType3DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType3DeleteAll(final Boolean deleteAll) { this.customType3DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType3.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType3RefAdapter.class)
   public List<CustomType3> getCustomType3Delete() { return customType3Delete; }

   @SuppressWarnings("unused")
   public void setCustomType3Delete(final List<CustomType3> delete) { this.customType3Delete = delete; }

   // CustomType4's insert and update lists are stored as handed in. A caller passing one list
   // object to both setters makes customType4Insert and customType4Update the same list.
   @ApiDocumentation("Objects to insert: CustomType4.")
   @ElementCollection
   public List<CustomType4> getCustomType4Insert() { return customType4Insert; }

   @SuppressWarnings("unused")
   public void setCustomType4Insert(final List<CustomType4> customType4Insert) { this.customType4Insert = customType4Insert; }

   @ApiDocumentation("Objects to update: CustomType4.")
   @ElementCollection
   public List<CustomType4> getCustomType4Update() { return customType4Update; }

   @SuppressWarnings("unused")
   public void setCustomType4Update(final List<CustomType4> customType4Update) { this.customType4Update = customType4Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType4.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType4DeleteAll() { return customType4DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType4DeleteAll(final Boolean deleteAll) { this.customType4DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType4.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType4RefAdapter.class)
   public List<CustomType4> getCustomType4Delete() { return customType4Delete; }

   @SuppressWarnings("unused")
   public void setCustomType4Delete(final List<CustomType4> delete) { this.customType4Delete = delete; }

   // In the XML, any CustomType5 elements follow those of CustomType4 and come before those of
   // CustomType6, as propOrder lists them.
   @ApiDocumentation("Objects to insert: CustomType5.")
   @ElementCollection
   public List<CustomType5> getCustomType5Insert() { return customType5Insert; }

   @SuppressWarnings("unused")
   public void setCustomType5Insert(final List<CustomType5> customType5Insert) { this.customType5Insert = customType5Insert; }

   @ApiDocumentation("Objects to update: CustomType5.")
   @ElementCollection
   public List<CustomType5> getCustomType5Update() { return customType5Update; }

   @SuppressWarnings("unused")
   public void setCustomType5Update(final List<CustomType5> customType5Update) { this.customType5Update = customType5Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType5.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType5DeleteAll() { return customType5DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType5DeleteAll(final Boolean deleteAll) { this.customType5DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType5.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType5RefAdapter.class)
   public List<CustomType5> getCustomType5Delete() { return customType5Delete; }

   @SuppressWarnings("unused")
   public void setCustomType5Delete(final List<CustomType5> delete) { this.customType5Delete = delete; }

   // Setting customType6Update to null removes the group from the XML, and an empty list has the
   // same effect on the output.
   @ApiDocumentation("Objects to insert: CustomType6.")
   @ElementCollection
   public List<CustomType6> getCustomType6Insert() { return customType6Insert; }

   @SuppressWarnings("unused")
   public void setCustomType6Insert(final List<CustomType6> customType6Insert) { this.customType6Insert = customType6Insert; }

   @ApiDocumentation("Objects to update: CustomType6.")
   @ElementCollection
   public List<CustomType6> getCustomType6Update() { return customType6Update; }

   @SuppressWarnings("unused")
   public void setCustomType6Update(final List<CustomType6> customType6Update) { this.customType6Update = customType6Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType6.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType6DeleteAll() { return customType6DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType6DeleteAll(final Boolean deleteAll) { this.customType6DeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomType6.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType6RefAdapter.class)
   public List<CustomType6> getCustomType6Delete() { return customType6Delete; }

   @SuppressWarnings("unused")
   public void setCustomType6Delete(final List<CustomType6> delete) { this.customType6Delete = delete; }

   // CustomType7 is the last of the custom groups; CustomDataConfig follows it in the fields, in
   // propOrder and in CLASSES.
   @ApiDocumentation("Objects to insert: CustomType7.")
   @ElementCollection
   public List<CustomType7> getCustomType7Insert() { return customType7Insert; }

   @SuppressWarnings("unused")
   public void setCustomType7Insert(final List<CustomType7> customType7Insert) { this.customType7Insert = customType7Insert; }

   @ApiDocumentation("Objects to update: CustomType7.")
   @ElementCollection
   public List<CustomType7> getCustomType7Update() { return customType7Update; }

   @SuppressWarnings("unused")
   public void setCustomType7Update(final List<CustomType7> customType7Update) { this.customType7Update = customType7Update; }

   @ApiDocumentation("Whether to delete all objects of type: CustomType7.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCustomType7DeleteAll() { return customType7DeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomType7DeleteAll(final Boolean deleteAll) { this.customType7DeleteAll = deleteAll; }

   // CustomType7RefAdapter handles the deletes for this group only.
   @ApiDocumentation("Objects to delete: references: CustomType7.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomType7RefAdapter.class)
   public List<CustomType7> getCustomType7Delete() { return customType7Delete; }

   @SuppressWarnings("unused")
   public void setCustomType7Delete(final List<CustomType7> delete) { this.customType7Delete = delete; }

   // CustomDataConfig's lists are untagged, and only its flag carries a key.
   @ApiDocumentation("Objects to insert: CustomDataConfig.")
   @ElementCollection
   public List<CustomDataConfig> getCustomDataConfigInsert() { return customDataConfigInsert; }

   @SuppressWarnings("unused")
   public void setCustomDataConfigInsert(final List<CustomDataConfig> customDataConfigInsert) { this.customDataConfigInsert = customDataConfigInsert; }

   @ApiDocumentation("Objects to update: CustomDataConfig.")
   @ElementCollection
   public List<CustomDataConfig> getCustomDataConfigUpdate() { return customDataConfigUpdate; }

   @SuppressWarnings("unused")
   public void setCustomDataConfigUpdate(final List<CustomDataConfig> customDataConfigUpdate) { this.customDataConfigUpdate = customDataConfigUpdate; }

   // Fourth use of NO_DATA_MULTIFLOW, after the Loc and LocType flags.
   @ApiDocumentation("Whether to delete all objects of type: CustomDataConfig.")
   @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
   @XmlAttribute
   public Boolean getCustomDataConfigDeleteAll() { return customDataConfigDeleteAll; }

   @SuppressWarnings("unused")
   public void setCustomDataConfigDeleteAll(final Boolean deleteAll) { this.customDataConfigDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CustomDataConfig.")
   @ManyToMany
   @XmlJavaTypeAdapter(CustomDataConfigRefAdapter.class)
   public List<CustomDataConfig> getCustomDataConfigDelete() { return customDataConfigDelete; }

   @SuppressWarnings("unused")
   public void setCustomDataConfigDelete(final List<CustomDataConfig> delete) { this.customDataConfigDelete = delete; }

 // GeneralConfig's accessors are placed here, next to its field declarations, but its elements are
 // written after externalAccount because propOrder says so. The different indentation of this
 // block has no effect.
 @ApiDocumentation("Objects to insert: GeneralConfig.")
 @ElementCollection
 public List<GeneralConfig> getGeneralConfigInsert() { return generalConfigInsert; }

 @SuppressWarnings("unused")
 public void setGeneralConfigInsert(final List<GeneralConfig> generalConfigInsert) { this.generalConfigInsert = generalConfigInsert; }

 @ApiDocumentation("Objects to update: GeneralConfig.")
 @ElementCollection
 public List<GeneralConfig> getGeneralConfigUpdate() { return generalConfigUpdate; }

 @SuppressWarnings("unused")
 public void setGeneralConfigUpdate(final List<GeneralConfig> generalConfigUpdate) { this.generalConfigUpdate = generalConfigUpdate; }

 // NO_DATA_MULTIFLOW again, the same condition as the Loc, LocType and CustomDataConfig flags.
 @ApiDocumentation("Whether to delete all objects of type: GeneralConfig.")
 @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
 @XmlAttribute
 public Boolean getGeneralConfigDeleteAll() { return generalConfigDeleteAll; }

 @SuppressWarnings("unused")
 public void setGeneralConfigDeleteAll(final Boolean deleteAll) { this.generalConfigDeleteAll = deleteAll; }

 @ApiDocumentation("Objects to delete: references: GeneralConfig.")
 @ManyToMany
 @XmlJavaTypeAdapter(GeneralConfigRefAdapter.class)
 public List<GeneralConfig> getGeneralConfigDelete() { return generalConfigDelete; }

 @SuppressWarnings("unused")
 public void setGeneralConfigDelete(final List<GeneralConfig> delete) { this.generalConfigDelete = delete; }

    // Script is the first group in the file whose insert list, update list, flag and delete list
    // all carry a key, here NO_LUA on each. LocalStorage, Directive and Visit are the other groups
    // tagged on all four members.
    @ApiDocumentation("Objects to insert: Script.")
    @SerializationConditional(exclude = "NO_LUA")
    @ElementCollection
    public List<Script> getScriptInsert() { return scriptInsert; }

    @SuppressWarnings("unused")
    public void setScriptInsert(final List<Script> scriptInsert) { this.scriptInsert = scriptInsert; }

    @ApiDocumentation("Objects to update: Script.")
    @SerializationConditional(exclude = "NO_LUA")
    @ElementCollection
    public List<Script> getScriptUpdate() { return scriptUpdate; }

    @SuppressWarnings("unused")
    public void setScriptUpdate(final List<Script> scriptUpdate) { this.scriptUpdate = scriptUpdate; }

    // The flag's NO_LUA key matches that of the lists, so all four Script members sit under one
    // condition.
    @ApiDocumentation("Whether to delete all objects of type: Script.")
    @SerializationConditional(exclude = "NO_LUA")
    @XmlAttribute
    public Boolean getScriptDeleteAll() { return scriptDeleteAll; }

    @SuppressWarnings("unused")
    public void setScriptDeleteAll(final Boolean deleteAll) { this.scriptDeleteAll = deleteAll; }

    // @SerializationConditional here sits beside the JPA and JAXB annotations, and
    // ScriptRefAdapter still converts each entry.
    @ApiDocumentation("Objects to delete: references: Script.")
    @SerializationConditional(exclude = "NO_LUA")
    @ManyToMany
    @XmlJavaTypeAdapter(ScriptRefAdapter.class)
    public List<Script> getScriptDelete() { return scriptDelete; }

    @SuppressWarnings("unused")
    public void setScriptDelete(final List<Script> delete) { this.scriptDelete = delete; }


    // CredDataTemplate is declared after Script in the fields but comes before Script in
    // propOrder, where it follows customDataConfig.
    @ApiDocumentation("Objects to insert: CredDataTemplate.")
    @ElementCollection
    public List<CredDataTemplate> getCredDataTemplateInsert() { return credDataTemplateInsert; }

    @SuppressWarnings("unused")
    public void setCredDataTemplateInsert(final List<CredDataTemplate> credDataTemplateInsert) { this.credDataTemplateInsert = credDataTemplateInsert; }

    @ApiDocumentation("Objects to update: CredDataTemplate.")
    @ElementCollection
    public List<CredDataTemplate> getCredDataTemplateUpdate() { return credDataTemplateUpdate; }

    @SuppressWarnings("unused")
    public void setCredDataTemplateUpdate(final List<CredDataTemplate> credDataTemplateUpdate) { this.credDataTemplateUpdate = credDataTemplateUpdate; }

    // Keyed NO_PSIA, which no other getter uses.
    @ApiDocumentation("Whether to delete all objects of type: CredDataTemplate.")
    @SerializationConditional(exclude = "NO_PSIA")
    @XmlAttribute
    public Boolean getCredDataTemplateDeleteAll() { return credDataTemplateDeleteAll; }

    @SuppressWarnings("unused")
    public void setCredDataTemplateDeleteAll(final Boolean deleteAll) { this.credDataTemplateDeleteAll = deleteAll; }

    @ApiDocumentation("Objects to delete: references: CredDataTemplate.")
    @ManyToMany
    @XmlJavaTypeAdapter(CredDataTemplateRefAdapter.class)
    public List<CredDataTemplate> getCredDataTemplateDelete() { return credDataTemplateDelete; }

    @SuppressWarnings("unused")
    public void setCredDataTemplateDelete(final List<CredDataTemplate> delete) { this.credDataTemplateDelete = delete; }


    // RepeatingPulseConfig keeps the standard shape, with its delete list converted by
    // RepeatingPulseConfigRefAdapter.
    @ApiDocumentation("Objects to insert: RepeatingPulseConfig.")
    @ElementCollection
    public List<RepeatingPulseConfig> getRepeatingPulseConfigInsert() { return repeatingPulseConfigInsert; }

    @SuppressWarnings("unused")
    public void setRepeatingPulseConfigInsert(final List<RepeatingPulseConfig> repeatingPulseConfigInsert) { this.repeatingPulseConfigInsert = repeatingPulseConfigInsert; }

    @ApiDocumentation("Objects to update: RepeatingPulseConfig.")
    @ElementCollection
    public List<RepeatingPulseConfig> getRepeatingPulseConfigUpdate() { return repeatingPulseConfigUpdate; }

    @SuppressWarnings("unused")
    public void setRepeatingPulseConfigUpdate(final List<RepeatingPulseConfig> repeatingPulseConfigUpdate) { this.repeatingPulseConfigUpdate = repeatingPulseConfigUpdate; }

    // One of the later flags with no serialization key, alongside those of EncryptionKeyRef, Hol,
    // CredReaderDisplayConfig and DeviceFile.
    @ApiDocumentation("Whether to delete all objects of type: RepeatingPulseConfig.")
    @XmlAttribute
    public Boolean getRepeatingPulseConfigDeleteAll() { return repeatingPulseConfigDeleteAll; }

    @SuppressWarnings("unused")
    public void setRepeatingPulseConfigDeleteAll(final Boolean deleteAll) { this.repeatingPulseConfigDeleteAll = deleteAll; }

    @ApiDocumentation("Objects to delete: references: RepeatingPulseConfig.")
    @ManyToMany
    @XmlJavaTypeAdapter(RepeatingPulseConfigRefAdapter.class)
    public List<RepeatingPulseConfig> getRepeatingPulseConfigDelete() { return repeatingPulseConfigDelete; }

    @SuppressWarnings("unused")
    public void setRepeatingPulseConfigDelete(final List<RepeatingPulseConfig> delete) { this.repeatingPulseConfigDelete = delete; }

   // Account objects are carried whole in the insert and update lists, as with every other type.
   @ApiDocumentation("Objects to insert: Account.")
   @ElementCollection
   public List<Account> getAccountInsert() { return accountInsert; }

   @SuppressWarnings("unused")
   public void setAccountInsert(final List<Account> accountInsert) { this.accountInsert = accountInsert; }

   @ApiDocumentation("Objects to update: Account.")
   @ElementCollection
   public List<Account> getAccountUpdate() { return accountUpdate; }

   @SuppressWarnings("unused")
   public void setAccountUpdate(final List<Account> accountUpdate) { this.accountUpdate = accountUpdate; }

   // Account's flag uses NO_DATA_UNUSED, as does the ExternalSystem flag next.
   @ApiDocumentation("Whether to delete all objects of type: Account.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getAccountDeleteAll() { return accountDeleteAll; }

   @SuppressWarnings("unused")
   public void setAccountDeleteAll(final Boolean deleteAll) { this.accountDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Account.")
   @ManyToMany
   @XmlJavaTypeAdapter(AccountRefAdapter.class)
   public List<Account> getAccountDelete() { return accountDelete; }

   @SuppressWarnings("unused")
   public void setAccountDelete(final List<Account> delete) { this.accountDelete = delete; }

   // ExternalSystem's group follows Account's in all three orderings: the fields, propOrder and
   // CLASSES.
   @ApiDocumentation("Objects to insert: ExternalSystem.")
   @ElementCollection
   public List<ExternalSystem> getExternalSystemInsert() { return externalSystemInsert; }

   @SuppressWarnings("unused")
   public void setExternalSystemInsert(final List<ExternalSystem> externalSystemInsert) { this.externalSystemInsert = externalSystemInsert; }

   @ApiDocumentation("Objects to update: ExternalSystem.")
   @ElementCollection
   public List<ExternalSystem> getExternalSystemUpdate() { return externalSystemUpdate; }

   @SuppressWarnings("unused")
   public void setExternalSystemUpdate(final List<ExternalSystem> externalSystemUpdate) { this.externalSystemUpdate = externalSystemUpdate; }

   // NO_DATA_UNUSED, shared with Account's flag just above.
   @ApiDocumentation("Whether to delete all objects of type: ExternalSystem.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getExternalSystemDeleteAll() { return externalSystemDeleteAll; }

   @SuppressWarnings("unused")
   public void setExternalSystemDeleteAll(final Boolean deleteAll) { this.externalSystemDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: ExternalSystem.")
   @ManyToMany
   @XmlJavaTypeAdapter(ExternalSystemRefAdapter.class)
   public List<ExternalSystem> getExternalSystemDelete() { return externalSystemDelete; }

   @SuppressWarnings("unused")
   public void setExternalSystemDelete(final List<ExternalSystem> delete) { this.externalSystemDelete = delete; }

   // CredDesign and CredDesignStaticImage are two separate groups that share one flag key and sit
   // next to each other throughout.
   @ApiDocumentation("Objects to insert: CredDesign.")
   @ElementCollection
   public List<CredDesign> getCredDesignInsert() { return credDesignInsert; }

   @SuppressWarnings("unused")
   public void setCredDesignInsert(final List<CredDesign> credDesignInsert) { this.credDesignInsert = credDesignInsert; }

   @ApiDocumentation("Objects to update: CredDesign.")
   @ElementCollection
   public List<CredDesign> getCredDesignUpdate() { return credDesignUpdate; }

   @SuppressWarnings("unused")
   public void setCredDesignUpdate(final List<CredDesign> credDesignUpdate) { this.credDesignUpdate = credDesignUpdate; }

   // Keyed NO_DATA_CRED_DESIGN, which is also used by the CredDesignStaticImage flag and nowhere
   // else.
   @ApiDocumentation("Whether to delete all objects of type: CredDesign.")
   @SerializationConditional(exclude = "NO_DATA_CRED_DESIGN")
   @XmlAttribute
   public Boolean getCredDesignDeleteAll() { return credDesignDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredDesignDeleteAll(final Boolean deleteAll) { this.credDesignDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredDesign.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredDesignRefAdapter.class)
   public List<CredDesign> getCredDesignDelete() { return credDesignDelete; }

   @SuppressWarnings("unused")
   public void setCredDesignDelete(final List<CredDesign> delete) { this.credDesignDelete = delete; }

   // Static images have their own insert, update and delete lists, so deleting a CredDesign here
   // does not list its images for deletion.
   @ApiDocumentation("Objects to insert: CredDesignStaticImage.")
   @ElementCollection
   public List<CredDesignStaticImage> getCredDesignStaticImageInsert() { return credDesignStaticImageInsert; }

   @SuppressWarnings("unused")
   public void setCredDesignStaticImageInsert(final List<CredDesignStaticImage> credDesignStaticImageInsert) { this.credDesignStaticImageInsert = credDesignStaticImageInsert; }

   @ApiDocumentation("Objects to update: CredDesignStaticImage.")
   @ElementCollection
   public List<CredDesignStaticImage> getCredDesignStaticImageUpdate() { return credDesignStaticImageUpdate; }

   @SuppressWarnings("unused")
   public void setCredDesignStaticImageUpdate(final List<CredDesignStaticImage> credDesignStaticImageUpdate) { this.credDesignStaticImageUpdate = credDesignStaticImageUpdate; }

   // Same NO_DATA_CRED_DESIGN key as the CredDesign flag.
   @ApiDocumentation("Whether to delete all objects of type: CredDesignStaticImage.")
   @SerializationConditional(exclude = "NO_DATA_CRED_DESIGN")
   @XmlAttribute
   public Boolean getCredDesignStaticImageDeleteAll() { return credDesignStaticImageDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredDesignStaticImageDeleteAll(final Boolean deleteAll) { this.credDesignStaticImageDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredDesignStaticImage.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredDesignStaticImageRefAdapter.class)
   public List<CredDesignStaticImage> getCredDesignStaticImageDelete() { return credDesignStaticImageDelete; }

   @SuppressWarnings("unused")
   public void setCredDesignStaticImageDelete(final List<CredDesignStaticImage> delete) { this.credDesignStaticImageDelete = delete; }

   // AnalogSensorRange keeps the standard shape, with deletes converted by
   // AnalogSensorRangeRefAdapter.
   @ApiDocumentation("Objects to insert: AnalogSensorRange.")
   @ElementCollection
   public List<AnalogSensorRange> getAnalogSensorRangeInsert() { return analogSensorRangeInsert; }

   @SuppressWarnings("unused")
   public void setAnalogSensorRangeInsert(final List<AnalogSensorRange> analogSensorRangeInsert) { this.analogSensorRangeInsert = analogSensorRangeInsert; }

   @ApiDocumentation("Objects to update: AnalogSensorRange.")
   @ElementCollection
   public List<AnalogSensorRange> getAnalogSensorRangeUpdate() { return analogSensorRangeUpdate; }

   @SuppressWarnings("unused")
   public void setAnalogSensorRangeUpdate(final List<AnalogSensorRange> analogSensorRangeUpdate) { this.analogSensorRangeUpdate = analogSensorRangeUpdate; }

   // Keyed NO_ANALOG_SENSOR_RANGE, which appears only here.
   @ApiDocumentation("Whether to delete all objects of type: AnalogSensorRange.")
   @SerializationConditional(exclude = "NO_ANALOG_SENSOR_RANGE")
   @XmlAttribute
   public Boolean getAnalogSensorRangeDeleteAll() { return analogSensorRangeDeleteAll; }

   @SuppressWarnings("unused")
   public void setAnalogSensorRangeDeleteAll(final Boolean deleteAll) { this.analogSensorRangeDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: AnalogSensorRange.")
   @ManyToMany
   @XmlJavaTypeAdapter(AnalogSensorRangeRefAdapter.class)
   public List<AnalogSensorRange> getAnalogSensorRangeDelete() { return analogSensorRangeDelete; }

   @SuppressWarnings("unused")
   public void setAnalogSensorRangeDelete(final List<AnalogSensorRange> delete) { this.analogSensorRangeDelete = delete; }

   // ExternalSync's lists are independent of ExternalSystem's, even though the two sit apart in
   // every ordering.
   @ApiDocumentation("Objects to insert: ExternalSync.")
   @ElementCollection
   public List<ExternalSync> getExternalSyncInsert() { return externalSyncInsert; }

   @SuppressWarnings("unused")
   public void setExternalSyncInsert(final List<ExternalSync> externalSyncInsert) { this.externalSyncInsert = externalSyncInsert; }

   @ApiDocumentation("Objects to update: ExternalSync.")
   @ElementCollection
   public List<ExternalSync> getExternalSyncUpdate() { return externalSyncUpdate; }

   @SuppressWarnings("unused")
   public void setExternalSyncUpdate(final List<ExternalSync> externalSyncUpdate) { this.externalSyncUpdate = externalSyncUpdate; }

   // NO_DATA_UNUSED once more.
   @ApiDocumentation("Whether to delete all objects of type: ExternalSync.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getExternalSyncDeleteAll() { return externalSyncDeleteAll; }

   @SuppressWarnings("unused")
   public void setExternalSyncDeleteAll(final Boolean deleteAll) { this.externalSyncDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: ExternalSync.")
   @ManyToMany
   @XmlJavaTypeAdapter(ExternalSyncRefAdapter.class)
   public List<ExternalSync> getExternalSyncDelete() { return externalSyncDelete; }

   @SuppressWarnings("unused")
   public void setExternalSyncDelete(final List<ExternalSync> delete) { this.externalSyncDelete = delete; }

   // MapView objects travel whole in the insert and update lists, and by adapter in the delete
   // list.
   @ApiDocumentation("Objects to insert: MapView.")
   @ElementCollection
   public List<MapView> getMapViewInsert() { return mapViewInsert; }

   @SuppressWarnings("unused")
   public void setMapViewInsert(final List<MapView> mapViewInsert) { this.mapViewInsert = mapViewInsert; }

   @ApiDocumentation("Objects to update: MapView.")
   @ElementCollection
   public List<MapView> getMapViewUpdate() { return mapViewUpdate; }

   @SuppressWarnings("unused")
   public void setMapViewUpdate(final List<MapView> mapViewUpdate) { this.mapViewUpdate = mapViewUpdate; }

   // Keyed NO_DATA_MAP_VIEW, which no other getter uses.
   @ApiDocumentation("Whether to delete all objects of type: MapView.")
   @SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
   @XmlAttribute
   public Boolean getMapViewDeleteAll() { return mapViewDeleteAll; }

   @SuppressWarnings("unused")
   public void setMapViewDeleteAll(final Boolean deleteAll) { this.mapViewDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: MapView.")
   @ManyToMany
   @XmlJavaTypeAdapter(MapViewRefAdapter.class)
   public List<MapView> getMapViewDelete() { return mapViewDelete; }

   @SuppressWarnings("unused")
   public void setMapViewDelete(final List<MapView> delete) { this.mapViewDelete = delete; }

   // VideoGrid follows MapView in the fields, in propOrder and in CLASSES.
   @ApiDocumentation("Objects to insert: VideoGrid.")
   @ElementCollection
   public List<VideoGrid> getVideoGridInsert() { return videoGridInsert; }

   @SuppressWarnings("unused")
   public void setVideoGridInsert(final List<VideoGrid> videoGridInsert) { this.videoGridInsert = videoGridInsert; }

   @ApiDocumentation("Objects to update: VideoGrid.")
   @ElementCollection
   public List<VideoGrid> getVideoGridUpdate() { return videoGridUpdate; }

   @SuppressWarnings("unused")
   public void setVideoGridUpdate(final List<VideoGrid> videoGridUpdate) { this.videoGridUpdate = videoGridUpdate; }

   // VideoGrid's flag uses NO_DATA_UNUSED.
   @ApiDocumentation("Whether to delete all objects of type: VideoGrid.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getVideoGridDeleteAll() { return videoGridDeleteAll; }

   @SuppressWarnings("unused")
   public void setVideoGridDeleteAll(final Boolean deleteAll) { this.videoGridDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: VideoGrid.")
   @ManyToMany
   @XmlJavaTypeAdapter(VideoGridRefAdapter.class)
   public List<VideoGrid> getVideoGridDelete() { return videoGridDelete; }

   @SuppressWarnings("unused")
   public void setVideoGridDelete(final List<VideoGrid> delete) { this.videoGridDelete = delete; }

   // EncryptionKeyRef's insert and update lists carry full EncryptionKeyRef objects.
   @ApiDocumentation("Objects to insert: EncryptionKeyRef.")
   @ElementCollection
   public List<EncryptionKeyRef> getEncryptionKeyRefInsert() { return encryptionKeyRefInsert; }

   @SuppressWarnings("unused")
   public void setEncryptionKeyRefInsert(final List<EncryptionKeyRef> encryptionKeyRefInsert) { this.encryptionKeyRefInsert = encryptionKeyRefInsert; }

   @ApiDocumentation("Objects to update: EncryptionKeyRef.")
   @ElementCollection
   public List<EncryptionKeyRef> getEncryptionKeyRefUpdate() { return encryptionKeyRefUpdate; }

   @SuppressWarnings("unused")
   public void setEncryptionKeyRefUpdate(final List<EncryptionKeyRef> encryptionKeyRefUpdate) { this.encryptionKeyRefUpdate = encryptionKeyRefUpdate; }

   // Untagged flag. A null value leaves the encryptionKeyRefDeleteAll attribute out of the XML.
   @ApiDocumentation("Whether to delete all objects of type: EncryptionKeyRef.")
   @XmlAttribute
   public Boolean getEncryptionKeyRefDeleteAll() { return encryptionKeyRefDeleteAll; }

   @SuppressWarnings("unused")
   public void setEncryptionKeyRefDeleteAll(final Boolean deleteAll) { this.encryptionKeyRefDeleteAll = deleteAll; }

   // Each entry goes through EncryptionKeyRefRefAdapter before it reaches the XML.
   @ApiDocumentation("Objects to delete: references: EncryptionKeyRef.")
   @ManyToMany
   @XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
   public List<EncryptionKeyRef> getEncryptionKeyRefDelete() { return encryptionKeyRefDelete; }

   @SuppressWarnings("unused")
   public void setEncryptionKeyRefDelete(final List<EncryptionKeyRef> delete) { this.encryptionKeyRefDelete = delete; }

   // CredPhoto and CredHolderPhoto are separate groups, and their flags carry different keys.
   @ApiDocumentation("Objects to insert: CredPhoto.")
   @ElementCollection
   public List<CredPhoto> getCredPhotoInsert() { return credPhotoInsert; }

   @SuppressWarnings("unused")
   public void setCredPhotoInsert(final List<CredPhoto> credPhotoInsert) { this.credPhotoInsert = credPhotoInsert; }

   @ApiDocumentation("Objects to update: CredPhoto.")
   @ElementCollection
   public List<CredPhoto> getCredPhotoUpdate() { return credPhotoUpdate; }

   @SuppressWarnings("unused")
   public void setCredPhotoUpdate(final List<CredPhoto> credPhotoUpdate) { this.credPhotoUpdate = credPhotoUpdate; }

   // Keyed NO_CRED_PHOTO, whereas CredHolderPhoto's flag is keyed NO_DATA_CRED_HOLDER.
   @ApiDocumentation("Whether to delete all objects of type: CredPhoto.")
   @SerializationConditional(exclude = "NO_CRED_PHOTO")
   @XmlAttribute
   public Boolean getCredPhotoDeleteAll() { return credPhotoDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredPhotoDeleteAll(final Boolean deleteAll) { this.credPhotoDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredPhoto.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredPhotoRefAdapter.class)
   public List<CredPhoto> getCredPhotoDelete() { return credPhotoDelete; }

   @SuppressWarnings("unused")
   public void setCredPhotoDelete(final List<CredPhoto> delete) { this.credPhotoDelete = delete; }

   // CredSignature's lists carry no key, in line with most groups.
   @ApiDocumentation("Objects to insert: CredSignature.")
   @ElementCollection
   public List<CredSignature> getCredSignatureInsert() { return credSignatureInsert; }

   @SuppressWarnings("unused")
   public void setCredSignatureInsert(final List<CredSignature> credSignatureInsert) { this.credSignatureInsert = credSignatureInsert; }

   @ApiDocumentation("Objects to update: CredSignature.")
   @ElementCollection
   public List<CredSignature> getCredSignatureUpdate() { return credSignatureUpdate; }

   @SuppressWarnings("unused")
   public void setCredSignatureUpdate(final List<CredSignature> credSignatureUpdate) { this.credSignatureUpdate = credSignatureUpdate; }

   // NO_DATA_UNUSED, the same key as the CredHolderSignature flag.
   @ApiDocumentation("Whether to delete all objects of type: CredSignature.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCredSignatureDeleteAll() { return credSignatureDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredSignatureDeleteAll(final Boolean deleteAll) { this.credSignatureDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredSignature.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredSignatureRefAdapter.class)
   public List<CredSignature> getCredSignatureDelete() { return credSignatureDelete; }

   @SuppressWarnings("unused")
   public void setCredSignatureDelete(final List<CredSignature> delete) { this.credSignatureDelete = delete; }

   // CredHolderPhoto sits after CredSignature in all three orderings, not next to CredHolder.
   @ApiDocumentation("Objects to insert: CredHolderPhoto.")
   @ElementCollection
   public List<CredHolderPhoto> getCredHolderPhotoInsert() { return credHolderPhotoInsert; }

   @SuppressWarnings("unused")
   public void setCredHolderPhotoInsert(final List<CredHolderPhoto> credHolderPhotoInsert) { this.credHolderPhotoInsert = credHolderPhotoInsert; }

   @ApiDocumentation("Objects to update: CredHolderPhoto.")
   @ElementCollection
   public List<CredHolderPhoto> getCredHolderPhotoUpdate() { return credHolderPhotoUpdate; }

   @SuppressWarnings("unused")
   public void setCredHolderPhotoUpdate(final List<CredHolderPhoto> credHolderPhotoUpdate) { this.credHolderPhotoUpdate = credHolderPhotoUpdate; }

   // Keyed NO_DATA_CRED_HOLDER, tying this flag to the CredHolder and CredHolderType flags.
   @ApiDocumentation("Whether to delete all objects of type: CredHolderPhoto.")
   @SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
   @XmlAttribute
   public Boolean getCredHolderPhotoDeleteAll() { return credHolderPhotoDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredHolderPhotoDeleteAll(final Boolean deleteAll) { this.credHolderPhotoDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredHolderPhoto.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredHolderPhotoRefAdapter.class)
   public List<CredHolderPhoto> getCredHolderPhotoDelete() { return credHolderPhotoDelete; }

   @SuppressWarnings("unused")
   public void setCredHolderPhotoDelete(final List<CredHolderPhoto> delete) { this.credHolderPhotoDelete = delete; }

   // CredHolderSignature belongs with the CredHolder types by name, but its flag follows a
   // different key.
   @ApiDocumentation("Objects to insert: CredHolderSignature.")
   @ElementCollection
   public List<CredHolderSignature> getCredHolderSignatureInsert() { return credHolderSignatureInsert; }

   @SuppressWarnings("unused")
   public void setCredHolderSignatureInsert(final List<CredHolderSignature> credHolderSignatureInsert) { this.credHolderSignatureInsert = credHolderSignatureInsert; }

   @ApiDocumentation("Objects to update: CredHolderSignature.")
   @ElementCollection
   public List<CredHolderSignature> getCredHolderSignatureUpdate() { return credHolderSignatureUpdate; }

   @SuppressWarnings("unused")
   public void setCredHolderSignatureUpdate(final List<CredHolderSignature> credHolderSignatureUpdate) { this.credHolderSignatureUpdate = credHolderSignatureUpdate; }

   // NO_DATA_UNUSED here, not NO_DATA_CRED_HOLDER.
   @ApiDocumentation("Whether to delete all objects of type: CredHolderSignature.")
   @SerializationConditional(exclude = "NO_DATA_UNUSED")
   @XmlAttribute
   public Boolean getCredHolderSignatureDeleteAll() { return credHolderSignatureDeleteAll; }

   @SuppressWarnings("unused")
   public void setCredHolderSignatureDeleteAll(final Boolean deleteAll) { this.credHolderSignatureDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: CredHolderSignature.")
   @ManyToMany
   @XmlJavaTypeAdapter(CredHolderSignatureRefAdapter.class)
   public List<CredHolderSignature> getCredHolderSignatureDelete() { return credHolderSignatureDelete; }

   @SuppressWarnings("unused")
   public void setCredHolderSignatureDelete(final List<CredHolderSignature> delete) { this.credHolderSignatureDelete = delete; }

   // BioSampleData objects are carried whole, with deletes converted by BioSampleDataRefAdapter.
   @ApiDocumentation("Objects to insert: BioSampleData.")
   @ElementCollection
   public List<BioSampleData> getBioSampleDataInsert() { return bioSampleDataInsert; }

   @SuppressWarnings("unused")
   public void setBioSampleDataInsert(final List<BioSampleData> bioSampleDataInsert) { this.bioSampleDataInsert = bioSampleDataInsert; }

   @ApiDocumentation("Objects to update: BioSampleData.")
   @ElementCollection
   public List<BioSampleData> getBioSampleDataUpdate() { return bioSampleDataUpdate; }

   @SuppressWarnings("unused")
   public void setBioSampleDataUpdate(final List<BioSampleData> bioSampleDataUpdate) { this.bioSampleDataUpdate = bioSampleDataUpdate; }

   // Keyed NO_BIOMETRICS, which appears only on this flag.
   @ApiDocumentation("Whether to delete all objects of type: BioSampleData.")
   @SerializationConditional(exclude = "NO_BIOMETRICS")
   @XmlAttribute
   public Boolean getBioSampleDataDeleteAll() { return bioSampleDataDeleteAll; }

   @SuppressWarnings("unused")
   public void setBioSampleDataDeleteAll(final Boolean deleteAll) { this.bioSampleDataDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: BioSampleData.")
   @ManyToMany
   @XmlJavaTypeAdapter(BioSampleDataRefAdapter.class)
   public List<BioSampleData> getBioSampleDataDelete() { return bioSampleDataDelete; }

   @SuppressWarnings("unused")
   public void setBioSampleDataDelete(final List<BioSampleData> delete) { this.bioSampleDataDelete = delete; }

   // Hol's group comes after BioSampleData here, in propOrder and in CLASSES, far from HolCal and
   // HolType.
   @ApiDocumentation("Objects to insert: Hol.")
   @ElementCollection
   public List<Hol> getHolInsert() { return holInsert; }

   @SuppressWarnings("unused")
   public void setHolInsert(final List<Hol> holInsert) { this.holInsert = holInsert; }

   @ApiDocumentation("Objects to update: Hol.")
   @ElementCollection
   public List<Hol> getHolUpdate() { return holUpdate; }

   @SuppressWarnings("unused")
   public void setHolUpdate(final List<Hol> holUpdate) { this.holUpdate = holUpdate; }

   // Untagged, like the HolCal and HolType flags.
   @ApiDocumentation("Whether to delete all objects of type: Hol.")
   @XmlAttribute
   public Boolean getHolDeleteAll() { return holDeleteAll; }

   @SuppressWarnings("unused")
   public void setHolDeleteAll(final Boolean deleteAll) { this.holDeleteAll = deleteAll; }

   @ApiDocumentation("Objects to delete: references: Hol.")
   @ManyToMany
   @XmlJavaTypeAdapter(HolRefAdapter.class)
   public List<Hol> getHolDelete() { return holDelete; }

   @SuppressWarnings("unused")
   public void setHolDelete(final List<Hol> delete) { this.holDelete = delete; }

    // Report's accessors keep the standard mapping; from here on many setters use block bodies
    // instead of one-line bodies, which changes only the layout.
    @ApiDocumentation("Objects to insert: Report.")
    @ElementCollection
    public List<Report> getReportInsert() { return reportInsert; }

    @SuppressWarnings("unused")
    public void setReportInsert(final List<Report> reportInsert)
   {
      this.reportInsert = reportInsert;
   }

    @ApiDocumentation("Objects to update: Report.")
    @ElementCollection
    public List<Report> getReportUpdate() { return reportUpdate; }

    @SuppressWarnings("unused")
    public void setReportUpdate(final List<Report> reportUpdate)
   {
      this.reportUpdate = reportUpdate;
   }

    // Keyed NO_REPORT, used by no other getter.
    @ApiDocumentation("Whether to delete all objects of type: Report.")
    @SerializationConditional(exclude = "NO_REPORT")
    @XmlAttribute
    public Boolean getReportDeleteAll() { return reportDeleteAll; }

    @SuppressWarnings("unused")
    public void setReportDeleteAll(final Boolean reportDeleteAll)
   {
      this.reportDeleteAll = reportDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: Report.")
    @ManyToMany
    @XmlJavaTypeAdapter(ReportRefAdapter.class)
    public List<Report> getReportDelete() { return reportDelete; }

    @SuppressWarnings("unused")
    public void setReportDelete(final List<Report> reportDelete)
   {
      this.reportDelete = reportDelete;
   }

    // MailDistributionList follows Report in the fields, in propOrder and in CLASSES.
    @ApiDocumentation("Objects to insert: MailDistributionList.")
    @ElementCollection
    public List<MailDistributionList> getMailDistributionListInsert() { return mailDistributionListInsert; }

    @SuppressWarnings("unused")
    public void setMailDistributionListInsert(final List<MailDistributionList> mailDistributionListInsert)
   {
      this.mailDistributionListInsert = mailDistributionListInsert;
   }

    @ApiDocumentation("Objects to update: MailDistributionList.")
    @ElementCollection
    public List<MailDistributionList> getMailDistributionListUpdate() { return mailDistributionListUpdate; }

    @SuppressWarnings("unused")
    public void setMailDistributionListUpdate(final List<MailDistributionList> mailDistributionListUpdate)
   {
      this.mailDistributionListUpdate = mailDistributionListUpdate;
   }

    // Keyed NO_MAIL_DISTRIBUTION_LIST, which appears only here.
    @ApiDocumentation("Whether to delete all objects of type: MailDistributionList.")
    @SerializationConditional(exclude = "NO_MAIL_DISTRIBUTION_LIST")
    @XmlAttribute
    public Boolean getMailDistributionListDeleteAll() { return mailDistributionListDeleteAll; }

    @SuppressWarnings("unused")
    public void setMailDistributionListDeleteAll(final Boolean mailDistributionListDeleteAll)
   {
      this.mailDistributionListDeleteAll = mailDistributionListDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: MailDistributionList.")
    @ManyToMany
    @XmlJavaTypeAdapter(MailDistributionListRefAdapter.class)
    public List<MailDistributionList> getMailDistributionListDelete() { return mailDistributionListDelete; }

    @SuppressWarnings("unused")
    public void setMailDistributionListDelete(final List<MailDistributionList> mailDistributionListDelete)
   {
      this.mailDistributionListDelete = mailDistributionListDelete;
   }

    // The getter getSoftwareUpdateUpdate yields the element name softwareUpdateUpdate, with
    // "Update" appearing twice because the type name already ends in it.
    @ApiDocumentation("Objects to insert: SoftwareUpdate.")
    @ElementCollection
    public List<SoftwareUpdate> getSoftwareUpdateInsert() { return softwareUpdateInsert; }

    @SuppressWarnings("unused")
    public void setSoftwareUpdateInsert(final List<SoftwareUpdate> softwareUpdateInsert)
   {
      this.softwareUpdateInsert = softwareUpdateInsert;
   }

    @ApiDocumentation("Objects to update: SoftwareUpdate.")
    @ElementCollection
    public List<SoftwareUpdate> getSoftwareUpdateUpdate() { return softwareUpdateUpdate; }

    @SuppressWarnings("unused")
    public void setSoftwareUpdateUpdate(final List<SoftwareUpdate> softwareUpdateUpdate)
   {
      this.softwareUpdateUpdate = softwareUpdateUpdate;
   }

    // Keyed NO_DATA_SOFTWARE_UPDATE, used only here.
    @ApiDocumentation("Whether to delete all objects of type: SoftwareUpdate.")
    @SerializationConditional(exclude = "NO_DATA_SOFTWARE_UPDATE")
    @XmlAttribute
    public Boolean getSoftwareUpdateDeleteAll() { return softwareUpdateDeleteAll; }

    @SuppressWarnings("unused")
    public void setSoftwareUpdateDeleteAll(final Boolean softwareUpdateDeleteAll)
   {
      this.softwareUpdateDeleteAll = softwareUpdateDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: SoftwareUpdate.")
    @ManyToMany
    @XmlJavaTypeAdapter(SoftwareUpdateRefAdapter.class)
    public List<SoftwareUpdate> getSoftwareUpdateDelete() { return softwareUpdateDelete; }

    @SuppressWarnings("unused")
    public void setSoftwareUpdateDelete(final List<SoftwareUpdate> softwareUpdateDelete)
   {
      this.softwareUpdateDelete = softwareUpdateDelete;
   }

    // CredReaderDisplayConfig keeps the standard four-member shape.
    @ApiDocumentation("Objects to insert: CredReaderDisplayConfig.")
    @ElementCollection
    public List<CredReaderDisplayConfig> getCredReaderDisplayConfigInsert() { return credReaderDisplayConfigInsert; }

    @SuppressWarnings("unused")
    public void setCredReaderDisplayConfigInsert(final List<CredReaderDisplayConfig> credReaderDisplayConfigInsert)
   {
      this.credReaderDisplayConfigInsert = credReaderDisplayConfigInsert;
   }

    @ApiDocumentation("Objects to update: CredReaderDisplayConfig.")
    @ElementCollection
    public List<CredReaderDisplayConfig> getCredReaderDisplayConfigUpdate() { return credReaderDisplayConfigUpdate; }

    @SuppressWarnings("unused")
    public void setCredReaderDisplayConfigUpdate(final List<CredReaderDisplayConfig> credReaderDisplayConfigUpdate)
   {
      this.credReaderDisplayConfigUpdate = credReaderDisplayConfigUpdate;
   }

    // Untagged flag, like the Cred and DataLayout flags.
    @ApiDocumentation("Whether to delete all objects of type: CredReaderDisplayConfig.")
    @XmlAttribute
    public Boolean getCredReaderDisplayConfigDeleteAll() { return credReaderDisplayConfigDeleteAll; }

    @SuppressWarnings("unused")
    public void setCredReaderDisplayConfigDeleteAll(final Boolean credReaderDisplayConfigDeleteAll)
   {
      this.credReaderDisplayConfigDeleteAll = credReaderDisplayConfigDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: CredReaderDisplayConfig.")
    @ManyToMany
    @XmlJavaTypeAdapter(CredReaderDisplayConfigRefAdapter.class)
    public List<CredReaderDisplayConfig> getCredReaderDisplayConfigDelete() { return credReaderDisplayConfigDelete; }

    @SuppressWarnings("unused")
    public void setCredReaderDisplayConfigDelete(final List<CredReaderDisplayConfig> credReaderDisplayConfigDelete)
   {
      this.credReaderDisplayConfigDelete = credReaderDisplayConfigDelete;
   }

    // DevDataTemplate's lists follow the standard mapping under the element names
    // devDataTemplateInsert and devDataTemplateUpdate.
    @ApiDocumentation("Objects to insert: DevDataTemplate.")
    @ElementCollection
    public List<DevDataTemplate> getDevDataTemplateInsert() { return devDataTemplateInsert; }

    // The parameters here are named dataTemplateInsert, dataTemplateUpdate and so on, without the
    // dev prefix, but each setter writes the devDataTemplate field its own name refers to.
    @SuppressWarnings("unused")
    public void setDevDataTemplateInsert(final List<DevDataTemplate> dataTemplateInsert)
   {
      this.devDataTemplateInsert = dataTemplateInsert;
   }

    @ApiDocumentation("Objects to update: DevDataTemplate.")
    @ElementCollection
    public List<DevDataTemplate> getDevDataTemplateUpdate() { return devDataTemplateUpdate; }

    @SuppressWarnings("unused")
    public void setDevDataTemplateUpdate(final List<DevDataTemplate> dataTemplateUpdate)
   {
      this.devDataTemplateUpdate = dataTemplateUpdate;
   }

    // Keyed NO_DATA_DEV_DATA_TEMPLATE, which no other getter uses.
    @ApiDocumentation("Whether to delete all objects of type: DevDataTemplate.")
    @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
    @XmlAttribute
    public Boolean getDevDataTemplateDeleteAll() { return devDataTemplateDeleteAll; }

    @SuppressWarnings("unused")
    public void setDevDataTemplateDeleteAll(final Boolean dataTemplateDeleteAll)
   {
      this.devDataTemplateDeleteAll = dataTemplateDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: DevDataTemplate.")
    @ManyToMany
    @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)
    public List<DevDataTemplate> getDevDataTemplateDelete() { return devDataTemplateDelete; }

    @SuppressWarnings("unused")
    public void setDevDataTemplateDelete(final List<DevDataTemplate> dataTemplateDelete)
   {
      this.devDataTemplateDelete = dataTemplateDelete;
   }

    // ThreatLvlPresentation keeps the standard shape, with deletes converted by
    // ThreatLvlPresentationRefAdapter.
    @ApiDocumentation("Objects to insert: ThreatLvlPresentation.")
    @ElementCollection
    public List<ThreatLvlPresentation> getThreatLvlPresentationInsert() { return threatLvlPresentationInsert; }

    @SuppressWarnings("unused")
    public void setThreatLvlPresentationInsert(final List<ThreatLvlPresentation> threatLvlPresentationInsert)
   {
      this.threatLvlPresentationInsert = threatLvlPresentationInsert;
   }

    @ApiDocumentation("Objects to update: ThreatLvlPresentation.")
    @ElementCollection
    public List<ThreatLvlPresentation> getThreatLvlPresentationUpdate() { return threatLvlPresentationUpdate; }

    @SuppressWarnings("unused")
    public void setThreatLvlPresentationUpdate(final List<ThreatLvlPresentation> threatLvlPresentationUpdate)
   {
      this.threatLvlPresentationUpdate = threatLvlPresentationUpdate;
   }

    // Keyed NO_THREAT_LVL, with @SerializationConditional placed before @ApiDocumentation, an
    // order that has no effect.
    @SerializationConditional(exclude = "NO_THREAT_LVL")
    @ApiDocumentation("Whether to delete all objects of type: ThreatLvlPresentation.")
    @XmlAttribute
    public Boolean getThreatLvlPresentationDeleteAll() { return threatLvlPresentationDeleteAll; }

    @SuppressWarnings("unused")
    public void setThreatLvlPresentationDeleteAll(final Boolean threatLvlPresentationDeleteAll)
   {
      this.threatLvlPresentationDeleteAll = threatLvlPresentationDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: ThreatLvlPresentation.")
    @ManyToMany
    @XmlJavaTypeAdapter(ThreatLvlPresentationRefAdapter.class)
    public List<ThreatLvlPresentation> getThreatLvlPresentationDelete() { return threatLvlPresentationDelete; }

    @SuppressWarnings("unused")
    public void setThreatLvlPresentationDelete(final List<ThreatLvlPresentation> threatLvlPresentationDelete)
   {
      this.threatLvlPresentationDelete = threatLvlPresentationDelete;
   }

    // LocalStorage is the second group whose four getters all carry a key, NO_LOCAL_STORAGE on
    // each.
    @ApiDocumentation("Objects to insert: LocalStorage.")
    @SerializationConditional(exclude = "NO_LOCAL_STORAGE")
    @ElementCollection
    public List<LocalStorage> getLocalStorageInsert()
   {
      return localStorageInsert;
   }

    // The parameter type is written as z9.om.LocalStorage, the same class the import names, so
    // this setter's type matches the getter's List<LocalStorage> as JavaBeans pairing requires.
    @SuppressWarnings("unused")
    public void setLocalStorageInsert(final List<z9.om.LocalStorage> localStorageInsert)
   {
      this.localStorageInsert = localStorageInsert;
   }

    @ApiDocumentation("Objects to update: LocalStorage.")
    @SerializationConditional(exclude = "NO_LOCAL_STORAGE")
    @ElementCollection
    public List<LocalStorage> getLocalStorageUpdate()
   {
      return localStorageUpdate;
   }

    @SuppressWarnings("unused")
    public void setLocalStorageUpdate(final List<z9.om.LocalStorage> localStorageUpdate)
   {
      this.localStorageUpdate = localStorageUpdate;
   }

    // The flag shares NO_LOCAL_STORAGE with the lists, so the whole group follows one condition.
    @ApiDocumentation("Whether to delete all objects of type: LocalStorage.")
    @SerializationConditional(exclude = "NO_LOCAL_STORAGE")
    @XmlAttribute
    public Boolean getLocalStorageDeleteAll()
   {
      return localStorageDeleteAll;
   }

    @SuppressWarnings("unused")
    public void setLocalStorageDeleteAll(final Boolean localStorageDeleteAll)
   {
      this.localStorageDeleteAll = localStorageDeleteAll;
   }

    // Even with the key present, each entry still passes through LocalStorageRefAdapter.
    @ApiDocumentation("Objects to delete: references: LocalStorage.")
    @SerializationConditional(exclude = "NO_LOCAL_STORAGE")
    @ManyToMany
    @XmlJavaTypeAdapter(LocalStorageRefAdapter.class)
    public List<LocalStorage> getLocalStorageDelete()
   {
      return localStorageDelete;
   }

    @SuppressWarnings("unused")
    public void setLocalStorageDelete(final List<z9.om.LocalStorage> localStorageDelete)
   {
      this.localStorageDelete = localStorageDelete;
   }

    // IncidentWorkflow's lists carry no key.
    @ApiDocumentation("Objects to insert: IncidentWorkflow.")
    @ElementCollection
    public List<IncidentWorkflow> getIncidentWorkflowInsert() { return incidentWorkflowInsert; }

    @SuppressWarnings("unused")
    public void setIncidentWorkflowInsert(final List<IncidentWorkflow> incidentWorkflowInsert)
   {
      this.incidentWorkflowInsert = incidentWorkflowInsert;
   }

    @ApiDocumentation("Objects to update: IncidentWorkflow.")
    @ElementCollection
    public List<IncidentWorkflow> getIncidentWorkflowUpdate() { return incidentWorkflowUpdate; }

    @SuppressWarnings("unused")
    public void setIncidentWorkflowUpdate(final List<IncidentWorkflow> incidentWorkflowUpdate)
   {
      this.incidentWorkflowUpdate = incidentWorkflowUpdate;
   }

    // NO_DATA_UNUSED on the flag, as with the Screen flag that follows.
    @ApiDocumentation("Whether to delete all objects of type: IncidentWorkflow.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @XmlAttribute
    public Boolean getIncidentWorkflowDeleteAll() { return incidentWorkflowDeleteAll; }

    @SuppressWarnings("unused")
    public void setIncidentWorkflowDeleteAll(final Boolean incidentWorkflowDeleteAll)
   {
      this.incidentWorkflowDeleteAll = incidentWorkflowDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: IncidentWorkflow.")
    @ManyToMany
    @XmlJavaTypeAdapter(IncidentWorkflowRefAdapter.class)
    public List<IncidentWorkflow> getIncidentWorkflowDelete() { return incidentWorkflowDelete; }

    @SuppressWarnings("unused")
    public void setIncidentWorkflowDelete(final List<IncidentWorkflow> incidentWorkflowDelete)
   {
      this.incidentWorkflowDelete = incidentWorkflowDelete;
   }

    // Screen's insert and update lists hold full Screen objects.
    @ApiDocumentation("Objects to insert: Screen.")
    @ElementCollection
    public List<Screen> getScreenInsert() { return screenInsert; }

    @SuppressWarnings("unused")
    public void setScreenInsert(final List<Screen> screenInsert)
   {
      this.screenInsert = screenInsert;
   }

    @ApiDocumentation("Objects to update: Screen.")
    @ElementCollection
    public List<Screen> getScreenUpdate() { return screenUpdate; }

    @SuppressWarnings("unused")
    public void setScreenUpdate(final List<Screen> screenUpdate)
   {
      this.screenUpdate = screenUpdate;
   }

    // NO_DATA_UNUSED again.
    @ApiDocumentation("Whether to delete all objects of type: Screen.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @XmlAttribute
    public Boolean getScreenDeleteAll() { return screenDeleteAll; }

    @SuppressWarnings("unused")
    public void setScreenDeleteAll(final Boolean screenDeleteAll)
   {
      this.screenDeleteAll = screenDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: Screen.")
    @ManyToMany
    @XmlJavaTypeAdapter(ScreenRefAdapter.class)
    public List<Screen> getScreenDelete() { return screenDelete; }

    @SuppressWarnings("unused")
    public void setScreenDelete(final List<Screen> screenDelete)
   {
      this.screenDelete = screenDelete;
   }

    // AppCredPrefs keeps the standard shape, with deletes converted by AppCredPrefsRefAdapter.
    @ApiDocumentation("Objects to insert: AppCredPrefs.")
    @ElementCollection
    public List<AppCredPrefs> getAppCredPrefsInsert() { return appCredPrefsInsert; }

    @SuppressWarnings("unused")
    public void setAppCredPrefsInsert(final List<AppCredPrefs> appCredPrefsInsert)
   {
      this.appCredPrefsInsert = appCredPrefsInsert;
   }

    @ApiDocumentation("Objects to update: AppCredPrefs.")
    @ElementCollection
    public List<AppCredPrefs> getAppCredPrefsUpdate() { return appCredPrefsUpdate; }

    @SuppressWarnings("unused")
    public void setAppCredPrefsUpdate(final List<AppCredPrefs> appCredPrefsUpdate)
   {
      this.appCredPrefsUpdate = appCredPrefsUpdate;
   }

    // NO_DATA_MULTIFLOW, the fifth of the six flags with this key.
    @ApiDocumentation("Whether to delete all objects of type: AppCredPrefs.")
    @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
    @XmlAttribute
    public Boolean getAppCredPrefsDeleteAll() { return appCredPrefsDeleteAll; }

    @SuppressWarnings("unused")
    public void setAppCredPrefsDeleteAll(final Boolean appCredPrefsDeleteAll)
   {
      this.appCredPrefsDeleteAll = appCredPrefsDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: AppCredPrefs.")
    @ManyToMany
    @XmlJavaTypeAdapter(AppCredPrefsRefAdapter.class)
    public List<AppCredPrefs> getAppCredPrefsDelete() { return appCredPrefsDelete; }

    @SuppressWarnings("unused")
    public void setAppCredPrefsDelete(final List<AppCredPrefs> appCredPrefsDelete)
   {
      this.appCredPrefsDelete = appCredPrefsDelete;
   }

    // MultiCredDoorAccessRestriction's long element names come straight from its getter names.
    @ApiDocumentation("Objects to insert: MultiCredDoorAccessRestriction.")
    @ElementCollection
    public List<MultiCredDoorAccessRestriction> getMultiCredDoorAccessRestrictionInsert() { return multiCredDoorAccessRestrictionInsert; }

    @SuppressWarnings("unused")
    public void setMultiCredDoorAccessRestrictionInsert(final List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionInsert)
   {
      this.multiCredDoorAccessRestrictionInsert = multiCredDoorAccessRestrictionInsert;
   }

    @ApiDocumentation("Objects to update: MultiCredDoorAccessRestriction.")
    @ElementCollection
    public List<MultiCredDoorAccessRestriction> getMultiCredDoorAccessRestrictionUpdate() { return multiCredDoorAccessRestrictionUpdate; }

    @SuppressWarnings("unused")
    public void setMultiCredDoorAccessRestrictionUpdate(final List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionUpdate)
   {
      this.multiCredDoorAccessRestrictionUpdate = multiCredDoorAccessRestrictionUpdate;
   }

    // Keyed NO_MULTI_CRED, which appears only here.
    @ApiDocumentation("Whether to delete all objects of type: MultiCredDoorAccessRestriction.")
    @SerializationConditional(exclude = "NO_MULTI_CRED")
    @XmlAttribute
    public Boolean getMultiCredDoorAccessRestrictionDeleteAll() { return multiCredDoorAccessRestrictionDeleteAll; }

    @SuppressWarnings("unused")
    public void setMultiCredDoorAccessRestrictionDeleteAll(final Boolean multiCredDoorAccessRestrictionDeleteAll)
   {
      this.multiCredDoorAccessRestrictionDeleteAll = multiCredDoorAccessRestrictionDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: MultiCredDoorAccessRestriction.")
    @ManyToMany
    @XmlJavaTypeAdapter(MultiCredDoorAccessRestrictionRefAdapter.class)
    public List<MultiCredDoorAccessRestriction> getMultiCredDoorAccessRestrictionDelete() { return multiCredDoorAccessRestrictionDelete; }

    @SuppressWarnings("unused")
    public void setMultiCredDoorAccessRestrictionDelete(final List<MultiCredDoorAccessRestriction> multiCredDoorAccessRestrictionDelete)
   {
      this.multiCredDoorAccessRestrictionDelete = multiCredDoorAccessRestrictionDelete;
   }

    // AppClient follows MultiCredDoorAccessRestriction in all three orderings.
    @ApiDocumentation("Objects to insert: AppClient.")
    @ElementCollection
    public List<AppClient> getAppClientInsert() { return appClientInsert; }

    @SuppressWarnings("unused")
    public void setAppClientInsert(final List<AppClient> appClientInsert)
   {
      this.appClientInsert = appClientInsert;
   }

    @ApiDocumentation("Objects to update: AppClient.")
    @ElementCollection
    public List<AppClient> getAppClientUpdate() { return appClientUpdate; }

    @SuppressWarnings("unused")
    public void setAppClientUpdate(final List<AppClient> appClientUpdate)
   {
      this.appClientUpdate = appClientUpdate;
   }

    // The last of the six NO_DATA_MULTIFLOW flags.
    @ApiDocumentation("Whether to delete all objects of type: AppClient.")
    @SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
    @XmlAttribute
    public Boolean getAppClientDeleteAll() { return appClientDeleteAll; }

    @SuppressWarnings("unused")
    public void setAppClientDeleteAll(final Boolean appClientDeleteAll)
   {
      this.appClientDeleteAll = appClientDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: AppClient.")
    @ManyToMany
    @XmlJavaTypeAdapter(AppClientRefAdapter.class)
    public List<AppClient> getAppClientDelete() { return appClientDelete; }

    @SuppressWarnings("unused")
    public void setAppClientDelete(final List<AppClient> appClientDelete)
   {
      this.appClientDelete = appClientDelete;
   }

    // Site and ExternalAccount sit together and their flags share one key.
    @ApiDocumentation("Objects to insert: Site.")
    @ElementCollection
    public List<Site> getSiteInsert() { return siteInsert; }

    @SuppressWarnings("unused")
    public void setSiteInsert(final List<Site> siteInsert)
   {
      this.siteInsert = siteInsert;
   }

    @ApiDocumentation("Objects to update: Site.")
    @ElementCollection
    public List<Site> getSiteUpdate() { return siteUpdate; }

    @SuppressWarnings("unused")
    public void setSiteUpdate(final List<Site> siteUpdate)
   {
      this.siteUpdate = siteUpdate;
   }

    // This key is shared with the ExternalAccount flag and no other getter.
    @ApiDocumentation("Whether to delete all objects of type: Site.")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    @XmlAttribute
    public Boolean getSiteDeleteAll() { return siteDeleteAll; }

    @SuppressWarnings("unused")
    public void setSiteDeleteAll(final Boolean siteDeleteAll)
   {
      this.siteDeleteAll = siteDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: Site.")
    @ManyToMany
    @XmlJavaTypeAdapter(SiteRefAdapter.class)
    public List<Site> getSiteDelete() { return siteDelete; }

    @SuppressWarnings("unused")
    public void setSiteDelete(final List<Site> siteDelete)
   {
      this.siteDelete = siteDelete;
   }

    // ExternalAccount's lists carry no key; only the flag is tagged.
    @ApiDocumentation("Objects to insert: ExternalAccount.")
    @ElementCollection
    public List<ExternalAccount> getExternalAccountInsert() { return externalAccountInsert; }

    @SuppressWarnings("unused")
    public void setExternalAccountInsert(final List<ExternalAccount> externalAccountInsert)
   {
      this.externalAccountInsert = externalAccountInsert;
   }

    @ApiDocumentation("Objects to update: ExternalAccount.")
    @ElementCollection
    public List<ExternalAccount> getExternalAccountUpdate() { return externalAccountUpdate; }

    @SuppressWarnings("unused")
    public void setExternalAccountUpdate(final List<ExternalAccount> externalAccountUpdate)
   {
      this.externalAccountUpdate = externalAccountUpdate;
   }

    // Same key as the Site flag above.
    @ApiDocumentation("Whether to delete all objects of type: ExternalAccount.")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    @XmlAttribute
    public Boolean getExternalAccountDeleteAll() { return externalAccountDeleteAll; }

    @SuppressWarnings("unused")
    public void setExternalAccountDeleteAll(final Boolean externalAccountDeleteAll)
   {
      this.externalAccountDeleteAll = externalAccountDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: ExternalAccount.")
    @ManyToMany
    @XmlJavaTypeAdapter(ExternalAccountRefAdapter.class)
    public List<ExternalAccount> getExternalAccountDelete() { return externalAccountDelete; }

    @SuppressWarnings("unused")
    public void setExternalAccountDelete(final List<ExternalAccount> externalAccountDelete)
   {
      this.externalAccountDelete = externalAccountDelete;
   }

    // Directive is the third group with all four getters tagged, each with NO_LLM.
    @ApiDocumentation("Objects to insert: Directive.")
    @SerializationConditional(exclude = "NO_LLM")
    @ElementCollection
    public List<Directive> getDirectiveInsert() { return directiveInsert; }

    @SuppressWarnings("unused")
    public void setDirectiveInsert(final List<Directive> directiveInsert) { this.directiveInsert = directiveInsert; }

    @ApiDocumentation("Objects to update: Directive.")
    @SerializationConditional(exclude = "NO_LLM")
    @ElementCollection
    public List<Directive> getDirectiveUpdate() { return directiveUpdate; }

    @SuppressWarnings("unused")
    public void setDirectiveUpdate(final List<Directive> directiveUpdate) { this.directiveUpdate = directiveUpdate; }

    @ApiDocumentation("Whether to delete all objects of type: Directive.")
    @SerializationConditional(exclude = "NO_LLM")
    @XmlAttribute
    public Boolean getDirectiveDeleteAll() { return directiveDeleteAll; }

    // The parameter is named screenDeleteAll, yet the setter writes directiveDeleteAll and leaves
    // the Screen flag untouched.
    @SuppressWarnings("unused")
    public void setDirectiveDeleteAll(final Boolean screenDeleteAll) { this.directiveDeleteAll = screenDeleteAll; }

    @ApiDocumentation("Objects to delete: references: Directive.")
    @SerializationConditional(exclude = "NO_LLM")
    @ManyToMany
    @XmlJavaTypeAdapter(DirectiveRefAdapter.class)
    public List<Directive> getDirectiveDelete() { return directiveDelete; }

    // Likewise, screenDelete here fills directiveDelete only.
    @SuppressWarnings("unused")
    public void setDirectiveDelete(final List<Directive> screenDelete) { this.directiveDelete = screenDelete; }

    // DeviceFile's lists carry no key, and neither does its flag below.
    @ApiDocumentation("Objects to insert: DeviceFile.")
    @ElementCollection
    public List<DeviceFile> getDeviceFileInsert() { return deviceFileInsert; }

    @SuppressWarnings("unused")
    public void setDeviceFileInsert(final List<DeviceFile> deviceFileInsert)
   {
      this.deviceFileInsert = deviceFileInsert;
   }

    @ApiDocumentation("Objects to update: DeviceFile.")
    @ElementCollection
    public List<DeviceFile> getDeviceFileUpdate() { return deviceFileUpdate; }

    @SuppressWarnings("unused")
    public void setDeviceFileUpdate(final List<DeviceFile> deviceFileUpdate)
   {
      this.deviceFileUpdate = deviceFileUpdate;
   }

    // Untagged flag, as in the first five groups.
    @ApiDocumentation("Whether to delete all objects of type: DeviceFile.")
    @XmlAttribute
    public Boolean getDeviceFileDeleteAll() { return deviceFileDeleteAll; }

    // The screenDeleteAll parameter sets deviceFileDeleteAll; the Screen flag's field is not
    // touched.
    @SuppressWarnings("unused")
    public void setDeviceFileDeleteAll(final Boolean screenDeleteAll)
   {
      this.deviceFileDeleteAll = screenDeleteAll;
   }

    @ApiDocumentation("Objects to delete: references: DeviceFile.")
    @ManyToMany
    @XmlJavaTypeAdapter(DeviceFileRefAdapter.class)
    public List<DeviceFile> getDeviceFileDelete() { return deviceFileDelete; }

    // screenDelete fills deviceFileDelete only.
    @SuppressWarnings("unused")
    public void setDeviceFileDelete(final List<DeviceFile> screenDelete)
   {
      this.deviceFileDelete = screenDelete;
   }

    // Visit is the fourth group whose four getters are all tagged, and all four use
    // NO_DATA_UNUSED.
    @ApiDocumentation("Objects to insert: Visit.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @ElementCollection
    public List<Visit> getVisitInsert() { return visitInsert; }

    @SuppressWarnings("unused")
    public void setVisitInsert(final List<Visit> visitInsert)
    {
        this.visitInsert = visitInsert;
    }

    @ApiDocumentation("Objects to update: Visit.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @ElementCollection
    public List<Visit> getVisitUpdate() { return visitUpdate; }

    @SuppressWarnings("unused")
    public void setVisitUpdate(final List<Visit> visitUpdate)
    {
        this.visitUpdate = visitUpdate;
    }

    // The flag's NO_DATA_UNUSED key matches the one on the Visit lists.
    @ApiDocumentation("Whether to delete all objects of type: Visit.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @XmlAttribute
    public Boolean getVisitDeleteAll() { return visitDeleteAll; }

    @SuppressWarnings("unused")
    public void setVisitDeleteAll(final Boolean deleteAll)
    {
        this.visitDeleteAll = deleteAll;
    }

    // VisitRefAdapter converts each entry, and these are the last elements in propOrder.
    @ApiDocumentation("Objects to delete: references: Visit.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @ManyToMany
    @XmlJavaTypeAdapter(VisitRefAdapter.class)
    public List<Visit> getVisitDelete() { return visitDelete; }

    @SuppressWarnings("unused")
    public void setVisitDelete(final List<Visit> delete)
    {
        this.visitDelete = delete;
    }
}
