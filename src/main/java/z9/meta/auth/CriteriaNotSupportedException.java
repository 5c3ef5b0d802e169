package z9.meta.auth;

import z9.obfuscation.Obfuscate;

/**
 * CriteriaNotSupportedException
 *
 */
@Obfuscate
public class CriteriaNotSupportedException extends Exception {

}
