/*
 * Holds an optional restriction on an event time, made of an after date, a before date and an
 * optional relative window. It is stored embedded in its owner and written to XML as attributes.
 * isEmpty reports whether none of the three constrains anything.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

/**
 * Handles before and after date time range limiting.
 */
@ApiDocumentation("A range restriction on a date/time.")
@Embeddable
@XmlType(name = "DateTimeRestriction", namespace = "minotro.com", propOrder = {
	"beforeDate", 
	"afterDate", 
	"slidingWindow"
})
public class DateTimeRestriction
{
	private Date afterDate;
	private Date beforeDate;
	private DateTimeSlidingWindow slidingWindow;

	public DateTimeRestriction() 
	{
		
	}
	
	public DateTimeRestriction(Date afterDate, Date beforeDate)
	{
		this.afterDate = afterDate;
		this.beforeDate = beforeDate;		
	}
	
	@ApiDocumentation("After date.")
	@XmlAttribute
	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

	@ApiDocumentation("Before date.")
	@XmlAttribute
	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	@ApiDocumentation("Sliding date/time window.")
	@XmlAttribute
	public DateTimeSlidingWindow getSlidingWindow() {
		return slidingWindow;
	}

	public void setSlidingWindow(DateTimeSlidingWindow slidingWindow) {
		this.slidingWindow = slidingWindow;
	}

	// Kept out of persistence, XML and serialization because the value is derived from the three
	// fields and is not stored.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty()
	{
		// True only when both dates are null and the window is null or ANY_TIME. A restriction
		// holding EXPLICIT with no dates therefore does not count as empty.
		return afterDate == null && beforeDate == null && (slidingWindow == null || slidingWindow == DateTimeSlidingWindow.ANY_TIME);
	}
}
