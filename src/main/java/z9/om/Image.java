/*
 * An embeddable value type that stores an image's format, pixel size, byte count, raw bytes and
 * hex MD5 for persistence and XML. Its fields are independent: setting bytes leaves bytesLen and
 * md5sum unchanged, so whoever fills it in must keep the three consistent. Validation needs a
 * format, non-null bytes and a bytesLen of at least 1.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationOrder;
import z9.validation.HexValid;

@ApiDocumentation("An image, containing both metadata (dimensions, size, md5sum) about the image, and the image bytes.")
@Embeddable
@XmlRootElement(namespace="minotro.com", name="Image")
@XmlType(namespace="minotro.com", name="Image", propOrder={"imageFormat","width","height","bytesLen","bytes","md5sum"})
@SerializationOrder(propOrder={
    "imageFormat","width","height","bytesLen","bytes","md5sum"
})
public class Image {

	private ImageFormat imageFormat;
	private int width;
	private int height;
	// Stored separately from bytes.length and never derived from it here.
	private int bytesLen;
	// The getter returns this array itself, not a copy, so writes to the returned array change
	// this image.
	private byte[] bytes;
	// Hex text that is only checked for format. Nothing here recomputes it when bytes change.
	private String md5sum;

	public Image() {
	}

	@ApiDocumentation("The format of the image: JPEG, PNG, etc.")
	@XmlAttribute
	@NotNull
	public ImageFormat getImageFormat() {
		return imageFormat;
	}
	public void setImageFormat(ImageFormat imageFormat) {
		this.imageFormat=imageFormat;
	}
	
	@ApiDocumentation("The width of the image in pixels.")
	@XmlAttribute
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width=width;
	}

	@ApiDocumentation("The height of the image in pixels.")
	@XmlAttribute
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height=height;
	}
	
	@ApiDocumentation("The size of the image in bytes.")
	@XmlAttribute
	@Min(1)
	public int getBytesLen() {
		return bytesLen;
	}
	public void setBytesLen(int bytesLen) {
		this.bytesLen=bytesLen;
	}
	
	@ApiDocumentation("The binary bytes of the image.")
	@Column(length=10_000_000)
	@NotNull
	@XmlElement
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes=bytes;
	}

	@ApiDocumentation("MD5 sum of bytes, as hex string.")
	@HexValid
	@XmlAttribute
	public String getMd5sum() {
		return md5sum;
	}
	public void setMd5sum(String md5sum) {
		this.md5sum=md5sum;
	}
}
