package z9.om.cred.design;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * A custom size of a CredDesign.
 */
@ApiDocumentation("A custom size of a CredDesign.")
@SerializationConditional(exclude="NO_DATA_CRED_DESIGN")
@Embeddable
@XmlType(name="CustomCredDesignSize",namespace="minotro.com",propOrder={"units","width","height"})
public class CustomCredDesignSize {

	// All three fields are nullable wrappers; when every field is null Hibernate may load the
	// whole embedded size as null.
	private CredDesignUnits units;
	// Measured in units; no range check, so zero or negative values are accepted.
	private Double width;
	private Double height;
	
	/**
	 * Units in which width and height are measured.
	 * @return The units.
	 */
	@ApiDocumentation("Units in which width and height are measured.")
	@XmlAttribute
	public CredDesignUnits getUnits() {
		return units;
	}
	
	/**
	 * Set the units.
	 * @param units The units.
	 */
	public void setUnits(CredDesignUnits units) {
		this.units = units;
	}
	
	/**
	 * Width of the design in (units).
	 * @return The width.
	 */
	@ApiDocumentation("Width of the design in (units).")
	@XmlAttribute
	public Double getWidth() {
		return width;
	}

	/**
	 * Set the width.
	 * @param width The width.
	 */
	public void setWidth(Double width) {
		this.width = width;
	}

	/**
	 * Height of the design in (units).
	 * @return The height.
	 */
	@ApiDocumentation("Height of the design in (units).")
	@XmlAttribute
	public Double getHeight() {
		return height;
	}

	/**
	 * Set the height.
	 * @param height The height.
	 */
	public void setHeight(Double height) {
		this.height = height;
	}

}
