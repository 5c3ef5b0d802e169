/*
 * Catalogue of product brands. Each constant carries six feature flags (active, web app, multiflow
 * web app, Java daemon, SP-Core, cloud), a string key, supported locale codes and the fully
 * qualified name of a hooks class. forBrandStr maps a key back to its constant, and
 * BrandedHooksSingleton uses that constant to load the hooks class by reflection. Constants built
 * with the seven-argument constructor get English only and no hooks class, so they fall back to
 * the default hooks.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.Obfuscate;
import z9.presentation.MultiLocaleMessages;
import z9.util.NullSafe;

@ApiDocumentation("Brand values for License.")
@SerializationConditional(exclude = "NO_LICENSE")
@Obfuscate
public enum Brand {
	@ApiDocumentation("Z9 Security - default brand.")
	Z9_SECURITY(true, true, true, true, true, true, "minotro", MultiLocaleMessages.ALL_LOCALE_STRS, "z9.brand.minotro.Z9BrandedHooks"),
	@ApiDocumentation("Galaxy.")
	GALAXY(true, false, false, false, false, true, "galaxy", new String[] { "en", "ar" }, "z9.brand.minotro.Z9BrandedHooks"),
	@ApiDocumentation("Monitor Dynamics iTRUST.")
	MDI(true, true, true, false, true, true, "mdi", new String[] { "en", "es", "ru", "de" }, "z9.brand.mdi.MdiBrandedHooks"),
	RESERVED3(false, false, false, false, false, false, "reserved3"),
	RESERVED4(false, false, false, false, false, false, "reserved4"),
	RESERVED5(false, false, false, false, false, false, "reserved5"),
	RESERVED6(false, false, false, false, false, false, "reserved6"),
	RESERVED7(false, false, false, false, false, false, "reserved7"),
	RESERVED8(false, false, false, false, false, false, "reserved8"),
	RESERVED9(false, false, false, false, false, false, "reserved9"),
	@ApiDocumentation("dormakaba Blue (\"Switch Tech\").")
	DORMAKABA(true, false, false, false, true, false, "dormakaba"),
	@ApiDocumentation("ZKTeco USA Atlas Series. Primary-secondary SP-Core.")
	ZK_C5(true, true, true, false, true, true, "zkc5", new String[] { "en", "en-GB", "es", "es-ES", "pt", "zh", "zh-TW", "de", "fr", "it", "th", "tr", "ro", "cs", "pl", "ru", "ja", "no", "ko", "he" }, "z9.brand.zkc5.ZKC5BrandedHooks"),
	@ApiDocumentation("IMRON Corporation.")
	IMRON(false, true, true, false, true, true, "imron", new String[] { "en" }, "z9.brand.zkc5.ZKC5BrandedHooks"),
	@ApiDocumentation("Apollo/Azure.")
	APOLLO(true, true, true, false, true, true, "apollo", new String[] { "en", "en-GB", "pl", "he", "id", "km" }, "z9.brand.minotro.Z9BrandedHooks"),
	@ApiDocumentation("Allegion.")
	ALLEGION(true, true, false, false, true, false, "allegion", new String[] { "en" }, "z9.brand.allegion.AllegionBrandedHooks"),
	RESERVED15(false, false, false, false, false, false, "reserved15"),
	RESERVED16(false, false, false, false, false, false, "reserved16"),
	RESERVED17(false, false, false, false, false, false, "reserved17"),
	@ApiDocumentation("Lockt.")
	LOCKT(true, true, true, true, false, false, "lockt", new String[] { "en", "es", "fr" }, "z9.brand.lockt.LocktBrandedHooks"),
	@ApiDocumentation("ZKTeco USA AtlasCloud.")
	ZK_C5_CLOUD(true, true, true, true, false, true, "zkc5_cloud", new String[] { "en", "es", "es-ES", "pt", "zh", "zh-TW", "de", "fr", "it", "th", "tr", "ro", "cs", "pl", "ru", "ja", "no", "ko" }, "z9.brand.zkc5_cloud.ZKC5BrandedHooks_Cloud"),
	@ApiDocumentation("Tridium Niagara Access - on-premise Z9/Flex, and JACE 9000 SP-Core.")
	TRIDIUM(false, true, true, true, true, true, "tridium"),
	@ApiDocumentation("Last Lock - on-premise server.")
	LAST_LOCK(true, false, false, true, false, false, "lastlock", new String[] { "en" }, "z9.brand.minotro.Z9BrandedHooks");
	
	/**
	 * Interface fields are implicitly public static final, but the array elements can still be
	 * reassigned by any code.
	 */
	public static interface MOBILE_APP {
		Brand [] BRANDS = { Brand.Z9_SECURITY, Brand.ZK_C5 };
	}

	public final boolean active;
	public final boolean usesWebApp;
	public final boolean usesMultiflowWebApp;
	public final boolean usesJavaDaemon;
	public final boolean usesSpCore;
	public final boolean usesCloud;
	/**
	 * Lookup key for forBrandStr. Keys must stay distinct because the first constant in
	 * declaration order whose key matches wins.
	 */
	public final String brandStr;
	public final String [] localeStrs;
	/**
	 * Null means the brand has no hooks class of its own. constructInstance then returns null and
	 * the default hooks stay in place.
	 */
	public final String brandedHooksClassName;
	
	private Brand(boolean active, boolean usesWebApp, boolean usesMultiflowWebApp, boolean usesJavaDaemon, boolean usesSpCore, boolean usesCloud, String brandStr) {
		this.active = active;
		this.usesWebApp = usesWebApp;
		this.usesMultiflowWebApp = usesMultiflowWebApp;
		this.usesJavaDaemon = usesJavaDaemon;
		this.usesSpCore = usesSpCore;
		this.usesCloud = usesCloud;
		this.brandStr = brandStr;
		// A new one-element English array is made for each constant, so these constants never
		// share the array.
		this.localeStrs = new String [] { "en" };
		this.brandedHooksClassName = null;
	}

	private Brand(boolean active, boolean usesWebApp, boolean usesMultiflowWebApp, boolean usesJavaDaemon, boolean usesSpCore, boolean usesCloud, String brandStr, String [] localeStrs, String brandedHooksClassName) {
		this.active = active;
		this.usesWebApp = usesWebApp;
		this.usesMultiflowWebApp = usesMultiflowWebApp;
		this.usesJavaDaemon = usesJavaDaemon;
		this.usesSpCore = usesSpCore;
		this.usesCloud = usesCloud;
		this.brandStr = brandStr;
		this.localeStrs = localeStrs;
		this.brandedHooksClassName = brandedHooksClassName;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant whose brandStr equals s.
	 * For example, "zkc5" returns ZK_C5, not ZK_C5_CLOUD, whose key is "zkc5_cloud". An unmatched
	 * string throws IllegalArgumentException with that string as the message.
	 */
	public static Brand forBrandStr(@NonNull String s) {
		for (Brand b: values()) {
			if (NullSafe.equals(s, b.brandStr)) return b;
		}
		throw new IllegalArgumentException(s);
	}
	
}
