/*
 * Defines a fixed catalogue of license bundles, each a named mix of per-Quantifiable items, device
 * platforms and, for a few, other bundles it contains. Each constant is built once during class
 * initialization. Its constructor stores the platform array and the nested-bundle array, then
 * files each Item into the items map keyed by its quantifiable, and rejects a second item with the
 * same key. devPlatforms() reports which platforms a bundle brings in by walking nested bundles
 * recursively. isOnlyAdditive() checks whether every item in the bundle's own map has the additive
 * flag set. Items of nested bundles are never copied into the outer map, so code that needs them
 * must follow the bundles field itself.
 */
package z9.license;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;

/**
 * As an enum, each bundle is a singleton created during class initialization in declaration order.
 * Because the constructors throw on a duplicate item key, one bad constant stops the whole type
 * from initializing, and the error shows up as ExceptionInInitializerError on first use of any
 * constant.
 */
@ApiDocumentation("Distinct bundles of license items.  May also imply specific DevPlatforms.")
@SerializationConditional(exclude = "NO_LICENSE")
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@XmlType(name = "Bundle", namespace = "minotro.com")
public enum Bundle {

    /**
     * Single-item bundles like this one go through Bundle(Item...), which delegates with an empty
     * platform array and leaves bundles empty. devPlatforms() therefore returns an empty set, and
     * the items map holds exactly one entry.
     */
    @ApiDocumentation("Bundle for Quantifiable: IS_NODE") NODE(new Item(Quantifiable.IS_NODE)),
    @ApiDocumentation("Bundle for Quantifiable: IS_SPCORE") SPCORE(new Item(Quantifiable.IS_SPCORE)),
    @ApiDocumentation("Bundle for Quantifiable: WEB_APP") WEB_APP(new Item(Quantifiable.WEB_APP)),
    /**
     * Two distinct keys, so the duplicate check passes. The IS_SPCORE key also appears in the next
     * bundle, which is allowed because the check only compares items within one constant's own
     * argument list.
     */
    @ApiDocumentation("Bundle for Quantifiables: IS_SPCORE, IS_SPCORE_PRIMARY") SPCORE_PRIMARY(
            new Item(Quantifiable.IS_SPCORE),
            new Item(Quantifiable.IS_SPCORE_PRIMARY)),
    @ApiDocumentation("Bundle for Quantifiables: IS_SPCORE, IS_SPCORE_SECONDARY") SPCORE_SECONDARY(
            new Item(Quantifiable.IS_SPCORE),
            new Item(Quantifiable.IS_SPCORE_SECONDARY)),
    /**
     * Built with Bundle(Bundle...), which keeps the two referenced constants in bundles and leaves
     * items and devPlatforms empty. NODE and WEB_APP are declared above, so they are already
     * constructed when this argument list is evaluated. The empty items map makes isOnlyAdditive()
     * return false. devPlatforms() is the union of what the two nested constants report, and since
     * neither declares a platform, that union is empty.
     */
    @ApiDocumentation("Bundle for Quantifiables: NODE, WEB_APP") WEB_APPLIANCE(NODE, WEB_APP),
    /**
     * A defining baseline in which most entries are plain feature items with no count. The counted
     * ones set upper figures: 250,000 credentials and credential holders, and 5,000 for each door
     * and controller key. Listing a feature that is already here a second time would throw during
     * class initialization, because each key may occur once per bundle.
     */
    @ApiDocumentation("Baseline access control for a server.") BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 250_000),
            new Item(Quantifiable.CRED_HOLDER, 250_000),
            new Item(Quantifiable.DOOR, 5_000),
            new Item(Quantifiable.IO_CONTROLLER, 5_000),
            new Item(Quantifiable.DOOR_MERCURY, 5_000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 5_000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 5_000),
            new Item(Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB, 5_000),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.LOCKDOWN),
            new Item(Quantifiable.EMERGENCY_UNLOCK),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CRED_LIFECYCLE_POOLED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.CRED_LIFECYCLE_STANDARD),
            new Item(Quantifiable.CRED_LIFECYCLE_TEMPORARY),
            new Item(Quantifiable.INTEGRATION),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.DURESS),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.CRED_HOLDER_TYPE),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.DEV_DATA_TEMPLATE),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK),
            new Item(Quantifiable.DOOR_MONITOR_OPEN_ONLY)
    ),
    /**
     * A lone DevPlatform argument selects Bundle(DevPlatform...), which pairs the platform with an
     * empty item list. devPlatforms() returns a one-element set, and isOnlyAdditive() is false
     * because there are no items.
     */
    @ApiDocumentation("Bundle for DevPlatform: Z9_SECURITY") Z9_SECURITY(DevPlatform.Z9_SECURITY),
    /**
     * An explicit DevPlatform array as the first argument selects Bundle(DevPlatform[], Item...),
     * the form needed whenever a bundle has both platforms and items. This video bundle pairs one
     * platform with the video feature flag plus counts of one VMS and one camera. The other
     * single-camera video bundles further down repeat the same three items with a different
     * platform.
     */
    @ApiDocumentation("Bundle for Linux Motion video") MOTION(
            new DevPlatform[] {DevPlatform.MOTION},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    @ApiDocumentation("Bundle for DevPlatform: AXIS PACS") AXIS_PACS(DevPlatform.AXIS_PACS),
    /**
     * Platform bundles of this shape add the wired-controller and card-format flags next to the
     * platform. The same pair recurs in several later platform bundles, each with its own platform
     * array.
     */
    @ApiDocumentation("Bundle for DevPlatform: MERCURY") MERCURY(
            new DevPlatform[] {DevPlatform.MERCURY},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    /**
     * All six items pass true as a third argument, the same trailing flag used by the bundles
     * whose documentation calls them additive. Each door-type count equals the headline 16, while
     * the controller keys get their own figures: 4 platform-specific, 36 general and 16 secondary.
     * isOnlyAdditive() returns true only if every one of these six items has its additive flag
     * set.
     */
    @ApiDocumentation("Add doors: 16") ADD_DOORS_16(
            new Item(Quantifiable.DOOR, 16, true),
            new Item(Quantifiable.DOOR_MERCURY, 16, true),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 16, true),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 4, true),
            new Item(Quantifiable.IO_CONTROLLER, 36, true),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 16, true)
    ),
    /**
     * The same six keys as the 16-door top-up, scaled to 64. Every door-type count and the
     * secondary controller count are 64, while the platform-specific and general controller counts
     * are set separately, at 13 and 141.
     */
    @ApiDocumentation("Add doors: 64") ADD_DOORS_64(
            new Item(Quantifiable.DOOR, 64, true),
            new Item(Quantifiable.DOOR_MERCURY, 64, true),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 64, true),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 13, true),
            new Item(Quantifiable.IO_CONTROLLER, 141, true),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 64, true)
    ),
    @ApiDocumentation("Bundle for DevPlatform: ASSA_APERIO") ASSA_APERIO(DevPlatform.ASSA_APERIO),
    /**
     * A panel-only defining baseline with smaller figures than the server baseline above. It
     * allows 2,000 credentials and holders, 128 doors, 96 of the platform-specific door count, 40
     * general and 15 secondary controllers, and camera and VMS limits of 64 and 4. Each key
     * appears once, so none of these figures can be raised by listing a key again in this bundle.
     */
    @ApiDocumentation("MDI iTRUST: Baseline for panel-only based product") MDI_ITRUST2_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 2_000),
            new Item(Quantifiable.CRED_HOLDER, 2_000),
            new Item(Quantifiable.DOOR, 128),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 96),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 6),
            new Item(Quantifiable.IO_CONTROLLER, 40),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 15),
            new Item(Quantifiable.CAMERA, 64),
            new Item(Quantifiable.VMS, 4),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.LOCKDOWN),
            new Item(Quantifiable.EMERGENCY_UNLOCK),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CRED_LIFECYCLE_POOLED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.CRED_LIFECYCLE_STANDARD),
            new Item(Quantifiable.CRED_LIFECYCLE_TEMPORARY),
            new Item(Quantifiable.INTEGRATION),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.DURESS),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.CRED_HOLDER_TYPE),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.DEV_DATA_TEMPLATE),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    /**
     * An explicit Bundle array selects Bundle(Bundle...). The only content is the single platform
     * bundle declared above, so devPlatforms() returns that one platform by recursing into it,
     * while this constant's own items map stays empty.
     */
    @ApiDocumentation("MDI iTRUST: Aperio.") MDI_ITRUST2_ASSA_APERIO(new Bundle[] {ASSA_APERIO}),
    /**
     * Uses the constructor that takes nested bundles, platforms and items together.
     * DevPlatform.values() returns a fresh array holding every platform constant, so
     * devPlatforms() yields all of them. The nested NODE and WEB_APP contribute no platforms, and
     * any overlap would be absorbed by the HashSet anyway. The single item is filed into this
     * constant's own map.
     */
    @ApiDocumentation("Development product with all platforms/features.") DEVELOPMENT(
            new Bundle[] {NODE, WEB_APP},
            DevPlatform.values(),
            new Item(Quantifiable.DEVELOPER_TOKEN_NOT_REQUIRED)
    ),
    /**
     * The controller item uses the trailing true like the top-up bundles, while the site and
     * integration flags use the one-argument form. The bundle therefore mixes the two item styles,
     * and isOnlyAdditive() returns true only if every item's additive flag is set.
     */
    @ApiDocumentation("Bundle for DevPlatform: DORMAKABA_EVO") DORMAKABA_EVO(
            new DevPlatform[] {DevPlatform.DORMAKABA_EVO},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Language: hi - Hindi") LANGUAGE_HI(new Item(Quantifiable.LANGUAGE_HI)),
    @ApiDocumentation("Bundle for DevPlatform: Software House iSTAR Open") SOFTWARE_HOUSE_ISTAR_OPEN(DevPlatform.SOFTWARE_HOUSE_ISTAR_OPEN),
    /**
     * Several feature flags found in the baselines also exist as single-item bundles such as this
     * one, so the same key appears both here and inside those baselines. That is allowed because
     * the duplicate check runs per constant.
     */
    @ApiDocumentation("Whether lockdown (emergency static state locked) functionality is available (boolean).") LOCKDOWN(new Item(Quantifiable.LOCKDOWN)),
    @ApiDocumentation("Bundle for DevPlatform: EXTERNAL") EXTERNAL(DevPlatform.EXTERNAL),
    @ApiDocumentation("Whether emergency unlock functionality is available (boolean).") EMERGENCY_UNLOCK(new Item(Quantifiable.EMERGENCY_UNLOCK)),
    @ApiDocumentation("Whether CredLifecycle.EMERGENCY (emergency codes) are available (boolean).") CRED_LIFECYCLE_EMERGENCY(new Item(Quantifiable.CRED_LIFECYCLE_EMERGENCY)),
    /**
     * A server-based defining baseline. It allows 10,000 credentials and holders, 50 doors, 50
     * general and 20 secondary controllers, and 50 platform-specific doors with 10 matching
     * controllers, along with the usual feature flags. Like the other baselines, it lists each
     * feature key exactly once.
     */
    @ApiDocumentation("MDI iTRUST Enterprise: Baseline for server-based product") MDI_ITRUST_SERVER_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 50),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.IO_CONTROLLER, 50),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 50),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 10),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.LOCKDOWN),
            new Item(Quantifiable.EMERGENCY_UNLOCK),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CRED_LIFECYCLE_POOLED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.CRED_LIFECYCLE_STANDARD),
            new Item(Quantifiable.CRED_LIFECYCLE_TEMPORARY),
            new Item(Quantifiable.INTEGRATION),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.DURESS),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.CRED_HOLDER_TYPE),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.DEV_DATA_TEMPLATE),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    /**
     * A placeholder with an empty item array, no platforms and no nested bundles; passing new
     * Item[0] picks Bundle(Item...) directly. Counting from NODE at 0, it sits at ordinal 25,
     * which its name echoes. Removing it would shift ordinal() of every later constant down by
     * one. With no items, isOnlyAdditive() returns false for it.
     */
    RESERVED25(new Item[0]),
    @ApiDocumentation("Whether CredLifecycle.GROUP_CODE (group codes) are available (boolean).") CRED_LIFECYCLE_GROUP_CODE(new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE)),
    @ApiDocumentation("Bundle for Quantifiable: STORAGE_LOCKER.") STORAGE_LOCKER(new Item(Quantifiable.STORAGE_LOCKER)),
    @ApiDocumentation("Bundle for Quantifiable: I18N.") I18N(new Item(Quantifiable.I18N)),
    /**
     * An extra-doors bundle with a different shape from the series further down. It raises only
     * the general figures, 68 doors with 44 general and 17 secondary controllers, and has no
     * platform-specific door or controller keys.
     */
    @ApiDocumentation("MDI iTRUST: extra doors (68).") MDI_ITRUST2_EXTRA_DOORS(
            new Item(Quantifiable.DOOR, 68),
            new Item(Quantifiable.IO_CONTROLLER, 44),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 17)
    ),
    /**
     * Compared with the first baseline, this one adds the emergency-credential and
     * multi-credential flags and drops the integration and device data template flags. It keeps
     * the 250,000 credential figures but caps doors at 64 with 32 general controllers, and adds
     * camera and VMS limits of 64 and 4.
     */
    @ApiDocumentation("Z9 Security SP-Core baseline access control.") Z9_SPCORE_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 250_000),
            new Item(Quantifiable.CRED_HOLDER, 250_000),
            new Item(Quantifiable.DOOR, 64),
            new Item(Quantifiable.IO_CONTROLLER, 32),
            new Item(Quantifiable.DOOR_MERCURY, 64),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 64),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 32),
            new Item(Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB, 32),
            new Item(Quantifiable.CAMERA, 64),
            new Item(Quantifiable.VMS, 4),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.LOCKDOWN),
            new Item(Quantifiable.EMERGENCY_UNLOCK),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_EMERGENCY),
            new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CRED_LIFECYCLE_POOLED),
            new Item(Quantifiable.MULTI_CRED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.CRED_LIFECYCLE_STANDARD),
            new Item(Quantifiable.CRED_LIFECYCLE_TEMPORARY),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.DURESS),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.CRED_HOLDER_TYPE),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    /**
     * A single-key bundle that WEB_CLOUD later nests. Nesting it there passes only the constant;
     * its item stays in this constant's own map.
     */
    @ApiDocumentation("Bundle for Quantifiable: MULTI_ACCOUNT.") MULTI_ACCOUNT(new Item(Quantifiable.MULTI_ACCOUNT)),
    @ApiDocumentation("Bundle for Quantifiable: LDAP.") LDAP(new Item(Quantifiable.LDAP)),
    CRED_60000(new Item(Quantifiable.CRED, 60_000), new Item(Quantifiable.CRED_HOLDER, 60_000)),
    /**
     * Combines a boolean feature flag with a counted item on a separate key, so the flag and a
     * count of one can share one map without tripping the duplicate check. ADD_ELEVATORS_1 further
     * down carries only the counted key, with the trailing true.
     */
    @ApiDocumentation("Bundle for Quantifiable: ELEVATOR.") ELEVATOR(new Item(Quantifiable.ELEVATOR), new Item(Quantifiable.ELEVATOR_COUNT, 1)),
    /**
     * Besides feature flags, this baseline carries the core and secondary role items and counts
     * such as 10,000 credentials, 5,000 credential holders, 5,000 biometric samples, 10 doors, 20
     * general and 9 secondary controllers, and one app client. The market bundles below reuse some
     * of the same keys, such as DOOR and IO_CONTROLLER, with their own figures. Nothing in this
     * enum merges or reconciles those overlapping figures, since each constant checks and stores
     * only its own list.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Baseline for panel-only based product. This licenses secondary, additional market bundle needed for primary.") ZK_C5_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.IS_SPCORE),
            new Item(Quantifiable.IS_SPCORE_SECONDARY),
            new Item(Quantifiable.MAP_VIEW),
            new Item(Quantifiable.INCIDENT),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 5_000),
            new Item(Quantifiable.BIO_SAMPLE_DATA, 5_000),
            new Item(Quantifiable.DOOR, 10),
            new Item(Quantifiable.IO_CONTROLLER, 20),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 9),
            new Item(Quantifiable.LOCKDOWN),
            new Item(Quantifiable.EMERGENCY_UNLOCK),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_EMERGENCY),
            new Item(Quantifiable.CRED_LIFECYCLE_GROUP_CODE),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.MULTI_CRED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.BIOMETRICS),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.DURESS),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.CRED_HOLDER_TYPE),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.DEV_DATA_TEMPLATE),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK),
            new Item(Quantifiable.CRED_PRESENTATION_TRIPLE),
            new Item(Quantifiable.DOOR_MONITOR_OPEN_ONLY)
    ),
    @ApiDocumentation("Bundle for Quantifiable: MAP_VIEW.") MAP_VIEW(new Item(Quantifiable.MAP_VIEW)),
    @ApiDocumentation("Whether CredLifecycle.COMMAND_CRED (command credentials) are available (boolean).") CRED_LIFECYCLE_COMMAND_CRED (new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED)),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_MILESTONE.") VIDEO_MILESTONE(
            new DevPlatform[] {DevPlatform.VIDEO_MILESTONE},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    @ApiDocumentation("Bundle for Quantifiable: INCIDENT.") INCIDENT(new Item(Quantifiable.INCIDENT)),
    /**
     * The fixed-size app-client bundles differ only in the count given to the two-argument Item
     * constructor. This one has 5, the next two have 10 and 15, and the sizes 1, 20, 25, 30, 40
     * and 50 are declared further down; an unlimited variant passes null instead.
     */
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 5.") MOBILE_APP_CLIENT_5(new Item(Quantifiable.MOBILE_APP_CLIENT, 5)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 10.") MOBILE_APP_CLIENT_10(new Item(Quantifiable.MOBILE_APP_CLIENT, 10)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 15.") MOBILE_APP_CLIENT_15(new Item(Quantifiable.MOBILE_APP_CLIENT, 15)),
    /**
     * The door top-ups in this family share controller figures across sizes. The 25-, 50- and
     * 84-door bundles all grant 42 general and 20 secondary controllers. Only the 168-door bundle
     * raises them, to 82 and 40. None of these items carries the trailing true.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series: extra doors: 50.") ZK_C5_EXTRA_DOORS_50(
            new Item(Quantifiable.DOOR, 50),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20)
    ),
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series: extra doors: 84.") ZK_C5_EXTRA_DOORS_84(
            new Item(Quantifiable.DOOR, 84),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20)
    ),
    /**
     * Twenty-five distinct language keys in one map. Adding a language that is already listed
     * would throw during class initialization rather than being ignored. Nothing in this enum ties
     * these keys to the I18N key that the documentation says non-English use needs.
     */
    @ApiDocumentation("Language: all available. Note that I18N is also required for non-EN.") LANGUAGE_ALL(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_EN_GB),
            new Item(Quantifiable.LANGUAGE_ES),
            new Item(Quantifiable.LANGUAGE_ES_ES),
            new Item(Quantifiable.LANGUAGE_DE),
            new Item(Quantifiable.LANGUAGE_CS),
            new Item(Quantifiable.LANGUAGE_DA),
            new Item(Quantifiable.LANGUAGE_EL),
            new Item(Quantifiable.LANGUAGE_FI),
            new Item(Quantifiable.LANGUAGE_FR),
            new Item(Quantifiable.LANGUAGE_IT),
            new Item(Quantifiable.LANGUAGE_NL),
            new Item(Quantifiable.LANGUAGE_NO),
            new Item(Quantifiable.LANGUAGE_PL),
            new Item(Quantifiable.LANGUAGE_PT),
            new Item(Quantifiable.LANGUAGE_RU),
            new Item(Quantifiable.LANGUAGE_SV),
            new Item(Quantifiable.LANGUAGE_ZH),
            new Item(Quantifiable.LANGUAGE_ZH_TW),
            new Item(Quantifiable.LANGUAGE_TH),
            new Item(Quantifiable.LANGUAGE_TR),
            new Item(Quantifiable.LANGUAGE_RO),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.LANGUAGE_HI),
            new Item(Quantifiable.LANGUAGE_HE)
    ),
    /**
     * Single-language bundles each hold one key through Bundle(Item...). Because the constants are
     * independent, the same language key can appear here, in the all-languages bundle and in the
     * market bundles without conflict.
     */
    @ApiDocumentation("Language: en - English") LANGUAGE_EN(new Item(Quantifiable.LANGUAGE_EN)),
    @ApiDocumentation("Language: es - Spanish") LANGUAGE_ES(new Item(Quantifiable.LANGUAGE_ES)),
    @ApiDocumentation("Language: de - German") LANGUAGE_DE(new Item(Quantifiable.LANGUAGE_DE)),
    @ApiDocumentation("Language: cs - Czech") LANGUAGE_CS(new Item(Quantifiable.LANGUAGE_CS)),
    @ApiDocumentation("Language: da - Danish") LANGUAGE_DA(new Item(Quantifiable.LANGUAGE_DA)),
    @ApiDocumentation("Language: el - Greek") LANGUAGE_EL(new Item(Quantifiable.LANGUAGE_EL)),
    @ApiDocumentation("Language: fi - Finnish") LANGUAGE_FI(new Item(Quantifiable.LANGUAGE_FI)),
    @ApiDocumentation("Language: fr - French") LANGUAGE_FR(new Item(Quantifiable.LANGUAGE_FR)),
    @ApiDocumentation("Language: it - Italian") LANGUAGE_IT(new Item(Quantifiable.LANGUAGE_IT)),
    @ApiDocumentation("Language: nl - Dutch") LANGUAGE_NL(new Item(Quantifiable.LANGUAGE_NL)),
    @ApiDocumentation("Language: no - Norwegian") LANGUAGE_NO(new Item(Quantifiable.LANGUAGE_NO)),
    @ApiDocumentation("Language: pl - Polish") LANGUAGE_PL(new Item(Quantifiable.LANGUAGE_PL)),
    @ApiDocumentation("Language: pt - Portuguese") LANGUAGE_PT(new Item(Quantifiable.LANGUAGE_PT)),
    @ApiDocumentation("Language: ru - Russian") LANGUAGE_RU(new Item(Quantifiable.LANGUAGE_RU)),
    @ApiDocumentation("Language: sv - Swedish") LANGUAGE_SV(new Item(Quantifiable.LANGUAGE_SV)),
    @ApiDocumentation("Language: zh - Chinese") LANGUAGE_ZH(new Item(Quantifiable.LANGUAGE_ZH)),
    /**
     * Declared far from the other app-client sizes. Its position affects only ordinal() and the
     * order of values(), not its contents, which are one count of 1.
     */
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 1") MOBILE_APP_CLIENT_1(new Item(Quantifiable.MOBILE_APP_CLIENT, 1)),
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series: extra doors: 25") ZK_C5_EXTRA_DOORS_25(
            new Item(Quantifiable.DOOR, 25),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20)
    ),
    /**
     * Market bundles pair the primary role item with per-market figures and languages. This one
     * has 10 doors, 20 general and 9 secondary controllers and 10 app clients, the same door and
     * controller figures as the baseline above. The other market bundles set 25 doors (84 for
     * North America) with 42 general and 20 secondary controllers, and one app client.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: China, with market-specific limits.") ZK_C5_MARKET_CHINA(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 10),
            new Item(Quantifiable.IO_CONTROLLER, 20),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 9),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 10),
            new Item(Quantifiable.LANGUAGE_ZH),
            new Item(Quantifiable.MARKET_CHINA)
    ),
    /**
     * The widest market bundle. It lists the worldwide key and the five other market keys, and its
     * languages cover every language of the other market bundles plus two more, traditional
     * Chinese and UK English. The order is not grouped by market, which has no effect because the
     * HashMap does not keep insertion order.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: Worldwide, with market-specific limits.") ZK_C5_MARKET_WORLDWIDE(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 25),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_ES),
            new Item(Quantifiable.LANGUAGE_FR),
            new Item(Quantifiable.LANGUAGE_PT),
            new Item(Quantifiable.LANGUAGE_ZH_TW),
            new Item(Quantifiable.LANGUAGE_EN_GB),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.LANGUAGE_ZH),
            new Item(Quantifiable.MARKET_CHINA),
            new Item(Quantifiable.LANGUAGE_ES_ES),
            new Item(Quantifiable.LANGUAGE_DE),
            new Item(Quantifiable.LANGUAGE_IT),
            new Item(Quantifiable.LANGUAGE_TR),
            new Item(Quantifiable.LANGUAGE_RO),
            new Item(Quantifiable.LANGUAGE_CS),
            new Item(Quantifiable.LANGUAGE_PL),
            new Item(Quantifiable.LANGUAGE_NO),
            new Item(Quantifiable.MARKET_EUROPE),
            new Item(Quantifiable.LANGUAGE_TH),
            new Item(Quantifiable.LANGUAGE_RU),
            new Item(Quantifiable.LANGUAGE_JA),
            new Item(Quantifiable.LANGUAGE_KO),
            new Item(Quantifiable.MARKET_ASIA),
            new Item(Quantifiable.MARKET_MIDDLE_EAST)
    ),
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): extra doors: 168") ZK_C5_EXTRA_DOORS_168(
            new Item(Quantifiable.DOOR, 168),
            new Item(Quantifiable.IO_CONTROLLER, 82),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 40)
    ),
    /**
     * This extra-doors series keeps fixed ratios in each of its sizes from 100 up to 20,000 doors.
     * The platform-specific door count and the secondary controller count both equal the door
     * count, the platform-specific controller count is one fifth of it, and the general controller
     * count is 2.2 times it. For 100 doors that gives 100, 100, 20 and 220; for 7,000 doors it
     * gives 7,000, 7,000, 1,400 and 15,400.
     */
    @ApiDocumentation("MDI iTRUST extra doors: 100.") MDI_ITRUST2_EXTRA_DOORS_100(
            new Item(Quantifiable.DOOR, 100),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 100),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 20),
            new Item(Quantifiable.IO_CONTROLLER, 220),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 100)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 150.") MDI_ITRUST2_EXTRA_DOORS_150(
            new Item(Quantifiable.DOOR, 150),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 150),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 30),
            new Item(Quantifiable.IO_CONTROLLER, 330),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 150)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 200.") MDI_ITRUST2_EXTRA_DOORS_200(
            new Item(Quantifiable.DOOR, 200),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 200),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 40),
            new Item(Quantifiable.IO_CONTROLLER, 440),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 200)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 250.") MDI_ITRUST2_EXTRA_DOORS_250(
            new Item(Quantifiable.DOOR, 250),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 250),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 50),
            new Item(Quantifiable.IO_CONTROLLER, 550),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 250)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 300.") MDI_ITRUST2_EXTRA_DOORS_300(
            new Item(Quantifiable.DOOR, 300),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 300),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 60),
            new Item(Quantifiable.IO_CONTROLLER, 660),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 300)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 400") MDI_ITRUST2_EXTRA_DOORS_400(
            new Item(Quantifiable.DOOR, 400),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 400),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 80),
            new Item(Quantifiable.IO_CONTROLLER, 880),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 400)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 500.") MDI_ITRUST2_EXTRA_DOORS_500(
            new Item(Quantifiable.DOOR, 500),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 500),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 100),
            new Item(Quantifiable.IO_CONTROLLER, 1100),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 500)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 750.") MDI_ITRUST2_EXTRA_DOORS_750(
            new Item(Quantifiable.DOOR, 750),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 750),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 150),
            new Item(Quantifiable.IO_CONTROLLER, 1650),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 750)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 1000.") MDI_ITRUST2_EXTRA_DOORS_1000(
            new Item(Quantifiable.DOOR, 1000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 1000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 200),
            new Item(Quantifiable.IO_CONTROLLER, 2200),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 1000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 1250.") MDI_ITRUST2_EXTRA_DOORS_1250(
            new Item(Quantifiable.DOOR, 1250),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 1250),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 250),
            new Item(Quantifiable.IO_CONTROLLER, 2750),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 1250)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 1500.") MDI_ITRUST2_EXTRA_DOORS_1500(
            new Item(Quantifiable.DOOR, 1500),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 1500),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 300),
            new Item(Quantifiable.IO_CONTROLLER, 3300),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 1500)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 1750.") MDI_ITRUST2_EXTRA_DOORS_1750(
            new Item(Quantifiable.DOOR, 1750),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 1750),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 350),
            new Item(Quantifiable.IO_CONTROLLER, 3850),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 1750)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 2000.") MDI_ITRUST2_EXTRA_DOORS_2000(
            new Item(Quantifiable.DOOR, 2000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 2000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 400),
            new Item(Quantifiable.IO_CONTROLLER, 4400),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 2000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 2500.") MDI_ITRUST2_EXTRA_DOORS_2500(
            new Item(Quantifiable.DOOR, 2500),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 2500),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 500),
            new Item(Quantifiable.IO_CONTROLLER, 5500),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 2500)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 3000.") MDI_ITRUST2_EXTRA_DOORS_3000(
            new Item(Quantifiable.DOOR, 3000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 3000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 600),
            new Item(Quantifiable.IO_CONTROLLER, 6600),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 3000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 3500.") MDI_ITRUST2_EXTRA_DOORS_3500(
            new Item(Quantifiable.DOOR, 3500),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 3500),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 700),
            new Item(Quantifiable.IO_CONTROLLER, 7700),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 3500)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 4000.") MDI_ITRUST2_EXTRA_DOORS_4000(
            new Item(Quantifiable.DOOR, 4000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 4000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 800),
            new Item(Quantifiable.IO_CONTROLLER, 8800),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 4000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 4500.") MDI_ITRUST2_EXTRA_DOORS_4500(
            new Item(Quantifiable.DOOR, 4500),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 4500),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 900),
            new Item(Quantifiable.IO_CONTROLLER, 9900),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 4500)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 5000.") MDI_ITRUST2_EXTRA_DOORS_5000(
            new Item(Quantifiable.DOOR, 5000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 5000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 1000),
            new Item(Quantifiable.IO_CONTROLLER, 11000),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 5000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 6000.") MDI_ITRUST2_EXTRA_DOORS_6000(
            new Item(Quantifiable.DOOR, 6000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 6000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 1200),
            new Item(Quantifiable.IO_CONTROLLER, 13200),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 6000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 7000.") MDI_ITRUST2_EXTRA_DOORS_7000(
            new Item(Quantifiable.DOOR, 7000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 7000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 1400),
            new Item(Quantifiable.IO_CONTROLLER, 15400),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 7000)
    ),
    /**
     * Three counted items pass null instead of a number, as the cloud baselines further down do
     * for figures their documentation calls unlimited. That compiles only because the count
     * parameter of the two-argument Item constructor accepts a reference type. The single
     * controller is the one fixed count in this bundle.
     */
    @ApiDocumentation("dormakaba Blue (Switch Tech): Baseline for SP-Core-based product") DORMAKABA_BLUE_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, null),
            new Item(Quantifiable.CRED_HOLDER, null),
            new Item(Quantifiable.DOOR, null),
            new Item(Quantifiable.IO_CONTROLLER, 1),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Language: th - Thai") LANGUAGE_TH(new Item(Quantifiable.LANGUAGE_TH)),
    /**
     * An explicit platform array with no items. The result matches the single-argument form used
     * above: an empty items map, an empty bundles array and a one-element platform set.
     */
    @ApiDocumentation("Bundle for DevPlatform: PSIA.") PSIA(new DevPlatform[] {DevPlatform.PSIA}),
    /**
     * The credential-count bundles set the credential and credential-holder counts to the same
     * number. The sizes across this group and the later ones run from 5,000 up to 1,000,000, and
     * they are not declared in size order.
     */
    @ApiDocumentation("Credentials: 25000.") CREDS_25000(
            new Item(Quantifiable.CRED, 25_000),
            new Item(Quantifiable.CRED_HOLDER, 25_000)
    ),
    @ApiDocumentation("Credentials: 50000.") CREDS_50000(
            new Item(Quantifiable.CRED, 50_000),
            new Item(Quantifiable.CRED_HOLDER, 50_000)
    ),
    @ApiDocumentation("Credentials: 100000.") CREDS_100000(
            new Item(Quantifiable.CRED, 100_000),
            new Item(Quantifiable.CRED_HOLDER, 100_000)
    ),
    @ApiDocumentation("Credentials: 250000.") CREDS_250000(
            new Item(Quantifiable.CRED, 250_000),
            new Item(Quantifiable.CRED_HOLDER, 250_000)
    ),
    @ApiDocumentation("Credentials: 500000.") CREDS_500000(
            new Item(Quantifiable.CRED, 500_000),
            new Item(Quantifiable.CRED_HOLDER, 500_000)
    ),
    @ApiDocumentation("Credentials: 1000000.") CREDS_1000000(
            new Item(Quantifiable.CRED, 1_000_000),
            new Item(Quantifiable.CRED_HOLDER, 1_000_000)
    ),
    /**
     * A smaller defining baseline with 500 credentials and holders, 64 doors, 32 general and 15
     * secondary controllers, and a shorter feature list than the other baselines, for example no
     * lockdown, muster or duress flags.
     */
    @ApiDocumentation("Apollo/Azure baseline access control.") APOLLO_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 500),
            new Item(Quantifiable.CRED_HOLDER, 500),
            new Item(Quantifiable.DOOR, 64),
            new Item(Quantifiable.IO_CONTROLLER, 32),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 15),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    @ApiDocumentation("Language: tr - Turkish") LANGUAGE_TR(new Item(Quantifiable.LANGUAGE_TR)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 20.") MOBILE_APP_CLIENT_20(new Item(Quantifiable.MOBILE_APP_CLIENT, 20)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 25.") MOBILE_APP_CLIENT_25(new Item(Quantifiable.MOBILE_APP_CLIENT, 25)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 30.") MOBILE_APP_CLIENT_30(new Item(Quantifiable.MOBILE_APP_CLIENT, 30)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 40.") MOBILE_APP_CLIENT_40(new Item(Quantifiable.MOBILE_APP_CLIENT, 40)),
    @ApiDocumentation("Bundle for Quantifiable: MOBILE_APP_CLIENT: 50.") MOBILE_APP_CLIENT_50(new Item(Quantifiable.MOBILE_APP_CLIENT, 50)),
    /**
     * Twelve language keys plus the Europe market key and the market figures shared by the
     * non-China markets. The English key appears in every market bundle, which is allowed because
     * the duplicate check never looks across constants.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: Europe, with market-specific limits.") ZK_C5_MARKET_EUROPE(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 25),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_ES_ES),
            new Item(Quantifiable.LANGUAGE_ES),
            new Item(Quantifiable.LANGUAGE_DE),
            new Item(Quantifiable.LANGUAGE_FR),
            new Item(Quantifiable.LANGUAGE_PT),
            new Item(Quantifiable.LANGUAGE_IT),
            new Item(Quantifiable.LANGUAGE_TR),
            new Item(Quantifiable.LANGUAGE_RO),
            new Item(Quantifiable.LANGUAGE_CS),
            new Item(Quantifiable.LANGUAGE_PL),
            new Item(Quantifiable.LANGUAGE_NO),
            new Item(Quantifiable.MARKET_EUROPE)
    ),
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: Asia, with market-specific limits.") ZK_C5_MARKET_ASIA(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 25),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_TH),
            new Item(Quantifiable.LANGUAGE_RU),
            new Item(Quantifiable.LANGUAGE_JA),
            new Item(Quantifiable.LANGUAGE_KO),
            new Item(Quantifiable.MARKET_ASIA)
    ),
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: Middle East, with market-specific limits.") ZK_C5_MARKET_MIDDLE_EAST(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 25),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_FR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST)
    ),
    @ApiDocumentation("Language: ro - Romanian") LANGUAGE_RO(new Item(Quantifiable.LANGUAGE_RO)),
    @ApiDocumentation("Language: es-ES - Spanish (Spain)") LANGUAGE_ES_ES(new Item(Quantifiable.LANGUAGE_ES_ES)),
    @ApiDocumentation("Language: zh-TW - Chinese (Traditional)") LANGUAGE_ZH_TW(new Item(Quantifiable.LANGUAGE_ZH_TW)),
    @ApiDocumentation("Bundle for DevPlatform: ASSA_DSR") ASSA_DSR(new DevPlatform[] {DevPlatform.ASSA_DSR}),
    @ApiDocumentation("Bundle for DevPlatform: ALLEGION_ENGAGE") ALLEGION_ENGAGE(
            new DevPlatform[] {DevPlatform.ALLEGION_ENGAGE},
            new Item(Quantifiable.SITE)
    ),
    @ApiDocumentation("Language: ja - Japanese") LANGUAGE_JA(new Item(Quantifiable.LANGUAGE_JA)),
    @ApiDocumentation("Whether CredLifecycle.POOLED (pooled credentials) are available (boolean).") CRED_LIFECYCLE_POOLED(new Item(Quantifiable.CRED_LIFECYCLE_POOLED)),
    @ApiDocumentation("Whether multi-credential access is available (boolean).") MULTI_CRED(new Item(Quantifiable.MULTI_CRED)),
    /**
     * A defining baseline that passes null for all four main counts and fixes a set of feature
     * flags. It differs from the server variant below only in that it has the credential-design
     * flag, while the server variant has the schedule and door-visibility flags instead.
     */
    @ApiDocumentation("Allegion ENGAGE virtual SP-Core controller: baseline access control.") ALLEGION_SPCORE_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, null),
            new Item(Quantifiable.CRED_HOLDER, null),
            new Item(Quantifiable.DOOR, null),
            new Item(Quantifiable.IO_CONTROLLER, null),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.DEV_DATA_TEMPLATE)
    ),
    @ApiDocumentation("Allegion ENGAGE: Baseline for server-based product") ALLEGION_SERVER_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, null),
            new Item(Quantifiable.CRED_HOLDER, null),
            new Item(Quantifiable.DOOR, null),
            new Item(Quantifiable.IO_CONTROLLER, null),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CRED_LIFECYCLE_COMMAND_CRED),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.DEV_DATA_TEMPLATE),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Language: en-GB - English (UK)") LANGUAGE_EN_GB(new Item(Quantifiable.LANGUAGE_EN_GB)),
    @ApiDocumentation("Credentials: 10000") CREDS_10000(
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000)
    ),
    @ApiDocumentation("Credentials: 15000") CREDS_15000(
            new Item(Quantifiable.CRED, 15_000),
            new Item(Quantifiable.CRED_HOLDER, 15_000)
    ),
    @ApiDocumentation("Credentials: 20000") CREDS_20000(
            new Item(Quantifiable.CRED, 20_000),
            new Item(Quantifiable.CRED_HOLDER, 20_000)
    ),
    @ApiDocumentation("Credentials: 5000") CREDS_5000(
            new Item(Quantifiable.CRED, 5_000),
            new Item(Quantifiable.CRED_HOLDER, 5_000)
    ),
    /**
     * A server baseline with 1,000 doors but a single general controller. The door figure here is
     * not tied to the controller figure the way it is in the extra-doors series.
     */
    @ApiDocumentation("Lockt: Baseline for server-based product") LOCKT_SERVER_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 5000),
            new Item(Quantifiable.CRED_HOLDER, 5000),
            new Item(Quantifiable.DOOR, 1000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 1000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 200),
            new Item(Quantifiable.IO_CONTROLLER, 1),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.INTEGRATION),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_HANWHA") VIDEO_HANWHA(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    /**
     * Another empty placeholder built the same way as RESERVED25. It keeps the declaration
     * positions of the constants after it unchanged.
     */
    RESERVED124(new Item[0]),
    /**
     * The camera-count variants repeat the platform, the video flag and the single VMS of the base
     * video bundle, and change only the camera count: 8 here, then 10 and 64, with 5, 16, 24 and
     * 48 further down.
     */
    @ApiDocumentation("Hanwha video with cameras: 8.") VIDEO_HANWHA_CAMERAS_8(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 8)
    ),
    @ApiDocumentation("Hanwha video with cameras: 10.") VIDEO_HANWHA_CAMERAS_10(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 10)
    ),
    @ApiDocumentation("Hanwha video with cameras: 64.") VIDEO_HANWHA_CAMERAS_64(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 64)
    ),
    /**
     * Nests three earlier single-purpose constants and adds nothing of its own. None of the three
     * declares a platform, so devPlatforms() returns an empty set. Its own items map is empty, so
     * isOnlyAdditive() returns false even though the nested constants each hold an item.
     */
    @ApiDocumentation("Cloud-based web application.") WEB_CLOUD(NODE, WEB_APP, MULTI_ACCOUNT),
    /**
     * A single app-client item with null as its count. This is the only app-client bundle that
     * does not pass a number.
     */
    @ApiDocumentation("Unlimited MOBILE_APP_CLIENT") MOBILE_APP_CLIENT_UNLIMITED(
            new Item(Quantifiable.MOBILE_APP_CLIENT, null)),
    /**
     * Every counted key in this baseline receives null, and the worldwide market flag is its only
     * one-argument item. That makes it the broadest null-count bundle here, covering doors,
     * controllers, cameras, VMS, elevators and app clients.
     */
    @ApiDocumentation("Baseline for cloud - everything unlimited, assumes that billing is" +
            " recurring based on actual counts, rather than a one-time license.") CLOUD_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, null),
            new Item(Quantifiable.CRED_HOLDER, null),
            new Item(Quantifiable.BIO_SAMPLE_DATA, null),
            new Item(Quantifiable.DOOR, null),
            new Item(Quantifiable.IO_CONTROLLER, null),
            new Item(Quantifiable.DOOR_MERCURY, null),
            new Item(Quantifiable.DOOR_ASSA_APERIO, null),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, null),
            new Item(Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB, null),
            new Item(Quantifiable.IO_CONTROLLER_PDQ_OSDP_HUB, null),
            new Item(Quantifiable.DOOR_ZK_OMNI, null),
            new Item(Quantifiable.CAMERA, null),
            new Item(Quantifiable.VMS, null),
            new Item(Quantifiable.ELEVATOR_COUNT, null),
            new Item(Quantifiable.MOBILE_APP_CLIENT, null),
            new Item(Quantifiable.MARKET_WORLDWIDE)
    ),
    /**
     * Mostly null counts, like the general cloud baseline, except that the app-client count is an
     * explicit 0. The two-argument Item constructor receives different values in these two cases,
     * so code reading the count can tell them apart.
     */
    @ApiDocumentation("Baseline for ZKC5 (ZKTeco USA Atlas Series) cloud - everything unlimited, assumes that billing is" +
            " recurring based on actual counts, rather than a one-time license.") ZK_C5_CLOUD_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, null),
            new Item(Quantifiable.CRED_HOLDER, null),
            new Item(Quantifiable.BIO_SAMPLE_DATA, null),
            new Item(Quantifiable.DOOR, null),
            new Item(Quantifiable.DOOR_ZK_OMNI, null),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, null),
            new Item(Quantifiable.IO_CONTROLLER, null),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 0),
            new Item(Quantifiable.PRIMARY_CONTROLLERS),
            new Item(Quantifiable.BIOMETRICS)
    ),
    /**
     * A single item built with the trailing true. The bundle declares no platform, so
     * devPlatforms() is empty; any video platform has to come from another bundle.
     */
    @ApiDocumentation("Add 8 Cameras. Requires a video platform to be licensed, in addition to this.")ADD_CAMERAS_8(new Item(Quantifiable.CAMERA, 8, true)),
    @ApiDocumentation("Bundle for DevPlatform: ANY2ANY_LOOP")ANY2ANY_LOOP(
            new DevPlatform[] {DevPlatform.ANY2ANY_LOOP},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.INTEGRATION)
    ),
    /**
     * Like the camera top-up: one counted item with the trailing true, no platform and no nested
     * bundles.
     */
    @ApiDocumentation("Add 1 VMS. Requires a video platform to be licensed, in addition to this.") ADD_VMSS_1(
            new Item(Quantifiable.VMS, 1, true)),
    @ApiDocumentation("Whether Credential Design functionality is available (boolean).")
    CRED_DESIGN(new Item(Quantifiable.CRED_DESIGN)),
    /**
     * The lock-integration platform bundles of this shape each grant one controller built with the
     * trailing true, plus the site and integration flags. Several later platform bundles repeat
     * these three items with a different platform array.
     */
    @ApiDocumentation("Bundle for DevPlatform: KORELOCK") KORELOCK(
            new DevPlatform[] {DevPlatform.KORELOCK},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Z9_MDI") Z9_MDI(
            new DevPlatform[] {DevPlatform.Z9_MDI},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Z9_ZKC5") Z9_ZKC5(
            new DevPlatform[] {DevPlatform.Z9_ZKC5},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.BIOMETRICS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Z9_DORMAKABA")  Z9_DORMAKABA(DevPlatform.Z9_DORMAKABA),
    @ApiDocumentation("Bundle for DevPlatform: Z9_APOLLO") Z9_APOLLO(
            new DevPlatform[] {DevPlatform.Z9_APOLLO},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Z9_ALLEGION") Z9_ALLEGION(
            new DevPlatform[] {DevPlatform.Z9_ALLEGION},
            new Item(Quantifiable.SITE)
    ),
    /**
     * Pairs a platform with 16 secondary and 8 general controllers in the two-argument form,
     * unlike the integration bundles that add one controller with the trailing true. The same
     * shape is repeated further down for another platform.
     */
    @ApiDocumentation("Add Z9 Apollo plus some controllers.") Z9_APOLLO_BASELINE_ACCESS_CONTROL(
            new DevPlatform[] {DevPlatform.Z9_APOLLO},
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 16),
            new Item(Quantifiable.IO_CONTROLLER, 8),
            new Item(Quantifiable.WIRED_CONTROLLERS)
    ),
    @ApiDocumentation("Milestone video with cameras: 8.") VIDEO_MILESTONE_CAMERAS_8(
            new DevPlatform[] {DevPlatform.VIDEO_MILESTONE},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 8)
    ),
    @ApiDocumentation("Milestone video with cameras: 64.") VIDEO_MILESTONE_CAMERAS_64(
            new DevPlatform[] {DevPlatform.VIDEO_MILESTONE},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 64)
    ),
    /**
     * Unlike the other non-China market bundles, which grant 25 doors, this one grants 84, while
     * keeping the same 42 general and 20 secondary controllers and three languages.
     */
    @ApiDocumentation("ZKC5 (ZKTeco USA Atlas Series): Market: North America, with market-specific limits.")
    ZK_C5_MARKET_NORTH_AMERICA(
            new Item(Quantifiable.IS_SPCORE_PRIMARY),
            new Item(Quantifiable.DOOR, 84),
            new Item(Quantifiable.IO_CONTROLLER, 42),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20),
            new Item(Quantifiable.MOBILE_APP_CLIENT, 1),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_ES),
            new Item(Quantifiable.LANGUAGE_FR),
            new Item(Quantifiable.MARKET_NORTH_AMERICA)
    ),
    @ApiDocumentation("Whether CredLifecycle.STANDARD (STANDARD credentials) are available (boolean).") CRED_LIFECYCLE_STANDARD(new Item(Quantifiable.CRED_LIFECYCLE_STANDARD)),
    @ApiDocumentation("Language: ko - Korean") LANGUAGE_KO(new Item(Quantifiable.LANGUAGE_KO)),
    @ApiDocumentation("Bundle for DevPlatform: Z9_LOCK") Z9_LOCK(
            new DevPlatform[] {DevPlatform.Z9_LOCK},
            new Item(Quantifiable.INTEGRATION)
    ),
    /**
     * The platform array holds two entries, so devPlatforms() on this constant returns a
     * two-element set. The second platform also has its own platform-only bundle above; each
     * constant stores its own array independently.
     */
    @ApiDocumentation("Bundle for DevPlatform: DORMAKABA_SWITCH_API") DORMAKABA_SWITCH_API(
            new DevPlatform[] {DevPlatform.DORMAKABA_SWITCH_API, DevPlatform.Z9_DORMAKABA},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Credentials: 60000") CREDS_60000(
            new Item(Quantifiable.CRED, 60_000),
            new Item(Quantifiable.CRED_HOLDER, 60_000)
    ),
    @ApiDocumentation("Bundle for Quantifiable: ACCESS_VIA_PROTOBUF_SDK") ACCESS_VIA_PROTOBUF_SDK(new Item(Quantifiable.ACCESS_VIA_PROTOBUF_SDK)),
    @ApiDocumentation("Bundle for Quantifiable: REBRANDING") REBRANDING(new Item(Quantifiable.REBRANDING)),
    @ApiDocumentation("Bundle for Quantifiable: REBRANDING_SECONDARY_CONTROLLER") REBRANDING_SECONDARY_CONTROLLER(new Item(Quantifiable.REBRANDING_SECONDARY_CONTROLLER)),
    /**
     * The empty Bundle array selects the four-argument constructor. With no nested bundles, the
     * result matches the platform-and-items constructor: one platform, plus a count of 32
     * platform-specific doors and 6 platform-specific controllers.
     */
    @ApiDocumentation("Assa Abloy Aperio with doors: 32") ASSA_APERIO_WITH_DOORS_32(
            new Bundle[] {},
            new DevPlatform[] {DevPlatform.ASSA_APERIO},
            new Item(Quantifiable.DOOR_ASSA_APERIO, 32),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 6)
    ),
    @ApiDocumentation("Whether CredLifecycle.TEMPORARY (TEMPORARY credentials) are available (boolean).") CRED_LIFECYCLE_TEMPORARY(new Item(Quantifiable.CRED_LIFECYCLE_TEMPORARY)),
    @ApiDocumentation("Whether Biometrics are available (boolean).") BIOMETRICS(new Item(Quantifiable.BIOMETRICS)),
    @ApiDocumentation("Whether Mustering is available (boolean).") MUSTER(new Item(Quantifiable.MUSTER)),
    /**
     * Holds the same two keys that the next bundle lists after its English language key. Because
     * the constants are independent, those keys can appear in both without conflict.
     */
    @ApiDocumentation("Bundle for Quantifiables: ACCESS_VIA_PROTOBUF_SDK, REBRANDING_SECONDARY_CONTROLLER") ACCESS_VIA_PROTOBUF_SDK_AND_REBRANDING_SECONDARY_CONTROLLER(
            new Item(Quantifiable.ACCESS_VIA_PROTOBUF_SDK),
            new Item(Quantifiable.REBRANDING_SECONDARY_CONTROLLER)
    ),
    @ApiDocumentation("ZKTeco USA Atlas Pro (has SDK access).") ZK_C5_ATLAS_PRO(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.ACCESS_VIA_PROTOBUF_SDK),
            new Item(Quantifiable.REBRANDING_SECONDARY_CONTROLLER)
    ),
    /**
     * Pairs a rebranding key with the unsigned-package key. The next bundle does the same for the
     * secondary-controller rebranding key, so the unsigned-package key appears in both maps.
     */
    @ApiDocumentation("Bundle for Quantifiables: REBRANDING, UNSIGNED_REBRANDING_PACKAGE") REBRANDING__ALLOW_UNSIGNED(
            new Item(Quantifiable.REBRANDING),
            new Item(Quantifiable.UNSIGNED_REBRANDING_PACKAGE)
    ),
    @ApiDocumentation("Bundle for Quantifiables: REBRANDING_SECONDARY_CONTROLLER, UNSIGNED_REBRANDING_PACKAGE") REBRANDING_SECONDARY_CONTROLLER__ALLOW_UNSIGNED(
            new Item(Quantifiable.REBRANDING_SECONDARY_CONTROLLER),
            new Item(Quantifiable.UNSIGNED_REBRANDING_PACKAGE)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 10000") MDI_ITRUST2_EXTRA_DOORS_10000(
            new Item(Quantifiable.DOOR, 10000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 10000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 2000),
            new Item(Quantifiable.IO_CONTROLLER, 22000),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 10000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 15000") MDI_ITRUST2_EXTRA_DOORS_15000(
            new Item(Quantifiable.DOOR, 15000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 15000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 3000),
            new Item(Quantifiable.IO_CONTROLLER, 33000),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 15000)
    ),
    @ApiDocumentation("MDI iTRUST extra doors: 20000") MDI_ITRUST2_EXTRA_DOORS_20000(
            new Item(Quantifiable.DOOR, 20000),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 20000),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 4000),
            new Item(Quantifiable.IO_CONTROLLER, 44000),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 20000)
    ),
    @ApiDocumentation("Hanwha video with cameras: 5") VIDEO_HANWHA_CAMERAS_5(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 5)
    ),
    @ApiDocumentation("Hanwha video with cameras: 16") VIDEO_HANWHA_CAMERAS_16(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 16)
    ),
    @ApiDocumentation("Hanwha video with cameras: 24") VIDEO_HANWHA_CAMERAS_24(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 24)
    ),
    @ApiDocumentation("Hanwha video with cameras: 48") VIDEO_HANWHA_CAMERAS_48(
            new DevPlatform[] {DevPlatform.VIDEO_HANWHA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 48)
    ),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_Z9 (Z9 Security cloud VMS).") VIDEO_Z9(
            new DevPlatform[] {DevPlatform.VIDEO_Z9},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    @ApiDocumentation("Add Z9 ZKC5 (ZKTeco USA Atlas Series) plus some controllers.")
    Z9_ZKC5_BASELINE_ACCESS_CONTROL(
            new DevPlatform[] {DevPlatform.Z9_ZKC5},
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 16),
            new Item(Quantifiable.IO_CONTROLLER, 8),
            new Item(Quantifiable.WIRED_CONTROLLERS)
    ),
    /**
     * Seven consecutive empty placeholders. Each is still a distinct constant, so values() returns
     * them and anyone iterating bundles sees them with empty item maps and empty platform sets.
     */
    RESERVED171(new Item[0]),
    RESERVED172(new Item[0]),
    RESERVED173(new Item[0]),
    RESERVED174(new Item[0]),
    RESERVED175(new Item[0]),
    RESERVED176(new Item[0]),
    RESERVED177(new Item[0]),
    @ApiDocumentation("Enable partitioning feature.") MULTI_PARTITION(new Item(Quantifiable.MULTI_PARTITION)),
    /**
     * A single counted item with the trailing true, adding one to the elevator count. The elevator
     * feature flag itself comes only from the ELEVATOR bundle above, which also sets the count to
     * one with the two-argument form.
     */
    @ApiDocumentation("Add 1 elevator. Requires elevator generally to be licensed, in addition to this.") ADD_ELEVATORS_1(
            new Item(Quantifiable.ELEVATOR_COUNT, 1, true)),
    @ApiDocumentation("Whether APB (Anti-Passback) is available (boolean).") APB(new Item(Quantifiable.APB)),
    @ApiDocumentation("Whether Duress is available (boolean).") DURESS(new Item(Quantifiable.DURESS)),
    @ApiDocumentation("Whether Airlock is available (boolean).") AIRLOCK(new Item(Quantifiable.AIRLOCK)),
    @ApiDocumentation("Whether custom fields are available (boolean).") CUSTOM_FIELDS(new Item(Quantifiable.CUSTOM_FIELDS)),
    @ApiDocumentation("Whether vacation dates are available (boolean).") VACATION_DATES(new Item(Quantifiable.VACATION_DATES)),
    @ApiDocumentation("Whether the user id property is available on CredHolder (user) (boolean).") USER_ID(new Item(Quantifiable.USER_ID)),
    @ApiDocumentation("Whether CredHolderTypes (User Groups) are available (boolean).") CRED_HOLDER_TYPE(new Item(Quantifiable.CRED_HOLDER_TYPE)),
    @ApiDocumentation("Bundle for DevPlatform: FATH Mechatronics TANlock.") FATH_TANLOCK(DevPlatform.FATH_TANLOCK),
    @ApiDocumentation("Whether card format specifications (DataFormat/DataLayout) are available (boolean).") CARD_FORMATS(new Item(Quantifiable.CARD_FORMATS)),
    @ApiDocumentation("Language: ar - Arabic") LANGUAGE_AR(new Item(Quantifiable.LANGUAGE_AR)),
    /**
     * Sets this platform's door count to 1 with the two-argument form. The two ..._AND_ADD
     * constants further down instead build their items with zkOmniItems, which uses the trailing
     * true and also raises the general door count.
     */
    @ApiDocumentation("Bundle for DevPlatform: ZKTeco Armatura Omni, with 1 Omni.") ZK_OMNI(
            new DevPlatform[] {DevPlatform.ZK_OMNI},
            new Item(Quantifiable.DOOR_ZK_OMNI, 1)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Doordeck.") DOORDECK(DevPlatform.DOORDECK),
    @ApiDocumentation("Bundle for DevPlatform: Whoo (intercom).") WHOO(DevPlatform.WHOO),
    @ApiDocumentation("Bundle for DevPlatform: Z9 JWT (token-based access).") Z9_JWT(DevPlatform.Z9_JWT),
    @ApiDocumentation("Language: 'he' - Hebrew") LANGUAGE_HE(new Item(Quantifiable.LANGUAGE_HE)),
    @ApiDocumentation("Bundle for DevPlatform: PKOC.") PKOC(DevPlatform.PKOC),
    /**
     * Carries the same platform as the earlier bundle that also adds the wired-controller,
     * biometrics and card-format flags, but has no items. Its items map is therefore empty, and
     * isOnlyAdditive() returns false.
     */
    @ApiDocumentation("Bundle for DevPlatform: Z9_ZKC5 - minimal (DevPlatform only)") Z9_ZKC5_MINIMAL(DevPlatform.Z9_ZKC5),
    @ApiDocumentation("Language: 'id' - Indonesian") LANGUAGE_ID(new Item(Quantifiable.LANGUAGE_ID)),
    @ApiDocumentation("Bundle for DevPlatform: AUTEC XMP.") AUTEC_XMP(DevPlatform.AUTEC_XMP),
    @ApiDocumentation("Bundle for DevPlatform: Allegion Yonomi.") ALLEGION_YONOMI(
            new DevPlatform[] {DevPlatform.ALLEGION_YONOMI},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    /**
     * The five North America base bundles share 10,000 credentials and holders and every feature
     * flag, and scale with the door figure. The platform-specific door count equals the door count
     * and general controllers are twice it, so 8 doors give 16 controllers and 128 doors give 256.
     */
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - North America - 8 doors.") GALAXY_Z9_FLEX_MARKET_NORTH_AMERICA_8_DOOR(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 8),
            new Item(Quantifiable.DOOR_MERCURY, 8),
            new Item(Quantifiable.IO_CONTROLLER, 16),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - North America - 16 doors.") GALAXY_Z9_FLEX_MARKET_NORTH_AMERICA_16_DOOR(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 16),
            new Item(Quantifiable.DOOR_MERCURY, 16),
            new Item(Quantifiable.IO_CONTROLLER, 32),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - North America - 32 doors.") GALAXY_Z9_FLEX_MARKET_NORTH_AMERICA_32_DOOR(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 32),
            new Item(Quantifiable.DOOR_MERCURY, 32),
            new Item(Quantifiable.IO_CONTROLLER, 64),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - North America - 64 doors.") GALAXY_Z9_FLEX_MARKET_NORTH_AMERICA_64_DOOR(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 64),
            new Item(Quantifiable.DOOR_MERCURY, 64),
            new Item(Quantifiable.IO_CONTROLLER, 128),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - North America - 128 doors.") GALAXY_Z9_FLEX_MARKET_NORTH_AMERICA_128_DOOR(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.MARKET_NORTH_AMERICA),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 128),
            new Item(Quantifiable.DOOR_MERCURY, 128),
            new Item(Quantifiable.IO_CONTROLLER, 256),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    /**
     * The smallest door top-up, half of the 16-door one on every key: 8 of each door count, 2
     * platform-specific controllers, 18 general and 8 secondary, all built with the trailing true.
     */
    @ApiDocumentation("Add doors: 8") ADD_DOORS_8(
            new Item(Quantifiable.DOOR, 8, true),
            new Item(Quantifiable.DOOR_MERCURY, 8, true),
            new Item(Quantifiable.DOOR_ASSA_APERIO, 8, true),
            new Item(Quantifiable.IO_CONTROLLER_ASSA_APERIO, 2, true),
            new Item(Quantifiable.IO_CONTROLLER, 18, true),
            new Item(Quantifiable.IO_CONTROLLER_SECONDARY, 8, true)
    ),
    /**
     * The same counts and flags as the North America bundle of the same door size, except for the
     * market key and two added keys, I18N and the Arabic language. That makes 16 items instead of
     * 14. The Middle East bundles scale with the door figure the same way.
     */
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - Middle East - 8 doors.") GALAXY_Z9_FLEX_MARKET_MIDDLE_EAST_8_DOOR(
            new Item(Quantifiable.I18N),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 8),
            new Item(Quantifiable.DOOR_MERCURY, 8),
            new Item(Quantifiable.IO_CONTROLLER, 16),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - Middle East - 16 doors.") GALAXY_Z9_FLEX_MARKET_MIDDLE_EAST_16_DOOR(
            new Item(Quantifiable.I18N),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 16),
            new Item(Quantifiable.DOOR_MERCURY, 16),
            new Item(Quantifiable.IO_CONTROLLER, 32),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - Middle East - 32 doors.") GALAXY_Z9_FLEX_MARKET_MIDDLE_EAST_32_DOOR(
            new Item(Quantifiable.I18N),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 32),
            new Item(Quantifiable.DOOR_MERCURY, 32),
            new Item(Quantifiable.IO_CONTROLLER, 64),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - Middle East - 64 doors.") GALAXY_Z9_FLEX_MARKET_MIDDLE_EAST_64_DOOR(
            new Item(Quantifiable.I18N),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 64),
            new Item(Quantifiable.DOOR_MERCURY, 64),
            new Item(Quantifiable.IO_CONTROLLER, 128),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand - Middle East - 128 doors.") GALAXY_Z9_FLEX_MARKET_MIDDLE_EAST_128_DOOR(
            new Item(Quantifiable.I18N),
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.LANGUAGE_AR),
            new Item(Quantifiable.MARKET_MIDDLE_EAST),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 128),
            new Item(Quantifiable.DOOR_MERCURY, 128),
            new Item(Quantifiable.IO_CONTROLLER, 256),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    /**
     * Matches the 8-door North America bundle without its market key, leaving 13 items, including
     * the English language key and the 8-door, 16-controller figures.
     */
    @ApiDocumentation("Base bundle for Z9/Flex, Galaxy brand") GALAXY_Z9_FLEX_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.LANGUAGE_EN),
            new Item(Quantifiable.CRED, 10_000),
            new Item(Quantifiable.CRED_HOLDER, 10_000),
            new Item(Quantifiable.DOOR, 8),
            new Item(Quantifiable.DOOR_MERCURY, 8),
            new Item(Quantifiable.IO_CONTROLLER, 16),
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.USER_ID),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE)
    ),
    /**
     * Seven boolean feature keys with no counts or platforms. Each of these keys also exists as
     * its own single-item bundle, and most appear inside the baselines. This causes no conflict
     * because each constant builds its own map.
     */
    @ApiDocumentation("Enterprise feature pack") ENTERPRISE_FEATURE_PACK(
            new Item(Quantifiable.CRED_DESIGN),
            new Item(Quantifiable.AIRLOCK),
            new Item(Quantifiable.APB),
            new Item(Quantifiable.CUSTOM_FIELDS),
            new Item(Quantifiable.MUSTER),
            new Item(Quantifiable.VACATION_DATES),
            new Item(Quantifiable.MAP_VIEW)
    ),
    @ApiDocumentation("Bundle for DevPlatform: Z9_ASCEND") Z9_ASCEND(
            new DevPlatform[] {DevPlatform.Z9_ASCEND},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Bundle for DevPlatform: BADGEHUB") BADGEHUB(
            new DevPlatform[] {DevPlatform.BADGEHUB},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for Quantifiables: both REBRANDING and REBRANDING_SECONDARY_CONTROLLER") REBRANDING_PRIMARY_AND_SECONDARY_CONTROLLER(
            new Item(Quantifiable.REBRANDING),
            new Item(Quantifiable.REBRANDING_SECONDARY_CONTROLLER)
    ),
    @ApiDocumentation("Bundle for DevPlatform: LAST_LOCK") LAST_LOCK(
            new DevPlatform[] {DevPlatform.LAST_LOCK},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: KORELOCK_TRUESECURE") KORELOCK_TRUESECURE(
            new DevPlatform[] {DevPlatform.KORELOCK_TRUESECURE},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: KORELOCK_KEYINCODE") KORELOCK_KEYINCODE(
            new DevPlatform[] {DevPlatform.KORELOCK_KEYINCODE},
            new Item(Quantifiable.IO_CONTROLLER, 1, true),
            new Item(Quantifiable.SITE),
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: ACCESSGRID") ACCESSGRID(
            new DevPlatform[] {DevPlatform.ACCESSGRID},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: REMOTELOCK") REMOTELOCK(
            new DevPlatform[] {DevPlatform.REMOTELOCK},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: ALLEGION_RSI") ALLEGION_RSI(
            new DevPlatform[] {DevPlatform.ALLEGION_RSI}
    ),
    /**
     * A platform array with no items. This produces the same empty items map and one-element
     * platform set as the single-argument platform form.
     */
    @ApiDocumentation("Bundle for DevPlatform: COMMUNITY") COMMUNITY(
            new DevPlatform[] {DevPlatform.COMMUNITY}
    ),
    @ApiDocumentation("Bundle for Quantifiable: SAML.") SAML(new Item(Quantifiable.SAML)),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_EAGLE_EYE (Eagle Eye Networks cloud VMS).") VIDEO_EAGLE_EYE(
            new DevPlatform[] {DevPlatform.VIDEO_EAGLE_EYE},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    @ApiDocumentation("Bundle for DevPlatform: RIGHTCROWD") RIGHTCROWD(
            new DevPlatform[] {DevPlatform.RIGHTCROWD},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: HIGHPOWER") HIGHPOWER(
            new DevPlatform[] {DevPlatform.HIGHPOWER}
    ),
    @ApiDocumentation("Bundle for DevPlatform: HID Aero") HID_AERO(
            new DevPlatform[] {DevPlatform.HID_AERO},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Bundle for DevPlatform: iLOQ") ILOQ(
            new DevPlatform[] {DevPlatform.ILOQ},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Bundle for DevPlatform: SALTO Spaces") SALTO_SPACES(
            new DevPlatform[] {DevPlatform.SALTO_SPACES},
            new Item(Quantifiable.INTEGRATION)
    ),
    @ApiDocumentation("Language: 'km' - Khmer") LANGUAGE_KM(new Item(Quantifiable.LANGUAGE_KM)),
    @ApiDocumentation("Bundle for DevPlatform: Aliro (2026 CSA credential interoperability standard).")
    ALIRO(new DevPlatform[] {DevPlatform.ALIRO}),
    @ApiDocumentation("Baseline access control bundle for the Last Lock server product.")
    LAST_LOCK_SERVER_BASELINE_ACCESS_CONTROL(
            new Item(Quantifiable.CRED, 5000),
            new Item(Quantifiable.CRED_HOLDER, 5000),
            new Item(Quantifiable.DOOR, 1000),
            new Item(Quantifiable.IO_CONTROLLER, 1),
            new Item(Quantifiable.MARKET_WORLDWIDE),
            new Item(Quantifiable.CARD_FORMATS),
            new Item(Quantifiable.INTEGRATION),
            new Item(Quantifiable.LOC),
            new Item(Quantifiable.CONTROLLED_AREA),
            new Item(Quantifiable.SCHED),
            new Item(Quantifiable.DOOR_VISIBLE),
            new Item(Quantifiable.FIRST_CRED_UNLOCK)
    ),
    @ApiDocumentation("Independently-licensed scripting feature (boolean).")
    SCRIPT(new Item(Quantifiable.SCRIPT)),
    @ApiDocumentation("Independently-licensed authenticator-app (TOTP) two-factor authentication feature (boolean).")
    TWO_FACTOR_AUTHENTICATOR(new Item(Quantifiable.TWO_FACTOR_AUTHENTICATOR)),
    /**
     * Follows the platform-plus-wired-controllers-plus-card-formats shape used by several platform
     * bundles above. Only the platform array differs.
     */
    @ApiDocumentation("Z9/Open Niagara sub-platform.") Z9_NIAGARA(
            new DevPlatform[] {DevPlatform.Z9_NIAGARA},
            new Item(Quantifiable.WIRED_CONTROLLERS),
            new Item(Quantifiable.CARD_FORMATS)
    ),
    @ApiDocumentation("Whether the tamper-evident event/audit ledger is available (boolean).")
    LEDGER(new Item(Quantifiable.LEDGER)),
    @ApiDocumentation("Independently-licensed SP-Core peer coordination feature (boolean).")
    PEER_COORDINATION(new Item(Quantifiable.PEER_COORDINATION)),
    @ApiDocumentation("Independently-licensed offline-code credential lifecycle feature (boolean).")
    CRED_LIFECYCLE_OFFLINE_CODE(new Item(Quantifiable.CRED_LIFECYCLE_OFFLINE_CODE)),
    @ApiDocumentation("Licenses DevPlatform.BACNET (BACnet/IP building-network integration).")
    BACNET(DevPlatform.BACNET),
    @ApiDocumentation("Bundle for DevPlatform: SAFR") SAFR(new DevPlatform[] {DevPlatform.SAFR}),
    /**
     * One platform plus a hub count of 1 in the two-argument form. The two ..._ADD_OSDP_HUBS
     * bundles below build their items with pdqLockItems instead, which uses the trailing true and
     * also raises the door and general controller counts.
     */
    @ApiDocumentation("Bundle for DevPlatform: PDQ, with 1 PDQ Spirit/OSDP hub.") PDQ(
            new DevPlatform[] {DevPlatform.PDQ},
            new Item(Quantifiable.IO_CONTROLLER_PDQ_OSDP_HUB, 1)),
    @ApiDocumentation("Visitor management feature (boolean).")
    VISITOR_MANAGEMENT(new Item(Quantifiable.VISITOR_MANAGEMENT)),
    @ApiDocumentation("Video intercom feature (boolean).")
    INTERCOM(new Item(Quantifiable.INTERCOM)),
    @ApiDocumentation("Bundle for DevPlatform: OSS-SO (data-on-card credential).") OSS_SO(DevPlatform.OSS_SO),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_VERKADA (Verkada Command cloud VMS).")
    VIDEO_VERKADA(
            new DevPlatform[] {DevPlatform.VIDEO_VERKADA},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    /**
     * pdqLockItems(1) is a static method, so it can run while the enum constants are still being
     * built. It yields three items: one hub, one door and one general controller.
     */
    @ApiDocumentation("Enables DevPlatform: PDQ and adds 1 PDQ Spirit/OSDP lock (with its door" +
            " and controller).  Additive: each additional copy adds 1 more lock.") PDQ_AND_ADD_OSDP_HUBS_1(
            new DevPlatform[] {DevPlatform.PDQ},
            pdqLockItems(1)
    ),
    @ApiDocumentation("Independently-licensed access point groups feature (boolean).")
    DOOR_GROUP(new Item(Quantifiable.DOOR_GROUP)),
    /**
     * Putting the platform in an explicit array is what routes a platform-plus-item bundle to a
     * constructor. A bare DevPlatform followed by an Item would match none of the constructors
     * declared below.
     */
    @ApiDocumentation("Bundle for DevPlatform: SUPREMA (BioStar 2 devices via the G-SDK device gateway).")
    SUPREMA(new DevPlatform[] {DevPlatform.SUPREMA}, new Item(Quantifiable.INTEGRATION)),
    /**
     * pdqLockItems(10) yields a hub count, a door count and a general controller count of 10 each,
     * all with the trailing true.
     */
    @ApiDocumentation("Enables DevPlatform: PDQ and adds 10 PDQ Spirit/OSDP locks (with their doors and controllers).  Additive.") PDQ_AND_ADD_OSDP_HUBS_10(
            new DevPlatform[] {DevPlatform.PDQ},
            pdqLockItems(10)
    ),
    /**
     * zkOmniItems(1) yields one platform-specific door and one general door, both with the
     * trailing true. The 8-unit bundle on the next constant gets 8 and 8 from the same helper.
     */
    @ApiDocumentation("Enables DevPlatform: ZK_OMNI and adds 1 ZKTeco Armatura Omni (with its door).  Additive: each additional copy adds 1 more.")
    ZK_OMNI_AND_ADD_1(new DevPlatform[] {DevPlatform.ZK_OMNI}, zkOmniItems(1)),
    @ApiDocumentation("Enables DevPlatform: ZK_OMNI and adds 8 ZKTeco Armatura Omnis (with their doors).  Additive.")
    ZK_OMNI_AND_ADD_8(new DevPlatform[] {DevPlatform.ZK_OMNI}, zkOmniItems(8)),
    @ApiDocumentation("Bundle for Video with DevPlatform: VIDEO_IPRO (i-PRO VideoInsight on-premises VMS).")
    VIDEO_IPRO(
            new DevPlatform[] {DevPlatform.VIDEO_IPRO},
            new Item(Quantifiable.VIDEO),
            new Item(Quantifiable.VMS, 1),
            new Item(Quantifiable.CAMERA, 1)
    ),
    /**
     * Two more empty placeholders. Like the others, they take a slot in ordinal() and values() but
     * carry no items, platforms or nested bundles.
     */
    RESERVED253(new Item[0]),
    RESERVED254(new Item[0]),
    /**
     * Carries its own SerializationConditional annotation in addition to the one on the enum type.
     * The semicolon after this constant ends the constant list, so new constants must be added
     * before it, and fields and methods follow it.
     */
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    @ApiDocumentation("Bundle for DevPlatform: DORMAKABA_EPLEX (dormakaba ePlex wireless locks via the ePlex OEM API).")
    DORMAKABA_EPLEX(
            new DevPlatform[] {DevPlatform.DORMAKABA_EPLEX},
            new Item(Quantifiable.INTEGRATION)
    );

    /**
     * Platforms named directly by this constant, not including those of nested bundles;
     * devPlatforms() is what adds the nested ones. Every constructor assigns an array here, either
     * the one passed in or a fresh empty one.
     */
    public final DevPlatform[] devPlatforms;
    /**
     * This constant's own items, keyed by quantifiable with one Item per key, filled only by the
     * constructors. It stays empty for constants built only from nested bundles or only from
     * platforms. As a HashMap, its iteration order is unrelated to the order in which the items
     * were declared.
     */
    public final Map<Quantifiable, Item> items = new HashMap<>();
    /**
     * Nested bundles, read within this enum only by devPlatforms(). Their items are never merged
     * into this constant's map. The constructors that take no Bundle array set this to an empty
     * array.
     */
    public final Bundle[] bundles;

    /**
     * Builds the three items added for a given number of locks, all with the same count and the
     * trailing true. For 10 locks that is a hub count of 10, a door count of 10 and a general
     * controller count of 10. It reads no static field, which matters because it runs while the
     * enum constants are still being initialized, before any other static field of Bundle is set.
     */
    private static Item[] pdqLockItems(int locks) {
        // Returns a new array on each call, so the constant built from it gets its own Item
        // objects. The constructor then iterates that array like any other varargs argument.
        return new Item[] {
            new Item(Quantifiable.IO_CONTROLLER_PDQ_OSDP_HUB, locks, true),
            new Item(Quantifiable.DOOR, locks, true),
            new Item(Quantifiable.IO_CONTROLLER, locks, true)};
    }

    /**
     * Builds two items for a given unit count: the platform-specific door count and the general
     * door count, both with the trailing true. For 8 units that gives 8 and 8. Like the helper
     * above, it only creates objects and reads no static state.
     */
    private static Item[] zkOmniItems(int omnis) {
        return new Item[] {
            new Item(Quantifiable.DOOR_ZK_OMNI, omnis, true),
            new Item(Quantifiable.DOOR, omnis, true)};
    }

    /**
     * The items-only constructor. It delegates to the platform-and-items constructor with an empty
     * platform array, so the duplicate check and the empty bundles array come from there.
     */
    Bundle(Item ... items) {
        this(new DevPlatform[0], items);
    }

    /**
     * The platforms-only constructor, also chosen for a single bare DevPlatform argument.
     * Delegating with an empty Item array leaves the items map empty, so isOnlyAdditive() returns
     * false for these bundles.
     */
    Bundle(DevPlatform ... platforms) {
        this(platforms, new Item[0]);
    }

    Bundle(DevPlatform[] platforms, Item ... items) {
        // An empty array rather than null, so devPlatforms() can loop over bundles for every
        // constant without a null check.
        this.bundles = new Bundle[0];
        this.devPlatforms = platforms;
        // Items are filed in argument order. An item whose key is already in the map throws
        // instead of replacing the earlier one, so a constant can never silently override its own
        // entry.
        for (Item i : items) {
            if (this.items.containsKey(i.quantifiable)) {
                // Thrown from an enum constructor, this aborts initialization of the whole Bundle
                // class. The mistake therefore appears on first use of any constant, not later at
                // lookup time. The message names the offending key.
                throw new IllegalArgumentException("Duplicate key: " + i.quantifiable);
            } else {
                this.items.put(i.quantifiable, i);
            }
        }
    }

    /**
     * Files items the same way as the constructor above, but keeps the given nested bundles. The
     * duplicate check covers only the items passed here, not the items held by the nested bundles,
     * so a key may appear both here and in a nested constant.
     */
    Bundle(Bundle[] bundles, DevPlatform[] platforms, Item ... items) {
        this.bundles = bundles;
        this.devPlatforms = platforms;
        for (Item i : items) {
            if (this.items.containsKey(i.quantifiable)) {
                throw new IllegalArgumentException("Duplicate key: " + i.quantifiable);
            } else {
                this.items.put(i.quantifiable, i);
            }
        }
    }

    /**
     * The nesting-only constructor. It keeps the array as given, declares no platforms and leaves
     * items empty, so every item-level grant of such a bundle stays inside the nested constants.
     */
    Bundle(Bundle ... bundles) {
        this.bundles = bundles;
        this.devPlatforms = new DevPlatform[0];
    }

    /**
     * Returns a new set on each call: the union of this constant's own platforms and, recursively,
     * those of each nested bundle, with duplicates collapsed by the HashSet. For DEVELOPMENT that
     * is every DevPlatform, because NODE and WEB_APP add none. In the constants shown, nesting is
     * at most one level deep.
     */
    public Set<DevPlatform> devPlatforms () {
        Set<DevPlatform> result = new HashSet<>();
        for (DevPlatform d : this.devPlatforms) {
            result.add(d);
        }
        // Each nested constant contributes through its own devPlatforms() call rather than its
        // field, so deeper nesting would also be followed.
        for (Bundle b : this.bundles) {
            result.addAll(b.devPlatforms());
        }
        return result;
    }

    /**
     * If true, then this bundle would increase an existing license.  If false, it means
     * it defines ALL the parameters and does not require an existing license.
     */
    public boolean isOnlyAdditive() {
        // Nesting-only bundles such as WEB_CLOUD take this branch, because their items live in the
        // nested constants, which this method does not consult. The empty placeholders take it
        // too.
        if (items.isEmpty()) { // empty items: "defining" rather than "additive"
            return false;
        }
        // One item without the additive flag is enough to make the whole bundle defining. For
        // example, a map holding one additive and one non-additive item returns false as soon as
        // the loop reaches the non-additive one, whichever order the HashMap yields.
        for (Item i : items.values()) {
            if (!i.additive) {
                return false;
            }
        }
        // Reached only when the map is non-empty and every item has the additive flag set. The
        // HashMap's iteration order cannot change this answer.
        return true;
    }
}
