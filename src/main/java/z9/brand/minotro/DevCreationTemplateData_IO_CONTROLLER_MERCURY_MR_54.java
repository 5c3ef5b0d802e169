/*
 * Builds the device tree for an MR54 I/O board on an LP or MP series controller. Factory creates
 * the instance, and generateData does all the work. It first checks the template type and the
 * parent controller, then creates one Controller. For each of four door positions it creates a
 * strike relay, an aux relay, a door contact, a REX sensor and a reader, followed by four spare
 * inputs and four Door objects that group the per-door hardware. In the paired template type, odd
 * positions become the exit side of the preceding opening. A null session skips the key-map
 * lookup, namer-based naming and the name-uniqueness check.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.commondata.CommonKeyMaps;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.db.importexport.demodata.DoorNamer;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CommFamily;
import z9.om.dev.Dev;
import z9.om.dev.DevAddr;
import z9.om.dev.DevMod;
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderCommType;
import z9.om.dev.types.Door;
import z9.om.dev.types.Sensor;
import z9.presentation.Messages;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/** Creates a Controller with eight Actuators(Relay), twelve Sensors, four Readers (CredReader), and four Openings (Door). */
@Obfuscate
public class DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_54 extends DevCreationTemplateData
{
    /**
     * Used only to warn when the default key map cannot be found.
     */
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger( DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_54.class,
                                                                              "z9.brand.minotro",
                                                                              "DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_54" );

