/*
 * Stand-in for the JNI bridge to the touch controller (a device, not rebuilt here).
 * It simulates one panel in memory, read from the panel file named by system property fts.panel:
 *   addr=0x38            7-bit I2C address the panel answers at
 *   tx=, rx=, key=       channel counts
 *   reg.XX=v             a register the device owns (hex address): reads give v whatever was written
 *   NAME=v               data set NAME, v for every cell; NAME.R=a,b,c gives row R explicitly
 *   NAME@XX:v=...        the same, used while register XX holds v (checked before the plain form)
 *   noise=n              raw frames alternate +n and -n from one scan to the next
 *   scannoise=n          noise of the firmware's frequency scan, n for every frequency;
 *                        scannoise.F=n gives frequency F (decimal) its own
 * Data sets: raw (mutual rows, then SCap or key rows), cb, forceraw, forcecb, adcM (weak-short
 * mode M), gndclb; byte streams: iic.XX (I2C reads from XX) and int (INT pin count), each a byte
 * list repeated to fill, or "text". Any other register keeps what was last written.
 * Frequency scan: 0xE0 (start), 0xE1 (end) and 0xE2=1 set it up; each write to 0x00 with bit 7
 * set is one pass, done at once (bit 7 clear, 0xE7 = the pass's frequency: the start for the
 * first six passes, then one more each), and 0xE2 reads 3 after the last (end-start+6). Writing
 * a frequency to 0xE3 puts its scan noise in 0xE4 (high byte) and 0xE5.
 */
