/*
 * Enumerates the device platforms a device model can belong to. Each constant gets a
 * colon-terminated external id prefix and an optional parent platform, which marks it as a
 * sub-platform. The only parents used are Z9_SECURITY, KORELOCK and MERCURY, and none of those has
 * a parent itself, so the hierarchy is one level deep. Annotations on each constant carry its API
 * text and the flag names under which serialization includes or excludes it; the enum itself
 * applies no such logic.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/**
 * No XmlEnumValue is given, so JAXB maps these constants by their Java names and renaming one
 * changes its XML form. externalIdPrefix is a separate string and is not what JAXB writes.
 */
@ApiDocumentation("Device hardware platform, or family, for a device model (DevMod) for a Dev.")
@Community
@XmlType(name = "DevPlatform", namespace = "minotro.com")
public enum DevPlatform {
    /**
     * Parent of the Z9/Open sub-platforms below. Enum constants are built in declaration order, so
     * it must stay declared before every constant that passes it as parent.
     */
    @ApiDocumentation("Z9 Security, including Z9/Open and Z9/Flex")
    @Community
    Z9_SECURITY("z9"),

    @ApiDocumentation("Linux Motion (open-source video recording and streaming)")
    @SerializationConditional(exclude = "NO_MOTION")
    MOTION("motion"),

    @ApiDocumentation("Dormakaba Evo (Lyazon)")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DORMAKABA_EVO("dormakaba-evo"),

    @ApiDocumentation("Doordeck")
    DOORDECK("doordeck"),

    @ApiDocumentation("Mercury Security")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    MERCURY("mercury"),

    @ApiDocumentation("Fath Mechatronics - TANlock")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    FATH_TANLOCK("fath-tanlock"),

    @ApiDocumentation("ZKTeco - Omni")
    @SerializationConditional(exclude = "NO_ZK_OMNI")
    ZK_OMNI("zk-omni"),

    @ApiDocumentation("Whoo (intercom)")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    WHOO("whoo"),

    @ApiDocumentation("Virtual")
    @SerializationConditional(exclude = "NO_VIRTUAL_IO")
    VIRTUAL("virtual"),

    @ApiDocumentation("External")
    @Community
    EXTERNAL("external"),

    @ApiDocumentation("Z9 JWT - Token-based access")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    Z9_JWT("z9jwt"),

    /**
     * Carries both Community and an exclude flag, as PSIA also does.
     */
    @ApiDocumentation("PKOC")
    @Community
    @SerializationConditional(exclude = "NO_PKOC")
    PKOC("pkoc"),

    @ApiDocumentation("AUTEC XMP")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    AUTEC_XMP("autec"),

    /**
     * NO_VIDEO is the flag shared by every VIDEO_ constant.
     */
    @ApiDocumentation("Video: Milestone")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_MILESTONE("milestone"),

    @ApiDocumentation("BACNET")
    @SerializationConditional(exclude = "NO_BACNET")
    BACNET("bacnet"),

    @ApiDocumentation("Allegion Yonomi")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ALLEGION_YONOMI("yonomi"),

    /**
     * First sub-platform: the two-argument constructor sets parentDevPlatform to Z9_SECURITY and
     * externalIdPrefix to "allegion-rsi:".
     */
    @ApiDocumentation("sub-platform: Z9/Open Allegion RSI hardware (PIM400 gateway and AD-series locks)")
    @SerializationConditional(exclude = "NO_ALLEGION_RSI")
    ALLEGION_RSI("allegion-rsi", Z9_SECURITY),

    @ApiDocumentation("Community")
    @Community
    COMMUNITY("community", Z9_SECURITY),

    @ApiDocumentation("Z9 VMS (Z9 Security cloud video management system)")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_Z9("z9-video"),

    @ApiDocumentation("PSIA")
    @Community
    @SerializationConditional(exclude = "NO_PSIA")
    PSIA("psia"),

    /**
     * Uses include rather than exclude in its serialization condition, as do Z9_MDI, Z9_ZKC5,
     * Z9_DORMAKABA, Z9_APOLLO and Z9_ASCEND, each with its own flag name.
     */
    @ApiDocumentation("sub-platform: Z9/Open Tridium hardware (JACE 9000)")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_TRIDIUM")
    Z9_TRIDIUM("z9-tridium", Z9_SECURITY),

