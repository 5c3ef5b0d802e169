/*
 * Declares the license items a product can carry, each marked either as a countable maximum or as
 * an on/off capability, and maps device models, controllers and language codes onto those items.
 * forController adds one platform-specific case in front of forDevMod, and devModsFor inverts
 * forDevMod by scanning every DevMod. The enum and its single final field are its only state, so
 * the lookups are stateless and may be called in any order. Each lookup answers null when no item
 * applies, and callers must treat null as "no dedicated license item", not as a default.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;

/**
 *  <p>Types of items which may have maximum quantities associated with them in a {@link Product}.</p>
 */
@ApiDocumentation(  "Types of items which may have maximum quantities associated with them in a Product." )
@SerializationConditional(exclude = "NO_LICENSE")
@NoObfuscate
@XmlType( name = "Quantifiable", namespace = "minotro.com" )
public enum Quantifiable
{
   /**
    * The first five constants carry countable false, so they act as flags describing what kind of
    * install the license is for, not as limits.
    */
   @ApiDocumentation( "Whether this license is for a node (Z9/Fl=X service)." )
   IS_NODE( false ),
   
   @ApiDocumentation( "Whether this license is for an SP-Core controller." )
   IS_SPCORE( false ),
   
   @ApiDocumentation( "Web application enabled - full web application as opposed to simply the Z9/Flex JSON/REST API." )
   WEB_APP( false ),
   
   @ApiDocumentation( "SP-Core Primary." )
   IS_SPCORE_PRIMARY( false ),
   
   @ApiDocumentation( "SP-Core Secondary." )
   IS_SPCORE_SECONDARY( false ),

   /**
    * DOOR is a generic count that forDevMod never returns; the per-model door counts further down
    * are the only ones reached from a device model.
    */
   @ApiDocumentation( "How many doors." )
   DOOR( true ),

   @ApiDocumentation( "How many connected controllers" )
   IO_CONTROLLER( true ),

   @ApiDocumentation( "How many cameras." )
   CAMERA( true ),

   @ApiDocumentation( "How many credentials (Door credentials)." )
   CRED( true ),

   @ApiDocumentation( "How many bio sample data" )
   BIO_SAMPLE_DATA( true ),
   
   @ApiDocumentation( "How many credential holders." )
   CRED_HOLDER( true ),

   @ApiDocumentation( "How many Door of DevMod.DOOR_MERCURY." )
   DOOR_MERCURY( true ),
   
   @ApiDocumentation( "How many Door of DevMod.DOOR_ASSA_APERIO." )
   DOOR_ASSA_APERIO( true ),
   
   /**
    * This count can be reached in two ways: forDevMod on its own DevMod, or forController when the
    * RS-485 hub model runs on the matching platform.
    */
   @ApiDocumentation( "How many Aperio hubs under SP-Core, IP or RS-485: Controller of DevMod.IO_CONTROLLER_ASSA_APERIO, or of DevMod.IO_CONTROLLER_ASSA_APERIO_RS485 with DevPlatform.ASSA_APERIO." )
   IO_CONTROLLER_ASSA_APERIO( true ),
   
   /**
    * Only forDevMod returns this directly, and forController returns it just when the RS-485 hub
    * model runs on any platform other than the one checked there, including a null platform.
    */
   @ApiDocumentation( "How many Aperio RS-485 hubs under a Mercury panel: Controller of DevMod.IO_CONTROLLER_ASSA_APERIO_RS485 other than DevPlatform.ASSA_APERIO." )
   IO_CONTROLLER_MERCURY_APERIO_HUB( true ),

   @ApiDocumentation( "Whether storage locker functionality is available." )
   STORAGE_LOCKER( false ),
   
   @ApiDocumentation( "Whether camera/video functionality is available." )
   VIDEO( false ),

   @ApiDocumentation( "Whether multi-language capability is available." )
   I18N( false ),

   @ApiDocumentation( "How many controllers with DevUse IO_CONTROLLER_SECONDARY" )
   IO_CONTROLLER_SECONDARY( true ),

   @ApiDocumentation( "Whether multi-account capability is available." )
   MULTI_ACCOUNT( false ),

   @ApiDocumentation( "Whether LDAP capability is available (boolean)." )
   LDAP( false ),

