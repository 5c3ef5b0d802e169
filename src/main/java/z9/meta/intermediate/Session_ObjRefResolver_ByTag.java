/*
 * Resolves an ObjRef to a persistent object by looking up its tag through DbFacade in the
 * Hibernate session given at construction. The ref must carry a tag, and its class must implement
 * Taggable. Any failure, including a lookup that finds nothing, is raised as
 * UnresolvableObjRefException, so callers never receive null.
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
public class Session_ObjRefResolver_ByTag implements ObjRefResolver {
    private final Session session;

    public Session_ObjRefResolver_ByTag(@NonNull Session session) {
        this.session = session;
    }

    @Override
    public Object resolve(ObjectModel om, ObjRef ref) throws UnresolvableObjRefException {
        // check parameters
        if (ref.tag == null)
            throw new UnresolvableObjRefException("No tag", ref);
        if (!Taggable.class.isAssignableFrom(ref.clazz))
            throw new UnresolvableObjRefException("Not taggable", ref);

        // load stub and return
        Object result = DbFacade.findByTag(session, ref.clazz, ref.tag);
        // An absent row comes back as null and is turned into an exception here.
        if (result == null)
            throw new UnresolvableObjRefException("Failed to get in session", ref);
        return result;
    }
}
