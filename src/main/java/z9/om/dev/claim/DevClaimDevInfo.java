/*
 * Holds the identifying data a claim expects from the calling device, from platform and model down
 * to MAC address, serial number and registration code. It is embedded in DevClaim, so every value
 * is stored in the claim's own row. In XML each property becomes an attribute, in propOrder
 * sequence rather than the source order of the getters. Setters store values unchanged; the
 * length, MAC and HTML constraints on the getters take effect only when bean validation runs.
 */
package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.ExternallyIdentified;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.validation.MacAddress;
import z9.validation.SafeHtml;

/** Identifying information of a DevClaim
 *
 */

@ApiDocumentation("Identifying information of a DevClaim.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "DevClaimDevInfo", namespace = "minotro.com", propOrder = {
		"devPlatform",
		"devType",
		"devSubType",
		"devMod",
		"tag",
		"uuid",
		"externalId",
		"macAddress",
		"serialNum",
		"registrationCode"
})
public class DevClaimDevInfo implements Taggable, Uuidable, ExternallyIdentified {
	private DevPlatform devPlatform;
	private DevType devType;
	private DevSubType devSubType;
	private DevMod devMod;
	// tag, uuid and externalId map to the columns devTag, devUuid and devExternalId in the claim's
	// row. Each column is 36 characters wide, matching its @Size limit.
	private String tag;
	private String uuid;
	private String externalId;

	private String macAddress;	/* mac address of the claimed Dev */
	private String serialNum; 	/* serial number of the claimed Dev */
	private String registrationCode; /* registration code of the claimed Dev */



	/***** Lifecycle *****/

	public DevClaimDevInfo() {
		super();
	}



	/***** Accessors *****/

	@ApiDocumentation("The device type expected for the claimed device.  If this does not match what the device reports upon calling in, the claim may be denied.")
	@Column(name="devType")
	@XmlAttribute
	public DevType getDevType() {
		return devType;
	}

	public void setDevType(DevType val) {
		devType = val;
	}

	@ApiDocumentation("The device subtype expected for the claimed device.  If this does not match what the device reports upon calling in, the claim may be denied.")
	@XmlAttribute
	public DevSubType getDevSubType() {
		return devSubType;
	}

	public void setDevSubType(DevSubType val) {
		devSubType = val;
	}

	@ApiDocumentation("The device model expected for the claimed device.  If this does not match what the device reports upon calling in, the claim may be denied.")
	@XmlAttribute
	public DevMod getDevMod() {
		return devMod;
	}

	public void setDevMod(DevMod val) {
		devMod = val;
	}

	// A value over 36 characters fails validation, and the column is also 36 wide, so the two
	// limits have to change together.
	@ApiDocumentation("Device property: tag.")
	@Column(name="devTag", length=36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public void setTag(String val) {
		tag = val;
	}

	// 36 is the length of a UUID in its standard hyphenated text form.
	@ApiDocumentation("Device property: UUID.")
	@Column(name="devUuid", length=36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String val) {
		uuid = val;
	}

	@ApiDocumentation("Device property: externalId.")
	@Column(name="devExternalId", length=36)
	@XmlAttribute
	@Size(min = 0, max = 36)
	@Override
	public String getExternalId() {
		return externalId;
	}

	@Override
	public void setExternalId(String val) {
		externalId = val;
	}

	@ApiDocumentation("The device platform expected for the claimed device.  If this does not match what the device reports upon calling in, the claim may be denied.")
	@XmlAttribute
	public DevPlatform getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(DevPlatform val) {
		devPlatform = val;
	}

	// With no @Column, JPA's default string length of 255 applies, which matches the @Size limit;
	// the value must also pass @MacAddress and @SafeHtml.
	@ApiDocumentation("The MAC address (or MAC address-based id) expected to be used by the device to identify itself.  If this is specified here, it must match what the device reports upon calling in, in order for the claim to apply to that device.")
	@SafeHtml
	@MacAddress
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getMacAddress() {
		return macAddress;
	}

	// Stored exactly as given, including any surrounding whitespace, which the @MacAddress check
	// then sees as well.
	public void setMacAddress(String val) {
		macAddress = val;
	}

	@ApiDocumentation("The serial number expected to be used by the device to identify itself.  If this is specified here, it must match what the device reports upon calling in, in order for the claim to apply to that device.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String val) {
		serialNum = val;
	}

	@ApiDocumentation("The registration code expected to be used by the device to identify itself.  If this is specified here, it must match what the device reports upon calling in, in order for the claim to apply to that device.")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getRegistrationCode() {
		return registrationCode;
	}

	// An empty string satisfies @Size(min = 0), so bean validation forces this to be neither null
	// nor non-empty.
	public void setRegistrationCode(String val) {
		registrationCode = val;
	}
}
