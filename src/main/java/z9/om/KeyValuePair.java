/*
 * An embeddable string key/value pair, plus static helpers that treat a set of pairs as a map.
 * toMap drops pairs whose key or value is null, and a later pair with the same key overwrites an
 * earlier one in the set's iteration order. The set form of equivalent compares two sets through
 * those maps. duplicate deep-copies a set and drops incomplete pairs the same way.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.util.NullSafe;

@ApiDocumentation("A key-value pair.")
@Embeddable
@XmlType(namespace="minotro.com", name="KeyValuePair", propOrder={ "keyStr", "valueStr"})
public class KeyValuePair {
	private String keyStr;
	private String valueStr;

	public KeyValuePair() {}
	
	// A null source leaves both fields null instead of throwing.
	public KeyValuePair(@CheckForNull KeyValuePair src) {
		if (src==null)
			return;
		keyStr=src.keyStr;
		valueStr= src.valueStr;
	}
	
	public KeyValuePair(String keyStr, String valueStr) {
		this.keyStr=keyStr;
		this.valueStr=valueStr;
	}

	@ApiDocumentation("Key.")
	@XmlAttribute
	@NotNull
	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr=keyStr;
	}
	
	@ApiDocumentation("Value.")
	@XmlAttribute
	@NotNull
	public String getValueStr() {
		return valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr=valueStr;
	}

	@Override
	public String toString() {
		// Null fields are left out; for example, a pair with only valueStr "v" prints
		// "KeyValuePair [valueStr=v]".
		StringBuilder builder = new StringBuilder();
		builder.append("KeyValuePair [");
		if (keyStr != null) {
			builder.append("keyStr=");
			builder.append(keyStr);
			builder.append(", ");
		}
		if (valueStr != null) {
			builder.append("valueStr=");
			builder.append(valueStr);
		}
		builder.append("]");
		return builder.toString();
	}

	// The set must not be null. If two pairs share a key, the one iterated last wins.
	public static Map<String,String> toMap(Set<KeyValuePair> kvpSet) {
		Map<String, String> result=new HashMap<>();
		for (KeyValuePair kvp:kvpSet) {
			if (kvp.getKeyStr() == null || kvp.getValueStr() == null) // pairs with a missing key or value are skipped
				continue;
			result.put(kvp.getKeyStr(), kvp.getValueStr());
		}
		return result;
	}

	// Because incomplete pairs are dropped first, {a=1, b=null} and {a=1} count as equivalent.
	public static boolean equivalent(Set<KeyValuePair> a, Set<KeyValuePair> b) {
		if (a==null && b==null)
			return true;
		if (a==null || b==null)
			return false;
		return NullSafe.contentsEqual(toMap(a),toMap(b));
	}

	// Reads fields from both arguments, so neither pair may be null.
	public static boolean equivalent(KeyValuePair a, KeyValuePair b) {
		return NullSafe.equals(a.getKeyStr(), b.getKeyStr())
				&& NullSafe.equals(a.getValueStr(), b.getValueStr())
				;
	}

	
	// Returns null for null input. The copies are new objects, so editing them leaves the source
	// untouched. This class does not override equals, so the result set keeps pairs with identical
	// contents as separate entries.
	public static Set<KeyValuePair> duplicate(Set<KeyValuePair> kvpSet){
		if (kvpSet == null)
			return null;
		Set<KeyValuePair> result=new HashSet<KeyValuePair>();
		for (KeyValuePair kvp:kvpSet) {
			if (kvp.getKeyStr() == null || kvp.getValueStr() == null) // pairs with a missing key or value are skipped
				continue;
			result.add(new KeyValuePair(kvp));
		}
		return result;
	}

}
