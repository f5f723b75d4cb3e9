/*
 * Runs a sequence of production touch-panel tests against one controller through m_Protocol and
 * judges the readings with limits held in m_Config. initTestItems turns the enabled config flags
 * into an ordered item list. startTestTP reads two firmware registers, checks the IC type,
 * switches to factory mode and caches the channel counts. It then runs each item by the low byte
 * of its item code. Each test fills its item's display fields, writes log text through
 * TestResultInfo and ORs its own bit into the shared m_bTPTest mask on failure. The weak-short
 * item selects one of two measurement methods from a release ID read in work mode.
 */
package com.prirorex.tp.test;

import android.util.Log;

import fts.jni.bridge.FT_Comm;
import fts.jni.bridge.FT_Comm_FT5822;
import fts.jni.bridge.FT_ConstData;

import java.util.Vector;

/**
 * Extends FT_Test_FT5X46 and replaces its item list, run loop and several tests. The two SCap
 * tests are passed straight through to the parent.
 */
public class FT_Test_FT5822 extends FT_Test_FT5X46
{

	String TAG = "5822";
	
	public final static boolean DEBUG_WEAKSHORT = false;// open for test weak short test
	
	/**
	 * Register addresses of the release ID's low and high bytes. The weak-short and noise tests
	 * combine them as (high << 8) + low.
	 */
	public final static int REG_RELEASECODEID_L = 0xAF;
	public final static int REG_RELEASECODEID_H = 0xAE;
	
