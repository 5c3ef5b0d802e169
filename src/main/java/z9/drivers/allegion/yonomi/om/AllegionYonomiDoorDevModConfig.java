/*
 * Carries per-door reader and lock settings as a JPA entity in the DevModConfig hierarchy, for a
 * door of type DOOR_ALLEGION_YONOMI. That type value is passed to the superclass by both
 * constructors, declared as the explicit discriminator, and checked in validateDiscriminator. Each
 * setting is a nullable Boolean or enum with a getter and setter pair, bound as an XML attribute
 * in propOrder order. Apart from that type check the class holds no logic, and its setters store
 * what they are given without checks.
 */
package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

/**
 * Each propOrder entry must match a property name derived from a getter, and a name that matches
 * no property makes the XML binding reject the class. The one capitalized entry comes from
 * getIClassCredentialSetting: JavaBeans decapitalization leaves a name unchanged when its first
 * two letters are both uppercase.
 */
@SuppressWarnings("JavadocReference")
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_ALLEGION_YONOMI."
		+ "  Most fields correspond directly to fields of the Allegion Yonomi definitions in GraphQL."
		+ "  See Allegion documentation for the semantics of each property."
		+ "  All fields are nullable, where null means: use the driver default.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_ALLEGION_YONOMI")
@Entity
@XmlType(name="AllegionYonomiDoorDevModConfig", namespace="lockvendor.example", propOrder={
		"beeper",
		"bleMobileCredential",
		"bleCredentialPerformance",
		"bleCredentialReadRange",
		"receiveWifiConnectionEvents",
		"mifareClassic",
		"mifareDesfire",
		"mifareDesfireLight",
		"mifare2Go",
		"androidHce",
		"appleNfc",
		"nfcConfigCard",
		"IClassCredentialSetting",
		"iso14443SecurityMethod",
		"iso15693SecurityMethod",
		"noTour",
		"unauthorizedUserEventEnabled",
		"interiorLedBlinking",
		"powerFailLockMode",
		"blockConstructionMode",
		"doubleTapEnabled",
		"keyOverrideEventEnabled",
		"bruteForceMitigation" })
public class AllegionYonomiDoorDevModConfig extends DevModConfig
{
	// Every setting uses a wrapper or enum type, not a primitive, so it can hold null. Neither
	// constructor sets any of them, so a new instance starts with all twenty-three null.
	private AllegionYonomiBeeperSetting beeper;
	// Boolean settings are three-valued: TRUE and FALSE set the option explicitly, while null
	// leaves it unset.
	private Boolean bleMobileCredential;
	private AllegionYonomiBleCredentialPerformance bleCredentialPerformance;
	private AllegionYonomiBleCredentialReadRange bleCredentialReadRange;
	private Boolean receiveWifiConnectionEvents;
	private Boolean mifareClassic;
	private Boolean mifareDesfire;
	private Boolean mifareDesfireLight;
	private Boolean mifare2Go;
	private Boolean androidHce;
	private Boolean appleNfc;
	private Boolean nfcConfigCard;
	// The field starts with a lowercase i, but its accessors are getIClassCredentialSetting and
	// setIClassCredentialSetting. Binding goes through the public annotated getter, so the bound
	// property name is IClassCredentialSetting, not the field name.
	private AllegionYonomiIClassCredentialSetting iClassCredentialSetting;
	private AllegionYonomiIso14443SecurityMethod iso14443SecurityMethod;
	private AllegionYonomiIso15693SecurityMethod iso15693SecurityMethod;
	private Boolean noTour;
	private Boolean unauthorizedUserEventEnabled;
	private AllegionYonomiInteriorLedBlinking interiorLedBlinking;
	private AllegionYonomiPowerFailLockMode powerFailLockMode;
	private Boolean blockConstructionMode;
	private Boolean doubleTapEnabled;
	private Boolean keyOverrideEventEnabled;
	private Boolean bruteForceMitigation;


	// JPA and XML unmarshalling need a no-argument constructor to create instances. It fixes the
	// type to DOOR_ALLEGION_YONOMI, so every instance reports the same type however it was
	// created.
	public AllegionYonomiDoorDevModConfig()
	{
		super(DevModConfigType.DOOR_ALLEGION_YONOMI);
	}
	// Creates a configuration already attached to the given door through the inherited setDev.
	// Java requires the super call first, so the type is set before the door; the trailing return
	// has no effect.
	public AllegionYonomiDoorDevModConfig(Door door)
	{
		super(DevModConfigType.DOOR_ALLEGION_YONOMI);

		setDev(door);
		return;
	}


	// Accepts only DOOR_ALLEGION_YONOMI, the same value both constructors pass up. Reference
	// comparison is enough because enum constants are singletons: DOOR_ALLEGION_YONOMI yields
	// true, while any other type, or null, yields false.
	@Override
	protected boolean validateDiscriminator(DevModConfigType modelCastDiscriminatorValue)
	{
		return(modelCastDiscriminatorValue == DevModConfigType.DOOR_ALLEGION_YONOMI);
	}


