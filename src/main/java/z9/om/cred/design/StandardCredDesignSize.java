/*
 * Fixed printable card sizes, each carrying its units, width and height as public final fields set
 * once by the constructor.
 */
package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * A standard size of a CredDesign.
 */
@ApiDocumentation("A standard size of a CredDesign.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@XmlType(name="StandardCredDesignSize",namespace="minotro.com")
public enum StandardCredDesignSize {
	
	/**
	 * The constructor stores INCHES, 3.4 and 2.15, so width 3.4 and height 2.15 are read in
	 * inches, matching the label.
	 */
	@ApiDocumentation("CR-80 (3.4in x 2.15in).")
	CR80(CredDesignUnits.INCHES,3.4d,2.15d);
	
	public final CredDesignUnits units;
	public final double width;
	public final double height;
	
	private StandardCredDesignSize(CredDesignUnits units, double width, double height) {
		this.units = units;
		this.width = width;
		this.height = height;
	}
}
