/*
 * Builds supervision definitions for three device platforms and decides when two supervisions
 * count as the same. Each factory method creates a new ExplicitSupervision or a new
 * BuiltInSupervision on every call. An ExplicitSupervision gets a platform, a display name, a tag
 * and four or eight short values. A BuiltInSupervision gets a platform, a display name, a tag and
 * two Integers. Each display name is looked up in Messages under "Supervision." plus the tag, and
 * each tag repeats its method name. Because every call returns a fresh object, callers compare
 * supervisions with isEquivalent rather than ==.
 */
package z9.db.commondata;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.DevPlatform;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;
import z9.presentation.Messages;
import z9.util.NullSafe;

@Obfuscate
public final class CommonSupervisions {

	/**
	 * Private and empty, so the class is used only through its static members.
	 */
	private CommonSupervisions() {
	}

	/*********************************************************
	 * Z9_SECURITY ******************************************************
	 */
	public static final Supervision Z9_AC1_1K_4STATE() {
		// The message key and the tag are separate literals, so renaming a tag means editing both
		// and the matching message entry.
		return new ExplicitSupervision(DevPlatform.Z9_SECURITY, Messages.getString("Supervision.Z9_AC1_1K_4STATE"),
				"Z9_AC1_1K_4STATE", (short) 380, (short) 480, (short) 550, (short) 650);
	}

	public static final Supervision _23B_4K7_5V_4State() {
		return new ExplicitSupervision(DevPlatform.Z9_SECURITY, Messages.getString("Supervision._23B_4K7_5V_4State"),
				"_23B_4K7_5V_4State", (short) 150, (short) 500, (short) 501, (short) 850);
	}

	public static final Supervision _23B_22K_12V_4State() {
		return new ExplicitSupervision(DevPlatform.Z9_SECURITY, Messages.getString("Supervision._23B_22K_12V_4State"),
				"_23B_22K_12V_4State", (short) 110, (short) 440, (short) 441, (short) 880);
	}

	/*********************************************************
	 * Z9_MDI *************************************************
	 */

	public static final String     Z9_MDI_TAG_PREFIX        = "Z9_MDI_";

