package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

@SuppressLint("NewApi")
public class FT_Test_FT3C47U extends FT_Test_FT5X46 {
		
	protected boolean m_bV3TP = false;
	int m_iNormalizeType = 0;
	
	@Override
	protected void PanelDiffer_Test(FT_Item item)
	{					
	    // When m_iNormalizeType is 0 the test returns at once, leaving item's result and log
	    // unset.
	    if(0 == m_iNormalizeType){
	        return;
	    }
	    		
		int min_value=0;
		int max_value=0;    
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA); 
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT); 
	    int[][] rawdata = new int[iTxNum][iRxNum];
    	int strSwitch = 0;
	   
		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;	
		item.tableLable = "PanelDiffer";
		
		if(m_bV3TP)
		{
			// Register 0x54 is saved and cleared only on V3 panels, then restored after all
			// frames.
			strSwitch = m_Protocol.readReg(0x54);
			if(strSwitch != 0x00)
				m_Protocol.writeReg(0x54, 0x00);
		}
		
		//overall test result
		short bTmpTest = 1;
						
		//show result info
		TestResultInfo("\r\n\r\n==============================Test Item: -------- PannelDiffer Test \r\n\r\n");
		
        //test frame	
		int iSize = item.m_FrameList.size();
        for(int n = 0; n < iSize; n++)
        {
        	FT_Frame frame = item.m_FrameList.get(n);
        	
 			// 0x16 and 0xfb are saved and zeroed per frame and restored at the end of that same
 			// frame.
 			int iOriFix = m_Protocol.readReg(0x16);
 			m_Protocol.writeReg(0x16, 0);
 			   
 			if(FT_Frame.FRAME_TYPE.MCAP_FREQ_H == frame.m_FrameType)
 				m_Protocol.writeReg(0x0a, 0x81);//in hf mode
 			   
 			int iOriFIR = m_Protocol.readReg(0xfb);
 			m_Protocol.writeReg(0xfb, 0);
 			int iCurFIR = m_Protocol.readReg(0xfb);
 			// A failed clear marks the test NG, but the frame is still read and checked.
 			if(0x00 != iCurFIR)//FIR could not be cleared
 				bTmpTest = 0;
 			  
			//---------------------------------read raw data from tp
			for(int k = 0; k < 3; k++)
				m_Protocol.getRawData(rawdata);
			
			String strErrPoint = "\r\n========= Out of Threshold in PanelDiffer Test: Min PanelDiffer = " 
					+ m_Config.g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Min+",Max PanelDiffer = " 
					+ m_Config.g_stCfg_FT3C47_BasicThreshold.PanelDifferTest_Max + "\r\n";
			
			String strLogText = "";
			String strMark = "";
			
			for(int i = 0; i < m_iTxNum; i++)
			{	
				strLogText += "\r\n";
				strMark += "\r\n";
				for(int j = 0; j < m_iRxNum; j++)
				{
					item.m_ColorData[i][j] = new ColorText(((rawdata[i][j]/10) + ""), 0);	
					// Invalid nodes print "/" and are never checked against thresholds.
					if(0 == m_Config.m_bInvalidNode[i][j])
					{
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");	
						item.m_ColorData[i][j].strText = "/";
					}
					else
					{
						// Values are scaled down by 10 with truncation before the check, e.g. 1239
						// becomes 123.
						rawdata[i][j] = rawdata[i][j]/10;
						strLogText += rawdata[i][j] + ",";
						strMark += String.format("%4d ", rawdata[i][j]);
													
						min_value = m_Config.m_PanelDifferTest_Min_Node[i][j];	
						max_value = m_Config.m_PanelDifferTest_Max_Node[i][j];			
						//check is out of threshold
						if(rawdata[i][j] > max_value || rawdata[i][j] < min_value )
						{
							//trace the err point
							strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1, j+1,
									rawdata[i][j], max_value, min_value);	
							
							bTmpTest = 0;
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
			
		   m_Protocol.writeReg(0xfb, iOriFIR);//recovery fir	
		   m_Protocol.writeReg(0x16, iOriFix);	   
        }
        
        if(m_bV3TP)
		{
			m_Protocol.writeReg(0x54, strSwitch);
		}
        
        //--------------------------------------------End test
		if(bTmpTest==1)
		{
			item.m_Result = FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n//PanelDiffer Test is PASS!");
		}
		else
		{
			item.m_Result = FT_Item.RESULT_TYPE.NG;
			// Bit 0x0100 in m_bTPTest records this test's failure.
			m_bTPTest |= 0x0100;
			TestResultInfo("\r\n//PanelDiffer Test is NG!");
		}			
	}
}
