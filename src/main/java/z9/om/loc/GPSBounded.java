package z9.om.loc;

/**
 * Type whose GPS position also carries a width and height extent around it.
 */
public interface GPSBounded extends GPSLocated {
    /** A GPS extent. */
    GPSExtent getGPSExtent();
    /**
     * Takes a GPSExtent, which may be null.
     */
    void setGPSExtent(GPSExtent t);
}
