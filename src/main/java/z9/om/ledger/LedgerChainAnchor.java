/*
 * Defines a persisted, cached JPA entity that keeps one controller's pinned ledger public key and
 * the highest chain index seen so far, scoped by account. It connects to ChainRecord only through
 * matching controllerUuid and accountUnid values, not through an entity relation. It is written to
 * XML as attributes in propOrder sequence.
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
import z9.meta.annotations.SkunkWorks;
import z9.om.LongUnique;

/**
 * Per-controller trust anchor for the tamper-evident ledger: the pinned ledger
 * signing key and the monotonic high-water chain index.
 */
@ApiDocumentation("Per-controller trust anchor (pinned ledger key and high-water chain index) for a tamper-evident event ledger.")
@SkunkWorks
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="LedgerChainAnchor",namespace="minotro.com")
@XmlType(name="LedgerChainAnchor",namespace="minotro.com",propOrder={
	"unid","controllerUuid","accountUnid",
	"pinnedLedgerPublicKeyPem","highWaterChainIndex","pinnedTime","lastUpdatedTime"})
public class LedgerChainAnchor implements LongUnique
{
	// The persistence provider assigns the id on persist, so it is null on a new, unsaved anchor.
	private Long unid;
	private String controllerUuid;
	private Integer accountUnid;
	// The key is stored as PEM text rather than as key bytes, so it must be parsed before it can
	// check a signature.
	private String pinnedLedgerPublicKeyPem;
	// This value is boxed and null until set. The setter accepts any value, so keeping it
	// monotonic falls to callers: after ingesting index 7 and then index 3, it must stay 7.
	private Long highWaterChainIndex;
	// This is set when the key is pinned and is kept separately from lastUpdatedTime, so a later
	// anchor update does not move it.
	private Date pinnedTime;
	private Date lastUpdatedTime;

	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Long getUnid() { return unid; }
	@Override
	public void setUnid(Long unid) { this.unid = unid; }

	@ApiDocumentation("Uuid of the controller whose chain this anchor governs.")
	@XmlAttribute
	public String getControllerUuid() { return controllerUuid; }
	public void setControllerUuid(String controllerUuid) { this.controllerUuid = controllerUuid; }

	@ApiDocumentation("Account scope of this controller's chain.")
	@XmlAttribute
	public Integer getAccountUnid() { return accountUnid; }
	public void setAccountUnid(Integer accountUnid) { this.accountUnid = accountUnid; }

	@ApiDocumentation("The controller's ledger signing key (PEM), pinned on first use.")
	@XmlAttribute
	public String getPinnedLedgerPublicKeyPem() { return pinnedLedgerPublicKeyPem; }
	public void setPinnedLedgerPublicKeyPem(String pinnedLedgerPublicKeyPem) { this.pinnedLedgerPublicKeyPem = pinnedLedgerPublicKeyPem; }

	@ApiDocumentation("Monotonic maximum chainIndex ever ingested for this controller.")
	@XmlAttribute
	public Long getHighWaterChainIndex() { return highWaterChainIndex; }
	public void setHighWaterChainIndex(Long highWaterChainIndex) { this.highWaterChainIndex = highWaterChainIndex; }

	@ApiDocumentation("When the ledger signing key was pinned.")
	@XmlAttribute
	public Date getPinnedTime() { return pinnedTime; }
	public void setPinnedTime(Date pinnedTime) { this.pinnedTime = pinnedTime; }

	@ApiDocumentation("When this anchor was last updated.")
	@XmlAttribute
	public Date getLastUpdatedTime() { return lastUpdatedTime; }
	public void setLastUpdatedTime(Date lastUpdatedTime) { this.lastUpdatedTime = lastUpdatedTime; }
}
