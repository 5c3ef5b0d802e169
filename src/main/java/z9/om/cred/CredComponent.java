package z9.om.cred;

/**
 * A component of a Cred, such as its card/PIN or its username/password.
 */
public interface CredComponent
{
   /** True when no part of the component is set. */
   boolean isEmpty();
}
