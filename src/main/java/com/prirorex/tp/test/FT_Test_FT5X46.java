package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;
import fts.jni.bridge.FT_Comm_FT5x46;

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
    protected boolean                   m_bV3TP                         = false;

    int                                 m_iNormalizeType                = 0;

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
        char ucState = 0;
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

}
