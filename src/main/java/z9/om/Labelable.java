package z9.om;

import java.util.Set;

/**
 * Interface for objects which carry a set of labels.
 *
 */
public interface Labelable {
	/**
	 * Labels carried by the object.
	 */
	Set<String> getLabels();
	void setLabels(Set<String> labels);
}
