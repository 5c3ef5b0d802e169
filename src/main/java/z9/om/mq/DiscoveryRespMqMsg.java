/*
 * Queue reply to a discovery request, echoing requestId and originAppId and carrying an exception
 * text and a list of discovery results.
 */
package z9.om.mq;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.om.api.DevDiscoveryResult;

@XmlRootElement(name = "DiscoveryRespMqMsg", namespace = "minotro.com")
@XmlType(name = "DiscoveryRespMqMsg", namespace = "minotro.com", propOrder = { "requestId", "originAppId", "exception", "results" })
@Embeddable()
public class DiscoveryRespMqMsg {
	
	private String requestId;
	private String originAppId;
	// Held as a String rather than a Throwable, so it is written as a plain XML attribute.
	private String exception;
	private List<DevDiscoveryResult> results;
	
	public DiscoveryRespMqMsg() {
		super();
		// Starts empty, so a reply with no results still holds a list.
		results = new ArrayList<>();
	}
	
	public DiscoveryRespMqMsg(String requestId, String originAppId, String exception, List<DevDiscoveryResult> results) {
		this.requestId = requestId;
		this.originAppId = originAppId;
		this.exception = exception;
		// Like the no-arg constructor, this guarantees a non-null list: a null argument becomes a
		// new empty list, and any other list is stored without a copy.
		this.results = results != null ? results : new ArrayList<>();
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
	
	@XmlAttribute()
	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	@ElementCollection()
	public List<DevDiscoveryResult> getResults() {
		return results;
	}
	
	// Unlike both constructors, this accepts null, after which getResults returns null.
	public void setResults(List<DevDiscoveryResult> results) {
		this.results = results;
	}
}
