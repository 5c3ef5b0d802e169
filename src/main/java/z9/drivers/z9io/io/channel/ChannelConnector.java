/*
 * Opens a Channel on demand and describes the target in text.
 */
package z9.drivers.z9io.io.channel;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface ChannelConnector {

	public Channel connect() throws Exception;

	public String getDescription();

}
