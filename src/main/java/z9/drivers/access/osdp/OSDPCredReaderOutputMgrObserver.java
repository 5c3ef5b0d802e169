/*
 * Empty callback contract that run stores; it declares no methods.
 */
package z9.drivers.access.osdp;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface OSDPCredReaderOutputMgrObserver {

}
