/*
 * An embeddable map from language codes to text, persisted as an element collection whose map-key
 * column may not be null. Both getStringValue overloads come down to one lookup by language code,
 * and a null locale or language means the default locale's language. When asked, a missing entry
 * falls back to the default language's entry.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.MapKeyColumn;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.presentation.MultiLocaleMessages;

@ApiDocumentation("A String with values for multiple locale codes (e.g. \"en\")")
@Embeddable
@XmlType(namespace="minotro.com", name="MultiLocaleString", propOrder={"stringValues"})
public class MultiLocaleString {

	private Map<String,String> stringValues=new HashMap<>();
	
	public MultiLocaleString() {}

	// Stores the value under the key "en".
	public MultiLocaleString(String englishValue) {
		stringValues.put("en", englishValue);
	}

	// Copies the entries into this instance's own map, so later changes to src don't show up here.
	// src and its map must both be non-null.
	public MultiLocaleString(@NonNull MultiLocaleString src) {
		stringValues.putAll(src.getStringValues());
	}

	@ApiDocumentation("Map of locale codes to locale-specific strings.")
	@MapKeyColumn(nullable=false)
	@ElementCollection
	public Map<String,String> getStringValues() {
		return stringValues;
	}
	public void setStringValues(Map<String,String> values) {
		stringValues=values;
	}

	@Transient @XmlTransient @SerializationTransient
	public boolean isEmpty() {
		return stringValues == null || stringValues.isEmpty();
	}
	
	@CheckForNull
	public String getStringValue(@CheckForNull Locale locale,boolean returnDefaultLocaleValueIfMissing) {
		if (locale==null)
			locale=MultiLocaleMessages.DEFAULT_LOCALE;
		// Only the locale's language is used, so en_US and en_GB both look up "en".
		return getStringValue(locale.getLanguage(), returnDefaultLocaleValueIfMissing);
	}
	
	@CheckForNull
	public String getStringValue(@CheckForNull String language,boolean returnDefaultLocaleValueIfMissing) {
		if (language==null)
			language=MultiLocaleMessages.DEFAULT_LOCALE.getLanguage();
		String result=getStringValues().get(language);
		if (result!=null)
			return result;
		// For example, with values {en=Hello} and language "fr", this returns null unless fallback
		// is requested. With fallback it returns "Hello" if the default language is "en". It still
		// returns null when the default entry is also missing.
		if (returnDefaultLocaleValueIfMissing)
			return getStringValues().get(MultiLocaleMessages.DEFAULT_LOCALE.getLanguage());
		return null;
	}
}