package fts.jni.bridge;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FT_Comm {

	public enum DATA_TYPE { RAWDATA, DEFAULT, CB, FORCE_TOUCH }

	public static final int OK = 0;
	public static final int ERR_NOT_OPEN = 1;
	public static final int ERR_NO_ACK = 2;

	protected Map<String, String> m_Panel = null;
	protected int m_iAddr = -1;
	protected int[] m_Regs = new int[256];
	protected Map<String, Integer> m_Cursor = new HashMap<String, Integer>();
	protected String m_strLastStream = null;
	protected int m_iTxNum = 0, m_iRxNum = 0, m_iKeyNum = 0;
	protected int m_iScan = 0;
	protected int m_iScanPass = 0;

	public FT_Comm() {
	}

	// ---- device and session: one simulated bus, so interface, index, transfer size and test flag change nothing ----
	public void setI2CInterface(int i) { }
	public void setI2CIndex(int i) { }
	public void SetI2CRWByte(int n) { }
	public void setTestFlag(int flag) { }
	public void setSlaveAddr(int addr) { m_iAddr = addr; }

	public boolean openDevice() {
		String path = System.getProperty("fts.panel");
		if (path == null || path.isEmpty()) return false;
		Map<String, String> p = new HashMap<String, String>();
		try {
			for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
				int i = line.indexOf('=');
				if (!line.trim().startsWith("#") && i > 0) p.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		} catch (Exception e) {
			return false;
		}
		m_Panel = p;
		m_Regs = new int[256];
		m_iTxNum = num("tx", 0);
		m_iRxNum = num("rx", 0);
		m_iKeyNum = num("key", 0);
		return true;
	}

	public int closeDevice() {
		m_Panel = null;
		return OK;
	}

	/** 0 when a transfer can reach the panel, else the error code. */
	protected int bus() {
		if (m_Panel == null) return ERR_NOT_OPEN;
		return (m_iAddr == num("addr", -1)) ? OK : ERR_NO_ACK;
	}

	// ---- modes ----
	public int enterFactory() { return writeReg(0x00, 0x40); }
	public int enterWork() { return writeReg(0x00, 0x00); }
	public int startScan(int n) {
		int rc = bus();
		if (rc == OK) m_iScan++;
		return rc;
	}

	// ---- registers ----
	protected int reg(int addr) {
		String v = m_Panel.get(String.format("reg.%02X", addr & 0xFF));
		return (v != null) ? parse(v) & 0xFF : m_Regs[addr & 0xFF];
	}

	public int readReg(int addr) {
		return (bus() == OK) ? reg(addr) : -1;
	}

	public int writeReg(int addr, int value) {
		int rc = bus();
		if (rc != OK) return rc;
		m_Regs[addr & 0xFF] = value & 0xFF;
		if ((addr & 0xFF) == 0xE2 && value == 1) m_iScanPass = 0;
		if ((addr & 0xFF) == 0x00 && (value & 0x80) != 0 && reg(0xE2) == 1) frequencyScanPass();
		if ((addr & 0xFF) == 0xE3) {
			int noise = cell("scannoise", value & 0xFF, 0);
			m_Regs[0xE4] = (noise >> 8) & 0xFF;
			m_Regs[0xE5] = noise & 0xFF;
		}
		return rc;
	}

	/** One pass of the frequency scan, done at once. */
	protected void frequencyScanPass() {
		m_Regs[0x00] &= 0x7F;
		m_iScanPass++;
		m_Regs[0xE7] = (reg(0xE0) + Math.max(0, m_iScanPass - 6)) & 0xFF;
		if (m_iScanPass >= reg(0xE1) - reg(0xE0) + 6) m_Regs[0xE2] = 3;
	}

	public int _ReadReg(int addr, char[] out) {
		int rc = bus();
		if (rc == OK) out[0] = (char) reg(addr);
		return rc;
	}

	public int _WriteReg(int addr, int value) { return writeReg(addr, value); }

	// ---- raw I2C ----
	/** Writes wlen bytes, then reads rlen: from the panel's stream iic.XX, else from consecutive registers. */
	public int readIIC(char[] w, int wlen, char[] r, int rlen) {
		int rc = _ReadIIC(w, wlen, r, rlen);
		return (rc == OK) ? rlen : -rc;
	}

	public int _ReadIIC(char[] w, int wlen, char[] r, int rlen) {
		int rc = bus();
		if (rc != OK) return rc;
		if (wlen > 0) {
			m_strLastStream = String.format("iic.%02X", w[0] & 0xFF);
			m_Cursor.put(m_strLastStream, 0);
		}
		if (m_strLastStream == null) return rc;
		if (m_Panel.containsKey(m_strLastStream)) {
			stream(m_strLastStream, r, rlen);
		} else {
			int start = Integer.parseInt(m_strLastStream.substring(4), 16) + m_Cursor.get(m_strLastStream);
			for (int i = 0; i < Math.min(rlen, r.length); i++) r[i] = (char) reg(start + i);
			m_Cursor.put(m_strLastStream, m_Cursor.get(m_strLastStream) + rlen);
		}
		return rc;
	}

	/** Writes len bytes: the first is a register address, the rest go to it and the ones after it. */
	public int writeIIC(char[] buf, int len) {
		int rc = bus();
		if (rc != OK) return rc;
		for (int i = 1; i < len; i++) m_Regs[(buf[0] + i - 1) & 0xFF] = buf[i] & 0xFF;
		m_strLastStream = String.format("iic.%02X", buf[0] & 0xFF);
		m_Cursor.put(m_strLastStream, 0);
		return rc;
	}

	public int _WriteIIC(char[] buf, int len) { return writeIIC(buf, len); }

	public void readReg_INT(int timeoutMs, char[] buf, int len) {
		if (bus() != OK) return;
		m_Cursor.put("int", 0);
		stream("int", buf, len);
	}

	/** Fills r from a byte stream of the panel file, going on where the last read of it stopped. */
	protected void stream(String name, char[] r, int rlen) {
		String v = m_Panel.getOrDefault(name, "");
		int at = m_Cursor.containsKey(name) ? m_Cursor.get(name) : 0;
		int n = Math.min(rlen, r.length);
		if (v.startsWith("\"")) {
			String text = v.substring(1, v.endsWith("\"") && v.length() > 1 ? v.length() - 1 : v.length());
			for (int i = 0; i < n; i++) r[i] = (at + i < text.length()) ? text.charAt(at + i) : 0;
		} else {
			String[] bytes = v.split(",");
			for (int i = 0; i < n; i++) r[i] = v.isEmpty() ? 0 : (char) (parse(bytes[(at + i) % bytes.length]) & 0xFF);
		}
		m_Cursor.put(name, at + rlen);
	}

	// ---- channel geometry ----
	public int getTxNum() { return (m_Panel == null) ? 0 : num("tx", 0); }
	public int getRxNum() { return (m_Panel == null) ? 0 : num("rx", 0); }
	public int getKeyNum() { return (m_Panel == null) ? 0 : num("key", 0); }
	public void SetKeyNum(int n) { m_iKeyNum = n; }
	public void SetTxRxNum(int tx, int rx) { m_iTxNum = tx; m_iRxNum = rx; }

	/** Mutual rows then 4 SCap rows; CB and force-touch buffers hold the 4 SCap rows. */
	public int getRowNum(DATA_TYPE type) {
		return (type == DATA_TYPE.RAWDATA) ? m_iTxNum + 4 : (type == DATA_TYPE.DEFAULT) ? m_iTxNum : 4;
	}

	public int getColNum(DATA_TYPE type) {
		return Math.max(m_iTxNum, m_iRxNum);
	}

	// ---- data reads ----
	/** One scan: rows and columns are bounded by the geometry and by the caller's array. */
	public int getRawData(int[][] buf) {
		int rc = bus();
		if (rc != OK) return -rc;
		fill("raw", buf, getRowNum(DATA_TYPE.RAWDATA), getColNum(DATA_TYPE.DEFAULT), scanNoise());
		return OK;
	}

	/** The SCap frame with the force-touch channels. */
	public int getRawData(int[][] buf, int type) {
		int rc = bus();
		if (rc != OK) return -rc;
		fill("forceraw", buf, buf.length, Integer.MAX_VALUE, scanNoise());
		return OK;
	}

	/** Self-cap raw data, one value a channel. */
	public int GetRawData(int[] buf) {
		int rc = bus();
		if (rc != OK) return -rc;
		int noise = scanNoise();
		for (int i = 0; i < buf.length; i++) buf[i] = cell("raw", 0, i) + noise;
		return OK;
	}

	/** Reads one line of raw data (line - 2 is its frame row); 2 means success. */
	public int ReadRawData(int line, int byteLen, int[] rowOut) {
		int rc = bus();
		if (rc != OK) return -rc;
		int noise = scanNoise();
		for (int i = 0; i < Math.min(byteLen / 2, rowOut.length); i++) rowOut[i] = cell("raw", line - 2, i) + noise;
		return 2;
	}

	public int GetCiCb(int[][] buf) {
		int rc = bus();
		if (rc == OK) fill("cb", buf, buf.length, Integer.MAX_VALUE, 0);
		return rc;
	}

	public int GetCiCb(int[] buf) {
		int rc = bus();
		if (rc == OK) for (int i = 0; i < buf.length; i++) buf[i] = cell("cb", 0, i);
		return rc;
	}

	public int getCB(int[][] buf, DATA_TYPE type) {
		int rc = bus();
		if (rc == OK) fill("forcecb", buf, buf.length, Integer.MAX_VALUE, 0);
		return rc;
	}

	public int WeakShort_GetAdcData(int byteLen, int[] out, int mode) {
		int rc = bus();
		if (rc == OK) for (int i = 0; i < Math.min(byteLen / 2, out.length); i++) out[i] = cell("adc" + mode, 0, i);
		return rc;
	}

	public int WeakShort_GetGndClbData(int[] out) {
		int rc = bus();
		if (rc == OK) out[0] = cell("gndclb", 0, 0);
		return rc;
	}

	protected int scanNoise() {
		m_iScan++;
		return (m_iScan % 2 == 0 ? 1 : -1) * num("noise", 0);
	}

	protected void fill(String name, int[][] buf, int rows, int cols, int add) {
		for (int r = 0; r < Math.min(rows, buf.length); r++)
			for (int c = 0; c < Math.min(cols, buf[r].length); c++)
				buf[r][c] = cell(name, r, c) + add;
	}

	/** A cell of a data set: a form whose register condition holds, else its explicit row, else the value for every cell, else 0. */
	protected int cell(String name, int row, int col) {
		String v = null;
		for (String key : new String[] {name + "." + row, name}) {
			for (String cond : m_Panel.keySet()) {
				if (v == null && cond.startsWith(key + "@") && holds(cond.substring(key.length() + 1)))
					v = m_Panel.get(cond);
			}
		}
		if (v == null) v = m_Panel.get(name + "." + row);
		if (v == null) v = m_Panel.get(name);
		if (v == null) return 0;
		String[] items = v.split(",");
		if (items.length == 1) return parse(items[0]);
		return (col < items.length) ? parse(items[col]) : 0;
	}

	/** "XX:v": register XX holds v now. */
	protected boolean holds(String cond) {
		String[] p = cond.split(":");
		return p.length == 2 && reg(Integer.parseInt(p[0].trim(), 16)) == (parse(p[1]) & 0xFF);
	}

	protected int num(String key, int def) {
		String v = m_Panel.get(key);
		return (v == null) ? def : parse(v);
	}

	protected static int parse(String s) {
		s = s.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) return Integer.parseInt(s.substring(2), 16);
		return Integer.parseInt(s);
	}
}
