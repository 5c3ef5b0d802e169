package z9.webapp.auth.apitoken;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The set of Z9 developer-authorization tokens (by JWT id) and developer ids that this install
 * should refuse.
 *
 * <p>Immutable; {@link #isBlocked} is side-effect free so it can sit on the verify path.
 */
public final class ApiAuthorizationBlocklist {
	/** An always-empty (blocks nothing) instance. */
	public static final ApiAuthorizationBlocklist EMPTY = new ApiAuthorizationBlocklist(
			Collections.<String> emptySet(), Collections.<String> emptySet());

	/** Revoked specific tokens, keyed by the JWT id (the "jti" claim). */
	@NonNull
	private final Set<String> blockedTokenIds;
	/** Revoked developers, keyed by the developer id (the "sub" claim). */
	@NonNull
	private final Set<String> blockedDeveloperIds;

	/**
	 * Ctor.
	 *
	 * @param blockedTokenIds     revoked token ids (jti) - copied
	 * @param blockedDeveloperIds revoked developer ids (sub) - copied
	 */
	public ApiAuthorizationBlocklist(@NonNull Set<String> blockedTokenIds, @NonNull Set<String> blockedDeveloperIds) {
		// Defensive copies wrapped read-only, so later changes to the caller's sets never alter
		// this blocklist; a null set fails here.
		this.blockedTokenIds = Collections.unmodifiableSet(new HashSet<>(blockedTokenIds));
		this.blockedDeveloperIds = Collections.unmodifiableSet(new HashSet<>(blockedDeveloperIds));
	}

	/**
	 * @param tokenId     the presented token's jti claim (may be null if absent from the token)
	 * @param developerId the presented token's sub claim (may be null if absent from the token)
	 * @return true if the token OR its developer is blocklisted
	 */
	public boolean isBlocked(@CheckForNull String tokenId, @CheckForNull String developerId) {
		// Null ids never match, so a token without a jti or sub can be blocked only through the
		// other id.
		if (tokenId != null && blockedTokenIds.contains(tokenId))
			return true;
		if (developerId != null && blockedDeveloperIds.contains(developerId))
			return true;
		return false;
	}

	/** @return true if this blocklist blocks nothing; false otherwise. */
	public boolean isEmpty() {
		return blockedTokenIds.isEmpty() && blockedDeveloperIds.isEmpty();
	}

}
