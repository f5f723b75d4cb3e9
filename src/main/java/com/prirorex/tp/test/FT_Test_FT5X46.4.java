package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {
	protected boolean m_bV3TP = false;
	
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
}
