/*
 * Runs the factory test sequence for one touch controller type over I2C, reusing FT_Test_FT5X46
 * but installing its own config and protocol objects. startTestTP reads the firmware and vendor
 * registers, switches to factory mode, reads the channel counts and the normalize type, then walks
 * the FT_Item list built by initTestItems and dispatches each item by the low byte of its item
 * code. Each test method reads raw, CB or ADC data through m_Protocol and compares every node with
 * per-node limits from m_Config. It then fills the item's display text and color table and ORs its
 * own bit into the shared m_bTPTest when it fails. Many tests save registers such as the mapping
 * switch 0x54, the FIR register 0xFB or the frequency register 0x0A, change them for the
 * measurement and write a value back afterwards. The channel counts that startTestTP stores in
 * m_iTxNum, m_iRxNum and the force touch fields must be set before any test method runs.
 */
package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;
import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT3C47;
import fts.jni.bridge.FT_ConstData;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {
    String TAG = "3C47";
    @Override
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte) {
		m_Protocol.setI2CInterface(iIICInterface);
	    m_Protocol.setI2CIndex(iIICIndex);
	    boolean bOpen = m_Protocol.openDevice(); 
	    if( bOpen ){
	    	m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
	    	m_Protocol.SetI2CRWByte(i2c_rw_byte);
	    	return true;
	    }else{
	    	return false;
	    }
	}
    
    @Override
	public void releaseDevice() {
    	switchWorkMode();
        try {
            m_Protocol.closeDevice();
        } catch( Exception e)
        {
            Log.d("COMM", "releaseDevice");
        }
	}
    
    /**
     * Replaces the parent's config and protocol objects with the FT3C47U ones; every register
     * access in this class goes through this m_Protocol.
     */
    public FT_Test_FT3C47U(){
    	m_Config = new FT_Config_FT3C47U();
    	m_Protocol = new FT_Comm_FT3C47();
    }
    
    /**
     * Force touch channel counts, computed as the total Tx or Rx count (registers 0xEB, 0xEC)
     * minus the touch Tx or Rx count. For example a total of 20 Tx with 18 touch Tx gives 2 force
     * Tx channels. startTestTP sets them and TestItem_ForceTouch_ChannelsTest recomputes them.
     */
    int m_iForceTouchTx = 0;
    int m_iForceTouchRx = 0;
    /**
     * Total channel counts read from REG_ALL_TX and REG_ALL_RX in startTestTP; they include the
     * force touch channels subtracted out above.
     */
    int m_iTotalTx = 0;
    int m_iTotalRx = 0;
    
    /**
     * Values of register 9 that SetCheckItem recognizes; each one selects which of the four
     * self-capacitance rows (on-Rx, on-Tx, off-Rx, off-Tx) the SCap tests check.
     */
    protected final int WATER_ALL_NORMAL_TX = 0x00;
    protected final int WATER_ALL_NORMAL_RX = 0x01;
    protected final int WATER_ALL_NORMAL_ALL = 0x02;
    protected final int WATER_ALL_NORMAL_NONE = 0x80;
    
    protected final int WATER_TX_NORMAL_TX = 0x40;
    protected final int WATER_TX_NORMAL_NONE = 0xc0;
    protected final int WATER_RX_NORMAL_RX = 0x45;
    protected final int WATER_RX_NORMAL_NONE = 0xc4;
    
    protected final int WATER_NONE_NORMAL_TX = 0x20;
    protected final int WATER_NONE_NORMAL_RX = 0x21;
    protected final int WATER_NONE_NORMAL_ALL = 0x22;
    protected final int WATER_NONE_NORMAL_NONE = 0xa0;
    
    protected final int MC_FIX = 0;
    protected final int MC_AUTO = 1;
    
    // Register Address
    static final int REG_9 = 0x09;
    /**
     * Register address names. Most test methods write the literal addresses instead (0x54 for
     * REG_MAPPING_SWITCH, 0xFB for REG_FIR, 0x0A for REG_FREQUENCY, 84 to 86 decimal for 0x54 to
     * 0x56), so changing a value here does not change those calls.
     */
    static final int REG_FW_PROCESS = 0x1A;
    static final int REG_TE_TEST = 0x5F;
    static final int REG_NORMALIZE_TYPE = 0x16;
    static final int REG_SCAN_VOL = 0x20;
    static final int REG_KEY_NUL = 0x21;
    static final int REG_VA_MUL = 0x22;
    static final int REG_SHIFT = 0x23;
    static final int REG_FREQUENCY = 0x0A;
    static final int REG_SAMPLE_MOD = 0x35;
    static final int REG_FIR = 0xFB;
    static final int REG_TX_CLK_NUM = 0x33;
    static final int REG_PATTERN_5422 = 0x53;
    static final int REG_MAPPING_SWITCH = 0x54;
    static final int REG_TX_NOMAPPING_NUM = 0x55;
    static final int REG_RX_NOMAPPING_NUM = 0x56;
    
    static final int REG_RELEASECODEID_H = 0xAE;
    static final int REG_RELEASECODEID_L = 0xAF;
    
    static final int REG_LCD_NOISE_MODE = 0x1B;
    static final int REG_LCD_NOISE_CONFICIENT = 0x0f;
    static final int REG_LCD_NOISE_MAX_NG = 0x10;
    static final int REG_LCD_NOISE_FRAMEFAILED = 0x11;
    
    static final int REG_NOISE_SAMPLE_FRAME = 0x1c;
    static final int REG_SERIALIZE_SEC = 0x16;

	static final int REG_TX_NUM = 0x02; 
	static final int REG_RX_NUM = 0x03;
	
	/**
	 * Read by startTestTP, TestItem_ForceTouch_ChannelsTest and both weak short tests; the weak
	 * short tests use them as the full channel count for sizing the ADC buffer.
	 */
	static final int REG_ALL_TX = 0xEB;
	static final int REG_ALL_RX = 0xEC;
	
	@Override
	protected void initTestItems() {
		// Builds m_itemList in the order the tests will run. Each index checked in m_bTestItem is
		// passed to TestItemCode, and startTestTP switches on item code & 0xFF, so the index here
		// and the case value there must match. The frames added here decide how many measurement
		// passes a test makes; tests that need no preset frames get an empty list or build their
		// own.
		int iICCode = m_Config.m_Interface.IC_Type;
		
		if (m_Config.m_bTestItem[3]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 3), "Factory ID Test", 0);
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[5]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 5), "FW Version Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[11]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 11), "Channel Number Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[7]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 7), "RawData Test", 0);
			// Without RawDataTest_HighFreq set to 1 the item keeps an empty frame list, so the raw
			// data methods make no measurement pass and report pass with nothing checked.
			if (1 == m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_HighFreq) {
				item.m_FrameList.add(new FT_Frame(7, "RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 2));
			}
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[20]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 20), "PanelDiffer Test", 0);
			// PanelDiffer always gets one high frequency frame; PanelDiffer_Test loops over frames
			// and sets 0x0A to 0x81 for this type.
			item.m_FrameList.add(new FT_Frame(20, "PanelDiffer", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 1));
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[16]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 16), "RawData Uniformity Test", 0);
			// A uniformity frame is added only for each direction enabled in the config, so with
			// both flags off the item has no frames.
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckTx){
				item.m_FrameList.add(new FT_Frame(16, "Uniformity Tx Hole Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
			}
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.Uniformity_CheckRx){
				item.m_FrameList.add(new FT_Frame(16, "Uniformity Rx Hole Test", FT_Frame.FRAME_TYPE.Rx_Hole, 2));
			}
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[14]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 14), "Noise Test", 0);
			// TestItem_NoiseTest reads frame 0 of this list without a size check to store its log
			// text, so this frame must stay.
			item.m_FrameList.add(new FT_Frame(14, "Noise Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[25]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 25), "LCD Noise Test", 0);
			item.m_FrameList.add(new FT_Frame(25, "LCD Noise Test", FT_Frame.FRAME_TYPE.DEFAULT, 0));
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[17]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 17), "CM Test", 0);
			item.m_FrameList.add(new FT_Frame(17, "CM Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			m_itemList.add(item);
		}
		
		// The two SCap items get no frames here because SCap_CB_Test and SCap_Rawdata_Test clear
		// the list and add frames according to the waterproof on/off flags.
		if (m_Config.m_bTestItem[9]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 9), "SCap CB Test", 0);
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[10]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 10), "SCap Rawdata Test", 0);
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[15]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 15), "Weak Short-Circuit Test", 0);
			// GC is added before CC; WeakShortTest processes frames in list order, and the last
			// failing frame decides txtShowGetTitle.
			item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));
			item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit CC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_CC, 2));
			m_itemList.add(item);
		}

		// Items 27 to 29 start with no frames; the force touch raw data and CB tests create their
		// own frames, and the channel test shows text only.
		if (m_Config.m_bTestItem[27]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 27), "Force Touch Channel Num Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[28]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 28), "Force Touch Rawdata Test", 0);
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[29]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 29), "Force Touch CB Test", 0);
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[30]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 30), "ForceTouch Weak Short-Circuit Test", 0);
			item.m_FrameList.add(new FT_Frame(30, "ForceTouch Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));
			item.m_FrameList.add(new FT_Frame(30, "ForceTouch  Weak Short-Circuit CC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_CC, 2));
			m_itemList.add(item);
		}
	}
	 
	@Override
	public int startTestTP() throws Exception {
		// Clears earlier results and marks the protocol as testing; setTestFlag(0) at the end of
		// the full run undoes the flag.
		clearTestResult(); 
		m_Protocol.setTestFlag(1);
		
		// firmware version and vendor ID registers
		m_fwVer = m_Protocol.readReg(0xA6);
		m_Vid = m_Protocol.readReg(0xA8);
		
		// The firmware and vendor registers above are read before the switch; the channel, pattern
		// and normalize registers below are read in factory mode.
		switchFactoryMode();
		
		// These counts are the shared table dimensions every test loop uses, so they are read here
		// before any item runs.
		m_iTxNum = m_Protocol.getTxNum(); 
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		
		m_iTotalTx = m_Protocol.readReg(REG_ALL_TX);
		m_iTotalRx = m_Protocol.readReg(REG_ALL_RX);
		// Force counts are the difference between totals and touch counts; totals of 20 and 34
		// with touch counts of 18 and 32 give 2 force Tx and 2 force Rx channels.
		m_iForceTouchTx = m_iTotalTx - m_iTxNum;
		m_iForceTouchRx = m_iTotalRx - m_iRxNum;

		// Pushes the counts back into the protocol object; SCap_CB_Test and SCap_Rawdata_Test
		// later call SetTxRxNum again with the counts read from registers 85 and 86 when m_bV3TP
		// is set.
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);
		
		// m_bV3TP is true only when register 0x53 reads exactly 1; it gates every save, change and
		// write-back of the mapping register 0x54 in the tests.
		int chPattern = m_Protocol.readReg(REG_PATTERN_5422);
		if(0x01 == chPattern){
			m_bV3TP = true;
		}else{
			m_bV3TP = false;
		}
		
		// A normalize type that differs from the configured one stops the run before any item:
		// message 7 is sent, the panel goes back to work mode and -1 is returned.
		m_iNormalizeType = m_Protocol.readReg(REG_NORMALIZE_TYPE);
		TestResultInfo(String.format("\r\n\r\n Read iNormalize Type = %d, Set iNormalize Type = %d  \r\n\r\n",
					m_iNormalizeType, m_Config.m_Interface.Normalize_Type));
		if(m_iNormalizeType != m_Config.m_Interface.Normalize_Type){
			SendMessage(7);
			switchWorkMode();
			return -1;
		}
		
		// m_bTPTest collects failure bits from all tests; an empty item list sets -1 so the run is
		// reported as NG and returns -1.
		m_bTPTest = 0;
		if (m_itemList.size() == 0) {
			m_bTPTest = -1;
		}

		for (int i = 0; i < m_itemList.size(); i++) {
			FT_Item item = m_itemList.get(i);
			// Only the low byte of the item code selects the test; a code with no matching case
			// runs nothing but still triggers SendMessage(0).
			int iItemCode = item.m_iItemCode & 0xFF;
			switch (iItemCode) {
			case 3:
				FactoryID_Test(item);
				break;
			case 5:
				FW_Version_Test(item);
				break;
			case 11:
				ChannelNumber_Test(item);
				break;
			case 7:
				Rawdata_Test(item);
				break;
			case 17:
				TestItem_CMTest(item);
				break;
			case 9:
				SCap_CB_Test(item);
				break;
			case 10:
				SCap_Rawdata_Test(item);
				break;
			case 20:
				PanelDiffer_Test(item);
				break;
			case 25:
				TestItem_LCD_NoiseTest(item);
				break;
			case 14:
				TestItem_NoiseTest(item);
				break;
			case 16:
				Rawdata_Uniformity_Test(item);
				break;
			case 15:
				WeakShortTest(item);
				break;
			case 27:
				TestItem_ForceTouch_ChannelsTest(item);
				break;
			case 28:
				TestItem_ForceTouch_Rawdata_Test(item);
				break;
			case 29:
				TestItem_ForceTouch_CB_Test(item);
				break;
			case 30:
				TestItem_ForceTouch_WeakShortTest(item);
				break;
			}
			SendMessage(0);
		}
		writeLog();
		// Pass requires that no test ORed in a bit. The returned value is the combined bits, so a
		// channel number failure (1) plus a raw data failure (0x80) returns 0x81.
		if (m_bTPTest == 0) {
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		} else
			TestResultInfo("\r\n\r\n//ALL TEST NG");

		switchWorkMode();
		m_Protocol.setTestFlag(0);
		return m_bTPTest;
	}
	
	@Override
	protected void FW_Version_Test(FT_Item item) {
		// Compares m_fwVer, read from register 0xA6 in startTestTP, with FW_VER_VALUE; no register
		// is read here. Color 6 marks failing values throughout the class and color 1 normal
		// values or pass text.
		boolean bTmpTest = true;
		String str = "\r\n\r\n==============================Test Item: -------- FW Version Test \r\n\r\n";
		TestResultInfo(str);
		item.txtShowTitle = new ColorText(str, 0);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		str = String.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x",
							m_fwVer, m_Config.g_stCfg_FT3C47_BasicThreshold.FW_VER_VALUE);
		TestResultInfo(str);
		item.txtShowGetTitle = new ColorText("Get FW Version:", 0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer), 1);
		item.txtShowSetTitle = new ColorText("Set FW Version:", 0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x", 
				m_Config.g_stCfg_FT3C47_BasicThreshold.FW_VER_VALUE), 1);

		if (m_fwVer != m_Config.g_stCfg_FT3C47_BasicThreshold.FW_VER_VALUE) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}
		
		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is PASS!", 1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x10 marks a firmware version failure in the value startTestTP returns.
			m_bTPTest |= 0x10;
			TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
		}
	}
	
	@Override
	protected void SetCheckItem(int check_val) {
		// Maps a register 9 value onto m_bCBLimiter. The SCap loops read index 0 as the
		// waterproof-on Rx row, 1 as on-Tx, 2 as off-Rx and 3 as off-Tx, and skip any row whose
		// flag is false. For example 0x45 enables rows 0 and 2 only, and 0xa0 disables all four.
		switch (check_val) {
			case WATER_ALL_NORMAL_TX:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = false;
				break;
	
			case WATER_ALL_NORMAL_RX:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = true;
				break;
				
			case WATER_ALL_NORMAL_ALL:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = true;
				break;
	
			case WATER_NONE_NORMAL_TX:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = false;
				break;
	
			case WATER_NONE_NORMAL_RX:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = true;
				break;
				
			case WATER_NONE_NORMAL_ALL:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = true;
				break;
				
			case WATER_TX_NORMAL_TX:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = false;
				break;
				
			case WATER_RX_NORMAL_RX:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = true;
				break;
	
			case WATER_RX_NORMAL_NONE:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = false;
				break;
	
			case WATER_TX_NORMAL_NONE:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = false;
				break;
	
			case WATER_NONE_NORMAL_NONE:
				m_bCBLimiter[1] = false;
				m_bCBLimiter[0] = false;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = false;
				break;
	
			case WATER_ALL_NORMAL_NONE:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = false;
				m_bCBLimiter[2] = false;
				break;
				
			// An unrecognized value, such as 0x03, enables all four rows, so every row is checked
			// rather than none.
			default:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = true;
				break;
			}
		}


    // FT3C47U variant of the FT5X46 tests. Factory ID, channel count and raw data are checked against
    // g_stCfg_FT3C47_BasicThreshold, and each failed test ORs its own bit into m_bTPTest.
	///////////////////////////////////////////////////////////////////////////////////
	// FactoryID Test
	//////////////////////////////////////////////////////////////////////////////////	
	@Override
	protected int FactoryID_Test(FT_Item item)
	{	 
		// Enters factory mode, writes 0x04 to register 0x50, then reads one byte from 0x51 and
		// compares it with Factory_ID_Number. Each failing step throws after recording its error
		// text in m_strMark, and the catch plus finally turn that into an NG result.
		// FT_ConstData.ErrorCode is indexed by the return code, so codes are expected to be valid
		// indices into that table.
		int iRet = 0;
		int Get 		= 0;
		int Need 		= 0; 
		boolean bTmpTest    = false;	
		item.m_emViewType 	   = FT_Item.SHOW_TYPE.TXT;
		
		String strTmp 		= "\r\n\r\n==============================Test Item: -------- Factory ID Test \r\n";
		TestResultInfo(strTmp);
		
		item.txtShowTitle       = new ColorText( strTmp, 0 );
		
		try
		{	
			iRet = m_Protocol.enterFactory();
			if( 0 != iRet )
			{
				strTmp  =  String.format( "\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[iRet] );
				item.m_strMark  += strTmp;
				TestResultInfo(strTmp);
				throw new Exception( strTmp );
			}
			
			// The read below is attempted only when this write returned 0; otherwise iRet keeps
			// the write error and the error branch reports it.
			iRet = m_Protocol._WriteReg( 0x50, 0x04 );
			
			// read the factory ID from register 0x51
			char[] iBuf = new char[1];
			char[] buf = new char[100];
			iBuf[0] =  0x51 ;
	
			if( iRet == 0 )
				 iRet = m_Protocol._ReadIIC( iBuf, 1, buf, 1 );

			// Get is taken before the return code is checked; on a failed read the method throws
			// before Get is shown.
			Get = buf[0];					
			
			if( 0 == iRet )
			{
				Need = m_Config.g_stCfg_FT3C47_BasicThreshold.Factory_ID_Number;
				strTmp  =  String.format( "\r\nGet Data:0x%02x, Set Data: 0x%02x ", Get, Need );
				TestResultInfo(strTmp);
			}
			else
			{
				strTmp  =  String.format( "\r\n\r\n// Failed to Read Register. Error Code: %s", FT_ConstData.ErrorCode[iRet] );
				item.m_strMark  += strTmp;
				TestResultInfo(strTmp);
				throw new Exception( strTmp );
			}
			
			item.txtShowGetTitle    = new ColorText( "Get Data:", 0 );
			item.txtShowGetValue    = new ColorText( String.format( " 0x%02x", Get ), 1 );
			item.txtShowSetTitle    = new ColorText( "Set Data:", 0 );
			item.txtShowSetValue    = new ColorText( String.format( " 0x%02x", Need ), 1 );
			
			// A mismatch only colors the value; bTmpTest stays false and finally reports NG
			// without any exception.
			if( Need != Get )
				item.txtShowGetValue.iColor = 6;
			else
				bTmpTest = true;
		}
		catch (Exception e)
		{
			bTmpTest = false;
			e.printStackTrace();
		}
		finally
		{
			// finally runs on both the normal and the thrown path, so the result text, m_Result
			// and bit 0x20 are set exactly once either way.
			if( bTmpTest )
			{
				strTmp  = "\r\n\r\n//Factory ID Test is OK!";
				TestResultInfo(strTmp);
				item.txtShowResult  	= new ColorText( strTmp, 1 );
				item.m_Result			= FT_Item.RESULT_TYPE.Pass;
			}
			else
			{
				strTmp  = "\r\n\r\n//Factory ID Test is NG!";
				TestResultInfo(strTmp);
				item.txtShowResult  	= new ColorText( strTmp, 6 );
				item.m_Result			= FT_Item.RESULT_TYPE.NG;
				m_bTPTest							|= 0x20;			
			}
		}
		
		// Returns 0 on success or the error code of the failing step; a mismatched ID still
		// returns 0 because the bus calls succeeded.
		return iRet;
	}	
	
	////////////////////////////////////////////////////////////////////////////////
	// ChannelNumber Test
	///////////////////////////////////////////////////////////////////////////////	 
	@Override
	protected void ChannelNumber_Test(FT_Item item)
	{	
		// Compares the counts read in startTestTP with ChannelNumTest_TxNum and
		// ChannelNumTest_RxNum; no count register is read unless the no-mapping check below
		// applies.
		String strTmp		 	= "\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n";
		boolean bTmpTest      	= true;		
		TestResultInfo(strTmp);
		item.txtShowTitle    = new ColorText( strTmp, 0 );
		item.m_emViewType 	 = FT_Item.SHOW_TYPE.TXT;
		
		strTmp  =  String.format( "Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)", 
				m_iTxNum, m_iRxNum,
				m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum );			
		TestResultInfo(strTmp);
		
		item.txtShowGetTitle   = new ColorText( "Get channels:", 0 );
		item.txtShowGetValue   = new ColorText( String.format( " (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum ), 1 );
		item.txtShowSetTitle   = new ColorText( "Set channels:", 0 );
		item.txtShowSetValue   = new ColorText( String.format( " (Tx: %d, Rx: %d)", 											
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum, 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum  ), 1 );
		
		if (m_iTxNum != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum 
			|| m_iRxNum != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum) 
		{
		
			bTmpTest = false;
			item.txtShowGetValue.iColor    = 6;
		}
		
		// With the pattern register set and bChannelTestNoMapping on, register 0x54 is cleared if
		// nonzero, and 0x55 and 0x56 give a second pair of counts checked against TxNpNum and
		// RxNpNum. Register 0x54 is left at 0 by this method.
		if( m_bV3TP && m_Config.g_stCfg_FT3C47_BasicThreshold.bChannelTestNoMapping  )
		{
			int iSwitch = m_Protocol.readReg( 0x54 );
			
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
			
			int iTxValueNoMap = m_Protocol.readReg( 0x55 );
			int iRxValueNoMap = m_Protocol.readReg( 0x56 );						
			
			// Titles gain two lines and values are rebuilt with a leading line break, so title and
			// value columns line up as blank, Mapping and No Mapping rows.
			item.txtShowGetTitle.strText += "\r\nMapping:" + "\r\n" + "No Mapping:";
			item.txtShowSetTitle.strText += "\r\nMapping:" + "\r\n" + "No Mapping:";
			
			item.txtShowGetValue.strText = "\r\n" +  
												String.format( " (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum ) + "\r\n" + 
												String.format( " (Tx: %d, Rx: %d)", iTxValueNoMap ,iRxValueNoMap  );
				
			item.txtShowSetValue.strText = "\r\n" + 
												String.format( " (Tx: %d, Rx: %d)" , 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNum,
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNum ) + "\r\n" + 
											String.format( " (Tx: %d, Rx: %d)" , 
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNpNum,
													m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNpNum  );
			
			if( iTxValueNoMap != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_TxNpNum
				|| iRxValueNoMap != m_Config.g_stCfg_FT3C47_BasicThreshold.ChannelNumTest_RxNpNum )
			{
				bTmpTest = false;
				item.txtShowGetValue.iColor = 6;
			}
		}
		
		if (bTmpTest) 
		{
			item.m_Result      = FT_Item.RESULT_TYPE.Pass;
			strTmp            = "\r\n\r\n//ChannelNumber Test is PASS!"; 
			TestResultInfo(strTmp);
			item.txtShowResult    = new ColorText( strTmp, 1 );
		}
		else
		{
			item.m_Result     = FT_Item.RESULT_TYPE.NG;
			// Bit 1 marks a channel number failure.
			m_bTPTest					  |= 1;
			strTmp           = "\r\n\r\n//ChannelNumber Test is NG!";
			TestResultInfo(strTmp);
			item.txtShowResult    = new ColorText( strTmp, 6 );
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// RawData Test
	////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void  Rawdata_Test( FT_Item 	item )
	{
		// m_iNormalizeType was read from register 0x16 in startTestTP and already matched the
		// config, so 0 selects the fixed method and any other value the auto method.
		if( m_iNormalizeType == 0 )
			Rawdata_Test_McFix( item );
		else
			Rawdata_Test_McAuto( item );
	}
	
	@Override
	protected void Rawdata_Test_McFix( FT_Item 	item )
	{
		// Measures mutual capacitance raw data once per frame and checks every valid node against
		// the per-node limits for the frame's frequency. The mapping register is cleared for the
		// measurement, and the FIR register is saved, cleared and then restored after each frame.
		TestResultInfo( "\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n" );
		
//-- Local	
		int iMaxValue  = 0;
		int iMinValue  = 0;
		int i = 0,j = 0;
		boolean bTmpTest 		= false;	

		String strLogText 	= "";
		String strMark 	= "\r\n";
		String strTmp 	= "";
		
	
//-- Malloc Value
		int iRowNumHeight = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA );
		int iColNumWidth = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT );
				
		// The buffer takes the protocol's row and column counts, which can exceed m_iTxNum by
		// m_iRxNum; only the first m_iTxNum rows and m_iRxNum columns are checked and shown.
		int  rawdata[][] 	= new int[iRowNumHeight][iColNumWidth];
		
		int iSwitch = 0;
		item.iRowNum  	= m_iTxNum;
		item.iColNum	= m_iRxNum;
		item.tableLable = "RawData";
		
		//-- Disable No Mapping if Exist
		if( m_bV3TP )
		{
			//A. Read Flag
			iSwitch = m_Protocol.readReg( 0x54 );
			
			// iSwitch keeps the original mapping value so the same value can be written back after
			// all frames.
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
		}
		
		// From here on a FIR write failure or any out-of-range node clears bTmpTest for the whole
		// item; a later good frame does not set it back.
		bTmpTest = true;
		
		int iSize = item.m_FrameList.size();				
		for( int k = 0; k < iSize; k++  )
		{
			// Frequency register 0x0A gets 0x81 for high frequency frames and 0x80 for low; other
			// frame types leave it as it was.
			FT_Frame finfo = item.m_FrameList.get( k );
			
			//switch frequency
			if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType  )
				m_Protocol.writeReg( 0x0A, 0x81 );
			else if( FT_Frame.FRAME_TYPE.MCAP_FREQ_L == finfo.m_FrameType  )
				m_Protocol.writeReg( 0x0A, 0x80 );	

			//FIR			
			int iOldValue = m_Protocol.readReg( 0xFB );
			// The FIR value is cleared and read back; a read-back other than 0 fails the item, but
			// the frame is still measured and checked.
			m_Protocol.writeReg( 0xFB, 0x00 );
			
			int iValue = m_Protocol.readReg( 0xFB );
			if (0x00 != iValue)
			{
				TestResultInfo( "//- Write FIR Error \r\n" );
				bTmpTest = false;
			}
			
			//MutualCap			
			for( i = 0; i < 3; i++ )
				m_Protocol.getRawData( rawdata );

			// Of the three reads above only the last remains in rawdata. strMark starts with the
			// configured high limits and then gets one formatted row per Tx.
			strMark = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min + "," +
					"High Max Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max +
			"\r\n\r\n";
			strTmp       	= "\r\n";
			strLogText	= "";
			
			for( i = 0; i < m_iTxNum ; i++ )
			{
				strLogText  += "\r\n";
				strMark     += "\r\n";
				for( j = 0; j < m_iRxNum; j++ )
				{
					item.m_ColorData[i][j] = new ColorText( rawdata[i][j] +"", 0 );
					
					// A node whose m_bInvalidNode entry is 0 is shown as "/" and is not compared.
					if (m_Config.m_bInvalidNode[i][j] == 0) 
					{
						strLogText += "    /, ";
						strMark    += String.format( "%5s ", "/" );

						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						strLogText += rawdata[i][j] + ", ";
						strMark    += String.format( "%5d ", rawdata[i][j] );
						
						// initTestItems adds only high frequency frames to this item, so the high
						// limit tables are the ones used in practice.
						if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_High_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_High_Max_Node[i][j];
						}
						else if( FT_Frame.FRAME_TYPE.MCAP_FREQ_L == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_Low_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_Low_Max_Node[i][j];
						}
						
						if ( (rawdata[i][j] > iMaxValue) || (rawdata[i][j] < iMinValue) ) 
						{
							bTmpTest = false;
			
							// Points are reported 1-based: rawdata[0][4] out of range prints as
							// Point(1, 5 ).
							strTmp += String.format( "Point(%d, %d ): %d ", i + 1, j + 1, rawdata[i][j] ) + "\r\n";
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}
			}
			
			// The frame keeps one comma-separated line per Tx for the saved log, with m_iLine and
			// m_iColumn giving its shape.
			finfo.m_strLogText = strLogText;
			finfo.m_iLine      = m_iTxNum;
			finfo.m_iColumn    = m_iRxNum;
			
			// Restores the FIR value saved before this frame, before the next frame saves it
			// again.
			m_Protocol.writeReg( 0xFB, iOldValue );
			
			TestResultInfo( strMark );
			TestResultInfo( strTmp );
		}
		
		//write flag back
		if( m_bV3TP )
			m_Protocol.writeReg( 0x54, iSwitch  );	
		
		if( bTmpTest )
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTmp     = "\r\n\r\n//RawData Test is PASS!";
			TestResultInfo( strTmp );
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x80 marks a raw data failure; the CM test uses the same bit.
			m_bTPTest = m_bTPTest | 0x80; 
			strTmp     = "\r\n\r\n//RawData Test is NG!";
			TestResultInfo( strTmp );
		}
	}
	
	@Override
	protected void Rawdata_Test_McAuto( FT_Item 	item )
	{
//-- Local	
		int iMaxValue  = 0;
		int iMinValue  = 0;
		// Auto-normalize variant: for each frame it writes 1 to register 0x16, sets high frequency
		// when the frame asks for it, and sets FIR to 0x01 instead of 0. It then reads raw data
		// three times and checks the last read against the high frequency limits. Error lines here
		// also print the node's max and min limits.
		int i = 0,j = 0,iError = 0;
		boolean bTmpTest 		= false;	

		String strLogText 	= "";
		String strMark 	= "\r\n";
		String strTmp 	= "";
		
	
//-- Malloc Value
		int iRowNumHeight = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA );
		int iColNumWidth = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT );
				
		int  rawdata[][] 	= new int[iRowNumHeight][iColNumWidth];
		
		int iSwitch = 0;
		item.iRowNum  	= m_iTxNum;
		item.iColNum	= m_iRxNum;
		item.tableLable = "RawData";
		
		//-- Disable No Mapping if Exist
		if( m_bV3TP )
		{
			//A. Read Flag
			iSwitch = m_Protocol.readReg( 0x54 );
			
			if( 0 != iSwitch  )
				m_Protocol.writeReg( 0x54, 0 );
		}
		
		bTmpTest = true;
		
		TestResultInfo( "\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n" );
		
		int iSize = item.m_FrameList.size();				
		for( int k = 0; k < iSize; k++  )
		{
			// Register 0x16 is the one the class names REG_NORMALIZE_TYPE; this method leaves it
			// at 1 after the loop.
			FT_Frame finfo = item.m_FrameList.get( k );

			//AutoClb
			iError = m_Protocol.writeReg( 0x16, 1  );
			
			//switch frequency
			if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType  )
				iError = m_Protocol.writeReg( 0x0A, 0x81 );

			//FIR			
			int iOldValue = m_Protocol.readReg( 0xFB );
			// The read-back must equal 0x01 here; any other value fails the item but the frame is
			// still measured.
			m_Protocol.writeReg( 0xFB, 0x01 );
			
			int iValue = m_Protocol.readReg( 0xFB );
			if (0x01 != iValue)
			{
				TestResultInfo( "\r\n //- Write FIR Error \r\n");
				bTmpTest = false;
			}
			
			//MutualCap
			for( i = 0; i < 3; i++ )
					iError = m_Protocol.getRawData( rawdata );
			
			// strTmp starts with the limits header and collects the error points, and it is
			// printed after the table in strMark.
			strTmp = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Min + "," +
					"High Max Rawdata = " + m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_High_Max +
			"\r\n\r\n";
			strMark       = "";
			strLogText	= "";
			
			for( i = 0; i < m_iTxNum ; i++ )
			{
				strLogText  += "\r\n";
				strMark     += "\r\n";
				for( j = 0; j < m_iRxNum; j++ )
				{
					item.m_ColorData[i][j] = new ColorText( rawdata[i][j] +"", 0 );
					
					if (m_Config.m_bInvalidNode[i][j] == 0) 
					{
						strLogText += "    / ";

						strMark += String.format( "%5s ", "/"   );
						
						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						strLogText += rawdata[i][j] + ",";
						strMark += String.format( "%5d ", rawdata[i][j] );
						
						// There is no low frequency branch here, so limits come only from the high
						// tables, which match the frames initTestItems creates.
						if( FT_Frame.FRAME_TYPE.MCAP_FREQ_H == finfo.m_FrameType )
						{
							iMinValue = m_Config.m_RawDataTest_High_Min_Node[i][j]; 
							iMaxValue = m_Config.m_RawDataTest_High_Max_Node[i][j];
						}
						
						if ( (rawdata[i][j] > iMaxValue) || (rawdata[i][j] < iMinValue) ) 
						{
							bTmpTest = false;
				    								
							strTmp += String.format( "Point(%d, %d ): %d, max=%d min=%d",
									i + 1, j + 1, rawdata[i][j], iMaxValue, iMinValue ) + "\r\n";
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}
			}
			
			finfo.m_strLogText = strLogText;
			finfo.m_iLine      = m_iTxNum;
			finfo.m_iColumn    = m_iRxNum;
			
			TestResultInfo( strMark );
			TestResultInfo( strTmp );
			
			// FIR is restored after the frame's output is printed; the high frequency setting in
			// 0x0A is not restored here.
			m_Protocol.writeReg( 0xFB, iOldValue );
		}
		
		//write flag back
		if( m_bV3TP )
			m_Protocol.writeReg( 0x54, iSwitch  );	
		
		if( bTmpTest )
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTmp     = "\r\n//RawData Test is PASS!";
			TestResultInfo( strTmp );
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x80, shared with the fixed method and the CM test.
			m_bTPTest = m_bTPTest | 0x80; 
			strTmp     = "\r\n//RawData Test is NG!";
			TestResultInfo( strTmp );
		}
	}

    @Override
    protected void SCap_CB_Test(FT_Item item) {
        // Reads the self-capacitance CB values and checks up to four rows: Rx and Tx in
        // waterproof-on mode, then Rx and Tx in waterproof-off mode. Which rows are checked comes
        // from register 9 through SetCheckItem, and which modes from the SetWaterproof config
        // flags.
        String strTemp = ("\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n");
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        // col holds the width of each row: rows 0 and 2 are Rx and rows 1 and 3 are Tx, so 18 Tx
        // and 32 Rx give {32, 18, 32, 18}.
        int[] col = new int[4];
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        int strSwitch = -1, iTxNum1, iRxNum1;
        int iMappingTxNum = m_iTxNum, iMappingRxNum = m_iRxNum;

        item.tableLable  ="SCapCB";
        // With the pattern register set, register 84 (0x54) is set to 1, and registers 85 and 86
        // give the counts that replace both col and the protocol's Tx/Rx counts before the CB
        // read.
        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch!= 1)
            {
                m_Protocol.writeReg(84, 1);
            }
            iMappingTxNum = m_Protocol.readReg(85);
            iMappingRxNum =  m_Protocol.readReg(86);

            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);
            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        // The buffer is sized from the protocol after SetTxRxNum, so in the V3 case it follows the
        // counts from registers 85 and 86.
        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        iRxNum1 = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

        int[][] cb_buff = new int[iTxNum1][iRxNum1];
        m_Protocol.GetCiCb(cb_buff);

        int regValue=0;

        // Register 9 is read after the CB data; SetCheckItem turns it into the four m_bCBLimiter
        // flags used below.
        regValue= m_Protocol.readReg(9);
        SetCheckItem(regValue);
        boolean bTmpTest = true;
        // Any frames set before are dropped; one frame is added per enabled waterproof mode.
        item.m_FrameList.clear();
        item.iRowNum = iTxNum1;
        item.iColNum = iRxNum1;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;

        // Only a config value of exactly 1 runs the waterproof-on block; with both flags off the
        // item passes with no rows checked.
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_ON)
        {
            String strLogText = "", strMark = "", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(9, "SCapCB Proof On", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapCB In WaterProof On Mode:");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof On CB Test:\r\n");
            strMark = "\r\n";

            // The row label is appended before the enable check, so a disabled row still prints an
            // empty "Rx:" or "Tx:" line.
            for(int i=0;i<2;i++)
            {
                if(i==0)
                {
                    strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                // iLine counts checked rows only, so with row 0 disabled a Tx failure reports
                // Point(1, j) and the frame records one line.
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapCB_ON_Min_Node[i][j];
                    max_value = m_Config.m_ScapCB_ON_Max_Node[i][j];

                    // The loop stops at the row's own width, so a Tx row stops at the Tx count
                    // even though the buffer has iRxNum1 columns.
                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += cb_buff[i][j] + ",";
                    strMark += String.format("%3d ",cb_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "", 0);

                    // m_bInvalidNodeS false shows "/" for that node and skips the comparison.
                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), cb_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            // bTmpTest is shared by both mode blocks, so after a failure in the on block the off
            // block also prints its error list, even when that list has no points.
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }
        // Same as the on block for rows 2 and 3, reporting under the waterproof-off frame.
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapCbTest_SetWaterproof_OFF)
        {
            String strLogText = "", strMark = "", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(9, "SCapCB Proof Off", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapCB In WaterProof Off Mode:");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof Off CB Test:\r\n");
            strMark = "\r\n";

            for(int i=2;i<4;i++)
            {
                if(2 ==i )
                {
                    strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    // The OFF limit tables have two rows, so they are indexed with i - 2, while
                    // cb_buff, m_ColorData and m_bInvalidNodeS use i.
                    min_value = m_Config.m_ScapCB_OFF_Min_Node[i-2][j];
                    max_value = m_Config.m_ScapCB_OFF_Max_Node[i-2][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += cb_buff[i][j] + ",";
                    strMark += String.format("%3d ",cb_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(cb_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (cb_buff[i][j] > max_value || cb_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), cb_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }

        // On the way out register 84 is set to 0 when it reads nonzero, followed by a 10 ms wait;
        // the protocol's Tx/Rx counts keep the values set above.
        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch !=0)
            {
                m_Protocol.writeReg(84, 0);
                Sleep(10);
            }
        }

        if(bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap CB Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap CB Test is PASS!";
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // Bit 4 marks an SCap CB failure.
            m_bTPTest |= 4;
            TestResultInfo("\r\n\r\n//SCap CB Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap CB Test is NG!";
        }
    }

    @Override
    protected void SCap_Rawdata_Test(FT_Item item) {
        // Checks self-capacitance raw data with the same row layout, waterproof modes and row
        // selection as SCap_CB_Test. The values come from the rows that follow the mutual rows in
        // one raw data read.
        String strTemp = ("\r\n\r\n==============================Test Item: -------- SCap Rawdata Test \r\n\r\n");
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        int[] col = new int[4];
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        int strSwitch = -1, iTxNum1, iRxNum1;

        int iMappingTxNum = m_iTxNum, iMappingRxNum = m_iRxNum;

        int regValue=0;

        // Here register 9 is read before the mapping switch, unlike SCap_CB_Test, which reads it
        // after the CB data.
        regValue= m_Protocol.readReg(9);
        SetCheckItem(regValue);


        if(m_bV3TP)
        {

            strSwitch = m_Protocol.readReg(84);
            if(strSwitch!= 1)
            {
                m_Protocol.writeReg(84, 1);
            }
            iMappingTxNum = m_Protocol.readReg(85);
            iMappingRxNum =  m_Protocol.readReg(86);

            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);
            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        // scap_buff takes the CB row count from the protocol and is filled by the copy below,
        // whose rows 0 to 3 must fit in it.
        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        iRxNum1 = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        int[][] scap_buff = new int[iTxNum1][iRxNum1];


        // iTxNum1 is reused to size the full raw buffer from the RAWDATA row count; this method
        // reads raw data once, not three times.
        iTxNum1 = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);

        int[][] rawdata = new int[iTxNum1][iRxNum1];
        m_Protocol.getRawData( rawdata);

        // the self-capacitance rows follow the mutual rows in the raw data
        for(int i = 0; i<4; i++)
        {
            for(int j = 0; j<iRxNum1; j++)
            {
                // With 18 mapped Tx rows, raw rows 18 to 21 become self-capacitance rows 0 to 3.
                scap_buff[i][j] = rawdata[iMappingTxNum + i][j];
            }
        }

        boolean bTmpTest = true;
        item.m_FrameList.clear();
        // The table always has four rows, with as many columns as the protocol reports.
        item.iRowNum = 4;
        item.iColNum = iRxNum1;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
        item.tableLable  ="SCapRawData";
        // Waterproof-on block: rows 0 (Rx) and 1 (Tx), limited by m_bCBLimiter and by col.
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_ON)
        {
            String strLogText = "", strMark = "\r\n", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(10, "SCapRawData Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapRawData In WaterProof On Mode: \r\n\r\n");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof On RawData Test:\r\n");

            for(int i=0;i<2;i++)
            {
                if(i==0)
                {
                   strMark += "\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapRawData_ON_Min_Node[i][j];
                    max_value = m_Config.m_ScapRawData_ON_Max_Node[i][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += scap_buff[i][j] + ",";
                    strMark += String.format("%5d ",scap_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(scap_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), scap_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }
        // Waterproof-off block: rows 2 and 3, with limits taken from the OFF tables at i - 2.
        if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF)
        {
            String strLogText = "", strMark = "\r\n", strErrPoint = "";
            int iLine = 0;
            FT_Frame frame = new FT_Frame(10, "SCapRawData Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);
            strTemp = ("\r\n\r\n////////////////////// SCapRawData In WaterProof Off Mode: \r\n\r\n");
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = ("\r\n========= Out of Threshold in SCap Proof Off RawData Test:\r\n");
            strMark = "\r\n";

            for(int i=2;i<4;i++)
            {
                if(2 == i)
                {
                    strMark +="\r\nRx:\t";
                }
                else
                {
                    strMark += "\r\nTx:\t";
                }

                if(!m_bCBLimiter[i])
                {
                    continue;
                }
                iLine++;
                strLogText += "\r\n";

                for (int j = 0; j < iRxNum1; j++)
                {
                    min_value = m_Config.m_ScapRawData_OFF_Min_Node[i-2][j];
                    max_value = m_Config.m_ScapRawData_OFF_Max_Node[i-2][j];

                    if(j>=col[i])
                    {
                        break;
                    }

                    strLogText += scap_buff[i][j] + ",";
                    strMark += String.format("%5d ",scap_buff[i][j]);

                    item.m_ColorData[i][j] = new ColorText(scap_buff[i][j] + "", 0);

                    if(!m_Config.m_bInvalidNodeS[i][j])
                    {
                        item.m_ColorData[i][j].strText = "/";
                    }
                    else
                    {
                        if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value)
                        {
                            bTmpTest = false;
                            strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, (j+1), scap_buff[i][j]);
                            item.m_ColorData[i][j].iColor = 6;
                        }
                    }
                }
            }
            //Log output
            TestResultInfo(strMark);
            item.m_strMark += strMark;
            if (!bTmpTest)
            {
                TestResultInfo(strErrPoint);
                item.m_strMark += strErrPoint;
            }

            frame.m_strLogText = strLogText;
            frame.m_iColumn    = iRxNum1;
            frame.m_iLine      = iLine;
        }

        if(m_bV3TP)
        {
            strSwitch = m_Protocol.readReg(84);
            if(strSwitch !=0)
            {
                m_Protocol.writeReg(84, 0);
                Sleep(10);
            }
        }

        if(bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is PASS!";
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // Bit 2 marks an SCap raw data failure.
            m_bTPTest |= 2;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is NG!";
        }
    }

    @Override
    boolean SwitchToNoMapping()
    {
        // When pattern register 83 (0x53) reads 1 and register 84 is not already 1, it writes 1,
        // reads the value back and waits 20 ms. It returns false only when that read-back is not
        // 1, and true without any write when the pattern is not 1.
        int ReCode = 0;

        int chPattern = m_Protocol.readReg(83);
        if(1 == chPattern)
        {
            int RegData = m_Protocol.readReg(84);
            if(1 != RegData)
            {
                m_Protocol.writeReg(84, 1);

                int  temp = m_Protocol.readReg(84);
                if(1 != temp)
                {
                    ReCode = -1;
                }

                Sleep(20);
            }
        }

        if(0!= ReCode)
        {
        	TestResultInfo("Switch To NoMapping Failed!\r\n");
            return false;
        }
        else
        {
            return true;
        }
    }

	@Override
	protected void PanelDiffer_Test(FT_Item item)
	{					
	    // With normalize type 0 it returns at once, leaving the item's result unset and adding no
	    // failure bit.
	    if(0 == m_iNormalizeType){
	        return;
	    }
	    		
		int min_value=0;
		int max_value=0;    
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA); 
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT); 
	    int[][] rawdata = new int[iTxNum][iRxNum];
    	int strSwitch = 0;
	   
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;	
		item.tableLable = "PanelDiffer";
		
		// The mapping value is saved in strSwitch and cleared for the measurement, then written
		// back after all frames.
		if(m_bV3TP)
		{
			strSwitch = m_Protocol.readReg(0x54);
			if(strSwitch != 0x00)
				m_Protocol.writeReg(0x54, 0x00);
		}
		
		//overall test result
		short bTmpTest = 1;
						
		//show result info
		TestResultInfo("\r\n\r\n==============================Test Item: -------- PannelDiffer Test \r\n\r\n");
		
        //test frame	
		int iSize = item.m_FrameList.size();
        for(int n = 0; n < iSize; n++)
        {
        	FT_Frame frame = item.m_FrameList.get(n);
        	
 			// For each frame, register 0x16 is saved and cleared, high frequency is selected when
 			// the frame asks for it, and FIR is cleared and checked by read-back; a nonzero
 			// read-back fails the item.
 			int iOriFix = m_Protocol.readReg(0x16);
 			m_Protocol.writeReg(0x16, 0);
 			   
 			if(FT_Frame.FRAME_TYPE.MCAP_FREQ_H == frame.m_FrameType)
 				m_Protocol.writeReg(0x0a, 0x81);//in hf mode
 			   
 			int iOriFIR = m_Protocol.readReg(0xfb);
 			m_Protocol.writeReg(0xfb, 0);
 			int iCurFIR = m_Protocol.readReg(0xfb);
 			if(0x00 != iCurFIR)//FIR could not be cleared
 				bTmpTest = 0;
 			  
			//---------------------------------read raw data from tp
			for(int k = 0; k < 3; k++)
				m_Protocol.getRawData(rawdata);
			
			String strErrPoint = "\r\n========= Out of Threshold in PanelDiffer Test: Min PanelDiffer = " 
					+ m_Config.g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Min+",Max PanelDiffer = " 
					+ m_Config.g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Max + "\r\n";
			
			String strLogText = "";
			String strMark = "";
			
			for(int i = 0; i < m_iTxNum; i++)
			{	
				strLogText += "\r\n";
				strMark += "\r\n";
				for(int j = 0; j < m_iRxNum; j++)
				{
					// Values are shown divided by 10 with integer division, so a raw value of 5437
					// displays and is checked as 543.
					item.m_ColorData[i][j] = new ColorText(((rawdata[i][j]/10) + ""), 0);	
					if(0 == m_Config.m_bInvalidNode[i][j])
					{
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");	
						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						// Only valid nodes are divided in place; the comparison below uses the
						// divided value against the PanelDiffer limits.
						rawdata[i][j] = rawdata[i][j]/10;
						strLogText += rawdata[i][j] + ",";
						strMark += String.format("%4d ", rawdata[i][j]);
													
						min_value = m_Config.m_PanelDifferTest_Min_Node[i][j];	
						max_value = m_Config.m_PanelDifferTest_Max_Node[i][j];			
						//check is out of threshold
						if(rawdata[i][j] > max_value || rawdata[i][j] < min_value )
						{
							//trace the err point
							strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1, j+1,
									rawdata[i][j], max_value, min_value);	
							
							bTmpTest = 0;
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}				
			}
			
			frame.m_strLogText = strLogText;	
			frame.m_iLine = m_iTxNum;
			frame.m_iColumn = m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
			
		   // FIR and register 0x16 are restored after each frame, in the reverse order of their
		   // change.
		   m_Protocol.writeReg(0xfb, iOriFIR);//recovery fir	
		   m_Protocol.writeReg(0x16, iOriFix);	   
        }
        
        if(m_bV3TP)
		{
			m_Protocol.writeReg(0x54, strSwitch);
		}
        
        //--------------------------------------------End test
		if(bTmpTest==1)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n//PanelDiffer Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x100 marks a PanelDiffer failure.
			m_bTPTest |= 0x0100;
			TestResultInfo("\r\n//PanelDiffer Test is NG!");
		}			
	}


    // Noise test for FT3C47U, replacing the FT5X46 noise test.
	//////////////////////////////////////////Noise Test//////////////////////////////////////////////
    //Noise Test Item
	@Override
	protected void TestItem_NoiseTest(FT_Item itemNoiseTest)
    {
		// Enters factory mode and reads register 0x1A to decide whether the firmware processes the
		// noise frames. It then sets optional glove mode and writes 0x06 = 1, saves FIR and sets
		// it to 1, clears the mapping register, sets the frequency, collects data, derives
		// thresholds, analyzes, and restores registers. A failing step throws, so the restore
		// writes after it are skipped and the catch logs the stack trace; the item then fails with
		// bit 0x800.
		boolean btmpresult = true;
		int ReCode = 0;
		// The value written back to register 0xF6 at the end to leave glove mode.
		char chGloveModeValue = 0;
		char[] chValue = new char[1];
		char[] chFir = new char[1];
		int chNewFir = 0;

		char[] ReleaseIDH = new char[1];
		char[] ReleaseIDL = new char[1];
		int ReleaseID = 0;

		char[] strSwitch = new char[1];
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();
		boolean bSampModeFrame = false;
		boolean bFWProcess = false;

		itemNoiseTest.iRowNum = m_iTxNum;
		itemNoiseTest.iColNum = m_iRxNum;

		itemNoiseTest.tableLable = "NoiseData";

		try
        {
	        //Enter factory mode
	        ReCode = m_Protocol.enterFactory();
	        Sleep(20);
	        if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Enter factory Mode!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Enter factory Mode!\r\n ");
	        }

			ReCode = m_Protocol._ReadReg(0x1A, strSwitch);
			Log.e("noise", "strSwitch=" + (int) strSwitch[0]);
			if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Enter work Mode!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Enter work Mode!\r\n ");
	        }
			// Firmware processing is used only when the config does not ask for tool processing
			// and register 0x1A read exactly 1.
			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_TPToolProcess && 1 == strSwitch[0])
				bFWProcess = true;

	        if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
				TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n");

		        ReCode = m_Protocol._WriteReg( 0xf6, 1);     //Glove
		        if(ReCode != 0)
		        {
		        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
		        	btmpresult = false;
		        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
		        }
			}
			else
			{
				TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n");
			}

			// The write result is overwritten; only the read-back after 200 ms is checked and must
			// equal 1.
			ReCode = m_Protocol._WriteReg( 0x06, 1);//Enter Wires Mode
			Sleep(200);
			ReCode = m_Protocol._ReadReg( 0x06, chValue);
			Log.e("noise", "chValue=" + (int) chValue[0]);
			if(ReCode != 0 || 1 != chValue[0])
            {
	        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
            }

			//////////////////////////////Fir
			//Read original FIR
			ReCode = m_Protocol._ReadReg(0xFB, chFir);
			Sleep(10);
			Log.e("noise", "chFir=" + (int) chFir[0]);
			// The original FIR value read above is not checked; only this write of 1 is.
			ReCode = m_Protocol._WriteReg(0xFB, 0x01);
			Sleep(100);
			if(ReCode != 0)
	        {
	        	TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
	        	btmpresult = false;
	        	throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
	        }
			// strSwitch still holds the 0x1A value; in the V3 case it is overwritten with the
			// mapping value, which is the one written back to 0x54 at the end.
			if(m_bV3TP)
			{
				ReCode = m_Protocol._ReadReg(0x54, strSwitch);//Rx/Tx mapping
				Log.e("noise", "strSwitch=" + (int) strSwitch[0]);
				if(strSwitch[0] != 0x00)
			    {
					ReCode = m_Protocol._WriteReg(0x54,0);//Tx/Rx mapping
					if(ReCode != 0)
			        {
			        	TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
			        	btmpresult = false;
			        	throw new Exception("\r\nFailed to switch mapping type!\r\n");
			        }
			    }
			}
			long lTime1 = System.currentTimeMillis();
			// chNewFir holds Set_Frequency, which goes to register 0x0A.
			chNewFir = m_Config.g_stCfg_FT3C47_BasicThreshold.Set_Frequency;
			ReCode = m_Protocol._WriteReg(0x0a, chNewFir);
			Sleep(20);
			if(ReCode != 0)
			{
			    TestResultInfo("\r\nFailed to Write Reg!\r\n ");
			    btmpresult = false;
			    throw new Exception("\r\nFailed to switch mapping type!\r\n");
			}
			// A nonzero frequency is followed by 30 scans with 20 ms waits, at least 600 ms before
			// sampling; the scan results are only logged.
			if (chNewFir != 0x00) {
				for (int i = 0; i < 30; i++) {
					ReCode = m_Protocol.startScan(1);
					Sleep(20);
					Log.e("force", "startScan = " + ReCode);
				}
			}
			long lTime2 = System.currentTimeMillis();
			Log.e("force", "chNewFir=" + chNewFir + ", time=" + (lTime2 - lTime1));

			//////////////////////////////Fir
			int iNoiseFrames = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Frames;
			int iNoiseTime = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Time;
			// Sample mode 0 collects a fixed number of frames; any other mode samples for
			// NoiseTest_Time.
			bSampModeFrame = (m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_SampeMode==0);

			// The whole 80 by 80 noise buffer is zeroed, because both paths below add to it or
			// take maxima over it.
			for(int i=0; i<m_NoiseData.length; i++)
			{
				for(int j=0; j<m_NoiseData[i].length; j++)
				{
					m_NoiseData[i][j] = 0;
				}
			}
			//Get Raw Data!
			if(bFWProcess)//Process by firmware
			{
				Log.e("force", "bFWProcess=" + bFWProcess + ", iNoiseFrames=" + iNoiseFrames);
				// Firmware path: the frame count goes to register 0x1c and 1 to 0x1b, and the raw
				// buffer read afterwards is taken directly as the noise values.
				ReCode = m_Protocol._WriteReg(0x1c, iNoiseFrames);
				Sleep(10);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}
				ReCode = m_Protocol._WriteReg(0x1b, 1);
				Sleep(20);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}

				// Up to three reads: the loop stops at the first success and throws after the
				// third failure.
				for(int j=0; j<3; j++)
				{
					ReCode = GetRawData();
					if(ReCode == 0)
						break;
					else if (j>=2 && 0 != ReCode)
					{
						String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", j+1, ReCode);
						TestResultInfo(str);
						btmpresult = false;
						throw new Exception(str);
					}
				}
				//Get Noise Data !
				for(int i=0; i<80; i++)
				{
					// Copies the full 80 by 80 raw buffer, not just the Tx by Rx part.
					for(int j=0; j<80; j++)
					{
						m_NoiseData[i][j] = m_RawData[i][j];
					}
				}
			}
			else
			{
				Log.e("force", "bFWProcess=" + bFWProcess + ", bSampModeFrame=" + bSampModeFrame);
				//Method2: By protocol
				for(int i=0; i<3; i++)
				{
					// Tool path: three reads where only a failure on the third one throws.
					ReCode = GetRawData();
					if(i>=2 && 0 != ReCode)
					{
						String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
						TestResultInfo(str);
						btmpresult = false;
						throw new Exception(str);
					}
				}

				if(bSampModeFrame)
					SampeleByFrame(iNoiseFrames, vecDataSampled);
				else
					SampleByTime(iNoiseTime, vecDataSampled);

				//Get Noise Data
				float[][] iRawDataAvr = new float[80][80];

				// Divides each node's accumulated value by the number of sampled frames; with no
				// frames the values stay as they are.
				for(int i=0; i<m_iTxNum; i++)
				{
					for(int j=0; j<m_iRxNum; j++)
					{
						int iSize = vecDataSampled.size();
						if(iSize > 0)
							m_NoiseData[i][j] /= iSize;
					}
				}

				// The quotient becomes the per-node average passed to the noise calculators, and
				// m_NoiseData is zeroed so each calculator starts from zero.
				for(int i=0; i<m_NoiseData.length; i++)
				{
					for(int j=0; j<m_NoiseData[i].length; j++)
					{
						iRawDataAvr[i][j] = m_NoiseData[i][j];
						m_NoiseData[i][j] = 0;
					}
				}

				// NoiseMode 0 gives RMS, 1 the absolute maximum, 2 max minus min, and 3 the
				// largest change between consecutive frames; any other value leaves the noise at
				// zero.
				if(m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode == 0)
					CaculateNoiseBaseOnAve(iRawDataAvr, vecDataSampled);
				else if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseBaseOnMax(iRawDataAvr, vecDataSampled);
				else if(2 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseBaseOnMaxMin(iRawDataAvr, vecDataSampled);
				else if(3 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode)
					CaculateNoiseNegAndMinRawdata(iRawDataAvr, vecDataSampled);
			}

			//Get Threshold
			char[] chNoiseValue = new char[1];

			// When bNoiseThreshold_Choose is false, the threshold base comes from the device:
			// register 0xF7 in glove mode, otherwise register 0x0D (firmware path or parameter
			// mode) or register 0x80 after entering work mode. Each non-glove branch returns to
			// factory mode.
			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
			{
				if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
				{
					ReCode = m_Protocol._ReadReg( 0xf7, chNoiseValue);
					Log.e("noise", "chNoiseValue1="  + (int) chNoiseValue[0]);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to Read  Reg!\r\n ");
						btmpresult = false;
						throw new Exception("\r\nFailed to Read  Reg!\r\n ");
					}

				}
				else if(bFWProcess)
				{
					// The release ID is read from 0x10 and 0x0F in parameter mode, or from 0xAF
					// and 0xAE after entering work mode; only the second read's return code is
					// checked.
					ReCode = m_Protocol._ReadReg( 0x0d, chNoiseValue);
					Sleep(5);
					if(IsPramModeTest())
					{
						ReCode = m_Protocol._ReadReg( 0x10, ReleaseIDL);
						Sleep(2);
						ReCode = m_Protocol._ReadReg( 0x0F, ReleaseIDH);
						Sleep(2);
						if(ReCode != 0)
				        {
				        	TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
				        	btmpresult = false;
				        	throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
				        }
					}
					else
					{
						ReCode = m_Protocol.enterWork();
						Sleep(200);
						if(ReCode != 0)
						{
							TestResultInfo("\r\n\r\n// Failed to Enter work Mode");
							btmpresult = false;
							throw new Exception("\r\n\r\n// Failed to Enter work Mode");
						}
						ReCode = m_Protocol._ReadReg( 0xaf, ReleaseIDL);
						Sleep(2);
						ReCode = m_Protocol._ReadReg( 0xae, ReleaseIDH);
						Sleep(2);
						if(ReCode != 0)
				        {
				        	TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
				        	btmpresult = false;
				        	throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
				        }
					}
					// High byte shifted by 8 plus low byte: 0x01 and 0x0F give 0x010F, which is at
					// least 0x010e, so a base value of 50 becomes 200.
					ReleaseID = (ReleaseIDH[0]<<8)+ReleaseIDL[0];
					if(ReleaseID >= 0x010e)
						chNoiseValue[0] *=4;
					// Returns to factory mode after the work mode reads; the wait gives the mode
					// change 100 ms.
					ReCode = m_Protocol.enterFactory();
					Sleep(100);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to Enter factory Mode!\r\n ");
						btmpresult = false;
						throw new Exception("\r\n\r\n// Failed to Enter work Mode");
					}
				}
				else
				{
		            //Read Threshold
					Sleep(10);
					// Tool path threshold: in parameter mode register 0x0D is read in factory
					// mode; otherwise the panel enters work mode and register 0x80 is read.
					if(IsPramModeTest())
					{
						ReCode = m_Protocol._ReadReg( 0x0d, chNoiseValue);

					}
					else
					{
							ReCode = m_Protocol.enterWork();
							Sleep(100);
							ReCode = m_Protocol._ReadReg( 0x80, chNoiseValue);

					}
					Sleep(100);

					ReCode = m_Protocol.enterFactory();
					Sleep(100);
					if(ReCode != 0)
					{
						TestResultInfo("\r\nFailed to enter factory!\r\n ");
						btmpresult = false;
						throw new Exception("\r\n\r\n//Failed to enter factory");
					}
				}
			}

			//Get Threshold
			String[] textTemp = {"\r\n"};
			Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
			AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);

			// The lower limit stays 0 for every node; only the upper limit is derived per node.
			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			for(int i=0; i<m_iTxNum; i++)
			{
				for(int j=0; j<m_iRxNum; j++)
				{
					if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
					{
						// With coefficient 100 and base 50, the firmware path gives 100 * 50 / 100
						// = 50 and the tool path multiplies by 4 more for 200; with
						// bNoiseThreshold_Choose set, every node takes NoiseTest_Threshold.
						if(bFWProcess)
							maxHole[i][j] = (int)((float)m_Config.m_NoistTestCoefficient_Node[i][j]*chNoiseValue[0]/100.0f);
						else
							maxHole[i][j] = (int)((float)m_Config.m_NoistTestCoefficient_Node[i][j]*chNoiseValue[0]*4.0f/100.0f);

					}
					else
					{
						maxHole[i][j] = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_Threshold;
					}
				}
			}

			//Analyze
			boolean bResult = true;
			// Minimum NG frames rule: in max mode with a nonzero NoiseTest_MinNgFrame on the tool
			// path, frames are analyzed one by one before the combined check.
			if(1 == m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_NoiseMode && m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_MinNgFrame!=0 && !bFWProcess)
			{
				int iFrameHasNG = 0;;
				int iMinNGTime = m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_MinNgFrame;
				iMinNGTime = Math.max(1, iMinNGTime);
				// The limit is kept between 1 and the number of sampled frames, so 5 with only 3
				// frames becomes 3.
				iMinNGTime = Math.min(vecDataSampled.size(), iMinNGTime);
				float[][] m_NoiseDataTemp = new float[80][80];
				int[][] pRawData = null;
				Vector<int[][]> vecDataHavePassed = new Vector<int[][]>();
				// Stops once enough failing frames are found; frames that pass are kept for the
				// maximum below.
				for(int n=0; n<vecDataSampled.size() && iFrameHasNG<iMinNGTime; n++)
				{
					textTemp[0] = "\r\n";
					nodeOutRange.removeAllElements();

					pRawData = vecDataSampled.elementAt(n);
					for(int i=0; i<m_iTxNum; i++)
					{
						for(int j=0; j<m_iRxNum; j++)
						{
							m_NoiseDataTemp[i][j] = Math.abs(pRawData[i][j]);
						}

					}

					// Each frame is checked on its absolute values; every call clears the
					// out-of-range list first.
					bResult = AnalyzeTestResultMCapZero(m_NoiseDataTemp, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
					if(!bResult)
					{
						iFrameHasNG++;
					}
					else
					{
						vecDataHavePassed.add(pRawData);
					}
				}
				// With enough failing frames, the noise shown is the last frame analyzed, which is
				// the one that reached the limit.
				if(iFrameHasNG>=iMinNGTime)
				{
					for(int i=0; i<m_NoiseDataTemp.length; i++)
					{
						for(int j=0; j<m_NoiseDataTemp[i].length; j++)
						{
							m_NoiseData[i][j] = m_NoiseDataTemp[i][j];

						}
					}
				}
				else
				{
					// Otherwise the noise is the per-node maximum absolute value over passing
					// frames only; with 10 frames of which 2 fail and a limit of 3, those 8
					// passing frames decide.
					for(int i=0; i<m_NoiseDataTemp.length; i++)
					{
						for(int j=0; j<m_NoiseDataTemp[i].length; j++)
						{
							m_NoiseData[i][j] = 0;
						}
					}

					for(int n=0; n<vecDataHavePassed.size(); n++)
					{
						pRawData = vecDataHavePassed.elementAt(n);
						for(int i=0; i<m_iTxNum; i++)
						{
							for(int j=0; j<m_iRxNum; j++)
							{
								m_NoiseData[i][j] = Math.max(m_NoiseData[i][j], Math.abs(pRawData[i][j]));
								itemNoiseTest.m_ColorData[i][j] = new ColorText(""+ (int)m_NoiseData[i][j], 0);
							}
						}
					}
				}
				textTemp[0] = "\r\n";
				nodeOutRange.removeAllElements();
				// The final check runs on the chosen noise values, and its node list is what gets
				// printed and colored.
				bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);

			}
			else
			{
				bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
			}

			//Save Test Info
			TestResultInfo(textTemp[0]);

			// Out-of-range nodes are printed with 2 decimals.
			if(!bResult)
			{
				String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
				PrintNodeValue(nodeOutRange, strHead, 2);
				btmpresult = false;
			}
			//Update Save Data
			NodeVal node;
			// Node rows and columns are 1-based, so 1 is subtracted to index the color table.
			for(int i=0; i<nodeOutRange.size(); i++)
			{
				node = nodeOutRange.elementAt(i);
				itemNoiseTest.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
			}

			//Print Noise Data
			int[][] shieldNode = new int[80][80];

			// The minimum starts at 1000 and the maximum at 0, so with no valid nodes the summary
			// shows Max 0.00 and Min 1000.00.
			double maxValue = 0, minValue = 1000;
			double AvgValue = 0;
			int InvalidNum = 0;
			String strTemp = "";
			FT_Frame frame = itemNoiseTest.m_FrameList.get(0);

			for(int i=0; i<m_iTxNum; i++)
			{
				strTemp += "\r\n";
				for(int j=0; j<m_iRxNum; j++)
				{
					strTemp += String.format("%.2f,", m_NoiseData[i][j]);
					if(m_Config.m_bInvalidNode[i][j] == 0)
					{
						itemNoiseTest.m_ColorData[i][j].strText = "/";
						InvalidNum++;
						continue;
					}
					maxValue = Math.max(maxValue, m_NoiseData[i][j]);
					minValue = Math.min(minValue, m_NoiseData[i][j]);
					AvgValue+=m_NoiseData[i][j];
					frame.m_strLogText = strTemp;
					frame.m_iColumn = m_iRxNum;
					frame.m_iLine = m_iTxNum;

				}
			}

			// The average covers only valid nodes: a 10 by 10 panel with 4 invalid nodes divides
			// by 96.
			if(m_iTxNum * m_iRxNum - InvalidNum>0)
				AvgValue/=(m_iTxNum * m_iRxNum - InvalidNum);

			String str;
			// The original device value is shown only when the threshold came from the device.
			if(!m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseThreshold_Choose)
				str = String.format("\r\nNoise:Original Value: %d, Max: %.2f, Min: %.2f, Avg: %.2f ", (int) chNoiseValue[0], maxValue, minValue,AvgValue);
			else
				str = String.format("\r\nNoise:Max: %.2f, Min: %.2f, Avg: %.2f ", maxValue, minValue,AvgValue);

			TestResultInfo(str);

			//------Add for Shield RawData Test----
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
                // Glove mode also checks the lowest shield raw value: frequency and register 0x06
                // are set to 0, raw data is read three times, and the minimum over nodes not
                // marked 0 or 2 in m_bInvalidNode must reach NoiseTest_RawdataMin.
                int iRawdataMin = 0xffff;

				//-----Read RawData-----------
				ReCode = m_Protocol._WriteReg( 0x0a, 0x00);
				ReCode = m_Protocol._WriteReg( 0x06, 0x00);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to write Reg!\r\n ");
					btmpresult = false;
					throw new Exception("\r\nFailed to write Reg!\r\n ");
				}
				// Return codes of these reads are not checked; the last read fills m_RawData.
				for(int j=0; j<3; j++)
					ReCode = GetRawData();
                //Get Min Rawdata
				for(int i=0; i<m_iTxNum; i++)
				{
					for(int j=0; j<m_iRxNum; j++)
					{
						if(m_Config.m_bInvalidNode[i][j] == 0)
						{
							shieldNode[i][j] = -1;
							continue;
						}
						else if(2 == m_Config.m_bInvalidNode[i][j])
						{
							shieldNode[i][j] = -1;
							continue;
						}
						if(iRawdataMin > m_RawData[i][j])
							iRawdataMin = m_RawData[i][j];
					}
				}
				TestResultInfo(String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n", iRawdataMin,m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_RawdataMin));
				// A minimum below the configured value fails the test but does not throw, so the
				// restore steps below still run.
				if(iRawdataMin < m_Config.g_stCfg_FT3C47_BasicThreshold.NoiseTest_RawdataMin)
				{
					btmpresult = false;
					TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
				}
			}
			//------------------------------------
			//<<<<<Normal Mode
			if(m_Config.g_stCfg_FT3C47_BasicThreshold.bNoiseTest_GloveMode)
			{
				// Leaves glove mode by writing back 0.
				ReCode = m_Protocol._WriteReg( 0xF6, chGloveModeValue);     //Glove
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to write Reg!\r\n ");
					btmpresult = false;
					throw new Exception("\r\nFailed to write Reg!\r\n ");
				}
			}
			// Turns the firmware noise mode off again; this write runs on both paths.
			ReCode = m_Protocol._WriteReg(0x1b, 0);
			Sleep(20);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nWrite reg failed.\r\n");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			//Restore original FIR
			ReCode = m_Protocol._WriteReg( 0xfb, chFir[0]);
			Sleep(100);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to write Reg!\r\n ");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			// Leaves the mode set by writing 1 to register 0x06 at the start; the 200 ms wait
			// matches the wait after entering it.
			ReCode = m_Protocol._WriteReg( 0x06, 0x00);//leave Wires Mode
			Sleep(200);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");
				btmpresult = false;
				throw new Exception("\r\nFailed to write Reg!\r\n ");
			}
			if(m_bV3TP)
			{
				ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);//Tx/Rx mapping
				if(ReCode != 0)
		        {
		        	TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
		        	btmpresult = false;
		        	throw new Exception("\r\nFailed to restore mapping type!\r\n ");
		        }
			}

			// Frequency register 0x0A is set back to 0, not to a saved value; its return code is
			// not checked.
			ReCode = m_Protocol._WriteReg( 0x0a, 0x00);//Set firValue back to 0x00
        }

		catch(Exception e)
		{
			// Any thrown step ends here, and the full stack trace goes to the test log.
			btmpresult = false;
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}
		if (btmpresult)
        {
			TestResultInfo("\r\n\r\n//Noise Test is Pass!\r\n");
			itemNoiseTest.m_Result = FT_Item.RESULT_TYPE.Pass;
		} else
		{
			TestResultInfo("\r\n\r\n//Noise Test is NG!\r\n");
		    itemNoiseTest.m_Result = FT_Item.RESULT_TYPE.NG;
		    m_bTPTest |= 0x800;
		}
    }


	@Override
	protected int TestItem_LCD_NoiseTest(FT_Item item){  
		// Writes frame count, coefficient, max NG point and mode to registers 0x1C, 0x0F, 0x10 and
		// 0x1B after setting register 0x06 to 1, with short waits and no checks on the write
		// results. One raw data read lets the device run, and register 0x11 then gives the number
		// of NG frames.
		boolean bResultFlag = true;
		boolean bTempFlag = true;
		int ReCode = 0;
		int iCount = 0;		
		
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		char regData[] = new char[1];
		
		TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n================Test Item: -------- LCD Noise Test\r\n",0);  
		ReCode = m_Protocol._WriteReg(0x06, 0x01);
		Sleep(100);
		ReCode = m_Protocol._WriteReg(0x1C, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxFrame);  // set frame num	
		Sleep(10);
		ReCode = m_Protocol._WriteReg(0x0F, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Conficient);  // set coefficient
		Sleep(10);	
		ReCode = m_Protocol._WriteReg(0x10, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_MaxNgPoint); // MaxNgPoint
		Sleep(10);
		ReCode = m_Protocol._WriteReg(0x1B, m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_Noise_Mode); // Noise Mode.
		Sleep(10);
		
		//get raw data
		GetRawData();
		
		//read lcd noise result
		ReCode = m_Protocol._ReadReg(0x11, regData);
		// Passes when the NG frame count is at most Lcd_Noise_FrameNum: 3 NG frames against a
		// limit of 5 pass, 6 fail.
		TestResultInfo(String.format("\r\nGet Ng Frame = %d, Set Max Ng Frame = %d\r\n",(int) regData[0],m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum));
		item.txtShowGetTitle = new ColorText(String.format("Get Ng Frame ="), 0);
		item.txtShowGetValue = new ColorText(String.format(" %d",(int) regData[0]), 1);
		
		item.txtShowSetTitle = new ColorText(String.format("Set Max Ng Frame ="), 0);
		item.txtShowSetValue = new ColorText(String.format(" %d",m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum), 1);

		//compare
		if(regData[0] > m_Config.g_stCfg_FT3C47_BasicThreshold.Lcd_Noise_FrameNum){
			bResultFlag=false;
			item.txtShowGetValue.iColor = 6;
		}else{
			bResultFlag=true;
		}
		
		if(bResultFlag&&bTempFlag){
			TestResultInfo("\r\n//LCD Test is PASS!");

			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			
			item.txtShowResult = new ColorText("\r\n\r\n//LCD Test is PASS!",1);
		}else{
			TestResultInfo("\r\n//LCD Test is NG!");

			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 2048 (0x800), the same bit the noise test sets.
			m_bTPTest |= 2048;
			
			item.txtShowResult = new ColorText("\r\n\r\n//LCD Test is NG!",6);
		}
		
		// Returns the code of the 0x11 read, not the comparison result.
		return ReCode;
	}

	@Override
	protected void WeakShortTest(FT_Item item)
	{
		// Reads register 0xB1 in work mode to choose between two resistance formulas, then in
		// factory mode reads one block of ADC data covering every channel. From it each frame
		// computes per-channel resistance to ground (GC) or between channels (CC) and compares it
		// with the configured minimum. Any exception after entering factory mode skips the
		// remaining frames and the mapping write-back, and marks the item NG.
		int ReCode = 12;  
		
		TestResultInfo("\r\n\r\n==============================Test Item: -----  Weak Short-Circuit Test \r\n\r\n");
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;		
		item.txtShowTitle = new ColorText("\r\n\r\n==============Test Item: -----  Weak Short-Circuit Test \r\n",0);

		item.txtShowGetValue = new ColorText("",0);
		item.txtShowSetValue = new ColorText("",0);
		
		boolean bTmpTest = true;
		// Initial sizes that are replaced by the channel counts read below.
		int iAllAdcDataNum = 64-1;
		int iMaxTx = 35;
		int IcValue = 0x00;	//IC code, selects the resistance formula

		int strSwitch = -1;
		ReCode = m_Protocol.enterWork();
		IcValue = m_Protocol.readReg(0xB1);
		int iRsen =57;
		try {
			ReCode = m_Protocol.enterFactory();
			if(ReCode != 0){
				TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",FT_ConstData.ErrorCode[ReCode]));
				bTmpTest = false;
				throw new Exception(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",FT_ConstData.ErrorCode[ReCode]));
			}
			if(m_bV3TP){
				strSwitch = m_Protocol.readReg(0x54);
				if(strSwitch != 0x01)
				{
					ReCode = m_Protocol.writeReg(0x54,0x01);
				}
			}
				
			// The totals from 0xEB and 0xEC, which include force touch channels; Tx channels come
			// first in each ADC data block.
			int iTxNum = m_Protocol.readReg(0xEB);
			int iRxNum = m_Protocol.readReg(0xEC);
			int iChannelNum = iTxNum + iRxNum;
			iMaxTx = iTxNum;
			// For 18 Tx and 32 Rx this is 1 + (1 + 50) * 2 = 103 values, and twice that many bytes
			// are requested.
			iAllAdcDataNum = 1 + (1+iTxNum+iRxNum)*2;
			
			ReCode = m_Protocol.startScan(1);
			Sleep(50); 
			int iOffset = 0;
			int iClbData_Ground = 0;
			int iClbData_Mutual = 0;
			int[] iAdcData = new int[iAllAdcDataNum];
			
			for(int i = 0; i <1 ; i++)
			{
				ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum*2,iAdcData,1);
				// An offset outside 1 to 2000 dumps the ground and channel blocks and throws, so
				// the catch reports NG.
				if(iAdcData[0] <= 0 || iAdcData[0] > 2000)
				{	
					TestResultInfo("iAdcData =================== :\r\n");
					item.m_strMark += "iAdcData =================== :\r\n";
					String temp = "";
					// The first dump line prints indices 2 to 1 + ch (ground data) and the second
					// 3 + ch to 2 + 2 * ch (channel data), with a line break after the Tx part.
					for(int k=0;k<(iTxNum + iRxNum);k++)
					{
						temp += iAdcData[k+2]+",";
						if((k+1) == iTxNum){
							temp += "\r\n";
						}
					}
					temp += "\r\n";
					for(int k=0;k<(iTxNum + iRxNum);k++)
					{
						temp += iAdcData[k+2+(iTxNum+iRxNum)+1]+",";
						if((k+1) == iTxNum){
							temp += "\r\n";
						}
					}
					
					TestResultInfo(temp+"\r\n");
					throw new Exception("Get AdcData Error, Offset = " + iAdcData[0]);
				}
            }
            // ADC layout: offset, ground calibration, ground data, mutual calibration, mutual data
            iOffset = iAdcData[0];
            // With 50 channels, the ground calibration is index 1, ground data 2 to 51, mutual
            // calibration 52 and mutual data 53 to 102.
            iClbData_Ground = iAdcData[1];
            iClbData_Mutual = iAdcData[2 + iChannelNum];
            
            String str = "\r\n对地数据:\r\n";
            String strTemp = "\r\n\r\n通道间数据：\r\n";
            for (int i = 0; i <= iChannelNum; i++) {
            	String temp = "";
            	if (i == 0) {
            		temp = String.format("Ch%02d: %4d,\t", i, iAdcData[i]);
            	} else if (i <= iMaxTx) {
            		temp = String.format("Tx%02d: %4d,\t", i, iAdcData[i]);
            	} else {
            		temp = String.format("Rx%02d: %4d,\t", i - iMaxTx, iAdcData[i]);
            	}

                if (i % 10 == 0) {
                    str += "\r\n" + temp;
                } else {
                    str += temp;
                }
                if (i == 0) {
                    temp = String.format("Ch%02d: %4d,\t", i, iAdcData[i + 1 + iChannelNum]);
                }else if (i <= iMaxTx) {
                    temp = String.format("Tx%02d: %4d,\t", i, iAdcData[i + 1 + iChannelNum]);
                } else {
                    temp = String.format("Rx%02d: %4d,\t", i - iMaxTx, iAdcData[i + 1 + iChannelNum]);
                }

                if (i % 10 == 0) {
                    strTemp += "\r\n" + temp;
                } else {
                    strTemp += temp;
                }
            }

            // str is replaced by the offset line; later it holds the text of the last failing
            // channel.
            str = String.format("\r\n\r\nOffset: %d", iOffset);
            float fKcal = 0.0f;
            float[] fMShortResistance = new float[iChannelNum];
            float[] fGShortResistance = new float[iChannelNum];

            for(int i = 0; i < iChannelNum; i++) 
			{
			    fMShortResistance[i] = 0.0f;
				fGShortResistance[i] = 0.0f;
			}
            int iDoffset = 0;
            int iDsen = 0;
            int iDrefn = 0;		
            
			for(int i=0;i<item.m_FrameList.size();i++){
				FT_Frame frame = item.m_FrameList.get(i);
				if(FT_Frame.FRAME_TYPE.WEAK_SHORT_GC == frame.m_FrameType){
					//test GC
		            int iMin_CG = m_Config.g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CG;
		            
		            // Offset minus 1024: an offset of 1100 gives 76.
		            iDoffset = iOffset-0x400;
		            iDrefn = iClbData_Ground;
		            
		            String strMsg = "\r\n\r\nShort Circuit (Channel and Ground):\r\n";
					strMsg += String.format("Drefp:%4s%5d\t\r\n", "" , iDrefn);
					strMsg += String.format("Doffset:%2s%5d\t\r\n", "" , iDoffset);
		            String strDsen = "Dsen:";
		            String strRes = "\r\nRshort(Ground):";
					fKcal = 1.0f;
		            String strAdc = "\r\n\r\nShort Circuit (Channel and Ground): GC\r\n";
		            int iCount = 0;
		            for (int i2 = 0; i2 < iChannelNum; i2++)
		            {
		            	iDsen = iAdcData[i2+2];
		            	strDsen += String.format("%5d\t",iDsen);
		                if((i2+1) == iMaxTx){
		                    strDsen += "\r\n";
		                }
		                
		                // A channel is evaluated only when 2047 + Doffset - Dsen is positive,
		                // which also keeps the older formula's divisor positive.
		                if ((iDoffset + 2047 - iDsen)>0) {
                            if((i2) == iMaxTx){
			                    strRes += "\r\n";
			                }
                            // The newer formula applies when the register 0xB1 value is above 5
                            // and not 0xFF.
                            if(IcValue > 0x05 && IcValue != 0xFF)
				            {
                            	// When Drefn is not above Dsen the divisor would be zero or
                            	// negative, so the resistance is set to the threshold itself and
                            	// the channel is not counted as failing.
                            	if (iDrefn - iDsen <= 0)
                            	{
                            		fGShortResistance[i2] = iMin_CG;
                            		strRes += String.format("%.02f  ",fGShortResistance[i2]);
                            		continue;
                            	}
                            	// With Doffset 76, Drefn 1800 and Dsen 1000: (1000 - 76 + 384) /
                            	// 800 * 57 - 1.2 = 92.0.
                            	fGShortResistance[i2] = (float) ((float) (iDsen - iDoffset + 384) / (iDrefn - iDsen) * 57.0f - 1.2);
				            }
                            else
                            {
                            	// With Doffset 76 and Dsen 1000: (1000 - 76 + 410) * 25.1 / 1123 -
                            	// 3.0 = 26.82.
                            	fGShortResistance[i2] = (float) ((iDsen - iDoffset + 410) * 25.1 * fKcal / (2047 + iDoffset - iDsen) - 3.0);
                            }
                            
                            // Negative results are shown as 0, so they fail against any positive
                            // threshold.
                            if(fGShortResistance[i2] < 0.0f)
                            {
                            	fGShortResistance[i2] = 0.0f;
                            }
                            strRes += String.format("%.02f  ",fGShortResistance[i2]);
			                // A channel fails when its resistance is below the threshold or Dsen
			                // is below Doffset.
			                if(iMin_CG > fGShortResistance[i2] || ((iDsen - iDoffset) < 0))
			                {
			                    // At the 20th failing channel one extra diagnostic line is logged.
			                    if(0x14 == ++iCount)
			                    {
                                    TestResultInfo(new StringBuilder("CG iDoffset=").append(iDoffset).append(",iDsen=").append(iDsen).append(",fKcal=").append(fKcal).append("\r\n").toString());
			                    }			                    
			                    if ((i2+1) <= iMaxTx)
                                {
                                    str = String.format("Tx%02d: %.02f(kΩ),\t", (i2+1), fGShortResistance[i2]);
                                }
                                else
                                {
                                    str = String.format("Rx%02d: %.02f(kΩ),\t", (i2+1-iMaxTx), fGShortResistance[i2]);
                                }
			                    
			                    // Failure entries are laid out ten per line, with a line break
			                    // before every tenth.
			                    if (iCount % 10 == 0) {
			                        strAdc += "\r\n" + str;
			                    } else {
			                        strAdc += str;
			                    }
		                    }
		                }
                    }
		            strRes += "\r\n";
		            strDsen += "\r\n";
		            strMsg += strDsen;
		            strMsg += strRes; 
		            
		            // One failing channel fails the item; the title shows only the last failing
		            // channel's text.
		            if (iCount > 0) {
		                TestResultInfo(strAdc);//打印对地短路测试项中的CG电阻值
	
		                item.m_strMark += strAdc;
		                bTmpTest = false;
		                item.txtShowGetTitle = new ColorText(new StringBuilder().append("Short Circuit (Channel and Ground): CG\r\n").append(str).toString(),0);
		            } else {
		                item.txtShowGetTitle = new ColorText("",0);
		            }
				} else if (FT_Frame.FRAME_TYPE.WEAK_SHORT_CC == frame.m_FrameType) {
					//test CC
		            int iMin_CC = m_Config.g_stCfg_FT3C47_BasicThreshold.WeakShortTest_CC;
				
		            iDoffset = iOffset-0x400;
		            // CC uses the mutual calibration value and reads channel data from index i2 +
		            // ch + 3.
		            iDrefn = iClbData_Mutual;
					fKcal = 1.0f;
					String strMsgAAAA = "\r\n\r\nShort Circuit (Channel and Channel): CC\r\n";
					int iCount = 0;
		            String strMsg = "\r\n\r\nShort Circuit (Channel and Channel): \r\n";					           

					strMsg += String.format("Drefp:%4s%5d\t\r\n", "" , iDrefn);
					strMsg += String.format("Doffset:%2s%5d\t\r\n", "" , iDoffset);
					strMsg += "Dsen:";
								    
		            String strRes = "\r\nRshort(Channel):";
		            
		            // iDCal is the larger of Drefn and Doffset + 116: Drefn 1800 and Doffset 76
		            // give 1800.
		            int iDCal = Math.max(iDrefn, iDoffset+0x74);//+116
		            
		            for(int i2 = 0; i2 < iChannelNum; i2++)
		            {
		            	iDsen = iAdcData[i2+iChannelNum+3];
		                strMsg += String.format("%5d\t",iDsen);
		                if((i2+1) == iMaxTx){
		                    strMsg += "\r\n";
		                }
		                // The newer IC is always evaluated; the older one only when Dsen is not
		                // below Drefn.
		                if(IcValue > 0x05 && IcValue != 0xFF || (iDsen - iDrefn) >= 0)
		                {
		                    if((i2) == iMaxTx){
	                        strRes += "\r\n";
	                    }
	                    if(IcValue > 0x05 && IcValue != 0xFF)
	                    {
	                    	if (iDrefn - iDsen <= 0)
	                    	{
	                    		fMShortResistance[i2] = iMin_CC;
	                    		strRes += String.format("%.02f  ",fMShortResistance[i2]);
	                    		continue;
	                    	}
	                    	// With Doffset 76, Drefn 1800 and Dsen 1500: 1301 * 57 / 300 - 2 =
	                    	// 245.19.
	                    	fMShortResistance[i2] = (float) (iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f;
	                    }
	                    else
	                    {
	                    	// iMa is forced to 1 when zero to avoid division by zero. The quotient
	                    	// is integer division: Doffset 76, iDCal 1800 and Dsen 1900 give 323 *
	                    	// 24 / 100 = 77, then 77 - 27 - 6 = 44.
	                    	int iMa = iDsen - iDCal;
			    			iMa = (iMa != 0) ? iMa : 1;
			    			fMShortResistance[i2] = (((2047+iDoffset-iDCal) * 24) / iMa); 
			    			fMShortResistance[i2] -= 27;
			    			fMShortResistance[i2] *= fKcal;
			    			fMShortResistance[i2] -= 6.0F; 
	                    }
	                    
	                    strRes += String.format("%.02f  ",fMShortResistance[i2]);
	                                        // Results from -240 up to 0 are clamped to 0 and then
	                                        // fail; values below -240 are skipped and not counted.
	                                        if(fMShortResistance[i2] < 0.0f && fMShortResistance[i2] >= -240.0f)
	                    {
	                    	fMShortResistance[i2] = 0.0f;
	                    } else if(fMShortResistance[i2] < -240.0f){
	                    	continue;
	                    }
	                    if(fMShortResistance[i2] <= 0 || fMShortResistance[i2] < iMin_CC)
	                    {
		                    if(0x14 == ++iCount)
		                    {
	                            TestResultInfo(new StringBuilder("CC iDoffset=").append(iDoffset).append(", iDsen=").append(iDsen).append(", fKcal=").append(fKcal).append("\r\n").toString());
		                    }
		                    if ((i2+1) <= iMaxTx)
	                    	{
	                            str = String.format("Tx%02d: %.02f(kΩ),\t", (i2+1), fMShortResistance[i2]);
	                        }
	                        else
	                        {
	                            str = String.format("Rx%02d: %.02f(kΩ),\t", (i2+1-iMaxTx), fMShortResistance[i2]);
	                        }
		                    
		                    if (iCount % 10 == 0) {
		                        strMsgAAAA += "\r\n" + str;
		                    } else {
		                        strMsgAAAA += str;
		                    }
	                    }
	                }
		            }
		            
		            strRes += "\r\n";
		            strMsg += "\r\n";
		            strMsg += strRes;
		            
		            if (iCount > 0) {
		                TestResultInfo(strMsgAAAA);
	
		                item.m_strMark += strMsgAAAA;
		                bTmpTest = false;
		                item.txtShowGetTitle = new ColorText(new StringBuilder().append("Short Circuit (Channel and Channel): CC\r\n").append(str).toString(),0);
	
		            } else {
		                item.txtShowGetTitle = new ColorText("",0);
		            }
				}
				
				// Frame log text is cleared; this test shows its results through m_strMark and the
				// item texts.
				frame.m_strLogText = "";
			}

            // Writes back the mapping value saved at the start; this step is inside the try, so a
            // thrown error skips it.
            if(m_bV3TP){
				ReCode = m_Protocol.writeReg(0x54,strSwitch);
			}
            
		} catch (Exception e){
			// The exception text is not logged; only the fixed line is.
			bTmpTest = false;
			TestResultInfo("Get AdcData Exception:\r\n");
		}
		
		// 判断最终测试结果
		if (bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			
			TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
			
			item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is OK.",1);
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			
			TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
			// Bit 0x400 marks a weak short failure.
			m_bTPTest |= 0x400;
			item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is NG.",6);
		}
		
		return;
	}


    @Override
    public String ReadIC_ID() {
        // Writes 0x60 to register 0x50 in factory mode, then reads 11 consecutive registers from
        // 0x60 to 0x6A and appends each value as a char. Work mode is restored before returning.
        int[] val = new int[1];

        String TP_ID = "";
        int AddrID = 0x60;

        switchFactoryMode();
        m_Protocol.writeReg(0x50, AddrID);
        int len=11;
        for (int i = 0; i < len; i++) {
            val[0] = m_Protocol.readReg(AddrID + i);
            TP_ID = TP_ID + (char) val[0];
        }

        switchWorkMode();
        return TP_ID;
    }

    @Override
    protected int TestItem_CMTest(FT_Item item) {
        // Measures a CM value per node from raw data and Tx/Rx capacitance values in two passes,
        // maximum at frequency 0x80 and minimum at 0x81, each enabled by its own config flag. FIR,
        // frequency and register 0x16 are saved first and restored in finally.
        int ReCode = 0;
        boolean bTempResult = true;
        String strTemp = "";
        // The initial values are what finally writes back when a failure happens before the real
        // reads: FIR gets 0x01, and frequency and 0x16 get 0.
        char strSwitch[] = new char[] { (char) 0xFF };
        char FirValue[] = new char[] { (char) 0x01 };
        char chVaMul[] = new char[1];
        char chVkMul[] = new char[1];
        char chShift[] = new char[1];
        char txClk[] = new char[1];
        char sampleMod[] = new char[1];
        char scanvdd[] = new char[1];
        char regSerialize[] = new char[1];
        char recFrequency[] = new char[1];

        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        try {
            strTemp = "\r\n\r\n==============================Test Item: -------- CM Test\r\n";
            TestResultInfo(strTemp);
            item.txtShowTitle = new ColorText(strTemp, 0);

            ReCode = m_Protocol.enterFactory();
            if (ReCode != 0) {
                TestResultInfo("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
                bTempResult = false;
                throw new Exception("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
            }

            // A failed mapping write marks the item NG but the test continues.
            if(m_bV3TP){
                ReCode = m_Protocol._ReadReg(0x54, strSwitch);
                if (strSwitch[0] != 0) {
                    ReCode = m_Protocol._WriteReg(0x54, 0x00);
                    if (ReCode != 0) {
                        TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
                        bTempResult = false;
                    }
                }
            }

            // save the fir register so it can be restored afterwards
            ReCode = m_Protocol._ReadReg(0xFB, FirValue);
            // The early return still runs finally; if finally's FIR write-back succeeds the FIR
            // read error code is returned, and if it fails finally's own return replaces it.
            if (ReCode != 0) {
                TestResultInfo("\r\nRead fir Reg Failed.\r\n");
                bTempResult = false;
                m_Protocol._ReadReg(0x16, regSerialize);
                m_Protocol._ReadReg(0x0A, recFrequency);
                return ReCode;
            }

            // read Tx/Rx cap values
            char[] pByteRx = new char[80];
            char[] pByteTx = new char[80];
            // Rx values are read first and the Tx read happens only when the Rx read returned 0.
            ReCode = GetCapCol(m_iRxNum + 128, pByteRx);
            if (ReCode == 0) {
                ReCode = GetCapRow(m_iTxNum + 128, pByteTx);
            }
            if (ReCode != 0) {
                TestResultInfo("\r\n\r\nFailed to Read Tx/Rx Cap! ");
                bTempResult = false;
                throw new Exception("\r\n\r\nFailed to Read Tx/Rx Cap!");
            }

            // Saves register 0x16 and the frequency, then clears 0x16 and FIR; only the FIR write
            // result is checked.
            ReCode = m_Protocol._ReadReg(0x16, regSerialize);
            ReCode = m_Protocol._ReadReg(0x0A, recFrequency);
            ReCode = m_Protocol._WriteReg(0x16, 0x00);
            Sleep(100);
            ReCode = m_Protocol._WriteReg(0xFB, 0x00);
            Sleep(100);
            if (ReCode != 0) {
                TestResultInfo("Failed to write fir reg\r\n");
                bTempResult = false;
                throw new Exception("Failed to write fir reg\r\n");
            }

            // Check CM Max
             double dwMaxAll = 0.0;
            double dwMinAll = 10000.0;
            // Maximum pass: frequency 0x80, three raw data reads, then the multiplier, shift,
            // clock, sample mode and scan voltage registers.
            if (m_Config.g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMax) {

                double[][] dwCMMax = new double[80][80];
                int[][] shiledNode = new int[80][80]; // [y][x]

                // set to get cm mode
                ReCode = m_Protocol._WriteReg(0x0A, 0x80);
                Sleep(10);
                for (int i = 0; i < 3; i++) {
                    ReCode = GetRawData();
                }
                Sleep(10);
                ReCode = m_Protocol._ReadReg(0x22, chVaMul);
                ReCode = m_Protocol._ReadReg(0x21, chVkMul);
                ReCode = m_Protocol._ReadReg(0x23, chShift);
                ReCode = m_Protocol._ReadReg(0x33, txClk);
                ReCode = m_Protocol._ReadReg(0x35, sampleMod);
                ReCode = m_Protocol._ReadReg(0x20, scanvdd);
                // Only the return code of the last register read is checked.
                if (ReCode != 0) {
                    TestResultInfo("\r\n\r\nFailed to Read Reg! ");
                    bTempResult = false;
                    throw new Exception("\r\n\r\nFailed to Read Reg! ");
                }

                // Check cm
                Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        if (m_Config.m_bInvalidNode[i][j] == 0) {
                            // illegal node is accounted for not considering......
                            shiledNode[i][j] = -1;
                        } else {
                            // With Tx cap 20 and Rx cap 30, dwI = 8.8.
                            double dwI = (pByteTx[i] + pByteRx[j]) * 0.176;
                            double dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
                            double dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
                            double dwVdd = 6.0 + scanvdd[0] * 0.5;
                            // 2 << (sampleMod + 1) is 2 to the power sampleMod + 2, so txClk 8
                            // with sampleMod 0 gives 32.
                            int iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
                            // Nodes marked 2 use the VkMul multiplier and all other valid nodes
                            // VaMul. With k1 = 1, Vdd = 8 (scan voltage 4) and OSR 32 the divisor
                            // is 537 * 1 * 8 * 32 = 137472, so raw 5000 gives 5000 * 8.8 / 137472
                            // = 0.32.
                            if (2 == m_Config.m_bInvalidNode[i][j]) {
                                double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
                                // A zero divisor is replaced by 0.01 so the division stays finite.
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMax[i][j] = m_RawData[i][j] * dwI / dwCare;
                            } else {
                                double dwCare = 537 * dwk1Va * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMax[i][j] = m_RawData[i][j] * dwI / dwCare;
                            }
                            dwMaxAll = Math.max(dwMaxAll, dwCMMax[i][j]);
                        }
                    }
                }

                strTemp = "\r\n=========Check CM Max \r\n";
                TestResultInfo(strTemp);
                item.m_strMark += strTemp;

                double[][] minHole = new double[80][80];
                double[][] maxHole = new double[80][80];

                // The minimum limit is 0 for every node and the maximum comes from m_CMTest_Max.
                for (int i = 0; i < 80; i++) {
                    for (int j = 0; j < 80; j++) {
                        minHole[i][j] = 0.0;
                        maxHole[i][j] = m_Config.m_CMTest_Max[i][j];
                    }
                }

                String[] textTemp = new String[1];
                textTemp[0] = "\r\n";
                AnalyzeInfo AnalyzeInfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
                item.txtShowGetTitle = new ColorText("Max Cm:", 0);
                item.txtShowGetValue = new ColorText(String.format(" %.01f", dwMaxAll), 1);

                // With PrintAll false the values are not added to the log text; only the pass
                // result and the node list are used.
                boolean bResult = AnalyzeTestResultMCap(dwCMMax, minHole, maxHole, m_Config.m_bInvalidNode, AnalyzeInfo,
                        textTemp, NodeRoot, false);
                if (!bResult) {
                    bTempResult = false;
                    item.txtShowGetValue.iColor = 6;
                }

                strTemp = String.format("Max Cm: %.01f\r\n", dwMaxAll);
                TestResultInfo(strTemp);
            }

            // Check CM Min
            if (m_Config.g_stCfg_FT3C47_BasicThreshold.bCMTest_CheckMin) {

                double[][] dwCMMin = new double[80][80];
                int[][] shiledNode = new int[80][80]; // [y][x]

                // set to get cm mode
                ReCode = m_Protocol._WriteReg(0x0A, 0x81);
                Sleep(10);
                for (int i = 0; i < 3; i++) {
                    ReCode = GetRawData();
                }
                Sleep(10);
                ReCode = m_Protocol._ReadReg(0x22, chVaMul);
                ReCode = m_Protocol._ReadReg(0x21, chVkMul);
                ReCode = m_Protocol._ReadReg(0x23, chShift);
                ReCode = m_Protocol._ReadReg(0x33, txClk);
                ReCode = m_Protocol._ReadReg(0x35, sampleMod);
                ReCode = m_Protocol._ReadReg(0x20, scanvdd);
                if (ReCode != 0) {
                    TestResultInfo("\r\n\r\nFailed to Read Reg! ");
                    bTempResult = false;
                    throw new Exception("\r\n\r\nFailed to Read Reg! ");
                }

                // Check cm
                Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        if (m_Config.m_bInvalidNode[i][j] == 0) {
                            // illegal node is accounted for not considering......
                            shiledNode[i][j] = -1;
                        } else {
                            double dwI = (pByteTx[i] + pByteRx[j]) * 0.176;
                            double dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
                            double dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
                            double dwVdd = 6.0 + scanvdd[0] * 0.5;
                            int iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
                            if (2 == m_Config.m_bInvalidNode[i][j]) {
                                double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMin[i][j] = m_RawData[i][j] * dwI / dwCare;
                            } else {
                                double dwCare = 537 * dwk1Va * dwVdd * iOSR;
                                if (0.0f == dwCare)
                                    dwCare = 0.01;
                                dwCMMin[i][j] = m_RawData[i][j] * dwI / dwCare;
                            }
                            dwMinAll = Math.min(dwMinAll, dwCMMin[i][j]);
                        }
                    }
                }

                strTemp = "\r\n=========Check CM Min \r\n";
                TestResultInfo(strTemp);
                item.m_strMark += strTemp;

                double[][] minHole = new double[80][80];
                double[][] maxHole = new double[80][80];

                // Only the first Tx by Rx entries get limits: the minimum from m_CMTest_Min and a
                // fixed maximum of 20.0.
                for (int i = 0; i < m_iTxNum; i++) {
                    for (int j = 0; j < m_iRxNum; j++) {
                        maxHole[i][j] = 20.0;
                        minHole[i][j] = m_Config.m_CMTest_Min[i][j];
                    }
                }

                String[] textTemp = new String[1];
                textTemp[0] = "\r\n";
                AnalyzeInfo AnalyzeInfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
                item.txtShowSetTitle = new ColorText("Min Cm:", 0);
                item.txtShowSetValue = new ColorText(String.format(" %.01f", dwMinAll), 1);

                boolean bResult = AnalyzeTestResultMCap(dwCMMin, minHole, maxHole, m_Config.m_bInvalidNode, AnalyzeInfo,
                        textTemp, NodeRoot, false);
                if (!bResult) {
                    bTempResult = false;
                    item.txtShowSetValue.iColor = 6;
                }

                strTemp = String.format("Min Cm: %.01f\r\n", dwMinAll);
                TestResultInfo(strTemp);
            }

           // Restores the mapping value read at the start; a failure here marks the item NG
           // without throwing.
           if(m_bV3TP){
                ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);
                if (ReCode != 0) {
                    TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
                    bTempResult = false;
                }
            }

        } catch (Exception e) {
            // The stack trace goes to standard error and to the test log.
            bTempResult = false;
            e.printStackTrace();

            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            TestResultInfo(sw.toString());
        } finally {
            // restore test parameter values
            ReCode = m_Protocol._WriteReg(0xFB, FirValue[0]);
            Sleep(100);
            // When the FIR write-back fails the method returns here, so frequency, register 0x16
            // and the item's result and failure bit are left unset.
            if (ReCode != 0) {
                TestResultInfo("\r\nWrite fir Reg  Failed.\r\n");
                return ReCode;
            }

            // Restores the frequency and register 0x16 saved earlier, with return codes unchecked.
            ReCode = m_Protocol._WriteReg(0x0A, recFrequency[0]);
            Sleep(10);
            ReCode = m_Protocol._WriteReg(0x16, regSerialize[0]);
            Sleep(100);

            if (bTempResult) {
                item.m_Result = FT_Item.RESULT_TYPE.Pass;
                strTemp = "\r\n//CM Test is PASS!";
                item.txtShowResult = new ColorText("\r\n\r\n//CM Test is PASS!", 1);
                TestResultInfo(strTemp);
            } else {
                item.m_Result = FT_Item.RESULT_TYPE.NG;
                // Bit 0x80 marks a CM failure.
                m_bTPTest = m_bTPTest | 0x80;
                strTemp = "\r\n//CM Test is NG!";
                TestResultInfo(strTemp);
                item.txtShowResult = new ColorText("\r\n\r\n//CM Test is NG!", 6);
            }
        }
        // Returns the code of the last register write in finally when no earlier return happened.
        return ReCode;
    }


    // Test class for the FT3C47U device. It extends FT_Test_FT5X46 and overrides
    // some of its operations for this device.
	//Check the test data
	@Override
	boolean AnalyzeTestResultMCap(double[][] dataAnalyzed,double[][] minHole, double[][] maxHole,int[][]invalid,
			FT_Test.AnalyzeInfo addInfo, String[] text,Vector<FT_Test.NodeVal> node, boolean PrintAll)
	{
		// Checks each Tx by Rx node of a double table against per-node limits and appends
		// out-of-range nodes, 1-based, to node. Nodes marked 3 print as "*", and nodes marked 0,
		// or 2 when keys are excluded, print as "/"; neither kind is compared. The result is
		// node.isEmpty(), so callers must pass an empty vector, as the CM test does.
		float EPSION=0.00001F;
		
		//Check result
		String strTemp = "";
		String strBuffer = "";
		boolean bRedHat = false;
		int ZeroNum = 0;
		int OtherNum = 0;
		for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
		{
			strBuffer += String.format("Tx%02d:\t",(iTx+1));
			for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
			{
				bRedHat = false;
				// Nodes marked 3 are skipped before the key rule is checked.
				if(3 == invalid[iTx][iRx])
				{
					strBuffer += String.format("%5s\t", "*");
					OtherNum ++;
					continue;
				}
				//Node not tested, or a key node while keys are excluded
				if(0 == invalid[iTx][iRx] || (!addInfo.bIncludeKey && 2 == invalid[iTx][iRx])) {
					strTemp=String.format("%5s\t", "/");
					strBuffer +=strTemp;
					OtherNum++;
					continue;
				}
				if(dataAnalyzed[iTx][iRx] < EPSION) 
				{
					ZeroNum++;
				}
				// bAbsCompare compares the magnitude, so -5 against a range of 0 to 3 fails on 5.
				if(addInfo.bAbsCompare)
				{
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, (double)(dataAnalyzed[iTx][iRx])));
					}
				}
				else
				{
					if(dataAnalyzed[iTx][iRx]<minHole[iTx][iRx] || dataAnalyzed[iTx][iRx]>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, (double)(dataAnalyzed[iTx][iRx])));
					}
				}
				
				// With PrintAll set, every value is printed and buffered text is moved into
				// text[0] when a value fails.
				if(PrintAll)
				{
					if(!bRedHat)
					{
						strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
					}
					else
					{
						text[0] += strBuffer;
						strBuffer = "";						
						strTemp = String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
						text[0] += strTemp;
					}
				}
			}
			strBuffer += "\r\n";
		}
		
		// Row labels and skipped-node marks are added to text[0] even when PrintAll is false.
		if(!strBuffer.isEmpty())
		{
			text[0] += strBuffer;
		}
		
		if(!PrintAll)	text = null;
		
		//Return Test Result
		return node.isEmpty();
	}
	
	@Override
	int PrintNodeValue(Vector<FT_Test.NodeVal> nodeList,String msgHead,int iPrecision)
	{
		// An empty list prints nothing and returns 0.
		if(nodeList.isEmpty())
		{
			return 0;
		}
		
		int iCount=0;
		String strPrintMessage="";
		String strValue = "";
		String strFormat = "";
		for(int i=0;i<nodeList.size();i++)
		{
			FT_Test.NodeVal node = nodeList.elementAt(i);
			iCount++;
			// Precision 2 turns 3.14159 into "3.14 ", padded in a 9-character field.
			strFormat = "%." + iPrecision + "f ";
			strValue = String.format(strFormat, node.Value);
			strPrintMessage += String.format("Point(%-2d, %-2d): %-9s\t",node.iRow,node.iCol, strValue);
			// Four points per line, with a line break after every fourth entry.
			if(0==iCount%4)
			{
				strPrintMessage += "\r\n";
			}
		}	
		
		if(iCount>0)
		{
			TestResultInfo(msgHead+"\r\n"+strPrintMessage+"\r\n");	
		}
		return iCount;
	}
	
	/***********************************************************************
	 * Name: CaculateNoiseBaseOnAve Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the average rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnAve(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// RMS noise per node: squared deviations from the average are summed over frames, divided
		// by the frame count and square-rooted. Frames of 100 and 104 with an average of 102 give
		// sqrt((4 + 4) / 2) = 2.
		int[][] pTemp;
		int n, i, j, iSize;
		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					// Adds to m_NoiseData, so the caller must zero it first, as TestItem_NoiseTest
					// does.
					m_NoiseData[i][j] += (Math.abs(pTemp[i][j] - iRawDataAvr[i][j])*Math.abs(pTemp[i][j] - iRawDataAvr[i][j]));
				}
			}
		}
		
		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				iSize=vecFrameDataBuf.size();
				if(iSize>0)
				{
					// With no frames the sum is left unchanged, so zeroed data stays 0.
					m_NoiseData[i][j]=(float)Math.sqrt(m_NoiseData[i][j]/(float)iSize);
				}
 			}
		}
	}

	/***********************************************************************
	 * Name: CaculateNoiseBaseOnMax Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the Max rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnMax(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// Per node, the largest absolute value across all sampled frames, starting from what
		// m_NoiseData holds: frames of -3, 5 and -7 give 7.
		int[][] pTemp;

		int n,i,j;
		

		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					float diff = Math.abs((float) pTemp[i][j]);
					m_NoiseData[i][j] = Math.max(m_NoiseData[i][j], diff);
				}
			}
		}
	}

	/***********************************************************************
	 * Name: CaculateNoiseBaseOnMaxMin Input: float[][] iRawDataAvr: The average
	 * rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per frame
	 * Current Test Frame Output: Callculate the noise value of the given test
	 * frames based on the Max Min rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// Per node, largest minus smallest value across frames: 98, 103 and 101 give 5.
		float[][] iRawDataMax = new float[80][80];
		float[][] iRawDataMin = new float[80][80];
		int[][] pTemp;
		int n, i, iRow, iCol, j;
		for (iRow = 0; iRow < 80; iRow++) {
			for (iCol = 0; iCol < 80; iCol++) {
				// Start values make the first frame set both the minimum and the maximum. With no
				// frames the result is -100 - 65535 = -65635.
				iRawDataMin[iRow][iCol] = 65535;
				iRawDataMax[iRow][iCol] = -100;
			}
		}

		for (n = 0; n < vecFrameDataBuf.size(); n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {
					iRawDataMax[i][j] = Math.max(pTemp[i][j],iRawDataMax[i][j]);
					iRawDataMin[i][j] = Math.min(pTemp[i][j],iRawDataMin[i][j]);
				}
			}
		}

		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				m_NoiseData[i][j] = iRawDataMax[i][j]
						- iRawDataMin[i][j];

			}
		}
	}
	
	/***********************************************************************
	 * Name: CaculateNoiseNegAndMinRawdata Input: float[][] iRawDataAvr: The
	 * average rawdata; Vector<int[][]> vecFrameDataBuf: The rawdata of per
	 * frame Current Test Frame Output: Callculate the noise value of the given
	 * test frames based on adjacent rawdata, result is saved in the buffer:
	 * m_NoiseData Function ret: none Others:
	 ***********************************************************************/
	@Override
	void CaculateNoiseNegAndMinRawdata(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// Per node, the largest absolute change between consecutive frames: 100, 106 and 101 give
		// max(6, 5) = 6.
		int[][] pTemp, pTemp1;
		int[][] iRawDataMax = new int[80][80];
		int n, i, j;
		// With fewer than two frames the loop does not run and every node stays 0.
		for (n = 0; n < vecFrameDataBuf.size() - 1; n++) {
			pTemp = vecFrameDataBuf.elementAt(n);
			pTemp1 = vecFrameDataBuf.elementAt(n + 1);

			for (i = 0; i < m_iTxNum; i++) {
				for (j = 0; j < m_iRxNum; j++) {							
					if (iRawDataMax[i][j] < Math.abs(pTemp[i][j]- pTemp1[i][j])) {
						iRawDataMax[i][j] = Math.abs(pTemp[i][j]- pTemp1[i][j]);
					}
				}
			}
		}

		for (i = 0; i < m_iTxNum; i++) {
			for (j = 0; j < m_iRxNum; j++) {
				m_NoiseData[i][j] = iRawDataMax[i][j];
			}
		}
	}
	
	//Check the test data
	@Override
	boolean AnalyzeTestResultMCap(float[][] dataAnalyzed,int[][] minHole, int[][] maxHole, int[][]invalid,
			FT_Test.AnalyzeInfo addInfo, String[] text,Vector<FT_Test.NodeVal> node)
	{
		// Same checks as the double version, but values are always printed. When every node is
		// zero or skipped, the list is replaced by every node and the method returns false.
		float EPSION=0.00001F;
		
		//Check result
		String strBuffer = "";
		boolean bRedHat = false;
		int ZeroNum = 0;
		int OtherNum = 0;
		for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
		{
			strBuffer += String.format("Tx%02d:\t",(iTx+1));
			for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
			{
				bRedHat = false;
				// Nodes marked 3 and not-tested nodes count as skipped for the all-zero rule
				// below.
				if(3 == invalid[iTx][iRx])
				{
					strBuffer += String.format("%5s\t", "*");
					OtherNum ++;
					continue;
				}
				
				//Node not tested, or a key node while keys are excluded
				if(0 == invalid[iTx][iRx] || (!addInfo.bIncludeKey && 2 == invalid[iTx][iRx]))
				{
					strBuffer += String.format("%5s\t", "/");
					OtherNum ++;
					continue;
				}
				
				if(dataAnalyzed[iTx][iRx] < EPSION) 
				{
					ZeroNum++;
				}
				// With bAbsCompare set, the magnitude is compared with the limits.
				if(addInfo.bAbsCompare)
				{
					if(Math.abs(dataAnalyzed[iTx][iRx])<minHole[iTx][iRx] || Math.abs(dataAnalyzed[iTx][iRx])>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
				}
				else
				{
					if(dataAnalyzed[iTx][iRx]<minHole[iTx][iRx] || dataAnalyzed[iTx][iRx]>maxHole[iTx][iRx])
					{
						bRedHat = true;
						node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					}
				}
				
				// Non-failing values stay in strBuffer; a failing value moves the buffer into
				// text[0] first, so the row order is kept.
				if(!bRedHat)
				{
					strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
				else
				{
					text[0] += strBuffer;
					strBuffer = "";
					text[0]+=String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
			}
			strBuffer += "\r\n";
		}
			
		//If every node is zero or skipped, report all nodes as failed
		if(ZeroNum + OtherNum >= addInfo.iTxNum * addInfo.iRxNum)
		{
			// A 2 by 3 panel reading all zeros lists all six nodes and fails, even if zero is
			// inside the limits.
			node.clear();
			strBuffer = "";
			bRedHat = true;
			text[0]="";
			for(int iTx=0;iTx<addInfo.iTxNum;iTx++)
			{
				for(int iRx=0;iRx<addInfo.iRxNum;iRx++)
				{
					node.add(new FT_Test.NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
					text[0] += strBuffer;
					strBuffer = "";
					text[0]+=String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
				}
				strBuffer += "\r\n";
			}
			return false;
		}
		
		if(!strBuffer.isEmpty())
		{
			text[0] += strBuffer;
		}
		
		//Return Test Result
		return node.isEmpty();
	}
	
	////////////////////////////////////////////////////////////////////////
	///////////////////////Force Touch Channels test
	///////////////////////////////////////////////////////////////////////
	/***********************************************************************
	 * Name: TestItem_ForceTouch_ChannelsTest
	 * Input: FT_Item item: the test item to fill with the result
	 * Output: Compares the force touch channel count read from the device with the configured count
	 * Function ret: the return code of the last register write
	 * Others:
	 ***********************************************************************/
	int TestItem_ForceTouch_ChannelsTest(FT_Item item)
	{
		// Enters factory mode and clears register 0x54, saving it, then reads the totals from 0xEB
		// and 0xEC. From them it recomputes the shared force touch counts and compares their sum
		// with the configured channel number. Totals of 20 and 34 with touch counts of 18 and 32
		// give 4 channels.
		int ReCode=0;
		String str="";
		boolean bTestResult=true;
		int iTxTemp, iRxTemp;
		iTxTemp=0x00;
		iRxTemp=0x00;
		item.m_emViewType=FT_Item.SHOW_TYPE.TXT;		
				
				
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Force Touch Channel Test ");
		item.txtShowTitle	= new ColorText("\r\n\r\n==============Test Item: ----- Force Touch Channel Test", 0);	
		ReCode=m_Protocol.enterFactory(); 
		Sleep(20);
		if(ReCode != 0)
		{
			TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode!"));
			bTestResult = false;					
		}
		
		//Set register 0x54 to zero, keeping its value to restore later
		char[] RegData=new char[1];
		RegData[0]=0xFF;
		// RegData starts at 0xFF and holds the read value; it is written back after the check.
		ReCode =m_Protocol._ReadReg(0x54, RegData);
		if(RegData[0]!=0)
		{
			ReCode =m_Protocol._WriteReg(0x54, 0);  //Write zero
			Sleep(20);
			if(ReCode != 0)
			{
				bTestResult = false;					
			}
		}
		
		//Get the Tx and Rx channels information
		iTxTemp=m_Protocol.readReg(0xEB);
		iRxTemp=m_Protocol.readReg(0xEC);
		// Overwrites the force touch counts set in startTestTP, which the later force touch tests
		// use.
		m_iForceTouchTx=iTxTemp-m_iTxNum;
		m_iForceTouchRx=iRxTemp-m_iRxNum;
		int temp=m_iForceTouchTx+m_iForceTouchRx;		
		TestResultInfo(String.format("\r\n\r\nGet channels: %d, Set channels: %d",temp,m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum));
		item.txtShowGetTitle	= new ColorText("Get channels:", 0);			
		item.txtShowGetValue=new ColorText(String.format(" %d",temp), 1);
		item.txtShowSetTitle	= new ColorText("Set channels:", 0);		
		item.txtShowSetValue=new ColorText(String.format(" %d",m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum), 1);
		
		// The comparison assigns bTestResult in both branches.
		if(m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ChannelNumTest_ChannelNum==temp)
		{
			bTestResult=true;
		}
		else
		{
			bTestResult=false;
			item.txtShowGetValue.iColor=6;
		}
		// The saved value is written back even when it was 0 and nothing was changed.
		ReCode =m_Protocol._WriteReg(0x54, RegData[0]);  //Write back the orign register
		if(ReCode != 0)
		{
			bTestResult = false;					
		}
		
		//Show Result
		if(true==bTestResult)
		{					
			item.m_Result=FT_Item.RESULT_TYPE.Pass;					
			TestResultInfo("\r\n\r\n//Force Touch Channel Test is OK!");
			item.txtShowResult	= new ColorText("\r\n\r\n//Force Touch Channel Test is PASS!",1);
		}
		else
		{					
			item.m_Result=FT_Item.RESULT_TYPE.NG;				
			m_bTPTest |= 0x4000;
			TestResultInfo("\r\n\r\n//Force Touch Channel Test is NG!");
			item.txtShowResult	= new ColorText("\r\n\r\n//Force Touch Channel Test is NG!", 6);
		}
		return ReCode;
	}


    // Force touch self-capacitance tests: the raw data test and the CB test, each with its
    // waterproof-on and waterproof-off checks and the overall result.
	protected void TestItem_ForceTouch_Rawdata_Test(FT_Item item)	{
		// The force touch channels sit after the touch channels in each self-capacitance row. Rx
		// rows 0 and 2 take them from column m_iRxNum onward and Tx rows 1 and 3 from column
		// m_iTxNum onward. Each row is checked against the waterproof-on or waterproof-off limits.
		String strTemp = "\r\n\r\n==============================Test Item: -------- Force Touch SCap Rawdata Test \r\n\r\n";
		TestResultInfo(strTemp);
		item.m_strMark = strTemp;
		// The table width is the larger force count, so 2 force Rx and 3 force Tx give 3 columns.
		int iCol = Math.max(this.m_iForceTouchRx, this.m_iForceTouchTx);
		// Widths per row in the same Rx, Tx, Rx, Tx order as the SCap tests.
		int[] col = new int[] { this.m_iForceTouchRx, this.m_iForceTouchTx, this.m_iForceTouchRx, this.m_iForceTouchTx };
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest = true;
		int regValue = m_Protocol.readReg(0x09);
		SetCheckItem(regValue);
		int[][] ForceTouch_Buff = new int[4][iCol];
		int[][] All_SCapRawdata = new int[4][80];
		// Reads into a 4 by 80 buffer, so m_iRxNum plus the force Rx count must stay within 80
		// columns.
		m_Protocol.getRawData(All_SCapRawdata, 5);
		// the force touch channels follow the normal Rx/Tx channels
		for (int i = 0; i < m_iForceTouchRx; i++) {
			// With 32 touch Rx and 2 force Rx, columns 32 and 33 of rows 0 and 2 are copied.
			ForceTouch_Buff[0][i] = All_SCapRawdata[0][m_iRxNum + i];
			ForceTouch_Buff[2][i] = All_SCapRawdata[2][m_iRxNum + i];
		}
		for (int j = 0; j < m_iForceTouchTx; j++) {
			ForceTouch_Buff[1][j] = All_SCapRawdata[1][m_iTxNum + j];
			ForceTouch_Buff[3][j] = All_SCapRawdata[3][m_iTxNum+ j];
		}
		item.m_FrameList.clear();
		item.iRowNum = 4;
		item.iColNum = iCol;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "ForceRawData";
		String strLogText = "";
		int iLine = 0;

		// Rows are checked when their width is nonzero; m_bCBLimiter from SetCheckItem is not
		// consulted in this method.
		if (1 == m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_ON) {
			strTemp = "";
			String strMark = "\r\n";
			String strErrPoint = "";
			iLine = 0;
			FT_Frame frame = new FT_Frame(28, "Force Touch Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
			item.m_FrameList.add(frame);
			strTemp = "\r\n\r\n////////////////////// Force Touch SCap RawData In WaterProof On Mode: \r\n\r\n";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strLogText = "";
			strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof On RawData Test:\r\n";
			for ( int i = 0; i < 2; i++) {
				if (i == 0)	{
					strMark += "\r\nRx:\t";
				}	else	{
					strMark += "\r\nTx:\t";
				}
				// iLine counts only rows with force channels, so Point's first number is the
				// position among those rows.
				if (col[i] != 0) {
					iLine++;
					strLogText += "\r\n";
				}
				for ( int j = 0; j < iCol; j++) {
					min_value = m_Config.m_ForceTouch_ScapRawData_ON_Min_Node[i][j];
					max_value = m_Config.m_ForceTouch_ScapRawData_ON_Max_Node[i][j];
				
					// Columns past the row's width are skipped, though the loop runs to iCol.
					if (j < col[i]) {
						strLogText += ForceTouch_Buff[i][j] + ",";
						strMark += String.format("%5d ", ForceTouch_Buff[i][j]);
						item.m_ColorData[i][j] = new ColorText(ForceTouch_Buff[i][j] + "", 0);
						// A false m_bInvalidNodeS entry shows "/" and skips the limit check.
						if( m_Config.m_bInvalidNodeS[i][j] ) {
							if ((ForceTouch_Buff[i][j] > max_value) || (ForceTouch_Buff[i][j] < min_value)) {
								bTmpTest = false;
								strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, j+1, ForceTouch_Buff[i][j]);
								item.m_ColorData[i][j].iColor = 6;
							}
						}	else	{
							item.m_ColorData[i][j].strText = "/";
						}
					}
				}
			}
			TestResultInfo(strMark);
			item.m_strMark += strMark;
			if (!bTmpTest) {
				TestResultInfo(strErrPoint);
				item.m_strMark += strErrPoint;
			}
			frame.m_strLogText = strLogText;
			frame.m_iColumn = iCol;
			frame.m_iLine = iLine;
		}

		if (1 == m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_SCapRawDataTest_SetWaterproof_OFF) {
			strTemp = "";
			String strMark = "\r\n";
			String strErrPoint = "";
			iLine = 0;
			FT_Frame frame = new FT_Frame(28, "Force Touch Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
			item.m_FrameList.add(frame);
			strTemp = "\r\n\r\n////////////////////// Force Touch SCap RawData In WaterProof Off Mode: \r\n\r\n";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strLogText = "";
			strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof Off RawData Test:\r\n";
			strMark = "\r\n";
			// Off block: j is the row and i the column here, the reverse of the on block's names.
			for ( int j = 2; j < 4; j++) {
				if (2 == j)	{
					strMark += "\r\nRx:\t";
				}	else	{
					strMark += "\r\nTx:\t";
				}
				if (col[j] != 0) {
					iLine++;
					strLogText += "\r\n";
				}
				for ( int i = 0; i < iCol; i++) {
					// The OFF limit tables hold two rows, indexed j - 2.
					min_value = m_Config.m_ForceTouch_ScapRawData_OFF_Min_Node[j - 2][i];
					max_value = m_Config.m_ForceTouch_ScapRawData_OFF_Max_Node[j - 2][i];

					if (i < col[j]) {
						strLogText += ForceTouch_Buff[j][i] + ",";
						strMark += String.format("%5d ", ForceTouch_Buff[j][i]);
						item.m_ColorData[j][i] = new ColorText(ForceTouch_Buff[j][i] + "", 0);
						if( m_Config.m_bInvalidNodeS[j][i] ) {
							if ((ForceTouch_Buff[j][i] > max_value) || (ForceTouch_Buff[j][i] < min_value)) {
								bTmpTest = false;
								strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, i+1, ForceTouch_Buff[j][i]);
								item.m_ColorData[j][i].iColor = 6;
							}
						}	else	{
							item.m_ColorData[j][i].strText = "/";
						}
					}
				}
			}
			TestResultInfo(strMark);
			item.m_strMark += strMark;
			if ( !bTmpTest ) {
				TestResultInfo(strErrPoint);
				item.m_strMark += strErrPoint;
			}
			frame.m_strLogText = strLogText;
			frame.m_iColumn = iCol;
			frame.m_iLine = iLine;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Force Touch SCap Rawdata Test is PASS!");
			item.m_strMark += "\r\n\r\n//Force Touch SCap Rawdata Test is PASS!";
		}	else	{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x8000 marks a force touch raw data failure.
			m_bTPTest |= 0x8000;
			TestResultInfo("\r\n\r\n//Force Touch SCap Rawdata Test is NG!");
			item.m_strMark += "\r\n\r\n//Force Touch SCap Rawdata Test is NG!";
		}
	}

	protected void TestItem_ForceTouch_CB_Test(FT_Item item)	{
		String strTemp = "\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n";
		// Reads force touch CB values with the FORCE_TOUCH data type and checks them in the same
		// row layout and waterproof modes as the force touch raw data test.
		int[] col = new int[] { this.m_iForceTouchRx, this.m_iForceTouchTx, this.m_iForceTouchRx, this.m_iForceTouchTx };
		TestResultInfo(strTemp);
		item.m_strMark = strTemp;
		boolean bTmpTest = true;
		int min_value = 0;
		int max_value = 0;

		// The table is sized from the protocol's CB row count and FORCE_TOUCH column count.
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.FORCE_TOUCH);
		int[][] cb_buff = new int[iTxNum][iRxNum];
		m_Protocol.getCB(cb_buff, FT_Comm.DATA_TYPE.FORCE_TOUCH);

		int regValue = m_Protocol.readReg(0x09);
		SetCheckItem(regValue);

		item.m_FrameList.clear();
		item.iRowNum = iTxNum;
		item.iColNum = iRxNum;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "ForceCB";

		if ( m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_ON == 1 )
		{
			strTemp = "";
			String strLogText = "";
			String strMark = "";
			String strErrPoint = "";
			int iLine = 0;
			FT_Frame frame = new FT_Frame(29, "Force Touch CB Proof On", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
			item.m_FrameList.add(frame);
			strTemp = "\r\n\r\n//////////////////////Force Touch SCapCB In WaterProof On Mode:";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strLogText = "";
			strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof On CB Test:\r\n";
			strMark = "\r\n";

			for ( int j = 0; j < 2; j++) {
				if (j == 0)	{
					strMark += "\r\nRx:\t";
				}	else	{
					strMark += "\r\nTx:\t";
				}
				if (col[j] != 0) {
					iLine++;
					strLogText += "\r\n";
				}

				for ( int i = 0; i < iRxNum; i++) {
					min_value = m_Config.m_ForceTouch_ScapCB_ON_Min_Node[j][i];		//j: 0-Rx 1-Tx
					max_value = m_Config.m_ForceTouch_ScapCB_ON_Max_Node[j][i];

					// The scan of a row stops at its width; a row with width 0 prints only its
					// label.
					if (i < col[j]) {
						strLogText += cb_buff[j][i] + ",";
						strMark += String.format("%3d ", cb_buff[j][i]);
						item.m_ColorData[j][i] = new ColorText(cb_buff[j][i] + "", 0);
						if( m_Config.m_bInvalidNodeS[j][i] ) {
							if ((cb_buff[j][i] > max_value) || (cb_buff[j][i] < min_value)) {
								bTmpTest = false;
								strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, i+1, cb_buff[j][i]);
								item.m_ColorData[j][i].iColor = 6;
							}
						}	else	{
							item.m_ColorData[j][i].strText = "/";
						}
					} else {
						break;
					}
				}
			}

			TestResultInfo(strMark);
			item.m_strMark += strMark;

			if (!bTmpTest) {
				TestResultInfo(strErrPoint);
				item.m_strMark += strErrPoint;
			}

			frame.m_strLogText = strLogText;
			frame.m_iColumn = iRxNum;
			frame.m_iLine = iLine;
		}

		if ( m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_ScapCBTest_SetWaterproof_OFF == 1 )
		{
			strTemp = "";
			String strLogText = "";
			String strMark = "";
			String strErrPoint = "";
			int iLine = 0;
			FT_Frame frame = new FT_Frame(29, "Force Touch CB Proof Off", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
			item.m_FrameList.add(frame);
			strTemp = "\r\n\r\n////////////////////// Force Touch SCapCB In WaterProof Off Mode:";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strLogText = "";
			strErrPoint = "\r\n========= Out of Threshold in Force Touch SCap Proof Off CB Test:\r\n";
			strMark = "\r\n";
			for ( int j = 2; j < 4; j++) {
				if (2 == j)	{
					strMark += "\r\nRx:\t";
				}	else	{
					strMark += "\r\nTx:\t";
				}
				if (col[j] != 0) {
					iLine++;
					strLogText += "\r\n";
				}
				for ( int i = 0; i < iRxNum; i++) {
					// OFF limits are indexed j - 2 while cb_buff and m_bInvalidNodeS use j.
					min_value = m_Config.m_ForceTouch_ScapCB_OFF_Min_Node[j - 2][i];
					max_value = m_Config.m_ForceTouch_ScapCB_OFF_Max_Node[j - 2][i];

					if (i < col[j]) {
						strLogText += cb_buff[j][i] + ",";
						strMark += String.format("%3d ", cb_buff[j][i]);
						item.m_ColorData[j][i] = new ColorText(cb_buff[j][i] + "", 0);
						if( m_Config.m_bInvalidNodeS[j][i] ) {
							if ((cb_buff[j][i] > max_value) || (cb_buff[j][i] < min_value)) {
								bTmpTest = false;
								strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, i+1, cb_buff[j][i]);
								item.m_ColorData[j][i].iColor = 6;
							}
						}	else	{
							item.m_ColorData[j][i].strText = "/";
						}
					} else {
						break;
					}
				}
			}
			TestResultInfo(strMark);
			item.m_strMark += strMark;
			if (!bTmpTest) {
				TestResultInfo(strErrPoint);
				item.m_strMark += strErrPoint;
			}
			frame.m_strLogText = strLogText;
			frame.m_iColumn = iRxNum;
			frame.m_iLine = iLine;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n// Force Touch SCap CB Test is PASS!");
			item.m_strMark += "\r\n\r\n// Force Touch SCap CB Test is PASS!";
		}	else	{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x10000 marks a force touch CB failure.
			m_bTPTest |= 0x10000;
			TestResultInfo("\r\n\r\n// Force Touch SCap CB Test is NG!");
			item.m_strMark += "\r\n\r\n// Force Touch SCap CB Test is NG!";
		}
	}


    // Force touch weak short-circuit test: reads ADC data, computes short-circuit resistances and
    // reports pass or fail.
    void TestItem_ForceTouch_WeakShortTest(FT_Item item)
    {
        // Reads the full ADC block as WeakShortTest does, copies out only the force touch
        // channels, then computes ground (GC) and channel (CC) resistances for them. With
        // bForceTouch_WeakShortTest_CapShortTest set, a CC failure triggers a retest whose outcome
        // decides the CC part.
        int ReCode = 12;
        TestResultInfo("\r\n\r\n==============================Test Item: -----  Force Touch Weak Short-Circuit Test \r\n\r\n");

        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        item.txtShowTitle = new ColorText("\r\n\r\n===============Test Item: -----  Force Touch Weak Short-Circuit Test\r\n\r\n",0);

        char Id[] = new char [2];
        boolean btmpresult = true;

        int iAllAdcDataNum = 63;
        int iMaxTx = 35;
        int iForceTouchChannelNum = 0;
        char iTxNum[] = new char[1] , iRxNum[] = new char[1];
        int iChannelNum = 0;
        char IcValue[] = new char[1];
        char strSwitch[] = {1};

        boolean bCapShortTest = false;

        // The IC value is read from register 0xB1 in work mode before entering factory mode.
        ReCode = m_Protocol.enterWork();
        Sleep(50);
        // IC version register
        ReCode = m_Protocol._ReadReg(0xB1, IcValue);

        int iRsen = 57;
        // Chooses whether CC failures are reported at once or verified by the retest below.
        bCapShortTest = m_Config.g_stCfg_FT3C47_BasicThreshold.bForceTouch_WeakShortTest_CapShortTest;

        try {
            ReCode = m_Protocol.enterFactory();
            if (ReCode != 0) {
                TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode."));
                btmpresult = false;
                throw new Exception("Enter factory Fail.");
            }

            // Only the return code of the second read is checked.
            ReCode = m_Protocol._ReadReg(0xEB,iTxNum);
            ReCode = m_Protocol._ReadReg(0xEC,iRxNum);
            if (ReCode != 0) {
                btmpresult = false;
                throw new Exception("Comm Fail.");
            }

            iChannelNum = iTxNum[0] + iRxNum[0];
            iMaxTx = iTxNum[0];
            // Totals of 20 Tx and 34 Rx give 54 channels and 1 + 55 * 2 = 111 ADC values.
            iAllAdcDataNum = 1 + (1 + iTxNum[0] + iRxNum[0]) * 2;

            ReCode = m_Protocol.startScan(1);
            int iAdcData[] = new int[iAllAdcDataNum];

            for (int i = 0; i < 1; i++) {
                ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iAdcData, 1);
                Sleep(50);
                if (ReCode != 0) {
                    btmpresult = false;
                    throw new Exception("GetAdcData Fail.");
                }
            }

            // The force block has (force channels + 1) * 2 + 1 values: 2 force Tx and 2 force Rx
            // give 11.
            iForceTouchChannelNum = m_iForceTouchTx + m_iForceTouchRx;
            int iAllForceTouchAdcDataNum = (m_iForceTouchTx + m_iForceTouchRx + 1) * 2 + 1;
            int[] iForceTouchAdcData = new int[iAllForceTouchAdcDataNum];

            iForceTouchAdcData[0] = iAdcData[0];
            iForceTouchAdcData[1] = iAdcData[1];

            // The force Tx are the last Tx of the ground data: with 20 Tx and 2 force Tx, indices
            // 20 and 21 go to 2 and 3.
            System.arraycopy(iAdcData, 2 + iTxNum[0] - m_iForceTouchTx, iForceTouchAdcData, 2, m_iForceTouchTx); //Short Tx
            // The force Rx are the last channels of the ground data: with 54 channels, indices 54
            // and 55 go to 4 and 5.
            System.arraycopy(iAdcData, 2 + iChannelNum - m_iForceTouchRx, iForceTouchAdcData, 2 + m_iForceTouchTx, m_iForceTouchRx);  //Short Rx

            // The mutual calibration value moves from index 56 to 6 in the same example.
            iForceTouchAdcData[2 + iForceTouchChannelNum] = iAdcData[2 + iChannelNum];

            // Force Tx of the mutual data: 3 + 54 + 20 - 2 = 75, so indices 75 and 76 go to 7 and
            // 8.
            System.arraycopy(iAdcData, 3 + iChannelNum + iTxNum[0] - m_iForceTouchTx, iForceTouchAdcData, iForceTouchChannelNum + 3, m_iForceTouchTx);
            // Force Rx are the last values of the block: 111 - 2 = 109, so 109 and 110 go to 9 and
            // 10.
            System.arraycopy(iAdcData, iAllAdcDataNum - m_iForceTouchRx, iForceTouchAdcData, iForceTouchChannelNum + 3 + m_iForceTouchTx, m_iForceTouchRx);

            /// Check:  Ch Short ground
            int iOffset = iAdcData[0];
            int iClbData_Ground = iAdcData[1];
            int iClbData_Mutual = iAdcData[2+iChannelNum];

            float fKcal = 0;
            float fMShortResistance[] = new float[iChannelNum];
            float fGShortResistance[] = new float[iChannelNum];
            int iDoffset = 0, iDsen = 0, iDrefn = 0;

            String strRes = "";
            String strMsg = "";
            String strAdc = "";

            int iMin_CG = m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CG;

            // Offset minus 1024, as in WeakShortTest: 1100 gives 76.
            iDoffset = iOffset - 1024;
            iDrefn = iClbData_Ground;

            strMsg = "\r\n\r\nForce Touch Short Circuit (Channel and Ground):\r\n";
            strMsg += String.format("Drefp=Offset - 1024:    %5d\t\r\n", iDrefn);
            strMsg += String.format("Doffset=Ground:  %5d\t\r\n", iDoffset);

            String strDsen = "Dsen:";
            strRes = "\r\nForce Touch Rshort(Ground):";
            fKcal = (float) 1;
            strAdc = "\r\n\r\nForce Touch Short Circuit (Channel and Ground):\r\n";
            int iCount = 0;
            for (int i = 0; i < iForceTouchChannelNum; i++) {
                iDsen = iForceTouchAdcData[i + 2];
                strDsen += String.format("%5d\t", iDsen);
                // Channels where 2047 + Doffset - Dsen is not positive are skipped and not
                // counted.
                if (2047 + iDoffset - iDsen > 0) {
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        if (iDrefn - iDsen <= 0) {
                            fGShortResistance[i] = iMin_CG;
                            strRes += String.format("%.02f  ", fGShortResistance[i]);
                            continue;
                        } else {
                            // Same newer formula as WeakShortTest: Doffset 76, Drefn 1800 and Dsen
                            // 1000 give 92.0.
                            fGShortResistance[i] = (float) ((iDsen - iDoffset + 384) / (float) (iDrefn - iDsen) * 57 - 1.2 );
                        }
                    } else {
                        // The cast applies before the multiplication, so the division is in float:
                        // Dsen 1000 and Doffset 76 give 26.82.
                        fGShortResistance[i] = (float) (410 + iDsen - iDoffset) * 25.1f * fKcal / (2047 + iDoffset - iDsen) - 3.0f;
                    }

                    if (fGShortResistance[i] < 0) {
                        fGShortResistance[i] = 0;
                    }
                    strRes += String.format("%.02f  ", fGShortResistance[i]);
                    // Failing channels are listed as FS followed by their 1-based force channel
                    // number.
                    if (iMin_CG > fGShortResistance[i] || (iDsen - iDoffset < 0)) {
                        iCount++;
                        strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fGShortResistance[i]);
                    }
                }
            }
            strRes += "\r\n";
            strDsen += "\r\n";
            strMsg += strDsen;
            strMsg += strRes;
            TestResultInfo(strMsg);
            if (iCount > 0) {
                TestResultInfo(strAdc);
                btmpresult = false;
            }

            /// Check:  Ch Short Ch
            int iMin_CC = m_Config.g_stCfg_FT3C47_BasicThreshold.ForceTouch_WeakShortTest_CC;

            iDoffset = iOffset - 1024;
            iDrefn = iClbData_Mutual;

            int iDCal;

            fKcal = (float) 1;

            strAdc = "\r\n\r\nForce Touch Short Circuit (Channel and Channel):\r\n";
            iCount = 0;

            strMsg = "\r\n\r\nForce Touch Short Circuit (Channel and Channel):\r\n";
            strMsg += String.format("Drefp=Mutual:    %5d\t\r\n", iDrefn);
            strMsg += String.format("Doffset=Offset - 1024:  %5d\t\r\n", iDoffset);
            strMsg += "Dsen:";

            strRes = "\r\nForce Touch Rshort(Channel):";
            // Doffset 76 and mutual calibration 1800 give iDCal = 1800.
            iDCal = Math.max(iDrefn, 116 + iDoffset);

            for (int i = 0; i < iForceTouchChannelNum; i++) {
                iDsen = iForceTouchAdcData[i + iForceTouchChannelNum + 3];
                strMsg += String.format("%5d\t", iDsen);
                // The newer IC is always evaluated; the older one only when Dsen is not below
                // Drefn.
                if ((IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) || (iDsen - iDrefn) >= 0) {
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        if (iDrefn - iDsen <= 0) {
                            fMShortResistance[i] = iMin_CC;
                            strRes += String.format("%.02f  ", fMShortResistance[i]);
                            continue;
                        } else {
                            fMShortResistance[i] = (float)(iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f ;
                        }
                    } else {
                        int iMa = iDsen - iDCal;
                        iMa = iMa != 0 ? iMa : 1;
                        // Integer division before the float store: 323 * 24 / 100 is 77, then 77 -
                        // 27 - 6 = 44.
                        fMShortResistance[i] = (2047 + iDoffset - iDCal) * 24 / iMa;
                        fMShortResistance[i] -= 27;
                        fMShortResistance[i] = fMShortResistance[i] * fKcal - 6.0f;

                    }

                    strRes += String.format("%.02f  ", fMShortResistance[i]);

                    // Results from -240 up to 0 become 0 and count as failing; lower results are
                    // skipped.
                    if (fMShortResistance[i] < 0 && fMShortResistance[i] >= -240)
                        fMShortResistance[i] = 0;
                    else if (fMShortResistance[i] < -240) {
                        continue;
                    }

                    if (fMShortResistance[i] <= 0 || fMShortResistance[i] < iMin_CC) {
                        iCount++;
                        strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fMShortResistance[i]);
                    }
                }
            }

            strRes += "\r\n";
            strMsg += "\r\n";
            strMsg += strRes;
            TestResultInfo(strMsg);
            // With the retest option on, CC failures are not reported here; the retest below
            // decides.
            if (iCount > 0 && !bCapShortTest) {
                TestResultInfo(strAdc);
                btmpresult = false;
                item.m_strMark += strAdc;
            }

            // Cleared so channels skipped in the retest show 0.
            for(int i = 0; i < fMShortResistance.length; i++)
            {
                fMShortResistance[i] = 0;
            }

            // The retest runs only when the option is on and at least one CC channel was flagged.
            if(bCapShortTest && iCount != 0)
            {
                // btmpresult is set back to true here, so from this point the result depends on
                // the retest limit check and the mapping write-back.
                btmpresult = true;
                // Writes 0x14 to register 0x5E and waits 3 seconds before the second ADC read.
                ReCode = m_Protocol._WriteReg(0x5E,0x14);
                Sleep(3000);

                int iTempAdcData[] = new int[iAllAdcDataNum];
                int iTmpForceTouchAdcData[] = new int[iAllForceTouchAdcDataNum];

                for (int j = 0; j < 1; j++) {
                    ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iTempAdcData, 1);
                    Sleep(50);
                    if (ReCode != 0) {
                        btmpresult = false;
                        throw new Exception("GetAdcData Fail.");
                    }

                    // The second read is copied with the same index layout as the first.
                    iTmpForceTouchAdcData[0] = iTempAdcData[0];
                    iTmpForceTouchAdcData[1] = iTempAdcData[1];

                    System.arraycopy(iTempAdcData, 2 + iTxNum[0] - m_iForceTouchTx, iTmpForceTouchAdcData, 2, m_iForceTouchTx); //Short Tx
                    System.arraycopy(iTempAdcData, 2 + iChannelNum - m_iForceTouchRx, iTmpForceTouchAdcData, 2 + m_iForceTouchTx, m_iForceTouchRx);  //Short Rx

                    iTmpForceTouchAdcData[2 + iForceTouchChannelNum] = iTempAdcData[2 + iChannelNum];

                    System.arraycopy(iTempAdcData, 3 + iChannelNum + iTxNum[0] - m_iForceTouchTx, iTmpForceTouchAdcData, iForceTouchChannelNum + 3, m_iForceTouchTx);
                    System.arraycopy(iTempAdcData, iAllAdcDataNum - m_iForceTouchRx, iTmpForceTouchAdcData, iForceTouchChannelNum + 3 + m_iForceTouchTx, m_iForceTouchRx);
                }

                strRes = "\r\nOriginal:\r\n";
                for (int i = 0; i < iForceTouchChannelNum; i++) {
                    // CC resistances are recomputed from the second read, keeping Doffset, Drefn
                    // and iDCal from the first.
                    iDsen = iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];
                    if ((IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) || (iDsen - iDrefn) >= 0) {
                        if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                            if (iDrefn - iDsen <= 0) {
                                fMShortResistance[i] = iMin_CC;
                                strRes += String.format("%.02f  ", fMShortResistance[i]);
                                continue;
                            } else {
                                fMShortResistance[i] = (float) (iDsen - iDoffset - 123) * iRsen * fKcal / (iDrefn - iDsen) - 2.0f ;
                            }
                        } else {
                            int iMa = iDsen - iDCal;
                            iMa = iMa != 0 ? iMa : 1;
                            fMShortResistance[i] = (2047 + iDoffset - iDCal) * 24 / iMa;
                            fMShortResistance[i] -= 27;
                            fMShortResistance[i] = fMShortResistance[i] * fKcal - 6.0f;
                        }

                        strRes += String.format("%.02f  ", fMShortResistance[i]);

                        if (fMShortResistance[i] < 0 && fMShortResistance[i] >= -240) {
                            fMShortResistance[i] = 0;
                        } else if (fMShortResistance[i] < -240) {
                        }
                    }
                }

                TestResultInfo(strRes);

                boolean SecCount = false;

                for (int i = 0; i < iForceTouchChannelNum; i++) {
                    // The ratio of the first mutual reading to the second for the same channel.
                    double TmpValue = (double) iForceTouchAdcData[i + iForceTouchChannelNum + 3] / (double) iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];
                    if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                        // For the newer IC any ratio below 0.99 takes the NG path; 980 / 1000 =
                        // 0.98 does.
                        if (TmpValue < 0.99) {
                            SecCount = true;
                            break;
                        }
                    }
                    else {
                        // For the older IC any ratio of 1.1 or more takes the NG path; 1150 / 1000
                        // = 1.15 does.
                        if (TmpValue >= 1.1) {
                            SecCount = true;
                            break;
                        }
                    }
                }

                if (SecCount) {
                    strRes = "\r\nNG:\r\n";
                    item.txtShowGetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++)
                    {
                        double TmpValue = (double) iForceTouchAdcData[i + iForceTouchChannelNum + 3] / (double) iTmpForceTouchAdcData[i + iForceTouchChannelNum + 3];

                        // Newer IC scaling: a ratio of 0.99 or more multiplies by 1.2, between
                        // 0.97 and 0.99 by 1.6, and below 0.97 by 2.0, so 0.96 doubles 30 kΩ to
                        // 60.
                        if (IcValue[0] > 0x05 && IcValue[0] != (char)0xFF) {
                            if (TmpValue >= 0.99) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.2f;
                            }
                            else if (TmpValue > 0.97 && TmpValue < 0.99) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.6f;
                            }
                            else if (TmpValue < 0.97) {
                                fMShortResistance[i] = fMShortResistance[i] * 2.0f;
                            }
                        }
                        else {
                            // Older IC scaling: 1.12 or more doubles, 1.04 up to 1.12 multiplies
                            // by 1.6, and below 1.04 by 1.2, so 1.05 turns 30 into 48.
                            if (TmpValue >= 1.12) {
                                fMShortResistance[i] = fMShortResistance[i] * 2.0f;
                            }
                            else if (TmpValue >= 1.04 && TmpValue < 1.12) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.6f;
                            }
                            else if (TmpValue < 1.04) {
                                fMShortResistance[i] = fMShortResistance[i] * 1.2f;
                            }
                        }

                        strRes += String.format("%.02f  ", fMShortResistance[i]);
                    }

                    TestResultInfo(strRes);
                    item.txtShowGetValue = new ColorText(strRes, 6);
                } else {
                    strRes = "\r\nOK:\r\n";
                    item.txtShowGetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++)
                        strRes += String.format("%.02f  ", fMShortResistance[i]);

                    TestResultInfo(strRes);
                    item.txtShowGetValue = new ColorText(strRes, 1);
                }

                {
                    // Any retest resistance below iMin_CC fails the item; the list shows FS
                    // entries in color 6 when one fails.
                    int iTmpCount = 0;
                    strAdc = "\r\nOutofThreshold(<):\r\n";
                    item.txtShowSetTitle = new ColorText("",0);
                    for (int i = 0; i < iForceTouchChannelNum; i++) {
                    // This compares the retest resistances against the channel threshold iMin_CC.
                    if (fMShortResistance[i] < iMin_CC) {
                            iTmpCount++;
                            strAdc += String.format("FS%02d: %.02f(k\u03A9),\t", (i + 1), fMShortResistance[i]);
                        }
                    }

                    item.txtShowSetValue = new ColorText(strAdc, 1);

                    if (iTmpCount > 0)
                    {
                        btmpresult = false;
                        TestResultInfo(strAdc);
                        item.m_strMark += strAdc;

                        item.txtShowSetValue.iColor = 6;
                    }
                }
            }

            // strSwitch is initialized to 1 and not read from the device in this method; its value
            // is what goes to 0x54 here.
            if(m_bV3TP)
            {
                ReCode = m_Protocol._WriteReg(0x54,strSwitch[0]);
                if (ReCode != 0)
                {
                    TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
                    btmpresult = false;
                }
            }

        } catch (Exception e) {
            // Any exception, including a failed ADC read, ends here without being logged and marks
            // the item NG.
            btmpresult = false;
        }

        if (btmpresult) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is OK.");
            item.txtShowResult = new ColorText("\r\n\r\n//Force Touch  Weak Short Test is OK.", 1);
        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            TestResultInfo("\r\n\r\n//Force Touch Weak Short Test is NG.");
            // Bit 0x20000 marks a force touch weak short failure.
            m_bTPTest |= 0x20000;
            item.txtShowResult = new ColorText("\r\n\r\n//Force Touch Weak Short Test is NG.", 6);
        }
    }
}
