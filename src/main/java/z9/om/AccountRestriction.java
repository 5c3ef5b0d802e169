/*
 * Describes an account restriction as an embeddable stored inside its owning entity: a set of
 * accounts plus invert and includeChildren flags. Besides the default constructor, one constructor
 * copies another restriction and one starts from a single Account. isEmpty reports whether the
 * restriction has no accounts and is not inverted.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.util.NullSafe;
import z9.xml.AccountRefAdapter;

@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "AccountRestriction", namespace = "minotro.com", propOrder = {
        "accounts",
        "invert",
        "includeChildren",
})
public class AccountRestriction {

    private Set<Account>  accounts         = new HashSet<>();
    private Boolean       invert;
    private Boolean       includeChildren;

    public AccountRestriction() {
    }

    // Copies src's accounts into this object's own fresh set, so later changes to either set leave
    // the other alone, though the Account objects themselves are shared. src.getAccounts() must be
    // non-null.
    public AccountRestriction( final @NonNull AccountRestriction src ) {
        accounts.addAll( src.getAccounts() );
        invert = src.getInvert();
        includeChildren = src.getIncludeChildren();
    }

    // invert is set to false explicitly, while includeChildren keeps whatever is passed, including
    // null.
    public AccountRestriction( final @NonNull Account account, final @CheckForNull Boolean includeChildren ) {
        accounts.add( account );
        invert = false;
        this.includeChildren = includeChildren;
    }

    @ManyToMany
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize( size = 64 )
    @XmlJavaTypeAdapter(value = AccountRefAdapter.class)
    public Set<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts( final Set<Account> accounts ) {
        this.accounts = accounts;
    }

    @ApiDocumentation("If true, invert the restriction.")
    @XmlAttribute
    public Boolean getInvert() {
        return invert;
    }

    public void setInvert( final Boolean invert ) {
        this.invert = invert;
    }

    @XmlAttribute
    public Boolean getIncludeChildren() {
        return includeChildren;
    }

    public void setIncludeChildren( final Boolean includeChildren ) {
        this.includeChildren = includeChildren;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        // For example, no accounts with invert null or false gives true, and no accounts with
        // invert true gives false. Any account at all gives false, and includeChildren never
        // affects the result.
        return ( accounts == null || accounts.isEmpty() ) && !NullSafe.equals( invert, true );
    }
}
