package z9.util;

import java.util.Random;

public class LoggingTaskIdUtil {
	private static final String taskId;
	private static final Random random = new Random();

	// Random id, generated once, as 8 zero-padded hex digits.
	static {
		// nextInt may be negative. toHexString then gives 8 digits for its two's-complement form,
		// so padding only matters for small values.
		int randomInt = random.nextInt();
		String id = Integer.toHexString(randomInt);

		StringBuilder paddedId = new StringBuilder(id);
		while (paddedId.length() < 8) {
			// Left-pads with zeros, e.g. 0xABC gives "00000abc".
			paddedId.insert(0, "0");
		}

		taskId = paddedId.toString();
	}

	/**
	 * Get the task id. It is generated once when the class is loaded and stays the same afterwards.
	 */
	public static String getTaskId() {
		return taskId;
	}
}
