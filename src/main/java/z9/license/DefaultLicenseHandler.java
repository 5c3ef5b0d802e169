/*
 * Checks the current license, fetched from LicenseSingleton.INSTANCE() on each call, against a
 * node id, brand, development platform or quantifiable feature, and throws a LicenseException
 * subtype when the license does not allow it. For a quantifiable, the product's bundles and the
 * license's extra bundles are flattened with addBundles_Recursive. The largest non-additive item
 * limit is then taken, and additive limits are summed on top of it. The remaining methods return
 * fixed answers about system fingerprinting and account licensing, which subclasses override.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.Logger;

import z9.license.exceptions.UnlicensedBrandException;
import z9.license.exceptions.UnlicensedDevPlatformException;
import z9.license.exceptions.UnlicensedNodeIdException;
import z9.license.exceptions.UnlicensedQuantifiableException;
import z9.obfuscation.Obfuscate;
import z9.om.AccountLicense;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevPlatform;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DefaultLicenseHandler implements LicenseHandler {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DefaultLicenseHandler.class,
			"z9.license", "DefaultLicenseHandler");

	@Override
	public void verify() throws LicenseException {
		// The returned license is discarded. Any check happens inside INSTANCE(), and its
		// LicenseException passes straight to the caller.
		LicenseSingleton.INSTANCE();
	}

	@Override
	public void verifyNodeId(Long nodeId) throws LicenseException {
		final License l = LicenseSingleton.INSTANCE();
		// A license with no node id is not bound to a node, so any nodeId passes, null included.
		if (l.nodeId == null)
			return;

		// Once the license names a node id, nodeId must equal it, or the call fails with the
		// rejected id as the message.
		if (!NullSafe.equals(l.nodeId, nodeId))
			throw new UnlicensedNodeIdException(String.format("%s", nodeId));

		return;
	}

	@Override
	public void verifyBrand(@CheckForNull String brand) throws LicenseException {
		final License l = LicenseSingleton.INSTANCE();
		// Same rule as the node id: a license without a brand accepts any brand.
		if (l.brand == null)
			return;

		if (!NullSafe.equals(l.brand, brand)) {
			// The licensed brand goes only to the log, while the exception message carries just
			// the rejected brand.
			logger.warn("license.brand: " + l.brand);
			throw new UnlicensedBrandException(String.format("Unlicensed brand: %s", brand));
		}
		return;
	}

	@Override
	public void verifyDevPlatform(@CheckForNull DevPlatform devPlatform) throws LicenseException {
		// A null platform is accepted without reading the license at all.
		if (devPlatform == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("Verifying DevPlatform [null]");
			}
			return;
		}

		final License l = LicenseSingleton.INSTANCE();

		// The allowed platforms are the union of the product's platforms and each extra bundle's
		// platforms, and the set drops duplicates. Bundles nested inside those bundles are not
		// walked here, unlike in verify(Quantifiable, boolean).
		Set<DevPlatform> devPlatforms = new HashSet<DevPlatform>();

		for (DevPlatform dp : l.product.devPlatforms()) {
			devPlatforms.add(dp);
		}

		if (l.bundles != null) {
			for (Bundle b : l.bundles) {
				for (DevPlatform dp : b.devPlatforms()) {
					devPlatforms.add(dp);
				}
			}
		}

		boolean valid = devPlatforms.contains(devPlatform);

		StringBuilder sb = new StringBuilder();
		if (logger.isTraceEnabled()) {
			sb.append("Verifying DevPlatform ");
			sb.append(devPlatform);
			sb.append(" - allowed platforms: ");
			for (DevPlatform dp : devPlatforms) {
				sb.append(dp);
				sb.append(", ");
			}
			logger.trace(sb.toString());
		}

		if (valid)
			return;

		throw new UnlicensedDevPlatformException(String.format("%s", devPlatform));
	}

	/**
	 * Depth-first, pre-order walk: it appends p_bundle, then each nested bundle, to the caller's
	 * list. Null bundles are skipped. A bundle reachable by two paths is appended twice.
	 */
	static void addBundles_Recursive(@CheckForNull Bundle p_bundle, @NonNull List<Bundle> bundles) {
		if (p_bundle == null)
			return;
		bundles.add(p_bundle);
		if (p_bundle.bundles != null) {
			for (Bundle b : p_bundle.bundles) {
				addBundles_Recursive(b, bundles);
			}
		}
	}

	@SuppressWarnings("null")
	@Override
	public Integer verify(@CheckForNull Quantifiable quantifiable, boolean returnZeroIfUnlicensed)
			throws LicenseException {
		// A null quantifiable, or a DEVELOPMENT product, counts as unlimited (null) and no bundle
		// is checked.
		if (quantifiable == null) {
			if (logger.isTraceEnabled()) {
				logger.trace("Verifying Quantifiable [null]");
			}
			return null;
		}

		final License l = LicenseSingleton.INSTANCE();

		if (l.product == Product.DEVELOPMENT) {
			return null;
		}

		//
		// -- collect all bundles; a non-countable item only needs to be present
		//

		boolean countable = quantifiable.countable;

		// Product bundles come first, then the license's extra bundles. Order only affects trace
		// output, because taking a maximum or a sum gives the same result in any order.
		List<Bundle> bundles = new ArrayList<Bundle>();

		for (Bundle b : l.product.bundles) {
			addBundles_Recursive(b, bundles);
		}

		if (l.bundles != null) {
			for (Bundle b : l.bundles) {
				addBundles_Recursive(b, bundles);
			}
		}

		// A non-countable item carries no limit, so its presence in any bundle is enough. If it is
		// absent, the loops below find nothing either, and the call ends in 0 or the exception.
		if (!countable) {

			for (Bundle b : bundles) {
				Item i = b.items.get(quantifiable);
				if (i != null)
					return null;

			}
		}

		//
		// -- verify via non-additive items in Product/Bundle
		//

		Integer result = null;
		// found tells a real total of 0 apart from the case where no bundle lists the
		// quantifiable.
		boolean found = false;

		for (Bundle b : bundles) {
			Item i = b.items.get(quantifiable);
			if (i == null || i.additive)
				continue;
			if (logger.isTraceEnabled()) {
				logger.trace("verify: " + quantifiable + ", non-additive item: " + i);
			}

			found = true;

			// Any non-additive item with no limit makes the whole quantifiable unlimited.
			// Otherwise the largest non-additive limit wins; for example, limits 10 and 25 give
			// 25.
			if (i.limit == null) {
				return null;
			} else if (result == null) {
				result = i.limit;
				continue;
			} else {
				result = result > i.limit ? result : i.limit;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("verify: " + quantifiable + ", non-additive items: " + "found: " + found + " result: " + result);
		}

		//
		// -- verify via additive items in Product/Bundle
		//

		for (Bundle b : bundles) {
			// Additive limits are summed onto the non-additive maximum. With a maximum of 25 and
			// additive items of 5 and 3, the result is 33. An additive item with no limit again
			// means unlimited.
			Item i = b.items.get(quantifiable);
			if (i == null || !i.additive)
				continue;

			if (logger.isTraceEnabled()) {
				logger.trace("verify: " + quantifiable + ", additive item: " + i);
			}

			found = true;

			if (i.limit == null) {
				if (logger.isTraceEnabled()) {
					logger.trace("verify: " + quantifiable + ", additive item: " + i
							+ " result: " + "unlimited");
				}
				return null;
			} else if (result == null) {
				if (logger.isTraceEnabled()) {
					logger.trace("verify: " + quantifiable + ", additive item: " + i
							+ " result: " + i.limit);
				}
				result = i.limit;
				continue;
			} else {
				if (logger.isTraceEnabled()) {
					logger.trace("verify: " + quantifiable + ", additive item: " + i
							+ " result: " + result + " + " + i.limit);
				}
				result = result + i.limit;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("verify: " + quantifiable + ", additive items: " + "found: " + found + " result: " + result);
		}

		// When no bundle matched, returnZeroIfUnlicensed turns the failure into a limit of 0
		// instead of an exception.
		if (found) {
			return result;
		} else if (returnZeroIfUnlicensed) {
			return 0;
		}

		throw new UnlicensedQuantifiableException(String.format("%s", quantifiable));
	}

	@Override
	public void verifyAppPrivRole(AppPrivRole appPrivRole) throws LicenseException {
	}

	@Override
	public String[] getAdditionalSerializedCompactLicenses() throws LicenseException {
		final License l = LicenseSingleton.INSTANCE();
		// The license's own array is returned as is, so changes made by the caller reach the
		// license.
		return l.additionalSerializedCompactLicenses;
	}

	@Override
	public String getFullCmd(@NonNull SystemFingerprintExecutable systemFingerprintExecutable) {
		// HDPARM_FILE maps to null. Every other value falls through to the executable's own
		// getFullCmd().
		switch (systemFingerprintExecutable) {
		case HDPARM_FILE:
			return null;
		}

		return systemFingerprintExecutable.getFullCmd();
	}

	@Override
	public boolean noMacAddresses() {
		return false;
	}

	@Override
	public boolean noHdSerialNum() {
		return false;
	}

	@Override
	public boolean useNodeUuidAsSystemUuid() {
		return false;
	}

	@Override
	public boolean useNodeUuidAsSystemUuid_IfOtherwiseUnavailable() {
		return false;
	}

	/**
	 * This is the one fixed answer here that is true: exit doors are left out of license counts.
	 */
	@Override
	public boolean doNotCountExitDoorsTowardsLicenseLimit() {
		return true;
	}

	@Override
	public boolean useDefaultGlobalAccountLicense() {
		return false;
	}

	@Override
	public AccountLicense defaultGlobalAdminAccountLicense() {
		return null;
	}
}
