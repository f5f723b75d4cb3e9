package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;
import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT5x46;
import fts.jni.bridge.FT_ConstData;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test
{
    String                              TAG                             = "5422";

    protected final int                 WATER_ALL_NORMAL_TX             = 0x00;
    protected final int                 WATER_ALL_NORMAL_RX             = 0x01;
    protected final int                 WATER_ALL_NORMAL_ALL            = 0x02;
    protected final int                 WATER_ALL_NORMAL_NONE           = 0x80;
    protected final int                 WATER_TX_NORMAL_TX              = 0x40;
    protected final int                 WATER_TX_NORMAL_NONE            = 0xC0;
    protected final int                 WATER_RX_NORMAL_RX              = 0x45;
    protected final int                 WATER_RX_NORMAL_NONE            = 0xC4;
    protected final int                 WATER_NONE_NORMAL_TX            = 0x20;
    protected final int                 WATER_NONE_NORMAL_RX            = 0x21;
    protected final int                 WATER_NONE_NORMAL_ALL           = 0x22;
    protected final int                 WATER_NONE_NORMAL_NONE          = 0xA0;
    // V3 TP: set in startTestTP when REG_PATTERN_5422 (0x53) reads 1; tests then switch 0x54 and restore it.
    protected boolean                   m_bV3TP                         = false;

    int                                 m_iNormalizeType                = 0; //0:Fixed 1:Auto

    protected final int                 MC_FIX                          = 0;
    protected final int                 MC_AUTO                         = 1;

    static final int                    REG_9                           = 9;
    static final int                    REG_SERIALIZE_SEC               = 22;
    static final int                    REG_NOISE_SAMPLE_FRAME          = 28;
    static final int                    REG_LCD_NOISE_CONFICIENT        = 15;
    static final int                    REG_LCD_NOISE_MAX_NG            = 16;
    static final int                    REG_LCD_NOISE_MODE              = 27;
    static final int                    REG_LCD_NOISE_FRAMEFAILED       = 17;
    static final int                    REG_FREQUENCY                   = 10;
                                                                        
    static final int                    REG_FIR                         = 251;

    // Version Register
    static final int                    REG_RELEASECODEID_H             = 0xAE;
    static final int                    REG_RELEASECODEID_L             = 0xAF;
    static final int                    REG_RELEASECODEID_H_FC          = 15;
    static final int                    REG_RELEASECODEID_L_FC          = 16;
    // Noise
    static final int                    REG_NOISE_VALUE_WR              = 0x80;
    static final int                    REG_NOISE_VALUE_FC              = 13;
    
    static final int                    REG_TX_NOMAPPING_NUM            = 0X55;
    static final int                    REG_RX_NOMAPPING_NUM            = 0X56;
    static final int                    REG_PATTERN_5422                = 0X53;
    static final int                    REG_MAPPING_SWITCH              = 0X54;

    static final int                    REG_VA_MUL                      = 0X22;
    static final int                    REG_KEY_NUL                     = 0X21;
    static final int                    REG_SHIFT                       = 0X23;
    
    static final int                    REG_TX_CLK_NUM                  = 0X33;
    static final int                    REG_SAMPLE_MOD                  = 0X35;
    static final int                    REG_SCAN_VOL                    = 0X20;
    static final int                    REG_NORMALIZE_TYPE              = 0x16;
    static final int	                REG_TE_TEST	                    = 0x5F;

    static final int    REG_FW_PROCESS   = 0x1A;
    
    
    public final int REG_RawBuf0 = 0x36;
    public final int REG_RawBuf1 = 0x37;
    public final int REG_McTxCapBuf0 = 0x38;
    public final int REG_McTxCapBuf1 = 0x39;
    public final int REG_McRxCapBuf0 = 0x3A;
    public final int REG_McRxCapBuf1 = 0x3B;
    public final int REG_McTxOrderBuf0 = 0x3C;
    public final int REG_McTxOrderBuf1 = 0x3D;
    public final int REG_McRxOrderBuf0 = 0x3E;
    public final int REG_McRxOrderBuf1 = 0x3F;
    public final int REG_K1Delay = 0x40;
    public final int REG_K2Delay = 0x41;
    public final int REG_SCSampleCycle = 0x42; 
	
	public final int REG_McRxCapAddrR = 0x26;
    public final int REG_McTxCapAddrR = 0x24;


    // Read Column Capacitance
    protected int GetCapCol(int ColNo, char[] pCap)
    {
        int ReCode = 0;
        char[] wBuffer;

        if (ColNo < 0x80)
        {
            // select the column address, then read its buffer
            m_Protocol._WriteReg(REG_McRxCapAddrR, ColNo);
            ReCode = m_Protocol._ReadReg(REG_McRxCapBuf0, pCap);
        }
        else
        {
            // address 0x80 and above: read ColNo - 0x80 bytes from the buffer register
            wBuffer = new char[4];
            m_Protocol._WriteReg(REG_McRxCapAddrR, 0);
            // 0x3a is REG_McRxCapBuf0, the same buffer the single-column branch reads.
            wBuffer[0] = (char) (0x3a);
            ReCode = m_Protocol._ReadIIC(wBuffer, 1, pCap, ColNo - 0x80);
        }
        return ReCode;
    }

    // Read Row Capacitance
    protected int GetCapRow(int RowNo, char[] pCap)
    {
        int ReCode = 0;

        if (RowNo < 0x80)
        {
            m_Protocol._WriteReg(REG_McTxCapAddrR, RowNo);
            ReCode = m_Protocol._ReadReg(REG_McTxCapBuf0, pCap);
        }
        else
        {
            char[] wBuffer = new char[4];

            m_Protocol._WriteReg(REG_McTxCapAddrR, 0);
            // 0x38 is REG_McTxCapBuf0, the same buffer the single-row branch reads.
            wBuffer[0] = (char) (0x38);
            ReCode = m_Protocol._ReadIIC(wBuffer, 1, pCap, RowNo - 0x80);
        }

        return ReCode;
    }

    /**
     * Pairs the FT5X46 config with the FT5x46 protocol bridge. The base class reaches both through
     * m_Config and m_Protocol.
     */
    public FT_Test_FT5X46()
    {
        m_Config = new FT_Config_FT5X46();
        m_Protocol = new FT_Comm_FT5x46();
    }

    @Override
    public boolean initDevice(int iIICInterface, int iIICIndex,int iSlaveAddr,int i2c_rw_byte)
    {
        // Interface and index must be set before openDevice. Slave address and transfer size are
        // applied only once the open succeeds.
        m_Protocol.setI2CInterface(iIICInterface);
        m_Protocol.setI2CIndex(iIICIndex);
        boolean bOpen = m_Protocol.openDevice();
        if (bOpen)
        {
            // The caller's address is shifted right by one, for example 0x70 becomes 0x38.
            m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
            m_Protocol.SetI2CRWByte(i2c_rw_byte);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void releaseDevice()
    {
        try
        {
            // Returns the IC to work mode before the handle closes. If switchWorkMode throws,
            // closeDevice is skipped and the exception is only logged.
            switchWorkMode();
            m_Protocol.closeDevice();
        }
        catch (Exception e)
        {
            Log.d("COMM", "releaseDevice");
        }        
    }

    @Override
    protected void initTestItems()
    {
        int iICCode = m_Config.m_Interface.IC_Type;

        // Scan Frequency
        if (m_Config.m_bHuaqinScanFreq)
        {
                // Scan Frequency is gated by m_bHuaqinScanFreq rather than m_bTestItem, and uses
                // item code 0.
                FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 0), "Scan Frequency", 4);
                m_itemList.add(item);                
        }            

        // INT Test
        if(m_Config.m_bTestItem[12])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 12), "INT Test", 0);
            m_itemList.add(item);
        }

        // Factory ID Test
        if (m_Config.m_bTestItem[3])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 3), "Factory ID Test", 0);
            m_itemList.add(item);
        }

        // FW Version Test
        if (m_Config.m_bTestItem[5])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 5), "FW Version Test", 0);
            m_itemList.add(item);
        }

        // Channel Number Test
        if(m_Config.m_bTestItem[11])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 11), "Channel Number Test",0);
            m_itemList.add(item);
        }

        // RawData Test
        if(m_Config.m_bTestItem[7])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 7), "RawData Test", 0);
            m_itemList.add(item);
        }

        // PanelDiffer Test
        if(m_Config.m_bTestItem[20])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 20), "PanelDiffer Test",0);
            m_itemList.add(item);
        }       

        // RawData Uniformity Test
        if (m_Config.m_bTestItem[16])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 16), "RawData Uniformity Test",0);
            // The Tx and Rx hole frames are added independently, so the item can carry zero, one
            // or two frames.
            if (m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckTx)
            {
                item.m_FrameList.add(new FT_Frame(16, "Uniformity Tx Hole Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
            }
            if (m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckRx)
            {
                item.m_FrameList.add(new FT_Frame(16, "Uniformity Rx Hole Test", FT_Frame.FRAME_TYPE.Rx_Hole, 2));
            }     
            m_itemList.add(item);            
        }

		 // SITO RawData Uniformity Test
        if (m_Config.m_bTestItem[27])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 27), "SITO RawData Uniformity Test",0);
            m_itemList.add(item);
        }
		
        // Noise Test
        if (m_Config.m_bTestItem[14])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 14), "Noise Test",0);
            item.m_FrameList.add(new FT_Frame(14, "Noise Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
            m_itemList.add(item);
        }

        // LCD Noise Test
        if (m_Config.m_bTestItem[25])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 25), "LCD Noise Test",0);
            item.m_FrameList.add(new FT_Frame(25, "LCD Noise Test", FT_Frame.FRAME_TYPE.DEFAULT ,0));
            m_itemList.add(item);
        }
        
        // CMTest
        if (m_Config.m_bTestItem[17])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 17), "CM Test",0);
            item.m_FrameList.add(new FT_Frame(17, "CM Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
            m_itemList.add(item);
        }   
        // SCap CB Test
        if (m_Config.m_bTestItem[9])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 9), "SCap CB Test",0);
            m_itemList.add(item);
        }

        // SCap Rawdata Test
        if (m_Config.m_bTestItem[10])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 10), "SCap Rawdata Test",0);
            m_itemList.add(item);
        }

        // Weak Short-Circuit Test
        if (m_Config.m_bTestItem[15])
        {
            FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 15), "Weak Short-Circuit Test",0);
            item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));
            item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit CC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_CC, 2));
            m_itemList.add(item);
        }        
    }
    
    /**
     * Maps a WATER_* code onto the four m_bCBLimiter flags. Going by the case labels, [0] is Rx
     * calibrate, [1] is Tx calibrate, [2] is Rx raw and [3] is Tx raw. Any value not listed falls
     * to the default and enables all four.
     */
    protected void SetCheckItem(int check_val)
    {
        switch(check_val)
        {
            // The WATER_* fields can be case labels only because they are final ints initialized
            // with constants. Making them non-final breaks this switch.
            case WATER_NONE_NORMAL_NONE:// disable all
                m_bCBLimiter[1] = false;
                m_bCBLimiter[0] = false;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = false;
                break;
            case WATER_RX_NORMAL_NONE:// check Rx Calibrate
                m_bCBLimiter[1] = false;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = false;
                break;
            case WATER_RX_NORMAL_RX://Check Rx Raw
                m_bCBLimiter[1] = false;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = true;
                break;
            case WATER_TX_NORMAL_NONE://Check Tx Calibrate
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = false;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = false;
                break;
            case WATER_TX_NORMAL_TX://Check Tx Raw
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = false;
                m_bCBLimiter[3] = true;
                m_bCBLimiter[2] = false;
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
            case WATER_ALL_NORMAL_NONE://Check Calibrate
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = false;
                break;
            case WATER_ALL_NORMAL_TX://Check Calibrate and Tx Raw
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = true;
                m_bCBLimiter[2] = false;
                break;
            case WATER_ALL_NORMAL_RX://Check Calibrate and Rx Raw
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = false;
                m_bCBLimiter[2] = true;
                break;           
            case WATER_ALL_NORMAL_ALL://Check ALL
            default:
                m_bCBLimiter[1] = true;
                m_bCBLimiter[0] = true;
                m_bCBLimiter[3] = true;
                m_bCBLimiter[2] = true;
                break;
        }
    }

    @Override
    public int startTestTP()throws Exception
    {
        clearTestResult();

        m_Protocol.setTestFlag(1);

        // Read IC Firmware Version and VID
        m_fwVer = m_Protocol.readReg(0xA6);
        m_Vid = m_Protocol.readReg(0xA8);

        int IC_ID = m_Protocol.readReg(0xA3);
        // Both checks must hold: the IC must report 0x54, and the high nibble of the configured IC
        // type must be 0x20. On a mismatch the method returns -6 without entering factory mode or
        // running any item.
        if ((0x54 != IC_ID) || (0x20 != (m_Config.m_Interface.IC_Type & 0xF0)))
        {
            m_bTPTest = -6;
            TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = "+m_Config.m_Interface.strICType);
            TestResultInfo("\r\n\r\n//ALL TEST NG");
            return m_bTPTest;
        }

        switchFactoryMode();

        // Channel and key counts are valid only after factory mode is entered. They are pushed
        // back into the protocol object so later reads are sized by them.
        m_iTxNum = m_Protocol.getTxNum();
        m_iRxNum = m_Protocol.getRxNum();
        m_iKeyNum = m_Protocol.getKeyNum();
        m_Protocol.SetKeyNum(m_iKeyNum);
        m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);
        
		int chPattern=m_Protocol.readReg(REG_PATTERN_5422);
		// Only a pattern value of exactly 1 selects V3; any other value clears m_bV3TP.
		if(1==chPattern){
			m_bV3TP=true;
		}else{
			m_bV3TP=false;
		}	


        // The normalize-type check is skipped when Huaqin scan frequency is enabled.
        if(!m_Config.m_bHuaqinScanFreq)
        {
            // 0x16 is REG_NORMALIZE_TYPE. A mismatch with the configured type sends message 7,
            // returns the IC to work mode and returns -1 without running any item.
            m_iNormalizeType                    = m_Protocol.readReg(0x16);
            TestResultInfo(String.format("\r\n\r\n Read iNormalize Type = %d, Set iNormalize Type = %d  \r\n\r\n",m_iNormalizeType,m_Config.m_Interface.Normalize_Type));
            if (m_iNormalizeType !=m_Config.m_Interface.Normalize_Type)
            {        
                SendMessage(7);
                switchWorkMode();
                return -1;
            }
        }

        m_bTPTest = 0;

        // An empty list still writes the log and reports ALL TEST NG, with -1 as the result.
        if (0 == m_itemList.size())
        {
            m_bTPTest = -1;
        }
        for (int i = 0; i < m_itemList.size(); i++)
        {         
            FT_Item item = m_itemList.get(i);
            // Only the low byte of the item code picks the test, matching the number given to
            // TestItemCode in initTestItems.
            int iItemCode = item.m_iItemCode & 0xFF;
            switch (iItemCode)
            {
            case 12: // INT Test
                TestItem_INT_Test(item);
                break;
            case 11: // Channel Number Test
                ChannelNumber_Test(item);
                break;
            case 7: // RawData Test
                Rawdata_Test(item);
                break;
            case 20: // PanelDiffer Test
                PanelDiffer_Test(item);
                break;
            case 16: // RawData Uniformity Test
                Rawdata_Uniformity_Test(item);
                break;
            case 27: // SITO RawData Uniformity Test
                TestItem_SITORawdataUniformityTest(item);
                break;
            case 14: // Noise Test
                TestItem_NoiseTest(item);
                break;
            case 15: // Weak Short-Circuit Test
                WeakShortTest(item);
                break;
            case 3: // Factory ID Test
                FactoryID_Test(item);
                break;
            case 5: // FW Version Test
                FW_Version_Test(item);
                break;
            case 9: // SCap CB Test
                SCap_CB_Test(item);
                break;
            case 10: // SCap Rawdata Test
                SCap_Rawdata_Test(item); 
                break;
            case 0: // Scan Frequency
                ScanFrequency(item);
                break;  
            case 25: // LCD Noise Test
                TestItem_LCD_NoiseTest(item);
                break;  
            case 17: // CM Test
                TestItem_CMTest(item);
                break;               
            }

            // Message 0 is sent after every item, including items whose code matches no case.
            SendMessage(0);
        }

        writeLog();

        if(m_bTPTest == 0)
        {
            TestResultInfo("\r\n\r\n//ALL TEST PASS");
        }
        else
        {
            TestResultInfo("\r\n\r\n//ALL TEST NG");
        }

        // Work mode and a cleared test flag are restored only on the paths that reach this point.
        switchWorkMode();
        m_Protocol.setTestFlag(0);
        
        return m_bTPTest;
    }

    /**
     * Compares the version read at the start of startTestTP with FW_VER_VALUE. No register is read
     * here, so the value is as of test start. A mismatch ORs 0x10 into m_bTPTest.
     */
    protected void FW_Version_Test(FT_Item item)
    {
        boolean bTmpTest = true;
        String str = "\r\n\r\n==============================Test Item: -------- FW Version Test \r\n\r\n";
        TestResultInfo(str);
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        item.txtShowTitle = new ColorText(str, 0);

        str = String.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x", m_fwVer, m_Config.g_stCfg_FT5X22_BasicThreshold.FW_VER_VALUE);
        TestResultInfo(str);

        item.txtShowGetTitle = new ColorText("Get FW Version:", 0);
        // Color 1 marks a normal value, 6 marks NG, and 0 is used for titles.
        item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer), 1);
        item.txtShowSetTitle = new ColorText("Set FW Version:", 0);
        item.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT5X22_BasicThreshold.FW_VER_VALUE), 1);
        
        if (m_fwVer != m_Config.g_stCfg_FT5X22_BasicThreshold.FW_VER_VALUE)
        {
            bTmpTest = false;
            // Only the read-back value is recolored; the configured value keeps color 1.
            item.txtShowGetValue.iColor = 6;
        }

        if(bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
            item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is PASS!", 1);
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x10;
            TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
            item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
        }
    }


	protected void TestItem_INT_Test(FT_Item item) {
		boolean bTmpTest = true;
		String str = "\r\n\r\n==============================Test Item: -------- INT Test \r\n\r\n";
		TestResultInfo(str);

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText(str , 0);
		int ReCode = m_Protocol.enterWork();
		if (ReCode != 0) {
			TestResultInfo("Switch to work mode error!");
			bTmpTest = false;
		}
		int len = 100;
		char[] readbuf = new char[len];
		m_Protocol.readReg_INT(2000, readbuf, len);

		int iCount = 0;
		String strINT = String.valueOf(readbuf).trim();
		if (strINT.length() > 2)			//count given as text: keep only its digits
		{
			// Only digits survive, so "INT:15" gives 15.
			iCount = Integer.valueOf(strINT.replaceAll("[^0-9]", ""));
		}
		else								//count given as two bytes, low byte first
		{
			// Bytes 0x2C, 0x01 give 0x012C = 300.
			iCount = (readbuf[1] << 8) + readbuf[0];
		}
		str = String.format("INT from Firmware: %d, ini set INT num: %d",
				iCount, m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum);
		TestResultInfo(str);
		item.txtShowGetTitle = new ColorText("INT get from Firmware:", 0);
		item.txtShowGetValue = new ColorText(String.format(" %d", iCount), 1);
		item.txtShowSetTitle = new ColorText("ini set INT num:", 0);
		item.txtShowSetValue = new ColorText(String.format(" %d",  m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum), 1);

		// Fewer interrupts than configured fails. Equal or more passes.
		if (iCount < m_Config.g_stCfg_FT5X22_BasicThreshold.IntPinTest_TestNum) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}
		// Returns to factory mode even when the count check failed. Failing to switch also fails
		// the item.
		ReCode = m_Protocol.enterFactory();
		if (ReCode != 0) {
			TestResultInfo("Switch to factory mode error!");
			bTmpTest = false;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//INT Test is PASS!");
			item.txtShowResult = new ColorText ("\r\n\r\n//INT Test is PASS!", 1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bits are ORed, so flags from other failed items are kept.
			m_bTPTest |= 0x40000;
			TestResultInfo("\r\n\r\n//INT Test is NG!");
			item.txtShowResult = new ColorText ("\r\n\r\n//INT Test is NG!", 6);
		}
	}
	

	/*
	 * MCap
	 * 
	 */
	protected int ScanFrequency(FT_Item item) {
		int ReCode = 0;
		String str = "\r\n\r\n==============================Test Item: -------- Start Scan Frequency \r\n\r\n";
		TestResultInfo(str);

        item.m_strMark = str;
		m_Protocol.enterFactory();
		int F_2 = m_Protocol.readReg(0x32);

		Log.i("Assert", "F_2="+F_2+", F1="+FT_Config.F_1);
		
		int NoiseData[] = new int[11];
		// Scans F_1-5 to F_1+5, exactly the 11 entries of NoiseData, so index 5 is the default
		// frequency.
		boolean bRet=this.ScanNoise_MCAP(FT_Config.F_1-5,FT_Config.F_1+5, 0x64, NoiseData);
		
		TestResultInfo(String.format("\r\n default frequency=%d, Noise=%d\r\n\r\n",FT_Config.F_1,NoiseData[5]));

		for(int i=0;i<11;i++)
		{
			TestResultInfo(String.format("frequency %d: Noise %d \r\n", FT_Config.F_1-5+i,NoiseData[i]));
		}

		//retrieve min value
		int noise = NoiseData[0];
		// The comparison is strict, so on a tie the lowest frequency wins.
		int freq = FT_Config.F_1 - 5;
		for(int i=1;i<11;i++)
		{
			if (NoiseData[i] < noise)
			{
				noise = NoiseData[i];
				freq = FT_Config.F_1 - 5 + i;
			}
		}

		m_Protocol.enterWork();
		m_Protocol.writeReg(0xFC, 0xBF);
		FT_ConstData.ft_sleep(200);
		//Switch to factory mode
		m_Protocol.enterFactory();
		m_iNormalizeType =  m_Protocol.readReg(0x16);//normalize type

		//check if frequency is too difference between default frequency and min frequency
		if (noise < (NoiseData[5] - m_Config.m_Frequency_Thr))
		{
			// Switch only when the quietest point beats the default by more than m_Frequency_Thr.
			// With default noise 120 and threshold 20, a minimum of 90 switches; 105 keeps the
			// default. If the scan fails early, the array is all zero and nothing beats the
			// default by a non-negative threshold.
			m_Protocol.writeReg(0xFE, freq);
			TestResultInfo("\r\n\r\n//- Set Frequency = !" + freq);

			int iTest = m_Protocol.readReg(0x32);
			TestResultInfo("\r\n\r\n//- Read Frequency = !" + iTest);

			item.m_Freq = freq;
		}
		else
		{
			m_Protocol.writeReg(0xFE, 0xFF);
			TestResultInfo("\r\n\r\n//- Use the default frequency!");
			item.m_Freq = FT_Config.F_1;
		}

		// Pass or fail reflects only the scan, not whether the frequency changed.
		if (bRet)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Scan the frequency is over!");
			item.m_strMark += "\r\n\r\n//Scan the frequency is over!";
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			TestResultInfo("\r\n\r\n//Scan the frequency is fail!");
			item.m_strMark += "\r\n\r\n//Scan the frequency is fail!";
		}

		// Always 0.
		return ReCode;
	}
	
	public boolean ScanNoise_MCAP(int iStartScanFreq, int iEndScanFreq, int scan_num, int[] iScanCalcNoise) 
	{
		boolean bRet=true;
		String strLog="";
		// For 11 frequencies this is 16 passes: passes 0 to 5 all wait on the start frequency, and
		// passes 6 to 15 wait on start+1 to start+10.
		int iTotal=5+(iEndScanFreq-iStartScanFreq+1);
		char [] I2C_wBuffer=new char[2];
		char [] dataBuf=new char[512];
		try
		{
			FT_ConstData.ft_sleep(100);

			int iRegValue = 0;
			int iRet = 0;
			//Switch to factory mode
			iRet = m_Protocol.enterFactory();
			FT_ConstData.ft_sleep(500);
            if (iRet == 0)
            {
                //Noisy Freq Scan mode.
                iRet = m_Protocol.writeReg(0xE0, iStartScanFreq);
                iRet = m_Protocol.writeReg(0xE1, iEndScanFreq);
                iRet = m_Protocol.writeReg(0xE6, scan_num);
                iRet = m_Protocol.writeReg(0xE2, 1);
            }
            else
            {
            	throw new Exception("enterFactory failed");
            }

            iRegValue = m_Protocol.readReg(0x00);
            int iValue = 0;
            int iValueE7 = 0;
    		int i = 0, iTime1 = 0;
    		// Each pass may poll for 60 ms per scan. With scan_num 0x64 (100) that is 6000 ms, or
    		// 75 polls 80 ms apart.
    		int iTimeTotal = 60*scan_num;
    		
    		for (i = 0; i < iTotal; i++)
    		{
    			// Setting bit 7 of register 0x00 starts a pass. The pass counts as finished only
    			// once bit 7 reads back clear and 0xE7 reports the frequency expected for this
    			// pass.
    			iRegValue |= (0x80);
                iRet = m_Protocol.writeReg(0x00, iRegValue);
                iTime1 = 0;
            	while (iTime1 < iTimeTotal)
            	{
	            	FT_ConstData.ft_sleep(80);
	            	iTime1 += 80;
	
	            	iValue = m_Protocol.readReg(0x00);
					iValueE7 = m_Protocol.readReg(0xE7);
	
					if(i < 6)
					{
						if((iValue >> 7) == 0x00 && iValueE7 == iStartScanFreq)	//check if all are finished
						{
							break;
						}
					}
					else
					{
						if((iValue >> 7) == 0x00 && iValueE7 == iStartScanFreq+(i-5))	//check if all are finished
						{
							break;
						}
					}
            	}
            
				// A pass that runs out of time without meeting both conditions aborts the whole
				// scan.
				if(i < 6)
				{
					if((iValue >> 7) != 0x00 || iValueE7 != iStartScanFreq)	//check if all are finished
			    	{	     			
			    		 throw new Exception("Scan overtime, PointNum="+iStartScanFreq+", iValueE7="+iValueE7+", StatusValue=0x" + Integer.toHexString(iValue)+",iTime1="+iTime1+"ms");
			    	}
				}
				else
				{					
					if((iValue >> 7) != 0x00 || iValueE7 != iStartScanFreq+(i-5))	//check if all are finished
			    	{	     			
			    		 throw new Exception("Scan overtime, PointNum="+(iStartScanFreq+(i-5))+", iValueE7="+iValueE7+", StatusValue=0x" + Integer.toHexString(iValue)+",iTime1="+iTime1+"ms");
			    	}
					Log.i(TAG,"Scan Freq "+(iStartScanFreq+(i-5))+", Done!");
				}
    		}
    		
    		iValue = m_Protocol.readReg(0xE2);
    		// After all passes, 0xE2 must read 3 or the scan fails. The noise values are never
    		// read in that case.
    		if(3 != iValue)
    		{
    			throw new Exception("Read E2 error, iValueE2="+iValue);
    		}
    	    
    		//Read
    		iRet = m_Protocol.writeReg(0xE3, iStartScanFreq);
    		for(int j=0;j<iEndScanFreq-iStartScanFreq+1;j++)
    		{
    			//read noise data
                m_Protocol.writeReg(0xE3, iStartScanFreq+j);
                
    			I2C_wBuffer[0] =(char)0xE4; 
    			m_Protocol.readIIC(I2C_wBuffer, 1, dataBuf, 2);
    			
    			// Noise is two bytes, high byte first: 0x01, 0x2C gives 300. The array must hold
    			// at least end-start+1 entries.
    			iScanCalcNoise[j] = (dataBuf[0]<<8) + (dataBuf[1]);
    		}
			
		}
		catch (Exception e)
		{
			// Any failure returns false. Entries not yet written stay as the caller left them.
			e.printStackTrace();
			strLog = e.toString();			
			bRet = false;
		}		

		return bRet;
	}
	
	protected int FactoryID_Test(FT_Item item) {
		int Data = 0;
		boolean bResultFlag = false;
		int ReCode = 0;
		String str = "\r\n\r\n==============================Test Item: -------- Factory ID Test \r\n";
		TestResultInfo(str);
		item.txtShowTitle = new ColorText(str , 0);
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		try {
			ReCode = m_Protocol.enterFactory();
			if (ReCode != 0) {
				str = String.format(
						"\r\n\r\n// Failed to Enter factory Mode. Error Code: %s",
						FT_ConstData.ErrorCode[ReCode]);
				item.m_strMark = item.m_strMark + str;
				TestResultInfo(str);
				throw new Exception(str);
			}
		
			ReCode = m_Protocol._WriteReg(0x50, 0x04);
			char[] I2C_wBuffer = new char[1];
			char[] buffer = new char[100];
			I2C_wBuffer[0] = 0x51;//addr
			// The read is skipped if the write failed. The check below then throws, so a zero in
			// the buffer is never compared.
			if (ReCode == 0) 
			{
				ReCode = m_Protocol._ReadIIC(I2C_wBuffer, 1, buffer, 1);
			}
			Data = buffer[0];
			if (ReCode != 0) {
				str = String.format(
						"\r\n\r\n// Failed to Read Register. Error Code: %s",
						FT_ConstData.ErrorCode[ReCode]);
				item.m_strMark = item.m_strMark + str;
				TestResultInfo(str);
				throw new Exception(str);
			}

			// Despite the name, this holds the configured factory ID.
			int ucFwVer = m_Config.g_stCfg_FT5X22_BasicThreshold.Factory_ID_Number;
			str = String.format("\r\nGet Data:0x%02x, Set Data: 0x%02x ", Data, ucFwVer);
			TestResultInfo(str);
			
			item.txtShowGetTitle = new ColorText("Get Data:", 0);
			item.txtShowGetValue = new ColorText(String.format(" 0x%02x",Data), 1);
			
			item.txtShowSetTitle = new ColorText("Set Data:", 0);
			item.txtShowSetValue = new ColorText(String.format(" 0x%02x",ucFwVer), 1);

			if(ucFwVer == Data)//Compare Factory ID with the set ID
				bResultFlag = true;
			else
				item.txtShowGetValue.iColor = 6;
		} catch (Exception e) {
			bResultFlag = false;
			e.printStackTrace();
		} finally{
			if(bResultFlag){
					TestResultInfo("\r\n\r\n//Factory ID Test is OK!");
					item.m_Result = FT_Item.RESULT_TYPE.Pass;
					item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is OK!", 1);
			}
			else{
				TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x20;
				item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!", 6);
			}
		}
		
		return ReCode;
	}

	protected void ChannelNumber_Test(FT_Item item) {
		boolean bTmpTest = true;
		String strTemp = "\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n";
		TestResultInfo(strTemp);

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		item.txtShowTitle = new ColorText(strTemp , 0);
		strTemp = String.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)",
								m_iTxNum, m_iRxNum, 
								m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum);
		TestResultInfo(strTemp);
		
		item.txtShowGetTitle = new ColorText("Get channels:", 0);
		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum), 1);
		item.txtShowSetTitle = new ColorText("Set channels:", 0);
		item.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", 
										m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, 
										m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum), 1);
		if (m_iTxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum
				|| m_iRxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		// check mapping channel
		if (m_bV3TP
				&& m_Config.g_stCfg_FT5X22_BasicThreshold.bChannelTestNoMapping)
		{
			int Switch = m_Protocol.readReg(0x54);
			// Register 0x54 is forced to 0 before 0x55 and 0x56 are read, and it is not restored
			// afterwards.
			if (Switch != 0) {
				m_Protocol.writeReg(0x54, 0x00);
			}

			int mappingTxNum = m_Protocol.readReg(0x55);
			int mappingRxNum = m_Protocol.readReg(0x56);
			
			item.txtShowGetTitle.strText += "\r\nMapping:\r\nNo Mapping:";
			item.txtShowSetTitle.strText += "\r\nMapping:\r\nNo Mapping:";
			
			// The leading line break keeps the Mapping and No Mapping rows level with their
			// titles. These strings replace the values set above but keep any red colour already
			// set.
			item.txtShowGetValue.strText = "\r\n" + String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum)
					+ "\r\n" + String.format(" (Tx: %d, Rx: %d)", mappingTxNum, mappingRxNum);
			item.txtShowSetValue.strText = "\r\n" + String.format(" (Tx: %d, Rx: %d)", 
					m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNum)
					+ "\r\n" + String.format(" (Tx: %d, Rx: %d)", 
						m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNpNum, m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNpNum);

			// The no-mapping counts are compared with the TxNp/RxNp settings, not the main Tx/Rx
			// settings.
			if (mappingTxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_TxNpNum
					|| mappingRxNum != m_Config.g_stCfg_FT5X22_BasicThreshold.ChannelNumTest_RxNpNum) {
				bTmpTest = false;
				item.txtShowGetValue.iColor = 6;
			}
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is PASS!");
			item.txtShowResult = new ColorText ("\r\n\r\n//ChannelNumber Test is PASS!", 1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x01;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is NG!");
			item.txtShowResult = new ColorText ("\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}

    /************************************************************************
    * Name: Rawdata_Test
    * Brief: runs the fixed or the auto normalize raw data test, depending on m_iNormalizeType
    ***********************************************************************/
    protected void Rawdata_Test(FT_Item item)
    {
        // Any nonzero value selects the auto test, not just 1.
        if(0==m_iNormalizeType)
        {
            Rawdata_Test_McFix(item);
        }
        else
        {
            Rawdata_Test_McAuto(item);
        }
    }

    protected void Rawdata_Test_McFix(FT_Item item)
	{
		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];

        // disable  CG Weighting and AC Weighting
        int strSwitch = 0;
        if(m_bV3TP){
            // The current value is kept in strSwitch so it can be written back after the test; it
            // is only written when it is not already 0.
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0x00)
                m_Protocol.writeReg(0x54, 0x00);
        }

		//save original FIR
		bTmpTest = true;
		int iOriFIR = m_Protocol.readReg(0xFB);
        //set FIR
        m_Protocol.writeReg(0xFB, 0x00);
        int iCurFIR = m_Protocol.readReg(0xFB);
        // A failed FIR write makes the result NG, but the frames are still captured and logged.
        if (iCurFIR != 0x0) {
            TestResultInfo("//- Write FIR Error \r\n" );
            bTmpTest = false;
        }

		// save original frequency
		int FreqVal = m_Protocol.readReg(10);

		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawData";
		// Frames are cleared so a repeated run does not add to the frames of an earlier run.
		item.m_FrameList.clear();

		// If neither low nor high frequency is set to 1, no frame is read and the result is Pass
		// unless the FIR write failed.
		if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetLowFreq)
        {///////////////////////////////////////////////////////////////////
            FT_Frame frame = new FT_Frame(7,"RawData Low", FT_Frame.FRAME_TYPE.MCAP_FREQ_L,1);
            item.m_FrameList.add(frame);
			String strMark = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = "
							 + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Min  + ",Low Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Max + "\r\n\r\n";

			//LowFrequenc
			m_Protocol.writeReg(10, 0x80);
			for (int i = 0; i < 3; i++)
            {
				// Each call overwrites rawdata, so only the last of the three frames is checked.
				m_Protocol.getRawData(rawdata);
			}

			String strLogText = "";
			String  strErrPoint = "\r\n";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					// Nodes marked 0 in m_bInvalidNode are shown as "/" and never compared, so
					// they cannot fail the test.
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    /, ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ", ";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_Low_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_Low_Max_Node[i][j];
						// The range is inclusive: a value equal to its node's min or max passes.
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							// Points are reported 1-based, so the node at [0][0] prints as
							// Point(1, 1 ).
							strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1,
															j+1, rawdata[i][j]);
                            // Color 6 marks an out-of-range cell; all other cells keep color 0.
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}

		if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetHighFreq)
        {///////////////////////////////////////////////////////////////////
            FT_Frame frame = new FT_Frame(7,"RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H,2);
            item.m_FrameList.add(frame);
			String strMark = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = "
							+ m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min  + ",High Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max  + "\r\n\r\n";

			//HighFrequenc
            m_Protocol.writeReg(10, 0x81);
			for (int i = 0; i < 3; i++)
            {
				m_Protocol.getRawData(rawdata);
			}

			String strLogText = "";
            String  strErrPoint = "\r\n";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    /, ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ", ";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_High_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_High_Max_Node[i][j];
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1, j+1, rawdata[i][j]);
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}

		// Recover original frequency and FIR
		m_Protocol.writeReg(10, FreqVal);		
		m_Protocol.writeReg(0xFB, iOriFIR);

        if(m_bV3TP)
        {
            m_Protocol.writeReg( 0x54, strSwitch);
        }

		if (bTmpTest)
        {
            item.m_Result= FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!" );
		}
        else
        {
            item.m_Result= FT_Item.RESULT_TYPE.NG;
			// The flag is ORed into m_bTPTest, so bits set by other tests are kept.
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n\r\n//RawData Test is NG!" );
		}
	}

    protected void Rawdata_Test_McAuto(FT_Item item)
	{
		int ReCode;
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];

		// disable  CG Weighting and AC Weighting
        int strSwitch = 0;
        if(m_bV3TP){
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0x00)
                m_Protocol.writeReg(0x54, 0x00);
        }

        bTmpTest = true;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");

        item.m_FrameList.clear();
		// Only the high frequency frame is captured here; RawDataTest_SetLowFreq is not read in
		// this method.
		if(1== m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetHighFreq)
		{/////////////////////////////// High Frequency
            FT_Frame frame = new FT_Frame(7,"RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H,2);
            item.m_FrameList.add(frame);

			//HighFrequenc
			ReCode = m_Protocol.writeReg(0x16, 0x01);
			ReCode = m_Protocol.writeReg(10, 0x81);

            // This FIR value is saved and written back only inside this branch, so FIR is
            // untouched when high frequency is not set.
            int iOriFIR = m_Protocol.readReg(0xFB);
            //set FIR
            m_Protocol.writeReg(0xFB, 0x01);
            int iCurFIR = m_Protocol.readReg(0xFB);
            if (iCurFIR != 0x01) {
                TestResultInfo("\r\n //- Write FIR Error \r\n" );
                bTmpTest = false;
            }

			for (int i=0;i<3;i++)
            {
				// Only the last of the three reads is kept in rawdata; ReCode is overwritten
				// without being checked.
				ReCode = m_Protocol.getRawData(rawdata);
			}

            item.iRowNum = m_iTxNum;
            item.iColNum = m_iRxNum;
            item.tableLable = "RawData";

			String strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = "
					+ m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min  + ",High Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max  + "\r\n\r\n";

			String strLogText = "";
            String strMark = "";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ",";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_High_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_High_Max_Node[i][j];
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							// Unlike the fixed test, the failing node's own max and min are
							// printed with its value.
							strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1,
															j+1, rawdata[i][j], max_value, min_value);
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
			// Register 10 is set to 0x00 here instead of a saved value.
			ReCode = m_Protocol.writeReg(10, 0x00);
            m_Protocol.writeReg(0xFB, iOriFIR);
		}

        // The saved value is written back even when it was already 0.
        if(m_bV3TP){
            m_Protocol.writeReg( 0x54, strSwitch);
        }

		if(bTmpTest)
        {
            item.m_Result= FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n//RawData Test is PASS!" );
		}
        else
        {
            item.m_Result= FT_Item.RESULT_TYPE.NG;
			// The flag is ORed into m_bTPTest, so bits set by other tests are kept.
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n//RawData Test is NG!" );
		}

	}

	protected void SCap_CB_Test(FT_Item item) {
		String strTemp = "\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n";
		TestResultInfo(strTemp);
		item.m_strMark = strTemp;

		// /////////////////////////////////////////////////////////////
		// step1:Create Test Data and Set Limited CB Range
		// /////////////////////////////////////////////////////////////

		// allocate memory space for Tx and Rx Num
		int[] col = new int[4];

		// Rows 0 and 2 hold Rx values and rows 1 and 3 hold Tx values. col[i] caps how many
		// columns of row i are printed and checked.
		col[0] = col[2] = m_iRxNum;
		col[1] = col[3] = m_iTxNum;

		int min_value = 0, max_value = 0;
		
		int strSwitch = -1;
		int iMappingTxNum = m_iTxNum;
		int iMappingRxNum = m_iRxNum;
		
		// On these panels register 0x54 is switched to 1 (waterproof on) before any reading, and
		// the mapped Tx/Rx counts replace the panel counts in col. SetTxRxNum runs before
		// getRowNum/getColNum so that the buffer sizes come after the switch.
		if(m_bV3TP)
		{
			//set to waterproof mode on (1)
			strSwitch = m_Protocol.readReg(0x54);
			if (strSwitch != 1) {
				m_Protocol.writeReg(0x54, 1);
			}
        
			//get real Tx/Rx Num
			iMappingTxNum = m_Protocol.readReg(0x55);
			iMappingRxNum = m_Protocol.readReg(0x56);
        
			m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);
        
			col[0] = col[2] = iMappingRxNum;
			col[1] = col[3] = iMappingTxNum;
		}

		// Get live data
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		// Rows 2 and 3 are read below, so the CB data must have at least 4 rows.
		int[][] cb_buff = new int[iTxNum][iRxNum];

		m_Protocol.GetCiCb(cb_buff);
		
		int regValue = m_Protocol.readReg(0x09);
		SetCheckItem(regValue);
		
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.ScapCBTest_SpecialMode_Off)
		{
			//limit waterpoof off mode of MAX cb value
			int iTotal = 0;
			int iContinuous = 0;
			// Each run of values above 240 gets its own slot, and index moves on at every value of
			// 240 or less. Example: 250,250,100,250 gives runs 2 and 1, iTotal 3 and iContinuous
			// 2. A run at the end of row 2 carries on into row 3.
			int temp_continuous[] = new int[iMappingRxNum + iMappingTxNum];
			int index = 0;
			if ( m_bCBLimiter[2])
			{
				for ( int i = 0;i < iMappingRxNum;i++ )
				{
					if(cb_buff[2][i] > 240)
					{
						iTotal++;
						temp_continuous[index]++;
					}
					else
					{
						index++;
					}
				}
			}

			if ( m_bCBLimiter[3])
			{
				for ( int i = 0;i < iMappingTxNum;i++ )
				{
					if(cb_buff[3][i] > 240)
					{
						iTotal++;
						temp_continuous[index]++;
					}
					else
					{
						index++;
					}
				}
			}
		
			for(int i=0; i<(iMappingRxNum + iMappingTxNum); i++)
			{
				iContinuous = Math.max(iContinuous, temp_continuous[i]);
			}
		
			// If both limits hold, every value above 240 is lowered by 20 (250 becomes 230) before
			// the range checks.
			if(iTotal <= m_Config.g_stCfg_FT5X22_BasicThreshold.SCapCbTest_MaxNum_Off &&
					iContinuous <= m_Config.g_stCfg_FT5X22_BasicThreshold.SCapCbTest_ContinuousNum_Off)
			{
				if ( m_bCBLimiter[2])
				{
					for ( int i = 0;i < iMappingRxNum;i++ )
					{
						if(cb_buff[2][i] > 240)
						{
							cb_buff[2][i] -= 20;
						}
					}
				}

				if ( m_bCBLimiter[3])
				{
					for ( int i = 0;i < iMappingTxNum;i++ )
					{
						if(cb_buff[3][i] > 240)
						{
							cb_buff[3][i] -= 20;
						}
					}
				}
			
			}
		}
        

		// /////////////////////////////////////////////////////////////
		// step2:Show CB Data
		// /////////////////////////////////////////////////////////////
		item.iRowNum = 4;
		item.iColNum = iRxNum;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "SCapCB";

		// This flag is shared by both modes, so a failure in on mode also prints the off-mode
		// error header.
		boolean bTmpTest = true;
		
		item.m_FrameList.clear();
		if(1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_ON)
		{
			// ///////////////////////////////////
			// waterproof ON
			// ///////////////////////////////////
			String strLogText = "";
			String strMark = "";
			String strErrPoint = "";
			int iLine = 0;

			// add a frame
			FT_Frame frame = new FT_Frame(9, "SCapCB Proof On",
					FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
			item.m_FrameList.add(frame);

			strTemp = "\r\n\r\n////////////////////// SCapCB In WaterProof On Mode:";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strErrPoint = "\r\n========= Out of Threshold in SCap Proof On CB Test:\r\n";
			
			strMark = "\r\n";
		
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					strMark += "\r\nRx:\t";
				} else {
					strMark += "\r\nTx:\t";
				}
				
				if (!m_bCBLimiter[i])
					continue;
				
				iLine++;
				strLogText += "\r\n";
			
				for (int j = 0; j < iRxNum; j++) {
					// The limits are read before the col[i] break, so a threshold row must have an
					// entry at index col[i] whenever col[i] is less than iRxNum.
					min_value = m_Config.m_ScapCB_ON_Min_Node[i][j];
					max_value = m_Config.m_ScapCB_ON_Max_Node[i][j];
				
					if (j >= col[i]) {
						break;
					}
				
					strLogText += cb_buff[i][j] + ",";
					strMark += String.format("%3d ", cb_buff[i][j]);

					item.m_ColorData[i][j] = new ColorText(
							String.format("%3d ", cb_buff[i][j]), 0);

					// Nodes marked false are skipped. Here they show "/", but in off mode the
					// value stays on screen.
					if (!m_Config.m_bInvalidNodeS[i][j]) {
						item.m_ColorData[i][j].strText = "/";
						continue;
					}

					if (cb_buff[i][j] > max_value
							|| cb_buff[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("Point(%d, %d ): %d\r\n",
								iLine, j + 1, cb_buff[i][j]);
						item.m_ColorData[i][j].iColor = 6;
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
		
		if(1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapCbTest_SetWaterproof_OFF)
		{
			// ////////////////////////////////////
			// waterproof Off
			// ////////////////////////////////////
			String strLogText = "";
			String strMark = "";
		
			String strErrPoint = "";
			int iLine = 0;
		
			// add a frame
			FT_Frame frame = new FT_Frame(9, "SCapCB Proof Off",
					FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
			item.m_FrameList.add(frame);
		
			strTemp = "\r\n\r\n////////////////////// SCapCB In WaterProof Off Mode:";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
			strErrPoint = "\r\n========= Out of Threshold in SCap Proof Off CB Test:\r\n";
		
			strMark = "\r\n";
			for (int i = 2; i < 4; i++) {
				if (2 == i) {
					strMark += "\r\nRx:\t";
				} else {
					strMark += "\r\nTx:\t";
				}
			
				if (!m_bCBLimiter[i])
					continue;
				
				iLine++;
				strLogText += "\r\n";
			
				for (int j = 0; j < iRxNum; j++) {
					// Off-mode limit rows start at 0, so CB rows 2 and 3 map to rows 0 and 1.
					min_value = m_Config.m_ScapCB_OFF_Min_Node[i - 2][j];
					max_value = m_Config.m_ScapCB_OFF_Max_Node[i - 2][j];

					if (j >= col[i]) {
						break;
					}
					strLogText += cb_buff[i][j] + ",";
					strMark += String.format("%3d ", cb_buff[i][j]);

					item.m_ColorData[i][j] = new ColorText(
							String.format("%3d ", cb_buff[i][j]), 0);

					if (!m_Config.m_bInvalidNodeS[i][j])
						continue;
				
					if (cb_buff[i][j] > max_value
							|| cb_buff[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("Point(%d, %d ): %d\r\n",
								iLine, j + 1, cb_buff[i][j]);
						item.m_ColorData[i][j].iColor = 6;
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
		
		//set to origin: waterproof off mode
		if(m_bV3TP)
		{
			// Register 0x54 is left at 0 whatever value it held before the test.
			strSwitch = m_Protocol.readReg(0x54);
			if (strSwitch != 0) {
				m_Protocol.writeReg(0x54, 0);
				Sleep(10);
			}
		}
		if (true == bTmpTest) {
			// ///////////////////////////////////////////////
			// Update Final Test Result
			// ///////////////////////////////////////////////
			item.m_Result = FT_Item.RESULT_TYPE.Pass;

			strTemp = "\r\n\r\n//SCap CB Test is PASS!";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
		} else {
			// ////////////////////////////////////////////////
			// Creat Final Result
			// ////////////////////////////////////////////////
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x04 marks an SCap CB failure.
			m_bTPTest |= 0x04;

			strTemp = "\r\n\r\n//SCap CB Test is NG!";
			TestResultInfo(strTemp);
			item.m_strMark += strTemp;
		}
	}

    protected void SCap_Rawdata_Test(FT_Item item) {
        String strTemp = "";
        strTemp = "\r\n\r\n==============================Test Item: -------- SCap Rawdata Test \r\n\r\n";
        TestResultInfo(strTemp);
        item.m_strMark = strTemp;

        int[] col = new int[4];
        // Even rows are Rx lines and odd rows are Tx lines, so each row is cut at its own channel
        // count.
        col[0] = col[2] = m_iRxNum;
        col[1] = col[3] = m_iTxNum;

        int min_value = 0, max_value = 0;
        boolean bTmpTest = true;
        int strSwitch = -1;

        int iMappingTxNum = m_iTxNum;
        int iMappingRxNum = m_iRxNum;

        // select the check items from register 0x09
        int regValue = m_Protocol.readReg(0x09);
        SetCheckItem(regValue);

        // On V3 panels register 0x54 is set to 1 before the mapped channel counts are read from
        // 0x55 and 0x56.
        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 1) {
                m_Protocol.writeReg(0x54, 1);
            }

            iMappingTxNum = m_Protocol.readReg(0x55);
            iMappingRxNum = m_Protocol.readReg(0x56);

            // The counts are set before the buffers below are sized.
            m_Protocol.SetTxRxNum(iMappingTxNum, iMappingRxNum);

            col[2] = iMappingRxNum;
            col[0] = iMappingRxNum;
            col[3] = iMappingTxNum;
            col[1] = iMappingTxNum;
        }

        int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.CB);
        int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        // scap_buff must hold at least 4 rows and rawdata at least iMappingTxNum + 4, or the copy
        // below throws.
        int[][] scap_buff = new int[iTxNum][iRxNum];

        iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
        int[][] rawdata = new int[iTxNum][iRxNum];

        m_Protocol.getRawData(rawdata);
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < iRxNum; j++) {
                // Self-cap rows sit right after the mutual rows, so rows iMappingTxNum to
                // iMappingTxNum+3 are copied. With iMappingTxNum 20, rawdata rows 20 to 23 become
                // scap_buff rows 0 to 3: proof-on Rx, proof-on Tx, proof-off Rx, proof-off Tx.
                scap_buff[i][j] = rawdata[i + iMappingTxNum][j];
            }
        }

        // analyse the scap raw data
        item.iRowNum = 4;
        item.iColNum = iRxNum;
        item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
        item.tableLable = "SCapRawData";

        bTmpTest = true;
        item.m_FrameList.clear();

        if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_ON) {
            String strLogText = "";
            String strMark = "\r\n";
            String strErrPoint = "";
            int iLine = 0;
            FT_Frame frame;
            // proof on
            frame = new FT_Frame(10, "SCapRawData Proof ON", FT_Frame.FRAME_TYPE.SCAP_PROOF_ON, 1);
            item.m_FrameList.add(frame);

            strTemp = "\r\n\r\n////////////////////// SCapRawData In WaterProof On Mode: \r\n\r\n";
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = "\r\n========= Out of Threshold in SCap Proof On RawData Test:\r\n";

            for (int i = 0; i < 2; i++) {
                if (0 == i) {
                    strMark += "\r\nRx:\t";
                } else {
                    strMark += "\r\nTx:\t";
                }

                if (m_bCBLimiter[i]) {
                    iLine += 1;
                    strLogText += "\r\n";

                    for (int j = 0; j < iRxNum; j++) {
                        min_value = m_Config.m_ScapRawData_ON_Min_Node[i][j];
                        max_value = m_Config.m_ScapRawData_ON_Max_Node[i][j];

                        // Stops the row at its channel count. With 12 Rx, 20 Tx and iRxNum 20, the
                        // Rx row shows 12 values and the Tx row all 20.
                        if (j < col[i]) { // only columns within the channel count
                            strLogText += scap_buff[i][j] + ",";
                            strMark += String.format("%5d ", scap_buff[i][j]);
                            item.m_ColorData[i][j] = new ColorText("" + scap_buff[i][j], 0);
                            // Nodes flagged false are shown as "/" and never compared with the
                            // thresholds.
                            if (m_Config.m_bInvalidNodeS[i][j] == false) {
                                item.m_ColorData[i][j].strText = "/";
                            } else {
                                if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value) {
                                    bTmpTest = false;
                                    // iLine counts only rows enabled by m_bCBLimiter, so the
                                    // reported row is the line within this frame, not the buffer
                                    // row. Columns are 1-based.
                                    strErrPoint += String.format("Point(%d, %d ): %d\r\n",
                                            iLine, j + 1, scap_buff[i][j]);
                                    // color for out of threshold value
                                    item.m_ColorData[i][j].iColor = 6;
                                }
                            }
                        } else {
                            break;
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
            frame.m_iColumn = iRxNum;
            frame.m_iLine = iLine;

        }

        if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.SCapRawDataTest_SetWaterproof_OFF) {
            // proof off
            String strLogText = "";
            String strMark = "\r\n";
            String strErrPoint = "";
            int iLine = 0;

            FT_Frame frame;
            frame = new FT_Frame(10, "SCapRawData Proof OFF", FT_Frame.FRAME_TYPE.SCAP_PROOF_OFF, 2);
            item.m_FrameList.add(frame);

            strTemp = "\r\n\r\n////////////////////// SCapRawData In WaterProof Off Mode: \r\n\r\n";
            TestResultInfo(strTemp);
            item.m_strMark += strTemp;

            strErrPoint = "\r\n========= Out of Threshold in SCap Proof Off RawData Test:\r\n";

            strMark = "\r\n";
            for (int i = 2; i < 4; i++) {
                if (2 == i) {
                    strMark += "\r\nRx:\t";
                } else {
                    strMark += "\r\nTx:\t";
                }

                if (m_bCBLimiter[i]) {
                    iLine += 1;
                    strLogText += "\r\n";

                    for (int j = 0; j < iRxNum; j++) {
                        // The OFF threshold tables are indexed from 0, hence the shift by 2 from
                        // the buffer row.
                        min_value = m_Config.m_ScapRawData_OFF_Min_Node[i - 2][j];
                        max_value = m_Config.m_ScapRawData_OFF_Max_Node[i - 2][j];

                        if (j < col[i]) { // only columns within the channel count
                            strLogText += scap_buff[i][j] + ",";
                            strMark += String.format("%5d ", scap_buff[i][j]);
                            item.m_ColorData[i][j] = new ColorText("" + scap_buff[i][j], 0);
                            if (m_Config.m_bInvalidNodeS[i][j] == false) {
                                item.m_ColorData[i][j].strText = "/";
                            } else {
                                if (scap_buff[i][j] > max_value || scap_buff[i][j] < min_value) {
                                    bTmpTest = false;
                                    strErrPoint += String.format("Point(%d, %d ): %d\r\n", iLine, j + 1, scap_buff[i][j]);
                                    // color for out of threshold value
                                    item.m_ColorData[i][j].iColor = 6;
                                }
                            }
                        } else {
                            break;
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
            frame.m_iColumn = iRxNum;
            frame.m_iLine = iLine;
        }

        // Puts 0x54 back to 0, not to the value read before. It waits 10 ms only when the register
        // actually changed.
        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0) {
                m_Protocol.writeReg(0x54, 0);
                Sleep(10);
            }
        }

        // bTmpTest is shared by both waterproof modes, so a failure in either marks the whole item
        // NG.
        if (bTmpTest) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is PASS!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is PASS!";

        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            // Bit 0x02 of m_bTPTest records this item's failure, and PanelDiffer uses 0x100.
            m_bTPTest |= 0x02;
            TestResultInfo("\r\n\r\n//SCap Rawdata Test is NG!");
            item.m_strMark += "\r\n\r\n//SCap Rawdata Test is NG!";
        }
    }

    /**
     * Acts only when register 0x53 reads 1. Returns false only when the written 1 does not read
     * back from 0x54. The 20 ms wait runs after any write, even a failed one.
     */
    boolean SwitchToNoMapping() {
        int ReCode = 0;

        int chPattern = m_Protocol.readReg(0x53);

        if (1 == chPattern) {
            //Make sure that there is no coordinate mapping
            int RegData = m_Protocol.readReg(0x54);
            if (1 != RegData) {
                m_Protocol.writeReg(0x54, 1);

                int temp = m_Protocol.readReg(0x54);
                if (1 != temp) {
                    ReCode = -1;
                }

                //waiting for chip working
                Sleep(20);
            }
        }

        if (0 != ReCode) {
            TestResultInfo("Switch To NoMapping Failed!\r\n");

            return false;
        }

        return true;
    }

    protected void PanelDiffer_Test(FT_Item item) {
        int min_value = 0, max_value = 0;

        int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
        int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
        // The loops below use m_iTxNum and m_iRxNum, which must not exceed the buffer size taken
        // from the protocol.
        int[][] rawdata = new int[iTxNum][iRxNum];
        boolean bTmpTest = true;
        int strSwitch = 0;

        if (m_bV3TP) {
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0) {
                m_Protocol.writeReg(0x54, 0);
            }
        }

        bTmpTest = true;
        item.m_FrameList.clear();

        TestResultInfo("\r\n\r\n==============================Test Item: -------- PannelDiffer Test \r\n\r\n");

        FT_Frame frame;
        frame = new FT_Frame(20, "PanelDiffer", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 1);
        item.m_FrameList.add(frame);

        // Registers 0x16, 0x0A and 0xFB are saved here and written back at the end, after the
        // frame is filled.
        int iFix = m_Protocol.readReg(0x16);
        m_Protocol.writeReg(0x16, 0x00);
        int iDefFreq = m_Protocol.readReg(0x0A);
        m_Protocol.writeReg(0x0A, 0x81);// modify frequency

        int iOriFIR = m_Protocol.readReg(0xFB);
        m_Protocol.writeReg(0xFB, 0);
        int iCurFIR = m_Protocol.readReg(0xFB);
        // If the FIR setting does not read back as 0, the test fails, but the measurement still
        // runs.
        if (iCurFIR != 0) {
            bTmpTest = false;
        }

        // Three frames are read and only the last one is kept.
        for (int i = 0; i < 3; i++) {
            m_Protocol.getRawData(rawdata);
        }

        item.iRowNum = m_iTxNum;
        item.iColNum = m_iRxNum;
        item.tableLable = "PanelDiffer";

        String strErrPoint = "\r\n========= Out of Threshold in PanelDiffer Test: Min PanelDiffer = " + m_Config.g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Min + ",Max PanelDiffer = "
                + m_Config.g_stCfg_FT5X22_BasicThreshold.PanelDifferTest_Max + "\r\n";
        String strLogText = "";
        String strMark = "";

        for (int i = 0; i < m_iTxNum; i++) {
            strLogText = strLogText + "\r\n";
            strMark += "\r\n";
            for (int j = 0; j < m_iRxNum; j++) {
                // Values are divided by 10 before display and comparison, so a reading of 1234
                // becomes 123 by integer division.
                item.m_ColorData[i][j] = new ColorText("" + rawdata[i][j] / 10, 0);
                if (m_Config.m_bInvalidNode[i][j] == 0) {
                    strLogText += "    / ";
                    strMark += String.format("%5s ", "/");

                    item.m_ColorData[i][j].strText = "/";

                } else {
                    rawdata[i][j] = rawdata[i][j] / 10;
                    strLogText += rawdata[i][j] + ",";
                    strMark += String.format("%4d ", rawdata[i][j]);
                    min_value = m_Config.m_PanelDifferTest_Min_Node[i][j];
                    max_value = m_Config.m_PanelDifferTest_Max_Node[i][j];
                    if (rawdata[i][j] > max_value || rawdata[i][j] < min_value) {
                        strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i + 1, j + 1, rawdata[i][j], max_value, min_value);

                        bTmpTest = false;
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

        m_Protocol.writeReg(0xFB, iOriFIR);
        // 0x16 is restored only when its saved value was not 0xFF.
        if (0xFF != iFix) {
            m_Protocol.writeReg(0x16, iFix);
        }
        m_Protocol.writeReg(0x0A, iDefFreq);
        if (m_bV3TP) {
            // Restores the 0x54 value read on entry.
            m_Protocol.writeReg(0x54, strSwitch);
        }

        if (bTmpTest) {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n//PanelDiffer Test is PASS!");
        } else {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100;
            TestResultInfo("\r\n//PanelDiffer Test is NG!");
        }
    }

	//////////////////////////////NoiseTest////////////////////////////////////////////////////////////
	protected void  TestItem_NoiseTest(FT_Item item){
		boolean btmpresult = true;
		char chGloveModeValue = 0x00;
		char[] chValue = new char[1];
		char[] chFir = new char[1];
		int chNewFir = 0;
		char[] strSwitch = new char[1];
		int i, j;
		char[] ReleaseIDH = new char[1];
		char[] ReleaseIDL = new char[1];
		int ReleaseID = 0;
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();


		boolean bFWProcess = false;
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "NoiseData";

		try{
			int ReCode = m_Protocol.enterFactory();
			Sleep(20);
			if( ReCode!= 0 ){
				String strInfo = "\r\nFailed to Enter factory Mode!\r\n ";
				TestResultInfo(strInfo);
				btmpresult = false;
				throw new Exception(strInfo);
			}

			//读取扫描模式
			ReCode = m_Protocol._ReadReg(0x1A, strSwitch);
			Log.e("noise","strSwitch="+(int)strSwitch[0]);
			if( ReCode!= 0 ){
				String strInfo = "\r\nFailed to Enter work Mode!\r\n ";
				TestResultInfo(strInfo);
				btmpresult = false;
				throw new Exception(strInfo);
			}

			//如果工具没有选择FW计算直接方式，并且芯片支持FW计算，使用FW计算
			if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_TPToolProcess && 0x01== strSwitch[0] ){
				bFWProcess = true;
			}

			if( m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ){
				String strInfo = "\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n";
				TestResultInfo(strInfo);
				ReCode = m_Protocol._WriteReg(0xF6, 0x01);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception(errorstr);
				}
			}
			else{
				String strInfo = "\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n";
				TestResultInfo(strInfo);
			}

			ReCode = m_Protocol._WriteReg(0x06, 0x01);
			Sleep(200);

			ReCode = m_Protocol._ReadReg(0x06, chValue);
			Log.e("noise","chValue="+(int)chValue[0]);
			// The rest of the test runs only if 0x06 reads back 1 after the 200 ms wait. Otherwise
			// the test fails.
			if( ReCode== 0 && 0x01== chValue[0] ) {
				//保存原有的滤波系数
				ReCode = m_Protocol._ReadReg(0xFB, chFir);
				Sleep(10);
				Log.e("noise","chFir="+(int)chFir[0]);
				ReCode = m_Protocol._WriteReg(0xFB, 0x01);
				Sleep(100);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception(errorstr);
				}

				//如果是V3的TP，则设置其在Rx扫描模式下
				if( m_bV3TP ){
					// This reuses strSwitch, so on V3 panels it now holds 0x54's value, which is
					// what gets restored later. bFWProcess was already decided from 0x1A.
					ReCode = m_Protocol._ReadReg(0x54, strSwitch);
					Log.e("noise","strSwitch="+(int)strSwitch[0]);
					if( 0x00!= strSwitch[0] ){
						ReCode = m_Protocol._WriteReg(0x54, 0x00);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to switch mapping type!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception("\r\nFailed to switch mapping type!\r\n");
						}
					}
				}

				//设置工作频率
				long lTime1 = System.currentTimeMillis();
				chNewFir = m_Config.g_stCfg_FT5X22_BasicThreshold.Set_Frequency;
				ReCode = m_Protocol._WriteReg(0x0A, chNewFir);
				Sleep(20);
				if( ReCode!= 0 ){
					String errorstr = "\r\nFailed to Write Reg!\r\n ";
					TestResultInfo(errorstr);
					btmpresult = false;
					throw new Exception("\r\nFailed to switch mapping type!\r\n");
				}

				//频率改变后先扫描若干帧
				if(chNewFir !=0)
				{
					for(int num=0;num<30;num++){
						ReCode = m_Protocol.startScan(1);
						Sleep(20);
						Log.e("force","startScan = "+ReCode);

					}
				}

				long lTime2 = System.currentTimeMillis();
				Log.e("force","chNewFir="+chNewFir+", time="+(lTime2 - lTime1));

				int iNoiseFrames = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Frames;
				int iNoiseTime = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Time;
				boolean bSampModeFrame = ( 0 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_SampeMode );

				// initial the array
				for( i=0; i<m_NoiseData.length; i++ ){
					for( j=0; j<m_NoiseData[i].length; j++ ){
						m_NoiseData[i][j] = 0.0f;
					}
				}

				if( bFWProcess ){// 固件计算噪声

					Log.e("force","bFWProcess="+bFWProcess+", iNoiseFrames="+iNoiseFrames);
					//发送噪声帧数
					ReCode = m_Protocol._WriteReg(0x1C, iNoiseFrames);
					Sleep(10);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}
					//使能固件计算噪声
					ReCode = m_Protocol._WriteReg(0x1B, 1);
					Sleep(20);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}
					//获取RawData
					{
						// Up to three raw-data attempts are made. The test fails only if the third
						// one also fails.
						for( i=0; i<3; i++ ){
							ReCode = GetRawData();
							if( 0 == ReCode ){
								break;
							}
							else {//timeout
								if( i>=2 && ReCode != 0 ){
									String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
									TestResultInfo(str);
									btmpresult = false;
									throw new Exception(str);
								}
							}
						}
					}
					//
					for( i=0; i<80; i++ ){
						for( j=0; j<80; j++ ){
							m_NoiseData[i][j] = m_RawData[i][j];
						}
					}
				}
				else {
					Log.e("force","bFWProcess="+bFWProcess+", bSampModeFrame="+bSampModeFrame);
					//单帧测试
					for( i=0; i<3; i++ ){
						ReCode = GetRawData();
						//timeout
						if( i>=2 && ReCode != 0 ){
							String str = String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i+1, ReCode);
							TestResultInfo(str);
							btmpresult = false;
							throw new Exception(str);
						}
					}
					//多帧(默认)
					{
						if( bSampModeFrame ){
							SampeleByFrame(iNoiseFrames, vecDataSampled);
						}else {
							SampleByTime(iNoiseTime, vecDataSampled);
						}
						//
						float[][] iRawDataAvr = new float[80][80];
						// average sampled data
						for( i=0; i<m_iTxNum; i++ ){
							for( j=0; j<m_iRxNum; j++ ){
								// Divides what has been summed into m_NoiseData by the sampled
								// frame count. With no sampled frames the values are left
								// undivided.
								int iSize = vecDataSampled.size();
								if( iSize > 0 ){
									m_NoiseData[i][j] = m_NoiseData[i][j]/iSize;
								}
							}
						}

						//
						for( i=0; i<m_NoiseData.length; i++ ){
							for( j=0; j<m_NoiseData[i].length; j++ ){
								iRawDataAvr[i][j] = m_NoiseData[i][j];
								m_NoiseData[i][j] = 0.0f;
							}
						}

						//
						if( m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode == 0){//Average Noise
							CaculateNoiseBaseOnAve(iRawDataAvr, vecDataSampled);
						}
						else if( 1 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Max - Ave
							CaculateNoiseBaseOnMax(iRawDataAvr, vecDataSampled);
						}
						else if( 2 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Max - Min
							CaculateNoiseBaseOnMaxMin(iRawDataAvr, vecDataSampled);
						}
						else if( 3 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode ){//Neg Peak
							CaculateNoiseNegAndMinRawdata(iRawDataAvr, vecDataSampled);
						}
					}
				}

				char[] chNoiseValue = new char[1];
				//读取噪声原始值
				// The original noise value is read only when node limits are derived from it. With
				// a fixed threshold it stays 0 and only the fixed value applies.
				if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose )
				{
					if( m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ){
						ReCode = m_Protocol._ReadReg(0xF7, chNoiseValue);
						Log.e("noise","chNoiseValue1="+(int)chNoiseValue[0]);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to Read  Reg!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}
					}
					else{
						if (bFWProcess) {
							ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
							Sleep(5);
							// In PRAM mode the release ID is read from 0x10/0x0F while still in
							// factory mode. Otherwise the device has to switch to work mode to
							// read 0xAF/0xAE. Either way it returns to factory mode below. Only
							// the second read's code is checked.
							if (IsPramModeTest()) {
								ReCode = m_Protocol._ReadReg(0x10, ReleaseIDL);
								Sleep(2);
								ReCode = m_Protocol._ReadReg(0x0F, ReleaseIDH);
								Sleep(2);
								if (ReCode != 0) {
									TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
									btmpresult = false;
									throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
								}
							} else {
								ReCode = m_Protocol.enterWork();
								Sleep(200);
								if (ReCode != 0) {
									String strInfo = "\r\n\r\n// Failed to Enter work Mode";
									TestResultInfo(strInfo);
									btmpresult = false;
									throw new Exception(strInfo);
								}
								//read AF
								ReCode = m_Protocol._ReadReg(0xAF, ReleaseIDL);//AF
								Sleep(2);
								//read AE
								ReCode = m_Protocol._ReadReg(0xAE, ReleaseIDH);//AE
								Sleep(2);
								if (ReCode != 0) {
									TestResultInfo(String.format("\r\nRead:AF:%d, AE:%d\r\n", (int) ReleaseIDL[0], (int) ReleaseIDH[0]));
									btmpresult = false;
									throw new Exception("\r\nRead:AF, AE, Error!\r\n ");
								}

							}
							// The release ID is built from the high and low bytes. For example,
							// high 0x01 and low 0x0E give 0x010E, the first value that scales the
							// firmware noise value by 4. The compound assignment narrows the
							// product back to char.
							ReleaseID = (ReleaseIDH[0] << 8) + ReleaseIDL[0];
							if (ReleaseID >= 0x010E) {
								chNoiseValue[0] *= 4;
							}
							//Enter Factory
							ReCode = m_Protocol.enterFactory();
							Sleep(100);
							if (ReCode != 0) {
								String strInfo = "\r\nFailed to Enter factory Mode!\r\n ";
								TestResultInfo(strInfo);
								btmpresult = false;
								throw new Exception("\r\n\r\n// Failed to Enter work Mode");
							}
							}
							else{
								Sleep(10);
								if (IsPramModeTest()) {
									ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
								}
								else {
									ReCode = m_Protocol.enterWork();
									Sleep(100);
									ReCode = m_Protocol._ReadReg(0x80, chNoiseValue);
								}
								Sleep(100);
								ReCode = m_Protocol.enterFactory();
								Sleep(100);
								if (ReCode != 0) {
									String errorstr = "\r\nFailed to enter factory!\r\n ";
									TestResultInfo(errorstr);
									btmpresult = false;
									throw new Exception("\r\n\r\n//Failed to enter factory");
								}
							}
					}
				}

				//分析测试数据
				{
					String[] textTemp ={"\r\n"};
					Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
					AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
					int[][] minHole = new int[80][80];
					int[][] maxHole = new int[80][80];
					for( int iRow=0; iRow<m_iTxNum; iRow++ ){
						for( int iCol=0; iCol<m_iRxNum; iCol++ ){
							if( !m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose ){
								if( bFWProcess ){
									// On the firmware path the node limit is coefficient times
									// noise value over 100. For example, a coefficient of 120 and
									// a noise value of 50 give 60.
									maxHole[iRow][iCol] = (int)( (float)m_Config.m_NoistTestCoefficient_Node[iRow][iCol] * chNoiseValue[0]/100.0f );
								}
								else{
									// On the host path the same inputs are scaled by 4 more, so a
									// coefficient of 120 and a noise value of 50 give 240.
									maxHole[iRow][iCol] = (int)( (float)m_Config.m_NoistTestCoefficient_Node[iRow][iCol] * chNoiseValue[0] * 4 /100.0f );
								}
							}
							else{
								maxHole[iRow][iCol] = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_Threshold;
							}
						}
					}

					boolean bResult = true;
					// The per-frame NG counting applies only to Max - Ave mode with a nonzero
					// MinNgFrame and host-side processing. Every other case checks m_NoiseData
					// once.
					if( 1 == m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_NoiseMode && 0 != m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_MinNgFrame
							&& !bFWProcess ){//Max - Ave

						int iFrameHasNG = 0;
						int iMinNGTime = m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_MinNgFrame;
						// The required NG frame count is clamped to at least 1 and at most the
						// sampled frame count. For example, 5 with 3 frames gives 3. With no
						// frames it becomes 0, the loop below never runs, and the zeroed temp
						// array is used.
						iMinNGTime = Math.max(1, iMinNGTime);
						iMinNGTime = Math.min(vecDataSampled.size(),iMinNGTime);

						float[][] m_NoiseDataTemp = new float[80][80];
						Vector<int[][]> vecDataHavePassed = new Vector<int[][]>();

						// Scanning stops as soon as enough frames have failed, so the passed list
						// holds only the passing frames seen before that point.
						for( int n=0; n<vecDataSampled.size()&&iFrameHasNG<iMinNGTime; n++ ){//compute NG times

							textTemp[0] = "\r\n";
							nodeOutRange.removeAllElements();

							int[][] pRawData = vecDataSampled.elementAt(n);

							for( int iRow=0; iRow<m_iTxNum; iRow++ ){
								for( int iCol=0; iCol<m_iRxNum; iCol++ ){
									m_NoiseDataTemp[iRow][iCol] = Math.abs(pRawData[iRow][iCol]);
								}
							}
							//
							bResult = AnalyzeTestResultMCapZero(m_NoiseDataTemp, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
							if( !bResult ){
								iFrameHasNG += 1;
							}
							else{//Pass
								vecDataHavePassed.add(pRawData);
							}
						}

						// At this point m_NoiseDataTemp holds only the absolute values of the last
						// frame examined.
						if( iFrameHasNG >= iMinNGTime ){
							//Use the orignal Data
							for( i=0; i<m_NoiseDataTemp.length; i++ ){
								for( j=0; j<m_NoiseDataTemp[i].length; j++ ){
									m_NoiseData[i][j] = m_NoiseDataTemp[i][j];
								}
							}
						}
						else{
							//
							for( i=0; i<m_NoiseDataTemp.length; i++ ){
								for( j=0; j<m_NoiseDataTemp[i].length; j++ ){
									m_NoiseData[i][j] = 0.0f;
								}
							}

							//recompute the max of the passed frames and save in m_NoiseData
							for( int index=0; index<vecDataHavePassed.size(); index++ ){
								int[][] pRawData = vecDataHavePassed.elementAt(index);
								for( int iRow=0; iRow<m_iTxNum; iRow++ ){
									for( int iCol=0; iCol<m_iRxNum; iCol++ ){
										m_NoiseData[iRow][iCol] = Math.max(m_NoiseData[iRow][iCol], Math.abs(pRawData[iRow][iCol]));
									}
								}
							}
						}

						textTemp[0] = "\r\n";
						nodeOutRange.removeAllElements();
						bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);

					}
					else{
						bResult = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
					}

					//输出提示信息
					TestResultInfo(textTemp[0]);
					if( !bResult ){
						String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
						PrintNodeValue(nodeOutRange, strHead, 2);
						btmpresult = false;
					}


					for( int iRow=0; iRow<m_iTxNum; iRow++ ){
						for( int iCol=0; iCol<m_iRxNum; iCol++ ){
							item.m_ColorData[iRow][iCol] = new ColorText(String.format("%.2f,", m_NoiseData[iRow][iCol]), 0);
						}
					}

					for( i=0; i<nodeOutRange.size(); i++ ){
						NodeVal node = nodeOutRange.elementAt(i);
						// NodeVal rows and columns are 1-based.
						item.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
					}


					//GUI:变量初始化----------------------------------------------------------------------------------
					int[][] shieldNode = new int[80][80];
					double maxValue = 0;
					// If every node is invalid, these starting values (0 and 1000) are what get
					// printed.
					double minValue = 1000;
					double AvgValue = 0;
					int InvalidNum = 0;
					String strTemp = "";

					/***
					 * 保存噪声值
					 */
					FT_Frame frame = item.m_FrameList.get(0);
					for(int row = 0; row < m_iTxNum; row++){
						strTemp += "\r\n";
						for(int col = 0; col < m_iRxNum; col++){
							strTemp += String.format("%.2f,", m_NoiseData[row][col]);
							if(m_Config.m_bInvalidNode[row][col] == 0){
								item.m_ColorData[row][col].strText = "/";
								InvalidNum ++;
							}
							else{
								maxValue = Math.max(maxValue, m_NoiseData[row][col]);
								minValue = Math.min(minValue, m_NoiseData[row][col]);
								AvgValue += m_NoiseData[row][col];
								frame.m_strLogText = strTemp;
								frame.m_iColumn = m_iRxNum;
								frame.m_iLine = m_iTxNum;
							}
						}
					}

					//GUI:计算平均值，并按格式输出--------------------------------------
					if( m_iTxNum*m_iRxNum-InvalidNum > 0 ){
						AvgValue /= (m_iTxNum*m_iRxNum-InvalidNum);
					}
					String str;
					if(m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseThreshold_Choose){
						str = String.format("\r\nNoise:Max: %.2f, Min: %.2f, Avg: %.2f ", maxValue, minValue, AvgValue);
					}
					else{
						str = String.format("\r\nNoise:Original Value: %d, Max: %.2f, Min: %.2f, Avg: %.2f ", (int) chNoiseValue[0], maxValue, minValue, AvgValue);
					}
					TestResultInfo(str);

					if (m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode ) {
						//
						int iRawdataMin = 0xFFFF;
						ReCode = m_Protocol._WriteReg(0x0A, 0x00);
						ReCode = m_Protocol._WriteReg(0x06, 0x00);
						if (ReCode != 0) {
							String errorstr = "\r\nFailed to write Reg!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}

						// 获取原始数据
						// 单帧测试
						for (i = 0; i < 3; i++) {
							// The raw data is read three times and only the last frame is used.
							// The error codes are not checked.
							ReCode = GetRawData();
						}

						for (int row = 0; row < m_iTxNum; row++) {
							for (int col = 0; col < m_iRxNum; col++) {
								if (m_Config.m_bInvalidNode[row][col] == 0) {
									shieldNode[row][col] = -1;
								} else if (m_Config.m_bInvalidNode[row][col] == 2) {
									shieldNode[row][col] = -1;
								} else {
									if (iRawdataMin > m_RawData[row][col]) {
										iRawdataMin = m_RawData[row][col];
									}
								}
							}
						}

						TestResultInfo(String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n",
								iRawdataMin, m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_RawdataMin));

						if (iRawdataMin < m_Config.g_stCfg_FT5X22_BasicThreshold.NoiseTest_RawdataMin) {
							btmpresult = false;
							TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
						}
					}


					//恢复默认状态
					//exit glove mode anyway
					if (m_Config.g_stCfg_FT5X22_BasicThreshold.bNoiseTest_GloveMode) {
						// chGloveModeValue is never changed, so this always writes 0 to 0xF6.
						ReCode = m_Protocol._WriteReg(0xF6, chGloveModeValue);
						if (ReCode != 0) {
							String strInfo = "\r\nFailed to write Reg!\r\n ";
							TestResultInfo(strInfo);
							btmpresult = false;
							throw new Exception(strInfo);
						}
					}
					//关闭固件计算噪声
					ReCode = m_Protocol._WriteReg(0x1B, 0);
					Sleep(20);
					if( ReCode!= 0 ){
						String errorstr = "\r\nWrite reg failed.\r\n";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception("\r\nFailed to write Reg!\r\n ");
					}
					//恢复滤波系数
					ReCode = m_Protocol._WriteReg(0xFB, chFir[0]);
					Sleep(100);
					if( ReCode!= 0 ){
						String errorstr = "\r\nFailed to write Reg!\r\n ";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception(errorstr);
					}

					ReCode = m_Protocol._WriteReg(0x06, 0x00);
					Sleep(200);

					if( ReCode!= 0 ){
						String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
						TestResultInfo(errorstr);
						btmpresult = false;
						throw new Exception("\r\nFailed to write Reg!\r\n ");
					}

					//恢复扫描模式
					if( m_bV3TP ){
						ReCode = m_Protocol._WriteReg(0x54, strSwitch[0]);
						if( ReCode!= 0 ){
							String errorstr = "\r\nFailed to restore mapping type!\r\n ";
							TestResultInfo(errorstr);
							btmpresult = false;
							throw new Exception(errorstr);
						}
					}

					//恢复原始频率
					ReCode = m_Protocol._WriteReg(0x0A, 0x0);
				}

			}
			else{
				String errorstr = "\r\nFailed to Read or Write Reg!\r\n ";
				TestResultInfo(errorstr);
				btmpresult = false;
				throw new Exception(errorstr);
			}
		}catch (Exception e) {
			btmpresult = false;
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}

		if( btmpresult ){
			String strInfo = "\r\n\r\n//Noise Test is Pass!\r\n";
			TestResultInfo(strInfo);
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
		}
		else{
			String strInfo = "\r\n\r\n//Noise Test is NG!\r\n";
			TestResultInfo(strInfo);
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 11 of m_bTPTest records a noise test failure.
			m_bTPTest |= ( 0x0001<<11 );
		}

	}

	boolean IsPramModeTest(){
		// Run modes 11, 12 and 13 all count as PRAM mode.
		if( m_Config.m_iRun_Mode == 11 || 
			m_Config.m_iRun_Mode == 12 || 
			m_Config.m_iRun_Mode == 13 )
			return true;
		else
			return false;
	}
	protected int TestItem_LCD_NoiseTest(FT_Item item)
	{	
		//---0. Initialise value -----
		String strTemp = "";
		boolean bResultFlag = true;
		boolean bTempFlag = true;
		int ReCode = 0;
		char[] regData=new char[1];
		char[] strSwitch=new char[1];
        char[] chNoiseValue=new char[1];	
    	char[] chFreq=new char[1];
    	char[] chFir=new char[1];
        char[] ReleaseIDH=new char[1];		
        char[] ReleaseIDL=new char[1];	
        int ReleaseID=0; 
        char[] chLcd_Noise_Mode=new char[1];
        char[] chLcd_Noise_Max_Frame=new char[1];
        char[] chLcd_Noise_Conficient=new char[1];
        char[] chLcd_Noise_MaxNgPoint=new char[1];

		item.iRowNum = m_iTxNum; 
		item.iColNum = m_iRxNum; 
		item.tableLable = "LCDNoise";
		TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");
		
		try{
			//---1.2 test Enter Factory mode	 ------
			ReCode = m_Protocol.enterFactory();
			Sleep(20);
			if(0 != ReCode)
			{
				strTemp = "\r\nFailed to Enter factory Mode!\r\n ";
				TestResultInfo(strTemp);
				bResultFlag = false;
				throw new Exception(strTemp);
			}	
			//000.read switch to check if the FW supports this test
			ReCode = m_Protocol._ReadReg(0x1A,strSwitch);
			if(0 != ReCode)
			{	
				strTemp = "\r\nFailed to Read Reg!\r\n ";
				TestResultInfo(strTemp);
				bResultFlag = false;
				throw new Exception(strTemp);
			}else if('\001' != strSwitch[0]){
				strTemp = "\r\nFW Don't support FW mode to test LcdNoiseTest!\r\n ";
				TestResultInfo(strTemp);
				bResultFlag = false;
				throw new Exception(strTemp);
			}

			
			ReCode = m_Protocol._WriteReg(6, 0x01);
			Sleep(100);
			if(0 != ReCode)
			{
				strTemp = "\r\nFailed to Write Reg!\r\n ";
				TestResultInfo(strTemp);
				bResultFlag = false;
				throw new Exception(strTemp);
			}	
			
			ReCode = m_Protocol._ReadReg(0xFB, chFir);
			Sleep(10);
			if('\001' != chFir[0])
			{
				ReCode = m_Protocol._WriteReg(0xFB, 0x01);
				Sleep(100);
				if(0 != ReCode){
					strTemp = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(strTemp);	
					bResultFlag = false;
					throw new Exception(strTemp);
				}
			}
			
			ReCode = m_Protocol._ReadReg(0x0A, chFreq);
			Sleep(10); 
			if(chFreq[0] != m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_SetFrequency)
			{
				ReCode = m_Protocol._WriteReg(0x0A, m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_SetFrequency);
				Sleep(10);
				// After a frequency change, 30 scans are run 20 ms apart before any capture, and
				// their return codes are not checked.
				for(int i=0; i<30; i++)
				{
					m_Protocol.startScan(1);
					Sleep(20);
				}
			}
			
			//---1.2 test noise para setting
			//6.set noise para (frame)
			ReCode = m_Protocol._ReadReg(0x1C, chLcd_Noise_Max_Frame);	
			ReCode = m_Protocol._WriteReg(0x1C, m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Max_Frame);
			Sleep(10);
  			
		  //7.set noise para (coefficient, max NG points)
			ReCode = m_Protocol._ReadReg(0x0F, chLcd_Noise_Conficient);	
 
			ReCode = m_Protocol._WriteReg(0x0F, m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Conficient);
			Sleep(10);

			ReCode = m_Protocol._ReadReg(0x10, chLcd_Noise_MaxNgPoint);	
			ReCode = m_Protocol._WriteReg(0x10, m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_MaxNgPoint);
			Sleep(10);
			
			ReCode = m_Protocol._ReadReg(0x1B, chLcd_Noise_Mode);	
			Log.e("noise", "fw chLcd_Noise_Mode="+(int)chLcd_Noise_Mode[0]);
			ReCode = m_Protocol._WriteReg(0x1B, m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Mode);
			Log.e("noise", "ini chLcd_Noise_Mode="+m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Mode);
			Sleep(20);
			
			for(int index=0; index<3; index++)
			{	
				ReCode = GetRawData();
				// Failures on the first two captures are ignored, and only a failure on the third
				// capture aborts the test.
				if(index >= 2 && 0 != ReCode)
				{
					strTemp = String.format("\r\nGet noise Data, Times: %d, Error Code: 0x%x", index+1, ReCode);	
					TestResultInfo(strTemp);
					bResultFlag = false;
					throw new Exception(strTemp);
				}
			}

			//---set m_NoiseData -----
			for(int i = 0; i < 80; i++)
			{
				// The full 80x80 block is copied whatever the Tx and Rx counts are, so both arrays
				// must be at least 80x80.
				for(int j = 0; j < 80; j++)
				{
					m_NoiseData[i][j] = m_RawData[i][j];
				}
			}


			//---get Ng Frame of noise ------
			ReCode = m_Protocol._ReadReg(0x11, regData);
			if(0 != ReCode)
			{	
				strTemp = "\r\nFailed to Read Reg!\r\n ";
				TestResultInfo(strTemp);
				bResultFlag = false;
				throw new Exception(strTemp);
			}
			strTemp = String.format("\r\nGet Ng Frame = %d, Set Max Ng Frame = %d\r\n", 
					(int)regData[0], m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_FrameNum);
			TestResultInfo(strTemp);

			item.txtShowTitle = new ColorText("-----------Ng Frame Test", 0);
			item.txtShowGetTitle = new ColorText("Get Ng Frame =", 0);
			item.txtShowGetValue = new ColorText(String.format(" %d", (int)regData[0]), 1);
			item.txtShowSetTitle = new ColorText("Set Ng Frame =", 0);
			item.txtShowSetValue = new ColorText(String.format(" %d", m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_FrameNum), 1);

			// Chars compare as unsigned 16-bit values, so the frame count read from the chip is
			// never negative.
			if(regData[0] > m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_FrameNum)
			{
				bResultFlag = false;
				item.txtShowGetValue.iColor = 6;
				item.txtShowResult = new ColorText("//Ng Frame Test NG!", 6);
			}
			else
			{
				item.txtShowGetValue.iColor = 1;
				item.txtShowResult = new ColorText("//Ng Frame Test Pass!", 1);
			}

			
			//---get NoiseThreshold	---
			
			if( false == m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseThresholdMode)
			{
				//threshold is derived from the noise value reported by the FW
				ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
				// In run modes 11 to 13 the release ID is read from 0x10 and 0x0F while staying in
				// factory mode. Otherwise the code switches to work mode to read 0xAF and 0xAE,
				// and factory mode is entered again below before any further register access.
				if(IsPramModeTest())
				{
					ReCode = m_Protocol._ReadReg(0x10, ReleaseIDL);
					Sleep(2);
					ReCode = m_Protocol._ReadReg(0x0F, ReleaseIDH);
					Sleep(2);
			   	// Only the return code of the second read is checked.
			   	if(0 != ReCode)
		   		{
			   		strTemp = String.format("\r\nRead:AF:%d, AE:%d\r\n", (int)ReleaseIDL[0], (int)ReleaseIDH[0]);
			   		TestResultInfo(strTemp);
			 			strTemp= "\r\nFailed to Read Reg AF, AE!\r\n ";
			   		bResultFlag = false;
			   		throw new Exception(strTemp);
		   		}	
			 	}
			 	else
			 	{
			 		ReCode=m_Protocol.enterWork();
			 		Sleep(200);
			 		if( ReCode != 0 )
			 		{
			 			strTemp = "\r\n\r\n// Failed to Enter work Mode. ";
			 			TestResultInfo(strTemp);
			 			bResultFlag = false;
			 			throw new Exception(strTemp);
			 		} 			 				 		
			 		ReCode = m_Protocol._ReadReg(0xAF, ReleaseIDL);
			 		Sleep(2);
			 		ReCode = m_Protocol._ReadReg(0xAE, ReleaseIDH);
			 		Sleep(2);
			 		if( 0 != ReCode)
			 		{
			 			strTemp = String.format("\r\nRead:AF:%d, AE:%d\r\n", (int)ReleaseIDL[0], (int)ReleaseIDH[0]);
			 			TestResultInfo(strTemp);
			 			strTemp = "\r\nFailed to Read Reg AF, AE!\r\n ";
			 			bResultFlag = false;
			 			throw new Exception(strTemp);
			 		}
			 	}	
			 	// The release ID is the high byte shifted left by 8 plus the low byte, so high
			 	// 0x01 and low 0x0E give 0x010E (270), which is the first ID that triggers the
			 	// scaling below.
			 	ReleaseID = (int)(ReleaseIDH[0]<<8) + (int)(ReleaseIDL[0]);
			 	// newer releases report the noise value scaled down by 4
			 	if(ReleaseID >=0x010E)
			 	{
			 		// A read byte of at most 255 becomes at most 1020 after this, which still fits
			 		// in the char.
			 		chNoiseValue[0] *= 4;
			 	}
			 	ReCode = m_Protocol.enterFactory();                                                                               
				Sleep(100);
				if( ReCode != 0 )
				{
		    			strTemp = "\r\n\r\n// Failed to Enter factory Mode.";
		    			TestResultInfo(strTemp);
		    			bResultFlag = false;
		    			throw new Exception(strTemp);
				}
			}
			String[] textTemp = {"\r\n"};
			Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
			//---analyse result -----
			AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
			// Every node has a lower limit of zero.
			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			
			for(int iRow = 0; iRow < m_iTxNum; iRow++)
			{
				for(int iCol = 0; iCol < m_iRxNum; iCol++)
				{
					if(m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseThresholdMode)
					{
						maxHole[iRow][iCol] = m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_NoiseMax;
					}
					else
					{
						// The per-node limit is a percentage of the firmware noise value, so a
						// coefficient of 50 with a noise value of 40 gives a limit of 20.
						maxHole[iRow][iCol] = (int) ((float)m_Config.m_LCDNoistTest_Coefficient_Node[iRow][iCol]*chNoiseValue[0]/100.0F);
					}
				}
			}
			bTempFlag = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);
			TestResultInfo(textTemp[0]);
			
			if(!bTempFlag)
			{
				String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
				PrintNodeValue(nodeOutRange, strHead, 2);
				bResultFlag = false;
			}
			
			//32.fill data for showing on the table
			strTemp = "";
			for (int i = 0; i < m_iTxNum; i++)
			{
				strTemp += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
				{
					strTemp += String.format("%.2f,", m_NoiseData[i][j]);
					
					item.m_ColorData[i][j] = new ColorText(Integer.toString((int)m_NoiseData[i][j]),0);
					if ( m_Config.m_bInvalidNode[i][j] == 0 )
					{
						item.m_ColorData[i][j].strText = "/";
					}
				}
			}
			for (int i = 0; i < nodeOutRange.size(); i++)
			{
				NodeVal node = nodeOutRange.elementAt(i);
				// Out-of-range nodes carry 1-based row and column numbers, so they are shifted to
				// index the 0-based table.
				item.m_ColorData[node.iRow-1][node.iCol-1].iColor = 6;
			}
			//---3.0 restore Normal Noise parameters -----

	  		ReCode = m_Protocol._WriteReg(0x06, 0x00);
			Sleep(200);
			// A failed write here is only recorded and does not throw, so the remaining restore
			// steps still run.
			if(0 != ReCode)
			{
				strTemp = "\r\nFailed to Read or Write Reg!\r\n ";
				TestResultInfo(strTemp);	
				bResultFlag = false;
			}
	  		// Register 0xFB is written back only when it was changed above, which is when its
	  		// original value was not 1. The 0x0A and 0x1B restores follow the same rule.
	  		if('\001' != chFir[0]){
				ReCode = m_Protocol._WriteReg(0xFB, chFir[0]);
	  			Sleep(50);
	  			if(0 != ReCode){
					strTemp = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(strTemp);	
					bResultFlag = false;
					throw new Exception(strTemp);
	  			}
	  		} 		if(chFreq[0] != m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_SetFrequency)
	  		{
				ReCode = m_Protocol._WriteReg(0x0A, chFreq[0]);
				Sleep(10);
	  			if(0 != ReCode){
					strTemp = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(strTemp);	
					bResultFlag = false;
					throw new Exception(strTemp);
	  			}
	  		}
	  			         		
     		if(chLcd_Noise_Mode[0] != m_Config.g_stCfg_FT5X22_BasicThreshold.Lcd_Noise_Mode)
	  		{
				ReCode = m_Protocol._WriteReg(0x1B, chLcd_Noise_Mode[0]);
				Sleep(10);					
	  			if(0 != ReCode){
					strTemp = "\r\nFailed to Read or Write Reg!\r\n ";
					TestResultInfo(strTemp);	
					bResultFlag = false;
					throw new Exception(strTemp);
	  			}
	  		}
		}
		catch(Exception e)
		{
			// Any exception thrown before step 3.0 skips the restore writes, so the registers keep
			// the values set for the test.
			bResultFlag = false;
				
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			strTemp = sw.toString();
			TestResultInfo(strTemp);
				
		}		
			// If an exception fires before the analysis, bTempFlag stays true, but bResultFlag is
			// already false, so the item still reports NG.
			if(bResultFlag && bTempFlag)
			{
				strTemp = "\r\n//LCD Test is PASS!";
				TestResultInfo(strTemp);
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
			}
			else
			{
				strTemp = "\r\n//LCD Test is NG!";
				TestResultInfo(strTemp);
				m_bTPTest |= 2048;
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				
			}
		// This returns the last register-access code, which may come from a restore write. The
		// pass or fail outcome is held in item.m_Result.
		return ReCode;
	}
	
	protected void Rawdata_Uniformity_Test(FT_Item item)
	{
		// A value of 0 selects the fixed variant, and any other value selects the auto variant.
		if(m_iNormalizeType == 0)
		{
			Rawdata_Uniformity_Test_McFix(item);
		}
		else
		{
			Rawdata_Uniformity_Test_McAuto(item);
		}
	}


    // FT5X46 uniformity tests. Every node is compared with its left (Tx) and upper (Rx) neighbour, and
    // optionally the whole panel is checked by its min/max ratio.
	/************************************
	 * 	Name: Rawdata_Uniformity_Test_McFix
	 *  Brief:  Get the Rawdata and do uniformity test
	 *  Input: Judge to do Tx Or Rx Uniformity Test
	 *  Output: Test Result
	 ************************************/
	protected void		Rawdata_Uniformity_Test_McFix(FT_Item item)
	{
		// Uses the same checks as the McAuto variant, but first writes 0x00 to register 0x0A
		// instead of setting registers 0x16 and 0xFB.
		int 				strSwitch 		= 0;
		int 				min_value	= 30000;
		int 				max_value	= 0;
		int					iRxNum = 0;
		int					iTxNum = 0;
		int					iDeviation = 0;
		int					iMax = 0;
		int					i = 0;
		int					j = 0;
		int					iUniformity = 0;
		boolean 			bTmpTest 				= true;
		String				strLogText 				= "";
		String				strErrPoint 			= "";
		String				strMark 				= "";

		// Get Rawdata Number
		iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

		// The loops below use m_iTxNum and m_iRxNum, so they must not exceed the protocol counts
		// used to size this array.
		int rawdata[][] = new int[iTxNum][iRxNum];
		
		// Disable the V3 special setting (register 0x54). Restored at end of test.
		if( m_bV3TP )
		{
			strSwitch = m_Protocol.readReg(0x54);
			
			if( 0 != strSwitch )
			{
				m_Protocol.writeReg(0x54, 0x00);
			}
		}

		m_Protocol.writeReg(0x0A, 0x00);

		// Dismiss previous data
		for(i = 0; i < 3; i ++)
		{
			m_Protocol.getRawData(rawdata);
		}

		bTmpTest 				= true;

		// The grid is sized from m_iTxNum and m_iRxNum, not from the protocol counts.
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawUniformity";

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n");

		strLogText				= "";
		strErrPoint 			= "";
		strMark 				= "";

			for(int n = 0;n < item.m_FrameList.size(); n ++)
			{
		    FT_Frame frame = item.m_FrameList.get(n);
			
			if(FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Tx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// Tx uniformity
				item.tableLable = "TxLinearity";

				int[][] TxLinearity = new int[iTxNum][iRxNum];

				for(i = 0; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(j = 1; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i][j-1]);
						iMax = Math.max(rawdata[i][j], rawdata[i][j-1]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						// Percent step against the larger neighbour, truncated toward zero. For
						// example, 1000 beside 900 gives 100 * 100 / 1000 = 10, and so does 900
						// beside 1000.
						TxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i][j] = new ColorText(TxLinearity[i][j] + "", 0);
						
						// A node whose flag is not 1 shows "/" and is left out of the threshold
						// check and both logs.
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i][j].strText = "/";
						}
						else
						{
							if(TxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole)
							{
								bTmpTest = false;

								// The row is printed 1-based; the column is j, which is at least 1
								// here.
								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i + 1, j, TxLinearity[i][j]);

								item.m_ColorData[i][j].iColor = 6;
							}
							
							strLogText = strLogText + TxLinearity[i][j] + ",";

							strMark = strMark + String.format("%3d ", TxLinearity[i][j]);
						}
					}
				}

				for(i = 0; i < m_iTxNum; i ++)
				{
					// Column 0 has no left neighbour, so it never gets a Tx value.
					item.m_ColorData[i][0] = new ColorText("/",0);
				}
				
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum;
				// One column fewer, because every value compares a node with its left neighbour.
				frame.m_iColumn	= m_iRxNum - 1;
			}


			if(FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Rx Linearity Out Of Range: \r\n";
				strMark 				= "";

				// Rx uniformity
				int[][] RxLinearity = new int[iTxNum][iRxNum];

				for(i = 1; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(j = 0; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i - 1][j]);
						iMax = Math.max(rawdata[i][j], rawdata[i - 1][j]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						RxLinearity[i][j] = 100 * iDeviation / iMax;

						// Rx results sit below the Tx rows in the same grid, offset by m_iTxNum.
						// Row m_iTxNum itself gets no Rx value because i starts at 1.
						item.m_ColorData[i + m_iTxNum][j] = new ColorText(RxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i + m_iTxNum][j].strText = "/";
						}
						else
						{
							if(RxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole)
							{
								bTmpTest = false;

								// The row is i, which is at least 1 here; the column is printed
								// 1-based.
								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i, j + 1, RxLinearity[i][j]);

								item.m_ColorData[i + m_iTxNum][j].iColor = 6;
							}
							
							strLogText = strLogText + RxLinearity[i][j] + ",";
	
							strMark = strMark + String.format("%3d ", RxLinearity[i][j]);
						}
					}
				}

				for(i = 0; i < m_iRxNum; i ++)
				{
					// Fills row m_iTxNum, the Rx row that has no upper neighbour.
					item.m_ColorData[m_iTxNum][i] = new ColorText("/",0);
				}
				
				frame.m_strLogText = strLogText;
				// One line fewer, because every value compares a node with the row above.
				frame.m_iLine		= m_iTxNum - 1;
				frame.m_iColumn	= m_iRxNum;
			}
			
			TestResultInfo(strMark);
			
			TestResultInfo(strErrPoint);
		}
		// Cleared so the Min/Max report does not reprint the last frame's table. When the check is
		// off, nothing more is printed.
		strMark = "";

		// Check Min/Max
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax)
		{
			for(i = 0; i < m_iTxNum; i ++)
			{
				for(j = 0; j < m_iRxNum; j ++)
				{
					// Check invalid point
					if( 1 != m_Config.m_bInvalidNode[i][j] )
					{
						continue;
					}
					
					if(rawdata[i][j] > max_value)
					{
						max_value = rawdata[i][j];
					}

					if(rawdata[i][j] < min_value)
					{
						min_value = rawdata[i][j];
					}
				}
			}

			// Avoid divide '0'
			max_value = (max_value == 0) ? 1 : max_value;
			
			// Smallest valid value as a percent of the largest. For example, 800 and 1000 give 80,
			// which fails if the threshold is above 80.
			iUniformity = 100 * Math.abs(min_value) / Math.abs(max_value);

			if(iUniformity < m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole)
			{
				bTmpTest = false;

				// This variant writes the Min/Max summary to the log only on NG.
				strMark = String.format("=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d", min_value, max_value, iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole);

				item.txtShowResult = new ColorText("=========Check Min/Max NG!", 6);
			}
			else
			{
				item.txtShowResult = new ColorText("=========Check Min/Max Pass!", 1);
			}
			
			item.txtShowTitle = new ColorText("=========Check Min/Max\r\n",0);
			item.txtShowGetTitle = new ColorText(String.format("Min: %d, Max: %d", min_value, max_value),0);
			item.txtShowSetTitle = new ColorText(String.format("Get Value of Min/Max: %d, Set Value: %d", iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole),0);
			item.txtShowGetValue = new ColorText("",0);
			item.txtShowSetValue = new ColorText("",0);
			TestResultInfo(strMark);
		}
		
		// Restore V3 special setting
		if( m_bV3TP )
		{
			// Writes back the value read before the test; when it was already 0, nothing changes.
			m_Protocol.writeReg(0x54, strSwitch);
		}
		
		if(bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 9 of m_bTPTest flags a uniformity failure. It is only ever set, never cleared
			// here.
			m_bTPTest |= (1 << 9);
			TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
		}
		return;
	}
	
	/************************************
	 * 	Name: Rawdata_Uniformity_Test_McAuto
	 *  Brief:  Get the Rawdata and do uniformity Test
	 *  Input: Judge to do Tx Or Rx Uniformity Test
	 *  Output: Test Result
	 ************************************/
	protected void 	Rawdata_Uniformity_Test_McAuto(FT_Item item)
	{
		// Uses the same checks as the McFix variant, but first sets register 0x16 and forces FIR
		// (0xFB) to 1, then restores FIR at the end.
		int				iRxNum = 0;
		int				iTxNum = 0;
		int 				strSwitch 		= 0;
		int				iMax = 0;
		int				iDeviation = 0;
		int				iUniformity = 0;
		int				min_value			= 30000;
		int				max_value			= 0;
		boolean			bTmpTest				= true;
		int             iCurFIR             = -1;
		int             iOriFIR             = -1;
		String			strMark				= "";
		String			strLogText			= "";
		String			strErrPoint		= "";

		// Get the node number
		iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		
		int rawdata[][] = new int[iTxNum][iRxNum];
		
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawUniformity";
		
		// Disable the V3 special setting (register 0x54). Restored at end of test.
		if( m_bV3TP )
		{
			strSwitch = m_Protocol.readReg(0x54);
			
			if( 0 != strSwitch )
			{
				m_Protocol.writeReg(0x54, 0x00);
			}
		}

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n");

		// Setup parameter
		m_Protocol.writeReg(0x16, 0x01);

		// The original FIR value is saved here and written back after the checks.
		iOriFIR = m_Protocol.readReg(0xFB); //save ori value
		m_Protocol.writeReg(0xFB, 0x01);
		iCurFIR = m_Protocol.readReg(0xFB); //read back curr value

		// A failed FIR readback marks the test NG, but the measurement still runs on the current
		// setting.
		if (iCurFIR != 1)
		{
			TestResultInfo("Write FIR Error");
			bTmpTest = false;
		}
		
		// Read 3 rawdata
		for(int i = 0; i < 3; i ++)
		{
			m_Protocol.getRawData(rawdata);
		}

		strLogText				= "";
		strErrPoint 			= "";
		strMark 				= "";

		for(int n = 0;n < item.m_FrameList.size(); n ++)
		{
		    FT_Frame frame = item.m_FrameList.get(n);
			
			if(FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Tx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// tx uniformity
                item.tableLable = "TxLinearity";

				int[][] TxLinearity = new int[iTxNum][iRxNum];

				for(int i = 0; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(int j = 1; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i][j - 1]);
						iMax = Math.max(rawdata[i][j], rawdata[i][j - 1]);
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						TxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i][j] = new ColorText(TxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i][j].strText = "/";
						}
						else
						{
							if(TxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Tx_Hole)
							{
								bTmpTest = false;

								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i + 1, j, TxLinearity[i][j]);

								item.m_ColorData[i][j].iColor = 6;
							}
	
							strLogText = strLogText + TxLinearity[i][j] + ",";
	
							strMark = strMark + String.format("%3d ", TxLinearity[i][j]);
						}
					}
				}

				for(int i = 0; i < m_iTxNum; i ++)
				{
					item.m_ColorData[i][0] = new ColorText("/",0);
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum;
				frame.m_iColumn	= m_iRxNum - 1;
			}


			if(FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType)
			{
				strLogText				= "";
				strErrPoint 			= "\r\n=========  Rx Linearity Out Of Range: \r\n";
				strMark 				= "";
				// rx uniformity
				int[][] RxLinearity = new int[iTxNum][iRxNum];

				for(int i = 1; i < m_iTxNum; i++)
				{
					strLogText = strLogText + "\r\n";
					strMark = strMark + "\r\n";
					for(int j = 0; j < m_iRxNum; j++)
					{
						iDeviation = Math.abs(rawdata[i][j] - rawdata[i - 1][j]);
						iMax = Math.max(rawdata[i][j], rawdata[i - 1][j]);
						
						// Avoid divide '0'
						if( 0 == iMax )
						{
							iMax = 1;
						}
						
						RxLinearity[i][j] = 100 * iDeviation / iMax;

						item.m_ColorData[i + m_iTxNum][j] = new ColorText(RxLinearity[i][j] + "",0);
						
						if( 1 != m_Config.m_bInvalidNode[i][j] )
						{
							item.m_ColorData[i + m_iTxNum][j].strText = "/";
						}
						else
						{
							if(RxLinearity[i][j] > m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_Rx_Hole)
							{
								bTmpTest = false;

								strErrPoint = strErrPoint + String.format("Point(%d, %d ): %d  \r\n", i, j + 1, RxLinearity[i][j]);

								item.m_ColorData[i + m_iTxNum][j].iColor = 6;
							}
							strLogText = strLogText + RxLinearity[i][j] + ",";

							strMark = strMark + String.format("%3d ", RxLinearity[i][j]);
						}
					}
				}
				for(int i = 0; i < m_iRxNum; i ++)
				{
					item.m_ColorData[m_iTxNum][i] = new ColorText("/",0);
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine		= m_iTxNum - 1;
				frame.m_iColumn	= m_iRxNum;
			}
			TestResultInfo(strMark);
			
			TestResultInfo(strErrPoint);
		}

		// Check Min/Max
		strMark = "";
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.Uniformity_CheckMinMax)
		{
			for(int i = 0; i < m_iTxNum; i ++)
			{
				for(int j = 0; j < m_iRxNum; j ++)
				{
					// Check invalid point
					if( 1 != m_Config.m_bInvalidNode[i][j] )
					{
						continue;
					}
					
					if(rawdata[i][j] > max_value)
					{
						max_value = rawdata[i][j];
					}
					if(rawdata[i][j] < min_value)
					{
						min_value = rawdata[i][j];
					}
				}
			}

			// Avoid divide '0'
			max_value = (max_value == 0) ? 1 : max_value;
			
			iUniformity = 100 * Math.abs(min_value) / Math.abs(max_value);

			// This variant logs the Min/Max summary whether it passes or fails.
			strMark = String.format("\r\n=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d", min_value, max_value, iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole);

			if(iUniformity < m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole)
			{
				bTmpTest = false;

				strMark = strMark + "\r\n=========Check Min/Max NG!\r\n ";
				
				item.txtShowResult = new ColorText("\r\n=========Check Min/Max NG!",6);
			}
			else
			{
				strMark = strMark + "\r\n=========Check Min/Max Pass!\r\n ";
				
				item.txtShowResult = new ColorText("\r\n=========Check Min/Max Pass!",1);
			}
			item.txtShowTitle = new ColorText("=========Check Min/Max\r\n",0);
			item.txtShowGetTitle = new ColorText(String.format("Min: %d, Max: %d", min_value, max_value),0);
			item.txtShowSetTitle = new ColorText(String.format("Get Value of Min/Max: %d, Set Value: %d", iUniformity, m_Config.g_stCfg_FT5X22_BasicThreshold.UniformityTest_MinMax_Hole),0);
			item.txtShowGetValue = new ColorText("",0);
			item.txtShowSetValue = new ColorText("",0);
			TestResultInfo(strMark);
		}

		m_Protocol.writeReg(0xFB, iOriFIR); //restore FIR

		// Restore V3 special setting
		if( m_bV3TP )
		{
			m_Protocol.writeReg(0x54, strSwitch);
		}

		if(bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= (1 << 9);
			TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
		}

		return;
	}

	int TestItem_SITORawdataUniformityTest(FT_Item item) {
		int ReCode = 0;
		boolean btmpresult = true;
		char[] strSwitch = {'\u00ff'};
		char[] FirValue = {'\u0001'};

		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		
		TestResultInfo("\r\n\r\n==============================Test Item: -------- SITO Rawdata Uniformity Test\r\n");

		item.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -------- SITO Rawdata Uniformity Test\r\n", 0);
		
		ReCode = m_Protocol.enterFactory();
		if (ReCode != 0) {
			String str = "\r\n\r\n// Failed to Enter factory Mode.";
			TestResultInfo(str);
			btmpresult = false;
		}

		if(m_bV3TP){
			ReCode = m_Protocol._ReadReg(0x54, strSwitch);
			if(strSwitch[0] != 0)
			{
				ReCode = m_Protocol.writeReg(0x54, 0x00);
				if(ReCode != 0)
				{
					TestResultInfo("\r\nFailed to switch mapping type!\r\n ");    
					btmpresult = false;
				}
			}
		}
		// save the original FB register value
		ReCode = m_Protocol._ReadReg(0xfb, FirValue);
		if (ReCode != 0) {
			TestResultInfo("\r\nRead fir Reg Failed.\r\n");
			btmpresult = false;
		}
		
		ReCode = m_Protocol._WriteReg(0x0A, 0x81);
		Sleep(10);

		if( 1 == m_iNormalizeType )
		{
			ReCode = m_Protocol._WriteReg(0xFB, 0x01);
		}
		else
		{
			ReCode = m_Protocol._WriteReg(0xFB, 0x00);
		}
		Sleep(100);
		
		// get raw data
		for (int index =0; index < 3; index++)
		{
			ReCode = GetRawData();
		}
		
		
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Check_Tx)
		{
			TestResultInfo("\r\n=========Check Tx Linearity \r\n");
			item.tableLable="TxLinearity";
			int[][] TxLinearity = new int[80][80];
						
			
			for (int iRow = 0; iRow < m_iTxNum; iRow++)
			{
				for (int iCol = 1; iCol < m_iRxNum; iCol++)
				{
					if(	m_Config.m_bInvalidNode[iRow][iCol] != 0 && 
						m_Config.m_bInvalidNode[iRow][iCol-1] != 0 && 
						m_Config.m_bInvalidNode[iRow][iCol] != 2 && 
						m_Config.m_bInvalidNode[iRow][iCol-1] != 2  )
					{
						int iDeviation = Math.abs(m_RawData[iRow][iCol] - m_RawData[iRow][iCol - 1]);	// Abs.
						int iMax = Math.max(Math.abs(m_RawData[iRow][iCol]), Math.abs(m_RawData[iRow][iCol - 1]));		// Abs.
					
						iMax = (iMax != 0 ? iMax : 1);
						
						TxLinearity[iRow][iCol] = (100 * iDeviation) / iMax;
					
						int iBase = m_Config.SITORawdata_TxLinearityTest_Base[iRow][iCol];
						TxLinearity[iRow][iCol] = Math.abs(TxLinearity[iRow][iCol] - iBase);	// Abs.		
					}
				}
			}

			String[] textTemp = new String[1];
			textTemp[0] = "\r\n";
			Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
			AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, false);
			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			int[][] invalide = new int[80][80];
			
			for (int i = 0; i < 80; i ++)
			{
				for (int j = 0; j < 80; j++)
				{
					invalide[i][j] = m_Config.m_bInvalidNode[i][j];
				}
			}
			for (int iRow = 0; iRow < m_iTxNum; iRow++)
			{
				for (int iCol = 0; iCol < m_iRxNum; iCol++)
				{
					
					item.m_ColorData[iRow][iCol] = new ColorText(TxLinearity[iRow][iCol]+"",0);
								
					if( 0 == iCol )
					{
						invalide[iRow][iCol] = 0;
						item.m_ColorData[iRow][iCol].strText="/";
						
					}
					
					maxHole[iRow][iCol] = m_Config.g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Tx_Hole;
										
				}
			}

			boolean bResult = AnalyzeTestResultMCap(TxLinearity, minHole, maxHole, invalide, info, textTemp, nodeOutRange);
			TestResultInfo(textTemp[0]);
				
			if (!bResult)
			{
				String strHead = "\r\nSITO Tx Linearity Out Of Range:\r\n";
				for (int i = 0;i< nodeOutRange.size();i++)
				{
					item.m_ColorData[nodeOutRange.get(i).iRow-1][nodeOutRange.get(i).iCol-1].iColor = 6;
				}
				
				PrintNodeValue(nodeOutRange, strHead,0);

				btmpresult = false;
			}
			
		}
		
		if(m_Config.g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Check_Rx)
		{
			TestResultInfo("\r\n=========Check Rx Linearity \r\n");

			int[][] shieldNode = new int[80][80];
			int[][] RxLinearity = new int[80][80];

			
			for (int iRow = 1; iRow < m_iTxNum; iRow++)
			{
				for (int iCol = 0; iCol < m_iRxNum; iCol++)
				{
					if(	m_Config.m_bInvalidNode[iRow][iCol] != 0 && 
						m_Config.m_bInvalidNode[iRow-1][iCol] != 0 && 
						m_Config.m_bInvalidNode[iRow][iCol] != 2 && 
						m_Config.m_bInvalidNode[iRow-1][iCol] != 2  )
					{
						int iDeviation = Math.abs(m_RawData[iRow][iCol] - m_RawData[iRow - 1][iCol]);		// Abs.
						int iMax = Math.max(Math.abs(m_RawData[iRow][iCol]), Math.abs(m_RawData[iRow - 1][iCol]));		// Abs.
					
						iMax = (iMax != 0 ? iMax : 1);
						
						RxLinearity[iRow][iCol] = (100 * iDeviation) / iMax;
					
					
						int iBase = m_Config.SITORawdata_RxLinearityTest_Base[iRow][iCol];
						RxLinearity[iRow][iCol] = Math.abs(RxLinearity[iRow][iCol] - iBase);	// Abs.		
					}
				}
			}

			String[] textTemp = new String[1];
			textTemp[0] = "\r\n";
			Vector<NodeVal> nodeOutRange = new Vector<NodeVal>();
			AnalyzeInfo info = new AnalyzeInfo(m_iTxNum, m_iRxNum, false);
			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			int[][] invalide = new int[80][80];
			
			for (int i = 0; i < 80; i ++)
			{
				for (int j = 0; j < 80; j++)
				{
					invalide[i][j] = m_Config.m_bInvalidNode[i][j];
				}
			}
			
			for (int iRow = 0; iRow < m_iTxNum; iRow++)
			{
				for (int iCol = 0; iCol < m_iRxNum; iCol++)
				{
					item.m_ColorData[m_iTxNum + iRow][iCol] = new ColorText(RxLinearity[iRow][iCol]+"",0);
					
					if( 0 == iRow )
					{
						invalide[iRow][iCol] = 0;
						item.m_ColorData[m_iTxNum + iRow][iCol].strText="/";
					}

					maxHole[iRow][iCol] = m_Config.g_stCfg_FT5X22_BasicThreshold.SITO_RawdtaUniformityTest_Rx_Hole;
										
				}
			}
			
			boolean bResult = AnalyzeTestResultMCap(RxLinearity, minHole, maxHole, invalide, info, textTemp, nodeOutRange);
			TestResultInfo(textTemp[0]);
				
			if (!bResult)
			{
				String strHead = "\r\nSITO Rx Linearity Out Of Range:\r\n";
				for (int i = 0;i< nodeOutRange.size();i++)
				{
					item.m_ColorData[nodeOutRange.get(i).iRow-1+m_iTxNum][nodeOutRange.get(i).iCol-1].iColor = 6;
				}
				
				PrintNodeValue(nodeOutRange, strHead);

				btmpresult = false;
			}
		}
		//恢复寄存器原值
		ReCode = m_Protocol._WriteReg(0xFB, FirValue[0]);
		if (ReCode != 0) {
			TestResultInfo("\r\nWrite fir Reg  Failed.\r\n");
			return ReCode;
		}
		
		if(m_bV3TP){
			ReCode = m_Protocol._WriteReg(0x54, strSwitch[0]);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nFailed to restore mapping type!\r\n ");    
				btmpresult = false;
			}
		}

		if (btmpresult) {			
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			
			TestResultInfo("\r\n\r\n//SITO Rawdata Uniformity Test is OK!\r\n");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x80000;
			TestResultInfo("\r\n\r\n//SITO Rawdata Uniformity Test is NG!\r\n");
		}
		
		return ReCode;
				
	}

	   //Weak Short-circuit Test
	   protected void WeakShortTest(FT_Item item) {
		    TestResultInfo("\r\n\r\n==============================Test Item: -----  Weak Short-Circuit Test \r\n\r\n");
		    int iTxNum, iRxNum, iChannelNum;
			boolean bTmpTest = true;
			item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
			item.txtShowTitle   = new ColorText("\r\n\r\n==============Test Item: -----  Weak Short-Circuit Test \r\n\r\n" , 0);
			item.txtShowSetValue= new ColorText( "", 0);
			item.txtShowGetValue= new ColorText( "", 0);
			int ReCode = 12;
			
			int iAllAdcDataNum = 63;
		
			int iMaxTx = 0;
			int iTemp = -1;
			int IcValue = 0;
			ReCode = m_Protocol.enterWork();
			// Read in work mode, before factory mode. A value above 0x05 other than 0xFF selects
			// the ratio-to-reference formulas below; any other value selects the older formulas.
			IcValue = m_Protocol.readReg(0xB1);
			 int  iDoffset = 0;
			    int  iDsen= 0;
			    int  iDrefn= 0;
			   
			    int  iRsen=0;
		    try {
		    	int iOffset = 0, iClbData_Ground = 0, iClbData_Mutual = 0;
		        int i,n;
		        float fKcal;
		        String strMsg;
		        String temp;
		        
		        iRsen = 0x39;
		        ReCode = m_Protocol.enterFactory();
		        if (ReCode != 0) {
		        	TestResultInfo(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]));
		            bTmpTest = false;
		            throw new Exception(String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]));
		        }	       
		        
		        if (m_bV3TP) {
		        	iTemp = m_Protocol.readReg(0x54);
		        	if (iTemp != 1)	        		
		            	ReCode = m_Protocol.writeReg(0x54, 0x01);
		        }
		        
		        iTxNum      = m_Protocol.readReg(2);
		        iRxNum      = m_Protocol.readReg(3);
		        
		        iChannelNum = iTxNum + iRxNum;
		        iMaxTx      = iTxNum;
		        // Offset, ground calibration and ground data, then mutual calibration and mutual data
		        iAllAdcDataNum = 1/*offset*/+ iTxNum/*Tx*/+ iRxNum/*Rx*/ +1/*head*/+iTxNum/*Tx*/+ iRxNum/*Rx*/ +1/*head*/;
		        ReCode = m_Protocol.startScan(1);
		    	// Three raw frames are read and then 50 ms pass before the ADC fetch. The frame
		    	// results are not used in this method.
		    	for (i = 0; i < 3; i++) {
					GetRawData();				
				}
		        Sleep(50);
		        int[] iAdcData= new int[iAllAdcDataNum];
		        
		        for (i = 0; i < 1; i++) {
		            ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2, iAdcData, 1);
		           
		            // The offset must lie in 1..2000. Otherwise both data rows are logged and the
		            // throw sends control to the catch, which marks the item NG.
		            if (!(iAdcData[0] > 0 && iAdcData[0] <= 2000)) {
		            	 TestResultInfo("iAdcData =================== :\r\n");
		            	 item.m_strMark += "iAdcData =================== :\r\n";
		                 temp = "";
				           for (n = 0; n < iTxNum+ iRxNum; n++) {
				                temp += iAdcData[n + 2] + ",";
				                if (n + 1 == iTxNum) {
				                    temp += "\r\n";
				                }
				            }
				            temp += "\r\n";
				            for (n = 0; n < iTxNum+ iRxNum; n++) {
				                temp += iAdcData[n + 2+iTxNum + iRxNum+1] + ",";
				                if (n + 1 == iTxNum) {
				                    temp += "\r\n";
				                }
				            }
		                TestResultInfo(temp+ "\r\n");
		                throw new Exception("Get AdcData Error, Offset = "+ iAdcData[0]);
		            }
		           
		            TestResultInfo("iAdcData =================== :\r\n");
		            temp = "";
		            for (n = 0; n < iTxNum+ iRxNum; n++) {
		                temp += iAdcData[n + 2] + ",";
		                if (n + 1 == iTxNum) {
		                    temp += "\r\n";
		                }
		            }
		            temp += "\r\n";
		            for (n = 0; n < iTxNum+ iRxNum; n++) {
		                temp += iAdcData[n + 2 + iTxNum + iRxNum+1] + ",";
		                if (n + 1 == iTxNum) {
		                    temp += "\r\n";
		                }
		            }
		            TestResultInfo(temp+ "\r\n");
		            
		            iOffset = iAdcData[0];
		            iClbData_Ground      = iAdcData[1];
		            iClbData_Mutual      = iAdcData[2+iChannelNum];
		            
					TestResultInfo(String.format("\r\niClbData_Ground=%d, iClbData_Mutual=%d, iOffset=%d\r\n", iClbData_Ground, iClbData_Mutual, iOffset));
		        }
												
				String strTemp,strAdc;
				String strDsen,strRes;						
		        
		        String str;
		        int iCount = 0;
		        int iMin_CG = 0;
		        strAdc="\r\n对地数据:\r\n";
		        
		        strTemp = "\r\n\r\n通道间数据：\r\n";
		        for (n = 0; n <= iChannelNum;n++)
		        {
		        	if (n==0) {
		        		str = String.format( "Ch%02d: %4d,	", n, (iAdcData[n ]));	
		        	} else if(n<=iMaxTx) {
		        		str = String.format( "Tx%02d: %4d,	", n, (iAdcData[n ]));
		        	} else {
		        		str = String.format( "Rx%02d: %4d,	", n-iMaxTx, (iAdcData[n ]));
		        	}		        		
		            	    
		       
		            if ((n)% (10)==0)
		            {
		        	   strAdc+="\r\n"+ str;
		            }
		            else
		            {
		        	   strAdc+=str;
		            }  
		            
		            if (n==0) {
		            	str = String.format( "Ch%02d: %4d,	", n, (iAdcData[n + 1+iChannelNum]));
		        	} else if(n<=iMaxTx) {
		        		str = String.format( "Tx%02d: %4d,	", n, (iAdcData[n + 1+iChannelNum]));
		        	} else {
		        		str = String.format( "Rx%02d: %4d,	", n-iMaxTx, (iAdcData[n + 1+iChannelNum]));
		        	}
		            if ((n)% (10)==0)
		            {
		        	   strTemp+="\r\n"+ str;
		            }
		            else
		            {
		        	   strTemp += str;
		            }
		        }
		        str = String.format("\r\n\r\nOffset: %d", iOffset);
		        
		        float[] fMShortResistance = new float[iChannelNum];
				float[] fGShortResistance = new float[iChannelNum];
				for (i = 0; i < iChannelNum; i++){
					fMShortResistance[i] = 0;
					fGShortResistance[i] = 0;
				}						
				
				for (n = 0; n < item.m_FrameList.size(); n++) {
					FT_Frame frame = item.m_FrameList.get(n);

					if (FT_Frame.FRAME_TYPE.WEAK_SHORT_GC == frame.m_FrameType) {
						iMin_CG         = m_Config.g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CG;
						// The offset is taken relative to 0x400. For example, an offset of 1030
						// gives iDoffset = 6.
						iDoffset = (iOffset - 0x400);
						iDrefn=iClbData_Ground;
						strMsg =  "\r\n\r\nShort Circuit (Channel and Ground):\r\n";
						strMsg += String.format("Drefp:    %5d	\r\n", iDrefn);
						strMsg += String.format("Doffset:  %5d	\r\n", iDoffset);
						strDsen = "Dsen:";
						strRes = "\r\nRshort(Ground):";
						fKcal=1;
						
						// Analyze ground
						 strAdc="\r\n\r\nShort Circuit (Channel and Ground): GC\r\n";
						 iCount=0;
						for (i = 0; i < iChannelNum; i++)
						{
					        iDsen = iAdcData[i + 2];
					        strDsen += String.format("%5d	", iDsen);
					        
					        if ((i+1)== (iMaxTx))
						       {
					        	strDsen += "\r\n";
						       }
					        // Only channels with Dsen below 2047 + Doffset are evaluated. Others
					        // keep resistance 0 and are never counted as failures.
					        if (2047 + iDoffset - iDsen>0) {
								if (i == iMaxTx) {
									strRes += "\r\n";
								}
								if (IcValue > 0x05 && IcValue != 0xFF) {
									
									if ((iDrefn - iDsen) > 0) {
										// Example: Dsen 500, Doffset 6, Drefn 1000 gives 878 / 500
										// * 57 - 1.2 ≈ 98.89 kΩ.
										fGShortResistance[i] = (float) ((float) (iDsen - iDoffset + 0x180) / (iDrefn - iDsen) * 57 - 1.2);
									}
									else{
										
										// When Dsen reaches the reference, the resistance is set
										// to exactly the threshold. The strict "<" test would then
										// not count it, and the continue skips that test anyway.
										fGShortResistance[i] = (float) iMin_CG;
										strRes += String.format("%.02f  ",fGShortResistance[i]);
										continue;
									}
										
											
								}
								else
									fGShortResistance[i] = (float) ((iDsen - iDoffset + 0x19A) * 25.1 * fKcal / (2047 + iDoffset - iDsen) -3);
								if (fGShortResistance[i] < 0){
									fGShortResistance[i] = 0;
								}
							
									
								strRes += String.format("%.02f  ",fGShortResistance[i]);
					        	// A channel fails if its resistance is under the threshold or its
					        	// Dsen is below Doffset.
					        	if ((fGShortResistance[i]<iMin_CG)||((iDsen - iDoffset)<0))
								{
					        		iCount++;
					        		if (20 == iCount) 
					        			TestResultInfo("CG iDoffset="+ iDoffset +",iDsen="+ iDsen+",fKcal="+ fKcal + "\r\n");
					        		if ((i+1)<=(iMaxTx))
								       {
								        	str = String.format( "Tx%02d: %.02f(kΩ),	", (i+1), fGShortResistance[i]);
								       }
								       else
								       {
								        	str = String.format( "Rx%02d: %.02f(kΩ),	", (i+1-iMaxTx), fGShortResistance[i]);
								       }
								       
								       // The summary line breaks after every tenth failing
								       // channel.
								       if ((iCount)% (10)==0)
								       {
								    	   strAdc+="\r\n"+str;
								       }
								       else
								       {
								    	   strAdc+=str;
								       }
								       
								}
							}
						}
						
						strRes+="\r\n";
						strDsen+="\r\n";
						strMsg+= strDsen;
						strMsg+= strRes;
						
						if (iCount > 0)
						{
							TestResultInfo(strAdc);	
							item.m_strMark += strAdc;
							bTmpTest = false;
							// str holds only the last failing channel.
							item.txtShowGetTitle =  new ColorText("Short Circuit (Channel and Ground): CG\r\n"+ str, 0);
						}
						else
						{
							item.txtShowGetTitle =  new ColorText("", 0);
						}
					}
					else if (FT_Frame.FRAME_TYPE.WEAK_SHORT_CC == frame.m_FrameType)
					{
						int iMin_CC       = m_Config.g_stCfg_FT5X22_BasicThreshold.WeakShortTest_CC;
						iDoffset = (iOffset - 0x400);
						iDrefn=iClbData_Mutual;
						 fKcal=1;
						 strAdc="\r\n\r\nShort Circuit (Channel and Channel): CC\r\n";
						 iCount=0;
						 strMsg =  "\r\n\r\nShort Circuit (Channel and Channel): \r\n";
						 strMsg += String.format("Drefp:    %5d	\r\n", iDrefn);
						 strMsg += String.format("Doffset:  %5d	\r\n", iDoffset);
						 strMsg += "Dsen:";
						 strRes = "\r\nRshort(Channel):";
						 int iDCal = 0;
						 // The legacy mutual formula uses whichever is larger, the mutual
						 // calibration or 0x74 + Doffset.
						 iDCal = Math.max(iDrefn, 0x74 + iDoffset);
						for (i = 0; i < iChannelNum; i++)
						{
					        iDsen = iAdcData[i + iChannelNum + 3];

				        	strMsg += String.format("%5d	", iDsen);
					        if ((i+1)== (iMaxTx))
					        {
					        	strMsg += "\r\n";
						    }
					        /*Start of calculate mshort_resistance value */
					       	 if ((iDsen - iDrefn) >=0 || (IcValue > 0x05 && IcValue != 0xFF)) {
					        
								if (i == iMaxTx) {
									strRes += "\r\n";
								}
								if ((IcValue > 0x05 && IcValue != 0xFF)) {
									
									if ((iDrefn - iDsen) > 0) {
									fMShortResistance[i] = (float) ((float) (iDsen - iDoffset - 123) * iRsen * fKcal
									/ (iDrefn - iDsen) -2);
									}
									else{
										
										fMShortResistance[i] = (float) iMin_CC;
										strRes += String.format("%.02f  ",fMShortResistance[i]);
										continue;
									}
										
											
								}
								else{
									int ma = (iDsen - iDCal);
									// A zero divisor is replaced by 1. The legacy expression
									// divides ints, so the quotient is truncated before the
									// subtraction.
									if (ma == 0)
										ma = 1;
									fMShortResistance[i] = (float) (0x18 * (2047 + iDoffset - iDCal) / ma - 0x1B)
											* fKcal -6;
								}
								strRes += String.format("%.02f  ",fMShortResistance[i]);
								// The raw value is logged before clamping. Results in -240..0 are
								// clamped to 0 and then count as failures. Results below -240 are
								// skipped, neither clamped nor counted.
								if (fMShortResistance[i] < 0 && fMShortResistance[i]>=-240.0f){
									fMShortResistance[i] = 0;
								}
								else if (fMShortResistance[i] < -240.0f)
									continue;
									
					      	/*End*/
					        
					        if ((fMShortResistance[i]<=0)||fMShortResistance[i] < iMin_CC)
							{
					        	iCount++;
					        	if (20 == iCount) 
					        		TestResultInfo("CC iDoffset="+ iDoffset +", iDsen="+ iDsen+", fKcal="+ fKcal + "\r\n");
					        	if ((i+1)<=(iMaxTx))
							       {
							        	str = String.format( "Tx%02d: %.02f(kΩ),	", (i+1), fMShortResistance[i]);
							       }
							       else
							       {
							        	str = String.format( "Rx%02d: %.02f(kΩ),	", (i+1-iMaxTx), fMShortResistance[i]);
							       }
							       
							       if ((iCount)% (10)==0) {
							    	   strAdc+="\r\n"+str;
							       }
							       else {
							    	   strAdc+=str;
							       }
							      
								}
							}    
				       }
				        
					
					strRes+="\r\n";
				     strMsg+="\r\n";
				     strMsg+= strRes;
				    
				     if (iCount>0)
				     {
				    	TestResultInfo(strAdc);
				    	item.m_strMark += strAdc;
						bTmpTest = false;
						 item.txtShowSetTitle =  new ColorText("Short Circuit (Channel and Channel): CC\r\n"+ str, 0);
				     }	
				     else
				     {
				    	 item.txtShowSetTitle =  new ColorText("", 0);
				     }
					}
				frame.m_strLogText = "";
				}
		        
		        if (m_bV3TP) {
		            	// Register 0x54 is written back with the value read before the forced 1.
		            	ReCode = m_Protocol.writeReg(0x54, iTemp);
		        }
		            
		        
		    } catch (Exception ex) {
		       bTmpTest = false;
		       TestResultInfo("Get AdcData Exception:\r\n");
		    }
		    
			if (bTmpTest) {
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
				item.txtShowResult =  new ColorText("\r\n\r\n//Weak Short Test is OK.", 1 );
			} else {
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
				// Bit 0x400 of m_bTPTest is set on failure. It is OR-ed in, so earlier bits are
				// kept.
				m_bTPTest = (m_bTPTest | 0x400);
				item.txtShowResult =  new ColorText("\r\n\r\n//Weak Short Test is NG.", 6 );
			}
	   }
	      
	   @Override
		public int readWeferID(char[] rBuffer, int len){
			int ReCode;
			switchFactoryMode();
			FT_ConstData.ft_sleep(50);
	    	m_Protocol._WriteReg(0x50, 0x60);
			char[] I2C_wBuffer = {0x60};
			ReCode = m_Protocol._ReadIIC(I2C_wBuffer, 1, rBuffer, len);
			switchWorkMode();
			return ReCode;
	    }

	@Override
	public String ReadIC_ID()
	{
		// Writing 0x60 to register 0x50 and then reading 0xB registers from 0x60 builds an
		// 11-character string, one char per byte; the chip is returned to work mode before
		// returning.
		String strIC_ID = "";

		switchFactoryMode();

		final int REG_IDBASE = 0x60;

		this.m_Protocol.writeReg(0x50, REG_IDBASE);
		int iCount = 0xB;

		for (int i = 0; i < iCount; i++)
		{
			int ch_id = m_Protocol.readReg(REG_IDBASE + i); // read out
			strIC_ID = strIC_ID + (char) ch_id;
		}

		switchWorkMode();

		return strIC_ID;

	}

	protected int TestItem_CMTest(FT_Item item)
	{
		String strTemp = "";
		int ReCode = 0;
		boolean bTempResult = true;
		char[] strSwitch =
		{
			(char) 0xFF
		};
		// This 0x01 is what the finally block writes back to 0xFB if an exception is thrown before
		// 0xFB is read.
		char[] FirValue =
		{
			(char) 0x01
		};
		char[] chVaMul = new char[1];
		char[] chVkMul = new char[1];
		char[] chShift = new char[1];
		char[] txClk = new char[1];
		char[] sampleMod = new char[1];
		char[] scanvdd = new char[1];
		char[] regSerialize = new char[1];
		char[] recFrequency = new char[1];
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		 
		double dwMaxAll = 0;
		// With no valid nodes the Min check reports 10000, and the Max check reports 0.
		double dwMinAll = 10000;
		try
		{
			strTemp = "\r\n\r\n==============================Test Item: -------- CM Test" + "\r\n";
			TestResultInfo(strTemp);
			item.txtShowTitle = new ColorText(strTemp, 0);

			ReCode = m_Protocol.enterFactory();

			if (ReCode != 0)
			{
				TestResultInfo("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
				bTempResult = false;
				throw new Exception("\r\n\r\n// Failed to Enter factory Mode. Error Code: " + FT_ConstData.ErrorCode[ReCode]);
			}

			if (m_bV3TP)
			{
				// The value saved here is written back to 0x54 near the end of the try block, so a
				// thrown exception skips that write.
				ReCode = m_Protocol._ReadReg(0x54, strSwitch);// save the mapping
																// type
				if (strSwitch[0] != 0x00)
				{
					ReCode = m_Protocol._WriteReg(0x54, 0x00); // switch to
																// mutual cap
					if (ReCode != 0)
					{
						TestResultInfo("\r\nFailed to switch mapping type!\r\n ");
						bTempResult = false;
					}
				}
			}
			
			// save fir Reg
			ReCode = m_Protocol._ReadReg(0xFB, FirValue);
			if (ReCode != 0)
			{
				TestResultInfo("\r\nRead fir Reg Failed.\r\n");
				bTempResult = false;
				m_Protocol._ReadReg(0x16, regSerialize);
				m_Protocol._ReadReg(0x0A, recFrequency);
				return ReCode;
			}

			int iValue = 128;
			// ReadRXNUM, TXNUM
			char[] pByteRx = new char[80]; // buffer for read back
			char[] pByteTx = new char[80];

			// The count passed is the Rx count plus 128, and the Tx call below gets the Tx count
			// plus 128; Tx is read only if the Rx read succeeded.
			ReCode = GetCapCol(m_iRxNum + iValue, pByteRx);
			if (ReCode == 0)
			{
				ReCode = GetCapRow(m_iTxNum + iValue, pByteTx);
			}

			if (ReCode != 0)
			{
				TestResultInfo("\r\n\r\nFailed to Read Tx/Rx Cap! ");
				bTempResult = false;
				throw new Exception("\r\n\r\nFailed to Read Tx/Rx Cap!");
			}
			
			ReCode = m_Protocol._ReadReg(0x16, regSerialize); 
			ReCode = m_Protocol._ReadReg(0x0A, recFrequency); // Fre
			// Registers 0x16 and 0x0A are changed for the test; the values read just above are
			// written back in the finally block.
			ReCode = m_Protocol._WriteReg(0x16, 0x00); 

			Sleep(100);
						
			// start test cm			 
			ReCode = m_Protocol._WriteReg(0xFB, 0x00);
			Sleep(100);
			if (ReCode != 0)
			{
				TestResultInfo("Failed to write fir reg\r\n");
				bTempResult = false;
				throw new Exception("Failed to write fir reg\r\n");
			}


			if (m_Config.g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMax)
			{
				ReCode = m_Protocol._WriteReg(0x0A, 0x80);// CM Max
				Sleep(10);
				for (int i = 0; i < 3; i++)
				{	
					ReCode = GetRawData();
				}

				Sleep(10);
				ReCode = m_Protocol._ReadReg(0x22, chVaMul);
				ReCode = m_Protocol._ReadReg(0x21, chVkMul);
				ReCode = m_Protocol._ReadReg(0x23, chShift);				
				ReCode = m_Protocol._ReadReg(0x33, txClk);
				ReCode = m_Protocol._ReadReg(0x35, sampleMod);
				ReCode = m_Protocol._ReadReg(0x20, scanvdd);// ScanVdd

				if (ReCode != 0)
				{
					TestResultInfo("\r\n\r\nFailed to Read Reg! ");
					bTempResult = false;
					throw new Exception("\r\n\r\nFailed to Read Reg! ");
				}

				// Compute CM values
				double[][] dwCBCol = new double[80][80];

				double dwk1Va, dwk1Vk, dwVdd;
				int iOSR = 0;

				int[][] shiledNode = new int[80][80];
				Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						// A node value of 0 is skipped, 2 uses the Vk multiplier, and any other
						// value uses Va.
						if (m_Config.m_bInvalidNode[i][j] == 0)
						{
							shiledNode[i][j] = -1;
							continue;
						}					
				
						// For example, Tx 10 plus Rx 15 gives 25 * 0.176 = 4.4; VaMul 128 with
						// shift 1 gives 128 / 128 = 1.0; scanvdd 2 gives 7.0.
						double icf = ((double) pByteTx[i] + (double) pByteRx[j]) * 0.176;						
						dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
						dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
						dwVdd = (double) scanvdd[0] * 0.5 + 6.0;
						
						// 2 << (sampleMod + 1) equals 2^(sampleMod + 2), so txClk 3 with sampleMod
						// 0 gives 3 * 4 = 12.
						iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
												
						if (2 == m_Config.m_bInvalidNode[i][j])
						{
							double dwCare = 537 * dwk1Vk * dwVdd * iOSR;	
							// A zero multiplier, clock or Vdd would make the divisor 0, so 0.01 is
							// used to avoid an infinite result.
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBCol[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						else
						{
							double dwCare = 537 * dwk1Va * dwVdd * iOSR;	
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBCol[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						dwMaxAll = Math.max(dwMaxAll, dwCBCol[i][j]);
					}
				}

				final double[][] minHole = new double[80][80];
				final double[][] maxHole = new double[80][80];
				strTemp = "\r\n=========Check CM Max " + "\r\n";
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
				// The Max check uses 0 as the lower limit and the configured maximum as the upper
				// limit, across the full 80x80 grid.
				for (int i = 0; i < 80; i++)
					for (int j = 0; j < 80; j++)
					{
						minHole[i][j] = 0;
						maxHole[i][j] = m_Config.m_CMTest_Max[i][j];
					}

				String[] textTemp = new String[]
				{
					"\r\n"
				};
				AnalyzeInfo ainfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
				item.txtShowGetTitle = new ColorText("Max Cm:", 0);
				item.txtShowGetValue = new ColorText(String.format(" %.01f", dwMaxAll), 1);
				boolean bResult = AnalyzeTestResultMCap(dwCBCol, minHole, maxHole, m_Config.m_bInvalidNode, ainfo, textTemp, NodeRoot, false);
				if (!bResult)
				{
					bTempResult = false;
					item.txtShowGetValue.iColor = 6;
				}
				strTemp = String.format("Max Cm: %.01f\r\n", dwMaxAll);
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
			}

			if (m_Config.g_stCfg_FT5X22_BasicThreshold.CMTest_CheckMin)
			{
				ReCode = m_Protocol._WriteReg(0x0A, 0x81); // CM Min
				Sleep(10);
			 
				for (int i = 0; i < 3; i++)
				{
					ReCode = GetRawData();
				}

				Sleep(10);
				ReCode = m_Protocol._ReadReg(0x22, chVaMul);
				ReCode = m_Protocol._ReadReg(0x21, chVkMul);
				ReCode = m_Protocol._ReadReg(0x23, chShift);				
				ReCode = m_Protocol._ReadReg(0x33, txClk);
				ReCode = m_Protocol._ReadReg(0x35, sampleMod);
				ReCode = m_Protocol._ReadReg(0x20, scanvdd);// ScanVdd

				if (ReCode != 0)
				{
					TestResultInfo("\r\n\r\nFailed to Read Reg! ");
					bTempResult = false;
					throw new Exception("\r\n\r\nFailed to Read Reg! ");
				}

				// Compute CM values
				double[][] dwCBRow = new double[80][80];
				double dwk1Va, dwk1Vk, dwVdd;
				int iOSR = 0;

				int[][] shiledNode = new int[80][80];
				Vector<NodeVal> NodeRoot = new Vector<NodeVal>();
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						if (m_Config.m_bInvalidNode[i][j] == 0)
						{
							shiledNode[i][j] = -1;
							continue;
						}
						double icf = ((double) pByteTx[i] + (double) pByteRx[j]) * 0.176;
						dwk1Va = (double) chVaMul[0] / (64 * (1 << chShift[0]));
						dwk1Vk = (double) chVkMul[0] / (64 * (1 << chShift[0]));
						dwVdd = (double) scanvdd[0] * 0.5 + 6.0;
						iOSR = txClk[0] * (2 << (sampleMod[0] + 1));
						
						if (2 == m_Config.m_bInvalidNode[i][j])
						{
							double dwCare = 537 * dwk1Vk * dwVdd * iOSR;
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBRow[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}
						else
						{
							double dwCare = 537 * dwk1Va * dwVdd * iOSR;
							if (0 == dwCare)
							{
								dwCare = 0.01;
							}
							dwCBRow[i][j] = (double) m_RawData[i][j] * icf / dwCare;
						}

						dwMinAll = Math.min(dwMinAll, dwCBRow[i][j]);
					}
				}

				final double[][] minHole = new double[80][80];
				final double[][] maxHole = new double[80][80];
				strTemp = "\r\n=========Check CM Min " + "\r\n";
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;

				for (int i = 0; i < m_iTxNum; i++)
					for (int j = 0; j < m_iRxNum; j++)
					{
						// The Min check uses 20 as the upper limit and the configured minimum as
						// the lower limit, for the Tx by Rx area only.
						maxHole[i][j] = 20;
						minHole[i][j] = m_Config.m_CMTest_Min[i][j];
					}

				String[] textTemp = new String[]
				{
					"\r\n"
				};
				AnalyzeInfo ainfo = new AnalyzeInfo(m_iTxNum, m_iRxNum, true);
				item.txtShowSetTitle = new ColorText("Min Cm:", 0);
				item.txtShowSetValue = new ColorText(String.format(" %.01f", dwMinAll), 1);
				boolean bResult = AnalyzeTestResultMCap(dwCBRow, minHole, maxHole, m_Config.m_bInvalidNode, ainfo, textTemp, NodeRoot, false);
				if (!bResult)
				{
					bTempResult = false;
					item.txtShowSetValue.iColor = 6;
				}
				strTemp = String.format("Min Cm: %.01f\r\n", dwMinAll);
				TestResultInfo(strTemp);
				item.m_strMark += strTemp;
			}
			  
			if (m_bV3TP)
			{
				ReCode = m_Protocol._WriteReg(0x54, strSwitch[0]); // restore
																	// the mapping type
				if (ReCode != 0)
				{
					TestResultInfo("\r\nFailed to restore mapping type!\r\n ");
					bTempResult = false;
				}
			} 
		 
		}
		catch (Exception e)
		{
			bTempResult = false;
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			TestResultInfo(sw.toString());
		}
		finally
		{			
			ReCode = m_Protocol._WriteReg(0xFB, FirValue[0]);
			Sleep(100);
			// Returning here skips the 0x0A and 0x16 writes and leaves item.m_Result unset.
			if (ReCode != 0)
			{
				TestResultInfo("\r\nWrite fir Reg  Failed.\r\n");
				return ReCode;
			} 
			ReCode = m_Protocol._WriteReg(0x0A, recFrequency[0]);
			Sleep(10);
			
			if ((char) 0xFF != regSerialize[0])
			{
				ReCode = m_Protocol._WriteReg(0x16, regSerialize[0]);
			}
			
			Sleep(100); 
			
			if (bTempResult)
			{
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				strTemp = "\r\n//CM Test is PASS!";
				item.txtShowResult = new ColorText("\r\n//CM Test is PASS!", 1);
				TestResultInfo(strTemp);
			}
			else
			{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				// Bit 0x80 marks an item failure in the overall test flags.
				m_bTPTest |= 0x80;// item error
				strTemp = "\r\n//CM Test is NG!";
				TestResultInfo(strTemp);
				item.txtShowResult = new ColorText("\r\n//CM Test is NG!", 6);
			}
		}
		return ReCode;
	}

    /***********************************************************************
     * Function: AnalyzeTestResultMCap
     * ReturnType: boolean
     * Summery: Checks each node against its min and max limits, collects the
     *          nodes out of range and appends the formatted data to text[0]
     * Return: true  -- no node is out of range
     *         false -- at least one node is out of range
     ***********************************************************************/
    boolean AnalyzeTestResultMCap(double[][] dataAnalyzed, double[][] minHole, double[][] maxHole, int[][] invalid,
                                  AnalyzeInfo addInfo, String[] text, Vector<NodeVal> node, boolean PrintAll) {
        float EPSION = 0.00001f;
        String strTemp = "";
        String strBuffer = "";
        int ZeroNum = 0, OtherNum = 0;
        for (int iTx = 0; iTx < addInfo.iTxNum; iTx++) {
            strBuffer += String.format("Tx%02d:\t", (iTx + 1));
            for (int iRx = 0; iRx < addInfo.iRxNum; iRx++) {

                boolean bRedHat = false;

                // Code 3 prints "*" and is never range-checked.
                if (invalid[iTx][iRx] == 3) {
                    strBuffer += String.format("%5s\t", "*");
                    OtherNum++;
                } else if ((invalid[iTx][iRx] != 0) && ((addInfo.bIncludeKey) || (invalid[iTx][iRx] != 2))) {
                    if (dataAnalyzed[iTx][iRx] < EPSION) // smaller than 0.00001
                        ZeroNum += 1;

                    // With bAbsCompare, limits are compared against the absolute value, so -5 with
                    // min 3 and max 10 passes; without it, -5 fails.
                    if ((addInfo.bAbsCompare) && ((Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx]) || (Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx]))) {
                        bRedHat = true;
                        // NodeVal takes 1-based Tx and Rx indices.
                        node.add(new NodeVal(iTx + 1, iRx + 1, (double) dataAnalyzed[iTx][iRx]));
                    } else if (!addInfo.bAbsCompare && ((dataAnalyzed[iTx][iRx] < minHole[iTx][iRx]) || (dataAnalyzed[iTx][iRx] > maxHole[iTx][iRx]))) {
                        bRedHat = true;
                        node.add(new NodeVal(iTx + 1, iRx + 1, (double) dataAnalyzed[iTx][iRx]));
                    }

                    if (PrintAll) {
                        if (!bRedHat) {
                            strBuffer += String.format("%3.2f ", (double) ((dataAnalyzed[iTx][iRx])));
                        } else {
                            // store the pending string before the out-of-range value
                            text[0] += strBuffer;
                            //make the strBuffer empty
                            strBuffer = "";
                            strTemp = String.format("%3.2f ", (double) ((dataAnalyzed[iTx][iRx])));
                            text[0] += strTemp;
                        }
                    }
                } else {
                    strTemp = String.format("%5s\t", "/");
                    strBuffer += strTemp;

                    OtherNum++;
                }

            }

            //add return
            strBuffer += "\r\n";
        }
        if (!strBuffer.isEmpty())
            text[0] += strBuffer;
        // This only clears the local reference; text already appended to the caller's text[0]
        // remains.
        if (!PrintAll)
            text = null;
        // Entries the caller already put in node also make this return false.
        return node.isEmpty();        // vector is empty, return true
    }


    /**
     * Sets m_NoiseData to the RMS deviation from the average. It adds onto m_NoiseData, so that
     * must start at zero. Example: frames 10 and 14 with average 12 give sqrt((4+4)/2) = 2.
     */
    void CaculateNoiseBaseOnAve(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;
        int iSize;

        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    m_NoiseData[i][j] += (Math.abs(pTemp[i][j] - iRawDataAvr[i][j]) * Math.abs(pTemp[i][j] - iRawDataAvr[i][j]));
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                iSize = vecFrameDataBuf.size();
                // With no frames, m_NoiseData keeps its current values.
                if (iSize > 0) {
                    m_NoiseData[i][j] = (float) Math.sqrt(m_NoiseData[i][j] / iSize);
                }
            }
        }
    }

    /**
     * Keeps the larger of the existing m_NoiseData and each frame's absolute value.
     */
    void CaculateNoiseBaseOnMax(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;

        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    float diff = (Math.abs((float) pTemp[i][j]));
                    m_NoiseData[i][j] = (Math.max((float) m_NoiseData[i][j], diff));
                }
            }
        }
    }

    void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;
        // m_iTxNum and m_iRxNum must not exceed 80.
        float[][] iRawDataMax = new float[80][80];
        float[][] iRawDataMin = new float[80][80];

        for (int iRow = 0; iRow < 80; iRow++) {
            for (int iCol = 0; iCol < 80; iCol++) {
                iRawDataMin[iRow][iCol] = 65535; //max raw data
                iRawDataMax[iRow][iCol] = -100;  //min raw data
            }
        }

        // Example: frames 100, 104 and 98 give 104 - 98 = 6. With no frames the sentinels give
        // -100 - 65535 = -65635.
        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    iRawDataMax[i][j] = Math.max(pTemp[i][j], iRawDataMax[i][j]);
                    iRawDataMin[i][j] = Math.min(pTemp[i][j], iRawDataMin[i][j]);
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                m_NoiseData[i][j] = (iRawDataMax[i][j] - iRawDataMin[i][j]);
            }
        }
    }

    /**
     * Noise is the largest jump between consecutive frames. Example: frames 100, 104 and 98 give
     * max(4, 6) = 6. Fewer than two frames give 0.
     */
    void CaculateNoiseNegAndMinRawdata(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp, pTemp1;
        int[][] iRawDataMax = new int[80][80];

        for (int n = 0; n < vecFrameDataBuf.size() - 1; n++) {
            pTemp = vecFrameDataBuf.elementAt(n);
            pTemp1 = vecFrameDataBuf.elementAt(n + 1);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    if (iRawDataMax[i][j] < Math.abs(pTemp[i][j] - pTemp1[i][j])) {
                        iRawDataMax[i][j] = Math.abs(pTemp[i][j] - pTemp1[i][j]);
                    }
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                m_NoiseData[i][j] = iRawDataMax[i][j];
            }
        }
    }
}
