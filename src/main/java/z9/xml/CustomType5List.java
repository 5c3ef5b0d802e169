/*
 * Holds a list of CustomType5 values as the CustomType5List XML root, with each entry written as a
 * CustomType5 element through direct field access.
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
import z9.om.custom.CustomType5;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType5List")
@XmlType(name="CustomType5List",propOrder={"list"})
public class CustomType5List extends BaseTypedList<CustomType5> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType5", nillable=true)
	protected List<CustomType5> list;
	
	public CustomType5List() {
		super(CustomType5.class);
	}
	
	public CustomType5List(List<CustomType5> list) {
		super(CustomType5.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType5> getList(){
		if(list==null) {list=new ArrayList<CustomType5>();}
		return list;
	}
}
