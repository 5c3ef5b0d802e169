/*
 * Lists the supported image and document formats, each tied to a fixed content-type string.
 * forContentType maps a content type back to a format by scanning the values in declaration order.
 * It returns the first exact match, or null when nothing matches.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Image format.")
@XmlType(namespace="minotro.com", name="ImageFormat")
public enum ImageFormat {
	@ApiDocumentation("JPEG format. Content type: image/jpeg")
	JPEG("image/jpeg"),
	@ApiDocumentation("PNG format.  Content type: image/png")
	PNG("image/png"),
	@ApiDocumentation("GIF format.  Content type: image/gif")
	GIF("image/gif"),
	@ApiDocumentation("TIFF format.  Content type: image/tiff")
	TIFF("image/tiff"),
	@ApiDocumentation("BMP format.  Content type: image/bmp")
	BMP("image/bmp"),
	@ApiDocumentation("SVG format.  Content type: image/svg+xml")
	SVG("image/svg+xml"),
	/**
	 * Shares "text/json" with SCREEN_JSON, so that content type alone can't tell the two apart.
	 */
	@ApiDocumentation("Fabric.js JSON format.  Content type: text/json")
	FABRICJS_JSON("text/json"),
	@ApiDocumentation("HTML format.  Content type: text/html")
	HTML("text/html"),
	@ApiDocumentation("Custom screen JSON format (Z9-defined).  Content type: text/json")
	SCREEN_JSON("text/json"),
	;
	
	public final String contentType;
	
	ImageFormat(String contentType) {
		this.contentType=contentType;
	}
	
	@CheckForNull
	public static ImageFormat forContentType(@NonNull String contentType) {
		// Matching is exact and case-sensitive, so "image/JPEG" returns null. Because
		// FABRICJS_JSON is declared before SCREEN_JSON, "text/json" always resolves to
		// FABRICJS_JSON.
		for (ImageFormat f:values()) {
			if (f.contentType.equals(contentType))
				return f;
		}
		return null;
	}
}
