package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;
import fts.jni.bridge.FT_Comm_FT3C47;

@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {
    String TAG = "3C47";
    /**
     * Interface and index are set before opening. The slave address and read/write byte are
     * applied only when the open succeeds; on failure it returns false with them untouched.
     */
    @Override
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte) {
		m_Protocol.setI2CInterface(iIICInterface);
	    m_Protocol.setI2CIndex(iIICIndex);
	    boolean bOpen = m_Protocol.openDevice(); 
	    if( bOpen ){
	    	// Only the upper seven bits of the given address are passed on, so 0x70 becomes 0x38
	    	// and the lowest bit is dropped.
	    	m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
	    	m_Protocol.SetI2CRWByte(i2c_rw_byte);
	    	return true;
	    }else{
	    	return false;
	    }
	}
    
    @Override
	public void releaseDevice() {
    	// The IC is returned to work mode while the bus is still open. A failure while closing is
    	// only logged and never rethrown.
    	switchWorkMode();
        try {
            m_Protocol.closeDevice();
        } catch( Exception e)
        {
            Log.d("COMM", "releaseDevice");
        }
	}
    
    /**
     * The FT3C47 config and protocol objects replace the ones the base class would use, so every
     * register access here goes through FT_Comm_FT3C47.
     */
    public FT_Test_FT3C47U(){
    	m_Config = new FT_Config_FT3C47U();
    	m_Protocol = new FT_Comm_FT3C47();
    }
    
    int m_iForceTouchTx = 0;
    int m_iForceTouchRx = 0;
    int m_iTotalTx = 0;
    int m_iTotalRx = 0;
    
    /**
     * These check values are the only ones SetCheckItem distinguishes; anything else falls to its
     * all-enabled default.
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
    
    protected boolean m_bV3TP = false;
    
    protected final int MC_FIX = 0;
    protected final int MC_AUTO = 1;
    /**
     * This starting value is replaced by the register read in startTestTP before any item runs.
     */
    int m_iNormalizeType = MC_FIX;
    
    // Register Address
    static final int REG_9 = 0x09;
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
	
	static final int REG_ALL_TX = 0xEB;
	static final int REG_ALL_RX = 0xEC;
	
	/**
	 * Only items enabled in m_bTestItem are added, and the order of these blocks is the order they
	 * run.
	 */
	@Override
	protected void initTestItems() {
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
			// The high-frequency frame is added only when RawDataTest_HighFreq is exactly 1, so
			// the item may carry no frames.
			if (1 == m_Config.g_stCfg_FT3C47_BasicThreshold.RawDataTest_HighFreq) {
				item.m_FrameList.add(new FT_Frame(7, "RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 2));
			}
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[20]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 20), "PanelDiffer Test", 0);
			item.m_FrameList.add(new FT_Frame(20, "PanelDiffer", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 1));
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[16]) {
			FT_Item item = new FT_Item(TestItemCode(iICCode,
					FT_Item.ITEM_TYPE.DataTestItem, 16), "RawData Uniformity Test", 0);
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
			item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));
			item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit CC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_CC, 2));
			m_itemList.add(item);
		}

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
		clearTestResult(); 
		m_Protocol.setTestFlag(1);
		
		// firmware version and vendor ID registers
		m_fwVer = m_Protocol.readReg(0xA6);
		m_Vid = m_Protocol.readReg(0xA8);
		
		// Firmware version and vendor ID are read before the switch into factory mode. The channel
		// counts below are read after it.
		switchFactoryMode();
		
		m_iTxNum = m_Protocol.getTxNum(); 
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		
		m_iTotalTx = m_Protocol.readReg(REG_ALL_TX);
		m_iTotalRx = m_Protocol.readReg(REG_ALL_RX);
		// Force-touch channels are whatever the totals report beyond the normal panel, e.g. total
		// Tx 20 with 18 normal Tx gives 2. No check stops a negative result.
		m_iForceTouchTx = m_iTotalTx - m_iTxNum;
		m_iForceTouchRx = m_iTotalRx - m_iRxNum;

		// Only the normal Tx/Rx counts are pushed back to the protocol, not the totals that
		// include force-touch channels.
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);
		
		int chPattern = m_Protocol.readReg(REG_PATTERN_5422);
		// Only the exact value 0x01 sets the V3 flag; every other register value clears it.
		if(0x01 == chPattern){
			m_bV3TP = true;
		}else{
			m_bV3TP = false;
		}
		
		m_iNormalizeType = m_Protocol.readReg(REG_NORMALIZE_TYPE);
		TestResultInfo(String.format("\r\n\r\n Read iNormalize Type = %d, Set iNormalize Type = %d  \r\n\r\n",
					m_iNormalizeType, m_Config.m_Interface.Normalize_Type));
		// A normalize type differing from the configured one stops the run before any item
		// executes. The IC is put back in work mode and -1 is returned.
		if(m_iNormalizeType != m_Config.m_Interface.Normalize_Type){
			SendMessage(7);
			switchWorkMode();
			return -1;
		}
		
		// Zero means all passed; items OR failure bits into this value. An empty item list is
		// reported as -1, so it counts as NG.
		m_bTPTest = 0;
		if (m_itemList.size() == 0) {
			m_bTPTest = -1;
		}

		// Items run in the order initTestItems added them, not in numeric order: 11 runs before 7,
		// and 20 before 16.
		for (int i = 0; i < m_itemList.size(); i++) {
			FT_Item item = m_itemList.get(i);
			// Only the low byte is switched on. Its cases are the indices initTestItems passes to
			// TestItemCode; a code with no case is skipped but still sends message 0.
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
		if (m_bTPTest == 0) {
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		} else
			TestResultInfo("\r\n\r\n//ALL TEST NG");

		// Work mode is restored before the test flag is cleared, mirroring the setup order at the
		// start.
		switchWorkMode();
		m_Protocol.setTestFlag(0);
		return m_bTPTest;
	}
	
	@Override
	protected void FW_Version_Test(FT_Item item) {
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

		// Exact match required. Colour 6 on the read value is the same one used for the NG result
		// text.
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
			// Bit 0x10 records a firmware version failure. Any nonzero overall value makes the run
			// NG.
			m_bTPTest |= 0x10;
			TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
		}
	}
	
	/**
	 * Maps a check value onto four limiter flags. The water part sets [0] and [1] (TX sets only
	 * [1], RX only [0]). The normal part sets [2] for RX and [3] for TX. Any value not listed
	 * enables all four.
	 */
	@Override
	protected void SetCheckItem(int check_val) {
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
				
			default:
				m_bCBLimiter[1] = true;
				m_bCBLimiter[0] = true;
				m_bCBLimiter[3] = true;
				m_bCBLimiter[2] = true;
				break;
			}
		}
}
