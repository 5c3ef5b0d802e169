/*
 * Holds the process-wide BrandedHooks. It starts as BrandedHooksBase, so hooks are usable before
 * initialisation. initInstance resolves the brand string, reflectively constructs that brand's
 * hooks class and replaces INSTANCE only when a class is named.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.presentation.SoftwareVersion;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public final class BrandedHooksSingleton {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(BrandedHooksSingleton.class, "z9.brand", "BrandedHooksSingleton");

	/**
	 * Any code can read INSTANCE; initInstance reassigns it at most once per call.
	 */
	public static BrandedHooks INSTANCE = new BrandedHooksBase();

	private BrandedHooksSingleton() {}

	public static void initInstance() throws Exception {
		String brandStr = SoftwareVersion.BRAND;
		if (logger.isDebugEnabled()) logger.debug("initInstance: brandStr=" + brandStr);
		initInstance(brandStr);
	}

	public static void initInstance(String brandStr) throws Exception {
		BrandedHooks b = constructInstance(brandStr);
		// brands without a hooks class keep the default instance
		if (b != null) {
			if (logger.isDebugEnabled()) logger.debug("initInstance: brandedHooksClassName=" + b.getClass().getName());
			INSTANCE = b;
		}
	}

	/**
	 * @param brandStr brand
	 * @return potentially a null
	 */
	@CheckForNull
	public static BrandedHooks constructInstance(String brandStr) throws Exception {
		Brand brand = Brand.forBrandStr(brandStr);
		if (logger.isDebugEnabled()) logger.debug("constructInstance: brand=" + brand);
		if (brand.brandedHooksClassName == null) return null;
		if (logger.isDebugEnabled()) logger.debug("constructInstance: brandedHooksClassName=" + brand.brandedHooksClassName);
		// Requires a no-argument constructor. A missing class or constructor throws, and a class
		// that does not implement BrandedHooks raises ClassCastException. In both cases INSTANCE
		// is left unchanged.
		return (BrandedHooks) Class.forName(brand.brandedHooksClassName).getDeclaredConstructor().newInstance();
	}

}
