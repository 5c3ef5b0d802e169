/*
 * Names the two panel sides; CredDesign.getPanel compares each panel's type with one of these by
 * identity and returns the first match, or null.
 */
package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Type of CredDesignPanel (front/back).
 */
@ApiDocumentation("Type of CredDesignPanel (front/back).")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@XmlType(name="CredDesignPanelType",namespace="minotro.com")
public enum CredDesignPanelType {
	@ApiDocumentation("Front.")
	FRONT,
	
	@ApiDocumentation("Back.")
	BACK;
	
}