    /**
     * Sizes the per-door arrays and both door loops; each of the five per-door address tables
     * holds exactly four entries, so raising this value without extending them throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int DOOR_COUNT = 4;

    /**
     * Index i in this table and in AUX_RELAYS, DOOR_CONTACTS, REXES and READERS all describe door
     * position i, so entries must stay aligned across the tables.
     */
    private static final DevAddr[] STRIKE_RELAYS = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY1,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY3,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY5,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY7
    };

    private static final DevAddr[] AUX_RELAYS = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY2,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY4,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY6,
        DevAddr.MERCURY_MR54_S4_ACTUATOR_RELAY8
    };

    private static final DevAddr[] DOOR_CONTACTS = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_SENSOR_IN1,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN3,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN5,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN7
    };

    private static final DevAddr[] REXES = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_SENSOR_IN2,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN4,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN6,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN8
    };

    /**
     * Inputs not tied to any door: they become plain sensors with no DevUse and are not added to
     * the controller's physical children list, only given it as physical parent.
     */
    private static final DevAddr[] SPARE_INPUTS = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_SENSOR_IN9,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN10,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN11,
        DevAddr.MERCURY_MR54_S4_SENSOR_IN12
    };

    private static final DevAddr[] READERS = new DevAddr[] {
        DevAddr.MERCURY_MR54_S4_READER1,
        DevAddr.MERCURY_MR54_S4_READER2,
        DevAddr.MERCURY_MR54_S4_READER3,
        DevAddr.MERCURY_MR54_S4_READER4
    };

    private final List<DataLayout> dataLayouts;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Factory ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Factory
        implements DevCreationTemplateDataFactory
    {
        /**
         * Params carry only the requested type; everything else is left at the constructor's
         * defaults.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams( final DevCreationTemplateType type )
        {
            return new DevCreationTemplateParams( type );
        }


        /**
         * Passes the data layouts through to the template, unlike the SP Core factory, which drops
         * them.
         */
        @Override
        public DevCreationTemplateData createTemplateData( final Long nodeId,
                                                           final String language,
                                                           @NotNull final DevCreationTemplateParams devCreationTemplateParams,
                                                           final List<DataLayout> dataLayouts )
        {
            return new DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_54( nodeId,
                                                                             language,
                                                                             devCreationTemplateParams,
                                                                             dataLayouts );
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /// Main ///////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_54( final Long nodeId,
                                                                 final String language,
                                                                 final DevCreationTemplateParams devCreationTemplateParams,
                                                                 final List<DataLayout> dataLayouts )
    {
        super( nodeId, language, devCreationTemplateParams );
        this.dataLayouts = dataLayouts;
    }


    /**
     * Only LP/MP series controllers can host MR54 hardware.
     */
    static boolean isMR54S4CapableParent( @CheckForNull final DevMod parentDevMod )
    {
        // generateData calls this only for a non-null parent, so a parent whose DevMod is null is
        // rejected as incapable.
        if( null == parentDevMod )
        {
            return false;
        }

        // The eight LP and MP cases fall through to true; any other DevMod, including other
        // controller families, yields false.
        switch( parentDevMod )
        {
            // LP series
            case IO_CONTROLLER_MERCURY_LP1501:
            case IO_CONTROLLER_MERCURY_LP1502:
            case IO_CONTROLLER_MERCURY_LP2500:
            case IO_CONTROLLER_MERCURY_LP4502:

            // MP series
            case IO_CONTROLLER_MERCURY_MP1501:
            case IO_CONTROLLER_MERCURY_MP1502:
            case IO_CONTROLLER_MERCURY_MP2500:
            case IO_CONTROLLER_MERCURY_MP4502:
                return true;

            default:
                return false;
        }
    }


    /**
     * Returns every created object in one flat list, in this order: controller, then per door the
     * strike, aux relay, contact, REX and reader, then the four spares, then the four doors.
     */
    @Override
    public DevCreationTemplateDataResult generateData( final Session session,
                                                       final Node node,
                                                       final Dev parentDev,
                                                       @CheckForNull final Account account )
        throws Exception
    {
        final StringFormatter stringFormatter = StringFormatter.INSTANCE( language );
        final List<Object> result = new ArrayList<Object>();
        // The template type supplies the controller's DevMod; a type without one is rejected
        // before any object is created.
        final DevMod devMod = devCreationTemplateParams.getType().devMod;

        if( null == devMod )
        {
            throw new IllegalArgumentException( "Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType() );
        }

        // A null parent is allowed and leaves the controller with no physical parent; only a
        // non-null parent must be LP or MP series.
        if( null != parentDev
            && !isMR54S4CapableParent( parentDev.getDevMod() ) )
        {
            throw new IllegalArgumentException( "MR54-S4 requires an LP or MP series controller, not " + parentDev.getDevMod() );
        }

        // Only the paired type sets this; positions 0/1 and 2/3 then form two openings, each with
        // an entry and an exit side.
        final boolean pairedEntryExit = ( devCreationTemplateParams.getType()
                                          == DevCreationTemplateType.IO_CONTROLLER_MERCURY_MR_54_S4_PAIRED );
        final KeyMap defaultKeyMap;
        final DevNamer namer;
        // Without a session, readers get a null key map, the controller falls back to the
        // localized controller title, and the uniqueness check below is skipped.
        if( null == session )
        {
            defaultKeyMap = null;
            namer = null;
        }
        else
        {
            namer = new DevNamer( session );
            // default KeyMap is always the HID KeyMap
            defaultKeyMap = findEquivalentKeyMap( session, CommonKeyMaps.HID() );
            // A missing HID key map only logs a warning; readers are then created with a null key
            // map.
            if( null == defaultKeyMap )
            {
                logger.warn( "Default key map not found" );
            }
        }

        final Controller controller = new Controller();
        controller.getDevConfig().setDevCreationTemplateType( devCreationTemplateParams.getType() );
        // applyTo runs after the template type is recorded, and the enabled flag, DevMod, sub type
        // and comm family are set after it, so they override anything the params set there.
        devCreationTemplateParams.applyTo( controller, session );
        controller.setEnabled( true );
        controller.setDevMod( devMod );
        controller.setDevSubType( DevSubType.IO_CONTROLLER_SUB );
        controller.setCommFamily( CommFamily.SERIAL );
        // A name supplied through the params is kept; a name is generated only when applyTo left
        // none.
        if( null == controller.getName() )
        {
            if( null == namer )
            {
                controller.setName( Messages.getString( "DevTitles.controller" ) );
            }
            else
            {
                namer.setSimpleName( controller );
            }
        }

        controller.setAccount( account );

        if( null != session )
        {
            // Must run before lowerName is read, so that every child name is built from the final,
            // unique controller name.
            UniqueNameHelper.ensureNameUnique_Dev( controller, session );
        }

        // The config is linked both ways, to the controller and from it, and turns on reverse
        // input scanning.
        final MercurySioControllerDevModConfig devModConfig = new MercurySioControllerDevModConfig();
        devModConfig.setDev( controller );
        devModConfig.setScanInputsInReverse( true );
        controller.setDevModConfig( devModConfig );
        controller.setNode( node );
        controller.setPhysicalParent( parentDev );
        result.add( controller );
        // Prefix for every child name and for generated door names; a controller named "Ctl" gives
        // children names beginning "Ctl ".
        final String lowerName = controller.getName() + " ";

        final Actuator[] strikes = new Actuator[DOOR_COUNT];
        final Actuator[] auxRelays = new Actuator[DOOR_COUNT];
        final Sensor[] doorContacts = new Sensor[DOOR_COUNT];
        final Sensor[] rexes = new Sensor[DOOR_COUNT];
        final CredReader[] credReaders = new CredReader[DOOR_COUNT];
        for( int i = 0; i < DOOR_COUNT; i++ )
        {
            // in paired mode every odd index is the exit side of the previous opening
            final boolean isExitSide = ( pairedEntryExit ) && ( ( i % 2 ) == 1 );
            final Actuator strike = new Actuator();
            strike.setEnabled( true );
            strike.setAddress( STRIKE_RELAYS[i].getAddress() );
            strike.setDevMod( DevMod.ACTUATOR_DIGITAL );
            // An exit-side strike gets no DevUse and stays a plain digital actuator.
            if( !isExitSide )
            {
                strike.setDevUse( DevUse.ACTUATOR_DOOR_STRIKE );
            }
            strike.setPhysicalParent( controller );
            strike.setNode( node );
            strike.setAutoSetName( false );
            // The address is parsed as an integer and one is added, so address "2" yields the
            // number 3 in the text passed with the DevAddr; a non-numeric address would throw
            // NumberFormatException.
            strike.setName( lowerName
                            + stringFormatter.devAddrToDefaultName( STRIKE_RELAYS[i],
                                                                    Messages.getString( "DevTitles.actuator" )
                                                                    + " "
                                                                    + ( Integer.parseInt( strike.getAddress() ) + 1 ) ) );
            result.add( strike );
            strikes[i] = strike;

            // Aux relays never get a DevUse, a logical parent or auto naming, so they keep this
            // fixed name.
            final Actuator auxRelay = new Actuator();
            auxRelay.setEnabled( true );
            auxRelay.setAddress( AUX_RELAYS[i].getAddress() );
            auxRelay.setDevMod( DevMod.ACTUATOR_DIGITAL );
            auxRelay.setPhysicalParent( controller );
            auxRelay.setNode( node );
            auxRelay.setAutoSetName( false );
            auxRelay.setName( lowerName
                              + stringFormatter.devAddrToDefaultName( AUX_RELAYS[i],
                                                                      Messages.getString( "DevTitles.actuator" )
                                                                      + " "
                                                                      + ( Integer.parseInt( auxRelay.getAddress() ) + 1 ) ) );
            result.add( auxRelay );
            auxRelays[i] = auxRelay;

            final Sensor doorContact = new Sensor();
            doorContact.setEnabled( true );
            doorContact.setAddress( DOOR_CONTACTS[i].getAddress() );
            doorContact.setDevMod( DevMod.SENSOR_ANALOG );
            // Both branches leave invert off; only the entry side is marked as a door contact.
            if( isExitSide )
            {
                doorContact.getSensorConfig().setInvert( false );
            }
            else
            {
                doorContact.setDevUse( DevUse.SENSOR_DOOR_CONTACT );
                doorContact.getSensorConfig().setInvert( false );
            }

            doorContact.setPhysicalParent( controller );
            // Data recording is turned off for door contacts, REX inputs and spares alike.
            doorContact.getSensorConfig().setRecordData( false );
            doorContact.setNode( node );
            doorContact.setAutoSetName( false );
            doorContact.setName( lowerName
                                 + stringFormatter.devAddrToDefaultName( DOOR_CONTACTS[i],
                                                                         Messages.getString( "DevTitles.sensor" )
                                                                         + " "
                                                                         + ( Integer.parseInt( doorContact.getAddress() ) + 1 ) ) );
            result.add( doorContact );
            doorContacts[i] = doorContact;

            final Sensor rex = new Sensor();
            rex.setEnabled( true );
            rex.setAddress( REXES[i].getAddress() );
            rex.setDevMod( DevMod.SENSOR_ANALOG );
            // An entry-side REX is inverted and marked as REX; an exit-side input stays uninverted
            // and has no DevUse.
            if( isExitSide )
            {
                rex.getSensorConfig().setInvert( false );
            }
            else
            {
                rex.setDevUse( DevUse.SENSOR_REX );
                rex.getSensorConfig().setInvert( true );
            }

            rex.setPhysicalParent( controller );
            rex.getSensorConfig().setRecordData( false );
            rex.setNode( node );
            rex.setAutoSetName( false );
            rex.setName( lowerName
                         + stringFormatter.devAddrToDefaultName( REXES[i],
                                                                 Messages.getString( "DevTitles.sensor" )
                                                                 + " "
                                                                 + ( Integer.parseInt( rex.getAddress() ) + 1 ) ) );
            result.add( rex );
            rexes[i] = rex;

            final CredReader credReader = new CredReader();
            //  Generic card reader that does not include any data layout specifics
            credReader.setDevUse( DevUse.CRED_READER_DOOR );
            credReader.setEnabled( true );
            credReader.getCredReaderConfig().setCommType( CredReaderCommType.DATA01 );
            // The reader accepts every data layout, and its key map may be null, as noted above.
            credReader.getCredReaderConfig().setAllDataLayouts( true );
            credReader.getCredReaderConfig().setKeyMap( defaultKeyMap );

            credReader.setAddress( READERS[i].getAddress() );
            credReader.setPhysicalParent( controller );
            credReader.setNode( node );
            credReader.setAutoSetName( false );
            credReader.setName(
                    lowerName
                            + stringFormatter.devAddrToDefaultName( READERS[i],
                                                                    Messages.getString( "DevTitles.credReader" )
                                                                            + " "
                                                                            + ( Integer.parseInt( credReader.getAddress() ) + 1 ) ) );

            result.add( credReader );
            credReaders[i] = credReader;
        }

        // Each spare input is created with the same settings and the same naming scheme as the
        // door sensors, but has no DevUse.
        for( final DevAddr spare : SPARE_INPUTS )
        {
            final Sensor s = new Sensor();
            s.setEnabled( true );
            s.setAddress( spare.getAddress() );
            s.setDevMod( DevMod.SENSOR_ANALOG );
            s.setPhysicalParent( controller );
            s.getSensorConfig().setInvert( false );
            s.getSensorConfig().setRecordData( false );
            s.setNode( node );
            s.setAutoSetName( false );
            s.setName( lowerName
                       + stringFormatter.devAddrToDefaultName( spare,
                                                               Messages.getString( "DevTitles.sensor" )
                                                               + " "
                                                               + ( Integer.parseInt( s.getAddress() ) + 1 ) ) );
            result.add( s );
        }

        // build controller's children (organized)
        for( int i = 0; i < DOOR_COUNT; i++ )
        {
            controller.getPhysicalChildren().add( credReaders[i] );
            controller.getPhysicalChildren().add( rexes[i] );
            controller.getPhysicalChildren().add( doorContacts[i] );
            controller.getPhysicalChildren().add( auxRelays[i] );
            controller.getPhysicalChildren().add( strikes[i] );
        }

        final Door[] doors = new Door[DOOR_COUNT];
        for( int i = 0; i < DOOR_COUNT; i++ )
        {
            final boolean isExitSide = ( pairedEntryExit ) && ( ( i % 2 ) == 1 );
            // In paired mode i = 0 and 1 map to opening 0, and i = 2 and 3 to opening 1, so both
            // sides share one enabled flag and one name slot; otherwise each position is its own
            // opening.
            final int openingIndex = pairedEntryExit ? ( i / 2 ) : i;

            final Door door = new Door();
            door.setDevMod( DevMod.DOOR_MERCURY );
            door.setEnabled( devCreationTemplateParams.isDoorEnabledAt( openingIndex ) );
            // Doors get an empty address rather than one from a DevAddr table.
            door.setAddress( "" );
            // Door defaults come from the MR52 template, so changes there also change doors
            // created here.
            DevCreationTemplateData_IO_CONTROLLER_MERCURY_MR_52.setDoorConfigDefaults( door.getDoorConfig(), devCreationTemplateParams );
            door.setNode( node );
            // Each reader, on either side, is logically grouped under its own door.
            credReaders[i].setLogicalParent( door );

            if( isExitSide )
            {
                // doors[i - 1] is already filled, because exit sides occur only at odd i, after
                // the previous iteration stored the entry door.
                door.setLogicalParent( doors[i - 1] );
                door.setDevUse( DevUse.DOOR_EXIT );
                // Exit-side strike, contact and REX get no logical parent here and keep their
                // fixed names.
                door.getDoorConfig().setDevActionsDisabled( true );
                door.setNameAuto();
            }
            else
            {
                final String suffix = "" + ( openingIndex + 1 );

                // Door names may not have been given; fall back to a name built from the controller name.
                boolean autoDoorName = false;
                // A configured name is used only when the list reaches this opening and the entry
                // is not blank; a short or missing list falls back to a generated name.
                if( openingIndex < devCreationTemplateParams.getDoorNames().size()
                    && !NullSafe.isNullOrBlank( (String) devCreationTemplateParams.getDoorNames().get( openingIndex ) ) )
                {
                    door.setName( (String) devCreationTemplateParams.getDoorNames().get( openingIndex ) );
                }
                else
                {
                    autoDoorName = true;
                }

                if( autoDoorName )
                {
                    // The suffix is one-based: opening 0 gets "1", opening 1 gets "2".
                    door.setName( DoorNamer.buildDoorName( lowerName, Messages.getString( "DevTitles.door" ) + suffix ) );
                }

                // Entry-side hardware is attached to the door and switched to automatic naming,
                // replacing the fixed names set earlier.
                strikes[i].setLogicalParent( door );
                doorContacts[i].setLogicalParent( door );
                rexes[i].setLogicalParent( door );
                strikes[i].setAutoSetName( true );
                strikes[i].setNameAuto();
                doorContacts[i].setAutoSetName( true );
                doorContacts[i].setNameAuto();
                rexes[i].setAutoSetName( true );
                rexes[i].setNameAuto();
            }

            // Every door, entry or exit, has the controller as its physical parent.
            door.setPhysicalParent( controller );
            result.add( door );
            doors[i] = door;
        }

        return new DevCreationTemplateDataResult( result );
    }
}
