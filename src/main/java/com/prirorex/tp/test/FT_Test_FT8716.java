/*
 * Runs factory self-tests on a touch-panel controller over I2C. initDevice opens the bus and sets
 * the slave address. initTestItems turns the configuration's enabled flags into an ordered item
 * list. startTestTP checks the chip identity, enters factory mode, runs each listed item and
 * returns a combined status. Each item method logs report text through TestResultInfo, fills the
 * FT_Item it receives with display text, a color grid and a Pass or NG result, and on failure ORs
 * its own bit into the shared m_bTPTest. The matrix tests rely on the channel counts m_iTxNum,
 * m_iRxNum and m_iKeyNum that startTestTP reads after entering factory mode.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT8716;

public class FT_Test_FT8716 extends FT_Test{

	/**
	 * Log tag used only by releaseDevice when closing the device throws.
	 */
	String TAG = "8716";
	
	/**
	 * Fills the base-class m_Config and m_Protocol fields with the variant-specific configuration
	 * and protocol objects that every other method here reads and drives.
	 */
	public FT_Test_FT8716()
	{
		m_Config = new FT_Config_FT8716();
		m_Protocol = new FT_Comm_FT8716();	
	}
	
	/**
	 * Interface and index are set before openDevice because opening uses them. Address and
	 * read/write byte count are applied only after a successful open, so a failed open returns
	 * false with nothing else configured.
	 */
	public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int  i2c_rw_byte)
	{
		m_Protocol.setI2CInterface(iIICInterface);
		m_Protocol.setI2CIndex(iIICIndex);
		
		boolean bOpen = m_Protocol.openDevice();
		if(bOpen)
		{
			// The given address is shifted right by one before use, so 0x70 becomes 0x38.
			m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
			m_Protocol.SetI2CRWByte(i2c_rw_byte);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the chip to work mode before closing the device. An exception from closeDevice is
	 * only logged, so the method never throws.
	 */
	public void releaseDevice() {		
		switchWorkMode();		
		try {
			m_Protocol.closeDevice();
		} catch (Exception e) {
			Log.d(TAG, "releaseDevice");
		}
	}
	
	/**
	 * Builds m_itemList from m_Config.m_bTestItem, where each index used here is also the case
	 * value that startTestTP switches on after masking the item code to its low byte.
	 */
	@Override
	protected void initTestItems(){
		
		// The configured IC type is folded into every item code through TestItemCode.
		int iICCode = m_Config.m_Interface.IC_Type;
		
		if(m_Config.m_bTestItem[3]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 3), 
					"Factory ID Test", 0);
			m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[4]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 4), 
					"Project Code Test", 0);
			m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[5]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 5), 
					"FW Version Test", 0);
			m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[8]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 8), 
					"Channel Number Test", 0);
			m_itemList.add(stItem);
		}		
		
		// Items are appended in the order written, not in index order, so CB (12) is added and run
		// before RawData (7).
		if(m_Config.m_bTestItem[12]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 12), 
					 "CB Test",	 0);
			 m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[7]){
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 7), 
					 "RawData Test",	 0);
			 m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[14])
		{
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 14), 
					 "Short Circuit Test",	 0);
			 m_itemList.add(stItem);
		}
		
		if(m_Config.m_bTestItem[19])
		{
			FT_Item stItem = new FT_Item(TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem, 19), 
					 "LCDNoise Test",	 0);
			 m_itemList.add(stItem);
		}		

	}
	
	/**
	 * Returns 0 when every item passes, -6 when the chip identity check fails, -1 when no item is
	 * selected, and otherwise the OR of the failure bits set by the item methods.
	 */
	public int startTestTP() throws Exception {
		int i;

		clearTestResult();
		m_Protocol.setTestFlag(1);
		FT_Item curItem;
		// The firmware version and vendor id are read here, before factory mode is entered, and
		// are kept in fields for FW_Version_Test and FactoryID_Test.
		m_fwVer = m_Protocol.readReg(0xA6);
		m_Vid = m_Protocol.readReg(0xA8);
		int IC_ID = m_Protocol.readReg(0xA3);
		int Type = m_Config.m_Interface.IC_Type & 0xF0;
		// The run continues only when register 0xA3 reads 0x87 and the high nibble of the
		// configured IC type is 0xA0. For example, a configured type of 0xA5 masks to 0xA0 and
		// passes. Otherwise the method returns before factory mode is entered.
		if (!(0x87 == IC_ID && 0xA0 == Type)) {
			m_bTPTest = -6;
			TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = "
					+ m_Config.m_Interface.strICType);
			TestResultInfo("\r\n\r\n//ALL TEST NG");
			return m_bTPTest;
		}
		// Channel counts are read only after the switch to factory mode and are pushed back into
		// the protocol object, which sizes its later matrix reads from them.
		switchFactoryMode();
		m_iTxNum = m_Protocol.getTxNum();
		m_iRxNum = m_Protocol.getRxNum();
		m_iKeyNum = m_Protocol.getKeyNum();
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);

		m_bTPTest = 0x00;
		// An empty list gives -1, so the summary below reports ALL TEST NG even though no item
		// failed.
		if (m_itemList.size() == 0) {
			m_bTPTest = -1;
		}

		// Process each selected test item
		for (i = 0; i < m_itemList.size(); i++) {
			curItem = m_itemList.get(i);
			// Only the low byte of the item code selects the test. A code with no matching case
			// runs nothing, but a message is still sent for it.
			int iItemCode = curItem.m_iItemCode & 0xFF;

			switch (iItemCode) {			
			case 3:
				FactoryID_Test(curItem);
				break;
			case 4:
				Project_Code_Test(curItem);
				break;
			case 5:
				FW_Version_Test(curItem);
				break;			
			case 8:
				ChannelNumber_Test(curItem);
				break;	
			case 7:
				Rawdata_Test(curItem);
				break;
			case 12:
				CB_Test(curItem);
				break;
			case 14:
				ShortCircuitTest(curItem);
				break;	
			case 19:
				LCD_Noise_Test(curItem);
				break;
			}

			// Send message
			SendMessage(0);
		}

		// The log is written before the final PASS or NG verdict line is added.
		writeLog();
		if(m_bTPTest == 0x00) {
			TestResultInfo("\r\n\r\n//ALL TEST PASS");
		} else {
			TestResultInfo("\r\n\r\n//ALL TEST NG");
		}

		// Work mode and test flag 0 are restored only on this path, after all items have run.
		switchWorkMode();
		m_Protocol.setTestFlag(0);
		// return result
		return m_bTPTest;
	}

	/**
	 * Compares m_fwVer, read in startTestTP, with the configured FW_VER_VALUE. A mismatch recolors
	 * the read value and sets bit 16.
	 */
	protected void FW_Version_Test(FT_Item item) {

		boolean bTmpTest = true;
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		String strTemp = "";
		strTemp = "\r\n\r\n==============================Test Item: --------"
				+ " FW Version Test "+"\r\n\r\n";

		TestResultInfo(strTemp);
		item.txtShowTitle = new ColorText(strTemp, 0);

		strTemp = String
				.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x",
						m_fwVer,
						m_Config.g_stCfg_FT8716_BasicThreshold.FW_VER_VALUE);
		TestResultInfo(strTemp);

		item.txtShowGetTitle = new ColorText("Get FW Version:",
				0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer),
				1);

		item.txtShowSetTitle = new ColorText("Set FW Version:",
				0);
		item.txtShowSetValue = new ColorText(
				String.format(
						" 0x%02x",
						m_Config.g_stCfg_FT8716_BasicThreshold.FW_VER_VALUE),
				1);
		// Compare result
		if (m_fwVer != m_Config.g_stCfg_FT8716_BasicThreshold.FW_VER_VALUE) {
			// Color 6 is the value the file gives to failing readings and NG result lines; 1 is
			// used for values and PASS lines.
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTemp = "\r\n\r\n//Firmware Version Test is PASS!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 16 (0x10) marks a firmware-version failure in the combined status.
			m_bTPTest |= 16;
			strTemp = "\r\n\r\n//Firmware Version Test is NG!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					6);
		}
	}

	/**
	 * Compares m_Vid from register 0xA8 with the configured Factory_ID_Number and sets bit 0x20
	 * when they differ.
	 */
	protected void FactoryID_Test(FT_Item item) {

		boolean bTmpTest = true;
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		String strTemp = "";
		strTemp = "\r\n\r\n==============================Test Item: -----"
				+ "  Factory ID Test "+"\r\n\r\n";

		TestResultInfo(strTemp);
		item.txtShowTitle = new ColorText(strTemp, 0);

		strTemp = String.format(
				"//Factory ID of IC Firmware: 0x%02x, Set Factory ID Number: 0x%02x",
				m_Vid, m_Config.g_stCfg_FT8716_BasicThreshold.Factory_ID_Number);

		TestResultInfo(strTemp);

		item.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:",
				0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_Vid),
				1);

		item.txtShowSetTitle = new ColorText("Set Factory ID Number:",
				0);
		item.txtShowSetValue = new ColorText(
				String.format(
						" 0x%02x",
						m_Config.g_stCfg_FT8716_BasicThreshold.Factory_ID_Number),
				1);

		// Compared as ints, so 0x5A matches a configured 90 but not 0x5B.
		if (m_Vid != m_Config.g_stCfg_FT8716_BasicThreshold.Factory_ID_Number) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTemp = "\r\n\r\n//Factory ID Test is PASS!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x20 marks a factory-id failure.
			m_bTPTest |= 0x20;
			strTemp = "\r\n\r\n//Factory ID Test is NG!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					6);
		}
	}

	/**
	 * Enters factory mode itself, reads a 32-character project code from the chip and compares it
	 * with the configured string without regard to case. A mismatch sets bit 0x40.
	 */
	protected void Project_Code_Test(FT_Item item) {
		boolean bTmpTest = true;
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		/***************************************************************/
		String strTemp;
		strTemp = "\r\n\r\n==============================Test Item: -----"
				+ "  Project Code Test "+"\r\n\r\n";
		TestResultInfo(strTemp);
		item.txtShowTitle = new ColorText(strTemp, 0);
		// enter factory to read out project code
		int ReCode = m_Protocol.enterFactory();
		// Register 0x17 is written with 0x20 before the read from 0x81. The return codes of this
		// sequence are not checked, so a failed read is only seen as a mismatching string.
		m_Protocol.writeReg(0x17, 0x20);

		// read 32 bytes of project code starting at register 0x81
		char[] I2C_wBuffer = new char[1];
		I2C_wBuffer[0] = (char) 0x81;
		char[] Projectcode_length = new char[32];
		// One address byte, 0x81, is written, then 32 characters are read into the buffer.
		ReCode = m_Protocol.readIIC(I2C_wBuffer, 1, Projectcode_length, 32);

		// trim removes leading and trailing characters at or below U+0020, which includes NUL
		// padding, so a code shorter than 32 characters compares cleanly.
		String strCode = (String.valueOf(Projectcode_length)).trim();

		strTemp = "\r\nProject Code from Firmware:\t";
		TestResultInfo(strTemp + strCode);
		strTemp = "\r\nProject Code from Setting:\t"
				+ m_Config.g_stCfg_FT8716_BasicThreshold.Project_Code;
		TestResultInfo(strTemp);

		item.txtShowGetTitle = new ColorText("Project Code from Firmware:",
				0);
		item.txtShowGetValue = new ColorText(strCode, 1);

		item.txtShowSetTitle = new ColorText("Project Code from Setting:",
				0);
		item.txtShowSetValue = new ColorText(
				m_Config.g_stCfg_FT8716_BasicThreshold.Project_Code,
				1);

		// Compare result
		if (!strCode
				.equalsIgnoreCase(m_Config.g_stCfg_FT8716_BasicThreshold.Project_Code)) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTemp = "\r\n\r\n//Project Code Test is PASS!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x40 marks a project-code failure.
			m_bTPTest |= 0x40;
			strTemp = "\r\n\r\n//Project Code Test is NG!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					6);
		}

	}

	/**
	 * Compares the Tx and Rx counts read in startTestTP with ChannelNumTest_ChannelX and
	 * ChannelNumTest_ChannelY. Either one differing fails the item and sets bit 1.
	 */
	protected void ChannelNumber_Test(FT_Item item) {

		boolean bTmpTest = true;
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

		String strTemp = "";

		/***************************************************************/
		strTemp = "\r\n\r\n==============================Test Item: -------- ChannelNumber Test "+"\r\n\r\n";

		TestResultInfo(strTemp);
		item.txtShowTitle = new ColorText(strTemp, 0);

		strTemp = String
				.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)",
						m_iTxNum,
						m_iRxNum,
						m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelX,
						m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelY);

		TestResultInfo(strTemp);

		item.txtShowGetTitle = new ColorText("Get channels:",
				0);
		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)",
				m_iTxNum, m_iRxNum), 1);

		item.txtShowSetTitle = new ColorText("Set channels:",
				0);
		item.txtShowSetValue = new ColorText(
				String.format(
						" (Tx: %d, Rx: %d)",
						m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelX,
						m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelY),
				1);

		// Compare result
		if (m_iTxNum != m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelX
				|| m_iRxNum != m_Config.g_stCfg_FT8716_BasicThreshold.ChannelNumTest_ChannelY) {
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}

		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			strTemp = "\r\n\r\n//ChannelNumber Test is PASS!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					1);
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 1 marks a channel-number failure.
			m_bTPTest |= 1;
			strTemp = "\r\n\r\n//ChannelNumber Test is NG!";
			TestResultInfo(strTemp);
			item.txtShowResult = new ColorText(strTemp,
					6);
		}
	}

	/**
	 * Reads a raw-data matrix and checks each valid node against one shared range, RawDataTest_Min
	 * to RawDataTest_Max inclusive. Any node outside it fails the item and sets bit 0x80.
	 */
	protected void Rawdata_Test(FT_Item item){
				
		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test "+"\r\n\r\n");
		
		int min_value = 0;
		int max_value = 0;	
		
		// The array is sized from the protocol's raw-data row and column counts. These can exceed
		// m_iTxNum by a key row, while the loops below take their column bound from m_iRxNum.
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		
		//Test Result
		boolean bTmpTest = true;
		String strErrPoint;
		String strLogText;
		
		item.iRowNum = iTxNum;
		// item.m_ColorData is indexed up to iTxNum by m_iRxNum below, so it must be at least that
		// large.
		item.iColNum = m_iRxNum;
		item.tableLable = "RawData";		
		// Create a frame
		item.m_FrameList.clear();
		FT_Frame frame = new FT_Frame(7,
									  "RawData Test",
									  FT_Frame.FRAME_TYPE.DEFAULT,
									  1);
		item.m_FrameList.add(frame);	
		// getRawData is called three times on the same array, and only what the last call leaves
		// in it is checked.
		for(int i=0;i<3;i++) {
			m_Protocol.getRawData(rawdata);
		}
		//Show Test result   	
		strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test: Rawdata Test Min = " 
										    		+ m_Config.g_stCfg_FT8716_BasicThreshold.RawDataTest_Min 
										    		+ ",Rawdata Test Max = "
													+ m_Config.g_stCfg_FT8716_BasicThreshold.RawDataTest_Max + 
										    		"\r\n\r\n";	
		TestResultInfo(strErrPoint);
		
		strLogText = "";
		String strMark = "";
		strErrPoint  = "\r\n";
		
		// Builds three outputs in step: strLogText for the frame log, strMark as a fixed-width
		// table for the report, and strErrPoint listing failing nodes with 1-based row and column
		// numbers.
		for (int i = 0; i < iTxNum; i++) {	
			strLogText  += "\r\n";
			strMark += "\r\n";
			for(int j = 0; j < m_iRxNum; j++) {
				item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);				

				// In the last row, only the first m_iKeyNum columns are key nodes, so the cells
				// beyond them are blanked for display.
				if(i == iTxNum-1 && j >= m_iKeyNum){
					item.m_ColorData[i][j].strText = "";
				}
				
				// A node flagged 0 in m_bInvalidNode is shown as "/" and never checked.
				if(m_Config.m_bInvalidNode[i][j] == 0)
				{
					strLogText  += "    / ";					
					strMark += String.format("%5s ", "/");
					item.m_ColorData[i][j].strText = "/";
				}
				else
				{
					// Skips cells past the key columns in rows beyond the panel's Tx count, so
					// they add nothing to the logs.
					if(i >= m_iTxNum && j >= m_iKeyNum) continue;
				
					strLogText  += rawdata[i][j]+ ", ";				
					strMark += String.format("%5d ", rawdata[i][j]);
					min_value = m_Config.g_stCfg_FT8716_BasicThreshold.RawDataTest_Min;
					max_value = m_Config.g_stCfg_FT8716_BasicThreshold.RawDataTest_Max;

					if (rawdata[i][j] > max_value
							|| rawdata[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("Point(%d, %d ): %d \r\n",
								i + 1, j + 1, rawdata[i][j]);
						item.m_ColorData[i][j].iColor = 6;
					}
				}						
			}
		}
		// The frame records the panel's Tx count, not the possibly larger row count used by the
		// loop.
		frame.m_strLogText = strLogText;	
		frame.m_iLine = m_iTxNum;
		frame.m_iColumn = m_iRxNum;		
		
		TestResultInfo(strMark);
		TestResultInfo(strErrPoint);
		
		//Show Test Result
		if(bTmpTest) 
		{ 
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!");    	
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x80 marks a raw-data failure.
			m_bTPTest |= 0x80;    	
			TestResultInfo("\r\n\r\n//RawData Test is NG!");
		}
		
	}
	
	/**
	 * Reads CB values with GetCiCb and checks panel rows against CBTest_Min and CBTest_Max. Rows
	 * at or beyond m_iTxNum are key rows and use the Vkey limits. A failure sets bit 4.
	 */
	protected void CB_Test(FT_Item item) {

		TestResultInfo("\r\n\r\n==============================Test Item: -------- CB Test "+"\r\n\r\n");

		int min_value = 0;
		int max_value = 0;

		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] buf = new int[iTxNum][iRxNum];

		// Test Result
		boolean bTmpTest = true;
		String strErrPoint;
		String strLogText;

		item.iRowNum = iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "CBData";
		// Create a frame
		item.m_FrameList.clear();
		FT_Frame frame = new FT_Frame(12, "CB Test",
				FT_Frame.FRAME_TYPE.DEFAULT, 1);
		item.m_FrameList.add(frame);

		// Test
		bTmpTest = true;

		// GetCiCb fills buf with the same row and column layout as the raw-data read.
		m_Protocol.GetCiCb(buf);

		strErrPoint = "\r\n\r\n========= Out of Threshold in CB Test: CB Test Min = "
				+ m_Config.g_stCfg_FT8716_BasicThreshold.CBTest_Min
				+ ", CB Test Max = "
				+ m_Config.g_stCfg_FT8716_BasicThreshold.CBTest_Max
				+ ", Vkey CB Test Max = "
				+ m_Config.g_stCfg_FT8716_BasicThreshold.CbTest_Max_Vkey
				+ ", Vkey CB Test Min = "
				+ m_Config.g_stCfg_FT8716_BasicThreshold.CbTest_Min_Vkey
				+ "\r\n\r\n";
		TestResultInfo(strErrPoint);

		strLogText = "";
		String strMark = "";
		strErrPoint = "\r\n";

		// Same layout and output building as Rawdata_Test, with a second range for key rows.
		for (int i = 0; i < iTxNum; i++) {
			strLogText += "\r\n";
			strMark += "\r\n";
			for (int j = 0; j < m_iRxNum; j++) {
				item.m_ColorData[i][j] = new ColorText("" + buf[i][j],
						0);

				if (i == iTxNum - 1 && j >= m_iKeyNum) {
					item.m_ColorData[i][j].strText = "";
				}

				if (m_Config.m_bInvalidNode[i][j] == 0) {
					strLogText += "    / ";
					strMark += String.format("%5s ", "/");
					item.m_ColorData[i][j].strText = "/";
				} else {
					// Cells past the key columns in key rows are skipped, as in Rawdata_Test.
					if (i >= m_iTxNum && j >= m_iKeyNum)
						continue;

					strLogText += buf[i][j] + ", ";
					strMark += String.format("%5d ", buf[i][j]);

					min_value = m_Config.g_stCfg_FT8716_BasicThreshold.CBTest_Min;
					max_value = m_Config.g_stCfg_FT8716_BasicThreshold.CBTest_Max;
					
					Log.d("aaa",""+min_value+","+max_value);
					// Vkey
					if (i >= m_iTxNum) {

						// Key rows switch to the Vkey limits. When bCBTest_VKey_Check is false
						// they are logged but never compared, so keys cannot fail the item.
						min_value = m_Config.g_stCfg_FT8716_BasicThreshold.CbTest_Min_Vkey;
						max_value = m_Config.g_stCfg_FT8716_BasicThreshold.CbTest_Max_Vkey;

						if (!m_Config.g_stCfg_FT8716_BasicThreshold.bCBTest_VKey_Check)
							continue;
					}

					if (buf[i][j] > max_value || buf[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("Point(%d, %d ): %d \r\n",
								i + 1, j + 1, buf[i][j]);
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

		// Show Test Result
		if (bTmpTest) {
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//CB Test is PASS!");
		} else {
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 4 marks a CB failure.
			m_bTPTest |= 4;
			TestResultInfo("\r\n\r\n//CB Test is NG!");
		}

	}
	
	/**
	 * Measures per-node resistance from weak-short ADC data and fails any valid node below
	 * ShortCircuit_ResMin. Every failure path, early or late, sets bit 0x400.
	 */
	protected void ShortCircuitTest(FT_Item item) {

		boolean bTmpTest = true;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- Short Circuit Test "+"\r\n\r\n");		
		
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);

		String strErrPoint;
		String strLogText;
		
		item.m_FrameList.clear();
		FT_Frame frame = new FT_Frame(14,
									  "Short Circuit Test", 
									  FT_Frame.FRAME_TYPE.DEFAULT,
									  1);
		item.m_FrameList.add(frame);

		// A nonzero return from enterFactory ends the item at once, before any register writes or
		// reads.
		int ReCode = m_Protocol.enterFactory();
		if(ReCode != 0)
		{
			bTmpTest = false;
			TestResultInfo("\r\nFailed to Enter factory mode!\r\n");
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			m_bTPTest |= 0x400;
			TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
			return;
		}
		
		char[] writeBuff = null;
		// LCD Busy Adjust = 1
		if (m_Config.g_stCfg_FT8716_BasicThreshold.bLcd_Busy_Adjust)
		{
			// Runs only when bLcd_Busy_Adjust is set. It writes a fixed series of register and
			// command bytes and then waits 100 ms. The block near the end of this method writes a
			// matching series when the same flag is set.
			m_Protocol.writeReg(0x14, 0x00);

			writeBuff = new char[5];
			writeBuff[0] = (char) 0xFF;
			writeBuff[1] = (char) 0x87;
			writeBuff[2] = (char) 0x16;
			writeBuff[3] = (char) 0x01;
			m_Protocol.writeIIC(writeBuff, 4);
			
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0x80;
			m_Protocol.writeIIC(writeBuff, 2);

			writeBuff[0] = (char) 0xFF;
			writeBuff[1] = (char) 0x87;
			writeBuff[2] = (char) 0x16;
			m_Protocol.writeIIC(writeBuff, 3);
			
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0xD1;
			m_Protocol.writeIIC(writeBuff, 2);
			
			writeBuff[0] = (char) 0xCF;
			writeBuff[1] = (char) 0x01;
			writeBuff[2] = (char) 0x04;
			writeBuff[3] = (char) 0x00;
			writeBuff[4] = (char) 0x0A;
			m_Protocol.writeIIC(writeBuff,  5);
			
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0xD7;
			m_Protocol.writeIIC(writeBuff, 2);			
			
			writeBuff[0] = (char) 0xCF;
			writeBuff[1] = (char) 0x01;
			writeBuff[2] = (char) 0x04;
			writeBuff[3] = (char) 0x00;
			writeBuff[4] = (char) 0x0C;
			m_Protocol.writeIIC(writeBuff,  5);
			
			writeBuff[0] = (char) 0xB7;
			m_Protocol.writeIIC(writeBuff,  1);
			
			writeBuff[0] = (char) 0x59;
			m_Protocol.writeIIC(writeBuff,  1);			
			
			writeBuff[0] = (char) 0x02;
			m_Protocol.writeIIC(writeBuff,  1);	
			// writeBuff is reused with shorter lengths, so each writeIIC sends only its first n
			// bytes and leftover bytes from earlier writes are not sent.
			Sleep(100);
		}
		
		// Get ADC data
		int ResMin =  m_Config.g_stCfg_FT8716_BasicThreshold.ShortCircuit_ResMin;
		// The ADC sample count covers every panel node plus the keys. For example, 18 Tx, 32 Rx
		// and 3 keys give 579 samples, and twice that, 1158, is passed as the read length.
		int iAllAdcDataNum = m_iTxNum * m_iRxNum + m_iKeyNum;
		// Fixed-size buffer of 6400 entries, independent of the channel counts.
		int[] iAdcData = new int[80*80];
		 
		try
		{
			for(int i = 0; i < 1; i++)
			{
				// The loop runs once. A nonzero return code ends the item as NG before any
				// resistance is computed.
				ReCode = m_Protocol.WeakShort_GetAdcData(iAllAdcDataNum*2, iAdcData, 1);
				Sleep(50);
				if(ReCode != 0)
				{
					bTmpTest = false;
					TestResultInfo("\r\nFailed to get AdcData!\r\n");
					item.m_Result = FT_Item.RESULT_TYPE.NG;
					m_bTPTest |= 0x400;
					TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
					return;			
				}
			}
		}catch (Exception e) {
			// After an exception the item is marked failed, but processing goes on with whatever
			// the buffer holds, which starts as zeros.
			bTmpTest = false;
			TestResultInfo("Get AdcData Exception!\r\n");		      
	    }
		
		int min_value = ResMin;
		// The upper limit is far above any value the formula below can produce, so in practice
		// only ResMin bounds the check.
		int max_value = 100000000;
		float[][] shortRes = new float[iTxNum][iRxNum];
		int tmpAdc = 0;
		// convert ADC values to resistance
		for (int i = 0; i < iTxNum; i++) {
			for (int j = 0; j < iRxNum; j++) {				
		        // Samples are read row-major with a stride of m_iRxNum.
		        tmpAdc = iAdcData[i * m_iRxNum + j];		           
		        if (tmpAdc > 2007) {
		            tmpAdc = 2007;
		        }
		        // ADC values are capped at 2007 so the divisor 2047 - adc stays at 40 or more. For
		        // example, an ADC value of 1000 gives 100000 / 1047 = 95.51, and the cap gives at
		        // most 200700 / 40 = 5017.5.
		        shortRes[i][j] = (float)(tmpAdc * 100) / (2047 - tmpAdc);
			}
		}
		
		strLogText = "";
		String strMark = "";
		strErrPoint  = "\r\n";		
	
		item.iRowNum = iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "ShortCircuit";
		for(int i=0;i<iTxNum;i++) {
			strLogText += "\r\n";
			strMark += "\r\n";
			for(int j=0;j<m_iRxNum;j++) {
				item.m_ColorData[i][j] = new ColorText(String.format("%.2f ", shortRes[i][j]),
						  							   0);
				if(m_Config.m_bInvalidNode[i][j] == 0)
				{
					strLogText  += "    / ";
					strMark += String.format("%5s ", "/");
					item.m_ColorData[i][j].strText = "/";
				}
				else
				{					
					// Cells past the key columns in rows beyond the panel's Tx count are blanked
					// and skipped.
					if(i >= m_iTxNum && j >= m_iKeyNum) {
						item.m_ColorData[i][j].strText = "";
						continue;
					}
					strLogText  += String.format("%.2f, ", shortRes[i][j]);				
					strMark += String.format("%.2f ", shortRes[i][j]);
					if (shortRes[i][j] > max_value
							|| shortRes[i][j] < min_value) {
						bTmpTest = false;
						strErrPoint += String.format("shortRes(%d, %d ): %.2f \r\n",
								i + 1, j + 1, shortRes[i][j]);
						item.m_ColorData[i][j].iColor = 6;
					}
				}
			}
		}
		
		// The second fixed series is sent only when the same flag triggered the first one, so the
		// two stay paired. It runs only when the early returns above are not taken.
		if (m_Config.g_stCfg_FT8716_BasicThreshold.bLcd_Busy_Adjust) {
			// Reset
			m_Protocol.writeReg(0x14, 0x10);
			
			writeBuff = new char[5];			
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0xD1;
			m_Protocol.writeIIC(writeBuff, 2);
			
			writeBuff[0] = (char) 0xCF;
			writeBuff[1] = (char) 0x02;
			writeBuff[2] = (char) 0x04;
			writeBuff[3] = (char) 0x02;
			writeBuff[4] = (char) 0xC9;
			m_Protocol.writeIIC(writeBuff,  5);			
						
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0xD7;
			m_Protocol.writeIIC(writeBuff, 2);			
			
			writeBuff[0] = (char) 0xCF;
			writeBuff[1] = (char) 0x02;
			writeBuff[2] = (char) 0x04;
			writeBuff[3] = (char) 0x02;
			writeBuff[4] = (char) 0xC9;
			m_Protocol.writeIIC(writeBuff,  5);			
			
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0x00;
			m_Protocol.writeIIC(writeBuff, 2);
			
			writeBuff[0] = (char) 0xFF;
			writeBuff[1] = (char) 0x00;
			writeBuff[2] = (char) 0x00;
			writeBuff[3] = (char) 0x00;
			m_Protocol.writeIIC(writeBuff, 4);
			writeBuff[0] = (char) 0x00;
			writeBuff[1] = (char) 0x80;
			m_Protocol.writeIIC(writeBuff, 2);
			writeBuff[0] = (char) 0xFF;
			writeBuff[1] = (char) 0x00;
			writeBuff[2] = (char) 0x00;
			m_Protocol.writeIIC(writeBuff, 3);
			
			writeBuff[0] = (char) 0xB7;
			m_Protocol.writeIIC(writeBuff,  1);
			
			writeBuff[0] = (char) 0x59;
			m_Protocol.writeIIC(writeBuff, 1);
			
			writeBuff[0] = (char) 0x02;
			m_Protocol.writeIIC(writeBuff, 1);
			Sleep(100);			
		}
		
		
		frame.m_strLogText = strLogText;
		frame.m_iLine = m_iTxNum;
		frame.m_iColumn = m_iRxNum;	
		
		TestResultInfo(strMark);
		TestResultInfo(strErrPoint);
		
		if(bTmpTest)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//Short Circuit Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x400 marks a short-circuit failure.
			m_bTPTest |= 0x400;
			TestResultInfo("\r\n\r\n//Short Circuit Test is NG!");
		}
	}		

	/**
	 * Switches the chip into an LCD-noise scan, waits for the scan to finish, reads the result
	 * matrix and returns the chip to normal mode. It then checks each valid node against a limit
	 * derived from noise reference registers read in work mode. Each failure path sets bit
	 * 0x100000.
	 */
	protected void LCD_Noise_Test(FT_Item item){
		
		boolean bTempTest = true;
		String strErrPoint,strLogText;
		TestResultInfo("\r\n\r\n==============================Test Item: -------- LCD Noise Test\r\n");
	
		// Unlike the other matrix tests, the frame list is not cleared before this frame is added.
		FT_Frame frame = new FT_Frame(19,
									  "LCD Nosie Test",
									  FT_Frame.FRAME_TYPE.DEFAULT,
									  1);
		item.m_FrameList.add(frame);	
			
			//switch to LCD noise mode
			m_Protocol._WriteReg(0x06, 0x01);
			Sleep(100);
			// Register 0x06 must read back 1 after the mode write, or the item fails at once.
			int ReCode = m_Protocol.readReg(0x06);
			if(ReCode != 1)
			{					
				TestResultInfo("\r\nSwitch Mode Failed!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x100000;
				TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
				return;
			}
			
			//write lcdnoisefrm reg
			ReCode = m_Protocol._WriteReg(0x12, m_Config.g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_FrameNum/4);		
			// The configured frame count is divided by four before it is written. For example, 200
			// frames write 50, and integer division writes 0 for counts below 4.
			Sleep(50);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nWrite Reg Failed!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x100000;
				TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
				return;
			}
			
			//Begin LCDNoise start scan
			m_Protocol._WriteReg(0x11, 0x01);
			// Polls up to 100 times with a 200 ms wait each. The loop breaks when bit 7 of
			// register 0x00 is clear and register 0x11 reads 0. If bit 7 is still set on the last
			// pass, it clears 0x11 and fails with a time-out.
			int reg_data = 0;

			//read out data_ready register to check whether the rawdata is ready
			for(int i = 0; i < 100; i++)
			{					
				Sleep(200);
				reg_data = m_Protocol.readReg(0x00);
				// For values up to 0xFF, shifting right by 7 leaves only bit 7, so 0x80 counts as
				// busy and 0x7F does not.
				if((reg_data >> 7) == 0)
				{
					Sleep(5);
					reg_data = m_Protocol.readReg(0x11);
					if(reg_data == 0)
						break;
				}
				else
				{
					Sleep(100);
					if(i == 99)
					{
						ReCode = m_Protocol._WriteReg(0x11, 0x00);
						if(ReCode != 0)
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
			}
			//get rawdata
			int iTXNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
			int iRXNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
			// The matrix is sized from the protocol's row and column counts, which may include a
			// key row.
			int[][] m_RawData = new int[iTXNum][iRXNum];

			m_Protocol.getRawData(m_RawData);

			//restore to normal mode
			ReCode = m_Protocol._WriteReg(0x11, 0x00);//reg 0x11 = 0x00
			// Register 0x11 is cleared again after the read. A failed write ends the item as NG.
			if(ReCode != 0)
			{
				TestResultInfo("\r\nRestore Failed!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x100000;
				TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
				return;
			}
			//Get LCD Noise Frame Num
			int regData = m_Protocol.readReg(0x13);
			// The frame count read from 0x13 is forced to at least 1 so the division in noise mode
			// cannot divide by zero.
			if(regData <= 0){
				regData = 1;
			}
				
			// Leaves the LCD-noise mode before the reference registers are read in work mode.
			ReCode = m_Protocol._WriteReg(0x06, 0x00);
			if(ReCode != 0)
			{
				TestResultInfo("\r\nWrite Reg Failed!\r\n");
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x100000;
				TestResultInfo("\r\n\r\n//LCD Noise Test is NG!");
				return;
			}
			float [][]LCD_Noise = new float[iTXNum][iRXNum];
			// Mode 0 copies raw values unchanged, and mode 1 converts them to noise. Any other
			// mode leaves the matrix at zero.
			if(m_Config.g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_NoiseMode == 0)//rawdata
			{
				for(int i =0 ;i<iTXNum;i++){
					for(int j=0;j<iRXNum;j++){
						LCD_Noise[i][j] = m_RawData[i][j];
					}
				}
			}
			if(m_Config.g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_NoiseMode== 1)//noise
			{
				for(int i =0 ;i<iTXNum;i++){
					for(int j=0;j<iRXNum;j++){
						// Noise is the square root of the raw value divided by the frame count.
						// For example, 400 over 4 frames gives sqrt(100) = 10.
						LCD_Noise[i][j] = (float)Math.sqrt((float)m_RawData[i][j]/regData);
					}
				}
			}
			// read noise reference values in work mode
			m_Protocol.enterWork();
			Sleep(100);
			// The panel reference (0x80) and key reference (0x82) are read in work mode, and
			// factory mode is entered again afterwards with a 500 ms settle time.
			int chNoiseValueVa = m_Protocol.readReg(0x80);
			int chNoiseValueKey = m_Protocol.readReg(0x82); 
			
			m_Protocol.enterFactory();
			
			Sleep(500);
			// Integer limit equal to coefficient × reference × 32 / 100. For example, a
			// coefficient of 50 and a reference of 20 give 320. The lower limit is 0.
			int max_value = m_Config.g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_Coefficient * chNoiseValueVa*32/100;
			int min_value = 0;
		
			strLogText = "";
			String strMark = "";		
			strErrPoint  = "\r\n";
			
			item.iRowNum = iTXNum;
			item.iColNum = iRXNum;
			item.tableLable = "LCDNoise";
			for(int i=0;i<iTXNum;i++) {
				strLogText += "\r\n";
				strMark += "\r\n";
				for(int j=0;j<iRXNum;j++) {
					item.m_ColorData[i][j] = new ColorText(String.format("%.2f ",LCD_Noise[i][j]),
							  				0);
					if(m_Config.m_bInvalidNode[i][j] == 0)
					{
						strLogText  += "    / ";
						strMark += String.format("%5s ", "/");
						item.m_ColorData[i][j].strText = "/";
					}
					else
					{						
						if(i >= m_iTxNum && j >= m_iKeyNum) {
							item.m_ColorData[i][j].strText = "";
							continue;
						}
						strLogText  += LCD_Noise[i][j]+ ", ";
						strMark += String.format("%.2f ", LCD_Noise[i][j]);
						// The last row switches to the key reference limit. It keeps that limit
						// for the rest of the loop, which is only this last row.
						if(i == iTXNum -1 )
						{
							max_value = m_Config.g_stCfg_FT8716_BasicThreshold.LCDNoiseTest_Coefficient*chNoiseValueKey*32/100;
						}	
						if(LCD_Noise[i][j] > max_value || LCD_Noise[i][j] < min_value)
						{
							bTempTest = false;
							strErrPoint += String.format("Point(%d, %d ): %.2f \r\n", i+1, j+1, LCD_Noise[i][j]);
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
			
			// show test result
			if(bTempTest)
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
			// Mode register 0x06 is written to 0 again after the verdict, matching the write made
			// before the check.
			m_Protocol._WriteReg(0x06, 0x00);//restore 

		}
}
