/*
 * Runs a touch-panel production test for one controller family over I2C. initDevice opens the bus;
 * initTestItems turns the config's per-item flags into m_itemList; startTestTP then checks the
 * configured IC type, switches to factory mode and caches the Tx/Rx/key counts. It runs each
 * listed item in order and returns a status built in m_bTPTest. The check methods share the cached
 * counts, the firmware and factory-ID values read at the start, and m_Config's thresholds and
 * invalid-node map. Each one that fails ORs its own bit into m_bTPTest, so a nonzero result
 * records which checks failed.
 */
package com.prirorex.tp.test;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT8736;

public class FT_Test_FT8736 extends FT_Test
{
    /**
     * Sets up the config and protocol objects for this IC, which every other method reads through
     * m_Config and m_Protocol.
     */
    public FT_Test_FT8736()
    {
        m_Config = new FT_Config_FT8736();
        m_Protocol = new FT_Comm_FT8736();
    }

    /**
     * The interface and index must be set before openDevice, and the slave address and read/write
     * byte only after it succeeds. The address is shifted right one bit, so 0x70 becomes 0x38. If
     * the open fails it returns false and leaves the slave address unset.
     */
    @Override
    public boolean initDevice(int iIICInterface, int iIICIndex,
            int iSlaveAddr, int i2c_rw_byte)
    {
        m_Protocol.setI2CInterface(iIICInterface);
        m_Protocol.setI2CIndex(iIICIndex);
        boolean bOpen = m_Protocol.openDevice();
        if (bOpen)
        {
            m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
            m_Protocol.SetI2CRWByte(i2c_rw_byte);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when every item passes, -6 on an IC type mismatch, and -1 when no items are
     * listed. Otherwise it returns the OR of the failure bits set by the item methods, for example
     * 0x20 | 0x80 = 0xA0 when the Factory ID and RawData checks fail.
     */
    @Override
    public int startTestTP() throws Exception
    {
        clearTestResult();

        m_Protocol.setTestFlag(1);

        // Both registers are read before the factory-mode switch. FW_Version_Test and
        // Factory_ID_Test only compare these cached values and never read them again.
        m_fwVer = m_Protocol.readReg(166);

        m_Vid = m_Protocol.readReg(168);

        // Only the high nibble of the configured IC_Type is compared. For example, 0xE3 & 0xF0 =
        // 0xE0 passes, while 0xD3 gives 0xD0 and returns -6 before any mode switch or test item.
        if (224 != (m_Config.m_Interface.IC_Type & 0xF0))
        {
            m_bTPTest = -6;

            TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = "
                    + m_Config.m_Interface.strICType);
            
            TestResultInfo("\r\n\r\n//ALL TEST NG");

            return m_bTPTest;
        }

        switchFactoryMode();

        // These counts are read after entering factory mode and are cached for the rest of the
        // run. Every grid check uses them to decide which cells to judge, and Channel_Num_Test
        // compares them with the config.
        m_iTxNum = m_Protocol.getTxNum();

        m_iRxNum = m_Protocol.getRxNum();

        m_iKeyNum = m_Protocol.getKeyNum();

        m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);

        m_Protocol.SetKeyNum(m_iKeyNum);

        // Starts at 0 so that each failing item can OR in its own bit. An empty item list is set
        // to -1, so it is reported as NG even though no item ran.
        m_bTPTest = 0;
        if (0 == m_itemList.size())
        {
        	m_bTPTest = -1;
        }
        for (int i = 0; i < m_itemList.size(); i++)
        {
            FT_Item item = m_itemList.get(i);

            // Only the low byte selects the check. The cases use the same numbers that
            // initTestItems uses as m_bTestItem indexes; an item whose code has no case runs no
            // check.
            switch (item.m_iItemCode & 0xFF)
            {
                case 3:
                    Factory_ID_Test(item);
                    break;
                case 4:
                    Project_Code_Test(item);
                    break;
                case 5:
                    FW_Version_Test(item);
                    break;
                case 7:
                    Rawdata_Test(item);
                    break;
                case 8:
                    Channel_Num_Test(item);
                    break;
                case 19:
                    LCD_Noise_Test(item);
                    break;
                case 12:
                    CB_Test(item);
                    break;
            }
            // Called once after every item, including items that matched no case.
            SendMessage(0);
        }

        // The log is written before the summary line. Work mode and the test flag are restored
        // only after it, on this normal path.
        writeLog();

        if (0 == m_bTPTest)
        {
            TestResultInfo("\r\n\r\n//ALL TEST PASS");
        }
        else
        {
            TestResultInfo("\r\n\r\n//ALL TEST NG");
        }
        switchWorkMode();

        m_Protocol.setTestFlag(0);

        return m_bTPTest;
    }

