/*
 * A JPA entity for arbitrary data managed through APIs: comments, an enabled flag, key-value
 * pairs, a language code, and a byte blob with a separate length. It extends a named, versioned,
 * change-tracked, partitioned base and implements several capability interfaces, such as comments,
 * enable/disable and bytes. The bytes can be handled directly or as Base64 text. The Base64
 * accessors convert on every call and never hold a second copy of the data. Any code that sets the
 * bytes must also set bytesLen, because nothing here derives it.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.apache.commons.codec.binary.Base64;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;
import z9.validation.ValidLanguage;

@SuppressWarnings("serial")
@ApiDocumentation("Arbitrary locally stored data intended to be created/modified/deleted only via APIs.  Has no semantics within Z9/Flex, Z9 SP-Core, or any Z9 component.  \"Local\" in the sense that this data is not synchronized between systems (Z9/Flex to Z9 SP-Core, primary controller to secondary controller, etc.).  This was added to allow API users to store some of their own, arbitrary data in the system.")
@SerializationConditional(exclude="NO_LOCAL_STORAGE")
@Entity
@UniqueUuid
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(namespace="minotro.com", name="LocalStorage")
@XmlType(namespace="minotro.com", name="LocalStorage", propOrder={"unid","comments","enabled","keyValuePairs","language","bytesLen","bytes"})
public class LocalStorage extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified implements IntUnique,Commented,EnableDisable,BytesContainer
{
	private Integer unid;
	private String comments;
	// Starts as an empty set and is stored as an element collection of embeddable pairs.
	private Set<KeyValuePair> keyValuePairs=new HashSet<>();
	private String language;
	// Boxed and kept apart from bytes; neither setBytes nor setBytesBase64 changes it.
	private Integer bytesLen;
	private byte[] bytes;
	// A primitive field, so a new instance starts disabled (false).
	private boolean enabled ;
	
    @Override
	@ApiDocumentation("Unique ID.")
    @Id @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() { return unid ; }
    @Override
    public void setUnid(Integer unid) {this.unid=unid;}

    @Override
	@ApiDocumentation("Comments.")
	@SafeHtml
    @XmlAttribute
    @Size(min=0, max=500)
	@Column(length=500)
    public String getComments() {return comments ;}
    @Override
    public void setComments(String comments) {this.comments=comments ;}

    @Override
    @ApiDocumentation("Whether this is enabled or not.")
    @XmlAttribute
    public boolean getEnabled() {
    	return enabled;
    }
    @Override
    public void setEnabled(boolean enabled) {
    	this.enabled=enabled;
    }

	@ApiDocumentation("Key-value pairs for arbitrary vendor-specific configuration")
	@ElementCollection
	public Set<KeyValuePair> getKeyValuePairs() {
		return keyValuePairs;
	}
	public void setKeyValuePairs(Set<KeyValuePair> keyValuePairs) {
		this.keyValuePairs=keyValuePairs;
	}

	@ApiDocumentation("The (default) language associated with the data, e.g. 'en' for English.")
	@XmlAttribute
    @Size(min=0, max=255)
	@ValidLanguage
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language=language;
	}

    @Override
	@ApiDocumentation("The size of the arbitrary data in bytes.")
	@XmlAttribute
	public Integer getBytesLen() {
		return bytesLen;
	}
	
	@Override
	public void setBytesLen(Integer bytesLen) {
		this.bytesLen = bytesLen;
	}
	
    @Override
	@ApiDocumentation("The bytes of the arbitrary data.")
	@Column(length=10_000_000)
	@XmlElement
	public byte[] getBytes() {
		return bytes;
	}
	
	@Override
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	// Encoded fresh from bytes on each call, for example {1,2,3} becomes "AQID". It is transient
	// for JPA, XML and the custom serializer, so only the raw bytes property is stored or emitted.
	@SerializationTransient
	@Transient @XmlTransient
	@Override
	public String getBytesBase64() {
		if (bytes==null)
			return null;
		return new String(Base64.encodeBase64(bytes));
	}

	// Null clears the bytes. Otherwise the text is decoded and stored, for example "AQID" becomes
	// {1,2,3}. bytesLen is left unchanged either way.
	@Override
	public void setBytesBase64(String bytesBase64) {
		if (bytesBase64==null)
			setBytes(null);
		else
			setBytes(Base64.decodeBase64(bytesBase64));
	}
}
