/*
 * Holds a list of CustomType4 values as the CustomType4List XML root, with each entry written as a
 * CustomType4 element through direct field access.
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
import z9.om.custom.CustomType4;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType4List")
@XmlType(name="CustomType4List",propOrder={"list"})
public class CustomType4List extends BaseTypedList<CustomType4> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType4", nillable=true)
	protected List<CustomType4> list;
	
	public CustomType4List() {
		super(CustomType4.class);
	}
	
	public CustomType4List(List<CustomType4> list) {
		super(CustomType4.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType4> getList(){
		if(list==null) {list=new ArrayList<CustomType4>();}
		return list;
	}
}
