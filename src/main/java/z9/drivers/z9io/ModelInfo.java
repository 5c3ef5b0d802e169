package z9.drivers.z9io;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;

/**
 * Static description of each board model: which features the driver should enable and how many
 * channels of each kind it may use.
 */
@Obfuscate
public class ModelInfo {

	public final int modelNumber;
	public final DevMod devMod;
	public final String name;
	/**
	 * Not final, unlike the other fields, so a shared table entry can be changed after
	 * construction and the change is seen by every user of that entry. Null means no
	 * model-specific speed; SerialConnector then falls back to its own default.
	 */
	public Integer defaultSpeed;
	public final boolean enableSD;
	public final boolean enableEthernet;
	public final boolean enableSystemLED;
	public final boolean enableDigitalIn;
	public final boolean enableDigitalOut;
	public final boolean enableAnalogIn;
	public final boolean enableData01;
	public final boolean enableData01Output;
	public final boolean enableRfid;
	public final boolean enableLCD;
	public final boolean enableKeypad;
	public final boolean enableDallasTemperature;
	public final boolean enableSHTXTemperature;
	public final boolean enableReaderState;
	public final Integer maxAnalogIns;
	public final Integer maxDigitalIns;
	public final Integer maxDigitalOuts;
	public final Integer maxData01s;
	public final boolean supportsBio;

	public ModelInfo(
		int modelNumber,
		DevMod devMod,
		Integer defaultSpeed,
		boolean enableSD,
		boolean enableEthernet,
		boolean enableSystemLED,
		boolean enableDigitalIn,
		boolean enableDigitalOut,
		boolean enableAnalogIn,
		boolean enableData01,
		boolean enableData01Output,
		boolean enableRfid,
		boolean enableLCD,
		boolean enableKeypad,
		boolean enableDallasTemperature,
		boolean enableSHTXTemperature,
		boolean enableReaderState,
		Integer maxAnalogIns,
		Integer maxDigitalIns,
		Integer maxDigitalOuts,
		Integer maxData01s,
		boolean supportsBio)
	{

		// Accepts a devMod only if its platform is this driver's platform, the lock platform, or a
		// platform whose parent is this driver's platform. A null platform fails unless it equals
		// one of the first two, so it is rejected before parentDevPlatform is read. A null devMod
		// skips both checks.
		if (devMod != null && devMod.getPlatform() != Z9IODriver.PLATFORM && devMod.getPlatform() != DevPlatform.Z9_LOCK && (devMod.getPlatform() == null || devMod.getPlatform().parentDevPlatform != Z9IODriver.PLATFORM))
		{
			// The message is just the devMod's text, so the caller's stack trace is what shows
			// which table entry was rejected.
			throw new IllegalArgumentException(devMod+"");
		}
		// Only IO controller and door types are allowed, so each entry in ALL with a devMod must
		// be one of these two kinds or class loading fails here.
		if (devMod != null && devMod.getDevType() != DevType.IO_CONTROLLER && devMod.getDevType() != DevType.DOOR)
		{
			throw new IllegalArgumentException(devMod+"");
		}

		this.modelNumber = modelNumber;
		this.devMod = devMod;
		// Entries without a devMod get an empty name rather than null, so display code can
		// concatenate it without a null check.
		this.name = devMod == null ? "" : devMod.toString();
		this.defaultSpeed = defaultSpeed;
		this.enableSD = enableSD;
		this.enableEthernet = enableEthernet;
		this.enableSystemLED = enableSystemLED;
		this.enableDigitalIn = enableDigitalIn;
		this.enableDigitalOut = enableDigitalOut;
		this.enableAnalogIn = enableAnalogIn;
		this.enableData01 = enableData01;
		this.enableData01Output = enableData01Output;
		this.enableRfid = enableRfid;
		this.enableLCD = enableLCD;
		this.enableKeypad = enableKeypad;
		this.enableDallasTemperature = enableDallasTemperature;
		this.enableSHTXTemperature = enableSHTXTemperature;
		this.enableReaderState = enableReaderState;
		this.maxAnalogIns = maxAnalogIns;
		this.maxDigitalIns = maxDigitalIns;
		this.maxDigitalOuts = maxDigitalOuts;
		this.maxData01s = maxData01s;
		this.supportsBio = supportsBio;
	}

	/**
	 * Sentinel for an unknown model: number -1, no devMod, every feature off and every limit null.
	 * It is the first element of ALL, so forDevMod(null) returns this entry instead of the later
	 * ones that also have a null devMod.
	 */
	public static final ModelInfo NULL = new ModelInfo(
		-1,
		null, //devMod
		null, //defaultSpeed
		false, //enableSD
		false, //enableEthernet
		false, //enableSystemLED
		false, //enableDigitalIn
		false, //enableDigitalOut
		false, //enableAnalogIn
		false, //enableData01
		false, //enableData01Output
		false, //enableRfid
		false, //enableLCD
		false, //enableKeypad
		false, //enableDallasTemperature
		false, //enableSHTXTemperature
		false, //enableReaderState
		null,  //maxAnalogIns
		null,  //maxDigitalIns
		null,  //maxDigitalOuts
		null,  //maxData01s
		false //supportsBio
	);

