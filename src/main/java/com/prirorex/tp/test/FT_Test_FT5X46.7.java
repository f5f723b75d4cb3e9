package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {

	int m_iNormalizeType = 0;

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
				m_bTPTest = 2048;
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
}
