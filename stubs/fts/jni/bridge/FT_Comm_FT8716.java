/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * FT8716 in-cell panels: the Tx rows are followed by one key row.
 */
package fts.jni.bridge;

public class FT_Comm_FT8716 extends FT_Comm {
	@Override
	public int getRowNum(DATA_TYPE type) {
		return m_iTxNum + 1;
	}
}
