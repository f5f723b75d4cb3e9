/*
 * Runs a touch-panel production test for an FT8607 controller over I2C, using an FT8607
 * configuration and an FT_Comm_FT8606 protocol object built in the constructor. initDevice must
 * open the bus before startTestTP runs. startTestTP reads the firmware version and vendor
 * registers, checks the configured IC family, switches to factory mode and caches the channel
 * counts. It then runs the items that initTestItems queued, in list order. Each test fills its
 * item's display fields and frame log, writes report text through TestResultInfo and ORs its own
 * failure bit into m_bTPTest, which stays 0 only when every dispatched item passes.
 */
package com.prirorex.tp.test;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT8606;

import java.util.Vector;

public class FT_Test_FT8607 extends FT_Test
{

	public FT_Test_FT8607()
	{
		m_Config = new FT_Config_FT8607();
		m_Protocol = new FT_Comm_FT8606();
	}

	/**
	 * Sets the interface and index before opening, because openDevice uses them. The slave address
	 * and read/write byte are applied only after a successful open, and the address is shifted
	 * right one bit first (for example 0x70 becomes 0x38). Returns false and configures nothing
	 * more if the open fails.
	 */
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte)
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
	 * Returns 0 when every item passes. Returns -1 when no items are queued, -6 when the IC type
	 * is rejected, and otherwise the OR of the failure bits set by the individual tests.
	 */
	public int startTestTP() throws Exception
	{
		int iItemCode, i;

		clearTestResult();

		m_Protocol.setTestFlag(1);

		// Firmware version and vendor ID are read once here, before factory mode, and cached for
		// FW_Version_Test and Factory_ID_Test. Those tests do not read the chip again.
		m_fwVer = m_Protocol.readReg(0xA6);
		m_Vid = m_Protocol.readReg(0xA8);
	
		// Only the high nibble of the configured IC type is checked. For example, 0xC3 passes and
		// 0x83 fails. On failure the method returns before entering factory mode.
		if (0xC0 != (m_Config.m_Interface.IC_Type & 0xF0))
		{
			m_bTPTest = -6;
			TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = " + m_Config.m_Interface.strICType);
			TestResultInfo("\r\n\r\n//ALL TEST NG");
			return m_bTPTest;
		}

		switchFactoryMode();

		// Channel counts are read after the switch to factory mode and handed back to the protocol
		// object. Every later test uses them to size its loops and to split touch rows from the
		// key row.
		m_iTxNum = m_Protocol.getTxNum();
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);
		m_Protocol.SetKeyNum(m_iKeyNum);

		m_bTPTest = 0;

		// With an empty list the loop below never runs and the result stays -1, so the summary
		// reports NG.
		if (m_itemList.size() == 0)
		{
			m_bTPTest = -1;
		}

		for (i = 0; i < m_itemList.size(); i++)
		{
			FT_Item item = (FT_Item) m_itemList.get(i);
			// Only the low 8 bits of the item code choose the case, so bits above them do not
			// affect dispatch.
			iItemCode = item.m_iItemCode & 0xFF;
			switch (iItemCode)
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
			case 12:
				CB_Test(item);
				break;
			case 14:
				ShortCircuitTest(item);
				break;
			case 15:
				LCD_Noise_Test(item);
				break;
			// Codes without a case, such as 6, which initTestItems can add, run no test and leave
			// the result unchanged, but still trigger SendMessage.
			default:
				break;
			}

			SendMessage(0);
		}

		// The log is written before the summary line and before the return to work mode, so it
		// reflects the items' state at that point.
		writeLog();

		if (m_bTPTest == 0)
		{
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		} else
		{
			TestResultInfo("\r\n\r\n//ALL TEST NG");
		}
		
		switchWorkMode();
		m_Protocol.setTestFlag(0);
		return m_bTPTest;
	}

	/**
	 * Queues one item per enabled config flag. The order of the add calls is the run order in
	 * startTestTP, so CB (12) runs before Rawdata (7) even though its index is higher.
	 */
	protected void initTestItems()
	{
		int iICCode = m_Config.m_Interface.IC_Type;
		if (m_Config.m_bTestItem[3])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 3),"Factory ID Test", 0);
			m_itemList.add(item);
		}
		if (m_Config.m_bTestItem[4])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,4),"Project Code Test", 0);
			m_itemList.add(item);
		}
		if (m_Config.m_bTestItem[5])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,5), "FW Version Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[6])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,6), "IC Version Test", 0);
			m_itemList.add(item);
		}
	
		if (m_Config.m_bTestItem[8])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,8), "Channel Num Test", 0);
			m_itemList.add(item);
		}
		if (m_Config.m_bTestItem[12])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,12), "CB Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[7])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,7), "Rawdata Test", 0);
			// Rawdata_Test iterates the item's frame list rather than creating its own frame.
			// Without this frame it would read no data and report PASS.
			item.m_FrameList.add(new FT_Frame(7, "RawData Test", FT_Frame.FRAME_TYPE.DEFAULT,1));
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[14])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,14), "Short CirCuit Test", 0);
			m_itemList.add(item);
		}

		if (m_Config.m_bTestItem[15])
		{
			FT_Item item;
			item = new FT_Item(TestItemCode(iICCode,FT_Item.ITEM_TYPE.DataTestItem,15), "LCD Noise Test", 0);
			m_itemList.add(item);
		}
	}

	
	/**
	 * Compares the vendor byte cached from register 0xA8 with the configured factory ID. Colour 6
	 * marks a mismatching value and an NG line, and colour 1 marks normal values and PASS lines. A
	 * failure sets bit 0x20.
	 */
	protected void Factory_ID_Test(FT_Item item) {
		boolean bTempTest = true;
		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		TestResultInfo("\r\n\r\n==============================Test Item: -----  Factory ID Test \r\n\r\n");
		item.txtShowTitle = new ColorText(
				"\r\n\r\n=========Test Item: -----  Factory ID Test \r\n\r\n", 0);

		TestResultInfo(String.format(
				"//Factory ID of IC Firmware: 0x%02x, Set Factory ID Number: 0x%02x",
				m_Vid, m_Config.g_stCfg_FT8607_BasicThreshold.Factory_ID_Number));

		item.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:", 0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_Vid), 1);

		item.txtShowSetTitle = new ColorText("Set Factory ID Number:", 0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x",
				m_Config.g_stCfg_FT8607_BasicThreshold.Factory_ID_Number), 1);

		if (m_Vid != m_Config.g_stCfg_FT8607_BasicThreshold.Factory_ID_Number)
		{
			bTempTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Factory ID Test is PASS!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//Factory ID Test is PASS!", 1);
		} else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x20;
			TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//Factory ID Test is NG!", 6);
		}
	}
	
	/**
	 * Reads the project code string from the chip and compares it, ignoring case, with the
	 * configured code. A failure sets bit 0x40.
	 */
	protected void Project_Code_Test(FT_Item item) {

		boolean bTmpTest = true;
		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		TestResultInfo("\r\n\r\n==============================Test Item: -----  Project Code Test \r\n\r\n");
		item.txtShowTitle = new ColorText(		"\r\n\r\n=========Test Item: -----  Project Code Test \r\n\r\n", 0);
		
		String      strCode;
		// Factory mode is entered again and register 0x17 is set to 0x20 before the read. The read
		// sends the single command byte 0x81 and takes 32 characters back.
		m_Protocol.enterFactory();
		m_Protocol.writeReg(0x17,0x20);
		char[]    I2C_wBuffer           = new char[1];
		char[]    buffer            = new char[32];
		
		I2C_wBuffer[0]          = 0x81;
		m_Protocol.readIIC(I2C_wBuffer,I2C_wBuffer.length,buffer,32);
		strCode                 = String.valueOf(buffer);
		// trim removes leading and trailing characters up to U+0020, so NUL padding in the unused
		// part of the 32-character buffer is dropped before the comparison.
		strCode                 = strCode.trim();
		TestResultInfo("\r\nProject Code from Firmware:\t"+ strCode);
		TestResultInfo("\r\nProject Code from Setting:\t"+ m_Config.g_stCfg_FT8607_BasicThreshold.Project_Code);
	
		item.txtShowGetTitle          = new ColorText("Project Code from Firmware:", 0);
		item.txtShowGetValue          = new ColorText(strCode, 1);
	
		item.txtShowSetTitle          = new ColorText("Project Code from Setting:", 0);
		item.txtShowSetValue = new ColorText(m_Config.g_stCfg_FT8607_BasicThreshold.Project_Code, 1);
	
		if (!strCode.equalsIgnoreCase(m_Config.g_stCfg_FT8607_BasicThreshold.Project_Code))    {
			bTmpTest                = false;
			item.txtShowGetValue.iColor     = 6;
		}
	
		if (bTmpTest)     {
			item.m_Result           = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Project Code Test is PASS!");
			item.txtShowResult              = new ColorText("\r\n\r\n//Project Code Test is PASS!", 1);
		}     else     {
			item.m_Result           = FT_Item.RESULT_TYPE.NG;
			m_bTPTest                       |= 0x40;
			TestResultInfo("\r\n\r\n//Project Code Test is NG!");
			item.txtShowResult      = new ColorText("\r\n\r\n//Project Code Test is NG!", 6);
		}
	}

	/**
	 * Compares the version cached from register 0xA6 with FW_VER_VALUE. A failure sets bit 0x10.
	 */
	protected void FW_Version_Test(FT_Item item)
	{

		boolean bTempTest = true;
		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- FW Version Test \r\n");
		item.txtShowTitle = new ColorText(
				"\r\n\r\n=========Test Item: -----  FW Version Test \r\n\r\n", 0);

		TestResultInfo(String
				.format("\r\n"
						+ "Main Version of IC Firmware:0x%02x, Set Main Version: 0x%02x ",
						m_fwVer, m_Config.g_stCfg_FT8607_BasicThreshold.FW_VER_VALUE));

		item.txtShowGetTitle = new ColorText("Get FW Version:", 0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer),
				1);

		item.txtShowSetTitle = new ColorText("Set FW Version:", 0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x",
				m_Config.g_stCfg_FT8607_BasicThreshold.FW_VER_VALUE), 1);

		if (m_fwVer != m_Config.g_stCfg_FT8607_BasicThreshold.FW_VER_VALUE)
		{
			bTempTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//Firmware Version Test is PASS!", 1);
		} else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x10;
			TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//Firmware Version Test is NG!", 6);
		}

	}

	/**
	 * Checks every valid node of the last raw frame against the inclusive range
	 * RawDataTest_Min..RawDataTest_Max. A value equal to either bound passes. Any failure sets bit
	 * 0x80.
	 */
	protected void Rawdata_Test(FT_Item item)
	{
		boolean bTempTest = true;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");

		// The row count comes from the protocol's RAWDATA shape and can exceed m_iTxNum. Rows from
		// m_iTxNum onward hold the key row.
		int iTXNum = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA);
		int iRXNum = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT);

		item.iRowNum = iTXNum;
		item.iColNum = iRXNum;
		item.tableLable = "RawData";
		String strLogText;

		int[][] rawData = new int[iTXNum][iRXNum];

		int max_value = m_Config.g_stCfg_FT8607_BasicThreshold.RawDataTest_Max;
		int min_value = m_Config.g_stCfg_FT8607_BasicThreshold.RawDataTest_Min;
		String strErrPoint;
		String strMark;
		FT_Frame frame;

		int iSize = item.m_FrameList.size();
		int n = 0;
		for (n = 0; n < iSize; n++)
		{
			frame = (FT_Frame) item.m_FrameList.get(n);

			// read data 3 times, the last read is kept
			for (int i = 0; i < 3; i++)
			{
				m_Protocol.getRawData(rawData);
			}

			TestResultInfo("\r\n\r\n========= Out of Threshold in RawData Test: Rawdata Test Min = "
					+ m_Config.g_stCfg_FT8607_BasicThreshold.RawDataTest_Min
					+ ","
					+ "Rawdata Test Max = "
					+ m_Config.g_stCfg_FT8607_BasicThreshold.RawDataTest_Max
					+ "\r\n\r\n");
			strLogText = "";
			strMark = "";

			strErrPoint = "\r\n";
			for (int i = 0; i < iTXNum; i++)
			{
				strLogText = strLogText + "\r\n";
				strMark = strMark + "\r\n";
				for (int j = 0; j < iRXNum; j++)
				{
					item.m_ColorData[i][j] = new ColorText(rawData[i][j] + "",0);
					// A 0 in m_bInvalidNode marks a node that is excluded. It is shown as "/" and
					// is not range-checked.
					if (m_Config.m_bInvalidNode[i][j] == 0)
					{
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");
						item.m_ColorData[i][j].strText = "/";
					} else
					{
						// In the extra key row, cells at column m_iKeyNum and beyond are blanked
						// and skipped. For example, with 16 Tx rows and 3 keys, row index 16,
						// column 5 is left empty.
						if (i >= m_iTxNum && j >= m_iKeyNum)
						{
							item.m_ColorData[i][j].strText = "";
						} else
						{
							strLogText = strLogText + rawData[i][j] + ", ";
							strMark += String.format("%5d ", rawData[i][j]);
							if (rawData[i][j] > max_value || rawData[i][j] < min_value)
							{
								bTempTest = false;
								strErrPoint += String.format(
										"point(%d, %d ): %d \r\n", i + 1, j + 1,
										rawData[i][j]);
								item.m_ColorData[i][j].iColor = 6;
							}
						}
					}
				}
			}
			frame.m_strLogText = strLogText;
			// The frame's dimensions come from the cached channel counts, not from the protocol
			// row count used to size the array.
			frame.m_iLine = m_iTxNum;
			frame.m_iColumn = m_iRxNum;

			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);

		}

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!");
		} else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n\r\n//RawData Test is NG!");
		}
	}

	protected void Channel_Num_Test(FT_Item item) {

		boolean bTempTest = true;

		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Channel Num Test ");

		item.txtShowTitle = new ColorText(
				"\r\n\r\n=========Test Item: -----  ChannelNumber Test \r\n\r\n", 0);

		TestResultInfo(String.format("Get channels: (Tx: %d, Rx: %d, keyNum: %d), Set channels: (Tx: %d, Rx: %d, keyNum: %d)", m_iTxNum, m_iRxNum, m_iKeyNum, m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelX, m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelY, m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_KeyNum));
		
		item.txtShowGetTitle = new ColorText("Get channels:", 0);
		item.txtShowGetValue = new ColorText(
				String.format(" (Tx: %d, Rx: %d, keyNum: %d)", m_iTxNum, m_iRxNum, m_iKeyNum), 1);

		item.txtShowSetTitle = new ColorText("Set channels:", 0);
		item.txtShowSetValue = new ColorText(
				String.format(" (Tx: %d, Rx: %d, keyNum: %d)", m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelX, m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelY, m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_KeyNum), 1);


		if ((m_iTxNum != m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelX) || (m_iRxNum != m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_ChannelY) 
				|| (m_iKeyNum != m_Config.g_stCfg_FT8607_BasicThreshold.ChannelNumTest_KeyNum))
		{
			bTempTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTempTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Channel Num Test is PASS!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//ChannelNumber Test is PASS!", 1);
		} else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 1;
			TestResultInfo("\r\n\r\n//Channel Num Test is NG!");
			item.txtShowResult = new ColorText(
					"\r\n\r\n//ChannelNumber Test is NG!", 6);
		}
	}


	/**
	 * Triggers a noise scan, reads one frame of noise data and fails any valid node whose absolute
	 * value exceeds a limit derived from the chip's noise register. There is no lower bound. A
	 * timeout or an out-of-limit node sets bit 0x100000.
	 */
	protected void LCD_Noise_Test(FT_Item item) {
		boolean bTempTest = true;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");

		FT_Frame frame = new FT_Frame(15, "LCD Nosie Test",
				FT_Frame.FRAME_TYPE.DEFAULT, 1);
		item.m_FrameList.add(frame);

		// Register 0x06 is set to 1 for the scan and cleared again after the data is read.
		m_Protocol.writeReg(0x06, 0x01);

		// The frame count is split across two registers: the value goes to 0x12 and the value
		// shifted right 8 bits goes to 0x13. For example, 300 puts 1 into 0x13.
		m_Protocol.writeReg(0x12,
				m_Config.g_stCfg_FT8607_BasicThreshold.LCD_NoiseTest_Frame);
		m_Protocol.writeReg(0x13,
				m_Config.g_stCfg_FT8607_BasicThreshold.LCD_NoiseTest_Frame >> 8);
		m_Protocol.writeReg(0x01, 0xAD);
		// Writing 1 to 0x11 starts the scan, and the chip clears it when done. The loop polls up
		// to 50 times at 500 ms intervals, about 25 s in total, and i equals 50 only if 0 was
		// never seen.
		m_Protocol.writeReg(0x11, 0x01);

		int RegValue,i;
		for (i = 0; i < 50; i++)
		{
			RegValue = m_Protocol.readReg(0x11);
			if (0x0 == RegValue) {
                break;
            }

			Sleep(500);
		}
		if (50 == i)
		{
			TestResultInfo("\r\nScan Noise Time Out!");
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x100000;
			TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
			return;
		}

		int iTXNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRXNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

		item.iRowNum = iTXNum;
		item.iColNum = iRXNum;
		item.tableLable = "LCDNoise";

		int[][] m_RawData = new int[iTXNum][iRXNum];

		ReadBytesByKey(iTXNum, iRXNum, m_RawData);

		// The noise register 0x80 is read in work mode, so the code leaves factory mode briefly
		// and waits 100 ms after each mode change.
		m_Protocol.enterWork();
		Sleep(100);
		int chNoiseValue = m_Protocol.readReg(0x80);
		m_Protocol.enterFactory();
		Sleep(100);
		m_Protocol.writeReg(0x06, 0x00);

		float[][] LCD_Noise = new float[iTXNum][iRXNum];
		for (i = 0; i < iTXNum; i++) {
            for (int j = 0; j < iRXNum; j++) {
                LCD_Noise[i][j] = (float) Math.abs((float) m_RawData[i][j]);
            }
        }


		// upper limit from the noise coefficient and the noise register value
		int max_value = m_Config.g_stCfg_FT8607_BasicThreshold.LCDNoiseCoefficient * chNoiseValue * 32 /100;
		String strLogText = "";
		String strMark = "";

		strMark		+=	("max:" + max_value + "\r\n");

		// Out of Threshold point
		String strErrPoint = "\r\n";

		for (i= 0; i < iTXNum; i++) {
			strLogText = strLogText + "\r\n";
			strMark = strMark + "\r\n";
			for (int j = 0; j < iRXNum; j++) {
				item.m_ColorData[i][j] = new ColorText(
						(int) LCD_Noise[i][j] + "", 0);
				if (m_Config.m_bInvalidNode[i][j] == 0) {
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");
					item.m_ColorData[i][j].strText = "/";
				} else {
					if (i >= m_iTxNum && j >= m_iKeyNum) {
						item.m_ColorData[i][j].strText = "";
					} else {
						strLogText = strLogText + LCD_Noise[i][j] + ", ";
						// %5f prints six decimal places, so these columns are wider than five
						// characters.
						strMark += String.format("%5f ", LCD_Noise[i][j]);
						if (LCD_Noise[i][j] > max_value) {

							bTempTest = false;
							strErrPoint = strErrPoint
									+ String.format(
											"Point(%d, %d ): %f \r\n", i + 1,
											j + 1, LCD_Noise[i][j]);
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

		if (bTempTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//LCD Noise Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x100000;
			TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
		}

		m_Protocol.writeReg(0x06, 0x00);
	}	

	/**
	 * Turns the frames into a per-node RMS deviation from the average. It sums each frame's
	 * squared deviation, then takes sqrt(sum/frames). For example, frames 10 and 14 with an
	 * average of 12 give (4+4)/2 = 4, and sqrt(4) = 2. The results are added to whatever
	 * m_NoiseData already holds, so the grid must start at zero. With no frames the division is
	 * skipped.
	 */
	void CaculateNoiseBaseOnAve(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		// caculate base on Ave
		int iSize = vecFrameDataBuf.size();
	
		for (int n = 0; n < vecFrameDataBuf.size(); n++) {
			int temp[][] = (int[][]) (vecFrameDataBuf.elementAt(n));
			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < m_iRxNum; j++) {
					m_NoiseData[i][j] += Math.abs(temp[i][j] - iRawDataAvr[i][j])
							* Math.abs(temp[i][j] - iRawDataAvr[i][j]);
				}
			}
		}
		for (int i = 0; i < m_iTxNum; i++) {
			for (int j = 0; j < m_iRxNum; j++) {
				iSize = vecFrameDataBuf.size();
				if (iSize > 0) {
					m_NoiseData[i][j] = (float) Math.sqrt(m_NoiseData[i][j]
							/ iSize);
				}
			}
		}
	}

	/**
	 * Keeps, per node, the largest value seen over all frames and m_iTxNum+1 rows (the key row
	 * included). That value is the frame value itself when NoiseTest_IsDiffer is set, otherwise
	 * its absolute distance from the average. For example, frames 95 and 108 with an average of
	 * 100 give 8. Values already in m_NoiseData act as the starting maximum.
	 */
	void CaculateNoiseBaseOnMax(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		for (int n = 0; n < vecFrameDataBuf.size(); n++) {
			int temp[][] = (int[][]) (vecFrameDataBuf.elementAt(n));
			for (int i = 0; i < m_iTxNum + 1; i++) {
				for (int j = 0; j < m_iRxNum; j++) {
					if (m_Config.g_stCfg_FT8607_BasicThreshold.NoiseTest_IsDiffer) {
						float diff = Math.abs(temp[i][j]);
						m_NoiseData[i][j] = Math
								.max(m_NoiseData[i][j], diff);
					} else {
						float diff = Math.abs(temp[i][j] - iRawDataAvr[i][j]);
						m_NoiseData[i][j] = Math
								.max(m_NoiseData[i][j], diff);
					}
				}
			}
		}
	}

	/**
	 * Stores each node's spread, max minus min across the frames. For example, frames 100, 104 and
	 * 98 give 6. The 80x80 scratch grids limit the channel counts to 80, and 65535 and -100 are
	 * the starting extremes. With no frames every node gets -100 - 65535 = -65635.
	 */
	void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		float[][] iRawDataMax = new float[80][80];
		float[][] iRawDataMin = new float[80][80];

		for (int iRow = 0; iRow < 80; iRow++) {
			for (int iCol = 0; iCol < 80; iCol++) {
				iRawDataMin[iRow][iCol] = 65535f;
				iRawDataMax[iRow][iCol] = -100f;
			}
		}
		for (int n = 0; n < vecFrameDataBuf.size(); n++) {
			int temp[][] = (int[][]) (vecFrameDataBuf.elementAt(n));
			for (int i = 0; i < m_iTxNum; i++) {
				for (int j = 0; j < m_iRxNum; j++) {
					iRawDataMax[i][j] = Math.max(temp[i][j],
							iRawDataMax[i][j]);
					iRawDataMin[i][j] = Math.min(temp[i][j],
							iRawDataMin[i][j]);
				}
			}
		}
		for (int i = 0; i < m_iTxNum; i++) {
			for (int j = 0; j < m_iRxNum; j++) {
				m_NoiseData[i][j] = iRawDataMax[i][j] - iRawDataMin[i][j];
			}
		}
	}

	/**
	 * Keeps, per node, the largest absolute change between consecutive frames over m_iTxNum+1
	 * rows. For example, 100, 106, 103 gives max(6, 3) = 6. Fewer than two frames leaves
	 * m_NoiseData unchanged, and existing values act as the starting maximum.
	 */
	void CaculateNoiseBaseOnDiffer(float[][] iRawDataAvr,
			Vector<int[][]> vecFrameDataBuf) {
		for (int n = 1; n < vecFrameDataBuf.size(); n++) {
			int pTempNext[][] = (int[][]) (vecFrameDataBuf.elementAt(n));
			int pTempPrev[][] = (int[][]) (vecFrameDataBuf.elementAt(n - 1));
			for (int iRow = 0; iRow < m_iTxNum + 1; iRow++) {
				for (int iCol = 0; iCol < m_iRxNum; iCol++) {
					m_NoiseData[iRow][iCol] = Math
							.max(m_NoiseData[iRow][iCol],
									Math.abs(pTempNext[iRow][iCol]
											- pTempPrev[iRow][iCol]));
				}
			}
		}
	}
	
	/**
	 * Reads the CB grid once and checks each valid node against the CB limits, or against the Vkey
	 * limits in the key row. A failure sets bit 4.
	 */
	protected void CB_Test(FT_Item item) {

		boolean bTempTest = true;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- CB Test\r\n");

		int iTxNum = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT);

		item.iRowNum = iTxNum;
		item.iColNum = iRxNum;
		item.tableLable = "CBData";
		String strLogText;
		String strErrPoint;
		String strMark;
		int[][] CB_Data = new int[iTxNum][iRxNum];

		int max_value = 0;
		int min_value = 0;

		FT_Frame frame = new FT_Frame(12, "CB Test", FT_Frame.FRAME_TYPE.DEFAULT,1);
		item.m_FrameList.add(frame);

		m_Protocol.GetCiCb(CB_Data);

		TestResultInfo("\r\n\r\n========= Out of Threshold in CB Test: CB Test Min = "
				+ m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Min
				+ ","
				+ "CB Test Max = "
				+ m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Max
				+ "\r\n\r\n");


		strLogText = "";
		strMark = "";
		strErrPoint = "\r\n";

		for (int i = 0; i < iTxNum; i++)
		{
			strLogText = strLogText + "\r\n";
			strMark = strMark + "\r\n";
			// Columns are bounded by the cached Rx count rather than the protocol column count
			// used to size CB_Data.
			for (int j = 0; j < m_iRxNum; j++)
			{
				item.m_ColorData[i][j] = new ColorText(CB_Data[i][j] + "", 0);
				// Invalid nodes here only get "/" on screen. Unlike the other grid tests, nothing
				// is written for them in the log or mark text.
				if (m_Config.m_bInvalidNode[i][j] == 0)
				{
					item.m_ColorData[i][j].strText = "/";
				} else
				{
					if (i >= m_iTxNum && j >= m_iKeyNum)
					{
						item.m_ColorData[i][j].strText = "";
					} else
					{
						strLogText = strLogText + CB_Data[i][j] + ", ";
						strMark += String.format("%5d ", CB_Data[i][j]);
						max_value = m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Max;
						min_value = m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Min;

						// Rows from m_iTxNum on are the key row. With CBTest_VKey_Check clear, key
						// nodes skip the range check; otherwise they use the Vkey limits.
						if (i >= m_iTxNum) {
							if (!m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_VKey_Check) {
                                // The value has already been appended to the log and mark text
                                // above, so a skipped key still appears in the report.
                                continue;
                            }

							max_value = m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Max_Vkey;
							min_value = m_Config.g_stCfg_FT8607_BasicThreshold.CBTest_Min_Vkey;
						}

						if (CB_Data[i][j] > max_value || CB_Data[i][j] < min_value)
						{
							bTempTest = false;
							strErrPoint = strErrPoint
									+ String.format(
											"Point(%d, %d ): %d \r\n", i + 1,
											j + 1, CB_Data[i][j]);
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
		} else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//CB Test is NG!");
		}
	}

	/**
	 * Reads one ADC value per node, converts each to a resistance and fails any valid node below
	 * ShortCircuit_ResMin. Entry failure, a read failure or an out-of-range node sets bit 0x400.
	 */
	protected void ShortCircuitTest(FT_Item item) {

		boolean bTmpTest = true;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- Short Circuit Test \r\n\r\n");

		int iTxNum = m_Protocol.getRowNum( FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum( FT_Comm.DATA_TYPE.DEFAULT);
		String strLogText;
		String strErrPoint;
		String strMark;

		// The frame list is cleared first, so repeated runs of the same item keep a single frame.
		item.m_FrameList.clear();
		FT_Frame frame = new FT_Frame(14,"Short Circuit Test", FT_Frame.FRAME_TYPE.DEFAULT,1);
		item.m_FrameList.add(frame);

		int ReCode = m_Protocol.enterFactory();
		if (ReCode != 0) {
			bTmpTest = false;
			TestResultInfo("\r\nFailed to Enter factory mode!\r\n");
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x400;
			TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
			return;
		}

		int ResMin = m_Config.g_stCfg_FT8607_BasicThreshold.ShortCircuit_ResMin;

		int read_number = 1;
		// One ADC value per touch node plus one per key. The read requests twice that count, and
		// the fixed 6400-entry buffer has to hold the result.
		int iAllAdcDataNum = m_iTxNum * m_iRxNum + m_iKeyNum;
		int[] iAdcData = new int[6400];
		try {
			for (int i = 0; i < read_number; i++) {
				ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum * 2,
						iAdcData, 1);
				Sleep(50);
				if (ReCode != 0) {
					bTmpTest = false;
					TestResultInfo("\r\nFailed to get AdcData!\r\n");
					item.m_Result = FT_Item.RESULT_TYPE.NG;
					m_bTPTest |= 0x400;
					TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
					return;
				}
			}
		} catch (Exception e) {
			bTmpTest = false;
			TestResultInfo("Get AdcData Exception!\r\n");
		}

		int min_value = (int) ResMin;

		int max_value = (int) 1.0e+08;
		float[][] shortRes = new float[iTxNum][iRxNum];
		int tmpAdc;

		for (int i = 0; i < iTxNum; i++) {
			for (int y = 0; y < iRxNum; y++) {
				// Values are indexed row by row with the cached Rx count as the stride.
				tmpAdc = iAdcData[i * m_iRxNum + y];
				// Clamping at 2007 keeps the denominator 2047-adc at 40 or more. The largest
				// result is therefore 2007*100/40 = 5017.5, so the 1e8 upper bound cannot be
				// exceeded and only ResMin can fail a node. For example, an ADC value of 1023
				// gives 102300/1024 ≈ 99.90.
				if (tmpAdc > 2007) {
					tmpAdc = 2007;
				}
				shortRes[i][y] = (float) (tmpAdc * 100) / (2047 - tmpAdc);
			}
		}
		strLogText = "";
		strMark = "";
		strErrPoint = "\r\n";

		item.iRowNum = iTxNum;
		item.iColNum = m_iRxNum;

		item.tableLable = "ShortCircuit";

		for (int i = 0; i < iTxNum; i++) {
			strLogText = strLogText + "\r\n";
			strMark = strMark + "\r\n";
			for (int j = 0; j < m_iRxNum; j++) {
				item.m_ColorData[i][j] = new ColorText(String.format("%.2f ",
						shortRes[i][j]), 0);
				if (m_Config.m_bInvalidNode[i][j] == 0) {
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");
					item.m_ColorData[i][j].strText = "/";
				} else {
					if (i >= m_iTxNum && j >= m_iKeyNum) {
						item.m_ColorData[i][j].strText = "";
					} else {
						strLogText = strLogText
								+ String.format("%.2f, ",
										shortRes[i][j]);
						strMark += String.format("%.2f ",
								shortRes[i][j]);
						if (shortRes[i][j] > max_value
								|| shortRes[i][j] < min_value) {
							bTmpTest = false;
							strErrPoint = strErrPoint
									+ String
											.format("shortRes(%d, %d ): %.2f \r\n",
													i + 1, j + 1,
													shortRes[i][j]);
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

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Short Circuit Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x400;
			TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
		}
	}
	
}
