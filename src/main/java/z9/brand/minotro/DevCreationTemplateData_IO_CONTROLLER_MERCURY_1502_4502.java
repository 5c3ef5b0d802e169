/*
 * Builds, in memory, the full device tree for a Mercury 1502 or 4502 family controller (EP, LP or
 * MP) picked by a template type, and returns it as a list of objects to insert. The nested Factory
 * creates the params and the instances. generateData then derives per-model address tables and
 * flags from the type, and configures the main controller. Under it go an internal I/O
 * sub-controller holding four relays, eight inputs and two readers, plus two doors that claim
 * those points as logical children. setDoorConfigDefaults is shared by both doors and is also
 * public. A Hibernate session is optional: without one, the key-map lookup, the namer and the
 * name-uniqueness checks are skipped.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonDoorModes;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercuryBuiltInMonitors;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercuryScpEncryptionType;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbMethod;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevComPort;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorStrikeReleaseMode;
import z9.om.dev.types.DoorUseTracking;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.UniquePin_CredHolder_Validator;
import z9.webserver.BadRequestException;

/**
 * Get atomic data necessary to create a new {@link Dev} and sub-{@link Dev}s.
 * This class handles the Mercury 1502 and 4502 EP, LP and MP controllers
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_1502_4502 extends DevCreationTemplateData
{
  /**
   * Used only to warn when the default key map cannot be found during generation.
   */
  private static final Logger logger = LogManager.getLogger( DevCreationTemplateData_IO_CONTROLLER_MERCURY_1502_4502.class );

  /**
   * setDoorConfigDefaults copies the door defaults below onto each DoorConfig. Only the strike
   * time and the extended strike time can be overridden from the template params.
   */
  public static final DoorStrikeReleaseMode DEFAULT_STRIKE_RELEASE_MODE = DoorStrikeReleaseMode.ON_CLOSE_OR_END_OF_STRIKE_TIME;
  public static final int STRIKE_TIME = 5000;
  public static final int MIN_STRIKE_TIME = 1000;
  public static final int FOLLOWER_STRIKE_TIME = 0;
  public static final int FOLLOWER_STRIKE_DELAY = 0;
  public static final int HELD_TIME = 30000;
  public static final int EXT_HELD_TIME = 60000;
  /**
   * Despite its constant-like name this is a method, and its parameter shadows the STRIKE_TIME
   * field. So the argument is doubled, not the field: a configured strike time of 3000 yields
   * 6000, and the default 5000 yields 10000.
   */
  public static final int EXT_STRIKE_TIME( final int STRIKE_TIME ) { return STRIKE_TIME * 2; }
  public static final DoorUseTracking DOOR_USE_TRACKING = DoorUseTracking.USED_NOT_USED;
  public static final int HELD_PRE_ALARM_WARN_TIME = 15000;
  public static final boolean ACTIVATE_STRIKE_ON_REX = true;
  public static final boolean DEV_ACTIONS_DISABLED = false;
  public static final boolean ALLOW_COMMANDS = false;
  public static final boolean SUPPRESS_REX_EVT = false;
  public static final boolean DEFAULT_NORMALLY_OPEN = false;
  /**
   * Both flags are passed to SensorConfig.setInvert. Door contacts are created with invert false
   * and exit-request inputs with invert true.
   */
  public static final boolean DOOR_CONTACT_NORMALLY_OPEN = DEFAULT_NORMALLY_OPEN;
  public static final boolean REX_NORMALLY_OPEN = true;
  public static final boolean DOOR_OPEN_CLOSED_EVTS = false;

  /** data layouts passed in by the factory */
  private final List<DataLayout> dataLayouts;

  /**
   *  Factory for this template data
   */
  public static class Factory implements DevCreationTemplateDataFactory
  {
    /**
     * Returns params that hold only the requested type; every other field keeps the
     * DevCreationTemplateParams defaults.
     */
    @Override
    public DevCreationTemplateParams createDevCreationTemplateParams( final DevCreationTemplateType type )
    {
      final DevCreationTemplateParams result = new DevCreationTemplateParams( type );
      return result;
    }

    /**
     * Builds a template-data instance. The data layouts are stored on the instance, while nodeId,
     * language and params go to the base class.
     */
    @Override
    public DevCreationTemplateData createTemplateData( final Long nodeId,
                                                       final String language,
                                                       final @NotNull DevCreationTemplateParams devCreationTemplateParams,
                                                       final List<DataLayout> dataLayouts )
    {
      return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_1502_4502( nodeId, language, devCreationTemplateParams, dataLayouts );
    }
  }

  /**
   * Both doors of the generated tree pass their config here. Params may be null, in which case
   * every value comes from the constants above.
   */
  public static void setDoorConfigDefaults( final @NonNull DoorConfig doorConfig,
                                            final @CheckForNull DevCreationTemplateParams devCreationTemplateParams )
  {
    // When the unique-PIN validator's DISABLE flag is true, the default door mode is card-only;
    // otherwise card or unique PIN is allowed.
    doorConfig.setDefaultDoorMode( UniquePin_CredHolder_Validator.DISABLE ? CommonDoorModes.CARD_ONLY() : CommonDoorModes.CARD_ONLY_OR_UNIQUE_PIN() );
    // An ApbConfig is created only when absent, so the next line can set the method without a null
    // dereference. An existing one is kept and forced to no anti-passback method.
    if ( null == doorConfig.getApbConfig() ) doorConfig.setApbConfig( new ApbConfig() );
    doorConfig.getApbConfig().setApbMethod( ApbMethod.NONE );
    doorConfig.setAllDataLayouts( true );
    doorConfig.setStrikeReleaseMode( DEFAULT_STRIKE_RELEASE_MODE );

    // Falls back to STRIKE_TIME (5000) when there are no params or they carry no strike time.
    if ( null == devCreationTemplateParams || null == devCreationTemplateParams.getDoorStrikeTime() )
    {
      doorConfig.setStrikeTime( STRIKE_TIME );
    }
    else
    {
      doorConfig.setStrikeTime( devCreationTemplateParams.getDoorStrikeTime() );
    }
    if ( null == devCreationTemplateParams || null == devCreationTemplateParams.getDoorExtendedStrikeTime() )
    {
      // Must run after the strike time is set, because it doubles whatever getStrikeTime now
      // returns. For example, a template strike time of 4000 with no extended value gives 8000.
      doorConfig.setExtendedStrikeTime( EXT_STRIKE_TIME( doorConfig.getStrikeTime() ) );
    }
    else
    {
      doorConfig.setExtendedStrikeTime( devCreationTemplateParams.getDoorExtendedStrikeTime() );
    }
    // The remaining timings and flags are fixed and ignore the template params.
    doorConfig.setMinStrikeTime( MIN_STRIKE_TIME );
    doorConfig.setFollowerStrikeTime( FOLLOWER_STRIKE_TIME );
    doorConfig.setFollowerStrikeDelay( FOLLOWER_STRIKE_DELAY );
    doorConfig.setHeldTime( HELD_TIME );
    doorConfig.setExtendedHeldTime( EXT_HELD_TIME );
    doorConfig.setHeldPreAlarmWarnTime( HELD_PRE_ALARM_WARN_TIME );
    doorConfig.setActivateStrikeOnRex( ACTIVATE_STRIKE_ON_REX );
    doorConfig.setDoorOpenClosedEvts( DOOR_OPEN_CLOSED_EVTS );
    doorConfig.setAccessGrantedDoorUseTracking( DOOR_USE_TRACKING );
    doorConfig.setDevActionsDisabled( DEV_ACTIONS_DISABLED );
    doorConfig.setAllowCommands( ALLOW_COMMANDS );
    doorConfig.setSuppressRexEvt( SUPPRESS_REX_EVT );
  }

  /**
   * @param nodeId
   * @param language
   * @param devCreationTemplateParams
   * @param dataLayouts
   */
  public DevCreationTemplateData_IO_CONTROLLER_MERCURY_1502_4502( final Long nodeId,
                                                                  final String language,
                                                                  final DevCreationTemplateParams devCreationTemplateParams,
                                                                  final List<DataLayout> dataLayouts )
  {
    // The base class keeps nodeId, language and the params; generateData reads language and
    // devCreationTemplateParams from there.
    super( nodeId, language, devCreationTemplateParams );
    this.dataLayouts = dataLayouts;
  }

  /**
   * Fills a new result with every device to create and returns it; this method does not itself
   * persist anything. The order of building is: controller, internal I/O controller, actuators,
   * sensors, readers, doors, then built-in monitors. It throws IllegalArgumentException when the
   * type has no dev mod. It throws BadRequestException when the controller lacks the address its
   * connection direction needs.
   */
  @Override
  public DevCreationTemplateDataResult generateData( final Session session,
                                                     final Node node,
                                                     final Dev parentDev,
                                                     final @CheckForNull Account account ) throws Exception
  {
    // Localized formatter used to build every I/O point and reader name from its DevAddr.
    final StringFormatter stringFormatter = StringFormatter.INSTANCE( language );
    final DevCreationTemplateDataResult result = new DevCreationTemplateDataResult();

    // The type enum carries the controller's DevMod. A type without one is rejected before any
    // object is built.
    final DevMod devMod = devCreationTemplateParams.getType().devMod;
    if ( null == devMod )
    {
      throw new IllegalArgumentException( "Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType() );
    }

    // True for the PAIRED types, with or without BADGEPASS. In that mode the second reader serves
    // as the exit side of door 1, and the second strike, contact and exit input get no door role.
    final boolean singleEntryExit;
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
      singleEntryExit = true;
      break;
    default:
      singleEntryExit = false;
      break;
    }

    // Chooses which of the eight sensor inputs feed the second door's contact and exit input and
    // the first two auxiliary inputs. BADGEPASS types use indexes 2 and 3 for the second door and
    // 4 and 5 for aux; all other types use 4 and 5 for the second door and 2 and 3 for aux.
    // Indexes 0, 1, 6 and 7 are the same for every type.
    final int doorContact2Index;
    final int rex2Index;
    final int auxIn1Index;
    final int auxIn2Index;
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_BADGEPASS:
      doorContact2Index = 2;
      rex2Index = 3;
      auxIn1Index = 4;
      auxIn2Index = 5;
      break;
    default:
      doorContact2Index = 4;
      rex2Index = 5;
      auxIn1Index = 2;
      auxIn2Index = 3;
      break;
    }

    final KeyMap defaultKeyMap;
    final DevNamer namer;

    // Without a session there is no namer and no key map. The readers then get a null key map, and
    // the controller falls back to a localized fixed name.
    if ( null == session )
    {
      defaultKeyMap = null;
      namer = null;
    }
    else
    {
      namer = new DevNamer( session );
      // Looks for a stored key map equivalent to the common HID map. If none is found, a warning
      // is logged and the readers are still created, with a null key map.
      defaultKeyMap = findEquivalentKeyMap( session, CommonKeyMaps.HID() );
      if ( null == defaultKeyMap ) logger.warn( "Default key map not found" );
    }

    /**
     * Controller
     */
    final Controller c1 = new Controller();
    // The new config is attached and back-linked to the controller before applyTo, so the params
    // see a controller that already holds a Mercury config.
    MercuryScpControllerDevModConfig devModConfig = new MercuryScpControllerDevModConfig();

    c1.getDevConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );
    c1.setDevModConfig( devModConfig );
    c1.getDevModConfig().setDev( c1 );
    devCreationTemplateParams.applyTo( c1, session );
    // After applyTo, the controller's config is re-read as a Mercury controller config. If that
    // cast yields null, a fresh config built around c1 is installed, so the encryption default
    // below lands on the config the controller actually holds.
    devModConfig = ObjectModel.proxySafeCast( c1.getDevModConfig(), MercuryScpControllerDevModConfig.class );
    if ( null == devModConfig )
    {
      devModConfig = new MercuryScpControllerDevModConfig( c1 );
      c1.setDevModConfig( devModConfig );
    }
    // Port 3001 is only a default; a port already set through applyTo is kept.
    if ( null == c1.getPort() ) c1.setPort( 3001 );
    c1.setEnabled( true );
    c1.setDevMod( devMod );
    // Fills the encryption type only when applyTo left it unset.
    if ( null == devModConfig.getEncryptionType() ) devModConfig.setEncryptionType( MercuryScpEncryptionType.TLS_REQUIRED );
    // Which identifier is required depends on the connection direction. A controller that
    // initiates the connection must have a MAC address; otherwise the server needs an address to
    // reach it. A null or empty value ends generation with BadRequestException.
    if ( DbFacade.getDevInitiatesConnection( c1 ) )
    {
      if ( NullSafe.isNullOrEmpty( c1.getMacAddress() ) ) throw new BadRequestException( "MAC Address required for controller-initiated communications" );
    }
    else
    {
      if ( NullSafe.isNullOrEmpty( c1.getAddress() ) ) throw new BadRequestException( "Address required for server-initiated communications" );
    }
    c1.setPhysicalParent( parentDev );
    c1.setNode( node );
    c1.getControllerConfig().setLanguage( language );
    // A name from the params wins. Otherwise the namer picks one when a session exists, else the
    // localized controller title is used.
    if ( null == c1.getName() )
    {
      if ( null == namer )
        c1.setName( Messages.getString( "DevTitles.controller" ) );
      else
        namer.setSimpleName( c1 );
    }
    c1.setAccount( account );
    // DbFacade resolves the time zone for this controller, falling back to the JVM default zone
    // ID, and the result is mapped to the ID form the controller prefers. A zone already set from
    // the params is left alone.
    if ( null == c1.getTimeZone() ) c1.setTimeZone( SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred( DbFacade.getTimeZone( c1, DateTimeZone.getDefault().getID() ) ) );
    if ( null == c1.getIgnoreDaylightSavings() ) c1.setIgnoreDaylightSavings( false );
    // Runs before the prefix is taken, so every child name below starts with the final,
    // de-duplicated controller name. Within this method only the controller and the I/O
    // sub-controller get this uniqueness check.
    if ( null != session ) UniqueNameHelper.ensureNameUnique_Dev( c1, session );
    result.toInsert.add( c1 );

    /**
     * Controller Ports
     */
    final DevComPort comPort1 = new DevComPort( c1, "1" );
    // Every model gets serial port "1" at 38400. The 4502 models, chosen by the controller DevMod,
    // also get port "2" at the same speed.
    comPort1.setSpeed( 38400 );
    c1.getComPorts().add( comPort1 );

    switch ( devMod )
    {
    case IO_CONTROLLER_MERCURY_EP4502:
    case IO_CONTROLLER_MERCURY_LP4502:
    case IO_CONTROLLER_MERCURY_MP4502:
      final DevComPort comPort2 = new DevComPort( c1, "2" );
      comPort2.setSpeed( 38400 );
      c1.getComPorts().add( comPort2 );
      break;
    default:
      break;
    }

    final String prefix = c1.getName() + " ";

    // Each model family maps to its own internal address constants: four relays, eight sensor
    // inputs and two readers. The four variants of a model (plain, PAIRED, BADGEPASS, both) share
    // one table, so they differ only in the flags and indexes chosen above. Relay positions are
    // fixed roles: 0 and 2 are strikes, 1 and 3 are auxiliary relays.
    final DevAddr[] RelayAddresses;
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_1502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_1502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_1502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_1502_INTERNAL_ACTUATOR_RELAY4
      };
      break;
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_4502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_4502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_4502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_4502_INTERNAL_ACTUATOR_RELAY4
      };
      break;
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY4
      };
      break;
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY4,
      };
      break;
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY4
      };
      break;
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502:
      RelayAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY1,
          DevAddr.MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY2,
          DevAddr.MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY3,
          DevAddr.MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY4
      };
      break;
    default:
      RelayAddresses = new DevAddr[]{};
      break;
    }

    final DevAddr[] SensorAddresses;
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_1502_INTERNAL_SENSOR_IN8
      };
      break;
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_4502_INTERNAL_SENSOR_IN8
      };
      break;
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_LP1502_INTERNAL_SENSOR_IN8
      };
      break;
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_LP4502_INTERNAL_SENSOR_IN8
      };
      break;
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_MP1502_INTERNAL_SENSOR_IN8
      };
      break;
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502:
      SensorAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN1,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN2,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN3,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN4,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN5,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN6,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN7,
          DevAddr.MERCURY_MP4502_INTERNAL_SENSOR_IN8
      };
      break;
    default:
      SensorAddresses = new DevAddr[]{};
      break;
    }

    final DevAddr[] ReaderAddresses;
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_1502_INTERNAL_READER1,
          DevAddr.MERCURY_1502_INTERNAL_READER2,
      };
      break;
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_4502_INTERNAL_READER1,
          DevAddr.MERCURY_4502_INTERNAL_READER2,
      };
      break;
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP1502_INTERNAL_READER1,
          DevAddr.MERCURY_LP1502_INTERNAL_READER2,
      };
      break;
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_LP4502_INTERNAL_READER1,
          DevAddr.MERCURY_LP4502_INTERNAL_READER2
      };
      break;
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP1502_INTERNAL_READER1,
          DevAddr.MERCURY_MP1502_INTERNAL_READER2
      };
      break;
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502:
      ReaderAddresses = new DevAddr[]{
          DevAddr.MERCURY_MP4502_INTERNAL_READER1,
          DevAddr.MERCURY_MP4502_INTERNAL_READER2
      };
      break;
    default:
      ReaderAddresses = new DevAddr[]{};
      break;
    }

    /**
     * Controller SIO
     */
    final DevMod ioControllerDevMod;
    // Internal I/O controller DevMod for the model; an unlisted type falls back to the EP1502 one.
    switch ( devCreationTemplateParams.getType() )
    {
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP1502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO;
      break;
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_EP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_EP4502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO;
      break;
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP1502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO;
      break;
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_LP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_LP4502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO;
      break;
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP1502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP1502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO;
      break;
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED:
    case IO_CONTROLLER_MERCURY_MP4502_PAIRED_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502_BADGEPASS:
    case IO_CONTROLLER_MERCURY_MP4502:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO;
      break;
    default:
      ioControllerDevMod = DevMod.IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO;
      break;
    }
    // Every relay, input and reader becomes a physical child of this internal sub-controller at
    // address "0", while both doors hang directly off c1.
    final Controller sio0 = new Controller();
    sio0.setEnabled( true );
    sio0.setDevMod( ioControllerDevMod );
    sio0.setDevSubType( DevSubType.IO_CONTROLLER_SUB );
    sio0.setPhysicalParent( c1 );
    sio0.setCommFamily( CommFamily.INTERNAL );
    sio0.setAddress( "0" );
    sio0.setName( prefix + " I/O" );
    sio0.setAutoSetName( true );
    sio0.setNameAuto();
    sio0.setAccount( account );
    if ( null != session ) UniqueNameHelper.ensureNameUnique_Dev( sio0, session );
    final MercurySioControllerDevModConfig devmodcfg = new MercurySioControllerDevModConfig();
    devmodcfg.setDev( sio0 );
    // Reverse input scanning is set for every model generated here.
    devmodcfg.setScanInputsInReverse( true );
    sio0.setDevModConfig( devmodcfg );
    sio0.setNode( node );
    result.toInsert.add( sio0 );

    /**
     * strike1
     */
    final Actuator strike1 = new Actuator();
    strike1.setEnabled( true );
    // Relay index 0 becomes the door-1 strike. Its name is the prefix plus devAddrToDefaultName,
    // given the localized actuator title and the address plus one as fallback text, so address "0"
    // gives the number 1. A non-numeric address makes Integer.parseInt throw
    // NumberFormatException.
    DevAddr devAddr = RelayAddresses[0];
    strike1.setAddress( devAddr.getAddress() );
    // All four relays use the digital actuator DevMod whatever their role.
    strike1.setDevMod( DevMod.ACTUATOR_DIGITAL );
    strike1.setDevUse( DevUse.ACTUATOR_DOOR_STRIKE );
    strike1.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( strike1 );
    strike1.setNode( node );
    // The fixed name lasts only until door1 is wired, after which strike1 switches to automatic
    // naming.
    strike1.setAutoSetName( false );
    strike1.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr, Messages.getString( "DevTitles.actuator" ) + " " + ( Integer.parseInt( strike1.getAddress() ) + 1 ) ) );
    result.toInsert.add( strike1 );

    /**
     * auxRelay1
     */
    final Actuator auxRelay1 = new Actuator();
    auxRelay1.setEnabled( true );
    // Index 1 is a plain auxiliary relay with no DevUse and no door, so it keeps its fixed name.
    DevAddr devAddr1 = RelayAddresses[1];
    auxRelay1.setAddress( devAddr1.getAddress() );
    auxRelay1.setDevMod( DevMod.ACTUATOR_DIGITAL );
    auxRelay1.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( auxRelay1 );
    auxRelay1.setNode( node );
    auxRelay1.setAutoSetName( false );
    auxRelay1.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr1, Messages.getString( "DevTitles.actuator" ) + " " + ( Integer.parseInt( auxRelay1.getAddress() ) + 1 ) ) );
    result.toInsert.add( auxRelay1 );

    /**
     * strike2
     */
    final Actuator strike2 = new Actuator();
    strike2.setEnabled( true );
    DevAddr devAddr2 = RelayAddresses[2];
    strike2.setAddress( devAddr2.getAddress() );
    strike2.setDevMod( DevMod.ACTUATOR_DIGITAL );
    // In paired mode the second strike relay stays a plain actuator with no door use and no door,
    // because door 2 is then only an exit reader.
    if ( !singleEntryExit ) strike2.setDevUse( DevUse.ACTUATOR_DOOR_STRIKE );
    strike2.setAutoSetName( false );
    strike2.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr2, Messages.getString( "DevTitles.actuator" ) + " " + ( Integer.parseInt( strike2.getAddress() ) + 1 ) ) );
    strike2.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( strike2 );
    strike2.setNode( node );
    result.toInsert.add( strike2 );

    /**
     * auxRelay2
     */
    final Actuator auxRelay2 = new Actuator();
    auxRelay2.setEnabled( true );
    // Like auxRelay1, the fourth relay has no DevUse and no door and keeps its fixed name.
    DevAddr devAddr3 = RelayAddresses[3];
    auxRelay2.setAddress( devAddr3.getAddress() );
    auxRelay2.setDevMod( DevMod.ACTUATOR_DIGITAL );
    auxRelay2.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( auxRelay2 );
    auxRelay2.setNode( node );
    auxRelay2.setAutoSetName( false );
    auxRelay2.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr3, Messages.getString( "DevTitles.actuator" ) + " " + ( Integer.parseInt( auxRelay2.getAddress() ) + 1 ) ) );
    result.toInsert.add( auxRelay2 );

    /**
     * doorContact1
     */
    final Sensor s = new Sensor();
    s.setEnabled( true );
    // Input 0 is always door 1's contact. Its invert value is false, taken from
    // DOOR_CONTACT_NORMALLY_OPEN, and data recording is off, as for every input here.
    DevAddr devAddr4 = SensorAddresses[0];
    s.setAddress( devAddr4.getAddress() );
    // All eight inputs use the analog sensor DevMod whatever their role.
    s.setDevMod( DevMod.SENSOR_ANALOG );
    s.setDevUse( DevUse.SENSOR_DOOR_CONTACT );
    s.setAutoSetName( false );
    s.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr4, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s.getAddress() ) + 1 ) ) );
    s.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s );
    s.getSensorConfig().setInvert( DOOR_CONTACT_NORMALLY_OPEN );
    s.getSensorConfig().setRecordData( false );
    s.setNode( node );
    result.toInsert.add( s );
    final Sensor doorContact1 = s;

    /**
     * rex1
     */
    final Sensor s1 = new Sensor();
    s1.setEnabled( true );
    // Input 1 is always door 1's exit request, inverted because REX_NORMALLY_OPEN is true.
    DevAddr devAddr5 = SensorAddresses[1];
    s1.setAddress( devAddr5.getAddress() );
    s1.setDevMod( DevMod.SENSOR_ANALOG );
    s1.setDevUse( DevUse.SENSOR_REX );
    s1.setAutoSetName( false );
    s1.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr5, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s1.getAddress() ) + 1 ) ) );
    s1.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s1 );
    s1.getSensorConfig().setInvert( REX_NORMALLY_OPEN );
    s1.getSensorConfig().setRecordData( false );
    s1.setNode( node );
    result.toInsert.add( s1 );
    final Sensor rex1 = s1;

    /**
     * doorContact2
     */
    final Sensor s2 = new Sensor();
    s2.setEnabled( true );
    // Uses the index chosen earlier: 2 for BADGEPASS types, 4 otherwise. In paired mode the input
    // keeps the contact invert setting but gets no DevUse, so it is not a door contact.
    DevAddr devAddr6 = SensorAddresses[doorContact2Index];
    s2.setAddress( devAddr6.getAddress() );
    s2.setDevMod( DevMod.SENSOR_ANALOG );
    if ( singleEntryExit )
    {
      s2.getSensorConfig().setInvert( DOOR_CONTACT_NORMALLY_OPEN );
    }
    else
    {
      s2.setDevUse( DevUse.SENSOR_DOOR_CONTACT );
      s2.getSensorConfig().setInvert( DOOR_CONTACT_NORMALLY_OPEN );
    }
    s2.setAutoSetName( false );
    s2.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr6, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s2.getAddress() ) + 1 ) ) );
    s2.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s2 );
    s2.getSensorConfig().setRecordData( false );
    s2.setNode( node );
    result.toInsert.add( s2 );
    final Sensor doorContact2 = s2;

    /**
     * rex2
     */
    final Sensor s3 = new Sensor();
    s3.setEnabled( true );
    // Uses the index chosen earlier: 3 for BADGEPASS types, 5 otherwise. In paired mode this input
    // gets no exit-request use and is not inverted, like a contact rather than a REX. Otherwise it
    // becomes door 2's exit request with REX inversion.
    DevAddr devAddr7 = SensorAddresses[rex2Index];
    s3.setAddress( devAddr7.getAddress() );
    s3.setDevMod( DevMod.SENSOR_ANALOG );
    if ( singleEntryExit )
    {
      s3.getSensorConfig().setInvert( DOOR_CONTACT_NORMALLY_OPEN );
    }
    else
    {
      s3.setDevUse( DevUse.SENSOR_REX );
      s3.getSensorConfig().setInvert( REX_NORMALLY_OPEN );
    }
    s3.setAutoSetName( false );
    s3.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr7, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s3.getAddress() ) + 1 ) ) );
    s3.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s3 );
    s3.getSensorConfig().setRecordData( false );
    s3.setNode( node );
    result.toInsert.add( s3 );
    final Sensor rex2 = s3;

    /**
     * auxIn1
     */
    final Sensor s4 = new Sensor();
    s4.setEnabled( true );
    // Auxiliary inputs have no DevUse, no door and no inversion. This one reads index 4 for
    // BADGEPASS types and 2 otherwise; the next one reads 5 or 3.
    DevAddr devAddr8 = SensorAddresses[auxIn1Index];
    s4.setAddress( devAddr8.getAddress() );
    s4.setDevMod( DevMod.SENSOR_ANALOG );
    s4.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s4 );
    s4.getSensorConfig().setInvert( false );
    s4.getSensorConfig().setRecordData( false );
    s4.setNode( node );
    s4.setAutoSetName( false );
    s4.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr8, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s4.getAddress() ) + 1 ) ) );
    result.toInsert.add( s4 );
    final Sensor auxIn1 = s4;

    /**
     * auxIn2
     */
    final Sensor s5 = new Sensor();
    s5.setEnabled( true );
    DevAddr devAddr9 = SensorAddresses[auxIn2Index];
    s5.setAddress( devAddr9.getAddress() );
    s5.setDevMod( DevMod.SENSOR_ANALOG );
    s5.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s5 );
    s5.getSensorConfig().setInvert( false );
    s5.getSensorConfig().setRecordData( false );
    s5.setNode( node );
    s5.setAutoSetName( false );
    s5.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr9, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s5.getAddress() ) + 1 ) ) );
    result.toInsert.add( s5 );
    final Sensor auxIn2 = s5;

    /**
     * auxIn3
     */
    final Sensor s6 = new Sensor();
    s6.setEnabled( true );
    // Inputs 6 and 7 are auxiliary for every type.
    DevAddr devAddr10 = SensorAddresses[6];
    s6.setAddress( devAddr10.getAddress() );
    s6.setDevMod( DevMod.SENSOR_ANALOG );
    s6.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s6 );
    s6.getSensorConfig().setInvert( false );
    s6.getSensorConfig().setRecordData( false );
    s6.setNode( node );
    s6.setAutoSetName( false );
    s6.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr10, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s6.getAddress() ) + 1 ) ) );
    result.toInsert.add( s6 );
    final Sensor auxIn3 = s6;

    /**
     * auxIn4
     */
    final Sensor s7 = new Sensor();
    s7.setEnabled( true );
    DevAddr devAddr11 = SensorAddresses[7];
    s7.setAddress( devAddr11.getAddress() );
    s7.setDevMod( DevMod.SENSOR_ANALOG );
    s7.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( s7 );
    s7.getSensorConfig().setInvert( false );
    s7.getSensorConfig().setRecordData( false );
    s7.setNode( node );
    s7.setAutoSetName( false );
    s7.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr11, Messages.getString( "DevTitles.sensor" ) + " " + ( Integer.parseInt( s7.getAddress() ) + 1 ) ) );
    result.toInsert.add( s7 );
    final Sensor auxIn4 = s7;

    /**
     * cr1
     */
    final CredReader cr1 = new CredReader();
    // Both readers use DATA01 comm, accept all data layouts and share the key map found earlier,
    // which is null when there is no session or no match.
    cr1.setDevUse( DevUse.CRED_READER_DOOR );
    cr1.setEnabled( true );
    cr1.getCredReaderConfig().setCommType( CredReaderCommType.DATA01 );
    cr1.getCredReaderConfig().setAllDataLayouts( true );
    cr1.getCredReaderConfig().setKeyMap( defaultKeyMap );
    DevAddr devAddr12 = ReaderAddresses[0];
    cr1.setAddress( devAddr12.getAddress() );
    cr1.setAutoSetName( false );
    cr1.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr12, Messages.getString( "DevTitles.credReader" ) + " " + ( Integer.parseInt( cr1.getAddress() ) + 1 ) ) );
    cr1.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( cr1 );
    cr1.setNode( node );
    result.toInsert.add( cr1 );

    /**
     * cr2
     */
    final CredReader cr2 = new CredReader();
    cr2.setDevUse( DevUse.CRED_READER_DOOR );
    cr2.setEnabled( true );
    cr2.getCredReaderConfig().setCommType( CredReaderCommType.DATA01 );
    cr2.getCredReaderConfig().setAllDataLayouts( true );
    cr2.getCredReaderConfig().setKeyMap( defaultKeyMap );
    // Reader 2 always goes to door2, whether that door is separate or the exit side of door1.
    DevAddr devAddr13 = ReaderAddresses[1];
    cr2.setAddress( devAddr13.getAddress() );
    cr2.setAutoSetName( false );
    cr2.setName( prefix + stringFormatter.devAddrToDefaultName( devAddr13, Messages.getString( "DevTitles.credReader" ) + " " + ( Integer.parseInt( cr2.getAddress() ) + 1 ) ) );
    cr2.setPhysicalParent( sio0 );
    sio0.getPhysicalChildren().add( cr2 );
    cr2.setNode( node );
    result.toInsert.add( cr2 );

    /**
     * door1
     */
    final Door door1 = new Door();
    // Door 1 reads slot 0 of the template's door names and enabled flags. A missing or blank name
    // falls back to the prefix plus the localized door title and "1".
    final int doorIndexInTemplateParams = 0;
    String suffix = "1";
    boolean autoDoorName = false;
    door1.setDevMod( DevMod.DOOR_MERCURY );
    door1.setEnabled( devCreationTemplateParams.isDoorEnabledAt( doorIndexInTemplateParams ) );
    door1.setAddress( "" );
    // Template strike times reach both doors' configs through this call, so both doors start from
    // identical defaults before door2's paired-mode changes.
    setDoorConfigDefaults( door1.getDoorConfig(), devCreationTemplateParams );
    if( doorIndexInTemplateParams < devCreationTemplateParams.getDoorNames().size() && !NullSafe.isNullOrBlank( devCreationTemplateParams.getDoorNames().get( doorIndexInTemplateParams ) ) )
      door1.setName( devCreationTemplateParams.getDoorNames().get( doorIndexInTemplateParams ) );
    else
      autoDoorName = true;
    if ( autoDoorName ) door1.setName( DoorNamer.buildDoorName( prefix, Messages.getString( "DevTitles.door" ) + suffix ) );
    // Door 1 claims reader 1, strike 1, contact 1 and exit input 1 as logical children. Physically
    // it is a child of the controller, not of the I/O sub-controller.
    cr1.setLogicalParent( door1 );
    strike1.setLogicalParent( door1 );
    doorContact1.setLogicalParent( door1 );
    rex1.setLogicalParent( door1 );
    door1.setPhysicalParent( c1 );
    door1.setNode( node );
    // Whatever the earlier naming chose, this block renames door1: a non-blank first template name
    // wins, and otherwise the name is rebuilt from the controller name with " 1".
    if ( null != devCreationTemplateParams.getDoorNames() && devCreationTemplateParams.getDoorNames().size() > 0 && !NullSafe.isNullOrBlank( devCreationTemplateParams.getDoorNames().get( 0 ) ) )
      door1.setName( devCreationTemplateParams.getDoorNames().get( 0 ) );
    else
      door1.setName( DoorNamer.buildDoorName( c1.getName() + " ", Messages.getString( "DevTitles.door" ) + " 1" ) );
    // These three points switch to automatic naming only after they have door1 as logical parent
    // and door1 has its final name.
    strike1.setAutoSetName( true );
    strike1.setNameAuto();
    doorContact1.setAutoSetName( true );
    doorContact1.setNameAuto();
    rex1.setAutoSetName( true );
    rex1.setNameAuto();
    result.toInsert.add( door1 );

    /**
     * door2
     */
    final Door door2 = new Door();
    door2.setDevMod( DevMod.DOOR_MERCURY );
    // A paired exit door mirrors door 1's enabled flag (slot 0); a separate door reads slot 1.
    door2.setEnabled( singleEntryExit ? devCreationTemplateParams.isDoorEnabledAt( 0 ) : devCreationTemplateParams.isDoorEnabledAt( 1 ) );
    door2.setAddress( "" );
    cr2.setLogicalParent( door2 );
    setDoorConfigDefaults( door2.getDoorConfig(), devCreationTemplateParams );
    // In paired mode door2 becomes a logical child of door1 with exit use and device actions
    // disabled, holds only reader 2, and is auto-named. Strike 2, contact 2 and exit input 2 stay
    // unassigned with their fixed names.
    if ( singleEntryExit )
    {
      door2.setLogicalParent( door1 );
      door2.setDevUse( DevUse.DOOR_EXIT );
      door2.getDoorConfig().setDevActionsDisabled( true );
      door2.setNameAuto();
    }
    else
    {
      // A separate door uses slot 1 of the door names, or else the prefix plus the door title and
      // "2". Strike 2, contact 2 and exit input 2 join it and switch to automatic naming.
      final int doorIndexInTemplateParams1 = 1;
      String suffix1 = "2";
      boolean autoDoorName1 = false;
      if ( doorIndexInTemplateParams1 < devCreationTemplateParams.getDoorNames().size() && !NullSafe.isNullOrBlank( devCreationTemplateParams.getDoorNames().get( doorIndexInTemplateParams1 ) ) )
        door2.setName( devCreationTemplateParams.getDoorNames().get( doorIndexInTemplateParams1 ) );
      else
        autoDoorName1 = true;
      if ( autoDoorName1 ) door2.setName( DoorNamer.buildDoorName( prefix, Messages.getString( "DevTitles.door" ) + suffix1 ) );
      strike2.setLogicalParent( door2 );
      doorContact2.setLogicalParent( door2 );
      rex2.setLogicalParent( door2 );
      strike2.setAutoSetName( true );
      strike2.setNameAuto();
      doorContact2.setAutoSetName( true );
      doorContact2.setNameAuto();
      rex2.setAutoSetName( true );
      rex2.setNameAuto();
    }
    // Both doors, paired or not, are physical children of the controller.
    door2.setPhysicalParent( c1 );
    door2.setNode( node );
    result.toInsert.add( door2 );

    /**
     * built-in monitors
     */
    result.toInsert.addAll( MercuryBuiltInMonitors.createMissing( c1, sio0, stringFormatter ) );

    return result;
  }
}
