/*
 * A contract for objects that expose one Image through a getter and setter.
 */
package z9.om;

public interface ImageContainer {
	Image getImage();
	void setImage(Image image);
}
