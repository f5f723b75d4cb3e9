/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * FT6x06 self-cap panels: one row holding the Rx channels, then the keys.
 */
package fts.jni.bridge;

public class FT_Comm_FT6x06 extends FT_Comm {
	@Override
	public int getRowNum(DATA_TYPE type) {
		return 1;
	}

	@Override
	public int getColNum(DATA_TYPE type) {
		return m_iRxNum + m_iKeyNum;
	}
}
