/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * Error texts, indexed by the codes FT_Comm returns, and the sleep helper.
 */
package fts.jni.bridge;

public class FT_ConstData {
	public static String[] ErrorCode = {
		"OK",
		"Device not open",
		"No acknowledge at the slave address",
		"Read failed",
		"Write failed",
		"Enter factory mode failed",
		"Enter work mode failed",
		"Scan failed",
		"Invalid parameter",
		"Buffer too small",
		"Data not ready",
		"Calibration failed",
		"Unknown error",
	};

	public static void ft_sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
