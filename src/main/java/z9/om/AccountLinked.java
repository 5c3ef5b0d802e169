/*
 * Common accessors for entities that point to one owning Account.
 */
package z9.om;

public interface AccountLinked {

    public Account getAccount();

    public void setAccount( final Account account );
}
