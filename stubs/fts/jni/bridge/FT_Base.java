/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * Maps the family names of [Interface] IC_Type to IC codes; the high nibble names the family.
 */
package fts.jni.bridge;

public class FT_Base {
	private static final String[] NAMES = {"FT5X36", "FT5X46", "FT6X06", "FT6X36", "FT3C47U", "FT5822", "FT3D47", "FT8606", "FT8716", "FT8607", "FT8736"};
	private static final int[] CODES = {0x10, 0x20, 0x30, 0x40, 0x50, 0x70, 0x80, 0x90, 0xA0, 0xC0, 0xE0};

	/** 0 for an unknown name. */
	public static int NameToCode(String name) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name.trim())) return CODES[i];
		}
		return 0;
	}
}
