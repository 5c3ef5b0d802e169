/*
 * Records a file's name, size in bytes and last-modified time as a cached entity with a generated
 * integer id. The second constructor copies these values from a java.io.File; this class's own
 * name shadows java.io.File, so the fully qualified name is needed there. That constructor leaves
 * the id null, and the persistence layer assigns it when the entity is stored.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.NonNull;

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
import z9.om.IntUnique;
import z9.om.Named;

/**
 * Represents a file (name, size, etc.)
 */
@ApiDocumentation("Information on a file (name, size, etc.)")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "File", namespace = "minotro.com")
@XmlType(name = "File", namespace = "minotro.com", propOrder = { "unid", "name", "length", "lastModified" })
public class File implements IntUnique, Named {

	private Integer unid;
	private String name;
	private Long length;
	private Date lastModified;

	public File() {
	}

	public File(@NonNull java.io.File f) {
		name = f.getName();
		// java.io.File.length returns 0 for a missing path rather than failing, and lastModified
		// also returns 0, which becomes the epoch Date on the next line.
		length = f.length();
		lastModified = new Date(f.lastModified());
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
	public void setUnid(Integer pUnid) {
		unid = pUnid;
	}

	@ApiDocumentation("File name.")
	@Override
	@XmlAttribute
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@ApiDocumentation("File length in bytes.")
	@XmlAttribute
	public Long getLength() {
		return length;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	@ApiDocumentation("Last modified date.")
	@XmlAttribute
	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
}
