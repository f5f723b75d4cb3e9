package com.prirorex.tp.test;

import android.annotation.SuppressLint;

import fts.jni.bridge.FT_Comm;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {

	///TP data
	protected boolean m_bV3TP = false;

	int m_iNormalizeType = 0; //0:Fixed 1:Auto

    /************************************************************************
    * Name: Rawdata_Test
    * Brief: runs the fixed or the auto normalize raw data test, depending on m_iNormalizeType
    ***********************************************************************/
    protected void Rawdata_Test(FT_Item item)
    {
        // Any nonzero value selects the auto test, not just 1.
        if(0==m_iNormalizeType)
        {
            Rawdata_Test_McFix(item);
        }
        else
        {
            Rawdata_Test_McAuto(item);
        }
    }

    protected void Rawdata_Test_McFix(FT_Item item)
	{
		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];

        // disable  CG Weighting and AC Weighting
        int strSwitch = 0;
        if(m_bV3TP){
            // The current value is kept in strSwitch so it can be written back after the test; it
            // is only written when it is not already 0.
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0x00)
                m_Protocol.writeReg(0x54, 0x00);
        }

		//save original FIR
		bTmpTest = true;
		int iOriFIR = m_Protocol.readReg(0xFB);
        //set FIR
        m_Protocol.writeReg(0xFB, 0x00);
        int iCurFIR = m_Protocol.readReg(0xFB);
        // A failed FIR write makes the result NG, but the frames are still captured and logged.
        if (iCurFIR != 0x0) {
            TestResultInfo("//- Write FIR Error \r\n" );
            bTmpTest = false;
        }

		// save original frequency
		int FreqVal = m_Protocol.readReg(10);

		item.iRowNum = m_iTxNum;
		item.iColNum = m_iRxNum;
		item.tableLable = "RawData";
		// Frames are cleared so a repeated run does not add to the frames of an earlier run.
		item.m_FrameList.clear();

		// If neither low nor high frequency is set to 1, no frame is read and the result is Pass
		// unless the FIR write failed.
		if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetLowFreq)
        {///////////////////////////////////////////////////////////////////
            FT_Frame frame = new FT_Frame(7,"RawData Low", FT_Frame.FRAME_TYPE.MCAP_FREQ_L,1);
            item.m_FrameList.add(frame);
			String strMark = "\r\n\r\n========= Out of Threshold in RawData Test: Low Min Rawdata = "
							 + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Min  + ",Low Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_Low_Max + "\r\n\r\n";

			//LowFrequenc
			m_Protocol.writeReg(10, 0x80);
			for (int i = 0; i < 3; i++)
            {
				// Each call overwrites rawdata, so only the last of the three frames is checked.
				m_Protocol.getRawData(rawdata);
			}

			String strLogText = "";
			String  strErrPoint = "\r\n";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					// Nodes marked 0 in m_bInvalidNode are shown as "/" and never compared, so
					// they cannot fail the test.
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    /, ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ", ";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_Low_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_Low_Max_Node[i][j];
						// The range is inclusive: a value equal to its node's min or max passes.
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							// Points are reported 1-based, so the node at [0][0] prints as
							// Point(1, 1 ).
							strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1,
															j+1, rawdata[i][j]);
                            // Color 6 marks an out-of-range cell; all other cells keep color 0.
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}

		if (1 == m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetHighFreq)
        {///////////////////////////////////////////////////////////////////
            FT_Frame frame = new FT_Frame(7,"RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H,2);
            item.m_FrameList.add(frame);
			String strMark = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = "
							+ m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min  + ",High Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max  + "\r\n\r\n";

			//HighFrequenc
            m_Protocol.writeReg(10, 0x81);
			for (int i = 0; i < 3; i++)
            {
				m_Protocol.getRawData(rawdata);
			}

			String strLogText = "";
            String  strErrPoint = "\r\n";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    /, ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ", ";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_High_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_High_Max_Node[i][j];
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							strErrPoint += String.format("Point(%d, %d ): %d \r\n", i+1, j+1, rawdata[i][j]);
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
		}

		// Recover original frequency and FIR
		m_Protocol.writeReg(10, FreqVal);		
		m_Protocol.writeReg(0xFB, iOriFIR);

        if(m_bV3TP)
        {
            m_Protocol.writeReg( 0x54, strSwitch);
        }

		if (bTmpTest)
        {
            item.m_Result= FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n\r\n//RawData Test is PASS!" );
		}
        else
        {
            item.m_Result= FT_Item.RESULT_TYPE.NG;
			// The flag is ORed into m_bTPTest, so bits set by other tests are kept.
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n\r\n//RawData Test is NG!" );
		}
	}

    protected void Rawdata_Test_McAuto(FT_Item item)
	{
		int ReCode;
		int min_value = 0;
		int max_value = 0;
		boolean bTmpTest;
		int iTxNum = m_Protocol.getRowNum(FT_Comm.DATA_TYPE.RAWDATA);
		int iRxNum = m_Protocol.getColNum(FT_Comm.DATA_TYPE.DEFAULT);
		int[][] rawdata = new int[iTxNum][iRxNum];

		// disable  CG Weighting and AC Weighting
        int strSwitch = 0;
        if(m_bV3TP){
            strSwitch = m_Protocol.readReg(0x54);
            if (strSwitch != 0x00)
                m_Protocol.writeReg(0x54, 0x00);
        }

        bTmpTest = true;

		TestResultInfo("\r\n\r\n==============================Test Item: -------- RawData Test \r\n\r\n");

        item.m_FrameList.clear();
		// Only the high frequency frame is captured here; RawDataTest_SetLowFreq is not read in
		// this method.
		if(1== m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_SetHighFreq)
		{/////////////////////////////// High Frequency
            FT_Frame frame = new FT_Frame(7,"RawData High", FT_Frame.FRAME_TYPE.MCAP_FREQ_H,2);
            item.m_FrameList.add(frame);

			//HighFrequenc
			ReCode = m_Protocol.writeReg(0x16, 0x01);
			ReCode = m_Protocol.writeReg(10, 0x81);

            // This FIR value is saved and written back only inside this branch, so FIR is
            // untouched when high frequency is not set.
            int iOriFIR = m_Protocol.readReg(0xFB);
            //set FIR
            m_Protocol.writeReg(0xFB, 0x01);
            int iCurFIR = m_Protocol.readReg(0xFB);
            if (iCurFIR != 0x01) {
                TestResultInfo("\r\n //- Write FIR Error \r\n" );
                bTmpTest = false;
            }

			for (int i=0;i<3;i++)
            {
				// Only the last of the three reads is kept in rawdata; ReCode is overwritten
				// without being checked.
				ReCode = m_Protocol.getRawData(rawdata);
			}

            item.iRowNum = m_iTxNum;
            item.iColNum = m_iRxNum;
            item.tableLable = "RawData";

			String strErrPoint = "\r\n\r\n========= Out of Threshold in RawData Test: High Min Rawdata = "
					+ m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Min  + ",High Max Rawdata = " + m_Config.g_stCfg_FT5X22_BasicThreshold.RawDataTest_High_Max  + "\r\n\r\n";

			String strLogText = "";
            String strMark = "";
			for (int i = 0; i < m_iTxNum; i++)
            {
				strLogText += "\r\n";
				strMark += "\r\n";
				for (int j = 0; j < m_iRxNum; j++)
                {
                    item.m_ColorData[i][j] = new ColorText(""+rawdata[i][j],0);
					if(m_Config.m_bInvalidNode[i][j] == 0)
                    {
						strLogText += "    / ";
						strMark += String.format("%5s ", "/");
                        item.m_ColorData[i][j].strText="/";
					}
                    else
                    {
						strLogText += rawdata[i][j] + ",";
						strMark += String.format("%5d ", rawdata[i][j]);
						min_value = m_Config.m_RawDataTest_High_Min_Node[i][j];
						max_value = m_Config.m_RawDataTest_High_Max_Node[i][j];
						if ((rawdata[i][j] > max_value) || (rawdata[i][j] < min_value))
                        {
							bTmpTest = false;
							// Unlike the fixed test, the failing node's own max and min are
							// printed with its value.
							strErrPoint += String.format("Point(%d, %d ): %d, max=%d min=%d\r\n", i+1,
															j+1, rawdata[i][j], max_value, min_value);
                            item.m_ColorData[i][j].iColor=6;
						}
                    }
				}
			}
            frame.m_strLogText = strLogText;
            frame.m_iLine=m_iTxNum;
            frame.m_iColumn=m_iRxNum;
			TestResultInfo(strMark);
			TestResultInfo(strErrPoint);
			// Register 10 is set to 0x00 here instead of a saved value.
			ReCode = m_Protocol.writeReg(10, 0x00);
            m_Protocol.writeReg(0xFB, iOriFIR);
		}

        // The saved value is written back even when it was already 0.
        if(m_bV3TP){
            m_Protocol.writeReg( 0x54, strSwitch);
        }

		if(bTmpTest)
        {
            item.m_Result= FT_Item.RESULT_TYPE.Pass;
			TestResultInfo("\r\n//RawData Test is PASS!" );
		}
        else
        {
            item.m_Result= FT_Item.RESULT_TYPE.NG;
			// The flag is ORed into m_bTPTest, so bits set by other tests are kept.
			m_bTPTest |= 0x80;
			TestResultInfo("\r\n//RawData Test is NG!" );
		}

	}
}
