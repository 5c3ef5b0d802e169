/*
 * Persistent, cached grid layout that pairs a fixed VideoGridFormat with a set of VideoGridElement
 * rows, each placing a camera at a zero-based row and column. The grid owns its elements: every
 * persistence operation cascades to them, orphanRemoval deletes an element that is dropped from
 * the set, and the foreign key is held on the element side through its videoGrid field. Name,
 * version, change tracking, partition and node link come from the superclass.
 */
package z9.om.video;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;
import z9.xml.LocRefAdapter;

@ApiDocumentation("A video grid, which combines a video grid format ({@link VideoGridFormat}) determining how many squares, their size and position within the grid, with assignments of {@link Camera} to each square.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="VideoGrid", namespace="vendor.example")
@XmlType(name="VideoGrid", namespace="vendor.example", propOrder={"unid", "comments", "loc", "format", "elements"})
public class VideoGrid extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, Located
{
	private Integer unid;
	private String comments;
	private Loc loc;
	private VideoGridFormat format;
	// Starts empty rather than null so getElementByRowAndColumn can loop at once. Adding an
	// element here is not enough on its own: because the mapping is mappedBy videoGrid, the
	// element's own videoGrid must also point to this grid for the link to be stored.
	private Set<VideoGridElement> elements = new HashSet<VideoGridElement>();
	
	public VideoGrid()
	{
	
	}
	
	@Override
	@ApiDocumentation("Unique ID.")
	@Id @GeneratedValue(strategy=GenerationType.AUTO)
	@XmlAttribute
	public Integer getUnid()
	{
		return unid;
	}
	
	@Override
	public void setUnid(Integer unid)
	{
		this.unid = unid;
	}

	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=500) @Column(length=500)
	public String getComments()
	{
		return comments;
	}

	@Override
	public void setComments(String comments)
	{
		this.comments = comments;
	}

	@Override
	@ApiDocumentation("Location.")
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(LocRefAdapter.class)
	public Loc getLoc()
	{
		return loc;
	}

	@Override
	public void setLoc(Loc loc)
	{
		this.loc = loc;
	}
	
	@ApiDocumentation("Video grid format.")
	@NotNull @Column(nullable=false)
	@XmlAttribute
	public VideoGridFormat getFormat()
	{
		return format;
	}

	public void setFormat(VideoGridFormat format)
	{
		this.format = format;
	}

	// With orphanRemoval, removing an element from this set deletes its row, and
	// @OptimisticLock(excluded=false) makes such collection changes increment the grid's version,
	// so concurrent edits to the elements surface as version conflicts.
	@ApiDocumentation("Elements.")
	@OneToMany(cascade=CascadeType.ALL, mappedBy="videoGrid", orphanRemoval=true)
	@OptimisticLock(excluded=false)
	public Set<VideoGridElement> getElements()
	{
		return elements;
	}

	public void setElements(Set<VideoGridElement> elements)
	{
		this.elements = elements;
	}
	
	@CheckForNull
	public VideoGridElement getElementByRowAndColumn(int row, int column)
	{
		// A linear scan that returns the first element whose row and column both match, or null if
		// none does. VideoGridElement keeps identity equality, so the set can hold two elements
		// for the same cell; in that case, which one is returned follows HashSet iteration order.
		for (VideoGridElement e:elements)
			if (e.getRow() == row && e.getColumn() == column)
				return e;
		
		return null;
	}
}
