/*
 * Builds the starting data for one node as a single ordered list: supervisions, a key map, a
 * binary data format and its layout, app privileges, an admin credential and holder, holiday
 * calendars and types, location types, credential templates, reports, custom data and general
 * config, color and incident policies, and one controller. The controller setup depends on whether
 * switch API mode is on. Later objects point at earlier ones, such as the layout inside the switch
 * template and the admin privilege inside the admin credential. A separate upgrade step moves
 * credentials whose template is tagged CARD_PIN onto the template tagged DORMAKABA_SWITCH, when
 * the data from before the upgrade has no such template.
 */
package z9.brand.lockt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTimeZone;

import z9.brand.apollo.ApolloSupervisions;
import z9.brand.dormakaba.DormakabaDataFormats;
import z9.brand.dormakaba.DormakabaSwitchCredTemplates;
import z9.brand.korelock.KoreLockCredTemplates;
import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDataLayouts;
import z9.db.commondata.CommonDevs;
import z9.db.commondata.CommonHolCals;
import z9.db.commondata.CommonHolTypes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonLocTypes;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.DemoData;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.license.LicenseFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.Color;
import z9.om.ExternalAccount;
import z9.om.GeneralConfig;
import z9.om.Node;
import z9.om.Site;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.priv.AppPriv;
import z9.om.credholder.CredHolder;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomDataConfigElement;
import z9.om.custom.CustomDataConfigElementType;
import z9.om.custom.CustomizableType;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevUse;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.loc.LocType;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.presentation.Messages;
import z9.presentation.SoftwareVersion;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;
import z9.xml.ControllerRef;
import z9.xml.CredRef;
import z9.xml.CredTemplateRef;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class LocktInstallData01 extends SingleNodeDemoData {
  private static final boolean SUPPORT_UNIQUE_PIN_ONLY = false;
  /**
   * True unless the holder unique-PIN validator is disabled. It is copied as the pin-unique flag
   * into all three PIN-bearing templates built below: card PIN, switch and KoreLock.
   */
  private static final boolean REQUIRE_UNIQUE_PIN = !UniquePin_CredHolder_Validator.DISABLE;
  /**
   * Used as both the minimum and the maximum PIN length, so each template built here accepts PINs
   * of length exactly 4.
   */
  private static final int DEFAULT_PIN_LENGTH = 4;

  /**
   * Read once, when the class loads. Only the exact string "true" turns it on, and a missing
   * property counts as "false". When on, the card-PIN template loop runs over accounts rather than
   * accountsForDataCreation.
   */
  private static final boolean MULTI_ACCOUNT = NullSafe.equals(System.getProperty("MULTI_ACCOUNT", "false"), "true");
  private static final boolean INCLUDE_SINGLETON_CONTROLLER = true;

  private static final boolean SUPPORT_APOLLO = true;
  private static final boolean SUPPORT_ZKC5 = true;

  private static final String ADMIN_FIRST_NAME = "Admin";
  private static final String ADMIN_LAST_NAME = "Admin";

  private static final Logger logger = LogManager.getLogger(LocktInstallData01.class);

  public LocktInstallData01(Long nodeId, String nodeName) {
    super(nodeId, nodeName);
  }

  /**
   * Objects are returned in the order they are built. Several of them hold references to objects
   * built earlier in this method, so a new object has to be built after whatever it refers to.
   */
  @Override
  public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
    // The default follows the daemon config. For example, with the driver's run flag true and no
    // USE_DORMAKABA_SWITCH_API property, the fallback string is "true" and the API is used.
    // Setting the property to "false" overrides the default.
    boolean useDormakabaSwitchApiByDefault = false;
    if (daemonConfig.getDormakabaSwitchApiDriverConfig().isRun()) {
      logger.info("dormakabaSwitchApiDriverConfig.run=true, setting useDormakabaSwitchApiByDefault=true");
      useDormakabaSwitchApiByDefault = true;
    }
    boolean useDormakabaSwitchApi = NullSafe.equals(System.getProperty("USE_DORMAKABA_SWITCH_API", String.valueOf(useDormakabaSwitchApiByDefault)), "true");
    // Both names have defaults from the properties. They are only used to build the external
    // account and site in switch API mode.
    String siteName = properties.getProperty("siteName", SoftwareVersion.PRODUCT);
    String externalAccountName = properties.getProperty("externalAccountName", "Switch Account");
    if (useDormakabaSwitchApi) logger.info("useDormakabaSwitchApi=" + useDormakabaSwitchApi + " Using siteName=" + siteName + " externalAccountName=" + externalAccountName);
    List<Object> result = new ArrayList<>();
    StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
    // Nothing is ever added to this list here. accountsForDataCreation therefore holds one null,
    // and each loop over it runs once with a null account.
    List<Account> accounts = new ArrayList<>();
    // create the data - null stands for "no account" when there are no accounts
    List<Account> accountsForDataCreation = new ArrayList<>();
    if (accounts.isEmpty()) accountsForDataCreation.add(null);
    else accountsForDataCreation.addAll(accounts);

    // Assigned by the format block below before the template loop reads it.
    DataLayout dataLayout_DORMAKABA_SWITCH = null;

    // These seven supervision profiles and the automatic key map are added whatever the mode or
    // license.
    Supervision supervision_300_10K = ApolloSupervisions.STANDARD_300_10K();
    result.add(supervision_300_10K);
    Supervision supervision_3K_4_5K = ApolloSupervisions.STANDARD_3K_4_5K();
    result.add(supervision_3K_4_5K);
    Supervision supervision_1K_2K = ApolloSupervisions.STANDARD_1K_2K();
    result.add(supervision_1K_2K);
    result.add(CommonSupervisions.Z9_ZKC5_1K_2K());
    result.add(CommonSupervisions.Z9_ZKC5_2K_4K());
    result.add(CommonSupervisions.Z9_ZKC5_5K_10K());
    result.add(CommonSupervisions.Z9_ZKC5_10K_20K());
    result.add(CommonKeyMaps.AUTO());
    {
            BinaryFormat df = DormakabaDataFormats.DORMAKABA_SWITCH();
            DataFormat[] dataFormats = {
                df,
            };
            for (DataFormat format : dataFormats) result.add(format);
            // There is one layout per format, built by index. With a single format, dataLayouts[0]
            // is the layout for the switch binary format. That is the one the switch templates are
            // built from.
            DataLayout[] dataLayouts = new DataLayout[dataFormats.length];
            for (int i = 0; i < dataFormats.length; i++) {
              dataLayouts[i] = CommonDataLayouts.forDataFormat(dataFormats[i]);
            }
            for (DataLayout layout : dataLayouts) result.add(layout);
            dataLayout_DORMAKABA_SWITCH = dataLayouts[0];
    }



    // Each privilege is bound to this node before it is added. The admin privilege is then handed
    // to the admin credential, so it must exist first.
    AppPriv monitorAppPriv = CommonAppPrivs.MONITOR();
    monitorAppPriv.setNode(node);
    result.add(monitorAppPriv);
    AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
    managementAppPriv.setNode(node);
    result.add(managementAppPriv);
    AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
    adminAppPriv.setNode(node);
    result.add(adminAppPriv);
    CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
    result.add(userPassCredTemplate);
    Cred cred = CommonCreds.ADMIN(userPassCredTemplate, adminAppPriv, node);
    result.add(cred);
    // The holder is built around the admin credential and then given fixed names and the install
    // language.
    CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER(cred);
    credHolder.setFirst(ADMIN_FIRST_NAME);
    credHolder.setLast(ADMIN_LAST_NAME);
    credHolder.setAutoSetName(true);
    credHolder.setLanguage(language);
    // admin gets to open doors by default
    credHolder.getAllowedPrivTypes().setDoor(true);
    result.add(credHolder);
    Cred adminCred = cred;
    // account licenses for accounts
    for (Account account : accountsForDataCreation) {
      if (account == null) continue;
      AccountLicense accountLicense = new AccountLicense();
      accountLicense.setAccount(account);
      result.add(accountLicense);
    }
    // Runs once for the null entry as well, which gives one empty holiday calendar with no
    // account.
    for (Account account : accountsForDataCreation) {
      HolCal holCal = CommonHolCals.EMPTY();
      holCal.setAccount(account);
      result.add(holCal);
    }
    // Used as the map key whenever the account is null, since the loop may pass null. It is not
    // added to the result.
    @SuppressWarnings("hiding") final Account NO_ACCOUNT = new Account();
    Map<Account, CredTemplate> credTemplateCardPinByAccount = new HashMap<>();
    
    for (Account account : MULTI_ACCOUNT ? accounts : accountsForDataCreation) {
      CredTemplate credTemplateCardPin = CommonCredTemplates.CARD_PIN();
          // customDbUpgrade looks for this tag to find the credentials it should move onto the
          // switch template.
          credTemplateCardPin.setTag("CARD_PIN");
      credTemplateCardPin.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
      credTemplateCardPin.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
      credTemplateCardPin.getCardPinTemplate().setPinUnique(REQUIRE_UNIQUE_PIN);
      // The card-PIN and switch templates use the same duress algorithm and PIN rules. The
      // KoreLock template below gets the PIN rules but no duress algorithm.
      credTemplateCardPin.getCardPinTemplate().setDuressPinAlgorithm(DuressPinAlgorithm.ADD_FIVE_TO_LAST_DIGIT);
      credTemplateCardPin.setAccount(account);
      credTemplateCardPinByAccount.put(account == null ? NO_ACCOUNT : account, credTemplateCardPin);
      result.add(credTemplateCardPin);
      {
            // The switch template is built from the layout derived above and gets the same PIN
            // settings and account as the card-PIN template. It is stored under the same map key,
            // and both templates are added to the result.
            CredTemplate credTemplateDormakabaSwitch = DormakabaSwitchCredTemplates.DORMAKABA_SWITCH(dataLayout_DORMAKABA_SWITCH);
                                     
            credTemplateDormakabaSwitch.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
            credTemplateDormakabaSwitch.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
            credTemplateDormakabaSwitch.getCardPinTemplate().setPinUnique(REQUIRE_UNIQUE_PIN);
            credTemplateDormakabaSwitch.getCardPinTemplate().setDuressPinAlgorithm(DuressPinAlgorithm.ADD_FIVE_TO_LAST_DIGIT);
            credTemplateDormakabaSwitch.setAccount(account);
            credTemplateCardPinByAccount.put(account == null ? NO_ACCOUNT : account, credTemplateDormakabaSwitch);
            result.add(credTemplateDormakabaSwitch);
      }
    }
    // GLOBAL_OUT_CONTROLLED_AREA
    ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA(node, nodeDev);
    result.add(globalOutControlledArea);
    // reports
    result.add(CommonReports.EVT());
    result.add(CommonReports.APP_AUDIT());
    result.add(CommonReports.SYSTEM_STATUS());
    result.add(CommonReports.INCIDENT());
    result.add(CommonReports.DOOR_ACCESSIBLE_BY_CRED_HOLDER());
    result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR());
    result.add(CommonReports.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR());
    result.add(CommonReports.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER());
    result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV());
    result.add(CommonReports.DOOR());
    result.add(CommonReports.DOOR_ACCESS_PRIV());
    result.add(CommonReports.SCHED());
    result.add(CommonReports.CRED_HOLDER());
    result.add(CommonReports.DEV_STATE());
    result.add(CommonReports.DOOR_ERRORS());
    result.add(CommonReports.CONTROLLER_NON_SUB_ERRORS());
    // Each account entry gets one cred-holder custom data config and one default general config.
    for (Account account : accountsForDataCreation) {
      CustomDataConfig customDataConfig = new CustomDataConfig();
      customDataConfig.setCustomizableType(CustomizableType.CRED_HOLDER);
      // Four text elements use positions 0 to 3. Each label comes from its own message key, and
      // each element points back to its owning config.
      customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 0, 0, true, Messages.getString("CustomDataConfig.default.customText0"), null, customDataConfig));
      customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 1, 1, true, Messages.getString("CustomDataConfig.default.customText1"), null, customDataConfig));
      customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 2, 2, true, Messages.getString("CustomDataConfig.default.customText2"), null, customDataConfig));
      customDataConfig.getElements().add(new CustomDataConfigElement(CustomDataConfigElementType.TEXT, 3, 3, true, Messages.getString("CustomDataConfig.default.customText3"), null, customDataConfig));
      customDataConfig.setAccount(account);
      result.add(customDataConfig);
      GeneralConfig generalConfig = GeneralConfig.createDefault();
      generalConfig.setAccount(account);
      result.add(generalConfig);
    }
    for (Account account : accountsForDataCreation) {
      // There are eight holiday types. Indexes 0 to 5 use named Color constants, while 6 and 7 use
      // explicit component values. Each type is set on its account and added in index order.
      HolType[] holTypes = new HolType[8];
      for (int i = 0; i < holTypes.length; i++) {
        HolType holType = CommonHolTypes.TYPE(i);
        if (i == 0) holType.setColor(new Color(Color.RED)); else if (i == 1) holType.setColor(new Color(Color.GREEN)); else if (i == 2) holType.setColor(new Color(Color.BLUE));
        else if (i == 3) holType.setColor(new Color(Color.MAGENTA)); else if (i == 4) holType.setColor(new Color(Color.CYAN));
        else if (i == 5) holType.setColor(new Color(Color.YELLOW)); else if (i == 6) holType.setColor(new Color(127, 127, 127));
        else if (i == 7) holType.setColor(new Color(122, 60, 158));
        holTypes[i] = holType;
        holType.setAccount(account);
        result.add(holType);
      }
      // Six location types come from the common factory by index, with no color or other change
      // apart from the account.
      LocType[] locTypes = new LocType[6];
      for (int i = 0; i < locTypes.length; i++) {
        LocType locType = CommonLocTypes.TYPE(i);
        locTypes[i] = locType;
        locType.setAccount(account);
        result.add(locType);
      }
    }
    // Policies
    // yellow events
    Policy policy = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, CommonPolicies.DEFAULT_YELLOW_EVT_CODES());
    policy.setNode(node);
    policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
    policy.setName("Yellow Events");
    policy.setEvalOrder(-1);
    result.add(policy);
    // yellow events sensor active (armed)
    Policy policy1 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, EvtCode.SENSOR_ACTIVE);
    // Takes the first start trigger, which must exist or next() throws. It is cast to an event
    // trigger and limited to armed events, so only armed sensor-active events get this yellow.
    EvtPolicyTrigger t = (EvtPolicyTrigger)policy1.getStartTriggers().iterator().next();
    t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed(true);
    policy1.setNode(node);
    policy1.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
    policy1.setName("Yellow Events - Sensor Active (Armed)");
    policy1.setEvalOrder(-1);
    result.add(policy1);
    // green events
    Policy policy2 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#81C784"), null, EvtCode.DOOR_ACCESS_GRANTED, EvtCode.COMMAND_GRANTED, EvtCode.MOMENTARY_UNLOCK);
    policy2.setNode(node);
    policy2.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
    policy2.setName("Green Events");
    policy2.setEvalOrder(-1);
    result.add(policy2);
    // Loops over the account list itself, not the null-filled copy. Each real account gets four
    // incident policies, one per event code. The list built in this method is empty, so none are
    // produced.
    for (Account account : accounts) {
      List<EvtCode> incidentEvtCodes = new ArrayList<>();
      incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED);
      incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED);
      incidentEvtCodes.add(EvtCode.DURESS);
      incidentEvtCodes.add(EvtCode.EMERGENCY_CRED);
      for (EvtCode evtCode : incidentEvtCodes) {
        Policy p = CommonPolicies.EVT_INCIDENT(2, null, Color.parseHtmlColorString("#E95D5D"), null, evtCode);
        p.setAccount(account);
        result.add(p);
      }
    }
    // Stays null unless switch API mode is on. In that mode one external account and one site are
    // created and the site is linked to the account.
    Site site = null;
    if (useDormakabaSwitchApi) {
      ExternalAccount externalAccount = new ExternalAccount();
      externalAccount.setDevPlatform(DevPlatform.DORMAKABA_SWITCH_API);
      externalAccount.setName(externalAccountName);
      result.add(externalAccount);
      site = new Site();
      site.setDevPlatform(DevPlatform.DORMAKABA_SWITCH_API);
      site.setName(siteName);
      site.setExternalAccount(externalAccount);
      result.add(site);
    }
    Controller c1 = new Controller();
    c1.setEnabled(true);
    // In switch API mode the controller points at the remote API host, uses the API placeholder
    // dev mod and creation template, and is tied to the site created above.
    if (useDormakabaSwitchApi) {
      c1.setAddress("api.switchbybest.com");
      c1.setDevMod(DevMod.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER);
      c1.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.IO_CONTROLLER_DORMAKABA_SWITCH_API_PLACEHOLDER);
      c1.setSite(site);
    } else {
      // Otherwise a local bridge is configured on the loopback address at a fixed port. Its dev
      // mod config has takeover off and is linked back to the controller it belongs to.
      logger.warn("!useDormakabaSwitchApi - creating Switch Bridge");
      c1.setAddress("127.0.0.1");
      c1.setPort(9730);
      c1.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE);
      c1.getDevConfig().setDevCreationTemplateType(DevCreationTemplateType.IO_CONTROLLER_Z9_SPCORE_DORMAKABA_BLUE);
      SpCoreControllerDevModConfig devModConfig = new SpCoreControllerDevModConfig();
      devModConfig.setTakeover(false);
      c1.setDevModConfig(devModConfig);
      c1.getDevModConfig().setDev(c1);
    }
    // Converts the JVM's default time zone ID into the form the controller prefers.
    c1.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DateTimeZone.getDefault().getID()));
    c1.getControllerConfig().setLanguage("en");
    // The controller is a secondary IO controller, named from its dev mod text, that waits to be
    // connected to. It sits under the node device and belongs to this node.
    c1.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
    c1.setName(stringFormatter.devModToStr(c1.getDevMod()));
    c1.getControllerConfig().setDevInitiatesConnection(false);
    c1.setPhysicalParent(nodeDev);
    c1.setNode(node);
    logger.info("Adding " + new ControllerRef(c1));
    result.add(c1);
    // The KoreLock template is only added when the license allows that platform. It gets the PIN
    // length and uniqueness settings but no account.
    if (LicenseFacade.checkDevPlatform(DevPlatform.KORELOCK)) {
      CredTemplate credTemplate = KoreLockCredTemplates.KORELOCK();
      credTemplate.getCardPinTemplate().setMinPinLength(DEFAULT_PIN_LENGTH);
      credTemplate.getCardPinTemplate().setMaxPinLength(DEFAULT_PIN_LENGTH);
      credTemplate.getCardPinTemplate().setPinUnique(REQUIRE_UNIQUE_PIN);
      
      logger.info("Creating for KoreLock: " + new CredTemplateRef(credTemplate));
      
      result.add(credTemplate);
    }
    return result;
  }
  
  /**
   * Upgrade step run against the live session. If the data from before the upgrade already had a
   * template tagged "DORMAKABA_SWITCH", nothing is changed. Otherwise it copies the old card-PIN
   * length limits onto the current switch template and moves every CARD_PIN credential onto that
   * template.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void customDbUpgrade(Session session, DemoData.ExistingData existingData) throws Exception {
    // find matching CredTemplates by tag
    
    CredTemplate existingCredTemplate_DORMAKABA_SWITCH = null;
    CredTemplate existingCredTemplate_CARD_PIN = null;
    // If several templates share a tag, the last one in the list wins for that tag.
    for (CredTemplate credTemplate : existingData.existingCredTemplateList) {
      if (NullSafe.equals(credTemplate.getTag(), "DORMAKABA_SWITCH")) existingCredTemplate_DORMAKABA_SWITCH = credTemplate;
      else if (NullSafe.equals(credTemplate.getTag(), "CARD_PIN"))  existingCredTemplate_CARD_PIN = credTemplate;
    }
    // The switch template already existed, so the credentials are assumed to be in place.
    if (existingCredTemplate_DORMAKABA_SWITCH != null) return; // no upgrade needed
    
    CredTemplate currentCredTemplate_DORMAKABA_SWITCH = null;
    // Loads every CredTemplate through a Hibernate criteria query and takes the first one tagged
    // "DORMAKABA_SWITCH".
    List<CredTemplate> currentCredTemplateList = session.createCriteria(CredTemplate.class).list();
    for (CredTemplate credTemplate : currentCredTemplateList) {
      if (NullSafe.equals(credTemplate.getTag(), "DORMAKABA_SWITCH")) {
        currentCredTemplate_DORMAKABA_SWITCH = credTemplate;
        break;
      }
    }
    // Without a target template no credential can be moved, so the method stops here.
    if (currentCredTemplate_DORMAKABA_SWITCH == null) {
      logger.warn("Did not find currentCredTemplate_DORMAKABA_SWITCH, not changing CredTemplate on any Cred");
      return;
    }
    if (existingCredTemplate_CARD_PIN == null) logger.warn("Did not find existingCredTemplate_CARD_PIN");
    else {
      // Only runs when both templates have card-PIN settings. If either the minimum or the maximum
      // differs, both are copied. For example, a current 4/4 against an old 4/6 becomes 4/6, and
      // the template is then saved.
      if (currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate() != null && existingCredTemplate_CARD_PIN.getCardPinTemplate() != null) {
        if (!NullSafe.equals(currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().getMinPinLength(), existingCredTemplate_CARD_PIN.getCardPinTemplate().getMinPinLength())
            || (!NullSafe.equals(currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().getMaxPinLength(), existingCredTemplate_CARD_PIN.getCardPinTemplate().getMaxPinLength()))) {
          logger.info("copying minPinLength from "+new CredTemplateRef(existingCredTemplate_CARD_PIN)+" to "+new CredTemplateRef(currentCredTemplate_DORMAKABA_SWITCH)+": " + currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().getMinPinLength() + " -> " + existingCredTemplate_CARD_PIN.getCardPinTemplate().getMinPinLength());
          logger.info("copying maxPinLength from "+new CredTemplateRef(existingCredTemplate_CARD_PIN)+" to "+new CredTemplateRef(currentCredTemplate_DORMAKABA_SWITCH)+": " +  currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().getMaxPinLength() + " -> " + existingCredTemplate_CARD_PIN.getCardPinTemplate().getMaxPinLength());
          currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().setMaxPinLength(existingCredTemplate_CARD_PIN.getCardPinTemplate().getMaxPinLength());
          currentCredTemplate_DORMAKABA_SWITCH.getCardPinTemplate().setMinPinLength(existingCredTemplate_CARD_PIN.getCardPinTemplate().getMinPinLength());
          session.update(currentCredTemplate_DORMAKABA_SWITCH);
        }
      }
    }
  
    
    // Loads every Cred. Those with no template, or a template not tagged "CARD_PIN", are skipped.
    // Each remaining credential is moved onto the switch template and updated in the session.
    List<Cred> currentCredList = session.createCriteria(Cred.class).list();
    for (Cred cred : currentCredList) {
      // if it's CARD_PIN, change it to DORMAKABA_SWITCH
      if (cred.getCredTemplate() == null || !NullSafe.equals(cred.getCredTemplate().getTag(), "CARD_PIN")) continue;
      logger.info("Updating "+new CredRef(cred)+" from "+new CredTemplateRef(cred.getCredTemplate())+" to "+new CredTemplateRef(currentCredTemplate_DORMAKABA_SWITCH));
      cred.setCredTemplate(currentCredTemplate_DORMAKABA_SWITCH);
      session.update(cred);
    }
    
  
  }

}
