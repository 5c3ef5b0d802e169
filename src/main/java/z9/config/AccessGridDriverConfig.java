/*
 * Holds the AccessGrid driver settings (API base URL, account id, secret key, card template id,
 * executor thread count and classification) as a JPA entity with a nonstrict read-write Hibernate
 * cache, and as an XML type whose six values are attributes. Each property is a plain getter and
 * setter pair with no validation, so any value, null included, is stored as given. The copy
 * constructor gives a caller a separate instance that starts with the same values.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the AccessGrid Driver (AccessGridDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AccessGridDriverConfig", namespace = "minotro.com", propOrder = {"apiUrl", "accountId", "secretKey", "cardTemplateId", "numExecutorThreads", "classification"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class AccessGridDriverConfig extends DriverConfig {
	public static final String DEFAULT_API_URL = "https://api.accessgrid.com";

	private String apiUrl;
	private String accountId;
	private String secretKey;
	private String cardTemplateId;
	private Integer numExecutorThreads;
	private String classification;

	public AccessGridDriverConfig() {
	}

	// Runs the DriverConfig copy constructor first so the inherited part is copied, then reads
	// each of the six fields through its getter; src must not be null. Strings and Integer cannot
	// change, so sharing the references is enough.
	public AccessGridDriverConfig(@NonNull final AccessGridDriverConfig src) {
		super(src);
		this.apiUrl = src.getApiUrl();
		this.accountId = src.getAccountId();
		this.secretKey = src.getSecretKey();
		this.cardTemplateId = src.getCardTemplateId();
		// An unset thread count stays null here rather than becoming zero.
		this.numExecutorThreads = src.getNumExecutorThreads();
		this.classification = src.getClassification();
	}

	@XmlAttribute
	@Transient
	public String getApiUrl() {
		return this.apiUrl;
	}

	public void setApiUrl(final String apiUrl) {
		this.apiUrl = apiUrl;
	}

	@XmlAttribute
	@Transient
	public String getAccountId() {
		return this.accountId;
	}

	public void setAccountId(final String accountId) {
		this.accountId = accountId;
	}

	@XmlAttribute
	@Transient
	public String getSecretKey() {
		return this.secretKey;
	}

	public void setSecretKey(final String secretKey) {
		this.secretKey = secretKey;
	}

	@XmlAttribute
	@Transient
	public String getCardTemplateId() {
		return this.cardTemplateId;
	}

	public void setCardTemplateId(final String cardTemplateId) {
		this.cardTemplateId = cardTemplateId;
	}

	@XmlAttribute
	@Transient
	public Integer getNumExecutorThreads() {
		return this.numExecutorThreads;
	}

	public void setNumExecutorThreads(final Integer numExecutorThreads) {
		this.numExecutorThreads = numExecutorThreads;
	}

	@XmlAttribute
	@Transient
	public String getClassification() {
		return this.classification;
	}

	public void setClassification(final String classification) {
		this.classification = classification;
	}
}