   @ApiDocumentation( "Whether elevator functionality is available (boolean)." )
   ELEVATOR( false ),

   @ApiDocumentation( "Whether map view functionality is available (boolean)." )
   MAP_VIEW( false ),

   @ApiDocumentation( "How many VMSs." )
   VMS( true ),

   @ApiDocumentation( "Whether incident (alarm) functionality is available (boolean)." )
   INCIDENT( false ),

   /**
    * It is marked countable although its documentation also speaks of whether connections are
    * allowed, so one value serves as both the switch and the limit.
    */
   @ApiDocumentation( "Whether mobile app connections are allowed, and how many." )
   MOBILE_APP_CLIENT( true ),

   @ApiDocumentation( "Language (boolean): en - English" )
   LANGUAGE_EN( false ),

   @ApiDocumentation( "Language (boolean): es - Spanish" )
   LANGUAGE_ES( false ),

   @ApiDocumentation( "Language (boolean): de - German" )
   LANGUAGE_DE( false ),

   @ApiDocumentation( "Language (boolean): cs - Czech" )
   LANGUAGE_CS( false ),

   @ApiDocumentation( "Language (boolean): da - Danish" )
   LANGUAGE_DA( false ),

   @ApiDocumentation( "Language (boolean): el - Greek" )
   LANGUAGE_EL( false ),

   @ApiDocumentation( "Language (boolean): fi - Finnish" )
   LANGUAGE_FI( false ),

   @ApiDocumentation( "Language (boolean): 'fr' - French" )
   LANGUAGE_FR( false ),

   @ApiDocumentation( "Language (boolean): it - Italian" )
   LANGUAGE_IT( false ),

   @ApiDocumentation( "Language (boolean): nl - Dutch" )
   LANGUAGE_NL( false ),

   @ApiDocumentation( "Language (boolean): no - Norwegian" )
   LANGUAGE_NO( false ),

   @ApiDocumentation( "Language (boolean): pl - Polish" )
   LANGUAGE_PL( false ),

   @ApiDocumentation( "Language (boolean): pt - Portuguese" )
   LANGUAGE_PT( false ),

   @ApiDocumentation( "Language (boolean): ru - Russian" )
   LANGUAGE_RU( false ),

   @ApiDocumentation( "Language (boolean): sv - Swedish" )
   LANGUAGE_SV( false ),

   @ApiDocumentation( "Language (boolean): zh - Chinese" )
   LANGUAGE_ZH( false ),

   @ApiDocumentation( "Market (boolean): Worldwide." )
   MARKET_WORLDWIDE( false ),

   @ApiDocumentation( "Market (boolean): China." )
   MARKET_CHINA( false ),

   @ApiDocumentation( "Language (boolean): th - Thai" )
   LANGUAGE_TH( false ),

   @ApiDocumentation( "Language (boolean): 'tr' - Turkish" )
   LANGUAGE_TR( false ),

   @ApiDocumentation( "Market (boolean): Europe." )
   MARKET_EUROPE( false ),

   @ApiDocumentation( "Market (boolean): Asia." )
   MARKET_ASIA( false ),

   @ApiDocumentation( "Market (boolean): Middle East." )
   MARKET_MIDDLE_EAST( false ),

   @ApiDocumentation( "Language (boolean): ro - Romanian" )
   LANGUAGE_RO( false ),

   @ApiDocumentation( "Language (boolean): es-ES - Spanish - Spain" )
   LANGUAGE_ES_ES( false ),

   @ApiDocumentation( "Language (boolean): zh - Chinese (Traditional)" )
   LANGUAGE_ZH_TW( false ),

   @ApiDocumentation( "Language (boolean): ja - Japanese" )
   LANGUAGE_JA( false ),

   @ApiDocumentation( "Language (boolean): en-GB - English (UK)" )
   LANGUAGE_EN_GB( false ),

   @ApiDocumentation( "Market (boolean): North America." )
   MARKET_NORTH_AMERICA( false ),

   @ApiDocumentation( "Language (boolean): ko - Korean" )
   LANGUAGE_KO( false ),

   @ApiDocumentation( "SP-Core controller licensed for Z9 Open SDK access, as opposed to a Z9-based host (Z9/Flex, SP-Core primary) (boolean)." )
   ACCESS_VIA_PROTOBUF_SDK( false ),
   
