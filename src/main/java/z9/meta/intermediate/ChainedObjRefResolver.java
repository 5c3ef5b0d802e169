package z9.meta.intermediate;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * ChainedObjRefResolver
 * 
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class ChainedObjRefResolver implements ObjRefResolver {

	private static final Logger logger = LogManager
			.getLogger(ChainedObjRefResolver.class);
	private final List<ObjRefResolver> list = new ArrayList<ObjRefResolver>();

	/**
	 * Constructor allowing users to add in their own resolvers
	 */
	public ChainedObjRefResolver() {
		super();
	}

	/**
	 * Add a resolver
	 * 
	 * @param resolver
	 *            Resolver to add
	 * @return this for pattern-style calling
	 */
	public ChainedObjRefResolver add(ObjRefResolver resolver) {
		this.list.add(resolver);
		return this;
	}

	/**
	 * Constructor which allows more than one resolver to be specified
	 * 
	 * @param resolvers
	 *            Any number of resolvers to be chained together
	 */
	public ChainedObjRefResolver(ObjRefResolver... resolvers) {
		super();
		for (ObjRefResolver resolver : resolvers) {
			this.add(resolver);
		}
	}

	/**
	 * @see z9.meta.intermediate.ObjRefResolver#resolve(z9.meta.ObjectModel,
	 *      z9.meta.intermediate.ObjRef)
	 */
	@Override
	public Object resolve(ObjectModel om, ObjRef ref)
			throws UnresolvableObjRefException {
		// Failures are only kept to be logged at warn if the whole chain fails; a later success
		// discards them silently.
		final List<UnresolvableObjRefException> exceptions = new ArrayList<UnresolvableObjRefException>();
		// An empty chain fails at once rather than reaching the generic "All resolvers failed"
		// error.
		if (this.list.isEmpty()) {
			throw new UnresolvableObjRefException("No resolvers", ref);
		}
		// Order matters: the first resolver to succeed wins, so list more specific or cheaper
		// resolvers first. A null result from a resolver is returned as a success.
		for (ObjRefResolver resolver : this.list) {
			try {
				Object result = resolver.resolve(om, ref);
				return result;
			} catch (UnresolvableObjRefException e) {
				if (logger.isTraceEnabled()) {
					logger.trace(e, e);
				}
				exceptions.add(e);
			}
		}
		for (UnresolvableObjRefException e : exceptions) {
			logger.warn(e, e);
		}
		// The new exception carries no cause; the individual failures only appear in the warn log
		// above.
		throw new UnresolvableObjRefException(
				"All resolvers failed to resolve", ref);
	}

}
