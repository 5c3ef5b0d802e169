/*
 * Inbound payload holding one sensor's temperature and humidity, tagged with discriminator 5 and
 * serialized as index, address, then two floats. Four getTempF overloads convert to Fahrenheit
 * with F = C * 1.8 + 32. The instance method converts the stored tempC, and the BigDecimal
 * overload goes through the double overload.
 */
package z9.drivers.z9io.io.protocol.in;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigDecimal;

import javax.validation.constraints.Size;

import z9.drivers.z9io.io.protocol.PacketContent;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.ProtocolDocumentation;
import z9.protocol.annotations.ProtocolEntity;

/*
 * Temperature/humidity read
 *
 */
@ProtocolDocumentation("Temperature/humidity read.")
@NoObfuscate(reason = NoObfuscateReason.SERIALIZATION)
@ProtocolEntity(
propOrder = {
	"deviceIndex",
	"deviceAddress",
	"tempC",
	"humidity"
})
@DiscriminatorValue(5)
public class TemperatureRead extends PacketContent {

	@ProtocolDocumentation("Device index.  0 for the first device, 1 for the second, etc.")
	public byte deviceIndex;

    @ProtocolDocumentation("Device address.  8 bytes.")
	@Size(max=8)
    public byte[] deviceAddress;
    
	@ProtocolDocumentation("Temperature in degrees C.")
    public float tempC;
    
	@ProtocolDocumentation("Humidity in percent.")
	public float humidity;
    
	// Passes the stored reading to the static float overload, so 25.0 C gives 77.0 F.
	public float getTempF() {
		return getTempF(tempC);
	}
	
	// Because 1.8 is a double literal, the arithmetic runs in double before narrowing back to
	// float; -40 C maps to -40 F.
	public static float getTempF(float tempC) {
		return (float)(tempC * 1.8 + 32);
	}
	
	public static double getTempF(double tempC) {
		return tempC * 1.8 + 32;
	}
	
	// Converts with doubleValue, so any precision beyond a double is lost, and a null argument
	// fails on that call.
	public static double getTempF(@NonNull BigDecimal tempC) {
		return getTempF(tempC.doubleValue());
	}
}
