/*
 * Persists and serializes the biometric bytes for one BioSample as a separate entity, so the
 * sample's metadata can be loaded without the payload. Each instance links one-to-one to its
 * BioSample and, lazily, to an Account. The bytes can be read or written either raw or as a Base64
 * string, and both paths share the same field. The whole type is left out of serialization when
 * the NO_BIOMETRICS condition applies.
 */
package z9.om.cred.bio;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.apache.commons.codec.binary.Base64;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.PII;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.Account;
import z9.om.AccountLinked;
import z9.om.BytesContainer;
import z9.om.IntUnique;
import z9.om.Versioned;
import z9.validation.MaxCount_BioSampleData;
import z9.xml.AccountRefAdapter;

/**
 * The (generally) binary biometric data associated with a BioSample.  The BioSample stores the metadata about the sample, 
 * and the BioSampleData stores the data itself. 
 */
@ApiDocumentation("The (generally) binary biometric data associated with a BioSample. "
		+ "The BioSample stores the metadata about the sample, and the BioSampleData stores the data itself.")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@MaxCount_BioSampleData
@SerializationConditional(exclude = "NO_BIOMETRICS")
@XmlRootElement(name="BioSampleData", namespace="minotro.com")
@XmlType(name="BioSampleData", namespace="minotro.com", propOrder={
		"unid",   
		"version", 
		"bytesLen",
		"bytes",
		"account"})
public class BioSampleData implements IntUnique, Versioned, BytesContainer, AccountLinked{
	// Assigned by the persistence provider on first save; null until then.
	private Integer unid;
	// Managed by JPA for optimistic locking, so a save fails if another transaction changed the
	// row since it was read.
	private Integer version;
	private BioSample sample;
	private Integer bytesLen;
	private byte[] bytes;
	private Account account;

	public BioSampleData(){
		
	}

	// Only the owning sample is set here. bytes and bytesLen are still null, and both must be set
	// before the entity passes validation.
	public BioSampleData(BioSample sample){
		this.sample = sample;
	}
	@ApiDocumentation("Unique ID.")
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid() {
		return unid;
	}
	@Override
	public void setUnid(Integer unid) {
		this.unid = unid;
	}
	@ApiDocumentation("Version (for optimistic locking)")
	@Override
	@Version
	@XmlAttribute
	public Integer getVersion() {
		return version;
	}
	@Override
	public void setVersion(Integer val) {
		version = val;
	}
	// Excluded from XML and other serialization, so the sample link is only kept in the database.
	@ApiDocumentation("The sample to which this data belongs.")
	@OneToOne
	@NotNull
	@JoinColumn(nullable = false)
	@XmlTransient
	@SerializationTransient
	public BioSample getSample() {
		return sample;
	}
	public void setSample(BioSample sample) {
		this.sample = sample;
	}
	// Held apart from the array and required to be at least 1. For example, a 2048-byte template
	// is stored with bytesLen 2048.
	@ApiDocumentation("The size of the biometric sample data in bytes.")
	@Override
	@XmlAttribute
	@Min(1)
	@NotNull
	@Column(nullable = false)
	public Integer getBytesLen() {
		return bytesLen;
	}
	@Override
	public void setBytesLen(Integer bytesLen) {
		this.bytesLen = bytesLen;
	}
	@ApiDocumentation("The bytes of the biometric sample data.")
	@PII
	@Column(length = 10000000, nullable = false)
	@Override
	@XmlElement
	@NotNull
	public byte[] getBytes() {
		return bytes;
	}
	@Override
	public void setBytes(byte[] bytes) {

		this.bytes = bytes;
	}
	@ApiDocumentation("The Account to which this data belongs.")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(AccountRefAdapter.class)
	public Account getAccount() {
		return account;
	}
	@Override
	public void setAccount(Account account) {
		this.account = account;
	}
	// Computed on demand and neither stored nor serialized. For example, the bytes {0x01, 0x02,
	// 0x03} become "AQID".
	@Transient
	@XmlTransient
	@Override
	@SerializationTransient
	public String getBytesBase64() {
		// With no bytes there is nothing to encode, so null is returned instead of an empty
		// string.
		if(bytes==null) return null;
		return new String(Base64.encodeBase64(bytes));
	}
	// Both branches go through setBytes, so raw and Base64 writes share one path. Only the array
	// changes, and bytesLen keeps its old value.
	@Override
	public void setBytesBase64(String bytesBase64) {
		if(bytesBase64==null){
			setBytes(null);
		}
		else{
			setBytes(Base64.decodeBase64(bytesBase64));
		}
	}

	
}
