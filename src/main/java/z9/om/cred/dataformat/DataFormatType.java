/*
 * Pairs each data format kind with its concrete DataFormat subclass, so code holding a
 * DataFormatType can reach the matching class. ANSI_ISO_BCD and SMART are left out of
 * serialization under NO_MAGSTRIPE and NO_SMART_CARD respectively.
 */
package z9.om.cred.dataformat;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.dataformat.bcd.AnsiIsoBcdFormat;
import z9.om.cred.dataformat.binary.BinaryFormat;
import z9.om.cred.dataformat.smart.SmartFormat;

@ApiDocumentation("Identifies a type (subclass) of DataFormat.")
@Community
@XmlType(name="DataFormatType", namespace="minotro.com")
public enum DataFormatType {
	@ApiDocumentation("ANSI/ISO BCD format, "
			+"A.K.A. ABA Track II "
			+"Magstripe")
	@SerializationConditional(exclude = "NO_MAGSTRIPE")
	ANSI_ISO_BCD(AnsiIsoBcdFormat.class),
	@ApiDocumentation("Binary format, used for Wiegand, etc.")
	@Community
	BINARY(BinaryFormat.class),
	@ApiDocumentation("Data for use on a smart card sector/page/block/file/application.")
	@SerializationConditional(exclude = "NO_SMART_CARD")
	SMART(SmartFormat.class);
	
	/**
	 * Set once per constant from the constructor and never changed. For example, BINARY always
	 * maps to BinaryFormat.
	 */
	private final Class<? extends DataFormat> dataFormatClass;
	DataFormatType(Class<? extends DataFormat> dataFormatClass){
		this.dataFormatClass = dataFormatClass;
	}
	public Class<? extends DataFormat> getDataFormatClass() {
		return dataFormatClass;
	}

}
