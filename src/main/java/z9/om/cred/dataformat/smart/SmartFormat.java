/*
 * A SMART data format that holds an ordered list of top-level smart elements. Its type is always
 * SMART, and the discriminator check rejects any other.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.ManyToMany;
import javax.persistence.OrderBy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.dataformat.DataFormatType;

@ApiDocumentation("Smart card DataFormat, used for formatting of data on a smart card.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@ExplicitDiscriminatorValue("SMART")
@XmlRootElement(name="SmartFormat",namespace="minotro.com")
@XmlType(name="SmartFormat",namespace="minotro.com",propOrder="elements")
public class SmartFormat extends DataFormat {
	// The mapping is many-to-many with CascadeType.ALL, so every persistence operation on the
	// format, removal included, cascades to these elements.
	private List<SmartElement> elements = new ArrayList<>();
	
	public SmartFormat() {
		super(DataFormatType.SMART);
	}
	// Adds the elements in argument order but sets no num on them, while the reloaded order
	// follows num rather than insertion. A null array throws NullPointerException in the loop.
	public SmartFormat(String name, SmartElement...SmartElements) {
		super(DataFormatType.SMART,name);
		for( SmartElement e : SmartElements ) {
			elements.add(e);
		}
	}
	@ApiDocumentation("Elements of the format.")
	@ManyToMany(cascade=CascadeType.ALL)
	@OrderBy("num")
	public List<SmartElement> getElements() {
		return elements;
	}
	public void setElements(List<SmartElement> elements) {
		this.elements = elements;
	}
	
	protected boolean validateDiscriminator(DataFormatType dataFormatType) {
		return dataFormatType==DataFormatType.SMART;
	}
}
