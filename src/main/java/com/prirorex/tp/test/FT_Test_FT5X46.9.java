package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {
	protected boolean m_bV3TP = false;
	int m_iNormalizeType = 0;

	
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

}