	/**
	 * The config and protocol objects created here are what every later method reads through
	 * m_Config and m_Protocol. Both must be in place before initTestItems reads the test flags.
	 */
	public FT_Test_FT5822() {
		m_Config = new FT_Config_FT5822();
		m_Protocol = new FT_Comm_FT5822();
	}

	
	/**
	 * Items are appended in the fixed order 3, 5, 11, 7, 9, 10, 16, 15, 14, and startTestTP runs
	 * them in list order. Each item code comes from TestItemCode with the flag index, and
	 * startTestTP recovers that index from the code's low byte. Only items whose m_bTestItem flag
	 * is true are added.
	 */
	protected void initTestItems()
	{
		int iICCode = m_Config.m_Interface.IC_Type;
		if (m_Config.m_bTestItem[3]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,3), "Factory ID Test", 0);
			m_itemList.add(Item);
		}
		if (m_Config.m_bTestItem[5]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,5), "FW Version Test", 0);
			m_itemList.add(Item);
		}
		if (m_Config.m_bTestItem[11]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,11), "Channel Number Test", 0);
			m_itemList.add(Item);
		}
		
		if (m_Config.m_bTestItem[7]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,7), "RawData Test", 0);
			m_itemList.add(Item);
		}

		if (m_Config.m_bTestItem[9]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,9), "SCap CB Test", 0);
			m_itemList.add(Item);
		}

		if (m_Config.m_bTestItem[10]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,10), "SCap Rawdata Test", 0);
			m_itemList.add(Item);
		}
		
		// The uniformity item gets a Tx frame, an Rx frame, both or neither, depending on two
		// config switches. Rawdata_Uniformity_Test computes only the frames present. With neither
		// switch set, only the optional min/max check can fail the item.
		if (m_Config.m_bTestItem[16]) {
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,16), "RawData Uniformity Test", 0);
			if( m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_Tx )
			{
				Item.m_FrameList.add(new FT_Frame(16, "Uniformity Tx Hole Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));
			}
			if ( m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_Rx )
			{
				Item.m_FrameList.add(new FT_Frame(16, "Uniformity Rx Hole Test", FT_Frame.FRAME_TYPE.Rx_Hole, 2));
			}
			m_itemList.add(Item);
		}
		
		if (m_Config.m_bTestItem[15]) {
			// The weak-short item always carries both its GC and CC frames. TestItem_WeakShortTest
			// reports only through the item's text fields.
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,15), "Weak Short-Circuit Test", 0);
			Item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit GC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_GC, 1));
			Item.m_FrameList.add(new FT_Frame(15, "Weak Short-Circuit CC Test", FT_Frame.FRAME_TYPE.WEAK_SHORT_CC, 2));				
			m_itemList.add(Item);
		}
		
		if (m_Config.m_bTestItem[14]) {
			// The noise item gets exactly one frame. TestItem_NoiseTest writes the noise table
			// into frame 0 when that frame exists.
			FT_Item Item = new FT_Item( TestItemCode(iICCode, FT_Item.ITEM_TYPE.DataTestItem,14), "Noise Test", 0);
			Item.m_FrameList.add(new FT_Frame(14, "Noise Test", FT_Frame.FRAME_TYPE.Tx_Hole, 1));	
			m_itemList.add(Item);		
		}
	}

	/*
	 * 完整测试流程：依次执行各测试项
	 */
	public int startTestTP() throws Exception
	{
		// Previous results are cleared and the test flag is set to 1. The matching setTestFlag(0)
		// comes only after the verdict at the end of the normal path.
		clearTestResult(); 	// 清除测试项数据
		m_Protocol.setTestFlag(1);
		/***************** 读取固件信息 ******************************/
		m_fwVer = m_Protocol.readReg(0xA6);
		// Stored in m_Vid, the value FactoryID_Test compares with the configured
		// Factory_ID_Number.
		m_Vid  = m_Protocol.readReg(0xA8);
		
		/***************** 工厂模式（进入工厂模式，并得到工程模式数据） **********************/
		if(( m_Config.m_Interface.IC_Type & 0xF0) != 0x70) 
		{
			m_bTPTest = -6;
			this.TestResultInfo("\r\n\r\n//IC Type is Error! ini IC Type = " + m_Config.m_Interface.strICType);
			this.TestResultInfo("\r\n\r\n//ALL TEST NG");
			return m_bTPTest;
		}
		// Factory mode must be entered before the channel counts are read. All later data reads
		// depend on these counts.
		switchFactoryMode();
		m_iTxNum     = m_Protocol.getTxNum();
		m_iRxNum     = m_Protocol.getRxNum();
		m_iKeyNum    = m_Protocol.getKeyNum();
		
		Log.i("5422", "tx="+m_iTxNum + "rx=" + m_iRxNum);

		// The key count and Tx/Rx counts are handed to the protocol object before any item reads
		// data through it.
		m_Protocol.SetKeyNum(m_iKeyNum);
		m_Protocol.SetTxRxNum(m_iTxNum, m_iRxNum);
		
		/********************** 各个测试项的测试 *****************************/
		m_bTPTest = 0;

		/***************** 依次执行每一项测试 ****************************************/
		for(int i = 0; i < m_itemList.size(); i ++)
		{
			FT_Item Item = m_itemList.get(i);
			// Only the low byte of the item code picks the test, so the IC type mixed into the
			// code by TestItemCode does not affect dispatch. A code with no matching case runs
			// nothing, but SendMessage(0) below still fires for it.
			int iItemCode = Item.m_iItemCode & 0xff;
			switch (iItemCode) {
				case 3: //Factory ID Test
					FactoryID_Test(Item);
					break;
					
				case 5: // FW Version Test
					FW_Version_Test(Item);
					break;

				case 11: //Channel Number Test					
					ChannelNumber_Test(Item);
					break;

				case 7:	//RawData Test
					Rawdata_Test(Item);
					break;
					
				case 9:	//SCap CB Test
					SCap_CB_Test(Item);
					break;
					
				case 10: //SCap  RawData Test
					SCap_Rawdata_Test(Item);
					break;

				case 16: //Uniformity Test
					Rawdata_Uniformity_Test(Item);
					break;
					
				case 14: // Noise Test
					TestItem_NoiseTest(Item);
					break;
					
				case 15: // Short Test
					TestItem_WeakShortTest(Item);
					break;
			}
			 // Called once after every item, whether or not the item matched a case.
			 SendMessage(0);
		}

		// The log is written after all items and before the overall verdict text.
		writeLog();

		/********************** 所有测试项测试结束，输出测试结果 *****************************/
		if(m_bTPTest == 0)
		{
			// PASS requires that no test ORed a bit into m_bTPTest during this run.
			this.TestResultInfo("\r\n\r\n//ALL TEST PASS");
		}
		else
		{
			this.TestResultInfo("\r\n\r\n//ALL TEST NG");
		}

		/****************** 切换工作模式 ***************************/
		switchWorkMode();
		
		/*********************关闭测试标志************************/
		m_Protocol.setTestFlag(0);
			
		// The return value is the failure bitmask, or -6 for a wrong IC type. Bits set in this
		// file: 0x01 channel count, 0x10 firmware version, 0x20 factory ID, 0x80 raw data, 0x200
		// uniformity, 0x400 weak short, 0x800 noise.
		return m_bTPTest;
	}
	
	
	
	//FW version 
	protected void FW_Version_Test(final FT_Item item)
	{
		// Single pass/fail flag for the item. It starts true and only the version mismatch below
		// can clear it.
		boolean bTmpTest = true;
		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		
		this.TestResultInfo("\r\n\r\n==============================Test Item: -------- FW Version Test \r\n\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n============Test Item: -------- FW Version Test \r\n\r\n", 0);
		
		/********************** Main Version ********************/		
		this.TestResultInfo(String.format("Main Version of IC Firmware: 0x%02x, Set Main Version: 0x%02x", m_fwVer, m_Config.g_stCfg_FT5822_BasicThreshold.FW_VER_VALUE));
		// The get/set title and value pairs fill the text view selected by SHOW_TYPE.TXT. Colour 1
		// is used for normal values, and 6 marks a mismatch or NG result throughout this file.
		item.txtShowGetTitle = new ColorText("Get FW Version:", 0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_fwVer), 1);
		item.txtShowSetTitle = new ColorText("Set FW Version:", 0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT5822_BasicThreshold.FW_VER_VALUE), 1);
		
		// An exact equality test on the cached m_fwVer. The hex formatting above affects only
		// display.
		if(m_fwVer != m_Config.g_stCfg_FT5822_BasicThreshold.FW_VER_VALUE)
		{
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}
		
	
		if ( bTmpTest ) 
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n\r\n//Firmware Version Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is PASS!", 1);
		}
		else 
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Sets bit 0x10 of the overall mask. Other items' bits are kept.
			m_bTPTest |= 0x10;
			this.TestResultInfo("\r\n\r\n//Firmware Version Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Firmware Version Test is NG!", 6);
		}
	}
	

	/**
	 * Follows the same flow as FW_Version_Test but checks m_Vid. It always returns 0; the outcome
	 * is reported only through item.m_Result and m_bTPTest.
	 */
	protected int FactoryID_Test(final FT_Item item)
	{		
		boolean bTmpTest = true;
		
		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		
		this.TestResultInfo("\r\n\r\n==============================Test Item: -----  Factory ID Test \r\n\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  Factory ID Test \r\n\r\n", 0);
		
		this.TestResultInfo(String.format("//Factory ID of IC Firmware: 0x%02x, Set Factory ID Number: 0x%02x", m_Vid, m_Config.g_stCfg_FT5822_BasicThreshold.Factory_ID_Number));
		
		item.txtShowGetTitle = new ColorText("Factory ID of IC Firmware:", 0);
		item.txtShowGetValue = new ColorText(String.format(" 0x%02x", m_Vid), 1);
		item.txtShowSetTitle = new ColorText("Set Factory ID Number:", 0);
		item.txtShowSetValue = new ColorText(String.format(" 0x%02x", m_Config.g_stCfg_FT5822_BasicThreshold.Factory_ID_Number), 1);
		
		// The pass condition is exact equality with the configured Factory_ID_Number.
		if( m_Vid != m_Config.g_stCfg_FT5822_BasicThreshold.Factory_ID_Number)
		{
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}		
		if (bTmpTest) 
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n\r\n//Factory ID Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is PASS!", 1);
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Sets bit 0x20 of the overall mask.
			m_bTPTest |= 0x20;
			this.TestResultInfo("\r\n\r\n//Factory ID Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//Factory ID Test is NG!", 6);
			
		}
		  
		return 0;
	}
	
	
	/**
	 * Channel numbers Test
	 */
	protected void ChannelNumber_Test(final FT_Item item)
	{
		boolean bTmpTest = true;	

		item.m_strMark = "";
		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;

			
		this.TestResultInfo("\r\n\r\n==============================Test Item: -------- ChannelNumber Test \r\n\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n=========Test Item: -----  ChannelNumber Test \r\n\r\n", 0);
		
		this.TestResultInfo(String.format("Get channels: (Tx: %d, Rx: %d), Set channels: (Tx: %d, Rx: %d)",	m_iTxNum, m_iRxNum, 
				m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_TxNum, m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_RxNum));
	
		item.txtShowGetTitle = new ColorText("Get channels:", 0);
		item.txtShowGetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)", m_iTxNum, m_iRxNum), 1);
		item.txtShowSetTitle = new ColorText("Set channels:", 0);
		item.txtShowSetValue = new ColorText(String.format(" (Tx: %d, Rx: %d)",	m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_TxNum, 
					m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_RxNum), 1);

		// Compares the counts cached by startTestTP, which the protocol reported after entering
		// factory mode. Either count differing fails the item; for example, Tx 18/Rx 30 against a
		// configured 18/32 fails.
		if (( m_iTxNum != m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_TxNum) || ( m_iRxNum != m_Config.g_stCfg_FT5822_BasicThreshold.ChannelNumTest_RxNum))
		{
			bTmpTest = false;
			item.txtShowGetValue.iColor = 6;
		}			

		if (bTmpTest) 
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n\r\n//ChannelNumber Test is PASS!");
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is PASS!", 1);
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Sets bit 0x01 of the overall mask.
			m_bTPTest |= 1;
			this.TestResultInfo("\r\n\r\n//ChannelNumber Test is NG!");
			item.txtShowResult = new ColorText("\r\n\r\n//ChannelNumber Test is NG!", 6);
			
		}
		return;
	}
	

	/**
	 * Get RawData High                                                                     
	 */
	protected void Rawdata_Test(final FT_Item item)
	{
		// min_value and max_value are reloaded from the per-node limit arrays for each checked
		// node below.
		int min_value = 0;
		int max_value = 0;	
		
		// The buffer takes its size from the protocol's row and column counts. The loops below
		// walk m_iTxNum by m_iRxNum.
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		
		int ReCode;
		boolean bTmpTest = true;

		// Clears any frames left on the item, so each run holds exactly the one frame added below.
		item.m_FrameList.clear();
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawData";
	
		this.TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");
		// The frame's log text and size are filled after the data loop.
		FT_Frame frame = new FT_Frame(7, "RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H, 2);
		item.m_FrameList.add(frame);
		
		//default freq
		ReCode = m_Protocol.writeReg(0x16, 0x01);			
		
		//mcap
		ReCode = m_Protocol.writeReg(0x0A, 0x81);	
		
		//FIR
		int iOriFIR = m_Protocol.readReg(0xFB);
		// The original value of register 0xFB was saved just above and is written back after the
		// data check. A read-back other than 0x01 logs an error and fails the item, but the test
		// still goes on and reads data.
		m_Protocol.writeReg(0xFB, 0x01);
		int iCurFIR = m_Protocol.readReg(0xFB);
		if(iCurFIR != 0x01)
		{
			this.TestResultInfo("\r\n //- Write FIR Error \r\n");
			
			bTmpTest = false;		
		}
		
		// The read runs three times into the same buffer, so only the last frame's values are
		// judged.
		for( int i = 0 ; i < 3; i++ )		//read raw data three times
		{
			ReCode = m_Protocol.getRawData(rawdata);
		}

		// The header shows the global high-min/high-max config values. Each node, though, is
		// judged against its own entries in m_RawDataTest_High_Min_Node and
		// m_RawDataTest_High_Max_Node.
		String strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = " + m_Config.g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Min + ",High Max Rawdata = " + m_Config.g_stCfg_FT5822_BasicThreshold.RawDataTest_High_Max + "\r\n\r\n";
		String strLogText = "";
		String strMark = "";
		
		for (int i = 0; i < m_iTxNum; i++) 
		{
			strLogText+="\r\n"; 
			strMark += "\r\n";
			for (int j = 0; j < m_iRxNum; j++)
			{
				strLogText+=String.format("%d,", rawdata[i][j]);
				strMark += String.format("%5d ", rawdata[i][j]);
				//统计并添加结果
				item.m_ColorData[i][j] = new ColorText(String.valueOf(rawdata[i][j]), 0);
				// Only nodes whose m_bInvalidNode value is exactly 1 are checked. Any other value
				// shows "/" in the table and can never fail. For example, a node with min 5000 and
				// max 9000 and a reading of 9100 fails and is listed with 1-based row and column.
				if( m_Config.m_bInvalidNode[i][j] == 1 )
				{
					min_value	=	m_Config.m_RawDataTest_High_Min_Node[i][j];
					max_value	=	m_Config.m_RawDataTest_High_Max_Node[i][j];
					if((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
					{
						bTmpTest = false;
						strErrPoint+=String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1, j+1, rawdata[i][j], max_value, min_value);
						
						item.m_ColorData[i][j].iColor = 6;
					}
				}
				else
				{
					item.m_ColorData[i][j].strText = "/";	
				}
			}
		}
		// The frame keeps the comma-separated table and its size for the saved log.
		frame.m_strLogText = strLogText;
		frame.m_iLine = m_iTxNum;
		frame.m_iColumn = m_iRxNum;
		this.TestResultInfo(strMark);
		this.TestResultInfo(strErrPoint);
		
		// The saved 0xFB value is restored before the verdict, on both pass and fail paths.
		m_Protocol.writeReg(0xFB, iOriFIR);
		if (bTmpTest )         
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n//RawData Test is PASS!");
		}
		else					
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Sets bit 0x80 of the overall mask.
			m_bTPTest |= 0x80;
			this.TestResultInfo("\r\n//RawData Test is NG!");
		}
		
	}
	
	/**
	 * SCap CB Test
	 */
	protected void SCap_CB_Test(final FT_Item item)
	{
		// Measurement, limits, result and mask bit all come from the parent implementation.
		super.SCap_CB_Test(item);
	}
	

	/**
	 * SCap Rawdata Test                                                                   
	 */
	protected void SCap_Rawdata_Test(final FT_Item item)
	{
		// Fully handled by the parent implementation.
		super.SCap_Rawdata_Test(item);
	}

	
	protected void Rawdata_Uniformity_Test(final FT_Item item)
	{		
		// Starting values for the min/max scan. min_value begins at 30000 so any real reading
		// below that replaces it, and max_value begins at 0.
		int min_value = 30000;
		int max_value = 0;
	
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];
		
		int ReCode;

		// Register 0x0A is written to 0x00 here, where Rawdata_Test wrote 0x81. Three reads follow
		// into the same buffer, and only the last frame is analysed.
		m_Protocol.writeReg(0x0A, 0x00);
		ReCode = 0;
		
		for( int i = 0; i< 3 ; i++ )		//read raw data three times
		{
			ReCode = m_Protocol.getRawData(rawdata);
		}
		
	
		boolean bTmpTest = true;
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawUniformity";
		
		this.TestResultInfo("\r\n\r\n==============================Test Item: -----  Uniformity Test \r\n\r\n");		
	
		String strLogText = "";
		String strErrPoint = "";
		String strMark = "";
		
		// One pass per frame added by initTestItems. Each frame type recomputes its own matrix
		// from the same rawdata and writes into the shared item.m_ColorData. With both frames
		// present, Rx values overwrite Tx values for rows 1 and up.
		for( int n = 0 ; n< item.m_FrameList.size() ; n++ )
		{
			FT_Frame frame = item.m_FrameList.get(n);
			
			if( FT_Frame.FRAME_TYPE.Tx_Hole == frame.m_FrameType )
			{
				strLogText = "";
				strErrPoint = "\r\n=========  Tx Linearity Out Of Range: \r\n";
				strMark = "";
				
				int iMax, iDeviation;	
				
				int[][] TxLinearity = new int[iTxNum][iRxNum];
				for (int iRow = 0; iRow < m_iTxNum; iRow++) 
				{
					strLogText+="\r\n"; 
					strMark += "\r\n";
							
					//Check Tx
					for (int iCol = 1; iCol < m_iRxNum; iCol++)
					{
						// Tx linearity compares each node with its left neighbour as 100 *
						// |difference| / larger value, in integer maths. For example, 1000 and 900
						// give 100*100/1000 = 10. Two zero readings force the divisor to 1 and
						// give 0. Column 0 has no left neighbour and gets no value.
						iDeviation = Math.abs(rawdata[iRow][iCol] - rawdata[iRow][iCol - 1]);
						iMax = Math.max(rawdata[iRow][iCol], rawdata[iRow][iCol - 1]);
						iMax = (iMax != 0) ? iMax : 1;
						
						TxLinearity[iRow][iCol] = 100*iDeviation/iMax;
						
						//统计并添加结果
						item.m_ColorData[iRow][iCol] = new ColorText(String.valueOf(TxLinearity[iRow][iCol]), 0);
						
						if( m_Config.m_bInvalidNode[iRow][iCol] == 1)
						{
							// Only nodes marked 1 in m_bInvalidNode are compared with
							// UniformityTest_Tx_Hole, and only those nodes go into the log text.
							// Others show "/".
							if (TxLinearity[iRow][iCol] > m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_Tx_Hole)
							{
								bTmpTest = false;	
								
								// The reported column is iCol without +1, next to a 1-based row.
								strErrPoint += String.format("Point(%d, %d ): %d  \r\n", iRow + 1,iCol ,TxLinearity[iRow][iCol] );
								item.m_ColorData[iRow][iCol].iColor = 6;
							}
							
							strLogText+=TxLinearity[iRow][iCol]+",";
							strMark += String.format("%3d ", TxLinearity[iRow][iCol]);
							
						}
						else
						{
							item.m_ColorData[iRow][iCol].strText = "/";	
						}
						
					}
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine = m_iTxNum;
				// The Tx table has one column fewer than the panel, because column 0 has no value.
				frame.m_iColumn = m_iRxNum - 1;
			}
			
			if( FT_Frame.FRAME_TYPE.Rx_Hole == frame.m_FrameType )
			{
				strLogText = "";
				strErrPoint = "\r\n=========  Rx Linearity Out Of Range: \r\n";
				strMark = "";
				
				int iMax, iDeviation;	
				int[][] RxLinearity = new int[iTxNum][iRxNum];
				//Check Rx
				for (int iRow = 1; iRow < m_iTxNum; iRow++) 
				{
					strLogText+="\r\n"; 
					strMark += "\r\n";
					
					for (int iCol = 0; iCol < m_iRxNum; iCol++)
					{
						// Rx linearity uses the same percentage formula against the node directly
						// above. Row 0 is skipped, so the logged table has m_iTxNum - 1 lines.
						iDeviation = Math.abs(rawdata[iRow][iCol] - rawdata[iRow - 1][iCol]);
						iMax = Math.max(rawdata[iRow][iCol], rawdata[iRow - 1][iCol]);
						iMax = (iMax != 0) ? iMax : 1;
						
						RxLinearity[iRow][iCol] = 100*iDeviation/iMax;
						
						//统计并添加结果
						item.m_ColorData[iRow][iCol] = new ColorText(String.valueOf(RxLinearity[iRow][iCol]), 0);
						
						if( m_Config.m_bInvalidNode[iRow][iCol] == 1 )
						{
							if (RxLinearity[iRow][iCol] > m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_Rx_Hole)
							{
								bTmpTest = false;
								
								// The reported point uses the 0-based row index with a 1-based
								// column.
								strErrPoint += String.format("Point(%d, %d ): %d  \r\n", iRow, iCol + 1,RxLinearity[iRow][iCol] );
								item.m_ColorData[iRow][iCol].iColor = 6;
							}
							strLogText+=RxLinearity[iRow][iCol]+",";
							strMark += String.format("%3d ", RxLinearity[iRow][iCol]);
							
						}
						else			{
							item.m_ColorData[iRow][iCol].strText = "/";
						}
					}
				}
				frame.m_strLogText = strLogText;
				frame.m_iLine = m_iTxNum - 1;
				frame.m_iColumn = m_iRxNum;
			}
			
			// Runs after each frame. The error header is printed even when no point of that frame
			// failed.
			this.TestResultInfo(strMark);
			this.TestResultInfo(strErrPoint);
		}
		
		strMark = "" ;
		// The optional min/max check scans only nodes marked 1. It computes 100 * min / max; for
		// example, min 800 and max 1000 give 80. The item fails when this is below
		// UniformityTest_MinMax_Hole.
		if (m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_Check_MinMax )
		{
		
			for (int i = 0; i < m_iTxNum; i++) 
			{
				for (int j = 0; j < m_iRxNum; j++) 
				{
					if(m_Config.m_bInvalidNode[i][j] == 1)
					{
						if ( rawdata[i][j] > max_value )
						{
							max_value = rawdata[i][j];
						}
						
						if ( rawdata[i][j] < min_value )
						{
							min_value = rawdata[i][j];
						}
					}
				}
			}
			
			// Prevents division by zero. If no node is marked 1, min stays 30000 and max becomes
			// 1, giving 3000000, which passes any threshold.
			max_value = ( max_value == 0 )?1:max_value;
			int iUniformity = 100 * Math.abs(min_value) / Math.abs(max_value);
			if(iUniformity < m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_MinMax_Hole)
			{
				bTmpTest = false;
				strMark = String.format("=========Check Min/Max\r\n Min: %d, Max: %d, , Get Value of Min/Max: %d, Set Value: %d", min_value, max_value, iUniformity, m_Config.g_stCfg_FT5822_BasicThreshold.UniformityTest_MinMax_Hole);
			}	
			// strMark is still empty when the min/max check passed, so only a blank entry is
			// logged.
			this.TestResultInfo(strMark);		
		}	
		
		
		if (bTmpTest )
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			this.TestResultInfo("\r\n\r\n//Uniformity Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Sets bit 0x200 (512) of the overall mask.
			m_bTPTest |= 512;
			this.TestResultInfo("\r\n\r\n//Uniformity Test is NG!");
		}
		
	}
	
	/**
	 * Weak Short-Circuit Test
	 */
	String weakShortTestText = "";
	/**
	 * weakShortTestText is a field that keeps its value between runs. Both methods assign it
	 * at the end of each run.
	 */
	int TestItem_WeakShortTest(final FT_Item item) 
	{
		// ReCode is what this method returns: the work-mode error code, or whatever the chosen
		// method returned.
		int ReCode = 0;
		int ReleaseIDH = 0;
		int ReleaseIDL = 0;
		int ReleaseID  = 0;
		String str = "";

		item.m_emViewType = FT_Item.SHOW_TYPE.TXT;
		
		// A one-element array lets the old and new methods report their verdict back through the
		// parameter. Each sets bTestResult[0] in its own finally block.
		final boolean[] bTestResult = {true};

		this.TestResultInfo("\r\n\r\n==============================Test Item: -------- Weak Short-Circuit Test \r\n\r\n");
		item.txtShowTitle = new ColorText("\r\n\r\n===========Test Item: -------- Weak Short-Circuit Test \r\n\r\n", 0);		
		try {
			
			// enter work mode frist
			ReCode = m_Protocol.enterWork();
			// The 200 ms wait comes before ReCode is checked, so it happens even when entering
			// work mode failed.
			Sleep(200);
			if (ReCode != 0) 
			{
				// ReCode is used directly as an index into FT_ConstData.ErrorCode.
				str = String.format("\r\n\r\n// Failed to Enter work Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]);
				this.TestResultInfo(str);
				bTestResult[0] = false;
				// The thrown exception is caught just below, which marks the item NG. Neither
				// weak-short method runs in that case.
				throw new Exception(str);
			}
			
			// check the ReleaseID to select check method
			ReleaseIDL = m_Protocol.readReg(REG_RELEASECODEID_L);
			Sleep(2);
			
			ReleaseIDH = m_Protocol.readReg(REG_RELEASECODEID_H);
			Sleep(2);
			
			// Builds the release ID from the two bytes. For example, high 0x01 and low 0x03 give
			// 0x0103, which is above 0x0102 and selects the new method; 0x0102 or lower selects
			// the old one.
			ReleaseID = (ReleaseIDH << 8) + ReleaseIDL;
			if (ReleaseID > 0x0102) // use new methed to check weak short
			{
				ReCode = TestItem_NewWeakShortTest(bTestResult);
			}
			else
			{
				ReCode = TestItem_OldWeakShortTest(bTestResult);
			}
		} catch (Exception e) {
			// Also catches exceptions thrown by either method. Those methods have already set
			// bTestResult[0] in their finally blocks; this forces it false again.
			e.printStackTrace();
			bTestResult[0] = false;
		} finally {
			item.txtShowGetTitle = new ColorText("", 0);
			item.txtShowGetValue = new ColorText("", 0);
			item.txtShowSetTitle = new ColorText("", 0);
			// Only the Set Value field carries content: the summary text the chosen method stored
			// in weakShortTestText.
			item.txtShowSetValue = new ColorText(weakShortTestText, 0);
			if (bTestResult[0]) {
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
				this.TestResultInfo("\r\n\r\n//Weak Short Test is OK.");
				item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is OK.", 1);
			} else {
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				this.TestResultInfo("\r\n\r\n//Weak Short Test is NG.");
				// Sets bit 0x400 of the overall mask whenever the weak-short verdict is NG,
				// including after an exception.
				m_bTPTest |= 0x400;
				item.txtShowResult = new ColorText("\r\n\r\n//Weak Short Test is NG.", 6);
			}
		}
		return ReCode;
	}
	
	
	// structure for weak short test esult, include Channels of compared, ADC value
	class structCompareChannel
	{
		/**
		 * Records one ordered channel pair. bCh1 and bCh2 hold 1-based channel numbers (index +
		 * 1), where numbers up to the Tx count are Tx channels and the rest are Rx. The computed
		 * resistance and the ADC value it came from are stored with them.
		 */
		char bCh1;
		char bCh2;
		float fResistanceValue;
		int iAdcValue;
	}
	
	// Weak short test, old method
	protected int TestItem_OldWeakShortTest(boolean[] bTestResult)  throws Exception
	{
		int ReCode = 12;	
		boolean btmpresult = true;
		int iAllAdcDataNum = 63;
		int[] iAdcData;					//存储ADC数据
		int[] iTmpAdcData;					//存储ADC数据
		// Replaced with the Tx count read from register 0x02. Channel numbers below it are
		// labelled TxN, and the rest RxN with N = number - Tx count.
		int iMaxTx = 35;
		int[] iClbData_Ground = new int[1];
		int iClbData_Mutual   = 0;
		int iOffset = 0;
		boolean bIsWeakShortGND = false;
		boolean bIsWeakShortMut = false;
		
		String strMsg = "";
		float fValue = 0.0f;
		float fOriginValue = 0.0f;
		int iValue = 0;
		String str = "";
		String strADC = "";
		boolean bPrintMsg = false;
		
		
		try {
			/**************** 进入工厂模式 ********************************/
			ReCode = m_Protocol.enterFactory();
			if(ReCode != 0){
				str = String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code: %s", FT_ConstData.ErrorCode[ReCode]);
				this.TestResultInfo(str);
				btmpresult = false;
				throw new Exception(str);
			}
			
			// The counts come fresh from registers 0x02 and 0x03, not from m_iTxNum and m_iRxNum.
			int iTxNum = m_Protocol.readReg(0x02);	//get tx num
			int iRxNum = m_Protocol.readReg(0x03);			//get rx num
			int iChannelNum = iTxNum+iRxNum;
			iMaxTx = iTxNum;

			// The ADC block holds 2*C + 3 values for C channels. Index 0 is the offset, and ground
			// values are kept at channel number + 1. Index C + 2 holds the mutual calibration
			// value, and mutual values for channels 1..C sit at C + 3 through 2C + 2. The read
			// length passed is twice the value count.
			iAllAdcDataNum = 1 + ( 1 + iTxNum + iRxNum ) * 2;
			char[] bWBuf = new char[iChannelNum + 3];
			iAdcData = new int[iAllAdcDataNum];
			iTmpAdcData = new int[iChannelNum * iChannelNum];
			
			// The loop runs exactly once. Any nonzero return throws, which skips the rest of the
			// measurement.
			for (int i = 0; i < 1; i++)
			{
				ReCode = m_Protocol.WeakShort_GetAdcData( iAllAdcDataNum * 2,  iAdcData, 1);
				Sleep(50);
				if( 0 != ReCode )
				{
					btmpresult = false;
					throw new Exception("Get AdcData Error, ReCode=" + ReCode);					
				}
			}
			
			//获取Offset和Clb Data
			iOffset = iAdcData[0];
			// The mutual calibration value serves as the reference Drefn for every mutual-mode
			// resistance below.
			iClbData_Mutual = iAdcData[iChannelNum + 2];		//Clb Data的Mutual值
		
			//根据MutualShortCurrent计算CC电阻
			float fKcal = 0;
			int iachnnel = 0;
			float[] fMShortResistance = new float[iChannelNum];
			float[] fGShortResistance = new float[iChannelNum];
			float[] fOriginResistance = new float[iChannelNum];
			int iDoffset = 0;
			int iDsen = 0;				//Dsen
			int iDrefn = 0;				//Drefn
			
			int iMin_CG = m_Config.g_stCfg_FT5822_BasicThreshold.WeakShortTest_CG;
			int iMin_CC = m_Config.g_stCfg_FT5822_BasicThreshold.WeakShortTest_CC;
			
			// Doffset is the offset minus 1024. For example, an offset of 1030 gives 6.
			iDoffset = iOffset - 1024;
			iDrefn = iClbData_Mutual;
			int iCount = 0;
			
			for( iachnnel = 0; iachnnel < iChannelNum; iachnnel ++ )
			{
				iDsen = iAdcData[iachnnel + iChannelNum + 3];
				if( (iDrefn - iDsen   ) <= 0 )
				{
					fMShortResistance[iachnnel] = iMin_CC;
					continue;
				}
				// Mutual resistance per channel: (79786 + 202*(Dsen - Doffset)) / (Drefn - Dsen).
				// With Doffset 0, Drefn 3000 and Dsen 1000, this is 281786/2000 = 140.9. A
				// non-positive denominator sets the value to iMin_CC, which the strict < test
				// never counts as low.
				fMShortResistance[iachnnel] = (float)(79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen );
				
				if( fMShortResistance[iachnnel] < 0 )
				{
					fMShortResistance[iachnnel] = 0;
				}
				if( iMin_CC > fMShortResistance[iachnnel] )
				{
					fOriginValue = fMShortResistance[iachnnel];
					iCount ++;
				}
			}

			// fOriginResistance keeps the first-pass values because fMShortResistance is later
			// overwritten with pair results. The mutual phase picks its channels from this copy.
			for( iachnnel = 0; iachnnel < iChannelNum; iachnnel ++ )
			{
				fOriginResistance[iachnnel] = fMShortResistance[iachnnel];
			}

			if( iCount > 0 )
			{
				bIsWeakShortMut = true;
			}	

			// The ground and mutual phases run only if at least one channel read below iMin_CC.
			// Otherwise the method ends with no further device traffic and reports "No Short!".
			if( bIsWeakShortMut == true)
			{
				//GND 重新计算
				//获取GND的Clb Data	
				ReCode = m_Protocol.WeakShort_GetGndClbData( iClbData_Ground);
				
				if( 0 != ReCode )
				{
					btmpresult = false;
					throw new Exception("GetGndClbData Error");					
				}
				
				char[] bErrorCh	  = new char[iChannelNum];
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum		= 0;
				int iMin70kNum 		= 0;
				for (int iChannleIndex = 0; iChannleIndex < iTxNum + iRxNum; iChannleIndex++) 
				{
					if (fMShortResistance[iChannleIndex] < iMin_CC) 
					{
						// Stores 1-based channel numbers. This list is both the payload of the
						// 0xF8 command and the key for writing results back into the per-channel
						// arrays.
						bErrorCh[iErrorNum] = (char) (iChannleIndex + 1);
						iErrorNum++;
					}
				}
				if ((iErrorNum) > 0) 
				{
					// Command layout: 0xF8, then the channel count, then that many channel
					// numbers, written with length count + 2. bWBuf has room for every channel
					// plus three bytes.
					bWBuf[0] = 0xF8;
					bWBuf[1] = (char) iErrorNum;
					for (int i = 0; i < iErrorNum; i++) 
					{
						bWBuf[2 + i] = bErrorCh[i];
					}

					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iErrorNum + 2));

					for (int i = 0; i < 1; i++) 
					{
						// Read in mode 2, it returns one value per listed channel in list order,
						// matched to bErrorCh by position in the loop below.
						ReCode = m_Protocol.WeakShort_GetAdcData( iErrorNum * 2, iTmpAdcData, 2);
						Sleep(50);
						if (ReCode != 0) 
						{
							btmpresult = false;
							throw new Exception(
									"GetAdcData Error, ReCode=" + ReCode);
						}
					}
					
					String strCh = "";
					strMsg = strMsg + "\r\nGND Short:\n";
					// Ground readings use the ground calibration value as the reference in place
					// of the mutual one.
					iDrefn = iClbData_Ground[0];
					for (int iCheckIndex = 0; iCheckIndex < iErrorNum; iCheckIndex++) 
					{
						iDsen = iTmpAdcData[iCheckIndex];
						
						// Readings with a non-positive denominator are skipped. If such a reading
						// is the last one, the message collected so far is still logged first.
						if( (iDrefn - iDsen   ) <= 0 )
						{
							if( iCheckIndex == (iErrorNum - 1) )
							{
								this.TestResultInfo(strMsg);
							}
							continue;
						}
						
						fValue = (float) (79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;

						if (fValue < 0) 
						{
							fValue = 0;
						}

						// Below iMin_CG, the channel is recorded and the ground flag is set. A
						// value above 70 is reported and fails the test, while a value below 70 is
						// queued once for a second reading. A value of exactly 70 is neither
						// reported nor queued.
						if ( iMin_CG > fValue)
						{
							fGShortResistance[bErrorCh[iCheckIndex] - 1] = fValue;
							iAdcData[bErrorCh[iCheckIndex] + 1] = iDsen;
							bIsWeakShortGND = true;
							if (fValue > 70) 
							{
								// For example, with 10 Tx channels, channel 3 is shown as Tx3 and
								// channel 15 as Rx5.
								if (bErrorCh[iCheckIndex] < iMaxTx) 
								{
									strCh = String.format("Tx%d", (int) bErrorCh[iCheckIndex]);
								} 
								else 
								{
									strCh = String.format("Rx%d", bErrorCh[iCheckIndex] - iMaxTx);
								}
								strMsg += strCh + String.format(": %.02f, ADC: %d", fValue, iDsen);
								strMsg += " " + "\r\n";
								btmpresult = false;
							}
							//小于70 的通道进行二次确认
							if (fValue < 70) 
							{

								// Checks for duplicates only against channels queued before this
								// step, then appends the channel.
								int iNowMin70kNum = iMin70kNum;
								boolean bIsUsed = false;
								for (int i = 0; i < iNowMin70kNum; i++) 
								{
									if (bErrorCh[iCheckIndex] == bMin70kCh[i]) 
									{
										bIsUsed = true;
										break;
									}
								}
								if (bIsUsed == false) 
								{
									bMin70kCh[iMin70kNum] = bErrorCh[iCheckIndex];
									iMin70kNum++;
								}
							}
						}
						// The collected ground report is logged once, when the last listed channel
						// has been handled.
						if( iCheckIndex == (iErrorNum - 1) )
						{
							this.TestResultInfo(strMsg);
						}
					}
				}
				strMsg = "";	
								
				//small value confirm
				if (iMin70kNum > 0) 
				{
					// Re-measures the queued channels with the same 0xF8 command and a mode 3
					// read.
					bWBuf[0] = 0xF8;
					bWBuf[1] = (char) iMin70kNum;
					for (int i = 0; i < iMin70kNum; i++) 
					{
						bWBuf[2 + i] = bMin70kCh[i];
					}

					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iMin70kNum + 2));

					for (int i = 0; i < 1; i++) 
					{
						ReCode = m_Protocol.WeakShort_GetAdcData( iMin70kNum * 2, iTmpAdcData, 3);
						Sleep(50);
						if (ReCode != 0) 
						{
							btmpresult = false;
							throw new Exception(
									"GetAdcData Error, ReCode=" + ReCode);
						}
					}

					String strCh = "";
					iDrefn = iClbData_Ground[0];
					for (int iCheckIndex = 0; iCheckIndex < iMin70kNum; iCheckIndex++) 
					{
						iDsen = iTmpAdcData[iCheckIndex];
						if( (iDrefn - iDsen   ) <= 0 )
						{
							continue;
						}
						
						// Second-pass formula: (1698 + 4.3*(Dsen - Doffset)) / (Drefn - Dsen) - 2.
						// With Doffset 0, Drefn 3000 and Dsen 1000 this gives 5998/2000 - 2 = 1.0.
						// Any result below iMin_CG is reported and fails, with no 70 split.
						fValue = (float) (1698 + 4.3 * (iDsen - iDoffset)) / (iDrefn - iDsen) - 2;
						
						if (fValue < 0) 
						{
							fValue = 0;
						}
						
						if ( iMin_CG > fValue)
						{
							fGShortResistance[bMin70kCh[iCheckIndex] - 1] = fValue;
							iAdcData[bMin70kCh[iCheckIndex] + 1] = iDsen;

							if (bMin70kCh[iCheckIndex] < iMaxTx) 
							{
								strCh = String.format("Tx%d", (int) bMin70kCh[iCheckIndex]);
							} 
							else 
							{
								strCh = String.format("Rx%d",
										bMin70kCh[iCheckIndex] - iMaxTx);
							}
							strMsg += strCh + String.format(": %.02f, ADC: %d", fValue, iDsen);
							strMsg += "\r\n";
							btmpresult = false;
						}
					}			
					this.TestResultInfo(strMsg);
				}
			}	
					
			strMsg = "";
			//Channel互相短路判断
			if( bIsWeakShortMut == true )
			{
				// Channel-to-channel check. It reuses the flag from the first pass and selects
				// channels from the saved first-pass values, not from ground results.
				char[] bErrorCh	  = new char[iChannelNum];
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum = 0;
				int iMin70kNum  = 0;
				for (int iChannleIndex = 0; iChannleIndex < iTxNum + iRxNum; iChannleIndex++) 
				{
					if (fOriginResistance[iChannleIndex] < iMin_CC) 
					{
						bErrorCh[iErrorNum] = (char) (iChannleIndex + 1);
						iErrorNum++;
					}
				}
				
				// At least two low channels are needed to form pairs. A single low channel gets no
				// pair check here.
				if( iErrorNum > 1 )
				{
					strMsg += "Mutual Short:\n";
					// For n low channels there are n(n-1) ordered pairs and n(n-1)/2 unordered
					// ones. For example, 3 channels give 6 and 3.
					structCompareChannel[] strtCmpCh = new structCompareChannel[iErrorNum * (iErrorNum - 1)];
					structCompareChannel[] strtErrorCh = new structCompareChannel[iErrorNum * (iErrorNum - 1) / 2];
					int iCmpChCount 	= 0;
					int iErrChCount = 0;
					int iAdcCount		= 0;
					
					// The whole list goes out in a single command, and one mode 4 read returns
					// n(n-1) values. Their order matches the nested loop below. For the list
					// [2,5,9] that is (2,5), (2,9), (5,2), (5,9), (9,2), (9,5).
					bWBuf[0] = 0xF8;
					bWBuf[1] = (char) (iErrorNum);
					for (int i = 0; i < iErrorNum; i++) 
					{
						bWBuf[2 + i] = bErrorCh[i];
					}

					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iErrorNum + 2));	
					
					for (int i = 0; i < 1; i++) 
					{
						ReCode = m_Protocol.WeakShort_GetAdcData( iErrorNum * (iErrorNum - 1) * 2, iTmpAdcData, 4);
						Sleep(50);
						if (ReCode != 0) 
						{
							btmpresult = false;
							throw new Exception(
									"GetAdcData Error, ReCode=" + ReCode);
						}
					}
					String strCh1 = "";
					String strCh2 = "";
					
					iDrefn = iClbData_Mutual;
					for (int iCheckIndex = 0; iCheckIndex < iErrorNum; iCheckIndex++)
					{
						for (int kk = 0; kk < iErrorNum; kk++)
						{
							if (bErrorCh[iCheckIndex] == bErrorCh[kk]) 
							{
								continue;
							}
							// The ADC cursor advances before the denominator check, so a skipped
							// pair does not shift later values onto the wrong pair.
							iDsen = iTmpAdcData[iAdcCount++];
							
							if( (iDrefn - iDsen   ) <= 0 )
							{
								continue;
							}
							// Mutual pair resistance uses the first-pass formula minus 3.
							fValue = (float) (79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;
							
							if (fValue < 0) 
							{
								fValue = 0;
							}
							strtCmpCh[iCmpChCount] = new structCompareChannel();
							strtCmpCh[iCmpChCount].bCh1 = bErrorCh[iCheckIndex];
							strtCmpCh[iCmpChCount].bCh2 = bErrorCh[kk];
							strtCmpCh[iCmpChCount].fResistanceValue = fValue;
							strtCmpCh[iCmpChCount].iAdcValue = iDsen;
							iCmpChCount ++;
						}
					}
					
					//遍历ADC值找出错误通道组合
					for( int iCheckIndex = 0; iCheckIndex < iCmpChCount; iCheckIndex++ )
					{
						for( int kk = iCheckIndex + 1; kk < iCmpChCount; kk++ )
						{
							// Each (a,b) entry is matched with its (b,a) partner, and the larger
							// of the two resistances decides. For example, 40 and 55 give 55. The
							// pair is an error only if even that value is below iMin_CC.
							if( strtCmpCh[iCheckIndex].bCh1 == strtCmpCh[kk].bCh2 && strtCmpCh[iCheckIndex].bCh2 == strtCmpCh[kk].bCh1 )
							{
								fValue = strtCmpCh[iCheckIndex].fResistanceValue;
								iValue = strtCmpCh[iCheckIndex].iAdcValue;
								if( strtCmpCh[iCheckIndex].fResistanceValue < strtCmpCh[kk].fResistanceValue )
								{
									fValue = strtCmpCh[kk].fResistanceValue;	
									iValue = strtCmpCh[kk].iAdcValue;
								}

								if( iMin_CC > fValue )
								{
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[iCheckIndex].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[iCheckIndex].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									// Both channels' per-channel values are overwritten with the
									// pair result. The ADC index, channel + 2 + C, lands in the
									// mutual block that starts at C + 3 for channel 1.
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1 ] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1 ] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1  + 2 + iChannelNum] = iValue;
									iAdcData[strtErrorCh[iErrChCount].bCh2  + 2 + iChannelNum] = iValue;
									// Pairs above 70 are reported and fail the test right away.
									// Pairs below 70 go to the confirmation step, and exactly 70
									// does neither.
									if( strtErrorCh[iErrChCount].fResistanceValue > 70 )
									{
										if( strtErrorCh[iErrChCount].bCh1 < iMaxTx )
										{
											strCh1 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh1);
										} 
										else 
										{
											strCh1 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh1 - iMaxTx);
										}
										
										if( strtErrorCh[iErrChCount].bCh2 < iMaxTx )
										{
											strCh2 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh2);
										} 
										else 
										{
											strCh2 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh2 - iMaxTx);
										}
									
										strMsg += strCh1 + " with " + strCh2;
										strMsg += String.format(": %.02f, ADC: %d", strtErrorCh[iErrChCount].fResistanceValue, strtErrorCh[iErrChCount].iAdcValue);
										strMsg += "\r\n";
										btmpresult = false;
										bPrintMsg = true;
									}
									iErrChCount ++;
								}
							}
						}
					}
					
					for( int iCheckIndex = 0; iCheckIndex < iErrChCount; iCheckIndex++ )
					{
						// Both channels of each pair below 70 are added to the confirmation list.
						// Each is first checked against the channels already listed before this
						// pair.
						if( strtErrorCh[iCheckIndex].fResistanceValue < 70 )
						{
							//小于70 的通道进行二次确认
							boolean bIsUsed = false;
							int iNowMin70kNum = iMin70kNum;
							for( int i = 0; i < iNowMin70kNum; i++ ) 
							{
								if( strtErrorCh[iCheckIndex].bCh1 == bMin70kCh[i]) 
								{
									bIsUsed = true;
									break;
								}
							}
							if (bIsUsed == false) 
							{
								bMin70kCh[iMin70kNum] = strtErrorCh[iCheckIndex].bCh1;
								iMin70kNum++;
							}	
							
							bIsUsed = false;
							for( int i = 0; i < iNowMin70kNum; i++ ) 
							{
								if( strtErrorCh[iCheckIndex].bCh2 == bMin70kCh[i]) 
								{
									bIsUsed = true;
									break;
								}
							}
							if (bIsUsed == false) 
							{
								bMin70kCh[iMin70kNum] = strtErrorCh[iCheckIndex].bCh2;
								iMin70kNum++;
							}		
						}
					}
					// The mutual report is logged only if at least one pair above 70 was added to
					// it.
					if( bPrintMsg == true )
					{
						this.TestResultInfo(strMsg);
						bPrintMsg = false;
					}
				}	
					
				//small value confirm
				if (iMin70kNum > 0) 
				{
					// Confirmation of the small pairs repeats the pair scheme with a mode 5 read
					// and the second-pass formula minus 3. Every pair whose larger value is below
					// iMin_CC fails the test.
					strMsg = "\n";
					structCompareChannel[] strtCmpCh = new structCompareChannel[iMin70kNum * (iMin70kNum - 1)];
					structCompareChannel[] strtErrorCh = new structCompareChannel[iMin70kNum * (iMin70kNum - 1) / 2];
					int iCmpChCount = 0;
					int iErrChCount = 0;
					int iAdcCount = 0;
					
					bWBuf[0] = (char) 0xF8;
					bWBuf[1] = (char) (iMin70kNum);
					for (int i = 0; i < iMin70kNum; i++) 
					{
						bWBuf[2 + i] = bMin70kCh[i];
					}

					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iMin70kNum + 2));

					for (int i = 0; i < 1; i++)
					{
						ReCode = m_Protocol.WeakShort_GetAdcData( iMin70kNum * (iMin70kNum - 1) * 2, iTmpAdcData, 5);
						Sleep(50);
						if (ReCode != 0)
						{
							btmpresult = false;
							throw new Exception("GetAdcData Error, ReCode=" + ReCode);
						}
					}
					String strCh1 = "";
					String strCh2 = "";
	
					iDrefn = iClbData_Mutual;
					iAdcCount = 0;
					for (int iCheckIndex = 0; iCheckIndex < iMin70kNum; iCheckIndex++) 
					{
						for (int kk = 0; kk < iMin70kNum; kk++) 
						{
							if (bMin70kCh[iCheckIndex] == bMin70kCh[kk]) 
							{
								continue;
							}
							iDsen = iTmpAdcData[iAdcCount++];
							
							if( (iDrefn - iDsen   ) <= 0 )
							{
								continue;
							}
							fValue = (float) (1698 + 4.3 * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;
							if (fValue < 0) 
							{
								fValue = 0;
							}
							
							strtCmpCh[iCmpChCount] = new structCompareChannel();
							strtCmpCh[iCmpChCount].bCh1 = bMin70kCh[iCheckIndex];
							strtCmpCh[iCmpChCount].bCh2 = bMin70kCh[kk];
							strtCmpCh[iCmpChCount].fResistanceValue = fValue;
							strtCmpCh[iCmpChCount].iAdcValue = iDsen;
							iCmpChCount++;
						}
					}
					//遍历ADC值找出错误通道组合
					for (int iCheckIndex = 0; iCheckIndex < iCmpChCount; iCheckIndex++) 
					{
						// kk starts at iCheckIndex, not at iCheckIndex + 1. A pair can never match
						// itself, because it would need bCh1 == bCh2.
						for (int kk = iCheckIndex; kk < iCmpChCount; kk++) 
						{
							if (strtCmpCh[iCheckIndex].bCh1 == strtCmpCh[kk].bCh2 && strtCmpCh[iCheckIndex].bCh2 == strtCmpCh[kk].bCh1) 
							{
								fValue = strtCmpCh[iCheckIndex].fResistanceValue;
								iValue = strtCmpCh[iCheckIndex].iAdcValue;
								if (strtCmpCh[iCheckIndex].fResistanceValue < strtCmpCh[kk].fResistanceValue)
								{
									fValue = strtCmpCh[kk].fResistanceValue;
									iValue = strtCmpCh[kk].iAdcValue;
								}

								if (iMin_CC > fValue) 
								{
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[iCheckIndex].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[iCheckIndex].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1 + 2 + iChannelNum] = iValue;
									iAdcData[strtErrorCh[iErrChCount].bCh2 + 2 + iChannelNum] = iValue;
									
									if (strtErrorCh[iErrChCount].bCh1 < iMaxTx)
									{
										strCh1 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh1);
									} 
									else 
									{
										strCh1 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh1 - iMaxTx);
									}
									
									if (strtErrorCh[iErrChCount].bCh2 < iMaxTx)
									{
										strCh2 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh2);
									} 
									else 
									{
										strCh2 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh2 - iMaxTx);
									}
									strMsg += strCh1 + " with " + strCh2;
									strMsg += String.format(": %.02f, ADC: %d", strtErrorCh[iErrChCount].fResistanceValue, strtErrorCh[iErrChCount].iAdcValue);
									strMsg += "\r\n";
									iErrChCount++;
									btmpresult = false;
									// Only the second channel's label goes into this text. The
									// finally block below then replaces weakShortTestText with the
									// summary line.
									weakShortTestText = "Short Circuit:\r\n" + strCh2;//原因
									bPrintMsg = true;
								} 
								else 
								{
									weakShortTestText = "";
								}

							}
						}
					}
					if (bPrintMsg == true) 
					{
						this.TestResultInfo(strMsg);
						bPrintMsg = false;
					}
				}
			}
		} finally {
			// Always runs, even after a throw. It builds the summary from the calibration values
			// and offset, with a label chosen by the two short flags.
			strADC = String.format(" ClbData_GND:%d, ClbData_Mutual:%d, Offset:%d",
					iClbData_Ground[0], iClbData_Mutual, iOffset);
			if (bIsWeakShortGND == true && bIsWeakShortMut == true) 
			{
				strADC = "GND and Mutual Weak Short!     " + strADC;
			} 
			else if (bIsWeakShortGND == true) 
			{
				strADC = "GND Weak Short!     " + strADC;
			} 
			else if (bIsWeakShortMut == true) 
			{
				strADC = "Mutual Weak Short!     " + strADC;
			} 
			else 
			{
				strADC = "No Short!     " + strADC;
			}
			weakShortTestText = strADC;
			
			// The verdict comes only from btmpresult. A set mutual or ground flag alone does not
			// fail the test; only reported or confirmed channels and pairs do, or an error.
			if (btmpresult == true) 
			{
				bTestResult[0] = true;
			} 
			else 
			{
				bTestResult[0] = false;
			}
		}
		return ReCode;
	}
	
	
	
	
	
	
	/*********************************************************************************
	 * Description	Weak short test, new method
	 * 
	 * Output		bTestResult[0]	
	 * 
	 * Exception	throws Exception 
	 * 
	 * Return	ReCode
	 * 
	 * Note 	获取adc,同时判断Mutual；电阻偏小时再获取GND的adc判断GND
	 ********************************************************************************/
	int TestItem_NewWeakShortTest(boolean[] bTestResult)  throws Exception
	{
		// The new method keeps the old method's data layout and formulas. It differs in a 200 ms
		// wait after entering factory mode, a single ground report, and one command per channel
		// when measuring pairs.
		int ReCode = 12;	
		boolean btmpresult = true;
		int iAllAdcDataNum = 63;
		int[] iAdcData;					//存储ADC数据
		int[] iTmpAdcData;					//存储ADC数据
		int iMaxTx = 35;
		int[] iClbData_Ground = new int[1];
		int iClbData_Mutual   = 0;
		int iOffset = 0;
		boolean bIsWeakShortGND = false;
		boolean bIsWeakShortMut = false;
		
		String strMsg = "";
		float fValue = 0.0f;		
		int iValue = 0;
		String str = "";
		String strADC = "";
		boolean bPrintMsg = false;
		
		try {
			/**************** 进入工厂模式 ********************************/
			ReCode = m_Protocol.enterFactory();	
			
			if(ReCode != 0){
				str = String.format("\r\n\r\n// Failed to Enter factory Mode. Error Code" + FT_ConstData.ErrorCode[ReCode]);
				this.TestResultInfo(str);
				btmpresult = false;
				throw new Exception(str);
			}			
			// The 200 ms wait comes after the mode check, so it happens only when entering factory
			// mode succeeded.
			Sleep(200);
			
			int iTxNum = m_Protocol.readReg(0x02);	// get tx num
			int iRxNum = m_Protocol.readReg(0x03);			// get rx num
			int iChannelNum = iTxNum+iRxNum;
			iMaxTx = iTxNum;
			
			iAllAdcDataNum = 1 + (1 + iTxNum + iRxNum) * 2;
			char[] bWBuf = new char[iChannelNum + 3];
			// One more slot than the 2*C + 3 values that are read.
			iAdcData = new int[iAllAdcDataNum + 1];
			iTmpAdcData = new int[iChannelNum*iChannelNum];		// 存储ADC数据
			
			for (int i = 0; i < 1; i ++)
			{
				ReCode = m_Protocol.WeakShort_GetAdcData( iAllAdcDataNum * 2,  iAdcData, 1);
				Sleep(50);
				if( 0 != ReCode )
				{
					btmpresult = false;
					throw new Exception("GetAdcData Error, ReCode = " + ReCode);					
				}
			}
			
			// 获取Offset和Clb Data
			iOffset 		= iAdcData[0];
			iClbData_Mutual  = iAdcData[iChannelNum + 2];
		
			//根据MutualShortCurrent计算CC电阻
			float   fKcal = 0;
			int 	iachnnel = 0;
			float[] fMShortResistance = new float[iChannelNum];
			float[] fGShortResistance = new float[iChannelNum];
			float[] fOriginResistance = new float[iChannelNum];
			int  	iDoffset = 0;
			int  	iDsen 	= 0;			// Dsen
			int  	iDrefn 	= 0;			// Drefn
			
			int iMin_CG = m_Config.g_stCfg_FT5822_BasicThreshold.WeakShortTest_CG;
			int iMin_CC = m_Config.g_stCfg_FT5822_BasicThreshold.WeakShortTest_CC;
			
			iDoffset = iOffset - 1024;
			iDrefn = iClbData_Mutual;
			int iCount = 0;			
			for( iachnnel = 0; iachnnel < iChannelNum; iachnnel++ )
			{
				iDsen = iAdcData[iachnnel + iChannelNum + 3];			// mutual adc从[ChNum+3]开始; 
				if( (iDrefn - iDsen) <= 0 )
				{
					fMShortResistance[iachnnel] = iMin_CC;
					continue;
				}
				fMShortResistance[iachnnel] = (float)(79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen);
				if( fMShortResistance[iachnnel] < 0 )
				{
					fMShortResistance[iachnnel] = 0;
				}
				if( iMin_CC > fMShortResistance[iachnnel] )
				{
					iCount ++;
				}
			}	
			for( iachnnel = 0; iachnnel < iChannelNum; iachnnel ++ )
			{
				fOriginResistance[iachnnel] = fMShortResistance[iachnnel];
			}	
			
			if( iCount > 0 )
			{
				bIsWeakShortMut = true;
			}	
			
			// Entered only if some channel's first-pass mutual resistance is below iMin_CC. The
			// flag is set just above.
			if( bIsWeakShortMut == true)
			{
				//GND 重新计算
				//获取GND的Clb Data	
				ReCode = m_Protocol.WeakShort_GetGndClbData( iClbData_Ground);
				
				if( 0 != ReCode )
				{
					btmpresult = false;
					throw new Exception("GetAdcData Error, ReCode = " + ReCode);					
				}
				
				char[] bErrorCh	  = new char[iChannelNum];			// channels below threshold
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum		= 0;
				int iMin70kNum 		= 0;
				for (int iChannleIndex = 0; iChannleIndex < iTxNum + iRxNum; iChannleIndex++) 
				{
					if (fMShortResistance[iChannleIndex] < iMin_CC) 
					{
						bErrorCh[iErrorNum] = (char) (iChannleIndex + 1);
						iErrorNum++;
					}
				}
				if ((iErrorNum) > 0) 
				{
					bWBuf[0] = 0xF8;
					bWBuf[1] = (char) iErrorNum;
					for (int i = 0; i < iErrorNum; i++) 
					{
						bWBuf[2+i] = bErrorCh[i];
					}
					
					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iErrorNum + 2));
					
					for (int i = 0; i < 1; i ++) 
					{
						ReCode = m_Protocol.WeakShort_GetAdcData( iErrorNum * 2, iTmpAdcData, 2);
						Sleep(50);
						if (ReCode != 0) 
						{
							btmpresult = false;
							throw new Exception("GetAdcData Error, ReCode = " + ReCode);
						}
					}
					
					String strCh = "";
					strMsg += "GND Short:\n";						
					iDrefn = iClbData_Ground[0];
					for (int iCheckIndex = 0; iCheckIndex < iErrorNum; iCheckIndex++) 
					{
						iDsen = iTmpAdcData[iCheckIndex];
						
						if( (iDrefn - iDsen ) <= 0 )
						{
							continue;
						}
						
						fValue = (float) (79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;
						
						if (fValue < 0) 
						{
							fValue = 0;
						}
						
						// Same ground rules as the old method: above 70 is reported as a failure,
						// below 70 is queued for a second reading, and exactly 70 is only flagged.
						if ( iMin_CG > fValue)
						{		
							fGShortResistance[bErrorCh[iCheckIndex] - 1] = fValue;
							iAdcData[bErrorCh[iCheckIndex] + 1] = iDsen;
							bIsWeakShortGND = true;
							if (fValue > 70) 
							{
								if (bErrorCh[iCheckIndex] < iMaxTx) 
								{
									strCh = String.format("Tx%d", (int) bErrorCh[iCheckIndex]);
								} 
								else 
								{
									strCh = String.format("Rx%d", bErrorCh[iCheckIndex] - iMaxTx);
								}
								strMsg += strCh + String.format(": %.02f, ADC: %d", fValue, iDsen);
								strMsg += " " + "\r\n";
								btmpresult = false;
								
							}
							//小于70 的通道进行二次确认
							if (fValue < 70) 	
							{
								
								int iNowMin70kNum = iMin70kNum;			
								boolean bIsUsed = false;
								for (int i = 0; i < iNowMin70kNum; i++) 
								{
									if (bErrorCh[iCheckIndex] == bMin70kCh[i]) 
									{
										bIsUsed = true;
										break;
									}
								}
								if (bIsUsed == false) 
								{
									bMin70kCh[iMin70kNum] = bErrorCh[iCheckIndex];
									iMin70kNum++;
								}
							}
						}
					}
				}	
				
				//small value confirm
				if (iMin70kNum > 0) 
				{
					// Re-measures the queued ground channels with a mode 3 read. Each value is
					// judged with the second-pass formula minus 2.
					bWBuf[0] = (char) 0xF8;
					bWBuf[1] = (char) iMin70kNum;
					for (int i = 0; i < iMin70kNum; i++) 
					{
						bWBuf[2+i] = bMin70kCh[i];
					}
					
					ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iMin70kNum + 2));
					
					for (int i = 0; i < 1; i ++) 
					{
						ReCode = m_Protocol.WeakShort_GetAdcData( iMin70kNum * 2, iTmpAdcData, 3);
						Sleep(50);
						if (ReCode != 0) 
						{
							btmpresult = false;
							throw new Exception("GetAdcData Error, ReCode = " + ReCode);
						}
					}
					
					String strCh = "";
					iDrefn = iClbData_Ground[0];
					for (int iCheckIndex = 0; iCheckIndex < iMin70kNum; iCheckIndex++) 
					{
						iDsen = iTmpAdcData[iCheckIndex];
						
						if( (iDrefn - iDsen   ) <= 0 )
						{
							continue;
						}
						
						fValue = (float) (1698 + 4.3 * (iDsen - iDoffset)) / (iDrefn - iDsen) - 2;
						
						if (fValue < 0) 
						{
							fValue = 0;
						}
						
						if ( iMin_CG > fValue)
						{
							fGShortResistance[bMin70kCh[iCheckIndex] - 1] = fValue;
							// The index works out to channel + 1, the same ground slot the first
							// ground pass used.
							iAdcData[bMin70kCh[iCheckIndex] - 1 + 2] = iDsen;
							
							if (bMin70kCh[iCheckIndex] < iMaxTx) 
							{
								strCh = String.format("Tx%d", (int) bMin70kCh[iCheckIndex]);
							} 
							else 
							{
								strCh = String.format("Rx%d",bMin70kCh[iCheckIndex] - iMaxTx);
							}
							strMsg += strCh + String.format(": %.02f, ADC: %d", fValue, iDsen);
							strMsg += "\r\n";
							btmpresult = false;
						}
					}
				}
				if(btmpresult == false)			//无论弱短或件短任何一个FAIL,就打印其LOG
				{
					this.TestResultInfo(strMsg);	
				}
			}
			
			strMsg = "";
			//Channel互相短路判断
			if( bIsWeakShortMut == true )
			{		
				// Pair selection again uses the saved first-pass resistances. The channel index is
				// a char here but is compared and stored the same way.
				char[] bErrorCh	  = new char[iChannelNum];
				char[] bMin70kCh = new char[iChannelNum];
				int iErrorNum		= 0;
				int iMin70kNum 		= 0;
				for (char iChannleIndex = 0; iChannleIndex < iTxNum + iRxNum ; iChannleIndex++) 
				{
					if( fOriginResistance[iChannleIndex] < iMin_CC )
					{
						bErrorCh[iErrorNum] = (char) (iChannleIndex + 1);
						iErrorNum++;
					}
				}			
				
				if( iErrorNum > 1 )		//fro focal schem, if only one resistance small, its not a short circuit, it will shrot with GND
				{
					strMsg += "Mutual Short:\n";	
					int staticValue = 0 ;  // 分段标记, 存储分段ADC数据.
					structCompareChannel[] strtCmpCh = new structCompareChannel[iErrorNum * (iErrorNum - 1)];	//假设所有点都互相短路    *2
					structCompareChannel[] strtErrorCh  = new structCompareChannel[iErrorNum * (iErrorNum - 1) / 2];
					int iCmpChCount     	= 0;
					int iErrChCount 	= 0;
					int iAdcCount = 0;
					
					
					// For each low channel, the command is 0xF8, n + 1, that channel, then all n
					// channels, written with length n + 3. A mode 4 read then returns n - 1 values
					// for that channel against the others.
					bWBuf[0] = (char) 0xF8;
					bWBuf[1] = (char) (iErrorNum + 1);		// bReg + ChannelNum
					
					for (int i = 0; i < iErrorNum; i++) 
					{
						bWBuf[2] = bErrorCh[i];		//channel num
						for (int kk = 0; kk < iErrorNum; kk++) 
						{
							bWBuf[3 + kk] = bErrorCh[kk];
						}
						
						ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iErrorNum + 3));			
						
						// The buffer has room for the n - 1 values of one channel.
						int[] iTempAdcData = new int[iErrorNum - 1 + 1];
						for (int m = 0; m < 1; m ++) 
						{
							ReCode = m_Protocol.WeakShort_GetAdcData( (iErrorNum - 1) * 2, iTempAdcData, 4);
							Sleep(50);
							if (ReCode != 0) 
							{
								btmpresult = false;
								throw new Exception("GetAdcData Error, ReCode = " + ReCode);
							}
						}
						
						// Each channel's values are appended at staticValue, so iTmpAdcData ends
						// up in the same order as the nested pair loop below. For n = 3, that is
						// three writes of two values each, six in total.
						for (int n = 0; n < iErrorNum - 1; n++)
								iTmpAdcData[staticValue + n] = iTempAdcData[n];
						
						staticValue += iErrorNum - 1;			
					}					
					
					String strCh1 = "";
					String strCh2 = "";		
					
					iDrefn = iClbData_Mutual;
					iAdcCount= 0;
					for (int iCheckIndex = 0; iCheckIndex < iErrorNum; iCheckIndex++) 
					{
						for (int kk = 0; kk < iErrorNum; kk++) 
						{
							if (bErrorCh[iCheckIndex] == bErrorCh[kk]) 
							{
								continue;
							}
							// The cursor advances even when the denominator check below skips the
							// pair, which keeps each value with its pair.
							iDsen = iTmpAdcData[iAdcCount++];
							
							if( (iDrefn - iDsen   ) <= 0 )
							{
								continue;
							}
							fValue = (float) (79786 + (2 * 101) * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;
							if (fValue < 0) 
							{
								fValue = 0;
							}
							
							strtCmpCh[iCmpChCount] = new structCompareChannel();
							strtCmpCh[iCmpChCount].bCh1 = bErrorCh[iCheckIndex];
							strtCmpCh[iCmpChCount].bCh2 = bErrorCh[kk];
							strtCmpCh[iCmpChCount].fResistanceValue = fValue;
							strtCmpCh[iCmpChCount].iAdcValue = iDsen;
							iCmpChCount ++;
						}
					}
					
					//遍历ADC值找出错误通道组合
					for( int iCheckIndex = 0; iCheckIndex < iCmpChCount; iCheckIndex++ )
					{
						for( int kk = iCheckIndex + 1; kk < iCmpChCount; kk++ )
						{
							// Pairs are matched and judged as in the old method. The larger of
							// (a,b) and (b,a) must be below iMin_CC to count as an error.
							if( strtCmpCh[iCheckIndex].bCh1 == strtCmpCh[kk].bCh2 && strtCmpCh[iCheckIndex].bCh2 == strtCmpCh[kk].bCh1 )
							{
								fValue = strtCmpCh[iCheckIndex].fResistanceValue;
								iValue = strtCmpCh[iCheckIndex].iAdcValue;
								if( strtCmpCh[iCheckIndex].fResistanceValue < strtCmpCh[kk].fResistanceValue )
								{
									fValue = strtCmpCh[kk].fResistanceValue;
									iValue = strtCmpCh[kk].iAdcValue;
								}
								
								if( iMin_CC > fValue )
								{
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[iCheckIndex].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[iCheckIndex].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1 ] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1 ] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1 + 2  + iChannelNum] = iValue; 
									iAdcData[strtErrorCh[iErrChCount].bCh2 + 2  + iChannelNum] = iValue;
									// Pairs above 70 are reported and fail the test. Pairs below
									// 70 are collected for the confirmation step.
									if( strtErrorCh[iErrChCount].fResistanceValue > 70 )
									{
										if( strtErrorCh[iErrChCount].bCh1 < iMaxTx )
										{
											strCh1 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh1);
										} 
										else 
										{
											strCh1 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh1 - iMaxTx);
										}
										
										if( strtErrorCh[iErrChCount].bCh2 < iMaxTx )
										{
											strCh2 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh2);
										} 
										else 
										{
											strCh2 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh2 - iMaxTx);
										}
										
										strMsg += strCh1 + " with " + strCh2;
										strMsg += String.format(": %.02f, ADC: %d", strtErrorCh[iErrChCount].fResistanceValue, strtErrorCh[iErrChCount].iAdcValue);
										strMsg += "\r\n";
										btmpresult = false;
										bPrintMsg = true;
									}
									iErrChCount ++;
								}
							}
						}
					}
					
					for( int iCheckIndex = 0; iCheckIndex < iErrChCount; iCheckIndex++ )
					{
						if( strtErrorCh[iCheckIndex].fResistanceValue < 70 )
						{
							//小于70 的通道进行二次确认
							boolean bIsUsed = false;
							int iNowMin70kNum = iMin70kNum;
							for( int iCheckNum = 0; iCheckNum < iNowMin70kNum; iCheckNum++ ) 
							{
								if( strtErrorCh[iCheckIndex].bCh1 == bMin70kCh[iCheckNum]) 
								{
									bIsUsed = true;
									break;
								}
							}
							if (bIsUsed == false) 
							{
								bMin70kCh[iMin70kNum] = strtErrorCh[iCheckIndex].bCh1;
								iMin70kNum++;
							}
							
							bIsUsed = false;
							for( int iCheckNum = 0; iCheckNum < iNowMin70kNum; iCheckNum++ ) 
							{
								if( strtErrorCh[iCheckIndex].bCh2 == bMin70kCh[iCheckNum]) 
								{
									bIsUsed = true;
									break;
								}
							}
							if (bIsUsed == false) 
							{
								bMin70kCh[iMin70kNum] = strtErrorCh[iCheckIndex].bCh2;
								iMin70kNum++;
							}
						}
					}
					
					// The header is logged only with at least one reported pair. Otherwise strMsg
					// becomes the header, so that any confirmation results below start under it.
					if ( bPrintMsg == true)
					{
						this.TestResultInfo(strMsg);
						bPrintMsg = false;
						strMsg = "";
					}
					else
					{
						strMsg = "Mutual Short:";
					}
				}
								
				//small value confirm
				if ( iMin70kNum > 0 ) 
				{
					// Confirmation sends one command per queued channel. It reads n - 1 values per
					// channel in mode 5 and appends them in pair-loop order.
					strMsg += "\n";
					structCompareChannel[] strtCmpCh = new structCompareChannel[iMin70kNum * (iMin70kNum - 1)];				
					structCompareChannel[] strtErrorCh = new structCompareChannel[iMin70kNum * (iMin70kNum - 1) / 2];
					int staticValue = 0;	// 分段标记, 存储分段ADC数据.
					int iCmpChCount = 0;
					int iErrChCount = 0;
					int iAdcCount = 0;
					
					bWBuf[0] = (char) 0xF8;
					bWBuf[1] = (char) (iMin70kNum + 1);
					for (int i = 0; i < iMin70kNum; i++) 
					{
						bWBuf[2] = bMin70kCh[i];  // channel num
						
						for (int kk = 0; kk < iMin70kNum; kk++) 
						{
							bWBuf[3 + kk] = bMin70kCh[kk];
						}
						
						ReCode = m_Protocol._WriteIIC(bWBuf, (short) (iMin70kNum + 3));	
						// One value per other queued channel.
						int[] iTempAdcData = new int[iMin70kNum -1];
						for (int m = 0; m < 1; m++)
						{
							ReCode = m_Protocol.WeakShort_GetAdcData(  (iMin70kNum - 1) * 2,iTempAdcData, 5);
							Sleep(50);
							if (ReCode != 0)
							{
								btmpresult = false;
								throw new Exception("GetAdcData Error, ReCode = " + ReCode);
							}
						}
									
						for (int n = 0; n < iMin70kNum - 1; n++)
								iTmpAdcData[staticValue + n] = iTempAdcData[n];  
						
						staticValue += iMin70kNum - 1;
					}

					String strCh1 = "";
					String strCh2 = "";
	
					iDrefn = iClbData_Mutual;
					iAdcCount = 0;			
					
					for (int iCheckIndex = 0; iCheckIndex < iMin70kNum; iCheckIndex++) 
					{
						for (int kk = 0; kk < iMin70kNum; kk++) 
						{
							if (bMin70kCh[iCheckIndex] == bMin70kCh[kk]) 
							{
								continue;
							}
							iDsen = iTmpAdcData[iAdcCount++];
							
							if( (iDrefn - iDsen ) <= 0 )
							{
								continue;
							}
							
							//根据ADC算电阻
							fValue = (float) (1698 + 4.3 * (iDsen - iDoffset)) / (iDrefn - iDsen) - 3;
							// Negative results are clamped to 0 after the second-pass formula
							// minus 3.
							if (fValue < 0) 
							{
								fValue = 0;
							}
							
							strtCmpCh[iCmpChCount] = new structCompareChannel();
							strtCmpCh[iCmpChCount].bCh1 = bMin70kCh[iCheckIndex];
							strtCmpCh[iCmpChCount].bCh2 = bMin70kCh[kk];
							strtCmpCh[iCmpChCount].fResistanceValue = fValue;
							strtCmpCh[iCmpChCount].iAdcValue = iDsen;
							iCmpChCount++;
						}
					}
				
					//遍历ADC值找出错误通道组合
					for (int iCheckIndex = 0; iCheckIndex < iCmpChCount; iCheckIndex++) 
					{
						// As in the old method, kk starts at iCheckIndex. A self-match is
						// impossible because both channels would have to be the same.
						for (int kk = iCheckIndex; kk < iCmpChCount; kk++) 
						{
							if (strtCmpCh[iCheckIndex].bCh1 == strtCmpCh[kk].bCh2 && strtCmpCh[iCheckIndex].bCh2 == strtCmpCh[kk].bCh1) 
							{
								fValue = strtCmpCh[iCheckIndex].fResistanceValue;
								iValue = strtCmpCh[iCheckIndex].iAdcValue;
								if (strtCmpCh[iCheckIndex].fResistanceValue < strtCmpCh[kk].fResistanceValue)
								{
									fValue = strtCmpCh[kk].fResistanceValue;
									iValue = strtCmpCh[kk].iAdcValue;
								}
								
								if (iMin_CC > fValue) 
								{
									strtErrorCh[iErrChCount] = new structCompareChannel();
									strtErrorCh[iErrChCount].bCh1 = strtCmpCh[iCheckIndex].bCh1;
									strtErrorCh[iErrChCount].bCh2 = strtCmpCh[iCheckIndex].bCh2;
									strtErrorCh[iErrChCount].fResistanceValue = fValue;
									strtErrorCh[iErrChCount].iAdcValue = iValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh1 - 1] = fValue;
									fMShortResistance[strtErrorCh[iErrChCount].bCh2 - 1] = fValue;
									iAdcData[strtErrorCh[iErrChCount].bCh1 + 2+ iChannelNum] = iValue;
									iAdcData[strtErrorCh[iErrChCount].bCh2 + 2+ iChannelNum] = iValue;
									
									if (strtErrorCh[iErrChCount].bCh1 < iMaxTx)
									{
										strCh1 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh1);
									} 
									else 
									{
										strCh1 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh1 - iMaxTx);
									}
									
									if (strtErrorCh[iErrChCount].bCh2 < iMaxTx)
									{
										strCh2 = String.format("Tx%d", (int) strtErrorCh[iErrChCount].bCh2);
									} 
									else 
									{
										strCh2 = String.format("Rx%d", strtErrorCh[iErrChCount].bCh2 - iMaxTx);
									}
									strMsg += strCh1 + " with " + strCh2;
									strMsg += String.format(": %.02f, ADC: %d", strtErrorCh[iErrChCount].fResistanceValue, strtErrorCh[iErrChCount].iAdcValue);
									strMsg += "\r\n";
									iErrChCount++;
									btmpresult = false;
									// The finally block later replaces this text with the summary
									// line.
									weakShortTestText = "Short Circuit:\r\n" + strCh2;//原因
									bPrintMsg = true;
								} 
								else 
								{
									weakShortTestText = "";
								}
							}
						}
					}
					
					if (bPrintMsg == true ) 
					{
						this.TestResultInfo(strMsg);	
						bPrintMsg = false;
					}					
				}				
			}
		} finally {
				// Always runs. It builds the same summary line as the old method and copies
				// btmpresult into bTestResult[0].
				strADC = String.format(" ClbData_GND:%d, ClbData_Mutual:%d, Offset:%d",
						iClbData_Ground[0], iClbData_Mutual, iOffset);
				if (bIsWeakShortGND == true && bIsWeakShortMut == true) 
				{
					strADC = "GND and Mutual Weak Short!     " + strADC;
				} 
				else if (bIsWeakShortGND == true) 
				{
					strADC = "GND Weak Short!     " + strADC;
				} 
				else if (bIsWeakShortMut == true) 
				{
					strADC = "Mutual Weak Short!     " + strADC;
				} 
				else 
				{
					strADC = "No Short!     " + strADC;
				}
				weakShortTestText = strADC;
				
				if (btmpresult == true) 
				{
					bTestResult[0] = true;
				} 
				else 
				{
					bTestResult[0] = false;
				}
		}

		return ReCode;
	}
	/**
	 * Noise Test
	 */

	protected void TestItem_NoiseTest(final FT_Item item) 
	{
		// iNgNum is not read anywhere in this method.
		int ReCode = 0, iNgNum = 0;
		boolean btmpresult = true;
		// This value, 0, is what the glove register 0xF6 is written back to at the end. The
		// register's earlier value is not read.
		char chGloveModeValue = 0;
		// One-element arrays act as out parameters for _ReadReg. chFir is also read in the finally
		// block, so it must exist before the try.
		char[] chValue = new char[1];
		char[] chFir   = new char[1];
		char[] chFre   = new char[1];
		
		
		char   chSetFir = 0;
		boolean bFWProcess = false;

		// Holds the frames gathered by SampeleByFrame or SampleByTime. Its size is the divisor for
		// the average below.
		Vector<int[][]> vecDataSampled = new Vector<int[][]>();

		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "NoiseData";
		
		try 
		{			
			// A failure here marks the test NG but does not stop the measurement.
			ReCode = m_Protocol.enterFactory();
			if (ReCode != 0) 
			{
				this.TestResultInfo("\r\nFailed to Enter work Mode!\r\n ");	
				btmpresult = false;
			}
			
			if(m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode)
			{
				//不记录测试前的值,测试后直接置0
				this.TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test In Glove Mode\r\n\r\n");	
				// Glove mode sets register 0xF6 to 1. A write failure throws, which skips straight
				// to the restores in the finally block.
				ReCode 		   = m_Protocol._WriteReg(0xF6, 0x01);
				Sleep(10);
				if (ReCode != 0) 
				{
					this.TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");	
					btmpresult = false;
					throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
				}
				

			}else{
				this.TestResultInfo("\r\n\r\n==============================Test Item: -------- Noise Test \r\n\r\n");	
			}
			
			ReCode           = m_Protocol._ReadReg(0x1A, chValue);		//0x1A：check is fw process
			if (ReCode != 0) 
			{
				this.TestResultInfo("\r\nFailed to read reg!\r\n");
				btmpresult = false;
				throw new Exception("\r\nFailed to read reg!\r\n");
			}
			//fw process need config bNoiseTest_FWMode
			if(m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_FWMode && 0x01 == chValue[0]){
				// The firmware path is used only when the config allows it and register 0x1A reads
				// exactly 0x01.
				bFWProcess = true;
			}
				
			// AutoClb
			ReCode 		   = m_Protocol._WriteReg(0x06, 0x01);					// 开始清零动作
			// After register 0x06 is set to 1, the 200 ms wait comes before the read-back. A
			// read-back other than 0x01, or a failed read, marks NG but does not throw.
			Sleep(200);																//延时
			ReCode 		   = m_Protocol._ReadReg(0x06, chValue);
			if( 0 != ReCode || chValue[0] != 0x01 )
			{
				this.TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");	
				btmpresult = false;
			}
			
			// The value of 0xFB read here is what the finally block writes back. If the read
			// fails, chFir[0] is still 0 and 0 is written back.
			ReCode 		   = m_Protocol._ReadReg(0xFB, chFir);
			Sleep(10);
			if( ReCode != 0 )
			{
				this.TestResultInfo(String.format("\r\nchFir = %d;ReCode = %d; before rawdata test\r\n", (int) chFir[0], ReCode));
			}
			
			ReCode = m_Protocol._WriteReg(0xFB, 0x01);		//FIR enabled
			Sleep(100);
			if (ReCode != 0) 
			{
				this.TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");	
				btmpresult = false;
				throw new Exception("\r\nFailed to Read or Write Reg!\r\n ");
			}

			// The current value of 0x0A is kept only to decide whether the warm-up scans below are
			// needed. The finally block writes 0 to 0x0A, not this value.
			ReCode = m_Protocol._ReadReg(0x0A, chFre);
			Sleep(10);
			if( ReCode != 0 )
			{
				this.TestResultInfo(String.format("\r\nFir = %d;ReCode = %d; before rawdata test\r\n", (int) chFre[0], ReCode));
			}
			
			// Despite its name, chSetFir holds the configured NoiseTest_SetFrequency written to
			// 0x0A.
			chSetFir = (char)m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_SetFrequency;
			ReCode = m_Protocol._WriteReg(0x0A,chSetFir);
			Sleep(20);
			if( ReCode != 0 )
			{
				this.TestResultInfo(String.format("\r\nFailed to write Reg.\r\n"));
				throw new Exception(String.format("\r\nFailed to write Reg.\r\n"));
			}	
			
			// Ten scans of 20 ms each run only when register 0x0A held a different value from the
			// configured one.
			if(chFre[0] != chSetFir)
			{
				for( int iTxRows = 0; iTxRows < 10; iTxRows++ )
				{
					m_Protocol.startScan(1);
					Sleep(20);
				}
			}
			
			int iNoiseFrames   = m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_Frames;
			int iNoiseTime 	   = m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_Time;
			// Sample mode 0 collects a set number of frames. Any other value samples for
			// NoiseTest_Time instead.
			boolean bSampModeFrame = (m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_SampeMode == 0);
			
			// Initialize Noise Data
			for (int i = 0; i < m_NoiseData.length; i++) 
			{
				for (int j = 0; j < m_NoiseData[i].length; j++)
				{
					// Every cell of m_NoiseData is zeroed, not only the panel's Tx by Rx area.
					m_NoiseData[i][j] = 0.0f;
				}
			}

			if (bFWProcess) {// use fw process
				// The firmware path writes the frame count to 0x1C, then starts firmware
				// processing with 0x1B = 1. The finally block stops it again.
				ReCode = m_Protocol._WriteReg(0x1C, iNoiseFrames);
				Sleep(10);
				
				if (ReCode != 0)
				{
					this.TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}
				
				ReCode = m_Protocol._WriteReg(0x1B, 1);      // start fw process
				Sleep(20);
				
				if (ReCode != 0)
				{
					this.TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
					throw new Exception("\r\nWrite reg failed.\r\n");
				}

				for (int i = 0; i < 3; i++)// Get rawdata, Noise Data, now
				{
					// Up to three attempts are made. The first success ends the loop, and a third
					// failure throws.
					ReCode = GetRawData();
					if( ReCode != 0 )
					{
						if(i >= 2 && ReCode != 0)
						{
							this.TestResultInfo(String.format("\r\nGet Raw Data, Times: %d", i + 1));
							btmpresult = false;
							throw new Exception(String.format("\r\nGet Raw Data, Times: %d", i + 1));
						}	
					}
					else
					{
						break;
					}
				}
				
				// Copies the full 80 by 80 m_RawData into m_NoiseData. On this path the values
				// read by GetRawData are taken directly as the noise data.
				for (int i = 0; i < 80; i++)
				{
					for (int j = 0; j < 80; j++)
					{
						m_NoiseData[i][j] = m_RawData[i][j];
					}
				}
			}

			else// use check raw
			{
				// Three reads. Only a failure on the third attempt throws; earlier failures are
				// ignored.
				for (int i = 0; i < 3; i++)// Get Noise Data, now
				{
					ReCode = GetRawData();
					if(i >= 2 && ReCode != 0){
						this.TestResultInfo(String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i + 1, ReCode));
						btmpresult = false;
						throw new Exception(String.format("\r\nGet Raw Data, Times: %d, Error Code: 0x%x", i + 1, ReCode));
					}	
				}
				
				// Sample Noise Data.
				if (bSampModeFrame)
					SampeleByFrame(iNoiseFrames, vecDataSampled);
				else
					SampleByTime(iNoiseTime, vecDataSampled);

				// After sampling, each m_NoiseData cell in the panel area is divided by the number
				// of sampled frames. If nothing was sampled, cells are left as they are.
				float[][] iRawDataAvr = new float[80][80];
				// Caculate Avearge
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++) 
					{
						int iSize = vecDataSampled.size();
						if (iSize > 0) {
							m_NoiseData[i][j] = m_NoiseData[i][j] / iSize;
						}
					}
				}

				// The averages move into iRawDataAvr and m_NoiseData is zeroed. The calculation
				// picked by NoiseTest_NoiseMode then runs, and m_NoiseData is what gets analysed
				// afterwards.
				for (int i = 0; i < iRawDataAvr.length; i++)
				{
					for (int j = 0; j < iRawDataAvr[i].length; j++) 
					{
						iRawDataAvr[i][j] = m_NoiseData[i][j];
						m_NoiseData[i][j] = 0;
					}
				}

				// Modes 0 to 3 each select one calculation. Any other mode runs none, which leaves
				// m_NoiseData at zero.
				if (m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_NoiseMode == 0)
				{
					CaculateNoiseBaseOnAve(iRawDataAvr, vecDataSampled);
				}
				else if(1 == m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_NoiseMode)
				{
					CaculateNoiseBaseOnMax(iRawDataAvr, vecDataSampled);
				}
				else if(2 == m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_NoiseMode)
				{
					CaculateNoiseBaseOnMaxMin(iRawDataAvr, vecDataSampled);
				}
				else if(3 == m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_NoiseMode)
				{  
					CaculateNoiseNegAndMinRawdata(iRawDataAvr, vecDataSampled);
				}
			}

			float iNoiseMax = 0;
			char[] chNoiseValue = new char[1];
			int iNoiseValue = 0;

			// Both release-ID bytes start at 0xFF. They are read only on the firmware-process
			// branch.
			char[] ReleaseIDL   = {(char) 0xFF};
			char[] ReleaseIDH   = {(char) 0xFF};
			int ReleaseID		= 0;
			
			if (m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode)// Noise Glove Mode
			{
				ReCode = m_Protocol._ReadReg(0xF7, chNoiseValue);
				
				if (ReCode != 0)
				{
					this.TestResultInfo("\r\nFailed to Read  Reg!\r\n ");
					btmpresult = false;
				}

				// The glove threshold is coefficient / 100 times the value read from 0xF7. For
				// example, a coefficient of 120 and a reading of 50 give 60.0.
				iNoiseMax = m_Config.g_stCfg_FT5822_BasicThreshold.GloveNoiseTest_Coefficient / 100.0f * chNoiseValue[0];
			}
			else
			{
				if (!m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseThreshold_Choose)		// 是否读取噪声系数的值
				{
					if (bFWProcess) 
					{
						// Register 0x0D is read while still in factory mode. Work mode is then
						// entered only to read the release ID, and factory mode is restored before
						// the data analysis.
						ReCode = m_Protocol._ReadReg(0x0D, chNoiseValue);
						
						//get ReleaseID
						ReCode = m_Protocol.enterWork();
						Sleep(200);
						if (ReCode != 0) 
						{
							this.TestResultInfo(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
							btmpresult = false;
							throw new Exception(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
						}
						
						// check the ReleaseID to select check method
						ReCode = m_Protocol._ReadReg(REG_RELEASECODEID_L, ReleaseIDL);	
						Sleep(5);
						
						ReCode = m_Protocol._ReadReg(REG_RELEASECODEID_H, ReleaseIDH);
						Sleep(5);
						
						ReleaseID = (ReleaseIDH[0] << 8) + ReleaseIDL[0];
						if (ReleaseID >= 0x0104)
						{
							// The scale depends on the release ID. With ID 0x0104 or higher, a
							// reading of 25 becomes 100; below 0x0104 it stays 25.
							iNoiseValue = (int) (chNoiseValue[0] * 4);
						}
						else
						{
							iNoiseValue = (int) (chNoiseValue[0]);
						}
						
						//change 2 factory mode
						ReCode   = m_Protocol.enterFactory();			
						Sleep(100);
						if(ReCode != 0 ){
							this.TestResultInfo("\r\nFailed to Enter Factory!\r\n");  
							btmpresult = false;
							throw new Exception(String.format("\r\n\r\n// Failed to Enter work Mode. Error Code."));
						}

					} 
					else 
					{
						// Without firmware processing, register 0x80 is read in work mode and
						// always scaled by 4. Only the return to factory mode is checked.
						Sleep(10);
						ReCode = m_Protocol.enterWork();
						Sleep(100);
						ReCode = m_Protocol._ReadReg(0x80, chNoiseValue);
						Sleep(100);
						ReCode = m_Protocol.enterFactory();
						Sleep(100);
						if(ReCode != 0 ){
							this.TestResultInfo("\r\nFailed to Enter Factory!\r\n"); 
							btmpresult = false;
							throw new Exception(String.format("\r\nFailed to Enter Factory!\r\n"));
						}
						iNoiseValue = (int) (chNoiseValue[0] * 4);
					}
				}
				else
				{
					// With bNoiseThreshold_Choose set, the fixed NoiseTest_Max_Value is used for
					// every node.
					iNoiseMax = m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_Max_Value;
				}

			}

			int[][] shieldNode = new int[80][80];
			
			String[] textTemp = new String[1];
			textTemp[0] = "\r\n";
			Vector<FT_Test.NodeVal> nodeOutRange = new Vector<FT_Test.NodeVal>();
			FT_Test.AnalyzeInfo info = new FT_Test.AnalyzeInfo(m_iTxNum, m_iRxNum, true);// MIN_Max
			int[][] minHole = new int[80][80];
			int[][] maxHole = new int[80][80];
			boolean result = false;
			
			// Per-node limits apply only outside glove mode and without the fixed threshold. Each
			// is node coefficient * iNoiseValue / 100, so a coefficient of 80 and a noise value of
			// 100 give 80.
			if (!m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode && !m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseThreshold_Choose)
			{
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						maxHole[i][j] = (int) ((float) m_Config.m_NoistTestCoefficient_Node[i][j] * iNoiseValue / 100.0f);
					}
				}
			}
			else
			{
				for (int i = 0; i < m_iTxNum; i++)
				{
					for (int j = 0; j < m_iRxNum; j++)
					{
						// The float threshold is truncated for every node. For example, 60.9
						// becomes 60.
						maxHole[i][j] = (int) iNoiseMax;
					}
				}
			}
			
			// Every node gets a display entry here. Out-of-range nodes are recoloured after the
			// analysis.
			for (int i = 0; i < m_iTxNum; i++)
			{
				for (int j = 0; j < m_iRxNum; j++) 
				{
					item.m_ColorData[i][j] = new ColorText(String.format("%5.0f,", m_NoiseData[i][j]), 0) ;
				}
			}
			// minHole is still all zeros, so the upper bounds in maxHole are the only limits set
			// in this method. m_bInvalidNode is passed so the analysis sees which nodes are
			// marked.
			result = AnalyzeTestResultMCapZero(m_NoiseData, minHole, maxHole, m_Config.m_bInvalidNode, info, textTemp, nodeOutRange);// Noise
			this.TestResultInfo("\r\nNoise Data:");
			this.TestResultInfo(textTemp[0]);
			if (!result) 
			{
				String strHead = "\r\n Out of Threshold in Noise Test:\r\n";
				PrintNodeValue(nodeOutRange, strHead, 2);
				btmpresult = false;
			}

			// Row and column in nodeOutRange are 1-based, hence the -1 when marking the node red
			// (colour 6).
			for (int i = 0; i < nodeOutRange.size(); i++)
			{
				FT_Test.NodeVal node = nodeOutRange.elementAt(i);
				item.m_ColorData[node.iRow - 1][node.iCol - 1].iColor = 6;//Color.RED;
			}
			
			// The noise table is copied into frame 0 only if the item has a frame. initTestItems
			// always adds one.
			if(item.m_FrameList.size()>0)
			{
				FT_Frame frame = item.m_FrameList.get(0);
				String strTemp = "";
				for( int i = 0; i < m_iTxNum; i++){
					strTemp += "\r\n";
					for( int j = 0; j < m_iRxNum; j++){
						strTemp +=String.format("%5.0f,", m_NoiseData[i][j]);
					}
				}
				frame.m_strLogText = strTemp;				
				frame.m_iColumn = m_iRxNum;
				frame.m_iLine = m_iTxNum;

			}

			if (m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode)
			{
				// In glove mode a raw-data minimum is also checked. The search starts at 0xFFFF,
				// so if every node is marked 0 or 2 the minimum stays 65535 and passes.
				int iRawdataMin = 0xFFFF;
				ReCode = m_Protocol._WriteReg(0x0A, 0);
				ReCode = m_Protocol._WriteReg(0x06, 0);

				// Get min_rawdata.
				if (ReCode != 0) 
				{
					this.TestResultInfo("\r\nFailed to write Reg!\r\n ");
				}

				// Get Rawdata, rawdata, GET MIN RAW DATA
				for (int Times = 0; Times < 3; Times++)
				{
					ReCode = GetRawData();
				}

				for (int Rows = 0; Rows < m_iTxNum; Rows++)
				{
					for (int Cols = 0; Cols < m_iRxNum; Cols++) 
					{
						// Nodes marked 0 or 2 are left out of the minimum. Every other value
						// counts.
						if (m_Config.m_bInvalidNode[Rows][Cols] == 0)             
						{
							shieldNode[Rows][Cols] = -1;
						}
						else if (m_Config.m_bInvalidNode[Rows][Cols] == 2) 
						{
								shieldNode[Rows][Cols] = -1;
						} 
						else  
						{
							if (iRawdataMin > m_RawData[Rows][Cols])
							{
								iRawdataMin = m_RawData[Rows][Cols];
							}

						}
						
					}
				}

				String str = String.format("\r\n\r\nGet Min_Rawdata is:%d; Set Min_Rawdata is %d.\r\n", iRawdataMin, m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_RawdataMin);
				this.TestResultInfo(str);
				// Fails only when the smallest counted raw value is strictly below
				// NoiseTest_RawdataMin.
				if(iRawdataMin < m_Config.g_stCfg_FT5822_BasicThreshold.NoiseTest_RawdataMin)
				{
					btmpresult = false;
					this.TestResultInfo("\r\nGet Min Rawdata is less than Set min Rawdata!\r\n ");
				}
			}
			
			if(m_Config.g_stCfg_FT5822_BasicThreshold.bNoiseTest_GloveMode)
			{
				//recover glove mode
				ReCode = m_Protocol._WriteReg(0xF6, chGloveModeValue);
				if(ReCode != 0 ){
					this.TestResultInfo("\r\nFailed to write Reg!\r\n ");
				}
			}
		} 
		catch (Exception e) 
		{
			// Any exception, including the explicit throws above, only marks the test NG. The
			// message was already logged before each throw.
			btmpresult = false;
		} 
		finally 
		{
			//FIR
			ReCode = m_Protocol._WriteReg(0x0A, 0);		//default freq
			Sleep(20);
			if( ReCode != 0 )
			{
				this.TestResultInfo(String.format("\r\n Failed to write Reg; ReCode = %d; \r\n", ReCode));
				btmpresult = false;
			}
			ReCode = m_Protocol._WriteReg(0xFB, chFir[0]);
			Sleep(50);
			if (ReCode != 0) 
			{
				this.TestResultInfo("\r\nFailed to write Reg!\r\n ");	
				btmpresult = false;
			}
			
			if (bFWProcess)
			{
				ReCode = m_Protocol._WriteReg(0x1B, 0x00);      // stop fw process
				Sleep(20);
				
				if (ReCode != 0)
				{
					this.TestResultInfo("\r\nWrite reg failed.\r\n");
					btmpresult = false;
				}
			}
			
			// 取消克零
			ReCode = m_Protocol._WriteReg(0x06, 0x00);
			// A 200 ms wait follows the write of 0 to 0x06, before its result is checked.
			Sleep(200);
			if (ReCode != 0) 
			{
				this.TestResultInfo("\r\nFailed to Read or Write Reg!\r\n ");	
				btmpresult = false;
			}
			
			if (true == btmpresult)
				this.TestResultInfo("\r\n\r\n//Noise Test is Pass!\r\n");
			else
				this.TestResultInfo("\r\n\r\n//Noise Test is NG!\r\n");

			// Sets bit 0x800 of the overall mask on NG. A pass leaves the mask unchanged.
			if (btmpresult == true) 
			{
				item.m_Result = FT_Item.RESULT_TYPE.Pass;
			} 
			else 
			{
				item.m_Result = FT_Item.RESULT_TYPE.NG;
				m_bTPTest |= 0x800;
			}
		}
	}
}
