/*
 * Credential technologies: ANY, then generic families ending in _ANY, then specific reader, lock,
 * mobile and card-format variants. The constants carry only API documentation, with no fields or
 * methods, and the whole type falls under the NO_Z9LOCKIO serialization condition.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Credential technology.  In most cases, the credential technology does not need to be specified, because the reader often handles multiple technologies and simply outputs all using a standard format (e.g. Wiegand).  Most I/O controllers are agnostic to this technology as well.")
@SerializationConditional(exclude = "NO_Z9LOCKIO")
@XmlType(name="CredTechnology", namespace="vendor.example")
public enum CredTechnology {
	@ApiDocumentation("Any/unspecified technology")
	ANY,
	/**
	 * Nothing in the enum links a specific constant such as NFC_APPLE to its family constant
	 * NFC_ANY; that grouping exists only in the shared name prefix.
	 */
	@ApiDocumentation("Proximity card - any/unspecified/generic")
	PROX_ANY,
	@ApiDocumentation("BLE - any/unspecified/generic")
	BLE_ANY,
	@ApiDocumentation("NFC - any/unspecified/generic")
	NFC_ANY,
	@ApiDocumentation("Desfire - any/unspecified/generic")
	DESFIRE_ANY,
	@ApiDocumentation("HID iClass - any/unspecified/generic")
	ICLASS_ANY,
	@ApiDocumentation("BLE - Wavelynx")
	BLE_WAVELYNX,
	@ApiDocumentation("BLE - Z9 Lock")
	BLE_Z9_LOCK,
	@ApiDocumentation("NFC - Google.")
	NFC_GOOGLE,
	@ApiDocumentation("NFC - Apple.")
	NFC_APPLE,
	@ApiDocumentation("NFC - Wavelynx.")
	NFC_WAVELYNX,
	@ApiDocumentation("Desfire - Leaf.")
	DESFIRE_LEAF,
	@ApiDocumentation("Desfire - UID only.")
	DESFIRE_UID,
	@ApiDocumentation("HID iClass - full.")
	ICLASS_FULL,
	@ApiDocumentation("HID iClass - UID only.")
	ICLASS_UID,
	/**
	 * Vendor constants such as DORMAKABA_SWITCH and DORMAKABA_EVO_MOBILE lack a BLE_ prefix even
	 * though their documentation names Bluetooth, so a check on the BLE_ prefix would not match
	 * them.
	 */
	@ApiDocumentation("dormakaba/BEST Switch (Bluetooth).")
	DORMAKABA_SWITCH,
	@ApiDocumentation("KoreLock.")
	KORELOCK,
	@ApiDocumentation("dormakaba EVO RFID.")
	DORMAKABA_EVO_RFID,
	@ApiDocumentation("dormakaba EVO Mobile (BLE).")
	DORMAKABA_EVO_MOBILE,
	@ApiDocumentation("any2any Loop")
	ANY2ANY_LOOP,
	@ApiDocumentation("Doordeck")
	DOORDECK,
	@ApiDocumentation("Z9 JWT")
	Z9_JWT,
	@ApiDocumentation("PKOC")
	PKOC,
	@ApiDocumentation("MIFARE Classic")
	MIFARE_CLASSIC,
	@ApiDocumentation("BLE - Allegion")
	BLE_ALLEGION,
	@ApiDocumentation("Autec Babylon XMP")
	AUTEC_XMP,
	@ApiDocumentation("AccessGrid")
	ACCESSGRID,
	@ApiDocumentation("iLOQ S50 Phone Key.")
	ILOQ_PHONE,
	@ApiDocumentation("iLOQ External RFID Tag Key.")
	ILOQ_RFID,
	@ApiDocumentation("BLE - Aliro (2026 CSA credential interoperability standard).")
	BLE_ALIRO,
	@ApiDocumentation("NFC - Aliro (2026 CSA credential interoperability standard).")
	NFC_ALIRO,
	@ApiDocumentation("Offline algorithmic PIN -- a keypad code derived per lock and validated locally by recompute, without connectivity.")
	OFFLINE_PIN,
	/**
	 * Java assigns ordinal() and compareTo order by declaration, so a constant added after OSS_SO
	 * leaves every existing ordinal unchanged, while one inserted earlier shifts every constant
	 * after it.
	 */
	@ApiDocumentation("OSS-SO -- OSS Association Standard Offline: multi-vendor data-on-card credential (DESFire EV1).")
	OSS_SO
}