	// With no XmlEnumValue on the constants, the attribute holds the constant name, such as
	// ON_NORMAL; a null beeper writes no attribute at all.
	@ApiDocumentation("Beeper setting.")
	@XmlAttribute
	public AllegionYonomiBeeperSetting getBeeper()
	{
		return(beeper);
	}

	public void setBeeper(AllegionYonomiBeeperSetting beeper)
	{
		this.beeper = beeper;
	}


	// bleMobileCredential, bleCredentialPerformance and bleCredentialReadRange are independent
	// properties. Nothing here requires performance or range to be null when BLE is turned off.
	@ApiDocumentation("BLE mobile credential setting: enable/disable BLE mobile credential.")
	@XmlAttribute
	public Boolean getBleMobileCredential()
	{
		return(bleMobileCredential);
	}

	public void setBleMobileCredential(Boolean bleMobileCredential)
	{
		this.bleMobileCredential = bleMobileCredential;
	}


	@ApiDocumentation("BLE mobile credential setting: BLE credential performance.")
	@XmlAttribute
	public AllegionYonomiBleCredentialPerformance getBleCredentialPerformance()
	{
		return(bleCredentialPerformance);
	}

	public void setBleCredentialPerformance(AllegionYonomiBleCredentialPerformance bleCredentialPerformance)
	{
		this.bleCredentialPerformance = bleCredentialPerformance;
	}


	@ApiDocumentation("BLE mobile credential setting: BLE credential read range.")
	@XmlAttribute
	public AllegionYonomiBleCredentialReadRange getBleCredentialReadRange()
	{
		return(bleCredentialReadRange);
	}

	// The parameter name differs from the field, so no this qualifier is needed; the assignment
	// still writes bleCredentialReadRange, like the other setters.
	public void setBleCredentialReadRange(AllegionYonomiBleCredentialReadRange bleCredentialReadingRange)
	{
		bleCredentialReadRange = bleCredentialReadingRange;
	}


	@ApiDocumentation("Wi-Fi connection events setting: receive Wi-Fi connection events.")
	@XmlAttribute
	public Boolean getReceiveWifiConnectionEvents()
	{
		return(receiveWifiConnectionEvents);
	}

	public void setReceiveWifiConnectionEvents(Boolean receiveWifiConnectionEvents)
	{
		this.receiveWifiConnectionEvents = receiveWifiConnectionEvents;
	}


	// The credential-type switches from here through nfcConfigCard are independent Booleans. The
	// class does not require any of them to be enabled, so all may be FALSE at once.
	@ApiDocumentation("Credential settings: enable/disable MIFARE Classic.")
	@XmlAttribute
	public Boolean getMifareClassic()
	{
		return(mifareClassic);
	}

	public void setMifareClassic(Boolean mifareClassic)
	{
		this.mifareClassic = mifareClassic;
	}


	@ApiDocumentation("Credential settings: enable/disable MIFARE DESFire.")
	@XmlAttribute
	public Boolean getMifareDesfire()
	{
		return(mifareDesfire);
	}

	public void setMifareDesfire(Boolean mifareDesfire)
	{
		this.mifareDesfire = mifareDesfire;
	}


	@ApiDocumentation("Credential settings: enable/disable MIFARE DESFire Light.")
	@XmlAttribute
	public Boolean getMifareDesfireLight()
	{
		return(mifareDesfireLight);
	}

	public void setMifareDesfireLight(Boolean mifareDesfireLight)
	{
		this.mifareDesfireLight = mifareDesfireLight;
	}


	@ApiDocumentation("Credential settings: enable/disable MIFARE 2Go.")
	@XmlAttribute
	public Boolean getMifare2Go()
	{
		return(mifare2Go);
	}

	public void setMifare2Go(Boolean mifare2Go)
	{
		this.mifare2Go = mifare2Go;
	}


	@ApiDocumentation("Credential settings: enable/disable Android HCE.")
	@XmlAttribute
	public Boolean getAndroidHce()
	{
		return(androidHce);
	}

	public void setAndroidHce(Boolean androidHce)
	{
		this.androidHce = androidHce;
	}


	@ApiDocumentation("Credential settings: enable/disable Apple NFC.")
	@XmlAttribute
	public Boolean getAppleNfc()
	{
		return(appleNfc);
	}

	// As in setBleCredentialReadRange, the parameter is spelled differently from the field
	// (appleNFC against appleNfc), and the plain assignment targets the field.
	public void setAppleNfc(Boolean appleNFC)
	{
		appleNfc = appleNFC;
	}


