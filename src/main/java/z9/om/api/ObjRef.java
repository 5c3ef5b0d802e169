/*
 * Points at another object by its type string plus every identifier it might be known by: name,
 * unid, tag, uuid and externalId, all written as XML attributes. Each is independent and may be
 * null; nothing here requires any one of them or checks that they agree, so a reader has to pick
 * which set identifier to match on.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Reference to another object, including type, with all possible identity properties, as well as name.")
@Community
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Embeddable
@XmlRootElement(name = "ObjRef", namespace = "minotro.com")
@XmlType(name = "ObjRef", namespace = "minotro.com", propOrder = {
		"type",
		"name",
		"unid",
		"tag",
		"uuid",
		"externalId"
})
public class ObjRef {

	// Free-form type string; the class does not limit it to known type names.
	private String type;
	private String name;
	// Integer rather than int, so an unset unid is null instead of zero and drops out of the XML.
	private Integer unid;
	private String tag;
	private String uuid;
	// Stored as a plain string with no format check, the same as tag and uuid.
	private String externalId;

    /**
     * Gets the value of type.
     */
	@ApiDocumentation("Type string for the type of object being referenced.")
	@Community
	@XmlAttribute
	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

    /**
     * Gets the value of name.
     */
	@ApiDocumentation("From referenced object: name.")
	@Community
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

    /**
     * Gets the value of unid.
     */
	@ApiDocumentation("From referenced object: unid.")
	@Community
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	public void setUnid(Integer value) {
		this.unid = value;
	}

    /**
     * Gets the value of tag.
     */
	@ApiDocumentation("From referenced object: tag.")
	@Community
	@XmlAttribute
	public String getTag() {
		return tag;
	}

	public void setTag(String value) {
		this.tag = value;
	}

    /**
     * Gets the value of uuid.
     */
	@ApiDocumentation("From referenced object: uuid.")
	@Community
	@XmlAttribute
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String value) {
		this.uuid = value;
	}

    /**
     * Gets the value of externalId.
     */
	@ApiDocumentation("From referenced object: externalId.")
	@Community
	@XmlAttribute
	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String value) {
		this.externalId = value;
	}
	
}
