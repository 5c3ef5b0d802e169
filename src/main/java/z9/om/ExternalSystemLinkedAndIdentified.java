/*
 * Combines an ExternalSystem link with an external ID in one type.
 */
package z9.om;

public interface ExternalSystemLinkedAndIdentified extends ExternalSystemLinked, ExternallyIdentified {
	
}
