/*
 * One cell assignment of a VideoGrid: a camera shown at a zero-based row and column. The element
 * holds the grid link that owns the relationship, and the full constructor sets that link together
 * with the position and the camera.
 */
package z9.om.video;

import jakarta.xml.bind.annotation.XmlAttribute;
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
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.dev.types.Camera;
import z9.xml.CameraRefAdapter;

@ApiDocumentation("A single element within a VideoGrid.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="VideoGridElement", namespace="vendor.example", propOrder={"unid", "row", "column", "camera"})
public class VideoGridElement implements IntUnique
{
	private Integer unid;
	private VideoGrid videoGrid;
	private int row;
	private int column;
	private Camera camera;
	
	public VideoGridElement()
	{
	
	}
	
	// Sets the back-reference but does not add this element to the grid's elements set; callers
	// must do both for the grid to see the element in memory.
	public VideoGridElement(VideoGrid videoGrid, int row, int column, Camera camera)
	{
		this.videoGrid = videoGrid;
		this.row = row;
		this.column = column;
		this.camera = camera;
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
	
	// Stored in a column named rowValue rather than row. @Min(0) bounds only the low end, so
	// nothing here checks that the row fits within the grid format's row count.
	@ApiDocumentation("Row number.")
	@Min(0) @Column(name="rowValue")
	@XmlAttribute
	public int getRow()
	{
		return row;
	}

	public void setRow(int row)
	{
		this.row = row;
	}
	
	// Stored as columnValue; as with row, only the lower bound is enforced.
	@ApiDocumentation("Column number.")
	@Column(name="columnValue") @Min(0)
	@XmlAttribute
	public int getColumn()
	{
		return column;
	}

	public void setColumn(int column)
	{
		this.column = column;
	}

	// Excluded from XML and other serialization, so a deserialized element has no grid. The grid
	// must be set before validation or persisting, because both @NotNull and the non-null join
	// column require it.
	@XmlTransient
	@SerializationTransient
	@ManyToOne @NotNull @JoinColumn(nullable=false)
	public VideoGrid getVideoGrid()
	{
		return videoGrid;
	}

	public void setVideoGrid(VideoGrid videoGrid)
	{
		this.videoGrid = videoGrid;
	}
	
	// Loaded lazily and serialized as a reference through CameraRefAdapter rather than as a full
	// camera.
	@ApiDocumentation("Camera to display in this grid element.")
	@NotNull @ManyToOne(fetch=FetchType.LAZY) @JoinColumn(nullable=false)
	@XmlJavaTypeAdapter(CameraRefAdapter.class)
	public Camera getCamera()
	{
		return camera;
	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}
}