	/**
	 * Every MDI tag below starts with Z9_MDI_TAG_PREFIX. The values 1349 and 2304 here reappear as
	 * the first two values of Z9_MDI_DDC2_3K_7K.
	 */
	public static final Supervision Z9_MDI_DDC2_1K_3K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC2_1K_3K"),
				"Z9_MDI_DDC2_1K_3K", (short) 301, (short) 1348, (short) 1349, (short) 2304);
	}

	public static final Supervision Z9_MDI_DDC2_3K_7K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC2_3K_7K"),
				"Z9_MDI_DDC2_3K_7K", (short) 1349, (short) 2304, (short) 2930, (short) 3500);
	}

	/**
	 * Uses the eight-value constructor. The trailing four values (0, 301, 302, 1348) repeat 301
	 * and 1348 from the first four. The fourth value is Short.MAX_VALUE, the largest a short can
	 * hold.
	 */
	public static final Supervision Z9_MDI_DDC2_1K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC2_1K"),
				"Z9_MDI_DDC2_1K", (short) 301, (short) 1348, (short) 1349, Short.MAX_VALUE, (short) 0, (short) 301,
				(short) 302, (short) 1348);
	}

	public static final Supervision Z9_MDI_DDC1_1K_3K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC1_1K_3K"),
				"Z9_MDI_DDC1_1K_3K", (short) 21, (short) 161, (short) 162, (short) 380);
	}

	public static final Supervision Z9_MDI_DDC1_3K_7K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC1_3K_7K"),
				"Z9_MDI_DDC1_3K_7K", (short) 48, (short) 380, (short) 381, (short) 514);
	}

	/**
	 * Same eight-value shape as Z9_MDI_DDC2_1K, with trailing values (0, 21, 22, 161) that repeat
	 * 21 and 161.
	 */
	public static final Supervision Z9_MDI_DDC1_1K() {
		return new ExplicitSupervision(DevPlatform.Z9_MDI, Messages.getString("Supervision.Z9_MDI_DDC1_1K"),
				"Z9_MDI_DDC1_1K", (short) 21, (short) 161, (short) 162, (short) 900, (short) 0, (short) 21,
				(short) 22, (short) 161);
	}

	public static final String     Z9_ZKC5_TAG_PREFIX = "Z9_ZKC5_";

	/*********************************************************
	 * Z9_ZKC5 *************************************************
	 */

	public static final Supervision Z9_ZKC5_1K_2K() {
		// Built-in supervisions carry two Integers instead of short bounds. The four ZKC5 entries
		// pass 1, 2, 3 and 4 for both. Every ZKC5 tag starts with Z9_ZKC5_TAG_PREFIX.
		return new BuiltInSupervision(DevPlatform.Z9_ZKC5, Messages.getString("Supervision.Z9_ZKC5_1K_2K"),
				"Z9_ZKC5_1K_2K", Integer.valueOf(1), Integer.valueOf(1));
	}

	public static final Supervision Z9_ZKC5_2K_4K() {
		return new BuiltInSupervision(DevPlatform.Z9_ZKC5, Messages.getString("Supervision.Z9_ZKC5_2K_4K"),
				"Z9_ZKC5_2K_4K", Integer.valueOf(2), Integer.valueOf(2));
	}

	public static final Supervision Z9_ZKC5_5K_10K() {
		return new BuiltInSupervision(DevPlatform.Z9_ZKC5, Messages.getString("Supervision.Z9_ZKC5_5K_10K"),
				"Z9_ZKC5_5K_10K", Integer.valueOf(3), Integer.valueOf(3));
	}

	public static final Supervision Z9_ZKC5_10K_20K() {
		return new BuiltInSupervision(DevPlatform.Z9_ZKC5, Messages.getString("Supervision.Z9_ZKC5_10K_20K"),
				"Z9_ZKC5_10K_20K", Integer.valueOf(4), Integer.valueOf(4));
	}

	/**
	 * a and b are equivalent if they are of the same type and have the same
	 * value(s)
	 */
	public static boolean isEquivalent(@NonNull Supervision a, @NonNull Supervision b) {
		// A difference in type ends the check at once, so an explicit and a built-in supervision
		// never match, whatever their values.
		if (!NullSafe.equals(a.getType(), b.getType())) {
			return false;
		}
		if (a.getType() == SupervisionType.EXPLICIT) {
			// The matching type checked above lets both be cast to the explicit subclass. Only the
			// four lo/hi getters are compared, with ==, so name, tag and platform take no part in
			// the result.
			ExplicitSupervision xa = ObjectModel.proxySafeCast(a, ExplicitSupervision.class);
			ExplicitSupervision xb = ObjectModel.proxySafeCast(b, ExplicitSupervision.class);
			if (xa.getLoStart() == xb.getLoStart() && xa.getLoStop() == xb.getLoStop()
					&& xa.getHiStart() == xb.getHiStart() && xa.getHiStop() == xb.getHiStop()) {
				return true;
			} else {
				return false;
			}
		} else if (a.getType() == SupervisionType.BUILT_IN) {
			BuiltInSupervision ba = ObjectModel.proxySafeCast(a, BuiltInSupervision.class);
			BuiltInSupervision bb = ObjectModel.proxySafeCast(b, BuiltInSupervision.class);
			// Both Integers must match under NullSafe.equals, which compares them by value rather
			// than by identity.
			if (NullSafe.equals(ba.getNum(), bb.getNum())
					&& NullSafe.equals(ba.getInvertedNum(), bb.getInvertedNum())) {
				return true;
			} else {
				return false;
			}
		}
		// Reached when both share a type other than EXPLICIT or BUILT_IN, so such supervisions are
		// never equivalent, not even to themselves.
		return false;
	}

}
