/*
 * Embeddable filter for video clip queries that combines a device restriction with a hardware-time
 * window; isEmpty reports whether either part actually constrains anything.
 */
package z9.om.video;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.DateTimeRestriction;

/**
 * Restriction of VideoClip by Dev, hwTime.
 */
@ApiDocumentation("Restriction of VideoClip by Dev, hwTime.")
@SerializationConditional(exclude="NO_VIDEO_CLIP")
@Embeddable
@XmlType(name="VideoClipRestriction", namespace="vendor.example", propOrder={"generalDevRestriction", "hwTimeRestriction"})
@SerializationOrder(propOrder={"generalDevRestriction", "hwTimeRestriction"})
public class VideoClipRestriction 
{
	// Both parts start as fresh instances, but the setters accept null, which is why isEmpty
	// checks for null as well as for emptiness.
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();
	private DateTimeRestriction hwTimeRestriction = new DateTimeRestriction();
	
	@ApiDocumentation("Device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction()
	{
		return generalDevRestriction;
	}
	
	public void setGeneralDevRestriction(GeneralDevRestriction generalDevRestriction)
	{
		this.generalDevRestriction = generalDevRestriction;
	}
	
	@ApiDocumentation("Hardware time restriction.")
	@Embedded
	@AttributeOverrides( {
		// Maps the embedded after/before properties onto the hwTimeAfter and hwTimeBefore columns
		// of the owning table instead of their default names.
		@AttributeOverride(name="after", column = @Column(name="hwTimeAfter")),
		@AttributeOverride(name="before", column = @Column(name="hwTimeBefore")) } )
	public DateTimeRestriction getHwTimeRestriction()
	{
		return hwTimeRestriction;
	}
	
	public void setHwTimeRestriction(DateTimeRestriction hwTimeRestriction)
	{
		this.hwTimeRestriction = hwTimeRestriction;
	}
	
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty()
	{
		// True only if each part is null or reports itself empty, so a single bound set in either
		// part makes the whole restriction non-empty.
		boolean empty = 
				(generalDevRestriction == null || generalDevRestriction.isEmpty()) && 
				(hwTimeRestriction == null || hwTimeRestriction.isEmpty());
		
		return empty;
	}
}
