/*
 * Defines the video-viewing permission as a persisted, XML-bound Permission subtype whose value is
 * one of three nodes: the root VIDEO and its two children for live and recorded video. Both
 * constructors fix the permission type to VIDEO, validateDiscriminator accepts only that type, and
 * JPA tells these rows apart by the discriminator "3".
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation(
	"Permission to control access to viewing video."
)
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@DiscriminatorValue("3")
@ExplicitDiscriminatorValue("VIDEO")
@XmlType(name = "VideoPermission", namespace="minotro.com")
public class VideoPermission extends Permission<VideoPermission.Value> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public VideoPermission()
	{
		super(PermissionType.VIDEO, Value.class);
	}

	public VideoPermission(Value value, Boolean allow)
	{
		super(PermissionType.VIDEO, Value.class, value, allow);
	}

	/**
	 * Values for VideoPermission - Permission to control access to viewing video.
	 */
	@ApiDocumentation(
		"Values for VideoPermission - Permission to control access to viewing video."
	)
	@SerializationConditional(exclude = "NO_VIDEO")
	public enum Value implements PermissionEnum
	{
		/**
		 * VIDEO is the root, so its parent is null; the other two constants name it as their
		 * parent.
		 */
		@ApiDocumentation("Root category.")
		VIDEO					(null),
		@ApiDocumentation("Live video.")
		LIVE_VIDEO				(VIDEO),
		@ApiDocumentation("Recorded video.")
		RECORDED_VIDEO			(VIDEO);

		public final Value parent;

		private Value(Value parent)
		{
			this.parent = parent;
		}

		/**
		 * Returns the declaration index: VIDEO 0, LIVE_VIDEO 1, RECORDED_VIDEO 2; reordering or
		 * inserting constants changes these numbers.
		 */
		@Override
		public int getIntValue() {
			return ordinal();
		}
	}

	@Override
	protected boolean validateDiscriminator(PermissionType permissionType)
	{
		return permissionType == PermissionType.VIDEO;
	}
}
