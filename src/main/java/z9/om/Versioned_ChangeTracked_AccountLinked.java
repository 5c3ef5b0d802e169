/*
 * Adds a lazily loaded many-to-one link to an Account on top of the versioned, change-tracked
 * base.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.xml.AccountRefAdapter;

@MappedSuperclass
@XmlType(name = "Versioned_ChangeTracked_AccountLinked", propOrder = "account")
public abstract class Versioned_ChangeTracked_AccountLinked extends Versioned_ChangeTracked
        implements AccountLinked {
  private Account account;
  
  /**
   * The account is loaded only when first accessed, and AccountRefAdapter writes it to XML as a
   * reference. Unlike the change-tracking properties, it is hidden only under the IDENTITY filter.
   */
  @ApiDocumentation("Account.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(AccountRefAdapter.class)
  @ExcludedByPropertyFilter(filters = PropertyFilter.IDENTITY)
  @Override
  public Account getAccount() {
    return account;
  }

  @Override
  public void setAccount(Account account) {
    this.account = account;
  }
}