   @ApiDocumentation( "Rebranding - Z9/Flex, SP-Core primary, SP-Core secondary (boolean)." )
   REBRANDING( false ),
   
   @ApiDocumentation( "Rebranding - SP-Core secondary only." )
   REBRANDING_SECONDARY_CONTROLLER( false ),
   
   @ApiDocumentation( "Redirection services for SP-Core controllers (boolean)." )
   CONTROLLER_REDIRECT( false ),
   
   /**
    * This flag depends on REBRANDING or REBRANDING_SECONDARY_CONTROLLER; nothing in this enum
    * enforces that pairing, so the check has to be made where licenses are evaluated.
    */
   @ApiDocumentation( "Allows the use of unsigned rebranding packages.  Only to be used for allowing people doing rebranding to test before submitting for signing." +
                      "  REBRANDING or REBRANDING_SECONDARY_CONTROLLER also must be licensed.  Boolean." )
   UNSIGNED_REBRANDING_PACKAGE( false ),
    
   @ApiDocumentation( "Whether multi-partition capability is available (boolean)." )
   MULTI_PARTITION( false ),
   
   @ApiDocumentation( "How many elevators." )
   ELEVATOR_COUNT( true ),
   
   @ApiDocumentation( "Whether lockdown (emergency static state locked) functionality is available (boolean)." )
   LOCKDOWN( false ),
   
   @ApiDocumentation( "Whether emergency unlock functionality is available (boolean)." )
   EMERGENCY_UNLOCK( false ),
   
   @ApiDocumentation( "Whether wired controllers and their asocciated I/O (sensors, actuators, readers, subcontrollers) are available (boolean)." )
   WIRED_CONTROLLERS( false ),
   
   @ApiDocumentation( "Whether 'CredLifecycle.EMERGENCY' (emergency codes) are available (boolean)." )
   CRED_LIFECYCLE_EMERGENCY( false ),
   
   @ApiDocumentation( "Whether 'CredLifecycle.GROUP_CODE' (group codes) are available (boolean)." )
   CRED_LIFECYCLE_GROUP_CODE( false ),
   
   @ApiDocumentation( "Whether 'CredLifecycle.COMMAND_CRED' (command credentials) are available (boolean)." )
   CRED_LIFECYCLE_COMMAND_CRED( false ),
   
   @ApiDocumentation( "Whether 'CredLifecycle.POOLED' (pooled credentials) are available (boolean)." )
   CRED_LIFECYCLE_POOLED( false ),
   
   @ApiDocumentation( "Whether multi-credential access is available (boolean)." )
   MULTI_CRED( false ),
   
   @ApiDocumentation( "Whether Site functionality (generally for certain wireless lock platforms) is available (boolean)." )
   SITE( false ),
   
   @ApiDocumentation( "Whether Credential Design functionality is available (boolean)." )
   CRED_DESIGN( false ),
   
   @ApiDocumentation( "Whether card format specifications (DataFormat/DataLayout) are available (boolean)." )
   CARD_FORMATS( false ),
   
   @ApiDocumentation( "Whether 'CredLifecycle.STANDARD' (STANDARD credentials) are available (boolean)." )
   CRED_LIFECYCLE_STANDARD( false ),

   @ApiDocumentation( "Whether 'CredLifecycle.TEMPORARY' (TEMPORARY credentials) are available (boolean)." )
   CRED_LIFECYCLE_TEMPORARY( false ),
      
   @ApiDocumentation( "Whether Integration controllers are available (boolean)." )
   INTEGRATION( false ),
   
   @ApiDocumentation( "Whether Biometrics are available (boolean)." )
   BIOMETRICS( false ),
   
   @ApiDocumentation( "Whether Mustering is available (boolean)." )
   MUSTER( false ),
   
   @ApiDocumentation( "Whether APB (Anti-Passback) is available (boolean)." )
   APB( false ),
   
   @ApiDocumentation( "Whether Duress is available (boolean)." )
   DURESS( false ),
   
   @ApiDocumentation( "Whether Airlock is available (boolean)." )
   AIRLOCK( false ),

   @ApiDocumentation( "Whether custom fields are available (boolean)." )
   CUSTOM_FIELDS( false ),
   
   @ApiDocumentation( "Whether vacation dates are available (boolean)." )
   VACATION_DATES( false ),
   
