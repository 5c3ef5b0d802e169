/*
 * Enumerates the manufacturers that device modules are grouped under for presentation, and binds
 * them to XML as the type DevManufacturer with each constant's name as its XML value. Every
 * constant except the two RESERVED ones carries API documentation text. The type as a whole is
 * subject to a serialization condition keyed by NO_DATA_UNUSED. Constant order fixes each ordinal,
 * so anything stored or compared by ordinal depends on that order.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Device manufacturer.  Used for presentation purposes, to group DevMod by manufacturer.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "DevManufacturer", namespace = "minotro.com")
public enum DevManufacturer {
    @ApiDocumentation("Z9 Security.")
    Z9_SECURITY,
    
    @ApiDocumentation("Doordeck")
    DOORDECK,
    
    @ApiDocumentation("FATH Mechatronics GmbH.")
    FATH,
    
    @ApiDocumentation("Mercury Security.")
    MERCURY,
    
    @ApiDocumentation("Whoo (intercom).")
    WHOO,
    
    @ApiDocumentation("Assa Abloy.")
    ASSA_ABLOY,
    
    @ApiDocumentation("HID.")
    HID,
    
    @ApiDocumentation("AUTEC.")
    AUTEC,
    
    @ApiDocumentation("Pelco (video).")
    PELCO,
    
    @ApiDocumentation("Milestone (video).")
    MILESTONE,
    
    @ApiDocumentation("Community.")
    @Community
    COMMUNITY,
    
    @ApiDocumentation("AXIS Communications.")
    AXIS,
    
    @ApiDocumentation("Vivotek (video).")
    VIVOTEK,
    
    @ApiDocumentation("Mobotix (video).")
    MOBOTIX,
    
    @ApiDocumentation("Sony (video).")
    SONY,
    
    @ApiDocumentation("Panasonic (video).")
    PANASONIC,
    
    @ApiDocumentation("D-Link (video).")
    DLINK,
    
    @ApiDocumentation("Huacam (video).")
    HUACAM,
    
    @ApiDocumentation("Toshiba (video).")
    TOSHIBA,
    
    @ApiDocumentation("Canon (video).")
    CANON,
    
    @ApiDocumentation("Eagle Eye Networks.")
    EAGLE_EYE,
    
    @ApiDocumentation("HighpowerOne.")
    HIGHPOWER,
    
    /**
     * Holds ordinal 22, which its name matches: counting from Z9_SECURITY at 0, HIGHPOWER is 21
     * and PSIA becomes 23. Removing it would shift every later constant down by one.
     */
    RESERVED22,
    
    @ApiDocumentation("PSIA.")
    PSIA,
    
    @ApiDocumentation("ZKTeco USA.")
    ZK_ACCESS,
    
    @ApiDocumentation("Monitor Dynamics.")
    MDI,
    
    @ApiDocumentation("Hager.")
    HAGER,
    
    @ApiDocumentation("Software House.")
    SOFTWARE_HOUSE,
    
    /**
     * Holds ordinal 28 in the same way, between SOFTWARE_HOUSE at 27 and DORMAKABA at 29.
     */
    RESERVED28,
    
    @ApiDocumentation("dormakaba.")
    DORMAKABA,
    
    @ApiDocumentation("KoreLock.")
    KORELOCK,
    
    @ApiDocumentation("Apollo/Azure.")
    APOLLO,
    
    @ApiDocumentation("Allegion.")
    ALLEGION,
    
    @ApiDocumentation("Cypress.")
    CYPRESS,
    
    @ApiDocumentation("Salto.")
    SALTO,
    
    @ApiDocumentation("Farpointe.")
    FARPOINTE,
    
    @ApiDocumentation("Hanwha (video).")
    HANWHA,
    
    @ApiDocumentation("WaveLynx.")
    WAVELYNX,
    
    @ApiDocumentation("Lenel.")
    LENEL,
    
    @ApiDocumentation("3MillID.")
    _3MILLID,
    
    @ApiDocumentation("Third Millennium.")
    THIRD_MILLENNIUM,
    
    @ApiDocumentation("KONE.")
    KONE,
    
    @ApiDocumentation("BadgePass.")
    BADGEPASS,
    
    @ApiDocumentation("Last Lock.")
    LAST_LOCK,
    
    @ApiDocumentation("AccessGrid.")
    ACCESSGRID,
    
    @ApiDocumentation("RemoteLock.")
    REMOTELOCK,
    
    @ApiDocumentation("RightCrowd.")
    RIGHTCROWD,
    
    @ApiDocumentation("iLOQ.")
    ILOQ,
    
    @ApiDocumentation("RealNetworks.")
    REALNETWORKS,
    
    @ApiDocumentation("TK Elevator (formerly ThyssenKrupp Elevator).")
    TKE,
    
    @ApiDocumentation("PDQ.")
    PDQ,
    
    @ApiDocumentation("Verkada.")
    VERKADA,
    
    @ApiDocumentation("Suprema.")
    SUPREMA,
    
    @ApiDocumentation("i-PRO.")
    IPRO,
    
    /**
     * The closing semicolon stands alone so a new constant can be appended after IPRO; appending
     * keeps every existing ordinal unchanged.
     */
    ;
}