	/**
	 * Table of known boards, searched linearly by model number or devMod. Order matters: lookups
	 * return the first match, so NULL must stay first and each model number and non-null devMod
	 * should appear once. Model numbers here run 0 to 20 with no gaps, but nothing enforces that.
	 * A null max count means the limit is not defined for that model, which is not the same as 0.
	 */
	public static final ModelInfo[] ALL = {
		NULL,
		new ModelInfo(
			0,
			DevMod.IO_CONTROLLER_Z9_CUSTOM, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			true, //enableRfid
			true, //enableLCD
			true, //enableKeypad
			true, //enableDallasTemperature
			true, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			1,  //maxDigitalIns
			7,  //maxDigitalOuts
			2,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			1,
			DevMod.IO_CONTROLLER_Z9_DEMO_VEGAS, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			true, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			4,  //maxDigitalIns
			9,  //maxDigitalOuts
			1,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			2,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			4,  //maxDigitalIns
			7,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			3,
			null, //devMod
			9600, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			false, //enableDigitalIn
			false, //enableDigitalOut
			false, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			true, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			0,  //maxAnalogIns
			0,  //maxDigitalIns
			0,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			4,
			DevMod.IO_CONTROLLER_Z9_AC1, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			4,  //maxDigitalIns
			9,  //maxDigitalOuts
			1,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			5,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			true, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			0,  //maxAnalogIns
			0,  //maxDigitalIns
			2,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			6,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			true, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			0,  //maxDigitalIns
			2,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			7,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			true, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			4,  //maxAnalogIns
			0,  //maxDigitalIns
			4,  //maxDigitalOuts
			1,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			8,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			0,  //maxDigitalIns
			2,  //maxDigitalOuts
			1,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			9,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			true, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			false, //enableData01
			true, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			4,  //maxDigitalIns
			2,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			10,
			DevMod.IO_CONTROLLER_Z9_MDI_DDC2_ONBOARD, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			4,  //maxAnalogIns
			8,  //maxDigitalIns
			12,  //maxDigitalOuts
			2,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			11,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			true, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			6,  //maxAnalogIns
			4,  //maxDigitalIns
			2,  //maxDigitalOuts
			2,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			12,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			false, //enableDigitalIn
			false, //enableDigitalOut
			false, //enableAnalogIn
			true, //enableData01
			true, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			true, //enableReaderState
			null,  //maxAnalogIns
			null,  //maxDigitalIns
			null,  //maxDigitalOuts
			null,  //maxData01s
			true  //supportsBio
		),
		new ModelInfo(
			13,
			DevMod.IO_CONTROLLER_Z9_ZK_C5_ONBOARD, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			true, //enableReaderState
			0,  //maxAnalogIns
			33,  //maxDigitalIns
			42,  //maxDigitalOuts
			5,  //maxData01s
			true  //supportsBio
		),
		new ModelInfo(
			14,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			false, //enableDigitalIn
			false, //enableDigitalOut
			false, //enableAnalogIn
			true, //enableData01
			true, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			true, //enableReaderState
			null,  //maxAnalogIns
			null,  //maxDigitalIns
			null,  //maxDigitalOuts
			null,  //maxData01s
			true  //supportsBio
		),
		new ModelInfo(
			15,
			DevMod.IO_CONTROLLER_Z9_MDI_ORC, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			2,  //maxAnalogIns
			4,  //maxDigitalIns
			16,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			16,
			DevMod.IO_CONTROLLER_Z9_ZK_INBIO_ONBOARD, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			true, //enableReaderState
			0,  //maxAnalogIns
			33,  //maxDigitalIns
			42,  //maxDigitalOuts
			5,  //maxData01s
			true  //supportsBio
		),
		new ModelInfo(
			17,
			DevMod.IO_CONTROLLER_Z9_MDI_AZC, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			false, //enableDigitalIn
			true, //enableDigitalOut
			false, //enableAnalogIn
			false, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			16,  //maxAnalogIns
			2,  //maxDigitalIns
			4,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			18,
			DevMod.IO_CONTROLLER_Z9_MDI_DDC, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			4,  //maxAnalogIns
			8,  //maxDigitalIns
			12,  //maxDigitalOuts
			2,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			19,
			null, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			false, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			0,  //maxAnalogIns
			1,  //maxDigitalIns
			0,  //maxDigitalOuts
			0,  //maxData01s
			false //supportsBio
		),
		new ModelInfo(
			20,
			DevMod.DOOR_Z9_LOCK, //devMod
			null, //defaultSpeed
			false, //enableSD
			false, //enableEthernet
			false, //enableSystemLED
			true, //enableDigitalIn
			true, //enableDigitalOut
			true, //enableAnalogIn
			true, //enableData01
			false, //enableData01Output
			false, //enableRfid
			false, //enableLCD
			true, //enableKeypad
			false, //enableDallasTemperature
			false, //enableSHTXTemperature
			false, //enableReaderState
			1,  //maxAnalogIns
			8,  //maxDigitalIns
			6,  //maxDigitalOuts
			1,  //maxData01s
			false //supportsBio
		),
	};

	/**
	 * Returns null when no entry has this number; -1 returns NULL, not null.
	 */
	@CheckForNull
	public static final ModelInfo forModelNum(int modelNum)
	{
		for (ModelInfo ii : ALL)
		{
			if (ii.modelNumber == modelNum)
			{
				return ii;
			}
		}
		return null;
	}

	/**
	 * Compares by identity, so a null argument matches NULL, the first entry with a null devMod. A
	 * devMod not in the table yields null.
	 */
	@CheckForNull
	public static final ModelInfo forDevMod(@CheckForNull DevMod devMod)
	{
		for (ModelInfo ii : ALL)
		{
			if (ii.devMod == devMod)
			{
				return ii;
			}
		}
		return null;
	}

}