	@ApiDocumentation("Credential settings: enable/disable NFC config card.")
	@XmlAttribute
	public Boolean getNfcConfigCard()
	{
		return(nfcConfigCard);
	}

	public void setNfcConfigCard(Boolean nfcConfigCard)
	{
		this.nfcConfigCard = nfcConfigCard;
	}


	@ApiDocumentation("Credential settings: iClass credential setting.")
	@XmlAttribute
	public AllegionYonomiIClassCredentialSetting getIClassCredentialSetting()
	{
		return(iClassCredentialSetting);
	}

	// Setter for the capitalized IClassCredentialSetting property. Renaming this accessor pair
	// changes the bound property name, and propOrder must be changed to match.
	public void setIClassCredentialSetting(AllegionYonomiIClassCredentialSetting iClassCredentialSetting)
	{
		this.iClassCredentialSetting = iClassCredentialSetting;
	}


	@ApiDocumentation("Credential settings: ISO 14443 security method.")
	@XmlAttribute
	public AllegionYonomiIso14443SecurityMethod getIso14443SecurityMethod()
	{
		return(iso14443SecurityMethod);
	}

	public void setIso14443SecurityMethod(AllegionYonomiIso14443SecurityMethod iso14443SecurityMethod)
	{
		this.iso14443SecurityMethod = iso14443SecurityMethod;
	}


	@ApiDocumentation("Credential settings: ISO 15693 security method.")
	@XmlAttribute
	public AllegionYonomiIso15693SecurityMethod getIso15693SecurityMethod()
	{
		return(iso15693SecurityMethod);
	}

	public void setIso15693SecurityMethod(AllegionYonomiIso15693SecurityMethod iso15693SecurityMethod)
	{
		this.iso15693SecurityMethod = iso15693SecurityMethod;
	}


	@ApiDocumentation("Reader settings: no tour.")
	@XmlAttribute
	public Boolean getNoTour()
	{
		return(noTour);
	}

	public void setNoTour(Boolean noTour)
	{
		this.noTour = noTour;
	}


	@ApiDocumentation("Lock event settings: unauthorized user event enabled/disabled.")
	@XmlAttribute
	public Boolean getUnauthorizedUserEventEnabled()
	{
		return(unauthorizedUserEventEnabled);
	}

	public void setUnauthorizedUserEventEnabled(Boolean unauthorizedUserEventEnabled)
	{
		this.unauthorizedUserEventEnabled = unauthorizedUserEventEnabled;
	}


	@ApiDocumentation("Lock event settings: interior LED blinking.")
	@XmlAttribute
	public AllegionYonomiInteriorLedBlinking getInteriorLedBlinking()
	{
		return(interiorLedBlinking);
	}

	public void setInteriorLedBlinking(AllegionYonomiInteriorLedBlinking interiorLedBlinking)
	{
		this.interiorLedBlinking = interiorLedBlinking;
	}


	@ApiDocumentation("Lock event settings: power fail lock mode.")
	@XmlAttribute
	public AllegionYonomiPowerFailLockMode getPowerFailLockMode()
	{
		return(powerFailLockMode);
	}

	public void setPowerFailLockMode(AllegionYonomiPowerFailLockMode powerFailLockMode)
	{
		this.powerFailLockMode = powerFailLockMode;
	}


	@ApiDocumentation("Lock event settings: block construction mode.")
	@XmlAttribute
	public Boolean getBlockConstructionMode()
	{
		return(blockConstructionMode);
	}

	public void setBlockConstructionMode(Boolean blockConstructionMode)
	{
		this.blockConstructionMode = blockConstructionMode;
	}


	@ApiDocumentation("Lock event settings: double tap enabled/disabled.")
	@XmlAttribute
	public Boolean getDoubleTapEnabled()
	{
		return(doubleTapEnabled);
	}

	public void setDoubleTapEnabled(Boolean doubleTapEnabled)
	{
		this.doubleTapEnabled = doubleTapEnabled;
	}


	@ApiDocumentation("Lock event settings: key override event enabled/disabled.")
	@XmlAttribute
	public Boolean getKeyOverrideEventEnabled()
	{
		return(keyOverrideEventEnabled);
	}

	public void setKeyOverrideEventEnabled(Boolean keyOverrideEventEnabled)
	{
		this.keyOverrideEventEnabled = keyOverrideEventEnabled;
	}


	@ApiDocumentation("Lock event settings: brute force mitigation enabled/disabled.")
	@XmlAttribute
	public Boolean getBruteForceMitigation()
	{
		return(bruteForceMitigation);
	}

	// bruteForceMitigation is the last property in propOrder. Adding a setting means adding a
	// field, an annotated getter and setter pair, and a propOrder entry in the intended position.
	public void setBruteForceMitigation(Boolean bruteForceMitigation)
	{
		this.bruteForceMitigation = bruteForceMitigation;
	}
}