   @ApiDocumentation( "Whether the 'idNum' (user id) property is available on CredHolder (user) (boolean)." )
   USER_ID( false ),
   
   @ApiDocumentation( "Whether CredHolderTypes (User Groups) are available (boolean)." )
   CRED_HOLDER_TYPE( false ),
   
   @ApiDocumentation( "Language (boolean): ar - Arabic" )
   LANGUAGE_AR( false ),

   @ApiDocumentation( "Language (boolean): hi - Hindi" )
   LANGUAGE_HI( false ),

   @ApiDocumentation( "Language (boolean): 'he' - Hebrew" )
   LANGUAGE_HE( false ),
      
   @ApiDocumentation( "Whether locations are available (boolean)." )
   LOC( false ),
   
   @ApiDocumentation( "Whether DevDataTemplate (hardware templates) are available (boolean)." )
   DEV_DATA_TEMPLATE( false ),
   
   @ApiDocumentation( "Whether controlled areas are available (boolean)." )
   CONTROLLED_AREA( false ),
   
   @ApiDocumentation( "Whether schedules are available (boolean)." )
   SCHED( false ),
   
   @ApiDocumentation( "Whether doors are available (visible in the UI) (boolean)." )
   DOOR_VISIBLE( false ),
   
   @ApiDocumentation( "Language (boolean): 'id' - Indonesian" )
   LANGUAGE_ID( false ),
   
   @ApiDocumentation( "Whether primary controllers (beyond possibly the host) are available (boolean)." )
   PRIMARY_CONTROLLERS( false ),
   
   @ApiDocumentation( "Whether first-credential unlock is available (boolean)." )
   FIRST_CRED_UNLOCK( false ),
   
   @ApiDocumentation( "Whether triple credential presentation (triple swipe) is available (boolean)." )
   CRED_PRESENTATION_TRIPLE( false ),
   
   @ApiDocumentation( "Whether monitor-open-only doors are available (boolean)." )
   DOOR_MONITOR_OPEN_ONLY( false ),
   
   @ApiDocumentation( "Whether AI assistant is available (boolean)." )
   AI_ASSISTANT( false ),
   
   @ApiDocumentation( "Whether SAML authentication capability is available (boolean)." )
   SAML( false ),
   
   /**
    * Countable here means a number of days rather than a number of items, so code that sums or
    * compares countable quantities must not treat this one as a device total.
    */
   @ApiDocumentation( "Per-account event retention override in days." )
   EVENT_RETENTION_DAYS( true ),
   
   @ApiDocumentation( "Language (boolean): 'km' - Khmer" )
   LANGUAGE_KM( false ),

   @ApiDocumentation( "Whether this license exempts the install from presenting a developer API-authorization token." )
   DEVELOPER_TOKEN_NOT_REQUIRED( false ),

   @ApiDocumentation( "Whether scripting functionality is available (boolean)." )
   SCRIPT( false ),

   @ApiDocumentation( "Whether authenticator-app (TOTP) two-factor authentication is available (boolean)." )
   TWO_FACTOR_AUTHENTICATOR( false ),

   @ApiDocumentation( "Whether the tamper-evident event/audit ledger is available (boolean)." )
   @SkunkWorks
   LEDGER( false ),

   @ApiDocumentation( "Whether SP-Core peer coordination (controller-to-controller direct, panel-to-panel coordination) is available (boolean)." )
   PEER_COORDINATION( false ),

   @ApiDocumentation( "Whether 'CredLifecycle.OFFLINE_CODE' (offline algorithmic PIN codes) are available (boolean)." )
   CRED_LIFECYCLE_OFFLINE_CODE( false ),

   @ApiDocumentation( "Whether visitor management functionality is available (boolean)." )
   VISITOR_MANAGEMENT( false ),

   @ApiDocumentation( "Whether the video intercom feature (Smart Reader call stations, directories, remote unlock) is available (boolean)." )
   INTERCOM( false ),

   @ApiDocumentation( "Whether the split Users/Cardholders modules are overridden back to the single unified Users module (boolean)." )
   OVERRIDE_SPLIT_CRED_HOLDER_MODULE( false ),

