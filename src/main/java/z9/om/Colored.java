package z9.om;

/**
 * An object that can be assigned a color.
 * 
 */
public interface Colored {

	/**
	 * May return null or an empty Color; see Color.isEmpty.
	 */
	Color getColor();
	
	void setColor(Color color);
	
}
