/*
 * Names the fields a credential data format can carry. The three QR-code fields are left out of
 * serialization under NO_QR_CODE, and only CRED_NUM and FACILITY_CODE are marked @Community.
 */
package z9.om.cred.dataformat;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Fields within a DataFormat.")
@Community
@XmlType(name="DataFormatField", namespace="minotro.com")
public enum DataFormatField {
	@ApiDocumentation("Credential number (Card number).")
	@Community
	CRED_NUM,
	@ApiDocumentation("Facility code.")
	@Community
	FACILITY_CODE,
	@ApiDocumentation("Issue code.")
	ISSUE_CODE, 
	@ApiDocumentation("City code.")
	CITY_CODE,
	@ApiDocumentation("OEM code.")
	OEM_CODE, 
	@ApiDocumentation(
			"QR-code credentials: monotonic use counter generated "
			+"by the mobile device.")
	@SerializationConditional(exclude="NO_QR_CODE")
	MONOTONIC_COUNTER,
	/**
	 * The hash is pinned by the first transaction that carries it, so later transactions must
	 * present the same value.
	 */
	@ApiDocumentation(
			"QR-code credentials: hash of the mobile device's id.  "
			+ "Once a credential includes a given device id, this has to be the same for future transactions.")
	@SerializationConditional(exclude="NO_QR_CODE")
	DEVICE_ID_HASH,
	/**
	 * Ties the credential fields to the authorization code issued at install time, so a mismatch
	 * in either side changes the hash.
	 */
	@ApiDocumentation(
			"QR-code credentials: hash of all fields, plus authorization code "
			+"provided by server at credential installation time.  "
			+" This proves that both sides are using the same authorization code. ")
	@SerializationConditional(exclude="NO_QR_CODE")
	ALL_FIELDS_PLUS_AUTH_HASH;

}
