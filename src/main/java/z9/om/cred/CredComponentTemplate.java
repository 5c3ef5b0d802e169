package z9.om.cred;

/**
 * Template for a CredComponent, as held by a CredTemplate.
 */
public interface CredComponentTemplate
{
   /** Whether the component is required, optional, or absent. */
   CredComponentPresence getCredComponentPresence();
   /**
    * This counterpart of getCredComponentPresence takes ABSENT, OPTIONAL or REQUIRED.
    */
   void setCredComponentPresence(CredComponentPresence credComponentPresence);
}
