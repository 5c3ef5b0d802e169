package z9.om.loc;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

/**
 * An embeddable with gps-prefixed columns, so the owning table holds the three values directly.
 */
@ApiDocumentation("A GPS location: longitude, latitude, and altitude.")
@Embeddable
@XmlRootElement(name = "GPSLoc", namespace = "minotro.com")
@XmlType(name = "GPSLoc", namespace = "minotro.com", propOrder = {
	"longitude",
	"latitude",
	"altitude"
})
public class GPSLoc implements Serializable {
	// Embedded in Serializable refs such as EvtLocRef, so it must be Serializable too.
	private static final long serialVersionUID = 1L;

	// Only non-null parts are printed, so an empty location prints "GPSLoc []".
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GPSLoc [");
		// Example: with longitude 1.5 and latitude 2.0 set, and altitude null, the output is
		// "GPSLoc [longitude=1.5, latitude=2.0, ]".
		if (longitude != null) {
			builder.append("longitude=");
			builder.append(longitude);
			builder.append(", ");
		}
		if (latitude != null) {
			builder.append("latitude=");
			builder.append(latitude);
			builder.append(", ");
		}
		if (altitude != null) {
			builder.append("altitude=");
			builder.append(altitude);
		}
		builder.append("]");
		return builder.toString();
	}

	// All parts are nullable Doubles, so a location may be partly set.
	private Double longitude;
	private Double latitude;
	private Double altitude;

	// This constructor is needed for embedding and binding, and all parts start null.
	public GPSLoc() {
	}

	// A null source gives a location with all parts null rather than throwing.
	public GPSLoc(@CheckForNull final GPSLoc src) {
		if (src == null) {
			return;
		}
		// Double is immutable, so sharing the references gives a copy that no later change to src
		// can affect.
		this.longitude = src.longitude;
		this.latitude = src.latitude;
		this.altitude = src.altitude;
	}

	/** Longitude (degrees). */
	@ApiDocumentation("Longitude (degrees).")
	@Column(name = "gpsLongitude")
	@XmlAttribute
	public Double getLongitude() {
		return this.longitude;
	}
	// The value is stored as given, null included. No degree range is enforced here or by
	// validation.
	public void setLongitude(final Double v) {
		this.longitude = v;
	}

	/** Latitude (degrees). */
	@ApiDocumentation("Latitude (degrees).")
	@Column(name = "gpsLatitude")
	@XmlAttribute
	public Double getLatitude() {
		return this.latitude;
	}
	public void setLatitude(final Double v) {
		this.latitude = v;
	}

	/** Altitude (meters). */
	@ApiDocumentation("Altitude (meters).")
	@Column(name = "gpsAltitude")
	@XmlAttribute
	public Double getAltitude() {
		return this.altitude;
	}
	public void setAltitude(final Double v) {
		this.altitude = v;
	}
}
