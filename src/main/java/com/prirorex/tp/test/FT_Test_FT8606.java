/*
 * Runs a configurable sequence of pass/fail checks against an FT8606 controller over I2C, using
 * the FT_Comm_FT8606 protocol object paired with FT_Config_FT8606 limits. initDevice must succeed
 * before anything else, because it opens the bus and sets the slave address. initTestItems turns
 * the config flags into an ordered item list. startTestTP reads version and ID registers and
 * checks the IC type, then switches to factory mode and caches channel counts in shared fields. It
 * then dispatches each item to a test that fills display text and colored cell data and ORs its
 * own failure bit into m_bTPTest.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT8606;
import fts.jni.bridge.FT_ConstData;

import java.util.Vector;

public class FT_Test_FT8606 extends FT_Test
{
    /**
     * Log tag used only when closing the device throws in releaseDevice.
     */
    String TAG= "8606";
	/**
	 * Binds this tester to the FT8606 config and protocol objects; every later register or I2C
	 * call goes through m_Protocol.
	 */
	public FT_Test_FT8606()
	{
		m_Config = new FT_Config_FT8606();
		m_Protocol = new FT_Comm_FT8606();
	}

	/**
	 * Opens the bus first and configures the slave address and read/write byte only when the open
	 * succeeded, so a failed open leaves the protocol settings untouched and returns false.
	 */
	@Override
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte)
	{
		boolean bOpen = false;
		m_Protocol.setI2CInterface(iIICInterface);
		m_Protocol.setI2CIndex(iIICIndex);
		bOpen = m_Protocol.openDevice();

		if (bOpen)
		{
			// The given address is halved before use, e.g. 0x70 becomes 0x38.
			m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
			m_Protocol.SetI2CRWByte(i2c_rw_byte);
			return true;
		}
		else
			return false;
	}

	@Override
	public void releaseDevice()
	{
		// Returns the device to work mode while the bus is still open; an exception from closing
		// is only logged, not rethrown.
		switchWorkMode();
		try {
			m_Protocol.closeDevice();
		}catch (Exception e){
			Log.d( TAG,"releaseDevice");
		}

	}

	/**
	 * The order of the checks below sets the run order in startTestTP, and each item code carries
	 * its m_bTestItem index so startTestTP can switch on code & 0xFF.
	 */
	@Override
	protected void initTestItems()
	{
		FT_Item testItem;
		int iICCode = m_Config.m_Interface.IC_Type;
		
		// The download item is added only when downloading is enabled and the run mode is 1 or 2;
		// startTestTP takes no action for it.
		if(m_bEnableDownload && (1 == m_Config.m_iRun_Mode || 2 == m_Config.m_iRun_Mode))
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.CfgItem, 1), "Download Test", 0);
			m_itemList.add(testItem);				
		}
		
		if (m_Config.m_bTestItem[3]) // Factory ID Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 3), "Factory ID Test", 0);
			m_itemList.add(testItem);
		}

		if (m_Config.m_bTestItem[4]) // Project Code Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 4), "Project Code Test", 0);
			m_itemList.add(testItem);
		}

		if (m_Config.m_bTestItem[5]) // FW Version Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 5), "FW Version Test", 0);
			m_itemList.add(testItem);
		}

		if (m_Config.m_bTestItem[8]) // Channel Number Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 8), "Channel Number Test", 0);
			m_itemList.add(testItem);
		}
	
		if (m_Config.m_bTestItem[13]) // CB Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 13), "CB Test", 0);
			m_itemList.add(testItem);
		}

		if (m_Config.m_bTestItem[7]) // RawData Test
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 7), "RawData Test", 0);
			// Only RawData gets its frame here; CB and LCD Noise add their own frame each time
			// they run.
			testItem.m_FrameList.add(new FT_Frame(7, "RawData Test", FT_Frame.FRAME_TYPE.DEFAULT, 1));
			m_itemList.add(testItem);
		}

		if (m_Config.m_bTestItem[25]) // LCDNoiseTest
		{
			testItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 25), "LCD Noise Test", 0);
			m_itemList.add(testItem);
		}
	}

	/**
	 * Returns 0 when every item passed, -1 when no items were configured, -6 on an IC type
	 * mismatch, otherwise the OR of the failure bits set by the individual tests.
	 */
	@Override
	public int startTestTP() throws Exception
	{
		long time0, time1 = 0, time2, time3;
		FT_Item testItem = null;

		clearTestResult();

		m_Protocol.setTestFlag(1);

		// Version and vendor ID are read before the IC type check and the factory-mode switch, and
		// the FW Version and Factory ID tests compare against these cached values.
		m_fwVer = m_Protocol.readReg(0xA6);
		m_Vid = m_Protocol.readReg(0xA8);

		// Only the high nibble is checked: 0x91 & 0xf0 = 0x90 passes, 0x81 & 0xf0 = 0x80 fails.
		if ((m_Config.m_Interface.IC_Type & 0xf0) != 0x90)
		{
			m_bTPTest = -6;
			TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = " + m_Config.m_Interface.strICType);
			TestResultInfo("\r\n\r\n//ALL TEST NG");

			return m_bTPTest;
		}

		switchFactoryMode();
		
		// These counts are stored in fields shared by the tests, which use them for loop bounds,
		// key-row handling and frame sizes, so they must be read after factory mode is entered.
		m_iTxNum = m_Protocol.getTxNum();
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);	
		
		m_bTPTest = 0;
		// An empty item list sets -1 so the summary below reports NG even though no test ran.
		if(m_itemList.size() == 0) m_bTPTest = -1;
		time0= System.currentTimeMillis();
		for (int i = 0; i < m_itemList.size(); i++)
		{
			testItem = m_itemList.get(i);
			// The low byte of the item code is the m_bTestItem index assigned in initTestItems.
			switch (testItem.m_iItemCode & 0xFF)
			{
			case 1:// Download Test					
				break;

			case 3: // Factory ID Test
				FactoryID_Test(testItem);
				break;

			case 4: // Project Code Test
				Project_Code_Test(testItem);
				break;

			case 5: // FW Version Test
				FW_Version_Test(testItem);
				break;

			case 8: // Channel Number Test
				ChannelNumber_Test(testItem);
				break;
				
			case 13: // CB Test
				time3= System.currentTimeMillis();
				 CB_Test(testItem);
				time1= System.currentTimeMillis();
				// time1 is set here and then used by the RawData case, which follows CB in list
				// order; if CB is not configured, time1 stays 0.
				Log.e("TAG","time1 = " + (time1-time0) + ", time3 = " + (time1-time3));
				break;

			case 7: // RawData Test
				Rawdata_Test(testItem);
				time2= System.currentTimeMillis();
				Log.e("TAG","time2 = " + (time2-time1));
				break;

			case 25: // LCDNoise Test
				LCDNoise_Test(testItem);
				break;

			default:

				break;
			}

			// Notifies once after each item, whatever its outcome.
			SendMessage(0);
		}

		writeLog();

		if (0 == m_bTPTest)
		{
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		}
		else
		{
			TestResultInfo("\r\n\r\n//ALL TEST NG");
		}

		// Work mode is restored and the test flag cleared only on this path, after the summary
		// line has been written.
		switchWorkMode();
		m_Protocol.setTestFlag(0);

		return m_bTPTest;
	}

	/**
	 * Compares the firmware version cached in startTestTP with FW_VER_VALUE; on a mismatch it
	 * colors the read value with code 6 and sets bit 0x10.
	 */
	protected void FW_Version_Test(FT_Item testItem)
	{
		testItem.m_strMark = "";
		testItem.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- FW Version Test \r\n\r\n");
		testItem.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  FW Version Test \r\n\r\n", 0);
	
		boolean bTmpTest = true;

		TestResultInfo(String.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x", 
			m_fwVer, m_Config.g_stCfg_FT8606_BasicThreshold.FW_VER_VALUE));
				
		testItem.txtShowGetTitle = new ColorText("Get FW Version:", 0);
		testItem.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer), 1);
		testItem.txtShowSetTitle = new ColorText("Set FW Version:", 0);
		testItem.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT8606_BasicThreshold.FW_VER_VALUE), 1);

		if (m_fwVer != m_Config.g_stCfg_FT8606_BasicThreshold.FW_VER_VALUE)
		{
			bTmpTest = false;
			testItem.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is PASS!", 1);
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x10;
			TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
		}
	}

	/**
	 * Compares the vendor ID cached from register 0xA8 with Factory_ID_Number; on a mismatch it
	 * sets bit 0x20.
	 */
	protected void FactoryID_Test(FT_Item testItem)
	{
		testItem.m_strMark = "";
		testItem.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Factory ID Test \r\n\r\n");
		testItem.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  Factory ID Test \r\n\r\n", 0);
	
		boolean bTmpTest = true;

		TestResultInfo(String.format("//Factory ID of IC Firmware: 0x%02x, Set Factory ID Number: 0x%02x", 
			m_Vid, m_Config.g_stCfg_FT8606_BasicThreshold.Factory_ID_Number));
			
		testItem.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:", 0);
		testItem.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_Vid), 1);

		testItem.txtShowSetTitle = new ColorText("Set Factory ID Number:", 0);
		testItem.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT8606_BasicThreshold.Factory_ID_Number), 1);
		
		if (m_Vid != m_Config.g_stCfg_FT8606_BasicThreshold.Factory_ID_Number)
		{
			bTmpTest = false;
			testItem.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Factory ID Test is PASS!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test Test is PASS!", 1);
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x20;
			TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!", 6);
		}
	}

	/**
	 * Reads the project code directly from the device rather than from a cached value, and sets
	 * bit 0x40 on a mismatch.
	 */
	protected void Project_Code_Test(FT_Item testItem)
	{
		testItem.m_strMark = "";
		testItem.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		TestResultInfo("\r\n\r\n==============================Test Item: -----  Project Code Test \r\n\r\n");
		testItem.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  Project Code Test \r\n\r\n", 0);
	
		boolean bTmpTest = true;
		int ReCode;
		
		ReCode = m_Protocol.enterFactory();
				
		m_Protocol.writeReg(0x17, 0x20);

		char I2C_wBuffer[] = new char[1];
		I2C_wBuffer[0] = 0x81;
			
		char buffer[] = new char[32];
		
		// Sends the single command byte 0x81 and reads 32 characters into buffer, which starts
		// zero-filled.
		ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, buffer, 32);

		// String.trim drops leading and trailing characters up to U+0020, which includes the NUL
		// padding left in the unused tail of the 32-character buffer.
		String strCode = String.valueOf(buffer).trim();
		
		TestResultInfo("\r\nProject Code from Firmware:\t" + strCode);
		TestResultInfo("\r\nProject Code from Setting:\t" + m_Config.g_stCfg_FT8606_BasicThreshold.Project_Code);
		
		testItem.txtShowGetTitle = new ColorText("Project Code from Firmware:", 0);
		testItem.txtShowGetValue = new ColorText(strCode, 1);

		testItem.txtShowSetTitle = new ColorText("Project Code from Setting:", 0);
		testItem.txtShowSetValue = new ColorText(m_Config.g_stCfg_FT8606_BasicThreshold.Project_Code, 1);
			
		// The comparison ignores case, so "abc" from firmware matches "ABC" in the settings.
		if (!strCode.equalsIgnoreCase(m_Config.g_stCfg_FT8606_BasicThreshold.Project_Code))
		{
			bTmpTest = false;
			testItem.txtShowGetValue.iColor = 6;
		}
	
		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Project Code Test is PASS!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Project Code Test is PASS!", 1);
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x40;
			TestResultInfo("\r\n\r\n//Project Code Test is NG!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//Project Code Test is NG!", 6);
		}
	}

	/**
	 * Both counts must match: Tx against ChannelNumTest_ChannelX and Rx against
	 * ChannelNumTest_ChannelY; either mismatch sets bit 1.
	 */
	protected void ChannelNumber_Test(FT_Item testItem)
	{
		testItem.m_strMark = "";
		testItem.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n");
		testItem.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  ChannelNumber Test \r\n\r\n", 0);
	
		boolean bTmpTest = true;

		TestResultInfo(String.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)", 
			m_iTxNum, m_iRxNum, 
			m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelX, 
			m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelY));

		testItem.txtShowGetTitle = new ColorText("Get channels:", 0);
		testItem.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum), 1);

		testItem.txtShowSetTitle = new ColorText("Set channels:", 0);
		testItem.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", 
			m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelX, 
			m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelY), 1);
			
		if ((m_iTxNum != m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelX)
			|| (m_iRxNum != m_Config.g_stCfg_FT8606_BasicThreshold.ChannelNumTest_ChannelY))
		{
			bTmpTest = false;	
			testItem.txtShowGetValue.iColor = 6;
		}
	
		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is PASS!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is PASS!", 1);
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 1;
			TestResultInfo("\r\n\r\n//ChannelNumber Test is NG!");
			testItem.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}

	/**
	 * Checks each raw-data cell against the inclusive range [RawDataTest_Min, RawDataTest_Max] and
	 * sets bit 0x80 if any checked cell falls outside it.
	 */
	protected void Rawdata_Test(FT_Item testItem)
	{
		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");
		int min_value = 0, max_value = 0; 
		// The array size comes from the protocol's row and column counts, while the cell loops
		// below walk m_iRxNum columns.
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int [iTxNum][iRxNum];

		boolean bTmpTest = true;

		testItem.iRowNum = iTxNum;
		testItem.iColNum = m_iRxNum;
		testItem.tableLable = "RawData";
		int iSize = testItem.m_FrameList.size();
		for(int n = 0; n < iSize; n++)
		{
			FT_Frame frame = (FT_Frame)testItem.m_FrameList.get(n);

			// The raw data is read three times into the same array, so only the last read is
			// evaluated.
			for(int i=0;i<3;i++)
				m_Protocol.getRawData(rawdata);
			
			TestResultInfo("\r\n\r\n========= Out of Threshold in RawData Test: Rawdata Test Min = " + m_Config.g_stCfg_FT8606_BasicThreshold.RawDataTest_Min
				+ ",Rawdata Test Max = " + m_Config.g_stCfg_FT8606_BasicThreshold.RawDataTest_Max + "\r\n\r\n");
			
			String strLogText = "", strMark = "", strErrPoint = "\r\n";
			
			for (int i = 0; i < iTxNum; i++)
			{
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
				{
					testItem.m_ColorData[i][j] = new ColorText(rawdata[i][j] + "", 0);
					// Cells marked 0 in m_bInvalidNode are shown as "/" and skipped; rows from
					// m_iTxNum upward are key rows, where columns at or beyond m_iKeyNum are left
					// blank and skipped.
					if (m_Config.m_bInvalidNode[i][j] == 0)  // Invalid Point
					{
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");
						testItem.m_ColorData[i][j].strText = "/";
						continue;
					}
					else if ((i >= m_iTxNum) && (j >= m_iKeyNum))
					{
						testItem.m_ColorData[i][j].strText = "";
						continue;
					}
					strLogText += rawdata[i][j] + ", ";
					strMark += String.format("%5d ", rawdata[i][j]);
						
					min_value = m_Config.g_stCfg_FT8606_BasicThreshold.RawDataTest_Min;
					max_value = m_Config.g_stCfg_FT8606_BasicThreshold.RawDataTest_Max;
					// Bounds are inclusive: with Min 5000 and Max 9000, 9000 passes and 9001
					// fails. Failing points are listed with 1-based row and column numbers.
					if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
					{
						bTmpTest = false;

						strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1, j+1, rawdata[i][j]);
						testItem.m_ColorData[i][j].iColor = 6;
					}
				}
			}
			frame.m_strLogText = strLogText;
			// The frame records m_iTxNum lines, so any key row counted in iTxNum is excluded from
			// this size.
			frame.m_iLine = m_iTxNum;
			frame.m_iColumn = m_iRxNum;

			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}
		
		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!");
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n\r\n//RawData Test is NG!");
		}
	}


	/**
	 * Reads one buffer through GetCiCb and checks each cell against the inclusive range
	 * [CBTest_Min, CBTest_Max], setting bit 4 on any failure. A new frame is appended on every
	 * call.
	 */
	protected void CB_Test(FT_Item testItem)
	{
		TestResultInfo("\r\n\r\n==============================Test Item: -------- CB Test \r\n\r\n");
		int min_value = 0, max_value = 0;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] buf = new int [iTxNum][iRxNum];
		long time1,time2;
		boolean bTmpTest = true;
		
		testItem.iRowNum = iTxNum;
		testItem.iColNum = iRxNum;
		testItem.tableLable = "CBData";
		FT_Frame frame = new FT_Frame(13, "CB Test", FT_Frame.FRAME_TYPE.DEFAULT, 1);
		testItem.m_FrameList.add(frame);
				
		time1 = System.currentTimeMillis();
		m_Protocol.GetCiCb(buf);
		time2 = System.currentTimeMillis();
		Log.e("TAG","getcb = " + (time2-time1));
		
		TestResultInfo("\r\n\r\n========= Out of Threshold in CB Test: CB Test Min = " + m_Config.g_stCfg_FT8606_BasicThreshold.CBTest_Min 
			+ ",CB Test Max = " + m_Config.g_stCfg_FT8606_BasicThreshold.CBTest_Max + "\r\n\r\n");
		
		String strLogText = "", strMark = "", strErrPoint = "\r\n";
		
		for (int i = 0; i < iTxNum; i++)
		{
			strLogText += "\r\n";
			strMark += "\r\n";
			for (int j = 0; j < m_iRxNum; j++)
			{
				testItem.m_ColorData[i][j] = new ColorText(buf[i][j] + "", 0);
				// Invalid and key-row cells are handled as in Rawdata_Test.
				if (m_Config.m_bInvalidNode[i][j] == 0)  // Invalid Point
				{
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");	
					testItem.m_ColorData[i][j].strText = "/";
					continue;
				}
				else if ((i >= m_iTxNum) && (j >= m_iKeyNum))
				{
					testItem.m_ColorData[i][j].strText = "";
					continue;
				}
				strLogText += buf[i][j] + ", ";
				strMark += String.format("%5d ", buf[i][j]);
					
				min_value = m_Config.g_stCfg_FT8606_BasicThreshold.CBTest_Min;
				max_value = m_Config.g_stCfg_FT8606_BasicThreshold.CBTest_Max;
				if ((buf[i][j] > max_value) || (buf[i][j] < min_value))
				{
					bTmpTest = false;

					strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1, j+1, buf[i][j]);
					testItem.m_ColorData[i][j].iColor = 6;
				}
			}
		}
		frame.m_strLogText = strLogText;
		frame.m_iLine = m_iTxNum;
		frame.m_iColumn = m_iRxNum;

		TestResultInfo(strMark);
		TestResultInfo(strErrPoint);

		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//CB Test is PASS!");
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//CB Test is NG!");
		}
	}

	/**
	 * Logs the download header and records Pass on the item; bTmpTest is fixed at true here.
	 */
	protected void Download_Test(FT_Item testItem)
	{
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Download Test \r\n\r\n");
		boolean bTmpTest = true;
		if (bTmpTest)
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//CB Test is PASS!");
		}
		else
		{
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//CB Test is NG!");
		}
	}
	  
    /**
     * Has the device scan for the configured number of frames, reads the result grid and a noise
     * reference value, then fails any cell whose absolute value exceeds a threshold derived from
     * that reference. It sets bit 0x100000 on failure or on a scan timeout.
     */
    protected void LCDNoise_Test(FT_Item testItem)
    {
        boolean bTempTest = true;

        TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");
        FT_Frame frame = new FT_Frame(25, "LCD Nosie Test", FT_Frame.FRAME_TYPE.DEFAULT, 1);
        testItem.m_FrameList.add(frame);
        m_Protocol.writeReg(0x06, 0x01);
        // For 300 frames, register 0x12 gets 300 and register 0x13 gets 300 >> 8 = 1.
        m_Protocol.writeReg(0x12, m_Config.g_stCfg_FT8606_BasicThreshold.iLCDNoiseTestFrame);   //frame number, low byte
        m_Protocol.writeReg(0x13, m_Config.g_stCfg_FT8606_BasicThreshold.iLCDNoiseTestFrame>>8);   //frame number, high byte
        m_Protocol.writeReg(0x01, 0xAD);   //enter scanning
        m_Protocol.writeReg(0x11, 0x01);

        int i, j;
        // wait until register 0x11 is cleared, at most 50 polls
        for (i = 0; i < 50; i++)
        {
	        int RegValue = m_Protocol.readReg(0x11);
		    	
	        if (RegValue == 0x00)
	        {
		       	break;
	        }
		    	
	        Sleep(500);
        }
	        
		// The loop only leaves i at 50 when no poll read 0x00.
		if (i == 50)
		{
			TestResultInfo("\r\nScan Noise Time Out!");
			testItem.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x100000;
			TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
			return;
		}
		
		int iTXNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRXNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		testItem.iRowNum = iTXNum;
		testItem.iColNum = iRXNum;
		testItem.tableLable = "LCDNoise";
		
		int[][] m_RawData = new int[iTXNum][iRXNum];
		
		// The scan result is read before leaving factory mode; the reference value in register
		// 0x80 is then read in work mode, and factory mode is entered again so later tests can
		// continue.
		ReadBytesByKey(iTXNum, iRXNum, m_RawData);
		
		m_Protocol.enterWork();
		Sleep(100);
        
		int chNoiseValue = m_Protocol.readReg(0x80);
		
		m_Protocol.enterFactory();
		Sleep(100);
		m_Protocol.writeReg(0x06, 0x00);
		
		float[][] LCD_Noise = new float[iTXNum][iRXNum];
		
		for (i = 0; i < iTXNum; i++)
		{
			for (j = 0; j < iRXNum; j++)
			{
				// Samples are signed 16-bit values, so the magnitude is used: a reading of -10
				// counts as noise 10.
				LCD_Noise[i][j] = Math.abs((float) m_RawData[i][j]);
			}
		}
		// Integer arithmetic: with coefficient 50 and a reference of 4, 50*4*32 = 6400, and
		// 6400/100 gives a threshold of 64.
		int max_value = (m_Config.g_stCfg_FT8606_BasicThreshold.iLCDNoiseCoefficient * chNoiseValue * 32) / 100;
		
		String strLogText = "", strMark = "", strErrPoint = "\r\n";
		
		for (i = 0; i < iTXNum; i++)
		{
			strLogText += "\r\n";
			strMark += "\r\n";
			for (j = 0; j < iRXNum; j++)
			{
				testItem.m_ColorData[i][j] = new ColorText(String.format("%.2f ", LCD_Noise[i][j]), 0);
				if (m_Config.m_bInvalidNode[i][j] == 0)  // Invalid Point
				{
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");	
					testItem.m_ColorData[i][j].strText = "/";
					continue;
				}
				else if ((i >= m_iTxNum) && (j >= m_iKeyNum))
				{
					testItem.m_ColorData[i][j].strText = "";
					continue;
				}
				
				strLogText += LCD_Noise[i][j] + ", ";
		    	strMark += String.format("%.2f ", LCD_Noise[i][j]);
		    	
				// Only the upper bound is checked, and a value equal to the threshold passes.
				if (LCD_Noise[i][j] > max_value)
				{
					bTempTest = false;

					strErrPoint += String.format("Point(%d, %d ): %.2f \r\n", i+1, j+1, LCD_Noise[i][j]);
					testItem.m_ColorData[i][j].iColor = 6;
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
            testItem.m_Result = FT_Item.RESULT_TYPE.Pass;
            TestResultInfo("\r\n\r\n//LCD Noise Test is PASS!");
        }
        else
        {
            testItem.m_Result = FT_Item.RESULT_TYPE.NG;
            m_bTPTest |= 0x100000;
            TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
        }
		m_Protocol.writeReg(0x06, 0x00);
    }
    
	/**
	 * Adds, for each cell, the squared deviation of every frame from the average into m_NoiseData,
	 * then replaces each sum with the root of its mean. Callers must zero m_NoiseData first.
	 * Frames 10 and 14 with average 12 give (4+4)/2 = 4, whose root is 2.
	 */
	void CaculateNoiseBaseOnAve(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf)
	{
		//Don't consider Key's Noise
		int i, j, n;
		for (n = 0; n < vecFrameDataBuf.size(); n++)
		{
			int[][] pTemp = vecFrameDataBuf.elementAt(n);
			
			for (i = 0; i < m_iTxNum; i++)
			{
				for (j = 0; j < m_iRxNum; j++)
				{
					m_NoiseData[i][j] += (Math.abs(pTemp[i][j] - iRawDataAvr[i][j])
                                            * Math.abs(pTemp[i][j] - iRawDataAvr[i][j]));
				}
			}
		}

		for (i = 0; i < m_iTxNum; i++)
		{
			for (j = 0; j < m_iRxNum; j++)
			{
				int iSize = vecFrameDataBuf.size();
				// With no frames the sums are left as they are instead of being divided by zero.
				if (iSize > 0)
				{
					m_NoiseData[i][j] = (float) Math.sqrt((m_NoiseData[i][j]) / iSize);
				}
			}
		}
	}

	/**
	 * Keeps, per cell, the largest absolute deviation of any frame from the average, starting from
	 * whatever m_NoiseData already holds. It walks m_iTxNum + 1 rows, so both the frames and the
	 * average need that extra row.
	 */
	void CaculateNoiseBaseOnMax(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf)
	{
		int i, j, n;
		float diff;
		for (n = 0; n < vecFrameDataBuf.size(); n++)
		{
			int[][] pTemp = vecFrameDataBuf.elementAt(n);
			
			for (i = 0; i < m_iTxNum + 1; i++)
			{
				for (j = 0; j < m_iRxNum; j++)
				{
					diff = Math.abs(pTemp[i][j] - iRawDataAvr[i][j]);
					m_NoiseData[i][j] = (float)Math.max(m_NoiseData[i][j], diff);
				}
			}
		}
	}
	
	/**
	 * Sets each cell of m_NoiseData to the largest minus the smallest value seen across the
	 * frames; frames of 100, 104 and 98 give 6. The scratch arrays limit the grid to 80 by 80.
	 */
	void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf)
	{
		//Don't consider Key's Noise
		int i, j, iRow, iCol;
		
		float[][] iRawDataMax = new float[80][80];
		float[][] iRawDataMin = new float[80][80];
				
		for (iRow = 0; iRow < 80; iRow++)
		{
			for (iCol = 0; iCol < 80; iCol++)
			{
				// These start values are replaced by the first frame; with an empty vector every
				// cell becomes -100 - 65535 = -65635.
				iRawDataMin[iRow][iCol] = 65535;
				iRawDataMax[iRow][iCol] = -100;
			}
		}
		
		for (int n = 0; n < vecFrameDataBuf.size(); n++)
		{
			int[][] pTemp = vecFrameDataBuf.elementAt(n);
			for (i = 0; i < m_iTxNum; i++)
			{
				for (j = 0; j < m_iRxNum; j++)
				{
					iRawDataMax[i][j] = (float)Math.max(pTemp[i][j], iRawDataMax[i][j]);
	            	iRawDataMin[i][j] = (float)Math.min(pTemp[i][j], iRawDataMin[i][j]);
				}
			}
		}
		
		for (i = 0; i < m_iTxNum; i++)
		{
			for (j = 0; j < m_iRxNum; j++)
			{
				m_NoiseData[i][j] = iRawDataMax[i][j] - iRawDataMin[i][j];
			}
		}
	}
	
	/**
	 * Records, per cell, the largest absolute change between consecutive frames, including the
	 * extra row at index m_iTxNum. With fewer than two frames m_NoiseData is left unchanged.
	 */
	void CaculateNoiseBaseOnDiffer(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf)
	{
		int iRow, iCol, n;
		
		for (n = 1; n < vecFrameDataBuf.size(); n++)
        {
            int[][] pTempNext = vecFrameDataBuf.elementAt(n);
            int[][] pTempPrev = vecFrameDataBuf.elementAt(n - 1);
            
            for (iRow = 0; iRow < m_iTxNum + 1; iRow++)
            {
                for (iCol = 0; iCol < m_iRxNum; iCol++)
                {
                    m_NoiseData[iRow][iCol] = Math.max(m_NoiseData[iRow][iCol], Math.abs(pTempNext[iRow][iCol]- pTempPrev[iRow][iCol]));
                }
            }
        }
	}
	
	/**
	 * Formats dataAnalyzed as a table with one labelled line per row, plus a key line when
	 * bIncludeKey is set. Each checked cell outside [minHole, maxHole] is added to node with
	 * 1-based coordinates. Returns true when node is non-empty, which also counts entries the
	 * caller put there beforehand.
	 */
	public boolean AnalyzeTestResultInCell(float dataAnalyzed[][], int[][] minHole, int[][] maxHole, int invalid[][], 
		AnalyzeInfoIncell addInfo, String text, Vector<NodeVal> node)
	{
		String strTemp = "";
	
        String strBuffer = "";
        int iIncludeKey = (addInfo.bIncludeKey ? 1 : 0);
	    
		for (int iTx = 0; iTx < (addInfo.iTxNum + iIncludeKey); iTx++)
		{
			if (iTx < addInfo.iTxNum)
			{
				strTemp = String.format("Chx%02d:\t", iTx + 1);
			}
			else
			{
				strTemp = String.format("Key%-2s:\t", "");
			}
			strBuffer += strTemp;

			for (int iRx = 0; iRx < addInfo.iRxNum; iRx++)
			{
				boolean bRedHat = false;

				// Invalid code 3 prints "*", and 0 prints "/". Code 2 is treated like 0 unless
				// keys are included, and any other nonzero code is checked.
				if (3 == invalid[iTx][iRx])
                {
                    strBuffer += String.format("%5s\t", "*");
                }
                else if (invalid[iTx][iRx] != 0 && (addInfo.bIncludeKey || (2 != invalid[iTx][iRx])))
                {
                    // On the key row only the first iKeyTotal columns are checked; cells beyond
                    // that add nothing to the row text.
                    if (iTx < addInfo.iTxNum || iRx < addInfo.iKeyTotal)
                    {
						// format abs data,and see it is selected as red point or
						// not?
						if (addInfo.bAbsCompare)
						{
							// With bAbsCompare, -120 is checked as 120 against the limits;
							// otherwise the signed value is compared.
							if ((Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx]) || 
								(Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx]))
							{
								bRedHat = true;
								node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
							}
						}
						else
						{
							if ((dataAnalyzed[iTx][iRx] < minHole[iTx][iRx]) || 
								(dataAnalyzed[iTx][iRx] > maxHole[iTx][iRx]))
							{
								bRedHat = true;
								node.add(new NodeVal(iTx+1, iRx+1, dataAnalyzed[iTx][iRx]));
							}
						}

						if (!bRedHat)
						{
							strBuffer += String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
						}
						else
						{
							// An out-of-range cell first moves the pending row text into text,
							// then appends its own value there.
							text += strBuffer;
							strBuffer = "";
							strTemp = String.format("%3.2f ", dataAnalyzed[iTx][iRx]);
							text += strTemp;
						}
                    }
                }
                else
                {
                    strBuffer += String.format("%5s\t", "/");
                }
			}
			strBuffer += "\r\n";
		}
		if (!strBuffer.isEmpty())
		{
			text += strBuffer;
		}
		return (!node.isEmpty());
	}
	
	/**
	 * Reads iTx rows of iRx two-byte samples. The first row sends command 0x6A; later rows pass a
	 * write length of 0 and read on from where the previous read ended. Each read is followed by a
	 * 5 ms pause.
	 */
	@Override
	public void ReadBytesByKey(int iTx, int iRx, int[][] rawdata)
	{
		char[] readBuf = new char[iRx * 2];

		char[] writeBuf = new char[1];

		int ReCode = 12;

		for (int i = 0; i < iTx; i++)
		{

			if (i == 0)
			{
				writeBuf[0] = 0x6A;

				ReCode = m_Protocol.readIIC(writeBuf, 1, readBuf, iRx * 2);
				FT_ConstData.ft_sleep(5);
			}
			else
			{
				ReCode = m_Protocol.readIIC(writeBuf, 0, readBuf, iRx * 2);

				FT_ConstData.ft_sleep(5);
			}

			// A negative return code leaves that row of rawdata as it was.
			if (ReCode >= 0)
			{
				for (int j = 0; j < (iRx * 2) >> 1; j++)
				{
					// Each sample is big-endian and cast to short for its sign: bytes 0xFF and
					// 0xF6 give 0xFFF6, which is -10.
					rawdata[i][j] = (short) ((readBuf[2 * j] << 8) + readBuf[2 * j + 1]);
				}
			}
		}
	}
}
