/*
 * Holds a list of CustomType3 values as the CustomType3List XML root, with each entry written as a
 * CustomType3 element through direct field access.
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
import z9.om.custom.CustomType3;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType3List")
@XmlType(name="CustomType3List",propOrder={"list"})
public class CustomType3List extends BaseTypedList<CustomType3> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType3", nillable=true)
	protected List<CustomType3> list;
	
	public CustomType3List() {
		super(CustomType3.class);
	}
	
	public CustomType3List(List<CustomType3> list) {
		super(CustomType3.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType3> getList(){
		if(list==null) {list=new ArrayList<CustomType3>();}
		return list;
	}
}
