/*
 * Defines a fixed table of device addresses, where each enum constant pairs a device type, an
 * optional mode, an address space, a platform and an address string. Lookups scan values() in
 * declaration order and ask match whether a constant fits: a constant's own null mode or space
 * accepts anything, while type, platform and address must agree. forDev and forEvtDevRef only
 * unpack their argument into the five-value forValues, which returns the first fit or null. The
 * four-value forValues list, and through it required, ordinalWithinSpace and
 * forOrdinalWithinSpace, keeps file order, so a constant's position among its peers comes from
 * where it is declared, not from its address.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;
import z9.meta.annotations.SerializationConditional;
import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;
import z9.db.DbFacade;
import z9.om.evt.EvtDevRef;
import z9.util.NullSafe;

/**
 * XML binding writes and reads an enum value by its constant name unless a constant overrides
 * that, and none here does. Renaming or deleting a constant therefore changes the serialized form,
 * and documents holding the old name no longer map onto a constant. The exclusion key is passed to
 * SerializationConditional as a literal, and its effect depends on that annotation's handler.
 */
@SerializationConditional(exclude = "NO_DEV_CREATION_TEMPLATE")
@XmlType(name = "DevAddr", namespace="minotro.com")
public enum DevAddr
{
    // ==================================================
    // B8 (Zen 910) IO over data bus: ACTUATOR NO VALUE
    // ==================================================
    Z9_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"0"),
    /**
     * Like OUT1 above, this entry and the next three carry no mode, so any mode a caller passes
     * matches them, including null. DIO1 to DIO4 below require ACTUATOR_DIGITAL. Because of that,
     * forValues(ACTUATOR, null, Z9_ACTUATOR, Z9_SECURITY, "5") finds nothing, while the same call
     * with ACTUATOR_DIGITAL returns DIO1. The four-value list for this space has five entries
     * under a null mode and all nine under ACTUATOR_DIGITAL, which puts DIO1 at ordinal 5.
     */
    Z9_ACTUATOR_OUT2(DevType.ACTUATOR,null,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"1"),
    Z9_ACTUATOR_READER_BUZ(DevType.ACTUATOR,null,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"2"),
    Z9_ACTUATOR_READER_GRN(DevType.ACTUATOR,null,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"3"),
    Z9_ACTUATOR_READER_RED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"4"),
    Z9_ACTUATOR_DIO1(DevType.ACTUATOR,DevMod.ACTUATOR_DIGITAL,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"5"),
    Z9_ACTUATOR_DIO2(DevType.ACTUATOR,DevMod.ACTUATOR_DIGITAL,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"6"),
    Z9_ACTUATOR_DIO3(DevType.ACTUATOR,DevMod.ACTUATOR_DIGITAL,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"7"),
    Z9_ACTUATOR_DIO4(DevType.ACTUATOR,DevMod.ACTUATOR_DIGITAL,DevAddrSpace.Z9_ACTUATOR,DevPlatform.Z9_SECURITY,"8"),

    // ========================================
    // B8 (Zen 910): ANALOG INPUTS
    // ========================================
    Z9_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"0"),
    /**
     * The analog inputs start again at "0", the same string used by OUT1 and by the first digital
     * input. They do not clash, because match also compares type and space, and a constant with a
     * non-null space accepts only that exact space. Every input here carries SENSOR_ANALOG, so a
     * lookup passing a null mode or SENSOR_DIGITAL skips them all. Asked with SENSOR_ANALOG, IN1
     * to IN6 take ordinals 0 to 5.
     */
    Z9_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"1"),
    Z9_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"2"),
    Z9_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"3"),
    Z9_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"4"),
    Z9_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_SENSOR_ANALOG,DevPlatform.Z9_SECURITY,"5"),

    // ========================================
    // B8 (Zen 910): DIGITAL INPUTS
    // ========================================
    Z9_SENSOR_DIO1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_SENSOR_DIGITAL,DevPlatform.Z9_SECURITY,"0"),
    /**
     * The digital inputs have their own space and require SENSOR_DIGITAL. So forValues(SENSOR,
     * SENSOR_DIGITAL, Z9_SENSOR_DIGITAL, Z9_SECURITY, "1") resolves to DIO2. The same call naming
     * the analog space resolves to nothing, because IN2 demands SENSOR_ANALOG.
     */
    Z9_SENSOR_DIO2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_SENSOR_DIGITAL,DevPlatform.Z9_SECURITY,"1"),
    Z9_SENSOR_DIO3(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_SENSOR_DIGITAL,DevPlatform.Z9_SECURITY,"2"),
    Z9_SENSOR_DIO4(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_SENSOR_DIGITAL,DevPlatform.Z9_SECURITY,"3"),

    // ========================================
    // B8 (Zen 910): CRED READERS
    // ========================================
    Z9_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_CRED_READER,DevPlatform.Z9_SECURITY,"0"),

    // ========================================
    // MDI DDC2
    // ========================================
    Z9_MDI_DDC2_ACTUATOR_RELAYS_A_DOOR(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"0"),
    /**
     * The twelve actuator entries of this block share one space, run from "0" to "11" and carry no
     * mode, so the caller's mode never excludes them. Each one's ordinal within the space equals
     * the number in its address only because the lines are declared in that order. Reordering
     * these lines would change the ordinals while leaving the addresses as they are.
     */
    Z9_MDI_DDC2_ACTUATOR_RELAYS_A_ALARM(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_DDC2_ACTUATOR_RELAYS_A_SPARE(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_DDC2_ACTUATOR_RELAYS_B_DOOR(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"3"),
    Z9_MDI_DDC2_ACTUATOR_RELAYS_B_ALARM(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"4"),
    Z9_MDI_DDC2_ACTUATOR_RELAYS_B_SPARE(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"5"),
    Z9_MDI_DDC2_ACTUATOR_READER_A_LED_A(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"6"),
    Z9_MDI_DDC2_ACTUATOR_READER_A_LED_B(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"7"),
    Z9_MDI_DDC2_ACTUATOR_READER_A_LED_BUZZ(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"8"),
    Z9_MDI_DDC2_ACTUATOR_READER_B_LED_A(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"9"),
    Z9_MDI_DDC2_ACTUATOR_READER_B_LED_B(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"10"),
    Z9_MDI_DDC2_ACTUATOR_READER_B_LED_BUZZ(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_DDC2_ACTUATOR,DevPlatform.Z9_MDI,"11"),

    /**
     * This block's sensors are split between an analog space, whose four entries require
     * SENSOR_ANALOG, and a digital space below, whose eight entries require SENSOR_DIGITAL.
     * Address "0" therefore means DOOR_A_DOR when the analog space and mode are given, and
     * DOOR_A_REX when the digital ones are. Passing the analog space with SENSOR_DIGITAL finds
     * neither.
     */
    Z9_MDI_DDC2_SENSOR_DOOR_A_DOR(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_DDC2_SENSOR_ANALOG,DevPlatform.Z9_MDI,"0"),
    Z9_MDI_DDC2_SENSOR_DOOR_A_ALM(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_DDC2_SENSOR_ANALOG,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_DDC2_SENSOR_DOOR_B_DOR(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_DDC2_SENSOR_ANALOG,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_DDC2_SENSOR_DOOR_B_ALM(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_DDC2_SENSOR_ANALOG,DevPlatform.Z9_MDI,"3"),

    /**
     * These eight take addresses "0" to "7" and ordinals 0 to 7 under SENSOR_DIGITAL. A caller
     * asking with a null mode gets an empty four-value list, so required answers false for that
     * combination.
     */
    Z9_MDI_DDC2_SENSOR_DOOR_A_REX(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"0"),
    Z9_MDI_DDC2_SENSOR_TAMPER_A_TAMP(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_DDC2_SENSOR_TAMPER_A_AUX2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"3"),
    Z9_MDI_DDC2_SENSOR_DOOR_B_REX(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"4"),
    Z9_MDI_DDC2_SENSOR_TAMPER_B_TAMP(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"5"),
    Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"6"),
    Z9_MDI_DDC2_SENSOR_TAMPER_B_AUX2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_DDC2_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"7"),

    /**
     * Readers carry no mode, so the mode argument never rules them out. In this reader space, A is
     * at "0" and ordinal 0, and B is at "1" and ordinal 1.
     */
    Z9_MDI_DDC2_CRED_READER_A(DevType.CRED_READER,null,DevAddrSpace.Z9_MDI_DDC2_CRED_READER,DevPlatform.Z9_MDI,"0"),
    Z9_MDI_DDC2_CRED_READER_B(DevType.CRED_READER,null,DevAddrSpace.Z9_MDI_DDC2_CRED_READER,DevPlatform.Z9_MDI,"1"),
    // ========================================
    // MR52
    // ========================================
    MERCURY_MR52_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Like every entry on this platform, these relays leave the mode null, so lookups here are
     * decided by type, space, platform and address alone. The six relays take addresses "0" to "5"
     * and ordinals 0 to 5.
     */
    MERCURY_MR52_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR52_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR52_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR52_ACTUATOR_RELAY5(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR52_ACTUATOR_RELAY6(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR52_ACTUATOR,DevPlatform.MERCURY,"5"),

    /**
     * With a null mode on each input, a five-value lookup in this space with address "3" returns
     * IN4 whether the caller passes SENSOR_ANALOG, SENSOR_DIGITAL or null. Only the space,
     * platform and address string decide which input is found.
     */
    MERCURY_MR52_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR52_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR52_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR52_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR52_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR52_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_MR52_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_MR52_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR52_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * READER1 and READER2 hold ordinals 0 and 1. READER3 and READER4 for this same space are
     * declared much further down the table. The four-value list keeps declaration order and
     * nothing else in this space sits between them, so they take ordinals 2 and 3, which happen to
     * match their addresses "2" and "3".
     */
    MERCURY_MR52_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR52_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MR52_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR52_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // MR50E
    // ========================================
    MERCURY_MR50_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR50_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * This block uses its own spaces for relays, inputs and readers. Its "0" and "1" therefore
     * never collide with the identical strings in the block above, even though type and platform
     * are the same.
     */
    MERCURY_MR50_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR50_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Two inputs, at "0" and "1", with ordinals 0 and 1 in this block's sensor space.
     */
    MERCURY_MR50_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR50_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR50_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR50_SENSOR,DevPlatform.MERCURY,"1"),

    /**
     * Only one reader of this space is declared here. The second, with address "1", appears
     * further down. It gets ordinal 1 because it is the next constant of this space in file order.
     */
    MERCURY_MR50_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR50_CRED_READER,DevPlatform.MERCURY,"0"),

    // ========================================
    // MR51E
    // ========================================

    MERCURY_MR51E_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR51E_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Same layout again, with three spaces of its own: two relays, four inputs at "0" to "3", and
     * two readers at "0" and "1".
     */
    MERCURY_MR51E_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR51E_ACTUATOR,DevPlatform.MERCURY,"1"),

    MERCURY_MR51E_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR51E_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR51E_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR51E_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR51E_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR51E_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR51E_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR51E_SENSOR,DevPlatform.MERCURY,"3"),

    MERCURY_MR51E_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR51E_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MR51E_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR51E_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // MR16IN/MR16OUT
    // ========================================

    MERCURY_MR16IN_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16IN_ACTUATOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR16IN_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16IN_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Sixteen inputs run from "0" to "15". Addresses are matched as whole strings, so a caller
     * must send exactly "10" to reach IN11. A padded form such as "010" fails the comparison.
     */
    MERCURY_MR16IN_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR16IN_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR16IN_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR16IN_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR16IN_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR16IN_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_MR16IN_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_MR16IN_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"7"),
    MERCURY_MR16IN_SENSOR_IN9(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"8"),
    MERCURY_MR16IN_SENSOR_IN10(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"9"),
    MERCURY_MR16IN_SENSOR_IN11(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"10"),
    MERCURY_MR16IN_SENSOR_IN12(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"11"),
    MERCURY_MR16IN_SENSOR_IN13(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"12"),
    MERCURY_MR16IN_SENSOR_IN14(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"13"),
    MERCURY_MR16IN_SENSOR_IN15(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"14"),
    MERCURY_MR16IN_SENSOR_IN16(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR16IN_SENSOR,DevPlatform.MERCURY,"15"),

    /**
     * Sixteen relays, "0" to "15". This relay space is separate from the one used by the input
     * board above. RELAY1 here and RELAY1 there are different constants that both answer to "0",
     * and only the space tells them apart.
     */
    MERCURY_MR16OUT_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR16OUT_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR16OUT_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR16OUT_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR16OUT_ACTUATOR_RELAY5(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR16OUT_ACTUATOR_RELAY6(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"5"),
    MERCURY_MR16OUT_ACTUATOR_RELAY7(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"6"),
    MERCURY_MR16OUT_ACTUATOR_RELAY8(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"7"),
    MERCURY_MR16OUT_ACTUATOR_RELAY9(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"8"),
    MERCURY_MR16OUT_ACTUATOR_RELAY10(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"9"),
    MERCURY_MR16OUT_ACTUATOR_RELAY11(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"10"),
    MERCURY_MR16OUT_ACTUATOR_RELAY12(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"11"),
    MERCURY_MR16OUT_ACTUATOR_RELAY13(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"12"),
    MERCURY_MR16OUT_ACTUATOR_RELAY14(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"13"),
    MERCURY_MR16OUT_ACTUATOR_RELAY15(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"14"),
    MERCURY_MR16OUT_ACTUATOR_RELAY16(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR16OUT_ACTUATOR,DevPlatform.MERCURY,"15"),


    // ========================================
    // 1501 Two Reader Controller (onboard)
    // ========================================
    MERCURY_1501_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    MERCURY_1501_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Besides IN1 and IN2, this onboard sensor space receives two entries near the end of the
     * table, with addresses "100" and "102". Ordinals follow declaration order, so those two
     * become ordinals 2 and 3. An ordinal cannot be worked out from the address here.
     */
    MERCURY_1501_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_1501_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),

    /**
     * Two onboard readers at "0" and "1" with ordinals 0 and 1. The space differs from the
     * external reader boards, so the same strings do not collide.
     */
    MERCURY_1501_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_1501_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // 1502 4 Reader Controller (onboard)
    // ========================================
    MERCURY_1502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays, "0" to "3", with ordinals equal to their positions here.
     */
    MERCURY_1502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_1502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_1502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight onboard inputs take "0" to "7" and ordinals 0 to 7. The three entries added to this
     * space near the end, at "100", "101" and "102", follow as ordinals 8, 9 and 10.
     */
    MERCURY_1502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_1502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_1502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_1502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_1502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_1502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_1502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_1502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Two onboard readers, "0" and "1", in a reader space of their own.
     */
    MERCURY_1502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_1502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // Axis PACS A1001 Access Controller
    // ========================================
    // Cred Readers
    AXIS_PACS_A1001_INTERNAL_CRED_READER_WIEGAND1(DevType.CRED_READER,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_CRED_READER,DevPlatform.AXIS_PACS,"Wiegand1"),
    /**
     * Addresses in this block are text labels, not numbers. match compares them with
     * NullSafe.equals against the address a lookup supplies, so a stored device must carry the
     * same string as these literals for its constant to be found.
     */
    AXIS_PACS_A1001_INTERNAL_CRED_READER_WIEGAND2(DevType.CRED_READER,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_CRED_READER,DevPlatform.AXIS_PACS,"Wiegand2"),
    // Actuators
    AXIS_PACS_A1001_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"relay1"),
    /**
     * The four actuators take ordinals 0 to 3 in the order relay1, H1, H2, H-bridge1. That is
     * declaration order, not any sorting of the labels.
     */
    AXIS_PACS_A1001_INTERNAL_ACTUATOR_H1(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"H1"),
    AXIS_PACS_A1001_INTERNAL_ACTUATOR_H2(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"H2"),
    AXIS_PACS_A1001_INTERNAL_ACTUATOR_RELAY_H_BRIDGE1(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"H-bridge1"),
    // Sensors
    AXIS_PACS_A1001_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IN1"),
    /**
     * Fourteen inputs: IN1 to IN4 at ordinals 0 to 3, then IO1 to IO10 at ordinals 4 to 13.
     */
    AXIS_PACS_A1001_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IN2"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IN3"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IN4"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO1(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO1"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO2(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO2"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO3(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO3"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO4(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO4"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO5(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO5"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO6(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO6"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO7(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO7"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO8(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO8"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO9(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO9"),
    AXIS_PACS_A1001_INTERNAL_SENSOR_IO10(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO10"),

    // ========================================
    // Axis PACS A1601 Access Controller
    // ========================================
    // Cred Readers
    AXIS_PACS_A1601_INTERNAL_CRED_READER_WIEGAND1(DevType.CRED_READER,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_CRED_READER,DevPlatform.AXIS_PACS,"Wiegand1"),
    /**
     * This controller reuses the labels "Wiegand1" and "Wiegand2" under its own reader space. Type
     * and platform alone match the reader entries of both controllers, so a lookup must name the
     * right space to land on the intended constant.
     */
    AXIS_PACS_A1601_INTERNAL_CRED_READER_WIEGAND2(DevType.CRED_READER,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_CRED_READER,DevPlatform.AXIS_PACS,"Wiegand2"),
    // Actuators
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"relay1"),
    /**
     * Six actuators, relay1 and relay2 followed by O1 to O4, at ordinals 0 to 5. The label
     * "relay1" also appears in the other controller's actuator space.
     */
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"relay2"),
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_O1(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"O1"),
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_O2(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"O2"),
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_O3(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"O3"),
    AXIS_PACS_A1601_INTERNAL_ACTUATOR_O4(DevType.ACTUATOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR,DevPlatform.AXIS_PACS,"O4"),

    // Sensors
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO1(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO1"),
    /**
     * Fourteen inputs, IO1 to IO14, at ordinals 0 to 13. IO1 to IO10 repeat the other controller's
     * labels in a different space.
     */
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO2(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO2"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO3(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO3"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO4(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO4"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO5(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO5"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO6(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO6"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO7(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO7"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO8(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO8"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO9(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO9"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO10(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO10"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO11(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO11"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO12(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO12"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO13(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO13"),
    AXIS_PACS_A1601_INTERNAL_SENSOR_IO14(DevType.SENSOR,null,DevAddrSpace.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR,DevPlatform.AXIS_PACS,"IO14"),

    // =======================================
    // Apollo IO
    // =======================================
    Z9_APOLLO_IO168_ACTUATOR_OUT9(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"8"),
    /**
     * OUT9 above and these seven outputs, addressed "8" to "15", are declared before OUT1 to OUT8
     * of the same space further down. As a result, ordinalWithinSpace returns 0 for OUT9 and 8 for
     * OUT1, and forOrdinalWithinSpace with ordinal 0 returns OUT9. Code that treats ordinal and
     * address as equal is wrong for this space, and moving either group changes every ordinal in
     * it.
     */
    Z9_APOLLO_IO168_ACTUATOR_OUT10(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"9"),
    Z9_APOLLO_IO168_ACTUATOR_OUT11(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"10"),
    Z9_APOLLO_IO168_ACTUATOR_OUT12(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"11"),
    Z9_APOLLO_IO168_ACTUATOR_OUT13(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"12"),
    Z9_APOLLO_IO168_ACTUATOR_OUT14(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"13"),
    Z9_APOLLO_IO168_ACTUATOR_OUT15(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"14"),
    Z9_APOLLO_IO168_ACTUATOR_OUT16(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"15"),
    // Additional Cred Reader
    Z9_APOLLO_RI2M_CRED_READER1_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI2M_CRED_READER,DevPlatform.Z9_APOLLO,"2"),
    /**
     * These two extra readers, at "2" and "3", are declared before READER1 at "0" and READER2 at
     * "1" of the same space. Their ordinals are therefore "2" at 0, "3" at 1, "0" at 2 and "1" at
     * 3.
     */
    Z9_APOLLO_RI2M_CRED_READER2_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI2M_CRED_READER,DevPlatform.Z9_APOLLO,"3"),
    // Additional RI4 Reader
    Z9_APOLLO_RI4_CRED_READER1_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"4"),
    /**
     * Likewise, the four extra readers at "4" to "7" take ordinals 0 to 3 in their space. READER1
     * to READER4 further down, addressed "0" to "3", take ordinals 4 to 7.
     */
    Z9_APOLLO_RI4_CRED_READER2_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_RI4_CRED_READER3_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_RI4_CRED_READER4_ADDITIONAL(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"7"),

    // ==================================
    // Mercury local I/O devices
    // =================================
    // AERO X1100
    MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays, "0" to "3", with ordinals 0 to 3.
     */
    MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X1100_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Seven inputs take "0" to "6" and ordinals 0 to 6. The three entries added to this space near
     * the end, at "100", "101" and "102", become ordinals 7, 8 and 9.
     */
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),

    /**
     * Four onboard readers at "0" to "3" with ordinals 0 to 3.
     */
    MERCURY_AERO_X1100_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X1100_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X1100_INTERNAL_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X1100_INTERNAL_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // MERCURY AERO_X100
    // ========================================

    MERCURY_AERO_X100_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X100_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Three relays here at "0" to "2". RELAY4 of this space, at "3", is declared further down and
     * becomes ordinal 3 because no other entry of the space lies between.
     */
    MERCURY_AERO_X100_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X100_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X100_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X100_ACTUATOR,DevPlatform.MERCURY,"2"),

    // ========================================
    // EP4502
    // ========================================

    MERCURY_4502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays, "0" to "3".
     */
    MERCURY_4502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_4502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_4502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight inputs at "0" to "7" take ordinals 0 to 7. The three later entries of this space, at
     * "100" to "102", continue as ordinals 8 to 10.
     */
    MERCURY_4502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_4502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_4502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_4502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_4502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_4502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_4502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_4502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Two onboard readers at "0" and "1".
     */
    MERCURY_4502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_4502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // MDI ORC relays
    // ========================================

    Z9_MDI_ORC_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"0"),
    /**
     * Sixteen relays at "0" to "15" with no mode, so any caller mode matches and ordinals equal
     * positions in this block.
     */
    Z9_MDI_ORC_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_ORC_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_ORC_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"3"),
    Z9_MDI_ORC_ACTUATOR_RELAY5(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"4"),
    Z9_MDI_ORC_ACTUATOR_RELAY6(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"5"),
    Z9_MDI_ORC_ACTUATOR_RELAY7(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"6"),
    Z9_MDI_ORC_ACTUATOR_RELAY8(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"7"),
    Z9_MDI_ORC_ACTUATOR_RELAY9(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"8"),
    Z9_MDI_ORC_ACTUATOR_RELAY10(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"9"),
    Z9_MDI_ORC_ACTUATOR_RELAY11(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"10"),
    Z9_MDI_ORC_ACTUATOR_RELAY12(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"11"),
    Z9_MDI_ORC_ACTUATOR_RELAY13(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"12"),
    Z9_MDI_ORC_ACTUATOR_RELAY14(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"13"),
    Z9_MDI_ORC_ACTUATOR_RELAY15(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"14"),
    Z9_MDI_ORC_ACTUATOR_RELAY16(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_ORC_ACTUATOR,DevPlatform.Z9_MDI,"15"),

    // ========================================
    // ZK IO
    // ========================================

    Z9_ZK_C5_ACTUATOR_LOCK1(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"1"),
    /**
     * Addresses here are not contiguous. The locks use "1" to "4", AUX uses "41", and the reader
     * signals interleave "11", "21", "12", "22" and so on. Ordinals follow the lines, so LOCK1 is
     * 0, AUX is 4, READER1_BEEP is 5, READER1_GLED is 6 and READER4_GLED is 12. No entry of this
     * space answers to "0".
     */
    Z9_ZK_C5_ACTUATOR_LOCK2(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_C5_ACTUATOR_LOCK3(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_C5_ACTUATOR_LOCK4(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"4"),
    Z9_ZK_C5_ACTUATOR_AUX(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"41"),
    Z9_ZK_C5_ACTUATOR_READER1_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"11"),
    Z9_ZK_C5_ACTUATOR_READER1_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"21"),
    Z9_ZK_C5_ACTUATOR_READER2_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"12"),
    Z9_ZK_C5_ACTUATOR_READER2_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"22"),
    Z9_ZK_C5_ACTUATOR_READER3_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"13"),
    Z9_ZK_C5_ACTUATOR_READER3_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"23"),
    Z9_ZK_C5_ACTUATOR_READER4_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"14"),
    Z9_ZK_C5_ACTUATOR_READER4_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_C5_ACTUATOR,DevPlatform.Z9_ZKC5,"24"),

    // ZK Sensors
    Z9_ZK_C5_SENSOR_LOCK1_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"1"),
    /**
     * The nine inputs from LOCK1_BUT to AUX carry a null mode, and the three after them require
     * SENSOR_DIGITAL, all in one space. Asked with a null mode, the four-value list holds only
     * those nine, so LOCK1_SEN is ordinal 1 and AUX is ordinal 8. Asked with SENSOR_DIGITAL, the
     * list holds all twelve.
     */
    Z9_ZK_C5_SENSOR_LOCK1_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"11"),
    Z9_ZK_C5_SENSOR_LOCK2_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_C5_SENSOR_LOCK2_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"12"),
    Z9_ZK_C5_SENSOR_LOCK3_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_C5_SENSOR_LOCK3_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"13"),
    Z9_ZK_C5_SENSOR_LOCK4_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"4"),
    Z9_ZK_C5_SENSOR_LOCK4_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"14"),
    Z9_ZK_C5_SENSOR_AUX(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"31"),

    // ZK DIGITAL SENSORS (non-door)
    Z9_ZK_C5_SENSOR_AC_FAIL(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"21"),
    /**
     * AC_FAIL above and these two require SENSOR_DIGITAL. ordinalWithinSpace builds its list with
     * that mode, which also admits the nine null-mode inputs above, so AC_FAIL is 9, BAT_FAIL is
     * 10 and BREAK is 11. A five-value lookup for "21" with a null mode returns null: no null-mode
     * entry here uses "21", and AC_FAIL rejects a null mode. forOrdinalWithinSpace with ordinal 9
     * and a null mode throws, because that list holds only nine entries.
     */
    Z9_ZK_C5_SENSOR_BAT_FAIL(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"22"),
    Z9_ZK_C5_SENSOR_BREAK(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_C5_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"23"),

    // ZK CRED READER == unit of access for ZK
    Z9_ZK_C5_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"1"),
    /**
     * READER1 to READER4 take "1" to "4" and ordinals 0 to 3. The same space gets READER5 to
     * READER8 later in the table, at ordinals 4 to 7. Ordinal is always one less than the address
     * number here, and only because of how the lines are ordered.
     */
    Z9_ZK_C5_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_C5_CRED_READER3(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_C5_CRED_READER4(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"4"),

    // ZK INBIO
    Z9_ZK_INBIO_ACTUATOR_LOCK1(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"1"),
    /**
     * Same platform as the block above but a separate space, so equal strings such as "1" and "41"
     * resolve to different constants. The seventeen entries are ordered LOCK1 to LOCK4 at 0 to 3,
     * AUX at 4, then one BEEP, GLED and RLED triple per reader, ending with READER4_RLED at
     * ordinal 16.
     */
    Z9_ZK_INBIO_ACTUATOR_LOCK2(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_INBIO_ACTUATOR_LOCK3(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_INBIO_ACTUATOR_LOCK4(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"4"),
    Z9_ZK_INBIO_ACTUATOR_AUX(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"41"),
    Z9_ZK_INBIO_ACTUATOR_READER1_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"11"),
    Z9_ZK_INBIO_ACTUATOR_READER1_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"21"),
    Z9_ZK_INBIO_ACTUATOR_READER1_RLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"31"),
    Z9_ZK_INBIO_ACTUATOR_READER2_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"12"),
    Z9_ZK_INBIO_ACTUATOR_READER2_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"22"),
    Z9_ZK_INBIO_ACTUATOR_READER2_RLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"32"),
    Z9_ZK_INBIO_ACTUATOR_READER3_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"13"),
    Z9_ZK_INBIO_ACTUATOR_READER3_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"23"),
    Z9_ZK_INBIO_ACTUATOR_READER3_RLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"33"),
    Z9_ZK_INBIO_ACTUATOR_READER4_BEEP(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"14"),
    Z9_ZK_INBIO_ACTUATOR_READER4_GLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"24"),
    Z9_ZK_INBIO_ACTUATOR_READER4_RLED(DevType.ACTUATOR,null,DevAddrSpace.Z9_ZK_INBIO_ACTUATOR,DevPlatform.Z9_ZKC5,"34"),

    /**
     * Eight null-mode lock inputs at ordinals 0 to 7. The addresses alternate between single
     * digits and "1x" values, just as in the earlier block.
     */
    Z9_ZK_INBIO_SENSOR_LOCK1_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"1"),
    Z9_ZK_INBIO_SENSOR_LOCK1_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"11"),
    Z9_ZK_INBIO_SENSOR_LOCK2_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_INBIO_SENSOR_LOCK2_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"12"),
    Z9_ZK_INBIO_SENSOR_LOCK3_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_INBIO_SENSOR_LOCK3_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"13"),
    Z9_ZK_INBIO_SENSOR_LOCK4_BUT(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"4"),
    Z9_ZK_INBIO_SENSOR_LOCK4_SEN(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"14"),

    // ZK INBIO Aux
    Z9_ZK_INBIO_SENSOR_AUX1(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"31"),
    /**
     * AUX1 at "31" and AUX2 at "32" are still null-mode, so they take ordinals 8 and 9 in the
     * null-mode list.
     */
    Z9_ZK_INBIO_SENSOR_AUX2(DevType.SENSOR,null,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"32"),

    // ZK INBIO DIGITAL SENSORS (non-door)
    Z9_ZK_INBIO_SENSOR_AC_FAIL(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"21"),
    /**
     * AC_FAIL above and these two require SENSOR_DIGITAL. Their four-value list also counts the
     * ten null-mode inputs before them, which gives ordinals 10, 11 and 12. A lookup for "22" with
     * a null mode finds nothing.
     */
    Z9_ZK_INBIO_SENSOR_BAT_FAIL(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"22"),
    Z9_ZK_INBIO_SENSOR_BREAK(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_ZK_INBIO_SENSOR_DIGITAL,DevPlatform.Z9_ZKC5,"23"),

    // ZK CRED READER == unit of access for ZK
    Z9_ZK_INBIO_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"1"),
    /**
     * Eight readers in this space, "1" to "8", at ordinals 0 to 7.
     */
    Z9_ZK_INBIO_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"2"),
    Z9_ZK_INBIO_CRED_READER3(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"3"),
    Z9_ZK_INBIO_CRED_READER4(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"4"),
    Z9_ZK_INBIO_CRED_READER5(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"5"),
    Z9_ZK_INBIO_CRED_READER6(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"6"),
    Z9_ZK_INBIO_CRED_READER7(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"7"),
    Z9_ZK_INBIO_CRED_READER8(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_INBIO_CRED_READER,DevPlatform.Z9_ZKC5,"8"),

    // ========================================
    // ADDITIONAL CRED READERS for ZK_C5
    // ========================================
    Z9_ZK_C5_CRED_READER5(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"5"),
    /**
     * READER5 above and these three extend the reader space declared earlier. With no entry of
     * that space in between, they take ordinals 4 to 7, one less than their addresses, just as
     * READER1 to READER4 do.
     */
    Z9_ZK_C5_CRED_READER6(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"6"),
    Z9_ZK_C5_CRED_READER7(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"7"),
    Z9_ZK_C5_CRED_READER8(DevType.CRED_READER,null,DevAddrSpace.Z9_ZK_C5_CRED_READER,DevPlatform.Z9_ZKC5,"8"),

    // ========================================
    // MDI AZC (Axon Zone Controller)
    // ========================================
    Z9_MDI_AZC_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_AZC_ACTUATOR,DevPlatform.Z9_MDI,"0"),
    /**
     * Four relays at "0" to "3", ordinals 0 to 3, accepting any mode.
     */
    Z9_MDI_AZC_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_AZC_ACTUATOR,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_AZC_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_AZC_ACTUATOR,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_AZC_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.Z9_MDI_AZC_ACTUATOR,DevPlatform.Z9_MDI,"3"),

    /**
     * Sixteen analog inputs, "0" to "15", requiring SENSOR_ANALOG. The two digital entries of this
     * block sit further down in a different space with their own "0" and "1", so the space and
     * mode passed decide between IN1 and the digital "0".
     */
    Z9_MDI_AZC_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"0"),
    Z9_MDI_AZC_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_AZC_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_AZC_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"3"),
    Z9_MDI_AZC_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"4"),
    Z9_MDI_AZC_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"5"),
    Z9_MDI_AZC_SENSOR_IN7(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"6"),
    Z9_MDI_AZC_SENSOR_IN8(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"7"),
    Z9_MDI_AZC_SENSOR_IN9(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"8"),
    Z9_MDI_AZC_SENSOR_IN10(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"9"),
    Z9_MDI_AZC_SENSOR_IN11(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"10"),
    Z9_MDI_AZC_SENSOR_IN12(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"11"),
    Z9_MDI_AZC_SENSOR_IN13(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"12"),
    Z9_MDI_AZC_SENSOR_IN14(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"13"),
    Z9_MDI_AZC_SENSOR_IN15(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"14"),
    Z9_MDI_AZC_SENSOR_IN16(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_AZC_SENSOR,DevPlatform.Z9_MDI,"15"),

    // Z9 second cred reader
    Z9_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_CRED_READER,DevPlatform.Z9_SECURITY,"1"),
    // ========================================
    // APOLLO IC4
    // ========================================
    Z9_APOLLO_IC4_SENSOR_DC_1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.2"),
    /**
     * Addresses in this group are dotted strings compared as text. A caller must supply exactly
     * "1.3"; a shorter or reformatted string does not match. The sixteen entries take ordinals 0
     * to 15 in line order under SENSOR_ANALOG.
     */
    Z9_APOLLO_IC4_SENSOR_EPB_1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.3"),
    Z9_APOLLO_IC4_SENSOR_AUX1_1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.4"),
    Z9_APOLLO_IC4_SENSOR_AUX2_1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.5"),

    Z9_APOLLO_IC4_SENSOR_DC_2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.2"),
    Z9_APOLLO_IC4_SENSOR_EPB_2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.3"),
    Z9_APOLLO_IC4_SENSOR_AUX1_2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.4"),
    Z9_APOLLO_IC4_SENSOR_AUX2_2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.5"),

    Z9_APOLLO_IC4_SENSOR_DC_3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3.2"),
    Z9_APOLLO_IC4_SENSOR_EPB_3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3.3"),
    Z9_APOLLO_IC4_SENSOR_AUX1_3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3.4"),
    Z9_APOLLO_IC4_SENSOR_AUX2_3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3.5"),

    Z9_APOLLO_IC4_SENSOR_DC_4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4.2"),
    Z9_APOLLO_IC4_SENSOR_EPB_4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4.3"),
    Z9_APOLLO_IC4_SENSOR_AUX1_4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4.4"),
    Z9_APOLLO_IC4_SENSOR_AUX2_4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4.5"),

    /**
     * Eight actuators with dotted addresses from "1.0" to "4.1", at ordinals 0 to 7 in line order.
     * A caller passing "1" with this space finds nothing. The string "1" exists only in the reader
     * space below.
     */
    Z9_APOLLO_IC4_ACTUATOR_STRIKE_1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"1.0"),
    Z9_APOLLO_IC4_ACTUATOR_AUX_1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"1.1"),
    Z9_APOLLO_IC4_ACTUATOR_STRIKE_2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"2.0"),
    Z9_APOLLO_IC4_ACTUATOR_AUX_2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"2.1"),
    Z9_APOLLO_IC4_ACTUATOR_STRIKE_3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"3.0"),
    Z9_APOLLO_IC4_ACTUATOR_AUX_3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"3.1"),
    Z9_APOLLO_IC4_ACTUATOR_STRIKE_4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"4.0"),
    Z9_APOLLO_IC4_ACTUATOR_AUX_4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC4_ACTUATOR,DevPlatform.Z9_APOLLO,"4.1"),

    /**
     * Readers "1" to "8" take ordinals 0 to 7. Later blocks add "9" to "14" and then "15" and "16"
     * to this same space. Since no other entry of it lies between, the ordinal stays one less than
     * the address number through to 15.
     */
    Z9_APOLLO_IC4_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_IC4_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_IC4_CRED_READER3(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_IC4_CRED_READER4(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_IC4_CRED_READER5(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_IC4_CRED_READER6(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_IC4_CRED_READER7(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"7"),
    Z9_APOLLO_IC4_CRED_READER8(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"8"),

    /**
     * Eight analog inputs with dotted addresses, requiring SENSOR_ANALOG, at ordinals 0 to 7. IN5
     * at "2.2" is ordinal 4 because the lines, not the strings, set the order.
     */
    Z9_APOLLO_IC2_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.2"),
    Z9_APOLLO_IC2_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.3"),
    Z9_APOLLO_IC2_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.4"),
    Z9_APOLLO_IC2_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"1.5"),
    Z9_APOLLO_IC2_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.2"),
    Z9_APOLLO_IC2_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.3"),
    Z9_APOLLO_IC2_SENSOR_IN7(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.4"),
    Z9_APOLLO_IC2_SENSOR_IN8(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2.5"),
    /**
     * Four actuators at "1.0", "1.1", "2.0" and "2.1", ordinals 0 to 3.
     */
    Z9_APOLLO_IC2_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC2_ACTUATOR,DevPlatform.Z9_APOLLO,"1.0"),
    Z9_APOLLO_IC2_ACTUATOR_OUT2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC2_ACTUATOR,DevPlatform.Z9_APOLLO,"1.1"),
    Z9_APOLLO_IC2_ACTUATOR_OUT3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC2_ACTUATOR,DevPlatform.Z9_APOLLO,"2.0"),
    Z9_APOLLO_IC2_ACTUATOR_OUT4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IC2_ACTUATOR,DevPlatform.Z9_APOLLO,"2.1"),
    /**
     * Readers "1" to "4" at ordinals 0 to 3. Readers "5" to "12" of this space are declared later
     * and continue as ordinals 4 to 11.
     */
    Z9_APOLLO_IC2_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_IC2_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_IC2_CRED_READER3(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_IC2_CRED_READER4(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"4"),

    // ********************************************************************************************
    // region DIGITAL_SENSORS
    // ********************************************************************************************
    Z9_MDI_AZC_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_AZC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"0"),
    /**
     * TAMPER at "0" and AUX1 at "1" require SENSOR_DIGITAL in their own space. So "0" here never
     * resolves to IN1 of the analog space above, even on the same platform.
     */
    Z9_MDI_AZC_SENSOR_AUX1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_AZC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"1"),

    // ********************************************************************************************
    // region Z9_APOLLO_IC4_SENSOR_DIGITAL
    // ********************************************************************************************
    Z9_APOLLO_IC4_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IC4_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0.0"),

    // ********************************************************************************************
    // region Z9_APOLLO_IC2_SENSOR_DIGITAL
    // ********************************************************************************************
    Z9_APOLLO_IC2_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0.0"),
    /**
     * TAMPER at "0.0" and POWER at "0.2" are the only entries of this space, so POWER has ordinal
     * 1 whatever its address says.
     */
    Z9_APOLLO_IC2_SENSOR_POWER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IC2_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0.2"),

    // ========================================
    // LP1501
    // ========================================
    MERCURY_LP1501_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Two onboard relays at "0" and "1".
     */
    MERCURY_LP1501_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Inputs "0" and "1" take ordinals 0 and 1. The two later entries of this space, at "100" and
     * "102", become ordinals 2 and 3.
     */
    MERCURY_LP1501_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_LP1501_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),

    /**
     * Two onboard readers at "0" and "1".
     */
    MERCURY_LP1501_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_LP1501_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // MERCURY LP1502
    // ========================================
    MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays at "0" to "3".
     */
    MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_LP1502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight inputs at "0" to "7", ordinals 0 to 7. The later "100", "101" and "102" entries of
     * this space follow as 8, 9 and 10.
     */
    MERCURY_LP1502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_LP1502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Four onboard readers at "0" to "3".
     */
    MERCURY_LP1502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_LP1502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_LP1502_INTERNAL_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_LP1502_INTERNAL_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // LP4502
    // ========================================

    MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays at "0" to "3".
     */
    MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_LP4502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight inputs at ordinals 0 to 7, followed by the later "100" to "102" entries of this space
     * as ordinals 8 to 10.
     */
    MERCURY_LP4502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_LP4502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Four onboard readers at "0" to "3".
     */
    MERCURY_LP4502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_LP4502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_LP4502_INTERNAL_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_LP4502_INTERNAL_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // MERCURY MR62E
    // ========================================
    MERCURY_MR62E_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR62E_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four relays at "0" to "3" in this board's own space.
     */
    MERCURY_MR62E_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR62E_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR62E_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR62E_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR62E_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR62E_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Six inputs at "0" to "5", ordinals 0 to 5.
     */
    MERCURY_MR62E_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR62E_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR62E_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR62E_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR62E_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR62E_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR62E_SENSOR,DevPlatform.MERCURY,"5"),

    /**
     * Four readers at "0" to "3", ordinals 0 to 3.
     */
    MERCURY_MR62E_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR62E_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MR62E_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR62E_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_MR62E_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR62E_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_MR62E_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR62E_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // Additional MERCURY Readers (MR52/MR50)
    // ========================================
    MERCURY_MR52_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR52_CRED_READER,DevPlatform.MERCURY,"2"),
    /**
     * READER3 above and READER4 here continue the reader space declared with READER1 and READER2
     * much earlier. They become ordinals 2 and 3 there, so code counting readers per space sees
     * four.
     */
    MERCURY_MR52_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR52_CRED_READER,DevPlatform.MERCURY,"3"),

    /**
     * Second reader of the space whose first reader was declared earlier with "0". It takes
     * ordinal 1.
     */
    MERCURY_MR50_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR50_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // CYPRESS OSM 1000-A
    // ========================================
    CYPRESS_OSM_1000_ACTUATOR_STRIKE(DevType.ACTUATOR,null,DevAddrSpace.CYPRESS_OSM_1000_ACTUATOR,DevPlatform.Z9_SECURITY,"0"),
    /**
     * This block shares platform Z9_SECURITY and the CRED_READER type with Z9_CRED_READER1 and
     * Z9_CRED_READER2, and its readers also use "0" and "1". Only the space decides which constant
     * a lookup returns. The three actuators accept any mode, while the two inputs below require
     * SENSOR_DIGITAL.
     */
    CYPRESS_OSM_1000_ACTUATOR_READER_BUZ(DevType.ACTUATOR,null,DevAddrSpace.CYPRESS_OSM_1000_ACTUATOR,DevPlatform.Z9_SECURITY,"1"),
    CYPRESS_OSM_1000_ACTUATOR_READER_LED(DevType.ACTUATOR,null,DevAddrSpace.CYPRESS_OSM_1000_ACTUATOR,DevPlatform.Z9_SECURITY,"2"),

    /**
     * Two inputs requiring SENSOR_DIGITAL. A null-mode lookup for "0" in this space returns null.
     */
    CYPRESS_OSM_1000_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.CYPRESS_OSM_1000_SENSOR,DevPlatform.Z9_SECURITY,"0"),
    CYPRESS_OSM_1000_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.CYPRESS_OSM_1000_SENSOR,DevPlatform.Z9_SECURITY,"1"),

    CYPRESS_OSM_1000_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.CYPRESS_OSM_1000_CRED_READER,DevPlatform.Z9_SECURITY,"0"),
    CYPRESS_OSM_1000_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.CYPRESS_OSM_1000_CRED_READER,DevPlatform.Z9_SECURITY,"1"),

    // ========================================
    // Additional Apollo READERS
    // ========================================
    Z9_APOLLO_IC2_CRED_READER5(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"5"),
    /**
     * Readers "5" to "12" continue the reader space whose "1" to "4" were declared earlier, taking
     * ordinals 4 to 11.
     */
    Z9_APOLLO_IC2_CRED_READER6(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_IC2_CRED_READER7(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"7"),
    Z9_APOLLO_IC2_CRED_READER8(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"8"),
    Z9_APOLLO_IC2_CRED_READER9(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"9"),
    Z9_APOLLO_IC2_CRED_READER10(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"10"),
    Z9_APOLLO_IC2_CRED_READER11(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"11"),
    Z9_APOLLO_IC2_CRED_READER12(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC2_CRED_READER,DevPlatform.Z9_APOLLO,"12"),

    /**
     * Readers "9" to "14" continue the earlier "1" to "8" of this space as ordinals 8 to 13. "15"
     * and "16" follow further down.
     */
    Z9_APOLLO_IC4_CRED_READER9(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"9"),
    Z9_APOLLO_IC4_CRED_READER10(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"10"),
    Z9_APOLLO_IC4_CRED_READER11(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"11"),
    Z9_APOLLO_IC4_CRED_READER12(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"12"),
    Z9_APOLLO_IC4_CRED_READER13(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"13"),
    Z9_APOLLO_IC4_CRED_READER14(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"14"),

    // ========================================
    // MDI ORC sensors
    // ========================================
    Z9_MDI_ORC_SENSOR_ANALOG_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_ORC_SENSOR_ANALOG,DevPlatform.Z9_MDI,"0"),
    /**
     * The two analog inputs at "0" and "1" require SENSOR_ANALOG in one space. The four entries
     * below require SENSOR_DIGITAL in another and reuse "0" and "1", so TAMPER and IN1 share the
     * string "0" but never match the same lookup.
     */
    Z9_MDI_ORC_SENSOR_ANALOG_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_MDI_ORC_SENSOR_ANALOG,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_ORC_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_ORC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"0"),
    Z9_MDI_ORC_SENSOR_DIGITAL_AUX_IN1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_ORC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"1"),
    Z9_MDI_ORC_SENSOR_DIGITAL_AUX_IN2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_ORC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"2"),
    Z9_MDI_ORC_SENSOR_DIGITAL_AUX_IN3(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_MDI_ORC_SENSOR_DIGITAL,DevPlatform.Z9_MDI,"3"),

    // ========================================
    // Apollo RI2M
    // ========================================
    Z9_APOLLO_RI2M_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0"),
    /**
     * TAMPER at "0" and POWER at "1" sit in the digital space, and IN1 to IN6 start at "2" in the
     * analog space. So IN1 has ordinal 0 despite its address, and a digital lookup for "2" finds
     * nothing.
     */
    Z9_APOLLO_RI2M_SENSOR_POWER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_RI2M_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_RI2M_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_RI2M_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_RI2M_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_RI2M_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_RI2M_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI2M_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"7"),
    /**
     * Four outputs at "0" to "3" with ordinals 0 to 3, accepting any mode.
     */
    Z9_APOLLO_RI2M_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI2M_ACTUATOR,DevPlatform.Z9_APOLLO,"0"),
    Z9_APOLLO_RI2M_ACTUATOR_OUT2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI2M_ACTUATOR,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_RI2M_ACTUATOR_OUT3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI2M_ACTUATOR,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_RI2M_ACTUATOR_OUT4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI2M_ACTUATOR,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_RI2M_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI2M_CRED_READER,DevPlatform.Z9_APOLLO,"0"),
    /**
     * READER1 above at "0" and this READER2 at "1" come after the two extra readers of this space
     * declared earlier. They therefore take ordinals 2 and 3.
     */
    Z9_APOLLO_RI2M_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI2M_CRED_READER,DevPlatform.Z9_APOLLO,"1"),

    // ========================================
    // Apollo RI4
    // ========================================
    Z9_APOLLO_RI4_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0"),
    /**
     * Same split as the block above: TAMPER and POWER in the digital space, and the twelve analog
     * inputs starting at "2". IN12, at "13", ends as ordinal 11 of the analog space.
     */
    Z9_APOLLO_RI4_SENSOR_POWER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_RI4_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_RI4_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_RI4_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_RI4_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_RI4_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_RI4_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"7"),
    Z9_APOLLO_RI4_SENSOR_IN7(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"8"),
    Z9_APOLLO_RI4_SENSOR_IN8(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"9"),
    Z9_APOLLO_RI4_SENSOR_IN9(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"10"),
    Z9_APOLLO_RI4_SENSOR_IN10(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"11"),
    Z9_APOLLO_RI4_SENSOR_IN11(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"12"),
    Z9_APOLLO_RI4_SENSOR_IN12(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_RI4_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"13"),
    /**
     * OUT1 to OUT6 take "0" to "5" and ordinals 0 to 5. OUT7 and OUT8 of this space are declared
     * further down and continue as 6 and 7.
     */
    Z9_APOLLO_RI4_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"0"),
    Z9_APOLLO_RI4_ACTUATOR_OUT2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_RI4_ACTUATOR_OUT3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_RI4_ACTUATOR_OUT4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_RI4_ACTUATOR_OUT5(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_RI4_ACTUATOR_OUT6(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"5"),
    /**
     * READER1 to READER4 at "0" to "3" come after the four extra readers declared earlier, so
     * their ordinals are 4 to 7, not 0 to 3.
     */
    Z9_APOLLO_RI4_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"0"),
    Z9_APOLLO_RI4_CRED_READER2(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_RI4_CRED_READER3(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_RI4_CRED_READER4(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_RI4_CRED_READER,DevPlatform.Z9_APOLLO,"3"),

    // ========================================
    // Apollo IO168
    // ========================================
    Z9_APOLLO_IO168_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0"),
    /**
     * Tamper at "0" and power at "1" share the digital space. The analog inputs below begin at
     * "2".
     */
    Z9_APOLLO_IO168_SENSOR_POWER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"1"),
    /**
     * IN1 to IN16 run from "2" to "17" and take ordinals 0 to 15 under SENSOR_ANALOG, two less
     * than their address numbers.
     */
    Z9_APOLLO_IO168_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_IO168_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_IO168_SENSOR_IN3(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_IO168_SENSOR_IN4(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_IO168_SENSOR_IN5(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_IO168_SENSOR_IN6(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"7"),
    Z9_APOLLO_IO168_SENSOR_IN7(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"8"),
    Z9_APOLLO_IO168_SENSOR_IN8(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"9"),
    Z9_APOLLO_IO168_SENSOR_IN9(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"10"),
    Z9_APOLLO_IO168_SENSOR_IN10(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"11"),
    Z9_APOLLO_IO168_SENSOR_IN11(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"12"),
    Z9_APOLLO_IO168_SENSOR_IN12(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"13"),
    Z9_APOLLO_IO168_SENSOR_IN13(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"14"),
    Z9_APOLLO_IO168_SENSOR_IN14(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"15"),
    Z9_APOLLO_IO168_SENSOR_IN15(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"16"),
    Z9_APOLLO_IO168_SENSOR_IN16(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO168_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"17"),
    /**
     * OUT1 to OUT8 at "0" to "7" come after OUT9 to OUT16 declared earlier in this space. So OUT1
     * is ordinal 8 and OUT8 is ordinal 15.
     */
    Z9_APOLLO_IO168_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"0"),
    Z9_APOLLO_IO168_ACTUATOR_OUT2(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"1"),
    Z9_APOLLO_IO168_ACTUATOR_OUT3(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_IO168_ACTUATOR_OUT4(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_IO168_ACTUATOR_OUT5(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"4"),
    Z9_APOLLO_IO168_ACTUATOR_OUT6(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"5"),
    Z9_APOLLO_IO168_ACTUATOR_OUT7(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"6"),
    Z9_APOLLO_IO168_ACTUATOR_OUT8(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO168_ACTUATOR,DevPlatform.Z9_APOLLO,"7"),

    // ========================================
    // Z9 Lock
    // ========================================
    Z9_LOCK_ACTUATOR_STRIKE(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"0"),
    /**
     * STRIKE through BEEPER take "0" to "3". The two interior LEDs declared a few lines below take
     * "4" and "5" and ordinals 4 and 5. The reader line between them is a different type and
     * space, so it does not shift the count.
     */
    Z9_LOCK_ACTUATOR_READER_RED_LED(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"1"),
    Z9_LOCK_ACTUATOR_READER_GREEN_LED(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"2"),
    Z9_LOCK_ACTUATOR_READER_BEEPER(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"3"),
    /**
     * The digital inputs, all requiring SENSOR_DIGITAL, end up with ordinals equal to their
     * addresses. REX is 0, DOOR_CONTACT 1, IPB 2, then LATCH 3 to DEADBOLT 6 below, and TAMPER 7
     * further down.
     */
    Z9_LOCK_SENSOR_REX(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"0"),
    Z9_LOCK_SENSOR_DOOR_CONTACT(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"1"),
    Z9_LOCK_SENSOR_IPB(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"2"),
    /**
     * The single reader at "0" is alone in its space, so it is ordinal 0 and the only result of
     * the four-value list.
     */
    Z9_LOCK_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.Z9_LOCK_CRED_READER,DevPlatform.Z9_LOCK,"0"),
    /**
     * Interior LEDs at "4" and "5" continue the actuator space started above.
     */
    Z9_LOCK_ACTUATOR_INTERIOR_RED_LED(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"4"),
    Z9_LOCK_ACTUATOR_INTERIOR_GREEN_LED(DevType.ACTUATOR,null,DevAddrSpace.Z9_LOCK_ACTUATOR,DevPlatform.Z9_LOCK,"5"),
    /**
     * LATCH to DEADBOLT at "3" to "6" continue the digital input space after IPB.
     */
    Z9_LOCK_SENSOR_DOOR_LATCH(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"3"),
    Z9_LOCK_SENSOR_INTERIOR_HANDLE(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"4"),
    Z9_LOCK_SENSOR_EXTERIOR_HANDLE(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"5"),
    Z9_LOCK_SENSOR_DEADBOLT(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"6"),

    // ========================================
    // ZK AHEB0808
    // ========================================
    ZK_AHEB0808_ACTUATOR_AUX_OUT1(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"0"),
    /**
     * Same platform as the earlier ZK entries but separate spaces. The eight outputs at "0" to "7"
     * accept any mode and take ordinals 0 to 7.
     */
    ZK_AHEB0808_ACTUATOR_AUX_OUT2(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"1"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT3(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"2"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT4(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"3"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT5(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"4"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT6(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"5"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT7(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"6"),
    ZK_AHEB0808_ACTUATOR_AUX_OUT8(DevType.ACTUATOR,null,DevAddrSpace.ZK_AHEB0808_ACTUATOR,DevPlatform.Z9_ZKC5,"7"),
    /**
     * Eight inputs at "0" to "7" requiring SENSOR_DIGITAL. A lookup with a null mode in this space
     * returns null for every address.
     */
    ZK_AHEB0808_SENSOR_AUX1(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"0"),
    ZK_AHEB0808_SENSOR_AUX2(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"1"),
    ZK_AHEB0808_SENSOR_AUX3(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"2"),
    ZK_AHEB0808_SENSOR_AUX4(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"3"),
    ZK_AHEB0808_SENSOR_AUX5(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"4"),
    ZK_AHEB0808_SENSOR_AUX6(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"5"),
    ZK_AHEB0808_SENSOR_AUX7(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"6"),
    ZK_AHEB0808_SENSOR_AUX8(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.ZK_AHEB0808_SENSOR,DevPlatform.Z9_ZKC5,"7"),

    // ========================================
    // Apollo IO21
    // ========================================
    Z9_APOLLO_IO21_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_APOLLO_IO21_SENSOR_DIGITAL,DevPlatform.Z9_APOLLO,"0"),
    /**
     * TAMPER at "0" is alone in the digital space. IN1 at "2" and IN2 at "3" are the analog
     * space's ordinals 0 and 1, and OUT1 at "0" is the only actuator.
     */
    Z9_APOLLO_IO21_SENSOR_IN1(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO21_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"2"),
    Z9_APOLLO_IO21_SENSOR_IN2(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_APOLLO_IO21_SENSOR_ANALOG,DevPlatform.Z9_APOLLO,"3"),
    Z9_APOLLO_IO21_ACTUATOR_OUT1(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_IO21_ACTUATOR,DevPlatform.Z9_APOLLO,"0"),

    // Additional Z9 Lock sensors
    Z9_LOCK_SENSOR_TAMPER(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.Z9_LOCK_SENSOR_DIGITAL,DevPlatform.Z9_LOCK,"7"),
    /**
     * BATTERY is the only entry of the lock's analog space and requires SENSOR_ANALOG. TAMPER
     * above, at "7", joins the digital space as ordinal 7.
     */
    Z9_LOCK_SENSOR_BATTERY(DevType.SENSOR,DevMod.SENSOR_ANALOG,DevAddrSpace.Z9_LOCK_SENSOR_ANALOG,DevPlatform.Z9_LOCK,"0"),

    // Additional Apollo RI4 outputs
    Z9_APOLLO_RI4_ACTUATOR_OUT7(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"6"),
    /**
     * OUT7 above at "6" and OUT8 here at "7" continue the output space after OUT6, as ordinals 6
     * and 7.
     */
    Z9_APOLLO_RI4_ACTUATOR_OUT8(DevType.ACTUATOR,null,DevAddrSpace.Z9_APOLLO_RI4_ACTUATOR,DevPlatform.Z9_APOLLO,"7"),

    // ========================================
    // MP1501
    // ========================================
    MERCURY_MP1501_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Two onboard relays at "0" and "1".
     */
    MERCURY_MP1501_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Inputs at "0" and "1", with ordinals 0 and 1. The later "100" and "102" entries of this
     * space take 2 and 3.
     */
    MERCURY_MP1501_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MP1501_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),

    /**
     * Two onboard readers at "0" and "1".
     */
    MERCURY_MP1501_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MP1501_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),

    // ========================================
    // MP1502
    // ========================================
    MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays at "0" to "3".
     */
    MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MP1502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight inputs at ordinals 0 to 7, followed by the later "100" to "102" entries as 8 to 10.
     */
    MERCURY_MP1502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_MP1502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Four onboard readers at "0" to "3".
     */
    MERCURY_MP1502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MP1502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_MP1502_INTERNAL_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_MP1502_INTERNAL_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // MP4502
    // ========================================
    MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Four onboard relays at "0" to "3".
     */
    MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MP4502_INTERNAL_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Eight inputs at ordinals 0 to 7, followed by the later "100" to "102" entries as 8 to 10.
     */
    MERCURY_MP4502_INTERNAL_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_MP4502_INTERNAL_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"7"),

    /**
     * Four onboard readers at "0" to "3".
     */
    MERCURY_MP4502_INTERNAL_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MP4502_INTERNAL_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_MP4502_INTERNAL_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_MP4502_INTERNAL_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_CRED_READER,DevPlatform.MERCURY,"3"),

    // Additional Apollo IC4 readers
    Z9_APOLLO_IC4_CRED_READER15(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"15"),
    /**
     * READER15 above and READER16 here close the reader space at ordinals 14 and 15.
     */
    Z9_APOLLO_IC4_CRED_READER16(DevType.CRED_READER,null,DevAddrSpace.Z9_APOLLO_IC4_CRED_READER,DevPlatform.Z9_APOLLO,"16"),

    // ========================================
    // Mercury AERO_X100 additional entries
    // ========================================
    MERCURY_AERO_X100_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X100_ACTUATOR,DevPlatform.MERCURY,"3"),

    /**
     * Seven inputs at "0" to "6" in their own space, ordinals 0 to 6.
     */
    MERCURY_AERO_X100_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X100_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X100_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X100_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_AERO_X100_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_AERO_X100_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_AERO_X100_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X100_SENSOR,DevPlatform.MERCURY,"6"),

    /**
     * Four readers at "0" to "3", ordinals 0 to 3.
     */
    MERCURY_AERO_X100_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X100_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X100_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X100_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X100_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X100_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X100_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_AERO_X100_CRED_READER,DevPlatform.MERCURY,"3"),

    // ========================================
    // Mercury AERO_X200
    // ========================================
    MERCURY_AERO_X200_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X200_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Two relays at "0" and "1".
     */
    MERCURY_AERO_X200_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X200_ACTUATOR,DevPlatform.MERCURY,"1"),

    /**
     * Nineteen inputs at "0" to "18", ordinals 0 to 18. Two-digit addresses such as "10" must be
     * passed exactly as written.
     */
    MERCURY_AERO_X200_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X200_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X200_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X200_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_AERO_X200_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_AERO_X200_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_AERO_X200_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_AERO_X200_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"7"),
    MERCURY_AERO_X200_SENSOR_IN9(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"8"),
    MERCURY_AERO_X200_SENSOR_IN10(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"9"),
    MERCURY_AERO_X200_SENSOR_IN11(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"10"),
    MERCURY_AERO_X200_SENSOR_IN12(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"11"),
    MERCURY_AERO_X200_SENSOR_IN13(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"12"),
    MERCURY_AERO_X200_SENSOR_IN14(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"13"),
    MERCURY_AERO_X200_SENSOR_IN15(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"14"),
    MERCURY_AERO_X200_SENSOR_IN16(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"15"),
    MERCURY_AERO_X200_SENSOR_IN17(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"16"),
    MERCURY_AERO_X200_SENSOR_IN18(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"17"),
    MERCURY_AERO_X200_SENSOR_IN19(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X200_SENSOR,DevPlatform.MERCURY,"18"),

    // ========================================
    // Mercury AERO_X300
    // ========================================
    MERCURY_AERO_X300_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Twelve relays at "0" to "11", ordinals 0 to 11.
     */
    MERCURY_AERO_X300_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X300_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X300_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"3"),
    MERCURY_AERO_X300_ACTUATOR_RELAY5(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"4"),
    MERCURY_AERO_X300_ACTUATOR_RELAY6(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"5"),
    MERCURY_AERO_X300_ACTUATOR_RELAY7(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"6"),
    MERCURY_AERO_X300_ACTUATOR_RELAY8(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"7"),
    MERCURY_AERO_X300_ACTUATOR_RELAY9(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"8"),
    MERCURY_AERO_X300_ACTUATOR_RELAY10(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"9"),
    MERCURY_AERO_X300_ACTUATOR_RELAY11(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"10"),
    MERCURY_AERO_X300_ACTUATOR_RELAY12(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_AERO_X300_ACTUATOR,DevPlatform.MERCURY,"11"),

    /**
     * Five inputs at "0" to "4", ordinals 0 to 4.
     */
    MERCURY_AERO_X300_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X300_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_AERO_X300_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X300_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_AERO_X300_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X300_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_AERO_X300_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X300_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_AERO_X300_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X300_SENSOR,DevPlatform.MERCURY,"4"),



    // ========================================
    //PDQ OSDP Lock Hub
    // ========================================
    PDQ_OSDP_HUB_ACTUATOR_STRIKE(DevType.ACTUATOR,null,DevAddrSpace.PDQ_OSDP_HUB_ACTUATOR,DevPlatform.PDQ,"0"),
    /**
     * STRIKE, DOOR_CONTACT and the reader all use "0" but differ in type or space, so one lookup
     * never returns two of them. The two inputs require SENSOR_DIGITAL.
     */
    PDQ_OSDP_HUB_SENSOR_DOOR_CONTACT(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.PDQ_OSDP_HUB_SENSOR,DevPlatform.PDQ,"0"),
    PDQ_OSDP_HUB_SENSOR_REX(DevType.SENSOR,DevMod.SENSOR_DIGITAL,DevAddrSpace.PDQ_OSDP_HUB_SENSOR,DevPlatform.PDQ,"1"),
    PDQ_OSDP_HUB_CRED_READER1(DevType.CRED_READER,null,DevAddrSpace.PDQ_OSDP_HUB_CRED_READER,DevPlatform.PDQ,"0"),
    // ========================================
    // Mercury Tamper/Battery Sensors (for onboard modules)
    // ========================================
    MERCURY_1501_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * TAMPER above, at "100", and this BATTERY, at "102", join the onboard sensor space after IN1
     * and IN2 as ordinals 2 and 3. BATTERY is therefore ordinal 3 although its address is "102".
     */
    MERCURY_1501_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_1502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * For this space the tamper, power and battery entries at "100", "101" and "102" become
     * ordinals 8, 9 and 10, after the eight inputs.
     */
    MERCURY_1502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_1502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_4502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 8, 9 and 10 again, following the eight inputs of this space.
     */
    MERCURY_4502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_4502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_EP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_LP1501_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 2 and 3 in this space, after its two inputs.
     */
    MERCURY_LP1501_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_LP1502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 8 to 10, after the eight inputs.
     */
    MERCURY_LP1502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_LP1502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_LP4502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 8 to 10, after the eight inputs.
     */
    MERCURY_LP4502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_LP4502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_LP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_MP1501_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 2 and 3, after the two inputs.
     */
    MERCURY_MP1501_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1501_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_MP1502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 8 to 10, after the eight inputs.
     */
    MERCURY_MP1502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_MP1502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP1502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    MERCURY_MP4502_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * Ordinals 8 to 10, after the eight inputs.
     */
    MERCURY_MP4502_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_MP4502_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_MP4502_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    // ========================================
    // Aero X1100 controller
    // ========================================
    MERCURY_AERO_X1100_INTERNAL_SENSOR_TAMPER(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"100"),
    /**
     * These three follow the seven inputs of this space, so TAMPER, POWER and BATTERY are ordinals
     * 7, 8 and 9.
     */
    MERCURY_AERO_X1100_INTERNAL_SENSOR_POWER(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"101"),
    MERCURY_AERO_X1100_INTERNAL_SENSOR_BATTERY(DevType.SENSOR,null,DevAddrSpace.MERCURY_AERO_X1100_INTERNAL_SENSOR,DevPlatform.MERCURY,"102"),

    // ========================================
    // MR54 S4
    // ========================================
    MERCURY_MR54_S4_ACTUATOR_RELAY1(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"0"),
    /**
     * Eight relays at "0" to "7", ordinals 0 to 7.
     */
    MERCURY_MR54_S4_ACTUATOR_RELAY2(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR54_S4_ACTUATOR_RELAY3(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR54_S4_ACTUATOR_RELAY4(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR54_S4_ACTUATOR_RELAY5(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR54_S4_ACTUATOR_RELAY6(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"5"),
    MERCURY_MR54_S4_ACTUATOR_RELAY7(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"6"),
    MERCURY_MR54_S4_ACTUATOR_RELAY8(DevType.ACTUATOR,null,DevAddrSpace.MERCURY_MR54_S4_ACTUATOR,DevPlatform.MERCURY,"7"),

    /**
     * Twelve inputs at "0" to "11", ordinals 0 to 11.
     */
    MERCURY_MR54_S4_SENSOR_IN1(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"0"),
    MERCURY_MR54_S4_SENSOR_IN2(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"1"),
    MERCURY_MR54_S4_SENSOR_IN3(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"2"),
    MERCURY_MR54_S4_SENSOR_IN4(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"3"),
    MERCURY_MR54_S4_SENSOR_IN5(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"4"),
    MERCURY_MR54_S4_SENSOR_IN6(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"5"),
    MERCURY_MR54_S4_SENSOR_IN7(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"6"),
    MERCURY_MR54_S4_SENSOR_IN8(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"7"),
    MERCURY_MR54_S4_SENSOR_IN9(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"8"),
    MERCURY_MR54_S4_SENSOR_IN10(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"9"),
    MERCURY_MR54_S4_SENSOR_IN11(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"10"),
    MERCURY_MR54_S4_SENSOR_IN12(DevType.SENSOR,null,DevAddrSpace.MERCURY_MR54_S4_SENSOR,DevPlatform.MERCURY,"11"),

    /**
     * Four readers at "0" to "3", ordinals 0 to 3.
     */
    MERCURY_MR54_S4_READER1(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR54_S4_CRED_READER,DevPlatform.MERCURY,"0"),
    MERCURY_MR54_S4_READER2(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR54_S4_CRED_READER,DevPlatform.MERCURY,"1"),
    MERCURY_MR54_S4_READER3(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR54_S4_CRED_READER,DevPlatform.MERCURY,"2"),
    MERCURY_MR54_S4_READER4(DevType.CRED_READER,null,DevAddrSpace.MERCURY_MR54_S4_CRED_READER,DevPlatform.MERCURY,"3"),

    /**
     * The semicolon ends the constant list. A new constant added just above it becomes the last
     * ordinal of its space. One inserted above existing entries of its space shifts their ordinals
     * up by one and changes what forOrdinalWithinSpace returns for them.
     */
    ;


   /**
    * Null works as a wildcard in both match methods: a constant without a space accepts any space
    * argument, including null. Every constant above supplies one, so in practice a lookup must
    * name the exact space, and a null space argument matches nothing.
    */
   @CheckForNull
   private final DevAddrSpace devAddrSpace;
   /**
    * Compared by identity in match. Enum constants exist once each, so == is enough.
    */
   @NonNull
   private final DevPlatform devPlatform;
   /**
    * The first attribute match filters on after its null guards. A constant never matches a
    * different type, which is why the same address string can recur across actuator, sensor and
    * reader entries.
    */
   @NonNull
   private final DevType devType;
   /**
    * When non-null, a caller must pass exactly this mode; when null, the constant accepts any
    * mode. The wildcard works one way only: a caller's null mode widens nothing and simply fails
    * against constants that name a mode.
    */
   @CheckForNull
   private final DevMod devMod;
   /**
    * Stored and compared as text. The constants use decimal strings, dotted strings and labels,
    * and nothing in this enum parses or orders them.
    */
   @NonNull
   private final String address;

   /**
    * Argument order is type, mode, space, platform, address, which differs from the order the
    * fields are declared in, and every constant line above follows the argument order. The
    * nullness annotations guide static analysis and are not checked at run time.
    */
   private DevAddr(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      this.devType = devType;
      this.devMod = devMod;
      this.devAddrSpace = devAddrSpace;
      this.devPlatform = devPlatform;
      this.address = address;
   }

   public @NonNull DevType getDevType() {
      return this.devType;
   }

   /**
    * May return null, which means the constant accepts any mode in lookups. Callers that copy the
    * value onto a device should be ready for null.
    */
   public @CheckForNull DevMod getDevMod() {
      return this.devMod;
   }

   /**
    * Non-null for every constant defined above, even though the annotation allows null.
    */
   public @CheckForNull DevAddrSpace getDevAddrSpace() {
      return this.devAddrSpace;
   }

   public @NonNull DevPlatform getDevPlatform() {
      return this.devPlatform;
   }

   /**
    * Returned exactly as declared, for example "1.2", "41" or "Wiegand1".
    */
   public @NonNull String getAddress() {
      return this.address;
   }

   /**
    * Resolves a device description to its constant by scanning every constant in declaration order
    * and returning the first one whose match accepts all five values. Null comes back when a
    * required argument is null or nothing fits, so callers must handle null. Example:
    * (CRED_READER, null, Z9_CRED_READER, Z9_SECURITY, "1") returns Z9_CRED_READER2.
    */
   @CheckForNull
   public static DevAddr forValues(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      // The non-null annotations are not enforced, so these guards return null for a null type,
      // platform or address before any scan. match repeats the same checks, so without the guards
      // the result would still be null, only after scanning the whole table.
      if (devType == null) {
         return null;
      } else if (devPlatform == null) {
         return null;
      } else if (address == null) {
         return null;
      } else {
         // values() returns a fresh copy of the constant array on every call. Each lookup
         // therefore allocates and walks the whole table, and the cost grows with the number of
         // constants.
         DevAddr[] all = values();
         int count = all.length;

         for(int i = 0; i < count; ++i) {
            DevAddr candidate = all[i];
            // The first hit wins. If two constants ever accepted the same five values, the one
            // declared earlier would hide the later one from every caller.
            if (candidate.match(devType, devMod, devAddrSpace, devPlatform, address)) {
               return candidate;
            }
         }

         // Reached when no constant fits. Examples are a null mode against a space whose entries
         // all require a mode, or an address string that differs from every literal of its space.
         return null;
      }
   }

   /**
    * Reads type, mode, space and address from the device itself but asks DbFacade for the
    * platform, so the result depends on what that facade reports for the device. A null device
    * yields null before any call is made.
    */
   @CheckForNull
   public static DevAddr forDev(final @CheckForNull Dev dev) {
      // The platform lookup runs before forValues and even when the other values would already
      // make the result null.
      return dev == null ? null : forValues(dev.getDevType(), dev.getDevMod(), dev.getDevAddrSpace(), DbFacade.getDevPlatform(dev), dev.getAddress());
   }

   /**
    * The same five-value lookup, except that every value, the platform included, is read straight
    * from the event reference. A null reference yields null.
    */
   @CheckForNull
   public static DevAddr forEvtDevRef(final @CheckForNull EvtDevRef evtDevRef) {
      return evtDevRef == null ? null : forValues(evtDevRef.getDevType(), evtDevRef.getDevMod(), evtDevRef.getDevAddrSpace(), evtDevRef.getDevPlatform(), evtDevRef.getAddress());
   }

   /**
    * Tests the caller's values against this constant. A null type, platform or address from the
    * caller always fails. This constant's own null mode or space is a wildcard, but a caller's
    * null mode or space passes only against such a wildcard. Enum values are compared by identity
    * and the address through NullSafe.equals.
    */
   public boolean match(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final @NonNull String address) {
      if (devType == null) {
         return false;
      } else if (devPlatform == null) {
         return false;
      } else if (address == null) {
         return false;
      } else if (devType != this.devType) {
         return false;
      } else if (this.devMod != null && devMod != this.devMod) {
         return false;
      } else if (this.devAddrSpace != null && devAddrSpace != this.devAddrSpace) {
         return false;
      } else if (devPlatform != this.devPlatform) {
         return false;
      } else {
         // Type, mode, space and platform have all passed by this point, so the result depends
         // only on the address text. The argument is known to be non-null from the guard above.
         return NullSafe.equals(address, this.address);
      }
   }

   /**
    * Same tests as the five-value match without the address, used to gather every constant of a
    * given type, mode, space and platform. The guard below checks this constant's own address, not
    * a caller value. Every constant above passes a literal, so that guard excludes none of them.
    */
   public boolean match(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      if (devType == null) {
         return false;
      } else if (devPlatform == null) {
         return false;
      } else if (this.address == null) {
         return false;
      } else if (devType != this.devType) {
         return false;
      } else if (this.devMod != null && devMod != this.devMod) {
         return false;
      } else if (this.devAddrSpace != null && devAddrSpace != this.devAddrSpace) {
         return false;
      } else if (devPlatform != this.devPlatform) {
         return false;
      } else {
         // Reaching here means the constant belongs to the requested group whatever its address.
         return true;
      }
   }

   /**
    * Decides from type and subtype alone whether this table applies, without consulting any
    * constant. Actuators and credential readers always qualify, sensors only when they have no
    * subtype, and every other type never does.
    */
   public static boolean useDevAddr(final @NonNull DevType devType, final @CheckForNull DevSubType devSubType) {
      // Switching on a null type throws NullPointerException, unlike the lookups above, which
      // return null, false or an empty list for a null type.
      switch (devType) {
         case ACTUATOR:
         case CRED_READER:
            return true;
         case SENSOR:
            // A sensor with any subtype set gets false; only a null subtype gives true.
            return devSubType == null;
         // Any DevType value other than the three listed falls through to here and gets false.
         default:
            return false;
      }
   }

   /**
    * Collects every constant that match accepts for these four values, in declaration order. The
    * list is new and mutable on each call, and it is empty, never null, when nothing fits. There
    * is no null guard of its own: match returns false for a null type or platform, so such calls
    * simply get an empty list.
    */
   public static List<DevAddr> forValues(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      List<DevAddr> result = new ArrayList<DevAddr>();
      DevAddr[] all = values();
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         DevAddr candidate = all[i];
         // Example: (ACTUATOR, ACTUATOR_DIGITAL, Z9_ACTUATOR, Z9_SECURITY) collects all nine
         // entries, OUT1 first and DIO4 last, because the five null-mode entries accept the
         // digital mode too. With a null mode only those five are collected.
         if (candidate.match(devType, devMod, devAddrSpace, devPlatform)) {
            result.add(candidate);
         }
      }

      // ordinalWithinSpace and forOrdinalWithinSpace index into this list, so its order is the
      // contract those methods rely on.
      return result;
   }

   /**
    * True when at least one constant fits the four values, and the mode matters. (SENSOR,
    * SENSOR_ANALOG, Z9_SENSOR_ANALOG, Z9_SECURITY) finds six entries and returns true, while the
    * same call with a null mode returns false because all six require SENSOR_ANALOG. The full list
    * is built just to test whether it is empty.
    */
   public static boolean required(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform) {
      return !forValues(devType, devMod, devAddrSpace, devPlatform).isEmpty();
   }

   /**
    * Returns this constant's index among the constants that match its own type, mode, space and
    * platform. The value depends on declaration order and on this constant's mode: a constant with
    * a mode also counts the null-mode peers of its space. Example: Z9_ACTUATOR_DIO1 gets 5, after
    * the five null-mode actuators ahead of it in its space.
    */
   public int ordinalWithinSpace() {
      // The list is rebuilt on every call. This constant passes its own type, mode, space and
      // platform and has a non-null address, so it is always in the list.
      List<DevAddr> values = forValues(this.devType, this.devMod, this.devAddrSpace, this.devPlatform);
      int size = values.size();

      for(int i = 0; i < size; ++i) {
         // Identity comparison is enough because each constant exists only once.
         if (values.get(i) == this) {
            return i;
         }
      }

      throw new RuntimeException("Cannot find ordinal within space");
   }

   /**
    * Inverse of ordinalWithinSpace when given the same four values the constant carries: it
    * rebuilds the list and indexes into it. Passing a different mode builds a different list, so
    * an ordinal read from a constant that has a mode may point elsewhere, or past the end, in the
    * list built for a null mode.
    */
   public static DevAddr forOrdinalWithinSpace(final @NonNull DevType devType, final @CheckForNull DevMod devMod, final @CheckForNull DevAddrSpace devAddrSpace, final @NonNull DevPlatform devPlatform, final int ordinal) {
      List<DevAddr> values = forValues(devType, devMod, devAddrSpace, devPlatform);
      int size = values.size();
      // Negative ordinals, and ordinals at or beyond the list size, throw
      // IndexOutOfBoundsException with no message, as does any ordinal when the list is empty.
      // Example: with (ACTUATOR, null, Z9_ACTUATOR, Z9_SECURITY) the list has five entries, so
      // ordinal 5 throws, even though DIO1 holds ordinal 5 under ACTUATOR_DIGITAL.
      if (ordinal >= 0 && ordinal < size) {
         return values.get(ordinal);
      } else {
         throw new IndexOutOfBoundsException();
      }
   }
}
