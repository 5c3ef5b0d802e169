/*
 * Like the account-linked base, but it also carries a lazily loaded Partition. It does not inherit
 * from Versioned_ChangeTracked_AccountLinked, so it declares its own account property.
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
import z9.xml.PartitionRefAdapter;

@MappedSuperclass
@XmlType(name = "Versioned_ChangeTracked_Partitioned",
  propOrder = {"partition", "account"})
public abstract class Versioned_ChangeTracked_Partitioned extends Versioned_ChangeTracked
        implements Partitioned, AccountLinked {
  
  /**
   * Partition.
   */
  private Partition partition;
  // Mapped the same way as the account in Versioned_ChangeTracked_AccountLinked.
  private Account account;
  
  // Lazy many-to-one that PartitionRefAdapter writes to XML as a reference. It is hidden only
  // under the IDENTITY filter, and propOrder places it before account.
  @ApiDocumentation("Partition.")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(PartitionRefAdapter.class)
  @ExcludedByPropertyFilter(filters = PropertyFilter.IDENTITY)
  @Override
  public Partition getPartition() {
    return partition;
  }

  @Override
  public void setPartition(Partition partition) {
    this.partition = partition;
  }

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
