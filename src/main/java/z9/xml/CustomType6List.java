/*
 * Holds a list of CustomType6 values as the CustomType6List XML root, with each entry written as a
 * CustomType6 element through direct field access.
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
import z9.om.custom.CustomType6;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType6List")
@XmlType(name="CustomType6List",propOrder={"list"})
public class CustomType6List extends BaseTypedList<CustomType6> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType6", nillable=true)
	protected List<CustomType6> list;
	
	public CustomType6List() {
		super(CustomType6.class);
	}
	
	public CustomType6List(List<CustomType6> list) {
		super(CustomType6.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType6> getList(){
		if(list==null) {list=new ArrayList<CustomType6>();}
		return list;
	}
}
