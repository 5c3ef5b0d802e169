/*
 * Holds a list of DataFormat values as the DataFormatList XML root, with each entry written as a
 * DataFormat element through direct field access.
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
import z9.om.cred.dataformat.DataFormat;

@NoObfuscate
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="DataFormatList")
@XmlType(name="DataFormatList",propOrder={"list"})
public class DataFormatList extends BaseTypedList<DataFormat> {
	// Setting nillable=true keeps null entries as nil-marked elements instead of dropping them.
	@XmlElement(name="DataFormat", nillable=true)
	protected List<DataFormat> list;
	
	public DataFormatList() {
		super(DataFormat.class);
	}
	
	public DataFormatList(List<DataFormat> list) {
		super(DataFormat.class);
		this.list=list;
	}
	
	// Creates an empty ArrayList on the first call if none was set, then returns that same stored
	// list, so callers can add to it directly.
	@Override
	public List<DataFormat> getList(){
		if(list==null) {list=new ArrayList<DataFormat>();}
		return list;
	}
}
