/*
 * Holds the persisted state of one controlled area, its occupancy count and the time that state
 * was last modified, as a JPA embeddable stored in the columns of whichever entity embeds it and
 * written to XML as two attributes.
 */
package z9.om.cred.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * State of a ControlledArea which persists; primarily occupancy count.
 */
@ApiDocumentation(
	"State of a ControlledArea which persists; primarily occupancy count."
)
@SerializationConditional(exclude = "NO_OCCUPANCY")
@Embeddable
@XmlRootElement(name = "ControlledAreaState", namespace="minotro.com")
@XmlType(name = "ControlledAreaState", namespace="minotro.com",
		   propOrder = {
	"lastModified", "occupancy"
})
public class ControlledAreaState
{
	private Date lastModified;
	private Integer occupancy;

	// Bean validation rejects a null timestamp wherever this state is validated, while occupancy
	// may be null.
	@NotNull
	@XmlAttribute
	@ApiDocumentation("Last time this state was modified.  Used to synchronize ControlledAreaState between node/controllers")
	public Date getLastModified()
	{
		return lastModified;
	}
	// The Date reference is kept as given, not copied, so later changes the caller makes to that
	// Date object also change this state.
	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}
	
	@XmlAttribute
	@ApiDocumentation("Occupancy count.")
	public Integer getOccupancy()
	{
		return occupancy;
	}
	public void setOccupancy(Integer occupancy)
	{
		this.occupancy = occupancy;
	}


}
