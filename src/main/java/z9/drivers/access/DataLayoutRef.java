/*
 * Embeddable, XML-bound reference that holds five values of a data layout: unid, name, layout
 * type, tag and uuid. It can be stored or serialized without the layout object itself. Both copy
 * constructors go through the setters, so either source fills the fields the same way. Each getter
 * is written as an XML attribute in the propOrder given on the type.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Embeddable;

import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.datalayout.DataLayoutType;

@Embeddable
@XmlType(name = "DataLayoutRef", propOrder = {"unid", "name", "layoutType",
		"tag", "uuid"})
public class DataLayoutRef implements IntUnique, Named, Taggable, Uuidable, Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 *	Unique identifier (UNID).
	 */
	private Integer unid;
	
	private String name;
	
	private DataLayoutType layoutType;
	
	private String tag;
	
	private String uuid;
	
	public DataLayoutRef() {
		
	}
	
	// Takes the five values from a full DataLayout as its getters return them, with no null checks
	// on them.
	public DataLayoutRef(@NonNull DataLayout src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setLayoutType(src.getLayoutType());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}
	
	// Copies another reference by assigning the five values its getters return.
	public DataLayoutRef(@NonNull DataLayoutRef src) {
		setUnid(src.getUnid());
		setName(src.getName());
		setLayoutType(src.getLayoutType());
		setTag(src.getTag());
		setUuid(src.getUuid());
	}

	@Override
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}

	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}

	@Override
	@XmlAttribute
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}


	@XmlAttribute
	public DataLayoutType getLayoutType() {
		return layoutType;
	}


	public void setLayoutType(DataLayoutType layoutType) {
		this.layoutType = layoutType;
	}

	@Override
	@XmlAttribute
	public String getTag() {
		return tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	@XmlAttribute
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
