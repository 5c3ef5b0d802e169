package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Units of measurement used within a CredDesign, for size for example.
 */
@ApiDocumentation("Units of measurement used within a CredDesign, for size for example.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@XmlType(name="CredDesignUnits",namespace="minotro.com")
public enum CredDesignUnits {
	/**
	 * Constant names form the serialized values, so renaming them changes the stored and exchanged
	 * data.
	 */
	@ApiDocumentation("Millimeters.")
	MILLIMETERS,

	@ApiDocumentation("Inches.")
	INCHES;
	
}
