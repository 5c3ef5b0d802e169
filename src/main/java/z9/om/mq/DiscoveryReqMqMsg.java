/*
 * Queue message requesting device discovery under a parent device, with embedded discovery
 * parameters. The requestId and originAppId are XML attributes, and DiscoveryRespMqMsg has fields
 * of the same names.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.om.api.DevDiscoveryParams;
import z9.om.evt.EvtDevRef;

@XmlRootElement(name = "DiscoveryReqMqMsg", namespace = "minotro.com")
@XmlType(name = "DiscoveryReqMqMsg", namespace = "minotro.com", propOrder = { "requestId", "originAppId", "parentDev", "params" })
@Embeddable()
public class DiscoveryReqMqMsg {
	
	private String requestId;
	private String originAppId;
	// Embedded, so the device reference's own columns are stored inline with this message rather
	// than in a separate table.
	private EvtDevRef parentDev;
	private DevDiscoveryParams params;
	
	public DiscoveryReqMqMsg() {
		super();
	}
	
	// Assigns all four values as given with no checks, so any of them may be null.
	public DiscoveryReqMqMsg(String requestId, String originAppId, final EvtDevRef parentDev, DevDiscoveryParams params) {
		this.requestId = requestId;
		this.originAppId = originAppId;
		this.parentDev = parentDev;
		this.params = params;
	}
	
	@XmlAttribute()
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	@XmlAttribute()
	public String getOriginAppId() {
		return originAppId;
	}

	public void setOriginAppId(String originAppId) {
		this.originAppId = originAppId;
	}
	
	@Embedded()
	public EvtDevRef getParentDev() {
		return parentDev;
	}

	public void setParentDev(EvtDevRef parentDev) {
		this.parentDev = parentDev;
	}

	@Embedded()
	public DevDiscoveryParams getParams() {
		return params;
	}
	
	public void setParams(DevDiscoveryParams params) {
		this.params = params;
	}
}