	/**
	 * Items are appended in a fixed index order, and that order is the order startTestTP runs
	 * them. The RawData and Noise items get one frame here; CB_Test and LCD_Noise_Test add their
	 * own frame when they run.
	 */
	@Override
	protected void initTestItems() 
	{
		int iICCode = m_Config.m_Interface.IC_Type;
		
		if (m_Config.m_bTestItem[3])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 3), "Factory ID Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[4])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 4), "Project Code Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[5])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 5), "FW Version Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[6])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 6), "IC Version Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[7])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem, 7),"Rawdata Test",0);
			
			//添加到测试项列表中
			item.m_FrameList.add(new FT_Frame(7, "RawData Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[8])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 8), "Channel Num Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[11])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 11),"Noise Test", 0);
			
			//添加到测试项列表中
			item.m_FrameList.add(new FT_Frame(11, "Noise Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[12])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 12), "CB Test", 0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[14])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 14), "Short CirCuit Test",	0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
		
		if (m_Config.m_bTestItem[19])
		{
			//初始化测试项
			FT_Item item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 19),"LCD Noise Test",0);
			
			//添加到测试项列表中
			m_itemList.add(item);
		}
	}
	
    /**
     * Compares m_Vid, read from register 168 at the start of startTestTP, with the configured
     * factory ID. A mismatch colours the read value with code 6, the same code used for the NG
     * line, and sets bit 0x20.
     */
    protected void Factory_ID_Test(FT_Item item)
    {
        boolean bTempTest = true;
        
        item.m_strMark = "";
        
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        
        String strTemp = "\r\n\r\n==============================Test Item: -----  Factory ID Test \r\n\r\n";
        
        TestResultInfo(strTemp);
        
        item.txtShowTitle = new ColorText(strTemp, 0);
        
        // The two %02x placeholders print lowercase hex padded to two digits, so a value of 10
        // prints as 0x0a.
        strTemp = "//" + "Factory ID of IC Firmware: " + "0x" + "%02x, Set Factory ID Number: " + "0x%02x";

        strTemp = String.format(strTemp, m_Vid, m_Config.g_stCfg_FT8736_BasicThreshold.Factory_ID_Number);

        TestResultInfo(strTemp);

        item.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:", 0);

        item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_Vid), 1);

        item.txtShowSetTitle = new ColorText("Set Factory ID Number:", 0);

        item.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT8736_BasicThreshold.Factory_ID_Number), 1);
        if (m_Vid != m_Config.g_stCfg_FT8736_BasicThreshold.Factory_ID_Number)
        {
            bTempTest = false;
            item.txtShowGetValue.iColor = 6;
        }
        if (bTempTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            strTemp = "\r\n\r\n//Factory ID Test is PASS!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is PASS!"
                    , 1);
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x20;
            strTemp = "\r\n\r\n//Factory ID Test is NG!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!"
                    , 6);
        }
    }

    /**
     * Enters factory mode and writes 32 to register 23. It then sends command byte 0x81 and reads
     * 32 characters back as the project code. A mismatch sets bit 0x40.
     */
    protected void Project_Code_Test(FT_Item item)
    {
        boolean bTmpTest = true;
        item.m_strMark = "";
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

        String strTemp = "\r\n\r\n==============================Test Item: -----  Project Code Test \r\n\r\n";

        TestResultInfo(strTemp);
        item.txtShowTitle = new ColorText(strTemp, 0);

        m_Protocol.enterFactory();

        m_Protocol.writeReg(23, 32);

        char[] I2C_wBuffer = new char[1];
        char[] buffer = new char[32];
        I2C_wBuffer[0] = '\u0081';

        m_Protocol.readIIC(I2C_wBuffer, 1, buffer, 32);

        // trim() strips leading and trailing characters up to U+0020, which includes any NUL
        // padding in the 32-character buffer. The comparison with the configured code ignores
        // case, so "ab12" matches "AB12".
        String strCode = String.valueOf(buffer);
        strCode = strCode.trim();

        strTemp = "\r\nProject Code from Firmware:\t" + strCode;

        TestResultInfo(strTemp);

        strTemp = "\r\nProject Code from Setting:\t"+ m_Config.g_stCfg_FT8736_BasicThreshold.Project_Code;

        TestResultInfo(strTemp);

        item.txtShowGetTitle = new ColorText("Project Code from Firmware:", 0);

        item.txtShowGetValue = new ColorText(strCode, 1);

        item.txtShowSetTitle = new ColorText("Project Code from Setting:", 0);

        item.txtShowSetValue = new ColorText(m_Config.g_stCfg_FT8736_BasicThreshold.Project_Code, 1);

        if ((!strCode.equalsIgnoreCase(m_Config.g_stCfg_FT8736_BasicThreshold.Project_Code)) )
        {
            bTmpTest = false;
            item.txtShowGetValue.iColor = 6;
        }

        if (bTmpTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            strTemp = "\r\n\r\n//Project Code Test is PASS!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Project Code Test is PASS!"
                    , 1);
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x40;
            strTemp = "\r\n\r\n//Project Code Test is NG!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Project Code Test is NG!"
                    , 6);
        }
    }

    /**
     * Compares m_fwVer, read from register 166 before factory mode was entered, with FW_VER_VALUE.
     * A mismatch sets bit 0x10.
     */
    protected void FW_Version_Test(FT_Item item)
    {
        boolean bTempTest = true;
        item.m_strMark = "";
        item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
        String strTemp = "\r\n\r\n==============================Test Item: -------- FW Version Test \r\n";

        TestResultInfo(strTemp);
        item.txtShowTitle = new ColorText(strTemp, 0);

        strTemp = "\r\nMain Version of IC Firmware:"+ "0x%02x" +
                ", Set Main Version: "+ "0x%02x" + " ";

        strTemp = String.format(strTemp, m_fwVer, m_Config.g_stCfg_FT8736_BasicThreshold.FW_VER_VALUE);

        TestResultInfo(strTemp);

        item.txtShowGetTitle = new ColorText("Get FW Version:", 0);

        item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer), 1);

        item.txtShowSetTitle = new ColorText("Set FW Version:", 0);

        item.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT8736_BasicThreshold.FW_VER_VALUE), 1);

        if (m_fwVer != m_Config.g_stCfg_FT8736_BasicThreshold.FW_VER_VALUE)
        {
            bTempTest = false;
            item.txtShowGetValue.iColor = 6;
        }

        if (bTempTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            strTemp = "\r\n\r\n//Firmware Version Test is PASS!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is PASS!"
                    , 1);

        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x10;
            strTemp = "\r\n\r\n//Firmware Version Test is NG!";
            TestResultInfo(strTemp);
            item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!"
                    , 6);
        }

    }
    
    /**
     * Reads one raw-data grid and checks each valid cell against the fixed bounds RawDataTest_Min
     * and RawDataTest_Max. Any cell out of range sets bit 0x80.
     */
    protected void Rawdata_Test(FT_Item item)
	{
    	boolean bTempTest = true;

		int max_value,min_value;
		
		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");

		// The grid size comes from the protocol's row and column queries, not from the cached
		// m_iTxNum and m_iRxNum, so the grid can have more rows than the Tx count.
		int iTXNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);

		int iRXNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		
		item.iRowNum = iTXNum;
		
		item.iColNum = iRXNum;
		
		item.tableLable = "RawData";
		
		int [][] rawData = new int[iTXNum][iRXNum];
		
		max_value = m_Config.g_stCfg_FT8736_BasicThreshold.RawDataTest_Max;
		min_value = m_Config.g_stCfg_FT8736_BasicThreshold.RawDataTest_Min;
		
		int iSize = item.m_FrameList.size();
		for(int n = 0;n < iSize; ++n)
		{
			FT_Frame frame = item.m_FrameList.get(n);
			
			// Each call fills the same array, so only the values from the third read are judged.
			for (int i=0; i<3; i++)
			{
				m_Protocol.getRawData(rawData);
			}
					
			TestResultInfo("\r\n\r\n========= Out of Threshold in RawData Test: Rawdata Test Min = "+ m_Config.g_stCfg_FT8736_BasicThreshold.RawDataTest_Min
					+ ",Rawdata Test Max = "+ m_Config.g_stCfg_FT8736_BasicThreshold.RawDataTest_Max +"\r\n\r\n");
	
			String strLogText = "";
			String strMark = "";
			String strErrPoint = "\r\n";
			for (int i = 0; i < iTXNum; i++)
			{
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < iRXNum; j++)
				{
					item.m_ColorData[i][j] = new ColorText((rawData[i][j] + ""),0);
					// A node marked 0 in the invalid-node map is shown as "/" and never compared
					// with the bounds.
					if(m_Config.m_bInvalidNode[i][j] == 0)
					{
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");

						item.m_ColorData[i][j].strText ="/";
					}
					else if(i<m_iTxNum || j<m_iKeyNum)
					{
						// This branch runs for cells in a Tx row or in the first m_iKeyNum columns
						// of a later row. For example, with m_iTxNum 18 and m_iKeyNum 3, row index
						// 18 is checked only in columns 0 to 2. The remaining cells of that row
						// keep their value in m_ColorData but are neither logged nor checked.
						strLogText += rawData[i][j] + ", ";
						strMark += String.format("%5d ", rawData[i][j]);
						if(rawData[i][j] > max_value ||rawData[i][j] < min_value)
						{
							bTempTest = false;
							// Points are reported 1-based, so rawData[2][4] prints as point(3, 5
							// ).
							strErrPoint += String.format("point(%d, %d ): %d \r\n", i + 1, j + 1, rawData[i][j]);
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
		}
		
		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!");			
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n\r\n//RawData Test is NG!");
		}		
	}

	/**
	 * Passes only if all three cached counts match the configuration. For example, a device with
	 * Tx 18, Rx 32 and 0 keys fails against a config of 18, 32 and 3 keys, which sets bit 1.
	 */
	protected void Channel_Num_Test(FT_Item item)
	{
		boolean bTempTest = true;

		item.m_strMark = "";

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		
		String strTemp = "\r\n\r\n==============================Test Item: -------- Channel Num Test ";
		
		TestResultInfo(strTemp);

		item.txtShowTitle = new ColorText(strTemp, 0);
		
		strTemp = "Get channels: (" + "Tx: " + "%d,"+" Rx: " +
				"%d,"+" keyNum: " + "%d), " + "Set channels: (" +
				"Tx: " + "%d,"+" Rx: " + "%d,"+" keyNum:" +
				" %d)";
		
		strTemp = String.format(strTemp, m_iTxNum, m_iRxNum, m_iKeyNum, m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelX, 
				 m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelY,  m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_KeyNum);
		
		TestResultInfo(strTemp);

		item.txtShowGetTitle = new ColorText("Get channels:", 0);

		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d, keyNum: %d)", m_iTxNum, m_iRxNum, m_iKeyNum), 1);

		item.txtShowSetTitle = new ColorText("Set channels:", 0);

		item.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d, keyNum: %d)", m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelX, 
				  m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelY,  m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_KeyNum), 1);

		if ((m_iTxNum != m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelX)
				|| (m_iRxNum != m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_ChannelY)
				|| m_iKeyNum != m_Config.g_stCfg_FT8736_BasicThreshold.ChannelNumTest_KeyNum)
		{
			bTempTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTemp = "\r\n\r\n//Channel Num Test is PASS!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is PASS!", 1);
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 1;
			strTemp = "\r\n\r\n//Channel Num Test is NG!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}

	/**
	 * Reads one CB grid through GetCiCb. Tx rows are checked against CBTest_Min and CBTest_Max,
	 * and later rows against the Vkey bounds. A fresh frame is added to the item on each call, and
	 * any failure sets bit 4.
	 */
	protected void CB_Test(FT_Item item)
	{
		boolean bTempTest  = true;

		int max_value = 0,min_value = 0;

		int[][] CB_Data;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- CB Test\r\n");
		
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);

		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

		CB_Data = new int[iTxNum][iRxNum];
		
		FT_Frame frame = new FT_Frame(12, "CB Test", FT_Frame.FRAME_TYPE.DEFAULT, 1);
		
		item.m_FrameList.add(frame);

		m_Protocol.GetCiCb(CB_Data);

		TestResultInfo("\r\n\r\n========= Out of Threshold in CB Test: CB Test Min = "+ m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Min
				+ ",CB Test Max = "+ m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Max +"\r\n\r\n");

		String strLogText = "";
		String strMark = "";
		String strErrPoint = "\r\n";
		
		item.iRowNum = iTxNum;
		
		item.iColNum = m_iRxNum;
		
		item.tableLable = "CBData";
		
		// Columns run up to the cached m_iRxNum rather than the iRxNum computed above, so CB_Data
		// and m_ColorData need at least m_iRxNum columns.
		for (int i = 0; i < iTxNum; i++)
		{
			strLogText += "\r\n";
			strMark += "\r\n";
			for (int j = 0; j < m_iRxNum; j++)
			{
				item.m_ColorData[i][j] = new ColorText((CB_Data[i][j] + ""),0);
				
				// Key rows (from index m_iTxNum on) are logged and checked only with CBTest_VKey_Check set.
				if(m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_VKey_Check || i < m_iTxNum)
				{
					// Unlike RawData, an invalid node here only changes the displayed text; it
					// adds nothing to the log or mark strings.
					if(m_Config.m_bInvalidNode[i][j] == 0)
					{
						item.m_ColorData[i][j].strText ="/";
					}
					else if(i < m_iTxNum || j < m_iKeyNum)
					{
						strLogText += CB_Data[i][j] + ", ";
						strMark += String.format("%5d ", CB_Data[i][j]);
						// Limits are reset per cell so the Vkey limits below apply only to rows
						// from index m_iTxNum on.
						max_value = m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Max;
						min_value = m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Min;
						
						if(i>=m_iTxNum)
						{
							max_value = m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Max_Vkey;
							min_value = m_Config.g_stCfg_FT8736_BasicThreshold.CBTest_Min_Vkey;
						}
						
						// For example, with CBTest_Min 0 and CBTest_Max 500, a Tx-row value of 620
						// at [2][4] fails and is reported as Point(3, 5 ).
						if(CB_Data[i][j] > max_value|| CB_Data[i][j] < min_value)
						{
							bTempTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d \r\n", i + 1, j+1, CB_Data[i][j]);
							item.m_ColorData[i][j].iColor = 6;
						}
					}
				}
			}
		}

		frame.m_strLogText = strLogText;
		frame.m_iLine = m_iTxNum;
		frame.m_iColumn = m_iRxNum;
		
		TestResultInfo(strMark);
		TestResultInfo(strErrPoint);

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//CB Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//CB Test is NG!");
		}
	}

    /**
     * Steps through registers 6, 18 and 17 to collect a noise grid, then derives an upper bound
     * from register 128 read in work mode. Each failed step reports NG, sets bit 0x100000 and
     * returns at once.
     */
    protected void LCD_Noise_Test(FT_Item item)
    {
        boolean bTempTest = true;
        int ReCode;
        int regData;
        TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");

        FT_Frame frame = new FT_Frame(19, "LCD Nosie Test"
                , FT_Frame.FRAME_TYPE.DEFAULT, 1);
        item.m_FrameList.add(frame);

        // Writes register 6 and waits 10 ms before reading it back. Any read-back other than 0x01
        // ends the test.
        m_Protocol._WriteReg(6, 0x01);  //switch to mac read mode
        Sleep(10);
        int ReCode1 = m_Protocol.readReg(6);  //check mac read mode
        if(ReCode1 != 0x01)
        {
            TestResultInfo("\r\nSwitch Mode Failed!\r\n");
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
            return;
        }

		// The configured frame count is divided by 4 using integer division, so 200 becomes 50 and
		// 203 also becomes 50.
		ReCode = m_Protocol._WriteReg(18, m_Config.g_stCfg_FT8736_BasicThreshold.LCD_NoiseTest_FrameNum / 4);
        if (ReCode != 0) {
            TestResultInfo("\r\nWrite Reg Failed!\r\n");
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
            return;
        }

        m_Protocol._WriteReg(17, 0x01);  //enable mac auto mode

        // Each pass reads register 0 and sleeps 200 ms. When bit 7 is clear the data is ready and
        // the loop exits; otherwise it sleeps another 100 ms. After 30 passes, about 9 s, it
        // clears register 17 and fails with Time Over.
        for (int i = 0; i < 30; i++)
        {
            int DateReady = m_Protocol.readReg(0);
            Sleep(200);
            if ((DateReady >> 7) == 0)
            {
                break;
            }
            Sleep(100);

            if (i == 29)
            {
                ReCode = m_Protocol._WriteReg(17, 0x00);
                if (ReCode != 0)
                {
                    TestResultInfo("\r\nRestore Failed!\r\n");
                    item.m_Result = FT_Item.RESULT_TYPE.NG;
                    m_bTPTest |= 0x100000;
                    TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
                    return;
                }

                TestResultInfo("\r\nTime Over!\r\n");
                item.m_Result = FT_Item.RESULT_TYPE.NG;
                m_bTPTest |= 0x100000;
                TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
                return;
            }
        }

		int iTXNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRXNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int m_RawData[][] = new int[iTXNum][iRXNum];

        ReadBytesByKey(iTXNum, iRXNum, m_RawData);

        // Register 17 is cleared only after the grid has been read into m_RawData.
        ReCode = m_Protocol.writeReg(17, 0x00);
        if (ReCode != 0)
        {
            TestResultInfo("\r\nRestore Failed!\r\n");
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
            return;
        }

        // Register 19 is the divisor for mode 1 and is clamped to at least 1, so a read of 0 or
        // less cannot cause a division by zero.
        regData = m_Protocol.readReg(19);
        if (regData <= 0)
        {
            regData = 1;
        }

        ReCode = m_Protocol.writeReg(6, 0x00);
        if (ReCode != 0)
        {
            TestResultInfo("\r\nWrite Reg Failed!\r\n");
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
            return;
        }

		// Mode 0 keeps the raw values. Mode 1 stores sqrt(raw / regData), so raw 400 with regData
		// 4 gives 10.0. Any other mode leaves every cell at 0.0.
		float LCD_Noise[][] = new float[iTXNum][iRXNum];
		if (m_Config.g_stCfg_FT8736_BasicThreshold.LCDNoiseTest_NoiseMode == 0)
		{
			for (int i = 0; i < iTXNum; i++)
			{
				for (int j = 0; j < iRXNum; j++)
				{
					LCD_Noise[i][j] = m_RawData[i][j];
				}
			}
		}
        if (m_Config.g_stCfg_FT8736_BasicThreshold.LCDNoiseTest_NoiseMode == 1)
        {
            for (int i = 0; i < iTXNum; i++)
            {
                for (int j = 0; j < iRXNum; j++)
                {
                    LCD_Noise[i][j] = (float)Math.sqrt(1.0f * m_RawData[i][j] / regData);
                }
            }
        }
       
        // Register 128 is read in work mode, with a 100 ms settle time. Factory mode is then
        // re-entered with a 500 ms wait before the bounds are applied.
        m_Protocol.enterWork();
        Sleep(100);	
        int chNoiseValue = m_Protocol.readReg(128);
        m_Protocol.enterFactory();
        Sleep(500);
        
        int max_value = 0;
        int min_value = 0;
        String strLogText = "";
        String strMark = "";
        String strErrPoint = "\r\n";
        
        item.iRowNum = iTXNum;
        
        item.iColNum = iRXNum;
        
        item.tableLable = "LCDNoise";
        
        // The bound uses integer arithmetic, with the division done last. For example, Coefficient
        // 50 and chNoiseValue 20 give 50 * 20 * 32 / 100 = 320. The lower bound stays at 0.
        max_value = m_Config.g_stCfg_FT8736_BasicThreshold.LCDNoiseTest_Coefficient * chNoiseValue * 32 / 100;
        
        for (int i = 0; i < iTXNum; i++)
        {
			strLogText += "\r\n";
			strMark += "\r\n";
			for (int j = 0; j < iRXNum; j++)
			{
				// The cell text uses two decimal places, but the mark string below uses %5f, which
				// prints six, so 10.0 appears there as 10.000000.
				item.m_ColorData[i][j] = new ColorText(String.format("%.2f ", LCD_Noise[i][j]), 0);
				
				if(m_Config.m_bInvalidNode[i][j] == 0)
				{
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");

					item.m_ColorData[i][j].strText ="/";
				}
				else if(i<m_iTxNum || j<m_iKeyNum)
				{
					strLogText += LCD_Noise[i][j] + ", ";
					strMark += String.format("%5f ", LCD_Noise[i][j]);
					if(LCD_Noise[i][j] > max_value|| LCD_Noise[i][j] < min_value)
					{
						bTempTest = false;
						strErrPoint += String.format("Point(%d, %d ): %5f \r\n", i + 1, j + 1, LCD_Noise[i][j]);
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
        
        if (bTempTest)
        {
            item.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//LCD Noise Test is PASS!");
        }
        else
        {
            item.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
        }

        // Register 6 is written back to 0 once more after the work/factory round trip. This write
        // runs only when the grid has been judged.
        m_Protocol.writeReg(6, 0x00);

    }
}
