/*
 * Defines a persisted, cached JPA entity that holds one signed link in a per-controller hash
 * chain, together with the cloud's verification verdict. It is written to XML as attributes in
 * propOrder sequence. Every field is a flat value, so a record reaches its predecessor only
 * through prevHash and chainIndex, not through an entity relation. LedgerStatusDeriver takes
 * verification statuses such as this one's as inputs when picking a LedgerStatus.
 */
package z9.om.ledger;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.LongUnique;

/**
 * One entry in a controller's tamper-evident event ledger. For a cloud-signed
 * record the row carries the account whose chain it belongs to; for
 * RECEIVED_CONFIRMATION it additionally carries the confirmed edge record's
 * identity. sourceUnid is the cloud's reconciliation cursor.
 */
@ApiDocumentation("One entry in a controller's tamper-evident event ledger.")
@SkunkWorks
@SerializationConditional(exclude="NO_LEDGER")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ChainRecord",namespace="minotro.com")
@XmlType(name="ChainRecord",namespace="minotro.com",propOrder={
	"unid","canonicalVersion","recordType","recordUuid","chainIndex",
	"contentHash","prevHash","signature","controllerUuid",
	"verificationStatus","verificationDetail","receivedTime",
	"accountUnid","edgeControllerUuid","edgeChainIndex","edgeRecordHash","sourceUnid"})
public class ChainRecord implements LongUnique
{
	// Every property of this class appears in the XmlType propOrder. A new property must be added
	// there too, because JAXB rejects a non-empty propOrder that omits a mapped property.
	private Long unid;
	// This is a primitive int, so an unset version reads as 0 rather than null.
	private int canonicalVersion;
	private LedgerRecordType recordType;
	private String recordUuid;
	// This is boxed and null until assigned. Within one controller's chain each index follows the
	// previous one with no gap, e.g. 4 then 5, never 4 then 6.
	private Long chainIndex;
	private String contentHash;
	// Holds the hash of the record at the preceding chainIndex, e.g. the record at index 5 carries
	// the hash of the record at index 4.
	private String prevHash;
	private String signature;
	private String controllerUuid;
	// LedgerStatusDeriver acts only on VERIFIED and FAILED, so a null or PENDING value counts as
	// no verdict there.
	private LedgerVerificationStatus verificationStatus;
	private String verificationDetail;
	private Date receivedTime;
	// cloud-signed records
	private Integer accountUnid;
	// RECEIVED_CONFIRMATION
	private String edgeControllerUuid;
	// Together with edgeControllerUuid and edgeRecordHash, this identifies the confirmed edge
	// record by its controller, chain position and hash. All three are boxed or reference types
	// and stay null unless set.
	private Long edgeChainIndex;
	private String edgeRecordHash;
	// reconciliation
	private Long sourceUnid;

	// The persistence provider assigns the id on persist, so it is null on a new, unsaved record.
	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Long getUnid() { return unid; }
	@Override
	public void setUnid(Long unid) { this.unid = unid; }

	// Because the field is a primitive, the getter never returns null; a record built without
	// calling this setter reports version 0.
	@ApiDocumentation("Version of the canonicalization and signature scheme used to produce this record.")
	@XmlAttribute
	public int getCanonicalVersion() { return canonicalVersion; }
	public void setCanonicalVersion(int canonicalVersion) { this.canonicalVersion = canonicalVersion; }

	@ApiDocumentation("The kind of record this entry attests.")
	@XmlAttribute
	public LedgerRecordType getRecordType() { return recordType; }
	public void setRecordType(LedgerRecordType recordType) { this.recordType = recordType; }

	@ApiDocumentation("The stable uuid of the attested record.")
	@XmlAttribute
	public String getRecordUuid() { return recordUuid; }
	public void setRecordUuid(String recordUuid) { this.recordUuid = recordUuid; }

	@ApiDocumentation("Gapless per-controller position of this entry in the chain.")
	@XmlAttribute
	public Long getChainIndex() { return chainIndex; }
	public void setChainIndex(Long chainIndex) { this.chainIndex = chainIndex; }

	@ApiDocumentation("Base64 SHA-256 of the attested record's canonical form.")
	@XmlAttribute
	public String getContentHash() { return contentHash; }
	public void setContentHash(String contentHash) { this.contentHash = contentHash; }

	@ApiDocumentation("Base64 hash of the previous ChainRecord.")
	@XmlAttribute
	public String getPrevHash() { return prevHash; }
	public void setPrevHash(String prevHash) { this.prevHash = prevHash; }

	@ApiDocumentation("Base64 DER ECDSA P-256 signature over the canonical chain entry.")
	@XmlAttribute
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }

	@ApiDocumentation("Uuid of the controller whose chain this entry belongs to.")
	@XmlAttribute
	public String getControllerUuid() { return controllerUuid; }
	public void setControllerUuid(String controllerUuid) { this.controllerUuid = controllerUuid; }

	@ApiDocumentation("Result of the cloud's verification of this entry.")
	@XmlAttribute
	public LedgerVerificationStatus getVerificationStatus() { return verificationStatus; }
	public void setVerificationStatus(LedgerVerificationStatus verificationStatus) { this.verificationStatus = verificationStatus; }

	@ApiDocumentation("If verification failed, why.")
	@XmlAttribute
	public String getVerificationDetail() { return verificationDetail; }
	public void setVerificationDetail(String verificationDetail) { this.verificationDetail = verificationDetail; }

	@ApiDocumentation("When the cloud received this entry.")
	@XmlAttribute
	public Date getReceivedTime() { return receivedTime; }
	public void setReceivedTime(Date receivedTime) { this.receivedTime = receivedTime; }

	@ApiDocumentation("For a cloud-signed record, the account whose chain this entry belongs to.")
	@XmlAttribute
	public Integer getAccountUnid() { return accountUnid; }
	public void setAccountUnid(Integer accountUnid) { this.accountUnid = accountUnid; }

	@ApiDocumentation("For a received-confirmation, the controller uuid of the confirmed edge record.")
	@XmlAttribute
	public String getEdgeControllerUuid() { return edgeControllerUuid; }
	public void setEdgeControllerUuid(String edgeControllerUuid) { this.edgeControllerUuid = edgeControllerUuid; }

	@ApiDocumentation("For a received-confirmation, the chainIndex of the confirmed edge record.")
	@XmlAttribute
	public Long getEdgeChainIndex() { return edgeChainIndex; }
	public void setEdgeChainIndex(Long edgeChainIndex) { this.edgeChainIndex = edgeChainIndex; }

	@ApiDocumentation("For a received-confirmation, the hash of the confirmed edge record.")
	@XmlAttribute
	public String getEdgeRecordHash() { return edgeRecordHash; }
	public void setEdgeRecordHash(String edgeRecordHash) { this.edgeRecordHash = edgeRecordHash; }

	@ApiDocumentation("The source row's unid this cloud record attests (reconciliation cursor).")
	@XmlAttribute
	public Long getSourceUnid() { return sourceUnid; }
	public void setSourceUnid(Long sourceUnid) { this.sourceUnid = sourceUnid; }
}
