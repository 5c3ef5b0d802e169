/*
 * Lets a type expose its ThreatLvlRestriction through a paired getter and setter.
 */
package z9.om.dev.state;

public interface ThreatLvlRestricted {

    public ThreatLvlRestriction getThreatLvlRestriction();

    public void setThreatLvlRestriction(ThreatLvlRestriction threatLvlRestriction);
}
