package z9.om.loc;

/**
 * Type that carries a single GPS position.
 */
public interface GPSLocated {
	/** A GPS location. */
	GPSLoc getGPSLoc();
	void setGPSLoc(GPSLoc l);
}
