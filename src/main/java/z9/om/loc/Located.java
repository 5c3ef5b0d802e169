/*
 * Contract for objects tied to a single Loc through accessors.
 */
package z9.om.loc;

public interface Located {
    /** A Location. */
    Loc getLoc();
    void setLoc(Loc l);
}