   /**
    * forDevMod maps only DevMod.IO_CONTROLLER_PDQ_OSDP_HUB onto this count.
    */
   @ApiDocumentation( "How many Controller of DevMod.IO_CONTROLLER_PDQ_OSDP_HUB (PDQ Spirit/OSDP hubs)." )
   IO_CONTROLLER_PDQ_OSDP_HUB( true ),

   @ApiDocumentation( "Whether access point groups (a named set of access points that can be locked down in one action) are available (boolean)." )
   DOOR_GROUP( false ),

   /**
    * forDevMod maps three DevMod models onto this single count, so every one of those readers
    * draws from the same limit.
    */
   @ApiDocumentation( "How many Door of DevPlatform.ZK_OMNI (ZKTeco Armatura Omni readers, any model)." )
   DOOR_ZK_OMNI( true );


   // END OF ENUMERATION VALUES
   //=====================================================================================================
   private Quantifiable( boolean countable )
   {
      // The flag is fixed per constant when the enum is loaded and never changes afterwards.
      this.countable = countable;
   }
   

   /**
    * True means the item takes a numeric maximum, as with DOOR or EVENT_RETENTION_DAYS; false
    * means the item is a yes/no capability, as with every LANGUAGE_ and MARKET_ constant.
    */
   public final boolean countable;
   
   
   
   
   /**
    * Returns the per-model license count for a device model, or null both for a null model and for
    * any model that has no dedicated count; generic counts such as DOOR or IO_CONTROLLER are never
    * returned from here.
    */
   @CheckForNull
   public static Quantifiable forDevMod( @CheckForNull DevMod devMod )
   {
      // The null check must stay ahead of the switch, because switching on a null enum reference
      // throws NullPointerException.
      if( devMod == null )
      {
         return( null );
      }

      switch( devMod )
      {
         case DOOR_MERCURY:
            return( Quantifiable.DOOR_MERCURY );

         case DOOR_ASSA_APERIO:
            return( Quantifiable.DOOR_ASSA_APERIO );

         case IO_CONTROLLER_ASSA_APERIO:
            return( Quantifiable.IO_CONTROLLER_ASSA_APERIO );

         // At this level the RS-485 hub model always maps to the panel-hub count; callers that
         // know the platform should use forController, which redirects one platform to
         // IO_CONTROLLER_ASSA_APERIO.
         case IO_CONTROLLER_ASSA_APERIO_RS485:
            return( Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB );

         case IO_CONTROLLER_PDQ_OSDP_HUB:
            return( Quantifiable.IO_CONTROLLER_PDQ_OSDP_HUB );

         // Three models fall through to one result, so forDevMod(DevMod.DOOR_ZK_OMNI_AC30) returns
         // DOOR_ZK_OMNI, the same as the base model.
         case DOOR_ZK_OMNI:
         case DOOR_ZK_OMNI_AC20:
         case DOOR_ZK_OMNI_AC30:
            return( Quantifiable.DOOR_ZK_OMNI );

         // Every DevMod not listed above lands here, so adding a new per-model count needs a new
         // case both here and, where relevant, in forController.
         default:
            return( null );
      }
   }

   
   
   
   /**
    * Resolves the count a controller uses, taking its platform into account; either argument may
    * be null. Example: (IO_CONTROLLER_ASSA_APERIO_RS485, ASSA_APERIO) gives
    * IO_CONTROLLER_ASSA_APERIO, while the same model with any other platform or with null gives
    * IO_CONTROLLER_MERCURY_APERIO_HUB through forDevMod.
    */
   @CheckForNull
   public static Quantifiable forController( @CheckForNull final DevMod devMod, @CheckForNull final DevPlatform devPlatform )
   {
      // Both tests use reference equality on enum constants, so null arguments simply fail the
      // test instead of throwing.
      if( (devMod == DevMod.IO_CONTROLLER_ASSA_APERIO_RS485)    &&
          (devPlatform == DevPlatform.ASSA_APERIO)                )
      {
         return( IO_CONTROLLER_ASSA_APERIO );
      }
      
      // Every case other than the one above, including a null devMod, defers to forDevMod.
      return( forDevMod( devMod ) );
   }
   
   
   
   
   /**
    * Reverse lookup that rebuilds the answer on every call by testing each DevMod against
    * forDevMod, so the result follows DevMod declaration order. Example: DOOR_ZK_OMNI gives its
    * three ZK models, and DOOR gives an empty list. It ignores forController's platform rule, so
    * IO_CONTROLLER_ASSA_APERIO yields only its own model, not the RS-485 one.
    */
   public static List<DevMod> devModsFor( Quantifiable q )
   {
      List<DevMod> result = new ArrayList<DevMod>();
      for( DevMod devMod : DevMod.values() )
      {
         // Identity comparison, so passing null returns every DevMod for which forDevMod has no
         // mapping.
         if( forDevMod( devMod ) == q )
         {
            result.add( devMod );
         }
      }
      
      
      // Returns a new mutable list on every call, so the caller may modify it without affecting
      // later calls.
      return( result );
   }




