package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

/*
 * Force touch self-capacitance tests: the raw data test and the CB test, each with its
 * waterproof-on and waterproof-off checks and the overall result.
 */
@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {

	int m_iForceTouchTx = 0;
	int m_iForceTouchRx = 0;

	/**
	 * Copies the force touch channels out of the full self-capacitance frame and checks each
	 * against per-node limits for each enabled waterproof mode. The item passes only if every
	 * checked node is in range.
	 */
	protected void TestItem_ForceTouch_Rawdata_Test(FT_Item item)	{
		String strTemp = "\r\n\r\n==============================Test Item: -------- Force Touch SCap Rawdata Test \r\n\r\n";
		TestResultInfo(strTemp);
		item.m_strMark = strTemp;
		// The buffer is as wide as the longer channel list. Cells past a row's own count stay 0
		// and are skipped by the j < col[i] check.
		int iCol = Math.max(this.m_iForceTouchRx, this.m_iForceTouchTx);
		// Rows 0 and 1 hold Rx and Tx for waterproof on, and rows 2 and 3 the same for waterproof
		// off. Each entry is the number of valid cells in that row.
		int[] col = new int[] { this.m_iForceTouchRx, this.m_iForceTouchTx, this.m_iForceTouchRx, this.m_iForceTouchTx };
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest = true;
		int regValue = m_Protocol.readReg(0x09);
		SetCheckItem(regValue);
		int[][] ForceTouch_Buff = new int[4][iCol];
		// The fixed width of 80 caps the index. m_iRxNum + m_iForceTouchRx and m_iTxNum +
		// m_iForceTouchTx must stay at or below 80, or the copy below throws
		// ArrayIndexOutOfBoundsException.
		int[][] All_SCapRawdata = new int[4][80];
		m_Protocol.getRawData(All_SCapRawdata, 5);
		// the force touch channels follow the normal Rx/Tx channels
		for (int i = 0; i < m_iForceTouchRx; i++) {
			// Example: with m_iRxNum 18 and m_iForceTouchRx 2, the force Rx values come from
			// columns 18 and 19 of rows 0 and 2.
			ForceTouch_Buff[0][i] = All_SCapRawdata[0][m_iRxNum + i];
			ForceTouch_Buff[2][i] = All_SCapRawdata[2][m_iRxNum + i];
		}
		for (int j = 0; j < m_iForceTouchTx; j++) {
			ForceTouch_Buff[1][j] = All_SCapRawdata[1][m_iTxNum + j];
			ForceTouch_Buff[3][j] = All_SCapRawdata[3][m_iTxNum+ j];
		}
		item.m_FrameList.clear();
		// item.m_ColorData must already be at least 4 rows by iCol columns, since it is written
		// without being resized.
		item.iRowNum = 4;
		item.iColNum = iCol;
		item.m_emViewType = FT_Item.SHOW_TYPE.TABLE_SC;
		item.tableLable = "ForceRawData";
		String strLogText = "";
		int iLine = 0;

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
				if (col[i] != 0) {
					iLine++;
					strLogText += "\r\n";
				}
				for ( int j = 0; j < iCol; j++) {
					// Limits are read for every column up to iCol, even unused ones, so both
					// threshold arrays must be at least iCol wide.
					min_value = m_Config.m_ForceTouch_ScapRawData_ON_Min_Node[i][j];
					max_value = m_Config.m_ForceTouch_ScapRawData_ON_Max_Node[i][j];
				
					if (j < col[i]) {
						strLogText += ForceTouch_Buff[i][j] + ",";
						strMark += String.format("%5d ", ForceTouch_Buff[i][j]);
						item.m_ColorData[i][j] = new ColorText(ForceTouch_Buff[i][j] + "", 0);
						// Only nodes flagged true are compared with the limits. The others are
						// shown as "/" and can never fail the test.
						if( m_Config.m_bInvalidNodeS[i][j] ) {
							if ((ForceTouch_Buff[i][j] > max_value) || (ForceTouch_Buff[i][j] < min_value)) {
								// bTmpTest is shared by both modes, so a failure in either one
								// makes the whole item NG.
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
			// The frame is already in m_FrameList, so setting its fields here still shows up
			// through the list.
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
					min_value = m_Config.m_ForceTouch_ScapRawData_OFF_Min_Node[j][i];
					max_value = m_Config.m_ForceTouch_ScapRawData_OFF_Max_Node[j][i];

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
			// Each test sets its own bit in m_bTPTest, 0x8000 here and 0x10000 in the CB test, so
			// the overall result records which item failed.
			m_bTPTest |= 0x8000;
			TestResultInfo("\r\n\r\n//Force Touch SCap Rawdata Test is NG!");
			item.m_strMark += "\r\n\r\n//Force Touch SCap Rawdata Test is NG!";
		}
	}

	/**
	 * Same checks as the raw data test, but on CB values read straight into cb_buff. Rows are
	 * indexed directly, so getRowNum must return at least 2 for the on check and 4 for the off
	 * check.
	 */
	protected void TestItem_ForceTouch_CB_Test(FT_Item item)	{
		String strTemp = "\r\n\r\n==============================Test Item: -------- SCap CB Test \r\n\r\n";
		int[] col = new int[] { this.m_iForceTouchRx, this.m_iForceTouchTx, this.m_iForceTouchRx, this.m_iForceTouchTx };
		TestResultInfo(strTemp);
		item.m_strMark = strTemp;
		boolean bTmpTest = true;
		int min_value = 0;
		int max_value = 0;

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

				// Only the first min(iRxNum, col[j]) cells are checked, so a channel count above
				// the column count from getColNum is cut off.
				for ( int i = 0; i < iRxNum; i++) {
					min_value = m_Config.m_ForceTouch_ScapCB_ON_Min_Node[j][i];		//j: 0-Rx 1-Tx
					max_value = m_Config.m_ForceTouch_ScapCB_ON_Max_Node[j][i];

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
						// Unlike the raw data test, the loop stops at the row's channel count, so
						// limits beyond it are never read.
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
					min_value = m_Config.m_ForceTouch_ScapCB_OFF_Min_Node[j][i];
					max_value = m_Config.m_ForceTouch_ScapCB_OFF_Max_Node[j][i];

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
			m_bTPTest |= 0x10000;
			TestResultInfo("\r\n\r\n// Force Touch SCap CB Test is NG!");
			item.m_strMark += "\r\n\r\n// Force Touch SCap CB Test is NG!";
		}
	}

}
