package z9.protocol.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Zone 9 Protocol annotation
 * <p>
 * Add documentation to a {@link ProtocolEntity} or ProtocolMessage, for example
 * 
 *     @ProtocolDocumentation("Request to set ...")
 *     @ProtocolEntity
 *     public static class MyRequest extends MyProtoRequestBase {
 * 
 *         @ProtocolDocumentation("This is the value to set ...")
 *         private int myValue;
 *         
 *         ...
 *     }
 * 
 * </p>
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface ProtocolDocumentation {
	// Free text attached to a type, method or field. The annotation is kept at runtime and its
	// name is kept readable, so it can be read by reflection from outside the protocol classes.
	String value();
}
