/*
 * Defines a fixed table of device address spaces. Each entry binds a device type, an optional
 * required device model, a restriction on the parent device's model and a platform. A caller
 * describes a device with those four values and passes them to forValues, which runs every
 * constant's match in declaration order and collects the entries that accept them; required only
 * asks whether that list is non-empty. match checks type, then model, then the parent restriction
 * through RestrictionEvaluator, then platform, and stops at the first mismatch. getDevAddrs works
 * the other way, scanning DevAddr for the addresses that point back at one space. All state is
 * final and is set once when the constants load.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.drivers.access.RestrictionEvaluator;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Enumeration of valid device address spaces for DevAddr.  The address space
 * is generally used for intelligent presentation of the address to the user in
 * a UI, so that the user can see an address string that matches the label on
 * the physical device, as oppposed to a raw address that is not meaningful to
 * the user.
 */

@ApiDocumentation(
        "Enumeration of valid device address spaces for DevAddr.  The address space "
        + "is generally used for intelligent presentation of the address to the user in "
        + "a UI, so that the user can see an address string that matches the label on "
        + "the physical device, as oppposed to a raw address that is not meaningful to "
        + "the user."
)
@SerializationConditional(exclude = "NO_DEV_CREATION_TEMPLATE")
@XmlType(name = "DevAddrSpace", namespace = "minotro.com")
public enum DevAddrSpace {
    /**
     * Every constant below uses the four-argument constructor that takes a DevModRestriction, so
     * each carries a non-null parent restriction and match always consults RestrictionEvaluator
     * for it. This first group of four shares one list of three parent models, yet each entry
     * builds its own restriction object from its own array.
     */
    @ApiDocumentation(
            "Z9 Security (z9io) actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_SECURITY"
    )
    Z9_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_CUSTOM,
                    DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS,
                    DevMod.IO_CONTROLLER_Z9_AC1
            }),
            DevPlatform.Z9_SECURITY
    ),
    
    /**
     * Differs from the actuator entry above only in type and model: a SENSOR with devMod
     * SENSOR_ANALOG. Because devMod is set, match rejects a digital sensor here even when type,
     * parent and platform all agree, and that is what splits one sensor population between this
     * entry and the next.
     */
    @ApiDocumentation(
            "Z9 Security (z9io) analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_SECURITY"
    )
    Z9_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_CUSTOM,
                    DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS,
                    DevMod.IO_CONTROLLER_Z9_AC1
            }), 
            DevPlatform.Z9_SECURITY
    ),
    
    /**
     * Pairs with the analog entry above. For a SENSOR under one of the listed parents on this
     * platform, the device model alone decides which of the two entries forValues returns.
     */
    @ApiDocumentation(
            "Z9 Security (z9io) digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_SECURITY"
    )
    Z9_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_CUSTOM,
                    DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS,
                    DevMod.IO_CONTROLLER_Z9_AC1
            }),
            DevPlatform.Z9_SECURITY
    ),
    
    /**
     * devMod is null, so match skips the model comparison and any reader model, including null,
     * passes as long as the type, parent and platform checks succeed.
     */
    @ApiDocumentation(
            "Z9 Security (z9io) credential readers: DevType.CRED_READER, DevPlatform.Z9_SECURITY"
    )
    Z9_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_CUSTOM,
                    DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS,
                    DevMod.IO_CONTROLLER_Z9_AC1
            }),
            DevPlatform.Z9_SECURITY
    ),
    
    /**
     * Starts the group for the second platform. Its parent list holds two models, different from
     * the three used above, so a device on this platform lands here only if RestrictionEvaluator
     * accepts its parent against these two.
     */
    @ApiDocumentation(
            "Z9 Open MDI actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_MDI"
    )
    Z9_MDI_DDC2_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD,
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Same split as the first group: the analog and digital sensor entries for these parents
     * differ only in devMod, so a sensor passed with a null model matches neither of them.
     */
    @ApiDocumentation(
            "Z9 Open MDI analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_MDI"
    )
    Z9_MDI_DDC2_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD,
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC
            }),
            DevPlatform.Z9_MDI
    ),
    
    @ApiDocumentation(
            "Z9 Open MDI digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_MDI"
    )
    Z9_MDI_DDC2_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD,
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Reader entry for the two-model parent list; with devMod null, the parent restriction and
     * platform are what separate it from the reader entry of the first group.
     */
    @ApiDocumentation(
            "Z9 Open MDI credential readers: DevType.CRED_READER, DevPlatform.Z9_MDI"
    )
    Z9_MDI_DDC2_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD,
                    DevMod.IO_CONTROLLER_Z9_MDI_DDC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Entries on this platform pass null for devMod, so match decides on type, parent restriction
     * and platform only. Each hardware model gets a reader, an actuator and a sensor entry that
     * differ only in DevType and share the same two-model parent list.
     */
    @ApiDocumentation(
            "Mercury MR52 credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_MR52_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR52,
                    DevMod.IO_CONTROLLER_MERCURY_MR52_S4
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR52 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_MR52_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR52,
                    DevMod.IO_CONTROLLER_MERCURY_MR52_S4
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * With devMod null, this single sensor entry covers both analog and digital sensors under
     * these parents, unlike the split entries of the first two groups.
     */
    @ApiDocumentation(
            "Mercury MR52 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_MR52_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR52,
                    DevMod.IO_CONTROLLER_MERCURY_MR52_S4
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Same shape as the group above but with its own two-model parent list; a device whose parent
     * appears in neither list matches neither group.
     */
    @ApiDocumentation(
            "Mercury MR50 credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_MR50_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR50,
                    DevMod.IO_CONTROLLER_MERCURY_MR50_S4
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR50 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_MR50_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR50,
                    DevMod.IO_CONTROLLER_MERCURY_MR50_S4
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR50 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_MR50_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR50,
                    DevMod.IO_CONTROLLER_MERCURY_MR50_S4
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * This parent pair has actuator and sensor entries but no reader entry, so a CRED_READER under
     * these parents finds no space in this group, and required gives false for it unless another
     * entry's restriction accepts the parent.
     */
    @ApiDocumentation(
            "Mercury MR16IN actuator: DevType.ACTUATOR, DevPlatform.MERCURY"    
    )
    MERCURY_MR16IN_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR16IN,
                    DevMod.IO_CONTROLLER_MERCURY_MR16IN_S4
            }),
            DevPlatform.MERCURY            
    ), 
    
    @ApiDocumentation(
            "Mercury MR16IN snesors: DevType.SENSOR, DevPlatform.MERCURY"    
    )
    MERCURY_MR16IN_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR16IN,
                    DevMod.IO_CONTROLLER_MERCURY_MR16IN_S4
            }),
            DevPlatform.MERCURY            
    ), 
    
    /**
     * Only an actuator entry exists for this parent pair; a SENSOR or CRED_READER with one of
     * these parents matches nothing in this group.
     */
    @ApiDocumentation(
            "Mercury MR16OUT actuators: DevType.ACTUATOR, DevPlatform.MERCURY"    
    )
    MERCURY_MR16OUT_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR16OUT,
                    DevMod.IO_CONTROLLER_MERCURY_MR16OUT_S4
            }),
            DevPlatform.MERCURY            
    ),
    
    /**
     * From here on most parent lists hold a single model, so each trio of entries is tied to
     * exactly one parent device model.
     */
    @ApiDocumentation(
            "Mercury MR51E credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_MR51E_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR51E
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR51E actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_MR51E_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR51E
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR51E sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_MR51E_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR51E
            }),
            DevPlatform.MERCURY
    ),    
    
    /**
     * Reader, actuator and sensor entries for one internal parent model; all three pass null for
     * devMod and differ only in DevType.
     */
    @ApiDocumentation(
            "Mercury EP1501 internal credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_EP1501_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP1501 internal actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_EP1501_INTERNAL_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP1501 internal sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_EP1501_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),      
    
    /**
     * Same trio pattern for another internal parent; because each trio has its own single-model
     * list, adding a new parent model means adding a new trio rather than widening an existing
     * list.
     */
    @ApiDocumentation(
            "Mercury EP1502 internal credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_EP1502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP1502 internal actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_EP1502_INTERNAL_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP1502 internal sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_EP1502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),          
     
    /**
     * These constant names begin with IO_CONTROLLER_, unlike most others. The constant's name is
     * what name() and valueOf use, so renaming any constant changes how it is found by name.
     */
    @ApiDocumentation(
            "AXIS PACS A1001 internal: DevType.CRED_READER, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1001 internal: DevType.ACTUATOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1001 internal: DevType.SENSOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1001_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),        
    
    /**
     * Another trio on the same platform; devMod is null for all three, so type and parent
     * restriction are what pick the entry.
     */
    @ApiDocumentation(
            "AXIS PACS A1601 internal: DevType.CRED_READER, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1601 internal: DevType.ACTUATOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1601 internal: DevType.SENSOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1601_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),         
    
    /**
     * As with the other trios on this platform, the reader, actuator and sensor entries each build
     * a separate one-element restriction for the same parent model.
     */
    @ApiDocumentation(
            "AXIS PACS A1610 internal: DevType.CRED_READER, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1610 internal: DevType.ACTUATOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1610 internal: DevType.SENSOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1610_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),    
    
    /**
     * Reader and actuator entries for this parent are declared here, while its sensor entry sits
     * much further down. Declaration order only sets the order in which forValues reports matches;
     * whether an entry is in the result does not depend on where it sits.
     */
    @ApiDocumentation(
            "Mercury Aero X1100 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X1100_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ), 
    
    @ApiDocumentation(
            "Mercury Aero X1100 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X1100_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Entries on this platform set devMod for actuators and sensors, so an actuator whose model is
     * anything other than ACTUATOR_DIGITAL is rejected here even with the right parent and
     * platform.
     */
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas Series (C5) actuators: DevType.ACTUATOR, "
                    + "DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_C5_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    /**
     * Only a digital sensor entry exists for this parent, so an analog sensor under it finds no
     * space here.
     */
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas Series (C5) sensors: DevType.SENSOR, "
                    + "DevMod.SENSOR_DIGITAL, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_C5_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    /**
     * Reader entry with devMod null; any reader model passes once the parent restriction accepts
     * the given parent.
     */
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas Series(C5) credential readers: "
                    + "DevType.CRED_READER, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_C5_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    /**
     * Another trio on the same platform with its own single parent model; devMod is null for all
     * three.
     */
    @ApiDocumentation(
            "AXIS PACS A1210 internal: DevType.CRED_READER, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1210 internal: DevType.ACTUATOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1210 internal: DevType.SENSOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1210_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),    
    
    @ApiDocumentation(
            "AXIS PACS A1214 internal: DevType.CRED_READER, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1214 internal: DevType.ACTUATOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),
    
    @ApiDocumentation(
            "AXIS PACS A1214 internal: DevType.SENSOR, DevPlatform.AXIS_PACS"
    )
    IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_AXIS_PACS_A1214_INTERNAL
            }),
            DevPlatform.AXIS_PACS
    ),  
    
    /**
     * Trio for another internal parent model on the same platform, following the pattern of the
     * earlier internal trios.
     */
    @ApiDocumentation(
            "Mercury EP4502 internal credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_EP4502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP4502 internal actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_EP4502_INTERNAL_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury EP4502 internal sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_EP4502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_EP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Single-parent actuator entry with devMod set; the analog and digital sensor entries for the
     * same parent are declared much further down.
     */
    @ApiDocumentation(
            "MDI ORC actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_MDI"
    )
    Z9_MDI_ORC_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_MDI_ORC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * These entries reuse the platform of the C5 group. They are kept apart from those entries
     * only by the parent restriction, so the parent model passed to match is what chooses between
     * the two groups.
     */
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas Series (inBio) actuators: DevType.ACTUATOR, "
                    + "DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_INBIO_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas (inBio) Series sensors: DevType.SENSOR, "
                    + "DevMod.SENSOR_DIGITAL, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_INBIO_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    /**
     * Reader entry for this parent; as with every CRED_READER entry in this list, devMod is null.
     */
    @ApiDocumentation(
            "Z9 Open ZKTeco USA Atlas Series (inBio) credential readers: "
                    + "DevType.CRED_READER, DevPlatform.Z9_ZKC5"
    )
    Z9_ZK_INBIO_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD
            }),
            DevPlatform.Z9_ZKC5
    ),
    
    /**
     * Analog sensor entry whose name carries no ANALOG suffix. It sets SENSOR_ANALOG, and its
     * digital counterpart is declared further down, so the two are told apart by devMod.
     */
    @ApiDocumentation(
            "MDI AZC sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_MDI"
    )
    Z9_MDI_AZC_SENSOR(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_MDI_AZC
            }),
            DevPlatform.Z9_MDI
    ),
    
    @ApiDocumentation(
            "MDI AZC actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_MDI"
    )
    Z9_MDI_AZC_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_MDI_AZC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Groups on this platform set devMod for actuators and for both sensor kinds and leave it null
     * for readers, giving four entries per parent model.
     */
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC4 actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC4_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC4 analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC4_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC4 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC4_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    /**
     * Reader entry for the parent above; devMod is null, so only type, parent and platform are
     * compared.
     */
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC4 credential readers: DevType.CRED_READER, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC4_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC4
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    /**
     * Second parent model on this platform, with the same four-entry layout as the group above.
     */
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC2 actuators: DevType.ACTUATOR, DevMod.ACTUATOR_DIGITAL, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC2_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC2 analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC2_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC2 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC2_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    @ApiDocumentation(
            "Z9 Open Apollo/Azure IC2 credential readers: DevType.CRED_READER, DevPlatform.Z9_APOLLO"
    )
    Z9_APOLLO_IC2_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_Z9_APOLLO_ONBOARD_IC2
            }),
            DevPlatform.Z9_APOLLO
    ),
    
    /**
     * Digital sensor entry for the parent whose analog sensor and actuator entries appear earlier;
     * the model argument passed to match selects between the two sensor entries.
     */
    @ApiDocumentation(
            "MDI AZC digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_MDI"
    )
    Z9_MDI_AZC_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_MDI_AZC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Trio for another internal parent model; reader, actuator and sensor differ only in DevType.
     */
    @ApiDocumentation(
            "Mercury LP1501 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_LP1501_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP1501 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_LP1501_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP1501 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_LP1501_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_LP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP1502 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_LP1502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP1502 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_LP1502_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP1502 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_LP1502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_LP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP4502 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_LP4502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP4502 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_LP4502_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury LP4502 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_LP4502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_LP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Trio for a further single parent model; all three entries leave devMod null.
     */
    @ApiDocumentation(
            "Mercury MR62E credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_MR62E_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR62E
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR62E actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_MR62E_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR62E
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR62E sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_MR62E_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR62E
            }),
            DevPlatform.MERCURY
    ),    
    
    /**
     * Uses the same platform as the first group but a parent list with no overlap, so the two
     * groups on that platform are separated by the parent restriction alone; the model check is
     * skipped since devMod is null.
     */
    @ApiDocumentation(
            "Cypress OSM 1000 credential readers: DevType.CRED_READER, DevPlatform.Z9_SECURITY"
    )
    CYPRESS_OSM_1000_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_CYPRESS_OSM_1000
            }),
            DevPlatform.Z9_SECURITY
    ),
    
    @ApiDocumentation(
            "Cypress OSM 1000 actuators: DevType.ACTUATOR, DevPlatform.Z9_SECURITY"
    )
    CYPRESS_OSM_1000_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_CYPRESS_OSM_1000
            }),
            DevPlatform.Z9_SECURITY
    ),
    
    @ApiDocumentation(
            "Cypress OSM 1000 sensors: DevType.SENSOR, DevPlatform.Z9_SECURITY"
    )
    CYPRESS_OSM_1000_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_CYPRESS_OSM_1000
            }),
            DevPlatform.Z9_SECURITY
    ),      
    
    /**
     * Sensor entry completing the trio whose reader and actuator entries were declared earlier for
     * the same parent.
     */
    @ApiDocumentation(
            "Mercury Aero X1100 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X1100_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X1100_INTERNAL_SIO
            }),
            DevPlatform.MERCURY
    ), 
    
    @ApiDocumentation(
            "Mercury Aero X100 credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X100_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_AERO_X100
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury Aero X100 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X100_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_AERO_X100
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury Aero X100 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X100_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_AERO_X100
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * This parent has actuator and sensor entries but no reader entry, so a CRED_READER under it
     * matches nothing in this group.
     */
    @ApiDocumentation(
            "Mercury Aero X200 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X200_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X200
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury Aero X200 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X200_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X200
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Sets SENSOR_ANALOG as the required model. match uses only the constructor arguments; the
     * annotation text plays no part in matching.
     */
    @ApiDocumentation(
            "MDI ORC analog sensors: DevType.SENSOR, DevPlatform.Z9_MDI"    
    )
    Z9_MDI_ORC_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_MDI_ORC
            }),
            DevPlatform.Z9_MDI
    ),
    
    @ApiDocumentation(
            "MDI ORC digital sensors: DevType.SENSOR, DevPlatform.Z9_MDI"   
    )
    Z9_MDI_ORC_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_Z9_MDI_ORC
            }),
            DevPlatform.Z9_MDI
    ),
    
    /**
     * Parent list written as a one-line array literal; it builds the same one-element restriction
     * as the multi-line form used elsewhere.
     */
    @ApiDocumentation(
            "Apollo/Azure RI2M actuators: DevType.ACTUATOR, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI2M_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M}),
            DevPlatform.Z9_APOLLO            
    ),
    
    @ApiDocumentation(
            "Apollo/Azure RI2M analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI2M_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M}),
            DevPlatform.Z9_APOLLO            
    ),
    
    @ApiDocumentation(
            "Apollo/Azure RI2M digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI2M_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M}),
            DevPlatform.Z9_APOLLO            
    ),
    
    /**
     * Reader entry for this parent with devMod null, completing the usual four-entry layout of
     * this platform.
     */
    @ApiDocumentation(
            "Apollo/Azure RI2M credential readers: DevType.CRED_READER, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI2M_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI2M}),
            DevPlatform.Z9_APOLLO              
    ),
    
    /**
     * Four-entry layout for another single parent model: actuator and both sensor kinds set
     * devMod, the reader leaves it null.
     */
    @ApiDocumentation(
            "Apollo/Azure RI4 actuators: DevType.ACTUATOR, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI4_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI4}),
            DevPlatform.Z9_APOLLO              
    ),
    
    @ApiDocumentation(
            "Apollo/Azure RI4 analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, "
                    + "DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI4_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI4}),
            DevPlatform.Z9_APOLLO              
    ),
    
    @ApiDocumentation(
            "Apollo/Azure RI4 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, "
                    + "DevPlatform.Z9_APOLLO"  
    )
    Z9_APOLLO_RI4_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI4}),
            DevPlatform.Z9_APOLLO              
    ),
    
    @ApiDocumentation(
            "Apollo/Azure RI4 credential readers: DevType.CRED_READER, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_RI4_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_RI4}),
            DevPlatform.Z9_APOLLO     
    ),
    
    /**
     * This parent has actuator and sensor entries but no reader entry, so a CRED_READER under it
     * finds no space here.
     */
    @ApiDocumentation(
            "Apollo/Azure IO168 actuators: DevType.ACTUATOR, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_IO168_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO168}),
            DevPlatform.Z9_APOLLO     
    ),
    
    @ApiDocumentation(
            "Apollo/Azure IO168 analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, "
                    + "DevPlatform.Z9_APOLLO"         
    )
    Z9_APOLLO_IO168_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO168}),
            DevPlatform.Z9_APOLLO     
    ),
    
    @ApiDocumentation(
            "Apollo/Azure IO168 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, "
                    + "DevPlatform.Z9_APOLLO"         
    )    
    Z9_APOLLO_IO168_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO168}),
            DevPlatform.Z9_APOLLO
    ),
    
    /**
     * The parent list here holds six lock models rather than controllers; a parent that
     * RestrictionEvaluator accepts against any of them lets this actuator entry match. Each lock
     * entry repeats the same six models in its own restriction, so adding a lock model means
     * editing every one of those lists.
     */
    @ApiDocumentation(
            "Z9 Lock actuators: DevType.ACTUATOR, DevPlatform.Z9_LOCK"    
    )
    Z9_LOCK_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.DOOR_Z9_LOCK,
                    DevMod.DOOR_Z9_LOCK_HAGER,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ34,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38E,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38S,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ45
            }),
            DevPlatform.Z9_LOCK              
    ),
    
    @ApiDocumentation(
            "Z9 Lock digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_LOCK"       
    )
    Z9_LOCK_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{
                    DevMod.DOOR_Z9_LOCK,
                    DevMod.DOOR_Z9_LOCK_HAGER,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ34,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38E,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38S,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ45
            }),
            DevPlatform.Z9_LOCK              
    ),
    
    /**
     * Reader entry for the lock models; with devMod null, any reader model passes once the parent
     * restriction and platform match.
     */
    @ApiDocumentation(
            "Z9 Lock credential readers: DevType.CRED_READER, DevPlatform.Z9_LOCK"       
    )
    Z9_LOCK_CRED_READER(
            DevType.CRED_READER,
            null,
            new DevModRestriction(new DevMod[]{
                    DevMod.DOOR_Z9_LOCK,
                    DevMod.DOOR_Z9_LOCK_HAGER,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ34,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38E,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38S,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ45
            }),
            DevPlatform.Z9_LOCK            
    ),
    
    /**
     * Actuator entry with devMod null, so any actuator model under this parent passes the model
     * check.
     */
    @ApiDocumentation(
            "ZKTeco USA AHEB0808 actuators: DevType.ACTUATOR, DevPlatform.Z9_SECURITY"    
    )
    ZK_AHEB0808_ACTUATOR(
            DevType.ACTUATOR,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_ZK_AHEB0808
            }),
            DevPlatform.Z9_SECURITY  
    ),
    
    /**
     * devMod is null, so match accepts a sensor of any model, digital or analog, under this
     * parent; the annotation text does not take part in matching.
     */
    @ApiDocumentation(
            "ZKTeco USA AHEB0808 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, DevPlatform.Z9_SECURITY"       
    )
    ZK_AHEB0808_SENSOR(
            DevType.SENSOR,
            null,
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_ZK_AHEB0808
            }),
            DevPlatform.Z9_SECURITY            
    ),
    
    /**
     * Actuator and both sensor kinds for this parent; there is no reader entry, so a CRED_READER
     * under it finds no space in this group.
     */
    @ApiDocumentation(
            "Apollo/Azure IO21 actuators: DevType.ACTUATOR, DevPlatform.Z9_APOLLO"    
    )
    Z9_APOLLO_IO21_ACTUATOR(
            DevType.ACTUATOR,
            DevMod.ACTUATOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO21}),
            DevPlatform.Z9_APOLLO     
    ),
    
    @ApiDocumentation(
            "Apollo/Azure IO21 analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, "
                    + "DevPlatform.Z9_APOLLO"         
    )
    Z9_APOLLO_IO21_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO21}),
            DevPlatform.Z9_APOLLO     
    ),
    
    @ApiDocumentation(
            "Apollo/Azure IO21 digital sensors: DevType.SENSOR, DevMod.SENSOR_DIGITAL, "
            + "DevPlatform.Z9_APOLLO"  
    )
    Z9_APOLLO_IO21_SENSOR_DIGITAL(
            DevType.SENSOR,
            DevMod.SENSOR_DIGITAL,
            new DevModRestriction(new DevMod[]{DevMod.IO_CONTROLLER_Z9_APOLLO_IO21}),
            DevPlatform.Z9_APOLLO
    ),
    
    /**
     * Fourth lock entry, declared apart from the other three; its parent list is a separate copy
     * of theirs and only stays in step with them if edited alongside.
     */
    @ApiDocumentation(
            "Z9 Lock analog sensors: DevType.SENSOR, DevMod.SENSOR_ANALOG, DevPlatform.Z9_LOCK"            
    )
    Z9_LOCK_SENSOR_ANALOG(
            DevType.SENSOR,
            DevMod.SENSOR_ANALOG,
            new DevModRestriction(new DevMod[]{
                    DevMod.DOOR_Z9_LOCK,
                    DevMod.DOOR_Z9_LOCK_HAGER,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ34,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38E,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ38S,
                    DevMod.DOOR_Z9_LOCK_HAGER_EQ45
            }),
            DevPlatform.Z9_LOCK              
    ),
    
    /**
     * Trio for an internal parent model; reader, actuator and sensor share one parent model and
     * differ only in DevType.
     */
    @ApiDocumentation(
            "Mercury MP1501 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"    
    )
    MERCURY_MP1501_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY            
    ),
    
    @ApiDocumentation(
            "Mercury MP1501 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"    
    )
    MERCURY_MP1501_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY              
    ),
    
    @ApiDocumentation(
            "Mercury MP1501 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"    
    )
    MERCURY_MP1501_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1501_INTERNAL_SIO
            }),
            DevPlatform.MERCURY              
    ),
    
    /**
     * Same trio pattern for the next internal parent model.
     */
    @ApiDocumentation(
            "Mercury MP1502 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"    
    )
    MERCURY_MP1502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),
    
    @ApiDocumentation(
            "Mercury MP1502 internal SIO actuators: DevType.ACTUATOR, "
                    + "DevPlatform.MERCURY"    
    )
    MERCURY_MP1502_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),
    
    @ApiDocumentation(
            "Mercury MP1502 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"    
    )
    MERCURY_MP1502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP1502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),    
    
    /**
     * Trio for a further internal parent model, again with devMod null throughout.
     */
    @ApiDocumentation(
            "Mercury MP4502 internal SIO credential readers: DevType.CRED_READER, DevPlatform.MERCURY"    
    )
    MERCURY_MP4502_INTERNAL_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),
    
    @ApiDocumentation(
            "Mercury MP4502 internal SIO actuators: DevType.ACTUATOR, DevPlatform.MERCURY"    
    )
    MERCURY_MP4502_INTERNAL_ACTUATOR(
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),
    
    @ApiDocumentation(
            "Mercury MP4502 internal SIO sensors: DevType.SENSOR, DevPlatform.MERCURY"    
    )
    MERCURY_MP4502_INTERNAL_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MP4502_INTERNAL_SIO
            }),
            DevPlatform.MERCURY          
    ),    
    
    /**
     * Actuator and sensor entries only; a CRED_READER under this parent matches nothing in this
     * group.
     */
    @ApiDocumentation(
            "Mercury Aero X300 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X300_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                DevMod.IO_CONTROLLER_MERCURY_AERO_X300
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury Aero X300 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_AERO_X300_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_AERO_X300
            }),
            DevPlatform.MERCURY
    ),
    
    /**
     * Trio on its own platform; only devices reporting this platform and this parent can match
     * these three entries.
     */
    @ApiDocumentation(
            "PDQ OSDP-over-IP hub credential readers: DevType.CRED_READER, DevPlatform.PDQ"
    )
    PDQ_OSDP_HUB_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_PDQ_OSDP_HUB
            }),
            DevPlatform.PDQ
    ),
    
    @ApiDocumentation(
            "PDQ OSDP-over-IP hub actuators: DevType.ACTUATOR, DevPlatform.PDQ"
    )
    PDQ_OSDP_HUB_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_PDQ_OSDP_HUB
            }),
            DevPlatform.PDQ
    ),
    
    @ApiDocumentation(
            "PDQ OSDP-over-IP hub sensors: DevType.SENSOR, DevPlatform.PDQ"
    )
    PDQ_OSDP_HUB_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_PDQ_OSDP_HUB
            }),
            DevPlatform.PDQ
    ),    
  
    /**
     * Last group. New constants go before the semicolon below; putting them at the end leaves the
     * ordinals and the forValues order of existing constants unchanged.
     */
    @ApiDocumentation(
            "Mercury MR54-S4 credential readers: DevType.CRED_READER, DevPlatform.MERCURY"
    )
    MERCURY_MR54_S4_CRED_READER(
            DevType.CRED_READER,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR54_S4
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR54-S4 actuators: DevType.ACTUATOR, DevPlatform.MERCURY"
    )
    MERCURY_MR54_S4_ACTUATOR(            
            DevType.ACTUATOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR54_S4
            }),
            DevPlatform.MERCURY
    ),
    
    @ApiDocumentation(
            "Mercury MR54-S4 sensors: DevType.SENSOR, DevPlatform.MERCURY"
    )
    MERCURY_MR54_S4_SENSOR(
            DevType.SENSOR,
            null, 
            new DevModRestriction(new DevMod[]{
                    DevMod.IO_CONTROLLER_MERCURY_MR54_S4
            }),
            DevPlatform.MERCURY
    ),      
    
    /**
     * Ends the constant list; the fields, constructors and methods that follow are shared by every
     * constant above.
     */
    ;

    /**
     * Device type this space applies to; match compares it by identity, and together with the
     * platform it is a check that no entry can switch off.
     */
    @NonNull private final DevType devType;
    /**
     * Required device model, or null meaning match accepts any model, null included. In this list
     * it is set only for some actuator and sensor entries and never for a CRED_READER entry.
     */
    @CheckForNull private final DevMod devMod;
    /**
     * Restriction on the parent device's model, or null meaning no parent check. Every constant
     * above supplies one, so match always evaluates it for them.
     */
    @CheckForNull private final DevModRestriction parentDevModRestriction;
    /**
     * Platform this space belongs to; compared last in match.
     */
    @NonNull private final DevPlatform devPlatform;

    /**
     * Builds a space from type and platform only; model and parent restriction are both null, so
     * match would compare just those two.
     */
    DevAddrSpace(
            @NonNull DevType devType,
            @NonNull DevPlatform devPlatform
    ) {
        this.devType = devType;
        this.devMod = null;
        this.parentDevModRestriction = null;
        this.devPlatform = devPlatform;
    }

    /**
     * Adds a required model but leaves the parent check off; passing a null devMod gives the same
     * result as the two-argument form.
     */
    DevAddrSpace(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @NonNull DevPlatform devPlatform
    ) {
        this.devType = devType;
        this.devMod = devMod;
        this.parentDevModRestriction = null;
        this.devPlatform = devPlatform;
    }

    /**
     * Wraps a single parent model in a one-element DevModRestriction, so a lone parent is
     * evaluated the same way as a list. A null parent gives no restriction at all rather than a
     * restriction holding null.
     */
    DevAddrSpace(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @CheckForNull DevMod parentDevMod,
            @NonNull DevPlatform devPlatform
    ) {
        this.devType = devType;
        this.devMod = devMod;
        this.parentDevModRestriction = parentDevMod == null ? null : new DevModRestriction(new DevMod[]{parentDevMod});
        this.devPlatform = devPlatform;
    }

    /**
     * Stores the given restriction reference as is; each constant above passes a freshly built
     * restriction, so no two constants hold the same object.
     */
    DevAddrSpace(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @CheckForNull DevModRestriction parentDevModRestriction,
            @NonNull DevPlatform devPlatform
    ) {
        this.devType = devType;
        this.devMod = devMod;
        this.parentDevModRestriction = parentDevModRestriction;
        this.devPlatform = devPlatform;
    }

    public @NonNull DevType getDevType() {
        return devType;
    }

    /**
     * Null means the space accepts any device model.
     */
    public @CheckForNull DevMod getDevMod() {
        return devMod;
    }

    /**
     * Returns the stored restriction object itself; since each constant exists once, every caller
     * sees the same object.
     */
    public @CheckForNull DevModRestriction getParentDevModRestriction() {
        return parentDevModRestriction;
    }

    public @NonNull DevPlatform getDevPlatform() {
        return devPlatform;
    }

    /**
     * Finds the addresses in this space by scanning every DevAddr value and keeping those whose
     * getDevAddrSpace is this constant. The cost grows with the number of DevAddr values and each
     * call builds a new array. Order follows DevAddr's declaration order, and a space with no
     * addresses yields an empty array, never null.
     */
    public @NonNull DevAddr[] getDevAddrs() {
        List<DevAddr> result = new ArrayList<>();
        for (DevAddr devAddr : DevAddr.values()) {
            if (devAddr.getDevAddrSpace() == this) {
                result.add(devAddr);
            }
        }
        // Passing a zero-length array lets toArray allocate one of the exact size with the DevAddr
        // element type.
        return result.toArray(new DevAddr[0]);
    }

    /**
     * Tests whether a device described by these four values falls in this space. Example: for
     * Z9_SENSOR_DIGITAL, a call with SENSOR, SENSOR_ANALOG, any parent and Z9_SECURITY fails at
     * the model check without consulting the parent; the same call with SENSOR_DIGITAL goes on to
     * RestrictionEvaluator with the given parent and, if that passes, to the platform check.
     */
    public boolean match(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @CheckForNull DevMod parentDevMod,
            @NonNull DevPlatform devPlatform
    ) {
        // Guards against null despite the annotations, so a null type or platform gives false
        // instead of an exception; forValues then returns an empty list and required returns
        // false.
        if (devType == null) {
            return false;
        }
        if (devPlatform == null) {
            return false;
        }

        // Enum constants exist once each, so identity comparison is exact equality here.
        if (devType != this.devType) {
            return false;
        }
        // A null devMod on the constant skips this check entirely, so any caller model, null
        // included, passes. When devMod is set, a caller passing null fails.
        if (this.devMod != null) {
            if (devMod != this.devMod) {
                return false;
            }
        }
        // What counts as passing, including a null parentDevMod, is decided by
        // RestrictionEvaluator; this method only turns a failed evaluation into false.
        if (parentDevModRestriction != null) {
            if (!RestrictionEvaluator.passDevModRestriction(parentDevModRestriction, parentDevMod)) {
                return false;
            }
        }
        // Platform is checked last, so a device whose type, model and parent fit but which reports
        // another platform is still rejected.
        if (devPlatform != this.devPlatform) {
            return false;
        }
        
        // Reached only when every applicable check has passed.
        return true;
    }

    /**
     * Collects every constant that accepts the four values, in declaration order. The result is a
     * new mutable list and is empty when nothing matches. More than one entry is returned if
     * several accept the same input; nothing here chooses among them.
     */
    public static List<DevAddrSpace> forValues(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @CheckForNull DevMod parentDevMod,
            @NonNull DevPlatform devPlatform
    ) {
        List<DevAddrSpace> result = new ArrayList<>();
        // values() returns a fresh copy of the constants array on each call, so a scan costs one
        // array allocation plus one match per constant.
        for (DevAddrSpace space: values()) {
            if (space.match(devType, devMod, parentDevMod, devPlatform)) {
                result.add(space);
            }
        }
        return result;
    }

    /**
     * True when at least one space accepts the inputs, for example a CRED_READER whose parent
     * passes a reader entry's restriction on the same platform. A null type or platform always
     * gives false, because match rejects both.
     */
    public static boolean required(
            @NonNull DevType devType,
            @CheckForNull DevMod devMod,
            @CheckForNull DevMod parentDevMod,
            @NonNull DevPlatform devPlatform
    ) {
        // Builds the full match list and then tests it for emptiness; the scan does not stop at
        // the first match.
        return !forValues(devType, devMod, parentDevMod, devPlatform).isEmpty();
    }
}