    @ApiDocumentation("Software House - iStar Open")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    SOFTWARE_HOUSE_ISTAR_OPEN("istar"),

    @ApiDocumentation("AXIS Communications - PACS")
    @SerializationConditional(exclude = "NO_ONVIF")
    AXIS_PACS("axisp"),

    @ApiDocumentation("Assa Abloy Aperio")
    @SerializationConditional(exclude = "NO_APERIO")
    ASSA_APERIO("aperio"),

    @ApiDocumentation("any2any Loop.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ANY2ANY_LOOP("a2a"),

    @ApiDocumentation("Eagle Eye Networks")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_EAGLE_EYE("eagle-eye"),

    @ApiDocumentation("Assa Abloy DSR")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ASSA_DSR("dsr"),

    @ApiDocumentation("Allegion ENGAGE")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    ALLEGION_ENGAGE("engage"),

    /**
     * Has no ApiDocumentation, unlike its neighbours, and is the parent of KORELOCK_TRUESECURE and
     * KORELOCK_KEYINCODE further down.
     */
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    KORELOCK("korelock"),

    @ApiDocumentation("Hanwha Wisenet Wave/Digital Watchdog")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_HANWHA("hanwha"),

    @ApiDocumentation("sub-platform: Z9/Open MDI hardware (MDI iTRUST)")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_MDI")
    Z9_MDI("z9-mdi", Z9_SECURITY),

    @ApiDocumentation("sub-platform: Z9/Open ZKC5 hardware (ZKTeco USA Atlas Series)")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ZKC5")
    Z9_ZKC5("z9-zkc5", Z9_SECURITY),

    @ApiDocumentation("sub-platform: Z9/Open dormakaba hardware (dormakaba Blue/Switch Tech)")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_DORMAKABA")
    Z9_DORMAKABA("z9-dormakaba", Z9_SECURITY),

    @ApiDocumentation("sub-platform: Z9/Open Apollo/Azure hardware")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
    Z9_APOLLO("z9-apollo", Z9_SECURITY),

    /**
     * Shares the NO_ALLEGION_ENGAGE flag with the top-level ALLEGION_ENGAGE, but its parent is
     * Z9_SECURITY, not ALLEGION_ENGAGE.
     */
    @ApiDocumentation("sub-platform: Z9/Open Allegion hardware (Z9 Allegion ENGAGE virtual SP-Core controller)")
    @SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
    Z9_ALLEGION("z9-allegion", Z9_SECURITY),

    @ApiDocumentation("sub-platform: Z9/Open Ascend virtual controller and elevators")
    @SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_ASCEND")
    Z9_ASCEND("z9-ascend", Z9_SECURITY),

    @ApiDocumentation("Z9 Lock, including mobile credential")
    @SerializationConditional(exclude = "NO_Z9LOCKIO")
    Z9_LOCK("z9-lock"),
    
    /**
     * Built with the one-argument constructor, so parentDevPlatform is null. The dependency on
     * Z9_DORMAKABA stated in its documentation is not held in any field.
     */
    @ApiDocumentation("Similar to Z9_DORMAKABA (\"Dormakaba Blue\"), but using the non-Z9 (but Z9-inspired/based) dormakaba Switch API.  Note that this requires Z9_DORMAKABA as well, because the hardware is defined using Z9_DORMAKABA.")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    DORMAKABA_SWITCH_API("dormakaba-switch-api"),
    
    @ApiDocumentation("BadgeHub")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    BADGEHUB("badgehub"),
    
    @ApiDocumentation("Last Lock")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    LAST_LOCK("lastlock"),
    
    /**
     * Child of KORELOCK, which is declared above, so the argument refers to an already initialised
     * constant; its prefix is "korelock-truesecure:".
     */
    @ApiDocumentation("sub-platform: KoreLock TrueSecure hardware")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    KORELOCK_TRUESECURE("korelock-truesecure", KORELOCK),

    @ApiDocumentation("sub-platform: KoreLock KEYINCODE hardware")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    KORELOCK_KEYINCODE("korelock-keyincode", KORELOCK),

    @ApiDocumentation("AccessGrid")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    ACCESSGRID("accessgrid"),
    
    @ApiDocumentation("RemoteLock")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    REMOTELOCK("remotelock"),
    
    @ApiDocumentation("dormakaba ePlex")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	DORMAKABA_EPLEX("dormakaba-eplex"),
    
    @ApiDocumentation("RightCrowd")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
	RIGHTCROWD("rightcrowd"),
    
    /**
     * A Z9_SECURITY sub-platform with no serialization condition, like COMMUNITY and Z9_NIAGARA.
     */
    @ApiDocumentation("HighpowerOne")
    HIGHPOWER("highpower", Z9_SECURITY),
    
    /**
     * The only constant whose parent is MERCURY.
     */
    @ApiDocumentation("HID Aero") 
    @SerializationConditional(exclude = "NO_DATA_UNUSED") 
    HID_AERO("hid-aero", MERCURY),

    @ApiDocumentation("iLOQ") 
    @SerializationConditional(exclude = "NO_DATA_UNUSED") 
    ILOQ("iloq"),

    @ApiDocumentation("SALTO Spaces")
    @SerializationConditional(exclude = "NO_DATA_UNUSED")
    SALTO_SPACES("salto-spaces"),

    @ApiDocumentation("Aliro (2026 CSA credential interoperability standard).")
    @SerializationConditional(exclude = "NO_ALIRO")
    ALIRO("aliro"),
    
    @ApiDocumentation("Z9/Open Niagara sub-platform (z9-open-niagara): SP-Core head controller plus uploaded R2R subcontrollers and wired doors.")
    Z9_NIAGARA("z9-niagara", Z9_SECURITY),

    @ApiDocumentation("SAFR facial-recognition platform (RealNetworks).")
    @SerializationConditional(exclude = "NO_SAFR")
    SAFR("safr"),

    @ApiDocumentation("PDQ OSDP-over-IP hub.")
    @SerializationConditional(exclude = "NO_OSDP")
    PDQ("pdq"),

    @ApiDocumentation("OSS-SO data-on-card credential platform (cloud Host issuance + mobile Updater).")
    OSS_SO("oss-so"),

    @ApiDocumentation("Verkada Command")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_VERKADA("verkada"),

    @ApiDocumentation("Suprema BioStar 2 devices via the Suprema G-SDK device gateway.")
    @SerializationConditional(exclude = "NO_SUPREMA")
    SUPREMA("suprema"),

    @ApiDocumentation("i-PRO VideoInsight (VI Enterprise) video platform.")
    @SerializationConditional(exclude = "NO_VIDEO")
    VIDEO_IPRO("ipro")
    ;

    /**
     * Not an enum constant, so values() and valueOf() never return it. It always holds null, so a
     * field set to CORE is simply unset and a comparison against it acts as a null check.
     */
    public static final DevPlatform CORE = null;

    /**
     * The base string plus a colon; for example, Z9_NIAGARA gives "z9-niagara:". The colon keeps
     * "z9:" from being a leading substring of "z9-video:" or "z9-lock:".
     */
    @NonNull
    public final String externalIdPrefix;
    /**
     * Null for top-level platforms; otherwise an earlier constant such as Z9_SECURITY, KORELOCK or
     * MERCURY.
     */
    @CheckForNull
    public final DevPlatform parentDevPlatform;

    /**
     * Top-level form: the parent is left null.
     */
    DevPlatform(@NonNull String externalIdPrefixBase) {
        this.externalIdPrefix = externalIdPrefixBase + ":";
        this.parentDevPlatform = null;
    }

    /**
     * Sub-platform form. The parent is stored as given, so passing null makes it equivalent to the
     * one-argument form.
     */
    DevPlatform(@NonNull String externalIdPrefixBase, DevPlatform parentDevPlatform) {
        this.externalIdPrefix = externalIdPrefixBase + ":";
        this.parentDevPlatform = parentDevPlatform;
    }
}
