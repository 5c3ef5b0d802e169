/*
 * Embeddable pair of nullable Double sizes, width and height, that owning entities such as Loc
 * store in their own table as gpsWidth and gpsHeight columns and that XML writes as attributes,
 * width first.
 */
package z9.om.loc;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("A GPS extent, both in longitude and latitude.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Embeddable
@XmlRootElement(name = "GPSExtent", namespace = "minotro.com")
@XmlType(name = "GPSExtent", namespace = "minotro.com", propOrder = {
	"width",
	"height"
})
public class GPSExtent {
	@Override
	public String toString() {
		// Each part is appended only when its value is non-null, so width 0.5 and height 0.25 give
		// "GPSExtent [width=0.5, height=0.25]" and a fresh instance gives "GPSExtent []".
		StringBuilder builder = new StringBuilder();
		builder.append("GPSExtent [");
		if (width != null) {
			builder.append("width=");
			builder.append(width);
			builder.append(", ");
		}
		if (height != null) {
			builder.append("height=");
			builder.append(height);
		}
		builder.append("]");
		return builder.toString();
	}

	private Double width;
	private Double height;

	public GPSExtent() {
	}
	
	public GPSExtent(final Double width, final Double height) {
		this.width = width;
		this.height = height;
	}

	// A null source leaves both sizes null. Otherwise the Double references are shared, which is
	// harmless because Double is immutable.
	public GPSExtent(@CheckForNull final GPSExtent src) {
		if (src == null) {
			return;
		}
		this.width = src.width;
		this.height = src.height;
	}
	
	/** Width (same units as Longitude). */
	@ApiDocumentation("Width (same units as Longitude).")
	@Column(name = "gpsWidth")
	@XmlAttribute
	public Double getWidth() {
		return this.width;
	}
	public void setWidth(final Double v) {
		this.width = v;
	}
	
	/** Height (same units as Latitude). */
	@ApiDocumentation("Width (same units as Latitude).")
	@Column(name = "gpsHeight")
	@XmlAttribute
	public Double getHeight() {
		return this.height;
	}
	public void setHeight(final Double v) {
		this.height = v;
	}
}
