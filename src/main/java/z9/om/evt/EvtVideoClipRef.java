/*
 * Carries a copy of a VideoClip's unid, path and clipId inside an Evt, so the clip can be shown or
 * filtered without loading it. Values come from setters, from another reference, or from a
 * VideoClip snapshot. Each value is mapped to a videoClip-prefixed column and an XML attribute.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.LongUnique;
import z9.om.video.VideoClip;

@ApiDocumentation("A reference (really a summary) from an Evt to a VideoClip, "
		+ "containing its essential properties, "
		+ "and without requiring any lookup of the referenced object for reporting, filtering, or display.")
@SerializationConditional(exclude = "NO_VIDEO_CLIP")
@Embeddable
@XmlType(name = "EvtVideoClipRef", namespace = "evt-vendor.example", propOrder = {"unid", "path", "clipId" })
public class EvtVideoClipRef implements LongUnique, Serializable {
	private static final long serialVersionUID = 1L;

    // Long rather than the Integer used in EvtSiteRef, matching the LongUnique getUnid and setUnid
    // it overrides.
    private Long unid;

	private String path;
	private String clipId;


	public EvtVideoClipRef() {
		// Do not initialize unid
	}

	// A null source leaves unid, path and clipId all null; the VideoClip constructor below has no
	// such check, so its source must be non-null.
	public EvtVideoClipRef(@CheckForNull final EvtVideoClipRef src) {
		if (src == null) return;

		setUnid(src.getUnid());
		setPath(src.getPath());
		setClipId(src.getClipId());
	}

	public EvtVideoClipRef(@NonNull final VideoClip src) {
		setUnid(src.getUnid());
		setPath(src.getPath());
		setClipId(src.getClipId());
	}



	@ApiDocumentation("From referenced VideoClip: unid")
	@Column(name = "videoClipUnid")
	@XmlAttribute
	@Override
	public Long getUnid() {
		return unid;
	}


	@Override
	public void setUnid(final Long unid) {
		this.unid = unid;
	}


	@ApiDocumentation("From referenced VideoClip: path")
	@Column(name = "videoClipPath")
	@XmlAttribute
	public String getPath() {
		return path;
	}


	public void setPath(final String path) {
		this.path = path;
	}


	@ApiDocumentation("From referenced VideoClip: clipId")
	@Column(name = "videoClipClipId")
	@XmlAttribute
	public String getClipId() {
		return clipId;
	}


	public void setClipId(final String clipId) {
		this.clipId = clipId;
	}


	@Override
	public String toString() {
		// Unlike EvtSiteRef, clipId is not followed by a separator, so a full reference prints
		// "EvtVideoClipRef [unid=7, path=/a, clipId=c1]", while one with only unid 7 prints
		// "EvtVideoClipRef [unid=7, ]".
		StringBuilder builder = new StringBuilder();
		builder.append("EvtVideoClipRef [");
		if (unid != null) {
			builder.append("unid=");
			builder.append(unid);
			builder.append(", ");
		}
		if (path != null) {
			builder.append("path=");
			builder.append(path);
			builder.append(", ");
		}
		if (clipId != null) {
			builder.append("clipId=");
			builder.append(clipId);
		}
		builder.append("]");
		return builder.toString();
	}


}
