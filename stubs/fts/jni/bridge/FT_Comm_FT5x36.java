/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * FT5x36 panels: mutual rows followed by 4 SCap rows, as FT_Comm lays them out.
 */
package fts.jni.bridge;

public class FT_Comm_FT5x36 extends FT_Comm {
}
