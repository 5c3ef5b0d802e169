/*
 * Holds the set of account references a privilege binding is limited to. It is built either from
 * an AccountRestriction, where an inverted restriction is rejected rather than converted, or by
 * copying another instance.
 */
package z9.webapp.auth;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ManyToMany;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.evt.EvtAccountRef;

@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
public class  WebAppAccountRestriction
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Starts empty, so a default-constructed restriction holds no accounts. setAccounts swaps in the
   * caller's set itself, so later edits to that set show up here.
   */
  private Set<EvtAccountRef> accounts = new HashSet<>();

  public WebAppAccountRestriction(){}

  public WebAppAccountRestriction(AccountRestriction val) {

    // NullSafe.equals treats a null invert flag as false, so only an explicit true throws.
    boolean invert = z9.util.NullSafe.equals(val.getInvert(), true);
    if (invert) throw new IllegalArgumentException(
        "invert not supported on AccountRestriction for WebAppAccountRestriction");

    for (Account account : val.getAccounts()) {
      this.accounts.add(new EvtAccountRef(account));
    }
  }

  /**
   * Fills this instance's own new set with a new EvtAccountRef per element, so clearing or adding
   * to this set does not alter the source's set.
   */
  public WebAppAccountRestriction(WebAppAccountRestriction val) { // copy constructor
    for (EvtAccountRef account : val.getAccounts()) {
      this.accounts.add(new EvtAccountRef(account));
    }
  }

  @ManyToMany
  public Set<EvtAccountRef> getAccounts() {
    return accounts;
  }
  public void setAccounts(Set<EvtAccountRef> accounts) {
    this.accounts = accounts;
  }

  @Override
  public String toString() {
    return "WebAppAccountRestriction[accounts=" + this.accounts + "]";
  }
}
