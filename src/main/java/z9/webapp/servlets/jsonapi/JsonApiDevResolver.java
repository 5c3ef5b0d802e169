/*
 * Turns device-selecting request parameters into the set of devices the current user may act on.
 * getDevs builds a restriction from either an ancestor device (ancestorUnid, ancestorTag or
 * ancestorUuid, which take precedence) or a single device (unid, tag or uuid), and evaluates it
 * against the database. It then drops each device that has the wrong type, is refused by the
 * restriction enforcer, or has device actions disabled for a non-exempt action. An empty outcome
 * becomes a ForbiddenException, while missing, ambiguous or unresolvable parameters become
 * BadRequestExceptions. The single-device lookup is public and static, so other code can resolve
 * one device from the same parameters.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.db.IntUniqueComparator;
import z9.db.SessionHolder;
import z9.drivers.policy.ExpressionEvaluator;
import z9.meta.ObjectModel;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.actions.DevActionType;
import z9.util.HTTP;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.xml.DevRef;

public final class JsonApiDevResolver {
	private static final Logger logger = LogManager.getLogger(JsonApiDevResolver.class);

	/**
	 * Supplies the DbFacade that getDevs wraps, together with the caller's session, for expression
	 * evaluation.
	 */
	private final JsonServletCore core;

	public JsonApiDevResolver(@NonNull final JsonServletCore core) {
		this.core = core;
	}

	/**
	 * devTypes lists the acceptable types. If none are given, every device fails the type check
	 * below, so the call always ends in ForbiddenException.
	 */
	public Set<Dev> getDevs(HttpServletRequest request, WebAppAuthenticatedUser webAppAuthenticatedUser, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session, DevActionType devActionType, DevType... devTypes) throws Exception {
		final GeneralDevRestriction r = getGeneralDevRestrictionFromParameters(request, session, devTypes);

		if (logger.isDebugEnabled()) logger.debug(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getDevs: " + Logging.generalDevRestrictionToString(r));

		final Set<Dev> devs;
		try {
			// A Hibernate ObjectNotFoundException during evaluation is logged with the offending
			// restriction and rethrown as a BadRequestException.
			devs = ExpressionEvaluator.getDevs(r, new SessionHolder(core.dbFacade, session));
		} catch (final ObjectNotFoundException e) {
			logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getDevs: offending restriction" + Logging.generalDevRestrictionToString(r));
			logger.warn(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getDevs: " + e);
			throw new BadRequestException(e);
		}

		// The TreeSet orders and deduplicates by IntUniqueComparator. When two devices compare as
		// equal, only the first one added is kept.
		final Set<Dev> allowedDevs = new TreeSet<>(new IntUniqueComparator());

		final Set<DevType> devTypesSet = new HashSet<>();
		Collections.addAll(devTypesSet, devTypes);

		// Checks run in a fixed order: type, then the enforcer's permission, then the disabled
		// flag. Each rejected device is logged and skipped rather than failing the whole request.
		for (final Dev dev : devs) {
			if (!devTypesSet.contains(dev.getDevType())) {
				logger.warn("{}Dev not of expected type: {}, expected: [{}]", JsonServletCore.logPrefix(webAppAuthenticatedUser), new DevRef(dev), devTypesSet.isEmpty() ? "" : devTypesSet.stream().map(Enum::name).collect(Collectors.joining(", ")));
				continue;
			}

			if (!webAppRestrictionEnforcer.allowDevAction(dev, devActionType)) {
				logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "Dev not allowed, skipping: " + new DevRef(dev));
				continue;
			}

			// A null disabled flag counts as enabled. Only an explicit true blocks the device, and
			// only for actions outside the exempt door actions.
			if (NullSafe.equals(dev.getDevConfig().getDevActionsDisabled(), true) && !allowEvenIfDevActionsDisabled(devActionType)) {
				logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "DevActionsDisabled, skipping: " + new DevRef(dev));
				continue;
			}

			allowedDevs.add(dev);
		}

		// Filtering everything out is reported as forbidden rather than as an empty result. This
		// includes the case where evaluation returned no devices.
		if (allowedDevs.isEmpty()) {
			logger.info(JsonServletCore.logPrefix(webAppAuthenticatedUser) + "getDevs: allowedDevs.isEmpty()");
			throw new ForbiddenException();
		}

		return allowedDevs;
	}

	@NonNull
	private GeneralDevRestriction getGeneralDevRestrictionFromParameters(HttpServletRequest request, Session session, DevType... devTypes) throws Exception {
		// Ancestor parameters win. If any ancestor parameter is present, the plain unid, tag and
		// uuid parameters are never read.
		if (hasAncestorDevFromParameters(request)) {
			logger.info("getGeneralDevRestrictionFromParameters: hasAncestorDevFromParameters");
			final Dev ancestorDev = getAncestorDevFromParameters(request, session, devTypes);
			logger.info("getGeneralDevRestrictionFromParameters: ancestorDev: " + new DevRef(ancestorDev));
			final GeneralDevRestriction r = new GeneralDevRestriction();
			// The restriction combines the ancestor device with every requested type. getDevs then
			// checks the type again for each returned device.
			r.getDevAncestorRestriction().setDevAncestor(ancestorDev);
			for (final DevType t : devTypes) r.getDevTypeRestriction().getDevTypes().add(t);
			return r;
		}
		// Otherwise, one device resolved from unid, tag or uuid is passed to the restriction's
		// constructor, and any lookup failure surfaces as a BadRequestException.
		return new GeneralDevRestriction(getDevFromParameters(request, session, devTypes));
	}

	private boolean hasAncestorDevFromParameters(HttpServletRequest request) throws Exception {
		// -1 is the absent marker for the unid, so a request with ancestorUnid=-1 is treated the
		// same as one that leaves it out.
		final int unid = HTTP.getOptionalIntegerParameter(request, "ancestorUnid", -1);
		final String tag = HTTP.getOptionalStringParameter(request, "ancestorTag", null);
		final String uuid = HTTP.getOptionalStringParameter(request, "ancestorUuid", null);

		return unid != -1 || tag != null || uuid != null;
	}

	@NonNull
	private Dev getAncestorDevFromParameters(HttpServletRequest request, Session session, DevType... devTypes) throws Exception {
		return getAncestorDevFromParameters(request, session, Dev.class, devTypes);
	}

	@NonNull
	private <T extends Dev> T getAncestorDevFromParameters(HttpServletRequest request, Session session, Class<T> clazz, DevType... devTypes) throws Exception {
		final int unid = HTTP.getOptionalIntegerParameter(request, "ancestorUnid", -1);
		final String tag = HTTP.getOptionalStringParameter(request, "ancestorTag", null);
		final String uuid = HTTP.getOptionalStringParameter(request, "ancestorUuid", null);

		// Exactly one of the three parameters must be given. None fails here; ancestorUnid=5
		// together with ancestorTag=x gives idCount 2 and fails just below.
		if (unid == -1 && tag == null && uuid == null) throw new BadRequestException("Expected either parameter ancestorUnid or ancestorTag or ancestorUuid");

		int idCount = 0;
		if (unid != -1) idCount++;
		if (tag != null) idCount++;
		if (uuid != null) idCount++;
		if (idCount > 1) throw new BadRequestException("Expected only one parameter: ancestorUnid, ancestorTag, or ancestorUuid");

		//
		// unid
		//
		if (unid != -1) {
			// Session.get returns null for an unknown id, which is reported as a bad request. The
			// loaded object passes through ObjectModel.deProxy before the unchecked cast to T, and
			// unlike the tag and uuid paths, this path does not call matchDevType.
			final T result = (T) ObjectModel.deProxy(session.get(clazz, unid));
			if (result == null) throw new BadRequestException("No Dev found for ancestorUnid: " + unid);
			return result;
		}

		//
		// tag
		//
		if (tag != null) {
			final Dev result = DbFacade.findDevByTag(session, tag);
			if (result == null) throw new BadRequestException("No Dev found for tag: " + tag);
			// A device found by tag is accepted only when its DevType is one of devTypes. With no
			// devTypes, it is always rejected.
			if (!matchDevType(result.getDevType(), devTypes)) throw new BadRequestException(String.format("%s with tag is has DevType %s: %s", Dev.class.getSimpleName(), result.getDevType(), tag));
			return (T) result;
		}

		//
		// uuid
		//
		if (uuid != null) {
			final Dev result = DbFacade.findDevByUuid(session, uuid);
			if (result == null) throw new BadRequestException("No Dev found for uuid: " + uuid);
			if (!matchDevType(result.getDevType(), devTypes)) throw new BadRequestException(String.format("%s with uuid is has DevType %s: %s", Dev.class.getSimpleName(), result.getDevType(), uuid));
			return (T) result;
		}

		// After the checks above, exactly one identifier is set and one branch has returned or
		// thrown. This throw only satisfies the compiler's need for a return or throw.
		throw new RuntimeException();
	}

	@NonNull
	public static Dev getDevFromParameters(HttpServletRequest request, Session session, DevType... devTypes) throws Exception {
		return getDevFromParameters(request, session, Dev.class, devTypes);
	}

	@NonNull
	public static <T extends Dev> T getDevFromParameters(HttpServletRequest request, Session session, Class<T> clazz, DevType... devTypes) throws Exception {
		// Applies the same rules as the ancestor lookup, but reads the unid, tag and uuid
		// parameters. Because it is static, it needs no resolver instance.
		final int unid = HTTP.getOptionalIntegerParameter(request, "unid", -1);
		final String tag = HTTP.getOptionalStringParameter(request, "tag", null);
		final String uuid = HTTP.getOptionalStringParameter(request, "uuid", null);

		if (unid == -1 && tag == null && uuid == null) throw new BadRequestException("Expected either parameter unid or tag or uuid");

		//
		// make sure only one parameter was present
		//
		int idCount = 0;
		if (unid != -1) idCount++;
		if (tag != null) idCount++;
		if (uuid != null) idCount++;
		if (idCount > 1) throw new BadRequestException("Expected only one parameter: unid, tag, or uuid");

		//
		// unid
		//
		if (unid != -1) {
			// Here the result of Session.get is used as is, without ObjectModel.deProxy, and the
			// DevType is not checked on this path.
			final T result = session.get(clazz, unid);
			if (result == null) throw new BadRequestException("No Dev found for unid: " + unid);
			return result;
		}

		//
		// tag
		//
		if (tag != null) {
			final Dev result = DbFacade.findDevByTag(session, tag);
			if (result == null) throw new BadRequestException("No Dev found for tag: " + tag);
			if (!matchDevType(result.getDevType(), devTypes)) throw new BadRequestException(String.format("%s with tag is has DevType %s: %s", Dev.class.getSimpleName(), result.getDevType(), tag));
			return (T) result;
		}

		//
		// uuid
		//
		if (uuid != null) {
			final Dev result = DbFacade.findDevByUuid(session, uuid);
			if (result == null) throw new BadRequestException("No Dev found for uuid: " + uuid);
			if (!matchDevType(result.getDevType(), devTypes)) throw new BadRequestException(String.format("%s with uuid is has DevType %s: %s", Dev.class.getSimpleName(), result.getDevType(), uuid));
			return (T) result;
		}

		throw new RuntimeException();
	}

	/**
	 * Only these three door actions still run on a device whose actions are disabled. The default
	 * branch refuses every other DevActionType constant.
	 */
	private static boolean allowEvenIfDevActionsDisabled(@NonNull DevActionType devActionType) {
		return switch (devActionType) {
			case DOOR_RESYNC, DOOR_FORGET, DOOR_SOFTWARE_UPDATE -> true;
			default -> false;
		};
	}

	/**
	 * Compares enum constants by identity. An empty devTypes matches nothing, so the tag and uuid
	 * lookups then always fail.
	 */
	private static boolean matchDevType(DevType t, DevType... devTypes) {
		for (final DevType devType : devTypes) {
			if (t == devType) return true;
		}
		return false;
	}
}
