/*
 * Lists the licensable products, each as a fixed array of bundles, and derives from those bundles
 * a set of development platforms and a merged map of quantifiable items. Constants built with an
 * empty array add nothing to either result. A product defaults to a non-renewable license unless
 * it is built with the two-argument constructor.
 */
package z9.license;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevPlatform;

/**
 * Distinct Licensable Products.
 */
@ApiDocumentation("Distinct products, each of which implies one or more license bundles.")
@SerializationConditional(exclude = { "NO_LICENSE" })
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public enum Product {

	// The order of a constant's bundles matters to items(): within each pass, items that share a
	// key are merged in this array order.
	@ApiDocumentation("Development product with all platforms/features.")
	DEVELOPMENT(new Bundle[] {Bundle.DEVELOPMENT }),
	RESERVED1(new Bundle[]{}),
	RESERVED2(new Bundle[]{}),

	@ApiDocumentation("Z9/Flex with optional UI: Z9 Security brand.")
	Z9_WEB_APPLIANCE(new Bundle[] {Bundle.WEB_APPLIANCE, Bundle.BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.LANGUAGE_ALL, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.MOBILE_APP_CLIENT_5, Bundle.EXTERNAL }),
	RESERVED4(new Bundle[]{}),
	RESERVED5(new Bundle[]{}),

	@ApiDocumentation("SP-Core: Z9 Security brand - primary.")
	Z9_SPCORE_PRIMARY(new Bundle[] {Bundle.SPCORE_PRIMARY, Bundle.WEB_APP, Bundle.Z9_SPCORE_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.ASSA_APERIO, Bundle.I18N, Bundle.LANGUAGE_ALL,
			Bundle.MOBILE_APP_CLIENT_5,
			}),
	@ApiDocumentation("SP-Core: Z9 Security brand - secondary.")
	Z9_SPCORE_SECONDARY(new Bundle[] {Bundle.SPCORE_SECONDARY, Bundle.WEB_APP, Bundle.Z9_SPCORE_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.ASSA_APERIO, Bundle.STORAGE_LOCKER, Bundle.I18N, Bundle.LANGUAGE_ALL,
			}),

	@ApiDocumentation("SP-Core: MDI iTRUST brand - primary.")
	MDI_ITRUST2_PRIMARY(new Bundle[] {Bundle.SPCORE_PRIMARY, Bundle.WEB_APP, Bundle.MDI_ITRUST2_BASELINE_ACCESS_CONTROL, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.Z9_SECURITY, Bundle.Z9_MDI, Bundle.LANGUAGE_ALL }),

	@ApiDocumentation("SP-Core: MDI iTRUST brand - secondary.  Optional licensing only enforced on primary.")
	MDI_ITRUST2_SECONDARY(new Bundle[] {Bundle.SPCORE_SECONDARY, Bundle.WEB_APP, Bundle.MDI_ITRUST2_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_MDI, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.ASSA_APERIO, Bundle.CRED_LIFECYCLE_GROUP_CODE,
			Bundle.STORAGE_LOCKER, Bundle.I18N, Bundle.LANGUAGE_ALL, Bundle.LDAP,
			Bundle.ACCESS_VIA_PROTOBUF_SDK,
		}),

	RESERVED10(new Bundle[]{}),
	RESERVED11(new Bundle[]{}),

	@ApiDocumentation("SP-Core: ZK C5 (ZKTeco USA Atlas Series) panel - primary.  This is the one we used for Atlas, regardless of primary/secondary.")
	ZK_PANEL_PRIMARY(new Bundle[] {Bundle.WEB_APP, Bundle.ZK_C5_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_ZKC5, Bundle.I18N }),
	@ApiDocumentation("SP-Core: ZK C5 (ZKTeco USA Atlas Series) panel - secondary.  This one is not actually used in production.")
	ZK_PANEL_SECONDARY(new Bundle[] {Bundle.WEB_APP, Bundle.ZK_C5_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_ZKC5, Bundle.I18N }),

	RESERVED14(new Bundle[]{}),
	RESERVED15(new Bundle[]{}),
	RESERVED16(new Bundle[]{}),
	RESERVED17(new Bundle[]{}),
	RESERVED18(new Bundle[]{}),
	@ApiDocumentation("Z9/Flex with UI: Monitor Dynamics iTRUST Enterprise Server.")
	MDI_ITRUST_SERVER(new Bundle[] {Bundle.WEB_APPLIANCE, Bundle.MDI_ITRUST_SERVER_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_MDI, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.LANGUAGE_EN,
		}),

	@ApiDocumentation("SP-Core: dormakaba Blue (Switch Tech) brand - secondary.")
	DORMAKABA_BLUE_SECONDARY(new Bundle[] {Bundle.SPCORE_SECONDARY, Bundle.WEB_APP, Bundle.DORMAKABA_BLUE_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_DORMAKABA,
			Bundle.LANGUAGE_EN,
			Bundle.ACCESS_VIA_PROTOBUF_SDK,
		}),
	RESERVED21(new Bundle[]{}),

	@ApiDocumentation("SP-Core: Apollo/Azure panel - primary.")
	APOLLO_PANEL_PRIMARY(new Bundle[]{Bundle.SPCORE_PRIMARY, Bundle.WEB_APP, Bundle.APOLLO_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_APOLLO, Bundle.MAP_VIEW, Bundle.INCIDENT, Bundle.I18N, Bundle.LANGUAGE_EN, Bundle.MOBILE_APP_CLIENT_1,}),
	@ApiDocumentation("SP-Core: Apollo/Azure panel - secondary.")
	APOLLO_PANEL_SECONDARY(new Bundle[]{Bundle.SPCORE_SECONDARY, Bundle.WEB_APP, Bundle.APOLLO_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_APOLLO, Bundle.MAP_VIEW, Bundle.INCIDENT,
			Bundle.I18N,
			Bundle.LANGUAGE_EN, Bundle.LANGUAGE_EN_GB, Bundle.LANGUAGE_PL,
			Bundle.CREDS_60000,
		}),
	RESERVED24(new Bundle[]{}),
	RESERVED25(new Bundle[]{}),

	@ApiDocumentation("SP-Core: Allegion ENGAGE virtual controller - secondary.")
	ALLEGION_SPCORE(new Bundle[]{Bundle.SPCORE_SECONDARY, Bundle.WEB_APP, Bundle.ALLEGION_SPCORE_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_ALLEGION,
			Bundle.ALLEGION_ENGAGE,
			Bundle.LANGUAGE_EN,
			Bundle.ACCESS_VIA_PROTOBUF_SDK,
	}),
	@ApiDocumentation("Z9/Flex with or without UI: Allegion ENGAGE Server (\"middleware\").")
	ALLEGION_SERVER(new Bundle[]{Bundle.WEB_APPLIANCE, Bundle.ALLEGION_SERVER_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_ALLEGION,
			Bundle.ALLEGION_ENGAGE,
			Bundle.LANGUAGE_EN},
			true), // default to a renewable license
	RESERVED28(new Bundle[]{}),
	RESERVED29(new Bundle[]{}),
	RESERVED30(new Bundle[]{}),

	@ApiDocumentation("Z9/Flex with UI: Z9 Security brand: Cloud")
	Z9_CLOUD(new Bundle[] {Bundle.WEB_CLOUD, Bundle.CLOUD_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.LANGUAGE_EN,
			Bundle.MOBILE_APP_CLIENT_UNLIMITED, Bundle.EXTERNAL }),

	@ApiDocumentation("Z9/Flex with UI: ZKC5 Cloud (ZKTeco USA AtlasCloud).")
	ZK_C5_CLOUD(new Bundle[]{Bundle.WEB_CLOUD, Bundle.ZK_C5_CLOUD_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_ZKC5_MINIMAL, Bundle.I18N, Bundle.LANGUAGE_ALL}),

	RESERVED33(new Bundle[]{}),
	RESERVED34(new Bundle[]{}),

	RESERVED35(new Bundle[] {}),
	RESERVED36(new Bundle[] {}),
	RESERVED37(new Bundle[] {}),

	@ApiDocumentation("Z9/Flex with UI: Lockt server.")
	LOCKT_SERVER(new Bundle[]{Bundle.WEB_APPLIANCE, Bundle.LOCKT_SERVER_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.Z9_DORMAKABA,
			Bundle.DORMAKABA_SWITCH_API,
			Bundle.INCIDENT,
			Bundle.LANGUAGE_EN
		}),
	RESERVED39(new Bundle[] {}),
	RESERVED40(new Bundle[] {}),

	@ApiDocumentation("Galaxy Z9/Flex.  Server-based.")
	GALAXY_Z9_FLEX(new Bundle[]{Bundle.WEB_APPLIANCE, Bundle.GALAXY_Z9_FLEX_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.MERCURY,
			Bundle.REBRANDING,
	}),
	RESERVED41(new Bundle[] {}),
	RESERVED43(new Bundle[] {}),

	@ApiDocumentation("Z9/Flex with UI: Last Lock server.")
	LAST_LOCK_SERVER(new Bundle[]{Bundle.WEB_APPLIANCE, Bundle.LAST_LOCK_SERVER_BASELINE_ACCESS_CONTROL, Bundle.Z9_SECURITY, Bundle.LAST_LOCK,
			Bundle.INCIDENT,
			Bundle.LANGUAGE_EN,
			Bundle.REBRANDING,
	}),

	;

	// Given at construction and read by devPlatforms and items on every call.
	public final Bundle[] bundles;
	// True only for the one constant in the list built with true; every other constant gets false.
	public final boolean defaultToRenewableLicense;

	// Constructor used by most constants: no renewable default.
	Product(Bundle[] bundles) {
		this.bundles = bundles;
		this.defaultToRenewableLicense = false;
	}

	Product(Bundle[] bundles, boolean defaultToRenewableLicense) {
		this.bundles = bundles;
		this.defaultToRenewableLicense = defaultToRenewableLicense;
	}

	// Builds a new set on each call as the union of every bundle's platforms. Duplicates across
	// bundles collapse, and a product with no bundles yields an empty set.
	public Set<DevPlatform> devPlatforms() {
		Set<DevPlatform> result = new HashSet<>();
		for (Bundle b : bundles) {
			result.addAll(b.devPlatforms());
		}
		return result;
	}

	// Builds a new map from key to merged Item on each call.
	public Map<Quantifiable, Item> items() {
		Map<Quantifiable, Item> result = new HashMap<>();
		// Merge non-additive items first, then apply additive items on top of them
		for (Bundle b : bundles) {
			for (Map.Entry<Quantifiable, Item> e : b.items.entrySet()) {
				// Additive entries are left for the second pass.
				if (e.getValue().additive) continue;
				Item existing = result.get(e.getKey());
				// The first non-additive item seen for a key is stored as is; later ones from
				// following bundles are merged into it with the flag false.
				if (existing == null) {
					result.put(e.getKey(), e.getValue());
				} else {
					result.put(e.getKey(), existing.merge(e.getValue(), false));
				}
			}
		}
		// Second pass: additive items are merged onto whatever the first pass left, whatever the
		// bundle order. Example: with bundles A then B, where A has an additive item for key K and
		// B has a non-additive one, the first pass stores B's item and this pass merges A's item
		// onto it with true.
		for (Bundle b : bundles) {
			for (Map.Entry<Quantifiable, Item> e : b.items.entrySet()) {
				if (!e.getValue().additive) continue;
				Item existing = result.get(e.getKey());
				// A key that has only additive items starts from the first such item, unmerged.
				if (existing == null) {
					result.put(e.getKey(), e.getValue());
				} else {
					result.put(e.getKey(), existing.merge(e.getValue(), true));
				}
			}
		}
		// Keys that appear in no bundle are absent from the map.
		return result;
	}
}
