/*
 * Holds the set of location references a privilege binding is limited to, built from a
 * LocRestriction or copied from another instance.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ManyToMany;

import z9.db.DbFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.LocRestriction;
import z9.om.evt.EvtLocRef;
import z9.om.loc.Loc;

@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class  WebAppLocRestriction
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  private Set<EvtLocRef> locs = new HashSet<>();

  public WebAppLocRestriction(){}

  public WebAppLocRestriction(LocRestriction val) {

    // The restriction's locations go into a fresh set first, so expandRecursively works on this
    // set and not on the collection returned by getLocs.
    Set<Loc> restrictionList = new HashSet<>();
    restrictionList.addAll(val.getLocs());

    // A null nonRecursive flag counts as false, so expansion is the default and only an explicit
    // true skips it.
    boolean nonRecursive = z9.util.NullSafe.equals(val.getNonRecursive(), true);
    if (!nonRecursive) {
      DbFacade.expandRecursively(restrictionList);
    }

    for (Loc loc : restrictionList) {
      this.locs.add(new EvtLocRef(loc));
    }
  }

  /**
   * Fills this instance's own new set with a new EvtLocRef per element, so edits to this set do
   * not reach the source's set.
   */
  public WebAppLocRestriction(WebAppLocRestriction val) { // copy constructor
    for (EvtLocRef loc : val.getLocs()) {
      this.locs.add(new EvtLocRef(loc));
    }
  }

  @ManyToMany
  public Set<EvtLocRef> getLocs() {
    return locs;
  }
  public void setLocs(Set<EvtLocRef> locs) {
    this.locs = locs;
  }

  @Override
  public String toString() {
    return "WebAppLocRestriction[locs=" + this.locs + "]";
  }
}
