/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * FT6x36 self-cap panels read their channels as one row (GetRawData, GetCiCb with int[]).
 */
package fts.jni.bridge;

public class FT_Comm_FT6x36 extends FT_Comm {
}