   /**
    * Maps a language tag to its LANGUAGE_ flag by exact, case-sensitive string comparison. "zh-TW"
    * gives LANGUAGE_ZH_TW, while "EN", "en-US" or "zh-Hant" give null because no prefix or case
    * folding is done.
    */
   @CheckForNull
   public static Quantifiable forLanguage( @CheckForNull final String language )
   {
      if( language == null )
      {
         return( null );
      }

      // Region tags such as "en-GB" and "es-ES" are separate exact strings, so a tag with a region
      // never falls back to its base language.
      if( language.equals( "en" ) == true )
      {
         return( LANGUAGE_EN );
      }
      if( language.equals( "en-GB" ) == true )
      {
         return( LANGUAGE_EN_GB );
      }
      else if( language.equals( "es" ) == true )
      {
         return( LANGUAGE_ES );
      }
      else if( language.equals( "es-ES" ) == true )
      {
         return( LANGUAGE_ES_ES );
      }
      else if( language.equals( "de" ) == true )
      {
         return( LANGUAGE_DE );
      }
      else if( language.equals( "cs" ) == true )
      {
         return( LANGUAGE_CS );
      }
      else if( language.equals( "da" ) == true )
      {
         return( LANGUAGE_DA );
      }
      else if( language.equals( "el" ) == true )
      {
         return( LANGUAGE_EL );
      }
      else if( language.equals( "fi" ) == true )
      {
         return( LANGUAGE_FI );
      }
      else if( language.equals( "fr" ) == true )
      {
         return( LANGUAGE_FR );
      }
      else if( language.equals( "it" ) == true )
      {
         return( LANGUAGE_IT );
      }
      else if( language.equals( "nl" ) == true )
      {
         return( LANGUAGE_NL );
      }
      else if( language.equals( "no" ) == true )
      {
         return( LANGUAGE_NO );
      }
      else if( language.equals( "pl" ) == true )
      {
         return( LANGUAGE_PL );
      }
      else if( language.equals( "pt" ) == true )
      {
         return( LANGUAGE_PT );
      }
      else if( language.equals( "ru" ) == true )
      {
         return( LANGUAGE_RU );
      }
      else if( language.equals( "sv" ) == true )
      {
         return( LANGUAGE_SV );
      }
      else if( language.equals( "zh" ) == true )
      {
         return( LANGUAGE_ZH );
      }
      else if( language.equals( "zh-TW" ) == true )
      {
         return( LANGUAGE_ZH_TW );
      }
      else if( language.equals( "th" ) == true )
      {
         return( LANGUAGE_TH );
      }
      else if( language.equals( "tr" ) == true )
      {
         return( LANGUAGE_TR );
      }
      else if( language.equals( "ro" ) == true )
      {
         return( LANGUAGE_RO );
      }
      else if( language.equals( "ko" ) == true )
      {
         return( LANGUAGE_KO );
      }
      else if( language.equals( "ja" ) == true )
      {
         return( LANGUAGE_JA );
      }
      else if( language.equals( "ar" ) == true )
      {
         return( LANGUAGE_AR );
      }
      else if( language.equals( "hi" ) == true )
      {
         return( LANGUAGE_HI );
      }
      else if( language.equals( "he" ) == true )
      {
         return( LANGUAGE_HE );
      }
      else if( language.equals( "id" ) == true )
      {
         return( LANGUAGE_ID );
      }
      else if( language.equals( "km" ) == true )
      {
         return( LANGUAGE_KM );
      }

      // If it doesn't have a language configured, we DO NOT put it in English.
      return( null );
   }
}
