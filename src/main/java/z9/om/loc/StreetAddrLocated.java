package z9.om.loc;

/**
 * Type that carries a single street address.
 */
public interface StreetAddrLocated {
    /** A street address. */
    StreetAddr getStreetAddr();
    void setStreetAddr(StreetAddr a);
}
