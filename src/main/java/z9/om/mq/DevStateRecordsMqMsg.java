/*
 * Queue message mapping device unids to tag strings for device state records, mapped as a JPA
 * element collection.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

@XmlRootElement(name = "DevStateRecordsMqMsg", namespace = "minotro.com")
@XmlType(name = "DevStateRecordsMqMsg", namespace = "minotro.com", propOrder = { "devStateRecordDevUnidsToTags" })
@Embeddable()
public class DevStateRecordsMqMsg {

	// Variables
	private Map<Integer, String> devStateRecordDevUnidsToTags = new HashMap<Integer, String>();

	/**
	 * Creates a new {@link DevStateRecordsMqMsg} instance.
	 */
	public DevStateRecordsMqMsg() {
		super();
	}

	// Keeps the caller's map itself, so later changes by the caller show in the message. A null
	// argument replaces the empty default with null.
	public DevStateRecordsMqMsg(Map<Integer, String> devStateRecordDevUnidsToTags) {
		super();
		this.devStateRecordDevUnidsToTags = devStateRecordDevUnidsToTags;
	}

	@ElementCollection()
	public Map<Integer, String> getDevStateRecordDevUnidsToTags() {
		return devStateRecordDevUnidsToTags;
	}

	public void setDevStateRecordDevUnidsToTags(Map<Integer, String> devStateRecordDevUnidsToTags) {
		this.devStateRecordDevUnidsToTags = devStateRecordDevUnidsToTags;
	}
}
