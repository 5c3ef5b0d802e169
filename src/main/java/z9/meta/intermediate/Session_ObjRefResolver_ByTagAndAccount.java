/*
 * Resolves an ObjRef by tag, like the tag-only resolver, but limits the search to one account when
 * an account id was given at construction. The same tag and Taggable checks run before any query.
 */
package z9.meta.intermediate;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Taggable;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class Session_ObjRefResolver_ByTagAndAccount implements ObjRefResolver {
    private final Session session;
    /**
     * May be null; resolve then uses the tag-only DbFacade lookup with no account filter.
     */
    private final Integer accountUnid;

    public Session_ObjRefResolver_ByTagAndAccount(@NonNull Session session, Integer accountUnid) {
        this.session = session;
        this.accountUnid = accountUnid;
    }

    @Override
    public Object resolve(ObjectModel om, ObjRef ref) throws UnresolvableObjRefException {
        // check parameters
        if (ref.tag == null)
            throw new UnresolvableObjRefException("No tag", ref);
        if (!Taggable.class.isAssignableFrom(ref.clazz))
            throw new UnresolvableObjRefException("Not taggable", ref);

        // load stub and return
        Object result;
        if (accountUnid != null)
            result = DbFacade.findByTagAndAccount(session, ref.clazz, ref.tag, accountUnid);
        else
            result = DbFacade.findByTag(session, ref.clazz, ref.tag);
        // The message includes accountUnid, or "null" when unset, so a failed lookup shows which
        // scope was searched.
        if (result == null)
            throw new UnresolvableObjRefException("Failed to get in session, accountUnid=" + accountUnid, ref);
        return result;
    }
}
