/*
 * Common accessors for types that hold an AccountRestriction.
 */
package z9.om;

public interface AccountRestricted {

    public AccountRestriction getAccountRestriction();

    public void setAccountRestriction( final AccountRestriction ar );
}
