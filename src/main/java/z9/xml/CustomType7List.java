/*
 * Holds a list of CustomType7 values as the CustomType7List XML root, with each entry written as a
 * CustomType7 element through direct field access.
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
import z9.om.custom.CustomType7;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType7List")
@XmlType(name="CustomType7List",propOrder={"list"})
public class CustomType7List extends BaseTypedList<CustomType7> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType7", nillable=true)
	protected List<CustomType7> list;
	
	public CustomType7List() {
		super(CustomType7.class);
	}
	
	public CustomType7List(List<CustomType7> list) {
		super(CustomType7.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType7> getList(){
		if(list==null) {list=new ArrayList<CustomType7>();}
		return list;
	}
}
