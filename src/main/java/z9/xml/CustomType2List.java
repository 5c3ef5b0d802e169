/*
 * Holds a list of CustomType2 values as the CustomType2List XML root, with each entry written as a
 * CustomType2 element through direct field access.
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
import z9.om.custom.CustomType2;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="CustomType2List")
@XmlType(name="CustomType2List",propOrder={"list"})
public class CustomType2List extends BaseTypedList<CustomType2> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="CustomType2", nillable=true)
	protected List<CustomType2> list;
	
	public CustomType2List() {
		super(CustomType2.class);
	}
	
	public CustomType2List(List<CustomType2> list) {
		super(CustomType2.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<CustomType2> getList(){
		if(list==null) {list=new ArrayList<CustomType2>();}
		return list;
	}
}
