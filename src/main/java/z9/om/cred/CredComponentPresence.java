package z9.om.cred;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

/**
 * Persisted by ordinal, so the constants keep their order: each one is weaker than the next.
 */
@ApiDocumentation("Whether a credential component, or a part of one, is required, optional, or absent.")
@Community
@XmlType(name = "CredComponentPresence", namespace = "minotro.com")
public enum CredComponentPresence
{
   /**
    * ABSENT must stay first and REQUIRED last, because correctedFor compares presences by
    * declaration order.
    */
   @ApiDocumentation("Must not be present.")
   @Community
   ABSENT,
   @ApiDocumentation("May be present.")
   @Community
   OPTIONAL,
   @ApiDocumentation("Must be present.")
   @Community
   REQUIRED;

   /**
    * The presence of a part of a component, limited by the presence of the whole component: a part
    * cannot be more present than its component, so REQUIRED within an OPTIONAL component becomes
    * OPTIONAL, and anything within an ABSENT component becomes ABSENT. A null presence stays null
    * and a null component presence leaves the presence unchanged.
    */
   @CheckForNull
   public static CredComponentPresence correctedFor(@CheckForNull CredComponentPresence presence,
                                                    @CheckForNull CredComponentPresence componentPresence)
   {
      if (presence == null || componentPresence == null) {
         return presence;
      }
      // The weaker of the two wins. For example, REQUIRED (ordinal 2) in an OPTIONAL component
      // (ordinal 1) gives OPTIONAL, and OPTIONAL in a REQUIRED component stays OPTIONAL.
      return presence.compareTo(componentPresence) > 0 ? componentPresence : presence;
   }
}
