/*
 * Holds a list of CustomType1 values as the CustomType1List XML root, with each entry written as a
 * CustomType1 element through direct field access.
 */
package z9.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.NoObfuscate;
import z9.om.custom.CustomType1;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType1List")
@XmlType(name="CustomType1List",propOrder={"list"})
public class CustomType1List extends BaseTypedList<CustomType1> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType1", nillable=true)
	protected List<CustomType1> list;
	
	public CustomType1List() {
		super(CustomType1.class);
	}
	
	public CustomType1List(List<CustomType1> list) {
		super(CustomType1.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType1> getList(){
		if(list==null) {list=new ArrayList<CustomType1>();}
		return list;
	}
}
